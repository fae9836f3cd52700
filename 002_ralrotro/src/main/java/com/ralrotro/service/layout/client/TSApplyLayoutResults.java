package com.ralrotro.service.layout.client;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.EdgeClippingState;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.event.TSBaseEventManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSApplyServiceResults;
import com.ralrotro.service.ConstraintContainer;
import com.ralrotro.service.layout.TSLayoutOutputTailor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Applies the results from the layout service to the graph manager that was
 * processed by the service, and generates output data from a graph manager
 * or graph.
 */
public class TSApplyLayoutResults implements TSApplyServiceResults {

	// **********************************************************************
	// Constructors.
	// **********************************************************************

	/**
	 * Public constructor.
	 */
	public TSApplyLayoutResults() {
		super();
	}

	// **********************************************************************
	// Instance variables
	// **********************************************************************

	/**
	 * The data object used to pass results.
	 */
	private TSServiceOutputData _outputData;

	/**
	 * The operation type being applied.
	 */
	private int _operation;

	// **********************************************************************
	// Public methods.
	// **********************************************************************

	/**
	 * Applies all the results in this data object.
	 *
	 * @param inputData  The original input data to the service that processed
	 * the graph.
	 * @param outputData The service results used to process a graph.
	 */
	public void apply(
			TSServiceInputData inputData,
			TSServiceOutputData outputData) {
		// Kept in a field so the per-graph and per-object apply methods read from the same results
		// without passing them along.
		_outputData = outputData;

		// The main graph manager.
		TSDGraphManager dgm =
				(TSDGraphManager)inputData.getValue(
						null,
						"all:all:none:graphManager");

		// Operation 1002 is the labeling-only run: node, edge and connector geometry is then left
		// untouched and only label centers are applied.
		_operation =
				inputData.getValueAsInteger(
						null,
						"all:all:none:operation");

		if (dgm != null) {
			// Suspend event firing until done modifying.
			boolean isEventGenerationEnabled = ((TSBaseEventManager)dgm.getEventManager()).isFiringEvents();
			((TSBaseEventManager)dgm.getEventManager()).setFireEvents(false);

			// Disable geometry change notification and bounds updating on the
			// intergraphs.
			final TSDGraph ig = (TSDGraph)dgm.intergraph();
			// The prior states are captured so they can be put back afterwards rather than forced
			// on, which keeps a caller's own disabled state intact.
			final boolean isGeometryChangeNotified = ig.isGeometryChangeNotified();
			final boolean isBoundsUpdatingEnabled = ig.isBoundsUpdatingEnabled();
			ig.setGeometryChangeNotified(false);
			ig.setBoundsUpdatingEnabled(false);

			// Apply changes to all the groups.
			if (dgm.getMainDisplayGraph() != null) {
				// Construct a list of all graphs in this graph manager.
				List graphs = new ArrayList();
				// The main display graph is added first because the nested list builder fills in
				// only the graphs nested below it.
				graphs.add(dgm.getMainDisplayGraph());
				TSNestingManager.buildAllNestedGraphList(
						dgm.getMainDisplayGraph(),
						graphs,
						false);

				// Apply the results from all the graphs.
				for (ListIterator it = graphs.listIterator(graphs.size()); it.hasPrevious();) {
					apply((TSDGraph)it.previous());
				}
			}

			// Restore the geometry and bounds notification on the intergraphs.
			ig.setGeometryChangeNotified(isGeometryChangeNotified);
			ig.setBoundsUpdatingEnabled(isBoundsUpdatingEnabled);

			// Apply the changes to the constraints, sets all the constraints as
			// fulfilled or unfulfilled.
			if (_operation != 1002) {
				// Constraints keep their fulfilled flags from the last full run when only labeling
				// was performed.
				ConstraintContainer cm =
						(ConstraintContainer)inputData.getValue(
								dgm,
								"all:all:graphManager:constraintManager");


				// Apply constraint update results.
				TSLayoutOutputTailor ot = new TSLayoutOutputTailor(_outputData);
				if (cm != null) {
					for (Iterator it =
							cm.getConstraints().iterator(); it.hasNext();) {
						TSConstraint c = (TSConstraint)it.next();
						// Every constraint is overwritten, so one the tailor has no entry for
						// takes whatever default the tailor returns.
						c.setFulfilled(ot.getFulfilled(c));
					}
				}
			}

			// Restore generation of events.
			((TSBaseEventManager)dgm.getEventManager()).setFireEvents(isEventGenerationEnabled);

			// Generate drawing change event to reflect any updates.
			((TSBaseEventManager)dgm.getEventManager()).fireEvent(
					new TSDrawingChangeEvent(
							16777216L,
							new TSDrawingChangeEventData(dgm, null, null)));
		}
	}

