/*
 * Struts form that backs the filter editor. A filter is held as parallel rows of field, comparator
 * and value joined by an "any" or "all" match, and each field is looked up in the ColumnDef array
 * to learn its type. Several getters do real work: getMode infers the mode from the fields,
 * getValues pads and SQL-quotes values in place, getDisplayValues undoes that quoting, and setSql
 * drops a trailing connector. The defaults give one empty row in basic mode.
 */
package com.velvedex.precision.filterbuilder;

import java.util.Vector;

import org.apache.struts.action.ActionForm;

public class FilterForm extends ActionForm
{

    private String m_Action;
    private String m_Mode;
    private boolean m_Oql;
    private String m_Name;
    private ColumnDef m_ColumnDefs[];
    private String m_Match;
    private String m_Fields[];
    private String m_Comparators[];
    private String m_Values[];
    private String m_Sql;
    private static final String OR = "or";
    private static final String AND = "and";

    public FilterForm()
    {
        m_Mode = "basic";
        m_Match = "any";
        m_Fields = (new String[] {
            ""
        });
        m_Comparators = (new String[] {
            ""
        });
        m_Values = (new String[] {
            ""
        });
        m_Sql = "";
        m_ColumnDefs = new ColumnDef[0];
    }

    public String getAction()
    {
        return m_Action;
    }

    public void setAction(String action)
    {
        m_Action = action;
    }

    /**
     * Returns UNKNOWN_TYPE (-4444) when the name matches no column.
     */
    public int getFieldtype(String fieldName)
    {
        int type = -4444;
        ColumnDef col = getColumnDef(fieldName);
        if(col != null)
            type = col.getType();
        return type;
    }

    public String[] getComparatorSet()
    {
        return FilterConstants.COMPARATORS;
    }

    public String[] getStringComparatorSet()
    {
        return FilterConstants.STRING_COMPARATORS;
    }

    public ColumnDef[] getColumnDefs()
    {
        if(m_ColumnDefs != null)
            return m_ColumnDefs;
        else
            return new ColumnDef[0];
    }

    public void setColumnDefs(ColumnDef columnDefs[])
    {
        m_ColumnDefs = columnDefs;
    }

    /**
     * Uses an exact, case-sensitive name match where the first match wins, and returns null for an
     * unknown column. It reads the stored array directly rather than through getColumnDefs.
     */
    public ColumnDef getColumnDef(String colName)
    {
        ColumnDef colDef = null;
        for(int i = 0; i < m_ColumnDefs.length; i++)
            if(m_ColumnDefs[i].getName().equals(colName))
            {
                colDef = m_ColumnDefs[i];
                break;
            }

        return colDef;
    }

    public String getFiltername()
    {
        return m_Name;
    }

    public void setFiltername(String name)
    {
        m_Name = name;
    }

    /**
     * An explicitly set "advanced" always sticks; otherwise the mode is inferred. With columns
     * {name, age}, fields {name, age} give "basic" while {name, price} give "advanced". An empty
     * first field gives "basic".
     */
    public String getMode()
    {
        if(m_Mode.equals("advanced"))
            return m_Mode;
        String mode = "basic";
        if(m_Fields.length > 0 && m_Fields[0].length() > 0)
        {
            for(int i = 0; i < m_Fields.length; i++)
                if(getColumnDef(m_Fields[i]) == null)
                {
                    mode = "advanced";
                    break;
                }

        }
        return mode;
    }

    public void setMode(String mode)
    {
        m_Mode = mode;
    }

    public String getMatch()
    {
        return m_Match;
    }

    public void setMatch(String match)
    {
        m_Match = match;
    }

    public String[] getFields()
    {
        return m_Fields;
    }

    public void setFields(String fields[])
    {
        m_Fields = fields;
    }

    /**
     * Parallel to the fields, with -4444 wherever no column matches.
     */
    public Integer[] getFieldTypes()
    {
        if(m_Fields == null)
            return new Integer[0];
        Integer fieldTypes[] = new Integer[m_Fields.length];
        for(int i = 0; i < m_Fields.length; i++)
        {
            fieldTypes[i] = new Integer(-4444);
            for(int j = 0; j < m_ColumnDefs.length; j++)
                if(m_Fields[i].equals(m_ColumnDefs[j].getName()))
                {
                    fieldTypes[i] = new Integer(m_ColumnDefs[j].getType());
                    break;
                }

        }

        return fieldTypes;
    }

