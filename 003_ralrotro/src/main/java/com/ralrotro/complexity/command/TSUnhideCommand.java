package com.ralrotro.complexity.command;

import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.df;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * When executed, this command unhides hidden edges and nodes,
 * either those given in the input lists or those hidden in a graph.
 */
public class TSUnhideCommand extends TSCommand 
{  

  /**
   * The graph from which objects are unhidden.
   */
  TSDGraph graph;

    
  /**
   * The list of graphs on which to perform recursive 
   * unhide. If null, the operation is performed on top level only. 
   */
  List graphList;
    
    
  /**
   * If true, the operation is performed recursively.  
   */
  boolean deep;

    
  /**
   * In case of recursive execution, a list of
   * edge lists.  Each element is an edge list associated
   * with a graph in graphList.
   */
  List edgeLists;

    
  /**
   * List of lists of nodes.  Each element of the list is the list of
   * nodes to unhide for a graph in graphList.
   */
  List nodeLists;
  
    
  /**
   * List of intergraph edges incident to the unhidden nodes.
   */
  List intergraphEdges;

    
  /**
   * Specifies whether meta edges are compressed or not.
   */
  boolean compressMetaEdges;
    
  /**
   * Creates an empty unhide command.
   */
  public TSUnhideCommand() {}
    
  /**
   * Creates the unhide command for the top level execution.
   * @param parentGraph  The root of the graph tree to perform the unhide on.
   * @param deep  If true, the operation is performed recursively.    
   */
  public TSUnhideCommand( TSDGraph parentGraph, boolean deep )
  {
    graph = parentGraph;
        
    this.deep = deep;

    edgeLists = null;
    nodeLists = null;
    intergraphEdges = new Vector();
  }
    
    
  /**
   * Instantiates the command with the specified nodes and edges to unhide.
   * @param nodes The list of nodes to unhide.
   * @param edges The list of edges to unhide.
   */
  public TSUnhideCommand(List nodes, List edges) {
    // At least one of the two lists must be non-empty; either may be null on its own.
    TSSystem.tsAssert(nodes != null && nodes.size() > 0
            || edges != null && edges.size() > 0);
    
    intergraphEdges = new Vector();
    
    // Despite their names, in this constructor the lists hold the nodes and edges directly, not
    // lists of lists, since deep is false.
    nodeLists = new df();
    edgeLists = new df();
    
    // Add the specified nodes to the list of node lists.
    if(nodes != null) nodeLists.addAll(nodes);
    // Add the specified edges to the list of edge lists.
    if(edges != null) edgeLists.addAll(edges);
    
    deep = false;
  }
  
  
  /**
   * Performs preprocessing and initialization before the command
   * is added to the command history.
   */
  protected void init() 
  {
      // Both lists are non-null only when the list constructor was used; the graph constructor
      // leaves them null so they are gathered from the hiding manager here.
      if ((nodeLists != null) && (edgeLists != null)) {
          if (nodeLists != null && nodeLists.size() != 0) {
              // The first node decides the graph; hideFromGraph on its owner gives the graph the
              // nodes were hidden from. Edges decide it only when there are no nodes, so all given
              // objects are assumed to belong to that graph.
              graph = ((TSDGraph)((TSDNode)nodeLists.get(0)).getOwner()).hideFromGraph();
          }
          else graph = ((TSDGraph)((TSDEdge)edgeLists.get(0)).getOwner()).hideFromGraph();

      } 
      else {
          TSDGraph parentGraph = graph;
      	
          TSHidingManager manager = TSHidingManager.
              getManager((TSDGraphManager)parentGraph.getOwner());
      
          // If only top-level execution is required, 
          // get the hidden objects of the top graph.
          if (!deep)    {
              // For a shallow unhide, graphList stays null and the two lists are flat lists of
              // nodes and edges.
              graphList = null;
              manager.getHiddenObjects( parentGraph );
              nodeLists = new Vector();
              edgeLists = new Vector();
              nodeLists.addAll(manager.getResultNodeList());
              edgeLists.addAll(manager.getResultEdgeList());
          }
          else {
              graphList = new df();
              TSNestingManager.buildAllNestedGraphList(parentGraph, graphList, true);
              // The parent graph is put first so it is handled before the graphs nested in it.
              graphList.add(0, parentGraph);
              Iterator i = graphList.iterator();
              edgeLists = new Vector();
              nodeLists = new Vector();

              // Get the hidden object lists for each graph.
              // Remove graph, if its hidden object lists are both empty. 
              while( i.hasNext() ) {
                  Vector currentEdges = new Vector();
                  Vector currentNodes = new Vector();
                  TSDGraph currentGraph = (TSDGraph)i.next();
                  manager.getHiddenObjects( currentGraph );
                  currentNodes.addAll(manager.getResultNodeList());
                  currentEdges.addAll(manager.getResultEdgeList());
                  // A graph with nothing hidden is dropped from graphList together with its lists,
                  // which keeps the three lists parallel: element k of each refers to the same
                  // graph.
                  if( currentEdges.size() == 0 && currentNodes.size() == 0) {
                      i.remove();
                  }
                  else  {
                      edgeLists.add(currentEdges);
                      nodeLists.add(currentNodes);
                  }
              }
          }
          // The hiding manager is shared, so its results are cleared once they have been copied.
          manager.clearResultLists();
      }
        
      // graph is non-null here for both constructors, which the constructor precondition ensures.
      compressMetaEdges = ((TSDGraphManager)graph.getOwner()).getCompressMetaEdges();
  }


