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
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSize;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;

/**
 *  A node label is a text label associated with a node. It has a
 *  rectangular shape and may be resized independent of the size of the
 *  node it is attached to.
 *  
 *
 *@see     TSDNode
 */
public class TSNodeLabel extends TSGraphObject implements TSSolidGeometricObject {
    /**
     * Default label box: a 16 by 10 rectangle centred on the origin, because LEFT and BOTTOM are
     * minus half of WIDTH and HEIGHT (-8 to 8 by -5 to 5).
     */
    public static final int WIDTH = 16;
    public static final int HEIGHT = 10;
    public static final double LEFT = -8.0;
    public static final double BOTTOM = -5.0;

    /**
     * Always non-null after construction; initFields replaces it, so references taken from
     * getCenter or getSize should not be kept across a copy.
     */
    private TSRect bounds;

    /**
     * Distance offsets are absolute gaps beyond the owner node's edge; they are zero on an axis
     * where the center lies within the node's extent.
     */
    double distanceOffsetX;
    double distanceOffsetY;
    /**
     * Fraction offsets are relative to the node's half-size: -1 is the left or bottom edge, 0 the
     * center, 1 the right or top edge.
     */
    double fractionOffsetX;
    double fractionOffsetY;
    /**
     * Width divided by height, used when bit 4 of resizability is set; it is recomputed from the
     * current bounds by setResizability.
     */
    double aspectRatio;

    /**
     * Bit flags: 1 uses the tight width, 2 the tight height, 4 keeps the aspect ratio, and
     * 0x1000000 keeps the current size.
     */
    int resizability;

    /**
     * Constructs a node label object.
     */
    protected TSNodeLabel() {
        // Sets bounds before resizability, because setResizability reads the width and height to
        // derive the aspect ratio.
        initFields();
    }

    /**
     * Adjusts label bounds according to resizability settings.
     *
     * @param left the left-hand edge of the suggested bounds.
     * @param bottom the bottom edge of the suggested bounds.
     * @param right the right-hand edge of the suggested bounds.
     * @param top the top edge of the suggested bounds.
     * @param result a {@link com.ralrotro.util.TSRect TSRect}
     * object to store the result.
     *
     * @return the resulting adjusted rectangle.
     */
    public TSRect adjustBounds(double left, double bottom, double right,
            double top, TSRect result) {
        // A null result is allowed; a new rectangle is returned in that case.
        if (result == null) {
            result = new TSRect();
        }

        // The size is fixed first so that setting the center afterwards keeps the suggested
        // midpoint whatever size adjustSize picks.
        result.setSize(adjustSize(right - left, top - bottom, null));
        result.setCenter((left + right) / 2.0, (bottom + top) / 2.0);

        return result;
    }

    /**
     * Adjusts label size according to resizability settings.
     *
     * @param width the suggested label width.
     * @param height the suggested label height.
     * @param result a {@link com.ralrotro.util.TSSize TSSize} object
     * to store the result.
     *
     * @return the resulting adjusted size.
     */
    public TSSize adjustSize(double width, double height, TSSize result) {
        // The flags are applied in order: keep size, then tight or minimum per axis, then the
        // aspect ratio, then the minimums again.
        double w = width;
        double h = height;
        int resizability = getResizability();

        // With flag 0x1000000 set, the current size is kept unchanged.

        if ((resizability & 0x1000000) != 0) {
            w = getWidth();
            h = getHeight();
        }
        else {
            double minw = getMinimumWidth();
            double minh = getMinimumHeight();
            double ar = getAspectRatio();

            // Tight width replaces the suggested width entirely; the minimum still bounds it from
            // below.
            if ((resizability & 1) != 0) {
                w = Math.max(minw, getTightWidth());
            }
            else {
                w = Math.max(minw, width);
            }

            if ((resizability & 2) != 0) {
                h = Math.max(minh, getTightHeight());
            }
            else {
                h = Math.max(minh, height);
            }

            // The box grows on one axis to match the ratio. For example, with w 10, h 10 and ar 2,
            // h*ar is 20 > 10, so w becomes 20.
            if ((resizability & 4) != 0) {
                // Compute the size that is bounded by the given width and
                // height.
                if (h * ar > w) {
                    w = h * ar;
                }
                else {
                    // Divides by ar, so an aspect ratio of zero gives an infinite height here.
                    h = w / ar;
                }

                // Make sure that this does not violate minimum constraints.
                if (w < minw) {
                    // Scales both sides by the same factor so the ratio holds, e.g. w 0.5 and h
                    // 0.25 with minw 1 become 1 and 0.5.
                    h *= (minw / w);
                    w = minw;
                }

                // Checked after the width fix; raising h can only make w larger, so both minimums
                // hold at the end.
                if (h < minh) {
                    w *= (minh / h);
                    h = minh;
                }
            }
        }

        // Writes into the caller's object when given one, so no new size is allocated.
        if (result == null) {
            result = new TSSize(w, h);
        }
        else {
            result.setSize(w, h);
        }

        return result;
    }

