package com.ralrotro.util;

/**
 * This class extends {@link TSConstSpacing}.  It enables changes to be made
 * to {@link TSConstSpacing} objects.
 */
public class TSSpacing extends TSConstSpacing
{
    // C'tors.-----------------------------------------------------------------

    /**
     * A default constructor of the Spacing class.
     */
    public TSSpacing()
    {
        super(0.0,0.0);
    }


    /**
     * A constructor of the Spacing class.
     * @param  constantSpacing_ the editor independent spacing between components.
     * @param  magnifiedSpacing_ the editor dependent spacing between components.
     */
    public TSSpacing(double constantSpacing_, double magnifiedSpacing_)
    {
        super(constantSpacing_, magnifiedSpacing_);
    }


    /**
     * Copy constructor.
     * @param  spacing_ the spacing to copy.
     */
    public TSSpacing(TSConstSpacing spacing_)
    {
        super(spacing_);
    }


    // Methods.----------------------------------------------------------------

    /**
     * Sets the constant spacing variable to the value of the argument.
     * @param  constantSpacing the new constant spacing to set.
     */
    public void setConstantSpacing(double constantSpacing)
    {
        // Any value is accepted unchecked.
        this.constantSpacing = constantSpacing;
    }


    /**
     * Sets the magnified spacing variable to the value of the argument.
     * @param  magnifiedSpacing the new magnified spacing to set.
     */
    public void setMagnifiedSpacing(double magnifiedSpacing)
    {
        this.magnifiedSpacing = magnifiedSpacing;
    }


    /**
     * Copies both spacing values from the argument, if it is not null.
     * @param spacing_ the spacing to set.
     */
    public void setSpacing(TSConstSpacing spacing_)
    {
        // A null argument is ignored and leaves both values unchanged, unlike the copy
        // constructor.
        if (spacing_ != null)
        {
            // Both fields are copied together so constant and magnified spacing always come from
            // the same source.
            this.constantSpacing 	= spacing_.constantSpacing;
            this.magnifiedSpacing = spacing_.magnifiedSpacing;
        }
    }
}
