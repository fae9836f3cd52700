package com.ralrotro.editor;

import com.ralrotro.editor.ui.TSEChildGraphUI;
import com.ralrotro.editor.ui.TSEEdgeLabelUI;
import com.ralrotro.editor.ui.TSENodeLabelUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editor.ui.TSEPNodeUI;
import com.ralrotro.graph.TSAbstractGraphObject;
import com.ralrotro.graph.TSConnector;
import com.ralrotro.graph.TSPEdge;
import com.ralrotro.util.TSBaseTransform;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSTransform;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The base class for all states in which a particular graph window can be.
 * Sub-classes of this class define the behavior of their associated graph
 * window when various actions occur to the graph.
 * <p>
 * This base class state simply keeps track of dirty regions (the areas that have to be
 * re-painted) and repaints them, or fast repaints the entire window when there is no
 * dirty region.  It also allows its subclasses to revert back to the parent state
 * when appropriate.
 *
 */
public abstract class TSEWindowState
{    
    /**
     * The default scrolling step.
     */
    static final int DEFAULT_SCROLLING_STEP = 10;
    
    
    /**
     * Default cursor.
     */
    Cursor defaultCursor;
    
    
    /**
     * Action cursor.
     */
    Cursor actionCursor;
    
    
    /**
     * Parent state.
     */
    TSEWindowState parentState;
    
    
    /**
     * The graph window in which this state is active.
     */
    TSEGraphWindow graphWindow;
    
    
    /**
     * Canvas.
     */
    JComponent canvas;


    /**
     * Hit tolerance, in world coordinates, used to find connectors.  This is used
     * to make targeting connectors easier.  Otherwise, a user would need to
     * put the exact mouse position on the connector being targeted.
     */
    private double connectorHitTolerance = 10.0;
    
    
    /**
     * Scrolling step used when scrolling the view port.
     */
    int scrollingStep;

    
    /**
     * State name.
     */
    String name;
    
    
    /**
     * Keeps track of the region that is dirty (the region that is to be redrawn).
     */
    TSRect dirtyRegion;

    
    /**
     * Constructor.
     */
    public TSEWindowState()
    {
        this(null);
    }//end TSEWindowState
    

    /**
     * Constructor.
     *
     * @param   parentState The parent state of this state, to fall back on when
     *                      this state has completed its work.
     */
    public TSEWindowState(TSEWindowState parentState)
    {
        this.parentState = parentState;
        this.scrollingStep = DEFAULT_SCROLLING_STEP;
        // The default name is the full class name until setName changes it.
        this.name = getClass().getName();

        this.defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        this.actionCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }//end TSEWindowState
    
    
    /**
     * Adds a new dirty region to repaint.
     *
     * @param   object  The object that needs to be repainted.
     */
    public void addDirtyRegion(TSEObject object)
    {
        // The object's UI computes its invalid region through the current window transform, so the
        // object must have a UI and the window must be set.
        addDirtyRegion(object.getUI().getInvalidRegion(getGraphWindow().getTransform()));
    }//end addDirtyRegion
    
    
    /**
     * Adds a new dirty region to repaint.  The repaint region created from the point
     * is really a square more than a point.
     *
     * @param   point   A point in the diagram that needs to be repainted.
     */
    public void addDirtyRegion(TSConstPoint point)
    {
        addDirtyRegion(point, 0.0);
    }//end addDirtyRegion
    
    
    /**
     * Adds a new dirty region to repaint.  The repaint region created from the point
     * is really a square more than a point.
     *
     * @param   point          A point in the diagram that needs to be repainted.
     * @param   invalidRadius  The radius around the point to mark as invalid.
     */
    public void addDirtyRegion(TSConstPoint point, double invalidRadius)
    {
        if (point != null)
        {
            double x = point.getX();
            double y = point.getY();

            if (dirtyRegion == null)
            {
                // The point becomes a square of side 2 * invalidRadius. With the default radius 0
                // it is a single point, so the later pixel padding in paintDirtyRegion is what
                // makes it visible.
                dirtyRegion = new TSRect(x - invalidRadius, y - invalidRadius, x +
                    invalidRadius, y + invalidRadius);
            }
            else 
            {
                if (x - invalidRadius < dirtyRegion.getLeft())
                {
                    dirtyRegion.setLeft(x - invalidRadius);
                }
                else if (x + invalidRadius > dirtyRegion.getRight())
                {
                    dirtyRegion.setRight(x + invalidRadius);
                }//end if
                
                if (y - invalidRadius < dirtyRegion.getBottom())
                {
                    dirtyRegion.setBottom(y - invalidRadius);
                }
                else if (y + invalidRadius > dirtyRegion.getTop())
                {
                    dirtyRegion.setTop(y + invalidRadius);
                }//end if
            }//end if
        }//end if
    }//end addDirtyRegion


