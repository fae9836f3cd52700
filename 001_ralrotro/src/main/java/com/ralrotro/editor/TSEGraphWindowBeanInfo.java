package com.ralrotro.editor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

//////////////////////////////////
// TSEGraphWindowBeanInfo class
//////////////////////////////////

/**
 * Supports JavaBeans features for {@link TSEGraphWindow}.
 */


public class TSEGraphWindowBeanInfo extends SimpleBeanInfo
{
    // ******************************************************************************************
    // CLASS FIELDS
    // ******************************************************************************************
    
    static final Class beanClass = TSEGraphWindow.class;

    
    // ******************************************************************************************
    // METHODS
    // ******************************************************************************************
    
    /**
     * Returns event set descriptors defined in this <code>{@link TSEGraphWindow}</code>.
     *
     * @return event set descriptors defined in this <code>{@link TSEGraphWindow}</code>
     */
    public EventSetDescriptor[] getEventSetDescriptors()
    {
        // Null tells the JavaBeans Introspector to work out the event sets by reflection.
        return null;
    }

    
    /**
     * Returns an icon in a format specified by iconKind constant.
     *
     * @param iconKind  format in which the icon is to be returned
     *
     * @return an icon in a format specified by iconKind constant
     */
    public Image getIcon(int iconKind)
    {
        // Icons are resources relative to this class; any icon kind not handled here gets null,
        // which means no icon.
        if (iconKind == BeanInfo.ICON_COLOR_16x16 )
        {
            Image img = loadImage("images/GraphWindowColor16x16.gif");
            return img;
        }
        if ( iconKind == BeanInfo.ICON_COLOR_32x32 )
        {
            Image img = loadImage("images/GraphWindowColor32x32.gif");
            return img;
        }
        if ( iconKind == BeanInfo.ICON_MONO_16x16 )
        {
            Image img = loadImage("images/GraphWindowMono16x16.gif");
            return img;
        }
        if ( iconKind == BeanInfo.ICON_MONO_32x32 )
        {
            Image img = loadImage("images/GraphWindowMono32x32.gif");
            return img;
        }
        // Null tells the Introspector no icon is available for this kind.
        return null;
    }

    
    /**
     * Returns method descriptors defined in this <code>{@link TSEGraphWindow}</code>.
     *
     * @return method descriptors defined in this <code>{@link TSEGraphWindow}</code>
     */
    public MethodDescriptor[] getMethodDescriptors()
    {
        // Null tells the Introspector to discover the methods by reflection.
        return null;
    }

    
    /**
     * Returns property descriptors defined in this <code>{@link TSEGraphWindow}</code>.
     *
     * @return property descriptors defined in this <code>{@link TSEGraphWindow}</code>
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Each name needs matching get and set methods on TSEGraphWindow, otherwise an
            // IntrospectionException is thrown.
            PropertyDescriptor background = new PropertyDescriptor( "background", beanClass );
            PropertyDescriptor defaultState = new PropertyDescriptor( "defaultState", beanClass );
            PropertyDescriptor hitTolerance = new PropertyDescriptor( "hitTolerance", beanClass );
            PropertyDescriptor bounds = new PropertyDescriptor( "bounds", beanClass );
            // Only these four properties are exposed to bean builders; every other property stays
            // hidden.
            PropertyDescriptor rv[] = { background, defaultState, hitTolerance, bounds };
            return rv;
        }
        catch ( IntrospectionException exception )
        {
            // A missing accessor is a programming error, so it is turned into an unchecked Error
            // instead of a checked exception.
            throw new Error(exception.toString());
        }
    }
}
