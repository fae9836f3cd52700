package com.ralrotro.graph;

import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.TSSystem;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages a set of graphs: the graphs it owns, the intergraph that owns the
 * edges between nodes of different graphs, the child graph forest that
 * records which members own which child graphs, and the event manager through
 * which all its objects fire events.
 */
public class TSGraphManager extends TSGraphObject {

    public TSGraphManager() {
    }

    /**
     * Runs from the TSGraphObject constructor, before this class's field initializers. The fields
     * below have no initializers, so the values set here are not overwritten afterwards. The
     * factories it calls run on an object whose subclass fields are not yet initialized.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        graphs = new GraphObjectList();
        intergraph = null;
        childGraphForest = newChildGraphForest();
        eventManager = newEventManager();
    }

    // Factories

    /**
     * Creates the event manager of this graph manager.
     */
    public TSEventManager newEventManager() {
        return new TSEventManager();
    }

    protected TSGraph newGraph() {
        return new TSGraph();
    }

    /**
     * The type is not used by this version.
     */
    protected TSGraph newGraph(int type) {
        return newGraph();
    }

    protected TSGraph newIntergraph() {
        return newGraph();
    }

    protected TSEdge newEdge() {
        return new TSEdge();
    }

    protected TSEdge newEdge(int type) {
        return newEdge();
    }

    protected TSChildGraphForest newChildGraphForest() {
        return new TSChildGraphForest();
    }

    /**
     * Returns the reader of the text graph format for this manager.
     */
    protected GMFReader newGMFReader(Reader source) {
        return new GraphReader(source);
    }

    public TSEventManager getEventManager() {
        return eventManager;
    }

    public TSChildGraphForest getChildGraphForest() {
        return childGraphForest;
    }

    // Graphs

    /**
     * Creates a graph, inserts it and returns it.
     */
    public TSGraph addGraph() {
        return insert(newGraph());
    }

    public TSGraph addGraph(int type) {
        return insert(newGraph(type));
    }

    /**
     * Inserts the given unowned graph into this manager.
     *
     * @return the graph, or <code>null</code> if it could not be inserted.
     */
    public TSGraph insert(TSGraph graph) {
        // A graph already owned is refused, whether by this manager or another, so the same graph
        // is never listed twice.
        if ((graph == null) || graph.isOwned()) {
            return null;
        }
        graphs.add(graph);
        graph.onInsert(this);
        fireGraphEvent(TSGraphChangeEvent.GRAPH_INSERTED, graph, null, this);
        return graph;
    }

    /**
     * Removes the given graph from this manager.
     *
     * @return the graph, or <code>null</code> if it is not owned here.
     */
    public TSGraph remove(TSGraph graph) {
        // The contains test refuses graphs owned by another manager, and also the intergraph,
        // which is never in the list.
        if ((graph == null) || !graph.isOwned() || !graphs.contains(graph)) {
            return null;
        }
        // onRemove runs while the graph is still listed. The event fires after it is unlisted,
        // with this manager as the old value.
        graph.onRemove(this);
        graphs.remove(graph);
        fireGraphEvent(TSGraphChangeEvent.GRAPH_REMOVED, graph, this, null);
        return graph;
    }

    /**
     * Removes the given graph and discards it with its contents.
     */
    public void discard(TSGraph graph) {
        // Only a graph this manager actually removed is discarded. Any other graph is left
        // untouched.
        if (remove(graph) != null) {
            graph.onDiscard(this);
        }
    }

    private void fireGraphEvent(long type, TSGraph graph, Object oldValue, Object newValue) {
        // Guards against an overridden newEventManager that returns null. Events are then dropped
        // silently.
        if (eventManager != null) {
            eventManager.fireEvent(new TSGraphChangeEvent(type, new TSGraphChangeEventData(graph, oldValue, newValue)));
        }
    }

