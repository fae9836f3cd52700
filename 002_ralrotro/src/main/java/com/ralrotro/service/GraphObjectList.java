/*
 * A List that delegates to a LinkedList and, when an element is removed by value, records the
 * index it held so that addAtRememberedIndex can put it back near that spot. Bulk add, remove and
 * retain throw UnsupportedOperationException; removeAndForget removes an element and drops its
 * record, and hasRememberedIndex reports whether a record exists.
 */
package com.ralrotro.service;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * List that remembers the index of each removed element so that it can be
 * added back near its former position.
 */
public class GraphObjectList implements List {

    // implementation of the List interface
    public int size() { return items.size(); }
    public boolean isEmpty() { return items.isEmpty(); }
    public boolean contains(Object o) { return items.contains(o); }
    public Iterator iterator() { return items.iterator(); }
    public Object[] toArray() { return items.toArray(); }
    public Object[] toArray(Object[] a) { return items.toArray(a); }
    public boolean add(Object o) { return items.add(o); }
    public boolean addAll(Collection c) { throw new UnsupportedOperationException(); }
    public boolean addAll(int index, Collection c) { throw new UnsupportedOperationException(); }
    public void add(int index, Object o) { items.add(index, o); }
    public boolean remove(Object o) { 
    	// The index is taken before removal; an element that is absent returns false and records
    	// nothing.
    	int index = items.indexOf(o);
    	if(index == -1)
    		return false;
    		
    	rememberedIndices.put(o, new Integer(index)); 
    	return items.remove(o);
    }
    public void addAtRememberedIndex(Object o) {
    	
    	// The record is kept after reinsertion, so hasRememberedIndex stays true until
    	// removeAndForget is called.
    	Integer i = (Integer)rememberedIndices.get(o);
    	if( i == null )
    		add(o);
    	else
    		add(Math.max(0, Math.min(items.size()-1, i.intValue())), o);
    }
    public boolean removeAndForget(Object o) { 
    	rememberedIndices.remove(o);
    	return items.remove(o); 
    }
    public boolean hasRememberedIndex(Object o) { return rememberedIndices.get(o) != null; }
    public boolean containsAll(Collection c) { return items.containsAll(c); }
    public boolean removeAll(Collection c) { throw new UnsupportedOperationException(); }
    public boolean retainAll(Collection c) { throw new UnsupportedOperationException(); }
    public void clear() { items.clear(); }
    public boolean equals(Object o) { return items.equals(o); }
    public int hashCode() { return items.hashCode(); }
    public Object get(int index) { return items.get(index); }
    public Object set(int index, Object element) { return items.set(index, element); }
    /**
     * Removing by position records no index, unlike remove(Object).
     */
    public Object remove(int index) { return items.remove(index); }
    public int indexOf(Object o) { return items.indexOf(o); }
    public int lastIndexOf(Object o) { return items.lastIndexOf(o); }
    public ListIterator listIterator() { return items.listIterator(); }
    public ListIterator listIterator(int index) { return items.listIterator(index); }
    public List subList(int fromIndex, int toIndex) { return items.subList(fromIndex, toIndex); }

    
    // data
    private List items = new LinkedList();
    /**
     * Keyed by equals/hashCode, so removing an equal element overwrites the earlier record.
     */
    private Map rememberedIndices = new HashMap();
}
