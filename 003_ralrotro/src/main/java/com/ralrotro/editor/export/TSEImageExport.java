package com.ralrotro.editor.export;

import com.keypoint.PngEncoder;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.ralrotro.util.LicenseManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * The TSEImageExport class defines the API used to export a graph as an
 * image file. It translates a graph window (or portion of a graph window)
 * into various image formats.
 *
 */
public class TSEImageExport
{

    /**
     * The setup object contains information about what data should be exported.
     */
    TSEImageExportSetup exportSetup;
    /**
     * The export data object provides common methods for extracting the data
     * for a particular view of the graph, based on the export setup
     * configuration.
     */
    TSEExportData       exportData;

    /**
     * Constructs an export object from an export setup data structure.
     */
    public TSEImageExport(TSEImageExportSetup exportSetup)
    {
        // The license check runs before any state is set, so an unlicensed caller gets no
        // half-built export object.
        LicenseManager.checkFeature(LicenseManager.imageExportFeature);
        this.exportSetup = exportSetup;
        // Built last because newExportData reads exportSetup; an override may rely on the setup
        // being assigned first.
        exportData = newExportData();
    }

    /**
     * Initializes a TSEExportData object for this image export. This method can
     * be overridden if you want to substitute your own TSEExportData object.
     * 
     * @return A TSEExportData object.
     */
    protected TSEExportData newExportData()
    {
        return new TSEExportData(exportSetup);
    }

    /**
     * Writes graph objects to an output stream using JPEG image format for the
     * image.
     * 
     * @param out The output stream to which the JPEG file will be written.
     * @param pageIndex The page index within the graph, if it is broken up into
     *            more than one page. If there is only one page, this value must
     *            be 0.
     * @return True if there are more pages of graph data available to export
     *         after this one. Call this method again with an incremented
     *         pageIndex value in order to retrieve subsequent pages of the
     *         graph.
     * @throws IOException If the file cannot be written.
     * @throws ImageFormatException If the image cannot be encoded in JPEG
     *             format.
     */
    public boolean writeJPEGFormat(OutputStream out, int pageIndex)
            throws IOException, ImageFormatException
    {
                // Default quality for the short overload; the full overload accepts 0.0 (smallest
                // file) to 1.0 (best image).
                float jpegQuality = .75f;
                return writeJPEGFormat(out, jpegQuality, pageIndex);
        }

    /**
     * Writes graph objects to an output stream using JPEG image format for the
     * image.
     * 
     * @param out The output stream to which the JPEG file will be written.
     * @param jpegQuality The JPEG compression factor which determines the image
     *            quality. A value of 1.0 will produce the highest quality
     *            image, but low compression), and value of 0.0 will produce the
     *            lowest quality image, but high compression).      
     * @param pageIndex The page index within the graph, if it is broken up into
     *            more than one page. If there is only one page, this value must
     *            be 0.
     * @return True if there are more pages of graph data available to export
     *         after this one. Call this method again with an incremented
     *         pageIndex value in order to retrieve subsequent pages of the
     *         graph.
     * @throws IOException If the file cannot be written.
     * @throws ImageFormatException If the image cannot be encoded in JPEG
     *             format.
     */
    public boolean writeJPEGFormat(OutputStream out, float jpegQuality, int pageIndex)
            throws IOException, ImageFormatException
    {
        JPEGImageEncoder  encoder;
        JPEGEncodeParam   param;
        Graphics          g;
        BufferedImage     bufferedImage;
        Color             originalColor;
        boolean           moreToExport;
        // Page size is truncated to int pixels, so a 612.9 wide page gives a 612 pixel image; the
        // setup's page dimension must be non-null here.
        bufferedImage = new BufferedImage((int) exportSetup.getWidth(),
                                          (int) exportSetup.getHeight(),
                                          BufferedImage.TYPE_INT_RGB);
        g = bufferedImage.getGraphics();
        // fill the background white
        originalColor = g.getColor();
        // TYPE_INT_RGB has no alpha and starts black, so without this fill every unpainted pixel
        // would come out black.
        g.setColor(Color.white);
        g.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
        // Restores the pen colour so renderGraphics starts from the graphics context's own default
        // colour rather than white.
        g.setColor(originalColor);

        // Rendering happens before the encoder is created, so nothing is written to the stream for
        // a page that fails to render.
        moreToExport = exportData.renderGraphics(g, pageIndex);
        encoder = JPEGCodec.createJPEGEncoder(out);

        // encode the image data
        param = getJPEGEncodeParameters();
        // A subclass may supply its own parameters through getJPEGEncodeParameters; null falls
        // back to defaults derived from this image.
        if (param == null)
        {
            param = encoder.getDefaultJPEGEncodeParam(bufferedImage);
        }
        // Quality is applied even to parameters a subclass supplied, so jpegQuality always
        // overrides their quality setting.
        param.setQuality(jpegQuality, false);
        encoder.setJPEGEncodeParam(param);
        if (bufferedImage != null)
        {
            encoder.encode(bufferedImage);
        }

        return moreToExport;
    }

