package com.ralrotro.graph;

import com.ralrotro.layout.data.TSConnectorData;
import com.ralrotro.layout.data.TSConnectorTopology;
import com.ralrotro.layout.data.TSStreamable;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSize;
import com.ralrotro.util.TSSystem;

import java.io.IOException;

/**
 *  Connectors are terminal points on nodes to which edges can be attached.
 *  A connector is bound to the node that owns it.
 * <p>
 *  Connectors do not have any local geometric components of their own. Thus
 *  <tt>TSConnector.getCenterX()</tt> returns the center x of the node to which this
 *  connector is bound, plus the constant x offset, plus the product of the width
 *  of the node with the magnified x offset.  The equivalent computation is applied
 *  to <tt>TSConnector.getCenterY()</tt> using the height of the node.
 *  So if the node grows, a connector with a magnified offset keeps its relative
 *  position on the node.
 *
 */
public class TSConnector extends TSGNode {

	/**
	 * Default connector width, which is 5.0.
	 */
	public final static double WIDTH=5.0;

	/**
	 * Default connector height, which is 5.0.
	 */
	public final static double HEIGHT=5.0;

	//=========================================================================
	// PROTECTED CONSTRUCTORS
	//=========================================================================

	/**
	 * Only used by a <tt>TSNode</tt>
	 * object to create an instance of this type.  The user should not directly
	 * create an instance of this object.
	 */
	protected TSConnector() {
		// The constructor resets every offset to zero and sets movable and specified to true, so a
		// new connector sits exactly on its node's center until an offset is assigned.
		super();
		initDefaults();
	}

	//=========================================================================
	// PUBLIC METHODS
	//=========================================================================

	/**
	 * Returns the fixed size of this connector, regardless of the zoom factors.
	 *
	 * @param xZoom the x-axis zoom factor.
	 * @param yZoom the y-axis zoom factor.
	 * @param size the variable to store the size values in, or null.
	 * @return the size.
	 */
	public TSSize adjustSize(double xZoom, double yZoom, TSSize size) {
		if (size == null) {
			// The zoom factors are ignored on both paths, because a connector keeps the same 5.0
			// by 5.0 size at every zoom level; a caller-supplied size object is reused instead of
			// allocating a new one.
			size = new TSSize(getWidth(), getHeight());
		} else {
			size.setSize(getWidth(), getHeight());
		}
		return size;
	}

	/**
	 *
	 * @param x the x-coordinate of the point to test containment in the connector.
	 * @param y the y-coordinate of the point to test containment in the connector.
	 * @return true if the connector contains the coordinates x,y. Else returns false.
	 */
	public boolean contains(double x, double y) {
		// The test is inclusive on every side, so a point lying exactly on the connector's border
		// counts as contained; bottom is compared against the smaller y, which means y grows
		// upward here.
		return getLeft()<=x && x<=getRight() && getBottom()<=y && y<=getTop();
	}

	/**
	 *
	 * @param left the x-coordinate of the bottom left corner of the rectangle used
	 * to test containment.
	 * @param bottom the y-coordinate of the bottom left corner of the rectangle used
	 * to test containment.
	 * @param right the x-coordinate of the top right corner of the rectangle used
	 * to test containment.
	 * @param top the y-coordinate of the top right corner of the rectangle used
	 * to test containment.
	 * @return true if the connector contains the rectangle described by left,bottom
	 * and right,top.
	 */
	public boolean contains(double left, double bottom, double right, double top) {
		// This is true only when the whole given rectangle lies inside the connector; touching
		// edges still count, since every comparison is inclusive.
		return left>=getLeft() && bottom>=getBottom() && right<=getRight() && top<=getTop();
	}

	/** {@inheritDoc } */
	public void copy(Object o) {
		super.copy(o);
		// Defaults are restored before the copy so that setMovable runs last; the offset setters
		// do nothing while movable is false, so copying from a non-movable connector still copies
		// its offsets.
		initDefaults();
		TSConnector connector=(TSConnector)o;
		setConstantXOffset(connector.getConstantXOffset());
		setConstantYOffset(connector.getConstantYOffset());
		setMagnifiedXOffset(connector.getMagnifiedXOffset());
		setMagnifiedYOffset(connector.getMagnifiedYOffset());
		setMovable(connector.isMovable());
		setSpecified(connector.isSpecified());
	}

