/*
 * Node subclass that only forwards an id, and optionally the parser, to SimpleNode.
 */
package com.velvedex.precision.filterbuilder.parser;

public class SQLFilterCompareNull extends SimpleNode
{
  public SQLFilterCompareNull(int id)
  {
    super(id);
  }

  public SQLFilterCompareNull(SQLWhereClauseParser p, int id)
  {
    super(p, id);
  }
}
