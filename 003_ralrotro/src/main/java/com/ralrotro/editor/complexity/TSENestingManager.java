package com.ralrotro.editor.complexity;

import com.ralrotro.complexity.TSExpandedNodeExtension;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSEAnnotatedUI;
import com.ralrotro.editor.ui.TSEChildGraphUI;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.TSLicenseRuntimeException;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * The <code>TSENestingManager</code> is the RalroTro nesting manager. 
 * It offers a single interface for the nesting operations. Most important operations are:
 * <ul>
 * <li>Expanding a node or nodes</li>
 * <li>Collapsing a node or nodes</li>
 * <li>Unnesting a nested graph structure (into 1 level)</li>
 * <li>Unnesting a nested graph structure (into multiple levels)</li>
 * </ul>
 *
 */
public class TSENestingManager extends TSNestingManager {

    /**
     * The default constructo for the manager.
     */
    public TSENestingManager(TSEGraphManager manager){
        super(manager);
    }
    
     /**
     * The method that expands a single node. It is assumed that the node is expandable, i.e.,
     * it has a child graph. The method saves the center of the collapsed node prior to
     * expanding and restores it once the UI of the node has been switched.
     */
    public static boolean expand(TSDNode node) {	
        TSENode expandedNode = (TSENode)node;
        TSEObjectUI expandedUI;
        TSConstPoint location = node.getLocalCenter();
        // Events from the owner graph are switched off during expansion and the UI swap. The
        // previous flag is put back before rethrowing a license exception.
        boolean fireEventsFlag = expandedNode.getOwnerGraph().isFiringEvents();
        int resiz;
        boolean resizeFlag;
        expandedNode.getOwnerGraph().setFireEvents(false);
        boolean ret = true;
        try{
            ret = TSNestingManager.expand(expandedNode);
        }catch(TSLicenseRuntimeException ex){
            expandedNode.getOwnerGraph().setFireEvents(fireEventsFlag);
            throw ex;
        }
        // The UI is swapped only after a successful expansion, and only when the node does not
        // already show a child graph UI.
        if (ret && !(expandedNode.getUI() instanceof TSEChildGraphUI)) {
            // Find out the resizability of the node.
            //
            resizeFlag = ((expandedNode.getResizability() & 0x1000000) != 0);
            // Make the expanded node non resizable.
            resiz = expandedNode.getResizability();
            // The flag is set while the UI changes and the node is recentered. It is cleared
            // afterwards only if it was clear beforehand.
            resiz =  resiz | 0x1000000;
            expandedNode.setResizability(resiz);
            // save a reference to the original UI for the collapsed node
            //
            if (expandedNode.getOriginalUI() != null) {
                // The current and original UIs are swapped, so collapsing can swap them back.
                expandedUI = expandedNode.getUI();
                expandedNode.setUI(expandedNode.getOriginalUI());
                expandedNode.setOriginalUI(expandedUI);
            } else {
                expandedNode.setOriginalUI(expandedNode.getUI());
                // set the UI to a new child graph UI
                //
                expandedNode.setUI(expandedNode.newChildGraphUI());
            }
            // Set center to be old one.
            expandedNode.setLocalCenter(location);
            // If neccesary, make resizable again.
            if (!resizeFlag) {
                expandedNode.setResizability(expandedNode.getResizability() &
                (~0x1000000));
            }
            
        }
        expandedNode.getOwnerGraph().setFireEvents(fireEventsFlag);
        if(ret) {
            // A single complexity change event is fired once events are back on, and only if
            // expansion succeeded.
            expandedNode.getOwnerGraph().fireEvent(new TSComplexityChangeEvent(1L, new TSComplexityChangeEventData(expandedNode, null, null)));
        }
        return ret;
    }

    @Override
    public TSExpandedNodeExtension newExpandedNodeExtension(TSDNode expandedNode) {
        return new TSEExpandedNodeExtension((TSENode)expandedNode, (TSEGraphManager)graphManager);
    }

