/*
 * Pastes the paste control's content into a graph as an undoable command, then selects what was
 * pasted. doAction clears the selection, calls the control's paste with 10 and -10, selects the
 * affected nodes with their labels and the connected edges with their bends and labels, and keeps
 * both lists. undoAction, redoAction and undoCleanup all iterate those kept lists, so doAction
 * must run first.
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

/**
 * Paste command pastes a portion of a graph into another one.
 */
public class TSEPasteCommand extends TSCommand {

    /**
     * Filled only at the end of doAction; until then it and pastedEdges are null.
     */
    TSSList pastedNodes;
    TSSList pastedEdges;
    TSEGraph graph;
    TSCutCopyPasteControl pasteControl;
    /**
     * Set true by doAction and redoAction and false by undoAction; no method here reads it.
     */
    boolean pasted;

    /**
     * Creates an instance of the paste command.
     * @param graph Graph being pasted into.
     * @param control Cut, copy and paste control.
     */
    public TSEPasteCommand(TSEGraph graph, TSCutCopyPasteControl control){
        this.pasteControl = control;
        this.graph = graph;
        pasted = false;
    }

    protected void doAction() throws Throwable {
        // Deselecting first means only the pasted objects are selected once doAction finishes.
        graph.deselectAll();
        pasteControl.paste(graph, 10, -10);
        for(TSIterator iterator = pasteControl.getAffectedNodes().iterator();
             iterator.hasNext();)
        {
            TSENode node = (TSENode) iterator.next();
            node.setSelected(true);
            for(TSIterator labelIt = node.labels().iterator(); labelIt.hasNext();)
                ((TSENodeLabel) labelIt.next()).setSelected(true);
        }
        for(TSIterator iterator = pasteControl.getAffectedEdges().iterator();
             iterator.hasNext();)
        {
            TSEEdge edge = (TSEEdge) iterator.next();
            // Only connected edges get selected, together with their bends and labels, but
            // unconnected ones are still recorded in pastedEdges below.
            if(edge.isConnected()){
                edge.setSelected(true);
                for(TSIterator bendIt = edge.bendIterator(); bendIt.hasNext();)
                    ((TSEPNode) bendIt.next()).setSelected(true);
                for(TSIterator labelIt = edge.labels().iterator(); labelIt.hasNext();)
                    ((TSEEdgeLabel) labelIt.next()).setSelected(true);
            }
        }
        // Held in the command's own lists, which undo, redo and cleanup walk later.
        pastedNodes = new TSSList(pasteControl.getAffectedNodes());
        pastedEdges = new TSSList(pasteControl.getAffectedEdges());
        pasted = true;
    }

    public TSCutCopyPasteControl getControl(){
        return pasteControl;
    }
    
    protected void redoAction() throws Throwable{
        // Nodes go back before edges, the reverse of undoAction's order, so each edge's end nodes
        // are in the graph when it is reinserted.
        for(TSIterator iterator = pastedNodes.iterator(); iterator.hasNext();)
            graph.insert((TSNode) iterator.next());
        for(TSIterator iterator = pastedEdges.iterator(); iterator.hasNext();)
            graph.insert((TSEdge) iterator.next());
        pasted = true;
    }

    protected void undoAction() throws Throwable {
        // Edges are removed before their nodes.
        for(TSIterator iterator = pastedEdges.iterator(); iterator.hasNext();)
            graph.remove((TSEdge) iterator.next());
        for(TSIterator iterator = pastedNodes.iterator(); iterator.hasNext();)
            graph.remove((TSNode) iterator.next());
        pasted = false;
    }

    /**
     * Disposes of the pasted nodes and edges.
     */
    protected void undoCleanup() {
        // Disposes the same nodes and edges that undoAction removed from the graph.
        for(TSIterator iterator = pastedNodes.iterator(); iterator.hasNext();)
            ((TSNode) iterator.next()).dispose();
        for(TSIterator iterator = pastedEdges.iterator(); iterator.hasNext();)
            ((TSEdge) iterator.next()).dispose();
    }    
}
