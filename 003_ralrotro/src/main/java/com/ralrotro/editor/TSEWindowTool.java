package com.ralrotro.editor;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.PathNodeUI;
import com.ralrotro.editor.ui.TSELabelUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editor.ui.TSERectangularUI;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComponent;

/**
 * The <code>TSEWindowTool</code> abstract class is super class of all different
 * tools associated with a window. Such tools enable the user to work with the
 * graph data and modify it if needed.
 */

public abstract class TSEWindowTool {

	static final int DEFAULT_SCROLLING_STEP = 10;
	
	/**
	 * The default cursor to be set while activated.
	 */
	Cursor defaultCursor;
	
	/**
	 * The cursor to be set while an action is taking place with this tool.
	 */
	Cursor actionCursor;
	
	/**
	 * The old tool this tool was current when it was last activated.
	 */
	TSEWindowTool oldTool;
		
	/**
	 * The parent graph window.
	 */
	TSEGraphWindow graphWindow;
	
	/**
	 * The canvas.
	 */
	JComponent canvas;
	
    /**
     * The default tolerance to use to pick connectors.
     */
    private double connectorHitTolerance = 10;
	
	/**
	 * The scrolling step.
	 */
	int scrollingStep;
	
	/**
	 * The toolName.
	 */
	String toolName;
	
	/**
	 * The dirty region that had to be repainted outside the normal repaint process. 
	 * it is used when the tool draws outside the normal paint cycle, such when drawing
	 * graphics (selection rectangles, for example) during mouse related operations.
	 */
	TSRect dirtyRegion;
	
	/**
	 * Default constructor that does not save the old tool this tool is replacing.
	 */
	public TSEWindowTool() {
		this(null);
	}
	
	/**
	 * Saves the old tool this tool is effectively replacing.
	 * @param oldTool  Old tool that will be restored when this tool is no
	 *                 longer active.
	 */
	public TSEWindowTool(TSEWindowTool oldTool) {
		this.oldTool = oldTool;
		// This is the same value as DEFAULT_SCROLLING_STEP.
		this.scrollingStep = 10;
		// The default name is the fully qualified class name, so subclasses get distinct names
		// without calling setName.
		this.toolName = getClass().getName();
		
		// The cursor is an arrow while the tool is idle and a hand while an action runs. Both have
		// setters.
		defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		actionCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}
	
	// Methods extended by sub-classes.
	
	/**
	 * Called when the object is loaded into a window via
	 * {@link #setGraphWindow}.
	 */
	protected void init(){}
		
	/**
	 * Handles painting by the tool while it is active. Some tools need to do
	 * extra work that pertains to the tool while painting takes place.
	 * @param graphics  Graphics to paint on.
	 */
	public void paint(TSEGraphics graphics){
	}
	
	// Methods not intended to be extended by sub-classes.
	
	/**
	 * Returns the hit testing object used by the owner graph window.
	 * @return  <code>TSEHitTesting</code> object.
	 */
	public TSEHitTesting getHitTesting(){
		// A graph window is required.
		return getGraphWindow().getHitTesting();
	}
	
    /**
     * Gets the first <code>TSENode</code> object touching the bounds of the
     * given point, excluding the optionally specified object.
     * <p>
     * Think of <code>excludeObj</code> as a way of "hiding" the given node
     * from consideration by this function.
     * </p>
     * @param p           Given location.
     * @param excludeObj  Node to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @return            <code>TSENode</code> object, or <code>null</code>.
     */
    public TSENode getNodeAt(TSConstPoint p, TSEObject excludeObj) {
        return getNodeAt(p, excludeObj, getGraph());
    }
    
    /**
     * Gets the first <code>TSENode</code> object touching the bounds of the
     * given point, excluding the optionally specified object. Looks in the
     * specified graph only.
     * <p>
     * Think of <code>excludeObj</code> as a way of "hiding" the given node
     * from consideration by this function.
     * </p>
     * @param p           Given location.
     * @param excludeObj  Node to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @param graph       The graph to search.
     * @return            <code>TSENode</code> object, or <code>null</code>.
     */
    public TSENode getNodeAt(TSConstPoint p, TSEObject excludeObj, TSEGraph graph) {
        // This is a degenerate rectangle at p, so only nodes whose bounds contain the point itself
        // are found.
        return (TSENode)graph.getLastNodeTouchingBounds(new TSConstRect(p.getX(), p.getY(),
            p.getX(), p.getY()), excludeObj);
    }


    /**
     * Gets the first <code>TSENodeLabel</code>, if any exists, having part of
     * its label at the given point.
     * @param p  Given point.
     * @return   <code>TSENodeLabel</code>, or <code>null</code>, if no such
     *           node label exists.
     * @see      #getNodeLabelAt(TSConstPoint, TSEObject, TSEGraph)
     */
    public TSENodeLabel getNodeLabelAt(TSConstPoint p, TSEObject excludeObj) {
        return getNodeLabelAt(p, excludeObj, getGraph());
    }

    /**
     * Gets the first <code>TSENodeLabel</code>, if any exists, having part of
     * its label at the given point.  Looks in the specified graph only.
     * @param p           Given point.
     * @param excludeObj  Node label to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @param graph       The graph to search.
     * @return            <code>TSENodeLabel</code>, or <code>null</code>, if no
     *                    such node label exists.
     * @see               #getNodeLabelAt(TSConstPoint, TSEObject)
     */
    public TSENodeLabel getNodeLabelAt(TSConstPoint p, TSEObject excludeObj,
        TSEGraph graph) {

        return (TSENodeLabel)graph.getLastNodeLabelTouchingBounds(
            new TSConstRect(p.getX(), p.getY(), p.getX(), p.getY()), excludeObj);
    }


    /**
     * Gets the first <code>TSEConnector</code> object touching the given
     * point, excluding the optionally specified object.
     * @param p           Given location.
     * @param excludeObj  Object to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @return            <code>TSEConnector</code> object, or <code>null</code>.
     */
    public TSEConnector getConnectorAt(TSConstPoint p, TSEObject excludeObj) {
        return getConnectorAt(p, excludeObj, getGraph());
    }
    
    /**
     * Gets the first <code>TSEConnector</code> object touching the given
     * point, excluding the optionally specified object.
     * @param p           Given location.
     * @param excludeObj  Object to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @param graph       The graph to search.
     * @return            <code>TSEConnector</code> object, or <code>null</code>.
     */
    public TSEConnector getConnectorAt(TSConstPoint p, TSEObject excludeObj, TSEGraph graph) {
        return (TSEConnector)graph.getLastConnectorTouchingBounds(new TSConstRect(p.getX(),
            p.getY(), p.getX(), p.getY()), excludeObj);
    }


