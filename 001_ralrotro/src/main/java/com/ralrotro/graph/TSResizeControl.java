package com.ralrotro.graph;

import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSListCell;

/**
* Supports interactive resizing in graphics application.
* It encapsulates all operations needed for dragging resize grapples.
* These operations include the following:
* <ul>
*    <li>resizing the selected object</li>
*    <li>recalculating new coordinates for affected labels</li>
* </ul>
* Interactive resizing is handled as follows.
* <ul>
*    <li>Call {@link #init(TSSolidGeometricObject, int)} method
*        to associate a <code>TSResizeControl</code> with a particular
*        geometric object and grapple.</li>
*    <li>If the <code>init()</code> method was successful, call
*        {@link #onStart()} method.</li>
*    <li>Continuously update the drag point by calling
*        {@link #onDragTo(double, double)} method. You can retrieve
*        the affected edges and labels by calling
*        {@link #getAffectedEdges()} and {@link #getAffectedNodeLabels()}
*        methods.</li>
*    <li>When an object is dropped, call {@link #onDropAt(double, double)}
*        to update the final drop position and set the new bounds of
*        the changed object.</li>
*    <li>You can also abort dragging at any time by calling {@link #onCancel()} method,
*        which will restore the original bounds of the affected object.</li>
* </ul>
*/
public class TSResizeControl {
	/** Indicates the idle (initial) state of interactive resize. */
	public static final int IDLE = 100;
	/** Indicates the resizing state. */
	public static final int RESIZING = 200;
	/** Indicates the state when interactive resize has completed. */
	public static final int DONE = 300;
	/** Indicates the state when interactive resize was aborted. */
	public static final int ABORTED = 400;

	/** Indicates an invalid grapple. */
	public static final int INVALID_GRAPPLE = 0;
	/** Identifies the grapple on the north side of the bounding box. */
	public static final int GRAPPLE_N = 1;
	/** Identifies the grapple on the south side of the bounding box. */
	public static final int GRAPPLE_S = 2;
	/** Identifies the grapple on the east side of the bounding box. */
	public static final int GRAPPLE_E = 3;
	/** Identifies the grapple on the west side of the bounding box. */
	public static final int GRAPPLE_W = 4;
	/** Identifies the grapple on the north east of the bounding box. */
	public static final int GRAPPLE_NE = 5;
	/** Identifies the grapple on the north west of the bounding box. */
	public static final int GRAPPLE_NW = 6;
	/** Identifies the grapple on the south east of the bounding box. */
	public static final int GRAPPLE_SE = 7;
	/** Identifies the grapple on the south west of the bounding box. */
	public static final int GRAPPLE_SW = 8;
	/** Identifies the center grapple. */
	public static final int GRAPPLE_C = 9;

	/**
	 * Set to null when a resize is dropped or cancelled.
	 */
	TSSolidGeometricObject target;
	GraphObjectList affectedEdges;
	GraphObjectList affectedNodeLabels;

	int grapple;
	/**
	 * Working bounds, changed on every drag. The orig values are captured in onStart and restored
	 * on cancel and drop.
	 */
	double left;
	double right;
	double top;
	double bottom;

	double origLeft;
	double origBottom;
	double origRight;
	double origTop;

	/**
	 * One of IDLE, RESIZING, DONE or ABORTED; drag, drop and cancel act only in RESIZING.
	 */
	int state;

	/**
	 * Default constructor.
	 */
	public TSResizeControl() {
		// Gives grapple a defined value. init with a null target then leaves the state DONE.
		setGrapple(INVALID_GRAPPLE);
		init(null, INVALID_GRAPPLE);
	}

	/**
	 * Gets the list of affected edges.
	 *
	 * @return the list of affected edges.
	 */
	public TSList getAffectedEdges() {
		return affectedEdges;
	}

	/**
	 * Gets the list of affected node labels.
	 *
	 * @return the list of affected node labels.
	 */
	public TSList getAffectedNodeLabels() {
		return affectedNodeLabels;
	}

