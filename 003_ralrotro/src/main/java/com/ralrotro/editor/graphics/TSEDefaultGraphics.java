package com.ralrotro.editor.graphics;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSTransform;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.Map;

/**
 * The graphics object used for drawing a graph window to the screen. It
 * draws into a Java Graphics2D object and converts world coordinates to
 * device coordinates with its TSTransform; the Graphics2D operations are
 * handed on unchanged.
 */
public class TSEDefaultGraphics extends TSEGraphics {
    /**
     * The Java graphics into which this object draws.
     */
    protected Graphics2D graphics;

    TSEGraphWindow graphWindow;

    TSTransform transform;

    /**
     * Construct a graphics object with the given parameters.
     *
     * @param graphWindow The graph window associated with this graphics
     * object.
     * @param graphics The graphics into which this object will draw; it must
     * be a Graphics2D.
     * @param transform The TSTransform to use to convert drawn
     * coordinates to device coordinates.
     */
    public TSEDefaultGraphics(TSEGraphWindow graphWindow, Graphics graphics, TSTransform transform) {
        this.graphWindow = graphWindow;
        // A Graphics that is not a Graphics2D throws ClassCastException here.
        this.graphics = (Graphics2D) graphics;
        this.transform = transform;
    }

    public TSEGraphics deriveGraphics(TSTransform transform) {
        // The derived object shares this Graphics2D, and only the TSTransform differs. Color, clip
        // or stroke set through one is seen by the other.
        return new TSEDefaultGraphics(graphWindow, graphics, transform);
    }

    public TSEGraphWindow getGraphWindow() {
        return graphWindow;
    }

    public Graphics2D getGraphics() {
        // Returns the wrapped object itself, not a copy. Changes made through it change the state
        // this wrapper draws with.
        return graphics;
    }

    public TSTransform getTSTransform() {
        return transform;
    }

    // Graphics2D operations, handed on to the wrapped graphics.

    public void scale(double a0, double a1) {
        // This and the other transform calls change the Graphics2D's own AffineTransform. They do
        // not change the TSTransform returned by getTSTransform.
        graphics.scale(a0, a1);
    }

    public void fill(Shape a0) {
        graphics.fill(a0);
    }

    public void transform(java.awt.geom.AffineTransform a0) {
        graphics.transform(a0);
    }

    public void rotate(double a0, double a1, double a2) {
        graphics.rotate(a0, a1, a2);
    }

    public void rotate(double a0) {
        graphics.rotate(a0);
    }

    public boolean hit(Rectangle a0, Shape a1, boolean a2) {
        return graphics.hit(a0, a1, a2);
    }

    public Paint getPaint() {
        return graphics.getPaint();
    }

    public void setPaint(Paint a0) {
        graphics.setPaint(a0);
    }

    public void draw(Shape a0) {
        graphics.draw(a0);
    }

    public boolean drawImage(Image a0, java.awt.geom.AffineTransform a1, java.awt.image.ImageObserver a2) {
        return graphics.drawImage(a0, a1, a2);
    }

    public void drawImage(java.awt.image.BufferedImage a0, java.awt.image.BufferedImageOp a1, int a2, int a3) {
        graphics.drawImage(a0, a1, a2, a3);
    }

    public void drawRenderedImage(java.awt.image.RenderedImage a0, java.awt.geom.AffineTransform a1) {
        graphics.drawRenderedImage(a0, a1);
    }

    public void drawRenderableImage(java.awt.image.renderable.RenderableImage a0, java.awt.geom.AffineTransform a1) {
        graphics.drawRenderableImage(a0, a1);
    }

    public void drawString(String a0, float a1, float a2) {
        graphics.drawString(a0, a1, a2);
    }

    public void drawString(String a0, int a1, int a2) {
        graphics.drawString(a0, a1, a2);
    }

    public void drawString(java.text.AttributedCharacterIterator a0, float a1, float a2) {
        graphics.drawString(a0, a1, a2);
    }

    public void drawString(java.text.AttributedCharacterIterator a0, int a1, int a2) {
        graphics.drawString(a0, a1, a2);
    }

    public void drawGlyphVector(java.awt.font.GlyphVector a0, float a1, float a2) {
        graphics.drawGlyphVector(a0, a1, a2);
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return graphics.getDeviceConfiguration();
    }

    public void setComposite(Composite a0) {
        graphics.setComposite(a0);
    }

    public void setStroke(Stroke a0) {
        graphics.setStroke(a0);
    }

    public void setRenderingHint(RenderingHints.Key a0, Object a1) {
        graphics.setRenderingHint(a0, a1);
    }

    public Object getRenderingHint(RenderingHints.Key a0) {
        return graphics.getRenderingHint(a0);
    }

    public void setRenderingHints(Map<?, ?> a0) {
        graphics.setRenderingHints(a0);
    }

    public void addRenderingHints(Map<?, ?> a0) {
        graphics.addRenderingHints(a0);
    }

    public RenderingHints getRenderingHints() {
        return graphics.getRenderingHints();
    }

    public void translate(double a0, double a1) {
        graphics.translate(a0, a1);
    }

    public void translate(int a0, int a1) {
        graphics.translate(a0, a1);
    }