    /**
     * Gets the first <code>TSEConnectorLabel</code> object, if any exists,
     * present at the given location.
     * @param p           Given location, in diagram space.
     * @param excludeObj  Object to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @return            First connector label found, or <code>null</code>.
     */
    public TSEConnectorLabel getConnectorLabelAt(TSConstPoint p, TSEObject excludeObj) {
        return getConnectorLabelAt(p, excludeObj, getGraph());
    }

    /**
     * Gets the first <code>TSEConnectorLabel</code> object, if any exists,
     * present at the given location. Looks in the specified graph only.
     * @param p           Given location, in diagram space.
     * @param excludeObj  Object to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @param graph       The graph to search.
     * @return            First connector label found, or <code>null</code>.
     */
    public TSEConnectorLabel getConnectorLabelAt(TSConstPoint p, TSEObject excludeObj,
        TSEGraph graph) {

        return (TSEConnectorLabel)graph.getLastConnectorLabelTouchingBounds(
            new TSConstRect(p.getX(), p.getY(), p.getX(), p.getY()), excludeObj);
    }


    /**
     * Gets the first <code>TSEEdge</code> having part of its inter-graph edge 
     * path at the given point, excluding the optionally specified object.
     * 
     * @param p           Given point.
     * @param excludeObj  Object to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @param graph       The graph to search.
     * @return            <code>TSEEdge</code> object, or <code>null</code> if 
     *                    there is no <code>TSEEdge</code> object having part of 
     *                    its inter-graph edge path at the given point.
     */
    public TSEEdge getIntergraphEdgeAt(TSConstPoint p, TSEObject excludeObj,
        TSEGraph graph) {
    	
        // The method returns early when the window's graph manager has no intergraph edges, before
        // building the search box.
        if (getGraphWindow().getGraphManager().intergraphEdges().isEmpty()){
            return null;
        }
        
        // The search box has side getHitTolerance() and is centred on p, as in getEdgeAt.
        double tolerance = graphWindow.getHitTolerance() / 2;
        TSConstRect rect = new TSConstRect(p.getX() - tolerance, p.getY() -
        	tolerance, p.getX() + tolerance, p.getY() + tolerance);
                
        return (TSEEdge)graph.getLastIntergraphEdgeTouchingBounds(rect, excludeObj);
    }


    /**
     * Gets the first <code>TSEEdge</code> having part of its edge path at the
     * given point, excluding the optionally specified object.
     * @param p           Given point.
     * @param excludeObj  Object to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @return            <code>TSEEdge</code> object, or <code>null</code>.
     */
    public TSEEdge getEdgeAt(TSConstPoint p, TSEObject excludeObj) {
        return getEdgeAt(p, excludeObj, getGraph());
    }

    /**
     * Gets the first <code>TSEEdge</code> having part of its edge path at the
     * given point, excluding the optionally specified object. Looks in the
     * specified graph only.
     * @param p           Given point.
     * @param excludeObj  Object to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @param graph       The graph to search.
     * @return            <code>TSEEdge</code> object, or <code>null</code>.
     */
    public TSEEdge getEdgeAt(TSConstPoint p, TSEObject excludeObj, TSEGraph graph) {
        // Edges are tested against a box around p, while nodes, labels, connectors and path nodes
        // use the bare point.
        double tolerance = graphWindow.getHitTolerance() / 2;
        // This is assumed to be in diagram space.
        TSConstRect rect = new TSConstRect(p.getX() - tolerance, p.getY() -
            tolerance, p.getX() + tolerance, p.getY() + tolerance);

        return (TSEEdge)graph.getLastEdgeTouchingBounds(rect, excludeObj);
    }


    /**
     * Gets the first <code>TSEEdgeLabel</code>, if any exists, having part of
     * its label at the given point.
     * @param p  Given point.
     * @return   <code>TSEEdgeLabel</code>, or <code>null</code>, if no such
     *           edge label exists.
     * @see      #getEdgeLabelAt(TSConstPoint, TSEObject, TSEGraph)
     */
    public TSEEdgeLabel getEdgeLabelAt(TSConstPoint p, TSEObject excludeObj) {
        return getEdgeLabelAt(p, excludeObj, getGraph());
    }

    /**
     * Gets the first <code>TSEEdgeLabel</code>, if any exists, having part of
     * its label at the given point. Looks in the specified graph only.
     * @param p           Given point.
     * @param excludeObj  Edge label to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @param graph       The graph to search.
     * @return            <code>TSEEdgeLabel</code>, or <code>null</code>, if no
     *                    such edge label exists.
     * @see               #getEdgeLabelAt(TSConstPoint, TSEObject)
     */
    public TSEEdgeLabel getEdgeLabelAt(TSConstPoint p, TSEObject excludeObj,
        TSEGraph graph) {

        return (TSEEdgeLabel)graph.getLastEdgeLabelTouchingBounds(
            new TSConstRect(p.getX(), p.getY(), p.getX(), p.getY()), excludeObj);
    }


    /**
     * Gets the first <code>TSEPNode</code> object touching the bounds at the
     * given point, excluding the optionally specified object.
     * @param p           Given location.
     * @param excludeObj  Object to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @return            <code>TSEPNode</code> object, or <code>null</code>.
     */
    public TSEPNode getPathNodeAt(TSConstPoint p, TSEObject excludeObj){
    	return getPathNodeAt(p, excludeObj, getGraph());
    }
    
    /**
     * Gets the first <code>TSEPNode</code> object touching the bounds at the
     * given point, excluding the optionally specified object.
     * @param p           Given location.
     * @param excludeObj  Object to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @param graph       The graph to search.
     * @return            <code>TSEPNode</code> object, or <code>null</code>.
     */
    public TSEPNode getPathNodeAt(TSConstPoint p, TSEObject excludeObj, TSEGraph graph){
        return (TSEPNode)graph.getLastPathNodeTouchingBounds(new TSConstRect(p.getX(),
			p.getY(), p.getX(), p.getY()), excludeObj);
    }

    /**
     * Gets the first <code>TSPEdge</code> object having part of its edge path at the
     * given point, excluding the optionally specified object.
     * @param p           Given point.
     * @param excludeObj  Object to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @return            <code>TSPEdge</code> object, or <code>null</code>.
     */
	public TSPEdge getPathEdgeAt(TSConstPoint p, TSEObject excludeObj) {
		return getPathEdgeAt(p, excludeObj, getGraph());
	}
	