    /**
     * Adds a new dirty region to repaint.
     *
     * @param   rect    The bounds of the new region to repaint.
     */
    public void addDirtyRegion(TSConstRect rect)
    {
        if (rect != null)
        {
            // Regions wholly outside the visible world bounds are dropped, since there is nothing
            // on screen to repaint there.
            if (rect.intersects(getGraphWindow().getTransform().getWorldBounds()))
            {
                if (dirtyRegion == null)
                {
                    // A copy is taken, because the stored region is changed later by merge and the
                    // caller's rectangle must stay as it was.
                    dirtyRegion = new TSRect(rect);
                }
                else
                {
                    dirtyRegion.merge(rect);  
                }//end if
            }//end if
        }//end if
    }//end addDirtyRegion


    /**
     * Adds a collection of new dirty regions to repaint.
     *
     * @param   list    A List of TSConstRect objects or TSEObject objects
     *                  representing the dirty regions to repaint.
     */
    public void addDirtyRegion(TSList list)
    {
        for (TSIterator it = list.iterator(); it.hasNext();)
        {
            Object next = it.next();
            
            // Only rectangles and editor objects count; any other element in the list is skipped
            // without notice.
            if (next instanceof TSConstRect)
            {
                addDirtyRegion((TSConstRect)next);
            }
            else if (next instanceof TSEObject)
            {
                addDirtyRegion((TSEObject)next);
            }//end if
        }//end for
    }//end addDirtyRegion


    /**
     * Cancels the current action being carried out, if possible.
     */
    public void cancelAction()
    {
        // The default cancel action does nothing.
    }//end cancelAction

    
    /**
     * Finalizes the current state, returning to a parent state if one was set.
     *
     * @see #setState
     */
    public void finalizeState()
    {
        // With no parent state, setState ignores the null and this state stays current.
        setState(parentState);
    }//end finalizeState
    
    
    /**
     * Gets the cursor to use during actions.
     *
     * @return the cursor to use during actions.
     * @see #setActionCursor
     * @see #getDefaultCursor
     */
    public Cursor getActionCursor()
    {
        return this.actionCursor;
    }//end getActionCursor
    
    
    /**
     * Gets the canvas to which the state is attached.
     *
     * @return the canvas to which the state is attached.
     */
    protected JComponent getCanvas()
    {
        return this.canvas;
    }//end getCanvas
    
    
    /**
     * Finds the connector of the given node closest to the given point, without
     * including unspecified connectors. 
     * The connector must be within the connector hit tolerance to be returned.
     * 
     * @param   node    the node to test.
     * @param   p       the point at which to test.
     * @param   includeDefaultConnectors    include the default connector when
     *                                      finding the closest.
     * @return  the connector at the given location, null if there is no connector
     *          at that location.
     * @see TSENode#getDefaultConnector()
     * @see #getConnectorHitTolerance()
     * @see #setConnectorHitTolerance
     */
    public TSConnector getClosestConnector(TSENode node, TSConstPoint p, 
        boolean includeDefaultConnectors)
    {
        // Unspecified connectors are always left out by this overload.
        return getClosestConnector(
            node, p, includeDefaultConnectors, false);
    }//end getClosestConnector
    
    
    /**
     * Finds the connector of the given node closest to the given point. The
     * connector must be within the connector hit tolerance to be returned.
     * 
     * @param   node                        the node to test.
     * @param   p                           the point at which to test.
     * @param   includeDefaultConnectors    include the default connector when
     *                                      finding the closest.
     * @param   includeUnspecifiedConnectors    include the unspecified connectors when
     *                                      finding the closest.
     * @return  the connector at the given location, null if there is no connector
     *          at that location.
     * @see TSENode#getDefaultConnector()
     * @see #getConnectorHitTolerance()
     * @see #setConnectorHitTolerance
     */
    public TSConnector getClosestConnector(TSENode node, TSConstPoint p, 
        boolean includeDefaultConnectors, boolean includeUnspecifiedConnectors)
    {
        TSConnector closestConnector = null;
        
        if ((node != null) && (p != null))
        {
            TSList connectors = node.connectors();
            
            // Only connectors within the hit tolerance are considered.
            double closest = getConnectorHitTolerance();

            for (TSIterator it = connectors.iterator(); it.hasNext();)
            {
                TSConnector connector = (TSConnector)it.next();
                
                // The default connector is excluded when the flag asks for it, and unspecified
                // connectors are excluded unless asked for. Either rule can leave nothing to pick.
                if( (includeDefaultConnectors == false && connector.equals(node.getDefaultConnector())) ||
                    (includeUnspecifiedConnectors == false && !connector.isSpecified()) )
                {
                    continue;
                }//end if
                
                double distance = p.distance(connector.getCenterX(),connector.getCenterY());
                
                if (distance <= closest)
                {
                    closest = distance;
                    closestConnector = connector;
                }//end if
            }//end for
        }//end if
        
        return closestConnector;
    }//end getClosestConnector