	/**
	 * Discards this connector. An owned connector is discarded by the node
	 * that owns it; otherwise, if it is not discarded yet, it is discarded directly.
	 */
	public void dispose() {
		if (isOwned()) {
			((TSDNode)getOwner()).discard(this);
		} else if (!isDiscarded()) {
			// An unowned connector that has not been discarded yet gets onDiscard directly, with a
			// null owner, because no node is there to call discard on it.
			onDiscard(getOwner());
		}
	}

	/** {@inheritDoc} */
	public TSConstRect getBounds() {
		double centerX=getCenterX();
		double centerY=getCenterY();
		// The bounds are a box of the fixed width and height centered on the computed center; for
		// example, a center of (10, 20) gives the box 7.5, 17.5 to 12.5, 22.5.
		return new TSConstRect(centerX-getWidth()/2,centerY-getHeight()/2,
				centerX+getWidth()/2,centerY+getHeight()/2);
	}

	/**
	 * Returns the x-coordinate of this connector's center.
	 */
	public double getCenterX() {
		// When the connector is unowned, the node center and width both stay at zero, so the
		// result reduces to the constant offset alone.
		double ownerWidth=0.0;
		double centerX=0.0;
		if (isOwned()) {
			TSDNode node=(TSDNode)getOwner();
			ownerWidth=node.getWidth();
			centerX=node.getCenterX();
		}
		// For example, a node centered at x=100 and 40 wide, with a constant offset of 2 and a
		// magnified offset of 0.5, gives 100+2+20=122, which is the node's right edge plus 2.
		return centerX+getConstantXOffset()+getMagnifiedXOffset()*ownerWidth;
	}

	/**
	 * Returns the y-coordinate of this connector's center.
	 */
	public double getCenterY() {
		double ownerHeight=0.0;
		double centerY=0.0;
		if (isOwned()) {
			TSDNode node=(TSDNode)getOwner();
			ownerHeight=node.getHeight();
			centerY=node.getCenterY();
		}
		// This mirrors getCenterX, using the node's height in place of its width.
		return centerY+getConstantYOffset()+getMagnifiedYOffset()*ownerHeight;
	}

	/**
	 * Returns the value of the property
	 * {@link #setConstantXOffset <tt>setConstantXOffset()</tt>}
	 *
	 * @return the constant x offset of this connector.
	 */
	public double getConstantXOffset() {
		return constantXOffset;
	}

	/**
	 * Returns the value of the property
	 * {@link #setConstantYOffset <tt>setConstantYOffset()</tt>}
	 *
	 * @return the constant y offset of this connector.
	 */
	public double getConstantYOffset() {
		return constantYOffset;
	}

	/**
	 *
	 * @return the height of this connector, which is always 5.0.
	 */
	public double getHeight() {
		return HEIGHT;
	}

	/**
	 * Returns the value of the property
	 * {@link #setMagnifiedXOffset <tt>setMagnifiedXOffset()</tt>}
	 *
	 * @return the magnified x offset of this connector.
	 */
	public double getMagnifiedXOffset() {
		return magnifiedXOffset;
	}

	/**
	 * Returns the value of the property
	 * {@link #setMagnifiedYOffset <tt>setMagnifiedYOffset()</tt>}
	 *
	 * @return the magnified y offset of this connector.
	 */
	public double getMagnifiedYOffset() {
		return magnifiedYOffset;
	}

	/**
	 * Returns the fixed resizability value of connectors, which always
	 * keep their default size.
	 *
	 * @return the resizability value of this connector.
	 */
	public int getResizability() {
		// The value is returned as a fixed code, and setResizability ignores every argument, so no
		// caller can change it.
		return 16777216;
	}

