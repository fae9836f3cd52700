package com.ralrotro.editorx.ui;

import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEDefaultEdgeUI;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * An edge UI that draws the path of its edge as a dashed line.
 */
public class TSEDashedEdgeUI extends TSEDefaultEdgeUI
{
    /**
     * The dash pattern in pixels: 6 drawn, 4 left out.
     */
    static final float[] DASH = {6f, 4f};

    public void drawPath(TSEGraphics graphics)
    {
        // The old stroke is put back so later drawing on the same graphics is not dashed. The
        // dashed stroke is 1 pixel wide, with miter limit 10 and dash phase 0.
        Stroke stroke = graphics.getStroke();
        graphics.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, DASH, 0f));
        super.drawPath(graphics);
        graphics.setStroke(stroke);
    }
}