	/**
	 * Generates output data from the graph manager.
	 *
	 * @param dgm       The graph manager to process.
	 * @param inputData The input data that was provided to the service.
	 * @return The output data generated from the graph manager.
	 */
	public TSServiceOutputData generateOutputData(TSDGraphManager dgm, TSServiceInputData inputData) {
		// Stays null when no graph manager is given, so callers must handle a null result.
		TSServiceOutputData outputData = null;

		// The main graph manager.
		if (dgm != null) {
			// Generate output data.
			outputData = new TSServiceOutputData();

			// Generate results from all groups.
			if (dgm.getMainDisplayGraph() != null) {
				// Construct a list of all graphs in this graph manager.
				List graphs = new ArrayList();
				graphs.add(dgm.getMainDisplayGraph());
				TSNestingManager.buildAllNestedGraphList(
						dgm.getMainDisplayGraph(),
						graphs,
						false);

				// Populate the output data with results from all the graphs.
				for (ListIterator it = graphs.listIterator(graphs.size()); it.hasPrevious();) {
					populateOutputData((TSDGraph)it.previous(), outputData);
				}
			}

			// Export the constraint results.
			ConstraintContainer cm =
					(ConstraintContainer)inputData.getValue(
							dgm,
							"all:all:graphManager:constraintManager");

			// Populate the constraint results.
			if (cm != null) {
				// Constraint results are exported for every operation, unlike apply, which skips
				// them for labeling.
				TSLayoutOutputTailor ot = new TSLayoutOutputTailor(outputData);

				for (Iterator it =
						cm.getConstraints().iterator(); it.hasNext();) {
					TSConstraint c = (TSConstraint)it.next();
					ot.setFulfilled(c, c.isFulfilled());
				}
			}
		}

		return outputData;
	}

	/**
	 * Generates output data from the graph.
	 *
	 * @param dg The graph to generate the output data from.
	 * @return The output data generated from the graph.
	 */
	public TSServiceOutputData generateOutputData(TSDGraph dg)
	{
		// A null graph yields null output data rather than an empty object.
		TSServiceOutputData outputData = null;

		if (dg != null) {
			outputData = new TSServiceOutputData();
			// Only this graph is exported: nested graphs and constraint results are not included.
			populateOutputData(dg, outputData);
		}

		return outputData;
	}

	// **********************************************************************
	// Private methods.
	// **********************************************************************

	/**
	 * Surfaces the results of the processing on the graph data. Globals are
	 * all applied in the graph manager method.
	 *
	 * @param g The graph to process.
	 */
	private void apply(TSDGraph g) {
		// Disable bounds updating while the geometry-based changes are
		// applied.
		final boolean isBoundsUpdatingEnabled = g.isBoundsUpdatingEnabled();
		// Bounds updating stays off while every object is moved; the bounds are recomputed once at
		// the end instead of after each move.
		g.setBoundsUpdatingEnabled(false);

		// Setup tailor for passing layout data to drawing data.
		TSLayoutOutputTailor it = new TSLayoutOutputTailor(_outputData);

		// Apply changes to the nodes, and other graph data.
		if (!g.nodes().isEmpty()) {
			for (Iterator it1 = g.nodes().iterator(); it1.hasNext();) {
				apply((TSDNode)it1.next(), it);
			}
		}

		// Apply changes to the edges.
		if (!g.edges().isEmpty()) {
			for (Iterator it2 = g.edges().iterator(); it2.hasNext();) {
				apply((TSDEdge)it2.next(), it);
			}
		}

		// Apply changes to intergraph edge in this graph.
		List intergraphEdges = g.getOwnerGraphManager().intergraphEdges();
		if (!intergraphEdges.isEmpty()) {
			for (Iterator it3 = intergraphEdges.iterator(); it3.hasNext();) {
				TSDEdge e = (TSDEdge)it3.next();
				if (e.getTransformGraph() == g) {
					apply(e, it);
				}
			}
		}

		// Update the bounds.
		g.updateBounds();

		// Restore bounds updating.
		g.setBoundsUpdatingEnabled(isBoundsUpdatingEnabled);
	}

