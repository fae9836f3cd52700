package com.ralrotro.editor;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGEncodeParam;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//////////////////////////////////
// TSEGraphImageEncoder class
//////////////////////////////////

/**
 * <p>This is a Helper class to TSEGraphWindow for creating G2 based images in
 * different formats (JPEG, SVG, PNG) for dumping into streams.</p>
 * 
 * <p>This class provides two levels (high and low) of image dumping into stream.
 * It is important to note that the high level dumping APIs have a pre-defined
 * default settings for the generated image. The low level dumping APIs,
 * on the other hand, provide more details to customize the dumping
 * functions (allowing specfication of height, width and export mode settings). 
 * Because of this nature of the the APIs, it is strongly recommended to use the 
 * high level APIs first. Only if the desired level of functionality is not 
 * acquired from the high level APIs, one should resort to using the low 
 * level APIs.
 * </p>
 * 
 * However, there are some degree of customization is possible for these supported type
 * of images, which lie in the form of overriding certain methods. For
 * advanced configuration of parameters (such as jpeg quality, encode options), 
 * subclass this TSEGraphImageEncoder then override {@link #getJPEGEncodeParam()}
 * and {@link #getPNGEncodeParam()} accordingly.
 */


public class TSEGraphImageEncoder
{
    private TSEGraphWindow graphWindow;


    /** 
     * Create a new image encoder for the specified graph window.
     */
    public TSEGraphImageEncoder(TSEGraphWindow graphWindow)
    {
        this.graphWindow = graphWindow;
    }


    /** Finds a method of the given class for a given name and number of arguments */
    Method findMethod(Class klass, String name, int numParams)
    {
        // get the list of available methods
        Method[] methods = klass.getMethods();
        // Returns the first public method, inherited ones included, whose name and parameter count
        // match; overloads that differ only in parameter types are not told apart, so callers rely
        // on the name and arity being unique on that class.
        for (int i = 0; i < methods.length; i++)
        {
            Method method = methods[i];
            // Parameter types are not compared, so which of two same-arity overloads is returned
            // depends on the order getMethods reports them in.
            if (method.getName().equals(name) && (method.getParameterTypes().length == numParams)) {
                return method;
            }
        }

        // not found
        return null;
    } // findMethod()


    /** Converts an export failure into an IOException for the caller. */
    private static IOException toIOException(Exception e)
    {
        Throwable cause = e;
        if (e instanceof InvocationTargetException && ((InvocationTargetException)e).getTargetException() != null)
            cause = ((InvocationTargetException)e).getTargetException();
        if (cause instanceof IOException)
            return (IOException)cause;
        IOException ioe = new IOException(cause.toString());
        ioe.initCause(cause);
        return ioe;
    }


    /** 
     * Produces and returns a BufferedImage of the graph drawing. 
     * This is a convenience method and is 
     * equivalent to getBufferedGraphImage(false, 1, false, false).
     */
    public BufferedImage getBufferedGraphImage()
    {
        // Full graph, export mode 1, no groups, no invisible objects, sized to the graph's own
        // width and height.
        return getBufferedGraphImage(false, 1, false, false);
    }


    /**
     * Produces and returns a BufferedImage of the graph drawing.
     * For more details, see
     * {@link TSEGraphWindow#drawEntireGraph(java.awt.Graphics2D, int, boolean, boolean, int, int)}
     * 
     * @param drawOnlyVisible   Draw only the visible area on the screen.
     * @param mode              Export mode.
     * @param drawGroups        Draw the groups when true.
     * @param drawInvisibleObjects
     *                          Draw the invisible objects when true.
     */
    public BufferedImage getBufferedGraphImage(boolean drawOnlyVisible, int mode, boolean drawGroups, boolean drawInvisibleObjects)
    {
        // The graph's width and height are cast to int, which truncates, so a 120.9 wide graph
        // yields a 120 pixel request.
        return getBufferedGraphImage(drawOnlyVisible, mode,
                                     drawGroups, drawInvisibleObjects,
                                     (int)getGraph().getWidth(), (int)getGraph().getHeight());
    }


