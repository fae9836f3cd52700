package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSELocalization;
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
 * The default <code>TSEInspectorTable</code> color property editor.<p>
 *
 * The class uses a <code>JColorChooser</code>
 * as an editing component. Because the component is not activated until
 * the cell is double-clicked, we employ a dummy <code>TSEColorRenderer</code>
 * with an <code>addMouseListener()</code> method that calls up the dialog
 * window only upon mouse release, just as it would happen in a normal component.<p>
 *
 *
 */
public class TSEColorEditor extends DefaultCellEditor implements ActionListener,
   MouseListener
{

   JColorChooser chooser;
   Component parentComponent;
   DefaultTableCellRenderer dummyRenderer;
   /**
    * Set from the cell value when an edit starts and replaced only when the dialog closes with OK,
    * so a cancelled dialog leaves the original color as the editor value.
    */
   TSEColor currentColor;
   /**
    * Constructor.
    */
   public TSEColorEditor()
   {
      // The text field passed up is never shown; getTableCellEditorComponent hands the table the
      // dummy renderer instead.
      super(new JTextField());
      // This UIManager key is global and affects every JColorChooser; it is filled in only when
      // unset, so a value put there earlier is kept.
      if (UIManager.getString("ColorChooser.sampleText") == null)
      {
         // Set its sample text if it hasn't been set yet.
         UIManager.put(
            "ColorChooser.sampleText",
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
               "Sample_Text__Sample_Text"
            )
         );
      }
      // One chooser serves every cell this editor edits; its color is reset at the start of each
      // edit.
      chooser = new JColorChooser();
      TSELocalization.setComponentOrientation(chooser);

      // The renderer doubles as the editing component, and this editor listens on it for the mouse
      // release that opens the dialog.
      dummyRenderer = new TSEColorRenderer();
      dummyRenderer.addMouseListener(this);
   }
   /**
    * Implements.
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      if (e.getActionCommand() == "OK")
      {
         // A new TSEColor wraps the chosen color; the chooser's own Color object is not kept.
         currentColor = new TSEColor(chooser.getColor());
         stopCellEditing();
      }
      else
      {
         // Any other command, such as the dialog's Cancel button, ends the edit and keeps the old
         // value.
         cancelCellEditing();
      }

   }
   /**
    * Implements <code>MouseListener</code>.
    */
   @Override
   public void mouseClicked(MouseEvent e)
   {
      // NOP
   }
   /**
    * Implements <code>MouseListener</code>.
    */
   @Override
   public void mouseEntered(MouseEvent e)
   {
      // NOP
   }
   /**
    * Implements <code>MouseListener</code>.
    */
   @Override
   public void mouseExited(MouseEvent e)
   {
      // NOP
   }
   /**
    * Implements <code>MouseListener</code>.
    */
   @Override
   public void mousePressed(MouseEvent e)
   {
      // NOP
   }
   /**
    * Implements <code>MouseListener</code>.
    *
    * This method is how we us the dummy renderer, used to imitate having
    * a mouse listener.
    */
   @Override
   public void mouseReleased(MouseEvent e)
   {
      if (e.getSource() == dummyRenderer)
      {
			// The dialog is modal, so show() blocks until it closes; the same listener gets both
			// OK and Cancel, and actionPerformed tells them apart by command.
			JColorChooser.createDialog(
            // Pass the parent component.
            parentComponent,
            // Pass the title.
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Choose_Color"),
            // Is this dialog modal?
            true,
            // Pass the color chooser.
            chooser,
            // Pass the OK action listener.
            this,
            // Pass the CANCEL action listener.
            this
		   ).show();
		}
   }
   /**
    * Implementation.
    */
   @Override
   public Object getCellEditorValue()
   {
      return currentColor;
   }
   /**
    * Returns the component to be used for editing.
    *
    * @param table The <code>JTable</code> that is asking the
    *    renderer to draw. This parameter must not be <code>null</code>.
    * @param value The value of the cell to be rendered. It is up to the
    *    specific renderer to interpret and draw the value. For example, if <code>value</code>
    *    is the string "true", it could be rendered as a string or it could be rendered
    *    as a check box that is checked. <code>null</code> is a valid value.
    * @param row The row index of the cell being drawn. When drawing the header,
    *    the value of <code>row</code> is -1.
    * @param column The column index of the cell being drawn.
    * @return The component used for drawing the cell.
    */
   @Override
   public Component getTableCellEditorComponent(JTable table, Object value,
                                             boolean isSelected,
                                             int row, int column)
   {
      currentColor = (TSEColor) value;
      if (currentColor == null || currentColor.getColor() == null)
      {
         // A null value, or one holding no color, starts the chooser at white.
         chooser.setColor(Color.white);
      }
      else
      {
         chooser.setColor(currentColor.getColor());
      }

      if (table instanceof TSEInspectorTable)
      {
         // The dialog is placed over the root pane of the inspector's window; for any other table
         // it has no owner.
         parentComponent = SwingUtilities.getRootPane(
            ((TSEInspectorTable) table).getInspector().getParentWindow()
         );
      }
      else
      {
         parentComponent = null;
      }

      return dummyRenderer.getTableCellRendererComponent(
         table,
         value,
         isSelected,
         true,       // render the cell as having focus
         row,
         column
      );
   }
}
