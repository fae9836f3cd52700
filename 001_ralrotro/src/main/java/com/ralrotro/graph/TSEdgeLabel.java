package com.ralrotro.graph;

import com.ralrotro.layout.TSBaseLayoutProperty;
import com.ralrotro.layout.data.TSLabelData;
import com.ralrotro.layout.data.TSLabelTopology;
import com.ralrotro.layout.data.TSStreamable;
import com.ralrotro.layout.glt4.property.TSPostLayoutProperty;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSize;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;

/**
 * Internal library use only.
 *
 */
public class TSEdgeLabel extends TSGraphObject implements TSSolidGeometricObject {

    /**
     * This is the default width for the edge label.
     */
    public static final int WIDTH = 16;

    /**
     * This is the default height for the edge label.
     */
    public static final int HEIGHT = 10;

    /**
     * Default left side of the label.
     */
    public static final double LEFT = -1.0 * ( WIDTH / 2 );

    /**
     * Default bottom side of the label.
     */
    public static final double BOTTOM = -1.0 * ( HEIGHT / 2 );

    /**
     * The bounds of the label.
     */
    private TSRect bounds;

    /**
     * The relative X offset for the attachment point of the label on the edge.
     */
    double offsetX;

    /**
     * The relative Y offset for the attachment point of the label on the edge.
     */
    double offsetY;

    /**
     * Distance r of label along edge is defined as "distance from source"/"total
     * edge length" (i.e. 0 &lt;= r &lt;= 1).
     */
    double distanceFromSource;

    /**
     * The aspect ratio of the label to maintain when resized while preserving
     * aspect ratio.
     */
    double aspectRatio;

    /**
     * The flags for the possible resize states of the label.
     */
    int resizability;

    /**
     * Constructs an empty Edge label.
     */
    protected TSEdgeLabel()
    {
        initFields();
    }

    /**
     * Adjusts the bounds to be constrained by
     * <code>getMinimumWidth</code> / <code>getMinimumHeight</code> and/or
     * maintain the aspect ratio if the aspect ratio resizability flag is set.
     * @param left  The left side of the bounds.
     * @param bottom    The bottom of the bounds.
     * @param right The right side of the bounds.
     * @param top   The top of the bounds.
     * @param result    The object that receives the result; this will be
     *                  allocated if <code>null</code> is passed.
     * @return  A rectangle whose coordinates have been adjusted.
     */
    public TSRect adjustBounds(double left, double bottom, double right, double top, TSRect result)
    {
        if (result == null) {
            result = new TSRect();
        }

        // The size is adjusted first and then centered on the requested midpoint. Constraints
        // therefore grow or shrink the box symmetrically about the requested center, not from the
        // left-bottom corner.
        result.setSize(adjustSize(right - left, top - bottom, null));
        result.setCenter(( left + right ) / 2, ( bottom + top ) / 2);

        return result;
    }

    /**
     * Adjusts the size to be constrained by
     * <code>getMinimumWidth</code> / <code>getMinimumHeight</code> and/or
     * maintain the aspect ratio if the aspect ratio resizability flag is set.
     * @param width The width.
     * @param height    The height.
     * @param result    The object that receives the result; this will be allocated
     *                  if <code>null</code> is passed.
     * @return  The adjusted size.
     */
    public TSSize adjustSize(double width, double height, TSSize result)
    {
        // These copies are never read; width and height are overwritten in place below.
        double initialWidth = width;
        double initialHeight = height;

        int resizability = getResizability();
        // 0x1000000: the size is fixed
        if ((resizability & 0x1000000) != 0) {
            width = getWidth();
            height = getHeight();
        } else {
            double minimumWidth = getMinimumWidth();
            double minimumHeight = getMinimumHeight();
            double aspectRatio = getAspectRatio();

            // 1: tight width
            if ((resizability & 1) != 0) {
                width = Math.max(minimumWidth, getTightWidth());
            } else {
                width = Math.max(minimumWidth, width);
            }

            // 2: tight height
            if ((resizability & 2) != 0) {
                height = Math.max(minimumHeight, getTightHeight());
            } else {
                height = Math.max(minimumHeight, height);
            }

            // Initial values are not guaranteed to preserve desired aspect
            // ratio, so we use the new values from above, as modified, to
            // redetermine height and width.

            // 4: preserve aspect ratio
            if ((resizability & 4) != 0) {
                // When a taller box would need more width than it has, widen to height *
                // aspectRatio; otherwise derive the height from the width. For example, with ratio
                // 2, a 10 by 8 request becomes 16 by 8, and a 20 by 8 request becomes 20 by 10.
                if (height * aspectRatio > width) {
                    width = height * aspectRatio;
                } else {
                    height = width / aspectRatio;
                }

                // Enforcing the aspect ratio can push one side below its minimum. Each correction
                // scales the other side by the same factor, so the ratio survives. For example,
                // with ratio 4 and minimum 1, a width of 0.5 and height of 0.125 scale by 2 to 1
                // by 0.25; the height check below then scales that to 4 by 1.
                if (width < minimumWidth) {
                    height *= minimumWidth / width;

                    width = minimumWidth;
                }

                if (height < minimumHeight) {
                    width *= minimumHeight / height;

                    height = minimumHeight;
                }
            }
        }

        if (result == null) {
            result = new TSSize(width, height);
        } else {
            result.setSize(width, height);
        }

        return result;
    }

