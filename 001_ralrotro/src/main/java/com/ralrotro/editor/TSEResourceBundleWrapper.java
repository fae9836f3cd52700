package com.ralrotro.editor;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>
 * Basic wrapper for <code>java.util.ResourceBundle</code>.
 * <p>
 * <code>TSEResourceBundleWrapper</code> class intercepts exceptions thrown
 * by <code>java.util.ResourceBundle</code>, sends them
 * to <code>System.err</code> stream and returns <code>null</code> in case
 * of exception. Otherwise it simply returns the result produced by respective
 * resource bundle call.
 * <p>
 * <code>TSEResourceBundleWrapper</code> should be treated and used as the
 * <code>java.util.ResourceBundle</code> class is treated and used. The only difference
 * is its error tolerance.
 * 
 * 
 * @see com.ralrotro.editor.TSELocalization
 */

public class TSEResourceBundleWrapper
{
    // Public static methods:
    /**
     * Convenience method for constructing wrapped <code>ResourceBundle</code>
     * objects. Place all the <code>TSEResourceBundleWrapper</code>
     * instantiation calls within this method in order to provide interception
     * of exceptions thrown by <code>ResourceBundle</code>s.
     *
     * @param baseName  Base name of <code>ResourceBundle</code> used by
     *                  <code>TSEResourceBundleWrapper</code>.
     * @return          A <code>TSEResourceBundleWrapper</code> object
     *                  wrapping the resource bundle with the name
     *                  <code>baseName</code>, or with <code>null</code>
     *                  resource bundle, if exception was thrown by
     *                  a call to <code>ResourceBundle.getBundle()</code>
     *                  with a given base name.
     *
     * @category Factory Method
     */
    public static TSEResourceBundleWrapper getBundle(String baseName)
    {
        ResourceBundle resourceBundle = null;
        
        try
        {
            // On failure the wrapper is still built around a null bundle. Each later lookup then
            // throws NullPointerException inside its own try, prints a message and returns null.
            resourceBundle = ResourceBundle.getBundle(baseName);
        }
        catch(Exception e)
        {
            System.err.println("ResourceBundle.getBundle() failed:");
            // Only the exception's class name is printed, not its message.
            System.err.println("\texception = '"
                + e.getClass().getName() + "',");
            System.err.println("\tbaseName = '" + baseName + "'.");
        }
        
        return new TSEResourceBundleWrapper(resourceBundle, baseName);
    }
    
    /**
     * Convenience method for constructing wrapped <code>ResourceBundle</code>
     * objects. Place all the <code>TSEResourceBundleWrapper</code>
     * instantiation calls within this method in order to provide interception
     * of exceptions thrown by <code>ResourceBundle</code>s.
     *
     * @param baseName  Base name of <code>ResourceBundle</code> used by
     *                  <code>TSEResourceBundleWrapper</code> with a given locale.
     * @param locale    The locale.
     * @return          A <code>TSEResourceBundleWrapper</code> object
     *                  wrapping the resource bundle with the name
     *                  <code>baseName</code>, or with <code>null</code>
     *                  resource bundle, if exception was thrown by
     *                  a call to <code>ResourceBundle.getBundle()</code>
     *                  with a given base name.
     *
     * @category Factory Method
     */
    public static TSEResourceBundleWrapper getBundle(String baseName,
        Locale locale)
    {
        ResourceBundle resourceBundle = null;

        try
        {
            // Same failure handling as the single-argument version, with the locale added to the
            // message.
            resourceBundle = ResourceBundle.getBundle(baseName, locale);
        }
        catch(Exception e)
        {
            System.err.println("ResourceBundle.getBundle() failed:");
            System.err.println("\texception = '"
                + e.getClass().getName() + "',");
            System.err.println("\tbaseName = '" + baseName + "',");
            System.err.println("\tlocale = '" + locale + "'.");
        }
        
        return new TSEResourceBundleWrapper(resourceBundle, baseName);
    }
    
    // Public instance methods which mimic java.util.ResourceBundle interface:
    /**
     * Gets enumeration of resource bundle keys using
     * <code>ResourceBundle.getKeys()</code> method, if resource bundle
     * is present; otherwise returns <code>null</code>.
     *
     * @return  An enumeration of keys from the intercepted resource bundle
     *          using <code>ResourceBundle.getKeys()</code> method if
     *          the resource bundle is present; <code>null</code> otherwise.
     *
     * @category Accessor
     */
    public Enumeration getKeys()
    {
        Enumeration enumeration = null;
        
        try
        {
            // With a null bundle this throws NullPointerException, which is caught below, so the
            // method returns null.
            enumeration = bundle.getKeys();
        }
        catch(Exception e)
        {
            System.err.println("ResourceBundle.getKeys() failed:");
            System.err.println("\texception = '"
                + e.getClass().getName() + "',");
            System.err.println("\tbundle name = '" + bundleName + "'.");
        }
        
        return enumeration;
    }
    
    /**
     * Gets arbitrary object for the given <code>key</code> using
     * <code>ResourceBundle.getObject(key)</code> method, if resource
     * bundle and the <code>key</code> are present; otherwise returns
     * <code>null</code>.
     *
     * @param key   The key to get the object for.
     * @return      An arbitrary object associated with the given
     *              <code>key</code> using <code>ResourceBundle.getObject(key)</code>
     *              method, if resource bundle and the <code>key</code> are present;
     *              <code>null</code> otherwise.
     *
     * @category Accessor
     */
    public Object getObject(String key)
    {
        Object object = null;
        
        try
        {
            object = bundle.getObject(key);
        }
        catch(Exception e)
        {
            System.err.println("ResourceBundle.getObject() failed:");
            System.err.println("\texception = '"
                + e.getClass().getName() + "',");
            System.err.println("\tbundle name = '" + bundleName + "',");
            System.err.println("\tkey = '" + key + "'.");
        }
        
        return object;
    }
    
