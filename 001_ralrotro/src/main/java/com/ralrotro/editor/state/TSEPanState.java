package com.ralrotro.editor.state;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSTransform;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * This state provides all the pan functions.
 */
public class TSEPanState extends TSEWindowInputState {

    boolean savedWaitCursor;

    private double magnifiedPanOffset;

    /**
     * Both limits are exclusive, so 0 and 1000 themselves are rejected by setMagnifiedPanOffset.
     */
    protected double MIN_PAN_MAGNIFIER = 0;
    protected double MAX_PAN_MAGNIFIER = 1000;

    protected TSEGraphWindow graphWindow;
    protected TSTransform transform;
    TSPoint lastPanPoint;
    TSConstPoint lastWorldPoint;
    boolean panning;

    /**
     * Creates a TSEPanState object.
     * <p>
     * This method creates a new pan state, an object that
     * handles the panning operation.
     */
    public TSEPanState() {
        setDefaultCursor(TSECursorManager.getCursor("Pan.32x32", Cursor.HAND_CURSOR));
        setActionCursor(TSECursorManager.getCursor("Pan.32x32", Cursor.HAND_CURSOR));
        lastPanPoint = new TSPoint();
        // The window may still be null at construction; cancelAction checks for null, and
        // onMousePressed fetches it again.
        graphWindow = getGraphWindow();
        transform = null;
        panning = false;
        // The default of 1.0 lies inside the allowed range, so this always takes effect.
        setMagnifiedPanOffset(getDefaultMagnifiedPanOffset());
    }

    /**
     * Stops any panning in progress and repaints the graph window.
     */
    public void cancelAction() {
        panning = false;
        if (graphWindow != null) {
            graphWindow.fastRepaint();
        }
    }

    /**
     * Returns the default value of the panning magnifier.
     *
     * @return the default magnifier, 1.0
     */
    public double getDefaultMagnifiedPanOffset() {
        return 1.0;
    }

    /**
     * Gets the magnifier used to multiply with the scroll offsets.
     *
     * @return the value used as a magnifier to the scroll offsets, by default
     * it is 1.0.
     */
    public double getMagnifiedPanOffset() {
        return this.magnifiedPanOffset;
    }

    /**
     * Event handling method for mouse drag.
     *
     * @param event the event that triggered this method call
     */
    public void onMouseDragged(MouseEvent event) {

        // Drags are ignored unless a left-button press started panning.
        if (panning) {

            this.lastWorldPoint = getWorldPoint(event);
            // Outside the world bounds the anchor is moved without scrolling, so re-entering does
            // not jump by the whole distance moved outside.
            if (!transform.getWorldBounds().contains(this.lastWorldPoint)) {
                lastPanPoint.setLocation(event.getX(), event.getY());
                return;
            }

            // The offset is in screen pixels since the previous drag event; the anchor is moved
            // afterwards, so each event pans only its own step.
            pan(event.getX() - lastPanPoint.getX(),
                    event.getY() - lastPanPoint.getY());
            lastPanPoint.setLocation(event.getX(), event.getY());
        }
    }

    /**
     * Event handling method for mouse button 1 down.
     *
     * @param event the event that triggered this method call
     */
    public void onMousePressed(MouseEvent event) {

        setCursor(TSECursorManager.getCursor("Panning.32x32", Cursor.HAND_CURSOR));
        if (graphWindow == null) {
            graphWindow = getGraphWindow();
        }
        if (transform == null) {
            // The transform is fetched once and reused for later bounds checks.
            transform = graphWindow.getTransform();
        }

        // The wait cursor is turned off for the length of the press and restored on release. If no
        // release arrives, it stays off.
        savedWaitCursor = graphWindow.isWaitCursorShownOnCanvas();
        graphWindow.setWaitCursorShownOnCanvas(false);

        //butID is the event's button.
        int butID = event.getModifiers();

        // an event without any button mask is treated as a left button event.
        if ((butID & InputEvent.BUTTON1_MASK) == 0) {
            if ((butID & InputEvent.BUTTON2_MASK) == 0) {
                if ((butID & InputEvent.BUTTON3_MASK) == 0) {
                    butID += InputEvent.BUTTON1_MASK;
                }
            }
        }
        if ((butID & InputEvent.BUTTON1_MASK) != 0) {
            this.lastWorldPoint = getWorldPoint(event);
            lastPanPoint.setLocation(event.getX(), event.getY());
            panning = true;
        } else {
            super.onMousePressed(event);
        }
    }

    /**
     * Event handling method for the mouse button 1 up.
     *
     * @param event the event that triggered this method call
     */
    public void onMouseReleased(MouseEvent event) {

        setCursor(TSECursorManager.getCursor("Pan.32x32", Cursor.HAND_CURSOR));

        //butID is the event's button.
        int butID = event.getModifiers();

        // an event without any button mask is treated as a left button event.
        if ((butID & InputEvent.BUTTON1_MASK) == 0) {
            if ((butID & InputEvent.BUTTON2_MASK) == 0) {
                if ((butID & InputEvent.BUTTON3_MASK) == 0) {
                    butID += InputEvent.BUTTON1_MASK;
                }
            }
        }
        if ((butID & InputEvent.BUTTON1_MASK) != 0) {
            if (panning) {
                panning = false;
            }
        } else {
            super.onMouseReleased(event);
        }
        // Restored for every button, not just the left. This relies on graphWindow having been set
        // by the constructor or a press.
        graphWindow.setWaitCursorShownOnCanvas(savedWaitCursor);
    }

    /**
     * Paints the target state.
     *
     * @param g         the graphics context in which the state will be drawn
     * @param transform the transform used to draw the state
     */
    public void paint(Graphics g, TSTransform transform) {

    }

    /**
     * Pans the graph by the specified number of pixels, scrolling the window
     * by the negated offsets multiplied by the magnified pan offset.
     *
     * @param panX the number of pixels to pan horizontally
     * @param panY the number of pixels to pan vertically
     */
    public void pan(double panX, double panY) {
        // Offsets are negated, so dragging right scrolls left. For example, dragging 10 pixels
        // with a magnifier of 2 scrolls by -20. The int cast truncates toward zero: 3 pixels at
        // 0.5 gives -1.
        graphWindow.scrollBy((int) (-panX * getMagnifiedPanOffset()),
                (int) (-panY * getMagnifiedPanOffset()), true);
    }

    /**
     * Sets the magnifying factor to be used to ease the pain needed to scroll
     * horizontally/vertically to a great distance. Values outside the
     * allowed range are ignored.
     *
     * @param magnifiedPanOffset value to set
     */
    public void setMagnifiedPanOffset(double magnifiedPanOffset) {
        // Out-of-range values are ignored and the previous magnifier is kept.
        if (magnifiedPanOffset
                > MIN_PAN_MAGNIFIER && magnifiedPanOffset
                < MAX_PAN_MAGNIFIER) {
            this.magnifiedPanOffset = magnifiedPanOffset;
        }
    }

}