    /**
     * Notifies the owner of the nested graph about a change in the nested graph's
     * bounds by invalidating the affected regions of the graph window.
     *
     * @param nestingNode The node that contains the nested graph.
     * @param oldBR The previous bounds of this node.
     * @param newBR The new bounds of the node.
     */
    static void actAfterOnNestedGraphBoundsChange(TSENode nestingNode,
                                                              TSRect oldBR, TSRect newBR) {
        // The nested graph structure has a UI that must be drawn. If the drawing of this
        // should have changed, then the region of the graphWindow must be invalidated.
        //
        if (!oldBR.equals(newBR)) {
            TSEGraphWindow graphWindow = ((TSEGraph)nestingNode.getOwner()).getGraphWindow();
            // The old and new bounds are merged, so the union of both areas is repainted together
            // with the node's edges and intergraph edges.
            newBR.merge(oldBR);
            graphWindow.addInvalidRegion(newBR);
            graphWindow.addInvalidRegion(nestingNode.inEdges());
            graphWindow.addInvalidRegion(nestingNode.outEdges());
            graphWindow.addInvalidRegion(nestingNode.buildIncidentIntergraphEdgeList(true, false, true, true));
        }
    }
   
    /**
     * Notifies the changes to the nested graph's UI and bounds and redraws the
     * nesting node.<br>
     * <b>NOTE:</b> This method can be overriden in custom subclasses of this manager, if needed.
     * Calls the <code>updateOnNestedGraphBoundsChange</code> method of the superclass.
     *
     * @param node The nesting node that needs to be notified.
     */
    public void updateOnNestedGraphBoundsChange(TSENode node) {
        TSEGraph owner = (TSEGraph)node.getOwner();
        TSEGraphWindow gw = owner.getGraphWindow();
        TSExpTransform toMainDsp = owner.getLocalToMainDisplayGraphTransform();
        if( toMainDsp != null && gw != null ) {
            // Nested graph bounds.
            TSRect oldBounds = new TSRect(node.getUI().getInvalidRegion(gw.getTransform(), toMainDsp));
            super.updateOnNestedGraphBoundsChange(node);
            TSRect newBounds = new TSRect(node.getUI().getInvalidRegion(gw.getTransform(), toMainDsp));
            actAfterOnNestedGraphBoundsChange(node, oldBounds, newBounds);
            // Annotated UIs have their text refreshed only when the node has a tag.
            if(node.getUI() instanceof TSEAnnotatedUI && node.getTag()!=null) {
                ((TSEAnnotatedUI)node.getUI()).onTextChanged(node.getText());
            }
        } else {
            super.updateOnNestedGraphBoundsChange(node);
        }

    }
    
    /**
     * This method collapses this node.
     * The method updates the UI of the node properly, i.e. sets it to be a non TSEChildGraphUI.
     */
    public static boolean collapse(TSDNode node){
        // The superclass collapse runs first. The UI is switched only when it succeeded and a
        // child graph UI is still in place.
        boolean ret = TSNestingManager.collapse(node);
        TSENode collapsedNode = (TSENode)node;
        if(ret){
            if ((collapsedNode.getUI()) instanceof TSEChildGraphUI){
                boolean fireEventsFlag = collapsedNode.getOwnerGraph().isFiringEvents();
                collapsedNode.getOwnerGraph().setFireEvents(false);
                // Find out the resizability of the node
                boolean resizFlag = ((collapsedNode.getResizability() & 0x1000000) != 0);
                // Make the node non resizable
                int resiz = collapsedNode.getResizability();
                resiz =  resiz | 0x1000000;
                // The flag is set during the UI swap and cleared afterwards only if it was clear
                // beforehand, as in expand.
                collapsedNode.setResizability(resiz);
                
                // Remember the center.
                TSConstPoint location = collapsedNode.getLocalCenter();
                // Try to restore original ui set by user.
                if (collapsedNode.getOriginalUI() != null) {
                    TSEObjectUI collapseUI = collapsedNode.getUI();
                    collapsedNode.setUI(collapsedNode.getOriginalUI());
                    collapsedNode.setOriginalUI(collapseUI);
                } else {
                    // If none of the above works, set the default UI of the node.
                    collapsedNode.setOriginalUI(collapsedNode.getUI());
                    // With no original UI to restore, a new default node UI is used and the child
                    // graph UI is kept as the original.
                    collapsedNode.setUI(new TSEDefaultNodeUI());
                }
                collapsedNode.setLocalCenter(location);
                if (!resizFlag) {
                    collapsedNode.setResizability(collapsedNode.getResizability() &
                    (~0x1000000));
                }
                // The event flag is restored only in this branch, because it is changed only here.
                collapsedNode.getOwnerGraph().setFireEvents(fireEventsFlag);
            }
        }
        return ret;
    }
    
