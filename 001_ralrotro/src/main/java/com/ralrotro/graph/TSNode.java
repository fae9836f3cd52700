package com.ralrotro.graph;

import com.ralrotro.layout.TSBaseLayoutProperty;
import com.ralrotro.layout.glt4.property.TSLayoutConstraintProperty;
import com.ralrotro.layout.glt4.property.TSPostLayoutProperty;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSListCell;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;

/**
 * Class representing nodes in a graph.
 * <p>
 * In a graphical context, a node is an atomic object of a graph drawing. 
 * A node may be an entity, agent, non-graphical abstraction, 
 * or any other object to be considered discrete in context of the application.
 */
public class TSNode extends TSGraphObject {
    /**
     * Basic constructor that must be used so that field member values will
     * be properly initialized.
     */
    protected TSNode() {
        initFields();
    }


    /**
     * Sets a unique identifier for this graph object.
     *
     * @param t the table of graph objects where this object will be assigned
     *          a unique identifier and added.
     * @param id the next available identifier that can be assigned to an object.
     *           If this value is less than zero, it is assumed that the global
     *           identifier stored in the graph object itself will be used.
     */
    long assignIDs( TSGraphObjectTable t, long id ) {
        // With a non-negative id, this node takes that id and the next free id is returned.
        // Otherwise the node keeps its own id and the negative value is passed back unchanged.
        if ( id >= 0 )
            t.put( id++, this );
        else
            t.put( getID(), this );
        return id;
    }


    /**
     * Connects all of the pending edges at this node (i.e. edges that
     * were waiting for this node to be inserted into an owner graph).
     * Called when this node becomes owned.
     */
    void connectEdges( TSGraphObject o ) {
        // The next cell is read before connect runs, because connecting removes the edge from
        // disconnectedEdgeList and would break the walk. Edges that cannot attach to o stay
        // pending.
        TSSListCell curr = disconnectedEdgeList.firstCell();
        TSSListCell next;

        while (curr != null) {
            next = curr.getNext();
            TSEdge e = (TSEdge) curr.getObject();
            if (e.isAttachableTo(o)) {
                e.connect();
            }
            curr = next;
        }
    }


    /**
     * Copies the contents of a given graph object into this object.  Depending
     * on the type of object specified, it may be necessary to clear out the
     * field members first.
     * When a graph object is copied using this
     * method, the object does not own anything (neither edges or labels).
     */    
    public void copy( Object o ) {
        super.copy( o );
        // initFields drops the edge lists taken over by super.copy, so the copy owns no edges.
        // Only the visited flag is carried over.
        initFields();
        visited = ((TSNode) o).visited;
    }


    /**
     * Returns the degree of this node.
     *
     * @return the degree of this node.
     */
    public int degree() {
        // A self-loop is counted twice, once in each list. Disconnected edges are not counted.
        return inDegree() + outDegree();
    }


    /**
     * Detaches from all disconnected edges connected to this graph object.  The
     * edges themselves are not discarded.
     * Must be called when this node does not belong to any graph.
     */
    void detachDisconnected() {
        // Null-checked because finalize may run on a node whose fields were never set.
        if ( disconnectedEdgeList != null ) {
            TSSListCell curr = disconnectedEdgeList.firstCell();
            TSSListCell next;

            while (curr != null) {
                next = curr.getNext();
                TSEdge e = (TSEdge) curr.getObject();
                // Each edge may remove itself from the list during the call, so next is read
                // first.
                e.endpointDiscarded(this);
                curr = next;
            }
        }
    }


    /**
     * Disconnects all incoming and outgoing of this node.
     */
    void disconnectEdges() {
        disconnectInEdges();
        disconnectOutEdges();
    }


    /**
     * Disconnects all incoming edges of this node.
     */
    void disconnectInEdges() {
        TSSListCell curr = inEdgeList.firstCell();
        TSSListCell next;

        while (curr != null) {
            // disconnect moves the edge out of inEdgeList through onEdgeBecomesDisconnected, so
            // the walk reads next before acting.
            next = curr.getNext();
            ((TSEdge) curr.getObject()).disconnect();
            curr = next;
        }
    }


    /**
     * Disconnects all the outgoing edges of this node.
     */
    void disconnectOutEdges() {
        TSSListCell curr = outEdgeList.firstCell();
        TSSListCell next;

        while (curr != null) {
                next = curr.getNext();
                ((TSEdge) curr.getObject()).disconnect();
                curr = next;
        }
    }


