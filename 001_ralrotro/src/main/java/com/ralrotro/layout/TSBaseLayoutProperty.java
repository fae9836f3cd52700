package com.ralrotro.layout;

import java.io.Serializable;

/**
 * The base of all layout properties: a named value with a default. A layout
 * property is kept as a tailor property of a graph object under its name.
 */
public abstract class TSBaseLayoutProperty implements Serializable {

    /**
     * The name of the property.
     */
    String name;

    /**
     * The default value and the current value of the property.
     */
    protected Object defaultValue, currentValue;

    protected TSBaseLayoutProperty(String name, Object defaultValue) {
        // The current value starts equal to the default, so a new property reports isDefaultValue
        // as true.
        this.name = name;
        this.defaultValue = defaultValue;
        this.currentValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public Object getCurrentValue() {
        return currentValue;
    }

    public boolean isDefaultValue() {
        // Uses equals, not identity, so an equal but distinct value still counts as default; a
        // null default matches only a null current value.
        return defaultValue == null ? currentValue == null : defaultValue.equals(currentValue);
    }

    /**
     * Sets the current value from its text, as written in a graph file.
     * @param value the text of the value.
     */
    public abstract void setCurrentValue(String value);
}