    /**
     * Returns the JPEGEncodeParam object to use when writing the JPEG formatted
     * image to the output stream. If this method returns null, a default
     * JPEGEncodeParam will be created by the encoder.
     * Various properties of the JPEG image can be read or set using the
     * JPEGEncodeParam object.
     * 
     * @return A JPEGEncodeParam object that will be used when encoding the JPEG
     *         image, or null if a default object should be used.
     */
    public JPEGEncodeParam getJPEGEncodeParameters()
    {
        return null;
    }

    /**
     * Writes graph objects to an output stream using SVG image format for the
     * image.
     * 
     * @param out The output stream to which the SVG file will be written.
     * @param pageIndex The page index within the graph, if it is broken up into
     *            more than one page. If there is only one page, this value must
     *            be 0.
     * @return True if there are more pages of graph data available to export
     *         after this one. Call this method again with an incremented
     *         pageIndex value in order to retrieve subsequent pages of the
     *         graph.
     * @throws IOException If the file cannot be written.
     */
    public boolean writeSVGFormat(OutputStream out, int pageIndex)
            throws IOException
    {
        Writer            charOut;
        Document          document;
        SVGGraphics2D     svgGen;
        boolean           moreToExport;
        // The writer is set to UTF-8 so the streamed SVG text matches the encoding it is written
        // in.
        charOut = new OutputStreamWriter(out, "UTF-8");

        // Get a DOMImplementation object
        DOMImplementation impl = GenericDOMImplementation.getDOMImplementation();
        // Create an instance of org.w3c.dom.Document
        document = impl.createDocument(null,
                                       "svg",
                                       null);
        // Create an instance of the SVG Generator
        svgGen = new SVGGraphics2D(document);
        // Without an explicit canvas size the SVG root would carry no width or height matching the
        // page.
        svgGen.setSVGCanvasSize(new Dimension((int) exportSetup.getWidth(),
                                              (int) exportSetup.getHeight()));
        // The "useCss" system property is read in any case; it is disabled only by a value other
        // than "true", ignoring case.
        boolean useCss = System.getProperty("useCss", "true").equalsIgnoreCase("true");
        // The page must be drawn into the generator before stream is called, because streaming
        // serializes what has been drawn so far.
        moreToExport = exportData.renderGraphics(svgGen, pageIndex);
        // Finally, stream the SVG out to the output stream using
        // UTF-8 encoding.
        if (charOut != null)
        {
            svgGen.stream(charOut, useCss);
        }
        // Closing the writer also closes the caller's output stream, so it cannot be written to
        // afterwards.
        charOut.close();

        return moreToExport;
    }

    /**
     * GIF export is not supported; this method writes nothing.
     * 
     * @param out The output stream to which the GIF file would be written.
     * @param pageIndex The page index within the graph, if it is broken up into
     *            more than one page. If there is only one page, this value must
     *            be 0.
     * @return Always false.
     * @throws IOException If the file cannot be written.
     * @throws ImageFormatException If the image cannot be encoded in GIF
     *             format.
     */
    public boolean writeGIFFormat(OutputStream out, int pageIndex)
            throws IOException, ImageFormatException
    {
        // Always false so a paging loop driven by the return value stops at once.
        return false;
    }

