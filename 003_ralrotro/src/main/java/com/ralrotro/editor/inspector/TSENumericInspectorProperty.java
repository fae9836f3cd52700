package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEResourceBundleWrapper;

import javax.swing.JOptionPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A numeric property displayed in a row in the property inspector table.
 * Its value may be restricted by an optional lower and upper bound.
 */

public class TSENumericInspectorProperty extends TSEInspectorProperty {

    public static final String LOWER_BOUND_SUBSTRING = "%X%";
    public static final String UPPER_BOUND_SUBSTRING = "%Y%";

    /**
     * These are resource keys. The %X% and %Y% markers are replaced with the bounds in
     * onInvalidValue.
     */
    public static final String BETWEEN_TEMPLATE =
            "Please_enter_a_value_between_%X%_and_%Y%.";

    public static final String GREATER_THAN_TEMPLATE =
            "Please_enter_a_value_greater_than_%X%.";

    public static final String LESS_THAN_TEMPLATE =
            "Please_enter_a_value_less_than_%Y%.";

    /**
     * The lower and upper bound to the value.  If either is <code>null</code>,
     * then there is no lower or upper bound, respectively.
     */
    private Number lowerBound;
    private Number upperBound;

    // Constructor
    public TSENumericInspectorProperty(
            Number value
    ) {
        super(value);
        init(null, null);
    }

    public TSENumericInspectorProperty(
            Number value,
            String toolTip
    ) {
        super(value, toolTip);
        init(null, null);
    }

    public TSENumericInspectorProperty(
            Number value,
            Number lowerBound,
            Number upperBound
    ) {
        super(value);
        init(lowerBound, upperBound);
    }

    public TSENumericInspectorProperty(
            Number value,
            Number lowerBound,
            Number upperBound,
            String toolTip
    ) {
        super(value, toolTip);
        init(lowerBound, upperBound);
    }

    public TSENumericInspectorProperty(
            Number value,
            boolean editable
    ) {
        super(value, editable);
        init(null, null);
    }

    public TSENumericInspectorProperty(
            Number value,
            boolean editable,
            String toolTip
    ) {
        super(value, editable, toolTip);
        init(null, null);
    }

    public TSENumericInspectorProperty(
            Number value,
            boolean editable,
            TableCellRenderer renderer,
            TableCellEditor editor
    ) {
        super(value, editable, renderer, editor);
        init(null, null);
    }

    public TSENumericInspectorProperty(
            Number value,
            boolean editable,
            TableCellRenderer renderer,
            TableCellEditor editor,
            String toolTip
    ) {
        super(value, editable, renderer, editor, toolTip);
        init(null, null);
    }

    public TSENumericInspectorProperty(
            Number value,
            TableCellRenderer renderer,
            TableCellEditor editor,
            Number lowerBound,
            Number upperBound
    ) {
        // Bounded constructors that take a renderer and editor always make the property editable.
        super(value, true, renderer, editor);
        init(lowerBound, upperBound);
    }

    public TSENumericInspectorProperty(
            Number value,
            TableCellRenderer renderer,
            TableCellEditor editor,
            Number lowerBound,
            Number upperBound,
            String toolTip
    ) {
        super(value, true, renderer, editor, toolTip);
        init(lowerBound, upperBound);
    }

    /**
     * Initialize any internal variables.
     */
    private void init(Number lowerBound, Number upperBound) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    // validateValue will check whether the value is a number and if it is,
    // whether the number is within the lower and upper bounds.

    protected boolean validateValue(Object value) {

        if (!super.validateValue(value)) {
            return false;
        }

        boolean result = true;

        if (value instanceof Number) {
            // ok, it's a number, so check the lower and upper bounds.

            double x = ((Number) value).doubleValue();

            // check the lower and upper bounds.  Ignore if either value is
            // null.

            if (lowerBound != null && x < lowerBound.doubleValue()) {
                result = false;
            } else if (upperBound != null && x > upperBound.doubleValue()) {
                result = false;
            }

        } else {
            // this is not a number, so it is NOT valid if there is
            // a bound.

            if (lowerBound != null || upperBound != null) {
                // A non-number is valid only when the property has no bounds.
                result = false;
            }

        }

        return result;

    }

    // If a value is invalid, prompt the user with a message.  Without bounds,
    // the default message is used.  If a bound is defined, then the message
    // will tell the user that the property value must be within the bound
    // limits.

