package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSELocalization;
import com.ralrotro.util.LicenseManager;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The table used by the Property Inspector. This JTable has an InspectorTableModel
 * as its TableModel.  The Property Inspector table does not allow re-ordering
 * of columns. Also, single row selection model is used.
 */

public class TSEInspectorTable extends JTable {

    /*
     * the model of the table
     */
    InspectorTableModel model;

    /*
     * the table that binds property classes to a default renderer
     */
    Hashtable propertyRendererTable;

    /*
     * the table that binds property classes to a default editor
     */
    Hashtable propertyEditorTable;

    /*
     * should the table be read-only, i.e. can the value in one of the
     * cells be edited.
     */
    boolean readOnly;

    /**
     * The inspector that owns this table.  It can be accessed using
     * the <CODE>getInspector</CODE> method.
     *
     * @see #getInspector()
     */
    TSEInspector inspector;

    // Create a TSEInspectorTable object with the given column names
    public TSEInspectorTable(TSEInspector inspector, String[] colNames) {

        // The license check runs first, so a missing property inspector feature stops construction
        // before any state is built.
        LicenseManager.checkFeature(LicenseManager.propertyInspectorFeature);

        this.inspector = inspector;

        // Create the table of renderers by property class
        propertyRendererTable = new Hashtable();

        // Create the table of editors by property class
        propertyEditorTable = new Hashtable();

        // The model is built from getInspector(), so the inspector field must be assigned before
        // this line or the model would get null.
        model = new InspectorTableModel(getInspector());

        model.setColumnNames(colNames);

        // The column index helpers cast getModel() to InspectorTableModel, so replacing the model
        // with another type breaks them with a ClassCastException.
        this.setModel(model);
        // Column order is fixed because the name and value column indexes come from the model, not
        // from the view order.
        this.getTableHeader().setReorderingAllowed(false);

        this.setColumnSelectionAllowed(false);

        // Only one property row can be selected at a time.
        this.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION
        );

    }

    /**
     * Get the inspector object that owns this table.
     */
    public TSEInspector getInspector() {
        return inspector;
    }

    /**
     * Set up the cell editor component for the given cell: its enabled
     * state, tool tip, font and horizontal alignment.
     *
     * @param editor The editor object to set up.
     * @param propertyID  The property ID object that contains the current editor
     * information.
     * @param property The property object that contains the current value.
     */
    protected void configureEditor(
            TableCellEditor editor,
            TSEInspectorPropertyID propertyID,
            TSEInspectorProperty property,
            int row,
            int column
    ) {

        // The value local is never read; the value passed to the editor comes from the property.
        Object value = null;
        Component component;

        // get the editor component for the property's value, or for a
        // null value if there is no property.

        if (property != null) {
            // The editor is asked for its component as not selected. The enabled state is then
            // recomputed each time the editor is requested, since the component may be shared
            // between rows.
            component = editor.getTableCellEditorComponent(
                    this,
                    property.getValue(),
                    false,
                    row,
                    column

            );

            // by default, the component is enabled if the cell is editable
            // and the table is not read only, OR it is the name of the property.

            component.setEnabled((property.isEditable() && (!readOnly)) ||
                    (column == getAttributeColIndex()));

        } else {

            component = editor.getTableCellEditorComponent(
                    this,
                    null,
                    false,
                    row,
                    column
            );

            // by default, the component is enabled if the table is not read only.
            // the name of the property is always enabled.
            component.setEnabled(!readOnly || column == getAttributeColIndex());

        }

        // The component was already dereferenced by setEnabled above, so a null component would
        // fail earlier; this check only guards what follows.
        if (component != null) {

            if (component instanceof JComponent) {
                JComponent jcomponent = (JComponent) component;

                // The tool tip is reset to null when none applies, so a shared component does not
                // keep a tip left over from another row.
                if (column == getAttributeColIndex()) {
                    // the name of the property.  Use the tooltip from the
                    // property ID, if any.

                    if (propertyID != null && propertyID.getToolTip() != null) {
                        jcomponent.setToolTipText(propertyID.getToolTip());
                    } else {
                        jcomponent.setToolTipText(null);
                    }

                } else if (column == getValueColIndex()) {
                    // the value of the property.  Use the tooltip from the
                    // property, otherwise the one from the property ID.

                    if (property != null && property.getToolTip() != null) {
                        jcomponent.setToolTipText(property.getToolTip());
                    } else if (propertyID != null && propertyID.getToolTip() != null) {
                        jcomponent.setToolTipText(propertyID.getToolTip());
                    } else {
                        jcomponent.setToolTipText(null);
                    }

                }

            }

            // The editor uses the table font, so a font change on the table, such as the one made
            // by the inspector window, reaches editors too.
            component.setFont(getFont());

            boolean leftToRight =
                    TSELocalization.getComponentOrientation().isLeftToRight();

            // Text is aligned to the leading edge for the current localized orientation: left for
            // left-to-right, right otherwise.
            if (component instanceof JTextField) {

                if (leftToRight) {
                    ((JTextField) component).setHorizontalAlignment(
                            JTextField.LEFT);
                } else {
                    ((JTextField) component).setHorizontalAlignment(
                            JTextField.RIGHT);
                }

            } else if (component instanceof AbstractButton) {

                if (leftToRight) {
                    ((AbstractButton) component).setHorizontalAlignment(
                            JTextField.LEFT);
                } else {
                    ((AbstractButton) component).setHorizontalAlignment(
                            JTextField.RIGHT);
                }

            }

        } else {

            return;
        }

        // The click count is set on every request, so a single click starts editing even for
        // editors supplied by properties.
        if (editor instanceof DefaultCellEditor) {

            // start editing on a single click.
            ((DefaultCellEditor) editor).setClickCountToStart(1);

        }
    }

    /**
     * Set up the cell renderer component for the given cell: its enabled
     * state, tool tip, font and horizontal alignment.
     *
     * @param renderer The renderer object to set up.
     * @param propertyID  The property ID object that contains the current renderer
     * information.
     * @param property The property object that contains the current value.
     */
    protected void configureRenderer(
            TableCellRenderer renderer,
            TSEInspectorPropertyID propertyID,
            TSEInspectorProperty property,
            int row,
            int column
    ) {

        Object value = null;
        Component component;

        // get the renderer component for the property's value, or for a
        // null value if there is no property.

        if (property != null) {
            // This mirrors configureEditor for renderers. The renderer is asked as neither
            // selected nor focused, so selection colouring from a default renderer never appears
            // here.
            component = renderer.getTableCellRendererComponent(
                    this,
                    property.getValue(),
                    false,
                    false,
                    row,
                    column
            );

            // by default, the component is enabled if the cell is editable
            // and the table is not read only, OR it is the name of the property.

            component.setEnabled((property.isEditable() && (!readOnly)) ||
                    (column == getAttributeColIndex()));

        } else {

            component = renderer.getTableCellRendererComponent(
                    this,
                    null,
                    false,
                    false,
                    row,
                    column
            );

            // by default, the component is enabled if the table is not read only.
            // the name of the property is always enabled.
            component.setEnabled(!readOnly || column == getAttributeColIndex());

        }

        if (component != null) {

            // The tool tip rules match the editor: the name column uses only the property ID tip,
            // and the value column prefers the property tip over the ID tip.
            if (component instanceof JComponent) {
                JComponent jcomponent = (JComponent) component;

                if (column == getAttributeColIndex()) {
                    // the name of the property.  Use the tooltip from the
                    // property ID, if any.

                    if (propertyID != null && propertyID.getToolTip() != null) {
                        jcomponent.setToolTipText(propertyID.getToolTip());
                    } else {
                        jcomponent.setToolTipText(null);
                    }

                } else if (column == getValueColIndex()) {
                    // the value of the property.  Use the tooltip from the
                    // property, otherwise the one from the property ID.

                    if (property != null && property.getToolTip() != null) {
                        jcomponent.setToolTipText(property.getToolTip());
                    } else if (propertyID != null && propertyID.getToolTip() != null) {
                        jcomponent.setToolTipText(propertyID.getToolTip());
                    } else {
                        jcomponent.setToolTipText(null);
                    }

                }

            }

            component.setFont(getFont());

            boolean leftToRight =
                    TSELocalization.getComponentOrientation().isLeftToRight();

            // Renderers align a JLabel where editors align a JTextField, because default renderers
            // are labels.
            if (component instanceof JLabel) {

                if (leftToRight) {
                    ((JLabel) component).setHorizontalAlignment(
                            JTextField.LEFT);
                } else {
                    ((JLabel) component).setHorizontalAlignment(
                            JTextField.RIGHT);
                }

            } else if (component instanceof AbstractButton) {

                if (leftToRight) {
                    ((AbstractButton) component).setHorizontalAlignment(
                            JTextField.LEFT);
                } else {
                    ((AbstractButton) component).setHorizontalAlignment(
                            JTextField.RIGHT);
                }

            }

        } else {

            return;

        }

    }

    /**
     * Return the appropriate cell renderer.  The renderer of the property
     * is used first, then the renderer registered for the property's class,
     * then the default renderer for the cell's class and finally the
     * string renderer.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {

        // The lookup order is the property's own renderer, then the one registered for the
        // property's exact class (subclasses do not match), then the default for the cell class,
        // then the String default.
        TableCellRenderer renderer = null;
        TSEInspectorProperty property = model.getProperty(row);

        // Property-specific renderers apply only to the value column; the name column always uses
        // the cell-class or String renderer.
        if (column == getValueColIndex() && property != null) {

            // use the renderer attached to the property, if available.

            if (renderer == null) {
                renderer = property.getRenderer();
            }

            // otherwise, check the direct mapping between the property's class
            // and renderer.

            if (renderer == null) {
                renderer = (TableCellRenderer) propertyRendererTable.get(property.getClass());
            }

        }

        // otherwise, try to render based on the cell's class. This is a kind of
        // a weak rendering.

        if (renderer == null) {
            Class cl = model.getCellClass(row, column);

            if (cl != null) {
                renderer = getDefaultRenderer(cl);
            }

        }

        // if there is nothing we can do, use a string renderer.

        if (renderer == null) {
            // The String class is resolved lazily and cached in a static field, so the reflection
            // lookup happens once.
            renderer = getDefaultRenderer((stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")));
        }

        // The renderer is configured on every call to getCellRenderer, so its state reflects the
        // row last asked for.
        if (renderer != null) {
            this.configureRenderer(
                    renderer,
                    model.getPropertyID(row),
                    property,
                    row,
                    column
            );
        }

        return renderer;
    }

    /**
     * Return the appropriate cell editor.  The editor of the property
     * is used first, then the editor registered for the property's class,
     * then the default editor for the cell's class and finally the
     * string editor.
     *
     * @return null if no editor can be found.
     */
    public TableCellEditor getCellEditor(int row, int column) {

        TableCellEditor editor = null;
        TSEInspectorProperty property = model.getProperty(row);

        // As with renderers, the property editor and the class-registered editor apply only to the
        // value column.
        if (column == getValueColIndex() && property != null) {

            // use the editor attached to the property, if available.
            editor = property.getEditor();

            // otherwise, check the direct mapping between the property's class
            // and editor.
            if (editor == null) {
                editor = (TableCellEditor) propertyEditorTable.get(property.getClass());
            }

        }

        // otherwise, try to edit based on the cell's class. This is a kind of a
        // weak editing.

        if (editor == null) {

            Class cl = model.getCellClass(row, column);

            if (cl != null) {
                editor = getDefaultEditor(cl);
            }

        }

        // if there is nothing we can do, use a string editor.

        if (editor == null) {
            // If the String default editor is also absent, null is returned and configureEditor is
            // skipped.
            editor = getDefaultEditor((stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")));
        }

        if (editor != null) {
            this.configureEditor(editor, model.getPropertyID(row), property, row, column);
        }

        return editor;

    }

    /**
     * Cells are editable iff the table is not read only, the column is
     * not the attribute column and the superclass allows editing.
     *
     * @param rowIndex the row whose value is to be queried
     * @param columnIndex the column whose value is to be queried
     * @return	true if the cell is editable, false otherwise
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        // The read-only flag and the name column always block editing, whatever the model allows.
        return !readOnly &&
                columnIndex != getAttributeColIndex() &&
                super.isCellEditable(rowIndex, columnIndex);
    }

    /**
     * Get the property for a particular row.
     *
     * @param rowIndex The index of the row in the table model.
     * @return The property for the entry at that index in the table.
     * @see #getPropertyID
     */
    public TSEInspectorProperty getProperty(int rowIndex) {
        return model.getProperty(rowIndex);
    }

    /**
     * Get the property definition for a particular row.
     *
     * @param rowIndex The index of the row in the table model.
     * @return The property definition for the entry at that index in the
     * table.
     * @see #getProperty
     */
    public TSEInspectorPropertyID getPropertyID(int rowIndex) {
        return model.getPropertyID(rowIndex);
    }

    /**
     * Add a property and its definition to the table.
     *
     * @param propertyID The property object representing the property.
     * @param property The property value object.
     */
    public void addProperty(TSEInspectorPropertyID propertyID,
                            TSEInspectorProperty property) {

        model.putProperty(propertyID, property);

    }

    /**
     * Clear out all properties.
     */
    void emptyProperties() {

        model.clear();

    }

    /**
     * Set the default renderer to be used with a certain kind of
     * cell property (associated class).
     *
     * @param propertyClass The class of the cell property.
     * @param renderer The renderer to use for a cell with a matching
     * class.
     */
    public void setDefaultPropertyRenderer(Class propertyClass,
                                           TableCellRenderer renderer) {

        // The key is the property object's class, not the class of its value; getCellRenderer
        // looks it up with property.getClass().
        propertyRendererTable.put(propertyClass, renderer);

    }

    /**
     * Get the default renderer for properties of a certain class.
     *
     * @return The cell renderer used for cells of the given class, if
     * one is defined.  If no renderer is defined for that class,
     * returns null.
     */
    public TableCellRenderer getDefaultPropertyRenderer(Class propertyClass) {
        return (TableCellRenderer) propertyRendererTable.get(propertyClass);
    }

    /**
     * Set the default editor to be used with a certain kind of
     * cell property (associated class).
     *
     * @param propertyClass The class of the cell property.
     * @param editor The editor to use for a cell with a matching
     * class.
     */
    public void setDefaultPropertyEditor(Class propertyClass,
                                         TableCellEditor editor) {

        // The key is the property class, which is matched exactly by getCellEditor.
        propertyEditorTable.put(propertyClass, editor);

    }

    /**
     * Get the default editor for properties of a certain class.
     *
     * @return The cell editor used for cells of the given class, if
     * one is defined.  If no editor is defined for that class,
     * returns null.
     */
    public TableCellEditor getDefaultPropertyEditor(Class propertyClass) {
        return (TableCellEditor) propertyEditorTable.get(propertyClass);
    }

    /**
     * Get the attribute column index.  This is the column that is
     * used to display the attribute name.
     */
    protected int getAttributeColIndex() {
        // This delegates to the model so the name column can move without changing this class.
        return ((InspectorTableModel) this.getModel()).getNameColumn();
    }

    /**
     * Get the value column index.  This is the column that is
     * used to display the cell value.
     */
    protected int getValueColIndex() {
        return ((InspectorTableModel) this.getModel()).getValueColumn();
    }

    // Retrieve a Class object given a string containing that class name
    static Class classForName(String className) {
        try {
            // A missing class is turned into an Error, since a class such as String is expected to
            // always be present.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Cached from getCellRenderer/Editor
    static Class stringClass;
} // end class TSEInspectorTable