	/**
	 * Retrieve the current geometry attributes of this connector object.
	 *
	 * @param topo the representation for the connector topology, or null to create a new one.
	 * @return the filled geometry attribute representation of the connector.
	 */
	public TSConnectorTopology getTopology(TSConnectorTopology topo) {
		if (topo==null) {
			topo=new TSConnectorData();
		}
		((TSStreamable) topo).setID(getID());
		// The offsets are read through the getters so that a subclass overriding them also
		// controls what goes into the topology.
		topo.setConstantXOffset(getConstantXOffset());
		topo.setConstantYOffset(getConstantYOffset());
		topo.setMagnifiedXOffset(getMagnifiedXOffset());
		topo.setMagnifiedYOffset(getMagnifiedYOffset());

		topo.setSpecified(specified);
		TSList tailorProperties=getTailorProperties();
		if (tailorProperties!=null) {
			((TSStreamable) topo).setTailorPropertyCount(tailorProperties.size());
			TSIterator i=tailorProperties.iterator();
			int index=0;
			while (i.hasNext()) {
				((TSStreamable) topo).setTailorProperty(index, (TSProperty) i.next());
				index++;
			}
		}

		return topo;
	}

	/**
	 *
	 * @return the width of this connector, which is always 5.0.
	 */
	public double getWidth() {
		return WIDTH;
	}

	/**
	 * Returns true if the argument rectangle,<tt>rect</tt>, contains this connector.
	 */
	public boolean inside(TSConstRect rect) {
		return rect.contains(getBounds());
	}

	/**
	 * Returns true if this connector intersects with the rectangular window specified by
	 * the coordinates left, bottom, right and top.  Returns false otherwise.
	 *
	 * @param left the x-coordinate of the bottom left corner of the window rectangle.
	 * @param bottom the y-coordinate of the bottom left corner of the window rectangle.
	 * @param right the x-coordinate of the top right corner of the window rectangle.
	 * @param top the y-coordinate of the top right corner of the window rectangle.
	 */
	public boolean intersects(double left, double bottom, double right, double top) {
		return right>=getLeft() && getRight()>=left && top>=getBottom() && getTop()>=bottom;
	}

	/**
	 * This method always returns true (see class <tt>TSGraphObject</tt>).
	 */
	public boolean isConnector() {
		return true;
	}

	/**
	 * Allows user to check to see if the connector is movable.
	 * @see #setMovable
	 */
	public boolean isMovable() {
		return movable;
	}

	/**
	 * Allows user to check whether the center coordinate is specified
	 * @see #setSpecified
	 */
	public boolean isSpecified() {
		return specified;
	}

	/** Notifies the owning node, its graph and its edges that this connector has moved. */
	void notifyOwnerOnMove(TSConstRect oldBounds) {
		// Only movable connectors reach this point, because every setter returns early when the
		// connector is not movable.
		TSSystem.tsAssert(isMovable(),"Non-movable connector has just moved");
		if (isOwned()) {
			TSDNode parent=(TSDNode) getOwner();
			parent.notifyGraphOnMove(oldBounds);
			// The graph is told about the old bounds first, and only then are attached edges told
			// to recompute their geometry.
			parent.notifyEdgesOnGeometryChange();
		}
	}

	/**
	 * Graph object event handler representing the insertion
	 * of this connector into its parent node.  The owner must be
	 * a <tt>TSDNode</tt> and the connector must not have any
	 * incoming or outgoing edges yet.
	 */
	protected void onInsert(TSGraphObject owner) {
		TSSystem.tsAssert(owner!=null);
		TSSystem.tsAssert(owner instanceof TSDNode);
		// A connector must have no edges when it is inserted; edges are attached only after it
		// already belongs to a node.
		TSSystem.tsAssert(inEdgeList.size()==0);
		TSSystem.tsAssert(outEdgeList.size()==0);
		super.onInsert(owner);
	}