    /**
     * A non-negative lastID renumbers this label and returns the next free ID; a negative lastID
     * keeps the label's own ID and is returned unchanged.
     */
    long assignIDs(TSGraphObjectTable table, long lastID) {
        if (lastID >= 0) {
            table.put(lastID++, this);
        }
        else {
            table.put(getID(), this);
        }

        return lastID;
    }

    /**
     * Tests whether the given point lies inside the label interior.
     *
     * @param x the x-coordinate of the point.
     * @param y the y-coordinate of the point.
     *
     * @return <CODE>true</CODE> if the point lies inside the bounding
     * node; <CODE>false</CODE> otherwise.
     */
    public boolean contains(double x, double y) {
        return bounds.contains(x, y);
    }

    /**
     * Tests if a rectangle lies inside the boundary of the label.
     * The label must completely contain the rectangle for the test to
     * succeed.
     *
     * @param x the x-coordinate of the upper-left corner of the
     * rectangle.
     * @param y the y-coordinate of the upper-left corner of the
     * rectangle.
     * @param width the width of the rectangle.
     * @param height the height of the rectangle.
     *
     * @return <CODE>true</CODE> if the rectangle is wholly contained
     * by the label; <CODE>false</CODE> otherwise.
     */
    public boolean contains(double x, double y, double width, double height) {
        return bounds.contains(x, y, width, height);
    }

    /**
     * Tests whether the given point lies inside the label interior.
     *
     * @param p the point.
     *
     * @return <CODE>true</CODE> if the point lies inside the bounding
     * node; <CODE>false</CODE> otherwise.
     */
    public boolean contains(TSConstPoint p) {
        return bounds.contains(p);
    }

    /**
     * Tests if a rectangle lies inside the boundary of the label.
     * The label must completely contain the rectangle for the test to
     * succeed.
     *
     * @param r the rectangle.
     *
     * @return <CODE>true</CODE> if the rectangle is wholly contained
     * by the label; <CODE>false</CODE> otherwise.
     */
    public boolean contains(TSConstRect r) {
        return bounds.contains(r);
    }

    /**
     * Copies data from another <CODE>TSNodeLabel</CODE>
     * object.
     *
     * @param o the source object to copy data from.
     */
    public void copy(Object o) {
        // Resetting the fields before copying clears any state that the source does not supply.
        super.copy(o);

        // initFields resizes with the default flags before the copied bounds are applied.
        initFields();

        TSNodeLabel label = (TSNodeLabel) o;
        // Bounds are copied before the resizability so that setResizability takes its aspect ratio
        // from the source's size.
        bounds.setBounds(label.bounds);
        setResizability(label.getResizability());
        distanceOffsetX = label.distanceOffsetX;
        distanceOffsetY = label.distanceOffsetY;
        fractionOffsetX = label.fractionOffsetX;
        fractionOffsetY = label.fractionOffsetY;
    }

    /**
     * Discards this label through its owner node if it is owned.
     */
    public void dispose() {
        // An owned label is discarded through its node so the node can update its own list;
        // otherwise it is discarded directly, and only once.
        if (isOwned()) {
            ((TSDNode) getOwner()).discard(this);
        }
        else if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }

    /**
     * Returns the label aspect ratio.
     *
     * @return the label aspect ratio.
     */
    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Returns the attachment point of the label.
     *
     * @return the attachment point of the label.
     */
    public TSConstPoint getAttachmentPoint() {
        // The label must be owned by a TSDNode; the cast below relies on that.
        TSSystem.tsAssert(isOwned());

        TSSystem.tsAssert(getOwner() != null);
        TSDNode node =  (TSDNode) getOwner();

        // If the line from the node center to the label center crosses the node bounds, the label
        // attaches at the shape boundary; otherwise it attaches at the node center.
        if (node.getBounds().intersectsLine(node.getBounds().getCenterX(),
                node.getBounds().getCenterY(), getCenterX(), getCenterY())) {
            return new TSConstPoint(getAttachmentX(), getAttachmentY());
        }
        else {
            return node.getBounds().getCenter();
        }
    }

