package com.ralrotro.editor.export;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * This class performs the exporting of an image file.
 */
public class TSEImageExport {


    /**
     * Setup parameters for the exporting.
     */
    TSEPrintSetup printSetup;


    /**
     * Data for the exporting.
     */
    TSEPrintData printData;


    /**
     * Creates a new image export with the specified print setup.
     *
     * @param setup the TSEPrintSetup object to be set.
     */
    public TSEImageExport(TSEPrintSetup setup) {
        printSetup = setup;

        printData = newPrintData();
    }


    /**
     * Returns the jpeg encoder parameters. Jpeg Encoder param is used to set the
     * parameters for the Encoder used in writing jpeg format. Subclasses are
     * responsible for returning the JPEGEncodeParam. By default it returns null.
     * Note: User may use this param to set the compression quality of the image
     */
    public JPEGEncodeParam getJPEGEncodeParameters() {
        return null;
    }


    /**
     * Returns the png encoder parameters. Subclasses should override this method to alter its default
     * behavior. By default it returns null.
     */
    public PNGEncodeParam getPNGEncodeParam() {
        return null;
    }


    /**
     * Returns the print data for the export.
     *
     * @return the print data.
     */
    public TSEPrintData getPrintData() {
        return printData;
    }


    /**
     * Returns the setup parameters of this export.
     *
     * @return the printSetup.
     */
    public TSEPrintSetup getPrintSetup() {
        return printSetup;
    }


    /**
     * Creates a new export print data object.
     *
     * @return TSEPrintData the export print data.
     */
    protected TSEPrintData newPrintData() {
        return new TSEPrintData(printSetup);
    }


    /**
     * Writes the diagram to the given output stream in GIF format.
     * This implementation writes nothing.
     *
     * @param stream           the output stream to write to.
     * @param forExteriorLabel the index of the page to render.
     * @return boolean always false.
     * @throws IOException          if there is problem creating encoder to
     *                              decode data stream.
     * @throws ImageFormatException if there is problem in writing data in
     *                              specified format.
     */
    public boolean writeGIFFormat(OutputStream stream, int forExteriorLabel)
            throws IOException, ImageFormatException {
        return false;
    }


