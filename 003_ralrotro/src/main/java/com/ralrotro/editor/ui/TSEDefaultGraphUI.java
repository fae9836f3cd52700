package com.ralrotro.editor.ui;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Shape;
import java.util.Iterator;
import java.util.List;

public class TSEDefaultGraphUI extends TSEGraphUI {
   /**
    * Draws every visible edge with no selection, intersection or drag handling. The region still
    * clips the output when it is non-null, after first being narrowed to the visible world bounds.
    */
   protected void drawAllEdges(TSEGraphics graphics, TSConstRect region, boolean gdiPlus) {
      drawEdges(graphics, region, false, false, false, gdiPlus, false, false);
   }

   /**
    * Draws every visible node with no selection, intersection or drag handling. The region still
    * clips the output when it is non-null, after first being narrowed to the visible world bounds.
    */
   protected void drawAllNodes(TSEGraphics graphics, TSConstRect region, boolean gdiPlus) {
      drawNodes(graphics, region, false, false, false, gdiPlus, false, false);
   }

   /**
    * Uses a null region, so no clip is set and nothing is culled. The last argument forces the
    * outline branch for every edge and edge label.
    */
   protected void drawEdgeOutlines(TSEGraphics graphics) {
      drawEdges(graphics, null, false, false, true, false, false, true);
   }

   /**
    * The second boolean becomes clipRegion and intersection testing is always requested. A null
    * region turns both off in the full overload.
    */
   protected void drawEdges(TSEGraphics graphics, boolean checkSelection, boolean checkIntersection, TSConstRect region, boolean gdiPlus) {
      drawEdges(graphics, region, checkIntersection, true, checkSelection, gdiPlus, true, false);
   }