    /**
     * Returns the x-coordinate of the attachment point of the label at
     * the owner node's boundary.
     *
     * @return the x-coordinate of the attachment point of the label.
     */
    public double getAttachmentX() {
        TSSystem.tsAssert(getOwner() != null);
        TSDNode node =  (TSDNode) getOwner();

        // A label centred inside the node has no boundary crossing, so the node center is used.
        if (node.getBounds().contains(getCenter())) {
            return node.getBounds().getCenterX();
        }
        else {
            return node.getShape().xIntersection(
                    node.getBounds().getCenterX(),
                    node.getBounds().getCenterY(), getCenterX(), getCenterY());
        }
    }

    /**
     * Returns the y-coordinate of the attachment point of the label at
     * the owner node's boundary.
     *
     * @return the y-coordinate of the attachment point of the label.
     */
    public double getAttachmentY() {
        TSSystem.tsAssert(getOwner() != null);
        TSDNode node =  (TSDNode) getOwner();

        if (node.getBounds().contains(getCenter())) {
            return node.getBounds().getCenterY();
        }
        else {
            return node.getShape().yIntersection(
                    node.getBounds().getCenterX(),
                    node.getBounds().getCenterY(), getCenterX(), getCenterY());
        }
    }

    /**
     * Returns the y-coordinate of the bottom boundary of the label.
     *
     * @return the y-coordinate of the bottom boundary of the label.
     */
    public double getBottom() {
        return bounds.getBottom();
    }

    /**
     * Returns a constant rectangle representing the label boundary.
     *
     * @return a constant rectangle representing the label boundary.
     */
    public TSConstRect getBounds() {
        // Returns a new constant rectangle, so callers cannot change the label's bounds through
        // it.
        return new TSConstRect(bounds);
    }

    /**
     * Returns the center point of the label.
     *
     * @return the center point of the label.
     */
    public TSConstPoint getCenter() {
        return bounds.getCenter();
    }

    /**
     * Returns the x-coordinate of the center of the label.
     *
     * @return the x-coordinate of the center of the label.
     */
    public double getCenterX() {
        return bounds.getCenterX();
    }

    /**
     * Returns the y-coordinate of the center of the label.
     *
     * @return the y-coordinate of the center of the label.
     */
    public double getCenterY() {
        return bounds.getCenterY();
    }

    /**
     * Returns the default label resizability settings.
     *  
     * @return the default label resizability settings.
     */
    public int getDefaultResizability() {
        // Zero sets no flags, so a new label is freely resizable above the minimum of 1.
        return 0;
    }

    /**
     * Returns a constant size object containing the label distance
     * offset.
     *
     * @return a constant size object containing the label distance
     * offset.
     */
    public TSConstSize getDistanceOffset() {
        return new TSConstSize(distanceOffsetX, distanceOffsetY);
    }

    /**
     * Returns the x-component of the distance offset.
     *
     * @return the x-component of the distance offset.
     */
    public double getDistanceOffsetX() {
        return distanceOffsetX;
    }

    /**
     * Returns the y-component of the distance offset.
     *
     * @return the y-component of the distance offset.
     */
    public double getDistanceOffsetY() {
        return distanceOffsetY;
    }

    /**
     * Returns a constant point object containing the label fraction
     * offset.
     *
     * @return a constant point object containing the label fraction
     * offset.
     */
    public TSConstPoint getFractionOffset() {
        return new TSConstPoint(fractionOffsetX, fractionOffsetY);
    }

    /**
     * Returns the x-component of the fraction offset.
     *
     * @return the x-component of the fraction offset.
     */
    public double getFractionOffsetX() {
        return fractionOffsetX;
    }

    /**
     * Returns the y-component of the fraction offset.
     *
     * @return the y-component of the fraction offset.
     */
    public double getFractionOffsetY() {
        return fractionOffsetY;
    }

    /**
     * Returns the height of the label.
     *
     * @return the height of the label.
     */
    public double getHeight() {
        return bounds.getHeight();
    }

    /**
     * Returns the x-coordinate of the left boundary of the label.
     *
     * @return the x-coordinate of the left boundary of the label.
     */
    public double getLeft() {
        return bounds.getLeft();
    }

