/*
 * Node subclass that only forwards an id, and optionally the parser, to SimpleNode.
 */
package com.velvedex.precision.filterbuilder.parser;

public class SQLFilterStatement extends SimpleNode
{
  public SQLFilterStatement(int id)
  {
    super(id);
  }

  public SQLFilterStatement(SQLWhereClauseParser p, int id)
  {
    super(p, id);
  }
}
