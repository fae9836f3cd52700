package com.ralrotro.graph;

import com.ralrotro.event.TSEvent;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.TSSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A graph: a list of nodes, the connected edges among them and the
 * disconnected edges it owns. A graph is owned by a graph manager, and may be
 * the child graph of a graph member (its parent).
 */
public class TSGraph extends TSGraphObject {

    /**
     * The type of a plain graph.
     */
    public static final int TYPE = 0;

    protected TSGraph() {
    }

    /**
     * Each graph gets its own fresh lists; events are fired and the graph is viewable by default.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        nodes = new GraphObjectList();
        edges = new GraphObjectList();
        disconnectedEdges = new GraphObjectList();
        parent = null;
        childGraphForestNode = null;
        firingEvents = true;
        viewable = true;
    }

    /**
     * Copies the given graph. A deep copy also clones its nodes and edges
     * into this graph.
     */
    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        if (deep && source instanceof TSGraph) {
            copyTopology((TSGraph) source);
        }
    }

    /**
     * Inserts clones of the nodes and edges of the given graph.
     */
    private void copyTopology(TSGraph graph) {
        // Maps each node of the source graph to its clone, so edges can be moved onto the clones.
        Map clones = new HashMap();
        for (Object object : graph.nodes()) {
            TSNode node = (TSNode) object;
            TSNode clone = (TSNode) node.clone();
            clones.put(node, clone);
            // Nodes go in before edges, so inserting an edge can connect it at once.
            insert(clone);
        }
        List allEdges = new ArrayList(graph.edges());
        allEdges.addAll(graph.disconnectedEdges());
        for (Object object : allEdges) {
            TSEdge edge = (TSEdge) object;
            TSNode source = (TSNode) clones.get(edge.getSourceNode());
            TSNode target = (TSNode) clones.get(edge.getTargetNode());
            TSEdge clone = (TSEdge) edge.clone();
            // An end node not found among the clones keeps the original node; the clone then stays
            // disconnected, as that node belongs to another graph.
            clone.setSourceNode(source != null ? source : edge.getSourceNode());
            clone.setTargetNode(target != null ? target : edge.getTargetNode());
            insert(clone);
        }
    }

    /**
     * Returns a copy of this graph; a deep copy holds clones of its nodes
     * and edges.
     */
    public Object clone(boolean deep) {
        // Without deep the copy gets no nodes or edges from this graph.
        TSGraph graph = (TSGraph) super.clone();
        if (deep) {
            graph.copyTopology(this);
        }
        return graph;
    }

    // Graph members

    /**
     * Creates a node, inserts it into this graph and returns it.
     */
    public TSNode addNode() {
        TSNode node = newNode();
        insert(node);
        return node;
    }

    /**
     * Creates a node of the given type, inserts it and returns it.
     */
    public TSNode addNode(int type) {
        TSNode node = newNode(type);
        insert(node);
        return node;
    }

    /**
     * Creates a new node. Derived classes return their own node class.
     */
    protected TSNode newNode() {
        return new TSNode();
    }

    protected TSNode newNode(int type) {
        // The type is ignored unless a derived class overrides this.
        return newNode();
    }

    /**
     * Creates an edge between the given nodes, inserts it into this graph
     * and returns it. The edge is created by the graph manager.
     */
    public TSEdge addEdge(TSNode source, TSNode target) {
        // The ends are set before insertion, so the edge connects as soon as it is inserted.
        return attach(newEdge(), source, target);
    }

    public TSEdge addEdge(int type, TSNode source, TSNode target) {
        return attach(newEdge(type), source, target);
    }

    private TSEdge attach(TSEdge edge, TSNode source, TSNode target) {
        edge.setSourceNode(source);
        edge.setTargetNode(target);
        insert(edge);
        return edge;
    }

    /**
     * Creates a new edge through the graph manager of this graph.
     */
    protected TSEdge newEdge() {
        TSGraphManager manager = getOwnerGraphManager();
        // A graph without a manager falls back to a plain edge; at 887 the type is then ignored.
        return (manager != null) ? manager.newEdge() : new TSEdge();
    }

    protected TSEdge newEdge(int type) {
        TSGraphManager manager = getOwnerGraphManager();
        return (manager != null) ? manager.newEdge(type) : new TSEdge();
    }

    /**
     * Inserts the given unowned node.
     */
    public void insert(TSNode node) {
        // A null or owned node is reported by the assertion and then ignored.
        TSSystem.tsAssert((node != null) && !node.isOwned());
        if ((node != null) && !node.isOwned()) {
            nodes.add(node);
            node.onInsert(this);
            fireEvent(new TSGraphChangeEvent(TSGraphChangeEvent.NODE_INSERTED, new TSGraphChangeEventData(node, null, this)));
        }
    }

    /**
     * Inserts the given unowned edge. It is connected if both its end nodes
     * belong to this graph.
     */
    public void insert(TSEdge edge) {
        TSSystem.tsAssert((edge != null) && !edge.isOwned());
        if ((edge != null) && !edge.isOwned()) {
            // Every edge starts among the disconnected edges; onInsert moves it to the connected
            // edges when both ends are in this graph.
            disconnectedEdges.add(edge);
            edge.onInsert(this);
            fireEvent(new TSGraphChangeEvent(TSGraphChangeEvent.EDGE_INSERTED, new TSGraphChangeEventData(edge, null, this)));
        }
    }

    /**
     * Removes the given node; its edges stay in their graphs, disconnected.
     */
    public void remove(TSNode node) {
        if ((node != null) && node.isOwned() && (node.getOwner() == this)) {
            // Removing a node already owned by another graph, or unowned, does nothing.
            node.onRemove(this);
            nodes.remove(node);
            fireEvent(new TSGraphChangeEvent(TSGraphChangeEvent.NODE_REMOVED, new TSGraphChangeEventData(node, this, null)));
        }
    }

    public void remove(TSEdge edge) {
        if ((edge != null) && edge.isOwned() && (edge.getOwner() == this)) {
            edge.onRemove(this);
            // onRemove has just disconnected the edge, which moved it here, so this removal also
            // covers edges that were connected.
            disconnectedEdges.remove(edge);
            fireEvent(new TSGraphChangeEvent(TSGraphChangeEvent.EDGE_REMOVED, new TSGraphChangeEventData(edge, this, null)));
        }
    }

    /**
     * Removes the given node and discards it.
     */
    public void discard(TSNode node) {
        // The node is discarded even when it was not owned by this graph and so not removed.
        remove(node);
        node.onDiscard(this);
    }

    public void discard(TSEdge edge) {
        remove(edge);
        edge.onDiscard(this);
    }

    void onEdgeConnected(TSEdge edge) {
        // These moves keep each edge in exactly one of the two lists.
        disconnectedEdges.remove(edge);
        edges.add(edge);
    }

    void onEdgeDisconnected(TSEdge edge) {
        edges.remove(edge);
        disconnectedEdges.add(edge);
    }

    public List nodes() {
        return nodes;
    }

    /**
     * Returns the connected edges of this graph.
     */
    public List edges() {
        return edges;
    }

    /**
     * Returns the edges this graph owns that are not connected to its nodes.
     */
    public List disconnectedEdges() {
        return disconnectedEdges;
    }

    public int numberOfNodes() {
        return nodes.size();
    }

    public int numberOfEdges() {
        return edges.size();
    }

    public int numberOfDisconnectedEdges() {
        return disconnectedEdges.size();
    }

    /**
     * Discards all nodes and edges of this graph.
     */
    public void emptyTopology() {
        // Copies are walked because discard changes the lists; edges go first, so nodes are
        // discarded with no edges attached.
        List allEdges = new ArrayList(edges);
        allEdges.addAll(disconnectedEdges);
        for (Object edge : allEdges) {
            discard((TSEdge) edge);
        }
        for (Object node : new ArrayList(nodes)) {
            discard((TSNode) node);
        }
    }

    /**
     * Removes this graph from its manager and discards it.
     */
    public void dispose() {
        TSGraphManager manager = getOwnerGraphManager();
        // Only a graph owned directly by its manager is discarded through it.
        if (isOwned() && (manager != null) && (getOwner() == manager)) {
            manager.discard(this);
        } else if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }

    public void onDiscard(TSGraphObject owner) {
        // The parent member is cleared, so it no longer points at a discarded graph.
        emptyTopology();
        if (parent != null) {
            parent.setChildGraph(null);
        }
        super.onDiscard(owner);
    }

    public void nullifyUtilityObject() {
        super.nullifyUtilityObject();
        for (Object node : nodes) {
            ((TSGraphObject) node).nullifyUtilityObject();
        }
        for (Object edge : edges) {
            ((TSGraphObject) edge).nullifyUtilityObject();
        }
        for (Object edge : disconnectedEdges) {
            ((TSGraphObject) edge).nullifyUtilityObject();
        }
    }

    /**
     * Returns the graph manager that owns this graph; for a graph owned by
     * another graph (a hide graph), the manager of that graph.
     */
    public TSGraphManager getOwner() {
        // A hide graph is owned by a graph; the chain is followed up to the manager.
        TSGraphObject owner = super.getOwner();
        if (owner instanceof TSGraph) {
            return ((TSGraph) owner).getOwner();
        }
        return (TSGraphManager) owner;
    }

    // Nesting

    /**
     * Returns the graph member whose child graph this graph is, or
     * <code>null</code>.
     */
    public TSGraphMember getParent() {
        return parent;
    }

    void setParent(TSGraphMember parent) {
        this.parent = parent;
    }

    /**
     * Returns the node that stands for this graph in the child graph forest.
     */
    public TSChildGraphForestNode getChildGraphForestNode() {
        // Created on first use and then reused.
        if (childGraphForestNode == null) {
            childGraphForestNode = new TSChildGraphForestNode(this);
        }
        return childGraphForestNode;
    }

    /**
     * Appends the child graphs of the members of this graph to the list.
     */
    public void buildChildGraphList(List list) {
        addChildGraphs(nodes, list);
        addChildGraphs(edges, list);
        addChildGraphs(disconnectedEdges, list);
    }

    /**
     * Appends the child graphs of the members of this graph, and theirs, at
     * all levels.
     */
    public void buildAllChildGraphList(List list) {
        List children = new ArrayList();
        buildChildGraphList(children);
        // Depth first: each child is listed right before its own descendants.
        for (Object child : children) {
            list.add(child);
            ((TSGraph) child).buildAllChildGraphList(list);
        }
    }

    /**
     * Returns the number of graphs nested in this graph, this graph included.
     */
    public int numberOfGraphs() {
        List graphs = new ArrayList();
        buildAllChildGraphList(graphs);
        // Adds 1 for this graph: two child graphs, one of them with a child of its own, give 4.
        return graphs.size() + 1;
    }

    private static void addChildGraphs(List members, List list) {
        for (Object member : members) {
            TSGraph child = ((TSGraphMember) member).getChildGraph();
            if (child != null) {
                list.add(child);
            }
        }
    }

    public int getType() {
        return TYPE;
    }

    /**
     * Returns whether this graph can be seen from the main display graph.
     */
    public boolean isViewable() {
        return viewable;
    }

    public void setViewability(boolean viewable) {
        this.viewable = viewable;
    }

    /**
     * Returns whether this graph holds hidden objects of another graph.
     */
    public boolean isHideGraph() {
        return false;
    }

    // Events

    public boolean isFiringEvents() {
        return firingEvents;
    }

    /**
     * Sets whether this graph fires events.
     */
    public void setFireEvents(boolean firingEvents) {
        this.firingEvents = firingEvents;
    }

    /**
     * Fires the given event to the listeners of the event manager of the
     * graph manager.
     */
    public boolean fireEvent(TSEvent event) {
        return fireEvent(event, false);
    }

    /**
     * Fires the given event; with <code>veto</code> only the vetoable
     * listeners are asked.
     *
     * @return <code>false</code> if a listener vetoed the event.
     */
    public boolean fireEvent(TSEvent event, boolean veto) {
        TSGraphManager manager = getOwnerGraphManager();
        // Reports no veto when events are off or nothing can receive them.
        if (!isFiringEvents() || (manager == null) || (manager.getEventManager() == null)) {
            return true;
        }
        return manager.getEventManager().fireEvent(event, veto);
    }

    protected String getAttributeString() {
        return super.getAttributeString() + TSSystem.eol + "\tnodes = " + nodes.size()
                + TSSystem.eol + "\tedges = " + edges.size();
    }

    private List nodes;
    private List edges;
    private List disconnectedEdges;
    private TSGraphMember parent;
    private TSChildGraphForestNode childGraphForestNode;
    private boolean firingEvents;
    private boolean viewable;
}
