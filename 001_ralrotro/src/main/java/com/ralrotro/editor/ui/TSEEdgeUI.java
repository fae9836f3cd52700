package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyEditor;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyRenderer;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGNode;
import com.ralrotro.graph.TSPEdge;
import com.ralrotro.graph.TSPNode;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSTransform;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Manages the user interface for <code>TSEEdge</code> objects.
 * It draws the edge path, the bends of the edge, and an arrow at either
 * or both ends of the line.
 * This class also handles the following properties:
 * <ul>
 * <li> <code>lineColor</code> </li>
 * <li> <code>arrowWidth</code> </li>
 * <li> <code>arrowHeight</code></li>
 * <li> <code>arrowType</code> </li>
 * </ul>
 *
 * <p style="font-size: medium; font-weight:bold">Property Inspector</p>
 *
 * <p>In addition to the properties of the
 * parent class, <code>TSEObjectUI</code>, the following is a list of
 * available properties regarding edges:</p>
 *
 * <ul>
 *   <li><b>Arrowhead Style</b>: Arrowhead style.</li>
 *   <li><b>Arrowhead Width</b>: Width of the arrowhead.</li>
 *   <li><b>Arrowhead Height</b>: Height of the arrowhead.  The edge line
 * is shortened by this height at the ends that carry an arrow.</li>
 *   <li><b>Color</b>: Edge line color.</li>
 * </ul>
 *
 *
 * @see com.ralrotro.editor.TSEEdge
 */

public abstract class TSEEdgeUI extends TSEObjectUI {

    /**
     * Inspector property string identifier for the color.
     */
    public static TSEInspectorPropertyID COLOR_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Color"), TSEColor.class);

    /**
     * Inspector property string identifier for the arrowhead width.
     */
    public static TSEInspectorPropertyID ARROWHEAD_WIDTH_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Arrowhead_Width"), Double.class);

    /**
     * Inspector property string identifier for the arrowhead height.
     */
    public static TSEInspectorPropertyID ARROWHEAD_HEIGHT_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Arrowhead_Height"), Double.class);

    /**
     * Inspector property string identifier for the arrowhead style.
     */
    public static TSEInspectorPropertyID ARROWHEAD_STYLE_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Arrowhead_Style"), Integer.class);

    /**
     * Inspector property editor for the arrowhead style.
     */
    static TSEKeyValueInspectorPropertyEditor arrowEditor =
        null;

    /**
     * Inspector property renderer for the arrowhead style.
     */
    static TSEKeyValueInspectorPropertyRenderer arrowRenderer =
        null;

    /**
     * Class constant specifying the arrow type for no arrow at either end of
     * the line.
     */
    public static final int NO_ARROW = 0;

    /**
     * Class constant specifying the arrow type for an arrow at the
     * beginning end of the line.
     */
    public static final int SOURCE_ARROW = 1;

    /**
     * Class constant specifying the arrow type for an arrow at the
     * ending end of the line.
     */
    public static final int TARGET_ARROW = 2;

    /**
     * Class constant specifying the arrow type for an arrow at the
     * beginning and ending ends of the line.
     */
    public static final int SOURCE_AND_TARGET_ARROW = 3;

    /**
     * Class constant specifying the property name for the line color.
     */
    public static final String LINE_COLOR = "lineColor";

    /**
     * Class constant specifying the property name for the arrow width.
     */
    public static final String ARROW_WIDTH = "arrowWidth";

    /**
     * Class constant specifying the property name for the arrow height.
     */
    public static final String ARROW_HEIGHT = "arrowHeight";

    /**
     * Class constant specifying the property name for the arrow type.
     */
    public static final String ARROW_TYPE = "arrowType";
    
    /*
     * The object that owns this UI.
     */
    TSEEdge owner;
    
    /**
     * The color for the lines drawn.
     */
    TSEColor lineColor;
    
    /**
     * The width of the arrow when type is SOURCE_ARROW or TARGET_ARROW.
     */
    double arrowWidth;
    
    /**
     * The height of the arrow when type is SOURCE_ARROW or TARGET_ARROW.
     */
    double arrowHeight;
    
    /**
     * The type of arrow.
     */
    int arrowType;
            
    /**
     * Returns the supplied graphics context unchanged.
     *
     * @param g The graphics context to convert for drawing.
     * @param t The transform for drawing.
     * @return Graphics The same graphics context.
     */
    public Graphics convertGraphics(Graphics g, TSTransform t) {
        return g;
    }

