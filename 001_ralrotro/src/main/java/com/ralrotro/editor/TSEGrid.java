package com.ralrotro.editor;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;

//////////////////////////////////
// TSEGrid
//////////////////////////////////

/**
 * The abstract base class of tools used to
 * provide visual alignment guidelines while a graph is being
 * edited.
 */

public abstract class TSEGrid
{
    
    // ******************************************************************************************
    // CONSTANTS
    // ******************************************************************************************
    
    /**
     * defines the default X-axis image spacing for a grid in points.
     */
    static final double SPACING_X = 10.0;

    /**
     * defines the default Y-axis image spacing for a grid in points.
     */
    static final double SPACING_Y = 10.0;

    
    // ******************************************************************************************
    // INSTANCE FIELDS
    // ******************************************************************************************
    
    protected double xSpacing;
    protected double ySpacing;
    
    
    // ******************************************************************************************
    // CONSTRUCTORS
    // ******************************************************************************************

    /**
     * creates an instance of a grid.
     */
    public TSEGrid()
    {
        // The default getters are overridable and are called here from the base constructor,
        // before subclass fields are initialised.
        setXSpacing( getDefaultXSpacing() );
        setYSpacing( getDefaultYSpacing() );
    }

    
    // ******************************************************************************************
    // METHODS
    // ******************************************************************************************
    
    /**
     * abstract drawing method implemented by derived classes.
     *
     * @param  window   graph window being drawn
     * @param  graphics graphics object
     * @param  transform  transform object
     * @param  worldR   rectangle specifying the region
     */
    public abstract void draw( TSEGraphWindow window, Graphics graphics, TSTransform transform, TSConstRect worldR );

    
    /**
     * returns the default X-axis image spacing for a grid in points.
     */
    public double getDefaultXSpacing()
    {
        return SPACING_X;
    }

    
    /**
     * returns the default Y-axis image spacing for a grid in points.
     */
    public double getDefaultYSpacing()
    {
        return SPACING_Y;
    }

    
    /**
     * returns the X-cordinate of the nearest gridline to the left of
     * the given X-cordinate.
     *
     * @param  worldX   X-cordinate
     */
    public double getLeftNearestGridX( double worldX )
    {
        // floor gives the gridline at or to the left of the point, negative values included: with
        // spacing 10, -3 maps to -10.
        return Math.floor( worldX / xSpacing ) * xSpacing;
    }

    
    /**
     * returns the Y-cordinate of the nearest gridline below the given Y-cordinate.
     *
     * @param  worldY   Y-cordinate
     */
    public double getLowerNearestGridY( double worldY )
    {
        // With spacing 10, a y of 27 maps to 20 and a y of -3 maps to -10.
        return Math.floor( worldY / ySpacing ) * ySpacing;
    }

    
    /**
     * Returns the <code>TSConstPoint</code> of the nearest grid point to the given <code>TSConstPoint</code>.
     *
     * @param  point   given point
     */
    public TSConstPoint getNearestGridPoint( TSConstPoint point )
    {
        // Snaps each axis on its own using that axis's spacing.
        return new TSPoint( getNearestGridX( point.getX() ), getNearestGridY( point.getY() ) );
    }

    
    /**
     * Returns the X-cordinate of the nearest gridline to the given X-cordinate.
     *
     * @param  worldX   X-cordinate
     */
    public double getNearestGridX( double worldX )
    {
        // Math.round rounds halves up, so with spacing 10, 15 snaps to 20 and -15 snaps to -10.
        return Math.round( worldX / xSpacing ) * xSpacing;
    }

    
    /**
     * Returns the Y-cordinate of the nearest gridline to the given Y-cordinate.
     *
     * @param  worldY   Y-cordinate
     */
    public double getNearestGridY( double worldY )
    {
        return Math.round( worldY / ySpacing ) * ySpacing;
    }

    
    /**
     * Returns the X-cordinate of the nearest gridline to the right of the given X-cordinate.
     *
     * @param  worldX   X-cordinate
     */
    public double getRightNearestGridX( double worldX )
    {
        // With spacing 10, 21 maps to 30, while a point already on a gridline, such as 20, stays
        // at 20.
        return Math.ceil( worldX / xSpacing ) * xSpacing;
    }

    
    /**
     * Returns the Y-cordinate of the nearest gridline above the given Y-cordinate.
     *
     * @param  worldY   Y-cordinate
     */
    public double getUpperNearestGridY( double worldY )
    {
        return Math.ceil( worldY / ySpacing ) * ySpacing;
    }

    
    /**
     * Returns the X-axis grid spacing in points.
     */
    public double getXSpacing()
    {
        return xSpacing;
    }

    
    /**
     * Returns the Y-axis grid spacing in points.
     */
    public double getYSpacing()
    {
        return ySpacing;
    }

    
    /**
     * Sets the X-axis grid spacing in points.
     *
     * @param  spacing  X-axis grid spacing in points
     */
    public void setXSpacing( double spacing )
    {
        // Zero or negative values are ignored and the old spacing kept, which keeps the divisions
        // in the snapping methods from dividing by zero or going negative.
        if ( spacing > 0.0 )
        {
            xSpacing = spacing;
        }
    }

    
    /**
     * Sets the Y-axis grid spacing in points.
     *
     * @param  spacing  Y-axis grid spacing in points
     */
    public void setYSpacing( double spacing )
    {
        // Zero or negative values are ignored, so ySpacing stays positive.
        if ( spacing > 0.0 )
        {
            ySpacing = spacing;
        }
    }
}