    /**
     * Returns the minimum label height.
     *
     * @return the minimum label height.
     */
    public double getMinimumHeight() {
        // Lower bound used by adjustSize; it also keeps the aspect ratio division away from zero
        // when a height is set through adjustSize.
        return 1;
    }

    /**
     * Returns the minimum label width.
     *
     * @return the minimum label width.
     */
    public double getMinimumWidth() {
        return 1;
    }

    /**
     * Returns the resizability settings.
     *
     * @return the resizability settings.
     */
    public int getResizability() {
        return resizability;
    }

    /**
     * Returns the x-coordinate of the right boundary of the label.
     *
     * @return the x-coordinate of the right boundary of the label.
     */
    public double getRight() {
        return bounds.getRight();
    }

    /**
     * Returns the size of the label.
     *
     * @return the size of the label.
     */
    public TSConstSize getSize() {
        return bounds.getSize();
    }

    /**
     * Returns the tight height of the label.
     *
     * @return the tight height of the label.
     */
    public double getTightHeight() {
        // By default the tight size equals the minimum size, so the tight flags shrink the label
        // to 1 by 1.
        return getMinimumHeight();
    }

    /**
     * Returns the tight width of the label.
     *
     * @return the tight width of the label.
     */
    public double getTightWidth() {
        return getMinimumWidth();
    }

    /**
     * Returns the y-coordinate of the top boundary of the label.
     *
     * @return the y-coordinate of the top boundary of the label.
     */
    public double getTop() {
        return bounds.getTop();
    }

    /**
     * Fills the given topology, or a new one if it is null, with this
     * label's ID, bounds and tailor properties.
     *
     * @param topo the topology to fill, or null.
     *
     * @return the filled topology.
     */
    public TSLabelTopology getTopology(TSLabelTopology topo) {
        // A null topology is replaced with a new TSLabelData; the casts to TSStreamable below
        // assume the topology implements it.
        if (topo == null) {
            topo = new TSLabelData();
        }

        ((TSStreamable) topo).setID(getID());
        topo.setBottom(getBottom());
        topo.setLeft(getLeft());
        topo.setRight(getRight());
        topo.setTop(getTop());
        TSList tailorList = getTailorProperties();
        if (tailorList != null) {
            ((TSStreamable) topo).setTailorPropertyCount(tailorList.size());

            // Properties are stored by index in list order, so setTopology restores them in the
            // same order.
            TSIterator propertyIterator = tailorList.iterator();
            int index = 0;

            while (propertyIterator.hasNext()) {
                ((TSStreamable) topo).setTailorProperty(index++,
                        (TSProperty) propertyIterator.next());
            }
        }

        return topo;
    }

    /**
     * Returns the width of the label.
     *
     * @return the width of the label.
     */
    public double getWidth() {
        return bounds.getWidth();
    }

    /**
     * Initializes the label fields.
     */
    private void initFields() {
        distanceOffsetX = 0;
        distanceOffsetY = 0;
        fractionOffsetX = 0;
        fractionOffsetY = 0;
        // A fresh rectangle is created rather than reused, so copy never shares bounds with
        // another label.
        bounds = new TSRect(LEFT, BOTTOM, LEFT + WIDTH, BOTTOM + HEIGHT);
        // Runs last because it reads the new bounds to set the aspect ratio and then resizes.
        setResizability(getDefaultResizability());
    }

    /**
     * Tests if this label lies inside the given rectangle.
     *
     * @param r a constant rectangle.
     *
     * @return <CODE>true</CODE> if this object is inside
     * <CODE>r</CODE>; <CODE>false</CODE> otherwise.
     */
    public boolean inside(final TSConstRect r) {
        return r.contains(getBounds());
    }

    /**
     * Tests if this label intersects the given rectangle.
     *
     * @param x the x-coordinate of the upper-left corner of the
     * rectangle.
     * @param y the y-coordinate of the upper-left corner of the
     * rectangle.
     * @param width the width of the rectangle.
     * @param height the height of the rectangle.
     *
     * @return <CODE>true</CODE> if the label intersects the rectangle;
     * <CODE>false</CODE> otherwise.
     */
    public boolean intersects(double x, double y, double width, double height) {
        return bounds.intersects(x, y, width, height);
    }

