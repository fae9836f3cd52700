package com.ralrotro.editor;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.complexity.TSEFoldingManager;
import com.ralrotro.editor.complexity.TSEHidingManager;
import com.ralrotro.editor.complexity.TSENestingManager;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGMFReader;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.util.TSList;

import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The graph manager extended for use with graph windows, graph buddies and our
 * extended graph objects.
 *
 */
public class TSEGraphManager extends TSDGraphManager {
	//Stores the currently selected hierarchy
	TSEGraph selectedGraph;
	// the graph window this graph manager is bound to
	TSEGraphWindow graphWindow;

	/**
	 * Creates the nesting manager, the folding manager and the hiding
	 * manager of this graph manager.
	 */
	protected void initGraphObject() {
		// The superclass initialisation runs first; the fields and managers below are set up only
		// after it.
		super.initGraphObject();

		// Starts unbound. setGraphWindow binds a window later.
		graphWindow = null;
		selectedGraph = null;

		// The returned managers are not kept. These calls are made only for their effect on this
		// graph manager.
		TSENestingManager.getManager( this );
		TSEFoldingManager.getManager(this);
		TSEHidingManager.getManager(this);
	}

	/**
	 * Creates an <code>TSEEventManager</code> as default implementation
	 * of <code>TSEventManager</code>.
	 *
	 */
	public TSEventManager newEventManager() {
		TSEEventManager eventManager = new TSEEventManager();

		return eventManager;
	}

    /**
     * When a graph is duplicated, the nodes are expanded back to their child
     * graphs. This method expands the given node.
     *
     */
    public void expandNodeOnCopy(TSGraphMember node) {
        // The nesting manager comes from the node's own owner graph manager, not from this one.
        // The node must be a TSENode, and that manager must be a TSENestingManager, or the casts
        // throw ClassCastException.
        TSENestingManager nestingManager = (TSENestingManager) TSNestingManager.getManager(
        	(TSDGraphManager)node.getOwnerGraphManager() );
        nestingManager.expand((TSENode)node);
    }

	/**
	 * Returns the graph window.
	 *
	 */
	public TSEGraphWindow getGraphWindow() {
		return graphWindow;
	}

	/**
	 * Sets the graph window. If <code>graphWindow</code> is not null, its
	 * graph is made selected.
	 *
	 */
	public void setGraphWindow(TSEGraphWindow graphWindow) {
		// Make the graph of the window globally selected when this graph
		// manager is bound to a graph window.
		this.graphWindow = graphWindow;
		// Passing null unbinds the window. It does not deselect the graph of the previously bound
		// window.
		if ( graphWindow != null )
			graphWindow.getGraph().setSelected( true );
	}

	/**
	 * Creates a new TSEGraph with the same attributes and objects  as
	 * the specified TSEGraph.
	 *
	 */
	protected TSGraph duplicateGraph( TSGraph graph, boolean fold ) {
		// The superclass makes the copy. The cast assumes newGraph() produced a TSEGraph, which
		// the factory methods here always do.
		TSEGraph copyGraph = (TSEGraph)super.duplicateGraph( graph, fold );
		// Hide marks are refreshed only when the copy has a hide graph. Otherwise its nodes are
		// left as copied.
		if ( copyGraph.hideGraph() != null ) {
			// update hidden nodes graph markers
			for ( TSENode node : (List<TSENode>)copyGraph.nodes() )
				node.getNodeUI().updateHideMark();
		}
		return copyGraph;
	}

	/*
	 * Returns a list of graphs that are reachable from the main display
	 * graph.
	 */
	public List reachableGraphList() {
		TSList copyList = new TSList();
		Iterator gIter = graphs(false).iterator();
		TSEGraph mainGraph = null;
		// The main display graph is looked up only when at least one graph exists. With no graphs,
		// the loop is skipped and an empty list is returned.
		if ( gIter.hasNext() )
			mainGraph = (TSEGraph)getMainDisplayGraph().getGreatestAncestor();
		while ( gIter.hasNext() ) {
			TSEGraph g = (TSEGraph)gIter.next();
			// Membership is by identity of the greatest ancestor, so the main display graph's
			// whole nested hierarchy is included.
			if ( g.getGreatestAncestor() == mainGraph )
				copyList.add(g);
		}
		return copyList;
	}

