package com.ralrotro.editorx.ui;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.util.TSProperty;

import java.util.List;

/**
 * TSETextNodeUI is the user interface for text nodes.
 * This object knows how to draw a text node and how to save/restore
 * its margin properties.
 */
public class TSETextNodeUI extends TSENodeUI {

    /**
     * The Double class is loaded once and cached in doubleClass; the second ID reuses it.
     */
    public static TSEInspectorPropertyID MARGIN_WIDTH_ID = 
        new TSEInspectorPropertyID(
    		TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Width"), 
        	(TSETextNodeUI.doubleClass == null) ? 
    			(TSETextNodeUI.doubleClass = loadClass("java.lang.Double")) : 
    				TSETextNodeUI.doubleClass);

    public static TSEInspectorPropertyID MARGIN_HEIGHT_ID = 
        new TSEInspectorPropertyID(
    		TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Height"), 
        	(TSETextNodeUI.doubleClass == null) ? 
    			(TSETextNodeUI.doubleClass = loadClass("java.lang.Double")) : 
    				TSETextNodeUI.doubleClass);

    /**
     * Represents a named property of Text Node.
     */
    public static final String MARGIN_WIDTH = "marginWidth";

    /**
     * Represents a named property of Text Node.
     */
    public static final String MARGIN_HEIGHT = "marginHeight";


    /**
     * Sets the default properties.
     */
    public void reset() {
        // Margins are set after the superclass reset, and each setter resizes the owner and fires
        // an event.
        super.reset();
        setMarginWidth(getDefaultMarginWidth());
        setMarginHeight(getDefaultMarginHeight());
    }

    /**
     * Copies the properties of the given UI, including the margins,
     * into this one.
     *
     * @param src The source object.
     */
    public void copy(TSEObjectUI src) {
        super.copy(src);
        // The cast throws ClassCastException if src is not a TSETextNodeUI.
        TSETextNodeUI textNode = (TSETextNodeUI)src;
        setMarginWidth(textNode.getMarginWidth());
        setMarginHeight(textNode.getMarginHeight());
    }

    /**
     * Draws the text node onto an instance of TSEGraphics.
     */
    public void draw(TSEGraphics graphics) {
        TSDNode o = getOwnerNode();

        // draw fill first if necessary
        if (!isTransparent()) {
            graphics.setColor(getFillColor());
            graphics.fillRect(o.getLocalBounds());
        }

        // draw border if necessary
        if (isBorderDrawn()) {
            graphics.setColor(getBorderColor().getColor());
            graphics.drawRect(o.getLocalBounds());
        }

        drawText(graphics);

        // Marks are drawn after the text so they stay on top of it.
        if (getOwnerNode().hasChildGraph()) {
            drawChildGraphMark(graphics);
        }

        if (hasHideMark()) {
            drawHideMark(graphics);
        }

        // The constraint badge is drawn last, above every other part of the node.
        drawConstraintBadge(graphics);
    }

    /**
     * Returns the margin width.
     */
    public double getMarginWidth() {
        return marginWidth;
    }

    /**
     * Sets the margin width to the given value.
     */
    public void setMarginWidth(double marginWidth) {
        // The old value is captured before the field changes so the property change event can
        // report both values.
        Double oldValue = new Double(this.marginWidth);
        this.marginWidth = marginWidth;
        // The owner is resized before the event fires, so listeners see a node whose size already
        // reflects the new margin.
        if (getOwner() instanceof TSESolidObject) {
            ((TSESolidObject)getOwner()).resize();
        }
        firePropertyChangedEvent(
            MARGIN_WIDTH,
            oldValue,
            new Double(marginWidth));
    }

    /**
     * Returns the margin height.
     */
    public double getMarginHeight() {
        return marginHeight;
    }

    /**
     * Sets the margin height.
     */
    public void setMarginHeight(double marginHeight) {
        Double oldValue = new Double(this.marginHeight);
        this.marginHeight = marginHeight;
        if (getOwner() instanceof TSESolidObject) {
            ((TSESolidObject)getOwner()).resize();
        }
        firePropertyChangedEvent(
            MARGIN_HEIGHT,
            oldValue,
            new Double(marginHeight));
    }

    /**
     * Returns all the properties of this UI including those of
     * its super class.
     */
    public List getProperties() {
        List list = super.getProperties();
        list.add(new TSProperty(MARGIN_WIDTH, new Double(getMarginWidth())));
        list.add(new TSProperty(MARGIN_HEIGHT, new Double(getMarginHeight())));
        return list;
    }

