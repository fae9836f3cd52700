package com.ralrotro.service.layout.jlayout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceInputData;

/**
 * Tailors input data for orthogonal layout style.
 *
 */
public class TSOrthogonalLayoutInputTailor extends TSGeneralLayoutInputTailor {

    /**
     * Constructor. This convenience method creates a TSOrthogonalLayoutInputTailor for
     * the given graph from the specified input data.
     * @param inputData The input data to tailor.
     * @param graph The graph.
     */
    public TSOrthogonalLayoutInputTailor(TSServiceInputData inputData, TSDGraph graph) {
        // This constructor ties the tailor to a graph. Graph-level options below are then keyed on
        // that graph.
        super(inputData, graph);
    }

    /**
     * Constructor. This convenience method creates a TSOrthogonalLayoutInputTailor
     * from the specified input data.
     * @param inputData The input data to tailor.
     */
    public TSOrthogonalLayoutInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    /*------------------------------------------------
     *  Setting the current layout style
     *------------------------------------------------*/
    
    /**
     * Sets this tailor as the one to be used for the current layout style.
     */
    public void setAsCurrentLayoutStyle() {
        // The style is selected through the inherited setLayoutStyle rather than by a direct
        // option write.
        setLayoutStyle(2);
    }

    /*------------------------------------------------
     *  Layout options
     *------------------------------------------------*/

    /**
     * Sets the horizontal spacing between nodes on the graph.
     * @param horizontalSpacing The horizontal spacing between nodes on the graph.
     */
    public void setHorizontalSpacingBetweenNodes(double horizontalSpacing) {
        // Node spacing and edge spacing, horizontal and vertical, are four separate per-graph
        // keys. Changing one leaves the other three as they were.
        getInputData().setOption(getGraph(), "layout:orthogonal:graph:horizontalSpacingBetweenNodes",
            horizontalSpacing);
    }

    /**
     * Gets the horizontal spacing between nodes on the graph.
     * @return The horizontal spacing between nodes on the graph.
     */
    public double getHorizontalSpacingBetweenNodes() {
        return getLayoutHelper().getDouble(getInputData(), getGraph(), "layout:orthogonal:graph:horizontalSpacingBetweenNodes");
    }

    /**
     * Sets the vertical spacing between nodes on the graph.
     * @param verticalSpacing The vertical spacing between nodes on the graph.
     */
    public void setVerticalSpacingBetweenNodes(double verticalSpacing) {
        // These orthogonal keys live under the graph, while TSRoutingInputTailor keeps its
        // spacings under the graph manager. Methods with the same name in the two classes do not
        // share values.
        getInputData().setOption(getGraph(), "layout:orthogonal:graph:verticalSpacingBetweenNodes",
            verticalSpacing);
    }

    /**
     * Gets the vertical spacing between nodes on the graph.
     * @return The vertical spacing between nodes on the graph.
     */
    public double getVerticalSpacingBetweenNodes() {
        return getLayoutHelper().getDouble(getInputData(), getGraph(), "layout:orthogonal:graph:verticalSpacingBetweenNodes");
    }

    /**
     * Sets the horizontal spacing between edges on the graph.
     * @param horizontalSpacing The horizontal spacing between edges on the graph.
     */
    public void setHorizontalSpacingBetweenEdges(double horizontalSpacing) {
        getInputData().setOption(getGraph(), "layout:orthogonal:graph:horizontalSpacingBetweenEdges",
            horizontalSpacing);
    }

    /**
     * Gets the horizontal spacing between edges on the graph.
     * @return The horizontal spacing between edges on the graph.
     */
    public double getHorizontalSpacingBetweenEdges() {
        return getLayoutHelper().getDouble(getInputData(), getGraph(), "layout:orthogonal:graph:horizontalSpacingBetweenEdges");
    }

    /**
     * Sets the vertical spacing between edges on the graph.
     * @param verticalSpacing The vertical spacing between edges on the graph.
     */
    public void setVerticalSpacingBetweenEdges(double verticalSpacing) {
        getInputData().setOption(getGraph(), "layout:orthogonal:graph:verticalSpacingBetweenEdges",
            verticalSpacing);
    }

    /**
     * Gets the vertical spacing between edges on the graph.
     * @return The vertical spacing between edges on the graph.
     */
    public double getVerticalSpacingBetweenEdges() {
        return getLayoutHelper().getDouble(getInputData(), getGraph(), "layout:orthogonal:graph:verticalSpacingBetweenEdges");
    }

