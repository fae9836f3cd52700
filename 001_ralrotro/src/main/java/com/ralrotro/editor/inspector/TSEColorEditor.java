package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEResourceBundleWrapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default table cell editor to edit colors. The editor shows a color renderer
 * in the cell; releasing the mouse on it opens a modal color chooser dialog.
 * If OK is clicked in the dialog, the chosen color becomes the editor value
 * and editing stops; otherwise editing is cancelled.
 */
public class TSEColorEditor extends DefaultCellEditor implements
        ActionListener, MouseListener
{
    // Instance Variables
    /**
     * Color chooser that this editor manages.
     */
    JColorChooser colorChooser;

    /**
     * The current instance of color.
     */
    TSEColor color;

    /**
     * The color renderer this editor also manages.
     */
    DefaultTableCellRenderer renderer;

    /**
     * The component to parent the color chooser.
     */
    Component parentComponent;


    /**
     * Default constructor.
     */
    public TSEColorEditor()
    {
        // The text field is only what the superclass requires. The component this editor returns
        // for editing is the renderer.
        super(new JTextField());

        // Provide the chooser's sample text if the look and feel has none.
        if (UIManager.getString("ColorChooser.sampleText") == null)
        {
            // UIManager.put changes the application-wide default, so every color chooser created
            // afterwards uses this text.
            UIManager.put("ColorChooser.sampleText",
                    TSEResourceBundleWrapper.getSystemLabelBundle()
                            .getStringSafely("Sample_Text__Sample_Text"));
        }

        colorChooser = new JColorChooser();
        renderer = new TSEColorRenderer();
        // Releasing the mouse on the renderer is what opens the dialog; see mouseReleased.
        renderer.addMouseListener(this);
    }


    ////////////////////////////////////////////////////////////////////////
    // ActionListener methods

    /**
     * This message is broadcast as a notification to listeners registered with
     * the editor. If the user clicked ok in the dialog, the editor stops
     * editing and the color value is remembered for later use.
     * 
     * @param e
     *            the source of the notifying message (a color chooser dialog).
     */
    public void actionPerformed(ActionEvent e)
    {
        // The dialog made in mouseReleased uses this editor as both the OK and the Cancel
        // listener. Any command other than OK therefore cancels editing.
        if (e.getActionCommand() == "OK")
        {
            // A new TSEColor wraps the chosen color, so the TSEColor that came in as the cell
            // value is not altered here.
            color = new TSEColor(colorChooser.getColor());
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
     * table. In this case, it's simply a TSEColor instance.
     */
    public Object getCellEditorValue()
    {
        return color;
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
        // Set the current color.
        color = (TSEColor) value;
        // A null value, or a TSEColor without a color, starts the chooser at white.
        if ((color != null) && (color.getColor() != null))
        {
            colorChooser.setColor(color.getColor());
        }
        else
        {
            colorChooser.setColor(Color.white);
        }

        // Set the parent component of the color chooser.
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
        // showing the color while editing.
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
            // The dialog is modal, so show() blocks until OK or Cancel. By the time it returns,
            // actionPerformed has already stopped or cancelled editing.
            JColorChooser.createDialog(
                    parentComponent,
                    TSEResourceBundleWrapper.getSystemLabelBundle()
                            .getStringSafely("Choose_Color"), true,
                    colorChooser, this, this).show();
        }
    }
}
