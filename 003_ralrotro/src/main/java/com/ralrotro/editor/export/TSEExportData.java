package com.ralrotro.editor.export;

import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEGraphUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Enumeration;

/**
 * Contains the data and methods needed to export and print
 * a graph to multiple pages using the
 * <code>TSEMultiPageExportSetup</code> class.
 * @see TSEMultiPageExportSetup
 */
public class TSEExportData
{
    /**
     * The scaled sizes always equal scale times the imageable sizes. setScale is the only place
     * that sets either.
     */
    TSEGraphWindow graphWindow;
    TSEMultiPageExportSetup exportSetup;
    int nCol, nRow;
    double imageableWidth, imageableHeight;
    TSTransform transform;
    double scale;
    double scaledImageableWidth, scaledImageableHeight;


    /**
     * Constructs a <code>TSEExportData</code> object, given a
     * <code>TSEMultiPageExportSetup</code> object.
     * @param exportSetup a <code>TSEMultiPageExportSetup</code> object.
     */
    public TSEExportData(TSEMultiPageExportSetup exportSetup)
    {
        graphWindow = exportSetup.getGraphWindow();
        this.exportSetup = exportSetup;
        nCol = exportSetup.getPageColumns();
        nRow = exportSetup.getPageRows();
        imageableWidth = exportSetup.getImageableWidth();
        imageableHeight = exportSetup.getImageableHeight();
        // setScale must run after the imageable size is set, because it derives the scaled sizes
        // from it. Columns, rows and imageable size are read only once here. Imageable x and y are
        // read again for every page.
        setScale(1);
    }


    /**
     * Generates the graphics to appear on a specified page.
     * @param graphics A <code>java.awt.Graphics</code> object, would be
     * generated from an Operating System's printer engine.
     * @param pageIndex an integer representing the number
     * of the page being drawn.
     * @return true if the
     * page is successfully generated.
     * @see TSEMultiPageExportSetup
     */
    public boolean renderGraphics(Graphics graphics, int pageIndex)
    {
        // Pages are numbered row by row from 0, so a 3x2 layout accepts indices 0 to 5. With zero
        // rows or columns every index is rejected, which also keeps the modulo below from dividing
        // by zero.
        if ( pageIndex > nCol * nRow - 1 )
        {
            return false;
        }
        if ( transform == null )
        {
            // The transform is created on the first page and reused. Each render method resets its
            // device bounds and scale per page, so it is built only once.
            transform = new TSTransform(0, 0,
                (int)(nCol * scaledImageableWidth),
                (int)(nRow * scaledImageableHeight));
        }


        // For example, with nCol 3, page 4 is column 1, row 1.
        int xIndex = pageIndex % nCol;
        int yIndex = pageIndex / nCol;

        // This shifts the origin to the scaled imageable corner; all page drawing below is
        // relative to it. The matching negative translate at the end must use the same amounts, or
        // the next page will be offset.
        graphics.translate((int)(exportSetup.getImageableX() * scale),
            (int)(exportSetup.getImageableY() * scale) );

        // pre-graph drawing process
        drawPreGraph( graphics, xIndex, yIndex );

        if ( exportSetup.isBorderExported() )
        {
            drawBorders(graphics, xIndex, yIndex);
        }

        if ( exportSetup.isCropMarkExported() )
        {
            drawCropMark(graphics, xIndex, yIndex);
        }

        // The caption goes only on the one corner page matching its position. For example,
        // position 10 on a 3x2 layout appears only on page 5.
        if ( exportSetup.isCaptionExported() )
        {
            // 7: top left, 8: top right, 9: bottom left, 10: bottom right
            if ( (exportSetup.getCaptionPosition() ==
                7 && xIndex == 0 && yIndex ==
                0)
                || (exportSetup.getCaptionPosition() ==
                8 && xIndex == nCol - 1 &&
                yIndex == 0)
                || (exportSetup.getCaptionPosition() ==
                9 && xIndex == 0 && yIndex ==
                nRow - 1)
                || (exportSetup.getCaptionPosition() ==
                10 && xIndex == nCol - 1 &&
                yIndex == nRow - 1)  )
            {
                drawCaption(graphics);
            }
        }
        // end of the process of pre-graph drawing

        // method to process the graphics to be drawn
        if ( exportSetup.getExportRange() == 1
        )
        {
            renderEntireGraph(graphics, xIndex, yIndex);
        }
        else if ( exportSetup.getExportRange() == 2
        )
        {
            renderCurrentWindow(graphics, xIndex, yIndex);
        }
        else if ( exportSetup.getExportRange() == 3
            )
        {
            renderCurrentSelection(graphics, xIndex, yIndex);
        }

        // post-graph method for customization of print
        if ( exportSetup.isPageNumberExported() )
        {
            drawPageNumber(graphics, xIndex, yIndex);
        }
        drawPostGraph(graphics, xIndex, yIndex);

        // This reverses the opening translate exactly, since the printer may pass the same
        // Graphics for several pages.
        graphics.translate(
            -(int)(exportSetup.getImageableX()*scale),
            -(int)(exportSetup.getImageableY()*scale) );
        // The clip is cleared so the next page does not inherit a clip set while drawing this one.
        graphics.setClip(null);
        return true;
    }


