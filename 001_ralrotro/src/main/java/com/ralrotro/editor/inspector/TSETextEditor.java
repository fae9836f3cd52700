/*
 * Table cell editor for text that edits single-line values in place and routes multi-line values
 * through a modal dialog. For a value containing a newline, it returns a TSETextRenderer component
 * (first line plus suffix) instead of a text field and keeps the full text in editedText;
 * releasing the mouse on that component opens the dialog. A shift-click in the in-place field
 * opens the same dialog with the field's text. When editedText is set, it overrides the field's
 * text as the editor's value. OK in the dialog stops editing with the dialog text, and Cancel
 * cancels editing.
 */
package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEResourceBundleWrapper;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

public class TSETextEditor extends DefaultCellEditor implements MouseListener
{
    String dialogTitle;
    /**
     * Field initializers run after the super constructor, so this is the JTextField passed to
     * DefaultCellEditor in the constructor.
     */
    JTextField textField = (JTextField) getComponent();
    JTextArea textArea;
    JScrollPane scrollPane;
    Component dialogParent;
    String editedText;
    DefaultTableCellRenderer multilineRenderer;

    public TSETextEditor()
    {
        super(new JTextField());

        textField.addMouseListener(this);

        textArea = new JTextArea(5, 20);
        scrollPane = new JScrollPane(textArea);

        multilineRenderer = new TSETextRenderer();
        // The editor listens to the multi-line renderer component so that a mouse release on it
        // can open the dialog.
        multilineRenderer.addMouseListener(this);
    }

    public Object getCellEditorValue()
    {
        // Non-null only for a multi-line value or a dialog edit; the single-line path resets it so
        // the field's text is used.
        if(editedText != null)
            return editedText;
        else
            return super.getCellEditorValue();
    }

    protected String getDialogTitle()
    {
        // Looked up once from the system label bundle and cached.
        if(dialogTitle == null)
        {
            dialogTitle = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Enter_Text_Here");
        }
        return dialogTitle;
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column)
    {
        if(value != null)
        {
            String realValue = value.toString();
            if(realValue.indexOf('\n') != -1)
            {
                // This value is multi-line, so don't show the default cell editor
                editedText = realValue;
                return multilineRenderer.getTableCellRendererComponent(table,
                    value,
                    isSelected,
                    true,
                    row,
                    column);
            }
        }
        if(table instanceof TSEInspectorTable)
        {
            TSEInspectorTable inspectorTable = (TSEInspectorTable) table;
            // The dialog is parented to the root pane of the inspector's window; for other tables
            // it has no parent.
            dialogParent = SwingUtilities.getRootPane(inspectorTable.getInspector().getParentWindow());
        }
        else
            dialogParent = null;
        // Cleared so that text left from an earlier multi-line edit does not replace this field's
        // text in getCellEditorValue.
        editedText = null;
        return super.getTableCellEditorComponent(
            table, value,
            isSelected,
            row,
            column);
    }

    public void mouseClicked(MouseEvent event)
    {
        if(event.getSource() == textField)
        {
            // Only a shift-click opens the dialog; plain clicks edit in place.
            if(event.isShiftDown())
            {
                editedText = textField.getText();
                if(showDialog())
                    stopCellEditing();
                else
                    cancelCellEditing();
            }
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent event)
    {
        if(event.getSource() == multilineRenderer)
        {
            // This should only happen when the rendered text is multi-line
            if(editedText != null)
            {
                if(showDialog())
                    stopCellEditing();
                else
                    cancelCellEditing();
            }
        }
    }

    protected boolean showDialog()
    {
        textArea.setText(editedText);
        // On OK, the area's text becomes the edited value; on Cancel, editedText keeps what it
        // held before.
        if(JOptionPane.showConfirmDialog(dialogParent, scrollPane, getDialogTitle(),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
        {
            editedText = textArea.getText();
            return true;
        }
        return false;
    }
}
