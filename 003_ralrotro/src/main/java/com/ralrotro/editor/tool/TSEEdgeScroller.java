package com.ralrotro.editor.tool;

import com.ralrotro.editor.TSEGraphWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * The Edge Scroller moves the graph to focus on a particular edge.
 */
public class TSEEdgeScroller implements ActionListener
{
    private final TSELinkNavigationTool tool;
    /**
     * @param tool the owning tool.
     * @param graphWindow the window to scroll.
     */
    public TSEEdgeScroller(TSELinkNavigationTool tool, TSEGraphWindow graphWindow)
    {
        this.tool = tool;
        // wayPoints holds x,y pairs, and the index points at the x of the current pair.
        waypointIndex = 0;
        this.graphWindow = graphWindow;
    }

    /**
     * Scrolls to the next way point on each timer tick and stops the timer at
     * the end.
     * 
     * @param e <code>ActionEvent</code> the <code>ActionEvent</code> the
     * action.
     */
    public void actionPerformed(ActionEvent e)
    {
        // A step needs the current pair and the next pair, four ints in all; once fewer than four
        // remain the scroll is over.
        if (waypointIndex < tool.wayPoints.length - 3)
        {
            int x1 = tool.wayPoints[waypointIndex];
            int y1 = tool.wayPoints[waypointIndex + 1];
            int x2 = tool.wayPoints[waypointIndex + 2];
            int y2 = tool.wayPoints[waypointIndex + 3];

            // Scrolling runs under the tool's event context, and the old context is put back
            // afterward so other listeners see no change.
            int originalContext = tool.getEventManager().getContext();
            tool.getEventManager().setContext(tool.getEventContext());   
            graphWindow.scrollBy(x2 - x1, y2 - y1, true);
            tool.getEventManager().setContext(originalContext); 

            // Moves one pair forward. Three points (six ints) give scrolls at index 0 and 2. At 4
            // the test fails and the timer stops on the third tick.
            waypointIndex += 2;
        }
        else
        {
            // The event source must be the Timer; any other source throws ClassCastException.
            Timer timer = (Timer) e.getSource();
            timer.stop();
            // Clearing wayPoints here ends scrollingInProgress without going through
            // stopScrolling, so the tool keeps its now-stopped timer reference.
            tool.wayPoints = null;
        }
    }

    /**
     * Index of the current way point.
     */
    int waypointIndex;
    /**
     * Window scrolling on.
     */
    TSEGraphWindow graphWindow;
}
