/*
 * Node subclass whose two constructors just pass their arguments to SimpleNode.
 */
package com.velvedex.precision.filterbuilder.parser;

public class SQLFilterLiteral extends SimpleNode
{
  public SQLFilterLiteral(int id)
  {
    super(id);
  }

  public SQLFilterLiteral(SQLWhereClauseParser p, int id)
  {
    super(p, id);
  }
}
