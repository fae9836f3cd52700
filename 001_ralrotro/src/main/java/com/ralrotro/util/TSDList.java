package com.ralrotro.util;

/**
 * A doubly linked list of <code>TSDListCell</code>s.
 */
public class TSDList extends TSList {

    /**
     * The first and the last cell, or null when the list is empty.
     */
    TSDListCell first;
    TSDListCell last;

    /**
     * Constructs an empty list.
     */
    public TSDList() {
    }

    /**
     * Constructs a list holding the objects of the given list, in the same order.
     * @param list the list to copy.
     */
    public TSDList(TSList list) {
        addAll(list);
    }

    /**
     * Appends after the last cell; on an empty list last is null, so the object becomes the first
     * cell.
     */
    public void add(Object obj) {
        insertObject(last, obj);
    }

    /**
     * Inserts the object at the given position.
     * @param index the position, from 0 to size().
     * @param obj the object to insert.
     */
    public void add(int index, Object obj) {
        // Index 0 inserts at the front; index size() inserts after the last cell, which is an
        // append. Any larger index throws.
        insertObject(index == 0 ? null : cellInPosition(index - 1), obj);
    }

    public void clear() {
        // Each cell's owner is cleared, so no cell still claims this list. The loop can still
        // follow c.next because the links are left in place.
        for (TSDListCell c = first; c != null; c = c.next) {
            c.owner = null;
        }
        first = last = null;
        size = 0;
        // The count is bumped even on an empty list, so open iterators see a change.
        changes++;
    }

    public Object get(int index) {
        return cellInPosition(index).object;
    }

    public TSListIterator iterator() {
        return new DListIterator(this, 0);
    }

    /**
     * @param index the position, from 0 to size().
     * @return an iterator positioned before the object at the given position.
     */
    public TSListIterator listIterator(int index) {
        return new DListIterator(this, index);
    }

    /**
     * @return the cell at the given position.
     * @throws IndexOutOfBoundsException if there is none.
     */
    protected TSDListCell cellInPosition(int index) {
        // Walks from the first cell, so the cost grows with the index.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(Integer.toString(index));
        }
        TSDListCell c = first;
        while (index-- > 0) {
            c = c.next;
        }
        return c;
    }

    protected TSDListCell firstCell() {
        return first;
    }

    protected TSDListCell lastCell() {
        return last;
    }

    /**
     * Links the cell in after the given cell, or first when that is null.
     * @return the inserted cell.
     */
    protected TSDListCell insertCell(TSDListCell prev, TSDListCell cell) {
        // With no prev cell, the new cell goes before the current first cell, which may be null on
        // an empty list.
        TSDListCell next = (prev == null) ? first : prev.next;
        cell.prev = prev;
        cell.next = next;
        if (prev == null) {
            first = cell;
        } else {
            prev.next = cell;
        }
        if (next == null) {
            last = cell;
        } else {
            next.prev = cell;
        }
        // Owner, size and change count are updated together, so iterators and size() stay in step
        // with the links.
        cell.owner = this;
        size++;
        changes++;
        return cell;
    }

    /**
     * Inserts the object after the given cell, or first when that is null.
     * @return the new cell.
     */
    protected TSDListCell insertObject(TSDListCell prev, Object obj) {
        return insertCell(prev, new TSDListCell(obj));
    }

    /**
     * Unlinks the cell from this list.
     * @return the unlinked cell.
     */
    protected TSDListCell removeCell(TSDListCell cell) {
        // The cell must belong to this list; that is not checked here. A cell from another list
        // would corrupt both lists.
        if (cell.prev == null) {
            first = cell.next;
        } else {
            cell.prev.next = cell.next;
        }
        if (cell.next == null) {
            last = cell.prev;
        } else {
            cell.next.prev = cell.prev;
        }
        // The links and owner are cleared so that the unlinked cell cannot be followed back into
        // this list.
        cell.prev = cell.next = null;
        cell.owner = null;
        size--;
        changes++;
        return cell;
    }
}