    /**
     * Copies the edge ui's specific properties to this ui.
     *
     * @param o TSEObjectUI The source ui from which to copy from.
     */
    public void copy(TSEObjectUI o) {
        super.copy(o);

        // The source must be a TSEEdgeUI, or the cast throws ClassCastException.
        TSEEdgeUI eui = (TSEEdgeUI) o;

        setArrowWidth(eui.getArrowWidth());
        setArrowHeight(eui.getArrowHeight());
        setArrowType(eui.getArrowType());
        setLineColor(eui.getLineColor());
    }

    /**
     * Draw this edge with the supplied graphics context.
     *
     * @param win The graphics window into which to draw.
     * @param g The graphics context to draw with.
     * @param t The transform for drawing.
     */
    public abstract void draw(TSEGraphWindow win, Graphics g, TSTransform t);

    /**
     * Draw outlines for all bend points and the shapes of their nodes
     * for this edge.
     *
     * @param win The graphics window into which to draw.
     * @param g The graphics context to draw with.
     * @param t The transform for drawing.
     */
    public void drawAllBendOutlines(
        TSEGraphWindow win, Graphics g, TSTransform t) {
        
        TSEdge firstPathEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastPathEdge = getOwnerEdge().getLastDrawablePEdge();

        // Walks from the first drawable path edge via each bend node's out edge, stopping at the
        // last drawable edge; the bends visited are the target nodes of every edge before the
        // last. If the last edge is never reached, the loop ends when getOutEdge returns null.
        while (firstPathEdge != null && lastPathEdge != null &&
               firstPathEdge != lastPathEdge) {
            TSEPNode node = (TSEPNode)firstPathEdge.getTargetNode();
            node.getUI().drawSelectedOutline(win, g, t);
            firstPathEdge = ((TSPNode)firstPathEdge.getTargetNode()).getOutEdge();
        }
    }

    /**
     * Draw all bends for this edge.
     *
     * @param win The graphics window into which to draw.
     * @param g The graphics context to draw with.
     * @param t The transform for drawing.
     */
    public void drawAllBends(
        TSEGraphWindow win, Graphics g, TSTransform t) {
        
        TSEdge firstPathEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastPathEdge = getOwnerEdge().getLastDrawablePEdge();

        while (firstPathEdge != null && lastPathEdge != null &&
               firstPathEdge != lastPathEdge) {
            TSEPNode node = (TSEPNode)firstPathEdge.getTargetNode();
            node.getUI().drawSelected(win, g, t);
            firstPathEdge = ((TSPNode)firstPathEdge.getTargetNode()).getOutEdge();
        }
    }

    /**
     * Draw outlines for all selected bend points and the shapes of their
     * nodes for this edge.
     *
     * @param win The graphics window into which to draw.
     * @param g The graphics context to draw with.
     * @param t The transform for drawing.
     */
    public void drawBendOutlines(
        TSEGraphWindow win, Graphics g, TSTransform t) {

        TSPEdge firstPathEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastPathEdge = getOwnerEdge().getLastDrawablePEdge();

        while (firstPathEdge != null && lastPathEdge != null &&
               firstPathEdge != lastPathEdge) {
            
            TSEPNode node = (TSEPNode)firstPathEdge.getTargetNode();
            // Outlines are shown for every bend when the whole edge is selected, otherwise only
            // for bends that are themselves selected.
            if (getOwnerEdge().isSelected() || node.isSelected()) {
                node.getUI().drawSelectedOutline(win, g, t);
            }
            firstPathEdge = ((TSPNode)firstPathEdge.getTargetNode()).getOutEdge();
        }
    }

    /**
     * Draw all selected bends for this edge.
     *
     * @param win The graphics window into which to draw.
     * @param g The graphics context to draw with.
     * @param t The transform for drawing.
     */
    public void drawBends(
        TSEGraphWindow win, Graphics g, TSTransform t) {

        TSPEdge firstPathEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastPathEdge = getOwnerEdge().getLastDrawablePEdge();

        while (firstPathEdge != null && lastPathEdge != null &&
               firstPathEdge != lastPathEdge) {
            TSEPNode node = (TSEPNode)firstPathEdge.getTargetNode();
            // A selected bend gets the selected look; unselected bends are drawn only while the
            // edge is selected, otherwise they are not drawn at all.
            if (node.isSelected()) {
                node.getUI().drawSelected(win, g, t);
            } else if (getOwnerEdge().isSelected()) {
                node.getUI().draw(win, g, t);
            }
            firstPathEdge = ((TSPNode)firstPathEdge.getTargetNode()).getOutEdge();
        }
    }

