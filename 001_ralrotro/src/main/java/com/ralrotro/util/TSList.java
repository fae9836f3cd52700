package com.ralrotro.util;

/**
 * An ordered list of objects: implemented as a singly linked list by
 * <code>TSSList</code> and as a doubly linked list by <code>TSDList</code>.
 */
public abstract class TSList {

    /**
     * The number of objects.
     */
    int size;

    /**
     * Counts the changes, so that iterators detect changes made outside them.
     */
    long changes;

    /**
     * Appends the object at the end of this list.
     * @param obj the object to append.
     */
    public abstract void add(Object obj);

    /**
     * Appends all objects of the given list at the end of this list.
     * @param list the list whose objects are appended.
     */
    public void addAll(TSList list) {
        // Objects are added one at a time, so each one bumps the change count.
        for (TSIterator it = list.iterator(); it.hasNext(); ) {
            add(it.next());
        }
    }

    /**
     * Removes all objects from this list.
     */
    public abstract void clear();

    /**
     * @param obj the object to look for.
     * @return true if this list holds the object.
     */
    public boolean contains(Object obj) {
        // Uses equals, as indexOf does, so an equal object counts and null matches a null entry.
        return indexOf(obj) >= 0;
    }

    /**
     * @param index the position, from 0.
     * @return the object at the given position.
     */
    public abstract Object get(int index);

    /**
     * @return the first object, or null if this list is empty.
     */
    public Object getFirst() {
        // A null result can also mean the first object is null.
        return isEmpty() ? null : get(0);
    }

    /**
     * @param obj the object to look for.
     * @return the position of the first occurrence of the object, or -1.
     */
    public int indexOf(Object obj) {
        int i = 0;
        for (TSIterator it = iterator(); it.hasNext(); i++) {
            Object o = it.next();
            // A null argument matches null entries only; otherwise equals is called on the
            // argument, never on the stored object.
            if ((obj == null) ? (o == null) : obj.equals(o)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return true if this list holds no object.
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * @return an iterator over the objects of this list, from the first.
     */
    public abstract TSListIterator iterator();

    /**
     * @return an iterator over the objects of this list, from the first.
     */
    public TSListIterator listIterator() {
        return iterator();
    }

    /**
     * Removes the first occurrence of the object.
     * @param obj the object to remove.
     * @return true if the object was found.
     */
    public boolean remove(Object obj) {
        // Removal goes through the iterator, so the subclass iterator must support remove.
        for (TSIterator it = iterator(); it.hasNext(); ) {
            Object o = it.next();
            if ((obj == null) ? (o == null) : obj.equals(o)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * @return the number of objects in this list.
     */
    public int size() {
        return size;
    }

    /**
     * Iterators compare this against a count they saved earlier to detect changes made outside
     * them.
     */
    protected long changeCount() {
        return changes;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        for (TSIterator it = iterator(); it.hasNext(); ) {
            // A separator follows every object but the last; for example, "[x, y]". An empty list
            // gives "[]".
            sb.append(it.next()).append(it.hasNext() ? ", " : "");
        }
        return sb.append(']').toString();
    }
}
