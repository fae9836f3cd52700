package com.ralrotro.graph;

import com.ralrotro.layout.TSBaseLayoutProperty;
import com.ralrotro.layout.glt4.property.TSLayoutConstraintProperty;
import com.ralrotro.layout.glt4.property.TSPostLayoutProperty;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;

/**
 * A graph is a container for nodes, edges, and possibly other graphs.
 */
public class TSGraph extends TSGraphObject {

    /**
     * Stores properties that determines the internal format of this graph.
     */
    TSGraphFormat graphFormat;

    /**
     * The list of edges in the graph that are connected to nodes.
     */
    EdgeLabelList connectedEdges;

    /**
     * The list of nodes in the graph
     */
    EdgeLabelList nodeList;

    /**
     * The list of edges in the graph that are not connected to nodes.
     */
    EdgeLabelList disconnectedEdges;

    // //////////////////////////////////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////////////////////////////////
    /**
     * Default constructor.
     */
    public TSGraph() {
        // initFields creates the three lists, and every other method assumes they are non-null.
        initFields();
    }

    // //////////////////////////////////////////////////////////////////////////////
    // CLONING AND ID ASSIGNMENT
    // //////////////////////////////////////////////////////////////////////////////
    /**
     * Assigns unique identifiers to all objects owned by this graph.
     * 
     * @param objectTable The table to register objects with.
     * @param id The id to assign to the graph.
     * @return The next untaken identifier.
     */
    long assignIDs(TSGraphObjectTable objectTable, long id) {
        // A non-negative id is given to this graph and then incremented, so the nodes, connected
        // edges and disconnected edges are numbered after it in that order. For example, starting
        // at 5, the graph gets 5 and the first node is passed 6. A negative id keeps this graph's
        // existing ID, and the same negative value is passed on to the children.
        if (id >= 0) {
            // assign an id to this graph
            objectTable.put(id++, this);
        } else {
            objectTable.put(this.getID(), this);
        }

        // assign ids to nodes
        for (TSDListCell cell = nodeList.firstCell(); cell != null; cell = cell
                .getNext()) {
            id = ((TSNode) cell.getObject()).assignIDs(objectTable, id);
        }
        // assign ids to connected edges
        for (TSDListCell cell = connectedEdges.firstCell(); cell != null; cell = cell
                .getNext()) {
            id = ((TSEdge) cell.getObject()).assignIDs(objectTable, id);
        }
        // assign ids to disconnected edges
        for (TSDListCell cell = disconnectedEdges.firstCell(); cell != null; cell = cell
                .getNext()) {
            id = ((TSEdge) cell.getObject()).assignIDs(objectTable, id);
        }
        // This is whatever the last child returned, and it is the next free id when numbering was
        // requested.
        return id;
    }

    /**
     * Sets the values of this graph to the values of another graph.
     * 
     * @param anotherGraph The graph whose values are copied.
     */
    public void copy(Object anotherGraph) {
        // Clones must be recorded in the utility object of their originals, because the edge loops
        // below look up each endpoint's clone that way. The old setting is restored at the end.
        boolean wasAllowed = isStoreCloneInUtilityObject();
        setStoreCloneInUtilityObject(true);

        // Fresh lists follow, so the copy holds only the cloned content of the other graph.
        super.copy(anotherGraph);

        // then clone own stuff
        initFields();

        TSGraph ag = (TSGraph) anotherGraph;

        // now insert cloned nodes
        TSNode copy;
        for (TSDListCell cell = ag.nodeList.firstCell(); cell != null; cell = cell
                .getNext()) {
            // The edge loops below reach this clone through the original node's utility object.
            copy = (TSNode) ((TSNode) cell.getObject()).clone();
            insert(copy);
        }

        // clone connected edges; keep end points.
        for (TSDListCell cell = ag.connectedEdges.firstCell(); cell != null; cell = cell
                .getNext()) {
            // get the other edge and its end points
            TSEdge otherEdge = (TSEdge) cell.getObject();

            // clone the edge
            TSEdge myEdge = (TSEdge) otherEdge.clone();

            // set the end points
            myEdge.setSourceNode((TSNode) otherEdge.getSourceNode()
                    .getUtilityObject());
            // The endpoints of a connected edge are mapped to their clones. This relies on every
            // such endpoint being in the other graph's node list, which the loop above cloned.
            myEdge.setTargetNode((TSNode) otherEdge.getTargetNode()
                    .getUtilityObject());
            insert(myEdge);
        }

        // clone disconnected edges. keep end points.
        for (TSDListCell cell = ag.disconnectedEdges.firstCell(); cell != null; cell = cell
                .getNext()) {
            // get the other edge
            TSEdge otherEdge = (TSEdge) cell.getObject();

            // clone it
            TSEdge myEdge = (TSEdge) otherEdge.clone();

            // get the source and targets
            TSNode sourceNode = otherEdge.getSourceNode();
            TSNode targetNode = otherEdge.getTargetNode();

            // if the end points exist in the other graph then connect to own
            if (ag.contains(sourceNode)) {
                myEdge.setSourceNode((TSNode) sourceNode.getUtilityObject());
            } else {
                myEdge.setSourceNode(sourceNode);
            }
            if (ag.contains(targetNode)) {
                myEdge.setTargetNode((TSNode) targetNode.getUtilityObject());
            } else {
                myEdge.setTargetNode(targetNode);
            }

            insert(myEdge);
            // The clone is disconnected after insertion so that it stays in this graph's
            // disconnected list, like its original.
            myEdge.disconnect();
        }

        // When the flag was already on, an enclosing copy is still using the original's utility
        // objects, so they are left in place. This graph's own utility objects are always cleared.
        if (!wasAllowed) {
            setStoreCloneInUtilityObject(false);
            ag.nullifyUtilityObject();
        }
        nullifyUtilityObject();
    }

