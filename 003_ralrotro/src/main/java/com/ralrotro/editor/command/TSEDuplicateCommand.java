package com.ralrotro.editor.command;

import com.ralrotro.complexity.TSFoldingManager;
import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.diagramming.TSCutCopyPasteControl;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.LicenseManager;
import com.ralrotro.util.TSOptionData;
import com.ralrotro.util.command.TSCommand;

import java.awt.datatransfer.Clipboard;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Command for duplicating the currently selected features within the graph
 * manager.
 */
public class TSEDuplicateCommand extends TSCommand {
    /** Stores newly created nodes */
    Vector nodes;

    /** Stores newly created edges */
    Vector edges;

    /** The graph manager */
    TSEGraphManager graphManager;

    /** The inputData provided to a hosted service. */
    TSOptionData serviceInputData;

    /**
     * Stores owner graphs of nodes; the i'th element corresponds to the graph
     * that owns the i'th element of <code>nodes</code>
     */
    Vector ownerGraphsOfNodes;

    /**
     * Stores owner graphs of edges; the i'th element corresponds to the graph
     * that owns the i'th element of <code>edges</code>
     */
    Vector ownerGraphsOfEdges;

    /** Stores new connector labels */
    Vector connectorLabels;

    /**
     * Stores new owner connectors of connector labels; the i'th element
     * corresponds to the connector that owns the i'th element of
     * <code>connectorLabels</code>
     */
    Vector ownerConnectorsOfConnectorLabels;

    /** Stores new node labels */
    Vector nodeLabels;

    /**
     * Stores new owner nodes of node labels; the i'th element corresponds to
     * the node that owns the i'th element of <code>nodeLabels</code>
     */
    Vector ownerNodesOfNodeLabels;

    /** Stores new edge labels */
    Vector edgeLabels;

    /**
     * Stores new owner edges of edge labels; the i'th element corresponds to
     * the edge that owns the i'th element of <code>edgeLabels</code>
     */
    Vector ownerEdgesOfEdgeLabels;

    /**
     * Whether metagraph needs to be compressed when meta-edges are not needed
     * any more
     */
    boolean compressMetaEdges;

    /**
     * Stores old margins of the nested graphs
     */
    List graphs, margins;
    
    /**
     * Determines whether meta-edges should be updated.
     */
    boolean updateMetaEdges;
    
    /**
     * Meta-edges to be removed from the metagraph.
     */
    List removedMetaEdges;

    /**
     * Meta-edges to be added to the metagraph.
     */
    List insertedMetaEdges;

    /**
     * Constructor
     * @param graphManager The <code>TSEGraphManager</code> underlying the command.
     */
    public TSEDuplicateCommand(TSEGraphManager graphManager) {
        this(graphManager, null);
    }

    /**
     * Constructor
     * @param graphManager The <code>TSEGraphManager</code> underlying the command.
     * @param serviceInputData The option data object.
     */
    public TSEDuplicateCommand(TSEGraphManager graphManager, TSOptionData serviceInputData) {
        LicenseManager.checkFeature(LicenseManager.editDuplicateFeature);
        
        this.graphManager = graphManager;
        this.serviceInputData = serviceInputData;
        this.updateMetaEdges = true;
        this.insertedMetaEdges = null;
        this.removedMetaEdges = null;
        this.compressMetaEdges = graphManager.getCompressMetaEdges();
    }

