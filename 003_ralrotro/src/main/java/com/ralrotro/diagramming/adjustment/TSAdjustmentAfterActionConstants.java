package com.ralrotro.diagramming.adjustment;

/**
 * User actions that might trigger a node to overlap with other nodes, or change the margins between siblings.
 */
public class TSAdjustmentAfterActionConstants {

   /**
    * Private constructor.
    */
   private TSAdjustmentAfterActionConstants() {
   }


   /**
    * Action codes read by TSAdjustmentAfterActionInput.getActionType; the default action type is
    * 0, which is EXPAND.
    */
   public static final int EXPAND = 0;
   public static final int COLLAPSE = 1;
   public static final int FOLD = 2;
   public static final int UNFOLD = 3;
   public static final int HIDE = 4;
   public static final int UNHIDE = 5;

}
