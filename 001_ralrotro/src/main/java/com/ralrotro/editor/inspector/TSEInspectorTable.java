package com.ralrotro.editor.inspector;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 *
 *  Maintains properties, renderers and editors.
 *
 *  @see TSEInspectorProperty
 */
public class TSEInspectorTable extends JTable
{
    /**
     * Inspector that owns this table.
     */
    TSEInspector inspector;
    
    /**
     * Contains renderers for the value.
     * The property class is used as the key.
     */
    Hashtable rendererDefaults;
    
    /**
     * Contains editors for the value component.
     * The property class is used as the key.
     */
    Hashtable editorDefaults;
    
    /**
     * Table model that is linked to this.
     */
    InspectorTableModel model;

    /**
     * Determines whether cells can be edited.
     */
    boolean editingDisabled;
    
    /**
     * Cached String class used to look up the fallback editor and renderer.
     */
    static Class stringClass = null;


    /**
     * Creates a table with the specified column labels.
     *
     * @param inspector     Parent inspector.
     * @param columnLabels  Labels for each column.
     */
    public TSEInspectorTable (TSEInspector inspector, String[] columnLabels)
    {
        // The defaults tables must exist before setModel, because JTable may ask for renderers
        // during setup.
        super();
        
        this.inspector = inspector;
        
        rendererDefaults = new Hashtable();
        editorDefaults = new Hashtable();

        // The table model associated with this table.
        model = new InspectorTableModel(getInspector());
        model.setColumnNames (columnLabels);
        setModel (model);

        // The user cannot change the order of the columns.
        getTableHeader().setReorderingAllowed(false);

        // We do not need to select columns, just rows.
        setColumnSelectionAllowed(false);

        // Allow only one row to be selected at a time.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }


    /**
     * Adds property definition.
     *
     * @param propertyID    Property ID used to make sure only one instance
     *                      is used to define it.
     * @param inspectorProp Property values and descriptions.
     */
    public void addProperty(TSEInspectorPropertyID propertyID, 
        TSEInspectorProperty inspectorProp)
    {
        model.putProperty(propertyID, inspectorProp);
    }


    /**
     * Loads a class.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // A missing class is reported as an Error rather than a checked exception, so callers
            // need no try block. java.lang.String is always present.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }


    /**
     * Prepares an editor component.
     *
     * @param row       Row of the cell.
     * @param column    Column of the cell.
     */
    protected void configureEditor(
        TableCellEditor editor, TSEInspectorProperty property, int row, 
        int column)
    {
        // property.getValue() is called before the null check below, so a null property throws
        // here. That check never protects this call.
        Component component = editor.getTableCellEditorComponent(
            this, property.getValue(), false, row, column);

        // The first column, which holds the name, stays enabled even for read-only properties, so
        // labels do not look greyed out.
        if (property != null)
        {
            // Enable the component if the property is editable and editing
            // is not disabled, or if it is in the first column.
            component.setEnabled(
                (property.isEditable() && !editingDisabled || column == 0) 
                ? true : false);
        }

        component.setFont(getFont());

        if (component instanceof JTextField)
        {
            ((JTextField)component).setHorizontalAlignment(JTextField.LEFT);
        }
        else if (component instanceof AbstractButton)
        {
            ((AbstractButton)component).setHorizontalAlignment(SwingConstants.LEFT);
        }

        // The editor instance may be shared between rows. This resets the click count every time
        // the editor is configured.
        if (editor instanceof DefaultCellEditor)
        {
            // Make sure that we only need a single click to start editing.
            ((DefaultCellEditor)editor).setClickCountToStart(1);
        }
    }


    /**
     * Prepares the renderer component.
     *
     * @param row       Row of the cell.
     * @param column    Column of the cell.
     */
    protected void configureRenderer(
        TableCellRenderer renderer, 
        TSEInspectorProperty property, 
        int row, 
        int column)
    {
        Component component = renderer.getTableCellRendererComponent(
            this, property.getValue(), false, false, row, column);
        // Uses the same enable rule as configureEditor, so a rendered cell and its editor look
        // alike.
        component.setEnabled(
            (property.isEditable() && !editingDisabled || 
            column == 0) ? true : false);
        component.setFont(getFont());
        
        if (component instanceof JLabel)
        {
            ((JLabel)component).setHorizontalAlignment(JLabel.LEFT);
        }
        else if (component instanceof AbstractButton)
        {
            ((AbstractButton)component).setHorizontalAlignment(
                SwingConstants.LEFT);
        }
    }


    /**
     * Removes all properties from the inspector table.
     *
     * @see InspectorTableModel#clearProperties()
     */
    void emptyProperties()
    {
        model.clearProperties();
    }


    /**
     * @see javax.swing.JTable#getCellEditor(int, int)
     */
    public TableCellEditor getCellEditor(int rowIndex, int columnIndex)
    {
        // Lookup order: the property's own editor, then the default for its property class (value
        // column only), then the JTable default for the cell's value class, then the String
        // editor.
        TableCellEditor editor = null;
        TSEInspectorProperty property = model.getPropertyAt(rowIndex);
        
        if (columnIndex == 1 && property != null)
        {
            editor = property.getEditor();
            if (editor == null)
            {
                // Keys are the exact property class. A subclass without its own registration does
                // not inherit its parent's default.
                editor = (TableCellEditor) editorDefaults.get(
                    property.getClass());
            }
        }
        if (editor == null)
        {
            Class valueClass = model.getCellClass(rowIndex, columnIndex);
            if (valueClass != null)
            {
                editor = getDefaultEditor(valueClass);
            }
        }
        if (editor == null)
        {
            // The String class is cached lazily in a shared static field. A repeated load would
            // yield the same Class object, so a race here does no harm.
            editor = getDefaultEditor(
                stringClass != null ? 
                stringClass : (stringClass = loadClass("java.lang.String")));
        }
        // configureEditor then receives the row's property, which may be null. That is not guarded
        // here.
        if (editor != null)
        {
            configureEditor(editor, property, rowIndex, columnIndex);
        }

        return editor;
    }


    /**
     * @see javax.swing.JTable#getCellRenderer(int, int)
     */
    public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex)
    {
        TableCellRenderer renderer = null;

        TSEInspectorProperty property = model.getPropertyAt(rowIndex);

        if (columnIndex == 1 && property != null)
        {
            // renderer is always null at this point, so this test always passes.
            if (renderer == null)
            {
                renderer = property.getRenderer();
            }
            if (renderer == null)
            {
                renderer = (TableCellRenderer) rendererDefaults.get(
                    property.getClass());
            }
        }

        if (renderer == null)
        {
            Class valueClass = model.getCellClass(rowIndex, columnIndex);
            if (valueClass != null)
            {
                renderer = getDefaultRenderer(valueClass);
            }
        }

        if (renderer == null)
        {
            renderer = getDefaultRenderer(
                stringClass != null ? stringClass : 
                (stringClass = loadClass("java.lang.String")));
        }

        // The lookup chain matches getCellEditor, so a cell's renderer and editor come from the
        // same level.
        if (renderer != null)
        {
            configureRenderer(renderer, property, rowIndex, columnIndex);
        }

        return renderer;
    }


