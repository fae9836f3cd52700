package com.ralrotro.service.layout.jlayout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.OptionReader;
import com.ralrotro.service.TSServiceInputData;

import java.util.List;

/**
 * Tailors input data for the routing service.
 */
public class TSRoutingInputTailor extends TSGeneralOperationInputTailor {

    /**
     * Constructor. This convenience method creates a TSRoutingInputTailor for the specified
     * input data.
     *
     * @param inputData The input data to tailor.
     */
    public TSRoutingInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    /*------------------------------------------------
     *  Setting the current operation
     *------------------------------------------------*/
    
    /**
     * Sets this tailor as the one to be used for the current operation.
     */
    public void setAsCurrentOperation() {
        // This writes the same global operation key as the layout and labeling tailors. The last
        // call among them wins.
        getInputData().setOption(null, "all:all:none:operation", 1001);
    }

    /*------------------------------------------------
     *  Layout options
     *------------------------------------------------*/

    /**
     * Sets the horizontal spacing between nodes on the graph.
     * @param horizontalSpacing The horizontal spacing between nodes on the graph for routing to be used.
     */
    public void setHorizontalSpacingBetweenNodes(double horizontalSpacing) {
        // Routing spacings are stored on the graph manager under routing keys. They are
        // independent of the per-graph orthogonal spacings with the same method names.
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:horizontalSpacingBetweenNodes",
            horizontalSpacing);
    }

    /**
     * Gets the horizontal spacing between nodes on the graph.
     * @return The horizontal spacing between nodes on the graph to be used for routing.
     */
    public double getHorizontalSpacingBetweenNodes() {
        return getLayoutHelper().getDouble(getInputData(), getGraphManager(), "routing:all:graphManager:horizontalSpacingBetweenNodes");
    }

    /**
     * Sets the vertical spacing between nodes on the graph.
     * @param verticalSpacing The vertical spacing between nodes on the graph for routing to be used.
     */
    public void setVerticalSpacingBetweenNodes(double verticalSpacing) {
        // Node spacing and edge spacing, horizontal and vertical, are four separate keys. Each
        // must be set on its own.
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:verticalSpacingBetweenNodes",
            verticalSpacing);
    }

    /**
     * Gets the vertical spacing between nodes on the graph.
     * @return The vertical spacing between nodes on the graph to be used for routing.
     */
    public double getVerticalSpacingBetweenNodes() {
        return getLayoutHelper().getDouble(getInputData(), getGraphManager(), "routing:all:graphManager:verticalSpacingBetweenNodes");
    }

    /**
     * Sets the horizontal spacing between edges on the graph.
     * @param horizontalSpacing The horizontal spacing between edges on the graph.
     */
    public void setHorizontalSpacingBetweenEdges(double horizontalSpacing) {
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:horizontalSpacingBetweenEdges",
            horizontalSpacing);
    }

    /**
     * Gets the horizontal spacing between edges on the graph.
     * @return The horizontal spacing between edges on the graph.
     */
    public double getHorizontalSpacingBetweenEdges() {
        return getLayoutHelper().getDouble(getInputData(), getGraphManager(), "routing:all:graphManager:horizontalSpacingBetweenEdges");
    }

    /**
     * Sets the vertical spacing between edges on the graph.
     * @param verticalSpacing The vertical spacing between edges on the graph.
     */
    public void setVerticalSpacingBetweenEdges(double verticalSpacing) {
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:verticalSpacingBetweenEdges",
            verticalSpacing);
    }

    /**
     * Gets the vertical spacing between edges on the graph.
     * @return The vertical spacing between edges on the graph.
     */
    public double getVerticalSpacingBetweenEdges() {
        return getLayoutHelper().getDouble(getInputData(), getGraphManager(), "routing:all:graphManager:verticalSpacingBetweenEdges");
    }

    /**
     * Sets the attachment side for the source endpoint of the specified edge.
     * @param edge the edge whose source attachement side is to be set.
     * @param attachmentSide the specified edge source attachment side.
     */
    public void setSourceAttachmentSide(TSDEdge edge, int attachmentSide) {
        // The edge and node attachment-side keys are the same ones TSOrthogonalLayoutInputTailor
        // uses. A value set through either class is visible through both.
        getInputData().setOption(edge, "all:all:edge:sourceAttachmentSide",
            new Integer(attachmentSide));
    }

    /**
     * Gets the attachment side for the source endpoint of the specified edge.
     * @param edge The edge whose source attachment side is requested.
     * @return the source attachment side of the specified edge.
     */
    public int getSourceAttachmentSide(TSDEdge edge) {
        return getLayoutHelper().getInt(getInputData(), edge, "all:all:edge:sourceAttachmentSide");
    }

    /**
     * Sets the attachment side for the target endpoint of the specified edge.
     * @param edge the edge whose target attachement side is to be set.
     * @param attachmentSide the specified edge target attachment side.
     */
    public void setTargetAttachmentSide(TSDEdge edge, int attachmentSide) {
        getInputData().setOption(edge, "all:all:edge:targetAttachmentSide",
            new Integer(attachmentSide));
    }

    /**
     * Gets the attachment side for the target endpoint of the specified edge.
     * @param edge The edge whose target attachment side is requested.
     * @return The attachment side for the target endpoint of the specified edge.
     */
    public int getTargetAttachmentSide(TSDEdge edge) {
        return getLayoutHelper().getInt(getInputData(), edge, "all:all:edge:targetAttachmentSide");
    }

    /**
     * Sets the attachment side for the attachment node.
     * This option allows the user to specify the location where edges should
     * be attached on an attachment node.
     * @param node the attachment node whose attachment side is to be set.
     * @param attachmentSide the attachment node's specified attachment side.
     */
    public void setAttachmentSide(TSDNode node, int attachmentSide) {
        getInputData().setOption(node, "all:all:node:attachmentSide",
            new Integer(attachmentSide));
    }

    /**
     * Gets the attachment side for the specified attachment node.
     * @param node The node whose attachment side is requested.
     * @return The attachment side for the specified attachment node.
     */
    public int getAttachmentSide(TSDNode node) {
        return getLayoutHelper().getInt(getInputData(), node, "all:all:node:attachmentSide");
    }

    /**
     * Sets the edgeList option for the routing method.
     * This option allows the user to specify a list of the edges to be routed.
     */
    public void setEdgeList(List edgeList) {
        // Element types are not checked here. Anything in the list reaches the routing option as
        // given.
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:edgeList", edgeList);
    }

    /**
     * Gets the edgeList option of the routing method.
     * This option allows the user to specify a list of the edges to be routed.
     * @return The edgeList option of the routing method.
     */
    public List getEdgeList() {
        // Unlike the other getters, this one reads the raw value so that an absent list is
        // reported as a missing option, not returned as null.
        Object edgeListObject = getInputData().getValue(getGraphManager(), "routing:all:graphManager:edgeList");
        if (edgeListObject == null) {
            getLayoutHelper().throwMissingOption("routing:all:graphManager:edgeList");
        }
        // A value of any other type is reported as a wrong type before the cast is reached.
        if (!(edgeListObject instanceof List)) {
            OptionReader.throwWrongType("routing:all:graphManager:edgeList");
        }
        return (List)edgeListObject;
    }

    /**
     * Sets the fixedPosition option for the graph manager.
     * @param fixedPosition Whether nodes keep fixed positions.
     */
    public void setFixedPositions(boolean fixedPosition) {
        // This graph-manager key is separate from the per-node fixedPosition key. This class never
        // combines the two, so each is read on its own.
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:fixedPosition", fixedPosition);
    }

    /**
     * Gets the fixedPosition option for the graph manager.
     * @return Whether nodes keep fixed positions.
     */
    public boolean getFixedPositions() {
        return getLayoutHelper().getBoolean(getInputData(), getGraphManager(), "routing:all:graphManager:fixedPosition");
    }

    /**
     * Sets the fixedPosition option for the specified node.
     * @param node the node being set.
     * @param fixedPosition Whether the node keeps a fixed position.
     */
    public void setFixedPosition(TSDNode node, boolean fixedPosition) {
        // This is stored against the node itself, apart from the graph-manager setting of the same
        // name.
        getInputData().setOption(node, "routing:all:node:fixedPosition", fixedPosition);
    }

    /**
     * Gets the fixedPosition option for the specified node.
     * @param node The node whose data is requested.
     * @return Whether the node keeps a fixed position.
     */
    public boolean getFixedPosition(TSDNode node) {
        return getLayoutHelper().getBoolean(getInputData(), node, "routing:all:node:fixedPosition");
    }

    /**
     * Sets the fixedSize option for the nodes. If fixedSize is true, nodes
     * will have a fixed size.
     * @param fixedSize  Whether nodes are fixed in size.
     */
    public void setFixedSizes(boolean fixedSize) {
        // The plural form writes a graph-manager key. setFixedSize writes a separate per-node key
        // with the same last part.
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:fixedSize",
            fixedSize);
    }

    /**
     * Gets whether the sizes for the nodes are fixed. If fixedSize is true, nodes
     * will have a fixed size.
     * @return  Whether nodes are fixed in size.
     */
    public boolean getFixedSizes() {
        return getLayoutHelper().getBoolean(getInputData(), getGraphManager(), "routing:all:graphManager:fixedSize");
    }

    /**
     * Fixes the size for the specified node.
     * If fixedSize is true, the specified node
     * will have a fixed size.
     * @param node The node whose data is being set.
     * @param fixedSize Whether node is fixed in size.
     */
    public void setFixedSize(TSDNode node, boolean fixedSize) {
        // The per-node flag is kept apart from the graph-manager fixedSize value. Setting one
        // leaves the other unchanged.
        getInputData().setOption(node, "routing:all:node:fixedSize", fixedSize);
    }

    /**
     * Gets whether the size for the specified node is fixed.
     * If fixedSize is true, the specified node
     * will have a fixed size.
     * @param node The node whose data is requested.
     * @return Whether node is fixed in size.
     */
    public boolean getFixedSize(TSDNode node) {
        return getLayoutHelper().getBoolean(getInputData(), node, "routing:all:node:fixedSize");
    }
}
