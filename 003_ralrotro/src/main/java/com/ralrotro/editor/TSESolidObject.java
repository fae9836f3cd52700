package com.ralrotro.editor;

import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSSize;

/**
 * The resizability values are bit flags and can be combined with OR. TIGHT_FIT (3) is TIGHT_WIDTH
 * (1) plus TIGHT_HEIGHT (2). PRESERVE_ASPECT, MINIMIZE and LOCKED each use a separate bit, so they
 * can be added to any fit mode.
 */
public interface TSESolidObject extends TSEObject, TSSolidGeometricObject 
{
    /**
     * The object's size is not fitted to its labels.
     */
    static final int RESIZABILITY_NO_FIT = 0;
    
    /**
     * The object's width is hugged to the node name label.
     */
    static final int RESIZABILITY_TIGHT_WIDTH = 1;
    
    /**
     * The object's height is hugged to the node name label.
     */
    static final int RESIZABILITY_TIGHT_HEIGHT = 2;
    
    /**
     * Both the object's width and height are hugged to its label.
     */
    static final int RESIZABILITY_TIGHT_FIT = 3;
    
    /**
     * The aspect ratio of the width and height is preserved.
     */
    public static final int RESIZABILITY_PRESERVE_ASPECT = 4;
    
    /**
     * If the object's size is set below a certain threshold, hide its
     * name label. The node name label reappears when the size is increased
     * beyond the threshold.
     */
    static final int RESIZABILITY_MINIMIZE = 8;//1000   
    /**
     * The size of the object is strictly locked.
     * Should be used in combination with other methods like
     * <code>TSESolidObject.RESIZABILITY_TIGHT_FIT</code>. Otherwise
     * there is no way to change a size of the object.
     */
    static final int RESIZABILITY_LOCKED = 0x1000000;    
    
    /**
     * Adjusts the width and height for the specified width and
     * height properly with respect to the current settings.
     * @return Adjusted size of the node.
     */
    TSSize adjustSize(double width, double height, TSSize size);

    
    /** 
     * Sets the node to size itself so that it is just big
     * enough to display all the node's labels at the 
     * current font size.
     */
    void resize();

    
    /** Gets the node's flag that controls how the node
     * is to be resized by the client of this class.  The flag value
     * may contain any of the hugging mode flags, or a bitwise
     * combination of them.
     * @return The flag that controls how the node resizes.
     */
    int getResizability();

    
    /**
     * Sets the node's flag that controls how the node
     * is to be resized by the client of this class.  The flag value
     * may contain any of the hugging mode constants, or a bitwise
     * combination of them.
     * @param resizability The flag controlling how the node resizes.
     * @see #getResizability()
     */
    void setResizability( int resizability );

    /**
     * Returns whether the given world point lies inside this object.
     */
    boolean contains( double x, double y );

    double getCenterX();

    double getCenterY();

    /**
     * Returns the size of this object in world coordinates.
     */
    TSConstSize getSize();

    /**
     * Sets the size of this object in world coordinates.
     */
    void setSize( TSConstSize size );
    
}
