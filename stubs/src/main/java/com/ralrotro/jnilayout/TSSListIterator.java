package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: an iterator over a list of the layout graph.
 */
public class TSSListIterator {
}