	/**
	 * Gets the grapple of the currently dragged grip.
	 * One of the following:
	 * <ul>
	 *    <li>{@link #INVALID_GRAPPLE}</li>
	 *    <li>{@link #GRAPPLE_SE}</li>
	 *    <li>{@link #GRAPPLE_SW}</li>
	 *    <li>{@link #GRAPPLE_NE}</li>
	 *    <li>{@link #GRAPPLE_NW}</li>
	 *    <li>{@link #GRAPPLE_N}</li>
	 *    <li>{@link #GRAPPLE_S}</li>
	 *    <li>{@link #GRAPPLE_E}</li>
	 *    <li>{@link #GRAPPLE_W}</li>
	 * </ul>
	 *
	 * @return the grapple of the currently dragged grip.
	 */
	public int getGrapple() {
		return grapple;
	}

	/**
	 * Gets the current state of the resizing.
	 * One of the following:
	 * <ul>
	 *    <li>{@link #IDLE}</li>
	 *    <li>{@link #RESIZING}</li>
	 *    <li>{@link #DONE}</li>
	 *    <li>{@link #ABORTED}</li>
	 * </ul>
	 *
	 * @return the state of the resize.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Initializes this resize control for use with the given geometric object
	 * and the dragged grip.
	 *
	 * @param target the geometric object being resized.
	 * @param grapple the grapple corresponding to the grip being dragged.
	 * @see #getGrapple()
	 *
	 */
	public void init(TSSolidGeometricObject target, int grapple) {
		// A rejected target or grapple only sets DONE; fields from an earlier resize are left as
		// they were.
		if ((target == null) || !target.isOwned() || (grapple == INVALID_GRAPPLE)) {
			setState(DONE);
			return;
		}

		// setGrapple accepts INVALID_GRAPPLE through GRAPPLE_SW only, so GRAPPLE_C makes this
		// throw IllegalArgumentException.
		setGrapple(grapple);
		this.target = target;
		// The affected lists are rebuilt only for nodes. For labels they keep their previous
		// contents: null before any node was resized, empty after a finished resize.
		if (target instanceof TSDNode) {
			TSDNode node = (TSDNode)target;
			affectedEdges = new GraphObjectList();
			affectedEdges.addAll(node.inEdges());
			affectedEdges.addAll(node.outEdges());
			affectedNodeLabels = new GraphObjectList();
			affectedNodeLabels.addAll(node.labels());
		}
		setState(IDLE);
	}

	/**
	 * Aborts the resizing and restores the original bounds of the object.
	 */
	public void onCancel() {
		if (getState() != RESIZING) {
			return;
		}

		if (target instanceof TSDNode) {
			TSDNode node = (TSDNode)target;
			// Bounds are restored before the edge and node labels are updated, so the labels
			// follow the restored bounds.
			node.ntSetBounds(origLeft, origBottom, origRight, origTop);
			for (TSSListCell e = node.inEdgeList.firstCell(); e != null; e = e.getNext()) {
				((TSDEdge)e.getObject()).ntUpdateBoundsOfLabels();
			}
			for (TSSListCell e2 = node.outEdgeList.firstCell(); e2 != null; e2 = e2.getNext()) {
				((TSDEdge)e2.getObject()).ntUpdateBoundsOfLabels();
			}
			node.ntUpdateBoundsOfLabels();
		} else if (target instanceof TSNodeLabel) {
			((TSNodeLabel)target).ntSetBounds(origLeft, origBottom, origRight, origTop);
		} else if (target instanceof TSEdgeLabel) {
			((TSEdgeLabel)target).ntSetBounds(origLeft, origBottom, origRight, origTop);
		}

		if (affectedEdges != null) {
			affectedEdges.clear();
		}

		if (affectedNodeLabels != null) {
			affectedNodeLabels.clear();
		}

		// ABORTED remains until reset turns it into DONE; a new resize needs init.
		target = null;
		setState(ABORTED);
	}

