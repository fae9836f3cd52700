/*
 * Moves the graph window's current selection by mouse drag, previewing the motion and then
 * committing it as one undoable command. The constructor records the start point and whether
 * positions snap to the grid. init takes the selection lists from the graph manager, hands them to
 * a move controller, caches the dragged objects that are visible and hides them so that paint can
 * draw moving copies instead. Each drag step, from the mouse or from the auto-scroll timer reusing
 * the last event, computes a target point and marks dirty regions before and after the controller
 * moves to it. A left-button release cancels the preview, shows the objects again and transmits a
 * move-group command from the start point to the release point, carrying the nested-graph margins
 * saved in init; cancelAction restores the objects without sending a command.
 */
package com.ralrotro.editor.tool;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.diagramming.TSMoveControl;
import com.ralrotro.diagramming.command.TSMoveGroupCommand;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSEWindowTool;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.command.TSEMoveGroupCommand;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.LicenseManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Tool for moving selected objects.
 */
public class TSEMoveSelectedTool extends TSEWindowInputTool
   implements
      ActionListener
{
   /**
    * World point where the move began. init may replace it with the center of the object under the
    * cursor or with the nearest grid point. It is passed to the controller's onStartAt and later
    * to the move command as the start of the move.
    */
   TSConstPoint startPoint;
   
   // Position of the cursor at the previous step.
   //
   private TSConstPoint oldPoint;

   
   // The difference between the reference object and the start point.
   private TSConstPoint offsetFromReference;
   
   /**
    * The object for alignment of which other objects are moved.
    */
   private TSSolidGeometricObject referenceObject;

   /**
    * Created in init by newMoveControl and null before that, so the drag, paint, invalidation and
    * query methods all depend on init having run first.
    */
   TSMoveControl moveController;
   /**
    * The selection lists from init are kept for two uses: they go both to the controller and,
    * unchanged, to the move command in commitMove. getMoveBounds also reads them.
    */
   List graphsWithMovingObjects;
   List movingNodes;
   List movingPathNodes;
   List movingEdgeLabels;
   List movingNodeLabels;
   List movingConnectorLabels;
   /**
    * Subsets of the controller's dragged objects that were visible when init ran. Only these are
    * hidden during the drag and shown again afterwards, so objects that were already invisible
    * stay invisible.
    */
   Vector visibleDraggedEdges;
   Vector visibleDraggedNodes;
   Vector visibleDraggedEdgeLabels;
   Vector visibleDraggedNodeLabels;
   Vector visibleDraggedConnectorLabels;
   /**
    * When true, start, drag and release points are snapped to the grid. It is cleared after a
    * commit, so a later commit through this tool does not snap.
    */
   boolean needsGridCorrection;
   /**
    * Last drag event. The timer re-runs drag with it, and null means there is no event to replay.
    */
   MouseEvent event;
   /**
    * Auto-scroll timer. It exists only while the pointer has left the window's world bounds during
    * a drag, and it is stopped and dropped on release or cancel.
    */
   Timer timer;
   /**
    * Kept so that the cursor can be set back on the owning tool after the move is committed.
    */
   TSEWindowTool parentTool;

   /**
    * Creates move selected tool.
    * @param   tool             tool, which uses this tool as internal
    * @param   startPoint       start point
    * @param   needsCorrection  if <code>true</code>, positions are snapped to the grid
    */
   public
   TSEMoveSelectedTool(
      TSEWindowTool tool,
      TSConstPoint  startPoint,
      boolean       needsCorrection)
   {
      super(tool);

      // The license check runs before any field is set, so a failing check leaves no partly built
      // tool in use.
      LicenseManager.checkFeature(LicenseManager.editMoveFeature);

      parentTool = tool;

      // Both arguments are dereferenced later (the parent for the cursor, the start point in
      // init), so null is rejected here.
      TSSystem.tsAssert(tool != null);
      TSSystem.tsAssert(startPoint != null);

      this.startPoint = startPoint;
      // A zero offset means drag positions are used as they are, unless init finds a reference
      // object under the start point.
      offsetFromReference = new TSConstPoint(0.0, 0.0);
      referenceObject = null;

      needsGridCorrection = needsCorrection;
      // The same cursor serves as default and action cursor, so it does not change between
      // hovering and dragging.
      setDefaultCursor(TSECursorManager.getCursor("MoveSelected.32x32", 13));
      setActionCursor(TSECursorManager.getCursor("MoveSelected.32x32", 13));
   }
   
   /**
    * Returns the result of joining bounds of all objects that are moved by 
    * this tool.
    * @return    bounds of objects being moved
    */
   protected
   TSConstRect
   getMoveBounds()
   {
      // Only the first non-empty list contributes, in the order nodes, path nodes, edge labels,
      // node labels, connector labels; later lists are ignored even if they are not empty.
      TSRect result = null;
      if (movingNodes != null && !movingNodes.isEmpty())
      {
         TSDNode nodes[] = (TSDNode[])movingNodes.toArray(new TSDNode[]{});
         // The rectangle starts as a copy of the first element's bounds so that merging has a real
         // start; merging that first element again in the loop adds nothing. For nodes with bounds
         // (0,0)-(10,10) and (20,5)-(30,15) the joined bounds run from (0,0) to (30,15).
         result = new TSRect(nodes[0].getBounds());
         for (int i = 0; i < nodes.length; i++)
         {
            TSDNode node = nodes[i];
            result.merge(node.getBounds());
         }
         return result;
      }
      if (movingPathNodes != null && !movingPathNodes.isEmpty())
      {
         TSPNode nodes[] = (TSPNode[])movingPathNodes.toArray(new TSPNode[]{});
         // Path nodes contribute only their centers, so the rectangle starts as a zero-size box at
         // the first center and grows to take in each further center.
         result = new TSRect(nodes[0].getCenter(), nodes[0].getCenter());
         for (int i = 0; i < nodes.length; i++)
         {
            TSPNode node = nodes[i];
            result.merge(node.getCenter());
         }
         return result;
      }
      if (movingEdgeLabels != null && !movingEdgeLabels.isEmpty())
      {
         TSEdgeLabel labels[] = (TSEdgeLabel[])movingEdgeLabels.toArray(
            new TSEdgeLabel[]{});
         result = new TSRect(labels[0].getBounds());
         for (int i = 0; i < labels.length; i++)
         {
            TSEdgeLabel label = labels[i];
            result.merge(label.getBounds());
         }
         return result;
      }
      if (movingNodeLabels != null && !movingNodeLabels.isEmpty())
      {
         TSNodeLabel labels[] = (TSNodeLabel[])movingNodeLabels.toArray(
            new TSNodeLabel[]{});
         result = new TSRect(labels[0].getBounds());
         for (int i = 0; i < labels.length; i++)
         {
            TSNodeLabel label = labels[i];
            result.merge(label.getBounds());
         }
         return result;
      }
      if (movingConnectorLabels != null && !movingConnectorLabels.isEmpty())
      {
         TSConnectorLabel labels[] = (TSConnectorLabel[])movingConnectorLabels.
            toArray(new TSConnectorLabel[]{});
         result = new TSRect(labels[0].getBounds());
         for (int i = 0; i < labels.length; i++)
         {
            TSConnectorLabel label = labels[i];
            result.merge(label.getBounds());
         }
         return result;
      }

      // all lists are empty
      return null;
   }
   
   /**
    * Returns the shift from the center of the moved objects' bounds to the
    * nearest grid point.
    * 
    * @return The shift from the center of the moved objects' bounds to the
    * nearest grid point.
    */
   public
   TSConstSize
   getSnapShift()
   {
      TSConstRect moveBounds = getMoveBounds();
      double dx = 0;
      double dy = 0;
      // With no bounds (nothing moving, or init not yet run) the shift stays zero on both axes.
      if (moveBounds != null) {
         // The shift is the distance from the bounds' center to the nearest grid line on each
         // axis. A center at x = 47 with the nearest grid x at 50 gives dx = 3.
         dx = 
            getGraphWindow().getGrid().getNearestGridX(
               moveBounds.getCenterX()) - moveBounds.getCenterX();
         dy =
            getGraphWindow().getGrid().getNearestGridY(
               moveBounds.getCenterY()) - moveBounds.getCenterY();
      }
      return new TSConstSize(dx, dy);
   }

   /**
    * Overrides method to initialize all properties necessary for this tool.
    */
   protected
   void
   init()
   {
      super.init();
      
      // Margins are saved before anything moves, so the command gets the nested graphs' margins as
      // they were before the drag.
      storeOldMargins();

      // In snapping mode, the point that gets snapped is the center of the object grabbed, not the
      // cursor itself.
      if (needsGridCorrection)
      {
         TSEObject hitObject = getHitTesting().getGraphObjectAt(
            startPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());

         if (hitObject != null && hitObject instanceof 
            TSSolidGeometricObject)
         {
            // offsetFromReference keeps the gap between the cursor and the grabbed object's
            // center, and every later cursor position is shifted by it. Example: a press at (12,8)
            // on a node centered at (10,10) gives offset (-2,2) and start (10,10); a cursor at
            // (33,18) then maps to (31,20) before snapping.
            referenceObject = (TSSolidGeometricObject)hitObject;
            TSConstPoint reference = referenceObject.getCenter();
            
            double dx = reference.getX() - startPoint.getX();
            double dy = reference.getY() - startPoint.getY();
            offsetFromReference = new TSConstPoint(dx, dy);
            startPoint = new TSConstPoint(
               startPoint.getX() + offsetFromReference.getX(), 
               startPoint.getY() + offsetFromReference.getY());
         }
         else
         {
            // Without a solid object under the cursor, the start point itself is snapped and the
            // offset stays zero.
            startPoint = getGraphWindow().getGrid().
               getNearestGridPoint(startPoint);
         }
      }

      TSEGraphManager manager = getGraphWindow().getGraphManager();
      // Created through the overridable factory, so subclasses can supply their own controller.
      moveController = newMoveControl();

      //get objects from the selection
      graphsWithMovingObjects = manager.graphsWithSelectedObjects();
      movingNodes = manager.selectedNodes();
      movingPathNodes = manager.selectedPathNodes(true);
      movingEdgeLabels = manager.selectedEdgeLabels(true);
      movingNodeLabels = manager.selectedNodeLabels();
      movingConnectorLabels = manager.selectedConnectorLabels();

      // The controller gets the same lists that commitMove later sends, so the preview and the
      // committed move cover the same selection.
      moveController.init(
         graphsWithMovingObjects,
         movingNodes,
         movingPathNodes,
         movingEdgeLabels,
         movingNodeLabels,
         movingConnectorLabels);

      // The controller is anchored at the possibly adjusted start point; later onDragTo points are
      // shifted by the same offset, so they are in the same frame.
      moveController.onStartAt(startPoint.getX(), startPoint.getY());

      //cached visible objects
      visibleDraggedEdges = new Vector();
      visibleDraggedNodes = new Vector();
      visibleDraggedEdgeLabels = new Vector();
      visibleDraggedNodeLabels = new Vector();
      visibleDraggedConnectorLabels = new Vector();

      // get visible objects array
      for (Iterator graphs = manager.
         graphsWithSelectedObjects().iterator(); graphs.hasNext();)
      {
         TSDGraph graph = (TSDGraph)graphs.next();
         for (Iterator i = graph.nodes().iterator(); i.hasNext();)
         {
            TSDNode node = (TSDNode)i.next();
            if (moveController.draggedNodes().contains(node) &&
               node.isVisible())
            {
               visibleDraggedNodes.add(node);
            }
            // add visible labels
            if (node.numberOfLabels() > 0)
            {
               for (Iterator j = node.labels().iterator(); j.hasNext();)
               {
                  TSNodeLabel label = (TSNodeLabel)j.next();
                  if (moveController.draggedNodeLabels().contains(label) &&
                     label.isVisible())
                  {
                     visibleDraggedNodeLabels.add(label);
                  }
               }
            }
            // add visible connector labels
            for (Iterator k = node.connectors().iterator(); k.hasNext();)
            {
               // Connector labels are checked on every node, unlike node and edge labels, which
               // are checked only when the owner reports labels.
               TSEConnector connector = (TSEConnector)k.next();
               for (Iterator m = connector.labels().iterator(); m.hasNext();)
               {
                  TSConnectorLabel label = (TSConnectorLabel)m.next();
                  if (moveController.draggedConnectorLabels().contains(label) &&
                     label.isVisible())
                  {
                     visibleDraggedConnectorLabels.add(label);
                  }
               }
            }
         }

         for (Iterator i = graph.edges().iterator(); i.hasNext();)
         {
            TSDEdge edge = (TSDEdge)i.next();
            if (moveController.draggedEdges().contains(edge) &&
               edge.isVisible())
            {
               visibleDraggedEdges.add(edge);
            }
            // add visible labels
            if (edge.numberOfLabels() > 0)
            {
               for (Iterator j = edge.labels().iterator(); j.hasNext();)
               {
                  TSEdgeLabel label = (TSEdgeLabel)j.next();
                  if (moveController.draggedEdgeLabels().contains(label) &&
                     label.isVisible())
                  {
                     visibleDraggedEdgeLabels.add(label);
                  }
               }
            }
         }
      }

      // add inter-graph selected edges and labels
      for (Iterator edges = manager.
         intergraphEdges().iterator(); edges.hasNext();)
      {
         TSDEdge edge = (TSDEdge)edges.next();
         if (moveController.draggedEdges().contains(edge) &&
            edge.isVisible())
         {
            visibleDraggedEdges.add(edge);
         }
         // add visible labels
         if (edge.numberOfLabels() > 0)
         {
            for (Iterator i = edge.labels().iterator(); i.hasNext();)
            {
               TSEdgeLabel label = (TSEdgeLabel)i.next();
               if (moveController.draggedEdgeLabels().contains(label) &&
                  label.isVisible())
               {
                  visibleDraggedEdgeLabels.add(label);
               }
            }
         }
      }

      // Hiding the originals and then invalidating their regions lets the window repaint without
      // them, so paint shows only the moving copies.
      setObjectsVisible(false);
      invalidateMoving();
   }

   /**
    * Returns new move control.
    * @return         new move control
    */
   protected
   TSMoveControl
   newMoveControl()
   {
      return new TSMoveControl();
   }

   /**
    * Overrides method to perform all operations necessary when mouse is dragged.
    * @param   event         mouse event
    */
   public
   void
   onMouseDragged(
      MouseEvent event)
   {
      // This point is used only to test whether the cursor has left the visible world bounds; drag
      // computes its own point from the event.
      TSConstPoint point = getWorldPoint(event);

      // set event for auto scrolling timer
      this.event = event;

      // A timer is started only once per excursion outside the window; while one exists, further
      // drags outside do not create another.
      if (!getGraphWindow().getTransform().getWorldBounds().contains(point)
         && timer == null)
      {
         // start scrolling
         timer = new Timer(50, this);
         // Coalescing merges ticks that queue up while a drag step is still repainting.
         timer.setCoalesce(true);
         timer.start();
      }
      drag();
   }

   /**
    * Processes dragging event.
    */
   public
   void
   drag()
   {
      // The target point is the unaligned cursor position plus the reference offset, so with a
      // reference object it follows that object's center rather than the cursor.
      TSConstPoint point = new TSConstPoint(
         getNonalignedWorldX(event) + offsetFromReference.getX(),
         getNonalignedWorldY(event) + offsetFromReference.getY());
      
      if (needsGridCorrection)
      {
         point = getGraphWindow().getGrid().getNearestGridPoint(point);
      }

      // When snapping maps several cursor positions to the same grid point, or the timer replays
      // an unchanged event, nothing has moved, so there is no repaint. On the first call oldPoint
      // is still null.
      if (point.equals(oldPoint))
      {
         return;
      }

      oldPoint = point;

      // The dirty region is collected both before and after the controller moves the objects, so
      // both the vacated and the newly covered areas get repainted.
      updateDirtyRegion();

      moveController.onDragTo(point.getX(), point.getY());

      updateDirtyRegion();

      // paint only the dirty region unless the visible area was updated
      if (!updateVisibleArea(point, true))
      {
         paintDirtyRegion(true);
      }
   }

   /**
    * Calculates dirty region.
    */
   void
   updateDirtyRegion()
   {
      // Labels of dragged edges and nodes, and labels of the nodes' connectors, are added as well,
      // because they move with their owners even when they are not in the controller's label
      // lists.
      addDirtyRegion(moveController.draggedEdges());
      addDirtyRegion(moveController.draggedNodes());
      addDirtyRegion(moveController.draggedEdgeLabels());
      addDirtyRegion(moveController.draggedNodeLabels());
      addDirtyRegion(moveController.draggedConnectorLabels());
      addDirtyRegion(moveController.draggedPathNodes());
      // also add all labels of dragged edges, dragged nodes and their
      // connectors
      for (Iterator edgeIter = moveController.draggedEdges().iterator();
            edgeIter.hasNext(); )
      {
         TSDEdge edge = (TSEEdge)edgeIter.next();
         addDirtyRegion(edge.labels());
      }
      for (Iterator nodeIter = moveController.draggedNodes().iterator();
            nodeIter.hasNext(); )
      {
         TSDNode node = (TSENode)nodeIter.next();
         // add all node labels
         addDirtyRegion(node.labels());
         // add all connector labels
         List connectors = node.connectors();
         if (!connectors.isEmpty())
         {
            for (Iterator connectorIter = connectors.iterator();
                  connectorIter.hasNext(); )
            {
               TSEConnector connector = (TSEConnector)connectorIter.next();
               addDirtyRegion(connector.labels());
            }
         }
      }
   }

   /**
    * Implements <code>ActionListener#actionPerformed</code> method.
    *
    * @param  event                action event
    */
   public
   void
   actionPerformed(
      ActionEvent event)
   {
      // Each timer tick replays the last drag event. While the pointer stays outside the window,
      // updateVisibleArea keeps being called and can keep scrolling. After release or cancel,
      // event is null and ticks do nothing.
      if (this.event != null)
      {
         drag();
      }
   }

   /**
    * Overrides method to perform all operations necessary when mouse is released.
    * @param   event         mouse event
    */
   public
   void
   onMouseReleased(
      MouseEvent event)
   {
      // The timer is stopped first so that no tick replays a drag after the release.
      if (timer != null)
      {
         timer.stop();
         this.event = null;
         timer = null;
      }

      // Only a left-button release that is not a popup trigger commits the move; any other release
      // is just passed on to the superclass.
      if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
         !event.isPopupTrigger())
      {
         // The preview is cancelled and the tool finalized before the objects are shown again and
         // the move is sent as a command.
         moveController.onCancel();
         finalizeTool();

         parentTool.setCursor(TSECursorManager.getCursor(
            "MoveSelected.32x32", 13));

         setObjectsVisible(true);

         // move objects by sending command
         TSConstPoint point = new TSConstPoint(
            getNonalignedWorldX(event) + offsetFromReference.getX(),
            getNonalignedWorldY(event) + offsetFromReference.getY());
         if (needsGridCorrection)
         {
            point = getGraphWindow().getGrid().getNearestGridPoint(point);
         }

         commitMove(point);

         // Cleared so that a later commit through this tool does not snap again.
         needsGridCorrection = false;
      }

      super.onMouseReleased(event);
   }

   /**
    * Overrides method to perform all operations necessary when mouse is pressed.
    * @param   event         mouse event
    */
   public void onMousePressed(MouseEvent event) {
      // A popup-trigger press abandons the move before the press is handled by the superclass.
      if (event.isPopupTrigger()) {
         cancelAction();
      }
      super.onMousePressed(event);
   }

   /**
    * Overrides method to draw moving objects.
    * @param   gr            graphics
    */
   public
   void
   paint(
      TSEGraphics gr)
   {
      // Moving copies are drawn only while the controller reports state 200; in any other state
      // paint draws nothing.
      if (moveController.getState() == 200)
      {
         Vector edges;
         Vector nodes;
         Vector edgeLabels;
         Vector nodeLabels;
         Vector connectorLabels;

         // This choice decides which objects are drawn: all of the controller's dragged objects,
         // or only the ones cached as visible in init. The controller's lists are cast to Vector
         // here.
         if (getGraphWindow().isDrawInvisibleOnDragging())
         {
            edges = (Vector)moveController.draggedEdges();
            nodes = (Vector)moveController.draggedNodes();
            edgeLabels = (Vector)moveController.draggedEdgeLabels();
            nodeLabels = (Vector)moveController.draggedNodeLabels();
            connectorLabels = (Vector)moveController.draggedConnectorLabels();
         }
         else
         {
            edges = visibleDraggedEdges;
            nodes = visibleDraggedNodes;
            edgeLabels = visibleDraggedEdgeLabels;
            nodeLabels = visibleDraggedNodeLabels;
            connectorLabels = visibleDraggedConnectorLabels;
         }

         // The window either draws the full appearance of the moving objects or only their
         // outlines; the two branches are otherwise parallel.
         if (getGraphWindow().isDrawFullUIOnDragging())
         {
            // draw nodes
            for (Iterator i = nodes.iterator(); i.hasNext();)
            {
               TSENode node = (TSENode)i.next();
               
               // Each object is drawn through graphics whose transform composes the window
               // transform with the owning graph's local-to-main-display transform, so objects in
               // nested graphs appear at their main-display position.
               TSEGraphics derived = 
                  gr.deriveGraphics(
                     TSTransform.compose(
                        gr.getTSTransform(),
                        ((TSEGraph)node.getOwnerGraph()).
                           getLocalToMainDisplayGraphTransform()));
               // Selected objects keep their selected look while being dragged.
               if (node.isSelected())
               {
                  node.getUI().drawSelected(derived);
               }
               else
               {
                  node.getUI().draw(derived);
               }
               // draw connectors
               node.getNodeUI().drawConnectors(derived);
               // draw labels
               for (Iterator j = node.labels().iterator(); j.hasNext();)
               {
                  TSENodeLabel label = (TSENodeLabel)j.next();
                  // A label of a dragged node is drawn if invisible objects are drawn during the
                  // drag or if the label itself is visible.
                  if (getGraphWindow().isDrawInvisibleOnDragging() ||
                     label.isVisible())
                  {
                     if (label.isSelected())
                     {
                        label.getUI().drawSelected(derived);
                     }
                     else
                     {
                        label.getUI().draw(derived);
                     }
                  }
               }
            }

            // draw edges
            for (Iterator i = edges.iterator(); i.hasNext();)
            {
               TSEEdge edge = (TSEEdge)i.next();
               
               TSEGraphics derived = 
                  gr.deriveGraphics(
                     TSTransform.compose(
                        gr.getTSTransform(),
                        edge.getLocalToMainDisplayGraphTransform()));
               // Edges use their own local-to-main-display transform rather than the owner
               // graph's.
               if (edge.isSelected())
               {
                  edge.getUI().drawSelected(derived);
               }
               else
               {
                  edge.getUI().draw(derived);
               }
               // draw bends
               edge.getEdgeUI().drawBends(derived);
               // draw labels
               for (Iterator j = edge.labels().iterator(); j.hasNext();)
               {
                  TSEEdgeLabel label = (TSEEdgeLabel)j.next();
                  if (getGraphWindow().isDrawInvisibleOnDragging() ||
                     label.isVisible())
                  {
                     if (label.isSelected())
                     {
                        label.getUI().drawSelected(derived);
                     }
                     else
                     {
                        label.getUI().draw(derived);
                     }
                  }
               }
            }

            // draw edge labels
            for (Iterator i = edgeLabels.iterator(); i.hasNext();)
            {
               TSEEdgeLabel label = (TSEEdgeLabel)i.next();
               
               // Standalone edge labels take the transform of their owning edge, so they line up
               // with that edge's drawing.
               TSEEdge e = (TSEEdge)label.getOwner();
               TSEGraphics derived = 
                  gr.deriveGraphics(
                     TSTransform.compose(
                        gr.getTSTransform(),
                        e.getLocalToMainDisplayGraphTransform()));
               if (label.isSelected())
               {
                  label.getUI().drawSelected(derived);
               }
               else
               {
                  label.getUI().draw(derived);
               }
            }

            // draw connector labels
            for (Iterator i = connectorLabels.iterator(); i.hasNext();)
            {
               TSEConnectorLabel label = (TSEConnectorLabel)i.next();

               // Connector labels and node labels use the transform of the graph that owns the
               // label.
               TSEGraph g = (TSEGraph)label.getOwnerGraph();
               TSEGraphics derived = 
                  gr.deriveGraphics(
                     TSTransform.compose(
                        gr.getTSTransform(),
                        g.getLocalToMainDisplayGraphTransform()));
               if (label.isSelected())
               {
                  label.getUI().drawSelected(derived);
               }
               else
               {
                  label.getUI().draw(derived);
               }
            }

            // draw node labels
            for (Iterator i = nodeLabels.iterator(); i.hasNext();)
            {
               TSENodeLabel label = (TSENodeLabel)i.next();

               TSEGraph g = (TSEGraph)label.getOwnerGraph();
               TSEGraphics derived = 
                  gr.deriveGraphics(
                     TSTransform.compose(
                        gr.getTSTransform(),
                        g.getLocalToMainDisplayGraphTransform()));
               if (label.isSelected())
               {
                  label.getUI().drawSelected(derived);
               }
               else
               {
                  label.getUI().draw(derived);
               }
            }
         }
         // Only outlines of the moving objects are drawn.
         else
         {
            // draw nodes
            for (Iterator i = nodes.iterator(); i.hasNext();)
            {
               // The outline branch uses the same transforms and visibility rules as the full
               // drawing, calling only the outline variants of each draw method.
               TSENode node = (TSENode)i.next();
               
               TSEGraphics derived = 
                  gr.deriveGraphics(
                     TSTransform.compose(
                        gr.getTSTransform(),
                        ((TSEGraph)node.getOwnerGraph()).
                           getLocalToMainDisplayGraphTransform()));
               if (node.isSelected())
               {
                  node.getUI().drawSelectedOutline(derived);
               }
               else
               {
                  node.getUI().drawOutline(derived);
               }
               // draw connectors
               node.getNodeUI().drawConnectorOutlines(derived);
               // draw labels
               for (Iterator j = node.labels().iterator(); j.hasNext();)
               {
                  TSENodeLabel label = (TSENodeLabel)j.next();
                  if (getGraphWindow().isDrawInvisibleOnDragging() ||
                     label.isVisible())
                  {
                     if (label.isSelected())
                     {
                        label.getUI().drawSelectedOutline(derived);
                     }
                     else
                     {
                        label.getUI().drawOutline(derived);
                     }
                  }
               }
            }

            // draw edges
            for (Iterator i = edges.iterator(); i.hasNext();)
            {
               TSEEdge edge = (TSEEdge)i.next();
               
               TSEGraphics derived = 
                  gr.deriveGraphics(
                     TSTransform.compose(
                        gr.getTSTransform(),
                        edge.getLocalToMainDisplayGraphTransform()));
               if (edge.isSelected())
               {
                  edge.getUI().drawSelectedOutline(derived);
               }
               else
               {
                  edge.getUI().drawOutline(derived);
               }
               // draw bends
               edge.getEdgeUI().drawBendOutlines(derived);
               // draw labels
               for (Iterator j = edge.labels().iterator(); j.hasNext();)
               {
                  TSEEdgeLabel label = (TSEEdgeLabel)j.next();
                  if (getGraphWindow().isDrawInvisibleOnDragging() ||
                     label.isVisible())
                  {
                     if (label.isSelected())
                     {
                        label.getUI().drawSelectedOutline(derived);
                     }
                     else
                     {
                        label.getUI().drawOutline(derived);
                     }
                  }
               }
            }

            // draw edge labels
            for (Iterator i = edgeLabels.iterator(); i.hasNext();)
            {
               TSEEdgeLabel label = (TSEEdgeLabel)i.next();
               
               TSEEdge e = (TSEEdge)label.getOwner();
               TSEGraphics derived = 
                  gr.deriveGraphics(
                     TSTransform.compose(
                        gr.getTSTransform(),
                        e.getLocalToMainDisplayGraphTransform()));
               if (label.isSelected())
               {
                  label.getUI().drawSelectedOutline(derived);
               }
               else
               {
                  label.getUI().drawOutline(derived);
               }
            }

            // draw connector labels
            for (Iterator i = connectorLabels.iterator(); i.hasNext();)
            {
               TSEConnectorLabel label = (TSEConnectorLabel)i.next();

               TSEGraph g = (TSEGraph)label.getOwnerGraph();
               TSEGraphics derived = 
                  gr.deriveGraphics(
                     TSTransform.compose(
                        gr.getTSTransform(),
                        g.getLocalToMainDisplayGraphTransform()));
               if (label.isSelected())
               {
                  label.getUI().drawSelectedOutline(derived);
               }
               else
               {
                  label.getUI().drawOutline(derived);
               }
            }

            // draw node labels
            for (Iterator i = nodeLabels.iterator(); i.hasNext();)
            {
               TSENodeLabel label = (TSENodeLabel)i.next();

               TSEGraph g = (TSEGraph)label.getOwnerGraph();
               TSEGraphics derived = 
                  gr.deriveGraphics(
                     TSTransform.compose(
                        gr.getTSTransform(),
                        g.getLocalToMainDisplayGraphTransform()));
               if (label.isSelected())
               {
                  label.getUI().drawSelectedOutline(derived);
               }
               else
               {
                  label.getUI().drawOutline(derived);
               }
            }
         }
      }
   }

   /**
    * Overrides <code>TSEWindowTool#cancelAction</code> method.
    */
   public
   void
   cancelAction()
   {
      // The auto-scroll timer is stopped just as on release, so a tick cannot replay a drag after
      // the cancel.
      if (timer != null)
      {
         timer.stop();
         this.event = null;
         timer = null;
      }
      // The objects are shown again and the preview is cancelled before the regions are
      // invalidated, so the repaint shows the objects in their places as they were before the
      // drag.
      setObjectsVisible(true);
      moveController.onCancel();
      invalidateMoving();

      // clear not painted area
      getGraphWindow().fastRepaint();

      // No command is sent, so the cancel leaves no entry to undo.
      finalizeTool();
   }

   /**
    * Invalidates objects that changed positions.
    */
   void
   invalidateMoving()
   {
      // add all invalid edges and their labels
      getGraphWindow().addInvalidRegion(moveController.draggedEdges());
      // The same object set as updateDirtyRegion, but registered as invalid regions of the window
      // and flushed once at the end.
      getGraphWindow().addInvalidRegion(moveController.draggedNodes());
      getGraphWindow().addInvalidRegion(moveController.draggedEdgeLabels());
      getGraphWindow().addInvalidRegion(moveController.draggedNodeLabels());
      getGraphWindow().addInvalidRegion(moveController.draggedConnectorLabels());
      getGraphWindow().addInvalidRegion(moveController.draggedPathNodes());
      for (Iterator i = moveController.draggedEdges().iterator(); i.hasNext();)
      {
         TSDEdge edge = (TSEEdge)i.next();
         getGraphWindow().addInvalidRegion(edge.labels());
      }

       // add labels of invalid nodes and of their connectors
      for (Iterator i = moveController.draggedNodes().iterator(); i.hasNext();)
      {
         TSDNode node = (TSENode)i.next();

         getGraphWindow().addInvalidRegion(node.labels());

         // add connector labels
         for (Iterator c = node.connectors().iterator(); c.hasNext();)
         {
            TSConnector connector = (TSEConnector)c.next();
            getGraphWindow().addInvalidRegion(connector.labels());
         }
      }

      // Invalid regions only take effect once this call runs, so it comes after every region has
      // been added.
      getGraphWindow().updateInvalidRegion();
   }

   /**
    * Makes objects visible/invisible, they are not visible when they are dragged.
    * @param   makeVisible   boolean flag determining if objects are visible.
    */
   void
   setObjectsVisible(
      boolean makeVisible)
   {
      // Only the cached visible objects are toggled; the dragged flag is always set opposite to
      // visibility, so objects hidden for the drag are the ones marked as dragged.
      for (Iterator i = visibleDraggedEdges.iterator(); i.hasNext();)
      {
         TSEEdge edge = (TSEEdge)i.next();
         edge.setVisible(makeVisible);
         edge.setDragged(!makeVisible);
      }
      for (Iterator i = visibleDraggedNodes.iterator(); i.hasNext();)
      {
         TSENode node = (TSENode)i.next();
         node.setVisible(makeVisible);
         node.setDragged(!makeVisible);
      }
      for (Iterator i = visibleDraggedEdgeLabels.iterator(); i.hasNext();)
      {
         TSEEdgeLabel label = (TSEEdgeLabel)i.next();
         label.setVisible(makeVisible);
         label.setDragged(!makeVisible);
      }
      for (Iterator i = visibleDraggedNodeLabels.iterator(); i.hasNext();)
      {
         TSENodeLabel label = (TSENodeLabel)i.next();
         label.setVisible(makeVisible);
         label.setDragged(!makeVisible);
      }
      for (Iterator i = visibleDraggedConnectorLabels.iterator(); i.hasNext();)
      {
         TSEConnectorLabel label = (TSEConnectorLabel)i.next();
         label.setVisible(makeVisible);
         label.setDragged(!makeVisible);
      }
   }

   /**
    * Sends command for move of graphics objects.
    * @param endPoint - the end point
    */
   public
   void
   commitMove(
      TSConstPoint endPoint)
   {
      //save current context
      int oldContext = getEventManager().getContext();
      //change active context
      getEventManager().setContext(getEventContext());

      //create command
      TSMoveGroupCommand command = newMoveCommand(
         graphsWithMovingObjects,
         movingNodes,
         movingPathNodes,
         movingEdgeLabels,
         movingNodeLabels,
         movingConnectorLabels,
         startPoint,
         endPoint);
         
      // The margins saved in init, index-matched to their graphs, go with the command.
      command.setMarginLists(graphs, margins);

      //send command
      getGraphWindow().transmit(command);
      //restore old context
      getEventManager().setContext(oldContext);
   }

   /**
    * Creates new move command.
    * @param   graphs           list of graphs with objects being moved
    * @param   nodes            list of top-level nodes being moved
    * @param   pathNodes        list of n-segment path nodes being moved
    * @param   edgeLabels       list of edge labels being moved
    * @param   nodeLabels       list of node labels being moved
    * @param   connectorLabels  list of connector labels being moved
    * @param   start            start point
    * @param   end              end point
    */
   protected
   TSEMoveGroupCommand
   newMoveCommand(
      List  graphs,
      List  nodes,
      List  pathNodes,
      List  edgeLabels,
      List  nodeLabels,
      List  connectorLabels,
      TSConstPoint start,
      TSConstPoint end)
   {
      // Overridable factory, so subclasses can send a different command for the same lists and
      // points.
      return new TSEMoveGroupCommand(
         graphs,
         nodes,
         pathNodes,
         edgeLabels,
         nodeLabels,
         connectorLabels,
         start,
         end);
   }

   /**
    * Gets start point.
    * @return        start point
    */
   public
   TSConstPoint
   getStartPoint()
   {
      // Returns the point as possibly adjusted by init (object center or grid point), not
      // necessarily the point given to the constructor.
      return startPoint;
   }

   /**
    * Gets list of graph objects that should be moved by this tool.<br>
    * Objects contained in the list are nodes ({@link TSDNode}), edges ({@link
    * TSDEdge}) and edge, node and connector labels.
    * @return the list of objects that would be moved.
    */
   public
   List
   getMovedObjects()
   {
      // Built fresh from the controller's dragged lists in the order nodes, edges, edge labels,
      // node labels, connector labels; path nodes are not included.
      Vector objects = new Vector();
      objects.addAll(moveController.draggedNodes());
      objects.addAll(moveController.draggedEdges());
      objects.addAll(moveController.draggedEdgeLabels());
      objects.addAll(moveController.draggedNodeLabels());
      objects.addAll(moveController.draggedConnectorLabels());
      
      return objects;
   }
   
   public 
   TSMoveControl
   getMoveControl()
   {
      // Null until init has run.
      return moveController;
   }

   /**
    * List of nested graphs of the main display graph.
    */
   List graphs;

   /**
    * List of margins corresponding to the graphs.
    */
   List margins;
   
   /**
    * Stores the constant margins of the nested graphs.
    */
   private void storeOldMargins() {
      // With no graph manager, graphs and margins keep their earlier values, and commitMove passes
      // those on.
      TSDGraphManager gm = getGraphWindow().getGraphManager();
      if (gm != null)
      {
         graphs = new Vector();
         margins = new Vector();
         // Fills graphs with the nested graphs reached from the main display graph, and margins
         // gets one four-value array per graph below.
         TSNestingManager.buildNestedGraphList(
            gm.getMainDisplayGraph(), graphs, false);
         if (graphs != null)
         {
            for (Iterator i = graphs.iterator(); i.hasNext();)
            {
               // order of values: left, right, bottom, top
               double[] m = new double[4];
               TSGraphTailor tailor = 
                  ((TSEGraph)i.next()).getTailor();
               m[0] = tailor.getLeftConstantMargin();
               m[1] = tailor.getRightConstantMargin();
               m[2] = tailor.getBottomConstantMargin();
               m[3] = tailor.getTopConstantMargin();
               // Arrays are added in the same order as graphs, so the entry at index i belongs to
               // the graph at index i.
               margins.add(m);
            }
         }
      }
   }
   
   /**
    * Return this tool's event context.
    * @return the context for this tool
    */
   public
   int
   getEventContext()
   {
      // commitMove switches the event manager to this value while the move command is transmitted.
      return 4;
   }

}
