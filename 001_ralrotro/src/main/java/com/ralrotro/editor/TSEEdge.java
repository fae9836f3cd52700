package com.ralrotro.editor;

import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.ui.TSEDefaultEdgeUI;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.graph.TSEdgeLabel;
import com.ralrotro.graph.TSGNode;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSPEdge;
import com.ralrotro.graph.TSPNode;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSShape;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;

/**
 * A concrete implementation of the {@link com.ralrotro.editor.TSEObject
 * TSEObject} interface, and an extension of the {@link com.ralrotro.graph.TSDEdge
 * TSDEdge} class. It is used by {@link com.ralrotro.editor.TSEGraph
 * TSEGraph} to represents edges within the graph.
 */
public class TSEEdge extends TSDEdge implements TSEObject, TSEInspectable {
	 public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Name"), String.class);
     
	//The UI that provides the edge drawing functionality.
	TSEEdgeUI edgeUI;

	//A flag representing whether this edge is currently being dragged.
	boolean dragged;

	//A flag representing whether this edge is currently selected.
	boolean selected;

	/**
	 * <p>Implements the <code>TSEObject</code> interface. This constructor is
	 * hidden to force the use of the <code>TSEEditorFactory</code>.</p>
	 */
	protected TSEEdge() {
		super();
		// The UI is created in the constructor through an overridable factory, so a subclass's
		// newEdgeUI runs before that subclass's own fields are initialized.
		TSEEdgeUI edgeUI = newEdgeUI();
        setUI(edgeUI);
	}

	// Extends TSGEdge.

    /**
     * Adds a path node to the specified path edge at the specified
     * position, and selects it if this edge is selected.
     * 
     * @return    Reference to the created node.
     * @param     edge The edge to which the node should be added.
     * @param position   The position of the new node.
     */
    public TSPNode addPathNode(TSPEdge edge, TSConstPoint position) {
        TSEPNode pNode = (TSEPNode)super.addPathNode(edge, position);
		if (isSelected()) pNode.setSelected(true);
		return pNode;
	}

	// Extends TSObject.

	/* 
    * Copies the specified <code>TSEEdge</code> (whose actual class type
    * must be a subtype of <code>TSEEdge</code>) to this one.
    * 
	 * @param     object  The object to be copied.
	 */
	public void copy(Object object) {
		super.copy(object);
		TSEEdge origin = (TSEEdge)object;
		// The UI is cloned rather than shared, so the copy owns a separate UI whose owner setUI
		// points at this edge.
		setUI((TSEEdgeUI)(origin.getUI().clone()));
		// A copy starts unselected and not dragged, whatever the state of the source edge.
		selected = false;
        dragged = false;
	}

	public TSPEdge getFirstDrawablePEdge() {
		TSDNode src = (TSENode)(getSourceNode());
		TSShape srcShape = src.getShape();

		TSDNode trg = (TSENode)(getTargetNode());
		TSShape trgShape = trg.getShape();

		TSPEdge pEdge = getSourceEdge();
		
		// A specified source connector fixes the end point, so the first path edge is drawn even
		// if it lies inside the node.
		if(getSourceConnector().isSpecified()) {
			return pEdge;
		}

		while (true) {
			TSGNode node = (TSGNode)(pEdge.getTargetNode());
			// Walks forward from the source and returns the first path edge whose target end
			// leaves the source shape.
			if (!srcShape.contains(pEdge.getTargetX(), pEdge.getTargetY())){
				return pEdge;
			}
			if(!(node.isPathNode())) {
				// Reaching the real target node while still inside the source shape means no
				// segment is visible, so null is returned.
				return null;
			}
			// Reaching a bend inside the target shape while still inside the source means the
			// nodes overlap along the path; a self-loop is exempt so it can keep walking.
			if (trgShape.contains(node.getCenterX(), node.getCenterY())
                    && src != trg) {
				return null;
			}
			pEdge = ((TSPNode)node).getOutEdge();
		}
	}
	
