package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class allows you delete a node label, with undo and redo support.
 */
public class TSDeleteNodeLabelCommand extends TSCommand {
    /**
     * Constructs an instance of class <code>TSDeleteNodeLabelCommand</code> for deleting and
     * restoring a node label.
     *
     * @param label The node label to delete.
     * @exception IllegalArgumentException if <code>label</code> is <code>null</code> or
     *            <code>label</code> has no owner.
     */
	public TSDeleteNodeLabelCommand(TSNodeLabel label) {
		if (label != null && label.isOwned()) {
			// The owner is captured because removal detaches the label, and undo must reinsert it
			// into this node.
			this.node = (TSDNode) label.getOwner();
			this.label = label;
			return;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Deletes the node label unless the drawing change event fired on the
	 * owner graph is vetoed.
	 * 
	 * @throws Throwable
	 *             if there is an unexpected problem with the command.
	 */
	protected void doAction() throws Throwable {
		// check whether the label can be deleted or not by firing the change
		// event
		if (node.getOwnerGraph().fireEvent(new TSDrawingChangeEvent(16L, new TSDrawingChangeEventData(label, node, null)), true)) {
			// store the values of current existing margins in the graphs
			storeOldMargins();
			node.remove(label);
		} else {
			// A vetoed deletion removed nothing, so it is kept off the undo stack.
			setAddToUndoStack(false);
		}
	}

	/**
	 * Restores the node label and the stored graph margins.
	 * 
	 * @throws Throwable
	 *             if there is an unexpected problem with the command.
	 */
	protected void undoAction() throws Throwable {
		node.insert(label);
		// Margins are restored after insertion so values the insert may have changed take their
		// saved values.
		restoreMargins();
	}

	/**
	 * Deletes the node label again.
	 * 
	 * @throws Throwable
	 *             if there is an unexpected problem with the command.
	 */
	protected void redoAction() throws Throwable {
		// Redo keeps the margin snapshot from the first do; undo restores those values.
		node.remove(label);
	}

	/**
	 * Disposes the label if it is no longer owned when the command is cleaned up.
	 */
	protected void doCleanup() {
		// ensure that the label gets disposed when the
		// command is no longer needed.
		if (!label.isOwned()) {
			// Only a label left outside every node is disposed; one restored by undo is still in
			// use.
			label.dispose();
		}
	}

	protected TSNodeLabel getNodeLabel() {
		return label;
	}

	private void storeOldMargins() {
		// Without an owning graph, graphs stays null and undo skips restoring margins.
		if (node.getOwner() != null) {
			TSDGraphManager graphManager = (TSDGraphManager) node.getOwner().getOwnerGraphManager();

			if (graphManager != null) {
				graphs = new Vector();
				margins = new Vector();

				TSNestingManager.buildNestedGraphList(graphManager.getMainDisplayGraph(), graphs, false);
				if (graphs != null) {
					for (Iterator it = graphs.iterator(); it.hasNext();) {
						TSDGraph gr = (TSDGraph) it.next();
						double[] marginValues = new double[4];
						TSGraphTailor tailor = gr.getTailor();
						// Index order is left, right, bottom, top, matching restoreMargins.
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
			// The margins and graphs lists were filled together, so their iterators must advance
			// together.
			Iterator oldMargins = margins.iterator();
			for (Iterator it = graphs.iterator(); it.hasNext();) {
				// it should be at the same time with the for loop.
				TSDGraph gr = (TSDGraph) it.next();
				TSGraphTailor tailor = gr.getTailor();
				double[] marginValues = (double[]) oldMargins.next();
				// The original margins are saved and written back so only the current margins are
				// reset.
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

	TSDNode node;
	TSNodeLabel label;
	List graphs;
	List margins;
}