	/**
	 * Returns a list of intergraph edges of the main display graph's
	 * greatest ancestor graph.
	 *
	 */
	 protected List reachableIntergraphEdgeList(){
		TSList copyList = new TSList();
		Iterator eIter = intergraphEdges().iterator();
		TSEGraph dGraph = (TSEGraph)getMainDisplayGraph().getGreatestAncestor();
		while ( eIter.hasNext() ) {
			TSEEdge e = (TSEEdge)eIter.next();
			TSEGraph sg = (TSEGraph)e.getSourceNode().getOwnerGraph();
			// An endpoint owned by a hide graph is counted under the graph it was hidden from, so
			// edges to hidden nodes are not dropped.
			if ( sg.isHideGraph() ) sg = (TSEGraph)sg.hideFromGraph();
			TSEGraph tg = (TSEGraph)e.getTargetNode().getOwnerGraph();
			if ( tg.isHideGraph() ) tg = (TSEGraph)tg.hideFromGraph();
			// Both endpoints must lie under the main display graph's greatest ancestor. One
			// endpoint alone is not enough.
			if ( ( sg.getGreatestAncestor() == dGraph ) &&
				 ( tg.getGreatestAncestor() == dGraph ) ) {
				copyList.add(e);
			}
		}
		return copyList;
	}

	/**
	 * Returns an instance of <code>TSEGMFReader</code>.
	 *
	 */
	protected TSGMFReader newGMFReader(Reader reader) {
		return new TSEGMFReader(reader);
	}

	/**
	 * Returns the selected graph.
	 *
	 */
	public TSEGraph selectedGraph() {
		return selectedGraph;
	}

	/**
	 * Returns a list (<code>java.util.List</code>) of the selected nodes of
	 * all graphs.
	 *
	 */
	public List selectedNodes() {
		// Unlike hasSelectedNodes, this collects from every graph returned by graphs(false), not
		// only the reachable ones.
		List nList = new Vector();
		Iterator graphIter = graphs(false).iterator();
		while ( graphIter.hasNext() ) {
			TSEGraph g = (TSEGraph)graphIter.next();
			if ( g.hasSelectedNodes() )
				nList.addAll(g.selectedNodes());
		}
		return nList;
    }

	/**
	 * Returns a list (<code>java.util.List</code>) of selected edges of the
	 * graphs returned by <code>graphs(intergraphOnly)</code>.
	 *
	 */
	public List selectedEdges( boolean intergraphOnly ) {
		List eList = new Vector();
		Iterator graphIter = graphs(intergraphOnly).iterator();
		while ( graphIter.hasNext() ) {
			TSEGraph g = (TSEGraph)graphIter.next();
			if ( g.hasSelectedEdges() )
				eList.addAll(g.selectedEdges());
		}
		return eList;
	}

	/**
	 * Returns a list (<code>java.util.List</code>) of selected edge labels of
	 * the graphs returned by <code>graphs(intergraphOnly)</code>.
	 *
	 */
	public List selectedEdgeLabels( boolean intergraphOnly ) {
		List eList = new Vector();
		Iterator graphIter = graphs(intergraphOnly).iterator();
		while ( graphIter.hasNext() ) {
			TSEGraph g = (TSEGraph)graphIter.next();
			if ( g.hasSelectedEdgeLabels() )
				eList.addAll(g.selectedEdgeLabels());
		}
		return eList;
	}

	/**
	 * Returns a list (<code>java.util.List</code>) of selected node labels
	 * of all graphs.
	 *
	 */
	public List selectedNodeLabels() {
		List nlList = new Vector();
		Iterator graphIter = graphs(false).iterator();
		while ( graphIter.hasNext() ) {
			TSEGraph g = (TSEGraph)graphIter.next();
			if ( g.hasSelectedNodeLabels() ) nlList.addAll(g.selectedNodeLabels());
		}
		return nlList;
	}

