package com.ralrotro.editor.ui;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSBaseTransform;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyEditor;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyRenderer;
import com.ralrotro.util.TSProperty;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * The class that defines the user interface for a curved edge. The path of
 * the edge is drawn as a smooth Bezier curve through its path points, and
 * the control lines of the curve are drawn when the edge is selected.
 * @see TSEObjectUI#copy(TSEObjectUI)
 */
public class TSECurvedEdgeUI extends TSEEdgeUI
{

    //##################################################################################
    // FIELDS

    /**
     * Inspector property ID for the control line style of a curve.
     */
    public static TSEInspectorPropertyID CONTROL_LINE_STYLE_ID =
		new TSEInspectorPropertyID(
			TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Control_Line_Style"),
			Integer.class);

    /**
     * Inspector property ID for the curvature of a curve.
     */
    public static TSEInspectorPropertyID CURVATURE_ID =
		new TSEInspectorPropertyID(
			TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Curvature"),
			Integer.class);

    /**
     * The key ID used to store the curvature of a curved edge into a properties
     * object.
     */
    public static final String CURVATURE = "curvature";

    /**
     * The key ID used to store the control line style of a curved edge into a
     * properties object.
     */
    public static final String CONTROL_LINE_STYLE = "controlLineStyle";


    /**
     * The available dash styles.
     */
    public static final float[][] LINE_STYLES =
    {
        null,
        {18f, 6f},
        {6f, 6f},
        {3f, 3f},
        {9f, 6f, 3f, 6f},
        {9f, 3f, 3f, 3f, 3f, 3f}
    };


    /**
     * A solid control line style.
     */
    public static final int LINE_STYLE_SOLID = 0;

    /**
     * A long dash control line style.
     */
    public static final int LINE_STYLE_LONG_DASH = 1;

    /**
     * A short dash control line style.
     */
    public static final int LINE_STYLE_SHORT_DASH = 2;

    /**
     * A dot control line style.
     */
    public static final int LINE_STYLE_DOT = 3;

    /**
     * A dash dot control line style.
     */
    public static final int LINE_STYLE_DASH_DOT = 4;

    /**
     * A dash dot dot control line style.
     */
    public static final int LINE_STYLE_DASH_DOT_DOT = 5;


    static TSEKeyValueInspectorPropertyEditor controlLineStyleEditor = null;
    static TSEKeyValueInspectorPropertyRenderer controlLineStyleRenderer = null;

    //##################################################################################
    // PRIVATE FIELDS

    /**
     * The control line style to use for the curve.
     */
    private int controlLineStyle;

    /**
     * The path to draw the curve.
     */
    private Shape curvedPath;

    /**
     * The stroke to use when drawing the control line hulls.
     */
    private Stroke stroke;


    //##################################################################################
    // PRIVATE ATTRIBUTES

    /**
     * The curvature of the edge.
     */
    private int curvature;


    //##################################################################################
    // PUBLIC METHODS

    /**
     * Resets the fields of this UI object to its default field values. The
     * curvature is set to {@link #getDefaultCurvature()} and the control line
     * style is set to {@link #getDefaultControlLineStyle()}.
     */
    public void reset()
    {
        super.reset();
        setCurvature( getDefaultCurvature() );
        setControlLineStyle( getDefaultControlLineStyle() );
        setControlLineStroke( null );
        curvedPath = null;
    }


    /**
     * Copies the information associated with the given UI into this UI. The
     * method is overriden to copy the edge curvature, control line style
     * and stroke settings.
     *
     * @param  edgeUI  The UI to copy.
     * @throws ClassCastException If the given UI is not a curved edge UI.
     */
    public void copy( TSEObjectUI edgeUI )
    {
        super.copy( edgeUI );

        final TSECurvedEdgeUI curvedEdgeUI = (TSECurvedEdgeUI)edgeUI;
        setCurvature( curvedEdgeUI.getCurvature() );
        setControlLineStyle( curvedEdgeUI.getControlLineStyle() );
        setControlLineStroke( curvedEdgeUI.getControlLineStroke() );

        curvedPath = null;
    }


    public void draw( TSEGraphics g )
    {
        if( getOwnerEdge().isHighlighted() )
        {
            g.setColor( getHighlightedColor() );
        }
        else
        {
            g.setColor( getLineColor() );
        }
        drawPath( g );
    }


    public void drawOutline( TSEGraphics g )
    {
        drawPathOutline( g );
    }


    public void drawSelected( TSEGraphics g )
    {
        g.setColor( getSelectedColor() );
        drawPath( g );
        drawControlPath( g );
    }


    public void drawSelectedOutline( TSEGraphics g )
    {
        g.setColor( getSelectedColor() );
        drawOutline( g );
        drawControlPath( g );
    }


    /**
     * Draws the multi-segment path of the curve using the given graphics
     * object. The segments of the route path of the curve are not rendered
     * directly by this method. Rather, an approximating Bezier curve through
     * the route is rendered to the graphics object. A straight edge is drawn
     * as a line.
     * @param g              The graphics object to use for drawing.
     * @param drawArrows     A value of <code>true</code> to fill the arrow
     *                       heads.
     * @param useClipping    A value of <code>true</code> to outline the arrow
     *                       heads.
     * @param fitArrows      A value of <code>true</code> to move an arrow to
     *                       the adjacent path edge when the end path edge is
     *                       not longer than the arrow.
     */
    public void drawPath( TSEGraphics g,
                          boolean drawArrows,
                          boolean useClipping,
                          boolean fitArrows )
    {
        final TSPEdge firstDrawablePEdge = getOwnerEdge().getFirstDrawablePEdge();
        final TSPEdge lastDrawablePEdge = getOwnerEdge().getLastDrawablePEdge();

        // Holds the previous hint so the graphics object is restored after drawing. Without the
        // restore, anti-aliasing would leak into later drawing on the same context.
        Object hintAntiAlias = null;
        if( isUsingAntiAliasing() )
        {
            hintAntiAlias = g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
            g.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON );
        }

