package com.ralrotro.util;

/**
 * An ordered list of objects: implemented as a singly linked list by
 * <code>TSSList</code> and as a doubly linked list by <code>TSDList</code>.
 */
public interface TSList {

    /**
     * Appends the object at the end of this list.
     * @param obj the object to append.
     */
    void add(Object obj);

    /**
     * Appends all objects of the given list at the end of this list.
     * @param list the list whose objects are appended.
     */
    void addAll(TSList list);

    /**
     * Removes all objects from this list.
     */
    void clear();

    /**
     * @param obj the object to look for.
     * @return true if this list holds the object.
     */
    boolean contains(Object obj);

    /**
     * @param index the position, from 0.
     * @return the object at the given position.
     */
    Object get(int index);

    /**
     * @return the first object, or null if this list is empty.
     */
    Object getFirst();

    /**
     * @param obj the object to look for.
     * @return the position of the first occurrence of the object, or -1.
     */
    int indexOf(Object obj);

    /**
     * @return true if this list holds no object.
     */
    boolean isEmpty();

    /**
     * @return an iterator over the objects of this list, from the first.
     */
    TSListIterator iterator();

    /**
     * @return an iterator over the objects of this list, from the first.
     */
    TSListIterator listIterator();

    /**
     * Removes the first occurrence of the object.
     * @param obj the object to remove.
     * @return true if the object was found.
     */
    boolean remove(Object obj);

    /**
     * @return the number of objects in this list.
     */
    int size();
}
