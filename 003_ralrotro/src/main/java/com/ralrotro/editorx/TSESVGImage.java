/*
 * Loads SVG documents through Batik into GVT trees and paints them scaled into rectangles.
 * initBatik must run once before loadImage, which throws otherwise, and it fills static fields, so
 * one user agent, loader, builder and renderer serve every instance. Each instance holds only its
 * tree, source string and document size, and the copy constructor shares the tree. The clipped
 * draw caches its last render in the shared renderer and repaints only when tree, transform or
 * area change; the nine-argument draw always repaints and clears that cache.
 */
package com.ralrotro.editorx;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.net.URL;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.renderer.ImageRenderer;
import org.apache.batik.gvt.renderer.ImageRendererFactory;
import org.apache.batik.gvt.renderer.StaticRenderer;
import org.apache.batik.gvt.renderer.ConcreteImageRendererFactory;
import org.w3c.dom.svg.SVGDocument;

public class TSESVGImage
  {

	GraphicsNode gvtRoot;

	String resourceString;

	/**
	 * Document size from the bridge context; draw divides the target size by these values to get
	 * the scale.
	 */
	double imageWidth, imageHeight;

	static UserAgent userAgent;

	static ImageRendererFactory rendererFactory;

	static DocumentLoader documentLoader;

	static GVTBuilder builder;

	static ImageRenderer renderer;

	static Class loaderClass = TSESVGImage.class;
	
	/**
	 * Area painted by the last six-argument draw; null forces the next one to re-render, because
	 * equals with null is false.
	 */
	static Rectangle lastAreaOfInterest;

	protected TSESVGImage()
	  {
	  }

	public TSESVGImage(TSESVGImage image)
	{
		if (image == null)
		   throw new IllegalArgumentException("null image");
		this.resourceString = image.resourceString;
		this.gvtRoot = image.gvtRoot;
		this.imageWidth = image.imageWidth;
		this.imageHeight = image.imageHeight;
	}

	/** Initialize the rendering hints for speed. */
	protected static void initRenderer()
	{
		// Hints are set only when the factory made a StaticRenderer, but double buffering is
		// turned off in every case.
		if (renderer instanceof StaticRenderer)
		{
			StaticRenderer r = (StaticRenderer)renderer;
			r.getRenderingHints().put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			r.getRenderingHints().put(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
			r.getRenderingHints().put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
			r.getRenderingHints().put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
			r.getRenderingHints().put(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_OFF);

			r.getRenderingHints().put(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			r.getRenderingHints().put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			r.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}
		renderer.setDoubleBuffered(false);
	}

	/**
	 * Initialize image library.
	 */
	public static void initBatik()
	{
		if (userAgent != null)
		   throw new IllegalStateException("Batik already initialized.");
		userAgent = new UserAgentAdapter();
		documentLoader = new DocumentLoader(userAgent);
		builder = new GVTBuilder();
		rendererFactory = new ConcreteImageRendererFactory();
		renderer = rendererFactory.createStaticImageRenderer();
		initRenderer();
		lastAreaOfInterest = null;
	}

	public void draw(Graphics2D g, int x, int y, int w, int h)
	{
		draw(g, x, y, w, h, null);
	}

	public void draw(Graphics2D g, int x, int y, int w, int h, Rectangle clip)
	{
		// Example: x=10, y=20, w=100, h=50 with clip (30,0,200,200) gives area (30,20,80,50). x
		// lies left of it, so renderAT shifts by -20 and drawAT by 30; y does not lie above it, so
		// drawAT shifts down 20. The offscreen image thus starts at the clip corner and is drawn
		// there. An empty or disjoint intersection returns before anything renders.
		Rectangle areaOfInterest = new Rectangle(x, y, w, h);
		if (clip != null)
			areaOfInterest = areaOfInterest.intersection(clip);
		if ((areaOfInterest.width < 1) || (areaOfInterest.height < 1))
		   return;
		AffineTransform renderAT = new AffineTransform();
		AffineTransform drawAT = new AffineTransform();
		if (x < areaOfInterest.x)
		{ // offset renderAT & drawAT appropriately
			renderAT.translate(x - areaOfInterest.x, 0.0);
			drawAT.translate(areaOfInterest.x, 0);
		} else
			drawAT.translate(x, 0);
		if (y < areaOfInterest.y)
		{ // offset renderAT & drawAT appropriately
			renderAT.translate(0.0, y - areaOfInterest.y);
			drawAT.translate(0, areaOfInterest.y);
		} else
			drawAT.translate(0, y);
		// The scale comes after the translate, so it is applied to points first and the shift
		// stays in target pixels; an image 200 wide drawn at w=100 scales by 0.5.
		renderAT.scale(w / imageWidth, h / imageHeight); // resize
		try
		{
			// If it's a different tree or transform, or if anything changed
			// with the
			// area of interest then we need to re-render
			if ((renderer.getTree() != gvtRoot) || (!renderAT.equals(renderer.getTransform()))
					|| (!areaOfInterest.equals(lastAreaOfInterest)))
			{
				if (renderer.getTree() != gvtRoot)
				   renderer.setTree(gvtRoot);
				renderer.setTransform(renderAT);
				// The offscreen buffer only grows, so a later, smaller area reuses the larger
				// buffer after it is cleared.
				if ((renderer.getOffScreen() == null) || (renderer.getOffScreen().getWidth() < areaOfInterest.width)
						|| (renderer.getOffScreen().getHeight() < areaOfInterest.height))
				{
					renderer.updateOffScreen(areaOfInterest.width, areaOfInterest.height);
				}
				renderer.clearOffScreen();
				renderer.repaint(new Rectangle(0, 0, areaOfInterest.width, areaOfInterest.height));
				lastAreaOfInterest = areaOfInterest;
			}
			g.drawRenderedImage(renderer.getOffScreen(), drawAT);
		} catch (Exception e)
		{
			System.err.println("Unable to draw resource \"" + resourceString + "\": \"" + e.getMessage() + "\".");
		}
	}

	/**
	 * Renders the whole w by h image on every call, repainting only where it meets the clip
	 * rectangle, which is given relative to the image, and draws it with g shifted to x, y. The
	 * shift is undone after the try, so it is restored even when drawing fails.
	 */
	public void draw(Graphics2D g, int x, int y, int w, int h, int clipX, int clipY, int clipW, int clipH)
	{
		AffineTransform tr = new AffineTransform();
		tr.scale(w / imageWidth, h / imageHeight); // scale the image size
		renderer.setTree(gvtRoot);
		// Clearing the cached area makes the next six-argument draw re-render, since this call
		// replaces the renderer's contents.
		lastAreaOfInterest = null;
		renderer.setTransform(tr);
		renderer.updateOffScreen(w, h);
		renderer.clearOffScreen();
		g.translate(x, y);
		Rectangle area = new Rectangle(0, 0, w, h);
		try
		{
			renderer.repaint(area.intersection(new Rectangle(clipX, clipY, clipW, clipH)));
			g.drawRenderedImage(renderer.getOffScreen(), null);
		} catch (Exception e)
		{
			System.err.println("Unable to draw resource \"" + resourceString + "\": \"" + e.getMessage() + "\".");
		}
		g.translate(-x, -y);
	}

	public static TSESVGImage loadImage(String path) {
		return loadImage(getLoaderClass(), path);
	}

	/**
	 * Resolves resource against the given class first, then as a file path. Logs and returns null
	 * on any failure.
	 */
	public static TSESVGImage loadImage(Class c, String resource)
	{
		if (userAgent == null)
		   throw new IllegalStateException("Batik not initialized.");
		TSESVGImage result = new TSESVGImage();
		try
		{
			URL url = c.getResource(resource);
			if (url == null)
				url = (new File(resource)).toURL();
			String uri = url.toString();
			// The cast fails for a document that is not SVG, and the catch logs that like any
			// other load error before returning null.
			SVGDocument doc = (SVGDocument)documentLoader.loadDocument(uri);
			BridgeContext ctx = new BridgeContext(userAgent, documentLoader);
			result.gvtRoot = builder.build(ctx, doc);
			result.imageWidth = ctx.getDocumentSize().getWidth();
			result.imageHeight = ctx.getDocumentSize().getHeight();
			result.resourceString = resource;
		} catch (Exception e)
		{
			System.err.println("Unable to load resource \"" + resource + "\": \"" + e.getMessage() + "\".");
			return null;
		}
		return result;
	}

	public String getResource()
	{
		return resourceString;
	}

	public static Class getLoaderClass()
	{
		return loaderClass;
	}

	public static void setLoaderClass(Class loaderClass)
	{
		TSESVGImage.loaderClass = loaderClass;
	}

	public double getWidth()
	{
		return imageWidth;
	}

	public double getHeight()
	{
		return imageHeight;
	}

	public String toString()
	{
		return getResource();
	}
}