    /**
     * Returns the graphs of this manager, without the intergraph.
     */
    public List graphs() {
        return graphs(false);
    }

    /**
     * Returns a new list of the graphs of this manager; the intergraph is
     * included when asked for and it exists.
     */
    public List graphs(boolean includeIntergraph) {
        // A new list each time, so callers may change it without touching the manager.
        List result = new GraphObjectList();
        result.addAll(graphs);
        if (includeIntergraph && (intergraph != null)) {
            result.add(intergraph);
        }
        return result;
    }

    public TSGraph firstGraph() {
        return graphs.isEmpty() ? null : (TSGraph) graphs.get(0);
    }

    public int numberOfGraphs() {
        return graphs.size();
    }

    // Intergraph

    /**
     * Returns the intergraph, creating it when there is none yet.
     */
    public TSGraph intergraph() {
        if (intergraph == null) {
            intergraph = newIntergraph();
            // The intergraph gets this manager as owner but is never added to the graph list and
            // fires no insert event.
            intergraph.onInsert(this);
        }
        return intergraph;
    }

    /**
     * Returns the intergraph, or <code>null</code> if it was never created.
     */
    public TSGraph queryIntergraph() {
        return intergraph;
    }

    /**
     * Returns the edges between nodes of different graphs.
     */
    public List intergraphEdges() {
        // Does not create the intergraph; with none, an empty list is returned. Edges join nodes
        // of other graphs, so they sit in the intergraph as disconnected edges.
        return (intergraph == null) ? new GraphObjectList() : intergraph.disconnectedEdges();
    }

    public int numberOfIntergraphEdges() {
        return intergraphEdges().size();
    }

    // Edges

    /**
     * Creates an edge between the given nodes and inserts it into the graph
     * of the nodes, or into the intergraph if they are in different graphs.
     */
    public TSEdge addEdge(TSNode source, TSNode target) {
        TSEdge edge = newEdge();
        insert(edge, source, target);
        return edge;
    }

    public TSEdge addEdge(int type, TSNode source, TSNode target) {
        TSEdge edge = newEdge(type);
        insert(edge, source, target);
        return edge;
    }

    /**
     * Attaches the given unowned edge to the given nodes and inserts it into
     * their graph, or into the intergraph if they are in different graphs.
     */
    public void insert(TSEdge edge, TSNode source, TSNode target) {
        // Invalid input is ignored silently. addEdge then returns an edge that was never inserted.
        if ((edge == null) || edge.isOwned() || (source == null) || (target == null)) {
            return;
        }
        // The end nodes are set before the graph is chosen, so the edge is attached even if
        // insertion goes to the intergraph.
        edge.setSourceNode(source);
        edge.setTargetNode(target);
        TSGraph graph = source.getOwnerGraph();
        // Nodes of different graphs go to the intergraph, including a node with no owner graph
        // paired with one that has one.
        if (graph != target.getOwnerGraph()) {
            graph = intergraph();
        }
        graph.insert(edge);
    }

    /**
     * Removes the given edge from the graph that owns it.
     *
     * @return that graph, or <code>null</code>.
     */
    public TSGraph remove(TSEdge edge) {
        if ((edge == null) || !edge.isOwned()) {
            return null;
        }
        // The owner of an owned edge is expected to be a graph.
        TSGraph graph = (TSGraph) edge.getOwner();
        graph.remove(edge);
        return graph;
    }

    /**
     * Returns a list of the edges of all graphs; the mask is not used here.
     */
    public List buildEdges(int mask) {
        List result = new GraphObjectList();
        // Includes the intergraph and each graph's disconnected edges, so edges of removed nodes
        // and intergraph edges are counted too.
        for (Object graph : graphs(true)) {
            result.addAll(((TSGraph) graph).edges());
            result.addAll(((TSGraph) graph).disconnectedEdges());
        }
        return result;
    }

