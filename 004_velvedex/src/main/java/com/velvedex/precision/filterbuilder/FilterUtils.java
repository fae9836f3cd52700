/*
 * Static helpers that convert filters between rows and SQL text. calculateSql joins field,
 * comparator and value rows into a WHERE-clause fragment, and parseSql splits such a fragment back
 * into a match word and three parallel arrays. validateFilter and validateOQLFilter test a
 * fragment by parsing it inside a full SELECT statement, and the OQL variant falls back to a
 * second parser. validateFilterName checks names against the character sets defined here.
 */
package com.velvedex.precision.filterbuilder;

import Zql.TokenMgrError;
import Zql.ZqlParser;

import com.velvedex.precision.filterbuilder.parser.ParseException;
import com.velvedex.precision.filterbuilder.parser.SQLFilter;
import com.velvedex.precision.filterbuilder.parser.SQLParser;
import com.riversoft.riv_web.vertigo.CRivFilterParser;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Vector;

public class FilterUtils
{

    /**
     * These characters are refused anywhere in a filter name. The start set adds '-', '.' and
     * space, which are checked for the first character only.
     */
    public static String INVALID_FILTERNAME_CHARS = "/\\*?\"<>|&";
    public static String INVALID_FILTERNAME_START_CHARS = "/\\*?\"<>|&-. ";

    public FilterUtils()
    {
    }

    /**
     * The value index j moves separately from i because "is null" and "is not null" rows take no
     * value. Example: fields {a, b}, comparators {=, is null}, values {5} and match "any" give "a
     * = 5 or b is null". When values is as long as fields, j still steps past null rows so the
     * indexes stay aligned. Any null array yields an empty string.
     */
    public static String calculateSql(String match, String field[], String comparator[], String value[])
    {
        StringBuffer tmp = new StringBuffer();
        if(field != null && comparator != null && value != null)
        {
            int j = 0;
            for(int i = 0; i < field.length; i++)
            {
                tmp.append(field[i]);
                tmp.append(" ");
                tmp.append(comparator[i]);
                if(!comparator[i].equalsIgnoreCase("is null") && !comparator[i].equalsIgnoreCase("is not null"))
                {
                    tmp.append(" ");
                    tmp.append(value[j]);
                    j++;
                } else
                if(value.length == field.length)
                    j++;
                // Connectors go only between rows, so a single row gets none. Any match other than
                // "any" joins the rows with "and".
                if(field.length > 1 && i < field.length - 1)
                    if(match.equals("any"))
                        tmp.append(" or ");
                    else
                        tmp.append(" and ");
            }

        }
        return tmp.toString();
    }

    public static Vector parseSql(String sql)
        throws ParseException
    {
        // Rewrites upper-case " AND " in lower case before parsing, or " OR " when there is no "
        // AND ".
        if(sql.indexOf(" AND ") != -1)
            sql = replaceString(sql, " AND ", " and ");
        else
        if(sql.indexOf(" OR ") != -1)
            sql = replaceString(sql, " OR ", " or ");
        SQLParser parser = new SQLParser();
        SQLFilter filter = parser.parseString(sql);
        List statements = filter.statementList();
        Vector result = new Vector();
        String match = "any";
        String field[] = null;
        String comparator[] = null;
        String value[] = null;
        // Filter type 1 means every statement must hold; any other type is read as "any".
        if(filter.getType() == 1)
            match = "all";
        // The result holds the match word at index 0, then the field, comparator and value arrays,
        // built from each statement's three strings.
        result.add(match);
        Vector fieldList = new Vector();
        Vector comparatorList = new Vector();
        Vector valueList = new Vector();
        for(int s = 0; s < statements.size(); s++)
        {
            String strings[] = (String[])statements.get(s);
            fieldList.add(strings[0]);
            comparatorList.add(strings[1]);
            valueList.add(strings[2]);
        }

        field = new String[fieldList.size()];
        comparator = new String[fieldList.size()];
        value = new String[fieldList.size()];
        for(int f = 0; f < fieldList.size(); f++)
        {
            field[f] = (String)fieldList.get(f);
            comparator[f] = (String)comparatorList.get(f);
            value[f] = (String)valueList.get(f);
        }

        result.add(field);
        result.add(comparator);
        result.add(value);
        return result;
    }