    /**
     * Tests if this label intersects the given rectangle.
     *
     * @param r the rectangle.
     *
     * @return <CODE>true</CODE> if the label intersects the rectangle;
     * <CODE>false</CODE> otherwise.
     */
    public boolean intersects(final TSConstRect r) {
        return bounds.intersects(r);
    }

    /**
     * Moves the label by the given amount.
     *
     * @param dx the change in the x-coordinate.
     * @param dy the change in the y-coordinate.
     */
    public void moveBy(double dx, double dy) {
        setCenter(getCenterX() + dx, getCenterY() + dy);
    }

    /**
     * Moves the label by the given amount.
     *
     * @param ds a constant size object containing the change in x- and
     * y-coordinates.
     */
    public void moveBy(TSConstSize ds) {
        moveBy(ds.getWidth(), ds.getHeight());
    }

    /**
     * Only owned labels notify; the node receives the old and new bounds so it can grow or shrink
     * to fit.
     */
    void notifyNodeOnMove(TSConstRect oldBounds) {
        if (isOwned()) {
            TSSystem.tsAssert(getOwner() != null);
            ((TSDNode) getOwner()).updateNodeBoundsOnLabelMove(oldBounds,
                    getBounds());
        }
    }

    void notifyNodeOnResize(TSConstRect oldBounds) {
        if (isOwned()) {
            TSSystem.tsAssert(getOwner() != null);
            ((TSDNode) getOwner()).updateNodeBoundsOnLabelResize(oldBounds,
                    getBounds());
        }
    }

    /**
     * Sets the boundary of the label.
     *
     * @param left the x-coordinate of the left edge of the bounds.
     * @param bottom the y-coordinate of the bottom edge of the bounds.
     * @param right the x-coordinate of the right edge of the bounds.
     * @param top the y-coordinate of the top edge of the bounds.
     */
    void ntSetBounds(double left, double bottom, double right, double top) {
        // Changes the bounds without notifying the node; callers are responsible for any update.
        bounds.setBounds(adjustBounds(left, bottom, right, top, null));
    }

    /**
     * Sets the center of the label.
     *
     * @param x the x-coordinate of the center.
     * @param y the y-coordinate of the center.
     */
    void ntSetCenter(double x, double y) {
        // Requires an owner node; the offsets are rederived from the new center so that later node
        // moves keep the label in place.
        bounds.setCenter(x, y);

        TSDNode node =  (TSDNode) getOwner();

        // Past the right edge, the fraction is pinned at 1 and the gap goes into the distance
        // offset, e.g. x 60 with right 50 gives distance 10.
        if (x > node.getRight()) {
            distanceOffsetX = x - node.getRight();
            fractionOffsetX = 1;
        }
        else if (x < node.getLeft()) {
            distanceOffsetX = x - node.getLeft();
            fractionOffsetX = -1;
        }
        else {
            distanceOffsetX = 0;
            // Inside the node, the fraction is the position relative to the half-width, e.g. x 55
            // with center 50 and width 20 gives 0.5. A zero-width node divides by zero here.
            fractionOffsetX = ((x - node.getCenterX()) * 2) / node.getWidth();
        }

        if (y > node.getTop()) {
            distanceOffsetY = y - node.getTop();
            fractionOffsetY = 1;
        }
        else if (y < node.getBottom()) {
            distanceOffsetY = y - node.getBottom();
            fractionOffsetY = -1;
        }
        else {
            distanceOffsetY = 0;
            // Same rule on the y axis; a zero-height node gives a division by zero.
            fractionOffsetY = ((y - node.getCenterY()) * 2) / node.getHeight();
        }
    }

    /**
     * Sets the size of the label.
     *
     * @param width the label width.
     * @param height the label height.
     */
    void ntSetSize(double width, double height) {
        bounds.setSize(adjustSize(width, height, null));
    }

    /**
     * Moves the label center according to its fraction and distance
     * offsets from the owner node.
     *  
     */
    public void ntShiftBounds() {
        // Inverse of ntSetCenter: center plus fraction times half-size plus distance.
        TSDNode node = (TSDNode) getOwner();

        bounds.setCenter(
                node.getCenterX() + (getFractionOffsetX() * node.getWidth() /
                        2) + getDistanceOffsetX(),
                node.getCenterY() + (getFractionOffsetY() * node.getHeight() /
                        2) + getDistanceOffsetY());
    }

    /**
     * Reads label data; this implementation reads nothing.
     *
     * @param table the graph object table.
     * @param reader the reader.
     */
    public void read(TSGraphObjectTable table, Reader reader) throws
            java.io.IOException {
    }

