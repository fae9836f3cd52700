package com.ralrotro.diagramming;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSEdge;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A class that controls the resizing of graph objects, that is,
 * nodes and labels.
 */
public class TSResizeControl
{
   
   
   /**
    * States only move forward in this class: init sets IDLE (or DONE when it refuses the object),
    * onStart moves IDLE to RESIZING, and onDropAt or onCancel end in DONE or ABORTED.
    */
   public static final int IDLE = 100;
   
   public static final int RESIZING = 200;
   
   public static final int DONE = 300;
   
   public static final int ABORTED = 400;
   
   /**
    * Mode bits combine by OR, so a corner mode carries one vertical and one horizontal bit;
    * onDragTo tests TOP before BOTTOM and LEFT before RIGHT, so at most one of each pair takes
    * effect.
    */
   public static final int MODE_INVALID       = 0x00;
   public static final int MODE_TOP           = 0x01;
   public static final int MODE_BOTTOM        = 0x02;
   public static final int MODE_RIGHT         = 0x04;
   public static final int MODE_LEFT          = 0x08;
   public static final int MODE_TOP_RIGHT     = MODE_TOP    | MODE_RIGHT;
   public static final int MODE_TOP_LEFT      = MODE_TOP    | MODE_LEFT;
   public static final int MODE_BOTTOM_RIGHT  = MODE_BOTTOM | MODE_RIGHT;
   public static final int MODE_BOTTOM_LEFT   = MODE_BOTTOM | MODE_LEFT;
   
   
   /**
    * An enumeration for the type of resize grapple.
    */
   public static final int INVALID_GRAPPLE = 0;
   /**
    * Grapple codes share bit values with the MODE_ constants, so a grapple is stored directly as
    * the resize mode: GRAPPLE_NE is 5, that is MODE_TOP | MODE_RIGHT. GRAPPLE_C (16) sets no side
    * bit, so dragging it changes no edge of the bounds.
    */
   public static final int GRAPPLE_N = 1;
   public static final int GRAPPLE_S = 2;
   public static final int GRAPPLE_E = 4;
   public static final int GRAPPLE_W = 8;
   public static final int GRAPPLE_C = 16;
   public static final int GRAPPLE_NE = 5;
   public static final int GRAPPLE_NW = 9;
   public static final int GRAPPLE_SE = 6;
   public static final int GRAPPLE_SW = 10;
   
   /**
    * The graph object currently being resized.
    */
   TSSolidGeometricObject sizedGraphObject;
   
   /**
    * The set of edges affected by the resizing of this node.
    */
   Vector affectedEdges;
   
   /**
    * The set of node labels affected by resizing the node.
    */
   Vector affectedNodeLabels;
   
   /*
    * The current resize mode.
    */
   int mode;
   
   /**
    * Bounds of the graph object. The old bounds are saved at the beginning
    * of the resizing process. The figures are in local coordinates.
    */
   double newLeft;
   double newRight;
   double newTop;
   double newBottom;
   double oldLeft;
   double oldBottom;
   double oldRight;
   double oldTop;
   
   /**
    * The original size of the node, saved at the beginning of the resizing
    * process. The figures are in local coordinates.
    */
   double oldOriginalWidth;
   double oldOriginalHeight;
   
   /**
    * The current state of the resize control.
    */
   int state;
   
   /**
    * Set when the resizing is not allowed to invert the object across
    * its opposite side.
    */
   boolean preventResizeInversion;
   
