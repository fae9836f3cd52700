package com.ralrotro.layout.glt4.property.tree;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: route non tree edges within levels of the tree layout.
 */
public class TSRouteNonTreeEdgesWithinLevelsProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "tree.routeNonTreeEdgesWithinLevels";

    /**
     * Defaults to false, so non-tree edges are not routed within levels unless this is set.
     */
    public TSRouteNonTreeEdgesWithinLevelsProperty() {
        super(NAME_KEY, false);
    }
}
