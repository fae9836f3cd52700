package com.ralrotro.editor.overview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This listener disposes the overview window when it is being closed.
 * Any other methods in the event are ignored.
 */
class OverviewWindowCloser extends WindowAdapter {
    /**
     * Dialog being attended to.
     */
    TSEOverviewWindow window;

    /**
     * Creates a new listener for closing the specified overview window.
     *
     * @param window      Overview window that will be disposed.
     */
    OverviewWindowCloser(TSEOverviewWindow window) {
        this.window = window;
    }

    /**
     * @see java.awt.event.WindowListener#windowClosing
     */
    public void windowClosing(WindowEvent evt) {
        window.dispose();
    }

}
