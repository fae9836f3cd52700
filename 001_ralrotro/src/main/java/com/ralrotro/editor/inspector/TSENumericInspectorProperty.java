package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEResourceBundleWrapper;

import javax.swing.JOptionPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 *
 *  This type of property understands numeric values. A numeric property also
 *  specifies optional boundaries for its values. Values are valid only
 *  between the specified boundaries (inclusive on both ends).
 */
public class TSENumericInspectorProperty extends TSEInspectorProperty
{
    /**
     * Placeholder in the message templates that is replaced by the lower
     * bound value.
     */
    public static final String LOWER_BOUND_SUBSTRING = "%X%";
    
    /**
     * Placeholder in the message templates that is replaced by the upper
     * bound value.
     */
    public static final String UPPER_BOUND_SUBSTRING = "%Y%";
    
    /**
     * Template message used when both bounds are set. The lower and upper
     * bound substrings are replaced by the bound values.
     */
    public static final String BETWEEN_TEMPLATE =
         "Please_enter_a_value_between_%X%_and_%Y%.";

    /**
     * Template message that uses the lower bound only. The lower bound
     * substring will be replaced by an appropriate value.
     */
    public static final String GREATER_THAN_TEMPLATE =
         "Please_enter_a_value_greater_than_%X%.";

    /**
     * Template message that uses the upper bound only. The upper bound
     * substring will be replaced by an appropriate value.
     */
    public static final String LESS_THAN_TEMPLATE =
         "Please_enter_a_value_less_than_%Y%.";

    /**
     * Lower boundary for the values this property can have.
     */
    private Number lowerBound;
    
    /**
     * Upper boundary for the values this property can have.
     */
    private Number upperBound;


    /**
     * Creates a new property with the specified value.
     */
    public TSENumericInspectorProperty(Number value)
    {
        // Construct the base class with a default value.
        super(value);
        
        setBounds(null, null);
    }


    /**
     * Creates a new property with the specified default value and bounds.
     */
    public TSENumericInspectorProperty(
        Number value, 
        Number lowerBound, 
        Number upperBound)
    {
        super(value);
        setBounds(lowerBound, upperBound);
    }


    /**
     * See base class for the general description.
     */
    public TSENumericInspectorProperty(
        Number value,
        TableCellRenderer renderer,
        TableCellEditor editor,
        Number lowerBound,
        Number upperBound)
    {
        super(value, true, renderer, editor);
        setBounds(lowerBound, upperBound);
    }


    /**
     * See base class for the general description.
     */
    public TSENumericInspectorProperty(Number value, boolean editable)
    {
        super(value, editable);
        setBounds(null, null);
    }


    /**
     * See base class for the general description.
     */
    public TSENumericInspectorProperty(
        Number value,
        boolean editable,
        TableCellRenderer renderer,
        TableCellEditor editor)
    {
        super(value, editable, renderer, editor);
        setBounds(null, null);
    }


    /**
     * Returns the lower boundary of this numeric property, or null.
     *
     * @return Lower boundary of this numeric property.
     * @see #validateValue(Object)
     */
    public Number getLowerBound()
    {
        return lowerBound;
    }


    /**
     * Returns the upper boundary of this numeric property, or null.
     *
     * @return Upper boundary of this numeric property.
     * @see #validateValue(Object)
     */
    public Number getUpperBound()
    {
        return upperBound;
    }


    /**
     * Sets lower and upper bounds for this numeric property.
     */
    private void setBounds(Number lowerBound, Number upperBound)
    {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }


    /**
     * Also requires equal lower and upper bounds.
     */
    public boolean isEditableWith(TSEInspectorProperty editableWithProperty)
    {
        if (!super.isEditableWith(editableWithProperty))
        {
            return false;
        }

        // This cast is safe, because the base check has already confirmed both properties have the
        // same class.
        TSENumericInspectorProperty otherProperty =
            (TSENumericInspectorProperty) editableWithProperty;

        if (getLowerBound() != null)
        {
            // Bounds are compared with Number.equals, which also compares the type. Integer 5 and
            // Double 5.0 do not match.
            if (!getLowerBound().equals(otherProperty.getLowerBound()))
            {
                return false;
            }
        }
        else
        {
            if (otherProperty.getLowerBound() != null)
            {
                return false;
            }
        }

        if (getUpperBound() != null)
        {
            if (!getUpperBound().equals(otherProperty.getUpperBound()))
            {
                return false;
            }
        }
        else
        {
            if (otherProperty.getUpperBound() != null)
            {
                return false;
            }
        }

        return true;
    }


