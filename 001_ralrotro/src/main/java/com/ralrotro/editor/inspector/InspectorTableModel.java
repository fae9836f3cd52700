/*
 * Backs a two-column property table: column 0 shows each property ID's name and column 1 shows the
 * property's value, both held in two parallel vectors indexed by row. putProperty adds or replaces
 * rows and clearProperties removes them all, and each fires the matching table event. Edits to
 * column 1 go through setValueAt, which converts the typed value to the class the row's ID
 * declares and compares it with the current value. It then runs the property's validation and
 * either stores the value or reports it to the inspector through onInvalidValue. Class objects for
 * the boxed types are resolved on first use and cached in static fields.
 */
package com.ralrotro.editor.inspector;

import java.util.EmptyStackException;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class InspectorTableModel extends AbstractTableModel
{
    /*
     * Manages the TSEInspectorProperty and TSEInspectorPropertyID pairs.
     */
    String[] columnNames;
    /**
     * Parallel to properties: the ID at index i belongs to the property at index i, and
     * putProperty and clearProperties change both vectors at the same index.
     */
    Vector propertyIDs = new Vector();
    Vector properties = new Vector();

    /*
     * Reference to the inspector itself, passed to onInvalidValue().
     */
    TSEInspector inspector;

    // prevents loading any class more than once
    static Class objectClass;

    static Class stringClass;

    static Class integerClass;

    static Class longClass;

    static Class floatClass;

    static Class doubleClass;

    static Class booleanClass;


    /**
     * Initializes a table model.
     */
    InspectorTableModel(TSEInspector inspector)
    {
        this.inspector = inspector;
    }

    // Inspector property access


    void putProperty(TSEInspectorPropertyID id, TSEInspectorProperty prop)
    {
        // Linear scan by equals(), so putting an ID that is already present keeps its row position
        // and only swaps the property.
        for(int i = 0; i < getRowCount(); ++i)
        {
            if(getPropertyIDAt(i).equals(id))
            {
                // replace the existing property
                properties.setElementAt(prop, i);
                fireTableRowsUpdated(i, i);
                return;
            }
        }

        // new property - add it
        propertyIDs.addElement(id);
        properties.addElement(prop);
        // The new row is always the last one, so the inserted range is the single index size() -
        // 1; with 3 rows already present, the event covers row 3 only.
        fireTableRowsInserted(properties.size() - 1, properties.size() - 1);

    }

    /**
     * Resolves a class by name, rethrowing ClassNotFoundException as the unchecked
     * NoClassDefFoundError so the lazy cache expressions need no checked-exception handling.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        catch(EmptyStackException e)
        {
            throw e;
        }
        catch(NoSuchElementException e)
        {
            throw e;
        }
    }

    /**
     * Returns original unchanged when it is already an instance of desiredClass; otherwise it
     * converts only a String, and only to Integer, Long, Float, Double or Boolean. Any other case,
     * a null desiredClass or a parse failure yields null, which setValueAt treats as a failed
     * conversion.
     */
    Object convertValue(Object original, Class desiredClass)
    {
        if(desiredClass == null)
            return null;

        Object newValue = null;
        if(desiredClass.isInstance(original))
        {
            newValue = original;
        }
        else if(original instanceof String)
        {
            String s = (String)original;

            try
            {   // note that Integer.decode() would valididate hexadecimal numbers
                // Each test resolves and caches its wrapper class on first use. Desired Integer
                // with "42" gives Integer 42, while "4x" throws NumberFormatException, which is
                // swallowed below and leaves newValue null. Boolean.valueOf does not throw, so any
                // text other than "true" (ignoring case) becomes false.
                if(desiredClass == (integerClass != null ? integerClass : (integerClass =
                    loadClass("java.lang.Integer"))))
                    newValue = Integer.valueOf(s);
                else if(desiredClass == (longClass != null ? longClass : (longClass =
                    loadClass("java.lang.Long"))))
                    newValue = Long.valueOf(s);
                else if(desiredClass == (floatClass != null ? floatClass : (floatClass =
                    loadClass("java.lang.Float"))))
                    newValue = Float.valueOf(s);
                else if(desiredClass == (doubleClass != null ? doubleClass : (doubleClass =
                    loadClass("java.lang.Double"))))
                    newValue = Double.valueOf(s);
                else if(desiredClass == (booleanClass != null ? booleanClass : (booleanClass =
                    loadClass("java.lang.Boolean"))))
                    newValue = Boolean.valueOf(s);
            }
            catch(Exception e)
            {
                // do nothing
            }
        }

        return newValue;
    }

    void clearProperties()
    {
        // The count is taken before clearing so the deleted range covers the old rows; with no
        // rows no event is fired.
        int nrows = properties.size();
        propertyIDs.removeAllElements();
        properties.removeAllElements();
        if(nrows > 0)
            fireTableRowsDeleted(0, nrows - 1);
    }

    /*
     * Returns the Class from which cell values in a column will be instantiated.
     */
    public Class getCellClass(int row, int col)
    {
        // Default for any column other than 0 and 1, and for column 1 when the row is out of range
        // and so has no ID.
        Class valueClass =
            objectClass != null ? objectClass : (objectClass =
                loadClass("java.lang.Object"));

        if(col == 0)
        {
            // the first column is always String type: property names
            valueClass =
                stringClass != null ? stringClass : (stringClass =
                    loadClass("java.lang.String"));
        }
        else if(col == 1)
        {
            TSEInspectorPropertyID pid = getPropertyIDAt(row);
            if(pid != null)
                valueClass = pid.getValueClass();
        }

        return valueClass;
    }

    /*
     * Returns the Class from which class values in a column will be instantiated.
     */
    public Class getColumnClass(int col)
    {
        if(col == 0)
        {
            return stringClass != null ? stringClass : (stringClass =
                loadClass("java.lang.String"));
        }
        // Column 1 reports Object here because its real type varies per row; getCellClass gives
        // the per-row class.
        return objectClass != null ? objectClass : (objectClass =
            loadClass("java.lang.Object"));
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int col)
    {
        // Unset or out-of-range names fall back to AbstractTableModel's default spreadsheet-style
        // names (A, B, ...).
        if(columnNames != null && col >= 0 && col < columnNames.length)
            return columnNames[col];

        return super.getColumnName(col);
    }

    public String[] getColumnNames()
    {
        return columnNames;
    }

    TSEInspectorProperty getPropertyAt(int row)
    {
        TSEInspectorProperty prop = null;
        // Out-of-range rows yield null rather than an exception; getValueAt, isCellEditable and
        // getCellClass rely on this.
        if(row < 0 || row >= getRowCount())
            return prop;

        prop = (TSEInspectorProperty)properties.elementAt(row);
        return prop;
    }

    TSEInspectorPropertyID getPropertyIDAt(int row)
    {
        TSEInspectorPropertyID pid = null;
        if(row < 0 || row >= getRowCount())
            return pid;

        pid = (TSEInspectorPropertyID)propertyIDs.elementAt(row);
        return pid;
    }

    public int getRowCount()
    {
        // The row count comes from properties alone; when the vectors differ in length, the
        // mismatch is only reported on standard error.
        if(properties.size() != propertyIDs.size())
        {
            System.err
                .println("InspectorTableModel.getRowCount(): property vectors out-of-step! I don't know what the row count is!");
        }
        return properties.size();
    }

    public Object getValueAt(int row, int col)
    {
        Object value = null;
        if(col == 0)
        {
            if(row >= 0 && row < getRowCount())
            {
                TSEInspectorPropertyID pid =
                    (TSEInspectorPropertyID)propertyIDs.elementAt(row);
                value = pid.getName();
            }
        }
        else if(col == 1)
        {
            TSEInspectorProperty prop = getPropertyAt(row);
            if(prop != null)
            {
                value = prop.getValue();
            }
        }

        return value;
    }

    public boolean isCellEditable(int row, int col)
    {
        boolean editable = false;
        if(col == 1)
        {
            // only second column (column one) is editable
            TSEInspectorProperty prop = getPropertyAt(row);
            if(prop != null)
                editable = prop.isEditable();
        }

        return editable;
    }

    public void setColumnNames(String[] columnNames)
    {
        this.columnNames = columnNames;
    }

    public void setValueAt(Object value, int row, int col)
    {
        // Edits are accepted only for the value column, an in-range row and a non-null value;
        // anything else is ignored without notice.
        if(col == 1 && row >= 0 && row < getRowCount() && value != null)
        {
            TSEInspectorProperty prop = (TSEInspectorProperty)properties.elementAt(row);
            // Despite its name, this holds the raw edited value before conversion, and it is what
            // validateValue receives below.
            Object oldValue = value;

            // convert data to correct class type
            value = convertValue(value, getCellClass(row, col));

            if(value == null)
            {
                // conversion failed
                prop.onInvalidValue(inspector);
            }
            else if(!value.equals(prop.getValue()))
            {
                // validate the original value
                if(!prop.validateValue(oldValue))
                {
                    // validation failed
                    prop.onInvalidValue(inspector);
                }
                else
                {
                    // Only this path changes the property and notifies listeners: typing "7" into
                    // an Integer row holding 5 converts to 7, passes validation, is stored and
                    // repaints that single cell.
                    prop.setValue(value);
                    fireTableCellUpdated(row, col);
                }
            }
        }
    }
}
