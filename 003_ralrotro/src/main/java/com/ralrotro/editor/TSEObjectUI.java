package com.ralrotro.editor;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.event.TSEPropertyChangeEvent;
import com.ralrotro.editor.event.TSEPropertyChangeEventData;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract class that provides the basic functionality of rendering and manipulating
 * an TSEObject. Subclasses of this class will provide different rendering
 * capabilities and behaviors to render various TSEObject types.
 *
 * @see com.ralrotro.editor.TSEObject
 */
public abstract class TSEObjectUI
    implements Cloneable, TSEInspectable
{
    /**
     * Default TSEColor used to paint selected objects.
     */
    public static final TSEColor DEFAULT_SELECTED_COLOR = new TSEColor(new Color(0, 153, 255));

    /**
     * Default constructor.
     */
    public TSEObjectUI()
    {
        // Runs the overridable reset() while constructing, so a subclass override of reset() or
        // getDefaultSelectedColor() runs before the subclass's own field initializers have run.
        reset();
    }

    /**
     * Returns a copy of this UI that has no owner.
     */
    public Object clone()
    {
        try {
            // Detached from the owner and reset to defaults before copy(), so attributes that
            // copy() does not carry over take default values.
            TSEObjectUI newUI = (TSEObjectUI) super.clone();
            newUI.nullifyOwner();
            newUI.reset();
            newUI.copy(this);
            return newUI;
        } catch (CloneNotSupportedException e) {
            // Cannot occur, since this class implements Cloneable.
            throw new InternalError();
        }
    }

    /**
     * Copies the attributes of the given UI into this UI.
     *
     * @param objectUI The UI to copy from. This UI must be an instance of
     *        its class.
     */
    public void copy(TSEObjectUI objectUI)
    {
        // The source's class must be this UI's class or a superclass of it. Copying a base UI into
        // a subclass UI works; the reverse throws ClassCastException.
        if (!objectUI.getClass().isInstance(this))
            throw new ClassCastException(objectUI.getClass().getName());
        setSelectedColor(objectUI.getSelectedColor());
    }

    /**
     * Draws this object.
     */
    public abstract void draw(TSEGraphics graphics);

    /**
     * Draws a non-selected outline of this object, a quick abstract
     * representation used while dragging.
     */
    public abstract void drawOutline(TSEGraphics graphics);

    /**
     * Draws this object as selected.
     */
    public abstract void drawSelected(TSEGraphics graphics);

    /**
     * Draws a selected outline of this object.
     */
    public abstract void drawSelectedOutline(TSEGraphics graphics);

    /**
     * Sets this object's selected color.
     */
    public void setSelectedColor(TSEColor color)
    {
        selectedColor = color;
    }

    /**
     * Gets this object's selected color.
     */
    public TSEColor getSelectedColor()
    {
        return selectedColor;
    }

    /**
     * Returns the <code>TSEObject</code> associated with this UI, or
     * <code>null</code>.
     */
    public abstract TSEObject getOwner();

    /**
     * Nullifies the owner of this UI object.
     */
    protected abstract void nullifyOwner();

    /**
     * Returns the default selected color for this object UI.
     */
    public TSEColor getDefaultSelectedColor()
    {
        return DEFAULT_SELECTED_COLOR;
    }

    public abstract double getRight();

    public abstract double getLeft();

    public abstract double getTop();

    public abstract double getBottom();

    /**
     * Returns the bounding rectangle enclosing this object.
     */
    public TSConstRect getBounds()
    {
        // Arguments go left, bottom, right, top, with top above bottom. For example, left 0, right
        // 10, bottom 2 and top 5 give width 10 and height 3.
        return new TSConstRect(getLeft(), getBottom(), getRight(), getTop());
    }

    public double getWidth()
    {
        return (getRight() - getLeft());
    }

    public double getHeight()
    {
        return (getTop() - getBottom());
    }

    /**
     * Returns the region of the main display graph that this object covers,
     * given the device transform and the transform from the owner's graph to
     * the main display graph.
     */
    public TSConstRect getInvalidRegion(TSTransform deviceTransform, TSExpTransform localToMainDisplayGraph)
    {
        TSRect region = new TSRect(getBounds());
        // The rectangle is transformed in place from the owner's graph into the main display
        // graph.
        localToMainDisplayGraph.transformRect(region, region);
        return region;
    }

    /**
     * Returns the index of the grapple of this object that the given device
     * bounds touch, or <code>0</code> if they touch none. Objects without
     * grapples touch none.
     */
    public int getGrappleTouchingBounds(Rectangle bounds, TSTransform transform)
    {
        return 0;
    }

    /**
     * Checks whether any part of this object falls inside the given area.
     */
    public abstract boolean intersects(double x1, double y1, double x2, double y2);

    public boolean intersects(TSConstRect rect)
    {
        // Passed as left, bottom, right, top, the same order as getBounds.
        return intersects(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    /**
     * Reset the state of the UI to default.
     */
    public void reset()
    {
        // Runs from the constructor and again in clone before copy, so every attribute has a
        // default value.
        setSelectedColor(getDefaultSelectedColor());
    }

    /**
     * Called after the owner of this UI is inserted into its graph.
     */
    public void onOwnerInserted()
    {
    }

    /**
     * Called before the owner of this UI is removed from its graph.
     */
    public void onOwnerRemoved()
    {
    }

    /**
     * Called when the owner of this UI is discarded.
     */
    public void onOwnerDiscarded()
    {
    }

    /**
     * Fires a property change event through the graph of the owner if the
     * old and new values differ.
     */
    public void firePropertyChangedEvent(String propertyName, Object oldValue, Object newValue)
    {
        TSEObject owner = getOwner();
        // No event is fired when the values are equal, when there is no owner, or when the owner
        // graph is not a TSDGraph.
        if (!TSSystem.equals(oldValue, newValue) && owner != null && owner.getOwnerGraph() instanceof TSDGraph) {
            owner.getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(1L,
                new TSEPropertyChangeEventData(this,
                    new TSProperty(propertyName, oldValue),
                    new TSProperty(propertyName, newValue))));
        }
    }

    /**
     * Returns the color given by the text form of <code>TSEColor</code>.
     */
    public TSEColor parseColor(String text)
    {
        return new TSEColor(text);
    }

    /**
     * By default no property IDs are added.
     */
    public void getInspectorPropertyIDs(List list)
    {
    }

    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id)
    {
        // Null tells TSELabelState the UI has no such property, so the label answers it.
        return null;
    }

    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property)
    {
        // 0 tells the caller the property was not handled, so the label falls back to its own
        // handling.
        return 0;
    }

    /**
     * Returns this UI's properties list, a new list on each call.
     */
    public List getProperties()
    {
        // A new empty list on each call, so getProperty finds nothing unless a subclass overrides
        // this.
        return new ArrayList();
    }

    /**
     * Returns the property of the given name, or <code>null</code>.
     */
    public TSProperty getProperty(String name)
    {
        if (name == null)
        {
            return null;
        }
        // A linear scan of a list rebuilt on every call. The first property with a matching name
        // wins.
        Iterator iter = getProperties().iterator();
        while (iter.hasNext())
        {
            TSProperty property = (TSProperty) iter.next();
            if (name.equals(property.getName()))
            {
                return property;
            }
        }
        return null;
    }

    /**
     * Sets a given property for this UI, if such property is supported by this
     * UI.
     */
    public void setProperty(TSProperty property)
    {
    }

    /**
     * Returns a list of changed properties of this object, for persisting.
     */
    public List getChangedProperties()
    {
        return new ArrayList();
    }

    /**
     * Color used to paint selected objects.
     */
    TSEColor selectedColor = null;
}
