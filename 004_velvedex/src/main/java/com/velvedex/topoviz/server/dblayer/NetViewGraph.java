/*
 * Builds the topology graph for one network view while the object is being constructed. View data
 * is fetched through NetViewDAO. Child views then become cloud nodes and devices become nodes,
 * loaded with batched SQL queries. Except for container views, connectivity rows then become edges
 * between interface end points. Nodes are keyed by their ObjectId string, and edge rows find their
 * two ends through getNode by that key. For "mpls" views the MPLS type from the view data is added
 * to node labels, and when core nodes are excluded the core side of an edge is moved to one shared
 * cloud node.
 */
package com.velvedex.topoviz.server.dblayer;

import com.velvedex.precision.common.ConnectionPool;
import com.velvedex.topoviz.bean.BasicNetViewBean;
import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.server.graph.TopoEndPoint;
import com.velvedex.topoviz.server.graph.TopoNode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Used to build a graph for an individual Network View
 */

public class NetViewGraph extends com.velvedex.topoviz.server.graph.TopoGraph implements TopoConstants
{
  /**
   * Largest number of ids placed in one IN list. A view with 250 devices therefore needs three
   * node queries, of 100, 100 and 50 ids.
   */
  private final static int NODE_BUNCH_FACTOR = 100;
  private final static int EDGE_BUNCH_FACTOR = 100;
  /**
   * Each query prefix is completed by appending a quoted, comma separated id list and a closing
   * parenthesis.
   */
  private final static String NODE_QUERY = "SELECT *  FROM mainNodeDetails WHERE ObjectId IN ( ";
  private final static String L2_EDGE_QUERY = "SELECT *  FROM connectivity WHERE srcObjectId IN ( ";
  private final static String L3_EDGE_QUERY = "SELECT *  FROM L3ConnVisual WHERE srcObjectId IN ( ";
  private final static String MPLS_EDGE_QUERY = "SELECT *  FROM Layer3Connectivity WHERE srcIntObjectId IN ( ";
  private final static String MPLS_MN_EDGE_QUERY = "SELECT *  FROM Layer3Connectivity WHERE srcObjectId IN ( ";
  /**
   * MPLS queries use AND, so both ends must be in the id list. EDGE_QUERY_END uses OR, which
   * matches a row when either end is in the list.
   */
  private final static String MPLS_EDGE_QUERY_END = " AND destIntObjectId IN ( ";
  private final static String MPLS_MN_EDGE_QUERY_END = " AND destObjectId IN ( ";
  private final static String EDGE_QUERY_END = " OR destObjectId IN ( ";
  private int m_Id = -1;
  private String m_Domain = null;
  private String m_Type = null;
  private String m_FilterJoin = null;
  private Hashtable m_Filters = null;
  /**
   * Passed to NetViewDAO.getViewData to decide whether end nodes are part of the view data.
   */
  private boolean m_IncludeEndNodes = false;
  /**
   * When false, devices whose MPLS type is "core" get no node, and MPLS edges that qualify in
   * addEdge are moved to the shared core cloud node.
   */
  private boolean m_IncludeMPLSCoreNodes = false;
  private NetViewData m_Data = null;
  /**
   * Created lazily by getCoreNode so that every moved edge shares one cloud node.
   */
  private TopoNode m_CoreNode = null;

  /**
   * All building happens here, so a constructed instance is already a complete graph, and SQL
   * errors are thrown from the constructor.
   */
  public NetViewGraph(int id, String type, String domain, String filterJoin, Hashtable filters, boolean includeEndNodes, boolean includeMPLSCoreNodes) throws Exception
  {
    super(com.velvedex.topoviz.server.TopoContext.getContext().getTopoServer());
    m_Id = id;
    m_Domain = domain;
    m_Type = type;
    m_FilterJoin = filterJoin;
    m_Filters = filters;
    m_IncludeEndNodes = includeEndNodes;
    m_IncludeMPLSCoreNodes = includeMPLSCoreNodes;

    buildGraph();
  }

  /**
   * Nodes must be created before createEdges runs, because addEdge skips any row whose end nodes
   * cannot be found.
   */
  private void buildGraph() throws SQLException
  {
    /*
     * Holds list of devices to retrieve /Connectivity /End points for
     * /Interfaces
     */
    m_Data = NetViewDAO.getViewData(m_Type, m_Domain, m_FilterJoin, m_Filters, m_IncludeEndNodes);

    /*
     * ==================================== Stage 1: Create sub-view nodes
     * ====================================
     */
    createSubViewNodes();

    // A view with no device list keeps only its sub-view nodes.
    if (m_Data.getDevices() == null)
    {
      return;
    }

    /*
     * ==================================== Stage 2: Create nodes
     * ====================================
     */
    createNodes();

    if (m_Type.equals("container"))
    {
      return; // Don't look up connectivity for container graph
    }

    /*
     * ==================================== Stage 3: Create edges
     * ====================================
     */
    createEdges();
  }