    /**
     * Draw a single line with arrows (if any). The arrow style and
     * fill/outline are defined in the parameters.
     *
     * @param g Graphics
     * @param t TSTransform
     * @param xorigin to draw at
     * @param yorigin to draw at
     * @param xend to draw to
     * @param yend to draw to
     * @param sourceArrow whether to draw an arrow at the start
     * @param targetArrow whether to draw arrows at the end
     * @param fill whether to fill in the arrows with line color
     * @param outline whether to outline the arrows with line color
     */
    public void drawLineWithArrow(Graphics g, TSTransform t,
        double xorigin, double yorigin, double xend, double yend,
        boolean sourceArrow, boolean targetArrow, boolean fill,
        boolean outline) {

        // compute the vector from origin to end
        float xvec = (float)t.widthToDevice(xend - xorigin);
        float yvec = (float)t.heightToDevice(yend - yorigin);

        // length of the vector from source to target
        float length = (float)Math.sqrt(xvec*xvec + yvec*yvec);

        // is origin and end the same location?
        if (length == 0) {
            // yes, then don't draw anything
            return;
        }

        // The following variables use pixel coordinates.

        // convert source and end values to pixels
        int x1 = (int)t.xToDevice(xorigin);
        int y1 = (int)t.yToDevice(yorigin);
        int x2 = (int)t.xToDevice(xend);
        int y2 = (int)t.yToDevice(yend);

        // convert half of the arrow width to pixels
        float arrowWidth =
            ((float)t.widthToDevice(getArrowWidth())) / (float)2;

        // is the arrow width less than 1 pixel
        if (arrowWidth < 0.5) {
            // yes, then just draw with a simple line

            g.drawLine(x1, y1, x2, y2);
            return;
        }

        // convert the arrow height to pixels
        float arrowHeight = (float)t.heightToDevice(getArrowHeight());

        // peform unit length division to avoid further divisions below
        xvec /= length;
        yvec /= length;

        // the offset of the arrow point along the line
        float arrowPointX = arrowHeight * xvec;
        float arrowPointY = arrowHeight * yvec;

        // get the arrow width values
        float arrowWidthYTeethPoint = arrowWidth * yvec;
        float arrowWidthXTeethPoint = arrowWidth * xvec;

        // the polygon to represent the source arrow (if any)
        Polygon sourcePoly = null;

        // the polygon to represent the target arrow (if any)
        Polygon targetPoly = null;

        // check whether there is a source arrow
        if (sourceArrow) {
            // create the source polygon
            sourcePoly = new Polygon();

            // add the source point
            sourcePoly.addPoint(x1, y1);

            // add one of the teeth
            sourcePoly.addPoint(
                x1 + (int)(arrowPointX - arrowWidthYTeethPoint),
                y1 - (int)(arrowPointY + arrowWidthXTeethPoint));

            // add the other teeth
            sourcePoly.addPoint(
                x1 + (int)(arrowPointX + arrowWidthYTeethPoint),
                y1 - (int)(arrowPointY - arrowWidthXTeethPoint));
            // change the line source location
            x1 += (int)arrowPointX;
            y1 -= (int)arrowPointY;
        }

        // check whether there is a target arrow
        if (targetArrow) {
            // create the target polygon
            targetPoly = new Polygon();

            // add the target point
            targetPoly.addPoint(x2, y2);

            // add one of the teeth
            targetPoly.addPoint(
                x2 - (int)(arrowPointX - arrowWidthYTeethPoint),
                y2 + (int)(arrowPointY + arrowWidthXTeethPoint));

            // add the other teeth
            targetPoly.addPoint(
                x2 - (int)(arrowPointX + arrowWidthYTeethPoint),
                y2 + (int)(arrowPointY - arrowWidthXTeethPoint));

            // change the line target location
            x2 -= (int)arrowPointX;
            y2 += (int)arrowPointY;
        }

        // check whether to fill the arrows and that half the arrow width
        // in pixels is larger than one and a half pixels
        if (fill && arrowWidth > 1.5) {

            // check whether there is a source arrow
            if (sourcePoly != null) {
                // yes, then fill the source polygon
                g.fillPolygon(sourcePoly);
            }

            // check whether there is a target arrow
            if (targetPoly != null) {
                // yes, then fill the target polygon
                g.fillPolygon(targetPoly);
            }
        }

        // check whether to draw the polygons as an outline
        if (outline) {
            // yes, then continue

            // check whether there is a source arrow
            if (sourcePoly != null) {
                // yes, then draw the source polygon
                g.drawPolygon(sourcePoly);
            }

            // check whether there is a target arrow
            if (targetPoly != null) {
                // yes, then draw the target polygon
                g.drawPolygon(targetPoly);
            }
        }
        //Now draw the line the arrow is point at
        g.drawLine(x1, y1, x2, y2);
    }

