package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphChangeEvent;
import com.ralrotro.editor.TSEGraphChangeListener;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.graph.TSEdgeLabel;
import com.ralrotro.graph.TSGeometricObject;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSTransform;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.awt.print.PrinterGraphics;

import javax.swing.JComponent;

/**
 * <p>
 * An instance of this class represents an edge label in the shape of a Java component.
 * </p>
 * 
 */
public abstract class TSEJComponentEdgeLabelUI extends TSEEdgeLabelUI implements TSEGraphChangeListener {
    
    //#################################################
    // Constants
    //#################################################
    
    /**
     * Represents the inspector property ID for margin size.
     */
    public static TSEInspectorPropertyID MARGIN_SIZE_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Size"),
            TSEJComponentEdgeLabelUI.integerClass != null ?
                TSEJComponentEdgeLabelUI.integerClass : 
                (TSEJComponentEdgeLabelUI.integerClass = loadClass("java.lang.Integer")));
    
    /**
     * Represents the inspector property ID for minimum JComponent size.
     */
    public static TSEInspectorPropertyID MINIMUM_JCOMPONENT_SIZE_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Min._Component_Size"),
            TSEJComponentEdgeLabelUI.integerClass != null ?
                TSEJComponentEdgeLabelUI.integerClass : 
                (TSEJComponentEdgeLabelUI.integerClass = loadClass("java.lang.Integer")));
    
    /**
     * Represents the inspector property ID for maximum JComponent size.
     */
    public static TSEInspectorPropertyID MAXIMUM_JCOMPONENT_SIZE_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Max._Component_Size"),
            TSEJComponentEdgeLabelUI.integerClass != null ?
                TSEJComponentEdgeLabelUI.integerClass : 
                (TSEJComponentEdgeLabelUI.integerClass = loadClass("java.lang.Integer")));
    
    /**
     * Represents the margin size property.
     */
    public final static String MARGINSIZE = "marginSize";
    
    /**
     * Represents the minimum JComponent size property.
     */
    public final static String MINIMUMJCOMPONENTSIZE = "minJCSize";
    
    /**
     * Represents the maximum JComponent size property.
     */
    public final static String MAXIMUMJCOMPONENTSIZE = "maxJCSize";
    
    /**
     * Represents the default margin size.
     */
    static final int MARGIN_SIZE = 0;
    
    /**
     * Represents the default minimum JComponent size.
     */
    static final int MINIMUM_JCOMPONENT_SIZE = 50;

    /**
     * Represents the default maximum JComponent size.
     */
    static final int MAXIMUM_JCOMPONENT_SIZE = 2000;

    //#################################################
    // The fields, useful for inheriting classes
    //#################################################

    /**
     * Stores the margin around the JComponent, in pixels.
     */
    int marginSize;
    
    /**
     * The size range constraints for the JComponent.
     */
    int minimumJComponentSize;
    int maximumJComponentSize;
    
    /**
     * The JComponent this object paints.
     */
    JComponent jComponent;
    
    /**
     * Whether the JComponent is added to the canvas.
     */
    boolean canvasAdded;

    /**
     * Whether this edge label UI should be onscreen or not.
     */
    boolean onscreen;

    /**
     * The graph window this edge label UI is in.
     */
    TSEGraphWindow graphWindow;

    //#################################################
    // Other
    //#################################################
    
    /**
     * Cached Integer class used by the inspector property IDs.
     */
    static Class integerClass;

    //#################################################
    // Methods
    //#################################################
    
    /**
     * Adds the JComponent to the canvas. Does not repaint.
     */
    protected void addToCanvas()
    {
        if (!canvasAdded)
        {
            // Adding the component makes Swing paint it as a live child of the canvas; canvasAdded
            // guards against adding it twice and is cleared only in removeFromCanvas,
            // setJComponent and reset.
            graphWindow.getCanvas().add(jComponent);
            canvasAdded = true;
        }
    }
    
    /**
     * Finds and attaches a <code>TSEGraphChangeListener</code> to the owning graph's window.
     */
    protected void attach()
    {
        // Detaching first keeps this UI from being registered with two windows at once and takes
        // the component off the old window's canvas before the window reference is replaced.
        detach();
        
        graphWindow = findGraphWindow();
        
        if (graphWindow != null)
        {
            // From here on, graphChanged receives this window's events; detach removes the
            // listener again when graphWindow is non-null.
            graphWindow.addGraphChangeListener(this);
        }
    }
    
    /**
     * Checks whether the JComponent may be placed on the canvas: the graph window
     * must be in run mode and the nearest owning graph must be shown in that window.
     * 
     * @return <code>true</code> if the edge label can run.
     */
    protected boolean canRun()
    {
        // If the edge label is not attached to anything, it cannot run
        if (graphWindow == null)
        {
            return false;
        }

        if (!graphWindow.isInRunMode())
        {
            return false;
        }

        // The nearest owning graph must be in the same graph window.
        for (TSGraphObject label = getOwnerLabel();
            label != null;
            label = label.getOwner())
        {
            if (label instanceof TSEGraph)
            {
                // Only the nearest owning graph decides; an outer graph shown in this window does
                // not count if an inner graph belongs to another window or to none.
                return ((TSEGraph) label).getGraphWindow() == graphWindow;
            }
        }

        // Reached when no ancestor is a TSEGraph, so a label with no owning graph never runs.
        return false;
    }
    
    /**
     * Loads a class.
     * 
     * @param className class name.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing core class is treated as a linkage failure, so the static initializers
            // fail with an Error rather than a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Copies properties from the given UI object to this one.
     * 
     * @param ui
     *            properties to copy.
     */
    public void copy(TSEObjectUI ui)
    {
        super.copy(ui);
        // The cast throws ClassCastException when ui is not a TSEJComponentEdgeLabelUI; super.copy
        // has already run by then, so the base properties are copied even when it fails.
        TSEJComponentEdgeLabelUI edgeLabel = (TSEJComponentEdgeLabelUI) ui;
        setMarginSize(edgeLabel.getMarginSize());
        setMinimumJComponentSize(edgeLabel.getMinimumJComponentSize());
        setMaximumJComponentSize(edgeLabel.getMaximumJComponentSize());
    }

    /**
     * Detaches the created <code>TSEGraphChangeListener</code> from the owning graph's
     * window.
     */
    protected void detach()
    {
        if (graphWindow != null)
        {
            // Remove this UI object as a graph change listener to the graph window
            graphWindow.removeGraphChangeListener(this);

            // Remove the jcomponent from the scene; it's no longer shown.
            if (jComponent != null)
            {
                // removeFromCanvas still needs graphWindow here, so the reference must be cleared
                // only after this call.
                removeFromCanvas();
            }

            // Make sure the graph window reference is removed so it can be garbage collected.
            graphWindow = null;
        }
    }

    /**
     * Draws the label, its attachment point while dragged, and its JComponent
     * or a proxy for it.
     * 
     * @param view
     *            the graph view to which the labelUI might be attached.
     * @param graphics
     *            the graphics to which the labelUI should be drawn.
     * @param transform
     *            the transform between world and device coordinates.
     */
    public void draw(
        TSEGraphWindow view,
        Graphics graphics,
        TSTransform transform)
    {
        TSEEdgeLabel label = getOwnerLabel();
        
        // Device bounds of the whole label, margins included; the margins are taken off below,
        // after the background, border and anchor are drawn.
        int x = transform.xToDevice(label.getLeft());
        int y = transform.yToDevice(label.getTop());
        int width = transform.widthToDevice(label.getWidth());
        int height = transform.heightToDevice(label.getHeight());

        if (!isTransparent())
        {
            graphics.setColor(getFillColor().getColor());
            graphics.fillRect(x, y, width, height);
        }
        
        if (isBorderDrawn())
        {
            graphics.setColor(getBorderColor().getColor());
            graphics.drawRect(x, y, width, height);
        }
        
        if (label.isDragged())
        {
            graphics.setColor(getSelectedColor().getColor());
            
            // Also draw the attachment anchor point.
            TSConstPoint anchor = label.getAttachmentPoint();
            TSConstPoint center = label.getCenter();
            // Where the segment from the attachment point to the label center crosses the label's
            // bounds; no anchor line is drawn when there is no crossing.
            TSConstPoint clippedAnchor =
                label.getBounds().intersection(
                    anchor.getX(),
                    anchor.getY(),
                    center.getX(),
                    center.getY());
            
            if (clippedAnchor != null)
            {
                Point deviceAnchor = transform.pointToDevice(anchor);
                Point deviceClippedAnchor = transform.pointToDevice(clippedAnchor);
            
                graphics.drawLine(
                    deviceAnchor.x,
                    deviceAnchor.y,
                    deviceClippedAnchor.x,
                    deviceClippedAnchor.y);
                // The grapple is sized from the horizontal scale only, which matches the region
                // widened in getInvalidRegion.
                int w = getGrappleSize(transform.getScaleX());
                graphics.fillOval(deviceAnchor.x - w / 2, deviceAnchor.y - w / 2, w, w);
            }
        }

        x += getMarginDeviceWidth(transform);
        y += getMarginDeviceHeight(transform);
        // The margin is taken from both sides. With a 100 pixel wide label and a 10 pixel device
        // margin, the component gets x + 10 and a width of 80.
        width -= 2 * getMarginDeviceWidth(transform);
        height -= 2 * getMarginDeviceHeight(transform);
        
        // Don't even bother to draw, if the component doesn't have any room.
        if (width > 0 && height > 0)
        {
            // If this component has not been created yet, or we're in the overview window,
            // draw a proxy instead.
            if (jComponent == null || view.isOverview())
            {
                // The overview shows a proxy even when a component exists, so the live component
                // stays tied only to the main window.
                drawProxy(view, graphics, transform, x, y, width, height);
            }
            else
            {
                drawComponent(view, graphics, transform, x, y, width, height);
            }
        }
    }
        
    /** 
     * Draws the label's JComponent.
     * 
     * @param window
     *            the graph window to which this label is attached.
     * @param graphics
     *            the graphics object the label is being drawn to.
     * @param transform
     *            the transform for this label.
     * @param x
     *            left x coordinate in device pixels.
     * @param y
     *            top y coordinate in device pixels.
     * @param width
     *            width in device pixels.
     * @param height
     *            height in device pixels.
     */
    protected void drawComponent(
        TSEGraphWindow window, 
        Graphics graphics, 
        TSTransform transform,
        int x, 
        int y, 
        int width, 
        int height)
    {
        // The size and location are saved because update() below may move and resize the component
        // to this transform, which can differ from the window's own, for example when printing.
        Point jcOldLocation = jComponent.getLocation();
        
        Dimension jcOldSize = jComponent.getSize();
        
        // Whether the old location and size are restored after painting.
        boolean localUpdateAndRemove = graphWindow != null;
        
        // The update may attach, add the component or remove it, and it refreshes onscreen, which
        // the next line reads.
        update(transform);
        
        // The JComponent should be shown but is not on the canvas;
        // it is then added only for painting.
        boolean localAddAndRemove = onscreen && !canvasAdded;
        
        //This allows the jComponent to paint directly on the window's graphics object,
        //instead of creating a new one.  Setting the JComponent's location is not necessary, 
        // as the coordinates have already been translated.
        if (graphWindow != null && (canvasAdded || localAddAndRemove))
        {
            if (localAddAndRemove)
            {
                // The component is put on the canvas only for the length of this paint and is
                // taken off again below, so canvasAdded stays false.
                graphWindow.getCanvas().add(jComponent);
                
                updateLocationFromOwner(transform);
                
                updateSizeFromOwner(transform);
            }
            
            Shape saveClip = graphics.getClip();
            
            // After translating, the component paints at 0,0 in its own coordinates, and the clip
            // keeps it inside the area inside the margins.
            graphics.translate(x, y);
            graphics.clipRect(0, 0, width, height);

            if (TSSystem.isJava2() && graphics instanceof PrinterGraphics)
            {
                // When printing, print() is used instead of paint(); on Swing components print()
                // skips double buffering.
                jComponent.print(graphics);
            }
            else
            {
                jComponent.paint(graphics);
            }
            
            // The translation and clip must be undone before the Graphics object is returned to
            // the caller, who goes on drawing other objects with it.
            graphics.translate(-x, -y);
            graphics.setClip(saveClip);
            
            if (localAddAndRemove)
            {
                graphWindow.getCanvas().remove(jComponent);
            }
            
            if (localUpdateAndRemove)
            {
                // This brings back the geometry from before update(), so this paint pass does not
                // change the live component's bounds.
                jComponent.setLocation(jcOldLocation);
                jComponent.setSize(jcOldSize);
                jComponent.validate();
            }
        }
        else // the component cannot be shown, just draw the proxy.
        {
            // This branch is taken when there is no window, or when the component is neither on
            // the canvas nor meant to be shown.
            drawProxy(window, graphics, transform, x, y, width, height);
        }
    }
    
    /**
     * Draws an outline of this label in the given window.  To be overridden by specific
     * ui classes.
     * 
     * @param graphWindow the graph window this label is a part of.
     * @param graphics the graphics context to work with.
     * @param transform the transform for this label.
     */
    public void drawOutline(
        TSEGraphWindow graphWindow,
        Graphics graphics,
        TSTransform transform)
    {
        // Make sure the jcomponent is not in the canvas.
        removeFromCanvas();
        
        // Before this call the live component has been taken off the canvas, so during an outline
        // drag only the outline shows and not the component at its old place.
        super.drawOutline(graphWindow, graphics, transform);
    }
    
    /** 
     * Draws a 'proxy' when the label's JComponent is not available.
     * 
     * @param window
     *            the graph window to which this label is attached.
     * @param graphics
     *            the graphics object the label is being drawn to.
     * @param transform
     *            the transform for this label.
     * @param x
     *            left x coordinate in device pixels.
     * @param y
     *            top y coordinate in device pixels.
     * @param width
     *            width in device pixels.
     * @param height
     *            height in device pixels.
     */
    public void drawProxy(
        TSEGraphWindow window, 
        Graphics graphics, 
        TSTransform transform,
        int x, 
        int y, 
        int width, 
        int height)
    {
        // Draw a pale gray rectangle with white top-left and bottom-right quadrants,
        // then a gray border.
        if (width > 0 && height > 0)
        {
            //Draw a light gray background.
            graphics.setColor(TSEColor.paleGray.getColor());
            graphics.fillRect(x, y, width, height);
            
            // Now draw the filled portions.
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            graphics.setColor(TSEColor.white.getColor());
            graphics.fillRect(x, y, halfWidth, halfHeight);
            // Width minus half is used for the second quadrant so that odd sizes leave no gap.
            // With width 7 the quadrants are 3 and 4 pixels wide.
            graphics.fillRect(x + halfWidth, y + halfHeight, width - halfWidth, height - halfHeight);
        }
        // The border is drawn even when the size is not positive.
        graphics.setColor(TSEColor.gray.getColor());
        graphics.drawRect(x, y, width, height);
    }

    /**
     * Finds the graph window in which this edge label resides.
     * @return the window in which the edge label resides
     */
    private TSEGraphWindow findGraphWindow()
    {
        TSEObject own = getOwner();
        
        // If we aren't a part of anything interesting, then return null.
        if (!(own instanceof TSGraphObject))
        {
            return null;
        }
        
        TSGraphObject owner = (TSGraphObject) own;

        // Search up the owner tree for the first owning graph with a graph window
        // that is not an overview window.
        do {
            // Overview windows are skipped so the component is always placed on a main window's
            // canvas.
            if (owner instanceof TSEGraph) 
            {
                TSEGraphWindow window = ((TSEGraph)owner).getGraphWindow();
                if (window != null && !window.isOverview())
                {
                    return window;
                }
            }
            owner = owner.getOwner();
        } while (owner != null);
        return null;
    }

    /**
     * Gets a <code>TSList</code> of changed or set properties that define the state of
     * this edge label. Used for persistence.
     * 
     * @return the list of changed properties.
     */
    public TSList getChangedProperties()
    {
        TSList props = super.getChangedProperties();

        if (getMarginSize() != getDefaultMarginSize())
        {
            // Only values that differ from the defaults are persisted; setProperty reads these
            // same names back in.
            props.add(new TSProperty(MARGINSIZE, new Integer(getMarginSize())));
        }

        if (getMinimumJComponentSize() != getDefaultMinimumJComponentSize())
        {
            props.add(
                new TSProperty(MINIMUMJCOMPONENTSIZE, 
                    new Integer(getMinimumJComponentSize())));
        }

        if (getMaximumJComponentSize() != getDefaultMaximumJComponentSize())
        {
            props.add(
                new TSProperty(MAXIMUMJCOMPONENTSIZE, 
                    new Integer(getMaximumJComponentSize())));
        }

        return props;
    }

    /**
     * Gets the default margin size, which is 0.
     * 
     * @return 0
     */
    public int getDefaultMarginSize()
    {
        return MARGIN_SIZE;
    }

    /**
     * Gets the maximum default JComponent size, which is 2000.
     * 
     * @return 2000
     */
    public int getDefaultMaximumJComponentSize()
    {
        return MAXIMUM_JCOMPONENT_SIZE;
    }

    /**
     * Gets the minimum default JComponent size, which is 50.
     * 
     * @return 50
     */
    public int getDefaultMinimumJComponentSize()
    {
        return MINIMUM_JCOMPONENT_SIZE;
    }

    /**
     * Gets the font associated with the edge label.
     * 
     * @return the font, or <code>null</code> if there is no JComponent set.
     */
    public TSEFont getFont()
    {
        if (jComponent == null)
        {
            return null;
        }
        
        return new TSEFont(jComponent.getFont());
    }
    
    /**
     * Gets the inspector property for the given ID.
     * 
     * @param id
     *            the property ID to get the inspector property for.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id)
    {
        if (id.equals(MARGIN_SIZE_ID))
        {
            // The inspector limits are 0 to 99 for the margin, 0 to 9999 for the minimum and 0 to
            // 99999 for the maximum. The setters check only that a value is not negative.
            return new TSENumericInspectorProperty(new Integer(getMarginSize()), 
                    new Integer(0), new Integer(99));
        }
        else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID))
        {
            return new TSENumericInspectorProperty(new Integer(getMinimumJComponentSize()), 
                    new Integer(0), new Integer(9999));
        }
        else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID))
        {
            return new TSENumericInspectorProperty(new Integer(getMaximumJComponentSize()), 
                    new Integer(0), new Integer(99999));
        }
        else
        {
            return super.getInspectorProperty(id);
        }
    }

    /**
     * Gets a list of inspector property IDs for this edge label.
     * 
     * @param collection
     *            the collection to add the IDs to.
     */
    public void getInspectorPropertyIDs(TSList collection)
    {
        super.getInspectorPropertyIDs(collection);
        collection.add(MARGIN_SIZE_ID);
        collection.add(MINIMUM_JCOMPONENT_SIZE_ID);
        collection.add(MAXIMUM_JCOMPONENT_SIZE_ID);
    }

    /**
     * Gets the invalid region, including the attachment point grapple while the
     * label is dragged.
     * 
     * @param transform
     *            the given transform for the grapple calculation.
     */
    public TSConstRect getInvalidRegion(TSTransform transform)
    {
        TSEEdgeLabel label = getOwnerLabel();

        if (label.isDragged())
        {
            TSConstPoint anchor = label.getAttachmentPoint();
            // The cast relies on the superclass returning a mutable TSRect.
            TSRect rect = (TSRect) super.getInvalidRegion(transform);
            int grappleSize = getGrappleSize(transform.getScaleX());
            double scaledSize = transform.widthToWorld(grappleSize);
            double scaledSizeV = transform.heightToWorld(grappleSize);

            // The region is grown by a box of grapple size centered on the anchor, so the drawn
            // grapple is repainted and erased as the label moves.
            rect.merge(anchor.getX() - scaledSize / 2, anchor.getY() - scaledSizeV / 2, anchor.getX()
                    + scaledSize / 2, anchor.getY() + scaledSizeV / 2);

            return rect;
        }
        else
        {
            return super.getInvalidRegion(transform);
        }
    }

    /**
     * Gets the JComponent for the label.
     * 
     * @return the JComponent for the label.
     */
    public final JComponent getJComponent()
    {
        return jComponent;
    }

    /**
     * Gets the vertical margin between the label border and the JComponent in device
     * coordinates.
     * 
     * @param transform
     *            the transform for this label.
     * @return the vertical margin between the label border and the JComponent.
     */
    protected int getMarginDeviceHeight(TSTransform transform)
    {
        // The margin is converted through the graph window transform.
        if (graphWindow != null)
        {
            // The margin is stored in the window's device pixels. It is turned into world units
            // with the window's transform and back to device units with the given one, so a margin
            // of 10 stays 10 on screen but is scaled when drawn through another transform.
            return transform.heightToDevice(graphWindow.getTransform().heightToWorld(
                    getMarginSize()));
        }

        // With no window there is no conversion, and the margin is used as device pixels as
        // stored.
        return getMarginSize();
    }

    /**
     * Gets the horizontal margin between the label border and the JComponent in device
     * coordinates.
     * 
     * @param transform
     *            the transform for this label.
     * @return the horizontal margin between the label border and the JComponent.
     */
    protected int getMarginDeviceWidth(TSTransform transform)
    {
        if (graphWindow != null)
        {
            return transform.widthToDevice(graphWindow.getTransform().widthToWorld(
                    getMarginSize()));
        }

        return getMarginSize();
    }

    /**
     * Gets the margin size in pixels around the JComponent.
     * 
     * @return the margin size in pixels around the JComponent.
     */
    public int getMarginSize()
    {
        return marginSize;
    }

    /**
     * Gets the vertical margin between the label border and the JComponent, in world
     * coordinates.
     * 
     * @return the vertical margin between the label border and the JComponent, in world
     *         coordinates.
     */
    protected double getMarginWorldHeight()
    {
        // This needs an attached window; graphWindow must not be null here.
        return graphWindow.getTransform().heightToWorld(getMarginSize());
    }

    /**
     * Gets the horizontal margin between the label border and the JComponent, in world
     * coordinates.
     * 
     * @return the horizontal margin between the label border and the JComponent, in world
     *         coordinates.
     */
    protected double getMarginWorldWidth()
    {
        return graphWindow.getTransform().widthToWorld(getMarginSize());
    }

    /**
     * Gets the maximum JComponent size in device pixels.
     * 
     * @return the maximum JComponent size in device pixels.
     */
    public int getMaximumJComponentSize()
    {
        return maximumJComponentSize;
    }

    /**
     * Gets the minimum JComponent size in device pixels.
     * 
     * @return the minimum JComponent size in device pixels.
     */
    public int getMinimumJComponentSize()
    {
        return minimumJComponentSize;
    }

    /**
     * Computes a graph to world transform of this object's owner graph window.
     * 
     * @return a graph to world transform of this object's owner graph window.
     */
    protected TSTransform getOwnerTransform()
    {
        // find out which TSUIs are going to give us graph to world transforms,
        // outermost first.
        TSDList ownerTransformObjects = new TSDList();

        for (TSGraphObject currentOwner = getOwnerLabel(); currentOwner != null; 
            currentOwner = currentOwner.getOwner())
        {
            // Stop at the graph shown in this graph window.
            if (currentOwner instanceof TSEGraph &&
                ((TSEGraph)currentOwner).getGraphWindow() == graphWindow)
            {
                // The walk stops at the graph shown in this window, so only nested child graph
                // transforms below it are collected.
                break;
            }
            
            if (currentOwner instanceof TSEObject
                    && ((TSEObject) currentOwner).getUI() instanceof TSEChildGraphUI)
            {
                // Inserting at the front puts the outermost child graph first, so the transforms
                // are composed from the window inward.
                ownerTransformObjects.add(
                    0,
                    ((TSEObject) currentOwner).getUI());
            }
        }

        // compute the cumulative graph --> world transform
        TSTransform result = graphWindow.getTransform();

        TSIterator iter = ownerTransformObjects.iterator();

        while (iter.hasNext())
        {
            TSEChildGraphUI childUI = (TSEChildGraphUI) iter.next();
            result = childUI.composeChildTransform(result);
        }

        return result;
    }

    /**
     * Gets the parent window for this object.
     * @return the graph window for this object, or <code>null</code> if none.
     */
    public final TSEGraphWindow getParentWindow()
    {
        return graphWindow;
    }

    /**
     * Gets the font currently associated with the edge label.
     * 
     * @return the Java font of the JComponent, not a <code>TSEFont</code> wrapper, or
     *         <code>null</code> if there is no JComponent set.
     */
    public Font getScaledFont(TSTransform transform)
    {
        if (jComponent == null)
        {
            return null;
        }
        
        return jComponent.getFont();
    }

    /**
     * Gets the tight height of the JComponent.
     * 
     * @return the tight height of the JComponent plus margins, or the superclass's
     *         tight height if there is no JComponent set.
     */
    public double getTightHeight()
    {
        if (jComponent != null)
        {
            // Preferred size plus the margin on both sides; a preferred height of 40 with a margin
            // of 5 gives 50.
            return jComponent.getPreferredSize().height + 2 * getMarginSize();
        }
        else
        {
            return super.getTightHeight();
        }
    }

    /**
     * Gets the tight width of the JComponent.
     * 
     * @return the tight width of the JComponent plus margins, or the superclass's
     *         tight width if there is no JComponent set.
     */
    public double getTightWidth()
    {
        if (jComponent != null)
        {
            return jComponent.getPreferredSize().width + 2 * getMarginSize();
        }
        else
        {
            return super.getTightWidth();
        }
    }
    
    //#################################################
    // Implements TSEGraphChangeListener
    //#################################################
    
    /**
     * Handles graph change events received from graph windows: detaches on change
     * type 4, and updates the component on change types 1 and 2 from a
     * non-overview window.
     * 
     * @param event
     *            the change event that occurred.
     */
    public void graphChanged(TSEGraphChangeEvent event)
    {
        // Change type 4 makes this UI detach from the window; types 1 and 2 from a window that is
        // not an overview update the component.
        if (event.getChangeType() == 4)
        {
            detach();
        }
        else if ((event.getChangeType() == 1
                || event.getChangeType() == 2)
                && event.getSourceWindow() != null &&
                // Don't update for overview changes.
                !event.getSourceWindow().isOverview())
        {
            // The owner transform includes any nested child graph transforms, so the component
            // lines up with where the label is drawn.
            update(getOwnerTransform());
        }
    }

    /**
     * Initializes or post-initializes the JComponent.  To be overridden by inheriting classes.
     */
    protected void initializeJComponent()
    {
        //to be implemented in inheriting classes.
    }
    
    /**
     * Creates and returns a new JComponent for the label.
     * Should be overriden by classes that inherit from TSEJComponentEdgeLabelUI.
     * 
     * @return new JComponent.
     */
    public abstract JComponent newJComponent();
    
    /**
     * Removes the JComponent from the canvas.  No repaint.
     */
    protected void removeFromCanvas()
    {
        if (canvasAdded)
        {
            // This needs a non-null graphWindow while canvasAdded is true; detach calls this
            // before it clears the window.
            graphWindow.getCanvas().remove(jComponent);
            canvasAdded = false;
        }
    }

    /**
     * Resets the JComponent and the size properties to an initial state.
     */
    public void reset()
    {
        // The state is cleared without detaching, so if this UI was listening to a window it stays
        // registered until a type 4 event arrives.
        canvasAdded = false;
        onscreen = false;
        graphWindow = null;
        // setJComponent calls attach(), so graphWindow is looked up again from the current owner
        // straight after being cleared.
        setJComponent(newJComponent());
        super.reset();
        // The size defaults are applied after super.reset() so that the superclass reset cannot
        // override them.
        setMarginSize(getDefaultMarginSize());
        setMinimumJComponentSize(getDefaultMinimumJComponentSize());
        setMaximumJComponentSize(getDefaultMaximumJComponentSize());
    }

    /**
     * Sets the inspector property for the given ID.
     * 
     * @param id
     *            the property ID to set the inspector property for.
     * @param property
     *            the property for the given ID.
     * @return 1 if this method handled the property, otherwise the superclass's result.
     */
    public int setInspectorProperty(
        TSEInspectorPropertyID id, 
        TSEInspectorProperty property)
    {
        if (id.equals(MARGIN_SIZE_ID))
        {
            // A non-Integer value throws ClassCastException; a negative value is ignored by the
            // setter.
            setMarginSize(((Integer) property.getValue()).intValue());
            
            return 1;
        }
        else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID))
        {
            setMaximumJComponentSize(((Integer) property.getValue()).intValue());
            
            return 1;
        }
        else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID))
        {
            setMinimumJComponentSize(((Integer) property.getValue()).intValue());
            
            return 1;
        }
        else
        {
            return super.setInspectorProperty(id, property);
        }
    }

    /**
     * Sets the JComponent for the edge label.
     * 
     * @param component
     *            the JComponent for the edge label.
     */
    public void setJComponent(JComponent component)
    {
        // Attaching first means the new component is sized against the window that owns the label
        // now.
        attach();

        this.jComponent = component;
        
        // The new component is not yet on the canvas; a previous component was taken off by
        // attach() when a window was attached.
        canvasAdded = false;
        
        if (jComponent != null)
        {
            initializeJComponent();
            
            if (graphWindow != null)
            {
                TSTransform transform = graphWindow.getTransform();
                
                updateLocationFromOwner(transform);
                
                updateSizeFromOwner(transform);
                
                if (shouldBeOnscreen(transform) && canRun())
                {
                    addToCanvas();
                }
            }
        }
    }

    /**
     * Sets the margin size in pixels around the JComponent.
     * 
     * @param size
     *            the margin size in pixels around the JComponent.
     */
    public void setMarginSize(int size)
    {
        // Negative sizes are ignored without an error, and the old value is kept.
        if (size >= 0)
        {
            this.marginSize = size;
        }
    }

    /**
     * Sets the maximum JComponent size in device pixels.
     * 
     * @param size
     *            the maximum JComponent size in device pixels.
     */
    public void setMaximumJComponentSize(int size)
    {
        if (size >= 0)
        {
            this.maximumJComponentSize = size;
        }
    }

    /**
     * Sets the minimum JComponent size in device pixels.
     * 
     * @param size
     *            the minimum JComponent size in device pixels.
     */
    public void setMinimumJComponentSize(int size)
    {
        if (size >= 0)
        {
            this.minimumJComponentSize = size;
        }
    }

    /**
     * Sets the owner of this labelUI.
     * 
     * @param label
     *            the label that will own this labelUI.
     */
    public void setOwner(TSEEdgeLabel label)
    {
        super.setOwner(label);

        // The preferred size of the label may have changed.
        updateOwnerSize();

        if (graphWindow != null)
        {
            // Move the component to the new owner's location and show it if it should be.
            TSTransform transform = graphWindow.getTransform();
            
            updateLocationFromOwner(transform);
            
            if (shouldBeOnscreen(transform) && canRun())
            {
                addToCanvas();
            }
        }
    }

    /**
     * Sets the given <code>TSProperty</code> and its value.
     * 
     * @param prop
     *            the property to set.
     */
    public void setProperty(TSProperty prop)
    {
        if (MINIMUMJCOMPONENTSIZE.equals(prop.getName()))
        {
            // The value may be any object whose toString parses as an int; a string that does not
            // parse throws NumberFormatException.
            setMinimumJComponentSize(Integer.parseInt(prop.getValue().toString()));
        }
        else if (MAXIMUMJCOMPONENTSIZE.equals(prop.getName()))
        {
            setMaximumJComponentSize(Integer.parseInt(prop.getValue().toString()));
        }
        else if (MARGINSIZE.equals(prop.getName()))
        {
            setMarginSize(Integer.parseInt(prop.getValue().toString()));
        }
        else
        {
            super.setProperty(prop);
        }
    }

    /**
     * Should the JComponent be painted to the canvas? It should be if, and only if, the
     * JComponent exists, this UI is its label's UI, all owners are visible, not dragged
     * and owned, an owning graph is in the same graph window, the size constraints
     * (min and max) are met, and the label intersects the visible world bounds.
     * 
     * @param transform
     * @return true if the JComponent should be painted on the canvas.
     */
    protected boolean shouldBeOnscreen(TSTransform transform)
    {
        // If the edge label does not have an associated JComponent,
        //  it should not be onscreen.
        if (jComponent == null)
        {
            return false;
        }
        
        // If the edge label UI is not in the correct edge label,
        //  it should not be onscreen. This is a weird case, where
        //  someone has given the same edge label ui to a different owner.
        if (getOwnerLabel().getUI() != this)
        {
            return false;
        }
               
        TSGraphObject label = getOwnerLabel();
        
        // Whether we have found a direct ancestor graph in the same window
        boolean graphWindowMatches = false;
                
        // Every ancestor is walked up to the root; visibility, drag state and ownership are
        // checked at each level.
        while (label != null)
        {
            // If any ancestor of the edge label is not visible,
            //  the edge label should not be onscreen.
            if (!label.isVisible())
            {
                return false;
            }

            // If any ancestor is currently being dragged,
            //  the edge label should not be onscreen.
            if (label instanceof TSEObject && ((TSEObject) label).isDragged())
            {
                return false;
            }

            // If any ancestor edge label is not owned,
            //  the edge label should not be onscreen.
            if (label instanceof TSEEdgeLabel && !label.isOwned())
            {
                return false;
            }

            if (label instanceof TSEGraph && ((TSEGraph)label).getGraphWindow() == graphWindow)
            {
                graphWindowMatches = true;
            }
            label = label.getOwner();
        }
        
        // If the graph window does not match, then the jcomponent
        // should not be on screen.
        if (!graphWindowMatches)
        {
            return false;
        }

        TSGeometricObject owner = getOwner();

        // Check size.  If the JComponent would be too small or too large, don't draw it.
        {
            // The margin is subtracted in world units before conversion, so the size check matches
            // the area the component would get.
            int width = transform.widthToDevice(
                owner.getWidth() - 2.0 * getMarginWorldWidth());

            int height = transform.heightToDevice(
                owner.getHeight() - 2.0 * getMarginWorldHeight());

            // The minimum and maximum apply to each side separately; a component 60 by 40 fails a
            // minimum of 50.
            if (width < getMinimumJComponentSize() || height < getMinimumJComponentSize())
            {
                return false;
            }

            if (width > getMaximumJComponentSize() || height > getMaximumJComponentSize())
            {
                return false;
            }
        }

        // Labels outside the visible world bounds are kept off the canvas so that Swing does not
        // hold components nobody can see.
        if (!transform.getWorldBounds().intersects(owner.getBounds()))
        {
            return false;
        }

        return true;
    }
    
    /**
     * Updates the size and location of the jComponent each time the edge label
     * is painted, attaching to the graph window if needed and adding the component
     * to or removing it from the canvas.
     * 
     * @param transform the transform for this label.
     */
    protected void update(TSTransform transform)
    {
        if (graphWindow == null)
        {
            attach();
            
            // If at the end of this attach(), graphWindow is still null,
            //  the graph is not associated with a graph window. 
            // Therefore, don't bother trying to paint anything.
            if (graphWindow == null)
            {
                return;
            }
        }
        
        // See if it should be on the screen.
        onscreen = shouldBeOnscreen(transform);

        // The component is removed when it should not be shown or the window has left run mode,
        // and added when both hold; it is never added outside run mode.
        if (canvasAdded && (!onscreen || !canRun()))
        {
            removeFromCanvas();
        }
        else if (!canvasAdded && onscreen && canRun())
        {
            addToCanvas();
        }
        
        if (canvasAdded)
        {
            // Geometry is updated only while the component is on the canvas; drawComponent does
            // this itself for temporary adds.
            updateLocationFromOwner(transform);
        
            updateSizeFromOwner(transform);
        }
    }

    /**
     * Does the actual work of changing location.
     * 
     * @param transform
     */
    protected void updateLocationFromOwner(TSTransform transform)
    {
        Point newLocation = new Point(
            transform.xToDevice(getOwner().getLeft()) + getMarginDeviceWidth(transform),
            transform.yToDevice(getOwner().getTop()) + getMarginDeviceHeight(transform));
        
        // Setting only on change avoids Swing relayout and repaint on every paint.
        if (!newLocation.equals(jComponent.getLocation()))
        {
            jComponent.setLocation(newLocation);
        }
    }

    /**
     * Updates the size of the owner label to the tight width and height of this UI.
     */
    public void updateOwnerSize()
    {
        TSEdgeLabel label = getOwnerLabel();
        
        if (label != null)
        {
            label.setSize(getTightWidth(), getTightHeight());
        }
    }
    
    /**
     * Does the actual work of changing size.
     * Sets the component's size to that of the edge label, and then re-validates the jComponent.
     *
     * @param transform the transform for this label.
     */
    protected void updateSizeFromOwner(TSTransform transform)
    {
        // A size smaller than twice the margin gives a zero or negative dimension; draw() skips
        // painting in that case.
        Dimension newSize = new Dimension(
            transform.widthToDevice(getOwner().getWidth()) - 
            2 * getMarginDeviceWidth(transform),
            transform.heightToDevice(getOwner().getHeight()) - 
            2 * getMarginDeviceHeight(transform));
        
        if (!newSize.equals(jComponent.getSize()))
        {
            jComponent.setSize(newSize);
            jComponent.validate();
        }
    }
}
