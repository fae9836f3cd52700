package com.ralrotro.editor.inspector;

import com.ralrotro.util.KeyValueTable;

import java.util.Iterator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A key/value combination.  A list of possible values for the key is
 * used to choose which one of the keys has the value listed.
 */

public class TSEKeyValueInspectorProperty extends TSEInspectorProperty {


    /**
     * The table of key and values that this property is associated with.
     */
    KeyValueTable table;

    // Constructors
    public TSEKeyValueInspectorProperty(
            Object value
    ) {
        super(value);
        init();
    }

    public TSEKeyValueInspectorProperty(
            Object value,
            String toolTip
    ) {
        super(value, toolTip);
        init();
    }

    public TSEKeyValueInspectorProperty(
            Object value,
            boolean editable
    ) {
        super(value, editable);
        init();
    }

    public TSEKeyValueInspectorProperty(
            Object value,
            boolean editable,
            String toolTip
    ) {
        super(value, editable, toolTip);
        init();
    }

    public TSEKeyValueInspectorProperty(
            Object value,
            boolean editable,
            TableCellRenderer renderer,
            TableCellEditor editor
    ) {
        super(value, editable, renderer, editor);
        init();
    }

    public TSEKeyValueInspectorProperty(
            Object value,
            boolean editable,
            TableCellRenderer renderer,
            TableCellEditor editor,
            String toolTip
    ) {
        super(value, editable, renderer, editor, toolTip);
        init();
    }

    /**
     * Initialize any internal variables.
     */
    private void init() {
        // Every constructor calls init, so the table is never null after construction.
        this.table = new KeyValueTable();
    }

    // Methods for accessing the key-value pairs

    /**
     * Define as key-value association.
     */
    public void put(Object key, Object value) {
        table.put(key, value);
    }

    /**
     * Return the value associated with a particular key.
     *
     * @param key the key whose associated value is to be returned
     * @return the value to which the specified key is mapped to, null if
     * no values exist.
     */
    public Object get(Object key) {
        return table.get(key);
    }

    /**
     * Get the iterator for all the keys that are stored in this table.
     *
     * @return The iterator for all the keys in the table.
     */
    public Iterator keyIterator() {
        return table.keys();
    }

    /**
     * Determine whether this key-value property is compatible with another.
     * This means that they have the same keys mapped to the same values.
     *
     * @param property The property to check for compatibility.
     * @return true iff they are compatible to display and edit together.
     */
    public boolean isCompatibleWith(TSEInspectorProperty property) {
        // Non key-value properties, including null, are never compatible.
        if (property instanceof TSEKeyValueInspectorProperty) {

            TSEKeyValueInspectorProperty kvProp =
                    (TSEKeyValueInspectorProperty) property;

            // make sure the tables have the same size

            if (table.size() != kvProp.table.size()) {
                // Equal sizes together with every key of this table matching means both tables
                // hold the same key set.
                return false;
            }

            // otherwise, check the value of every key in both tables.

            Iterator iter = table.keys();

            while (iter.hasNext()) {
                Object key = iter.next();
                Object val = table.get(key);

                // both properties must have the keys, and the associated values
                // must match.

                if (val == null) {
                    // A null value here matches only a key that is absent or also null in the
                    // other table.
                    if (kvProp.table.get(key) != null) {
                        return false;
                    }

                } else if (!val.equals(kvProp.table.get(key))) {
                    return false;
                }

            } // end while()

        } else {
            return false;
        }

        return true;
    }

    /**
     * Determine whether this key-value property can be rendered with another.
     *
     * @param property The property to check for compatibility.
     * @return true iff they are compatible to render together.
     * @see #isEditableWith
     */
    public boolean isRenderableWith(TSEInspectorProperty property) {
        // Both the superclass check and equal key-value tables are required.
        return
                super.isRenderableWith(property) &&
                        this.isCompatibleWith(property);
    }

    /**
     * Determine whether this key-value property can be edited with another.
     *
     * @param property The property to check for compatibility.
     * @return true iff they are compatible to edit together.
     * @see #isRenderableWith
     */
    public boolean isEditableWith(TSEInspectorProperty property) {
        return
                super.isEditableWith(property) &&
                        this.isCompatibleWith(property);
    }
} // end TSEKeyValueInspectorProperty class
