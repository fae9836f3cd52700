/*
 * Turns a comma-separated list of columns into a tree of views. It creates one top container named
 * after the partition, then one container per distinct value of each column except the last. At
 * the last column it runs a database auto-partition over the rows left by the filters of every
 * level above. Preview and build follow the same recursion: each level queries distinct values
 * with the configured filter joined by AND to the equalities gathered from parent levels. Each
 * level adds one "column = 'value'" clause and passes it down as addFilter.
 */
package com.velvedex.topoviz.server.dblayer;

import com.velvedex.topoviz.bean.AutoPartitionBean;
import com.velvedex.topoviz.bean.NetViewBean;
import com.velvedex.topoviz.common.TopoConstants;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class AutoPartitionDistinct extends AutoPartitionCommon
    implements TopoConstants {

   /**
    * Column names in level order; recursion level n reads m_Fields[n - 1], so levels run from 1 to
    * m_Fields.length.
    */
   private String[] m_Fields = null;
   private String m_Filter = null;
   private String m_GlobalFilter = null;

   public AutoPartitionDistinct(String name, String type, String table,
         String field, String filter, String globalFilter,
         boolean includeEndNodes) {
      super(name, type, table, includeEndNodes);
      m_Filter = filter;
      m_GlobalFilter = globalFilter;
      // The split is on commas only, with no trimming, so "region, site" yields the column " site"
      // with its leading space.
      m_Fields = field.split(",");
   }

   // implementation of abstract methods
   public boolean isSupported(String domain, Locale locale) {
      // Builds the whole recursive preview but only tests its size. First-level values are added
      // before any deeper ones, so this is true exactly when the first column has at least one
      // distinct value under the filter.
      Vector preview = getPreview(domain, 1, new String(""), locale);
      return preview.size() > 0;
   }

   public Vector getPreview(String domain, Locale locale) {
      Vector retVal = new Vector();
      retVal.add(getName(locale));
      retVal.addAll(getPreview(domain, 1, new String(""), locale));
      return retVal;
   }

   /**
    * Returns a depth-first list: all distinct values of this level's column first, then the
    * lower-level values for each of those values in turn. For columns "region,site" with regions
    * East and West, the result is East, West, the sites under East, then the sites under West.
    */
   private Vector getPreview(String domain, int level, String addFilter,
         Locale locale) {
      Vector retVal = new Vector();
      // The query filter is m_Filter and addFilter joined with AND when both are non-empty, either
      // one alone when only one is set, or empty. For example, m_Filter "vendor IS NOT NULL" and
      // addFilter "region = 'East'" give "vendor IS NOT NULL AND region = 'East'".
      String tmpFilter = "";
      if (m_Filter != null && !m_Filter.equals("")) {
         tmpFilter = m_Filter;
         if (addFilter != null && !addFilter.equals("")) {
            tmpFilter = new StringBuffer().append(tmpFilter).append(" AND ")
                  .toString();
         }
      }
      if (addFilter != null && !addFilter.equals("")) {
         tmpFilter = new StringBuffer().append(tmpFilter).append(addFilter)
               .toString();
      }
      Vector values = AutoPartitionDAO.previewDistinctAutoPartition(domain,
            m_Table, m_Fields[level - 1], tmpFilter, null, null);
      retVal.addAll(values);
      if (level != m_Fields.length) {
         Iterator i = values.iterator();
         while (i.hasNext()) {
            String value = (String) i.next();
            // quotes in the value are doubled to keep the literal intact
            String nextFilter = new StringBuffer().append(m_Fields[level - 1])
                  .append(" = '").append(
                        value == null ? null : value.replace("'", "''"))
                  .append("'").toString();
            // The child's addFilter carries only the chain of equalities, not m_Filter, because
            // each level adds m_Filter again itself; two levels down it reads "region = 'East' AND
            // site = 'S1'".
            if (addFilter != null && !addFilter.equals("")) {
               nextFilter = new StringBuffer().append(addFilter).append(
                     " AND ").append(nextFilter).toString();
            }
            retVal.addAll(getPreview(domain, level + 1, nextFilter, locale));
         }
      }
      return retVal;
   }

   /**
    * If the view DAO returns -1 for the top container, nothing else is built and false is
    * returned.
    */
   public boolean execute(String domain, int parent, String background,
         boolean tile, String layout, String accessLevel, String accessId,
         Locale locale) {
      boolean retVal = false;
      //
      // create top-level container
      //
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
      int containerId = NetViewDAO.createView(container);
      if (containerId != -1) {
         retVal = execute(domain, containerId, background, tile, layout,
               accessLevel, accessId, 1, new String(""), locale);
      }
      return retVal;
   }

   /**
    * Builds one level under the view id parent; addFilter holds the equalities chosen by the
    * levels above and is empty at level 1.
    */
   private boolean execute(String domain, int parent, String background,
         boolean tile, String layout, String accessLevel, String accessId,
         int level, String addFilter, Locale locale) {
      boolean retVal = false;
      //
      // if at the bottom of the tree, start auto-partition
      //
      if (level == m_Fields.length) {
         AutoPartitionBean distinct = new AutoPartitionBean();
         distinct.setType(m_Type);
         distinct.setDomain(domain);
         distinct.setTable(m_Table);
         distinct.setField(m_Fields[level - 1]);
         distinct.setParentMode(1);
         distinct.setParent(parent);
         distinct.setBackground(background);
         distinct.setTile(tile);
         distinct.setLayout(layout);
         distinct.setAccessLevel(accessLevel);
         distinct.setAccessId(accessId);
         distinct.setIncludeEndNodes(m_IncludeEndNodes);
         distinct.setFilter(m_Filter);
         distinct.setAddFilter(addFilter);
         // Only the final partition gets the global filter; the distinct-value queries in the
         // preview and in the branch below never use it.
         distinct.setGlobalFilter(m_GlobalFilter);
         retVal = AutoPartitionDAO.advancedAutoPartition(distinct);
      } else {
         //
         // create containers for each distinct partition and call self
         //
         String tmpFilter = "";
         if (m_Filter != null && !m_Filter.equals("")) {
            tmpFilter = m_Filter;
            if (addFilter != null && !addFilter.equals("")) {
               tmpFilter = new StringBuffer().append(tmpFilter).append(
                     " AND ").toString();
            }
         }
         if (addFilter != null && !addFilter.equals("")) {
            tmpFilter = new StringBuffer().append(tmpFilter).append(addFilter)
                  .toString();
         }
         // Uses the same filter combination as the preview, so the containers built match the
         // values the preview listed as long as the data has not changed in between.
         Vector values = AutoPartitionDAO.previewDistinctAutoPartition(domain,
               m_Table, m_Fields[level - 1], tmpFilter, null, null);
         // If the column has no distinct values the loop never runs and false is returned.
         // Otherwise the result is that of the last value processed, set to false if any container
         // could not be created.
         boolean failed = false;
         Iterator i = values.iterator();
         while (i.hasNext()) {
            String value = (String) i.next();
            NetViewBean container = new NetViewBean();
            container.setDomain(domain);
            container.setName(value);
            container.setType("container");
            container.setParent(parent);
            container.setBackground(background);
            container.setTile(tile);
            container.setLayout(layout);
            container.setAccessLevel(accessLevel);
            container.setAccessId(accessId);
            int containerId = NetViewDAO.createView(container);
            // A value whose container fails is skipped, its subtree is not built and the run fails.
            if (containerId != -1) {
               // quotes in the value are doubled to keep the literal intact
               String nextFilter = new StringBuffer().append(
                     m_Fields[level - 1]).append(" = '").append(
                     value == null ? null : value.replace("'", "''")).append(
                     "'").toString();
               if (addFilter != null && !addFilter.equals("")) {
                  nextFilter = new StringBuffer().append(addFilter).append(
                        " AND ").append(nextFilter).toString();
               }
               retVal = execute(domain, containerId, background, tile, layout,
                     accessLevel, accessId, level + 1, nextFilter, locale);
            }
            else
               failed = true;
         }
         if (failed)
            retVal = false;
      }
      return retVal;
   }

}
