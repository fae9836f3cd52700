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
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.ElementList;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Command to expand the passed nodes. Note: the order of expanding the nodes
 * is reversed between execute and undo.
 */
public class TSExpandCommand extends TSCommand
{
    /**
     * Nodes to expand. doAction expands them in reverse list order, and undo collapses them in
     * list order.
     */
    List nodeList;
    protected boolean compressMetaEdges;
    List graphs;
    List margins;
    /**
     * Manager used for events and margins. It stays null when the command is built from an empty
     * list, and storeOldMargins then records nothing.
     */
    protected TSDGraphManager graphManager;
    /**
     * Each entry is a three-element list: the edge, a Clipping built from one of its end
     * clippings, and a Boolean that is true for the source end and false for the target end.
     */
    private List oldClippingList = new LinkedList();



    /*
     * constructor
     */
    @SuppressWarnings( "unchecked" )
    public TSExpandCommand()
    {
        nodeList = new Vector();
    }

    /*
     * constructor
     */
    @SuppressWarnings( "unchecked" )
    public TSExpandCommand( TSDGraph TSGraph, boolean allLevels )
    {
        nodeList = new Vector();

        // This local list shadows the graphs field. The field is set only by storeOldMargins.
        List<TSDGraph> graphs = new ElementList();
        if( !allLevels )
        {
            TSGraph.buildChildGraphList( graphs );
        }
        else
        {
            TSGraph.buildAllChildGraphList( graphs );
        }

        for( TSDGraph graph : graphs )
        {
            TSGraphMember parent = graph.getParent();
            // Only graphs owned by a currently collapsed node add that node, so expanded nodes
            // never enter the list.
            if (( parent instanceof TSDNode ) && ( !parent.isExpanded()))
            {
                nodeList.add( parent );
            }
        }

        // With nothing to expand, the command is kept off the undo stack.
        if( nodeList.size() == 0 )
        {
            setAddToUndoStack( false );
        }
        graphManager = ( TSDGraphManager )TSGraph.getOwnerGraphManager();
        compressMetaEdges = getGraphManager().getCompressMetaEdges();
    }

    @SuppressWarnings( "unchecked"  )
    public TSExpandCommand( List list )
    {
        // Stays null for an empty list. Otherwise it is taken from the first node below.
        graphManager = null;
        // set all nodes to be expanded
        if( list != null )
            nodeList = list;
        else
            nodeList = new Vector();

        // An empty list keeps the command off the undo stack and sets compressMetaEdges to true.
        // Otherwise the manager is the owner of the first node's owner graph.
        if( nodeList.size() == 0 )
        {
            setAddToUndoStack( false );
            compressMetaEdges = true;
        }
        else
        {
            graphManager = (TSDGraphManager)((TSDNode)nodeList.get(0)).getOwnerGraph().getOwner();
            compressMetaEdges = getGraphManager().getCompressMetaEdges();
        }
    }

    /*
     * constructor
     */
    @SuppressWarnings( "unchecked"  )
    public TSExpandCommand( TSDNode n )
    {
        // Chaining with null applies the empty-list defaults. The lines below add the node and
        // override the undo flag, the manager and compressMetaEdges.
        this(( List )null );
        nodeList.add( n );
        setAddToUndoStack( true );
        TSGraphManager manager = n.getOwner().getOwner();
        graphManager = (TSDGraphManager)manager;
        compressMetaEdges = getGraphManager().getCompressMetaEdges();
    }


    /*
     * This commands overrides doAction to expand a vertex.
     */
    protected void doAction()
                     throws Throwable
    {
        // store the original margins
        storeOldMargins();

        // reverse order to re-expand
        List undoList = new Vector();
        // Expansion runs over a reversed copy, so with nodeList [A, B], B is expanded before A.
        undoList.addAll( nodeList );
        Collections.reverse( undoList );

        // expanding a collection of nodes
        Iterator iter = undoList.iterator();

        boolean expanded = false;
        while( iter.hasNext() )
        {
            TSDNode node = ( TSDNode )iter.next();
            // A vetoed node is removed from the reversed copy only, so nodeList keeps it. Undo
            // skips that node as long as it stays collapsed.
            if(( node.hasChildGraph() ) && ( !node.isExpanded()))
            {
                // fire the pre expand event
                if( getGraphManager().getEventManager().fireEvent( new TSComplexityChangeEvent( 1L, new TSComplexityChangeEventData( node, null, null )), true ))
                {
                  // store the node port clippings
                  storeOldClippings( node );
                  // Clippings are saved before expansion and adjusted after it, so undo can put
                  // back the values from before the expand.
                  TSNestingManager.expand( node );

                  // adjust the incident port clippings.
                  node.adjustIncidentClippings();

                  expanded = true;
                }
                else
                 iter.remove();
            }
        }

        // only add if the node could be expanded
        setAddToUndoStack( expanded );
    }

