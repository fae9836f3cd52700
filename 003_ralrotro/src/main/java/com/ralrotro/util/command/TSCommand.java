package com.ralrotro.util.command;

import java.util.List;

/**
 * A command. This class is meant to be sub-classed. Subclasses will override the {@link #doAction()}
 * and {@link #undoAction()} methods. A command is initially "created" and is changed to the "done" state
 * by a call to {@link #execute()}. Similarly, the command goes to the "undone" state by a call to {@link
 * #undo()}. After a call to {@link #undo()}, the only permissible state transition is to "done" by a call
 * to {@link #redo()}. By default {@link #redo()} runs {@link #doAction()} again; subclasses can change this
 * by overriding the {@link #redoAction()} method.
 */
public class TSCommand {

    /**
     * The state of the command indicates whether the command has been executed (<b>DONE</b>), undone
     * (<b>UNDONE</b>), or is in the finalized state (finalized after the command is deleted on the command
     * stack and the undo and do cleanup operations are called).
     */
    public static final TSCommandState CREATED = new TSCommandState("created");

    /**
     * Command has been executed.
     */
    public static final TSCommandState DONE = new TSCommandState("done");

    /**
     * Command has been undone.
     */
    public static final TSCommandState UNDONE = new TSCommandState("undone");

    /**
     * Command has been finalized.
     */
    public static final TSCommandState FINALIZED = new TSCommandState("finalized");

    /**
     * Current state of the command. This is one of the following: <b>CREATED</b>, <b>DONE</b>, <b>UNDONE</b>,
     * or <b>FINALIZED</b>.
     */
    TSCommandState state;

    /**
     * Flag to indicate whether this command should be included in the undo stack. The default behavior is to
     * include the command in the stack. However, for some operations where undoing is not applicable, it is
     * best to leave out of the stack.
     */
    boolean addToUndoStack;

    /**
     * Flag to indicate whether this command is coalesced.
     */
    boolean coalesced;

    /**
     * Creates a new command.
     */
    public TSCommand() {
        // Every command starts in CREATED; execute() accepts no other state.
        this.state = CREATED;
        // This overridable method runs from the constructor, before subclass field initializers,
        // so an override must not read subclass fields.
        this.addToUndoStack = isAddToUndoStackByDefault();
    }

    /**
     * Executes this command. The following actions are performed: <ol>
     *
     * <li>The initialize method is called via the {@link #init()} call.
     * <li>The {@link #doAction()} method is executed. </ol>
     *
     * @throws RuntimeException Forwards any runtime exceptions that occur.
     * @see #doAction()
     */
    public final void execute() throws RuntimeException {
        /** Check validity to execute the command. */
        if (this.state != CREATED) {
            // Running execute twice, or after undo, lands here. The message is toString(), e.g.
            // "com.ralrotro.util.command.TSGroupCommand [done]".
            throw new IllegalStateException(toString());
        }

        /** Set up. */
        this.init();

        /** Try calling doAction on the command. */
        try {
            /** Execute the command internals. First time execution. */
            this.doAction();

            /** Set new state. */
            this.state = DONE;
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unwrapped so callers see the original type. The
            // state stays CREATED, so a later execute() runs init() again.
            throw e;
        } catch (Throwable t) {
            // Checked exceptions and Errors are wrapped because execute() declares only
            // RuntimeException. The state stays CREATED.
            throw new WrappedCommandException(t, toString());
        }
    }

    /**
     * Puts the command into the "undone" state by calling {@link #undoAction()}.
     *
     * @throws RuntimeException Forwards any runtime exceptions that occur.
     * @see #undoAction()
     */
    public final void undo() throws RuntimeException {
        /** Check validity to undo the command. */
        if (this.state != DONE) {
            // Only a DONE command can be undone. A CREATED, UNDONE or FINALIZED command throws
            // here.
            throw new IllegalStateException(this.toString());
        }

        /** Try undoing the command. */
        try {
            /** Parent object will reverse all of the changes made by this command. */
            this.undoAction();

            /** Set the new state. */
            this.state = UNDONE;
        } catch (Throwable t) {
            // Unlike execute(), runtime exceptions are wrapped here as well. On failure the state
            // stays DONE.
            throw new WrappedCommandException(t, toString());
        }
    }

    /**
     * Sets the state of the command to done by calling the {@link #redoAction()} method to restore the
     * command to its done state.
     *
     * @throws RuntimeException Forwards any runtime exceptions that occur.
     * @see #redoAction()
     */
    public final void redo() throws RuntimeException {
        /** Check validity to redo the command. */
        if (this.state != UNDONE) {
            // Only an UNDONE command can be redone. init() is not run again on redo.
            throw new IllegalStateException(this.toString());
        }

        /** Redo command internals. */
        try {
            // Unless redoAction() is overridden, this repeats doAction().
            this.redoAction();

            /** Set new state. */
            this.state = DONE;
        } catch (Throwable t) {
            // Every failure is wrapped, as in undo(). The state stays UNDONE.
            throw new WrappedCommandException(t, toString());
        }
    }

