package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: respect node positions in incremental layout of the orthogonal layout.
 */
public class TSRespectNodePositionsInIncrementalLayoutProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "orthogonal.respectNodePositionsInIncrementalLayout";

    /**
     * Defaults to false, so node positions are not respected in incremental layout.
     */
    public TSRespectNodePositionsInIncrementalLayoutProperty() {
        super(NAME_KEY, false);
    }
}
