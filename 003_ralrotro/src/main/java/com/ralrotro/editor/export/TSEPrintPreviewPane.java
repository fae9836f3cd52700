package com.ralrotro.editor.export;

import com.ralrotro.util.LicenseManager;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Contains a preview of a document to be printed. The page layout depends
 * on the page layout settings of the TSEPrintSetup class. The PrintPreviewPane
 * is a scroller to be inserted in the PrintPreviewWindow. The paging is displayed
 * through ScaledCell components that represent the page and scale it according to
 * a scale specified. Only the size of the PageFormat (width and height) is
 * taken into account in the preview, not the margins.
 *
 * @see TSEPrintPreviewWindow
 * @see TSEPrintSetup
 */
public class TSEPrintPreviewPane
  extends JScrollPane
{
  /**
   * Gaps between scaled cells of page layout in pixels.
   */
  public static int GAP = 16;

  //-------------------------------------------------------------------------
  // Variables
  //-------------------------------------------------------------------------

  /**
   * The PrintSetup object that keeps the layout settings.
   */
  TSEPrintSetup printSetup;

  /**
   * This panel contains the page representations.
   */
  PageGridPanel previewContainer;

  /**
   * The scale of the cells in the layout.
   */
  double scale;

	// Customizing /////////////////////////////////////////////////////////////


  /**
   * Creates and populates a new <code>TSEExportData</code> object.
   *
   * @return The new <code>TSEExportData</code> instance.
   */
  protected TSEExportData newPrintData() {
    return new TSEExportData(this.printSetup);

  }

  //-------------------------------------------------------------------------
  // Constructors
  //-------------------------------------------------------------------------

  /**
   * Creates the preview pane.
   *
   * @param ps     A <code>TSEPrintSetup</code> instance.
   * @param gap    The gap between cells in pixels.
   * @param scale  The scale of the cells.
   */
  public TSEPrintPreviewPane(TSEPrintSetup ps,int gap,double scale) {
    // The license check comes before the setup is read or any cell is built.
    LicenseManager.checkFeature(LicenseManager.printPreviewFeature);
    this.printSetup = ps;
    this.scale = scale;
    this.previewContainer =
      new PageGridPanel(printSetup.getPageColumns(), printSetup.getPageRows(),
                        gap, true);
    init();
  }

  /**
   * Creates the preview pane using the default gap and preview pane scale values.
   *
   * @param setup  A <code>TSEPrintSetup</code> instance.
   */
  public TSEPrintPreviewPane(TSEPrintSetup setup) {
    // A scale of 1.0 shows pages at 100%.
    this(setup,GAP,1.);
  }

  /**
   * Build the preview pane.
   */
  protected void init() {
    populatePreviewContainer();
    setViewportView(previewContainer);
    setHorizontalScrollBarPolicy(
      JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // Backing-store mode scrolls by copying an offscreen image, so the page cells are not
    // re-rendered on every scroll step.
    getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
  }


  //-------------------------------------------------------------------------
  // Methods
  //-------------------------------------------------------------------------
  /**
   * Populates the page layout panel with the pages of the document.
   */
  void populatePreviewContainer() {
    // Every cell gets this one export data object, so a scale set through any cell applies to all
    // of them.
    TSEExportData pdata = newPrintData();
    int i = 0;
    // The do-while always makes at least one cell, even when columns times rows is 0. Otherwise it
    // makes one cell per index from 0 to columns*rows-1; for example, 2 columns and 3 rows give
    // cells 0 to 5.
    do {
      // Only the page width and height are used, not the margins. They are truncated to whole
      // pixels.
      ScaledCell cellPanel = new ScaledCell(pdata,i,
         (int)printSetup.getWidth(),
         (int)printSetup.getHeight(), scale);
      previewContainer.add(cellPanel);
    } while (++i <= printSetup.getPageColumns() * printSetup.getPageRows() - 1);
  }

  /**
   * Rebuilds the page layout panel with the pages of the document
   */
  public void rebuildPreviewContainer(boolean first) {
    // The gap is read from the old container before that container is replaced.
    int gap = previewContainer.getGap();
    previewContainer =
      new PageGridPanel(printSetup.getPageColumns(), printSetup.getPageRows(),
                        gap,false);
    populatePreviewContainer();
    setViewportView(previewContainer);
    getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
    // Validate runs before fitInViewport so the layout of the new cells is current when the
    // viewport size is read.
    validate();
    if(first)
      fitInViewport();
  }

  /**
   * Changes the preview zoom percentage to match the viewport page size.
   */
  public void fitInViewport() {
    double fitScale = getFitInScale();
    // A non-positive fit scale is ignored, and the current scale is kept.
    if (fitScale > 0)
      setScale(fitScale);
  }

  /**
   * Computes the value of the preview zoom percentage to match the
   * viewport page size.
   *
   * @return the preview zoom percent value.
   */
  public double getFitInScale() {
    JViewport vp = getViewport();

    int vpW = vp.getSize().width;
    int vpH = vp.getSize().height;

    return previewContainer.cellValue(vpW,vpH);
  }

  /**
   * Sets the zoom scale for all the cells of the page layout.
   */
  public void setScale(double s) {
    if (s <= 0.)
      return;
    scale = s;
    Component[] comps = previewContainer.getComponents();
    // With no cells, the new scale is stored but no layout is done.
    if (comps.length < 1)
      return;
    for (int i = 0; i < comps.length; i++)
    {
      if(comps[i] != null && comps[i] instanceof ScaledCell)
      {
        ((ScaledCell)comps[i]).setScale(scale);
      }
    }
    previewContainer.doLayout();
    // The container's parent is the viewport, and the viewport's parent is this scroll pane.
    // Validating the scroll pane updates the scrollbars for the new cell sizes.
    previewContainer.getParent().getParent().validate();
  }

  /**
   * Gets the zoom scale for all the cells of the page layout.
   *
   * @return The zoom scale for all the cells of the page layout.
   */
  public double getScale() {
    return scale;
  }

  /**
   * Sets the PrintSetup to use, rebuilds the preview container and
   * fits the page in the window if first flag is true..
   */
  public void setPrintSetup(TSEPrintSetup ps,boolean rebew,boolean first) {
    // When rebew is false, the existing cells keep the export data built from the previous setup
    // until the next rebuild.
    printSetup = ps;
    if (rebew)
      rebuildPreviewContainer(first);
  }

  /**
   * Gets the PrintSetup to use.
   */
  public TSEPrintSetup getPrintSetup() {
    return printSetup;
  }

  /**
   * Sets the gap between cells in pixels.
   */
  public void setGap(int value) {
    previewContainer.setGap(value);
  }

  /**
   * Gets the gap between cells in pixels.
   */
  public int getGap() {
    return previewContainer.getGap();
  }

  /**
   * Returns the JPanel that represents the page layout.
   *
   * @return The JPanel that represents the page layout.
   */
  public JPanel getPreviewContainer()
  {
    return previewContainer;
  }
}