    /**
     * Produces and returns a BufferedImage of the graph drawing at required resolution.
     * For more details, see
     * {@link TSEGraphWindow#drawEntireGraph(java.awt.Graphics2D, int, boolean, boolean, int, int)}
     * 
     * @param drawOnlyVisible   Draw only the visible area on the screen.
     * @param mode              Export mode.
     * @param drawGroups        Draw the groups when true.
     * @param drawInvisibleObjects
     *                          Draw the invisible objects when true.
     * @param width             Required image width.
     * @param height            Required image height.
     */
    public BufferedImage getBufferedGraphImage(boolean drawOnlyVisible, int mode, boolean drawGroups,
                                               boolean drawInvisibleObjects, int width, int height)
    {
        BufferedImage image;
        
        // The width and height arguments only size the image in mode 3; mode 0 scales the frame
        // bounds by the zoom level and every other mode uses the unscaled frame bounds.
        if (!drawOnlyVisible)
        {
            if (mode == 0)
            {
                // Frame bounds times zoom level, truncated: a 400 by 300 frame at zoom 1.5 gives a
                // 600 by 450 image.
                image = (BufferedImage)getGraphWindow().createImage(
                (int)(getGraph().getFrameBounds().getWidth() * graphWindow.getZoomLevel()),
                (int)(getGraph().getFrameBounds().getHeight() * graphWindow.getZoomLevel()));
            }
            else if (mode == 3)
                image = (BufferedImage)getGraphWindow().createImage(width, height);
            else
                image = (BufferedImage)getGraphWindow().createImage((int)getGraph().getFrameBounds().getWidth(), (int)getGraph().getFrameBounds().getHeight());
            
            // Width and height are still passed through even when the image was sized from the
            // frame bounds, so the drawing call receives them whatever the mode.
            getGraphWindow().createEntireGraphImage(image,mode, drawGroups, drawInvisibleObjects,width,height);
        }
        else
        {
            // The visible-area branch ignores mode, width and height and takes the window's
            // current on-screen image.
            image = (BufferedImage) getGraphWindow().getVisibleGraphImage(drawGroups, drawInvisibleObjects);
        }
        
        return image;
    }


    /** Access this image encoder's graph. */
    protected TSEGraph getGraph()
    {
        return getGraphWindow().getGraph();
    }


    /** Access this image encoder's {@link TSEGraphWindow}. */
    protected TSEGraphWindow getGraphWindow()
    {
        return this.graphWindow;
    }

    /**
     * Called to return a (preset) JPEGEncodeParam. Override
     * this method to supply the encoder options.
     */
    public JPEGEncodeParam getJPEGEncodeParam()
    {
        return null;  // default
    }

    /**
     * Called to return a (preset) PNGEncodeParam.RGB. Override
     * this method to supply the encoder options.
     */
    public Object getPNGEncodeParam()
    {
        return null;  // default
    }

    /** 
     * Write to the supplied OutputStream a JPEG format of 
     * the graph drawing. <br>
     * <br>
     * The utility method {@link #getJPEGEncodeParam()} should be
     * overridden to supply the JPEGEncodeParam options.
     * If none are supplied, default values will be used via
     * {@link JPEGImageEncoder#getDefaultJPEGEncodeParam(BufferedImage)}.
     */
    public void writeJPEGFormat(OutputStream os)
    throws IOException, ImageFormatException
    {
        // Uses JPEG quality 0.75 together with the same defaults as getBufferedGraphImage().
        writeJPEGFormat(os, false,1,false, false, 0.75f, (int)getGraph().getWidth(), (int)getGraph().getHeight());
    }


