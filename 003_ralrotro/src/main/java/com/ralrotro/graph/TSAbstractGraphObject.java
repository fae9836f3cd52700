package com.ralrotro.graph;

/**
 * The interface shared by graph objects and the geometric objects built on them.
 */
public interface TSAbstractGraphObject {

    /**
     * Returns the tag of this object, any object the application stores with it.
     */
    Object getTag();
}
