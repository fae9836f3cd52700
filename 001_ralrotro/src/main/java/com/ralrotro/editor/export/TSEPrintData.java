package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.ui.TSEGraphUI;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSTransform;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Enumeration;

/*
 * TSEPrintData.java - A class to carry print related
 * information for a given GraphWindow. This class renders
 * the content of the specified page which can be used for
 * both printing and preview. This class may be subclassed (such as
 * overriding certain behaviors) to extend/modify
 * behaviours for printing and/or preview.
 */
public class TSEPrintData {

    /**
     * The graph window on which the setup is done.
     */
    TSEGraphWindow graphWindow;

    /**
     * The print setup for this TSEPrintData.
     */
    TSEPrintSetup printSetup;

    /**
     * The page columns.
     */
    int pageColumns;

    /**
     * The page rows.
     */
    int pageRows;

    /**
     * The printable width and height.
     */
    double imageableWidth;
    double imageableHeight;

    /**
     * The Graphic transform.
     */
    TSTransform transform;

    /**
     * The current scale of the content.
     */
    double scale;

    /**
     * The current scaled up page size.
     */
    double pageWidth;
    double pageHeight;

    /**
     * Constructor.
     */
    public TSEPrintData(TSEPrintSetup pageSetup) {
        // The setup is read once here; later changes to its page grid or imageable size are not
        // seen until a new instance is built.
        graphWindow = pageSetup.getGraphWindow();
        this.printSetup = pageSetup;
        this.pageColumns = pageSetup.getPageColumns();
        this.pageRows = pageSetup.getPageRows();
        this.imageableWidth = pageSetup.getImageableWidth();
        this.imageableHeight = pageSetup.getImageableHeight();
        // Must follow the imageable size assignments, since setScale derives pageWidth and
        // pageHeight from them; before this call both page sizes are zero.
        setScale(1.0);
    }

    /**
     * Draw the background.
     * @param    g The graphics input.
     * @param    transform The transform.
     * @param    worldClipBounds The world clip bounds.
     */
    public void drawBackground(Graphics g,
            TSTransform transform,
            TSConstRect worldClipBounds) {
        ((TSEGraphUI)graphWindow.getGraph().getUI()).drawBackground(g,
                transform,
                worldClipBounds);
    }

    /**
     * Draw the borders on each page.
     * @param    g The graphics object to draw with.
     * @param    col The column position of the page being drawn.
     * @param    row The row position of the page being drawn.
     * @see      TSEPrintSetup::getBorderColor() borderColor
     */
    public void drawBorders(Graphics g, int col, int row) {
        // Borders are drawn only on the outer edges of the page grid, so tiled pages show one
        // frame around the whole printout; a single page gets all four.
        Color old = g.getColor();
        g.setColor(printSetup.getBorderColor());

        if (col == 0) drawWestBorder(g);
        if (col == this.pageColumns - 1) drawEastBorder(g);
        if (row == 0) drawNorthBorder(g);
        if (row == this.pageRows - 1) drawSouthBorder(g);

        g.setColor(old);
    }


