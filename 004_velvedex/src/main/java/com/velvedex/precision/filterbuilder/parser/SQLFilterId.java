/*
 * Node subclass whose two constructors just pass their arguments to SimpleNode.
 */
package com.velvedex.precision.filterbuilder.parser;

public class SQLFilterId extends SimpleNode
{
  public SQLFilterId(int id)
  {
    super(id);
  }

  public SQLFilterId(SQLWhereClauseParser p, int id)
  {
    super(p, id);
  }
}
