package com.ralrotro.util;

import java.util.NoSuchElementException;

/**
 * The SListIterator iterates over a TSSList in either direction.
 */
class SListIterator implements TSListIterator {
    TSSList list;
    TSSListCell nextCell;
    TSSListCell prevCell;
    // lastReturned == null means next or previous hasn't been called, 
    //      or else remove() has been called more recently than next() or previous()
    // lastReturned == prevCell after a call to next()
    // lastReturned == nextCell after a call to previous()
    TSSListCell lastReturned;
    
    int cursor;
    long expectedChangeCount;
    
    final static String NO_NEXT_MESSAGE = "No next() or previous() calls were made after the iterator initialization or remove() operations";

    /**
     * Allocate an SListIterator with no list associated with it.  
     * Its position is set to the start of the list.
     */
    public SListIterator() {
        initialize(null,0);
    }
    
    /**
     * Allocate an SListIterator that is associated with SList l.  The position is set to
     * index.
     * @param l  the list associated with this SListIterator
     * @param index  the position of the list, 0<=index<=l.size()
     */
    SListIterator(TSSList l, int index) {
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
    	nextCell = list.insertObject(prevCell, obj);
    	expectedChangeCount++;
    }

    /**
     * @throws RuntimeException throws if concurrent modification is made to the 
     * iterator during the iteration.
     */
    void checkForComodification() {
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
        return (cursor > 0);
    }
    
    /**
     * Reset the list associated with this iterator
     * and reset the position.
     * This may still be invoked on an unused iterator.
     * @param l  the list to be associated with this iterator
     * @param index  the position of the list, 0<=i<=l.size()
     */
    public void initialize(TSSList l, int index) {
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
    	        // In a singly linked list the predecessor is located first, because the cell
    	        // before the cursor cannot be reached backward from nextCell.
    	        prevCell = list.cellInPosition(index-1);
                nextCell = prevCell.getNext();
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
    public Object next() throws NoSuchElementException {
        checkForComodification();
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
        // There is no backward link, so the previous cell is found by searching the list, which
        // makes stepping backward slower.
        prevCell = list.searchCellPrev(prevCell);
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
        if (lastReturned == nextCell) {
            // Unlinks the returned cell through its predecessor prevCell.
            list.removeNext(prevCell);
            nextCell = (prevCell == null) ? list.firstCell() : prevCell.getNext();
        } else if (lastReturned != prevCell) {
            // add() placed cells before the returned cell, so it now lies after nextCell.
            list.removeNext(list.searchCellPrev(lastReturned));
        } else {    // lastReturned == prevCell
            // Removing prevCell needs its own predecessor, which is found by searching.
            TSSListCell p = list.searchCellPrev(prevCell);
            list.removeNext(p);
            prevCell = p;
            --cursor;
        }
        lastReturned = null;
        // Updated after removeNext, so the iterator stays in step with its own change.
        expectedChangeCount++;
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