   /**
    * Draws the owner graph's edges and then the intergraph edges whose transform graph is this
    * owner graph, each followed by its labels. When region is non-null, the graphics clip is
    * narrowed for the whole pass and restored at the end. With gdiPlus, only selected edges and
    * labels are drawn. With outlineOnly, or when checkIsDragged is set and the item is being
    * dragged without full-UI dragging, the cheaper outline calls are used instead.
    */
   protected void drawEdges(TSEGraphics graphics, TSConstRect region, boolean clipRegion, boolean checkIntersection, boolean checkSelection, boolean gdiPlus, boolean checkIsDragged, boolean outlineOnly) {
      TSTransform transform = graphics.getTSTransform();
      boolean shouldDraw = true;
      // Without a region there is nothing to clip to or test against, so both flags are forced
      // off.
      if (region == null) {
         checkIntersection = false;
         clipRegion = false;
      }

      // Restrict the region to the visible world bounds.
      if (clipRegion) {
         region = transform.getWorldBounds().intersection(region);
         // An empty intersection means the region lies wholly off screen, so the pass draws
         // nothing.
         if (region == null) {
            return;
         }
      }

      Shape oldClip = null;
      if (region != null) {
         oldClip = graphics.getClip();
         // The extra device pixel in width and height keeps strokes that sit on the right or
         // bottom border of the region inside the clip.
         graphics.clipRect(
            transform.xToDevice(region.getLeft()),
            transform.yToDevice(region.getTop()),
            transform.widthToDevice(region.getWidth()) + 1,
            transform.heightToDevice(region.getHeight()) + 1);
      }

      TSDGraph graph = getOwnerGraph();
      // Maps this graph's local coordinates into the main display graph. Labels use it when they
      // are tested against the invalid region.
      TSExpTransform combinedTransform =
      graph.getLocalToMainDisplayGraphTransform();

      // Go through all the edges in the graph and
      // draw them and their labels.
      if (getOwnerGraph().numberOfEdges() > 0) {
         for (TSEEdge edge : (Iterable<? extends TSEEdge>) getOwnerGraph().edges()) {
            // Hidden edges are skipped together with their labels.
            if (!edge.isVisible()) {
               continue;
            }
            // When checkIntersection is false, shouldDraw stays true for the whole pass. When it
            // is true, each edge recomputes it before use, so a value left over from the previous
            // edge's labels is overwritten.
            if (checkIntersection) {
               shouldDraw = edge.getUI().intersects(region);
            }
            if (shouldDraw && (!gdiPlus || edge.isSelected())) {
               if (!outlineOnly && (!checkIsDragged || !edge.isDragged() ||
                  graphics.getGraphWindow().isDrawFullUIOnDragging())) {
                  if (edge.isSelected() && checkSelection) {
                     edge.getUI().drawSelected(graphics);
                  }
                  else {
                     edge.getUI().draw(graphics);
                  }
                  // Bends are drawn only when selection is being handled. Outline mode below
                  // always draws bend outlines.
                  if (checkSelection) {
                     edge.getEdgeUI().drawBends(graphics, checkSelection);
                  }
               }
               else {
                  if (edge.isSelected() && checkSelection) {
                     edge.getUI().drawSelectedOutline(graphics);
                  }
                  else {
                     edge.getUI().drawOutline(graphics);
                  }
                  edge.getEdgeUI().drawBendOutlines(graphics);
               }
            }
            // Labels are drawn even when the edge itself was culled or filtered out, because each
            // label is tested on its own.
            if (edge.numberOfLabels() > 0) {
               for (TSEEdgeLabel label : (Iterable<? extends TSEEdgeLabel>) edge.labels()) {
                  if (checkIntersection) {
                     // The main display graph tests labels against the invalid region through both
                     // transforms. Nested graphs compare the local bounds directly.
                     if (graph.isMainDisplayGraph()) {
                        shouldDraw = label.getLabelUI().invalidRegionIntersects(region, transform, combinedTransform);
                     }
                     else {
                        shouldDraw = label.getLocalBounds().intersects(region);
                     }
                  }
                  if (label.isVisible() && shouldDraw && (!gdiPlus || label.isSelected())) {
                     if (!outlineOnly && (!checkIsDragged || !label.isDragged() || graphics.getGraphWindow().isDrawFullUIOnDragging())) {
                        if (label.isSelected() && checkSelection) {
                           label.getUI().drawSelected(graphics);
                        }
                        else {
                           label.getUI().draw(graphics);
                        }
                     }
                     else {
                        if (label.isSelected() && checkSelection) {
                           label.getUI().drawSelectedOutline(graphics);
                        }
                        else {
                           label.getUI().drawOutline(graphics);
                        }
                     }
                  }
               }
            }
         }
      }

      // Go through all the intergraph edges in the graph manager
      // and draw them and their labels.
      List edges = getOwnerGraph().getOwnerGraphManager().intergraphEdges();
      if (edges.size() > 0) {
         for (Iterator iter = edges.iterator(); iter.hasNext();) {
            TSEEdge edge = (TSEEdge) iter.next();
            final TSDGraph edgeTransformGraph = (TSDGraph) edge.getTransformGraph();
            // Only intergraph edges whose transform graph is this owner graph are drawn here. Each
            // edge is therefore drawn by exactly one graph's UI.
            if (!edge.isVisible() || edgeTransformGraph != getOwnerGraph() || !edge.isViewable() || !edge.isVisible()) {
               continue;
            }
            if (checkIntersection) {
               shouldDraw = edge.getUI().intersects(region);
            }
            if (shouldDraw && (!gdiPlus || edge.isSelected())) {
               if (!outlineOnly && (!checkIsDragged || !edge.isDragged() ||
                  graphics.getGraphWindow().isDrawFullUIOnDragging())) {
                  if (edge.isSelected() && checkSelection) {
                     edge.getUI().drawSelected(graphics);
                  }
                  else {
                     edge.getUI().draw(graphics);
                  }
                  if (checkSelection) {
                     edge.getEdgeUI().drawBends(graphics, checkSelection);
                  }
               }
               else {
                  if (edge.isSelected() && checkSelection) {
                     edge.getUI().drawSelectedOutline(graphics);
                  }
                  else {
                     edge.getUI().drawOutline(graphics);
                  }
                  edge.getEdgeUI().drawBendOutlines(graphics);
               }
            }
            if (edge.numberOfLabels() > 0) {
               for (TSEEdgeLabel label : (Iterable<? extends TSEEdgeLabel>) edge.labels()) {
                  if (checkIntersection) {
                     if (graph.isMainDisplayGraph()) {
                        shouldDraw = label.getLabelUI().invalidRegionIntersects(region, transform, combinedTransform);
                     }
                     else {
                        shouldDraw = label.getLocalBounds().intersects(region);
                     }
                  }
                  if (label.isVisible() && shouldDraw && (!gdiPlus || label.isSelected())) {
                     if (!outlineOnly && (!checkIsDragged || !label.isDragged() || graphics.getGraphWindow().isDrawFullUIOnDragging())) {
                        if (label.isSelected() && checkSelection) {
                           label.getUI().drawSelected(graphics);
                        }
                        else {
                           label.getUI().draw(graphics);
                        }
                     }
                     else {
                        if (label.isSelected() && checkSelection) {
                           label.getUI().drawSelectedOutline(graphics);
                        }
                        else {
                           label.getUI().drawOutline(graphics);
                        }
                     }
                  }
               }
            }
         }
      }
      // A clip was set above only when region is non-null, so the old clip, which may be null, is
      // restored only in that case.
      if (region != null) {
         graphics.setClip(oldClip);
      }
   }

