/*
 * Runs the database side of auto-partitioning against the per-domain connection pool. Each method
 * takes a pooled connection for the domain, runs a SELECT built by string concatenation, and in a
 * finally block closes the result set and statement and returns the connection. The support checks
 * report whether a table yields at least one usable row or value, and the preview methods turn
 * distinct column values into view names. The advanced methods resolve a parent through
 * processParent, then create one view per distinct value through NetViewDAO. The list variants
 * treat each column value as a quoted list and break it apart with splitListValues.
 */
package com.velvedex.topoviz.server.dblayer;

import com.velvedex.precision.common.ConnectionPool;
import com.velvedex.topoviz.bean.AutoPartitionBean;
import com.velvedex.topoviz.bean.NetViewBean;
import com.velvedex.topoviz.common.TopoConstants;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * This DAO class offers methods to support auto-partition functionality.
 */
public class AutoPartitionDAO implements TopoConstants
{
  /**
   * Returns one name per distinct, valid value in column 1 of the query. Prefix and postfix are
   * added only when non-null, so prefix "Site-", value London and postfix null give "Site-London".
   * On any exception the error is printed and the names gathered so far are returned.
   */
  public static Vector previewDistinctAutoPartition(String domain, 
                                                    String table, 
                                                    String field,
                                                    String filter, 
                                                    String prefix, 
                                                    String postfix)
  {
    Vector retVal = new Vector();

    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;

    try
    {
      conn = ConnectionPool.getConnection(domain);
      stmt = conn.createStatement();
      rs = stmt.executeQuery(getSelectDistinctQuery(field, table, filter));
      while (rs.next())
      {
        // Null values are skipped before validation, because validAutoPartitionValue calls equals
        // on its argument.
        String partitionName = rs.getString(1);
        if ((partitionName != null) && (validAutoPartitionValue(partitionName)))
        {
          if (prefix != null)
            partitionName = prefix + partitionName;
          if (postfix != null)
            partitionName = partitionName + postfix;
          retVal.add(partitionName);
        }
      }
    }
    catch (Exception e)
    {
      System.err.println("Unable to generate auto-partition preview");
      e.printStackTrace();
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch (Exception e) {}
      if (stmt != null)
        try { stmt.close(); } catch (Exception e) {}
      ConnectionPool.returnConnection(conn);
    }

    return retVal;
  }
  