	/**
	 * Graph object event handler representing the removal
	 * of this connector from its parent node.  All edges attached to
	 * this connector are moved to the default connector of the node.
	 */
	protected void onRemove(TSGraphObject owner) {
		// The default connector is read before any edge moves, so it must not be this connector,
		// or the loops would never end.
		TSConnector connector=((TSDNode) owner).getDefaultConnector();
		// Each setTargetNode call removes the edge from this list, so the loop always looks at the
		// first cell until the list is empty.
		while (inEdgeList.firstCell()!=null) {
			((TSPEdge) inEdgeList.firstCell().getObject()).setTargetNode(connector);
		}
		while (outEdgeList.firstCell()!=null) {
			((TSPEdge) outEdgeList.firstCell().getObject()).setSourceNode(connector);
		}
		while (disconnectedEdgeList.firstCell()!=null) {
			TSEdge edge=(TSPEdge) disconnectedEdgeList.firstCell().getObject();
			// A disconnected edge may hang from either end, so the code checks which end refers to
			// this connector before reattaching that end.
			if (edge.getSourceNode()==this) {
				edge.setSourceNode(connector);
			} else {
				edge.setTargetNode(connector);
			}
		}
		// All edges are moved off before the base removal runs, so no edge is left pointing at a
		// detached connector.
		super.onRemove(owner);
	}

	/** {@inheritDoc} */
	public void read(TSGraphObjectTable objectTable, java.io.Reader reader) throws IOException {
	}

	/** {@inheritDoc} */
	public void read(
			TSGraphObjectTable objectTable,
			java.io.Reader reader,
			java.io.StreamTokenizer tokenizer)
	throws java.io.IOException {
		// The tokenizer is ignored, and the call goes to the two-argument read, which does nothing
		// for connectors.
		read(objectTable, reader);
	}

	/**
	 * Performs no action, since the connector has a specified
	 * size which cannot be changed.
	 */
	public void resize() {
	}

	/**
	 * Centers this connector in the bounding box given by the coordinates left, bottom, right and top.
	 *
	 * @param left the x-coordinate of the bottom left corner of the box.
	 * @param bottom the y-coordinate of the bottom left corner of the box.
	 * @param right the x-coordinate of the top right corner of the box.
	 * @param top the y-coordinate of the top right corner of the box.
	 */
	public void setBounds(double left, double bottom, double right, double top) {
		// Only the midpoint of the box is used; the box size is ignored because a connector's size
		// is fixed.
		setCenter((left+right)/2,(top+bottom)/2);
	}

	/** {@inheritDoc } */
	public void setCenter(double centerX, double centerY) {
		if (isMovable()) {
			double oldCenterX=getCenterX();
			double oldCenterY=getCenterY();
			if (centerX!=oldCenterX || centerY!=oldCenterY) {
				TSConstRect oldBounds=getBounds();
				// The move is added only to the constant offsets, and the magnified offsets are
				// left alone, so the connector still follows any later change in the node's size.
				constantXOffset+=centerX-oldCenterX;
				constantYOffset+=centerY-oldCenterY;
				// Notification needs three things: the connector belongs to a node, that node
				// belongs to a graph, and that graph has geometry notification turned on;
				// otherwise the move happens without any notice.
				if (isOwned() && owner.isOwned() &&
						((TSDGraph) owner.owner).isGeometryChangeNotified()) {
					notifyOwnerOnMove(oldBounds);
				}
			}
		}
	}

	/**
	 * Sets the constant x offset property defining how far
	 * the center of this connector is from the center of the node
	 * it is attached to along the x-axis.
	 * <p>
	 * This property applied in addition to the value supplied for
	 * {@link #setMagnifiedXOffset <tt>setMagnifiedXOffset()</tt>}
	 * completely defines the x-offset of the connector. Nothing changes if the
	 * connector is not movable. If the graph of the node has geometry change
	 * notification enabled, the node is notified of the move.
	 *
	 * @param value the constant x offset of the connector.
	 */
	public void setConstantXOffset(double value) {
		if (isMovable() && getConstantXOffset()!=value) {
			// The old bounds must be captured before the field changes, because they are computed
			// from the current offsets.
			TSConstRect oldBounds=getBounds();
			constantXOffset=value;
			if (isOwned() && owner.isOwned() &&
					((TSDGraph) owner.owner).isGeometryChangeNotified()) {
				notifyOwnerOnMove(oldBounds);
			}
		}
	}