    /**
     * Returns the nearest graph that contains both graphs, following the
     * parents of the graphs, or <code>null</code>.
     */
    public TSGraph getCommonOwnerGraph(TSGraph g1, TSGraph g2) {
        // Collects g1 and every ancestor graph. The first graph on g2's chain found there is the
        // nearest common one. Example: g1 is the child graph of a node in g2, so g2 is returned.
        List ancestors = new ArrayList();
        for (TSGraph graph = g1; graph != null; graph = parentGraph(graph)) {
            ancestors.add(graph);
        }
        for (TSGraph graph = g2; graph != null; graph = parentGraph(graph)) {
            if (ancestors.contains(graph)) {
                return graph;
            }
        }
        return null;
    }

    /**
     * Returns the nearest graph that contains the graphs of both nodes.
     */
    public TSGraph getCommonOwnerGraph(TSNode node1, TSNode node2) {
        return getCommonOwnerGraph(node1.getOwnerGraph(), node2.getOwnerGraph());
    }

    /**
     * Returns the nearest graph that contains the graphs of both end nodes
     * of the edge.
     */
    public TSGraph getCommonOwnerGraph(TSEdge edge) {
        return getCommonOwnerGraph(edge.getSourceNode(), edge.getTargetNode());
    }

    private static TSGraph parentGraph(TSGraph graph) {
        // The parent graph is the owner graph of the member owning this graph. The chain ends at a
        // member that is not owned.
        return ((graph.getParent() != null) && graph.getParent().isOwned()) ? graph.getParent().getOwnerGraph() : null;
    }

    // Whole topology

    /**
     * Discards all graphs, the intergraph and the child graph relations.
     */
    public void emptyTopology() {
        // The intergraph is only emptied, not discarded, so it stays owned by this manager.
        if (intergraph != null) {
            intergraph.emptyTopology();
        }
        // A copy is iterated because discard removes each graph from the list.
        for (Object graph : new ArrayList(graphs)) {
            discard((TSGraph) graph);
        }
        childGraphForest.emptyTopology();
    }

    public void nullifyUtilityObject() {
        super.nullifyUtilityObject();
        // graphs(true), so the intergraph's utility object is cleared too.
        for (Object graph : graphs(true)) {
            ((TSGraph) graph).nullifyUtilityObject();
        }
    }

    public void setAllMarked(boolean marked) {
        for (Object graph : graphs(true)) {
            TSGraph g = (TSGraph) graph;
            g.setMarked(marked);
            setMarked(g.nodes(), marked);
            setMarked(g.edges(), marked);
            setMarked(g.disconnectedEdges(), marked);
        }
    }

    private static void setMarked(List objects, boolean marked) {
        for (Object object : objects) {
            ((TSGraphObject) object).setMarked(marked);
        }
    }

    public void setAllNodesVisited(boolean visited) {
        // Unlike setAllMarked, this skips the intergraph.
        for (Object graph : graphs(false)) {
            for (Object node : ((TSGraph) graph).nodes()) {
                ((TSNode) node).setVisited(visited);
            }
        }
    }

    public void setAllEdgesTraversed(boolean traversed) {
        // The mask is ignored by buildEdges.
        for (Object edge : buildEdges(0)) {
            ((TSEdge) edge).setTraversed(traversed);
        }
    }

