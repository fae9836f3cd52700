/*
 * Builds a topology graph around one seed device by reading device and link tables through pooled
 * JDBC connections. The constructor fixes the link table and allowed device types, then derives
 * the SQL condition that identifies the seed. buildGraph then finds the seed and grows the graph
 * breadth-first: each doLevel call turns the current frontier into the next one. The fields set
 * during construction are shared state that the later queries read. getSeed may replace the seed
 * name with a chassis name. After building, getConnectivityInfo returns the stored link rows from
 * a named entity that match edges already in the graph.
 */
package com.velvedex.topoviz.server.dblayer;

import com.velvedex.precision.common.ConnectionPool;
import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.common.TopoProperty;
import com.velvedex.topoviz.common.TopoServerIFC;
import com.velvedex.topoviz.server.graph.TopoEndPoint;
import com.velvedex.topoviz.server.graph.TopoGraph;
import com.velvedex.topoviz.server.graph.TopoNode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

public class TopoJdbcGraph extends TopoGraph implements TopoConstants {
   private static final String PATTERN_OBJECTOID = "\\d+";
   private static final String PATTERN_IPADDRESS = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
   private static final String SEED_QUERY = " SELECT *  FROM mainNodeDetails WHERE topoVizType in " + "('router', " + "'switch', " + "'hub', " + "'node', " + "'subnet')";
   private static final String INTERFACE_QUERY = " SELECT ChassisName FROM interfaces WHERE ";
   private TopoServerIFC server;
   private int levels;
   private String name;
   private String filter;
   private String layerTable;
   private String layerTypes;
   private String domain;
   private String m_NameCondition = null;
   private String m_BackupNameCondition = null;
   private Locale clientLocale;

   /**
    * Setup order matters: setLayerFilter and prepareNameCondition must run before buildGraph,
    * because doLevel reads layerTable and layerTypes and buildGraph reads m_NameCondition. A null
    * locale falls back to the JVM default, which is later used to pick localized error messages.
    * Any build failure is printed and rethrown, so no half-built graph is handed back.
    */
   public TopoJdbcGraph(TopoServerIFC server, String domain, String seedId, int levels, String viewName, boolean viewNodes, String filter, Locale locale) throws Exception {
      super(server, domain);
      this.name = seedId;
      this.domain = domain;
      this.levels = levels;
      this.filter = filter;
      if(locale != null) {
         this.clientLocale = locale;
      }
      else {
         this.clientLocale = Locale.getDefault();
      }

      this.setLayerFilter(viewName, viewNodes);
      this.prepareNameCondition();

      try {
         this.buildGraph();
         // DEVICE_ID gets the caller's seedId, not this.name, even when getSeed has replaced
         // this.name with a chassis name.
         this.setTailorProperty("DEVICE_ID", seedId);
      }
      catch(Exception e) {
         e.printStackTrace();
         throw e;
      }
   }

