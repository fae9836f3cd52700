/*
 * Holds one network view's settings and its filter strings keyed by database table name, as a
 * Struts form. The no-argument constructor gives defaults and seeds the three standard filter
 * tables with empty strings. The two-argument constructor then overwrites every view field from
 * the current views row and adds each filters row. Callers read and edit the view through the
 * accessors, and the named filter accessors are shortcuts into the same table that getFilter and
 * setFilter use.
 */
package com.velvedex.topoviz.bean;

import com.velvedex.topoviz.common.TopoConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.struts.action.ActionForm;

public class NetViewBean extends ActionForm implements TopoConstants {
  /**
   * -1 marks a view not loaded from a views row, and m_Parent uses the same default.
   */
  private int m_Id = -1;
  private String m_Name = "";
  private String m_Type = TYPE_CONTAINER;
  private String m_Domain = "";
  private int m_Parent = -1;
  private String m_Layout = CIRCULAR;
  private String m_FilterJoin = FILTER_AND;
  private boolean m_IncludeEndNodes = false;
  private boolean m_IncludeMPLSCoreNodes = false;
  private String m_Background = "";
  private boolean m_Tile = false;
  private String m_AccessLevel = LEVEL_GLOBAL;
  private String m_AccessId = "";
  /**
   * Keyed by table name. Hashtable rejects null keys and values, so any filter setter handed null
   * throws NullPointerException.
   */
  private Hashtable m_Filters = new Hashtable();


  public NetViewBean() {
    super();

    // Seeding these keys makes the named filter getters return an empty string rather than null
    // until a filter is set.
    m_Filters.put(MAIN_NODE_TABLE, "");
    m_Filters.put(INTERFACES_TABLE, "");
    m_Filters.put(MPLS_TABLE, "");

  }  //  eoconstructor()


  /**
   * Reads the row rsView is already positioned on, since next() is never called on it, while
   * rsFilter is advanced from its current position to its end.
   */
  public NetViewBean(ResultSet rsView, ResultSet rsFilter) throws SQLException {
    this();

    m_Id = rsView.getInt(VIEW_ID);
    setName(rsView.getString(VIEW_NAME));
    m_Type = rsView.getString(VIEW_TYPE);
    // legacy "physical" views are treated as layer 2 views
    if (m_Type.equals("physical")) {
      m_Type = TYPE_LAYER2;
    }

    m_Domain = rsView.getString(VIEW_DOMAIN);
    m_Parent = rsView.getInt(VIEW_PARENT);
    m_Layout = rsView.getString(VIEW_LAYOUT);
    m_Background = rsView.getString(VIEW_BACKGROUND);
    // Boolean.valueOf yields true only for "true" in any letter case, so null or any other text
    // gives false. The next two flags follow the same rule.
    m_Tile = Boolean.valueOf(rsView.getString(VIEW_TILE)).booleanValue();
    m_IncludeEndNodes = Boolean.valueOf(rsView.getString(VIEW_INCLUDE_END_NODES)).booleanValue();
    m_IncludeMPLSCoreNodes = Boolean.valueOf(rsView.getString(VIEW_INCLUDE_MPLS_CORE_NODES)).booleanValue();
    m_AccessLevel = rsView.getString(VIEW_ACCESS_LEVEL);
    m_AccessId = rsView.getString(VIEW_ACCESS_ID);
    m_FilterJoin = rsView.getString(VIEW_FILTER_JOIN);

    while (rsFilter.next()) {
      // A later row for the same table name replaces the earlier value, and table names beyond the
      // three seeded ones are added as extra keys.
      m_Filters.put(rsFilter.getString(FILTER_TABLE_NAME), rsFilter.getString(FILTER_VALUE));
    }  // eo while there are filters to read

  }  //  eoconstructor()


  public int getId() {
    return m_Id;
  }  //  eomethod getId()


  public void setId(int newValue) {
    m_Id = newValue;
  }  //  eomethod setId()


  public String getName() {
    return m_Name;
  }  //  eomethod getName()


  public void setName(String newValue) {
    m_Name = newValue;
  }  //  eomethod setName()


  public String getDomain() {
    return m_Domain;
  }  //  eomethod getDomain()


  public void setDomain(String newValue) {
    m_Domain = newValue;
  }  //  eomethod setDomain()


