package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a size of the layout graph.
 */
public class TSSize {
}
