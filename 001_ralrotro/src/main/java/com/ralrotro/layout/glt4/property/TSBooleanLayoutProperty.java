package com.ralrotro.layout.glt4.property;

/**
 * A layout property with a boolean value.
 */
public class TSBooleanLayoutProperty extends TSLayoutProperty {

    public TSBooleanLayoutProperty(String name, boolean defaultValue) {
        super(name, Boolean.valueOf(defaultValue));
    }

    public boolean getCurrentValueAsBoolean() {
        // Throws ClassCastException if currentValue holds anything but a Boolean.
        return ((Boolean) currentValue).booleanValue();
    }

    public void setCurrentValue(boolean value) {
        currentValue = Boolean.valueOf(value);
    }

    public void setCurrentValue(String value) {
        // Only "true", in any case, gives true. Any other non-null text, such as "yes" or "1",
        // gives false without an exception.
        setCurrentValue(Boolean.valueOf(value.trim()).booleanValue());
    }
}
