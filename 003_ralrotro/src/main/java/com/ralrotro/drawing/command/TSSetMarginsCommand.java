/*
 * Changes all eight margins of one graph's tailor, four constant and four proportional, as an
 * undoable command. doAction first saves the tailor's current eight values, then applies the eight
 * given to the constructor and recomputes the graph's bounds. undoAction writes the saved values
 * back and recomputes the bounds again.
 */
package com.ralrotro.drawing.command;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.util.command.TSCommand;

// ////////////////////////////////////////////////////////////////
// TSSetMarginsCommand
// ////////////////////////////////////////////////////////////////
/**
 * This command sets the margins of a graph.
 */
public class TSSetMarginsCommand extends TSCommand {
	/**
	 * Graph whose tailor is read and written; its tailor is fetched again on each call, not
	 * cached.
	 */
	TSDGraph graph;
	
	/**
	 * Values to apply, fixed at construction and written to the tailor by doAction.
	 */
	double leftConstantMargin;
	double topConstantMargin;
	double rightConstantMargin;
	double bottomConstantMargin;
	double leftProportionalMargin;
	double topProportionalMargin;
	double rightProportionalMargin;
	double bottomProportionalMargin;
	
	/**
	 * Values saved from the tailor by doAction; they hold 0.0 until then, so undoAction gives the
	 * prior margins only after doAction has run.
	 */
	double oldLeftConstantMargin;
	double oldTopConstantMargin;
	double oldRightConstantMargin;
	double oldBottomConstantMargin;
	double oldLeftProportionalMargin;
	double oldTopProportionalMargin;
	double oldRightProportionalMargin;
	double oldBottomProportionalMargin;
	
    // ////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    // ////////////////////////////////////////////////////////////////

    /**
     * @param graph TSDGraph
     * @param leftConstantMargin double
     * @param topConstantMargin double
     * @param rightConstantMargin double
     * @param bottomConstantMargin double
     * @param leftProportionalMargin double
     * @param topProportionalMargin double
     * @param rightProportionalMargin double
     * @param bottomProportionalMargin double
     */
	public TSSetMarginsCommand(TSDGraph graph, double leftConstantMargin, double topConstantMargin,
							   double rightConstantMargin, double bottomConstantMargin, double leftProportionalMargin,
							   double topProportionalMargin, double rightProportionalMargin,
							   double bottomProportionalMargin) {
		this.graph = graph;
		
		this.leftConstantMargin = leftConstantMargin;
		this.topConstantMargin = topConstantMargin;
		this.rightConstantMargin = rightConstantMargin;
		this.bottomConstantMargin = bottomConstantMargin;
		this.leftProportionalMargin = leftProportionalMargin;
		this.topProportionalMargin = topProportionalMargin;
		this.rightProportionalMargin = rightProportionalMargin;
		this.bottomProportionalMargin = bottomProportionalMargin;
		
		oldLeftConstantMargin = 0.0;
		oldTopConstantMargin = 0.0;
		oldRightConstantMargin = 0.0;
		oldBottomConstantMargin = 0.0;
		oldLeftProportionalMargin = 0.0;
		oldTopProportionalMargin = 0.0;
		oldRightProportionalMargin = 0.0;
		oldBottomProportionalMargin = 0.0;
	}

	// ////////////////////////////////////////////////////////////////
	// PROTECTED METHODS
	// ////////////////////////////////////////////////////////////////
	protected void doAction() throws Throwable {
		TSGraphTailor theTailor = graph.getTailor();
		
		// The current values must be read before any setter runs, or undo would write back the new
		// ones. For example, if the left constant margin was 5 and the command sets 10, 5 is saved
		// here, 10 is applied below, and undo sets 5 again.
		oldLeftConstantMargin = theTailor.getLeftConstantMargin();
		oldTopConstantMargin = theTailor.getTopConstantMargin();
		oldRightConstantMargin = theTailor.getRightConstantMargin();
		oldBottomConstantMargin = theTailor.getBottomConstantMargin();
		oldLeftProportionalMargin = theTailor.getLeftProportionalMargin();
		oldTopProportionalMargin = theTailor.getTopProportionalMargin();
		oldRightProportionalMargin = theTailor.getRightProportionalMargin();
		oldBottomProportionalMargin = theTailor.getBottomProportionalMargin();
		
		theTailor.setLeftConstantMargin(leftConstantMargin);
		theTailor.setTopConstantMargin(topConstantMargin);
		theTailor.setRightConstantMargin(rightConstantMargin);
		theTailor.setBottomConstantMargin(bottomConstantMargin);
		theTailor.setLeftProportionalMargin(leftProportionalMargin);
		theTailor.setTopProportionalMargin(topProportionalMargin);
		theTailor.setRightProportionalMargin(rightProportionalMargin);
		theTailor.setBottomProportionalMargin(bottomProportionalMargin);
		// Bounds are recomputed once, after all eight margins are set, so they reflect the
		// complete new set.
		graph.updateBounds();
	}
	
	protected void undoAction() throws Throwable {
		TSGraphTailor theTailor = graph.getTailor();
		
		theTailor.setLeftConstantMargin(oldLeftConstantMargin);
		theTailor.setTopConstantMargin(oldTopConstantMargin);
		theTailor.setRightConstantMargin(oldRightConstantMargin);
		theTailor.setBottomConstantMargin(oldBottomConstantMargin);
		theTailor.setLeftProportionalMargin(oldLeftProportionalMargin);
		theTailor.setTopProportionalMargin(oldTopProportionalMargin);
		theTailor.setRightProportionalMargin(oldRightProportionalMargin);
		theTailor.setBottomProportionalMargin(oldBottomProportionalMargin);
		// As in doAction, bounds are recomputed only after all eight saved values are back in
		// place.
		graph.updateBounds();
	}
	
	 /**
     * Returns the graph passed in the command's constructor.
     * 
     * @return TSDGraph
     */
    public TSDGraph getGraph() {
        return graph;
    }

    public boolean isCoalesced() {
    	// margin changes are coalesced with the surrounding commands
    	return true;
    }
}
