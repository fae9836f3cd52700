package com.ralrotro.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;
import javax.swing.JToolTip;

//////////////////////////////////
// TSEInnerCanvas class
//////////////////////////////////

/**
 * A Swing component for <code>TSEGraphWindow</code> that serves as the inner canvas.
 * 
 * <p>It paints the buffer of its {@link TSEGraphWindow}, forwards tool tip requests
 * to it and regenerates its buffers when resized.</p>
 */


public class TSEInnerCanvas extends JLayeredPane
{
    // ******************************************************************************************
    // INSTANCE FIELDS
    // ******************************************************************************************
    
    private TSEGraphWindow graphWindow;
    
    
    // ******************************************************************************************
    // CONSTRUCTORS
    // ******************************************************************************************
    
    /** 
     * Instantiates a new <code>TSEInnerCanvas</code> with the specified window.
     */
    public TSEInnerCanvas(TSEGraphWindow graphWindow)
    {
        this.graphWindow = graphWindow;
    }


    // ******************************************************************************************
    // METHODS
    // ******************************************************************************************
    
    void adjustBuffers(int width, int height)
    {
        // Buffers and the device size are kept at least 1 by 1, because a zero-sized image cannot
        // be created.
        width = Math.max(1, width);
        height = Math.max(1, height);

        // adjust configuration to new size
        graphWindow.doubleBuffer = createImage(width, height);  
        // Both buffers are recreated at every resize; images drawn into them before are lost.
        graphWindow.tripleBuffer = createImage(width, height);  
        
        // The transform's device size has to be updated before the work bounds are grown and the
        // graph is redrawn, since those steps use it.
        graphWindow.transform.setDeviceSize(width, height);
        graphWindow.growWorkBounds();
        graphWindow.onResize(width, height);

        // An empty graph is centered instead of redrawn.
        if ( graphWindow.graph.numberOfNodes() == 0 )
        {
            graphWindow.centerGraph( true );
        }
        else
        {
            graphWindow.drawGraph();
        }
        // Listeners are told about the change only after the buffers and view have been brought up
        // to date.
        graphWindow.fireGraphChangeEvent( 1, true );
    }


    /** 
     * Causes this inner canvas instance to display a tool tip. 
     * 
     * <p>This implementation returns the graph view's tool tip.</p>
     * @return the default tool tip
     */
    public JToolTip createToolTip()
    {
        return graphWindow.createToolTip();
    }


    /** 
     * Returns the parent graph view. 
     */
    public TSEGraphWindow getGraphWindow()
    {
        return graphWindow;
    }


    /** 
     * Calls the graph view's <code>getToolTipLocation</code> method
     * 
     * @param event The <code>MouseEvent</code> for the tip location.
     * @return The tool tip location if default tip.
     */
    public Point getToolTipLocation(MouseEvent event)
    {
        return graphWindow.getToolTipLocation(event);
    }


    /** 
     * Calls the graph view's <code>getToolTipText</code> method
     * 
     * @param event the <code>MouseEvent</code> for the tip text 
     * @return the tip text (or <code>null</code>) if not a default tool tip
     */
    public String getToolTipText(MouseEvent event) 
    {
        return graphWindow.getToolTipText(event);
    }


    /** 
     * Retrieves the graph window's buffer, copies the buffer
     * to the specified graphics instance, and forwards the
     * graphics to the current state's paint method. Called by Swing.
     * 
     * @param g The graphics instance.
     */
    public void paintComponent(Graphics g)
    {
        // blit the window's buffer to the graphics instance
        if (graphWindow.doubleBuffer != null)
             g.drawImage(graphWindow.doubleBuffer, 0, 0, graphWindow);
        
        // unclip the graphics instance and re-paint it
        g.setClip(0, 0, this.getWidth() + 1, this.getHeight() + 1);
        // The current state paints its overlay on top of the copied buffer, covering the whole
        // component plus a pixel on each edge.
        graphWindow.currentState.paint(g, graphWindow.transform);
    }


    /** 
     * Sets the position and size of this canvas
     * per the specified x, y, width, and height values.
     * 
     * <p>The graph view's buffers are regenerated to account
     * for the new size.</p>
     * 
     * @param x The x value.
     * @param y The y value.
     * @param width The width value.
     * @param height The height value.
     */
    public void setBounds(int x, int y, int width, int height) 
    {
        // Each move or resize recreates the buffers, even when the size has not changed.
        super.setBounds(x, y, width, height);
        adjustBuffers(width, height);
    }


    /** 
     * Sets the size and position of this canvas
     * per the specified rectangle.
     * 
     * <p>The graph view's buffers are regenerated to account for
     * the new size.</p>
     * 
     * @param r The rectangle from which to derive the 
     *        size and position of the canvas.
     */
    public void setBounds(Rectangle r) 
    {
        // A null rectangle is ignored instead of throwing.
        if (r != null) 
            setBounds(r.x, r.y, r.width, r.height);
    }


    /** 
     * Sets the size of this canvas
     * per the specified width and height values.
     * 
     * <p>The graph view's buffers are regenerated to account for
     * the new size.</p>
     * 
     * @param width The width value.
     * @param height The height value.
     */
    public void setSize(int width, int height) 
    {
        // Resizing always rebuilds the buffers and redraws the graph.
        super.setSize(width, height);
        adjustBuffers(width, height);
    }


    /** 
     * Sets the size of this canvas
     * per the specified dimensions.
     * 
     * <p>The graph view's buffers are regenerated to account
     * for the new size.</p>
     * 
     * @param dim The dimensions instance.
     */
    public void setSize(Dimension dim) 
    {
        // A null dimension is ignored.
        if (dim != null) 
            setSize(dim.width, dim.height);
    }
}