    /**
     * Internal library use only.
     * Registers this edge label in the table.
     */

    long assignIDs(TSGraphObjectTable pgot, long nid)
    {
        // A non-negative nid assigns consecutive fresh IDs and returns the next free one. A
        // negative nid keeps the existing ID and is returned unchanged.
        if (nid >= 0) {
            pgot.put(nid++, this);
        } else {
            pgot.put(getID(), this);
        }

        return nid;
    }

    //
    // Geometric object implementation
    //

    /**
     * Internal library use only.
     */
    public boolean contains(double x, double y)
    {
        return bounds.contains(x, y);
    }

    /**
     * Internal library use only.
     */
    public boolean contains(double x, double y, double width, double height)
    {
        return bounds.contains(x, y, width, height);
    }

    /**
     * Internal library use only.
     */
    public boolean contains(TSConstPoint point)
    {
        return bounds.contains(point);
    }

    /**
     * Internal library use only.
     */
    public boolean contains(TSConstRect rect)
    {
        return bounds.contains(rect);
    }

    /**
     * Internal library use only.
     */
    public void copy(Object source)
    {
        // initFields resets the geometry to defaults before the source's values are copied over.
        // It also resets the resizability, which is then set again from the source below.
        super.copy(source);
        initFields();
        TSEdgeLabel label = (TSEdgeLabel) source;
        // The bounds are copied before setResizability, so the aspect ratio it records comes from
        // the source's size.
        bounds.setBounds(label.bounds);
        setResizability(label.getResizability());
        offsetX = label.offsetX;
        offsetY = label.offsetY;
        distanceFromSource = label.distanceFromSource;
    }

    /**
     * Internal library use only.
     */
	public void dispose()
    {
        // An owned label is removed through its edge. An unowned label that is not yet discarded
        // is discarded directly, so a second call on a discarded label does nothing.
        if (isOwned()) {
            ( (TSDEdge) getOwner() ).discard(this);
        } else if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }

    /**
     * Returns the aspect ratio.
     * @return  The aspect ratio.
     */
    public double getAspectRatio()
    {
        return aspectRatio;
    }

    /**
     * Returns the point on <code>owner</code> where this label is attached.
     * @return The point on <code>owner</code> where this label is attached.
     */
    public TSConstPoint getAttachmentPoint()
    {
        // The attachment point is only defined for an owned label whose distance lies between 0
        // and 1.
        TSSystem.tsAssert(isOwned());
        TSSystem.tsAssert(getOwner() != null);

        TSSystem.tsAssert(getDistanceFromSource() >= 0.0);
        TSSystem.tsAssert(getDistanceFromSource() <= 1.0);
        return new TSConstPoint(getAttachmentX(), getAttachmentY());
    }

    /**
     * Returns the X value of the label's attachment point on the edge, in raw
     * coordinates. This value does not include the label's X offset.
     * @return The X value of the label's attachment point on the edge, in raw
     *         coordinates.
     */