    /**
     * Reads label data by delegating to
     * {@link #read(TSGraphObjectTable, Reader)}.
     *
     * @param table the graph object table.
     * @param reader the reader.
     * @param tokenizer the tokenizer.
     */
    public void read(TSGraphObjectTable table, Reader reader,
            StreamTokenizer tokenizer) throws IOException {
        read(table, reader);
    }

    /**
     * Resizes the label.
     */
    public void resize() {
        // Reapplies adjustSize to the current size, so new flags or a new aspect ratio take
        // effect.
        setSize(getWidth(), getHeight());
    }

    /**
     * Sets the label aspect ratio.
     *
     * @param aspect the aspect ratio.
     */
    public void setAspectRatio(double aspect) {
        // The ratio is used by the resize below only when bit 4 is set.
        aspectRatio = aspect;

        resize();
    }

    /**
     * Sets the bounds of the label.
     *
     * @param left the x-coordinate of the left boundary.
     * @param bottom the y-coordinate of the bottom boundary.
     * @param right the x-coordinate of the right boundary.
     * @param top the y-coordinate of the top boundary.
     */
    public void setBounds(double left, double bottom, double right, double top) {
        // The size is set before the center so the final center is the midpoint given, even if the
        // size is adjusted.
        setSize(right - left, top - bottom);
        setCenter((left + right) / 2.0, (bottom + top) / 2.0);
    }

    /**
     * Sets the bounds of the label.
     *
     * @param bounds the new bounds of the label.
     */
    public void setBounds(final TSConstRect bounds) {
        setSize(bounds.getWidth(), bounds.getHeight());
        setCenter(bounds.getCenterX(), bounds.getCenterY());
    }

    /**
     * Sets the center of the label.
     *
     * @param x the x-coordinate of the center point.
     * @param y the y-coordinate of the center point.
     */
    public void setCenter(double x, double y) {
        // Equal coordinates are a no-op, so the node is not notified for a move that changes
        // nothing.
        if ((x != getCenterX()) || (y != getCenterY())) {
            TSSystem.tsAssert(isOwned());

            // Taken before the move so the node can compare the old bounds with the new ones.
            TSConstRect oldBounds = getBounds();
            ntSetCenter(x, y);
            // The node is notified only when both the label and its node are owned and the graph
            // reports geometry changes.
            if (isOwned() && owner.isOwned() &&
                    ((TSDGraph) owner.owner).isGeometryChangeNotified()) {
                notifyNodeOnMove(oldBounds);
            }
        }
    }

    /**
     * Sets the center of the label.
     *
     * @param center the center point.
     */
    public void setCenter(TSConstPoint center) {
        setCenter(center.getX(), center.getY());
    }

    /**
     * Sets the x-coordinate of the center of the label.
     *
     * @param cx the x-coordinate of the center.
     */
    public void setCenterX(double cx) {
        setCenter(cx, getCenterY());
    }

    /**
     * Sets the y-coordinate of the center of the label.
     *
     * @param cy the y-coordinate of the center.
     */
    public void setCenterY(double cy) {
        setCenter(getCenterX(), cy);
    }

    /**
     * Sets the offset of the label to the default offset.
     *  
     */
    public void setDefaultOffset() {
        // Requires an owner; the direction string is resolved by setOffset(String, double).
        setOffset(((TSDNode) getOwner()).getDefaultLabelDirection(),
                ((TSDNode) getOwner()).getDefaultLabelDistance());
    }

    /**
     * Sets the distance offset of the label.
     *
     * @param dx the x-component of the distance offset.
     * @param dy the y-component of the distance offset.
     */
    public void setDistanceOffset(double dx, double dy) {
        distanceOffsetX = dx;
        distanceOffsetY = dy;
    }

    /**
     * Sets the fraction offset of the label.
     *
     * @param fx the x-component of the fraction offset.
     * @param fy the y-component of the fraction offset.
     */
    public void setFractionOffset(double fx, double fy) {
        fractionOffsetX = fx;
        fractionOffsetY = fy;
    }

    /**
     * Sets the height of the label.
     *
     * @param height the new height of the label.
     */
    public void setHeight(double height) {
        setSize(getWidth(), height);
    }

