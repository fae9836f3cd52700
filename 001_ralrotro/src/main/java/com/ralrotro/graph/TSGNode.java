package com.ralrotro.graph;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSSize;
import com.ralrotro.util.TSSystem;

/**
 * The class that represents all nodes capable of having a rectangular shape.
 */
public abstract class TSGNode extends TSNode implements TSSolidGeometricObject {

    /**
     * Returns whether this node is a connector.
     * 
     * @return Whether this node is a connector.
     */
    public boolean isConnector() {
        // The base node is never a connector. getAttributeString reports this value as
        // isConnector.
        return false;
    }

    /**
     * Returns whether this node can be used as a path.
     * 
     * @return Whether this node can be used as a path.
     */
    public boolean isPathNode() {
        // The base node is never a path node. getAttributeString reports this value as isPathNode.
        return false;
    }

    /**
     * Sets the size of this node's geometry.
     * 
     * @param width The width of the geometry.
     * @param height The height of the geometry.
     */
    public abstract void setSize(double width, double height);

    /**
     * Sets the size of this node's geometry.
     * 
     * @param size The size of the geometry.
     */
    public void setSize(TSConstSize size) {
        // The object overloads only unpack their argument into the abstract primitive form, so a
        // subclass implements one setter per operation.
        setSize(size.getWidth(), size.getHeight());
    }

    /**
     * Sets the center of this node.
     * 
     * @param x The x-coordinate of the center.
     * @param y The y-coordinate of the center.
     */
    public abstract void setCenter(double x, double y);

    /**
     * Sets the center of this node.
     * 
     * @param point The center of the node.
     */
    public void setCenter(final TSConstPoint point) {
        setCenter(point.getX(), point.getY());
    }

    /**
     * Sets the bounds of this node.
     * 
     * @param left The left coordinate of the bounds.
     * @param bottom The bottom coordinate of the bounds.
     * @param right The right coordinate of the bounds.
     * @param top The top coordinate of the bounds.
     */
    public abstract void setBounds(double left, double bottom, double right,
            double top);

    /**
     * Sets the bounds of this node.
     * 
     * @param bounds The bounds of the node.
     */
    public void setBounds(final TSConstRect bounds) {
        setBounds(bounds.getLeft(), bounds.getBottom(), bounds.getRight(),
                bounds.getTop());
    }

    /**
     * Sets the x-coordinate of the center of this node.
     * 
     * @param x The x-coordinate of the center.
     */
    public void setCenterX(double x) {
        // The current y is read before the call, so a single setCenter call moves only along x.
        setCenter(x, getCenterY());
    }

    /**
     * Sets the y-coordinate of the center of this node.
     * 
     * @param y The y-coordinate of the center.
     */
    public void setCenterY(double y) {
        // The current x is read before the call, so a single setCenter call moves only along y.
        setCenter(getCenterX(), y);
    }

    /**
     * Sets the width of this node.
     * 
     * @param width The width.
     */
    public abstract void setWidth(double width);

    /**
     * Sets the height of this node.
     * 
     * @param height The height.
     */
    public abstract void setHeight(double height);

    /**
     * Moves this node by the specified amount in the x and y axis.
     * 
     * @param xOffset The offset in the x-axis.
     * @param yOffset The offset in the y-axis.
     */
    public void moveBy(double xOffset, double yOffset) {
        // This is a relative move of the center, and width and height are not changed. For
        // example, center (10, 20) moved by (5, -3) becomes (15, 17).
        setCenter(getCenterX() + xOffset, getCenterY() + yOffset);
    }

    /**
     * Moves this node by the specified amount in the x and y axis.
     * 
     * @param offset The offset in the x and y-axes.
     */
    public void moveBy(TSConstSize offset) {
        // The size's width is used as the x offset and its height as the y offset.
        setCenter(getCenterX() + offset.getWidth(), getCenterY()
                + offset.getHeight());
    }

    /**
     * Returns whether this node contains the point specified by the x and
     * y-coordinates.
     * 
     * @param x The x-coordinate of the point.
     * @param y The y-coordinate of the point.
     * @return Whether this node contains the point specified by the x and
     *         y-coordinates.
     */
    public abstract boolean contains(double x, double y);

    /**
     * Returns whether this node contains the point.
     * 
     * @param point The point.
     * @return Whether this node contains the point.
     */
    public boolean contains(final TSConstPoint point) {
        // The containment tests delegate to the abstract coordinate form, so the point and
        // rectangle overloads follow whatever shape test a subclass defines.
        return contains(point.getX(), point.getY());
    }