    /**
     * Gets string for the given <code>key</code> from the resource bundle
     * by calling <code>ResourceBundle.getString(key)</code> method.
     * This method also supports an additional notation for <code>Keys</code> which require
     * a trailing colon. In this case full key in resource bundle should
     * not contain the trailing colon, but the specified one used for the search
     * should contain the one. So the resource bundle keys serve for cases
     * when strings with and without colon can be used with the same translation.
     * If resource bundle and the <code>key</code> are present a string
     * associated with the given <code>key</code> is returned; otherwise
     * returns <code>null</code>.
     *
     * @param key   The key to get the corresponding string for.
     *              In the case the key has the trailing colon, it
     *              is truncated during the search in the bundle,
     *              and restored before the string is returned.
     * @return      A string associated with the given <code>key</code>
     *              if resource bundle and the <code>key</code> are present;
     *              <code>null</code> otherwise.
     *
     * @category Accessor
     */
    public String getString(String key)
    {
        String string = null;
        
        boolean colonPresent = false;
        // A null key throws NullPointerException here, outside the try. Only one trailing colon is
        // removed: "Name:" looks up "Name", and "a::" looks up "a:".
        if(key.endsWith(":"))
        {
            // Remove colon.
            key = key.substring(0, key.length() - 1);
            colonPresent = true;
        }
        
        try
        {
            string = bundle.getString(key);
            
            // The colon is restored only when the lookup succeeds. For example, a translation
            // "Nom" for key "Name:" comes back as "Nom:".
            if(colonPresent)
                string = string + ":";
        }
        catch(Exception e)
        {
            System.err.println("ResourceBundle.getString() failed:");
            System.err.println("\texception = '"
                + e.getClass().getName() + "',");
            System.err.println("\tbundle name = '" + bundleName + "',");
            // The key is logged without the removed colon, as it was looked up.
            System.err.println("\tkey = '" + key + "'.");
        }
        
        return string;
    }
    
    /**
     * Gets string array for the given <code>key</code> using
     * <code>ResourceBundle.getStringArray(key)</code> method, if
     * resource bundle and the <code>key</code> are present; otherwise
     * returns <code>null</code>.
     *
     * @param key   The key to get the corresponding string array for.
     * @return      A string array associated with the given <code>key</code>
     *              using <code>ResourceBundle.getStringArray(key)</code> method, if
     *              resource bundle and the <code>key</code> are present;
     *              <code>null</code> otherwise.
     *
     * @category Accessor
     */
    public String[] getStringArray(String key)
    {
        String[] stringArray = null;
        
        try
        {
            stringArray = bundle.getStringArray(key);
        }
        catch(Exception e)
        {
            System.err.println("ResourceBundle.getStringArray()failed:");
            System.err.println("\texception = '"
                + e.getClass().getName() + "',");
            System.err.println("\tbundle name = '" + bundleName + "',");
            System.err.println("\tkey = '" + key + "'.");
        }
        
        return stringArray;
    }
    
    // Other public instance methods:
    /**
     * Gets string for the given <code>key</code> using
     * <code>TSEResourceBundleWrapper.getString(key)</code> method,
     * but returns the key with underscores replaced by spaces if no string
     * was found.
     *
     * @param key   The key to get the corresponding string for.
     * @return      A string for the given <code>key</code> using
     *              <code>TSEResourceBundleWrapper.getString(key)</code> method,
     *              or the key with underscores replaced by spaces if that
     *              method returned <code>null</code>.
     *
     * @category Accessor
     */
    public String getStringSafely(String key)
    {
        // A missing key falls back to the key with underscores turned into spaces, for example
        // "X_Center" becomes "X Center". The result is never null for a key the lookup handles.
        String string = getString(key);
        
        // If trouble occurs:
        if(string == null && key != null)
            string = key.replace('_', ' ');
        
        return string;
    }
    
    // Public static instance and methods:
    /**
     * Accessor to the shared label <code>TSEResourceBundleWrapper</code> instance.
     * The instance is a connector to bundle whose name is <code>TSELocalization.getBundlePath()</code>
     * concatenated with <code>"LabelBundle"</code>, and locale is <code>TSELocalization.getLocale()</code>.
     *
     * @return The shared label <code>TSEResourceBundleWrapper</code> instance.
     *
     * @category Accessors
     */
    public static TSEResourceBundleWrapper getSystemLabelBundle()
    {
        // Built on first use and then cached, even when the bundle failed to load. The bundle path
        // and locale read on that first call stay in effect until the field is cleared.
        if(systemLabelBundle == null)
        {
	        systemLabelBundle = getBundle(
    	            TSELocalization.getBundlePath() + "LabelBundle",
        	        TSELocalization.getLocale() );
        }
             
        return systemLabelBundle;
    }

    
    // Private methods:
    private TSEResourceBundleWrapper(ResourceBundle bundle, String bundleName)
    {
        // Instances are only created through the getBundle() factories, which handle the load
        // failure.
        this.bundle = bundle;
        this.bundleName = bundleName;
    }
    
    // Instance data members(and accessors to them):
    ResourceBundle bundle;
    /**
     * Used only in error messages.
     */
    String bundleName;
    
    // Instance data of this class:
    // This instance is used for convenience in order to use locale-specific
    // labels.
    static TSEResourceBundleWrapper systemLabelBundle;
}
