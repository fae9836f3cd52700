/*
 * Base UI for path nodes that keeps the owning path node in one field, returned by both getOwner
 * and getOwnerNode, and removes the color, transparency and border properties from the inspector
 * list.
 */
package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEPNode;

import java.util.List;

public abstract class PathNodeUI extends TSERectangularUI
{
  private TSEPNode owner;

  public TSEObject getOwner()
  {
    return owner;
  }

  public TSEPNode getOwnerNode()
  {
    return owner;
  }

  public void setOwnerNode(TSEPNode object)
  {
    owner = object;
  }

  protected void nullifyOwner()
  {
    owner = null;
  }

  public void getInspectorPropertyIDs(List list)
  {
    super.getInspectorPropertyIDs(list);
    list.remove(COLOR_ID);
    list.remove(TRANSPARENT_ID);
    list.remove(BORDER_COLOR_ID);
    list.remove(SHOW_BORDER_ID);
  }
}
