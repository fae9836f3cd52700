package com.ralrotro.service.layout.jlayout;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSSingleNodeListLayoutConstraint;
import com.ralrotro.util.TSParser;

import java.io.IOException;
import java.util.Iterator;

/**
 * A constraint specifying that the indicated node or nodes must be included
 * as part of the path of an edge.
 *
 */
public class TSNodeViaConstraint extends TSSingleNodeListLayoutConstraint {

    /**
     * Edge referenced in this constraint.
     */
    private TSDEdge edge;

    
    /**
     * Default constructor.
     */
    public TSNodeViaConstraint() {
        // The default constraint has ID -1 and priority 0, the same ID the layout tailor passes.
        this(-1, 0);
    }

    /**
     * Constructor.
     * @param id The constraint ID.
     * @param priority The priority.
     */
    public TSNodeViaConstraint(int id, int priority) {
        super(id, priority);
    }

    /**
     * Clones this constraint without its containees (nodes and edge) but including the constraint's attributes.
     * @return The clone.
     */
    public TSConstraint cloneWithAttributes() {
        // Nodes and edge are not copied. The clone therefore fails checkValidity until both are
        // set, since an empty node list and a missing edge are each invalid.
        TSNodeViaConstraint newConstraint = new TSNodeViaConstraint(getStyle(), getPriority());
        return newConstraint;
    }
    
    /**
     * Checks the validity of this constraint.
     * It verifies that all components of this constraint belong to
     * their graphs and, for an inter-graph edge, that every node has an
     * expanded parent in the edge's transform graph.
     * @return Whether the constraint is valid.
     */
    public boolean checkValidity() {
        // An empty node list, or one containing null, is invalid. The null check runs first
        // because the loop below dereferences every node.
        boolean valid = getNodeList().size() != 0;
        if (valid) {
            if (getNodeList().contains(null)) {
                valid = false;
            }
        }
        // This loop stops at the first node that is not owned.
        for (Iterator iter = getNodeList().iterator(); iter.hasNext() && valid;) {
            TSDNode node = (TSDNode)iter.next();
            if (!node.isOwned()) {
                valid = false;
            }
        }
        // A missing or unowned edge always makes the constraint invalid, whatever the nodes are.
        if (edge != null && edge.isOwned()) {
            if (edge.isIntergraphEdge()) {
                TSDGraph rootGraph = (TSDGraph)edge.getTransformGraph();
                // For an inter-graph edge, each node needs an expanded parent in the edge's
                // transform graph. This loop does not stop early.
                for (Iterator iter = getNodeList().iterator(); iter.hasNext();) {
                    if (TSNestingManager.getExpandedParentOf(rootGraph,
                            (TSDNode)iter.next()) == null) {
                        valid = false;
                    }
                }
            }
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * Returns the edge referenced in this constraint.
     * @return The edge referenced in this constraint.
     */
    public TSDEdge getEdge() {
        return edge;
    }

    /**
     * Sets the edge referenced in this constraint.
     * @param edge the edge referenced in this constraint.
     */
    public void setEdge(TSDEdge edge) {
        TSDEdge oldEdge = this.edge;
        this.edge = edge;
        // A change event fires only when the edge reference changes. Setting the same edge again
        // fires nothing.
        if (oldEdge != edge) {
            fireConstraintChangedEvent();
        }
    }

    /**
     * Reads this constraint, including its referenced edge, from the parser
     * and then updates its validity.
     *
     * @param objectTable the table into which elements are read.
     * @param input the input from which to read.
     * @exception IOException if an I/O error occurs.
     */
    public void read(TSGraphObjectTable objectTable, TSParser input) throws IOException {
        // The superclass part is read first. Then the "edge" token and the integer after it are
        // read, and that integer is resolved through the object table.
        super.read(objectTable, input);
        input.parseInputString("edge");
        // The field is assigned directly, so no change event fires during reading.
        edge = (TSDEdge)objectTable.getEdge(input.getInt());
        // Validity is recomputed only after the edge is in place, because checkValidity depends on
        // the edge.
        setValid(checkValidity());
    }
}
