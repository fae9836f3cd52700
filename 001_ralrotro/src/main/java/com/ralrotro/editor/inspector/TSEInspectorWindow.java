package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEDockableDialog;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 *
 *  Implements a dockable dialog that shows the table and combo box of a
 *  TSEInspector.
 */
public class TSEInspectorWindow extends TSEDockableDialog
{
    /**
     * Inspector whose GUI will be shown in this window.
     */
    private TSEInspector inspector;
    
    /**
     * Default width for the inspector window.
     */
    public static int WIDTH = 250;
    
    /**
     * Default height for the inspector window.
     */
    public static int HEIGHT = 350;


    /**
     * Creates a dialog with the specified title and with the specified
     * <code>Frame</code> as its owner.
     *
     * @param owner         The <code>Frame</code> from which the dialog
     *                      is displayed.
     * @param dialogTitle   Title of the dialog.
     * @param inspector     Inspector to display in this window.
     */
    public TSEInspectorWindow(
        Frame owner, String dialogTitle, TSEInspector inspector)
    {
        // The superclass is constructed before the null check, so a null inspector still builds
        // the dialog before the exception is thrown.
        super(owner, dialogTitle);

        if (inspector == null)
        {
            throw new IllegalArgumentException();
        }
        
        this.inspector = inspector;

        // Size the window to its default dimensions.
        setBounds(0, 0, getDefaultWidth(), getDefaultHeight());

        // Creates the scrollpane and tool bar that will go into this window.
        JScrollPane inspectorScrollPane =
            new JScrollPane(this.inspector.getTable());
        JToolBar inspectorToolBar = new JToolBar();

        // The font is set on the shared table itself, so it also affects any other view of the
        // same table.
        this.inspector.getTable().setFont(getDefaultFont());

        inspectorToolBar.setFloatable(false);
        inspectorToolBar.add(this.inspector.getComboBox());

        // Add the tool bar and scrollpane to this dialog.
        getContentPane().setLayout ( new BorderLayout() );
        getContentPane().add(inspectorToolBar, BorderLayout.NORTH);
        getContentPane().add(inspectorScrollPane, BorderLayout.CENTER);

        // Update the viewport background with the color used by the table.
        inspectorScrollPane.getViewport().setBackground(
            this.inspector.getTable().getBackground());

        // Hiding, rather than disposing, keeps the window and the inspector's components available
        // to show again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }


    /**
     * Returns the font used by the inspector table.
     */
    public Font getDefaultFont()
    {
        // A new Font is created on each call.
        return new Font("Dialog", Font.PLAIN, 10);
    }


    /**
     * Returns the default height of this window.
     */
    public int getDefaultHeight()
    {
        return HEIGHT;
    }


    /**
     * Returns the default width of this window.
     */
    public int getDefaultWidth()
    {
        return WIDTH;
    }

    
    /**
     * Returns the inspector that is shown in this dialog.
     */
    public TSEInspector getInspector()
    {
        return inspector;
    }


    /**
     * @see java.awt.Component#isFocusTraversable()
     */
    public boolean isFocusTraversable()
    {
        // The dialog itself is kept out of the focus cycle, so focus goes to the table and combo
        // box.
        return false;
    }


}
