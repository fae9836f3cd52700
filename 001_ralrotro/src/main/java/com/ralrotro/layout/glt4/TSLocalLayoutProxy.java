/*
 * Lays out a graph by copying it into a separate layout graph from getDGraph(), running the layout
 * there, and copying the resulting geometry back. Each copy pass parks the layout-side counterpart
 * in the original object's user-object slot and saves the previous user object in an array indexed
 * by iteration order; a second pass over the same iteration order reads the results and puts the
 * saved user objects back. layout() is the entry point: it applies the style, forwards graph
 * properties, and dispatches to a random, label-only or full node-and-edge layout. Tailor
 * properties go to the on*Property hooks before layout and to the on*PostLayoutProperty hooks
 * after it.
 */
package com.ralrotro.layout.glt4;

import com.ralrotro.graph.TSConnector;
import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.graph.TSEdgeLabel;
import com.ralrotro.graph.TSNodeLabel;
import com.ralrotro.graph.TSSolidGeometricObject;
import com.ralrotro.jnilayout.TSGEdge;
import com.ralrotro.jnilayout.TSGNode;
import com.ralrotro.jnilayout.TSNode;
import com.ralrotro.jnilayout.TSPEdge;
import com.ralrotro.jnilayout.TSPNode;
import com.ralrotro.jnilayout.TSPoint;
import com.ralrotro.jnilayout.TSRect;
import com.ralrotro.jnilayout.TSSList;
import com.ralrotro.jnilayout.TSSListIterator;
import com.ralrotro.jnilayout.TSShape;
import com.ralrotro.jnilayout.TSSize;
import com.ralrotro.layout.TSLayoutServer;
import com.ralrotro.layout.glt4.property.TSLayoutConstraintProperty;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSProperty;

/**
 * Acts as a layout server that runs the layout engine in the same process, converting between the
 * drawing graph and the engine graph on every call.
 */