    /** 
     * Write to the supplied OutputStream a JPEG format of 
     * the graph drawing. <br>
     * <br>
     * The utility method {@link #getJPEGEncodeParam()} should be
     * overridden to supply the JPEGEncodeParam options.
     * If none are supplied, default values will be used via
     * {@link JPEGImageEncoder#getDefaultJPEGEncodeParam(BufferedImage)}. 
     * 
     * For details of arguments: @see  {@link TSEGraphWindow#drawEntireGraph(java.awt.Graphics2D, int, boolean, boolean, int, int)}.
     */
    public void writeJPEGFormat(OutputStream os, boolean drawOnlyVisible, int mode, boolean drawGroups, boolean drawInvisibleObjects, float jpegQuality, int width, int height)
    throws IOException, ImageFormatException
    {
        // A null stream makes this a silent no-op: nothing is rendered and no exception is thrown.
        if (os == null)
            return;
        

        BufferedImage bufferedImage = getBufferedGraphImage(drawOnlyVisible, mode, drawGroups, drawInvisibleObjects, width, height);
        
        try
        {
            // The JPEG codec classes are looked up by name and driven by reflection, so a runtime
            // without them reaches the catch below instead of failing at class load.
            Class  jpegCodecClass = Class.forName("com.sun.image.codec.jpeg.JPEGCodec");
            Class  jpegEncoderClass = Class.forName("com.sun.image.codec.jpeg.JPEGImageEncoder");
            Class  encodeParamClass = Class.forName("com.sun.image.codec.jpeg.JPEGEncodeParam");
            
            // create encoder
            Object encoder = findMethod(jpegCodecClass, "createJPEGEncoder", 1).invoke(null, new Object[] {os});
            
            // get the encoder parameter from the subclass and also set the param
            Object encoderParam = getJPEGEncodeParam();
            // A subclass's parameter object is used as given; only when it is null does the
            // encoder build defaults from this particular image.
            if (encoderParam == null)
                encoderParam = jpegEncoderClass.getMethod("getDefaultJPEGEncodeParam", 
                                                          new Class[] { BufferedImage.class }).invoke(encoder, new Object[] { bufferedImage });

            // set quality of the encoded image
            findMethod(encodeParamClass, "setQuality", 2).invoke(encoderParam, new Object[]{new Float(jpegQuality), Boolean.FALSE});
            // Quality is applied to whichever parameter object was chosen, so it also overrides
            // any quality a subclass preset.
            findMethod(jpegEncoderClass, "setJPEGEncodeParam", 1).invoke(encoder, new Object[] {encoderParam});
            
            // encode the image
            if (bufferedImage != null)
            {
                Method m = jpegEncoderClass.getMethod("encode", new Class[] { BufferedImage.class });
                m.invoke(encoder, new Object[] { bufferedImage });
            }
            else
                throw new IOException("No image was produced for the graph");
        }
        catch(Exception e)
        {
            // Every reflective or encoding failure is passed to the caller as an IOException,
            // after repainting the window for a visible-area export.
            if(drawOnlyVisible)
                getGraphWindow().drawGraph();
            throw toIOException(e);
        }  
        
        // Repaints the window after a visible-area export, and does so even when encoding failed
        // above.
        if(drawOnlyVisible)
        {
            getGraphWindow().drawGraph();
        }
    }


    /** 
     * Write to the supplied OutputStream a PNG format of 
     * the graph drawing. <br>
     * <br>
     * The utility method {@link #getPNGEncodeParam()} should be
     * overridden to supply the PNGEncodeParam.RGB options.
     * If none are supplied, default values will be used.
     */
    public void writePNGFormat(OutputStream os)
    throws IOException, ImageFormatException
    {
        // Full graph, export mode 1, no groups or invisible objects, sized to the graph's width
        // and height.
        writePNGFormat(os,false,1,false, false, (int)getGraph().getWidth(),(int)getGraph().getHeight());
    }


    /** 
     * Write to the supplied OutputStream a PNG format of 
     * the graph drawing. <br>
     * <br>
     * The utility method {@link #getPNGEncodeParam()} should be
     * overridden to supply the PNGEncodeParam.RGB options.
     * If none are supplied, default values will be used.
     * For details of arguments: @see  {@link TSEGraphWindow#drawEntireGraph(java.awt.Graphics2D, int, boolean, boolean, int, int)}.
     * 
     */
    public void writePNGFormat(OutputStream os,boolean drawOnlyVisible, int mode, boolean drawGroups, boolean drawInvisibleObjects, int width, int height)
    throws IOException, ImageFormatException
    {
        // A null stream returns without rendering anything.
        if (os == null)
            return;
        

        try
        {
            BufferedImage bufferedImage = getBufferedGraphImage(drawOnlyVisible, mode, drawGroups, drawInvisibleObjects, width, height);

            // The PNG encoder comes from the JAI codec classes, reached only by reflection so they
            // need not be on the class path unless PNG export is used.
            Class codecClass = Class.forName("com.sun.media.jai.codec.ImageCodec");
            Class encoderClass = Class.forName("com.sun.media.jai.codec.ImageEncoder");
            Class encoderParamClass = Class.forName("com.sun.media.jai.codec.PNGEncodeParam$RGB");

            // get the encoder parameter
            Object encoderParam = getPNGEncodeParam();
            // With no subclass parameters, an RGB parameter object is made through its public
            // no-argument constructor.
            if (encoderParam == null)
            {
                Constructor c = encoderParamClass.getConstructor(null);
                encoderParam = c.newInstance(null);
            }
            
            // create encoder
            Object encoder = findMethod(codecClass, "createImageEncoder", 3).invoke(null, new Object[] {"png", os ,encoderParam });

            // encode the image
            if (bufferedImage != null)
                findMethod(encoderClass, "encode", 1).invoke(encoder, new Object[] { bufferedImage });
        }   
        catch(Exception e)
        {
            // Failures, including a missing codec library, are passed to the caller as an IOException.
            if(drawOnlyVisible)
                getGraphWindow().drawGraph();
            throw toIOException(e);
        }
        
        // Repaints the window after a visible-area export, whether or not encoding succeeded.
        if(drawOnlyVisible)
        {
            getGraphWindow().drawGraph();
        }
    }