    /**
     * Draws the entire graph on each page, setting its size to
     * whatever the setting was in <code>TSEMultiPageExportSetup</code>.
     * @see TSEMultiPageExportSetup
     */
    public void renderEntireGraph(Graphics graphics, int xIndex, int yIndex)
    {
        Font font = graphics.getFont();

        // Device bounds start at minus this page's offset, so each page shows its own slice of one
        // image spanning all pages. With a scaled width of 500 and xIndex 2, bounds begin at -1000
        // and the third column lands at 0..500.
        int deviceX = (int)(xIndex * scaledImageableWidth);
        int deviceY = (int)(yIndex * scaledImageableHeight);
        int deviceW = (int)(nCol * scaledImageableWidth);
        int deviceH = (int)(nRow * scaledImageableHeight);

        if ( deviceW <= 0 || deviceH <= 0 )
        {
            return;
        }

        transform.setDeviceBounds( -deviceX, - deviceY,
            deviceW, deviceH);

        // Scale 4 fits the whole frame into all pages together. Scale 5 uses the print scale
        // alone, and 6 multiplies the print scale by the window zoom. Any other value leaves the
        // transform's previous scale in place.
        if ( exportSetup.getExportScale() == 4 )
        {
            transform.fitToDevice(graphWindow.getGraph().getFrameBounds());
        }
        else if ( exportSetup.getExportScale() == 5 )
        {
            transform.setScaleX(scale);
            // The Y scale is negated in every branch, so world y and device y run in opposite
            // directions.
            transform.setScaleY(-scale);
            transform.centerWorldInDevice(graphWindow.getGraph().getFrameBounds());
        }
        else if ( exportSetup.getExportScale() ==
            6 )
        {
            transform.setScaleX(scale * graphWindow.getZoomLevel());
            transform.setScaleY(scale * -graphWindow.getZoomLevel());
            transform.centerWorldInDevice(graphWindow.getGraph().getFrameBounds());
        }

        // The TSEGraphics is created only after the transform is fully set, so it uses this page's
        // mapping.
        TSEGraphics g2d = graphWindow.newGraphics(graphics,transform);

        Shape oldClipBounds = graphics.getClip();

        if ( exportSetup.isBackgroundExported() )
        {
            // The inset keeps background and grid inside the page edge, where borders and crop
            // marks were already drawn. With imageableWidth 500 and scale 2, the clip runs from 4
            // to 996 of 1000. The max(1, ...) keeps at least a 1-pixel inset at small scales.
            graphics.setClip( Math.max(1, (int)(2 * scale)),
                Math.max(1, (int)(2 * scale)),
                (int)((imageableWidth - 4) * scale),
                (int)((imageableHeight - 4) * scale) );
            drawBackground(g2d, transform.getWorldBounds());
        }

        if ( graphWindow.hasGrid()
            && exportSetup.isGridExported() )
        {
            graphics.setClip( Math.max(1, (int)(2 * scale)),
                Math.max(1, (int)(2 * scale)),
                (int)((imageableWidth - 4) * scale),
                (int)((imageableHeight - 4) * scale) );
            drawGrid(g2d, transform.getWorldBounds());
        }

        // Graph objects, unlike background and grid, are clipped to the full page with no inset.
        graphics.setClip( 0, 0,
            (int)(scaledImageableWidth),
            (int)(scaledImageableHeight) );

        getGraphUI().draw(g2d, false);

        graphics.setClip(oldClipBounds);
        // The font is restored because graph drawing may change it on the shared graphics.
        graphics.setFont(font);
    }