    /**
     * Returns a list containing all disconnected edges of this node.
     *
     * @return a list containing all disconnected edges of this node.
     */
    public TSList disconnectedEdges() {
        return disconnectedEdgeList;
    }


    /**
     * Disposes this node by permanently removing it from its owner graph and discarding it.
     */
    public void dispose() {
        // An owned node goes through its graph so the graph's lists stay consistent. An unowned
        // node that is not yet discarded is discarded directly. A node that is already discarded
        // is left alone.
        if ( isOwned() )
            ((TSGraph) getOwner()).discard(this);
        else if ( !isDiscarded() )
            onDiscard( getOwner() );
    }


    /**
     * Default finalization code for a node.
     */
    protected void finalize() {
        // An owned node is left to its graph. Only a free node releases its pending edges here.
        if ( !isOwned() )
            detachDisconnected();

        super.finalize();
    }


    /**
     * Returns a string representation of the attributes of this node.
     *
     * @return a string representation of the attributes of this node.
     */
    protected String getAttributeString() {
        StringBuffer s;
        s = new StringBuffer( String.valueOf( super.getAttributeString() ) );
        s.append(TSSystem.eol);
        s.append("\tindegree = ").append(inDegree());
        s.append(TSSystem.eol);
        s.append("\toutdegree = ").append(outDegree());
        s.append(TSSystem.eol);
        s.append("\tdetacheddegree = ").
          append(disconnectedEdgeList.size());
        return s.toString();
    }


    /**
     * Returns the location of this node in the list of nodes in its owner graph.
     *
     * @return the location of this node in the list of nodes.
     */
    TSDListCell getNodeListLocation() {
        return nodeListLocation;
    }


    /**
     * Returns the identifier specifying the type of this node.
     *
     * @return the identifier specifying the type of this node.
     */
    public int getType() {
        return TYPE;
    }


    /**
     * Returns the <i>in-degree</i> of this node.
     *
     * @return the <i>in-degree</i> of this node.
     */
    public int inDegree() {
        int indegree = 0;

        // Null-checked because getAttributeString and the degree methods may run before initFields
        // has run.
        if (inEdgeList != null) {
            // If the in-degree is desired, then only the in-list can
            // be used.
            indegree = inEdgeList.size();
        }

        return indegree;
    }


    /**
     * Returns the incoming edges of this node.
     * Duplicates in this list are not possible because a directed edge
     * has only one source node and only one target node.
     *
     * @return the incoming edges of this node.
     */
    public TSList inEdges() {
        return inEdgeList;
    }


    private void initFields() {
        inEdgeList = new GraphObjectList();
        outEdgeList = new GraphObjectList();
        disconnectedEdgeList = new GraphObjectList();
        visited = false;
        nodeListLocation = null;
    }


    /**
     * Returns <code>true</code> if this node has been visited.
     * This is primarily used by the graph traversal methods. When a graph is
     * traversed, the involved nodes are marked as <i>visited</i>.
     * To avoid starting a traversal from a visited node, each graph traversal method
     * will check whether the start node has already been visited.
     *
     * @return <code>true</code> if this node has been visited.
     */
    public boolean isVisited() {
        return visited;
    }


    /**
     * All edges that are attached to or from this node are stored by direction.
     *
     * @param e the edge being attached.
     */
    void onAttachIncomingEdge(TSEdge e) {
        TSSystem.tsAssert(e != null);
        TSSystem.tsAssert(e.getSourceNode() == this || e.getTargetNode() == this);

        // A connected edge must have this node as its target and must not be listed twice. A
        // disconnected edge is kept once in the pending list, whichever end this node is.
        if ( e.isConnected() ) {
            TSSystem.tsAssert( (e.getTargetNode() == this), "Wrong target node" );
            TSSystem.tsAssert( !inEdgeList.contains(e), "Multiple in-attachment" );
            inEdgeList.add(e);
        }
        else if ( !disconnectedEdgeList.contains(e) )
            disconnectedEdgeList.add(e);
    }


    void onAttachOutgoingEdge(TSEdge e) {
        TSSystem.tsAssert(e != null);
        TSSystem.tsAssert(e.getSourceNode() == this || e.getTargetNode() == this);

        if ( e.isConnected() ) {
            TSSystem.tsAssert( (e.getSourceNode() == this), "Wrong source node" );

            // Unlike the incoming case, there is no check for a duplicate entry here.
            outEdgeList.add(e);
        }
        else if ( !disconnectedEdgeList.contains(e) )
            disconnectedEdgeList.add(e);
    }


