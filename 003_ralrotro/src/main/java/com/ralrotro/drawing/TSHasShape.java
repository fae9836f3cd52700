package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSShape;

/**
 * An object whose outline is given by a shape.
 */
public interface TSHasShape {

    /**
     * The shape that gives this object's outline.
     */
    TSShape getShape();

    void setShape(TSShape shape);
}
