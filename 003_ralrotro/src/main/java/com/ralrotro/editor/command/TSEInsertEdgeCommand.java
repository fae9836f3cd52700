package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSInsertEdgeCommand;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.LicenseManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Command to invoke when a edge is to be inserted into a graph.
 * 
 */
public class TSEInsertEdgeCommand extends TSInsertEdgeCommand {
    
    /**
     * Updates metaedges to reflect inserted/removed edges.
     */
    boolean updateMetaEdges;
    
    /**
     * Graph-manager to which this command is being applied.
     */
    TSEGraphManager graphManager;
    
    /**
     * Meta-edges to be removed from the graph-manager when updating metaedges.
     */
    List removedMetaEdges;

    /**
     * Meta-edges to be inserted into the graph manager. Meta-edges will automatically
     * be filled in for this in doAction().  
     */
    List insertedMetaEdges;
    
    // **************************************************************************
    // Constructors
    // **************************************************************************
    
    /**
     * Main constructor. Checks that the feature is licensed.
     * @param graph The graph into which the edge is inserted.
     * @param edge The edge to insert.
     */
    public TSEInsertEdgeCommand(TSEGraph graph, TSEEdge edge) {
        super(graph, edge);
        this.updateMetaEdges = true;
        this.insertedMetaEdges = null;
        this.removedMetaEdges = null;
        
        // The graph must already belong to a graph manager; the meta-edge updates in doAction
        // depend on it.
        this.graphManager = (TSEGraphManager) graph.getOwnerGraphManager();
        LicenseManager.checkFeature(LicenseManager.editAddFeature);
    }
    
    // **************************************************************************
    // Action methods
    // **************************************************************************
    
    /**
     * Inserts the new edge. If updateMetaEdges is set to true, then this 
     * method also updates the set of metaedges.
     */
    protected void doAction() throws Throwable {
        
        super.doAction();
        
        ((TSEEdge)getEdge()).setSelected(true);
                
        // Meta-edges are checked only after the edge is in place, because a new intergraph edge
        // can create or make unnecessary meta-edges.
        if (updateMetaEdges) {
            insertedMetaEdges = new Vector();
            removedMetaEdges = new Vector();
            graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);
            graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges, insertedMetaEdges);
        }
    } 
    
    /**
     * Removes the new edge. If updateMetaEdges is set to true, then this 
     * method also updates the set of metaedges.
     */
    protected void undoAction() throws Throwable {
        
        // Remove inserted meta-edges.
        if (updateMetaEdges) {
            // Meta-edge changes are undone before the edge itself is removed, in the opposite
            // order to doAction.
            for (Iterator i = insertedMetaEdges.iterator(); i.hasNext(); )
              graphManager.remove((TSEEdge) i.next());
            
            // re-insert removed meta-edges.
            for (Iterator i = removedMetaEdges.iterator(); i.hasNext(); ) {
                TSEEdge edge = (TSEEdge) i.next();
                edge.getOwnerGraph().insert(edge);
            }            
        }
        
        super.undoAction();
    }
    
    /**
     * The edge is re-inserted first, then the recorded meta-edge changes are applied again,
     * without checking the meta-edges a second time.
     */
    protected void redoAction() throws Throwable {
        
        super.redoAction();
        
        // Update meta edges.
        if (updateMetaEdges) {
            for (Iterator i = insertedMetaEdges.iterator(); i.hasNext(); ) {
                TSEEdge edge = (TSEEdge)i.next();
                edge.getOwnerGraph().insert(edge);
            }            
            for (Iterator i = removedMetaEdges.iterator(); i.hasNext(); )
              graphManager.remove((TSEEdge) i.next());
        }
    }
    
    // **************************************************************************
    // Access / mutation methods
    // **************************************************************************
    
    /**
     * Sets updateMetaEdges to the passed in value.
     * @param 	updateMetaEdges 	Boolean indicating whether meta-edges should be updated.
     */
    public void setUpdateMetaEdges(boolean updateMetaEdges) {
        this.updateMetaEdges = updateMetaEdges;
    }
}
