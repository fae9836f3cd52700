/*
 * Models a directed edge held by a graph: it keeps its source and target nodes, a connected flag
 * and its cell in the owner's edge list. Inserting the edge into an owner calls connect, which
 * notifies the owning graph and each distinct endpoint only when the edge and both endpoints are
 * owned by that same graph. Removing it calls disconnect, which sends the matching notices.
 * Changing an endpoint detaches the edge from the old node and attaches it to the new one, then
 * re-checks attachability if the edge was connected. writeInternal serializes the edge as a
 * brace-delimited text block, using IDs from a shared object table.
 */
package com.ralrotro.graph;

import com.ralrotro.layout.TSBaseLayoutProperty;
import com.ralrotro.layout.glt4.property.TSPostLayoutProperty;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;

/**
 * An edge in the graph, associating a source node and a target node.
 */
public class TSEdge extends TSGraphObject {
   TSNode sourceNode;

   TSNode targetNode;

   boolean traversed;

   boolean connected;

   TSDListCell edgeListLocation;

   public static final int TYPE = 0;

   protected TSEdge() {
     initFields();
   }

   /**
    * When nextID is non-negative, the edge is stored under that ID and the counter advances, so 7
    * stores the edge at 7 and returns 8. A negative nextID stores the edge under its own getID()
    * and is returned unchanged.
    */
   long assignIDs(TSGraphObjectTable graphObjectTable, long nextID) {
      if (nextID >= 0L)
         graphObjectTable.put(nextID++, this);
      else
         graphObjectTable.put(getID(), this);

      return nextID;
   }

   /**
    * Returns a new edge with the same property values as this edge.
    * In the cloned edge, the connection status, the edge list location
    * and the source and target node references are reset.
    *
    * @return A clone of this edge.
    */
   public Object clone() {
     // Endpoints and the list cell are cleared so the clone shares no node adjacency or list
     // membership with the original. It starts disconnected and has to be given endpoints and
     // inserted before it can connect.
     TSEdge clone = (TSEdge) super.clone();
     clone.sourceNode = null;
     clone.targetNode = null;
     clone.edgeListLocation = null;
     clone.connected = false;
     return clone;
   }

   void connect() {
     // Returns at once when already connected, so repeated calls send no duplicate notices.
     // isAttachableTo(owner) requires the edge and both endpoints to be owned by the same graph.
     if (!isConnected() && isAttachableTo(owner)) {
       if (isOwned())
         ((TSGraph) getOwner()).onEdgeBecomesConnected(this);

       if (sourceNode != null)
         sourceNode.onEdgeBecomesConnected(this);

       // A self-loop has the same node at both ends, so that node is notified once rather than
       // twice.
       if (targetNode != null && sourceNode != targetNode)
         targetNode.onEdgeBecomesConnected(this);

       setConnected(true);
     }
   }

   public void copy(Object object) {
     super.copy(object);
     // Only the traversed flag is copied here; the endpoints and connection state of this edge are
     // left as they are.
     traversed = ((TSEdge) object).traversed;
   }

   void disconnect() {
     if (isConnected()) {
       if (isOwned())
         ((TSGraph) getOwner()).onEdgeBecomesDisconnected(this);

       if (sourceNode != null)
         sourceNode.onEdgeBecomesDisconnected(this);

       // This follows the same self-loop rule as connect, so disconnect sends exactly the notices
       // that connect sent.
       if (targetNode != null && sourceNode != targetNode)
         targetNode.onEdgeBecomesDisconnected(this);

       setConnected(false);
     }
   }

   public void dispose() {
     if (isOwned() && isDiscarded())
       System.out.println("Owned & discarded");
     // An owned edge is handed to its graph's discard. An unowned edge that is not yet discarded
     // runs onDiscard directly with its current owner.
     if (isOwned())
       ((TSGraph) getOwner()).discard(this);
     else if (!isDiscarded())
       onDiscard(getOwner());
   }

   /**
    * Called when one of the edge's endpoints is being discarded. The assert checks that the node
    * really is an endpoint, and the edge is then disposed along with it.
    */
   void endpointDiscarded(TSNode node) {
     TSSystem.tsAssert(node == sourceNode ||
                       node == targetNode);
     dispose();
   }

   protected void finalize() {
     // An unowned edge releases both endpoints, so the nodes drop it from their outgoing and
     // incoming lists.
     if (!isOwned()) {
       setSourceNode(null);
       setTargetNode(null);
     }
     super.finalize();
   }


   protected String getAttributeString() {
     StringBuffer sb = new StringBuffer(String.valueOf(super.getAttributeString()));
     sb.append("\tsource = ");
     sb.append(sourceNode.getID());
     sb.append(TSSystem.eol);
     sb.append("\ttarget : ");
     sb.append(targetNode.getID());
     return sb.toString();
  }

   TSDListCell getEdgeListLocation() {
     return edgeListLocation;
   }

   public TSNode getSourceNode() {
     return sourceNode;
   }

   public TSNode getTargetNode() {
     return targetNode;
   }

   public int getType() {
     return TYPE;
   }

   private void initFields() {
     sourceNode = null;
     targetNode = null;
     connected = false;
     traversed = false;
     edgeListLocation = null;
   }

   /**
    * For example, if the source is in graph A and the target in graph B, or the edge itself is
    * unowned, this returns false and connect does nothing.
    */
   boolean isAttachableTo(TSGraphObject graphObject) {
     return graphObject != null &&
            sourceNode != null &&
            targetNode != null &&
            sourceNode.isOwned() &&
            targetNode.isOwned() &&
            sourceNode.owner == graphObject &&
            targetNode.owner == graphObject &&
            isOwned() &&
            owner == graphObject;
   }

   public boolean isConnected() {
     return connected;
   }

