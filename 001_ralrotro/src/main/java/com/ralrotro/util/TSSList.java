package com.ralrotro.util;

/**
 * A singly linked list of <code>TSSListCell</code>s.
 */
public class TSSList extends TSList {

    /**
     * The first and the last cell, or null when the list is empty.
     */
    TSSListCell first;
    TSSListCell last;

    /**
     * Constructs an empty list.
     */
    public TSSList() {
    }

    /**
     * Constructs a list holding the objects of the given list, in the same order.
     * @param list the list to copy.
     */
    public TSSList(TSList list) {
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
        // Index 0 inserts at the front; index size() appends after the last cell. Any larger index
        // throws.
        insertObject(index == 0 ? null : cellInPosition(index - 1), obj);
    }

    /**
     * Inserts the objects of the given list at the given position, in their order.
     * @param index the position, from 0 to size().
     * @param list the list whose objects are inserted.
     */
    public void addAll(int index, TSList list) {
        // The cell before the position is found once; each insert then moves prev forward. For
        // example, inserting [x, y] at 1 into [a, b] gives [a, x, y, b].
        TSSListCell prev = (index == 0) ? null : cellInPosition(index - 1);
        for (TSIterator it = list.iterator(); it.hasNext(); ) {
            prev = insertObject(prev, it.next());
        }
    }

    public void clear() {
        // Each cell's owner is cleared. The loop can still follow c.next because the links are
        // left in place.
        for (TSSListCell c = first; c != null; c = c.next) {
            c.owner = null;
        }
        first = last = null;
        size = 0;
        changes++;
    }

    public Object get(int index) {
        return cellInPosition(index).object;
    }

    public TSListIterator iterator() {
        return new SListIterator(this, 0);
    }

    /**
     * Removes the object at the given position.
     * @param index the position.
     * @return the removed object.
     */
    public Object remove(int index) {
        // Index 0 removes the first cell; any other index first looks up the cell before it.
        return removeNext(index == 0 ? null : cellInPosition(index - 1)).object;
    }

    /**
     * @return the cell at the given position.
     * @throws IndexOutOfBoundsException if there is none.
     */
    protected TSSListCell cellInPosition(int index) {
        // Walks from the first cell, so the cost grows with the index.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(Integer.toString(index));
        }
        TSSListCell c = first;
        while (index-- > 0) {
            c = c.next;
        }
        return c;
    }

    protected TSSListCell firstCell() {
        return first;
    }

    protected TSSListCell lastCell() {
        return last;
    }

    /**
     * Links the cell in after the given cell, or first when that is null.
     * @return the inserted cell.
     */
    protected TSSListCell insertCell(TSSListCell prev, TSSListCell cell) {
        if (prev == null) {
            cell.next = first;
            first = cell;
        } else {
            cell.next = prev.next;
            prev.next = cell;
        }
        // A cell with nothing after it is the new last cell. This covers both an append and the
        // first insert into an empty list.
        if (cell.next == null) {
            last = cell;
        }
        cell.owner = this;
        size++;
        changes++;
        return cell;
    }

    /**
     * Inserts the object after the given cell, or first when that is null.
     * @return the new cell.
     */
    protected TSSListCell insertObject(TSSListCell prev, Object obj) {
        return insertCell(prev, new TSSListCell(obj));
    }

    /**
     * Unlinks the cell after the given cell, or the first cell when that is null.
     * @return the unlinked cell.
     */
    protected TSSListCell removeNext(TSSListCell prev) {
        // A singly linked cell cannot reach its predecessor, so removal takes the cell before the
        // one to unlink.
        TSSListCell cell = (prev == null) ? first : prev.next;
        if (prev == null) {
            first = cell.next;
        } else {
            prev.next = cell.next;
        }
        // Removing the last cell makes prev the last cell; prev is null when the list becomes
        // empty.
        if (last == cell) {
            last = prev;
        }
        cell.next = null;
        cell.owner = null;
        size--;
        changes++;
        return cell;
    }

    /**
     * @return the cell before the given cell, or null if it is the first.
     */
    protected TSSListCell searchCellPrev(TSSListCell cell) {
        TSSListCell prev = null;
        // The search is linear from the first cell. If the cell is not in this list, the loop runs
        // to the end and returns the last cell.
        for (TSSListCell c = first; c != null && c != cell; c = c.next) {
            prev = c;
        }
        return prev;
    }
}
