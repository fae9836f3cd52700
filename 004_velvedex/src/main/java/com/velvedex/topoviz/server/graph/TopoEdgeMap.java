/*
 * Maps an unordered pair of nodes to its TopoEdge, so looking up (A, B) or (B, A) finds the same
 * edge. The endpoint overloads reduce to the endpoints' nodes, so all interface pairs between two
 * nodes share one entry.
 */
package com.velvedex.topoviz.server.graph;

import java.util.HashMap;

public class TopoEdgeMap {
   private HashMap map = new HashMap();

   public TopoEdge getEdge(TopoNode source, TopoNode target) {
      return (TopoEdge)this.map.get(new TopoEdgeMap.BidirectionalKey(source, target));
   }

   public TopoEdge getEdge(TopoEndPoint source, TopoEndPoint target) {
      return this.getEdge(source.getNode(), target.getNode());
   }

   public void put(TopoNode source, TopoNode target, TopoEdge edge) {
      // Putting (B, A) after (A, B) replaces the earlier edge, because the two keys are equal.
      this.map.put(new TopoEdgeMap.BidirectionalKey(source, target), edge);
   }

   public void put(TopoEndPoint source, TopoEndPoint target, TopoEdge edge) {
      this.put(source.getNode(), target.getNode(), edge);
   }

   public boolean contains(TopoNode source, TopoNode target) {
      return this.map.containsKey(new TopoEdgeMap.BidirectionalKey(source, target));
   }

   public boolean contains(TopoEndPoint source, TopoEndPoint target) {
      return this.contains(source.getNode(), target.getNode());
   }

   public int size() {
      return this.map.size();
   }

   // key that is equal regardless of the order of its two nodes
   private class BidirectionalKey {
      TopoNode n1;
      TopoNode n2;

      BidirectionalKey(TopoNode n1, TopoNode n2) {
         this.n1 = n1;
         this.n2 = n2;
      }

      public int hashCode() {
         // Adding the two object-id hashes gives the same value in either order, so swapped keys
         // land in the same bucket.
         return this.n1.getObjectId().hashCode() + this.n2.getObjectId().hashCode();
      }

      public boolean equals(Object o) {
         if(o == this) {
            return true;
         }
         else {
            if(o instanceof TopoEdgeMap.BidirectionalKey) {
               TopoEdgeMap.BidirectionalKey key = (TopoEdgeMap.BidirectionalKey)o;
               // Equal when the nodes match in the same order or swapped.
               if(key.n1.equals(this.n1) && key.n2.equals(this.n2) || key.n1.equals(this.n2) && key.n2.equals(this.n1)) {
                  return true;
               }
            }

            return false;
         }
      }

      public String toString() {
         return new StringBuffer().append(this.n1).append(" to ").append(this.n2).toString();
      }
   }
}
