package com.ralrotro.diagramming.adjustment;

import com.ralrotro.drawing.TSGNode;

/**
 * Interface that checks for overlaps or implement algorithm logic.
 */
interface TSOverlapJudge {

   /**
    * Returns true if there is a removable overlap.
    */
   boolean removableOverlap(TSGNode n1, TSGNode n2);
}
