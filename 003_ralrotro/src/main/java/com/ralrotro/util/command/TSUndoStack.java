package com.ralrotro.util.command;

import java.util.Vector;

/**
 * A stack for holding undo / redo commands.
 */
public class TSUndoStack {

    /**
     * The stack that holds the commands.
     */
    Vector stack;

    /**
     * The index of the next element in the stack, or -1 when no command is undone.
     */
    int undoIndex;

    /**
     * The limit of the stack.
     */
    int undoLimit;

    /**
     * The default undo limit.
     */
    int defaultUndoLimit;

    /**
     * Creates an empty object.
     */
    public TSUndoStack() {
        this.stack = new Vector();
        // -1 means nothing is undone. Otherwise, entries from undoIndex upward are undone and can
        // be redone, and entries below it are done. After every undone entry is redone, the index
        // equals size().
        this.undoIndex = -1;
        // add() trims to this many entries. A limit of 0 disables trimming there.
        this.undoLimit = 50;
        this.defaultUndoLimit = 50;
    }

    /**
     * Checks if the undo action can be performed.
     *
     * @return <b>true</b> if the undo action can be performed; <b>false</b> otherwise.
     */
    public boolean canUndo() {
        /** Check if the undo action can be performed. */
        return (undoIndex != 0 && stack.size() != 0);
    }

    /**
     * Checks if the redo action can be performed.
     *
     * @return <b>true</b> if the redo action can be performed, <b>false</b> otherwise.
     */
    public boolean canRedo() {
        /** Check if the redo action can be performed. */
        return (undoIndex != -1 && undoIndex < stack.size());
    }

    /**
     * Adds a TSCommand object to the stack.
     *
     * @param cmd The command to be added.
     */
    public void add(TSCommand cmd) {
        /** If commands were undone, they can no longer be redone. */
        if (undoIndex >= 0) {
            /** Remove the commands in the stack. */
            while (stack.size() > undoIndex) {
                // Adding a new command discards every redoable entry. Each is cleaned up according
                // to its state and finalized.
                removeCommand(undoIndex);
            }
        }

        /** Add the command. */
        stack.addElement(cmd);

        /** Limit the stack. */
        while (stack.size() > undoLimit && undoLimit > 0) {
            // The oldest entries go first. Example: with limit 50, adding a 51st command removes
            // the entry at 0.
            removeCommand(0);
        }

        /** Update the index. */
        undoIndex = -1;
    }

    /**
     * Returns the command that needs to be undone.
     *
     * @return The command to undo.
     */
    public TSCommand undo() {
        /** Check if the undo action can be performed. */
        if (undoIndex == 0 || stack.size() == 0) {
            // An index of 0 means every entry is already undone.
            return null;
        }

        /** The index of the element to be undone. */
        if (undoIndex == -1) {
            /** Index of last stack element. */
            undoIndex = stack.size() - 1;
        } else {
            /** Previous stack element. */
            --undoIndex;
        }

        /** The command to undo. */
        TSCommand command = (TSCommand)stack.elementAt(undoIndex);

        /** Return the command. */
        return command;
    }

    /**
     * Handles an undo stack failure. This method is invoked because the command failed. Therefore, all the
     * commands up to and including the failed command must be cleared.
     */
    public void undoFailed() {
        /** Clear out the failed command. */
        for (int i = 0; i <= undoIndex; i++) {
            // This removes the failed command and everything older, always at index 0 because each
            // removal shifts the rest down. Example: undoIndex 2 removes three entries, and the
            // entries that were above them become redoable from 0.
            removeCommand(0);
        }

        /** Nothing is left to undo. */
        undoIndex = 0;
    }

    /**
     * Returns the command that needs to be redone.
     *
     * @return The command to redo.
     */
    public TSCommand redo() {
        /** Check if the redo action can be performed. */
        if (undoIndex == -1 || undoIndex > stack.size() - 1) {
            // The caller redoes the returned command. Example: with size 3 and index 1, this
            // returns entry 1 and leaves the index at 2.
            return null;
        }

        /** Get the command to redo. */
        TSCommand command = (TSCommand)stack.elementAt(undoIndex);

        /** Move to next stack element. */
        ++undoIndex;

        /** Return the command to redo. */
        return command;
    }