	/**
	 * Surfaces the results of the processing on the node data.
	 *
	 * @param n  The node to process.
	 * @param it The layout output tailor to retrieve layout data from.
	 */
	private void apply(TSDNode n, TSLayoutOutputTailor it) {
		// If not performing only labeling.
		if (_operation != 1002) {
			((TSGNode)n).setLocalCenter(it.getCenter(n));
			((TSGNode)n).setLocalSize(it.getSize(n));

			// If node is expanded, apply the graph margin changes in the
			// tailor.
			if (n.isExpanded()) {
				// The child graph margins are set from the node's new bounds so the nested view
				// still fits the new node size.
				TSDGraph cg = (TSDGraph)((TSGraphMember)n).getChildGraph();
				// Each margin is the gap between node and child graph, minus the constant and
				// proportional parts the tailor already adds. For example, a node left at 0, child
				// left at 20, constant 5 and proportional terms 0 leave a left margin of 15.
				final double leftMargin =
						cg.getLeft()
						- n.getLeft() - cg.getTailor().getLeftNestedViewConstant()
						- cg.getTailor().getLeftNestedViewProportional() * cg.getWidth()
						- cg.getTailor().getLeftProportionalMargin() * cg.getWidth();
				final double rightMargin =
						n.getRight() - cg.getRight()
						- cg.getTailor().getRightNestedViewConstant()
						- cg.getTailor().getRightNestedViewProportional() * cg.getWidth()
						- cg.getTailor().getRightProportionalMargin() * cg.getWidth();
				final double topMargin =
						n.getTop() - cg.getTop()
						- cg.getTailor().getTopNestedViewConstant()
						- cg.getTailor().getTopNestedViewProportional() * cg.getHeight()
						- cg.getTailor().getTopProportionalMargin() * cg.getHeight();
				final double bottomMargin =
						cg.getBottom()
						- n.getBottom() - cg.getTailor().getBottomNestedViewConstant()
						- cg.getTailor().getBottomNestedViewProportional() * cg.getHeight()
						- cg.getTailor().getBottomProportionalMargin() * cg.getHeight();

				// Sets the graph margin values using the internal methods.
				cg.getTailor().setLeftConstantMarginInternal(leftMargin);
				// The internal setters are used for all four sides, each computed from the other
				// before any is changed.
				cg.getTailor().setRightConstantMarginInternal(rightMargin);
				cg.getTailor().setBottomConstantMarginInternal(bottomMargin);
				cg.getTailor().setTopConstantMarginInternal(topMargin);
			}
		}

		// Apply connector and label results.
		if (!n.connectors().isEmpty()) {
			for (Iterator it1 = n.connectors().iterator(); it1.hasNext();) {
				apply((TSConnector)it1.next(), it);
			}
		}

		if (!n.labels().isEmpty()) {
			for (Iterator it2 = n.labels().iterator(); it2.hasNext();) {
				apply((TSLabel)it2.next(), it);
			}
		}
	}

