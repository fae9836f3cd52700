package com.ralrotro.graph;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSSize;

/**
* Represents the parts of the graph that have bounds.
*/
public interface TSSolidGeometricObject extends TSGeometricObject {
	/** Resizability flag for a tight width. */
	int RESIZABILITY_TIGHT_WIDTH = 0x1;
	/** Resizability flag for a tight height. */
	int RESIZABILITY_TIGHT_HEIGHT = 0x2;
	/** Resizability flag for preserving the aspect ratio. */
	int RESIZABILITY_PRESERVE_ASPECT = 0x4;
	/** Resizability flag for a locked size. */
	int RESIZABILITY_LOCKED = 0x1000000;

	/**
	 * Gets the center point of this solid object.
	 *
	 * @return a point representing the center of this solid object.
	 */
    TSConstPoint getCenter();

	/**
	 * Gets the x coordinate of the center point of this solid object.
	 *
	 * @return the x coordinate of the center point of this solid object.
	 */
	double getCenterX();

	/**
	 * Gets the y coordinate of the center point of this solid object.
	 *
	 * @return the y coordinate of the center point of this solid object.
	 */
	double getCenterY();

	/**
	 * Gets the height of this solid object.
	 *
	 * @return the height of this solid object.
	 */
	double getHeight();

	/**
	 * Gets the resizability of this solid object, built from the following flags:
	 * <ul>
	 *    <li>{@link com.ralrotro.graph.TSSolidGeometricObject#RESIZABILITY_TIGHT_WIDTH}</li>
	 *    <li>{@link com.ralrotro.graph.TSSolidGeometricObject#RESIZABILITY_TIGHT_HEIGHT}</li>
	 *    <li>{@link com.ralrotro.graph.TSSolidGeometricObject#RESIZABILITY_PRESERVE_ASPECT}</li>
	 *    <li>{@link com.ralrotro.graph.TSSolidGeometricObject#RESIZABILITY_LOCKED}</li>
	 * </ul>
	 *
	 * @return the resizability of this solid object.
	 */
	int getResizability();

	/**
	 * Gets this solid object's size.
	 *
	 * @return this solid object's size.
	 */
	TSConstSize getSize();

	/**
	 * Gets the width of this solid object.
	 *
	 * @return the width of this solid object
	 */
	double getWidth();

	/**
	 * Moves this solid object a distance of <var>dx</var> and <var>dy</var>.
	 *
	 * @param dx the distance to move this object in the x-direction.
	 * @param dy the distance to move this object in the y-direction.
	 */
	void moveBy(double dx, double dy);

	/**
	 * Moves this solid object a distance of <var>d</var>.
	 *
	 * @param d the distance to move this object.
	 */
	void moveBy(TSConstSize d);

	/**
	 * Ensure that this object's bounds are compatible with this object's resizability.
	 */
	void resize();

	/**
     * Sets this solid object to the specified bounds.
     *
     * @param left left-most edge.
     * @param bottom bottom-most edge.
     * @param right right-most edge.
     * @param top top-most edge.
     */
    void setBounds(double left, double bottom, double right, double top);

	/**
	 * Sets this solid object to the specified bounds.
	 *
	 * @param r the target bounds.
	 */
    void setBounds(TSConstRect r);

	/**
	 * Sets the center point of this solid object.
	 *
	 * @param x the x coordinate of the center for this object.
	 * @param y the y coordinate of the center for this object.
	 */
	void setCenter(double x, double y);

	/**
	 * Sets the center point of this solid object.
	 *
	 * @param p the center point.
	 */
	void setCenter(TSConstPoint p);

	/**
	 * Sets the height of this solid object.
	 *
	 * @param height the new height.
	 */
	void setHeight(double height);

	/**
	 * Sets the resizability of this solid object, built from the following flags:
	 * <ul>
	 *    <li>RESIZABILITY_TIGHT_WIDTH</li>
	 *    <li>RESIZABILITY_TIGHT_HEIGHT</li>
	 *    <li>RESIZABILITY_PRESERVE_ASPECT</li>
	 *    <li>RESIZABILITY_LOCKED</li>
	 * </ul>
	 *
	 * @param rs the resizability value.
	 */
	void setResizability(int rs);

	/**
	 * Sets this solid object's size.
	 *
	 * @param width the new width.
	 * @param height the new height.
	 */
	void setSize(double width, double height);

	/**
	 * Sets this solid object's size.
	 *
	 * @param s the TSConstSize to use for setting this solid object's size.
	 */
	void setSize(TSConstSize s);

	/**
	 * Sets the width of this solid object.
	 *
	 * @param width the new width.
	 */
	void setWidth(double width);

    /**
	 * Checks if this solid object would like to be this width and height, and report back
	 * the size it wants to be. This method is used for interactive resizing of this solid object.
	 *
	 * @param width the target width to check.
	 * @param height the target height to check.
	 * @param out an <code>out</code> parameter to hold the size this object wants.
	 * @return the width and height this solid object wants.
	 */
	TSSize adjustSize(double width, double height, TSSize out);

    /**
	 * Checks if this solid object contains a point with the specified coordinates.
	 *
	 * @param x the x coordinate of the point to be tested.
	 * @param y the y coordinate of the point to be tested.
	 * @return <code>true</code> if this solid object contains the point; <code>false</code> otherwise.
	 */
	boolean contains(double x, double y);

	/**
	 * Checks if this solid object contains a rectangular area bounded by the
	 * specified points.
	 *
	 * @param x1 the x coordinate of the first end point of the rectangular area.
	 * @param y1 the y coordinate of the first end point of the rectangular area.
	 * @param x2 the x coordinate of the second end point of the rectangular area.
	 * @param y2 the y coordinate of the second end point of the rectangular area.
	 * @return <code>true</code> if this solid object contains the rectangular area; <code>false</code>
	 *         otherwise.
	 */
	boolean contains(double x1, double y1, double x2, double y2);

	/**
	 * Checks if this solid object contains a specified point.
	 *
	 * @param p the point to be tested.
	 * @return <code>true</code> if this solid object contains the point; <code>false</code>
	 *         otherwise.
	 */
	boolean contains(TSConstPoint p);

	/**
	 * Checks if this solid object contains a specified rectangular area.
	 *
	 * @param r the rectangular area to be tested.
	 * @return <code>true</code> if this solid object contains the rectangular area;
	 *         <code>false</code> otherwise.
	 */
	boolean contains(TSConstRect r);
}
