/*
 * Paints a node's default look in layers over its local bounds: fill unless transparent, border if
 * enabled, text when set, then the child-graph and hide marks when they apply, and finally the
 * constraint badge.
 */
package com.ralrotro.editor.ui;

import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.editor.graphics.TSEGraphics;

public class TSEDefaultNodeUI extends TSENodeUI {
   public void draw(TSEGraphics graphics) {
      // Without an owner node nothing is drawn.
      if (getOwnerNode() != null) {
         TSGeometricObject node = getOwnerNode();

         // The fill comes first so the border and text paint on top of it.
         if (!isTransparent()) {
            graphics.setColor(getFillColor());
            graphics.fillRect(node.getLocalBounds());
         }

         if (isBorderDrawn()) {
            graphics.setColor(getBorderColor());
            graphics.drawRect(node.getLocalBounds());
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
   }
}