    public double getAttachmentX()
    {
        TSSystem.tsAssert(getOwner() != null);
        TSSystem.tsAssert(getDistanceFromSource() >= 0.0);
        TSSystem.tsAssert(getDistanceFromSource() <= 1.0);

        TSDEdge e = (TSDEdge) getOwner();

        // The endpoints are returned exactly, without walking the path, so r of 0 or 1 gives no
        // rounding error.
        if (getDistanceFromSource() == 0.0) {
            return e.getSourceX();
        } else if (getDistanceFromSource() == 1.0) {
            return e.getTargetX();
        } else {
            // Converts the relative position r into an absolute length along the whole polyline.
            // The loop then walks path edges, subtracting each segment's length, until it reaches
            // the segment holding that length. For example, with segments of 3 and 5 and r 0.5,
            // the distance is 4; it is 1 past the first segment, so the point lands at 1/5 of the
            // second.
            double scaledDistance = e.length() * getDistanceFromSource();

            TSPEdge p = e.getSourceEdge();
            double len = p.length();
            // The target-edge check stops the walk at the last segment even if rounding leaves
            // scaledDistance a little larger than len; getXOnEdge then clamps a fraction above 1
            // to the target.
            while (p != e.getTargetEdge() && !( len >= scaledDistance )) {
                scaledDistance -= len;
                p = ((TSPNode) p.getTargetNode()).getOutEdge();
                len = p.length();
            }

            // A zero-length segment would divide by zero, so the fraction falls back to 0, which
            // is that segment's source point.
            return p.getXOnEdge(len <= 0 ? 0 : scaledDistance / len);
        }
    }

    /**
     * Returns the Y value of the label's attachment point on the edge, in raw
     * coordinates. This value does not include the label's Y offset.
     * @return The Y value of the label's attachment point on the edge, in raw
     *         coordinates.
     */
    public double getAttachmentY()
    {
        TSSystem.tsAssert(getOwner() != null);
        TSSystem.tsAssert(getDistanceFromSource() >= 0.0);
        TSSystem.tsAssert(getDistanceFromSource() <= 1.0);

        TSDEdge e = (TSDEdge) getOwner();

        if (getDistanceFromSource() == 0.0) {
            return e.getSourceY();
        } else if (getDistanceFromSource() == 1.0) {
            return e.getTargetY();
        } else {
            // This mirrors getAttachmentX step for step. Both must use the same walk so that x and
            // y come from the same segment.
            double scaledDistance = e.length() * getDistanceFromSource();

            TSPEdge p = e.getSourceEdge();
            double len = p.length();
            while (p != e.getTargetEdge() && !( len >= scaledDistance )) {
                scaledDistance -= len;
                p = ((TSPNode) p.getTargetNode()).getOutEdge();
                len = p.length();
            }

            return p.getYOnEdge(len <= 0 ? 0 : scaledDistance / len);
        }
    }

    /**
     * Returns the bottom coordinate of the element.
     * @return  The bottom coordinate of the element.
     */
    public double getBottom()
    {
        return bounds.getBottom();
    }

    /**
     * Returns the bounds of the label.
     * @return  The bounds of the label.
     */
    public TSConstRect getBounds()
    {
        // A copy is returned, so callers cannot change the label's bounds through the result.
        return new TSConstRect(bounds);
    }

    /**
     * The center point for the element.
     * @return  The center point for the element.
     */
    public TSConstPoint getCenter()
    {
        return bounds.getCenter();
    }

    /**
     * Returns the x-coordinate of the center of the element.
     * @return  The x-coordinate of the center of the element.
     */
    public double getCenterX()
    {
        return bounds.getCenterX();
    }

    /**
     * Returns the y-coordinate of the center of the element.
     * @return  The y-coordinate of the center of the element.
     */
    public double getCenterY()
    {
        return bounds.getCenterY();
    }

    /**
     * Returns the default resizability of the label.
     * @return  The default resizability of the label.
     */
    public int getDefaultResizability()
    {
        return 0;
    }

    /**
     * Returns the value of the edge label's distance r along the edge from the
     * source to the target, where 0 &lt;= r &lt;= 1.
     * @return  The value of the edge label's distance r along the edge from the
     *          source to the target, where 0 &lt;= r &lt;= 1.
     */
    public double getDistanceFromSource()
    {
        return distanceFromSource;
    }

    /**
     * Returns the height of the element.
     * @return  The height of the element.
     */
    public double getHeight()
    {
        return bounds.getHeight();
    }

    /**
     * Returns the left coordinate of the element.
     * @return  The left coordinate of the element.
     */
    public double getLeft()
    {
        return bounds.getLeft();
    }

    /**
     * Returns the minimum height of the label.
     * @return  The minimum height of the label.
     */
    public double getMinimumHeight()
    {
        return 1.0;
    }