    public String[] getComparators()
    {
        return m_Comparators;
    }

    public void setComparators(String comparators[])
    {
        m_Comparators = comparators;
    }

    public String[] getValues()
    {
        // Fewer values than fields means rows using "is null" or "is not null" were submitted
        // without a value.
        if(m_Values.length < m_Fields.length)
        {
            // Null comparators carry no value; pad them with empty strings
            Vector vals = new Vector(m_Fields.length);
            int j = 0;
            for(int i = 0; i < m_Fields.length; i++)
            {
                // Example: fields {a, b, c}, comparators {=, is null, >} and values {1, 5} become
                // {1, "", 5}.
                if(!m_Comparators[i].equalsIgnoreCase("is null") && !m_Comparators[i].equalsIgnoreCase("is not null"))
                {
                    vals.add(m_Values[j]);
                    j++;
                } else
                {
                    vals.add("");
                }
            }

            String newVals[] = (String[])vals.toArray(new String[0]);
            setValues(newVals);
        }
        // Quotes in place on the stored array; the startsWith check stops repeat calls from
        // quoting a value twice.
        for(int i = 0; i < m_Values.length; i++)
        {
            if(m_Fields[i] == null || m_Fields[i].trim().length() <= 0)
                continue;
            if(getFieldtype(m_Fields[i]) == 12)
            {
                // A VARCHAR value O'Brien becomes 'O''Brien', with inner quotes doubled as SQL
                // string literals require.
                if(!m_Values[i].startsWith("'"))
                    m_Values[i] = (new StringBuffer()).append("'").append(m_Values[i].replaceAll("'", "''")).append("'").toString();
                continue;
            }
            if(getFieldtype(m_Fields[i]) == 4444)
            {
                ColumnDef def = getColumnDef(m_Fields[i]);
                Enumeration enumeration = def.getEnumeration();
                // Only enumerations built from strings store a String[]; int enumerations hold
                // Integer[], so their values stay bare.
                if(enumeration.getValues() instanceof String[] && !m_Values[i].startsWith("'"))
                    m_Values[i] = (new StringBuffer()).append("'").append(m_Values[i].replaceAll("'", "''")).append("'").toString();
            }
        }

        return m_Values;
    }

    public void setValues(String values[])
    {
        m_Values = values;
    }

    /**
     * Reverses the quoting done by getValues for text and enumeration columns, so 'O''Brien' is
     * shown as O'Brien. Rows with an empty field stay null, and so does a quoted empty string ''
     * because nothing lies between its quotes.
     */
    public String[] getDisplayValues()
    {
        int numFields = m_Values.length;
        String displayVals[] = new String[numFields];
        for(int i = 0; i < numFields; i++)
        {
            if(m_Fields[i] == null || m_Fields[i].trim().length() <= 0)
                continue;
            if(getFieldtype(m_Fields[i]) == 12 || getFieldtype(m_Fields[i]) == 4444)
            {
                String val = m_Values[i];
                if(val.startsWith("'") && val.endsWith("'"))
                {
                    if(val.length() > 2)
                        displayVals[i] = val.substring(1, val.length() - 1).replaceAll("''", "'");
                } else
                {
                    displayVals[i] = new String(val);
                }
            } else
            {
                displayVals[i] = m_Values[i];
            }
        }

        return displayVals;
    }

    public String getSql()
    {
        return m_Sql;
    }

    public void setSql(String sql)
    {
        if(sql != null)
        {
            sql = sql.trim();
            // Drops one trailing connector left over from joining rows, so "a = 1 or" is stored as
            // "a = 1 " with the space kept. A null argument leaves the old SQL in place.
            if(sql.endsWith("or"))
            {
                int newSqlLength = sql.length() - "or".length();
                m_Sql = sql.substring(0, newSqlLength);
            } else
            if(sql.endsWith("and"))
            {
                int newSqlLength = sql.length() - "and".length();
                m_Sql = sql.substring(0, newSqlLength);
            } else
            {
                m_Sql = sql;
            }
        }
    }

    public void setOqlFilter(boolean isOql)
    {
        m_Oql = isOql;
    }

    public boolean getOqlFilter()
    {
        return m_Oql;
    }
}
