/*
 * Copies a TSDGraph into the engine's digraph (reached through getDigraph()), runs the layout
 * there, and writes the resulting geometry back into the graph. layout() applies the style and
 * graph properties, then picks one of three paths: random placement, label-only layout, or full
 * node and edge layout. Both digraph paths temporarily replace the user objects of graph elements
 * with their digraph counterparts, and save the originals in arrays filled in iteration order.
 * They restore those originals by walking the same collections again in the same order, so the
 * graph's nodes, edges and labels must not change in between. setBounds writes each computed
 * rectangle back to a graph object.
 */
package com.ralrotro.layout.glt1;

import com.ralrotro.glt.TSDList;
import com.ralrotro.glt.TSEdge;
import com.ralrotro.glt.TSLabel;
import com.ralrotro.glt.TSListIterator;
import com.ralrotro.glt.TSNode;
import com.ralrotro.glt.TSPoint;
import com.ralrotro.graph.TSConnector;
import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.graph.TSEdgeLabel;
import com.ralrotro.graph.TSPNode;
import com.ralrotro.graph.TSSolidGeometricObject;
import com.ralrotro.layout.TSLayoutServer;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSList;

import java.io.IOException;

/**
 * <p>
 * This class provides communication between the digraph and the remote or
 * local layout server.
 * </p>
 */
public class TSLocalLayoutProxy extends TSLayoutEngine implements TSLayoutServer {
	/**
	 * Optional debug level used during the layout process.
	 */
	protected int debugLevel = 0;

	/**
	 * Lays out labels for GLT.
	 * 
	 * @param graph
	 *            Graph to layout.
	 */
	void gltEdgeLabelLayout(TSDGraph graph) {
		// A null graph, or one without edge labels, returns at once and leaves the digraph
		// untouched.
		if (graph == null || graph.numberOfEdgeLabels() <= 0) {
			return;
		}

		// Index i counts nodes and j counts labels; restoration later relies on iterating nodes,
		// and labels edge by edge, in exactly the same order.
		Object[] gNodes = new Object[graph.numberOfNodes()];
		Object[] gELabels = new Object[graph.numberOfEdgeLabels()];

		int i = 0, j = 0;
		TSDNode node;
		TSIterator it = graph.nodes().iterator();
		while (it.hasNext()) {
			node = (TSDNode) it.next();
			gNodes[i++] = node.getUserObject();
			// create a digraph node for each graph node
			TSNode newNode = getDigraph().addNode();
			// The node's user object is borrowed to map the graph node to its digraph node, so the
			// edge loop can find both endpoints through getUserObject.
			node.setUserObject(newNode);
			// Coordinates and sizes are truncated to int by the casts, for example a center of
			// 10.7 becomes 10.
			newNode.moveTo((int) node.getCenterX(), (int) node.getCenterY());
			newNode
					.resize((int) node.getWidth(), (int) node.getHeight());
		}

		TSEdge newEdge;
		TSDEdge edge;
		TSDList list = null;
		TSPoint point = null;
		it = graph.edges().iterator();
		while (it.hasNext()) {
			edge = (TSDEdge) it.next();

			TSNode fromNode = (TSNode) edge.getSourceNode().getUserObject();
			TSNode toNode = (TSNode) edge.getTargetNode().getUserObject();
			newEdge = getDigraph().addEdge(fromNode, toNode);

			// One list is created for the first edge and emptied for each later edge.
			if (list == null) {
				list = new TSDList();
			} else {
				list.deleteAllFromDList();
			}

			// The path is built as source connector center, then every bend in bendIterator order,
			// then target connector center, so an edge with two bends gives four points.
			point = new TSPoint();
			point.moveTo((int) edge.getSourceConnector().getCenterX(),
					(int) edge.getSourceConnector().getCenterY());
			list.addIntoDList(null, point);

			if (edge.pathNodes().size() > 0) {
				TSPNode pNode;
				TSIterator it2 = edge.bendIterator();
				while (it2.hasNext()) {
					pNode = (TSPNode) it2.next();
					point = new TSPoint();
					point.moveTo((int) pNode.getCenterX(), (int) pNode
							.getCenterY());
					list.addIntoDList(null, point);
				}
			}

			point = new TSPoint();
			point.moveTo((int) edge.getTargetConnector().getCenterX(),
					(int) edge.getTargetConnector().getCenterY());
			list.addIntoDList(null, point);

			// The list order is reversed before it is handed to reroutePath.
			list.reverseDList();
			newEdge.reroutePath(list);

			TSEdgeLabel edgeLabel;
			TSLabel newEdgeLabel;
			TSIterator it2 = edge.labels().iterator();
			while (it2.hasNext()) {
				edgeLabel = (TSEdgeLabel) it2.next();

				// Label user objects are saved in edge-then-label order, which the restore loop
				// below reads back with the same index j.
				gELabels[j++] = edgeLabel.getUserObject();

				// A label without text still gets a digraph label, created with an empty string,
				// so the label counts stay aligned.
				if (edgeLabel.getText() != null) {
					newEdgeLabel = newEdge.addLabel(edgeLabel.getText());
				} else {
					newEdgeLabel = newEdge.addLabel("");
				}

				edgeLabel.setUserObject(newEdgeLabel);
				newEdgeLabel.resize((int) edgeLabel.getWidth(),
						(int) edgeLabel.getHeight());
				newEdgeLabel.moveTo((int) edgeLabel.getCenterX(),
						(int) edgeLabel.getCenterY());

				if (edgeLabel.getTailorProperties() != null) {
					TSProperty property;
					TSIterator it3 = edgeLabel.getTailorProperties().iterator();
					while (it3.hasNext()) {
						property = (TSProperty) it3.next();
						onLabelProperty(newEdgeLabel, property);
					}
				}
			}
		}

		// Only labels are positioned; node and edge geometry in the graph is not written back on
		// this path.
		getDigraph().positionLabels();
		// The counters are reset and reused as read indices into the saved arrays.
		j = i = 0;
		it = graph.nodes().iterator();
		while (it.hasNext()) {
			node = (TSDNode) it.next();
			node.setUserObject(gNodes[i++]);
		}

		it = graph.edges().iterator();
		while (it.hasNext()) {
			edge = (TSDEdge) it.next();
			TSIterator it2 = edge.labels().iterator();
			while (it2.hasNext()) {
				TSEdgeLabel label = (TSEdgeLabel) it2.next();

				// The digraph label must be read before the original user object is restored,
				// because it is the same field.
				TSLabel tsLabel = (TSLabel) label.getUserObject();
				label.setUserObject(gELabels[j++]);
				// Only labels the digraph reports as repositioned get new bounds; the rest keep
				// their current geometry.
				if (tsLabel.repositioned()) {
					setBounds(label, tsLabel.left(), tsLabel.bottom(),
							tsLabel.right(), tsLabel.top());
				}
			}
		}

	}

