package com.ralrotro.editor.inspector;

import com.ralrotro.util.TSIterator;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *
 * Property renderer for key value properties.
 * <p>
 * This renderer shows a combo box which contains the key whose value in the
 * property object equals the cell value. If no key maps to the cell value,
 * the cell value itself is shown.
 *
 * @see TSEKeyValueInspectorProperty
 * @see TSEKeyValueInspectorPropertyEditor 
 */
public class TSEKeyValueInspectorPropertyRenderer
    extends DefaultTableCellRenderer
{
    /**
     * Combo box to show the options of the key-value property.
     */
    JComboBox comboBox = new JComboBox();

    
    /**
     * Creates a new instance.
     */
    public TSEKeyValueInspectorPropertyRenderer()
    {
        super();


    }
    
    
    /**
     * Returns the combo box used by this component.
     *
     * @return Key-value property combo box.
     */
    public JComboBox getComboBox ()
    {
        return comboBox;
    }


    /**
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean isFocused, 
        int row, int column)
    {
        // One combo box is reused for every cell. It is emptied each time so options from another
        // row do not leak in.
        JComboBox combo = getComboBox();

        if (combo.getItemCount() > 0)
        {
            combo.removeAllItems();
        }
        
        if (table instanceof TSEInspectorTable)
        {
            TSEInspectorProperty prop = ((TSEInspectorTable)table).getProperty(row);
            if (prop instanceof TSEKeyValueInspectorProperty)
            {
                // If no key matches, the raw value is shown. A null value leaves the combo box
                // empty.
                Object key = value;
                TSEKeyValueInspectorProperty kvProp = (TSEKeyValueInspectorProperty)
                    prop;
                
                for (TSIterator iterator = 
                    kvProp.keyIterator(); iterator.hasNext(); )
                {
                    Object option = iterator.next();
                    Object optionValue = kvProp.get(option);
                    if (optionValue != null && optionValue.equals(value))
                    {
                        key = option;
                        // Stops at the first matching key. The editor, by contrast, picks the last
                        // one.
                        break;
                    }
                }

                if (key != null)
                {
                    combo.addItem(key);
                    combo.setSelectedItem(key);
                }
            
                // Outside an inspector table the combo box is returned empty.
                return combo;
            }
        }
        
        return combo;
    }


}
