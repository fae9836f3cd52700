package com.ralrotro.editor;

import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.TSTransform;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.Writer;

/**
 * Abstract class that provides the basic functionality of rendering and manipulating
 * an TSEObject. Subclasses of this class will provide different rendering
 * capabilities and behaviors to render various TSEObject types. 
 * 
 * @see com.ralrotro.editor.TSEObject 
 *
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
     * 
     * @category Constructor
     */
    public TSEObjectUI()
    {
        // Runs the overridable reset() while constructing, so a subclass override of reset() or
        // getDefaultSelectedColor() runs before the subclass's own field initializers have run.
        reset();
    }
    
    /**
     * Returns a copy of this UI that has no owner.
     *
     * @category Cloning and Allocation
     */
    public Object clone()
    {
        try{
            // super.clone() is shallow, so the new UI starts out sharing every field with this
            // one, including whatever refers to the owner.
            TSEObjectUI newUI = (TSEObjectUI) super.clone();
            // Detaches the copy, so it never reports this UI's owner as its own until a new owner
            // is set.
            newUI.nullifyOwner();
            // Reset to defaults before copy(), so attributes that copy() does not carry over take
            // default values instead of the values shared by the shallow clone.
            newUI.reset();
            newUI.copy(this);
            return newUI; 
        } catch(CloneNotSupportedException e) {
            // This class implements Cloneable, so super.clone() cannot throw here; this branch
            // marks a case that should never happen.
            throw new InternalError();
        }
    }

    /**
     * Copies the attributes of the given UI into this UI.
     * 
     * @param objectUI The UI to copy from. This UI must be an instance of
     *        its class.
     * @category Cloning and Allocation
     */
    public void copy(TSEObjectUI objectUI)
    {
        // This UI must be an instance of the source's class. Copying from a base UI into a
        // subclass UI passes; copying from a subclass into a base UI throws with the source class
        // name. A null source throws NullPointerException.
        if( !objectUI.getClass().isInstance(this) )
            throw new ClassCastException(objectUI.getClass().getName());
        
        // The color reference is shared with the source, not duplicated.
        setSelectedColor(objectUI.getSelectedColor());
    }

    /**
     * Draws a non-selected outline of this object. Since this outline serves 
     * as an abstract visual representation of the object, this method is very
     * optimized so that it can be drawn quickly.
     * 
     * @param graphWindow  The graph window on which the filled interior of the object
     *        will be rendered.
     * @param g  The graphics environment used for rendering.
     * @param canvasTransform  The transform of the canvas on which the object
     *        is being rendered.
     * 
     * @category Secondary Operation
     */
    public abstract void drawOutline(TSEGraphWindow graphWindow, Graphics g,
            TSTransform canvasTransform);

    /**
     * Draws the default selection visualization including the interior and
     * outline of this UI
     *  
     * @param graphWindow The graph window on which the interior of the object
     *         will be rendered.
     * @param g  The graphics environment used for rendering.
     * @param canvasTransform  The transform of the canvas on which the object
     *        is being rendered.
     * 
     * @category Secondary Operation
     */
    public abstract void drawSelected(TSEGraphWindow graphWindow, Graphics g,
            TSTransform canvasTransform);

    /**
     * Draws an selected outline of this object. Since this outline serves 
     * as an abstract visual representation of the object, this method is very
     * optimized so that it can be drawn quickly.
     * 
     * @param graphWindow  The graph window on which the interior of the
     *        object will be rendered.
     * @param g  The graphics environment used for rendering.
     * @param canvasTransform  The transform of the canvas on which the object
     *        is being rendered.
     * 
     * @category Secondary Operation
     */
    public abstract void drawSelectedOutline(TSEGraphWindow graphWindow,
            Graphics g, TSTransform canvasTransform);

    /**
     * Draws this object.
     * 
     * @param graphWindow The graph window on which the interior of this object
     *        will be rendered.
     * @param g The graphics environment used for rendering.
     * @param canvasTransform The transform of the canvas on which the object
     *        is being rendered.
     * 
     * @see #drawSelected 
     * @category Secondary Operation
     */
    public abstract void draw(TSEGraphWindow graphWindow, Graphics g,
            TSTransform canvasTransform);

    /**
     * Sets this object's selected color.
     * 
     * @param color TSEColor used to render this object when selected.
     * @category Mutator
     */
    public void setSelectedColor(TSEColor color)
    {
        selectedColor = color;
    }

    /**
     * Gets this object's selected color.
     * 
     * @return TSEColor of this object.
     * @category Accessor
     */
    public TSEColor getSelectedColor()
    {
        return selectedColor;
    }

    /**
     * Returns the <code>TSEObject</code> associated with this UI, if such
     * associate exists and <code>null</code> otherwise.
     * 
     * @return The <code>TSEObject</code> associated with this UI, if such
     *         associate exists and <code>null</code> otherwise.
     * 
     * @category Accessor
     */
    public abstract TSEObject getOwner();
    
    /**
     * Nullifies the owner of this UI object.
     */
    protected abstract void nullifyOwner();

    /**
     * Returns the default selected color for this object UI.
     * 
     * @return The default selected color for this object UI.
     * @category Default Attributes
     */
    public TSEColor getDefaultSelectedColor() 
    {
        return DEFAULT_SELECTED_COLOR;
    }

    /**
     * Returns the largest x coordinate of the bounding rectangle of this
     * object.
     * 
     * @return Largest x coordinate of the bounding rectangle.
     * 
     * @see #getBounds
     * @see #getLeft
     * @see #getBottom
     * @see #getTop
     * @category Accessor
     */
    public abstract double getRight();

    /**
     * Returns the smallest x coordinate of the bounding rectangle of this
     * object.
     * 
     * @return Smallest x coordinate of the bounding rectangle.
     * 
     * @see #getBounds
     * @see #getRight
     * @see #getBottom
     * @see #getTop
     * @category Accessor
     */
    public abstract double getLeft();

    /**
     * Returns the largest y coordinate of the bounding rectangle of this
     * object.
     * 
     * @return Largest y coordinate of the bounding rectangle.
     * 
     * @see #getBounds
     * @see #getLeft
     * @see #getRight
     * @see #getBottom
     * @category Accessor
     */
    public abstract double getTop();

    /**
     * Returns the smallest y coordinate of the bounding rectangle of this
     * object.
     * 
     * @return Smallest y coordinate of the bounding rectangle.
     * 
     * @see #getBounds
     * @see #getLeft
     * @see #getRight
     * @see #getTop
     * @category Accessor
     */
    public abstract double getBottom();

    /**
     * Returns the x coordinate of the center of the bounding rectangle of
     * this object.
     * 
     * @return x coordinate of the center of the bounding rectangle.
     * 
     * @see #getLeft
     * @see #getWidth
     * @category Accessor
     */
    public double getCenterX()
    {
        // For example, left 10 and right 30 give width 20 and center 10 + 20 / 2 = 20.
        return (getLeft() + (getWidth() / 2));
    }

    /**
     * Returns the y coordinate of the center of the bounding rectangle of
     * this object.
     * 
     * @return y coordinate of the center of the bounding rectangle.
     * 
     * @see #getBottom
     * @see #getHeight
     * @category Accessor
     */
    public double getCenterY()
    {
        // Y grows upward here: top is the largest y, so the center is bottom plus half the height.
        // For example, bottom 0 and top 8 give 4.
        return (getBottom() + (getHeight() / 2));
    }

    /**
     * Returns the bounding rectangle enclosing this object.
     * 
     * @return The <code>TSConstRect</code> representing the
     *         bounding rectangle of this object.
     * @see #getLeft
     * @see #getRight
     * @see #getTop
     * @see #getBottom
     * @category Accessor
     */
    public TSConstRect getBounds()
    {
        // Argument order is left, bottom, right, top, the same order intersects(TSConstRect)
        // passes on.
        return new TSConstRect(getLeft(), getBottom(), getRight(), getTop());
    }

    /**
     * <p>
     * Returns the width of the bounding rectangle enclosing this object.
     * 
     * @return The width of the bounding rectangle.
     * @category Accessor
     */
    public double getWidth()
    {
        // Negative if a subclass reports right smaller than left; nothing here checks for that.
        return (getRight() - getLeft());
    }

    /**
     * <p>
     * Returns the height of the bounding box enclosing this object.
     * 
     * @return The <code>height</code> 
     *         of the bounding rectangle.
     * @category Accessor
     */
    public double getHeight()
    {
        return (getTop() - getBottom());
    }

    /**
     * <p>
     * Returns the size of the bounding box enclosing this object.
     * 
     * @return The <code>TSConstSize</code> representing the size
     *         of this object.
     * @category Accessor
     */
    public TSConstSize getSize()
    {
        return new TSConstSize(getWidth(), getHeight());
    }

    /**
     * <p>Returns an invalid region area of this object given the current canvas
     * transform.
     * 
     * @param canvasTransform  The canvas transform which defines the 
     *        location of this object on the screen.
     * @return Invalid region area about a given point.
     * @see #getBounds
     * @category Accessor
     */
    public TSConstRect getInvalidRegion(TSTransform canvasTransform)
    {
        // The default ignores the transform and uses the world bounds. Subclasses whose drawing
        // reaches past the bounds need to widen this region, or part of the object is left
        // unrepainted.
        return getBounds();
    }

    /**
     * Checks to see if this object intersects an area with this object. If any
     * part of the this object falls inside the area, then the object
     * intersects.
     * 
     * @param x1  The x coordinate of the first point defining the area.
     * @param y1  The y coordinate of the first point defining the area.
     * @param x2  The x coordinate of the second point defining the area.
     * @param y2  The y coordinate of the second point defining the area.
     * 
     * @return A boolean value indicating whether this object intersects the
     *         given area.
     * @category Predicate
     */
    public abstract boolean intersects(double x1, double y1, double x2,
            double y2);

    /**
     * Checks to see if this object intersects an area with this object. If any
     * part of the this object falls inside the area, then the object
     * intersects.
     * 
     * @param rect  Area to test for intersection with this object.
     * @return True if the area intersects this object.
     * @see #intersects(double, double, double, double)
     * @category Predicate
     */
    public boolean intersects(TSConstRect rect)
    {
        // Maps the rectangle to x1 = left, y1 = bottom, x2 = right, y2 = top.
        return intersects(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    /**
     * Reset the state of the UI to default.
     * 
     * @category Secondary Operation
     */
    public void reset()
    {
        // Goes through the getter, so a subclass that overrides getDefaultSelectedColor() changes
        // what reset() and the constructor apply.
        setSelectedColor(getDefaultSelectedColor());
    }

    /**
     * Returns a list of inspector property IDs that includes properties from
     * this object UI and its children. The IDs are added to the list passed in.
     * 
     * @param list The list to which the inspector property IDs will be added.
     * @see TSEInspectable#getInspectorPropertyIDs
     * @category Inspector
     */
    public void getInspectorPropertyIDs(TSList list)
    {}

    /**
     * Returns a property for the given property ID, if such property exists, or
     * <code>null</code> otherwise.
     * 
     * @param id ID of the property to get.
     * @return A property for the given property ID, if such property exists, or
     *         <code>null</code> otherwise.
     * @see TSEInspectable#getInspectorProperty
     * @category Inspector
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id)
    {
        // The base UI exposes no inspector properties; subclasses override this.
        return null;
    }

    /**
     * Sets a supplied property in this object UI for a given property ID
     * property name.
     * 
     * @param id ID of the property to set.
     * @param property Property to set.
     * @return The status of this operation; 0 when nothing was set.
     * @see TSEInspectable#setInspectorProperty
     * @category Inspector
     */
    public int setInspectorProperty(TSEInspectorPropertyID id,
            TSEInspectorProperty property)
    {
        // 0 reports that nothing was set. TSEPNode treats 0 as "not handled".
        return 0;
    }
    
    /**
     * Returns this UI's properties list.
     * 
     * @return List of properties of this UI.
     * @category Properties
     */
    public TSList getProperties()
    {
        // A new empty list on each call, so adding to the result never changes this UI.
        return new TSSList();
    }
    
    /**
     * Returns a property given a name of the property, if such property exists
     * for this UI, or <code>null</code> otherwise.
     * 
     * @param name Name of the property to return.
     * @return Property for a given name of the property, if such property
     *         exists for this UI, or <code>null</code> otherwise.
     * @category Properties
     */
    public TSProperty getProperty(String name)
    {
        // A null name finds nothing instead of throwing.
        if (name == null)
        {
            return null;
        }
        // Linear scan over a freshly built list. With duplicate names, the first match wins. A
        // property with a null name never matches.
        TSIterator iter = getProperties().iterator();
        while (iter.hasNext())
        {
            TSProperty property = (TSProperty)iter.next();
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
     * 
     * @param property The property to set.
     * @category Properties
     */
    public void setProperty(TSProperty property)
    {}

    /**
     * Returns a list of changed properties of this object.
     * <p>
     * Can be used to persist new or modified properties.
     * 
     * @return list of changed properties.
     * @category Properties
     */
    public TSList getChangedProperties()
    {
        return new TSSList();
    }

    /**
     * Writes the class name and the changed properties of this UI.
     * 
     * @param table The graph object table.
     * @param out The writer to write to.
     * @throws IOException If writing fails.
     */
    protected void writeInternal(TSGraphObjectTable table, Writer out)
            throws IOException
    {
        // Output format is "ui:", "{", "name: <class name>", one line per changed property, then
        // "}", each on its own line. 200 is only the starting capacity; the buffer grows as
        // needed.
        StringBuffer buf = new StringBuffer(200);
        buf.append("ui:\n");
        buf.append("{\n");
        String name = "name: " + getClass().getName() + "\n";
        buf.append(name);
        
        // Only changed properties are written. With an empty list the block holds just the name
        // line.
        TSList list = getChangedProperties();
        for (TSIterator iter = list.iterator(); iter.hasNext();)
        {
            Object property = iter.next();
            // Each property is written with its toString() text. A property whose text contains a
            // newline spans several lines.
            String displayLine = property.toString() + "\n";
            buf.append(displayLine);
        }
        
//      write the format string
        out.write(buf.toString());
        // The closing brace and newline are written one character at a time after the buffered
        // text.
        out.write((int)'}');
        out.write((int)'\n');
        // Flushes so the whole block reaches the underlying stream before the method returns.
        out.flush();
    }

    /**
     * Color used to paint selected objects.
     * 
     * @see #setSelectedColor(TSEColor)
     * @category Attribute
     */
    TSEColor selectedColor = null;
}
