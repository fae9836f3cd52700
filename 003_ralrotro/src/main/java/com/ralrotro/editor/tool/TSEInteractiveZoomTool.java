package com.ralrotro.editor.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.util.LicenseManager;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * A tool that zooms into the content of a window by vertically tracking the
 * drag of the mouse and zooming in proportion to the vertical displacement.
 * This tool has a property "Sensitivity" (in device pixels per zoom factor e)
 * that defines how much dragging, in device pixels, yields a zoom of
 * f(e) = exp(e), i.e. e equals the number of pixels divided by the
 * sensitivity.
 */
public class TSEInteractiveZoomTool extends TSEWindowInputTool
{
    Point startPointDevice;
    TSConstPoint startPointWorld;
    TSConstPoint originalCenter;
    TSRect newCenterRect;
    boolean zoomingActive;
    double originalZoomLevel;
    boolean wasHourGlassShown;

    /**
     * Creates the interactive zoom tool.
     */
    public TSEInteractiveZoomTool()
    {
        LicenseManager.checkFeature(LicenseManager.interactiveZoomFeature);
        setDefaultCursor(TSECursorManager.getCursor("InteractiveZoom.32x32", 1));
        setActionCursor(TSECursorManager.getCursor("InteractiveZoom.32x32", 1));
        // Only the centre of this rectangle is changed during a zoom; its 10 by 10 size stays as
        // it is.
        newCenterRect = new TSRect(-5, -5, 5, 5);
    }

    /**
     * Starts interactive zooming on a left mouse button press.
     *
     * @param e The MouseEvent which triggered this method call.
     */
    @Override
    public void onMousePressed(MouseEvent e)
    {
        // prevents the display of the hour glass cursor:
        wasHourGlassShown = getGraphWindow().isWaitCursorShownOnCanvas();
        // The wait cursor is turned off for the whole drag and turned back on in onMouseReleased.
        getGraphWindow().setWaitCursorShownOnCanvas(false);

        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger())
        {
            setCursor(TSECursorManager.getCursor("InteractiveZooming.32x32", 1));
            startPointDevice = e.getPoint();
            startPointWorld = getWorldPoint(e);
            originalCenter = getGraphWindow().getTransform().getWorldBounds().getCenter();
            originalZoomLevel = getGraphWindow().getZoomLevel();
            zoomingActive = true;
        }
        else
            super.onMousePressed(e);
    }

    /**
     * Zooms the window according to the vertical distance dragged since the
     * mouse press.
     *
     * @param e The MouseEvent which triggered this method call.
     */
    @Override
    public void onMouseDragged(MouseEvent e)
    {
        int mod = e.getModifiers();
        // Some drag events carry no button flags at all; these are treated as left-button drags so
        // the zoom still follows the mouse.
        if ((mod & InputEvent.BUTTON1_MASK) == 0 &&
                        (mod & InputEvent.BUTTON2_MASK) == 0 &&
                        (mod & InputEvent.BUTTON3_MASK) == 0)
        {
            // treats a drag without any button flag as a BUTTON1 drag:
            mod += InputEvent.BUTTON1_MASK;
        }

        if ((mod & InputEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger())
        {
            if (startPointDevice != null)
            {
                // Dragging up makes the exponent positive. With sensitivity 200, a 200-pixel drag
                // up gives f = e, about 2.72, and the zoom level is divided by it.
                double f = Math.exp((double)(startPointDevice.y - e.getY()) / getSensitivity());
                // computes the new zoom level
                double newZoomLevel = originalZoomLevel / f;

                if (newZoomLevel >= getGraphWindow().getMaxZoomLevel())
                {
                    newZoomLevel = getGraphWindow().getMaxZoomLevel();
                }
                else if (newZoomLevel < getGraphWindow().getMinZoomLevel())
                {
                    newZoomLevel = getGraphWindow().getMinZoomLevel();
                }

                int saveContext = getEventManager().getContext();
                getEventManager().setContext(getEventContext());

                getGraphWindow().setZoomLevel(newZoomLevel, true);
                // When clamping leaves the zoom level unchanged, the view is not recentred,
                // because the world point under the cursor would drift.
                if (getGraphWindow().getZoomLevel() != originalZoomLevel)
                {
                    getGraphWindow().setZoomLevel(newZoomLevel, false);

                    // computes the coordinates to center the rect. on:
                    newCenterRect.setCenterX(startPointWorld.getX() - (startPointWorld.getX() - originalCenter.getX()) * f);

                    newCenterRect.setCenterY(startPointWorld.getY() - (startPointWorld.getY() - originalCenter.getY()) * f);

                    // A zoom level equal to originalZoomLevel leaves the view as it is; it is set
                    // once more with the second argument true.
                    getGraphWindow().centerRectInWindow(newCenterRect, true);
                }
                else
                {
                    getGraphWindow().setZoomLevel(newZoomLevel, true);
                }

                // The saved event context is restored so that later operations are not attributed
                // to this tool.
                getEventManager().setContext(saveContext);
            }
        }
    }

    /**
     * Handles the onMouseMoved event. This method is deliberately kept empty.
     *
     * @param e The MouseEvent which triggered this method call.
     */
    @Override
    public void onMouseMoved(MouseEvent e)
    {
        // override deliberately empty
    }

    @Override
    public void onMouseReleased(MouseEvent e)
    {
        // restores the zoom cursor:
        setCursor(TSECursorManager.getCursor("InteractiveZoom.32x32", 1));

        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger())
        {
            if (zoomingActive)
            {
                zoomingActive = false;
            }
        }
        else
            super.onMouseReleased(e);

        // restores the display of the hour glass cursor:
        getGraphWindow().setWaitCursorShownOnCanvas(wasHourGlassShown);
    }

    /**
     * If the canceling action is invoked, the zoom and pan change
     * is discarded and the original zoom setting is restored.
     */
    @Override
    public void cancelAction()
    {
        if (zoomingActive)
        {
            // The original zoom and centre saved on press are restored, which undoes both the zoom
            // and the pan done while dragging.
            getGraphWindow().setZoomLevel(originalZoomLevel, false);
            getGraphWindow().centerPointInWindow(originalCenter, true);

            zoomingActive = false;
        }
    }

    /**
     * Returns the zoom sensitivity of this tool. See description of this
     * class. This method returns the same value as
     * getGraphWindow().getPreferences().getDoubleValue("interactiveZoomSensitivity")
     *
     * @return The current sensitivity.
     */
    public double getSensitivity()
    {
        return getGraphWindow().getPreferences().getDoubleValue("interactiveZoomSensitivity");
    }

    /**
     * Defines the zoom sensitivity for this tool. See description of this
     * class. The new zoom sensitivity must be greater than 0. This method
     * sets the same value as
     * getGraphWindow().getPreferences().setValue("interactiveZoomSensitivity")
     *
     * @param sensitivity The new zoom sensitivity.
     */
    public void setSensitivity(double sensitivity)
    {
        if (sensitivity <= 0)
        {
            // A sensitivity of zero or below is rejected because it is the divisor in the exponent
            // of the zoom factor.
            throw new IllegalArgumentException("Interactive zoom sensitivity has to be greater than 0");
        }

        getGraphWindow().getPreferences().setValue("interactiveZoomSensitivity", sensitivity);
    }

    /**
     * Gets the default sensitivity for this tool.
     * The default sensitivity is 200.
     *
     * @return The default sensitivity.
     */
    public double getDefaultSensitivity()
    {
        return 200;
    }

    /**
     * Returns the event context of this tool.
     */
    public int getEventContext()
    {
        return 11;
    }

}
