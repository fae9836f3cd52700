package com.ralrotro.editor.export;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.LicenseManager;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  The TSEMultiPageExportSetup class is an abstract class that defines common
 *  API to export a graph to formats that require geometry data of a
 *  portion/complete viewable canvas portion of the graph. The
 *  TSEMultiPageExportSetup class abstracts the information required for
 *  printing or exporting a graph. This includes the graph's caption and
 *  border definition.
 * 
 */
public abstract class TSEMultiPageExportSetup 
    implements java.lang.Cloneable
{
    // A page can capture the entire graph, or the portion of the graph being displayed in the current window.
    //
    public static final int ENTIRE_GRAPH = 1;
    public static final int CURRENT_WINDOW = 2;
    public static final int CURRENT_SELECTION = 3;


    // Objects on a page can be scaled to fit the distance over the actual
    // number of pages being printed.
    //
    public static final int SCALE_BY_PAGES = 4;


    // The current size of objects in the graph can be used as the export scale.
    //
    public static final int ACTUAL_SIZE = 5;


    // The current zoom level of the graph can be used as the export scale.
    //
    public static final int ZOOM_LEVEL = 6;


    // Caption is positioned at top left corner
    //
    public static final int TOP_LEFT = 7;


    // Caption is positioned at top right corner
    //
    public static final int TOP_RIGHT = 8;


    // Caption is positioned at bottom left corner
    //
    public static final int BOTTOM_LEFT = 9;


    // Caption is positioned at bottom right corner
    //
    public static final int BOTTOM_RIGHT = 10;


    // -----------------------------------------------------------------------------
    //  Fields
    // -----------------------------------------------------------------------------
    int exportRange;

    int exportScale;

    int pageColumns;

    int pageRows;

    boolean exportCaption;

    int captionPosition;

    TSEFont captionFont;

    boolean exportBorder;

    Color borderColor;

    boolean exportPageNumber;

    boolean exportCropMark;

    double cropMarkLength;

    boolean exportBackground;

    boolean exportGrid;

    Vector caption;

    TSEGraphWindow graphWindow;


    // -----------------------------------------------------------------------------
    public TSEMultiPageExportSetup(TSEGraphWindow graphWindow)
    // -----------------------------------------------------------------------------
    {
        super();
        // The license is checked before the window is set, so an unlicensed call leaves no setup
        // behind.
        LicenseManager.checkFeature(LicenseManager.singlePagePrintFeature);
    		this.graphWindow = graphWindow;
        // Calls the subclass's setDefaults before the subclass constructor has run; overrides must
        // not rely on their own field initializers.
        setDefaults();
    }


    // -----------------------------------------------------------------------------
    protected TSEMultiPageExportSetup()
    // -----------------------------------------------------------------------------
    {
        super();
        // This constructor does no license check and leaves graphWindow null until setGraphWindow
        // is called.
        setDefaults();
    }


		public TSEGraphWindow getGraphWindow()
		{
			return graphWindow;
		}


		public void setGraphWindow(TSEGraphWindow graphWindow)
		{
			this.graphWindow = graphWindow;
		}


    // -----------------------------------------------------------------------------
    public Object clone()
    // -----------------------------------------------------------------------------
    {
        try
        {
            // super.clone gives a shallow copy; copy then gives it a new font and caption vector,
            // but the graph window stays shared.
            TSEMultiPageExportSetup cloneObject =
                (TSEMultiPageExportSetup) super.clone();
            cloneObject.copy(this);
            return cloneObject;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.getMessage());
        }
    }


    // -----------------------------------------------------------------------------
    /**
     *  Copies all my state.
     *  @param source    The source object.
     */
    public void copy(Object source)
    // -----------------------------------------------------------------------------
    {
        if (!(source instanceof TSEMultiPageExportSetup))
        {
            // A null source fails here with a NullPointerException, not a ClassCastException.
            throw new ClassCastException(source.getClass().getName());
        }
        TSEMultiPageExportSetup sourcePrinter = (TSEMultiPageExportSetup) source;
				setGraphWindow(sourcePrinter.getGraphWindow());
        setExportRange(sourcePrinter.getExportRange());
        setExportScale(sourcePrinter.getExportScale());
        setPageColumns(sourcePrinter.pageColumns);
        setPageRows(sourcePrinter.pageRows);
        setCaptionExported(sourcePrinter.isCaptionExported());
        // The caption font and caption must be set on the source; a null in either throws here.
        setCaptionFont(new TSEFont(sourcePrinter.getCaptionFont()));
        Vector newCaption = new Vector();
        Enumeration captionElements = sourcePrinter.getCaption().elements();
        while (captionElements.hasMoreElements())
        {
            // Every caption element must be a String or the cast fails partway, leaving this
            // object partly copied.
            newCaption.addElement((String) captionElements.nextElement());
        }
        setCaption(newCaption);
        setCaptionPosition(sourcePrinter.getCaptionPosition());
        setBorderExported(sourcePrinter.isBorderExported());
        // The border colour is shared, not copied.
        setBorderColor(sourcePrinter.getBorderColor());
        setPageNumberExported(sourcePrinter.isPageNumberExported());
        setCropMarkExported(sourcePrinter.isCropMarkExported());
        setCropMarkLength(sourcePrinter.getCropMarkLength());
        setBackgroundExported(sourcePrinter.isBackgroundExported());
        setGridExported(sourcePrinter.isGridExported());
    }


    // -----------------------------------------------------------------------------
    /**
     *  Sets the default settings for this printer job. Override this to set
     *  different default values.
     */
    public abstract void setDefaults();


    // -----------------------------------------------------------------------------
    /** 
     * Set the entire graph or the current window to export.
     */
    public void setExportRange(int exportRange)
    // -----------------------------------------------------------------------------
    {
        this.exportRange = exportRange;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Returns the entire graph flag or the current window.
     */
    public int getExportRange()
    // -----------------------------------------------------------------------------
    {
        return exportRange;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Set the export scale flag.
     */
    public void setExportScale(int exportScale)
    // -----------------------------------------------------------------------------
    {
        this.exportScale = exportScale;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Returns the export scale flag.
     */
    public int getExportScale()
    // -----------------------------------------------------------------------------
    {
        return exportScale;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Gets the number of columns in the output.
     */
    public int getPageColumns()
    // -----------------------------------------------------------------------------
    {
    		// Starts at 1, so an export scale or range that matches no branch gives one column.
    		int pageColumns = 1;
        if (getExportScale() == SCALE_BY_PAGES)
        {
        		// The stored column count is used only under scale by pages; otherwise it is
        		// computed and setPageColumns has no effect.
        		pageColumns = this.pageColumns;
        }
        else
        {
            // scale factor for the chosen export scale
            double scale = 1.0;
            if (getExportScale() == ACTUAL_SIZE)
            {
                scale = 1.0;
            }
            else
            if (getExportScale() == ZOOM_LEVEL)
            {
                scale = graphWindow.getZoomLevel();
            }


            if (getExportRange() == ENTIRE_GRAPH)
            {
                // Example: a 2000 wide frame at zoom 0.5 over an imageable width of 600 gives
                // ceil(1.67) = 2 columns.
                pageColumns =
                    (int) Math.ceil(
                        graphWindow.getGraph().getFrameBounds().getWidth()
                            * scale
                            / getImageableWidth());
            }
            else
            if (getExportRange() == CURRENT_WINDOW)
            {
                pageColumns =
                    (int) Math.ceil(
                        graphWindow.getTransform().getWorldBounds().getWidth()
                            * scale
                            / getImageableWidth());
            }
            else
            if (getExportRange() == CURRENT_SELECTION)
            {
                TSConstRect bounds =
                    graphWindow.getGraphManager().getSelectedObjectsBounds();
                if (bounds != null)
                {
                    pageColumns =
                        (int) Math.ceil(bounds.getWidth() * scale / getImageableWidth());
                }
                else
                {
                    // No selection gives zero columns, so the page count computed from it is zero.
                    pageColumns = 0;
                }
            }
        }
        // More than one page needs the multi-page license; the check runs on every call, not once.
        if (pageColumns > 1)
        {
            LicenseManager.checkFeature(
                LicenseManager.multiPagePrintFeature);
        }

        return pageColumns;        	
    }


    // -----------------------------------------------------------------------------
    /** 
     * Gets the number of rows in the output.
     */
    public int getPageRows()
    // -----------------------------------------------------------------------------
    {
    		int pageRows = 1;
        if (getExportScale() == SCALE_BY_PAGES)
        {
        	pageRows = this.pageRows;
        }
        else
        {
            // scale factor for the chosen export scale
            double scale = 1.0;
            if (getExportScale() == ACTUAL_SIZE)
            {
                scale = 1.0;
            }
            else
            if (getExportScale() == ZOOM_LEVEL)
            {
                scale = graphWindow.getZoomLevel();
            }


            if (getExportRange() == ENTIRE_GRAPH)
            {
                // Uses the caption-reduced imageable height, so turning on a caption can add rows.
                pageRows =
                    (int) Math.ceil(
                        graphWindow.getGraph().getFrameBounds().getHeight()
                            * scale
                            / getImageableHeight());
            }
            else
            if (getExportRange() == CURRENT_WINDOW)
            {
                pageRows =
                    (int) Math.ceil(
                        graphWindow.getTransform().getWorldBounds().getHeight()
                            * scale
                            / getImageableHeight());
            }
            else
            if (getExportRange() == CURRENT_SELECTION)
            {
                TSConstRect bounds =
                    graphWindow.getGraphManager().getSelectedObjectsBounds();
                if (bounds != null)
                {
                    pageRows =
                        (int) Math.ceil(bounds.getHeight() * scale / getImageableHeight());
                }
                else
                {
                    // No selection gives zero rows, matching the column count.
                    pageRows = 0;
                }
            }
        }
        if (pageRows > 1)
        {
            LicenseManager.checkFeature(
                LicenseManager.multiPagePrintFeature);
        }

        return pageRows;        
    }


    // -----------------------------------------------------------------------------
    /** 
     * Sets the number of columns in the output.
     */
    public void setPageColumns(int pageColumns)
    // -----------------------------------------------------------------------------
    {
        this.pageColumns = pageColumns;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Sets the number of rows in the output.
     */
    public void setPageRows(int pageRows)
    // -----------------------------------------------------------------------------
    {
        this.pageRows = pageRows;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Gets the multiline caption.
     */
    public Vector getCaption()
    // -----------------------------------------------------------------------------
    {
        // The caption vector is returned, not a copy; callers change this setup when they edit it.
        return caption;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Sets the multiline caption.
     */
    public void setCaption(Vector caption)
    // -----------------------------------------------------------------------------
    {
        this.caption = caption;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Sets the caption position.
     */
    public void setCaptionPosition(int captionPosition)
    // -----------------------------------------------------------------------------
    {
        this.captionPosition = captionPosition;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Gets the caption position.
     */
    public int getCaptionPosition()
    // -----------------------------------------------------------------------------
    {
        return captionPosition;
    }


    // -----------------------------------------------------------------------------
    /**
     * Gets the caption font.
     *  @return The caption font.
     */
    public TSEFont getCaptionFont()
    // -----------------------------------------------------------------------------
    {
        return captionFont;
    }


    // -----------------------------------------------------------------------------
    /**
     * Sets the caption font.
     *  @param captionFont    The caption font.
     */
    public void setCaptionFont(TSEFont captionFont)
    // -----------------------------------------------------------------------------
    {
        this.captionFont = captionFont;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Set the Border color.
     */
    public void setBorderColor(Color c)
    // -----------------------------------------------------------------------------
    {
        borderColor = c;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Returns the border color.
     */
    public Color getBorderColor()
    // -----------------------------------------------------------------------------
    {
        return borderColor;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Sets the crop mark length.
     */
    public void setCropMarkLength(double length)
    // -----------------------------------------------------------------------------
    {
        cropMarkLength = length;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Returns the crop mark length
     * @return The crop mark length.
     */
    public double getCropMarkLength()
    // -----------------------------------------------------------------------------
    {
        return cropMarkLength;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Gets the top margin (expressed in points).
     *  @return The top page margin.
     */
    public abstract double getTopMargin();


    // -----------------------------------------------------------------------------
    /** 
     * Gets the bottom margin (expressed in points).
     *  @return The bottom page margin.
     */
    public abstract double getBottomMargin();


    // -----------------------------------------------------------------------------
    /** 
     * Gets the left margin (expressed in points).
     *  @return The left page margin.
     */
    public abstract double getLeftMargin();


    // -----------------------------------------------------------------------------
    /** 
     * Gets the right margin (expressed in points).
     *  @return The right page margin.
     */
    public abstract double getRightMargin();


    // -----------------------------------------------------------------------------
    /**
     *  The width of the page. 
     */
    public abstract double getWidth();


    // -----------------------------------------------------------------------------
    /**
     *  The height of the page. 
     */
    public abstract double getHeight();


    // -----------------------------------------------------------------------------
    /**
     * The width of the printable area. 
     */
    public abstract double getImageableWidth();


    // -----------------------------------------------------------------------------
    /**
     * The height of the printable area. 
     */
    public abstract double getImageableHeight();


    // -----------------------------------------------------------------------------
    /**
     * The X coordinate of the printable area. 
     */
    public abstract double getImageableX();


    // -----------------------------------------------------------------------------
    /**
     * The Y coordinate of the printable area. 
     */
    public abstract double getImageableY();


    //---------------------------------------------------------------------
    //  Enabled Get and Set methods.
    //---------------------------------------------------------------------

    /**
     *  Sets whether the caption will be printed. The default setting for this is
     *  false.
     * 
     *  @param exportCaption    The <code>exportCaption</code> property.
     */
    public void setCaptionExported(boolean exportCaption)
    // -----------------------------------------------------------------------------
    {
        this.exportCaption = exportCaption;
    }


    // -----------------------------------------------------------------------------
    /**
     * Returns whether the caption will be printed.
     *  @return The <code>exportCaption</code> property.
     */
    public boolean isCaptionExported()
    // -----------------------------------------------------------------------------
    {
        return exportCaption;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Sets whether the border will be printed. The default setting for this is
     *  false.
     * 
     *  @param exportBorder    The <code>exportBorder</code> property.
     */
    public void setBorderExported(boolean exportBorder)
    // -----------------------------------------------------------------------------
    {
        this.exportBorder = exportBorder;
    }


    // -----------------------------------------------------------------------------
    /**
     * Returns whether the border will be printed.
     *  @return The <code>exportBorder</code> property.
     */
    public boolean isBorderExported()
    // -----------------------------------------------------------------------------
    {
        return exportBorder;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Sets whether the page number will be printed. The default setting for
     *  this is false.
     * 
     *  @param exportPageNumber    The <code>exportPageNumber</code> property.
     */
    public void setPageNumberExported(boolean exportPageNumber)
    // -----------------------------------------------------------------------------
    {
        this.exportPageNumber = exportPageNumber;
    }


    // -----------------------------------------------------------------------------
    /**
     * Returns whether the page number will be printed.
     *  @return The <code>exportPageNumber</code> property.
     */
    public boolean isPageNumberExported()
    // -----------------------------------------------------------------------------
    {
        return exportPageNumber;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Sets whether the crop marks will be printed. The default setting for
     *  this is false.
     * 
     *  @param exportCropMark The <code>exportCropMark</code> property.
     */
    public void setCropMarkExported(boolean exportCropMark)
    // -----------------------------------------------------------------------------
    {
        this.exportCropMark = exportCropMark;
    }


    // -----------------------------------------------------------------------------
    /**
     * Returns whether the crop marks will be printed.
     *  @return The <code>exportCropMark</code> property.
     */
    public boolean isCropMarkExported()
    // -----------------------------------------------------------------------------
    {
        return exportCropMark;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Sets whether the background will be printed. The default setting for this
     *  is false.
     * 
     *  @param exportBackground    The <code>exportBackground</code> property.
     */
    public void setBackgroundExported(boolean exportBackground)
    // -----------------------------------------------------------------------------
    {
        this.exportBackground = exportBackground;
    }


    // -----------------------------------------------------------------------------
    /**
     * Returns whether the background will be printed.
     *  @return The <code>exportBackground</code> property.
     */
    public boolean isBackgroundExported()
    // -----------------------------------------------------------------------------
    {
        return exportBackground;
    }


    // -----------------------------------------------------------------------------
    /** 
     * Sets whether the grid will be printed. The default setting for this is
     *  false.
     * 
     *  @param exportGrid    The <code>exportGrid</code> property.
     */
    public void setGridExported(boolean exportGrid)
    // -----------------------------------------------------------------------------
    {
        this.exportGrid = exportGrid;
    }


    // -----------------------------------------------------------------------------
    /**
     * Returns whether the grid will be printed.
     *  @return The <code>exportGrid</code> property.
     */
    public boolean isGridExported()
    // -----------------------------------------------------------------------------
    {
        return exportGrid;
    }
}
