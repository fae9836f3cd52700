package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// ////////////////////////////////////////////////////////////////
// TSInsertNodeCommand
// ////////////////////////////////////////////////////////////////
/**
 * This command is for inserting a node into a graph.
 */
public class TSInsertNodeCommand extends TSCommand {
    TSDGraph graph;
    TSDNode node;
    
    List graphs;
    List margins;

    // ////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    // ////////////////////////////////////////////////////////////////

    /**
     * Constructor. A TSGraphChangeEvent is fired when the node is about to
     * be inserted into the graph. Returning true or false from the fired
     * event determines whether the node will be inserted.
     * 
     * @param graph TSDGraph
     * @param node TSDNode
     */
    public TSInsertNodeCommand(TSDGraph graph, TSDNode node) {
        this.graph = graph;
        this.node = node;
    }

    // ////////////////////////////////////////////////////////////////
    // PROTECTED METHODS
    // ////////////////////////////////////////////////////////////////
    protected void doAction() throws Throwable {
        // Listeners may veto the insertion; the node is inserted only when the fired event returns
        // true.
        if (graph.fireEvent(new TSGraphChangeEvent(2L, new TSGraphChangeEventData(node, null,
                graph)), true)) {
            // No margin snapshot is taken here; undo restores only the lists handed in through
            // setMarginLists.
            graph.insert(node);
        } else {
            // A vetoed insertion changed nothing, so it is kept off the undo stack.
            setAddToUndoStack(false);
        }
    }

    protected void undoAction() throws Throwable {
        graph.remove(node);
        // If setMarginLists was never called, graphs is null and undo only removes the node.
        restoreMargins();
    }

    protected void redoAction() throws Throwable {
        // Redo reinserts the node without touching margins.
        graph.insert(node);
    }

    public List getAffectedObjects() {
        List drawables = new Vector();
        if (node != null) {
        	drawables.add(node);
        	// The node's bounds are reported with the node. When the graph is nested inside a
        	// node, that parent node's bounds are reported as well.
        	drawables.add(node.getBounds(7));
        	if (getGraph().getParent() != null &&
        		getGraph().getParent() instanceof TSDNode) {
        		drawables.add(((TSDNode) getGraph().getParent()).getBounds(7));
        	}
        }
        return drawables;
    }

    protected void undoCleanup() {
        // The node is disposed only if nothing owns it after undo, so a node placed in a graph
        // since then is left alone.
        if (!node.isOwned()) {
            node.dispose();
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
     * Returns the node passed in the command's constructor.
     * 
     * @return TSDNode
     */
    public TSDNode getNode() {
        return node;
    }
    
    /**
     * Stores the current constant margins of all nested graphs
     * of the main display graph.
     */
    private void storeOldMargins() {
    	TSDGraphManager gm = null;
    	Iterator displayGIter;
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
    		// The margins list must hold one array per graph, in the same order. A shorter list
    		// makes next() throw NoSuchElementException.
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
    
    /**
     * Sets the margin lists to copies of the provided ones.
     * 
     * @param graphsLi new graphs list.
     * @param marginsLi new corresponding margins' list.
     */
    public void setMarginLists(List graphsLi, List marginsLi){
    	// The lists are copied, so later changes to the caller's lists do not alter what undo
    	// restores. The margin arrays themselves are shared. A null argument throws
    	// NullPointerException.
    	graphs = new Vector(graphsLi);
    	margins = new Vector(marginsLi);
    }    
}
