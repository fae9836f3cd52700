package com.ralrotro.util;

/**
 * An iterator that walks a <code>TSList</code> in either direction.
 */
public interface TSListIterator extends TSIterator {

    /**
     * @return true if moving backwards in the list would access an element.
     */
    boolean hasPrevious();

    /**
     * Returns the previous element of the list.
     * @return the previous element.
     */
    Object previous();
}