	/**
	 * Lays out nodes and edges for GLT.
	 * 
	 * @param graph
	 *            Graph to layout.
	 */
	void gltNodeEdgeLayout(TSDGraph graph) {
		if (graph == null || graph.numberOfNodes() <= 0) {
			return;
		}
		// With incremental layout enabled, recalculation is forced and the digraph is laid out
		// once before the graph's nodes are added to it.
		if (getDigraph().tailor().incrementalLayout()) {
			getDigraph().tailor().forceRecalculation(true);
			getDigraph().layout();
		}

		// Indices i, j and k track nodes, edges and labels; each array is restored in the same
		// iteration order further down.
		Object[] gNodes = new Object[graph.numberOfNodes()];
		Object[] gEdges = new Object[graph.numberOfEdges()];
		Object[] gELabels = new Object[graph.numberOfEdgeLabels()];

		int i = 0, j = 0, k = 0;
		TSDNode node;
		TSIterator it = graph.nodes().iterator();
		while (it.hasNext()) {
			node = (TSDNode) it.next();
			gNodes[i++] = node.getUserObject();
			// create a digraph node for each graph node
			TSNode newNode = getDigraph().addNode();
			node.setUserObject(newNode);
		    // The digraph node takes the node's original size rather than its current width and
		    // height.
		    newNode.resize((int)node.getOriginalWidth(), (int)node.getOriginalHeight());
			newNode.moveTo((int) node.getCenterX(), (int) node.getCenterY());
			
			// Only isolated nodes whose tag is a String pass that tag on as the digraph node's
			// name.
			if ((node.degree() == 0) && (node.getTag() instanceof String)) {
				newNode.name((String) node.getTag());
			}
			
			if (node.getTailorProperties() != null) {
				TSProperty property;
				TSIterator it2 = node.getTailorProperties().iterator();
				while (it2.hasNext()) {
					property = (TSProperty) it2.next();
					onNodeProperty(newNode, property);
				}
			}
		}

		TSEdge newEdge;
		TSDEdge edge;
		it = graph.edges().iterator();
		while (it.hasNext()) {
			edge = (TSDEdge) it.next();

			TSNode fromNode = (TSNode) edge.getSourceNode().getUserObject();
			TSNode toNode = (TSNode) edge.getTargetNode().getUserObject();
			newEdge = getDigraph().addEdge(fromNode, toNode);
			// Unlike the label-only path, edges also lend their user objects here, so the
			// write-back loop can reach each digraph edge.
			gEdges[j++] = edge.getUserObject();
			edge.setUserObject(newEdge);

			if (edge.getTailorProperties() != null) {
				TSProperty property;
				TSIterator it2 = edge.getTailorProperties().iterator();
				while (it2.hasNext()) {
					property = (TSProperty) it2.next();
					onEdgeProperty(newEdge, property);
				}
			}

			TSEdgeLabel edgeLabel;
			TSLabel newEdgeLabel;
			TSIterator it2 = edge.labels().iterator();
			while (it2.hasNext()) {
				edgeLabel = (TSEdgeLabel) it2.next();

				gELabels[k++] = edgeLabel.getUserObject();

				if (edgeLabel.getText() != null) {
					newEdgeLabel = newEdge.addLabel(edgeLabel.getText());
				} else {
					newEdgeLabel = newEdge.addLabel("");
				}

				edgeLabel.setUserObject(newEdgeLabel);
				newEdgeLabel.resize((int) edgeLabel.getWidth(),
						(int) edgeLabel.getHeight());
				newEdgeLabel.moveTo((int) edgeLabel.getCenterX(),
						(int) edgeLabel.getCenterY());

				if (edgeLabel.getTailorProperties() != null) {
					TSProperty property;
					TSIterator it3 = edgeLabel.getTailorProperties().iterator();
					while (it3.hasNext()) {
						property = (TSProperty) it3.next();
						onLabelProperty(newEdgeLabel, property);
					}
				}
			}
		}

		// Additional logging of layout activity for debug purposes:
		if (debugLevel > 0) {
			try {
				// Trace files use fixed names in the working directory and are overwritten on each
				// run; a write failure is only printed and the layout continues.
				getDigraph().writeModelFile("beforelayout.mdl", true);
				getDigraph().writePostScriptFile("beforelayout.ps");
			} catch (IOException e) {
				System.out
						.println("TSLocalLayoutProxy Debug: Unable to write GLT trace files.");
			}

		}

		// layout regular graph
		getDigraph().layout();

		// Additional logging of layout activity for debug purposes:
		if (debugLevel > 0) {
			try {
				getDigraph().writeModelFile("afterlayout.mdl", true);
				getDigraph().writePostScriptFile("afterlayout.ps");
			} catch (IOException e) {
				System.out
						.println("TSLocalLayoutProxy Debug: Unable to write GLT trace files.");
			}

		}

		// The laid-out digraph is moved with moveTo(0, 0) before any coordinates are copied back.
		getDigraph().moveTo(0, 0);

		j = i = k = 0;
		it = graph.nodes().iterator();
		while (it.hasNext()) {
			node = (TSDNode) it.next();
			// Every node's bounds are overwritten from its digraph node, read before the original
			// user object is put back.
			TSNode viewNode = (TSNode) node.getUserObject();
			node.setUserObject(gNodes[i++]);

			setBounds(node, viewNode.left(), viewNode.bottom(), viewNode
					.right(), viewNode.top());
		}

		it = graph.edges().iterator();
		// One list iterator is reused and re-initialised for each edge.
		TSListIterator listIterator = new TSListIterator();
		while (it.hasNext()) {

			edge = (TSDEdge) it.next();

			// Deal with bend updates
			TSEdge viewEdge = (TSEdge) edge.getUserObject();
			edge.setUserObject(gEdges[j++]);

			// initializing list iterator to the digraph edge list for this edge
			listIterator.init(viewEdge.childPathDigraph().edgeDList());
			TSIterator it2 = edge.bendIterator();

			// Each segment of the child path except the last ends at a bend; existing bends are
			// moved, and missing ones appended. Example: three segments and one existing bend mean
			// segment one moves that bend, segment two adds a bend, and segment three is skipped.
			while (listIterator.hasNext()) {
				TSEdge e = (TSEdge) listIterator.next();

				// if it's not the last edge then a bend
				// may need to be updated
				if (!e.equals(viewEdge.childPathDigraph().edgeDList()
						.lastDListOb().object())) {
					// the bend has already been added. update it.
					if (it2.hasNext()) {
						TSPNode bend = (TSPNode) it2.next();
						bend.setCenter(e.toX(), e.toY());
					} else // need to add a new bend
					{
						// New bends are added at the end of the edge's path, at the segment's end
						// point.
						edge.addPathNode(edge.getTargetEdge(),
								new TSConstPoint(e.toX(), e.toY()));
					}
				}
			}
			// need to discard extra bends
			while (it2.hasNext()) {
				// Bends left over after all segments are matched belong to a shorter laid-out path
				// and are removed.
				TSPNode bend = (TSPNode) it2.next();
				edge.discard(bend);
			}

			// end bend updates

			// source connector update
			if (!edge.getSourceConnector().isSpecified()) {
				TSDNode node2 = (TSDNode) edge.getSourceNode();
				// The default connector center is cast to int so it can be compared exactly with
				// the digraph edge's integer endpoint.
				int defaultX = (int) node2.getDefaultConnector().getCenterX();
				int defaultY = (int) node2.getDefaultConnector().getCenterY();

				// is the source point equal to the node's default
				// connector's location
				if ((viewEdge.fromX() == defaultX)
						&& (viewEdge.fromY() == defaultY)) {
					// the source connector was changed to the
					// node's default connector
					TSConnector oldSourceConnector = edge
							.getSourceConnector();
					edge.setSourceConnector(node2
							.getDefaultConnector());

					// Discard orphaned connector.
					if ((oldSourceConnector.degree() <= 0)
							&& (oldSourceConnector != node2
									.getDefaultConnector())) {
						node2.discard(oldSourceConnector);
					}
				}
				// The source connector did not change
				// to the node's default connector e.g.
				// the user doesn't have an explicit
				// connector here
				else {
					TSConnector oldSourceConnector;
					// The new connector is placed by offsets relative to node size: (fromX -
					// centerX) / width. For example, center 50, width 40 and fromX 70 give an X
					// offset of 0.5.
					TSConnector newSourceConnector = node2.addConnector();
					newSourceConnector.setSpecified(false);
					newSourceConnector.setConstantXOffset(0);
					newSourceConnector.setConstantYOffset(0);
					newSourceConnector
							.setMagnifiedXOffset((viewEdge.fromX() - node2
									.getCenterX())
									/ node2.getWidth());
					newSourceConnector
							.setMagnifiedYOffset((viewEdge.fromY() - node2
									.getCenterY())
									/ node2.getHeight());

					oldSourceConnector = edge.getSourceConnector();
					edge.setSourceConnector(newSourceConnector);

					if ((oldSourceConnector.degree() <= 0)
							&& (oldSourceConnector != node2
									.getDefaultConnector())) {
						node2.discard(oldSourceConnector);
					}
				}
			}
			// end of source connector update

			// target connector update
			if (!edge.getTargetConnector().isSpecified()) {
				TSDNode node2 = (TSDNode) edge.getTargetNode();

				// is the target point the same as node default
				// connector's location
				int defaultX = (int) node2.getDefaultConnector().getCenterX();
				int defaultY = (int) node2.getDefaultConnector().getCenterY();
				if ((viewEdge.toX() == defaultX) && (viewEdge.toY() == defaultY)) {
					// target connector changed to node's default connector
					TSConnector oldTargetConnector = edge
							.getTargetConnector();
					edge.setTargetConnector(node2
							.getDefaultConnector());

					if ((oldTargetConnector.degree() <= 0)
							&& (oldTargetConnector != node2
									.getDefaultConnector())) {
						node2.discard(oldTargetConnector);
					}
				}
				// the user doesn't have an explicit
				// connector here
				else {
					TSConnector oldTargetConnector;
					TSConnector newTargetConnector = node2.addConnector();
					newTargetConnector.setSpecified(false);
					newTargetConnector.setConstantXOffset(0);
					newTargetConnector.setConstantYOffset(0);
					// Same relative offset formula as for the source, for example toY 20 with
					// center 40 and height 80 gives -0.25.
					newTargetConnector
							.setMagnifiedXOffset((viewEdge.toX() - node2
									.getCenterX())
									/ node2.getWidth());
					newTargetConnector
							.setMagnifiedYOffset((viewEdge.toY() - node2
									.getCenterY())
									/ node2.getHeight());

					oldTargetConnector = edge.getTargetConnector();
					edge.setTargetConnector(newTargetConnector);

					if ((oldTargetConnector.degree() <= 0)
							&& (oldTargetConnector != node2
									.getDefaultConnector())) {
						node2.discard(oldTargetConnector);
					}

				}
			}

			TSEdgeLabel edgeLabel;
			it2 = edge.labels().iterator();
			while (it2.hasNext()) {
				edgeLabel = (TSEdgeLabel) it2.next();

				// Label write-back matches the label-only path, reading the saved label user
				// objects with index k.
				TSLabel tsLabel = (TSLabel) edgeLabel.getUserObject();
				edgeLabel.setUserObject(gELabels[k++]);
				if (tsLabel.repositioned()) {
					setBounds(edgeLabel, tsLabel.left(), tsLabel.bottom(),
							tsLabel.right(), tsLabel.top());
				}
			}
		}
	}

