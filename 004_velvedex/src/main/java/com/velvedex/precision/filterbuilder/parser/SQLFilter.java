/*
 * Holds a filter's SQL text, a mutable list of parsed statements that callers fill through
 * statementList, and one logic type for all of them. The type starts as UNKNOWN and is fixed by
 * the first setType call.
 */
package com.velvedex.precision.filterbuilder.parser;

import java.util.ArrayList;
import java.util.List;

public class SQLFilter
{
    public final static int UNKNOWN = 0;
    public final static int AND = 1;
    public final static int OR = 2;
    
    protected String _sql;
    protected List _statements;
    protected int _type;
   
   /**
    * Create a new SQLFilter object.
    */
   public SQLFilter(String sql)
   {
      _sql = sql;
      _statements = new ArrayList();
      _type = UNKNOWN;
   }

   public List statementList()
   {
      return _statements;
   }
   
   public boolean setType(int type)
   {
      boolean returnValue = false;
      
      switch(_type)
      {
         case UNKNOWN :      _type = type;
                             returnValue = true;
                             break;
         case AND :
         // Once AND or OR is set, only the same value is accepted. For example, AND followed by OR
         // returns false and leaves the type as AND.
         case OR :           returnValue = type == _type;
                             break;
         default :           returnValue = false;
                             break;
      }
      
      return returnValue;
   }
   
   public int getType()
   {
      return _type;
   }
}