    /**
     * Returns the minimum width of the label.
     * @return  The minimum width of the label.
     */
    public double getMinimumWidth()
    {
        return 1.0;
    }

    /**
     * Returns the offset for the label.
     * @return  The offset for the label.
     */
    public TSConstSize getOffset()
    {
        return new TSConstSize(offsetX, offsetY);
    }

    /**
     * Gets the x offset for the label. The offset is relative to the
     * attachment point of the label on the edge.
     * @return  The relative X offset of the attachment point of the label on the
     *          edge.
     */
    public double getOffsetX()
    {
        return offsetX;
    }

    /**
     * Gets the y offset for the label. The offset is relative to the
     * attachment point of the label on the edge.
     * @return  The relative Y offset of the attachment point of the label on the
     *          edge.
     */
    public double getOffsetY()
    {
        return offsetY;
    }

    /**
     * Returns the resizability of the label. By default, labels are resizable
     * (i.e. <code>0</code>).
     * @return  The resizability of the label.
     */
    public int getResizability()
    {
        return resizability;
    }

    /**
     * Returns the right coordinate of the element.
     * @return  The right coordinate of the element.
     */
    public double getRight()
    {
        return bounds.getRight();
    }

    /**
     * Returns the size of the element.
     * @return  The size of the element.
     */
    public TSConstSize getSize()
    {
        return bounds.getSize();
    }

    /**
     * Returns the tight height of the label.
     * @return  The tight height of the label.
     */
    public double getTightHeight()
    {
        return getMinimumHeight();
    }

    /**
     * Returns the tight width of the label.
     * @return  The tight width of the label.
     */
    public double getTightWidth()
    {
        return getMinimumWidth();
    }

    /**
     * Returns the top coordinate of the element.
     * @return  The top coordinate.
     */
    public double getTop()
    {
        return bounds.getTop();
    }

    /**
     * Gets the topological data for this label.
     * @param topology  Stores the returned topology data (if null, then a new
     *                  TSLabelTopology is created).
     * @return  TSLabelTopology holding topological representation for this label.
     * @see TSNode#getTopology
     */
    public TSLabelTopology getTopology(TSLabelTopology topology)
    {
        // When no topology is given, a new TSLabelData is filled. It must implement both
        // TSLabelTopology and TSStreamable for the casts below to succeed.
        Object restrict = topology;
        if (restrict == null) {
            restrict = new TSLabelData();
        }

        ( (TSStreamable) restrict).setID(getID());
        ( (TSLabelTopology) restrict).setBottom(getBottom());
        ( (TSLabelTopology) restrict).setLeft(getLeft());
        ( (TSLabelTopology) restrict).setRight(getRight());
        ( (TSLabelTopology) restrict).setTop(getTop());

        // With no tailor properties the property count is left untouched, so a reused topology
        // object keeps its previous count.
        TSList l = getTailorProperties();
        if (l != null) {
            ( (TSStreamable) restrict).setTailorPropertyCount(l.size());
            TSIterator it = l.iterator();
            int curr = 0;
            while (it.hasNext()) {
                ( (TSStreamable) restrict).setTailorProperty(curr, (TSProperty) it.next());
                curr++;
            }
        }

        return (TSLabelTopology) restrict;
    }

    /**
     * The width of the element.
     * @return  The width of the element.
     */
    public double getWidth()
    {
        return bounds.getWidth();
    }

    //...................................................................
    //...................................................................
    //...................................................................
    // Private members
    //...................................................................
    //...................................................................
    //...................................................................

    private void initFields()
    {
        distanceFromSource = 0.0;
        offsetX = 0.0;
        offsetY = 0.0;

        // The default bounds are centered on the origin. WIDTH / 2 and HEIGHT / 2 are integer
        // divisions, so 16 by 10 gives left -8 and bottom -5.
        bounds = new TSRect(LEFT, BOTTOM, -1.0 * LEFT, -1.0 * BOTTOM);

        // setResizability reads the width and height, so the bounds must already exist at this
        // point.
        setResizability(getDefaultResizability());
    }

    /**
     * Internal library use only.
     */

    public boolean inside(TSConstRect r)
    {
        // This is true only when the label lies wholly within r, not when it merely overlaps.
        return r.contains(getBounds());
    }

    /**
     * Internal library use only.
     */