    /**
     * Draw the outline of this edge.
     *
     * @param win The graphics window into which to draw.
     * @param g The graphics context to draw with.
     * @param t The transform for drawing.
     */
    public abstract void drawOutline(TSEGraphWindow win, Graphics g, TSTransform t);

    /**
     * Draw the path of this edge.
     *
     * @param g The graphics context to draw with.
     * @param t The transform for drawing.
     */
    public void drawPath(Graphics g, TSTransform t) {
        drawPath(g, t, true, true, true);
    }

    /**
     * Draw the path of this edge using the supplied parameters.
     *
     * @param g The graphics context to draw with.
     * @param t The transform for drawing.
     * @param fill Fill the arrows if true.
     * @param outline Draw the outline of the arrows if true.
     * @param adjustForArrows True if an arrow should move to the
     *                        neighboring path edge when the first or
     *                        last path edge is not longer than the
     *                        arrow height.
     */
    public void drawPath(Graphics g, TSTransform t, boolean fill,
                         boolean outline, boolean adjustForArrows) {

        boolean first = false;

        TSPEdge firstDrawablePEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastPathEdge = getOwnerEdge().getLastDrawablePEdge();

        TSPEdge firstArrowEdge = firstDrawablePEdge, lastArrowEdge = lastPathEdge;
        
        // Without a drawable first and last path edge there is nothing to draw.
        if (firstDrawablePEdge == null || lastPathEdge == null) {
            return;
        }

        if (adjustForArrows) {
            //if the first edge is small (not longer than arrow height) move
            //the arrow into it's neighbor
            if (firstDrawablePEdge.length() <= getArrowHeight()) {
                TSGNode n = (TSGNode)firstDrawablePEdge.getTargetNode();
                if (n.isPathNode()) {
                    firstArrowEdge = ((TSPNode)n).getOutEdge();
                }
            }
            if (lastPathEdge.length() <= getArrowHeight()) {
                TSGNode n = (TSGNode)lastPathEdge.getSourceNode();
                if (n.isPathNode()) {
                    lastArrowEdge = ((TSPNode)n).getInEdge();
                }
            }
        }

        // The iterator walks the whole path, but nothing is drawn until the first drawable path
        // edge is reached, so leading undrawable edges are skipped.
        TSIterator it = getOwnerEdge().pathIterator();

        while (it.hasNext()) {

            TSPEdge e = (TSPEdge)it.next();

            boolean isFirstPathEdge = false;
            boolean isLastPathEdge = false;

            boolean drawSourceArrow = false;
            boolean drawTargetArrow = false;

            TSConstPoint source = null, target = null;

            if (e == firstDrawablePEdge) {
                isFirstPathEdge = true;
            }

            if (e == lastPathEdge) {
                isLastPathEdge = true;
            }

            // Arrow type is a bit mask: bit 1 is the source arrow and bit 2 the target arrow, so
            // SOURCE_AND_TARGET_ARROW (3) sets both.
            if (e == firstArrowEdge) {
                if ((getArrowType() & SOURCE_ARROW) != 0) {
                    drawSourceArrow = true;
                }
            }

            if (e == lastArrowEdge) {
                if ((getArrowType() & TARGET_ARROW) != 0) {
                    drawTargetArrow = true;
                }
            }

            // Once set, first stays true, so every later edge up to and including the last
            // drawable one is drawn.
            if (isFirstPathEdge) {
                first = true;

                // The outer ends use the clipping points so the line stops at the node boundary,
                // not at the node centre.
                source = getOwnerEdge().getSourceClippingPoint();
            } else {
                source = e.getSourcePoint();
            }

            if (isLastPathEdge) {
                target = getOwnerEdge().getTargetClippingPoint();
            } else {
                target = e.getTargetPoint();
            }


            if (first) {

                // Edges without arrows use a plain drawLine and skip the vector math.
                if (!drawSourceArrow && !drawTargetArrow){
                    g.drawLine(t.xToDevice(source.getX()),
                               t.yToDevice(source.getY()),
                               t.xToDevice(target.getX()),
                               t.yToDevice(target.getY()));
                } else {
                    drawLineWithArrow(g, t, source.getX(), source.getY(),target.getX(), target.getY(),
                                      drawSourceArrow, drawTargetArrow, fill, outline);
                }

            }

            // Stops after the last drawable edge so trailing path edges are not drawn.
            if (e == lastPathEdge) {
                break;
            }
        }
    }

