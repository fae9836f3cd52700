/*
 * Cell renderer that shows multi-line text as its first line followed by a localized ellipsis
 * suffix; single-line values and null are passed to the default renderer unchanged.
 */
package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEResourceBundleWrapper;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TSETextRenderer extends DefaultTableCellRenderer
{
    String ellipsisSuffix;

    /**
     * Renders only the first line of a multi-line value, followed by a suffix.
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        if(value != null)
        {
            String realValue = value.toString();
            // For "abc\ndef", the cell shows "abc" followed by the suffix, and the remaining lines
            // are not shown.
            int nlOffset = realValue.indexOf('\n');
            if(nlOffset != -1)
            {
                value = markupString(realValue.substring(0, nlOffset));
            }
        }
        return super.getTableCellRendererComponent(table,
            value,
            isSelected,
            hasFocus,
            row,
            column);
    }

    protected String markupString(String value)
    {
        if(ellipsisSuffix == null)
        {
            // The suffix is looked up once from the system label bundle and cached; String.valueOf
            // turns a null argument into the text "null" instead of failing.
            ellipsisSuffix = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("...");
        }
        return new StringBuffer(String.valueOf(value))
            .append(ellipsisSuffix).toString();
    }
}
