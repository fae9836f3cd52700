/*
 * Defines a straight edge segment between two nodes or connectors, owned by a TSDEdge. connect and
 * disconnect notify each endpoint once and keep an isConnected flag, so repeated calls do nothing.
 * Endpoint coordinates start at node centres. For an owned connector without a specified position,
 * they are clipped to its owner node's shape along the line toward the other end, and the
 * intersects tests use those clipped points.
 */
package com.ralrotro.graph;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSSystem;

public class TSPEdge extends TSGEdge
{
	protected TSPEdge() {
	}

	
	/**
	 * Both endpoints must be set. The flag check makes a second call a no-op, and a self-loop
	 * notifies its single node only once; the flag is set only after the nodes have been told.
	 */
	public void connect() {
		TSSystem.tsAssert(getSourceNode() != null);
		TSSystem.tsAssert(getTargetNode() != null);

		if (!isConnected()) {
			if (getSourceNode() != null) {
				getSourceNode().onEdgeBecomesConnected(this);
			}
			if (getTargetNode() != null
					&& getSourceNode() != getTargetNode()) {
				getTargetNode().onEdgeBecomesConnected(this);
			}
			setConnected(true);
		}
	}

	
	/**
	 * Mirrors connect, with the same once-per-node rule for self-loops; does nothing if already
	 * disconnected.
	 */
	public void disconnect() {
		if (isConnected()) {
			if (getSourceNode() != null) {
				getSourceNode().onEdgeBecomesDisconnected(this);
			}
			if (getTargetNode() != null
					&& getSourceNode() != getTargetNode()) {
				getTargetNode().onEdgeBecomesDisconnected(this);
			}
			setConnected(false);
		}
	}


	
	/**
	 * An owned edge is handed to its owning TSDEdge to discard; an unowned one is discarded
	 * directly unless it already was.
	 */
	public void dispose() {
		if (isOwned()) {
			((TSDEdge) getOwner()).discard(this);
		} else if (!isDiscarded()) {
			onDiscard(getOwner());
		}
	}


	
	/**
	 * Called when an endpoint goes away; the node must be one of this edge's two ends, and the
	 * edge disposes itself along with it.
	 */
	void endpointDiscarded(TSNode node) {
		TSSystem.tsAssert(node != null , "Null node discarding");
		TSSystem.tsAssert(node == getSourceNode() || node == getTargetNode());
		dispose();
	}

	
	public TSConstRect getBounds() {
		return new TSConstRect(getSourcePoint() , getTargetPoint());
	}


	
	/**
	 * Starts at the source centre. If the source is an owned connector whose position is not
	 * specified, the owner node's shape clips the line from the connector centre to the target
	 * centre, and that x is used; NaN (no hit) keeps the centre. With the connector at the centre
	 * of a 100 by 100 oval at (50,50) and the target at (150,50), the result is 100.
	 */
	public double getSourceX() {
		TSGNode sourceNode = (TSGNode) getSourceNode();
		double sourceX = sourceNode.getCenterX();

		if (sourceNode.isConnector() && sourceNode.isOwned()
				&& !((TSConnector) sourceNode).isSpecified()) {
			TSGNode targetNode = (TSGNode) getTargetNode();
			double xi = ((TSDNode) sourceNode.getOwner()).getShape()
					.xIntersection(sourceX , sourceNode.getCenterY() ,
							targetNode.getCenterX() , targetNode.getCenterY());

			if (!Double.isNaN(xi)) {
				sourceX = xi;
			}
		}

		return sourceX;
	}


	
	/**
	 * Same clipping as getSourceX but for y; it recomputes the intersection on its own.
	 */
	public double getSourceY() {
		TSGNode sourceNode = (TSGNode) getSourceNode();
		double sourceY = sourceNode.getCenterY();

		if (sourceNode.isConnector() && sourceNode.isOwned()
				&& !((TSConnector) sourceNode).isSpecified()) {
			TSGNode targetNode = (TSGNode) getTargetNode();
			double yi = ((TSDNode) sourceNode.getOwner()).getShape()
					.yIntersection(sourceNode.getCenterX() , sourceY ,
							targetNode.getCenterX() , targetNode.getCenterY());

			if (!Double.isNaN(yi)) {
				sourceY = yi;
			}
		}

		return sourceY;
	}


	
	/**
	 * As getSourceX but for the target end, clipping the line from the target connector toward the
	 * source centre.
	 */
	public double getTargetX() {
		TSGNode targetNode = (TSGNode) getTargetNode();
		double targetX = targetNode.getCenterX();

		if (targetNode.isConnector() && targetNode.isOwned()
				&& !((TSConnector) targetNode).isSpecified()) {
			TSGNode sourceNode = (TSGNode) getSourceNode();
			double xi = ((TSDNode) targetNode.getOwner()).getShape()
					.xIntersection(targetX , targetNode.getCenterY() ,
							sourceNode.getCenterX() , sourceNode.getCenterY());

			if (!Double.isNaN(xi)) {
				targetX = xi;
			}
		}

		return targetX;
	}


	
	public double getTargetY() {
		TSGNode targetNode = (TSGNode) getTargetNode();
		double targetY = targetNode.getCenterY();

		if (targetNode.isConnector() && targetNode.isOwned()
				&& !((TSConnector) targetNode).isSpecified()) {
			TSGNode sourceNode = (TSGNode) getSourceNode();
			double yi = ((TSDNode) targetNode.getOwner()).getShape()
					.yIntersection(targetNode.getCenterX() , targetY ,
							sourceNode.getCenterX() , sourceNode.getCenterY());

			if (!Double.isNaN(yi)) {
				targetY = yi;
			}
		}

		return targetY;
	}


	
	public boolean inside(TSConstRect rect) {
		return rect.contains(getBounds());
	}


	
	/**
	 * Tests the clipped segment itself, not its bounding box, against the rectangle.
	 */
	public boolean intersects(double left , double top , double right ,
			double bottom) {
		TSConstRect rect = new TSConstRect(left , top , right , bottom);


		return rect.intersectsLine(getSourceX() , getSourceY() , getTargetX() ,
				getTargetY());
	}


	
	public boolean intersects(TSConstRect rect) {

		return rect.intersectsLine(getSourceX() , getSourceY() , getTargetX() ,
				getTargetY());
	}


	
	/**
	 * Attachment is allowed only if both endpoints exist and are owned, and the edge is already
	 * owned by ownerGraph. In addition, each endpoint must belong where it should: a connector
	 * must be owned by the matching end node of ownerGraph, taken as a TSDEdge, and a plain node
	 * must be owned by ownerGraph itself.
	 */
	boolean isAttachableTo(TSGraphObject ownerGraph) {
		TSSystem.tsAssert(ownerGraph != null , "null potential owner");

		TSGNode sourceNode = (TSGNode) getSourceNode();
		TSGNode targetNode = (TSGNode) getTargetNode();

		if (sourceNode != null && sourceNode.isOwned()) {
			if (targetNode != null && targetNode.isOwned()) {
				if (!isOwned() || getOwner() != ownerGraph) {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}


		if (sourceNode.isConnector()) {
			if (sourceNode.getOwner() != ((TSDEdge) ownerGraph).getSourceNode()) {
				return false;
			}
		} else if (sourceNode.getOwner() != ownerGraph) {
			return false;
		}
		if (targetNode.isConnector()) {
			if (targetNode.getOwner() != ((TSDEdge) ownerGraph).getTargetNode()) {
				return false;
			}
		} else if (targetNode.getOwner() != ownerGraph) {
			return false;
		}
		return true;
	}

	
	public boolean isPathEdge() {
		return true;
	}


	
	/**
	 * Square root of lengthSquared, the squared distance from the source point to the target
	 * point.
	 */
	public double length() {

		return Math.sqrt(lengthSquared());
	}


	
	public double lengthSquared() {


		return TSConstPoint
				.distanceSquared(getSourcePoint() , getTargetPoint());
	}
}
