package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphChangeEvent;
import com.ralrotro.editor.TSEGraphChangeListener;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.graph.TSGeometricObject;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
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
 * Abstract class for custom UIs for node objects.
 */
public abstract class TSEJComponentNodeUI extends TSENodeUI implements TSEGraphChangeListener
{


	/**
	 * Name for inspector properties.
	 */
	public static TSEInspectorPropertyID MARGIN_SIZE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Size"), Integer.class);

	/**
	 * Name for inspector properties.
	 */
	public static TSEInspectorPropertyID MINIMUM_JCOMPONENT_SIZE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Min._Component_Size"), Integer.class);

	/**
	 * Name for inspector properties.
	 */
	public static TSEInspectorPropertyID MAXIMUM_JCOMPONENT_SIZE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Max._Component_Size"), Integer.class);

	/**
	 * Name for editable property.
	 */
	public static final String MARGINSIZE = "marginSize";

	/**
	 * Name for editable property.
	 */
	public static final String MINIMUMJCOMPONENTSIZE = "minJCSize";

	/**
	 * Name for editable property.
	 */
	public static final String MAXIMUMJCOMPONENTSIZE = "maxJCSize";


	/**
	 * Default margin; zero lets the component fill the node's whole bounds.
	 */
	static final int MARGIN_SIZE = 0;


	/**
	 * Default lower limit, in device pixels, on both inner width and height; smaller nodes show
	 * the proxy.
	 */
	static final int MINIMUM_JCOMPONENT_SIZE = 50;


	/**
	 * Default upper limit, in device pixels, on both inner width and height; larger nodes show the
	 * proxy.
	 */
	static final int MAXIMUM_JCOMPONENT_SIZE = 2000;


	/**
	 * Creates a new instance.
	 */
	public TSEJComponentNodeUI()
	{
		super();
	}


	/**
	 * Adds the JComponent to canvas of window that owns node.
	 */
	protected void addToCanvas()
	{
		// The flag prevents adding twice. It must be cleared whenever the component leaves the
		// canvas or is replaced, or later adds are skipped.
		if (!onCanvas)
		{
			parentWindow.getCanvas().add(jComponent);
			onCanvas = true;
		}
	}


	/**
	 * Attaches to the window owning the node and listens for its graph
	 * changes.
	 */
	protected void attach()
	{
		// Detaching first drops the listener and canvas entry of any previous window, so the UI is
		// never registered with two windows.
		detach();
		// May be null when no enclosing graph has a non-overview window; the UI then stays
		// detached.
		parentWindow = findGraphWindow();
		if (parentWindow != null)
		{
			parentWindow.addGraphChangeListener(this);
		}
	}


