package com.ralrotro.editor;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.editor.event.TSESelectionChangeEvent;
import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.ui.TSECurvedEdgeUI;
import com.ralrotro.editor.ui.TSEDefaultEdgeUI;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.graph.TSGraphObject;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * A concrete implementation of the {@link com.ralrotro.editor.TSEObject
 * TSEObject} interface, and an extension of the {@link com.ralrotro.drawing.TSDEdge
 * TSDEdge} class. It is used by {@link com.ralrotro.editor.TSEGraph
 * TSEGraph} to represents edges within the graph.
 */
public class TSEEdge extends TSDEdge implements TSEObject, TSEInspectable {
	//The UI, the selected and dragged flags and the URL of this edge.
	TSEObjectState state;

	//A flag representing whether this edge is highlighted.
	boolean highlighted;

	/**
	 * This constructor is hidden to force the use of the graph manager.
	 */
	protected TSEEdge() {
		super();
	}

	/**
	 * Creates the UI of a new edge through the overridable factory.
	 */
	protected void initGraphObject() {
		super.initGraphObject();
		// The state is built before setUI, because setUI stores the UI in it.
		state = new TSEObjectState(this, TSESelectionChangeEvent.EDGE_SELECTION_CHANGED, TSEGraph::selectedEdges);
		highlighted = false;
		// This goes through newEdgeUI, so a subclass can pick its own edge UI.
		setUI(newEdgeUI());
	}

    /**
    * This creates the UI used to render this edge.
     */
	protected TSEEdgeUI newEdgeUI() {
		return new TSEDefaultEdgeUI();
	}

	protected TSEdgeLabel newLabel() {
		return new TSEEdgeLabel();
	}

	protected TSPNode newPathNode() {
		return new TSEPNode();
	}

	/**
	 * Removes the given path node from the path and discards it.
	 */
	public void discard(TSEPNode pathNode) {
		// The path node is discarded only if it was actually removed from this edge's path.
		if (removePathSegment(pathNode) != null) {
			pathNode.onDiscard(this);
		}
	}

	/**
	 * Replaces the path nodes of this edge by path nodes at the given world
	 * points, in order from source to target.
	 */
	public void reroute(List points) {
		// The old bends are always dropped. A null or empty list leaves a straight edge.
		discardAllPathNodes();
		if (points != null) {
			for (Iterator it = points.iterator(); it.hasNext();) {
				// Each point goes on the current last path edge, so the bends keep the list's
				// order. For example, [a, b] routes source, a, b, target.
				addPathNode(getTargetEdge(), (TSConstPoint) it.next());
			}
		}
	}

	/**
	 * Copies the specified edge to this one; the UI is cloned and the copy
	 * starts unselected and not dragged.
	 */
	public void copy(Object object, boolean deep) {
		super.copy(object, deep);
		TSEEdge origin = (object instanceof TSEEdge) ? (TSEEdge) object : null;
		if (origin != null) {
			// The UI is cloned so the two edges don't share one UI object. This assumes the source
			// has a UI.
			setUI((TSEEdgeUI) origin.getUI().clone());
		}
		// A source that is not a TSEEdge gives the state null to copy from.
		state.copy((origin != null) ? origin.state : null);
		// Highlighting is never copied.
		highlighted = false;
	}

	/**
	 * Returns the first path edge that leaves the source node, or
	 * <code>null</code> if the whole path lies inside the end nodes.
	 */
	public TSPEdge getFirstDrawablePEdge() {
		TSGNode src = (TSGNode) getSourceNode();
		TSGNode trg = (TSGNode) getTargetNode();
		TSPEdge pEdge = getSourceEdge();

		// A source connector fixes the end point, so the first path edge is drawn even if it
		// lies inside the node.
		if (getSourceConnector() != null || src == null) {
			return pEdge;
		}

		// The walk goes from source to target. It ends at the target node at the latest, because
		// that node is not a path node.
		while (true) {
			TSGNode node = (TSGNode) pEdge.getTargetNode();
			if (!contains(src, pEdge.getTargetPoint())) {
				return pEdge;
			}
			// The target was reached with every point inside the source, so nothing is left to
			// draw.
			if (!node.isPathNode()) {
				return null;
			}
			// A bend inside the target shape while still inside the source means the nodes
			// overlap along the path; a self-loop is exempt so it can keep walking.
			if (src != trg && contains(trg, node.getCenter())) {
				return null;
			}
			pEdge = ((TSPNode) node).getOutEdge();
		}
	}

