package com.ralrotro.glt;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the native layout engine that can't be had: a list of points or edges.
 */
public class TSDList {

    final ArrayList<Object> objects = new ArrayList<>();

    /**
     * Adds the object after the given one, or first if that is null.
     */
    public void addIntoDList(Object after, Object object) {
        objects.add(objects.indexOf(after) + 1, object);
    }

    public void deleteAllFromDList() {
        objects.clear();
    }

    public void reverseDList() {
        Collections.reverse(objects);
    }

    public TSDListOb lastDListOb() {
        return objects.isEmpty() ? null : new TSDListOb(objects.get(objects.size() - 1));
    }
}
