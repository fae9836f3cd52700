package com.ralrotro.editor;

import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;

/**
 * Class that represents the point grid.
 * 
 * 
 * @see com.ralrotro.editor.TSEGrid
 */
public class TSEPointGrid extends TSEGrid
{
    // Functional fields.

    /**
     * Number of subgrids.
     * 
     * @see #setSubgridCount
     * @see #getSubgridCount
     * @category Attribute
     */
    private int subgridCount;

    /**
     * This value determines the number of cells making up each subgrid.
     * 
     * @see #getCellsPerSubgrid
     * @see #setCellsPerSubgrid
     * @category Attribute
     */
    private int cellsPerSubgrid;

    /**
     * Color array for the subgrids.
     * 
     * @category Attribute
     */
    private TSEColor[] colors;

    /**
     * Threshold at which cell subgrids are not drawn.
     * 
     * @category Attribute
     */
    private int dropoutThreshold;

    // Defaults.

    /**
     * Color constants.
     */
    final static TSEColor[] COLORS = {
    		new TSEColor(153,153,153), 
    		new TSEColor(102,204,204), 
    		new TSEColor(0,153,153)};
    
    /**
     * Valid defaults matter: the setters ignore out-of-range values, so an invalid default would
     * leave the field at 0.
     */
    final static int CELLS_PER_SUBGRID = 5;
    final static int MINIMUM_CELL_PIXELS = 8;
    final static int SUBGRID_COUNT = 3;

    /**
     * Basic constructor.
     */
    public TSEPointGrid()
    {
        // Each setter drops out-of-range values. The defaults 5, 8 and 3 all pass, so no field
        // keeps its initial 0.
        setCellsPerSubgrid(getDefaultCellsPerSubgrid());
        setDropoutThreshold(getDefaultDropoutThreshold());
        setSubgridCount(getDefaultSubgridCount());
        setColors(getDefaultColors());
    }
    
    /**
     * Returns the number of cells per subgrid unit.
     * 
     * @return The number of cells per subgrid unit.
     * 
     * @see #setCellsPerSubgrid
     * @category Accessor
     */
    public int getCellsPerSubgrid()
    {
        return cellsPerSubgrid;
    }

    /**
     * Returns the array of colors used to draw the subgrids.
     * 
     * @return The array of colors used to draw the subgrids.
     * @see #setColors
     * @category Accessor
     */
    public TSEColor[] getColors()
    {
        return colors;
    }

    /**
     * Returns the default number of cells per subgrid unit. The default is 5.
     * 
     * @return The default number of cells per subgrid unit.
     * 
     * @category Default Attributes
     */
    public int getDefaultCellsPerSubgrid() 
    {
        return CELLS_PER_SUBGRID;
    }

    /**
     * Returns the default array of colors for the subgrids.
     * 
     * @return The default array of colors for the subgrids.
     * @see #getColors
     * @category Default Attributes
     */
    public TSEColor[] getDefaultColors() 
    {
        return COLORS;
    }

    /**
     * Returns the default dropout threshold. The dropout threshold represents
     * the minimum number of pixels on the screen used by a subgrid tile to be
     * drawn. By default, if the sub-grid's cells are projected to the screen
     * smaller than 8 pixels wide or 8 pixels high, that subgrid is not drawn.
     * 
     * @return The default dropout threshold.
     * @see #setDropoutThreshold
     * @category Default Attributes
     */
    public int getDefaultDropoutThreshold() 
    {
        return MINIMUM_CELL_PIXELS;
    }

    /**
     * Returns the default number of subgrids. The default is 3.
     * 
     * @return The default number of subgrids.
     * @category Default Attributes
     */
    public int getDefaultSubgridCount() 
    {
        return SUBGRID_COUNT;
    }

    /**
     * Returns the dropoutThreshold.
     * 
     * @return The threshold size (on the screen) of a tile in a subgrid before
     *         that subgrid is dropped out.
     * @see #setDropoutThreshold
     * @category Accessor
     */
    public int getDropoutThreshold()
    {
        return dropoutThreshold;
    }

    /**
     * Returns the number of subgrids. The subgrid count represents the number
     * of repeated grids. Each grid is <cellsPerSubgrid> times wider and taller
     * then the previous.
     * 
     * @see #getDefaultSubgridCount
     * @see #setSubgridCount
     * @category Accessor
     */
    public int getSubgridCount()
    {
        return subgridCount;
    }

