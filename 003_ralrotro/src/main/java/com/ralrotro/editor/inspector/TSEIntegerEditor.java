package com.ralrotro.editor.inspector;

import com.ralrotro.editor.dialog.TSIntegerField;
import com.ralrotro.editor.dialog.TSUnsignedIntegerField;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * Editor displaying a text field with validation for integer values.
 */

public class TSEIntegerEditor
        extends DefaultCellEditor {

    DecimalFormat format;

    public TSEIntegerEditor() {

        // The field starts at 0 with the full int range; real bounds are applied per row in
        // getTableCellEditorComponent.
        super(new TSIntegerField(0, Integer.MIN_VALUE, Integer.MAX_VALUE));

        setFormat(getDefaultFormat());

    }

    /**
     * Get the value object out of the editor.
     */
    public Object getCellEditorValue() {

        // The component is a TSIntegerField; it is held through a TSUnsignedIntegerField
        // reference, so that type must stay assignable.
        TSUnsignedIntegerField intField = (TSIntegerField) getComponent();

        Object value = null;

        try {
            // Text that cannot be parsed yields null instead of an exception. A fraction is
            // dropped by intValue, so "3.75" gives 3.
            value = new Integer(getFormat().parse(intField.getText()).intValue());
        } catch (Exception e) {
            value = null; // no valid value;
        }

        return value;

    }

    // Get the editor component for the table editor
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column

    ) {

        TSIntegerField intField = (TSIntegerField) getComponent();
        TSEInspectorProperty inspectorProp = ((TSEInspectorTable) table).getProperty(row);

        // The bounds are reapplied on every request because one field is shared by all rows;
        // without the else branches, bounds from an earlier row would stay.
        if (inspectorProp instanceof TSENumericInspectorProperty) {
            TSENumericInspectorProperty numericProp = (TSENumericInspectorProperty) inspectorProp;

            // apply the property's bounds, or the integer range if unbounded.
            if (numericProp.getLowerBound() != null) {
                intField.setMinimum(numericProp.getLowerBound().intValue());
            } else {
                intField.setMinimum(Integer.MIN_VALUE);
            }

            if (numericProp.getUpperBound() != null) {
                intField.setMaximum(numericProp.getUpperBound().intValue());
            } else {
                intField.setMaximum(Integer.MAX_VALUE);
            }

        } else {
            intField.setMinimum(Integer.MIN_VALUE);
            intField.setMaximum(Integer.MAX_VALUE);
        }

        String text = null;

        if (value != null) {
            try {
                text = getFormat().format(value);
            } catch (Exception e) {
                // If the value cannot be formatted as a number, its toString text is shown as is.
                text = value.toString();
            }
        }

        intField.setText(text, getFormat());

        return intField;

    }

    /**
     * Get the decimal format to use for validation of integer entries.
     *
     * @return The format.
     */
    public DecimalFormat getFormat() {
        return format;
    }

    /**
     * Set the decimal format to use for validation of numbers.
     *
     * @param format The format to use to examine the numbers.
     */
    public void setFormat(DecimalFormat format) {
        this.format = format;
    }

    /**
     * Get the default decimal format used for validation.  The default
     * decimal will allow up to 2 digits past the decimal point.
     *
     * @return The format.
     */
    public DecimalFormat getDefaultFormat() {

        // The format accepts up to two fraction digits, but getCellEditorValue drops them, so
        // "2.5" is read back as 2.
        DecimalFormat format = new DecimalFormat();

        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(2);

        return format;
    }

} // class TSEIntegerEditor
