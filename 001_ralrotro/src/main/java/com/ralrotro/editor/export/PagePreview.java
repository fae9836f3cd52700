package com.ralrotro.editor.export;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

/**
 * Component used as a page renderer.
 * 
 * Displays the page at the specified index.
 */
class PagePreview extends JPanel
{
    // Static Attributes
    public static final Color WHITE_BACKGROUND = Color.white;

    // Instance Attributes
    /**
     * The TSEPrintData class contains information about how to print the graph
     * page.
     */
    TSEPrintData printData;

    /**
     * The page we should display.
     */
    int pageIndex;

    /**
     * The page width.
     */
    int pageWidth;

    /**
     * The page height.
     */
    int pageHeight;

    /**
     * The page width scaled (based on the scale passed).
     */
    int scaledWidth;

    /**
     * The page height scaled (based on the scale passed).
     */
    int scaledHeight;

    /**
     * The scale at which the page is painted.
     */
    double scale;


    // Constructors
    public PagePreview(TSEPrintData rPrintData, int rPageIndex, int rPageWidth,
            int rPageHeight, double rScale)
    {
        super();
        printData = rPrintData;
        pageIndex = rPageIndex;
        pageWidth = rPageWidth;
        pageHeight = rPageHeight;
        scale = rScale;

        // Fractional pixels are truncated. Example: a 612 wide page at scale 0.5 gives 306, and at
        // 0.333 gives 203.
        scaledWidth = (int) (pageWidth * scale);
        scaledHeight = (int) (pageHeight * scale);

        setBackground(WHITE_BACKGROUND);
        setBorder(new MatteBorder(1, 1, 3, 3, Color.black));
    }


    // Public Methods
    /**
     * Returns the value of the fitScale for this page in order for the page to
     * fit the passed width and height (supposedly the passed width and height
     * are the area allocated on the virtual device PreviewContainer or its
     * JPanel parent).
     */
    public double getFitScale(int rWidth, int rHeight)
    {
        Insets insets = getInsets();

        // The smaller of the two ratios makes the page fit both ways without distortion. The
        // border insets (1, 1, 3, 3) are removed first. Example: a 304x304 area and a 600x400 page
        // give min(300/600, 300/400) = 0.5.
        return Math.min(((double) rWidth - insets.left - insets.right)
                / pageWidth, ((double) rHeight - insets.top - insets.bottom)
                / pageHeight);
    }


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
        Insets insets = getInsets();
        // The border is added outside the scaled page, so it never covers page content.
        return new Dimension(scaledWidth + insets.left + insets.right,
                scaledHeight + insets.top + insets.bottom);
    }


    public void paint(Graphics g)
    {
        // A Graphics that is not a Graphics2D fails this cast with a ClassCastException.
        Graphics g2d = (Graphics2D) g;

        // Paint the background.
        g2d.setColor(getBackground());
        // The white background is filled before rendering, and the border is painted last so it
        // stays on top of the page content.
        g2d.fillRect(0, 0, getWidth(), getHeight());

        printData.renderGraphics(g2d, pageIndex);

        // Paint only the border.
        paintBorder(g2d);
    }


    /**
     * Sets a new scale for the content of the PagePreview.
     */
    public void setScale(double rScale)
    {
        // The scaled size is recomputed so getPreferredSize follows the new scale, and the print
        // data receives the same scale.
        scale = rScale;
        scaledWidth = (int) (pageWidth * scale);
        scaledHeight = (int) (pageHeight * scale);

        printData.setScale(scale);
    }

}
