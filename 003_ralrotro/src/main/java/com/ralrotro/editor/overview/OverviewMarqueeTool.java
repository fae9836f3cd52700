package com.ralrotro.editor.overview;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.ui.TSEAnnotatedUI;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This tool contains an anchor point, from which the user can drag to
 * zoom, resize, pan or move the focus region.
 */
class OverviewMarqueeTool extends TSEWindowInputTool implements
    ActionListener {
    // The overview panel.
    OverviewPanel overview;

    // The parent window.
    TSEGraphWindow sourceWindow;
    
    // Last world point.
    TSPoint lastWorldPoint;

    /**
     * Constructor. Constructs a marquee tool with specified overview panel
     * and parent window.
     * 
     * @param overview The overview panel.
     * @param parentWindow The parent window.
     */
    public OverviewMarqueeTool(OverviewPanel overview,
        TSEGraphWindow parentWindow) {
        this.overview = overview;
        this.sourceWindow = parentWindow;

        // Set the cursor
        setDefaultCursor(TSECursorManager.getCursor(
            "OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR));
        // The action cursor is the same as the default, so the zoom cursor stays during a press.
        setActionCursor(TSECursorManager.getCursor(
            "OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR));
        
        // Add Action Listeners for the Ctr key.
        this.overview.registerKeyboardAction(
            this,
            "control down",
            KeyStroke.getKeyStroke(
                KeyEvent.VK_CONTROL,
                InputEvent.CTRL_MASK
            ),
            JComponent.WHEN_IN_FOCUSED_WINDOW
        );
        
        // The release stroke carries no Ctrl modifier, because the mask is already clear once Ctrl
        // is up.
        this.overview.registerKeyboardAction(
            this,
            "control up",
            KeyStroke.getKeyStroke(
                KeyEvent.VK_CONTROL, 
                0, 
                true
            ), 
            JComponent.WHEN_IN_FOCUSED_WINDOW
        );
        
        // Init last point
        lastWorldPoint = new TSPoint();
    }

    /**
     * Overrides signature. Processes mouse pressed events.
     * 
     * @param me The mouse event.
     */
    public void onMousePressed(MouseEvent me) {
        // Only the primary button starts a drag, and never a popup trigger.
        if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0
            && !me.isPopupTrigger()) {
            // get the mouse position in world coords
            TSConstPoint point = getWorldPoint(me);
            // The last point is kept so the Ctrl key actions can decide the cursor without a mouse
            // event.
            lastWorldPoint.setLocation(point);

            // Get the transform
            TSTransform transform = overview.getTransform();

            // The current bounds of the world rect inside of the overview
            TSConstRect boundsRect = sourceWindow.getTransform()
                .getWorldBounds();

            // Get the mouse position point - get a one pixel rect
            Rectangle rect = new Rectangle(
                transform.xToDevice(point.getX()), 
                transform.yToDevice(point.getY()), 
                1, 1);

            // The value stays 0 when the marquee is hidden, so no resize can start then.
            int gType = 0;

            // If the overview is redrawn - check if the mouse position
            // was over it
            if (overview.isMarqueeVisible()) {
                // if the mouse position was over the graph
                gType = ((TSEAnnotatedUI)overview.boundsNode.getUI())
                    .getGrappleTouchingBounds(rect, transform);

                // Edge grapples do not start a resize; only corners do.
                if (gType == 4
                    || gType == 1
                    || gType == 2
                    || gType == 8) {
                    // 0 means no grapple; edge grapples are folded into it so they never start a
                    // resize.
                    gType = 0;
                }
            }

            // If the mouse is over the definition area
            if (overview.isMarqueeVisible() && boundsRect.contains(point)) {
                // Inside a visible marquee, Ctrl starts a zoom and a plain press starts a pan. The
                // inside test wins over a grapple hit. Only a corner grapple outside the marquee
                // starts a resize. Every other press zooms.
                if (me.isControlDown()) {
                    // Set the tool to the zoom tool
                    setTool(new OverviewMarqueeZoomTool(overview, sourceWindow,
                        this, point));
                } else {
                    // Set the tool to the pan tool
                    setTool(new OverviewPanTool(overview, sourceWindow, this,
                        point));
                }
            } else if (gType != 0) {
                // Set the tool to the resize tool
                setTool(new OverviewResizeTool(overview, this, point, gType));
            } else {
                // Set the tool to the zoom tool
                setTool(new OverviewMarqueeZoomTool(overview, sourceWindow,
                    this, point));
            }
        }
    }

    /**
     * Overrides signature. Processes mouse moved events.
     * 
     * @param me The mouse event.
     */
    public void onMouseMoved(MouseEvent me) {
        // The area to update the view with
        // which is the world rect of the sourcewindow
        TSConstRect area = sourceWindow.getTransform().getWorldBounds();

        // With the marquee hidden there is no grapple or pan target, so the zoom cursor is always
        // shown.
        if (overview.isMarqueeVisible()) {
            // Get the point under the mouse
            TSConstPoint point = getWorldPoint(me);
            lastWorldPoint.setLocation(point);
            TSTransform transform = overview.getTransform();

            // Get a rectangle around the mouse position
            Rectangle rect = new Rectangle(
                transform.xToDevice(point.getX()),
                transform.yToDevice(point.getY()), 
                1, 1);

            int gType = ((TSEAnnotatedUI)overview.boundsNode.getUI())
                .getGrappleTouchingBounds(rect, transform);

            Cursor cursor = null;

            // Corner grapples get the matching resize cursor.
            switch (gType) {
            case 5:
                cursor = TSECursorManager.getCursor("NEResize.32x32",
                    Cursor.NE_RESIZE_CURSOR);
                break;
            case 9:
                cursor = TSECursorManager.getCursor("NWResize.32x32",
                    Cursor.NW_RESIZE_CURSOR);
                break;
            case 10:
                cursor = TSECursorManager.getCursor("SWResize.32x32",
                    Cursor.SW_RESIZE_CURSOR);
                break;
            case 6:
                cursor = TSECursorManager.getCursor("SEResize.32x32",
                    Cursor.SE_RESIZE_CURSOR);
                break;
            default:
                // Anywhere else in the viewport the pan cursor is shown unless Ctrl is held,
                // matching what a press would start.
                if (area.contains(point) && !me.isControlDown()) {
                    cursor = TSECursorManager.getCursor("OverviewPan.32x32",
                        Cursor.MOVE_CURSOR);
                } else {
                    cursor = TSECursorManager.getCursor(
                        "OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR);
                }
            }

            setCursor(cursor);
        } else {
            // Set the cursor to the default zoom cursor
            setCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32",
                Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Switches the cursor between zoom and pan when the control key is
     * pressed or released over the marquee.
     */
    public void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        if (actionCommand == "control down") {
            TSConstRect area = sourceWindow.getTransform().getWorldBounds();
            TSConstRect visibleArea = overview.getTransform().getWorldBounds();
            // The cursor is switched only when the viewport does not cover the overview area and
            // the last pointer position lies inside it.
            if (!area.contains(visibleArea) && area.contains(lastWorldPoint)) {
                setCursor(
                    TSECursorManager.getCursor(
                        "OverviewMarqueeZoom.32x32", 
                        Cursor.DEFAULT_CURSOR));
            }
        } else if (actionCommand == "control up") {
            TSConstRect area = sourceWindow.getTransform().getWorldBounds();
            TSConstRect visibleArea = overview.getTransform().getWorldBounds();
            if (!area.contains(visibleArea) && area.contains(lastWorldPoint)) {
                setCursor(TSECursorManager.getCursor("OverviewPan.32x32",
                    Cursor.MOVE_CURSOR));
            }
        }
    }
}