    /**
     * Draws the current window view on each page, and sets its size to
     * whatever the setting was in <code>TSEMultiPageExportSetup</code>.
     * Fitting to the page will try to best fit
     * the view within your paper size while matching the zoom level
     * keeps the same scale ratio you set in the graph window.
     * @see TSEMultiPageExportSetup
     */
    public void renderCurrentWindow(Graphics graphics, int xIndex, int yIndex)
    {
        Font oldFont = graphics.getFont();
        int deviceX = (int)(xIndex * scaledImageableWidth);
        int deviceY = (int)(yIndex * scaledImageableHeight);
        int deviceW = (int)(nCol * scaledImageableWidth);
        int deviceH = (int)(nRow * scaledImageableHeight);

        if ( deviceW <= 0 || deviceH <= 0 )
        {
            return;
        }

        transform.setDeviceBounds( -deviceX, - deviceY,
            deviceW, deviceH);

        if ( exportSetup.getExportScale() == 4 )
        {
            transform.fitToDevice(graphWindow.getTransform().getWorldBounds());
        }
        else if ( exportSetup.getExportScale() == 5
            )
        {
            transform.setScaleX(scale);
            transform.setScaleY(-scale);
            transform.centerWorldInDevice(graphWindow.getTransform().getWorldBounds());
        }
        else if ( exportSetup.getExportScale() ==
            6 )
        {
            transform.setScaleX(graphWindow.getZoomLevel() * scale);
            transform.setScaleY(-graphWindow.getZoomLevel() * scale);
            transform.centerWorldInDevice(graphWindow.getTransform().getWorldBounds());
        }

        TSEGraphics g2d = graphWindow.newGraphics(graphics,transform);

        Shape oldClipBounds = graphics.getClip();

        if ( exportSetup.isBackgroundExported() )
        {
            graphics.setClip( Math.max(1, (int)(2 * scale)),
                Math.max(1, (int)(2 * scale)),
                (int)((imageableWidth - 4) * scale),
                (int)((imageableHeight - 4) * scale) );
            drawBackground(g2d, transform.getWorldBounds());
        }

        if ( graphWindow.hasGrid()
            && exportSetup.isGridExported() )
        {
            graphics.setClip( Math.max(1, (int)(2 * scale)),
                Math.max(1, (int)(2 * scale)),
                (int)((imageableWidth - 4) * scale),
                (int)((imageableHeight - 4) * scale) );
            drawGrid(g2d, transform.getWorldBounds());
        }

        graphics.setClip( 0, 0,
            (int)(scaledImageableWidth),
            (int)(scaledImageableHeight) );

        // Passing the window's world bounds limits drawing to what is visible in the window.
        getGraphUI().draw(g2d, false, graphWindow.getTransform
            ().getWorldBounds() );
        graphics.setClip(oldClipBounds);
        graphics.setFont(oldFont);
    }