    public boolean hasMarkedObject() {
        for (Object graph : graphs(true)) {
            TSGraph g = (TSGraph) graph;
            if (g.isMarked() || hasMarked(g.nodes()) || hasMarked(g.edges()) || hasMarked(g.disconnectedEdges())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasMarked(List objects) {
        for (Object object : objects) {
            if (((TSGraphObject) object).isMarked()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasVisitedNodes() {
        for (Object graph : graphs(false)) {
            for (Object node : ((TSGraph) graph).nodes()) {
                if (((TSNode) node).isVisited()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasTraversedEdges() {
        for (Object edge : buildEdges(0)) {
            if (((TSEdge) edge).isTraversed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks that every graph of this manager is owned by it and that every
     * connected edge joins nodes of its graph.
     */
    public void checkInvariants() {
        // The intergraph is left out; its edges join nodes of other graphs, so the edge rule would
        // not hold there. Disconnected edges are not checked.
        for (Object graph : graphs) {
            TSGraph g = (TSGraph) graph;
            TSSystem.tsAssert(g.isOwned() && (g.getOwner() == this));
            for (Object edge : g.edges()) {
                TSEdge e = (TSEdge) edge;
                TSSystem.tsAssert((e.getSourceNode().getOwner() == g) && (e.getTargetNode().getOwner() == g));
            }
        }
    }

    // Copying

    /**
     * Copies the graphs of the given manager into this one, with their
     * intergraph edges and child graph relations. The first table receives the
     * copies of the objects, keyed by the originals.
     */
    public void copy(Object source, boolean isTransient, Map table1, Map table2) {
        // Copying from itself is ignored; the loops would otherwise add graphs to the list being
        // copied.
        if (!(source instanceof TSGraphManager) || (source == this)) {
            return;
        }
        TSGraphManager manager = (TSGraphManager) source;
        // Only graphs are entered in the table, each original mapped to its copy. table2 receives
        // the same entries at the end.
        Map graphTable = (table1 != null) ? table1 : new HashMap();
        // The flag is static, so during the try every clone() anywhere records its copy in its
        // original. The finally resets it even on failure.
        setStoreCloneInUtilityObject(true);
        try {
            for (Object graph : manager.graphs(false)) {
                graphTable.put(graph, duplicateGraph((TSGraph) graph, false));
            }
            for (Object object : manager.intergraphEdges()) {
                TSEdge edge = (TSEdge) object;
                // The end copies are found through the utility objects filled while graphs were
                // copied. An edge whose ends were not both copied is skipped.
                TSNode source1 = (TSNode) edge.getSourceNode().getUtilityObject();
                TSNode target1 = (TSNode) edge.getTargetNode().getUtilityObject();
                if ((source1 != null) && (target1 != null)) {
                    insert((TSEdge) edge.clone(), source1, target1);
                }
            }
            // A snapshot is iterated, so forest edges added while copying are not visited.
            for (Object edge : new ArrayList(manager.getChildGraphForest().edges())) {
                duplicateChildGraphForestEdge((TSChildGraphForestEdge) edge);
            }
        } finally {
            setStoreCloneInUtilityObject(false);
        }
        if (table2 != null) {
            table2.putAll(graphTable);
        }
    }

    /**
     * Creates a copy of the given graph with clones of its nodes and edges,
     * inserts it into this manager and returns it. The original graph keeps
     * its copy in its utility object.
     */
    protected TSGraph duplicateGraph(TSGraph graph, boolean fold) {
        // fold is not used here.
        TSGraph copy = newGraph(graph.getType());
        copy.copy(graph, true);
        insert(copy);
        // Overwrites whatever utility object the original graph had.
        graph.setUtilityObject(copy);
        return copy;
    }

    /**
     * Gives the copy of the member of the given forest edge the copy of its
     * child graph.
     */
    protected void duplicateChildGraphForestEdge(TSChildGraphForestEdge source) {
        // A forest edge is skipped when its member or child graph has no copy recorded.
        TSGraphMember member = (TSGraphMember) source.getGraphMember().getUtilityObject();
        TSGraph childGraph = (TSGraph) source.getChildGraph().getUtilityObject();
        if ((member != null) && (childGraph != null)) {
            member.setChildGraph(childGraph);
        }
    }

    protected String getAttributeString() {
        return super.getAttributeString() + TSSystem.eol + "\tgraphs = " + graphs.size();
    }

    private List graphs;
    private TSGraph intergraph;
    private TSChildGraphForest childGraphForest;
    private TSEventManager eventManager;
}