    /**
     * Returns the default editor that will be used for this type of
     * property.
     */
    public TableCellEditor getDefaultPropertyEditor(Class propertyClass)
    {
        return (TableCellEditor) editorDefaults.get(propertyClass);
    }


    /**
     * Returns the default renderer that will be used for this type of
     * property.
     */
    public TableCellRenderer getDefaultPropertyRenderer(Class propertyClass)
    {
        return (TableCellRenderer) rendererDefaults.get(propertyClass);
    }


    /**
     * Returns the owner of the table.
     *
     * @return The owner of the table.
     */
    public TSEInspector getInspector ()
    {
        return inspector;
    }


    /**
     * Returns the property for the row.
     *
     * @param row   Row for the property.
     * @return Property at the specified row.
     */
    public TSEInspectorProperty getProperty(int row)
    {
        return model.getPropertyAt(row);
    }


    /**
     * Returns the property ID for the rows.
     *
     * @param row   Row for the property.
     * @return Property ID at the specified row.
     */
    public TSEInspectorPropertyID getPropertyID(int row)
    {
        return model.getPropertyIDAt(row);
    }


    /**
     * @see javax.swing.JTable#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // The name column, index 0, is never editable, and editingDisabled overrides every column.
        return (editingDisabled == true) ? false :
            ((columnIndex == 0) ? false : super.isCellEditable(rowIndex, columnIndex));
    }


    /**
     * Sets the default editor that will be used for the specified type
     * of properties.
     */
    public void setDefaultPropertyEditor(
        Class propertyClass, TableCellEditor editor)
    {
        // A null editor is passed to Hashtable.put, which throws NullPointerException. The same
        // holds for a null property class.
        editorDefaults.put(propertyClass, editor);
    }


    /**
     * Sets the default renderer that will be used for the specified type
     * of properties.
     */
    public void setDefaultPropertyRenderer(
        Class propertyClass, TableCellRenderer renderer)
    {
        rendererDefaults.put(propertyClass, renderer);
    }

}