   /**
    * The constructor. Initializes the data members.
    */
   public TSResizeControl()
   {
      // Starts at INVALID_GRAPPLE so that init, which returns early for that value without setting
      // a mode, still leaves a defined mode; the control ends in state DONE.
      setGrapple(INVALID_GRAPPLE);
      
      init(null, INVALID_GRAPPLE);
   }

   
   /**
    * Initializes this resize control.
    * 
    * @param obj            The <code>TSSolidGeometricObject</code> to be
    *                       resized.
    * @param resizeMode     The resize mode.
    */
   public void init(
      TSSolidGeometricObject obj,
      int resizeMode)
   {
      // An unowned or null object, or no grapple, makes the control DONE at once, so onStart and
      // every later call do nothing until init succeeds.
      if(
         (obj == null) || 
         (!obj.isOwned()) || 
         (resizeMode == INVALID_GRAPPLE))
      {
         setState(DONE);
         
         return;
      }
      
      setResizeMode(resizeMode);
      
      this.sizedGraphObject = obj;

      // Edge and label lists are rebuilt only for nodes; for a label they keep whatever an earlier
      // init left, or stay null.
      if(obj instanceof TSDNode)
      {
         TSDNode node = (TSDNode)obj;

         affectedEdges = new Vector();
         
         affectedEdges.addAll(node.inEdges());
         affectedEdges.addAll(node.outEdges());

         // Intergraph edges are not reported by inEdges or outEdges, so every intergraph edge in
         // the manager is scanned; only viewable ones touching this node are kept.
         List intergraphEdges =
            (List)node.getOwnerGraph().getOwnerGraphManager().intergraphEdges();
         TSEdge intergraphEdge;

         // For intergraph edges, we cannot enumerate them
         // by inEdges / outEdges of a node.
         // Therefore, edges must be scanned from graph manager
         // to find unreported incident edges of a node.
         Iterator it = intergraphEdges.iterator();
         while (it.hasNext())
         {
            intergraphEdge = (TSEdge)it.next();
            if(
               ((intergraphEdge.getSourceNode() == node) ||
               (intergraphEdge.getTargetNode() == node))
               && intergraphEdge.isViewable())
            {
               affectedEdges.add(intergraphEdge);
            }
         }

         // List of all owned labels.

         affectedNodeLabels = new Vector();
         affectedNodeLabels.addAll(node.labels());
      }

      // Each init resets inversion prevention, so setPreventResizeInversion must be called after
      // init to take effect.
      preventResizeInversion = false;

      setState(IDLE);
   }
   


   /**
    * Returns the currently active resize mode. This can be any of the
    * specified (or a combination thereof) modes.
    * 
    * @return  The resize mode code equivalent.
    */
   public int getGrapple()
   {
      return getResizeMode();
   }
   
   
   
   /**
    * Returns the currently active resize mode. This can be any of the
    * specified (or a combination thereof) modes.
    * 
    * @return  The resize mode code equivalent.
    */
   public int getResizeMode()
   {
      return mode;
   }
   
   
   
   /**
    * Called when a node is initially being (re)sized. Stores the current
    * position of the graph object's bounds and prepares resizing this graph
    * object.
    */
   public void onStart()
   {
      if(
         (getState() != IDLE) ||
         (sizedGraphObject == null))
      {
         return;
      }
      
      
      // Old and new bounds start equal; the old ones stay fixed for onCancel and onDropAt, while
      // the new ones follow the drag.
      oldLeft = newLeft = sizedGraphObject.getLocalLeft();
      oldBottom = newBottom = sizedGraphObject.getLocalBottom();
      oldRight = newRight = sizedGraphObject.getLocalRight();
      oldTop = newTop = sizedGraphObject.getLocalTop();
      
      if(sizedGraphObject instanceof TSDNode)
      {
         TSDNode sizeGraphDObject = (TSDNode)sizedGraphObject;
         // Original size is saved only for nodes, so onCancel can restore it together with the
         // bounds.
         oldOriginalWidth = sizeGraphDObject.getLocalOriginalWidth();
         oldOriginalHeight = sizeGraphDObject.getLocalOriginalHeight();
      }
      
      setState(RESIZING);
   }
   
   
   
