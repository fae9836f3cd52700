/*
 * Wraps a paste into a command that can be undone and redone. doAction first records the constant
 * margins of every graph nested under the main display graph, then hands the target, options,
 * paste point and five empty vectors to the cut/copy/paste control, recomputes meta edges and
 * selects the pasted items. The filled vectors are shared state: undoAction, redoAction,
 * setSelection and undoCleanup all walk them, so doAction must run before any of those. undoAction
 * reverts the meta edges, removes pasted objects according to the kind of target and puts the
 * recorded margins back. redoAction reinserts the objects and replays the meta edge changes in the
 * opposite order.
 */
package com.ralrotro.editor.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.diagramming.TSCutCopyPasteControl;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSPoint;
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
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSOptionData;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.LicenseManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This command wraps the paste operation, so that it may be undone and/or re-done.
 */
public class TSEPasteCommand extends TSCommand {

    /**
     * The nodes.
     */
    Vector                      nodes;

    /**
     * The edges.
     */
    Vector                      edges;

    /**
     * The node labels.
     */
    Vector                      nodeLabels;

    /**
     * The connector labels.
     */
    Vector                      connectorLabels;

    /**
     * The edge labels.
     */
    Vector                      edgeLabels;

    /**
     * The target object.
     */
    TSGraphObject               targetObject;

    /**
     * The paste point.
     */
    TSPoint                     pastePoint;

    /**
     * The control.
     */
    TSCutCopyPasteControl       control;

    /**
     * The service input data.
     */
    TSOptionData                serviceInputData;

    /**
     * The compress meta edges.
     */
    boolean                     compressMetaEdges;

    /**
     * The graphs.
     */
    List                        graphs;

    /**
     * The margins.
     */
    List                        margins;

    /**
     * The update meta edges.
     */
    boolean                     updateMetaEdges;

    /**
     * The removed meta edges.
     */
    List                        removedMetaEdges;

    /**
     * The inserted meta edges.
     */
    List                        insertedMetaEdges;

    /**
     * The graph manager.
     */
    TSEGraphManager             graphManager;

    /**
     * This constructor allows you to specify a <code>TSGraphObject</code> to
     * paste the graph objects in the given <code>TSCutCopyPasteControl</code> to.
     * 
     * @param graphObject the graph object
     * @param control the control
     * @param point the point
     */
    public TSEPasteCommand(
                           TSGraphObject graphObject,
                           TSCutCopyPasteControl control,
                           TSPoint point) {
        // Delegates with null options, so control.paste receives null as its service input data.
        this(graphObject, control, point, null);
    }


    /**
     * This constructor allows you to specify a <code>TSGraphObject</code> to
     * paste the graph objects in the given <code>TSCutCopyPasteControl</code> to.
     * 
     * @param graphObject the graph object
     * @param control the control
     * @param point the point
     * @param options the options
     */
    public TSEPasteCommand(
                           TSGraphObject graphObject,
                           TSCutCopyPasteControl control,
                           TSPoint point,
                           TSOptionData options) {
        super();

        // check if the feature is enabled
        LicenseManager.checkFeature(LicenseManager.editPasteFeature);

        this.control = control;
        this.serviceInputData = options;
        this.targetObject = graphObject;
        pastePoint = new TSPoint(point);
        // A graph target is owned directly by its graph manager; any other target is reached
        // through its owner graph, whose owner is the manager. setSelection and storeOldMargins
        // resolve the manager the same way.
        if (this.targetObject instanceof TSEGraph) {
            graphManager = (TSEGraphManager) this.targetObject.getOwner();
        } else {
            graphManager = (TSEGraphManager) this.targetObject.getOwnerGraph().getOwner();
        }
        compressMetaEdges = graphManager.getCompressMetaEdges();

        // These start empty and are handed to control.paste in doAction; afterwards every method
        // reads them as the objects that the paste created.
        nodes = new Vector();
        edges = new Vector();

        nodeLabels = new Vector();
        connectorLabels = new Vector();
        edgeLabels = new Vector();

        // Meta edge tracking is on by default. If it is off when doAction runs, the two meta edge
        // lists stay null and the meta edge blocks in undo and redo are skipped.
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;
    }


