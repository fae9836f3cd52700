package com.ralrotro.drawing.geometry;

/**
 * A spacing made of a constant part and a part proportional to a size:
 * the combined spacing for a size s is constant + s * proportional.
 */
public class TSSpacing implements Cloneable
{
    double constantSpacing;

    double proportionalSpacing;


    /**
     * Both parts start at 0.0, so the combined spacing is 0 for any finite size until a setter
     * runs.
     */
    public TSSpacing()
    {
    }


    public Object clone()
    {
        try
        {
            // A shallow copy is enough because both fields are primitive doubles.
            return super.clone();
        }
        catch (CloneNotSupportedException ignore)
        {
            // shouldn't happen, this object is cloneable
            throw new InternalError(ignore.getMessage());
        }
    }


    public boolean equals(Object obj)
    {
        return (obj instanceof TSSpacing) &&
            (((TSSpacing)obj).constantSpacing == constantSpacing) &&
            (((TSSpacing)obj).proportionalSpacing == proportionalSpacing);
    }


    public int hashCode()
    {
        // XOR is symmetric, so swapping the constant and proportional values gives the same hash.
        return Double.valueOf(constantSpacing).hashCode() ^
            Double.valueOf(proportionalSpacing).hashCode();
    }


    /**
     * Returns the spacing for the given size. For constant 2 and
     * proportional 0.1 at size 50, this is 2 + 5 = 7.
     */
    public final double getCombinedSpacing(double size)
    {
        return constantSpacing + size * proportionalSpacing;
    }


    public final double getConstantSpacing()
    {
        return constantSpacing;
    }


    public final double getProportionalSpacing()
    {
        return proportionalSpacing;
    }


    public void setConstantSpacing(double constantSpacing)
    {
        this.constantSpacing = constantSpacing;
    }


    public void setProportionalSpacing(double proportionalSpacing)
    {
        this.proportionalSpacing = proportionalSpacing;
    }


    public void setSpacing(TSSpacing spacing)
    {
        // A null argument is ignored and leaves both values unchanged.
        if (spacing != null)
        {
            this.constantSpacing = spacing.constantSpacing;
            this.proportionalSpacing = spacing.proportionalSpacing;
        }
    }
}
