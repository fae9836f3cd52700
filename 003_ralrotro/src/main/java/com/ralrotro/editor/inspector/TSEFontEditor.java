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
 * The default <code>TSEInspectorTable</code> font property editor.<p>
 * 
 *
 */
public class TSEFontEditor extends DefaultCellEditor implements MouseListener
{
   
   DefaultTableCellRenderer dummyRenderer;
   /**
    * Set from the cell value when an edit starts and replaced only when a font is chosen.
    */
   TSEFont currentFont;
   Component parentComponent;
   
   public TSEFontEditor()
   {
      // The text field passed up is never shown; the dummy renderer is what the table gets as the
      // editor component.
      super(new JTextField());
      dummyRenderer = new TSEFontRenderer();
      dummyRenderer.addMouseListener(this);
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
         Font currentFont2D = null;
         // A null cell value opens the chooser with no initial font.
         if (currentFont != null)
         {
            currentFont2D = currentFont.getFont();
         }
         // Get the choice.
         Font result = TSEFontChooser.showDialog(
            // Pass the parent component.
            parentComponent,
            // Pass the title.
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Choose_Font"),
            // Pass the initial font.
            currentFont2D
         );
         // A null result counts as a cancel and keeps the old value.
         if (result != null)
         {
            // Result has a font?
            currentFont = new TSEFont(result);
            stopCellEditing();
         }
         else
         {
            cancelCellEditing();
         }
      }
   }
   /**
    * Implementation.
    */
   @Override
   public Object getCellEditorValue()
   {
      return currentFont;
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
      currentFont = (TSEFont) value;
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