    /**
     * Draws the outline of the path of this edge.
     *
     * @param g The graphics context to draw with.
     * @param t The transform for drawing.
     */
    public void drawPathOutline(Graphics g, TSTransform t) {
        drawPath(g, t, false, true, true);
    }

    /**
     * Draw this edge as selected.
     *
     * @param win The graphics window into which to draw.
     * @param g The graphics context to draw with.
     * @param t The transform for drawing.
     */
    public abstract void drawSelected(TSEGraphWindow win, Graphics g, TSTransform t);

    /**
     * Draw the outline of this edge as selected.
     *
     * @param win The graphics window into which to draw.
     * @param g The graphics context to draw with.
     * @param t The transform for drawing.
     */
    public abstract void drawSelectedOutline(TSEGraphWindow win, Graphics g, TSTransform t);

    /**
     * Returns the height of the arrow at the end of the line.
     *
     * @return double The height of the arrow.
     */
    public double getArrowHeight() {
        return arrowHeight;
    }

    /**
     * Returns the type of arrow to draw at the end of the line.
     * Can be one of the class arrow type constants.
     *
     * @return int The type of arrow.
     */
    public int getArrowType() {
        return arrowType;
    }

    /**
     * Returns the width of the arrow at the end of the line.
     *
     * @return double The width of the arrow.
     */
    public double getArrowWidth() {
        return arrowWidth;
    }

    /**
     * Returns the bottom of this object in world coordinates.
     *
     * @return double The object's bottom.
     */
    public double getBottom() {
        // The bounds are grown by half of the larger of the arrow width and height so arrowheads
        // near the path ends fall inside; with the defaults 6 and 8, the margin is 4.
        double arrowDepth = getArrowWidth() > getArrowHeight() ? getArrowWidth()/(double)2 :
                  getArrowHeight()/(double)2;

        // Bottom is reduced and top increased, so world y is taken to grow upward here.
        return getOwnerEdge().getBottom() - arrowDepth;
    }

    /**
     * Get all the properties on this object that differ from
     * the defaults.
     *
     * @return The TSList of changed properties.
     */
    public TSList getChangedProperties() {
        TSList changedProperties = super.getChangedProperties();
        // Only values that differ from the defaults are reported, so a reset UI adds nothing
        // beyond the parent class's list.
        if (!getDefaultLineColor().equals(getLineColor())) {
            changedProperties.add(new TSProperty(LINE_COLOR, getLineColor()));
        }
        if (getDefaultArrowWidth() != getArrowWidth()) {
            changedProperties.add(
                new TSProperty(ARROW_WIDTH, new Double(getArrowWidth())));
        }
        if (getDefaultArrowHeight() != getArrowHeight()) {
            changedProperties.add(
                new TSProperty(ARROW_HEIGHT, new Double(getArrowHeight())));
        }
        if (getDefaultArrowType() != getArrowType()) {
            changedProperties.add(
                new TSProperty(ARROW_TYPE, new Integer(getArrowType())));
        }
        return changedProperties;
    }

    /**
     * Returns the default height for an arrow.  The current default is 8.0.
     *
     * @return double The default height of the arrow.
     */
    public double getDefaultArrowHeight() {
        return 8.0;
    }

    /**
     * Returns the default type for arrow(s).  The current default is TARGET_ARROW.
     *
     * @return int The default arrow type.
     */
    public int getDefaultArrowType() {
        return TARGET_ARROW;
    }

    /**
     * Returns the default width for an arrow.  The current default width is 6.0.
     *
     * @return double The default width of the arrow.
     */
    public double getDefaultArrowWidth() {
        return 6.0;
    }

    /**
     * Returns the default color of the edge line.  The default color is black.
     *
     * @return TSEColor The default color of the line.
     */
    public TSEColor getDefaultLineColor() {
        return TSEColor.black;
    }

