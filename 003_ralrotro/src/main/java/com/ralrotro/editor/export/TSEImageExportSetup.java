package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEGraphWindow;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 *  The TSEImageExportSetup class defines part of the API used to export a
 *  graph to various image formats. It holds the page size and margins used
 *  for the export, in addition to the caption and border settings.
 * 
 */
public class TSEImageExportSetup extends TSEMultiPageExportSetup
{
    double            topMargin;
    double            bottomMargin;
    double            leftMargin;
    double            rightMargin;
    Dimension         pageDimension;


    /**
     *  Constructs a setup object for the given graph window.
     */
    public TSEImageExportSetup(TSEGraphWindow graphWindow)
    {
        super(graphWindow);
    }


    protected TSEImageExportSetup()
    {
    }


    /* 
     *  Copies all my state.
     *  @param object The source object.
     */
    public void copy(Object object)
    {
        super.copy(object);
        if (!(object instanceof TSEImageExportSetup))
        {
            throw new ClassCastException(object.getClass().getName());
        }
        TSEImageExportSetup source = (TSEImageExportSetup)object;
        // The dimension is copied so that later changes to one setup's Dimension do not show in
        // the other.
        setPageDimension(new Dimension(source.getPageDimension()));
        setTopMargin(source.getTopMargin());
        setBottomMargin(source.getBottomMargin());
        setLeftMargin(source.getLeftMargin());
        setRightMargin(source.getRightMargin());
    }


    /*
     *  Sets the default settings for this export. Override this to set
     *  different default values.
     */
    public void setDefaults()
    {
        // Called from the superclass constructors, so it runs before this subclass's field
        // initializers and constructor body.
        setExportRange(ENTIRE_GRAPH);
        setExportScale(SCALE_BY_PAGES);
        setPageColumns(1);
        setPageRows(1);
        setCaptionExported(false);
        setBorderExported(false);
        setPageNumberExported(false);
        setCropMarkExported(false);
        setBackgroundExported(false);
        setGridExported(false);
        // 612 by 792 points at 72 points per inch is 8.5 by 11 inches.
        setPageDimension(new Dimension(612, 792)); // default to 8.5 x 11
        setTopMargin(0);
        setBottomMargin(0);
        setLeftMargin(0);
        setRightMargin(0);
    }


    /** 
     * Gets the top margin (expressed in points).
     *  @return The top page margin.
     */
    public double getTopMargin()
    {
        return topMargin;
    }


    /** 
     * Gets the bottom margin (expressed in points).
     *  @return The bottom page margin.
     */
    public double getBottomMargin()
    {
        return bottomMargin;
    }


    /** 
     * Gets the left margin (expressed in points).
     *  @return The left page margin.
     */
    public double getLeftMargin()
    {
        return leftMargin;
    }


    /** 
     * Gets the right margin (expressed in points).
     *  @return The right page margin.
     */
    public double getRightMargin()
    {
        return rightMargin;
    }


    /** 
     * Sets the top margin (expressed in points). The default setting for this
     *  is 0.
     * 
     *  @param topMargin The new top margin for the page.
     */
    public void setTopMargin(double topMargin)
    {
        this.topMargin = topMargin;
    }


    /** 
     * Sets the bottom margin (expressed in points). The default setting for
     *  this is 0.
     * 
     *  @param bottomMargin The new bottom margin for the page.
     */
    public void setBottomMargin(double bottomMargin)
    {
        this.bottomMargin = bottomMargin;
    }


    /** 
     * Sets the left margin (expressed in points). The default setting for this
     *  is 0.
     * 
     *  @param leftMargin The new left margin for the page.
     */
    public void setLeftMargin(double leftMargin)
    {
        this.leftMargin = leftMargin;
    }


    /** 
     * Sets the right margin (expressed in points). The default setting for this
     *  is 0.
     * 
     *  @param rightMargin The new right margin for the page.
     */
    public void setRightMargin(double rightMargin)
    {
        this.rightMargin = rightMargin;
    }


    /** 
     * Gets the default page size.
     */
    public Dimension getPageDimension()
    {
        return pageDimension;
    }


