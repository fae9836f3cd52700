package com.ralrotro.editor.event;

import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeListener;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.event.TSEvent;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeListener;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeListener;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeListener;

/**
 * This class provides an adapter that can listen to all kinds of change events
 * supported by the editor. If any of these events occurs, an
 * implementation of the method <tt>anyChange()</tt> is called, whose default
 * implementation is to do nothing.
 */
public class TSEAnyChangeAdapter implements TSGraphChangeListener,
                                            TSDrawingChangeListener,
                                            TSComplexityChangeListener, TSServiceInputChangeListener,
                                            TSConstraintChangeListener, TSESelectionChangeListener,
                                            TSEViewportChangeListener,
                                            TSEPropertyChangeListener,
                                            TSEPreferenceChangeListener,
                                            TSEModeChangeListener
{

    /**
     * Calls the <tt>anyChange()</tt> method with the received event.
     */
    public void graphChanged(TSGraphChangeEvent e)
    {
        // Every listener callback funnels into anyChange, so a subclass that overrides only
        // anyChange sees all ten event kinds through one entry point.
        anyChange(e);
    }

    /**
     * Calls the <tt>anyChange()</tt> method with the received event.
     */
    public void drawingChanged(TSDrawingChangeEvent e)
    {
        // Passes the event through as is; anyChange receives the TSEvent and must check its
        // runtime type if it needs the drawing-specific data.
        anyChange(e);
    }

    /**
     * Calls the <tt>anyChange()</tt> method with the received event.
     */
    public void complexityChanged(TSComplexityChangeEvent e)
    {
        // Complexity events reach anyChange unchanged, with no unpacking of group data.
        anyChange(e);
    }

    /**
     * Calls the <tt>anyChange()</tt> method with the received event.
     */
    public void serviceInputChanged(TSServiceInputChangeEvent e)
    {
        // Service input events take the same route, so overriding serviceInputChanged in a
        // subclass without calling super bypasses anyChange.
        anyChange(e);
    }

    /**
     * Calls the <tt>anyChange()</tt> method with the received event.
     */
    public void constraintChanged(TSConstraintChangeEvent e)
    {
        anyChange(e);
    }

    /**
     * Calls the <tt>anyChange()</tt> method with the received event.
     */
    public void selectionChanged(TSESelectionChangeEvent e)
    {
        // Selection changes also reach anyChange; vetoable selection callbacks are not part of
        // this adapter.
        anyChange(e);
    }

    /**
     * Calls the <tt>anyChange()</tt> method with the received event.
     */
    public void viewportChanged(TSEViewportChangeEvent e)
    {
        anyChange(e);
    }

    /**
     * Calls the <tt>anyChange()</tt> method with the received event.
     */
    public void propertyChanged(TSEPropertyChangeEvent e)
    {
        anyChange(e);
    }

    /**
     * Calls the <tt>anyChange()</tt> method with the received event.
     */
    public void preferenceChanged(TSEPreferenceChangeEvent e)
    {
        anyChange(e);
    }

    /**
     * Calls the <tt>anyChange()</tt> method with the received event.
     */
    public void modeChanged(TSEModeChangeEvent e)
    {
        // Mode changes are the last of the ten listener kinds forwarded to anyChange.
        anyChange(e);
    }

    /**
     * Does nothing. Can be overridden by subclasses.
     */
    public void anyChange(TSEvent e)
    {
        // do nothing by default.
    }

}
