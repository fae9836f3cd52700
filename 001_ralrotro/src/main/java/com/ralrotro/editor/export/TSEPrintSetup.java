/*
 * Holds the settings for printing a graph window: which part of the graph, how it is scaled, the
 * caption, border, page numbers, crop marks and page geometry. Page geometry comes from a
 * PageFormat when TSSystem.isJava2() is true and isImageExportSetup() is false; otherwise it comes
 * from pageDimension and the four margin fields, and every geometry getter switches between the
 * two the same way. Pages across and down are either stored (scale by pages) or computed from the
 * graph bounds and the imageable area less the caption. clone and copy give an object whose
 * caption, font and page geometry are new objects.
 */
package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.Vector;

public class TSEPrintSetup implements Cloneable {
	/**
	 * Print range values: the whole graph frame, the window's visible world area, or the bounds of
	 * the selection.
	 */
	public static final int ENTIRE_GRAPH = 1;
    
	public static final int CURRENT_WINDOW = 2;
    
	public static final int CURRENT_SELECTION = 3;
    
	/**
	 * Print scale values: fit into pageColumns by pageRows, world units at 1:1, or the window's
	 * current zoom level.
	 */
	public static final int SCALE_BY_PAGES = 4;
    
	public static final int ACTUAL_SIZE = 5;
    
	public static final int ZOOM_LEVEL = 6;

	/**
	 * Caption positions; only the two top ones move getImageableY down.
	 */
	public static final int TOP_LEFT = 7;

	public static final int TOP_RIGHT = 8;

	public static final int BOTTOM_LEFT = 9;

	public static final int BOTTOM_RIGHT = 10;

	int printRange;

	int printScale;

	/**
	 * Stored page counts, read only when printScale is SCALE_BY_PAGES.
	 */
	int pageColumns;

	int pageRows;

	boolean captionPrinted;

	int captionPosition;

	TSEFont captionFont;

	boolean borderPrinted;

	Color borderColor;

	/**
	 * Used only when the PageFormat path is off; on that path the margin getters derive their
	 * values from pageFormat.
	 */
	double topMargin;

	double bottomMargin;

	double leftMargin;

	double rightMargin;

	boolean pageNumberPrinted;

	boolean cropMarkPrinted;

	double cropMarkLength;

	boolean backgroundPrinted;

	boolean gridPrinted;

	/**
	 * Caption lines; copy casts every element to String, and the height getters reserve one line
	 * per element.
	 */
	Vector caption;

	TSEGraphWindow graphWindow;

	PageFormat pageFormat;

	Dimension pageDimension;

		/**
		 * Leaves graphWindow null, so page counts that read the graph must wait until
		 * setGraphWindow is called.
		 */
		protected TSEPrintSetup(){
			setDefaults();
	}

	public TSEPrintSetup(TSEGraphWindow graphWindow){
		this.graphWindow = graphWindow;

		setDefaults();
	}