        // With no drawable span nothing is drawn, but the hint is still restored below.
        if( firstDrawablePEdge != null && lastDrawablePEdge != null )
        {
            final TSTransform transform = g.getTSTransform();
            TSPEdge firstEdge = firstDrawablePEdge;
            TSPEdge lastEdge = lastDrawablePEdge;

            if( !getOwnerEdge().isStraight() )
            {
                // When an end path edge is no longer than the arrow, that arrow is moved onto the
                // adjacent path edge. This happens only if the neighbouring node is a path node;
                // otherwise the original edge is kept.
                if(fitArrows)
                {
                    if(firstDrawablePEdge.length() <= getArrowHeight())
                    {
                        TSGNode tsn = (TSGNode)firstDrawablePEdge.getTargetNode();
                        if(tsn.isPathNode())
                        {
                            firstEdge = ((TSPNode)tsn).getOutEdge();
                        }
                    }
                    if(lastDrawablePEdge.length() <= getArrowHeight())
                    {
                        TSGNode tgn = (TSGNode)lastDrawablePEdge.getSourceNode();
                        if(tgn.isPathNode())
                        {
                            lastEdge = ((TSPNode)tgn).getInEdge();
                        }
                    }
                }

                drawCurve(
                    g,
                    createControlPoints( transform ),
                    drawArrows,
                    useClipping,
                    firstEdge,
                    lastEdge );
            }
            else
            {
                // A straight edge is drawn as one line between the owner's clipping points.
                // skipLine is false here so the line itself is rendered, with arrows as the arrow
                // type allows.
                drawPathEdgeOrArrows(
                    g,
                    drawArrows,
                    useClipping,
                    getOwnerEdge().getSourceEdge(),
                    true,
                    true,
                    firstEdge,
                    lastEdge,
                    false );
            }
        }

