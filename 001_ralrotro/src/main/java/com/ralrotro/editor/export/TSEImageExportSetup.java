package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEGraphWindow;

import java.awt.Dimension;

/**
 * This class acts as a container for various parameters specific to the exported image.
 * Apart from the standard parameters specified in
 * com.ralrotro.editor.export.TSEPrintSetup,
 * this class sets the parameters which do not make sense for an image.
 */
public class TSEImageExportSetup extends TSEPrintSetup {


    /**
     * Constructs an empty object. This constructor exists for the
     * purpose of subclasses that will access their superclass data members.
     */
    protected TSEImageExportSetup() {
        super();
    }


    /**
     * Creates a new print setup object for the specified graph window.
     *
     * @param editor the graph window
     */
    public TSEImageExportSetup(TSEGraphWindow editor) {
        super(editor);
    }


    /**
     * @return whether this is an image export setup.
     */
    public boolean isImageExportSetup() {
        // Lets code holding a TSEPrintSetup tell an image export setup apart without a type check.
        return true;
    }


    /**
     * Sets some parameters to reasonable values.
     *
     * @see #setPrintScale
     * @see #setPrintRange
     * @see #setPageColumns
     * @see #setPageRows
     * @see #setCaptionPrinted
     * @see #setBorderPrinted
     * @see #setPageNumberPrinted
     * @see #setCropMarkPrinted
     * @see #setBackgroundPrinted
     * @see #setGridPrinted
     */
    public void setDefaults() {
        super.setDefaults();

        // The image defaults override the print defaults, so the superclass must be applied first.
        setPrintRange(1);
        setPrintScale(4);
        setPageColumns(1);
        setPageRows(1);
        setCaptionPrinted(false);
        setBorderPrinted(false);
        setPageNumberPrinted(false);
        setCropMarkPrinted(false);
        setBackgroundPrinted(false);
        setGridPrinted(false);
        // Margins are zeroed so the automatic sizing adds nothing beyond the content bounds.
        setTopMargin(0);
        setBottomMargin(0);
        setLeftMargin(0);
        setRightMargin(0);
        // No explicit size is given, so the page is sized automatically from the graph. Without a
        // graph window the 612 by 792 page set by the superclass stays.
        if (graphWindow != null) {
            setPageDimension(null);
        }
    }


    /**
     * Sets the size of the page in pixels.
     * Overriding this function to automate the setting of printScale
     *
     * @param pageDimension the page dimension.
     */
    public void setPageDimension(Dimension pageDimension) {

        // user specified page size so let's leave PageDimension alone
        if (pageDimension != null) {
            // An explicit size is kept exactly; scale and range are ignored.
            super.setPageDimension(pageDimension);
        }
        // graph sets the dimensions so here we'll automate it for them a little bit
        else {
            // automatically change printscale to fit screen or zoom level
            if (getPrintScale() == 4) {
                // A print scale of 4 is switched to 5 when the graph drives the size, so the
                // value-1.0 branch below applies.
                setPrintScale(5);
            }

            // adjustScale is what we use to adjust the height and width depending on the current Scale
            double adjustScale = 1.0;

            // now we'll resize the page depending on the Scaling option that is set
            if (getPrintScale() == 5) {
                adjustScale = 1.0;
            } else if (getPrintScale() == 6)
                // otherwise we take the current ZoomLevel
            {
                // Scale 6 follows the window's zoom; e.g. a 200 by 100 frame at zoom 1.5 gives a
                // 300 by 150 page before margins.
                adjustScale = graphWindow.getZoomLevel();
            }

            // now we calculate the dimensions of the page depending on the print range
            if (getPrintRange() == 1) {
                // Range 1 sizes the page from the graph's frame bounds plus the margins.
                double calculatedHeight = (graphWindow.getGraph().getFrameBounds().getHeight() *
                        adjustScale) + getTopMargin() + getBottomMargin();
                double calculatedWidth =
                        (graphWindow.getGraph().getFrameBounds().getWidth() *
                                adjustScale) + getLeftMargin() + getRightMargin();

                // Rounded up so fractional content is never clipped; e.g. a 100.2 width becomes
                // 101.
                super.setPageDimension(new Dimension((int) Math.ceil
                        (calculatedWidth), (int) Math.ceil
                        (calculatedHeight)));
            } else if (getPrintRange() ==
                    2) {
                // Range 2 uses the window transform's world bounds instead of the graph frame.
                double calculatedHeight = (graphWindow.getTransform().getWorldBounds().getHeight() *
                        adjustScale) + getTopMargin() + getBottomMargin();
                double calculatedWidth = (graphWindow.getTransform().getWorldBounds().getWidth() *
                        adjustScale) + getLeftMargin() + getRightMargin();

                super.setPageDimension(new Dimension((int) Math.ceil
                        (calculatedWidth), (int) Math.ceil
                        (calculatedHeight)));
            } else if (getPrintRange() ==
                    3) {
                // Range 3 uses the selection bounds; with nothing selected the page dimension is
                // left unchanged.
                if (graphWindow.getGraph().getSelectedObjectsBounds() != null) {
                    double calculatedHeight = (graphWindow.getGraph().getSelectedObjectsBounds().getHeight() *
                            adjustScale) + getTopMargin() + getBottomMargin();
                    double calculatedWidth = (graphWindow.getGraph().getSelectedObjectsBounds().getWidth() *
                            adjustScale) + getLeftMargin() + getRightMargin();

                    super.setPageDimension(new Dimension((int) Math.ceil
                            (calculatedWidth), (int) Math.ceil
                            (calculatedHeight)));
                }
            }
        }
    }


}