   /**
    * Called with any update to the grapple position while resizing a node
    * or label. Resizes the object, inverting the resize mode when the
    * grapple is dragged across the opposite side unless that is prevented.
    * 
    * @param x   The x ordinate of the new position of the resize grapple,
    *            in <b>graph coordinates</b>, expressed in
    *            double-precision floating point numbers.
    * @param y   The y ordinate of the new position of the resize grapple,
    *            in graph coordinates.
    */
   public void onDragTo(double x, double y)
   {
      if(
         (getState() != RESIZING) ||
         (sizedGraphObject == null))
      {
         return;
      }
      
      // Width and height start from the current bounds, so an axis whose edge is not being dragged
      // keeps its size.
      double width = (newRight - newLeft);
      double height = (newTop - newBottom);

      int resizeMode = getResizeMode();

      if((resizeMode & MODE_TOP) != 0)
      {
         // Only the dragged side moves: for a top drag the bottom stays anchored. With bottom 10
         // and y 4, height is -6, which marks a drag across the opposite side.
         height = y - newBottom;
      }
      else if((resizeMode & MODE_BOTTOM) != 0)
      {
         height = newTop - y;
      }

      if((resizeMode & MODE_LEFT) != 0)
      {
         width = newRight - x;
      }
      else if((resizeMode & MODE_RIGHT) != 0)
      {
         width = x - newLeft;
      }

      // The node or label may change the requested size, for example to keep minimums, so bounds
      // below are derived from the size it actually took rather than from width and height.
      assignSize(adjustSize(width, height, null));

      TSConstSize size = sizedGraphObject.getLocalSize();

      // The grown or shrunk side is moved from the anchored side by the adjusted size. A negative
      // width or height only reaches this branch when inversion is prevented.
      if(preventResizeInversion || !(width < 0 || height < 0))
      {
         if((resizeMode & MODE_TOP) != 0)
         {
            newTop = newBottom + size.getHeight();
         }
         else if((resizeMode & MODE_BOTTOM) != 0)
         {
            newBottom = newTop - size.getHeight();
         }

         if((resizeMode & MODE_LEFT) != 0)
         {
            newLeft = newRight - size.getWidth();
         }
         else if((resizeMode & MODE_RIGHT) != 0)
         {
            newRight = newLeft + size.getWidth();
         }
      }
      else
      {
         if(width < 0)
         {
            if((resizeMode & MODE_LEFT) != 0)
            {
               // Because ^ binds looser than |, this is resizeMode ^ (MODE_LEFT | MODE_RIGHT);
               // with LEFT set and RIGHT clear it swaps LEFT for RIGHT, so later drags move the
               // other side. The old anchor becomes the new fixed side. Example: with right 50 and
               // adjusted width 8, left becomes 50 and right 58.
               setResizeMode(resizeMode ^ MODE_LEFT | MODE_RIGHT);

               newLeft = newRight;
               newRight = newLeft + size.getWidth();
            }
            else if((resizeMode & MODE_RIGHT) != 0)
            {
               setResizeMode(resizeMode ^ MODE_RIGHT | MODE_LEFT);

               newRight = newLeft;
               newLeft = newRight - size.getWidth();
            }
         }

         // Width and height are checked separately, so a corner drag can flip one axis, or both,
         // in the same call.
         if(height < 0)
         {
            if((resizeMode & MODE_TOP) != 0)
            {
               setResizeMode(getResizeMode() ^ MODE_TOP | MODE_BOTTOM);

               newTop = newBottom;
               newBottom = newTop - size.getHeight();
            }
            else if((resizeMode & MODE_BOTTOM) != 0)
            {
               setResizeMode(getResizeMode() ^ MODE_BOTTOM | MODE_TOP);

               newBottom = newTop;
               newTop = newBottom + size.getHeight();
            }
         }
      }

      // The new bounds are passed through the object's own adjustment before being applied, so the
      // object may shift or snap them.
      assignBounds(adjustBounds(newLeft, newBottom, newRight, newTop, null));
      
      if(sizedGraphObject instanceof TSDNode)
      {
         TSDNode node = (TSDNode)sizedGraphObject;
         
         // Only edges gathered at init are refreshed, so an edge attached during the drag is not
         // updated here.
         List connectionEdges = getAffectedEdges();
         
         Iterator cit  = connectionEdges.iterator();
         
         TSDEdge edge;
         
         while (cit.hasNext())
         {
            edge = (TSDEdge)cit.next();
            edge.ltUpdateBoundsOfLabels();
         }
         
         node.ltUpdateBoundsOfLabels();
      }
   }
   
   
   
