/*
 * Paints a path node as an oval filling its owner node's local bounds, using the fill color unless
 * the node is transparent and the border color when the border is shown. The selected variants
 * make the same two checks but paint both fill and border in the selected color. By default the
 * fill is black and no border is drawn.
 */
package com.ralrotro.editor.ui;

import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.graphics.TSEGraphics;

public class DefaultPathNodeUI extends PathNodeUI
{
  public void draw(TSEGraphics g)
  {
    TSConstRect bounds = getOwnerNode().getLocalBounds();
    if (!isTransparent())
    {
      g.setColor(getFillColor());
      g.fillOval(bounds);
    }
    if (isBorderDrawn())
    {
      g.setColor(getBorderColor());
      g.drawOval(bounds);
    }
  }

  public void drawSelected(TSEGraphics g)
  {
    TSPNode node = getOwnerNode();

    g.setColor(getSelectedColor());

    TSConstRect rect = node.getLocalBounds();

    if (!isTransparent())
      g.fillOval(rect);
    
    if (isBorderDrawn())
      g.drawOval(rect);
    
  }

  public void drawSelectedOutline(TSEGraphics g)
  {
    g.setColor(getSelectedColor());
    drawOutline(g);
  }

  public void drawOutline(TSEGraphics g)
  {
    g.drawOval(getOwnerNode().getLocalBounds());
  }

  public TSEColor getDefaultFillColor()
  {
    return TSEColor.black;
  }

  public boolean isBorderDrawnByDefault()
  {
    return false;
  }

}
