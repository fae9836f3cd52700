package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasNodesConstraint;
import com.ralrotro.util.TSParser;

import java.io.IOException;

/**
 * Contains a single node.
 *
 */
public abstract class TSSingleNodeLayoutConstraint extends TSLayoutConstraint implements TSHasNodesConstraint {

    /**
     * The node.
     */
    private TSDNode node = null;

    /**
     * The removed node.
     */
    private TSDNode removedNode = null;




    /**
     * Creates a new instance of the constraint with an unset style and
     * operation 0.
     */
    public TSSingleNodeLayoutConstraint() {
        this(-1, 0);
    }


    /**
     * Creates a new instance of the constraint.
     *
     * @param style Style to use.
     * @param operation Operation to perform.
     */
    public TSSingleNodeLayoutConstraint(int style, int operation) {
        super(style, operation);
    }




    /**
     * Gets the node.
     *
     * @return The node.
     */
    public TSDNode getNode() {
        return node;
    }


    /**
     * Sets the node.
     *
     * @param node The node.
     */
    public void setNode(TSDNode node) {
        // The old node is kept so the changed event fires only on a real change of identity.
        TSDNode prevNode = this.node;
        this.node = node;

        if (prevNode != node) {
            fireConstraintChangedEvent();
        }
    }




    /**
     * Checks the constraint validity.
     *
     * @return <code>true</code> if the node exists and is owned, <code>false</code> otherwise.
     */
    public boolean checkValidity() {
        // A null node is invalid, and so is a node that is no longer owned.
        return (node != null && node.isOwned() ? true : false);
    }




    /**
     * Removes the given node from this constraint by discarding it.
     *
     * @param node The removed node.
     */
    public void removeNode(TSNode node) {
        // Discarding also clears removedNode, so a later reinsert of the node will not restore it.
        onNodeDiscarded(node);
    }




    /**
     * Notifies the constraint that this node has been removed from the
     * corresponding graph.
     *
     * @param node The removed node.
     */
    public void onNodeRemoved(TSNode node) {
        if (this.node == node) {
            // The removed node is remembered so that onNodeInserted can restore it if it is put
            // back in the graph.
            this.removedNode = (TSDNode)node;
            this.node = null;
            fireConstraintChangedEvent();
        }
    }




    /**
     * Notifies the constraint that this node has been inserted into the
     * corresponding graph.
     *
     * @param node The inserted node.
     */
    public void onNodeInserted(TSNode node) {
        // Only the node last removed is restored; other inserted nodes are ignored.
        if (this.removedNode == node) {
            this.node = (TSDNode)node;
            this.removedNode = null;
            fireConstraintChangedEvent();
        }
    }




    /**
     * Notifies the constraint that this node has been discarded from the
     * corresponding graph.
     *
     * @param node The discarded node.
     */
    public void onNodeDiscarded(TSNode node) {

        // Unlike removal, a discard forgets the node for good.
        if (this.node == node) {
            this.node = null;
            this.removedNode = null;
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

        // The node is cleared first, so copying from another constraint type leaves it null.
        this.node = null;
        if (constraint instanceof TSSingleNodeLayoutConstraint) {
            TSDNode n = ((TSSingleNodeLayoutConstraint)constraint).getNode();

            // The copy prefers the node's TSDNode utility object as its counterpart and otherwise
            // keeps the same node.
            if (n != null && ((TSGraphObject)n).getUtilityObject() instanceof TSDNode) {
                this.node = (TSDNode)((TSGraphObject)n).getUtilityObject();
            } else {
                this.node = n;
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

        // Read the specific constraint information.
        in.parseInputString("node"); // $NON-NLS-1$
        // The node is assigned directly, so no changed event fires while reading; validity is set
        // on the next line.
        node = (TSDNode)table.getNode(in.getInt());

        // Set valid flag
        setValid(this.checkValidity());
    }
}
