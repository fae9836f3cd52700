package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSELocalization;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for key-value pairs.  The renderer will look up
 * the value found in the row and display the appropriate key. The
 * user will not see the value.
 */

public class TSEKeyValueInspectorPropertyRenderer
        extends DefaultTableCellRenderer {

    /**
     * The combo box used to render the selected key, consistent with
     * the cell editor.
     */
    JComboBox comboBox;

    public TSEKeyValueInspectorPropertyRenderer() {
        // set up the combo box we will use.
        comboBox = new JComboBox();

        TSELocalization.setComponentOrientation(comboBox);

    }

    public JComboBox getComboBox() {
        return comboBox;
    }

    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column

    ) {

        JComboBox combo = getComboBox();

        // The combo box holds at most the single key to display, because it is rebuilt on every
        // render.
        if (combo.getItemCount() > 0) {
            combo.removeAllItems();
        }

        // this renderer will only work with the key-value property
        // table.  If we don't have one, then we will be unable to display
        // anything.

        if (table instanceof TSEInspectorTable) {

            // check the table to see if we have a key-value pair.  If we do,
            // then pick out the correct key and display it.

            TSEInspectorProperty property =
                    ((TSEInspectorTable) table).getProperty(row);

            if (property instanceof TSEKeyValueInspectorProperty) {

                // This starts with the value itself, so a value that no key maps to is displayed
                // as is.
                Object selectedKey = value;

                TSEKeyValueInspectorProperty kvProperty =
                        (TSEKeyValueInspectorProperty) property;

                // find the key that is mapped to the current value.

                Iterator iter = kvProperty.keyIterator();

                // a flag to say whether we're done.

                boolean found = false;

                // The loop stops at the first matching key; the editor picks the last one, so the
                // two can differ when keys share a value.
                while (iter.hasNext() && !found) {

                    Object curKey = iter.next();
                    Object curVal = kvProperty.get(curKey);

                    if (curVal != null && curVal.equals(value)) {
                        // found it.
                        found = true;
                        selectedKey = curKey;
                    }

                }

                // display the selected key, or the value itself if no key maps to it.

                if (selectedKey != null) {
                    combo.addItem(selectedKey);
                    combo.setSelectedItem(selectedKey);
                }

            }

        }

        // Outside an inspector table the combo box is returned empty.
        return combo;
    }

} // end TSEKeyValueInspectorPropertyRenderer