    /**
     * Sets the offset of the label.
     *
     * @param fx the x-component of the fraction offset.
     * @param fy the y-component of the fraction offset.
     * @param dx the x-component of the distance offset.
     * @param dy the y-component of the distance offset.
     */
    public void setOffset(double fx, double fy, double dx, double dy) {
        // Exact comparison skips a recompute and notification when nothing changed.
        if ((dx != getDistanceOffsetX()) || (dy != getDistanceOffsetY()) ||
                (fx != getFractionOffsetX()) || (fy != getFractionOffsetY())) {
            TSConstRect oldBounds = getBounds();

            setDistanceOffset(dx, dy);
            setFractionOffset(fx, fy);

            TSDNode node = (TSDNode) getOwner();

            // Places the center directly, avoiding ntSetCenter, which would recompute the offsets
            // just set.
            bounds.setCenter(
                    node.getCenterX() + (node.getWidth() / 2.0) *
                    fractionOffsetX + distanceOffsetX,
                    node.getCenterY() + (node.getHeight() / 2.0) *
                    fractionOffsetY + distanceOffsetY);

            if (isOwned() && owner.isOwned() &&
                    ((TSDGraph) owner.owner).isGeometryChangeNotified()) {
                notifyNodeOnMove(oldBounds);
            }
        }
    }

    /**
     * Sets the offset of the label.
     *
     * @param direction the direction (TSDNode.NODE_BOTTOM,
     * TSDNode.NODE_LEFT, TSDNode.NODE_RIGHT or TSDNode.NODE_TOP).
     * @param distance the distance from the node's boundary.
     */
    public void setOffset(String direction, double distance) {
        TSDNode node = (TSDNode) getOwner();
        // Matching is case-insensitive on the input side only, so the TSDNode constants must be
        // lower case for a match.
        String dirLower = direction.toLowerCase();
        // Each side pins one fraction at plus or minus 1 and puts the distance on that axis; the
        // other axis is centred.
        if (dirLower.equals(TSDNode.NODE_BOTTOM)) {
            setOffset(0, -1, 0, -distance);
        }
        else if (dirLower.equals(TSDNode.NODE_LEFT)) {
            setOffset(-1, 0, -distance, 0);
        }
        else if (dirLower.equals(TSDNode.NODE_RIGHT)) {
            setOffset(1, 0, distance, 0);
        }
        else if (dirLower.equals(TSDNode.NODE_TOP)) {
            setOffset(0, 1, 0, distance);
        }
        else { // If not one of those then just set a default
               // offset for the node.
            setDefaultOffset();
        }
    }

    /**
     * Sets the resizability properties of a label.
     *
     * @param resizability the resizability properties for this label
     */
    public void setResizability(int resizability) {
        // The ratio comes from the current size before the flags change; a zero height gives an
        // infinite or NaN ratio.
        aspectRatio = getWidth() / getHeight();
        this.resizability = resizability;

        resize();
    }

    /**
     * Sets the size of the label.
     *
     * @param width the new label width.
     * @param height the new label height.
     */
    public void setSize(double width, double height) {
        // The adjusted size, not the requested one, is compared and stored, so repeated calls with
        // the same request do not notify again.
        TSConstSize newSize = adjustSize(width, height, null);
        if ((newSize.getWidth() != getWidth()) ||
                (newSize.getHeight() != getHeight())) {
            TSConstRect oldBounds = getBounds();
            // Only the size changes, and the rectangle keeps its center.
            bounds.setSize(newSize.getWidth(), newSize.getHeight());

            if (isOwned() && owner.isOwned() &&
                    ((TSDGraph) owner.owner).isGeometryChangeNotified()) {
                notifyNodeOnResize(oldBounds);
            }
        }
    }

    /**
     * Sets the size of the label.
     *
     * @param size the new label size.
     */
    public void setSize(TSConstSize size) {
        setSize(size.getWidth(), size.getHeight());
    }

    /**
     * Sets the text of the label.
     *
     * @param text the text.
     */
    public void setText(String text) {
        setTag(text);
    }

