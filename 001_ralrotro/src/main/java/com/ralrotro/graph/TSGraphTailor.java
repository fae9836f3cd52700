package com.ralrotro.graph;

import com.ralrotro.util.TSObject;
import com.ralrotro.util.TSSpacing;
import com.ralrotro.util.TSSystem;

/**
 * Holds the top, bottom, left and right margin spacings of a graph layout,
 * each with a constant and a magnified part.
 *
 */
public class TSGraphTailor
        extends TSObject {
    /**
     * The default magnified margin spacing.
     */
    public static final double MAGNIFIED_SPACING = 0.0;
    /**
     * The default constant margin spacing.
     */
    public static final double CONSTANT_SPACING = 20.0;

    /**
     * The right margin spacing.
     */
    TSSpacing rightMarginSpacing;

    /**
     * The left margin spacing.
     */
    TSSpacing leftMarginSpacing;

    /**
     *  The top margin spacing.
     */
    TSSpacing topMarginSpacing;

    /**
     *   The bottom margin spacing.
     */
    TSSpacing bottomMarginSpacing;

    /**
     *    The owner of this object.
     */
    TSDGraph owner;

    /**
     * Default constructor.
     */
    protected TSGraphTailor() {
        // With no owner, the tailor stays unowned until setOwner is called.
        this(null);
    }

    /**
     * Constructor specifying an owning graph.
     *
     * @param g the owner of <code>this</code> object.
     */
    protected TSGraphTailor(TSDGraph g) {
        initSpacings();
        if (g != null) {
            setOwner(g);
        }
    }

    /**
     * Creates a copy of this object.
     *
     * @return the clone of this object.
     */
    public Object clone() {
        // The clone gets its own spacing objects before copying values into them, so the clone
        // never shares margins with its source.
        TSGraphTailor newTg = (TSGraphTailor) super.clone();
        newTg.initSpacings();
        newTg.copy(this);
        return newTg;
    }

    /**
     * Copies the contents of specified <code>TSGraphTailor</code> to this object.
     *
     * @param sourceObject the source <code>TSGraphTailor</code>.
     */
    public void copy(Object sourceObject) {
        // A null source also throws here, because of the getClass call.
        if (!(sourceObject instanceof TSGraphTailor)) {
            throw new ClassCastException(sourceObject.getClass().getName());
        }
        TSGraphTailor sourceGraphTailor = (TSGraphTailor) sourceObject;
        // Values are copied into the existing spacing objects rather than their references being
        // taken, so later changes to the source do not reach this object.
        rightMarginSpacing.setSpacing(sourceGraphTailor.rightMarginSpacing);
        leftMarginSpacing.setSpacing(sourceGraphTailor.leftMarginSpacing);
        topMarginSpacing.setSpacing(sourceGraphTailor.topMarginSpacing);
        bottomMarginSpacing.setSpacing(sourceGraphTailor.bottomMarginSpacing);

    }

    /**
     * Creates a string representing the key attributes and their values.
     * Redefine this method if you want to add information into the string
     * that describes this instance.
     *
     * @return a string representing the key attributes and their values.
     */
    protected String getAttributeString() {
        return new StringBuffer("\trightMarginSpacing = " + getRightMarginSpacing() + TSSystem.eol).
               append("\tleftMarginSpacing = " + getLeftMarginSpacing() + TSSystem.eol).
               append("\ttopMarginSpacing = " + getTopMarginSpacing() + TSSystem.eol).
               append("\tbottomMarginSpacing = " + getBottomMarginSpacing()).toString();
    }

    /**
     * Gets the constant spacing for the bottom margin of the layout
     *
     * @return the amount of constant spacing for bottom margin of the layout.
     */
    public double getBottomConstantMargin() {
        return bottomMarginSpacing.getConstantSpacing();
    }

    /**
     * Gets the magnified spacing for the bottom margin of the layout
     *
     * @return the amount of magnified spacing for the bottom margin of the layout.
     */
    public double getBottomMagnifiedMargin() {
        return bottomMarginSpacing.getMagnifiedSpacing();
    }

    /**
     * Gets the object that defines the constant and magnified spacing values
     * for the bottom margin.
     *
     * @return the <code>TSSpacing</code> object that defines the bottom margin spacing.
     */
    TSSpacing getBottomMarginSpacing() {
        return bottomMarginSpacing;
    }

    /**
     * Gets the constant spacing for the left margin of the layout
     *
     * @return the amount of constant spacing for the left margin of the layout
     */
    public double getLeftConstantMargin() {
        return leftMarginSpacing.getConstantSpacing();
    }

    /**
     * Gets the magnified spacing for the left margin of the layout
     *
     * @return the amount of magnified spacing for the left margin of the layout.
     */
    public double getLeftMagnifiedMargin() {
        return leftMarginSpacing.getMagnifiedSpacing();
    }

    /**
     * Gets the object that defines the constant and magnified spacing values
     * for the left margin.
     *
     * @return the <code>TSSpacing</code> object that defines the left margin spacing.
     */
    TSSpacing getLeftMarginSpacing() {
        return leftMarginSpacing;
    }

    /**
     * Gets a reference to the graph owning this tailor.
     *
     * @return the graph that owns this graph tailor.
     */
    public TSDGraph getOwner() {
        return owner;
    }

    /**
     * Gets the constant spacing for the right margin of the layout
     *
     * @return the amount of constant spacing for the right margin of the layout.
     */
    public double getRightConstantMargin() {
        return rightMarginSpacing.getConstantSpacing();
    }

    /**
     * Gets the magnified spacing for the right margin of the layout
     *
     * @return the amount of magnified spacing for the right margin of the layout.
     */
    public double getRightMagnifiedMargin() {
        return rightMarginSpacing.getMagnifiedSpacing();
    }

    /**
     * Gets the object that defines the constant and magnified spacing values for
     * the right margin of the layout.
     *
     * @return the <code>TSSpacing</code> object that defines the right margin spacing.
     */
    TSSpacing getRightMarginSpacing() {
        return rightMarginSpacing;
    }

    /**
     * Gets the constant spacing for the top margin of the layout
     *
     * @return the amount of constant spacing for the top margin of the layout.
     */
    public double getTopConstantMargin() {
        return topMarginSpacing.getConstantSpacing();
    }

    /**
     * Gets the magnified spacing for the top margin of the layout
     *
     * @return the amount of magnified spacing for the top margin of the layout.
     */
    public double getTopMagnifiedMargin() {
        return topMarginSpacing.getMagnifiedSpacing();
    }

    /**
     * Gets the object that defines the constant and magnified spacing values for
     * the top margin of the layout.
     *
     * @return the <code>TSSpacing</code> object that defines the top margin spacing.
     */
    TSSpacing getTopMarginSpacing() {
        return topMarginSpacing;
    }

    /**
     * Defaults are applied to all four margins: constant 20.0 and magnified 0.0.
     */
    private void initSpacings() {
        leftMarginSpacing = new TSSpacing();
        rightMarginSpacing = new TSSpacing();
        topMarginSpacing = new TSSpacing();
        bottomMarginSpacing = new TSSpacing();

        //
        //  Set the constant and magnified values to the defaults
        //
        setConstantMargin(CONSTANT_SPACING);
        setMagnifiedMargin(MAGNIFIED_SPACING);
    }

    /**
     * Sets the constant spacing for the bottom margin of the layout
     *
     * @param margin a double representing the amount of constant margin spacing
     * for the bottom margin of the layout.
     */
    public void setBottomConstantMargin(double margin) {
        bottomMarginSpacing.setConstantSpacing(margin);
    }

    /**
     * Sets the magnified spacing for the bottom margin of the layout
     *
     * @param margin a double representing the amount of magnified margin spacing
     * for the bottom margin of the layout.
     */
    public void setBottomMagnifiedMargin(double margin) {
        bottomMarginSpacing.setMagnifiedSpacing(margin);
    }

    /**
     * Sets the same constant margin spacing on each edge of the layout.
     *
     * @param margin a double representing the amount of constant margin spacing
     * for all margins of the layout.
     */
    public void setConstantMargin(double margin) {
        setLeftConstantMargin(margin);
        setRightConstantMargin(margin);
        setTopConstantMargin(margin);
        setBottomConstantMargin(margin);
    }

    /**
     * Sets the constant spacing for the left margin of the layout
     *
     * @param margin a double representing the amount of constant margin spacing
     * for the left margin of the layout.
     */
    public void setLeftConstantMargin(double margin) {
        leftMarginSpacing.setConstantSpacing(margin);
    }

    /**
     * Sets the magnified spacing for the left margin of the layout
     *
     * @param margin a double representing the amount of magnified margin spacing
     * for the left margin of the layout.
     */
    public void setLeftMagnifiedMargin(double margin) {
        leftMarginSpacing.setMagnifiedSpacing(margin);
    }

    /**
     * Sets the same magnified margin spacing on each edge of the layout.
     *
     * @param magnifiedSpacing a double representing the amount of magnified
     * margin spacing for all margins of the layout.
     */
    public void setMagnifiedMargin(double magnifiedSpacing) {
        setLeftMagnifiedMargin(magnifiedSpacing);
        setRightMagnifiedMargin(magnifiedSpacing);
        setTopMagnifiedMargin(magnifiedSpacing);
        setBottomMagnifiedMargin(magnifiedSpacing);
    }

    /**
     * Sets a new owner.
     *
     * @param owner the owner of <code>this</code> object.
     */
    void setOwner(TSDGraph owner) {
        this.owner = owner;
    }

    /**
     * Sets the constant spacing for the right edge of the layout
     *
     * @param margin a double representing the amount of constant margin spacing
     * for the right edge of the layout.
     */
    public void setRightConstantMargin(double margin) {
        rightMarginSpacing.setConstantSpacing(margin);
    }

    /**
     * Sets the magnified spacing for the right margin of the layout
     *
     * @param margin a double representing the amount of magnified margin spacing
     * for the right margin of the layout.
     */
    public void setRightMagnifiedMargin(double margin) {
        rightMarginSpacing.setMagnifiedSpacing(margin);
    }

    /**
     * Sets the constant spacing for the top margin of the layout
     *
     * @param margin a double representing the amount of constant margin spacing
     * for the top margin of the layout.
     */
    public void setTopConstantMargin(double margin) {
        topMarginSpacing.setConstantSpacing(margin);
    }

    /**
     * Sets the magnified spacing for the top margin of the layout
     *
     * @param margin a double representing the amount of magnified margin spacing
     * for the top margin of the layout.
     */
    public void setTopMagnifiedMargin(double margin) {
        topMarginSpacing.setMagnifiedSpacing(margin);
    }

}