    /**
     * Writes graph objects to an output stream using PNG image format for the
     * image.
     * 
     * @param out The output stream to which the PNG file will be written.
     * @param pageIndex The page index within the graph, if it is broken up into
     *            more than one page. If there is only one page, this value must
     *            be 0.
     * @param interlace Whether the PNG image is written interlaced.
     * @param filter The PNG filter type applied to the data before it is
     *            compressed.
     * @param level The level of compression.
     * @return True if there are more pages of graph data available to export
     *         after this one. Call this method again with an incremented
     *         pageIndex value in order to retrieve subsequent pages of the
     *         graph.
     * @throws IOException If the file cannot be written.
     * @throws ImageFormatException If the image cannot be encoded in PNG
     *             format.
     */
    public boolean writePNGFormat(OutputStream out,
                                  int pageIndex,
                                  boolean interlace,
                                  int filter,
                                  int level) throws IOException, ImageFormatException
    {
        Graphics          g;
        BufferedImage     bufferedImage;
        Color             originalColor;
        boolean           moreToExport;
        PngEncoder pngEncoder;
        bufferedImage = new BufferedImage((int) exportSetup.getWidth(),
                                          (int) exportSetup.getHeight(),
                                          BufferedImage.TYPE_INT_RGB);
        // Same white-background steps as the JPEG path, for the same reason: unpainted RGB pixels
        // are black.
        g = bufferedImage.getGraphics();
        // fill the background white
        originalColor = g.getColor();
        g.setColor(Color.white);
        g.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
        g.setColor(originalColor);

        moreToExport = exportData.renderGraphics(g, pageIndex);
        ImageObserver observer = null;
        pngEncoder = new PngEncoder(bufferedImage, interlace, filter, level);
        // The whole PNG is built in memory first and written to the stream in one call.
        byte[] pngBytes = pngEncoder.pngEncode();
        if (pngBytes == null) {
            // A null encoding writes nothing to the stream, yet the page result is still returned.
            System.out.println("Null image");
        }
        else {
            out.write(pngBytes);
        }
                return moreToExport;
        }

    /**
     * Writes graph objects to an output stream using PNG image format for the
     * image.
     * 
     * @param out The output stream to which the PNG file will be written.
     * @param pageIndex The page index within the graph, if it is broken up into
     *            more than one page. If there is only one page, this value must
     *            be 0.
     * @return True if there are more pages of graph data available to export
     *         after this one. Call this method again with an incremented
     *         pageIndex value in order to retrieve subsequent pages of the
     *         graph.
     * @throws IOException If the file cannot be written.
     * @throws ImageFormatException If the image cannot be encoded in PNG
     *             format.
     */
    public boolean writePNGFormat(OutputStream out, int pageIndex)
            throws IOException, ImageFormatException
    {
                // Defaults for the short overload: no interlacing, filter type 0 and compression
                // level 3.
                boolean interlace = false;
                int filter = 0;
                int level = 3;
                return writePNGFormat(out, pageIndex, interlace, filter, level);
        }