   /**
    * Called when the resize grapple is dropped at a new position. Sets the
    * final bounds of the resized object.
    * 
    * @param x   The x ordinate of the new position of the resize grapple,
    *            in <b>graph coordinates</b>, expressed in
    *            double-precision floating point numbers.
    * @param y   The y ordinate of the new position of the resize grapple,
    *            in graph coordinates.
    */
   public void onDropAt(double x, double y)
   {
      if(
         (getState() != RESIZING) ||
         (sizedGraphObject == null))
      {
         return;
      }
      
      // The final drag step is applied first so the dropped position counts, just as a last drag
      // would.
      onDragTo(x, y);
      
      // The object is put back to its old bounds by direct assignment, then moved to the final
      // bounds with setLocalBounds, so the change is made in one step from the old state to the
      // new one.
      assignBounds(adjustBounds(oldLeft, oldBottom, oldRight, oldTop, null));
      setLocalBounds(adjustBounds(newLeft, newBottom, newRight, newTop, null));

      if(affectedEdges != null)
      {
         affectedEdges.clear();
      }

      if(affectedNodeLabels != null)
      {
         affectedNodeLabels.clear();
      }

      // Clearing the object makes every later call a no-op until init is called again.
      sizedGraphObject = null;

      setState(DONE);
   }
   
   
   
   /**
    * Called when the resizing is cancelled. Restores the original bounds
    * of the resized object.
    */
   public void onCancel()
   {
      if(
         (getState() != RESIZING) ||
         (sizedGraphObject == null))
      {
         return;
      }
      

      // Only bounds and original size are restored; mode changes made by inversion stay until the
      // next init.
      assignBounds(adjustBounds(oldLeft, oldBottom, oldRight, oldTop, null));
      
      if(sizedGraphObject instanceof TSDNode)
      {
         TSDNode node = (TSDNode)sizedGraphObject;
         node.setLocalOriginalSize(oldOriginalWidth, oldOriginalHeight);
         
         // Edges are taken fresh from the node here rather than from the affected list, so
         // intergraph edges gathered at init are not refreshed.
         for(Iterator it = node.inEdges().iterator(); it.hasNext();)
         {
            ((TSDEdge)it.next()).ltUpdateBoundsOfLabels();
         }
         
         for(Iterator it = node.outEdges().iterator(); it.hasNext();)
         {
            ((TSDEdge)it.next()).ltUpdateBoundsOfLabels();
         }
         
         node.ltUpdateBoundsOfLabels();
      }
      

      // ABORTED is only left through reset, which turns it into DONE.
      setState(ABORTED);
   }
   
   
   
   /**
    * Sets the size of the sized graph object using the
    * specified width and height.
    * 
    * @param width        The width to use.
    * @param height       The height to use.
    */
   public void setLocalSize(double width, double height)
   {
      // The cached new bounds are read back after the call, because setLocalSize may place the
      // object differently than the requested size alone suggests.
      if(
         (getState() != RESIZING) ||
         (sizedGraphObject == null))
      {
         return;
      }
      
      
      sizedGraphObject.setLocalSize(width, height);
      
      newLeft = sizedGraphObject.getLocalLeft();
      newTop = sizedGraphObject.getLocalTop();
      newRight = sizedGraphObject.getLocalRight();
      newBottom = sizedGraphObject.getLocalBottom();
   }
   
   
   
