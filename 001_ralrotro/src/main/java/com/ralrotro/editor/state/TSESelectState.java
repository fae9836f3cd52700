package com.ralrotro.editor.state;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.editor.TSEWindowState;
import com.ralrotro.editor.ui.TSEAnnotatedUI;
import com.ralrotro.util.TSConstPoint;

import java.awt.event.MouseEvent;

/**
 * Implements the default interactive state of an editor window, which
 * supports selection of, and interactions with graphic
 * objects.
 * 
 * <p>It
 * provides support for the following "actions" on graphic objects:
 * </p><ul><li>
 <p>
 </p><b>Select Object:</b> Selects the object at the pressed point.
<p></p></li><li>
 <p>
 </p><b>Move Object:</b> Moves the object at the pressed point to a new position.
 
<p></p></li><li>
 <p>
 </p><b>Resize Object:</b> Resizes the object at the pressed point.
 
<p></p></li><li>
 <p>
 </p><b>Marquis Select:</b> Selects the objects that appear in a rectangle defined by the pressed and released positions of the mouse.
<p></p></li><li>
 <p>
 </p><b>Create Intermediate Point on Edge:</b> Creates an edge intermediate point
 on an edge segment.
<p></p></li><li>
 <p>
 </p><b>Edit Node or Edge Label:</b> Edits the text of a node or edge label at
 the pressed point.
<p></p></li><li>
 <p>
 </p><b>Reconnect Edge:</b> Reconnects an edge to different source/target node.
<p></p></li><li>
 <p>
 </p><b>Deselect:</b> Deselects the object.
 <p></p>
 </li></ul>
 *
 */

public class TSESelectState extends TSEWindowInputState {

	/** Identifier for the action of resizing a graphic element. */
	private static final int ACTION_RESIZE = 1;

	/** Identifier for the action of moving a graphic element. */
	private static final int ACTION_MOVE = 2;

	/** Identifier for the action of pending the editing of a the text- 
	 *         editable portion of a graphic element */
	private static final int ACTION_PENDING_EDIT = 3;

	/** Identifier for the action of pending the creation of a new edge point on
	 *         an edge. */
	private static final int ACTION_CREATE_PNODE = 4;

	/** Identifier for the action of dragging over a region for the purpose of
	 *         selecting elements contained within it. */
	private static final int ACTION_SELECT_REGION = 5;

	/** Identifier for the action of doing nothing. */
	private static final int ACTION_NONE = 6;

	/** The point at which the mouse was pressed. */
	private TSConstPoint pressPoint;

	/** Identifier indicating "what kind of action" is occurring – e.g. moving,
	 *         resizing, being pending and so on. */
	private int actionMode;

	/**
	 * Flags that an unselected object was selected on the last mouse press.
	 * If it is still set on the mouse release, a graph change event is fired.
	 * Dragging the selection clears this flag.
	 */
	boolean objectSelectedOnPress;

	/**
	 * Flags whether moves and resizes started by the last mouse press
	 * are aligned to the grid of the graph window.
	 */
	boolean alignToGrid;

	/**
	 * The partial selection setting passed to the select-region state.
	 */
	boolean partialSelection = true;

	/** The default reconnect edge state used by this state. */
	TSEReconnectEdgeState reconnectEdgeState;

	/**
	 * The constructor for the <code>TSESelectState</code> class.
	 */
	public TSESelectState() {
		setDefaultCursor(
				TSECursorManager.getCursor(
						"SelectDefault.32x32", 
						java.awt.Cursor.DEFAULT_CURSOR));
		setActionCursor(
				TSECursorManager.getCursor(
						"SelectAction.32x32", 
						java.awt.Cursor.MOVE_CURSOR));
		// The overridable factory is called from the constructor, so a subclass override runs
		// before that subclass's own fields are initialized.
		setReconnectEdgeState(getDefaultReconnectEdgeState());

		actionMode = ACTION_NONE;
	}

	/**
	 * Confirms that the current action should be canceled.
	 */
	public void cancelAction() {
		actionMode = ACTION_NONE;
	}

