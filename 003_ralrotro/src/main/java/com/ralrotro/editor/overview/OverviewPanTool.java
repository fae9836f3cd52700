package com.ralrotro.editor.overview;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEWindowInputTool;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * This tool pans the focus region in the overview panel.
 */
class OverviewPanTool extends TSEWindowInputTool {

    // The initial point.
    TSConstPoint startPoint;

    // The offset from the current position to the previous position.
    double offsetX;
    double offsetY;

    // The bounds of the allowed region to be panned in the overview.
    TSRect allowedBounds;

    // The window to be affected.
    TSEGraphWindow window;

    // The overview panel.
    OverviewPanel overview;

    // The previous tool.
    TSEWindowInputTool parentTool;

    // Saves the state of wait cursor.
    boolean waitCursorWasShown;

    /**
     * Constructor. Constructs a pan tool using the specified overview panel,
     * graph window and previous tool. The given point is also used to indicate
     * the initial location.
     * 
     * @param overview The overview panel.
     * @param window The graph window.
     * @param previousTool The previous tool.
     * @param point The initial point's location.
     */
    public OverviewPanTool(OverviewPanel overview, TSEGraphWindow window,
        TSEWindowInputTool previousTool, TSConstPoint point) {
        super(previousTool);

        parentTool = previousTool;
        this.overview = overview;
        this.window = window;

        // Save wait cursor state, and set it to false.
        // The wait cursor state is restored on mouse release.
        waitCursorWasShown = this.window.isWaitCursorShownOnCanvas();
        // The wait cursor is turned off so recentering on each drag step does not flash it.
        this.window.setWaitCursorShownOnCanvas(false);

        // Update the cursor
        setDefaultCursor(TSECursorManager.getCursor("OverviewPanning.32x32",
            Cursor.MOVE_CURSOR));
        setActionCursor(TSECursorManager.getCursor("OverviewPanning.32x32",
            Cursor.MOVE_CURSOR));

        // The initial point
        startPoint = point;

        // Compute the offset of the node from the last point
        offsetX = this.overview.boundsNode.getCenterX() - point.getX();
        // The grab offset keeps the node from jumping to the pointer. A center at (50, 40) pressed
        // at (45, 42) gives an offset of (5, -2).
        offsetY = this.overview.boundsNode.getCenterY() - point.getY();

        // Compute the rectangle the node may pan within
        allowedBounds = new TSRect();

        // Switch between the two types of allowed pan regions and use 
        // appropriate bounds
        TSConstRect drawBounds = null;
        // Only RESTRICT_TO_SCROLLRANGE uses the window's work bounds. Every other value uses the
        // overview's visible world area.
        if (this.overview.component.viewBoundRestriction == TSEOverviewComponent.RESTRICT_TO_SCROLLRANGE) {
            drawBounds = this.window.getWorkBounds();
        } else {
            drawBounds = this.overview.getTransform().getWorldBounds();
        }

        // Calculate allowed bounds
        allowedBounds.setLeft(drawBounds.getLeft()
            + this.overview.boundsNode.getWidth() / 2.0);
        // The allowed center region is the draw bounds shrunk by half the node size. For left 0,
        // right 100 and node width 20, the center x stays in [10, 90]. Top is the larger y, so top
        // shrinks down and bottom shrinks up.
        allowedBounds.setRight(drawBounds.getRight()
            - this.overview.boundsNode.getWidth() / 2.0);
        allowedBounds.setTop(drawBounds.getTop()
            - this.overview.boundsNode.getHeight() / 2.0);
        allowedBounds.setBottom(drawBounds.getBottom()
            + this.overview.boundsNode.getHeight() / 2.0);
    }

    /**
     * Overrides signature. The focus region is panned according to mouse
     * moves.
     * 
     * @param me The mouse event.
     */
    public void onMouseDragged(MouseEvent me) {
        // Get the translated point
        TSPoint pt = new TSPoint(getWorldX(me) + offsetX, getWorldY(me)
            + offsetY);

        // Set the node center (with constrained point)
        // Temporarily turn off firing of events.
        boolean fire = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);
        // Events are off while the helper node moves. Since p is clamped in place, the second
        // constrainPoint call sees an already clamped point.
        overview.boundsNode.setCenter(constrainPoint(pt));
        getEventManager().setFireEvents(fire);

        // Center the point in the window (quickly);
        int context = getEventManager().getContext();
        // The recentering fires in this tool's event context, and the previous context is restored
        // afterwards.
        getEventManager().setContext(getEventContext());
        window.centerPointInWindow(constrainPoint(pt), true);
        getEventManager().setContext(context);
    }

    /**
     * Overrides signature. Pans the focus region in the overview panel
     * with the mouse release.
     * 
     * @param me The mouse event.
     */
    public void onMouseReleased(MouseEvent me) {
        // Only a primary-button release finishes the pan. The wait-cursor setting is restored on
        // every release, even one that does not finish the tool.
        if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0
            && !me.isPopupTrigger()) {
            // Update the source window.
            TSPoint pt = new TSPoint(getWorldX(me) + offsetX, getWorldY(me)
                + offsetY);

            // Only recenter when the point has actually changed.
            if (!pt.equals(startPoint)) {
                // center the point - with constrained point
                window.centerPointInWindow(constrainPoint(pt), true);
            }

            // Update the tool.
            finalizeTool();

            // The pointer is still over the marquee, so the parent tool shows the pan cursor
            // again.
            parentTool.setCursor(TSECursorManager.getCursor(
                "OverviewPan.32x32", Cursor.MOVE_CURSOR));
        }
        
        // Restore wait cursor state that was saved when tool was constructed.
        window.setWaitCursorShownOnCanvas(waitCursorWasShown);
    }

    /**
     * Constrains the content of the given point within the allowed bounds.
     * 
     * @param p - the point to be constrained
     */
    TSPoint constrainPoint(TSPoint p) {
        // Clamping edits p in place and returns it. If the node is wider than the bounds, left
        // exceeds right and x always ends at left: with left 30, right 10 and x 20, it goes to 10,
        // then to 30.
        if (overview.component.viewBoundRestriction != TSEOverviewComponent.NO_RESTRICTION) {
            if (p.getX() > allowedBounds.getRight()) {
                p.setX(allowedBounds.getRight());
            }
            if (p.getX() < allowedBounds.getLeft()) {
                p.setX(allowedBounds.getLeft());
            }
            if (p.getY() > allowedBounds.getTop()) {
                p.setY(allowedBounds.getTop());
            }
            if (p.getY() < allowedBounds.getBottom()) {
                p.setY(allowedBounds.getBottom());
            }
        }

        return p;
    }

    /**
     * Overridden to always return false.
     * 
     * @see TSEWindowInputTool#updateVisibleArea(TSConstPoint, boolean)
     */
    public boolean updateVisibleArea(TSConstPoint ePt, boolean doNow) {
        return false;
    }

    /**
     * Returns the event context used while panning.
     * 
     * @see TSEWindowInputTool#getEventContext()
     */
    public int getEventContext() {
        return 16;
    }
}