   /**
    * Returns every row of the layer table whose source is entityName and whose destination node is
    * in the graph, keeping only rows whose two object ids form an edge the graph holds. If no row
    * qualifies, it returns an empty array.
    */
   public TopoProperty[] getConnectivityInfo(String entityName) throws Exception {
      Iterator nodeIds = this.nodeIds();
      ArrayList objIdList = new ArrayList();

      while(nodeIds.hasNext()) {
         String objIdStr = nodeIds.next().toString();
         objIdList.add(objIdStr);
      }

      StringBuffer dstObjIds = new StringBuffer();

      // Joins the node ids into a comma list: ids 12 and 40 give "12,40" for the IN clause.
      for(int i = 0; i < objIdList.size(); ++i) {
         if(i > 0) {
            dstObjIds.append(',');
         }

         dstObjIds.append(objIdList.get(i));
      }

      String query = new StringBuffer().append(" SELECT * FROM  ").append(this.layerTable).append(" WHERE ").append("srcEntityName").append("=").append('\'').append(escapeSql(entityName)).append('\'').append(" AND   ").append("destObjectId").append(" IN (").append(dstObjIds.toString()).append(")").toString();
      Connection conn = null;
      Statement stmt = null;
      ResultSet rset = null;
      ArrayList connsArray = new ArrayList();

      try {
         conn = ConnectionPool.getConnection(this.domain);
         stmt = conn.createStatement();
         rset = stmt.executeQuery(query);

         ResultSetMetaData metaData = rset.getMetaData();
         int numCols = metaData.getColumnCount();

         while(rset.next()) {
            String srcObjId = Integer.toString(rset.getInt("srcObjectId"));
            String destObjId = Integer.toString(rset.getInt("destObjectId"));
            boolean edgeInGraph = this.containsEdge(srcObjId, destObjId);
            if(edgeInGraph) {
               // copy every non-null column of the connection row
               TopoProperty tp = new TopoProperty(numCols);

               for(int i = 1; i < numCols + 1; ++i) {
                  String colName = metaData.getColumnName(i);
                  Object obj = rset.getObject(colName);
                  if(obj != null) {
                     tp.put(colName, obj);
                  }
               }

               connsArray.add(tp);
            }
         }
      } finally {
         if(rset != null) {
            try {
               rset.close();
            } catch (Exception e) {
               ;
            }
         }

         if(stmt != null) {
            try {
               stmt.close();
            } catch (Exception e) {
               ;
            }
         }

         if(conn != null) {
            ConnectionPool.returnConnection(conn);
         }

      }

      TopoProperty[] connections = (TopoProperty[])connsArray.toArray(new TopoProperty[0]);
      return connections;
   }

   /**
    * Builds an SQL IN list of device types plus the link table for the view. For example,
    * viewNodes=true and "layer2" give "('router', 'switch' , 'node', 'hub')" with table
    * connectivity. Any other view name selects L3ConnVisual and adds 'subnet' instead of 'hub'.
    * viewName must not be null.
    */
   private void setLayerFilter(String viewName, boolean viewNodes) {
      this.layerTypes = "(\'router\', \'switch\'";
      if(viewNodes) {
         this.layerTypes = new StringBuffer().append(this.layerTypes).append(" , \'node\'").toString();
      }

      if(viewName.equalsIgnoreCase("layer2")) {
         this.layerTable = "connectivity";
         this.layerTypes = new StringBuffer().append(this.layerTypes).append(", \'hub\'").toString();
      }
      else {
         this.layerTable = "L3ConnVisual";
         this.layerTypes = new StringBuffer().append(this.layerTypes).append(", \'subnet\'").toString();
      }

      this.layerTypes = new StringBuffer().append(this.layerTypes).append(")").toString();
   }

   // the seed may be given as an object id, an IP address or an entity name
   private void prepareNameCondition() {
      // An all-digit seed such as "1024" gives "ObjectId = 1024", plus a backup "EntityName =
      // '1024'". This lets buildGraph still find a device whose entity name is all digits.
      if(this.name.matches("\\d+")) {
         this.m_NameCondition = new StringBuffer().append("ObjectId = ").append(this.name).toString();
         this.m_BackupNameCondition = new StringBuffer().append("EntityName = \'").append(this.name).append("\'").toString();
      }
      else if(this.name.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
         this.m_NameCondition = new StringBuffer().append("IPAddress = \'").append(this.name).append("\'").toString();
      }
      else {
         this.m_NameCondition = new StringBuffer().append("EntityName = \'").append(escapeSql(this.name)).append("\'").toString();
      }

   }

   // doubles single quotes so a value can sit inside a quoted SQL literal
   private static String escapeSql(String value) {
      if(value == null) {
         return null;
      }
      // For example, O'Brien becomes O''Brien.
      return value.replace("'", "''");
   }

   /**
    * Any exception from the first seed lookup, including not-found, triggers a retry with the
    * backup condition when there is one. Otherwise the exception propagates, as does any exception
    * from the retry.
    */
   private void buildGraph() throws Exception {
      TopoNode[] nodes = new TopoNode[1];

      try {
         nodes[0] = this.getSeed(this.m_NameCondition);
      } catch (Exception e) {
         if(this.m_BackupNameCondition != null) {
            nodes[0] = this.getSeed(this.m_BackupNameCondition);
         } else {
            throw e;
         }
      }

      int i = 0;

      // Runs at most levels rounds and stops early once a round finds no new nodes. With levels=2,
      // the seed is level 0, its neighbours level 1 and their new neighbours level 2. With
      // levels=0 only the seed is kept.
      while(i < this.levels && nodes.length != 0) {
         nodes = this.doLevel(nodes, i + 1);
         ++i;
      }

   }

