package com.ralrotro.editor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A bean information class for bean customizers to identify use of
 * the graph window class as a bean.
 *
 */
public class TSEGraphWindowBeanInfo extends SimpleBeanInfo {

	/**
	 * Returns the icon image for the given icon type, or null if there is
	 * none.
	 */
	public Image getIcon(int type) {
		if ( type == BeanInfo.ICON_COLOR_16x16 ) {
			// Image paths are resolved by loadImage relative to this class.
			return loadImage("images/GraphWindowColor16x16.gif");
		}
		if ( type == BeanInfo.ICON_COLOR_32x32 ) {
			return loadImage("images/GraphWindowColor32x32.gif");
		}
		if ( type == BeanInfo.ICON_MONO_16x16 ) {
			return loadImage("images/GraphWindowMono16x16.gif");
		}
		if ( type == BeanInfo.ICON_MONO_32x32 ) {
			return loadImage("images/GraphWindowMono32x32.gif");
		}
		// Any other icon type has no image.
		return null;
	}

	/**
	 * Customizer properties.
	 *
	 * If a property editor returns true in response to the supportsCustomEditor
	 * request, passing the corresponding property descriptor and target bean
	 * class will cause that editor to be displayed as a Customizer for that
	 * object property.
	 */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try{
      // Each name needs matching accessors on TSEGraphWindow, or the constructor throws
      // IntrospectionException.
      PropertyDescriptor pd1 = new PropertyDescriptor("background",beanClass);
      PropertyDescriptor pd2 = new PropertyDescriptor("defaultTool",beanClass);
      PropertyDescriptor pd3 = new PropertyDescriptor("hitTolerance",beanClass);
	  PropertyDescriptor pd4 = new PropertyDescriptor("bounds",beanClass);

      PropertyDescriptor[] pds={pd1,pd2,pd3,pd4};
      return pds;
    }
    catch(IntrospectionException ex){
      // A missing accessor is treated as a fatal setup error, not a checked failure.
      throw new Error(ex.toString());
    }
  }

  public EventSetDescriptor[] getEventSetDescriptors() {
    // Returning null lets the introspector discover events by reflection.
    return null;
  }

  public MethodDescriptor[] getMethodDescriptors() {
    // Returning null lets the introspector discover methods by reflection.
    return null;
  }

  static final Class beanClass = TSEGraphWindow.class;
}
