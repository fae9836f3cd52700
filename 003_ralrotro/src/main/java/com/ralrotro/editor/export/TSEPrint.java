package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEGraphWindow;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 *  The TSEPrint class prints graphs to the printer. This class uses the Java
 *  2D API to print the graph.
 * 
 */
public class TSEPrint
{
    Frame             frame;
    TSEGraphWindow    graphWindow;
    TSEExportData     printData;
    TSEPrintSetup     printSetup;

    /**
     *  Constructs a print object from a print setup object.
     * 
     *  @param frame    The frame that will be the parent of the print dialog.
     *  @param printSetup    The print setup object.
     */
    public TSEPrint(Frame frame, TSEPrintSetup printSetup)
    {
        this.frame = frame;
        // Fails at once on a null print setup.
        graphWindow = printSetup.getGraphWindow();
        this.printSetup = printSetup;
    }

    /**
     * Initializes a TSEExportData object for the print operation.
     * This method can be overridden if you want to substitute you own
     * TSEExportData object.
     *
     * @return A TSEExportData object.
     */
    protected TSEExportData newPrintData() {
        return new TSEExportData(printSetup);
    }

    /**
     *  Opens the system print dialog, then prints the graph with the settings
     *  from the chosen print job. Errors are sent to System.err.
     *  Override this method to customize the process.
     */
    public void execute()
    {
        PrinterJob        pj;

        try
        {
            pj = PrinterJob.getPrinterJob();
        }
        catch (SecurityException e)
        {
            System.err.println("Print Access Denied");
            return;
        }

        PageFormat pageFormat = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(
            printSetup.getPageFormat().getPaper().getWidth(),
            printSetup.getPageFormat().getPaper().getHeight());
        // The imageable area is the whole sheet, so no printer margin is applied; margins come
        // only from the print setup.
        paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
        pageFormat.setOrientation(printSetup.getPageFormat().getOrientation());
        pageFormat.setPaper(paper);

        PrintPages printPages = new PrintPages(pageFormat);
        pj.setPrintable(printPages, pageFormat);
        // setPageable replaces the earlier setPrintable, so page count and format come from
        // PrintPages.
        pj.setPageable(printPages);
        try
        {
            // Nothing is printed when the user cancels the dialog.
            if (pj.printDialog())
                pj.print();
        }
        catch (PrinterException e)
        {
            System.err.println("Printer Exception Thrown");
        }
    }


    class PrintPages implements Printable, Pageable
    {
        // Fields
        PageFormat pageFormat;

        // Constructors
        public PrintPages(PageFormat pageFormat)
        {
            super();
            this.pageFormat = pageFormat;
        }

        public int print(Graphics pg, PageFormat pf, int pageIndex)
        {
            if (TSEPrint.this.printData == null) {
                // Export data is built lazily on the first page, so overriding newPrintData takes
                // effect in time.
                TSEPrint.this.printData = TSEPrint.this.newPrintData();
            }
            boolean ret = TSEPrint.this.printData.renderGraphics(pg, pageIndex);
            // Page existence depends on the render call; its result is passed straight back to the
            // print job.
            return ret ? PAGE_EXISTS : NO_SUCH_PAGE;
        }

        public int getNumberOfPages()
        {
            // Both counts can run the multi-page license check; a selection with no bounds gives
            // zero pages.
            return printSetup.getPageColumns() * printSetup.getPageRows();
        }

        public PageFormat getPageFormat(int pageIndex)
        {
            // Every page uses the one format built in execute.
            return pageFormat;
        }

        public java.awt.print.Printable getPrintable(int pageIndex)
        {
            return this;
        }
    }
}