   /**
    * Gives "(12, 40)" for nodes 12 and 40. buildGraph never passes an empty frontier, so "()" is
    * not produced.
    */
   private String getSourceFilter(TopoNode[] nodes) {
      StringBuffer sb = new StringBuffer();

      for(int i = 0; i < nodes.length; ++i) {
         if(sb.length() > 0) {
            sb.append(", ");
         }

         sb.append(nodes[i].getObjectId());
      }

      return new StringBuffer().append("(").append(sb.toString()).append(")").toString();
   }

   // adds the neighbours of the given nodes and returns the ones not yet in the graph
   private TopoNode[] doLevel(TopoNode[] nodes, int level) throws SQLException {
      // Each row joins a link to the device at its destination, keeping only destinations of the
      // allowed types whose link starts at a frontier node.
      String query = new StringBuffer().append(" SELECT *  FROM  ").append(this.layerTable).append(" a, ").append("mainNodeDetails").append(" b").append(" WHERE  a.").append("destEntityName").append(" = b.").append("EntityName").append(" AND b.").append("topoVizType").append(" in ").append(this.layerTypes).append(" AND a.").append("srcObjectId").append(" in ").append(this.getSourceFilter(nodes)).toString();
      if(this.filter != null && this.filter.trim().length() > 0) {
         // The extra filter text is inserted as SQL and may name columns of aliases a and b.
         // Subnet destinations pass regardless of the filter.
         query = new StringBuffer().append(query).append(" AND (").append(this.filter).append(" OR b.").append("topoVizType").append(" = \'subnet\' )").toString();
      }

      ArrayList children = new ArrayList();
      new StringBuffer();
      Connection conn = null;
      Statement stmt = null;
      ResultSet rset = null;

      try {
         conn = ConnectionPool.getConnection(this.domain);
         stmt = conn.createStatement();
         rset = stmt.executeQuery(query);

         while(rset.next()) {
            String objectId = Integer.toString(rset.getInt("ObjectId"));
            String parentObjectId = Integer.toString(rset.getInt("srcObjectId"));
            // The parent is already in the graph, because srcObjectId is limited to frontier node
            // ids.
            TopoNode parent = this.getNode(parentObjectId);
            TopoNode node = null;
            // A node seen before, whether the seed, an earlier level or an earlier row in this
            // round, is not re-added or returned. This stops it from being expanded again, while
            // the link to it is still recorded as an edge.
            if(!this.containsNode(objectId)) {
               node = this.createNode(rset, level);
               children.add(node);
            }
            else {
               node = this.getNode(objectId);
            }

            TopoEndPoint src = this.createSourceEndPoint(parent, rset);
            TopoEndPoint dest = this.createDestinationEndPoint(node, rset);
            this.addEdge(src, dest);
         }
      } finally {
         if(rset != null) {
            try {
               rset.close();
            } catch (Exception e) {
               ;
            }
         }

         if(stmt != null) {
            try {
               stmt.close();
            } catch (Exception e) {
               ;
            }
         }

         if(conn != null) {
            ConnectionPool.returnConnection(conn);
         }

      }

      return (TopoNode[])children.toArray(new TopoNode[0]);
   }

