package com.ralrotro.service.layout.jlayout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceInputData;

/**
 * Reads and writes the symmetric layout options of the wrapped input data.
 * 
 *
 */
public class TSSymmetricLayoutInputTailor extends TSGeneralLayoutInputTailor {

    /**
     * The constructor.
     * 
     * @param inputData The data to be wrapped by this input tailor.
     * @param graph The graph.
     */
    public TSSymmetricLayoutInputTailor(TSServiceInputData inputData,
            TSDGraph graph) {
        // Graph-level options are stored against the given graph rather than the wrapped data's
        // own graph.
        super(inputData, graph);
    }

    /**
     * The constructor.
     * The graph-level options such as setNodeSpacing are set on the graph
     * of this input tailor.
     * 
     * @param inputData The data to be wrapped by this input tailor.
     */
    public TSSymmetricLayoutInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    /**
     * Makes the symmetric style the current layout style.
     */
    public void setAsCurrentLayoutStyle() {
        // Style code 3 selects the symmetric layout for the wrapped input data.
        setLayoutStyle(3);
    }

    /**
     * Sets the quality of the symmetric layout.
     * 
     * @param value the symmetric quality.
     */
    public void setQuality(int value) {
        // This key must match SymmetricLayoutOptionKeys.QUALITY, which holds the same string.
        getInputData().setOption(getGraph(), "layout:symmetric:graph:quality", value);
    }

    /**
     * Gets the quality of the symmetric layout.
     * @return The symmetric quality.
     */
    public int getQuality() {
        // The value is read through the layout helper, so an unset option yields whatever default
        // the helper supplies for this key.
        return (getLayoutHelper().getInt(getInputData(), getGraph(),
                "layout:symmetric:graph:quality"));
    }

    /**
     * Sets the spacing between the nodes in the symmetric layout.
     * 
     * @param value the spacing between the nodes.
     */
    public void setNodeSpacing(double value) {
        // Stored against the tailor's graph; same string as
        // SymmetricLayoutOptionKeys.NODE_SPACING.
        getInputData().setOption(getGraph(), "layout:symmetric:graph:nodeSpacing", value);
    }

    /**
     * Gets the spacing between the nodes in the symmetric layout.
     * @return the spacing between the nodes.
     */
    public double getNodeSpacing() {
        return (getLayoutHelper().getDouble(getInputData(), getGraph(),
                "layout:symmetric:graph:nodeSpacing"));
    }

    /**
     * Sets the value with which to initialize the random number 
     * generator of the symmetric layout.
     * 
     * @param value a seed for the random number generation.
     */
    public void setRandomSeed(int value) {
        // The same seed together with the same input lets a symmetric layout run be repeated.
        getInputData().setOption(getGraph(), "layout:symmetric:graph:randomSeed", value);
    }

    /**
     * Gets the value with which to initialize the random number 
     * generator of the symmetric layout.
     * @return a seed for the random number generation.
     */
    public int getRandomSeed() {
        return (getLayoutHelper().getInt(getInputData(), getGraph(),
                "layout:symmetric:graph:randomSeed"));
    }

    /**
     * Sets the desired length of the specified edge.
     * 
     * @param edge the edge.
     * @param value the desired length of the edge.
     */
    public void setDesiredLength(TSDEdge edge, double value) {
        // Stored per edge, so each edge can carry its own desired length.
        getInputData().setOption(edge, "layout:symmetric:edge:desiredLength",
                value);
    }

    /**
     * Gets the desired length of the specified edge.
     * @param edge the edge.
     * @return the desired length of the edge.
     */
    public double getDesiredLength(TSDEdge edge) {
        return (getLayoutHelper().getDouble(getInputData(), edge,
                "layout:symmetric:edge:desiredLength"));
    }

    /**
     * Sets the constraint status for the given node.
     * 
     * @param node the node.
     * @param value true to constrain the node, false to make it unconstrained.
     */
    public void setConstrained(TSDNode node, boolean value) {
        // Stored per node under the same key that getConstrained reads.
        getInputData().setOption(node, "layout:symmetric:node:constrained", value);
    }

    /**
     * Fetches the constrained status of the given node.
     * 
     * @param node the node.
     * @return true if the node is constrained, false otherwise.
     */
    public boolean getConstrained(TSDNode node) {
        return (getLayoutHelper().getBoolean(getInputData(), node,
                "layout:symmetric:node:constrained"));
    }

}
