/*
 * Node UI for the world object that draws no text and paints four grapples, each shifted 2 pixels
 * from the position its grapple bounds report. Grapple size ignores the scale factor passed in and
 * always uses the base size at factor 1.0.
 */
package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Graphics;
import java.awt.Rectangle;

public class TSEWorldUI
  extends TSEDefaultNodeUI
{

  public void drawText(TSEGraphics g)
  {
    
  }

  public void drawGrapples(Graphics g, TSTransform parentTransform, TSEColor color)
  {
    // Grapple bounds are recomputed from the parent transform only when marked out of date, so the
    // rectangles read below match the current transform.
    if (grapplesOutOfDate)
      updateGrapples(parentTransform);
    
    g.setColor(color.getColor());

    Rectangle tmpBounds1 = getGrappleBounds(5); 
    g.fillRect(tmpBounds1.x + 2, tmpBounds1.y - 2, tmpBounds1.width, tmpBounds1.height);

    Rectangle tmpBounds2 = getGrappleBounds(9); 
    g.fillRect(tmpBounds2.x - 2, tmpBounds2.y - 2, tmpBounds2.width, tmpBounds2.height);
    
    Rectangle tmpBounds3 = getGrappleBounds(6); 
    g.fillRect(tmpBounds3.x + 2, tmpBounds3.y + 2, tmpBounds3.width, tmpBounds3.height);

    Rectangle tmpBounds4 = getGrappleBounds(10); 
    g.fillRect(tmpBounds4.x - 2, tmpBounds4.y + 2, tmpBounds4.width, tmpBounds4.height);
  }

  protected int getGrappleSize(double scaledFactor)
  {
    return super.getGrappleSize(1.0);
  }


}
