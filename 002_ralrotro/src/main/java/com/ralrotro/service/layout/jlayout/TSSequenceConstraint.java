package com.ralrotro.service.layout.jlayout;

import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSSingleNodeListLayoutConstraint;
import com.ralrotro.util.TSParser;

import java.io.IOException;

/**
 * A layout constraint for a sequential separation of components.
 * 
 *
 */
public class TSSequenceConstraint extends TSSingleNodeListLayoutConstraint
    implements TSHasSpacingConstraint, TSHasDirectionConstraint {

    // ////////////////////////////////////////////////////////////////////////
    // Instance variables.
    // ////////////////////////////////////////////////////////////////////////

    /**
     * The direction in which the sequence must be ordered.
     */
    private int direction;

    /**
     * Indicates the minimum spacing that must occur between the components.
     */
    private double spacing = 40.0;

    // ////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Constructs a TSSequenceConstraint instance
     * with the style -1, the priority 0 and the direction 0.
     */
    public TSSequenceConstraint() {
        // Same defaults as the full constructor with style -1, priority 0 and direction 0; spacing
        // starts at 40.0.
        this(-1, 0, 0);
    }

    /**
     * Constructs a TSSequenceConstraint instance
     * with the specified style, priority and direction.
     * 
     * @param style The constraint style.
     * @param priority The layout constraint priority.
     * @param direction The direction in which the node list is ordered.
     */
    public TSSequenceConstraint(int style, int priority, int direction) {
        super(style, priority);
        // Set directly, so no range check and no change event happen during construction.
        this.direction = direction;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Methods.
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Returns the direction in which the node list is ordered.
     * @return The direction in which the node list is ordered.
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Sets the direction in which the node list is ordered.
     * @param direction The direction; one of 0, 1, 2 or 3.
     * @throws RuntimeException if the direction is not one of these values.
     */
    public void setDirection(int direction) {
        // Any value other than 0, 1, 2 or 3 throws and leaves the current direction unchanged.
        if (direction != 0
                && direction != 2
                && direction != 1
                && direction != 3) {
            throw new RuntimeException("Invalid argument.");
        }

        int oldDirection = this.direction;
        this.direction = direction;

        // Listeners are notified only on an actual change of value.
        if (oldDirection != direction) {
            fireConstraintChangedEvent();
        }

    }

    /**
     * Returns the minimum spacing between the components.
     *
     * @return The minimum spacing between the components.
     */
    public double getSpacing() {
        return spacing;
    }

    /**
     * Sets the minimum spacing that must occur between the components.
     *
     * @param spacing The minimum spacing between the components.
     */
    public void setSpacing(double spacing) {
        double oldSpacing = this.spacing;
        this.spacing = spacing;

        // With !=, a NaN spacing fires an event on every call, even when NaN is already stored.
        if (oldSpacing != spacing) {
            fireConstraintChangedEvent();
        }
    }

    /**
     * Checks the validity of the constraint object.
     * <p>
     * The constraint is valid if its number of nodes is two or
     * greater and the inherited check succeeds.
     *
     * @return Returns true if constraint is valid; otherwise, returns false.
     */
    public boolean checkValidity() {
        // A sequence needs at least two nodes; the size test runs first, so with fewer nodes the
        // inherited check is skipped.
        return getNodeList().size() >= 2 && super.checkValidity();
    }

    /**
     * Creates a copy of the constraint with its attributes.
     * @return A copy of the constraint with its attributes.
     */
    public TSConstraint cloneWithAttributes() {
        // The copy gets style, priority, direction and spacing but not the node list.
        TSSequenceConstraint cons = new TSSequenceConstraint(getStyle(),
                getPriority(), getDirection());
        cons.setSpacing(getSpacing());
        return cons;
    }

    /**
     * Copies itself from the given constraint.
     *
     * @param constraint The constraint to copy from.
     */
    protected void copy(TSConstraint constraint) {
        super.copy(constraint);

        // Sources of another type contribute only their inherited state.
        if (constraint instanceof TSSequenceConstraint) {
            // Direct field writes skip both validation and the change event.
            direction = ((TSSequenceConstraint) constraint).getDirection();
            spacing = ((TSSequenceConstraint) constraint).getSpacing();
        }

    }

    /**
     * Reads itself from input with the given reader.
     *
     * @param reader The reader that reads TSSequenceConstraint attributes from
     * the input stream.
     * @throws java.io.IOException
     */
    public void read(TSGraphObjectTable table, TSParser reader)
            throws IOException {
        super.read(table, reader);

        // Attributes are parsed in a fixed order, direction then spacing, after the inherited
        // ones; an out-of-range direction throws from setDirection.
        reader.parseInputString("direction");
        this.setDirection(reader.getInt());

        reader.parseInputString("spacing");
        this.setSpacing(reader.getDouble());
    }
}
