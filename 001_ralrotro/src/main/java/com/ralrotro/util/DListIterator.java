package com.ralrotro.util;

import java.util.NoSuchElementException;

/**
 * The DListIterator iterates over a TSDList in either direction.
 */
class DListIterator implements TSListIterator {
    TSDList list;
    TSDListCell nextCell;
    TSDListCell prevCell;
    // lastReturned == null means next or previous hasn't been called, 
    //      or else remove() has been called more recently than next() or previous()
    // lastReturned == prevCell after a call to next()
    // lastReturned == nextCell after a call to previous()
    TSDListCell lastReturned;
    
    int cursor;
    long expectedChangeCount;
    
    /**
     * Message shared by add, remove and set when no element has been returned since initialization
     * or the last remove.
     */
    final static String NO_NEXT_MESSAGE = "No next() or previous() calls were made after the iterator initialization or remove() operations";

    /**
     * Allocate a DListIterator with no list associated with it.  
     * Its position is set to the start of the list.
     */
    public DListIterator() {
        initialize(null,0);
    }
    
    /**
     * Allocate a DListIterator that is associated with DList l.  The position is set to
     * index.
     * @param l  the list associated with this DListIterator
     * @param index  the position of the list, 0<=index<=l.size()
     */
    public DListIterator(TSDList l, int index) {
        initialize(l,index);
    }

    /**
     * Insert an item immediately before the next element.  
     * This function will throw an exception if next() or previous() has
     * not been called or if remove() has been called more recently.
     * @param obj the new Object
     */
    public void add(Object obj) {
        checkForComodification();
        if (lastReturned == null) {
            throw new IllegalStateException(NO_NEXT_MESSAGE);
        }
    	// Inserts after prevCell, so the new cell becomes nextCell; the cursor is not advanced.
    	nextCell = list.insertObject(prevCell, obj);
    	// The iterator's own change is counted so that its next check does not fail.
    	expectedChangeCount++;
    }

    /**
     * @throws RuntimeException throws if concurrent modification is made to the 
     * iterator during the iteration.
     */
    void checkForComodification() {
        // Any change made to the list outside this iterator makes every later operation throw.
        if((list != null) && (expectedChangeCount != list.changeCount())) {
	        throw new RuntimeException("Concurrent Modification Exception");
        }
    }
    /**
     * @return true if moving forward in the list would access an element,
     * false otherwise
     */
    public boolean hasNext() {
        checkForComodification();
        return (list != null) && (cursor < list.size());
    }
    
    /**
     * @return true if moving backwards in the list would access an element,
     * false otherwise
     */
    public boolean hasPrevious() {
        checkForComodification();
        // With no list the cursor is 0, so this returns false.
        return (cursor > 0);
    }
    
    /**
     * Reset the list associated with this iterator
     * and reset the position.
     * This may still be invoked on an unused iterator.
     * @param l  the list to be associated with this iterator
     * @param index  the position of the list, 0<=i<=l.size()
     */
    public void initialize(TSDList l, int index) {
        list = l;
        if (list == null) {
            cursor = 0;
        } else if ((index < 0) || (index > list.size())) {
            throw new IndexOutOfBoundsException(Integer.toString(index));
        } else {
            cursor = index;
	        if (cursor == list.size()) {
                nextCell = null;
                prevCell = list.lastCell();
	        } else if (cursor == 0) {
                nextCell = list.firstCell();
                prevCell = null;
	        } else {
    	        // The cell at the cursor is found first, and its predecessor is taken from the
    	        // backward link.
    	        nextCell = list.cellInPosition(cursor);
                prevCell = nextCell.getPrevious();
	        }
        	expectedChangeCount = list.changeCount();
        }
        lastReturned = null;
    }
    
    /**
     * Retrieve the next element in the forward iterator sense.
     * @return  the next element
     * @exception NoSuchElementException if there is no next element.
     */
    public Object next() {
        // hasNext also performs the comodification check.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        prevCell = nextCell;
        nextCell = nextCell.getNext();
        ++cursor;
        lastReturned = prevCell;
    	return lastReturned.getObject();
    }
    
    /**
     * Return the index of the next element.
     * @return the index of the element that would next be returned, or
     * the size of the list if none exists
     */
    public int nextIndex() {
        return cursor;
    }
    
    /**
     * Retrieve the previous element.
     * @return  the previous element
     * @exception NoSuchElementException if there is no previous element.
     */
    public Object previous() {
        checkForComodification();
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        nextCell = prevCell;
        prevCell = prevCell.getPrevious();
        --cursor;
        lastReturned = nextCell;
        return lastReturned.getObject();
    }

    /**
     * Return the index of the previous element.
     * @return the index of the element that would previous be returned, or
     * -1 if none exists
     */
    public int previousIndex() {
        return cursor - 1;
    }

    /**
     * Remove the last element returned by next or previous.
     * This function will throw an exception if it is not immediately
     * proceeded by a call to next or previous.
     */
    public void remove() {
        checkForComodification();
        if (lastReturned == null) {
            throw new IllegalStateException(NO_NEXT_MESSAGE);
        }
        // After previous the removed cell was nextCell, so the cursor stays put; after next it was
        // prevCell, so the cursor moves back.
        if (lastReturned == nextCell) {
            nextCell = nextCell.getNext();
        } else if (lastReturned == prevCell) {
            prevCell = prevCell.getPrevious();
            --cursor;
        }
        // Otherwise add() placed cells before the returned cell, so it lies after nextCell and
        // neither neighbour nor the cursor changes.
        list.removeCell(lastReturned);
        // Keeps the counter in step with the list change made by removeCell.
        expectedChangeCount++;
        lastReturned = null;
    }

    /**
     * Replace the last element returned by next or previous with o.
     * This function will throw an exception if it is not immediately
     * proceeded by a call to next or previous.
     * @param o the new Object to replace the old one with
     */
    public void set(Object o) {
        checkForComodification();
        if (lastReturned == null) {
            throw new IllegalStateException(NO_NEXT_MESSAGE);
        }
        lastReturned.setObject(o);
    }
}
