package com.ralrotro.editor;

import com.ralrotro.graph.TSGeometricObject;

/**
 * Editor-side contract for graph objects that carry a selected state, a dragged state and a
 * swappable user interface on top of their geometry.
 */
public interface TSEObject extends TSGeometricObject
{
	/**
	 * Indicates whether this object is being dragged.
	 * 
	 * @return <code>true</code> if this object is being dragged,
	 * 		   <code>false</code> otherwise.
	 */
    public boolean isDragged();
    
    
	/**
	 * Indicates whether this object is currently selected.
	 * 
	 * @return <code>true</code> if this object is selected,
	 * 		   <code>false</code> otherwise.
	 */
    public boolean isSelected();
    
    
	/**
	 * Sets the dragged state of the object.
	 * 
	 * @param val <code>true</code> to indicate that the object is being dragged,
	 * 			  <code>false</code> otherwise.
	 */
    public void setDragged(boolean val);
    
    
	/**
	 * Sets the selected state of the object.
	 * 
	 * @param val <code>true</code> to select this object,
	 * 			  <code>false</code> to unselect this object.
	 */
    public void setSelected(boolean val);
    
    
	/**
	 * Gets the user interface of this object.
	 * 
	 * @return The user interface of this object.
	 */
    public TSEObjectUI getUI();
    
    
	/**
	 * Sets the user interface of this object.
	 * 
	 * @param ui The user interface to set.
	 */
    public void setUI(TSEObjectUI ui);
}
