/*
 * Backs the inspector's two-column table with parallel vectors of property IDs and properties, one
 * row per pair. putProperty replaces rows whose ID is equal or appends a new row, and clear
 * empties both vectors. The name column shows the ID's name and the value column shows the
 * property's value, with the column order swapped for right-to-left orientation. Edits to the
 * value column are converted from strings to the row's value class and checked by the property
 * before being stored. Rejected edits call the property's onInvalidValue with the inspector. Class
 * objects for the boxed types are looked up lazily and cached in static fields.
 */
package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSELocalization;

import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The table model that provides the core of the inspector. Specialization of
 * the {@link javax.swing.table.AbstractTableModel} class.
 */
class InspectorTableModel
         extends AbstractTableModel
{
   /**
    * Held in display order, since setColumnNames already swaps the first two entries for
    * right-to-left; when null or too short, getColumnName falls back to the superclass's default
    * names.
    */
   String[] columnNames;
   
   
   /**
    * Parallel vectors: index i of one belongs to index i of the other, so every add or remove must
    * touch both; getRowCount reports a mismatch but still counts properties.
    */
   Vector propertyIDs = new Vector();
   Vector properties = new Vector();
   TSEInspector inspector;
   
   /**
    * Model indexes of the name and value columns, fixed at construction from the orientation: 0
    * and 1 left-to-right, 1 and 0 otherwise.
    */
   int nameColumn, valueColumn;
   
   /**
    * Filled on first use through classForName and shared by all instances.
    */
   static Class classObject;
   static Class classString;
   static Class classInteger;
   static Class classLong;
   static Class classFloat;
   static Class classDouble;
   static Class classBoolean;
   
   // ----------------------------------------------------------------------------
   // Constructor
   // ----------------------------------------------------------------------------
   
   InspectorTableModel(TSEInspector inspector)
   {
      this.inspector = inspector;
      
      if (TSELocalization.getComponentOrientation().isLeftToRight())
      {
         nameColumn = 0;
         valueColumn = 1;
      }
      else
      {
         nameColumn = 1;
         valueColumn = 0;
      }
   }
   
   // ----------------------------------------------------------------------------
   // Class Methods
   // ----------------------------------------------------------------------------
   
   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // Rethrown as an Error so the lazy lookups in expressions need no checked-exception
         // handling.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   
   public int getColumnCount()
   {
      return 2;
   }
   
   public int getRowCount()
   {
      if (properties.size() != propertyIDs.size())
         System.err.println("InspectorTableModel.getRowCount(): property vectors out-of-step! I don't know what the row count is!");
      
      return properties.size();
   }
   
   public String getColumnName(int column)
   {
      String name = null;
      
      if (columnNames == null || column < 0 || column >= columnNames.length)
         name = super.getColumnName(column);
      else
         name = columnNames[column];
      
      return name;
   }
   
   protected int getNameColumn()
   {
      return nameColumn;
   }
   
   public Class getCellClass(int row, int column)
   {
      // The value column's class comes from the row's ID, so each row can report its own type; an
      // unknown row or any other column stays Object.
      Class _class = classObject == null ? (classObject = classForName("java.lang.Object")) : classObject;
      
      if (column == getNameColumn())
      {
         _class = classString == null ? (classString = classForName("java.lang.String")) : classString;
      }
      else if (column == getValueColumn())
      {
         TSEInspectorPropertyID id = getPropertyID(row);
         
         if (id != null)
         {
            _class = id.getValueClass();
         }
      }
      
      return _class;
   }
   
   TSEInspectorPropertyID getPropertyID(int row)
   {
      TSEInspectorPropertyID id = null;
      
      if (row >= 0 && row < getRowCount())
         id = (TSEInspectorPropertyID) propertyIDs.elementAt(row);
      
      return id;
   }
   
   TSEInspectorProperty getProperty(int row)
   {
      TSEInspectorProperty property = null;
      
      if (row >= 0 && row < getRowCount())
         property = (TSEInspectorProperty) properties.elementAt(row);
      
      return property;
   }
   
   protected int getValueColumn()
   {
      return valueColumn;
   }
   
   public Object getValueAt(int row, int column)
   {
      Object value = null;
      
      if (column == getNameColumn())
      {
         // get the property name
         if (row >= 0 && row < getRowCount())
            value = ((TSEInspectorPropertyID) propertyIDs.elementAt(row)).getName();
      }
      else if (column == getValueColumn())
      {
         // get the property value
         TSEInspectorProperty property = getProperty(row);
         
         if (property != null)
         {
            value = property.getValue();
            
            if (value != null)
            {
               // When the table's default editor for this value's class is a TSEDoubleEditor with
               // a format, the value is passed through that format and parsed back, so the cell
               // shows the rounded number; a format with two fraction digits turns 3.14159 into
               // 3.14. Any exception during this keeps the unformatted value.
               TableCellEditor editor = inspector.getTable().getDefaultEditor(value.getClass());
               
               if (editor instanceof TSEDoubleEditor)
               {
                  DecimalFormat format = ((TSEDoubleEditor) editor).getFormat();
                  
                  if (format != null)
                  {
                     try
                     {
                        value = new Double(format.format(((Double) value).doubleValue()));
                     }
                     catch (Exception e)
                     {
                     }
                  }
               }
            }
         }
      }
      
      return value;
   }
   
   public boolean isCellEditable(int row, int column)
   {
      boolean editable = false;
      
      if (column == getValueColumn())
      {
         TSEInspectorProperty property = getProperty(row);
         
         if (property != null)
            editable = property.isEditable();
      }
      
      return editable;
   }
   
   public Class getColumnClass(int column)
   {
      Class _class = classObject == null ? (classObject = classForName("java.lang.Object")) : classObject;
      
      if (column == getNameColumn())
      {
         _class = classString == null ? (classString = classForName("java.lang.String")) : classString;
      }
      
      return _class;
   }
   
   void clear()
   {
      // The size is taken before removal so the deletion event covers the old rows; no event fires
      // when the model was already empty.
      int rowCount = properties.size();
      propertyIDs.removeAllElements();
      properties.removeAllElements();
      
      if (rowCount > 0)
         fireTableRowsDeleted(0, rowCount - 1);
   }
   
   Object convertValue(Object value, Class desiredClass)
   {
      Object newValue = null;
      
      // Returns the value unchanged if it already has the desired class. Strings are parsed into
      // Integer, Long, Float, Double or Boolean. Any other target, a non-string value, a null
      // class or a parse failure such as "abc" for Integer gives null. Boolean.valueOf does not
      // fail: any string other than "true", ignoring case, becomes false.
      if (desiredClass != null)
      {
         if (desiredClass.isInstance(value))
            newValue = value;
         else if (value instanceof String)
         {
            String string = (String) value;
            
            try
            {
               if (desiredClass == (classInteger == null ? (classInteger = classForName("java.lang.Integer")) : classInteger))
               {
                  newValue = Integer.valueOf(string);
               }
               else if (desiredClass == (classLong == null ? (classLong = classForName("java.lang.Long")) : classLong))
               {
                  newValue = Long.valueOf(string);
               }
               else if (desiredClass == (classFloat == null ? (classFloat = classForName("java.lang.Float")) : classFloat))
               {
                  newValue = Float.valueOf(string);
               }
               else if (desiredClass == (classDouble == null ? (classDouble = classForName("java.lang.Double")) : classDouble))
               {
                  newValue = Double.valueOf(string);
               }
               else if (desiredClass == (classBoolean == null ? (classBoolean = classForName("java.lang.Boolean")) : classBoolean))
               {
                  newValue = Boolean.valueOf(string);
               }
            }
            catch (Exception e)
            {
               // throw away
            }
         }
      }
      
      return newValue;
   }
   
   public void setValueAt(Object value, int row, int column)
   {
      if (column == getValueColumn())
      {
         if (row >= 0 && row < getRowCount() && value != null)
         {
            // convert the new value to the cell's value class
            TSEInspectorProperty property = (TSEInspectorProperty) properties.elementAt(row);
            // The target class is the row ID's value class, taken from getCellClass; a null result
            // means the input could not be converted.
            Object convertedValue = convertValue(value, getCellClass(row, column));
            
            if (convertedValue == null)
            {
               property.onInvalidValue(inspector);
               return;
            }
            
            // An edit equal to the current value is dropped with no validation and no event.
            // validateValue receives the raw edited value, not the converted one.
            if (!convertedValue.equals(property.getValue()))
            {
               if (!property.validateValue(value))
               {
                  property.onInvalidValue(inspector);
               }
               else
               {
                  property.setValue(convertedValue);
                  fireTableCellUpdated(row, column);
               }
            }
         }
      }
   }
   
   public void setColumnNames(String[] columnNames)
   {
      // The caller's array is reordered in place and then kept as the model's own array.
      if (!TSELocalization.getComponentOrientation().isLeftToRight())
      {
         String name = columnNames[0];
         columnNames[0] = columnNames[1];
         columnNames[1] = name;
      }
      
      this.columnNames = columnNames;
   }
   
   public String[] getColumnNames()
   {
      return columnNames;
   }
   
   void putProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty property)
   {
      boolean replaced = false;
      
      // see if a property exists with the same id and replace it
      for (int i = 0; i < getRowCount(); i++)
      {
         if (getPropertyID(i).equals(propertyID))
         {
            properties.setElementAt(property, i);
            fireTableRowsUpdated(i, i);
            replaced = true;
         }
      }
      
      if (!replaced)
      {
         propertyIDs.addElement(propertyID);
         properties.addElement(property);
         fireTableRowsInserted(properties.size() - 1, properties.size() - 1);
      }
   }
}
