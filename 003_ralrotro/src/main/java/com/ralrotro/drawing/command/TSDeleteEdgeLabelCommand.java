package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class allows you delete a edge label, with undo and redo support.
 */
public class TSDeleteEdgeLabelCommand extends TSCommand {
    /**
     * Constructs an instance of class <code>TSDeleteEdgeLabelCommand</code> for deleting and
     * restoring a edge label.
     *
     * @param label The edge label to delete.
     * @exception IllegalArgumentException if <code>label</code> is <code>null</code> or
     *            <code>label</code> has no owner.
     */
	public TSDeleteEdgeLabelCommand(TSEdgeLabel label) {
		if (label != null && label.isOwned()) {
			// The owner is kept because remove detaches the label, and undo must reinsert it into
			// this edge.
			this.edge = (TSDEdge) label.getOwner();
			this.label = label;
			return;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Deletes the edge label unless the drawing change event fired on the
	 * owner graph is vetoed.
	 * 
	 * @throws Throwable
	 *             if there is an unexpected problem with the command.
	 */
	protected void doAction() throws Throwable {
		// check whether the label can be deleted or not by firing the change
		// event
		if (edge.getOwnerGraph().fireEvent(new TSDrawingChangeEvent(16L, new TSDrawingChangeEventData(label, edge, null)), true)) {
			// Margins are captured before removal so undo can put back any margins the removal
			// changes.
			storeOldMargins();
			edge.remove(label);
		} else {
			// On a veto nothing was removed, so the command must not become undoable.
			setAddToUndoStack(false);
		}
	}

	/**
	 * Restores the edge label and the stored graph margins.
	 * 
	 * @throws Throwable
	 *             if there is an unexpected problem with the command.
	 */
	protected void undoAction() throws Throwable {
		edge.insert(label);
		// Restoring after insert overwrites any margin changes the insert itself makes.
		restoreMargins();
	}

	/**
	 * Deletes the edge label again.
	 * 
	 * @throws Throwable
	 *             if there is an unexpected problem with the command.
	 */
	protected void redoAction() throws Throwable {
		// Redo reuses the margins stored by the first do, since storeOldMargins is not called
		// here.
		edge.remove(label);
	}

	/**
	 * Disposes the label if it is no longer owned when the command is cleaned up.
	 */
	protected void doCleanup() {
		// ensure that the label gets disposed when the
		// command is no longer needed.
		if (!label.isOwned()) {
			// A label reinserted by undo is still owned and must not be disposed.
			label.dispose();
		}
	}

	protected TSEdgeLabel getEdgeLabel() {
		return label;
	}

	private void storeOldMargins() {
		// Without an owning graph there is no graph manager; graphs stays null and restoreMargins
		// then does nothing.
		if (edge.getOwner() != null) {
			TSDGraphManager graphManager = (TSDGraphManager) edge.getOwner().getOwnerGraphManager();

			if (graphManager != null) {
				graphs = new Vector();
				margins = new Vector();

				TSNestingManager.buildNestedGraphList(graphManager.getMainDisplayGraph(), graphs, false);
				if (graphs != null) {
					for (Iterator it = graphs.iterator(); it.hasNext();) {
						TSDGraph gr = (TSDGraph) it.next();
						double[] marginValues = new double[4];
						TSGraphTailor tailor = gr.getTailor();
						// Index order is left, right, bottom, top; restoreMargins depends on the
						// same order.
						marginValues[0] = tailor.getLeftConstantMargin();
						marginValues[1] = tailor.getRightConstantMargin();
						marginValues[2] = tailor.getBottomConstantMargin();
						marginValues[3] = tailor.getTopConstantMargin();
						margins.add(marginValues);
					}

				}
			}
		}
	}

	private void restoreMargins() {
		if (graphs != null) {
			// The margins list matches graphs entry for entry, so both iterators must stay in
			// step.
			Iterator oldMargins = margins.iterator();
			for (Iterator it = graphs.iterator(); it.hasNext();) {
				// it should be at the same time with the for loop.
				TSDGraph gr = (TSDGraph) it.next();
				TSGraphTailor tailor = gr.getTailor();
				double[] marginValues = (double[]) oldMargins.next();
				// The original margins are saved and written back so the current-margin setters
				// leave them unchanged.
				double origLeftMargin = tailor.getOriginalLeftConstantMargin();
				double origRightMargin = tailor.getOriginalRightConstantMargin();
				double origBottomMargin = tailor.getOriginalBottomConstantMargin();
				double origTopMargin = tailor.getOriginalTopConstantMargin();
				tailor.setLeftConstantMargin(marginValues[0]);
				tailor.setRightConstantMargin(marginValues[1]);
				tailor.setBottomConstantMargin(marginValues[2]);
				tailor.setTopConstantMargin(marginValues[3]);
				tailor.setOriginalLeftConstantMargin(origLeftMargin);
				tailor.setOriginalRightConstantMargin(origRightMargin);
				tailor.setOriginalBottomConstantMargin(origBottomMargin);
				tailor.setOriginalTopConstantMargin(origTopMargin);
				gr.updateBounds();
			}
		}
	}

	TSDEdge edge;
	TSEdgeLabel label;
	List graphs;
	List margins;
}