   /**
    * Adjusts the bounding rectangle represented by the specified values.
    * 
    * @param left         The left x coordinate of the rectangle.
    * @param bottom       The lower y coordinate of the rectangle.
    * @param right        The right x coordinate of the rectangle.
    * @param top          The upper y coordinate of the rectangle.
    * @param rectangle    The rectangle to adjust, or <code>null</code> to
    *                     create a new rectangle.
    * 
    * @return The adjusted rectangle, as returned by the sized node or
    *         label.
    */
   private TSRect adjustBounds(
      double left,
      double bottom,
      double right,
      double top,
      TSRect rectangle)
   {
      // Any other object type gets the passed rectangle back unchanged, which is null for every
      // caller here; assignBounds and setLocalBounds would then fail on it.
      if(sizedGraphObject instanceof TSDNode)
      {
         rectangle = 
            ((TSDNode)sizedGraphObject).adjustBounds(
            left, bottom, right, top, rectangle);
      }
      else if(sizedGraphObject instanceof TSLabel)
      {
         rectangle = 
            ((TSLabel)sizedGraphObject).adjustBounds(
            left, bottom, right, top, rectangle);
      }
      
      return rectangle;
   }
   
   
   
   /**
    * Adjusts the size represented by the specified values.
    * 
    * @param width     The width of the size.
    * @param height    The height of the size.
    * @param size      The size to adjust, or <code>null</code> to create a
    *                  new size.
    * 
    * @return  The adjusted size, as returned by the sized node or label.
    */
   private TSSize adjustSize(double width, double height, TSSize size)
   {
      // As with adjustBounds, a type that is neither node nor label returns the passed size, null
      // here, and assignSize would fail on it.
      if(sizedGraphObject instanceof TSDNode)
      {
         size = ((TSDNode)sizedGraphObject).adjustSize(width, height, size);
      }
      else if(sizedGraphObject instanceof TSLabel)
      {
         size = ((TSLabel)sizedGraphObject).adjustSize(width, height, size);
      }
      
      return size;
   }
   
   
   
   /**
    * Sets the bounds of the sized graph object using the
    * specified bounds.
    * 
    * @param rectangle     The rectangle used to set the local bounds.
    */
   private void setLocalBounds(TSRect rectangle)
   {
      sizedGraphObject.setLocalBounds(
         rectangle.getLeft(),
         rectangle.getBottom(),
         rectangle.getRight(),
         rectangle.getTop());
   }
   
   
   
   /**
    * Assigns the bounds of the sized graph object using the
    * specified rectangle.
    * 
    * @param rectangle     The rectangle used to assign the new bounds.
    */
   private void assignBounds(TSRect rectangle)
   {
      double left = rectangle.getLeft();
      double bottom = rectangle.getBottom();
      double right = rectangle.getRight();
      double top = rectangle.getTop();
      
      if(sizedGraphObject instanceof TSDNode)
      {
         ((TSDNode)sizedGraphObject).assignBounds(
            left, bottom, right, top);
      }
      else if(sizedGraphObject instanceof TSLabel)
      {
         ((TSLabel)sizedGraphObject).assignBounds(
            left, bottom, right, top);
      }
   }
   
   
   
   /**
    * Assigns the given size to the sized graph object.
    * 
    * @param size     The size to assign.
    */
   private void assignSize(TSSize size)
   {
      double width = size.getWidth();
      double height = size.getHeight();
      
      if(sizedGraphObject instanceof TSDNode)
      {
         ((TSDNode)sizedGraphObject).assignSize(width, height);
      }
      else if(sizedGraphObject instanceof TSLabel)
      {
         ((TSLabel)sizedGraphObject).assignSize(width, height);
      }
   }
   
   
   
