/*
 * Copies the selected nodes and edges of a graph through a cut-copy-paste control and keeps the
 * copies it made, so the step can be undone and redone. doAction fills affectedNodes and
 * affectedEdges from the control and leaves only the copies selected. undoAction deselects and
 * removes them, redoAction inserts the same objects again, and undoCleanup disposes them. All four
 * share the two lists and the graph field, and the lists are null until doAction has run once.
 */
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.graph.TSCutCopyPasteControl;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

import java.awt.datatransfer.Clipboard;

/**
 * A command to duplicate the objects in a graph.
 */


public class TSEDuplicateCommand extends TSCommand {
    // References to the objects that were affected by the duplicate.
    TSSList affectedNodes;
    /**
     * Both lists are built anew on each doAction and hold the copies, not the originals; they stay
     * empty when nothing was selected or the graph is null, so the later loops do nothing.
     */
    TSSList affectedEdges;

    // Reference to the graph.
    TSEGraph graph;

    /**
     * Constructor taking the graph as the parameter.
     */
    public TSEDuplicateCommand(TSEGraph graph) {
        // The graph may be null; doAction then records nothing.
        this.graph = graph;
    }

    /**
     * To duplicate the selected node and edge
     */
    protected void doAction()
            throws Throwable {
        affectedNodes = new TSSList();
        affectedEdges = new TSSList();
        if (graph != null) {
            if (graph.hasSelectedNodes() || graph.hasSelectedEdges()) {

                // A local Clipboard instance is passed instead of the system clipboard, and only
                // the control's affected lists outlive this call.
                TSCutCopyPasteControl copyDeleteControl = new TSCutCopyPasteControl(new Clipboard("temp"));
                copyDeleteControl.duplicate(graph, graph.selectedNodes(), graph.selectedEdges(), 10.0, -10.0);
                // The originals are deselected before the copies are selected, so afterwards only
                // the new objects and their labels and bend points are selected.
                graph.deselectAll();
                affectedNodes.addAll(copyDeleteControl.getAffectedNodes());
                affectedEdges.addAll(copyDeleteControl.getAffectedEdges());
                setAffectedSelected(true);
            }
        }

    }

    /**
     * Convenience method for setting the selection status of affected
     * nodes and edges (including label elements).<br>
     */
    private void setAffectedSelected(boolean isSelected) {
        // Nodes come first, each with its labels, then edges with their bend points and labels, so
        // a copied object is never left partly selected.
        TSIterator nodeIterator = affectedNodes.iterator();
        while (nodeIterator.hasNext()) {
            TSENode thisNode = (TSENode) nodeIterator.next();
            thisNode.setSelected(isSelected);
            //select labels
            TSIterator nodeLabelIterator = thisNode.labels().iterator();
            while (nodeLabelIterator.hasNext()) {
                TSENodeLabel thisLabel = (TSENodeLabel) nodeLabelIterator.next();
                thisLabel.setSelected(isSelected);
            }
        }

        TSIterator edgeIterator = affectedEdges.iterator();
        while (edgeIterator.hasNext()) {
            TSEEdge thisEdge = (TSEEdge) edgeIterator.next();
            thisEdge.setSelected(isSelected);
            //select bend points
            TSIterator bendIterator = thisEdge.bendIterator();
            while (bendIterator.hasNext()) {
                TSEPNode thisBend = (TSEPNode) bendIterator.next();
                thisBend.setSelected(isSelected);
            }
            //select label
            TSIterator edgeLabelIterator = thisEdge.labels().iterator();
            while (edgeLabelIterator.hasNext()) {
                TSEEdgeLabel thisLabel = (TSEEdgeLabel) edgeLabelIterator.next();
                thisLabel.setSelected(isSelected);
            }
        }
    }

    /**
     * Reexecutes the duplicate command after a prior undo.
     */
    protected void redoAction()
            throws Throwable {
        //add the nodes
        TSIterator nodeIterator = affectedNodes.iterator();
        while (nodeIterator.hasNext()) {
            //insert the node
            TSENode thisNode = (TSENode) nodeIterator.next();
            // Nodes are inserted before edges here and removed after them in undoAction, so the
            // copied edges are never in the graph without the copied nodes.
            graph.insert(thisNode);
            thisNode.setSelected(true);
        }
        //add the edges
        TSIterator edgeIterator = affectedEdges.iterator();
        while (edgeIterator.hasNext()) {
            //insert the edge
            TSEdge thisEdge = (TSEdge) edgeIterator.next();
            graph.insert(thisEdge);
        }
        // Clears whatever was selected since the undo, then reselects exactly the restored copies.
        graph.deselectAll();
        setAffectedSelected(true);

    }

    /**
     * Undoes the duplicate command
     */
    protected void undoAction()
            throws Throwable {
        // Deselect the affected objects
        setAffectedSelected(false);

        //delete the edges
        TSIterator edgeIterator = affectedEdges.iterator();
        while (edgeIterator.hasNext()) {
            TSEdge thisEdge = (TSEdge) edgeIterator.next();
            graph.remove(thisEdge);
        }

        //delete the nodes
        TSIterator nodeIterator = affectedNodes.iterator();
        while (nodeIterator.hasNext()) {
            TSNode thisNode = (TSNode) nodeIterator.next();
            graph.remove(thisNode);
        }
    }

    /**
     * Disposes each copied node and then each copied edge; undoAction has already taken them out
     * of the graph, and after this redoAction must not use them.
     */
    protected void undoCleanup() {
        TSIterator nodeIterator = affectedNodes.iterator();
        while (nodeIterator.hasNext()) {
            TSNode thisNode = (TSNode) nodeIterator.next();
            thisNode.dispose();
        }
        TSIterator edgeIterator = affectedEdges.iterator();
        while (edgeIterator.hasNext()) {
            TSEdge thisEdge = (TSEdge) edgeIterator.next();
            thisEdge.dispose();
        }
    }
}
