package com.ralrotro.util;

import java.io.Serializable;

/**
 * A doubly linked node structure in a {@link TSDList}.
 * 
 * @see TSDList
 */
public class TSDListCell implements Cloneable, Serializable {
	// data fields
	//
	// owner list (if any)
	transient TSDList owner;

	// previous item in the list
	transient TSDListCell prev;

	// next item in the list
	transient TSDListCell next = null;

	// the object stored in this cell
	Object object = null;

	// constructors
	//
	/**
	 * Constructs a list element for a given list.
	 * @param list The list owning this cell.
	 */
	public TSDListCell(TSDList list) {
		// prev and next start null; the list that owns the cell links it in.
		owner = list;
	}

	/**
	 * Constructs a list element with the given object.
	 * 
	 * @param obj The object to be stored in the list cell.
	 */
	public TSDListCell(Object obj) {
		// A cell built this way has no owner until setOwnerList is called.
		object = obj;
	}

	// public methods
	//
	/**
	 * Retrieves the next element of the list.
	 *
	 * @return The next element in the list.
	 */
	public TSDListCell getNext() {
		return next;
	}

	/**
	 * Retrieves the object reference corresponding to the list cell.
	 * 
	 * @return An object reference.
	 */
	public Object getObject() {
		return object;
	}

	/**
	 * Returns the list owning the list cell.
	 * 
	 * @return The owner list.
	 */
	public TSDList getOwnerList() {
		return owner;
	}

	/**
	 * Retrieves the previous element of the list.
	 *
	 * @return The previous element in the list.
	 */
	public TSDListCell getPrevious() {
		return prev;
	}

	/**
	 * Sets the next element of the list.
	 * 
	 * @param newNext The element to become the next list element.
	 *
	 * @return The {@code newNext} parameter, assigned as the
	 * element following this list element in the list.
	 *
	 * @see #getNext
	 */
	public TSDListCell setNext(TSDListCell newNext) {
		// Only this side of the link is set; the caller must also update the neighbour's prev to
		// keep the list consistent.
		next = newNext;
		return newNext;
	}

	/**
	 * Sets the object corresponding to the list element.
	 * @param obj The object to be stored in the list element.
	 *
	 * @see #getObject
	 */
	public void setObject(Object obj) {
		object = obj;
	}

	/**
	 * Sets the list owning the list cell.
	 *
	 * @param list The new owner list.
	 *
	 * @return The list owning the list element.
	 *
	 * @see #getOwnerList
	 */
	public TSDList setOwnerList(TSDList list) {
		// The return values of these setters allow assignments to be chained.
		owner = list;
		return list;
	}

	/**
	 * Sets the previous element of the list.
	 * 
	 * @param newPrev The element to become the previous list element.
	 *
	 * @return The {@code newPrev} parameter, assigned to the
	 * element preceding this list element in the list.
	 *
	 * @see #getPrevious
	 */
	public TSDListCell setPrevious(TSDListCell newPrev) {
		prev = newPrev;
		return newPrev;
	}

	/**
	 * Returns a string containing a class identifier, along with a
	 * string representation of the object stored in this list cell.
	 * @return The string containing the class identifier and object
	 * string.
	 */
	public String toString() {
		return new StringBuffer(getClass().getName()).append('[')
				.append(object).append(']').toString();
	}
}