	/**
	 * Updates the current drop position, resizes the object and updates the
	 * bounds of the affected labels.
	 *
	 * @param px the x coordinate of the current drop position.
	 * @param py the y coordinate of the current drop position.
	 */
	public void onDragTo(double px, double py) {
		if (getState() != RESIZING) {
			return;
		}

		// The axis the grapple does not control keeps its current size. Example: GRAPPLE_E with
		// left 10 dragged to px 60 asks for width 50 and the old height.
		double width = right - left;
		double height = top - bottom;
		switch (getGrapple()) {
			case GRAPPLE_N:
				height = py - bottom;
				break;
			case GRAPPLE_NE:
				width = px - left;
				height = py - bottom;
				break;
			case GRAPPLE_E:
				width = px - left;
				break;
			case GRAPPLE_SE:
				width = px - left;
				height = top - py;
				break;
			case GRAPPLE_S:
				height = top - py;
				break;
			case GRAPPLE_SW:
				width = right - px;
				height = top - py;
				break;
			case GRAPPLE_W:
				width = right - px;
				break;
			case GRAPPLE_NW:
				width = right - px;
				height = py - bottom;
				break;
			default:
				// Only the eight side and corner grapples reach this while RESIZING, since init
				// and setGrapple reject the others.
				throw new InternalError(Integer.toString(getGrapple()));
		}

		// adjustSize may return a size other than the one asked for. The side opposite the grapple
		// stays fixed, and the dragged side is placed from the returned size, not the pointer.
		// Example: GRAPPLE_SW with right 100 and a returned width 40 puts left at 60.
		TSConstSize newSize = target.adjustSize(width, height, null);
		switch (getGrapple()) {
			case GRAPPLE_N:
				top = bottom + newSize.getHeight();
				break;
			case GRAPPLE_NE:
				right = left + newSize.getWidth();
				top = bottom + newSize.getHeight();
				break;
			case GRAPPLE_E:
				right = left + newSize.getWidth();
				break;
			case GRAPPLE_SE:
				right = left + newSize.getWidth();
				bottom = top - newSize.getHeight();
				break;
			case GRAPPLE_S:
				bottom = top - newSize.getHeight();
				break;
			case GRAPPLE_SW:
				left = right - newSize.getWidth();
				bottom = top - newSize.getHeight();
				break;
			case GRAPPLE_W:
				left = right - newSize.getWidth();
				break;
			case GRAPPLE_NW:
				left = right - newSize.getWidth();
				top = bottom + newSize.getHeight();
				break;
			default:
				throw new InternalError(Integer.toString(getGrapple()));
		}

		// Bounds are applied on every drag, and the labels of the node and its edges are updated
		// to match.
		if (target instanceof TSDNode) {
			TSDNode node = (TSDNode)target;
			node.ntSetBounds(left, bottom, right, top);
			for (TSSListCell e = node.inEdgeList.firstCell(); e != null; e = e.getNext()) {
				((TSDEdge)e.getObject()).ntUpdateBoundsOfLabels();
			}
			for (TSSListCell e2 = node.outEdgeList.firstCell(); e2 != null; e2 = e2.getNext()) {
				((TSDEdge)e2.getObject()).ntUpdateBoundsOfLabels();
			}
			node.ntUpdateBoundsOfLabels();
		} else if (target instanceof TSNodeLabel) {
			((TSNodeLabel)target).ntSetBounds(left, bottom, right, top);
		} else if (target instanceof TSEdgeLabel) {
			((TSEdgeLabel)target).ntSetBounds(left, bottom, right, top);
		}
	}

