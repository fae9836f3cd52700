package com.ralrotro.editor;

import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraphObject;

import java.net.URL;

/**
 * Editor-side contract for graph objects that carry a selected state, a dragged state and a
 * swappable user interface on top of their geometry.
 */
public interface TSEObject extends TSGeometricObject
{
	/**
	 * Indicates whether this object is being dragged.
	 */
    public boolean isDragged();

	/**
	 * Indicates whether this object is currently selected.
	 */
    public boolean isSelected();

	/**
	 * Sets the dragged state of the object.
	 */
    public void setDragged(boolean val);

	/**
	 * Sets the selected state of the object.
	 */
    public void setSelected(boolean val);

	/**
	 * Gets the user interface of this object.
	 */
    public TSEObjectUI getUI();

	/**
	 * Sets the user interface of this object.
	 */
    public void setUI(TSEObjectUI ui);

    /**
     * getOwnerGraph, which TSEObjectUI calls on owners, is inherited from TSGeometricObject or
     * above.
     */
    public TSGraphObject getOwner();

    public boolean isOwned();

    public void setVisible(boolean visible);

    public String getText();

    /**
     * For node labels, setting the tag also passes the new text to the UI.
     */
    public void setTag(Object tag);

    public TSConstRect getBounds();

    public double getLocalLeft();

    public double getLocalRight();

    public double getLocalTop();

    public double getLocalBottom();

    public double getLocalWidth();

    public double getLocalHeight();

	/**
	 * Returns the text shown as a tool tip over this object.
	 */
    public String getToolTipText();

	/**
	 * Returns the URL associated with this object, or <code>null</code>.
	 */
    public URL getURL();

    public void setURL(URL url);
}
