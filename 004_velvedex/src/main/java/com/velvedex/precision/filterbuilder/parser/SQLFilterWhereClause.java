/*
 * Node subclass whose two constructors just pass their arguments to SimpleNode.
 */
package com.velvedex.precision.filterbuilder.parser;

public class SQLFilterWhereClause extends SimpleNode
{
 public SQLFilterWhereClause(int id) {
  super(id);
 }

 public SQLFilterWhereClause(SQLWhereClauseParser p, int id) {
  super(p, id);
 }

}