	/**
	 * Returns a list (<code>java.util.List</code>) of selected connector labels
	 * of all graphs.
	 *
	 */
	public List selectedConnectorLabels() {
		List clList = new Vector();
		Iterator graphIter = graphs(false).iterator();
		while ( graphIter.hasNext() ) {
			TSEGraph g = (TSEGraph)graphIter.next();
			if ( g.hasSelectedConnectorLabels() ) clList.addAll(g.selectedConnectorLabels());
		}
		return clList;
    }

	/**
	 * Returns a list (<code>java.util.List</code>) of selected path nodes of
	 * the graphs returned by <code>graphs(intergraphOnly)</code>.
	 *
	 */
	public List selectedPathNodes( boolean intergraphOnly ) {
		List pnList = new Vector();
		Iterator graphIter = graphs(intergraphOnly).iterator();
		while ( graphIter.hasNext() ) {
			TSEGraph g = (TSEGraph)graphIter.next();
			if ( g.hasSelectedPathNodes() ) pnList.addAll(g.selectedPathNodes());
		}
		return pnList;
	}

	/**
	 * Returns a list (<code>java.util.List</code>) of selected connectors
	 * of all graphs.
	 *
	 */
	public List selectedConnectors() {
		List cList = new Vector();
		Iterator graphIter = graphs(false).iterator();
		while ( graphIter.hasNext() ) {
			TSEGraph g = (TSEGraph)graphIter.next();
			if ( g.hasSelectedConnectors() ) cList.addAll(g.selectedConnectors());
		}
		return cList;
    }

	/**
	 * Returns true if the graph manager has at least one selected object.
	 * Same as <code>{@link #hasSelected(boolean, boolean)}</code> with hidden
	 * objects included.
	 */
	public boolean hasSelected( boolean intergraphOnly ) {
		return hasSelected( intergraphOnly, true );
	}

	/**
	 * Returns true if the graph manager has at least one selected object.
	 * If <code>intergraphOnly</code> is true, the intergraph is checked for
	 * selected edges, edge labels and path nodes as well.
	 *
	 */
	public boolean hasSelected( boolean intergraphOnly, boolean includeHiddenObjects ) {
		// The checks short-circuit in this order, so the later and costlier per-graph scans run
		// only when nothing was found earlier.
		return hasSelectedNodes() ||
			   hasSelectedEdges( intergraphOnly, includeHiddenObjects ) ||
			   hasSelectedEdgeLabels( intergraphOnly, includeHiddenObjects ) ||
			   hasSelectedNodeLabels() ||
			   hasSelectedConnectorLabels() ||
			   hasSelectedPathNodes( intergraphOnly, includeHiddenObjects ) ||
			   hasSelectedConnectors();
	}

	/**
	 * Returns true if any of the reachable graphs from the main
	 * display graph has at least one selected node.
	 *
	 */
	public boolean hasSelectedNodes() {
		Iterator graphIter = reachableGraphList().iterator();
		while ( graphIter.hasNext() ) {
			TSEGraph g = (TSEGraph)graphIter.next();
			if ( g.hasSelectedNodes() ) return true;
		}
		return false;
	}

	/**
	 * Returns true if any of the reachable graphs from the main
	 * display graph or the intergraph has at least one selected edge.
	 * Same as <code>{@link #hasSelectedEdges(boolean, boolean)}</code> with
	 * hidden objects included.
	 */
	public boolean hasSelectedEdges( boolean intergraphOnly ) {
		return hasSelectedEdges( intergraphOnly, true );
	}

