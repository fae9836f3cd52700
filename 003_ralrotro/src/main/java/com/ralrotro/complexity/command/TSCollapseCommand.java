package com.ralrotro.complexity.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.Clipping;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.ElementList;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Command to collapse the passed nodes. Note: the order of collapsing the
 * nodes is reversed between execute and undo.
 */
public class TSCollapseCommand extends TSCommand
{
    /**
     * Nodes to collapse, in collapse order. A node vetoed in doAction is removed from this list
     * itself, so undo will not expand it.
     */
    List nodeList;
    protected boolean compressMetaEdges;
    /**
     * graphs and margins are parallel lists that storeOldMargins fills in one loop. margins.get(i)
     * holds the constant margins of graphs.get(i) as left, right, bottom, top.
     */
    List graphs;
    List margins;
    /**
     * Each entry is a three-element list: the edge, a Clipping built from one of its end
     * clippings, and a Boolean that is true for the source end and false for the target end.
     * Entries are added for every collapsed node and are not cleared in this class.
     */
    private List oldClippingList = new LinkedList();

    /**
     * Constructs an empty collapse command.
     */
    @SuppressWarnings( "unchecked" )
    public TSCollapseCommand()
    {
        nodeList = new Vector();
    }

    /**
     * Constructs a command to collapse all nodes in the graph. If all levels is
     * true, then all visible nested graph are collapsed, otherwise only the
     * top-level graph nodes are collapsed.
     * 
     * @param TSGraph
     *            The graph to collapse.
     * @param allLevels
     *            <code>true</code> collapses all nested levels; <code>false</code>
     *            collapses only top level.
     */
    @SuppressWarnings( "unchecked" )
    public TSCollapseCommand( TSDGraph TSGraph, boolean allLevels )
    {
        nodeList = new Vector();

        // This local list shadows the graphs field. The field is set only by storeOldMargins.
        List<TSDGraph> graphs = new ElementList();
        if( !allLevels )
        {
            TSNestingManager.buildNestedGraphList( TSGraph, graphs, false );
        }
        else
        {
            TSNestingManager.buildAllNestedGraphList( TSGraph, graphs, false );
        }

        // make nodeList of all nodes in the built graph list
        for( TSDGraph graph : graphs )
        {
            // make sure we get node, not edge, iteration
            if( graph.getParent() instanceof TSDNode )
            {
                // Only a graph whose parent is a node adds that node. A graph with any other
                // parent is skipped.
                TSDNode node = ( TSDNode )graph.getParent();
                nodeList.add( node );
            }
        }

        // With nothing to collapse, the command is kept off the undo stack.
        if( nodeList.size() == 0 )
        {
            setAddToUndoStack( false );
        }

        // The flag is read once, from the manager that owns the given graph.
        compressMetaEdges = ((TSDGraphManager)TSGraph.getOwner()).getCompressMetaEdges();
    }

    /**
     * Constructor to set a nodeList.
     *
     * @param list a nodeList.
     */
    @SuppressWarnings( "unchecked" )
    public TSCollapseCommand( List list )
    {
        // set all nodes to be collapsed
        if( list != null )
        {
            // The caller's list is stored as is, so removing vetoed nodes in doAction also changes
            // the caller's list.
            nodeList = list;
        }
        else
        {
            nodeList = new Vector();
        }

        // An empty list keeps the command off the undo stack and sets compressMetaEdges to true.
        // Otherwise the flag comes from the manager two owner levels above the first node.
        if( nodeList.size() == 0 )
        {
            setAddToUndoStack( false );
            compressMetaEdges = true;
        }
        else
        {
            compressMetaEdges = ((TSDGraphManager)((TSDNode)nodeList.get(0)).getOwner().getOwner()).getCompressMetaEdges();
        }

    }

    /**
     * Constructor to set a node.
     *
     * @param node a node.
     */
    @SuppressWarnings( "unchecked" )
    public TSCollapseCommand( TSDNode node )
    {
        // Chaining with null creates an empty Vector, so the empty-list defaults apply first. The
        // lines below add the node and then override both the undo flag and compressMetaEdges.
        this(( List )null );

        nodeList.add( node );

        setAddToUndoStack( true );

        TSGraphManager manager = node.getOwner().getOwner();
        compressMetaEdges = ((TSDGraphManager)manager).getCompressMetaEdges();
    }