    public TSEInspectorProperty getInspectorProperty(
        TSEInspectorPropertyID id) {

        TSEInspectorProperty property = null;

        if (id.equals(COLOR_ID)) {
            property = new TSEInspectorProperty(getLineColor());
        } else if (id.equals(ARROWHEAD_WIDTH_ID)) {
            // The inspector limits arrow width to 0 through 18.
            property = new TSENumericInspectorProperty(
                new Double(getArrowWidth()), new Double(0), new Double(18));
        } else if (id.equals(ARROWHEAD_HEIGHT_ID)) {
            // The inspector limits arrow height to 0 through 24.
            property =
                new TSENumericInspectorProperty(
                    new Double(getArrowHeight()), new Double(0), new Double(24));
        } else if (id.equals(ARROWHEAD_STYLE_ID)) {
            // The editor and renderer are static and built once, shared by all edge UIs.
            if ((arrowEditor == null) || (arrowRenderer == null)) {
                arrowEditor = new TSEKeyValueInspectorPropertyEditor();
                arrowEditor.getComboBox().setRenderer(
                    new DefaultListCellRenderer() {

                    int arrowStyle;

                    public Component getListCellRendererComponent(
                        JList list,
                        Object value,
                        int index,
                        boolean isSelected,
                        boolean cellHasFocus) {
                        // Values that are not Integer set the style to -1, and paintComponent then
                        // draws no arrow sample.
                        if (value instanceof Integer) {
                            arrowStyle = ((Integer)value).intValue();
                        } else {
                            arrowStyle = -1;
                        }
                        // the arrow style is painted, so the text is blank
                        Component c = super.getListCellRendererComponent(
                            list, " ", index, isSelected, cellHasFocus);
                        return c;
                    }

                    protected void paintComponent(Graphics g) {
                        super.paintComponent(g);
                        if (arrowStyle == -1) {
                            return;
                        }
                        // The sample line runs across the clip bounds, inset by 3 pixels left and
                        // right and 2 top and bottom, with fixed 8-pixel-long, 6-pixel-wide
                        // arrows.
                        Rectangle b = g.getClipBounds();
                        int xOff = 3, yOff = 2;
                        int x = xOff + b.x;
                        int y = yOff + b.y;
                        int lineLength = b.width - xOff * 2;
                        int lineWidthY = y + ((b.height - yOff * 2) / 2);
                        int arrowLength = 8;
                        int arrowHalfWidth = 3;
                        g.drawLine(x, lineWidthY, x + lineLength, lineWidthY);
                        if ((arrowStyle & SOURCE_ARROW) != 0) {
                            Polygon p = new Polygon();
                            p.addPoint(x, lineWidthY);
                            p.addPoint(x + arrowLength, lineWidthY - arrowHalfWidth);
                            p.addPoint(x + arrowLength, lineWidthY + arrowHalfWidth);
                            g.drawPolygon(p);
                            g.fillPolygon(p);
                        }
                        if ((arrowStyle & TARGET_ARROW) != 0) {
                            Polygon p = new Polygon();
                            p.addPoint(x + lineLength, lineWidthY);
                            p.addPoint(
                                x + lineLength - arrowLength,
                                lineWidthY - arrowHalfWidth);
                            p.addPoint(
                                x + lineLength - arrowLength,
                                lineWidthY + arrowHalfWidth);
                            g.drawPolygon(p);
                            g.fillPolygon(p);
                        }
                    }
                });
                arrowRenderer = new TSEKeyValueInspectorPropertyRenderer();
                arrowRenderer.getComboBox().setRenderer(
                    new DefaultListCellRenderer() {

                    int arrowStyle;

                    public Component getListCellRendererComponent(
                        JList list,
                        Object value,
                        int index,
                        boolean isSelected,
                        boolean cellHasFocus) {
                        // Same rendering as the editor's combo box, so the closed and open lists
                        // look alike.
                        if (value instanceof Integer) {
                            arrowStyle = ((Integer)value).intValue();
                        } else {
                            arrowStyle = -1;
                        }
                        // the arrow style is painted, so the text is blank
                        Component c = super.getListCellRendererComponent(
                            list, " ", index, isSelected, cellHasFocus);
                        return c;
                    }

                    protected void paintComponent(Graphics g) {
                        super.paintComponent(g);
                        if (arrowStyle == -1) {
                            return;
                        }
                        Rectangle b = g.getClipBounds();
                        int xOff = 3, yOff = 2;
                        int x = xOff + b.x;
                        int y = yOff + b.y;
                        int lineLength = b.width - xOff * 2;
                        int lineWidthY = y + ((b.height - yOff * 2) / 2);
                        int arrowLength = 8;
                        int arrowHalfWidth = 3;
                        g.drawLine(x, lineWidthY, x + lineLength, lineWidthY);
                        if ((arrowStyle & SOURCE_ARROW) != 0) {
                            Polygon p = new Polygon();
                            p.addPoint(x, lineWidthY);
                            p.addPoint(x + arrowLength, lineWidthY - arrowHalfWidth);
                            p.addPoint(x + arrowLength, lineWidthY + arrowHalfWidth);
                            g.drawPolygon(p);
                            g.fillPolygon(p);

                        }
                        if ((arrowStyle & TARGET_ARROW) != 0) {
                            Polygon p = new Polygon();
                            p.addPoint(x + lineLength, lineWidthY);
                            p.addPoint(
                                x + lineLength - arrowLength,
                                lineWidthY - arrowHalfWidth);
                            p.addPoint(
                                x + lineLength - arrowLength,
                                lineWidthY + arrowHalfWidth);
                            g.drawPolygon(p);
                            g.fillPolygon(p);
                        }
                    }
                });
            }
            // The key and value of each entry are the same arrow type constant, which the
            // renderers paint as a sample.
            TSEKeyValueInspectorProperty arrowProperty =
                new TSEKeyValueInspectorProperty(
                    new Integer(getArrowType()),
                    true,
                    arrowRenderer,
                    arrowEditor);
            arrowProperty.put(new Integer(NO_ARROW), new Integer(NO_ARROW));
            arrowProperty.put(
                new Integer(SOURCE_ARROW),
                new Integer(SOURCE_ARROW));
            arrowProperty.put(
                new Integer(TARGET_ARROW),
                new Integer(TARGET_ARROW));
            arrowProperty.put(
                new Integer(SOURCE_AND_TARGET_ARROW),
                new Integer(SOURCE_AND_TARGET_ARROW));
            property = arrowProperty;
        } else {
            property = super.getInspectorProperty(id);
        }

        return property;
    }