	/**
	 * Returns true if any of the reachable graphs from the main
	 * display graph or the intergraph has at least one selected edge.
	 *
	 */
	public boolean hasSelectedEdges( boolean intergraphOnly, boolean includeHiddenObjects ) {
		// The intergraph is checked only when intergraphOnly is true and an intergraph exists. The
		// reachable graphs are always checked afterwards.
		if ( intergraphOnly && queryIntergraph() != null ) {
			if ( ((TSEGraph)queryIntergraph()).hasSelectedEdges( includeHiddenObjects ) ) return true;
		}
		Iterator graphIter = reachableGraphList().iterator();
		while ( graphIter.hasNext() ) {
			TSEGraph g = (TSEGraph)graphIter.next();
			if ( g.hasSelectedEdges( includeHiddenObjects ) ) return true;
		}
		return false;
    }

	/**
	 * Returns true if any of the reachable graphs from the main
	 * display graph or the intergraph has at least one selected edge label.
	 * Same as <code>{@link #hasSelectedEdgeLabels(boolean, boolean)}</code>
	 * with hidden objects included.
	 */
	public boolean hasSelectedEdgeLabels( boolean intergraphOnly ) {
		return hasSelectedEdgeLabels( intergraphOnly, true );
	}

	/**
	 * Returns true if any of the reachable graphs from the main
	 * display graph or the intergraph has at least one selected edge label.
	 *
	 */
	public boolean hasSelectedEdgeLabels( boolean intergraphOnly, boolean includeHiddenObjects ) {
		// This follows the same rule as hasSelectedEdges: the intergraph is included only on
		// request and only if it exists.
		if ( intergraphOnly && queryIntergraph() != null ) {
			if ( ((TSEGraph)queryIntergraph()).hasSelectedEdgeLabels( includeHiddenObjects ) ) return true;
		}
		Iterator graphIter = reachableGraphList().iterator();
		while ( graphIter.hasNext() ) {
            TSEGraph g = (TSEGraph)graphIter.next();
            if ( g.hasSelectedEdgeLabels( includeHiddenObjects ) ) return true;
        }
        return false;
    }

	/**
	 * Returns true if any of the reachable graphs from the main
	 * display graph has at least one selected node label.
	 *
	 */
	public boolean hasSelectedNodeLabels() {
		Iterator graphIter = reachableGraphList().iterator();
		while ( graphIter.hasNext() ) {
			TSEGraph g = (TSEGraph)graphIter.next();
			if ( g.hasSelectedNodeLabels() ) return true;
		}
		return false;
	}

	/**
	 * Returns true if any of the reachable graphs from the main
	 * display graph has at least one selected connector label.
	 *
	 */
    public boolean hasSelectedConnectorLabels() {
        Iterator graphIter = reachableGraphList().iterator();
        while ( graphIter.hasNext() ) {
            TSEGraph g = (TSEGraph)graphIter.next();
            if ( g.hasSelectedConnectorLabels() ) return true;
        }
        return false;
    }

	/**
	 * Returns true is any of the reachable graphs from the main
	 * display graph or the intergraph has at least one selected path node.
	 * Same as <code>{@link #hasSelectedPathNodes(boolean, boolean)}</code>
	 * with hidden objects included.
	 */
	public boolean hasSelectedPathNodes(boolean intergraphOnly) {
		return hasSelectedPathNodes( intergraphOnly, true );
	}

	/**
	 * Returns true is any of the reachable graphs from the main
	 * display graph or the intergraph has at least one selected path node.
	 *
	 */
	public boolean hasSelectedPathNodes(boolean intergraphOnly, boolean includeHiddenObjects ) {
		// This follows the same rule as hasSelectedEdges: the intergraph is included only on
		// request and only if it exists.
		if ( intergraphOnly && queryIntergraph() != null ) {
			if (((TSEGraph)queryIntergraph()).hasSelectedPathNodes( includeHiddenObjects ) ) return true;
		}
		Iterator graphIter = reachableGraphList().iterator();
		while (graphIter.hasNext()) {
			TSEGraph g = (TSEGraph)graphIter.next();
			if (g.hasSelectedPathNodes( includeHiddenObjects ) ) return true;
		}
		return false;
	}

