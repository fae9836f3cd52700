package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEResourceBundleWrapper;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the first line of text with a special indicator, that more text is
 * available.
 *
 * <p>The indicator is the localized label looked up under the key
 * <code>"..."</code> and stored in the <code>suffix</code> field.</p>
 *
 * @see TSETextEditor
 */
public class TSETextRenderer
         extends DefaultTableCellRenderer
{
   
   /**
    * The string denoting there's more text.
    */
   String suffix;
   
   
   // ---------------------------------------------------------------------------
   // Constructor
   // ---------------------------------------------------------------------------
   /**
    * Constructs a TSETextRenderer.
    */
   public TSETextRenderer()
   {
      super();
   }
   
   // ----------------------------------------------------------------------------
   // TableCellRenderer Method
   // ----------------------------------------------------------------------------
   
   /**
    * Used to override displayed text for all values that contain more than one
    * line of information. Setting a rendered value (tool tip etc) is not
    * implemented.<br>
    *
    * The first line of a multi-line value string is rendered, with the suffix
    * specified by {@link #markupString(String)}.
    *
    * @see #markupString(String)
    */
   public Component getTableCellRendererComponent(JTable table, Object value,
         boolean isSelected, boolean focus, int row, int column)
   {
      // Null values are passed through unchanged and render as the superclass shows them.
      if (value != null)
      {
         String newValue = value.toString();
         int pos = newValue.indexOf('\n');
         
         // Only text before the first newline is kept. For example, "a\nb" is shown as "a"
         // followed by the suffix.
         if (pos != -1)
            value = markupString(newValue.substring(0, pos));
      }
      
      return super.getTableCellRendererComponent(table, value,
            isSelected, focus, row, column);
   }
   
   /**
    * Returns a given string with the <code>suffix</code> appended.
    *
    * @param text       the original string
    * @return a new text with the <code>suffix</code> appended
    */
   protected String markupString(String text)
   {
      // The suffix is looked up lazily on first use and then cached for the life of this renderer.
      if (suffix == null)
         suffix = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("...");
      
      // A suffix from getStringSafely is appended as is, so the text appears on the cell unchanged
      // apart from the suffix.
      return new StringBuffer().append(text).append(suffix).toString();
   }
}