    /**
     * Draw the caption of the document on the given page. The function draws the
     * caption according to the caption position specified in the TSEPrintSetup
     * object.
     * @param g The Graphics object to draw with.
     * @see TSEPrintSetup::getCaption()
     */
    public void drawCaption(Graphics g) {
        String tmpStr;

        Color old = g.getColor();
        g.setColor(Color.black);
        Font oldFont = g.getFont();
        g.setFont(printSetup.getCaptionFont().getScaledFont(this.scale));

        int x, y;
        y = printSetup.getCaption().size();
        // positions 7 and 8 place the caption above the page
        if (printSetup.getCaptionPosition() == 8 ||
                printSetup.getCaptionPosition() == 7) {
            // Above the page: the start sits one font height per caption line, plus a scaled 5
            // unit margin, above the top edge. The loop adds a height before each line, so the
            // last baseline falls just above the page.
            y = -y * g.getFontMetrics().getHeight() - (int)(5.0 * this.scale);
        } else {
            // Below the page: start 5 scaled units under the bottom edge; each line's baseline is
            // then moved down by one font height.
            y = (int)(this.pageHeight + 5.0 * this.scale);

        }

        Enumeration lines = printSetup.getCaption().elements();
        while (lines.hasMoreElements()) {
            tmpStr = (String)lines.nextElement();
            // positions 7 and 9 align the caption to the left edge
            if (printSetup.getCaptionPosition() != 7 &&
                    printSetup.getCaptionPosition() != 9) {
                // Right-aligned: the line ends at the page width; a line wider than the page
                // starts at a negative x.
                x = (int)this.pageWidth - g.getFontMetrics().stringWidth(tmpStr);
            } else {
                x = 0;
            }

            y += g.getFontMetrics().getHeight();
            g.drawString(tmpStr, x, y);
        }

        g.setFont(oldFont);
        g.setColor(old);
    }

    /**
     * Draw the crop mark on each page.
     * @param g The graphics object to draw with.
     * @param col The column position of the page being drawn.
     * @param row The row position of the page being drawn.
     * @see TSEPrintSetup::getCropMarkLength() cropMarkLength
     */
    public void drawCropMark(Graphics g, int col, int row) {
        Color old = g.getColor();
        g.setColor(Color.black);

        // The length is truncated to an int before scaling, so a length of 10.7 at scale 2.0 gives
        // 20, not 21.4.
        double len = (int) printSetup.getCropMarkLength() * this.scale; // The scaled crop mark length.

        // Crop marks go only on inner edges shared with a neighbouring page, so tiles can be
        // trimmed and joined; outer edges get none.
        if (col != 0) {     // left crop mark
            g.drawLine(0, 0, 0, (int)len);
            g.drawLine(0, (int)pageHeight, 0, (int)(pageHeight - len));
        }
        if (col != this.pageColumns - 1) {  // right crop mark
            g.drawLine((int)pageWidth, 0, (int)pageWidth, (int)len);
            g.drawLine((int)pageWidth, (int)pageHeight, (int)pageWidth, (int)(pageHeight - len));
        }
        if (row != 0) {     // top crop mark
            g.drawLine(0, 0, (int)len, 0);
            g.drawLine((int)pageWidth, 0, (int)(pageWidth - len), 0);

        }
        if (row != this.pageRows - 1) {     // bottom crop mark
            g.drawLine(0, (int)pageHeight, (int)len, (int)pageHeight);
            g.drawLine((int)pageWidth, (int)pageHeight, (int)(pageWidth - len), (int)pageHeight);
        }

        g.setColor(old);
    }

    /**
     * Draw the east border.
     * @param g The graphics object to draw on.
     */
    public void drawEastBorder(Graphics g) {
        g.drawLine((int)pageWidth, 0, (int)pageWidth, (int)pageHeight);
    }

    /**
     * drawGrid() draws the grid of the graph window on the page.
     * @param g The graphics object on which the draw occurs.
     * @param t The transformation matrix for "world coordinates" to "screen coordinates".
     * @param b The clip area in world coordinates.
     */
    public void drawGrid(Graphics g,
            TSTransform t,
            TSConstRect b) {
        graphWindow.getGrid().draw(graphWindow, g, t, b);
    }

    /**
     * drawNorthBorder() draws the north border of the current page being printed.
     * @param g The Graphic object to draw with.
     */
    public void drawNorthBorder(Graphics g) {
        g.drawLine(0, 0, (int)pageWidth, 0);
    }