    /**
     * Gets the first <code>TSPEdge</code> object having part of its edge path at the
     * given point, excluding the optionally specified object.
     * @param p           Given point.
     * @param excludeObj  Object to exclude from consideration, perhaps
     *                    <code>null</code>.
     * @param graph       The graph to search.
     * @return            <code>TSPEdge</code> object, or <code>null</code>.
     */
	public TSPEdge getPathEdgeAt(TSConstPoint p, TSEObject excludeObj, TSEGraph graph) {
		// This uses the same tolerance box as getEdgeAt.
		double tolerance = graphWindow.getHitTolerance()/2;
		TSConstRect rect = new TSConstRect(p.getX() - tolerance, p.getY()-tolerance,
			p.getX() + tolerance, p.getY() + tolerance);
		
		return graph.getLastPathEdgeTouchingBounds(rect, excludeObj);
	}
	    
	/**
	 * Returns the connector of the given node whose center is closest to the
	 * given point, within the connector hit tolerance.
	 */
	public TSEConnector getClosestConnector(TSENode node, TSConstPoint p) {
		
		// A null node or null point yields null.
		if (node == null || p == null) {
			return null;
		}
		
		List connectors = node.connectors();
	
		TSEConnector nearestConnector = null;
		double distance;
		// The minimum starts at the tolerance, so only connectors within it qualify. With <=, a
		// tie goes to the later connector. For tolerance 10, centres at distances 12 and 7 return
		// the one at 7; at 12 and 15, the result is null, as it is for a node with no connectors.
		double minDistance = getConnectorHitTolerance();
		
		for (Iterator it = connectors.iterator(); it.hasNext();) {
			TSEConnector connector = (TSEConnector) it.next();
			distance = p.distance(connector.getCenterX(), connector.getCenterY());
			if (distance <= minDistance) {
				minDistance = distance;
				nearestConnector = connector;
			}
        }
        
		return nearestConnector;
	}

    /**
     * Gets the default tolerance used to determine whether a mouse hit in a
     * <code>TSEGraphWindow</code> is within "some reasonable distance from a
     * connector". The distance is in diagram space.
     * @return  Default connector hit tolerance, in diagram space.
     */
    public double getConnectorHitTolerance() {
        return connectorHitTolerance;
    }

    /**
     * Sets the default tolerance used to determine whether a mouse hit in a
     * <code>TSEGraphWindow</code> is within "some reasonable distance from a
     * connector". The given distance is in diagram space.
     * @param hitTolerance  Connector hit tolerance, in diagram space.
     *                      Must be greater than 0.0 to be accepted by this
     *                      method.
     */
    public void setConnectorHitTolerance(double hitTolerance) {
        // Zero or negative values are ignored, and the previous tolerance (10 by default) stays.
        if (hitTolerance > 0.0) {
            this.connectorHitTolerance = hitTolerance;
        }
    }
	
	/**
	 * Gets the first TSEObject (TSENode, TSENodeLabel, TSEEdge, TSEEdgeLabel, 
	 * TSEConnector, or TSEConnectorLabel) at the the given point.
	 * @param p  Given point.
	 * @return First TSEObject found.
	 */
	public TSEObject getObjectAt(TSConstPoint p) {
		return getObjectAt(p, null);
	}

	/**
	 * Gets the first TSEObject (TSENode, TSENodeLabel, TSEEdge, TSEEdgeLabel, 
	 * TSEConnector, or TSEConnectorLabel) at the the given point, excluding the 
	 * optionally specified object.
	 * @param p  Given point.
	 * @param excludeObject  Object to exclude from consideration, perhaps 
	 *                       <code>null</code>.
	 * @return   First object found, or <code>null</code>.  Be sure to do
     *           an <code>instanceof</code> test on the object, because it
     *           could be an <code>TSENode</code>, <code>TSENodeLabel</code>,
     *           <code>TSEEdge</code>, and so on.
	 * @see      TSEConnectorLabel
	 * @see      TSEConnector
	 * @see      TSEEdgeLabel
	 * @see      TSEEdge
	 * @see      TSENodeLabel
	 * @see      TSENode
	 */
	public TSEObject getObjectAt(TSConstPoint p, TSEObject excludeObject) {
		return getObjectAt(p, excludeObject, getGraph());
	}
	
