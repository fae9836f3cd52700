package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Shape;

/**
 * Draws a grid using lines. The drawing is optimized to avoid the drawing of
 * cells that are too 'dense'. In other words, the grid lines will not be
 * drawn such that the lines are too small to be visible. If you wish to specify
 * the color usage of the grid, use subgrid colors and specify how the grid cells
 * should be distributed.
 */
public class TSELineGrid extends TSEGrid 
{
    /**
     * Number of cells per subgrid.
     */
    private int cellsPerSubgrid;
    
    /**
     * Minimum cell size in pixels for a subgrid to be drawn.
     */
    private int dropoutThreshold;
    
    /**
     * Number of subgrid divisions present in the line grid.
     */
    private int subgridCount;
    
    /**
     * Colors used to draw each subgrid, indexed by subgrid.
     */
    private TSEColor[] colors;
    
    /**
     * Constructs a default line grid. Internally, the constructor simply sets the
     * grid defaults. The default values are listed for each get method.
     */
    public TSELineGrid() 
    {
        // The setters silently ignore out-of-range values, so each field keeps its previous value
        // on bad input. These calls give a new grid its valid starting state.
        setCellsPerSubgrid(getDefaultCellsPerSubgrid());
        setDropoutThreshold(getDefaultDropoutThreshold());
        setSubgridCount(getDefaultSubgridCount());
        setColors(getDefaultColors());
    }

    /**
     * Indicates the number of cells per subgrid.
     * 
     * @return The number of cells per subgrid.
     */
    public int getCellsPerSubgrid() 
    {
        return cellsPerSubgrid;
    }
    
    /**
     * Sets the number of cells per subgrid. The default value is 5.
     * 
     * @param cellsPerSubgrid The number of cells per subgrid.
     */
    public void setCellsPerSubgrid(int cellsPerSubgrid) 
    {
        // Number of cells per subgrid can't be less than 2
        if (cellsPerSubgrid > 1) 
        {
            // Values below 2 are ignored. Each subgrid and each dropout step multiplies the cell
            // size by this count, and a factor of 1 would never enlarge the cells.
            this.cellsPerSubgrid = cellsPerSubgrid;
        }
    }
    
    /**
     * Returns the default cells per subgrid value, which is 5.
     * 
     * @return The default cells per subgrid value.
     */
    public int getDefaultCellsPerSubgrid() 
    {
        return 5;
    }
    
    /**
     * Returns the dropout threshold for drawing the grid.
     * 
     * @return The dropout threshold for drawing the grid.
     */
    public int getDropoutThreshold() 
    {
        return dropoutThreshold;
    }
    
    /**
     * Sets the dropout threshold. This threshold indicates the pixel size smaller
     * than which a cell will not be drawn due to the lines spaced too close together.
     * The default value is 8.
     * 
     * @param dropoutThreshold The dropout threshold.
     */
    public void setDropoutThreshold(int dropoutThreshold) 
    {
        if (dropoutThreshold > 0) 
        {
            // Zero or negative thresholds are ignored; the previous value stays.
            this.dropoutThreshold = dropoutThreshold;
        }
    }
    
    /**
     * Returns the default dropout threshold value, which is 8.
     */
    public int getDefaultDropoutThreshold() 
    {
        return 8;
    }
    
    /**
     * Returns the number of subgrids in use. A subgrid corresponds to the number
     * of times a grid is sub-divided. 
     * 
     * @return The number of subgrids.
     */
    public int getSubgridCount() 
    {
        return subgridCount;
    }
    
    /**
     * Sets the number of subgrids used to draw the grid. The default value is 3.
     *
     * @param subgridCount The number of subgrids.
     */
    public void setSubgridCount(int subgridCount) 
    {
        if (subgridCount > 0) 
        {
            // Zero or negative counts are ignored, so at least one subgrid is always drawn.
            this.subgridCount = subgridCount;
        }
    }
    
    /**
     * Returns the default number of subgrids, which is 3.
     * 
     * @return The default number of subgrids.
     */
    public int getDefaultSubgridCount() 
    {
        return 3;
    }
    
    /**
     * Sets the colors used when drawing the grid, one per subgrid. Subgrids
     * without a color in the array are drawn with the current color.
     * 
     * @param colors An array of colors to use for drawing subgrids.
     */
    public void setColors(TSEColor[] colors) 
    {
        // The array reference is stored as given. The default is the shared static COLORS, so
        // changing its elements affects every grid using the defaults. Null is allowed and leaves
        // the graphics color unchanged.
        this.colors = colors;
    }
    