    // //////////////////////////////////////////////////////////////////////////////
    // LIFE AND DEATH
    // //////////////////////////////////////////////////////////////////////////////
    /**
     * Discards this graph object.
     */
    public void dispose() {
        // Repeated calls have no effect once the graph is discarded.
        if (!isDiscarded()) {
            emptyTopology();
            setDiscarded(true);
        }
    }

    /**
     * Discards all nodes and edges of this graph.
     */
    public void emptyTopology() {
        try {
            // dispose the connected edges first
            TSDListCell cell;
            // Connected edges are discarded before the nodes they join, and the remaining
            // disconnected edges go last. Each loop re-reads the first cell because discard
            // unlinks it from the list.
            while ((cell = connectedEdges.firstCell()) != null) {
                discard((TSEdge) cell.getObject());
            }

            // dispose all nodes
            while ((cell = nodeList.firstCell()) != null) {
                discard((TSNode) cell.getObject());
            }

            // dispose the remaining disconnected edges
            while ((cell = disconnectedEdges.firstCell()) != null) {
                discard((TSEdge) cell.getObject());
            }
        } catch (Exception ex) {
            // reinitialize the lists after a failed removal
            initFields();
        }
        // make sure all lists are empty
        TSSystem.tsAssert(numberOfEdges() == 0);
        // Both the normal path and the exception path must leave all three lists empty.
        TSSystem.tsAssert(numberOfNodes() == 0);
        TSSystem.tsAssert(disconnectedEdges.size() == 0);
    }

    // //////////////////////////////////////////////////////////////////////////////
    // CONTAINMENT
    // //////////////////////////////////////////////////////////////////////////////
    /**
     * Adds a node to this graph.
     * 
     * @return The new node.
     */
    public TSNode addNode() {
        // The node is built by the overridable factory and then inserted, so subclasses change the
        // node type by overriding newNode.
        TSNode node = newNode();
        insert(node);
        return node;
    }

    /**
     * Adds a node to this graph.
     * 
     * @param index The index of the node.
     * @return The new node.
     */
    public TSNode addNode(int index) {
        TSNode node = newNode(index);
        insert(node);
        return node;
    }

    /**
     * Creates a new node.
     * 
     * @return The new node.
     */
    protected TSNode newNode() {
        return new TSNode();
    }

    /**
     * Create a new node with the specified index.
     * 
     * @param index The index of the node.
     * @return The new node.
     */
    protected TSNode newNode(int index) {
        // The base factory ignores the index.
        return new TSNode();
    }

