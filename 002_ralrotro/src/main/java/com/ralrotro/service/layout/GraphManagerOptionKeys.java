package com.ralrotro.service.layout;

/**
 * This class defines option keys that apply to graph manager options.
 */
public class GraphManagerOptionKeys {
    
    /**
     * Option key for setting the entire graph manager.
     */
    public static final String graphManagerOption = "all:all:none:graphManager";
    
    /**
     * Option key for setting the constraint manager property of a graph manager.
     */
    public static final String constraintManager = "all:all:graphManager:constraintManager";
    
    /**
     * Option key for specifying incremental layout.
     */
    public static final String incrementalLayout = "layout:all:graphManager:incrementalLayout";
    
    /**
     * Option key for the horizontal spacing between intergraph edges.
     */
    public static final String horizontalIntergraphSpacing = "layout:all:graphManager:horizontalSpacingBetweenIntergraphEdges";
    
    /**
     * Option key for the vertical spacing between intergraph edges.
     */
    public static final String verticalIntergraphSpacing = "layout:all:graphManager:verticalSpacingBetweenIntergraphEdges";
    
    /**
     * Option key for specifying the operation to perform.
     */
    public static final String operation = "all:all:none:operation";
    
    /** 
     * Option key for whether a constraint is fulfilled. 
     */
    public static final String constraintFulfilled = "layout:all:constraint:fulfilled";
    
}
