package com.ralrotro.editorx.ui;

import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyEditor;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyRenderer;
import com.ralrotro.editor.ui.TSEDefaultEdgeUI;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSTransform;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Demonstrates how to implement an edge UI.
 *
 */
public class TSEDashedEdgeUI extends TSEDefaultEdgeUI {


    /**
     * Constructor.
     */
    public TSEDashedEdgeUI() {
    }


    /**
     * Inspector property ID for the edge width.
     */
    public static TSEInspectorPropertyID WIDTH_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Width"),
            TSEDashedEdgeUI.integerClass != null ? TSEDashedEdgeUI.integerClass :
                    (TSEDashedEdgeUI.integerClass = classForName("java.lang.Integer")));

    /**
     * Inspector property ID for the edge style.
     */
    public static TSEInspectorPropertyID STYLE_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Style"),
            TSEDashedEdgeUI.integerClass != null ? TSEDashedEdgeUI.integerClass :
                    (TSEDashedEdgeUI.integerClass = classForName("java.lang.Integer")));


    /**
     * These editors and renderers are shared by every instance and created lazily on the first
     * inspector request. Both members of each pair are rebuilt if either is missing.
     */
    static TSEKeyValueInspectorPropertyEditor widthEditor = null;
    static TSEKeyValueInspectorPropertyRenderer widthRenderer = null;
    static TSEKeyValueInspectorPropertyEditor styleEditor = null;
    static TSEKeyValueInspectorPropertyRenderer styleRenderer = null;

    /**
     * Property key representing the dash style of the outline.
     */
    public static final String LINE_STYLE = "style";


    /**
     * Property key representing the width of the outline.
     */
    public static final String LINE_WIDTH = "width";

    /**
     * Array of available widths.
     */
    public static final int[] LINE_WIDTHS = {1, 2, 3, 4, 5};

    /**
     * Array of available dash styles. The dash style is an array of dash
     * and skip distances.  A null array means a solid line.
     */
    public static final float LINE_STYLES[][] = {
            null,
            {18f, 6f},
            {6f, 6f},
            {3f, 3f},
            {9f, 6f, 3f, 6f},
            {9f, 3f, 3f, 3f, 3f, 3f},
    };
    /**
     * These constants are indices into LINE_STYLES and must stay in step with its order.
     */
    public static final int LINE_STYLE_SOLID = 0;
    public static final int LINE_STYLE_LONG_DASH = 1;
    public static final int LINE_STYLE_SHORT_DASH = 2;
    public static final int LINE_STYLE_DOT = 3;
    public static final int LINE_STYLE_DASH_DOT = 4;
    public static final int LINE_STYLE_DASH_DOT_DOT = 5;

    /**
     * dashArray is scratch space reused by convertGraphics. lineWidth is in logical units and is
     * converted to device units at paint time.
     */
    int lineWidth;
    float dashPhase;
    int lineStyle;
    float[] dashArray;

    static Class integerClass;

    /**
     * Returns the class object for the class instance corresponding to
     * the specified classname.
     *
     * @param classname the name of the class to return an instance of
     * @return the class corresponding to the specified classname
     */
    static Class classForName(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException ex) {
            // The checked exception is turned into an Error so the static field initializers above
            // can call this method without a try block.
            NoClassDefFoundError e = new NoClassDefFoundError(ex.getMessage());
            throw e;
        }
    }

    /**
     * Sets a stroke matching this UI's line width and dash style on the
     * Java2D graphics object. If the current JVM doesn't support Java2D,
     * then this method has no effect.
     *
     * @param g   the basic Java graphics object to convert.
     * @param xfm the transform to use for line width conversion.
     * @return the same graphics object that was passed in.
     */
    public Graphics convertGraphics(Graphics g, TSTransform xfm) {
        // Without Java2D, or for a non-2D Graphics, the stroke is left unchanged and g is returned
        // as is.
        if (TSSystem.isJava2()) {
            if (g instanceof Graphics2D) {
                Graphics2D g2d = (Graphics2D) g;

                // The device width is at least 1, so zooming out never makes the edge disappear.
                int lineWidth = Math.max(1, xfm.widthToDevice(getLineWidth()));
                float theDashArray[] = null;
                BasicStroke stroke;

                int lineStyle = getLineStyle();
                // An out-of-range style, or a style whose pattern is null, falls through to a
                // plain solid stroke.
                if (lineStyle >= 0 &&
                        lineStyle < LINE_STYLES.length &&
                        LINE_STYLES[lineStyle] != null) {
                    // This distance sums the device-scaled dash lengths so the 0..1 phase can
                    // become a distance into the pattern. For example, LONG_DASH {18, 6} at scale
                    // 1 totals 24, so a phase of 0.5 starts the pattern 12 units in.
                    float dashPhase = 0;
                    // The dashArray field is reused across paints and is reallocated only when the
                    // selected pattern has a different number of entries.
                    if (dashArray == null ||
                            dashArray.length != LINE_STYLES[lineStyle].length) {
                        dashArray = new float[LINE_STYLES[lineStyle].length];
                    }
                    for (int i = 0; i < LINE_STYLES[lineStyle].length; i++) {
                        // Each scaled length is kept at least 0.01 because BasicStroke rejects a
                        // dash array whose entries are all zero. Without this floor, a far-out
                        // zoom that scales lengths to zero would make the stroke constructor
                        // throw.
                        dashArray[i] = (float) Math.max(.01,
                                xfm.widthToDevice(LINE_STYLES[lineStyle][i]));
                        dashPhase += dashArray[i];
                    }
                    theDashArray = dashArray;
                    stroke = new BasicStroke(lineWidth, // width
                            BasicStroke.CAP_ROUND, // end cap style
                            BasicStroke.JOIN_ROUND, // joins style
                            0f, // miter width
                            theDashArray, // dash style
                            dashPhase * getDashPhase());
                } else {
                    stroke = new BasicStroke(lineWidth, // width
                            BasicStroke.CAP_ROUND, // end cap style
                            BasicStroke.JOIN_ROUND); // joins style
                }

                g2d.setStroke(stroke);

            }
        }
        // does nothing if java2 is not supported!!

        return g;
    }


    /**
     * Copy the properties of the specified UI into this object.
     *
     * @param o the object UI from which some attributes are copied to this
     *          object UI
     */
    public void copy(TSEObjectUI o) {
        // Superclass attributes are copied first, then width and style through the setters, so the
        // style is range-checked.
        super.copy(o);

        // o must be a TSEDashedEdgeUI, otherwise this cast throws ClassCastException after
        // super.copy has already run.
        TSEDashedEdgeUI pu = (TSEDashedEdgeUI) o;

        setLineWidth(pu.getLineWidth());
        setLineStyle(pu.getLineStyle());
    }

    /**
     * Draws a line with arrows at the specified ends.
     *
     * @param g         the graphics context for drawing
     * @param xfm       the transform for converting between device and logical coordinates
     * @param x0        the starting x position of the line
     * @param y0        the starting y position of the line
     * @param x1        the ending x position of the line
     * @param y1        the ending y position of the line
     * @param arrow0    true to draw an arrow at the starting position of the line;
     *                  otherwise false
     * @param arrow1    true to draw an arrow at the ending position of the line;
     *                  otherwise false
     * @param filled    true to draw the interior of the arrows; otherwise false
     * @param outlined  true to draw the outline of the arrows; otherwise false
     */
    public void drawLineWithArrow(
            Graphics g,
            TSTransform xfm,
            double x0,
            double y0,
            double x1,
            double y1,
            boolean arrow0,
            boolean arrow1,
            boolean filled,
            boolean outlined) {
        // Without Java2D, drawing falls back to the superclass, which ignores the width and dash
        // settings.
        if (TSSystem.isJava2() == true && g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;

            float dx = xfm.widthToDevice(x1 - x0);
            float dy = xfm.heightToDevice(y1 - y0);

            float length = (float) Math.sqrt(dx * dx + dy * dy);
            // A zero device length would make sin and cos divide by zero, so nothing is drawn, not
            // even the line.
            if (length == 0) {
                // Zero length sets dx and dy to 0, which generates NaNs below.
                // Need to handle the case where arrow points are equal.
                return;
            }
            int ix0 = xfm.xToDevice(x0);
            int iy0 = xfm.yToDevice(y0);
            int ix1 = xfm.xToDevice(x1);
            int iy1 = xfm.yToDevice(y1);
            // The arrow size includes the line width, so thicker lines get proportionally larger
            // arrowheads.
            float arrowWidth = xfm.widthToDevice(getArrowWidth() +
                    getLineWidth()) / 2;

            // Below half a device unit the arrowheads would not be visible, so only the plain line
            // is drawn.
            if (arrowWidth < 0.5f) {
                // Not worthwhile to draw arrow
                g2d.drawLine(ix0, iy0, ix1, iy1);
                return;
            }

            float arrowHeight = xfm.heightToDevice(getArrowHeight() +
                    getLineWidth());

            // This is the unit direction of the edge in device space: "sin" holds the x part and
            // "cos" the y part. Below, width terms pair with the other component, which offsets
            // the arrow's base corners perpendicular to the line.
            float sin = dx / length;
            float cos = dy / length;
            float arrowHeightSin = arrowHeight * sin;
            float arrowHeightCos = arrowHeight * cos;
            float arrowWidthSin = arrowWidth * cos;
            float arrowWidthCos = arrowWidth * sin;

            Polygon arrow0Polygon = null;
            Polygon arrow1Polygon = null;

            // The arrow tip sits at the end point and its two base corners lie arrowHeight back
            // along the line, arrowWidth to each side. For example, with dx = 100, dy = 0, height
            // 10 and width 4, the points are (ix0, iy0), (ix0 + 10, iy0 - 4) and (ix0 + 10, iy0 +
            // 4).
            if (arrow0) {
                arrow0Polygon = new Polygon();
                arrow0Polygon.addPoint(ix0, iy0);
                arrow0Polygon.addPoint(ix0 + (int) (arrowHeightSin - arrowWidthSin),
                        iy0 - (int) (arrowHeightCos + arrowWidthCos));
                arrow0Polygon.addPoint(ix0 + (int) (arrowHeightSin + arrowWidthSin),
                        iy0 - (int) (arrowHeightCos - arrowWidthCos));
                // The line start moves to the arrow base so the wide or dashed line does not run
                // through the arrow tip.
                ix0 += (int) arrowHeightSin;
                iy0 -= (int) arrowHeightCos;
            }

            if (arrow1) {
                arrow1Polygon = new Polygon();
                arrow1Polygon.addPoint(ix1, iy1);
                arrow1Polygon.addPoint(ix1 - (int) (arrowHeightSin - arrowWidthSin),
                        iy1 + (int) (arrowHeightCos + arrowWidthCos));
                arrow1Polygon.addPoint(ix1 - (int) (arrowHeightSin + arrowWidthSin),
                        iy1 + (int) (arrowHeightCos - arrowWidthCos));
                // The line end is pulled back to the base of the end arrow, mirroring the start.
                ix1 -= (int) arrowHeightSin;
                iy1 += (int) arrowHeightCos;
            }

            // Arrows are filled only when wider than 1.5 device units. Smaller arrows are at most
            // outlined.
            if (filled && arrowWidth > 1.5f) {
                if (arrow0Polygon != null) {
                    g2d.fillPolygon(arrow0Polygon);
                }
                if (arrow1Polygon != null) {
                    g2d.fillPolygon(arrow1Polygon);
                }
            }
            if (outlined) {
                // Outlines use a thin solid stroke so the edge's dash pattern and width are not
                // applied to the arrowheads. The previous stroke is restored afterwards.
                Stroke oldStroke = g2d.getStroke();
                g2d.setStroke(new BasicStroke(1f));
                if (arrow0Polygon != null) {
                    g2d.drawPolygon(arrow0Polygon);
                }
                if (arrow1Polygon != null) {
                    g2d.drawPolygon(arrow1Polygon);
                }
                g2d.setStroke(oldStroke);
            }

            // The line is drawn last, using whatever stroke the caller left on g.
            g2d.drawLine(ix0, iy0, ix1, iy1);
        } else {
            super.drawLineWithArrow(g, xfm, x0, y0, x1, y1,
                    arrow0, arrow1, filled, outlined);
        }
    }

    /**
     * Draw the path for this edge using the stroke for this UI's line
     * width and dash style.
     *
     * @param g   the graphics device to paint into.
     * @param xfm gives the current transform being used to convert to device
     *            space.
     */
    public void drawPath(Graphics g, TSTransform xfm) {
        if (TSSystem.isJava2() == true && g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            //
            // Set the correct stroke attributes for the line width,
            // then restore the previous stroke.
            //
            Stroke oldStroke = g2d.getStroke();
            super.drawPath(convertGraphics(g, xfm), xfm);
            g2d.setStroke(oldStroke);
        } else {
            super.drawPath(g, xfm);
        }
    }

    /**
     * Returns a collection of modified properties.
     *
     * @return a list of modifed properties
     */
    public TSList getChangedProperties() {
        TSList properties = super.getChangedProperties();

        // Only values that differ from the defaults are reported, so a default width of 1 and a
        // solid style are omitted.
        if (getDefaultLineWidth() != getLineWidth()) {
            properties.add(new TSProperty(LINE_WIDTH, new Integer(getLineWidth())));
        }

        if (getDefaultLineStyle() != getLineStyle()) {
            properties.add(new TSProperty(LINE_STYLE, new Integer(getLineStyle())));
        }

        return properties;
    }

    /**
     * Returns the current dash phase between 0 and 1.
     * 0 means the dash pattern starts with a dash, 1 means it starts with a gap.
     * Intermediate values are the percentage of the dash pattern that "go past"
     * the starting point.
     *
     * @return a float value representing the dash phase
     */
    public float getDashPhase() {
        return dashPhase;
    }

    /**
     * Returns the default line dash style.
     *
     * @return the default line dash style
     */
    public int getDefaultLineStyle() {
        return LINE_STYLE_SOLID;
    }

    /**
     * Returns the default line width.
     *
     * @return the default line width
     */
    public int getDefaultLineWidth() {
        return 1;
    }

    /**
     * Returns an inspector property of this UI by its ID.
     *
     * @param id the ID of the property being retireved
     * @return the inspector property for the specified ID
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {

        if (id.equals(WIDTH_ID)) {
            if (widthEditor == null || widthRenderer == null) {
                widthEditor = new TSEKeyValueInspectorPropertyEditor();
                // The label is given a single space so the cell keeps its text height without
                // showing text. The width sample is painted in paintComponent from the value
                // captured here.
                widthEditor.getComboBox().setRenderer(new javax.swing.DefaultListCellRenderer() {
                    int selectedWidth;

                    public Component getListCellRendererComponent(JList list,
                                                                  Object value,
                                                                  int index,
                                                                  boolean isSelected,
                                                                  boolean cellHasFocus) {
                        if (value instanceof Integer) {
                            selectedWidth = ((Integer) value).intValue();
                        } else {
                            selectedWidth = -1;
                        }
                        return super.getListCellRendererComponent(list,
                                " ",
                                index,
                                isSelected,
                                cellHasFocus);
                    }

                    protected void paintComponent(Graphics g) {
                        super.paintComponent(g);
                        // -1 marks a non-Integer value, so the cell is left blank.
                        if (selectedWidth == -1) return;

                        Graphics2D g2d = (Graphics2D) g;
                        // Cap 0 and join 0 are BasicStroke.CAP_BUTT and JOIN_MITER, so the sample
                        // line ends square at the insets.
                        BasicStroke s = new BasicStroke(selectedWidth, 0, 0);
                        Stroke oldStroke = g2d.getStroke();
                        g2d.setStroke(s);
                        Rectangle bounds = g2d.getClipBounds();
                        int insetX = 3;
                        int insetY = 2;
                        int x = bounds.x + insetX;
                        int y = bounds.y + insetY;
                        int w = bounds.width - (2 * insetX);
                        int h = bounds.height - (2 * insetY);
                        // The sample is centred vertically inside the insets. For example, a clip
                        // height of 20 gives h = 16 and y = bounds.y + 2 + 8.
                        y = y + h / 2;
                        g2d.drawLine(x, y, x + w, y);
                        g2d.setStroke(oldStroke);


                    }

                });
                widthRenderer = new TSEKeyValueInspectorPropertyRenderer();
                widthRenderer.getComboBox().setRenderer(new javax.swing.DefaultListCellRenderer() {
                    int selectedWidth;

                    public Component getListCellRendererComponent(JList list,
                                                                  Object value,
                                                                  int index,
                                                                  boolean isSelected,
                                                                  boolean cellHasFocus) {
                        if (value instanceof Integer) {
                            selectedWidth = ((Integer) value).intValue();
                        } else {
                            selectedWidth = -1;
                        }
                        return super.getListCellRendererComponent(list,
                                " ",
                                index,
                                isSelected,
                                cellHasFocus);
                    }

                    protected void paintComponent(Graphics g) {
                        super.paintComponent(g);
                        if (selectedWidth == -1) return;

                        Graphics2D g2d = (Graphics2D) g;
                        BasicStroke s = new BasicStroke(selectedWidth, 0, 0);
                        Stroke oldStroke = g2d.getStroke();
                        g2d.setStroke(s);
                        Rectangle bounds = g2d.getClipBounds();
                        int insetX = 3;
                        int insetY = 2;
                        int x = bounds.x + insetX;
                        int y = bounds.y + insetY;
                        int w = bounds.width - (2 * insetX);
                        int h = bounds.height - (2 * insetY);
                        y = y + h / 2;
                        g2d.drawLine(x, y, x + w, y);
                        g2d.setStroke(oldStroke);


                    }

                });
            }
            // The current value need not be one of the offered keys, for example a width read from
            // a property.
            TSEKeyValueInspectorProperty property =
                    new TSEKeyValueInspectorProperty(new Integer(getLineWidth()),
                            true,
                            widthRenderer,
                            widthEditor);
            // Only the LINE_WIDTHS values are offered in the inspector, although setLineWidth
            // itself accepts any integer.
            for (int i = 0; i < LINE_WIDTHS.length; i++) {
                property.put(new Integer(LINE_WIDTHS[i]),
                        new Integer(LINE_WIDTHS[i]));
            }
            return property;
        }

        if (id.equals(STYLE_ID)) {
            if (styleEditor == null || styleRenderer == null) {
                styleEditor = new TSEKeyValueInspectorPropertyEditor();
                styleEditor.getComboBox().setRenderer(new javax.swing.DefaultListCellRenderer() {
                    int selectedStyle;

                    public Component getListCellRendererComponent(JList list,
                                                                  Object value,
                                                                  int index,
                                                                  boolean isSelected,
                                                                  boolean cellHasFocus) {
                        if (value instanceof Integer) {
                            selectedStyle = ((Integer) value).intValue();
                        } else {
                            selectedStyle = -1;
                        }
                        return super.getListCellRendererComponent(list,
                                " ",
                                index,
                                isSelected,
                                cellHasFocus);
                    }

                    protected void paintComponent(Graphics g) {
                        super.paintComponent(g);
                        if (selectedStyle == -1) return;

                        Graphics2D g2d = (Graphics2D) g;
                        BasicStroke s = null;
                        // The captured value indexes LINE_STYLES directly. It is valid because the
                        // combo keys are exactly 0 to LINE_STYLES.length - 1. The sample uses
                        // width 1 and phase 0 regardless of the edge's settings.
                        if (LINE_STYLES[selectedStyle] != null) {
                            s = new BasicStroke(1f,
                                    BasicStroke.CAP_ROUND,
                                    BasicStroke.JOIN_ROUND,
                                    0f, LINE_STYLES[selectedStyle], 0f);
                        } else {
                            s = new BasicStroke(1f,
                                    BasicStroke.CAP_ROUND,
                                    BasicStroke.JOIN_ROUND);
                        }
                        Stroke oldStroke = g2d.getStroke();
                        g2d.setStroke(s);
                        Rectangle bounds = g2d.getClipBounds();
                        int insetX = 3;
                        int insetY = 2;
                        int x = bounds.x + insetX;
                        int y = bounds.y + insetY;
                        int w = bounds.width - (2 * insetX);
                        int h = bounds.height - (2 * insetY);
                        y = y + h / 2;
                        g2d.drawLine(x, y, x + w, y);
                        g2d.setStroke(oldStroke);


                    }

                });
                styleRenderer = new TSEKeyValueInspectorPropertyRenderer();
                styleRenderer.getComboBox().setRenderer(new javax.swing.DefaultListCellRenderer() {
                    int selectedStyle;

                    public Component getListCellRendererComponent(JList list,
                                                                  Object value,
                                                                  int index,
                                                                  boolean isSelected,
                                                                  boolean cellHasFocus) {
                        if (value instanceof Integer) {
                            selectedStyle = ((Integer) value).intValue();
                        } else {
                            selectedStyle = -1;
                        }
                        return super.getListCellRendererComponent(list,
                                " ",
                                index,
                                isSelected,
                                cellHasFocus);
                    }

                    protected void paintComponent(Graphics g) {
                        super.paintComponent(g);
                        if (selectedStyle == -1) return;

                        Graphics2D g2d = (Graphics2D) g;
                        BasicStroke s = null;
                        if (LINE_STYLES[selectedStyle] != null) {
                            s = new BasicStroke(1f,
                                    BasicStroke.CAP_ROUND,
                                    BasicStroke.JOIN_ROUND,
                                    0f, LINE_STYLES[selectedStyle], 0f);
                        } else {
                            s = new BasicStroke(1f,
                                    BasicStroke.CAP_ROUND,
                                    BasicStroke.JOIN_ROUND);
                        }
                        Stroke oldStroke = g2d.getStroke();
                        g2d.setStroke(s);
                        Rectangle bounds = g2d.getClipBounds();
                        int insetX = 3;
                        int insetY = 2;
                        int x = bounds.x + insetX;
                        int y = bounds.y + insetY;
                        int w = bounds.width - (2 * insetX);
                        int h = bounds.height - (2 * insetY);
                        y = y + h / 2;
                        g2d.drawLine(x, y, x + w, y);
                        g2d.setStroke(oldStroke);
                    }

                });
            }
            TSEKeyValueInspectorProperty property =
                    new TSEKeyValueInspectorProperty(new Integer(getLineStyle()),
                            true,
                            styleRenderer,
                            styleEditor);
            // The keys are style indices, so adding a LINE_STYLES entry adds a choice here
            // automatically.
            for (int i = 0; i < LINE_STYLES.length; i++) {
                property.put(new Integer(i),
                        new Integer(i));
            }
            return property;
        }

        return super.getInspectorProperty(id);
    }

    /**
     * Adds the inspector property IDs supported by this UI to the list.
     *
     * @param propertyIDs list receiving the inspector property IDs
     */
    public void getInspectorPropertyIDs(TSList propertyIDs) {
        // Width and style are offered in the inspector only when Java2D is available, since
        // drawing ignores them otherwise.
        if (TSSystem.isJava2()) {
            propertyIDs.add(STYLE_ID);
            propertyIDs.add(WIDTH_ID);
        }
        super.getInspectorPropertyIDs(propertyIDs);
    }


    /**
     * Returns the current line style.
     *
     * @return a value containing the current line style
     */
    public int getLineStyle() {
        return lineStyle;
    }

    /**
     * Returns the current line width.
     *
     * @return a value containing the current line width
     */
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Returns a collection of properties supported by this UI.
     *
     * @return a list of the supported properties on this object UI
     */
    public TSList getProperties() {
        TSList properties = super.getProperties();
        // Unlike getChangedProperties, both values are always listed, even when they equal the
        // defaults.
        properties.add(new TSProperty(LINE_WIDTH, new Integer(getLineWidth())));
        properties.add(new TSProperty(LINE_STYLE, new Integer(getLineStyle())));
        return properties;
    }


    /**
     * Resets the values of the properties of this UI.
     */
    public void reset() {

        // Superclass defaults are restored first, then width and style. Subclasses can change
        // these through getDefaultLineWidth and getDefaultLineStyle.
        super.reset();

        setLineWidth(getDefaultLineWidth());
        setLineStyle(getDefaultLineStyle());
    }

    /**
     * Sets the dash phase.
     * 0 means the dash pattern starts with a dash, 1 means it starts with
     * a gap.  Intermediate values are the percentage of the dash pattern that
     * "go past" the starting point.
     *
     * @param phase the new dash phase, clamped to the range 0 to 1.
     */
    public void setDashPhase(float phase) {
        // Values outside 0 to 1 are clamped, so -0.5 becomes 0 and 2 becomes 1.
        if (phase < 0) {
            phase = 0;
        }
        if (phase > 1) {
            phase = 1;
        }
        dashPhase = phase;
    }


    /**
     * Sets the property represented by the specified ID.
     *
     * @param id the property ID used to retrieve the property
     * @param tsp the property being set
     * @return 1 if the property was set by this UI; otherwise the result
     * of the superclass
     */
    public int setInspectorProperty(TSEInspectorPropertyID id,
                                    TSEInspectorProperty tsp) {
        if (id.equals(WIDTH_ID)) {
            // The inspector value must be an Integer, otherwise the cast throws
            // ClassCastException. A return of 1 reports that this UI handled the property.
            setLineWidth(((Integer) tsp.getValue()).intValue());
            return 1;
        }

        if (id.equals(STYLE_ID)) {
            setLineStyle(((Integer) tsp.getValue()).intValue());
            return 1;
        }
        return super.setInspectorProperty(id, tsp);
    }


    /**
     * Sets the line style.
     *
     * @param style the line style value to set
     */
    public void setLineStyle(int style) {
        // An out-of-range style such as -1 or 6 is stored as solid rather than rejected.
        if (style < 0 || style >= LINE_STYLES.length) {
            style = LINE_STYLE_SOLID;
        }
        lineStyle = style;
    }

    /**
     * Sets the line width.
     *
     * @param width the line width value to set
     */
    public void setLineWidth(int width) {
        // No range check is done here. Zero or negative widths still draw at 1 device unit because
        // convertGraphics clamps them.
        lineWidth = width;
    }

    /**
     * Sets the property represented by the specified property instance.
     *
     * @param property the new property value
     */
    public void setProperty(TSProperty property) {
        if (LINE_WIDTH.equals(property.getName())) {
            // The value is parsed from its string form, so a non-numeric value throws
            // NumberFormatException.
            setLineWidth(Integer.parseInt(property.getValue().toString()));
        }

        if (LINE_STYLE.equals(property.getName())) {
            setLineStyle(Integer.parseInt(property.getValue().toString()));
        } else {
            super.setProperty(property);
        }
    }
}