	/**
	 * This implements the inspectable interface so the UIS can get and store
	 * the right properties to set and get.
	 */
	public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id){
		
		if (id.equals(NAME_ID)) {
			if (getTag() instanceof String) {
                // A non-String tag is shown as an empty name.
                return new TSEInspectorProperty(new String((String)getTag()));
			} else {
                return new TSEInspectorProperty(new String());
			}
		}
		
		// The name is answered first, then the edge UI, then a child graph; the first non-null
		// property wins.
		if (edgeUI != null) {
			TSEInspectorProperty property = edgeUI.getInspectorProperty(id);
			if (property != null) {
				return property;
			}
		}
		
		if (getChildGraph() instanceof TSEInspectable) {
			TSEInspectorProperty property = ((TSEInspectable)getChildGraph()).getInspectorProperty(id);
			if (property != null) {
				return property;
			}	
		}
		
		return null;
		
	}
	
	/**
	 * This implements the inspectable interface so the UIS know which property 
	 * they have to get and set.
	 */	
	public void getInspectorPropertyIDs(TSList newList) {
		newList.add(NAME_ID);
		if (edgeUI != null) {
			edgeUI.getInspectorPropertyIDs(newList);			
		}	
		if (getChildGraph() instanceof TSEInspectable) {
			((TSEInspectable)getChildGraph()).getInspectorPropertyIDs(newList);
		}
	}
	
	public TSPEdge getLastDrawablePEdge() {
		
		TSDNode trg = (TSENode)(getTargetNode());
		TSShape trgShape = trg.getShape();

		TSDNode src = (TSENode)(getSourceNode());
		TSShape srcShape = src.getShape();

		TSPEdge pEdge = getTargetEdge();
		
		// Mirror of getFirstDrawablePEdge, walking backward from the target edge.
		if(getTargetConnector().isSpecified()) {
			return pEdge;
		}

		while (true) {
			TSGNode node = (TSGNode)(pEdge.getSourceNode());
			if (!trgShape.contains(pEdge.getSourceX(), pEdge.getSourceY())){
				return pEdge;
			}
			if(!(node.isPathNode())) {
				return null;
			}
			if (srcShape.contains(node.getCenterX(), node.getCenterY())
                    && src != trg) {
				return null;
			}
			pEdge = ((TSPNode)node).getInEdge();
		}
	}

	/**
	 * Gets a point on the edge in terms of path nodes.
	 * 
	 * @param p     The relative position. 0 means the centre of the source
	 *  			node, 1 means the centre of the target node,
	 *              and 0.5 means exactly halfway between them.
	 */
	public TSConstPoint getPointOnEdge(double p) { 
		TSConstPoint point = new TSConstPoint(0.0, 0.0);
	
		// Out-of-range values clamp to the node centers, not to the clipped end points.
		if(p <= 0.0) {
			return ((TSGNode)(getSourceNode())).getCenter();
		} else if(p >= 1.0) {
			return ((TSGNode) (getTargetNode())).getCenter();
		}
		
		if(numberOfPathEdges() > 1) {
			double	sum = 0.0;
			double	len = length();
			TSIterator it = pathEdges().iterator();
			while(it.hasNext()) {
				TSPEdge pe = (TSPEdge)(it.next());
				// Fractions of total length accumulate per path edge. For example, with path edges
				// 30 and 70 long and p = 0.5, the first contributes 0.3, and the point lies (0.5 -
				// 0.3) * 100 / 70 ≈ 0.286 along the second.
				if ((sum + pe.length() / len) <= p) {
					sum += pe.length() / len;
				} else {
					double oct = (p - sum) * len / pe.length();
					point = new TSConstPoint(pe.getXOnEdge(oct), 
                            pe.getYOnEdge(oct));
					break;
				}
			}
		} else {
			point = new TSConstPoint
                    (getSourceEdge().getXOnEdge(p), getSourceEdge().getYOnEdge(p));
		}
		return point;
	}

	public TSConstPoint getSourceClippingPoint() {
		TSPEdge edge = getFirstDrawablePEdge();
		// When the first drawable segment is the source edge, or no segment is drawable, the
		// source edge's own source point is used; otherwise the segment is clipped against the
		// source shape.
		if (edge == null || edge == getSourceEdge()) {
			return getSourceEdge().getSourcePoint();
		} else {
			TSConstPoint p0 = ((TSGNode)(edge.getSourceNode())).getCenter();
			TSConstPoint p1 = ((TSGNode)(edge.getTargetNode())).getCenter();
			TSDNode nd = (TSDNode)(getSourceNode());
			TSShape shape = nd.getShape();
			TSConstPoint p = shape.intersection(p0.getX(), p0.getY(), p1.getX(), p1.getY());
			// If the shape gives no intersection, the segment's source center is kept.
			if (p != null) {
				p0 = p;
			}
			return p0;
		}
	}

	public TSConstPoint getTargetClippingPoint() {
		TSPEdge edge = getLastDrawablePEdge();
		if (edge == null || edge == getTargetEdge()) {
			return getTargetEdge().getTargetPoint();
		} else {
			TSConstPoint p1 = ((TSGNode) (edge.getTargetNode())).getCenter();
			TSConstPoint p0 = ((TSGNode)(edge.getSourceNode())).getCenter();
			TSDNode nd = (TSDNode)(getTargetNode());
			TSShape shape = nd.getShape();
			TSConstPoint p = shape.intersection(p0.getX(), p0.getY(), p1.getX(), p1.getY());
			if (p != null) {
				p1 = p;
			}
			return p1;
		}
	}

	/* 
    * Returns the UI for this edge.
	* 
	 * @return    The UI.
	 */
	public TSEObjectUI getUI() {
		return edgeUI;
	}

	/* 
    * Determines whether this edge is being dragged.
	* 
	 * @return    A flag indicating whether this edge is being dragged.
	 */
	public boolean isDragged() { 
		return dragged; 
	}

	/* 
    * Determines whether this edge is selected.
	* 
	 * @return    A flag indicating whether this edge is selected.
	 */
	public boolean isSelected() { 
		return selected;
	}
      
    /**
    * This creates the UI used to render this edge.
     * This is called by the constructor.  It is a factory method used to encapsulate
     * the construction and initialisation of the appropriate UI
     * delegates for this object.   
    * 
    * @return    The new configured <code>TSEEdgeUI</code>.
     */
	protected TSEEdgeUI newEdgeUI() {
		return new TSEDefaultEdgeUI();
	}

	/**
	 * <p>Extends the behaviour of the parent class method by creating
	 * a {@link com.ralrotro.editor.TSEEdgeLabel
	 * TSEEdgeLabel} instead of an ordinary
	 * {@link com.ralrotro.graph.TSEdgeLabel TSEdgeLabel}.</p>
	 * 
	 * @return         Reference to the newly created {@link
	 *                 com.ralrotro.editor.TSEEdgeLabel TSEEdgeLabel}.
	 */
	protected TSEdgeLabel newLabel() {
		return new TSEEdgeLabel();
	}

	/**
	 * Extends the behaviour of the parent class method by creating
	 * a {@link com.ralrotro.editor.TSEPNode TSEPNode}
	 * instead of an ordinary
	 * {@link com.ralrotro.graph.TSPNode TSPNode}.
	 *
	 * @return      The newly created path node.
	 */
	protected TSPNode newPathNode() {
		return new TSEPNode();
	}

	/* 
    * Ensures that this edge and its labels are unselected before being removed.
	* 
	 * @param     addedTo The graph that owns this edge.
	 */
	protected void onRemove(TSGraphObject addedTo) {
		setSelected(false);
		for(TSIterator it = labels().iterator(); it.hasNext();) {
			TSEEdgeLabel label = (TSEEdgeLabel)it.next();
			label.setSelected(false);
		}
		super.onRemove(addedTo);
	}

	// Extends TSDEdge.

    /**
    * Does not read anything from the reader.
	* 
    * @param     target  The target <code>TSGraphObjectTable</code>.
	 * @param reader The reader.
	 * @exception java.io.IOException if an I/O error occurs.
	 */
	public void read(TSGraphObjectTable target, Reader reader) throws IOException {
	}

	public void read(TSGraphObjectTable target, Reader reader, StreamTokenizer streamTokenizer) throws IOException {
		// The tokenizer is ignored, and the two-argument read reads nothing.
		read(target, reader);
	}
        
	/**
     * Sets whether this edge is being dragged.
	 * 
     * @param draggedFlag A flag indicating whether this edge is being dragged.
	 */
	public void setDragged(boolean draggedFlag) {
		dragged = draggedFlag; 
	}

	
	public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
		if (id.equals(NAME_ID)) {
			// Returns 1 once the name is set; 0 from every delegate means the property was not
			// handled.
			setTag((String) property.getValue());
			return 1;
		}
		
		if (edgeUI != null) {
			int result = edgeUI.setInspectorProperty(id, property);
			if (result != 0) { 
				return result;
			}
		}
		if (getChildGraph() instanceof TSEInspectable) {
			int result = ((TSEInspectable)getChildGraph()).setInspectorProperty(id, property);
			if (result != 0) { 
				return result;
			}	
		}
		return 0;
	}

	/**
     * Selects or unselect this edge, making sure to also add or remove it from
     * its owning graph's selected edge list. Selects or unselects its bend nodes
    * as well.
	 * 
	 * @param selectedFlag  A flag indicating whether this edge is selected.
	 */
	public void setSelected(boolean selectedFlag) { 
		
		// Returning early keeps the owner's selected list free of duplicates and skips needless
		// work on bends.
		if (selectedFlag == selected) return;

		TSIterator bit = bendIterator();
		while(bit.hasNext()) {
			TSEPNode pNode = (TSEPNode)bit.next();
			// Bends change state before the owner check below, so an edge with no owner has its
			// bends updated and then throws.
			pNode.setSelected(selectedFlag);
		}

		TSEGraph nwOwnerGraph = (TSEGraph)getOwner();
		if (nwOwnerGraph == null)
		  throw new IllegalStateException("object has no owner");

		if (selectedFlag) {
			selected = true; 
			// The owner's selectedEdges list has to track the flag, so select and unselect always
			// go through this method.
			nwOwnerGraph.selectedEdges.add(this);
		} else {
			selected = false; 
			nwOwnerGraph.selectedEdges.remove(this);
		} 
	}

	/* 
    * Sets the UI that will be used to render this edge.
   * 
    * @param ui The new UI for this edge.
	 */
	public void setUI(TSEObjectUI ui) {
		// A UI of any other type is silently ignored and the current UI is kept.
		if(ui instanceof TSEEdgeUI) {
			edgeUI = (TSEEdgeUI)ui;
            edgeUI.setOwner(this);
        }
	}

	/**
    * Writes this <code>TSEEdge</code> to a writer through its UI.
	* 
    * @param     source  The source <code>TSGraphObjectTable</code>.
    * @param writer The writer to which this object must be saved.
	 * @exception java.io.IOException if an I/O error occurs.
	 */
	public void write(TSGraphObjectTable source, Writer writer)
				throws IOException {
	     TSEObjectUI ui = getUI();
	     // Writing is done entirely by the UI, so an edge whose UI was never set fails here.
	     ui.writeInternal(source, writer);
	}
}
