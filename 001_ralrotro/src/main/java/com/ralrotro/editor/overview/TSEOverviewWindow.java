package com.ralrotro.editor.overview;

import com.ralrotro.editor.TSEDockableDialog;
import com.ralrotro.editor.TSEGraphWindow;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;

/**
 * This class represents a stand-alone dialog used to display a <code>TSEOverviewComponent</code>.
 * This gives the overview its own frame and the ability to be a docked control.
 */
public class TSEOverviewWindow extends TSEDockableDialog {
    public static final int WIDTH = 200;
    public static final int HEIGHT = 200;
    transient TSEOverviewComponent overviewComponent;

    /**
     * Creates a new overview window.
     *
     * @param owner  <code>Frame</code> that is around this window
     * @param title  <code>String</code> title of this window
     * @param window <code>TSEGraphWindow</code> that this window is the
     *               overview for
     */
    public TSEOverviewWindow(Frame owner, String title, TSEGraphWindow window) {
        // Each window built this way owns a new overview component tied to the given graph window.
        this(owner, title, new TSEOverviewComponent(window));
    }

    /**
     * Creates a new overview window holding the given overview component.
     *
     * @param owner             <code>Frame</code> that is around this window
     * @param title             <code>String</code> title of this window
     * @param overviewComponent <code>TSEOverviewComponent</code> this
     *                          window holds
     */
    public TSEOverviewWindow(Frame owner, String title, TSEOverviewComponent overviewComponent) {
        super(owner, title);
        this.overviewComponent = overviewComponent;
        getContentPane().add(this.overviewComponent, BorderLayout.CENTER);
        // The closer disposes this window when it receives WINDOW_CLOSING.
        addWindowListener(new OverviewWindowCloser(this));
    }

    /**
     * @see TSEDockableDialog#close
     */
    public void close() {
        // Sends WINDOW_CLOSING through the normal event path so the registered closer disposes the
        // window, as a user close would.
        processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Gets the overview component managed by this window.
     *
     * @return <code>TSEOverviewComponent</code> held by this window
     */
    public TSEOverviewComponent getOverviewComponent() {
        return overviewComponent;
    }

    /**
     * This utility returns <i>false</i>.
     *
     * @see java.awt.Component#isFocusTraversable
     */
    public boolean isFocusTraversable() {
        return false;
    }

    public void dispose() {
        // Detaches the overview from its target graph window before disposal, so the target stops
        // notifying it of graph changes.
        getOverviewComponent().setGraphWindow(null);
        super.dispose();
    }

    /**
     * @see java.awt.Component#setVisible
     */
    public void setVisible(boolean b) {
        // Does nothing when the visibility already matches, so showing an already shown window
        // does not refit it.
        if (b == isVisible()) {
            return;
        } else if (b) {
            if (overviewComponent != null) {
                // The overview is refitted before it becomes visible, so it shows the current
                // graph at once.
                overviewComponent.fitInWindow(true);
            }
        }
        super.setVisible(b);
    }
}
