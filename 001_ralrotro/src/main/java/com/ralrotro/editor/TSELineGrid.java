package com.ralrotro.editor;

import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;

//////////////////////////////////
// TSELineGrid class
//////////////////////////////////

/**
 * The class providing visual alignment guidelines for drawing the canvas background 
 * that appears in the canvas when a graph is being edited. The grid spacing is automatically 
 * adjusted to ensure that a minimum separation exists between gridlines.
 */

public class TSELineGrid
    extends TSEGrid
{
    // ******************************************************************************************
    // CONSTANTS
    // ******************************************************************************************
    
    /**
     * Defines the number of grid cells per subgrid for a line grid.
     */
    static final int CELLS_PER_SUBGRID = 5;

    /**
     * Defines the minimum number of pixels between gridlines if subgrids have to drop out.
     */
    static final int MINIMUM_CELL_PIXELS = 8;

    /**
     * Defines the number of subgrids for a line grid.
     */
    static final int SUBGRID_DEPTH = 3;

    /**
     * Defines the default colors for subgrids for a line grid.
     */
    static final TSEColor[] COLORS = {
    new TSEColor(204, 255, 255),
    new TSEColor(153, 204, 204),
    new TSEColor(102, 153, 153),
    };

    
    // ******************************************************************************************
    // INSTANCE FIELDS
    // ******************************************************************************************
    
    private int cellsPerSubgrid;
    /**
     * Smallest pixel gap between lines at which a subgrid level is still drawn.
     */
    private int dropoutThreshold;
    private int subgridCount;
    /**
     * Index i colours subgrid level i; levels at or past the array's length keep whatever colour
     * was set last.
     */
    private TSEColor[] colors;
    
    
    // ******************************************************************************************
    // CONSTRUCTORS
    // ******************************************************************************************
    
    /**
     * Instantiates a default line grid with the subgrid depth set to 3 and supply the color values.
     */
    public TSELineGrid()
    {
        // The setters reject out-of-range values, so an overriding default getter that returns one
        // leaves the field at 0 (or null for colors).
        setCellsPerSubgrid( getDefaultCellsPerSubgrid() );
        setDropoutThreshold( getDefaultDropoutThreshold() );
        setSubgridCount( getDefaultSubgridCount() );
        setColors( getDefaultColors() );
    }

    
    // ******************************************************************************************
    // METHODS
    // ******************************************************************************************
    
    /**
     * Draws the line grid.  The grid consists of subgrids, and each subgrid consists of several lines.  
     * The subgrids have different color, and the color values are in property <code>colors</code> 
     * of the TSELineGrid.  Lines that cross the world rectangle are drawn.
     *
     * @param  window   graph window being drawn
     * @param  graphics graphics object
     * @param  transform  transform object
     * @param  worldR   rectangle specifying the drawing region
     */
    public void draw( TSEGraphWindow window, Graphics graphics, TSTransform transform, TSConstRect worldR )
    {
        // Starts from the finest spacing and multiplies it by cellsPerSubgrid while the cells are
        // too small on screen.
        double worldAffectedX = getXSpacing();  // initialize
        double worldAffectedY = getYSpacing();  // initialize

        int subgridOffset = 0;

        // cellsPerSubgrid must be above 1 or this loop would never end; setCellsPerSubgrid
        // enforces that once it has been set.
        if (cellsPerSubgrid > 1)
        {
            int i = getDropoutThreshold();

            //work up to the deepest level that's not dropped.
            while (transform.widthToDevice( worldAffectedX ) < i || 
                   transform.heightToDevice( worldAffectedY ) < i )
            {
                worldAffectedX *= cellsPerSubgrid;  // x dim of this subgrid
                worldAffectedY *= cellsPerSubgrid;  // y dim of this subgrid
                // Each time a level is skipped the pixel threshold goes up by one, so going
                // coarser gets a little harder each step.
                i++;
            }
        }

        // draw the lines
        for (int ctr2 = 0; ctr2 < subgridCount; ++ctr2)
        {
            // Levels count from the finest visible spacing; every later level is cellsPerSubgrid
            // times coarser (5 by default: 10, 50, 250 world units).
            drawSubgrid( graphics, transform, worldR,  worldAffectedX, worldAffectedY, ctr2, subgridOffset );

            worldAffectedX *= cellsPerSubgrid;  // x dim of this subgrid
            worldAffectedY *= cellsPerSubgrid;  // y dim of this subgrid
        }
    }

    
    /** 
     * Draws vertical lines in the line grid.  
     * Lines that cross the world rectangle are drawn.
     * The line comes from the top node to the bottom one.  The segment parameter is the length
     * of the lines; the index is the order of lines walking from the left to the right. 
     * The x coordinate of the line at the world coordinate is xCordinate; 
     *
     * @param  graphics   graphics object
     * @param  transform  transform object
     * @param  topNodeY    y coordinate of the top node of the rectangle specifying the drawing region
     * @param  bottomNodeY y coordinate of the bottom node of the rectangle specifying the drawing region
     * @param  xCoordinate x coordinate of the line
     * @param  segment    length of the line
     * @param  index   the order of lines walking from the left to the right
     * @param  depth   depth of the subgrid
     */
    public void drawColumn( Graphics graphics,
                            TSTransform transform,
                            int topNodeY,
                            int bottomNodeY,
                            int xCoordinate,
                            int segment,
                            int index,
                            int depth )
    {
        // set the color at level 0
        if (depth == 0)
        {
            // Only used at depth 0; the threshold is multiplied by cellsPerSubgrid (index + 1)
            // times: with 8 and 5 at index 0, that is 40.
            int i = getDropoutThreshold();
            
            //work up to the deepest level that's not dropped.
            for( int ctr = 0; ctr < (index + 1); ++ctr)
            {
                i *= cellsPerSubgrid;
            }

            if (segment > i)
            {
                // Once lines are far enough apart, the next level's colour is used, so the finer
                // grid draws in a darker shade.
                selectColor( graphics, index + 1 );
            }
        }

        // draw a line along the y-axis for the specified x-axis coordinate
        graphics.drawLine( xCoordinate, topNodeY, xCoordinate, bottomNodeY );
    }


    /** 
     * Draws horizontal lines in the line grid.  
     * Lines that cross the world rectangle are drawn.
     * The line comes from the left node to the right one.  The segment parameter is the length
     * of the lines; the index is the order of lines walking from the top to the bottom. 
     * The y coordinate of the line at the world coordinate is yCordinate; 
     * 
     * @param  graphics   graphics object
     * @param  transform  transform object
     * @param  leftNodeX   x coordinate of the left node of the rectangle specifying the drawing region
     * @param  rightNodeX  x coordinate of the right node of the rectangle specifying the drawing region
     * @param  yCoordinate y coordinate of the line
     * @param  segment    length of the line
     * @param  index   the order of lines walking from the top to the bottom
     * @param  depth   depth of the subgrid
     */
    public void drawRow( Graphics graphics,
                         TSTransform transform,
                         int leftNodeX,
                         int rightNodeX,
                         int yCoordinate,
                         int segment,
                         int index,
                         int depth )
    {
        if (depth == 0)
        {
            // Same colour rule as drawColumn, applied to rows.
            int i = getDropoutThreshold();
            
            //work up to the deepest level that's not dropped.
            for( int ctr = 0; ctr < (index + 1); ++ctr)
            {
                i *= cellsPerSubgrid;
            }

            if (segment > i)
            {
                selectColor( graphics, index + 1 );
            }
        }

        // draw a line along the x-axis for the specified y-axis coordinate
        graphics.drawLine( leftNodeX, yCoordinate, rightNodeX, yCoordinate );
    }

    
    /** 
     * Draws vertical and horizontal lines of the subgrids.  
     * 
     * @param  g2 graphics object
     * @param  transform  transform object
     * @param  worldR   rectangle specifying the drawing region
     * @param  xSpacing   horizontal spacing of the lines of this subgrid
     * @param  ySpacing   vertical spacing of the lines of this subgrid
     * @param  levels   level of the subgrids
     * @param  subgridOffset  depth of the subgrid
     */
    public void drawSubgrid( Graphics g2, TSTransform transform, TSConstRect worldR, double xSpacing, double ySpacing, int levels, int subgridOffset )
    {
        // get the x-y coordinates to start the drawing
        int leftNodeX = transform.xToDevice( worldR.getLeft() );
        int bottomNodeY = transform.yToDevice( worldR.getBottom() );
        int rightNodeX = transform.xToDevice( worldR.getRight() );
        int topNodeY = transform.yToDevice( worldR.getTop() );

        // Sets the level's base colour; drawColumn and drawRow may then switch to the next level's
        // colour.
        selectColor( g2, levels );

        // if columns are at least the dropout threshold apart, draw each line
        if (transform.widthToDevice( xSpacing ) >= getDropoutThreshold())
        {
            // The (int) cast rounds toward zero, so for negative coordinates the left end rounds
            // right and the first line left of the region may not be drawn.
            int leftNodeSeg = (int)( worldR.getLeft() / xSpacing );  // left world grid
            int rightNodeSeg = (int)( worldR.getRight() / xSpacing );  // right world grid
            int segment = transform.widthToDevice( xSpacing );

            // Every level but the last leaves out multiples of cellsPerSubgrid, because the
            // coarser level draws those lines on top.
            if (levels < ( subgridCount - 1 ) )
            {
                // draw the line
                for ( int lineIndex = leftNodeSeg; lineIndex <= rightNodeSeg; ++lineIndex )
                {
                    // skip lines that coincide with the next coarser subgrid
                    if ((lineIndex % cellsPerSubgrid) != 0)
                    {
                    // Bottom and top device y are passed as top and bottom; drawLine does not care
                    // which end comes first.
                    drawColumn( g2, transform, bottomNodeY, topNodeY,
                        transform.xToDevice( lineIndex * xSpacing ),
                        segment, levels, subgridOffset);
                    }
                }
            }
            else  // this is the deepest level, do the whole thing
            {
                for ( int ctr = leftNodeSeg; ctr <= rightNodeSeg; ++ctr )
                {
                    drawColumn( g2, transform, bottomNodeY, topNodeY,
                                transform.xToDevice( ctr * xSpacing ),
                                segment, levels, subgridOffset);
                }
            }
        }

        // if rows are at least the dropout threshold apart, draw each line
        if ( transform.heightToDevice( ySpacing ) >= getDropoutThreshold() )
        {
            // These names are reused from the column code; here they hold the bottom and top
            // indices.
            int leftNodeSeg = (int)( worldR.getBottom() / ySpacing );  // bottom world coordinate
            int rightNodeSeg = (int)( worldR.getTop() / ySpacing );  // top world coordinate
            int segment = transform.heightToDevice( ySpacing );

            if (levels < ( subgridCount - 1 ) )
            {
                // draw the line
                for ( int ctr = leftNodeSeg; ctr <= rightNodeSeg; ++ctr )
                {
                    // skip lines that coincide with the next coarser subgrid
                    if ((ctr % cellsPerSubgrid) != 0)
                    {
                    drawRow( g2, transform, leftNodeX, rightNodeX,
                        transform.yToDevice( ctr * ySpacing ),
                        segment, levels, subgridOffset);
                    }
                }
            }
            else  // this is the deepest level, do the whole thing
            {
                for ( int ctr = leftNodeSeg; ctr <= rightNodeSeg; ++ctr )
                {
                    drawRow( g2, transform, leftNodeX, rightNodeX,
                                transform.yToDevice( ctr * ySpacing ),
                                segment, levels, subgridOffset);
                }
            }
        }
    }

    
    /**
     * Returns cells per subgrid.
     */
    public int getCellsPerSubgrid()
    {
        return cellsPerSubgrid;
    }

    
    /**
     * Returns the colors as a {@link TSEColor} array.
     */
    public TSEColor[] getColors()
    {
        return colors;
    }

    
    /**
     * Returns the default value of cellsPerSubgrid.
     */
    public int getDefaultCellsPerSubgrid()
    {
        return CELLS_PER_SUBGRID;
    }

    
    /**
     * Returns the default value of <code>colors</code>.
     */
    public TSEColor[] getDefaultColors()
    {
        return COLORS;
    }

    
    /**
     * Returns the default value of <code>dropoutThreshold</code>.
     */
    public int getDefaultDropoutThreshold()
    {
        return MINIMUM_CELL_PIXELS;
    }

    
    /**
     * Returns the default value of <code>subgridCount</code>.
     */
    public int getDefaultSubgridCount()
    {
        return SUBGRID_DEPTH;
    }

    
    /**
     * Returns the property <code>dropoutThreshold</code>.
     */
    public int getDropoutThreshold()
    {
        return dropoutThreshold;
    }

    
    /**
     * Returns the property <code>subgridCount</code>.
     */
    public int getSubgridCount()
    {
        return subgridCount;
    }

    
    /**
     * Selects the color for drawing lines on the level specified by the given parameter.
     * 
     * @param  g2 graphics object
     * @param  level  depth of the subgrid
     */
    public void selectColor( Graphics g2, int level )
    {
        // A null array or a level past its end leaves the Graphics colour as it was.
        if ( colors != null && level < colors.length )
        {
            g2.setColor( colors[level].getColor() );
        }
    }

    
    /**
     * Sets the number of cells per subgrid.
     *
     * @param   count number of cells per subgrid
     */
    public void setCellsPerSubgrid( int count )
    {
        // Values of 1 or less are ignored, which keeps the loop in draw from running forever.
        if ( count > 1 )
        {
            cellsPerSubgrid = count;
        }
    }

    
    /**
     * Set the color for drawing the subgrids.
     * @param  c  the color for drawing the subgrids
     */
    public void setColors( TSEColor[] c )
    {
        // The array is stored as given, so later changes to it by the caller change the grid's
        // colours.
        this.colors = c;
    }

    
    /**
     * Sets the number of pixels between gridlines if subgrids have to drop out.
     *
     * @param  count number of pixels between gridlines
     */
    public void setDropoutThreshold( int count )
    {
        if ( count > 0 )
        {
            dropoutThreshold = count;
        }
    }

    
    /**
     * Sets the property <code>subgridCount</code>.
     * @param count number of subgrids
     */
    public void setSubgridCount( int count )
    {
        // Values below 1 are ignored, so at least one level is always drawn.
        if ( count > 0 )
        {
            subgridCount = count;
        }
    }
}
