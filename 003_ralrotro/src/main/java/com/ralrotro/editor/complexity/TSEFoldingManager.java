package com.ralrotro.editor.complexity;

import com.ralrotro.complexity.TSFoldingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editorx.ui.TSEImageNodeUI;
import com.ralrotro.util.TSProperty;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The graph folding manager. Offers methods to fold and unfold nodes. Also
 * facilitates the saving of existing nodes into folder nodes.
 *
 */
public class TSEFoldingManager extends TSFoldingManager {
    
    /**
     * The node ui to be used by folded nodes.
     */
    TSENodeUI folderUI;   
    
    /**
     * Default constructor. Private constructor from which to create this manager. Note it is associated
     * with a single graph manager only.
     */
    protected TSEFoldingManager(TSEGraphManager graphManager){
        super(graphManager);
    }   
    
    /**
     * This method can be overriden by the user to perform any custom reset of this manager, if necessary.
     * Called from the graph manager <code>reset()</code> method. Calls <code>super.reset()</code> after any
     * local reset operations are performed.
     */
    protected void reset(){
        // Set the hiding manager.
        hidingManager = TSEHidingManager.getManager(getGraphManager());
        // The hiding manager is assigned before the superclass reset, so the reset already sees
        // the editor's hiding manager.
        super.reset();
    }
        
    /**
     * Tells whether any folder nodes are selected in the specified graph.
     * @param gr The specified graph.
     * @return true if some folder nodes are selected in the specified graph.
     */
    public static boolean hasSelectedFolderNodes(TSEGraph gr){
        boolean b = false;
        // The loop stops at the first folder node found. An empty selection yields false.
        for (Iterator nodes = gr.selectedNodes().iterator(); !b && nodes.hasNext();){
            b = TSFoldingManager.isFolderNode((TSENode)nodes.next());
        }
        return b;
    }

    /**
     * Tells whether any folder nodes are selected in any reachable graph.
     * @return <code>true</code> if some folder nodes are selected in any reachable graph.
     */
    public boolean hasSelectedFolderNodes(){
        TSEGraph tempGr;
        // One graph holding a selected folder node is enough to return true.
        for (Iterator graphs =((TSEGraphManager)getGraphManager()).reachableGraphList().iterator();graphs.hasNext();){
            tempGr  = (TSEGraph)graphs.next();
            if (hasSelectedFolderNodes(tempGr))
                return true;
        }
        return false;
    }
        
    /**
     * Folds the selected nodes. Can be performed on any graph in the complexity hierarchy.
     */
    public void foldSelected(){
        if (graphManager == null)
            return;
        TSEGraph topGraph = (TSEGraph)graphManager.getMainDisplayGraph();     
        List allGraphs = new Vector();
        TSNestingManager.buildAllNestedGraphList(topGraph, allGraphs, false);
        // The top graph is put at the front so it is folded before any nested graph.
        allGraphs.add(0, topGraph);
        // The parent of the nesting node.
        TSEGraph parent = null;
        // The selected nodes.
        List selNodes;
        TSENode nestingNode;
        TSEGraph childGraph;
        for (Iterator it = allGraphs.iterator(); it.hasNext();){
            parent = (TSEGraph)it.next();          
            // The selection is copied before the folder node is added, so the list holds only
            // nodes that were selected beforehand.
            selNodes = new Vector(parent.selectedNodes());
            // Graphs with no selection get no folder node.
            if (selNodes.isEmpty())
                continue;
            // Each graph with a selection gets exactly one folder node, and all of that graph's
            // selected nodes are folded into it.
            nestingNode = (TSENode)parent.addNode();           
            nestingNode.setSize(nestingNode.getDefaultWidth(),
                nestingNode.getDefaultHeight());          
            nestingNode.setTag("Folder");
            // getFolderUI returns a clone, so every folder node has its own UI instance.
            nestingNode.setUI(getFolderUI());           
            childGraph = (TSEGraph)graphManager.addGraph();
            // Perform the folding.
            fold(nestingNode, childGraph, selNodes, true);          
        }   
    }
    