    protected void onInvalidValue(TSEInspector inspector) {

        if (lowerBound == null && upperBound == null) {

            super.onInvalidValue(inspector);

        } else {

            Object owner = null;

            String templateText;

            if (lowerBound != null && upperBound == null) {
                // lower bound defined, no upper bound.
                templateText =
                        TSEResourceBundleWrapper.getSystemLabelBundle().
                                getStringSafely(GREATER_THAN_TEMPLATE);

            } else if (lowerBound == null && upperBound != null) {
                // upper bound defined, no lower bound.
                templateText =
                        TSEResourceBundleWrapper.getSystemLabelBundle().
                                getStringSafely(LESS_THAN_TEMPLATE);

            } else {
                // lower and upper bounds defined.
                templateText =
                        TSEResourceBundleWrapper.getSystemLabelBundle().
                                getStringSafely(BETWEEN_TEMPLATE);

            }

            // The localized text must keep the %X% and %Y% markers for the bounds to be inserted;
            // missing markers are simply skipped.
            String message = templateText;

            String title =
                    TSEResourceBundleWrapper.getSystemLabelBundle().
                            getStringSafely("Invalid_Value");

            // insert the lower bound value in the string.

            int index = message.indexOf(LOWER_BOUND_SUBSTRING);

            if (index != -1) {

                StringBuffer buf = new StringBuffer();

                buf.append(message.substring(0, index));
                // The bound is padded with spaces; for example, with a lower bound of 5,
                // "between_%X%_and" becomes "between_ 5 _and".
                buf.append(" ").append(lowerBound).append(" ");
                buf.append(message.substring(
                        index + LOWER_BOUND_SUBSTRING.length())
                );

                message = buf.toString();
            }

            // insert the upper bound value in the string.

            index = message.indexOf(UPPER_BOUND_SUBSTRING);

            if (index != -1) {

                StringBuffer buf = new StringBuffer();

                buf.append(message.substring(0, index));
                buf.append(" ").append(upperBound).append(" ");
                buf.append(message.substring(
                        index + UPPER_BOUND_SUBSTRING.length())
                );

                message = buf.toString();

            }

            // The dialog is modal and parented to the inspector's window.
            JOptionPane.showMessageDialog(
                    inspector.getParentWindow(),
                    message,
                    title,
                    JOptionPane.ERROR_MESSAGE
            );

        }

    }

    /**
     * Get the lower bound to the property value.
     *
     * @return The lower bound, or <code>null</code> iff no lower bound defined.
     * @see #setLowerBound
     * @see #getUpperBound
     */
    public Number getLowerBound() {
        return lowerBound;
    }

    /**
     * Set a new lower bound to the property value.
     *
     * @param lowerBound The new lower bound.
     * @see #setUpperBound
     * @see #getLowerBound
     */
    public void setLowerBound(Number lowerBound) {
        this.lowerBound = lowerBound;
    }

    /**
     * Get the upper bound to the property value.
     *
     * @return The upper bound, or <code>null</code> iff no upper bound defined.
     * @see #setUpperBound
     * @see #getLowerBound
     */
    public Number getUpperBound() {
        return upperBound;
    }

    /**
     * Set a new upper bound to the property value.
     *
     * @param upperBound The new upper bound.
     * @see #setLowerBound
     * @see #getUpperBound
     */
    public void setUpperBound(Number upperBound) {
        this.upperBound = upperBound;
    }

    /**
     * Determine whether this numeric property can be rendered with another.
     * The bounds are not compared.
     *
     * @param property The property to check for compatibility.
     * @return true iff they are compatible to render together.
     * @see #isEditableWith
     */
    public boolean isRenderableWith(TSEInspectorProperty property) {

        return super.isRenderableWith(property);
    }

    /**
     * Determine whether this numeric property can be edited with another.
     * Must use the same editor AND the same bounds to be editable
     * together.
     *
     * @param property The property to check for compatibility.
     * @return true iff they are compatible to edit together.
     * @see #isRenderableWith
     */
    public boolean isEditableWith(TSEInspectorProperty property) {

        if (!super.isEditableWith(property)) {
            return false;
        }

        // The cast assumes the superclass check has already rejected properties of other types;
        // otherwise this throws ClassCastException.
        TSENumericInspectorProperty numProp = (TSENumericInspectorProperty) property;

        // make sure the lower and upper bounds are exactly the same, so that
        // all components edited together have the same behaviour for
        // editing.  Two null bounds are equal.

        if (this.getLowerBound() != null) {

            // Bounds are compared with equals, so Integer 5 and Double 5.0 count as different
            // bounds.
            if (!this.getLowerBound().equals(numProp.getLowerBound())) {
                return false;
            }

        } else if (numProp.getLowerBound() != null) {

            return false;
        }

        if (this.getUpperBound() != null) {

            if (!this.getUpperBound().equals(numProp.getUpperBound())) {
                return false;
            }

        } else if (numProp.getUpperBound() != null) {

            return false;

        }

        return true;
    }

} // end TSENumericInspectorProperty class