	/**
	 * Checks if the UI canRun
	 */
	protected boolean canRun()
	{
		// can't run if there's no graph window
		if (parentWindow == null)
		{
			return false;
		}
		// if the window is not in run mode, return false
		if (!parentWindow.isInRunMode())
		{
			return false;
		}
		// get the first parent graph
		TSGraphObject g = getOwnerNode();


		// Only the nearest enclosing TSEGraph counts. Outer graphs are never checked, so a node
		// whose nearest graph belongs to another window cannot run here.
		for (; g != null; g = g.getOwner())
		{
			if (g instanceof TSEGraph)
			{
				// the first graph must be the graph of the
				// containing window
				if (((TSEGraph)g).getGraphWindow() == parentWindow)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		// if there's no graph, the UI can't run
		return false;
	}


	/**
	 * Copy attributes of specified UI into this UI.
	 *
	 * @param theObjectUI Source UI to copy attributes from.
	 */
	@Override
	public void copy(TSEObjectUI theObjectUI)
	{


		super.copy(theObjectUI);
		// Throws ClassCastException for any other UI type. Only the margin and size limits are
		// copied here, not the JComponent.
		TSEJComponentNodeUI ui = (TSEJComponentNodeUI) theObjectUI;
		setMarginSize(ui.getMarginSize());
		setMinimumJComponentSize(ui.getMinimumJComponentSize());
		setMaximumJComponentSize(ui.getMaximumJComponentSize());
	}


	/**
	 * Detaches from current window.
	 */
	protected void detach()
	{
		if (parentWindow != null)
		{
			parentWindow.removeGraphChangeListener(this);
			// Removal happens before parentWindow is cleared because removeFromCanvas uses that
			// window's canvas.
			if (jComponent != null)
			{
				removeFromCanvas();
			}
			parentWindow = null;
		}
	}


	/**
	 * Renders the node object based on the clip bounds obtained from
	 * the Graphics parameter.
	 *
	 * @param window The On which the node is rendered.
	 * @param g Graphics for rendering
	 * @param transformer Transform for drawing.
	 */
	@Override
	public void draw(TSEGraphWindow window, Graphics g, TSTransform transformer)
	{
		TSDNode node = getOwnerNode();


		int l, t, w, h;
		l = transformer.xToDevice(node.getLeft());
		t = transformer.yToDevice(node.getTop());
		w = transformer.widthToDevice(node.getWidth());
		h = transformer.heightToDevice(node.getHeight());
		if (!isTransparent())
		{
			g.setColor(getFillColor().getColor());
			g.fillRect(l, t, w, h);
		}
		if (isBorderDrawn())
		{
			g.setColor(getBorderColor().getColor());
			g.drawRect(l, t, w, h);
		}
		// Shrinks the rectangle by the margin on each side. For example, a 100 by 60 device node
		// with 5-pixel margins leaves 90 by 50 starting at (l+5, t+5).
		l += getMarginDeviceWidth(transformer);
		t += getMarginDeviceHeight(transformer);
		w -= 2 * getMarginDeviceWidth(transformer);
		h -= 2 * getMarginDeviceHeight(transformer);
		// A margin of at least half the node size leaves nothing to paint, so neither component
		// nor proxy is drawn.
		if (w > 0 && h > 0)
		{
			// Overview windows always show the proxy; the component is only ever attached to a
			// non-overview window.
			if (jComponent != null && !window.isOverview())
			{
				drawComponent(window, g, transformer, l, t, w, h);
			}
			else
			{
				drawProxy(window, g, transformer, l, t, w, h);
			}
		}
		if (getOwnerNode().getChildGraph() != null)
		{
			drawSubgraphMark(g, transformer);
		}
		if (areConnectorsDrawn())
		{ // Draw connection ports
			// when selected.
			drawConnectors(window, g, transformer);
		}
	}


	/**
	 * Draw the JComponent into the specified graphics context.
	 *
	 * @param window Parent window in which this node resides.
	 * @param g Graphics to draw into.
	 * @param transformer Transform associated with the editor.
	 * @param l The left location of the component.
	 * @param t The top location of the component.
	 * @param w The width of the component.
	 * @param h The height of the component.
	 */


	protected void drawComponent(TSEGraphWindow window, Graphics g,


			TSTransform transformer, int l, int t, int w, int h)


	{
		// Location and size are saved before update() and the calls below move or resize the
		// component, so they can be restored after painting.
		Point p = jComponent.getLocation();
		Dimension d = jComponent.getSize();
		// remember if component has been attached to
		// a window before attaching.
		boolean wasAttached = parentWindow != null;
		// update() recomputes onScreen and onCanvas, and may add or remove the component, before
		// both flags are read below.
		update(transformer);


		// the component should be on screen but is not
		// on the canvas yet
		boolean addCompTemp =
			onScreen && !onCanvas;
		if (parentWindow != null
			&& (onCanvas || addCompTemp))
		{
			// otherwise add the component temporarily
			// to the canvas of the parent window
			if (addCompTemp)
			{
				parentWindow.getCanvas()
					.add(jComponent);


				// See if we need to update size and
				// location now.
				updateLocationFromOwner(transformer);
				updateSizeFromOwner(transformer);
			}
			// Clip and translation are restored after painting so drawing of later objects is
			// neither offset nor clipped to this node.
			Shape oldClip = g.getClip();
			// The component paints at its own origin, so the graphics origin moves to the inner
			// rectangle and drawing is clipped to w by h.
			g.translate(l, t);
			g.clipRect(0, 0, w, h);
			if (TSSystem.isJava2() && g instanceof PrinterGraphics)
			{
				// printer graphics are rendered with print()
				jComponent.print(g);
			}
			else
			{
				jComponent.paint(g);
			}
			g.translate(-l, -t);
			g.setClip(oldClip);


			// The temporary add is undone, so the component never stays on the canvas while
			// canRun() is false.
			if (addCompTemp)
			{
				parentWindow.getCanvas()
					.remove(jComponent);
			}
			// If the component was attached to a window
			// before, and was changed temporarily, reset
			// it to its original values
			if (wasAttached)
			{
				jComponent.setLocation(p);
				jComponent.setSize(d);
				jComponent.validate();
			}
			return;
		}
		// Reached when there is no window or the component should not be shown, for example
		// because it is too small, too large, hidden, dragged or out of view.
		drawProxy(window, g, transformer, l, t, w, h);
	}


	/**
	 * Draws the outline of the object to the specified Graphics object.
	 *
	 * @param window The "live" <code>TSEGraphWindow</code> on which the
	 *            node outline should be drawn.
	 * @param g The graphics object used for custom drawing.
	 * @param transformer The <code>TSTransform</code> holding the world
	 *            rectangle to draw and the device rectangle to draw into.
	 */
	@Override
	public void drawOutline(TSEGraphWindow window, Graphics g, TSTransform transformer)
	{
		// Outline drawing takes the live component off the canvas; a later update() puts it back
		// if it should still be shown.
		removeFromCanvas();
		super.drawOutline(window, g, transformer);
	}


	/**
	 * Draws a proxy to represent the JComponent to the specified Graphics object.
	 *
	 * @param window Parent window in which this node resides.
	 * @param g Graphics to draw into.
	 * @param transformer
	 * @param l The left location of JComponent.
	 * @param t The top location of JComponent.
	 * @param w The width of JComponent.
	 * @param h The height of JComponent.
	 */


	public void drawProxy(TSEGraphWindow window, Graphics g,


			TSTransform transformer, int l, int t, int w, int h)


	{
		// The proxy is a pale gray box with white top-left and bottom-right quarters. The gray
		// outline is drawn even when the size is empty.
		if (w > 0 && h > 0)
		{
			g.setColor(TSEColor.paleGray.getColor());
			g.fillRect(l, t, w, h);


			int w1 = w / 2;
			int h1 = h / 2;


			g.setColor(TSEColor.white.getColor());


			g.fillRect(l, t, w1, h1);
			// Using w - w1 and h - h1 covers odd sizes fully; for example, w = 7 gives quarters of
			// 3 and 4.
			g.fillRect(l + w1, t + h1, w - w1, h - h1);
		}


		g.setColor(TSEColor.gray.getColor());
		g.drawRect(l, t, w, h);
	}


	/**
	 * Finds the parent window of the node.
	 *
	 * @return The <code>TSEGraphWindow</code> containing the node UI.
	 */
	private TSEGraphWindow findGraphWindow()
	{
		// Returns the window of the nearest enclosing graph that has a non-overview window,
		// skipping overview-only graphs in favour of outer ones. Returns null when the owner is
		// not a graph object.
		TSGraphObject candidate;
		TSEObject owner = getOwner();
		if (owner instanceof TSGraphObject)
		{
			candidate = (TSGraphObject) owner;
			do
			{
				if (candidate instanceof TSEGraph)
				{
					TSEGraphWindow window =
						((TSEGraph) candidate).getGraphWindow();
					// find first on-screen window
					if (window != null && !window.isOverview())
					{
						return window;
					}
				}
				candidate = candidate.getOwner();
			}
			while (candidate != null);
		}
		return null;
	}


	/**
	 * Returns a list of all the changed properties composing this object.
	 *
	 * @return list of properties which have been changed.
	 */
	@Override
	public TSList getChangedProperties()
	{
		// Only values that differ from the defaults are listed; setProperty reads them back under
		// the same names.
		TSList list = super.getChangedProperties();


		if (getMarginSize() != getDefaultMarginSize())
		{
			list.add(new TSProperty(MARGINSIZE, new Integer(getMarginSize())));
		}


		if (getMinimumJComponentSize() != getDefaultMinimumJComponentSize())
		{
			list.add(new TSProperty(MINIMUMJCOMPONENTSIZE, new Integer(getMinimumJComponentSize())));
		}


		if (getMaximumJComponentSize() != getDefaultMaximumJComponentSize())
		{
			list.add(new TSProperty(MAXIMUMJCOMPONENTSIZE, new Integer(getMaximumJComponentSize())));
		}


		return list;
	}


	/**
	 * Return the default margin size.
	 *
	 * @return The default value of the margin size.
	 */
	public int getDefaultMarginSize()
	{


		return MARGIN_SIZE;
	}


	/**
	 * Return the default maximum size that the JComponent can
	 * be grown to in device coordinates. Beyond this size the
	 * JComponent is represented as a proxy to save drawing time.
	 *
	 * @return The default maximum JComponent size.
	 */
	public int getDefaultMaximumJComponentSize()
	{


		return MAXIMUM_JCOMPONENT_SIZE;
	}


	/**
	 * Returns the default minimum size that the JComponent can
	 * be shrunk to in device coordinates. Below this size the
	 * JComponent is represented as a proxy to save drawing time.
	 *
	 * @return The default minimum JComponent size.
	 */
	public int getDefaultMinimumJComponentSize()
	{


		return MINIMUM_JCOMPONENT_SIZE;
	}


	/**
	 * If this object uses a font attribute (e.g. the Label and Edge UIs),
	 * then this method will allow access to other objects, such as the
	 * graph window inspector object, that might want to query read
	 * access to that attribute.
	 */
	@Override
	public TSEFont getFont()
	{


		if (jComponent == null)
		{


			return null;
		}


		return new TSEFont(jComponent.getFont());
	}


	/**
	 * This method gets the inspector property value associated with a given
	 * property ID.
	 *
	 * @param id Inspector property ID.
	 * @return The inspector property object corresponding to the given
	 *         inspector property ID.
	 */
	@Override
	public TSEInspectorProperty getInspectorProperty(
			TSEInspectorPropertyID id)
	{
		TSEInspectorProperty property;
		if (id.equals(MARGIN_SIZE_ID))
		{
			// The inspector limits margin to 0 to 99, minimum to 0 to 9999 and maximum to 0 to
			// 99999, while the setters accept any non-negative value.
			property =
				new TSENumericInspectorProperty(
						new Integer(getMarginSize()),
						new Integer(0),
						new Integer(99));
		}
		else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID))
		{
			property =
				new TSENumericInspectorProperty(
						new Integer(getMinimumJComponentSize()),
						new Integer(0),
						new Integer(9999));
		}
		else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID))
		{
			property =
				new TSENumericInspectorProperty(
						new Integer(getMaximumJComponentSize()),
						new Integer(0),
						new Integer(99999));
		}
		else
		{
			property = super.getInspectorProperty(id);
		}


		return property;
	}


	/**
	 * This method returns an list of all the inspector IDs for this object.
	 * The inspector IDs are defined for this class and the elements are added
	 * to the supplied list.
	 *
	 * @param list The list to which the inspector IDs of this object are
	 *        added.
	 */
	@Override
	public void getInspectorPropertyIDs(TSList list)
	{
		super.getInspectorPropertyIDs(list);
		list.add(MARGIN_SIZE_ID);
		list.add(MINIMUM_JCOMPONENT_SIZE_ID);
		list.add(MAXIMUM_JCOMPONENT_SIZE_ID);
	}


	/**
	 * Gets the JComponent encapsulated by this UI.
	 *
	 * @return The JComponent encapsulated by this UI.
	 */
	public final JComponent getJComponent()
	{


		return jComponent;
	}


	/**
	 * Returns the height of the component margin in devices.
	 *
	 * @param transformer transform used to convert the world units to
	 *            device unit.
	 * @return The margin height in device units.
	 */
	protected int getMarginDeviceHeight(TSTransform transformer)
	{
		// The margin is held in the parent window's device units. Converting it to world units
		// with the window transform and back with the given one rescales it. For example, margin 5
		// at window scale 1 becomes 10 under a transform at scale 2. Without a window the stored
		// value is returned unscaled.
		if (parentWindow != null)
		{
			return transformer.heightToDevice(
					parentWindow.getTransform().heightToWorld(getMarginSize()));
		}
		else
		{
			return getMarginSize();
		}
	}


	/**
	 * Returns the width of the component margin in devices.
	 *
	 * @param transformer transform used to convert the world units to
	 *            device unit.
	 * @return The margin width in device units.
	 */
	protected int getMarginDeviceWidth(TSTransform transformer)
	{
		if (parentWindow != null)
		{
			return transformer.widthToDevice(
					parentWindow.getTransform().widthToWorld(getMarginSize()));
		}
		else
		{
			return getMarginSize();
		}
	}


	/**
	 * Returns the margin around the component. This space can be used to
	 * draw selection grapples or a node title etc.
	 *
	 * @return The size of the margin space.
	 */
	public int getMarginSize()
	{


		return marginSize;
	}


	/**
	 * Returns the height of the component margin in world units.
	 *
	 * @return The margin height in world units.
	 */
	protected double getMarginWorldHeight()
	{


		return parentWindow.getTransform().heightToWorld(getMarginSize());
	}


	/**
	 * Returns the width of the component margin in world units.
	 *
	 * @return The margin width in world units.
	 */
	protected double getMarginWorldWidth()
	{


		return parentWindow.getTransform().widthToWorld(getMarginSize());
	}


	/**
	 * Returns the maximum JComponent size above which the component is
	 * drawn as a proxy. The unit of the measurement is device coordinate
	 *
	 * @return the maximum JComponent size in device coordinates.
	 */
	public int getMaximumJComponentSize()
	{


		return maximumJComponentSize;
	}


	/**
	 * Returns the minimum JComponent size below which the component is
	 * drawn as a proxy. The unit of the measurement is device coordinate
	 *
	 * @return the minimum JComponent size in device coordinates.
	 */
	public int getMinimumJComponentSize()
	{


		return minimumJComponentSize;
	}


	/**
	 * Returns a transform for owner. This is needed to take into account the
	 * positions of the parent graphs if the owner of the node UI is positioned
	 * down inside some collapsed nodes.
	 */
	protected TSTransform getOwnerTransform()
	{
		// Collects the child-graph UIs of enclosing objects below the window's graph. Inserting at
		// index 0 reverses the upward walk, so the list runs outermost first.
		TSDList graphs = new TSDList();
		TSGraphObject g = getOwnerNode();


		// for all parents up to the graph of the parent window,
		// collect the child graph UIs of the enclosing objects
		for (; g != null; g = g.getOwner())
		{
			if (g instanceof TSEGraph && ((TSEGraph) g).getGraphWindow() == parentWindow)
			{
				break;
			}
			if (g instanceof TSEObject)
			{
				if (((TSEObject) g).getUI() instanceof TSEChildGraphUI)
				{
					graphs.add(0, ((TSEObject) g).getUI());
				}
			}
		}


		// Compose the transform using the childgraph UI's
		// of the enclosing child graphs. The composed
		// transform will be applicable to the owner of this node.
		TSTransform newTx = parentWindow.getTransform();
		for (TSIterator it = graphs.iterator(); it.hasNext();)
		{
			TSEChildGraphUI ui = (TSEChildGraphUI) it.next();
			newTx = ui.composeChildTransform(newTx);
		}


		return newTx;
	}


	/**
	 * Gets the parent window in which this UI resides.
	 *
	 * @return The parent window.
	 */
	public final TSEGraphWindow getParentWindow()
	{


		return parentWindow;
	}


	/**
	 * Returns the font of the JComponent, or null if there is none.
	 *
	 * @param t Transform used to draw.
	 */
	public Font getScaledFont(TSTransform t)
	{


		if (jComponent == null)
		{


			return null;
		}


		return jComponent.getFont();
	}


	/**
	 * Return the minimum required height of the node which would fit all the
	 * contents of the component.
	 *
	 * @return The tight height of the object.
	 */
	@Override
	public double getTightHeight()
	{
		if (jComponent != null)
		{
			// Preferred size plus the margin on both sides; for example, preferred height 80 with
			// margin 5 gives 90.
			return jComponent.getPreferredSize().height + 2 * getMarginSize();
		}
		else
		{
			return super.getTightHeight();
		}
	}


	/**
	 * Return the minimum required width of the node which would fit all the
	 * contents of the component.
	 *
	 * @return The tight width of the object.
	 */
	@Override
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


	/**
	 * Updates the visual appearance of the UI when a graph change occurs in
	 * the parent window of this component.
	 *
	 * @param e The graph change event object defining the graph change that
	 *            occurred.
	 * @see com.ralrotro.editor.TSEGraphChangeEvent
	 */
	public void graphChanged(TSEGraphChangeEvent e)
	{
		// Change type 4 drops the window connection entirely. Types 1 and 2 from a non-overview
		// window resync the component.
		if (e.getChangeType() == 4)
		{
			detach();
		}
		else if ((e.getChangeType() == 1
			|| e.getChangeType() == 2)
			&& e.getSourceWindow() != null && !e.getSourceWindow().isOverview())
		{
			// Uses the composed owner transform rather than the window transform, so nodes inside
			// nested child graphs are placed with their parents' offsets.
			update(getOwnerTransform());
		}
	}


	/**
	 * This method can be used by clients to initialize a just-created
	 * JComponent with whatever it needs to function as an
	 * editor node. For example, a client might want to receive
	 * keyboard events from the JComponent (if a user does ctrl+z, for example).
	 * This method would be an appropriate place to add a key listener
	 * to the component. That way, each time a JComponent is created from
	 * the UI it will be initialized with the appropriate listeners.
	 *
	 * A default implementation exist which does nothing.
	 */
	protected void initializeJComponent()
	{
	}


	/**
	 * Returns whether the border of this object is drawn by default.
	 *
	 * @return always false.
	 */
	@Override
	public boolean isBorderDrawnByDefault()
	{


		return false;
	}


	/**
	 * Creates a new instance of the node UI component.
	 * Forces user to extend the class with implementation of JComponent creation.
	 *
	 * @return The new instance of JComponent.
	 */
	public abstract JComponent newJComponent();


	/**
	 * Removes the JComponent from the canvas of its parent window.
	 */
	protected void removeFromCanvas()
	{


		// Relies on onCanvas implying a non-null parentWindow; detach removes the component before
		// clearing the window, which keeps that true.
		if (onCanvas)
		{
			parentWindow.getCanvas().remove(jComponent);
			onCanvas = false;
		}
	}


	/**
	 * Reset all resettable attributes to default.
	 */
	@Override
	public void reset()
	{


		// Any previous window is detached first, so its listener is unregistered and the old
		// component is removed from its canvas; setJComponent's attach() then finds the window
		// again and may add the new component.
		detach();

		onCanvas = false;


		onScreen = false;


		parentWindow = null;


		// do this first to reset all
		// UI attributes
		setJComponent(newJComponent());


		super.reset();


		setMarginSize(getDefaultMarginSize());


		setMinimumJComponentSize(getDefaultMinimumJComponentSize());


		setMaximumJComponentSize(getDefaultMaximumJComponentSize());
	}


	/**
	 * This method sets the inspector object with the specified inspector ID.
	 * Most of the time, the inspector ID is that of a property associated with
	 * the object's UI. In response, the UI will interrogate the input inspector
	 * object for its value and set the UI value. A return value of 1 indicates
	 * that the
	 * ID was handled by this class (although its value may not have changed);
	 * otherwise the result of the superclass is returned.
	 *
	 * @param id Inspector property ID used to set the property.
	 * @param property The inspector property to set.
	 * @return 1 if the inspector property ID was found and set
	 *         successfully; otherwise the superclass result.
	 */
	@Override
	public int setInspectorProperty(TSEInspectorPropertyID id,
			TSEInspectorProperty property)
	{
		int ret = 0;
		if (id.equals(MARGIN_SIZE_ID))
		{
			// The value must be an Integer or a ClassCastException is thrown. A negative value is
			// ignored by the setter, yet 1 is still returned.
			setMarginSize(((Integer) property.getValue()).intValue());
			ret = 1;
		}
		else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID))
		{
			setMaximumJComponentSize(((Integer) property.getValue()).intValue());
			ret = 1;
		}
		else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID))
		{
			setMinimumJComponentSize(((Integer) property.getValue()).intValue());
			ret = 1;
		}
		else
		{
			ret = super.setInspectorProperty(id, property);
		}


		return ret;
	}


	/**
	 * Sets the user-defined JComponent to encapsulate by this. Clients simply
	 * call <code>setJComponent</code> and pass in an instance of their
	 * own JComponent.
	 *
	 * @param jComponent JComponent to embed within the node.
	 */
	public void setJComponent(JComponent jComponent)
	{
		// attach() runs before the field is replaced because its detach() calls removeFromCanvas,
		// which removes whatever jComponent refers to at that moment. Swapping the order would
		// leave the old component on the canvas and try to remove the new one.
		attach();
		this.jComponent = jComponent;
		// The new component is on no canvas yet, so the flag restarts at false and addToCanvas
		// below can add it.
		onCanvas = false;
		if (this.jComponent != null)
		{
			initializeJComponent();
			if (parentWindow != null)
			{
				TSTransform trans = parentWindow.getTransform();
				updateLocationFromOwner(trans);
				updateSizeFromOwner(trans);


				// Added only if it should be visible and the window is in run mode; otherwise
				// draw() paints it temporarily or shows a proxy.
				if (shouldBeOnscreen(trans) && canRun())
				{
					addToCanvas();
				}
			}
		}
	}


	/**
	 * Sets the user-defined margin round the JComponent to encapsulate by
	 * this. Negative values are ignored.
	 *
	 * @param marginSize The size of the margin space.
	 */
	public void setMarginSize(int marginSize)
	{
		if (marginSize >= 0)
		{
			this.marginSize = marginSize;
		}
	}


	/**
	 * Sets the maximum size of the JComponent above which the component is
	 * represented as a proxy to save drawing time.
	 *
	 * @param size new maximum size of the JComponent in device coordinates.
	 */
	public void setMaximumJComponentSize(int size)
	{
		// Negative values are ignored and the old limit is kept; zero is accepted. Nothing keeps
		// this at or above the minimum, and if the minimum exceeds it, shouldBeOnscreen never
		// returns true.
		if (size >= 0)
		{
			this.maximumJComponentSize = size;
		}
	}


	/**
	 * Sets the minimum size of the JComponent below which the component is
	 * represented as a proxy to save drawing time.
	 *
	 * @param size new minimum size of the JComponent in device coordinates.
	 */
	public void setMinimumJComponentSize(int size)
	{
		// Negative values are ignored and the old limit is kept; zero is accepted.
		if (size >= 0)
		{
			this.minimumJComponentSize = size;
		}
	}


	/**
	 * Sets the owner of this UI to the specified node.
	 *
	 * @param theNode New node to set as the owner of the UI.
	 */
	@Override
	public void setOwner(TSENode theNode)
	{
		super.setOwner(theNode);
		// The node is resized to the tight size first, so the location and visibility checks below
		// see the new bounds.
		updateOwnerSize();
		if (parentWindow != null)
		{
			TSTransform trans = parentWindow.getTransform();
			updateLocationFromOwner(trans);
			if (shouldBeOnscreen(trans) && canRun())
			{
				addToCanvas();
			}
		}
	}


	/**
	 * Sets the value for the specified property.
	 *
	 * @param prop Name of property to set and its new value.
	 */
	@Override
	public void setProperty(TSProperty prop)
	{
		if (MINIMUMJCOMPONENTSIZE.equals(prop.getName()))
		{
			// Values are parsed from their string form, so Integer and String values both work.
			// Non-numeric text throws NumberFormatException.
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
	 * Whether the component should be shown on screen depending on size,
	 * visibility, dragging and drawing mode.
	 */
	protected boolean shouldBeOnscreen(TSTransform transformer)
	{
		if (jComponent == null)
		{
			return false;
		}
		// A UI that no longer owns its node's UI slot never shows its component.
		if (getOwnerNode().getUI() != this)
		{
			return false;
		}


		TSGraphObject g = getOwnerNode();
		boolean hasWindow = false;


		// Every owner up to the root must be visible and not dragged, and every enclosing node
		// must be owned. A single failing ancestor hides the component.
		for (; g != null; g = g.getOwner())
		{
			if (!(g.isVisible()))
			{
				return false;
			}
			if (g instanceof TSEObject && ((TSEObject) g).isDragged())
			{
				return false;
			}
			if (g instanceof TSENode)
			{
				if (!(g.isOwned()))
				{
					return false;
				}
			}
			// At least one enclosing graph must belong to parentWindow. Unlike canRun(), it need
			// not be the nearest one.
			if (g instanceof TSEGraph)
			{
				if (((TSEGraph) g).getGraphWindow() == parentWindow)
				{
					hasWindow = true;
				}
			}
		}


		if (!hasWindow)
		{
			return false;
		}


		// check if it is large enough
		TSGeometricObject bounds = getOwner();


		// The size test uses the inner area after margins on both sides. For example, with limits
		// 50 to 2000, a node 120 device pixels wide with 10-pixel margins yields 100 and passes.
		int width =
			transformer.widthToDevice(
					bounds.getWidth() - 2 * getMarginWorldWidth());
		int height =
			transformer.heightToDevice(
					bounds.getHeight() - 2 * getMarginWorldHeight());


		if (width < getMinimumJComponentSize() || height < getMinimumJComponentSize())
		{
			return false;
		}
		if (width > getMaximumJComponentSize() || height > getMaximumJComponentSize())
		{
			return false;
		}
		// Nodes wholly outside the transform's visible world bounds are never placed on the
		// canvas.
		if (!transformer.getWorldBounds().intersects(bounds.getBounds()))
		{
			return false;
		}


		return true;
	}


	/**
	 * Updates canvas and location of the jComponent.
	 *
	 * @param transformer Transform used by the window in which this node
	 *            resides to convert from world to device coordinates.
	 */
	protected void update(TSTransform transformer)
	{
		// Attaches lazily when no window is set yet. If no suitable window exists it returns
		// early, leaving both flags unchanged.
		if (parentWindow == null)
		{
			attach();
			if (parentWindow == null)
			{
				return;
			}
		}


		// Set the onScreen flag
		onScreen = shouldBeOnscreen(transformer);


		// Set the onCanvas flag.
		if (onCanvas && (!onScreen || !canRun()))
		{
			// Remove component from the canvas.
			removeFromCanvas();
		}
		else if (!onCanvas && onScreen && canRun())
		{
			// Add component to the canvas.
			addToCanvas();
		}


		// If the component is on the canvas, update its size and location.
		if (onCanvas)
		{
			// Position and resize the jComponent.
			updateLocationFromOwner(transformer);
			updateSizeFromOwner(transformer);
		}
	}


	/**
	 * Synchronizes on-canvas JComponent location with that of owner.
	 */
	protected void updateLocationFromOwner(TSTransform transform)
	{
		// Inner top-left of the node in device pixels; for example, a node left edge at 200 with a
		// 5-pixel margin gives x = 205.
		Point pt =
			new Point(transform.xToDevice(getOwner().getLeft())
					+ getMarginDeviceWidth(transform), transform.yToDevice(
							getOwner().getTop())
							+ getMarginDeviceHeight(transform));


		if (!pt.equals(jComponent.getLocation()))
		{
			jComponent.setLocation(pt);
		}
	}


	/**
	 * Sets node's width and height based on JComponent's tight width and height.
	 */
	public void updateOwnerSize()
	{
		TSDNode ownerNode = getOwnerNode();
		if (ownerNode != null)
		{
			// Both the current and the original size take the tight size, which falls back to the
			// superclass value when there is no component.
			ownerNode.setSize(getTightWidth(), getTightHeight());
			ownerNode.setOriginalSize(getTightWidth(), getTightHeight());
		}
	}


	/**
	 * Synchronizes on-canvas JComponent size with that of owner.
	 */
	protected void updateSizeFromOwner(TSTransform transform)
	{
		Dimension d =
			new Dimension(

					transform.widthToDevice(getOwner().getWidth())
					- 2 * getMarginDeviceWidth(transform), transform
					.heightToDevice(getOwner().getHeight())
					- 2 * getMarginDeviceHeight(transform));
		// validate() follows a size change so the component lays out its children at the new size.
		if (!d.equals(jComponent.getSize()))
		{
			jComponent.setSize(d);
			jComponent.validate();
		}
	}


	int marginSize;


	int minimumJComponentSize;


	int maximumJComponentSize;


	JComponent jComponent;


	/**
	 * True only while addToCanvas has added jComponent to parentWindow's canvas; temporary adds
	 * during painting leave it false.
	 */
	boolean onCanvas;


	/**
	 * Result of the last shouldBeOnscreen call made by update().
	 */
	boolean onScreen;


	/**
	 * Null while detached. It is never an overview window, because findGraphWindow skips those.
	 */
	TSEGraphWindow parentWindow;
}
