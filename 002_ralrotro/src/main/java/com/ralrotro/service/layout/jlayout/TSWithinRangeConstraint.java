package com.ralrotro.service.layout.jlayout;

import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSSingleNodeListLayoutConstraint;
import com.ralrotro.util.TSParser;

import java.io.IOException;

/**
 * A layout constraint for aligning nodes within a given range.
 *
 */
public class TSWithinRangeConstraint extends TSSingleNodeListLayoutConstraint
        implements TSHasOrientationConstraint, TSHasDistanceConstraint {

    // ////////////////////////////////////////////////////////////////////////
    // Instance variables.
    // ////////////////////////////////////////////////////////////////////////

    /**
     * The orientation of the range.
     */
    private int orientation;

    /**
     * The distance of the range.
     */
    private double distance = 0.0;

    // ////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Constructs a TSWithinRangeConstraint instance with the style -1,
     * the priority 0 and the orientation 0.
     */
    public TSWithinRangeConstraint() {
        // The orientation 0 and distance 0.0 are the defaults; the constructor does not validate
        // orientation.
        this(-1, 0, 0);
    }

    /**
     * Constructs a TSWithinRangeConstraint instance with the specified priority,
     * style and orientation.
     * @param style The constraint style.
     * @param priority The priority of the constraint.
     * @param orientation The orientation of the range.
     */
    public TSWithinRangeConstraint(int style, int priority, int orientation) {
        super(style, priority);

        // Set directly, so values other than 0 and 1 are accepted here and no change event fires.
        this.orientation = orientation;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Methods.
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Checks the validity of the constraint object.
     * <p>
     * A Within Range constraint's object is valid if its node list has two or
     * more nodes and the inherited check succeeds.
     *
     * @return Returns true if constraint is valid; otherwise, returns false.
     */
    public boolean checkValidity() {
        // A range over fewer than two nodes is rejected before the inherited check runs.
        return getNodeList().size() >= 2 && super.checkValidity();
    }

    /**
     * Returns the orientation of the Within Range constraint.
     * @return The orientation of the Within Range constraint.
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Sets the orientation.
     * @param newOrientation The orientation of the Within Range constraint;
     * 0 or 1.
     * @throws RuntimeException if the orientation is not one of these values.
     */
    public void setOrientation(int newOrientation) {
        // Only 0 and 1 are accepted; anything else throws and keeps the old orientation.
        if (newOrientation != 0
                && newOrientation != 1) {
            throw new RuntimeException("Invalid parameter.");
        }

        int oldOrientation = orientation;
        orientation = newOrientation;

        // Notifies listeners only when the orientation actually changes.
        if (oldOrientation != newOrientation) {
            fireConstraintChangedEvent();
        }

    }

    /**
     * Gets the distance of the Within Range constraint.
     * @return The distance value.
     */
    public double getDistance() {
        return distance;
    }

    /**
     * Sets the <code>distance</code> of the Within Range constraint.
     *
     * @param distance The distance value
     */
    public void setDistance(double distance) {
        double oldDistance = this.distance;
        this.distance = distance;

        // No range check on distance; negative values are stored, and NaN fires an event every
        // time.
        if (oldDistance != distance) {
            fireConstraintChangedEvent();
        }
    }

    /**
     * Creates a copy of the constraint with its attributes.
     * @return A copy of the constraint with its attributes.
     */
    public TSConstraint cloneWithAttributes() {
        // The node list is not part of the copy; only style, priority, orientation and distance
        // are.
        TSWithinRangeConstraint cons = new TSWithinRangeConstraint(
                getStyle(), getPriority(), getOrientation());
        cons.setDistance(getDistance());

        return cons;
    }

    /**
     * Copies itself from the given constraint.
     *
     * @param constraint The constraint to copy from.
     */
    protected void copy(TSConstraint constraint) {
        super.copy(constraint);

        // Sources of another type leave orientation and distance unchanged.
        if (constraint instanceof TSWithinRangeConstraint) {
            // Direct writes bypass validation and change events.
            orientation = ((TSWithinRangeConstraint) constraint)
                    .getOrientation();
            distance = ((TSWithinRangeConstraint) constraint).getDistance();
        }
    }

    /**
     * Reads itself from input with the given reader.
     *
     * @param reader the reader that reads TSWithinRangeConstraint attributes
     * from the input stream.
     * @throws java.io.IOException
     */
    public void read(TSGraphObjectTable table, TSParser reader)
            throws IOException {
        super.read(table, reader);

        // Orientation is read before distance; a stored orientation other than 0 or 1 makes
        // setOrientation throw.
        reader.parseInputString("orientation");
        this.setOrientation(reader.getInt());

        reader.parseInputString("distance");
        this.setDistance(reader.getDouble());
    }
}