	/**
	 * Returns the last path edge that enters the target node, or
	 * <code>null</code> if the whole path lies inside the end nodes.
	 */
	public TSPEdge getLastDrawablePEdge() {
		TSGNode src = (TSGNode) getSourceNode();
		TSGNode trg = (TSGNode) getTargetNode();
		TSPEdge pEdge = getTargetEdge();

		// This mirrors getFirstDrawablePEdge from the target end: a target connector or a missing
		// target returns the last path edge as it is.
		if (getTargetConnector() != null || trg == null) {
			return pEdge;
		}

		while (true) {
			TSGNode node = (TSGNode) pEdge.getSourceNode();
			if (!contains(trg, pEdge.getSourcePoint())) {
				return pEdge;
			}
			if (!node.isPathNode()) {
				return null;
			}
			// Only an edge whose ends are distinct nodes stops at a bend inside the source shape.
			// This mirrors the source-side check.
			if (src != trg && contains(src, node.getCenter())) {
				return null;
			}
			pEdge = ((TSPNode) node).getInEdge();
		}
	}

	/**
	 * Returns whether the given world point lies inside the shape of the
	 * given node.
	 */
	static boolean contains(TSGNode node, TSConstPoint point) {
		// The caller's point is copied so the inverse transform does not change it.
		TSPoint local = new TSPoint(point);
		TSDGraph graph = (TSDGraph) node.getTransformGraph();
		if (graph != null) {
			// A node with no transform graph is tested with the point as it is.
			graph.inverseExpandedTransformPoint(local);
		}
		return node.locallyContains(local.getX(), local.getY());
	}

	/**
	 * Returns where the path leaves the source node, in world coordinates.
	 */
	public TSConstPoint getSourceClippingPoint() {
		return toWorld(getLocalSourceClippingPoint());
	}

	/**
	 * Returns where the path enters the target node, in world coordinates.
	 */
	public TSConstPoint getTargetClippingPoint() {
		return toWorld(getLocalTargetClippingPoint());
	}

	/**
	 * Returns the transform from the coordinates of this edge to those of
	 * the main display graph, or <code>null</code>.
	 */
	public TSExpTransform getLocalToMainDisplayGraphTransform() {
		TSDGraph graph = getTransformGraph();
		// The result is null when this edge has no transform graph.
		return (graph == null) ? null : graph.getLocalToMainDisplayGraphTransform();
	}

	public double getLocalLeft() {
		return getLocalBounds().getLeft();
	}

	public double getLocalRight() {
		return getLocalBounds().getRight();
	}

	public double getLocalTop() {
		return getLocalBounds().getTop();
	}

	public double getLocalBottom() {
		return getLocalBounds().getBottom();
	}

	public double getLocalWidth() {
		return getLocalBounds().getWidth();
	}

	public double getLocalHeight() {
		return getLocalBounds().getHeight();
	}

	/**
	 * Returns the labels of this edge, <code>TSEEdgeLabel</code> objects, as
	 * a plain list.
	 */
	public List labels() {
		return super.labels();
	}

	/**
	 * Returns the last visible label of this edge, in drawing order, whose
	 * local bounds touch the given rectangle, other than <code>except</code>.
	 */
	public TSEdgeLabel getLocalLastLabelTouchingBounds(TSConstRect rect, TSEObject except) {
		List labels = labels();
		// The list is searched backwards, so the label drawn last, which is on top, wins.
		for (int i = labels.size() - 1; i >= 0; i--) {
			TSEdgeLabel label = (TSEdgeLabel) labels.get(i);
			// The except argument is compared by identity.
			if (label != except && label.isVisible() && label.getLocalBounds().intersects(rect)) {
				return label;
			}
		}
		return null;
	}

	/**
	 * Returns the last path node of this edge whose local bounds touch the
	 * given rectangle, other than <code>except</code>.
	 */
	public TSPNode getLocalLastPathNodeTouchingBounds(TSConstRect rect, TSEObject except) {
		List pathNodes = pathNodes();
		// The list is searched backwards, so the last matching path node wins.
		for (int i = pathNodes.size() - 1; i >= 0; i--) {
			TSPNode pathNode = (TSPNode) pathNodes.get(i);
			if (pathNode != except && pathNode.isVisible() && pathNode.locallyIntersects(rect)) {
				return pathNode;
			}
		}
		return null;
	}

	/**
	 * Returns whether the path of this edge lies within the given world
	 * rectangle.
	 */
	public boolean inside(TSConstRect rect) {
		return rect.contains(getBounds());
	}

	/**
	 * Returns whether this edge has no bends.
	 */
	public boolean isStraight() {
		return numberOfPathNodes() == 0;
	}

	/**
	 * Returns whether this edge is drawn as a curve through its bends.
	 */
	public boolean isCurved() {
		return state.ui instanceof TSECurvedEdgeUI;
	}

	/**
	 * Updates the hide marks of the end nodes of this edge.
	 */
	public void updateHideMarks() {
		updateHideMark(getSourceNode());
		updateHideMark(getTargetNode());
	}