    /**
     * Sets the <code>colors</code> field.
     * 
     * @param colors  Array of colors used to draw grid points.
     * @see #getColors
     * @category Mutator
     */
    public void setColors(TSEColor[] colors)
    {
        this.colors = colors;
    }

    /**
     * Sets the <code>dropoutThreshold</code> field.
     * 
     * @param dropoutThreshold  Minimum size (on the screen) of a tile in a
     * 	      subgrid before that subgrid is dropped out. Values below 1
     *        are ignored.
     * @see #getDropoutThreshold
     * @category Mutator
     */
    public void setDropoutThreshold(int dropoutThreshold)
    {
        // Values of 0 or less are ignored, and the previous threshold is kept.
        if(dropoutThreshold > 0) 
            this.dropoutThreshold = dropoutThreshold;
    }

    /**
     * Sets the <code>subgridCount</code> field.
     * 
     * @param subgridCount  The number of subgrids.
     * @see #getDefaultSubgridCount
     * @see #getSubgridCount
     * @category Mutator
     */
    public void setSubgridCount(int subgridCount)
    {
        // Values of 0 or less are ignored, and the previous count is kept.
        if(subgridCount > 0) 
            this.subgridCount = subgridCount;
    }

    /**
     * Sets the number of cells per subgrid unit.
     * 
     * @param cellsPerSubgrid The number of cells per subgrid unit.
     * 
     * @see #getCellsPerSubgrid
     * @category Mutator
     */
    public void setCellsPerSubgrid(int cellsPerSubgrid)
    {
        // The factor must be at least 2. A factor of 1 would never enlarge the spacing, so the
        // growth loop in draw() would never end. Smaller values are ignored.
        if(cellsPerSubgrid > 1)
            this.cellsPerSubgrid = cellsPerSubgrid;
    }

    /**
     * Draws the grid.
     * 
     * @param graphWindow The graph window which will be using the grid.
     * @param g The graphics environment of the canvas.
     * @param canvasTransform The transform of the canvas.
     * @param invalRect The invalid rectangle area to refresh.
     * @category Drawing
     */
    public void draw(TSEGraphWindow graphWindow, Graphics g,
            TSTransform canvasTransform, TSConstRect invalRect)
    {
        // Start from the base grid spacing in world coordinates.
        double x = getXSpacing();
        double y = getYSpacing();

        // This value will be changed if the bottom level size must be increased
        // so it can be drawn in pixels that are big enough to fit on the
        // screen.
        int index = 0;

        // Keeps the growth loop from running with a factor that cannot enlarge the spacing.
        if(cellsPerSubgrid > 1)
        {
            final int size = getDropoutThreshold();

            // Taking the smallest grid point size so far, grow it until
            // it is large enough to draw.
            while(canvasTransform.widthToDevice(x) < size
                    || canvasTransform.heightToDevice(y) < size)
            {
                // Example with spacing 10 and a scale of 0.1 pixels per unit: 1 px is below 8, 5
                // px after one step is still below, and 25 px after two steps passes. This gives
                // index 2.
                x *= cellsPerSubgrid;
                y *= cellsPerSubgrid;
                ++index;
            }
        }

        // Draw each subgrid, enlarging the spacing for the next one.
        for(int i = 0; i < subgridCount; i++)
        {
            // Each level is cellsPerSubgrid times coarser than the previous one. With defaults the
            // spacings are s, 5s and 25s, drawn with colors 0, 1 and 2.
            drawSubgrid(g, canvasTransform, invalRect, x, y, i, index);
            x *= cellsPerSubgrid;
            y *= cellsPerSubgrid;
        }
    }

