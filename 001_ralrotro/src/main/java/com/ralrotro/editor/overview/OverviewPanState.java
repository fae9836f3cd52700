package com.ralrotro.editor.overview;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSRect;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 *  This state unconditionally assumes a panning operation. A requisite state to
 *  pan is the <code>OverviewDefaultState</code> which must inspect the user
 *  input and transition to this state accordingly.
 *
 *
 */
class OverviewPanState extends TSEWindowInputState {
    /**
     *  Starting point for pan operation.
     *
     */
    TSConstPoint startPoint;
    /**
     *  Distance offset from centre of overview node and starting point. Offset
     *  is stored to maintain offset on overview node as overview pans relative
     *  to the target window.
     *
     */
    double offsetX;
    /**
     *  Distance offset from centre of overview node and starting point. Offset
     *  is stored to maintain offset on overview node as overview pans relative
     *  to the target window.
     *
     */
    double offsetY;
    /**
     *  Bounds within which the centre of the overview node may be panned.
     *
     */
    TSRect panLimits;
    /**
     *  Keep track of target window for efficiency sake.
     *
     */
    TSEGraphWindow graphWindow2;
    /**
     *  Cached version of primary window.
     *
     */
    OverviewGraphWindow overview;
    /**
     *  Wait cursor setting of the target window, restored on release.
     *
     */
    boolean savedWaitCursor;
    /**
     *  Parent state that invoked this state.
     *
     */
    TSEWindowInputState inputState;

    /**
     *  Instantiates a new <code>OverviewPanState</code> using parameters to
     *  identify the window which starts the pan state and the center point at
     *  the start of the state.
     *
     *
     * @param  overview     Overview window the state is originating from.
     * @param  graphWindow  Target graph window the node
     *                      state will effect.
     * @param  inputState   Calling state.
     * @param  startPoint   Location in world at which the operation is
     *                      starting.
     */
    public OverviewPanState(OverviewGraphWindow overview, TSEGraphWindow graphWindow, TSEWindowInputState inputState, TSConstPoint startPoint) {
        super(inputState);
        this.inputState = inputState;
        this.overview = overview;
        graphWindow2 = graphWindow;
        savedWaitCursor = graphWindow2.isWaitCursorShownOnCanvas();
        // The wait cursor is switched off on the target while panning, because the target is
        // recentred on every drag event; release restores it.
        graphWindow2.setWaitCursorShownOnCanvas(false);
        setDefaultCursor(TSECursorManager.getCursor("OverviewPanning.32x32", Cursor.MOVE_CURSOR));
        setActionCursor(TSECursorManager.getCursor("OverviewPanning.32x32", Cursor.MOVE_CURSOR));
        this.startPoint = startPoint;
        // The offset from the node centre to the press point is kept, so the node does not jump so
        // that its centre lies under the pointer.
        offsetX = this.overview.overviewNode.getCenterX() - startPoint.getX();
        offsetY = this.overview.overviewNode.getCenterY() - startPoint.getY();
        panLimits = new TSRect();
        TSConstRect bounds;
        // RESTRICT_TO_SCROLLRANGE limits panning to the target's work bounds; every other value
        // uses the overview's visible world bounds, which only matter for RESTRICT_TO_COMPONENT
        // since NO_RESTRICTION skips clamping.
        if (this.overview.overviewComponent.viewBoundRestriction == TSEOverviewComponent.RESTRICT_TO_SCROLLRANGE) {
            bounds = graphWindow2.getWorkBounds();
        } else {
            bounds = this.overview.getTransform().getWorldBounds();
        }
        // The limits are shrunk by half the node size, because they constrain the node's centre.
        // If the node is larger than the bounds, left ends up above right and the later check
        // wins.
        panLimits.setLeft(bounds.getLeft() + this.overview.overviewNode.getWidth() / 2.0);
        panLimits.setRight(bounds.getRight() - this.overview.overviewNode.getWidth() / 2.0);
        // World y grows upward here, so the top limit is subtracted and the bottom added.
        panLimits.setTop(bounds.getTop() - this.overview.overviewNode.getHeight() / 2.0);
        panLimits.setBottom(bounds.getBottom() + this.overview.overviewNode.getHeight() / 2.0);
    }

    /**
     *  Clamps the desired location to the pan limits, unless no view bound
     *  restriction is set.
     *
     *
     * @param   desiredLocation  Location to be checked.
     * @return  Permissible location closest to <code>desiredLocation</code>.
     */
    TSPoint clampToBounds(TSPoint desiredLocation) {
        // The point is changed in place and also returned; with NO_RESTRICTION it comes back
        // untouched.
        if (overview.overviewComponent.viewBoundRestriction != TSEOverviewComponent.NO_RESTRICTION) {
            // Right and top are checked before left and bottom, so when the limits are inverted
            // the left and bottom limits win.
            if (desiredLocation.getX() > panLimits.getRight()) {
                desiredLocation.setX(panLimits.getRight());
            }
            if (desiredLocation.getX() < panLimits.getLeft()) {
                desiredLocation.setX(panLimits.getLeft());
            }
            if (desiredLocation.getY() > panLimits.getTop()) {
                desiredLocation.setY(panLimits.getTop());
            }
            if (desiredLocation.getY() < panLimits.getBottom()) {
                desiredLocation.setY(panLimits.getBottom());
            }
        }
        return desiredLocation;
    }

    /**
     *  Simply drags the overview node to follow the user mouse with maintained
     *  offset and pans the target graph window accordingly.
     *
     *
     * @param  event  Contains information about the user's interaction.
     */
    public void onMouseDragged(MouseEvent event) {
        // Drag node
        TSPoint location = new TSPoint(getWorldX(event) + offsetX, getWorldY(event) + offsetY);
        // The node is moved at once, so the box follows the pointer before the target window
        // repaints.
        overview.overviewNode.setCenter(clampToBounds(location));
        // Center the point
        graphWindow2.centerPointInWindow(clampToBounds(location), true);
    }

    /**
     *  Pans the target window to the released location, calls the
     *  <code>finalizeState()</code> method and restores the wait cursor setting
     *  of the target window.
     *
     *
     * @param  event  Contains information about the user's interaction.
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
            // Pan the image in the window based on the current drag location
            TSPoint location = new TSPoint(getWorldX(event) + offsetX, getWorldY(event) + offsetY);
            // Compares the node centre position with the press point, not with the starting
            // centre, so a release right where the press happened can still recentre the target.
            if (!location.equals(startPoint)) {
                graphWindow2.centerPointInWindow(clampToBounds(location), true);
            }
            finalizeState();
            // The pointer is still inside the visible area after panning, so the parent shows the
            // pan cursor.
            inputState.setCursor(
                    TSECursorManager.getCursor(
                            "OverviewPan.32x32",
                            Cursor.MOVE_CURSOR
                    )
            );
        } else {
            super.onMouseReleased(event);
        }
        // Restored for every button, so the wait cursor setting never stays off after a release.
        graphWindow2.setWaitCursorShownOnCanvas(savedWaitCursor);
    }

    @Override
    public boolean updateVisibleArea(TSConstPoint point, boolean isMovableOnly) {

        // Returning false keeps the overview itself from scrolling while the node is dragged.
        return false;
    }

}
