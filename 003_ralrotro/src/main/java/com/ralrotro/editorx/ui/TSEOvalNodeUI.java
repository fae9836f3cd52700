package com.ralrotro.editorx.ui;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSENodeUI;

/**
 * A node UI that draws its node as an oval filling the node's bounds.
 */
public class TSEOvalNodeUI extends TSENodeUI
{
    TSOvalShape shape;

    public void reset()
    {
        super.reset();
        // Each reset gives a fresh oval shape.
        shape = new TSOvalShape();
    }

    public void draw(TSEGraphics graphics)
    {
        if (getOwnerNode() == null) {
            return;
        }
        TSConstRect bounds = getOwnerNode().getLocalBounds();
        if (!isTransparent()) {
            graphics.setColor(getFillColor());
            // Fill and border both follow the oval inside the bounds, so the corners of the bounds
            // stay undrawn.
            graphics.fillOval(bounds);
        }
        if (isBorderDrawn()) {
            graphics.setColor(getBorderColor());
            graphics.drawOval(bounds);
        }
        if (getOwner().getText() != null) {
            drawText(graphics);
        }
        if (getOwnerNode().hasChildGraph()) {
            drawChildGraphMark(graphics);
        }
        if (hasHideMark()) {
            drawHideMark(graphics);
        }
        drawConstraintBadge(graphics);
    }

    public void drawOutline(TSEGraphics graphics)
    {
        // Requires an owner node; unlike draw, there is no null check here.
        graphics.drawOval(getOwnerNode().getLocalBounds());
    }

    public TSShape getShape()
    {
        return shape;
    }
}
