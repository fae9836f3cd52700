package com.ralrotro.glt;

import java.util.Iterator;

/**
 * Stand-in for the native layout engine that can't be had: an iterator over a list.
 */
public class TSListIterator {

    private Iterator<Object> iterator;

    public void init(TSDList list) {
        iterator = list.objects.iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Object next() {
        return iterator.next();
    }
}