    /**
     * Returns whether this node contains the specified rectangle.
     * 
     * @param left The left coordinate of the rectangle.
     * @param bottom The bottom coordinate of the rectangle.
     * @param right The right coordinate of the rectangle.
     * @param top The top coordinate of the rectangle.
     * @return Whether this node contains the rectangle.
     */
    public abstract boolean contains(double left, double bottom, double right,
            double top);

    /**
     * Returns whether this node contains the rectangle.
     * 
     * @param rectangle The rectangle.
     * @return Whether this node contains the rectangle.
     */
    public boolean contains(final TSConstRect rectangle) {
        return contains(rectangle.getLeft(), rectangle.getBottom(),
                rectangle.getRight(), rectangle.getTop());
    }

    /**
     * Returns whether this node intersects the rectangle specified by the
     * left, bottom, right, and top coordinates.
     * 
     * @param left The left coordinate of the rectangle.
     * @param bottom The bottom coordinate of the rectangle.
     * @param right The right coordinate of the rectangle.
     * @param top The top coordinate of the rectangle.
     * @return Whether this node intersects the rectangle.
     */
    public abstract boolean intersects(double left, double bottom, double right,
            double top);

    /**
     * Returns whether this node intersects the rectangle.
     * 
     * @param rectangle The rectangle.
     * @return Whether this node intersects the rectangle.
     */
    public boolean intersects(final TSConstRect rectangle) {
        return intersects(rectangle.getLeft(), rectangle.getBottom(),
                rectangle.getRight(), rectangle.getTop());
    }

    /**
     * The x-coordinate of the center of this node.
     * 
     * @return The x-coordinate of the center.
     */
    public abstract double getCenterX();

    /**
     * The y-coordinate of the center of this node.
     * 
     * @return The y-coordinate of the center.
     */
    public abstract double getCenterY();

    /**
     * Returns the center of this node.
     * 
     * @return The center of this node.
     */
    public TSConstPoint getCenter() {
        // A new point is built on each call from the current center, so it does not follow later
        // moves.
        return new TSConstPoint(getCenterX(), getCenterY());
    }

    /**
     * The width of this node.
     * 
     * @return The width.
     */
    public abstract double getWidth();

    /**
     * The height of this node.
     * 
     * @return The height.
     */
    public abstract double getHeight();

    /**
     * The left coordinate of the bounds of this node.
     * 
     * @return The left coordinate of the bounds.
     */
    public double getLeft() {
        // Left and right are derived from the center and width. For example, center x 10 and width
        // 4 give left 8 and right 12.
        return getCenterX() - getWidth() / 2;
    }

    /**
     * The right coordinate of the bounds of this node.
     * 
     * @return The right coordinate of the bounds.
     */
    public double getRight() {
        return getCenterX() + getWidth() / 2;
    }

    /**
     * The top coordinate of the bounds of this node.
     * 
     * @return The top coordinate of the bounds.
     */
    public double getTop() {
        // Y grows upward here, so top adds half the height and bottom subtracts it. For example,
        // center y 10 and height 6 give top 13 and bottom 7.
        return getCenterY() + getHeight() / 2;
    }

    /**
     * The bottom coordinate of the bounds of this node.
     * 
     * @return The bottom coordinate of the bounds.
     */
    public double getBottom() {
        return getCenterY() - getHeight() / 2;
    }

    /**
     * Returns the size of this node.
     * 
     * @return The size.
     */
    public TSConstSize getSize() {
        // A new size is built on each call from the current width and height.
        return new TSConstSize(getWidth(), getHeight());
    }

    /**
     * Returns the bounding rectangle of this node.
     * 
     * @return The bounding rectangle.
     */
    public abstract TSConstRect getBounds();

    /**
     * Resizes this node.
     */
    public abstract void resize();

    /**
     * Gets the resizability for this node.
     * @return the resizability.
     */
    public abstract int getResizability();

    /**
     * Sets the resizability for this node.
     * @param mode the resizability to set.
     */
    public abstract void setResizability(int mode);

    /**
     * Returns a string that describes this node's properties.
     * 
     * @return The state string.
     */
    protected String getAttributeString() {
        // The subclass lines are appended after the parent's attribute string. String.valueOf
        // turns a null parent string into the text "null".
        return new StringBuffer(String.valueOf(super.getAttributeString()))
                .append(TSSystem.eol).append("\tisPathNode = ").append(
                        isPathNode()).append(TSSystem.eol).append(
                        "\tisConnector = ").append(isConnector()).append(
                        TSSystem.eol).append("\tbounds = ").append(getBounds())
                .toString();
    }

    /**
     * Returns the adjusted size of this node for the requested size.
     * 
     * @param newWidth The new width of the geometry.
     * @param newHeight The new height of the geometry.
     * @param result The size that this method stores the result into.
     * @return The adjusted size.
     */
    public abstract TSSize adjustSize(double newWidth, double newHeight,
            TSSize result);

}
