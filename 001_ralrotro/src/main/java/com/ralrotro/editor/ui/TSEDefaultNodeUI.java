package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.graph.TSGeometricObject;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;

/**
 * The drawing looks of a TSENode.
 */
public class TSEDefaultNodeUI extends TSENodeUI {

    /**
     * Construct a drawing looks of an TSENode.
     */
    public TSEDefaultNodeUI() {
    }

    /**
     * Called when a TSENode needs to be drawn.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param t The current transform.
     */
    @Override
    public void draw(TSEGraphWindow graphWindow, Graphics g, TSTransform t) {
        // With no owner node, nothing is drawn.
        if (getOwnerNode() != null) {
            TSGeometricObject geomObject = getOwnerNode();

            int x = t.xToDevice(geomObject.getLeft());
            int y = t.yToDevice(geomObject.getTop());
            int w = t.widthToDevice(geomObject.getWidth());
            int h = t.heightToDevice(geomObject.getHeight());

            // fill the node.
            if (!isTransparent()) {
                g.setColor(getFillColor().getColor());
                g.fillRect(x, y, w, h);
            }
            if (isBorderDrawn()) {
                // draw the border.
                g.setColor(getBorderColor().getColor());
                g.drawRect(x, y, w, h);
            }
            // The steps run fill, border, text, subgraph mark, then connectors, and each paints
            // over the previous. Text is skipped when the owner has none.
            if (getOwner().getText() != null) {
                drawText(g, t);
            }
            // The subgraph mark appears only on nodes that have a child graph.
            if (getOwnerNode().getChildGraph() != null) {
                drawSubgraphMark(g, t);
            }
            if (areConnectorsDrawn()) {
                drawConnectors(graphWindow, g, t);
            }

        }
    }

}