    protected void doAction()
                     throws Throwable
    {
        // nothing to collapse
        if( nodeList.isEmpty() )
        {
            setAddToUndoStack( false );
            return;
        }

        // store the original margins
        storeOldMargins();

        // The manager comes from the first node, so nodeList must not be empty here.
        TSGraphManager manager = ( TSDGraphManager )(( TSDNode )nodeList.get( 0 )).getOwner().getOwner();

        // collapsing a collection of nodes
        Iterator iter = getNodeList().iterator();

        boolean collapsed = false;
        while( iter.hasNext() )
        {
            TSDNode node = ( TSDNode )iter.next();
            // A node with no child graph, or one that is already collapsed, is skipped and dropped
            // from the list.
            if(( node.hasChildGraph() ) && ( node.isExpanded() ) )
            {
                // fire the pre collapse event
                if( manager.getEventManager().fireEvent( new TSComplexityChangeEvent( 2L, new TSComplexityChangeEventData( node, null, null )), true ))
                {
                    // store the node port clippings
                    storeOldClippings( node );

                    // collapse the node
                    TSNestingManager.collapse( node );

                    // adjust the incident port clippings
                    node.adjustIncidentClippings();

                    // at least one node was collapsed
                    collapsed = true;
                }
                else
                {
                    // A listener returning false vetoes this collapse. The node is dropped so that
                    // undo does not expand it.
                    iter.remove();
                }
            }
            else
            {
                // A skipped node is dropped so that undo does not expand it.
                iter.remove();
            }
        }

        // only add if there was something collapsed
        setAddToUndoStack( collapsed );
    }

    /*
     * This commands overrides undoAction to expand the nodes that were
     * collapsed.
     */
    protected void undoAction()
                        throws Throwable
    {
        // expand the nodes in reverse - must restore in reverse order
        if( !nodeList.isEmpty() )
        {
            // A reversed copy is walked so nodeList keeps its collapse order. With A then B
            // collapsed, B is expanded before A. Margins and then clippings are restored only
            // after all expansions, so the saved clippings are the last values written to the
            // edges.
            List undoList = new Vector();
            undoList.addAll( nodeList );
            Collections.reverse( undoList );
            Iterator iter = undoList.iterator();
            while( iter.hasNext() )
            {
                TSDNode node = ( TSDNode )iter.next();
                // Nodes that are already expanded, or have no child graph, are skipped.
                if(( node.hasChildGraph()) && ( !node.isExpanded()) )
                {
                    TSNestingManager.expand( node );
                }
            }

            // restore the original margins
            restoreMargins();

            // restore the old clippings
            restoreOldClippings();
        }
    }

    /**
     * coalesce the multiple collapse commands.
     * @return boolean if the commands are coalesced.
     */
    public boolean isCoalesced()
    {
        // Always true, so successive collapse commands report themselves as coalescable.
        return true;
    }

    /**
     * Get the node list.
     * @return List the node list.
     */
    protected List getNodeList()
    {
        return nodeList;
    }

    /**
     * Determine if the metaEdges must be compressed.
     * @return boolean if the metaEdges must be compressed.
     */
    protected boolean isCompressMetaEdges()
    {
        return (compressMetaEdges);
    }

    /**
     * Store the old margins.
     */
    protected void storeOldMargins()
    {
        // get the graph manager
        TSDGraphManager manager = (TSDGraphManager)((TSDNode)nodeList.get(0)).getOwner().getOwner();

        if ( manager != null )
        {
            // get the main graph.
            TSDGraph mainGraph = (TSDGraph)manager.getMainDisplayGraph();

            // initialize the graph and margins lists
            graphs = new Vector();
            margins = new Vector();

            // build all nested graphs.
            TSNestingManager.buildNestedGraphList( mainGraph, graphs, false );

            // store the top/bottom/left/right constant margins.
            if ( graphs != null )
            {
                // Margins are appended in the same order the graphs are listed. restoreMargins
                // relies on this order to pair each margin array with its graph.
                Iterator iter = graphs.iterator();
                while( iter.hasNext() )
                {
                    // next graph
                    mainGraph = (TSDGraph)iter.next();

                    // get the graph tailor
                    TSGraphTailor graphTailor = mainGraph.getTailor();

                    // create an array to store the margins.
                    double[] margin = new double[4];

                    // store the margins in the array
                    margin[0] = graphTailor.getLeftConstantMargin();
                    // Array layout: index 0 left, 1 right, 2 bottom, 3 top.
                    margin[1] = graphTailor.getRightConstantMargin();
                    margin[2] = graphTailor.getBottomConstantMargin();
                    margin[3] = graphTailor.getTopConstantMargin();

                    // add the margins to the list.
                    margins.add( margin );
                }//while
            }//not null
        }//not null
    }

