/*
 * Top-level node of an auto-partition tree. Unlike the container type it extends, it creates no
 * view of its own and adds no name to the preview, so its children's views attach directly to the
 * parent id the caller gives.
 */
package com.velvedex.topoviz.server.dblayer;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class AutoPartition extends AutoPartitionContainer
{
  public AutoPartition(String name)
  {
    super(name);
  }

  /**
   * Joins every child's preview in insertion order. It does not check isSupported, so unsupported
   * children are still asked for their entries.
   */
  public Vector getPreview(String domain, Locale locale)
  {
    Vector retVal = new Vector();
    for (Iterator i = m_Children.iterator(); i.hasNext();)
    {
      AutoPartitionBase child = (AutoPartitionBase) i.next();
      retVal.addAll(child.getPreview(domain, locale));
    }

    return retVal;
  }

  /**
   * Runs the children in order, each with the caller's parent id. The loop condition stops at the
   * first child that returns false, so later children never run.
   */
  public boolean execute(String domain,
                         int parent,
                         String background,
                         boolean tile,
                         String layout,
                         String accessLevel,
                         String accessId,
                         Locale locale)
  {
    boolean retVal = true;
    for (Iterator i = m_Children.iterator(); i.hasNext() && retVal;)
    {
      AutoPartitionBase child = (AutoPartitionBase) i.next();
      retVal = child.execute(domain, parent, background, tile, layout,
                             accessLevel, accessId, locale);
    }

    return retVal;
  }
}