    /**
     * Draws the current selection on each page, and sets its size to
     * whatever the setting was in <code>TSEMultiPageExportSetup</code>.
     * Fitting to the page will try to best fit
     * the selection, including the graph margins, within your paper size
     * while matching the zoom level
     * keeps the same scale ratio you set in the graph window.
     * @see TSEMultiPageExportSetup
     */
    public void renderCurrentSelection(
        Graphics graphics, int xIndex, int yIndex)
    {
        Font oldFont = graphics.getFont();
        // With nothing selected, the page keeps only the decorations already drawn.
        if( !graphWindow.getGraphManager().hasSelected(true) )
        {
            return;
        }

        int deviceX = (int)(xIndex * scaledImageableWidth);
        int deviceY = (int)(yIndex * scaledImageableHeight);
        int deviceW = (int)(nCol * scaledImageableWidth);
        int deviceH = (int)(nRow * scaledImageableHeight);

        if ( deviceW <= 0 || deviceH <= 0 )
        {
            return;
        }

        transform.setDeviceBounds( -deviceX, - deviceY,
            deviceW, deviceH);

        if ( exportSetup.getExportScale() == 4 )
        {
            // we need to enlarge the bounds to include margins
            TSRect bounds = graphWindow.getGraphManager().
                getSelectedObjectsBounds();
            TSGraphTailor tailor = graphWindow.getGraph().getTailor();
            double extraLeftSpace = tailor.getLeftMarginSpacing().
                getCombinedSpacing(bounds.getWidth());
            double extraRightSpace = tailor.getRightMarginSpacing().
                getCombinedSpacing(bounds.getWidth());
            double extraBottomSpace = tailor.getBottomMarginSpacing().
                getCombinedSpacing(bounds.getHeight());
            double extraTopSpace = tailor.getTopMarginSpacing().
                getCombinedSpacing(bounds.getHeight());

            // The margins are added outward on all four sides before fitting. For example, left 10
            // and right 210 with 5 extra each become 5 and 215. Bottom stays below top because
            // world y grows upward.
            bounds.setBounds(bounds.getLeft() - extraLeftSpace,
                bounds.getBottom() - extraBottomSpace,
                bounds.getRight() + extraRightSpace,
                bounds.getTop() + extraTopSpace);

            transform.fitToDevice(bounds);
        }
        else if ( exportSetup.getExportScale() == 5
            )
        {
            transform.setScaleX(scale);
            transform.setScaleY(-scale);
            transform.centerWorldInDevice(graphWindow.getGraphManager().
                getSelectedObjectsBounds());
        }
        else if ( exportSetup.getExportScale() ==
            6 )
        {
            transform.setScaleX(graphWindow.getZoomLevel() * scale);
            transform.setScaleY(-graphWindow.getZoomLevel() * scale);
            transform.centerWorldInDevice(graphWindow.getGraphManager().
                getSelectedObjectsBounds());
        }

        TSEGraphics g2d = graphWindow.newGraphics(graphics,transform);

        Shape oldClipBounds = graphics.getClip();

        if ( exportSetup.isBackgroundExported() )
        {
            graphics.setClip( Math.max(1, (int)(2 * scale)),
                Math.max(1, (int)(2 * scale)),
                (int)((imageableWidth - 4) * scale),
                (int)((imageableHeight - 4) * scale) );
            drawBackground(g2d, transform.getWorldBounds());
        }

        if ( graphWindow.hasGrid()
            && exportSetup.isGridExported() )
        {
            graphics.setClip( Math.max(1, (int)(2 * scale)),
                Math.max(1, (int)(2 * scale)),
                (int)((imageableWidth - 4) * scale),
                (int)((imageableHeight - 4) * scale) );
            drawGrid(g2d, transform.getWorldBounds());
        }

        graphics.setClip( 0, 0,
            (int)(scaledImageableWidth),
            (int)(scaledImageableHeight) );

        // Cropping here is performed by passing the world bounds of the visible
        // part of the graph to the method that does the drawing. To ensure
        // drawing is done correctly, all drawing of graph objects must be such
        // that clipping to specified bounds works - such is the case for
        // edges in edit mode here.

        graphWindow.getGraph().getGraphUI().draw(g2d,
                false,
                false,
                transform.boundsToWorld( 0, 0, (int)(scaledImageableWidth),
                        (int)(scaledImageableHeight) ),
                true);

        // Extra selected objects are drawn after the graph so they appear on top of it.
        graphWindow.drawAdditionalSelectedObjects(graphWindow.getGraphManager
                (),g2d);

        graphics.setClip(oldClipBounds);
        graphics.setFont(oldFont);
    }