    /**
     * Gets the colors used when drawing the grid.
     * 
     * @return An array of colors used when drawing the grid.
     */
    public TSEColor[] getColors() 
    {
        return colors;
    }
    
    /**
     * Gets the default colors used when drawing the grid.
     * 
     * @return The default array of colors used to draw the grid.
     */
    public TSEColor[] getDefaultColors() 
    {
        return COLORS;
    }
    
    /**
     * Draws a row grid line for the subgrid. If the level is 0 and the cell
     * is large enough, the color of the next subgrid is selected first.
     * 
     * @param g The graphics object on which to draw.
     * @param x1 The left-most point at which to draw the grid row line.
     * @param x2 The right-most point at which to draw the grid row line.
     * @param y The y position at which to draw the grid row.
     * @param yLength The vertical length of each subgrid cell.
     * @param subgridIndex The index of the subgrid for which the row is being drawn.
     * @param level The subgrid level which can activate parent grid logic.
     */
    protected void drawRow(TSEGraphics g, int x1, int x2, int y, int yLength, int subgridIndex, int level) 
    {
        // At level 0, a cell larger than threshold * cellsPerSubgrid^(index+1) pixels takes the
        // next subgrid's color. Example: threshold 8, 5 cells, index 0: a spacing above 40 px uses
        // color 1. The color stays set on g for later lines.
        if ((level == 0) && (yLength > getDropoutThreshold() * (int) Math.pow(getCellsPerSubgrid(), subgridIndex + 1))) {
            subgridIndex++;
            selectColor(g, subgridIndex);
        }
        g.drawLine(x1, y, x2, y);
    }

    /**
     * Draws a column grid line for the subgrid. If the level is 0 and the cell
     * is large enough, the color of the next subgrid is selected first.
     * 
     * @param g The graphics object on which to draw.
     * @param y1 The bottom-most point at which to draw the grid column line.
     * @param y2 The top-most point at which to draw the grid column line.
     * @param x The x position at which to draw the grid column.
     * @param xLength The horizontal length of each subgrid cell.
     * @param subgridIndex The index of the subgrid for which the column is being drawn.
     * @param level The subgrid level which can activate parent grid logic.
     */
    protected void drawColumn(TSEGraphics g, int y1, int y2, int x, int xLength, int subgridIndex, int level) 
    {
        // Same color promotion as drawRow, applied to the horizontal cell length.
        if ((level == 0) && (xLength > getDropoutThreshold() * (int) Math.pow(getCellsPerSubgrid(), subgridIndex + 1))) {
            subgridIndex++;
            selectColor(g, subgridIndex);
        }
        g.drawLine(x, y1, x, y2);
    }

    /**
     * Selects the appropriate drawing color for the grid line.
     * 
     * @param g The graphics object on which to draw.
     * @param subgridIndex The index of the subgrid for which the color is being selected.
     */
    protected void selectColor(TSEGraphics g, int subgridIndex) 
    {
        // With a null array, or an index at or past its length, the current color is kept.
        if (colors != null && subgridIndex < colors.length) 
        {
            g.setColor(colors[subgridIndex]);
        }
    }
    
