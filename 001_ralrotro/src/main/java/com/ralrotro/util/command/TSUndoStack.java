/*
 * Keeps executed commands in a bounded history with a cursor for undo and redo. undo and redo only
 * move the cursor and return the command; they do not remove it. add drops whatever could still be
 * redone, and the failure methods prune the history after an undo or redo fails.
 */
package com.ralrotro.util.command;

import java.util.Vector;

public class TSUndoStack {

    public TSUndoStack() {
        entries = new Vector();
    }

    /**
     * For [A,B,C] with the cursor at 1, add(D) removes B and C and leaves [A,D]. The oldest
     * entries are then dropped until the size is within undoLimit, so a limit of 0 empties the
     * list.
     */
    public void add(TSCommand command) {
        if (cursor >= 0) {
            while (entries.size() > cursor) {
                entries.removeElementAt(cursor);
            }
        }
        entries.addElement(command);

        while (entries.size() > undoLimit) {
            entries.removeElementAt(0);
        }

        cursor = -1;
    }

    public boolean canRedo() {
        return cursor != -1 && cursor < entries.size();
    }

    public boolean canUndo() {
        return cursor == 0 || entries.size() == 0 ? false : true;
    }

    public void clear() {
        cursor = -1;
        entries.removeAllElements();
        System.gc();
    }

    public int getUndoLimit() {
        return undoLimit;
    }

    /**
     * Moves the cursor like undo but also removes the entry. From [A,B,C] with the cursor at -1,
     * pop returns C and leaves [A,B] with the cursor at 2.
     */
    public TSCommand pop() {
        if (cursor == 0 || entries.size() == 0) {
            return null;
        }

        if (cursor == -1) {
            cursor = entries.size() - 1;
        } else {
            cursor--;
        }

        TSCommand cmd = (TSCommand) entries.elementAt(cursor);
        entries.removeElementAt(cursor);
        return cmd;
    }

    public TSCommand redo() {
        if (cursor == -1 || cursor > entries.size() - 1) {
            return null;
        }

        TSCommand cmd = (TSCommand) entries.elementAt(cursor);

        cursor++;

        return cmd;
    }

    /**
     * redo has already advanced the cursor, so it steps back to the failed command. That command
     * and every later one are removed. For [A,B,C] where the redo of B failed, the cursor goes
     * from 2 back to 1 and [A] remains.
     */
    public void redoFailed() {
        cursor--;
        for (; cursor < entries.size(); ) {
            entries.removeElementAt(cursor);
        }
        cursor = -1;
    }

    public void setUndoLimit(int limit) {
        if (limit < 0) {
            throw new IllegalArgumentException("limit < 0");
        }
        undoLimit = limit;
    }

    public TSCommand undo() {
        if (cursor == 0 || entries.size() == 0) {
            return null;
        }

        if (cursor == -1) {
            cursor = entries.size() - 1;
        } else {
            cursor--;
        }

        TSCommand cmd = (TSCommand) entries.elementAt(cursor);

        return cmd;
    }

    /**
     * Removes the first cursor+1 entries. For [A,B,C] where the undo of B at cursor 1 failed, A
     * and B go and [C] remains with the cursor at 0.
     */
    public void undoFailed() {
        for (int i = 0; i <= cursor; i++) {
            entries.removeElementAt(0);
        }

        cursor = 0;
    }

    Vector entries;

    // index of the next command to redo; -1 means nothing has been undone
    int cursor = -1;

    /**
     * setUndoLimit only stores a new value, and existing entries are trimmed on the next add.
     */
    int undoLimit = 50;
}
