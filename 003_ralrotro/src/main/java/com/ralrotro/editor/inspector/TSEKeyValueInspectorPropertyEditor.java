package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSELocalization;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Table cell editor for key-value pairs.  The editor will look up the
 * value found in the row and figure out what the key is.  The keys are
 * shown in the combo box and the value of the selected key is returned.
 */

public class TSEKeyValueInspectorPropertyEditor
        extends DefaultCellEditor {

    // Table to get the keys from.
    TSEKeyValueInspectorProperty property;

    // Value of the row being edited when no key maps to it, otherwise null.
    private Object unmappedValue;

    public TSEKeyValueInspectorPropertyEditor() {
        // the editor is a combo box.
        super(new JComboBox());
        // The combo box follows the localized component orientation.
        TSELocalization.setComponentOrientation(getComponent());
    }

    /**
     * Get the drop-down combo box.
     *
     * @return The combo box.
     * @see #getComponent
     */
    public JComboBox getComboBox() {
        return (JComboBox) this.getComponent();
    }

    /**
     * Get the value of the selected object.  This will return the value that
     * corresponds to the selected key.  If no key is selected, just
     * returns null.
     *
     * @return The value that corresponds to the selected key.
     * @see #getTableCellEditorComponent
     */
    public Object getCellEditorValue() {

        Object selected = getComboBox().getSelectedItem();
        Object value = null;

        // get the corresponding value for that key.

        if (property != null && selected != null) {

            // The selected item may be a value added as its own key (see below); in that case
            // the value itself is returned.
            value = this.property.get(selected);

            if (value == null && selected == unmappedValue) {
                value = selected;
            }

        }

        return value;
    }

    /**
     * Return the editor component.  This does it a little differently.
     * Rather than using the CellEditor's value, we get the original value
     * out of the table and figure out what key corresponds to that value
     * from the <CODE>TSEKeyValueInspectorProperty</CODE> object.  This way,
     * we can mark the selected key and get the appropriate behaviour.
     *
     * @param table The table which will give us access to the property.
     * @param value The value of the row selected.
     * @param isSelected Is it selected?  Don't care.
     * @param row The property row.
     * @param column The property column.
     */
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column

    ) {

        JComboBox combo = getComboBox();

        if (combo.getItemCount() > 0) {
            // The combo box is rebuilt on every call because one editor instance serves every row.
            combo.removeAllItems();
        }

        // first, figure out what this property editor shows.

        property = null;
        unmappedValue = null;

        // this editor will only work with the key-value property
        // table.  If we don't have one, then we will be unable to display
        // anything.  If we do have one, then we need to figure out what
        // is selected.

        if (table instanceof TSEInspectorTable) {

            // check the table to see if we have a key-value pair.  If we do,
            // then pick out the correct key and display it.

            TSEInspectorProperty property =
                    ((TSEInspectorTable) table).getProperty(row);

            if (property instanceof TSEKeyValueInspectorProperty) {
                this.property = (TSEKeyValueInspectorProperty) property;

                // See which keys have this value.

                Object selectedKey = null;

                Iterator keys = this.property.keyIterator();

                while (keys.hasNext()) {

                    Object curKey = keys.next();
                    combo.addItem(curKey);

                    Object curVal = this.property.get(curKey);

                    // also mark the selected key.

                    if (curVal != null && curVal.equals(value)) {
                        // got the value, remember the key
                        // it corresponds to.
                        selectedKey = curKey;
                    }

                }

                // A value with no key is added to the list so it can still be shown, and
                // selecting it gives back that value as the cell value.
                if (selectedKey == null && value != null) {
                    unmappedValue = value;
                    combo.addItem(value);
                    selectedKey = value;
                }

                if (selectedKey != null) {
                    combo.setSelectedItem(selectedKey);
                }

            }

        }

        return combo;

    }

} // end TSEKeyValueInspectorPropertyEditor
