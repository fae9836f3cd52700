package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;

/**
 * Specifies the world UI object for the editor. The world is a special node
 * that does not have a label. The grapples are also different.
 */
public class TSEWorldUI extends TSEDefaultNodeUI {

    /**
     * Draw the grapples for the node with a graphics object. The selection
     * color given to the UI can be used to draw the grapples, and any other
     * selection-specific graphics.
     * 
     * @param g
     *            Graphics object to use when drawing grapples.
     * @param transform
     *            The coordinate transform to use, when drawing.
     * @param selectionColor
     *            The color with which to draw the selection indicators.
     */
    public void drawGrapples(Graphics g, TSTransform transform,
        TSEColor selectionColor) {
        // If grapples are invalid, resize them based on the current width and
        // height.
        if (grapplesInvalid) {
            // Grapple rectangles are recomputed only when flagged invalid, and always before they
            // are read below.
            updateGrapples(transform);
        }

        // selectionColor must not be null.
        g.setColor(selectionColor.getColor());
        // Each corner grapple is pushed 2 pixels outward: right ones +x, left ones -x, top ones
        // -y, bottom ones +y. This places them just outside the world bounds.
        g.fillRect(topRightGrapple.x + 2, topRightGrapple.y
            - 2, topRightGrapple.width, topRightGrapple.height);
        g.fillRect(bottomRightGrapple.x + 2, bottomRightGrapple.y
            + 2, bottomRightGrapple.width,
            bottomRightGrapple.height);
        g.fillRect(bottomLeftGrapple.x - 2, bottomLeftGrapple.y
            + 2, bottomLeftGrapple.width, bottomLeftGrapple.height);
        g.fillRect(topLeftGrapple.x - 2, topLeftGrapple.y
            - 2, topLeftGrapple.width, topLeftGrapple.height);

    }

    /**
     * Draws no text, since the world has no label.
     * 
     * @param g
     *            Graphics object to use when drawing text.
     * @param transform
     *            The coordinate transform to use, when drawing.
     */
    @Override
    public void drawText(Graphics g, TSTransform transform) {
    }

    /**
     * Returns the grapple's size in pixels. This is equivalent to the width of
     * the grapple at the specified scale.
     * 
     * @param scale
     *            The scale of the view (when the size is being calculated).
     * @return The grapple size, in pixels.
     */
    @Override
    protected int getGrappleSize(double scale) {
        // the world's grapples keep their size regardless of the view scale
        return super.getGrappleSize(1.0);
    }
}
