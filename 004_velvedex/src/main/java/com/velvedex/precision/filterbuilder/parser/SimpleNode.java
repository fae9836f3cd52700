package com.velvedex.precision.filterbuilder.parser;

/**
 * Base of the filter parser's tree nodes (JJTree's SimpleNode, kept by hand so that the grammar
 * actions can give each node the text it stands for: a column name, an operator, a literal or
 * the logic word). JJTree does not overwrite this file.
 */
public class SimpleNode implements Node
{
  protected Node parent;
  protected Node[] children;
  protected int id;
  protected String value;
  protected SQLWhereClauseParser parser;

  public SimpleNode(int i)
  {
    id = i;
  }

  public SimpleNode(SQLWhereClauseParser p, int i)
  {
    this(i);
    parser = p;
  }

  public void jjtOpen()
  {
  }

  public void jjtClose()
  {
  }

  public void jjtSetParent(Node n)
  {
    parent = n;
  }

  public Node jjtGetParent()
  {
    return parent;
  }

  /**
   * Grows the array to index i + 1, so children added out of order leave null slots. For example,
   * adding at 2 to an empty node gives length 3 with slots 0 and 1 null.
   */
  public void jjtAddChild(Node n, int i)
  {
    if (children == null)
    {
      children = new Node[i + 1];
    }
    else if (i >= children.length)
    {
      Node c[] = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  /**
   * Throws if no child has been added yet, because children is still null.
   */
  public Node jjtGetChild(int i)
  {
    return children[i];
  }

  /**
   * Counts array slots, including null slots left by out-of-order adds.
   */
  public int jjtGetNumChildren()
  {
    return (children == null) ? 0 : children.length;
  }

  /** The node kind, one of SQLWhereClauseParserTreeConstants' ids. */
  public int getID()
  {
    return id;
  }

  /** The text the node stands for, or null. */
  public String getValue()
  {
    return value;
  }

  public void setValue(String v)
  {
    value = v;
  }
}
