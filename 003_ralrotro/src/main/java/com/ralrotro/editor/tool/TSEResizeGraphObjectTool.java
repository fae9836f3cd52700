package com.ralrotro.editor.tool;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.diagramming.TSResizeControl;
import com.ralrotro.diagramming.command.TSResizeGraphObjectCommand;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEHitTesting;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.command.TSEResizeGraphObjectCommand;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.LicenseManager;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

/**
 * A tool for resizing graph objects, namely nodes, node labels, connector
 * labels and edge labels.
 */
public class TSEResizeGraphObjectTool extends TSEWindowInputTool {

	/**
	 * The object whose grapple lay under the start point: a node, node label, connector label or
	 * edge label. It is null when no grapple was hit, and storeOldMargins and onMouseExited check
	 * for that.
	 */
	TSSolidGeometricObject resizeGraphObject;

	/**
	 * Bit mask of the grabbed grapple, read by computeOffset, which documents the bit layout.
	 */
	int grapple;

	/**
	 * Offset from the mouse to the grabbed side, added to every later mouse point so the side
	 * keeps its distance to the cursor instead of jumping to it. For example, with the top at
	 * y=100 and a click at y=103, dy=-3, so a drag to y=150 moves the top to 147.
	 */
	double dx, dy;

	TSResizeControl control;

	TSConstPoint startPoint;

	boolean needsGridCorrection;

	/**
	 * Only set for nodes. It holds the edges that were visible when the resize began, so hiding
	 * and restoring never reveals an edge that was hidden before.
	 */
	Vector visibleAffectedEdges;

	Vector visibleAffectedNodeLabels;

	Timer timer;

	MouseEvent event;

	/**
	 * Parallel to margins: margins.get(i) holds the constant margins of graphs.get(i) as {left,
	 * right, bottom, top}. Both are handed to the command on commit.
	 */
	List graphs;

	List margins;

	/**
	 * Creates an TSEResizeGraphObjectTool that uses the given tool
	 * as the base tool, the start point as the location of the
	 * grapple that was clicked on and specifies whether or not resizing should
	 * use grid at the end determine the nearest coordinate or not.
	 * 
	 * @param baseTool
	 *            The base tool to use.
	 * @param startPoint
	 *            The start point of the resize.
	 * @param needsGridCorrection
	 *            Specifies whether or not resizing should use grid at the end
	 *            determine the nearest coordinate or not.
	 */
	public TSEResizeGraphObjectTool(TSEWindowInputTool baseTool,
			TSConstPoint startPoint, boolean needsGridCorrection) {
		super(baseTool);

		LicenseManager.checkFeature(LicenseManager.editResizeFeature);
		TSSystem.tsAssert(baseTool != null);
		TSSystem.tsAssert(startPoint != null);

		this.startPoint = startPoint;
		this.needsGridCorrection = needsGridCorrection;
	}

