package com.ralrotro.editor.inspector;

import com.ralrotro.editor.dialog.TSDoubleField;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * The default <code>TSEInspectorTable</code> <code>Double</code> property editor.<p>
 * 
 *
 */
public class TSEDoubleEditor extends DefaultCellEditor
{
   
   /**
    * Used both to show the value and to parse the edited text back, so display and parsing stay
    * consistent.
    */
   DecimalFormat format;
   
   /**
    * Constructor.
    */
   public TSEDoubleEditor()
   {
      super(
         new TSDoubleField(
            null,
            0,
            Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY,
            2
         )
      );
      setFormat(getDefaultFormat());
   }
   /**
    * Implement.
    */
   @Override
   public Object getCellEditorValue()
   {
      TSDoubleField field = (TSDoubleField) getComponent();
      
      Double value = null;
      
      try
      {
         // Text the format cannot parse, including empty text, makes the editor value null instead
         // of throwing; a leading number followed by other text parses as that number, so "12abc"
         // gives 12.
         value = new Double(getFormat().parse(field.getText()).doubleValue());
      }
      catch (Exception e)
      {
         // NOP
      }
      
      return value;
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
      // The table must be a TSEInspectorTable, since the cast below fails for any other table; the
      // row's property supplies the allowed range.
      TSDoubleField field = (TSDoubleField) getComponent();
      
      // Get the current range constraints.
      TSEInspectorProperty p = ((TSEInspectorTable) table).getProperty(row);
      if (p instanceof TSENumericInspectorProperty)
      {
         TSENumericInspectorProperty pd = (TSENumericInspectorProperty) p;
         
         // A null bound leaves that side open.
         if (pd.getLowerBound() != null)
         {
            field.setMinimum(pd.getLowerBound().doubleValue());
         }
         else
         {
            field.setMinimum(Double.NEGATIVE_INFINITY);
         }
         
         if (pd.getUpperBound() != null)
         {
            field.setMaximum(pd.getUpperBound().doubleValue());
         }
         else
         {
            field.setMaximum(Double.POSITIVE_INFINITY);
         }
      }
      else
      {
         // Properties that are not numeric have no range, so bounds left over from an earlier row
         // are cleared.
         field.setMinimum(Double.NEGATIVE_INFINITY);
         field.setMaximum(Double.POSITIVE_INFINITY);
      }
      
      // Set the current text.
      String v = null;
      if (value != null)
      {
         try
         {
            // format throws for values that are not numbers, and the plain toString text is shown
            // instead.
            v = getFormat().format(value);
         }
         catch (Exception e)
         {
            v = value.toString();
         }
      }
      field.setText(v, getFormat());
      
      return field;
   }
   
   public DecimalFormat getFormat()
   {
      return format;
   }
   public void setFormat(DecimalFormat format)
   {
      this.format = format;
   }
   public DecimalFormat getDefaultFormat()
   {
      // Example: 1.236 shows as "1.24" and 2.0 as "2"; grouping is on, so 1234.5 shows as
      // "1,234.5". The separators are the field's '.' and ',' in every locale.
      DecimalFormat result = new DecimalFormat();
      result.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
      result.setMinimumFractionDigits(0);
      result.setMaximumFractionDigits(2);
      return result;
   }
}