  /**
   * Executes the command.  
   * 
   * @see com.ralrotro.util.command.TSCommand#doAction()
   */
  protected void doAction() throws Throwable
  {
    TSDGraphManager manager = (TSDGraphManager)graph.getOwnerGraphManager();
    TSHidingManager hidingManager = TSHidingManager.getManager(manager);

    if (!deep)
      {           
        // Send any events before any changes.
        for(Iterator i = edgeLists.iterator(); i.hasNext(); )
          {
            TSDEdge edge = (TSDEdge)i.next();
            
            // Events are fired before anything changes, and vetoed objects are removed from the
            // stored lists, so undo and redo act only on the objects actually unhidden.
            if(!manager.getEventManager().fireEvent(new TSComplexityChangeEvent(512L,
            									new TSComplexityChangeEventData(edge, null, null)),
            									true))
            {
                i.remove();
            }
          }

        // Send any events before any changes.
        for(Iterator i = nodeLists.iterator(); i.hasNext(); )
          {
            TSDNode node = (TSDNode)i.next();
            
            if(!manager.getEventManager().fireEvent(new TSComplexityChangeEvent(256L,
            									new TSComplexityChangeEventData(node, null, null)),
            									true))
            {
                i.remove();
            }
          }
         
        // If every object was vetoed, nothing changes and the command is kept off the undo stack.
        boolean modified = !(nodeLists.isEmpty() && edgeLists.isEmpty());    

        // Unhide the edges and nodes.
        if(modified)
        {
            hidingManager.unhide( graph, nodeLists, edgeLists, true ); 
            // The lists are replaced with the manager's results, which may differ from the
            // requested objects; redo and undo then use exactly these.
            nodeLists = new Vector();
            edgeLists = new Vector();
            nodeLists.addAll(hidingManager.getResultNodeList());
            edgeLists.addAll(hidingManager.getResultEdgeList());
            
            // Collect the intergraph edges incident to the unhidden nodes.
            
            TSDEdge edge;
            for(Iterator i1 = nodeLists.iterator(); i1.hasNext(); ) {                
                for(Iterator i2 = ((TSDNode)i1.next()).buildIncidentIntergraphEdgeList(true, true, true, true).iterator(); i2.hasNext(); ) {                    
                    // The contains check keeps each intergraph edge once, even when both of its
                    // ends were unhidden.
                    if(!intergraphEdges.contains(edge = (TSDEdge)i2.next())) {
                        intergraphEdges.add(edge);
                    }
                }
            }
        }
        else setAddToUndoStack(false);
      }
    else
      { // Set initial values and prepare for the loop iterations.
        Iterator gI = graphList.iterator();
        // The three iterators advance in step; this relies on the parallel lists built in init.
        Iterator nlI = nodeLists.iterator();
        Iterator elI = edgeLists.iterator();
        TSDGraph currentGraph = null;
        List nodesToBeUnhidden = null;
        List edgesToBeUnhidden = null;
        boolean modified = false;
      	
        // Unhide the edges and nodes for each graph in the hierarchy.
        while( gI.hasNext() ) 
          {
            currentGraph = (TSDGraph)gI.next();
            nodesToBeUnhidden = (List)nlI.next(); 
            edgesToBeUnhidden = (List)elI.next();
        	
            // Send the events and drop any vetoed objects.
            preprocessLists(nodesToBeUnhidden, edgesToBeUnhidden, (TSDGraphManager)graph.getOwnerGraphManager());
	
            // Unhide the edges and nodes.
            boolean changed = !(nodesToBeUnhidden.isEmpty() && edgesToBeUnhidden.isEmpty());
            
            modified = modified || changed;
        
            if(changed)
            {
                hidingManager.unhide( currentGraph, nodesToBeUnhidden, 
                                      edgesToBeUnhidden, true ); 
                // Get the unhidden nodes.
                List nodes = hidingManager.getResultNodeList();
                // The edge results are not used; in deep mode the stored edge lists remain the
                // requested, non-vetoed edges.
                hidingManager.getResultEdgeList();
                
                // Collect the intergraph edges incident to the unhidden nodes.
                TSDEdge edge;
                for(Iterator i1 = nodes.iterator(); i1.hasNext(); ) {
                    for(Iterator i2 = ((TSDNode)i1.next()).buildIncidentIntergraphEdgeList(true, true, true, true).iterator(); 
                    		                                                               i2.hasNext(); ) {
                        if(!intergraphEdges.contains(edge = (TSDEdge)i2.next())) {
                            intergraphEdges.add(edge);
                        }
                    }
                }
            }
          }
        
        // The command is recorded for undo only if at least one graph actually changed.
        setAddToUndoStack(modified);
       
      }
    hidingManager.clearResultLists();
  }

  
  /**
   * Sends the events for the input nodes and edges before any changes
   * are made, and removes the objects whose unhiding is vetoed.
   * @param nodes The list of nodes to unhide.
   * @param edges The list of edges to unhide.
   * @param manager The graph manager.
   */
  protected void preprocessLists(List nodes, List edges, TSDGraphManager manager)
  {
      // Send any events before any changes.
      for(Iterator i = edges.iterator(); i.hasNext(); )
        {
          TSDEdge edge = (TSDEdge)i.next();
          
          // If the event is vetoed, the edge is not unhidden.
          if(!manager.getEventManager().fireEvent(new TSComplexityChangeEvent(512L,
          									new TSComplexityChangeEventData(edge, null, null)),
          									true))
          {
              i.remove();
          }
        }

      // Send any events before any changes.
      for(Iterator i = nodes.iterator(); i.hasNext(); )
        {
          TSDNode node = (TSDNode)i.next();
          
          // If the event is vetoed, the node is not unhidden.
          if(!manager.getEventManager().fireEvent(new TSComplexityChangeEvent(256L,
          									new TSComplexityChangeEventData(node, null, null)),
          									true))
          {
              i.remove();
          }
        }
  }
    

