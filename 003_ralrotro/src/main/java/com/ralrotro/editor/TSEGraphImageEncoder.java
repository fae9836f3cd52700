package com.ralrotro.editor;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.util.LicenseManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * The class implements the functionality for outputting
 * a graph into an output stream in a format such as JPEG, SVG,
 * PNG or PDF.
 */
public class TSEGraphImageEncoder
{
    /**
     * Contains the instance of the TSEGraphWindow type.
     */
    private TSEGraphWindow graphWindow;
    //these data fields will be used by writePNGFormat
    /**
     * The flag if to use alpha.
     */
    boolean useAlpha = false;
    /**
     * The filter depth for PNG encoding.
     */
    int filterDepth = 0;
    /**
     * The compression level for PNG encoding.
     */
    int compressionLevel = 3;

    /**
     * Constructs and initializes an TSEGraphImageEncoder
     * with the specified graph window.
     *
     * @param graphWindow Instance of the TSEGraphWindow type.
     */
    public TSEGraphImageEncoder(TSEGraphWindow graphWindow)
    {
        // The image-export feature is checked before the window is stored.
        LicenseManager.checkFeature(LicenseManager.imageExportFeature);

        this.graphWindow = graphWindow;
    }
    
    /**
     * Writes the graph in a JPEG format into a specified output stream.
     *
     * @param os The output stream to which the contents of the graph will be written.
     * @throws java.io.IOException When there is a problem writing to the stream.
     * @throws com.sun.image.codec.jpeg.ImageFormatException When the requested output format cannot be encoded
     * using the encoders installed on this system.
     */
    public void writeJPEGFormat(OutputStream os)
        throws IOException, ImageFormatException
    {
        // With visual type 1, getSize ignores the graph width and height passed here and uses the
        // frame bounds instead. The same holds for the other short overloads.
        writeJPEGFormat(
            os,
            false,
            1,
            false,
            false,
            1.0f,
            (int) getGraph().getWidth(),
            (int) getGraph().getHeight());
    }

