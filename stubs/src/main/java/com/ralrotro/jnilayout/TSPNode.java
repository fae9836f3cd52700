package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a bend of an edge of the layout graph.
 */
public class TSPNode extends TSNode {
}