    /**
     * Draw the page number and various headers and footers for one page.
     * @param g The Graphic object to draw with.
     * @param col The column position of the page being drawn.
     * @param row The row position of the page being drawn.
     */
    public void drawPageNumber(Graphics g, int col, int row) {
        Color old = g.getColor();
        Font oldFont = g.getFont();
        g.setFont(new TSEFont(oldFont).getScaledFont(this.scale));
        g.setColor(Color.black);
        // The label shows 1-based [row, column]; the T, B, L and R suffixes mark which
        // neighbouring page it faces.
        String txt = new String("[" + (row + 1) + ", " + (col + 1) + "]");
        if (row != 0) {
            g.drawString(txt.concat(" - T"), (int)(pageWidth / 2), (int)(-5.0 * this.scale));
        }

        if (row != this.pageRows - 1) {
            g.drawString(txt.concat(" - B"), (int)(pageWidth / 2), (int)pageHeight + (int)(15.0 * this.scale));
        }

        // Works only under java2
        if (TSSystem.isJava2()) {

            Graphics2D g2 = (Graphics2D)g;

            // After a 90 degree rotation, x runs down the page and y runs leftward, so the
            // right-edge label uses a negative page width for y. The rotation is undone below,
            // before colours and fonts are restored.
            g2.rotate(Math.toRadians(90));

            if (col != 0) {
                g2.drawString(txt.concat(" - L"), (int)(pageHeight / 2), (int)(15.0 * this.scale));
            }

            if (col != this.pageColumns - 1) {
                g2.drawString(txt.concat(" - R"), (int)(pageHeight / 2), (int)( -pageWidth) - (int)(5.0 * this.scale));
            }

            g2.rotate(Math.toRadians( -90));
        }
        g.setColor(old);
        g.setFont(oldFont);
    }

    /**
     * Hook called after the graph of a page has been drawn. Does nothing by
     * default; subclasses may override it.
     * @param g The graphics object on which the drawing occurs.
     * @param col The column position of the page being drawn.
     * @param row The row position of the page being drawn.
     */
    public void drawPostGraph(Graphics g, int col, int row) {
    }


    /**
     * Hook called before borders, crop marks, page numbers, caption and
     * graph of a page are drawn. Does nothing by default; subclasses may
     * override it.
     * @param g The graphics object on which the drawing occurs.
     * @param col The column position of the page being drawn.
     * @param row The row position of the page being drawn.
     */
    public void drawPreGraph(Graphics g, int col, int row) {
    }


    /**
     * drawSouthBorder() draws the south border of the current page being
     * printed.
     * @param g The Graphic object to draw with.
     */
    public void drawSouthBorder(Graphics g) {
        g.drawLine(0, (int)pageHeight, (int)pageWidth, (int)pageHeight);
    }

    /**
     * drawWestBorder() draws the west border of the current page being
     * printed.
     * @param g The Graphic object to draw with.
     */
    public void drawWestBorder(Graphics g) {
        g.drawLine(0, 0, 0, (int)pageHeight);
    }

    /**
     * Get the current scale.
     * @return The current page scale value.
     */
    public double getScale() {
        return this.scale; // the scale
    }