	/**
	 * Returns rectangle that is the bounding rectangles for all the selected objects.
	 */
	public TSRect getSelectedObjectsBounds()
	{
		// This stays null when nothing is selected, so callers must handle a null result.
		TSRect unionBounds = null;

		for ( TSEGraph graph : (List<TSEGraph>)graphs() )
		{
			// Graphs with no selection report null and are skipped.
			if ( graph.getSelectedObjectsBounds() == null ) continue;
			if ( unionBounds != null ) unionBounds.merge( graph.getSelectedObjectsBounds() );
			else unionBounds = graph.getSelectedObjectsBounds();
		}

		for ( TSEEdge edge : (List<TSEEdge>)intergraphEdges() )
		{
			// Intergraph edges that are not viewable or not reachable never add to the bounds.
			if ( edge.isViewable() == false || edge.isReachable() == false ) continue;
			if ( edge.isSelected() )
			{
				// A selected edge contributes its own bounds. Its labels and path nodes are
				// examined only when the edge itself is not selected.
				if ( unionBounds != null ) unionBounds.merge( edge.getBounds(7) );
				else unionBounds = new TSRect( edge.getBounds(7) );
			}
			else
			{
				for ( TSEEdgeLabel label : (List<TSEEdgeLabel>)edge.labels() )
				{
					if ( label.isSelected() )
					{
						if ( unionBounds != null ) unionBounds.merge( label.getBounds() );
						else unionBounds = new TSRect( label.getBounds() );
					}
				}

				for ( TSEPNode pn : (List<TSEPNode>)edge.pathNodes() )
				{
					if ( pn.isSelected() )
					{
						if ( unionBounds != null ) unionBounds.merge( pn.getBounds() );
						else unionBounds = new TSRect( pn.getBounds() );
					}
				}
			}
		}
		return unionBounds;
	}

	 /**
	 * Returns true is any of the reachable graphs from the main
	 * display graph has at least one selected connector.
	  *
	  */
    public boolean hasSelectedConnectors() {
        Iterator graphIter = reachableGraphList().iterator();
        while ( graphIter.hasNext() ) {
            TSEGraph g = (TSEGraph)graphIter.next();
            if (g.hasSelectedConnectors() ) return true;
        }
        return false;
    }

	/**
	 * Returns a list (<code>java.util.List</code>) of all the graphs,
	 * the intergraph included, that have selected objects.
	 *
	 */
	public List graphsWithSelectedObjects(){
		// Uses graphs(true), so the intergraph is included here, unlike selectedNodes.
		TSList graphs = new TSList();
		Iterator i = graphs(true).iterator();
		while ( i.hasNext() ) {
			TSEGraph g = (TSEGraph)i.next();
			if ( g.hasSelected() ) graphs.add(g);
		}
		return graphs;
	}

	/**
	 * Selects or unselects all objects in the viewable graphs of this graph
	 * manager and the intergraph.
	 *
	 */
	public void selectAll( boolean selected ) {
		Iterator gIter = graphs(true).iterator();
		// The caller's coalesce setting is saved and restored, so a call nested inside an outer
		// coalesced operation leaves the outer setting unchanged.
		boolean coalesce = getEventManager().isCoalesce();
		getEventManager().setCoalesce( true );
		while ( gIter.hasNext() ) {
			TSEGraph g = (TSEGraph)gIter.next();
			// The intergraph is selected even when it is not viewable. Other graphs must be
			// viewable.
			if ( g.isViewable() || g.isIntergraph() )
				g.selectAll(selected);
		}
		getEventManager().setCoalesce( coalesce );
	}

	/**
	 * Selects or unselects all nodes in this graph manager's viewable graphs.
	 *
	 */
	public void selectAllNodes( boolean selected ) {
		// Nodes do not belong to the intergraph, so only graphs(false) is scanned.
		Iterator gIter = graphs(false).iterator();
		boolean coalesce = getEventManager().isCoalesce();
		getEventManager().setCoalesce( true );
		while ( gIter.hasNext() ) {
			TSEGraph g = (TSEGraph)gIter.next();
			if ( g.isViewable() )
				g.selectAllNodes(selected);
		}
		getEventManager().setCoalesce( coalesce );
	}

