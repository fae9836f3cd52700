package com.ralrotro.layout.glt4.property;

/**
 * Layout property: components tiling style.
 */
public class TSComponentsTilingStyleProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "componentsTilingStyle";

    public TSComponentsTilingStyleProperty() {
        // Tiling style is a plain int code and is stored without a range check.
        super(NAME_KEY, 0);
    }
}
