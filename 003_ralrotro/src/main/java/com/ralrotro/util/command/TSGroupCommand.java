package com.ralrotro.util.command;

import com.ralrotro.util.ObjectList;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * A command for grouping other commands. This class maintains a list of commands and maintains the same
 * command behaviors as its subcommands.
 */
public class TSGroupCommand extends TSCommand {

    /**
     * The list of commands. This is implemented as a {@link com.ralrotro.util.ObjectList}.
     */
    ObjectList commandList;

    /**
     * Constructor for object.
     */
    public TSGroupCommand() {
        // Group commands are coalesced unless the other constructor is given false.
        this(true);
    }

    /**
     * Constructor for empty object.
     */
    public TSGroupCommand(boolean coalescable) {
        this.commandList = new ObjectList();
        // The base constructor already set addToUndoStack, but isAddToUndoStack() below ignores
        // that field.
        this.setCoalesced(coalescable);
    }

    /**
     * Executes this command.
     *
     * @throws Throwable The exception thrown when the operation fails.
     * @see #redoAction()
     */
    protected final void doAction() throws Throwable {
        /** The iterator to execute the commands. */
        Iterator iterator = this.commandList.iterator();

        /** Try doing the commands. */
        while (iterator.hasNext()) {
            /** The command to execute. */
            TSCommand command = (TSCommand) iterator.next();

            /** Execute the command. */
            command.execute();

            /** Remove the command from the list if it isn't to be added to the undo stack. */
            if (!command.isAddToUndoStack()) {
                // A subcommand that opts out of undo is dropped once executed, so undo and redo
                // skip it. It stays DONE, and this group's cleanup never reaches it.
                iterator.remove();
            }
        }
    }

    /**
     * Returns this command to its previous state.
     *
     * @throws Throwable The exception thrown when the operation fails.
     * @see #undoAction()
     */
    protected final void undoAction() throws Throwable {
        /** Start from the end. */
        ListIterator iterator = this.commandList.listIterator(this.commandList.size());

        /** Go through all of the commands in the list and undo each one. */
        while (iterator.hasPrevious()) {
            /** Undo previous command. */
            TSCommand command = (TSCommand) iterator.previous();
            // Subcommands are undone newest first, the reverse of execution. If one fails, those
            // after it stay undone and those before it stay done.
            command.undo();
        }
    }

    /**
     * Restores this command to its current state.
     *
     * @throws Throwable The exception thrown when the operation fails.
     * @see #redoAction()
     */
    protected final void redoAction() throws Throwable {
        /** Redo the commands in the list. */
        for (TSCommand command : (Iterable<TSCommand>) this.commandList) {
            /** Get the current command and redo it. */
            command.redo();
        }
    }

    /**
     * Adds a command to the end of the list.
     *
     * @param command The command to add to the list.
     */
    public void add(TSCommand command) {
        // There is no duplicate check. A command added after execute() is never executed by this
        // group, yet undo and redo still reach it.
        this.commandList.add(command);
    }

    /**
     * Removes a command from the list if it is in the list.
     *
     * @param command The command to remove from the list.
     */
    public void remove(TSCommand command) {
        // Removing a command that is not in the list does nothing.
        this.commandList.remove(command);
    }

    /**
     * Returns the list of commands in this group command.
     *
     * @return The list of commands.
     */
    public List getCommandList() {
        // This returns the live list, so changes made through it change the group.
        return this.commandList;
    }

    /**
     * Returns a list of objects that are affected by this command.
     *
     * @return A list of objects that can be locked.
     */
    public List getAffectedObjects() {
        /** Prepare the list of affected objects. */
        List list = new Vector();

        /** Obtain the affected objects from each of the commands. */
        Iterator iterator = this.getCommandList().iterator();

        // A null from any subcommand means its affected objects are unknown, so the whole result
        // becomes null and the loop stops. An empty group gives an empty list.
        while (list != null && iterator.hasNext()) {
            List l = ((TSCommand)iterator.next()).getAffectedObjects();
            if (l == null) {
                list = null;
            } else {
                list.addAll(l);
            }
        }

        return list;
    }

    /**
     * Returns whether this command should be included in the undo stack. Whenever at least one of the
     * subcommands can be added to the undo stack, the group command is added as well.
     *
     * @return <b>true</b> if at least one subcommand is added to the undo stack; <b>false</b> otherwise.
     */
    public boolean isAddToUndoStack() {
        /** The flag indicates whether to add the command to the undo stack. */
        boolean bool = false;

        /** Look for a subcommand that is added to the undo stack. */
        for (TSCommand command : (Iterable<TSCommand>) this.commandList) {

            // The group counts for the undo stack if any subcommand does. setAddToUndoStack() has
            // no effect on this answer, and an empty group returns false.
            if (command.isAddToUndoStack()) {
                bool = true;
                break;
            }

        }

        return bool;
    }

    /**
     * Does the do cleanup of every command in the group.
     */
    public void doCleanup() {
        for (TSCommand command : (Iterable<TSCommand>) this.commandList) {
            // Cleanup goes to each subcommand in list order, whatever state that subcommand is in.
            command.doCleanup();
        }
    }

    /**
     * Does the undo cleanup of every command in the group.
     */
    public void undoCleanup() {
        for (TSCommand command : (Iterable<TSCommand>) this.commandList) {
            // Like doCleanup(), this applies to every remaining subcommand.
            command.undoCleanup();
        }
    }
}
