package com.ralrotro.editor.service.layout;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * Keeps the options that only the editor uses for a graph in the layout
 * input data: how the aspect ratios of orthogonal layout and of the
 * disconnected components are chosen. Before a layout, an automatic ratio is
 * replaced by that of the graph window.
 */
public class TSEInteractiveLayoutInputTailor
{
    /**
     * The aspect ratio is not used.
     */
    public static final int DISABLED = 0;

    /**
     * The aspect ratio follows the graph window.
     */
    public static final int AUTOMATIC = 1;

    /**
     * The aspect ratio is the one the user entered.
     */
    public static final int CUSTOM = 2;

    static final String ORTHOGONAL_ASPECT_RATIO = "interactive:orthogonal:graph:aspectRatioMode";

    static final String DISCONNECTED_ASPECT_RATIO = "interactive:all:graph:componentAspectRatioMode";

    TSServiceInputData inputData;

    TSDGraph graph;

    /**
     * Tailors the given input data for the given graph.
     */
    public TSEInteractiveLayoutInputTailor(TSServiceInputData inputData, TSDGraph graph)
    {
        // The tailor keeps no options of its own; every call reads or writes the given input data,
        // for this graph only.
        this.inputData = inputData;
        this.graph = graph;
    }

    public boolean isOrthogonalAspectRatioSet()
    {
        // Tells an unset option from a stored one, which the getter cannot do, since it returns
        // DISABLED for both.
        return inputData.getValue(graph, ORTHOGONAL_ASPECT_RATIO) != null;
    }

    /**
     * Returns DISABLED, AUTOMATIC or CUSTOM; DISABLED when not set.
     */
    public int getOrthogonalAspectRatio()
    {
        return inputData.getValueAsInteger(graph, ORTHOGONAL_ASPECT_RATIO);
    }

    public void setOrthogonalAspectRatioAsAutomatic()
    {
        // The mode is set on this graph, not globally, so other graphs sharing the input data keep
        // their own mode.
        inputData.setOption(graph, ORTHOGONAL_ASPECT_RATIO, AUTOMATIC);
    }

    public void setOrthogonalAspectRatioAsCustom()
    {
        inputData.setOption(graph, ORTHOGONAL_ASPECT_RATIO, CUSTOM);
    }

    public void setOrthogonalAspectRatioAsDisabled()
    {
        inputData.setOption(graph, ORTHOGONAL_ASPECT_RATIO, DISABLED);
    }

    public boolean isDisconnectedAspectRatioSet()
    {
        // As for the orthogonal mode, this is true only when a value is stored for this graph.
        return inputData.getValue(graph, DISCONNECTED_ASPECT_RATIO) != null;
    }

    /**
     * Returns AUTOMATIC or CUSTOM; DISABLED when not set.
     */
    public int getDisconnectedAspectRatio()
    {
        return inputData.getValueAsInteger(graph, DISCONNECTED_ASPECT_RATIO);
    }

    public void setDisconnectedAspectRatioAsAutomatic()
    {
        inputData.setOption(graph, DISCONNECTED_ASPECT_RATIO, AUTOMATIC);
    }

    public void setDisconnectedAspectRatioAsCustom()
    {
        inputData.setOption(graph, DISCONNECTED_ASPECT_RATIO, CUSTOM);
    }
}
