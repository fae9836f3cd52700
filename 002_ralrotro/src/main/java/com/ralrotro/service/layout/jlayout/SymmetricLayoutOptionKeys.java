package com.ralrotro.service.layout.jlayout;

/**
 * Option keys of the symmetric style of the layout service.
 * 
 *
 */
public class SymmetricLayoutOptionKeys {

    /**
     * Option key: The spacing between the nodes in the symmetric layout.
     */
    public static final String NODE_SPACING = "layout:symmetric:graph:nodeSpacing";

    /**
     * Option key: The seed with which to initialize
     * the random number generator of the symmetric layout.
     */
    public static final String RANDOM_SEED = "layout:symmetric:graph:randomSeed";

    /**
     * Option key: The desired length of an edge.
     */
    public static final String DESIRED_LENGTH = "layout:symmetric:edge:desiredLength";

    /**
     * Option key: Indicates whether a node is constrained.
     */
    public static final String CONSTRAINED = "layout:symmetric:node:constrained";

    /**
     * Option key: The quality of the symmetric layout.
     */
    public static final String QUALITY = "layout:symmetric:graph:quality";

}
