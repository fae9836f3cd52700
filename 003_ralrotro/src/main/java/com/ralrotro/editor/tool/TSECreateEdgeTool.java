package com.ralrotro.editor.tool;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEHitTesting;
import com.ralrotro.editor.TSENode;
import com.ralrotro.util.LicenseManager;

import java.util.Vector;

/**
 * The tool for building edges in the editor.
 * 
 */
public class TSECreateEdgeTool extends TSEBuildEdgeTool {

    private boolean typeSpecified = false;
    int edgeType = 0;

    /**
     * Constructor.
     */
    public TSECreateEdgeTool() {
        super();
        // check that the feature is available
        LicenseManager.checkFeature(LicenseManager.editAddFeature);
        typeSpecified = false;
    }

    /**
     * Constructor.
     * 
     * @param newType
     *            The type of edge this tool is to build.
     */
    public TSECreateEdgeTool(int newType) {
        this();
        typeSpecified = true;
        // setType ignores 0, but typeSpecified is already true, so new TSECreateEdgeTool(0) still
        // uses the typed overload with type 0.
        setType(newType);
    }

    /**
     * See
     * {@link com.ralrotro.editor.tool.TSEBuildEdgeTool#possibleSourceAt(TSConstPoint)}
     * . Can build an edge only from nodes or node connectors.
     */
    @Override
    public boolean possibleSourceAt(TSConstPoint p) {

        // Cleared on every call made while no edge is being built. A connector hit wins, and its
        // owner becomes the source node.
        if (!isBuildingEdge) {
            sourceNode = null;
            sourceConnector = null;

            TSEHitTesting hitTesting = getHitTesting();
            sourceConnector =
                hitTesting.getConnectorAt(p, getGraph(), getGraphWindow()
                    .isNestedGraphEditingEnabled());

            if (sourceConnector == null) {
                sourceNode =
                    hitTesting.getNodeAt(p, getGraph(), getGraphWindow()
                        .isNestedGraphEditingEnabled());
            } else {
                sourceNode = (TSENode)sourceConnector.getOwner();
            }
        }

        return !isBuildingEdge && sourceNode != null;
    }

    /**
     * See
     * {@link com.ralrotro.editor.tool.TSEBuildEdgeTool#initBuildEdge()}.
     */
    @Override
    protected void initBuildEdge() {
        edgeUI =
            getGraphWindow().getCurrentEdgeUI();
        // The larger arrow dimension, for example 8 from height 8 and width 5.
        arrowSize = Math.max(edgeUI.getArrowHeight(), edgeUI.getArrowWidth());
        pointList = new Vector();
        addDirtyRegion(sourceNode);
        if (sourceConnector != null) {
            sourcePoint = sourceConnector.getCenter();
        } else {
            sourcePoint = sourceNode.getCenter();
        }
    }

    /**
     * See
     * {@link com.ralrotro.editor.tool.TSEBuildEdgeTool#connectEdge()}.
     */
    @Override
    public void connectEdge() {
        setDirtyRegion(null);
        TSDEdge newEdge = null;

        // Refuses only a bend-less self-loop that starts from a plain node.
        if (((sourceNode != targetNode)) || !pointList.isEmpty()
                || (sourceConnector != null)) {

            TSEGraph ownerGraph = null;
            if (sourceNode.getOwnerGraph() == targetNode.getOwnerGraph()) {
                ownerGraph = (TSEGraph)sourceNode.getOwnerGraph();
            } else {
                // Edges between different owner graphs go into the intergraph.
                ownerGraph = (TSEGraph) getGraphWindow().getGraphManager().intergraph();
            }

            // The context is switched only around edge creation, so listeners see
            // getEventContext().
            int context = getEventManager().getContext();
            getEventManager().setContext(getEventContext());
            if (typeSpecified) {
                newEdge =
                    getGraphWindow().addEdge(edgeType, sourceNode,
                                         targetNode, pointList, null,
                                         ownerGraph);
            } else {
                newEdge =
                    getGraphWindow().addEdge(sourceNode, targetNode,
                                   pointList, null, ownerGraph);
            }

            // Connectors are attached after creation, inside the switched context.
            if (sourceConnector != null) {
                newEdge.setSourceConnector(sourceConnector);
            }

            if (targetConnector != null) {
                newEdge.setTargetConnector(targetConnector);
            }

            getEventManager().setContext(context);

            getGraphWindow().drawGraph();
            getGraphWindow().fastRepaint();

        }

        // State is cleared even when no edge was created.
        pointList = null;
        sourceNode = null;
        sourceConnector = null;
        targetNode = null;
        targetConnector = null;
        isBuildingEdge = false;
    }

    /**
     * See {@link com.ralrotro.editor.tool.TSEBuildEdgeTool#setCursors()}.
     * Sets the default and action cursor to the create edge cursor.
     */
    @Override
    public void setCursors() {
        setDefaultCursor(TSECursorManager.getCursor("CreateEdge.32x32", 1));
        setActionCursor(TSECursorManager.getCursor("CreateEdge.32x32", 1));
    }

    /**
     * Return the default edge type for edges that will be created with this
     * tool.
     * 
     * @return The currently set edge type.
     */
    public int getType() {
        return edgeType;
    }

    /**
     * Set the edge type for new edges that will be created with this tool.
     * 
     * @param type
     *            The edge type to set.
     */
    public void setType(int type) {

        // Zero is ignored, so a set type cannot be cleared.
        if (type != 0) {
            typeSpecified = true;
            edgeType = type;
        }
    }

    /**
     * Return the event context used while creating edges.
     * 
     * @return
     *            The event context for creating edges.
     */
    public int getEventContext() {
        return 2;
    }

}