	/**
	 * Creates an edge PNode at the given location.
	 *
	 * @param point  The TSConstPoint containing the location at which an edge
	 * PNode should be created.
	 */
	public void createPNode(TSConstPoint point) {
		setState(new TSECreatePNodeState(this, point));
	}

	/**
	 * Transitions this state into a {@link TSEEditTextState
	 * TSEEditTextState}
	 * for the given object.
	 *
	 * @param objectToEdit The object to be edited.
	 */
	public void editText(TSESolidObject objectToEdit) {
		setState(
				new TSEEditTextState(
						getGraphWindow().getCurrentState(), objectToEdit));
	}

	/**
	 * Creates and returns the default reconnect-edge state that is
	 * used to support
	 * reconnecting edges.
	 * <p>If you wish to create a specialized
	 * reconnect-edge state with special behavior, override this
	 * method to create a new state, then call
	 * {@link #setReconnectEdgeState setReconnectEdgeState}
	 * with the new state.  Then, the new state will be
	 * used when editing edges in this
	 * window.</p>
	 *
	 * @return  The (new) default reconnect-edge state.
	 */
	protected TSEReconnectEdgeState getDefaultReconnectEdgeState() {
		return new TSEReconnectEdgeState(this);
	}

	/**
	 * Returns the partial selection setting passed to the
	 * select-region state.
	 *
	 *@return  The partial selection state.
	 */
	public boolean getPartialSelection() {
		return partialSelection;
	}

	/**
	 * Fetches the reconnect-edge state that is used by this state when
	 * editing edges.
	 *
	 * @return  The {@link TSEReconnectEdgeState} object for this graph window.
	 */
	public TSEReconnectEdgeState getReconnectEdgeState() {
		return reconnectEdgeState;
	}

	/**
	 * Transitions this state into a {@link TSEMoveSelectedState
	 * TSEMoveSelectedState}.
	 *
	 * @param referencePoint The reference point for the move operation.
	 */
	public void moveSelected(TSConstPoint referencePoint) {
		setState(
				new TSEMoveSelectedState(
						this, referencePoint, alignToGrid));
	}

	/**
	 * This method is called by the enclosing <code>TSEGraphWindow</code> when
	 * the user is using the default select mode.  Depending on the
	 * action in progress, the dragging may result in a variety of
	 * behaviors:
	 * <ul><li>
	 Moving an object</li><li>
	 Resizing an object</li><li>
	 Select objects within a region</li><li>
	 Create edge PNode on an edge.
	 </li></ul>
	 *
	 * @param event  The <code>MouseEvent</code> object representing the event.
	 */
	public void onMouseDragged(MouseEvent event) {
		TSEObject owner = null;
		// Every drag case hands control to another state, and actionMode is reset below, so only
		// the first drag event after a press is acted on here.
		switch (actionMode) {
			case (ACTION_RESIZE):
				resizeGraphObject(pressPoint);
				break;
			// No break here on purpose: dragging a pending edit falls through into a move and
			// cancels the edit.
			case (ACTION_PENDING_EDIT):
				actionMode = ACTION_MOVE;
			case (ACTION_MOVE):
				// A drag clears the flag so the release does not also fire the selection change
				// event.
				objectSelectedOnPress = false;
				moveSelected(pressPoint);
				break;
			case (ACTION_CREATE_PNODE):
				createPNode(pressPoint);
				break;
			case (ACTION_SELECT_REGION):
				selectRegion(pressPoint);
				break;
		}
		actionMode = ACTION_NONE;
	}

