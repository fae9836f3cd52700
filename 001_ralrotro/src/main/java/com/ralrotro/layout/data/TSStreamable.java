package com.ralrotro.layout.data;

import com.ralrotro.util.TSProperty;

import java.io.Serializable;

/**
 * The part shared by all topology data that is streamed to a layout server:
 * the identifier of the graph object and its tailor properties.
 */
public interface TSStreamable extends Serializable {

    /**
     * The ID links this data to its graph object.
     */
    long getID();

    void setID(long id);

    int getTailorPropertyCount();

    /**
     * Sets the number of tailor properties; the properties themselves are set
     * with <code>setTailorProperty</code>.
     */
    void setTailorPropertyCount(int count);

    /**
     * The index must be below the count set last.
     */
    TSProperty getTailorProperty(int index);

    /**
     * Set the count first; a new count drops the properties set earlier.
     */
    void setTailorProperty(int index, TSProperty property);
}