	/**
	 * Updates the current drop position and sets the final bounds of the object.
	 * Call this method when the object is dropped at final position.
	 *
	 * @param px the x coordinate of the current drop position.
	 * @param py the y coordinate of the current drop position.
	 */
	public void onDropAt(double px, double py) {
		if (getState() != RESIZING) {
			return;
		}

		// The original bounds are put back first, so setBounds moves from the original bounds to
		// the final ones. Otherwise it would receive the bounds already in place.
		onDragTo(px, py);
		if (target instanceof TSDNode) {
			((TSDNode)target).ntSetBounds(origLeft, origBottom, origRight, origTop);
			((TSDNode)target).setBounds(left, bottom, right, top);
		} else if (target instanceof TSNodeLabel) {
			((TSNodeLabel)target).ntSetBounds(origLeft, origBottom, origRight, origTop);
			((TSNodeLabel)target).setBounds(left, bottom, right, top);
		} else if (target instanceof TSEdgeLabel) {
			((TSEdgeLabel)target).ntSetBounds(origLeft, origBottom, origRight, origTop);
			((TSEdgeLabel)target).setBounds(left, bottom, right, top);
		}

		if (affectedEdges != null) {
			affectedEdges.clear();
		}

		if (affectedNodeLabels != null) {
			affectedNodeLabels.clear();
		}

		target = null;
		// The target is released, and init may be called for the next resize.
		setState(DONE);
	}

	/**
	 * Starts the resize. Once the resizing control is initialized in the state
	 * {@link #IDLE} a call to this method records the current bounds and
	 * the state of this control becomes {@link #RESIZING}.
	 */
	public void onStart() {
		// Only a successful init leaves the state IDLE.
		if (getState() != IDLE) {
			return;
		}

		if (target instanceof TSDNode) {
			// The working and the original bounds both start from the current bounds.
			origLeft = left = ((TSDNode)target).getLeft();
			origBottom = bottom = ((TSDNode)target).getBottom();
			origRight = right = ((TSDNode)target).getRight();
			origTop = top = ((TSDNode)target).getTop();
		} else if (target instanceof TSNodeLabel) {
			origLeft = left = ((TSNodeLabel)target).getLeft();
			origBottom = bottom = ((TSNodeLabel)target).getBottom();
			origRight = right = ((TSNodeLabel)target).getRight();
			origTop = top = ((TSNodeLabel)target).getTop();
		} else if (target instanceof TSEdgeLabel) {
			origLeft = left = ((TSEdgeLabel)target).getLeft();
			origBottom = bottom = ((TSEdgeLabel)target).getBottom();
			origRight = right = ((TSEdgeLabel)target).getRight();
			origTop = top = ((TSEdgeLabel)target).getTop();
		}

		setState(RESIZING);
	}

	/**
	 * Resets this resize control so that it is ready to be used again.
	 * If this resize is in state {@link #ABORTED}, calling this method
	 * will change the state to {@link #DONE}.
	 */
	public void reset() {
		// Only ABORTED changes; every other state is left as it is.
		if (getState() == ABORTED) {
			setState(DONE);
		}
	}

	/**
	 * Sets the grapple corresponding to the grip being dragged. It must
	 * be one of the following values:
	 * <ul>
	 *    <li>{@link #INVALID_GRAPPLE}</li>
	 *    <li>{@link #GRAPPLE_SE}</li>
	 *    <li>{@link #GRAPPLE_SW}</li>
	 *    <li>{@link #GRAPPLE_NE}</li>
	 *    <li>{@link #GRAPPLE_NW}</li>
	 *    <li>{@link #GRAPPLE_N}</li>
	 *    <li>{@link #GRAPPLE_S}</li>
	 *    <li>{@link #GRAPPLE_E}</li>
	 *    <li>{@link #GRAPPLE_W}</li>
	 * </ul>
	 *
	 * @param grapple the grapple to set.
	 * @exception IllegalArgumentException if the given grapple is invalid.
	 */
	private void setGrapple(int grapple) {
		// GRAPPLE_C lies above GRAPPLE_SW and is rejected here.
		if ((grapple < INVALID_GRAPPLE) || (grapple > GRAPPLE_SW)) {
			throw new IllegalArgumentException(Integer.toString(grapple));
		}

		this.grapple = grapple;
	}

	/**
	 * Sets the state of this resize control to the specified value.
	 *
	 * @param state the state to set.
	 */
	private void setState(int state) {
		this.state = state;
	}
}