    /**
     * Adds an edge to this graph.
     * 
     * @return The new edge.
     */
    public TSEdge addEdge(TSNode sourceNode, TSNode targetNode) {
        // Both endpoints must be non-null and already owned by a graph.
        TSSystem.tsAssert(sourceNode != null);
        TSSystem.tsAssert(targetNode != null);
        TSSystem.tsAssert(sourceNode.isOwned());
        TSSystem.tsAssert(targetNode.isOwned());
        // The endpoints are set before insert, because insert asserts that both are non-null.
        TSEdge edge = newEdge();
        edge.setSourceNode(sourceNode);
        edge.setTargetNode(targetNode);
        insert(edge);
        return edge;
    }

    /**
     * Adds an edge to this graph.
     * 
     * @param index the index of the edge.
     * @return The new edge.
     */
    public TSEdge addEdge(int index, TSNode sourceNode, TSNode targetNode) {
        TSSystem.tsAssert(sourceNode != null);
        TSSystem.tsAssert(targetNode != null);
        TSSystem.tsAssert(sourceNode.isOwned());
        TSSystem.tsAssert(targetNode.isOwned());
        TSEdge edge = newEdge(index);
        edge.setSourceNode(sourceNode);
        edge.setTargetNode(targetNode);
        insert(edge);
        return edge;
    }

    /**
     * Creates a new edge.
     * 
     * @return The new edge.
     */
    protected TSEdge newEdge() {
        return new TSEdge();
    }

    /**
     * Creates a new edge with the specified index.
     * 
     * @param index The index of the edge.
     * @return The new edge.
     */
    protected TSEdge newEdge(int index) {
        // The base factory ignores the index.
        return new TSEdge();
    }

    /**
     * Adds the edge to this graph and connects the source and target nodes to
     * edge.
     * 
     * @param edge The edge to connect to two nodes.
     * @param sourceNode The source node of the edge.
     * @param targetNode The target node of the edge.
     * @return The newly attached edge.
     */
    private TSEdge attachEdge(TSEdge edge, TSNode sourceNode, TSNode targetNode) {
        // The same order as addEdge applies, with endpoints first and insert last.
        edge.setSourceNode(sourceNode);
        edge.setTargetNode(targetNode);
        insert(edge);
        return edge;
    }

    /**
     * Inserts the node into the graph.
     * 
     * @param node The node to insert.
     */
    public void insert(TSNode node) {
        // The node must not belong to any graph or list, so inserting the same node twice fails
        // these assertions.
        TSSystem.tsAssert(node != null);
        TSSystem.tsAssert(!node.isOwned());
        TSSystem.tsAssert(node.getNodeListLocation() == null);

        // The node keeps its list cell so that remove can unlink it directly, without searching.
        TSDListCell cell = nodeList.appendObject(node);
        node.setNodeListLocation(cell);
        node.onInsert(this);
    }

    /**
     * Discards the specified node from this graph.
     * 
     * @param node The node to discard.
     */
    public void discard(TSNode node) {
        // The node is removed first and then notified of the discard.
        remove(node);
        node.onDiscard(this);
    }

    /**
     * Inserts the edge into the graph.
     * 
     * @param edge The edge to insert.
     */
    public void insert(TSEdge edge) {
        TSSystem.tsAssert(edge != null);
        TSSystem.tsAssert(!edge.isOwned());
        TSSystem.tsAssert(!edge.isConnected());
        TSSystem.tsAssert(edge.getSourceNode() != null);
        TSSystem.tsAssert(edge.getTargetNode() != null);
        TSSystem.tsAssert(edge.getEdgeListLocation() == null);

        // A newly inserted edge always starts in the disconnected list. It moves to connectedEdges
        // only through onEdgeBecomesConnected.
        TSDListCell cell = disconnectedEdges.appendObject(edge);
        edge.setEdgeListLocation(cell);
        edge.onInsert(this);
    }

    /**
     * Removes the edge from this graph and discards it.
     * 
     * @param edge The edge to discard.
     */
    public void discard(TSEdge edge) {
        remove(edge);
        edge.onDiscard(this);
    }

    /**
     * Removes the node from this graph. The node must be owned by this graph.
     * 
     * @param node The node to remove.
     * @see #insert(TSNode)
     */
    public void remove(TSNode node) {
        TSSystem.tsAssert(node != null);
        TSSystem.tsAssert(node.isOwned());
        TSSystem.tsAssert(node.getOwner() == this);

        // The callback runs while the node is still in the list. The cell is unlinked afterwards.
        node.onRemove(this);

        TSDListCell cell = node.getNodeListLocation();

        TSSystem.tsAssert(cell != null);
        TSSystem.tsAssert(cell.getOwnerList() == nodeList);
        nodeList.removeCell(cell);
        node.setNodeListLocation(null);
    }

