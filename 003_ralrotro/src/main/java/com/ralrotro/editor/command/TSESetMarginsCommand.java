package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSSetMarginsCommand;
import com.ralrotro.editor.TSEGraph;

/**
 * The command of the editor that sets the margins of a graph.
 */
public class TSESetMarginsCommand extends TSSetMarginsCommand {

    /**
     * Sets the constant and proportional margin of each side of the graph.
     */
    public TSESetMarginsCommand(TSEGraph graph, double leftConstantMargin, double topConstantMargin,
            double rightConstantMargin, double bottomConstantMargin, double leftProportionalMargin,
            double topProportionalMargin, double rightProportionalMargin,
            double bottomProportionalMargin) {
        // The base command takes the four constant margins in the order left, top, right, bottom,
        // then the four proportional margins in that same order.
        super(graph, leftConstantMargin, topConstantMargin, rightConstantMargin, bottomConstantMargin,
                leftProportionalMargin, topProportionalMargin, rightProportionalMargin, bottomProportionalMargin);
    }
}