    /**
     * The order here sets the order of the properties in the inspector, before the parent class's
     * own properties.
     */
    public void getInspectorPropertyIDs(TSList ids) {
        ids.add(COLOR_ID);
        ids.add(ARROWHEAD_STYLE_ID);
        ids.add(ARROWHEAD_WIDTH_ID);
        ids.add(ARROWHEAD_HEIGHT_ID);
        super.getInspectorPropertyIDs(ids);
    }

    /**
     * Returns the left edge of this object in world coordinates.
     *
     * @return double The object's left edge.
     */
    public double getLeft() {
        double arrowDepth = getArrowWidth() > getArrowHeight() ? getArrowWidth()/(double)2 :
                  getArrowHeight()/(double)2;

        return getOwnerEdge().getLeft() - arrowDepth;
    }

    /**
     * Returns the color of the edge line.
     *
     * @return TSEColor The line color.
     */
    public TSEColor getLineColor() {
        return lineColor;
    }

    /**
     * Returns the owner object of this UI Object.
     *
     * @return TSEObject The ui's owner.
     */
    public TSEObject getOwner() {
        return owner;
    }

    /**
     * Returns the owner object of this UI Edge object.
     *
     * @return TSEEdge The ui's owner edge.
     */
    public TSEEdge getOwnerEdge() {
        return owner;
    }

    /**
     * Create a list of property objects related to graph defaults.
     *
     * @return The list of property objects.
     */
    public TSList getProperties() {
        TSList properties = super.getProperties();
        properties.add(new TSProperty(LINE_COLOR, lineColor));
        properties.add(new TSProperty(ARROW_WIDTH, new Double(arrowWidth)));
        properties.add(new TSProperty(ARROW_HEIGHT, new Double(arrowHeight)));
        properties.add(new TSProperty(ARROW_TYPE, new Integer(arrowType)));

        return properties;
    }

    /**
     * Returns the right edge of this object in world coordinates.
     *
     * @return double The object's right edge.
     */
    public double getRight() {
        double arrowDepth = getArrowWidth() > getArrowHeight() ? getArrowWidth()/(double)2 :
                  getArrowHeight()/(double)2;

        return getOwnerEdge().getRight() + arrowDepth;
    }

    /**
     * Returns the top edge of this object in world coordinates.
     *
     * @return double The object's top edge.
     */
    public double getTop() {
        double arrowDepth = getArrowWidth() > getArrowHeight() ? getArrowWidth()/(double)2 :
                  getArrowHeight()/(double)2;

        return getOwnerEdge().getTop() + arrowDepth;
    }

