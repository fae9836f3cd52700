package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.service.GraphObjectList;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.util.TSParser;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Contains a list of edges.
 */
public abstract class TSSingleEdgeListLayoutConstraint
    extends TSLayoutConstraint implements TSHasEdgesConstraint {

    /**
     * A list of edges related to the constraint.
     */
    private GraphObjectList edges = new GraphObjectList();




    /**
     * Creates a new instance of the constraint with an unset style and
     * operation 0.
     */
    public TSSingleEdgeListLayoutConstraint() {
        this(-1, 0);
    }


    /**
     * Creates a new instance of the constraint.
     *
     * @param style Style to use.
     * @param operation Operation to perform.
     */
    public TSSingleEdgeListLayoutConstraint(int style, int operation) {
        super(style, operation);
    }




    /**
     * Gets the edge list.
     *
     * @return The edge list.
     */
    public List getEdgeList() {
        return Collections.unmodifiableList(edges);
    }




    /**
     * Checks the constraint validity.
     *
     * @return <code>true</code> if at least one edge exists, the list
     *         does not contain <code>null</code>, all edges are owned and
     *         no edge occurs twice, <code>false</code> otherwise.
     */
    public boolean checkValidity() {
        // An empty list is invalid. The checks run in order, and each later check is skipped once
        // one fails.
        boolean valid = (edges.size() == 0) ? false : true;
        if (valid && edges.contains(null)) {
            valid = false;
        }
        Iterator iterator = edges.iterator();
        while (iterator.hasNext() && valid) {
            // The null check above must come first, or this cast and call would throw on a null
            // entry.
            if (!((TSDEdge)iterator.next()).isOwned()) {
                valid = false;
            }
        }

        // Check for duplicate edges
        if (valid) {
            // Duplicates are detected by comparing the set size with the list size. For example,
            // edges [a, b, a] give a set of 2 against a list of 3, so the list is invalid.
            valid = new HashSet(edges).size() == edges.size();
        }
        return valid;
    }




    /**
     * Adds an edge object to the edge list.
     *
     * @param edge The given edge.
     */
    public void addEdge(TSDEdge edge) {
        boolean addResult = edges.add(edge);
        // The changed event fires only when the list reports that it actually added the edge.
        if (addResult) {
            fireConstraintChangedEvent();
        }
    }




    /**
     * Adds an edge to the edge list at the specific index.
     *
     * @param position The specified position.
     * @param edge The edge to add.
     */
    public void addEdge(int position, TSDEdge edge) {
        // Fires unconditionally, and the index must be within 0 to size or the list throws.
        edges.add(position, edge);
        fireConstraintChangedEvent();
    }




    /**
     * Removes the given edge from the edge list by discarding it.
     *
     * @param edge The removed edge.
     */
    public void removeEdge(TSEdge edge) {
        // Removal by the user is a discard, so unlike onEdgeRemoved the edge will not come back
        // through onEdgeInserted.
        onEdgeDiscarded(edge);
    }




    /**
     * Notifies the constraint that an edge which is in its edge list has been removed from the corresponding graph.
     *
     * @param edge The removed edge.
     */
    public void onEdgeRemoved(TSEdge edge) {
        // The change event fires only when the edge was in the list.
        boolean removedResult = edges.remove(edge);
        if (removedResult) {
            fireConstraintChangedEvent();
        }
    }




    /**
     * Notifies the constraint that an edge which is in its edge list has been inserted into the corresponding graph.
     *
     * @param edge The inserted edge.
     */
    public void onEdgeInserted(TSEdge edge) {
        // Reinserts only edges the list still tracks from an earlier removal; discarded or unknown
        // edges are ignored.
        if (edges.hasRememberedIndex(edge)) {
            edges.addAtRememberedIndex(edge);
            fireConstraintChangedEvent();
        }
    }




    /**
     * Notifies the constraint that an edge which is in its edge list has been discarded from the corresponding graph.
     *
     * @param edge The discarded edge.
     */
    public void onEdgeDiscarded(TSEdge edge) {
        boolean discardResult = edges.removeAndForget(edge);
        if (discardResult) {
            fireConstraintChangedEvent();
        }
    }




    // Object copying

    /**
     * Copies data from constraint to this object.
     *
     * @param constraint Optimization constraint to copy from.
     */
    protected void copy(TSConstraint constraint) {
        super.copy(constraint);

        // Starts from a new list, so edges that were here before the copy are dropped and the copy
        // never shares a list with the source.
        edges = new GraphObjectList();
        if (constraint instanceof TSSingleEdgeListLayoutConstraint) {
            Iterator iter = ((TSSingleEdgeListLayoutConstraint)constraint).getEdgeList().iterator();
            while (iter.hasNext()) {
                TSDEdge e = ((TSDEdge)iter.next());
                // When an edge has a TSDEdge as its utility object, the copy refers to that
                // counterpart instead of the source edge.
                if (e.getUtilityObject() instanceof TSDEdge) {
                    edges.add(e.getUtilityObject());
                } else {
                    edges.add((TSGraphObject)e);
                }
            }
        }
    }




    // I/O

    /**
     * @param table The table containing the graph objects.
     * @param in Parser for input data.
     */
    public void read(TSGraphObjectTable table, TSParser in) throws IOException {

        // Read the constraint information.
        super.read(table, in);

        // Read the edges.
        in.parseInputString("edgeList"); // $NON-NLS-1$
        in.parseOpenBracket();
        int position;
        // Reads "edge <index>" pairs until another token appears. That token is pushed back so the
        // close bracket can be parsed.
        while (in.getString().equals("edge")) { // $NON-NLS-1$
            position = in.getInt();
            // Entries the table cannot resolve go into the list as they are, and checkValidity
            // then reports the list invalid.
            edges.add(table.get(position));
        }
        in.pushBack();
        in.parseCloseBracket();
        setValid(this.checkValidity());
    }
}