   /**
    * Uses a null region, so no clip is set and nothing is culled. The last argument forces the
    * outline branch for every node and label.
    */
   protected void drawNodeOutlines(TSEGraphics graphics) {
      drawNodes(graphics, null, false, false, true, false, false, true);
   }

   /**
    * The second boolean becomes clipRegion and intersection testing is always requested. A null
    * region turns both off in the full overload.
    */
   protected void drawNodes(TSEGraphics graphics, boolean checkSelection, boolean checkIntersection, TSConstRect region, boolean gdiPlus) {
      drawNodes(graphics, region, checkIntersection, true, checkSelection, gdiPlus, true, false);
   }

   /**
    * Draws each visible node, then its labels, then the labels of its connectors. Clip, culling,
    * gdiPlus and drag rules are the same as for edges. Child-graph node UIs receive checkSelection
    * and gdiPlus themselves and are not filtered by gdiPlus here.
    */
   protected void drawNodes(TSEGraphics graphics, TSConstRect region, boolean clipRegion, boolean checkIntersection, boolean checkSelection, boolean gdiPlus, boolean checkIsDragged, boolean outlineOnly) {
      TSTransform transform = graphics.getTSTransform();
      boolean shouldDraw = true;
      if (region == null) {
         checkIntersection = false;
         clipRegion = false;
      }

      // Restrict the region to the visible world bounds.
      if (clipRegion) {
         region = transform.getWorldBounds().intersection(region);
         if (region == null) {
            return;
         }
      }

      Shape oldClip = null;
      if (region != null) {
         oldClip = graphics.getClip();
         graphics.clipRect(
            transform.xToDevice(region.getLeft()),
            transform.yToDevice(region.getTop()),
            transform.widthToDevice(region.getWidth()) + 1,
            transform.heightToDevice(region.getHeight()) + 1);
      }

      TSEGraph graph = getOwnerGraph();

      TSExpTransform combinedTransform =
      graph.getLocalToMainDisplayGraphTransform();

      // go through all the nodes in the graph and
      // draw their UIs, their labels and the labels
      // of their connectors.
      if (graph.numberOfNodes() > 0) {
         TSEChildGraphUI childGraphUI;
         for (TSENode node : (List<TSENode>) graph.nodes()) {
            if (!node.isVisible()) {
               continue;
            }

            // When checkIntersection is false, shouldDraw stays true. Otherwise every node, label
            // and connector label recomputes it before it is read.
            if (checkIntersection) {
               // The main display graph is tested against the invalid
               // region; other graphs against their local bounds.
               if (graph.isMainDisplayGraph()) {
                  shouldDraw = node.getNodeUI().invalidRegionIntersects(region, transform, combinedTransform);
               }
               else {
                  shouldDraw = node.getLocalBounds().intersects(region);
               }
            }

            if (shouldDraw) {
               if (!outlineOnly &&
                  (!checkIsDragged || !node.isDragged() || graphics.getGraphWindow().isDrawFullUIOnDragging())
                  ) {
                  // Child-graph UIs draw their nested graph as well, so the selection and gdiPlus
                  // flags are passed down rather than applied at this level.
                  if (node.getUI() instanceof TSEChildGraphUI) {
                     childGraphUI = (TSEChildGraphUI) node.getUI();
                     if (node.isSelected() && checkSelection) {
                        childGraphUI.drawSelected(graphics, checkSelection, gdiPlus);
                     }
                     else {
                        childGraphUI.draw(graphics, checkSelection, gdiPlus);
                     }
                  }
                  else {
                     if (!gdiPlus || node.isSelected()) {
                        if (node.isSelected() && checkSelection) {
                           node.getUI().drawSelected(graphics);
                        }
                        else {
                           node.getUI().draw(graphics);
                        }
                     }
                  }
                  // Connectors follow the node's own drag state: a dragged node without full-UI
                  // dragging gets connector outlines only.
                  if (!gdiPlus || node.isSelected()) {
                     if (!outlineOnly && (!checkIsDragged || !node.isDragged() || graphics.getGraphWindow().isDrawFullUIOnDragging())) {
                        node.getNodeUI().drawConnectors(graphics, checkSelection, gdiPlus);
                     }
                     else {
                        node.getNodeUI().drawConnectorOutlines(graphics, checkSelection, gdiPlus);
                     }
                  }
               }
               else {
                  // In outline mode, a child-graph node draws its outline whatever its selection
                  // state or the gdiPlus setting.
                  if (node.getUI() instanceof TSEChildGraphUI) {
                     childGraphUI = (TSEChildGraphUI) node.getUI();
                     childGraphUI.drawOutline(graphics);
                  }
                  else {
                     if (!gdiPlus || node.isSelected()) {
                        if (node.isSelected() && checkSelection) {
                           node.getUI().drawSelectedOutline(graphics);
                        }
                        else {
                           node.getUI().drawOutline(graphics);
                        }
                     }
                  }

                  if (!gdiPlus || node.isSelected()) {
                     node.getNodeUI().drawConnectorOutlines(graphics, checkSelection, gdiPlus);
                  }
               }

            }
            // Labels and connector labels are tested independently of the node, so a label inside
            // the region is drawn even when its node is culled.
            if (node.numberOfLabels() > 0) {
               for (TSENodeLabel label : (List<TSENodeLabel>) node.labels()) {
                  if (checkIntersection) {
                     if (graph.isMainDisplayGraph()) {
                        shouldDraw = label.getLabelUI().invalidRegionIntersects(region, transform, combinedTransform);
                     }
                     else {
                        shouldDraw = label.getLocalBounds().intersects(region);
                     }
                  }

                  if (label.isVisible() && shouldDraw) {
                     if (!gdiPlus || label.isSelected()) {
                        if (!outlineOnly && (!checkIsDragged || !label.isDragged() || graphics.getGraphWindow().isDrawFullUIOnDragging())) {
                           if (label.isSelected() && checkSelection) {
                              label.getUI().drawSelected(graphics);
                           }
                           else {
                              label.getUI().draw(graphics);
                           }
                        }
                        else {
                           if (label.isSelected() && checkSelection) {
                              label.getUI().drawSelectedOutline(graphics);
                           }
                           else {
                              label.getUI().drawOutline(graphics);
                           }
                        }
                     }
                  }
               }
            }
            if (node.numberOfConnectors() > 0) {
               // Only connector labels are drawn here. The connectors themselves are drawn by the
               // node UI above.
               for (Iterator iter1 = node.connectors().iterator(); iter1.hasNext();) {
                  TSEConnector connector = (TSEConnector) iter1.next();
                  if (connector.numberOfLabels() > 0) {
                     for (TSEConnectorLabel label : (List<TSEConnectorLabel>) connector.labels()) {
                        if (checkIntersection) {
                           if (graph.isMainDisplayGraph()) {
                              shouldDraw = label.getLabelUI().invalidRegionIntersects(region, transform, combinedTransform);
                           }
                           else {
                              shouldDraw = label.getLocalBounds().intersects(region);
                           }
                        }

                        if (label.isVisible() && shouldDraw) {
                           if (!gdiPlus || label.isSelected()) {
                              if (!outlineOnly && (!checkIsDragged || !label.isDragged() || graphics.getGraphWindow().isDrawFullUIOnDragging())) {
                                 if (label.isSelected() && checkSelection) {
                                    label.getUI().drawSelected(graphics);
                                 }
                                 else {
                                    label.getUI().draw(graphics);
                                 }
                              }
                              else {
                                 if (label.isSelected() && checkSelection) {
                                    label.getUI().drawSelectedOutline(graphics);
                                 }
                                 else {
                                    label.getUI().drawOutline(graphics);
                                 }
                              }
                           }
                        }
                     }
                  }

               }
            }
         }
      }
      // A clip was set above only when region is non-null, so the old clip, which may be null, is
      // restored only in that case.
      if (region != null) {
         graphics.setClip(oldClip);
      }
   }

