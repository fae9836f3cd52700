package com.ralrotro.layout.data;

import com.ralrotro.util.TSProperty;

/**
 * Holds the identifier and the tailor properties of a topology data object.
 */
abstract class TSStreamableData implements TSStreamable {

    long id;

    /**
     * Starts empty rather than null, so the count is 0 before any property is set.
     */
    TSProperty[] tailorProperties = new TSProperty[0];

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public int getTailorPropertyCount() {
        return tailorProperties.length;
    }

    public void setTailorPropertyCount(int count) {
        // Replaces the array; every slot is null until setTailorProperty fills it.
        tailorProperties = new TSProperty[count];
    }

    public TSProperty getTailorProperty(int index) {
        return tailorProperties[index];
    }

    public void setTailorProperty(int index, TSProperty property) {
        tailorProperties[index] = property;
    }
}