	/**
	 * Lays out the specified graph via GLT.
	 * 
	 * @param graph
	 *            Graph to layout.
	 */
	@Override
	public void layout(TSDGraph graph) throws Exception {
		graph.setGeometryChangeNotified(true);
		// Graph-level tailor properties are forwarded to the digraph after the layout style has
		// been applied.
		applyLayoutStyle(graph.getLayoutStyle());

		if (graph.getTailorProperties() != null) {
			TSProperty property;
			TSIterator it = graph.getTailorProperties().iterator();
			while (it.hasNext()) {
				property = (TSProperty) it.next();
				onGraphProperty(getDigraph(), property);
			}
		}

		// The style string "random" is checked first, so it takes precedence over a label-only
		// request.
		if ("random".equals(graph.getLayoutStyle())) {
			randomLayout(graph);
		} else if (isOnlyLabelLayoutRequested()) {
			gltEdgeLabelLayout(graph);
		} else {
			gltNodeEdgeLayout(graph);
		}

		freeResources();
		graph.setGeometryChangeNotified(true);
		// Graph bounds are recomputed after the geometry of its members has changed.
		graph.updateBounds();
	}

	/**
	 * Moves nodes to random locations.
	 * 
	 * @param graph
	 *            Graph to layout.
	 */
	void randomLayout(TSDGraph graph) {
		// An empty or null graph returns without changing anything.
		if (graph == null || graph.numberOfNodes() <= 0) {
			return;
		}

		TSDEdge edge;
		TSDNode node;
		TSIterator edgeIt = graph.edges().iterator();
		while (edgeIt.hasNext()) {
			edge = (TSDEdge) edgeIt.next();
			// Every bend is removed, and each unspecified connector is reset to its node's default
			// connector, so edges run straight between default points.
			edge.discardAllPathNodes();
			if (!edge.getSourceConnector().isSpecified()) {
				edge.setSourceConnector(((TSDNode) edge.getSourceNode())
						.getDefaultConnector());
			}

			if (!edge.getTargetConnector().isSpecified()) {
				edge.setTargetConnector(((TSDNode) edge.getTargetNode())
						.getDefaultConnector());
			}
		}

		// node is positioned inside this rectangle
		double rectWidth = Math.max(100, 1.5 * graph.getWidth());
		double rectHeight = Math.max(100, 1.5 * graph.getHeight());
		TSIterator nodeIt = graph.nodes().iterator();
		while (nodeIt.hasNext()) {
			node = (TSDNode) nodeIt.next();
			TSSList list;
			TSConnector c;
			TSIterator cIt;
			// Each node is reset to its original size, then centered at a rounded random point
			// inside the rectangle using the shared generator.
			node.setSize(node.getOriginalSize());
			node.setCenter(Math.rint(rectWidth * generator.nextDouble()), Math
					.rint(rectHeight * generator.nextDouble()));
			// Unspecified non-default connectors are collected first and discarded afterwards, so
			// the connector collection is not changed while it is being iterated.
			list = new TSSList();
			cIt = node.connectors().iterator();
			while (cIt.hasNext()) {
				c = (TSConnector) cIt.next();
				if ((!c.isSpecified())
						&& (c != node.getDefaultConnector())) {
					list.add(c);
				}
			}
			cIt = list.iterator();
			while (cIt.hasNext()) {
				node.discard((TSConnector) cIt.next());
			}
		}
	}

	/**
	 * Sets specified bounds on the given geometric object, and, if
	 * necessary, changes the object's resizability.
	 * 
	 * @param obj
	 *            the {@linkplain TSSolidGeometricObject geometric object} to
	 *            modify.
	 * @param left
	 *            desired left bound.
	 * @param bottom
	 *            desired bottom bound.
	 * @param right
	 *            desired right bound.
	 * @param top
	 *            desired top bound.
	 */
	void setBounds(TSSolidGeometricObject obj, int left, int bottom, int right,
			int top) {
		// reset resizability when the size changes and bit 0x1000000 is not set
		if ((obj.getResizability() & 0x1000000) == 0
				&& (((int) obj.getWidth() != right - left) || ((int) obj
						.getHeight() != top - bottom))) {
			// For example, an object 30 wide given left 10 and right 50 now spans 40, so its
			// resizability is cleared unless that bit is set.
			obj.setResizability(0);
		}
		// The bounds are applied in every case, whether or not the resizability was reset.
		obj.setBounds(left, bottom, right, top);
	}
}