    public void shear(double a0, double a1) {
        graphics.shear(a0, a1);
    }

    public void setTransform(java.awt.geom.AffineTransform a0) {
        // Replaces the Graphics2D transform completely, unlike transform, translate, scale, rotate
        // and shear, which add to it.
        graphics.setTransform(a0);
    }

    public java.awt.geom.AffineTransform getTransform() {
        // This is the Graphics2D device transform, not the world-to-device TSTransform.
        return graphics.getTransform();
    }

    public Composite getComposite() {
        return graphics.getComposite();
    }

    public void setBackground(Color a0) {
        graphics.setBackground(a0);
    }

    public Color getBackground() {
        return graphics.getBackground();
    }

    public Stroke getStroke() {
        return graphics.getStroke();
    }

    public void clip(Shape a0) {
        // Intersects with the current clip. setClip replaces it instead.
        graphics.clip(a0);
    }

    public java.awt.font.FontRenderContext getFontRenderContext() {
        return graphics.getFontRenderContext();
    }

    public Graphics create() {
        // Wraps a fresh copy from graphics.create() but keeps the same window and transform.
        // Disposing the copy leaves this object usable.
        return new TSEDefaultGraphics(graphWindow, graphics.create(), transform);
    }

    public void setColor(Color a0) {
        graphics.setColor(a0);
    }

    public void dispose() {
        // Releases the wrapped graphics. Objects from deriveGraphics share it, so they cannot draw
        // after this either.
        graphics.dispose();
    }

    public Color getColor() {
        return graphics.getColor();
    }

    public void fillRect(int a0, int a1, int a2, int a3) {
        graphics.fillRect(a0, a1, a2, a3);
    }

    public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.awt.image.ImageObserver a9) {
        return graphics.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
    }

    public boolean drawImage(Image a0, int a1, int a2, java.awt.image.ImageObserver a3) {
        // Returns false while the image is still loading. The observer is notified as more of it
        // arrives.
        return graphics.drawImage(a0, a1, a2, a3);
    }

    public boolean drawImage(Image a0, int a1, int a2, Color a3, java.awt.image.ImageObserver a4) {
        return graphics.drawImage(a0, a1, a2, a3, a4);
    }

    public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, java.awt.image.ImageObserver a5) {
        return graphics.drawImage(a0, a1, a2, a3, a4, a5);
    }

    public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, Color a9, java.awt.image.ImageObserver a10) {
        return graphics.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
    }

    public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, Color a5, java.awt.image.ImageObserver a6) {
        return graphics.drawImage(a0, a1, a2, a3, a4, a5, a6);
    }

    public void clipRect(int a0, int a1, int a2, int a3) {
        graphics.clipRect(a0, a1, a2, a3);
    }

    public Font getFont() {
        return graphics.getFont();
    }

    public FontMetrics getFontMetrics(Font a0) {
        // Measures the given font, which need not be the current font.
        return graphics.getFontMetrics(a0);
    }

    public void drawLine(int a0, int a1, int a2, int a3) {
        graphics.drawLine(a0, a1, a2, a3);
    }

    public void drawPolygon(int[] a0, int[] a1, int a2) {
        // The third argument is the number of points taken from the two arrays.
        graphics.drawPolygon(a0, a1, a2);
    }

    public void fillPolygon(int[] a0, int[] a1, int a2) {
        graphics.fillPolygon(a0, a1, a2);
    }

    public Rectangle getClipBounds() {
        // Can return null when no clip is set.
        return graphics.getClipBounds();
    }

    public void setPaintMode() {
        graphics.setPaintMode();
    }

    public void setXORMode(Color a0) {
        // XOR mode stays on the shared graphics until setPaintMode. That includes objects from
        // deriveGraphics.
        graphics.setXORMode(a0);
    }

    public void setFont(Font a0) {
        graphics.setFont(a0);
    }

    public void setClip(int a0, int a1, int a2, int a3) {
        // Replaces the clip, whereas clipRect intersects with it.
        graphics.setClip(a0, a1, a2, a3);
    }

    public void setClip(Shape a0) {
        graphics.setClip(a0);
    }

    public Shape getClip() {
        return graphics.getClip();
    }

    public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) {
        graphics.copyArea(a0, a1, a2, a3, a4, a5);
    }

    public void clearRect(int a0, int a1, int a2, int a3) {
        graphics.clearRect(a0, a1, a2, a3);
    }

    public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
        graphics.drawRoundRect(a0, a1, a2, a3, a4, a5);
    }

    public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
        graphics.fillRoundRect(a0, a1, a2, a3, a4, a5);
    }

    public void drawOval(int a0, int a1, int a2, int a3) {
        graphics.drawOval(a0, a1, a2, a3);
    }

    public void fillOval(int a0, int a1, int a2, int a3) {
        graphics.fillOval(a0, a1, a2, a3);
    }

    public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) {
        graphics.drawArc(a0, a1, a2, a3, a4, a5);
    }

    public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) {
        graphics.fillArc(a0, a1, a2, a3, a4, a5);
    }

    public void drawPolyline(int[] a0, int[] a1, int a2) {
        graphics.drawPolyline(a0, a1, a2);
    }
}
