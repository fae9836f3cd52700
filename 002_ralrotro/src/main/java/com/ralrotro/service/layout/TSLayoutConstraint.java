package com.ralrotro.service.layout;

import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.util.TSParser;

import java.io.IOException;

/**
 * Base class for layout constraints, adding a layout style to the constraint.
 * 
 * @see TSLayoutConstants
 * 
 */
public abstract class TSLayoutConstraint extends TSConstraint {

    /**
     * The constraint style.
     * 
     * @see TSLayoutConstants
     */
    private int style = -1;




    /**
     * Creates a new instance of the layout constraint with operation 0 and an unset style.
     */
    public TSLayoutConstraint() {
        // Operation 0 matches none of the OPERATION_ constants, and the style stays at -1, which
        // matches none of the LAYOUT_STYLE_ constants, until set.
        super(0);
    }

    /**
     * Creates a new instance of the layout constraint with given style and operation.
     * 
     * @param style The given style.
     * @param operation The given operation.
     * @see TSLayoutConstants
     */
    public TSLayoutConstraint(int style, int operation) {
        super(operation);
        this.style = style;
    }




    /**
     * Set the style to use in the layout.
     * 
     * @param style The style to use in the layout.
     * @see TSLayoutConstants
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Gets the style to use in the layout.
     * 
     * @return The style to use in the layout.
     * @see TSLayoutConstants
     */
    public int getStyle() {
        return style;
    }




    // I/O

    /**
     * @param table
     *            The table containing the graph objects.
     * @param in
     *            Parser for input data
     */
    public void read(TSGraphObjectTable table, TSParser in) throws IOException {
        super.read(table, in);

        // The input must name the "style" field right after the base constraint data; the order
        // here has to mirror the write order.
        in.parseInputString("style"); // $NON-NLS-1$
        setStyle(in.getInt());

        // Validity is recomputed only after the style is set, so subclasses that check more fields
        // must have read them before calling this or override it again.
        setValid(this.checkValidity());
    }




    // Object copying

    /**
     * Copies data from constraint to this object.
     * 
     * @param constraint
     *            Optimization constraint to copy from.
     */
    protected void copy(TSConstraint constraint) {
        super.copy(constraint);
        // The style is reset first, so copying from a constraint that is not a layout constraint
        // leaves it unset at -1 rather than keeping a stale value.
        style = -1;
        if (constraint instanceof TSLayoutConstraint) {
            style = ((TSLayoutConstraint) constraint).getStyle();
        }
    }

}