	/**
	 * Sets the constant y offset property defining how far
	 * the center of this connector is from the center of the node
	 * it is attached to along the y-axis.
	 * <p>
	 * This property applied in addition to the value supplied for
	 * {@link #setMagnifiedYOffset <tt>setMagnifiedYOffset()</tt>}
	 * completely defines the y-offset of the connector. Nothing changes if the
	 * connector is not movable. If the graph of the node has geometry change
	 * notification enabled, the node is notified of the move.
	 *
	 * @param value the constant y offset of the connector.
	 */
	public void setConstantYOffset(double value) {
		if (isMovable() && getConstantYOffset()!=value) {
			TSConstRect oldBounds=getBounds();
			constantYOffset=value;
			if (isOwned() && owner.isOwned() &&
					((TSDGraph) owner.owner).isGeometryChangeNotified()) {
				notifyOwnerOnMove(oldBounds);
			}
		}
	}

	/**
	 * Performs no action, since the connector has a specified
	 * height which cannot be changed.
	 */
	public void setHeight(double value) {
	}

	/**
	 * Sets the magnified x offset property defining the x-offset distance
	 * of the center of this connector as a fraction of the width of the
	 * node this connector is attached to, from the center of the node.
	 * <p>
	 * This property applied in addition to the value supplied for
	 * {@link #setConstantXOffset <tt>setConstantXOffset()</tt>}
	 * completely defines the x-offset of the connector. Nothing changes if the
	 * connector is not movable. If the graph of the node has geometry change
	 * notification enabled, the node is notified of the move.
	 *
	 * @param value the new magnified x offset.
	 */
	public void setMagnifiedXOffset(double value) {
		if (isMovable() && getMagnifiedXOffset()!=value) {
			TSConstRect oldBounds=getBounds();
			magnifiedXOffset=value;
			if (isOwned() && owner.isOwned() &&
					((TSDGraph) owner.owner).isGeometryChangeNotified()) {
				notifyOwnerOnMove(oldBounds);
			}
		}
	}

	/**
	 * Sets the magnified y offset property defining the y-offset distance
	 * of the center of this connector as a fraction of the height of the
	 * node this connector is attached to, from the center of the node.
	 * <p>
	 * This property applied in addition to the value supplied for
	 * {@link #setConstantYOffset <tt>setConstantYOffset()</tt>}
	 * completely defines the y-offset of the connector. Nothing changes if the
	 * connector is not movable. If the graph of the node has geometry change
	 * notification enabled, the node is notified of the move.
	 *
	 * @param value the new magnified y offset.
	 */
	public void setMagnifiedYOffset(double value) {
		if (isMovable() && getMagnifiedYOffset()!=value) {
			TSConstRect oldBounds=getBounds();
			magnifiedYOffset=value;
			if (isOwned() && owner.isOwned() &&
					((TSDGraph) owner.owner).isGeometryChangeNotified()) {
				notifyOwnerOnMove(oldBounds);
			}
		}
	}

	/**
	 * Change the movability of a connector. (By default connectors are movable).
	 *
	 * @param value movable flag of the connector.  If the value is true,
	 * then the connector is movable. Otherwise, the connector is not movable.
	 */
	public void setMovable(boolean value) {
		if (movable!=value) {
			movable=value;
		}
	}

	/**
	 * Performs no action, since the connector cannot be resized.
	 */
	public void setResizability(int value) {
	}

	/**
	 * Performs no action, since the connector has a specified
	 * size which cannot be changed.
	 */
	public void setSize(double width, double height) {
	}

	/**
	 * Performs no action, since the connector has a specified
	 * size which cannot be changed.
	 */
	public void setSize(TSConstSize size) {
	}

	/**
	 * Reset a connector to be specified.
	 * Only the property is set; the x&y center of the
	 * connector is not reset.
	 *
	 * @param value whether the connector is specified or not.
	 */
	public void setSpecified(boolean value) {
		if (specified!=value) {
			specified=value;
		}
	}


