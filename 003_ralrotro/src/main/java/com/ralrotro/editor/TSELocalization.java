package com.ralrotro.editor;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.util.Locale;

import javax.swing.JMenu;

/**
 * This class contains Localization attributes and methods.
 *
 */
public class TSELocalization {
    
    
  /** Locale variable. */ 
  static Locale locale = new Locale("en", "US");

  /** String variable. */ 
  static String bundlePath = "com.ralrotro.editor.";

  /** 
   * Returns the current locale.
   *
   * @return The current locale.
   */ 
  public static Locale getLocale() {
      // The default locale is en_US.
      return locale;
  }

  /**
   * Sets the current Locale.
   *
   * @param locale The current Locale.
   */
  public static void setLocale(Locale locale) {
      // Existing components keep their orientation until setComponentOrientation is called again.
      TSELocalization.locale = locale;
  }

  /**
   * Returns the bundle path.
   *
   * @return String The bundle path.
   */
  public static String getBundlePath() {
      return bundlePath;
  }

  /**
   * Sets the bundle path that contains the
   * localized string for current Locale.
   *
   * @param bundlePath The bundle path that contains the
   *                   localized string for the current Locale.
   */
  public static void setBundlePath(String bundlePath) {
      TSELocalization.bundlePath = bundlePath;
  }

  
  /**
   * Returns the ComponentOrientation according the
   * current Locale.
   *
   * @return ComponentOrientation the ComponentOrientation of current Locale.
   */
  public static ComponentOrientation getComponentOrientation() {
      // Derived from the locale's language, e.g. left-to-right for the default en_US.
      return ComponentOrientation.getOrientation(getLocale());
  }
      
  /**
   * Sets the specified ComponentOrientation to the specified component and its subcomponents.
   * 
   * @param component the component whose orientation is changed.
   * @param co the specified ComponentOrientation.
   */
  public static void setComponentOrientation(Component component, ComponentOrientation co) {
      // Applies the orientation to the whole component tree, depth first.
      component.setComponentOrientation(co);
      if (component instanceof Container) {
          Container container = (Container)component;
          int nComponents = container.getComponentCount();
          for (int i = 0; i < nComponents; i ++) {
              setComponentOrientation(container.getComponent(i), co);
          }
          // A JMenu's items are not among its container children, so they are visited separately
          // through the menu-component list.
          if (component instanceof JMenu) {
              JMenu menu = (JMenu)component;
              int nMenuComponents = menu.getMenuComponentCount();
              for (int i= 0; i<nMenuComponents; i++) {
                  setComponentOrientation( menu.getMenuComponent(i), co);
              }
          }
      }
  }
      
  /**
   * Sets the ComponentOrientation of current Locale
   * to the specified Component and its subcomponents.
   * 
   * @param component the specified Component.
   */
  public static void setComponentOrientation(Component component) {
      setComponentOrientation(component, getComponentOrientation());
  }    

}
