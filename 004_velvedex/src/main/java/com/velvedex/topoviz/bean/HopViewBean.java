package com.velvedex.topoviz.bean;

import com.velvedex.topoviz.common.TopoConstants;

import org.apache.struts.action.ActionForm;

/**
 * The settings of a hop view: the domain, the seed device, the number of hops, the connectivity
 * type, the layout and whether end nodes are shown. Kept in the hop view's back/forward history.
 */
public class HopViewBean extends ActionForm
{
    private String  m_Domain          = null;
    private String  m_Seed            = null;
    /**
     * Starts from the app's defaults, so a new view that only names a domain and seed still has
     * hops, type and layout.
     */
    private int     m_Hops            = TopoConstants.DEFAULTNUMLEVELS;
    private String  m_Type            = TopoConstants.TYPE_LAYER2;
    private String  m_Layout          = TopoConstants.DEFAULTLAYOUTSTYLE;
    private boolean m_IncludeEndNodes = false;

    public String getDomain()
    {
        return m_Domain;
    }

    public void setDomain(String newValue)
    {
        m_Domain = newValue;
    }

    public String getSeed()
    {
        return m_Seed;
    }

    public void setSeed(String newValue)
    {
        m_Seed = newValue;
    }

    public int getHops()
    {
        return m_Hops;
    }

    public void setHops(int newValue)
    {
        m_Hops = newValue;
    }

    public String getType()
    {
        return m_Type;
    }

    public void setType(String newValue)
    {
        m_Type = newValue;
    }

    public String getLayout()
    {
        return m_Layout;
    }

    public void setLayout(String newValue)
    {
        m_Layout = newValue;
    }

    public boolean isIncludeEndNodes()
    {
        return m_IncludeEndNodes;
    }

    public void setIncludeEndNodes(boolean newValue)
    {
        m_IncludeEndNodes = newValue;
    }

    /**
     * Takes every setting of the other bean.
     */
    public void copy(HopViewBean other)
    {
        m_Domain          = other.m_Domain;
        m_Seed            = other.m_Seed;
        m_Hops            = other.m_Hops;
        m_Type            = other.m_Type;
        m_Layout          = other.m_Layout;
        m_IncludeEndNodes = other.m_IncludeEndNodes;
    }
}