	/**
	 * Gets the first TSEObject (TSENode, TSENodeLabel, TSEEdge, TSEEdgeLabel, 
	 * TSEConnector, or TSEConnectorLabel) at the the given point, excluding the 
	 * optionally specified object. Looks in the specified graph only.
	 * @param p  Given point.
	 * @param excludeObject  Object to exclude from consideration, perhaps 
	 *                       <code>null</code>.
     * @param graph       The graph to search.
	 * @return   First object found, or <code>null</code>.  Be sure to do
     *           an <code>instanceof</code> test on the object, because it
     *           could be an <code>TSENode</code>, <code>TSENodeLabel</code>,
     *           <code>TSEEdge</code>, and so on.
	 * @see      TSEConnectorLabel
	 * @see      TSEConnector
	 * @see      TSEEdgeLabel
	 * @see      TSEEdge
	 * @see      TSENodeLabel
	 * @see      TSENode
	 */
	public TSEObject getObjectAt(TSConstPoint p, TSEObject excludeObject, TSEGraph graph) {
		// There are three passes in a fixed priority: intergraph edges drawn in this graph, then
		// this graph's own edges, then its nodes with their connectors. A later pass runs only
		// while nothing has been found. Within a pass, labels beat path nodes, and path nodes beat
		// edge bodies.
		TSEObject fallback = null;
		TSENode fallbackNode = null;
		TSEEdge fallbackEdge = null;
		TSEConnector fallbackConnector = null;
		TSEPNode fallbackPNode = null;
		
		// Exclusion works as a cycle. With no excludeObject, every hit is eligible at once. With
		// one, hits are skipped until the excluded object itself is hit, and the next hit after it
		// is kept. The flag carries across passes, so if the excluded object is an edge, the next
		// candidate may be a connector or a node. If the excluded object is never hit, only labels
		// and path nodes can be returned.
		boolean inactiveRegion = excludeObject == null;
				
        // This is a zero-size rectangle at p, converted in place into the graph's local
        // coordinates. Labels, path nodes, connectors and nodes are tested against it.
        TSRect graphPoint = new TSRect(p.getX(), p.getY(), p.getX(), p.getY());
        graph.inverseExpandedTransformRect(graphPoint);
				
		// This is a square of side getHitTolerance() centred on p; a tolerance of 6 gives p plus
		// or minus 3. The intergraph pass tests it unconverted. It is converted to local
		// coordinates only before the second pass.
		double tolerance = graphWindow.getHitTolerance() / 2;		  
		TSRect rect = new TSRect(p.getX() - tolerance,
										   p.getY() - tolerance, 
										   p.getX() + tolerance,
										   p.getY() + tolerance);
		
		if (graph.getOwnerGraphManager().queryIntergraph() != null) {
			List intergraphEdges = graph.getOwnerGraphManager().intergraphEdges();
			// Iteration runs from the end, so the last edge in the list is tested first, as with
			// the getLast... lookups.
			ListIterator edgeIterator = intergraphEdges.listIterator(intergraphEdges.size());
			
			while (edgeIterator.hasPrevious()) {
				TSEEdge intergraphEdge = (TSEEdge)edgeIterator.previous();
		
				// Intergraph edges whose transform graph is another graph are left for the call on
				// that graph.
				if (intergraphEdge.getTransformGraph() != graph) {
					continue;
				}
			
				if (fallback == null) {
					fallback = (TSEObject)intergraphEdge.getLocalLastLabelTouchingBounds(graphPoint,
						excludeObject);
				}

				if (fallback == null && fallbackPNode == null) {
					fallbackPNode = (TSEPNode)intergraphEdge.getLocalLastPathNodeTouchingBounds(graphPoint, excludeObject);
					if (fallbackPNode != null) {
						// A path node is kept only if its index is at least the index of the first
						// drawable path edge and below the index of the last one.
						int ppos = intergraphEdge.pathEdges().indexOf(
										intergraphEdge.getFirstDrawablePEdge());
						int spos = intergraphEdge.pathEdges().indexOf(
										intergraphEdge.getLastDrawablePEdge());
						int apos = intergraphEdge.pathNodes().indexOf(fallbackPNode);

						if (apos < ppos || apos >= spos) {
							fallbackPNode = null;
						}
							   			
					}
				}
			
				if (fallback == null && fallbackPNode == null && fallbackEdge == null) {
					
					if (intergraphEdge.isVisible() && intergraphEdge.isViewable()) {

						if (intergraphEdge.intersects(rect)){
							if (inactiveRegion) {
								fallbackEdge = intergraphEdge;
							}
							
							inactiveRegion = intergraphEdge.equals(excludeObject);
						}
					}
					
				}
		
			}
			
			// Path nodes and edge bodies are committed only after every edge has had its labels
			// checked. So a label on an earlier-tested edge is never displaced, and a label on a
			// later one still beats a path node found earlier.
			if (fallback == null) {
				fallback = fallbackPNode;
			}
			
			if (fallback == null) {
				fallback = fallbackEdge;
			}
			
			fallbackPNode = null;
			fallbackEdge = null;			
			
		}
		
		
		if (fallback == null) {
			
			ListIterator edgeIterator = graph.edges().listIterator(graph.edges().size());
			// The conversion happens here and in place, because the intergraph pass above tests
			// the unconverted rectangle. It must run only once.
			graph.inverseExpandedTransformRect(rect);
			while (edgeIterator.hasPrevious()) {
				TSEEdge edge = (TSEEdge)edgeIterator.previous();

				if (fallback == null) {
					fallback = (TSEObject)edge.getLocalLastLabelTouchingBounds(graphPoint, excludeObject);
				}

				if (fallback == null && fallbackPNode == null) {
					fallbackPNode = (TSEPNode)edge.getLocalLastPathNodeTouchingBounds(graphPoint, excludeObject);
					if (fallbackPNode != null) {
						int ppos = edge.pathEdges().indexOf(edge.getFirstDrawablePEdge());
						int spos = edge.pathEdges().indexOf(edge.getLastDrawablePEdge());
						int apos = edge.pathNodes().indexOf(fallbackPNode);

						if (apos < ppos || apos >= spos) {
							fallbackPNode = null;
						}
			   			
					}
				}
				
   				if (fallback == null && fallbackPNode == null && fallbackEdge == null) {
				
					if (edge.locallyIntersects(rect)){
						if (inactiveRegion) {
							fallbackEdge = edge;
						}
						inactiveRegion = edge.equals(excludeObject);
					}
				}
			
			}

   			if (fallback == null) {
   				fallback = fallbackPNode;
   			}
   			
   			if (fallback == null) {
	   			fallback = fallbackEdge;
   			}
		}
		
		if (fallback == null) {
			ListIterator nodeIterator = graph.nodes().listIterator(graph.nodes().size());
			while (nodeIterator.hasPrevious()) {
				TSENode node = (TSENode)nodeIterator.previous();
		
				if (fallback == null) {
					// Connectors are scanned before their node's label and body. A connector hit
					// is held in fallbackConnector and returned only if the node has no label at
					// the point.
					ListIterator connectorIterator = node.connectors().listIterator(node.connectors().size());
					while (connectorIterator.hasPrevious()) {
						TSEConnector connector = (TSEConnector)connectorIterator.previous();
						if (fallback == null) {
							fallback = (TSEObject)connector.getLocalLastLabelTouchingBounds(graphPoint, excludeObject);
						}
						if (fallback == null && fallbackConnector == null) {
							if (connector.isVisible() && connector.locallyIntersects(graphPoint)) {
								if (inactiveRegion) {
									fallbackConnector = connector;
								}						
								inactiveRegion = connector.equals(excludeObject);
							}
						}
					}
				
					if (fallback == null) {
						fallback = (TSEObject)node.getLocalLastLabelTouchingBounds(graphPoint, excludeObject);
					}
                
					if (fallback == null) {
						fallback = fallbackConnector;
					}                
                
					if (fallback == null && fallbackNode == null) {
						if (node.isVisible() && node.locallyIntersects(graphPoint)) {
							if (inactiveRegion) {
								fallbackNode = node;
							}
							inactiveRegion = node.equals(excludeObject);
						}
					}
					if(fallback == null) {
						fallback = fallbackNode;
					}
					
					// hit test compound node inside another TSENode object
					if (getGraphWindow().isNestedGraphEditingEnabled() && fallbackNode != null) {                			
						if (fallbackNode.isExpanded()) {
							TSEObject result = getObjectAt(p, 
									excludeObject, (TSEGraph)TSNestingManager.getNestedGraph(fallbackNode));
							
							if (result == null) {
								if (fallbackNode.intersectsNodeFrame(p)) {
									return fallback;
								} else {
									return null;
								}
							} else {
								return result;
							}
						} else {
							return fallback;                	
						}					
					}							
               
				}
			}
		}
		
		// The result is null when nothing is at p, or when every body hit came before
		// excludeObject in test order.
		return fallback;   
	}
	
