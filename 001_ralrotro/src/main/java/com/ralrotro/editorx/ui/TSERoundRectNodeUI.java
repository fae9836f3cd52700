package com.ralrotro.editorx.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;

/**
 * Proxy object for drawing a <code>TSENode</code>. This implementation draws a
 * round rectangle.
 */
public class TSERoundRectNodeUI extends TSENodeUI {
    /**
     * Inspector property IDs for the arc dimensions.
     */
    public static TSEInspectorPropertyID ARC_WIDTH_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().
                getStringSafely("Arc_Width"),
            Double.class);

    public static TSEInspectorPropertyID ARC_HEIGHT_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().
                getStringSafely("Arc_Height"),
            Double.class);

    /**
     * Name of the custom property holding the arc width.
     */
    public final static String ARC_WIDTH = "arcwidth";

    /**
     * Name of the custom property holding the arc height.
     */
    public final static String ARC_HEIGHT = "archeight";

    /**
     * The arc width of corner arcs.
     */
    double arcWidth;

    /**
     * The arc height of corner arcs.
     */
    double arcHeight;

    /**
     * Copies UI properties from the given object. This method overrides the
     * <code>TSEObjectUI.copy()</code> method.
     *
     * @param uiObject the object to be copied.
     */
    @Override
    public void copy(TSEObjectUI uiObject) {
        // The cast assumes the source is a TSERoundRectNodeUI; any other TSEObjectUI throws
        // ClassCastException, after the superclass state has already been copied.
        super.copy(uiObject);
        TSERoundRectNodeUI roundRectNodeUI =
            (TSERoundRectNodeUI)uiObject;
        // Going through the setters means a negative arc on the source is never copied, though the
        // setters also keep fields from ever holding one.
        setArcWidth(roundRectNodeUI.getArcWidth());
        setArcHeight(roundRectNodeUI.getArcHeight());
    }

    /**
     * Implements the <code>draw()</code> method of the <code>TSENodeUI</code>
     * class. This implementation draws a round rectangle.
     *
     * @param graphView the graph window in which the node is to be drawn.
     * @param g the <code>Graphics</code> object to which the node is to be
     *          drawn.
     * @param transform contains transformation information used to determine
     *                  where to draw the node.
     */
    @Override
    public void draw(TSEGraphWindow graphView, Graphics g,
        TSTransform transform) {
        int deviceX = transform.xToDevice(getOwnerNode().getLeft());
        int deviceY = transform.yToDevice(getOwnerNode().getTop());
        int deviceWidth = transform.widthToDevice(getOwnerNode().getWidth());
        int deviceHeight = transform.heightToDevice(getOwnerNode().getHeight());
        // Arc sizes are in world units and scale with the node, so corner rounding stays
        // proportional at every zoom level.
        int deviceArcWidth = transform.widthToDevice(getArcWidth());
        int deviceArcHeight = transform.heightToDevice(getArcHeight());

        // Fill is painted before the border so the border outline stays visible on top of the
        // filled area.
        if (!isTransparent()) {
            g.setColor(getFillColor().getColor());
            g.fillRoundRect(deviceX, deviceY, deviceWidth, deviceHeight,
                deviceArcWidth, deviceArcHeight);
        }
        if (isBorderDrawn()) {
            g.setColor(getBorderColor().getColor());
            g.drawRoundRect(deviceX, deviceY, deviceWidth, deviceHeight,
                deviceArcWidth, deviceArcHeight);
        }
        
        // Text, subgraph mark and connectors are drawn last so they sit above the shape.
        drawText(g, transform);
        if(getOwnerNode().getChildGraph() != null){
            drawSubgraphMark(g, transform);
        }
        if (areConnectorsDrawn()) {
            drawConnectors(graphView, g, transform);
        }
    }

    /**
     * Implements the <code>drawOutline()</code> method of the
     * <code>TSENodeUI</code> class. This implementation draws an outline for a
     * round rectangle.
     *
     * @param graphView the graph window in which the node is to be drawn.
     * @param g the <code>Graphics</code> object to which the node is to be
     *          drawn.
     * @param transform the <code>TSTransform</code> to use for the outline.
     */
    @Override
    public void drawOutline(TSEGraphWindow graphView, Graphics g,
        TSTransform transform) {
        // The outline uses the same geometry as draw, including the arcs, so the outline matches
        // the filled shape exactly.
        g.drawRoundRect(transform.xToDevice(getOwnerNode().getLeft()),
            transform.yToDevice(getOwnerNode().getTop()),
            transform.widthToDevice(getOwnerNode().getWidth()),
            transform.heightToDevice(getOwnerNode().getHeight()),
            transform.widthToDevice(getArcWidth()),
            transform.heightToDevice(getArcHeight()));
    }

    /**
     * Returns the arc height for this object UI.
     *
     * @return the arc height for this object UI.
     */
    public double getArcHeight() {
        return arcHeight;
    }

    /**
     * Returns the arc width for this object UI.
     *
     * @return the arc width for this object UI.
     */
    public double getArcWidth() {
        return arcWidth;
    }

    /**
     * Returns custom properties that have changed from default values.
     */
    @Override
    public TSList getChangedProperties() {
        TSList properties = super.getChangedProperties();
        // Zero arcs are saved too, since setOwner seeds half the node size and zero is therefore
        // not the default.
        if (arcWidth >= 0) {
            properties.add(new TSProperty(ARC_WIDTH, new Double(arcWidth)));
        }
        if (arcHeight >= 0) {
            properties.add(new TSProperty(ARC_HEIGHT, new Double(arcHeight)));
        }
        return properties;
    }

    /**
     * The default fill colour of this <code>TSERoundRectNodeUI</code> object.
     *
     * @return the default fill colour of this <code>TSERoundRectNodeUI</code>
     *         object.
     */
    @Override
    public TSEColor getDefaultFillColor() {
        return TSEColor.yellow;
    }

    /**
     * Returns the <code>TSEInspectorProperty</code> associated with given
     * <code>TSEInspectorPropertyID</code>.
     *
     * @param inspectorPropertyID id used to retrieve the
     *                            <code>TSEInspectorProperty</code>.
     * @return The property whose key matches <code>inspectorPropertyID</code>.
     */
    @Override
    public TSEInspectorProperty getInspectorProperty(
        TSEInspectorPropertyID inspectorPropertyID) {
        // Both arc dimensions are edited in the inspector within 0 to 9999.
        if (inspectorPropertyID.equals(ARC_WIDTH_ID)) {
            return new TSENumericInspectorProperty(
                new Double(getArcWidth()), new Double(0), new Double(9999));
        } else if (inspectorPropertyID.equals(ARC_HEIGHT_ID)) {
            return new TSENumericInspectorProperty(
                new Double(getArcHeight()), new Double(0), new Double(9999));
        } else {
            return super.getInspectorProperty(inspectorPropertyID);
        }
    }

    @Override
    public void getInspectorPropertyIDs(TSList list) {
        // Arc IDs are added ahead of the superclass IDs, so they appear first in the list.
        list.add(ARC_WIDTH_ID);
        list.add(ARC_HEIGHT_ID);
        super.getInspectorPropertyIDs(list);
    }

    /**
     * Returns the list of custom properties.
     *
     * @return list of custom properties.
     */
    @Override
    public TSList getProperties() {
        TSList properties = super.getProperties();
        properties.add(new TSProperty(ARC_WIDTH, new Double(arcWidth)));
        properties.add(new TSProperty(ARC_HEIGHT, new Double(arcHeight)));
        return properties;
    }

    /**
     * Sets the arc height for this object UI.
     *
     * @param arcHeight the value to be used for the arc height.
     */
    public void setArcHeight(double arcHeight) {
        // The check keeps arcHeight at zero or above; a rejected value leaves the old one in place
        // without any signal.
        if (arcHeight < 0.0) {
            // Negative values are ignored.
            return;
        }

        this.arcHeight = arcHeight;
    }

    /**
     * Sets the arc width for this object UI.
     *
     * @param arcWidth the value to be used for the arc width.
     */
    public void setArcWidth(double arcWidth) {
        // The check keeps arcWidth at zero or above; a rejected value leaves the old one in place
        // without any signal.
        if (arcWidth < 0.0) {
            // Negative values are ignored.
            return;
        }

        this.arcWidth = arcWidth;
    }

    /**
     * Sets the <code>TSEInspectorProperty</code> associated with the given
     * <code>TSEInspectorPropertyID</code>.
     *
     * @param inspectorPropertyID id used to locate <code>TSEInspectorProperty
     *        </code> to set.
     * @param inspectorProperty the desired
     *        <code>TSEInspectorProperty</code>. For the arc properties it
     *        must have a value of type <code>Double</code>.
     * @return 1 if an arc property was set here; otherwise the result of the
     *         superclass.
     */
    @Override
    public int setInspectorProperty(TSEInspectorPropertyID inspectorPropertyID,
        TSEInspectorProperty inspectorProperty) {
        if (inspectorPropertyID.equals(ARC_WIDTH_ID)) {
            // The inspector value must be a Double, or this cast throws ClassCastException.
            setArcWidth(((Double)inspectorProperty.getValue()).doubleValue());
            return 1;
        } else if (inspectorPropertyID.equals(ARC_HEIGHT_ID)) {
            setArcHeight(((Double)inspectorProperty.getValue()).doubleValue());
            return 1;
        } else {
            return super.setInspectorProperty(inspectorPropertyID,
                inspectorProperty);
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
        if (owner != null) {
            // Seeding each arc with half the node size gives fully rounded ends; for example, a 60
            // by 30 node gets a 30 by 15 arc. This assigns the fields directly and replaces any
            // earlier arc values.
            arcWidth = owner.getWidth() / 2;
            arcHeight = owner.getHeight() / 2;
        }
    }

    /**
     * Sets the given custom property.
     *
     * @param property the custom property to be set.
     */
    @Override
    public void setProperty(TSProperty property) {
        if (ARC_WIDTH.equals(property.getName())) {
            // The stored value is expected to be a String; a Double value here would throw
            // ClassCastException, unlike TSETextNodeUI.setProperty, which accepts either.
            setArcWidth(Double.valueOf((String)property.getValue()).
                doubleValue());
        }
        else if (ARC_HEIGHT.equals(property.getName())) {
            setArcHeight(Double.valueOf((String)property.getValue()).
                doubleValue());
        }
        
        else {
            super.setProperty(property);
        }
    }
}
