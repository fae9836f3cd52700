package com.ralrotro.layout.glt4.property.tree;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: alignment of the tree layout.
 */
public class TSAlignmentProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "tree.alignment";

    /**
     * Defaults to 0; other alignments are chosen by other int values.
     */
    public TSAlignmentProperty() {
        super(NAME_KEY, 0);
    }
}
