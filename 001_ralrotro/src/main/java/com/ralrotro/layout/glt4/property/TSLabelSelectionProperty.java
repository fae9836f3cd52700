package com.ralrotro.layout.glt4.property;

/**
 * Layout property: label selection.
 */
public class TSLabelSelectionProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "labelSelection";

    public TSLabelSelectionProperty() {
        // Plain int code with default 0, and any int is accepted unchecked.
        super(NAME_KEY, 0);
    }
}
