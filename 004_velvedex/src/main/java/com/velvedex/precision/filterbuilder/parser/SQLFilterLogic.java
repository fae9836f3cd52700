/*
 * Node subclass whose two constructors just pass their arguments to SimpleNode.
 */
package com.velvedex.precision.filterbuilder.parser;

public class SQLFilterLogic extends SimpleNode
{
  public SQLFilterLogic(int id)
  {
    super(id);
  }

  public SQLFilterLogic(SQLWhereClauseParser p, int id)
  {
    super(p, id);
  }
}
