package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEResourceBundleWrapper;

import javax.swing.JOptionPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 *
 *  This class defines an Inspector property type.
 *  Two important attributes of a property are the cell editor and its
 *  renderer. Inspectors use these to edit different types of properties -
 *  e.g. numbers, colors, strings, lists. The editor and renderer are taken
 *  from the Swing JTable/TableModel API.
 *  Properties that are added to an inspector are identified by a property ID.
 *  The value of the property is kept separate from the ID, and the value is
 *  not taken into account when comparing two property IDs.
 *
 */
public class TSEInspectorProperty
{
    /**
     * Current value shown in the value column. It is never part of a property ID and may be null.
     */
    private Object value;

    /**
     * Renderer for the value cell.
     */
    private TableCellRenderer renderer;

    /**
     * Cell editor.
     */
    private TableCellEditor editor;
    
    /**
     * True if this property could be edited (unless the inspector is 
     * disabled).
     */
    private boolean editable;


    /**
     * Creates a new property with the specified value.
     */
    public TSEInspectorProperty(Object value)
    {
        initialize(value, true, null, null);
    }


    /**
     * Creates a new property with the specified default value and
     * editability.
     * 
     * @param   value       default value of the property.
     * @param   editable    true if property should be editable.
     */
    public TSEInspectorProperty(Object value, boolean editable)
    {
        initialize(value, editable, null, null);
    }


    /**
     * Creates a new property.
     */
    public TSEInspectorProperty(
        Object value, boolean editable, TableCellRenderer renderer,
        TableCellEditor editor)
    {
        initialize(value, editable, renderer, editor);
    }


    /**
     * Returns the editor for the value of this property or null.
     */
    public TableCellEditor getEditor()
    {
        return editor;
    }


    /**
     * Returns the renderer for the value of this property.
     */
    public TableCellRenderer getRenderer()
    {
        return renderer;
    }


    /**
     * Returns the value of this property.
     */
    public Object getValue()
    {
        return value;
    }


    /**
     * Used by constructors. Designed specifically for internal use only.
     *
     * @param value     Default property value.
     * @param editable  Is this property's value editable.
     * @param renderer  Renderer for the value cell.
     * @param editor    Editor component for the editable cell.
     */
    private void initialize(
        Object value, boolean editable, TableCellRenderer renderer, 
        TableCellEditor editor)
    {
        this.value = value;
        this.editable = editable;
        this.renderer = renderer;
        this.editor = editor;
    }


    /**
     * Returns true if the user can edit the value of this property.
     */
    public boolean isEditable()
    {
        return editable;
    }


    /**
     * Returns true if the same type of editor can edit the values of this
     * property and the specified property. This method returns true for
     * editable properties of the same class with the same class of editor.
     * For example:
     * <p>
     * [code]
     *     public boolean isEditableWith(TSEInspectorProperty prop)
     *     {
     *         return (super.isEditableWith(prop) && isEditable());
     *     }
     * [/code]
     * <p>
     * This method returns false for null properties.
     */
    public boolean isEditableWith(TSEInspectorProperty prop)
    {
        if (prop == null)
        {
            return false;
        }

        // Exact class match is required, so a subclass instance never counts as editable with its
        // base class, or the other way round.
        if (!getClass().equals(prop.getClass()))
        {
            return false;
        }
        else if (isEditable() && prop.isEditable())
        {
            // Editors are compared by class only, not by instance. Two properties with separate
            // editor objects of the same class still share one editor.
            if (getEditor() != null && prop.getEditor() != null)
            {
                if (!getEditor().getClass().equals(prop.getEditor().getClass()))
                {
                    return false;
                }
            }
            else if (!(getEditor() == null && prop.getEditor() == null))
            {
                return false;
            }
            
            // Reached only when both properties are editable and their editor classes agree.
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Returns true if the same type of renderer can render this
     * property and the specified property. This method returns true for
     * properties that have the same class of renderers and equal values.
     * <p>
     * For example:
     * <p>
     * [code]
     *     public boolean isRenderableWith(TSEInspectorProperty prop)
     *     {
     *         return (super.isRenderableWith(prop) && isEditable());
     *     }
     * [/code]
     */
    public boolean isRenderableWith(TSEInspectorProperty prop)
    {
        if (prop == null)
        {
            return false;
        }

        if (!getClass().equals(prop.getClass()))
        {
            return false;
        }

        // Values are compared with equals(), so two properties render together only when they show
        // the same value. Both null counts as equal.
        if (getValue() != null)
        {
            if (!getValue().equals(prop.getValue()))
            {
                return false;
            }
        }
        else
        {
            if (prop.getValue() != null)
            {
                return false;
            }
        }

        // Same rule as for editors: renderer classes must match, or both renderers must be null.
        if (getRenderer() != null && prop.getRenderer() != null)
        {
            if (!getRenderer().getClass().equals(prop.getRenderer().getClass()))
            {
                return false;
            }
        }
        else
        {
            if (!(getRenderer() == null && prop.getRenderer() == null))
            {
                return false;
            }
        }

        return true;
    }


    /**
     * This method is invoked when the value assigned to this property is
     * invalid, according to the return value of method validateValue().
     * <p>
     * By default, this method displays a message dialog indicating the problem.
     *
     * @param inspector     The active inspector.
     * @see #validateValue(Object)
     */
    protected void onInvalidValue(TSEInspector inspector)
    {
        String message = null;
        // The generic message only tells an empty value apart from any other rejected value.
        if (value == null)
        {
            message = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Please_enter_a_value.");
        }
        else
        {
            message =  TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Please_enter_a_valid_value.");
        }
        String title = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Invalid_Value");

        // Assumes a non-null inspector with a parent window to centre the dialog on.
        JOptionPane.showMessageDialog(
            inspector.getParentWindow(), message, title, 
            JOptionPane.ERROR_MESSAGE);
    }


    /**
     * Sets the editable state of this property.
     *
     * @param editable      True if this property is editable.
     * @see #isEditable()
     */
    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }


    /**
     * Sets the editor for this property. The editor for a property
     * can be null.
     */
    public void setEditor(TableCellEditor editor)
    {
        this.editor = editor;
    }


    /**
     * Sets the renderer for this property. The renderer for a
     * property can be null.
     */
    public void setRenderer(TableCellRenderer renderer)
    {
        this.renderer = renderer;
    }


    /**
     * Sets the value of this property.
     */
    public void setValue(Object value)
    {
        this.value = value;
    }


    /**
     * Returns true if the specified value is valid as the value assigned
     * to this property. By default, this method returns true.
     *
     * @param value Value to validate.
     */
    protected boolean validateValue(Object value)
    {
        // Accepts everything, including null. Subclasses narrow this, as the numeric property
        // does.
        return true;
    }
}
