package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEDockableDialog;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * The property inspector window that opens up to display all the properties of a particular
 * type of object.
 */

public class TSEInspectorWindow
        extends TSEDockableDialog {

    private TSEInspector inspector;

    public static int WIDTH = 270;
    public static int HEIGHT = 410;

    public TSEInspectorWindow(
            Frame parent,
            String title,
                TSEInspector inspector
    ) {

        // The superclass is constructed before the argument check, so a dialog is created even
        // when the inspector is null.
        super(parent, title);

        if (inspector == null) {
            throw new IllegalArgumentException();
        }

        this.inspector = inspector;

        // The window is placed at the screen origin with the overridable default size, 270 by 410
        // unless WIDTH, HEIGHT or the getters are changed.
        this.setBounds(0, 0, getDefaultWidth(), getDefaultHeight());

        JScrollPane pane = new JScrollPane(this.inspector.getTable());
        JToolBar bar = new JToolBar();

        getInspector().getTable().setFont(getDefaultFont());

        bar.setFloatable(false);
        bar.add(this.getInspector().getComboBox());

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(bar, BorderLayout.NORTH);
        this.getContentPane().add(pane, BorderLayout.CENTER);

        // The viewport takes the table background so the empty area below the last row matches the
        // rows.
        pane.getViewport().setBackground(getInspector().getTable().getBackground());

        // by default, hide the window when close is clicked.

        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

    }

    /**
     * Get the default font of the inspector table.
     */
    public Font getDefaultFont() {
        return new Font("Dialog", Font.PLAIN, 10);
    }

    public void setFont(Font font) {
        super.setFont(font);
        // The table font is kept in step with the window font; the table passes it on to its
        // renderers and editors.
        this.getInspector().getTable().setFont(font);
    }

    /**
     * Get the default width of the window.  Can be changed if necessary.
     */
    public int getDefaultWidth() {
        return WIDTH;
    }

    /**
     * Get the default height of the window.  Can be changed if necessary.
     */
    public int getDefaultHeight() {
        return HEIGHT;
    }

    /**
     * The window itself is skipped in focus traversal.
     */
    public boolean isFocusTraversable() {
        return false;
    }

    public TSEInspector getInspector() {
        return inspector;
    }

} // class TSEInspectorWindow
