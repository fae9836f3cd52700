package com.ralrotro.editor.ui;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.graphics.TSEGraphics;

/**
 * TSEDefaultConnectorUI is the base UI for connectors.
 *
 */
public class TSEDefaultConnectorUI extends TSEConnectorUI
{
    //---------------------------------------------------------------------
    // Shape
    //---------------------------------------------------------------------

    /**
     * Reference to the shape of this object, used when it is canonically shaped.
     */
    TSOvalShape  shape;

    /**
     * Resets this UI object to its default state as
     * specified by the getDefault...() methods.
     *
     */
    public void reset()
    {
        super.reset();
        // shape stays null until reset() is called; each reset replaces it with a new oval.
        shape = new TSOvalShape();
    }

    /**
     * Draws the outline of the UI to show the user what the
     * shape's appearance will look like.
     */
    public void drawSelectedOutline(TSEGraphics gr)
    {
        gr.setColor(getSelectedColor());
        // drawOutline sets no color of its own, so the color must be set first.
        drawOutline(gr);
    }

    /**
     * Draw the outline of the UI.
     */
    public void drawOutline(TSEGraphics gr)
    {
        // Draws the oval inscribed in the connector's local bounds.
        gr.drawOval(getOwnerConnector().getLocalBounds());
    }
    
    /**
     * Draws the UI as selected.
     */
    public void drawSelected(TSEGraphics gr)
    {
        TSConstRect bounds;

        bounds = getOwnerConnector().getLocalBounds();

        // Selected drawing uses the selected color in place of the fill color; the border uses the
        // border color in both states.
        if (!isTransparent()) {
            gr.setColor(getSelectedColor());
            gr.fillOval(bounds);
        }

        if (isBorderDrawn()) {
            gr.setColor(getBorderColor());
            gr.drawOval(bounds);
        }

    }

    /**
     * Draws the UI.
     */
    public void draw(TSEGraphics gr)
    {
        TSConstRect bounds;

        bounds = getOwnerConnector().getLocalBounds();

        if (!isTransparent()) {
            // Transparent connectors get no fill, but a border is still drawn when enabled.
            gr.setColor(getFillColor());
            gr.fillOval(bounds);
        }

        if (isBorderDrawn()) {
            gr.setColor(getBorderColor());
            gr.drawOval(bounds);
        }
    }

    /**
     * Retrieves the shape used by this UI.
     *
     * @return the shape.
     */
    public TSShape getShape()
    {
        return shape;
    }
    
    /**
     * Gets the default fill color.
     *
     * @return the default fill color.
     */
    public TSEColor getDefaultFillColor() 
    {
        return TSEColor.cyan;
    }
}
