/*
 * Scrolls the graph window one step per timer tick along the owner's pathPoints, a flat array of
 * device x,y pairs. Each step scrolls by the difference between the current pair and the next one.
 * The timer stops itself once no next pair remains.
 */
package com.ralrotro.editor.state;

import com.ralrotro.editor.TSEGraphWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class TSELinkNavigationState$ScrollTimerListener implements ActionListener {
    private final TSELinkNavigationState owner;

    int pointIndex;

    TSEGraphWindow graphWindow;

    public TSELinkNavigationState$ScrollTimerListener(TSELinkNavigationState owner,
            TSEGraphWindow graphWindow) {
        this.owner = owner;
        pointIndex = 0;
        this.graphWindow = graphWindow;
    }

    public void actionPerformed(ActionEvent e) {
        // Each step reads four values starting at pointIndex. For example, 10 entries (5 points)
        // give 4 scrolls, at indexes 0, 2, 4 and 6.
        if (pointIndex < owner.pathPoints.length - 3) {
            int oldX = owner.pathPoints[pointIndex];
            int oldY = owner.pathPoints[pointIndex + 1];
            int x = owner.pathPoints[pointIndex + 2];
            int y = owner.pathPoints[pointIndex + 3];

            graphWindow.scrollBy(x - oldX, y - oldY, true);

            pointIndex += 2;
        } else {
            ((Timer) e.getSource()).stop();
        }
    }
}