    /**
     * The method is responsible to draw the currently selected
     * objects on the given graphics object.
     * @param g The graphics object on which the draw occurs.
     * @param col The column position of the page being drawn.
     * @param row The row position of the page being drawn.
     */
    public void renderCurrentSelection(Graphics g, int col, int row) {
        if (!graphWindow.getGraph().hasSelected()) {
            return;
        }

        // set page offsets
        int xOff = (int)(col * pageWidth);
        // Shifting the device origin by minus this page's offset lets one transform over the whole
        // tiled area draw just this page's part. Casting after multiplying keeps the truncation
        // per page rather than per column.
        int yOff = (int)(row * pageHeight);
        transform.setDeviceBounds(-xOff, -yOff, (int)(pageColumns * pageWidth), (int)(pageRows * pageHeight));

        // print scale: 4 = fit, 5 = fixed scale, 6 = screen zoom
        if (printSetup.getPrintScale() == 4) {
            transform.fitToDevice(graphWindow.getGraph().getSelectedObjectsBounds());
        } else if (printSetup.getPrintScale() == 5) {
            transform.setScaleX(scale);
            transform.setScaleY(-scale);
            transform.centerWorldInDevice(graphWindow.getGraph().getSelectedObjectsBounds());
        } else if (printSetup.getPrintScale() == 6) {
            transform.setScaleX(graphWindow.getZoomLevel() * scale);
            transform.setScaleY(-graphWindow.getZoomLevel() * scale);
            transform.centerWorldInDevice(graphWindow.getGraph().getSelectedObjectsBounds());
        }

        // draw clipped background - requires world coordinates
        Shape oldClip = g.getClip();
        if (printSetup.isBackgroundPrinted()) {
            // The background and grid are clipped inset by 2 scaled units on each side, so they
            // stop just inside the border lines.
            g.setClip((int)(2.0 * scale),
                    (int)(2.0 * scale),
                    (int)((this.imageableWidth - 4.0) * scale),
                    (int)((this.imageableHeight - 4.0) * scale));
            drawBackground(g, transform, transform.getWorldBounds());
        }

        // draw clipped grid - requires world coordinates
        if (graphWindow.hasGrid() && printSetup.isGridPrinted()) {
            g.setClip((int)(2.0 * scale),
                    (int)(2.0 * scale),
                    (int)((this.imageableWidth - 4.0) * scale),
                    (int)((this.imageableHeight - 4.0) * scale));
            drawGrid(g, transform, transform.getWorldBounds());
        }

        // restrict drawing to the page
        g.setClip(0, 0, (int)pageWidth, (int)pageHeight);

        // Drawn in the order nodes, edges, node labels, edge labels, path nodes; later kinds paint
        // over earlier ones where they overlap.
        TSIterator iter;
        if (graphWindow.getGraph().hasSelectedNodes()) {
            iter = graphWindow.getGraph().selectedNodes().iterator();
            while (iter.hasNext()) {
                ((TSENode)iter.next()).getUI().draw(graphWindow, g, transform);
            }
        }
        if (graphWindow.getGraph().hasSelectedEdges()) {
            iter = graphWindow.getGraph().selectedEdges().iterator();
            while (iter.hasNext()) {
                ((TSEEdge)iter.next()).getUI().draw(graphWindow, g, transform);
            }
        }
        if (graphWindow.getGraph().hasSelectedNodeLabels()) {
            iter = graphWindow.getGraph().selectedNodeLabels().iterator();
            while (iter.hasNext()) {
                ((TSENodeLabel)iter.next()).getUI().draw(graphWindow, g, transform);
            }
        }
        if (graphWindow.getGraph().hasSelectedEdgeLabels()) {
            iter = graphWindow.getGraph().selectedEdgeLabels().iterator();
            while (iter.hasNext()) {
                ((TSEEdgeLabel)iter.next()).getUI().draw(graphWindow, g, transform);
            }
        }
        if (graphWindow.getGraph().hasSelectedPathNodes()) {
            iter = graphWindow.getGraph().selectedPathNodes().iterator();
            while (iter.hasNext()) {
                ((TSEPNode)iter.next()).getUI().draw(graphWindow, g, transform);
            }
        }

        // reset the clip area
        g.setClip(oldClip);
    }

