package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraphWindow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Vector;

/**
 * Stores all necessary printing settings for the window page layout in the
 * interactive environment, in addition to the inherited export settings such
 * as print range, scale and caption settings.
 *
 * @see TSEMultiPageExportSetup
 */

public class TSEPrintSetup
    extends TSEMultiPageExportSetup {
  //-------------------------------------------------------------------------
  // Variables
  //-------------------------------------------------------------------------
  /**
   * Page Format to use for printing. The format contains information about page
   * layout - margins, page's height and width.
   */
  PageFormat pageFormat;

  //-------------------------------------------------------------------------
  // Constructors
  //-------------------------------------------------------------------------
  /**
   * Creates the object and initializes it with values from the TSEGraphWindow
   * that is passed as an argument.
   */
  public TSEPrintSetup(TSEGraphWindow window) {
    super(window);
  }

  /**
   * The page format stays null until setPageFormat or setDefaults is called, and the margin and
   * size getters depend on it.
   */
  protected TSEPrintSetup() {}
  //-------------------------------------------------------------------------
  // Methods
  //-------------------------------------------------------------------------

  /**
   * Sets all the data of the object to the values of the object passed as an
   * argument.
   */
  @Override
public void copy(Object print) {
    // The superclass fields are copied before the type check. A non-TSEPrintSetup argument is
    // partly copied before the ClassCastException is thrown.
    super.copy(print);
    if (! (print instanceof TSEPrintSetup)) {
      throw new ClassCastException(print.getClass().getName());
    }
    // The page format is cloned so the two setups do not share one mutable PageFormat.
    setPageFormat( (PageFormat) ( ( (TSEPrintSetup) print).
                                 getPageFormat().clone()));
  }

  /**
   * Sets default values for printing.
   *
   * Default export setup settings are: exportRange = 1, scale = 4,
   * pageColumns,pageRows = 1, captionExported = true, captionFont = family:
   * "TimesNewRoman" size:12, empty caption, captionPosition = 10,
   * borderExported = true, borderColor = black, pageNumberExported = true,
   * cropMarkExported = true, cropMarkLength = 36, backgroundExported = false,
   * gridExported = false, pageFormat = PrinterJob.defaultPage().
   *
   */
  public void setDefaults() {
    setExportRange(1);
    setExportScale(4);
    setPageColumns(1);
    setPageRows(1);
    setCaptionExported(true);
    setCaptionFont(new TSEFont(new Font("TimesNewRoman", Font.PLAIN, 12)));
    setCaption(new Vector<>());
    setCaptionPosition(10);
    setBorderExported(true);

    setBorderColor(Color.black);
    setPageNumberExported(true);
    setCropMarkExported(true);
    setCropMarkLength(36.);
    setBackgroundExported(false);
    setGridExported(false);
    // The default page comes from the platform printer job, so its size and margins depend on the
    // system.
    setPageFormat(PrinterJob.getPrinterJob().defaultPage());
  }

  /**
   * Sets the page format for the object.
   *
   * @param pageFormat
   *          Page format to set.
   */
  public void setPageFormat(PageFormat pageFormat) {
    this.pageFormat = pageFormat;
  }

  /**
   * Gets the page format for the object.
   *
   * @return The page format for the object.
   */
  public PageFormat getPageFormat() {
    return pageFormat;
  }

  /**
   * Gets the top margin value from the page format.
   *
   * @return The top margin value from the page format.
   */
  public double getTopMargin() {
    return pageFormat.getImageableY();
  }

  /**
   * Gets the bottom margin value from the page format.
   *
   * @return The bottom margin value from the page format.
   */
  public double getBottomMargin() {
    // PageFormat values are in 1/72 inch. A 792 high page with top 72 and imageable height 648
    // gives a bottom margin of 72.
    return pageFormat.getHeight() - pageFormat.getImageableHeight() -
        pageFormat.getImageableY();
  }

  /**
   * Gets the left margin value from the page format.
   *
   * @return The left margin value from the page format.
   */
  public double getLeftMargin() {
    return pageFormat.getImageableX();
  }

  /**
   * Gets the right margin value from the page format.
   *
   * @return The right margin value from the page format.
   */
  public double getRightMargin() {
    return pageFormat.getWidth() - pageFormat.getImageableWidth() -
        pageFormat.getImageableX();
  }

  /**
   * Gets the width of the page from the page format.
   *
   * @return The width of the page from the page format.
   */
  public double getWidth() {
    return pageFormat.getWidth();
  }

  /**
   * Gets the height of the page from the page format.
   *
   * @return The height of the page from the page format.
   */
  public double getHeight() {
    return pageFormat.getHeight();
  }

  /**
   * Gets the imageable width of the page from the page format (page's width
   * minus left and right margins).
   *
   * @return The imageable width of the page from the page format.
   */
  public double getImageableWidth() {
    return pageFormat.getImageableWidth();
  }

  /**
   * Gets the imageable height of the page from the page format, minus the
   * space taken by the caption lines when the caption is exported.
   *
   * @return The imageable height of the page.
   */
  public double getImageableHeight() {
    // The first caption line is measured, or "default" when there is no caption. Only the line
    // height is used.
    String longestString = "default";
    if (caption != null && caption.size() > 0) {
      longestString = (String) caption.firstElement();
    }
    // getGraphics returns null while the graph window is not displayable, so this call needs a
    // displayed window.
    LineMetrics captionSizeData = captionFont.getFont().getLineMetrics
        (longestString,
         ( (Graphics2D) graphWindow.getGraphics()).getFontRenderContext());
    graphWindow.getGraphics();
    // For example, 3 caption lines at height 14 reduce an imageable height of 648 by 3*14+5 = 47,
    // giving 601.
    int fheight = Math.round(captionSizeData.getHeight());
    int lines = caption.size();
    if (isCaptionExported()) {
      return pageFormat.getImageableHeight() - lines * fheight - 5.0;
    }
    else {
      return pageFormat.getImageableHeight();
    }
  }

  public double getImageableX() {
    return pageFormat.getImageableX();
  }

  public double getImageableY() {
    // This uses the font's point size rather than the measured line height that getImageableHeight
    // uses. For example, 2 lines at size 12 move a top of 72 to 72+24+5 = 101.
    int fsize = captionFont.getFont().getSize();
    int lines = caption.size();
    // caption positions 7 and 8 place the caption above the drawing
    if (isCaptionExported() && (getCaptionPosition() == 7 ||
                                getCaptionPosition() == 8)) {
      return pageFormat.getImageableY() + lines * fsize + 5.0;
    }
    else {
      return pageFormat.getImageableY();
    }
  }

}