    void onDetachIncomingEdge(TSEdge e) {
        TSSystem.tsAssert(e != null);
        TSSystem.tsAssert(e.getTargetNode() == this);

        if ( e.isConnected() ) {
            TSSystem.tsAssert(inEdgeList.contains(e));
            inEdgeList.remove(e);
        }
        else if ( e.getSourceNode() != this )
            disconnectedEdgeList.remove(e);
    }


    void onDetachOutgoingEdge(TSEdge e) {
        TSSystem.tsAssert(e != null);
        TSSystem.tsAssert(e.getSourceNode() == this);

        if ( e.isConnected() ) {
            TSSystem.tsAssert(outEdgeList.contains(e));
            outEdgeList.remove(e);
        }
        else if ( e.getTargetNode() != this )
            disconnectedEdgeList.remove(e);
    }


    /**
     * Called automatically by the TSGraph class.
     * This method is called before this node is permanently removed (discarded).
     * It must be called when this node does not have any connected edges.
     * Currently, if this node has any disconnected edges, these edges are notified
     * of the discard operation before they are removed from the disconnect list.
     *
     * @see TSGraphObject#onDiscard
     */
    protected void onDiscard( TSGraphObject o ) {
        // The node must already be out of its graph with no connected edges. Only pending edges
        // are told about the discard.
        TSSystem.tsAssert(!isOwned());
        TSSystem.tsAssert(degree() == 0);

        detachDisconnected();

        super.onDiscard(o);
    }


    void onEdgeBecomesConnected( TSEdge e ) {
        TSSystem.tsAssert( e != null );
        TSSystem.tsAssert( !e.isConnected() );
        TSSystem.tsAssert( e.getSourceNode() == this || e.getTargetNode() == this );
        TSSystem.tsAssert( disconnectedEdgeList.contains( e ) );

        // A self-loop lands in both the out list and the in list.
        disconnectedEdgeList.remove( e );
        if ( e.getSourceNode() == this )
            outEdgeList.add( e );

        if ( e.getTargetNode() == this )
            inEdgeList.add( e );
    }


    void onEdgeBecomesDisconnected( TSEdge e ) {
        TSSystem.tsAssert( e != null );
        TSSystem.tsAssert( e.isConnected() );
        TSSystem.tsAssert( (e.getSourceNode() == this && outEdgeList.contains( e )) ||
                      (e.getTargetNode() == this && inEdgeList.contains( e )) );

        if ( e.getSourceNode() == this )
            outEdgeList.remove( e );

        if ( e.getTargetNode() == this )
            inEdgeList.remove( e );

        // A self-loop leaves both lists but is pending only once.
        disconnectedEdgeList.add( e );
    }


    /**
     * This method is called automatically from a TSGraph object.
     *
     * @param o the owner of this the inserted node.
     * @see TSGraphObject#onInsert
     */
    protected void onInsert( TSGraphObject o ) {
        TSSystem.tsAssert(!isOwned());
        TSSystem.tsAssert(o != null);
        // A free node can hold only pending edges. connectEdges runs after the owner is set, so
        // isAttachableTo can check against that owner.
        TSSystem.tsAssert(degree() == 0);

        super.onInsert(o);

        connectEdges( o );
    }


    /**
     * Called automatically by the TSGraph class when this node is removed (but not permanently).
     *
     * @see TSGraphObject#onRemove
     */
    protected void onRemove( TSGraphObject o ) {
        TSSystem.tsAssert(isOwned());
        TSSystem.tsAssert(o != null);
        TSSystem.tsAssert(o == getOwner());

        // Edges are disconnected before ownership is cleared, so each edge still sees this node as
        // owned while it disconnects.
        disconnectEdges();
        super.onRemove(o);
    }


    /**
     * Returns the <i>out-degree</i> of this node.
     *
     * @return the <i>out-degree</i> of this node.
     */
    public int outDegree() {
        int outDegree = 0;
        if (outEdgeList != null) {
            // If the out degree is desired then only the out list can be used.
            outDegree =  outEdgeList.size();
        }
        return outDegree;
    }