    /**
     * Returns the connector hit tolerance, in world coordinates, which makes it
     * easier to target connectors with the mouse, rather than requiring the mouse
     * position to be exactly on the connector that is being targeted.
     *
     * @return the hit tolerance.
     * @see #setConnectorHitTolerance
     */
    public double getConnectorHitTolerance()
    {
        return connectorHitTolerance;
    }//end getConnectorHitTolerance


    /**
     * Gets the cursor to use when no action is being carried out.
     *
     * @return the cursor to use when no action is being carried out.
     * @see #setDefaultCursor
     * @see #getActionCursor
     */
    public Cursor getDefaultCursor()
    {
        return this.defaultCursor;
    }//end getDefaultCursor


    /**
     * Gets the dirty region, if one was set.
     *
     * @return the dirty region's bounds.
     */
    public TSRect getDirtyRegion()
    {
        return dirtyRegion;
    }//end getDirtyRegion

    
    /**
     * Finds the edge, if any, under the given point.
     *
     * @param   p           the point to test.
     * @param   onlyFrom    accept only edges associated with the given object.
     * @return  the edge that is tested true at this point, null if there is none.
     */
    public TSEEdge getEdgeAt(TSConstPoint p, TSEObject onlyFrom)
    {
        // Half the length of one side of the square around the mouse-position p
        // which is used to pick the objects.
        double SIZE = ( graphWindow.getHitTolerance() / 2 );

        // Edges are picked with a square hit-tolerance wide around the point, because thin lines
        // are hard to hit exactly. Example: a tolerance of 6 gives a square 6 wide, 3 on each
        // side.
        return (TSEEdge)graphWindow.graph.getLastEdgeTouchingBounds(
            new TSConstRect(p.getX() - SIZE, p.getY() - SIZE, p.getX() + SIZE, 
            p.getY() + SIZE), onlyFrom);
    }//end getEdgeAt


    /**
     * Finds the edge label, if any, under the given point.
     *
     * @param   p           the point to test.
     * @param   onlyFrom    accept only edge labels associated with the given object.
     * @return  the edge label that is tested true at this point, null if there is
     *          none.
     */
    public TSEEdgeLabel getEdgeLabelAt(TSConstPoint p, TSEObject onlyFrom)
    {
        // No hit tolerance is used for edge labels.
        return (TSEEdgeLabel)graphWindow.graph.getLastEdgeLabelTouchingBounds(
            new TSConstRect(p.getX(), p.getY(), p.getX(), p.getY()), onlyFrom);
    }//end getEdgeLabelAt


    /**
     * Returns the graph that is managed by the state's graph window.
     *
     * @return  the graph being manipulated in this state.
     * @see #getGraphWindow
     */
    protected TSEGraph getGraph()
    {
        // Needs the graph window to be set already.
        return graphWindow.graph;
    }//end getGraph


    /**
     * Returns the graph window that is being managed by this state.
     *
     * @return  the graph window being manipulated in this state.
     * @see #getGraph
     */
    protected TSEGraphWindow getGraphWindow()
    {
        return graphWindow;
    }//end getGraphWindow