    /**
     * Draws the specified subgrid in the specified drawing area.
     * 
     * @param graphics The graphics object on which to draw.
     * @param rect The world rectangle in which to draw the grid.
     * @param xLength The horizontal length of each subgrid cell.
     * @param yLength The vertical length of each subgrid cell. 
     * @param subgridIndex The index of the subgrid for which the row is being drawn.
     * @param level The subgrid level which can activate parent grid logic.
     */
    protected void drawSubgrid(TSEGraphics graphics, TSConstRect rect, double xLength, double yLength, int subgridIndex, int level) 
    {
        // Map world coordinates to device
    	TSBaseTransform transform = graphics.getTSTransform();
    	
    	// Get corner points
    	int x1 = transform.xToDevice(rect.getLeft());
    	int y1 = transform.yToDevice(rect.getBottom());
    	int x2 = transform.xToDevice(rect.getRight());
    	int y2 = transform.yToDevice(rect.getTop());
    	
    	selectColor(graphics, subgridIndex);
    	
    	// Handle drawing vertical columns
    	if (transform.widthToDevice(xLength) >= getDropoutThreshold()) 
        {
			// Cell indices are truncated world positions. Example: left 12, right 37, length 5
			// gives cells 2 to 7, i.e. lines at 10 through 35; the clip trims any line outside
			// rect.
			int startCell = (int)(rect.getLeft() / xLength);
			int endCell = (int)(rect.getRight() / xLength);            
            int deviceSpace = transform.widthToDevice(xLength);
            
            // If we're not drawing the last subgrid, be sure we don't
            // draw where there's supposed to be a big line
            if (subgridIndex < getSubgridCount() - 1) 
            {
				for(int i = startCell; i <= endCell; i++) 
            	{
                    // Every cellsPerSubgrid-th line coincides with a line of the next coarser
                    // subgrid, which draws it in its own color.
                    if ((i % getCellsPerSubgrid()) == 0) continue;
                    
                    double xSpace = i * xLength;
                    int deviceDrawPoint = transform.xToDevice(xSpace);
					drawColumn(graphics, y1, y2, deviceDrawPoint, deviceSpace, subgridIndex, level);
                }
            } 
            // The last subgrid, just draw everything
            else 
            {
                for(int i = startCell; i <= endCell; i++) 
            	{
                    double xSpace = i * xLength;
                    int deviceDrawPoint = transform.xToDevice(xSpace);
					drawColumn(graphics, y1, y2, deviceDrawPoint, deviceSpace, subgridIndex, level);
                }
            }
        }
    	// Handle drawing horizontal rows
        if (transform.heightToDevice(yLength) >= getDropoutThreshold()) 
        {
            int startCell = (int)(rect.getBottom() / yLength);
            int endCell = (int)(rect.getTop() / yLength);
            
            int deviceSpace = transform.heightToDevice(yLength);
            // If we're not drawing the last subgrid, be sure we don't
            // draw where there's supposed to be a big line
            if (subgridIndex < getSubgridCount() - 1) 
            {
                for(int i = startCell; i <= endCell; i++) 
                {
                    // Skipped for the same reason as columns: a coarser subgrid draws these lines.
                    if ((i % getCellsPerSubgrid()) == 0) continue;
                    
                    double ySpace = i * yLength;
                    int deviceDrawPoint = transform.yToDevice(ySpace);
					drawRow(graphics, x1, x2, deviceDrawPoint, deviceSpace, subgridIndex, level);
                }
            } 
            // The last subgrid, just draw everything
            else 
            {
                for(int i = startCell; i <= endCell; i++) 
                {
                    double ySpace = i * yLength;
                    int deviceDrawPoint = transform.yToDevice(ySpace);
					drawRow(graphics, x1, x2, deviceDrawPoint, deviceSpace, subgridIndex, level);
                }
            }
        }
    }
    
    /**
     * Draws the grid.
     * 
     * @param graphics The graphics object on which to draw.
     * @param rect The rectangle in which to draw the grid.
     */
    public void draw(TSEGraphics graphics, TSConstRect rect)
    {
		// Save the current clipping
		Shape c = graphics.getClip();
		// Drawing is limited to rect, and the previous clip is restored at the end.
		graphics.clipRect(rect);

        double xLength = getXSpacing();
        double yLength = getYSpacing();
        int level = 0;
        
        // The cell spacing is multiplied by cellsPerSubgrid until both directions are at least the
        // threshold in pixels; level counts the steps. Example: 2 px spacing, threshold 8, 5 cells
        // gives 10 px at level 1. Spacings must be positive, or this never reaches the threshold.
        if (getCellsPerSubgrid() > 1) 
        {
            int dropoutThreshold = getDropoutThreshold();
            TSBaseTransform transform = graphics.getTSTransform();
            // Enlarge the cells until they reach the dropout threshold
            while ((transform.widthToDevice(xLength) < dropoutThreshold) || (transform.heightToDevice(yLength) < dropoutThreshold)) 
            {
                xLength *= getCellsPerSubgrid();
                yLength *= getCellsPerSubgrid();
                level++;
            }
        }
        
        // Draw grid.
        for(int subgrid = 0; subgrid < getSubgridCount(); subgrid++) 
        {
            // Each subgrid is cellsPerSubgrid times coarser than the previous, e.g. 10, 50, then
            // 250 px with 5 cells and 3 subgrids.
            drawSubgrid(graphics, rect, xLength, yLength, subgrid, level);
            xLength *= getCellsPerSubgrid();
            yLength *= getCellsPerSubgrid();
        }

		// Restore the previous clipping
		graphics.setClip(c);
    }

	/**
	 * Color array indicating default color usage for subgrids.
	 */
	static final TSEColor[] COLORS = new TSEColor[] {new TSEColor(0xcc, 0xff, 0xff), new TSEColor(0x99, 0xcc, 0xcc), new TSEColor(0x66, 0x99, 0x99)};
}