    /**
     * Draws a single subgrid.
     * 
     * @param g The graphics environment of the canvas.
     * @param canvasTransform The transform of the canvas.
     * @param invalRect The invalid rectangle area to refresh.
     * @param xLevel The size of the grid in the x direction.
     * @param yLevel The size of the grid in the y direction.
     * @param level The current level being processed.
     * @param index The number of times the base spacing was enlarged.
     * @category Drawing
     */
    public void drawSubgrid(Graphics g, TSTransform canvasTransform,
            TSConstRect invalRect, double xLevel, double yLevel,
            int level, int index)
    {
        // The color is set even when the dropout check below returns without drawing.
        selectColor(g, level);

        final int dropoutSize = getDropoutThreshold();

        // Skip subgrids whose cells are too small on the screen.
        if(canvasTransform.widthToDevice(xLevel) < dropoutSize
                || canvasTransform.heightToDevice(yLevel) < dropoutSize)
            return;

        // Set the bounds of the drawing.
        final double x1 = invalRect.getLeft();
        final double y1 = invalRect.getBottom();
        final double x2 = invalRect.getRight();
        final double y2 = invalRect.getTop();
        // The casts truncate toward zero, so one extra cell is taken on each side to cover
        // negative coordinates and partial edge cells. For example, x1 = -12, x2 = 12 and xLevel 5
        // give indices -3..2, which are points -15 through 10.
        final int xcount1 = (int)(x1 / xLevel) - 1;
        final int ycount1 = (int)(y1 / yLevel) - 1;
        final int xcount2 = (int)(x2 / xLevel) + 1;
        final int ycount2 = (int)(y2 / yLevel) + 1;

        // Tile size in pixels. drawTile() compares it against the upgrade threshold.
        final int xsize = canvasTransform.widthToDevice(xLevel);
        final int ysize = canvasTransform.heightToDevice(yLevel);

        // Every level except the last skips points whose indices are both multiples of
        // cellsPerSubgrid, because the next, coarser level draws a larger mark there. Java's %
        // gives 0 for negative multiples too, for example -5 % 5.
        if(level < subgridCount - 1)
        {
            for(int i = xcount1; i < xcount2; i++)
            {
                final int x = canvasTransform.xToDevice(i * xLevel);

                for(int j = ycount1; j < ycount2; j++)
                {
                    if(j % cellsPerSubgrid == 0 && i % cellsPerSubgrid == 0)
                        continue;

                    final int y = canvasTransform.yToDevice(j * yLevel);
                    
                    drawTile(g, canvasTransform, x, y, xsize, ysize, level,
                            index);
                }
            }
        }
        else
        {
            for(int i = xcount1; i < xcount2; i++)
            {
                final int x = canvasTransform.xToDevice(i * xLevel);

                for(int j = ycount1; j < ycount2; j++)
                {
                    final int y = canvasTransform.yToDevice(j * yLevel);
                    
                    drawTile(g, canvasTransform, x, y, xsize, ysize, level,
                            index);
                }
            }
        }
    }

    /**
     * Draws a single grid tile.
     * 
     * @param g The graphics environment of the canvas.
     * @param width The width of the tile.
     * @param height The height of the tile.
     * @param level The level used.
     * @param index The number of times the base spacing was enlarged.
     * @param xPos The x position of the tile in device coordinates.
     * @param yPos The y position of the tile in device coordinates.
     * @param transform The transform.
     * @category Drawing
     */
    public void drawTile(Graphics g, TSTransform transform, int xPos,
            int yPos, int width, int height, int level, int index)
    {
        // Upgrading applies only when the base spacing was not enlarged. The threshold is dropout
        // × cellsPerSubgrid^(level+1). With defaults that is 8 × 5 = 40 px at level 0 and 200 px
        // at level 1, and a larger tile gets the next level's color and mark.
        if(index == 0)
        {
            int size = getDropoutThreshold();
            for(int i = 0; i < level + 1; ++i)
                size *= cellsPerSubgrid;
            if(width > size && height > size)
            {
                // Select the NEXT color.
                selectColor(g, level + 1);
                ++level;
            }
        }

        // Mark sizes: level 0 is a single pixel, level 1 a cross with 2-pixel arms, and higher
        // levels a cross with 4-pixel arms.
        if(level == 0)
        {
            g.drawLine(xPos, yPos, xPos, yPos);
        }
        else if(level == 1)
        {
            g.drawLine(xPos - 2, yPos, xPos + 2, yPos);
            g.drawLine(xPos, yPos - 2, xPos, yPos + 2);
        }
        else
        {
            g.drawLine(xPos - 4, yPos, xPos + 4, yPos);
            g.drawLine(xPos, yPos - 4, xPos, yPos + 4);
        }
    }

    /**
     * Selects a color in the graph window graphics environment.
     * 
     * @param g The graphics environment.
     * @param i The index of the color used in <code>colors</code>.
     * 
     * @see #getColors
     */
    public void selectColor(Graphics g, int i)
    {
        // An index past the array, or a null array, leaves the current color unchanged. This
        // happens when the top level is upgraded to index 3 with the three default colors.
        if(colors != null && (i < colors.length))
            g.setColor( colors[ i ].getColor());
    }
}
