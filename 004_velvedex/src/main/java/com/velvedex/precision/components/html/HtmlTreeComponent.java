package com.velvedex.precision.components.html;

import com.velvedex.common.htmlcomponents.NCException;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Writes the tree of a DefaultHtmlTreePopulator as an HTML page: nested lists, each submenu with a
 * [+]/[-] toggle that opens or closes it in the browser, and the extra columns after each text.
 */
public class HtmlTreeComponent
{
    private String                   m_ResBase;
    private DefaultHtmlTreePopulator m_Populator;
    private Header                   m_Header = new Header();

    public HtmlTreeComponent(String resBase, DefaultHtmlTreePopulator populator) throws NCException
    {
        // Checked here so that output can rely on a root.
        if (populator == null || populator.m_Root == null)
            throw new NCException("HtmlTreeComponent: no tree to show");

        m_ResBase   = resBase;
        m_Populator = populator;
    }

    public Header getHeader()
    {
        return m_Header;
    }

    public void output(PrintWriter out)
    {
        DefaultHtmlTreePopulator p = m_Populator;
        DefaultHtmlTreeNode expand = find(p.m_Root, p.m_SubmenuToExpand);
        // Opens the submenu and every ancestor. The flags stay set on the nodes, so later outputs
        // keep them open.
        for (TreeNode n = expand; n != null; n = n.getParent())
            ((DefaultHtmlTreeNode) n).m_Open = true;

        // Writes only the submenu's <ul> and its children, with no page head. An unknown id falls
        // back to the whole page.
        if ("submenu".equals(p.m_Generate) && expand != null) {
            outputChildren(out, expand);
            return;
        }

        out.println("<html><head><title>" + escape(m_Header.m_PageTitle) + "</title>");
        // Reloads only when refresh is on and the rate is positive.
        if (p.m_Refresh && p.m_RefreshRate > 0)
            out.println("<meta http-equiv=\"refresh\" content=\"" + p.m_RefreshRate + "\">");
        // The toggle changes visibility in the browser only. m_Open on the server is untouched.
        out.println("<script type=\"text/javascript\">function toggleSubmenu(id, link) {"
                + " var s = document.getElementById(id).style; var open = (s.display == 'none');"
                + " s.display = open ? '' : 'none'; link.innerHTML = open ? '[-]' : '[+]'; return false; }</script>");
        out.println("</head><body>");
        out.println("<ul id=\"" + escape(p.m_TreeName) + "\">");
        outputNode(out, p.m_Root);
        out.println("</ul>");
        out.println("</body></html>");
        out.flush();
    }

    private void outputNode(PrintWriter out, DefaultHtmlTreeNode node)
    {
        out.print("<li>");
        if (node.m_Submenu) {
            out.print("<a href=\"#\" onclick=\"return toggleSubmenu('" + escape(submenuId(node))
                    + "', this)\">" + (node.m_Open ? "[-]" : "[+]") + "</a> ");
        }
        // With openIcon set and the node closed, a null closedIcon shows no icon.
        String icon = node.m_Submenu && node.m_OpenIcon != null ? (node.m_Open ? node.m_OpenIcon : node.m_ClosedIcon) : node.m_Icon;
        if (icon != null && icon.length() > 0)
            out.print("<img src=\"" + escape(node.m_ResBase + "/images/tree/" + icon) + "\" alt=\"\"> ");

        // Decode first, then escape: "a%3Cb" shows as the text "a<b", not as markup.
        String text = escape(decode(node.m_Text));
        if (node.m_Url != null) {
            out.print("<a href=\"" + escape(node.m_Url) + "\""
                    + (node.m_Target != null ? " target=\"" + escape(node.m_Target) + "\"" : "")
                    + (node.m_Tooltip != null ? " title=\"" + escape(decode(node.m_Tooltip)) + "\"" : "")
                    + ">" + text + "</a>");
        }
        else {
            out.print(text);
        }
        for (int i = 0; i < node.m_Stats.length; i++) {
            // Columns beyond the widths array get no width.
            int width = i < m_Populator.m_ColWidths.length ? m_Populator.m_ColWidths[i] : 0;
            out.print(" <span"
                    + (width > 0 ? " style=\"display:inline-block;width:" + width + "px\"" : "") + ">"
                    + escape(node.m_Stats[i]) + "</span>");
        }
        // Children are written only for submenus. A non-submenu node's children never appear.
        if (node.m_Submenu)
            outputChildren(out, node);
        out.println("</li>");
    }

    private void outputChildren(PrintWriter out, DefaultHtmlTreeNode node)
    {
        // Closed submenus are still written, hidden with display:none, so the toggle can show them
        // without a new request.
        out.println("<ul id=\"" + escape(submenuId(node)) + "\"" + (node.m_Open ? "" : " style=\"display:none\"") + ">");
        Enumeration children = node.children();
        while (children.hasMoreElements())
            outputNode(out, (DefaultHtmlTreeNode) children.nextElement());
        out.println("</ul>");
    }

    private static DefaultHtmlTreeNode find(DefaultHtmlTreeNode root, String id)
    {
        if (id == null)
            return null;
        // Breadth-first, so the shallowest node with the id wins.
        Enumeration nodes = root.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultHtmlTreeNode node = (DefaultHtmlTreeNode) nodes.nextElement();
            if (id.equals(node.m_Id))
                return node;
        }
        return null;
    }

    private String submenuId(DefaultHtmlTreeNode node)
    {
        // getElementById finds one element per id, so node ids must be unique within a tree for
        // each toggle to reach its own list.
        return m_Populator.m_TreeName + "_" + node.m_Id;
    }

    private static String decode(String text)
    {
        try {
            // '+' decodes to a space. Malformed input such as "%zz" throws
            // IllegalArgumentException, and the text is then shown undecoded.
            return text == null ? "" : URLDecoder.decode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String escape(String text)
    {
        if (text == null)
            return "";
        // '&' is replaced first, so the entities added by the later replacements are not escaped
        // again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * The head of the page.
     */
    public static class Header
    {
        /**
         * An empty default gives an empty title.
         */
        private String m_PageTitle = "";

        public void setPageTitle(String title)
        {
            m_PageTitle = title;
        }
    }
}
