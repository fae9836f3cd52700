package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;

/**
 * A geometric object with an area: a rectangle given by its center and size.
 */
public interface TSSolidGeometricObject extends TSGeometricObject {

    TSConstPoint getCenter();

    double getLeft();

    double getRight();

    double getTop();

    double getBottom();

    double getLocalLeft();

    double getLocalRight();

    double getLocalTop();

    double getLocalBottom();

    TSConstSize getLocalSize();

    boolean isOwned();

    void setLocalBounds(TSConstRect rect);

    /**
     * Arguments go left, bottom, right, top, the order the TSConstRect constructor takes elsewhere
     * in this package.
     */
    void setLocalBounds(double left, double bottom, double right, double top);

    void setLocalSize(TSConstSize size);

    void setLocalSize(double width, double height);

    void setVisible(boolean visible);
}