    /**
     * Gets a reference to the <code>TSEGraphUI</code> for the current
     * graph.
     * @return a reference to the <code>TSEGraphUI</code>.
     */
    protected TSEGraphUI getGraphUI()
    {
        return (TSEGraphUI)graphWindow.getGraph().getUI();
    }


    /**
     * Draws the graph's background.<br/>
     * Format:
     * <pre>
     * public void drawBackground(TSEGraphics g2, TSConstRect r)
     * </pre>
     * Parameters:
     * <ul>
     * <li><code>g2</code> &#151; contains the resources necessary to
     * perform drawing.</li>
     * <li><code>r</code> &#151; the bounds of the region being drawn to
     * the printer.</li>
     * </ul>
     * @param graphics Object that contains the resources necessary to drawing.
     * @param rect the bounds of the region being drawn to the printer.
     */
    public void drawBackground(TSEGraphics graphics, TSConstRect rect)
    {
        getGraphUI().drawBackground(graphics, rect);
    }


    /**
     * Draws the grid, if defined, to the graph.<br/>
     * Format:
     * <pre>
     * public void drawGrid(TSEGraphics g2, TSConstRect r)
     * </pre>
     * Parameters:
     * <ul>
     * <li><code>g2</code> &#151; contains the resources, such as the
     * <code>Graphics2D</code> object, necessary to perform the drawing.</li>
     * <li><code>r</code> &#151; the bounds of the region being drawn to the
     * printer.</li>
     * </ul>
     * @param graphics Object that contains the resources necessary to drawing.
     * @param rect the bounds of the region being drawn to the printer.
     */
    public void drawGrid(TSEGraphics graphics, TSConstRect rect)
    {
        graphWindow.getGrid().draw(graphics, rect);
    }


    /**
     * Sets the method called before printing each page.<br/>
     * Format:
     * <pre>
     * public void drawPreGraph(Graphics g, int xIndex, int yIndex)
     * </pre>
     * Parameters:
     * <ul>
     * <li><code>g</code> &#151; Object that contains the resources
     * necessary to drawing. Its already translated to
     * upper left corner and nothing else has been drawn yet.</li>
     * <li><code>xIndex</code> &#151; the column of the page to this Graphics2D
     * object.</li>
     * <li><code>yIndex</code> &#151; the row of the page to this Graphics2D
     * object.</li>
     * </ul>
     * @param graphics Object that contains the resources necessary to drawing.
     * @param xIndex the column of the page to this Graphics2D object.
     * @param yIndex the row of the page to this Graphics2D object.
     */
    public void drawPreGraph(Graphics graphics, int xIndex, int yIndex)
    {
    }


    /**
     * Sets the method called after printing each page.<br/>
     * Format:
     * <pre>
     * public void drawPostGraph(Graphics g, int xIndex, int yIndex)
     * </pre>
     * Parameters:
     * <ul>
     * <li><code>g</code> &#151; Object that contains the resources
     * necessary to drawing. Its already translated to
     * upper left corner and the graph has already been drawn.</li>
     * <li><code>xIndex</code> &#151; the column of the page to this Graphics2D
     * object.</li>
     * <li><code>yIndex</code> &#151; the row of the page to this Graphics2D
     * object.</li>
     * </ul>
     * @param graphics Object that contains the resources necessary to drawing.
     * @param xIndex the column of the page to this Graphics2D object.
     * @param yIndex the row of the page to this Graphics2D object.
     */
    public void drawPostGraph(Graphics graphics, int xIndex, int yIndex)
    {
    }


