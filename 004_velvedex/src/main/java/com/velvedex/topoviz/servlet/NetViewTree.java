package com.velvedex.topoviz.servlet;

import com.velvedex.common.htmlcomponents.NCException;
import com.velvedex.common.htmlcomponents.tree.TreeNodeIfc;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.precision.components.html.DefaultHtmlTreeNode;
import com.velvedex.precision.components.html.DefaultHtmlTreePopulator;
import com.velvedex.precision.components.html.HtmlTreeComponent;
import com.velvedex.topoviz.bean.BasicNetViewBean;
import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.server.SecurityDAO;
import com.velvedex.topoviz.server.TopoContext;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;
import com.velvedex.topoviz.webtop.TransientEntityCreator;
import com.velvedex.topoviz.webtop.TransientEntityStatusBean;
import com.velvedex.topoviz.webtop.TransientEntityStatusFeed;
import com.velvedex.topoviz.webtop.TransientEntityStatusListener;
import com.velvedex.topoviz.webtop.WebtopDAO;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NetViewTree implements TransientEntityStatusListener, TopoConstants {

    /**
     * Multiplier used to calculate time for timing out of tree.
     */
    private static final int TREE_REFRESH_TIMEOUT_MULTIPLIER = 3;

    private static final String TREE_CLOUD_ICON = "../../../../images/cloud.png";

    private HtmlTreeComponent m_HtmlTree = null;

    private DefaultHtmlTreePopulator m_TreePopulator = null;

    private DefaultHtmlTreeNode m_RootNode = null;

    private ListBean m_ViewListBean = null;

    private String m_AccessLevel = null;

    private String m_AccessId = null;

    private boolean m_Construct = true;

    private Timer m_Timer = new Timer();

    private NetViewTreeTimeout m_RefreshTimeout = null;

    private TransientEntityStatusFeed m_DataFeed;

    private Hashtable m_Events = new Hashtable();

    /**
     * Constructor.
     */
    public NetViewTree() {
    }

    /**
     * Finalize.
     */
    public void finalize() {
        stop();
    }

    /**
     * Stops this tree from updating.
     */
    public void stop() {
        stopEventUpdates();
        m_Timer.cancel();
    }

    /*
     * Process a network view tree request.
     */
    public void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        response.setContentType("text/html; charset=UTF-8");
        java.io.PrintWriter out = response.getWriter();

        if (m_RefreshTimeout != null) {
            m_RefreshTimeout.cancel();
        }
        m_RefreshTimeout = new NetViewTreeTimeout();
        int treeStatusUpdatePeriod = TopoContext.getContext().getProperty("statusupdateperiod", 10) * TREE_REFRESH_TIMEOUT_MULTIPLIER;
        m_Timer.schedule(m_RefreshTimeout, treeStatusUpdatePeriod * TREE_REFRESH_TIMEOUT_MULTIPLIER * 1000);

        String refresh = request.getParameter("refresh");
        String generateWhat = request.getParameter("generate");
        String submenuId = request.getParameter("submenu_id");
        String accessLevel = request.getParameter("accessLevel");
        String accessId = request.getParameter("accessId");

        if (accessLevel != null && !accessLevel.equals(m_AccessLevel)) {
            m_AccessLevel = accessLevel;
            m_Construct = true;
        }

        if (accessId != null && !accessId.equals(m_AccessId)) {
            m_AccessId = accessId;
            m_Construct = true;
        }

        // Parameter indicates the the tree will be reloaded completely.
        String reload = request.getParameter("reload");
        if (reload != null) {
            m_Construct = true;
        }

        //Construct the Tree is this is the first time accessing the servlet or if a different level of the tree has been asked for.
        if (m_Construct) {
            m_Construct = false;

            // Retrieve the list of available views, none if the user may not see them
            m_ViewListBean = m_AccessLevel != null && !SecurityDAO.allowAccess(request, m_AccessLevel, m_AccessId)
                    ? new ListBean() : NetViewDAO.getViewList(m_AccessLevel, m_AccessId, -1);

            String contextPath = request.getContextPath();

            WebtopDAO webtopDAO = (WebtopDAO) request.getSession().getAttribute("webtopDAO");
            m_RootNode = createTree(request, webtopDAO);
            int[] colWidths = new int[0];
            ArrayList additionalCols = new ArrayList();

            // If integrated with Webtop, add the Status column
            if (webtopDAO.isAvailable() && TopoContext.getContext().isStatusAllowed()) {
                String stateHeading = "";
                int stateWidth = 0;

                try {
                    ResourceBundle bundle = ResourceBundle.getBundle("topoviz", request.getLocale());

                    stateHeading =
                            encodeString(bundle.getString("network_view_tree_column_heading.state"));

                    stateWidth =
                            (new Integer(bundle.getString("network_view_tree_column_width.state")))
                            .intValue();
                }
                catch (MissingResourceException mre) {
                    System.out.println("Error while obtaining LocalisedValue for keys :" +
                            "network_view_tree_column_heading.state or " +
                            "network_view_tree_column_width.state");
                    mre.printStackTrace();
                }
                catch (Exception e) {
                    System.out.println("Error while obtaining LocalisedValue for keys :" +
                            "network_view_tree_column_heading.state or " +
                            "network_view_tree_column_width.state");
                    e.printStackTrace();
                }

                additionalCols.add(stateHeading);
                colWidths = new int[1];
                colWidths[0] = stateWidth;
            }
            m_TreePopulator =
                    new DefaultHtmlTreePopulator(contextPath + "/components/htmltree", "viewtree",
                            m_RootNode, (String[]) additionalCols.toArray(new String[]{}), colWidths);
            m_TreePopulator.setRefreshRate(treeStatusUpdatePeriod);

            try {
                m_HtmlTree =
                        new HtmlTreeComponent(contextPath + "/components/htmltree",
                                m_TreePopulator);
                m_HtmlTree.getHeader().setPageTitle("");
            }
            catch (NCException e) {
                out.println(e.getMessage());
            }
        }

        //Populate all the trees columns -- since whilst tree is uo there
        //might have been changes to status, this will bring them back up to date
        populateStatus();

        //Figure out what extra action has to be taken when populating the tree
        if (refresh != null) {
            m_TreePopulator.setRefreshOption(refresh);
        }
        m_TreePopulator.setGenerateOnOutput(generateWhat);
        m_TreePopulator.setIdOfSubmenuToExpand(submenuId);

        //Write out the new tree in html
        m_HtmlTree.output(out);
        out.close();
    }

    /**
     * Mark the tree for reload.
     */
    public void reload() {
        m_Construct = true;
    }

    /**
     * Populates the statuses of the trees various levels
     */
    private void populateStatus() {
        int maxStatus = 0;
        String[] testStats;
        String stat;

        //Iterate through the various levels of the tree and populate the severity/badge
        Enumeration nodeList = m_RootNode.breadthFirstEnumeration();

        while (nodeList.hasMoreElements()) {
            TreeNodeIfc node = (TreeNodeIfc) nodeList.nextElement();
            maxStatus = -3;

            // Calculate the Status from the value returned from the database
            if (!node.getId().equals("-1")) {
                // Get the hashtable for the view from the events list
                Hashtable viewEvents =
                        (Hashtable) m_Events.get("NCP_VIEW_" + node.getId().substring(4));
                if (viewEvents != null) {
                    // Iterate through the list of domains in the view,
                    // and check to see if they have a more serious state
                    Iterator events = viewEvents.values().iterator();
                    while (events.hasNext()) {
                        Integer status = (Integer) events.next();

                        if (status.intValue() > maxStatus) {
                            maxStatus = status.intValue();
                        }
                    }
                }
            }

            switch (maxStatus) {

                case -2:
                    stat = "none";
                    break;
                case 0:
                    stat = "clear";
                    break;

                case 1:
                    stat = "indeterminate";
                    break;

                case 2:
                    stat = "warning";
                    break;

                case 3:
                    stat = "minor";
                    break;

                case 4:
                    stat = "major";
                    break;

                case 5:
                    stat = "critical";
                    break;

                default:
                    stat = "unknown";

            }

            testStats = new String[1];
            testStats[0] = stat;

            if (node.getId().equals("-1")) {
                String[] headings = m_TreePopulator.getColHeadings();
                node.setStats(headings);
            }
            else {
                node.setStats(testStats);
            }
        }
    }

    /**
     * createTree.
     */
    private DefaultHtmlTreeNode createTree(HttpServletRequest request, WebtopDAO webtopDAO) {
        String contextPath = request.getContextPath();

        String netview_view = "";

        try {

            ResourceBundle bundle = ResourceBundle.getBundle("topoviz", request.getLocale());

            netview_view = bundle.getString("netview_props.view");
        }
        catch (MissingResourceException mre) {
            System.out.println("Error while obtaining LocalisedValue for key :" +
                    "netview_props.view");
            mre.printStackTrace();
        }
        catch (Exception e) {
            System.err.println("Error while obtaining localised value for key :" +
                    "netview_props.view");
            e.printStackTrace();
        }


        DefaultHtmlTreeNode rootNode =
                new DefaultHtmlTreeNode(contextPath + "/components/htmltree", "-1", netview_view, "");
        rootNode.makeSubmenu(true);
        Vector viewIds = new Vector();
        HashMap tempNodes = new HashMap();

        Iterator viewIter = m_ViewListBean.getList().iterator();
        while (viewIter.hasNext()) {
            BasicNetViewBean viewBean = (BasicNetViewBean) viewIter.next();
            String viewId = Integer.toString(viewBean.getId());

            DefaultHtmlTreeNode viewNode =
                    new DefaultHtmlTreeNode(contextPath + "/components/htmltree", "node" + viewId,
                            contextPath + "/netview/ToolBar.do?action=view&id=" + viewId,
                            encodeString(viewBean.getName()), TREE_CLOUD_ICON, encodeString(viewBean.getName() +
                            " (ID = " + viewId + ")"), "toolbar");

            // Add the node to the temporary list of nodes
            // This list will be used to build the hierarchy of the tree
            tempNodes.put(viewId, viewNode);

            // Add the view id to a list of all view ids
            // This list is passed to the status updater to get the
            // initial list of events
            viewIds.add(viewId);
        }

        Iterator treeIter = m_ViewListBean.getList().iterator();
        while (treeIter.hasNext()) {
            BasicNetViewBean viewBean = (BasicNetViewBean) treeIter.next();
            DefaultHtmlTreeNode viewNode =
                    (DefaultHtmlTreeNode) tempNodes.get(Integer.toString(viewBean.getId()));
            if (viewBean.getParent() == -1) {
                // Add this view to the root node
                rootNode.add(viewNode);
            }
            else {
                // This view is not the root, add it to its parent
                DefaultHtmlTreeNode parentNode =
                        (DefaultHtmlTreeNode) tempNodes.get(Integer.toString(viewBean.getParent()));

                if (parentNode != null) {
                    parentNode.makeSubmenu(TREE_CLOUD_ICON, TREE_CLOUD_ICON, true);
                    parentNode.add(viewNode);
                }
                else {
                    // The parent id is invalid, add it to the root node
                    System.err.println("ERROR: View id " + viewBean.getId() + " has an invalid " +
                            "parent " + viewBean.getParent() + ". View will be " +
                            "parented to root.");
                    rootNode.add(viewNode);
                }
            }
        }

        // If integrated with Webtop, add the Status column
        if (webtopDAO.isAvailable() && TopoContext.getContext().isStatusAllowed()) {
            // Create the transient entity for the Tree
            TransientEntityCreator transientEntityCreator =
                    new TransientEntityCreator(null, "NetworkViewTree", null, viewIds, webtopDAO);

            transientEntityCreator.start();

            // Initialize the Status Feed to get continuous status updates from the DB.
            try {
                // Re-create the data feed
                if (m_DataFeed != null) {
                    m_DataFeed.clearListeners();
                    m_DataFeed.stop();
                }

                m_DataFeed =
                        new TransientEntityStatusFeed("NetworkViewTree", TopoContext.getContext().getProperty("statusupdateperiod", 10), webtopDAO);
                m_DataFeed.addListener(this);
                m_DataFeed.start();
            }
            catch (Exception e) {
                System.err.println("ERROR: No tree data feed!");
                e.printStackTrace();
            }
        }
        return rootNode;
    }

    public void stopEventUpdates() {
        if (m_DataFeed != null) {
            m_DataFeed.stop();
            m_DataFeed.clearListeners();
        }
    }

    /**
     * Implements the groupSeverityUpdate method of the
     * TransientEntityStatusListener interface
     *
     * @param severityList List of TransientEntityStatusBeans.
     */
    public void groupSeverityUpdate(List severityList) {
        // Iterate through the bean and process the events
        TransientEntityStatusBean statusBean = null;

        Iterator i = severityList.iterator();
        while (i.hasNext()) {
            // For every new status, update the m_Events Hashtable
            statusBean = (TransientEntityStatusBean) i.next();

            // Name has the form viewId@domain
            StringTokenizer subjectToken = new StringTokenizer(statusBean.getName(), "@");
            String viewId = subjectToken.nextToken();
            String domain = subjectToken.nextToken();

            // Update the eventList
            Hashtable viewEvents = (Hashtable) m_Events.get(viewId);
            if (viewEvents == null) {
                viewEvents = new Hashtable();
                m_Events.put(viewId, viewEvents);
            }

            viewEvents.put(domain, new Integer(statusBean.getMaxSeverity()));
        }
    }

    ///////////////////////////////////////////////////////////////
    // Class: NetViewTreeTimeout
    ///////////////////////////////////////////////////////////////
    private class NetViewTreeTimeout extends TimerTask {
        public void run() {
            stopEventUpdates();
            m_Construct = true;
        }
    }


    /**
     * Method encodeString.
     * This method encodes the Strings to UTF-8
     *
     * @param text
     * @return String
     */
    public String encodeString(String text) {
        String ret = text;
        try {
            ret = java.net.URLEncoder.encode(ret, "UTF-8");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