    /**
     * Removes the edge from this graph. The edge must be owned by this graph.
     * 
     * @param edge The edge to remove.
     * @see #insert(TSEdge)
     */
    public void remove(TSEdge edge) {
        TSSystem.tsAssert(edge != null);
        TSSystem.tsAssert(edge.isOwned());
        TSSystem.tsAssert(edge.getOwner() == this);
        TSSystem.tsAssert(edge.getSourceNode() != null);
        TSSystem.tsAssert(edge.getTargetNode() != null);

        // The callback runs before the cell is unlinked, so the edge is still listed during
        // onRemove.
        edge.onRemove(this);

        // remove from the appropriate list
        TSDListCell cell = edge.getEdgeListLocation();
        TSSystem.tsAssert(cell != null);
        TSSystem.tsAssert(cell.getOwnerList() == disconnectedEdges);
        disconnectedEdges.removeCell(edge.getEdgeListLocation());
        edge.setEdgeListLocation(null);
    }

    /**
     * Returns whether this graph contains the node.
     * 
     * @param node node to test for containment.
     * @return Whether this graph contains the node node.
     */
    public boolean contains(TSNode node) {
        // The node must be owned by this graph and also sit in this graph's node list.
        return node.getOwner() == this && node.getNodeListLocation() != null
                && node.getNodeListLocation().getOwnerList() == nodeList;
    }

    /**
     * Returns whether this graph contains the edge.
     * 
     * @param edge The edge to test for containment.
     * @return Whether this graph contains the edge.
     */
    public boolean contains(TSEdge edge) {
        return edge.getOwner() == this && edge.getEdgeListLocation() != null
                && edge.getEdgeListLocation().getOwnerList() == connectedEdges;
    }

    /**
     * Returns the number of nodes in this graph.
     * 
     * @return The number of nodes in this graph.
     */
    public int numberOfNodes() {
        return nodeList.size();
    }

    /**
     * Returns the number of connected edges in this graph.
     * 
     * @return The number of connected edges in this graph.
     */
    public int numberOfEdges() {
        // Disconnected edges are not counted here.
        return connectedEdges.size();
    }

    // //////////////////////////////////////////////////////////////////////////////
    // TRANSFER
    // //////////////////////////////////////////////////////////////////////////////
    /**
     * Transfers the topology of the graph to this graph.
     * 
     * @param graph The graph to transfer.
     */
    public void transfer(TSGraph graph) {
        TSSystem.tsAssert(graph != null);
        TSSystem.tsAssert(graph != this);

        // copy the edge lists before the nodes are moved
        TSSList connectedEdges = new TSSList(graph.edges());
        // The edge lists are copied before anything moves, because remove and insert change the
        // live lists.
        TSSList disconnectedEdges = new TSSList(graph.disconnectedEdges());

        // transfer the nodes
        TSDListCell cell;
        // The first cell is re-read on each pass because graph.remove unlinks it.
        while ((cell = graph.nodeList.firstCell()) != null) {
            TSNode node = (TSNode) cell.getObject();
            graph.remove(node);
            insert(node);
        }

        // transfer connected and disconnected edges
        for (TSIterator iter = connectedEdges.iterator(); iter.hasNext();) {
            TSEdge edge = (TSEdge) iter.next();
            graph.remove(edge);
            insert(edge);
        }

        for (TSIterator iter = disconnectedEdges.iterator(); iter.hasNext();) {
            TSEdge edge = (TSEdge) iter.next();
            graph.remove(edge);
            insert(edge);
        }
    }

    /**
     * Sets the traversed flag of every edge that is owned by this graph.
     * 
     * @param b The traversed flag to set.
     */
    public void setAllEdgesTraversed(boolean b) {
        // Only connected edges are marked, and disconnected edges keep their flag.
        for (TSDListCell cell = connectedEdges.firstCell(); cell != null; cell = cell
                .getNext()) {
            ((TSEdge) cell.getObject()).setTraversed(b);
        }
    }