    /**
     * Method called to execute this command. Subclasses should override this method.
     *
     * @throws Throwable The exception thrown when the operation fails.
     */
    protected void doAction() throws Throwable {
    }

    /**
     * Method called to undo this command. Subclasses should override this method.
     *
     * @throws Throwable The exception thrown when the operation fails.
     */
    protected void undoAction() throws Throwable {
    }

    /**
     * Method called to restore this command after it has been undone via a {@link #undoAction()} call.
     * Subclasses should override this method.
     *
     * @throws Throwable The exception thrown when the operation fails.
     */
    protected void redoAction() throws Throwable {
        /** Call doAction() by default. */
        this.doAction();
    }

    /**
     * Initializes this command. Called by {@link #execute()} before {@link #doAction()}. Subclasses may
     * override this method.
     */
    protected void init() {
    }

    /**
     * Returns the current state of this command.
     *
     * @return The state of the command.
     */
    public TSCommandState getState() {
        // The result is compared by identity against the four constants above.
        return this.state;
    }

    /**
     * Sets the state of the command.
     *
     * @param state The new state of the command.
     */
    void setState(TSCommandState state) {
        // This skips the transition checks. The undo stack uses it to mark removed commands
        // FINALIZED.
        this.state = state;
    }

    /**
     * Returns a list of objects that are affected by this command.
     *
     * @return The list of objects affected by this command.
     */
    public List getAffectedObjects() {
        /** By default the command doesn't affect/modify any objects. */
        return null;
    }

    /**
     * Returns the flag to indicate whether this command should be included in the undo stack. The default
     * behavior is to include the command in the stack. In the case where undo is not defined, you may want to
     * exclude the command.
     *
     * @return The flag to indicate whether this command will be added to the undo stack.
     */
    public boolean isAddToUndoStack() {
        /** Return the flag. */
        return this.addToUndoStack;
    }

    /**
     * Sets the flag to indicate whether this command should be included in the undo stack. The default
     * behavior is to include the command in the stack. In the case where undo is not defined, you may want to
     * exclude the command.
     *
     * @param addToUndoStack <b>true</b> to add this command to the undo stack; <b>false</b> otherwise.
     */
    public void setAddToUndoStack(boolean addToUndoStack) {
        /** Set the flag. */
        this.addToUndoStack = addToUndoStack;
    }

    /**
     * Returns the flag to indicate whether commands are added to the undo stack by default.
     *
     * @return <b>true</b> if the command is added to the undo stack by default; <b>false</b> otherwise.
     */
    public boolean isAddToUndoStackByDefault() {
        // The constructor reads this once. Changing it later does not affect existing commands.
        return true;
    }

    /**
     * Returns the flag to indicate whether this command is coalesced when added into a command stack.
     *
     * @return <b>true</b> if this TSCommand is coalesced; <b>false</b> otherwise.
     */
    public boolean isCoalesced() {
        /** Return the flag. */
        return this.coalesced;
    }

    /**
     * Sets the flag to indicate whether this TSCommand is coalesced when added into a command stack.
     *
     * @param coalesced <b>true</b> if this TSCommand is coalesced into the top TSCommand on the undo stack;
     * <b>false</b> otherwise.
     */
    public void setCoalesced(boolean coalesced) {
        /** Set the flag. */
        this.coalesced = coalesced;
    }

    /**
     * Returns the flag to indicate whether the order of commands is preserved when coalesced in a command
     * stack. The default implementation returns <i>false</i>.
     *
     * <p>Override this method in your command sub-class to guarantee the order of commands and return
     * <i>true</i>.
     *
     * @return <b>true</b> if the order is preserved when coalescing; <b>false</b> otherwise.
     */
    public boolean isOrderPreservedInCoalescing() {
        // The base class does not guarantee order when coalescing.
        return false;
    }

    /**
     * Does any cleanup needed only if this command is being done, executed, or redone, in that order. This
     * method is called on finalization. The default implementation does nothing.
     */
    protected void doCleanup() {
    }

    /**
     * Does any cleanup needed only if this command is going to be deleted on the undone stack. This method is
     * called on finalization. The default implementation does nothing.
     */
    protected void undoCleanup() {
    }

    /**
     * Publicly accessible entry point that cleans up the objects associated with the command by calling
     * {@link #doCleanup()}.
     */
    public void internalDoCleanup() {
        // This is a public entry point to the protected doCleanup(). undoCleanup() has no such
        // wrapper here.
        this.doCleanup();
    }

    /**
     * Returns a string representation of the command.
     *
     * @return A TSCommand string
     */
    public String toString()
    {
        /** Create a buffer to hold the command output. */
        StringBuffer buffer = new StringBuffer();

        /** Include the command class name and state. */
        buffer.append(getClass().getName());
        buffer.append(" [");
        // The state prints as its name, so the result reads like "[undone]".
        buffer.append(this.state);
        buffer.append("]");

        /** Return the buffer as a string. */
        return buffer.toString();
    }
}