    public boolean intersects(double x, double y, double width, double height)
    {
        return bounds.intersects(x, y, width, height);
    }

    /**
     * Internal library use only.
     */
    public boolean intersects(TSConstRect r)
    {
        return bounds.intersects(r);
    }

    /**
     * Internal library use only.
     */

    public void moveBy(double deltaX, double deltaY)
    {
        // This goes through setCenter, so a move also re-derives the attachment distance and
        // offset, and notifies the edge.
        setCenter(getCenterX() + deltaX, getCenterY() + deltaY);
    }
    
    /**
     * Internal library use only.
     */

    public void moveBy(TSConstSize displacement)
    {
        moveBy(displacement.getWidth(), displacement.getHeight());
    }

    /**
     * Should be called after the edge label is moved to notify the
     * owner edge of the movement.
     *
     * Internal library use only.
     */

    void notifyEdgeOnMove(TSConstRect oldBounds)
    {
        if (isOwned()) {
            TSSystem.tsAssert(getOwner() != null);
            ( (TSDEdge) getOwner() ).updateEdgeBoundsOnLabelMove(oldBounds, getBounds());
        }
    }

    /**
     * Should be called after the edge label is resized to notify the
     * owner edge of the resizing.
     *
     * Internal library use only.
     */

    void notifyEdgeOnResize(TSConstRect oldBounds)
    {
        if (isOwned()) {
            TSSystem.tsAssert(getOwner() != null);
            ( (TSDEdge) getOwner() ).updateEdgeBoundsOnLabelResize(oldBounds, getBounds());
        }
    }

    /**
     * Sets the bounds of the label.
     * @param left  The left value of the bounds.
     * @param bottom    The bottom value of the bounds.
     * @param right The right value of the bounds.
     * @param top   The top value of the bounds.
     */
    void ntSetBounds(double left, double bottom, double right, double top)
    {
        // Unlike setBounds, this sends no notification and leaves the attachment distance and
        // offset untouched.
        bounds.setBounds(adjustBounds(left, bottom, right, top, null));
    }

    /**
     * Sets the label center.
     * @param centerX   The new x-coordinate of the center.
     * @param centerY   The new y-coordinate of the center.
     */

    void ntSetCenter(double centerX, double centerY)
    {
        // Finds the nearest point on any path segment to the new center and reattaches the label
        // there. The offset is then recomputed so that attachment plus offset equals the requested
        // center. The owner must be a TSDEdge; no null check is done here.
        TSDEdge e = (TSDEdge) getOwner();
        TSConstPoint p = new TSConstPoint(centerX, centerY);

        TSPoint attachment = new TSPoint(e.getSourcePoint());
        double attachedDistance = 0.0;
        double shortestDistance = Double.POSITIVE_INFINITY;
        double t, currDistance, pathLength = 0.0;
        TSPoint proj = new TSPoint();
        for (PathEdgeIterator pit = new PathEdgeIterator(e); pit.hasNext() ;) {
            TSPEdge pe = (TSPEdge) pit.next();
            t = pe.getProjectionPoint(p, proj);

            double dx = p.getX() - proj.getX();
            double dy = p.getY() - proj.getY();
            currDistance = Math.sqrt(dx * dx + dy * dy);

            // The strict less-than keeps the earliest segment when two are equally near, for
            // example at a shared bend point.
            if (currDistance < shortestDistance) {
                shortestDistance = currDistance;

                // Anchor the label.

                attachedDistance = pathLength + t;

                attachment.setLocation(proj);
            }

            pathLength += pe.length();
        }

        // For a zero-length edge the ratio is undefined, so the label is pinned to the source.
        if (pathLength == 0.0) {
            distanceFromSource = 0.0;
        } else {
            // The value is capped at 1 to absorb rounding where the summed distance slightly
            // exceeds the summed lengths.
            distanceFromSource = Math.min(1.0, attachedDistance / pathLength);
        }
        // distanceFromSource must be assigned before these calls, because getAttachmentX and
        // getAttachmentY read it.
        offsetX = centerX - getAttachmentX();
        offsetY = centerY - getAttachmentY();

        bounds.setCenter(centerX, centerY);
    }
    
    /**
     * Sets the label distance r from source.
     * @param r The new distance r of the label from the source.
     */

    void ntSetDistanceFromSource(double r)
    {
        // The range is not checked here; callers must pass r between 0 and 1.
        distanceFromSource = r;
        ntShiftBounds();
    }

