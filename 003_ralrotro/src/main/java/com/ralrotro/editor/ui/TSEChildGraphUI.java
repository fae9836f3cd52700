package com.ralrotro.editor.ui;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Font;
import java.awt.Rectangle;

/**
 * This UI will be just used to do the children graph rendering in a 
 * parent graph.
 *
 */
public class TSEChildGraphUI extends TSENodeUI {
    
    /**
     * Resets the ui to default parameters.
     */
    public void reset() {
        super.reset();
        setBorderDrawn(true);
        // Reads the fill color after super.reset(), so the border matches the fill in effect after
        // resetting.
        setBorderColor(getFillColor());
    }
    
    /**
     * Draws the outline of the ChildGraphUI to show the user what the
     * frame appearance will look like.
     */
    public void drawOutline(TSEGraphics gr) {
        super.drawOutline(gr);
        // With no child graph, only the node's own outline is drawn.
        TSEGraph graph = (TSEGraph)getOwnerNode().getChildGraph();

        if (graph != null) {
            
            // renderers' transforms: the children graph needs to know
            // the scaling applied to it.
            TSTransform childGraphAffineTransform = gr.getTSTransform();
            // The device transform is composed with the child's cloned transform, so the child is
            // drawn at its nested scale inside the node.
            childGraphAffineTransform = TSTransform.compose(childGraphAffineTransform, graph.getClonedTransform());
            
            // recompute the graphics with the composed transformation with the
            // child graph and let the owner renderer do the first pass of
            // the rendering.
            TSEGraphics childGraphics = gr.deriveGraphics(childGraphAffineTransform);
            graph.getUI().drawOutline(childGraphics);            
    
            // draw rectangle
            Rectangle r = childGraphAffineTransform.boundsToDevice((TSRect)graph.getLocalFrameBounds());
            gr.drawRect(r.x, r.y, r.width, r.height);
        }
    }
    
    /**
     * Draws the ChildGraphUI.
     *
     * @param gr The graphics handle to draw with.
     * @param clipping Indicates if clipping has been done. True means 
     *        clipping was not done. Here it doesn't makes sense so we don't
     *        use it.
     * @param highLightSelected Indicates if we should highlight 
     *                 highlight selected objects.
     */
    public void draw(TSEGraphics gr, boolean clipping, boolean highLightSelected) {

        if (getOwnerNode() != null) {
            TSENode node = getOwnerNode();
            // Get the nodes rectangle 
            TSConstRect rect = node.getLocalBounds();
            // Get the graph
            TSEGraph graph = (TSEGraph)node.getChildGraph();
            // If there is a child graph
            if (graph != null) {
                TSEGraphics nestedGr = null;
                // Get its frame bounds
                TSConstRect frame = graph.getLocalFrameBounds();
                // Compute its cloned transform
                TSTransform childTransform = TSTransform.compose(gr.getTSTransform(), graph.getClonedTransform());
                // Create the graphics to be used within the parent
                nestedGr = gr.deriveGraphics(childTransform);
                // Draw the fill
                if ((!highLightSelected || node.isSelected()) && 
                    !isTransparent()) {
                    // Only fill the bounds if not in selection mode
                    gr.setColor(getFillColor());
                    // The node fill is drawn in parent space, then the child background in nested
                    // space, both before the child graph so the graph is drawn on top. Both are
                    // skipped when transparent, and for unselected nodes while highlighting.
                    gr.fillRect(rect);
                    // Defer to the graph ui to draw its background
                    ((TSEGraphUI)graph.getUI()).drawBackground(nestedGr, frame, true, true);
                }
                // Draw the graph
                ((TSEGraphUI)graph.getUI()).draw(nestedGr, clipping, false, frame, highLightSelected);
                
                // Don't draw the graph region extensions in selection mode.
                if (!highLightSelected || node.isSelected()) { 
                    // The border is drawn twice: the node bounds in parent coordinates and the
                    // child frame in nested coordinates.
                    if (isBorderDrawn()) {
                        gr.setColor(getBorderColor());
                    
                        // draw the rectangle
                        gr.drawRect(rect);
                        // now draw the child frame bounds
                        nestedGr.drawRect(frame);
                    }
                    // Drawn after the child graph so the text stays on top of it.
                    if (getOwner().getText() != null)
                        drawText(gr);
                
                    if (hasHideMark()) {
                        drawHideMark(gr);
                    }
                    drawConstraintBadge(gr);
                }
            }
        }
    }
    
    /**
     * Draws the ChildGraphUI.
     *
     * @param gr The graphics handle to draw with.
     */
    public void draw(TSEGraphics gr)
    {
        // Treated as unclipped and without selection highlighting.
        draw(gr, true, false);
    }
    
