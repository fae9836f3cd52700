package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: merge edge channels of the hierarchical layout.
 */
public class TSMergeEdgeChannelsProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "hierarchical.mergeEdgeChannels";

    public TSMergeEdgeChannelsProperty() {
        // Off by default. From text, only "true" in any case turns it on.
        super(NAME_KEY, false);
    }
}