	/**
	 * super.clone shares every reference and keeps page columns and rows, which copy does not set;
	 * copy then puts new objects in place of the caption font, the caption vector and the page
	 * format or dimension, while the graph window and border color stay shared.
	 */
	public Object clone() {
		TSEPrintSetup clone;
		try {
			clone = (TSEPrintSetup)super.clone();
			clone.copy(this);
			return clone;
		} catch(CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	public void copy(TSEPrintSetup printSetup){
		this.setGraphWindow(printSetup.getGraphWindow());
		this.setPrintRange(printSetup.getPrintRange());
		this.setPrintScale(printSetup.getPrintScale());
		this.setCaptionPrinted(printSetup.isCaptionPrinted());
		this.setCaptionFont(new TSEFont(printSetup.getCaptionFont()));
		Vector tmp = new Vector();
		for(Enumeration e = printSetup.getCaption().elements(); e.hasMoreElements(); ) {
			tmp.addElement((String)e.nextElement());
		}		
		this.setCaption(tmp);
		this.setCaptionPosition(printSetup.getCaptionPosition());
		this.setBorderPrinted(printSetup.isBorderPrinted());
		this.setBorderColor(printSetup.getBorderColor());
		this.setPageNumberPrinted(printSetup.isPageNumberPrinted());
		this.setCropMarkPrinted(printSetup.isCropMarkPrinted());
		this.setCropMarkLength(printSetup.getCropMarkLength());
		this.setBackgroundPrinted(printSetup.isBackgroundPrinted());
		this.setGridPrinted(printSetup.isGridPrinted());

		// The branch follows this object's isImageExportSetup, not the source's.
		if(TSSystem.isJava2() && !isImageExportSetup()) {
			this.setPageFormat((PageFormat)printSetup.getPageFormat().clone());
		} else {
			this.setPageDimension(new Dimension(printSetup.getPageDimension()));
			this.setTopMargin(printSetup.getTopMargin());
			this.setBottomMargin(printSetup.getBottomMargin());
			this.setLeftMargin(printSetup.getLeftMargin());
			this.setRightMargin(printSetup.getRightMargin());
		}
	}

	public Color getBorderColor(){
		return borderColor;
	}

	public double getBottomMargin(){
		if(TSSystem.isJava2() && !isImageExportSetup()) {
			// Margin derived from the format: with a page 792 high, imageable Y 72 and imageable
			// height 648, 792 - 648 - 72 = 72.
			return pageFormat.getHeight() - pageFormat.getImageableHeight() - pageFormat.getImageableY();
		} else {
			return bottomMargin;
		}
	}

	public Vector getCaption(){
		return caption;
	}

	public TSEFont getCaptionFont(){
		return captionFont;
	}

	public int getCaptionPosition(){
		return captionPosition;
	}

	public double getCropMarkLength(){
		return cropMarkLength;
	}

	public TSEGraphWindow getGraphWindow(){
		return graphWindow;
	}

	public double getHeight(){
		if(TSSystem.isJava2() && !isImageExportSetup()) {
			return pageFormat.getHeight();
		} else {
			return pageDimension.height;
		}
	}

	/**
	 * When a caption is printed, reserves one font line per caption line plus 5, whatever the
	 * caption position; e.g. 648 imageable, 2 lines of height 15 → 648 - 30 - 5 = 613.
	 */
	public double getImageableHeight(){
		int captionLineMetricHeight = Toolkit.getDefaultToolkit().getFontMetrics(captionFont.getFont()).getHeight();
		int captionSize = caption.size();

		if(TSSystem.isJava2() && !isImageExportSetup()) {
			if(captionPrinted) {
				return pageFormat.getImageableHeight() - captionSize * captionLineMetricHeight - 5;
			} else {
				return pageFormat.getImageableHeight();
			}
		} else {
			if(captionPrinted){
				return pageDimension.height - topMargin - bottomMargin - captionSize * captionLineMetricHeight - 5;
			} else {
				return pageDimension.height - topMargin - bottomMargin;
			}
		}
	}

	public double getImageableWidth(){
		if(TSSystem.isJava2() && !isImageExportSetup()) {
			return pageFormat.getImageableWidth();
		} else {
			return pageDimension.width - leftMargin - rightMargin;
		}
	}

	public double getImageableX(){
		if(TSSystem.isJava2() && !isImageExportSetup()) {
			return pageFormat.getImageableX();
		} else {
			return leftMargin;
		}
	}

	/**
	 * Moves the origin below a top caption by its line count times the font point size plus 5,
	 * e.g. top margin 72 and two lines at size 12 → 72 + 24 + 5 = 101; bottom captions leave the
	 * origin at the top margin.
	 */
	public double getImageableY(){
		int captionSize = caption.size();
		int captionFontSize = captionFont.getFont().getSize();

		if(captionPrinted && (captionPosition == TSEPrintSetup.TOP_LEFT || captionPosition == TSEPrintSetup.TOP_RIGHT)) {
			if(TSSystem.isJava2() && !isImageExportSetup()) {
				return pageFormat.getImageableY() + captionSize * captionFontSize + 5;
			} else {
				return topMargin + captionSize * captionFontSize + 5;
			}
		} else {
			if(TSSystem.isJava2() && !isImageExportSetup()) {
				return pageFormat.getImageableY();
			} else {
				return topMargin;
			}
		}
	}

	public double getLeftMargin(){
		if(TSSystem.isJava2() && !isImageExportSetup()) {
			return pageFormat.getImageableX();
		} else {
			return leftMargin;
		}
	}

	/**
	 * Outside SCALE_BY_PAGES, the count is the scaled width of the chosen range divided by the
	 * imageable width, rounded up: a frame 1000 wide at scale 1.0 on an area 468 wide gives
	 * ceil(2.14) = 3. Every print scale except ZOOM_LEVEL uses 1.0; an empty selection gives 0 and
	 * an unknown range gives 1.
	 */
	public int getPageColumns(){
		if(getPrintScale() == TSEPrintSetup.SCALE_BY_PAGES) {
			return pageColumns;
		} else {
			double scale = 1.0;
						
			if(getPrintScale() == TSEPrintSetup.ACTUAL_SIZE) {
				scale = 1.0;
			} else if(getPrintScale() == TSEPrintSetup.ZOOM_LEVEL) {
				scale = graphWindow.getZoomLevel();
			}
			
			if(getPrintRange() == TSEPrintSetup.ENTIRE_GRAPH)
				return (int) Math.ceil(graphWindow.getGraph().getFrameBounds().getWidth() * scale / getImageableWidth());
			else if(getPrintRange() == TSEPrintSetup.CURRENT_WINDOW)
				return (int) Math.ceil(graphWindow.getTransform().getWorldBounds().getWidth() * scale / getImageableWidth());
			else if(getPrintRange() == TSEPrintSetup.CURRENT_SELECTION){
				TSConstRect boundsRect = graphWindow.getGraph().getSelectedObjectsBounds();
				return (boundsRect != null) ? (int) Math.ceil(boundsRect.getWidth() * scale / getImageableWidth()) : 0;
			} else {
				return 1;
			}
		}
	}

	public Dimension getPageDimension(){
		return pageDimension;
	}

	public PageFormat getPageFormat(){
		return pageFormat;
	}

	/**
	 * Same as getPageColumns but with heights; since getImageableHeight already takes out the
	 * caption, a printed caption can add a row.
	 */
	public int getPageRows(){
		if(getPrintScale() == TSEPrintSetup.SCALE_BY_PAGES) {
			return pageRows;
		} else {
			double scale = 1.0;
						
			if(getPrintScale() == TSEPrintSetup.ACTUAL_SIZE) {
				scale = 1.0;
			} else if(getPrintScale() == TSEPrintSetup.ZOOM_LEVEL) {
				scale = graphWindow.getZoomLevel();
			}
			
			if(getPrintRange() == TSEPrintSetup.ENTIRE_GRAPH)
				return (int) Math.ceil(graphWindow.getGraph().getFrameBounds().getHeight() * scale / getImageableHeight());
			else if(getPrintRange() == TSEPrintSetup.CURRENT_WINDOW)
				return (int) Math.ceil(graphWindow.getTransform().getWorldBounds().getHeight() * scale / getImageableHeight());
			else if(getPrintRange() == TSEPrintSetup.CURRENT_SELECTION){
				TSConstRect boundsRect = graphWindow.getGraph().getSelectedObjectsBounds();
				return (boundsRect != null) ? (int) Math.ceil(boundsRect.getHeight() * scale / getImageableHeight()) : 0;
			} else {
				return 1;
			}
		}
	}

	public int getPrintRange(){
		return printRange;
	}

	public int getPrintScale(){
		return printScale;
	}

	public double getRightMargin(){
		if(TSSystem.isJava2() && !isImageExportSetup()) {
			return pageFormat.getWidth() - pageFormat.getImageableWidth() - pageFormat.getImageableX();
		} else {
			return rightMargin;
		}
	}

	public double getTopMargin(){
		if(TSSystem.isJava2() && !isImageExportSetup()) {
			return pageFormat.getImageableY();
		} else {
			return topMargin;
		}
	}

	public double getWidth(){
		if(TSSystem.isJava2() && !isImageExportSetup()) {
			return pageFormat.getWidth();
		} else {
			return pageDimension.width;
		}
	}

	public boolean isBackgroundPrinted(){
		return backgroundPrinted;
	}

	public boolean isBorderPrinted(){
		return borderPrinted;
	}

	public boolean isCaptionPrinted(){
		return captionPrinted;
	}

	public boolean isCropMarkPrinted(){
		return cropMarkPrinted;
	}

	public boolean isGridPrinted(){
		return gridPrinted;
	}
    
    /**
     * Returns false here, so the PageFormat path applies whenever isJava2 holds; the geometry
     * getters, copy and setDefaults call it each time.
     */
    public boolean isImageExportSetup(){
        return false;
    }

	public boolean isPageNumberPrinted(){
		return pageNumberPrinted;
	}

	public void setBackgroundPrinted(boolean flag){
		backgroundPrinted = flag;
	}

	public void setBorderColor(Color borderColor){
		this.borderColor = borderColor;
	}

	public void setBorderPrinted(boolean flag){
		borderPrinted = flag;
	}

	public void setBottomMargin(double bottomMargin){
		this.bottomMargin = bottomMargin;
	}

	public void setCaption(Vector caption){
		this.caption = caption;
	}

	public void setCaptionFont(TSEFont captionFont){
		this.captionFont = captionFont;
	}

	public void setCaptionPosition(int captionPosition){
		this.captionPosition = captionPosition;
	}

	public void setCaptionPrinted(boolean flag){
		captionPrinted = flag;
	}

	public void setCropMarkLength(double cropMarkLength){
		this.cropMarkLength = cropMarkLength;
	}

	public void setCropMarkPrinted(boolean flag){
		cropMarkPrinted = flag;
	}

	/**
	 * Resets every setting to the values below, including pages of 1 by 1 and an empty caption.
	 */
	public void setDefaults(){
		setPrintRange(TSEPrintSetup.ENTIRE_GRAPH);
		setPrintScale(TSEPrintSetup.SCALE_BY_PAGES);
		setPageColumns(1);
		setPageRows(1);

		setCaptionPrinted(true);
		setCaptionFont(new TSEFont(new Font("TimesNewRoman", Font.PLAIN, 12)));
		setCaption(new Vector());
		setCaptionPosition(TSEPrintSetup.BOTTOM_RIGHT);

		setBorderPrinted(true);
		setBorderColor(Color.black);

		setPageNumberPrinted(true);

		setCropMarkPrinted(true);
		setCropMarkLength(36);

		setBackgroundPrinted(false);
		setGridPrinted(false);

		if(TSSystem.isJava2() && !isImageExportSetup()) {
			// Takes the page size and margins from the default printer's default page.
			setPageFormat(PrinterJob.getPrinterJob().defaultPage());
		} else {
			// Fallback page in PageFormat's units of 1/72 inch: 612 by 792 is 8.5 by 11 inches,
			// with one-inch margins of 72.
			setPageDimension(new Dimension(612, 792));
			setTopMargin(72);
			setBottomMargin(72);
			setLeftMargin(72);
			setRightMargin(72);
		}
	}

	public void setGraphWindow(TSEGraphWindow graphWindow){
		this.graphWindow = graphWindow;
	}

	public void setGridPrinted(boolean flag){
		gridPrinted = flag;
	}

	public void setLeftMargin(double leftMargin){
		this.leftMargin = leftMargin;
	}

	public void setPageColumns(int pageColumns){
		this.pageColumns = pageColumns;
	}

	public void setPageDimension(Dimension pageDimension){
		this.pageDimension = pageDimension;
	}

	public void setPageFormat(PageFormat pageFormat){
		this.pageFormat = pageFormat;
	}

	public void setPageNumberPrinted(boolean flag){
		pageNumberPrinted = flag;
	}

	public void setPageRows(int pageRows){
		this.pageRows = pageRows;
	}

	public void setPrintRange(int printRange){
		this.printRange = printRange;
	}

	public void setPrintScale(int printScale){
		this.printScale = printScale;
	}

	public void setRightMargin(double rightMargin){
		this.rightMargin = rightMargin;
	}

	/**
	 * On the PageFormat path getTopMargin ignores this field.
	 */
	public void setTopMargin(double topMargin){
		this.topMargin = topMargin;
	}
}
