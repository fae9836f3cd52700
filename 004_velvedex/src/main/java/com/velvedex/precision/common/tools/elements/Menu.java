package com.velvedex.precision.common.tools.elements;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A menu sent to a client: its id, label and the items (label and URL) that the user may use.
 */
public class Menu implements Serializable
{
    private String m_Id;
    private String m_Label;
    /**
     * Items in menus.xml order, each a String[] {label, url}. getItems returns this list itself,
     * which MenuServer fills.
     */
    private List   m_Items = new ArrayList();

    public Menu(String id, String label)
    {
        m_Id    = id;
        m_Label = label;
    }

    /**
     * The items, each a String[] {label, url}.
     */
    public List getItems()
    {
        return m_Items;
    }
}
