package com.ralrotro.editor;

import com.ralrotro.util.TSTransform;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Listener for adjustment events of the scrollbars associated with a
 * graph window.
 */
class ScrollBarAdjustmentListener implements AdjustmentListener {
    TSEGraphWindow window;

    ScrollBarAdjustmentListener( TSEGraphWindow window ) {
        this.window = window;
    }

    /**
     * Handles changes in position in the scrollbar.
     */
    public void adjustmentValueChanged( AdjustmentEvent e ) {
        // Scrollbar values are device units. The transform converts between them and world units.
        TSTransform transform = window.getTransform();

        // Current world position of the window.
        double currentWorldLeft = transform.getWorldBounds().getLeft();
        double currentWorldTop = transform.getWorldBounds().getTop();

        // World position requested by the scrollbar that was moved.
        double newWorldLeft = currentWorldLeft;
        double newWorldTop = currentWorldTop;

        // Only the axis of the scrollbar that moved gets a new position. The other axis keeps its
        // current world value, so its delta is zero.
        if (e.getAdjustable() == window.horizontalScrollBar) {
            // Example: a value of 200 at scale 2.0 gives a world left of 100.
            newWorldLeft = ((double) window.horizontalScrollBar.getValue()) / transform.getScaleX();
        }

        if ( e.getAdjustable() == window.verticalScrollBar ) {
            // The int value is divided by a double, so no integer truncation occurs.
            newWorldTop = window.verticalScrollBar.getValue() / transform.getScaleY();
        }

        // While the window sets this flag, scrollbar changes do not move the view.
        if ( !window.noRedrawInAdjustmentListener ) {
            // only if the world bounds change do we have to scroll
            currentWorldLeft = transform.getWorldBounds().getLeft();
            currentWorldTop = transform.getWorldBounds().getTop();

            // Exact comparison, so an unchanged position never scrolls.
            if ( currentWorldLeft != newWorldLeft ||
                 currentWorldTop != newWorldTop
                ) {
                // now move the present world to the new left and top position in device coords.
                double worldLeft=0,worldTop=0;
                double deltaWorldHorizontal = newWorldLeft - currentWorldLeft;
                worldLeft = deltaWorldHorizontal;

                double deltaWorldVertical = newWorldTop - currentWorldTop;
                worldTop = deltaWorldVertical;
                int deltaX = transform.widthToDevice( worldLeft );
                // Only the vertical delta is negated. If heightToDevice gives 10, the window
                // scrolls by -10 vertically.
                int deltaY = -1*transform.heightToDevice( worldTop );
                window.scrollBy( deltaX, deltaY, true );
            }
        }
    }
}
