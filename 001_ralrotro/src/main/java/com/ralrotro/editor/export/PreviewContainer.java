package com.ralrotro.editor.export;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * The container that contains the pages to be displayed.
 * 
 * This container accepts a number of pages (components) and assumes they are
 * all of the same dimensions.
 * 
 * The layout that this container provides is similar to a FlowLayout.
 * 
 * The container lays out the pages starting at the top and continuing
 * horizontally until it reaches the requested number of columns, then it
 * continues with the next row, etc.
 */
class PreviewContainer extends JPanel
{
    // Static Attributes
    public static final Color GRAY_BACKGROUND = Color.gray;

    // Instance Attributes
    /*
     * Specifies the gap between components (pages).
     */
    int gap;

    /*
     * Specifies how many columns to use.
     */
    int columns;

    /*
     * Specifies how many rows to use.
     */
    int rows;

    /**
     * When set, the next painting of the children is skipped and the flag is
     * cleared.
     */
    private boolean skipPaint;


    // Constructors
    public PreviewContainer(int rNoColumns, int rNoRows, int rGapBetweenPages, boolean rSkipPaint)
    {
        super();
        columns = rNoColumns;
        rows = rNoRows;
        gap = rGapBetweenPages;
        skipPaint = rSkipPaint;
        setBackground(GRAY_BACKGROUND);
    }


    // Public Methods
    public void doLayout()
    {
        Insets insets = getInsets();
        int x = insets.left + gap;
        int y = insets.top + gap;
        int nNoChildren = getComponentCount();

        // With no pages there is no page size to copy, so nothing is placed and the method returns
        // early.
        if (nNoChildren == 0)
        {
            return;
        }

        // All pages are assumed to share the first page's preferred size, and every page gets
        // exactly that size.
        Dimension pageSize = getComponent(0).getPreferredSize();
        int w = pageSize.width;
        int h = pageSize.height;

        int k = 0; // The array index for the next child
        // Pages are placed row by row, left to right, and pages beyond rows * columns get no
        // bounds. Example: 2 columns, gap 10, pages 100x150, no insets: the third page starts the
        // second row at (10, 170).
        mainLoop: for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                if (k >= nNoChildren)
                {
                    break mainLoop;
                }
                getComponent(k++).setBounds(x, y, w, h);
                x = x + w + gap;
            }
            y = y + h + gap;
            x = insets.left + gap;
        }
    }


    /**
     * Returns the value of the scale to fit the passed width and passed height
     * of the virtual device (usually the JPanel available space).
     * 
     * Takes into account the columns, rows, and gap specified.
     */
    public double computeFitScale(int rWidth, int rHeight)
    {
        Insets insets = getInsets();
        // Zero columns or rows would divide by zero below, so 0.0 is returned instead.
        if ((columns == 0) || (rows == 0))
        {
            return 0.0;
        }

        // Removes the insets and the columns + 1 gaps (one before each page and one after the
        // last), then splits what is left evenly. Integer division drops the remainder. Example:
        // width 500, 2 columns, gap 10: (500 - 30) / 2 = 235 per page.
        rWidth = rWidth - insets.left - insets.right - (columns + 1) * gap;
        rHeight = rHeight - insets.top - insets.bottom - (rows + 1) * gap;
        rWidth = rWidth / columns;
        rHeight = rHeight / rows;

        // Get the first page settings
        PagePreview firstPage = (PagePreview) getComponent(0);

        // Calculate FitScale.
        return firstPage.getFitScale(rWidth, rHeight);
    }


    /**
     * Returns the gap between pages.
     */
    public int getGap()
    {
        return gap;
    }


    /**
     * Minimum, maximum and preferred sizes are all equal, so a layout manager keeps the container
     * at its computed size.
     */
    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }


    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }


    public Dimension getPreferredSize()
    {
        Dimension pageSize;
        if (getComponentCount() == 0)
        {
            // With no pages, only a single gap square is reserved.
            return new Dimension(gap, gap);
        }
        else
        {
            pageSize = getComponent(0).getPreferredSize();
        }

        int w = pageSize.width;
        int h = pageSize.height;

        // Matches doLayout: each column takes a page and a gap, plus one leading gap. Example: 2
        // columns of 100 with gap 10 gives 2 * 110 + 10 = 230.
        w = columns * (w + gap) + gap;
        h = rows * (h + gap) + gap;

        Insets insets = getInsets();

        return new Dimension(w + insets.left + insets.right, h + insets.top
                + insets.bottom);
    }


    /*
     * Override the paintChildren method so we can skip one paint occurrence.
     */
    public void paintChildren(Graphics g)
    {
        // Check if we should skip this paint.
        if (skipPaint)
        {
            // Toss the flag.
            skipPaint = !skipPaint;
            // The flag was cleared above, so only this one paint is skipped and later paints draw
            // the pages.
            return;
        }
        super.paintChildren(g);
    }


    /**
     * Sets a new gap between pages.
     */
    public void setGap(int rGap)
    {
        gap = rGap;
    }
}