   public boolean isTraversed() {
     return traversed;
   }

   protected void onDiscard(TSGraphObject owner) {
     TSSystem.tsAssert(owner != null);
     TSSystem.tsAssert(owner == getOwner());

     // Clearing both endpoints before the superclass handles the discard detaches the edge from
     // both nodes.
     setSourceNode(null);
     setTargetNode(null);
     super.onDiscard(owner);
   }

   protected void onInsert(TSGraphObject owner) {
     TSSystem.tsAssert(owner != null);
     // The edge must not yet be connected. super.onInsert runs before connect, so attachability is
     // checked after the superclass has handled the insertion.
     TSSystem.tsAssert(!isConnected());

     super.onInsert(owner);
     connect();
   }

   protected void onRemove(TSGraphObject owner) {
     TSSystem.tsAssert(owner != null);
     TSSystem.tsAssert(owner == getOwner());

     // disconnect runs before the superclass removal, while isOwned() still holds, so the graph's
     // disconnection notice is still sent.
     disconnect();
     super.onRemove(owner);
   }

   public void read(TSGraphObjectTable graphObjectTable, Reader reader) throws IOException {
   }

   /**
    * The tokenizer is ignored. Reading delegates to the two-argument read, which has an empty body
    * in this class.
    */
   public void read(TSGraphObjectTable graphObjectTable, Reader reader, StreamTokenizer streamTokenizer) throws IOException {
     read(graphObjectTable, reader);
   }

   void setConnected(boolean flag) {
     connected = flag;
   }

   void setEdgeListLocation(TSDListCell dListCell) {
     edgeListLocation = dListCell;
   }

   public void setSourceNode(TSNode node) {
     // Assigning the node the edge already has is a no-op, so no detach/attach notices are sent.
     if (sourceNode != node) {
       if (sourceNode != null)
         sourceNode.onDetachOutgoingEdge(this);

      sourceNode = node;

       if (sourceNode != null)
         sourceNode.onAttachOutgoingEdge(this);

       // Only a connected edge is re-evaluated. If it is still attachable, connect returns at once
       // because the edge is already connected; otherwise disconnect sends notices and clears the
       // flag. An unconnected edge stays unconnected here even if it is now attachable.
       if (isConnected())
         if (isOwned() && isAttachableTo(getOwner()))
           connect();
         else
           disconnect();
    }
  }

   public void setTargetNode(TSNode node) {
     if (targetNode != node) {
       if (targetNode != null)
         targetNode.onDetachIncomingEdge(this);

       targetNode = node;

       if (targetNode != null)
         targetNode.onAttachIncomingEdge(this);

       // This applies the same re-check as setSourceNode, so changing either end keeps the
       // connected flag consistent with attachability.
       if (isConnected())
         if (isOwned() && isAttachableTo(getOwner()))
           connect();
         else
           disconnect();
     }
   }

   public void setTraversed(boolean traversed) {
     this.traversed = traversed;
   }

   public void write(TSGraphObjectTable graphObjectTable, Writer writer) throws IOException {
   }

   void writeGeometryInternal(TSGraphObjectTable graphObjectTable, Writer writer) throws IOException {
     super.writeGeometryInternal(graphObjectTable, writer);
   }

   void writeInternal(TSGraphObjectTable graphObjectTable, Writer writer) throws IOException {
     // Write the edge id, type, text and endpoints
     StringBuffer sb = new StringBuffer(300);
     // The edge is written under its table ID rather than getID(), and the endpoints below use
     // table IDs as well.
     sb.append(new StringBuffer("edge: ").append(graphObjectTable.getID(this)).append("\n").toString());
     sb.append("{\n");
     // A type line is written only when getType() differs from 0, and a text line only when the
     // text is non-empty, so plain edges produce shorter blocks.
     if (getType() != TYPE) sb.append(new StringBuffer("type: ").append(getType()).append("\n").toString());
     if (getText() != null && !"".equals(getText()))
       sb.append(new StringBuffer("text: ").append(TextEscaper.escape(getText())).append("\n").toString());

     sb.append(new StringBuffer("source: ").append(graphObjectTable.getID(sourceNode)).append("\n").toString());
     sb.append(new StringBuffer("target: ").append(graphObjectTable.getID(targetNode)).append("\n").toString());
     writer.write(sb.toString());

     writeGeometryInternal(graphObjectTable, writer);

     // Layout properties other than post-layout ones are written as class name and current value,
     // and only when not at their default. Any other property is written through its toString.
     if (getTailorProperties() != null) {
       StringBuffer sbTailors = new StringBuffer(200);

       sbTailors.append("tailor:\n");
       sbTailors.append("{\n");

       for (TSIterator iter = getTailorProperties().iterator(); iter.hasNext();) {
         TSProperty property = (TSProperty) iter.next();
         Object value = property.getValue();

         if (value instanceof TSBaseLayoutProperty) {
           if (!(value instanceof TSPostLayoutProperty)) {

             TSBaseLayoutProperty property1 = (TSBaseLayoutProperty) value;

             if (!property1.isDefaultValue()) {
               sbTailors.append(new StringBuffer(String.valueOf(property1.getClass().getName())).
                      append(": ").
                      append((Object) property1.getCurrentValue()).
                      append("\n").toString());
             }
           }
         } else {
           sbTailors.append(new StringBuffer(String.valueOf(property.toString())).append("\n").toString());
         }
       }

       sbTailors.append("}\n");
       writer.write(sbTailors.toString());
     }

     // The write hook runs inside the braces, after the geometry and tailor data, so its output
     // falls within this edge's block. The closing brace and flush then end the block.
     write(graphObjectTable, writer);

     writer.write('}');
     writer.write('\n');
     writer.flush();
   }
}