	/**
	 * Surfaces the results of the processing on the edge data.
	 *
	 * @param e  The edge to process.
	 * @param it The layout output tailor to retrieve layout data from.
	 */
	private void apply(TSDEdge e, TSLayoutOutputTailor it) {
		// If not performing only labeling.
		if (_operation != 1002) {
			// Discard the bends and calculated clippings before setting the
			// new ones.
			e.discardAllPathNodes();
			// Old bends and calculated clippings are cleared first so the new path replaces the
			// old one instead of adding to it.
			e.discardCalculatedClippings();

			// Set up edge clipping points according to values in the tailor.
			// True indicates constant clipping.
			if (it.getSourceClippingPoint(e) != null) {
				// A clipping given by the tailor is set as constant; without one, the calculated
				// clipping is discarded so it is computed again.
				e.setLocalSourceClipping(it.getSourceClippingPoint(e), true);
			} else {
				e.discardCalculatedSourceClipping();
			}
			if (it.getTargetClippingPoint(e) != null) {
				e.setLocalTargetClipping(it.getTargetClippingPoint(e), true);
			} else {
				e.discardCalculatedTargetClipping();
			}

			// Bend points.
			List tailorBendPoints = it.getBendPoints(e);
			if (tailorBendPoints != null) {
				for (Iterator it1 = tailorBendPoints.iterator(); it1.hasNext();) {
					// Each bend is inserted before the target-side path edge, so the points end up
					// in the order the tailor lists them.
					e.addLocalPathNode(e.getTargetEdge(), (TSConstPoint)it1.next());
				}
			}
		}

		// Apply edge labels.
		if (!e.labels().isEmpty()) {
			for (Iterator it2 = e.labels().iterator(); it2.hasNext();) {
				apply((TSLabel)it2.next(), it);
			}
		}
	}

	/**
	 * Surfaces the results of the processing on the connector data.
	 *
	 * @param c  The connector to process.
	 * @param it The layout output tailor to retrieve layout data from.
	 */
	private void apply(TSConnector c, TSLayoutOutputTailor it) {
		// If not performing only labeling.
		if (_operation != 1002) {
			c.setLocalCenter(it.getCenter(c));
		}

		// Apply label results to each label.
		if (!c.labels().isEmpty()) {
			for (Iterator it1 = c.labels().iterator(); it1.hasNext();) {
				apply((TSLabel)it1.next(), it);
			}
		}
	}

	/**
	 * Surfaces the results of the processing on the label data.
	 *
	 * @param l  The label to process.
	 * @param it The layout output tailor to retrieve layout data from.
	 */
	private void apply(TSLabel l, TSLayoutOutputTailor it) {
		TSConstPoint p = it.getCenter(l);

		// Labels with no result from the tailor keep their current center.
		if (p != null) {
			l.setLocalCenter(p);
		}
	}

	/**
	 * Generates output data by surfacing the results of the processing on the
	 * graph data. Globals are all generated in the graph manager method.
	 *
	 * @param g The graph to process.
	 * @param outputData The output data object to store the results in.
	 */
	private void populateOutputData(TSDGraph g, TSServiceOutputData outputData) {
		TSLayoutOutputTailor it = new TSLayoutOutputTailor(outputData);

		// Generate output data for the nodes, and other graph data.
		if (!g.nodes().isEmpty()) {
			for (Iterator it1 = g.nodes().iterator(); it1.hasNext();) {
				populateOutputData((TSDNode)it1.next(), it);
			}
		}

		// Generate output data for the edges.
		if (!g.edges().isEmpty()) {
			for (Iterator it2 = g.edges().iterator(); it2.hasNext();) {
				populateOutputData((TSDEdge)it2.next(), it);
			}
		}

		// Generate output data for the intergraph edges within this graph.
		List intergraphEdges = g.getOwnerGraphManager().intergraphEdges();
		if (!intergraphEdges.isEmpty()) {
			for (Iterator it3 = intergraphEdges.iterator(); it3.hasNext();) {
				// If the intergraph edge is associated with this graph, then
				// process it.
				TSDEdge e = (TSDEdge)it3.next();
				if (e.getTransformGraph() == g) {
					populateOutputData(e, it);
				}
			}
		}

		// Graph margins are exported only when the graph has a tailor; a graph without one simply
		// has no margin entries.
		TSGraphTailor gt = g.getTailor();
		if (gt != null) {
			it.setLeftGraphMargin(g, gt.getLeftConstantMargin());
			it.setRightGraphMargin(g, gt.getRightConstantMargin());
			it.setBottomGraphMargin(g, gt.getBottomConstantMargin());
			it.setTopGraphMargin(g, gt.getTopConstantMargin());
		}
	}

