package com.ralrotro.editor.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.util.LicenseManager;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * A tool that scrolls the content of a window by dynamically tracking the
 * drag of the mouse. This tool has a property "Sensitivity" (in scrolled
 * pixels per dragged pixel).
 */
public class TSEPanTool extends TSEWindowInputTool
{

    /**
     * Sensitivity bounds are exclusive, so 0 and 1000 themselves are rejected.
     */
    protected double MIN_PAN_MAGNIFIER = 0.0;

    protected double MAX_PAN_MAGNIFIER = 1000;

    protected TSEGraphWindow graphWindow;

    protected TSTransform transform;

    TSPoint devStartPoint;

    TSConstPoint currentPoint;

    boolean panning;

    double totalScrollX;

    double totalScrollY;

    boolean busyCursorShown;

    /**
     * Creates the pan tool with its default parameter values.
     */
    public TSEPanTool()
    {
        LicenseManager.checkFeature(LicenseManager.panToolFeature);
        setDefaultCursor(TSECursorManager.getCursor("Pan.32x32", 12));
        setActionCursor(TSECursorManager.getCursor("Panning.32x32", 12));
        devStartPoint = new TSPoint();
        // This may be null while the tool is not yet attached to a window; resetTool fills it in
        // later.
        graphWindow = getGraphWindow();
        transform = null;
        panning = false;
    }

    /**
     * Resets this tool to its pre-initialized state, preparing it for re-use.
     */
    public void resetTool()
    {
        if (graphWindow == null)
            graphWindow = getGraphWindow();
        // The transform is cached once from the window, so it must be set up before onMouseDragged
        // reads it.
        if (transform == null)
            transform = graphWindow.getTransform();
        totalScrollX = totalScrollY = 0.0;
        super.resetTool();
    }

    /**
     * Initiates a panning action.
     *
     * @param e The MouseEvent which triggered this method call.
     */
    public void onMousePressed(MouseEvent e)
    {
        // saves the display of the busy cursor:
        busyCursorShown = graphWindow.isWaitCursorShownOnCanvas();

        // prevents the display of the busy cursor:
        graphWindow.setWaitCursorShownOnCanvas(false);

        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger())
        {
            setCursor(getActionCursor());
            currentPoint = getWorldPoint(e);
            devStartPoint.setLocation(e.getX(), e.getY());
            panning = true;
            totalScrollX = totalScrollY = 0.0;
        }
        else
            super.onMousePressed(e);
    }

    /**
     * Scrolls the window.
     *
     * @param e The MouseEvent which triggered this method call.
     */
    public void onMouseDragged(MouseEvent e)
    {
        if (panning)
        {
            currentPoint = getWorldPoint(e);
            // When the pointer leaves the visible world area, the anchor moves to it without
            // scrolling, so the view does not jump when it comes back.
            if (!transform.getWorldBounds().contains(currentPoint))
            {
                devStartPoint.setLocation(e.getX(), e.getY());
                return;
            }

            // The deltas are measured from the last event rather than from the press, because the
            // anchor is moved after every step.
            double dx = e.getX() - devStartPoint.getX();
            double dy = e.getY() - devStartPoint.getY();
            pan(dx, dy);

            // The total stored is the unscaled pixel drag; cancelAction passes it back through
            // pan, so the same sensitivity scaling applies to the undo.
            totalScrollX += dx;
            totalScrollY += dy;

            devStartPoint.setLocation(e.getX(), e.getY());
        }
    }

    /**
     * Terminates the panning action initiated on mouse press.
     *
     * @param e The MouseEvent which triggered this method call.
     */
    public void onMouseReleased(MouseEvent e)
    {
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger())
        {
            if (panning)
            {
                panning = false;
                setCursor(getDefaultCursor());
            }
            totalScrollX = totalScrollY = 0.0;
        }
        else
            super.onMouseReleased(e);

        // restores the display of the busy cursor:
        graphWindow.setWaitCursorShownOnCanvas(busyCursorShown);
    }

    /**
     * Handles the onMouseMoved event. This method is deliberately kept empty.
     * 
     * @param  e The MouseEvent which triggered this method call.
     */
    public void onMouseMoved(MouseEvent e)
    {
        // override deliberately empty
    }

    /**
     * Cancels the current panning action, scrolling back by the distance
     * panned so far.
     */
    public void cancelAction()
    {
        if (panning)
        {
            // Panning back by the negated total undoes the drag, assuming the sensitivity has not
            // changed meanwhile.
            pan(-totalScrollX, -totalScrollY);
            panning = false;
        }
        if (graphWindow != null)
            graphWindow.fastRepaint();
    }

    /**
     * Returns the sensitivity value, i.e. the scrolled distance corresponds to the current sensitivity times the pan distance in pixels.
     * <p>Can also be defined via Preferences on the graphWindow.</p>
     *
     * @return The current sensitivity value.
     */
    public double getProportionalPanOffset()
    {
        return getProportionalSensitivity();
    }

    /**
     * Sets the sensitivity value, i.e. the scrolled distance per dragged pixel.
     * The value must lie strictly between MIN_PAN_MAGNIFIER and MAX_PAN_MAGNIFIER.
     * <p>Can also be defined via GraphWindow's Preferences. </p>
     *
     * @param offset The desired sensitivity. This value must be between MIN_PAN_MAGNIFIER and MAX_PAN_MAGNIFIER.
     */
    public void setProportionalPanOffset(double offset)
    {
        setProportionalSensitivity(offset);
    }

    /**
     * Returns the sensitivity of this pan tool: the scrolled distance per
     * dragged pixel.
     *
     * @return The current sensitivity.
     */
    public double getProportionalSensitivity()
    {
        // This throws a NullPointerException if the preference is not set, and a
        // ClassCastException if its value is not a Double.
        return ((Double)getGraphWindow().getPreferences().getValue("panningSensitivity")).doubleValue();
    }

    /**
     * Defines the sensitivity value (between MIN_PAN_MAGNIFIER and
     * MAX_PAN_MAGNIFIER, exclusive).
     *
     * @param sensitivity The desired sensitivity.
     */
    public void setProportionalSensitivity(double sensitivity)
    {
        // Values outside the open range are ignored without an error.
        if (sensitivity > MIN_PAN_MAGNIFIER && sensitivity < MAX_PAN_MAGNIFIER)
            getGraphWindow().getPreferences().setValue("panningSensitivity", sensitivity);
    }

    /**
     * Gets the default sensitivity value.
     *
     * @return The default sensitivity.
     */
    public double getDefaultProportionalPanOffset()
    {
        return 1.0;
    }

    /**
     * Gets the default sensitivity value.
     *
     * @return The default sensitivity.
     */
    public double getDefaultProportionalSensitivity()
    {
        return 1.0;
    }

    /**
     * Pans in the specified direction by the given offsets, modifies by the
     * current setting of the proportional sensitivity.
     *
     * @param dx The offset in the x-dimension.
     * @param dy The offset in the y-dimension.
     */
    public void pan(double dx, double dy)
    {
        int saveContext = getEventManager().getContext();

        getEventManager().setContext(getEventContext());
        // The scroll goes against the drag, so the content moves with the mouse; each amount is
        // cut to an int, which drops fractional pixels.
        graphWindow.scrollBy((int)(-dx * getProportionalSensitivity()), (int)(-dy * getProportionalSensitivity()), true);
        getEventManager().setContext(saveContext);
    }

    /**
     * Returns the event context of this tool.
     */
    public int getEventContext()
    {
        return 13;
    }

}