   /**
    * Draws the current graph's outline in the graphics object provided.
    *
    * @param graphics A UI graphics object perhaps obtained from a window
    *                 canvas where we want to draw the graph.
    */
   public void drawOutline(TSEGraphics graphics) {
      // The drawing order decides which layer ends up on top: whatever is drawn second covers the
      // first.
      if (isDrawNodesBeforeEdges()) {
         drawNodeOutlines(graphics);
         drawEdgeOutlines(graphics);
      }
      else {
         drawEdgeOutlines(graphics);
         drawNodeOutlines(graphics);
      }
   }

   /**
    * Draws the current graph in the graphics provided.
    *
    * @param graphics       A UI graphics object perhaps obtained from a window
    *                       canvas where we want to draw the graph.
    * @param checkSelection If true, will treat the selection
    *                       state of the graph.
    */
   public void draw(TSEGraphics graphics, boolean checkSelection) {
      // A null region means no clipping and no culling.
      draw(graphics, checkSelection, (TSConstRect) null);
   }

   /**
    * Draws the current graph in the graphics provided.
    *
    * @param graphics       A UI graphics object perhaps obtained from a window
    *                       canvas where we want to draw the graph.
    * @param region         The region of clipping performed on the
    *                       graphics object. The default is no clipping.
    * @param checkSelection If true, will treat the selection
    *                       state of the graph.
    */
   public synchronized void draw(TSEGraphics graphics, boolean checkSelection, TSConstRect region) {
      // Always asks for the region to be narrowed to the visible world bounds, and draws every
      // element rather than only selected ones.
      draw(graphics, checkSelection,  // check selection
         true,          // clip Region
         region,        // region
         false);
   }

