/*
 * Describes one filterable column by name and numeric type code. The ENUMERATION code pairs the
 * column with an Enumeration of allowed values, and FilterForm reads these definitions to decide
 * how each field's values are quoted.
 */
package com.velvedex.precision.filterbuilder;

import java.io.Serializable;

public class ColumnDef implements Serializable
{

    private int m_Type;
    private String m_Name;
    private Enumeration m_Enum;
    public static final int VARCHAR = 12;
    public static final int INTEGER = 4;
    public static final int ENUMERATION = 4444;
    public static final int UNKNOWN_TYPE = -4444;

    public ColumnDef()
    {
    }

    public ColumnDef(String name, int type)
    {
        m_Name = name;
        m_Type = type;
    }

    /**
     * Chains to the two-argument constructor with the ENUMERATION code, so a column built with a
     * value list is always typed as an enumeration.
     */
    public ColumnDef(String name, Enumeration theEnum)
    {
        this(name, 4444);
        m_Enum = theEnum;
    }

    public void setName(String name)
    {
        m_Name = name;
    }

    public String getName()
    {
        return m_Name;
    }

    public void setType(int type)
    {
        m_Type = type;
    }

    public int getType()
    {
        return m_Type;
    }

    public Enumeration getEnumeration()
    {
        return m_Enum;
    }

    /**
     * Overwrites any VARCHAR or INTEGER code set earlier, keeping the type in step with the
     * attached list.
     */
    public void setEnumeration(Enumeration enumeration)
    {
        m_Type = 4444;
        m_Enum = enumeration;
    }

    /**
     * These instance getters return the same codes as INTEGER, VARCHAR and ENUMERATION.
     */
    public int getIntegerConstant()
    {
        return 4;
    }

    public int getVarcharConstant()
    {
        return 12;
    }

    public int getEnumConstant()
    {
        return 4444;
    }
}
