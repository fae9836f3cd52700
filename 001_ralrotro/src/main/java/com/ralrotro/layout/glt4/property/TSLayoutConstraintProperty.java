package com.ralrotro.layout.glt4.property;

import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;

/**
 * The base of the layout constraints: properties that refer to graph objects of
 * their owner and that read and write their own text in graph files.
 */
public abstract class TSLayoutConstraintProperty extends TSLayoutProperty {

    /**
     * The graph object that holds this constraint.
     */
    protected TSGraphObject owner;

    /**
     * The default value is null, so nothing may unbox it the way the typed int, double and boolean
     * subclasses do. The content is kept in the text that readInternal and writeInternal exchange.
     */
    protected TSLayoutConstraintProperty(String name) {
        super(name, null);
    }

    /**
     * Replaces any earlier owner, with no null check. It must be set before restoreInputData,
     * which rebuilds from the owner.
     */
    public void setOwner(TSGraphObject owner) {
        this.owner = owner;
    }

    /**
     * Reads the constraint from its text in a graph file.
     */
    public abstract void readInternal(TSGraphObjectTable table, String text);

    /**
     * Appends the constraint's text, as read by <code>readInternal</code>.
     */
    public abstract void writeInternal(TSGraphObjectTable table, StringBuffer buffer);

    /**
     * Removes an edge that leaves the graph from the constraint.
     */
    public abstract void remove(TSDEdge edge);

    /**
     * Rebuilds the input data of the constraint after it got its owner.
     */
    public abstract void restoreInputData();

    /**
     * Drops from the constraint's lists the objects that are no longer in the graph.
     */
    public abstract void validateLists();
}
