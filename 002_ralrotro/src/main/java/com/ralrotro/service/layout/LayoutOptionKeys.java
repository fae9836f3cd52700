package com.ralrotro.service.layout;

/**
 * This class defines layout service-specific option keys.
 */
public class LayoutOptionKeys{
    
    /**
     * Option key for layout style.
     */
    public static final String layoutStyle = "layout:all:graph:layoutStyle";
    
    /**
     * Option key for whether connector can be moved.
     */
    public static final String connectorMovable = "all:all:connector:movable";
    
    /**
     * Option key for whether the labeling should be performed.
     */
    public static final String performLabeling = "all:all:graphManager:performLabeling";
    
    /**
     * Option key for the bottom margin.
     */
    public static final String bottomMargin = "all:all:graph:bottomMargin";
    
    /**
     * Option key for the top margin.
     */
    public static final String topMargin = "all:all:graph:topMargin";
    
    /**
     * Option key for the left margin.
     */
    public static final String leftMargin = "all:all:graph:leftMargin";
    
    /**
     * Option key for the right margin.
     */
    public static final String rightMargin = "all:all:graph:rightMargin";
    
    /**
     * Option key for node center.
     */
    public static final String nodeCenter = "all:all:node:center";
    
    /**
     * Option key for node size.
     */
    public static final String nodeSize = "all:all:node:size";
    
    /**
     * Option key for connector center.
     */
    public static final String connectorCenter = "all:all:connector:center";
    
    /**
     * Option key for the edge source clipping point.
     */
    public static final String sourceClippingPoint = "all:all:edge:sourceClippingPoint";
    
    /**
     * Option key for the edge target clipping point.
     */
    public static final String targetClippingPoint = "all:all:edge:targetClippingPoint";
    
    /**
     * Option key for edge bend list.
     */
    public static final String bendList = "all:all:edge:bendList";
    
    /**
     * Option key for label center.
     */
    public static final String labelCenter = "all:all:label:center";
    
}
