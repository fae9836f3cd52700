package com.ralrotro.editor.graphics;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.editor.TSBaseTransform;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSTransform;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Graphics object used for drawing to the screen or to the printer.
 * Drawing methods accept points specified with world coordinates.
 */
public abstract class TSEGraphics extends java.awt.Graphics2D {
    /**
     * Create and return a graphics object that will draw into
     * the same underlying Java Graphics object but will use the given
     * TSTransform. The TSTransform will be used to convert drawn
     * coordinates to device coordinates. The new graphics object
     * will be associated with the same graph window as this object.
     * @param transform The TS transform to use for the derived object.
     */
    public abstract TSEGraphics deriveGraphics(TSTransform transform);

    /**
     * Get the graph window associated with this object.
     */
    public abstract TSEGraphWindow getGraphWindow();

    /**
     * Get the AWT Graphics object into which this object will draw.
     */
    public abstract Graphics2D getGraphics();

    /**
     * Get the current TSTransform associated with this graphics
     * object. The TSTransform is used to convert drawn coordinates to
     * device coordinates.
     */
    public abstract TSTransform getTSTransform();

    /**
     * Draw the outline of the specified rectangle.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#drawRect(int x, int y, int width, int height)
     */
    public void drawRect(TSConstRect rect) {
        // Width and height are converted separately from the position, so device sizes come from
        // widthToDevice and heightToDevice instead of being taken as the difference of converted
        // corners.
        TSBaseTransform transform = getTSTransform();
        drawRect(
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight())
        );
    }

    /**
     * Fill the specified rectangle.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#fillRect(int x, int y, int width, int height)
     */
    public void fillRect(TSConstRect rect) {
        // As with drawRect, the device position comes from the top-left corner of the world
        // rectangle.
        TSBaseTransform transform = getTSTransform();
        fillRect(
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight())
        );
    }

    /**
     * Draw an outlined round-cornered rectangle using this graphics's
     * current color. The left and right edges of the rectangle are at
     * rect.getLeft() and rect.getRight(), respectively, and the top and
     * bottom edges of the rectangle are at rect.getTop() and
     * rect.getBottom(), respectively. The horizontal diameter of the arc at
     * the corners is arc.getWidth(), and the vertical diameter is
     * arc.getHeight().
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
     * @param rect Rectangle that bounds the round-cornered rectangle.
     * @param arc Arc that gives the corner diameters.
     */
    public void drawRoundRect(TSConstRect rect, TSConstSize arc) {
        // The arc diameters are scaled the same way as the rectangle size, so the corner roundness
        // stays proportional at any zoom.
        TSBaseTransform transform = getTSTransform();
        drawRoundRect(
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight()),
                transform.widthToDevice(arc.getWidth()),
                transform.heightToDevice(arc.getHeight())
        );
    }

    /**
     * Fill a round-cornered rectangle using this object's current color. The
     * left and right edges of the rectangle are at rect.getLeft() and
     * rect.getRight(), respectively, and the top and bottom edges of the
     * rectangle are at rect.getTop() and rect.getBottom(), respectively.
     * The horizontal diameter of the arc at the corners is arc.getWidth(),
     * and the vertical diameter is arc.getHeight().
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
     * @param rect Rectangle that bounds the round-cornered rectangle.
     * @param arc Arc that gives the corner diameters.
     */
    public void fillRoundRect(TSConstRect rect, TSConstSize arc) {
        // The arc is converted together with the rectangle so the fill matches the outline drawn
        // by drawRoundRect.
        TSBaseTransform transform = getTSTransform();
        fillRoundRect(
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight()),
                transform.widthToDevice(arc.getWidth()),
                transform.heightToDevice(arc.getHeight())
        );
    }

    /**
     * Draw an oval (elliptical arc) such that the given TSConstRect
     * exactly encloses the oval.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#drawOval(int x, int y, int width, int height)
     */
    public void drawOval(TSConstRect rect) {
        // The oval is inscribed in the converted device rectangle.
        TSBaseTransform transform = getTSTransform();
        drawOval(
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight())
        );
    }

    /**
     * Fill an oval such that the given TSConstRect
     * exactly encloses the oval.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#fillOval(int x, int y, int width, int height)
     */
    public void fillOval(TSConstRect rect) {
        // The filled oval uses the same conversion as drawOval, so fill and outline line up.
        TSBaseTransform transform = getTSTransform();
        fillOval(
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight())
        );
    }

    /**
     * Draw a line from p1 to p2.
     * This method invokes the corresponding method using device
     * coordinates computed from the given points.
     * @see java.awt.Graphics#drawLine(int x1, int y1, int x2, int y2)
     * @param p1 First end point.
     * @param p2 Second end point.
     */
    public void drawLine(TSConstPoint p1, TSConstPoint p2) {
        // Each endpoint is converted on its own, with no width conversion involved.
        TSBaseTransform transform = getTSTransform();
        drawLine(
                transform.xToDevice(p1.getX()),
                transform.yToDevice(p1.getY()),
                transform.xToDevice(p2.getX()),
                transform.yToDevice(p2.getY())
        );
    }

    /**
     * Draw an arc such that the given TSConstRect
     * exactly encloses the arc.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
     */
    public void drawArc(TSConstRect rect, int startAngle, int arcAngle) {
        // Angles are passed through unchanged because they are in degrees and do not depend on the
        // transform.
        TSBaseTransform transform = getTSTransform();
        drawArc(
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight()),
                startAngle,
                arcAngle
        );
    }

    /**
     * Fill an arc such that the given TSConstRect
     * exactly encloses the arc.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
     */
    public void fillArc(TSConstRect rect, int startAngle, int arcAngle) {
        // Start and arc angles are passed through unchanged, just as in drawArc.
        TSBaseTransform transform = getTSTransform();
        fillArc(
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight()),
                startAngle,
                arcAngle
        );
    }

    /**
     * Clear a rectangle such that the given TSConstRect
     * exactly encloses the rectangle.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#clearRect(int x, int y, int width, int height)
     */
    public void clearRect(TSConstRect rect) {
        // The cleared area is the converted device rectangle.
        TSBaseTransform transform = getTSTransform();
        clearRect(
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight())
        );
    }

    /**
     * Set the clip to the intersection of
     * the current clipping area and a rectangle such that the given TSConstRect
     * exactly encloses the rectangle.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#clipRect(int x, int y, int width, int height)
     */
    public void clipRect(TSConstRect rect) {
        // The clip is intersected with the current clip, so it can only shrink.
        TSBaseTransform transform = getTSTransform();
        clipRect(
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight())
        );
    }

    /**
     * Set the clip exactly to a rectangle such that the given TSConstRect
     * exactly encloses the rectangle.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#setClip(int x, int y, int width, int height)
     */
    public void setClip(TSConstRect rect) {
        // This replaces the clip entirely, unlike clipRect, which intersects.
        TSBaseTransform transform = getTSTransform();
        setClip(
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight())
        );
    }

    /**
     * Draw the specified image such that the given TSConstRect
     * exactly encloses the drawn image.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#drawImage(java.awt.Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
     */
    public boolean drawImage(Image img, TSConstRect rect, TSEColor bgcolor,
                             ImageObserver observer) {
        // A null bgcolor throws NullPointerException from getColor(). Use the overload without a
        // colour to skip the background.
        TSBaseTransform transform = getTSTransform();
        return drawImage(img,
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight()),
                bgcolor.getColor(),
                observer
        );
    }

    /**
     * Draw the specified image such that the given TSConstRect
     * exactly encloses the drawn image.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#drawImage(java.awt.Image img, int x, int y, int width, int height, ImageObserver observer)
     */
    public boolean drawImage(Image img, TSConstRect rect,
                             ImageObserver observer) {
        // The image is scaled to fill the converted destination rectangle.
        TSBaseTransform transform = getTSTransform();
        return drawImage(img,
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.widthToDevice(rect.getWidth()),
                transform.heightToDevice(rect.getHeight()),
                observer
        );
    }

    /**
     * Draw the specified image such that the given TSConstRect
     * exactly encloses the drawn image.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
     */
    public boolean drawImage(Image img, TSConstRect rect,
                             int sx1, int sy1, int sx2, int sy2, TSEColor bgcolor,
                             ImageObserver observer) {
        // Source coordinates sx1 to sy2 are image pixels and are not converted. A null bgcolor
        // throws NullPointerException.
        TSBaseTransform transform = getTSTransform();
        return drawImage(img,
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.xToDevice(rect.getLeft()) + transform.widthToDevice(rect.getWidth()),
                transform.yToDevice(rect.getTop()) + transform.heightToDevice(rect.getHeight()),
                sx1, sy1, sx2, sy2,
                bgcolor.getColor(),
                observer
        );
    }

    /**
     * Draw the specified image such that the given TSConstRect
     * exactly encloses the drawn image.
     * This method invokes the corresponding method using device
     * coordinates computed from the given TSConstRect.
     * @see java.awt.Graphics#drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
     */
    public boolean drawImage(Image img, TSConstRect rect,
                             int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        // Only the destination rectangle is converted; the source coordinates are in image pixels.
        TSBaseTransform transform = getTSTransform();
        return drawImage(img,
                transform.xToDevice(rect.getLeft()),
                transform.yToDevice(rect.getTop()),
                transform.xToDevice(rect.getLeft()) + transform.widthToDevice(rect.getWidth()),
                transform.yToDevice(rect.getTop()) + transform.heightToDevice(rect.getHeight()),
                sx1, sy1, sx2, sy2,
                observer
        );
    }

    /**
     * Draw a String starting at p, where p is
     * the left-most end of the baseline.
     * This method invokes the corresponding method using device
     * coordinates computed from p.
     * @see java.awt.Graphics#drawString(String str, int x, int y)
     */
    public void drawString(String str, TSConstPoint p) {
        // p is the left end of the baseline, not the top-left corner of the text.
        TSBaseTransform transform = getTSTransform();
        drawString(str,
                transform.xToDevice(p.getX()),
                transform.yToDevice(p.getY())
        );
    }

    /**
     * Get font metrics for the specified logical font.
     */
    public FontMetrics getFontMetrics(TSEFont vFont) {
        // The TSEFont is unwrapped to its AWT Font, which the AWT overload measures.
        return getFontMetrics(vFont.getFont());
    }

    /**
     * Set this graphics object's current font to the specified TSEFont.
     * All subsequent text operations using this graphics object will use this font.
     * @param vFont TSEFont to set to.
     */
    public void setFont(TSEFont vFont) {
        // The TSEFont is unwrapped and passed to the AWT setFont.
        setFont(vFont.getFont());
    }

    /**
     * Set this graphics object's color to the specified TSEColor.
     * All subsequent drawing and graphics operations using this
     * graphics object will use this color.
     * @param c TSEColor to set to.
     */
    public void setColor(TSEColor c) {
        // The TSEColor is unwrapped and passed to the AWT setColor.
        setColor(c.getColor());
    }

    /**
     * Translates the origin of the graphics context to the given point.
     * This method invokes the corresponding method using device
     * coordinates computed from the point.
     * @param vPoint Point to translate by.
     */
    public void translate(TSConstPoint vPoint) {
        // Both coordinates are converted as positions, so a world point that maps to the device
        // origin causes no translation.
        TSBaseTransform transform = getTSTransform();
        translate(
                transform.xToDevice(vPoint.getX()),
                transform.yToDevice(vPoint.getY())
        );
    }
}
