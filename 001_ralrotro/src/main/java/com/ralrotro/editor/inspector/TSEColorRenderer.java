package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEResourceBundleWrapper;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows a <code>TSEColor</code> value as the cell's background color;
 * a transparent color is shown as text.
 */
public class TSEColorRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        // The base renderer gets null, so it writes no text from the value; the code below sets
        // either the background or the text.
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        // Any value that is not a TSEColor, including null, and a TSEColor with no color, is shown
        // as the "Transparent" label.
        if (value instanceof TSEColor && ((TSEColor) value).getColor() != null)
        {
            setBackground(((TSEColor) value).getColor());
        }
        else
        {
            setText(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Transparent"));
        }
        return this;
    }
}
