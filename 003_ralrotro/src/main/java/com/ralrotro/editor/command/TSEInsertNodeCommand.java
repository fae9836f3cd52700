package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSInsertNodeCommand;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSENode;
import com.ralrotro.util.LicenseManager;

import java.util.List;

/**
 * Command to invoke when a node is to be inserted into a graph.
 * 
 */
public class TSEInsertNodeCommand extends TSInsertNodeCommand {

    /**
     * The center the parent node had before its empty nested graph grew around its first node;
     * null when there was nothing to restore.
     */
    TSConstPoint oldCenter = null;
   
    // **************************************************************************
    // Constructors
    // **************************************************************************
    
    /**
     * Main constructor. 
     * @param graph The graph within which the node is inserted.
     * @param node  The node to insert.
     */
    public TSEInsertNodeCommand(TSEGraph graph, TSENode node) {
        super(graph, node);
        LicenseManager.checkFeature(LicenseManager.editAddFeature);
    }
    
    // **************************************************************************
    // Action methods
    // **************************************************************************
    
    /**
     * Inserts the new node. 
     */
    protected void doAction() throws Throwable {
        // Check to see if a nested graph needs to be grown to the size of its first contained node.
        if (getGraph().getBounds().isEmpty() && getGraph().getParent() != null &&
                getGraph().getParent() instanceof TSENode){
            TSENode parent = (TSENode) getGraph().getParent();
            if (parent.isExpanded())
                oldCenter = parent.getCenter();
        }
        super.doAction();
        
        ((TSENode)getNode()).setSelected(true);
    } 

    
    /**
     * Removes the new node. 
     */
    protected void undoAction() throws Throwable {
        super.undoAction();
        // Inserting the node may have moved the expanded parent, so its earlier center is
        // restored.
        if (oldCenter != null && getGraph().getParent() instanceof TSENode){
            ((TSENode) getGraph().getParent()).setCenter(oldCenter);
        }
        // A graph left empty is reset to the origin, so the next insertion starts from a known
        // position.
        if (getGraph().nodes().isEmpty())
        	getGraph().setCenter(0.0, 0.0);
    }
    
    protected void redoAction() throws Throwable {
        super.redoAction();
        ((TSENode)getNode()).setSelected(true);
    }
    
    /**
     * Returns the list of graph objects that are affected by this command. For
     * this command, the parent node of the graph is added to the objects of
     * the superclass when that node is expanded.
     *
     * @return The list of graph objects that are affected by this command.
     */
    public List getAffectedObjects() {
        // The expanded parent node is added because the insertion can change its size.
        List objects = super.getAffectedObjects();
        if (getGraph().getParent() instanceof TSENode 
            && ((TSENode)getGraph().getParent()).isExpanded())
            objects.add((TSENode)getGraph().getParent());
        return objects;
    }
}