   /**
    * Draws the current graph in the graphics provided.
    *
    * @param graphics       A UI graphics object perhaps obtained from a window
    *                       canvas where we want to draw the graph.
    * @param region         The region of clipping performed on the
    *                       graphics object. The default is no clipping.
    * @param checkSelection If true, will treat the selection
    *                       state of the graph.
    * @param clipRegion     If true, the region is first restricted to
    *                       the visible world bounds.
    * @param gdiPlus        If true, only selected elements are drawn.
    */
   public synchronized void draw(TSEGraphics graphics, boolean checkSelection, boolean clipRegion, TSConstRect region, boolean gdiPlus) {
      // Edges and nodes are drawn with the same arguments. Only their order changes, which decides
      // which layer covers the other.
      if (isDrawNodesBeforeEdges()) {
         drawNodes(graphics, checkSelection, clipRegion, region, gdiPlus);
         drawEdges(graphics, checkSelection, clipRegion, region, gdiPlus);
      }
      else {
         drawEdges(graphics, checkSelection, clipRegion, region, gdiPlus);
         drawNodes(graphics, checkSelection, clipRegion, region, gdiPlus);
      }
   }

   /**
    * Draws all the graph elements, ignoring their selection state.
    *
    * @param graphics A UI graphics object perhaps obtained from a window
    *                 canvas where we want to draw the graph.
    * @param region   The region of clipping performed on the
    *                 graphics object. The default is no clipping.
    */
   public void drawAll(TSEGraphics graphics, TSConstRect region) {
      drawAll(graphics, region, false);
   }

   /**
    * Draws all the graph elements, ignoring their selection state.
    *
    * @param graphics A UI graphics object perhaps obtained from a window
    *                 canvas where we want to draw the graph.
    * @param region   The region of clipping performed on the
    *                 graphics object. The default is no clipping.
    * @param gdiPlus  If true, only selected elements are drawn.
    */
   public void drawAll(TSEGraphics graphics, TSConstRect region, boolean gdiPlus) {
      // Drawing order follows isDrawNodesBeforeEdges, as in draw, so the later layer covers the
      // earlier one.
      if (isDrawNodesBeforeEdges()) {
         drawAllNodes(graphics, region, gdiPlus);
         drawAllEdges(graphics, region, gdiPlus);
      }
      else {
         drawAllEdges(graphics, region, gdiPlus);
         drawAllNodes(graphics, region, gdiPlus);
      }
   }
}
