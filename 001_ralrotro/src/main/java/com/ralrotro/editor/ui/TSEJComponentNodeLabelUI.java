package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphChangeEvent;
import com.ralrotro.editor.TSEGraphChangeListener;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.graph.TSGeometricObject;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNodeLabel;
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
 * TSEJComponentNodeLabelUI displays a JComponent as the label UI
 * on an arbitrary node.
 *
 * <p>
 * TSEJComponentNodeLabelUI tracks and uses the current graph window transform when
 * drawing.
 *
 * <p>
 * To avoid drawing glitches, this UI displays the JComponent only while its
 * device size lies between a minimum and a maximum size; otherwise a proxy is drawn.
 */
public abstract class TSEJComponentNodeLabelUI extends TSENodeLabelUI
    implements TSEGraphChangeListener {
        
    /**
     * Cached Integer class, shared lazily by the three property IDs below.
     */
    static Class integerClass;

    // Inspector property IDs.
    /**
    * The inspector property ID to set label margin size.
    */
    public static TSEInspectorPropertyID MARGIN_SIZE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Size"), (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer")));
    
    /**
    * The minimum component size.
    */    
    public static TSEInspectorPropertyID MINIMUM_JCOMPONENT_SIZE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Min._Component_Size"), (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer")));
    
    /**
    * The maximum component size.
    */    
    public static TSEInspectorPropertyID MAXIMUM_JCOMPONENT_SIZE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Max._Component_Size"), (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer")));
    
    /**
    * The property name to specify the margin size in pixels.
    */
    public static final String MARGINSIZE = "marginSize";
    public static final String MINIMUMJCOMPONENTSIZE = "minJCSize";
    public static final String MAXIMUMJCOMPONENTSIZE = "maxJCSize";
    
    // End inspector property IDs.
    
    /**
     * The default displayed size of the margin in device coordinates.
     */
    static final int MARGIN_SIZE = 0;
    
    /**
     * The default minimum size in device coordinates for drawing the JComponent.
     * If the JComponent is drawn smaller than this threshold, it draws as a grey
     * box with outline to avoid graphics glitches.
     */
    static final int MINIMUM_JCOMPONENT_SIZE = 50;

    /**
     * The default maximum size in device coordinates for drawing the JComponent.
     * If the JComponent is drawn larger than this threshold, it draws as a grey
     * box with outline to avoid graphics glitches.
     */
    static final int MAXIMUM_JCOMPONENT_SIZE = 2000;
    
    /**
     * The JComponent for this UI to display.
     */
    JComponent jComponent;

   /**
    * Tracks whether this UI has added its JComponent to its parent's canvas.
    */
    boolean addedToCanvas;

   /**
    * Whether this label wants to be drawn onscreen.
    */
    boolean onscreen;

    TSEGraphWindow parentWindow;
    
    // Margin size in device coordinates; converted to world coordinates
    // using the window's transform.
    int marginSize;
    int minimumJComponentSize;
    int maximumJComponentSize;

    /**
     * The flag guards against adding the component twice. It must be kept in step with
     * removeFromCanvas.
     */
    protected void addToCanvas() {
        if (!addedToCanvas) {
            parentWindow.getCanvas().add(jComponent);
            addedToCanvas = true;
        }
    }

   /**
    * Detaches from the previous window and attaches to the graph window of the
    * owner, becoming a graph change listener for that window.
    */
    protected void attach() {
      // Detaching first makes sure this UI never listens to two windows at once, and it takes the
      // component off the old canvas.
      detach();
      
        if ((parentWindow = findGraphWindow()) != null) {
            parentWindow.addGraphChangeListener(this);
        }
    }
        
   /**
    * Indicates whether this UI is allowed to be on the screen now.
    *
    * @return Returns true if this UI can be on the screen now.
    */
    protected boolean canRun() {
      if (parentWindow == null) {
         return false;
      }

      // Need to check whether canvas is actually running.
      if (!parentWindow.isInRunMode()) {
         return false;
      }
                                 
        // Check that the nearest enclosing graph belongs to this window.
        TSGraphObject ro = getOwnerLabel();
        // Only the first TSEGraph met while walking up the owners decides. An outer graph that
        // belongs to this window does not count.
        while (ro != null) {
            if (ro instanceof TSEGraph) {
               if (((TSEGraph)ro).getGraphWindow() == parentWindow) {
                  return true;
               }
               return false;
            }           
            ro = ro.getOwner();
        }
            
        return false;
    }
    
   /**
    * Convenience method to check for a runtime exception attempting to call
    * the Class.forName method on the supplied <tt>String</tt>.
    *
    * @param className A <tt>String</tt> representing a class in the Java runtime system.
    * @throws <tt>NoClassDefFoundError</tt>
    */
    static Class classForName(String className) {
        // A missing class is rethrown as NoClassDefFoundError so it can be used in static
        // initializers.
        Class result;
        
        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
        
        return result;
    }
    
    /**
    * Copies the given object into this object. Only the properties belonging
    * to this object are copied.
    *
    * <p>
    * It is assumed that this object already has the same type as 'objectUI'.
    *
    * @param objectUI The object whose properties are copied into this object.
    */
    @Override
	public void copy(TSEObjectUI objectUI) {
        super.copy(objectUI);
        
        TSEJComponentNodeLabelUI nodeLabelUI = (TSEJComponentNodeLabelUI)objectUI;
        setMarginSize(nodeLabelUI.getMarginSize());
        
        setMinimumJComponentSize(nodeLabelUI.getMinimumJComponentSize());
        setMaximumJComponentSize(nodeLabelUI.getMaximumJComponentSize());
    }

   /**
    * Detaches this listener from the currently attached window. This object is removed as a graph change listener.
    */
    protected void detach() {
        if (parentWindow != null) {
            parentWindow.removeGraphChangeListener(this);
            
            if (jComponent != null) {
                // This runs while parentWindow is still set, because removeFromCanvas reads it.
                removeFromCanvas();
			}
            parentWindow = null;
        }        
    }
    
   /**
    * Draws this UI.
    *
    * @param gw The graph window in which to draw.
    * @param g The surface to draw on.
    * @param transform The transform used for drawing.
    */
    @Override
	public void draw(TSEGraphWindow gw, Graphics g, TSTransform transform) {
        TSENodeLabel label = getOwnerLabel();

        // Compute the device coordinates of the label and the margin.
        int deviceTop    = transform.yToDevice(label.getTop());
        int deviceLeft   = transform.xToDevice(label.getLeft());
        int deviceWidth  = transform.widthToDevice(label.getWidth());
        int deviceHeight = transform.heightToDevice(label.getHeight());

        // Fill the actual label rectangle.
        if (!isTransparent()) {
            g.setColor(getFillColor().getColor());
            g.fillRect(deviceLeft, deviceTop, deviceWidth, deviceHeight);
        }
        
        // Draw a border around the label rectangle.
        if (isBorderDrawn()) {
            g.setColor(getBorderColor().getColor());
            g.drawRect(deviceLeft, deviceTop, deviceWidth, deviceHeight);
        }
    
        if (label.isDragged()) {
            g.setColor(getSelectedColor().getColor());
            // Draw attachment line
            TSConstPoint attachment = label.getAttachmentPoint();
            
            TSConstPoint target = label.getCenter();
            TSConstRect bounds = label.getBounds();

            // The attachment line is drawn only when the line from the attachment point to the
            // label center crosses the label bounds.
            TSConstPoint intersection = bounds.intersection(attachment.getX(), attachment.getY(), target.getX(), target.getY());
            if (intersection != null) {
                
                Point deviceAttachment = transform.pointToDevice(attachment);
                Point deviceIntersection = transform.pointToDevice(intersection);
                
                g.drawLine(deviceAttachment.x, deviceAttachment.y, deviceIntersection.x, deviceIntersection.y);
                
                int grappleSize = getGrappleSize(transform.getScaleX());
                
                // The grapple is centred on the attachment point. getInvalidRegion grows the
                // redraw area by the same grapple size, so both must change together.
                g.fillOval(deviceAttachment.x-grappleSize/2, deviceAttachment.y-grappleSize/2,
                        grappleSize, grappleSize);
			}
        }

        // Adjust the device rectangle to reflect the margins.
        
        int x = deviceLeft + getMarginDeviceWidth(transform);
        int y = deviceTop + getMarginDeviceHeight(transform);
        int width = deviceWidth - 2*getMarginDeviceWidth(transform);
        int height = deviceHeight - 2*getMarginDeviceHeight(transform);
         
        // When the margins consume the whole label, neither the component nor the proxy is drawn.
        // For example, a 20-pixel-wide label with a 10-pixel margin leaves a width of 0.
        if ((width > 0) && (height > 0)) {
            // Draw the component.
            // Does not draw the component in the overview, since the dynamic
            // behavior of the component looks bad.
            if (jComponent == null ||
                  gw.isOverview()) {
                drawProxy(gw, g, transform, x, y, width, height);
            } else {
                drawComponent(gw, g, transform, x, y, width, height);
            }
        }
    }
    
    /**
     * Paints the component into the given graphics while it is not kept on the canvas. Location
     * and size are saved first so that a temporary add and resize for painting can be undone
     * afterwards.
     */
    protected void drawComponent(TSEGraphWindow gw, Graphics g, TSTransform transform, int x, int y, int width, int height) {
        Point originalLocation = jComponent.getLocation();
        Dimension originalSize = jComponent.getSize();
        
        boolean hadWindow = parentWindow != null;
        
        // Refresh the onscreen state and canvas membership.
        update(transform);
        
        // A component that should be onscreen but is not yet on the canvas is added only for the
        // duration of this paint and then removed again.
        boolean needToAdd = onscreen && !addedToCanvas;
        
        // If there is no window, or the component is neither on the canvas nor due to be added,
        // the proxy is drawn instead.
        if ((parentWindow != null) && (addedToCanvas || needToAdd)) {
            // Temporarily add the component to the canvas so that it can paint.
            if (needToAdd) {
                parentWindow.getCanvas().add(jComponent);
                
                updateLocationFromOwner(transform);
                updateSizeFromOwner(transform);
            }
            
            Shape originalClip = g.getClip();
            
            // The component paints at its own origin, so the graphics are shifted to the device
            // rectangle and clipped to its size. The translation must be undone before the
            // original clip is restored.
            g.translate(x, y);
            g.clipRect(0, 0, width, height);
            // On Java 2 printer graphics the component is printed rather than painted; every other
            // surface uses paint.
            if (!TSSystem.isJava2() || !(g instanceof PrinterGraphics)) {
                jComponent.paint(g);
            } else {
                jComponent.print(g);
			}
            g.translate(-x, -y);
            
            g.setClip(originalClip);
            
            // The temporary add is undone only when this call made it, so a component that was
            // already on the canvas stays there.
            if (needToAdd) {
                // This should come before resetting the original size/location.
                parentWindow.getCanvas().remove(jComponent);
            }
            
            // The original location and size are restored only if a window was attached before
            // update ran. Restoring them after the removal keeps the canvas from laying out the
            // component at the restored bounds.
            if (hadWindow) {
                // This must come after removing the component.
                jComponent.setLocation(originalLocation);
                jComponent.setSize(originalSize);
                jComponent.validate();
            }
        } else {        
            
            drawProxy(gw, g, transform, x, y, width, height);
        }
    }    

   /**
    * Draws this UI in outline.
    *
    * @param gw The graphic window in which to draw.
    * @param g The surface to draw on.
    * @param transform The transform to use while drawing.
    */
    @Override
	public void drawOutline(TSEGraphWindow gw, Graphics g, TSTransform transform) {
    	// Outline drawing never shows the live component, so it is taken off the canvas.
    	removeFromCanvas();
        super.drawOutline(gw, g, transform);
    }    
    
    /**
     * Draws this UI with a proxy instead of actually drawing the JComponent.
     *
     * @param gw The graph window in which to draw.
     * @param g The surface to draw.
     */
    public void drawProxy(TSEGraphWindow gw, Graphics g,
                             TSTransform transform,
                             int x, int y, int width, int height) {

        // Degenerate sizes skip the fill but still get an outline.
        if ((width > 0) && (height > 0)) {
            // Make the component look light grey.
            g.setColor(TSEColor.paleGray.getColor());
            g.fillRect(x, y, width, height);

            int halfWidth = width/2;
            int halfHeight = height/2;

            // Draw a white fill in two opposite quadrants.
            g.setColor(TSEColor.white.getColor());
            g.fillRect(x, y, halfWidth, halfHeight);
            // The second quadrant uses the remainder so that odd sizes are covered. For example, a
            // width of 7 splits into 3 and 4.
            g.fillRect(x+halfWidth, y+halfHeight, width-halfWidth, height-halfHeight);
        }

        // Draw an outline around the component.
        g.setColor(TSEColor.gray.getColor());
        g.drawRect(x, y, width, height);
    }

    /**
     * Returns the window of the nearest TSEGraph ancestor that has a non-overview window. Overview
     * windows are skipped and the search goes on upward.
     */
    private TSEGraphWindow findGraphWindow() {
        TSEObject context = getOwner();
        
        // Attempt to get the window from the owner.
        if (context instanceof TSGraphObject) {
            TSGraphObject go = (TSGraphObject)context;
            do {
                if (go instanceof TSEGraph) {
                    TSEGraphWindow gw = ((TSEGraph)go).getGraphWindow();
                    if ((gw != null) && !gw.isOverview()) {
                        return gw;
                    }
                } 
                go = go.getOwner();
            } while (go != null);
        }
        return null;
    }        
    
    /**
    * Returns a property list of the object's properties that is initialized to 
    * the object's properties.
    * Use this list for serialization of the object.
    * 
    * @return The property list for this object.
    */
    @Override
	public TSList getChangedProperties() {
        TSList propList = super.getChangedProperties();
                
        // Add margin size only if it differs from the default
        if (getMarginSize() != getDefaultMarginSize()) {
            propList.add(new TSProperty(MARGINSIZE, new Integer(getMarginSize())));
        }
        
        if (getMinimumJComponentSize() != getDefaultMinimumJComponentSize()) {
            propList.add(new TSProperty(MINIMUMJCOMPONENTSIZE,new Integer(getMinimumJComponentSize())));
        }

        if (getMaximumJComponentSize() != getDefaultMaximumJComponentSize()) {
            propList.add(new TSProperty(MAXIMUMJCOMPONENTSIZE,new Integer(getMaximumJComponentSize())));
        }
        
        return propList;
    }        

   /**
    * Returns the default margin size of the label in pixels.
    *
    * @return The default margin size of the label in pixels.
    */
    public int getDefaultMarginSize() {
        return MARGIN_SIZE;
    }        

   /**
    * Returns the default maximum component size for this UI.
    *
    * @return The default maximum component size for this UI.
    */
    public int getDefaultMaximumJComponentSize() {
        return MAXIMUM_JCOMPONENT_SIZE;
    }        

   /**
    * Returns the default minimum component size for this UI.
    *
    * @return The default minimum component size for this UI.
    */
    public int getDefaultMinimumJComponentSize() {
        return MINIMUM_JCOMPONENT_SIZE;
    }        
    
    public TSEFont getFont() {
        if (jComponent == null) {
            return null;
        }
        
        return new TSEFont(jComponent.getFont());
    }
    
   /**
    * Gets an inspector property for the UI.
    *
    * @param id The inspector property ID.
    * @return The inspector property.
    */
    @Override
	public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        TSEInspectorProperty property = null;

        if (id.equals(MARGIN_SIZE_ID)) {
            // Inspector ranges: margin 0 to 99, minimum 0 to 9999, maximum 0 to 99999. Nothing
            // here makes the minimum stay at or below the maximum.
            property = new TSENumericInspectorProperty(new Integer(getMarginSize()), new Integer(0), new Integer(99));
        } else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID)) {
            property = new TSENumericInspectorProperty(new Integer(getMinimumJComponentSize()), new Integer(0), new Integer(9999));
        } else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID)) {
            property = new TSENumericInspectorProperty(new Integer(getMaximumJComponentSize()), new Integer(0), new Integer(99999));
        } else {
            property = super.getInspectorProperty(id);
        }
        return property;
    }        

    /**
    * Adds the UI's inspector property IDs to the list specified.
    *
    * @param list The list of IDs.
    */
    @Override
	public void getInspectorPropertyIDs(TSList list) {
        super.getInspectorPropertyIDs(list);
        list.add(MARGIN_SIZE_ID);
        list.add(MINIMUM_JCOMPONENT_SIZE_ID);
        list.add(MAXIMUM_JCOMPONENT_SIZE_ID);
    }

    /**
     * Returns the invalid region. While the label is dragged, the region is
     * extended to include the attachment point grapple.
     *
     * @param transform The transform to use.
     * @return The region that must be redrawn if this object changes.
     */
    public TSConstRect getInvalidRegion(TSTransform transform) {
        TSENodeLabel label = getOwnerLabel();
        
        if (label.isDragged()) {
            TSConstPoint attachment = label.getAttachmentPoint();
            
            // The cast assumes the superclass returns a mutable TSRect.
            TSRect result = (TSRect)super.getInvalidRegion(transform);
            
            int grappleSize = getGrappleSize(transform.getScaleX());
            
            // The grapple size is in pixels and is converted to world units. Half of it is added
            // on each side of the attachment point to match the oval drawn in draw.
            double halfMarkSizeX = transform.widthToWorld(grappleSize)/2.0;
            double halfMarkSizeY = transform.heightToWorld(grappleSize)/2.0;
            
            result.merge(attachment.getX()-halfMarkSizeX, attachment.getY()-halfMarkSizeY,
                    attachment.getX()+halfMarkSizeX, attachment.getY()+halfMarkSizeY);
            
            return result;
        }
        
        return super.getInvalidRegion(transform);
    }
                
   /**
    * Returns the JComponent being drawn by this UI.
    *
    * @return The Swing component.
    */
    public final JComponent getJComponent() {
        return jComponent;
    }

    /**
     * The margin is stored in pixels of the window's own transform. It is converted to world units
     * and then to the given transform, so it scales in an overview or a nested child graph. With
     * no window, the raw pixel value is used.
     */
    protected int getMarginDeviceHeight(TSTransform transform) {
        if (parentWindow != null) {
            return transform.heightToDevice(   parentWindow.getTransform().heightToWorld(getMarginSize()) );
        }
        return getMarginSize();
    }

    protected int getMarginDeviceWidth(TSTransform transform) {
        if (parentWindow != null) {
            return transform.widthToDevice(parentWindow.getTransform().widthToWorld(getMarginSize()) );
        }
        return getMarginSize();
    }

   /**
    * Returns the size of the margin.
    *
    * @return Size of margin.
    */
    public int getMarginSize() {
        return marginSize;
    }

    /**
     * Throws if no window is attached. shouldBeOnscreen only reaches this after finding this
     * window's graph, and that check needs the window to be set.
     */
    protected double getMarginWorldHeight() {
        return parentWindow.getTransform().heightToWorld(getMarginSize());
    }

    /*
     * Returns the width in world coordinates of the margins for conversion from device coordinates.
     */
    protected double getMarginWorldWidth() {
    
        // Convert the margin size to world coordinates using the window's transform.
        return parentWindow.getTransform().widthToWorld(getMarginSize());
    }        

   /**
    * Returns the maximum size (in device coordinates) for this UI to draw the
    * component.
    *
    * @return The maximum component size.
    */
    public int getMaximumJComponentSize() {
        return maximumJComponentSize;
    }

    /**
     * Returns the minimum size (in device coordinates) for this UI to draw the
     * component.
     *
     * @return The minimum component size.
     */
    public int getMinimumJComponentSize() {
        return minimumJComponentSize;
    }

    protected TSTransform getOwnerTransform() {
        TSTransform result;
        TSDList parents = new TSDList();
        TSGraphObject go = getOwnerLabel();
        // Collects the child graph UIs between the label and this window's graph, adding each one
        // at the front so the outermost comes first. The window transform is then composed outward
        // to inward.
        while (go != null && !(go instanceof TSEGraph && ((TSEGraph)go).getGraphWindow() == parentWindow)) {
            if (go instanceof TSEObject && ((TSEObject)go).getUI() instanceof TSEChildGraphUI) {
                parents.add(0, ((TSEObject)go).getUI());
            }            
            go = go.getOwner();
        }
        
        // Throws if no window is attached, so callers must attach first.
        result = parentWindow.getTransform();
        
        for (TSIterator iter = parents.iterator();iter.hasNext();) {
            TSEChildGraphUI childGraphUI = (TSEChildGraphUI)iter.next();
            
            result = childGraphUI.composeChildTransform(result);
        }           
        return result;
    }

   /**
    * Returns the window that contains this UI.
    *
    * @return The window containing this UI.
    */
    public final TSEGraphWindow getParentWindow() {
        return parentWindow;
    }

   /**
    * Returns the font of the component at the given scale.
    *
    * @param transform The transform to use to determine size.
    * @return The font of the component at the given scale.
    */
    public Font getScaledFont(TSTransform transform) {
        if (jComponent == null) {
            return null;
        }
        
        // Since the JComponent will be automatically displayed at the scale
        // given by transform, only return its original size.
        return jComponent.getFont();
    }
    
   /**
    * Returns the fixed height needed to display this UI in pixels.
    * The height is determined by adding the
    * preferred height of the JComponent to twice the margin size.
    *
    * @return Fixed height of the UI in pixels.
    */
    @Override
	public double getTightHeight() {
        if (jComponent != null) {
            // Adds the margin on both sides of the preferred size. For example, a preferred height
            // of 30 with a margin of 5 gives 40.
            return jComponent.getPreferredSize().height + 2*getMarginSize();
        }
        
        return super.getTightHeight();
    }
                
   /**
    * Returns the fixed width needed to display this UI in pixels.
    * The width is determined by adding the
    * preferred width of the JComponent to
    * twice the margin size.
    *
    * @return Fixed width of UI in pixels.
    */
    @Override
	public double getTightWidth() {
        if (jComponent != null) {
            return jComponent.getPreferredSize().width + 2*getMarginSize();
        }
        return super.getTightWidth();
    }
                
    /**
    * Responds to graph canvas changes. This is a TSEGraphChangeListener method.
    *
    * @param changeEvent The object describing the graph changes.
    */
    public void graphChanged(TSEGraphChangeEvent changeEvent) {
        // Change type 4 detaches; types 1 and 2 refresh the component.
        if (changeEvent.getChangeType() == 4) {
            detach();
        } else if (((changeEvent.getChangeType() == 1) || 
                    (changeEvent.getChangeType() == 2)) &&
            (changeEvent.getSourceWindow() != null) && !changeEvent.getSourceWindow().isOverview()) {
            
            // The owner transform accounts for nested child graphs, which the plain window
            // transform would miss.
            update(getOwnerTransform());
        }
    }

   /**
    * Initializes the JComponent.
    */
    protected void initializeJComponent() {}

   /**
    * Returns the JComponent this class displays.
    *
    * @return The JComponent being displayed.
    */
    public abstract JComponent newJComponent();

    /**
     * Requires parentWindow to be non-null whenever addedToCanvas is true. detach removes the
     * component before it clears the window.
     */
    protected void removeFromCanvas() {
        if (addedToCanvas) {
            parentWindow.getCanvas().remove(jComponent);
            addedToCanvas = false;
        }
    }

   /**
    * Resets the object to its default values.
    */
    @Override
	public void reset() {
        // The state is cleared before the new component is installed. setJComponent then attaches
        // again and may add the component to the canvas.
        addedToCanvas = false;
        onscreen = false;
        parentWindow = null;
        
        setJComponent(newJComponent());
        // The defaults are set after super.reset so that they are the final values.
        super.reset();

        setMarginSize(getDefaultMarginSize());
        setMinimumJComponentSize(getDefaultMinimumJComponentSize());
        setMaximumJComponentSize(getDefaultMaximumJComponentSize());
    }        

    /**
    * Sets an inspector property.
    * 
    * @param id The inspector property ID.
    * @param property The property value.
    * @return The result code of setting the property.
    */   
    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
        // Returns 1 for this class's own properties; any other ID takes the superclass result.
        int success = 1;

        if (id.equals(MARGIN_SIZE_ID)) {
            setMarginSize(((Integer)property.getValue()).intValue());                
        } else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID)) {
            setMaximumJComponentSize(((Integer)property.getValue()).intValue());
        } else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID)) {
            setMinimumJComponentSize(((Integer)property.getValue()).intValue());
        } else { 
            success = super.setInspectorProperty(id, property);
        } 
        return success;
    }        

    /**
     * Attaching first gives the new component a window to size against. addedToCanvas is cleared
     * without removing any old component.
     */
    public void setJComponent(JComponent newComponent) {
        attach();
        
        jComponent = newComponent;
        addedToCanvas = false;
        
        if (jComponent != null) {
            initializeJComponent();
            
            if (parentWindow != null) {
                TSTransform transform = parentWindow.getTransform();
                updateLocationFromOwner(transform);
                updateSizeFromOwner(transform);

                // The component is added immediately only when it would be visible and the canvas
                // is running.
                if (shouldBeOnscreen(transform) && canRun()) {
                    addToCanvas();
                }
            }
        }
    }
        
   /**
    * Sets the size of the margins on this node label UI.
    *
    * <p>
    * Negative margins are ignored and will not change the size of the label's margins.
    *
    * @param marginSize Size of margin.
    */
    public void setMarginSize(int marginSize) {
        if (marginSize >= 0) {
            this.marginSize = marginSize;
        }
    }
     /**
     * Sets the maximum size (in device coordinates) for this UI to draw the
     * component.
    *
    * <p>
    * Negative maximum component sizes are ignored and will not change the maximum component size.
     *
     * @param size The maximum component size.
     */
    public void setMaximumJComponentSize(int size) {
        
        if (size >= 0) {
            maximumJComponentSize = size;
        }
    }

    /**
     * Sets the minimum size (in device coordinates) for this UI to draw the
     * component.
    *
    * <p>
    * Negative minimum component sizes are ignored and will not change the minimum component size.
     *
     * @param size The minimum component size.
     */
    public void setMinimumJComponentSize(int size) {
        
        if (size >= 0) { 
            minimumJComponentSize = size;
        }
    }

   /**
    * Sets the owner of this object. The owner may be null.
    *
    * @param owner The owner of this object.
    */
    @Override
	public void setOwner(TSENodeLabel owner) {
        super.setOwner(owner);
        // The label is resized to the tight size before the location is computed.
        updateOwnerSize();
        
        if (parentWindow != null) {
            // Update the location for the window's transform.
            TSTransform transform = parentWindow.getTransform();
            updateLocationFromOwner(transform);
            
            if (shouldBeOnscreen(transform) && canRun()) {
                addToCanvas();
            }
        }
    }            
    
    /**
    * Sets an object property. Primitive object properties (such as the UI's,
    * for example) should send themselves additional notifications.
    * @param property The property to set.
    */
    @Override
	public void setProperty(TSProperty property) {
        if (MINIMUMJCOMPONENTSIZE.equals(property.getName())) {
            // Values come in as text. A non-numeric value throws NumberFormatException, and a
            // negative value is ignored by the setter.
            setMinimumJComponentSize(Integer.parseInt(property.getValue().toString()));
        } else if (MAXIMUMJCOMPONENTSIZE.equals(property.getName())) {
            setMaximumJComponentSize(Integer.parseInt(property.getValue().toString()));
        } else if (MARGINSIZE.equals(property.getName())) {
            setMarginSize(Integer.parseInt(property.getValue().toString()));
        } else {
            super.setProperty(property);
        }
        
    }


    
   /**
    * Indicates whether this UI should be onscreen using the transform given.
    *
    * <p>
    * Once this UI refreshes itself, it will change its onscreen state if
    * necessary. This method is called when a determination must be made as to
    * whether the UI should refresh.
    *
    * @param transform The transform used to possibly draw this UI.
    * @return True if this UI should be onscreen or scrolled onto the screen.
    */
    protected boolean shouldBeOnscreen(TSTransform transform) {
        if (jComponent == null) {
            return false;
        }

        
        // Only the UI currently installed on the owner label may show its component. A replaced UI
        // must stay off the canvas.
        if (getOwnerLabel().getUI() != this) {
            return false;
            
        }
        
        // Check the entire owner ancestry for visibility.
        TSGraphObject go = getOwnerLabel();
        boolean found = false;
        // Walks every ancestor. An invisible, dragged or unowned-label ancestor hides the
        // component, and the graph of this window must appear somewhere in the chain.
        while ((go != null)) {
            if (!go.isVisible()) {
                return false;
            } else if (go instanceof TSEObject && ((TSEObject)go).isDragged()) {
                // Do not allow components to follow the mouse.
                return false;
            } else if ((go instanceof TSENodeLabel) && !go.isOwned()) {
                return false;
            } else if (go instanceof TSEGraph && ((TSEGraph)go).getGraphWindow()==parentWindow) {
                found = true;
            }
            
            go = go.getOwner();
        }
        
        if (!found) {
            return false;
        }        
        
        TSGeometricObject context = (TSGeometricObject)getOwner();
        
        // Component should not be displayed if its height or width is too small
        // or too big. Check these conditions.
        int deviceWidth = transform.widthToDevice(context.getWidth() - 2.0*getMarginWorldWidth());
        int deviceHeight = transform.heightToDevice(context.getHeight() - 2.0*getMarginWorldHeight());
        if ((deviceWidth < getMinimumJComponentSize()) || (deviceHeight < getMinimumJComponentSize())) {
            return false;
        } else if ((deviceWidth > getMaximumJComponentSize()) || (deviceHeight > getMaximumJComponentSize())) {
            return false;
        }

        // The owner must intersect the visible world bounds.
        if (!transform.getWorldBounds().intersects(context.getBounds())) {
            return false;
        }

        return true;
    }            

   /**
    * Updates the JComponent using the given transform.
    */
    protected void update(TSTransform transform) {
        // A missing window triggers one attach attempt. If the owner still has no non-overview
        // window, nothing is updated.
        if (parentWindow == null) {
            attach();
            
            if (parentWindow == null) {
                // No window to attach to.
                return;
            }
        }
        
        // The component stays on the canvas only while it should be onscreen and canRun holds. Any
        // change in either condition adds or removes it here.
        onscreen = shouldBeOnscreen(transform);
        
        if (addedToCanvas && (!onscreen || !canRun())) {
            removeFromCanvas();
        } else if (!addedToCanvas && onscreen && canRun()) {
            addToCanvas();
        }

        // Location and size are synced only while the component is on the canvas. Otherwise
        // drawComponent sets them for a temporary add.
        if (addedToCanvas) {
            updateLocationFromOwner(transform);
            updateSizeFromOwner(transform);
        }
    }

   /**
    * Updates the component location based on the current location of
    * the label owner.
    *
    * @param transform The transform to use.
    */
    protected void updateLocationFromOwner(TSTransform transform) {
        // The location is set only when it changes, so repeated updates do not move the component
        // again.
        Point location = new Point(transform.xToDevice(getOwner().getLeft()) + getMarginDeviceWidth(transform),
                                   transform.yToDevice(getOwner().getTop()) + getMarginDeviceHeight(transform) );

        if (!location.equals(jComponent.getLocation())) {
            jComponent.setLocation(location);
        }
    }

   /**
    * Updates the size of the owner so that it can contain this label.
    */
    public void updateOwnerSize() {
        TSNodeLabel label = getOwnerLabel();
        if (label != null) {
            label.setSize(getTightWidth(), getTightHeight());
        }
    }

   /**
    * Updates the component size based on the size of the label owner.
    *
    * @param transform The transform to use.
    */
    protected void updateSizeFromOwner(TSTransform transform) {
        Dimension size = new Dimension(transform.widthToDevice(getOwner().getWidth()) - 2*getMarginDeviceWidth(transform),
                                     transform.heightToDevice(getOwner().getHeight()) - 2*getMarginDeviceHeight(transform));

        // validate runs only when the size actually changes.
        if (!size.equals(jComponent.getSize())) {
            jComponent.setSize(size);
            jComponent.validate();
        }
    }                                                     
}
