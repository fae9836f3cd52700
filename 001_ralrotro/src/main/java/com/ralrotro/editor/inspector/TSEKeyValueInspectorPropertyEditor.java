/*
 * Edits a key-value property through a combo box whose items are the property's keys, then turns
 * the chosen key back into its stored value. getTableCellEditorComponent fills the combo from the
 * row's property and keeps that property in a field. getCellEditorValue then looks up the selected
 * key in that same property, so it depends on the set-up call having run first for the row being
 * edited. A cell value that matches no key is added as an extra item.
 */
package com.ralrotro.editor.inspector;

import com.ralrotro.util.TSIterator;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 *
 *  Manages the user interface elements associated with a multiple choice
 *  property.
 *
 */
public class TSEKeyValueInspectorPropertyEditor extends DefaultCellEditor
{
    /**
     * Property being edited.
     */
    TSEKeyValueInspectorProperty property;
    

    /**
     * Creates a new value editor component.
     */
    public TSEKeyValueInspectorPropertyEditor()
    {
        super(new JComboBox());
    }


    /**
     * @see javax.swing.DefaultCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        // The selected item is a key, not a value; it is null when the combo is empty.
        Object key = getComboBox().getSelectedItem();
        
        if (property != null && key != null)
        {
            // An unmatched cell value added as an extra item is looked up here as if it were a
            // key.
            return property.get(key);
        }
        else
        {
            return null;
        }
    }


    /**
     * Returns the combo box used in this editor.
     */
    public JComboBox getComboBox()
    {
        return (JComboBox)getComponent();
    }


    /**
     * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(
        JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Returns the combo box.
        JComboBox combo = getComboBox();

        if (combo.getItemCount() > 0)
        {
            combo.removeAllItems();
        }

        // Cleared so a row without a key-value property gives null from getCellEditorValue rather
        // than the previous row's value.
        property = null;

        if (table instanceof TSEInspectorTable)
        {
            TSEInspectorProperty prop = ((TSEInspectorTable)table).getProperty(row);
            if (prop instanceof TSEKeyValueInspectorProperty)
            {
                property = (TSEKeyValueInspectorProperty)prop;
                Object key = null;
                
                for (TSIterator i = property.keyIterator(); i.hasNext(); )
                {
                    Object option = i.next();
                    
                    combo.addItem(option);
                    
                    Object optionValue = property.get(option);
                    // No break, so the last matching key wins: with keys A and B both mapping to 5
                    // and a cell value of 5, B is selected.
                    if (optionValue != null && optionValue.equals(value))
                    {
                        key = option;
                    }
                }

                // If we don't have a key yet, use the current value.
                if (key == null && value != null)
                {
                    combo.addItem(value);
                    key = value;
                }
                
                if (key != null)
                {
                    combo.setSelectedItem(key);
                }

                return combo;
            }
        }
        
        // Tables other than TSEInspectorTable, and other property types, get an empty combo.
        return combo;
    }


}
