package com.ralrotro.editor.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEHitTesting;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSEWindowTool;
import com.ralrotro.editor.command.TSEViewChildGraphCommand;
import com.ralrotro.editor.command.TSEViewParentGraphCommand;
import com.ralrotro.editor.complexity.TSEHidingManager;
import com.ralrotro.editor.complexity.command.TSEExpandCommand;
import com.ralrotro.editor.complexity.command.TSEUnhideCommand;
import com.ralrotro.editor.ui.TSEAnnotatedUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.TSLicenseRuntimeException;
import com.ralrotro.util.LicenseManager;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

/**
 * Lets the user select objects in the graph.
 */
public class TSESelectTool
		extends TSEWindowInputTool {

	private static final int PRE_RESIZE = 1;
	private static final int PRE_MOVE = 2;
	private static final int PRE_EDIT = 3;
	private static final int PRE_BEND = 4;
	private static final int PRE_MARQUEE = 5;
	private static final int SELECT = 6;
	private static final int EXPANDED_PRE_MARQUE = 7;

	protected TSEGraph selectedGraph;
	protected TSConstPoint startPoint;

	private int mode;
	boolean isGridOn;

	TSEReconnectEdgeTool reconnectEdgeTool;


	/**
	 * State of the select tool.
	 */
	public TSESelectTool() {

		LicenseManager.checkFeature(
				LicenseManager.selectToolFeature
		);

		setDefaultCursor(TSECursorManager.getCursor("SelectDefault.32x32", Cursor.DEFAULT_CURSOR));
		setActionCursor(TSECursorManager.getCursor("SelectAction.32x32", Cursor.MOVE_CURSOR));
		setReconnectEdgeTool(getDefaultReconnectEdgeTool());
		mode = SELECT;
	}

	/*
	   If the left button was pressed, process the event.
	*/
	public void onMousePressed(
			MouseEvent e) {

		// The event manager context is switched to this tool's context for the whole handler;
		// every exit path, including the early returns and the rethrow below, must restore the
		// saved value.
		int eventContext = getEventManager().getContext();
		getEventManager().setContext(getEventContext());

		// Only left-button presses are handled; any other button leaves mode unchanged.
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) {
			getEventManager().setContext(eventContext);
			return;
		}

		if (e.isPopupTrigger()) {
			getEventManager().setContext(eventContext);
			return;
		}

		TSConstPoint currentPoint = getNonalignedWorldPoint(e);
		isGridOn = getGraphWindow().hasGrid() && isAlignmentEnabled(e);
		startPoint = currentPoint;

		TSEHitTesting hittest = getHitTesting();
		// 0 means that no grapple was hit
		int grappleHit = hittest.getGrappleAt(currentPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());

		TSEObject object = null;
		TSESolidObject owner = null;

		// A grapple the rectangular UI reports as disabled is treated as no grapple, so the press
		// falls through to object or marquee handling.
		if (grappleHit != 0) {
			owner = hittest.getOwnerOfGrappleAt(currentPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
			// owner is assumed non-null whenever a grapple was hit; a null owner here would throw.
			if (owner.getUI() instanceof TSERectangularUI &&
					!((TSERectangularUI) owner.getUI()).isGrappleEnabled(grappleHit)) {
				grappleHit = 0;
			}
		}

		// a hit on grapple 16 acts as a hit on its owner
		if (grappleHit == 16) {
			object = owner;
		} else if (grappleHit != 0) {
			mode = PRE_RESIZE;
		} else {
			if (getGraphWindow().isNestedGraphEditingEnabled()) {
				// With nested editing, the graph under the point becomes the selection graph; the
				// marquee tool later receives it through getSelectedGraph.
				selectedGraph = hittest.getGraphAt(currentPoint, getGraph());
				selectedGraph.setSelected(true);
			} else {

				selectedGraph = getGraph();
				selectedGraph.setSelected(true);
			}

			object = hittest.getGraphObjectAt(currentPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());

			if (object == null) {
				// A double click on empty space navigates: into the expanded node under the point,
				// or up to the parent graph when there is none.
				if (e.getClickCount() == 2 && getGraphWindow().isNestedGraphEditingEnabled()) {

					TSENode topNode = hittest.getExpandedNodeAt(currentPoint, getGraph(), true);

					if (topNode != null) {
						goToChildGraph(topNode);
					} else {
						goToParentGraph();
					}

				} else {
					mode = PRE_MARQUEE;
				}
			}
		}

		if (object != null) {
			// Double-click checks come before the selection checks so that a double click on a
			// mark expands or unhides instead of selecting.
			if (object instanceof TSEEdge &&
					((TSEEdge) object).getChildGraph() != null && e.getClickCount() == 2
					) {
				goToChildGraph((TSEEdge) object);
				/*
				   Expansion and collapsing of nodes
				*/
			} else if (object instanceof TSENode &&
					(TSENodeUI) ((TSENode) object).getUI() != null &&
					((TSENodeUI) ((TSENode) object).getUI()).hasChildGraphMark() &&
					((TSENodeUI) ((TSENode) object).getUI()).getChildGraphMarkBounds().contains(startPoint) &&
					e.getClickCount() == 2
					) {
				try {
					expandNode((TSENode) object);
				} catch (TSLicenseRuntimeException ex) {
					// restore the event context before rethrowing.
					getEventManager().setContext(eventContext);
					throw ex;
				}

				/*
				   Unhiding of neighbors and incident edges, for hiding nodes
				*/
			} else if (object instanceof TSENode &&
					(TSENodeUI) ((TSENode) object).getUI() != null &&
					((TSENodeUI) object.getUI()).hasHideMark() &&
					((TSENodeUI) object.getUI()).getHideMarkBounds().contains(startPoint) &&
					e.getClickCount() == 2
					) {

				unhideNeighborsAndIncidentEdges((TSENode) object);
			} else if (!object.isSelected()) {
				deselectAllExcept(object, e);
				if (object instanceof TSEEdge || object instanceof TSEConnector) {
					if (object instanceof TSEEdge) {
						mode = PRE_BEND;
					}
				} else {
					mode = PRE_MOVE;
				}
			} else if (e.isControlDown()) {
				getGraphWindow().deselectObject(object, true);
			} else if (object instanceof TSEEdge) {
				mode = PRE_BEND;
			} else if (object instanceof TSEPNode) {
				mode = PRE_MOVE;
			} else if (object instanceof TSEConnector) { //handled elsewhere
				// don't do anything
			} else {
				if (e.getClickCount() == 2) {
					mode = PRE_EDIT;
				} else {
					mode = PRE_MOVE;
				}
				/*
					If this object can directly be edited and if it is not editable currently,
					then change the mode to PRE_MOVE.
				*/
				if ((object instanceof TSENode ||
						object instanceof TSENodeLabel ||
						object instanceof TSEConnectorLabel ||
						object instanceof TSEEdgeLabel) &&
						object.getUI() != null &&
						!((TSEAnnotatedUI) object.getUI()).isAnnotationEditable()
					) {
					mode = PRE_MOVE;
				}
			}
		}

		getEventManager().setContext(eventContext);
	}

	/*
	   Drag event.
	*/
	public void onMouseDragged(
			MouseEvent e) {

		// A drag only acts while this tool is current; mode is reset to SELECT regardless, so only
		// the first drag after a press starts a sub-tool.
		if (this == getGraphWindow().getCurrentTool()) {

			switch (mode) {
				case PRE_RESIZE:
					resizeGraphObject(startPoint);
					break;

				case PRE_MOVE:
					moveSelected(startPoint);
					break;

				case PRE_EDIT:
					// A drag after a double click cancels editing and becomes a move.
					mode = PRE_MOVE;
					moveSelected(startPoint);
					break;

				case PRE_BEND:
					createPNode(startPoint);

					// If the previous line didn't succeed move is not
					// called.
					TSEWindowInputTool currTool =
							(TSEWindowInputTool)
									getGraphWindow().getCurrentTool();

					if (currTool != this) {
						currTool.onMouseDragged(e);
					}
					break;

				case PRE_MARQUEE:
					selectRegion(startPoint);
					break;

				case EXPANDED_PRE_MARQUE:
					selectRegion(startPoint);
					break;
			}
		}
		mode = SELECT;
	}

	/*
	   Mouse release event.
	*/
	public void onMouseReleased(
			MouseEvent e) {

		int eventContext = getEventManager().getContext();
		getEventManager().setContext(getEventContext());

		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) {
			getEventManager().setContext(eventContext);
			return;
		}

		if (e.isPopupTrigger()) {
			getEventManager().setContext(eventContext);
			return;
		}

		TSEHitTesting hittest = getHitTesting();

		// If in marquee mode and both shift and control is not down then deselect everything.
		if (mode == PRE_MARQUEE && !e.isShiftDown() && !e.isControlDown()) {
			getGraphWindow().deselectAll(true);
		} else if (mode == PRE_BEND) {
			TSEObject hit = null;
			hit = hittest.getGraphObjectAt(startPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
			deselectAllExcept(hit, e);
		} else if (mode == PRE_EDIT) {
			TSESolidObject hit = null;
			// The hit is cast to TSESolidObject; PRE_EDIT is only set for non-edge, non-connector
			// objects.
			hit = (TSESolidObject) hittest.getGraphObjectAt(startPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());

			// The press may have landed on a grapple of a selected owner rather than on the object
			// body.
			if (hit == null) {
				TSESolidObject grappleOwner = hittest.getOwnerOfGrappleAt(startPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());

				if (grappleOwner != null && grappleOwner.isSelected()) {
					hit = grappleOwner;
				}
			}

			if (hit != null) {
				// With several objects selected, a double click narrows the selection to the hit
				// object instead of editing.
				if (getGraphWindow().getGraph().numberOfSelectedObjects() > 1) {
					deselectAllExcept(hit, e);
				} else {
					editText(hit);
				}
			}
		} else if (mode == PRE_MOVE) {
			TSEObject hit = null;
			hit = hittest.getGraphObjectAt(startPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());

			// The press may have landed on a grapple of a selected owner rather than on the object
			// body.
			if (hit == null) {
				TSESolidObject grappleOwner = hittest.getOwnerOfGrappleAt(startPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());

				if (grappleOwner != null && grappleOwner.isSelected()) {
					hit = grappleOwner;
				}
			}

			if (hit != null) {
				deselectAllExcept(hit, e);
			}
		} else if (!e.isShiftDown() && !e.isControlDown() && startPoint != null) {
			TSEObject hit = null;
			hit = hittest.getGraphObjectAt(startPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
			if (hit instanceof TSEConnector) {
				deselectAllExcept(hit, e);
			}
		}

		mode = SELECT;
		getEventManager().setContext(eventContext);
	}

	/*
	   Alter the cursor if he is on a grappled object.
	*/
	public void onMouseMoved(
			MouseEvent e) {

		// Cursor feedback also runs while a child tool of this tool is current.
		if (this == getGraphWindow().getCurrentTool() ||
				this == getGraphWindow().getCurrentTool().getParentTool()
				) {

			// Get the grapple (if there is one) which is at the location
			// of the mouse.
			TSEHitTesting hittest = getHitTesting();
			final TSConstPoint hitPoint = getNonalignedWorldPoint(e);
			int grappleHit = hittest.getGrappleAt(hitPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());

			if (grappleHit != 0) {
				TSEObject owner = hittest.getOwnerOfGrappleAt(hitPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
				if (owner.getUI() instanceof TSERectangularUI &&
						!((TSERectangularUI) owner.getUI()).isGrappleEnabled(grappleHit)) {
					grappleHit = 0;
				}
			}

			if (grappleHit == 0) {
				TSEObject obj = hittest.getGraphObjectAt(hitPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
				if (obj instanceof TSESolidObject) {
					if (obj instanceof TSEConnector) {
						setCursor(TSECursorManager.getCursor("OnConnector.32x32", Cursor.DEFAULT_CURSOR));
					} else {
						setCursor(getActionCursor());
					}
				} else if (obj instanceof TSEEdge && this == getGraphWindow().getCurrentTool()) {
					setCursor(TSECursorManager.getCursor("OnEdge.32x32", Cursor.CROSSHAIR_CURSOR));
					TSEReconnectEdgeTool reconnectEdgeTool = getReconnectEdgeTool();
					// Near an edge end point, and only when this tool is current, control passes
					// to the reconnect tool; meta edges are excluded.
					if (reconnectEdgeTool != null &&
							reconnectEdgeTool.distanceFromEndPoint((TSEEdge) obj, hitPoint) <= reconnectEdgeTool.getMaxDistanceFromNode()
							) {
						// Check to see if the edge is NOT a meta edge.
						if (!((TSEEdge) obj).isMetaEdge()) {
							setTool(reconnectEdgeTool);
						}
					}
				} else {
					setCursor(getDefaultCursor());
				}
			} else {
				// Grapple values combine as bit flags: 1 north, 2 south, 4 east, 8 west. For
				// example 5 = 1 + 4 gives north-east and 10 = 2 + 8 gives south-west.
				switch (grappleHit) {
					case 1:
						setCursor(TSECursorManager.getCursor("NResize.32x32", Cursor.N_RESIZE_CURSOR));
						break;

					case 2:
						setCursor(TSECursorManager.getCursor("SResize.32x32", Cursor.S_RESIZE_CURSOR));
						break;

					case 4:
						setCursor(TSECursorManager.getCursor("EResize.32x32", Cursor.E_RESIZE_CURSOR));
						break;

					case 8:
						setCursor(TSECursorManager.getCursor("WResize.32x32", Cursor.W_RESIZE_CURSOR));
						break;

					case 5:
						setCursor(TSECursorManager.getCursor("NEResize.32x32", Cursor.NE_RESIZE_CURSOR));
						break;

					case 9:
						setCursor(TSECursorManager.getCursor("NWResize.32x32", Cursor.NW_RESIZE_CURSOR));
						break;

					case 6:
						setCursor(TSECursorManager.getCursor("SEResize.32x32", Cursor.SE_RESIZE_CURSOR));
						break;

					case 10:
						setCursor(TSECursorManager.getCursor("SWResize.32x32", Cursor.SW_RESIZE_CURSOR));
						break;

					default:
						setCursor(getDefaultCursor());
						break;
				}
			}
		}
	}

	/**
	 * Cancels the current action being performed on the graph.
	 */
	public void cancelAction() {
		mode = SELECT;
	}

	/**
	 * Resets this tool.
	 */
	public void resetTool() {
		mode = SELECT;
		super.resetTool();
	}

	/*
	   Installs a TSESelectRegionTool that takes over the mouse event until
	   the rubber banded region is confirmed by letting the mouse go.
	*/
	/**
	 * Selects all objects in the rubber-band bounded region.
	 *
	 * @param startPoint The starting point for the region.
	 */
	public void selectRegion(
			TSConstPoint startPoint) {

		setTool(
				new TSESelectRegionTool(
						this,
						startPoint,
						getSelectedGraph(),
						getPartialSelection()
				)
		);
	}

	/*
	   Installs a TSECreatePNodeTool that takes over the mouse event until
	   A pnode is created at the location where the mouse was pressed.
	*/
	/**
	 * Bends the polyline edge at the location where the mouse is clicked.
	 *
	 * @param startPoint The point at which the mouse is clicked.
	 */
	public void createPNode(
			TSConstPoint startPoint) {

		// Failures while installing the sub-tool are silently ignored, and this tool stays
		// current.
		try {
			setTool(
					new TSECreatePNodeTool(
							this,
							startPoint
					)
			);
		} catch (Exception e) {

		}

	}

	/*
	   Installs a TSEResizeGraphObjectTool that takes over the mouse event until
	   the graph objects are resized.
	*/

	/**
	 * Resizes a graph object.
	 *
	 * @param startPoint The grapple point of the graph object.
	 */
	public void resizeGraphObject(
			TSConstPoint startPoint) {

		try {
			TSEWindowTool win_tool =
					new TSEResizeGraphObjectTool(
							this,
							startPoint,
							isGridOn()
					);
			win_tool.setDefaultCursor(getGraphWindow().getCursorOnCanvas());
			win_tool.setActionCursor(getGraphWindow().getCursorOnCanvas());
			setTool(win_tool);
		} catch (Exception e) {

		}
	}

	/**
	 * Moves the selected graph objects when mouse is pressed.
	 *
	 * @param startPoint The location of the event on the graph.
	 */
	public void moveSelected(
			TSConstPoint startPoint) {

		try {
			setTool(
					new TSEMoveSelectedTool(
							this,
							startPoint,
							isGridOn()
					)
			);
		} catch (Exception e) {

		}
	}

	/**
	 * Activates text editing of a graph object.
	 *
	 * @param hit The graph object whose text is edited.
	 */
	public void editText(
			TSESolidObject hit) {

		try {
			setTool(
					new TSEEditTextTool(
							getGraphWindow().getCurrentTool(),
							hit
					)
			);
		} catch (Exception e) {

		}
	}

	/**
	 * Deselect all objects except the given item (if any).
	 */
	public void deselectAllExcept(
			TSEObject hit,
			MouseEvent e) {

		// Selection changes are coalesced into one notification; the previous coalesce flag is
		// restored afterwards.
		boolean coalesce = getEventManager().isCoalesce();
		getEventManager().setCoalesce(true);

		// hit must not be null, or this throws.
		if (!hit.isSelected()) {
			getGraphWindow().selectObject(hit, true);
		}

		if (!e.isShiftDown() && !e.isControlDown()) {
			getGraphWindow().deselectAll(true, hit);
		}

		getEventManager().setCoalesce(coalesce);

	}

	/**
	 * Gets the default state of reconnecting edges.
	 */
	protected TSEReconnectEdgeTool getDefaultReconnectEdgeState() {

		return getDefaultReconnectEdgeTool();
	}

	/**
	 * Gets the default state of reconnecting edges.
	 */
	protected TSEReconnectEdgeTool getDefaultReconnectEdgeTool() {

		TSEReconnectEdgeTool edgeTool = null;
		// Without a license the reconnect tool is null; callers check for null before using it.
		try {
			edgeTool = new TSEReconnectEdgeTool(this);
		} catch (TSLicenseRuntimeException ex) {

		}
		return edgeTool;
	}

	/**
	 * Gets the current state of the reconnect edge tool.
	 *
	 * @return The reconnecting edge state.
	 */
	public TSEReconnectEdgeTool getReconnectEdgeState() {

		return getReconnectEdgeTool();
	}

	/**
	 * Gets the current ReconnectEdgeTool.
	 *
	 * @return The state of the reconnecting edges.
	 */
	public TSEReconnectEdgeTool getReconnectEdgeTool() {

		return reconnectEdgeTool;
	}

	/**
	 * Sets the reconect edge state to the given tool.
	 */
	public void setReconnectEdgeState(
			TSEReconnectEdgeTool reState) {

		setReconnectEdgeTool(reState);
	}

	/**
	 * Sets the reconect edge tool to the this tool.
	 */
	public void setReconnectEdgeTool(
			TSEReconnectEdgeTool reconnectEdgeTool) {

		this.reconnectEdgeTool = reconnectEdgeTool;
	}

	/**
	 * Sets the partial selection mode.
	 *
	 * @param isPartialSelection True if objects may partially
	 *                           intersect with the marquee region. False if objects must be totally
	 *                           contained in the marquee region.
	 */
	public void setPartialSelection(
			boolean isPartialSelection) {

		getGraphWindow().getPreferences().setValue(
				"partialSelection",
				isPartialSelection
		);
	}

	/**
	 * Gets the partial selection mode.
	 *
	 * @return True if objects may partially intersect with the
	 * marquee region. False if objects must be totally contained in the
	 * marquee region.
	 */
	public boolean getPartialSelection() {

		// Throws if the "partialSelection" preference is missing or is not a Boolean.
		return ((Boolean) getGraphWindow().getPreferences().getValue(
				"partialSelection"
		)).booleanValue();
	}

	/**
	 * Gets the default partial selection mode.
	 *
	 * @return True.
	 */
	public boolean getDefaultPartialSelection() {

		return true;
	}

	public void goToChildGraph(TSGraphMember childGraphObject) {
		if (childGraphObject.getChildGraph() != null) {

			TSEViewChildGraphCommand command =
					new TSEViewChildGraphCommand(
							getGraphWindow(),
							childGraphObject
					);

			getGraphWindow().transmit(command);
		}
	}

	public void goToParentGraph() {

		TSEGraph ownerGraph = getGraph();

		if (ownerGraph.getParent() != null) {

			ownerGraph.deselectAll();

			TSEViewParentGraphCommand command =
					new TSEViewParentGraphCommand(
							getGraphWindow(),
							ownerGraph
					);
			getGraphWindow().transmit(command);
		}
	}

	protected void expandNode(TSENode node) {

		TSEExpandCommand command = new TSEExpandCommand(node);
		getGraphWindow().transmit(command);

	}

	protected void unhideNeighborsAndIncidentEdges(TSENode node) {

		TSEHidingManager hidingManager = (TSEHidingManager)
				TSEHidingManager.getManager(getGraphWindow().getGraphManager());

		// Results are copied after each query, because the manager's result lists are read again
		// after the next find call.
		List nodeList = new Vector();
		List edgeList = new Vector();

		// Only neighbors at distance 1 are looked for.
		hidingManager.findHiddenNeighbors(node, 1L);

		nodeList.addAll(hidingManager.getResultNodeList());
		edgeList.addAll(hidingManager.getResultEdgeList());


		hidingManager.findHiddenIncidentEdgeList(node);

		nodeList.addAll(hidingManager.getResultNodeList());
		edgeList.addAll(hidingManager.getResultEdgeList());

		// No command is sent when nothing is hidden.
		if (!nodeList.isEmpty() || !edgeList.isEmpty()) {

			TSEUnhideCommand command =
					new TSEUnhideCommand(nodeList, edgeList);
			getGraphWindow().transmit(command);

		}
	}

	/**
	 * Gets the active graph for selection. This is a graph that contains the
	 * top level graph or any of the child graphs previously expanded.
	 */
	public TSEGraph getSelectedGraph() {
		return selectedGraph;
	}

	/**
	 * Determines if grid alignment was turned on at the time the mouse was
	 * pressed.
	 *
	 * @return True if grid was on ant the time the mouse was pressed,
	 * false otherwise.
	 */
	public boolean isGridOn() {
		return isGridOn;
	}

	public int getEventContext() {
		return 9;
	}


}
