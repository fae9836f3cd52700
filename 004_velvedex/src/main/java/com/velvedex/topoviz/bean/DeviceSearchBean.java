/*
 * Struts form bean for a device search that holds the domain, table, field, operator and the text
 * to find, each as a plain getter and setter pair with no checks.
 */
package com.velvedex.topoviz.bean;

import org.apache.struts.action.ActionForm;

public class DeviceSearchBean extends ActionForm
{
    private String m_Domain   = "";
    /**
     * The defaults preset the search to table "mainNodeDetails", the given field value and
     * operator "like", with the domain and search text left empty.
     */
    private String m_Table    = "mainNodeDetails";
    private String m_Field   = "EntityName:varchar(255)";
    private String m_Operator   = "like";
    private String m_ToFind   = "";

    public String getDomain()
    {
        return m_Domain;
    }

    public void setDomain(String newValue)
    {
        m_Domain = newValue;
    }

    public String getTable()
    {
        return m_Table;
    }

    public void setTable(String newValue)
    {
        m_Table = newValue;
    }

    public String getField()
    {
        return m_Field;
    }

    public void setField(String newValue)
    {
        m_Field = newValue;
    }

    public String getOperator()
    {
        return m_Operator;
    }

    public void setOperator(String newValue)
    {
        m_Operator = newValue;
    }

    public String getToFind()
    {
        return m_ToFind;
    }

    public void setToFind(String newValue)
    {
        m_ToFind = newValue;
    }

}
