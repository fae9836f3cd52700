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

/**
 * A simple editor for table cells that provides a text area for multi-line
 * strings.
 *
 * @see TSETextRenderer
 */
public class TSETextEditor
         extends DefaultCellEditor
      implements MouseListener
{
   // Instance Fields
   // ---------------------------------------------------------------------------
   
   /**
    * The scroll pane holding the text area shown in the dialog.
    */
   JScrollPane scrollPane;
   /**
    * The text area.
    */
   JTextArea textArea;
   /**
    * The dialog title.
    */
   String dialogTitle;
   
   
   // This class' fields
   // ----------------------------------------------------------------------------
   
   /**
    * The editor's text field, used to capture mouse clicks. The shift-click
    * invokes the text dialog.
    */
   JTextField textField;
   
   // ----------------------------------------------------------------------------
   
   /**
    * Temporarily stores the internal text value.
    */
   String text;
   /**
    * <code>true</code> once the dialog has been shown for the current edit.
    */
   boolean dialogShown;
   /**
    * The parent of the dialog: the root pane of the inspector's parent window
    * when editing an inspector table, <code>null</code> otherwise.
    */
   Component parentComponent;
   /**
    * This label is used as an indication of further editing possibilities. A
    * mouse click on this component triggers the actual editing.
    */
   DefaultTableCellRenderer dummyRenderer;
   
   // ----------------------------------------------------------------------------
   // Constructor
   // ----------------------------------------------------------------------------
   /**
    * Constructs a TSETextEditor.
    */
   public TSETextEditor()
   {
      // The text field is created here so that getComponent() returns it; the cast below depends
      // on the delegate component being a JTextField.
      super(new JTextField());
      
      // events on the text field are handled by this editor
      this.textField = (JTextField) getComponent();
      this.textField.addMouseListener(this);
      
      // a JTextArea with 5 rows and 20 columns for multiple lines
      this.textArea = new JTextArea(5, 20);
      
      // create a scroller for the textArea to allow scrolling
      this.scrollPane = new JScrollPane(this.textArea);
      
      // Multi-line values are shown through this renderer rather than the text field, so it needs
      // its own mouse listener to open the dialog on release.
      this.dummyRenderer = new TSETextRenderer();
      this.dummyRenderer.addMouseListener(this);
   }
   
   // ----------------------------------------------------------------------------
   // Internal Methods
   protected boolean showDialog()
   {
      // The text area is refilled from text on every call, so text must be set before the dialog
      // is shown or the previous edit's contents reappear.
      textArea.setText(text);
      // A message type of -1 shows the dialog with no icon. The call blocks until the user closes
      // the dialog.
      int option = JOptionPane.showConfirmDialog(parentComponent,
            scrollPane, getDialogTitle(), JOptionPane.OK_CANCEL_OPTION, -1);
      
      // Set whether the user confirms or cancels, so getCellEditorValue() returns text rather than
      // the text field's contents from here on.
      dialogShown = true;
      
      if (option == JOptionPane.OK_OPTION)
      {
         // Only OK copies the area back; on cancel text keeps its value from before the dialog.
         text = textArea.getText();
         return true;
      }
      else
      {
         return false;
      }
   }
   
   // ----------------------------------------------------------------------------
   // Event Listener Support
   // ----------------------------------------------------------------------------
   
   /**
    * If shift is pressed, create a modal dialog of the cell contents, which can
    * span several lines.
    */
   public void mouseClicked(MouseEvent e)
   {
      // A plain click edits in place; only a shift-click on the text field switches to the dialog,
      // starting from what is currently typed.
      if (e.getSource() == textField && e.isShiftDown())
      {
         text = textField.getText();
         
         if (showDialog())
         {
            // stopCellEditing() makes the table call getCellEditorValue(), which returns text now
            // that dialogShown is true.
            stopCellEditing();
         }
         else
         {
            cancelCellEditing();
         }
      }
   }
   
   /**
    * Needed to implement <code>MouseListener</code> interface.
    */
   public void mouseEntered(MouseEvent e)
   {
   }
   
   /**
    * Needed to implement <code>MouseListener</code> interface.
    */
   public void mouseExited(MouseEvent e)
   {
   }
   
   /**
    * Needed to implement <code>MouseListener</code> interface.
    */
   public void mousePressed(MouseEvent e)
   {
   }
   
   /**
    * Used as a dummy renderer, the mouse listener will be installed on, is called
    * whenever a cell contains a multi-line string.
    *
    * @param e the mouse event that triggered this
    */
   public void mouseReleased(MouseEvent e)
   {
      // only care about dummy renderer
      if (e.getSource() == dummyRenderer)
      {
         // show editor
         if (showDialog())
         {
            // Reached only for multi-line values, where no text field is shown, so text still
            // holds the cell's original value.
            stopCellEditing();
         }
         else
         {
            cancelCellEditing();
         }
      }
   }
   
   // ----------------------------------------------------------------------------
   // TableCellEditor Methods
   // ----------------------------------------------------------------------------
   
   /**
    * Returns the localized dialog title, loading it on first use.
    */
   protected String getDialogTitle()
   {
      if (dialogTitle == null)
      {
         // Looked up once and cached, so a change of locale after first use is not reflected in
         // the title.
         dialogTitle = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Enter_Text_Here");
      }
      
      return dialogTitle;
   }
   
   /**
    * Overridden to implement dialog edit mode.
    */
   public Object getCellEditorValue()
   {
      // After a dialog the text field is stale, so text is the only valid result, null included.
      if (dialogShown)
         return text;
      
      Object value = super.getCellEditorValue();
      
      if (value == null)
         return null;
      
      // An empty field is reported as null when the cell started out null, so opening and leaving
      // a null cell does not write an empty string.
      if ("".equals(value.toString()) && text == null)
         return null;
      
      return value;
   }
   
   /**
    * Overridden to implement dialog edit mode.
    */
   public Component getTableCellEditorComponent(JTable table, Object value,
         boolean isSelected, int row, int column)
   {
      // Reset for each new edit so a dialog from an earlier cell does not decide this edit's
      // value.
      dialogShown = false;
      
      if (value != null)
      {
         text = value.toString();
         
         // A value containing a newline cannot be edited in a one-line text field, so the
         // first-line renderer is returned instead and the dialog opens on click.
         if (text.indexOf('\n') != -1)
            return dummyRenderer.getTableCellRendererComponent(table, value,
                  isSelected, true, row, column);
      }
      else
         text = null;
      
      if (table instanceof TSEInspectorTable)
      {
         // Worked out before the text field is returned, so a later shift-click dialog is centred
         // on the inspector's window.
         parentComponent = SwingUtilities.getRootPane(
               ((TSEInspectorTable) table).getInspector().getParentWindow());
      }
      else
         parentComponent = null;
      
      return super.getTableCellEditorComponent(table, value, isSelected, row,
            column);
   }
}