    /**
     * The method is responsible to render the contents of the
     * currently open graph window on the given graphics object.
     * @param g The Graphics object to draw with.
     * @param col The column position of the page being drawn.
     * @param row The row position of the page being drawn.
     */
    public void renderCurrentWindow(Graphics g, int col, int row) {
        // set page offsets
        int xOff = (int)(col * pageWidth);
        int yOff = (int)(row * pageHeight);
        // Same per-page device offset as for the entire graph; here the world area is what the
        // window currently shows.
        transform.setDeviceBounds( -xOff, -yOff, (int)(pageColumns * pageWidth), (int)(pageRows * pageHeight));

        // handle the scale options: 4 = fit, 5 = fixed scale, 6 = screen zoom
        if (printSetup.getPrintScale() == 4) {
            transform.fitToDevice(graphWindow.getTransform().getWorldBounds());
        } else if (printSetup.getPrintScale() == 5) {
            transform.setScaleX(scale);
            transform.setScaleY(-scale);
            transform.centerWorldInDevice(graphWindow.getTransform().getWorldBounds());
        } else if (printSetup.getPrintScale() == 6) {
            transform.setScaleX(graphWindow.getZoomLevel() * scale);
            transform.setScaleY(-graphWindow.getZoomLevel() * scale);
            transform.centerWorldInDevice(graphWindow.getTransform().getWorldBounds());
        }

        // draw clipped background - requires world coordinates
        Shape oldClip = g.getClip();
        if (printSetup.isBackgroundPrinted()) {
            g.setClip((int)(2.0 * scale),
                    (int)(2.0 * scale),
                    (int)((this.imageableWidth - 4.0) * scale),
                    (int)((this.imageableHeight - 4.0) * scale));
            drawBackground(g, transform, transform.getWorldBounds());
        }

        // draw clipped grid - requires world coordinates
        if (graphWindow.hasGrid() && printSetup.isGridPrinted()) {
            g.setClip((int)(2.0 * scale),
                    (int)(2.0 * scale),
                    (int)((this.imageableWidth - 4.0) * scale),
                    (int)((this.imageableHeight - 4.0) * scale));
            drawGrid(g, transform, transform.getWorldBounds());
        }

        // restrict drawing to the page
        g.setClip(0, 0, (int)pageWidth, (int)pageHeight);

        // draw the graph
        ((TSEGraphUI)graphWindow.getGraph().getUI()).draw(graphWindow,
                g,
                transform,
                false,
                graphWindow.getTransform().getWorldBounds());

        // reset the clip area
        g.setClip(oldClip);
    }

    /**
     * The method is responsible to draw the entire
     * graph on the given graphics object.
     * @param g The graphics object on which the draw occurs.
     * @param col The column position of the page being drawn.
     * @param row The row position of the page being drawn.
     */
    public void renderEntireGraph(Graphics g, int col, int row) {
        // set page offsets
        int xOff = (int)(col * pageWidth);
        int yOff = (int)(row * pageHeight);
        // Each page sees the grid-wide device area shifted by its own offset; for page column 1
        // with pageWidth 500, the origin moves to -500.
        transform.setDeviceBounds( -xOff, -yOff, (int)(pageColumns * pageWidth), (int)(pageRows * pageHeight));

        // print scale: 4 = fit, 5 = fixed scale, 6 = screen zoom
        if (printSetup.getPrintScale() == 4) {
            transform.fitToDevice(graphWindow.getGraph().getFrameBounds());
        } else if (printSetup.getPrintScale() == 5) {
            transform.setScaleX(scale);
            transform.setScaleY(-scale);
            transform.centerWorldInDevice(graphWindow.getGraph().getFrameBounds());

        } else if (printSetup.getPrintScale() == 6) {
            transform.setScaleX(scale * graphWindow.getZoomLevel());
            transform.setScaleY(scale * -graphWindow.getZoomLevel());
            transform.centerWorldInDevice(graphWindow.getGraph().getFrameBounds());

        }

        // draw clipped background - requires world coordinates
        Shape oldClip = g.getClip();
        if (printSetup.isBackgroundPrinted()) {
            g.setClip((int)(2.0 * scale),
                    (int)(2.0 * scale),
                    (int)((this.imageableWidth - 4.0) * scale),
                    (int)((this.imageableHeight - 4.0) * scale));
            drawBackground(g, transform, transform.getWorldBounds());
        }

        // draw clipped grid - requires world coordinates
        if (graphWindow.hasGrid() && printSetup.isGridPrinted()) {
            g.setClip((int)(2.0 * scale),
                    (int)(2.0 * scale),
                    (int)((this.imageableWidth - 4.0) * scale),
                    (int)((this.imageableHeight - 4.0) * scale));
            drawGrid(g, transform, transform.getWorldBounds());
        }

        // restrict drawing to the page
        g.setClip(0, 0, (int)pageWidth, (int)pageHeight);

        // draw the graph
        ((TSEGraphUI)graphWindow.getGraph().getUI()).draw(graphWindow, g, transform, false);

        // reset the clip area
        g.setClip(oldClip);
    }