    /**
     * Draw the borders of each page.<br/>
     * Format:
     * <pre>
     * public void drawBorders(Graphics g, int xIndex, int yIndex)
     * </pre>
     * Parameters:
     * <ul>
     * <li><code>g</code> &#151; Object that contains the resources
     * necessary to drawing. Its already translated to
     * upper left corner.</li>
     * <li><code>xIndex</code> &#151; the column of the page to this Graphics2D
     * object.</li>
     * <li><code>yIndex</code> &#151; the row of the page to this Graphics2D
     * object.</li>
     * </ul>
     * @param graphics Object that contains the resources necessary to drawing.
     * @param xIndex the column of the page to this Graphics2D object.
     * @param yIndex the row of the page to this Graphics2D object.
     * @see TSEMultiPageExportSetup
     */
    public void drawBorders(Graphics graphics, int xIndex, int yIndex)
    {
        Color oldColor = graphics.getColor();
        graphics.setColor(exportSetup.getBorderColor());
        // Borders are drawn only on the outer edges of the whole layout. A single-page layout gets
        // all four.
        if (xIndex == 0)
        {
            drawWestBorder(graphics);
        }
        if (xIndex == nCol-1)
        {
            drawEastBorder(graphics);
        }
        if (yIndex == 0)
        {
            drawNorthBorder(graphics);
        }
        if (yIndex == nRow-1)
        {
            drawSouthBorder(graphics);
        }
        graphics.setColor(oldColor);
    }


    /**
     * Draws the north border of each page.<br/>
     * This method will be called only if the location or the
     * <code>Graphics2D</code> object of this page requires
     * drawing the border at the north side
     * of the page.
     * Note the translation is (0,0) so you must compensate for
     * any margins values you had.
     * @param graphics Object that contains the resources
     * necessary to drawing. Its already translated to
     * upper left corner.
     */
    public void drawNorthBorder(Graphics graphics)
    {
        graphics.drawLine(0, 0, (int)(scaledImageableWidth), 0);
    }


    /**
     * Draws the south border of each page.<br/>
     * This method will be called only if the location or the
     * Graphics2D object of this page requires drawing the border at the
     * south side of the page.<br/>
     * Note the translation is (0,0) so you must compensate for any margins
     * values you had.
     * @param graphics Object that contains the resources necessary to drawing.
     */
    public void drawSouthBorder(Graphics graphics)
    {
        graphics.drawLine(0, (int)(scaledImageableHeight),
            (int)(scaledImageableWidth), (int)(scaledImageableHeight));
    }


    /**
     * Draws the east border of each page.<br/>
     * This method will be called only if the location or the
     * Graphics2D object of this page requires drawing the border at the
     * east side of the page.<br/>
     * Note the translation is (0,0) so you must compensate for any margins
     * values you had.
     * @param graphics Object that contains the resources necessary to drawing.
     */
    public void drawEastBorder(Graphics graphics)
    {
        graphics.drawLine( (int)(scaledImageableWidth), 0,
            (int)(scaledImageableWidth), (int)(scaledImageableHeight));
    }


    /**
     * Draws the west border of each page.<br/>
     * This method will be called only if the location or the Graphics2D
     * object of this page requires drawing the border at the west side
     * of the page.<br/>
     * Note the translation is (0,0) so you must compensate for any margins
     * values you had.
     * @param graphics Object that contains the resources necessary to drawing.
     */
    public void drawWestBorder(Graphics graphics)
    {
        graphics.drawLine(0, 0, 0, (int)(scaledImageableHeight));
    }


