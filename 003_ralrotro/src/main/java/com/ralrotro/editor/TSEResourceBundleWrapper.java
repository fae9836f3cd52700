package com.ralrotro.editor;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

public class TSEResourceBundleWrapper {

  ResourceBundle resourceBundle = null;
  String         name;


  private TSEResourceBundleWrapper(ResourceBundle resourceBundle, String name) {
    this.resourceBundle = resourceBundle;
    this.name = name;
  }


  static TSEResourceBundleWrapper systemLabelBundle = null;


  /**
   * Gets the ResourceBundle containing the system labels.
   *
   * @return the system label ResourceBundle.
   */
  public static TSEResourceBundleWrapper getSystemLabelBundle() {
    // Lazily created on first use and cached without synchronization; the locale in effect at
    // first use is kept afterwards.
    if (systemLabelBundle == null) {
      systemLabelBundle = getBundle(TSELocalization.getBundlePath()
          + "LabelBundle", TSELocalization.getLocale());
    }
    return systemLabelBundle;
  }


  /**
   * Gets the ResourceBundle specified by the baseName given.
   *
   * @param baseName the base name of the ResourceBundle to be
   *                 returned.
   *
   * @return the specified ResourceBundle.
   */
  public static TSEResourceBundleWrapper getBundle(String baseName) {
    ResourceBundle bundle = null;
    try {
      bundle = ResourceBundle.getBundle(baseName);
    } catch (Exception ex) {
      System.err.println("ResourceBundle.getBundle() failed:"); //NOI18N
      System.err.println("\texception = '" + ex.getClass().getName() + "',"); //NOI18N
      System.err.println("\tbaseName = '" + baseName + "'."); //NOI18N
    }
    // A wrapper is returned even on failure, with a null bundle, so later lookups log a failure
    // and return null instead of throwing.
    return new TSEResourceBundleWrapper(bundle, baseName);
  }


  /**
   * Gets the ResourceBundle specified by the bundle name and locale given.
   *
   * @param baseName the base name of the ResourceBundle to be
   * returned.
   *
   * @param locale the locale for which a resource bundle is
   * desired.
   * 
   * @return the specified ResourceBundle.
   */
  public static TSEResourceBundleWrapper getBundle(String baseName,
                                                   Locale locale) {
    ResourceBundle bundle = null;
    try {
      bundle = ResourceBundle.getBundle(baseName, locale);
    } catch (Throwable ex) {
      System.err.println("ResourceBundle.getBundle() failed:"); //NOI18N
      System.err.println("\texception = '" + ex.getClass().getName() + "',"); //NOI18N
      System.err.println("\tbaseName = '" + baseName + "',"); //NOI18N
      System.err.println("\tlocale = '" + locale + "'."); //NOI18N
    }

    return new TSEResourceBundleWrapper(bundle, baseName);
  }


  /**
   * Gets the keys in this ResourceBundle.
   * @return an Enumeration, the keys in the ResourceBundle
   * wrapped by this instance.
   */
  public Enumeration getKeys() {
    Enumeration ret = null;
    try {
      ret = resourceBundle.getKeys();
    } catch (Exception ex) {
      System.err.println("ResourceBundle.getKeys() failed:"); //NOI18N
      System.err.println("\texception = '" + ex.getClass().getName() + "',"); //NOI18N
      System.err.println("\tbundle name = '" + name + "'."); //NOI18N
    }
    return ret;
  }


  /**
   * Gets an object for the given key from this resource bundle.
   * @param key - the key for the desired object
   * @return the object for the given key.
   */
  public Object getObject(String key) {
    Object ret = null;
    try {
      ret = resourceBundle.getObject(key);
    } catch (Exception ex) {
      System.err.println("ResourceBundle.getObject() failed:"); //NOI18N
      System.err.println("\texception = '" + ex.getClass().getName() + "',"); //NOI18N
      System.err.println("\tbundle name = '" + name + "',"); //NOI18N
      System.err.println("\tkey = '" + key + "'."); //NOI18N
    }

    return ret;
  }


  /**
   * Gets an String object for the given key from this resource bundle.
   * Safely handles keys that are {@code null}.
   * @param key - the key for the desired object
   * @return the object for the given key.
   */
  public String getStringSafely(String key) {
    String ret = getString(key);
    // A missing entry falls back to the key with underscores turned into spaces; for example,
    // "X_Center" gives "X Center".
    if (ret == null && key != null) {
      ret = key.replace('_', ' ');
    }
    return ret;
  }

  /**
   * Gets an String object for the given key from this resource bundle.
   * @param key - the key for the desired object
   * @return the object for the given key.
   */
  public String getString(String key) {
    String ret = null;

    // If the key ends with a colon, look it up without the
    // trailing colon.
    boolean endsWithColon = key != null && key.endsWith(":");
    if (endsWithColon)
    {
      int index = key.length() - 1;
      key = key.substring(0, index);
    }

    // Get the string value from the resource bundle.
    try {
      ret = resourceBundle.getString(key);
      
      // Restore the colon to the returned string.
      if (endsWithColon)
      {
        ret = ret + ":";
      }
    } catch (Exception ex) {
      System.err.println("ResourceBundle.getString() failed:"); //NOI18N
      System.err.println("\texception = '" + ex.getClass().getName() + "',"); //NOI18N
      System.err.println("\tbundle name = '" + name + "',"); //NOI18N
      System.err.println("\tkey = '" + key + "'."); //NOI18N
    }

    // null whenever the lookup fails, including a null key or a null bundle.
    return ret;
  }


  /**
   * Gets an String array object for the given key from this resource bundle.
   * @param key - the key for the desired object
   * @return the object for the given key.
   */
  public String[] getStringArray(String key) {
    String[] ret = null;
    try {
      ret = resourceBundle.getStringArray(key);
    } catch (Exception ex) {
      System.err.println("ResourceBundle.getStringArray()failed:"); //NOI18N
      System.err.println("\texception = '" + ex.getClass().getName() + "',"); //NOI18N
      System.err.println("\tbundle name = '" + name + "',"); //NOI18N
      System.err.println("\tkey = '" + key + "'."); //NOI18N
    }

    return ret;
  }

}
