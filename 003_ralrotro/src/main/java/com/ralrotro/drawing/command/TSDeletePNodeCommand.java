/*
 * Removes one bend point from an edge's path as an undoable command, but only if the listeners of
 * a drawing change event allow it. doAction records where the bend sits in the path and its
 * location, removes its path segment and keeps the removed piece. Undo puts a bend back at the
 * recorded index, and redo removes whichever path node then sits at that index. Before the removal
 * it records the constant margins of each nested graph under the main display graph, and both undo
 * and redo write that record back.
 */
package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This command is for deleting a path node from an edge.
 */
public class TSDeletePNodeCommand extends TSCommand {
    /**
     * Edge that owns the bend, taken from the bend's owner in the constructor.
     */
    TSDEdge edge;
    TSPNode bend;
    /**
     * Position of the bend in the edge's path, read before removal; undo and redo locate the
     * bend's slot through this index rather than through the node itself.
     */
    int pNodeIndex;
    TSConstPoint location;
    /**
     * Segment returned by removePathSegment; undo reinserts it together with the bend, and redo
     * replaces it with the segment its own removal returns.
     */
    TSPEdge extraPath;

    /**
     * Parallel lists filled by storeOldMargins: the graph at position i pairs with the margin
     * array at position i, holding left, right, bottom and top in that order. Both stay null when
     * no graph manager was found.
     */
    List graphs;
    List margins;

    // ////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    // ////////////////////////////////////////////////////////////////

    /**
     * Constructs the command to delete the specified path node.
     * 
     * @param bend TSPNode
     */
    public TSDeletePNodeCommand(TSPNode bend) {
        // The owning edge is required, so null or unowned bends are rejected; an owner that is not
        // a TSDEdge makes the cast below throw ClassCastException.
        if (bend == null || (!bend.isOwned())) {
            throw new IllegalArgumentException();
        }
        this.edge = (TSDEdge) bend.getOwner();
        this.bend = bend;
    }

    // ////////////////////////////////////////////////////////////////
    // PROTECTED METHODS
    // ////////////////////////////////////////////////////////////////
    protected void doAction() throws Throwable {
        // When a listener returns false, nothing is changed and the command is kept off the undo
        // stack.
        if (edge
                .getOwnerGraph()
                .fireEvent(
                        new TSDrawingChangeEvent(32L, new TSDrawingChangeEventData(
                                bend, edge, null)), true)) {
            // Margins are recorded before the removal, and the index and location are read while
            // the bend is still in the path.
            storeOldMargins();
            pNodeIndex = edge.getPathNodeIndex(bend);
            location = bend.getLocalCenter();
            extraPath = edge.removePathSegment(bend);
        } else {
            setAddToUndoStack(false);
        }
    }

    protected void undoAction() throws Throwable {
        // If the path edge now at the stored index ends where the removed segment ended, the
        // original bend and segment go back in. Otherwise a new path node is made on that edge at
        // the saved location, and bend and extraPath switch to it and its outgoing edge.
        TSPEdge afterEdge = edge.getPathEdgeAtIndex(pNodeIndex);
        if (afterEdge.getTargetNode() == extraPath.getTargetNode()) {
            edge.insertPathSegment(bend, extraPath);
        } else {
            bend = edge.addLocalPathNode(afterEdge, location);
            extraPath = bend.getOutEdge();
        }
        restoreMargins();
    }

    protected void redoAction() throws Throwable {
        // Redo does not reuse the stored bend: it removes the target node of the path edge at the
        // stored index, and does nothing when no path edge is there.
        TSEdge afterEdge = edge.getPathEdgeAtIndex(pNodeIndex);
        if (afterEdge != null) {
            bend = (TSPNode) afterEdge.getTargetNode();
            extraPath = edge.removePathSegment(bend);
        }
        restoreMargins();
    }

    protected void doCleanup() {
        // The bend is disposed only when it is no longer owned, that is, when it was left removed
        // from the edge.
        if (!bend.isOwned()) {
            bend.dispose();
        }
    }

    protected TSPNode getPathNode() {
        return bend;
    }

    /**
     * Stores the current constant margins of all nested graphs
     * of the main display graph.
     */
    private void storeOldMargins() {
    	TSDGraphManager gm = null;
    	Iterator displayGIter;
        // Margins are recorded only when the edge has an owner whose graph manager is non-null;
        // otherwise graphs stays null and restoreMargins does nothing.
        if ((edge.getOwner() != null) && ((gm = (TSDGraphManager) edge.getOwner().getOwnerGraphManager()) != null)) {
        	graphs = new Vector();
            margins = new Vector();
            TSNestingManager.buildNestedGraphList(gm.getMainDisplayGraph(), graphs, false);

            if (graphs != null){
            	TSDGraph g;
            	double[] tmp;
            	TSGraphTailor tailor;
            	
            	for (displayGIter = graphs.iterator(); displayGIter.hasNext(); ) {
            		g = (TSDGraph) displayGIter.next();
            		tmp = new double[4];
            		tailor = g.getTailor();
            		tmp[0] = tailor.getLeftConstantMargin();
            		tmp[1] = tailor.getRightConstantMargin();
            		tmp[2] = tailor.getBottomConstantMargin();
            		tmp[3] = tailor.getTopConstantMargin();
            		
            		margins.add(tmp);
            	}
            }
        }
    }
    
    /**
     * See {@link #storeOldMargins()}. 
     */
    private void restoreMargins(){
    	Iterator displayGIter, marginsIter;
    	TSDGraph g;
    	TSGraphTailor tailor;
    	
    	if (graphs != null) {
    		for (displayGIter = graphs.iterator(), marginsIter = margins.iterator();
    				displayGIter.hasNext();){
    			g = (TSDGraph) displayGIter.next();
    			tailor = g.getTailor();
    			// Relies on margins having one entry per graph, in the same order as graphs, as
    			// storeOldMargins builds them.
    			double[] tmp = (double[]) marginsIter.next();
    			double orLeftConstM = tailor.getOriginalLeftConstantMargin();
    			double orRightConstM = tailor.getOriginalRightConstantMargin();
    			double orBottomConstM = tailor.getOriginalBottomConstantMargin();
    			double orTopConstM = tailor.getOriginalTopConstantMargin();
    			
    			tailor.setLeftConstantMargin(tmp[0]);
    			tailor.setRightConstantMargin(tmp[1]);
    			tailor.setBottomConstantMargin(tmp[2]);
    			tailor.setTopConstantMargin(tmp[3]);
    			
    			// restore the original margins as they were before the calls above
    			tailor.setOriginalLeftConstantMargin(orLeftConstM);
    			tailor.setOriginalRightConstantMargin(orRightConstM);
    			tailor.setOriginalBottomConstantMargin(orBottomConstM);
    			tailor.setOriginalTopConstantMargin(orTopConstM);
    			
    			g.updateBounds();			
    		}
    	}
    }
}
