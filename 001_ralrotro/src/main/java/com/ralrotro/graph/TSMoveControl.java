package com.ralrotro.graph;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSSList;

/**
 * Class used internally for managing interactive movement of objects in a graph.
 */
public class TSMoveControl {
    // The TSMoveControl can be in one of several states.

    /**
     * The move control is idle.
     */
    public static final int IDLE     = 100;

    /**
     * The move control is currently dragging some graph objects.
     */
    public static final int DRAGGING = 200;

    /**
     * The move control is done with a move.
     */
    public static final int DONE     = 300;

    /**
     * The move control aborted a move.
     */
    public static final int ABORTED  = 400;


    /**
     * Standard constructor.
     */
    public TSMoveControl() {
        selectedNodes      = new TSSList();
        selectedBends      = new TSSList();
        selectedEdgeLabels = new TSSList();
        selectedNodeLabels = new TSSList();

        draggedNodeList      = new TSSList();
        draggedEdgeList      = new TSSList();
        draggedPathNodeList  = new TSSList();
        draggedEdgeLabelList = new TSSList();
        draggedNodeLabelList = new TSSList();
    }


    /**
     * Builds the dragged lists from the selection. Visited and traversed flags are borrowed as
     * scratch marks, so they are cleared before and after; any flags a caller had set are lost.
     */
    private void collectDraggedObjects() {
        graph.setAllNodesVisited( false );
        graph.setAllPathNodesVisited( false );
        graph.setAllEdgesTraversed( false );

        draggedNodeList.clear();

        // Only nodes owned directly by this graph are dragged; selected nodes from other graphs
        // are skipped. Entries that are not TSDNode are ignored. A discarded node aborts the whole
        // collection with an exception.
        TSIterator nodeIter = selectedNodes.iterator();
        while ( nodeIter.hasNext() ) {
            Object o = nodeIter.next();
            if ( o instanceof TSDNode) {
                TSDNode node = (TSDNode) o;
                if ( node.isDiscarded() )
                    throw new RuntimeException( "Moving discarded nodes" );

                if ( node.getOwner() == graph ) {
                    draggedNodeList.add( node );
                    node.setVisited( true );
                }
            }
        }

        draggedEdgeList.clear();
        draggedPathNodeList.clear();
        TSIterator edgeIter = graph.edges().iterator();
        while ( edgeIter.hasNext() ) {
            TSDEdge e = (TSDEdge) edgeIter.next();
            if ( e.isDiscarded() )
                throw new RuntimeException( "Moving discarded edge" );

            TSNode  u = e.getSourceNode();
            TSNode  v = e.getTargetNode();

            // An edge touching at least one dragged node is listed once; the traversed flag stops
            // a second add when both ends are dragged.
            if ( (u.isVisited() || v.isVisited()) && !e.isTraversed() ) {
                draggedEdgeList.add( e );
                e.setTraversed( true );


                // Bends move with the edge when both its ends are dragged (a self-loop included),
                // so the edge keeps its shape. Bends of other edges stay put unless selected on
                // their own.
                if ( u.isVisited() && v.isVisited() ) {
                    TSIterator bendIter = e.bendIterator();
                    while ( bendIter.hasNext() ) {
                        TSPNode pn = (TSPNode) bendIter.next();
                        draggedPathNodeList.add( pn );
                        pn.setVisited( true );
                    }
                }
            }
        }


        // Selected bends not already taken in with their edge are added, and their owning edge is
        // listed once so its labels get refreshed. A bend that is already visited is skipped, so
        // it is never added twice.
        TSIterator selectedBendIter = selectedBends.iterator();
        while ( selectedBendIter.hasNext() ) {
            TSPNode o = (TSPNode) selectedBendIter.next();
            if ( o.isDiscarded() )
                throw new RuntimeException( "Moving discared bends" );

            if ( !o.isVisited() ) {
                TSDEdge e = (TSDEdge) o.getOwner();
                draggedPathNodeList.add( o );
                if ( !e.isTraversed() ) {
                    draggedEdgeList.add( e );
                    e.setTraversed( true );
                }
            }
        }

        draggedEdgeLabelList.clear();
        TSEdgeLabel el;
        TSIterator edgeLabelIter = selectedEdgeLabels.iterator();
        while ( edgeLabelIter.hasNext() ) {
            el = (TSEdgeLabel) edgeLabelIter.next();

            // Labels of an edge already in the dragged set are left out here. Null entries are
            // skipped.
            if ( el != null && !((TSDEdge) el.getOwner()).isTraversed() )
                draggedEdgeLabelList.add( el );
        }

        draggedNodeLabelList.clear();
        TSNodeLabel nl;
        TSIterator nodeLabelIter = selectedNodeLabels.iterator();
        while ( nodeLabelIter.hasNext() ) {
            nl = (TSNodeLabel) nodeLabelIter.next();

            // Labels of a dragged node are left out, because moving the node updates their bounds
            // through ntUpdateBoundsOfLabels. Adding them here as well would move them twice.
            if ( nl != null && !((TSDNode) nl.getOwner()).isVisited() )
                draggedNodeLabelList.add( nl );
        }

        // Resets the scratch flags so later traversals do not see marks left over from this
        // method.
        graph.setAllNodesVisited( false );
        graph.setAllPathNodesVisited( false );
        graph.setAllEdgesTraversed( false );
    }


