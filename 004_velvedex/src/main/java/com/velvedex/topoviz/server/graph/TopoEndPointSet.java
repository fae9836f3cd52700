/*
 * Holds unordered pairs of endpoints, so (a, b) and (b, a) count as one. TopoEdge uses this to
 * count the distinct interface links between its two nodes.
 */
package com.velvedex.topoviz.server.graph;

import java.util.HashSet;

public class TopoEndPointSet {
   private HashSet set = new HashSet();

   public void add(TopoEndPoint source, TopoEndPoint target) {
      this.set.add(new TopoEndPointSet.BidirectionalKey(source, target));
   }

   public boolean contains(TopoEndPoint source, TopoEndPoint target) {
      return this.set.contains(new TopoEndPointSet.BidirectionalKey(source, target));
   }

   public int size() {
      return this.set.size();
   }

   // key that is equal regardless of the order of its two endpoints
   private class BidirectionalKey {
      TopoEndPoint e1;
      TopoEndPoint e2;

      BidirectionalKey(TopoEndPoint e1, TopoEndPoint e2) {
         this.e1 = e1;
         this.e2 = e2;
      }

      public int hashCode() {
         // The sum is order-independent, so swapped pairs hash alike.
         return this.e1.hashCode() + this.e2.hashCode();
      }

      public boolean equals(Object o) {
         if(o == this) {
            return true;
         }
         else {
            if(o instanceof TopoEndPointSet.BidirectionalKey) {
               TopoEndPointSet.BidirectionalKey key = (TopoEndPointSet.BidirectionalKey)o;
               // A match requires both endpoints to be equal, either in order or swapped.
               if(key.e1.equals(this.e1) && key.e2.equals(this.e2) || key.e1.equals(this.e2) && key.e2.equals(this.e1)) {
                  return true;
               }
            }

            return false;
         }
      }
   }
}
