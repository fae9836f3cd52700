package com.velvedex.topoviz.server.graph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Provides an efficient index of nodes using objectIds
 */
public class TopoNodeMap {
    // TODO Needs to have a lock in it!!
    private HashMap map = new HashMap();

    public TopoNode getNode(String objectId) {
        return (TopoNode)map.get(objectId);
    } // getNode


    public void put(String objectId, TopoNode node) {
        map.put(objectId, node);
    } // put


    public boolean contains(String objectId) {
        return map.containsKey(objectId);
    } // contains

    public int size() {
        return map.size();
    } // size


    public Iterator objectIds() {
        // The wrappers stop callers removing entries through the iterator, but the view still
        // reflects later puts.
        return Collections.unmodifiableSet(map.keySet()).iterator();
    } // objectIds


    public Iterator nodes() {
        return Collections.unmodifiableCollection(map.values()).iterator();
    } // nodes

} // class TopoNodeMap
