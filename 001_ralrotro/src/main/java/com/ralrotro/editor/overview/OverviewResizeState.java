package com.ralrotro.editor.overview;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 *  When a corner grapple of the overview node is dragged, this state
 *  resizes the viewable area of the target window in real time.
 *
 *
 */
class OverviewResizeState extends TSEWindowInputState {
    /**
     *  Primary anchor for resize operations.
     *
     */
    double anchorX;
    /**
     *  Opposite anchor for resize operations.
     *
     */
    double oppositeX;
    /**
     *  Primary anchor for resize operations.
     *
     */
    double anchorY;
    /**
     *  Opposite anchor for resize operations.
     *
     */
    double oppositeY;
    /**
     *  Used to offset grapple from centre during resize operations.
     *
     */
    double grabOffsetX;
    /**
     *  Used to offset grapple from centre during resize operations.
     *
     */
    double grabOffsetY;

    /**
     *  Cached version of primary window.
     *
     */
    OverviewGraphWindow overview;
    /**
     *  Wait cursor setting of the target window, restored on release.
     *
     */
    private boolean savedWaitCursor;

    /**
     *  Instantiates a new <code>OverviewResizeState</code> using the overview
     *  graph window, with a given grapple. This grapple is,
     *  presumably, the source of the resize operation.
     *
     *
     * @param  overview     Primary overview for which this resize state is
     *                      created. This overview is the source of the event.
     * @param  inputState   Calling state.
     * @param  point        World point at which the resize starts.
     * @param  grapple      Grapple being dragged.
     */
    public OverviewResizeState(OverviewGraphWindow overview, TSEWindowInputState inputState, TSConstPoint point, int grapple) {
        super(inputState);
        this.overview = overview;
        TSDNode overviewNode = this.overview.overviewNode;
        // The wait cursor is switched off on the target for the whole drag, because the target is
        // refitted on every drag event; release restores it.
        savedWaitCursor = this.overview.targetWindow.isWaitCursorShownOnCanvas();
        this.overview.targetWindow.setWaitCursorShownOnCanvas(false);
        // Get anchor and opposite anchor
        switch (grapple) {
            // Grapples 5 to 8 are the corner grapples; the anchor is the corner opposite the one
            // dragged and stays fixed during the resize.
            case 5:
                anchorX = overviewNode.getLeft();
                anchorY = overviewNode.getBottom();
                oppositeX = overviewNode.getRight();
                oppositeY = overviewNode.getTop();
                setDefaultCursor(TSECursorManager.getCursor("NEResize.32x32", Cursor.NE_RESIZE_CURSOR));
                break;
            case 6:
                anchorX = overviewNode.getRight();
                anchorY = overviewNode.getBottom();
                oppositeX = overviewNode.getLeft();
                oppositeY = overviewNode.getTop();
                setDefaultCursor(TSECursorManager.getCursor("NWResize.32x32", Cursor.NW_RESIZE_CURSOR));
                break;
            case 7:
                anchorX = overviewNode.getLeft();
                anchorY = overviewNode.getTop();
                oppositeX = overviewNode.getRight();
                oppositeY = overviewNode.getBottom();
                setDefaultCursor(TSECursorManager.getCursor("SEResize.32x32", Cursor.SE_RESIZE_CURSOR));
                break;
            // Any grapple other than 5, 6 or 7 is handled as 8; the default state only starts this
            // state for 5 to 8.
            default:
                anchorX = overviewNode.getRight();
                anchorY = overviewNode.getTop();
                oppositeX = overviewNode.getLeft();
                oppositeY = overviewNode.getBottom();
                setDefaultCursor(TSECursorManager.getCursor("SWResize.32x32", Cursor.SW_RESIZE_CURSOR));
                break;
        }
        // Get offsets
        grabOffsetX = point.getX() - oppositeX;
        // The offset between the press point and the dragged corner is kept, so the corner does
        // not jump to the pointer when the drag starts.
        grabOffsetY = point.getY() - oppositeY;
    }

    /**
     *  Projects the dragged point onto the diagonal through the anchor and
     *  fits the resulting rectangle into the target window.
     *
     *
     * @param  event  Contains information about the user's interaction.
     */
    public void onMouseDragged(MouseEvent event) {
        double x = getWorldX(event) - grabOffsetX;
        double y = getWorldY(event) - grabOffsetY;
        // Force minimum dimensions
        if (x > anchorX) {
            // Keeps the dragged corner at least 5 world units from the anchor on each side, so the
            // fitted rectangle never collapses to zero size.
            x = Math.max(x, anchorX + 5.0);
        } else if (x < anchorX) {
            x = Math.min(x, anchorX - 5.0);
        }
        if (y > anchorY) {
            y = Math.max(y, anchorY + 5.0);
        } else if (y < anchorY) {
            y = Math.min(y, anchorY - 5.0);
        }
        // Project point onto directed diagonal
        double diagDeltaX = oppositeX - anchorX;
        double diagDeltaY = oppositeY - anchorY;
        double scaledDeltaX = x - anchorX;
        double scaledDeltaY = y - anchorY;
        // The squared length of the diagonal; it is zero only when the node has no size, and then
        // scalar stays 0 and the rectangle collapses onto the anchor.
        double scalar = diagDeltaX * diagDeltaX + diagDeltaY * diagDeltaY;
        if (scalar != 0) {
            // Projection factor onto the anchor-to-opposite diagonal. With diagonal (100, 50) and
            // point offset (80, 60), scalar = (8000 + 3000) / 12500 = 0.88.
            scalar = (diagDeltaX * scaledDeltaX + diagDeltaY * scaledDeltaY) / scalar;
        }
        // Determine new opposite anchor
        double x2 = anchorX + scalar * diagDeltaX;
        // The new corner lies on the diagonal, so the fitted rectangle keeps the node's
        // width-to-height ratio.
        double y2 = anchorY + scalar * diagDeltaY;
        overview.targetWindow.fitRectInWindow(new TSConstRect(anchorX, anchorY, x2, y2), true);
    }

    /**
     *  Calls the <code>finalizeState()</code> method for the left button and
     *  restores the wait cursor setting of the target window.
     *
     *
     * @param  event  Contains information about the user's interaction.
     * @see    #finalizeState()
     */
    public void onMouseReleased(MouseEvent event) {
        int modifiers = event.getModifiers();
        if ((modifiers & InputEvent.BUTTON1_MASK) == 0
                && (modifiers & InputEvent.BUTTON2_MASK) == 0
                && (modifiers & InputEvent.BUTTON3_MASK) == 0) {
            // Events that report no button are treated as left-button events.
            modifiers += InputEvent.BUTTON1_MASK;
        }
        if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
            finalizeState();
        } else {
            super.onMouseReleased(event);
        }
        // Restored for every button, so the wait cursor setting never stays off after a release.
        overview.targetWindow.setWaitCursorShownOnCanvas(savedWaitCursor);
    }

}
