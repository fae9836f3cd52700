package com.ralrotro.layout.glt4.property;

import com.ralrotro.layout.TSBaseLayoutProperty;

/**
 * The base of the layout properties of the glt4 layout engine.
 */
public abstract class TSLayoutProperty extends TSBaseLayoutProperty {

    protected TSLayoutProperty(String name, Object defaultValue) {
        // Subclasses pass a boxed default, or null for constraints.
        super(name, defaultValue);
    }
}