    /**
     * Same as the base class.
     */
    public boolean isRenderableWith(TSEInspectorProperty renderableWithProperty)
    {
        // Bounds are ignored, so properties with different bounds but equal values still share a
        // renderer.
        return (super.isRenderableWith(renderableWithProperty));
    }


    /**
     * Shows an error dialog asking the user to enter a value within the
     * specified numeric bounds.
     *
     * @see com.ralrotro.editor.inspector.TSEInspectorProperty#onInvalidValue(TSEInspector)
     */
    protected void onInvalidValue(TSEInspector inspector)
    {
        if (lowerBound == null && upperBound == null)
        {
            // Without bounds, fall back to the generic message.
            super.onInvalidValue(inspector);
            return;
        }

        String message = null;
        if (lowerBound != null && upperBound == null)
        {
            message = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                GREATER_THAN_TEMPLATE);
        }
        else if (lowerBound == null && upperBound != null)
        {
            message = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                LESS_THAN_TEMPLATE);
        }
        else
        {
            message = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                BETWEEN_TEMPLATE);
        }

        String title = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Invalid_Value");

        // Now replace %X%, %Y% with appropriate values from lower and upper
        // bounds.
        int lowerIndex = message.indexOf(LOWER_BOUND_SUBSTRING);
        if (lowerIndex != -1)
        {
            message = new StringBuffer(
                message.substring(
                    0, lowerIndex)).append(" ").append(lowerBound).append(" ").
                append(message.substring(
                lowerIndex + LOWER_BOUND_SUBSTRING.length())).toString();
        }

        // This search runs on the already updated message, so it must come after the lower bound
        // is replaced.
        int upperIndex = message.indexOf(UPPER_BOUND_SUBSTRING);
        if (upperIndex != -1)
        {
            message = new StringBuffer(
                message.substring(
                0, upperIndex)).append(" ").append(upperBound).append(" ").
                append(message.substring(
                    upperIndex + UPPER_BOUND_SUBSTRING.length())).toString();
        }

        JOptionPane.showMessageDialog(
            inspector.getParentWindow(), message, title,
            JOptionPane.ERROR_MESSAGE);
    }


    /**
     * Sets the lower bound for this property, used when validating values.
     *
     * @param lowerBound    Lower bound for this property value.
     * @see #validateValue(Object)
     */
    public void setLowerBound(Number lowerBound)
    {
        this.lowerBound = lowerBound;
    }


    /**
     * Sets the upper bound for this property, used when validating values.
     *
     * @param upperBound    Upper bound for this property value.
     * @see #validateValue(Object)
     */
    public void setUpperBound(Number upperBound)
    {
        this.upperBound = upperBound;
    }


    /**
     * This property contains numeric values which have to be within the range
     * of the specified lower and upper bounds.
     *
     * @see com.ralrotro.editor.inspector.TSEInspectorProperty#validateValue(java.lang.Object)
     */
    protected boolean validateValue(Object value)
    {
        if (!super.validateValue(value))
        {
            return false;
        }

        boolean isValid = true;
        if (value instanceof Number)
        {
            // Comparison is done in double, so very large long values can lose precision at the
            // edges of the range.
            double castValue = ((Number) value).doubleValue();
            // Bounds are inclusive. A value equal to either bound is valid.
            if (lowerBound != null && castValue < lowerBound.doubleValue())
            {
                // Too low.
                isValid = false;
            }
            else if (upperBound != null && castValue > upperBound.doubleValue())
            {
                // Too high.
                isValid = false;
            }
        }
        else
        {
            // If bounds are set, only numeric values are valid.
            if (lowerBound != null || upperBound != null)
            {
                // Null and non-numeric values pass only when the property has no bounds at all.
                isValid = false;
            }
        }
        
        return isValid;
    }
    
    
    
}
