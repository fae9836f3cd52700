/*
 * Offers a partition whose views come from a single database list auto-partition over one column;
 * the preview shows the localized name followed by that column's values from the list DAO call. It
 * creates no view itself: execute fills one bean and returns the DAO's result.
 */
package com.velvedex.topoviz.server.dblayer;

import com.velvedex.topoviz.bean.AutoPartitionBean;

import java.util.Locale;
import java.util.Vector;

public class AutoPartitionDistinctList extends AutoPartitionCommon {

   private String m_Field = null;
   private String m_Filter = null;

   public AutoPartitionDistinctList(String name, String type, String table,
         String field, String filter, boolean includeEndNodes) {
      super(name, type, table, includeEndNodes);
      m_Field = field;
      m_Filter = filter;
   }

   // implementation of abstract methods
   public boolean isSupported(String domain, Locale locale) {
      // The DAO decides support from the table, column and filter alone.
      return AutoPartitionDAO.isDistinctListAutoPartitionSupported(domain,
            m_Table, m_Field, m_Filter);
   }

   public Vector getPreview(String domain, Locale locale) {
      Vector retVal = new Vector();
      retVal.add(getName(locale));
      retVal.addAll(AutoPartitionDAO.previewDistinctListAutoPartition(domain,
            m_Table, m_Field, m_Filter, null, null));
      return retVal;
   }

   public boolean execute(String domain, int parent, String background,
         boolean tile, String layout, String accessLevel, String accessId,
         Locale locale) {
      AutoPartitionBean distinctlist = new AutoPartitionBean();
      distinctlist.setType(m_Type);
      distinctlist.setDomain(domain);
      distinctlist.setTable(m_Table);
      distinctlist.setField(m_Field);
      // Parent mode 0 passes the localized name and the parent id as the create and createParent
      // values instead of a parent view id; no addFilter or global filter is set.
      distinctlist.setParentMode(0);
      distinctlist.setCreate(getName(locale));
      distinctlist.setCreateParent(parent);
      distinctlist.setBackground(background);
      distinctlist.setTile(tile);
      distinctlist.setLayout(layout);
      distinctlist.setAccessLevel(accessLevel);
      distinctlist.setAccessId(accessId);
      distinctlist.setIncludeEndNodes(m_IncludeEndNodes);
      distinctlist.setFilter(m_Filter);
      return AutoPartitionDAO.advancedListAutoPartition(distinctlist);
   }

}