    /**
     * Draws the caption lines above or below the page, aligned to the left
     * or right according to the caption position.
     * @param graphics Object that contains the resources necessary to drawing.
     */
    public void drawCaption(Graphics graphics)
    {
        Color oldColor = graphics.getColor();
        graphics.setColor(Color.black);

        Font font = graphics.getFont();
        // The caption font is scaled with the page, so its spacing matches the scaled layout.
        graphics.setFont(exportSetup.getCaptionFont().getScaledFont(scale));

        int strSize = exportSetup.getCaption().size();
        int captionHeight;

        // 7: top left, 8: top right
        if ((exportSetup.getCaptionPosition() ==
            7)
            || (exportSetup.getCaptionPosition() ==
            8) )
        {
            // Top captions start above the page by the height of all lines plus 5*scale. The loop
            // adds one line height before each drawString, because y is a baseline. With 2 lines,
            // height 12 and scale 1, start is -29 and the baselines fall at -17 and -5.
            captionHeight = -strSize * graphics.getFontMetrics().getHeight()
                - (int)(5 * scale);
        }
        else
        {
            // Bottom captions start 5*scale below the page. The first baseline falls one line
            // height lower.
            captionHeight = (int)(scaledImageableHeight + 5 * scale);
        }

        Enumeration elements = exportSetup.getCaption().elements();
        while ( elements.hasMoreElements() )
        {
            int captionWidth;

            String str = (String)elements.nextElement();
            // 7: top left, 9: bottom left
            if ((exportSetup.getCaptionPosition() ==
                7)
                || (exportSetup.getCaptionPosition() ==
                9) )
            {
                captionWidth = 0;
            }
            else
            {
                // Right-aligned text ends at the page's right edge: page width minus string width.
                captionWidth =(int)scaledImageableWidth  -
                    graphics.getFontMetrics().stringWidth(str);
            }

            captionHeight += graphics.getFontMetrics().getHeight();

            graphics.drawString(str, captionWidth, captionHeight);
        }

        graphics.setFont(font);
        graphics.setColor(oldColor);
    }


    /**
     * Draws the page number of each page. For example, it is 2nd row and
     * third column page, it will draw
     * the String "[2,3]" on the northern part of the page. Same rule applies
     * to south, east and west side with "-B (Bottom)", "-R (Right)" and
     * "-L (Left)".
     * @param graphics Object that contains the resources necessary to drawing.
     */
    public void drawPageNumber(Graphics graphics, int xIndex, int yIndex)
    {
        Color oldColor = graphics.getColor();
        Font oldFont = graphics.getFont();
        TSEFont  f = new TSEFont(oldFont);
        graphics.setFont(f.getScaledFont(scale));
        graphics.setColor(Color.black);
        String s1, s2, s3, s4;
        // Labels are 1-based as [row, column]. For example, xIndex 0 and yIndex 1 give "[2, 1]".
        s1 = new String( new StringBuffer().append
            ("[").append(yIndex+1).append(", ").append(xIndex+1).append
            ("]").toString());

        // Each side label is drawn only where another page adjoins, so outer edges of the whole
        // layout stay unlabeled.
        if ( yIndex != 0 )
        {
            s2 = s1.concat(" - T");
            graphics.drawString(s2,  (int)(scaledImageableWidth/2), (int)(-5
                * scale));
        }
        if ( yIndex != nRow - 1 )
        {
            s3  = s1.concat(" - B");
            // The offset is 15*scale, not 5, because y is the text baseline and the text must
            // clear the bottom edge.
            graphics.drawString(s3, (int)(scaledImageableWidth/2),
                (int)(scaledImageableHeight) + (int)(15 * scale));
        }

        // The cast assumes a Graphics2D, which is needed for rotate.
        Graphics2D g2 = (Graphics2D)graphics;
        // The rotation turns x toward y, so a point drawn at (a, b) lands at (-b, a) on the page.
        // The left label at (h/2, 15*scale) therefore sits 15*scale left of the page, halfway
        // down. The right label at (h/2, -w - 5*scale) sits 5*scale right of the page.
        g2.rotate(Math.toRadians(90));

        if ( xIndex != 0 )
        {
            s2 = s1.concat(" - L");
            g2.drawString(s2,  (int)(scaledImageableHeight/2), (int)(15 *
                scale));
        }
        if ( xIndex != nCol - 1 )
        {
            s3 = s1.concat(" - R");
            g2.drawString(s3, (int)(scaledImageableHeight/2),
                -(int)(scaledImageableWidth) - (int)(5 * scale));
        }

        // This undoes the rotation before returning, because the closing translate in
        // renderGraphics and drawPostGraph both expect an unrotated graphics.
        g2.rotate(Math.toRadians(-90));

        graphics.setColor(oldColor);
        graphics.setFont(oldFont);
    }


