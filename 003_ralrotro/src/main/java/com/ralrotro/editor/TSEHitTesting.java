package com.ralrotro.editor;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.ui.TSECurvedEdgeUI;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.util.TSSystem;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class TSEHitTesting {
    // The window view
    TSEGraphWindow graphWindow = null;

    // The hit testing engine
    HitTestingEngine hitTestingEngine = new HitTestingEngine();

    // The grapple hit testing engine
    GrappleHitTestingEngine grappleHitTestingEngine = new GrappleHitTestingEngine();

    /**
     * Constructor.
     * 
     * @param graphWindow the window view
     */
    public TSEHitTesting(TSEGraphWindow graphWindow) {
        // Every query and both tolerance values depend on the window, so a null window is rejected
        // here.
        TSSystem.tsAssert(graphWindow != null);
        this.graphWindow = graphWindow;

        // The engines are created again here, so each instance starts with fresh engine state.
        hitTestingEngine = new HitTestingEngine();
        grappleHitTestingEngine = new GrappleHitTestingEngine();
    }

    // Hit testing methods

    /**
     * Return the object under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the object is inside a bounding rectangle of a collapsed
     *            graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the graph object at p
     */
    public TSEObject getGraphObjectAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(true);
        hitTestingEngine.setSearchNodes(true);
        hitTestingEngine.setSearchEdges(true);
        hitTestingEngine.setSearchConnectors(true);
        hitTestingEngine.setSearchPathNodes(true);
        hitTestingEngine.setSearchNodeLabels(true);
        hitTestingEngine.setSearchEdgeLabels(true);
        hitTestingEngine.setSearchConnectorLabels(true);

        // The first hit of the first kind reached is returned: intergraph edge parts, then edge
        // parts, then node parts. Null means nothing was hit.
        return (TSEObject) hitTestingEngine.search();
    }

    /**
     * Return the list of objects under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the object is inside a bounding rectangle of a collapsed
     *            graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the list of graph objects at p
     */
    public List getGraphObjectListAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        // One Vector is shared by every result kind, so hits of all kinds end up in a single list.
        // Within each kind they keep their source-list order.
        Vector objects = new Vector();
        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);
        hitTestingEngine.setSearchNodes(true);
        hitTestingEngine.setSearchEdges(true);
        hitTestingEngine.setSearchConnectors(true);
        hitTestingEngine.setSearchPathNodes(true);
        hitTestingEngine.setSearchPathEdges(true);
        hitTestingEngine.setSearchNodeLabels(true);
        hitTestingEngine.setSearchEdgeLabels(true);
        hitTestingEngine.setSearchConnectorLabels(true);
        // Each setter clears the shared list again. That is harmless because all setters run
        // before search().
        hitTestingEngine.setNodeResults(objects);
        hitTestingEngine.setEdgeResults(objects);
        hitTestingEngine.setConnectorResults(objects);
        hitTestingEngine.setPathNodeResults(objects);
        hitTestingEngine.setPathEdgeResults(objects);
        hitTestingEngine.setNodeLabelResults(objects);
        hitTestingEngine.setEdgeLabelResults(objects);
        hitTestingEngine.setConnectorLabelResults(objects);
        hitTestingEngine.search();

        return objects;
    }

    /**
     * Return the node under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the node is inside a bounding rectangle of a collapsed
     *            graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the node at p
     */
    public TSENode getNodeAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(true);
        hitTestingEngine.setSearchNodes(true);

        // Null means no node lies under p. Labels and connectors are not searched.
        return (TSENode) hitTestingEngine.search();
    }

    /**
     * Return the list of nodes under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if the node is inside a bounding rectangle of a collapsed
     *            graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the list of nodes at p
     */
    public List getNodeListAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        Vector objects = new Vector();
        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);
        hitTestingEngine.setSearchNodes(true);
        hitTestingEngine.setNodeResults(objects);
        hitTestingEngine.search();

        return objects;
    }

    /**
     * Return the expanded node under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the node is inside a bounding rectangle of a collapsed
     *            graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the expanded node at p
     */
    public TSENode getExpandedNodeAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(true);
        hitTestingEngine.setSearchNodes(true);
        // Only expanded nodes are reported, but other nodes are still walked for recursion.
        hitTestingEngine.setExpandedNodesOnly(true);

        return (TSENode) hitTestingEngine.search();
    }

    /**
     * Return the list of expanded nodes under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if the node is inside a bounding rectangle of a collapsed
     *            graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the list of expanded nodes at p
     */
    public List getExpandedNodeListAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        Vector objects = new Vector();
        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);
        hitTestingEngine.setSearchNodes(true);
        hitTestingEngine.setExpandedNodesOnly(true);
        hitTestingEngine.setNodeResults(objects);
        hitTestingEngine.search();

        return objects;
    }

    /**
     * Return the edge under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if the edge is inside a bounding rectangle of a collapsed
     *            graph, that graph is considered
     * @param recurse if true, search through ower graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the edge at p
     */
    public TSEEdge getEdgeAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(true);
        hitTestingEngine.setSearchEdges(true);

        return (TSEEdge) hitTestingEngine.search();
    }

    /**
     * Return the list of edges under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if the edge is inside a bounding rectangle of a collapsed
     *            graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the list of edges at p
     */
    public List getEdgeListAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        Vector objects = new Vector();
        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);
        hitTestingEngine.setSearchEdges(true);
        hitTestingEngine.setEdgeResults(objects);
        hitTestingEngine.search();

        return objects;
    }

    /**
     * Return the intergraph edge under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the edge is inside a bounding rectangle of a collapsed
     *            graph, that graph is considered
     * @param recurse if true, search through ower graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the intergraph edge at p
     */
    public TSEEdge getIntergraphEdgeAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(true);
        hitTestingEngine.setSearchEdges(true);
        // Only the manager's intergraph edges are searched, never the graph's own edge list.
        hitTestingEngine.setIntergraphOnly(true);

        return (TSEEdge) hitTestingEngine.search();
    }

    /**
     * Return the list of intergraph edges under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if the edge is inside a bounding rectangle of a collapsed
     *            graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the list of intergraph edges at p
     */
    public List getIntergraphEdgeListAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        Vector objects = new Vector();
        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);
        hitTestingEngine.setSearchEdges(true);
        hitTestingEngine.setIntergraphOnly(true);
        hitTestingEngine.setEdgeResults(objects);
        hitTestingEngine.search();

        return objects;
    }

    /**
     * Return the connector under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the connector is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @param recurse if true, search through ower graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the connector at p
     */
    public TSEConnector getConnectorAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(true);
        hitTestingEngine.setSearchConnectors(true);

        return (TSEConnector) hitTestingEngine.search();
    }

    /**
     * Return the list of connectors under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the connector is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the list of connectors at p
     */
    public List getConnectorListAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        Vector objects = new Vector();
        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);
        hitTestingEngine.setSearchConnectors(true);
        hitTestingEngine.setConnectorResults(objects);
        hitTestingEngine.search();

        return objects;
    }

    /**
     * Return the node label under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the node label is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @param recurse if true, search through ower graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the node label at p
     */
    public TSENodeLabel getNodeLabelAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(true);
        hitTestingEngine.setSearchNodeLabels(true);

        return (TSENodeLabel) hitTestingEngine.search();
    }

    /**
     * Return the list of node labels under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if the node label is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the list of node labels at p
     */
    public List getNodeLabelListAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        Vector objects = new Vector();
        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);
        hitTestingEngine.setSearchNodeLabels(true);
        hitTestingEngine.setNodeLabelResults(objects);
        hitTestingEngine.search();

        return objects;
    }

    /**
     * Return the edge label under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the edge label is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @param recurse if true, search through ower graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the edge label at p
     */
    public TSEEdgeLabel getEdgeLabelAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(true);
        hitTestingEngine.setSearchEdgeLabels(true);

        return (TSEEdgeLabel) hitTestingEngine.search();
    }

    /**
     * Return the list of edge labels under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if the edge label is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the list of edge labels at p
     */
    public List getEdgeLabelListAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        Vector objects = new Vector();
        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);
        hitTestingEngine.setSearchEdgeLabels(true);
        hitTestingEngine.setEdgeLabelResults(objects);
        hitTestingEngine.search();

        return objects;
    }

    /**
     * Return the intergraph edge label under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the edge label is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @param recurse if true, search through ower graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the intergraph edge label at p
     */
    public TSEEdgeLabel getIntergraphEdgeLabelAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(true);
        hitTestingEngine.setIntergraphOnly(true);
        hitTestingEngine.setSearchEdgeLabels(true);

        return (TSEEdgeLabel) hitTestingEngine.search();
    }

    /**
     * Return the list of intergraph edge labels under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if the edge label is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the list of intergraph edge labels at p
     */
    public List getIntergraphEdgeLabelListAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        Vector objects = new Vector();
        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);
        hitTestingEngine.setIntergraphOnly(true);
        hitTestingEngine.setSearchEdgeLabels(true);
        hitTestingEngine.setEdgeLabelResults(objects);
        hitTestingEngine.search();

        return objects;
    }

    /**
     * Return the connector label under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the connector label is inside a bounding rectangle of
     *            a collapsed graph, that graph is considered
     * @param recurse if true, search through ower graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the connector label at p
     */
    public TSEConnectorLabel getConnectorLabelAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(true);
        hitTestingEngine.setSearchConnectorLabels(true);

        return (TSEConnectorLabel) hitTestingEngine.search();
    }

    /**
     * Return the list of connector labels under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if the connector label is inside a bounding rectangle of
     *            a collapsed graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the list of connector labels at p
     */
    public List getConnectorLabelListAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        Vector objects = new Vector();
        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);
        hitTestingEngine.setSearchConnectorLabels(true);
        hitTestingEngine.setConnectorLabelResults(objects);
        hitTestingEngine.search();

        return objects;
    }

    /**
     * Return the path node under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the path node is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @param recurse if true, search through ower graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the path node at p
     */
    public TSEPNode getPathNodeAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(true);
        hitTestingEngine.setSearchPathNodes(true);

        return (TSEPNode) hitTestingEngine.search();
    }

    /**
     * Return the list of path nodes under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if the path node is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the list of path nodes at p
     */
    public List getPathNodeListAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        Vector objects = new Vector();
        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);
        hitTestingEngine.setSearchPathNodes(true);
        hitTestingEngine.setPathNodeResults(objects);
        hitTestingEngine.search();

        return objects;
    }

    /**
     * Return the path edge under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; if the path edge is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @param recurse if true, search through ower graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the path edge at p
     */
    public TSPEdge getPathEdgeAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(true);
        hitTestingEngine.setSearchPathEdges(true);

        return (TSPEdge) hitTestingEngine.search();
    }

    /**
     * Return the closest path edge to the point.
     * 
     * @param p the point in world coordinates to be tested
     * @param e the edge whose path edges are searched
     * @return the path edge of e closest to p, or null if e has no path edges
     */
    public TSPEdge getClosestPathEdge(TSConstPoint p, TSEEdge e) {
        // The starting distance is the largest double, so the first path edge always becomes the
        // closest. An empty path list returns null.
        TSPEdge closestPE = null; //closest path edge to point p
        TSPEdge tmpPE  = null;
        TSConstPoint sourcePt = null;
        TSConstPoint targetPt = null;
        
        double closestDistance = Double.MAX_VALUE;
        double tmpDistance     = Double.MAX_VALUE;
        
        List pageObj = e.pathEdges(); 
        // Path edges are walked from the last to the first.
        ListIterator iterator = pageObj.listIterator(pageObj.size());
        
        while (iterator.hasPrevious()) {
            tmpPE = (TSPEdge) iterator.previous();
            
            sourcePt = tmpPE.getSourcePoint();
            targetPt = tmpPE.getTargetPoint();
            
            // The distance is from p to the finite segment between the path edge's endpoints, not
            // to the infinite line.
            tmpDistance = Line2D.ptSegDist(sourcePt.getX(), sourcePt.getY(), targetPt.getX(), targetPt.getY(), p.getX(), p.getY());
            
            // Using <= while walking backwards means that, on a tie, the path edge earlier in the
            // list wins.
            if (tmpDistance <= closestDistance) {
                closestDistance = tmpDistance;
                closestPE = tmpPE;
            }
        }
        return closestPE;
    }
    
    /**
     * Return the list of path edges under specified point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if the path edge is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the list of path edges at p
     */
    public List getPathEdgeListAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        Vector objects = new Vector();
        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        hitTestingEngine.setPoint(p);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);
        hitTestingEngine.setSearchPathEdges(true);
        hitTestingEngine.setPathEdgeResults(objects);
        hitTestingEngine.search();

        return objects;
    }

    /**
     * Return the graph at specified point. Keep in mind it may not be the graph of
     * any objects at this point.
     * 
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if the expanded node is inside a bounding rectangle of a
     *            collapsed graph, that graph is considered
     * @return the graph at p
     */
    public TSEGraph getGraphAt(TSConstPoint p, TSEGraph g) {
        // A null graph falls back to the window's current graph.
        if (g == null) {
            g = graphWindow.getGraph();
        }

        Object expandedNode = null;
        TSEGraph resultGraph = null;
        // The search always recurses, so the deepest expanded node under p decides the graph.
        expandedNode = getExpandedNodeAt(p, g, true);

        if (expandedNode != null) {
            // A point on the frame of an expanded node belongs to the graph that owns the node. A
            // point inside it belongs to the node's child graph.
            if (((TSENode) expandedNode).intersectsNodeFrame(p)) {
                // the point is in node frame, return the owner graph
                resultGraph = (TSEGraph) ((TSENode) ((TSENode) expandedNode)).getOwnerGraph();
            } else {
                // the point is in node interior, return the child graph
                resultGraph = (TSEGraph) ((TSENode) ((TSENode) expandedNode)).getChildGraph();
            }
        } else {
            // With no expanded node under p, the starting graph is returned, even when no object
            // lies there.
            resultGraph = g;
        }

        return resultGraph;
    }

    /**
     * Given a world rectangle specified by "rect" and a list of containers,
     * find the graph objects that intersect with or contained inside "rect" and add
     * them to the given containers.
     * 
     * @param rect the world rectangle coordinates
     * @param g the owner graph; if null, the current graph shown in the graph view
     *            is used; if node under the container is inside a bounding rectangle
     *            of a collapsed graph, that graph is considered
     * @param recurse recursively search owner graphs if True
     */
    public void findObjectsIntersectingRect(TSConstRect rect, TSEGraph g, boolean recurse, List nodes, List edges, List connectors, List nodeLabels, List edgeLabels, List connectorLabels, List PathNodes, List pathEdges) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.HitTestingEngine hitTestingEngine = getHitTestingEngine();
        hitTestingEngine.reset();
        // This is the only public query that searches a rectangle. All the others search a point.
        hitTestingEngine.setRect(rect);
        hitTestingEngine.setGraph(g);
        hitTestingEngine.setRecurse(recurse);
        hitTestingEngine.setFirstOnly(false);

        // A null list means that kind of object is not searched at all. A non-null list is emptied
        // before the search fills it.
        if (nodes != null) {
            hitTestingEngine.setSearchNodes(true);
            hitTestingEngine.setNodeResults(nodes);
        }

        if (edges != null) {
            hitTestingEngine.setSearchEdges(true);
            hitTestingEngine.setEdgeResults(edges);
        }

        if (connectors != null) {
            hitTestingEngine.setSearchConnectors(true);
            hitTestingEngine.setConnectorResults(connectors);
        }

        if (PathNodes != null) {
            hitTestingEngine.setSearchPathNodes(true);
            hitTestingEngine.setPathNodeResults(PathNodes);
        }

        if (pathEdges != null) {
            hitTestingEngine.setSearchPathEdges(true);
            hitTestingEngine.setPathEdgeResults(pathEdges);
        }

        if (nodeLabels != null) {
            hitTestingEngine.setSearchNodeLabels(true);
            hitTestingEngine.setNodeLabelResults(nodeLabels);
        }

        if (edgeLabels != null) {
            hitTestingEngine.setSearchEdgeLabels(true);
            hitTestingEngine.setEdgeLabelResults(edgeLabels);
        }

        if (connectorLabels != null) {
            hitTestingEngine.setSearchConnectorLabels(true);
            hitTestingEngine.setConnectorLabelResults(connectorLabels);
        }

        hitTestingEngine.search();
    }

    /**
     * This method determines if the point hit a grapple of a selected object.
     *
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; objects in owner graphs are included if and only if their
     *            bounding rectangles intersect p.
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the grapple at p, or 0 if none was hit
     */
    public int getGrappleAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.GrappleHitTestingEngine grappleHitTestingEngine = getGrappleHitTestingEngine();
        // The grapple engine is not reset here, so any search flag not set below keeps its value
        // from earlier calls.
        grappleHitTestingEngine.setPoint(p);
        grappleHitTestingEngine.setGraph(g);
        grappleHitTestingEngine.setRecurse(recurse);
        grappleHitTestingEngine.setSearchNodes(true);
        grappleHitTestingEngine.setSearchNodeLabels(true);
        grappleHitTestingEngine.setSearchEdgeLabels(true);
        grappleHitTestingEngine.setSearchConnectorLabels(true);
        grappleHitTestingEngine.setFirstOnly(true);
        // With returnObject false, search() yields the boxed grapple id rather than the object
        // that owns it.
        grappleHitTestingEngine.setReturnObject(false);

        Object foundObject = grappleHitTestingEngine.search();

        //to avoid Null Pointer Exception
        if (foundObject == null) {
            // A miss returns 0, which matches the no-grapple id.
            return 0;
        }

        return ((Integer) foundObject).intValue();
    }

    /**
     * This method returns the selected object whose grapple the point hit.
     *
     * @param p the point in world coordinates to be tested
     * @param g the owner graph; if null, the current graph shown in the window view
     *            is used; objects in owner graphs are included if and only if their
     *            bounding rectangles intersect p.
     * @param recurse if true, search through owner graphs recursively. If false,
     *            only go as deep as the graph owned by g.
     * @return the owner of the grapple at p, or null if none was hit
     */
    public TSESolidObject getOwnerOfGrappleAt(TSConstPoint p, TSEGraph g, boolean recurse) {
        if (g == null) {
            g = graphWindow.getGraph();
        }

        TSEHitTesting.GrappleHitTestingEngine grappleHitTestingEngine = getGrappleHitTestingEngine();
        grappleHitTestingEngine.setPoint(p);
        grappleHitTestingEngine.setGraph(g);
        grappleHitTestingEngine.setRecurse(recurse);
        grappleHitTestingEngine.setSearchNodes(true);
        grappleHitTestingEngine.setSearchNodeLabels(true);
        grappleHitTestingEngine.setSearchEdgeLabels(true);
        grappleHitTestingEngine.setSearchConnectorLabels(true);
        grappleHitTestingEngine.setFirstOnly(true);
        // With returnObject true, search() yields the selected object whose grapple was hit.
        grappleHitTestingEngine.setReturnObject(true);

        Object foundObject = grappleHitTestingEngine.search();

        //to avoid Null Pointer Exception
        if (foundObject == null) {
            return null;
        }

        return (TSESolidObject) foundObject;
    }

    // Miscellaneous methods

    /**
     * Return the hit tolerance, in device units.
     * 
     * @return the hit tolerance
     */
    public int getHitTolerance() {
        // The value is read from the window preferences on every call, so preference changes take
        // effect on the next hit test.
        return graphWindow.getPreferences().getIntValue("hitTolerance");
    }

    /**
     * Return the hit tolerance threshold.
     * 
     * @return the hit tolerance threshold
     */
    public int getHitToleranceThreshold() {
        // Solid objects at least this large, in device units, are hit only inside their shape.
        // Smaller ones are tested with the tolerance square.
        return graphWindow.getPreferences().getIntValue("hitToleranceThreshold");
    }

    // Engines
    /**
     * Return hit testing engine
     * 
     * @return the hit testing engine
     */
    private TSEHitTesting.HitTestingEngine getHitTestingEngine() {
        return hitTestingEngine;
    }

    /**
     * Return grapple hit testing engine
     * 
     * @return the grapple hit testing engine
     */
    private TSEHitTesting.GrappleHitTestingEngine getGrappleHitTestingEngine() {
        return grappleHitTestingEngine;
    }

    /**
     * The engine is a single reusable state machine per window. Its settings persist between calls
     * until reset(), and nested searches change its current graph in place.
     */
    class HitTestingEngine {
        // The graph
        private TSEGraph graph = null;

        // The world rectangle to hit test against
        private TSConstRect rect = null;

        // Determines if hit testing should recurse
        private boolean recurse = false;

        // Determines if hit testing should stop after finding first hit
        private boolean firstOnly = false;

        // Determines if we are hit test for a point
        private boolean pointMode = false;

        // Determines if nodes should be searched for
        private boolean searchNodes = false;

        // Determines if edges should be searched for
        private boolean searchEdges = false;

        // Determines if connectors should be searched for
        private boolean searchConnectors = false;

        // Determines if path nodes should be searched for
        private boolean searchPathNodes = false;

        // Determines if path edges should be searched for
        private boolean searchPathEdges = false;

        // Determines if node labels should be searched for
        private boolean searchNodeLabels = false;

        // Determines if edge labels should be searched for
        private boolean searchEdgeLabels = false;

        // Determines if connector labels should be searched for
        private boolean searchConnectorLabels = false;

        // Determines if only expand nodes should be searched for
        private boolean expandedNodesOnly = false;

        // Determines if only intergraph edges should be searched for
        private boolean intergraphOnly = false;

        // The node results container
        private List nodeResults = null;

        // The edge results container
        private List edgeResults = null;

        // The connector results container
        private List connectorResults = null;

        // The node label results container
        private List nodeLabelResults = null;

        // The edge label results container
        private List edgeLabelResults = null;

        // The connector label results container
        private List connectorLabelResults = null;

        // The path node results container
        private List pathNodeResults = null;

        // The path edge results container
        private List pathEdgeResults = null;

        /**
         * Every flag, list and target is cleared so that each public query sets only what it
         * needs. Anything left on from an earlier query would widen the next search.
         */
        void reset() {
            graph = null;
            rect = null;
            recurse = false;
            firstOnly = false;
            pointMode = false;
            searchNodes = false;
            searchEdges = false;
            searchConnectors = false;
            searchPathNodes = false;
            searchPathEdges = false;
            searchNodeLabels = false;
            searchEdgeLabels = false;
            searchConnectorLabels = false;
            expandedNodesOnly = false;
            intergraphOnly = false;
            nodeResults = null;
            edgeResults = null;
            connectorResults = null;
            nodeLabelResults = null;
            edgeLabelResults = null;
            connectorLabelResults = null;
            pathNodeResults = null;
            pathEdgeResults = null;
        }

        /**
         * Searches run in a fixed order: intergraph edges, then the graph's own edges, then its
         * nodes. In first-only mode a later phase runs only while nothing has been found, so an
         * intergraph hit wins over a local edge and an edge over a node. In list mode every phase
         * runs and fills the result lists. The returned object is then just whatever the last
         * phase that ran produced.
         */
        Object search() {
            Object foundObject = null;

            // Find objects in intergraph edges first...
            if ((isSearchEdges() || isSearchEdgeLabels() || isSearchPathNodes() || isSearchPathEdges()) && getGraph().getOwnerGraphManager() != null && getGraph().getOwnerGraphManager().queryIntergraph() != null) {
                List intergraphEdges = getGraph().getOwnerGraphManager().intergraphEdges();

                if (!intergraphEdges.isEmpty()) {
                    foundObject = findInEdges(intergraphEdges);
                }
            }

            // Find objects in the edges...
            if ((!isFirstOnly() || foundObject == null) && !isIntergraphOnly() && (isSearchEdges() || isSearchEdgeLabels() || isSearchPathNodes() || isSearchPathEdges())) {
                List edges = getGraph().edges();

                if (!edges.isEmpty()) {
                    foundObject = findInEdges(edges);
                }
            }

            // Find objects in the nodes...
            if ((!isFirstOnly() || foundObject == null) && (isRecurse() || isSearchNodes() || isSearchNodeLabels() || isSearchConnectors() || isSearchConnectorLabels())) {
                List nodes = getGraph().nodes();

                if (!nodes.isEmpty()) {
                    foundObject = findInNodes(nodes);
                }
            }

            return foundObject;
        }

        Object findInNodes(List src) {
            Object foundObject = null;
            // Every finder walks its source list from the end and inserts hits at index 0. The
            // result lists therefore come out in the same relative order as the source list, while
            // the last element is tested first. With sources [A, B, C] all hit, C is tested first
            // but the results read [A, B, C].
            ListIterator iterator = src.listIterator(src.size());
            List fixedHits = null;

            while (iterator.hasPrevious()) {
                TSENode node = (TSENode) iterator.previous();
                fixedHits = null;

                // Find objects in connectors...
                if (!node.connectors().isEmpty()) {
                    // Store fixed connectors...
                    if (isSearchConnectors()) {
                        // Connector hits go into a separate list so that, for the same node, node
                        // labels are tested before any connector is reported.
                        fixedHits = new Vector();
                    }

                    if ((isSearchConnectors() || isSearchConnectorLabels()) && !node.connectors().isEmpty()) {
                        foundObject = findInConnectors(node.connectors(), fixedHits);

                        // Only a connector label may end the search here. A connector itself waits
                        // in the separate list until the node's labels have had their turn.
                        if ((foundObject != null) && isFirstOnly() && !(foundObject instanceof TSEConnector)) {
                            return foundObject;
                        }
                    }
                }

                // Find objects in node labels...
                if (isSearchNodeLabels()) {
                    List labels = node.labels();

                    if (!labels.isEmpty()) {
                        foundObject = findInNodeLabels(labels);

                        if ((foundObject != null) && isFirstOnly()) {
                            return foundObject;
                        }
                    }
                }

                // Add all fixed connectors...
                if (isSearchConnectors() && (fixedHits != null) && (fixedHits.size() > 0)) {
                    // In first-only mode the first stored connector is returned, which is the
                    // earliest of this node's hit connectors in list order.
                    if (isFirstOnly()) {
                        return fixedHits.get(0);
                    }

                    // Add in reverse order to preserve z-order...
                    for (ListIterator i = fixedHits.listIterator(fixedHits.size()); i.hasPrevious();) {
                        TSEConnector fixedConnector = (TSEConnector) i.previous();
                        connectorResults.add(0, fixedConnector);
                    }
                }

                // Find objects in the recursive graph, if any...
                if (intersects(node) && isRecurse() && node.isExpanded()) {
                    // The engine is reused for the nested search, so the current graph must be
                    // restored afterwards. Without that, the remaining sibling nodes would be
                    // tested against the child graph.
                    TSEGraph savedGraph = getGraph();
                    setGraph((TSEGraph) node.getChildGraph());
                    // The nested search shares all flags and result lists, so its hits are added
                    // to the same caller-supplied lists.
                    Object objectFound = search();
                    setGraph(savedGraph);

                    if (isFirstOnly() && (objectFound != null)) {
                        return objectFound;
                    }
                }

                // If this node is a solid object...
                if (isSearchNodes() && (!isExpandedNodesOnly() || node.isExpanded())) {
                    foundObject = hitTest(node);

                    if (foundObject != null) {
                        if (isFirstOnly()) {
                            foundObject = hitTest(node);

                            break;
                        }

                        getNodeResults().add(0, node);
                    }
                }
            }

            return foundObject;
        }

        Object findInEdges(List src) {
            Object foundObject = null;
            ListIterator iterator = src.listIterator(src.size());

            while (iterator.hasPrevious()) {
                TSEEdge edge = (TSEEdge) iterator.previous();

                // If edge is not visible or its graph is not the current graph,
                // ignore it...
                if (!edge.isVisible() || (edge.getTransformGraph() != getGraph()) || !edge.isViewable()) {
                    continue;
                }

                // Find objects in edge labels...
                if (isSearchEdgeLabels()) {
                    List el = edge.labels();

                    if (!el.isEmpty()) {
                        foundObject = findInEdgeLabels(el);

                        if ((foundObject != null) && isFirstOnly()) {
                            return foundObject;
                        }
                    }
                }

                // Find objects in path nodes...
                if (isSearchPathNodes() && (edge.numberOfPathNodes() > 0)) {
                    List pn = edge.pathNodes();

                    if (!pn.isEmpty()) {
                        foundObject = findInPathNodes(pn);

                        if ((foundObject != null) && isFirstOnly()) {
                            return foundObject;
                        }
                    }
                }

                // Find objects in path edges...
                if (isSearchPathEdges()) {
                    List pe = edge.pathEdges();

                    if (!pe.isEmpty()) {
                        foundObject = findInPathEdges(pe);

                        if ((foundObject != null) && isFirstOnly()) {
                            return foundObject;
                        }
                    }
                }

                // Find objects in the edges...
                if (isSearchEdges() && ((foundObject = hitTest(edge)) != null)) {
                    if (isFirstOnly()) {
                        break;
                    }

                    getEdgeResults().add(0, edge);
                }
            }

            return foundObject;
        }

        Object findInConnectors(List src, List results) {
            Object foundObject = null;
            // The flags are copied once so the loop reads a fixed setting for the whole connector
            // list.
            boolean searchConnectors = isSearchConnectors();
            boolean searchConnectorLabels = isSearchConnectorLabels();

            if (!searchConnectors && !searchConnectorLabels) {
                return foundObject;
            }

            ListIterator iterator = src.listIterator(src.size());

            while (iterator.hasPrevious()) {
                TSConnector connector = (TSEConnector) iterator.previous();

                if (searchConnectorLabels) {
                    List cl = connector.labels();

                    if (!cl.isEmpty()) {
                        foundObject = findInConnectorLabels(cl);

                        if ((foundObject != null) && isFirstOnly()) {
                            return foundObject;
                        }
                    }
                }

                if (searchConnectors) {
                    if (hitTest(connector) != null) {
                        // Connector hits go to the list passed by the caller, not to the connector
                        // results. The caller later merges them in its own order.
                        results.add(0, connector);
                    }
                }
            }

            return foundObject;
        }

        Object findInConnectorLabels(List src) {
            Object foundObject = null;
            ListIterator iterator = src.listIterator(src.size());

            while (iterator.hasPrevious()) {
                TSEConnectorLabel connectorLabel = (TSEConnectorLabel) iterator.previous();

                if ((foundObject = hitTest(connectorLabel)) != null) {
                    if (isFirstOnly()) {
                        break;
                    }

                    getConnectorLabelResults().add(0, connectorLabel);
                }
            }

            return foundObject;
        }

        Object findInNodeLabels(List src) {
            Object foundObject = null;
            ListIterator iterator = src.listIterator(src.size());

            while (iterator.hasPrevious()) {
                TSENodeLabel nodeLabel = (TSENodeLabel) iterator.previous();

                if ((foundObject = hitTest(nodeLabel)) != null) {
                    if (isFirstOnly()) {
                        break;
                    }

                    getNodeLabelResults().add(0, nodeLabel);
                }
            }

            return foundObject;
        }

        Object findInEdgeLabels(List src) {
            Object foundObject = null;
            ListIterator iterator = src.listIterator(src.size());

            while (iterator.hasPrevious()) {
                TSEEdgeLabel edgeLabel = (TSEEdgeLabel) iterator.previous();
                TSEEdge owner = (TSEEdge) edgeLabel.getOwner();

                // Labels are skipped under the same rule as their edge: a missing owner, or an
                // owner that is hidden, not viewable or drawn in another graph, never produces a
                // hit.
                if ((owner == null) || !owner.isVisible() || (owner.getTransformGraph() != getGraph()) || !owner.isViewable()) {
                    continue;
                }

                if ((foundObject = hitTest(edgeLabel)) != null) {
                    if (isFirstOnly()) {
                        break;
                    }

                    getEdgeLabelResults().add(0, edgeLabel);
                }
            }

            return foundObject;
        }

        Object findInPathNodes(List src) {
            Object foundObject = null;
            ListIterator iterator = src.listIterator(src.size());

            while (iterator.hasPrevious()) {
                TSEPNode pathNode = (TSEPNode) iterator.previous();
                TSEEdge owner = (TSEEdge) pathNode.getOwner();

                // Path nodes are filtered by their owning edge with the same visibility and
                // transform-graph rule as edges.
                if ((owner == null) || !owner.isVisible() || (owner.getTransformGraph() != getGraph()) || !owner.isViewable()) {
                    continue;
                }

                if ((foundObject = hitTest(pathNode)) != null) {
                    if (isFirstOnly()) {
                        break;
                    }

                    getPathNodeResults().add(0, pathNode);
                }
            }

            return foundObject;
        }

        Object findInPathEdges(List src) {
            Object foundObject = null;
            ListIterator iterator = src.listIterator(src.size());

            while (iterator.hasPrevious()) {
                TSPEdge pathEdge = (TSPEdge) iterator.previous();
                TSEEdge owner = (TSEEdge) pathEdge.getOwner();

                // Path edges are filtered by their owning edge with the same rule as path nodes.
                if ((owner == null) || !owner.isVisible() || (owner.getTransformGraph() != getGraph()) || !owner.isViewable()) {
                    continue;
                }

                if ((foundObject = hitTest(pathEdge)) != null) {
                    if (isFirstOnly()) {
                        break;
                    }

                    getPathEdgeResults().add(0, pathEdge);
                }
            }

            return foundObject;
        }

        Object hitTest(TSGeometricObject obj) {
            TSGeometricObject foundObject = null;

            // Expanded nodes need special handling because their interior shows the child graph. A
            // hit inside the interior belongs to the child graph's objects, not to the node.
            if (obj instanceof TSENode && ((TSENode) obj).isExpanded()) {
                TSENode node = (TSENode) obj;

                // When recursing into expanded nodes, only the node frame
                // counts as a hit on the expanded node itself...
                if (!isRecurse() || isExpandedNodesOnly()) {
                    if (intersects(obj)) {
                        foundObject = obj;
                    }
                } else {
                    if (isPointMode()) {
                        // In point mode with recursion, only a point on the node frame selects the
                        // expanded node itself. Points in the interior are left to the nested
                        // search.
                        if (node.intersectsNodeFrame(new TSConstPoint(getCenterX(), getCenterY()))) {
                            foundObject = obj;
                        }
                    } else {
                        if (!isPointMode()) {
                            TSConstRect nodeBounds = node.getBounds();
                            TSConstRect childBounds = ((TSDGraph) node.getChildGraph()).getFrameBounds();

                            // In rectangle mode with recursion, the node counts only when the
                            // rectangle touches its bounds and is not wholly inside the child
                            // graph's frame bounds. A rectangle drawn entirely within the child
                            // area selects child objects, not the container.
                            if (nodeBounds.intersects(getRect()) && !childBounds.contains(getRect())) {
                                foundObject = obj;
                            }
                        }
                    }
                }
            } else {
                if (intersects(obj)) {
                    foundObject = obj;
                }
            }

            return foundObject;
        }

        /**
         * Rectangle mode tests plain geometric intersection. Point mode widens the point by the
         * hit tolerance unless the object is a solid object at least as large as the threshold.
         */
        boolean intersects(TSGeometricObject object) {
            int leftXWidth = 0;
            boolean intersects;

            if (!isPointMode()) {
                // Curved, non-straight edges are tested against their drawn curve instead of their
                // geometric path.
                if ((object instanceof TSEEdge) && (!((TSEEdge) object).isStraight()) && (((TSEEdge) object).isCurved())) {
                    intersects = curveHit((TSEEdge) object);
                } else {
                    // Objects of the main display graph are tested in local coordinates. Objects
                    // of other graphs use their general intersection test.
                    if (((TSEGraph) object.getOwnerGraph()).isMainDisplayGraph()) {
                        intersects = object.locallyIntersects(getRect());
                    } else {
                        intersects = object.intersects(getRect());
                    }
                }
            } else {
                double centerX = getRect().getCenterX();
                double centerY = getRect().getCenterY();
                // The threshold and the tolerance are preference values in device units. They are
                // turned into world units with the window transform, so the hit area keeps the
                // same screen size at any zoom.
                int threshold = TSEHitTesting.this.getHitToleranceThreshold();
                double worldThreshold = TSEHitTesting.this.graphWindow.getTransform().widthToWorld(threshold);

                // A solid object counts as large when either its height or its width reaches the
                // threshold. Large objects are hit only when the point lies inside them.
                if ((object instanceof TSESolidObject) && ((object.getHeight() >= worldThreshold) || (object.getWidth() >= worldThreshold))) {
                    intersects = ((TSESolidObject) object).contains(centerX, centerY);
                } else {
                    int tolerance = TSEHitTesting.this.getHitTolerance();
                    if ((object instanceof TSEEdge) && (!((TSEEdge) object).isStraight()) && (((TSEEdge) object).isCurved())) {
                        intersects = curveHit((TSEEdge) object);
                    } else {
                        // Small or non-solid objects are tested against a square of side twice the
                        // world tolerance, centred on the point. At a tolerance of 3 device units
                        // that maps to 1.5 world units, the square runs from x-1.5 to x+1.5 and
                        // from y-1.5 to y+1.5.
                        double worldTolerance = TSEHitTesting.this.graphWindow.getTransform().widthToWorld(tolerance);

                        if (((TSEGraph) object.getOwnerGraph()).isMainDisplayGraph()) {
                            intersects = object.locallyIntersects(centerX - worldTolerance, centerY - worldTolerance, centerX + worldTolerance, centerY + worldTolerance);
                        } else {
                            intersects = object.intersects(centerX - worldTolerance, centerY - worldTolerance, centerX + worldTolerance, centerY + worldTolerance);
                        }
                    }
                }
            }

            return intersects;
        }

        // Curved edges are hit-tested against their drawn shape in device space
        boolean curveHit(TSEEdge obj) {
            // The cast assumes every curved edge has a curved-edge UI.
            Shape curve = ((TSECurvedEdgeUI) (obj).getUI()).getCurve();
            Graphics2D g = (Graphics2D) TSEHitTesting.this.graphWindow.getGraphics();
            TSBaseTransform t = TSEHitTesting.this.graphWindow.getTransform();
            int deviceX, deviceY, width, height;

            if (isPointMode()) {
                int tolerance = TSEHitTesting.this.getHitTolerance();
                // In point mode the rectangle is degenerate, so its left and top equal the point.
                // The device box is a square of side twice the tolerance around it. With a
                // tolerance of 3 and a point at device (100, 50), the box is (97, 47, 6, 6).
                deviceX = t.xToDevice(getRect().getLeft()) - tolerance;
                deviceY = t.yToDevice(getRect().getTop()) - tolerance;
                width = 2 * tolerance;
                height = 2 * tolerance;
            } else {
                // In rectangle mode the world rectangle is converted to device space as it is,
                // with no tolerance added.
                deviceX = t.xToDevice(getRect().getLeft());
                deviceY = t.yToDevice(getRect().getTop());
                width = t.widthToDevice(getRect().getWidth());
                height = t.heightToDevice(getRect().getHeight());
            }

            // The last argument tells Graphics2D to test against the curve's outline rather than
            // its fill.
            return g.hit(new Rectangle(deviceX, deviceY, width, height), curve, true);
        }

        // Methods for spec. a point to test for hit

        void setPointMode(boolean pointMode) {
            this.pointMode = pointMode;
        }

        boolean isPointMode() {
            return pointMode;
        }

        void setPoint(TSConstPoint p) {
            // A point is stored as a zero-size rectangle, so its centre and its corners all equal
            // the point. Point-mode code relies on getRect() for the coordinates.
            rect = new TSConstRect(p, p);
            setPointMode(true);
        }

        double getCenterX() {
            return getRect().getCenterX();
        }

        double getCenterY() {
            return getRect().getCenterY();
        }

        // Methods for spec. the rectangle

        void setRect(TSConstRect aRect) {
            // Setting a rectangle switches off point mode. Whichever of setPoint and setRect is
            // called last decides the mode.
            rect = aRect;
            setPointMode(false);
        }

        TSConstRect getRect() {
            return rect;
        }

        void setGraph(TSEGraph graph) {
            this.graph = graph;
        }

        TSEGraph getGraph() {
            return graph;
        }

        void setRecurse(boolean yesno) {
            recurse = yesno;
        }

        boolean isRecurse() {
            return recurse;
        }

        void setFirstOnly(boolean yesno) {
            firstOnly = yesno;
        }

        boolean isFirstOnly() {
            return firstOnly;
        }

        void setSearchNodes(boolean yesno) {
            searchNodes = yesno;
        }

        boolean isSearchNodes() {
            return searchNodes;
        }

        void setSearchEdges(boolean yesno) {
            searchEdges = yesno;
        }

        boolean isSearchEdges() {
            return searchEdges;
        }

        void setSearchConnectors(boolean yesno) {
            searchConnectors = yesno;
        }

        boolean isSearchConnectors() {
            return searchConnectors;
        }

        void setSearchPathNodes(boolean yesno) {
            searchPathNodes = yesno;
        }

        boolean isSearchPathNodes() {
            return searchPathNodes;
        }

        void setSearchPathEdges(boolean yesno) {
            searchPathEdges = yesno;
        }

        boolean isSearchPathEdges() {
            return searchPathEdges;
        }

        void setSearchNodeLabels(boolean yesno) {
            searchNodeLabels = yesno;
        }

        boolean isSearchNodeLabels() {
            return searchNodeLabels;
        }

        void setSearchEdgeLabels(boolean yesno) {
            searchEdgeLabels = yesno;
        }

        boolean isSearchEdgeLabels() {
            return searchEdgeLabels;
        }

        void setSearchConnectorLabels(boolean yesno) {
            searchConnectorLabels = yesno;
        }

        boolean isSearchConnectorLabels() {
            return searchConnectorLabels;
        }

        // Node specific methods

        void setExpandedNodesOnly(boolean yesno) {
            expandedNodesOnly = yesno;
        }

        boolean isExpandedNodesOnly() {
            return expandedNodesOnly;
        }

        // Edge specific methods

        void setIntergraphOnly(boolean yesno) {
            intergraphOnly = yesno;
        }

        boolean isIntergraphOnly() {
            return intergraphOnly;
        }

        // Container to store object between searches

        void setNodeResults(List aList) {
            // Each results setter empties the list it is given. Callers lose any earlier contents,
            // and several setters may share one list, as long as all are set before search() runs.
            nodeResults = aList;
            nodeResults.clear();
        }

        List getNodeResults() {
            return nodeResults;
        }

        void setEdgeResults(List aList) {
            edgeResults = aList;
            edgeResults.clear();
        }

        List getEdgeResults() {
            return edgeResults;
        }

        void setConnectorResults(List aList) {
            connectorResults = aList;
            connectorResults.clear();
        }

        List getConnectorResults() {
            return connectorResults;
        }

        void setNodeLabelResults(List aList) {
            nodeLabelResults = aList;
            nodeLabelResults.clear();
        }

        List getNodeLabelResults() {
            return nodeLabelResults;
        }

        void setEdgeLabelResults(List aList) {
            edgeLabelResults = aList;
            edgeLabelResults.clear();
        }

        List getEdgeLabelResults() {
            return edgeLabelResults;
        }

        void setConnectorLabelResults(List aList) {
            connectorLabelResults = aList;
            connectorLabelResults.clear();
        }

        List getConnectorLabelResults() {
            return connectorLabelResults;
        }

        void setPathNodeResults(List aList) {
            pathNodeResults = aList;
            pathNodeResults.clear();
        }

        List getPathNodeResults() {
            return pathNodeResults;
        }

        void setPathEdgeResults(List aList) {
            pathEdgeResults = aList;
            pathEdgeResults.clear();
        }

        List getPathEdgeResults() {
            return pathEdgeResults;
        }
    }

    /**
     * The grapple engine reuses the node walk but replaces the object test. A hit means the point
     * lies on a grapple of a selected solid object, not on the object itself.
     */
    class GrappleHitTestingEngine extends HitTestingEngine {
        /**
         * One of the HitTestingEngine methods has to be redefined.
         * The return value of search() will be an object or an int
         * depending on the value of returnObject
         */
        private boolean returnObject = false;

        //caching for HitTestingEngine.hitTest()
        TSEGraph lastOwnerGraph = null;
        /**
         * The composed transform is cached by owner graph. It is reused for queries on the same
         * owner graph for less than cacheDuration milliseconds after it was computed.
         */
        long lastTime = 0;
        TSTransform lastTransform = null;
        long cacheDuration = 100;// in milliseconds

        /**
         * This reset clears only the return mode and does not call the base reset, so the
         * inherited flags keep their last values.
         */
        void reset() {
            returnObject = false;
        }

        //Returns an int, or an object depending on the value of returnObject
        Object hitTest(TSGeometricObject obj) {
            Object foundObject = null;

            // Only graphs attached to a window are tested, since the grapple lookup needs the
            // window transform.
            if (getGraph().getGraphWindow() != null) { //if this is a main graph
                // Unselected objects never produce a grapple hit.
                if (obj instanceof TSESolidObject && //and the object is selected
                        ((TSESolidObject) obj).isSelected()) {
                    TSERectangularUI ui = (TSERectangularUI) ((TSESolidObject) obj).getUI();
                    TSEGraphWindow gw = getGraph().getGraphWindow();
                    TSTransform t = gw.transform;

                    //if the object's owner graph is different from the main graph,
                    //compose the window transform with the graph's transform to the
                    //main display graph; the result is cached per owner graph for
                    //cacheDuration milliseconds
                    if ((TSEGraph) obj.getOwnerGraph() != gw.getGraph()) {
                        long currTime = System.currentTimeMillis();
                        long diff = currTime - lastTime;

                        // Both the same owner graph and a fresh timestamp are needed to reuse the
                        // cached transform. A different graph always recomputes it.
                        if (obj.getOwnerGraph() == lastOwnerGraph && diff < cacheDuration) {
                            t = lastTransform;
                        } else {

                            t = TSTransform.compose(gw.transform, //current-grpah-transform
                                    ((TSEGraph) obj.getOwnerGraph()).//child-graph-transform
                                    getLocalToMainDisplayGraphTransform());

                            lastOwnerGraph = (TSEGraph) obj.getOwnerGraph();
                            lastTransform = t;
                            lastTime = currTime;
                        }
                    }

                    // The point is converted with the plain window transform, while the grapple
                    // layout uses t, which may be the composed transform.
                    int h = ui.getGrappleContainingPoint(
                            gw.transform.xToDevice(getCenterX()),
                            gw.transform.yToDevice(getCenterY()),
                            t //Either the composed transform or the normal transform
                    );

                    // A grapple id of 0 means no grapple, so only non-zero ids count as hits.
                    if (h != 0) {
                        if (isReturnObject()) {
                            foundObject = obj;
                        } //return the object is hit is successful
                        else {
                            // The id is boxed so search() can return it through its Object result.
                            // The public getter unboxes it.
                            foundObject = new Integer(h);
                        } //return the int value otherwise
                    }
                }
            }

            return foundObject;
        }

        void setReturnObject(boolean yesno) {
            returnObject = yesno;
        }

        boolean isReturnObject() {
            return returnObject;
        }
    }
}