    /**
     * Checks if a given mouse position is on a grapple and, if it is, returns a
     * constant that describes what kind of grapple it is on.
     * 
     * @param p the point to test.
     * @return the grapple value, if any at that point.
     * @see TSESolidObjectUI
     */
    public int getGrappleAt(TSConstPoint p)
    {
        // Check the selected nodes to see if the point is on a grapple of
        // one of them.
        if (graphWindow.graph.hasSelectedNodes())
        {
            // Zero means no grapple. The selection kinds are checked in a fixed order: nodes, edge
            // labels, node labels, then path nodes. The first kind with a hit wins, even if
            // another selected object overlaps there.
            int grapple = 0;

            // The world point is turned back into a 1 by 1 device rectangle, because grapples are
            // tested in pixels and keep their size at any zoom.
            Rectangle tempRect = 
                new Rectangle(graphWindow.transform.xToDevice(p.getX()),
                graphWindow.transform.yToDevice(p.getY()), 1, 1);

            TSIterator nodesIt = graphWindow.graph.selectedNodes().iterator();
            while (nodesIt.hasNext())
            {
                TSENodeUI nui = (TSENodeUI)((TSENode)nodesIt.next()).getUI();
                grapple = nui.getGrappleTouchingBounds(tempRect,
                    graphWindow.getTransform());

                if (grapple != 0)
                {
                    return grapple;
                }//end if
            }//end while
        }//end if

        // Check the selected edge labels to see if the point is on a grapple of
        // one of them.
        if (graphWindow.graph.hasSelectedEdgeLabels())
        {
            int grapple = 0;

            Rectangle tempRect = 
                new Rectangle(graphWindow.transform.xToDevice(p.getX()),
                graphWindow.transform.yToDevice(p.getY()), 1, 1);

            TSIterator eLabelsIt = 
                graphWindow.graph.selectedEdgeLabels().iterator();
            while (eLabelsIt.hasNext())
            {
                TSEEdgeLabelUI elui = 
                    (TSEEdgeLabelUI)((TSEEdgeLabel)eLabelsIt.next()).getUI();

                grapple = elui.getGrappleTouchingBounds(tempRect,
                    graphWindow.getTransform());

                if (grapple != 0)
                {
                    return grapple;
                }//end if
            }//end while
        }//end if
        
        // Check the selected node labels to see if the point is on a grapple of
        // one of them.
        if (graphWindow.graph.hasSelectedNodeLabels())
        {
            int grapple = 0;

            Rectangle tempRect = 
                new Rectangle(graphWindow.transform.xToDevice(p.getX()),
                graphWindow.transform.yToDevice(p.getY()), 1, 1);

            TSIterator nLabelsIt = 
                graphWindow.graph.selectedNodeLabels().iterator();
            while (nLabelsIt.hasNext())
            {
                TSENodeLabelUI nlui = 
                    (TSENodeLabelUI)((TSENodeLabel)nLabelsIt.next()).getUI();

                grapple = nlui.getGrappleTouchingBounds(tempRect,
                    graphWindow.getTransform());

                if (grapple != 0)
                {
                    return grapple;
                }//end if
            }//end while
        }//end if

        // Check the selected path nodes to see if the point is on a grapple of
        // one of them.
        if (graphWindow.graph.hasSelectedPathNodes())
        {
            int grapple = 0;

            Rectangle tempRect = 
                new Rectangle(graphWindow.transform.xToDevice(p.getX()),
                graphWindow.transform.yToDevice(p.getY()), 1, 1);

            TSIterator pnIt = 
                graphWindow.graph.selectedPathNodes().iterator();
            while (pnIt.hasNext())
            {
                TSEPNodeUI pnui = 
                    (TSEPNodeUI)((TSEPNode)pnIt.next()).getUI();

                grapple = pnui.getGrappleTouchingBounds(tempRect,
                    graphWindow.getTransform());

                if (grapple != 0)
                {
                    return grapple;
                }//end if
            }//end while
        }//end if

        return 0;
    }//end getGrappleAt

    
    /**
     * Gets the state's name.
     * 
     * @return the state's name.
     * @see #setName
     */
    public String getName()
    {
        return this.name;
    }//end getName