    /**
     * Restore the margins.
     */
    protected void restoreMargins()
    {
        // check if the graphs is null or not
        if ( graphs != null )
        {
            // create iterators on the graph and margins lists.
            Iterator margIter = margins.iterator();
            // margIter is advanced once per graph without its own check. This works because both
            // lists are filled in the same loop and have equal length.
            Iterator gIter = graphs.iterator();

            // while each list has more elements
            while( gIter.hasNext() )
            {
                // get the next graph in the list.
                TSDGraph graph = (TSDGraph)gIter.next();

                // get the graph tailor
                TSGraphTailor graphTailor = graph.getTailor();

                // get the next array of margins.
                double[] margin = (double[])margIter.next();

                // get the original margins
                double left = graphTailor.getOriginalLeftConstantMargin();
                // The original margins are read before the constant setters run and written back
                // afterwards, so they end this iteration with the values they had when it began.
                double right = graphTailor.getOriginalRightConstantMargin();
                double bottom = graphTailor.getOriginalBottomConstantMargin();
                double top = graphTailor.getOriginalTopConstantMargin();

                // set the constant margins.
                graphTailor.setLeftConstantMargin( margin[0] );
                // Indexes match storeOldMargins: 0 left, 1 right, 2 bottom, 3 top.
                graphTailor.setRightConstantMargin( margin[1] );
                graphTailor.setBottomConstantMargin( margin[2] );
                graphTailor.setTopConstantMargin( margin[3] );

                // store the original margins
                graphTailor.setOriginalLeftConstantMargin( left );
                graphTailor.setOriginalRightConstantMargin( right );
                graphTailor.setOriginalBottomConstantMargin( bottom );
                graphTailor.setOriginalTopConstantMargin( top );

                // update the bounds.
                graph.updateBounds();
            }//while
        }//!=null
    }

    /**
     * Store the old clippings.
     *
     * @param node node.
     */
    protected void storeOldClippings( TSDNode node )
    {
        // store the old clippings
        Iterator it = node.inEdges().iterator();
        // An incoming edge meets the node at its target end, so the target clipping is saved with
        // false.
        while( it.hasNext() )
        {
            TSDEdge edge = ( TSDEdge )it.next();

            // add the clipping information to the list
            List clippingList = new LinkedList();
            clippingList.add( edge );
            clippingList.add( new Clipping( edge.getTargetClipping() ));
            clippingList.add( new Boolean( false ));

            oldClippingList.add( clippingList );
        }

        // store out edges
        it = node.outEdges().iterator();
        // An outgoing edge meets the node at its source end, so the source clipping is saved with
        // true.
        while( it.hasNext() )
        {
            TSDEdge edge = ( TSDEdge )it.next();

            // add the clipping information to the list
            List clippingList = new LinkedList();
            clippingList.add( edge );
            clippingList.add( new Clipping( edge.getSourceClipping() ));
            clippingList.add( new Boolean( true ));

            oldClippingList.add( clippingList );
        }

        // store disconnected edges
        it = node.disconnectedEdges().iterator();
        while( it.hasNext() )
        {
            TSDEdge edge = ( TSDEdge )it.next();

            // add the clipping information to the list
            List clippingList = new LinkedList();
            clippingList.add( edge );
            // For a disconnected edge, whichever end belongs to this node is saved. The source end
            // is checked first.
            if ( edge.getSourceNode() == node )
            {
                clippingList.add( new Clipping( edge.getSourceClipping() ));
                clippingList.add( new Boolean( true ));
            }
            else if ( edge.getTargetNode() == node )
            {
                clippingList.add( new Clipping( edge.getTargetClipping() ));
                clippingList.add( new Boolean( false ));
            }
            oldClippingList.add( clippingList );
        }

        // store the intergraph edges
        it = node.buildIncidentIntergraphEdgeList( true, true, true, true ).iterator();
        // Incident intergraph edges are saved by the end that touches this node, in the same way
        // as the other edge groups.
        while( it.hasNext() )
        {
            TSDEdge edge = ( TSDEdge )it.next();

            // if the edge source node == node then store source clipping
            if ( edge.getSourceNode() == node )
            {
                	// add the clipping information to the list
                    List clippingList = new LinkedList();
                    clippingList.add( edge );
                    clippingList.add( new Clipping( edge.getSourceClipping() ));
                    clippingList.add( new Boolean( true ));

                    oldClippingList.add( clippingList );
            }
            else if ( edge.getTargetNode() == node )
            {
            	    // add the clipping information to the list
                    List clippingList = new LinkedList();
                    clippingList.add( edge );
                    clippingList.add( new Clipping( edge.getTargetClipping() ));
                    clippingList.add( new Boolean( false ));

                    oldClippingList.add( clippingList );
            }
        }
    }

    /**
     * Restore the old clippings.
     */
    protected void restoreOldClippings()
    {
        // Entries are replayed in the order they were added. If one edge end was saved more than
        // once, the entry added last is the value left on the edge.
        Iterator it = oldClippingList.iterator();

        while( it.hasNext() )
        {
	        List clippingList = ( List )it.next();
	        // extract the information to restore port clippings
            TSDEdge edge = ( TSDEdge )clippingList.get( 0 );
	        Clipping clipping = ( Clipping )clippingList.get( 1 );
	        // Element 2 selects the end: true restores the source clipping, false restores the
	        // target clipping.
	        boolean isSource = ((( Boolean )clippingList.get( 2 )).booleanValue() );

	        // set clipping
	        if ( isSource )
        		edge.setSourceClipping( clipping );
	        else
	        		edge.setTargetClipping( clipping );
        }
    }


}
