package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a connector of a node, placed by an offset relative to the node's size (in 1/2000 of the
 * size) and a constant offset.
 */
public class TSConnector {

    final TSDNode node;

    final int magnifiedX, magnifiedY, constantX, constantY;

    TSConnector(TSDNode node, int magnifiedX, int magnifiedY, int constantX, int constantY) {
        this.node = node;
        this.magnifiedX = magnifiedX;
        this.magnifiedY = magnifiedY;
        this.constantX = constantX;
        this.constantY = constantY;
    }

    public void getCenter(TSPoint center, boolean world) {
        center.x = node.x + magnifiedX / 2000.0 * node.width + constantX;
        center.y = node.y + magnifiedY / 2000.0 * node.height + constantY;
    }
}