    /**
     * Drops the saved start centers held in the utility slot. Edges are not touched because
     * saveCenters never stores anything on them.
     */
    private void clearUtilityObjects() {
        TSIterator nodeIter = draggedNodeList.iterator();
        while ( nodeIter.hasNext() )
            ((TSDNode) nodeIter.next()).setUtilityObject( null );

        TSIterator edgeLabelIter = draggedEdgeLabelList.iterator();
        while ( edgeLabelIter.hasNext() )
            ((TSEdgeLabel) edgeLabelIter.next()).setUtilityObject( null );

        TSIterator nodeLabelIter = draggedNodeLabelList.iterator();
        while ( nodeLabelIter.hasNext() )
            ((TSNodeLabel) nodeLabelIter.next()).setUtilityObject( null );

        TSIterator pathNodeIter = draggedPathNodeList.iterator();
        while ( pathNodeIter.hasNext() )
            ((TSPNode) pathNodeIter.next()).setUtilityObject( null );
    }


    TSSList draggedNodeList;
    TSSList draggedEdgeList;
    TSSList draggedPathNodeList;
    TSSList draggedEdgeLabelList;
    TSSList draggedNodeLabelList;

    /**
     * Returns the dragged edge labels.
     * After init has been called,
     * this method will return all the edge labels that are currently being dragged.
     */
    public TSList draggedEdgeLabels() {
        return draggedEdgeLabelList;
    }


    /**
     * Returns the dragged edges.
     * After init has been called,
     * this method will return all the edges that are currently being dragged.
     */
    public TSList draggedEdges() {
        return draggedEdgeList;
    }


    /**
     * Returns the dragged node labels.
     * After init has been called,
     * this method will return all the node labels that are currently being dragged.
     */
    public TSList draggedNodeLabels() {
        return draggedNodeLabelList;
    }


    /**
     * Returns the dragged nodes.
     * After init has been called,
     * this method will return all the nodes that are currently being dragged.
     */
    public TSList draggedNodes() {
        return draggedNodeList;
    }


    /**
     * Returns the dragged path nodes.
     * After init has been called,
     * this method will return all the path nodes that are currently being dragged.
     */
    public TSList draggedPathNodes() {
        return draggedPathNodeList;
    }


    /**
     * Returns the current state of the move control.
     */
    public int getState() {
        return state;
    }


    /**
     * Initializes the move control.
     * It must be called before each move with the graph in which the
     * move takes place as well as the current list of selected objects.
     */
    public void init( TSDGraph g, TSList nl, TSList pnl,
                      TSList el, TSList nll ) {
        // Ignored while a drag is running or after an abort that has not been reset, and when g is
        // null. After an abort, reset must be called before init is accepted again.
        if ( (state != DONE && state != IDLE) || g == null )
            return;

        graph = g;
        selectedNodes.clear();
        selectedBends.clear();
        selectedEdgeLabels.clear();
        selectedNodeLabels.clear();

        // The selections are copied, so later changes to the caller's lists do not affect this
        // move.
        selectedNodes.addAll( nl );
        selectedBends.addAll( pnl );
        selectedEdgeLabels.addAll( el );
        selectedNodeLabels.addAll( nll );

        collectDraggedObjects();

        // IDLE here means ready, which is the only state from which onStartAt starts a drag.
        state = IDLE;
    }


