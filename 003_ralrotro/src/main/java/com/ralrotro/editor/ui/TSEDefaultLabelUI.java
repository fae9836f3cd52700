package com.ralrotro.editor.ui;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.graphics.TSEGraphics;

public class TSEDefaultLabelUI extends TSELabelUI {
   /**
    * Draws the current label in the graphics provided.
    *
    * @param graphics A Graphics object perhaps obtained
    *                 from a window canvas where we want to draw the label.
    */
   public void draw(TSEGraphics graphics) {
      // The fill, border and text all share the label's local bounds, so they stay aligned.
      TSConstRect bounds = getOwnerLabel().getLocalBounds();

      // The fill comes first so that the border and text are painted over it.
      if (!isTransparent()) {
         graphics.setColor(getFillColor());
         graphics.fillRect(bounds);
      }

      if (isBorderDrawn()) {
         graphics.setColor(getBorderColor());
         graphics.drawRect(bounds);
      }

      drawText(graphics);
   }
}
