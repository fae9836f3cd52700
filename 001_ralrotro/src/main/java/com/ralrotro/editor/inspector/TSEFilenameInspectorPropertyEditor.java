package com.ralrotro.editor.inspector;

import com.ralrotro.util.TSFileChooser;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This is the cell editor used by TSEFilenameInspectorProperty to allow the
 * user to choose a filename.
 */
public class TSEFilenameInspectorPropertyEditor extends DefaultCellEditor
        implements ActionListener, MouseListener
{
    // Instance Variables
    /**
     * File chooser that we use to select a file. It is not created in an
     * applet.
     */
    TSFileChooser fileChooser;

    /**
     * The path of the selected file, if any.
     */
    String selectedPath;

    /**
     * The text renderer that this editor also manages.
     */
    DefaultTableCellRenderer renderer;

    /**
     * The component to parent the file chooser.
     */
    Component parentComponent;


    protected TSEFilenameInspectorPropertyEditor()
    {
        super(new JTextField());
        // No chooser exists in an applet. Every later use checks for null, and the editor then
        // only shows the renderer.
        if (!TSSystem.isApplet())
        {
            fileChooser = new TSFileChooser();
            // The chooser reports approve and cancel to actionPerformed.
            fileChooser.addActionListener(this);
        }
        renderer = new TSETextRenderer();
        renderer.addMouseListener(this);
    }


    ////////////////////////////////////////////////////////////////////////
    // ActionListener methods

    /**
     * This message is broadcast as a notification to listeners registered with
     * the editor. If the user clicked OK in the file choser dialog, the editor
     * stops editing and the file name string is remembered for later use.
     * 
     * @param e
     *            the source of the notifying message (the file chooser).
     */
    public void actionPerformed(ActionEvent e)
    {
        // Only the approve command keeps a selection. Cancel, any other command, or a missing
        // chooser cancels editing.
        if ((fileChooser != null)
                && (e.getActionCommand().equals("ApproveSelection")))
        {
            selectedPath = fileChooser.getSelectedFile().getPath();
            stopCellEditing();
        }
        else
        {
            cancelCellEditing();
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // Editor methods

    /**
     * Gets the editor value already converted to an object to be stored in the
     * table. In this case, it's simply a String instance that holds the file
     * name.
     */
    public Object getCellEditorValue()
    {
        return selectedPath;
    }


    /**
     * This method is called to prepare the editor component before it is
     * displayed in the table. During preparation, it also updates the file
     * chooser.
     * 
     * @param table
     *            the table that this editor component is to be used in.
     * @param value
     *            the data value currently at the corresponding cell.
     * @param isSelected
     *            whether or not the cell is currently selected.
     * @param row
     *            the row of the cell to be edited.
     * @param column
     *            the column in which the cell being edited resides.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
    {
        if (fileChooser != null)
        {
            // Seeding selectedPath with the cell value keeps the old path as the editor value
            // until a file is approved.
            selectedPath = (String) value;
            // The chooser is reused across rows, so the previous property's filters are cleared
            // first.
            fileChooser.resetChoosableFileFilters();

            if (table instanceof TSEInspectorTable)
            {
                TSEInspectorProperty p = ((TSEInspectorTable) table)
                        .getProperty(row);
                if (p instanceof TSEFilenameInspectorProperty)
                {
                    TSIterator it = ((TSEFilenameInspectorProperty) p).getFilters()
                            .iterator();
                    boolean first = true;
                    while (it.hasNext())
                    {
                        // The accept-all filter is removed only when the property has at least one
                        // filter. A property with no filters keeps it as the only choice.
                        if (first)
                        {
                            fileChooser
                                    .removeChoosableFileFilter(fileChooser
                                            .getAcceptAllFileFilter());
                            first = false;
                        }
                        fileChooser.addChoosableFileFilter((FileFilter) it
                                .next());
                    }
                }
                // Here the window itself parents the chooser. Other tables get a null parent.
                parentComponent = ((TSEInspectorTable) table).getInspector()
                        .getParentWindow();
            }
            else
            {
                parentComponent = null;
            }

            // A null path clears the selection, so a file chosen for another row does not carry
            // over.
            if (selectedPath != null)
            {
                fileChooser.setSelectedFileAndFilter(new File(selectedPath));
            }
            else
            {
                fileChooser.setSelectedFile(null);
            }
        }
        // The renderer, with focus set to true, serves as the editing component.
        return renderer.getTableCellRendererComponent(table, value, isSelected,
                true, row, column);
    }

    ////////////////////////////////////////////////////////////////////////
    // MouseListener methods

    /**
     * Required method stub for implementing interface MouseListener.
     * 
     * @param e
     *            information about the mouse event.
     */
    public void mouseClicked(MouseEvent e)
    {
    }


    /**
     * Required method stub for implementing interface MouseListener.
     * 
     * @param e
     *            information about the mouse event.
     */
    public void mouseEntered(MouseEvent e)
    {
    }


    /**
     * Required method stub for implementing interface MouseListener.
     * 
     * @param e
     *            information about the mouse event.
     */
    public void mouseExited(MouseEvent e)
    {
    }


    /**
     * Required method stub for implementing interface MouseListener.
     * 
     * @param e
     *            information about the mouse event.
     */
    public void mousePressed(MouseEvent e)
    {
    }


    /**
     * Fired when the mouse is released on the renderer component. Open the
     * filechooser and ask for a file to be chosen.
     * 
     * @param e
     *            information about the mouse event.
     */
    public void mouseReleased(MouseEvent e)
    {
        if ((fileChooser != null) && (e.getSource() == renderer))
        {
            // The result of showOpenDialog is not used here. The outcome arrives through
            // actionPerformed, because this editor is registered as the chooser's action listener.
            fileChooser.showOpenDialog(parentComponent);
        }
    }
}