    /**
     * Sets the offset of the label relative to the attachment point.
     * @param x The relative X offset of the attachment point of the label on the
     *          edge.
     * @param y The relative Y offset of the attachment point of the label on the
     *          edge.
     */
    void ntSetOffset(double x, double y)
    {
        // Move ourselves over a bit so that the label stays where it is.

        bounds.moveBy(x - getOffsetX(), y - getOffsetY());

        offsetX = x;
        offsetY = y;
    }

    /**
     * Sets the size of the label.
     * @param width The new width.
     * @param height    The new height.
     */

    void ntSetSize(double width, double height)
    {
        bounds.setSize(adjustSize(width, height, null));
    }


    /**
     * Ensures that the center of the label is in the correct position,
     * based on the label's location on the edge and its current offsets.
     */
    public void ntShiftBounds()
    {
        // The center is always attachment point plus offset; this restores that rule after the
        // distance or the edge path changes.
        bounds.setCenter(getAttachmentX() + getOffsetX(), getAttachmentY() + getOffsetY());
    }

    /**
     * Internal library use only.
     */
    public void read(TSGraphObjectTable pgot, Reader r) throws IOException
    {
    }

    /**
     * Internal library use only.
     */
    public void read(TSGraphObjectTable pgot, Reader r, StreamTokenizer st_) throws IOException
    {
        read(pgot, r);
    }

    /**
     * Resize the label.
     * @see #setResizability
     */
    public void resize()
    {
        setSize(getWidth(), getHeight());
    }

    public void setAspectRatio(double r)
    {
        // Resizing right away makes the new ratio take effect when the preserve-aspect-ratio flag
        // is set.
        aspectRatio = r;
        resize();
    }

    /**
     * Sets the bounds of the label. Unlike
     * <code>ntSetBounds(double, double, double, double)</code>, it keeps the
     * current center point if the size remains the same.
     * @param left  The left side of the bounds.
     * @param bottom    The bottom of the bounds.
     * @param right The right side of the bounds.
     * @param top   The top of the bounds.
     */
    public void setBounds(double left, double bottom, double right, double top)
    {
        // The size is set before the center. setSize keeps the current center, so the final center
        // is the requested midpoint even if adjustSize changed the size.
        setSize(right - left, top - bottom);
        setCenter(( left + right ) / 2, ( bottom + top ) / 2);
    }

    /**
     * Sets the bounds of the label, first the size and then the center.
     * @param b The label bounds.
     */
    public void setBounds(TSConstRect b)
    {
        setSize(b.getWidth(),b.getHeight());
        setCenter(b.getCenterX(),b.getCenterY());
    }

    /**
     * Sets the center of the label.
     * @param centerX   The new x-coordinate of the center.
     * @param centerY   The new y-coordinate of the center.
     */
    public void setCenter(double centerX, double centerY)
    {
        // Exact comparison: a call with the current center does nothing and sends no notification.
        if (centerX != getCenterX() || centerY != getCenterY()) {
            TSSystem.tsAssert(isOwned());

            // The old bounds are captured before the change so that the owner edge can compare old
            // and new bounds.
            TSConstRect oldBounds = getBounds();
            ntSetCenter(centerX, centerY);

            // Notifies the owner edge of the move. The owner edge will only
            // update its own geometry if geometry change is notified.

            if (isOwned() && owner.isOwned() && ( (TSDGraph) owner.owner ).isGeometryChangeNotified()) {
                notifyEdgeOnMove(oldBounds);
            }
        }
    }

    /**
     * Sets the center of the label.
     * @param c The center to be set
     */
    public void setCenter(TSConstPoint c)
    {
        setCenter(c.getX(), c.getY());
    }

    /**
     * Sets the x-coordinate of the center point for the element.
     * @param centerX   The x-coordinate of the center point.
     */
    public void setCenterX(double centerX)
    {
        setCenter(centerX, getCenterY());
    }

    /**
     * Sets the y-coordinate of the center point for the element.
     * @param centerY   The y-coordinate of the center point.
     */
    public void setCenterY(double centerY)
    {
        setCenter(getCenterX(), centerY);
    }

