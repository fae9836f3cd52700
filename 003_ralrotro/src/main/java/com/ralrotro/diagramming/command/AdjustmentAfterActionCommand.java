package com.ralrotro.diagramming.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.diagramming.adjustment.TSAdjustmentAfterActionAlgorithm;
import com.ralrotro.diagramming.adjustment.TSAdjustmentAfterActionInput;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.util.command.TSCommand;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This command runs the after action adjustment algorithm and records the
 * node and edge geometries it changes so they can be undone and redone.
 *
 */
public class AdjustmentAfterActionCommand extends TSCommand
{
    /**
     * The graph manager associated with the algorithm.
     */
    TSDGraphManager graphManager;

    /**
     * Before and after cache for the geometries of nodes and edges.
     */
    Hashtable originalGeometry;
    
    /**
     * Hash table of nodes and edges that have had their geometries
     * updated during the adjustment. This hashtable is empty if no
     * geometries have changed.  Each key value pair is
     * <p>
     * Graph -> GraphEntry
     * </p>
     */
    Hashtable changedGeometry;
    
    /**
     * Ordered list of the graphs whose geometries are examined.
     */
    List graphs;

    /**
     * The After Action adjustment algorithm.
     */
    TSAdjustmentAfterActionAlgorithm adjustmentAlgorithm;
    
    /**
     * The input data for the After Actions inner algorithm.
     */
    TSAdjustmentAfterActionInput adjustmentInput;
      
    /**
     * Constructor for the Adjustment After Action Command.
     *
     * @param graphManager The graph manager associated with the algorithm.
     * @param modifiedNodeList  A list of the nodes modified in the action prior to an of after action adjustment.
     * @param op An integer from 0 to 5 representing the type of action.
     */
    public AdjustmentAfterActionCommand(TSDGraphManager graphManager, List modifiedNodeList, int op) {
        this.graphManager = graphManager;
        // The command is marked as coalesced with neighbouring commands when it is placed on the
        // undo stack.
        setCoalesced(true);
        
        originalGeometry = new Hashtable();
        changedGeometry = new Hashtable();
        graphs = new Vector();
        
        // The main display graph is added first and its nested graphs after it, then the list is
        // reversed. This way the innermost graphs are examined and restored before their parents,
        // and the main display graph comes last.
        graphs.add(this.graphManager.getMainDisplayGraph());
        TSNestingManager.buildAllNestedGraphList(this.graphManager.getMainDisplayGraph(), graphs, false);
        Collections.reverse(graphs);

                
        // Any op outside 0 to 5 is rejected. This check runs after graphs has already been built.
        if (op != 0 &&
                    op != 1 &&
                    op != 2 &&
                    op != 3 && 
                    op != 4 &&
                    op != 5) {
            throw new IllegalArgumentException("Invalid operation: " + op);
        }

        // Create the AdjustmentAfterActionAlgorithm object that this command is based on
        this.adjustmentAlgorithm = new TSAdjustmentAfterActionAlgorithm();
        
        // Initialize the AdjustmentAfterActionInput object that will be 
        // used for the AdjustmentAfterActionAlgorithm
        adjustmentInput = new TSAdjustmentAfterActionInput();
        adjustmentInput.setGraphManager(this.graphManager);
               
        // With a null list, no node list is set on the input here. setNodeList can still supply
        // one later.
        if (modifiedNodeList != null) {
            adjustmentInput.setNodeList(new Vector(modifiedNodeList));
        }
        // Node bounds are recorded when the command is built, which happens before the action it
        // follows. doAction, by contrast, records centers and bend points only when it runs.
        saveBoundsBeforeAction();
        adjustmentAlgorithm.setInput(adjustmentInput);
        adjustmentInput.setActionType(op);
    }