    /**
     * Returns only those properties that have values that are different from
     * their default values.
     */
    public List getChangedProperties() {
        List list = super.getChangedProperties();
        // Exact double comparison: any difference from the default, however small, causes the
        // margin to be written out.
        if (getDefaultMarginWidth() != getMarginWidth()) {
            list.add(new TSProperty(MARGIN_WIDTH, new Double(getMarginWidth())));
        }
        if (getDefaultMarginHeight() != getMarginHeight()) {
            list.add(
                new TSProperty(MARGIN_HEIGHT, new Double(getMarginHeight())));
        }
        return list;
    }

    /**
     * Sets the value of a property.
     */
    public void setProperty(TSProperty property) {
        if (MARGIN_WIDTH.equals(property.getName())) {
            // The value is parsed from its string form, so a Double, a String such as "4.5" or any
            // object whose toString is numeric is accepted; text that is not a number throws
            // NumberFormatException.
            setMarginWidth(Double.valueOf(property.getValue().toString()).doubleValue());
        } else if (MARGIN_HEIGHT.equals(property.getName())) {
            setMarginHeight(Double.valueOf(property.getValue().toString()).doubleValue());
        } else {
            super.setProperty(property);
        }
    }

    /**
     * Overridden so that, when the owner node is set, this method also sets up
     * the default node resizability, if it has not already been set.
     *
     * @param node The TSENode that owns this user interface subclass.
     */
    public void setOwner(TSENode node) {
        super.setOwner(node);
    
        // Bit 0x1000000 of the resizability flags marks a value as already set; only when it is
        // clear is the default applied, so a resizability set before the owner was attached is
        // kept.
        if (node != null && ((node.getResizability() & 0x1000000) == 0)) {
            node.setResizability(getDefaultResizability());
        }
    }

    /**
     * Returns the default fill color which is white.
     */
    public TSEColor getDefaultFillColor() {
        return TSEColor.white;
    }

    /**
     * Returns the default marginWidth for this object.
     */
    public double getDefaultMarginWidth() {
        // The default comes from the superclass getter, not from this class's field, so a changed
        // margin never alters the default that getChangedProperties compares against.
        return super.getMarginWidth();
    }

    /**
     * Returns the default marginHeight for this object.
     */
    public double getDefaultMarginHeight() {
        return super.getMarginHeight();
    }

    /**
     * Returns the default text of the text object.
     */
    public String getDefaultText() {
        return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Untitled");
    }

    /**
     * Returns the default font for this text node.
     */
    public TSEFont getDefaultFont() {
        return TSEFont.SANS_SERIF_12;
    }
    
	public void getInspectorPropertyIDs(List ids) {
		// The margin IDs are added before the superclass IDs, so they come first in the list.
		ids.add(MARGIN_WIDTH_ID);
		ids.add(MARGIN_HEIGHT_ID);
		super.getInspectorPropertyIDs(ids);
	}

	
	public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
		if (id.equals(MARGIN_WIDTH_ID)) {
			// The inspector offers the margin as a number limited to the range 0 to 999; the same
			// range is used for the height below.
			return new TSENumericInspectorProperty(
					new Double(getMarginWidth()),
					new Double(0),
					new Double(999));
		} else if (id.equals(MARGIN_HEIGHT_ID)) {
			return new TSENumericInspectorProperty(
					new Double(getMarginHeight()),
					new Double(0),
					new Double(999));
		} 
		return super.getInspectorProperty(id);
	}

	public int setInspectorProperty(
		TSEInspectorPropertyID id,
		TSEInspectorProperty value) {
		if (id.equals(MARGIN_WIDTH_ID)) {
			// The inspector value is truncated to a whole number before it is stored, so an entry
			// of 2.7 sets the margin to 2.0, unlike setProperty, which keeps the fraction.
			setMarginWidth(((Double) (value.getValue())).intValue());
			return 1;
		} else if (id.equals(MARGIN_HEIGHT_ID)) {
			setMarginHeight(((Double) (value.getValue())).intValue());
			return 1;
		}

		return super.setInspectorProperty(id, value);
	}

	

    /**
     * Returns the default resizability for this UI object.
     * 
     * @return  the default resizability for this UI object.
     */
    public int getDefaultResizability() {
        // The default resizability used by setOwner when the flag bit is clear.
        return 3;
    }


    /**
     * Instance variable to hold the MarginWidth value.
     */
    double marginWidth;

    /**
     * Instance variable to hold the MarginHeight value.
     */
    double marginHeight;

    static Class doubleClass;

	/**
	 * A missing class is rethrown as NoClassDefFoundError, an unchecked error, so the static
	 * initializers need no try block.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}

	}

    
}