    /** 
     * Sets the default page size, by changing the height and width of the page.
     *  Setting it to null will calculate the page size from the exporting
     *  geometry data; in that case scale by pages (4) is changed to actual
     *  size (5).
     */
    public void setPageDimension(Dimension pageDimension)
    {
        // A non-null dimension is kept as given, by reference, with no copy.
        if (pageDimension != null)
        {
            this.pageDimension = pageDimension;
        }
        else
        {

            // if scale is scale by pages set it to actual size.
            if (getExportScale() == SCALE_BY_PAGES)
            {
                // Scale by pages needs a fixed page, so with a computed size it falls back to
                // actual size.
                setExportScale(ACTUAL_SIZE);
            }
            double scale = 1.0;
            if (getExportScale() == ACTUAL_SIZE)
            {
                scale = 1.0;
            }
            else
            if (getExportScale() == ZOOM_LEVEL)
            {
                // Needs a graph window; with none set the computed size fails here or in the range
                // branches below.
                scale = graphWindow.getZoomLevel();
            }

            // if we are printing the entire graph set it to required size.
            if (getExportRange() == ENTIRE_GRAPH)
            {
                // Example: frame height 500 at zoom 1.5 with margins 10 and 10 gives 770.
                double h =
                    graphWindow
                        .getGraph()
                        .getFrameBounds()
                        .getHeight()
                        * scale
                        + getTopMargin()
                        + getBottomMargin();
                double w =
                    graphWindow
                        .getGraph()
                        .getFrameBounds()
                        .getWidth()
                        * scale
                        + getLeftMargin()
                        + getRightMargin();
                // Rounding up keeps the page from being a pixel short of the content.
                this.pageDimension =
                    new Dimension((int) Math.ceil(w), (int) Math.ceil(h));
            }
            else if (getExportRange() == CURRENT_WINDOW)
            {
                double h =
                    graphWindow
                        .getTransform()
                        .getWorldBounds()
                        .getHeight()
                        * scale
                        + getTopMargin()
                        + getBottomMargin();
                double w =
                    graphWindow
                        .getTransform()
                        .getWorldBounds()
                        .getWidth()
                        * scale
                        + getLeftMargin()
                        + getRightMargin();
                this.pageDimension =
                    new Dimension((int) Math.ceil(w), (int) Math.ceil(h));
            }
            else
            if ((getExportRange() == CURRENT_SELECTION)
                && graphWindow.getGraphManager().getSelectedObjectsBounds()
                    != null)
            {
                double h =
                    graphWindow
                        .getGraphManager()
                        .getSelectedObjectsBounds()
                        .getHeight()
                        * scale
                        + getTopMargin()
                        + getBottomMargin();
                double w =
                    graphWindow
                        .getGraphManager()
                        .getSelectedObjectsBounds()
                        .getWidth()
                        * scale
                        + getLeftMargin()
                        + getRightMargin();
                this.pageDimension =
                    new Dimension((int) Math.ceil(w), (int) Math.ceil(h));
            }
        }
    }


    /**
     *  The width of the page.
     * 
     *  @return The width of the page.
     */
    public double getWidth()
    {
        // Fails if the page dimension was never set, for example after setPageDimension(null) with
        // no selection.
        return pageDimension.width;
    }


    /**
     *  The height of the page.
     * 
     *  @return The height of the page.
     */
    public double getHeight()
    {
        return pageDimension.height;
    }


    /**
     * The width of the printable area. 
     */
    public double getImageableWidth()
    {
        return pageDimension.width - leftMargin - rightMargin;
    }


    /**
     * The height of the printable area.
     */
    public double getImageableHeight()
    {
        if (isCaptionExported())
        {
            // Lines are measured by the font's full line height, while getImageableY below uses
            // the point size; the two may differ.
            int lineHeight =
                Toolkit
                    .getDefaultToolkit()
                    .getFontMetrics(captionFont.getFont())
                    .getHeight();
            int captionLength = caption.size();
            // Example: page height 792, margins 0, two lines of 15 gives 792 - 30 - 5 = 757.
            return pageDimension.height
                - topMargin
                - bottomMargin
                - lineHeight * captionLength
                - 5;
        }
        else
        {
            return pageDimension.height - topMargin - bottomMargin;
        }
    }


    /**
     * The X coordinate of the printable area.
     */
    public double getImageableX()
    {
        return leftMargin;
    }


    /**
     * The Y coordinate of the printable area.
     */
    public double getImageableY()
    {
        // Only a top caption moves the printable area down; a bottom caption only shrinks its
        // height.
        if (isCaptionExported()
            && (getCaptionPosition() == TOP_LEFT
                || getCaptionPosition() == TOP_RIGHT))
        {
            int lineHeight = captionFont.getFont().getSize();
            int captionLength = caption.size();
            return topMargin + lineHeight * captionLength + 5;
        }
        else
        {
            return topMargin;
        }
    }
}
