package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEFontChooser;
import com.ralrotro.editor.TSEResourceBundleWrapper;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default table cell editor to edit fonts. The editor shows a font renderer in
 * the cell; releasing the mouse on it pops up a font chooser dialog.
 */
public class TSEFontEditor extends DefaultCellEditor implements MouseListener
{
    // Instance Variables
    /**
     * The current instance of font.
     */
    TSEFont font;

    /**
     * The current instance of the font renderer that this editor also manages.
     */
    DefaultTableCellRenderer renderer;

    /**
     * The component to parent the font chooser.
     */
    Component parentComponent;


    public TSEFontEditor()
    {
        super(new JTextField());
        // Releasing the mouse on the renderer opens the font dialog; see mouseReleased.
        renderer = new TSEFontRenderer();
        renderer.addMouseListener(this);
    }


    ////////////////////////////////////////////////////////////////////////
    // Editor methods

    /**
     * Gets the editor value already converted to an object to be stored in the
     * table. In this case, it is simply a TSEFont instance.
     */
    public Object getCellEditorValue()
    {
        return font;
    }


    /**
     * This method is called to prepare the editor component before it is
     * displayed in the table.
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
        // The value is kept as is. A null value is allowed, and the chooser then opens with no
        // initial font.
        font = (TSEFont) value;
        if (table instanceof TSEInspectorTable)
        {
            // The dialog is parented to the root pane of the inspector's window. Other tables get
            // a null parent.
            parentComponent = SwingUtilities
                    .getRootPane(((TSEInspectorTable) table).getInspector()
                            .getParentWindow());
        }
        else
        {
            parentComponent = null;
        }
        // The renderer, with focus set to true, serves as the editing component, so the cell keeps
        // showing the font while editing.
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
     * Fired when the mouse is released on the renderer component.
     * 
     * @param e
     *            information about the mouse event.
     */
    public void mouseReleased(MouseEvent e)
    {
        if (e.getSource() == renderer)
        {
            Font awtFont = null;
            if (font != null)
            {
                awtFont = font.getFont();
            }
            // The dialog returns its result directly, and null is treated as cancel. A chosen font
            // is wrapped in a new TSEFont, so the incoming value object is not altered.
            awtFont = TSEFontChooser.showDialog(parentComponent,
                    TSEResourceBundleWrapper.getSystemLabelBundle()
                            .getStringSafely("Choose_Font"), awtFont);
            if (awtFont != null)
            {
                font = new TSEFont(awtFont);
                stopCellEditing();
            }
            else
            {
                cancelCellEditing();
            }
        }
    }
}
