package com.velvedex.precision.components.html;

/**
 * Holds what an HtmlTreeComponent shows: the tree, the headings and widths of the extra columns,
 * and the options of the next output (refresh, what to generate, which submenu to open).
 */
public class DefaultHtmlTreePopulator
{
    String              m_ResBase;
    String              m_TreeName;
    DefaultHtmlTreeNode m_Root;
    String[]            m_ColHeadings;
    /**
     * Pixel widths by column index. A column with no entry, or a width of 0 or less, gets no
     * width.
     */
    int[]               m_ColWidths;
    /**
     * 0 by default, which means no reload.
     */
    int                 m_RefreshRate;
    /**
     * Reloading also needs a rate above 0.
     */
    boolean             m_Refresh = true;
    String              m_Generate;
    String              m_SubmenuToExpand;

    public DefaultHtmlTreePopulator(String resBase, String treeName, DefaultHtmlTreeNode root,
                                    String[] colHeadings, int[] colWidths)
    {
        m_ResBase     = resBase;
        m_TreeName    = treeName;
        m_Root        = root;
        m_ColHeadings = colHeadings;
        m_ColWidths   = colWidths;
    }

    /**
     * Seconds between reloads of the page; 0 for none.
     */
    public void setRefreshRate(int seconds)
    {
        m_RefreshRate = seconds;
    }

    /**
     * "off" stops the page reloading itself, anything else starts it again.
     */
    public void setRefreshOption(String option)
    {
        // Case-insensitive. Null turns reloading on.
        m_Refresh = !"off".equalsIgnoreCase(option);
    }

    /**
     * "submenu" outputs only the submenu given by setIdOfSubmenuToExpand; anything else (or
     * null) the whole page.
     */
    public void setGenerateOnOutput(String generate)
    {
        m_Generate = generate;
    }

    /**
     * The id of a submenu to open (with its parents) on the next output; null for none.
     */
    public void setIdOfSubmenuToExpand(String id)
    {
        // The matched node and its parents stay open after that output too, because their flags
        // are left set.
        m_SubmenuToExpand = id;
    }

    public String[] getColHeadings()
    {
        return m_ColHeadings;
    }
}