	/**
	 * Generates output data from the node data.
	 *
	 * @param n  The node used to generate results from.
	 * @param it The layout output tailor to export results to.
	 */
	private void populateOutputData(TSDNode n, TSLayoutOutputTailor it) {
		it.setCenter(n, ((TSGNode)n).getLocalCenter());
		it.setSize(n, ((TSGNode)n).getLocalSize());

		// Generate output data for each connector on the node.
		if (!n.connectors().isEmpty()) {
			for (Iterator it1 = n.connectors().iterator(); it1.hasNext();) {
				populateOutputData((TSConnector)it1.next(), it);
			}
		}

		// Generate output data for each label on the node.
		if (!n.labels().isEmpty()) {
			for (Iterator it2 = n.labels().iterator(); it2.hasNext();) {
				populateOutputData((TSLabel)it2.next(), it);
			}
		}
	}

	/**
	 * Generates output data from the edge data.
	 *
	 * @param e  The edge used to generate results from.
	 * @param it The layout output tailor to export results to.
	 */
	private void populateOutputData(TSDEdge e, TSLayoutOutputTailor it) {
		// Clipping points. Only set if the clipping point is enabled on the
		// edge. Copies of the points are passed to the tailor.
		EdgeClippingState csp = e.getSourceClipping();
		// Only clipping states that are actually clipping are exported; otherwise the tailor gets
		// no point and apply will have the clipping recomputed.
		if (csp != null) {
			// Use the local source point.
			if (csp.isClipping()) {
				// Copies of the local point are handed over, so later edits to the edge do not
				// change the output data.
				it.setSourceClippingPoint(
						e,
						new TSConstPoint(e.getLocalSourcePoint()));
			}
		}
		// Target side.
		EdgeClippingState cpt = e.getTargetClipping();
		if (cpt != null) {
			// Use the local target point.
			if (cpt.isClipping()) {
				it.setTargetClippingPoint(
						e,
						new TSConstPoint(e.getLocalTargetPoint()));
			}
		}

		// The bend points by bend nodes iterator. The list stays empty if the
		// edge has no bends.
		List bp = new ArrayList();
		if (e.numberOfPathEdges() > 0) {
			for (Iterator it1 = e.bendIterator(); it1.hasNext();) {
				bp.add(((TSPNode)it1.next()).getLocalCenter());
			}
		}
		// An empty list is always set, even for a straight edge, so a later apply clears old
		// bends.
		it.setBendPoints(e, bp);

		// Produce output data for the labels.
		if (!e.labels().isEmpty()) {
			for (Iterator it2 = e.labels().iterator(); it2.hasNext();) {
				populateOutputData((TSLabel)it2.next(), it);
			}
		}
	}

	/**
	 * Generates output data from the connector data.
	 *
	 * @param c  The connector used to generate results from.
	 * @param it The layout output tailor to export results to.
	 */
	private void populateOutputData(
			TSConnector c,
			TSLayoutOutputTailor it) {
		it.setCenter(c, c.getLocalCenter());

		if (!c.labels().isEmpty()) {
			for (Iterator it1 = c.labels().iterator(); it1.hasNext();) {
				populateOutputData((TSLabel)it1.next(), it);
			}
		}
	}

	/**
	 * Generates output data from the label data.
	 *
	 * @param l  The label used to generate results from.
	 * @param it The layout output tailor to export results to.
	 */
	private void populateOutputData(
			TSLabel l,
			TSLayoutOutputTailor it) {
		it.setCenter(l, l.getLocalCenter());
	}
}
