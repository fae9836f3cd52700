package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.event.TSEViewportChangeEvent;
import com.ralrotro.editor.event.TSEViewportChangeEventData;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JToolTip;

/**
 * A class to delegate painting to <code>TSEGraphWindow</code>.
 *
 */
public class TSEInnerCanvas extends javax.swing.JLayeredPane 
    implements java.awt.dnd.Autoscroll {
    
    private TSEGraphWindow graphWindow;
    
    /** Autoscroll insets. */
    public Insets insets;

    /**
     * Constructs a TSEInnerCanvas from a <code>TSEGraphWindow</code>.
     *
     * @param graphWindow Graph window to paint.
     */
    public TSEInnerCanvas( TSEGraphWindow graphWindow ) {
        this.graphWindow = graphWindow;
        // A 20-pixel band inside each edge is where dragging triggers autoscroll.
        insets = new Insets( 20, 20, 20, 20 );
    }


    /**
     * Returns the graph window.
     *
     * @return The graph window.
     */
    public TSEGraphWindow getGraphWindow() {
        return graphWindow;
    }

    /**
     * Constructs a JToolTip from <code>TSEGraphWindow</code>'s
     * createToolTip method.
     *
     * @return JToolTip.
     */
    public JToolTip createToolTip() {
        return graphWindow.createToolTip();
    }
    
    /**
     * Gets tooltip text from <code>TSEGraphWindow</code>'s getToolTipText method.
     *
     * @param e The mouse event.
     * @return Tooltip text.
     */
    public String getToolTipText( MouseEvent e ) {
        return graphWindow.getToolTipText( e );
    }
    
    /**
     * Calls <code>TSEGraphWindow</code>'s getToolTipLocation method to get
     * the tool tip location.
     *
     * @param e The mouse event.
     * @return Location of tooltip.
     */
    public Point getToolTipLocation( MouseEvent e ) {
        return graphWindow.getToolTipLocation( e );
    }

    /**
     * Paints the canvas, using the <code>TSEGraphWindow</code>'s currentTool member.
     *
     * @param g Graphics to paint.
     */
    public void paintComponent(Graphics g) {
        if ( graphWindow.doubleBuffer != null ) {
            // The cached graph image is drawn first so the current tool can paint its overlays on
            // top of it. Reversing the order would hide the tool's drawing.
            g.drawImage(graphWindow.doubleBuffer,0,0,graphWindow);  
        }
        // The clip is reset to the whole canvas plus one pixel, so the tool paints everywhere
        // regardless of the incoming repaint clip.
        g.setClip( 0, 0, this.getWidth() + 1, this.getHeight() + 1 );
        graphWindow.currentTool.paint(graphWindow.newGraphics(g));  
    }

    /**
     * Sets the size of the window by calling setSize(width, height).
     *
     * @param dim The width and height of the window.
     */
    public void setSize(Dimension dim) {
        if (dim !=null) {
            setSize(dim.width, dim.height);
        }
    }
    
    /**
     * Sets the size of the window, then calls adjustBuffers to fit the
     * buffer to the new size.
     *
     * @param width Width of window.
     * @param height Height of window.
     */
    public void setSize(int width, int height) {
        // The old size must be read before super.setSize changes it, so that adjustBuffers can
        // tell whether the buffer shrank.
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        super.setSize(width, height);
        adjustBuffers(oldWidth, oldHeight, width, height);
    }

    /**
     * Sets the bounds of the window, calling setBounds(Rectangle.x, 
     * Rectangle.y, Rectangle.width, Rectangle.height).
     *
     * @param rect Rectangle to define position, width, and height.
     */
    public void setBounds(Rectangle rect) {
        if (rect !=null) {
            setBounds(rect.x, rect.y, rect.width, rect.height);
        }
    }
    
    /** Sets the bounds of the window, then calls adjustBuffers to fit
     *  the buffer to the new size.
     *
     *  @param x Distance from left side of container.
     *  @param y Distance from top of container.
     *  @param width Width of window.
     *  @param height Height of window.
     */
    public void setBounds(int x, int y, int width, int height) {
        // The old size is captured before the bounds change, for the same reason as in setSize.
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        super.setBounds(x, y, width, height);
        adjustBuffers(oldWidth, oldHeight, width, height);
    }

    /**
     * Makes the size of the doubleBuffer the same as the window size.
     * Called by setSize and setBounds.
     *
     * @param oldWidth Old width of window.
     * @param oldHeight Old height of window.
     * @param newWidth Requested width of window.
     * @param newHeight Requested height of window.
     */
    void adjustBuffers(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        // Buffer dimensions never drop below 1, so a zero-sized canvas still gets a usable buffer.
        int buffWidth = Math.max(1, newWidth);
        int buffHeight = Math.max(1, newHeight);
        
        // The comparison uses the old component size, not the buffer's own size. Shrinking reuses
        // the existing BufferedImage through getSubimage, which shares its pixels. Growing, or a
        // buffer of another type, allocates a new one. Example: 800x600 to 640x480 takes a
        // subimage; 800x600 to 900x600 allocates.
        boolean widthInBuffer = buffWidth <= oldWidth;
        boolean heightInBuffer = buffHeight <= oldHeight;
        
        if ( graphWindow.doubleBuffer == null || !(graphWindow.doubleBuffer instanceof BufferedImage)
            || !widthInBuffer || !heightInBuffer  ) {
            
            graphWindow.doubleBuffer = createImage(buffWidth, buffHeight);
        
        } else {  
            graphWindow.doubleBuffer = ((BufferedImage)graphWindow.doubleBuffer).getSubimage(0,0, buffWidth, buffHeight);
        }
        
        // The world bounds must be captured before the device size changes so the viewport event
        // can report old and new bounds.
        TSConstRect oldWorldRect = graphWindow.getTransform().getWorldBounds();        
        graphWindow.transform.setDeviceSize(buffWidth, buffHeight);        
        graphWindow.growWorkBounds();
        graphWindow.onResize(buffWidth, buffHeight);
        
        // An empty graph is re-centered; otherwise the existing view is redrawn at the new size.
        if (graphWindow.getGraph().numberOfNodes() == 0) {
            graphWindow.centerGraph(true);
        } else {
            graphWindow.drawGraph();
        }
                
        graphWindow.updateScrollBarValues();
        
        TSConstRect newWorldRect = graphWindow.getTransform().getWorldBounds();
        // The event is fired last, after scroll bars are updated, so listeners see the final
        // viewport.
        graphWindow.getGraph().fireEvent( new TSEViewportChangeEvent( 2L,
                new TSEViewportChangeEventData(graphWindow, oldWorldRect, newWorldRect )));
    }
    
    /**
     * Get the autoscroll insets, to determine whether the mouse has moved
     * enough for autoscrolling to occur.
     *
     * @return Autoscroll insets.
     */
    public Insets getAutoscrollInsets() {
        return this.insets;
    }
    
    /**
     * Autoscroll by a fixed step if the mouse is within range.
     *
     * @param cursorLocn The location of the mouse.
     */
    public void autoscroll(Point cursorLocn) {
        TSEGraphWindow gw = getGraphWindow();
        java.awt.Rectangle visibleRect = gw.getTransform().getDeviceBounds();

        // Each call scrolls a fixed 20 pixels toward every edge whose inset band holds the cursor,
        // so corners scroll diagonally. Outside all bands dx and dy stay 0.
        int dx = 0;
        int dy = 0;

        if (cursorLocn.x < visibleRect.x + insets.left) {
            dx = -20;
        } else if (cursorLocn.x > visibleRect.x + visibleRect.width - insets.right) {
            dx = 20;
        }

        if (cursorLocn.y < visibleRect.y + insets.top) {
            dy = -20;
        } else if (cursorLocn.y > visibleRect.y + visibleRect.height - insets.bottom) {
            dy = 20;
        }
        gw.scrollBy(dx, dy, true);
    }
}
