/*
 * Combines several commands into one undoable unit. The children are executed and redone in
 * insertion order and undone in reverse order, so later children are reversed before the earlier
 * ones they may depend on.
 */
package com.ralrotro.util.command;

import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSListIterator;

public class TSGroupCommand extends TSCommand {
    TSDList commands = new TSDList();

    public void add(TSCommand cmd) {
        commands.add(cmd);
    }

    /**
     * If a child fails, the children before it stay DONE, and the group stays CREATED because the
     * base execute rethrows the failure.
     */
    protected final void doAction() throws Throwable {
        TSIterator itr = commands.iterator();
        while (itr.hasNext()) {
            TSCommand cmd = (TSCommand) itr.next();
            cmd.execute();
        }
    }

    protected final void redoAction() throws Throwable {
        TSIterator itr = commands.iterator();
        while (itr.hasNext()) {
            TSCommand cmd = (TSCommand) itr.next();
            cmd.redo();
        }
    }

    /**
     * The list iterator starts at size(), so previous() walks from the last child back to the
     * first.
     */
    protected final void undoAction() throws Throwable {
        TSListIterator itr = commands.listIterator(commands.size());
        while (itr.hasPrevious()) {
            TSCommand cmd = (TSCommand) itr.previous();
            cmd.undo();
        }
    }
}
