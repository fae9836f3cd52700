package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: quality of the hierarchical layout.
 */
public class TSQualityProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "hierarchical.quality";

    public TSQualityProperty() {
        // Int code with default 0, and any int is stored unchecked.
        super(NAME_KEY, 0);
    }
}
