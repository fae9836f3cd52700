package com.ralrotro.editor;

import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.editor.event.TSESelectionChangeEvent;
import com.ralrotro.editor.event.TSESelectionChangeEventData;
import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.editor.ui.DefaultPathNodeUI;
import com.ralrotro.editor.ui.PathNodeUI;
import com.ralrotro.graph.TSGraphObject;

import java.net.URL;
import java.util.List;

/**
 * A path node placed along an edge to represent a bend on the edge.
 */
public class TSEPNode extends TSPNode implements TSESolidObject, TSEInspectable {

  /**
   * Always the same object that getUI returns; setUI only replaces it with a PathNodeUI, so it is
   * non-null after construction.
   */
  PathNodeUI pathNodeUI;
  boolean selected;
  boolean dragged;

  /**
   * Path node constructor.
   */
  protected TSEPNode() {
    this(null);
  }

  /**
   * Path node constructor.
   *
   * @param owner The edge that the path node resides on.
   */
  protected TSEPNode(TSGraphObject owner) {
    super();
    setUI(new DefaultPathNodeUI());
    setOwner(owner);
  }


  /**
   * Returns the UI for this object. See {@link TSEObjectUI}.
   *
   * @return The UI for this object.
   */
  public TSEObjectUI getUI() {
    return pathNodeUI;
  }


  /**
   * Returns the PathNodeUI for this object. See {@link PathNodeUI}.
   *
   * @return The PathNodeUI for this object.
   */
  public PathNodeUI getPNodeUI() {
    return pathNodeUI;
  }


  /**
   * Sets the UI for this object. See {@link PathNodeUI}.
   *
   * @param v The UI for this object.
   */
  public void setUI(TSEObjectUI v) {
    if (v instanceof PathNodeUI) {
      pathNodeUI = (PathNodeUI) v;
      // A UI that is not a PathNodeUI is ignored and the current one is kept.
      pathNodeUI.setOwnerNode(this);
    }
  }


  /**
   * Called after the path node is inserted into its owner.
   */
  public void onInsert(TSGraphObject owner) {
    super.onInsert(owner);
    if (getUI() != null) {
      getUI().onOwnerInserted();
    }
  }


  /**
   * Called before a pnode is removed.
   *
   * @param owner the owner of this object.
   */
  public void onRemove(TSGraphObject owner) {
    // Deselect first, while the owner edge and its graph are still reachable, so the graph's
    // selected list drops this node before removal.
    setSelected(false);
    if (getUI() != null) {
      getUI().onOwnerRemoved();
    }
    super.onRemove(owner);
  }


  /**
   * Called when the path node is discarded from its owner.
   */
  public void onDiscard(TSGraphObject owner) {
    if (getUI() != null) {
      getUI().onOwnerDiscarded();
    }
    super.onDiscard(owner);
  }


  /**
   * Returns the selection state of the path node.
   *
   * @return The selection state of the path node.
   */
  public boolean isSelected() {
    return selected;
  }


  /**
   * Selects or deselects the path node.
   *
   * @param selected If set to {@code true}, the path node will be selected;
   *                 {@code false} means it will be deselected.
   */
  public void setSelected(boolean selected) {
    // Selecting is refused for a node that is not viewable, while deselecting always goes ahead; a
    // request that matches the current state does nothing and fires no event.
    if (selected != this.selected && (!selected || isViewable())) {
      // Throws ClassCastException if the owner is not a TSEEdge, or IllegalStateException if it is
      // null.
      TSEEdge edge = (TSEEdge) getOwner();
      if (edge == null) {
        throw new IllegalStateException("path node has no owner");
      }

      TSEGraph graph = (TSEGraph) edge.getOwner();
      if (graph == null) {
        throw new IllegalStateException("owner edge has no owner");
      }

      // The event is fired twice: first with the flag true, where a false result vetoes the
      // change, then again after the state and the graph's selected list are updated.
      TSESelectionChangeEvent e = new TSESelectionChangeEvent(16L,
          new TSESelectionChangeEventData(this, selected));
      if (graph.fireEvent(e, true)) {
        if (selected) {
          this.selected = true;
          graph.selectedPNodesList.add(this);
        } else {
          this.selected = false;
          graph.selectedPNodesList.remove(this);
        }

        graph.fireEvent(e);
      }
    }
  }


  /**
   * Sets the dragged flag.
   *
   * @param dragged If set to {@code true},
   *                the dragged flag will be set for the path node.
   */
  public void setDragged(boolean dragged) {
    this.dragged = dragged;
  }


  /**
   * Return whether the node is being dragged.
   *
   * @return {@code true} if the node is being
   * dragged, {@code false} otherwise.
   */
  public boolean isDragged() {
    return dragged;
  }


  /**
   * Copies the state of another path node to this path node.
   *
   * @param from        The path node being copied.
   * @param fromNested  Passed on to the superclass copy.
   */
  public void copy(Object from, boolean fromNested) {
    super.copy(from, fromNested);
    if (from instanceof TSEPNode) {
      // The UI is cloned so that the two nodes never share one UI object; selection and drag state
      // are not copied, so the copy starts unselected and not dragged.
      setUI((PathNodeUI) ((TSEPNode) from).getUI().clone());
      selected = false;
      dragged = false;
    }
  }


