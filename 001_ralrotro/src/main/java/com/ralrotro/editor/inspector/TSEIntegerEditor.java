package com.ralrotro.editor.inspector;

import com.ralrotro.util.TSIntegerField;

import java.awt.Component;
import java.text.Format;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 *
 *  Cell editor for integer values.
 */
public class TSEIntegerEditor extends DefaultCellEditor
{
    /**
     * Format to use to format the text.
     */
    Format format;
    
    
    /**
     * Creates a new editor, and an integer field GUI.
     */
    public TSEIntegerEditor ()
    {
        // Starts with the full int range. getTableCellEditorComponent narrows it for each row.
        super(new TSIntegerField(
            0, Integer.MIN_VALUE, Integer.MAX_VALUE));

        setFormat(getDefaultFormat());
    }


    /**
     * @see javax.swing.DefaultCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        TSIntegerField editor = (TSIntegerField) getComponent();
        
        // An empty field gives null, which the base property validation accepts.
        if (editor.getText() == null || "".equals(editor.getText()))
        {
            return null;
        }

        // A lone minus sign does not parse. ensureValidValue is asked to replace it before
        // parsing.
        if (editor.getText().equals("-"))
        {
            editor.ensureValidValue();
        }

        Integer intValue = null;
        // A parse failure is swallowed and yields null, so text out of range or not a number reads
        // as "no value".
        try {intValue = new Integer(editor.getText());} catch (Exception ex) {}
        
        return intValue;
    }


    /**
     * Returns the default format, which is null.
     */
    public Format getDefaultFormat()
    {
        return null;
    }


    /**
     * Returns the format used to format the value.
     */
    public Format getFormat()
    {
        return format;
    }


    /**
     * @see javax.swing.DefaultCellEditor
     *      #getTableCellEditorComponent
     *      (JTable, Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(
        JTable table, Object value, boolean isSelected, int row, int column)
    {
        TSIntegerField editor = (TSIntegerField) getComponent();

        // Inspect this component for the upper and lower bounds of this field.
        TSEInspectorProperty property = ((TSEInspectorTable)table).getProperty(row);
        // The editor is shared, so the bounds are reset on every call. Otherwise one row's limits
        // would carry over to the next.
        if (property instanceof TSENumericInspectorProperty)
        {
            TSENumericInspectorProperty numProperty =
                (TSENumericInspectorProperty)property;

            if(numProperty.getLowerBound() != null)
            {
                // intValue() truncates fractional bounds. For example, a lower bound of 2.7
                // becomes a minimum of 2.
                editor.setMinimum(
                    numProperty.getLowerBound().intValue());
            }
            else
            {
                editor.setMinimum(Integer.MIN_VALUE);
            }

            if(numProperty.getUpperBound() != null)
            {
                editor.setMaximum(
                    numProperty.getUpperBound().intValue());
            }
            else
            {
                editor.setMaximum(Integer.MAX_VALUE);
            }
        }
        else
        {
            // Non-numeric properties have no bounds.
            editor.setMinimum(Integer.MIN_VALUE);
            editor.setMaximum(Integer.MAX_VALUE);
        }

        String textValue = null;
        if (value != null)
        {
            try
            {
                // The default format is null, so this throws NullPointerException and falls back
                // to toString(). A format set with setFormat takes this path instead.
                textValue = getFormat().format(value);
            }
            catch (Exception exception)
            {
                textValue = value.toString();
            }
        }

        editor.setText(textValue);

        return editor;
    }


    /**
     * Sets the format that will be used to format the value.
     *
     * @param format to use.
     */
    public void setFormat(Format format)
    {
        this.format = format;
    }

    
}
