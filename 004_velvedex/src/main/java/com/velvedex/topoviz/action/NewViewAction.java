/*
 * Prepares the form for creating a network view. The viewType parameter, an access level and
 * access id joined by a colon, is checked with SecurityDAO. On success, the existing views for
 * that scope, a blank view bean set to that scope, and the domain list go into request attributes
 * for the "success" forward.
 */
package com.velvedex.topoviz.action;

import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.bean.NetViewBean;
import com.velvedex.topoviz.server.SecurityDAO;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NewViewAction extends Action
{
    public NewViewAction()
    {
    }

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm         form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    {
        ActionForward actionForward = mapping.findForward("success");

        String viewType = request.getParameter("viewType");
        // For "a:b" the level is "a" and the id is "b". Tokens after the second are ignored, and a
        // value with no colon makes the second nextToken throw NoSuchElementException.
        StringTokenizer token = new StringTokenizer(viewType, ":");
        String accessLevel = (String) token.nextToken();
        String accessId = (String) token.nextToken();
        // The check runs before any data is loaded, so a denied request only gets the message and
        // the "error.system" forward.
        if (!SecurityDAO.allowAccess(request, accessLevel, accessId))
        {
            request.setAttribute("message", "Access denied");
            return mapping.findForward("error.system");
        }
        ListBean viewList = NetViewDAO.getViewList(accessLevel, accessId, -1);

        request.setAttribute("viewList", viewList);

        // The new bean carries the level and id that passed the check, so the form starts in that
        // same scope.
        NetViewBean view = new NetViewBean();
        view.setAccessLevel(accessLevel);
        view.setAccessId(accessId);
        request.setAttribute("viewForm", view);

        ListBean domainList = DomainDAO.getDomainList();
        request.setAttribute("domainList", domainList);

        return actionForward;
    }
}