    /**
     * Unfolds all the nodes.
     */
    public void unfoldAll(){
        if (graphManager == null)
            return;
        List folderNodes = new Vector();
        TSEGraph topGraph = (TSEGraph)graphManager.getMainDisplayGraph();
        List graphList = new Vector();
        graphList.add(topGraph);
        TSNestingManager.buildAllNestedGraphList(topGraph, graphList, false);
        // All the folder nodes.
        while (!graphList.isEmpty()) {
            for (Iterator it = (((TSEGraph)graphList.remove(0))).nodes().iterator(); it.hasNext();){
                TSENode node = (TSENode)it.next();               
                if(node.isFolderNode()){
                    // Only child graphs that are not nested are queued here, since nested ones
                    // already come from buildAllNestedGraphList.
                    if(node.getChildGraph()!=null && !TSNestingManager.isNested((TSEGraph)node.getChildGraph())){
                        TSEGraph childGraph = (TSEGraph)node.getChildGraph();
                        graphList.add(childGraph);
                        TSNestingManager.buildAllNestedGraphList(childGraph, graphList, false);
                    }
                    // Every folder node is collected before any unfolding, so unfolding does not
                    // change the graphs while they are being scanned.
                    folderNodes.add(node);
                }
            }
        }        
        TSEGraph child;
        // Undoes folding for all folder nodes.
        for (Iterator it = folderNodes.iterator(); it.hasNext();){
            TSENode node = (TSENode)it.next();
            unfold(node, true);
            // After unfolding, the folder node is removed from its owner graph, and then its child
            // graph is removed from the graph manager.
            if(node.isOwned()){
                node.getOwnerGraph().remove(node);
            }
            child = (TSEGraph)node.getChildGraph();
            // If the child graph held the selection, the main display graph is selected before the
            // child graph is removed.
            if (child.isSelected()){
                ((TSEGraph)graphManager.getMainDisplayGraph()).setSelected(true);
            }
            graphManager.remove(node.getChildGraph());
        }
    }
    
    /**
     * Undoes the folding for selected nodes.
     */
    public void unfoldSelected(){
        if (graphManager == null)
            return;
        List folderNodes = new Vector();
        TSDNode node;
        TSEGraph topGraph = (TSEGraph)graphManager.getMainDisplayGraph();
        List graphList = new Vector();
        graphList.add(topGraph);
        TSNestingManager.buildAllNestedGraphList(topGraph, graphList, false);
        // All the folder nodes.
        while (!graphList.isEmpty()) {
            // Only selected nodes are checked, and graphs under folder nodes are not queued, so
            // unfolding is limited to the selection.
            for (Iterator it = (((TSEGraph)graphList.remove(0))).selectedNodes().iterator(); it.hasNext();){
                node = (TSENode)it.next();               
                if (node.isFolderNode()){
                    folderNodes.add(node);
                }
            }
        }     
        TSEGraph child;
        // Undoes folding for all folder nodes.
        for (Iterator it = folderNodes.iterator(); it.hasNext();){
            node = (TSENode)it.next();
            unfold(node, true);
            if (node.isOwned())
                node.getOwnerGraph().remove(node);
            child = (TSEGraph)((TSENode)node).getChildGraph();
            if (child.isSelected())
                ((TSEGraph)graphManager.getMainDisplayGraph()).setSelected(true);
            graphManager.remove(((TSENode)node).getChildGraph());
        }
    }
    
    /**
     * Provides the UI to be used for the node that serves as a folder.
     * If no node ui has been set, it intializes the node ui to a default ui
     * folder node ui.
     * @return the node ui to be used for the folder node.
     */    
    public TSENodeUI getFolderUI(){
        if (folderUI == null) {
            folderUI = new TSEImageNodeUI();
            folderUI.setProperty(new TSProperty("imageUsed",
            "images/folder.gif"));
            folderUI.setDrawChildGraphMark(false);
        }
        // The default image UI is built lazily on the first call. A clone is returned so callers
        // never share or change the stored UI.
        return (TSENodeUI)folderUI.clone();
    }
    
    /**
     * The method to set the node ui as the folder ui. If the value is
     * not <code>null</code>, it sets the folder ui. Otherwise,
     * the current folder ui is kept.
     */
    public void setFolderUI(TSENodeUI ui) {
        // A null argument leaves the current folder UI in place.
        if ( ui != null ) {
            folderUI = ui;
        }
    }
   
    
    /**
     * This method is used to delegate the appropriate methods of the graph manager to the complexity
     * manager when the complexity functionality is needed. This method can be overiden to install
     * subclasses. The graph is associated with the created manager. The given graph manager
     * must be an instance of TSEGraphManager.
     */
    public static TSFoldingManager getManager(TSDGraphManager graphManager){
        // One manager exists per graph manager. An existing one is reused, and otherwise an editor
        // manager is created.
        TSFoldingManager manager = TSFoldingManager.hasManager(graphManager);
        if(manager == null){
            manager = new TSEFoldingManager((TSEGraphManager)graphManager);
        }
        return manager;
    }
    
    public boolean isUsingGeometricAdjustment(){
        boolean res = false;
        // The setting lives in the graph window preferences. Without a window the getter returns
        // false and the setter does nothing.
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
