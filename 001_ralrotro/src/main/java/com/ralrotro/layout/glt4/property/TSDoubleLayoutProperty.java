package com.ralrotro.layout.glt4.property;

/**
 * A layout property with a floating point value.
 */
public class TSDoubleLayoutProperty extends TSLayoutProperty {

    public TSDoubleLayoutProperty(String name, double defaultValue) {
        super(name, Double.valueOf(defaultValue));
    }

    public double getCurrentValueAsDouble() {
        // Throws ClassCastException if currentValue holds anything but a Double.
        return ((Double) currentValue).doubleValue();
    }

    public void setCurrentValue(double value) {
        currentValue = Double.valueOf(value);
    }

    public void setCurrentValue(String value) {
        // Text that does not parse throws NumberFormatException and leaves the value unchanged.
        // Null text throws NullPointerException at trim.
        setCurrentValue(Double.parseDouble(value.trim()));
    }
}