  public int getParent() {
    return m_Parent;
  }  //  eomethod getParent()


  public void setParent(int newValue) {
    m_Parent = newValue;
  }  //  eomethod setParent()


  public String getLayout() {
    return m_Layout;
  }  //  eomethod getLayout()


  public void setLayout(String newValue) {
    m_Layout = newValue;
  }  //  eomethod setLayout()


  public String getBackground() {
    return m_Background;
  }  //  eomethod getBackground()


  public void setBackground(String newValue) {
    m_Background = newValue;
  }  //  eomethod setBackground()


  public boolean isTile() {
    return m_Tile;
  }  //  eomethod isTile()


  public void setTile(boolean newValue) {
    m_Tile = newValue;
  }  //  eomethod setTile()


  public String getType() {
    return m_Type;
  }  //  eomethod getType()


  public void setType(String newValue) {
    m_Type = newValue;
  }  //  eomethod setType()


  public String getAccessLevel() {
    return m_AccessLevel;
  }  //  eomethod getAccessLevel()


  public void setAccessLevel(String newValue) {
    m_AccessLevel = newValue;
  }  //  eomethod setAccessLevel()


  public String getAccessId() {
    return m_AccessId;
  }  //  eomethod getAccessId()


  public void setAccessId(String newValue) {
    m_AccessId = newValue;
  }  //  eomethod setAccessId()


  public String getMainNodeDetailsFilter() {
    return (String)m_Filters.get(MAIN_NODE_TABLE);
  }  //  eomethod getMainNodeDetailsFilter()


  public void setMainNodeDetailsFilter(String newValue) {
    m_Filters.put(MAIN_NODE_TABLE, newValue);
  }  //  eomethod setMainNodeDetailsFilter()


  public String getInterfacesFilter() {
    return (String)m_Filters.get(INTERFACES_TABLE);
  }  //  eomethod getInterfacesFilter()


  public void setInterfacesFilter(String newValue) {
    m_Filters.put(INTERFACES_TABLE, newValue);
  }  //  eomethod setInterfacesFilter()


  public String getMplsVpnsFilter() {
    return (String)m_Filters.get(MPLS_TABLE);
  }  //  eomethod getMplsVpnsFilter()


  public void setMplsVpnsFilter(String newValue) {
    m_Filters.put(MPLS_TABLE, newValue);
  }  //  eomethod setMplsVpnsFilter()


  /**
   * Keys come back in hash order, not the order they were put in.
   */
  public Enumeration getFilterTables() {
    return m_Filters.keys();
  }  //  eomethod getFilterTables()


  public String getFilter(String tableName) {
    return (String)m_Filters.get(tableName);
  }  //  eomethod getFilter()


  public void setFilter(String tableName, String newValue) {
    m_Filters.put(tableName, newValue);
  }  //  eomethod setFilter()


  /**
   * Returns the live table, so changes made by the caller change this bean's filters directly.
   */
  public Hashtable getFilterTable() {
    return m_Filters;
  }  //  eomethod getFilterTable()


  public boolean isIncludeEndNodes() {
    return m_IncludeEndNodes;
  }  //  eomethod isIncludeEndNodes()


  public void setIncludeEndNodes(boolean newValue) {
    m_IncludeEndNodes = newValue;
  }  //  eomethod setIncludeEndNodes()


  public boolean isIncludeMPLSCoreNodes() {
    return m_IncludeMPLSCoreNodes;
  }  //  eomethod isIncludeMPLSCoreNodes()


  public void setIncludeMPLSCoreNodes(boolean newValue) {
    m_IncludeMPLSCoreNodes = newValue;
  }  //  eomethod setIncludeMPLSCoreNodes()


  public String getFilterJoin() {
    return m_FilterJoin;
  }  //  eomethod getFilterJoin()


  public void setFilterJoin(String newValue) {
    m_FilterJoin = newValue;
  }  //  eomethod setFilterJoin()


  public void clearFilters() {
    // Replaces the table rather than emptying it, so the seeded keys are gone and the named
    // getters return null until set again. A table obtained earlier from getFilterTable keeps its
    // old entries.
    m_Filters = new Hashtable();
  }  //  eomethod clearFilters()


}  //  eoclass NetViewBean
