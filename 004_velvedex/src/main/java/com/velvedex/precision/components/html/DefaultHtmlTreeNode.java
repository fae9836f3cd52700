package com.velvedex.precision.components.html;

import com.velvedex.common.htmlcomponents.tree.TreeNodeIfc;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of an HTML tree: a text (URL-encoded, as the callers give it), an optional link with its
 * target frame and tooltip, an icon, the texts of the extra columns and, for a submenu, whether
 * it is open and its open/closed icons. Icon paths are relative to &lt;resBase&gt;/images/tree/.
 */
public class DefaultHtmlTreeNode extends DefaultMutableTreeNode implements TreeNodeIfc
{
    String   m_ResBase;
    /**
     * Joined with the tree name, this forms the HTML id of the submenu's list.
     * setIdOfSubmenuToExpand matches against it.
     */
    String   m_Id;
    String   m_Url;
    String   m_Text;
    String   m_Icon;
    String   m_Tooltip;
    String   m_Target;
    /**
     * An empty default, so a node without setStats writes no extra columns.
     */
    String[] m_Stats = new String[0];
    boolean  m_Submenu;
    boolean  m_Open;
    String   m_OpenIcon;
    String   m_ClosedIcon;

    public DefaultHtmlTreeNode(String resBase, String id, String text, String icon)
    {
        // A node with no link, tooltip or target.
        this(resBase, id, null, text, icon, null, null);
    }

    public DefaultHtmlTreeNode(String resBase, String id, String url, String text, String icon,
                               String tooltip, String target)
    {
        m_ResBase = resBase;
        m_Id      = id;
        m_Url     = url;
        // Expected URL-encoded. HtmlTreeComponent decodes it before escaping.
        m_Text    = text;
        m_Icon    = icon;
        m_Tooltip = tooltip;
        m_Target  = target;
    }

    public String getId()
    {
        return m_Id;
    }

    public void setStats(String[] stats)
    {
        m_Stats = stats;
    }

    /**
     * Makes this node a submenu, open or closed at first.
     */
    public void makeSubmenu(boolean open)
    {
        m_Submenu = true;
        m_Open    = open;
    }

    /**
     * Makes this node a submenu with its own icons for the open and closed states.
     */
    public void makeSubmenu(String openIcon, String closedIcon, boolean open)
    {
        // The open and closed icons are used only while openIcon is non-null. Otherwise m_Icon is
        // shown.
        makeSubmenu(open);
        m_OpenIcon   = openIcon;
        m_ClosedIcon = closedIcon;
    }
}
