package com.ralrotro.service.layout.jlayout;

import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSTwoNodeListsLayoutConstraint;
import com.ralrotro.util.TSParser;

import java.io.IOException;

/**
 * A layout constraint for separation between two components
 * of the graph, each given as a list of nodes.
 *
 */
public class TSSeparationConstraint extends TSTwoNodeListsLayoutConstraint
        implements TSHasDirectionConstraint, TSHasSpacingConstraint {

    // ////////////////////////////////////////////////////////////////////////
    // Instance variables.
    // ////////////////////////////////////////////////////////////////////////

    /**
     * The direction in which the two components must be separated.
     */
    private int direction = 0;

    /**
     * Indicates the minimum spacing that must occur between the two components.
     */
    private double spacing = 40.0;

    // ////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Constructs a TSSeparationConstraint instance
     * with the style -1, the priority 0 and the direction 0.
     */
    public TSSeparationConstraint() {
        // Delegates to the three-argument constructor, so the direction 0 is stored directly
        // without the range check in setDirection; spacing keeps its field default of 40.0.
        this(-1, 0, 0);
    }

    /**
     * Constructs a TSSeparationConstraint instance with the specified priority,
     * style and direction.
     * @param direction The direction in which the two node lists must be
     * separated.
     * @param priority The layout constraint priority.
     * @param style The constraint style.
     */
    public TSSeparationConstraint(int style, int priority, int direction) {
        super(style, priority);
        // Assigned directly rather than through setDirection, so a constructor accepts any int and
        // fires no change event.
        this.direction = direction;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Methods.
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Returns the direction in which the two node lists must be separated.
     * @return The direction in which the two node lists must be separated.
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Sets the direction in which the two node lists must be separated.
     *
     * @param direction The direction; one of 0, 1, 2 or 3.
     * @throws RuntimeException if the direction is not one of these values.
     */
    public void setDirection(int direction) {
        // Only 0, 1, 2 and 3 pass; any other value throws before the field is touched, so the old
        // direction stays in place.
        if (direction != 0
                && direction != 2
                && direction != 1
                && direction != 3) {
            throw new RuntimeException("Invalid argument.");
        }

        int oldDirection = this.direction;
        this.direction = direction;

        // The change event fires only when the value really differs, so setting the current
        // direction again notifies nobody.
        if (oldDirection != direction) {
            fireConstraintChangedEvent();
        }

    }

    /**
     * Returns the minimum spacing between the two components.
     *
     * @return The minimum spacing between the two components.
     */
    public double getSpacing() {
        return spacing;
    }

    /**
     * Sets the minimum spacing that must occur between the two component sets
     * specified.
     *
     * @param minDistance The minimum spacing between the two components.
     */
    public void setSpacing(double minDistance) {
        double oldSpacing = spacing;
        spacing = minDistance;

        // Compared with !=, so setting NaN always fires an event, since NaN never equals itself.
        if (oldSpacing != minDistance) {
            fireConstraintChangedEvent();
        }
    }

    /**
     * Creates a copy of the constraint with its attributes.
     * @return A copy of the constraint with its attributes.
     */
    public TSConstraint cloneWithAttributes() {
        // Node lists are not carried over; only style, priority, direction and spacing are copied.
        TSSeparationConstraint cons = new TSSeparationConstraint(getStyle(),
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

        // Only a TSSeparationConstraint source supplies direction and spacing; for any other type
        // only the inherited state is copied and these fields keep their values.
        if (constraint instanceof TSSeparationConstraint) {
            // Fields are written directly, bypassing the setters, so no change event fires and the
            // direction is not range checked.
            direction = ((TSSeparationConstraint) constraint).getDirection();
            spacing = ((TSSeparationConstraint) constraint).getSpacing();
        }
    }

    /**
     * Reads itself from input with the given reader.
     *
     * @param reader The reader that reads TSSeparationConstraint attributes
     * from the input stream.
     * @throws java.io.IOException
     */
    public void read(TSGraphObjectTable table, TSParser reader)
            throws IOException {
        super.read(table, reader);

        // The keys must be read in this order, direction before spacing, after the inherited
        // attributes; a stored direction outside 0 to 3 makes setDirection throw.
        reader.parseInputString("direction");
        this.setDirection(reader.getInt());

        reader.parseInputString("spacing");
        this.setSpacing(reader.getDouble());
    }
}