    /** 
     * Write to the supplied OutputStream a SVG format of 
     * the graph drawing. This method relies on the Apache 
     * Batik SVG library, which is available from:
     * http://xml.apache.org/batik/
     */
    public void writeSVGFormat(OutputStream os)
    throws IOException
    {
        // Full graph, export mode 1, no groups or invisible objects, sized to the graph's width
        // and height.
        writeSVGFormat(os,false,1,false, false,(int)getGraph().getWidth(),(int)getGraph().getHeight());
    }


    /** 
     * Write to the supplied OutputStream a SVG format of 
     * the graph drawing. This method relies on the Apache 
     * Batik SVG library, which is available from:
     * http://xml.apache.org/batik/
     * For details of arguments: @see  {@link TSEGraphWindow#drawEntireGraph(java.awt.Graphics2D, int, boolean, boolean, int, int)}.
     */
    public void writeSVGFormat(OutputStream os,boolean drawOnlyVisible, int mode, boolean drawGroups, boolean drawInvisibleObjects,int width, int height)
    throws IOException
    {
        // A null stream returns without building a document.
        if (os == null)
            return;
        
        try
        {
            // Batik and DOM types are bound by name so this class compiles and loads without Batik
            // present.
            Class domImplClass = Class.forName("org.w3c.dom.DOMImplementation");
            Class genericClass = Class.forName("org.apache.batik.dom.GenericDOMImplementation");
            Class documentClass = Class.forName("org.w3c.dom.Document");
            Class g2dClass = Class.forName("org.apache.batik.svggen.SVGGraphics2D");

            // Write output to the specified stream
            Writer out = null;
            // The SVG text is written as UTF-8 whatever the platform's default encoding is.
            out = new OutputStreamWriter(os, "UTF-8");
            
            // Get a DOMImplementation
            Method m = findMethod(genericClass, "getDOMImplementation", 0);
            Object domImpl = m.invoke(null, new Object[] { });

            // Create an instance of org.w3c.dom.Document
            m = findMethod(domImplClass, "createDocument", 3);
            Object document = m.invoke(domImpl, 
                                       new Object[] {
                                               null /* no namespace URI*/, 
                                               "svg"    /* main element*/, 
                                               null     /* no document type*/
                                       });

            // create the Graphics2D object
            Constructor c = g2dClass.getConstructor(new Class[] { documentClass });
            Object g2d = c.newInstance(new Object[] { document });

            // size the SVG canvas
            m = findMethod(g2dClass, "setSVGCanvasSize", 1);
            // Canvas size follows the same mode rules as getBufferedGraphImage: mode 0 is the
            // frame bounds times zoom, mode 3 keeps the caller's size, any other mode uses the
            // unscaled frame bounds.
            if (!drawOnlyVisible)
            {
                if (mode == 0)
                {
                    width = (int)(getGraph().getFrameBounds().getWidth()*graphWindow.getZoomLevel());
                    height = (int)(getGraph().getFrameBounds().getHeight()*graphWindow.getZoomLevel());
                }
                else if (mode != 3)
                {
                    width = (int)getGraph().getFrameBounds().getWidth();
                    height = (int)getGraph().getFrameBounds().getHeight();
                }
            }
            
            // For a visible-area export the caller's width and height are used unchanged.
            m.invoke(g2d, new Object[] { new Dimension(width,height) });
            
            // The useCss system property controls CSS styling; it is on unless set to something
            // other than "true", compared without regard to case.
            boolean useCSS = (System.getProperty("useCss","true")).equalsIgnoreCase("true");
            
            // paint the Graphics2D
            if (drawOnlyVisible)
            {
                getGraphWindow().drawGraph((Graphics2D)g2d, drawGroups, drawInvisibleObjects);
            }
            else
            {
                // Receives the width and height as adjusted above, so the drawing matches the
                // canvas size.
                getGraphWindow().drawEntireGraph((Graphics2D)g2d, mode, drawGroups, drawInvisibleObjects,width,height);
            }
            
            // stream the writer
            if (out != null)
            {
                m = g2dClass.getMethod("stream", new Class[] { Writer.class, boolean.class });
                m.invoke(g2d, new Object[] { out, new Boolean(useCSS)});
            }
            
            // Closing the writer also closes the caller's stream; it is skipped when an exception
            // occurs earlier in the block.
            out.close();
        }
        catch (Exception e)
        {
            if(drawOnlyVisible)
                getGraphWindow().drawGraph();
            throw toIOException(e);
        }
        
        if(drawOnlyVisible)
        {
            // Repaints the on-screen window once a visible-area export has finished.
            getGraphWindow().drawGraph();
        }
    }
}