    /**
     * Writes graph objects to an output stream using PDF format for the image.
     * 
     * @param out The output stream to which the PDF file will be written.
     * @param pageIndex The page index within the graph, if it is broken up into
     *            more than one page. If there is only one page, this value must
     *            be 0.
     * @return True if there are more pages of graph data available to export
     *         after this one. Call this method again with an incremented
     *         pageIndex value in order to retrieve subsequent pages of the
     *         graph.
     * @throws IOException If the file cannot be written.
     */
    public boolean writePDFFormat(OutputStream out, int pageIndex)
            throws IOException
    {
        boolean more = false;
        // With no stream nothing is written and false is returned, so a paging loop ends.
        if (out == null) {
            return more;
        }

        // Take the page size from the export setup
        //
        int pageWidth = (int) exportSetup.getWidth();
        int pageHeight = (int) exportSetup.getHeight();
        com.lowagie.text.Document document = null;

        // Document creation goes through reflection; a null result means it failed, and no PDF is
        // written.
        Object docObj = createPDFDocument(pageWidth, pageHeight);
        if (docObj == null) {
            return more;
        }

        document = (com.lowagie.text.Document) docObj;

        try {
            // The writer must be bound to the document before open, otherwise content has no place
            // to go.
            PdfWriter writer = PdfWriter.getInstance(document, out);
            // add stuff to the document
            //
            document.open();

            // Make a Graphics 2D context to draw into from the PDF output
            // stream

            PdfContentByte cb = writer.getDirectContent();
            // Drawing goes into a template of the page size, which is then placed at the page
            // origin.
            PdfTemplate t = cb.createTemplate(pageWidth, pageHeight);
            Graphics2D g2 = t.createGraphics(pageWidth, pageHeight);

            // Now have the exportData draw into the context:
            //
            more = exportData.renderGraphics(g2, pageIndex);

            // The graphics must be disposed before the template is added so its drawing is flushed
            // into the template.
            g2.dispose();
            cb.addTemplate(t, 0, 0);
        } catch (Exception de) {
            // Every failure inside the PDF steps is turned into an IOException carrying only the
            // message; the original stack trace is not kept.
            IOException ioe = new IOException(de.getMessage());
            throw ioe;
        }

        // Done
        //
        document.close();

        return more;
    }


    // Cached Class objects used for the reflective lookups
    static Class rectangleClass;
    /**
     * Filled lazily on first use by createPDFDocument; until then both fields are null.
     */
    static Class stringClass;

    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an Error, so it passes through the catch (Exception)
            // blocks that call this.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns a com.lowagie.text.Document sized to the page with author and creator metadata set,
     * or null on any failure after printing the stack trace.
     */
    public Object createPDFDocument(int pageWidth, int pageHeight) {
        Class  documentCls;
        Object docObj;
        try {

            // Get the Class for the Document
            //
            documentCls =  Class.forName("com.lowagie.text.Document");
            // Create the document
            Constructor con =
                    documentCls.getConstructor(
                            new Class[]{
                                    rectangleClass == null
                                            ? rectangleClass = loadClass("com.lowagie.text.Rectangle")
                                            : rectangleClass});

            // The page size is taken in PDF points, so 612 by 792 is a US Letter page.
            docObj = con.newInstance(new Object[]{
                    new Rectangle(pageWidth, pageHeight)
            });

        } catch ( Exception e ) {
            e.printStackTrace();
            return null;
        }

        try {

            // Invoke the first method addAuthor(String authors)
            //

            Method addAuthorMethod =
                    documentCls.getMethod("addAuthor",
                            new Class[]{
                                    stringClass == null
                                            ? stringClass = loadClass("java.lang.String")
                                            : stringClass});

            Method addCreatorMethod =
                    documentCls.getMethod("addCreator",
                            new Class[]{
                                    stringClass == null
                                            ? stringClass = loadClass("java.lang.String")
                                            : stringClass});


            // The return values are cast to Boolean but never read; any failure here makes the
            // whole method return null.
            Boolean retValue = (Boolean) addAuthorMethod.invoke(docObj, new Object[]{
                    "Sample Vendor"
            });


            retValue = (Boolean) addCreatorMethod.invoke(docObj, new Object[]{
                    "Sample Graph Editor"
            });

        } catch ( Exception e ) {
            e.printStackTrace();
            return null;
        }

        return docObj;
    }

    /**
     * Get the setup instance
     *
     * @return the setup instance
     */
    public TSEImageExportSetup getExportSetup() {
        return exportSetup;
    }
 
    /**
     * Get the export data instance
     *
     * @return the export data instance
     */
    public TSEExportData getExportData() {
        return exportData;
    }

}