    /**
     * Called when the move operation is cancelled.
     */
    public void onCancel() {
        if ( state == DRAGGING ) {
            // Start positions must be restored before the utility slots are cleared, because those
            // slots hold the saved centers.
            restoreCenters();
            clearUtilityObjects();

            selectedNodes.clear();
            selectedBends.clear();
            selectedEdgeLabels.clear();
            selectedNodeLabels.clear();

            draggedNodeList.clear();
            draggedEdgeList.clear();
            draggedPathNodeList.clear();
            draggedEdgeLabelList.clear();
            draggedNodeLabelList.clear();

            graph = null;

            // The current point goes back to the start point, so the offset reads as zero after an
            // abort.
            dragCurrentPoint.setLocation( dragStartPoint );
            state = ABORTED;
        }
    }


    /**
     * Called when the mouse pointer moves to the specified point.
     * The move control uses this information to adjust the location of
     * all dragged objects to match the new mouse pointer location.
     */
    public void onDragTo( double x, double y ) {
        if ( state != DRAGGING )
            return;

        // The offset is measured from the drag start, not from the last position, and is applied
        // to each saved center. For example, a start at (10,10), a current point at (15,7) and a
        // saved center at (100,50) give a new center of (105,47). Rounding errors therefore never
        // add up over many drag events.
        double dx = x - dragStartPoint.getX();
        double dy = y - dragStartPoint.getY();

        TSIterator nodeIter = draggedNodeList.iterator();
        while ( nodeIter.hasNext() ) {
            TSDNode node = (TSDNode) nodeIter.next();
            TSConstPoint zp = (TSConstPoint) node.getUtilityObject();
            node.ntSetCenter( zp.getX() + dx, zp.getY() + dy );
            // Node labels follow their node here, which is why they are left out of the node label
            // list.
            node.ntUpdateBoundsOfLabels();
        }


        TSIterator pathNodeIter = draggedPathNodeList.iterator();
        while ( pathNodeIter.hasNext() ) {
            TSPNode pn = (TSPNode) pathNodeIter.next();
            TSConstPoint zp = (TSConstPoint) pn.getUtilityObject();
            pn.ntSetCenter( zp.getX() + dx, zp.getY() + dy );
        }


        TSIterator edgeLabelIter = draggedEdgeLabelList.iterator();
        while ( edgeLabelIter.hasNext() ) {
            TSEdgeLabel l = (TSEdgeLabel) edgeLabelIter.next();
            TSConstPoint zp = (TSConstPoint) l.getUtilityObject();
            l.ntSetCenter( zp.getX() + dx, zp.getY() + dy );
        }


        TSIterator nodeLabelIter = draggedNodeLabelList.iterator();
        while ( nodeLabelIter.hasNext() ) {
            TSNodeLabel l = (TSNodeLabel) nodeLabelIter.next();
            TSConstPoint zp = (TSConstPoint) l.getUtilityObject();
            l.ntSetCenter( zp.getX() + dx, zp.getY() + dy );
        }

        // Edge labels are re-placed only after every endpoint and bend has moved.
        TSIterator edgeIter = draggedEdgeList.iterator();
        while ( edgeIter.hasNext() )
            ((TSDEdge) edgeIter.next()).ntUpdateBoundsOfLabels();

        dragCurrentPoint.setLocation( x, y );
    }


    /**
     * Called when the user drops the currently dragged objects.
     */
    public void onDropAt( double x, double y ) {
        if ( state == DRAGGING) {
            // Applies the final position first, while the saved centers still exist.
            onDragTo( x, y );

            clearUtilityObjects();

            selectedNodes.clear();
            selectedBends.clear();
            selectedEdgeLabels.clear();
            selectedNodeLabels.clear();

            draggedNodeList.clear();
            draggedEdgeList.clear();
            draggedPathNodeList.clear();
            draggedEdgeLabelList.clear();
            draggedNodeLabelList.clear();

            // Bounds are updated once at drop time rather than on every drag step.
            graph.updateBounds();

            graph = null;
        }

        // The state becomes DONE even when no drag was running, so a drop with no drag in progress
        // still ends the move.
        state = DONE;
    }