    /**
     * Draws the ChildGraphUI as selected.
     *
     * @param gr The graphics handle to draw with.
     * @param clipping Indicates if clipping has been done. True means 
     *        clipping was not done. Here it doesn't makes sense so we don't
     *        use it.
     * @param highLightSelected Indicates if we should highlight 
     *                 highlight selected objects.
     */
    public void drawSelected(
        TSEGraphics gr, boolean clipping, boolean highLightSelected)
        {
        // The grapples are drawn on top of the fully drawn node, using the selected color.
        draw(gr, clipping, highLightSelected);
        gr.setColor(getSelectedColor());

        // draw grapples around this object
        drawGrapples(gr);
    }

    /**
     * Returns the Y offset of the text. For example, this is used
     * to draw a hierarchical node's text in the upper half, and to
     * draw a nested node's text in the lower half.
     * @return the Y offset of the text.
     */
    public double getTextOffsetY()
    {
        TSDGraph parent = (TSDGraph)getOwnerNode().getChildGraph();
        double bottomSpacing = parent.
                                 getTailor().getBottomNestedViewSpacing().
                                 getCombinedSpacing(getOwnerNode().getTightHeight());
        // Centers the text in a band of height bottomSpacing at the node's negative-y edge. With a
        // local height of 100 and spacing of 20 the offset is -40, 10 from the edge of a 50
        // half-height.
        return -(getOwnerNode().getLocalHeight() - bottomSpacing ) / 2;
    }
    
    /**
     * Called to notify this UI that the tag of the owner has been
     * changed.
     *
     * @param s the text that the owner has changed to.
     */
    public void onTextChanged(String s) 
    {
        // Runs first, so the bounds set below replace any size produced by the text update.
        super.onTextChanged(s);
        TSENode node = getOwnerNode();
        TSDGraph childGraph = (TSDGraph)node.getChildGraph();

        if (childGraph != null) {
            // We want the outer bounds to match the inner bounds
            TSExpTransform childGraphAffineTransform = childGraph.getClonedTransform();
            TSRect innerRectangle = new TSRect(childGraph.getLocalBounds());
            // Transforms in place; the node bounds become the child graph bounds in parent space
            // plus the nesting margins.
            childGraphAffineTransform.transformRect(innerRectangle, innerRectangle);
            innerRectangle = TSNestingManager.expandRectWithMargins(node, innerRectangle);
            node.setLocalBounds(innerRectangle);
        }
    }

    /**
     * Returns the minimum height possibly requested by the text layer.
     *
     * @return min text height.
     */
    protected double getBottomHeight()
    {
        TSDGraph childGraph = (TSDGraph)getOwnerNode().getChildGraph();
        TSGraphTailor tailor = childGraph.getTailor();
        // A text height of 12 and a constant of 5 give 17.
        return getTextHeight() + tailor.getTopNestedViewConstant();
    }

    /**
     * Updates the size of the text(information about the text) in this 
     * TSEANodeUI
     */
    protected void updateTextSize()
    {
        // super runs first so getTextHeight() is fresh. The tailor is updated only for expanded
        // nodes; a collapsed node leaves it unchanged.
        super.updateTextSize();
        if (getOwnerNode() != null && getOwnerNode().isExpanded()) {
            TSDGraph childGraph = (TSDGraph)getOwnerNode().getChildGraph();
            TSGraphTailor tailor = childGraph.getTailor();
            tailor.setBottomNestedViewConstant(getBottomHeight());
        }
    }

    /** 
     * Return the maximum border width that this ui can assume.
     * @return Max border width.
     */
     protected double getMaximumBorderGrowthAmount()
     {
         return 10;
     }
    
    /**
     * Gets the default font.
     *
     * @return the default font.
     */
    public TSEFont getDefaultFont()
    {
        // Returns a new instance on every call.
        return new TSEFont(new Font("SansSerif", Font.BOLD, 10));
    }
    
    /**
     * Gets the default text color.
     *
     * @return the default text color.
     */
    public TSEColor getDefaultTextColor() 
    {
        // White text is drawn over the default fill color.
        return TSEColor.white;
    }

    /**
     * Gets the default fill color.
     *
     * @return the default fill color.
     */
    public TSEColor getDefaultFillColor() 
    {
        return DEFAULT_CHILD_GRAPH_MARK_COLOR;
    }

    /**
     * Gets the default margin size.
     *
     * @return the default margin size.
     */
    public double getDefaultMarginSize() 
    {
        return 10;
    }
}
