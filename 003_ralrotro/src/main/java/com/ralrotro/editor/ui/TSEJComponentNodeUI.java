package com.ralrotro.editor.ui;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.event.TSEAnyChangeAdapter;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.event.TSEvent;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSProperty;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.print.PrinterGraphics;
import java.util.EventListener;
import java.util.List;

import javax.swing.JComponent;

/**
 * A node user interface that allows a Java component to be layered on top of the
 * node shape.
 */
public abstract class TSEJComponentNodeUI extends TSENodeUI {
    /**
     * Stores the integerClass.
     */
    static Class integerClass;
    /**
     * Stores the colorClass.
     */
    static Class colorClass;
    // ID of the marginSize property.
    public static TSEInspectorPropertyID MARGIN_SIZE_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle(
            ).getStringSafely("Margin_Size"),
            (integerClass == null ?
                 (integerClass = classForName("java.lang.Integer")) :
                 integerClass));
    // ID of the marginColor property.
    public static TSEInspectorPropertyID MARGIN_COLOR_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle(
            ).getStringSafely("Margin_Color"),
            (colorClass == null ?
                 (colorClass = classForName("com.ralrotro.editor.TSEColor")) :
                 colorClass));
    // ID of the minimumJComponentSize property.
    public static TSEInspectorPropertyID MINIMUM_JCOMPONENT_SIZE_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle(
            ).getStringSafely("Min._Component_Size"),
            (integerClass == null ?
                 (integerClass = classForName("java.lang.Integer")) :
                 integerClass));
    // ID of the maximumJComponentSize property.
    public static TSEInspectorPropertyID MAXIMUM_JCOMPONENT_SIZE_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle(
            ).getStringSafely("Max._Component_Size"),
            (integerClass == null ?
                 (integerClass = classForName("java.lang.Integer")) :
                 integerClass));
    /**
     * Name of the <code>marginSize</code> property of the <code>TSNode</code>.
     */
    public static final String MARGINSIZE = "marginSize";
    /**
     * Name of the <code>marginColor</code> property of the <code>TSNode</code>.
     */
    public static final String MARGIN_COLOR = "marginColor";
    /**
     * Name of the Minimum Component Size property of the <code>TSNode</code>.
     */
    public static final String MINIMUMJCOMPONENTSIZE = "minJCSize";
    /**
     * Name of the Maximum Component Size property of the <code>TSNode</code>.
     */
    public static final String MAXIMUMJCOMPONENTSIZE = "maxJCSize";
    /**
     * The default margin size.
     */
    static final int MARGIN_SIZE = 0;
    /**
     * Minimum size on-screen of the <code>JComponent</code>.
     */
    static final int MINIMUM_JCOMPONENT_SIZE = 50;
    /**
     * Maximum size on-screen of the <code>JComponent</code>.
     */
    static final int MAXIMUM_JCOMPONENT_SIZE = 2000;
    /**
     * Margin around the component evenly distributed.
     */
    int marginSize;
    /**
     * Color of the margin.
     */
    TSEColor marginColor;
    /**
     * Minimum size on-screen of the <code>JComponent</code>.
     */
    int minimumJComponentSize;
    /**
     * Maximum size on-screen of the <code>JComponent</code>.
     */
    int maximumJComponentSize;
    /**
     * Java component.
     */
    JComponent jComponent;
    /**
     * <code>true</code> if the java component is attached to the canvas.
     */
    boolean onCanvas;
    /**
     * <code>true</code> if the java component is on the visible part of the screen.
     */
    boolean onscreen;
    /**
     * Window this UI is currently attached to.
     */
    TSEGraphWindow parentWindow;
    /**
     * Listener for all interesting events.
     */
    EventListener eventListener;


    /**
     * Resets the state of this object to its state at creation time.
     */
    public void reset() {
        // Any previous window is detached first, so its listener is unregistered and the old
        // component is removed from its canvas.
        detach();

        onCanvas = false;

        onscreen = false;

        parentWindow = null;

        // Refreshes the component on any change while attached.
        eventListener =
            new TSEAnyChangeAdapter() {
                // Runs for graph, drawing, complexity, viewport, mode and owner property changes;
                // it does nothing until this UI is attached, because getOwnerTransform needs
                // parentWindow.
                public void anyChange(TSEvent event) {
                    if (parentWindow != null) {
                        update(getOwnerTransform());

                    }

                }

            };

        setJComponent(newJComponent());

        super.reset();

        setMarginSize(getDefaultMarginSize());

        setMarginColor(getDefaultFillColor());

        setMinimumJComponentSize(getDefaultMinimumJComponentSize());

        setMaximumJComponentSize(getDefaultMaximumJComponentSize());

    }


    /**
     * Copies the parameters from another <code>TSEJComponentNodeUI</code>.
     *
     * @param src the <code>TSEObjectUI</code> to copy from.
     */
    public void copy(TSEObjectUI src) {
        super.copy(src);

        // Throws ClassCastException when src is not a TSEJComponentNodeUI. The component itself is
        // not copied, only the settings.
        TSEJComponentNodeUI jcUI =
            (TSEJComponentNodeUI)src;

        setMarginSize(jcUI.getMarginSize());

        setMarginColor(jcUI.getMarginColor());

        setMinimumJComponentSize(jcUI.getMinimumJComponentSize());

        setMaximumJComponentSize(jcUI.getMaximumJComponentSize());

    }


    /**
     * Creates a Java component to render the node.
     *
     * @return Created Java component.
     */
    public abstract JComponent newJComponent();


    /**
     * Returns <code>true</code> if the java component is on the visible screen.
     *
     * @return <code>true</code> if the java component is on the visible part of the screen.
     */
    public boolean isOnscreen() {
        return onscreen;

    }


    /**
     * Returns <code>true</code> if the java component is added to the canvas of the
     * parent window.
     *
     * @return <code>true</code> if the java component is attached to the canvas of the
     * parent window.
     */
    public boolean isOnCanvas() {
        return onCanvas;

    }


    /**
     * Adds the java component to the current canvas, then sets <code>onCanvas</code> to true.
     */
    protected void addToCanvas() {
        if (isOnCanvas()) {
            return;

        }

        // Requires parentWindow to be set; the onCanvas check makes repeated calls harmless.
        parentWindow.getCanvas(
        ).add(jComponent);

        onCanvas = true;

    }


    /**
     * Removes the java component from the canvas, then sets <code>onCanvas</code> to false.
     * The canvas is focused.
     */
    protected void removeFromCanvas() {
        if (!isOnCanvas()) {
            return;

        }

        // Keyboard focus is given back to the canvas after the component is removed.
        parentWindow.getCanvas(
        ).remove(jComponent);

        onCanvas = false;

        parentWindow.getCanvas(
        ).requestFocus();

    }


    /**
     * Test to see if this object is or should be reflected on the screen as a component.
     *
     * @param ownerTransform transformation to use to determine whether it's big enough to see
     * it.
     * @return <code>true</code> if it is or should.
     */
    protected boolean shouldBeOnscreen(
        TSTransform ownerTransform) {
        // Test for it not having a JComponent.
        if (jComponent == null) {
            return false;

        }

        // Make sure that this is still an object in the graph.
        TSENode node = getOwnerNode();

        if (node == null) {
            return false;

        }

        // Make sure that the owner node is still using this UI.
        if (node.getUI() != this) {
            return false;

        }

        // Test for hidden (not viewable).
        if (!node.isViewable()) {
            return false;

        }

        {
            // Go up the graph looking for invisible or dragged objects.
            TSGraphObject parent =
                node;

            // The walk goes through nodes and graphs alike: a graph moves to its parent, anything
            // else to its owner, and it ends when null is reached. Any hidden or dragged ancestor
            // keeps the component off screen.
            while (parent != null) {
                // Test for hidden.
                if (!parent.isVisible()) {
                    return false;

                }

                // Test for dragged.
                if ((parent instanceof TSEObject)) {
                    if (((TSEObject)parent).isDragged()) {
                        return false;

                    }
                }

                // Move up a level.
                if (parent instanceof TSGraph) {
                    parent =
                        ((TSGraph)parent).getParent();

                } else {
                    parent =
                        parent.getOwner();

                }

            }

        }

        // Test for being too small.
        int width =
            ownerTransform.widthToDevice(
                node.getWidth() - (2 * getMarginWorldWidth()));

        int height =
            ownerTransform.heightToDevice(
                node.getHeight() - (2 * getMarginWorldHeight()));

        if (width < getMinimumJComponentSize() ||
            height < getMinimumJComponentSize()) {
            return false;

        }

        // Test for being outside the visible area.
        if (!ownerTransform.getWorldBounds(
            ).intersects(
                node.getLocalBounds())) {
            return false;

        }

        return true;
    }


    /**
     * Gets a transformation that should be used for displays of things that are owned by this UI.
     * This transformation is not necessarily the same as the transformation in the attached window.
     * It depends upon the <code>mainDisplay</code> boolean setting of the graph that contains
     * this object.
     *
     * @return a transformation that should be used.
     */
    protected TSTransform getOwnerTransform() {
        // Requires parentWindow and an owner node whose owner graph is a TSEGraph; otherwise this
        // throws.
        return (TSTransform.compose(
            parentWindow.getTransform(),
            ((TSEGraph)getOwnerNode(
            ).getOwnerGraph()).getLocalToMainDisplayGraphTransform()));

    }


    /**
     * There are a number of conditions that are being tested that would
     * imply that the canvas can't run.
     *
     * @return true if the canvas can run, otherwise false
     */
    protected boolean canRun() {
        if (parentWindow == null) {
            return false;

        }

        if (!parentWindow.isInRunMode()) {
            return false;

        }

        return true;
    }


    /**
     * Updates the state of the Java Component based upon the associated
     * Node.
     *
     * @param transform Transformation to use for size and location calculations.
     * This transformation is not necessarily the same as the transformation in the
     * <code>parentWindow</code>, it depends upon whether the <code>mainDisplay</code>
     * property of the graph is set for the graph that contains this object.
     */
    protected void update(
        TSTransform transform) {
        // Test for being attached.
        if (parentWindow == null) {
            // An unattached UI tries to attach first; if no suitable window exists, nothing else
            // happens.
            attach();

            if (parentWindow == null) {
                return;

            }

        }

        // Test for being on the screen and for us being on the canvas or
        // not.
        onscreen =
            shouldBeOnscreen(transform);

        // If we're on the canvas but shouldn't be shown
        // then we have to remove.
        if (isOnCanvas() && !(isOnscreen() && canRun())) {
            removeFromCanvas();

        } else if (!isOnCanvas() && isOnscreen() && canRun()) {
            // else we have to add us.
            addToCanvas();

        }

        // Only a component on the canvas is kept in step with the node's position and size.
        if (isOnCanvas()) {
            // Update our location
            updateLocationFromOwner(transform);

            // Update our size
            updateSizeFromOwner(transform);

        }

    }


    /**
     * Finds the graph window that the java component should be attached to by walking up
     * the owners of this object to a graph that is attached to a window. Components are
     * not shown in overview windows.
     *
     * @return the graph window that this object should be attached to.
     */
    private TSEGraphWindow findGraphWindow() {
        // An owner that is not a TSGraphObject gives null at once.
        TSEObject owner =
            getOwner();

        // If we belong to a graph.
        if (owner instanceof TSGraphObject) {
            TSGraphObject object =
                (TSGraphObject)owner;

            // Walk up until a graph attached to a non-overview window is found.
            do {
                // If we find a graph.
                if (object instanceof TSEGraph) {
                    // Is the graph attached?
                    TSEGraphWindow graphWindow =
                        ((TSEGraph)object).getGraphWindow();

                    if (graphWindow != null && !graphWindow.isOverview()) {
                        return graphWindow;

                    }

                }

                object =
                    object.getOwner();

            } while (object != null);

        }

        // No window was found.
        return null;
    }


    /**
     * Attach to all events of interest.
     */
    protected void attach() {
        // Detach from whatever windows we may be attached to.
        detach();

        // Find out what top-level window we are to be attached to.
        parentWindow =
            findGraphWindow();

        // If we found one then we are ok.
        if (parentWindow != null) {
            registerListeners();

        }

    }


    /**
     * Remove from all events.
     */
    protected void detach() {
        // Ignore us having no parent window.
        if (parentWindow == null) {
            return;

        }

        // Listeners are removed and the component taken off the canvas before parentWindow is
        // cleared, because removeFromCanvas uses parentWindow.
        unregisterListeners();

        if (jComponent != null) {
            // Remove the JComponent.
            removeFromCanvas();

        }

        parentWindow =
            null;

    }


    /**
     * Method to provide derived classes with the possibility of customizing the Java
     * component.
     */
    protected void initializeJComponent() {
    }


    /**
     * Sets the jComponent for this object.
     *
     * @param component The jComponent for this object.
     */
    public void setJComponent(JComponent component) {
        // Attach us to window events
        attach();

        jComponent =
            component;

        // Ensure that we know that it isn't in the system.
        onCanvas =
            false;

        // If the java component is non-null.
        if (jComponent != null) {
            initializeJComponent();

            // Test for us being attached.
            if (parentWindow != null) {
                // Update our location
                TSTransform transform =
                    parentWindow.getTransform();

                updateLocationFromOwner(transform);

                // Update our size
                updateSizeFromOwner(transform);

                // See if you need to add it.
                if (shouldBeOnscreen(transform) && canRun()) {
                    addToCanvas();

                }

            }

        }

    }


    /**
     * Sets the owning <code>TSENode</code> of this UI.
     *
     * @param node the owning <code>TSENode</code>.
     */
    public void setOwner(TSENode node) {
        super.setOwner(node);

        // We have our size set, now update the nodes size.
        updateOwnerSize();

        // Test for us being attached.
        if (parentWindow != null) {
            TSTransform transform =
                parentWindow.getTransform();

            // Update our location
            updateLocationFromOwner(transform);

            // See if you need to add it.
            if (shouldBeOnscreen(transform) && canRun()) {
                addToCanvas();

            }

        }

    }


    /**
     * Gets the current <code>jComponent</code> for the GUI.
     *
     * @return the current <code>jComponent</code> for the GUI.
     */
    public final JComponent getJComponent() {
        return jComponent;

    }


    /**
     * Gets the <code>TSEGraphWindow</code> that this UI is attached to.
     *
     * @return the <code>TSEGraphWindow</code> that this UI is attached to.
     */
    public final TSEGraphWindow getParentWindow() {
        return (parentWindow);

    }


    /**
     * Gets the current font for displaying textual information on a
     * <code>TSENode</code>.
     *
     * @return the current font for displaying textual information on a
     * <code>TSENode</code>.
     */
    public TSEFont getFont() {
        // Without a component there is no font; a new wrapper is built on each call.
        if (jComponent == null) {
            return null;

        }

        return (new TSEFont(jComponent.getFont()));

    }


    /* (non-Javadoc)
     * @see com.ralrotro.editor.ui.TSENodeUI#getScaledFont(com.ralrotro.editor.TSTransform)
     */
    public Font getScaledFont(TSTransform transform) {
        if (jComponent == null) {
            return null;

        }

        // The transform is not applied; the component's own font is returned.
        return (jComponent.getFont());

    }


    /**
     * Updates the location of the Java Component based upon its owning node. The location
     * calculated takes into account the margins.
     *
     * @param transform Transformation to be used for coordinate calculation. This transformation
     * is not necessarily the same as the transformation in the parent window.
     */
    protected void updateLocationFromOwner(TSTransform transform) {
        // Location is the node's top-left in device units shifted by one margin. Example: left at
        // 100 px with a 5 px margin puts the component at x 105. Requires a non-null component.
        Point location =
            new Point(
                transform.xToDevice(
                    getOwner(
                    ).getLocalLeft(
                    )) + getMarginDeviceWidth(transform),
                transform.yToDevice(getOwner(
                    ).getLocalTop()) + getMarginDeviceHeight(transform));

        // Set the location if needed.
        if (!location.equals(jComponent.getLocation())) {
            jComponent.setLocation(location);

        }

    }


    /**
     * Updates the size of the Java Component based upon its owning node. The size
     * calculated takes into account the margins.
     *
     * @param transform Transformation to be used for coordinate calculation. This transformation
     * is not necessarily the same as the transformation in the parent window.
     */
    protected void updateSizeFromOwner(TSTransform transform) {
        // Example: node 200 px wide with a 5 px margin gives a component 190 px wide.
        Dimension dim =
            new Dimension(
                transform.widthToDevice(
                    getOwner(
                    ).getLocalWidth(
                    )) - (2 * getMarginDeviceWidth(transform)),
                transform.heightToDevice(
                    getOwner(
                    ).getLocalHeight()) - (2 * getMarginDeviceHeight(transform)));

        // Set the size of the java component.
        if (!dim.equals(jComponent.getSize())) {
            jComponent.setSize(dim);

            // validate after a size change lays out the component's children for the new size.
            jComponent.validate();

        }

    }


    /**
     * Updates the node size based upon the size of the JComponent.
     */
    public void updateOwnerSize() {
        // The tight size is used as world size as it stands, without a transform; the overload
        // below converts device pixels to world units instead.
        TSENode node =
            getOwnerNode();

        if (node != null) {
            node.setLocalAdjustedSize(
                getTightWidth(),
                getTightHeight());

            node.setLocalAdjustedOriginalSize(
                getTightWidth(),
                getTightHeight());

        }

    }


    /**
     * Updates the node's world coordinates size based upon the size of the JComponent.
     *
     * @param transform Transformation to be used for the calculation. This transformation
     * is not necessarily the same as the transformation in the parent window.
     */
    public void updateOwnerSize(TSTransform transform) {
        TSENode node =
            getOwnerNode();

        if (node != null) {
            node.setLocalAdjustedSize(
                transform.widthToWorld((int)getTightWidth()),
                transform.heightToWorld((int)getTightHeight()));

            node.setLocalAdjustedOriginalSize(
                transform.widthToWorld((int)getTightWidth()),
                transform.heightToWorld((int)getTightHeight()));

        }

    }


    /* (non-Javadoc)
     * @see com.ralrotro.editor.ui.TSENodeUI#getTightWidth()
     */
    public double getTightWidth() {
        // Example: preferred width 80 with margin 10 gives 100. Without a component the base node
        // size is used.
        if (jComponent != null) {
            return (jComponent.getPreferredSize(
                ).width + (2 * getMarginSize()));

        }

        return (super.getTightWidth());

    }


    /* (non-Javadoc)
     * @see com.ralrotro.editor.ui.TSENodeUI#getTightHeight()
     */
    public double getTightHeight() {
        if (jComponent != null) {
            return (jComponent.getPreferredSize(
                ).height + (2 * getMarginSize()));

        }

        return (super.getTightHeight());

    }


    /**
     * Draws a proxy for the Java component in the case that it is not rendered.
     *
     * @param g Graphics object to be used for drawing.
     * @param left Left edge of the box into which this proxy will be drawn.
     * @param top Top edge of the box into which this proxy will be drawn.
     * @param width Width of the box into which this proxy will be drawn.
     * @param height Height of the box into which this proxy will be drawn.
     */
    public void drawProxy(
        TSEGraphics g,
        int left,
        int top,
        int width,
        int height) {
        // Ignore if the width or height is <= 0.
        if ((width > 0) &&
            (height > 0)) {
            // Fill in the background.
            g.setColor(TSEColor.paleGray);

            g.fillRect(left, top, width, height);

            // Now draw in two white quadrants.
            int halfWidth =
                width / 2;

            // Integer halves may differ by one; the second quadrant takes the remainder. Example:
            // width 7 gives quadrants 3 and 4 wide.
            int halfHeight =
                height / 2;

            g.setColor(TSEColor.white);

            g.fillRect(left, top, halfWidth, halfHeight);

            g.fillRect(
                left + halfWidth,
                top + halfHeight,
                width - halfWidth,
                height - halfHeight);

        }

        // Now outline the box.
        g.setColor(TSEColor.gray);

        // The outline is drawn even when the box is empty or negative.
        g.drawRect(left, top, width, height);

    }


    /**
     * Draws the Java component into the box defined by the given unscaled parameters.
     * Care is taken to make sure that the Java component is reflected on-screen.
     *
     * @param g Graphics object to draw with.
     * @param l Left edge of the box to be drawn into.
     * @param t Top edge of the box to be drawn into.
     * @param w Width of the box to be drawn into.
     * @param h Height of the box to be drawn into.
     */
    protected void drawComponent(
        TSEGraphics g,
        int l,
        int t,
        int w,
        int h) {
        // Get the current transform.
        TSTransform transform =
            g.getTSTransform();

        // Keep for restoration.
        Point oldLocation =
            jComponent.getLocation();

        // Keep for restoration.
        Dimension oldSize =
            jComponent.getSize();

        // The attached state is captured before update, because update may attach this UI; only a
        // UI that was already attached gets its old location and size restored afterwards.
        boolean attached =
            parentWindow != null;

        // Make sure that the Jcomponent is up-to-date.
        update(transform);

        // The component is onscreen but not on the canvas, for example when the window is not in
        // run mode, so it is added only for the length of this paint and removed again below.
        boolean showMe =
            (isOnscreen() && !isOnCanvas());

        // If we are representing ourselves or showing a print or export
        // rendering.
        if ((parentWindow != null) &&
            (isOnCanvas() || showMe)) {
            // Keep the cursor.
            Cursor cursor =
                jComponent.getCursor();

            // Do we have to add the object here?
            if (showMe) {
                // While temporarily added, the component shows the canvas cursor; the saved cursor
                // is put back after removal.
                jComponent.setCursor(
                    parentWindow.getCursorOnCanvas());

                parentWindow.getCanvas(
                ).add(jComponent);

                // Update our location
                updateLocationFromOwner(transform);

                // Update our size
                updateSizeFromOwner(transform);

            }

            // Keep the clip for restoration.
            Shape oldClip =
                g.getClip();

            // Translate to the base of our JComponent.
            g.translate(
                l,
                t);

            g.clipRect(0,
                0,
                w,
                h);

            // Draw the component
            if (g instanceof PrinterGraphics) {
                // Printer graphics get printAll so the component renders in its printing mode.
                jComponent.printAll(g);

            } else {
                // paintAll draws nothing for a component that is not showing, so paint is called
                // directly in that case.
                jComponent.paintAll(g);

                if (!jComponent.isShowing()) {
                    jComponent.paint(g);

                }

            }

            // Translate back to the original coordinates.
            g.translate(
                -l,
                -t);

            // Restore to the previous clip rectangle
            g.setClip(oldClip);

            // Remove the component.
            if (showMe) {
                parentWindow.getCanvas(
                ).remove(jComponent);

                // Restore the cursor.
                jComponent.setCursor(cursor);

            }

            // If we have been moved to a new location then restore ourselves.
            if (attached) {
                jComponent.setLocation(oldLocation);

                jComponent.setSize(oldSize);

                jComponent.validate();

            }

        } else {
            // Just draw the proxy instead.
            drawProxy(g, l, t, w, h);

        }

    }


    /**
     * Draws the object using the given graphics object.
     *
     * @param g <code>TSEGraphics</code> to be used for drawing.
     */
    public void draw(
        TSEGraphics g) {
        // Calculate the bounding box for the java component.
        TSTransform transform =
            g.getTSTransform();

        TSDNode node =
            getOwnerNode();

        int left =
            transform.xToDevice(
                node.getLocalLeft());

        int top =
            transform.yToDevice(
                node.getLocalTop());

        int width =
            transform.widthToDevice(
                node.getLocalWidth());

        int height =
            transform.heightToDevice(
                node.getLocalHeight());

        // Draw the background rectangle.
        if (!isTransparent()) {
            g.setColor(getMarginColor());

            g.fillRect(left, top, width, height);

        }

        // Now draw the java component.
        int innerWidth =
            width - (2 * getMarginDeviceWidth(transform));

        int innerHeight =
            height - (2 * getMarginDeviceHeight(transform));

        if ((innerWidth > 0) && (innerHeight > 0)) {
            int l =
                left + getMarginDeviceWidth(transform);

            int t =
                top + getMarginDeviceHeight(transform);

            if (jComponent == null) {
                // Just draw the proxy instead.
                drawProxy(g, l, t, innerWidth, innerHeight);

            } else {
                // Draw the java component.
                drawComponent(g, l, t, innerWidth, innerHeight);

            }

        }

        // Draw the border.
        if (isBorderDrawn()) {
            g.setColor(getBorderColor());

            g.drawRect(left, top, width, height);

        }

        if (getOwnerNode().hasChildGraph()) {
            drawChildGraphMark(g);

        }

        if (hasHideMark()) {
            drawHideMark(g);

        }

        drawConstraintBadge(g);

    }


    /**
     * Removes the component from the canvas and draws the normal outline.
     *
     * @param g Graphics object to be drawn on.
     */
    public void drawOutline(
        TSEGraphics g) {
        // Now draw our normal outline.
        removeFromCanvas();

        super.drawOutline(g);

    }


    /**
     * Gets a list of changed properties associated with the owner of
     * this object UI.
     *
     * @return a list of changed <code>TSProperty</code>s.
     */
    public List getChangedProperties() {
        List list =
            super.getChangedProperties();

        // Add the margin size.
        if (getMarginSize() != getDefaultMarginSize()) {
            list.add(
                new TSProperty(
                    MARGINSIZE,
                    new Integer(getMarginSize())));

        }

        // Add the margin color.
        if (getMarginColor() != null &&
            !getMarginColor().equals(getDefaultFillColor())) {
            list.add(new TSProperty(MARGIN_COLOR, getMarginColor()));

        }

        // Add the minimum component size for the node shape.
        if (this.getMinimumJComponentSize() !=
            this.getDefaultMinimumJComponentSize()) {
            list.add(new TSProperty(MINIMUMJCOMPONENTSIZE,
                new Integer(this.getMinimumJComponentSize())));

        }

        // Add the maximum component size for the node shape.
        if (this.getMaximumJComponentSize() !=
            this.getDefaultMaximumJComponentSize()) {
            list.add(new TSProperty(MAXIMUMJCOMPONENTSIZE,
                new Integer(this.getMaximumJComponentSize())));

        }

        return list;
    }


    /**
     * Gets a list of properties associated with this object.
     *
     * @return a list of <code>TSProperty</code>'s associated with this
     * object.
     */
    public List getProperties() {
        List list =
            super.getProperties();

        // Add the margin size.
        list.add(new TSProperty(MARGINSIZE, new Integer(getMarginSize())));

        // Add the margin color.
        list.add(new TSProperty(MARGIN_COLOR, getMarginColor()));

        // Add the minimum component size for the node shape.
        list.add(new TSProperty(MINIMUMJCOMPONENTSIZE,
            new Integer(this.getMinimumJComponentSize())));

        // Add the maximum component size for the node shape.
        list.add(new TSProperty(MAXIMUMJCOMPONENTSIZE,
            new Integer(this.getMaximumJComponentSize())));

        return list;
    }


    /**
     * Sets property information for this object.
     *
     * @param property a <code>TSProperty</code> whose information is to
     * be assigned to this object.
     */
    public void setProperty(TSProperty property) {
        // String values go through Integer.parseInt, so non-numeric text throws
        // NumberFormatException; negative numbers are ignored by the setters.
        if (this.MINIMUMJCOMPONENTSIZE.equals(property.getName())) {
            this.setMinimumJComponentSize(
                Integer.parseInt(property.getValue(
                ).toString()));

            return;

        }

        if (this.MAXIMUMJCOMPONENTSIZE.equals(property.getName())) {
            this.setMaximumJComponentSize(
                Integer.parseInt(property.getValue(
                ).toString()));

            return;

        }

        if (MARGINSIZE.equals(property.getName())) {
            setMarginSize(
                Integer.parseInt(property.getValue(
                ).toString()));

            return;

        }

        if (MARGIN_COLOR.equals(property.getName())) {
            // A margin color may arrive as a TSEColor or as text to be parsed.
            if (property.getValue() instanceof TSEColor) {
                setMarginColor((TSEColor)property.getValue());

            } else {
                setMarginColor(
                    parseColor(property.getValue(
                    ).toString()));

            }

            return;

        }

        super.setProperty(property);

    }


    /**
     * Gets an integer indicating the minimum size on-screen <code>JComponent</code>.
     * If the <code>JComponent</code> is smaller than this size then the component is not
     * rendered. This is used to filter out processing for very small sized objects.
     *
     * @return an <code>int</code> indicating the minimum size on-screen of the
     * <code>JComponent</code>
     */
    public int getMinimumJComponentSize() {
        return minimumJComponentSize;

    }


    /**
     * Sets an integer indicating the minimum size on-screen <code>JComponent</code>.
     * If the <code>JComponent</code> is smaller than this size then the component is not
     * rendered. This is used to filter out processing for very small sized objects.
     *
     * @param size an <code>int</code>, which must not be negative,
     * that indicates the minimum size on-screen of the <code>JComponent</code>
     */
    public void setMinimumJComponentSize(int size) {
        // Negative sizes are ignored silently with no event; any other value fires an event even
        // when unchanged.
        if (size >= 0) {
            Integer oldSize =
                new Integer(this.minimumJComponentSize);

            this.minimumJComponentSize =
                size;

            firePropertyChangedEvent(
                MINIMUMJCOMPONENTSIZE,
                oldSize,
                new Integer(this.minimumJComponentSize));
        }

    }


    /**
     * Gets an integer indicating the maximum size on-screen <code>JComponent</code>.
     *
     * @return an <code>int</code> indicating the maximum size on-screen of the
     * <code>JComponent</code>
     */
    public int getMaximumJComponentSize() {
        return maximumJComponentSize;

    }


    /**
     * Sets an integer indicating the maximum size on-screen <code>JComponent</code>.
     *
     * @param size an <code>int</code>, which must not be negative,
     * that indicates the maximum size on-screen of the <code>JComponent</code>
     */
    public void setMaximumJComponentSize(int size) {
        if (size >= 0) {
            Integer oldSize =
                new Integer(this.maximumJComponentSize);

            this.maximumJComponentSize =
                size;

            firePropertyChangedEvent(
                MAXIMUMJCOMPONENTSIZE,
                oldSize,
                new Integer(this.maximumJComponentSize));
        }

    }


    /**
     * Gets the current size of the margin.
     *
     * @return the current size of the margin.
     */
    public int getMarginSize() {
        return marginSize;

    }


    /**
     * Sets the size of the margin.
     *
     * @param size the size of the margin. Must not be negative.
     */
    public void setMarginSize(int size) {
        if (size >= 0) {
            Integer oldSize =
                new Integer(this.marginSize);

            this.marginSize =
                size;

            firePropertyChangedEvent(
                MARGINSIZE, oldSize, new Integer(this.marginSize));

        }

    }


    /**
     * Gets the current color of the margin.
     *
     * @return the current color of the margin.
     */
    public TSEColor getMarginColor() {
        return marginColor;

    }


    /**
     * Sets the color of the margin.
     *
     * @param color the color to use.
     */
    public void setMarginColor(TSEColor color) {
        TSEColor tmpColor =
            this.marginColor;

        this.marginColor =
            color;

        // Any value, null included, is stored and announced.
        firePropertyChangedEvent(
            MARGIN_COLOR, tmpColor, color);

    }


    /**
     * Sets the fill color, also applying it to the background of the Java component.
     *
     * @param color the fill color to use.
     */
    public void setFillColor(TSEColor color) {
        if (getJComponent() != null) {
            // A null color clears the component's own background, so Swing takes the parent's. The
            // margin color is not changed here.
            if (color != null) {
                getJComponent(
                ).setBackground(
                    color.getColor());

            } else {
                getJComponent(
                ).setBackground(
                    null);

            }

        }

        super.setFillColor(color);

    }


    /**
     * Gets the width of the margin in the current internal coordinate system
     * of the <code>TSEGraph</code> which contains the <code>TSNode</code>
     * of this UI.
     *
     * @return the width of the margin in the current internal coordinate system
     * of the <code>TSEGraph</code> which contains the <code>TSNode</code> of this UI.
     */
    protected double getMarginWorldWidth() {
        // Requires an attached window; the margin is converted through the window transform, not
        // the owner transform.
        return parentWindow.getTransform(
            ).widthToWorld(
                getMarginSize());

    }


    /**
     * Gets the height of the margin in the current internal coordinate system
     * of the <code>TSEGraph</code> which contains the <code>TSNode</code>
     * of this UI.
     *
     * @return the height of the margin in the current internal coordinate system
     * of the <code>TSEGraph</code> which contains the <code>TSNode</code>
     * of this UI.
     */
    protected double getMarginWorldHeight() {
        return parentWindow.getTransform(
            ).heightToWorld(
                getMarginSize());

    }


    /**
     * Gets the width of the margin in device coordinates.
     *
     * @param unscaledDeviceTransform transformation to device coordinates.
     * @return the width of the margin in device coordinates.
     */
    protected int getMarginDeviceWidth(
        TSTransform unscaledDeviceTransform) {
        // The margin is held in device pixels of the window. It is converted to world units with
        // the window transform and then to device units with the given transform, so it scales
        // with the target. Example: window zoom 2 gives 10 px = 5 world; a zoom-1 print transform
        // then gives 5 px. Without a window the margin is used as pixels unchanged.
        if (parentWindow != null) {
            return unscaledDeviceTransform.widthToDevice(
                parentWindow.getTransform(
                ).widthToWorld(
                    getMarginSize()));

        } else {
            return getMarginSize();

        }

    }


    /**
     * Gets the height of the margin in device coordinates.
     *
     * @param unscaledDeviceTransform transformation to device coordinates.
     * @return the height of the margin in device coordinates.
     */
    protected int getMarginDeviceHeight(
        TSTransform unscaledDeviceTransform) {
        if (parentWindow != null) {
            return unscaledDeviceTransform.heightToDevice(
                parentWindow.getTransform(
                ).heightToWorld(
                    getMarginSize()));

        } else {
            return getMarginSize();

        }

    }


    /**
     * Gets the inspector property IDs for this object.
     *
     * @param idList list to which to add inspector properties.
     */
    public void getInspectorPropertyIDs(List idList) {
        super.getInspectorPropertyIDs(idList);

        // Add the margin size.
        idList.add(MARGIN_SIZE_ID);

        // Add the margin color.
        idList.add(MARGIN_COLOR_ID);

        // Add the minimum Jcomponent size.
        idList.add(this.MINIMUM_JCOMPONENT_SIZE_ID);

        // Add the maximum Jcomponent size.
        idList.add(MAXIMUM_JCOMPONENT_SIZE_ID);

    }


    /* (non-Javadoc)
     * @see com.ralrotro.editor.TSEObjectUI#getInspectorProperty(com.ralrotro.editor.inspector.TSEInspectorPropertyID)
     */
    public TSEInspectorProperty getInspectorProperty(
        TSEInspectorPropertyID id) {
        TSEInspectorProperty value;

        // The inspector bounds are 0 to 99 for the margin, 0 to 9999 for the minimum and 0 to
        // 99999 for the maximum size.
        if (id.equals(MARGIN_SIZE_ID)) {
            value =
                new TSENumericInspectorProperty(
                    new Integer(getMarginSize()),
                    new Integer(0),
                    new Integer(99));

        } else if (id.equals(MARGIN_COLOR_ID)) {
            value =
                new TSEInspectorProperty(
                    getMarginColor());

        } else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID)) {
            value =
                new TSENumericInspectorProperty(
                    new Integer(getMinimumJComponentSize()),
                    new Integer(0),
                    new Integer(9999));

        } else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID)) {
            value =
                new TSENumericInspectorProperty(
                    new Integer(getMaximumJComponentSize()),
                    new Integer(0),
                    new Integer(99999));

        } else {
            value =
                super.getInspectorProperty(id);

        }

        return value;
    }


    /**
     * Sets an inspector property of this object.
     *
     * @param id <code>TSEInspectorPropertyID</code>.
     * @param prop <code>TSEInspectorProperty</code>.
     * @return an <code>int</code>.
     */
    public int setInspectorProperty(
        TSEInspectorPropertyID id,
        TSEInspectorProperty prop) {
        int retCode;

        // Values are cast without checks; a wrong type throws ClassCastException. 1 is returned
        // for properties handled here.
        if (id.equals(MARGIN_SIZE_ID)) {
            setMarginSize(
                (Integer)prop.getValue());

            retCode =
                1;

        } else if (id.equals(MARGIN_COLOR_ID)) {
            setMarginColor(
                (TSEColor)prop.getValue());

            retCode =
                1;

        } else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID)) {
            setMaximumJComponentSize(
                ((Integer)prop.getValue()).intValue());

            retCode =
                1;

        } else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID)) {
            setMinimumJComponentSize(
                ((Integer)prop.getValue()).intValue());

            retCode =
                1;

        } else {
            retCode =
                super.setInspectorProperty(id, prop);

        }

        return retCode;
    }


    /**
     * Gets the default size of the margin for the associated <code>TSENode</code>.
     *
     * @return the default size of the margin for the associated <code>TSENode</code>.
     */
    public int getDefaultMarginSize() {
        return MARGIN_SIZE;

    }


    /**
     * Gets the default minimum size of the <code>JComponent</code> for the associated
     * <code>TSENode</code>.
     *
     * @return the default minimum size of the <code>JComponent</code> of the associated
     * <code>TSENode</code>.
     */
    public int getDefaultMinimumJComponentSize() {
        return MINIMUM_JCOMPONENT_SIZE;

    }


    /**
     * Gets the default maximum size of the <code>JComponent</code> for the associated
     * <code>TSENode</code>.
     *
     * @return the default maximum size of the <code>JComponent</code> of the associated
     * <code>TSENode</code>.
     */
    public int getDefaultMaximumJComponentSize() {
        return MAXIMUM_JCOMPONENT_SIZE;

    }


    /**
     * True if this UI by default renders the border, false otherwise.
     *
     * @return <code>false</code> for this UI.
     */
    public boolean isBorderDrawnByDefault() {
        return false;

    }


    /**
     * Registers all necessary listeners of this <code>TSEJComponentNodeUI</code>.
     * They are to be unregistered by a concomitant call of <code>unregisterListeners</code>.
     */
    public void registerListeners() {
        // Requires parentWindow. Graph, drawing and complexity changes are watched on the graph
        // manager, viewport and mode changes on the window, and property changes on the owner
        // node.
        TSGraphManager gm =
            parentWindow.getGraphManager();

        TSEEventManager em =
            (TSEEventManager)gm.getEventManager();

        TSEObject node =
            getOwner();

        em.addGraphChangeListener(gm, eventListener);

        em.addDrawingChangeListener(gm, eventListener);

        em.addComplexityChangeListener(gm, eventListener);

        em.addViewportChangeListener(
            parentWindow, eventListener);

        em.addPropertyChangeListener(node, eventListener);

        em.addModeChangeListener(
            parentWindow, eventListener);

    }


    /**
     * Unregisters all listeners in this <code>TSEJComponentNodeUI</code>.
     * They are to be used after a concomitant call of <code>registerListeners</code>.
     */
    public void unregisterListeners() {
        // One removeListener call drops the listener from every source it was added to.
        parentWindow.getGraphManager(
        ).getEventManager().removeListener(eventListener);

    }


    /**
     * Converts string to class.
     *
     * @param className the name of the class to convert.
     * @return a <code>Class</code>.
     */
    static Class classForName(final String className) {
        // The checked exception becomes an error so this can be used in the static field
        // initializers.
        try {
            return Class.forName(className);

        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());

        }

    }


}
