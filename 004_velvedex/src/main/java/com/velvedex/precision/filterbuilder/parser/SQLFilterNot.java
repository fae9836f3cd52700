/*
 * Node subclass whose two constructors just pass their arguments to SimpleNode.
 */
package com.velvedex.precision.filterbuilder.parser;

public class SQLFilterNot extends SimpleNode
{
  public SQLFilterNot(int id)
  {
    super(id);
  }

  public SQLFilterNot(SQLWhereClauseParser p, int id)
  {
    super(p, id);
  }
}
