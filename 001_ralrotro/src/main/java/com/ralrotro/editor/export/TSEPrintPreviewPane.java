package com.ralrotro.editor.export;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/*
 * TSEPrintPreviewPane.java - A JScrollPane for showing print preview pages.
 * PagePreview will be laid out inside the preview container
 * which is set in the viewport.
 */
public class TSEPrintPreviewPane extends JScrollPane {

    /**
     * The field <i>GAP</i> specifies the space (in pixel) between pages.
     */
    public static int GAP = 16;


    /**
     * The field <i>printSetup</i> contains a reference to the page
     * setup information.
     */
    TSEPrintSetup printSetup;

    /**
     * The field <i>previewContainer</i> holds all the preview pages.
     */
    PreviewContainer previewContainer;

    /**
     * The field <i>scale</i> is the scale of prescaled page.
     */
    double scale;

    /**
     * The default constructor for the class TSEPrintPreviewPane. It calls
     * the overloaded constructor passing in default settings.
     * @param    ps The TSEPrintSetup object to pass in.
     */
    public TSEPrintPreviewPane(TSEPrintSetup ps) {
        // Uses the current value of the static GAP, which any code can change.
        this(ps, TSEPrintPreviewPane.GAP, 1.0);
    }


    /**
     * Constructs the pane with the given print setup, gap between pages
     * and page scale.
     * @param    ps The TSEPrintSetup object to pass in.
     * @param    gap The gap between pages.
     * @param    scale The page scale.
     */
    public TSEPrintPreviewPane(TSEPrintSetup ps, int gap, double scale) {
        this.printSetup = ps;
        this.scale = scale;
        this.previewContainer = new PreviewContainer(
                printSetup.getPageColumns(), this.printSetup.getPageRows(), gap
                , true);
        init();
    }


    /**
     * Fit the preview pages in viewport by recomputing scale.
     */
    public void fitInViewport() {
        double fitScale = getFitInScale();

        // A scale of zero or less from the container means no usable fit, for example before the
        // viewport has a size, so the scale is left unchanged.
        if (fitScale > 0) {
            setScale(fitScale);
        }
    }


    /**
     * Get the fit-in scale.
     * @return The scale value to fit in whole page in viewport.
     */
    public double getFitInScale() {

        Component view = getViewport();
        int vw = view.getSize().width;
        int vh = view.getSize().height;
        return previewContainer.computeFitScale(vw, vh);

    }

    /**
     * Get the gap between pages.
     * @return the gap size set between pages.
     */
    public int getGap() {
        return previewContainer.getGap();
    }


    /**
     * Return the preview page container.
     * @return The inner container.
     */
    public JPanel getPreviewContainer() {
        return this.previewContainer;
    }

    /**
     * Return the page setup object.
     * @return The TSEPrintSetup of this TSEPrintPreviewPane object.
     */
    public TSEPrintSetup getPrintSetup() {
        return this.printSetup;
    }

    /**
     * Get the page scale.
     * @return The page's scale.
     */
    public double getScale() {
        return this.scale;
    }


    /**
     * The initialization method. It populates the preview container and
     * sets it up as the view of this scroll pane.
     */
    protected void init() {

        populatePreviewContainer();
        setViewportView(previewContainer);

        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // Backing store keeps the rendered pages cached while scrolling, so they are not repainted
        // on every scroll step.
        getViewport().setBackingStoreEnabled(true);

    }


    /**
     * Returns a TSEPrintData which will perform the print data
     * rendering in TSEPrintPreviewPane.
     * Subclasses who wish to override this method should return TSEPrintData object, or
     * a subclass TSEPrintData object.
     * @return TSEPrintData new instance.
     */
    protected TSEPrintData newPrintData() {
        return new TSEPrintData(printSetup);
    }


    /**
     * Add one preview page per printed page to the preview container.
     * At least one page is always added.
     */
    void populatePreviewContainer() {
        // One print data object is shared by all preview pages, so they all render with the same
        // settings.
        TSEPrintData printData = newPrintData();
        int i = 0;
        // The do-while adds page 0 even when the column and row counts multiply to zero or less.
        do {
            PagePreview p = new PagePreview(printData, i, (int)printSetup.getWidth(),
                    (int)printSetup.getHeight(), scale);
            previewContainer.add(p);
            ++i;
        } while (i <= printSetup.getPageColumns() * printSetup.getPageRows() - 1);
    }


    /**
     * Repopulate the preview pages, and fit in viewport
     * if required.
     * @param doFit If true, then rescale the viewport.
     */
    public void rebuildPreviewContainer(boolean doFit) {
        //Keep the gap
        int gap = previewContainer.getGap();
        // Rebuilding is the only way a change to the page grid reaches the preview; the pages are
        // recreated from the current setup.
        previewContainer = new PreviewContainer(printSetup.getPageColumns(),
                printSetup.getPageRows(), gap, false);

        populatePreviewContainer();
        setViewportView(previewContainer);
        getViewport().setBackingStoreEnabled(true);
        validate();

        if (doFit) {
            fitInViewport();
        }
    }


    /**
     * Set the gap size between pages.
     * @param gap the gap value to set.
     */
    public void setGap(int gap) {
        previewContainer.setGap(gap);
    }


    /**
     * Set a new page setup object (TSEPrintSetup).
     */
    public void setPrintSetup(TSEPrintSetup setup, boolean rePopulate, boolean doFit) {
        this.printSetup = setup;
        if (rePopulate) {
            rebuildPreviewContainer(doFit);
        }
    }


    /**
     * Rescale the preview pages to the specified scale.
     * @param s The scale value to rescale the prescaled page.
     */
    public void setScale(double s) {

        // Non-positive scales are ignored, so the preview never collapses or flips.
        if (s <= 0) {
            return;
        }

        this.scale = s;
        Component comps[] = previewContainer.getComponents();
        if (comps.length >= 1) {
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] != null) {
                    if (comps[i] instanceof PagePreview) {
                        ((PagePreview)comps[i]).setScale(this.scale);
                    }
                }
            }
            previewContainer.doLayout();
            // Two levels up from the container is the viewport's parent, this scroll pane;
            // validating there updates the scroll bars for the new page sizes.
            previewContainer.getParent().getParent().validate();
        }

    }

}