    /**
     * Expands all the selected nodes able to be expanded. The selection may
     * be one single node or multiple selected nodes. <br>
     */
    public void expandSelected() {
        if (graphManager == null)
            return;
        List nodes = new Vector();
        TSGraph topGraph = (TSEGraph)graphManager.getMainDisplayGraph();
        List childGraphs = new Vector();
        topGraph.buildAllChildGraphList(childGraphs);
        // Find all selected collapsed nodes.
        for (Iterator it = childGraphs.iterator(); it.hasNext();){
            TSEGraph tempGr = (TSEGraph)it.next();
            if (tempGr.getParent() instanceof TSENode) {
                TSENode tempNode = (TSENode)tempGr.getParent();
                // Only selected nodes that are collapsed are expanded. Nodes that are already
                // expanded are skipped.
                if (tempNode.isSelected() && !tempNode.isExpanded()){
                    nodes.add(tempNode);
                }
            }
        }
        // Nodes are expanded in reverse order of the child graph list, which runs bottom up.
        ListIterator reverse = nodes.listIterator(nodes.size());
        // expand from bottom up.
        while (reverse.hasPrevious()) {
            expand((TSENode)reverse.previous());
        }
    }
    
    /**
     * Expands all nodes in this graph and the entire reachable structure.
     */
    public void expandAll(){
        if (graphManager == null)
            return;
        List nodes = new Vector();
        TSGraph topGraph = (TSEGraph)graphManager.getMainDisplayGraph();
        List childGraphs = new Vector();
        topGraph.buildAllChildGraphList(childGraphs);
        // Find all collapsed nodes.
        for (Iterator it = childGraphs.iterator(); it.hasNext();){
            TSEGraph tempGr = (TSEGraph)it.next();
            if (tempGr.getParent() instanceof TSENode) {
                TSDNode tempNode = (TSENode)tempGr.getParent();
                // Every collapsed nesting node is gathered before any expansion, so expanding does
                // not change the list while it is being built.
                if (!tempNode.isExpanded()){
                    nodes.add(tempNode);
                }
            }
        }
        ListIterator reverse = nodes.listIterator(nodes.size());
        // expand from bottom up.
        while (reverse.hasPrevious()) {
            expand((TSENode)reverse.previous());
        }
    }
    
