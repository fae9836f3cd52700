package com.ralrotro.editorx.ui;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.util.TSProperty;

import java.util.List;

/**
 * Extends the TSENodeUI class to provide visual representation for a round
 * shape node.  A round rectangle node has an argument that defines how
 * round it is.  This argument goes from 0 to 1; 0 corresponds to a
 * normal rectangle, and 1 corresponds to a perfectly round (elliptical)
 * rectangle.  Below is a list of TSProperty names understood by the 
 * TSERoundRectNodeUI class:
 * <TABLE FRAME="box" PADDING="0" CELLSPACING="1">
 * <TR><TD><CODE>arcwidth</CODE></TD>
 *     <TD VALIGN="TOP">A double value between 0 and 1 that determines how
 *						  much rounding to apply horizontally</TD></TR>
 * <TR><TD><CODE>archeight</CODE></TD>
 *     <TD VALIGN="TOP">A double value between 0 and 1 that determines how
 *						  much rounding to apply vertically</TD></TR>
 * </TABLE>
 */
public class TSERoundRectNodeUI extends TSENodeUI
{
    
    /**
     * The property identifier for editing the arc width in the TSEInspector.
     */
    public static TSEInspectorPropertyID ARC_WIDTH_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Arc_Width"),
        TSERoundRectNodeUI.doubleClass == null
            ? (TSERoundRectNodeUI.doubleClass = loadClass("java.lang.Double"))
            : TSERoundRectNodeUI.doubleClass);
    
    /**
     * The property identifier for editing the arc height in the TSEInspector.
     */
    public static TSEInspectorPropertyID ARC_HEIGHT_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Arc_Height"),
        TSERoundRectNodeUI.doubleClass == null
            ? (TSERoundRectNodeUI.doubleClass = loadClass("java.lang.Double"))
            : TSERoundRectNodeUI.doubleClass);
    
    /**
     * Property name to access or change how much to round the rectangle's sides
     * along the x-coordinate.
     */
    public static final String ARC_WIDTH = "arcwidth";
    
    /**
     * Property name to access or change how much to round the rectangle's sides
     * along the y-coordinate.
     */
    public static final String ARC_HEIGHT = "archeight";
    
    /**
     * The roundness of the rectangle in the x direction.  The number
     * is between 0 (not round) and 1 (completely round).
     */
    double arcWidth;
    
    /**
     * The roundness of the rectangle in the y direction.  The number
     * is between 0 (not round) and 1 (completely round).
     */
    double arcHeight;
    
    /**
     * Resets field values.
     */
    public void reset()
    {
        super.reset();
        // This goes through the setters, so the clamp applies and change events fire.
        this.setArcWidth(getDefaultArcWidth());
        this.setArcHeight(getDefaultArcHeight());
    }
    
    /**
     * Copies data representation and property values from stylesheet.
     */
    public void copy(TSEObjectUI stylesheet)
    {
        super.copy(stylesheet);
        
        // This cast throws ClassCastException when the stylesheet is not a round rectangle UI.
        this.setArcWidth(((TSERoundRectNodeUI)stylesheet).getArcWidth());
        this.setArcHeight(((TSERoundRectNodeUI)stylesheet).getArcHeight());
    }
    
    /**
     * Draws a rectangular node in which the arc width and height are
     * relative measures from zero to one.  If the value of the arc width
     * is zero, then there will be no curvature in the x-direction of the
     * node.  The same will be true for the y-direction and the height
     * value.
     *
     * @param tsdgGraphics the graphics instance used to draw node.
    */
    public void draw(TSEGraphics tsdgGraphics)
    {
        TSDNode tsdnOwnerNode = getOwnerNode();
        // The arc is a fraction of the node's local size. For example, an 80x40 node with arc 0.5
        // gets a 40x20 arc, and arc 1 makes the ends fully elliptical.
        TSSize tsdsArcSize = new TSSize(getArcWidth() * tsdnOwnerNode.getLocalWidth(),
            getArcHeight() * tsdnOwnerNode.getLocalHeight());
        
        // fill the node if it IS NOT transparent
        if (!this.isTransparent())
        {
            tsdgGraphics.setColor(getFillColor());
            // Fill and border use the same bounds and arc, so they line up.
            tsdgGraphics.fillRoundRect(tsdnOwnerNode.getLocalBounds(), tsdsArcSize);
        }
        
        // If the border is to be drawn,
        if (this.isBorderDrawn())
        {
            tsdgGraphics.setColor(getBorderColor());
            tsdgGraphics.drawRoundRect(tsdnOwnerNode.getLocalBounds(),tsdsArcSize);
        }
        
        drawText(tsdgGraphics);
        
        
        // if the node has a child graph, draw the child graph mark
        if (getOwnerNode().hasChildGraph())
        {
            drawChildGraphMark(tsdgGraphics);
        }
        
        // if the node is marked as a hide node, draw the hide node mark
        if (hasHideMark())
        {
            drawHideMark(tsdgGraphics);
        }
        
        drawConstraintBadge(tsdgGraphics);
        
    }
    
    
    /**
     * Draws an outline of this UI.
     *
     * @param tsdgFormat the painter used to draw the outline shape.
     */
    public void drawOutline(TSEGraphics tsdgFormat)
    {
        TSDNode tsdnOwnerNode = getOwnerNode();
        // This is the same computation as draw, so the outline matches the drawn node.
        TSSize tsdsArcSize = new TSSize(getArcWidth() * tsdnOwnerNode.getLocalWidth(),
            getArcHeight() * tsdnOwnerNode.getLocalHeight());
        
        tsdgFormat.drawRoundRect(tsdnOwnerNode.getLocalBounds(),tsdsArcSize);
    }
    
    
    // Property methods ////////////////////////////////////////////////////
    /**
     * Gets all the properties of this UI.
     *
     * @return the list of all the properties of this UI.
     */
    public List getProperties()
    {
        List elements = super.getProperties();
        
        elements.add(new TSProperty(TSERoundRectNodeUI.ARC_WIDTH,
            new Double(getArcWidth())));
        elements.add(new TSProperty(TSERoundRectNodeUI.ARC_HEIGHT,
            new Double(getArcHeight())));
        
        return elements;
    }
    
    /**
     * Gets the properties of this UI that differ from their defaults.
     *
     * @return the list of all the properties that have been changed
     *		from their default values.
     */
    public List getChangedProperties()
    {
        List elements = super.getChangedProperties();
        
        // An exact double comparison is enough here: the defaults are the literal 0.5, and the
        // setters store 0.5 unchanged.
        if (getArcWidth() != getDefaultArcWidth())
        {
            elements.add(new TSProperty(
                TSERoundRectNodeUI.ARC_WIDTH, new Double(getArcWidth())));
        }
        
        if (getArcHeight() != getDefaultArcHeight())
        {
            elements.add(new TSProperty(
                TSERoundRectNodeUI.ARC_HEIGHT, new Double(getArcHeight())));
        }
        
        return elements;
    }
    
    /**
     * Sets the property of this UI with the given name to the given value.
     */
    public void setProperty(TSProperty prop)
    {
        if(TSERoundRectNodeUI.ARC_WIDTH.equals(prop.getName()))
        {
            // The value is parsed from its string form, so both a Double and a numeric string
            // work; non-numeric text throws NumberFormatException.
            setArcWidth(Double.valueOf(prop.getValue().toString()).doubleValue());
        }
        if(TSERoundRectNodeUI.ARC_HEIGHT.equals(prop.getName()))
        {
            setArcHeight(Double.valueOf(prop.getValue().toString()).doubleValue());
        }
        else
        {
            super.setProperty(prop);
        }
        
    }
    
    /**
     * Returns the default width of the arc.
     */
    public double getDefaultArcWidth()
    {
        return 0.5;
    }
    
    /**
     * Returns the default height of the arc.
     */
    public double getDefaultArcHeight()
    {
        return 0.5;
    }
    
    /**
     * Returns the width of the arc.
     */
    public double getArcWidth()
    {
        return arcWidth;
    }
    
    /**
     * Returns the height of the arc.
     */
    public double getArcHeight()
    {
        return arcHeight;
    }
    
    /**
     * Sets the width of the arc.
     */
    public void setArcWidth(double value)
    {
        // The old value is boxed before the field changes so the event can carry both values.
        Double tmp = new Double(arcWidth);
        
        // The value is clamped to [0, 1], so 1.5 becomes 1 and -0.2 becomes 0. NaN passes through,
        // because Math.max and Math.min return NaN.
        arcWidth = Math.min(1., Math.max(0., value));
        
        // The event fires on every call, even when the clamped value equals the old one.
        firePropertyChangedEvent(TSERoundRectNodeUI.ARC_WIDTH, tmp,
            new Double(arcWidth));
    }
    
    /**
     * Sets the height of the arc.
     */
    public void setArcHeight(double value)
    {
        Double tmp = new Double(arcHeight);
        
        // Same clamp to [0, 1] as the arc width.
        arcHeight = Math.min(1., Math.max(0., value));
        
        firePropertyChangedEvent(TSERoundRectNodeUI.ARC_HEIGHT, tmp,
            new Double(arcHeight));
    }
    
    /**
     * Sets a list of inspector property identifiers for this class.
     */
    public void getInspectorPropertyIDs(List aids)
    {
        // The arc ids are added before the superclass ids, so they come first in the list.
        aids.add(ARC_WIDTH_ID);
        aids.add(ARC_HEIGHT_ID);
        super.getInspectorPropertyIDs(aids);
    }
    
    /**
     * Returns the inspector property with the given identifier.
     */
    public TSEInspectorProperty getInspectorProperty(
        TSEInspectorPropertyID aid)
    {
        if(aid.equals(ARC_WIDTH_ID))
        {
            // The inspector bounds 0 to 1 match the clamp in the setters.
            return new TSENumericInspectorProperty(new Double(getArcWidth()),
                new Double(0.), new Double(1.));
        }
        if(aid.equals(ARC_HEIGHT_ID))
        {
            return new TSENumericInspectorProperty(new Double(getArcHeight()),
                new Double(0.), new Double(1.));
        }
        
        return super.getInspectorProperty(aid);
    }
    
    /**
     * Sets the TSEInspector property id of the object.
     */
    public int setInspectorProperty(TSEInspectorPropertyID aid,
                                     TSEInspectorProperty aip)
    {
        if(aid.equals(ARC_WIDTH_ID))
        {
            // The inspector value must be a Double, or this cast fails.
            setArcWidth(((Double)aip.getValue()).doubleValue());
            return 1;
        }
        if(aid.equals(ARC_HEIGHT_ID))
        {
            setArcHeight(((Double)aip.getValue()).doubleValue());
            return 1;
        }
        
        return super.setInspectorProperty(aid, aip);
    }
    
    /**
     * Returns the default fill color of this node.
     */
    public TSEColor getDefaultFillColor()
    {
        return TSEColor.yellow;
    }
    
    /**
     * Cached class object for java.lang.Double.
     */
    static Class doubleClass;
    
    
    /**
     * Loads the specified class.
     */
    static Class loadClass(String name)
    {
        try
        {
            // The static property ids call this. doubleClass has no initializer, so the value they
            // assign is not reset by its later declaration.
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            // The checked exception is rethrown as an Error because a static initializer cannot
            // throw checked exceptions.
            throw new NoClassDefFoundError(e.getMessage());
        }
        
    }
}
