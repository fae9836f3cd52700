package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSSetTagCommand;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.zd;

/**
 * This subclass of {@link com.ralrotro.drawing.command.TSSetTagCommand
 * TSSetTagCommand} restores the size of solid objects on undo and fires
 * graph modification events.
 */
public class TSESetTagCommand extends TSSetTagCommand {

    /**
     * Not checked for null; both actions throw if it was constructed with null.
     */
    TSEGraphWindow graphWindow = null;
    /**
     * Stays null until setOldSize is called, and undo then passes null to setSize for solid
     * objects.
     */
    TSConstSize oldSize;

    // the object whose size is restored on undo.
    TSGraphObject graphObject;

    /**
     * Creates a tag command.
     *
     * @see com.ralrotro.drawing.command.TSSetTagCommand TSSetTagCommand
     */
    public TSESetTagCommand(TSGraphObject graphObject,
            Object tag,
            TSEGraphWindow graphWindow) {
        super(graphObject, tag);
        zd.bm(zd.wq);
        this.graphWindow = graphWindow;
        // A separate copy of the target is kept so that undo can resize it.
        this.graphObject = graphObject;
    }

    /**
     * Carries out the action using the values that were supplied to the constructor.
     */
    protected void doAction() throws Throwable {
        super.doAction(); // this will set the tag.

        // now fire the event.
        graphWindow.fireGraphChangeEvent(2, true);
    }

    /**
     * Un-does the action that was carried out.
     * Uses the saved <tt>graphObject</tt> and <tt>oldSize</tt> to revert to
     * the original size of the graph object.
     *
     * @see #setOldSize(com.ralrotro.util.TSConstSize)
     */
    protected void undoAction() throws Throwable {
        // The tag is restored before the size, so any resize caused by the tag is then overridden
        // by the saved size.
        super.undoAction(); // restores the tag.

        // for objects where the content changes the size.
        // for example, labels, nodes
        if (graphObject instanceof TSESolidObject) {
            // restore the oldSize.
            ((TSESolidObject) graphObject).setSize(oldSize);
        }

        // fire the event
        graphWindow.fireGraphChangeEvent(2, true);
    }

    /**
     * Sets the old size of the object to be tagged.
     * This old size will be used to restore the size of the object after undo.
     *
     * @param size the size of the object to be tagged.
     */
    public void setOldSize(TSConstSize size) {
        // Expected to be called before undo for solid objects; the reference is stored without
        // being copied.
        oldSize = size;
    }
}
