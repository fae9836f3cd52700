package com.ralrotro.editor.export;

import com.ralrotro.editor.TSECursorManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * This utility class implements zoom-in functionality for print preview.
 * It sets its own cursor and mouse listener on all the page cells inside
 * the print preview pane (PrintPreviewPane). The border of each cell
 * changes to a highlight color as the cursor passes over it. When a cell
 * is clicked on, the preview window executes its onZoomIn() method and
 * then repositions the viewport so that the cell is centered in it.
 *
 */
public class TSEPrintPreviewZoomTool extends MouseAdapter {

  //-------------------------------------------------------------------------
  // Variables
  //-------------------------------------------------------------------------

	TSEPrintPreviewWindow previewWindow;

	/**
	 * The page cell currently under the mouse.
	 */
	ScaledCell pagePreview;

	/**
	 * The border of the page cell before it was highlighted.
	 */
	Border	pageBorder;

	/**
	 * This holds the cursor of the last cell visited during registration. unRegisterListeners
	 * restores that single cursor on every cell.
	 */
	Cursor originalCursor;

	//-------------------------------------------------------------------------
  // Constructors
  //-------------------------------------------------------------------------

	/**
	 * Creates the tool.
	 *
	 * @param previewwindow Print Preview window that uses the tool.
	 */
	public TSEPrintPreviewZoomTool(TSEPrintPreviewWindow previewwindow) {
    this.previewWindow = previewwindow;
    // Listeners attach only to the cells that exist now. After a rebuild, registerListeners must
    // be called again.
    registerListeners();
  }

  //-------------------------------------------------------------------------
  // Methods
  //-------------------------------------------------------------------------


  /**
   * Subscribes mouse listeners to all the page cells.
   */
  public void registerListeners() {
    for (int i = 0; i < previewWindow.getPreviewPane().previewContainer.getComponentCount(); i++) {
      Component c = previewWindow.getPreviewPane().previewContainer.getComponent(i);
      c.addMouseListener(this);
      originalCursor = c.getCursor();
      c.setCursor(TSECursorManager.getCursor("PrintPreviewZoom.32x32",
        Cursor.HAND_CURSOR));

    }
  }

  /**
   * Unsubscribes mouse listeners from all the page cells.
   */
  public void unRegisterListeners() {
    for (int i = 0; i < previewWindow.getPreviewPane().previewContainer.getComponentCount(); i++) {
      Component c = previewWindow.getPreviewPane().previewContainer.getComponent(i);
      c.removeMouseListener(this);
      c.setCursor(originalCursor);
    }
  }

  /**
   * Changes border of the page when the mouse enters it.
   */
  @Override
  public void mouseEntered(MouseEvent event) {
    Component tmpcomp = event.getComponent();
    if (tmpcomp instanceof ScaledCell) {
      pagePreview = (ScaledCell)tmpcomp;
      // The cell's own border is saved so that mouseExited can restore it.
      pageBorder = pagePreview.getBorder();
      pagePreview.setBorder(new MatteBorder(2, 2, 2, 2, Color.yellow));
      pagePreview.repaint();
    }
  }

  /**
   * Restores border of the page when the mouse leaves it.
   */
  @Override
  public void mouseExited(MouseEvent event) {
    pagePreview.setBorder(pageBorder);
    pagePreview.repaint();
    // Clearing the cell makes mousePressed ignore presses until the mouse enters another cell.
    pagePreview = null;
  }

  /**
   * When clicked, changes the scale of the print cells (through the
   * onZoomIn method) and centers the clicked page in the viewport.
   */
  @Override
  public void mousePressed(MouseEvent event) {
    if (pagePreview != null) {
      // Zooming runs first so the cell's location and size reflect the new scale before centering.
      previewWindow.onZoomIn();
      positionPageInViewport();
      previewWindow.validate();
    }
  }

  /**
   * Centers the clicked page on the viewport.
   */
  public void positionPageInViewport() {
    JViewport vp = previewWindow.getPreviewPane().getViewport();
    int w = previewWindow.getPreviewPane().previewContainer.getPreferredSize().width;
    int h = previewWindow.getPreviewPane().previewContainer.getPreferredSize().height;
    // This centers the cell: a cell at x=400 and 200 wide in a 300-wide viewport gives 400+100-150
    // = 350.
    int xmin = pagePreview.getLocation().x +
       pagePreview.getPreferredSize().width / 2 - vp.getSize().width / 2;
    int ymin = pagePreview.getLocation().y +
       pagePreview.getPreferredSize().height / 2 - vp.getSize().height / 2;

    // The position is clamped to at least 0 first, then so the viewport does not run past the
    // container's preferred size.
    if (xmin < 0)
      xmin = 0;
    if (ymin < 0)
      ymin = 0;

    if (xmin + vp.getSize().width > w)
    {
      xmin = w - vp.getSize().width;
    }
    if (ymin + vp.getSize().height > h)
    {
      ymin = h - vp.getSize().height;
    }

    vp.setViewPosition(new Point(xmin, ymin));
    vp.setViewSize(new Dimension(w, h));
  }

}
