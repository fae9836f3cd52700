package com.ralrotro.graph;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps the identifiers used in a graph file to the graph objects read.
 */
public class TSGraphObjectTable {

    public TSGraphObjectTable() {
    }

    public Object get(long id) {
        // Ids are boxed as Long keys.
        return table.get(Long.valueOf(id));
    }

    public TSNode getNode(long id) {
        Object object = get(id);
        return (object instanceof TSNode) ? (TSNode) object : null;
    }

    public TSEdge getEdge(long id) {
        Object object = get(id);
        return (object instanceof TSEdge) ? (TSEdge) object : null;
    }

    public void put(long id, Object object) {
        table.put(Long.valueOf(id), object);
    }

    /**
     * Removes the entry of the given object.
     */
    public void remove(Object object) {
        // Removes every entry holding this exact instance, compared by identity. It scans the
        // whole table.
        for (Iterator i = table.values().iterator(); i.hasNext();) {
            if (i.next() == object) {
                i.remove();
            }
        }
    }

    private Map table = new HashMap();
}