   /**
    * Reset to reuse the resize control object.
    */
   public void reset()
   {
      // Only ABORTED is turned into DONE; every other state is left as it is.
      if(getState() == ABORTED)
      {
         setState(DONE);
      }
   }
   
   
   
   /**
    * Updates the current state of the resize control.
    * 
    * @param inState  The logical state value to set active.
    */
   private void setState(int inState)
   {
      state = inState;
   }
   
   
   
   /**
    * Sets the grapple type, which is used as the resize mode.
    * 
    * @param g  The grapple position.
    */
   private void setGrapple(int g)
   {
      setResizeMode(g);
   }
   
   
   
   /**
    * Sets the resize mode.
    * 
    * @param aMode  The resize mode code.
    */
   private void setResizeMode(int aMode)
   {
      this.mode = aMode;
   }
   
   
   
   /**
    * Sets the flag that controls the resizing inversion behavior.
    * 
    * @param preventResizeInversion
    *     <code>true</code> to prevent the resize inversion behavior, or
    *     <code>false</code> to use the resize inversion behavior.
    */
   public void setPreventResizeInversion(boolean preventResizeInversion)
   {
      this.preventResizeInversion = preventResizeInversion;
   }
   
   
   
   /**
    * Gets the flag that controls the resizing inversion behavior.
    * 
    * @return
    *    <code>true</code> to prevent the resize inversion behavior, or
    *    <code>false</code> to use the resize inversion behavior.
    */
   public boolean getPreventResizeInversion()
   {
      return(preventResizeInversion);
   }
   
   
   
   /**
    * Returns the edges affected by the node being resized.
    * 
    * @return A list of edge objects affected by the node
    *         being resized.
    */
   public List getAffectedEdges()
   {
      return affectedEdges;
   }
   
   
   
   /**
    * Returns the node labels affected by the node being resized.
    * 
    * @return A list containing the node labels affected by the node being
    *         resized.
    */
   public List getAffectedNodeLabels()
   {
      return affectedNodeLabels;
   }
   
   
   
   /**
    * Returns the current state of this control.
    * 
    * @return The current state, being one of <code>IDLE</code>,
    *         <code>RESIZING</code>, <code>DONE</code> or
    *         <code>ABORTED</code>.
    */
   public int getState()
   {
      return state;
   }
   
   
   
   /**
    * Returns the old bounds of the parent object being sized as a new
    * <code>TSConstRect</code> object.
    * 
    * @return A new <code>TSConstRect</code> object representing the 
    *         bounds of the parent object before this size control started
    *         changing its bounds.
    */
   public TSConstRect getOldBounds()
   {
      // TSConstRect takes left, top, right, bottom, not the left, bottom, right, top order used
      // elsewhere in this class.
      return(new TSConstRect(oldLeft, oldTop, oldRight, oldBottom));
   }
   
   
   
   /**
    * Returns the current bounds of the parent object being resized as a new
    * <code>TSConstRect</code> object.
    * 
    * @return A new <code>TSConstRect</code> object representing the current
    *         bounds of the parent object being resized.
    */
   public TSConstRect getNewBounds()
   {
      return(new TSConstRect(newLeft, newTop, newRight, newBottom));
   }
   
   
   
   /**
    * Returns the old original size of the parent object being sized as a
    * new <code>TSConstSize</code> object, or <code>null</code> if the parent
    * object is not a <code>TSDNode</code> object.
    * 
    * @return A new <code>TSConstSize</code> object representing the original
    *         size of the parent object before this size control started
    *         changing its size, or <code>null</code> if the parent object is
    *         not a <code>TSDNode</code> object.
    */
   public TSConstSize getOldOriginalSize()
   {
      // This tests the current object, which onDropAt sets to null, so after a drop this returns
      // null even for a node.
      if(!(sizedGraphObject instanceof TSDNode))
      {
         return(null);
      }
      
      return(new TSConstSize(oldOriginalWidth, oldOriginalHeight));
   }

}