    /**
     * Sets the drawing quality for orthogonal layout style.
     * @param quality The drawing quality.
     */
    public void setQuality(int quality) {
        // The quality value is stored unchecked, so any range rule is applied by the reader.
        getInputData().setOption(getGraph(), "layout:orthogonal:graph:quality", quality);
    }

    /**
     * Gets the drawing quality for orthogonal layout style.
     * @return The drawing quality.
     */
    public int getQuality() {
        return getLayoutHelper().getInt(getInputData(), getGraph(), "layout:orthogonal:graph:quality");
    }

    /**
     * Sets the keepNodeSizes option for the layout method.
     * @param keepNodeSizes Whether the keepNodeSizes option for the layout method is to be set.
     */
    public void setKeepNodeSizes(boolean keepNodeSizes) {
        getInputData().setOption(getGraph(), "layout:orthogonal:graph:keepNodeSizes",
            keepNodeSizes);
    }

    /**
     * Gets whether the keepNodeSizes option for the layout method is set.
     * @return Whether the keepNodeSizes option for the layout method is set.
     */
    public boolean getKeepNodeSizes() {
        return getLayoutHelper().getBoolean(getInputData(), getGraph(), "layout:orthogonal:graph:keepNodeSizes");
    }

    /**
     * Sets the aspect ratio for the drawing with orthogonal layout style.
     * @param aspectRatio  A width to height ratio for the drawing.
     */
    public void setAspectRatio(double aspectRatio) {
        // The ratio is width divided by height. For example, 1.5 asks for 300 units of width per
        // 200 of height. Zero or negative values are not rejected here.
        getInputData().setOption(getGraph(), "layout:orthogonal:graph:aspectRatio", aspectRatio);
    }

    /**
     * Gets the aspect ratio for the drawing with orthogonal layout style.
     * @return A width to height ratio for the drawing.
     */
    public double getAspectRatio() {
        return getLayoutHelper().getDouble(getInputData(), getGraph(), "layout:orthogonal:graph:aspectRatio");
    }

    /**
     * Sets whether strict incremental layout is used.
     * @param strictIncremental Whether to use strict incremental layout.
     */
    public void setStrictIncremental(boolean strictIncremental) {
        // Strict incremental is a per-graph key. It is separate from the graph-manager
        // incrementalLayout flag in TSLayoutInputTailor.
        getInputData().setOption(getGraph(), "layout:orthogonal:graph:strictIncremental",
            strictIncremental);
    }

    /**
     * Gets whether strict incremental layout is used.
     * For more information, refer to the method {@link #setStrictIncremental(boolean)  setStrictIncremental(boolean)}.
     * @return Whether strict incremental layout is used.
     */
    public boolean getStrictIncremental() {
        return getLayoutHelper().getBoolean(getInputData(), getGraph(), "layout:orthogonal:graph:strictIncremental");
    }

    /**
     * Sets whether to use the comb style in label placement.
     * @param  useCombLabeling Whether to use comb labeling for orthogonal layout style.
     */
    public void setUseCombLabeling(boolean useCombLabeling) {
        getInputData().setOption(getGraph(), "layout:orthogonal:graph:useCombLabeling",
            useCombLabeling);
    }

    /**
     * Gets whether to use comb labeling for orthogonal layout style.
     * For a more detailed description, refer to the method {@link #setUseCombLabeling(boolean)}.
     * @return Whether to use comb labeling for orthogonal layout style.
     */
    public boolean getUseCombLabeling() {
        return getLayoutHelper().getBoolean(getInputData(), getGraph(), "layout:orthogonal:graph:useCombLabeling");
    }

    /**
     * Sets the attachment side for the source endpoint of the specified
     * edge.
     * @param edge the edge whose source attachement side is to be set.
     * @param attachmentSide the specified edge source attachment side.
     */
    public void setSourceAttachmentSide(TSDEdge edge, int attachmentSide) {
        // The attachment-side keys are shared with TSRoutingInputTailor. A side set here for an
        // edge is the same value the routing tailor reads for that edge.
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
        // Source and target sides are separate keys on the same edge. Setting one leaves the other
        // unchanged.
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
        // The node attachment side is keyed on the node, apart from the sides stored on its edges.
        getInputData().setOption(node, "all:all:node:attachmentSide",
            new Integer(attachmentSide));
    }

    /**
     * Gets the attachment side for the specified attachment node.
     * @param node The node whose attachment side is requested.
     * @return The attachment side for the specified attachment node.
     */
    public int getAttachmentSide(TSDNode node) {
        // This reads back the shared node key, so it returns a value written by either tailor.
        return getLayoutHelper().getInt(getInputData(), node, "all:all:node:attachmentSide");
    }
}
