package com.ralrotro.layout;

import com.ralrotro.layout.data.TSGraphTopology;

import java.io.Serializable;

/**
 * The data of one layout request of the RMI layout server: the graph topology
 * with its layout style, under the ID given by the server.
 */
public class TSLayoutData implements Serializable {

    /**
     * The ID of the request.
     */
    public Integer id;

    /**
     * The layout style of the graph.
     */
    public String layoutStyle;

    /**
     * The topology of the graph; the server replaces it by the laid out topology.
     */
    public TSGraphTopology topology;
}