    /**
     * Duplicates the selected objects, records the owners of the copies and
     * selects the copies.
     */
    protected void doAction() throws Throwable {
        storeOldMargins();
        nodes = new Vector();
        edges = new Vector();
        nodeLabels = new Vector();
        connectorLabels = new Vector();
        edgeLabels = new Vector();
        ownerGraphsOfNodes = new Vector();
        ownerGraphsOfEdges = new Vector();
        ownerNodesOfNodeLabels = new Vector();
        ownerConnectorsOfConnectorLabels = new Vector();
        ownerEdgesOfEdgeLabels = new Vector();
        // The && binds tighter than ||, so the null check guards only the node test; a null graph
        // manager would still reach the later calls.
        if (graphManager != null &&
            graphManager.hasSelectedNodes() ||
            graphManager.hasSelectedEdges(true) ||
            graphManager.hasSelectedNodeLabels() ||
            graphManager.hasSelectedConnectorLabels() ||
            graphManager.hasSelectedEdgeLabels(true)) {
            // The control works against a private clipboard, so duplicating never touches the
            // system clipboard.
            TSCutCopyPasteControl control = newCutCopyPasteControl();
            control.duplicate(graphManager,
                              serviceInputData,
                              graphManager.selectedNodes(),
                              graphManager.selectedEdges(true),
                              graphManager.selectedNodeLabels(),
                              graphManager.selectedConnectorLabels(),
                              graphManager.selectedEdgeLabels(true),
                              nodes,
                              edges,
                              nodeLabels,
                              connectorLabels,
                              edgeLabels,
                              TSCutCopyPasteControl.shiftAmount);
            // destroy the cut copy paste graph manager
            TSDGraphManager tempGraphManager =
                (TSDGraphManager) control.getClipboardGraphManager();
            // The clipboard graph manager is only scratch space, so its nesting, hiding and
            // folding managers are released right away.
            TSNestingManager.discardManager(
                tempGraphManager);
            TSHidingManager.discardManager(
                tempGraphManager);
            TSFoldingManager.discardManager(
                tempGraphManager);
                
            // Owners are recorded in the same order as the copies, so redo can walk both lists in
            // step; each owner list must stay as long as its object list.
            Iterator i = nodes.iterator();
            while (i.hasNext()) {
                ownerGraphsOfNodes.add(((TSENode) i.next()).getOwner());
            }
            i = edges.iterator();
            while (i.hasNext()) {
                ownerGraphsOfEdges.add(((TSEEdge) i.next()).getOwner());
            }
            i = nodeLabels.iterator();
            while (i.hasNext()) {
                ownerNodesOfNodeLabels.add(((TSENodeLabel) i.next()).getOwner());
            }
            i = connectorLabels.iterator();
            while (i.hasNext()) {
                ownerConnectorsOfConnectorLabels.add(((TSEConnectorLabel) i.next()).getOwner());
            }
            i = edgeLabels.iterator();
            while (i.hasNext()) {
                ownerEdgesOfEdgeLabels.add(((TSEEdgeLabel) i.next()).getOwner());
            }
            // Everything is deselected first so that afterwards only the copies are selected.
            graphManager.selectAll(false);
            setSelection(true);
        }
        
        // handle meta edge updates.
        if (updateMetaEdges) {
            insertedMetaEdges = new Vector();
            removedMetaEdges = new Vector();
            graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);
            graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges, insertedMetaEdges);            
        }
    }

    /**
     * Removes the duplicated objects again, restores the meta-edges and the
     * old margins of the nested graphs.
     */
    protected void undoAction() throws Throwable {
        // Remove inserted meta-edges.
        if (updateMetaEdges) {
            // Meta-edge changes are reversed before the copies are removed, in the opposite order
            // to doAction.
            for (Iterator i = insertedMetaEdges.iterator(); i.hasNext(); )
              graphManager.remove((TSEEdge) i.next());
            
            // re-insert removed meta-edges.
            for (Iterator i = removedMetaEdges.iterator(); i.hasNext(); ) {
                TSEEdge edge = (TSEEdge) i.next();
                edge.getOwnerGraph().insert(edge);
            }            
        }

        // Selection is cleared while the copies are still attached, because setSelection walks
        // their labels, connectors and bends.
        setSelection(false);        
        // Edges are removed before nodes so that no edge is left pointing at a removed node.
        for (Iterator i = edges.iterator(); i.hasNext();) {
            TSEEdge edge = (TSEEdge) i.next();
            ((TSEGraph) edge.getOwner()).remove(edge);
        }

        for (Iterator i = nodes.iterator(); i.hasNext();) {
            TSENode node = (TSENode) i.next();
            ((TSEGraph) node.getOwner()).remove(node);
        }

        for (Iterator i = nodeLabels.iterator(); i.hasNext();) {
            TSENodeLabel label = (TSENodeLabel)i.next();
            ((TSENode) label.getOwner()).remove(label);
        }

        for (Iterator i = connectorLabels.iterator(); i.hasNext();) {
            TSEConnectorLabel label = (TSEConnectorLabel)i.next();
            ((TSEConnector) label.getOwner()).remove(label);
        }

        for (Iterator i = edgeLabels.iterator(); i.hasNext();) {
            TSEEdgeLabel label = (TSEEdgeLabel)i.next();
            ((TSEEdge) label.getOwner()).remove(label);
        }
        // Removing the copies can resize nested graphs, so the margins captured before duplication
        // are put back.
        restoreMargins();
    }

    /**
     * Re-inserts the duplicated objects into their recorded owners and
     * selects them again.
     */
    protected void redoAction() throws Throwable {
        // Nodes are inserted before edges so that each edge finds its end nodes already in a
        // graph.
        for (Iterator i = nodes.iterator(), k = ownerGraphsOfNodes.iterator();
                i.hasNext();) {
            TSENode node = (TSENode) i.next();
            ((TSEGraph) k.next()).insert(node);
            node.setSelected(true);
        }
        for (Iterator i = edges.iterator(), k = ownerGraphsOfEdges.iterator();
                i.hasNext();) {
            TSEEdge edge = (TSEEdge)i.next();
            ((TSEGraph) k.next()).insert(edge);
        }
        for (Iterator i = nodeLabels.iterator(), k = ownerNodesOfNodeLabels.iterator();
                i.hasNext();) {
            TSENodeLabel label = (TSENodeLabel) i.next();
            ((TSENode) k.next()).insert(label);
        }
        for (Iterator i = connectorLabels.iterator(),
                k = ownerConnectorsOfConnectorLabels.iterator();
                i.hasNext();) {
            TSEConnectorLabel label = (TSEConnectorLabel)i.next();
            ((TSEConnector) k.next()).insert(label);
        }
        for (Iterator i = edgeLabels.iterator(),
                k = ownerEdgesOfEdgeLabels.iterator(); i.hasNext();) {
            TSEEdgeLabel label = (TSEEdgeLabel)i.next();
            ((TSEEdge) k.next()).insert(label);
        }
        graphManager.selectAll(false);
        setSelection(true);
        
        // Update meta edges.
        if (updateMetaEdges) {
            // This runs after the copies are back in place, repeating the order used in doAction.
            for (Iterator i = insertedMetaEdges.iterator(); i.hasNext(); ) {
                TSEEdge edge = (TSEEdge)i.next();
                edge.getOwnerGraph().insert(edge);
            }            
            for (Iterator i = removedMetaEdges.iterator(); i.hasNext(); )
              graphManager.remove((TSEEdge) i.next());
        }
    }

    /**
     * Selects or deselects newly pasted features.
     *
     * @param flag Whether to select or deselect them.
     */
    private void setSelection(boolean flag) {
        for (Iterator i = nodes.iterator(); i.hasNext(); ) {
            TSENode node = (TSENode) i.next();
            node.setSelected(flag);
            for (Iterator j = node.labels().iterator(); j.hasNext(); ) {
                ((TSENodeLabel) j.next()).setSelected(flag);
            }
            for (Iterator j = node.connectors().iterator(); j.hasNext(); ) {
                TSEConnector con = (TSEConnector) j.next();
                con.setSelected(flag);
                con.setLabelsSelected(flag);
            }
        }
        for (Iterator i = edges.iterator(); i.hasNext(); ) {
            TSEEdge edge = (TSEEdge) i.next();            
            // An intergraph edge that cannot be shown is represented by its meta-edge, so the
            // meta-edge gets the selection. If there is none, the hidden edge is used as before.
            if (edge.isIntergraphEdge() && !edge.isViewable()) {
                TSEdge metaEdge = graphManager.getMetaEdge(edge);
                if (metaEdge != null)
                  edge = (TSEEdge) metaEdge;
            }            
            edge.setSelected(flag);
            for (Iterator j = edge.bendIterator(); j.hasNext(); ) {
                ((TSEPNode) j.next()).setSelected(flag);
            }
            for (Iterator j = edge.labels().iterator(); j.hasNext(); ) {
                ((TSEEdgeLabel) j.next()).setSelected(flag);
            }
        }
        for (Iterator i = nodeLabels.iterator(); i.hasNext(); ) {
            TSENodeLabel label = (TSENodeLabel)i.next();
            label.setSelected(flag);
        }
        for (Iterator i = connectorLabels.iterator(); i.hasNext(); ) {
            TSEConnectorLabel label = (TSEConnectorLabel)i.next();
            label.setSelected(flag);
        }
        for (Iterator i = edgeLabels.iterator(); i.hasNext(); ) {
            TSEEdgeLabel label = (TSEEdgeLabel)i.next();
            label.setSelected(flag);
        }
    }

    /**
     * Disposes the duplicated objects once this command is cleaned up.
     */
    protected void undoCleanup() {
        // Called only once the command can no longer be redone, so the copies can be disposed of
        // for good.
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            TSENode node = (TSENode) i.next();
            node.dispose();
        }
        for (Iterator i = edges.iterator(); i.hasNext();) {
            TSEEdge edge = (TSEEdge) i.next();
            edge.dispose();
        }
        for (Iterator i = nodeLabels.iterator(); i.hasNext();) {
            TSENodeLabel label = (TSENodeLabel)i.next();
            label.dispose();
        }
        for (Iterator i = connectorLabels.iterator(); i.hasNext();) {
            TSEConnectorLabel label = (TSEConnectorLabel)i.next();
            label.dispose();
        }
        for (Iterator i = edgeLabels.iterator(); i.hasNext();) {
            TSEEdgeLabel label = (TSEEdgeLabel)i.next();
            label.dispose();
        }
    }
    
    /**
     * Stores margins of all graphs at the very beginning.
     */
    private void storeOldMargins() {
        if (graphManager != null) {
            graphs = new Vector();
            margins = new Vector();
            
            // The margins of every nested graph under the main display graph are taken before
            // anything changes; each array holds left, right, bottom and top.
            TSNestingManager.buildNestedGraphList(
                graphManager.getMainDisplayGraph(), graphs, false);

            if (graphs != null) {
                for (Iterator i = graphs.iterator(); i.hasNext(); ) {
                    double[] array = new double[4];
                    TSGraphTailor tailor = ((TSEGraph)i.next()).getTailor();
                    array[0] = tailor.getLeftConstantMargin();
                    array[1] = tailor.getRightConstantMargin();
                    array[2] = tailor.getBottomConstantMargin();
                    array[3] = tailor.getTopConstantMargin();
                    margins.add(array);
                }
            }
        }
    }
    
    /**
     * Restores margins of all graphs at the very end.
     */
    private void restoreMargins() {
        if (graphs != null) {
            Iterator i = graphs.iterator();
            Iterator j = margins.iterator();
            while (i.hasNext()) {
                TSEGraph g = (TSEGraph)i.next();
                TSGraphTailor tailor = g.getTailor();
                double[] array = (double[])j.next();
                // The original margins are read before the setters run, because setting the
                // current margins may change them; they are written back afterwards.
                double l = tailor.getOriginalLeftConstantMargin();
                double r = tailor.getOriginalRightConstantMargin();
                double b = tailor.getOriginalBottomConstantMargin();
                double t = tailor.getOriginalTopConstantMargin();
                tailor.setLeftConstantMargin(array[0]);
                tailor.setRightConstantMargin(array[1]);
                tailor.setBottomConstantMargin(array[2]);
                tailor.setTopConstantMargin(array[3]);
                tailor.setOriginalLeftConstantMargin(l);
                tailor.setOriginalRightConstantMargin(r);
                tailor.setOriginalBottomConstantMargin(b);
                tailor.setOriginalTopConstantMargin(t);
                // The bounds are recomputed so each graph fits its restored margins.
                g.updateBounds();
            }
        }
    }

    /**
     * Indicates whether the TSECommand can be coalesced or not.
     * In this implementation we return true always
     *
     * @return true always
     */
    public boolean isCoalesced() {
        // Returning true lets this command be merged with adjacent commands in the history.
        return true;
    }

    /**
     * Sets updateMetaEdges to the passed in value.
     * @param 	updateMetaEdges 	Boolean indicating whether meta-edges should be updated.
     */
    public void setUpdateMetaEdges(boolean updateMetaEdges) {
        this.updateMetaEdges = updateMetaEdges;
    }

    /**
     * A factory method, so subclasses can supply their own control.
     */
    protected TSCutCopyPasteControl newCutCopyPasteControl() {
        return new TSCutCopyPasteControl(new Clipboard("temp"));
    }    
}
