package com.ralrotro.layout.data;

/**
 * The topology of a node shape: its type (1 oval, 2 polygon) and the vertices
 * of a polygon.
 */
public interface TSShapeTopology {

    /**
     * 1 is an oval and 2 is a polygon; only a polygon has vertices.
     */
    int getType();

    int getVertexCount();

    double getVertexX(int index);

    double getVertexY(int index);
}
