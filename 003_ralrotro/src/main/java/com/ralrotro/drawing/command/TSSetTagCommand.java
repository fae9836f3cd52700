package com.ralrotro.drawing.command;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.command.TSCommand;

// ////////////////////////////////////////////////////////////////
// TSSetTagCommand
// ////////////////////////////////////////////////////////////////
/**
 * This command sets the tag of a graph object.
 */
public class TSSetTagCommand extends TSCommand {
    TSGraphObject object;
    Object oldValue;
    Object newValue;

    // ////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    // ////////////////////////////////////////////////////////////////
    /**
     * Constructor. A TSGraphChangeEvent (for nodes, edges and graphs) or a
     * TSDrawingChangeEvent (for other objects) is fired when this operation
     * is performed.
     * 
     * @param object TSGraphObject
     * @param newValue java.lang.Object
     */
    public TSSetTagCommand(TSGraphObject object, Object newValue) {
        this.object = object;
        // The old tag is taken at construction, so undo restores that value even if the tag
        // changed before doAction ran. A null object throws NullPointerException here.
        this.oldValue = object.getTag();
        this.newValue = newValue;
    }

    // ////////////////////////////////////////////////////////////////
    // PROTECTED METHODS
    // ////////////////////////////////////////////////////////////////
    protected void doAction() throws Throwable {
        // Nodes, edges and graphs each get a graph change event with their own type; any other
        // graph object gets a drawing change event.
        if (object instanceof TSDNode || object instanceof TSDEdge || object instanceof TSDGraph) {
            long eventType;
            if (object instanceof TSDNode) {
                eventType = 1024L;
            } else if (object instanceof TSDEdge) {
                eventType = 2048L;
            } else {
                eventType = 512L;
            }
            // The event carries the old and new tags; the tag is set only when listeners accept
            // it.
            if (object.getOwnerGraph().fireEvent(
                    new TSGraphChangeEvent(eventType, new TSGraphChangeEventData(object, oldValue, newValue)), true)) {
                object.setTag(newValue);
            } else {
                // A vetoed change left the tag alone, so it is kept off the undo stack.
                setAddToUndoStack(false);
            }
        } else {
            if (object.getOwnerGraph().fireEvent(
                    new TSDrawingChangeEvent(1024L, new TSDrawingChangeEventData(object,
                            oldValue, newValue)), true)) {
                object.setTag(newValue);
            } else {
                setAddToUndoStack(false);
            }
        }
    }

    protected void undoAction() throws Throwable {
        // Undo and redo set the tag directly, and no event is fired.
        object.setTag(oldValue);
    }

    protected void redoAction() throws Throwable {
        object.setTag(newValue);
    }

    // ////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    // ////////////////////////////////////////////////////////////////
    /**
     * Returns the object passed in the command's constructor.
     * 
     * @return TSGraphObject
     */
    public TSGraphObject getGraphObject() {
        return object;
    }

    /**
     * Returns the tag set by this command.
     * 
     * @return java.lang.Object
     */
    public Object getNewTag() {
        return newValue;
    }

    /**
     * Returns the original tag.
     * 
     * @return java.lang.Object
     */
    public Object getOriginalTag() {
        return oldValue;
    }
}
