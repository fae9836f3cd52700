package com.ralrotro.editor.state;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSRect;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * This is the subclass of {@linkplain TSEInputState} for the 
 * <i>interactive zoom</i> operation.  The interactive zoom operation allows
 * for zooming in or out by dragging the mouse vertically.
 */
public class TSEInteractiveZoomState extends TSEWindowInputState {
    
    Point anchorPoint;

    TSConstPoint anchorWorldPoint;

    TSConstPoint anchorWorldCenter;

    TSRect zoomRect;

    boolean zooming;

    double initialZoomLevel;

    double sensitivity;
    
    boolean waitCursorShown;

    /**
     * Constructs the zoom state.  Sets the cursors and default sensitivity
     * for the zoom operation.
     */
    public TSEInteractiveZoomState() {
        setDefaultCursor(TSECursorManager.getCursor("InteractiveZoom.32x32",
                                                    Cursor.CROSSHAIR_CURSOR));
        setActionCursor(TSECursorManager.getCursor("InteractiveZoom.32x32",
                                                   Cursor.CROSSHAIR_CURSOR));
        // The rectangle only carries the center passed to centerRectInWindow; its 10 by 10 size is
        // fixed.
        zoomRect = new TSRect(-5.0, -5.0, 5.0, 5.0);
        setSensitivity(getDefaultSensitivity());
    }

    /** @see TSEWindowState#cancelAction() */
    public void cancelAction() {
        // Cancelling restores the zoom level and view center saved at the press; it does nothing
        // when no drag is in progress.
        if (zooming) {
            getGraphWindow().setZoomLevel(initialZoomLevel, false);
            getGraphWindow().centerPointInWindow(anchorWorldCenter, true);
            zooming = false;
        }
    }

    /** @return 200 */
    public double getDefaultSensitivity() {
        return 200;
    }

    /** @return #sensitivity */
    public double getSensitivity() {
        return sensitivity;
    }

    /**
     * Performs the zooming operation using vertical mouse position to set
     * the new zoom level, sensitivity, and center. Invokes 
     * {@linkplain TSEInputState#onMouseDragged} only when a mouse button
     * other than the left one is down.
     * 
     * @param event {@linkplain MouseEvent}
     */
    public void onMouseDragged(MouseEvent event) {
        double scale;
        double currentZoomLevel;
        int eventMods = event.getModifiers();

        // A drag reporting no button is treated as a left-button drag.
        if ((eventMods & InputEvent.BUTTON1_MASK) == 0 &&
            (eventMods & InputEvent.BUTTON2_MASK) == 0 &&
            (eventMods & InputEvent.BUTTON3_MASK) == 0) {
            eventMods += InputEvent.BUTTON1_MASK;
        }
        if ((eventMods & InputEvent.BUTTON1_MASK) != 0) {
            // Dragging up raises scale exponentially; with sensitivity 200 a 200 pixel upward drag
            // gives scale e, about 2.72, dividing the zoom level by that.
            scale = Math.exp( (anchorPoint.y - event.getY()) /
                getSensitivity());
            currentZoomLevel = initialZoomLevel / scale;
            // The zoom level is capped at the window's maximum; no lower bound is applied here.
            if (currentZoomLevel >= getGraphWindow().getMaxZoomLevel()) {
                currentZoomLevel = getGraphWindow().getMaxZoomLevel();
            }
            getGraphWindow().getTransform().setZoomLevel(1.0 /
                currentZoomLevel);
            // The new center keeps the world point under the press anchored: the offset from the
            // anchor to the original center is scaled by scale, so the anchor stays put on screen.
            zoomRect.setCenterX(anchorWorldPoint.getX() -
                                (anchorWorldPoint.getX() -
                                 anchorWorldCenter.getX()) * scale);
            zoomRect.setCenterY(anchorWorldPoint.getY() -
                                (anchorWorldPoint.getY() -
                                 anchorWorldCenter.getY()) * scale);
            getGraphWindow().centerRectInWindow(zoomRect, true);

        } else {
            super.onMouseDragged(event);
        }
    }

    /**
     * Sets the initial point, center, and zoom level as well as the correct
     * cursor for initiating a zooming operation when the left mouse button
     * is pressed.
     * 
     * @param  event {@linkplain TSEInputState#onMousePressed(MouseEvent)}
     */
    public void onMousePressed(MouseEvent event) {
        setCursor(TSECursorManager.getCursor("InteractiveZooming.32x32",
                                             Cursor.CROSSHAIR_CURSOR));
        // The canvas wait cursor is turned off during the drag and the saved setting is restored
        // on release.
        waitCursorShown = getGraphWindow().isWaitCursorShownOnCanvas();
        getGraphWindow().setWaitCursorShownOnCanvas(false);        
        int eventMods = event.getModifiers();
        
        if ((eventMods & InputEvent.BUTTON1_MASK) == 0 &&
            (eventMods & InputEvent.BUTTON2_MASK) == 0 &&
            (eventMods & InputEvent.BUTTON3_MASK) == 0) {
            eventMods += InputEvent.BUTTON1_MASK;
        }
        if ((eventMods & InputEvent.BUTTON1_MASK) != 0) {
            anchorPoint = event.getPoint();
            anchorWorldPoint = getWorldPoint(event);
            // Anchor, center and zoom level captured here are the base for every drag step and for
            // cancelAction.
            anchorWorldCenter =
                getGraphWindow().getTransform().getWorldBounds().getCenter();
            initialZoomLevel = getGraphWindow().getZoomLevel();
            zooming = true;
        } else {
            super.onMousePressed(event);
        }
    }

    /**
     * Resets the cursor and ends the zooming operation when the left mouse
     * button is released.
     * 
     * @param  event {@linkplain TSEInputState#onMouseReleased(MouseEvent)}
     */
    public void onMouseReleased(MouseEvent event) {
        setCursor(TSECursorManager.getCursor("InteractiveZoom.32x32",
                                             Cursor.CROSSHAIR_CURSOR));
        int eventMods = event.getModifiers();
        if ((eventMods & InputEvent.BUTTON1_MASK) == 0 &&
            (eventMods & InputEvent.BUTTON2_MASK) == 0 &&
            (eventMods & InputEvent.BUTTON3_MASK) == 0) {
            eventMods += InputEvent.BUTTON1_MASK;
        }
        if ((eventMods & InputEvent.BUTTON1_MASK) != 0) {
            if (zooming) {
                zooming = false;
            }
        } else {
            super.onMouseReleased(event);
        }
        // Restored for every release, whichever button, matching the save done on every press.
        getGraphWindow().setWaitCursorShownOnCanvas(waitCursorShown);
    }

    /** @param  sensitivity {@linkplain #sensitivity} */
    public void setSensitivity(double sensitivity) {
        // No range check is done; zero or a negative value gives infinite or inverted scaling in
        // onMouseDragged.
        this.sensitivity = sensitivity;
    }
}
