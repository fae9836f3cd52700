package com.ralrotro.util;

import java.io.Serializable;

/**
 * A name-value pair, such as a tailor property of a graph object.
 */
public class TSProperty implements Serializable {

    /**
     * The name of the property.
     */
    String name;

    /**
     * The value of the property.
     */
    Object value;

    /**
     * Constructs a property.
     * @param name the name of the property.
     * @param value the value of the property.
     */
    public TSProperty(String name, Object value) {
        // The name is set only here; only the value has a setter.
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String toString() {
        // For example, name "width" with value 60.0 gives "width: 60.0".
        return name + ": " + value;
    }
}