    /**
     * Gets the last (topmost) node at the specified point.
     * 
     * @return the last node at the specified point.
     * @param onlyFrom     The object that is the source for all node.
     *                     May be null.
     */
    public TSENode getNodeAt(TSConstPoint p, TSEObject onlyFrom)
    {
        // A zero-size rectangle at the point, so only a node that really contains the point is
        // found, with no tolerance.
        return (TSENode)graphWindow.graph.getLastNodeTouchingBounds(new TSConstRect(p.getX(),
            p.getY(),p.getX(),p.getY()), onlyFrom);
    }//end getNodeAt

    
    /**
     * Gets the last (topmost) node label at the specified point.
     * 
     * @return the last node label at the specified point.
     * @param onlyFrom     The object that is the source for each node
     *                     label.  May be null.
     */
    public TSENodeLabel getNodeLabelAt(TSConstPoint p, TSEObject onlyFrom)
    {
        // Zero-size rectangle at the point, with no hit tolerance.
        return (TSENodeLabel)graphWindow.graph.getLastNodeLabelTouchingBounds (
            new TSConstRect (p.getX(), p.getY(), p.getX(), p.getY()), onlyFrom);
    }//end getNodeLabelAt

    
    /**
     * Finds the object at the given point.
     * <p>
     * Path nodes are checked first, then edge labels, node labels, edges and
     * finally nodes.  The first object found is returned.
     * 
     * @param   p   the point at which to check for objects.
     * @param   onlyFrom    accept only objects associated with the given object.
     * @return  the object that contains the point or null if no object 
     *          is hit.
     */
    public TSEObject getObjectAt(TSConstPoint p, TSEObject onlyFrom)
    {
        TSEObject object;
        
        // The most specific objects are tested first, so a path node or label drawn over an edge
        // or node is picked ahead of it.
        object = getPathNodeAt(p, onlyFrom);
        
        if (object != null)
        {
            return object;
        }//end if
        
        object = getEdgeLabelAt(p, onlyFrom);
        
        if (object != null)
        {
            return object;
        }//end if
        
        object = getNodeLabelAt(p, onlyFrom);
        
        if (object != null)
        {
            return object;
        }//end if
        
        object = getEdgeAt(p, onlyFrom);
        
        if (object != null)
        {
            return object;
        }//end if
        
        // Nodes are the last resort; null means nothing was hit.
        return getNodeAt(p, onlyFrom);
    }//end getObjectAt


    /**
     * Returns the grapple handles owner at the given point, if any.
     * 
     * @param   p   The point on screen to check.
     * @return  the solid object whose grapple was found at that point, null if none.
     * @see TSESolidObjectUI
     */
    public TSESolidObject getOwnerOfGrappleAt(TSConstPoint p)
    {
        // Check the selected nodes to see if the point is on a grapple of
        // one of them.
        if (graphWindow.graph.hasSelectedNodes())
        {
            // Checked in the same order as getGrappleAt, so this returns the owner of the grapple
            // that getGrappleAt would report.
            Rectangle tempRect = 
                new Rectangle(graphWindow.transform.xToDevice(p.getX()),
                graphWindow.transform.yToDevice(p.getY()), 1, 1);

            TSIterator nodesIt = graphWindow.graph.selectedNodes().iterator();
            while (nodesIt.hasNext())
            {
                TSENode node = (TSENode)nodesIt.next();
                
                TSENodeUI nui = (TSENodeUI)node.getUI();

                if (nui.getGrappleTouchingBounds(tempRect, graphWindow.getTransform()) != 0)
                {
                    return node;
                }//end if
            }//end while
        }//end if

        // Check the selected edge labels to see if the point is on a grapple of
        // one of them.
        if (graphWindow.graph.hasSelectedEdgeLabels())
        {
            Rectangle tempRect = 
                new Rectangle(graphWindow.transform.xToDevice(p.getX()),
                graphWindow.transform.yToDevice(p.getY()), 1, 1);

            TSIterator eLabelsIt = 
                graphWindow.graph.selectedEdgeLabels().iterator();
            while (eLabelsIt.hasNext())
            {
                TSEEdgeLabel eLabel = (TSEEdgeLabel)eLabelsIt.next();
                
                TSEEdgeLabelUI elui = (TSEEdgeLabelUI)eLabel.getUI();

                if (elui.getGrappleTouchingBounds(tempRect, graphWindow.getTransform()) 
                    != 0)
                {
                    return eLabel;
                }//end if
            }//end while
        }//end if

        // Check the selected node labels to see if the point is on a grapple of
        // one of them.
        if (graphWindow.graph.hasSelectedNodeLabels())
        {
            Rectangle tempRect = 
                new Rectangle(graphWindow.transform.xToDevice(p.getX()),
                graphWindow.transform.yToDevice(p.getY()), 1, 1);

            TSIterator nLabelsIt = 
                graphWindow.graph.selectedNodeLabels().iterator();
            while (nLabelsIt.hasNext())
            {
                TSENodeLabel nLabel = (TSENodeLabel)nLabelsIt.next();
                
                TSENodeLabelUI nlui = (TSENodeLabelUI)nLabel.getUI();

                if (nlui.getGrappleTouchingBounds(tempRect, graphWindow.getTransform())
                    != 0)
                {
                    return nLabel;
                }//end if
            }//end while
        }//end if

        // Check the selected path nodes to see if the point is on a grapple of
        // one of them.
        if (graphWindow.graph.hasSelectedPathNodes())
        {
            Rectangle tempRect = 
                new Rectangle(graphWindow.transform.xToDevice(p.getX()),
                graphWindow.transform.yToDevice(p.getY()), 1, 1);

            TSIterator pnIt = 
                graphWindow.graph.selectedPathNodes().iterator();
            while (pnIt.hasNext())
            {
                TSEPNode pnode = (TSEPNode)pnIt.next();
                
                TSEPNodeUI pnui = (TSEPNodeUI)pnode.getUI();

                if (pnui.getGrappleTouchingBounds(tempRect, graphWindow.getTransform())
                    != 0)
                {
                    return pnode;
                }//end if
            }//end while
        }//end if

        return null;
    }//end getOwnerOfGrappleAt

    
    /**
     * Finds the last path edge under the given point.
     *
     * @param p         the point to test.
     * @param onlyFrom  accept only path edges associated with the object.
     * @return the last path edge that is tested true at this point, null if there is
     * none.
     */
    public TSPEdge getPathEdgeAt(TSConstPoint p, TSEObject onlyFrom)
    {
        // Half the length of one side of the square around the mouse-position p
        // which is used to pick the objects.
        double SIZE = ( graphWindow.getHitTolerance() / 2 );

        // Uses the same square hit area as getEdgeAt.
        return graphWindow.graph.getLastPathEdgeTouchingBounds(
            new TSConstRect(p.getX() - SIZE, p.getY() - SIZE, p.getX() + SIZE, 
            p.getY() + SIZE), onlyFrom);
    }//end getPathEdgeAt