   // falls back to the interface table to find the owning chassis when no device matches
   private TopoNode getSeed(String nameCondition) throws SQLException, Exception {
      TopoNode node = null;
      ResourceBundle bundle = null;
      // Looks for a device of any of the five types, whatever view was chosen. Only the first
      // matching row is used.
      String query = new StringBuffer().append(" SELECT ").append("*").append("  FROM mainNodeDetails WHERE ").append("topoVizType").append(" in ").append("('router', ").append("'switch', ").append("'hub', ").append("'node', ").append("'subnet') AND ").append(nameCondition).toString();
      Connection conn = null;
      Statement stmt = null;
      ResultSet rset = null;

      try {
         conn = ConnectionPool.getConnection(this.domain);
         stmt = conn.createStatement();
         rset = stmt.executeQuery(query);
         if(rset.next()) {
            node = this.createNode(rset, 0);
         }
         else {
            // The same condition is run against the interfaces table, so an interface IP, object
            // id or name can lead to its owning chassis.
            query = new StringBuffer().append(" SELECT ChassisName FROM interfaces WHERE ").append(nameCondition).toString();
            rset = stmt.executeQuery(query);
            if(!rset.next()) {
               bundle = ResourceBundle.getBundle("topoviz", this.clientLocale);
               // The localized "device_not_found" text is followed directly by the seed string.
               StringBuffer deviceNotFoundMsg = new StringBuffer(bundle.getString("device_not_found"));
               deviceNotFoundMsg.append(this.name);
               throw new Exception(deviceNotFoundMsg.toString());
            }

            // The seed name becomes the chassis name, so the next query and any later message use
            // it.
            this.name = rset.getString("ChassisName");
            query = new StringBuffer().append(" SELECT ").append("*").append("  FROM mainNodeDetails").append(" WHERE ").append("topoVizType").append(" in ").append("('router', ").append("'switch', ").append("'hub', ").append("'node', ").append("'subnet') AND ").append("EntityName").append(" = '").append(escapeSql(this.name)).append("\'").toString();
            rset = stmt.executeQuery(query);
            // An interface whose chassis has no device row is reported with the
            // "inconsistent_database" message.
            if(!rset.next()) {
               bundle = ResourceBundle.getBundle("topoviz", this.clientLocale);
               StringBuffer inconsistentDBMsg = new StringBuffer(bundle.getString("inconsistent_database"));
               inconsistentDBMsg.append(this.name);
               throw new Exception(inconsistentDBMsg.toString());
            }

            node = this.createNode(rset, 0);
         }
      } finally {
         if(rset != null) {
            try {
               rset.close();
            } catch (Exception e) {
               ;
            }
         }

         if(stmt != null) {
            try {
               stmt.close();
            } catch (Exception e) {
               ;
            }
         }

         if(conn != null) {
            ConnectionPool.returnConnection(conn);
         }

      }

      return node;
   }

   private TopoNode createNode(ResultSet rset, int level) throws SQLException {
      // Reads ObjectId, EntityName, IPAddress, topoVizType and ClassName from the current row. The
      // row must therefore come from mainNodeDetails columns. The label and tooltip come from the
      // same row.
      TopoNode retVal = this.addNode(this.domain, Integer.toString(rset.getInt("ObjectId")), rset.getString("EntityName"), rset.getString("IPAddress"), rset.getString("topoVizType"), rset.getString("ClassName"), level);
      retVal.setNameText(NetViewDAO.getDeviceLabel(rset));
      retVal.setToolTip(NetViewDAO.getDeviceToolTip(rset));
      return retVal;
   }

   private TopoEndPoint createSourceEndPoint(TopoNode node, ResultSet rset) throws SQLException {
      // Uses the src-prefixed interface columns of the link row. getInt gives 0 for a SQL NULL
      // object id, so the id then becomes "0".
      TopoEndPoint endPoint = node.addEndPoint(Integer.toString(rset.getInt("srcIntObjectId")), rset.getString("srcIntIPAddress"), rset.getString("srcIntifIndex"), rset.getString("srcIntCardPort"), rset.getString("srcIntifDescr"));
      return endPoint;
   }

   private TopoEndPoint createDestinationEndPoint(TopoNode node, ResultSet rset) throws SQLException {
      // Mirrors createSourceEndPoint using the dest-prefixed columns for the far side of the link.
      TopoEndPoint endPoint = node.addEndPoint(Integer.toString(rset.getInt("destIntObjectId")), rset.getString("destIntIPAddress"), rset.getString("destIntifIndex"), rset.getString("destIntCardPort"), rset.getString("destIntifDescr"));
      return endPoint;
   }
}
