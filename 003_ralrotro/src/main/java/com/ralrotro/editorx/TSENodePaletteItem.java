/*
 * Palette label that shows its image as an icon, or its tooltip text when the image is null, and
 * holds the node type string the palette puts on a drag.
 */
package com.ralrotro.editorx;

import com.ralrotro.editor.TSEImage;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class TSENodePaletteItem  extends JLabel
{

  private Image image;
  private String nodeType;
  private String tooltip;
  
  public TSENodePaletteItem(String imagePath,String nodeType,String tooltip)
  {
  	this(TSEImage.loadImage(imagePath),nodeType,tooltip);
  }
  
  public TSENodePaletteItem(Image image,String nodeType,String tooltip)
  {
  	this.image = image;
  	this.nodeType = nodeType;
  	this.tooltip = tooltip;
  	
  	if(image!=null)
      setIcon(new ImageIcon(image));
  	else setText(tooltip);
  }
  
  public String getNodeType()
  {
    return nodeType;
  }
  
  public String getToolTip()
  {
      return tooltip;
  }

  public Image getImage()
  {
    return image;
  }
  
  /**
   * Places the tooltip 10 pixels above the label's top-left corner, in the label's own
   * coordinates.
   */
  public Point getToolTipLocation(MouseEvent event)
  {
    return new Point(0, -10);
  }
  
}
