/*
 * Represents a path node, a bend point of fixed 1 by 1 size whose only geometry is its centre.
 * Size and resizability setters do nothing; setCenter, setBounds and setTopology move the centre.
 * setCenter tells the owning TSDEdge the old and new bounds when its graph asks for geometry
 * notices. A path node is expected to carry at most two edges; getInEdge and getOutEdge look first
 * in the connected lists and then among disconnected edges. getTopology and setTopology copy the
 * centre and tailor properties to and from a TSPNodeTopology.
 */
package com.ralrotro.graph;

import com.ralrotro.layout.data.TSPNodeData;
import com.ralrotro.layout.data.TSPNodeTopology;
import com.ralrotro.layout.data.TSStreamable;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSListCell;
import com.ralrotro.util.TSSize;
import com.ralrotro.util.TSSystem;

import java.util.NoSuchElementException;

public class TSPNode extends TSGNode
{
	public final static double	WIDTH	= 1.0;

	
	public final static double	HEIGHT	= 1.0;

	
	public final static double  CENTER_X = 0;

	
	public final static double  CENTER_Y = 0;

	/**
	 * Centre coordinates; the size is the constant WIDTH and HEIGHT, so these fix the node's
	 * position.
	 */
	double	centerX;

	double	centerY;

	
	/**
	 * Starts at (CENTER_X, CENTER_Y), the origin.
	 */
	protected TSPNode() {
		super();
		resetCenter();
	}

	
	/**
	 * Ignores the requested width and height and reports the node's own fixed size, filling
	 * surroundingSize if given or allocating a new one when it is null.
	 */
	public TSSize adjustSize(double suWidth , double suHeight ,
			TSSize surroundingSize) {
		if (surroundingSize == null) {
			surroundingSize = new TSSize(getWidth() , getHeight());
		} else {
			surroundingSize.setSize(getWidth() , getHeight());
		}
		return surroundingSize;
	}


	
	/**
	 * Edges of the bounds count as inside.
	 */
	public boolean contains(double x , double y) {
		return getLeft() <= x && x <= getRight()
				&& getBottom() <= y && y <= getTop();
	}


	
	/**
	 * Argument order here is left, bottom, right, top, unlike intersects, which takes left, top,
	 * right, bottom. True when the given box lies wholly within this node's bounds.
	 */
	public boolean contains(double left , double bottom , double right ,
			double top) {
		return left >= getLeft()
				&& bottom >= getBottom()
				&& right <= getRight()
				&& top <= getTop();
	}

	
	/**
	 * Takes the centre straight from the other node; otherNode must be a TSPNode or the cast
	 * fails.
	 */
	public void copy(Object otherNode) {
		super.copy(otherNode);
		resetCenter();
		TSPNode n = (TSPNode) otherNode;
		centerX = n.centerX;
		centerY = n.centerY;
	}


	
	public void dispose() {
		if (isOwned()) {
			((TSDEdge) getOwner()).discard(this);
		} else if (!isDiscarded()) {
			onDiscard(getOwner());
		}
	}

	
	/**
	 * Prefers the first connected incoming edge; otherwise scans disconnected edges for one ending
	 * here, and returns null if none does.
	 */
	TSPEdge findInEdge() {
		if (inEdgeList.size() > 0) {
			return (TSPEdge) inEdgeList.getFirst();
		}
		for (TSSListCell c = disconnectedEdgeList
				.firstCell(); c != null; c = c.getNext()) {
			TSPEdge e = (TSPEdge) c.getObject();
			if (e.getTargetNode() == this) {
				return e;
			}
		}
		return null;
	}

	

	
	/**
	 * Mirror of findInEdge for edges that start at this node.
	 */
	TSPEdge findOutEdge() {
		if (outEdgeList.size() > 0) {
			return (TSPEdge) outEdgeList.getFirst();
		}
		for (TSSListCell c = disconnectedEdgeList
				.firstCell(); c != null; c = c.getNext()) {
			TSPEdge e = (TSPEdge) c.getObject();
			if (e.getSourceNode() == this) {
				return e;
			}
		}
		return null;
	}


	
	public TSConstRect getBounds() {
		return new TSConstRect(getLeft() , getBottom() , getRight() , getTop());
	}


	
	public double getCenterX() {
		return centerX;
	}


	
	public double getCenterY() {
		return centerY;
	}


	
	public double getHeight() {
		return HEIGHT;
	}


	
	/**
	 * Throws NoSuchElementException where hasInEdge would return false, so check hasInEdge first.
	 */
	public TSPEdge getInEdge() {
		TSSystem.tsAssert(inEdgeList.size() + outEdgeList.size() <= 2 ,
				"Too many edges at a path node");
		TSPEdge e = findInEdge();
		if (e != null) {
			return e;
		}
		throw new NoSuchElementException();
	}

	
	public TSPEdge getOutEdge() {
		TSSystem.tsAssert(inEdgeList.size() + outEdgeList.size() <= 2 ,
				"Too many edges at a path node");
		TSPEdge e = findOutEdge();
		if (e != null) {
			return e;
		}
		throw new NoSuchElementException();
	}


	
	public int getResizability() {
		return 16777216;
	}

	
	/**
	 * Fills the given topology, or a new TSPNodeData when it is null, with the id, centre and
	 * tailor properties in list order, indexed from 0. The count is set only when the node has a
	 * property list.
	 */
	public TSPNodeTopology getTopology(TSPNodeTopology topology) {
		TSPNodeTopology nt = topology;
		if (nt == null) {
			nt = new TSPNodeData();
		}
		((TSStreamable) nt).setID(getID());
		nt.setCenterX(centerX);
		nt.setCenterY(centerY);

		TSList tailorProperties = getTailorProperties();

		if (tailorProperties != null) {
			((TSStreamable) nt).setTailorPropertyCount(tailorProperties.size());
			TSIterator iterator = tailorProperties.iterator();
			int i = 0;
			while (iterator.hasNext()) {
				TSProperty property = (TSProperty) iterator.next();
				((TSStreamable) nt).setTailorProperty(i , property);
				i++;
			}
		}

		return nt;
	}


	
	public double getWidth() {
		return WIDTH;
	}


	
	public boolean hasInEdge() {
		TSSystem.tsAssert(inEdgeList.size() + outEdgeList.size() <= 2 ,
				"Too many edges at a path node");
		return findInEdge() != null;
	}


	
	public boolean hasOutEdge() {
		TSSystem.tsAssert(inEdgeList.size() + outEdgeList.size() <= 2 ,
				"Too many edges at a path node");
		return findOutEdge() != null;
	}


	
	private void resetCenter() {
		centerX = CENTER_X;
		centerY = CENTER_Y;
	}

	
	public boolean inside(TSConstRect rect) {
		return rect.contains(getBounds());
	}


	
	public boolean intersects(double left , double top , double right ,
			double bottom) {

		return right >= getLeft()
				&& getRight() >= left
				&& top >= getBottom()
				&& getTop() >= bottom;
	}

	
	public boolean isPathNode() {
		return true;
	}


	
	/**
	 * Passes the bounds from before the move along with the current ones so the owning edge can
	 * update its own bounds; only an owned node does this.
	 */
	void notifyOwnerOnMove(TSConstRect geom) {
		if (isOwned()) {
			TSSystem.tsAssert(getOwner() != null);
			((TSDEdge) getOwner()).updateEdgeBoundsOnBendMove(geom ,
					getBounds());
		}
	}


	
	/**
	 * Sets the centre with no change check and no notice to the owner.
	 */
	void ntSetCenter(double cX , double cY) {
		centerX = cX;
		centerY = cY;
	}


	
	public void resize() {
	}

	
	/**
	 * Only the midpoint is kept, since the size is fixed: setBounds(0, 10, 4, 2) moves the centre
	 * to (2, 6).
	 */
	public void setBounds(double left , double top , double right ,
			double bottom) {
		setCenter((left + right) / 2.0 , (top + bottom) / 2.0);
	}

	
	/**
	 * Does nothing if the centre is unchanged. The old bounds are read before the move so the
	 * owner can be given both. A notice goes out only if this node and its owner are owned and the
	 * owner's owner, a TSDGraph, has geometry change notification on.
	 */
	public void setCenter(double centerX , double centerY) {
		if (centerX != getCenterX() || centerY != getCenterY()) {
			TSConstRect geom = getBounds();
			ntSetCenter(centerX , centerY);
			if (isOwned() && owner.isOwned()
					&& ((TSDGraph) owner.owner).isGeometryChangeNotified()) {
				notifyOwnerOnMove(geom);
			}
		}
	}


	
	public void setHeight(double height) {
	}


	
	public void setResizability(int resizability) {
	}

	
	public void setSize(double width , double height) {
	}


	
	public void setSize(TSConstSize size) {
	}


	/**
	 * Moves the node with setCenter, so owners may be notified. It then replaces the tailor
	 * properties: existing ones are cleared, and each one in the topology is set by name in order.
	 */
	public void setTopology(TSPNodeTopology topology ,
			TSGraphObjectTable objects) {
		setCenter(topology.getCenterX() , topology.getCenterY());

		TSList tailorProperties = getTailorProperties();

		if (tailorProperties != null) {
			tailorProperties.clear();
		}

		for (int i = 0; i < ((TSStreamable) topology).getTailorPropertyCount(); i++) {
			TSProperty property = ((TSStreamable) topology).getTailorProperty(i);
			setTailorProperty(property.getName() , property.getValue());
		}
	}

	
	public void setWidth(double width) {
	}
}