    /**
     * An empty filter is valid. Otherwise the filter is wrapped as "SELECT * from MyTable WHERE
     * <filter>;EXIT;" and parsed with Zql. A parse or token error makes it invalid, while other
     * exceptions reach the caller.
     */
    public static boolean validateFilter(String filter)
    {
        boolean isValid = false;
        if(filter.equals(""))
        {
            isValid = true;
        } else
        {
            try
            {
                String fullSql = "SELECT * from MyTable WHERE ";
                fullSql = (new StringBuffer()).append(fullSql).append(filter).toString();
                fullSql = (new StringBuffer()).append(fullSql).append(";EXIT;").toString();
                ByteArrayInputStream inStream = new ByteArrayInputStream(fullSql.getBytes());
                ZqlParser parser = new ZqlParser(inStream);
                parser.readStatements();
                isValid = true;
            }
            catch(Zql.ParseException e)
            {
                System.out.println((new StringBuffer()).append("FilterUtils : ParseException validating filter : ").append(e).toString());
                isValid = false;
            }
            catch(TokenMgrError err)
            {
                System.out.println((new StringBuffer()).append("FilterUtils : Error validating filter : ").append(err.getMessage()).toString());
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Runs the same Zql check as validateFilter without logging, and an empty filter returns true
     * at once. Any text that Zql rejects is passed to CRivFilterParser, and success there alone
     * makes the filter valid.
     */
    public static boolean validateOQLFilter(String filter)
    {
        boolean isValid = false;
        if(filter.equals(""))
        {
            isValid = true;
        } else
        {
            try
            {
                String fullSql = "SELECT * from MyTable WHERE ";
                fullSql = (new StringBuffer()).append(fullSql).append(filter).toString();
                fullSql = (new StringBuffer()).append(fullSql).append(";EXIT;").toString();
                ByteArrayInputStream inStream = new ByteArrayInputStream(fullSql.getBytes());
                ZqlParser parser = new ZqlParser(inStream);
                parser.readStatements();
                isValid = true;
            }
            catch(Zql.ParseException e)
            {
                isValid = false;
            }
            catch(TokenMgrError err)
            {
                isValid = false;
            }
        }
        // Fall back to the OQL parser when plain SQL parsing fails
        if(!isValid)
            try
            {
                CRivFilterParser rivParser = new CRivFilterParser();
                rivParser.rfpParse(filter);
                isValid = true;
            }
            catch(com.riversoft.riv_web.vertigo.ParseException pe)
            {
                System.out.println((new StringBuffer()).append("FilterUtils : ParseException validating OQL filter : ").append(pe).toString());
                isValid = false;
            }
        return isValid;
    }

    /**
     * Null or empty names fail. For example, ".x" and "-x" fail on their first character, "a.x"
     * passes, and "a&b" fails.
     */
    public static boolean validateFilterName(String name)
    {
        if(name == null || name.length() == 0)
            return false;
        for(int i = 0; i < name.length(); i++)
            if(i == 0)
            {
                if(INVALID_FILTERNAME_START_CHARS.indexOf(name.charAt(0)) != -1)
                {
                    System.err.println((new StringBuffer()).append("FilterUtils.validateFilterName() : Illegal first character '").append(name.charAt(0)).append("' in filter name '").append(name).append("'").toString());
                    return false;
                }
            } else
            if(INVALID_FILTERNAME_CHARS.indexOf(name.charAt(i)) != -1)
            {
                System.err.println((new StringBuffer()).append("FilterUtils.validateFilterName() : Illegal character '").append(name.charAt(i)).append("' in filter name '").append(name).append("'").toString());
                return false;
            }

        return true;
    }

    /**
     * Replaces every occurrence from left to right. If any argument is null, the original is
     * returned unchanged.
     */
    public static String replaceString(String original, String target, String replacement)
    {
        if(original != null && target != null && replacement != null)
        {
            int position = original.indexOf(target);
            if(position == -1)
                return original;
            int targetLength = target.length();
            int replacementLength = replacement.length();
            StringBuffer buffer = new StringBuffer(original);
            for(; position != -1; position = buffer.toString().indexOf(target, position))
            {
                buffer = buffer.replace(position, position + targetLength, replacement);
                // Moves the next search to start just after where the inserted text begins. For "
                // AND " replaced by " and " at position 1, the next search starts at 1 - 5 + 5 + 1
                // = 2.
                position = (position - targetLength) + replacementLength + 1;
            }

            return buffer.toString();
        } else
        {
            return original;
        }
    }
}
