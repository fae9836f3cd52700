package com.ralrotro.editor.inspector;

import com.ralrotro.util.TSDoubleField;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * Default table cell editor class for editing floating point values. The value
 * is edited in a TSDoubleField, and the displayed text uses a format that can
 * be set.<br>
 * <br>
 * The default format is a decimal format with at least 0 and at most 3
 * fraction digits.
 */
public class TSEDoubleEditor extends DefaultCellEditor
{
    // Instance Variables
    /**
     * The numeric format that number edited with this class have.
     */
    Format format;


    /**
     * Creates a table cell editor using the default format.
     */
    public TSEDoubleEditor()
    {
        // The field starts at 0 with no bounds. Each edit replaces the bounds in
        // getTableCellEditorComponent.
        super(new TSDoubleField(0, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY));

        setFormat(getDefaultFormat());
    }


    ////////////////////////////////////////////////////////////////////////
    // Editor methods

    /**
     * Overrides DefaultCellEditor "getCellEditorValue()" function and parses
     * the TSDoubleField text into Double value.
     */
    public Object getCellEditorValue()
    {
        TSDoubleField f = (TSDoubleField) getComponent();
        // An empty field yields null, not zero.
        if ((f.getText() == null) || ("".equals(f.getText())))
        {
            return null;
        }

        // A lone minus sign cannot be parsed as a number, so the field is asked to ensure a valid
        // value before parsing.
        if (f.getText().equals("-"))
        {
            f.ensureValidValue();
        }

        Double result = null;
        try
        {
            // Any text that Double cannot parse leaves the result null.
            result = new Double(f.getText());
        }
        catch (Exception e)
        {
            // Unparsable text yields a null value.
        }

        return result;
    }


    /**
     * Returns the default format this editor uses.
     * 
     */
    public Format getDefaultFormat()
    {
        // Example: 1.23456 is shown as "1.235" and 3.0 as "3". The text must parse back as a
        // Double in the field, so it has a '.' decimal point and no grouping in every locale.
        DecimalFormat f = new DecimalFormat();
        f.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        f.setGroupingUsed(false);
        f.setMinimumFractionDigits(0);
        f.setMaximumFractionDigits(3);
        return f;
    }


    /**
     * Gets the format this editor uses.
     * 
     */
    public Format getFormat()
    {
        return format;
    }


    /**
     * Sets the bounds of the field from the edited property, if it is numeric,
     * and fills it with the formatted value.
     * 
     * @param table
     *            the inspector table with which this editor is associated.
     * @param value
     *            the value to edit
     * @param row
     *            the row to be edited
     * @param column
     *            the column to be edited
     * @return Component the text box used to edit the value.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
    {
        TSDoubleField comp = (TSDoubleField) getComponent();
        TSEInspectorProperty p = ((TSEInspectorTable) table).getProperty(row);
        // The same field serves every row, so both bounds are set on each edit. Otherwise a
        // previous row's limits would remain. A null bound means unbounded.
        if (p instanceof TSENumericInspectorProperty)
        {
            TSENumericInspectorProperty np = (TSENumericInspectorProperty) p;
            if (np.getLowerBound() != null)
            {
                comp.setMinimum(np.getLowerBound().doubleValue());
            }
            else
            {
                comp.setMinimum(Double.NEGATIVE_INFINITY);
            }
            if (np.getUpperBound() != null)
            {
                comp.setMaximum(np.getUpperBound().doubleValue());
            }
            else
            {
                comp.setMaximum(Double.POSITIVE_INFINITY);
            }
        }
        else
        {
            comp.setMinimum(Double.NEGATIVE_INFINITY);
            comp.setMaximum(Double.POSITIVE_INFINITY);
        }

        String text = null;
        if (value != null)
        {
            try
            {
                // Format.format throws for values it cannot handle, and toString is used then. A
                // null value leaves the field empty.
                text = getFormat().format(value);
            }
            catch (Exception e)
            {
                text = value.toString();
            }
        }
        comp.setText(text);
        return comp;
    }


    /**
     * Sets a new format for this editor.
     * 
     */
    public void setFormat(Format f)
    {
        format = f;
    }
}
