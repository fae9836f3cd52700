package com.ralrotro.editor.export;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

/**
 * Encapsulates a scalable page representation.
 * It is used by the preview pane.
 *
 * @see TSEPrintPreviewPane
 */

class ScaledCell
  extends JPanel {

  //-------------------------------------------------------------------------
  // Constants
  //-------------------------------------------------------------------------

	/**
	 * Preview's background color.
	 */
	public static final Color BACKGROUND_COLOR = Color.white;


  //-------------------------------------------------------------------------
  // Variables
  //-------------------------------------------------------------------------

	/**
	 * The Export data used for rendering.
	 */
	TSEExportData exportData;

	/**
	 * The index of the page represented.
	 */
	int pageIndex;

	/**
	 * Width of the page represented, in pixels.
	 */
	int pageWidth;

	/**
	 * Height of the page represented, in pixels.
	 */
	int pageHeight;

	/**
	 * Width of scaled component, in pixels.
	 */
	int	scaledWidth;

	/**
	 * Height of scaled component, in pixels.
	 */
	int	scaledHeight;

	/**
	 * The scale of this component
	 */
	double scale;

  //-------------------------------------------------------------------------
  // Constructors
  //-------------------------------------------------------------------------

	/**
	 * Constructs the component.
	 *
	 * @param exportData The Export data to use for rendering.
	 * @param index  Index of the page represented.
	 * @param pw  Page width in pixels.
	 * @param ph  Page height in pixels.
	 * @param s  Scale of the representation.
	 */
	public ScaledCell(TSEExportData exportData,
			      int index, int pw, int ph, double s) {
    this.exportData = exportData;
    this.pageIndex = index;
    this.pageWidth = pw;
    this.pageHeight = ph;
    this.scale = s;
    // The scaled size is truncated: 612 at 0.33 gives 201.96, which becomes 201.
    this.scaledWidth = (int) (pw * s);
    this.scaledHeight = (int) (ph * s);

    setBackground(BACKGROUND_COLOR);
    // The border is 1 pixel on the top and left and 3 on the bottom and right. Its insets are
    // added to the preferred size.
    setBorder(new MatteBorder(1, 1, 3, 3, Color.black));
  }

  //-------------------------------------------------------------------------
  // Methods
  //-------------------------------------------------------------------------

	/**
	 * Sets the scale of the representation.
	 */
	public void setScale(double s) {
    scale = s;
    scaledWidth = (int) (pageWidth * s);
    scaledHeight = (int) (pageHeight * s);
    // The pane hands every cell the same export data, so each cell sets the same shared scale.
    exportData.setScale(scale);
  }

	/**
	 * Gets the scale that would fit the whole page within the area
	 * of the width and height specified.
	 */
	public double getFitScale(int width, int height)
  {
    // The border insets are excluded from the fit. For example, an area of 400x500 with insets 1
    // and 3 and a 612x792 page gives min(396/612, 496/792), which is about 0.626.
    Insets ins = getInsets();
    return Math.min((double) (width - ins.left - ins.right) / (double) pageWidth,
                    (double) (height - ins.top - ins.bottom) / (double) pageHeight);

  }

	/*
	 * Overrides the Component's method to return preferred size of the
	 * component (scaledWidth and scaledHeight plus the border insets).
	 */
	public Dimension getPreferredSize() {
    Insets ins = getInsets();
    return new Dimension(scaledWidth + ins.left + ins.right, scaledHeight + ins.top +
                         ins.bottom);
  }

	/*
	 * Overrides the Component's method to return maximum size of the
	 * component (equal to the preferred size).
	 */
	public Dimension getMaximumSize() {
    // Maximum and minimum equal the preferred size, so the grid layout never stretches or shrinks
    // a page.
    return getPreferredSize();
  }

	/*
	 * Overrides the Component's method to return minimum size of the
	 * component (equal to the preferred size).
	 */
	public Dimension getMinimumSize() {
    return getPreferredSize();
  }

	/**
	 * Fills the background, renders the page and draws the border.
	 */
	public void paint(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    g2d.setColor(getBackground());
    // The whole component is filled first, then the page is rendered. The border is painted last
    // so the page drawing cannot cover it.
    g2d.fillRect(0, 0, getWidth(), getHeight());
    exportData.renderGraphics(g2d,pageIndex);
    paintBorder(g2d);
  }

}
