package com.velvedex.topoviz.servlet;

import com.velvedex.topoviz.common.TopoUpdateListener;
import com.velvedex.topoviz.server.TopoContext;
import com.velvedex.topoviz.server.UpdateChecker;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Provides a Tree of the Network Views.
 *
 */
public class NetViewTreeServlet
        extends HttpServlet implements TopoUpdateListener
{

    /**
     * This is the session attribute that holds each user's NetViewTree.
     */
    public static final String TREE_ATTRIBUTE = "TREE";

    private UpdateChecker m_UpdateChecker = null;

    /**
     * Flag used to tracked if the tree has been updated.
     */
    private boolean m_Reload = false;

    /**
     * Number of topology updates seen, compared against the count stored in each session.
     */
    private volatile long m_UpdateCount = 0;

    /**
     * This session attribute holds the update count at which the session's tree was last built or
     * reloaded.
     */
    private static final String TREE_UPDATE_ATTRIBUTE = "TREE_UPDATE";

    public NetViewTreeServlet() {
    }

    /**
     * Called when the servlet is initialised.
     * Starts checking for topology updates.
     */
    public void init()
            throws ServletException {
        // The listener is registered before checking starts, so no update is missed.
        m_UpdateChecker = new UpdateChecker(TopoContext.getContext().getTopologyUpdatePeriod());
        m_UpdateChecker.addListener(this);
        m_UpdateChecker.startChecking();
    }

    /**
     * Called when the servlet is destroyed.
     */
    public void destroy() {
        // The listener is removed before checking stops, so no callback reaches a destroyed
        // servlet.
        m_UpdateChecker.removeListener(this);
        m_UpdateChecker.stopChecking();
        m_UpdateChecker = null;
    }

    /**
     * Creates a tree for a user.
     * If the user already has a tree then it will be retrieved, else it will be created
     * and stored in the users session.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        HttpSession session = request.getSession();
        NetViewTree tree = (NetViewTree) session.getAttribute(TREE_ATTRIBUTE);
        // The count is read once, so the comparison and the stored value use the same number.
        long updateCount = m_UpdateCount;
        // A new tree records the current count, so it does not reload for updates that happened
        // before it was built.
        if (tree == null) {
            tree = new NetViewTree();
            session.setAttribute(TREE_ATTRIBUTE, tree);
            session.setAttribute(TREE_UPDATE_ATTRIBUTE, Long.valueOf(updateCount));
        }
        else if (m_Reload && !Long.valueOf(updateCount).equals(session.getAttribute(TREE_UPDATE_ATTRIBUTE))) {
            session.setAttribute(TREE_UPDATE_ATTRIBUTE, Long.valueOf(updateCount));
            tree.reload();
        }

        tree.processRequest(request, response);
    }

    /**
     * Calls the doGet method.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        doGet(request, response);
    }

    /**
     * Implementation of TopoUpdateListener interface.
     *
     * @param source Object that is sending the update.
     * @param domain NetView domain.
     * @param oldUpdatedTime Previous time that the topology was updated.
     * @param newUpdatedTime New time that the topology was updated.
     */
    public void topologyCheckedUpdate(Object source, String domain, long oldUpdatedTime, long newUpdatedTime) {
        // Every domain update raises the count, so each session reloads at most once per batch of
        // updates it has not seen.
        m_UpdateCount++;
        m_Reload = true;
    }

    /**
     * Implementation of TopoUpdateListener interface.
     * Error occurred whilst attempting to check for modifications.
     * @param errorMessage
     */
    public void updateError(String errorMessage) {
        System.err.println("NetViewTreeServlet.updateError: " + errorMessage);
    }
}
