package com.ralrotro.editor.ui;

import com.ralrotro.editor.graphics.TSEGraphics;

/**
 * The drawing looks of a TSEEdge.
 */
public class TSEDefaultEdgeUI extends TSEEdgeUI {

    /**
     * Called when a TSEEdge needs to be drawn: the path in the line color.
     *
     * @param graphics The drawing surface.
     */
    public void draw(TSEGraphics graphics) {
        graphics.setColor(getLineColor());
        // drawPath is where subclasses change the line style; the color is set before it.
        drawPath(graphics);
    }

    /**
     * Called when a TSEEdge needs to be drawn for DragAndDrop: only the path.
     *
     * @param graphics The drawing surface.
     */
    public void drawOutline(TSEGraphics graphics) {
        // No color is set here, so the outline uses the color the graphics already holds.
        drawPathOutline(graphics);
    }

    /**
     * Called when a TSEEdge needs to be drawn with the Selected marker: the
     * path in the selected color.
     *
     * @param graphics The drawing surface.
     */
    public void drawSelected(TSEGraphics graphics) {
        graphics.setColor(getSelectedColor());
        drawPath(graphics);
    }

    /**
     * Draws a TSEEdge with the Selected marker for DragAndDrop.
     *
     * @param graphics The drawing surface.
     */
    public void drawSelectedOutline(TSEGraphics graphics) {
        graphics.setColor(getSelectedColor());
        // drawOutline is called rather than drawPathOutline so subclass overrides of drawOutline
        // also apply here.
        drawOutline(graphics);
    }
}
