/*
 * Models one undoable action as a state machine. execute moves a command from CREATED to DONE,
 * undo moves it from DONE to UNDONE, and redo moves it back to DONE. Subclasses override the
 * protected doAction, undoAction and redoAction hooks, while the public final methods guard the
 * state and wrap failures in CommandException. When the object is finalized, the cleanup hook that
 * matches its last state runs.
 */
package com.ralrotro.util.command;

import com.ralrotro.util.TSList;

public class TSCommand {
    public static final TSCommandState CREATED = new TSCommandState("created");
    public static final TSCommandState DONE = new TSCommandState("done");
    public static final TSCommandState UNDONE = new TSCommandState("undone");
    public static final TSCommandState FINALIZED = new TSCommandState("finalized");

    /**
     * The state is compared by reference against the four shared constants, so it must only ever
     * hold one of them.
     */
    TSCommandState state = CREATED;

    /**
     * This runs during construction, so an override of isAddToUndoStackByDefault sees the subclass
     * fields before they are initialized.
     */
    boolean addToUndoStack = isAddToUndoStackByDefault();

    public TSCommand() {
    }

    protected void doAction() throws Throwable {
    }

    /**
     * If doAction throws, the state stays CREATED and the failure is rethrown wrapped, with this
     * command's toString as the message.
     */
    public final void execute() throws RuntimeException {
        if (state != CREATED) {
            throw new IllegalStateException(toString());
        }

        try {
            doAction();
            state = DONE;
        } catch (Throwable ex) {
            throw new CommandException(ex, toString());
        }
    }

    /**
     * A command that was undone gets undoCleanup and one that is still done gets doCleanup. A
     * command that was never executed gets no cleanup and is simply marked FINALIZED.
     */
    protected void finalize()
            throws Throwable {
        if (state == UNDONE)
            undoCleanup();
        else if (state == DONE)
            doCleanup();

        state = FINALIZED;
        super.finalize();
    }

    protected void doCleanup() {
    }

    public TSList getAffectedObjects() {
        return null;
    }

    public TSCommandState getState() {
        return state;
    }

    public boolean isAddToUndoStack() {
        return addToUndoStack;
    }

    public boolean isAddToUndoStackByDefault() {
        return true;
    }

    public final void redo() throws RuntimeException {
        if (state != UNDONE) {
            throw new IllegalStateException(toString());
        }

        try {
            redoAction();
            state = DONE;
        } catch (Throwable ex) {
            throw new CommandException(ex, toString());
        }
    }

    /**
     * By default a redo repeats the original action, and subclasses may override this to restore
     * the state differently.
     */
    protected void redoAction() throws Throwable {
        doAction();
    }

    public void setAddToUndoStack(boolean addToUndoStack) {
        this.addToUndoStack = addToUndoStack;
    }

    public String toString() {
        return new StringBuffer(String.valueOf(getClass().getName())).append(" [").append(state).append("]").toString();
    }

    public final void undo() throws RuntimeException {
        if (state != DONE) {
            throw new IllegalStateException(toString());
        }

        try {
            undoAction();
            state = UNDONE;
        } catch (Throwable ex) {
            throw new CommandException(ex, toString());
        }
    }

    protected void undoAction() throws Throwable {
    }

    protected void undoCleanup() {
    }

}
