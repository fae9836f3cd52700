package com.velvedex.topoviz.common.commsLayer.common;

/**
 * Subclasses get a short name derived from their runtime class, so a client class and its server
 * class share one name.
 */
public abstract class CommsBase
{
  public static String NO_ERROR = "NO_ERROR";
  public static String ERROR_MSG = "ERROR_MSG";
  private String className = null;

  public CommsBase()
  {
    // Save the name of the class that this CommsBase represents for later
    String fullyQualifiedClassName = getClass().getName();
    
    // Filter out the package name
    int index = fullyQualifiedClassName.lastIndexOf('.');
    if (index != -1)
    {
      // Drops the package prefix, e.g. "a.b.FooClient" becomes "FooClient".
      className = fullyQualifiedClassName.substring(index + 1, fullyQualifiedClassName.length());
    }
    else
    {
      className = fullyQualifiedClassName;
    }
    
    // Get rid of any 'Client' or 'Server' suffix as that part is just to distinguish between client and server versions, it's
    // not part of the actual class name.
    index = className.lastIndexOf("Client");
    // Only the last "Client" is cut, and everything after it goes too: "FooClientX" becomes "Foo".
    // "Server" is checked only when no "Client" is present.
    if(index != -1)
    {
      className = className.substring(0, index);
    }
    else
    {
      index = className.lastIndexOf("Server");
      if(index != -1)
      {
        className = className.substring(0, index);
      }
    }
  }

  public String getClassName()
  {
    return className;
  }
}
