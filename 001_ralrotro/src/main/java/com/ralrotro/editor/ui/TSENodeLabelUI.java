package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;
import java.awt.Point;

/**
 * An object UI that provides functionality 
 * for node labels.
 */
public abstract class TSENodeLabelUI extends TSELabelUI {
  /**
   * The node label owner for this UI.
   */
  TSENodeLabel ownerLabel;


  /**
   * Creates a new instance.
   */
  public TSENodeLabelUI()
  {
    super();
  }


  /**
   * Draws the label UI and its grapple when selected.
   * 
   * @param window The parent window for the label.
   * @param g The graphics object used for drawing.
   * @param transformer The transform used for drawing, converting between
   *            world and device coordinates.
   */
  @Override
  public void drawOutline(TSEGraphWindow window, Graphics g,
    TSTransform transformer)
  {
    TSENodeLabel label;
    TSConstPoint attachmentPoint;
    TSConstPoint center;
    TSConstPoint intersection;
    Point p1;
    Point p2;
    int grappleSize;

    // get the label and its attachment, center point
    label = getOwnerLabel();
    attachmentPoint = label.getAttachmentPoint();
    center = label.getCenter();

    // get the grapple position
    intersection =
      label.getBounds().intersection(attachmentPoint.getX(),
        attachmentPoint.getY(), center.getX(), center.getY());

    // draw linkage grapple
    if (       (intersection != null)
            && (label.isDragged())
       )
    {
      // The linkage line and grapple appear only while the label is dragged and the line from
      // attachment point to center crosses the label bounds.
      p1 = transformer.pointToDevice(attachmentPoint);
      p2 = transformer.pointToDevice(intersection);

      g.drawLine
        (
          p1.x,
          p1.y,
          p2.x,
          p2.y
        );
      // Grapple size follows the horizontal scale. Offsetting by half the size centers the circle
      // on the attachment point.
      grappleSize = getGrappleSize(transformer.getScaleX());
      g.drawOval
        (
          p1.x - grappleSize/2,
          p1.y - grappleSize/2,
          grappleSize,
          grappleSize
        );
    }

    // draw label outline
    g.drawRect
      (
        transformer.xToDevice(label.getLeft()),
        transformer.yToDevice(label.getTop()),
        transformer.widthToDevice(label.getWidth()),
        transformer.heightToDevice(label.getHeight())
      );
  }


  /**
   * Gets the default fill color of this label UI if the color is
   * not specified by the corresponding rule.
   * 
   * @return An opaque instance of TSEColor.white.
   */
  @Override
  public TSEColor getDefaultFillColor()
  {
    return TSEColor.white;
  }

  /**
   * Gets the default height margin.
   * 
   * @return double The default height margin.
   */
  @Override
  public double getMarginHeight(){
	  return (double) 0.0;
  }
  /**
   * Gets the default width margin.
   * 
   * @return double The default width margin.
   */
  @Override
  public double getMarginWidth(){
	  // One world unit of horizontal margin and no vertical margin.
	  return (double) 1.0;
  }
  /**
   * Gets the owner attached to this UI.
   * 
   * @return The owner attached to this UI.
   */
  @Override
  public TSEObject getOwner()
  {
    return ownerLabel;
  }
  
  /**
   * Gets the owner attached to this UI.
   * 
   * @return The owner attached to this UI.
   */
  public TSENodeLabel getOwnerLabel()
  {
    return ownerLabel;
  }


  /**
   * Removes reference to the owner.
   */
  @Override
  public void nullifyOwner()
  {
    // Clears the owner without any text update.
    ownerLabel = null;
  }


  /**
   * Sets the owner of this UI.
   * 
   * @param theNodeLabel New label to be set as owner
   */
  public void setOwner(TSENodeLabel theNodeLabel)
  {
    ownerLabel = theNodeLabel;

    // setting the owner forces a text update
    // so the text is laid out for this UI
    if (ownerLabel != null)
    {
      // The field is assigned first, so getOwner() already returns the new label during the text
      // update. A null owner skips the update.
      onTextChanged(ownerLabel.getText());
    }
  }
}