    /**
     * Draws the crop mark at each edge of the graph if the location requires
     * one.<br/>
     * Crop marks are straight lines with fixed length drawn from the
     * corners of the page along the edges shared with neighboring pages.
     * Its length can be set in <code>TSEMultiPageExportSetup</code>.
     * @param graphics Object that contains the resources necessary to drawing.
     * @param xIndex column of the page
     * @param yIndex row of the page
     * @see TSEMultiPageExportSetup
     */
    public void drawCropMark(Graphics graphics, int xIndex, int yIndex)
    {
        Color oldColor = graphics.getColor();
        graphics.setColor(Color.black);

        // The length is truncated to int before scaling. For example, 10.7 at scale 2 gives 20.0.
        double m = (int)exportSetup.getCropMarkLength()* scale;

        // Crop marks go only on edges shared with a neighbouring page, one at each end of the
        // edge, pointing inward.
        if (xIndex != 0)
        {
            graphics.drawLine(0, 0, 0, (int)m);
            graphics.drawLine(0, (int)scaledImageableHeight,
                0, (int)(scaledImageableHeight-m) );
        }
        if (xIndex != nCol-1)
        {
            graphics.drawLine((int)(scaledImageableWidth), 0,
                (int)(scaledImageableWidth), (int)m);
            graphics.drawLine((int)(scaledImageableWidth),
                (int)(scaledImageableHeight),
                (int)(scaledImageableWidth),
                (int)(scaledImageableHeight-m) );
        }
        if (yIndex != 0)
        {
            graphics.drawLine(0, 0, (int)m, 0);
            graphics.drawLine((int)scaledImageableWidth, 0,
                (int)(scaledImageableWidth-m ),
                0 );
        }
        if (yIndex != nRow-1)
        {
            graphics.drawLine(0, (int)scaledImageableHeight,
                (int)m, (int)scaledImageableHeight);
            graphics.drawLine((int)scaledImageableWidth,
                (int)scaledImageableHeight,
                (int)(scaledImageableWidth-m),
                (int)(scaledImageableHeight) );
        }

        graphics.setColor(oldColor);
    }


    /**
     * Sets the factor to resize components whenever the print event
     * occurs. The default of one means no resizing occurs. Note the viewing size
     * of the graph does not change after
     * resizing (ie zooming action), just the print out.
     * @param scale the length of each component in relation to the canvas.
     */

    public void setScale(double scale)
    {
        this.scale = scale;
        // Every page size used in drawing comes from these two products. Changing scale takes
        // effect on the next page because the device bounds are recomputed per page. However, the
        // transform's initial bounds are fixed when it is first created.
        scaledImageableHeight = scale * imageableHeight;
        scaledImageableWidth = scale * imageableWidth;
    }


    /**
     * Returns the factor to resize components whenever the print event
     * occurs. The default of one means no resizing occurs. Note the viewing size
     * of the graph does not change after
     * resizing (ie zooming action), just the print out.
     * @return the length of each component in relation to the canvas.
     */
    public double getScale()
    {
        return scale;
    }
}
