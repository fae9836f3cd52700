package com.ralrotro.diagramming;

import com.ralrotro.drawing.TSDGraphManager;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * An implementation of the standard Java Transferable interface. Allows
 * a graph manager to be transferred through the clipboard. The raw
 * data structure used by this class is TSDGraphManager.
 */
public class GraphTransferable
   implements Transferable, ClipboardOwner
{
   
   
   /**
    * The data structure representing the selected objects copied
    * to the clipboard.
    */
   TSDGraphManager graphManager;
   
   
   /**
    * Registers the graph manager when creating the transferable object.
    * 
    * @param inGraphManager TSDGraphManager The graph manager to transfer.
    */
   public GraphTransferable(TSDGraphManager inGraphManager)
   {
      // The graph manager is held by reference, so later changes to it show up in the data handed
      // to the clipboard.
      graphManager = inGraphManager;
   }
   
   
   
   /**
    * Called when another owner replaces the clipboard content.
    * 
    * @param clipboard   The original clipboard.
    * @param contents    The Transferable of the new clipboard.
    */
   public void lostOwnership(Clipboard clipboard, Transferable contents)
   {
   }
   
   
   
   /**
    * Returns the data associated with this Transferable. The expected
    * flavor must be the TSCutCopyPasteControl's graphFlavor instance.
    * 
    * @param flavor                    The expected data type.
    * @return Object                   The transferred object.
    * @exception UnsupportedFlavorException
    *                                  Expected flavor is not graphFlavor.
    * @exception IOException           I/O error during transfer.
    */
   public synchronized Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException
   {
      // Comparison uses DataFlavor.equals, which matches on MIME type, so an equal flavor instance
      // is accepted as well as the shared one.
      if (flavor.equals(TSCutCopyPasteControl.graphFlavor))
      {
         // This is the only object we accept in our flavor
         return (Object)graphManager;
      } else
      {
         // we do not accept anything else
         throw new UnsupportedFlavorException(flavor);
      }
   }
   
   
   
   /**
    * Returns a list with the only supported flavor, graphFlavor.
    * 
    * @return DataFlavor[] The only supported data type (graphFlavor).
    */
   public synchronized DataFlavor[] getTransferDataFlavors()
   {
      // we support nothing but our graphFlavor
      
      return new DataFlavor[]
         {TSCutCopyPasteControl.graphFlavor, };
   }
   
   
   
   /**
    * Returns whether given flavor is supported. The function returns true
    * if the supplied data flavor is equal to the default data flavor.
    * 
    * @param flavor                    The requested data type.
    * @return boolean                  True if support.
    */
   public boolean isDataFlavorSupported(DataFlavor flavor)
   {
      // The argument order makes a null flavor return false here, whereas getTransferData would
      // throw a NullPointerException on null.
      return TSCutCopyPasteControl.graphFlavor.equals(flavor);
   }
   
}
