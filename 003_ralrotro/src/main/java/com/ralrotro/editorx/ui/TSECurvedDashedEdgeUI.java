package com.ralrotro.editorx.ui;

import com.ralrotro.editor.TSBaseTransform;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyEditor;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyRenderer;
import com.ralrotro.editor.ui.TSECurvedEdgeUI;
import com.ralrotro.util.TSProperty;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Curved edge representation drawn with a configurable dash style and line width.
 */
public class TSECurvedDashedEdgeUI extends TSECurvedEdgeUI
{

    /**
     * The id for the width property of the user inspector.
    */
    public static TSEInspectorPropertyID WIDTH_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Width"), TSECurvedDashedEdgeUI.integerClass == null ? (TSECurvedDashedEdgeUI.integerClass = loadClass("java.lang.Integer")) : TSECurvedDashedEdgeUI.integerClass);

    /**
     * The id for the dash style property of the user inspector.
     */
    public static TSEInspectorPropertyID STYLE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Style"), TSECurvedDashedEdgeUI.integerClass == null ? (TSECurvedDashedEdgeUI.integerClass = loadClass("java.lang.Integer")) : TSECurvedDashedEdgeUI.integerClass);

    /**
     * Property for the dash pattern of the edge.
     */
    public static final String LINE_STYLE = "style";

    /**
     * Property for the line width of the edge.
     */
    public static final String LINE_WIDTH = "width";

    /**
     * Line widths for the dashed edges.
     */
    public static final int[]   LINE_WIDTHS = {1, 2, 3, 4, 5};

    /**
     * Editor of the line width property.
     */
    static TSEKeyValueInspectorPropertyEditor widthEditor = null;

    /**
     * Renderer of the line width property.
     */
    static TSEKeyValueInspectorPropertyRenderer widthRenderer = null;

    /**
     * Editor of the line style property.
     */
    static TSEKeyValueInspectorPropertyEditor styleEditor = null;

    /**
     * Renderer of the line style property.
     */
    static TSEKeyValueInspectorPropertyRenderer styleRenderer = null;

    /**
     * Stores the current line width.
     */
    int lineWidth;

    /**
     * Specifies where in the pattern to start when stroking the edge path.
     * Set this between 0 and 1, to dynamically control where the dashed lines will
     * start. To create the animated effect of moving line, this value needs to be
     * recalculated before the edge is rendered.
     */
    float dashPhase;

    /**
     * Stores the current line style.
     */
    int lineStyle;
    
    /**
     * Dash pattern scaled to the device zoom level, reused between paints.
     */
    float[] zoomedArray;
    
    /**
     * Caches the Integer class used by WIDTH_ID and STYLE_ID. It has no initializer of its own, so
     * the value stored while WIDTH_ID is built is kept and reused for STYLE_ID.
     */
    static Class integerClass;

    /**
     * The default constructor.
     */
    public TSECurvedDashedEdgeUI()
    {

        super();

    }    

    @Override
    public void reset()
    {

        // The superclass reset runs first, then width and style return to the values of
        // getDefaultLineWidth and getDefaultLineStyle. Overriding those getters changes the reset
        // result.
        super.reset();

        // Set the line width.
        //
        setLineWidth(getDefaultLineWidth());

        // Set the dash pattern.
        //
        setLineStyle(getDefaultLineStyle());

    }

    @Override
    public void copy(TSEObjectUI obj)
    {

        super.copy(obj);

        // The source must be a TSECurvedDashedEdgeUI; any other type throws ClassCastException
        // here, after the superclass state has already been copied.
        TSECurvedDashedEdgeUI other = (TSECurvedDashedEdgeUI)obj;

        // Set the width.
        //
        setLineWidth(other.getLineWidth());

        // Set the line style.
        //
        setLineStyle(other.getLineStyle());

    }