    /**
     * Called when the user first indicates that the currently selected 
     * objects are being dragged.
     */
    public void onStartAt( double x, double y ) {
        if ( state == IDLE ) {
            saveCenters();

            // Saved centers plus this start point are all that onDragTo needs. It must run after
            // init has filled the dragged lists.
            dragStartPoint   = new TSPoint( x, y );
            dragCurrentPoint = new TSPoint( x, y );

            state = DRAGGING;
        }
    }


    /**
     * This method must be called after canceling, to reset the state of the 
     * move control to prepare for the next operation.
     */
    public void reset() {
        // Changes only the ABORTED state, which lets init be accepted again.
        if ( state == ABORTED ) {
            state = DONE;
        }
    }


    private void restoreCenters() {
        TSIterator nodeIter = draggedNodeList.iterator();
        while ( nodeIter.hasNext() ) {
            TSDNode n = (TSDNode) nodeIter.next();
            TSConstPoint zp = 
                (TSConstPoint) n.getUtilityObject();
            n.ntSetCenter( zp.getX(), zp.getY() );
            n.ntUpdateBoundsOfLabels();
            n.setUtilityObject( null );
        }

        TSIterator pathNodeIter = draggedPathNodeList.iterator();
        while ( pathNodeIter.hasNext() ) {
            TSPNode pn = (TSPNode) pathNodeIter.next();
            TSConstPoint zp =
                (TSConstPoint) pn.getUtilityObject();
            pn.ntSetCenter( zp.getX(), zp.getY() );
            pn.setUtilityObject( null );
        }

        TSIterator edgeLabelIter = draggedEdgeLabelList.iterator();
        while ( edgeLabelIter.hasNext() ) {
            TSEdgeLabel l = (TSEdgeLabel) edgeLabelIter.next();
            TSConstPoint zp =
                (TSConstPoint) l.getUtilityObject();
            l.ntSetCenter( zp.getX(), zp.getY() );
            l.setUtilityObject( null );
        }

        TSIterator nodeLabelIter = draggedNodeLabelList.iterator();
        while ( nodeLabelIter.hasNext() ) {
            TSNodeLabel l = (TSNodeLabel) nodeLabelIter.next();
            TSConstPoint zp =
                (TSConstPoint) l.getUtilityObject();
            l.ntSetCenter( zp.getX(), zp.getY() );
            l.setUtilityObject( null );
        }

        TSIterator edgeIter = draggedEdgeList.iterator();
        while ( edgeIter.hasNext() )
            ((TSDEdge) edgeIter.next()).ntUpdateBoundsOfLabels();
    }


    /**
     * Stores each center in the object's utility slot. Those slots belong to this class for the
     * length of the drag and must not be used by others meanwhile.
     */
    private void saveCenters() {
        TSIterator nodeIter = draggedNodeList.iterator();
        while ( nodeIter.hasNext() ) {
            TSDNode n = (TSDNode) nodeIter.next();
            n.setUtilityObject( n.getCenter() );
        }

        TSIterator edgeLabelIter = draggedEdgeLabelList.iterator();
        while ( edgeLabelIter.hasNext() ) {
            TSEdgeLabel l = (TSEdgeLabel) edgeLabelIter.next();
            l.setUtilityObject( l.getCenter() );
        }

        TSIterator nodeLabelIter = draggedNodeLabelList.iterator();
        while ( nodeLabelIter.hasNext() ) {
            TSNodeLabel l = (TSNodeLabel) nodeLabelIter.next();
            l.setUtilityObject( l.getCenter() );
        }

        TSIterator pathNodeIter = draggedPathNodeList.iterator();
        while ( pathNodeIter.hasNext() ) {
            TSPNode pn = (TSPNode) pathNodeIter.next();
            pn.setUtilityObject( pn.getCenter() );
        }
    }


    /**
     * graph is null when no move is in progress. state starts as DONE so that the first init is
     * accepted.
     */
    TSDGraph 	graph = null;
    TSSList 	selectedNodes;
    TSSList         selectedBends;
    TSSList 	selectedEdgeLabels;
    TSSList 	selectedNodeLabels;
    TSPoint 	dragStartPoint;
    TSPoint 	dragCurrentPoint;
    int     	state = DONE;
}
