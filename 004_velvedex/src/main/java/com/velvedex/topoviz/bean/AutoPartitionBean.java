/*
 * Struts form bean that holds the settings of an automatic partitioning run. These cover the mode
 * and step, the source domain, table and field, how parents of the new partition views are chosen,
 * and display options such as layout, background, tiling, prefix and postfix, and view type. It
 * also carries access level and id, node inclusion flags, selected partition types and three
 * filters. Each property is a plain getter and setter pair with no validation, so bound request
 * values are stored as given, and the field defaults below apply until a setter runs.
 */
package com.velvedex.topoviz.bean;

import com.velvedex.topoviz.common.TopoConstants;

import org.apache.struts.action.ActionForm;

public class AutoPartitionBean extends ActionForm implements TopoConstants
{

    // automatic partitioning modes
    public static final int MODE_BASIC    = 0;
    public static final int MODE_ADVANCED = 1;

    // options for parent of new partition views
    public static final int PARENT_NEW      = 0;
    public static final int PARENT_EXISTING = 1;
    public static final int PARENT_NONE     = 2;

    private int     m_Mode         = MODE_BASIC;
    /**
     * The step counter starts at 1 rather than 0.
     */
    private int     m_Step         = 1;
    private String  m_Domain       = "";
    private String  m_Table        = "";
    private String  m_Field        = "";
    private int     m_ParentMode   = PARENT_NEW;
    private String  m_Create       = "";
    /**
     * Both parent ids start at -1 until a setter binds a value.
     */
    private int     m_CreateParent = -1;
    private int     m_Parent       = -1;
    /**
     * Layout starts as "circular" and type as "layer2", while the other text fields start as empty
     * strings rather than null, although setters may still store null.
     */
    private String  m_Layout       = "circular";
    private String  m_Background   = "";
    private boolean m_Tile         = false;
    private String  m_Prefix       = "";
    private String  m_Postfix      = "";
    private String  m_Type           = "layer2";
    private String  m_AccessLevel    = "";
    private String  m_AccessId       = "";
    /**
     * Both node inclusion flags start off.
     */
    private boolean m_IncludeEndNodes      = false;
    private boolean m_IncludeMPLSCoreNodes = false;
    /**
     * This array stays null until setSelectedPartitionTypes runs, so readers must handle null.
     */
    private String[] m_SelectedPartitionTypes = null;
    /**
     * The three filter strings are independent fields that nothing in this bean combines.
     */
    private String  m_Filter       = "";
    private String  m_AddFilter       = "";
    private String  m_GlobalFilter       = "";

    public int getMode()
    {
        return m_Mode;
    }

    public void setMode(int newValue)
    {
        m_Mode = newValue;
    }

    public int getStep()
    {
        return m_Step;
    }

    public void setStep(int newValue)
    {
        m_Step = newValue;
    }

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

    public int getParent()
    {
        return m_Parent;
    }

    public void setParent(int newValue)
    {
        m_Parent = newValue;
    }

    public int getCreateParent()
    {
        return m_CreateParent;
    }

    public void setCreateParent(int newValue)
    {
        m_CreateParent = newValue;
    }

    public String getCreate()
    {
        return m_Create;
    }

    public void setCreate(String newValue)
    {
        m_Create = newValue;
    }

    public int getParentMode()
    {
        return m_ParentMode;
    }

    public void setParentMode(int newValue)
    {
        m_ParentMode = newValue;
    }

    public String getLayout()
    {
        return m_Layout;
    }

    public void setLayout(String newValue)
    {
        m_Layout = newValue;
    }

    public String getBackground()
    {
        return m_Background;
    }

    public void setBackground(String newValue)
    {
        m_Background = newValue;
    }

    public boolean isTile()
    {
        return m_Tile;
    }

    public void setTile(boolean newValue)
    {
        m_Tile = newValue;
    }


    public String getPrefix()
    {
        return m_Prefix;
    }

    public void setPrefix(String newValue)
    {
        m_Prefix = newValue;
    }

    public String getPostfix()
    {
        return m_Postfix;
    }

    public void setPostfix(String newValue)
    {
        m_Postfix = newValue;
    }

    public String getType()
    {
        return m_Type;
    }

    public void setType(String newValue)
    {
        m_Type = newValue;
    }

    public String getAccessLevel()
    {
        return m_AccessLevel;
    }

    public void setAccessLevel(String newValue)
    {
        m_AccessLevel = newValue;
    }

    public String getAccessId()
    {
        return m_AccessId;
    }

    public void setAccessId(String newValue)
    {
        m_AccessId = newValue;
    }

    public boolean isIncludeEndNodes()
    {
        return m_IncludeEndNodes;
    }

    public void setIncludeEndNodes(boolean newValue)
    {
        m_IncludeEndNodes = newValue;
    }

    public boolean isIncludeMPLSCoreNodes()
    {
        return m_IncludeMPLSCoreNodes;
    }

    public void setIncludeMPLSCoreNodes(boolean newValue)
    {
        m_IncludeMPLSCoreNodes = newValue;
    }

    public String[] getSelectedPartitionTypes()
    {
        // Returns the stored array itself, so changes made through it alter this bean.
        return m_SelectedPartitionTypes;
    }

    public void setSelectedPartitionTypes(String[] newValue)
    {
        // Keeps the caller's array reference without copying it.
        m_SelectedPartitionTypes = newValue;
    }

    public String getFilter()
    {
        return m_Filter;
    }

    public void setFilter(String newValue)
    {
        m_Filter = newValue;
    }

    public String getAddFilter()
    {
        return m_AddFilter;
    }

    public void setAddFilter(String newValue)
    {
        m_AddFilter = newValue;
    }

    public String getGlobalFilter()
    {
        return m_GlobalFilter;
    }

    public void setGlobalFilter(String newValue)
    {
        m_GlobalFilter = newValue;
    }

}