    /**
     * Sets a stroke matching the line width and dash style, scaled to the device, on the given graphics.
     * @param g   The graphics interface.
     * @return    The same graphics interface with the stroke set.
     */
    public TSEGraphics convertGraphics(TSEGraphics g)
    {
        TSBaseTransform t = g.getTSTransform();

        // Get the line width value and scale it such that the device zoom level is taken into account.
        //
        int lineWidthforDevice = Math.max(1, t.widthToDevice(this.getLineWidth()));

        BasicStroke s = null;
        int l = this.getLineStyle();
        // A style index outside LINE_STYLES, or one whose entry is null, draws a solid line
        // instead of a dashed one.
        if(l >= 0 && l < LINE_STYLES.length && LINE_STYLES[l] != null)
        {            						
			// The scaled pattern is kept between paints and only reallocated when the style's
			// pattern has a different length, so repeated repaints, such as during a phase
			// animation, do not allocate a new array each time. The array is overwritten on every
			// call, so it must not be read as the pattern of an earlier paint.
			if (zoomedArray == null || zoomedArray.length != LINE_STYLES[l].length)
        		zoomedArray = new float[LINE_STYLES[l].length];
        		
        	// The sum of the scaled dash lengths turns the fractional dash phase into a device
        	// offset. For a scaled pattern {6, 4} the total is 10, so a phase of 0.5 starts the
        	// pattern 5 units in.
        	float totalLen = 0;
        	for (int i = 0; i < LINE_STYLES[l].length; i++) {
        		// Each dash length is scaled to the device, but never below 0.1. BasicStroke
        		// rejects a dash array whose entries are all zero, and at low zoom widthToDevice
        		// may return 0 for every entry. With the floor, a pattern that scales to {0, 0}
        		// becomes {0.1, 0.1}.
        		zoomedArray[i] = (float)Math.max(0.1,t.widthToDevice(LINE_STYLES[l][i]));
        		totalLen += zoomedArray[i];  
        	}
        	
            // Set the dash style pattern.
            //
            s = new BasicStroke(lineWidthforDevice, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, zoomedArray , totalLen * this.getDashPhase());
        }
        else
        {
            // Solid line.
            s = new BasicStroke(lineWidthforDevice, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        }

        // Set the stroke on the graphics interface.
        //
        g.setStroke(s);
        // The same graphics instance is returned with its stroke replaced. drawPath restores the
        // previous stroke after drawing.
        return g;
    }

    
    /**
     * Draws the path with the regular affine transform.
     * @param g The graphics interface to draw on.
     */
    public void drawPath(TSEGraphics g)
    {
        //save the original stroke
        Stroke defaultStroke = g.getStroke();
        
        // Call on TSECurvedEdgeUI.drawPath to draw the path.
        //
        super.drawPath(convertGraphics(g));
        
        //restore the original stroke
        g.setStroke(defaultStroke);
    }

    /**
     * Sets the line width.
     * @param lineWidth The line width to set.
     */
    public void setLineWidth(int lineWidth)
    {

        // Save the old line width.
        //
        Integer oldLineWidth = new Integer(this.lineWidth);

        this.lineWidth = lineWidth;

        // Listeners receive the previous and the new width, even when the two are equal.
        firePropertyChangedEvent(LINE_WIDTH, oldLineWidth, new Integer(lineWidth));

    }

    /**
     * Gets the line width.
     *
     * @return The line width.
     */
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Sets the dash phase.
     * @param dashPhase The dash phase to set.
     */
    public void setDashPhase(float dashPhase)
    {

    	// The phase is kept within [0, 1] because convertGraphics multiplies it by the pattern
    	// length. For example, 1.5 becomes 1 and -0.2 becomes 0. Phase 1 shifts by a whole
    	// pattern, so it looks the same as 0.
    	if (dashPhase < 0.0f) {
    		dashPhase = 0.0f;
    	}
    	
    	if (dashPhase > 1.0f) {
    		dashPhase = 1.0f;
    	}
    	
        this.dashPhase = dashPhase;

    }

    /**
     * Gets the dash phase.
     *
     * @return The dash phase.
     */
    public float getDashPhase() {
        return dashPhase;
    }

    /**
     * Sets the line style.
     * @param lineStyle The line style to set.
     */
    public void setLineStyle(int lineStyle)
    {

    	// A style outside the index range of LINE_STYLES falls back to style 0. This covers values
    	// read by setProperty and values set from the inspector.
    	if (lineStyle < 0 || lineStyle >= LINE_STYLES.length) {
    		lineStyle = 0;
    	}
    	
        // Save the old line style.
        //
        Integer oldLineStyle = new Integer(this.lineStyle);

        this.lineStyle = lineStyle;

        // The event fires even when the style has not changed. Listeners receive the previous and
        // the new index.
        firePropertyChangedEvent(LINE_STYLE, oldLineStyle, new Integer(lineStyle));

    }

    /**
     * Gets the line style.
     *
     * @return The line style.
     */
    public int getLineStyle() {
        return lineStyle;
    }

    /**
     * Appends standard and modifiable properties to the property list of the superclass.
     * This method is used for saving and restoring.
     * @return A property list consisting of the state properties for this object.
     */
    @SuppressWarnings("unchecked")
    public List getProperties()
    {

        // Call on super to get properties.
        //
        List properties = super.getProperties();

        // Add the line width.
        //
        properties.add(new TSProperty(LINE_WIDTH, new Integer(getLineWidth())));

        // Add the line style.
        //
        properties.add(new TSProperty(LINE_STYLE, new Integer(getLineStyle())));

        // Width and style are always appended after the superclass properties, whatever their
        // values.
        return properties;

    }

    /**
     * Returns a list containing the properties that differ from their default values.
     *
     * @return The list of changed properties.
     */
    @SuppressWarnings("unchecked")
    public List getChangedProperties()
    {

        // Call on super to get changed properties.
        //
        List changedProperties = super.getChangedProperties();

        // Add the properties that have changed from their default values.
        //
        if(getDefaultLineWidth() != getLineWidth())
        {
            // Only values that differ from the defaults are reported, so an edge with default
            // width and style adds nothing here.
            changedProperties.add(new TSProperty(LINE_WIDTH, new Integer(getLineWidth())));
        }
        if(getDefaultLineStyle() != getLineStyle())
        {
            changedProperties.add(new TSProperty(LINE_STYLE, new Integer(getLineStyle())));
        }

        return changedProperties;

    }

    /**
     * Sets state from the given property read from persistent storage.
     * Properties not handled here are passed to the superclass.
     * @param property The property from which to set state.
     */
    public void setProperty(TSProperty property)
    {

        // Try to set the state for the line width.
        //
        if(LINE_WIDTH.equals(property.getName())) {

            // Set the line width, converting to an int from a string.
            //
            setLineWidth(Integer.parseInt(property.getValue().toString()));

        } else if(LINE_STYLE.equals(property.getName())) {

            // Set the line style, converting to an int from a string.
            //
            setLineStyle(Integer.parseInt(property.getValue().toString()));

        } else {

            // Set the properties on the super class.
            //
            super.setProperty(property);

        }

    }

    /**
     * Gets the list of inspector property IDs supported by this object.
     * @param inspectorPropertyIDs The list to which the inspector property IDs supported by this object may be added.
     */
    @SuppressWarnings("unchecked")
	public void getInspectorPropertyIDs(List inspectorPropertyIDs) {

        // Add the style and width ids to the list of supported inspector property IDs.
        //
        inspectorPropertyIDs.add(STYLE_ID);
        // The style and width ids are added before the superclass ids, so they come first in the
        // inspector list.
        inspectorPropertyIDs.add(WIDTH_ID);

        super.getInspectorPropertyIDs(inspectorPropertyIDs);

    }

    /**
     * Gets the inspector property represented by the given inspector property ID.
     * @param inspectorPropertyID The unique inspector property ID.
     * @return The <code>TSEInspectorProperty</code> instance represented by the given inspector property ID.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID inspectorPropertyID) {

        TSEInspectorProperty inspectorProperty = null;

        // Width and style are handled here; every other id goes to the superclass.
        if(inspectorPropertyID.equals(WIDTH_ID))
        {

            // Editor for width.
            //
            if(widthEditor == null || widthRenderer == null)
            {

                // Create the editor.
                //
                widthEditor = new TSEKeyValueInspectorPropertyEditor();
                // The editor and renderer components are static, so they are built once and shared
                // by every instance of this class. Both are rebuilt only if either is still null.
                widthEditor.getComboBox().setRenderer(new DefaultListCellRenderer()
                {
                    int cellValue;

                    protected void paintComponent(Graphics g)
                    {
                        super.paintComponent(g);

                        // A value of -1 marks a non-Integer cell; only the label background is
                        // painted, with no sample line.
                        if(cellValue == -1)
                        {
                            return;
                        }

                        Graphics2D g2d = (Graphics2D)g;

                        // Margins around the sample line.
                        //
                        int xMargin = 3;
                        int yMargin = 2;

                        // Solid stroke with the given width.
                        //
                        BasicStroke s = new BasicStroke(cellValue, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

                        // Save the current stroke.
                        //
                        Stroke defaultStroke = g2d.getStroke();

                        g2d.setStroke(s);

                        // Creates a rectangle to paint in
                        //
                        Rectangle paintRect = g2d.getClipBounds();
                        // The sample line is laid out inside the clip bounds, inset by the margins
                        // on each side.
                        int x1 = xMargin + paintRect.x;
                        int y1 = yMargin + paintRect.y;
                        // For a clip 100 wide at x 0, the line runs from x 3 to x 97.
                        int x2 = x1 + paintRect.width - (xMargin * 2);
                        // y2 is the vertical middle of the inset area. For a clip 20 high at y 0,
                        // y1 is 2 and y2 is 2 + (20 - 4) / 2 = 10.
                        int y2 = y1 + ((paintRect.height - (yMargin * 2)) / 2);

                        g2d.drawLine(x1, y2, x2, y2);

                        g2d.setStroke(defaultStroke);
                    }

                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
                    {
                        if(value instanceof Integer)
                        {
                            cellValue = ((Integer)value).intValue();
                        }
                        else
                        {
                            cellValue = -1;
                        }

                        // A single space is passed as the label text so the cell keeps its normal
                        // height while showing no text; the line sample drawn in paintComponent is
                        // the only visible content.
                        return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
                    }

                });
                widthRenderer = new TSEKeyValueInspectorPropertyRenderer();
                widthRenderer.getComboBox().setRenderer(new DefaultListCellRenderer()
                {
                    int cellValue;

                    protected void paintComponent(Graphics g)
                    {
                        super.paintComponent(g);

                        if(cellValue == -1)
                        {
                            return;
                        }

                        Graphics2D g2d = (Graphics2D)g;

                        // Margins around the sample line.
                        //
                        int xMargin = 3;
                        int yMargin = 2;

                        // Solid stroke with the given width.
                        //
                        BasicStroke s = new BasicStroke(cellValue, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

                        // Save the current stroke.
                        //
                        Stroke defaultStroke = g2d.getStroke();

                        g2d.setStroke(s);

                        // Creates a rectangle to paint in
                        //
                        Rectangle paintRect = g2d.getClipBounds();
                        int x1 = xMargin + paintRect.x;
                        int y1 = yMargin + paintRect.y;
                        int x2 = x1 + paintRect.width - (xMargin * 2);
                        int y2 = y1 + ((paintRect.height - (yMargin * 2)) / 2);

                        g2d.drawLine(x1, y2, x2, y2);

                        g2d.setStroke(defaultStroke);
                    }

                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
                    {
                        if(value instanceof Integer)
                        {
                            cellValue = ((Integer)value).intValue();
                        }
                        else
                        {
                            cellValue = -1;
                        }

                        return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
                    }

                });

            }

            // Create the inspector property.
            //
            TSEKeyValueInspectorProperty keyValueProperty = new TSEKeyValueInspectorProperty(new Integer(this.getLineWidth()), true, widthRenderer, widthEditor);

            // The inspector offers only the widths in LINE_WIDTHS, with each width used as both
            // key and value. A width set in some other way is shown as the current value but not
            // offered in the list.
            for(int i=0; i<LINE_WIDTHS.length; i++)
            {
                keyValueProperty.put(new Integer(LINE_WIDTHS[i]), new Integer(LINE_WIDTHS[i]));
            }

            inspectorProperty = keyValueProperty;

        }
        else if(inspectorPropertyID.equals(STYLE_ID))
        {

            // Editor for style.
            //
            if(styleEditor == null || styleRenderer == null)
            {

                // Create the editor.
                //
                styleEditor = new TSEKeyValueInspectorPropertyEditor();
                styleEditor.getComboBox().setRenderer(new DefaultListCellRenderer()
                {
                    int cellValue;

                    protected void paintComponent(Graphics g)
                    {
                        super.paintComponent(g);

                        if(cellValue == -1)
                        {
                            return;
                        }

                        Graphics2D g2d = (Graphics2D)g;

                        // Margins around the sample line.
                        //
                        int xMargin = 3;
                        int yMargin = 2;

                        // Stroke with the dash pattern of the given style.
                        //
                        BasicStroke s = null;
                        // The cell value is used directly as an index into LINE_STYLES; a null
                        // entry draws a solid sample, matching what convertGraphics does on an
                        // edge.
                        if(LINE_STYLES[cellValue] != null)
                        {
                            // The sample uses the unscaled pattern at width 1, so the preview is
                            // independent of the drawing zoom.
                            s = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, LINE_STYLES[cellValue], 0);
                        }
                        else
                        {
                            s = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
                        }

                        Stroke defaultStroke = g2d.getStroke();

                        g2d.setStroke(s);



                        // Creates a rectangle to paint in
                        //
                        Rectangle paintRect = g2d.getClipBounds();
                        int x1 = xMargin + paintRect.x;
                        int y1 = yMargin + paintRect.y;
                        int x2 = x1 + paintRect.width - (xMargin * 2);
                        int y2 = y1 + ((paintRect.height - (yMargin * 2)) / 2);

                        g2d.drawLine(x1, y2, x2, y2);

                        g2d.setStroke(defaultStroke);
                    }

                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
                    {
                        if(value instanceof Integer)
                        {
                            cellValue = ((Integer)value).intValue();
                        }
                        else
                        {
                            cellValue = -1;
                        }

                        return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
                    }

                });
                styleRenderer = new TSEKeyValueInspectorPropertyRenderer();

                styleRenderer.getComboBox().setRenderer(new DefaultListCellRenderer()
                {
                    int cellValue;

                    protected void paintComponent(Graphics g)
                    {
                        super.paintComponent(g);

                        if(cellValue == -1)
                        {
                            return;
                        }

                        Graphics2D g2d = (Graphics2D)g;

                        // Margins around the sample line.
                        //
                        int xMargin = 3;
                        int yMargin = 2;

                        // Stroke with the dash pattern of the given style.
                        //
                        BasicStroke s = null;
                        if(LINE_STYLES[cellValue] != null)
                        {
                            s = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, LINE_STYLES[cellValue], 0);
                        }
                        else
                        {
                            s = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
                        }

                        Stroke defaultStroke = g2d.getStroke();

                        g2d.setStroke(s);



                        // Creates a rectangle to paint in
                        //
                        Rectangle paintRect = g2d.getClipBounds();
                        int x1 = xMargin + paintRect.x;
                        int y1 = yMargin + paintRect.y;
                        int x2 = x1 + paintRect.width - (xMargin * 2);
                        int y2 = y1 + ((paintRect.height - (yMargin * 2)) / 2);

                        g2d.drawLine(x1, y2, x2, y2);

                        g2d.setStroke(defaultStroke);
                    }

                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
                    {
                        if(value instanceof Integer)
                        {
                            cellValue = ((Integer)value).intValue();
                        }
                        else
                        {
                            cellValue = -1;
                        }

                        return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
                    }

                });

            }

            // Create the inspector property.
            //
            TSEKeyValueInspectorProperty keyValueProperty = new TSEKeyValueInspectorProperty(new Integer(this.getLineStyle()), true, styleRenderer, styleEditor);

            for(int i=0; i<LINE_STYLES.length; i++)
            {
                // Style choices are the indices into LINE_STYLES, so the number of choices follows
                // that array's length.
                keyValueProperty.put(new Integer(i), new Integer(i));
            }

            inspectorProperty = keyValueProperty;

        }
        else
        {

            // Let super handle it.
            //
            inspectorProperty = super.getInspectorProperty(inspectorPropertyID);

        }

        return inspectorProperty;

    }

    /**
     * Sets the given inspector property for the given inspector property ID.
     * @param inspectorPropertyID The unique inspector property ID.
     * @param inspectorProperty The <code>TSEInspectorProperty</code> instance.
     * @return The result of setting the inspector property.
     */
    public int setInspectorProperty(TSEInspectorPropertyID inspectorPropertyID, TSEInspectorProperty inspectorProperty)
    {
        if(inspectorPropertyID.equals(WIDTH_ID))
        {
            // The inspector value must be an Integer; any other type throws ClassCastException.
            setLineWidth(((Integer)inspectorProperty.getValue()).intValue());

            // 1 is returned for both properties handled here; other ids return whatever the
            // superclass returns.
            return 1;
        }
        else if(inspectorPropertyID.equals(STYLE_ID))
        {
            setLineStyle(((Integer)inspectorProperty.getValue()).intValue());

            return 1;
        }
        else
        {
            return super.setInspectorProperty(inspectorPropertyID, inspectorProperty);
        }

    }

    /**
     * Gets the standard line width.
     *
     * @return The standard line width.
     */
    public int getDefaultLineWidth() {
        // The default width of 1 is also the value that reset restores and that
        // getChangedProperties compares against.
        return 1;
    }

    /**
     * Gets the standard line style.
     *
     * @return The standard line style.
     */
    public int getDefaultLineStyle() {
        // Style 0 is also the fallback index used by setLineStyle for out-of-range values.
        return 0;
    }

    /**
     * Loads a class.
     *
     * @param cls The the string representing the name of the class to be loaded.
     * @return The class associated with the string.
     */
    static Class loadClass(String cls)
    {
        try
        {
            return Class.forName(cls);
        }
        catch(ClassNotFoundException e)
        {
            // A class that cannot be found while the static ids are built surfaces as an Error,
            // not as a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
