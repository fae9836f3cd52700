package com.ralrotro.drawing;

/**
 * An object whose outline is given by a shape.
 */
public interface TSHasShape {

    TSAbstractShape getShape();

    void setShape(TSAbstractShape shape);
}