    /**
     * Handles a redo fail. This method is invoked because the command failed. Therefore, the remaining stack
     * commands must be cleared out.
     */
    public void redoFailed() {
        /** Clear out the failed command. */
        --undoIndex;

        // The index first steps back onto the failed command. It and everything above it are
        // removed, and -1 marks the rest as done.
        while (undoIndex < stack.size()) {
            removeCommand(undoIndex);
        }
        undoIndex = -1;
    }

    /**
     * Clears the stack.
     */
    public void clear() {
        /** Stack is empty. */
        undoIndex = -1;

        /** Remove all the elements of the stack. */
        int size = stack.size();
        // The size is read once because each removal shrinks the stack.
        for (int i = 0; i < size; i++) {
            removeCommand(0);
        }

        /** Run garbage collection. */
        System.gc();
    }

    /**
     * Removes the command from the stack.
     *
     * @return The command that was retrieved.
     */
    public TSCommand pop() {
        /** Check if the undo action can be performed. */
        if (undoIndex == 0 || stack.size() == 0) {
            // This picks the same entry undo() would, but removes it. removeCommand() cleans up
            // and finalizes it before it is returned.
            return null;
        }

        /** The index of the element to be removed. */
        if (undoIndex == -1) {
            /** Index of last stack element. */
            undoIndex = stack.size() - 1;
        } else {
            /** Previous stack element. */
            --undoIndex;
        }

        /** Get the appropriate command. */
        TSCommand command = (TSCommand)stack.elementAt(undoIndex);

        /** Remove it. */
        removeCommand(undoIndex);

        /** Return the command. */
        return command;
    }

    /**
     * Sets the maximum size of the stack.
     *
     * @param limit The maximum size of the stack.
     */
    public void setUndoLimit(int limit) {
        /** The new limit must not be negative. */
        if (limit < 0) {
            // 0 is accepted and clears the stack.
            throw new IllegalArgumentException("limit < 0");
        }

        /** Remove the commands from the stack. */
        if (limit == 0) {
            /** No objects to add to the stack. */
            clear();
        } else if (limit < this.undoLimit) {
            /** The new stack. */
            Vector v = new Vector();

            /** The number of commands to keep. */
            int count = limit;

            /** If following the undo trail, last undone command should be at the stack top. */
            if (undoIndex == -1) {
                // With nothing undone, the newest min(size, limit) entries are kept.
                if (stack.size() < limit) {
                    count = stack.size();
                }
            } else {
                // With commands undone, only the done entries below undoIndex are kept, at most
                // limit of them. Undone entries are not carried into the new stack.
                if (undoIndex < limit) {
                    count = undoIndex;
                }
            }

            /** Populate the new stack with new elements. */
            for (int i = 0; i < count; i++) {
                // Entries are taken newest first, so inserting at 0 keeps oldest-to-newest order.
                // Example: A B C with limit 2 gives [C], then [B, C].
                undoIndex = (undoIndex == -1 ? stack.size() : undoIndex) - 1;
                v.add(0, stack.remove(undoIndex));
            }

            /** No commands are undone. */
            undoIndex = -1;

            /** Update the new stack. */
            stack = v;
        }

        /** Set the new size. */
        this.undoLimit = limit;
    }

    /**
     * Removes the command at a particular index from the stack.
     *
     * @param index The index of the command to be removed.
     */
    public void removeCommand(int index) {
        // The state is read before it is overwritten with FINALIZED. It decides which cleanup
        // runs; CREATED or FINALIZED commands get none.
        TSCommand command = (TSCommand)stack.get(index);
        stack.removeElementAt(index);

        if (command.getState() == TSCommand.UNDONE) {
            command.undoCleanup();
        } else if (command.getState() == TSCommand.DONE){
            command.doCleanup();
        }

        /** Set the appropriate state. */
        command.setState(TSCommand.FINALIZED);
    }

    /**
     * Returns the maximum size of the stack.
     *
     * @return The maximum size of the stack.
     */
    public int getUndoLimit() {
        return this.undoLimit;
    }

    /**
     * Returns the default undo limit.
     *
     * @return The default undo limit.
     */
    public int getDefaultUndoLimit() {
        // This value is only stored and returned. Setting it does not change undoLimit.
        return this.defaultUndoLimit;
    }

    /**
     * Sets the default undo limit.
     *
     * @param limit The new default undo limit.
     */
    public void setDefaultUndoLimit(int limit) {
        /** Update the undo limit. */
        this.defaultUndoLimit = limit;
    }
}
