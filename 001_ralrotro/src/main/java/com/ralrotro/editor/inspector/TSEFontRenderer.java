package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEFont;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows a <code>TSEFont</code> value as its name and size, written in
 * that font's face and style.
 */
public class TSEFontRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        // The base renderer gets null, so a cell whose value is not a TSEColor font stays blank.
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        if (value instanceof TSEFont && ((TSEFont) value).getFont() != null)
        {
            Font font = ((TSEFont) value).getFont();
            setText(font.getName() + " " + font.getSize());
            // The face and style come from the value's font, but the size comes from the table's
            // font, so a large font still fits the row. For example, "Serif 36" is drawn in Serif
            // at the table's size.
            setFont(font.deriveFont((float) table.getFont().getSize()));
        }
        return this;
    }
}
