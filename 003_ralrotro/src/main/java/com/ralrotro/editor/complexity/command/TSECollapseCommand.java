package com.ralrotro.editor.complexity.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.complexity.command.TSCollapseCommand;
import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.diagramming.command.AdjustmentAfterActionCommand;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.complexity.TSENestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.ObjectList;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** 
 *  An undoable command that performs collapse operation on the collapsable nodes.
 */
public class TSECollapseCommand 
    extends TSCollapseCommand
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
    
    
    TSEGraphManager graphManager;
    
    
    AdjustmentAfterActionCommand adjustmentCommand;
    
    
    boolean geometricAdjustment = false;
    
    
    /** 
     *  Creates a command with a graph to collapse nodes from.
     *  @param graph the graph to collapse nodes from.
     */
    public TSECollapseCommand( TSEGraph graph, boolean applyDepth )
    {
        this( graph, applyDepth, false );
    }

    
    /** 
     *  Creates a command with a graph to collapse nodes from.
     *  @param graph the graph to collapse nodes from.
     */
    public TSECollapseCommand( TSEGraph graph, boolean applyDepth, boolean select )
    {
        super();
        List childGraphList = new ObjectList();
        List nodeList = getNodeList();
        // Trigger the creation of the nesting manager on the graph manager if not currently defined.
        TSENestingManager.getManager( ( TSEGraphManager )graph.getOwner() );
        if( !applyDepth )
        {
            TSNestingManager.buildNestedGraphList( graph, childGraphList, false );
        }
        else
        {
            TSNestingManager.buildAllNestedGraphList( graph, childGraphList, false );
        }
        for( Iterator i = childGraphList.iterator(); i.hasNext(); )
        {
            TSDGraph childGraph = (TSEGraph)i.next();
            if( childGraph.getParent() instanceof TSENode )
            {
                TSENode cluster = (TSENode)childGraph.getParent();
                // With select false only clusters already selected are collected; with select true
                // every cluster whose child graph was found is taken, whatever its selection
                // state.
                if( (!select && cluster.isSelected()) ||
                     select )
                {
                    nodeList.add( cluster );
                }
            }
        }
        // An empty node list still yields a usable command, but it is kept off the undo stack so
        // that undoing it is never offered.
        if( nodeList.size() == 0 )
        {
            this.setAddToUndoStack( false );
        }
        
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;
        graphManager = (TSEGraphManager)(graph.getOwnerGraphManager());
        
        // compressMetaEdges is read from the owning graph manager once, at construction, so a
        // later change on the manager does not affect this command.
        compressMetaEdges = ((TSEGraphManager)(graph.getOwner())).getCompressMetaEdges();
    }

    
    /** 
     *  Creates a command for a list of nodes.
     *  @param list the list of nodes to collapse.
     */
    public TSECollapseCommand( List list )
    {
        super( list );
        
        // An empty list leaves graphManager null, so init and doAction would fail on it; callers
        // are expected to pass at least one node.
        if( list.size() != 0 )
        {
            // Trigger the creation of the nesting manager on the graph manager if not currently defined.
            TSEGraph graph = ((TSEGraph)((TSENode)list.get(0)).getOwnerGraph());
            TSENestingManager.getManager( ( TSEGraphManager )graph.getOwner() );
            graphManager = (TSEGraphManager)(graph.getOwnerGraphManager());
        }
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;
    }
    
    
    /** 
     *  Creates a command for a single node.
     *  @param node the node to collapse.
     */
    public TSECollapseCommand( TSDNode node )
    {
        super(node);
        
        // Trigger the creation of the nesting manager on the graph manager if not currently defined.
        TSENestingManager.getManager( (TSEGraphManager)node.getOwnerGraph().getOwner() );
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;
        graphManager = (TSEGraphManager)(node.getOwnerGraphManager());
        
    }
    
    
    protected void init()
    {
        super.init();
        
        // The geometric adjustment choice is fixed when the command is initialised; toggling it on
        // the nesting manager afterwards does not change how this command undoes or redoes.
        geometricAdjustment = ((TSENestingManager)TSENestingManager.getManager( graphManager ))
            .isUsingGeometricAdjustment();
        
        if( geometricAdjustment )
        {
            adjustmentCommand = 
                new AdjustmentAfterActionCommand(
                    graphManager,
                    getNodeList(),
                    1 );
        }
    }
    
    
    protected void doAction() throws Throwable
    {                 
        // nothing to collapse
        if( getNodeList().isEmpty() )
        {
            setAddToUndoStack( false );
            return;
        }

        storeOldMargins();
        
        // Everything is deselected first so that, afterwards, the selection holds exactly the
        // nodes collapsed by this run.
        graphManager.getGraphWindow().deselectAll( false );
        
        TSComplexityChangeEvent userAction;
        
        boolean added = false;
        
        for( Iterator i = getNodeList().iterator(); i.hasNext(); )
        {
            TSENode node = (TSENode)i.next();
            // Nodes with no child graph or that are already collapsed are skipped and dropped from
            // the node list, so undo and redo never touch them.
            if( !node.hasChildGraph() || !node.isExpanded() )
            {
                i.remove();
                continue;
            }
            userAction = new TSComplexityChangeEvent( 2L, new TSComplexityChangeEventData( node, null, null ) );

            // A listener may veto the collapse; a vetoed node is dropped from the node list so
            // undo and redo never touch it.
            if( graphManager.getEventManager().fireEvent( userAction, true ) )
            {
                storeOldClippings(node);
                
                TSENestingManager.collapse( node );

                node.adjustIncidentClippings();
                
                node.setSelected( true );
                
                added = true;
            }
            else
            {
                // Removing through the iterator is required here; removing from the list directly
                // would make the next call to next() fail.
                i.remove();
            }
        }
        
        // The meta edge lists are only created when something changed, so undo and redo with
        // updateMetaEdges true rely on at least one node having been collapsed.
        if( added && updateMetaEdges )
        {
            insertedMetaEdges = new Vector();
            removedMetaEdges = new Vector();
            graphManager.checkMetaEdges( insertedMetaEdges, removedMetaEdges );
            // insertedMetaEdges is passed twice, as both the inserted list and the third list
            // argument.
            graphManager.updateMetaEdges( insertedMetaEdges, removedMetaEdges, insertedMetaEdges );
        }
        
        
                
        // If every node was skipped or vetoed, the command is kept off the undo stack.
        setAddToUndoStack( added );
        
        if( geometricAdjustment )
        {
            // The adjustment is executed on first run and redone on a later run from the undone
            // state, so its own undo history is never built twice.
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
    
    
    protected void undoAction() throws Throwable
    {

        if( !getNodeList().isEmpty() )
        {
            if( geometricAdjustment )
            {
                // The geometric adjustment is undone first, reversing the order in which doAction
                // applied it last.
                adjustmentCommand.undo();
            }
            if( updateMetaEdges )
            {
                // Meta edges are restored before the nodes are expanded, the reverse of doAction,
                // which changed them after collapsing.
                for( Iterator i = insertedMetaEdges.iterator(); i.hasNext(); )
                {
                    graphManager.remove( (TSEEdge)i.next() );
                }
                for( Iterator i = removedMetaEdges.iterator(); i.hasNext(); )
                {
                	TSEdge edge = (TSEEdge)i.next();
                    edge.getOwnerGraph().insert( edge );
                }
            }

            graphManager.getGraphWindow().deselectAll( false );
            
            List nodes = new Vector();
            // Nodes are expanded in reverse order of collapsing so nested collapses unwind
            // innermost-last.
            nodes.addAll( getNodeList() );  //this is done in order to reverse the order of execution()
            Collections.reverse(nodes);
            for( Iterator i = nodes.iterator(); i.hasNext(); )
            { 
                TSENode node = (TSENode)i.next();
                if( !node.hasChildGraph() || node.isExpanded() )
                {
                    continue;
                }

                TSENestingManager.expand( node );
                
                node.setSelected( true );
            }
 
            // Clippings and margins saved during doAction are restored only after all nodes are
            // expanded again.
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
            // updateMetaEdges is cleared during super.redoAction so the replayed doAction does not
            // recompute meta edges; the edges saved on the first run are reapplied below instead.
            this.updateMetaEdges = false;
            super.redoAction();
            // The flag is restored before the loops below so they run only when the command was
            // set up to update meta edges.
            this.updateMetaEdges = oldUpdateMetaEdges;
            if( updateMetaEdges )
            {
                for( Iterator i = insertedMetaEdges.iterator(); i.hasNext(); )
                {
                	TSEdge edge = (TSEEdge)i.next();
                    edge.getOwnerGraph().insert( edge );
                }
                for( Iterator i = removedMetaEdges.iterator(); i.hasNext(); )
                {
                    graphManager.remove( (TSEEdge)i.next() );
                }
            }
        }
    }
    
    
    /** 
     * Sets whether meta edges are updated by this command.
     * @param update Flag indicating whether to update meta edges upon performing the action.
     */
    public void setUpdateMetaEdges(boolean update)
    {
        updateMetaEdges = update;
    }
    
}
