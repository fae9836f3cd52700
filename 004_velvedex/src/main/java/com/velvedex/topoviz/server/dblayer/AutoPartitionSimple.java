/*
 * Offers a partition that builds exactly one view of the configured type over a table and filter.
 */
package com.velvedex.topoviz.server.dblayer;

import com.velvedex.topoviz.bean.NetViewBean;

import java.util.Locale;
import java.util.Vector;

public class AutoPartitionSimple extends AutoPartitionCommon {

   private String m_Filter = null;

   public AutoPartitionSimple(String name, String type, String table,
         String filter, boolean includeEndNodes) {
      super(name, type, table, includeEndNodes);
      m_Filter = filter;
   }

   // implementation of abstract methods
   public boolean isSupported(String domain, Locale locale) {
      return AutoPartitionDAO.isSimpleAutoPartitionSupported(domain, m_Table,
            m_Filter);
   }

   /**
    * The preview is the localized name alone, with no database query, because exactly one view is
    * created.
    */
   public Vector getPreview(String domain, Locale locale) {
      Vector retVal = new Vector();
      retVal.add(getName(locale));
      return retVal;
   }

   public boolean execute(String domain, int parent, String background,
         boolean tile, String layout, String accessLevel, String accessId,
         Locale locale) {
      NetViewBean simple = new NetViewBean();
      simple.setName(getName(locale));
      simple.setParent(parent);
      simple.setType(m_Type);
      simple.setDomain(domain);
      // The table and filter are set together as the view's filter, and the end-node flag is
      // copied from the definition.
      simple.setFilter(m_Table, m_Filter);
      simple.setBackground(background);
      simple.setLayout(layout);
      simple.setTile(tile);
      simple.setAccessLevel(accessLevel);
      simple.setAccessId(accessId);
      simple.setIncludeEndNodes(m_IncludeEndNodes);
      // Success means the view DAO returned an id other than -1.
      return NetViewDAO.createView(simple) != -1;
   }

}