	/**
	 * This method is called by this state's enclosing <code>TSEGraphWindow</code>
	 * when a mouse-moved event occurs.
	 * <ul><li>
	 If the object at the given point is a <code>TSEEdge</code>,
	 the cursor at that location is set to a different "on edge" icon.
	 If the point is close enough to an end point of the edge, the
	 reconnect-edge state is entered.</li><li>
	 Otherwise, the default and action cursors are restored to their
	 previous values.</li><li>
	 If the point is over a grapple, the cursor shows the resize
	 direction or the move operation of that grapple.</li></ul>
	 *
	 * @param mouseEvent  The <code>MouseEvent</code> object representing the event.
	 */
	public void onMouseMoved(MouseEvent mouseEvent) {
		TSEObject objAtPoint;
		TSConstPoint mousePosition =
			new TSConstPoint(
					getNonalignedWorldX(mouseEvent),
					getNonalignedWorldY(mouseEvent));
		int whichGrapple;
		objAtPoint = getObjectAt(mousePosition, null);
		// Hovering an edge swaps in the on-edge cursors, and coming close enough to one of its end
		// points switches straight to the reconnect state.
		if (objAtPoint instanceof TSEEdge) {
			//  display the icon for when the cursor is on the edge
			setDefaultCursor(TSECursorManager.getCursor("OnEdge.32x32",
					java.awt.Cursor.CROSSHAIR_CURSOR));
			setActionCursor(TSECursorManager.getCursor("OnEdge.32x32",
					java.awt.Cursor.CROSSHAIR_CURSOR));
			TSEReconnectEdgeState reconnectState = getReconnectEdgeState();
			// The allowed distance is turned from world width into device units by the current
			// transform, so the reconnect zone keeps the same size on screen at any zoom level.
			if (reconnectState != null
					&& reconnectState.distanceFromEndPoint((TSEEdge) objAtPoint,
							mousePosition) <= getGraphWindow().getTransform()
							.widthToDevice(
									reconnectState.getMaxDistanceFromNode())) {
				setState(reconnectState);
			}
		} else {
			//  display the usual icons
			setDefaultCursor(
					TSECursorManager.getCursor("SelectDefault.32x32", 
							java.awt.Cursor.DEFAULT_CURSOR));
			setActionCursor(
					TSECursorManager.getCursor(
							"SelectAction.32x32", 13));
		}
		whichGrapple = getGrappleAt(mousePosition);
		// grapple codes: 1-8 resize directions, 9 move
		switch (whichGrapple) {
			case 1:
				setCursor(
						TSECursorManager.getCursor("NResize.32x32", 8));
				break;
			case 2:
				setCursor(
						TSECursorManager.getCursor("SResize.32x32", 9));
				break;
			case 3:
				setCursor(
						TSECursorManager.getCursor("EResize.32x32", 11));
				break;
			case 4:
				setCursor(
						TSECursorManager.getCursor("WResize.32x32", 10));
				break;
			case 5:
				setCursor(
						TSECursorManager.getCursor("NEResize.32x32", 7));
				break;
			case 6:
				setCursor(
						TSECursorManager.getCursor("NWResize.32x32", 6));
				break;
			case 7:
				setCursor(
						TSECursorManager.getCursor("SEResize.32x32", 5));
				break;
			case 8:
				setCursor(
						TSECursorManager.getCursor("SWResize.32x32", 4));
				break;
			case 9:
				setCursor(
						TSECursorManager.getCursor(
								"MoveSelected.32x32", 13));
				break;
			default:
				super.onMouseMoved(mouseEvent);
		}
	}

