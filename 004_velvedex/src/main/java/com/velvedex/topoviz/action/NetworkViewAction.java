/*
 * Chooses the next page and nothing more: a request carrying an "id" parameter goes to the "view"
 * forward, and any other request goes to "complete"; the form and response are not used.
 */
package com.velvedex.topoviz.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NetworkViewAction extends Action
{
    public NetworkViewAction()
    {
    }

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm         form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    {
        // assume default success action
        ActionForward actionForward = mapping.findForward("complete");

        // check if view to display
        String id = request.getParameter("id");
        // Only the presence of the parameter counts, so an empty id string still selects "view".
        if (id != null)
            actionForward = mapping.findForward("view");

        return actionForward;
    }
}
