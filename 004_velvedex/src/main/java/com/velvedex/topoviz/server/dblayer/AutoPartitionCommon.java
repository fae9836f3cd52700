/*
 * Abstract node that stores a view type, a source table and an end-node flag at construction for
 * subclasses to read. It adds no behaviour of its own.
 */
package com.velvedex.topoviz.server.dblayer;

public abstract class AutoPartitionCommon extends AutoPartitionBase
{
  protected String m_Type = null;
  protected String m_Table = null;
  protected boolean m_IncludeEndNodes = false;

  public AutoPartitionCommon(String name, 
                             String type, 
                             String table, 
                             boolean includeEndNodes)
  {
    super(name);
    m_Type = type;
    m_Table = table;
    m_IncludeEndNodes = includeEndNodes;
  }
}
