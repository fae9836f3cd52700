package com.ralrotro.editorx.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.graph.TSSolidGeometricObject;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;

/**
 * Proxy object for drawing a text node: the node's text inside a rectangle,
 * with an optional fill and border and configurable margins around the text.
 */
public class TSETextNodeUI extends TSENodeUI {

    /**
     * Inspector property IDs for the margins.
     */
    public static TSEInspectorPropertyID MARGIN_WIDTH_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().
                getStringSafely("Margin_Width"),
            Double.class);

    public static TSEInspectorPropertyID MARGIN_HEIGHT_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().
                getStringSafely("Margin_Height"),
            Double.class);


    /**
     * Name of the custom property holding the margin width.
     */
    public final static String MARGIN_WIDTH = "marginWidth";

    /**
     * Name of the custom property holding the margin height.
     */
    public final static String MARGIN_HEIGHT = "marginHeight";

    /**
     * The width of the margin around the text in the node.
     */
    double marginWidth;

    /**
     * The height of the margin around the text in the node.
     */
    double marginHeight;

    /**
     * Copies UI properties from the given object. This method overrides the
     * <code>TSEObjectUI.copy()</code> method.
     *
     * @param uiObject the object to be copied.
     */
    @Override
    public void copy(TSEObjectUI uiObject) {
        super.copy(uiObject);
        // The cast requires the source to be a TSETextNodeUI, or copy throws ClassCastException
        // after the superclass state has already been copied.
        TSETextNodeUI textNodeUI = (TSETextNodeUI)uiObject;

        // Each margin setter resizes the owner, so copying both margins resizes the owner twice.
        setMarginWidth(textNodeUI.getMarginWidth());
        setMarginHeight(textNodeUI.getMarginHeight());
    }

    /**
     * Implements the <code>draw()</code> method of the <code>TSENodeUI</code>
     * class. This implementation draws the optional fill and border
     * rectangle and the node's text.
     *
     * @param graphView the graph window in which the node 
     * is to be drawn.
     * @param g the <code>Graphics</code> object to which the node is to 
     * be drawn.
     * @param transform contains transformation information used to 
     * determine where to draw the node.
     */
    @Override
    public void draw(TSEGraphWindow graphView, Graphics g,
        TSTransform transform) {
        int deviceX = transform.xToDevice(getOwnerNode().getLeft());
        int deviceY = transform.yToDevice(getOwnerNode().getTop());
        int deviceWidth = transform.widthToDevice(getOwnerNode().getWidth());
        int deviceHeight = transform.heightToDevice(getOwnerNode().getHeight());

        // Fill is painted before the border so the border outline remains visible on top.
        if (!isTransparent()) {
            g.setColor(getFillColor().getColor());
            g.fillRect(deviceX, deviceY, deviceWidth, deviceHeight);
        }

        if (isBorderDrawn()) {
            g.setColor(getBorderColor().getColor());
            g.drawRect(deviceX, deviceY, deviceWidth, deviceHeight);
        }
        
        // Text, subgraph mark and connectors are drawn after the rectangle so they appear above
        // it.
        drawText(g, transform);
        if(getOwnerNode().getChildGraph() != null){
            drawSubgraphMark(g, transform);
        }
        if (areConnectorsDrawn()) {
            drawConnectors(graphView, g, transform);
        }
    }

    /**
     * @see TSEObjectUI#getChangedProperties()
     */
    @Override
    public TSList getChangedProperties() {
        TSList properties = super.getChangedProperties();

        // A margin is written only when it differs from the superclass margin, which keeps saved
        // output small.
        if (getDefaultMarginWidth() != getMarginWidth()) {
            properties.add(new TSProperty(MARGIN_WIDTH, new Double(
                getMarginWidth())));
        }
        if (getDefaultMarginHeight() != getMarginHeight()) {
            properties.add(new TSProperty(MARGIN_HEIGHT, new Double(
                getMarginHeight())));
        }
        return properties;
    }

    /**
     * The default fill colour of this <code>TSETextNodeUI</code> object.
     *
     * @see TSEColor
     * @return the default fill colour of this <code>TSETextNodeUI</code> object.
     */
    @Override
    public TSEColor getDefaultFillColor() {
        return TSEColor.white;
    }

    /**
     * Returns the default font for this object UI.
     *
     * @return the default font for this object UI.
     */
    @Override
    public TSEFont getDefaultFont() {
        return TSEFont.SANS_SERIF_12;
    }

    /**
     * Default margin in Y direction.
     */
    public double getDefaultMarginHeight() {
        // The default comes from the superclass getter, while the getMarginHeight override returns
        // this class's field, so the two values can differ.
        return super.getMarginHeight();
    }

    /**
     * Default margin in X direction.
     */
    public double getDefaultMarginWidth() {
        // The default comes from the superclass getter, while the getMarginWidth override returns
        // this class's field, so the two values can differ.
        return super.getMarginWidth();
    }

    /**
     * The default resizability of the node owned by this UI.
     *
     * @return the default resizability of the node owned by this UI.
     */
    public int getDefaultResizability() {
        // This value is passed to owner.setResizability in setOwner when the owner has no
        // resizability of its own.
        return 3;
    }

    /**
     * Returns the default text for this object UI.
     *
     * @return the localized "Untitled" label.
     */
    @Override
    public String getDefaultText() {
        return TSEResourceBundleWrapper.getSystemLabelBundle().
            getStringSafely("Untitled");
    }

    /**
     * Returns the <code>TSEInspectorProperty</code> associated with given
     * <code>TSEInspectorPropertyID</code>.
     *
     * @param inspectorPropertyID id used to retrieve the
     * <code>TSEInspectorProperty</code>.
     * @return The property whose key matches <code>inspectorPropertyID</code>.
     */
    @Override
    public TSEInspectorProperty getInspectorProperty(
        TSEInspectorPropertyID inspectorPropertyID) {
        // Both margins are edited in the inspector within 0 to 999.
        if (inspectorPropertyID.equals(MARGIN_WIDTH_ID)) {
            return new TSENumericInspectorProperty(
                new Double(getMarginWidth()), new Double(0), new Double(999));
        } else if (inspectorPropertyID.equals(MARGIN_HEIGHT_ID)) {
            return new TSENumericInspectorProperty(
                new Double(getMarginHeight()), new Double(0), new Double(999));
        }
        else
            return super.getInspectorProperty(inspectorPropertyID);
    }

    @Override
    public void getInspectorPropertyIDs(TSList list) {
        // Margin IDs are added ahead of the superclass IDs, so they appear first.
        list.add(MARGIN_WIDTH_ID);
        list.add(MARGIN_HEIGHT_ID);
        super.getInspectorPropertyIDs(list);
    }

    /**
     * Returns the height of the margin around the text in the node.
     *
     * @return the height of the margin around the text in the node.
     */
    public double getMarginHeight() {
        return marginHeight;
    }

    /**
     * Returns the width of the margin around the text in the node.
     *
     * @return the width of the margin around the text in the node.
     */
    public double getMarginWidth() {
        return marginWidth;
    }

    /**
     * Returns the list of custom properties.
     *
     * @return list of custom properties.
     */
    @Override
    public TSList getProperties() {
        TSList list = super.getProperties();

        // Both margins are always written here, even at their defaults, unlike
        // getChangedProperties.
        list.add(new TSProperty(MARGIN_WIDTH, new Double(getMarginWidth())));
        list.add(new TSProperty(MARGIN_HEIGHT, new Double(getMarginHeight())));

        return list;
    }

    /**
     * Resets this object UI and sets the margins back to their defaults.
     */    
    @Override
    public void reset() {
        // The superclass is reset first so the default margins read from its getters reflect the
        // reset state; each setter then resizes the owner.
        super.reset();
        setMarginWidth(getDefaultMarginWidth());
        setMarginHeight(getDefaultMarginHeight());
    }

    /**
     * Sets the <code>TSEInspectorProperty</code> associated with the given
     * <code>TSEInspectorPropertyID</code>.
     *
     * @param inspectorPropertyID id used to locate 
     * <code>TSEInspectorProperty</code> to set.
     * @param inspectorProperty the desired 
     * <code>TSEInspectorProperty</code>.  
     * For the margin properties it must have a value of type
     * <code>Double</code>; the value is truncated to a whole number.
     * @return 1 if a margin property was set here; otherwise the result of
     * the superclass.
     */
    @Override
    public int setInspectorProperty(TSEInspectorPropertyID inspectorPropertyID,
        TSEInspectorProperty inspectorProperty) {
        if (inspectorPropertyID.equals(MARGIN_WIDTH_ID)) {
            // intValue truncates the fraction, so 2.7 becomes 2; a value that is not a Double
            // throws ClassCastException.
            setMarginWidth(((Double)inspectorProperty.getValue()).intValue());
            return 1;
        } else if (inspectorPropertyID.equals(MARGIN_HEIGHT_ID)) {
            setMarginHeight(((Double)inspectorProperty.getValue()).intValue());
            return 1;
        }
        else
            return super.setInspectorProperty(inspectorPropertyID, 
                inspectorProperty);
    }

    /**
     * Sets the height of the margin around the text in the node.
     *
     * @param margin the new height of the margin around the text in the node.
     */
    public void setMarginHeight(double margin) {
        // The field is stored before the resize so that the resize sees the new margin; the owner
        // is resized only when it is a TSSolidGeometricObject.
        marginHeight = margin;
        if (getOwner() instanceof TSSolidGeometricObject) {
            ((TSSolidGeometricObject)getOwner()).resize();
        }
    }

    /**
     * Sets the width of the margin around the text in the node.
     *
     * @param margin the new width of the margin around the text in the node.
     */
    public void setMarginWidth(double margin) {
        // The field is stored before the resize so that the resize sees the new margin; an owner
        // that is null or of another type is left as is.
        marginWidth = margin;
        if (getOwner() instanceof TSSolidGeometricObject) {
            ((TSSolidGeometricObject)getOwner()).resize();
        }
    }

    /**
     * Sets the object associated with this object UI.
     *
     * @param owner the object associated with this object UI.
     */
    @Override
    public void setOwner(TSENode owner) {
        super.setOwner(owner);
        // The default resizability is applied only when that bit in the owner's current
        // resizability is clear; an owner with the bit set keeps its own value.
        if (owner != null && (owner.getResizability() &
             0x1000000) == 0) {
            owner.setResizability(getDefaultResizability());
        }
    }

    /**
     * Sets the given custom property.
     *
     * @param property the custom property to be set.
     */
    @Override
    public void setProperty(TSProperty property) {
        if (MARGIN_WIDTH.equals(property.getName())) {
            // toString accepts both String and Double values; text that is not a number throws
            // NumberFormatException.
            setMarginWidth(Double.valueOf(property.getValue().toString())
               .doubleValue());
        } else if (MARGIN_HEIGHT.equals(property.getName())) {
            setMarginHeight(Double.valueOf(property.getValue().toString())
                .doubleValue());
        } else {
            super.setProperty(property);
        }
    }
}
