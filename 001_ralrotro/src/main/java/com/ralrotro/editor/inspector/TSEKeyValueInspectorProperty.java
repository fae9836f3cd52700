package com.ralrotro.editor.inspector;

import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSOrderedHashtable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 *
 *  In this type of property, you can specify multiple values, with each value
 *  associated to its own key.
 *  <p>
 *  The editor and renderer for key-value type properties are:
 *  <p>
 *      TSEKeyValueInspectorPropertyEditor<br>
 *      TSEKeyValueInspectorPropertyRenderer<br>
 *
 *
 * @see TSEKeyValueInspectorPropertyEditor
 * @see TSEKeyValueInspectorPropertyRenderer
 */
public class TSEKeyValueInspectorProperty extends TSEInspectorProperty
{
    /**
     * Stores each of the key-value pairs.
     */
    TSOrderedHashtable values;


    /**
     * Creates a new property with the specified value.
     *
     * @param value     Default value.
     */
    public TSEKeyValueInspectorProperty(Object value)
    {
        // Construct the base class with a default value.
        super(value);
        
        initValues ();
    }


    /**
     * Creates a key-value property with the specified default value and
     * editability.
     * 
     * @param value     Value to this property.
     * @param editable  True if the property is editable.
     */
    public TSEKeyValueInspectorProperty(Object value, boolean editable)
    {
        super(value, editable);
        
        initValues ();
    }


    /**
     * See base class for general description.
     */
    public TSEKeyValueInspectorProperty(
        Object value, 
        boolean editable, 
        TableCellRenderer renderer, 
        TableCellEditor editor)
    {
        super(value, editable, renderer, editor);
        
        initValues ();
    }


    /**
     * Returns the value associated with the specified key.
     */
    public Object get(Object key)
    {
        return values.get(key);
    }
    
    
    /**
     * Initialize the hashtable of values.
     */
    private void initValues ()
    {
        values = new TSOrderedHashtable();
    }


    /**
     * Returns true if the specified property has the same key-value pairs
     * as this property.
     */
    public boolean isCompatibleWith(TSEInspectorProperty prop)
    {
        if (prop instanceof TSEKeyValueInspectorProperty)
        {
            TSEKeyValueInspectorProperty kvProp = (TSEKeyValueInspectorProperty)
                prop;
            
            // Different sizes mean the option sets can never match, so the loop is skipped.
            if (values.size() != kvProp.values.size())
            {
                return false;
            }
            
            for (TSIterator i = values.keyIterator(); i.hasNext(); )
            {
                Object option = i.next();
                Object value = values.get(option);
                
                // A null value in this property matches only a null value in the other.
                if (value == null && kvProp.values.get(option) != null)
                {
                    return false;
                }
                else if (value != null && !value.equals(kvProp.values.get(option)))
                {
                    return false;
                }
            }
            
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Also requires the properties to be compatible.
     */
    public boolean isEditableWith(TSEInspectorProperty editableWithProperty)
    {
        // The base check requires both properties to have the same class, so this compatibility
        // test only ever receives key-value properties.
        return super.isEditableWith(editableWithProperty) &&
            isCompatibleWith(editableWithProperty);
    }


    /**
     * Also requires the properties to be compatible.
     */
    public boolean isRenderableWith(TSEInspectorProperty renderableWithProperty)
    {
        // Two key-value properties render together only when their values match and their option
        // maps match.
        return super.isRenderableWith(renderableWithProperty) && 
            isCompatibleWith(renderableWithProperty);
    }


    /**
     * Returns the iterator for all the keys contained in the hashtable.
     *
     * @see com.ralrotro.util.TSOrderedHashtable#keyIterator()
     */
    public TSIterator keyIterator()
    {
        return values.keyIterator();
    }  


    /**
     * Stores the specified value with the specified key in this
     * hashtable.
     * 
     * @param key           Key for mapping.
     * @param value         Value mapping the key.
     */
    public void put(Object key, Object value)
    {
        // Putting an existing key replaces its value. The key's position is whatever
        // TSOrderedHashtable keeps for it.
        values.put(key, value);
    }


}
