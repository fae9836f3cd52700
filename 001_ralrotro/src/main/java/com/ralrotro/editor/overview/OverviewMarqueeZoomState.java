package com.ralrotro.editor.overview;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.editor.state.TSESelectRegionState;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 *  This state facilitates the drawing of a marquee in the Overview window such
 *  that the target window pans and zooms to the drawn region.
 *
 */
class OverviewMarqueeZoomState extends TSESelectRegionState {
    /**
     *  Keep track of starting point.
     *
     */
    TSConstPoint startPoint;
    /**
     *  Cached version of primary window.
     *
     */
    OverviewGraphWindow overview;
    /**
     *  Graph window that is being targeted.
     *
     */
    TSEGraphWindow graphWindow;
    /**
     *  Aspect ratio of target window.
     *
     */
    double aspectRatio;
    /**
     *  Boolean hint for whether or not a drag happened.
     *
     */
    boolean dragged;
    /**
     *  Parent state that invoked this state.
     *
     */
    TSEWindowInputState inputState;

    /**
     *  Instantiates a new <code>OverviewMarqueeZoomState</code> using parameters
     *  to identify the window which starts the zoom state.
     *
     *
     * @param  overview     Overview window the state is originating from.
     * @param  graphWindow  Target graph window the
     *                      state will effect.
     * @param  inputState   Calling state.
     * @param  startPoint   Location in world at which the operation is
     *                      starting.
     */
    public OverviewMarqueeZoomState(
            OverviewGraphWindow overview,
            TSEGraphWindow graphWindow,
            TSEWindowInputState inputState,
            TSConstPoint startPoint) {
        // The parent state records the start point and the calling state for the region selection.
        super(inputState, startPoint);
        this.inputState = inputState;
        this.overview = overview;
        this.graphWindow = graphWindow;
        TSConstRect b = graphWindow.getTransform().getWorldBounds();
        // Height over width of the target's visible world area, used to keep the marquee at the
        // target window's shape; for 300 by 600 world units it is 0.5. A zero width gives infinity
        // or NaN.
        aspectRatio = b.getHeight() / b.getWidth();
        setDefaultCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32",
                Cursor.DEFAULT_CURSOR));
        setActionCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32",
                Cursor.DEFAULT_CURSOR));
        this.startPoint = startPoint;
    }

    /**
     *  If the user is dragging, then fits the dragged rectangle, kept at the
     *  target window's aspect ratio, into the target window.
     *
     *
     * @param  event  Contains information about the user's interaction.
     */
    public void onMouseDragged(MouseEvent event) {
        // Events that report no button are treated as left-button events, so the marquee still
        // works when the platform leaves the mask empty.
        int modifiers = event.getModifiers();
        if ((modifiers & InputEvent.BUTTON1_MASK) == 0
                && (modifiers & InputEvent.BUTTON2_MASK) == 0
                && (modifiers & InputEvent.BUTTON3_MASK) == 0) {
            modifiers += InputEvent.BUTTON1_MASK;
        }
        // Check for mouse button
        if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
            // Marquee zoom
            TSConstPoint worldPoint = getWorldPoint(event);
            // Adjust world dimensions
            if (Math.abs(worldPoint.getX() - startPoint.getX()) > 2
                    && Math.abs(worldPoint.getY() - startPoint.getY()) > 2) {
                // Drags of 2 world units or less on either axis are ignored and still count as a
                // click on release.
                dragged = true;
                double worldWidth = worldPoint.getX() - startPoint.getX();
                double worldHeight = worldPoint.getY() - startPoint.getY();
                // The ratio takes the sign of the drag direction, so the rectangle stays in the
                // quadrant the user dragged into.
                double signedAspectRatio = worldWidth * worldHeight > 0 ? aspectRatio : -aspectRatio;
                // Projects the drag vector onto the line of slope signedAspectRatio through the
                // start point. For a drag of (10, 2) at ratio 0.5 this gives r = (10 + 1) / 1.25 =
                // 8.8, so the end point is offset by (8.8, 4.4).
                double r = (worldWidth + signedAspectRatio * worldHeight) / (1.0 + signedAspectRatio * signedAspectRatio);
                TSConstPoint endPoint = new TSConstPoint(startPoint.getX() + r, startPoint.getY() + signedAspectRatio * r);
                // The target window is refitted on every drag event, so it zooms while the marquee
                // is drawn.
                graphWindow.fitRectInWindow(new TSConstRect(startPoint, endPoint), true);
            }
        } else {
            // other mouse button, pass off to select region
            super.onMouseDragged(event);
        }
    }

    /**
     *  If no drag happened, centers the target window on the released point;
     *  then leaves this state.
     *
     *
     * @param  event  Contains information about the user's interaction.
     */
    public void onMouseReleased(MouseEvent event) {
        int modifiers = event.getModifiers();
        if ((modifiers & InputEvent.BUTTON1_MASK) == 0
                && (modifiers & InputEvent.BUTTON2_MASK) == 0
                && (modifiers & InputEvent.BUTTON3_MASK) == 0) {
            modifiers += InputEvent.BUTTON1_MASK;
        }
        // Check for mouse button
        if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
            if (!dragged) {
                TSConstPoint worldPoint = getWorldPoint(event);
                // A click without a drag only centres the target window on the clicked point.
                graphWindow.centerPointInWindow(worldPoint, true);
            }
            stopMouseInput();
            // Mouse input stops before the state ends, so no later events reach this state.
            finalizeState();
            if (!dragged) {
                // After a click the pointer lies inside the newly centred visible area, so the
                // parent shows the pan cursor.
                inputState.setCursor(
                        TSECursorManager.getCursor(
                                "OverviewPan.32x32",
                                Cursor.MOVE_CURSOR
                        )
                );
            }
        } else {
            // other mouse button, pass off to select region
            super.onMouseReleased(event);
        }
    }

    /**
     *  Overridden method to disable drawing function of the region selection.
     *
     * @see     TSESelectRegionState#updateVisibleArea(TSConstPoint, boolean)
     */
    @Override
    public boolean updateVisibleArea(TSConstPoint point, boolean isMovableOnly) {
        // Returning false keeps the overview from scrolling or drawing a selection rectangle while
        // dragging.
        return false;
    }

}
