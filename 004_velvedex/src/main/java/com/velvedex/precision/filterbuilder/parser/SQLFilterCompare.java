/*
 * Node subclass whose two constructors just pass their arguments to SimpleNode.
 */
package com.velvedex.precision.filterbuilder.parser;

public class SQLFilterCompare extends SimpleNode
{
  public SQLFilterCompare(int id)
  {
    super(id);
  }

  public SQLFilterCompare(SQLWhereClauseParser p, int id)
  {
    super(p, id);
  }
}
