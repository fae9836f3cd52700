package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.GraphObjectList;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasNodesConstraint;
import com.ralrotro.util.TSParser;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Contains a list of nodes.
 */
public abstract class TSSingleNodeListLayoutConstraint
    extends TSLayoutConstraint implements TSHasNodesConstraint {

    /**
     * A list of nodes related to the constraint.
     */
    private GraphObjectList nodes = new GraphObjectList();




    /**
     * Creates a new instance of the constraint with an unset style and
     * operation 0.
     */
    public TSSingleNodeListLayoutConstraint() {
        this(-1, 0);
    }


    /**
     * Creates a new instance of the constraint.
     *
     * @param style Style to use.
     * @param operation Operation to perform.
     */
    public TSSingleNodeListLayoutConstraint(int style, int operation) {
        super(style, operation);
    }




    /**
     * Gets the node list.
     *
     * @return The node list.
     */
    public List getNodeList() {
        return Collections.unmodifiableList(nodes);
    }




    /**
     * Checks the constraint validity.
     *
     * @return <code>true</code> if at least one node exists, the list
     *         does not contain <code>null</code>, all nodes are owned and
     *         no node occurs twice, <code>false</code> otherwise.
     */
    public boolean checkValidity() {
        // An empty list is invalid. The checks run in order, and each later check is skipped once
        // one fails.
        boolean valid = (nodes.size() == 0) ? false : true;
        if (valid && nodes.contains(null)) {
            valid = false;
        }
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext() && valid) {
            // The null check above must come first, or this cast and call would throw on a null
            // entry.
            if (!((TSDNode)iterator.next()).isOwned()) {
                valid = false;
            }
        }

        // Check for duplicate nodes
        if (valid) {
            // Duplicates are detected by comparing the set size with the list size. For example,
            // nodes [a, a] give a set of 1 against a list of 2, so the list is invalid.
            valid = new HashSet(nodes).size() == nodes.size();
        }
        return valid;
    }




    /**
     * Adds a node object to the node list.
     *
     * @param node The given node.
     */
    public void addNode(TSDNode node) {
        boolean addResult = nodes.add(node);
        if (addResult) {
            fireConstraintChangedEvent();
        }
    }




    /**
     * Adds a node to the node list at the specific index.
     *
     * @param position The specified position.
     * @param node The node to add.
     */
    public void addNode(int position, TSDNode node) {
        // Fires unconditionally, and the index must be within 0 to size or the list throws.
        nodes.add(position, node);
        fireConstraintChangedEvent();
    }




    /**
     * Removes the given node from the node list by discarding it.
     *
     * @param node The removed node.
     */
    public void removeNode(TSNode node) {
        // Removal by the user is a discard, so the node is not restored on reinsert.
        onNodeDiscarded(node);
    }




    /**
     * Notifies the constraint that a node which is in its node list has been removed from the corresponding graph.
     *
     * @param node The removed node.
     */
    public void onNodeRemoved(TSNode node) {
        // The change event fires only when the node was in the list.
        boolean removedResult = nodes.remove(node);
        if (removedResult) {
            fireConstraintChangedEvent();
        }
    }




    /**
     * Notifies the constraint that a node which is in its node list has been inserted into the corresponding graph.
     *
     * @param node The inserted node.
     */
    public void onNodeInserted(TSNode node) {
        // Reinserts only nodes the list still tracks from an earlier removal.
        if (nodes.hasRememberedIndex(node)) {
            nodes.addAtRememberedIndex(node);
            fireConstraintChangedEvent();
        }
    }




    /**
     * Notifies the constraint that a node which is in its node list has been discarded from the corresponding graph.
     *
     * @param node The discarded node.
     */
    public void onNodeDiscarded(TSNode node) {
        boolean discardResult = nodes.removeAndForget(node);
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

        // Starts from a new list, so nodes that were here before the copy are dropped and the copy
        // never shares a list with the source.
        nodes = new GraphObjectList();
        if (constraint instanceof TSSingleNodeListLayoutConstraint) {
            Iterator iter = ((TSSingleNodeListLayoutConstraint)constraint).getNodeList().iterator();
            while (iter.hasNext()) {
                TSDNode n = ((TSDNode)iter.next());
                // When a node has a TSDNode as its utility object, the copy refers to that
                // counterpart instead of the source node.
                if (n.getUtilityObject() instanceof TSDNode) {
                    nodes.add(n.getUtilityObject());
                } else {
                    nodes.add((TSGraphObject)n);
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

        // Read the nodes.
        in.parseInputString("nodeList"); // $NON-NLS-1$
        in.parseOpenBracket();
        int position;
        // Reads "node <index>" pairs until another token appears. That token is pushed back so the
        // close bracket can be parsed.
        while (in.getString().equals("node")) { // $NON-NLS-1$
            position = in.getInt();
            nodes.add(table.get(position));
        }
        in.pushBack();
        in.parseCloseBracket();
        setValid(this.checkValidity());
    }
}