	/**
	 * Set the current geometry attributes of this connector object.
	 *
	 * @param topo the connector topology.
	 * @param table points to a graph-object table.
	 */
	public void setTopology(TSConnectorTopology topo, TSGraphObjectTable table) {
		// Each setter runs only while the connector is movable, so loading a non-movable connector
		// leaves its offsets as they were.
		setConstantXOffset(topo.getConstantXOffset());
		setConstantYOffset(topo.getConstantYOffset());
		setMagnifiedXOffset(topo.getMagnifiedXOffset());
		setMagnifiedYOffset(topo.getMagnifiedYOffset());

		setSpecified(topo.isSpecified());
		TSList tailorProperties=getTailorProperties();
		if (tailorProperties!=null) {
			// Existing tailor properties are cleared first, so the result is exactly the
			// topology's list and never a merge with the old one.
			tailorProperties.clear();
		}
		for (int i=0; i<((TSStreamable) topo).getTailorPropertyCount(); i++) {
			TSProperty property=((TSStreamable) topo).getTailorProperty(i);
			setTailorProperty(property.getName(), property.getValue());
		}

	}

	/**
	 * Performs no action, because a connector has a specified width
	 * which cannot be changed.
	 */
	public void setWidth(double value) {
	}

	/**
	 * Writes the connector to a given stream.
	 *
	 * @param objectTable the ID manager for the graph object.
	 * @param writer the output stream to write the data to.
	 */
	public void write(TSGraphObjectTable objectTable, java.io.Writer writer)
	throws IOException {
	}

	//=========================================================================
	// PACKAGE METHODS AND FIELDS
	//=========================================================================

	/**
	 * Constant X offset (see {@link #setConstantXOffset setConstantXOffset() } ).
	 */
	double constantXOffset;

	/**
	 * Constant Y offset (see {@link #setConstantYOffset setConstantYOffset() } ).
	 */
	double constantYOffset;

	/**
	 * Ratio of width used for X offset (see {@link #setMagnifiedXOffset setMagnifiedXOffset() } ).
	 */
	double magnifiedXOffset;

	/**
	 * Ratio of height used for Y offset (see {@link #setMagnifiedYOffset setMagnifiedYOffset() } ).
	 */
	double magnifiedYOffset;

	/**
	 * Movable flag (see {@link #setMovable setMovable() } ).
	 */
	boolean movable;

	/**
	 * Specified flag (see {@link #setSpecified setSpecified() } ).
	 */
	boolean specified;

	/** Outputs the contents of this connector to the given writer. */
	void writeInternal(TSGraphObjectTable objectTable, java.io.Writer writer)
	throws IOException {
		StringBuffer buffer=new StringBuffer(200);

		buffer.append("connector: ").append(objectTable.getID(this)).append("\n");

		buffer.append("{\n");

		// Text is written only when it is non-null and non-empty; it is escaped so that braces or
		// newlines inside it cannot break the block structure.
		if (getText()!=null && !"".equals(getText())) {
			buffer.append("text: ").append(TextEscaper.escape(getText())).append("\n");
		}
		buffer.append("geometry:\n");
		buffer.append("{\n");
		buffer.append("visible: ").append(isVisible()).append("\n");
		buffer.append("movable: ").append(isMovable()).append("\n");
		buffer.append("specified: ").append(isSpecified()).append("\n");
		buffer.append("offsetX: ").append(getConstantXOffset()).append("\n");
		buffer.append("offsetY: ").append(getConstantYOffset()).append("\n");
		buffer.append("magnifiedX: ").append(getMagnifiedXOffset()).append("\n");
		buffer.append("magnifiedY: ").append(getMagnifiedYOffset()).append("\n");

		buffer.append("}\n");
		writer.write(buffer.toString());
		// Any output from subclass write methods is placed after the geometry block and before the
		// closing brace.
		write(objectTable, writer);
		writer.write('}');
		writer.write('\n');
		writer.flush();
	}

	//=========================================================================
	// PRIVATE METHODS
	//=========================================================================

	private void initDefaults() {
		constantXOffset=0.0;
		constantYOffset=0.0;
		magnifiedXOffset=0.0;
		magnifiedYOffset=0.0;
		movable=true;
		specified=true;
	}

}