	/**
	 * Initializes the resize tool.
	 */
	protected void init() {
		super.init();

		TSEHitTesting hitTest = getHitTesting();

		// Both lookups use the same point and nesting flag, so the owner and the grapple always
		// refer to the same object.
		resizeGraphObject = hitTest.getOwnerOfGrappleAt(startPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
		grapple = hitTest.getGrappleAt(startPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
		
		// Margins are recorded here, before the control starts and any drag changes the object.
		storeOldMargins();

		// create the resize control
		control = new TSResizeControl();
		int mode = getResizeMode(grapple);

		control.init(resizeGraphObject, mode);

    	control.setPreventResizeInversion(getGraphWindow().getPreferences().getBooleanValue("preventResizeInversion"));

    	control.onStart();

		// compute the offset of the mouse position
		computeOffset(startPoint);

		// determine visibility of edges and node labels if a node is selected
		// and is being resized
		if (resizeGraphObject instanceof TSENode) {
			// The visibility snapshot must be taken before setAffectedObjectsVisible(false) below.
			// After that call every affected object reports invisible, and nothing would be
			// restored.
			visibleAffectedEdges = new Vector();
			visibleAffectedNodeLabels = new Vector();

			for (TSGraphObject object : (List<TSGraphObject>)control.getAffectedEdges()) {
				if (object.isVisible()) {
					visibleAffectedEdges.add(object);
				}
			}

			for (TSGraphObject object : (List<TSGraphObject>)control.getAffectedNodeLabels()) {
				if (object.isVisible()) {
					visibleAffectedNodeLabels.add(object);
				}
			}
		}

		// make the various graph objects invisible and invalidate them
		setAffectedObjectsVisible(false);
		invalidateAffectedObjects();
	}

	/**
	 * Gets the translated and transformed world point using the projected
	 * location of the event.
	 * 
	 * @param e
	 *            The mouse event where the resize would occur.
	 * @return The world point where the resize would occur.
	 */
	public TSConstPoint getWorldPoint(MouseEvent e) {
		TSEGraphWindow window = getGraphWindow();
		// The offset is added before grid snapping, so it is the grabbed side that lands on the
		// grid, not the cursor.
		double x = dx + window.getTransform().xToWorld(e.getX());
		double y = dy + window.getTransform().yToWorld(e.getY());

		if (isAlignmentEnabled(e) && window.hasGrid()) {
			x = getGridOffsetX() + window.getGrid().getNearestGridX(x - getGridOffsetX());
			y = getGridOffsetY() + window.getGrid().getNearestGridY(y - getGridOffsetY());
		}

		return new TSConstPoint(x, y);
	}

	/**
	 * Calculates the new dimensions during the resizing of the object
	 */
	public void onMouseDragged(MouseEvent e) {
		TSConstPoint worldPoint = getWorldPoint(e);
		TSPoint point = new TSPoint(worldPoint);
		// Converts the world point into the owner graph's local coordinates. For a label on an
		// intergraph edge, the label's transform graph is used instead of the intergraph.
		TSDGraph ownerGraph = (TSDGraph) resizeGraphObject.getOwnerGraph();
		if (ownerGraph.isIntergraph() && resizeGraphObject instanceof TSEdgeLabel) {
			ownerGraph = ((TSEdgeLabel) resizeGraphObject).getTransformGraph();
		}
		ownerGraph.inverseExpandedTransformPoint(point);
		// The dirty region is added both before and after the drag step so the old extent and the
		// new extent are both repainted.
		updateDirtyRegion();

		// Events are muted for intermediate sizes. The previous firing state is restored
		// afterwards rather than forced on.
		boolean fireEvents = getEventManager().isFiringEvents();
		getEventManager().setFireEvents(false);

		control.onDragTo(point.getX(), point.getY());

		getEventManager().setFireEvents(fireEvents);

		updateDirtyRegion();

		// When updateVisibleArea returns false, the incremental region is painted immediately.
		if(!updateVisibleArea(worldPoint, true))
		{
		  paintDirtyRegion(true); // we need to paint the incremental region now
		}

		// record mouse event
		synchronized (e) {
			setMouseEvent(e);
		}
	}

	/**
	 * This method is called when mouse button is released. It calculates the
	 * new bounds of the object to add to the command. Add resize command.
	 */
	public void onMouseReleased(MouseEvent e) {
		TSConstPoint worldPoint = getWorldPoint(e);
		TSPoint point = new TSPoint(worldPoint);
		TSDGraph ownerGraph = (TSDGraph) resizeGraphObject.getOwnerGraph();
		if (ownerGraph.isIntergraph() && resizeGraphObject instanceof TSEdgeLabel) {
			ownerGraph = ((TSEdgeLabel) resizeGraphObject).getTransformGraph();
		}
		ownerGraph.inverseExpandedTransformPoint(point);
		
		// Commits before finalizeTool, which ends this tool.
		commitResize(point.getX(), point.getY());

		finalizeTool();
	}

	/**
	 * Stops the export of mouse events, through timer, when the mouse enters
	 * the resize tool.
	 * 
	 * @param e
	 *            The mouse event capturing the mouse entering the resize tool.
	 */
	public void onMouseEntered(MouseEvent e) {
		if (timer != null && timer.isRunning()) {
			timer.stop();
		}
	}

	/**
	 * Starts the export of mouse events, through a timer, when the mouse exits
	 * the resize tool.
	 * 
	 * @param e
	 *            The mouse event causing the mouse to exit the tool.
	 */
	public void onMouseExited(MouseEvent e) {
		// Without a resized object there is nothing to replay, so no timer is started.
		if (resizeGraphObject != null) {
			if (timer == null) {
				// Created once and reused on later exits. It fires every 50 ms, and coalescing
				// merges queued ticks into one.
				timer = new Timer(50, new MouseEventReplayListener(this));
				timer.setCoalesce(true);
			}

			if (!timer.isRunning()) {
				timer.start();
			}

			// record mouse event
			synchronized (e) {
				setMouseEvent(e);
			}
		}
	}

	void updateDirtyRegion() {
		if (resizeGraphObject instanceof TSENode) {
			addDirtyRegion((TSENode) resizeGraphObject);
			addDirtyRegion(((TSENode) resizeGraphObject).labels());

			for (TSEConnector conn : (List<TSEConnector>) ((TSENode) resizeGraphObject).connectors()) {
				addDirtyRegion(conn);
				addDirtyRegion(conn.labels());
			}

			for (TSEEdge edge : (List<TSEEdge>) control.getAffectedEdges()) {
				addDirtyRegion(edge);
				addDirtyRegion(edge.labels());
			}
		} else if (resizeGraphObject instanceof TSENodeLabel) {
			addDirtyRegion((TSENodeLabel) resizeGraphObject);
		} else if (resizeGraphObject instanceof TSEConnectorLabel) {
			addDirtyRegion((TSEConnectorLabel) resizeGraphObject);
		} else if (resizeGraphObject instanceof TSEEdgeLabel) {
			addDirtyRegion((TSEEdgeLabel) resizeGraphObject);
		}
	}

	/**
	 * Controls the drawing of the object being resized. If the graph window
	 * draws the full UI on dragging it draws a copy of the object and the
	 * affected objects, otherwise it draws their outlines.
	 * 
	 * @param graphics
	 *            The windows graphics being painted to.
	 */
	public void paint(TSEGraphics graphics) {
		if (control.getState() != 200) {
			return;
		}

		Vector affectedNodeLabels = new Vector();
		Vector affectedEdges = new Vector();

		// Either every affected object is drawn, or only those that were visible when the resize
		// began. The vectors created above are always replaced here.
		if (getGraphWindow().isDrawInvisibleOnDragging()) {
			affectedNodeLabels = (Vector) control.getAffectedNodeLabels();
			affectedEdges = (Vector) control.getAffectedEdges();
		} else {
			affectedNodeLabels = visibleAffectedNodeLabels;
			affectedEdges = visibleAffectedEdges;
		}

		TSDGraph ownerGraph = (TSDGraph) resizeGraphObject.getOwnerGraph();
		if (ownerGraph.isIntergraph() && resizeGraphObject instanceof TSEdgeLabel) {
			ownerGraph = ((TSEdgeLabel) resizeGraphObject).getTransformGraph();
		}
		// Maps the owner graph's local coordinates into the main display graph. It uses the same
		// owner choice as the mouse handlers.
		TSEGraphics localGraphics =
			graphics.deriveGraphics(
				TSTransform.compose(
					graphics.getTSTransform(),
					ownerGraph.getLocalToMainDisplayGraphTransform()));

		if (getGraphWindow().isDrawFullUIOnDragging()) {
			if (resizeGraphObject instanceof TSENode) {
				TSENode node = (TSENode) resizeGraphObject;

				// Node
				node.getUI().drawSelected(localGraphics);

				// Node connectors
				node.getNodeUI().drawConnectors(localGraphics);

				// Node labels
				for (TSENodeLabel label : (List<TSENodeLabel>)node.labels()) {
					if (getGraphWindow().isDrawInvisibleOnDragging() || label.isVisible()) {
						if (label.isSelected()) {
							label.getUI().drawSelected(localGraphics);
						} else {
							label.getUI().draw(localGraphics);
						}
					}
				}

				// Affected edges
				for (TSEEdge edge : (Vector<TSEEdge>) affectedEdges) {
					// Viewable intergraph edges are drawn with their own transform. All other
					// edges use the owner graph's transform.
					boolean isIntergraph = edge.isIntergraphEdge();
					TSEGraphics derivedGraphics =
						graphics.deriveGraphics(
							TSTransform.compose(
								graphics.getTSTransform(),
								edge.getLocalToMainDisplayGraphTransform()));
							
					if(isIntergraph && edge.isViewable()) {
						if (edge.isSelected()) {
							edge.getUI().drawSelected(derivedGraphics);
						} else {
							edge.getUI().draw(derivedGraphics);
						}
						edge.getEdgeUI().drawBends(derivedGraphics);
					}
					else {
						if (edge.isSelected()) {
							edge.getUI().drawSelected(localGraphics);
						} else {
							edge.getUI().draw(localGraphics);
						}
						edge.getEdgeUI().drawBends(localGraphics);
					}

					// Labels
					for (TSEEdgeLabel label : (List<TSEEdgeLabel>)edge.labels()) {
						if (getGraphWindow().isDrawInvisibleOnDragging() || label.isVisible()) {
							if(isIntergraph && edge.isViewable()) {
								if (label.isSelected()) {
									label.getUI().drawSelected(derivedGraphics);
								} else {
									label.getUI().draw(derivedGraphics);
								}
							}
							else {
								if (label.isSelected()) {
									label.getUI().drawSelected(localGraphics);
								} else {
									label.getUI().draw(localGraphics);
								}
							}
						}
					}
				}

				// Affected node labels
				for (TSENodeLabel label : (Vector<TSENodeLabel>) affectedNodeLabels) {
					if (label.isSelected()) {
						label.getUI().drawSelected(localGraphics);
					} else {
						label.getUI().draw(localGraphics);
					}
				}
			} else if (resizeGraphObject instanceof TSENodeLabel) {
				((TSENodeLabel) resizeGraphObject).getUI().drawSelected(localGraphics);
			} else if (resizeGraphObject instanceof TSEConnectorLabel) {
				((TSEConnectorLabel) resizeGraphObject).getUI().drawSelected(localGraphics);
			} else if (resizeGraphObject instanceof TSEEdgeLabel) {
				((TSEEdgeLabel) resizeGraphObject).getUI().drawSelected(localGraphics);
			}
		} else {
			if (resizeGraphObject instanceof TSENode) {
				TSENode node = (TSENode) resizeGraphObject;

				// Node
				node.getUI().drawSelectedOutline(localGraphics);

				// Node connectors
				node.getNodeUI().drawConnectorOutlines(localGraphics);

				// Node labels
				for (TSENodeLabel label : (List<TSENodeLabel>)node.labels()) {
					if (getGraphWindow().isDrawInvisibleOnDragging() || label.isVisible()) {
						if (label.isSelected()) {
							label.getUI().drawSelectedOutline(localGraphics);
						} else {
							label.getUI().drawOutline(localGraphics);
						}
					}
				}

				// Affected edges
				for (TSEEdge edge : (Vector<TSEEdge>) affectedEdges) {
					if(edge.isIntergraphEdge() && edge.isViewable()) {
						TSEGraphics derivedGraphics =
							graphics.deriveGraphics(
								TSTransform.compose(
									graphics.getTSTransform(),
									edge.getLocalToMainDisplayGraphTransform()));
						if (edge.isSelected()) {
							edge.getUI().drawSelectedOutline(derivedGraphics);
						} else {
							edge.getUI().drawOutline(derivedGraphics);
						}
						edge.getEdgeUI().drawBendOutlines(derivedGraphics);
					}
					else {
						if (edge.isSelected()) {
							edge.getUI().drawSelectedOutline(localGraphics);
						} else {
							edge.getUI().drawOutline(localGraphics);
						}
						edge.getEdgeUI().drawBendOutlines(localGraphics);
					}
				}

				// Affected node labels
				for (TSENodeLabel label : (Vector<TSENodeLabel>) affectedNodeLabels) {
					if (label.isSelected()) {
						label.getUI().drawSelectedOutline(localGraphics);
					} else {
						label.getUI().drawOutline(localGraphics);
					}
				}
			} else if (resizeGraphObject instanceof TSENodeLabel) {
				((TSENodeLabel) resizeGraphObject).getUI().drawSelectedOutline(localGraphics);
			} else if (resizeGraphObject instanceof TSEConnectorLabel) {
				((TSEConnectorLabel) resizeGraphObject).getUI().drawSelectedOutline(localGraphics);
			} else if (resizeGraphObject instanceof TSEEdgeLabel) {
				((TSEEdgeLabel) resizeGraphObject).getUI().drawSelectedOutline(localGraphics);
			}
		}
	}

	/**
	 * Cancel the resize operation.
	 */
	public void cancelAction() {
		// stop timer
		if (timer != null && timer.isRunning()) {
			timer.stop();
		}

		// cancel controller
		control.onCancel();

		// make the various graph objects visible and invalidate them again
		setAffectedObjectsVisible(true);
		invalidateAffectedObjects();
		getGraphWindow().fastRepaint();

		finalizeTool();
	}

	/**
	 * Computes the offset between the given point and the side of the
	 * resized object that belongs to the grapple.
	 */
	void computeOffset(TSConstPoint point) {
        double right = 0.0;
        
		double left = 0.0,
         top = 0.0,
         bottom = 0;

		dx = dy = 0;

		// For any other object type the bounds stay 0, and the offsets are measured from 0.
		if (resizeGraphObject instanceof TSENode ||
			resizeGraphObject instanceof TSLabel) {
			right = resizeGraphObject.getRight();
			left = resizeGraphObject.getLeft();
			top = resizeGraphObject.getTop();
			bottom = resizeGraphObject.getBottom();
		}

		// grapple bits: 1 top, 2 bottom, 8 left, 4 right
		if ((grapple & 1) != 0) {
			dy = top - point.getY();
		} else if ((grapple & 2) != 0) {
			dy = bottom - point.getY();
		}

		if ((grapple & 8) != 0) {
			dx = left - point.getX();
		} else if ((grapple & 4) != 0) {
			dx = right - point.getX();
		}
	}

	/**
	 * Shows or hides the resized object and, for a node, its visible
	 * affected edges and node labels.
	 */
	void setAffectedObjectsVisible(boolean visible) {
		// Only the objects recorded as visible in init are touched, so objects that were hidden
		// before the resize stay hidden.
		if (resizeGraphObject instanceof TSENode) {
			resizeGraphObject.setVisible(visible);

			for (TSEObject object : (Vector<TSEObject>)  visibleAffectedEdges) {
				((TSEObject) object).setVisible(visible);
			}

			for (TSEObject object : (Vector<TSEObject>)  visibleAffectedNodeLabels) {
				((TSEObject) object).setVisible(visible);
			}
		} else if (
			resizeGraphObject instanceof TSENodeLabel
				|| resizeGraphObject instanceof TSEConnectorLabel
				|| resizeGraphObject instanceof TSEEdgeLabel) {
			resizeGraphObject.setVisible(visible);
		}
	}

	/**
	 * Adds the resized object and the objects affected by the resize to the
	 * invalid region of the graph window and updates it.
	 */
	void invalidateAffectedObjects() {
		if (resizeGraphObject instanceof TSENode) {
			getGraphWindow().addInvalidRegion(
				(TSENode) resizeGraphObject);
			getGraphWindow().addInvalidRegion(
				((TSENode) resizeGraphObject).labels());

			for (TSEConnector conn : (List<TSEConnector>) ((TSENode) resizeGraphObject).connectors()) {
				getGraphWindow().addInvalidRegion(conn.labels());
				getGraphWindow().addInvalidRegion(conn);
			}

			for (TSEEdge edge : (List<TSEEdge>) control.getAffectedEdges()) {
				getGraphWindow().addInvalidRegion(edge.labels());
				getGraphWindow().addInvalidRegion(edge);
			}
		} else if (resizeGraphObject instanceof TSENodeLabel) {
			getGraphWindow().addInvalidRegion(
				(TSENodeLabel) resizeGraphObject);
		} else if (resizeGraphObject instanceof TSEConnectorLabel) {
			getGraphWindow().addInvalidRegion(
				(TSEConnectorLabel) resizeGraphObject);
		} else if (resizeGraphObject instanceof TSEEdgeLabel) {
			getGraphWindow().addInvalidRegion((TSEEdgeLabel)resizeGraphObject);
		}

		// Repaints the regions collected above in one update.
		getGraphWindow().updateInvalidRegion();
	}

	/**
	 * Returns the start point of the object being resized.
	 * 
	 * @return The start point of the object being resized.
	 */
	public TSConstPoint getStartPoint() {
		return startPoint;
	}

	/**
	 * Returns the graph object being resized.
	 * 
	 * @return The graph object being resized.
	 */
	public TSSolidGeometricObject getResizeGraphObject() {
		return resizeGraphObject;
	}

	/**
	 * Returns the integer representing the grapple where the resize occurs.
	 * 
	 * @return The grapple where this resize occurs.
	 */
	public int getGrapple() {
		return grapple;
	}

	/**
	 * Gets the resize control.
	 * 
	 * @return The resize control being used by this tool.
	 */
	public TSResizeControl getResizeControl() {
		return control;
	}

	/**
	 * Performs the resize of the resize graph object at the given
	 * coordinates.
	 * 
	 * @param worldX
	 *            The x coordinate of the resize.
	 * @param worldY
	 *            The y coordinate of the resize.
	 */
	public void commitResize(double worldX, double worldY) {
		// turn off event firing here
		boolean firingEvents = getEventManager().isFiringEvents();
		getEventManager().setFireEvents(false);

		// drop the resize object
		control.onDropAt(worldX, worldY);

		// New bounds are read before the object is reset to its old bounds below, which is why
		// they must be captured here.
		TSConstRect oldBounds = control.getOldBounds();
		TSConstRect newBounds = control.getNewBounds();
		control.getOldOriginalSize();

		// make the various graph objects visible
		setAffectedObjectsVisible(true);

		// stop the timer
		if (timer != null && timer.isRunning()) {
			timer.stop();
		}

		// set the initial bounds so the command can do its work
		resizeGraphObject.setLocalBounds(control.getOldBounds());

		getGraphWindow().getGraphManager().getEventManager().setFireEvents(firingEvents);
		// The command runs under this tool's event context, and the previous context is restored
		// after transmission.
		int temp = getEventManager().getContext();
		getEventManager().setContext(getEventContext());
		TSResizeGraphObjectCommand cmd = new TSEResizeGraphObjectCommand(resizeGraphObject, oldBounds, newBounds);
		cmd.setMarginLists(graphs, margins);
		getGraphWindow().transmit(cmd);
		getEventManager().setContext(temp);
	}

	/**
	 * Gets the mouse event captured during the resize operation.
	 * 
	 * @return The mouse event captured during the resize operation.
	 * @see #setMouseEvent(MouseEvent)
	 */
	public MouseEvent getMouseEvent() {
		return event;
	}

	/**
	 * Sets the mouse event captured during the resize operation.
	 * 
	 * @param event
	 *            The mouse event captured during the resize operation.
	 * @see #getMouseEvent()
	 */
	public void setMouseEvent(MouseEvent event) {
		this.event = event;
	}

	/**
	 * Stores old constant margins for each nested graph.
	 */
	private void storeOldMargins() {
		if( resizeGraphObject != null &&
		    resizeGraphObject.getOwnerGraph() != null )
		{
			// Assumes the owner graph manager is a TSEGraphManager.
			TSDGraphManager graphManager = (TSEGraphManager) resizeGraphObject.getOwnerGraph().getOwnerGraphManager();
			
			if( graphManager != null )
			{
				graphs = new Vector();
				margins = new Vector();
	
				// Collects the nested graphs starting from the main display graph into graphs.
				TSNestingManager.buildNestedGraphList(graphManager.getMainDisplayGraph(), graphs, false);
	
				if( graphs != null )
				{
					Iterator it = graphs.iterator();
					
					while( it.hasNext() )
					{
						// Stored as left, right, bottom, top; readers of margins must use this
						// order.
						double[] current = new double[4];
						TSGraphTailor tailor = ((TSEGraph)it.next()).getTailor();
						
						current[0] = tailor.getLeftConstantMargin();
						current[1] = tailor.getRightConstantMargin();
						current[2] = tailor.getBottomConstantMargin();
						current[3] = tailor.getTopConstantMargin();
						
						margins.add(current);
					}
				}
			}
		}
	}
	
	/**
	 * @see TSEWindowInputTool#getEventContext()
	 */
	public int getEventContext() 
	{
		return 5;
	}
}