    /**
     * Sets the visited flag of every node that is owned by this graph.
     * 
     * @param b The visited flag to set.
     */
    public void setAllNodesVisited(boolean b) {
        // Every node in the node list gets the same flag.
        for (TSDListCell cell = nodeList.firstCell(); cell != null; cell = cell
                .getNext()) {
            ((TSNode) cell.getObject()).setVisited(b);
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    // ITERATION
    // //////////////////////////////////////////////////////////////////////////////
    /**
     * Returns the list of connected edges in this graph.
     * 
     * @return The edges in this graph.
     */
    public TSList edges() {
        // The live list is returned, so inserting or removing while iterating over it changes the
        // iteration.
        return connectedEdges;
    }

    /**
     * Returns the disconnected edges in this graph.
     * 
     * @return The disconnected edges in this graph.
     */
    public TSList disconnectedEdges() {
        return disconnectedEdges;
    }

    /**
     * Returns the nodes in this graph.
     * 
     * @return The nodes in this graph.
     */
    public TSList nodes() {
        return nodeList;
    }

    // //////////////////////////////////////////////////////////////////////////////
    // IO
    // //////////////////////////////////////////////////////////////////////////////
    /**
     * Writes this graph object to a writer that uses the specified object table.
     * 
     * @param objectTable The object table to use.
     * @param writer The writer to write to.
     * @exception IOException Thrown if an I/O error occurs.
     */
    public void write(TSGraphObjectTable objectTable, Writer writer)
            throws IOException {

    }

    /**
     * Reads this graph object from a reader that uses the specified object
     * table.
     * 
     * @param objectTable The object table to use.
     * @param reader The reader to read from.
     * @exception IOException Thrown if an I/O error occurs.
     */
    public void read(TSGraphObjectTable objectTable, Reader reader)
            throws IOException {

    }

    /**
     * Reads this graph object from a reader that uses the specified object
     * table.
     * 
     * @param objectTable The object table to use.
     * @param reader The reader to read from.
     * @param in The stream tokenizer that is used to read from the reader.
     * @exception IOException Thrown if an I/O error occurs.
     */
    public void read(TSGraphObjectTable objectTable, Reader reader,
            StreamTokenizer in) throws IOException {

        // The base implementation ignores the tokenizer.
        read(objectTable, reader);
    }

    void writeInternal(TSGraphObjectTable objectTable, Writer writer)
            throws IOException {

        StringBuffer buffer = new StringBuffer(100);
        // The block opens with "graph: <id>" and a brace. The text line is written only when the
        // text is non-null and non-empty, and it is escaped.
        buffer.append(new StringBuffer("graph: ").append(
                objectTable.getID(this)).append("\n").toString());
        buffer.append("{\n");
        if (getText() != null && !"".equals(getText())) {
            buffer.append(new StringBuffer("text: ").append(
                    TextEscaper.escape(getText())).append("\n").toString());
        }

        writer.write(buffer.toString());
        buffer = new StringBuffer(20);
        buffer.append("topology:\n");
        buffer.append("{\n");

        writer.write(buffer.toString());
        // Only the nodes and the connected edges are written, and disconnected edges are not part
        // of the topology block.
        for (TSIterator iter = nodes().iterator(); iter.hasNext();) {
            ((TSNode) iter.next()).writeInternal(objectTable, writer);
        }
        for (TSIterator iter = edges().iterator(); iter.hasNext();) {
            ((TSEdge) iter.next()).writeInternal(objectTable, writer);
        }

        // This closes the topology block. The graph block stays open for geometry, tailor
        // properties and subclass output.
        writer.write('}');
        writer.write('\n');
        writeGeometryInternal(objectTable, writer);
        // tailor properties
        if (getTailorProperties() != null) {
            StringBuffer tailorProperties = new StringBuffer(200);
            tailorProperties.append("tailor:\n");
            tailorProperties.append("{\n");
            TSProperty property;
            for (TSIterator iter = getTailorProperties().iterator(); iter.hasNext();) {
                property = (TSProperty) iter.next();
                Object value = property.getValue();
                // Constraint properties always write themselves. Post-layout properties are never
                // written. Other layout properties are written as "class name: value" only when
                // they differ from the default.
                if (value instanceof TSBaseLayoutProperty) {
                    TSBaseLayoutProperty bValue = (TSBaseLayoutProperty) value;
                    if (value instanceof TSLayoutConstraintProperty) {
                        TSLayoutConstraintProperty constraint = (TSLayoutConstraintProperty) value;
                        constraint.writeInternal(objectTable, tailorProperties);
                    } else if (!(value instanceof TSPostLayoutProperty)
                            && !bValue.isDefaultValue()) {
                        // only non-default values are written
                        tailorProperties.append(new StringBuffer(String
                                .valueOf(bValue.getClass().getName())).append(
                                ": ").append(bValue.getCurrentValue()).append(
                                "\n").toString());
                    }
                } else {
                    // A property that is not a layout property is written with its toString form.
                    tailorProperties.append(new StringBuffer(String
                            .valueOf(property.toString())).append("\n")
                            .toString());
                }
            }
            tailorProperties.append("}\n");
            writer.write(tailorProperties.toString());
        }
        // The subclass hook writes inside the graph block, before the closing brace.
        write(objectTable, writer);
        writer.write('}');
        writer.write('\n');
        writer.flush();
    }

    void writeGeometryInternal(TSGraphObjectTable objectTable, Writer writer)
            throws IOException {
        super.writeGeometryInternal(objectTable, writer);
    }

    /**
     * Reads the graph in the internal graph format.
     * 
     * @param reader The reader to read from.
     * @exception IOException Thrown when an I/O error occurs.
     */
    public void readGraphFormat(Reader reader) throws IOException {
        readGraphFormat(reader, false);
    }

    /**
     * Reads the graph in specified format.
     * 
     * @param reader The reader to read from.
     * @param formatGML Whether the format is GML.
     * @exception IOException Thrown when an I/O error occurs.
     */
    public void readGraphFormat(Reader reader, boolean formatGML)
            throws IOException {
        // The format helper is created on first use and reused by later reads and writes.
        if (graphFormat == null) {
            graphFormat = new TSGraphFormat();
        }

        graphFormat.readGraphFormat(this, reader, formatGML);
    }

    /**
     * Writes the graph to a writer in the internal graph format.
     * 
     * @param writer The writer to write to.
     * @exception IOException Thrown when an I/O error occurs.
     */
    public void writeGraphFormat(Writer writer) throws IOException {
        writeGraphFormat(writer, false, false);
    }

    /**
     * Writes the graph to a writer in the specified format.
     * 
     * @param writer The writer to write to.
     * @param formatGML Whether the output is in GML format.
     * @exception IOException Thrown when an I/O error occurs.
     */
    public void writeGraphFormat(Writer writer, boolean formatGML)
            throws IOException {
        writeGraphFormat(writer, formatGML, false);
    }

    /**
     * Writes the graph to a writer in the specified format.
     * 
     * @param writer The writer to write to.
     * @param formatGML Whether the output is in GML format.
     * @param includeTailorProperties Whether to include tailor properties in the
     *            output.
     * @exception IOException Thrown when an I/O error occurs.
     */
    public void writeGraphFormat(Writer writer, boolean formatGML,
            boolean includeTailorProperties) throws IOException {
        // The format helper is created on first use and reused by later reads and writes.
        if (graphFormat == null) {
            graphFormat = new TSGraphFormat();
        }

        graphFormat.writeGraphFormat(this, writer, formatGML,
                includeTailorProperties);
    }

    // //////////////////////////////////////////////////////////////////////////////
    // IMPLEMENTATION
    // //////////////////////////////////////////////////////////////////////////////
    /**
     * Initializes the private fields of this graph.
     */
    private void initFields() {
        try {
            // A SecurityException is rethrown after fillInStackTrace, so its trace starts at this
            // method.
            TextEscaper.initialize();
        } catch (SecurityException ex) {
            ex.fillInStackTrace();
            throw ex;
        }
        // All three lists are replaced, and whatever the old lists held is no longer reachable
        // through this graph.
        connectedEdges = new EdgeLabelList();
        nodeList = new EdgeLabelList();
        disconnectedEdges = new EdgeLabelList();
    }

    /**
     * Maps a class name from the old layout property package to the current
     * layout property package.
     * 
     * @param gel3ClassName The class name to map.
     * @return The mapped class name, or null if the given name is null.
     */
    public String mapGET3ClassName(String gel3ClassName) {
        // A null name is returned unchanged. Any other name has the old package prefix replaced by
        // the new one.
        if (gel3ClassName == null) {
            return gel3ClassName;
        }
        String newClassName = TSSystem.replace(gel3ClassName,
                "ralrotro.layout.property.",
                "com.ralrotro.layout.glt1.property.");
        return newClassName;
    }

    /**
     * Called when an edge of this graph becomes connected.
     * 
     * @param edge The edge connected to nodes.
     */
    void onEdgeBecomesConnected(TSEdge edge) {
        TSSystem.tsAssert(edge != null);
        // The edge must still be unconnected and sit in the disconnected list. The same cell is
        // moved, so the edge's stored list location stays valid.
        TSSystem.tsAssert(!edge.isConnected());
        TSDListCell edgeCell = edge.getEdgeListLocation();
        TSSystem.tsAssert(edgeCell != null);
        TSSystem.tsAssert(edgeCell.getOwnerList() == disconnectedEdges);
        disconnectedEdges.removeCell(edgeCell);
        connectedEdges.appendCell(edgeCell);
    }

    /**
     * Called when an edge of this graph becomes disconnected.
     * 
     * @param edge The edge to disconnect from nodes.
     */
    void onEdgeBecomesDisconnected(TSEdge edge) {
        TSSystem.tsAssert(edge != null);
        // The edge must be connected, owned by this graph and in the connected list. The cell is
        // moved rather than recreated.
        TSSystem.tsAssert(edge.isConnected());
        TSSystem.tsAssert(edge.isOwned());
        TSSystem.tsAssert(edge.getOwner() == this);
        TSDListCell edgeCell = edge.getEdgeListLocation();
        TSSystem.tsAssert(edgeCell != null);
        TSSystem.tsAssert(edgeCell.getOwnerList() == connectedEdges);
        connectedEdges.removeCell(edgeCell);
        disconnectedEdges.appendCell(edgeCell);
    }

    /**
     * Removes the utility object from this graph, including utility objects of
     * all children.
     */
    void nullifyUtilityObject() {
        // Utility objects are cleared for the graph itself and for every node, connected edge and
        // disconnected edge.
        super.nullifyUtilityObject();

        for (TSDListCell cell = nodeList.firstCell(); cell != null; cell = cell
                .getNext()) {
            ((TSNode) cell.getObject()).nullifyUtilityObject();
        }
        for (TSDListCell cell = connectedEdges.firstCell(); cell != null; cell = cell
                .getNext()) {
            ((TSEdge) cell.getObject()).nullifyUtilityObject();
        }
        for (TSDListCell cell = disconnectedEdges.firstCell(); cell != null; cell = cell
                .getNext()) {
            ((TSEdge) cell.getObject()).nullifyUtilityObject();
        }

    }

    /**
     * Returns a string that describes this graph's properties.
     * 
     * @return The state string.
     */
    protected String getAttributeString() {
        return new StringBuffer(String.valueOf(super.getAttributeString()))
                .append(TSSystem.eol).append("\tnodes = ").append(
                        numberOfNodes()).append(TSSystem.eol).append(
                        "\tedges = ").append(numberOfEdges()).append(
                        TSSystem.eol).append("\tdisconnected edges = ").append(
                        disconnectedEdges.size()).toString();
    }

    /**
     * Returns the number of graphs in this graph. This includes the child
     * graphs of its nodes and connected edges.
     * 
     * @return Number of graphs in this graph.
     */
    public int numberOfGraphs() {
        // The count is recursive and includes this graph. Every node must be a TSDNode and every
        // connected edge a TSDEdge, or the cast throws ClassCastException. For example, one node
        // whose child graph has no children gives 2.
        int count = 1; // this graph
        // add its nodes' child graphs
        if (this.numberOfNodes() > 0) {
            for (TSIterator i = this.nodes().iterator(); i.hasNext();) {
                TSDNode currentNode = (TSDNode) i.next();
                TSGraph childGraph = currentNode.getChildGraph();
                if (childGraph != null) {
                    count += childGraph.numberOfGraphs();
                }
            }
        }
        // add its edges' child graphs
        if (this.numberOfEdges() > 0) {
            // Only the child graphs of connected edges are counted.
            for (TSIterator i = this.edges().iterator(); i.hasNext();) {
                TSDEdge currentEdge = (TSDEdge) i.next();
                TSGraph childGraph = currentEdge.getChildGraph();
                if (childGraph != null) {
                    count += childGraph.numberOfGraphs();
                }
            }
        }

        return count;
    }
}
