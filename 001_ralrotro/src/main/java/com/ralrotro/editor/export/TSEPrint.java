package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.TSSystem;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * This class performs the Printing.
 */
public class TSEPrint {


    /**
     * Data used for printing.
     */
    TSEPrintData printData;


    /**
     * The window used by the printing.
     */
    TSEGraphWindow graphWindow;


    /**
     * Setup data used for the printing.
     */
    TSEPrintSetup printSetup;


    /**
     * The frame used to print.
     */
    Frame frame;

    // ==  SECTION CONSTRUCTORS  ===========================================


    /**
     * Creates a new print job with the specified print setup.
     *
     * @param frame     the associated frame
     * @param setup the TSEPrintSetup object to be set.
     */
    public TSEPrint(Frame frame, TSEPrintSetup setup) {
        this.frame = frame;
        // The graph window is read from the setup once; later changes to the setup's window are
        // not seen.
        this.graphWindow = setup.getGraphWindow();

        this.printSetup = setup;
    }


    /**
     * Displays a print dialog and prints the diagram.
     */
    public void execute() {
        if (TSSystem.isJava2()) {
            // Java 2 runtimes use the PrinterJob API, older ones the AWT PrintJob.
            printInJDK12();
        } else {
            printInJDK11();
        }
    }


    /**
     * Creates a new print data object.
     *
     * @return TSEPrintData the print data.
     */
    protected TSEPrintData newPrintData() {
        return new TSEPrintData(printSetup);
    }


    /**
     * Prints the diagram.
     *
     * @param printJob the printJob used to print.
     */
    public void print(PrintJob printJob) {
        int pageCount = 0;

        while (true) {
            Graphics g = printJob.getGraphics();

            // Rendering stops at the first page that reports no content; that last graphics object
            // is not disposed.
            if (!printData.renderGraphics(g, pageCount)) {
                break;
            }

            g.dispose();
            pageCount++;
        }

        // Ending the job sends the pages to the printer and must follow the final page.
        printJob.end();
    }


    /**
     * Displays a print dialog and prints the diagram in JDK 1.1.
     */
    public void printInJDK11() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        PrintJob printJob = toolkit.getPrintJob(frame, "print1", null);

        if (printJob != null) {
            Dimension dim = printJob.getPageDimension();
            // The printer's page size is pushed into the setup before print data is built, because
            // print data reads the setup when created.
            printSetup.setPageDimension(dim);

            printData = newPrintData();
            print(printJob);
        }
    }


    /**
     * Displays a print dialog and prints the diagram in JDK 1.2.
     */
    public void printInJDK12() {

        PrinterJob printJob = PrinterJob.getPrinterJob();

        Paper paper = new Paper();
        PageFormat pf = new PageFormat();

        paper.setSize(
                printSetup.getPageFormat().getPaper().getWidth(),
                printSetup.getPageFormat().getPaper().getHeight()
        );

        // The imageable area covers the whole paper, so printer margins are not applied here; the
        // setup's own margins govern placement.
        paper.setImageableArea(0,
                0,
                paper.getWidth(),
                paper.getHeight()
        );


        pf.setOrientation(printSetup.getPageFormat().getOrientation());


        pf.setPaper(paper);

        _Print2D p2d = new _Print2D(pf);


        // The pageable set next replaces this printable; both refer to the same object, so pages
        // are drawn by it either way.
        printJob.setPrintable(p2d, pf);

        printJob.setPageable(p2d);

        try {

            if (printJob.printDialog()) {

                // Printing runs only if the user confirms the dialog.
                printJob.print();

            }
        } catch (PrinterException exception) {

            // Printer errors are reported to standard error only and do not reach the caller.
            System.err.println("Printer Exception Thrown");

        }//end catch

    }


    //=== INNERTYPES =============================================================


    /**
     * This class performs the Printing in JDK1.2.
     */
    class _Print2D implements java.awt.print.Printable,
            java.awt.print.Pageable {

        /**
         * The PageFormat for the printing.
         */
        PageFormat pageFormat;


        /**
         * Creates a printable with the specified page format.
         *
         * @param pageFormat the PageFormat object to be set.
         */
        public _Print2D(PageFormat pageFormat) {
            this.pageFormat = pageFormat;
        }


        /**
         * Returns the number of pages in this print job.
         *
         * @return int the number of pages.
         */
        public int getNumberOfPages() {
            // The page count is the page grid size; e.g. 2 columns by 3 rows gives 6 pages.
            return printSetup.getPageColumns() * printSetup.getPageRows();
        }


        /**
         * Gets the PageFormat of the specified index.
         *
         * @param index the index.
         * @return PageFormat the PageFormat object.
         */
        public PageFormat getPageFormat(int index) {
            // Every page shares one format, whatever the index.
            return pageFormat;
        }


        /**
         * This method implements java.awt.print.Pageable interface.
         *
         * @param index the index.
         * @return Printable Printable of this object.
         */
        public Printable getPrintable(int index) {
            return this;
        }


        /**
         * This method implements java.awt.print.Printable interface.
         *
         * @param g  the Graphics for the print job.
         * @param pf the PageFormat for the printing.
         * @param pi the index.
         */
        public int print(Graphics g, PageFormat pf, int pi) {
            if (printData == null) {
                // Print data is built lazily on the first page so it reflects the setup as it
                // stands when printing starts.
                printData = newPrintData();
            }

            // The page index goes straight to the renderer, which decides whether that page
            // exists.
            if (printData.renderGraphics(g, pi)) {
                return PAGE_EXISTS;
            } else {
                return NO_SUCH_PAGE;
            }
        }
    } // inner class
}
