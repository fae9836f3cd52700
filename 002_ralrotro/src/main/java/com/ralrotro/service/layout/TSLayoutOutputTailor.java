package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceOutputData;

import java.util.List;

/**
 * Sets and gets layout results in the service output data.
 */
public class TSLayoutOutputTailor extends TSBaseLayoutOutputTailor {

    public TSLayoutOutputTailor(TSServiceOutputData outputData) {
        super(outputData);
    }



    /**
     * Sets the bottom graph margin.
     * 
     * @param graph
     *            The graph.
     * @param margin
     *            The specified margin.
     */
    public void setBottomGraphMargin(TSDGraph graph, double margin) {
        // Every accessor here uses a fixed "scope:scope:kind:name" key. A setter and its getter
        // must use the same string, or the value is stored under one key and read back under
        // another.
        getOutputData().setValue(graph, "all:all:graph:bottomMargin", margin);
    }




    /**
     * Gets the bottom graph margin.
     * 
     * @param graph
     *            The graph.
     * @return The bottom graph margin.
     */

    public double getBottomGraphMargin(TSDGraph graph) {
        // The value comes back through getValueAsDouble, so what it returns when no margin was set
        // is up to the output data.
        return getOutputData().getValueAsDouble(graph, "all:all:graph:bottomMargin");
    }




    /**
     * Sets the top graph margin.
     * 
     * @param graph
     *            The graph.
     * @param margin
     *            The specified margin.
     */
    public void setTopGraphMargin(TSDGraph graph, double margin) {
        getOutputData().setValue(graph, "all:all:graph:topMargin", margin);
    }




    /**
     * Gets the top graph margin.
     * 
     * @param graph
     *            The graph.
     * @return The top graph margin.
     */

    public double getTopGraphMargin(TSDGraph graph) {
        return getOutputData().getValueAsDouble(graph, "all:all:graph:topMargin");
    }




    /**
     * Sets the left graph margin.
     * 
     * @param graph
     *            The graph.
     * @param margin
     *            The specified margin.
     */
    public void setLeftGraphMargin(TSDGraph graph, double margin) {
        getOutputData().setValue(graph, "all:all:graph:leftMargin", margin);
    }




    /**
     * Gets the left graph margin.
     * 
     * @param graph
     *            The graph.
     * @return The left graph margin.
     */

    public double getLeftGraphMargin(TSDGraph graph) {
        return getOutputData().getValueAsDouble(graph, "all:all:graph:leftMargin");
    }




    /**
     * Sets the right graph margin.
     * 
     * @param graph
     *            The graph.
     * @param margin
     *            The specified margin.
     */
    public void setRightGraphMargin(TSDGraph graph, double margin) {
        getOutputData().setValue(graph, "all:all:graph:rightMargin", margin);
    }




    /**
     * Gets the right graph margin.
     * 
     * @param graph
     *            The graph.
     * @return The right graph margin.
     */
    public double getRightGraphMargin(TSDGraph graph) {
        return getOutputData().getValueAsDouble(graph, "all:all:graph:rightMargin");
    }




    /**
     * Sets the center of the specified node.
     * 
     * @param node
     *            The specified node.
     * @param center
     *            The specified center.
     */
    public void setCenter(TSDNode node, TSConstPoint center) {
        getOutputData().setValue(node, "all:all:node:center", center);
    }




    /**
     * Gets the center of the specified node.
     * 
     * @param node
     *            The specified node.
     * @return The center.
     */
    public TSConstPoint getCenter(TSDNode node) {
        // The cast relies on setCenter having stored a TSConstPoint under this key. If something
        // else stored another type here, the cast throws ClassCastException.
        return (TSConstPoint)getOutputData().getValue(node, "all:all:node:center");
    }




    /**
     * Sets the size of the specified node.
     * 
     * @param node
     *            The specified node.
     * @param size
     *            The specified size.
     */
    public void setSize(TSDNode node, TSConstSize size) {
        getOutputData().setValue(node, "all:all:node:size", size);

    }




    /**
     * Gets the size of the specified node.
     * 
     * @param node
     *            The specified node.
     * @return The size.
     */
    public TSConstSize getSize(TSDNode node) {
        // The cast relies on setSize having stored a TSConstSize under this key.
        return (TSConstSize)getOutputData().getValue(node, "all:all:node:size");
    }




