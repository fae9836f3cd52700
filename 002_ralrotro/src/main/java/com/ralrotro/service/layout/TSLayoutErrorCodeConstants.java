package com.ralrotro.service.layout;

import com.ralrotro.service.TSServiceErrorCodeConstants;

/**
 * Defines constants for error codes used by Layout.
 */
public class TSLayoutErrorCodeConstants extends TSServiceErrorCodeConstants {

    /**
     * Layout has no graph manager.
     */
    public static final int NO_GRAPH_MANAGER = 26;

    /**
     * Layout has no routing edge list.
     */
    public static final int NO_ROUTING_EDGE_LIST = 27;

}