  /**
   * Initializes a list of inspector property IDs.
   * 
   * @param inspectorPropertyIDs list of inspector property IDs
   * 
   * @see com.ralrotro.editor.inspector.TSEInspectable#getInspectorPropertyIDs(java.util.List)
   */
  public void getInspectorPropertyIDs(List inspectorPropertyIDs) {
    inspectorPropertyIDs.add(X_CENTER_ID);
    inspectorPropertyIDs.add(Y_CENTER_ID);
  }


  /**
   * Returns a property that matches the specified ID.
   * 
   * @param inspectorPropertyID ID of the property to return
   * @return a TSEInspectorProperty
   * 
   * @see com.ralrotro.editor.inspector.TSEInspectable#getInspectorProperty(com.ralrotro.editor.inspector.TSEInspectorPropertyID)
   */
  public TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID inspectorPropertyID ) {
    TSEInspectorProperty inspectorProperty;
    if (inspectorPropertyID.equals(X_CENTER_ID)) {
      // Both coordinates are edited as Doubles clamped to the range -999999 to 999999.
      inspectorProperty = new TSENumericInspectorProperty(new Double(getLocalCenterX()),
          new Double(-999999.0), new Double(999999.0));
    } else if (inspectorPropertyID.equals(Y_CENTER_ID)) {
      inspectorProperty = new TSENumericInspectorProperty(new Double(getLocalCenterY()),
          new Double(-999999.0), new Double(999999.0));
    } else {
      // Unknown IDs give null, and setInspectorProperty returns 0 for them.
      inspectorProperty = null;
    }
    
    return inspectorProperty;
  }


  /**
   * Sets the specified property to the specified value.
   * 
   * @param inspectorPropertyID ID of the property to set
   * @param inspectorProperty property to set
   * @return 1 if the property was set, 0 otherwise
   * 
   * @see com.ralrotro.editor.inspector.TSEInspectable#setInspectorProperty(com.ralrotro.editor.inspector.TSEInspectorPropertyID,
   *      com.ralrotro.editor.inspector.TSEInspectorProperty)
   */
  public int setInspectorProperty( TSEInspectorPropertyID inspectorPropertyID, TSEInspectorProperty inspectorProperty ) {
    int flag;
    if (inspectorPropertyID.equals(X_CENTER_ID)) {
      // The value must be a Double; any other type throws ClassCastException.
      setLocalCenterX(((Double) inspectorProperty.getValue()).doubleValue());
      flag = 1;
    } else if (inspectorPropertyID.equals(Y_CENTER_ID)) {
      setLocalCenterY(((Double) inspectorProperty.getValue()).doubleValue());
      flag = 1;
    } else {
      flag = 0;
    }
    return flag;
  }


  /**
   * Returns the given size set to the requested width and height,
   * creating it if it is {@code null}.
   * 
   * @see com.ralrotro.drawing.TSPNode#adjustSize(double, double, TSSize)
   */
  public TSSize adjustSize(double width, double height, TSSize size) {
    // Passing null allocates a new TSSize; otherwise the given object is changed and returned.
    if (size == null) {
      size = new TSSize();
    }
    size.setSize(width, height);
    return size;
  }


  /**
   * Path nodes are not resizable. Do nothing.
   */
  public void resize() {
  }


  /**
   * Overridden to return a fixed resizability flag for path nodes.
   * 
   * @return path node resizability flag
   * 
   * @see com.ralrotro.drawing.TSPNode#getResizability()
   */
  public int getResizability() {
    // Fixed flag returned whatever setResizability is given.
    return 16777216;
  }


  /**
   * Path nodes are not resizable. Do nothing.
   */
  public void setResizability(int flag) {
  }


  /**
   * Returns the height of the path node.
   * 
   * @return height of the path node
   */
  public double getLocalHeight() {
    // When the owner edge has a UI, its bend size replaces the stored size, so every bend on an
    // edge has the same size.
    double height = super.getLocalHeight();
    TSGraphObject owner = getOwner();
    if (owner != null) {
      TSEObjectUI ui = ((TSEEdge) owner).getUI();
      if (ui != null) {
        height = ((TSEEdgeUI) ui).getBendHeight();
      }
    }
    return height;
  }


  /**
   * Returns the width of the path node.
   * 
   * @return width of the path node
   */
  public double getLocalWidth() {
    double width = super.getLocalWidth();
    TSGraphObject owner = getOwner();
    if (owner != null) {
      TSEObjectUI ui = ((TSEEdge) owner).getUI();
      if (ui != null) {
        width = ((TSEEdgeUI) ui).getBendWidth();
      }
    }
    return width;
  }


  /**
   * Overridden to return the text of the path node.
   *
   * @return The text of the path node.
   */
  public String getToolTipText() {
    return getText();
  }


  /**
   * Overridden to return a URL associated with the path node. Path nodes do not have
   * URLs.
   *
   * @return The URL associated with the path node, which is {@code null}.
   */
  public URL getURL() {
    return null;
  }


  /**
   * Overridden to set a URL to be associated with the path node. Path nodes do not have
   * URLs. This method is ignored.
   *
   * @param v The URL to associate with the path node.
   */
  public void setURL(URL v) {    
  }


  /**
   * ID of the X coordinate of the the path node center.
   */
  public static TSEInspectorPropertyID X_CENTER_ID = new TSEInspectorPropertyID(
      TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("X_Center"),
      Double.class);

  /**
   * ID of the Y coordinate of the the path node center.
   */
  public static TSEInspectorPropertyID Y_CENTER_ID = new TSEInspectorPropertyID(
      TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Y_Center"),
      Double.class);

}