    /**
     * Sets the center of the specified connector.
     * 
     * @param connector
     *            The specified connector.
     * @param center
     *            The specified center.
     */
    public void setCenter(TSConnector connector, TSConstPoint center) {
        getOutputData().setValue(connector, "all:all:connector:center", center);
    }




    /**
     * Gets the center of the specified connector.
     * 
     * @param connector
     *            The specified connector.
     * @return The center.
     */
    public TSConstPoint getCenter(TSConnector connector) {
        return (TSConstPoint)getOutputData().getValue(connector, "all:all:connector:center");
    }




    /**
     * Sets the source clipping point of the specified edge.
     * 
     * @param edge
     *            The specified edge.
     * @param clippingPoint
     *            The specified clipping point.
     */
    public void setSourceClippingPoint(TSDEdge edge, TSConstPoint clippingPoint) {
        getOutputData().setValue(edge, "all:all:edge:sourceClippingPoint", clippingPoint);
    }




    /**
     * Gets the source clipping point of the specified edge.
     * 
     * @param edge
     *            The specified edge.
     * @return The source clipping point.
     */
    public TSConstPoint getSourceClippingPoint(TSDEdge edge) {
        return (TSConstPoint)getOutputData().getValue(edge, "all:all:edge:sourceClippingPoint");
    }




    /**
     * Sets the target clipping point of the specified edge.
     * 
     * @param edge
     *            The specified edge.
     * @param clippingPoint
     *            The specified clipping point.
     */
    public void setTargetClippingPoint(TSDEdge edge, TSConstPoint clippingPoint) {
        getOutputData().setValue(edge, "all:all:edge:targetClippingPoint", clippingPoint);
    }




    /**
     * Gets the target clipping point of the specified edge.
     * 
     * @param edge
     *            The specified edge
     * @return The target clipping point.
     */
    public TSConstPoint getTargetClippingPoint(TSDEdge edge) {
        return (TSConstPoint)getOutputData().getValue(edge, "all:all:edge:targetClippingPoint");
    }




    /**
     * Sets the bend points of the specified edge.
     * 
     * @param edge
     *            The specified edge.
     * @param bendPoints
     *            The specified bend points.
     */
    public void setBendPoints(TSDEdge edge, List bendPoints) {
        // The list is passed straight to the output data, and this method makes no copy of it.
        getOutputData().setValue(edge, "all:all:edge:bendList", bendPoints);
    }




    /**
     * Gets the bend points of the specified edge.
     * 
     * @param edge
     *            The specified edge.
     * @return The bend points.
     */
    public List getBendPoints(TSDEdge edge) {
        // Returns whatever list was stored; callers should not assume it is a separate copy.
        return (List)getOutputData().getValue(edge, "all:all:edge:bendList");
    }




    /**
     * Sets the center of the specified label.
     * 
     * @param label
     *            The specified label.
     * @param center
     *            The specified center.
     */
    public void setCenter(TSLabel label, TSConstPoint center) {
        getOutputData().setValue(label, "all:all:label:center", center);
    }




    /**
     * Gets the center of the specified label.
     * 
     * @param label
     *            The specified label.
     * @return The center.
     */
    public TSConstPoint getCenter(TSLabel label) {
        return (TSConstPoint)getOutputData().getValue(label, "all:all:label:center");
    }




    /**
     * Sets whether or not the constraint has been fulfilled.
     * 
     * @param constraint
     *            The constraint whose fulfilled status you want to set.
     * @param isFulfilled
     *            Whether or not the constraint is fulfilled.
     */
    public void setFulfilled(TSConstraint constraint, boolean isFulfilled) {
        // The "layout" prefix, unlike the "all" prefix of the geometry keys, limits this value to
        // the layout service.
        getOutputData().setValue(constraint, "layout:all:constraint:fulfilled", isFulfilled);
    }




    /**
     * Gets whether or not the constraint has been fulfilled.
     * 
     * @param constraint
     *            The constraint whose fulfilled status you want to get.
     * @return <code>true</code> if the constraint is fulfilled, <code>false</code> otherwise.
     */
    public boolean getFulfilled(TSConstraint constraint) {
        return getOutputData().getValueAsBoolean(constraint, "layout:all:constraint:fulfilled");
    }
}
