/*
 * Hides the selected edges and nodes, or unhides every hidden one, across the main display graph
 * and the graphs nested in it. Each operation makes two passes: the first gathers per-graph node
 * and edge lists, and the second hides or unhides them. Three parallel lists (graphs, node lists,
 * edge lists) are kept in the same order, and a graph with nothing to do is dropped from all of
 * them so they stay aligned. Hiding or unhiding an edge also refreshes the hide marks on its
 * visible end nodes. The geometric adjustment flag lives in the graph window preferences under
 * "geometricAdjustment".
 */
package com.ralrotro.editor.complexity;

import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.util.df;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * The graph hiding manager of the library. Offers methods to hide and unhide various
 * types of elements.
 *
 */
public class TSEHidingManager extends TSHidingManager {
    
    /**
     * Default constructor. Private constructor from which to create this manager. Note it is associated
     * with a single graph manager only.
     */
    protected TSEHidingManager(TSEGraphManager graphManager){
        super(graphManager);
    }   
    
    /**
     * Hides all selected edges and nodes.
     */
    public void hideSelected(){
        // With no graph manager there is no main display graph to start from, so nothing is done.
        if (graphManager == null)
            return;
        TSEGraph topGraph = (TSEGraph)graphManager.getMainDisplayGraph();
        List allGraphs = new df();
        TSNestingManager.buildAllNestedGraphList(topGraph, allGraphs, false);
        // The top graph goes first, so its selection is handled before the nested graphs.
        allGraphs.add(0, topGraph);
        ListIterator graphIter = allGraphs.listIterator();
        List selNodes = null;
        List selEdges = null;
        List selNodesLists = new Vector();
        List selEdgesLists = new Vector();
        TSEGraph parent = null;
        while(graphIter.hasNext()){
            parent = (TSEGraph)graphIter.next();

            // Both selections are copied before any hiding starts, so the second pass works on the
            // selection as it stood here.
            selEdges = new Vector(parent.selectedEdges());
            selNodes = new Vector(parent.selectedNodes());

            // Removing through the iterator keeps allGraphs aligned with the two selection lists.
            // For example, with graphs A, B and C where nothing is selected in B, allGraphs
            // becomes A, C and each list holds the entries for A and then C.
            if ((selEdges.size() == 0) && (selNodes.size() == 0)){
                graphIter.remove();
                continue;
            }
            selEdgesLists.add(selEdges);
            selNodesLists.add(selNodes);
        }
        graphIter = allGraphs.listIterator();
        ListIterator selNodesIter = selNodesLists.listIterator();
        ListIterator selEdgesIter = selEdgesLists.listIterator();
        // Do hiding
        while (graphIter.hasNext()){
            parent = (TSEGraph)graphIter.next();
            selEdges = (List)selEdgesIter.next();
            hide(parent, (List)selNodesIter.next(), selEdges);
        }
    }
    
    /**
     * Unhides all hidden edges and nodes.
     */ 
    public void unhideAll(){
        if (graphManager == null)
            return;
        TSEGraph topGraph = (TSEGraph)graphManager.getMainDisplayGraph();
        List allGraphs = new df();
        TSNestingManager.buildAllNestedGraphList(topGraph, allGraphs, true);
        allGraphs.add(0, topGraph);
        Iterator it = allGraphs.iterator();
        List selEdges;
        List selNodes;
        List selNodesLists = new Vector();
        List selEdgesLists = new Vector();
        while(it.hasNext()){
            selEdges = new Vector();
            selNodes = new Vector();
            // The hidden objects are reported through the result lists, which are copied into this
            // graph's own vectors before the next graph is queried.
            getHiddenObjects(((TSEGraph) it.next()));
            selNodes.addAll(getResultNodeList());
            selEdges.addAll(getResultEdgeList());
            // As in hideSelected, a graph with nothing hidden is removed so the graph list matches
            // the two object lists.
            if (selEdges.size() == 0 && selNodes.size() == 0){
                it.remove();
                continue;
            }
            selEdgesLists.add(selEdges);
            selNodesLists.add(selNodes);          
        }
        it = allGraphs.iterator();
        Iterator selNodesIter = selNodesLists.iterator();
        Iterator selEdgesIter = selEdgesLists.iterator();
        // Do unhiding
        while (it.hasNext()){
            unhide(((TSEGraph) it.next()),
            (List)selNodesIter.next(), (List)selEdgesIter.next(), true);
        }
     
    }     
  
    public void onNodeHidden(TSDNode node){
        super.onNodeHidden(node);
    }
    
    public void onEdgeHidden(TSDEdge edge){
        super.onEdgeHidden(edge);
        // Nodes show a mark that depends on their incident edges, so both end nodes must be
        // refreshed after an edge changes.
        updateHideMarks((TSEEdge)edge);
    }
    
    public void onNodeUnhidden(TSDNode node){
        super.onNodeUnhidden(node);
    }
    
    public void onEdgeUnhidden(TSDEdge edge){
        super.onEdgeUnhidden(edge);
        updateHideMarks((TSEEdge)edge);
    }

    
    /**
     * Each end node is refreshed unless it is null, hidden itself, or has no UI.
     */
    private void updateHideMarks(TSEEdge edge){
        TSENode node;
        // only incident edges of nodes need to be updated
        node = (TSENode)edge.getTargetNode();
        if (node != null && !TSHidingManager.isHidden(node)){
            TSENodeUI eUI = (TSENodeUI)node.getUI();
            if (eUI != null) 
                eUI.updateHideMark();
        }
        node = (TSENode)edge.getSourceNode();
        if (node != null && !TSHidingManager.isHidden(node)){
            TSENodeUI eUI = (TSENodeUI)node.getUI();
            if (eUI != null)
                eUI.updateHideMark();
        }                
    }
       
    /**
     * This method is used to delegate the appropriate methods of the graph manager to the complexity
     * manager when the complexity functionality is needed. This method can be overiden to install
     * subclasses. The graph is associated with the created manager. The given graph manager
     * must be an instance of TSEGraphManager.
     */
    public static TSHidingManager getManager(TSDGraphManager graphManager){
        // The manager already registered for this graph manager is reused, and a new one is
        // created only when none exists. The cast requires a TSEGraphManager.
        TSHidingManager manager = TSHidingManager.hasManager(graphManager);
        if(manager == null){
            manager = new TSEHidingManager((TSEGraphManager)graphManager);
        }
        return manager;
    }
    
    public boolean isUsingGeometricAdjustment(){
        // Without an attached graph window this returns false, whatever was set earlier.
        boolean res = false;
        TSEGraphWindow gw = ((TSEGraphManager)graphManager).getGraphWindow();
        if(gw!=null){
            res = gw.getPreferences().getBooleanValue("geometricAdjustment");
        }
        return res;
    }
    
    public void setUsingGeometricAdjustment(boolean value){
        // If no graph window is attached, the value is not stored anywhere.
        TSEGraphWindow gw = ((TSEGraphManager)graphManager).getGraphWindow();
        if(gw!=null){
            gw.getPreferences().setValue("geometricAdjustment", value);
        }
    }
}
