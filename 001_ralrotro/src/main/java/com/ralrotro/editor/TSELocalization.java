/*
 * Holds shared localization settings, a locale and a bundle path prefix, in static fields that
 * callers read or replace through static accessors.
 */
package com.ralrotro.editor;

import java.util.Locale;

public class TSELocalization {

   
   static Locale locale = new Locale("en", "US");  
   
   
   static String bundlePath = "com.ralrotro.editor.";
   
   
   public TSELocalization() 
   {
   }

  
   public static String  getBundlePath()
   {
      return bundlePath;  
   }
   
    
   public static Locale getLocale() 
   {
      return locale;
   }
   
   
   public static void setBundlePath(String aPath)   
   {
      // Stored as given, with no check for null or for the trailing dot.
      bundlePath = aPath;
   }
   
   public static void setLocale(Locale aLocale) 
   {
      locale = aLocale;
   }
   
}
