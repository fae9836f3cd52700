package com.ralrotro.editor.complexity.command;

import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.command.TSExpandCommand;
import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.diagramming.command.AdjustmentAfterActionCommand;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.complexity.TSEHidingManager;
import com.ralrotro.editor.complexity.TSENestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.ObjectList;
import com.ralrotro.util.LicenseManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * An undoable command that can expand collapsable nodes.
 */
public class TSEExpandCommand 
    extends TSExpandCommand 
{
	
	
    /** 
     * Flag indicating if meta edges are to be updated.
     */
    boolean updateMetaEdges;

    /** 
     * The list of meta edges removed with the action.
     */
    List removedMetaEdges;

    /** 
     * The list of meta edges inserted with the action.
     */
    List insertedMetaEdges;
    
    /** 
     * The list of hidden and removed meta edges during update.
     */
	List hiddenRemovedMetaEdges = new Vector();
	
	
    /**
     * The list of end nodes of hidden and removed meta edges.
     */
	List hiddenRemovedMetaEdgeEndNodes = new Vector();
	
	
    AdjustmentAfterActionCommand adjustmentCommand;
    
    boolean geometricAdjustment = false;

    /**
     * Constructor taking a graph that the given command should act on.
     * The command acts on all the collapsed nodes in the graph.
     * @param graph The graph of interest.
     */
    public TSEExpandCommand( TSEGraph graph, boolean applyDepth )
    {
        this( graph, applyDepth, false );
    }

    /**
     * Constructor taking a graph that the given command should act on.
     * The command acts on all the collapsed nodes in the graph.
     * @param graph The graph of interest.
     * @param applyDepth
     * @param select
     */
    public TSEExpandCommand( TSEGraph graph, boolean applyDepth, boolean select )
    {
        super();
        graphManager = (TSEGraphManager)graph.getOwnerGraphManager();
        List childGraphList = new ObjectList();
        List nodeList = getNodeList();
        // Trigger the creation of the nesting manager on the graph manager if not currently defined.
        TSENestingManager.getManager( getGraphManager() );
        if( !applyDepth )
        {
            graph.buildChildGraphList( childGraphList );
        }
        else
        {
            graph.buildAllChildGraphList( childGraphList );
        }
        for( Iterator i = childGraphList.iterator(); i.hasNext(); )
        {
            TSDGraph childGraph = (TSEGraph)i.next();
            if( childGraph.getParent() instanceof TSENode )
            {
                TSENode cluster = (TSENode)childGraph.getParent();
                // Besides the selection rule of the collapse command, nodes already expanded are
                // excluded here, so only collapsed clusters are collected.
                if( ((!select && cluster.isSelected()) ||
                     select ) &&
                    !cluster.isExpanded())
                {
                    nodeList.add( cluster );
                }
            }
        }
        if( nodeList.size() == 0 )
        {
            this.setAddToUndoStack( false );
        }
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;
        
        compressMetaEdges = this.getGraphManager().getCompressMetaEdges();
    }

    /**
     * Constructor taking a list of nodes of interest that should be expanded.
     * @param nodes The list of nodes of interest.
     */
    public TSEExpandCommand( List nodes )
    {
        super( nodes );
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;
        // The nesting manager is only requested for a non-empty list.
        if( nodes.size() != 0 )
        {
            // Trigger the creation of the nesting manager on the graph manager if not currently defined.
            TSENestingManager.getManager( getGraphManager() );
        }
    }
    
    /**
     * Constructor taking a node that can be expanded.
     * @param node The node of interest.
     */
    public TSEExpandCommand( TSDNode node )
    {
        super(node);
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;
        // Trigger the creation of the nesting manager on the graph manager if not currently defined.
        TSENestingManager.getManager( getGraphManager() );
    }

    protected void init()
    {
        super.init();

        geometricAdjustment = ((TSENestingManager)TSENestingManager.getManager( graphManager ))
            .isUsingGeometricAdjustment();
        
        if( geometricAdjustment )
        {
            adjustmentCommand =
                new AdjustmentAfterActionCommand(
                    graphManager,
                    getNodeList(),
                    0 );
        }
    }
    
    
    protected void doAction() throws Throwable
    {
        // make sure the license is valid so we can nest
        LicenseManager.checkFeature( LicenseManager.nestingFeature );
        
        storeOldMargins();
        
        if( !getNodeList().isEmpty() )
        {
            TSEGraphManager graphManager = (TSEGraphManager)getGraphManager();
            graphManager.getGraphWindow().deselectAll( false );
            
            List nodes = new Vector();
            // Nodes are expanded in reverse list order, and undo collapses them in forward order,
            // so each one reverses the other.
            nodes.addAll( getNodeList() );  //this is done in order to reverse the order of execution()
            Collections.reverse(nodes);
            boolean added = false;
            for( Iterator i = nodes.iterator(); i.hasNext(); )
            { 
                TSENode node = (TSENode)i.next();
                // Nodes without a child graph or already expanded are skipped but kept in the node
                // list; undo skips them by the opposite test.
                if( !node.hasChildGraph() || node.isExpanded() )
                {
                continue;
                }
                
                TSComplexityChangeEvent userAction = new TSComplexityChangeEvent( 1L, new TSComplexityChangeEventData( node, null, null ) );
                
                // A listener may veto the expansion; the vetoed node is removed from the copy, not
                // from the command's node list, so undo still visits it and skips it only because
                // it is still collapsed.
                if( graphManager.getEventManager().fireEvent( userAction, true ) )
                {
                    storeOldClippings(node);
                    
                    TSENestingManager.expand( node );
                
                    node.adjustIncidentClippings();
                
                    node.setSelected( true );
                
                    added = true;
                }
                else
                {
                    i.remove();
                }
            }
            
            if( added && updateMetaEdges )
            {
                insertedMetaEdges = new Vector();
                removedMetaEdges = new Vector();
                graphManager.checkMetaEdges( insertedMetaEdges, removedMetaEdges );
                TSEHidingManager manager = 
                    (TSEHidingManager)TSEHidingManager.getManager( graphManager );
                for( Iterator i = removedMetaEdges.iterator(); i.hasNext(); )
                {
                	TSEdge edge = (TSEEdge)i.next();
                    // A removed meta edge whose owner graph is a hide graph is unhidden rather
                    // than deleted, and remembered so undo can hide it again.
                    if( edge.getOwnerGraph().isHideGraph() )
                    {
                        hiddenRemovedMetaEdges.add( edge );
                        // don't remove the meta edge, just unhide it
                        List hiddenMetaEdges = new Vector();
                        hiddenMetaEdges.add( edge );
                        manager.unhide( (TSEGraph)edge.getSourceNode().getOwnerGraph(),
                                        null, hiddenMetaEdges, false );
                        // End nodes are recorded once each, so their hide marks are refreshed once
                        // even when several edges share a node.
                        if( !hiddenRemovedMetaEdgeEndNodes.contains( edge.getSourceNode() ) )
                        {
                            hiddenRemovedMetaEdgeEndNodes.add( edge.getSourceNode() );
                        }
                        if( !hiddenRemovedMetaEdgeEndNodes.contains( edge.getTargetNode() ) )
                        {
                            hiddenRemovedMetaEdgeEndNodes.add( edge.getTargetNode() );
                        }
                    }
                }
                // updateMetaEdges runs after the hidden edges were unhidden, so they are already
                // back in their visible graph when it applies the removals.
                graphManager.updateMetaEdges( insertedMetaEdges, removedMetaEdges, insertedMetaEdges );
                if( !hiddenRemovedMetaEdgeEndNodes.isEmpty() )
                {
                    for( Iterator i = hiddenRemovedMetaEdgeEndNodes.iterator(); i.hasNext(); )
                    {
                        TSENode node = (TSENode)i.next();
                        // The hide mark of every end node is refreshed because the hidden edges at
                        // that node have changed.
                        node.getNodeUI().updateHideMark();
                    }
                }
                // The hiding manager's result lists are cleared so the unhide calls above leave no
                // results for a later hide or unhide to pick up.
                manager.clearResultLists();
            }
            // If every node was skipped or vetoed, the command is kept off the undo stack.
            setAddToUndoStack( added );
            
            if( geometricAdjustment )
            {
                // The adjustment is executed on first run and redone when rerun from the undone
                // state, matching the collapse command.
                if( getState() == TSCommand.CREATED )
                {
                    adjustmentCommand.execute();
                }
                else if( getState() == TSCommand.UNDONE )
                {
                    adjustmentCommand.redo();
                }
            }
        }
        
    }
    
    
    protected void undoAction() throws Throwable
    {
        if( !getNodeList().isEmpty() )
        {
            if( geometricAdjustment )
            {
                // Geometric adjustment is undone first, the reverse of doAction, which applied it
                // last.
                adjustmentCommand.undo();
            }
            if( updateMetaEdges )
            {
                // first remove all inserted links
                for( Iterator i = insertedMetaEdges.iterator(); i.hasNext(); )
                {
                    graphManager.remove( (TSEEdge)i.next() );
                }
                // re-insert all the removed meta edges
                for( Iterator i = removedMetaEdges.iterator(); i.hasNext(); )
                {
                	TSEdge edge = (TSEEdge)i.next();
                    edge.getOwnerGraph().insert( edge );
                }
                // hide the unhidden meta edges again
                if( !hiddenRemovedMetaEdges.isEmpty() )
                {
                    // Hidden edges are hidden again only after they were reinserted above, since
                    // hiding needs them present in their owner graph.
                    TSHidingManager manager = 
                        (TSEHidingManager)TSEHidingManager.getManager( graphManager );
                    for( Iterator i = hiddenRemovedMetaEdges.iterator(); 
                         i.hasNext(); )
                    {
                        TSEdge edge = (TSEEdge)i.next();
                        List hiddenMetaEdges = new Vector();
                        hiddenMetaEdges.add( edge );
                        manager.hide( (TSEGraph)edge.getOwnerGraph(), null, 
                                      hiddenMetaEdges );
                    }
                    for( Iterator i = hiddenRemovedMetaEdgeEndNodes.iterator(); i.hasNext(); )
                    {
                        TSENode node = (TSENode)i.next();
                        node.getNodeUI().updateHideMark();
                    }
                }
            }
            
            ((TSEGraphManager)getGraphManager()).getGraphWindow().deselectAll( false );
            // Nodes are collapsed in forward list order, the reverse of the order doAction
            // expanded them in.
            for( Iterator i = getNodeList().iterator(); i.hasNext(); )
            {
                TSENode node = (TSENode)i.next();
                if( !node.hasChildGraph() || !node.isExpanded() )
                {
                    continue;
                }
                
                TSENestingManager.collapse( node );
                
                node.setSelected( true );
            }
            
            restoreOldClippings();
            
            restoreMargins();
        }
    }
    
    
    protected void redoAction() throws Throwable
    {
        if( !getNodeList().isEmpty() )
        {
            // disable updating temporarily for the super method
            boolean oldUpdateMetaEdges = this.updateMetaEdges;
            // updateMetaEdges is cleared so the replayed doAction skips meta edge recomputation;
            // the edges saved on the first run are reapplied below.
            this.updateMetaEdges = false;
            super.redoAction();
            // hiddenRemovedMetaEdges and its end nodes are not cleared, so a replayed doAction
            // with the flag on would append to them; clearing the flag keeps them as recorded on
            // the first run.
            this.updateMetaEdges = oldUpdateMetaEdges;
            if( updateMetaEdges )
            {
                for( Iterator i = insertedMetaEdges.iterator(); i.hasNext(); )
                {
                	TSEdge edge = (TSEEdge)i.next();
                    edge.getOwnerGraph().insert( edge );
                }
                // unhide the hidden meta edges again
                if( !hiddenRemovedMetaEdges.isEmpty() )
                {
                    TSEHidingManager manager = 
                        (TSEHidingManager)TSEHidingManager.getManager( graphManager );
                    for( Iterator i = hiddenRemovedMetaEdges.iterator(); 
                         i.hasNext(); )     
                    {
                        TSEdge edge = (TSEEdge)i.next();
                        List hiddenMetaEdges = new Vector();
                        hiddenMetaEdges.add( edge );
                        manager.unhide( (TSEGraph)edge.getSourceNode().getOwnerGraph(),
                                        null, hiddenMetaEdges, false );
                    }
                    manager.clearResultLists();
                }
                // Removed meta edges are taken out only after the hidden ones among them were
                // unhidden, following the order doAction used.
                for( Iterator i = removedMetaEdges.iterator(); i.hasNext(); )
                {
                    getGraphManager().remove( (TSEEdge)i.next() );
                }
                // make sure to update the hide marks
                if( !hiddenRemovedMetaEdgeEndNodes.isEmpty() )
                {
                    for( Iterator i = hiddenRemovedMetaEdgeEndNodes.iterator(); i.hasNext(); )
                    {
                        TSENode node = (TSENode)i.next();
                        node.getNodeUI().updateHideMark();
                    }
                }
            }
        }
    }

    /** 
     * Sets whether meta edges are updated by this command.
     * 
     * @param update
     */
    public void setUpdateMetaEdges(boolean update )
    {
        updateMetaEdges = update;
    }
}
