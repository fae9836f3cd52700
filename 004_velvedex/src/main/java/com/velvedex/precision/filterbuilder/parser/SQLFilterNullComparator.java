/*
 * Node subclass that only forwards an id, and optionally the parser, to SimpleNode.
 */
package com.velvedex.precision.filterbuilder.parser;

public class SQLFilterNullComparator extends SimpleNode
{
  public SQLFilterNullComparator(int id)
  {
    super(id);
  }

  public SQLFilterNullComparator(SQLWhereClauseParser p, int id)
  {
    super(p, id);
  }
}
