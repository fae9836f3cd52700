/*
 * Toggles an edge's visibility on each tick of the owner's Swing timer and repaints the window, so
 * the edge blinks. The owner hides the edge before the first flipFlop call. cleanup restores the
 * edge to visible if the last tick left it hidden.
 */
package com.ralrotro.editor.state;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.graph.TSGraphObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TSELinkNavigationState$BlinkTimerListener implements ActionListener {
    private final TSELinkNavigationState owner;

    private boolean visible;

    private TSEGraphWindow graphWindow;

    private TSEEdge edge;

    public TSELinkNavigationState$BlinkTimerListener(TSELinkNavigationState owner,
            TSEGraphWindow graphWindow, TSGraphObject edge) {
        this.owner = owner;
        visible = true;
        this.graphWindow = graphWindow;
        this.edge = (TSEEdge) edge;
    }

    public void actionPerformed(ActionEvent e) {
        flipFlop();
    }

    public void cleanup() {
        // Flipping only when hidden leaves the edge visible; an unconditional flip would hide a
        // visible edge.
        if (!visible)
            flipFlop();
    }

    public void finalize() {
        cleanup();
    }

    public void flipFlop() {
        visible = !visible;
        edge.setVisible(visible);
        graphWindow.fastRepaint();
    }
}
