/*
 * Describes one interface on a node: its object id, index, card/port, address and description.
 * Equality compares the node's object id and the interface object id. The hash code is a string
 * fixed in the constructor from the node's object id and the interface index. getSourceString and
 * getDestinationString flatten the node and interface data into a pipe-separated key|value string,
 * with the key prefix chosen by side.
 */
package com.velvedex.topoviz.server.graph;

public class TopoEndPoint {
   private TopoNode m_Node;
   private String m_IfObjectId;
   private String ifIndex;
   private String ifCardPort;
   private String ifAddress;
   private String ifDescription;
   private String hash;

   public TopoEndPoint(TopoNode node, String ifObjId, String ifAddress, String ifIndex, String ifCardPort, String ifDescription) {
      this.m_Node = node;
      this.m_IfObjectId = ifObjId;
      this.ifAddress = ifAddress;
      this.ifIndex = ifIndex;
      this.ifCardPort = ifCardPort;
      this.ifDescription = ifDescription;
      // Computed once, so the node must be non-null at construction. Node 12 with ifIndex "3"
      // gives "12:3", and a null index gives "12:null".
      this.hash = new StringBuffer().append("").append(node.getObjectId()).append(":").append(ifIndex).toString();
   }

   public TopoNode getNode() {
      return this.m_Node;
   }

   private String getIfObjectId() {
      return this.m_IfObjectId;
   }

   public String getIfIndex() {
      return this.ifIndex;
   }

   public int hashCode() {
      return this.hash.hashCode();
   }

   public boolean equals(Object o) {
      if(o == this) {
         return true;
      }
      else if(!(o instanceof TopoEndPoint)) {
         return false;
      }
      else {
         TopoEndPoint ep = (TopoEndPoint)o;
         // Objects.equals treats two null ids as equal rather than failing.
         return java.util.Objects.equals(ep.getNode().getObjectId(), this.getNode().getObjectId()) && java.util.Objects.equals(ep.getIfObjectId(), this.getIfObjectId());
      }
   }

   public String getSourceString() {
      return this.getString("SOURCE");
   }

   public String getDestinationString() {
      return this.getString("DEST");
   }

   public String toString() {
      return new StringBuffer().append(this.m_Node.getEntityName()).append("(").append(this.ifIndex).append(")").toString();
   }

   // builds a pipe-separated list of key|value pairs, each key carrying the given prefix
   private String getString(String prefix) {
      StringBuffer sb = new StringBuffer();
      // With prefix SOURCE, the output starts "SOURCEip|<node ip>|SOURCEname|<entity name>|" and
      // continues in the same way.
      sb.append(new StringBuffer().append(prefix).append("ip|").toString());
      sb.append(this.massageValue(this.m_Node.getIpAddress()));
      sb.append(new StringBuffer().append("|").append(prefix).append("name|").toString());
      sb.append(this.massageValue(this.m_Node.getEntityName()));
      sb.append(new StringBuffer().append("|").append(prefix).append("InterfaceIP|").toString());
      sb.append(this.massageValue(this.ifAddress));
      sb.append(new StringBuffer().append("|").append(prefix).append("InterfaceIdx|").toString());
      // The index is not passed through massageValue, so a null index prints as "null".
      sb.append(String.valueOf(this.ifIndex));
      sb.append(new StringBuffer().append("|").append(prefix).append("CardPort|").toString());
      sb.append(this.massageValue(this.ifCardPort));
      sb.append(new StringBuffer().append("|").append(prefix).append("IntIfDescr|").toString());
      sb.append(this.massageValue(this.ifDescription));
      return sb.toString();
   }

   private String massageValue(String val) {
      // Null or empty values become one space, so every value slot between pipes is non-empty.
      if(val == null || val.length() == 0) {
         val = " ";
      }

      return val;
   }
}
