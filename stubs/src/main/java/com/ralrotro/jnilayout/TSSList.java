package com.ralrotro.jnilayout;

import java.util.ArrayList;

/**
 * Stand-in for the native layout engine that can't be had: a list of the layout graph, whose positions count from 1.
 */
public class TSSList {

    final ArrayList<Object> objects = new ArrayList<>();

    /**
     * @param position the position, from 1.
     * @return the object at the position, or null if there is none.
     */
    public Object objectInPosition(int position) {
        return (position >= 1 && position <= objects.size()) ? objects.get(position - 1) : null;
    }
}
