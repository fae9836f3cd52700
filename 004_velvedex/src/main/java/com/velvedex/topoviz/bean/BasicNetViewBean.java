/*
 * Holds one net view's id, name, parent id and domain, where only the name can change after
 * construction.
 */
package com.velvedex.topoviz.bean;

public class BasicNetViewBean
{

    private int    m_Id;
    private int    m_Parent;
    private String m_Name;
    private String m_Domain;

    public BasicNetViewBean(int id, String name, int parent, String domain)
    {
        m_Id     = id;
        // The name goes through setName, the only setter, while id, parent and domain are fixed
        // here.
        setName(name);
        m_Parent = parent;
        m_Domain = domain;
    }

    public int getId()
    {
        return m_Id;
    }

    public String getName()
    {
        return m_Name;
    }

    public void setName(String newValue)
    {
        m_Name = newValue;
    }

    public int getParent()
    {
        return m_Parent;
    }

    public String getDomain()
    {
        return m_Domain;
    }

}