  /**
   * Redoes the action specified by the command after a complexity 
   * change on the specified graph has been undone.  
   * 
   * @see com.ralrotro.util.command.TSCommand#redoAction()
   */
  protected void redoAction() throws Throwable
  {
    TSHidingManager manager = TSHidingManager.
      getManager((TSDGraphManager)graph.getOwner());
    if (!deep)
      {
        // Redo passes false where doAction passes true, and no events are fired again, so vetoes
        // from the first run are not asked again.
        manager.unhide( graph, nodeLists, edgeLists, false);
      }
    else
      { // Set initial values and loop through all the affected graphs. 
        Iterator gI = graphList.iterator();
        Iterator elI = edgeLists.iterator();
        Iterator nlI = nodeLists.iterator();
        List nodesToUnhide = null;
        List edgesToUnhide = null;
        TSDGraph currentGraph = null;
        
        while( gI.hasNext() ) 
          {
            currentGraph = (TSDGraph)gI.next();
            edgesToUnhide = (List)elI.next();
            nodesToUnhide = (List)nlI.next(); 
            manager.unhide( currentGraph, nodesToUnhide, 
                            edgesToUnhide, false); 
          }
      }
    manager.clearResultLists();
  }
    

  /**
   * Undoes the action specified by the command after a complexity 
   * change on the specified graph.  
   * 
   * @see com.ralrotro.util.command.TSCommand#undoAction()
   */
  protected void undoAction() throws Throwable
  {
    TSHidingManager manager = TSHidingManager.
      getManager((TSDGraphManager)graph.getOwner());
    if (!deep)
      {
        manager.hide( graph, nodeLists, edgeLists);
      }
    else
      { // Set some initial values and loop for the order of graphs specified.
        // Graphs are hidden again in the same order they were unhidden, parent graph first.
        Iterator gI = graphList.iterator();
        Iterator elI = edgeLists.iterator();
        Iterator nlI = nodeLists.iterator();
        List nodesToHide = null;
        List edgesToHide = null;
        TSDGraph currentGraph = null;
        
        while( gI.hasNext() ) 
          {
            currentGraph = (TSDGraph)gI.next();
            edgesToHide  = (List)elI.next();
            nodesToHide  = (List)nlI.next(); 
            manager.hide( currentGraph, nodesToHide, edgesToHide);
          }
      }
    manager.clearResultLists();
  }
    
  
  /**
   * Returns true, since this command can be coalesced.
   * 
   * @see com.ralrotro.util.command.TSAtomicCommand#isCoalesced()
   */
  public boolean isCoalesced() {
      return true;
  }


  /**
   * States whether the order between this command and the maximal prefix
   * of coalesced commands must be preserved to ensure correctness.
   *
   * @see com.ralrotro.util.command.TSAtomicCommand#isOrderPreservedInCoalescing()
   * @return true
   */
  public boolean isOrderPreservedInCoalescing()
  {
      return true;
  }


}