	/**
	 * Gets the "handle" at the given point, if any exists.
	 * @param p  Given point.
	 * @return   The resize handle constant of the grapple at the given point,
	 *           or 0 if no such handle exists at the given point.
	 */
	public int getGrappleAt(TSConstPoint p) {
		// 0 means no handle. It is also the result when nothing is selected.
		int result = 0;
		TSEGraphManager mgr = graphWindow.getGraphManager();
		// Integer division makes grappleBreadth/2 zero, so the test rectangle is the single device
		// pixel under p.
		int grappleBreadth = 1;
		Rectangle rec = new Rectangle(
			graphWindow.transform.xToDevice(p.getX()) -
				grappleBreadth/2,
			graphWindow.transform.yToDevice(p.getY()) -
				grappleBreadth/2,
			grappleBreadth,
			grappleBreadth);
		
		// Categories are tried in this order, and the first non-zero handle wins: selected nodes,
		// edge labels, node labels, connector labels, path nodes. getOwnerOfGrappleAt keeps the
		// same order, so it reports the owner of this same handle.
		if (mgr.hasSelectedNodes()) {
			for (Iterator it = mgr.selectedNodes().iterator(); it.hasNext();) {
				TSENode node = (TSENode)it.next();
				TSENodeUI ui = (TSENodeUI)(node.getUI());
                TSDGraph dgraph = (TSDGraph)ui.getOwnerNode().getOwnerGraph();
                // Objects with no transform to the main display graph are skipped. For the rest,
                // the window transform composed with the local one maps their handles to device
                // coordinates, so nested objects are tested where they are drawn.
                TSExpTransform displayTransform = dgraph.getLocalToMainDisplayGraphTransform();
                
                if (displayTransform == null) {
                    continue;
                }
                
                TSTransform transform = TSTransform.compose(graphWindow.getTransform(), displayTransform);
                
				result = ui.getGrappleTouchingBounds(rec, transform);
				if (result != 0) {
					return result;
				}
			}
		}
		
		if (graphWindow.getGraphManager().hasSelectedEdgeLabels(true)) {

			Iterator it = 
				((graphWindow.getGraphManager()).selectedEdgeLabels(true)).iterator();
			
			while (it.hasNext()) {
				TSEEdgeLabel edgelbl = (TSEEdgeLabel)it.next();
				TSELabelUI ui = (TSELabelUI)(edgelbl.getUI());
                
                // Edge labels take their transform from the transform graph, while node and
                // connector labels use the owner graph.
                TSDGraph dgraph = (TSDGraph)ui.getOwnerLabel().getTransformGraph();
                TSExpTransform displayTransform = dgraph.getLocalToMainDisplayGraphTransform();
                
                if (displayTransform == null) {
                    continue;
                }
                
                TSTransform transform = 
                    TSTransform.compose(graphWindow.getTransform(), displayTransform);

				result = ui.getGrappleTouchingBounds(rec, transform);
				if (result != 0) {
					return result; 				
				}
			}
		}

		if (graphWindow.getGraphManager().hasSelectedNodeLabels()) {
			Iterator it = graphWindow.getGraphManager().selectedNodeLabels().iterator();
			while (it.hasNext()) {
				TSENodeLabel nodelbl = (TSENodeLabel)it.next();
				TSELabelUI ui = (TSELabelUI)(nodelbl.getUI());
                
                TSDGraph dgraph = (TSDGraph)ui.getOwnerLabel().getOwnerGraph();
                TSExpTransform displayTransform = dgraph.getLocalToMainDisplayGraphTransform();
                
                if (displayTransform == null) {
                    continue;
                }
                
                TSTransform transform =
                    TSTransform.compose(graphWindow.getTransform(), displayTransform);
                
				result = ui.getGrappleTouchingBounds(rec, transform);
				if (result != 0) {
					return result; 				
				}
			}
		}

		if (graphWindow.getGraphManager().hasSelectedConnectorLabels()) {
			Iterator it = graphWindow.getGraphManager().selectedConnectorLabels().iterator();
			while (it.hasNext()) {
				TSEConnectorLabel conlbl = (TSEConnectorLabel)it.next();
				TSELabelUI ui = (TSELabelUI)(conlbl.getUI());
                
                TSDGraph dgraph = (TSDGraph)ui.getOwnerLabel().getOwnerGraph();
                TSExpTransform displayTransform = dgraph.getLocalToMainDisplayGraphTransform();
                
                if (displayTransform == null) {
                    continue;
                }
                
                TSTransform transform =
                    TSTransform.compose(graphWindow.getTransform(), displayTransform);
                
				result = ui.getGrappleTouchingBounds(rec, transform);
				if (result != 0) {
					return result; 				
				}
			}
		}
		
		if (mgr.hasSelectedPathNodes(true)) {
			Iterator it = (graphWindow.getGraphManager().selectedPathNodes(true)).iterator();
			
			while (it.hasNext()) {
				TSEPNode pathNode = (TSEPNode)it.next();
				TSExpTransform localTransform = null;
                
                // A path node may have no transform graph; it is then skipped like an object
                // without a display transform.
                TSDGraph graph = (TSDGraph)pathNode.getTransformGraph();

                if (graph != null) {
                    localTransform = graph.getLocalToMainDisplayGraphTransform();
                }
                
                if (localTransform == null) {
                    continue;
                }
                
                TSTransform transform =
                    TSTransform.compose(graphWindow.getTransform(), localTransform);
                
				result = 
					((PathNodeUI) pathNode.getUI()).getGrappleTouchingBounds(rec, transform);
				if (result != 0) {
					return result; 				
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Gets the object owning the "handle" at the given point, if any exists.
	 * @param p  Given point.
	 * @return   The owner of the grapple located at the given point.  Usually,
	 *           this will be either a <code>TSENode</code> or a
	 *           <code>TSEEdgeLabel</code>, although it could be another
	 *           <code>TSESolidObject</code>, depending on the implementation of
	 *           its UI.
	 * @see      TSENodeUI
	 */
	public TSESolidObject getOwnerOfGrappleAt(TSConstPoint p) {
		// This mirrors getGrappleAt test by test. Keep the two in step, or the owner returned may
		// not match the handle found.
		TSEGraphManager mgr = graphWindow.getGraphManager();
		int grappleBreadth = 1;
		Rectangle rec = new Rectangle(
			graphWindow.transform.xToDevice(p.getX()) -
				grappleBreadth/2,
			graphWindow.transform.yToDevice(p.getY()) -
				grappleBreadth/2,
			grappleBreadth,
			grappleBreadth);
		
		if (mgr.hasSelectedNodes()) {
			for (Iterator it = mgr.selectedNodes().iterator(); it.hasNext();) {
				TSENode node = (TSENode)it.next();
				TSENodeUI ui = (TSENodeUI)(node.getUI());
                
                TSDGraph dgraph = (TSDGraph)ui.getOwnerNode().getOwnerGraph();
                TSExpTransform displayTransform = dgraph.getLocalToMainDisplayGraphTransform();
                if (displayTransform == null) {
                    continue;
                }                
                
                TSTransform transform = 
                    TSTransform.compose(graphWindow.getTransform(), displayTransform);

				if (ui.getGrappleTouchingBounds(rec, transform) != 0) {
					return node;
				}
			}
		}
		
		if (graphWindow.getGraphManager().hasSelectedEdgeLabels(true)) {
			Iterator it = 
				((graphWindow.getGraphManager()).selectedEdgeLabels(true)).iterator();
			while (it.hasNext()) {
				TSEEdgeLabel edgelbl = (TSEEdgeLabel)it.next();
				TSELabelUI ui = (TSELabelUI)(edgelbl.getUI());

                TSDGraph dgraph = (TSDGraph)ui.getOwnerLabel().getTransformGraph();
                TSExpTransform displayTransform = dgraph.getLocalToMainDisplayGraphTransform();
                if (displayTransform == null) {
                    continue;
                }                
                
                TSTransform transform = 
                    TSTransform.compose(graphWindow.getTransform(), displayTransform);

				if (ui.getGrappleTouchingBounds(rec, transform) != 0) {
					return edgelbl; 				
				}
			}
		}

		if (graphWindow.getGraphManager().hasSelectedNodeLabels()) {
			Iterator it = graphWindow.getGraphManager().selectedNodeLabels().iterator();
			while (it.hasNext()) {
				TSENodeLabel nodelbl = (TSENodeLabel)it.next();
				TSELabelUI ui = (TSELabelUI)(nodelbl.getUI());
                
                TSDGraph dgraph = (TSDGraph)ui.getOwnerLabel().getOwnerGraph();
                TSExpTransform displayTransform = dgraph.getLocalToMainDisplayGraphTransform();
                if (displayTransform == null) {
                    continue;
                }               
                                
                TSTransform transform =
                    TSTransform.compose(graphWindow.getTransform(), displayTransform);
                
				if (ui.getGrappleTouchingBounds(rec, transform) != 0) {
					return nodelbl; 				
				}
			}
		}

		if (graphWindow.getGraphManager().hasSelectedConnectorLabels()) {
			Iterator it = graphWindow.getGraphManager().selectedConnectorLabels().iterator();
			while (it.hasNext()) {
				TSEConnectorLabel conlbl = (TSEConnectorLabel)it.next();
				TSELabelUI ui = (TSELabelUI)(conlbl.getUI());
                
                TSDGraph dgraph = (TSDGraph)ui.getOwnerLabel().getOwnerGraph();
                TSExpTransform displayTransform = dgraph.getLocalToMainDisplayGraphTransform();
                if (displayTransform == null) {
                    continue;
                }               
                
                TSTransform transform =
                    TSTransform.compose(graphWindow.getTransform(), displayTransform);
                
				if (ui.getGrappleTouchingBounds(rec, transform) != 0) {
					return conlbl; 				
				}
			}
		}
		
		if (mgr.hasSelectedPathNodes(true)) {
			Iterator it = (graphWindow.getGraphManager().selectedPathNodes(true)).iterator();
			
			while (it.hasNext()) {
				TSEPNode pathNode = (TSEPNode)it.next();
				TSERectangularUI pui = (PathNodeUI)(pathNode.getUI());
				TSExpTransform localTransform = null;
                
                TSDGraph graph = (TSDGraph)pathNode.getTransformGraph();

                if (graph != null) {
                    localTransform = graph.getLocalToMainDisplayGraphTransform();
                }
                
                if (localTransform == null) {
                    continue;
                }
                
				if (pui.getGrappleTouchingBounds(rec, TSTransform.compose(graphWindow.getTransform(),
					localTransform)) != 0) {
					return pathNode; 				
				}
			}
		}
		
		// The result is null when no selected object has a handle at p.
		return null;
	}

    /**
     * Converts an interface action constant indicating resizing to a selected
     * corner/side constant indicating which corner/side might be used to
     * start or continue the current resizing action.
     * @param action  Interface action constant indicating resizing.
     * @return        Selected corner/side constant as ascribed by
     *                <code>action</code>, or 0 if the given action is not
     *                recognized.
     */
    public int getResizeMode(int action) {
        // Listed values map to themselves. Any other value, such as 3 or 7, yields 0.
        int resizeMode = 0;
        switch (action) {
        case 1:
            resizeMode = 1;
            break;
        case 2:
            resizeMode = 2;
            break;
        case 4:
            resizeMode = 4;
            break;
        case 5:
            resizeMode = 5;
            break;
        case 6:
            resizeMode = 6;
            break;
        case 8:
            resizeMode = 8;
            break;
        case 9:
            resizeMode = 9;
            break;
        case 10:
            resizeMode = 10;
            break;
        }
        return resizeMode;
    }
    
    /**
     * Changes the current cursor on the underlying canvas to the given cursor.
     * @param cursor Cursor to set.
     */
    public void setCursor(Cursor cursor){
		// Before setGraphWindow there is no window, and the call does nothing.
		if (graphWindow != null) {
			graphWindow.setCursorOnCanvas(cursor);
		}
    }

    /**
     * Updates the visible area of this <code>TSEWindowTool</code> in the given
     * direction, so that the given point is visible in the graph window.
     * <p>
     * This can be used with the given point being on or outside of the
     * boundary of the graph window.  For instance, if the pointer is moved past
     * the east side of the window, this method can be used to scroll
     * the canvas to show more of the east side of the window.
     * </p>
     * @param p         Point presumably close to the bounds of the graph window.
     * @param animate   Whether or not the scrolling should be animated.
     * @return          <code>true</code> if the area changed, <code>false</code>
     *                  otherwise.
     */
    public boolean updateVisibleArea(TSConstPoint p, boolean animate) {
		TSTransform transform = graphWindow.transform;
        // A point already inside the visible world bounds needs no scrolling, and false is
        // returned.
        if (transform.getWorldBounds().contains(p)) {
            return false;
        }

        int dx = 0;
        int dy = 0;

        TSConstRect visible = transform.getWorldBounds();
        // The step per axis is a fifth of the overshoot in device pixels, but never less than
        // scrollingStep. With step 10, a point 100 pixels past the left edge gives dx = -20; at 30
        // pixels it gives -10.
        if (p.getX() < visible.getLeft()) {
			// The x position is to the left of the visible area,
			// so scroll to the left.
        	
			dx = -Math.max(transform.widthToDevice(
				visible.getLeft() - p.getX()) / 5,
				scrollingStep);
        }
        else if (p.getX() > visible.getRight()) {
			// The x position is to the right of the visible area,
			// so scroll to the right.
			dx = Math.max(transform.widthToDevice(
				p.getX() - visible.getRight()) / 5,
				scrollingStep);
        }

        // Bottom is tested with < and top with >, so world y grows upward here. A point below the
        // area therefore gets a positive dy, the opposite sign to the left-side case.
        if (p.getY() < visible.getBottom()) {
			// The y position is below the visible area,
			// so scroll down.
			dy = Math.max(transform.heightToDevice(
				visible.getBottom() - p.getY()) / 5,
				scrollingStep);
        }
        else if (p.getY() > visible.getTop()) {
			// The y position is above the visible area,
			// so scroll up.
			dy = -Math.max(transform.heightToDevice(
				p.getY() - visible.getTop()) / 5,
				scrollingStep);
        }
        
        graphWindow.scrollBy(dx, dy, animate);
        return true;
    }    

    /**
     * Extends the current dirty region with the given region. If no such
     * region was available the given region becomes the dirty region.
     * <p>
     * Dirty regions are used when the tool draws outside the influence of
     * the main graph canvas. Those regions marks what portion of graph canvas
     * should be repainted.
     * </p>
     * @param region The region to use as the dirty region.
     * @see #setDirtyRegion(TSRect)
     * @see #getDirtyRegion()
     * @see #paintDirtyRegion(boolean)
     */
    public void addDirtyRegion(TSConstRect region){
    	// A null region is ignored.
    	if (region == null) {
    		return;
    	}
    	
    	// Regions entirely outside the visible world bounds are dropped, so off-screen changes
    	// never widen the repaint.
    	if (region.intersects(getGraphWindow().getTransform().getWorldBounds())) {  
		
	    	if (dirtyRegion == null) {
	    		// The region is copied, so later merges do not modify the caller's rectangle.
	    		dirtyRegion = new TSRect(region);
	    	} else {
	    		dirtyRegion.merge(region);
	    	}
    	}
    }

    
    /**
     * Extends the current dirty region with the given object. If no such
     * region was available, the given object becomes one.
     * @param object    The object used to extend the dirty region.
     * @see  #addDirtyRegion(TSConstRect)
     * @see  #getDirtyRegion()
     * @see  #paintDirtyRegion(boolean)
     */
    public void addDirtyRegion(TSEObject object){
    	// The object's invalid region is mapped through the transform of the graph it is drawn in.
    	// The object must not be null.
    	TSDGraph graph = null;
    	
    	if (object.getOwnerGraph() != null) {
    		graph = (TSDGraph) object.getOwnerGraph();
    		
    		// In the intergraph the object is either an edge or owned by one. The edge's transform
    		// graph is used, and an unviewable edge adds nothing.
    		if (graph.isIntergraph()) {
    			TSEEdge edge = object instanceof TSEEdge? 
    				(TSEEdge) object : (TSEEdge)object.getOwner();
    				
    			if (!edge.isViewable()){
    				return;
    			}
    			
    			graph = (TSEGraph)edge.getTransformGraph();
    		} else {
    			// Objects in a hide graph are mapped through the graph they were hidden from.
    			if(graph.isHideGraph()){
    				graph = graph.hideFromGraph();
    			}
	    		
    		}
    		
    	} else {
    		// Objects with no owner graph are treated as being in the window's graph.
    		graph = getGraph();
    	}
    	
    	if (graph != null) {
    		TSExpTransform transform = graph.getLocalToMainDisplayGraphTransform();
    		
    		// Without a transform to the main display graph, nothing is added.
    		if (transform != null) {
		        addDirtyRegion(object.getUI().getInvalidRegion(getGraphWindow().getTransform(), transform));
    		}
    	}
    }
    
    /**
     * Extends the current dirty region with the regions and objects in
     * the <code>List</code>. If no such region was available, a
     * <code>TSRect</code> is created from the first element in the
     * <code>List.</code>  All other elements in the list are used to
     * extend the dirty region, until all elements in the <code>List</code>
     * have been used.
     * @param regions List of objects that will update the dirty region.  
     * @see #addDirtyRegion(TSConstRect)
     * @see #addDirtyRegion(TSEObject)
     * @see #getDirtyRegion()
     * @see #paintDirtyRegion(boolean)
     */
    public void addDirtyRegion(List regions){
		if (!regions.isEmpty()) { 
			for(Iterator it = regions.iterator(); it.hasNext();){
				Object object = it.next();
				
				// Elements that are neither rectangles nor TSEObjects are skipped. A null list
				// throws.
				if(object instanceof TSConstRect){
					addDirtyRegion((TSConstRect) object);
				} else if (object instanceof TSEObject){
					addDirtyRegion((TSEObject) object);
				}
			}
		}
    }

    /**
     * Extends the current dirty region to include the given point.
     * If no such region was available, a <code>TSRect</code> is created
     * containing only the point.
     * @param p The point to add to the dirty region.
     * @see #addDirtyRegion(TSConstRect)
     * @see #getDirtyRegion() 
     * @see #paintDirtyRegion(boolean)
     */
    public void addDirtyRegion(TSConstPoint p){
		addDirtyRegion(p, 0.0);
    }
    
    /**
     * Extends the current dirty region with a small region around the point,
     * reaching epsilon from it on each side. If no such region was available,
     * a <code>TSRect</code> is created using the point as the center.
     * @param p The point to use as the center of the dirty region.
     * @param epsilon The epsilon to use to enlarge the dirty region.
     * @see #addDirtyRegion(TSConstRect)
     * @see #addDirtyRegion(TSConstPoint)
     * @see #getDirtyRegion() 
     * @see #paintDirtyRegion(boolean)
     */
    public void addDirtyRegion(TSConstPoint p, double epsilon){
    	// Unlike the rectangle overload, the point is added even outside the visible area. A null
    	// point is ignored.
    	if (p != null) {
    		double x = p.getX();
    		double y = p.getY();
    		
    		if (dirtyRegion == null) {
    			// With epsilon 0 this starts a zero-size region at the point.
    			dirtyRegion = new TSRect(x - epsilon, y - epsilon, x + epsilon, y + epsilon);
    		} else {
    			// On each axis only the side the point lies beyond is moved. A region with left 10
    			// and right 20, given x 25 and epsilon 1, gets right 26.
    			if (x - epsilon < dirtyRegion.getLeft()) {
    				dirtyRegion.setLeft(x -epsilon);
    			} else if (x + epsilon > dirtyRegion.getRight()) {
    				dirtyRegion.setRight(x + epsilon);
    			}
    			
    			if (y - epsilon < dirtyRegion.getBottom()) {
    				dirtyRegion.setBottom(y -epsilon);
    			} else if (y + epsilon > dirtyRegion.getTop()) {
    				dirtyRegion.setTop(y + epsilon);
    			}
    		}
    	}
    }
    /**
     * Returns the dirty region in this <code>TSEWindowTool</code>.
     * @return Dirty rectangle in this <code>TSEWindowTool</code>, or
     *         <code>null</code> if no dirty region exists.
     * @see #setDirtyRegion(TSRect)
     * @see #addDirtyRegion(TSConstRect)
     * @see #addDirtyRegion(TSEObject)
     * @see #addDirtyRegion(TSConstPoint)
     * @see #addDirtyRegion(TSConstPoint, double)
     * @see #addDirtyRegion(List)  
     * @see #paintDirtyRegion(boolean)
     */
    public TSRect getDirtyRegion(){
    	return dirtyRegion;
    }

    
    /**
     * Sets the dirty region in this <code>TSEWindowTool</code>.
     * @param region    The dirty region of this <code>TSEWindowTool</code>.
     * @see #getDirtyRegion()
     * @see #addDirtyRegion(TSConstRect)
     * @see #addDirtyRegion(TSEObject)
     * @see #addDirtyRegion(TSConstPoint)
     * @see #addDirtyRegion(TSConstPoint, double)
     * @see #addDirtyRegion(List)  
     * @see #paintDirtyRegion(boolean)
     */
    public void setDirtyRegion(TSRect region){
    	this.dirtyRegion = region;
    }


    /**
     * Paints the dirty region, if any, and optionally clears it when done.
     * If there is no dirty region, the whole window is repainted.
     * @param clear if <code>true</code>, the dirty region will be reset to 
     *              <code>null</code> after being repainted. 
     * @see #setDirtyRegion(TSRect)
     * @see #getDirtyRegion()
     * @see #addDirtyRegion(TSConstRect)
     * @see #addDirtyRegion(TSEObject)
     * @see #addDirtyRegion(TSConstPoint)
     * @see #addDirtyRegion(TSConstPoint, double)
     * @see #addDirtyRegion(List)  
     */
    public void paintDirtyRegion(boolean clear){
		if (dirtyRegion != null) {
			TSBaseTransform transform = graphWindow.transform;
			// The repaint rectangle starts at the region's top, since world y grows upward. It is
			// padded by 5 pixels on every side: device x 100 and width 50 repaint from 95 with
			// width 60.
			graphWindow.canvas.repaint(transform.xToDevice(dirtyRegion.getLeft()) - 5,
				transform.yToDevice(dirtyRegion.getTop()) - 5,
				transform.widthToDevice(dirtyRegion.getWidth()) + 10,
				transform.heightToDevice(dirtyRegion.getHeight()) + 10);

			// Without clear, the region keeps growing across calls and is repainted whole each
			// time.
			if(clear){
				dirtyRegion = null;
			}
		} else {
			// With no dirty region the whole window is repainted, and clear has no effect.
			getGraphWindow().fastRepaint();
		}
    }
    
    /**
     * The cancelAction() method is invoked when an action is cancelled or needs
     * to be interrupted by the window tool itself or external events.
     */
    public void cancelAction(){    	
    }

    /**
     * The finalizeTool() method is invoked right before a tool is disassociated
     * from a window. The default implementation restores the old tool.
     */
    public void finalizeTool(){    	
    	// If this tool was built without an old tool, the current tool is left unchanged.
    	setTool(oldTool);
    }

    /**
     * The resetTool() method is invoked when a tool is replacing another tool.
     * The default implementation just sets to <code>defaultCursor</code>.
     */
    public void resetTool(){
    	// setCursor does nothing until the tool has a graph window.
    	setCursor(defaultCursor);
    }

    /**
     * Sets the given previous tool to be the current tool, unless it is
     * <code>null</code>.
     */
    public void setTool(TSEWindowTool prev) {
		if (prev != null) {
			// First set the tool, then reset it.
			graphWindow.setCurrentTool(prev);
			// The tool is reset after it becomes current, so its default cursor replaces this
			// tool's cursor.
			prev.resetTool();
		}
    }

	/**
     * Returns the parent tool, the tool that was associated with the window
     * previous to this one.
     * @return The direct parent of this tool.
     */
	public TSEWindowTool getParentTool() {
		return oldTool;
	}

    /**
     * Retrieves the cursor set while an action is taking place with this tool.
     * @return The action cursor for this tool.
     */
    public Cursor getActionCursor() {
        return actionCursor;
    }

    /**
     * Sets the action cursor for this tool.
     * @param cursor The action cursor for this tool.
     */
    public void setActionCursor(Cursor cursor) {
        this.actionCursor = cursor;
    }

    /**
     * Retrieves the default cursor set while activated.
     * @return defaultCursor The default cursor for this tool.
     */
    public Cursor getDefaultCursor() {
        return defaultCursor;
    }

    /**
     * Sets the default cursor for this tool, while activated.
     * @param cursor The default cursor for this tool.
     */
    public void setDefaultCursor(Cursor cursor) {
        this.defaultCursor = cursor;
    }
    
    /**
     * Returns the event context of this tool.
     * @return The event context, 0 by default.
     */
    public int getEventContext() {        
        return 0;
    }    
    
    /**
     * Returns the scrolling step to be used by the tool.
     * @return Returns the scrollingStep.
     */
    public int getScrollingStep() {
        return scrollingStep;
    }

    /**
     * Sets the scrolling step to be used by the tool.
     * @param step The scrollingStep to set.
     */
    public void setScrollingStep(int step) {
        // There is no range check. This is the minimum per-axis scroll in updateVisibleArea;
        // values of 0 or less leave only the fifth-of-the-distance rule.
        this.scrollingStep = step;
    }        
        
	/**
 	 * Gets the graph associated with this tool.
 	 * @return the <code>TSEGraph</code> associated with the underlying window.
 	 */
	protected TSEGraph getGraph(){
		// A graph window is required. Every hit test that omits the graph argument goes through
		// here.
		return graphWindow.getGraph();
	}

	/**
 	 * Returns the canvas associated with this tool.
 	 * @return the canvas associated with the underlying window. 
	 */
	protected JComponent getCanvas() {
		return canvas;
	}

	/**
	 * Returns the event manager associated with this tool.
 	 * @return the <code>TSEEventManager</code> associated with the underlying
      * window. 
	 */
	public TSEEventManager getEventManager() {
		return (TSEEventManager) getGraphWindow().getGraphManager().getEventManager();
	}

	/**
	 * Returns the <code>TSEGraphWindow</code> associated with this tool.
	 * @return The window where the tool is handling events.
	 */
	public TSEGraphWindow getGraphWindow() {
		return graphWindow;
	}
	
	/**
	 * Sets this window tool to reside in the given graph window.  The tool
	 * does not have to be current.
	 * @param window  Graph window.
	 */
	protected void setGraphWindow(TSEGraphWindow window){
		// The window must not be null. init runs last, so subclasses see both graphWindow and
		// canvas set.
		graphWindow = window;
		canvas = graphWindow.canvas;
		init();
	}
	
	/**
	 * Names the tool.
	 * @param name The name for this tool.
	 */
	public void setName(String name) {
		toolName = name;
	}
 
 	/**
 	 * Retrieves the name of the tool.
 	 * @return Tool name.
 	 */
	public String getName() {
		return toolName;
	}
}
