/*
 * Turns a WHERE-clause string into an SQLFilter. SQLWhereClauseParser builds a SimpleNode tree,
 * and visitRootNode walks the children of the root's first child. It stores each statement node as
 * a [field, operator, value] array and records whether the clause joins them with AND or OR. A
 * clause that mixes AND and OR is rejected with ParseException, and tokenizer errors are rethrown
 * as ParseException too.
 */
package com.velvedex.precision.filterbuilder.parser;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

public class SQLParser
{
   public SQLFilter parseString(String data)
      throws ParseException
   {
      SQLFilter filter = new SQLFilter(data);
      
      // Null or blank input skips parsing, so the caller gets a filter with no statements and type
      // UNKNOWN.
      if((data != null) && !data.trim().equals(""))
      {
         parseReader(new StringReader(data), filter);
      }
      
      return filter;
   }
   
   private void parseReader(Reader data, SQLFilter filter)
      throws ParseException
   {
      SQLWhereClauseParser parser = new SQLWhereClauseParser(data);
      SimpleNode root = null;
      
      try
      {
         root = parser.parseTree();
      }
      catch(TokenMgrError tme)
      {
         // Converts the tokenizer's Error into the checked ParseException, so callers handle a
         // single exception type.
         throw new ParseException(tme.getMessage());
      }
      
      visitRootNode(root, filter);
   }
   
   
   List parseInputStream(InputStream data)
      throws ParseException
   {
      SQLWhereClauseParser parser = new SQLWhereClauseParser(data);
      SimpleNode root = null;
      // Statements land in this throwaway filter's list. If visiting fails partway, the list keeps
      // whatever was added before the ParseException.
      SQLFilter filter = new SQLFilter("");
      
      try
      {
         root = parser.parseTree();
         visitRootNode(root, filter);
      }
      catch(ParseException pe)
      {
      }
      
      return filter.statementList();
   }

   
   private void visitRootNode(SimpleNode root, SQLFilter filter)
      throws ParseException
   {
      // Statements and logic operators are the children of the root's first child, not of the root
      // itself.
      SimpleNode node = (SimpleNode)root.jjtGetChild(0);
      List statements = filter.statementList();
      SimpleNode child;
      String[] statement;
      
      /*
        Look for statement (2) and logic (5) nodes
      */
      for(int i=0; i<node.jjtGetNumChildren(); i++)
      {
         child = (SimpleNode)node.jjtGetChild(i);
         
         switch(child.getID())
         {
            case 2 :
               statement = retreiveStatement(child);
               statements.add(statement);
               break;
            case 5 :
               // Any logic value other than "and" (case-insensitive) is treated as OR.
               if("and".equalsIgnoreCase(child.getValue()))
               {
                  // setType fails on a second, different operator. For example, "a=1 and b=2 or
                  // c=3" sets AND, then rejects OR.
                  if(!filter.setType(SQLFilter.AND))
                  {
                     throw new ParseException("Multiple logic types detected");
                  }
               }
               else
               {
                  if(!filter.setType(SQLFilter.OR))
                  {
                     throw new ParseException("Multiple logic types detected");
                  }
               }
               break;
         }
      }
   }

   
   /*
      return an array in the format [Field_Name, Operator, Value]
   */
   private String[] retreiveStatement(SimpleNode node)
      throws ParseException
   {
      String[] statement = null;
      
      // Any node whose id is not 2 yields null instead of an array.
      if(node.id == 2)
      {
         statement = new String[3];
         SimpleNode statementNode;
         
         statementNode = (SimpleNode)node.jjtGetChild(0);
         statement[0] = statementNode.getValue();
         
         statementNode = (SimpleNode)node.jjtGetChild(1);
         // The operator value sits one level down, under the second child.
         statementNode = (SimpleNode)statementNode.jjtGetChild(0);
         statement[1] = statementNode.getValue();

         // Rewrite to be SQL friendly
         if(statement[1].equals("!="))
         {
            statement[1] = "<>";
         }
         
         // Null tests have no third child, so the value slot becomes an empty string.
         if(statement[1].equalsIgnoreCase("is null") ||
            statement[1].equalsIgnoreCase("is not null"))
         {
            statement[2] = new String("");
         }
         else
         {
            statementNode = (SimpleNode)node.jjtGetChild(2);
            statement[2] = statementNode.getValue();
         }
      }
      
      return statement;
   }
}
