package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;

/**
 * A label of an object with a rectangular area, a node or a connector. Its
 * center is the center of the owner moved by a proportional offset (a
 * fraction of the owner's width and height) and by a constant offset.
 */
public abstract class TSRectangularObjectLabel extends TSLabel {

    protected TSRectangularObjectLabel() {
    }

    protected void initGraphObject() {
        super.initGraphObject();
        proportionalOffsetX = 0;
        proportionalOffsetY = 0;
        constantOffsetX = 0;
        constantOffsetY = 0;
    }

    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        if (source instanceof TSRectangularObjectLabel) {
            TSRectangularObjectLabel label = (TSRectangularObjectLabel) source;
            // Goes through setLocalOffset, so an override of it also applies to copies.
            setLocalOffset(label.proportionalOffsetX, label.proportionalOffsetY,
                    label.constantOffsetX, label.constantOffsetY);
        }
    }

    /**
     * Returns the owner as a solid object, or <code>null</code>.
     */
    TSGNode getOwnerNode() {
        return (getOwner() instanceof TSGNode) ? (TSGNode) getOwner() : null;
    }

    public TSConstPoint getLocalAttachmentPoint() {
        TSGNode owner = getOwnerNode();
        // Without an owner the label is attached at the local origin.
        return (owner == null) ? new TSConstPoint(0, 0) : new TSConstPoint(owner.getLocalCenterX(), owner.getLocalCenterY());
    }

    public TSConstPoint getLocalCenter() {
        TSGNode owner = getOwnerNode();
        if (owner == null) {
            // Without an owner the constant offset is the center itself.
            return new TSConstPoint(constantOffsetX, constantOffsetY);
        }
        // Example: owner center (100, 50), size 40 by 20, proportional offset (0.5, -0.5) and
        // constant offset (5, 0) give the center (125, 40).
        return new TSConstPoint(
                owner.getLocalCenterX() + proportionalOffsetX * owner.getLocalWidth() + constantOffsetX,
                owner.getLocalCenterY() + proportionalOffsetY * owner.getLocalHeight() + constantOffsetY);
    }

    /**
     * Moves the label by changing its constant offset; the proportional
     * offset is kept.
     */
    public void setLocalCenter(double x, double y) {
        TSGNode owner = getOwnerNode();
        if (owner == null) {
            constantOffsetX = x;
            constantOffsetY = y;
        } else {
            // This solves the getLocalCenter formula for the constant offset, so getLocalCenter
            // then returns (x, y).
            constantOffsetX = x - owner.getLocalCenterX() - proportionalOffsetX * owner.getLocalWidth();
            constantOffsetY = y - owner.getLocalCenterY() - proportionalOffsetY * owner.getLocalHeight();
        }
    }

    /**
     * Sets the proportional and the constant offset of the label.
     */
    public void setLocalOffset(double proportionalX, double proportionalY, double constantX, double constantY) {
        proportionalOffsetX = proportionalX;
        proportionalOffsetY = proportionalY;
        constantOffsetX = constantX;
        constantOffsetY = constantY;
    }

    /**
     * Places the label outside its owner on the given side ("north",
     * "south", "east", "west", their combinations such as "northeast", or
     * "center"), with the given distance between the owner and the label.
     */
    public void setOffset(String direction, double distance) {
        // A null direction becomes empty, which matches no side and centers the label.
        String side = (direction == null) ? "" : direction.toLowerCase();
        int dx = 0;
        int dy = 0;
        // The prefix and suffix tests let "northeast" set both axes. "top", "bottom", "right" and
        // "left" match only as whole words.
        if (side.startsWith("north") || side.equals("top")) {
            dy = 1;
        } else if (side.startsWith("south") || side.equals("bottom")) {
            dy = -1;
        }
        if (side.endsWith("east") || side.equals("right")) {
            dx = 1;
        } else if (side.endsWith("west") || side.equals("left")) {
            dx = -1;
        }
        // Example: "east" with distance 10 and a label 30 wide gives proportional 0.5 and constant
        // 25, so the label's left edge lies 10 beyond the owner's right edge.
        setLocalOffset(dx * 0.5, dy * 0.5,
                dx * (distance + getLocalWidth() / 2), dy * (distance + getLocalHeight() / 2));
    }

    public double getProportionalOffsetX() {
        return proportionalOffsetX;
    }

    public double getProportionalOffsetY() {
        return proportionalOffsetY;
    }

    public TSConstPoint getProportionalOffset() {
        return new TSConstPoint(proportionalOffsetX, proportionalOffsetY);
    }

    public double getConstantOffsetX() {
        return constantOffsetX;
    }

    public double getConstantOffsetY() {
        return constantOffsetY;
    }

    public TSConstSize getConstantOffset() {
        return new TSConstSize(constantOffsetX, constantOffsetY);
    }

    private double proportionalOffsetX;
    private double proportionalOffsetY;
    private double constantOffsetX;
    private double constantOffsetY;
}
