package com.ralrotro.service.layout.client;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSRectangularObjectLabel;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.event.TSBaseEventManager;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Randomizes the graph data without considering layout constraints,
 * and may intersect nodes, edges and labels.
 */
public class TSRandomLayout {

	// **********************************************************************
	// Constructors.
	// **********************************************************************

	/**
	 * Public constructor.
	 */
	public TSRandomLayout() {
		super();
	}

	// **********************************************************************
	// Instance variables.
	// **********************************************************************

	/**
	 * Randomizes the placement of node and edge objects in a graph.
	 */
	Random generator = new Random();

	// **********************************************************************
	// Public methods.
	// **********************************************************************

	/**
	 * Calculates a layout for the given graphs.
	 *
	 * @param dgm The graph manager to process.
	 */
	public void layout(TSDGraphManager dgm) {
		// Suspend event firing until modifying is complete.
		boolean isEventGenerationEnabled = ((TSBaseEventManager)dgm.getEventManager()).isFiringEvents();
		((TSBaseEventManager)dgm.getEventManager()).setFireEvents(false);

		// Disable geometry change notification and bounds updating on the
		// intergraphs.
		final TSDGraph ig = (TSDGraph)dgm.intergraph();
		final boolean isGeometryChangeNotified = ig.isGeometryChangeNotified();
		final boolean isBoundsUpdatingEnabled = ig.isBoundsUpdatingEnabled();
		ig.setGeometryChangeNotified(false);
		ig.setBoundsUpdatingEnabled(false);

		// Sizes are cut to whole numbers for the random generator; a width or height of zero or
		// less makes nextInt throw.
		final int width = (int)dgm.getMainDisplayGraph().getWidth();
		final int height = (int)dgm.getMainDisplayGraph().getHeight();

		// Lay out all the graphs nested within the main display graph.
		List graphs =
				TSNestingManager.getNestedGraphsWithin(dgm.getMainDisplayGraph());
		// Each nested graph is randomized inside its own bounds.
		for (Iterator it = graphs.iterator(); it.hasNext();) {
			layout((TSDGraph)it.next());
		}

		// Randomize the intergraph edges.
		for (Iterator it = dgm.intergraphEdges().iterator(); it.hasNext();) {
			// Intergraph edges belong to no single graph, so they are handled here with the main
			// display graph's size.
			randomizeEdge((TSDEdge)it.next(), width, height);
		}

		// Restore the geometry and bounds notification on the intergraphs.
		ig.setGeometryChangeNotified(isGeometryChangeNotified);
		ig.setBoundsUpdatingEnabled(isBoundsUpdatingEnabled);

		// Restore generation of events.
		((TSBaseEventManager)dgm.getEventManager()).setFireEvents(isEventGenerationEnabled);

		// Generate drawing change event to reflect any updates.
		((TSBaseEventManager)dgm.getEventManager()).fireEvent(
				new TSDrawingChangeEvent(
						16777216L,
						new TSDrawingChangeEventData(dgm, null, null)));
	}

	/**
	 * Calculates a layout for the given graph.
	 *
	 * @param dg The graph to process.
	 */
	public void layout(TSDGraph dg) {
		// An empty graph is skipped, which also avoids drawing positions from a zero-sized area.
		if (dg == null || dg.numberOfNodes() <= 0) {
			return;
		}

		// Disable geometry change notification and bounds updating on the
		// graph.
		final boolean isGeometryChangeNotified = dg.isGeometryChangeNotified();
		final boolean isBoundsUpdatingEnabled = dg.isBoundsUpdatingEnabled();
		dg.setGeometryChangeNotified(false);
		dg.setBoundsUpdatingEnabled(false);

		final int width = (int)dg.getWidth();
		final int height = (int)dg.getHeight();

		// Lay out the nodes.
		for (Iterator it = dg.nodes().iterator(); it.hasNext();) {
			randomizeNode((TSDNode)it.next(), width, height);
		}

		// Lay out the edges.
		for (Iterator it = dg.edges().iterator(); it.hasNext();) {
			randomizeEdge((TSDEdge)it.next(), width, height);
		}

		// Discard the calculated clippings of the edges.
		discardCalculatedClippings(dg);

		// Update the graph.
		dg.updateBounds();

		// Restore the geometry and bounds notification on the graph.
		dg.setGeometryChangeNotified(isGeometryChangeNotified);
		dg.setBoundsUpdatingEnabled(isBoundsUpdatingEnabled);
	}

	// **********************************************************************
	// Private methods.
	// **********************************************************************

	/**
	 * Discards all calculated clippings in this drawing.
	 *
	 * @param dg The graph to discard clippings for.
	 */
	private void  discardCalculatedClippings(TSDGraph dg) {
		// Runs after all nodes have moved, so no clipping is left computed from the old node
		// positions.
		for (Iterator it = dg.edges().iterator(); it.hasNext();) {
			((TSDEdge)it.next()).discardCalculatedClippings();
		}
	}

	/**
	 * Randomly places node objects in the graph.
	 *
	 * @param node   The node to process.
	 * @param width  The bounds of the area where the node objects must be
	 *               randomly placed. The bounds are defined as 0 to
	 *               width.
	 * @param height The bounds of the area where the node objects must be
	 *               randomly placed. The bounds are defined as 0 to
	 *               height.
	 */
	private void randomizeNode(TSDNode node, int width, int height) {
		((TSGNode)node).setLocalSize(node.getOriginalSize());
		// Centers fall between 0 and one less than width and height, measured in local
		// coordinates.
		node.setLocalCenter(
				generator.nextInt(width),
				generator.nextInt(height));

		for (Iterator it = node.labels().iterator(); it.hasNext();) {
			( (TSRectangularObjectLabel)it.next()).setLocalCenter(
					generator.nextInt(width),
					generator.nextInt(height));
		}

		for (Iterator it = node.connectors().iterator(); it.hasNext();) {
			for (Iterator it1 = ( (TSConnector)it.next()).labels().iterator(); it1.hasNext();) {
				( (TSRectangularObjectLabel)it1.next()).setLocalCenter(
						generator.nextInt(width),
						generator.nextInt(height));
			}
		}
	}

	/**
	 * Randomly places edge objects in the graph.
	 *
	 * @param edge   The edge to process.
	 * @param width  The bounds of the area where the edge objects must be
	 *               randomly placed. The bounds are defined as 0 to
	 *               width.
	 * @param height The bounds of the area where the edge objects must be
	 *               randomly placed. The bounds are defined as 0 to
	 *               height.
	 */
	private void randomizeEdge(TSDEdge edge, int width, int height) {
		// Discard any bend points and calculated clippings.
		edge.discardAllPathNodes();
		// Edges become straight lines; only their labels are placed at random.
		edge.discardCalculatedClippings();

		for (Iterator it = edge.labels().iterator(); it.hasNext();) {
			( (TSEdgeLabel)it.next()).setLocalCenter(
					generator.nextInt(width),
					generator.nextInt(height));
		}
	}
}