        if( isUsingAntiAliasing() )
        {
            g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, hintAntiAlias );
        }

    }


    /**
     * Creates an array of device coordinates of the control points of the edge.
     * These coordinates represent the control points of the Bezier curve.
     *
     * @param transform  The transform within which the edge lives.
     * @return An array of device coordinates of the control points of the edge.
     */
    private float[] createControlPoints( TSTransform transform )
    {
        final TSPEdge firstDrawablePEdge = getOwnerEdge().getFirstDrawablePEdge();
        final TSPEdge lastDrawablePEdge = getOwnerEdge().getLastDrawablePEdge();

        // Sized for every path edge plus one end point. Only the drawable span is filled, and the
        // array is trimmed to the used length below.
        final float[] coords = new float[ 2 * ( getOwnerEdge().numberOfPathEdges() + 1 ) ];

        boolean inPath = false;
        int index = 0;
        final Iterator pathIterator = getOwnerEdge().pathIterator();
        while( pathIterator.hasNext() )
        {
            final TSPEdge pathEdge = (TSPEdge)pathIterator.next();
            boolean isFirstPathEdge = pathEdge == firstDrawablePEdge;
            boolean isLastPathEdge = pathEdge == lastDrawablePEdge;

            // The drawable span starts at its own first path edge. Path edges before it are
            // skipped, and the source clipping point replaces that edge's source point.
            if( isFirstPathEdge )
            {
                inPath = true;
                final TSConstPoint sourcePoint =
                    ( (TSDEdge)pathEdge.getOwner() ).getLocalSourceClippingPoint();
                coords[index] = (float)transform.xToDevice( sourcePoint.getX() );
                coords[index + 1] = (float)transform.yToDevice( sourcePoint.getY() );
                index += 2;
            }

            if( inPath )
            {
                // The final point is the target clipping point rather than the path edge's target,
                // so the curve meets the node boundary.
                if( isLastPathEdge )
                {
                    final TSConstPoint targetPoint =
                        ( (TSDEdge)pathEdge.getOwner() ).getLocalTargetClippingPoint();
                    coords[index] = (float)transform.xToDevice( targetPoint.getX() );
                    coords[index + 1] = (float)transform.yToDevice( targetPoint.getY() );
                }
                else
                {
                    final TSConstPoint targetPoint = pathEdge.getLocalTargetPoint();
                    coords[index] = (float)transform.xToDevice( targetPoint.getX() );
                    coords[index + 1] = (float)transform.yToDevice( targetPoint.getY() );
                }
                index += 2;
            }

            // Stops after the last drawable path edge, so trailing path edges add no points.
            if( isLastPathEdge )
            {
                break;
            }
        }

        // index counts floats, not points, so it is exactly the used length of coords.
        final int numPoints = index;
        final float[] allCoords = new float[numPoints];
        for( int i = 0; i < numPoints; i++ )
        {
            allCoords[i] = coords[i];
        }

        return allCoords;
    }

    /**
     * Tests if the edge's path intersects with the specified rectangular area
     * of the world.
     *
     * @param r1x  X-coordinate of the first corner of the specified rectangle.
     * @param r1y  Y-coordinate of the first corner of the specified rectangle.
     * @param r2x  X-coordinate of the second corner of the specified
     *              rectangle.
     * @param r2y  Y-coordinate of the second corner of the specified
     *              rectangle.
     * @return  Returns <code>true</code> if the curve intersects with the
     *          specified rectangle, return <code>false</code> otherwise.
     */
    public boolean intersects( double r1x,
                               double r1y,
                               double r2x,
                               double r2y )
    {
        final TSEEdge ownerEdge = getOwnerEdge();
        // Only edges with more than one path edge are tested against the curve; a single segment
        // uses the straight-line test of the superclass.
        if( ownerEdge.numberOfPathEdges() > 1 )
        {
            final TSECurvedEdgeUI ui = (TSECurvedEdgeUI)ownerEdge.getUI();
            final TSEGraphManager graphManager =
                (TSEGraphManager)getOwnerEdge().getOwnerGraph().getOwnerGraphManager();
            final TSEGraphWindow graphWindow = graphManager.getGraphWindow();
            final Graphics2D g = (Graphics2D)graphWindow.getGraphics();
            final TSTransform transform = graphWindow.getTransform();
            // The curve is built in device coordinates of the graph window, so the rectangle below
            // is converted to device space too.
            final Shape curve = ui.createCurve( ui.createControlPoints( transform ) );

            // The rectangle is grown by one arrow size on each side. For example, a 10-wide world
            // rectangle with arrowWidth 2 becomes 14 wide before conversion.
            final int width = (int)transform.widthToDevice( r2x - r1x + 2 * arrowWidth );
            final int height = (int)transform.heightToDevice( r2y - r1y + 2 * arrowHeight );
            final int xx = (int)transform.xToDevice( r1x -  arrowWidth );
            // The top of the device rectangle comes from r2y. This suggests r2y is the larger
            // world y and device y runs downward.
            final int yy = (int)transform.yToDevice( r2y + arrowHeight );

            final Rectangle rect = new Rectangle( xx, yy, width, height );

            // Graphics2D.hit with onStroke true tests the stroked outline of the curve, not its
            // enclosed area.
            return g.hit( rect, curve, true );
        }
        else
        {
            return super.intersects(r1x, r1y, r2x, r2y);
        }
    }


    /**
     * Draws the curve for a given array of world coordinate points onto the given
     * graphics object. There is only one Bezier path created such that the curve
     * begins from the first and ends at the last point of the array. The
     * points internal to the array are the points the Bezier curve is
     * constructed from.
     *
     * @param g       The graphics object to use for drawing.
     * @param coords  The array of world coordinates.
     */
    public void drawCurve( TSEGraphics g, TSConstPoint[] coords )
    {
        //number of coordinates in the array
        final int length = coords.length;
        final TSBaseTransform transform = g.getTSTransform();
        float[] deviceCoords = new float[2 * length];

        int k = 0;
        for( int i = 0; i < length; i++ )
        {
            deviceCoords[k++] = (float)transform.xToDevice( coords[i].getX() );
            deviceCoords[k++] = (float)transform.yToDevice( coords[i].getY() );
        }

        // Passing null source and target edges means no arrow carries the source or target, so
        // only the bare curve is drawn.
        drawCurve( g, deviceCoords, true, true, null, null );
    }

    /**
     * Draws the curve for the given device coordinates onto the given graphics
     * object, followed by the arrows of the first and last drawable path
     * edges.
     *
     * @param g            The graphics object to use for drawing.
     * @param coords       The device coordinates to use to construct the path.
     * @param drawArrows   A value of <code>true</code> to fill the arrow
     *                     heads.
     * @param useClipping  A value of <code>true</code> to outline the arrow
     *                     heads.
     * @param sourceEdge   The path edge that carries the source arrow.
     * @param targetEdge   The path edge that carries the target arrow.
     */
    private void drawCurve( TSEGraphics g,
                            float[] coords,
                            boolean drawArrows,
                            boolean useClipping,
                            TSPEdge sourceEdge,
                            TSPEdge targetEdge )
    {

        boolean drawArrowAtSource = false;
        boolean drawArrowAtTarget = false;
        if( sourceEdge != null )
        {
            drawArrowAtSource = true;
        }

        if( targetEdge != null )
        {
            drawArrowAtTarget = true;
        }

        // The last drawn shape is kept so getCurve can return it. It is cleared by reset and copy.
        curvedPath = createCurve( coords );
        g.draw( curvedPath );

        // When one path edge carries both arrows, a single call draws both ends using the owner's
        // clipping points.
        if( sourceEdge != null && sourceEdge == targetEdge )
        {
            // Both arrows are on the same path edge
            drawPathEdgeOrArrows(
                g,
                drawArrows,
                useClipping,
                sourceEdge,
                true,
                true,
                sourceEdge,
                targetEdge,
                true );
        }
        else
        {

            TSPEdge firstDrawablePEdge = null;
            TSPEdge lastDrawablePEdge = null;
            // Guards against a missing owner edge; if it is absent, no arrows are drawn.
            if(getOwnerEdge() != null)
            {
                firstDrawablePEdge = getOwnerEdge().getFirstDrawablePEdge();
                lastDrawablePEdge = getOwnerEdge().getLastDrawablePEdge();
            }

            // Draw the source edge's arrow
            if( firstDrawablePEdge != null )
            {
                drawPathEdgeOrArrows(
                    g,
                    drawArrows,
                    useClipping,
                    sourceEdge != null ? sourceEdge : firstDrawablePEdge,
                    true,
                    false,
                    sourceEdge,
                    targetEdge,
                    true );
            }

            // Draw the target edge's arrow
            if( lastDrawablePEdge != null )
            {
                drawPathEdgeOrArrows(
                    g,
                    drawArrows,
                    useClipping,
                    targetEdge != null ? targetEdge : lastDrawablePEdge,
                    false,
                    true,
                    sourceEdge,
                    targetEdge,
                    true );
            }
        }
    }


    /**
     * Creates and returns the smooth contiguous Bezier path with the given
     * control points.
     * @param coords  An array of device coordinates containing the control
     *                points of the path.
     * @return The Bezier curve shape object with the given control points.
     */
    protected Shape createCurve( float[] coords )
    {
        // Each interior path point becomes the control of one cubic segment that runs from the
        // midpoint of the previous leg to the midpoint of the next leg. The first leg is drawn
        // straight to its midpoint so the curve starts exactly at the source clipping point.
        float xx1 = coords[0];
        float yy1 = coords[1];
        float xx2 = coords[2];
        float yy2 = coords[3];

        float MidPtX = ( xx2 + xx1 ) / 2f;
        float MidPtY = ( yy2 + yy1 ) / 2f;

        final GeneralPath path = new GeneralPath( GeneralPath.WIND_NON_ZERO );
        path.moveTo( xx1, yy1 );
        path.lineTo( MidPtX, MidPtY );

        // Maps curvature 0..100 onto a blend factor of 0.5..1.0. At 90, the default, factor = 0.5
        // + 0.45 = 0.95, so each control point lies 95% of the way from the leg midpoint to the
        // path point. At 0 the controls sit halfway, giving a nearly straight line through the
        // midpoints.
        final float factor = 0.5f + ( (float)( curvature / 100.0f ) / 2f );

        // Starts at 4 because coords[0..3] already hold the first two points. The loop runs once
        // per point after the first, so n points give n - 1 curveTo calls.
        int controlCoordCount = 4;

        // The array must hold at least two points (4 floats), or the reads above throw
        // ArrayIndexOutOfBoundsException.
        while( controlCoordCount <= coords.length )
        {
            final float cx1 = MidPtX * ( 1.0f - factor ) + xx2 * factor;
            final float cy1 = MidPtY * ( 1.0f - factor ) + yy2 * factor;
            xx1 = xx2;
            yy1 = yy2;

            // On the last pass there is no next point, so xx2/yy2 keep the final point. The
            // midpoint then collapses onto that point and the curve ends exactly at the target
            // clipping point.
            if( controlCoordCount < coords.length )
            {
                xx2 = coords[controlCoordCount + 0];
                yy2 = coords[controlCoordCount + 1];
            }

            MidPtX = ( xx2 + xx1 ) / 2f;
            MidPtY = ( yy2 + yy1 ) / 2f;
            final float cx2 = MidPtX * ( 1.0f - factor ) + xx1 * factor;
            final float cy2 = MidPtY * ( 1.0f - factor ) + yy1 * factor;

            // Both control points pull toward the shared path point, and midpoints join adjacent
            // segments. This keeps the tangent continuous at every join.
            path.curveTo( cx1, cy1, cx2, cy2, MidPtX, MidPtY );

            controlCoordCount = controlCoordCount + 2;
        }

        return path;
    }


    /**
     * Draws the given path edge, or only its arrows, onto the given graphics
     * object. The end points are taken from the owner edge's clipping points
     * when <code>useOwnerSource</code> and <code>useOwnerTarget</code> are
     * set, and from the path edge otherwise. An arrow is drawn at the start
     * if the edge is the source edge and at the end if it is the target edge,
     * as allowed by the arrow type. If the end path edge is not longer than
     * the arrow, the arrow is drawn on the adjacent path edge instead.
     * @param g                The graphics object to use for drawing.
     * @param drawArrows       A value of <code>true</code> to fill the arrow
     *                         heads.
     * @param useClipping      A value of <code>true</code> to outline the
     *                         arrow heads.
     * @param edge             The edge to be drawn.
     * @param useOwnerSource   Whether to use the owner edge's source clipping
     *                         point as start point.
     * @param useOwnerTarget   Whether to use the owner edge's target clipping
     *                         point as end point.
     * @param sourceEdge       The path edge that carries the source arrow.
     * @param targetEdge       The path edge that carries the target arrow.
     * @param skipLine         A value of <code>true</code> to draw only the
     *                         arrows, <code>false</code> to also draw the
     *                         line.
     * @see #drawLineWithArrow(TSEGraphics, double, double, double, double,
     *      boolean, boolean, boolean, boolean, boolean)
     */
    private void drawPathEdgeOrArrows( TSEGraphics g,
                                       boolean drawArrows,
                                       boolean useClipping,
                                       TSPEdge edge,
                                       boolean useOwnerSource,
                                       boolean useOwnerTarget,
                                       TSPEdge sourceEdge,
                                       TSPEdge targetEdge,
                                       boolean skipLine )
    {
        // Bit 1 of the arrow type enables the source arrow and bit 2 the target arrow. Type 3
        // therefore draws both.
        boolean drawArrowAtStart = (edge == sourceEdge) && ((getArrowType() & 1) != 0);
        boolean drawArrowAtTarget = (edge == targetEdge) && ((getArrowType() & 2) != 0);

        TSConstPoint sPt;
        if( useOwnerSource )
        {
            sPt = getOwnerEdge().getLocalSourceClippingPoint();
        }
        else
        {
            sPt = edge.getLocalSourcePoint();
        }

        TSConstPoint tPt;
        if( useOwnerTarget )
        {
            tPt = getOwnerEdge().getLocalTargetClippingPoint();
        }
        else
        {
            tPt = edge.getLocalTargetPoint();
        }

        TSPEdge newSourceEdge = null;
        TSPEdge newTargetEdge = null;
        TSPEdge firstDrawablePEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastDrawablePEdge = getOwnerEdge().getLastDrawablePEdge();

        // This mirrors the fitArrows rule in drawPath. The arrow is placed on the neighbouring
        // path edge when the end edge is no longer than the arrow.
        if(drawArrowAtStart && firstDrawablePEdge.length() <= getArrowHeight())
        {
            TSGNode tgn = (TSGNode)firstDrawablePEdge.getTargetNode();
            if(tgn.isPathNode())
            {
                newSourceEdge = ((TSPNode)tgn).getOutEdge();
            }
        }
        if(drawArrowAtTarget && lastDrawablePEdge.length() <= getArrowHeight())
        {
            TSGNode tgn = (TSGNode)lastDrawablePEdge.getSourceNode();
            if(tgn.isPathNode())
            {
                newTargetEdge = ((TSPNode)tgn).getInEdge();
            }
        }

        if(newSourceEdge != null)
        {
            sPt = newSourceEdge.getLocalSourcePoint();
            tPt = newSourceEdge.getLocalTargetPoint();
        }
        // If both ends are relocated, the target adjustment wins because it overwrites both
        // points.
        if(newTargetEdge != null)
        {
            tPt = newTargetEdge.getLocalTargetPoint();
            sPt = newTargetEdge.getLocalSourcePoint();
        }

        // Draw the path edge with arrows if required
        if( !drawArrowAtStart && !drawArrowAtTarget )
        {
            if( !skipLine )
            {
                g.drawLine( sPt, tPt );
            }
        }
        else
        {
            drawLineWithArrow(
                g,
                sPt.getX(),
                sPt.getY(),
                tPt.getX(),
                tPt.getY(),
                drawArrowAtStart,
                drawArrowAtTarget,
                drawArrows,
                useClipping,
                skipLine );
        }
    }


    public void drawArrow( TSEGraphics g,
                           double x1,
                           double y1,
                           double x2,
                           double y2,
                           boolean doArrow1,
                           boolean doArrow2,
                           boolean useClipping, 
                           boolean saveLength )
    {
        drawLineWithArrow( g, x1, y1, x2, y2, doArrow1, doArrow2, useClipping, saveLength, true );
    }


    /**
     * Draws a line with arrow(s) at the end(s) on the given graphics
     * object. The <code>doArrow1</code> and <code>doArrow2</code> boolean
     * values are use to determine whether <code>(x1, y1)</code> and <code>
     * (x2, y2)</code> have arrows drawn at them.
     * @param g            The graphics object to use for drawing.
     * @param x1           The x-coordinate of the first end point.
     * @param y1           The y-coordinate of the first end point.
     * @param x2           The x-coordinate of the second end point.
     * @param y2           The y-coordinate of the second end point.
     * @param doArrow1     Indicates whether to draw an arrow at <code>(x1, y1
     *                     )</code>.
     * @param doArrow2     Indicates whether to draw an arrow at <code>(x2, y2
     *                     )</code>.
     * @param doFill       A value of <code>true</code> to fill the vector
     *                     arrow heads at the end point.
     * @param doOutline    A value of <code>true</code> to outline the vector
     *                     arrow heads at the end point.
     * @param lengthSaved  A value of <code>true</code> to draw only the
     *                     arrow heads. A value of <code>false</code> to also
     *                     draw the line between them.
     */
    protected void drawLineWithArrow( TSEGraphics g,
                                      double x1,
                                      double y1,
                                      double x2,
                                      double y2,
                                      boolean doArrow1,
                                      boolean doArrow2,
                                      boolean doFill,
                                      boolean doOutline, 
                                      boolean lengthSaved )
    {

        final TSBaseTransform transform = g.getTSTransform();
        final float dx = (float)transform.widthToDevice( x2 - x1 );
        final float dy = (float)transform.heightToDevice( y2 - y1 );
        float vectorLength = (float)Math.sqrt( ( dx * dx ) + ( dy * dy ) );

        // A zero-length vector cannot be normalised, so nothing is drawn, not even the line.
        if( vectorLength == 0f )
        {
            return;
        }

        int px1 = (int)transform.xToDevice( x1 );
        int py1 = (int)transform.yToDevice( y1 );
        int px2 = (int)transform.xToDevice( x2 );
        int py2 = (int)transform.yToDevice( y2 );
        float warrowWid = (float)transform.widthToDevice( getArrowWidth() ) / 2f;

        // An arrow under half a device pixel wide is not drawn; only the plain line is drawn, even
        // when lengthSaved is true.
        if( warrowWid < 0.5f )
        {
            g.drawLine( px1, py1, px2, py2 );
            return;
        }

        // compute end point location using arrow length so the vectors
        // will point to the tip of the arrow head
        float harrowLen = (float)transform.heightToDevice( getArrowHeight() );

        // Unit direction times arrow height gives the head's depth along the line. Width times the
        // swapped components gives the perpendicular offset. For dx=3 and dy=4 the unit vector is
        // (0.6, 0.8).
        float nx = dx / vectorLength;
        float ny = dy / vectorLength;
        float vx = harrowLen * nx;
        float vy = harrowLen * ny;

        float wx = warrowWid * ny;
        float wy = warrowWid * nx;

        // draw polygons
        Polygon startArrowPoly = null;
        Polygon endArrowPoly = null;

        if( doArrow1 )
        {
            startArrowPoly = new Polygon();
            startArrowPoly.addPoint( px1, py1 );
            // The y terms are subtracted while x terms are added. The signs follow the device y
            // direction returned by heightToDevice, so changing them flips the head.
            startArrowPoly.addPoint( px1 + (int)( vx - wx ), py1 - (int)( vy + wy ) );
            startArrowPoly.addPoint( px1 + (int)( vx + wx ), py1 - (int)( vy - wy ) );
            // adjust the origin for the line
            px1 += (int)vx;
            py1 -= (int)vy;
        }

        if( doArrow2 )
        {
            endArrowPoly = new Polygon();
            endArrowPoly.addPoint( px2, py2 );
            endArrowPoly.addPoint( px2 - (int)( vx - wx ), py2 + (int)( vy + wy ) );
            endArrowPoly.addPoint( px2 - (int)( vx + wx ), py2 + (int)( vy - wy ) );
            // adjust the origin for the line
            px2 -= (int)vx;
            py2 += (int)vy;
        }

        if( doFill )
        {
            // arrow heads narrower than this are not filled
            if( warrowWid > 1.5f )
            {
                if( startArrowPoly != null )
                {
                    g.fillPolygon( startArrowPoly );
                }
                if( endArrowPoly != null )
                {
                    g.fillPolygon( endArrowPoly );
                }
            }
        }
        if( doOutline )
        {
            if( startArrowPoly != null )
            {
                g.drawPolygon( startArrowPoly );
            }
            if( endArrowPoly != null )
            {
                g.drawPolygon( endArrowPoly );
            }
        }
        if( !lengthSaved )
        {
            g.drawLine( px1, py1, px2, py2 );
        }
    }


    /**
     * Draws the control path using the specified graphics object. The control
     * lines together represents the control hull of the curve. This method
     * relies on the <code>drawControlPathEdge</code> method to actually draw
     * the control lines.
     *
     * @param g  The graphics object used to draw the control path.
     * @see #drawControlPathEdge(TSEGraphics, TSPEdge, boolean, boolean)
     */
    protected void drawControlPath( TSEGraphics g )
    {
        final TSPEdge firstDrawablePEdge = getOwnerEdge().getFirstDrawablePEdge();
        final TSPEdge lastDrawablePEdge = getOwnerEdge().getLastDrawablePEdge();

        // The control lines use their own stroke, and the caller's stroke is restored afterwards.
        final Stroke originalStroke = g.getStroke();
        g.setStroke( getControlLineStroke() );

        boolean inPath = false;
        final Iterator pathIterator = getOwnerEdge().pathIterator();
        while( pathIterator.hasNext() )
        {
            final TSPEdge pathEdge = (TSPEdge)pathIterator.next();

            boolean isFirstPathEdge = pathEdge == firstDrawablePEdge;
            boolean isLastPathEdge = pathEdge == lastDrawablePEdge;

            if( isFirstPathEdge )
            {
                inPath = true;
            }

            if( inPath )
            {
                // The first and last flags make the end control lines meet the node clipping
                // points, matching the curve's end points.
                drawControlPathEdge( g, pathEdge, isFirstPathEdge, isLastPathEdge );
            }

            if( isLastPathEdge )
            {
                break;
            }
        }

        g.setStroke( originalStroke );
    }


    /**
     * Sets the stroke to use to draw the control lines. A <code>null</code>
     * stroke is ignored.
     *
     * @param stroke  The stroke used for drawing the control lines.
     */
    public void setControlLineStroke( Stroke stroke )
    {
        // A null stroke leaves the current one in place. As a result, reset and copy cannot clear
        // a custom stroke with null.
        if( stroke != null )
        {
            this.stroke = stroke;
        }
    }


    /**
     * Gets the stroke source to use to draw the control lines.
     *
     * @return  The current stroke used for drawing the control lines.
     */
    public Stroke getControlLineStroke()
    {
        // Creates a stroke lazily from the current style if none has been set.
        if( stroke == null )
        {
            stroke = new BasicStroke(
                1.0f,
                BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND,
                0.0f,
                LINE_STYLES[getControlLineStyle()],
                0.0f );
        }
        
        return stroke;
    }


    /**
     * Draws a control path edge using the given graphics object.
     *
     * @param g                    The graphics object to use for drawing.
     * @param edge                 The control edge to be drawn.
     * @param drawSource           A value of <code>true</code> to start the
     *                             line at the owner edge's source clipping
     *                             point, <code>false</code> to start it at
     *                             the edge's source point.
     * @param drawTarget           A value of <code>true</code> to end the
     *                             line at the owner edge's target clipping
     *                             point, <code>false</code> to end it at
     *                             the edge's target point.
     */
    private void drawControlPathEdge( TSEGraphics g,
                                      TSPEdge edge,
                                      boolean drawSource,
                                      boolean drawTarget )
    {
        final TSConstPoint sPt;
        if( drawSource )
        {
            sPt = getOwnerEdge().getLocalSourceClippingPoint();
        }
        else
        {
            sPt = edge.getLocalSourcePoint();
        }

        final TSConstPoint tPt;
        if( drawTarget )
        {
            tPt = getOwnerEdge().getLocalTargetClippingPoint();
        }
        else
        {
            tPt = edge.getLocalTargetPoint();
        }

        // draw control edges
        drawControlLine( g, sPt, tPt );
    }


    /**
     * Draws a control line that represents the control hull between two
     * vertices in the control path using the given graphics object.
     *
     * @param g      The graphics object to use for drawing.
     * @param p1     The first end point coordinates of the control line.
     * @param p2     The second end point coordinates of the control line.
     */
    public void drawControlLine( TSEGraphics g,
                                 TSConstPoint p1,
                                 TSConstPoint p2 )
    {
        final TSBaseTransform transform = g.getTSTransform();
        g.drawLine(
            (int)transform.xToDevice( p1.getX() ),
            (int)transform.yToDevice( p1.getY() ),
            (int)transform.xToDevice( p2.getX() ),
            (int)transform.yToDevice( p2.getY() ) );
    }


    /**
     * Gets a constant that represents the style of the control line. The
     * control line style constants are in <code>TSECurvedEdgeUI</code>.
     *
     * @return  A constant that represents the style of the control line.
     * @see #setControlLineStyle(int)
     */
    public int getControlLineStyle()
    {
        return controlLineStyle;
    }


    /**
     * Sets  the style of the control line using a constant value.
     *
     * @param style A constant value defining the line style. The constant
     *               values are in <code>TSECurvedEdgeUI</code>.
     * @see #getControlLineStyle()
     */
    public void setControlLineStyle( int style )
    {
        // The change event is fired before the stroke is rebuilt. Listeners reading
        // getControlLineStroke during the event may therefore still see the old stroke.
        Integer oldValue = new Integer( controlLineStyle );
        controlLineStyle = style;
        firePropertyChangedEvent(
            CONTROL_LINE_STYLE,
            oldValue,
            new Integer( style ) );
        // Any custom stroke set through setControlLineStroke is replaced each time the style
        // changes.
        stroke = new BasicStroke(
            1.0f,
            BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND,
            0.0f,
            LINE_STYLES[getControlLineStyle()],
            0.0f );
    }


    /**
     * Sets the curvature of the edge.
     * Curvature values must be between 0 (no curvature) and 100 (full curvature)
     *
     * @param curvature The new curvature of the edge.
     * @see #getCurvature()
     */
    public void setCurvature( int curvature )
    {
        // Values outside 0..100 are ignored silently, with no event fired and the old value kept.
        if(curvature < 0 || curvature > 100)
        {
            return;
        }
        
        Integer oldValue = new Integer( this.curvature );
        this.curvature = curvature;
        firePropertyChangedEvent( CURVATURE, oldValue, new Integer( curvature ) );
    }


    /**
     * Gets the curvature of this edge.
     *
     * @return  The curvature of this edge.
     * @see #setCurvature(int)
     */
    public int getCurvature()
    {
        return curvature;
    }


    /**
     * Gets the Bezier curve used by this curve ui for drawing the edge.
     * @return The Bezier path used to draw the curve.
     */
    public Shape getCurve()
    {
        return curvedPath;
    }


    /**
     * Gets the default curvature of the edge being used by the application.
     * The default value is <code>90</code>.
     *
     * @return  The default value of curvature.
     * @see #getCurvature()
     */
    public int getDefaultCurvature()
    {
        return 90;
    }


    /**
     * Gets the default control line style being used by the application.
     * The default value is {@link #LINE_STYLE_DOT}.
     *
     * @return  The default value of the control line style.
     * @see #getControlLineStyle()
     */
    public int getDefaultControlLineStyle()
    {
        return LINE_STYLE_DOT;
    }


    /**
     * Builds and returns a list of properties of this edge UI object. The
     * properties in the list represent the state of this edge UI and can be
     * used to reconstruct the edge UI at a later time.
     *
     * @return  A list of properties of this edge UI object.
     * @see TSProperty
     */
    public List getProperties()
    {
        List properties = super.getProperties();
        properties.add( new TSProperty( CURVATURE, new Integer( getCurvature() ) ) );
        properties.add(
            new TSProperty( CONTROL_LINE_STYLE, new Integer( getControlLineStyle() ) ) );
        return properties;
    }


    /**
     * Returns a list of {@link TSProperty} objects for the properties of this
     * edge UI whose values differ from their defaults.
     * @return  A list of properties that differ from their defaults.
     */
    public List getChangedProperties()
    {
        List props = super.getChangedProperties();

        // Only values that differ from the defaults are reported, so a curvature of 90 and a
        // dotted style are never listed.
        if( getDefaultCurvature() != getCurvature() )
        {
            props.add( new TSProperty( CURVATURE, new Integer( getCurvature() ) ) );
        }

        if( getDefaultControlLineStyle() != getControlLineStyle() )
        {
            props.add(
                new TSProperty( CONTROL_LINE_STYLE, new Integer( getControlLineStyle() ) ) );
        }

        return props;
    }


    /**
     * Sets the property on this edge UI with value that is specified for the
     * property name.
     *
     * @param property The property to change for this edge UI.
     * @see TSProperty
     */
    public void setProperty( TSProperty property )
    {
        if( CURVATURE.equals( property.getName() ) )
        {
            // The value is parsed from its string form, so it may be an Integer or a numeric
            // String. Anything else throws NumberFormatException.
            this.setCurvature( Integer.parseInt( property.getValue().toString() ) );
        }
        else if( CONTROL_LINE_STYLE.equals( property.getName() ) )
        {
            this.setControlLineStyle( Integer.parseInt( property.getValue().toString() ) );
        }
        else
        {
            super.setProperty( property );
        }
    }

    public void getInspectorPropertyIDs( List list )
    {
        list.add(CURVATURE_ID);
        list.add(CONTROL_LINE_STYLE_ID);

		super.getInspectorPropertyIDs(list);
    }

    public TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID propertyID)
    {
    	if(propertyID.equals(CURVATURE_ID))
    	{
			return new TSEInspectorProperty(new Integer(getCurvature()), true);
		}
		else if(propertyID.equals(CONTROL_LINE_STYLE_ID))
		{
			// The editor and renderer are shared statically by all curved edge UIs and are built
			// only on first use.
			if ( controlLineStyleEditor == null || controlLineStyleRenderer == null )
			{
				controlLineStyleEditor = new TSEKeyValueInspectorPropertyEditor();
				JComboBox comboBox1 = controlLineStyleEditor.getComboBox();

				// editor control line style
				DefaultListCellRenderer renderer1 = new DefaultListCellRenderer()
				{
                    int styleIndex;
                    /**
                     * paints the components.
                     * @param g graphics
                     */
                    protected void paintComponent(Graphics g)
					{
						super.paintComponent(g);
						// Non-Integer list values draw only the empty background.
						if(styleIndex == -1)
						{
							return;
						}
						Graphics2D g2 = (Graphics2D)g;
						BasicStroke stroke = null;
						Stroke prev = null;
						int margin = 3;
						// A null dash array means a solid line, which needs the stroke constructor
						// without dashes.
						if(LINE_STYLES[styleIndex]!= null)
						{
							stroke =
								new BasicStroke(
									1.0f,
									BasicStroke.CAP_ROUND,
									BasicStroke.JOIN_ROUND,
									0.0f,
									LINE_STYLES[styleIndex],
									0.0f);
							prev = g2.getStroke();
							g2.setStroke(stroke);
						}
						else
						{
							stroke = new BasicStroke(1.0f,
								BasicStroke.CAP_ROUND,
								BasicStroke.JOIN_ROUND);
							prev = g2.getStroke();
							g2.setStroke(stroke);
						}

						Rectangle r = g2.getClipBounds();
                        int x = margin + r.x;
						int y = 2 + r.y;
						int length = r.width - margin - margin;
						// The line is drawn at the vertical middle of the clip area, inside a
						// 2-pixel top and bottom inset and a 3-pixel side margin.
						int width = (r.height - 2 - 2)/2;
						int yOffset = y + width;
						g2.drawLine(x, yOffset, x + length, yOffset);
						g2.setStroke(prev);

					}

                    /**
                     * returns list cell render component.
                     * @param list list
                     * @param value value
                     * @param index index
                     * @param isSelected is selected
                     * @param cellHasFocus cell has focus
                     * @return component
                     */
                    public Component getListCellRendererComponent(
						JList list,
						Object value,
						int index,
						boolean isSelected,
						boolean cellHasFocus)
					{
						if( value instanceof Integer )
						{
							styleIndex = ((Integer)value).intValue();
						}
						else
						{
							styleIndex = -1;
						}
						// A blank string is passed so the cell shows no text and only the painted
						// line sample.
						return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
					}
				};
				comboBox1.setRenderer(renderer1);

				// renderer for control line style
				controlLineStyleRenderer = new TSEKeyValueInspectorPropertyRenderer();
				JComboBox comboBox = controlLineStyleRenderer.getComboBox();

				DefaultListCellRenderer renderer = new DefaultListCellRenderer()
				{
                    int styleIndex;
                    /**
                     * paints the components.
                     * @param g graphics
                     *
                     */
                    protected void paintComponent(Graphics g)
					{
						super.paintComponent(g);
						if(styleIndex == -1)
						{
							return;
						}
						Graphics2D g2 = (Graphics2D)g;
						BasicStroke stroke = null;
						Stroke prev = null;
						if(LINE_STYLES[styleIndex]!= null)
						{
							stroke =
								new BasicStroke(
									1.0f,
									BasicStroke.CAP_ROUND,
									BasicStroke.JOIN_ROUND,
									0.0f,
									LINE_STYLES[styleIndex],
									0.0f);
							prev = g2.getStroke();
							g2.setStroke(stroke);
						}
						else
						{
							stroke = new BasicStroke(1.0f,
								BasicStroke.CAP_ROUND,
								BasicStroke.JOIN_ROUND);
							prev = g2.getStroke();
							g2.setStroke(stroke);
						}

						int margin = 3;
						Rectangle r = g2.getClipBounds();
                        int x = margin + r.x;
						int y = 2 + r.y;
						int length = r.width - margin - margin;
						int width = (r.height - 2 - 2)/2;
						int yOffset = y + width;
						g2.drawLine(x, yOffset, x + length, yOffset);
						g2.setStroke(prev);

					}

                    /**
                     * returns list cell render component.
                     * @param list list
                     * @param value value
                     * @param index index
                     * @param isSelected is selected
                     * @param cellHasFocus cell has focus
                     * @return component
                     */
                    public Component getListCellRendererComponent(
						JList list,
						Object value,
						int index,
						boolean isSelected,
						boolean cellHasFocus)
					{
						if( value instanceof Integer )
						{
							styleIndex = ((Integer)value).intValue();
						}
						else
						{
							styleIndex = -1;
						}
						return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
					}
				};
				comboBox.setRenderer(renderer);
            }
			TSEKeyValueInspectorProperty property =
                new TSEKeyValueInspectorProperty(
                new Integer(getControlLineStyle()),
                    true,
					controlLineStyleRenderer,
					controlLineStyleEditor);
			// Offers one entry per dash style, keyed and valued by its index, so the combo box
			// values match LINE_STYLES indices.
			for(int i = 0; i < LINE_STYLES.length; i++)
			{
                property.put(new Integer(i), new Integer(i));
			}

			return property;
    	}
    	else
    	{
			return super.getInspectorProperty(propertyID);
    	}
    }

    public int setInspectorProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty property)
    {
    	int result;
    	if(propertyID.equals(CURVATURE_ID))
    	{
			int curve = ((Integer)property.getValue()).intValue();
			// In-range curvature returns 1. Out-of-range values are clamped to 0 or 100 and return
			// 2, unlike setCurvature, which ignores them.
			if(curve >= 0 && curve <= 100)
			{
				setCurvature(curve);
   				result = 1;
			}
			else if( curve < 0 )
			{
				setCurvature(0);
				result = 2;
			}
			else //curve > 100
			{
				setCurvature(100);
				result = 2;
			}
    	}
    	else if(propertyID.equals(CONTROL_LINE_STYLE_ID))
    	{
			int controlLineStyle = ((Integer)property.getValue()).intValue();
			// The style is not range-checked here, so an index outside LINE_STYLES throws during
			// stroke creation.
			setControlLineStyle(controlLineStyle);
			result = 1;
    	}
    	else
    	{
			result = super.setInspectorProperty(propertyID, property);
    	}

		return result;
    }
}