  // ----------------------------------------------------------
  private void createNodes() throws SQLException
  {
    Connection conn = null;
    Statement stmt = null;
    ResultSet rset = null;

    try
    {
      conn = ConnectionPool.getConnection(m_Domain);

      /*
       * Do bunch loads for speed
       */
      int bunchCount = 0;
      StringBuffer bunch = new StringBuffer("");

      stmt = conn.createStatement();
      Iterator it = m_Data.getDevices();
      while (it.hasNext())
      {
        // A query is sent once NODE_BUNCH_FACTOR ids have been collected. The current iteration's
        // id is appended after the reset, so it starts the next bunch.
        if (bunchCount == NODE_BUNCH_FACTOR || (!it.hasNext()))
        {
          // Do the query
          rset = stmt.executeQuery(NODE_QUERY + bunch + ")");
          while (rset.next())
          {
            addNode(rset);
          }
          // Reset values
          bunchCount = 0;
          bunch = new StringBuffer("");
        }
        bunchCount++;
        if (bunch.length() > 0)
        {
          bunch.append(", ");
        }
        bunch.append("'" + it.next() + "'");
      }
      // Sends the ids that are left over, for example the last 50 of 250 devices, or all of them
      // when there are fewer than 100.
      if (!bunch.toString().equals(""))
      {
        // Do the query
        rset = stmt.executeQuery(NODE_QUERY + bunch + ")");
        while (rset.next())
        {
          addNode(rset);
        }
      }
    }
    finally
    {
      if (rset != null)
      {
        try
        {
          rset.close();
        }
        catch (Exception e)
        {
        }
      }
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (Exception e)
        {
        }
      }
      if (conn != null)
        ConnectionPool.returnConnection(conn);
    }
  }

  private void addNode(ResultSet rs) throws SQLException
  {
    /*
     * Get data from result set
     */
    boolean add = true;
    // The ObjectId is converted to a string so it matches the keys that getNode uses in addEdge.
    String objectId = Integer.toString(rs.getInt("ObjectId"));
    String entityName = rs.getString("EntityName");
    String ipAddress = rs.getString("IPAddress");
    String deviceLabel = NetViewDAO.getDeviceLabel(rs);

    // Devices without an MPLS type keep their plain label.
    if (m_Type.equals("mpls") && m_Data.hasMpls())
    {
      String mplsType = m_Data.getMplsType(objectId);
      if (mplsType != null)
      {
        if (mplsType.equals("core") && !m_IncludeMPLSCoreNodes)
          add = false;
        else
        {
          // For example, a device labelled "R1" with type "pe" is shown as "R1 (PE)".
          deviceLabel = deviceLabel + " (" + mplsType.toUpperCase() + ")";
        }
      }
    }

    if (add)
    {
      TopoNode node = addNode(m_Domain, objectId, entityName, ipAddress, rs.getString("topoVizType"), rs.getString("ClassName"), 0);
      node.setNameText(deviceLabel);
      node.setToolTip(NetViewDAO.getDeviceToolTip(rs));
    }
  }

  // ----------------------------------------------------------
  private void createEdges() throws SQLException
  {
    Connection conn = null;
    Statement stmt = null;
    ResultSet rset = null;

    try
    {
      conn = ConnectionPool.getConnection(m_Domain);

      String edgeQuery = L2_EDGE_QUERY;
      String endQuery = EDGE_QUERY_END;

      // MPLS views send one query over all ids instead of batches, and return before the batched
      // path below.
      if (m_Type.equals("mpls"))
      {
        stmt = conn.createStatement();

        edgeQuery = MPLS_EDGE_QUERY;
        endQuery = MPLS_EDGE_QUERY_END;

        // Fall back to device ids when there are no interfaces
        Iterator j = m_Data.getInterfaces();
        // With no interface list, the query matches on device ObjectIds instead of interface
        // ObjectIds.
        if (j == null)
        {
          edgeQuery = MPLS_MN_EDGE_QUERY;
          endQuery = MPLS_MN_EDGE_QUERY_END;
          j = m_Data.getDevices();
        }

        StringBuffer ids = new StringBuffer("");
        boolean first = true;

        while (j.hasNext())
        {
          if (first)
          {
            first = false;
          }
          else
          {
            ids.append(",");
          }
          ids.append("'" + j.next() + "'");
        }

        // The same id list fills both IN clauses, as in "srcIntObjectId IN ('5','9') AND
        // destIntObjectId IN ('5','9')". Only links with both ends inside the view are returned.
        rset = stmt.executeQuery(edgeQuery + ids + ")" + endQuery + ids + ")");
        while (rset.next())
        {
          addEdge(rset);
        }
        return;
      }

      // Layer 3 views read from L3ConnVisual. Every other non-MPLS type reads the layer 2
      // connectivity table, and both use the same OR form.
      if (m_Type.equals("layer3"))
      {
        edgeQuery = L3_EDGE_QUERY;
      }

      /*
       * Do bunch loads for speed
       */
      int bunchCount = 0;
      StringBuffer bunch = new StringBuffer("");

      stmt = conn.createStatement();
      Iterator it = m_Data.getDevices();
      while (it.hasNext())
      {
        // Batched the same way as createNodes. A link is returned when its source or its
        // destination is in the bunch, so a link between two bunches can be returned by each of
        // them.
        if (bunchCount == EDGE_BUNCH_FACTOR || (!it.hasNext()))
        {
          // Do the query
          rset = stmt.executeQuery(edgeQuery + bunch + ")" + endQuery + bunch + ")");
          while (rset.next())
          {
            addEdge(rset);
          }
          // Reset values
          bunchCount = 0;
          bunch = new StringBuffer("");
        }
        bunchCount++;
        if (bunch.length() > 0)
        {
          bunch.append(", ");
        }
        bunch.append("'" + it.next() + "'");
      }

      if (!bunch.toString().equals(""))
      {
        // Do the query
        rset = stmt.executeQuery(edgeQuery + bunch + ")" + endQuery + bunch + ")");
        while (rset.next())
        {
          addEdge(rset);
        }
      }
    }
    finally
    {
      if (rset != null)
      {
        try
        {
          rset.close();
        }
        catch (Exception e)
        {
        }
      }
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (Exception e)
        {
        }
      }
      if (conn != null)
        ConnectionPool.returnConnection(conn);
    }
  }

  /**
   * Turns one connectivity row into an edge. End points are created on the source and destination
   * nodes from the row's interface columns.
   */
  private void addEdge(ResultSet rset) throws SQLException
  {
    // Lookup nodes
    rset.getString("srcEntityName");
    String srcObjectId = Integer.toString(rset.getInt("srcObjectId"));
    TopoNode srcNode = getNode(srcObjectId);
    rset.getString("destEntityName");
    String dstObjectId = Integer.toString(rset.getInt("destObjectId"));
    TopoNode dstNode = getNode(dstObjectId);

    // The shared cloud node is used only when both devices have an MPLS type.
    if (m_Type.equals("mpls") && m_Data.hasMpls() && !m_IncludeMPLSCoreNodes)
    {
      String srcType = m_Data.getMplsType(srcObjectId);
      String dstType = m_Data.getMplsType(dstObjectId);
      if (srcType != null && dstType != null)
      {
        // For example, a "pe" source with a "core" destination gives an edge from the PE node to
        // the shared cloud node instead of to the core device.
        if (srcType.equals("pe") && !dstType.equals("ce"))
        {
          dstNode = getCoreNode();
        }
        else if (dstType.equals("core") && !srcType.equals("ce"))
        {
          srcNode = getCoreNode();
        }
      }
    }

    // Rows where either end resolves to no node produce no edge.
    if (srcNode == null || dstNode == null)
    {
      return;
    }

    TopoEndPoint srcEnd = srcNode.addEndPoint(Integer.toString(rset.getInt("srcIntObjectId")), rset.getString("srcIntIPAddress"), rset.getString("srcIntifIndex"),
        rset.getString("srcIntCardPort"), rset.getString("srcIntifDescr"));

    TopoEndPoint destEnd = dstNode.addEndPoint(Integer.toString(rset.getInt("destIntObjectId")), rset.getString("destIntIPAddress"), rset.getString("destIntifIndex"),
        rset.getString("destIntCardPort"), rset.getString("destIntifDescr"));

    /*
     * Create an edge
     */
    addEdge(srcEnd, destEnd);
  }

  /**
   * The cloud node uses the fixed id "MPLS CORE". It is added once per graph and then reused.
   */
  private TopoNode getCoreNode()
  {
    if (m_CoreNode == null)
    {

      m_CoreNode = addNode(m_Domain, "MPLS CORE", "MPLS CORE", "MPLS CORE", "cloud", "MPLS_CORE_CLOUD", 0);
    }
    return m_CoreNode;

  }

  private void createSubViewNodes()
  {
    // With an id of -1, no child views are looked up.
    if (m_Id != -1)
    {
      Iterator viewList = NetViewDAO.getViewChildren(m_Id).getList().iterator();

      while (viewList.hasNext())
      {
        BasicNetViewBean basicView = (BasicNetViewBean) viewList.next();
        HashSet domainList = NetViewDAO.getViewDomains(basicView.getId());

        StringBuffer domainStr = new StringBuffer();
        Iterator i = domainList.iterator();
        while (i.hasNext())
        {
          String domain = (String) i.next();
          domainStr.append(domain);
          if (i.hasNext())
            domainStr.append(",");
        }

        // Each child view becomes a cloud node with the id "NCP_VIEW_" plus the view id, such as
        // "NCP_VIEW_42". Its domains are joined by commas, such as "east,west", and used in place
        // of a single domain.
        addNode(domainStr.toString(), "NCP_VIEW_" + basicView.getId(), basicView.getName(), basicView.getName(), "cloud", "MPLS_CORE_CLOUD", 0);
      }

    }

  }

}
