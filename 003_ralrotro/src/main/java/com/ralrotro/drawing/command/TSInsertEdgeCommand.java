package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// ////////////////////////////////////////////////////////////////
// TSInsertEdgeCommand
// ////////////////////////////////////////////////////////////////
/**
 * This command is for inserting an edge into a graph.
 */
public class TSInsertEdgeCommand extends TSCommand {
    TSDGraph graph;
    TSDEdge edge;

    List graphs;
    List margins;

    // ////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    // ////////////////////////////////////////////////////////////////

    /**
     * Constructor. A TSGraphChangeEvent is fired when the edge is about to
     * be inserted into the graph. Returning true or false from the fired
     * event determines whether the edge will be inserted.
     * 
     * @param graph TSDGraph
     * @param edge TSDEdge
     */
    public TSInsertEdgeCommand(TSDGraph graph, TSDEdge edge) {
        this.graph = graph;
        this.edge = edge;
    }

    // ////////////////////////////////////////////////////////////////
    // PROTECTED METHODS
    // ////////////////////////////////////////////////////////////////
    protected void doAction() throws Throwable {
        // Listeners may veto the insertion; the edge is inserted only when the fired event returns
        // true.
        if (graph.fireEvent(new TSGraphChangeEvent(4L, new TSGraphChangeEventData(edge, null,
                graph)), true)) {
            insertEdge();
        } else {
            // A vetoed insertion changed nothing, so it is kept off the undo stack.
            setAddToUndoStack(false);
        }
    }

    private void insertEdge() {
    	// A fresh snapshot is taken on every do and redo, so undo returns the margins to their
    	// state just before the latest insertion.
    	storeOldMargins();
        // An intergraph edge is inserted through the graph manager together with its end nodes
        // rather than into the graph directly.
        if (graph.isIntergraph()) {
        	graph.getOwnerGraphManager().insert(edge, edge.getSourceNode(), edge.getTargetNode());
        } else {
        	graph.insert(edge);
        }
    }

    protected void undoAction() throws Throwable {
        // The edge is removed first, then the saved margins are applied and bounds updated.
        graph.remove(edge);
        restoreMargins();
    }

    protected void redoAction() throws Throwable {
        // Redo repeats the full insertion, including a new margin snapshot, and does not restore
        // margins itself.
        insertEdge();
    }

    public List getAffectedObjects() {
        List drawables = new Vector();
        if (edge != null) {
        	drawables.add(edge);
        }
        return drawables;
    }

    protected void undoCleanup() {
        // The edge is disposed only if nothing owns it after undo, so an edge placed in a graph
        // since then is left alone.
        if (!edge.isOwned()) {
            edge.dispose();
        }
    }

    // ////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    // ////////////////////////////////////////////////////////////////
    /**
     * Returns the graph passed in the command's constructor.
     * 
     * @return TSDGraph
     */
    public TSDGraph getGraph() {
        return graph;
    }

    /**
     * Returns the edge passed in the command's constructor.
     * 
     * @return TSDEdge
     */
    public TSDEdge getEdge() {
        return edge;
    }

    /**
     * Stores the current constant margins of all nested graphs
     * of the main display graph.
     */
    private void storeOldMargins() {
    	TSDGraphManager gm = null;
    	Iterator displayGIter;
        // Without a graph manager the lists keep their previous contents; if they were never
        // filled, restoreMargins does nothing.
        if ((gm = (TSDGraphManager) (graph.getOwnerGraphManager())) != null) {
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
            		// Array order is left, right, bottom, top; restoreMargins reads it in the same
            		// order.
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
    		// Both lists were filled in step, one array per graph, so they are walked together.
    		for (displayGIter = graphs.iterator(), marginsIter = margins.iterator();
    				displayGIter.hasNext();){
    			g = (TSDGraph) displayGIter.next();
    			tailor = g.getTailor();
    			double[] tmp = (double[]) marginsIter.next();
    			// The original margins are read first because the setters below can change them.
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
