package com.velvedex.precision.common.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the domains table: a topology domain, when its topology last changed, the
 * ObjectServers that hold its events and the Webtop data source for them.
 */
public class DomainBean implements Serializable
{
    private String   m_Domain;
    /**
     * Null when the row's LastUpdated is null.
     */
    private Date     m_LastUpdated;
    /**
     * Stored and returned as the same array, so changes to it show in the bean. DomainDAO never
     * passes null.
     */
    private String[] m_ObjectServers;
    private String   m_WebtopDataSource;

    public DomainBean(String domain, Date lastUpdated, String[] objectServers, String webtopDataSource)
    {
        m_Domain           = domain;
        m_LastUpdated      = lastUpdated;
        m_ObjectServers    = objectServers;
        m_WebtopDataSource = webtopDataSource;
    }

    public String getDomain()
    {
        return m_Domain;
    }

    public Date getLastUpdated()
    {
        return m_LastUpdated;
    }

    public String[] getObjectServers()
    {
        return m_ObjectServers;
    }

    public String getWebtopDataSource()
    {
        return m_WebtopDataSource;
    }
}