    /**
     * Writes the diagram to the given output stream in JPEG format.
     *
     * @param stream  the output stream to write to.
     * @param quality The quality factor associated with the image.
     * @param forExteriorLabel the index of the page to render.
     * @return boolean true if there are more pages.
     * @throws IOException          if there is problem creating encoder to
     *                              decode data stream.
     * @throws ImageFormatException if there is problem in writing data in
     *                              specified format.
     */
    public boolean writeJPEGFormat(OutputStream stream, float quality,
                                   int forExteriorLabel)
            throws IOException, ImageFormatException {
        // The raster is sized from the setup's width and height, truncated to whole pixels; a zero
        // or negative size makes the BufferedImage constructor throw before anything is written.
        BufferedImage image = new BufferedImage((int) printSetup.getWidth(), (int) printSetup.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        Color c = g.getColor();
        // JPEG has no alpha, so the background is painted white first; the original colour is
        // restored so the renderer starts from the graphics' default colour.
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(c);

        // The render result is captured before encoding and returned unchanged, so callers can
        // loop over pages until it reports false.
        boolean returnFalse = printData.renderGraphics(g, forExteriorLabel);
        JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(stream);
        JPEGEncodeParam param = getJPEGEncodeParameters();
        // A subclass can supply its own parameters; otherwise the encoder's defaults for this
        // image are used.
        if (param == null)
            param = enc.getDefaultJPEGEncodeParam(image);

        // The quality argument always overrides whatever quality the supplied or default
        // parameters carried, so a subclass cannot fix quality through getJPEGEncodeParameters
        // alone.
        param.setQuality(quality, false);
        enc.setJPEGEncodeParam(param);
        if (image != null) {
            enc.encode(image);
        }

        return returnFalse;
    }


    /**
     * Writes the image to the given output stream in JPEG format.
     *
     * @param stream           the output stream to write to.
     * @param forExteriorLabel the index of the page to render.
     * @return boolean true if there are more pages.
     * @throws IOException          if there is problem creating encoder to
     *                              decode data stream.
     * @throws ImageFormatException if there is problem in writing data in
     *                              specified format.
     */
    public boolean writeJPEGFormat(OutputStream stream, int forExteriorLabel)
            throws IOException, ImageFormatException {
        // Used when the caller gives no quality; 0.75 lies in the encoder's 0.0 to 1.0 range.
        float defaultQuality = 0.75F;

        return writeJPEGFormat(stream, defaultQuality, forExteriorLabel);
    }


    /**
     * Writes the image to the given output stream in PNG format.
     *
     * @param stream           the output stream to write to.
     * @param forExteriorLabel the index of the page to render.
     * @return boolean true if there are more pages.
     * @throws IOException          if there is problem creating encoder to
     *                              decode data stream.
     * @throws ImageFormatException if there is problem in writing data in
     *                              specified format.
     */
    public boolean writePNGFormat(OutputStream stream, int forExteriorLabel)
            throws IOException, ImageFormatException {
        // Sized like the JPEG raster; the fractional part of width and height is dropped by the
        // cast.
        BufferedImage image = new BufferedImage((int) printSetup.getWidth(), (int) printSetup.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();

        Color c = g.getColor();
        // Filled white so areas the renderer leaves untouched come out white rather than the
        // image's initial black.
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(c);
        int pixDepth = 0;

        boolean returnValue = printData.renderGraphics(g, forExteriorLabel);
        PNGEncodeParam param = getPNGEncodeParam();

        if (param == null) {
            // With no subclass parameters the image is written as plain RGB PNG.
            param = new PNGEncodeParam.RGB();
        }

        // The encoder writes into the caller's stream and does not close it here.
        ImageEncoder enc = ImageCodec.createImageEncoder("png", stream, param);

        if (image != null) {
            enc.encode(image);
        }

        // True means another page remains to be rendered for a higher index.
        return returnValue;
    }


    /**
     * Writes the image to the given output stream in SVG format.
     *
     * @param stream           the output stream to write to.
     * @param forExteriorLabel the index of the page to render.
     * @return boolean true if there are more pages.
     * @throws IOException if there is problem creating encoder to decode data
     *                     stream.
     */
    public boolean writeSVGFormat(OutputStream stream, int forExteriorLabel)
            throws IOException {
        boolean returnValue = false;
        // SVG output needs the Java 2 graphics API; on older runtimes nothing is written and false
        // is returned.
        if (TSSystem.isJava2()) {
            Writer writer = new OutputStreamWriter(stream, "UTF-8");

            // Get a DOMImplementation.
            DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();

            // Create an instance of org.w3c.dom.Document.
            Document document = domImpl.createDocument(null, "svg", null);

            // Create an instance of the SVG Generator.
            SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
            // The canvas uses the same truncated size as the raster formats so all exports share
            // one page size.
            svgGenerator.setSVGCanvasSize(new Dimension((int) printSetup.getWidth(), (int) printSetup.getHeight()));
            // Render the diagram into the SVG Graphics2D implementation.
            boolean useCSS = System.getProperty("useCss", "true").equalsIgnoreCase("true");
            // Rendering fills the DOM through the SVG graphics; nothing reaches the stream until
            // it is streamed below.
            returnValue = printData.renderGraphics(svgGenerator, forExteriorLabel);

            // Finally, stream out SVG to the given stream using UTF-8
            // character to byte encoding.
            if (writer != null) {
                // The system property "useCss" selects CSS style attributes; any value other than
                // "true", ignoring case, turns them off.
                svgGenerator.stream(writer, useCSS);
            }
            // Closing the writer flushes buffered UTF-8 output and also closes the caller's
            // stream.
            writer.close();
        }

        return returnValue;
    }
}
