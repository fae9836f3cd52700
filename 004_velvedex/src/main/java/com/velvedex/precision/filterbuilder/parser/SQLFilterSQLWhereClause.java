/*
 * Node subclass that only forwards an id, and optionally the parser, to SimpleNode.
 */
package com.velvedex.precision.filterbuilder.parser;

public class SQLFilterSQLWhereClause extends SimpleNode
{
  public SQLFilterSQLWhereClause(int id)
  {
    super(id);
  }

  public SQLFilterSQLWhereClause(SQLWhereClauseParser p, int id)
  {
    super(p, id);
  }
}