    /**
     * Returns true if the owner edge intersects the given rectangle
     * enlarged by the arrow width on every side, false otherwise.
     *
     * @param left The left edge of the rectangle in world coordinates.
     * @param top The top edge of the rectangle in world coordinates.
     * @param right The right edge of the rectangle in world coordinates.
     * @param bottom The bottom edge of the rectangle in world coordinates.
     * @return boolean True if there are any collision points, false otherwise.
     */
    public boolean intersects(double left, double top, double right, double bottom) {

        // The rectangle is widened by the full arrow width on each side so hits on an arrowhead
        // count.
        return getOwnerEdge().intersects(left - getArrowWidth(),
           top - getArrowWidth(), right + getArrowWidth(), bottom + getArrowWidth());
    }

    /**
     * Nullifies the owner of this UI object by setting the owner member
     * variable to null.
     */
    protected void nullifyOwner() {
        // Later calls such as drawPath or getLeft dereference the owner and throw
        // NullPointerException until a new owner is set.
        owner = null;
    }

    /**
     * This will reset the ui-specific properties of this edge
     * to the defaults.
     */
    public void reset() {
        // The parent reset runs first, then the edge defaults: width 6.0, height 8.0, target arrow
        // and black.
        super.reset();
        setArrowWidth(getDefaultArrowWidth());
        setArrowHeight(getDefaultArrowHeight());
        setArrowType(getDefaultArrowType());
        setLineColor(getDefaultLineColor());
    }

    /**
     * Sets the height of the arrow at the end of the line.
     *
     * @param h The height of the arrow.
     */
    public void setArrowHeight(double h) {
        arrowHeight = h;
    }

    /**
     * Sets the type of arrow to draw at the end of the line.
     * Can be one of the class arrow type constants.
     *
     * @param t The type of arrow.
     */
    public void setArrowType(int t) {
        arrowType = t;
    }

    /**
     * Sets the width of the arrow at the end of the line.
     *
     * @param w The width of the arrow.
     */
    public void setArrowWidth(double w) {
        arrowWidth = w;
    }

    public int setInspectorProperty(
        TSEInspectorPropertyID id,
        TSEInspectorProperty property) {

        // Each match returns 1; unknown ids fall through to the parent class. The casts require a
        // TSEColor, Double or Integer value.
        if (id.equals(COLOR_ID)) {
            setLineColor((TSEColor)property.getValue());
            return 1;
        }
        if (id.equals(ARROWHEAD_WIDTH_ID)) {
            setArrowWidth(((Double)(property.getValue())).doubleValue());
            return 1;
        }
        if (id.equals(ARROWHEAD_HEIGHT_ID)) {
            setArrowHeight(((Double)(property.getValue())).doubleValue());
            return 1;
        }
        if (id.equals(ARROWHEAD_STYLE_ID)) {
            setArrowType(((Integer)(property.getValue())).intValue());
            return 1;
        }
        return super.setInspectorProperty(id, property);
    }

    /**
     * Sets the color of the edge line.
     *
     * @param c The color of the line.
     */
    public void setLineColor(TSEColor c) {
        lineColor = c;
    }
    
    /**
     * Sets the owner edge of this UI Object.
     *
     * @param o The owner edge.
     */
    public void setOwner(TSEEdge o) {
        owner = o;
    }

    /**
     * Set the property related to graph defaults.
     * Only String values are accepted, for the properties
     * lineColor, arrowWidth, arrowHeight and arrowType.
     *
     * @param property The property to set.
     */
    public void setProperty(TSProperty property) {
        // Values that are not strings and unknown names are ignored silently; malformed numbers
        // throw NumberFormatException from Double.valueOf or Integer.parseInt.
        if (property.getValue() instanceof String) {
            if (LINE_COLOR.equals(property.getName())) {
                setLineColor(new TSEColor(property.getValue().toString()));
            } else if (property.getName().equals(ARROW_WIDTH)) {
                setArrowWidth(Double.valueOf(property.getValue().toString()).doubleValue());
            } else if (property.getName().equals(ARROW_HEIGHT)) {
                setArrowHeight(Double.valueOf(property.getValue().toString()).doubleValue());
            } else if (property.getName().equals(ARROW_TYPE)) {
                setArrowType(Integer.parseInt(property.getValue().toString()));
            }
        }
    }
    
}