    /**
     * Returns the <code>TSCutCopyPasteControl</code> this paste command was
     * initialized with.
     * 
     * @return the <code>TSCutCopyPasteControl</code>.
     */
    public TSCutCopyPasteControl getControl() {
        return this.control;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.command.TSCommand#doAction()
     */
    @Override
    protected void doAction() throws Throwable {
        // Margins are captured before the paste, so undo can return each nested graph to its
        // pre-paste margins after a paste expanded them.
        storeOldMargins();

        // The paste point is cast to long, truncating toward zero: an x of 12.7 becomes 12 and an
        // x of -3.5 becomes -3.
        control.paste(
                         targetObject,
                         serviceInputData,
                         (long) pastePoint.getX(),
                         (long) pastePoint.getY(),
                         nodes,
                         edges,
                         nodeLabels,
                         connectorLabels,
                         edgeLabels);

        if (updateMetaEdges) {
            // Fresh lists are created on each doAction, so undo and redo replay exactly the meta
            // edges that this paste inserted and removed.
            insertedMetaEdges = new Vector();
            removedMetaEdges = new Vector();
            graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);

            graphManager.updateMetaEdges(
                                            insertedMetaEdges,
                                            removedMetaEdges,
                                            insertedMetaEdges);
        }

        // Clears the old selection and selects only what this paste created.
        setSelection();
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.command.TSCommand#undoAction()
     */
    @Override
    protected void undoAction() throws Throwable {
        // remove inserted meta edges
        if (updateMetaEdges) {
            // first remove inserted meta edges
            Iterator i = insertedMetaEdges.iterator();
            // Meta edges that were inserted after the paste are removed before the pasted objects
            // themselves. This mirrors redo, which reinserts the objects before replaying the meta
            // edges.
            while (i.hasNext()) {
                TSEEdge metaEdge = (TSEEdge) i.next();
                graphManager.remove(metaEdge);
            }

            // next restore removed meta edges
            i = removedMetaEdges.iterator();
            while (i.hasNext()) {
                TSEdge metaEdge = (TSEEdge) i.next();
                // Each meta edge goes back into the graph it records as its owner, not necessarily
                // the target graph.
                metaEdge.getOwnerGraph().insert(metaEdge);
            }
        }

        // Only a graph target has pasted nodes and edges to remove. For a node, connector or edge
        // target, only the labels attached to that one object are removed.
        if (targetObject instanceof TSEGraph) {
            TSDGraph graph = (TSEGraph) targetObject;

            TSEdge edge;
            Iterator edgeIter = edges.iterator();
            // Edges are removed before nodes, so each pasted edge leaves while its end nodes are
            // still in the graph.
            while (edgeIter.hasNext()) {
                edge = (TSEdge) edgeIter.next();

                graphManager.remove(edge);
            }

            TSNode nd;
            Vector nodes = this.nodes;
            int numNodes = nodes.size();
            for (int i = 0; i < numNodes; i++) {
                nd = (TSNode) nodes.get(i);
                graph.remove(nd);
            }

            // Recomputes the graph's bounds now that the pasted content is gone.
            graph.updateBounds();
        } else if (targetObject instanceof TSENode) {
            TSDNode node = (TSENode) targetObject;
            TSENodeLabel label;
            int numLabels = nodeLabels.size();

            for (int i = 0; i < numLabels; i++) {
                label = (TSENodeLabel) nodeLabels.get(i);
                // The contains check skips labels that are no longer attached to the node, so no
                // label is removed twice.
                if (node.labels().contains(label)) {
                    node.remove(label);
                }
            }
        } else if (targetObject instanceof TSEConnector) {
            TSConnector connector = (TSEConnector) targetObject;

            int numLabels = connectorLabels.size();
            TSEConnectorLabel label;
            for (int i = 0; i < numLabels; i++) {
                label = (TSEConnectorLabel) connectorLabels.get(i);
                if (connector.labels().contains(label)) {
                    connector.remove(label);
                }
            }
        } else if (targetObject instanceof TSEEdge) {
            TSDEdge edge = (TSEEdge) targetObject;

            int numLabels = edgeLabels.size();
            TSEEdgeLabel label;
            for (int i = 0; i < numLabels; i++) {
                label = (TSEEdgeLabel) edgeLabels.get(i);
                if (edge.labels().contains(label)) {
                    edge.remove(label);
                }
            }
        }

        restoreMargins();
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.command.TSCommand#redoAction()
     */
    @Override
    protected void redoAction() throws Throwable {
        // Nodes are inserted before edges, so both ends of an edge are present when the edge
        // returns. Each edge goes back into the graph it records as owner, which may differ from
        // the target graph.
        if (targetObject instanceof TSEGraph) {
            TSDGraph graph = (TSEGraph) targetObject;

            TSNode nd;
            Vector nodes = this.nodes;
            int numNodes = nodes.size();
            for (int i = 0; i < numNodes; i++) {
                nd = (TSNode) nodes.get(i);
                graph.insert(nd);
            }

            TSEdge edge;
            Vector edges = this.edges;
            int numEdges = edges.size();
            for (int i = 0; i < numEdges; i++) {
                edge = (TSEdge) edges.get(i);
                edge.getOwnerGraph().insert(edge);
            }
        }

        // The label loops run for every kind of target. Each label returns to the owner it
        // records, and the contains check prevents inserting a label that is already attached.
        TSENodeLabel label;

        int numLabels = nodeLabels.size();
        for (int i = 0; i < numLabels; i++) {
            label = (TSENodeLabel) nodeLabels.get(i);
            TSDNode node = (TSENode) label.getOwner();
            if (!node.labels().contains(label)) {
                node.insert(label);
            }
        }

        numLabels = connectorLabels.size();
        TSEConnectorLabel connectorLabel;
        for (int i = 0; i < numLabels; i++) {
            connectorLabel = (TSEConnectorLabel) connectorLabels.get(i);
            TSConnector connector = (TSEConnector) connectorLabel.getOwner();

            if (!connector.labels().contains(connectorLabel)) {
                connector.insert(connectorLabel);
            }
        }

        numLabels = edgeLabels.size();
        TSEEdgeLabel edgeLabel;
        for (int i = 0; i < numLabels; i++) {
            edgeLabel = (TSEEdgeLabel) edgeLabels.get(i);
            TSDEdge edge = (TSEEdge) edgeLabel.getOwner();

            if (!edge.labels().contains(edgeLabel)) {
                edge.insert(edgeLabel);
            }
        }

        // Replays the meta edge changes from doAction: the inserted meta edges are put back
        // between their recorded end nodes, and those that the paste removed are removed again.
        if (updateMetaEdges) {
            // first restore inserted meta edges
            Iterator i = insertedMetaEdges.iterator();
            while (i.hasNext()) {
                TSEdge metaEdge = (TSEEdge) i.next();
                graphManager.insert(
                                       metaEdge,
                                       metaEdge.getSourceNode(),
                                       metaEdge.getTargetNode());
            }

            // next remove older meta edges
            i = removedMetaEdges.iterator();
            while (i.hasNext()) {
                TSEEdge metaEdge = (TSEEdge) i.next();
                graphManager.remove(metaEdge);
            }
        }

        setSelection();
    }


    /**
     * Sets the selection.
     */
    private void setSelection() {
        // This local resolves the manager from the target as the constructor does.
        // selectAll(false) clears any earlier selection, so only pasted items end up selected.
        TSEGraphManager graphManager;
        if (targetObject instanceof TSEGraph) {
            graphManager = (TSEGraphManager) targetObject.getOwner();
        } else {
            graphManager = (TSEGraphManager) targetObject.getOwnerGraph().getOwner();
        }
        graphManager.selectAll(false);

        // select pasted items
        TSENode node;
        for (int i = 0; i < nodes.size(); i++) {
            node = (TSENode) nodes.get(i);
            node.setSelected(true);
            List labels = node.labels();
            Iterator labelIter = labels.iterator();
            while (labelIter.hasNext()) {
                TSENodeLabel label = (TSENodeLabel) labelIter.next();
                label.setSelected(true);
            }
            // Connectors of pasted nodes, along with their labels, are selected with the node.
            List connectors = node.connectors();
            Iterator connectorIter = connectors.iterator();
            while (connectorIter.hasNext()) {
                TSEConnector connector = (TSEConnector) connectorIter.next();
                connector.setSelected(true);
                connector.setLabelsSelected(true);
            }
        }
        TSEEdge edge;
        Iterator bendIter;
        for (int i = 0; i < edges.size(); i++) {
            edge = (TSEEdge) edges.get(i);
            // due to compression of meta edges, we need to select the meta edge, not the
            // intergraph edge
            if (edge.isIntergraphEdge() && !edge.isViewable()) {
                TSEEdge metaEdge = (TSEEdge) graphManager.getMetaEdge(edge);
                // When getMetaEdge returns null, the hidden intergraph edge itself stays selected.
                if (metaEdge != null) edge = metaEdge;
            }
            edge.setSelected(true);
            // Bend points are selected too, so the whole route of the pasted edge is highlighted.
            bendIter = edge.bendIterator();
            while (bendIter.hasNext()) {
                ((TSEPNode) bendIter.next()).setSelected(true);
            }
            List labels = edge.labels();
            Iterator labelIter = labels.iterator();
            while (labelIter.hasNext()) {
                TSEEdgeLabel label = (TSEEdgeLabel) labelIter.next();
                label.setSelected(true);
            }
        }

        // Labels pasted onto existing objects are selected from their own lists, because their
        // owners are not in the node or edge vectors.
        for (int i = 0; i < nodeLabels.size(); i++) {
            ((TSENodeLabel) nodeLabels.get(i)).setSelected(true);
        }
        for (int i = 0; i < connectorLabels.size(); i++) {
            ((TSEConnectorLabel) connectorLabels.get(i)).setSelected(true);
        }
        for (int i = 0; i < edgeLabels.size(); i++) {
            ((TSEEdgeLabel) edgeLabels.get(i)).setSelected(true);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.command.TSCommand#isCoalesced()
     */
    @Override
    public boolean isCoalesced() {
        return true;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.command.TSCommand#undoCleanup()
     */
    @Override
    protected void undoCleanup() {
        // Disposes every object that the paste created: nodes, then edges, then node, connector
        // and edge labels.
        TSNode node;
        for (int i = 0; i < nodes.size(); i++) {
            node = (TSNode) nodes.get(i);
            node.dispose();
        }
        TSEdge edge;
        for (int i = 0; i < edges.size(); i++) {
            edge = (TSEdge) edges.get(i);
            edge.dispose();
        }

        for (int i = 0; i < nodeLabels.size(); i++) {
            ((TSENodeLabel) nodeLabels.get(i)).dispose();
        }

        for (int i = 0; i < connectorLabels.size(); i++) {
            ((TSEConnectorLabel) connectorLabels.get(i)).dispose();
        }

        for (int i = 0; i < edgeLabels.size(); i++) {
            ((TSEEdgeLabel) edgeLabels.get(i)).dispose();
        }
    }


    /**
     * Sets the initial margins for use with margin expansion.
     */
    private void storeOldMargins() {
        TSDGraphManager graphManager;
        if (targetObject instanceof TSEGraph) {
            graphManager = (TSEGraphManager) targetObject.getOwner();
        } else {
            graphManager = (TSEGraphManager) targetObject.getOwnerGraph().getOwner();
        }

        // With a null manager nothing is recorded, and graphs keeps its earlier value.
        if (graphManager != null) {
            graphs = new Vector();
            margins = new Vector();

            TSNestingManager.buildNestedGraphList(
                                                     graphManager.getMainDisplayGraph(),
                                                     graphs, false);

            if (this.graphs != null) {
                Iterator iter = this.graphs.iterator();
                while (iter.hasNext()) {
                    // Each graph gets one array in the order left, right, bottom, top, and arrays
                    // are added in the same order as graphs. restoreMargins relies on this to walk
                    // both lists in step; for example, three nested graphs give three arrays.
                    double[] doubleMargins = new double[4];
                    TSGraphTailor tailor = ((TSEGraph) iter.next()).getTailor();

                    doubleMargins[0] = tailor.getLeftConstantMargin();
                    doubleMargins[1] = tailor.getRightConstantMargin();
                    doubleMargins[2] = tailor.getBottomConstantMargin();
                    doubleMargins[3] = tailor.getTopConstantMargin();

                    margins.add(doubleMargins);
                }
            }
        }
    }


    /**
     * Restores the margins.
     */
    private void restoreMargins() {
        if (this.graphs != null) {
            Iterator iterGraphs = this.graphs.iterator();
            Iterator iterMargins = this.margins.iterator();

            while (iterGraphs.hasNext()) {
                TSDGraph graph = (TSEGraph) iterGraphs.next();
                TSGraphTailor tailor = graph.getTailor();

                double[] doubleMargins = (double[]) iterMargins.next();

                // The original margins are read before the constant margins are set and written
                // back afterwards. Whatever the setters do to them, the originals end as they were
                // before the restore.
                double leftMarginOriginal = tailor.getOriginalLeftConstantMargin();
                double rightMarginOriginal = tailor.getOriginalRightConstantMargin();
                double bottomMarginOriginal = tailor.getOriginalBottomConstantMargin();
                double topMarginOriginal = tailor.getOriginalTopConstantMargin();

                tailor.setLeftConstantMargin(doubleMargins[0]);
                tailor.setRightConstantMargin(doubleMargins[1]);
                tailor.setBottomConstantMargin(doubleMargins[2]);
                tailor.setTopConstantMargin(doubleMargins[3]);

                tailor.setOriginalLeftConstantMargin(leftMarginOriginal);
                tailor.setOriginalRightConstantMargin(rightMarginOriginal);
                tailor.setOriginalBottomConstantMargin(bottomMarginOriginal);
                tailor.setOriginalTopConstantMargin(topMarginOriginal);

                // Recomputes the bounds so they match the restored margins.
                graph.updateBounds();
            }
        }
    }


    /**
     * Sets whether or not the meta edges should be updated on undo/redo.
     * 
     * @param doUpdateMetaEdges the updateMetaEdges value
     */
    public void setUpdateMetaEdges(boolean doUpdateMetaEdges) {
        // Takes effect for meta edge tracking only if it is called before doAction, because
        // doAction decides whether the meta edge lists are created.
        updateMetaEdges = doUpdateMetaEdges;
    }
}