    /**
     * Returns the outgoing edges of this node.
     * Duplicates in this list are not possible because a directed edge
     * has only one source node and only one target node.
     *
     * @return the outgoing edges of this node.
     */
    public TSList outEdges() {
        return outEdgeList;
    }

    /**
     * Reads this node conreteness model from the given Reader.
     *
     * @param t the object table keeping track of all graph objects in the tree.
     * @param r the reader giving the representation of the model.
     */
    public void read( TSGraphObjectTable t, Reader r) throws IOException {
    }


    /**
     * Reads this node conreteness model from the given StreamTokenizer.
     *
     * @param t the object table keeping track of all graph objects in the tree.
     * @param r the reader giving the representation of the model.
     * @param stk the StreamTokenizer giving the representation.
     */
    public void read( TSGraphObjectTable t, Reader r, StreamTokenizer stk)
                      throws IOException {
        this.read(t, r);
    }


    /**
     * Sets the location of this node in the list of nodes in its owner graph.
     *
     * @param position the location of this node in the list of nodes in its owner graph.
     */
    void setNodeListLocation( TSDListCell position ) {
        nodeListLocation = position;
    }


    /**
     * Sets whether this node has been visited.
     *
     * @param value set to <code>true</code> if this node has been visited.
     */
    public void setVisited( boolean value ) {
        visited = value;
    }

    /**
     * Writes this node conreteness model to the given Writer.
     *
     * @param t the object table keeping track of all graph objects in the tree.
     * @param w the writer to write the model to.
     */
    public void write(TSGraphObjectTable t, Writer w) throws IOException {
    }


    void writeGeometryInternal(TSGraphObjectTable t, Writer w)
                               throws IOException {
        super.writeGeometryInternal(t, w);
    }


    /**
     * Writes this node conreteness model to the given Writer.
     *
     * @param t the object table keeping track of all graph objects in the tree.
     * @param w the writer to write the model to.
     */
    void writeInternal(TSGraphObjectTable t, Writer w) throws IOException {
        StringBuffer sb = new StringBuffer(200);

        sb.append("node: " + t.getID(this) + "\n");
        sb.append("{\n");

        // The type is written only for subclasses, because a plain node's type is implied.
        if (getType() != TYPE) {
            sb.append("type: " + getType() + "\n");
        }

        // Empty and null text are both omitted.
        if (getText() != null && ! "".equals(getText())) {
            sb.append("text: " + TextEscaper.escape(getText()) + "\n");
        }

        w.write(sb.toString());

        // Geometry follows the header and comes before the tailor block. Readers may depend on
        // this order.
        writeGeometryInternal(t, w);

        if (getTailorProperties() != null) {
            sb = new StringBuffer(200);
            sb.append("tailor:\n");
            sb.append("{\n");

            TSIterator propIter = getTailorProperties().iterator();
            while (propIter.hasNext()) {
                TSProperty p = (TSProperty) propIter.next();
                // The property value, not its key, decides how the entry is written.
                Object key = p.getValue();
                // Constraint properties are always written; other layout
                // properties are written only when they are not default.
                if (key instanceof TSBaseLayoutProperty) {
                    TSBaseLayoutProperty prop = (TSBaseLayoutProperty) key;
                    if (key instanceof TSLayoutConstraintProperty) {
                        ((TSLayoutConstraintProperty) key).writeInternal(t, sb);
                    } else {
                        // Post-layout and default-valued properties are skipped.
                        if (key instanceof TSPostLayoutProperty||
                            prop.isDefaultValue()) {
                            continue;
                        }
                        sb.append(prop.getClass().getName() +
                                  ": " + prop.getCurrentValue() + "\n");
                    }
                } else {
                    sb.append(p.toString() + "\n");
                }
            }
            sb.append("}\n");
            w.write(sb.toString());
        }

        // The subclass body comes last, and then the closing brace and newline close the block
        // opened above.
        write(t, w);
        w.write(125);
        w.write(10);
        w.flush();
    }


    /**
     * The type of nodes designated by this class.
     */
    public static final int    TYPE = 0;

    // List of incoming edges for quick access
    GraphObjectList inEdgeList;
    // List of outgoing edges for quick access
    GraphObjectList outEdgeList;
    // List of disconnected edges attached to this node
    GraphObjectList disconnectedEdgeList;
    // This variable is used internally during traversals
    boolean    visited;
    // The cell representing this node in its owner graph's list of nodes
    TSDListCell nodeListLocation;

}