    /**
     * This method draws the data of this TSEPrintData for the given page.
     * It consists in translating, scaling and drawing the page's content.
     * @param    graphics the graphic context object
     * @param    page_num the page number
     * @return   false if the page does not exist, true otherwise.
     */
    public boolean renderGraphics(Graphics graphics, int page_num) {

        // Pages are numbered row by row from 0, so the last valid number is pageColumns * pageRows
        // - 1; for a 3 by 2 grid, 6 and above return false without drawing.
        if (page_num > (pageColumns * pageRows - 1)) {
            return false;
        }

        // The transform is created lazily on the first rendered page and reused for every later
        // page, so each render method must reset its device bounds before use.
        if (transform == null)
            transform = new TSTransform(0, 0, (int)(pageColumns * pageWidth), (int)(pageRows * pageHeight));

        // Row-major mapping: with 3 columns, page 4 is column 1, row 1.
        int col = page_num % pageColumns,
            row = page_num / pageColumns;

        // translate to the imageable origin of the page
        graphics.translate( (int)(this.printSetup.getImageableX() * this.scale),
                (int)(this.printSetup.getImageableY() * this.scale));

        // Runs after the translation, so overrides draw relative to the imageable origin and not
        // the paper corner.
        drawPreGraph(graphics, col, row);

        // Render the border
        if (this.printSetup.isBorderPrinted())
            drawBorders(graphics, col, row);
        //Render the crop marks
        if (this.printSetup.isCropMarkPrinted())
            drawCropMark(graphics, col, row);
        // Render the page number
        if (this.printSetup.isPageNumberPrinted())
            drawPageNumber(graphics, col, row);
        // Render the caption on the corner page matching its position (7 to 10)
        if (this.printSetup.isCaptionPrinted()) {
            // A caption is drawn on at most one page, the corner page that matches its position;
            // any other position value draws nothing.
            if (this.printSetup.getCaptionPosition() == 7 &&
                    col == 0 && row == 0) {
                drawCaption(graphics);
            } else if (this.printSetup.getCaptionPosition() == 8 &&
                    col == this.pageColumns - 1 && row == 0) {
                drawCaption(graphics);
            } else if (this.printSetup.getCaptionPosition() == 9 &&
                    col == 0 && row == this.pageRows - 1) {
                drawCaption(graphics);
            } else if (this.printSetup.getCaptionPosition() == 10 &&
                    col == this.pageColumns - 1 && row == this.pageRows - 1) {
                drawCaption(graphics);
            }
        }

        //Simple, if printRange = 1, whole graph, 2 = window, 3 = select
        if (printSetup.getPrintRange() == 1) {
            renderEntireGraph(graphics, col, row);
        } else if (printSetup.getPrintRange() == 2) {
            renderCurrentWindow(graphics, col, row);
        } else if (printSetup.getPrintRange() == 3) {
            renderCurrentSelection(graphics, col, row);
        }

        drawPostGraph(graphics, col, row);

        // Undoes the translation above with the same truncated amounts, so the caller's graphics
        // origin is restored exactly.
        graphics.translate( -(int)(this.printSetup.getImageableX() * this.scale),
                -(int)(this.printSetup.getImageableY() * this.scale));

        // reset the clip area
        graphics.setClip(null);

        return true;
    }


    /**
     * Set the current scale and recompute the scaled page size from the
     * imageable width and height.
     * @param s The page scale value specified.
     */
    public void setScale(double s) {
        // The page size tracks the scale: at scale 2 a 468 by 648 imageable area becomes 936 by
        // 1296. All drawing offsets use these values.
        this.scale = s;
        this.pageHeight = this.scale * this.imageableHeight;
        this.pageWidth = this.scale * this.imageableWidth;
    }
}