    /**
     * Gets the last (topmost) path node at the specified point.
     * 
     * @param p the point to test.
     * @param onlyFrom     the object that is the source for all path nodes.
     * @return the last path node at the specified point.
     */
    public TSEPNode getPathNodeAt(TSConstPoint p,TSEObject onlyFrom)
    {
        // Zero-size rectangle at the point, with no hit tolerance.
        return (TSEPNode)graphWindow.graph.getLastPathNodeTouchingBounds(new TSConstRect(p.getX(),
            p.getY(),p.getX(),p.getY()), onlyFrom);
    }//end getPathNodeAt


    /**
     * Gets the minimum scrolling step used when scrolling the visible area.
     *
     * @return the scrolling step.
     */
    public int getScrollingStep()
    {
        return this.scrollingStep;
    }//end getScrollingStep
    
    
    /**
     * Returns the bounds of the given object, taking into account any
     * translation caused by the placement of child graphs.
     * <p>
     * <b>NOTE:</b> The given object must have an owner.
     *
     * @see     TSEChildGraphUI
     * @param   o   the object whose translated bounds are needed.
     * @return  the translated bounding rectangle of the object.
     */
    public TSConstRect getTranslatedUIBounds(TSEObject o)
    {
        TSConstRect bounds = null;
        
        TSAbstractGraphObject graph = o;
        
        TSSystem.tsAssert(o.getOwner() != null);
        
        // Climbs owners until it reaches a graph. An object with no owner chain up to a graph
        // fails the assertion instead of looping.
        while (!(graph instanceof TSEGraph))
        {
            graph = (TSEObject)graph.getOwner();
            TSSystem.tsAssert(graph != null);
        }//end while
        
        // An object directly in this window's graph keeps its own UI bounds, with no translation.
        if (graph != this.getGraph())
        {
            TSTransform transform = getGraphWindow().getTransform();
            
            // The object is in a child graph, which is drawn by its owner's UI.
            TSEChildGraphUI cui = 
                (TSEChildGraphUI)((TSEObject)graph.getOwner()).getUI();
                
            // If the child transform cannot be updated, the object gets an empty rectangle at the
            // origin instead of its untranslated bounds. Without this, a child-graph object would
            // be reported at the wrong place in the outer window.
            if (cui.updateChildTransform(transform))
            {
                TSBaseTransform before = cui.getChildTransform();
                
                double device_l,device_r,device_t,device_b;
                
                // very cheap inverse linear transform, w = d*r+t
                device_l = (o.getUI().getLeft() * before.getScaleX() +
                    before.getOffsetX() - transform.getOffsetX()) /
                    transform.getScaleX();
                    
                device_r = (o.getUI().getRight() * before.getScaleX() +
                    before.getOffsetX() - transform.getOffsetX()) /
                    transform.getScaleX();
                    
                device_t = (o.getUI().getTop() * before.getScaleY() +
                    before.getOffsetY() - transform.getOffsetY()) /
                    transform.getScaleY();
                    
                device_b = (o.getUI().getBottom() * before.getScaleY() +
                    before.getOffsetY() - transform.getOffsetY()) /
                    transform.getScaleY();
                
                // TSConstRect takes left, bottom, right, top, so bottom comes before top here.
                bounds = new TSConstRect(device_l,device_b,device_r,device_t);
            }
            else 
            {
                bounds = new TSConstRect(0.0,0.0,0.0,0.0);
            }//end if
        }//end if
        
        if (bounds == null)
        {
            bounds = o.getUI().getBounds();
        }//end if
        
        return bounds;
    }//end getTranslatedUIBounds


