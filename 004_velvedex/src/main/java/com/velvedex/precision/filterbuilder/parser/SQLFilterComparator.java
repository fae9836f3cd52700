/*
 * Node subclass that only passes an id, and optionally the parser, to SimpleNode.
 */
package com.velvedex.precision.filterbuilder.parser;

public class SQLFilterComparator extends SimpleNode
{
  public SQLFilterComparator(int id)
  {
    super(id);
  }

  public SQLFilterComparator(SQLWhereClauseParser p, int id)
  {
    super(p, id);
  }
}