    /**
     * Set this label's topology.
     * 
     * @param topo
     *            the topology.
     * @param table
     *            the graph object table.
     * @param doRepos
     *            not used.
     */
    public void setTopology(TSLabelTopology topo, TSGraphObjectTable table,
            boolean doRepos) {
        // A repositioned topology supplies absolute bounds; otherwise the label is placed from its
        // stored offsets relative to the node.
        if (topo.isRepositioned()) {
            setBounds(topo.getLeft(), topo.getBottom(), topo.getRight(), topo
                    .getTop());
        }
        else {
            ntShiftBounds();
        }
        TSList tailorList = getTailorProperties();
        if (tailorList != null) {
            // Existing tailor properties are dropped so that the topology's list replaces them
            // rather than merging.
            tailorList.clear();
        }

        // Copy the topology's tailor properties onto this label.
        for (int i = 0; i < ((TSStreamable) topo).getTailorPropertyCount(); i++) {
            TSProperty property = ((TSStreamable) topo).getTailorProperty(i);

            setTailorProperty(property.getName(), property.getValue());
        }
    }

    /**
     * Sets the width of the label.
     *
     * @param width the new width of the label.
     */
    public void setWidth(double width) {
        setSize(width, getHeight());
    }

    /**
     * Recomputes the center from the offsets and notifies the node without checking the graph
     * notification flag. Returns whether the label moved.
     */
    boolean updateBounds() {
        TSDNode node = (TSDNode) getOwner();

        double cx = node.getCenterX();
        double cy = node.getCenterY();

        double x = cx + ((node.getWidth() * getFractionOffsetX()) / 2) +
                getDistanceOffsetX();
        double y = cy + ((node.getHeight() * getFractionOffsetY()) / 2) +
                getDistanceOffsetY();

        // Exact floating-point comparison, so any tiny difference counts as a move.
        if ((getCenterX() != x) || (getCenterY() != y)) {
            TSConstRect oldBounds = getBounds();

            bounds.setCenter(x, y);
            notifyNodeOnMove(oldBounds);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Writes extra label data; this implementation writes nothing.
     *
     * @param table the graph object table.
     * @param writer the writer.
     */
    public void write(TSGraphObjectTable table, Writer writer) throws
            java.io.IOException {
    }

    /**
     * Output is a brace-delimited block: header, optional text, geometry, optional tailor block,
     * subclass data from write, then the closing brace.
     */
    void writeInternal(TSGraphObjectTable table, Writer writer) throws
            java.io.IOException {
        StringBuffer line = new StringBuffer(200);

        line.append("nodeLabel: " + table.getID(this) + "\n");
        line.append("{\n");

        // Text is escaped so braces and line breaks inside it do not break the block structure on
        // reading.
        if (this.getText() != null) {
            line.append("text: " + TextEscaper.escape(this.getText()) + "\n");
        }

        line.append("geometry:\n");
        line.append("{\n");
        line.append("visible: " + isVisible() + "\n");
        line.append("width: " + getWidth() + "\n");
        line.append("height: " + getHeight() + "\n");
        line.append("resize: " + getResizability() + "\n");
        line.append("fractionOffsetX: " + getFractionOffsetX() + "\n");
        line.append("fractionOffsetY: " + getFractionOffsetY() + "\n");
        line.append("distanceOffsetX: " + getDistanceOffsetX() + "\n");
        line.append("distanceOffsetY: " + getDistanceOffsetY() + "\n");
        line.append("}\n");
        writer.write(line.toString());

        if (this.getTailorProperties() != null) {
            StringBuffer tailor = new StringBuffer(200);

            tailor.append("tailor:\n");
            tailor.append("{\n");

            TSIterator tailorPropertyIterator = getTailorProperties().iterator();

            while (tailorPropertyIterator.hasNext()) {
                TSProperty property = (TSProperty) tailorPropertyIterator.next();
                Object objectProperty = property.getValue();

                // Post-layout properties are never written. Other layout properties are written
                // only when they are not at their default value, as class name and current value.
                if (objectProperty instanceof TSBaseLayoutProperty) {
                    if (objectProperty instanceof TSPostLayoutProperty) {
                        ;
                    }
                    else {
                        TSBaseLayoutProperty baseLayoutProperty =
                                (TSBaseLayoutProperty) objectProperty;

                        if (!baseLayoutProperty.isDefaultValue()) {
                            tailor.append(baseLayoutProperty.getClass().
                                    getName() +
                                    ": " + baseLayoutProperty.getCurrentValue() +
                                    "\n");
                        }
                    }
                }
                else {
                    tailor.append(property.toString() + "\n");
                }
            }

            tailor.append("}\n");
            writer.write(tailor.toString());
        }

        // Subclass data goes inside the label's braces, before the closing brace below.
        write(table, writer);

        writer.write('}');
        writer.write('\n');
        // Flushes on every label, so each block reaches the stream complete.
        writer.flush();
    }
}
