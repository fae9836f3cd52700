/*
 * Prepares the view tree toolbar. It publishes the caller's view type list, defaults the form's
 * viewType to the first entry of that list when viewType is blank, and splits the chosen value
 * into accessLevel and accessId request attributes. It always forwards to "success".
 */
package com.velvedex.topoviz.action;

import com.velvedex.precision.common.bean.LabelValueBean;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.server.SecurityDAO;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class NetworkViewTreeToolBarAction extends Action
{
    public NetworkViewTreeToolBarAction()
    {
    }

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm         form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    {
        ActionForward actionForward = mapping.findForward("success");

        ListBean viewTypeList = SecurityDAO.getViewTypeList(request);
        request.setAttribute("viewTypeList", viewTypeList);

        DynaActionForm viewTypeForm = (DynaActionForm) form;
        String viewType = (String) viewTypeForm.get("viewType");
        // Null and empty are handled alike, and the default relies on the list having a first
        // entry.
        if (viewType == null  ||  viewType.equals(""))
        {
            LabelValueBean firstItem =
                (LabelValueBean) viewTypeList.firstElement();
            viewType = (String) firstItem.getValue();
            viewTypeForm.set("viewType", viewType);
        }
        // viewType must hold two colon-separated tokens: "3:42" gives accessLevel "3" and accessId
        // "42". StringTokenizer skips empty tokens and any third token is ignored, so "3::42:x"
        // gives the same pair, while fewer than two tokens makes nextToken throw
        // NoSuchElementException.
        StringTokenizer token = new StringTokenizer(viewType, ":");
        String accessLevel = (String) token.nextToken();
        String accessId = (String) token.nextToken();
        request.setAttribute("accessLevel", accessLevel);
        request.setAttribute("accessId", accessId);

        return actionForward;
    }
}
