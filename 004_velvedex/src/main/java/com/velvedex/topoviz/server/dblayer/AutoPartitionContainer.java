/*
 * Composite node of the auto-partition tree that holds an ordered list of child nodes. The support
 * check, preview and execute calls all walk the children in insertion order. Preview and execute
 * pass on only to children that report themselves supported. Executing creates a container view
 * for this node and makes it the parent of the children's views, so nested containers build a
 * matching view hierarchy.
 */
package com.velvedex.topoviz.server.dblayer;

import com.velvedex.topoviz.bean.NetViewBean;
import com.velvedex.topoviz.common.TopoConstants;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class AutoPartitionContainer extends AutoPartitionBase 
  implements TopoConstants
{
  /**
   * Children in insertion order. Entries are cast to AutoPartitionBase when read, so only such
   * nodes may be added.
   */
  protected Vector m_Children = new Vector();

  public AutoPartitionContainer(String name)
  {
    super(name);
  }

  public void addChild(AutoPartitionBase child)
  {
    m_Children.add(child);
  }

  /**
   * Returns true as soon as any child is supported and skips the rest. A container with no
   * children is never supported.
   */
  public boolean isSupported(String domain, Locale locale)
  {
    boolean retVal = false;
    for (Iterator i = m_Children.iterator(); i.hasNext();)
    {
      AutoPartitionBase child = (AutoPartitionBase) i.next();
      if (child.isSupported(domain, locale))
      {
        retVal = true;
        break;
      }
    }

    return retVal;
  }

  /**
   * Produces a flat list: this node's localised name first, then each supported child's entries.
   * Nesting shows only through the order of the entries.
   */
  public Vector getPreview(String domain, Locale locale)
  {
    Vector retVal = new Vector();
    
    retVal.add(getName(locale));

    for (Iterator i = m_Children.iterator(); i.hasNext();)
    {
      AutoPartitionBase child = (AutoPartitionBase) i.next();
      if (child.isSupported(domain, locale))
      {
        retVal.addAll(child.getPreview(domain, locale));
      }
    }

    return retVal;
  }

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
    
    // The new container view copies the display and access settings passed in, and its name is
    // this node's localised name.
    NetViewBean container = new NetViewBean();
    container.setDomain(domain);
    container.setName(getName(locale));
    container.setType("container");
    container.setParent(parent);
    container.setBackground(background);
    container.setTile(tile);
    container.setLayout(layout);
    container.setAccessLevel(accessLevel);
    container.setAccessId(accessId);

    // A result of -1 means the view was not created, so no children run and false is returned.
    // Otherwise every supported child runs under the new id even after another child fails, and
    // any failure makes the result false.
    int containerId = NetViewDAO.createView(container);
    if (containerId != -1)
    {
      for (Iterator i = m_Children.iterator(); i.hasNext();)
      {
        AutoPartitionBase child = (AutoPartitionBase) i.next();
        if (child.isSupported(domain, locale))
        {
          if (!child.execute(domain, containerId, background, tile, layout,
                            accessLevel, accessId, locale))
            retVal = false;
        }
      }
    }
    else
      retVal = false;

    return retVal;
  }
}