	/**
	 * Selects or unselects all edges in this graph manager's viewable graphs
	 * and the intergraph.
	 *
	 */
	public void selectAllEdges( boolean selected ) {
		// Edges, path nodes and edge labels can belong to the intergraph, so graphs(true) is used
		// for them.
		Iterator gIter = graphs(true).iterator();
		boolean coalesce = getEventManager().isCoalesce();
		getEventManager().setCoalesce( true );
		while ( gIter.hasNext() ) {
			TSEGraph g = (TSEGraph)gIter.next();
			if ( g.isViewable() || g.isIntergraph() )
				g.selectAllEdges(selected);
		}
		getEventManager().setCoalesce( coalesce );
    }

	/**
	 * Selects or unselects all path nodes in this graph manager's viewable graphs
	 * and the intergraph.
	 *
	 */
	public void selectAllPathNodes( boolean selected ) {
		Iterator gIter = graphs(true).iterator();
		boolean coalesce = getEventManager().isCoalesce();
		getEventManager().setCoalesce( true );
		while ( gIter.hasNext() ) {
			TSEGraph g = (TSEGraph)gIter.next();
			if ( g.isViewable() || g.isIntergraph() )
				g.selectAllPathNodes(selected);
		}
		getEventManager().setCoalesce( coalesce );
	}

	/**
	 * Selects or unselects all node labels in this graph manager's viewable graphs.
	 *
	 */
	public void selectAllNodeLabels( boolean selected ) {
		Iterator gIter = graphs(false).iterator();
		boolean coalesce = getEventManager().isCoalesce();
		getEventManager().setCoalesce( true );
		while ( gIter.hasNext() ) {
			TSEGraph g = (TSEGraph)gIter.next();
			if ( g.isViewable() )
				g.selectAllNodeLabels(selected);
		}
		getEventManager().setCoalesce( coalesce );
	}

	/**
	 * Selects or unselects all edge labels in this graph manager's viewable graphs
	 * and the intergraph.
	 *
	 */
	public void selectAllEdgeLabels( boolean selected ) {
		Iterator gIter = graphs(true).iterator();
		boolean coalesce = getEventManager().isCoalesce();
		getEventManager().setCoalesce( true );
		while ( gIter.hasNext() ) {
			TSEGraph g = (TSEGraph)gIter.next();
			if ( g.isViewable() || g.isIntergraph() )
				g.selectAllEdgeLabels(selected);
		}
		getEventManager().setCoalesce( coalesce );
    }

	/**
	 * Selects or unselects all connector labels in this graph manager's viewable graphs.
	 *
	 */
    public void selectAllConnectorLabels( boolean selected ) {
        Iterator gIter = graphs(false).iterator();
        boolean coalesce = getEventManager().isCoalesce();
        getEventManager().setCoalesce( true );
        while ( gIter.hasNext() ) {
            TSEGraph g = (TSEGraph)gIter.next();
            if ( g.isViewable() )
                g.selectAllConnectorLabels(selected);
        }
        getEventManager().setCoalesce( coalesce );
    }

	/**
	 * Selects or unselects all connectors in this graph manager's viewable graphs.
	 *
	 */
    public void selectAllConnectors( boolean selected ) {
        Iterator gIter = graphs(false).iterator();
        boolean coalesce = getEventManager().isCoalesce();
        getEventManager().setCoalesce( true );
        while ( gIter.hasNext() ) {
            TSEGraph g = (TSEGraph)gIter.next();
            if ( g.isViewable() )
                g.selectAllConnectors(selected);
        }
        getEventManager().setCoalesce( coalesce );
    }

	/**
	 * Expands all the nodes in this graph manager's graphs.
	 *
	 */
	public void expandAll() {
		for ( TSEGraph g : (List<TSEGraph>) graphs(false) )
			g.expandAll();
	}

	/**
	 * Collapses all the nodes in this graph manager's graphs.
	 *
	 */
	public void collapseAll() {
		for ( TSEGraph g : (List<TSEGraph>) graphs(false) )
			g.collapseAll();
	}