	/**
	 * Pressing the mouse may result in several different behaviors,
	 * depending on the location of the mouse and the extant graphic
	 * objects:
	 * <ul><li>
	 If the pressed point is on an object, then that object is selected
	 and a move operation can be called.</li><li>
	 If the pressed point is on a resize grapple, then a
	 resize operation may have been initiated.</li><li>
	 If the pressed point is not over any object, then a marquis select
	 operation is initiated, which is completed when the mouse is dragged
	 and released.
	 </li></ul>
	 *
	 * @param event  The <code>MouseEvent</code> object representing the event.
	 */
	public void onMousePressed(MouseEvent event) {
		int whichButton = event.getModifiers();
		TSEObject oAtPoint = null;

		// When the modifiers carry no button bit at all, the event is treated as a left-button
		// press, so a press with no button information still starts select, move or resize
		// actions.
		if ((whichButton & MouseEvent.BUTTON1_MASK) == 0
				&& (whichButton & MouseEvent.BUTTON2_MASK) == 0
				&& (whichButton & MouseEvent.BUTTON3_MASK) == 0) {
			whichButton += MouseEvent.BUTTON1_MASK;
		}

		// Only the left button drives selection here; any other button is passed to the inherited
		// handler, and actionMode and pressPoint stay unchanged.
		if ((whichButton & MouseEvent.BUTTON1_MASK) != 0) {
			TSConstPoint pointPressed = getNonalignedWorldPoint(event);
			// The grid choice is captured once per press and passed to the move and resize states
			// that a later drag creates, so toggling alignment mid-drag has no effect.
			alignToGrid =
				getGraphWindow().hasGrid() && isAlignmentEnabled(event);
			pressPoint = pointPressed;
			// Grapple 9 is the move handle, codes 1 through 8 are resize handles, and 0 means no
			// grapple at the point.
			int whichGrapple = getGrappleAt(pointPressed);
			// grapple 9 moves its owner, 0 means no grapple
			if (whichGrapple == 9) {
				oAtPoint = getOwnerOfGrappleAt(pointPressed);
			} else if (whichGrapple != 0) {
				actionMode = ACTION_RESIZE;
			} else {
				// An empty spot under the press starts a region selection, which only takes effect
				// once the mouse is dragged.
				oAtPoint = getObjectAt(pointPressed, null);

				//  select, toggle or select region
				if (oAtPoint == null) {
					actionMode = ACTION_SELECT_REGION;
				}
			}

			if (oAtPoint != null) {
				// Pressing an unselected object selects it at once and, without Shift or Control,
				// drops the rest of the selection.
				if (!oAtPoint.isSelected()) {
					if (!event.isShiftDown() && !event.isControlDown()) {
						getGraphWindow().deselectAll(false);
					}
					getGraphWindow().selectObject(oAtPoint, true);
					getGraphWindow().addInvalidRegion(oAtPoint);
					getGraphWindow().updateInvalidRegions(true);
					objectSelectedOnPress = true;

					// A newly selected edge leaves actionMode untouched, so dragging right after
					// selecting an edge neither moves it nor creates a point on it.
					if (!(oAtPoint instanceof TSEEdge)) {
						actionMode = ACTION_MOVE;
					}
				} else if (event.isControlDown()) {
					getGraphWindow().deselectObject(oAtPoint, true);
				} else if (oAtPoint instanceof TSEEdge) {
					actionMode = ACTION_CREATE_PNODE;
				} else if (oAtPoint instanceof TSEPNode) {
					actionMode = ACTION_MOVE;
				} else {
					// A selected node or label starts as a pending edit; an annotated UI whose
					// annotation is not editable turns this into a plain move.
					actionMode = ACTION_PENDING_EDIT;
					if (oAtPoint instanceof TSENode) {
						if (((TSENode) oAtPoint).getUI() instanceof TSEAnnotatedUI) {
							if (!((TSEAnnotatedUI) ((TSENode) oAtPoint)
									.getUI()).isAnnotationEditable()) {
								actionMode = ACTION_MOVE;
							}
						}
					}
					if (oAtPoint instanceof TSENodeLabel) {
						if (((TSENodeLabel) oAtPoint).getUI() instanceof TSEAnnotatedUI) {
							if (!((TSEAnnotatedUI) ((TSENodeLabel) oAtPoint)
									.getUI()).isAnnotationEditable()) {
								actionMode = ACTION_MOVE;
							}
						}
					}
					if (oAtPoint instanceof TSEEdgeLabel) {
						if (((TSEEdgeLabel) oAtPoint).getUI() instanceof TSEAnnotatedUI) {
							if (!((TSEAnnotatedUI) ((TSEEdgeLabel) oAtPoint)
									.getUI()).isAnnotationEditable()) {
								actionMode = ACTION_MOVE;
							}
						}
					}
				}
			}
		} else {
			super.onMousePressed(event);
		}
	}