    /**
     * Sets the distance r from source of the label, relative to the owner
     * edge.
     * @param r The new distance r of the label from the source.
     */
    public void setDistanceFromSource(double r)
    {
        // Values outside 0 to 1 are rejected here. ntSetDistanceFromSource does not check its
        // argument.
        if (r < 0 || r > 1) {
            throw new IllegalArgumentException(Double.toString(r));
        }

        if (r != distanceFromSource) {
            TSConstRect oldBounds = getBounds();
            ntSetDistanceFromSource(r);

            // Notifies the owner edge of the move. The owner edge will only
            // update its own geometry if geometry change is notified.

            if (isOwned() && owner.isOwned() && ( (TSDGraph) owner.owner ).isGeometryChangeNotified()) {
                notifyEdgeOnMove(oldBounds);
            }
        }
    }

    /**
     * Sets the height of the label.
     * @param height    The new height.
     */
    public void setHeight(double height)
    {
        setSize(getWidth(), height);
    }

    /**
     * Sets the offset of the label relative to the attachment point.
     * @param x The relative X offset of the attachment point of the label on the
     *          edge.
     * @param y The relative Y offset of the attachment point of the label on the
     *          edge.
     */
    public void setOffset(double x, double y)
    {
        if (x != getOffsetX() || y != getOffsetY()) {
            TSConstRect oldBounds = getBounds();
            ntSetOffset(x, y);

            // Notifies the owner edge of the move. The owner edge will only
            // update its own geometry if geometry change is notified.

            if (isOwned() && owner.isOwned() && ( (TSDGraph) owner.owner ).isGeometryChangeNotified()) {
                notifyEdgeOnMove(oldBounds);
            }
        }
    }

    /**
     * Sets the offset of the label relative to the attachment point.
     * @param offset    The relative offset of the attachment point of the label on
     *                  the edge.
     */
    public void setOffset(TSConstSize offset)
    {
        setOffset(offset.getWidth(), offset.getHeight());
    }

    /**
     * Sets the x offset for the label. The offset is relative to the
     * attachment point on the edge.
     * @param offsetX   The relative X offset of the attachment point of the label on
     *                  the edge.
     */
    public void setOffsetX(double offsetX)
    {
        setOffset(offsetX, getOffsetY());
    }

    /**
     * Sets the y offset for the label. The offset is relative to the
     * attachment point on the edge.
     * @param offsetY   The relative Y offset of the attachment point of the label on
     *                  the edge.
     */
    public void setOffsetY(double offsetY)
    {
        setOffset(getOffsetX(), offsetY);
    }

    /**
     * Sets the label resizability. By default, labels are resizable (i.e.
     * <code>0</code>).
     * @param r The label resizability.
     */
    public void setResizability(int r)
    {
        // The current width to height ratio is recorded before the new flags apply. A later aspect
        // ratio resize then keeps today's shape. A zero height would make the ratio infinite.
        aspectRatio = getWidth() / getHeight();
        resizability = r;
        // Resizing at once makes the current size obey the new flags.
        resize();
    }

    /**
     * Sets the size of the label.
     * @param width The new width of the label.
     * @param height    The new height of the label.
     */
    public void setSize(double width, double height)
    {
        // Every public size change goes through adjustSize, so the resize flags and the 1 by 1
        // minimum always apply. The owner is notified only when the adjusted size actually
        // differs.
        TSConstSize sz = adjustSize(width, height, null);

        if (sz.getWidth() != getWidth() || sz.getHeight() != getHeight()) {
            TSConstRect oldBounds = getBounds();
            bounds.setSize(sz.getWidth(), sz.getHeight());

            // Notifies the owner edge of the resize. The owner edge will only
            // update its own geometry if geometry change is notified.

            if (isOwned() && owner.isOwned() && ( (TSDGraph) owner.owner ).isGeometryChangeNotified()) {
                notifyEdgeOnResize(oldBounds);
            }
        }
    }

    /**
     * Sets the size of the label.
     * @param sz    The new size of the label.
     */
    public void setSize(TSConstSize sz)
    {
        setSize(sz.getWidth(), sz.getHeight());
    }

    /**
     * Sets the text of the label, stored as its tag.
     * @param t The label text to be set
     * @see #getText
     */
    public void setText(String t)
    {
        setTag(t);
    }

