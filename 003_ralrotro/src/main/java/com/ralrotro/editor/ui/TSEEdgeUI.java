package com.ralrotro.editor.ui;

import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSBaseTransform;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyEditor;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyRenderer;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSProperty;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * This class is the base class for the UIs for the edges.
 *
 */
public abstract class TSEEdgeUI extends TSEObjectUI
{
    /**
     * Initialize the inspector property id for color.
     */
    public static TSEInspectorPropertyID COLOR_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Color"),
       TSEEdgeUI.colorClass == null ? (TSEEdgeUI.colorClass = classForName("com.ralrotro.editor.TSEColor")) : TSEEdgeUI.colorClass);
    /**
     * Initialize the inspector property id for anti-aliasing.
     */
    public static TSEInspectorPropertyID ANTI_ALIASING_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Anti_Aliasing"),
       TSEEdgeUI.booleanClass == null ? (TSEEdgeUI.booleanClass = classForName("java.lang.Boolean")) : TSEEdgeUI.booleanClass);
    /**
     * Initialize the inspector property id for arrowhead width.
     */
    public static TSEInspectorPropertyID ARROWHEAD_WIDTH_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Arrowhead_Width"),
       TSEEdgeUI.doubleClass == null ? (TSEEdgeUI.doubleClass = classForName("java.lang.Double")) : TSEEdgeUI.doubleClass);
    /**
     * Initialize the inspector property id for arrowhead height.
     */
    public static TSEInspectorPropertyID ARROWHEAD_HEIGHT_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Arrowhead_Height"),
       TSEEdgeUI.doubleClass == null ? (TSEEdgeUI.doubleClass = classForName("java.lang.Double")) : TSEEdgeUI.doubleClass);
    /**
     * Initialize the inspector property id for arrowhead style.
     */
    public static TSEInspectorPropertyID ARROWHEAD_STYLE_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Arrowhead_Style"),
       TSEEdgeUI.integerClass == null ? (TSEEdgeUI.integerClass = classForName("java.lang.Integer")) : TSEEdgeUI.integerClass);
    /**
     * Initialize the inspector property id for bend width.
     */
    public static TSEInspectorPropertyID BEND_WIDTH_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Bend_Width"),
       TSEEdgeUI.doubleClass == null ? (TSEEdgeUI.doubleClass = classForName("java.lang.Double")) : TSEEdgeUI.doubleClass);
    /**
     * Initialize the inspector property id for bend height.
     */
    public static TSEInspectorPropertyID BEND_HEIGHT_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Bend_Height"),
       TSEEdgeUI.doubleClass == null ? (TSEEdgeUI.doubleClass = classForName("java.lang.Double")) : TSEEdgeUI.doubleClass);
    /**
     * Shared editor for the arrowhead style inspector property.
     */
    static TSEKeyValueInspectorPropertyEditor arrowEditor = null;
    /**
     * Shared renderer for the arrowhead style inspector property.
     */
    static TSEKeyValueInspectorPropertyRenderer arrowRenderer = null;
    /*
     * Constants for arrow types.
     */
    /**
     * Specifies an edge type with no arrows.
     */
    public static final int NO_ARROW = 0;
    /**
     * Specifies an edge type with only a source arrow.
     */
    public static final int SOURCE_ARROW = 1;
    /**
     * Specifies an edge type with only a target arrow.
     */
    public static final int TARGET_ARROW = 2;
    /**
     * Specifies an edge type with both a source and target arrow.
     */
    public static final int SOURCE_AND_TARGET_ARROW = 3;
    /**
     * Property name for the edge line colour.
     */
    public static final String LINE_COLOR = "lineColor";
    /**
     * Property name for edge anti-aliasing.
     */
    public static final String USING_ANTI_ALIASING = "antiAliasing";
    /**
     * Property name for edge arrow width.
     */
    public static final String ARROW_WIDTH = "arrowWidth";
    /**
     * Property name for edge arrow height.
     */
    public static final String ARROW_HEIGHT = "arrowHeight";
    /**
     * Property name for edge arrow type.
     */
    public static final String ARROW_TYPE = "arrowType";
    /**
     * Property name for edge bend width.
     */
    public static final String BEND_WIDTH = "bendWidth";
    /**
     * Property name for edge bend height.
     */
    public static final String BEND_HEIGHT = "bendHeight";
    /*
     * Member variables.
     */
    /**
     * The owner edge.
     */
    private TSEEdge ownerEdge;
    /**
     * The line colour.
     */
    TSEColor lineColor;
    /**
     * The highlighted colour. This is not saved so
     * does not appear in property lists.
     */
    TSEColor highlightedColor;
    /**
     * Whether to use anti-aliasing.
     */
    boolean useAntiAliasing;
    /**
     * The arrow width.
     */
    double arrowWidth;
    /**
     * The arrow height.
     */
    double arrowHeight;
    /**
     * The arrow type.
     */
    int arrowType;
    /**
     * The width of the bend.
     */
    double bendWidth;
    /**
     * The height of the bend.
     */
    double bendHeight;
    /*
     * Editor variables
     */
    /**
     * Lazily loaded class used by the inspector property IDs.
     */
    static Class colorClass;
    /**
     * Lazily loaded class used by the inspector property IDs.
     */
    static Class booleanClass;
    /**
     * Lazily loaded class used by the inspector property IDs.
     */
    static Class doubleClass;
    /**
     * Lazily loaded class used by the inspector property IDs.
     */
    static Class integerClass;



    /**
     * Resets this UI to its default state.
     *
     */
    public void reset()
    {
        super.reset();

        // Each default goes through its setter, so listeners are notified. Subclasses can override
        // the getDefault methods to change what a reset produces.
        setArrowWidth(getDefaultArrowWidth());
        setArrowHeight(getDefaultArrowHeight());
        setArrowType(getDefaultArrowType());

        setLineColor(getDefaultLineColor());
        setHighlightedColor(getDefaultHighlightedColor());

        setBendWidth(getDefaultBendWidth());
        setBendHeight(getDefaultBendHeight());

        setUsingAntiAliasing(getDefaultUsingAntiAliasing());
    }


    /**
     * Copies the given UI to this UI. Calls the parent copy() method.
     *
     * @param obj  obj to copy from.
     */
    public void copy(TSEObjectUI obj)
    {
        super.copy(obj);

        // The argument must be a TSEEdgeUI, or this cast throws ClassCastException. Each setter
        // fires its own change event.
        TSEEdgeUI ui = (TSEEdgeUI) obj;

        setArrowWidth(ui.getArrowWidth());
        setArrowHeight(ui.getArrowHeight());
        setArrowType(ui.getArrowType());

        setLineColor(ui.getLineColor());
        setHighlightedColor(ui.getHighlightedColor());

        setBendWidth(ui.getBendWidth());
        setBendHeight(ui.getBendHeight());

        setUsingAntiAliasing(ui.isUsingAntiAliasing());
    }


    /**
     * Draws the owner edge and its associated arrows in the specified graphics object.
     *
     * @param graphics   Graphics object to draw the edge in.
     */
    public abstract void draw(TSEGraphics graphics);


    /**
     * Draws the outline of the edge.
     *
     * @param graphics Graphics object we're drawing into.
     */
    public abstract void drawOutline(TSEGraphics graphics);



    /**
     * Draw this edge when it has been selected.
     *
     * @param graphics Graphics object we're drawing into.
     */
    public abstract void drawSelected(TSEGraphics graphics);


    /**
     * Draw this edge's outline when it has been selected.
     *
     * @param graphics Graphics object we're drawing into.
     */
    public abstract void drawSelectedOutline(TSEGraphics graphics);


    /**
     * Draws the edge's path.
     *
     * @param graphics   The object in which we're drawing the edge's path.
     */
    public void drawPath( TSEGraphics graphics ) {
        this.drawPath(graphics, true, true, false);
    }


    /**
     * Draws the path component of the edge with the color of the
     * drawing graphics.
     *
     * @param graphics The graphics object in which to draw the outline.
     */
    public void drawPathOutline( TSEGraphics graphics ) {
        this.drawPath(graphics, false, true, false);
    }


    /**
     * Subclasses may create a new graphics object that can be used to simplify drawing.
     *
     * @return Returns the passed in object by default.
     */
    public TSEGraphics convertGraphics(TSEGraphics graphics) {
        return graphics;
    }


    /**
     * Draw all the line segments that constitute the path of this edge.
     * If <tt>adjustOverlap</tt> is <tt>true</tt> and the first or last line
     * segment is not longer than the arrowhead height, the arrowhead is drawn
     * on the neighbouring line segment instead.
     *
     * @param graphics          The graphics object to draw in.
     * @param fill              Fill the arrowheads.
     * @param stroke            Draw the arrowhead outlines.
     * @param adjustOverlap     <tt>true</tt> if arrowheads may be moved away from
     *                          short end segments; or <tt>false</tt> otherwise.
     */
    public void drawPath( TSEGraphics graphics, boolean fill, boolean stroke, boolean adjustOverlap ) {
        TSPEdge effectiveFirstPathEdge;
        TSPEdge effectiveLastPathEdge;
        TSPEdge firstPathLineSegment;
        TSPEdge lastPathLineSegment;

        Object previousAATextState = null;

        // Do the anti-aliasing here.
        if ( isUsingAntiAliasing() )
        {
            // The previous hint is saved so it can be restored at the end. The restore below only
            // runs if this value was saved here, and both steps depend on isUsingAntiAliasing()
            // returning the same value before and after drawing.
            previousAATextState = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // If either drawable end segment is null, nothing is drawn, but the anti-aliasing hint is
        // still restored.
        firstPathLineSegment = getOwnerEdge().getFirstDrawablePEdge();
        lastPathLineSegment = getOwnerEdge().getLastDrawablePEdge();


        if (firstPathLineSegment != null && lastPathLineSegment != null )
        {
            // By default, the arrowheads go on the first and last line segments.
            effectiveFirstPathEdge = firstPathLineSegment;
            effectiveLastPathEdge = lastPathLineSegment;
            // A straight edge is drawn from its single source edge, with both end flags set. In
            // that case adjustOverlap has no effect.
            if (!getOwnerEdge().isStraight() )
            {
                if ( adjustOverlap )
                {
                    // If the first line segment is not longer than the arrowhead,
                    // put the source arrowhead on the following line segment.
                    if ( firstPathLineSegment.length() <= getArrowHeight() )
                    {
                        TSNode tmpNode = ((TSGNode)firstPathLineSegment.getTargetNode());
                        if ( tmpNode.isPathNode() )
                            effectiveFirstPathEdge = ((TSPNode)tmpNode).getOutEdge();
                    }
                    // Likewise for the last line segment and the target arrowhead.
                    if ( lastPathLineSegment.length() <= getArrowHeight() )
                    {
                        TSNode tmpNode = ((TSGNode)lastPathLineSegment.getSourceNode());
                        if ( tmpNode.isPathNode() )
                            effectiveLastPathEdge = ((TSPNode)tmpNode).getInEdge();
                    }
                }
                // While looping we assume that the path does not fork.

                boolean currentSegmentIsFirst = false;
                boolean currentSegmentIsLast = false;
                boolean drawing = false;

                // The loop walks the whole path but only draws from the first drawable segment
                // onward. It stops right after the last drawable segment, so any segments outside
                // that range are skipped.
                for (Iterator it = getOwnerEdge().pathIterator() ; it.hasNext() ; )
                {
                    final TSPEdge curEdge = (TSPEdge)it.next();
                    if ( curEdge == firstPathLineSegment ) {
                        currentSegmentIsFirst = true;
                    } else {
                        currentSegmentIsFirst = false;
                    }
                    if ( curEdge == lastPathLineSegment )
                        currentSegmentIsLast = true;
                    else currentSegmentIsLast = false;

                    // Start drawing at the first drawable line segment.
                    if ( currentSegmentIsFirst )
                        drawing = true;
                    if ( drawing )
                    {
                        drawPathEdge(graphics,
                                     fill, stroke,
                                     curEdge,
                                     currentSegmentIsFirst,
                                     currentSegmentIsLast,
                                     effectiveFirstPathEdge, effectiveLastPathEdge
                        );
                    }
                    if ( currentSegmentIsLast )
                            break;
                }
            }
            else
            {
                // This is a straight edge. There is only one line to draw.
                TSPEdge thisEdge = getOwnerEdge().getSourceEdge();
                drawPathEdge(graphics, fill, stroke, thisEdge, true, true, thisEdge, thisEdge);

            }
        }

        // Restore the previous anti-aliasing hint.
        if ( isUsingAntiAliasing() )
        {
            // Puts back the value saved above, so the caller's graphics state is left as it was
            // found. This can be null if no hint was set before.
            graphics.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING, previousAATextState);
        }
    }

    /**
     * Draw a given line segment of the edge's path. The line segment may have
     * an arrowhead drawn onto it, just before it finishes at one of the nodes.
     *
     * @param graphics          The graphics object in which to draw.
     * @param fill              Fill the arrowheads.
     * @param stroke            Draw the arrowhead outlines.
     * @param edge              The edge of the edge path to draw.
     * @param firstlineSegment  <tt>true</tt> if the edge is the first one of a path;
     *                          or <tt>false</tt> otherwise.
     * @param lastLineSegment   <tt>true</tt> if the edge is the last one of a path;
     *                          or <tt>false</tt> otherwise.
     * @param effFirstSegment   The line segment that carries the source arrowhead.
     * @param effLastSegment    The line segment that carries the target arrowhead.
     */
    void drawPathEdge( TSEGraphics graphics, boolean fill, boolean stroke, TSPEdge edge,
        boolean firstlineSegment, boolean lastLineSegment,
        TSPEdge effFirstSegment, TSPEdge effLastSegment
    ) {
        // We need to decide whether arrows should be drawn.
        boolean drawSourceArrow = false;
        boolean drawTargetArrow = false;
        // The arrow type is a bit set: SOURCE_ARROW is bit 1 and TARGET_ARROW is bit 2, so
        // SOURCE_AND_TARGET_ARROW (3) sets both. An arrowhead is drawn only on the segment chosen
        // to carry it, which can differ from the end segment.
        if ( edge == effFirstSegment &&
            ( getArrowType() & SOURCE_ARROW ) != 0
        )
        {
            drawSourceArrow = true;
        }
        if ( edge == effLastSegment &&
            ( getArrowType() & TARGET_ARROW ) != 0 )
        {
            drawTargetArrow = true;
        }



        // The end segments are clipped at the nodes.
        TSConstPoint sourcePoint, targetPoint;
        // Only the end segments use the clipping points, so the line stops at the node boundary.
        // Inner segments run between their own bend points.
        if ( firstlineSegment )
            sourcePoint = getOwnerEdge().getLocalSourceClippingPoint();
        else
            sourcePoint = edge.getLocalSourcePoint();
        if ( lastLineSegment )
            targetPoint = getOwnerEdge().getLocalTargetClippingPoint();
        else
            targetPoint = edge.getLocalTargetPoint();

        // Draw line with or without arrows.
        if ( drawSourceArrow || drawTargetArrow )
            drawLineWithArrow(
                graphics,
                sourcePoint.getX(), sourcePoint.getY(),
                targetPoint.getX(), targetPoint.getY(),
                drawSourceArrow, drawTargetArrow,
                fill, stroke);
        else
            graphics.drawLine(sourcePoint, targetPoint);
    }

    /**
     * Draw a part of the edge that may be an arrow.
     *
     * @param graphics                         The object in which we're drawing the edges.
     * @param aSourcePointX                    The x-coordinate of the point at the source end of the edge part.
     * @param aSourcePointY                    The y-coordinate of the point at the source end of the edge part.
     * @param aTargetPointX                    The x-coordinate of the point at the target end of the edge part.
     * @param aTargetPointY                    The y-coordinate of the point at the target end of the edge part.
     * @param aSourceEndShouldBeAnArrowHead    <tt>true</tt> to draw an arrowhead at the source end.
     * @param aTargetEndShouldBeAnArrowHead    <tt>true</tt> to draw an arrowhead at the target end.
     * @param fill                             Fill the arrowheads.
     * @param outline                          Draw the arrowhead outlines.
     */
    public void drawLineWithArrow (
        TSEGraphics graphics,
        double aSourcePointX, double aSourcePointY,
        double aTargetPointX, double aTargetPointY,
        boolean aSourceEndShouldBeAnArrowHead,    boolean aTargetEndShouldBeAnArrowHead,
        boolean fill, boolean outline
    )
    {
        final TSBaseTransform transform = graphics.getTSTransform();

        // IMPLEMENTATION:
        // Compute the device direction vector (dx, dy) of the edge part and
        // normalize its length to 1. Exchanging dx and dy gives the normal,
        // which is scaled to half the arrowhead width. Each arrowhead has its
        // tip at the end point and its base one arrowhead height back along
        // the line; the line itself is shortened to end at that base.


        float dx = transform.widthToDevice(aTargetPointX - aSourcePointX);
        float dy = transform.heightToDevice(aTargetPointY - aSourcePointY);
        // The length is measured in device units, after the transform, so the zero test and the
        // normalised direction below refer to screen pixels rather than model units.
        float edgeLength = (float) Math.sqrt( dx*dx + dy*dy );

        // Avoid the rest of the computations if source and target points
        // are the same.
        if ( edgeLength == 0.0f )
            return;

        int sourcePointX = transform.xToDevice(aSourcePointX);
        int sourcePointY = transform.yToDevice(aSourcePointY);
        int targetPointX = transform.xToDevice(aTargetPointX);
        int targetPointY = transform.yToDevice(aTargetPointY);

        // Half of the arrowhead width in device pixels. Below 0.5 the arrowhead would round away
        // to nothing, so only the plain line is drawn and none of the polygon work is done.
        final float scrArrowHalfWidth = transform.widthToDevice(getArrowWidth())/2;
        // If the arrowhead is less than half a pixel wide, draw only the line.
        if ( scrArrowHalfWidth < 0.5f) {
            graphics.drawLine(sourcePointX, sourcePointY, targetPointX, targetPointY);
            return;
        }

        final float arrowStartPointCorrection = transform.heightToDevice(getArrowHeight());

        // Normalize the 1 length.
        dx /= edgeLength;
        dy /= edgeLength;

        float corrdx = arrowStartPointCorrection * dx;
        float corrdy = arrowStartPointCorrection * dy;


        // Initialize the array for the corners of the two arrowheads.
        int[] sourceDX = new int[ 4 ];
        int[] sourceDY = new int[ 4 ];
        int[] targetDX = new int[ 4 ];
        int[] targetDY = new int[ 4 ];

        // Interchange dx and dy to obtain the normal.  Now normalize to w, the
        // arrowhead width.
        float arrowCornerCorrectionDX = scrArrowHalfWidth*dy;
        float arrowCornerCorrectionDY = scrArrowHalfWidth*dx;

        Polygon sourceArrow = null;
        Polygon targetArrow = null;

        if ( aSourceEndShouldBeAnArrowHead )
        {
            // The tip is at the source point; the two base corners lie one
            // arrowhead height along the line.
            sourceDX[ 0 ] = sourcePointX;
            sourceDY[ 0 ] = sourcePointY;
            // X offsets are added and Y offsets are subtracted from the source point. The target
            // branch uses the opposite signs, because its arrowhead points back along the line.
            // The int casts truncate each offset toward zero.
            sourceDX[ 1 ] = sourcePointX+(int)( corrdx - arrowCornerCorrectionDX );
            sourceDY[ 1 ] = sourcePointY-(int)( corrdy + arrowCornerCorrectionDY );
            sourceDX[ 2 ] = sourcePointX+(int)( corrdx + arrowCornerCorrectionDX );
            sourceDY[ 2 ] = sourcePointY-(int)( corrdy - arrowCornerCorrectionDY );

            // Update the starting point to have less overlapping
            // between an arrow and a line.
            sourcePointX += (int)corrdx;
            sourcePointY -= (int)corrdy;

            // Build the arrowhead polygon.
            sourceArrow = new Polygon(sourceDX , sourceDY , 3);
        }

        if ( aTargetEndShouldBeAnArrowHead )
        {
            targetDX[ 0 ] = targetPointX;
            targetDY[ 0 ] = targetPointY;
            targetDX[ 1 ] = targetPointX - (int)( corrdx - arrowCornerCorrectionDX );
            targetDY[ 1 ] = targetPointY + (int)( corrdy + arrowCornerCorrectionDY );
            targetDX[ 2 ] = targetPointX - (int)( corrdx + arrowCornerCorrectionDX );
            targetDY[ 2 ] = targetPointY + (int)( corrdy - arrowCornerCorrectionDY );

            // Update the ending point to have less overlapping
            // between an arrow and a line.
            targetPointX -= (int)corrdx;
            targetPointY += (int)corrdy;

            // Build the arrowhead polygon.
            targetArrow = new Polygon(targetDX , targetDY , 3);
        }


        // Filling happens only when the arrowhead is more than 3 pixels wide. Narrower arrowheads
        // are at most outlined, so with fill true and outline false they show no arrowhead, only
        // the shortened line.
        if ( fill && (scrArrowHalfWidth > 1.5f))
        {
            if (sourceArrow != null)
                graphics.fillPolygon(sourceArrow);
            if (targetArrow != null)
                graphics.fillPolygon(targetArrow);
        }

        if (outline)
        {
            if (sourceArrow != null)
                graphics.drawPolygon(sourceArrow);
            if (targetArrow != null)
                graphics.drawPolygon(targetArrow);
        }

        // Draw the line between the arrowheads.
        graphics.drawLine(sourcePointX, sourcePointY, targetPointX, targetPointY);

    }



    /**
     * Draws all bends as selected.
     *
     * @param g Graphics object to use for drawing.
     */
    public void drawAllBends(TSEGraphics g) {
        TSEdge firstPathEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastPathEdge = getOwnerEdge().getLastDrawablePEdge();

        // Each bend is the target node of a segment, for every segment before the last drawable
        // one. Walking out edges from the first segment visits each bend once. The loop ends when
        // it reaches the last segment or when the chain yields null.
        while (firstPathEdge != null && lastPathEdge != null &&
            firstPathEdge != lastPathEdge)
        {
            TSEPNode node = (TSEPNode) firstPathEdge.getTargetNode();
            node.getUI().drawSelected(g);
            firstPathEdge = ((TSPNode) firstPathEdge.getTargetNode()).getOutEdge();
        }
    }


    /**
     * Draws the selected outline of all bends.
     *
     * @param g The graphics object in which to draw.
     */
    public void drawAllBendOutlines(TSEGraphics g) {
        TSEdge firstPathEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastPathEdge = getOwnerEdge().getLastDrawablePEdge();

        while (firstPathEdge != null && lastPathEdge != null && firstPathEdge != lastPathEdge)  {
            TSEPNode node = (TSEPNode) firstPathEdge.getTargetNode();
            node.getUI().drawSelectedOutline(g);
            firstPathEdge = ((TSPNode) firstPathEdge.getTargetNode()).getOutEdge();
        }
    }

    /**
     * Draws the bends of this edge.
     *
     * A selected bend is drawn with <tt>drawSelected()</tt> of its UI if
     * <tt>drawSelectedBendsOnly</tt> is <tt>true</tt>. Otherwise the bend is
     * drawn with <tt>draw()</tt> if this edge is selected.
     *
     * @param g The graphics object in which to draw.
     * @param drawSelectedBendsOnly <tt>true</tt> to draw selected bends as selected;
     *                              or <tt>false</tt> otherwise.
     */
    public void drawBends(TSEGraphics g, boolean drawSelectedBendsOnly) {
        TSEdge firstPathEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastPathEdge = getOwnerEdge().getLastDrawablePEdge();

        while (firstPathEdge != null && lastPathEdge != null &&
            firstPathEdge != lastPathEdge) {
            TSEPNode node = (TSEPNode) firstPathEdge.getTargetNode();

            // A selected bend is drawn as selected only when drawSelectedBendsOnly is true.
            // Otherwise bends appear only while the edge itself is selected. Unselected bends of
            // an unselected edge are not drawn.
            if (node.isSelected() && drawSelectedBendsOnly) {
                node.getUI().drawSelected(g);
            } else if (getOwnerEdge().isSelected()) {
                node.getUI().draw(g);
            }
            firstPathEdge = ((TSPNode) firstPathEdge.getTargetNode()).getOutEdge();
        }
    }


    /**
     * Draw the bends.
     *
     * @param g The graphics object in which to draw.
     */
    public void drawBends(TSEGraphics g) {
        this.drawBends(g, true);
    }


    /**
     * Draws the bend outlines of this edge.
     *
     * A selected bend is drawn with <tt>drawSelectedOutline()</tt> of its UI if
     * <tt>drawSelectedBendsOnly</tt> is <tt>true</tt>. Otherwise the bend is
     * drawn with <tt>drawOutline()</tt> if this edge is selected.
     *
     * @param g The graphics object in which to draw.
     * @param drawSelectedBendsOnly <tt>true</tt> to draw selected bend outlines as selected;
     *                              or <tt>false</tt> otherwise.
     */
    public void drawBendOutlines(TSEGraphics g, boolean drawSelectedBendsOnly) {
        TSEdge firstPathEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastPathEdge = getOwnerEdge().getLastDrawablePEdge();

        while (firstPathEdge != null && lastPathEdge != null &&
            firstPathEdge != lastPathEdge)  {
            TSEPNode node = (TSEPNode) firstPathEdge.getTargetNode();

            // Same rule as drawBends, applied to outlines.
            if (node.isSelected() && drawSelectedBendsOnly) {
                node.getUI().drawSelectedOutline(g);
            } else if (getOwnerEdge().isSelected()) {
                node.getUI().drawOutline(g);
            }
            firstPathEdge = ((TSPNode) firstPathEdge.getTargetNode()).getOutEdge();
        }
    }

    /**
     * Draw the bend outlines.
     *
     * @param g The graphics object in which to draw.
     */
    public void drawBendOutlines(TSEGraphics g) {
        this.drawBendOutlines(g, true);
    }



    /**
     * Gets the left boundary of the edge excluding any geometry specific to the
     * edge's UI itself (e.g. stripes for edge, thickness for selection, etc).
     * For this particular edge, if an arrow type is specified, it will be
     * included as part of the graphical object.
     *
     * @return Returns the left boundary.
     */
    public double getLeft()
    {
    	double arrowSize;
    	// The arrowhead can extend in any direction, so the larger of its width and height is
    	// added as a margin on every side.
    	if ( getArrowWidth() > getArrowHeight() )
    		arrowSize = getArrowWidth();
    	else
    		arrowSize = getArrowHeight();
        return getOwnerEdge().getLocalLeft() - arrowSize;
    }


    /**
     * Gets the right boundary of the edge excluding any geometry specific to the
     * edge's UI itself (e.g. stripes for edge, thickness for selection, etc).
     * For this particular edge, if an arrow type is specified, it will be
     * included as part of the graphical object.
     *
     * @return Returns the right boundary.
     */
    public double getRight()
    {
    	double arrowSize;
    	if ( getArrowWidth() > getArrowHeight() )
    		arrowSize = getArrowWidth();
    	else
    		arrowSize = getArrowHeight();
        return getOwnerEdge().getLocalRight() + arrowSize;
    }


    /**
     * Gets the top boundary of the edge excluding any geometry specific to the
     * edge's UI itself (e.g. stripes for edge, thickness for selection, etc).
     * For this particular edge, if an arrow type is specified, it will be
     * included as part of the graphical object.
     *
     * @return Returns the top boundary.
     */
    public double getTop()
    {
    	double arrowSize;
    	if ( getArrowWidth() > getArrowHeight() )
    		arrowSize = getArrowWidth();
    	else
    		arrowSize = getArrowHeight();
        // Here top is the larger y coordinate, so the margin is added to top and subtracted from
        // bottom. getBottom and getBounds follow the same convention.
        return getOwnerEdge().getLocalTop() + arrowSize;
    }


    /**
     * Gets the bottom boundary of the edge excluding any geometry specific to
     * the edge's UI itself (e.g. stripes for edge, thickness for selection,
     * etc). For this particular edge, if an arrow type is specified, it will
     * be included as part of the graphical object.
     *
     * @return Returns the bottom boundary.
     */
    public double getBottom()
    {
    	double arrowSize;
    	if ( getArrowWidth() > getArrowHeight() )
    		arrowSize = getArrowWidth();
    	else
    		arrowSize = getArrowHeight();
        return getOwnerEdge().getLocalBottom() - arrowSize;
    }


    /**
     * Get the rectilinear bounds of the edge.
     *
     *
     * @return Returns the bounding rectangle.
     */
    public TSConstRect getBounds()
    {
    	double arrowSize;
    	if ( getArrowWidth() > getArrowHeight() )
    		arrowSize = getArrowWidth();
    	else
    		arrowSize = getArrowHeight();
        TSConstRect r = getOwnerEdge().getLocalBounds();
        // Construct a new rectangle instead of changing the edge's local bounds.
        return new TSConstRect(r.getLeft()-arrowSize, r.getBottom()-arrowSize, r.getRight()+arrowSize, r.getTop()+arrowSize);
    }


    /**
     * Determines if the edge geometry intersects the specified rectangular
     * region.
     *
     * @param left The left boundary.
     * @param bottom The bottom boundary.
     * @param right The right boundary.
     * @param top The top boundary.
     * @return Returns true if the edge intersects the specified
     *         rectangle.
     */
    public boolean intersects(double left, double bottom, double right, double top)
    {
        return getOwnerEdge().locallyIntersects(left - arrowWidth, bottom - arrowWidth, right + arrowWidth, top + arrowWidth);
    }


    /**
     * Gets the device invalid region to be used for repainting.
     *
     * @param viewTransform View (device) transform.
     * @param modelTransform Model transform.
     * @return Returns the invalid region.
     * @see com.ralrotro.editor.TSTransform
     * @see com.ralrotro.drawing.geometry.TSExpTransform
     */
    public TSConstRect getInvalidRegion(TSTransform viewTransform, TSExpTransform modelTransform)
    {
        final TSRect result = new TSRect();
        // The result is the arrow-inflated bounds, transformed by the model transform only.
        modelTransform.transformRect(this.getBounds(), result);
        return result;
    }


    /**
     * Gets the line colour.
     *
     * @return The TSEColor object corresponding to the colour.
     */
    public TSEColor getLineColor()
    {
        return lineColor;
    }


    /**
     * Sets the line colour.
     *
     * @param lineColor The TSEColor object corresponding to the colour.
     */
    public void setLineColor(TSEColor lineColor)
    {
        TSEColor oldValue = this.lineColor;
        this.lineColor = lineColor;
        // Property change events carry the old and new values. This setter fires an event even
        // when the value is unchanged.
        firePropertyChangedEvent(LINE_COLOR, oldValue, lineColor);
    }


    /**
     * Sets the highlighted colour.
     *
     * @param highlightedLineColor The TSEColor object corresponding to the
     *                             colour.
     */
    public void setHighlightedColor(TSEColor highlightedLineColor)
    {
        // Unlike the other setters, this one fires no property change event. This matches the
        // highlighted colour being left out of the property lists.
        this.highlightedColor = highlightedLineColor;
    }


    /**
     * Returns the highlighted colour.
     *
     * @return The TSEColor object corresponding to the highlighted colour.
     */
    public TSEColor getHighlightedColor()
    {
        return highlightedColor;
    }


    /**
     * Gets the arrow width.
     *
     * @return The width.
     */
    public double getArrowWidth()
    {
        return arrowWidth;
    }


    /**
     * Sets the arrow width.
     *
     * @param width The width.
     */
    public void setArrowWidth(double width)
    {
        Double oldArrowWidth = new Double(this.arrowWidth);

        this.arrowWidth = width;

        firePropertyChangedEvent(ARROW_WIDTH, oldArrowWidth, new Double(width));
    }


    /**
     * Gets the arrow height.
     *
     * @return The height.
     */
    public double getArrowHeight()
    {
        return arrowHeight;
    }


    /**
     * Sets the arrow height.
     *
     * @param height The height.
     */
    public void setArrowHeight(double height)
    {
        Double oldArrowHeight = new Double(this.arrowHeight);

        this.arrowHeight = height;

        firePropertyChangedEvent(ARROW_HEIGHT, oldArrowHeight, new Double(height));
    }


    /**
     * Gets the arrow type.
     *
     * @return The type.
     */
    public int getArrowType()
    {
        return arrowType;
    }


    /**
     * Sets the arrow type.
     *
     * @param type The type.
     */
    public void setArrowType(int type)
    {
        Integer oldArrowType = new Integer(this.arrowType);

        this.arrowType = type;

        firePropertyChangedEvent(ARROW_TYPE, oldArrowType, new Integer(type));
    }


    /**
     * Gets the bend width.
     *
     * @return The width.
     */
    public double getBendWidth()
    {
        return bendWidth;
    }


    /**
     * Sets the bend width.
     *
     * @param width The width.
     */
    public void setBendWidth(double width)
    {
        Double oldBendWidth = new Double(this.bendWidth);

        this.bendWidth = width;

        firePropertyChangedEvent(BEND_WIDTH, oldBendWidth, new Double(width));
    }


    /**
     * Gets the bend height.
     *
     * @return The height.
     */
    public double getBendHeight()
    {
        return bendHeight;
    }


    /**
     * Sets the bend height.
     *
     * @param height The height.
     */
    public void setBendHeight(double height)
    {
        Double oldBendWidth = new Double(this.bendHeight);

        this.bendHeight = height;

        firePropertyChangedEvent(BEND_HEIGHT, oldBendWidth, new Double(height));
    }


    /**
     * Returns <tt>true</tt> if anti-aliasing is being used.
     *
     * @return <tt>true</tt> if anti-aliasing is being used; <tt>false</tt>
     *         otherwise.
     */
    public boolean isUsingAntiAliasing()
    {
        return useAntiAliasing;
    }


    /**
     * Sets whether to use anti-aliasing.
     *
     * @param useAntiAliasing <tt>true</tt> if to use anti-aliasing; <tt>false</tt>
     *                        otherwise.
     */
    public void setUsingAntiAliasing(boolean useAntiAliasing)
    {
        Boolean oldUseAntiAliasing = new Boolean(this.useAntiAliasing);

        this.useAntiAliasing = useAntiAliasing;

        firePropertyChangedEvent(USING_ANTI_ALIASING, oldUseAntiAliasing, new Boolean(useAntiAliasing));
    }
    

    /**
     * Gets the list of properties representing the state of this
     * UI.
     *
     * @return An object representing the property list.
     */
   public List getProperties() {
        List l = super.getProperties();

        l.add(new TSProperty(LINE_COLOR, lineColor));
        l.add(new TSProperty(ARROW_WIDTH, new Double(arrowWidth)));
        l.add(new TSProperty(ARROW_HEIGHT, new Double(arrowHeight)));
        l.add(new TSProperty(ARROW_TYPE, new Integer(arrowType)));
        l.add(new TSProperty(BEND_WIDTH, new Double(getBendWidth())));
        l.add(new TSProperty(BEND_HEIGHT, new Double(getBendHeight())));
        l.add(new TSProperty(USING_ANTI_ALIASING, new Boolean(isUsingAntiAliasing())));

        return l;
    }


    /**
     * Gets the properties are different than their default values.
     *
     * @return Returns the list of changed properties.
     */
    public List getChangedProperties()
    {
    	List l = super.getChangedProperties();
    	
        // The colour is compared with equals, while the numeric and boolean values below are
        // compared with !=. A value that is exactly equal to its default is therefore left out of
        // the list.
        if ( !getDefaultLineColor().equals(getLineColor()) )
        {
            l.add(new TSProperty(LINE_COLOR, getLineColor()));
        }
        	
        if ( getDefaultArrowWidth() != getArrowWidth() )
        {
            l.add(new TSProperty(ARROW_WIDTH, new Double(getArrowWidth())));
        }
        	
        if ( getDefaultArrowHeight() != getArrowHeight() )
        {
            l.add(new TSProperty(ARROW_HEIGHT, new Double(getArrowHeight())));
        }
        	
        if ( getDefaultArrowType() != getArrowType() )
        {
            l.add(new TSProperty(ARROW_TYPE, new Integer(getArrowType())));
        }
        	
        if ( getDefaultBendWidth() != getBendWidth() )
        {
            l.add(new TSProperty(BEND_WIDTH, new Double(getBendWidth())));
        }
        	
        if ( getDefaultBendHeight() != getBendHeight() )
        {
            l.add(new TSProperty(BEND_HEIGHT, new Double(getBendHeight())));
        }
        	
        if ( getDefaultUsingAntiAliasing() != isUsingAntiAliasing() )
        {
            l.add(new TSProperty(USING_ANTI_ALIASING, new Boolean(isUsingAntiAliasing())));
        }
        	
        return l;
    }

    
    /**
     * Sets the value of the specified property in this UI. If the given
     * property name is not a property of this UI, the method has no effect.
     * This UI uses the property values for the following property names:
     * <dl><dt COMPACT><tt>lineColor</tt></dt> <dd>This sets line color. Value
     * must be a <tt>TSEColor</tt> or a string that describes one.</dd></dl>
     * <dl><dt COMPACT><tt>arrowWidth</tt></dt> <dd>Sets the arrow width. Value must be
     * valid <tt>Double</tt>.</dd></dl> <dl><dt COMPACT><tt>arrowHeight</tt></dt>
     * <dd>Sets the arrow height. Value must be valid
     * <tt>Double</tt>.</dd></dl> <dl><dt COMPACT><tt>arrowType</tt></dt>
     * <dd>Sets the arrowhead type. Value must be <tt>Integer</tt>.</dd></dl>
     * <dl><dt COMPACT><tt>bendWidth</tt></dt> <dd>Sets the bend width. Value
     * must be a valid Double.</dd></dl>
     * <dl><dt COMPACT><tt>bendHeight</tt></dt> <dd>Sets the bend height.
     * Value must be a valid Double.</dd></dl>
     * <dl><dt COMPACT><tt>antiAliasing</tt></dt> <dd>Sets whether to use
     * anti-aliasing. Value must be a valid Boolean.</dd></dl>
     *
     * @param prop Object that specifies a property.
     * @see #getProperties
     * @see #getChangedProperties
     */
    public void setProperty(TSProperty prop)
    {
        // Every value except a TSEColor is parsed from its toString form. A value that cannot be
        // parsed throws NumberFormatException, and a null value throws NullPointerException.
        // Unknown names are ignored.
        if (LINE_COLOR.equals(prop.getName()))
        {
            if (prop.getValue() instanceof TSEColor)
            {
                setLineColor((TSEColor) prop.getValue());
            }
            else
            {
                setLineColor(new TSEColor(prop.getValue().toString()));
            }
        }
        else if (prop.getName().equals(ARROW_WIDTH))
        {
            setArrowWidth(Double.valueOf(prop.getValue().toString()).doubleValue());
        }
        else if (prop.getName().equals(ARROW_HEIGHT))
        {
            setArrowHeight(Double.valueOf(prop.getValue().toString()).doubleValue());
        }
        else if (prop.getName().equals(ARROW_TYPE))
        {
            // Any integer is accepted here. Only bits 1 and 2 affect drawing.
            setArrowType(Integer.parseInt(prop.getValue().toString()));
        }
        else if (prop.getName().equals(BEND_WIDTH))
        {
            setBendWidth(Double.valueOf(prop.getValue().toString()).doubleValue());
        }
        else if (prop.getName().equals(BEND_HEIGHT))
        {
            setBendHeight(Double.valueOf(prop.getValue().toString()).doubleValue());
        }
        else if (USING_ANTI_ALIASING.equals(prop.getName()))
        {
            setUsingAntiAliasing(Boolean.valueOf(prop.getValue().toString()).booleanValue());
        }
    }


    /**
     * Gets the default line colour.
     *
     * @return The default line colour.
     */
    public TSEColor getDefaultLineColor()
    {
        return TSEColor.black;
    }


    /**
     * Gets the default highlighted colour.
     *
     * @return Value of highlighted colour
     */
    public TSEColor getDefaultHighlightedColor()
    {
        return TSEColor.magenta;
    }


    /**
     * Gets the default arrow width.
     *
     * @return The default arrow width.
     */
    public double getDefaultArrowWidth()
    {
        return 6.0d;
    }


    /**
     * Gets the default arrow height.
     *
     * @return The default arrow height.
     */
    public double getDefaultArrowHeight()
    {
        return 6.0d;
    }


    /**
     * Gets the default arrow type.
     *
     * @return The default arrow type.
     */
    public int getDefaultArrowType()
    {
        return TARGET_ARROW;
    }


    /**
     * Gets the default bend width.
     *
     * @return The default bend width.
     */
    public double getDefaultBendWidth()
    {
        return 5.0d;
    }


    /**
     * Gets the default bend height.
     *
     * @return The default bend height.
     */
    public double getDefaultBendHeight()
    {
        return 5.0d;
    }


    /**
     * Gets the default anti-aliasing setting.
     *
     * @return <tt>true</tt> if anti-aliasing is used by default; <tt>false</tt> otherwise.
     */
    public boolean getDefaultUsingAntiAliasing()
    {
        return false;
    }


    /**
     * Gets the owner edge.
     *
     * @return The owner edge.
     */
    public TSEObject getOwner()
    {
        return ownerEdge;
    }


    /**
     * Gets the owner edge.
     *
     * @return The owner edge.
     */
    public TSEEdge getOwnerEdge()
    {
        return ownerEdge;
    }


    /**
     * Sets the owner edge.
     *
     * @param ownerEdge The owner edge.
     */
    public void setOwner(TSEEdge ownerEdge)
    {
        this.ownerEdge = ownerEdge;
    }


    /**
     * Nullifies the parent, to prevent cyclic references in garbage collection.
     */
    protected void nullifyOwner()
    {
        // The owner is cleared so that this UI no longer holds a reference to its edge. Any
        // drawing or bounds call after this fails on the null owner.
        this.ownerEdge = null;
    }


    /**
     * Adds this object's inspector property IDs to the given list. These
     * property IDs are used by the Inspector panels to obtain the values for
     * their table models. The base edge class adds the following property IDs
     * before those of its base class: <ul> <li> COLOR_ID <li>
     * ARROWHEAD_STYLE_ID <li> ARROWHEAD_WIDTH_ID <li> ARROWHEAD_HEIGHT_ID <li>
     * BEND_WIDTH_ID <li> BEND_HEIGHT_ID <li> ANTI_ALIASING_ID </ul>
     *
     * @param ids The list for holding the IDs.
     * @see TSEInspectorPropertyID
     */
    public void getInspectorPropertyIDs(List ids) {
        // The IDs for this class are added before the superclass IDs, which fixes their order in
        // the inspector.
        ids.add(COLOR_ID);
        ids.add(ARROWHEAD_STYLE_ID);
        ids.add(ARROWHEAD_WIDTH_ID);
        ids.add(ARROWHEAD_HEIGHT_ID);
        ids.add(BEND_WIDTH_ID);
        ids.add(BEND_HEIGHT_ID);
        ids.add(ANTI_ALIASING_ID);
        super.getInspectorPropertyIDs(ids);
    }


    /**
     * Returns the value of the given property, encapsulated in a
     * TSEInspectorProperty object, for this edge.
     *
     * @param id The ID for the property to retrieve.
     * @return A TSEInspectorProperty object that encapsulates the value for the
     *         requested property.
     * @see #setInspectorProperty
     * @see TSEInspectorProperty
     * @see TSEInspectorPropertyID
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        TSEInspectorProperty prop = null;

        if (id.equals(COLOR_ID)) {
            prop = new TSEInspectorProperty(getLineColor());
        }
        else if (id.equals(ARROWHEAD_WIDTH_ID)) {
            // These are the limits the inspector offers: 0 to 18 for the arrowhead width, 0 to 24
            // for its height, and 0 to 10 for the bend sizes below. The setters themselves do not
            // check these ranges.
            prop = new TSENumericInspectorProperty(new Double(getArrowWidth()),
                new Double(0), new Double(18));
        }
        else if (id.equals(ARROWHEAD_HEIGHT_ID)) {
            prop = new TSENumericInspectorProperty(new Double(getArrowHeight()),
                new Double(0), new Double(24));
        }
        else if (id.equals(ARROWHEAD_STYLE_ID)) {
            // The editor and renderer are static, so they are created once and shared by every
            // edge UI. They are always created together, so a missing one rebuilds both.
            if (arrowEditor == null || arrowRenderer == null) {
                arrowEditor= new TSEKeyValueInspectorPropertyEditor();
                arrowEditor.getComboBox().setRenderer(new DefaultListCellRenderer()
                {
                    int arrowEnds;
                    protected void paintComponent(Graphics g) {
                        super.paintComponent(g);

                        // -1 marks a value that is not an Integer. That cell keeps its default
                        // background and gets no line or arrowheads drawn on it.
                        if (arrowEnds == -1)
                            return;

                        Rectangle r = g.getClipBounds();
                        int border = 3;
                        int verticalBorder = 2;
                        int left = border + r.x;
                        int top = verticalBorder + r.y;
                        int width = r.width - 2 * border;
                        int height = r.height - 2 * verticalBorder;
                        // The sample line is centred vertically in the clip area, with 3 pixels of
                        // inset at each side and 2 at the top and bottom. For example, a clip 20
                        // pixels high starting at y 0 gives midY = 2 + 16/2 = 10.
                        int midY = top + height/2;
                        final int arrowSize = 8;
                        final int arrowWidth = 3;

                        g.drawLine(left, midY, left + width, midY);
                        if ( (arrowEnds & SOURCE_ARROW) != 0 )
                        {
                            Polygon arrow = new Polygon();
                            arrow.addPoint(left, midY);
                            arrow.addPoint(left + arrowSize, midY - arrowWidth);
                            arrow.addPoint(left + arrowSize, midY + arrowWidth);
                            g.drawPolygon(arrow);
                            g.fillPolygon(arrow);
                        }
                        if ( (arrowEnds & TARGET_ARROW) != 0 )
                        {
                            Polygon arrow = new Polygon();
                            arrow.addPoint(left + width, midY);
                            arrow.addPoint(left + width - arrowSize, midY - arrowWidth);
                            arrow.addPoint(left + width - arrowSize, midY + arrowWidth);
                            g.drawPolygon(arrow);
                            g.fillPolygon(arrow);
                        }
                    }

                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
                    {
                        if (value instanceof Integer)
                            arrowEnds = ((Integer)value).intValue();
                        else
                            arrowEnds = -1;

                        // A single space is passed instead of the value, so the cell shows no
                        // number and paintComponent draws the arrow sample in its place.
                        return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
                    }
                });
                arrowRenderer = new TSEKeyValueInspectorPropertyRenderer();
                arrowRenderer.getComboBox().setRenderer(new DefaultListCellRenderer()
                {
                    int arrowEnds;
                    protected void paintComponent(Graphics g) {
                        super.paintComponent(g);

                        if (arrowEnds == -1)
                            return;

                        Rectangle r = g.getClipBounds();
                        int border = 3;
                        int verticalBorder = 2;
                        int left = border + r.x;
                        int top = verticalBorder + r.y;
                        int width = r.width - 2 * border;
                        int height = r.height - 2 * verticalBorder;
                        int midY = top + height/2;
                        final int arrowSize = 8;
                        final int arrowWidth = 3;

                        g.drawLine(left, midY, left + width, midY);
                        if ( (arrowEnds & SOURCE_ARROW) != 0 )
                        {
                            Polygon arrow = new Polygon();
                            arrow.addPoint(left, midY);
                            arrow.addPoint(left + arrowSize, midY - arrowWidth);
                            arrow.addPoint(left + arrowSize, midY + arrowWidth);
                            g.drawPolygon(arrow);
                            g.fillPolygon(arrow);
                        }
                        if ( (arrowEnds & TARGET_ARROW) != 0 )
                        {
                            Polygon arrow = new Polygon();
                            arrow.addPoint(left + width, midY);
                            arrow.addPoint(left + width - arrowSize, midY - arrowWidth);
                            arrow.addPoint(left + width - arrowSize, midY + arrowWidth);
                            g.drawPolygon(arrow);
                            g.fillPolygon(arrow);
                        }
                    }

                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
                    {
                        if (value instanceof Integer)
                            arrowEnds = ((Integer)value).intValue();
                        else
                            arrowEnds = -1;

                        return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
                    }
                });
            }
            // The key and the value are the same arrow type constant, so the chosen entry maps
            // straight back to setArrowType.
            TSEKeyValueInspectorProperty kvprop = new TSEKeyValueInspectorProperty(new Integer(getArrowType()),
                                                                                true, arrowRenderer, arrowEditor);
            kvprop.put(new Integer(NO_ARROW), new Integer(NO_ARROW));
            kvprop.put(new Integer(SOURCE_ARROW), new Integer(SOURCE_ARROW));
            kvprop.put(new Integer(TARGET_ARROW), new Integer(TARGET_ARROW));
            kvprop.put(new Integer(SOURCE_AND_TARGET_ARROW), new Integer(SOURCE_AND_TARGET_ARROW));
            prop = kvprop;
        }
        else if (id.equals(BEND_WIDTH_ID)) {
            prop = new TSENumericInspectorProperty(new Double(getBendWidth()),
                new Double(0), new Double(10));
        }
        else if (id.equals(BEND_HEIGHT_ID)) {
            prop = new TSENumericInspectorProperty(new Double(getBendHeight()),
                new Double(0), new Double(10));
        }
        else if (id.equals(ANTI_ALIASING_ID)) {
            prop = new TSEInspectorProperty(new Boolean(isUsingAntiAliasing()), true);
        }
        else {
            prop = super.getInspectorProperty(id);
        }

        return prop;
    }


    /**
     * Sets the value of the given property, encapsulated in a
     * TSEInspectorProperty object, for this edge.
     *
     * @param id The ID for the property to set.
     * @param prop A TSEInspectorProperty object that encapsulates the value to
     *             set for the property.
     * @return The result of the operation.
     * @see #getInspectorProperty
     * @see TSEInspectorProperty
     * @see TSEInspectorPropertyID
     */
    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty prop) {
        int result;

        // The casts assume the property values built by getInspectorProperty. A value of another
        // type throws ClassCastException. Handled ids return 1, and the rest are passed to the
        // superclass.
        if (id.equals(COLOR_ID)) {
            setLineColor((TSEColor) prop.getValue());
            result = 1;
        }
        else if (id.equals(ARROWHEAD_WIDTH_ID)) {
            setArrowWidth(((Double) prop.getValue()).doubleValue());
            result = 1;
        }
        else if (id.equals(ARROWHEAD_HEIGHT_ID)) {
            setArrowHeight(((Double) prop.getValue()).doubleValue());
            result = 1;
        }
        else if (id.equals(ARROWHEAD_STYLE_ID)) {
            setArrowType(((Integer) prop.getValue()).intValue());
            result = 1;
        }
        else if (id.equals(BEND_WIDTH_ID)) {
            setBendWidth(((Double) prop.getValue()).doubleValue());
            result = 1;
        }
        else if (id.equals(BEND_HEIGHT_ID)) {
            setBendHeight(((Double) prop.getValue()).doubleValue());
            result = 1;
        }
        else if (id.equals(ANTI_ALIASING_ID)) {
            setUsingAntiAliasing(((Boolean) prop.getValue()).booleanValue());
            result = 1;
        } else {
            result = super.setInspectorProperty(id, prop);
        }

        return result;
    }


    /**
     * Used only internally. Fetches the class for the given name.
     *
     * @param className  class name
     * @return Returns the class for the name value that is passed in.
     */
    static Class classForName( String className )
    {
    	try
    	{
			// A missing class becomes a NoClassDefFoundError, an unchecked error, so this can be
			// called from static field initialisers, which cannot throw checked exceptions.
			return Class.forName(className);
		}
    	catch (ClassNotFoundException e)
		{
    		throw new NoClassDefFoundError(e.getMessage());
		}
    }

}