	/**
	 * This action may result in several different behaviors,
	 * depending on the current action mode:
	 * <ul><li>
	 If the current action is a region selection and neither shift
	 nor control is down, then all objects are deselected.</li><li>
	 If the current action is a resize or move operation, no action
	 results.  Instead, that will be handled by the next mouse-move
	 event.</li><li>
	 If the current action is an edit operation and only one object is
	 selected, then the text of the object being pressed over is displayed
	 in an in-place editor.  Otherwise, only that object stays selected.</li><li>
	 If the current action is the creation of an edge PNode and more
	 than one object is selected, then only the edge stays selected.</li><li>
	 Otherwise, if an object was selected on the press, a graph
	 change event is fired.
	 </li></ul>
	 *
	 * @param event  The <code>MouseEvent</code> object representing the event.
	 */
	public void onMouseReleased(MouseEvent event) {
		int whichButton = event.getModifiers();
		if ((whichButton & MouseEvent.BUTTON1_MASK) == 0
				&& (whichButton & MouseEvent.BUTTON2_MASK) == 0
				&& (whichButton & MouseEvent.BUTTON3_MASK) == 0) {
			whichButton += MouseEvent.BUTTON1_MASK;
		}

		if ((whichButton & MouseEvent.BUTTON1_MASK) != 0) {
			// Releasing a region selection without dragging, and without Shift or Control, clears
			// the selection; a real drag would already have left this state.
			if (actionMode == ACTION_SELECT_REGION
					&& !event.isShiftDown() && !event.isControlDown()) {
				getGraphWindow().deselectAll(true);
			} else if (actionMode == ACTION_CREATE_PNODE) {
				TSEObject obj = getObjectAt(pressPoint, null);
				// A release without a drag over a selected edge narrows a multiple selection down
				// to that edge.
				if (getGraphWindow().getGraph().numberOfSelectedObjects() > 1) {
					getGraphWindow().deselectAll(false);
					obj.setSelected(true);
				}
			} else if (actionMode == ACTION_PENDING_EDIT) {
				// The object is fetched again at the press point; the pending-edit branch only
				// arises for objects the press found there, and the cast assumes they are
				// TSESolidObject.
				TSESolidObject obj =
					(TSESolidObject) getObjectAt(pressPoint, null);
				// With several objects selected, a click keeps only this one; with exactly one
				// selected, the same click opens the text editor.
				if (getGraphWindow().getGraph().numberOfSelectedObjects() > 1) {
					getGraphWindow().deselectAll(false);
					obj.setSelected(true);
					getGraphWindow().drawGraph();
					getGraphWindow().fastRepaint();
				} else {
					editText(obj);
				}
			} else if (objectSelectedOnPress) {
				objectSelectedOnPress = false;
				getGraphWindow().fireGraphChangeEvent(3, true);
			}
			// Every left-button release ends the pending action so the next press starts fresh.
			actionMode = ACTION_NONE;
		} else {
			super.onMouseReleased(event);
		}
	}

	/**
	 * Resets this select state to its "original" condition.
	 */
	public void resetState() {
		actionMode = ACTION_NONE;
		super.resetState();
	}

	/**
	 * Transitions this state into a {@link
	 * TSEResizeGraphObjectState}.
	 *
	 * @param referencePoint The reference point for the resize
	 * operation.
	 */
	public void resizeGraphObject(TSConstPoint referencePoint) {
		TSEWindowState windowState = new TSEResizeGraphObjectState(
				this, referencePoint, alignToGrid);

		// Make sure the cursor does not change between actions
		windowState.setDefaultCursor(getGraphWindow().getCursorOnCanvas());
		windowState.setActionCursor(getGraphWindow().getCursorOnCanvas());
		setState(windowState);
	}

	/**
	 * Transitions this select state into a {@link TSESelectRegionState
	 * TSESelectRegionState}.
	 *
	 * @param referencePoint The reference point for the select
	 * operation.
	 */
	public void selectRegion(TSConstPoint referencePoint) {
		setState(
				new TSESelectRegionState(
						this, referencePoint, partialSelection));
	}

	/**
	 * Sets the partial selection setting passed to the select-region state.
	 *
	 * @param b   The new partialSelection value.
	 */
	public void setPartialSelection(boolean b) {
		partialSelection = b;
	}

	/**
	 * Sets the edge reconnection state that is used by this state to
	 * handle reconnections of edges.  This state is activated when the
	 * cursor is moved over an edge near one of its end points.
	 *
	 * @param newReconnectEdgeState
	 *        The {@link TSEReconnectEdgeState} object for this graph
	 * window.
	 */
	public void setReconnectEdgeState(TSEReconnectEdgeState newReconnectEdgeState) {
		reconnectEdgeState = newReconnectEdgeState;
	}
}
