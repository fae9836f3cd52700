/*
 * Shared root of the auto-partition tree nodes. Each node carries a name and gives a localised
 * form of it through the topoviz resource bundle. Each node must also implement the support check,
 * preview and execute steps that containers call on their children.
 */
package com.velvedex.topoviz.server.dblayer;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class AutoPartitionBase
{
  protected String m_Name = null;
  protected String m_Key = null;

  /**
   * The key keeps the raw name and is never localised, while getName localises again on each call.
   */
  public AutoPartitionBase(String name)
  {
    m_Name = name;
    m_Key = name;
  }

  public String getName(Locale locale)
  {
    return localiseString(m_Name, locale);
  }

  public String getKey()
  {
    return m_Key;
  }

  /**
   * Looks up the key "partition." plus the text with spaces turned into underscores, so "Core
   * Routers" becomes partition.Core_Routers. If the key lookup fails, the text is returned
   * unchanged.
   */
  public String localiseString(String text, Locale locale)
  {
    String localised = "";
    ResourceBundle bundle = 
      ResourceBundle.getBundle("topoviz", locale);
    try
    {
      localised = bundle.getString("partition." + convertString(text, "_"));
    }
    catch (Exception e)
    {
      localised = text;
    }    
    return localised;
  }
  
  /**
   * Replaces each space character with the delimiter and keeps every other character, tabs
   * included. Empty text gives an empty string.
   */
  public String convertString(String text, String delimeter)
  {
    String converted = "";
    for (int i = 0; i < text.length(); i++)
    {
      if (text.charAt(i) == ' ')
        converted = converted + delimeter;
      else
        converted = converted + text.charAt(i);
    }
    return converted;
  }

  public abstract boolean isSupported(String domain, Locale locale);
  public abstract Vector getPreview(String domain, Locale locale);
  public abstract boolean execute(String domain,
                                  int parent,
                                  String background,
                                  boolean tile,
                                  String layout,
                                  String accessLevel,
                                  String accessId,
                                  Locale locale);
}
