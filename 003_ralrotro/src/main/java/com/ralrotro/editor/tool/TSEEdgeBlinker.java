package com.ralrotro.editor.tool;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.graph.TSGraphObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Blinks the edge being focused on.
 */
public class TSEEdgeBlinker implements ActionListener
{
    private final TSELinkNavigationTool tool;

    /**
     * @param tool the owning tool.
     * @param graphWindow the window to repaint.
     * @param object the edge to blink.
     */
    public TSEEdgeBlinker(TSELinkNavigationTool tool, TSEGraphWindow graphWindow, TSGraphObject object)
    {
        // Callers pass a TSEEdge; the cast below throws ClassCastException for any other graph
        // object.
        this.tool = tool;
        // Starts true so the first toggleVisibility hides the edge.
        visible = true;
        this.graphWindow = graphWindow;
        edge = (TSEEdge) object;
    }

    /**
     * Toggles visible.
     * 
     * @param e 
     */
    public void actionPerformed(ActionEvent e)
    {
        // Each timer tick flips the edge once, so one full blink takes two ticks.
        toggleVisibility();
    }

    /**
     * Toggles visibility.
     */
    public void toggleVisibility()
    {
        // Make the edge blink every call.
        visible = !visible;
        edge.setVisible(visible);
        // The edge and its labels are both marked invalid so they repaint together when the edge
        // is shown or hidden.
        graphWindow.addInvalidRegion(edge);
        graphWindow.addInvalidRegion(edge.labels());
        // Repaints with false here, unlike the tool's calls that pass true; fastRepaint then
        // pushes the change at once each tick.
        graphWindow.updateInvalidRegion(false);
        graphWindow.fastRepaint();
    }

    /**
     * Restores visibility.
     */
    public void restoreVisibility()
    {
        // Only toggles when hidden, so calling it twice leaves the edge visible.
        if (!visible)
        {
            toggleVisibility();
        }
    }

    /**
     * Finalize.
     */
    public void finalize()
    {
        // Puts back an edge left hidden when the blinker is collected mid-blink.
        restoreVisibility();
    }

    /**
     * Whether the edge is currently shown.
     */
    private boolean visible;
    /**
     * TSEGraphWindow
     */
    private TSEGraphWindow graphWindow;

    /**
     * TSEEdge
     */
    private TSEEdge edge;
}
