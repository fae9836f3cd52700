package com.ralrotro.editor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Notifies the owning graph window when the value of one of its scrollbars is
 * manually adjusted.
 * 
 */
class ScrollBarAdjustmentListener implements AdjustmentListener
{
    
    TSEGraphWindow graphWindow;

    
    /**
     * Constructor.
     * 
     * @param window
     *            the owning window.
     */
    ScrollBarAdjustmentListener(TSEGraphWindow window)
    {
        graphWindow = window;
    }

    
    /**
     * Notifies the owning graph window that the input event has occurred by
     * calling graphWindow.scrollBy().
     * 
     * @param e
     *            the input event.
     */
    @Override
    public void adjustmentValueChanged(final AdjustmentEvent e)
    {
        TSTransform transform = graphWindow.getTransform();
        double left = transform.getWorldBounds().getLeft();
        double top = transform.getWorldBounds().getTop();
        // Scrollbar values are in device units, so dividing by the scale gives world units. For
        // example, a value of 200 at scale 2 gives a world left of 100.
        if (e.getAdjustable() == graphWindow.horizontalScrollBar)
        {
            left = graphWindow.horizontalScrollBar.getValue()
                    / transform.getScaleX();
        }

        if (e.getAdjustable() == graphWindow.verticalScrollBar)
        {
            top = graphWindow.verticalScrollBar.getValue()
                    / transform.getScaleY();
        }

        // While the window sets this flag, the computed origin is discarded and nothing scrolls.
        if (!graphWindow.noRedrawInAdjustmentListener)
        {
            // scroll only if the visible world origin has changed
            double worldLeft = transform.getWorldBounds().getLeft();
            double worldTop = transform.getWorldBounds().getTop();
            if (worldLeft != left || worldTop != top)
            {
                // The vertical delta is passed negated. Keep this sign consistent with the
                // heightToDevice conversion when changing either one.
                graphWindow.scrollBy(transform.widthToDevice(left - worldLeft),
                        -transform.heightToDevice(top - worldTop), true);
            } // end if
        } // end if
    } // end adjustmentValueChanged(e)

} // end class ScrollBarAdjustmentListener
