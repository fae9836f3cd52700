package com.ralrotro.glt;

/**
 * Stand-in for the native layout engine that can't be had: a cell of a list.
 */
public class TSDListOb {

    final Object object;

    TSDListOb(Object object) {
        this.object = object;
    }

    public Object object() {
        return object;
    }
}