    /**
     * Initializes this window state.  This method does nothing in the 
     * base window state class.
     */
    protected void init()
    {
    }//end init


    /**
     * Paints the state's data on the given graphics.  Not used in this base class.
     * @param g the graphics to perform the paint action on.
     * @param transform the transform which is used to translate from world coordinates
     * to screen coordinates as the drawing goes on.
     */
    public void paint(Graphics g,TSTransform transform)
    {
        // This is a non-implemented method for the base state.
    }//end paint


    /**
     * Paints the current dirty region on the screen and, if requested, clears the
     * region.
     *
     * @param clear if true, the region is cleared.
     */
    public void paintDirtyRegion(boolean clear)
    {
        if (dirtyRegion != null)
        {
            TSBaseTransform transform = graphWindow.transform;
            
            // The repaint is padded by 5 pixels on every side, hence +10 on width and height. This
            // covers edges lost when world units are rounded to pixels. Example: a region 40
            // pixels wide at x 100 repaints from 95 with width 50.
            graphWindow.canvas.repaint(
                transform.xToDevice(dirtyRegion.getLeft()) - 5,
                transform.yToDevice(dirtyRegion.getTop()) - 5,
                transform.widthToDevice(dirtyRegion.getWidth()) + 10,
                transform.heightToDevice(dirtyRegion.getHeight()) + 10);

            // Without clear, the same region is repainted again on the next call and keeps growing
            // as more regions are added.
            if (clear)
            {
                dirtyRegion = null;
            }//end if
        }
        else 
        {
             // This is the default alternate that fast repaints the entire window.
            getGraphWindow().fastRepaint();
        }//end if
    }//end paintDirtyRegion


    /**
     * Resets the state to a starting position.
     *
     * @see #setCursor
     * @see #setDefaultCursor
     */
    public void resetState()
    {
        setCursor(defaultCursor);
    }//end resetState
    
    
    /**
     * Sets the cursor to use when actions are being carried out.
     *
     * @param   cursor  the cursor to use during actions.
     * @see #getActionCursor
     * @see #setDefaultCursor
     */
    public void setActionCursor(Cursor cursor)
    {
        this.actionCursor = cursor;
    }//end setActionCursor


    /**
     * Sets the connector hit tolerance, in world coordinates, which makes
     * it easier to target connectors with the mouse, rather than requiring the mouse
     * position to be exactly on the connector that is being targeted.
     * <p>
     * Values that are not positive are ignored.
     *
     * @param   hitTolerance    the new hit test tolerance to use in targeting connectors.
     * @see #getConnectorHitTolerance
     */
    public void setConnectorHitTolerance(double hitTolerance)
    {
        // Zero and negative values are ignored, so the tolerance always stays positive and a
        // connector exactly on the point can still be found.
        if (hitTolerance > 0.0)
        {
            this.connectorHitTolerance = hitTolerance;
        }//end if
    }//end setConnectorHitTolerance


    /**
     * Called to set the cursor.
     *
     * @param c the cursor to set.
     */
    public void setCursor(Cursor c)
    {
        // Before a graph window is assigned, cursor changes are dropped.
        if (graphWindow != null)
        {
            graphWindow.setCursorOnCanvas(c);
        }//end if
    }//end setCursor


    /**
     * Sets the cursor to use when no action is being carried out.
     *
     * @param   cursor  the cursor to use when no actions are being carried out.
     * @see #getDefaultCursor
     * @see #setActionCursor
     */
    public void setDefaultCursor(Cursor cursor)
    {
        this.defaultCursor = cursor;
    }//end setDefaultCursor