    /**
     * Executes the algorithm.
     */
    protected void doAction() throws Throwable {
        
        Hashtable before;
        GraphEntry entry;
        
        before = new Hashtable();
        List edgeList = graphManager.intergraphEdges();
        for (Iterator it = graphs.iterator(); it.hasNext(); ) {
            TSDGraph g = (TSDGraph)it.next();
            entry = new GraphEntry();
            // Both doAction loops take entry.nodes and entry.edges without a null check, yet
            // entry.edges.add below also needs a non-null list. The null checks in between
            // therefore add no protection for the later loop.
            entry.nodes = g.buildNodes(80);
            entry.edges = g.buildEdges(80);
            
            // Add any inter-graph edges that involve nodes at this 
            // hierarchical level to the graph entry's edges list 
            if (!edgeList.isEmpty()) {                
                for (Iterator it1 = edgeList.iterator(); it1.hasNext(); ) {
                    TSDEdge e = (TSDEdge)it1.next();                    
                    // An intergraph edge is counted under the graph that transforms it, and only
                    // if it is viewable and reachable, so each such edge is tracked at a single
                    // level.
                    if (e.getTransformGraph() == g &&
                        e.isViewable() &&
                        e.isReachable()) {
                        entry.edges.add(e);
                    }
                }                
            }
            
            before.put(g, entry);
            
            if (entry.nodes != null) {
                for (Iterator it1 = entry.nodes.iterator(); it1.hasNext(); ) {
                    TSGNode n = (TSDNode)it1.next();
                    NodeCenters nc = new NodeCenters();
                    nc.before = n.getLocalCenter();
                    originalGeometry.put(n, nc);
                }                
            }
            if (entry.edges != null) {
                for (Iterator it1 = entry.edges.iterator(); it1.hasNext(); ) {
                    TSDEdge e = (TSDEdge)it1.next();
                    EdgeBends eb = new EdgeBends();
                    eb.before = e.localBendPoints();
                    originalGeometry.put(e, eb);
                }
            }
        }
        // The caller's firing state is saved so it can be restored exactly once the algorithm
        // ends, instead of always switching events back on.
        boolean fire = graphManager.getEventManager().isFiringEvents();
        // Disable firing events while the algorithm runs.
        graphManager.getEventManager().setFireEvents(false);
        
        adjustmentAlgorithm.run();

        // Determine what has changed.  The fact that they changed
        // still needs to be fired, but at least now we know what
        // to fire for.
        for (Iterator it = graphs.iterator(); it.hasNext(); ) {
            TSDGraph g = (TSDGraph)it.next();
            entry = (GraphEntry)before.get(g);
            boolean affected = false;
            if (entry != null) {
                GraphEntry changed = new GraphEntry();
                changed.nodes = new Vector();
                changed.edges = new Vector();
                for (Iterator it1 = entry.nodes.iterator(); it1.hasNext(); ) {
                    TSGNode n = (TSDNode)it1.next();
                    NodeCenters nc = (NodeCenters)originalGeometry.get(n);
                    nc.after = n.getLocalCenter();
                    // A node counts as changed only when its center moves. A change of size alone
                    // does not count.
                    if (!nc.before.equals(nc.after)) {
                        changed.nodes.add(n);
                        affected = true;
                    }
                }
                for (Iterator it1 = entry.edges.iterator(); it1.hasNext(); ) {
                    TSDEdge e = (TSDEdge)it1.next();
                    EdgeBends eb = (EdgeBends)originalGeometry.get(e);
                    eb.after = e.localBendPoints();
                    // A change in the number of bends marks the edge as changed without comparing
                    // points. Otherwise the bends are compared in pairs, and the first difference
                    // stops the loop.
                    if (eb.before.size() != eb.after.size()) {
                        changed.edges.add(e);
                        affected = true;
                    } else {
                        boolean found = false;
                        for (Iterator ip = eb.before.iterator(), ia = eb.after.iterator();
                        !found && ip.hasNext(); ) {
                            TSConstPoint pb = (TSConstPoint)ip.next();
                            TSConstPoint pa = (TSConstPoint)ia.next();
                            if (!pb.equals(pa)) {
                                found = true;
                                changed.edges.add(e);
                                affected = true;
                            }
                        }
                    }
                }
                // Only graphs with at least one change are stored, so an empty changedGeometry
                // means nothing moved. In that case no redraw event is fired, and undo and redo do
                // nothing.
                if (affected) {
                    changedGeometry.put(g, changed);
                }
            }
        }
        
        // The firing state is restored before the redraw event is fired. Otherwise that event
        // would be dropped while events are off.
        graphManager.getEventManager().setFireEvents(fire);
                
        // Fire a redraw event if any geometry changed
        if (!changedGeometry.isEmpty()) {            
            graphManager.getEventManager().fireEvent(new TSDrawingChangeEvent(16777216L, new TSDrawingChangeEventData(graphManager, null, null)));                    
        }
    }

    /**
     * Undoes the algorithm.
     */
    protected void undoAction() throws Throwable {        
                
        if (!changedGeometry.isEmpty()) {            
            Iterator it, it1, it_EBBeforeP, it_EBNodes;
            TSDGraph g;
            TSGNode n;
            GraphEntry entry;
            boolean fire = graphManager.getEventManager().isFiringEvents();
            // Disable firing events while the geometries are restored.
            graphManager.getEventManager().setFireEvents(false);

            // Move everything back to where it started.
            for (it = graphs.iterator(); it.hasNext(); ) {
                g = (TSDGraph)it.next();
                entry = (GraphEntry)changedGeometry.get(g);
                if (entry != null) {
                    if (entry.nodes != null) {
                        for (it1 = entry.nodes.iterator(); it1.hasNext(); ) {
                            n = (TSDNode)it1.next();                            
                            n.setLocalCenter(((NodeCenters)originalGeometry.get(n)).before);                      
                        }
                    }                    
                    if (entry.edges != null) {
                        TSDEdge e;
                        for (it1 = entry.edges.iterator(); it1.hasNext(); ) {
                            e = (TSDEdge)it1.next();
                            EdgeBends eb = (EdgeBends)originalGeometry.get(e);
                            // Bends are matched by position and the loop stops at the shorter
                            // list. If the bend count changed, the extra bends keep their current
                            // place, because bends are moved, not added or removed.
                            for (it_EBNodes = e.bendIterator(), it_EBBeforeP = eb.before.iterator();
                                    it_EBNodes.hasNext() && it_EBBeforeP.hasNext(); ) {
                                TSPNode pn = (TSPNode)it_EBNodes.next();
                                TSConstPoint p = (TSConstPoint)it_EBBeforeP.next();
                                // Only bends whose position differs are written, which avoids
                                // setting points that did not change.
                                if (!pn.getLocalCenter().equals(p)) {
                                    pn.setLocalCenter(p);
                                }
                            }
                        }
                    }                    
                }
            }                   
            graphManager.getEventManager().setFireEvents(fire);
            graphManager.getEventManager().fireEvent(new TSDrawingChangeEvent(16777216L, new TSDrawingChangeEventData(graphManager, null, null)));                    
        }

    }