  /**
   * Like the single-value preview, but each row is split into several values. Prefix and postfix
   * are added before the duplicate check, so duplicates are judged on the final names across all
   * rows. The contains check is linear, so cost grows with the square of the number of names.
   */
  public static Vector previewDistinctListAutoPartition(String domain,
                                                        String table,
                                                        String field,
                                                        String filter,
                                                        String prefix,
                                                        String postfix)
  {
    Vector retVal = new Vector();

    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;

    try
    {
      conn = ConnectionPool.getConnection(domain);
      stmt = conn.createStatement();
      rs = stmt.executeQuery(getSelectDistinctQuery(field, table, filter));
      while (rs.next())
      {
        String partitionNames = rs.getString(1);
        String partitionName = "";
        if (partitionNames != null)
        {
          String[] values = splitListValues(partitionNames);
          for (int i = 0; i < values.length; i++)
          {
            if ((values[i] != null) && (validAutoPartitionValue(values[i])))
            {
              partitionName = values[i];
              if (prefix != null)
                partitionName = prefix + partitionName;
              if (postfix != null)
                partitionName = partitionName + postfix;
              if (!retVal.contains(partitionName))
                retVal.add(partitionName);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      System.err.println("Unable to generate auto-partition preview");
      e.printStackTrace();
    }
    finally
    {
      
      if (rs != null)
        try { rs.close(); } catch (Exception e) {}
      if (stmt != null)
        try { stmt.close(); } catch (Exception e) {}
      ConnectionPool.returnConnection(conn);
    }

    return retVal;
  }
  
  /**
   * Each distinct valid value of the field becomes a view under the parent from processParent. If
   * processParent throws, no query runs and false is returned. A view that fails to be created
   * does not stop the loop, but it makes the result false. Prefix and postfix are joined without a
   * null check, so Java string joining would put the text null into the name.
   */
  public static boolean advancedAutoPartition(AutoPartitionBean autoPartition)
  {
    boolean retVal = true;
    
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;

    try
    {
      int parent = processParent(autoPartition);

      conn = ConnectionPool.getConnection(autoPartition.getDomain());
      stmt = conn.createStatement();

      // The query filter joins the filter and addFilter with AND when both are set. For example,
      // "a=1" and "b=2" give "a=1 AND b=2", and addFilter alone gives "b=2".
      String tmpFilter = "";
      if (autoPartition.getFilter() != null && 
          !autoPartition.getFilter().equals(""))
      {
        tmpFilter = autoPartition.getFilter();
        if (autoPartition.getAddFilter() != null &&
            !autoPartition.getAddFilter().equals(""))
          tmpFilter = tmpFilter + " AND ";
      }

      if (autoPartition.getAddFilter() != null &&
          !autoPartition.getAddFilter().equals(""))
        tmpFilter = tmpFilter + autoPartition.getAddFilter();
      
      rs = stmt.executeQuery(getSelectDistinctQuery(autoPartition.getField(), 
                                                    autoPartition.getTable(),
                                                    tmpFilter));
      while (rs.next())
      {
        // The value is read by the field's name rather than by column 1, as the preview methods
        // do.
        Object value = rs.getObject(autoPartition.getField());
        if (value != null && validAutoPartitionValue(value.toString()))
        {
          String partitionName = autoPartition.getPrefix() + value + 
            autoPartition.getPostfix();

          NetViewBean newView = new NetViewBean();
          newView.setName(partitionName);
          newView.setType(autoPartition.getType());
          newView.setDomain(autoPartition.getDomain());
          newView.setParent(parent);
          newView.setLayout(autoPartition.getLayout());
          newView.setBackground(autoPartition.getBackground());
          newView.setTile(autoPartition.isTile());
          newView.setAccessLevel(autoPartition.getAccessLevel());
          newView.setAccessId(autoPartition.getAccessId());
          newView.setIncludeEndNodes(autoPartition.isIncludeEndNodes());
          newView.setIncludeMPLSCoreNodes(autoPartition.isIncludeMPLSCoreNodes());

          // With field region, value EU, addFilter "vendor='X'" and globalFilter "up=1", the view
          // filter is "vendor='X' AND region = 'EU' AND up=1". The base filter is not part of the
          // view filter. validAutoPartitionValue has already ruled out single quotes in the value.
          String filter = autoPartition.getField() + " = '" + value + "'";
          if (autoPartition.getAddFilter() != null &&
              !autoPartition.getAddFilter().equals(""))
            filter = autoPartition.getAddFilter() + " AND " + filter;
          if (autoPartition.getGlobalFilter() != null && 
              !autoPartition.getGlobalFilter().equals(""))
            filter = filter + " AND " + autoPartition.getGlobalFilter();
          newView.setFilter(autoPartition.getTable(), filter);
          if (NetViewDAO.createView(newView) == -1)
            retVal = false;
        }
      }
    }
    catch (Exception e)
    {
      retVal = false;
      System.err.println("ERROR: Unable to auto-partition");
      e.printStackTrace();
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch (Exception e) {}
      if (stmt != null)
        try { stmt.close(); } catch (Exception e) {}
      ConnectionPool.returnConnection(conn);
    }

    return retVal;
  }

  /**
   * All unique values across the rows are gathered first, and views are created only after the
   * result set is read. Only getFilter narrows the query here, and addFilter and globalFilter are
   * not applied to the views. Failure handling matches advancedAutoPartition.
   */
  public static boolean advancedListAutoPartition(AutoPartitionBean autoPartition)
  {
    boolean retVal = true;
    
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    Vector partitionNames = new Vector();
    
    try
    {
      int parent = processParent(autoPartition);

      conn = ConnectionPool.getConnection(autoPartition.getDomain());
      stmt = conn.createStatement();

      rs = stmt.executeQuery(getSelectDistinctQuery(autoPartition.getField(), 
                                                    autoPartition.getTable(),
                                                    autoPartition.getFilter()));
      while (rs.next())
      {
        Object value = rs.getObject(autoPartition.getField());
        if (value != null)
        {
          String[] values = splitListValues(value.toString());
          for (int i = 0; i < values.length; i++)
          {
            // Duplicates are checked on the raw value before prefix and postfix are added, so each
            // list item yields one view.
            if ((values[i] != null) && 
                (validAutoPartitionValue(values[i])) &&
                (!partitionNames.contains(values[i])))
              partitionNames.add(values[i]);
          }
        }
      }
      
      for (int j = 0; j < partitionNames.size(); j++)
      {
        String value = partitionNames.elementAt(j).toString();
        
        String partitionName = autoPartition.getPrefix() + value + 
          autoPartition.getPostfix();

        NetViewBean newView = new NetViewBean();
        newView.setName(partitionName);
        newView.setType(autoPartition.getType());
        newView.setDomain(autoPartition.getDomain());
        newView.setParent(parent);
        newView.setLayout(autoPartition.getLayout());
        newView.setBackground(autoPartition.getBackground());
        newView.setTile(autoPartition.isTile());
        newView.setAccessLevel(autoPartition.getAccessLevel());
        newView.setAccessId(autoPartition.getAccessId());
        newView.setIncludeEndNodes(autoPartition.isIncludeEndNodes());
        newView.setIncludeMPLSCoreNodes(autoPartition.isIncludeMPLSCoreNodes());

        // Value gold on field tags gives the filter "tags regexp '''gold'''".
        String filter = autoPartition.getField() + " regexp '''" + value + "'''"; 
        newView.setFilter(autoPartition.getTable(), filter);
        if (NetViewDAO.createView(newView) == -1)
          retVal = false;
      }
    }
    catch (Exception e)
    {
      retVal = false;
      System.err.println("ERROR: Unable to auto-partition");
      e.printStackTrace();
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch (Exception e) {}
      if (stmt != null)
        try { stmt.close(); } catch (Exception e) {}
      ConnectionPool.returnConnection(conn);
    }
    
    return retVal;
  }

  /**
   * Returns true when SELECT * with the filter returns at least one row. Any exception, such as a
   * bad table or filter, gives false.
   */
  public static boolean isSimpleAutoPartitionSupported(String domain, String table, String filter)
  {
    //Check if there is at least one record matching
    boolean retVal = true;

    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;

    try
    {
      conn = ConnectionPool.getConnection(domain);
      stmt = conn.createStatement();

      rs = stmt.executeQuery(getSelectQuery(table, filter));
      if (!rs.next())
        retVal = false;
    }
    catch (Exception e)
    {
      retVal = false;
    }
    finally
    {
      if (rs != null) 
        try { rs.close(); } catch (Exception e) {}
      if (stmt != null)
        try { stmt.close(); } catch (Exception e) {}
      ConnectionPool.returnConnection(conn);
    }
    return retVal;
  }

  /**
   * Returns true at the first non-null valid value, and the loop condition stops reading further
   * rows after that. Errors give false.
   */
  public static boolean isDistinctAutoPartitionSupported(String domain, 
                                                         String table, 
                                                         String field,
                                                         String filter)
  {
    //Check if there is at least one valid preview name
    boolean retVal = false;

    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;

    try
    {
      conn = ConnectionPool.getConnection(domain);
      stmt = conn.createStatement();

      rs = stmt.executeQuery(getSelectDistinctQuery(field, table, filter));
      while (rs.next() && !retVal)
      {
        String partitionName = rs.getString(1);
        if (partitionName != null && validAutoPartitionValue(partitionName))
          retVal = true;
      }
    }
    catch (Exception e)
    {
      retVal = false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch (Exception e) {}
      if (stmt != null)
        try { stmt.close(); } catch (Exception e) {}
      ConnectionPool.returnConnection(conn);
    }
    return retVal;
  }
  
  /**
   * Returns true once any row's split list holds a valid value. The inner loop still runs to the
   * end of that row's list, but it sets the flag only once.
   */
  public static boolean isDistinctListAutoPartitionSupported(String domain, 
                                                             String table, 
                                                             String field,
                                                             String filter)
  {
    //Check if there is at least one valid preview name
    boolean retVal = false;

    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;

    try
    {
      conn = ConnectionPool.getConnection(domain);
      stmt = conn.createStatement();

      rs = stmt.executeQuery(getSelectDistinctQuery(field, table, filter));
      while (rs.next() && !retVal)
      {
        String partitionName = rs.getString(1);
        if (partitionName != null)
        {
          String[] values = splitListValues(rs.getString(1));
          for (int i = 0; i < values.length; i++)
          {
            if ((!retVal) &&
                (values[i] != null) && 
                (validAutoPartitionValue(values[i])))
              retVal = true;
          }
        }
      }
    }
    catch (Exception e)
    {
      retVal = false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch (Exception e) {}
      if (stmt != null)
        try { stmt.close(); } catch (Exception e) {}
      ConnectionPool.returnConnection(conn);
    }
    return retVal;
  }
  
  /**
   * Mode 0 creates a container view, named by getCreate, under getCreateParent with the bean's
   * display and access settings. It returns the new id, or throws if creation returns -1. Mode 1
   * returns the bean's existing parent id. Any other mode returns -1, which callers then pass on
   * as the parent.
   */
  public static int processParent(AutoPartitionBean autoPartition) throws Exception
  {
    int retVal = -1;
    
    // parent mode 0 creates a new parent container, 1 uses an existing parent
    if (autoPartition.getParentMode() == 0)
    {
      NetViewBean newParent = new NetViewBean();
      newParent.setName(autoPartition.getCreate());
      newParent.setType("container");
      newParent.setDomain(autoPartition.getDomain());
      newParent.setParent(autoPartition.getCreateParent());
      
      newParent.setBackground(autoPartition.getBackground());
      newParent.setTile(autoPartition.isTile());
      newParent.setLayout(autoPartition.getLayout());
      newParent.setAccessLevel(autoPartition.getAccessLevel());
      newParent.setAccessId(autoPartition.getAccessId());

      retVal = NetViewDAO.createView(newParent);
      if (retVal == -1)
        throw new Exception("Failed to create parent");
    }
    else if (autoPartition.getParentMode() == 1)
    {
      retVal = autoPartition.getParent();
    }

    return retVal;
  }
  
  /**
   * Accepts only non-empty text with no newline, single quote or double quote. Accepted values are
   * later placed inside quoted filter text. The argument must be non-null, and every caller checks
   * this first.
   */
  private static boolean validAutoPartitionValue(String value)
  {
    boolean retVal = false;

    //filter invalid values
    if (!value.equals("") &&
        (value.indexOf("\n") == -1) &&
        (value.indexOf("'") == -1) &&
        (value.indexOf("\"") == -1))
          retVal = true;

    return retVal;
  }
  
  /**
   * Turns each "','" into "|", drops the first two and last two characters, then splits on "|".
   * For example, "('a','b')" becomes "('a|b')", then "a|b", then ["a", "b"]. Text shorter than
   * four characters after the replacement gives an empty array. An item that itself contains "|"
   * is split further.
   */
  private static String[] splitListValues(String value)
  {
    int num_attrs = 15;
    String[] values = new String[num_attrs];

    //process list
    String newString = value;

    // replace "','" with '|'
    newString = newString.replaceAll("','", "|");
    
    if (newString.length() < 4)
      return new String[0];
    newString = newString.substring(2,(newString.length()-2));
    
    //Split
    values = newString.split("\\|");

    return values;
  }
  
  /**
   * Field devices.region style arguments give queries such as "SELECT DISTINCT region FROM devices
   * WHERE up=1". A null or empty filter leaves out the WHERE clause.
   */
  private static String getSelectDistinctQuery(String field, String table, String filter)
  {
    String queryStr = "SELECT DISTINCT " + 
      field + " FROM " + table;
    
    if (filter != null && !filter.equals(""))
    {
      queryStr = queryStr + " WHERE " + filter;
    }
    return queryStr;
  }
  
  /**
   * Same rule as the distinct query: a null or empty filter selects every row of the table.
   */
  private static String getSelectQuery(String table, String filter)
  {
    String queryStr =  "SELECT *  FROM " + table;
    
    if (filter != null && !filter.equals(""))
    {
      queryStr = queryStr + " WHERE " + filter;
    }
    return queryStr;
  }
}