    /**
     * Sets the dirty region.
     *
     * @param   dirtyRect   The new dirty region to handle.
     */
    public void setDirtyRegion(TSRect dirtyRect)
    {
        this.dirtyRegion = dirtyRect;
    }//end setDirtyRegion


    /**
     * Sets the graph window to be used by this state and initializes the state.
     *
     * @param gw the graph window to be used by this state.
     * @see #init
     */
    protected void setGraphWindow(TSEGraphWindow gw)
    {
        // The canvas is copied before init, because the input state's init starts mouse listening
        // on this canvas.
        this.graphWindow = gw;
        this.canvas = gw.canvas;
        init();
    }//end setGraphWindow


    /** 
     * Changes the state's name.
     * 
     * @param   name     the state's name.
     * @see #getName
     */
    public void setName(String name)
    {
        this.name = name;
    }//end setName


    /**
     * Sets the minimum scrolling step used when scrolling the visible area.
     *
     * @param step The scrolling step.
     */
    public void setScrollingStep(int step)
    {
        // The step is stored as given, with no check. updateVisibleArea uses it as the smallest
        // scroll amount.
        this.scrollingStep = step;
    }//end setScrollingStep
    
    
    /**
     * Sets the new state to use, if one is given.  This also results in the new state
     * resetting itself to some initial starting state.  This may be called by a state
     * that has completed a one-time action, in order to revert to its parent state.
     *
     * @param   state   the state to change to.
     * @see #resetState
     */
    public void setState(TSEWindowState state)
    {
        if (state != null)
        {
            // The new state becomes current before it resets, so its cursor change lands on the
            // canvas it now owns. A null state is ignored and the current state stays.
            graphWindow.setCurrentState(state);

            state.resetState();
        }//end if
    }//end setState
    

    /**
     * Checks if the point is outside of the view port and, if so, scrolls
     * the view port towards it.
     *
     * @param p the point to test if it is outside of the view port or not.
     * @param animate true if we want the scrolling to be done with animation.
     * @return true if the view port need to be scrolled.
     */
    public boolean updateVisibleArea(TSConstPoint p, boolean animate)
    {
        // A point inside the visible world bounds causes no scroll and returns false.
        TSTransform transform = graphWindow.transform;

        // Check if point is already included in the world bounds.
        if (transform.getWorldBounds().contains(p))
        {
            // There's no need to scroll the view port.
            return false;
        }//end if
        
        // Initialize the number of pixels the visible area has to be
        // scrolled by in x and y direction.
        int xAmt = 0;
        int yAmt = 0;

        TSConstRect worldBounds = transform.getWorldBounds();
        
        // The scroll grows with distance: one fifth of the gap in pixels, but never less than
        // scrollingStep. Example: a gap of 200 pixels scrolls 40, and a gap of 20 pixels scrolls
        // 10 at the default step.
        if (p.getX() < worldBounds.getLeft())
        {
            // Point is to the left of the visible area.
            xAmt = Math.max(
                transform.widthToDevice(worldBounds.getLeft() - p.getX()) / 5,
                scrollingStep);

            // Scroll to the left.
            xAmt = -xAmt;
        }
        else if (p.getX() > worldBounds.getRight())
        {
            // Point is to the right of the visible area.
            xAmt = Math.max(transform.widthToDevice(p.getX() - worldBounds.getRight()) / 
                5, scrollingStep);
        }//end if

        // World y grows upward while device y grows downward. A point below the visible area
        // therefore scrolls a positive device amount, and a point above scrolls a negative one.
        if (p.getY() < worldBounds.getBottom())
        {
            // Point is below the visible area.
            yAmt = Math.max(transform.heightToDevice(worldBounds.getBottom() - p.getY()) /
                5, scrollingStep);
        }
        else if (p.getY() > worldBounds.getTop())
        {
            // Point is above the visible area.
            yAmt = Math.max(transform.heightToDevice(p.getY() - worldBounds.getTop()) / 5,
                 scrollingStep);

            // Scroll upwards.
            yAmt = -yAmt;
        }//end if
        
        // Scroll the visible area by the number of pixels as determined above.
        getGraphWindow().scrollBy(xAmt, yAmt, animate);
            
        // True means a scroll was asked for; the point may still be outside after one step, so
        // callers repeat this while dragging.
        return true;
    }//end updateVisibleArea
}//end TSEWindowState
