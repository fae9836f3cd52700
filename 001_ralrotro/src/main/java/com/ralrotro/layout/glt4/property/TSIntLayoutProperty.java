package com.ralrotro.layout.glt4.property;

/**
 * A layout property with an integer value.
 */
public class TSIntLayoutProperty extends TSLayoutProperty {

    public TSIntLayoutProperty(String name, int defaultValue) {
        super(name, Integer.valueOf(defaultValue));
    }

    public int getCurrentValueAsInt() {
        // Throws ClassCastException if currentValue holds anything but an Integer.
        return ((Integer) currentValue).intValue();
    }

    public void setCurrentValue(int value) {
        currentValue = Integer.valueOf(value);
    }

    public void setCurrentValue(String value) {
        // Integer.parseInt does not skip spaces, so the text is trimmed first. Out-of-range text
        // such as "2147483648" throws NumberFormatException.
        setCurrentValue(Integer.parseInt(value.trim()));
    }
}