	private static void updateHideMark(Object node) {
		// Nodes that are not viewable TSENodes with a TSENodeUI are skipped, and so are null ends.
		if (node instanceof TSENode && ((TSENode) node).isViewable()
				&& ((TSENode) node).getUI() instanceof TSENodeUI) {
			((TSENodeUI) ((TSENode) node).getUI()).updateHideMark();
		}
	}

	public TSEObjectUI getUI() {
		return state.ui;
	}

	public TSEEdgeUI getEdgeUI() {
		return (TSEEdgeUI) state.ui;
	}

	/**
	 * Sets the UI that will be used to render this edge; a UI of any other
	 * type is ignored.
	 */
	public void setUI(TSEObjectUI ui) {
		// A null UI, or a UI of another type, leaves the current UI in place.
		if (ui instanceof TSEEdgeUI) {
			state.ui = ui;
			((TSEEdgeUI) ui).setOwner(this);
		}
	}

	public boolean isDragged() {
		return state.dragged;
	}

	public void setDragged(boolean draggedFlag) {
		state.dragged = draggedFlag;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isSelected() {
		return state.selected;
	}

	/**
	 * Selects or unselects this edge and updates the
	 * selected edge list of its owning graph. Listeners may veto the change.
	 */
	public void setSelected(boolean selectedFlag) {
		// The edge passes getOwner, whereas the labels pass getOwnerGraph.
		state.setSelected(selectedFlag, isViewable(), getOwner());
	}

	/**
	 * Selects or unselects all labels of this edge.
	 */
	public void setLabelsSelected(boolean selectedFlag) {
		for (Iterator it = labels().iterator(); it.hasNext();) {
			((TSEEdgeLabel) it.next()).setSelected(selectedFlag);
		}
	}

	public void onInsert(TSGraphObject owner) {
		super.onInsert(owner);
		state.onInsert();
	}

	/**
	 * Ensures that this edge and its labels are unselected before being
	 * removed.
	 */
	public void onRemove(TSGraphObject owner) {
		// Edge and label selection are cleared before the state and the base class handle removal,
		// while the graph's selection lists can still be reached.
		setSelected(false);
		setHighlighted(false);
		setLabelsSelected(false);
		state.onRemove();
		super.onRemove(owner);
	}

	public void onDiscard(TSGraphObject owner) {
		state.onDiscard();
		super.onDiscard(owner);
	}

	/**
	 * Removes this edge from its graph and discards it.
	 */
	public void dispose() {
		// The edge is taken out of its graph only when a TSEGraph owns it.
		if (isOwned() && getOwner() instanceof TSEGraph) {
			((TSEGraph) getOwner()).remove(this);
		}
		// An edge that is already discarded is not discarded again.
		if (!isDiscarded()) {
			onDiscard(getOwner());
		}
	}

	public String getToolTipText() {
		return getText();
	}

	public URL getURL() {
		return state.url;
	}

	public void setURL(URL url) {
		state.url = url;
	}

	/**
	 * The name comes first, then the edge UI, then a child graph; the first
	 * non-null property wins.
	 */
	public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
		if (id.equals(TSENode.NAME_ID)) {
			// A tag that is not a String is shown as an empty name.
			return new TSEInspectorProperty((getTag() instanceof String) ? new String((String) getTag()) : new String());
		}
		if (state.ui != null) {
			TSEInspectorProperty property = state.ui.getInspectorProperty(id);
			if (property != null) {
				return property;
			}
		}
		if (getChildGraph() instanceof TSEInspectable) {
			return ((TSEInspectable) getChildGraph()).getInspectorProperty(id);
		}
		return null;
	}

	public void getInspectorPropertyIDs(List newList) {
		// The name comes first, in the same order that getInspectorProperty searches.
		newList.add(TSENode.NAME_ID);
		if (state.ui != null) {
			state.ui.getInspectorPropertyIDs(newList);
		}
		if (getChildGraph() instanceof TSEInspectable) {
			((TSEInspectable) getChildGraph()).getInspectorPropertyIDs(newList);
		}
	}

	public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
		if (id.equals(TSENode.NAME_ID)) {
			// The value must be a String, or this cast throws.
			setTag((String) property.getValue());
			// A nonzero result means the property was handled. A result of 0 passes it on to the
			// UI and then to the child graph.
			return 1;
		}
		if (state.ui != null) {
			int result = state.ui.setInspectorProperty(id, property);
			if (result != 0) {
				return result;
			}
		}
		if (getChildGraph() instanceof TSEInspectable) {
			return ((TSEInspectable) getChildGraph()).setInspectorProperty(id, property);
		}
		return 0;
	}
}