public class TSLocalLayoutProxy
    extends TSLayoutEngine
    implements TSLayoutServer {

    /**
     * When positive, PostScript snapshots are written before and after layout.
     */
    protected int debugLevel = 0;

    // label selection: 0 none, 2 node labels, 3 edge labels, 7 node and edge labels
    void gltLabelLayout(TSDGraph g) {
        // Returns without touching the graph when labels are off or the selected kind has no
        // labels; a selection value other than 0, 2, 3 or 7 passes all four checks and goes on to
        // layout.
        if (g == null || getLabelSelection() == 0) {
            return;
        }
        if (getLabelSelection() == 3 && g.numberOfEdgeLabels() <= 0) {
            return;
        }
        if (getLabelSelection() == 2 && g.numberOfNodeLabels() <= 0) {
            return;
        }
        if (getLabelSelection() == 7 &&
            g.numberOfEdgeLabels() + g.numberOfNodeLabels() <= 0) {
            return;
        }
        // Arrays are sized from the graph's counts, and the counters j, k and l advance in
        // iteration order, so restoring is correct only if nodes(), labels() and edges() iterate
        // in the same order in both passes.
        Object[] oldNodeData = new Object[g.numberOfNodes()];
        Object[] oldNodeLabelData = new Object[g.numberOfNodeLabels()];
        Object[] oldEdgeLabelData = new Object[g.numberOfEdgeLabels()];
        int j = 0, k = 0, l = 0;
        TSIterator it = g.nodes().iterator();
        while (it.hasNext()) {
            TSDNode n = (TSDNode) it.next();
            oldNodeData[j++] = n.getUserObject();
            // Each original node gets a fresh engine node, stored in its user object so the edge
            // pass below can find its endpoints from the source and target nodes.
            com.ralrotro.jnilayout.TSDNode newNode = (com.ralrotro.jnilayout.TSDNode) getDGraph().addNode(0);
            n.setUserObject(newNode);
            // Coordinates and sizes are truncated by the int casts, so a center at 10.7 reaches
            // the engine as 10.
            newNode.moveTo((int) n.getCenterX(), (int) n.getCenterY(), true);
            newNode.resize((int) n.getWidth(), (int) n.getHeight(), true);
            com.ralrotro.jnilayout.TSNodeLabel newLabel;
            TSNodeLabel label;
            TSIterator it_labels = n.labels().iterator();
            while (it_labels.hasNext()) {
                label = (TSNodeLabel) it_labels.next();
                oldNodeLabelData[k++] = label.getUserObject();
                // A label with null text is still copied, with an empty string, so that every
                // label keeps its place in the saved-data arrays.
                if (label.getText() != null) {
                    newLabel = newNode.addLabel(label.getText(), 0);
                } else {
                    newLabel = newNode.addLabel("", 0);
                }
                label.setUserObject(newLabel);
                newLabel.resize((int) label.getWidth(), (int) label.getHeight(), true);
                newLabel.moveTo((int) label.getCenterX(), (int) label.getCenterY(), true);
                // Each tailor property of the label is passed to the hook so the engine label can
                // pick up per-label settings before layout.
                if (label.getTailorProperties() != null) {
                    TSIterator properties = label.getTailorProperties().iterator();
                    while (properties.hasNext()) {
                        TSProperty property = (TSProperty) properties.next();
                        onNodeLabelProperty(newLabel, property);
                    }
                }
            }
        }
        com.ralrotro.jnilayout.TSDEdge newEdge;
        com.ralrotro.jnilayout.TSDNode sourceNewNode;
        com.ralrotro.jnilayout.TSDNode targetNewNode;
        // One point is reused for every bend of every edge, since moveTo overwrites it each time;
        // it is discarded only at the end of the method.
        TSPoint pathPoint = new TSPoint();
        TSIterator edges = g.edges().iterator();
        while (edges.hasNext()) {
            TSDEdge e = (TSDEdge) edges.next();
            sourceNewNode = (com.ralrotro.jnilayout.TSDNode) e.getSourceNode().getUserObject();
            targetNewNode = (com.ralrotro.jnilayout.TSDNode) e.getTargetNode().getUserObject();
            // Here the edge's own user object is left unchanged; only its labels are swapped, so
            // no edge data needs saving in this method.
            newEdge = getDGraph().addEdge(sourceNewNode, targetNewNode, 0);
            com.ralrotro.graph.TSPNode n;

            // No connectors are given to the engine here, so the path is built explicitly as
            // source connector center, each existing bend, then target connector center, and the
            // labels are placed against the edge's current geometry; addBendAfter(null, ...)
            // inserts the first point and each later call appends after the node it returned.
            pathPoint.moveTo((int) e.getSourceConnector().getCenterX(),
                             (int) e.getSourceConnector().getCenterY());
            TSPNode tpn = newEdge.addBendAfter(null, pathPoint, true);
            if (e.pathNodes().size() > 0) {
                TSIterator paths = e.bendIterator();
                while (paths.hasNext()) {
                    n = (com.ralrotro.graph.TSPNode) paths.next();
                    pathPoint.moveTo((int) n.getCenterX(), (int) n.getCenterY());
                    tpn = newEdge.addBendAfter(tpn, pathPoint, true);
                }
            }
            pathPoint.moveTo((int) e.getTargetConnector().getCenterX(),
                             (int) e.getTargetConnector().getCenterY());
            newEdge.addBendAfter(tpn, pathPoint, true);
            TSIterator it_labels = e.labels().iterator();
            while (it_labels.hasNext()) {
                TSEdgeLabel label = (TSEdgeLabel) it_labels.next();
                com.ralrotro.jnilayout.TSEdgeLabel newLabel;
                oldEdgeLabelData[l++] = label.getUserObject();
                if (label.getText() != null) {
                    newLabel = newEdge.addLabel(label.getText(), 0);
                } else {
                    newLabel = newEdge.addLabel("", 0);
                }
                label.setUserObject(newLabel);
                newLabel.resize((int) label.getWidth(), (int) label.getHeight(), true);
                newLabel.moveTo((int) label.getCenterX(), (int) label.getCenterY(), true);
                if (label.getTailorProperties() != null) {
                    TSIterator properties = label.getTailorProperties().iterator();
                    while (properties.hasNext()) {
                        TSProperty property = (TSProperty) properties.next();
                        onEdgeLabelProperty(newLabel, property);
                    }
                }
            }
        }
        // Only labels are laid out here; node and edge positions in the engine graph are the ones
        // copied in above.
        getDGraph().layoutLabels(getLabelSelection());
        // Counters restart at zero so the arrays are read back in the order they were filled.
        j = 0;
        k = 0;
        l = 0;
        it = g.nodes().iterator();
        TSRect bounds = new TSRect();
        while (it.hasNext()) {
            TSDNode n = (TSDNode) it.next();
            n.setUserObject(oldNodeData[j++]);
            // Node user objects are always restored; when node labels are not selected, their
            // engine labels are ignored, and k still advances so that later nodes read the right
            // slots.
            if (getLabelSelection() != 7 &&
                getLabelSelection() != 2) {
                // node labels were not laid out; only restore their user objects
                TSIterator skipped = n.labels().iterator();
                while (skipped.hasNext()) {
                    ((TSNodeLabel) skipped.next()).setUserObject(oldNodeLabelData[k++]);
                }
                continue;
            }
            TSIterator it_labels = n.labels().iterator();
            while (it_labels.hasNext()) {
                TSNodeLabel label = (TSNodeLabel) it_labels.next();
                com.ralrotro.jnilayout.TSNodeLabel labelnew = (com.ralrotro.jnilayout.TSNodeLabel) label.getUserObject();
                label.setUserObject(oldNodeLabelData[k++]);
                // Bounds are copied only for labels the engine actually moved; the rest go through
                // ntShiftBounds instead.
                if (labelnew.repositioned()) {
                    labelnew.getBoundingRect(bounds, true);
                    setBounds(label, bounds);
                } else {
                    label.ntShiftBounds();
                }
                if (label.getTailorProperties() != null) {
                    TSIterator properties = label.getTailorProperties().iterator();
                    while (properties.hasNext()) {
                        TSProperty property = (TSProperty) properties.next();
                        onNodeLabelPostLayoutProperty(labelnew, property);
                    }
                }
            }
        }
        // Edge labels get engine results only for selections 3 and 7; for 2 the else branch below
        // still runs so their user objects are restored.
        if (getLabelSelection() == 7 ||
            getLabelSelection() == 3) {
            edges = g.edges().iterator();
            while (edges.hasNext()) {
                TSDEdge e = (TSDEdge) edges.next();
                TSIterator it_labels = e.labels().iterator();
                while (it_labels.hasNext()) {
                    TSEdgeLabel label = (TSEdgeLabel) it_labels.next();
                    com.ralrotro.jnilayout.TSEdgeLabel labelnew = (com.ralrotro.jnilayout.TSEdgeLabel) label.getUserObject();
                    label.setUserObject(oldEdgeLabelData[l++]);
                    if (labelnew.repositioned()) {
                        labelnew.getBoundingRect(bounds, true);
                        setBounds(label, bounds);
                    } else {
                        label.ntShiftBounds();
                    }
                    if (label.getTailorProperties() != null) {
                        TSIterator properties = label.getTailorProperties().iterator();
                        while (properties.hasNext()) {
                            TSProperty property = (TSProperty) properties.next();
                            onEdgeLabelPostLayoutProperty(labelnew, property);
                        }
                    }
                }
            }
        } else {
            // edge labels were not laid out; only restore their user objects
            edges = g.edges().iterator();
            while (edges.hasNext()) {
                TSIterator it_labels = ((TSDEdge) edges.next()).labels().iterator();
                while (it_labels.hasNext()) {
                    ((TSEdgeLabel) it_labels.next()).setUserObject(oldEdgeLabelData[l++]);
                }
            }
        }
        pathPoint.discard();
    }

    void gltNodeEdgeLayout(TSDGraph g) {
        // An empty graph is skipped entirely, so edges and labels are left as they are when there
        // are no nodes.
        if (g == null || g.numberOfNodes() <= 0) {
            return;
        }
        // Unlike label-only layout, edges also have their user objects swapped here, so a fourth
        // array saves them.
        Object[] oldNodeData = new Object[g.numberOfNodes()];
        Object[] oldEdgeData = new Object[g.numberOfEdges()];
        Object[] oldNodeLabelData = new Object[g.numberOfNodeLabels()];
        Object[] oldEdgeLabelData = new Object[g.numberOfEdgeLabels()];
        int j = 0, k = 0, l = 0, m = 0;
        TSIterator it = g.nodes().iterator();
        com.ralrotro.layout.glt4.TSShapeConverter shapeConverter = new com.ralrotro.layout.glt4.
            TSShapeConverter();
        while (it.hasNext()) {
            com.ralrotro.jnilayout.TSDNode newNode;
            TSNodeLabel label;
            TSDNode n = (TSDNode) it.next();
            oldNodeData[j++] = n.getUserObject();
            newNode = (com.ralrotro.jnilayout.TSDNode) getDGraph().addNode(0);
            n.setUserObject(newNode);

            // The engine is given the node's original size rather than its current size, so the
            // node may come back at a different size and lose its resizability in setBounds.
            newNode.resize((int) n.getOriginalWidth(),
                           (int) n.getOriginalHeight(), true);

            newNode.moveTo((int) n.getCenterX(), (int) n.getCenterY(), true);

            // Only isolated nodes whose tag is a String get a name in the engine graph.
            if (n.degree() == 0 && n.getTag() instanceof String) {
                newNode.nameString((String) n.getTag());
            }

            // A shape is passed only when the graph respects shapes and the converter returns a
            // non-null engine shape; otherwise the engine keeps its default.
            if (g.areShapesRespected()) {
                TSShape shape = shapeConverter.convert(n.getShape());
                if (shape != null) {
                    newNode.shape(shape);
                }
            }

            TSConnector connector = null;
            TSIterator it_connectors = n.connectors().iterator();
            while (it_connectors.hasNext()) {
                connector = (TSConnector) it_connectors.next();
                // Only specified connectors are copied; magnified offsets are multiplied by 2000
                // and truncated, so a magnified offset of 0.25 becomes 500, while constant offsets
                // are truncated as they are. The connector's user object now holds the engine
                // connector, which the edge pass reads to bind edge ends.
                if (connector.isSpecified()) {
                    double x =
                        connector.getMagnifiedXOffset() *
                        2000.0;
                    double y =
                        connector.getMagnifiedYOffset() *
                        2000.0;
                    double px = connector.getConstantXOffset();
                    double py = connector.getConstantYOffset();
                    connector.setUserObject(newNode.addConnector((int) x, (int) y, (int) px, (int) py, true,
                                                                  0));
                }
            }
            if (n.getTailorProperties() != null) {
                TSIterator properties = n.getTailorProperties().iterator();
                while (properties.hasNext()) {
                    TSProperty property = (TSProperty) properties.next();
                    onNodeProperty(newNode, property);
                }
            }
            com.ralrotro.jnilayout.TSNodeLabel newLabel;
            TSIterator it_labels = n.labels().iterator();
            while (it_labels.hasNext()) {
                label = (TSNodeLabel) it_labels.next();
                oldNodeLabelData[k++] = label.getUserObject();
                if (label.getText() != null) {
                    newLabel = newNode.addLabel(label.getText(), 0);
                } else {
                    newLabel = newNode.addLabel("", 0);
                }
                label.setUserObject(newLabel);
                newLabel.resize((int) label.getWidth(), (int) label.getHeight(), true);
                newLabel.moveTo((int) label.getCenterX(), (int) label.getCenterY(), true);
                if (label.getTailorProperties() != null) {
                    TSIterator properties = label.getTailorProperties().iterator();
                    while (properties.hasNext()) {
                        TSProperty property = (TSProperty) properties.next();
                        onNodeLabelProperty(newLabel, property);
                    }
                }
            }
        }
        TSIterator it_edges = g.edges().iterator();
        com.ralrotro.jnilayout.TSDNode sourceNewNode;
        while (it_edges.hasNext()) {
            com.ralrotro.jnilayout.TSDEdge edge;
            TSDEdge e = (TSDEdge) it_edges.next();
            TSEdgeLabel label;
            // Endpoints are read from the node user objects set in the loop above, so the node
            // pass must finish before any edge is added.
            sourceNewNode = (com.ralrotro.jnilayout.TSDNode) e.getSourceNode().getUserObject();
            com.ralrotro.jnilayout.TSDNode targetNewNode = (com.ralrotro.jnilayout.TSDNode) e.getTargetNode().getUserObject();
            edge = getDGraph().addEdge(sourceNewNode, targetNewNode, 0);
            oldEdgeData[m++] = e.getUserObject();
            e.setUserObject(edge);

            // Edge ends are bound only to specified connectors; unspecified ends are left for the
            // engine to choose.
            if (e.getSourceConnector().isSpecified()) {
                edge.fromConnector((com.ralrotro.jnilayout.TSConnector) e.getSourceConnector().getUserObject());
            }
            if (e.getTargetConnector().isSpecified()) {
                edge.toConnector((com.ralrotro.jnilayout.TSConnector) e.getTargetConnector().getUserObject());
            }
            // Existing bends are passed in order as the edge's path, each one appended after the
            // previous; edges with no bends get none.
            if (e.pathNodes().size() > 0) {
                TSPNode last = null;
                TSPoint pathPoint = new TSPoint();
                TSIterator paths = e.bendIterator();
                while (paths.hasNext()) {
                    com.ralrotro.graph.TSPNode n = (com.ralrotro.graph.TSPNode) paths.next();
                    pathPoint.moveTo((int) n.getCenterX(), (int) n.getCenterY());
                    last = edge.addBendAfter(last, pathPoint, true);
                }
                pathPoint.discard();
            }
            if (e.getTailorProperties() != null) {
                TSIterator properties = e.getTailorProperties().iterator();
                while (properties.hasNext()) {
                    TSProperty property = (TSProperty) properties.next();
                    onEdgeProperty(edge, property);
                }
            }
            TSIterator it_labels = e.labels().iterator();
            while (it_labels.hasNext()) {
                label = (TSEdgeLabel) it_labels.next();
                oldEdgeLabelData[l++] = label.getUserObject();
                com.ralrotro.jnilayout.TSEdgeLabel newLabel;
                if (label.getText() != null) {
                    newLabel = edge.addLabel(label.getText(), 0);
                } else {
                    newLabel = edge.addLabel("", 0);
                }
                label.setUserObject(newLabel);
                newLabel.resize((int) label.getWidth(), (int) label.getHeight(), true);
                newLabel.moveTo((int) label.getCenterX(),
                                (int) label.getCenterY(), true);
                if (label.getTailorProperties() != null) {
                    TSIterator properties = label.getTailorProperties().iterator();
                    while (properties.hasNext()) {
                        TSProperty property = (TSProperty) properties.next();
                        onEdgeLabelProperty(newLabel, property);
                    }
                }
            }
        }
        if (debugLevel > 0) {
            getDGraph().writePostScriptFile("beforelayout.ps");
        }
        // Only constraint properties are forwarded here, right before layout; layout() already
        // forwarded the other graph properties, so each property reaches onGraphProperty once.
        if (g.getTailorProperties() != null) {
            TSIterator properties = g.getTailorProperties().iterator();
            while (properties.hasNext()) {
                TSProperty property = (TSProperty) properties.next();
                if (property.getValue() instanceof TSLayoutConstraintProperty) {
                    onGraphProperty(getDGraph(), property);
                }
            }
        }
        getDGraph().layout(getLayoutStyle());
        if (debugLevel > 0) {
            getDGraph().writePostScriptFile("afterlayout.ps");
        }
        j = 0;
        k = 0;
        l = 0;
        m = 0;
        it = g.nodes().iterator();
        TSRect bounds = new TSRect();
        TSPoint pathPoint = new TSPoint();
        TSIterator it_labels;
        // Second pass: each node takes its engine bounds and gets its original user object back,
        // in the same order as the first pass.
        while (it.hasNext()) {
            TSDNode n = (TSDNode) it.next();
            com.ralrotro.jnilayout.TSDNode newN = (com.ralrotro.jnilayout.TSDNode) n.getUserObject();

            n.setUserObject(oldNodeData[j++]);

            newN.getBoundingRect(bounds, true);
            setBounds(n, bounds);
            if (n.getTailorProperties() != null) {
                TSIterator properties = n.getTailorProperties().iterator();
                while (properties.hasNext()) {
                    TSProperty property = (TSProperty) properties.next();
                    onNodePostLayoutProperty(newN, property);
                }
            }

            it_labels = n.labels().iterator();
            while (it_labels.hasNext()) {
                TSNodeLabel label = (TSNodeLabel) it_labels.next();
                com.ralrotro.jnilayout.TSNodeLabel labelnew = (com.ralrotro.jnilayout.TSNodeLabel) label.getUserObject();
                label.setUserObject(oldNodeLabelData[k++]);
                if (labelnew.repositioned()) {
                    labelnew.getBoundingRect(bounds, true);
                    setBounds(label, bounds);
                } else {
                    label.ntShiftBounds();
                }
                if (label.getTailorProperties() != null) {
                    TSIterator properties = label.getTailorProperties().iterator();
                    while (properties.hasNext()) {
                        TSProperty property = (TSProperty) properties.next();
                        onNodeLabelPostLayoutProperty(labelnew, property);
                    }
                }
            }
        }
        it_edges = g.edges().iterator();
        new TSSListIterator();
        while (it_edges.hasNext()) {
            TSDEdge e = (TSDEdge) it_edges.next();
            com.ralrotro.jnilayout.TSDEdge newE = (com.ralrotro.jnilayout.TSDEdge) e.getUserObject();

            e.setUserObject(oldEdgeData[m++]);

            TSGEdge sourceEdge;
            com.ralrotro.graph.TSPNode dummyPathNode;

            // Existing bends are reused in order for the dummy nodes the engine produced: if the
            // edge had 3 bends and the engine produced 1 dummy node, the first bend is moved and
            // the other two are discarded below; with 0 bends and 2 dummy nodes, two new path
            // nodes are appended before the target edge.
            TSIterator bends = e.bendIterator();
            TSSize size = new TSSize();
            sourceEdge = newE.sourceEdge();
            // walk the chain of dummy nodes the layout inserted for this edge's bends
            while (sourceEdge != null) {
                // The walk stops when it reaches either endpoint of the engine edge, so an edge
                // routed without dummy nodes gets no bends.
                TSGNode tempnode = (TSGNode) sourceEdge.toNode();
                if (tempnode == newE.toNode() || tempnode == newE.fromNode()) {
                    sourceEdge = null;
                } else {
                    tempnode.getCenter(pathPoint, true);
                    if (bends.hasNext()) {
                        dummyPathNode = (com.ralrotro.graph.TSPNode) bends.next();

                        dummyPathNode.setCenter(pathPoint.x(), pathPoint.y());

                    } else {
                        e.addPathNode(e.getTargetEdge(),
                                      new TSConstPoint(
                                          pathPoint.x(), pathPoint.y()));
                    }
                    // The next edge in the chain is the element at position 1 of the dummy node's
                    // out-edge list.
                    sourceEdge = (TSPEdge) ((TSSList) ( (TSNode) tempnode).outEdgeList()).objectInPosition(1);
                }
            }
            // Bends left over after the chain ends are discarded so that the path matches the
            // engine's route.
            while (bends.hasNext()) {
                dummyPathNode = (com.ralrotro.graph.TSPNode) bends.next();
                e.discard(dummyPathNode);
            }

            TSConnector localSourceConnector;
            TSConnector localTargetConnector;
            TSDNode localSourceNode;
            TSDNode localTargetNode;
            // For an unspecified source end, the default connector is used if the engine chose no
            // connector; otherwise a new unspecified connector is created and placed where the
            // engine put its connector. A specified connector is kept and only moved to the
            // engine's position.
            com.ralrotro.jnilayout.TSConnector sourceConnector = newE.fromConnector();
            if (!e.getSourceConnector().isSpecified()) {
                localSourceNode = (TSDNode) e.getSourceNode();
                if (sourceConnector == null) {
                    e.setSourceConnector(localSourceNode.getDefaultConnector());
                } else {
                    localSourceConnector = localSourceNode.addConnector();
                    localSourceConnector.setSpecified(false);

                    setConnectorPosition(
                        (com.ralrotro.jnilayout.TSDNode) newE.fromNode(), sourceConnector,
                        localSourceConnector);

                    e.setSourceConnector(localSourceConnector);
                }
            } else {
                setConnectorPosition(
                    (com.ralrotro.jnilayout.TSDNode) newE.fromNode(), sourceConnector,
                    e.getSourceConnector());
            }

            // The target end follows the same three cases as the source end.
            com.ralrotro.jnilayout.TSConnector targetConnector = newE.toConnector();
            if (! (e.getTargetConnector().isSpecified())) {
                localTargetNode = (TSDNode) e.getTargetNode();
                if (targetConnector == null) {
                    e.setTargetConnector(localTargetNode.getDefaultConnector());
                } else {
                    localTargetConnector = localTargetNode.addConnector();
                    localTargetConnector.setSpecified(false);
                    setConnectorPosition(
                        (com.ralrotro.jnilayout.TSDNode) newE.toNode(), targetConnector,
                        localTargetConnector);
                    e.setTargetConnector(localTargetConnector);
                }
            } else {
                setConnectorPosition(
                    (com.ralrotro.jnilayout.TSDNode) newE.toNode(), targetConnector,
                    e.getTargetConnector());
            }
            if (e.getTailorProperties() != null) {
                TSIterator properties = e.getTailorProperties().iterator();
                while (properties.hasNext()) {
                    TSProperty property2 = (TSProperty) properties.next();
                    onEdgePostLayoutProperty(newE, property2);
                }
            }
            com.ralrotro.jnilayout.TSEdgeLabel newLabel;
            TSEdgeLabel label;
            TSIterator it_labels2 = e.labels().iterator();
            while (it_labels2.hasNext()) {
                label = (TSEdgeLabel) it_labels2.next();
                // The engine label is read from the user object before the original user object is
                // put back over it.
                newLabel = (com.ralrotro.jnilayout.TSEdgeLabel) label.getUserObject();
                label.setUserObject(oldEdgeLabelData[l++]);
                if (newLabel.repositioned()) {
                    newLabel.getBoundingRect(bounds, true);
                    setBounds(label, bounds);
                } else {
                    label.ntShiftBounds();
                }
                if (label.getTailorProperties() != null) {
                    TSIterator properties = label.getTailorProperties().iterator();
                    while (properties.hasNext()) {
                        TSProperty property = (TSProperty) properties.next();
                        onEdgeLabelPostLayoutProperty(newLabel, property);
                    }
                }
            }
        }

        // After all edges are reassigned, every node drops connectors that are unspecified, carry
        // no edges and are not its default connector, including ones created by an earlier layout.
        // They are collected first and discarded afterward, so the connector list is not changed
        // while it is being iterated.
        TSDNode localNode;
        TSConnector connector;

        TSIterator connectors;
        TSIterator it_nodes = g.nodes().iterator();
        while (it_nodes.hasNext()) {
            localNode = (TSDNode) it_nodes.next();
            connectors = localNode.connectors().iterator();
            com.ralrotro.util.TSSList l1 = new com.ralrotro.util.TSSList();
            while (connectors.hasNext()) {
                connector = (TSConnector) connectors.next();
                if (!connector.isSpecified()
                    && connector.degree() <= 0
                    && connector != localNode.getDefaultConnector()) {
                    l1.add(connector);
                }
            }
            TSIterator connectors2 = l1.iterator();
            while (connectors2.hasNext()) {
                connector = (TSConnector)connectors2.next();
                localNode.discard(connector);
            }
        }

        pathPoint.discard();
    }

    /**
     * This method simulates the GTL server layout call in the local
     * version of the program.
     */
    public void layout(TSDGraph currentGraph) throws Exception {
        // Geometry-change notification is off while positions are rewritten, and is turned back
        // on, followed by a bounds update, only after the layout and cleanup finish.
        currentGraph.setGeometryChangeNotified(false);

        applyLayoutStyle(currentGraph.getLayoutStyle());

        // Constraint properties are skipped here because gltNodeEdgeLayout forwards them just
        // before the engine runs; random and label-only layouts never receive them.
        if (currentGraph.getTailorProperties() != null) {
            TSIterator it = currentGraph.getTailorProperties().iterator();
            while (it.hasNext()) {
                TSProperty property = (TSProperty) it.next();
                if (!(property.getValue() instanceof TSLayoutConstraintProperty)) {
                    onGraphProperty(getDGraph(), property);
                }
            }
        }

        // equals is called on the literal, so a null layout style simply falls through to the
        // other branches.
        if ("random".equals(currentGraph.getLayoutStyle())) {
            randomLayout(currentGraph);
        } else if (isOnlyLabelLayoutRequested()) {
            gltLabelLayout(currentGraph);
        } else {
            gltNodeEdgeLayout(currentGraph);
        }

        // Every graph property, constraint or not, gets the post-layout hook.
        if (currentGraph.getTailorProperties() != null) {
            TSIterator it = currentGraph.getTailorProperties().iterator();
            while (it.hasNext()) {
                TSProperty property = (TSProperty) it.next();
                onGraphPostLayoutProperty(getDGraph(), property);
            }
        }

        // Engine resources are released before the graph is marked as changed again.
        freeResources();
        currentGraph.setGeometryChangeNotified(true);
        currentGraph.updateBounds();
    }

    void randomLayout(TSDGraph g) {
        // Random layout uses no engine graph; it places nodes directly on the drawing graph.
        if (g == null) {
            return;
        }
        if (g.numberOfNodes() <= 0) {
            return;
        }
        TSIterator it = g.edges().iterator();

        while (it.hasNext()) {
            TSDEdge e = (TSDEdge) it.next();
            // All bends are dropped and unspecified ends go back to the default connector, so
            // edges become straight lines between default or specified connectors.
            e.discardAllPathNodes();
            if (!e.getSourceConnector().isSpecified()) {
                e.setSourceConnector(((TSDNode) e.getSourceNode()).getDefaultConnector());
            }
            if (!e.getTargetConnector().isSpecified()) {
                e.setTargetConnector(((TSDNode) e.getTargetNode()).getDefaultConnector());
            }
        }

        // The placement area is 1.5 times the graph's current size, with at least 100 on each
        // axis: a width of 40 gives max(100, 60) = 100, and a width of 200 gives 300.
        double boundsWidth = Math.max(100.0, 1.5 * g.getWidth());
        double boundsHeight = Math.max(100.0, 1.5 * g.getHeight());

        it = g.nodes().iterator();
        while (it.hasNext()) {
            TSDNode node = (TSDNode) it.next();
            node.setSize(node.getOriginalSize());
            // Centers use the shared generator from TSLayoutEngine; since nextDouble is in [0, 1),
            // rint gives whole-number centers from 0 up to the area size, inclusive when rounding
            // up.
            node.setCenter(Math.rint(TSLayoutEngine.generator.nextDouble() * boundsWidth),
                           Math.rint(TSLayoutEngine.generator.nextDouble() * boundsHeight));
            // Any unspecified, non-default connector is removed whatever its degree; the edge loop
            // above has already moved unspecified edge ends to the default connector.
            com.ralrotro.util.TSSList l1 = new com.ralrotro.util.TSSList();
            TSIterator connectors = node.connectors().iterator();
            while (connectors.hasNext()) {
                TSConnector connector = (TSConnector) connectors.next();
                if (!connector.isSpecified()
                    && connector != node.getDefaultConnector()) {
                    l1.add(connector);
                }
            }
            TSIterator connectors2 = l1.iterator();
            while (connectors2.hasNext()) {
                TSConnector connector = (TSConnector) connectors2.next();
                node.discard(connector);
            }
        }
    }

    void setBounds(TSSolidGeometricObject objectToBound, TSRect newBounds) {
        // an object whose size changed loses its resizability unless it is fixed-size or a label
        if ((objectToBound.getResizability() & 0x1000000) == 0
                && (((int) objectToBound.getWidth() != newBounds.width()) ||
                        ((int) objectToBound.getHeight() != newBounds.height()))
                        && (!(objectToBound instanceof TSNodeLabel)) && (!(objectToBound instanceof TSEdgeLabel))) {
            objectToBound.setResizability(0);
        }
        // The int casts mean a width of 30.6 against new bounds of width 30 counts as unchanged
        // and keeps its resizability; bounds are passed in left, bottom, right, top order.
        objectToBound.setBounds(newBounds.left(), newBounds.bottom(), newBounds.right(), newBounds.top());
    }

    void setConnectorPosition(com.ralrotro.jnilayout.TSDNode node, com.ralrotro.jnilayout.TSConnector gluConnector,
            TSConnector glConnector) {
        // Converts the engine connector's absolute position into an offset from the center of the
        // node's bounding box, as a fraction of the box size, and writes it as magnified offsets
        // with constant offsets set to zero.
        TSRect bbox = new TSRect();
        TSPoint nodeCenter = new TSPoint();
        TSPoint connectorCenter = new TSPoint();
        node.getBoundingRect(bbox, true);
        node.getCenter(nodeCenter, true);
        gluConnector.getCenter(connectorCenter, true);

        double x = (double) connectorCenter.x() - nodeCenter.x();
        double y = (double) connectorCenter.y() - nodeCenter.y();

        // The box center is also taken relative to the node center, so subtracting it below
        // measures the connector from the box center even when the two centers differ.
        double nx = (((double) bbox.left() + bbox.right()) / 2) - nodeCenter.x();
        double ny = (((double) bbox.top() + bbox.bottom()) / 2) - nodeCenter.y();

        double xo = x - nx;
        double yo = y - ny;

        // Example: box from 80 to 120 wide and 90 to 110 high, node center (100, 100), connector
        // at (120, 100): x = 20, nx = 0, so mx = 20 / 40 = 0.5 and my = 0. A zero-width or
        // zero-height box gives Infinity or NaN here, since this is double division.
        double mx = xo / bbox.width();
        double my = yo / bbox.height();

        glConnector.setConstantXOffset(0.0);
        glConnector.setConstantYOffset(0.0);
        glConnector.setMagnifiedXOffset(mx);
        glConnector.setMagnifiedYOffset(my);
        nodeCenter.discard();
        connectorCenter.discard();
    }
}
