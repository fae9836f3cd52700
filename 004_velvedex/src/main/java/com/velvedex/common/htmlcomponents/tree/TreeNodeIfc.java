package com.velvedex.common.htmlcomponents.tree;

/**
 * A node of an HTML tree: its id and the texts of its extra columns.
 */
public interface TreeNodeIfc
{
    public String getId();

    /**
     * stats[i] is the text of extra column i. DefaultHtmlTreeNode keeps the array as given.
     */
    public void setStats(String[] stats);
}
