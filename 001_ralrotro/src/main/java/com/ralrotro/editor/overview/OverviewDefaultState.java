package com.ralrotro.editor.overview;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.editor.ui.TSEAnnotatedUI;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSTransform;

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
 * This state is the input state for the overview window and allows all other
 * state's to be intialized. Operations in this state currently include: panning,
 * zooming and undo-less resizing.
 */
class OverviewDefaultState extends TSEWindowInputState implements ActionListener {
    /**
     * Primary overview for which this state is created.
     * This overview is the source of the event.
     */
    OverviewGraphWindow overview;

    /**
     * Keep track of target window for effeciency sake.
     */
    TSEGraphWindow graphWindow;

    /**
     * The last point the mouse passed over.
     */
    TSPoint lastPoint;

    /**
     * Instantiates a new <code>OverviewDefaultState</code> using parameters to
     * identify the overview window and the target window.
     *
     * @param overview    Overview window the state is originating from.
     * @param graphWindow Target graph window the state will effect.
     */
    public OverviewDefaultState(OverviewGraphWindow overview, TSEGraphWindow graphWindow) {
        this.overview = overview;
        this.graphWindow = graphWindow;
        setDefaultCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32",
                Cursor.DEFAULT_CURSOR));
        setActionCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32",
                Cursor.DEFAULT_CURSOR));
        // Ctrl press and release are bound to the whole focused window, so the cursor changes even
        // when the overview lacks focus.
        this.overview.registerKeyboardAction(this,
                "control down",
                KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, InputEvent.CTRL_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.overview.registerKeyboardAction(this,
                "control up",
                KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, 0, true),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        lastPoint = new TSPoint();
    }

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        // Identity comparison works because the commands are the same literals registered in the
        // constructor.
        if (cmd == "control down") {
            TSConstRect gpBnds = graphWindow.getTransform().getWorldBounds();
            TSConstRect emBnds = overview.getTransform().getWorldBounds();
            // The cursor changes only when the pointer was last seen inside the target's visible
            // area, where Ctrl switches between pan and zoom.
            if (!(gpBnds.contains(emBnds)) && (gpBnds.contains(lastPoint))) {
                setCursor(
                        TSECursorManager.getCursor(
                                "OverviewMarqueeZoom.32x32",
                                Cursor.DEFAULT_CURSOR)
                );
            }
        } else if (cmd == "control up") {
            TSConstRect gpBnds = graphWindow.getTransform().getWorldBounds();
            TSConstRect emBnds = overview.getTransform().getWorldBounds();
            if (!(gpBnds.contains(emBnds)) && (gpBnds.contains(lastPoint))) {
                setCursor(
                        TSECursorManager.getCursor(
                                "OverviewPan.32x32",
                                Cursor.MOVE_CURSOR
                        )
                );
            }
        }
    }

    /**
     * Sets the cursor according to whether the mouse is over a corner grapple
     * of the overview node, inside the visible area of the target window, or
     * elsewhere.
     *
     * @param event Represents user interaction via the mouse.
     */
    public void onMouseMoved(MouseEvent event) {
        TSConstRect gpBnds = graphWindow.getTransform().getWorldBounds();
        TSConstRect emBnds = overview.getTransform().getWorldBounds();
        // If the target already shows all of the overview's area, there is no box to pan or
        // resize, so only the zoom cursor is used.
        if (!(gpBnds.contains(emBnds))) {
            TSConstPoint worldPoint = getWorldPoint(event);
            // Saved for the Ctrl key actions, which have no mouse position of their own.
            lastPoint.setLocation(worldPoint);
            TSTransform transform = overview.getTransform();
            // A one-pixel device rectangle at the pointer is used for the grapple hit test.
            Rectangle rectangle = new Rectangle(
                    transform.xToDevice(worldPoint.getX()),
                    transform.yToDevice(worldPoint.getY()),
                    1,
                    1);
            TSEAnnotatedUI nodeUI = (TSEAnnotatedUI) overview.overviewNode.getUI();
            switch (nodeUI.getGrappleTouchingBounds(rectangle, transform)) {
                case 5:
                    setCursor(TSECursorManager.getCursor("NEResize.32x32", Cursor.NE_RESIZE_CURSOR));
                    break;
                case 6:
                    setCursor(TSECursorManager.getCursor("NWResize.32x32", Cursor.NW_RESIZE_CURSOR));
                    break;
                case 7:
                    setCursor(TSECursorManager.getCursor("SEResize.32x32", Cursor.SE_RESIZE_CURSOR));
                    break;
                case 8:
                    setCursor(TSECursorManager.getCursor("SWResize.32x32", Cursor.SW_RESIZE_CURSOR));
                    break;
                default:
                    if (gpBnds.contains(worldPoint)) {
                        if (!event.isControlDown()) {
                            setCursor(TSECursorManager.getCursor("OverviewPan.32x32", Cursor.MOVE_CURSOR));
                        } else {
                            setCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR));
                        }
                    } else {
                        setCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR));
                    }
                    break;
            }
        } else {
            setCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Determines the intended operation, which at this state is one
     * of the following:
     * <ul>
     * <li> undo-less resize operation</li>
     * <li> marquee zoom operation</li>
     * <li> pan component operation</li>
     * </ul>
     * Upon determination of the operation, the respective state is initialized
     * upon the current onscreen location.
     *
     * @param event Represents user interaction via the mouse.
     */
    public void onMousePressed(MouseEvent event) {
        int modifiers = event.getModifiers();
        if ((modifiers & InputEvent.BUTTON1_MASK) == 0
                && (modifiers & InputEvent.BUTTON2_MASK) == 0
                && (modifiers & InputEvent.BUTTON3_MASK) == 0) {
            // Events that report no button are treated as left-button events.
            modifiers += InputEvent.BUTTON1_MASK;
        }
        // handle pressed and released left button
        if (((modifiers & InputEvent.BUTTON1_MASK) != 0)) {
            TSConstPoint worldPoint = getWorldPoint(event);
            lastPoint.setLocation(worldPoint);
            TSTransform transform = overview.getTransform();
            TSConstRect gpBnds = graphWindow.getTransform().getWorldBounds();
            TSConstRect emBnds = overview.getTransform().getWorldBounds();
            Rectangle rectangle = new Rectangle(transform.xToDevice(worldPoint.getX()),
                    transform.yToDevice(worldPoint.getY()),
                    1, 1);
            int grappleTouched = 0;
            // Grapples are tested only when the box is drawn, matching the condition in the paint
            // of the overview window.
            if (!(gpBnds.contains(emBnds))) {
                grappleTouched = ((TSEAnnotatedUI) overview.overviewNode.getUI()).getGrappleTouchingBounds(
                        rectangle, transform);
                // Only the corner grapples (5 to 8) start a resize
                switch (grappleTouched) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // Side grapples 1 to 4 are ignored, so dragging them cannot change the
                        // aspect ratio.
                        grappleTouched = 0;
                        break;
                    default:
                        break;
                }
            }
            // A press inside the visible area of the target window pans or zooms.
            if (!(gpBnds.contains(emBnds)) && gpBnds.contains(worldPoint)) {
                if (event.isControlDown()) {
                    // Marquee zoom
                    setState(new OverviewMarqueeZoomState(overview,
                            graphWindow, this, worldPoint));
                } else {
                    // Pan component
                    setState(new OverviewPanState(overview, graphWindow, this, worldPoint));
                }
            } else if (grappleTouched != 0) {
                setState(new OverviewResizeState(overview, this, worldPoint, grappleTouched));
            } else {
                // Presses outside the box and off any corner start a marquee zoom; a simple click
                // there recentres the target.
                setState(new OverviewMarqueeZoomState(overview, graphWindow, this, worldPoint));
            }
        } else {
            super.onMousePressed(event);
        }
    }

}
