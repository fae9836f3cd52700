/*
 * Draws a point grid as several nested subgrids, each coarser than the last by a factor of
 * cellsPerSubgrid. draw clips to the requested rectangle and first coarsens the base spacing until
 * one cell is at least dropoutThreshold device pixels wide and high. It then calls drawSubgrid
 * once per subgrid level. drawSubgrid walks the visible grid indices and calls drawTile for each
 * point, and drawTile chooses the mark size and sometimes the colour.
 */
package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Shape;

public class TSEPointGrid extends TSEGrid {

  /**
   * Kept above 1 by its setter; draw's coarsening loop relies on this to grow the spacing.
   */
  private int cellsPerSubgrid;
  private int dropoutThreshold;
  private int subgridCount;
  private TSEColor[] colors;


  /**
   * Each setter ignores values out of range, so overriding a getDefault method with such a value
   * leaves the field at zero or null.
   */
  public TSEPointGrid() {
    super();
    setCellsPerSubgrid(getDefaultCellsPerSubgrid());
    setDropoutThreshold(getDefaultDropoutThreshold());
    setSubgridCount(getDefaultSubgridCount());
    setColors(getDefaultColors());
  }


  public int getCellsPerSubgrid() {
    return this.cellsPerSubgrid;
  }


  public void setCellsPerSubgrid(int cellsPerSubgrid) {
    if (cellsPerSubgrid > 1) {
      this.cellsPerSubgrid = cellsPerSubgrid;
    }
  }


  public int getDefaultCellsPerSubgrid() {
    return 5;
  }


  public int getDropoutThreshold() {
    return this.dropoutThreshold;
  }


  public void setDropoutThreshold(int dropoutThreshold) {
    if (dropoutThreshold > 0) {
      this.dropoutThreshold = dropoutThreshold;
    }
  }


  public int getDefaultDropoutThreshold() {
    return 8;
  }


  public int getSubgridCount() {
    return this.subgridCount;
  }


  public void setSubgridCount(int subgridCount) {
    if (subgridCount > 0) {
      this.subgridCount = subgridCount;
    }
  }


  public int getDefaultSubgridCount() {
    return 3;
  }


  public void setColors(TSEColor[] colors) {
    this.colors = colors;
  }


  public TSEColor[] getColors() {
    return this.colors;
  }


  public TSEColor[] getDefaultColors() {
    return COLORS;
  }


  /**
   * With defaults and no dropout (dl == 0), sg 0 uses threshold 8*5 = 40. Tiles larger than 40 by
   * 40 pixels switch to colour 1 and get the next larger mark. Marks are a single pixel for sg 0,
   * a plus reaching 2 pixels each way for sg 1, and 4 pixels each way for higher levels.
   */
  protected void drawTile(TSEGraphics graphics, int x, int y, int width, int height, int sg, int dl) {
    if (dl == 0) {
      int threshold = getDropoutThreshold();
      for (int i = 0; i < sg + 1; i++) {
        threshold *= getCellsPerSubgrid();
      }
      if (width > threshold && height > threshold) {
        selectColor(graphics, sg + 1);
        sg++;
      }
    }

    if (sg == 0) {
      graphics.drawLine(x, y, x, y);
    } else if (sg == 1) {
      graphics.drawLine(x - 2, y, x + 2, y);
      graphics.drawLine(x, y - 2, x, y + 2);
    } else {
      graphics.drawLine(x - 4, y, x + 4, y);
      graphics.drawLine(x, y - 4, x, y + 4);
    }
  }


  /**
   * A null array or an index past its end leaves the graphics colour as it was.
   */
  protected void selectColor(TSEGraphics graphics, int sg) {
    if (this.colors != null && sg < this.colors.length) {
      graphics.setColor(this.colors[sg]);
    }
  }


  protected void drawSubgrid(TSEGraphics graphics, TSConstRect rect, double xSpc, double ySpc, int sg, int dl) {
    this.selectColor(graphics, sg);

    TSBaseTransform transform = graphics.getTSTransform();

    // Coarser levels whose cells would be narrower than the threshold in device pixels are skipped
    // entirely.
    int threshold = this.getDropoutThreshold();
    if (transform.widthToDevice(xSpc) < threshold
        || transform.heightToDevice(ySpc) < threshold) {
      return;
    }

    // Indices are padded by one on each side so points just outside the clipped rectangle,
    // including ones lost to int truncation, are still drawn.
    int iMin = (int) (rect.getLeft() / xSpc) - 1;
    int jMin = (int) (rect.getBottom() / ySpc) - 1;
    int iMax = (int) (rect.getRight() / xSpc) + 1;
    int jMax = (int) (rect.getTop() / ySpc) + 1;
    int width = transform.widthToDevice(xSpc);
    int height = transform.heightToDevice(ySpc);
    int x, i, j;

    //  Point grid does not show the major divs.
    if (sg < this.getSubgridCount() - 1) {
      for (i = iMin; i < iMax; i++) {
        x = transform.xToDevice(i * xSpc);
        for (j = jMin; j < jMax; j++) {
          // Points whose i and j are both multiples of cellsPerSubgrid lie on the next coarser
          // subgrid and are left for it. Only the last level draws every point.
          if (j % this.getCellsPerSubgrid() != 0
              || i % this.getCellsPerSubgrid() != 0) {
            this.drawTile(graphics, x, transform.yToDevice(j * ySpc), width, height, sg, dl);
          }
        }
      }

    } else {
      for (i = iMin; i < iMax; i++) {
        x = transform.xToDevice(i * xSpc);
        for (j = jMin; j < jMax; j++) {
          this.drawTile(graphics, x, transform.yToDevice(j * ySpc), width, height, sg, dl);
        }
      }
    }
  }


  public void draw(TSEGraphics graphics, TSConstRect rect) {
    Shape oldClip = graphics.getClip();
    graphics.clipRect(rect);

    double xSpc = this.getXSpacing();
    double ySpc = this.getYSpacing();

    //  Compute the dropout level.
    int level = 0;
    // Example: a spacing of 10 shown at 0.2 scale is 2 pixels, below 8, so one pass makes it 50,
    // or 10 pixels, and level becomes 1.
    if (this.getCellsPerSubgrid() > 1) {
      int dropoutThreshold = this.getDropoutThreshold();
      TSBaseTransform transform = graphics.getTSTransform();
      while (transform.widthToDevice(xSpc) < dropoutThreshold
          || transform.heightToDevice(ySpc) < dropoutThreshold) {
        xSpc *= this.getCellsPerSubgrid();
        ySpc *= this.getCellsPerSubgrid();
        level++;
      }
    }

    for (int i = 0; i < this.getSubgridCount(); i++) {
      this.drawSubgrid(graphics, rect, xSpc, ySpc, i, level);
      xSpc *= this.getCellsPerSubgrid();
      ySpc *= this.getCellsPerSubgrid();
    }

    // The caller's clip is restored so the clipRect above does not leak into later drawing.
    graphics.setClip(oldClip);
  }


  /**
   * Has one entry for each default subgrid index, 0 to 2, picked by selectColor.
   */
  static final TSEColor[] COLORS = new TSEColor[] {
    new TSEColor(153, 153, 153), // 0 (#999)
    new TSEColor(102, 204, 204), // 1 (#6CC)
    new TSEColor(0, 153, 153), // 2 (#099)
    };

}