    /**
     * Collapses all the selected nodes able to be collapsed. The selection may
     * be one single node or multiple selected nodes. <br>
     */
    public void collapseSelected() {
        if (graphManager == null)
            return;
        List nodes = new Vector();
        TSEGraph topGraph = (TSEGraph)graphManager.getMainDisplayGraph();
        List childGraphs = new Vector();
        TSNestingManager.buildAllNestedGraphList(topGraph, childGraphs, false);
        // Find all selected nodes that own a nested graph.
        for (Iterator it = childGraphs.iterator(); it.hasNext();){
            TSEGraph tempGr = (TSEGraph)it.next();
            if (tempGr.getParent() instanceof TSENode) {
                TSENode tempNode = (TSENode)tempGr.getParent();
                // Only nodes owning a nested graph are considered, and the selected ones are
                // collapsed in list order.
                if (tempNode.isSelected())
                    nodes.add(tempNode);
            }
        }
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            collapse((TSENode)it.next());
        }
    }
    
    /**
     * Collapses all nodes in this graph and the entire reachable structure.
     */
    public void collapseAll(){
        if (graphManager == null)
            return;
        List nodes = new Vector();
        TSEGraph topGraph = (TSEGraph)graphManager.getMainDisplayGraph();
        // Find all nodes that own a nested graph.
        List childGraphs = new Vector();
        TSNestingManager.buildAllNestedGraphList(topGraph, childGraphs, false);
        // All nodes owning a nested graph are gathered first and collapsed afterwards.
        for (Iterator it = childGraphs.iterator(); it.hasNext();){
            TSEGraph tempGr = (TSEGraph)it.next();
            if (tempGr.getParent() instanceof TSENode) {
                TSENode tempNode= (TSENode)tempGr.getParent();
                nodes.add(tempNode);
            }
        }
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            collapse((TSENode)it.next());
        }
    }
    
    
    /**
     * Check if any expanded nodes any where among the selection.
     */
    public static boolean hasSelectedExpandedNodes(TSEGraph graph){
        boolean b = false;
        if (graph != null) {
            // The scan stops at the first expanded node. A null graph or an empty selection yields
            // false.
            for (Iterator nodes = graph.selectedNodes().iterator(); !b && nodes.hasNext();) {
                b = ((TSENode)nodes.next()).isExpanded();
            }
        }
        return b;
    }
    
    /**
     * Check if any collapsed nodes any where among the selection.
     */
    public static boolean hasSelectedCollapsedNodes(TSEGraph graph){
        boolean b = false;
        if (graph != null) {
            // The scan stops at the first collapsed node. A null graph or an empty selection
            // yields false.
            for (Iterator nodes = graph.selectedNodes().iterator(); !b && nodes.hasNext();){
                b = ((TSENode)nodes.next()).isCollapsed();
            }
        }
        return b;
    }
    
    
    /**
     * Check if any expanded nodes any where among the selection.
     */
    public boolean hasSelectedExpandedNodes(){
        TSEGraph tempGr;
        List graphs = ((TSEGraphManager)graphManager).reachableGraphList();
        Iterator graphIter = graphs.iterator();
        while (graphIter.hasNext()) {
            tempGr = (TSEGraph)graphIter.next();
            // Every reachable graph is checked, and the first match ends the search.
            if (hasSelectedExpandedNodes(tempGr))
                return true;
        }
        return false;
    }
    
    /**
     * Check if any collapsed nodes any where among the selection.
     */
    public boolean hasSelectedCollapsedNodes(){
        TSEGraph tempGr;
        List graphs = ((TSEGraphManager)graphManager).reachableGraphList();
        Iterator graphIter = graphs.iterator();
        while (graphIter.hasNext()) {
            tempGr = (TSEGraph)graphIter.next();
            if (hasSelectedCollapsedNodes(tempGr))
                return true;
        }
        return false;
    }
  
    /**
     * This method is used to delegate the appropriate methods of the graph manager to the complexity
     * manager when the complexity functionality is needed. This method can be overiden to install
     * subclasses. The graph is associated with the created manager. The given graph manager
     * must be an instance of TSEGraphManager.
     */
    public static TSNestingManager getManager(TSDGraphManager graphManager){
        // An existing manager is reused. The cast requires the graph manager to be a
        // TSEGraphManager.
        TSNestingManager manager = TSNestingManager.hasManager(graphManager);
        if(manager == null){
            manager = new TSENestingManager((TSEGraphManager)graphManager);
        }
        return manager;
    }
    
    
    
    public boolean isUsingGeometricAdjustment(){
        boolean res = false;
        // Without a graph window the getter returns false and the setter does nothing.
        TSEGraphWindow gw = ((TSEGraphManager)graphManager).getGraphWindow();
        if(gw!=null){
            res = gw.getPreferences().getBooleanValue("geometricAdjustment");
        }
        return res;
    }
    
    public void setUsingGeometricAdjustment(boolean value){
        TSEGraphWindow gw = ((TSEGraphManager)graphManager).getGraphWindow();
        if(gw!=null){
            gw.getPreferences().setValue("geometricAdjustment", value);
        }
    }
    
    
    
}