    /**
     * Redoes the algorithm.
     */
    protected void redoAction() throws Throwable {         
              
        if (!changedGeometry.isEmpty()) {            
            Iterator it, it1, it_EBAfterP, it_EBNodes;
            TSDGraph g;
            TSGNode n;
            GraphEntry entry;
            boolean fire = graphManager.getEventManager().isFiringEvents();
            // Disable firing events while the geometries are reapplied.
            graphManager.getEventManager().setFireEvents(false);

            // Move everything to where the adjustment put it.
            for (it = graphs.iterator(); it.hasNext(); ) {
                g = (TSDGraph)it.next();
                entry = (GraphEntry)changedGeometry.get(g);
                if (entry != null) {
                    if (entry.nodes != null) {
                        for (it1 = entry.nodes.iterator(); it1.hasNext(); ) {
                            n = (TSDNode)it1.next();                            
                            // Redo puts back the recorded positions after the algorithm ran
                            // instead of running it again.
                            n.setLocalCenter(((NodeCenters)originalGeometry.get(n)).after);
                        }
                    }                    
                    if (entry.edges != null) {
                        TSDEdge e;
                        for (it1 = entry.edges.iterator(); it1.hasNext(); ) {
                            e = (TSDEdge)it1.next();
                            EdgeBends eb = (EdgeBends)originalGeometry.get(e);
                            for (it_EBNodes = e.bendIterator(), it_EBAfterP = eb.after.iterator();
                                    it_EBNodes.hasNext() && it_EBAfterP.hasNext(); ) {
                                TSPNode pn = (TSPNode)it_EBNodes.next();
                                TSConstPoint p = (TSConstPoint)it_EBAfterP.next();
                                if (!pn.getLocalCenter().equals(p)) {
                                    pn.setLocalCenter(p);
                                }
                            }
                        }
                    }                    
                }
            }
            graphManager.getEventManager().setFireEvents(fire);
            graphManager.getEventManager().fireEvent(new TSDrawingChangeEvent(16777216L, new TSDrawingChangeEventData(graphManager, null, null)));                    
        }

    }

    /**
     * Return a list of nodes and edges whose geometries were changed by the
     * adjustment algorithm.
     *
     * @return a list of nodes and edges whose geometries were changed by the
     * adjustment algorithm.
     */
    public List getAffectedObjects() {
        // The result follows the order of graphs, innermost first, with each graph's nodes before
        // its edges. An object changed in several graphs may appear more than once.
        List l = new Vector();
        for (Iterator it = graphs.iterator(); it.hasNext(); ) {
            GraphEntry entry = (GraphEntry)changedGeometry.get(it.next());
            if (entry != null) {
                if (entry.nodes != null) {
                    l.addAll(entry.nodes);
                }
                if (entry.edges != null) {
                    l.addAll(entry.edges);
                }
            }
        }
        return l;
    }
    
    /**
     * Records the bounds of all nodes of each graph in the adjustment input
     * before the action.
     *
     */
    private void saveBoundsBeforeAction() {
        TSDNode n;
        Iterator it2;
        for (Iterator it1 = graphs.iterator(); it1.hasNext(); ) {
            TSDGraph g = (TSDGraph)it1.next();
            for (it2 = g.nodes().iterator(); it2.hasNext(); ) {
                n = (TSDNode)it2.next();
                adjustmentInput.setBoundsBeforeAction(n, n.getLocalBounds());
            }
        }
    }
    
    /**
     * Assign a new list of nodes.
     */
    public void setNodeList(List nl) {
        // The list is stored as given, without the copy the constructor makes.
        adjustmentInput.setNodeList(nl);
    }
    
    private static class GraphEntry {
        List nodes;
        List edges;
    }
    
    private static class NodeCenters {
        TSConstPoint before;
        TSConstPoint after;
    }
    
    private static class EdgeBends {
        List before;
        List after;
    }
}