    /**
     * This commands overrides undoAction to collapse the nodes that were
     * expanded.
     */
    protected void undoAction()
                        throws Throwable
    {
        // collapse the expanded nodes
        if( !nodeList.isEmpty() )
        {
            // Collapsing in nodeList order reverses the expand order. Clippings and then margins
            // are restored only after all collapses are done.
            Iterator iter = nodeList.iterator();
            while( iter.hasNext() )
            {
	            TSDNode node = ( TSDNode )iter.next();
	            // Nodes that are not expanded, or have no child graph, are skipped.
	            if(( node.hasChildGraph() ) && ( node.isExpanded()) )
	            {
	                TSNestingManager.collapse( node );
	            }
            }

            // restore the old port clippings
            restoreOldClippings();

            // restore the original margins
            restoreMargins();
        }
    }

    /**
     * coalesce the multiple expand commands.
     * @return boolean if the commands are coalesced.
     */
    public boolean isCoalesced()
    {
        // Always true, so successive expand commands report themselves as coalescable.
        return true;
    }

    /**
     * Get the graph manager.
     * @return TSDGraphManager the graph manager.
     */
    public TSDGraphManager getGraphManager()
    {
        return this.graphManager;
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
     * Determine if the metaedges must be compressed.
     * @return boolean if the metaedges are compressed or not.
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
        TSDGraphManager manager = getGraphManager();

        // With no manager, graphs stays null and restoreMargins then does nothing.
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
                // relies on this order to pair them.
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
            // margIter has no check of its own. Both lists are filled in one loop, so they have
            // equal length.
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
                // afterwards, so they keep the values they had on entry.
                double right = graphTailor.getOriginalRightConstantMargin();
                double bottom = graphTailor.getOriginalBottomConstantMargin();
                double top = graphTailor.getOriginalTopConstantMargin();

                // set the constant margins.
                graphTailor.setLeftConstantMargin( margin[0] );
                graphTailor.setRightConstantMargin( margin[1] );
                graphTailor.setBottomConstantMargin( margin[2] );
                graphTailor.setTopConstantMargin( margin[3] );

                // store the original margins
                graphTailor.setOriginalLeftConstantMargin( left );
                graphTailor.setOriginalRightConstantMargin( right );
                graphTailor.setOriginalBottomConstantMargin( bottom );
                graphTailor.setOriginalTopConstantMargin( top );

                graph.updateBounds();
            }//while
        }//!=null
    }

    /**
     * Store the old clippings for the node.
     * @param node node
     */
    protected void storeOldClippings( TSDNode node )
    {
        // iterate over the edges incident to the node
        for(Iterator it = node.inEdges().iterator(); it.hasNext();)
        {
            // next edge in the iterator.
            TSDEdge edge = (TSDEdge)it.next();

            // add the clipping information to the list
            List clippingList = new LinkedList();
            clippingList.add( edge );
            // An incoming edge meets the node at its target end, so the target clipping is saved
            // with false.
            clippingList.add( new Clipping( edge.getTargetClipping() ));
            clippingList.add( new Boolean( false ));

            oldClippingList.add( clippingList );
        }

        // store out edges
        for(Iterator it = node.outEdges().iterator(); it.hasNext();)
        {
            // next edge in the iterator.
            TSDEdge edge = (TSDEdge)it.next();
            // add the clipping information to the list
            List clippingList = new LinkedList();
            clippingList.add( edge );
            // An outgoing edge meets the node at its source end, so the source clipping is saved
            // with true.
            clippingList.add( new Clipping( edge.getSourceClipping() ));
            clippingList.add( new Boolean( true ));

            oldClippingList.add( clippingList );

        }

        // store disconnected edges
        for(Iterator it = node.disconnectedEdges().iterator(); it.hasNext();)
        {
            // next edge in the iterator.
            TSDEdge edge = (TSDEdge)it.next();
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
        for(Iterator it = node.buildIncidentIntergraphEdgeList( true, true, true, true ).iterator(); it.hasNext();)
        {
            // Incident intergraph edges are saved by the end that touches this node.
            TSDEdge edge = (TSDEdge)it.next();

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
        // iterate over the list containing the information
        for(Iterator it = oldClippingList.iterator(); it.hasNext();)
        {
	        // Entries are replayed in the order they were added. If an edge end was saved more
	        // than once, the entry added last is the one left on the edge.
	        List clippingList = ( List )it.next();
	        // extract the information to restore port clippings
            TSDEdge edge = ( TSDEdge )clippingList.get( 0 );
	        Clipping clipping = ( Clipping )clippingList.get( 1 );
	        // true restores the source clipping, false restores the target clipping.
	        boolean isSource = ((( Boolean )clippingList.get( 2 )).booleanValue() );

	        // restore clipping
	        if ( isSource )
        		edge.setSourceClipping( clipping );
	        else
	        		edge.setTargetClipping( clipping );
        }
    }
}