    /**
     * Writes the graph in a JPEG format into a specified output stream.
     *
     * @param os The output stream to which the contents of the graph will be written.
     * @param isVisiblePart If true, only the visible part of the graph will be written.
     *                      If false, the entire graph will be written.
     * @param imgVisualType The type of image size to be used for the created image.
     * @param isFillBackground If true, the background of the image will be filled.
     * @param isWriteLabels If 'true', labels will be written.
     * @param quality Specifies the quality of the output JPEG image.
     * @param imageWidth The width of the image in pixels, if desired.
     * @param imageHeight The height of the image in pixels, if desired.
     * @throws java.io.IOException When there is a problem writing to the stream.
     * @throws com.sun.image.codec.jpeg.ImageFormatException When the requested output format cannot be encoded
     * using the encoders installed on this system.
     */
    public void writeJPEGFormat(
        OutputStream os, 
        boolean isVisiblePart,
        int imgVisualType, 
        boolean isFillBackground,
        boolean isWriteLabels, 
        float quality, 
        int imageWidth, 
        int imageHeight
        ) throws IOException, ImageFormatException
    {
            // A null stream returns before any rendering, so nothing is drawn and nothing is
            // redrawn.
            if (os == null) return;
            IOException failure = null;

            BufferedImage img  = 
                getBufferedGraphImage(isVisiblePart, imgVisualType, 
                    isFillBackground, isWriteLabels, imageWidth, imageHeight);

            try {	
	        // The JPEG codec classes are looked up by name at run time. If any is missing, the
	        // exception is printed, nothing is encoded and an IOException is thrown below.
	        Class encoderClass = Class.forName("com.sun.image.codec.jpeg.JPEGCodec");
	        Class encoderInterface = Class.forName("com.sun.image.codec.jpeg.JPEGImageEncoder");
	        Class paramClass = Class.forName("com.sun.image.codec.jpeg.JPEGEncodeParam");
                Method createJPEGEncoderMethod = 
		    findMethod(encoderClass, "createJPEGEncoder", 1);
                Object enc = 
			createJPEGEncoderMethod.invoke(null, os);
								
		// This is a hook for subclasses. When it returns null, the encoder's default parameters
		// derived from the rendered image are used instead.
		Object param = getJPEGEncodeParam();
                if (param == null) {
                    Method getDefaultParam = 
			encoderInterface.getMethod("getDefaultJPEGEncodeParam", 
				new Class[] { BufferedImage.class });
                    param = getDefaultParam.invoke(enc, new Object[] { img });
                }
								
		// The second argument is the JPEG forceBaseline flag. Quality runs from 0.0 to 1.0, and
		// the short overload passes 1.0.
		findMethod(paramClass, "setQuality", 2).invoke(param, 
			    new Float(quality), Boolean.FALSE);  
		findMethod(encoderInterface, "setJPEGEncodeParam", 1).invoke(enc, param);
			
                // The default parameters above are taken from the image before this check, so a
                // null image does not reach this point unchecked.
                if (img  != null)
                {
                    Method encodeMethod = 
			encoderInterface.getMethod("encode", 
			    new Class[] { BufferedImage.class });
		    encodeMethod.invoke(enc, new Object[] { img });
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                failure = new IOException(e.toString());
            }
            // After a visible-part export, the window is redrawn whether or not encoding
            // succeeded.
            if (isVisiblePart)
                getGraphWindow().drawGraph();
            if (failure != null)
                throw failure;
    }
    
    /**
     * Returns the parameter that refines the JPEG encoding.
     *
     * @return The instance of com.sun.image.codec.jpeg.JPEGEncodeParam type.
     */
    public JPEGEncodeParam getJPEGEncodeParam()
    {
        return null;
    }

    /**
     * Writes the graph in a SVG format into a specified output stream.
     *
     * @param os The output stream to which the contents of the graph will be written.
     * @throws java.io.IOException When there is a problem writing to the stream.
     */
    public void writeSVGFormat(OutputStream os)
        throws IOException
    {
        writeSVGFormat(
            os, false,
            1,
            false, false,
            (int) getGraph().getWidth(),
            (int) getGraph().getHeight());
    }

    /**
     * Writes the graph in a SVG format into a specified output stream.
     *
     * @param os The output stream to which the contents of the graph will be written.
     * @param isVisiblePart If true, only the visible part of the graph will be written.
     *                      If false, the entire graph will be written.
     * @param imgVisualType The type of image size to be used for the created image.
     * @param isFillBackground If true, the background of the image will be filled.
     * @param isWriteLabels If 'true', labels will be written.
     * @param imageWidth The width of the image in pixels, if desired.
     * @param imageHeight The height of the image in pixels, if desired.
     * @throws java.io.IOException When there is a problem writing to the stream.
     */
    public void writeSVGFormat(
        OutputStream os,
        boolean isVisiblePart,
        int imgVisualType,
        boolean isFillBackground,
        boolean isWriteLabels, 
        int imageWidth,
        int imageHeight
        ) throws IOException
    {
        // A null stream returns at once, without rendering or redrawing.
        if (os == null) {
            return;
        }
        IOException failure = null;
        try {
            //
            //Load the classes dynamically here
            //
            Class domClass = Class.forName("org.w3c.dom.DOMImplementation");
            Class domImplementationClass = 
            Class.forName("org.apache.batik.dom.GenericDOMImplementation");
            Class documentClass = Class.forName("org.w3c.dom.Document");
            Class svgGraphics2DClass = 
            Class.forName("org.apache.batik.svggen.SVGGraphics2D");
      
            // The SVG text is always written as UTF-8.
            Writer w = new OutputStreamWriter(os, "UTF-8");
        
            Object docImpl = 
                findMethod(domImplementationClass, "getDOMImplementation", 0).
                    invoke(null, null);    
            // The namespace and the doctype are null, and the root element is "svg".
            Object doc = 
                findMethod(domClass, "createDocument", 3).invoke(docImpl, 
				new Object[] { null, "svg", null });

            Object svgGraphics2D = 
                svgGraphics2DClass.getConstructor(new Class[] { documentClass })
		.newInstance(new Object[] { doc });
            Method setSVGCanvasSizeMethod = 
                findMethod(svgGraphics2DClass, "setSVGCanvasSize", 1);
            int w1;
            int h1;
            
            // The size is resolved before drawing so that the SVG canvas size and the
            // drawEntireGraph bounds match.
            if (!isVisiblePart) {
              Dimension d1 = getSize(imgVisualType, imageWidth, imageHeight);
              w1 = (int)d1.getWidth();
              h1 = (int)d1.getHeight();
            } else {
              w1 = getGraphWindow().getCanvas().getWidth();
              h1 = getGraphWindow().getCanvas().getHeight();
            }
                
            // The canvas size is set before any drawing through the SVG graphics.
            setSVGCanvasSizeMethod.invoke(svgGraphics2D, 
                new Object[] { new Dimension(w1,h1)});

	    // CSS styling stays on unless the "useCss" system property is set to something other than
	    // "true", compared case-insensitively.
	    boolean useCss = (System.getProperty("useCss", "true").
                    equalsIgnoreCase("true")) ? true : false;
            
            TSEGraphics tseg = getGraphWindow().newGraphics((Graphics) svgGraphics2D);

            if (isVisiblePart)
                getGraphWindow().drawGraph(tseg, isFillBackground, false, isWriteLabels);
            else
                getGraphWindow().drawEntireGraph(
                    tseg, 
                    imgVisualType,
                    isFillBackground, 
                    isWriteLabels, 
                    w1, h1);

            if(w != null) {
                Method streamMethod = 
		    svgGraphics2DClass.getMethod("stream",
			new Class[] { Writer.class, 
			Boolean.TYPE });

		streamMethod.invoke(svgGraphics2D, 
                    new Object[] { 
                    w, new Boolean(useCss)});
            }
        
            // Closing the writer also closes the caller's stream.
            w.close();
        } catch (Exception e){
            e.printStackTrace();
            failure = new IOException(e.toString());
        }
        // After a visible-part export, the window is redrawn whether or not the SVG write
        // succeeded.
        if (isVisiblePart)
            getGraphWindow().drawGraph();
        if (failure != null)
            throw failure;
    }
  
    /**
     * Writes the graph in a PNG format into a specified output stream.
     *
     * @param os The output stream to which the contents of the graph will be written.
     * @throws java.io.IOException When there is a problem writing to the stream.
     * @throws com.sun.image.codec.jpeg.ImageFormatException When the requested output format cannot be encoded
     * using the encoders installed on this system.
     */
    public void writePNGFormat(OutputStream os)
        throws IOException, ImageFormatException
    {
        writePNGFormat(
            os, false,
            1, false, false,
            (int) getGraph().getWidth(),
            (int) getGraph().getHeight());
    }

    /**
     * Writes the graph in a PNG format into a specified output stream.
     *
     * @param os The output stream to which the contents of the graph will be written.
     * @param isVisiblePart If true, only the visible part of the graph will be written.
     *                      If false, the entire graph will be written.
     * @param imgVisualType The type of image size to be used for the created image.
     * @param isFillBackground If true, the background of the image will be filled,
     *                         otherwise, a transparent background will be used.
     * @param isWriteLabels If 'true', labels will be written.
     * @param imageWidth The width of the image in pixels, if desired.
     * @param imageHeight The height of the image in pixels, if desired.
     * @throws java.io.IOException When there is a problem writing to the stream.
     * @throws com.sun.image.codec.jpeg.ImageFormatException When the requested output format cannot be encoded
     * using the encoders installed on this system.
     */
    public void writePNGFormat(
        OutputStream os, 
        boolean isVisiblePart,
        int imgVisualType, 
        boolean isFillBackground,
        boolean isWriteLabels, 
        int imageWidth, 
        int imageHeight
        ) throws IOException, ImageFormatException
    {
        if (os == null) {
            return;
        }

        BufferedImage img  = 
            getBufferedGraphImage(
                isVisiblePart, imgVisualType, 
                isFillBackground, isWriteLabels, imageWidth, imageHeight);

        byte[] pngData = null;
        IOException failure = null;

        try {	
            Class pngEncoderClass = Class.forName("com.keypoint.PngEncoder");
            
            Constructor cons = pngEncoderClass.getConstructor
                (new Class[] {Image.class, 
		Boolean.TYPE, Integer.TYPE, Integer.TYPE});
            Method encodeMethod = pngEncoderClass.getMethod("pngEncode", null);
            // The alpha, filter and compression values come from the fields, so
            // configurePNGEncoder must be called before writing to take effect. The defaults are
            // no alpha, filter 0 and compression 3.
            Object pngEncoder = cons.newInstance(new Object[] { 
                img, new Boolean(useAlpha), 
                new Integer(filterDepth), new Integer(compressionLevel)});

            pngData = (byte[]) encodeMethod.invoke(pngEncoder, null);	    
            
            
        } catch (Exception ex) {
            ex.printStackTrace();
            failure = new IOException(ex.toString());
        }
        
        if(pngData == null) {
            System.out.println("Null image");
        }
        else {
            // When encoding failed, nothing is written, but the stream is still flushed and
            // closed. This method always closes the caller's stream.
            os.write(pngData);
        }
        os.flush();
        os.close();

        // The window is redrawn only after a visible-part export, as in the other formats.
        if (isVisiblePart)
            getGraphWindow().drawGraph();
        if (failure != null)
            throw failure;
    }

    /**
	 * Configures the PNG encoder.
	 *
	 * @param useAlpha If true, an alpha(transparent) channel will be used.
	 * @param filterDepth Sets the filter depth to use when encoding.
	 * @param compressionLevel Sets the compression level value to use when encoding.
	 */
    public void configurePNGEncoder(boolean useAlpha, int filterDepth, int
        compressionLevel) 
    {
        // These settings apply only to writePNGFormat and persist for every later PNG write.
        this.useAlpha = useAlpha;
        this.filterDepth = filterDepth;
        this.compressionLevel = compressionLevel;
    }

    /**
     * Writes the graph in a PDF format into a specified output stream.
     *
     * @param os The output stream to which the contents of the graph will be written.
     * @throws java.io.IOException When there is a problem writing to the stream.
     * @throws com.lowagie.text.DocumentException
     */
    public void writePDFFormat(OutputStream os)
        throws IOException, DocumentException
    {
        writePDFFormat(
            os, false,
            1,
            false, false,
            (int) getGraph().getWidth(),
            (int) getGraph().getHeight());
    }

    /**
     * Writes the graph in a PDF format into a specified output stream.
     *
     * @param os The output stream to which the contents of the graph will be written.
     * @param isVisiblePart If true, only the visible part of the graph will be written.
     *                      If false, the entire graph will be written.
     * @param imgVisualType The type of image size to be used for the created image.
     * @param isFillBackground If true, the background of the image will be filled.
     * @param isWriteLabels If 'true', labels will be written.
     * @param imageWidth The width of the image in pixels, if desired.
     * @param imageHeight The height of the image in pixels, if desired.
     * @throws java.io.IOException When there is a problem writing to the stream.
     */
    public void writePDFFormat(
        OutputStream os,
        boolean isVisiblePart,
        int imgVisualType,
        boolean isFillBackground,
        boolean isWriteLabels,
        int imageWidth,
        int imageHeight) throws IOException
    {
        // A null stream returns at once, without creating a document.
        if (os == null)
        {
            return;
        }
        int width1;
        int height1;

        if (!isVisiblePart) {
          Dimension d1 = getSize(imgVisualType, imageWidth, imageHeight);
          width1 = (int)d1.getWidth();
          height1 = (int)d1.getHeight();
        } else {
          width1 = getGraphWindow().getCanvas().getWidth();
          height1 = getGraphWindow().getCanvas().getHeight();
        }

        Object document = createPDFDocument(width1, height1);
        // A null document means creation or metadata failed. In that case nothing at all is
        // written to the stream and the caller gets an IOException.
        if (document == null) {
            throw new IOException("No PDF document could be created");
        }
        
        Document doc = (Document)document;
        try {
            // The writer is bound to the document before open, so the document has a target by the
            // time it opens.
            PdfWriter writer = PdfWriter.getInstance(doc, os);
            doc.open();
            PdfContentByte cb = writer.getDirectContent();
            // The template and its graphics share the page size, so the drawing fills the page.
            // The graphics are disposed before the template is placed at the origin.
            PdfTemplate tp = cb.createTemplate(width1, height1);
            Graphics2D g2d = tp.createGraphics(width1, height1);
            TSEGraphics tseg = getGraphWindow().newGraphics(g2d);
            if (isVisiblePart) {
                getGraphWindow().drawGraph(tseg, isFillBackground, false, isWriteLabels);
                // In the PDF case, the redraw happens inside the try, right after drawing into the
                // template.
                getGraphWindow().drawGraph();
            } else
            {
                getGraphWindow().drawEntireGraph(
                    tseg,
                    imgVisualType,
                    isFillBackground, 
                    isWriteLabels, width1, height1);
            }
            tseg.dispose();
            cb.addTemplate(tp, 0.0f, 0.0f);
        }
        catch (Exception e) {
            // Only the message is kept in the new IOException. On this path the document is never
            // closed.
            throw new IOException(e.getMessage());
        }
        doc.close();
    }
    //----------------------------------------------------------------------//
    //
    // Private helper methods


    /**
     * Gets the image dimensions.
     *
     * @param size The image size constant.
     * @param width The image width.
     * @param height The image height.
     * @return The image dimensions.
     */
    private Dimension getSize(
        int size,
        int width,
        int height
        )
    {
        int w = width;
        int h = height;
        // The size code picks the dimensions. 0 scales the frame bounds by the zoom level, so a
        // 400 by 300 frame at zoom 1.5 gives 600 by 450. 2 takes the canvas size and 3 keeps the
        // given width and height. Any other value, including the 1 passed by every short overload,
        // uses the unscaled frame bounds.
        if (size == 0)
        {
            w = (int) (getGraph().getFrameBounds().getWidth() * graphWindow.getZoomLevel());
            h = (int) (getGraph().getFrameBounds().getHeight() * graphWindow.getZoomLevel());
        }
        else if (size == 2)
        {
            w = getGraphWindow().getCanvas().getWidth();
            h = getGraphWindow().getCanvas().getHeight();
        }
        else if (size == 3)
        {
            // keep the given width and height
        }
        else
        {
            w = (int) getGraph().getFrameBounds().getWidth();
            h = (int) getGraph().getFrameBounds().getHeight();
        }
        return new Dimension(w, h);
    }

    /**
     * Creates the document to write the PDF.
     *
     * @param width The image width.
     * @param height The image height.
     */
    public Object createPDFDocument(
        int width,
        int height
        )
    {
        Object document = null;
        Class documentClass = null;
        try {
            documentClass = Class.forName("com.lowagie.text.Document");
                  
            Constructor cons = documentClass.getConstructor(new Class[] {
               Rectangle.class});
                    
            // The page rectangle is width by height in PDF user units, taken from the resolved
            // image size.
            Rectangle pageSize = new com.lowagie.text.Rectangle(width, height);
                    
            document = cons.newInstance(new Object[] { pageSize });
        } catch (Exception ex) {
            // Any failure leads to null, which makes writePDFFormat return without output.
            ex.printStackTrace();
            return null;
        }
        
        try {
                  
                    Method addAuthor = documentClass.getMethod("addAuthor", new Class[] {
                    String.class
                  });
                  
                  Method addCreator = documentClass.getMethod("addCreator", new Class[] {
                    String.class
                  });
                
                  Method addTitle = documentClass.getMethod("addTitle", new Class[] {
                    String.class
                  });

                  Boolean authSet = (Boolean) addAuthor.invoke(document, new Object[] 
                            { "Acme Graphics Inc." });
                  Boolean creSet = (Boolean) addCreator.invoke(document, new Object[] 
                            { "Acme Graph Studio" });
                  // The title is added only when the graph has text. The author and creator are
                  // always set.
                  if (getGraph().getText() != null) {
                      Boolean titSet = (Boolean) addTitle.invoke(document, new Object[] 
                            { getGraph().getText() });
                  }
                
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return document;
    }

    /**
	 * Returns the image in a buffered image format.
	 *
	 * @return The image in a buffered image format.
	 */
    public BufferedImage getBufferedGraphImage()
    {
        return getBufferedGraphImage(
            false,
            1,
            false, false);
    }

    /**
     * Returns the image in a buffered image format.
     *
     * @param isVisiblePart If true, only the visible part of the graph will be written.
     *                      If false, the entire graph will be written.
     * @param imgVisualType The type of image size to be used for the created image.
     * @param isFillBackground If true, the background of the image will be filled,
     *                         otherwise, a transparent background will be used.
     * @param isWriteLabels If 'true', labels will be written.
     * @return The graph in the buffered image format.
     */
    public BufferedImage getBufferedGraphImage(
        boolean isVisiblePart, 
        int imgVisualType,
        boolean isFillBackground, 
        boolean isWriteLabels
        )
    {
        // The graph width and height are truncated to whole pixels.
        return getBufferedGraphImage(
            isVisiblePart, imgVisualType, isFillBackground, isWriteLabels,
            (int)getGraph().getWidth(), (int)getGraph().getHeight());
    }

    /**
	 * Returns the image in a buffered image format.
	 *
	 * @param isVisiblePart If true, only the visible part of the graph will be written.
	 *                      If false, the entire graph will be written.
	 * @param imgVisualType The type of image size to be used for the created image.
	 * @param isFillBackground If true, the background of the image will be filled,
	 *                         otherwise, a transparent background will be used.
	 * @param isWriteLabels If 'true', labels will be written.
	 * @param imgWidth The width of the image in pixels.
	 * @param imgHeight The height of the image in pixels.
	 * @return The graph in the buffered image format.
	 */
	public BufferedImage getBufferedGraphImage(
		boolean isVisiblePart,
		int imgVisualType,
		boolean isFillBackground,
		boolean isWriteLabels,
		int imgWidth,
		int imgHeight )
	{
		BufferedImage result = null;
		// For the entire graph, the image is created at the size getSize resolves and then drawn
		// into. For the visible part, the visual type, width and height are all ignored.
		if (!isVisiblePart)
		{
			Dimension d = getSize( imgVisualType, imgWidth, imgHeight );
			imgWidth = (int) d.getWidth();
			imgHeight = (int) d.getHeight();
			// The cast relies on the window's createImage returning a BufferedImage.
			result = (BufferedImage) getGraphWindow().createImage( imgWidth, imgHeight );
			getGraphWindow().createEntireGraphImage(
				result,
				imgVisualType,
				isFillBackground,
				isWriteLabels,
				imgWidth, imgHeight );
		}
		else
		{
			result = (BufferedImage) getGraphWindow().getVisibleGraphImage(
					isFillBackground, isWriteLabels );
		}
		return result;
	}

    /**
	 * Returns the graph window instance.
	 *
	 * @return The graph window instance.
	 */
    protected TSEGraphWindow getGraphWindow()
    {
        return graphWindow;
    }

    /**
	 * Returns the graph instance.
	 *
	 * @return The graph instance.
	 */
    protected TSEGraph getGraph()
    {
        // This always goes through getGraphWindow, so a subclass that overrides it also changes
        // which graph is exported.
        return getGraphWindow().getGraph();
    }

    /**
     * Returns the first public method of the class with the given name
     * and number of parameters, or null if there is none.
     */
    Method findMethod(Class cl, String s, int params) {
	Method result = null;
	Method[] methods = cl.getMethods();
	// This returns the first public method that matches by name and parameter count only, so
	// overloads with the same count are told apart only by the order of getMethods, which is
	// unspecified. It returns null when nothing matches.
	for (int i = 0; i < methods.length; i++) {
	    result = methods[i];
	    if (result.getName().equals(s) && 
		result.getParameterTypes().length == params) {
		return result;
	    }
	}
	return null;
    } 
}