    /**
     * Sets the structural and geometric data for this label.
     * @param topology  Updated topology information.
     * @param pgot  Object information.
     * @param updateGraphDB Whether the graph database should be updated.
     */
    public void setTopology(TSLabelTopology topology, TSGraphObjectTable pgot, boolean updateGraphDB)
    {
        // A repositioned topology supplies its own bounds. Otherwise the center is re-derived from
        // the current attachment and offset.
        if (topology.isRepositioned()) {
            setBounds(topology.getLeft(), topology.getBottom(), topology.getRight(), topology.getTop());
        } else {
            // Make sure the label center matches its attachment point and offset.
            ntShiftBounds();
        }

        // Clear the existing tailor properties before adding the ones from
        // the topology.
        TSList l = getTailorProperties();

        // Existing tailor properties are cleared before the topology's are added, so the result
        // has only the topology's set.
        if (l != null) {
            l.clear();
        }

        for (int counter = 0; counter < ( (TSStreamable) topology ).getTailorPropertyCount(); counter++) {
            TSProperty property = ( (TSStreamable) topology ).getTailorProperty(counter);
            setTailorProperty(property.getName(), property.getValue());
        }
    }

    /**
     * Sets the width of the label.
     * @param width The new width.
     */
    public void setWidth(double width)
    {
        setSize(width, getHeight());
    }

    // ...................................................................
    // ...................................................................
    // ...................................................................
    // Internal use only:
    // ...................................................................
    // ...................................................................
    // ...................................................................
    boolean updateBounds()
    {
        double attachmentX = getAttachmentX();
        double attachmentY = getAttachmentY();

        double newX = attachmentX + getOffsetX();
        double newY = attachmentY + getOffsetY();

        // This returns true only when the center actually moved. Unlike setCenter, it notifies the
        // edge without checking the graph's geometry change setting.
        if (getCenterX() != newX || getCenterY() != newY) {
            TSConstRect b = getBounds();
            bounds.setCenter(newX, newY);
                notifyEdgeOnMove(b);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Internal library use only.
     */

    public void write(TSGraphObjectTable pgot, Writer w) throws IOException
    {
    }

    void writeInternal(TSGraphObjectTable pgot, Writer w) throws IOException
    {
        StringBuffer sb = new StringBuffer(200);

        sb.append(new StringBuffer().append("edgeLabel: ").append(pgot.getID(this)).append("\n").toString());

        sb.append("{\n");

        // Empty text is skipped as well as null, so no empty text entry is written.
        if (getText() != null && !"".equals(getText())) {
            sb.append(new StringBuffer().append("text: ").append(TextEscaper.escape(getText())).append("\n").toString());
        }

        sb.append("geometry:\n");
        sb.append("{\n");
        sb.append(new StringBuffer().append("visible: ").append(isVisible()).append("\n").toString());
        sb.append(new StringBuffer().append("width: ").append(getWidth()).append("\n").toString());
        sb.append(new StringBuffer().append("height: ").append(getHeight()).append("\n").toString());
        sb.append(new StringBuffer().append("resize: ").append(getResizability()).append("\n").toString());
        sb.append(new StringBuffer().append("offsetX: ").append(getOffset().getWidth()).append("\n").toString());
        sb.append(new StringBuffer().append("offsetY: ").append(getOffset().getHeight()).append("\n").toString());
        sb.append(new StringBuffer().append("distanceFromSource: ").append(getDistanceFromSource()).append("\n").toString());
        sb.append("}\n");

        w.write(sb.toString());

        if (getTailorProperties() != null) {
            sb = new StringBuffer(200);

            sb.append("tailor:\n");
            sb.append("{\n");

            for (TSIterator i = getTailorProperties().iterator(); i.hasNext() ;) {
                TSProperty prop = (TSProperty) i.next();
                Object value = prop.getValue();

                // Layout properties are written only when they differ from their default.
                // Post-layout properties are never written; all other properties are written with
                // their own string form.
                if (value instanceof TSBaseLayoutProperty) {
                    if (!( value instanceof TSPostLayoutProperty )) {
                        TSBaseLayoutProperty p = (TSBaseLayoutProperty) value;

                        if (!p.isDefaultValue()) {
                            sb.append(new StringBuffer().append(p.getClass().getName()).append(": ").append((Object) p.getCurrentValue()).append("\n").toString());
                        }
                    }
                } else
                    sb.append(new StringBuffer().append(prop.toString()).append("\n").toString());
            }

            sb.append("}\n");

            w.write(sb.toString());
        }

        // Subclass content goes after geometry and tailor data, inside this label's braces.
        write(pgot, w);

        w.write('}');
        w.write('\n');
        w.flush();
    }
}