	/**
	 * Expands all selected nodes in this graph manager's subgraphs.
	 *
	 */
	public void expandSelected() {
		for ( TSEGraph g : (List<TSEGraph>) graphs(false) )
			g.expandSelected();
    }

	/**
	 * Collapses all selected nodes in this graph manager's subgraphs.
	 *
	 */
	public void collapseSelected() {
		for ( TSEGraph g : (List<TSEGraph>) graphs(false) )
			g.collapseSelected();
    }

	/**
	 * Returns true if the option to compress meta edges is active. If a
	 * graph window is bound, its preferences are used.
	 *
	 */
	public boolean getCompressMetaEdges(){
		// While a window is bound, its preferences decide the value. A value set on the superclass
		// while unbound is not consulted.
		if ( getGraphWindow() != null ) {
			return getGraphWindow().getPreferences().getBooleanValue( "compressMetaEdges" );
		} else {
			return super.getCompressMetaEdges();
		}
	}

	/**
	 * Sets the option to compress meta edges. If a graph window is bound,
	 * the option is stored in its preferences.
	 *
	 */
	public void setCompressMetaEdges( boolean compress ) {
		if ( getGraphWindow() != null ) {
			// While a window is bound, the value is stored only in the window's preferences. The
			// superclass setting stays unchanged.
			getGraphWindow().getPreferences().setValue( "compressMetaEdges", compress );
		} else {
			super.setCompressMetaEdges( compress );
		}
	}

	/**
	 * Adds and returns a meta edge that appears when compress meta
	 * edges option is turned on.
	 *
	 */
	protected TSDEdge addMetaEdge(TSDNode sn, TSDNode tn) {
		TSEEdge me = (TSEEdge)super.addMetaEdge(sn, tn);
		if ( getGraphWindow() != null ) {
			// The UI is cloned so each meta edge gets its own UI instance instead of sharing the
			// window's current one.
			me.setUI((TSEEdgeUI)getGraphWindow().getCurrentMetaEdgeUI().clone());
		}
		return me;
	}

	/**
	 * The number of levels in this graph.
	 *
	 */
	public int levelNumber() {
		// The level is fixed at 2. The level-taking factories below ignore their argument.
		return 2;
	}

	/**
	 * Makes a graph
	 *
	 */
	protected TSGraph newGraph() {
		return new TSEGraph();
	}

	/**
	 * Makes a graph.
	 *
	 */
	protected TSGraph newGraph(int level) {
		// The level argument is ignored. Every graph is a TSEGraph.
		return new TSEGraph();
	}

	/**
	 * Makes an intergraph.
	 *
	 */
	protected TSGraph newIntergraph() {
		return new TSEGraph();
	}

	/**
	 * Makes an intergraph.
	 *
	 */
	protected TSGraph newIntergraph(int level) {
		// The level argument is ignored. The intergraph is also a TSEGraph, which the TSEGraph
		// casts elsewhere rely on.
		return new TSEGraph();
	}

	/**
	 * Makes an edge.
	 *
	 */
	protected TSEdge newEdge() {
		return new TSEEdge();
	}

	/**
	 * Makes an edge.
	 *
	 */
	protected TSEdge newEdge(int level) {
		// The level argument is ignored. Every edge is a TSEEdge.
		return new TSEEdge();
	}

	/**
	 * Removes all nodes and edges from all reachable graphs together with
	 * the intergraph.
	 *
	 */
	public void emptyTopology() {
		TSEGraphWindow gw = getGraphWindow();
		if ( gw != null )
		{
			// Coalesce the events of graph changes while emptying
			gw.setCoalesce(true);
		}
		// The selected graph is cleared before the topology is emptied, so it never refers to a
		// removed graph.
		selectedGraph = null;
		super.emptyTopology();
		if ( gw != null )
		{
			// Coalescing is turned off here rather than restored to its earlier value.
			gw.setCoalesce(false);
		}
	}

}                                 // Done with TSEGraphManager.
