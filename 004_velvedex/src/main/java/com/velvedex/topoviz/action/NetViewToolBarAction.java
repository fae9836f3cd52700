/*
 * Handles one toolbar request against a network view form, with the command taken from the
 * "action" request parameter. A "view" command loads the view by id and checks access. Every other
 * command works on the submitted form: it first publishes that view's parents list, then changes
 * the layout, toggles a node inclusion flag, or saves. The "dirty" flag arrives as a request
 * parameter, is raised by any edit, is cleared only by a successful save, and goes back out as a
 * request attribute. A missing action or id, an unknown view, or denied access on "view" leads to
 * the "fatal_error" forward, and everything else returns to "toolbar".
 */
package com.velvedex.topoviz.action;

import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.bean.NetViewBean;
import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.server.SecurityDAO;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NetViewToolBarAction extends Action implements TopoConstants
{
    public NetViewToolBarAction()
    {
    }

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm         form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    {
        boolean fatalError = false;
        // Start with an empty message so the page can always read the attribute; error branches
        // below overwrite it.
        request.setAttribute("message", "");

        boolean dirty = false;
        String  dirtyStr = request.getParameter("dirty");
        // Boolean.valueOf yields true only for "true" in any letter case, so values such as "yes"
        // or "1" leave the form clean.
        if (dirtyStr != null)
            dirty = Boolean.valueOf(dirtyStr).booleanValue();

        NetViewBean viewForm = (NetViewBean) form;
        String command = request.getParameter("action");
        if (command == null)
        {
            request.setAttribute("message", "No action parameter");
            fatalError = true;
        }
        else if (command.equals("view"))
        {
            // get view id
            String id = request.getParameter("id");
            if (id == null)
            {
                request.setAttribute("message", "No id parameter specified for view!");
                fatalError = true;
            }
            else
            {
                // find view to modify
                viewForm = NetViewDAO.getView(id);
                if (viewForm == null)
                {
                    request.setAttribute("message", "No view found with id " +
                                         id);
                    fatalError = true;
                }
                else if (SecurityDAO.allowAccess(request,
                        viewForm.getAccessLevel(), viewForm.getAccessId()))
                {
                    request.setAttribute("viewForm", viewForm);

                    // get list of parents
                    ListBean parentList = NetViewDAO.getParents(id);
                    request.setAttribute("parentList", parentList);
                }
                else
                {
                    request.setAttribute("message", "Access denied");
                    fatalError = true;
                }
            }
        }
        else
        {
            // get list of parents
            ListBean parentList = NetViewDAO.getParents(Integer.toString(
                    viewForm.getId()));
            request.setAttribute("parentList", parentList);

            if (command.equals("layout"))
            {
                String layout = (String) request.getParameter("layout");
                // A missing layout only sets a message: the toolbar page is still shown, and the
                // form stays as dirty as it arrived.
                if (layout == null)
                {
                    request.setAttribute("message",
                                         "No layout parameter specified");
                }
                else
                {
                    viewForm.setLayout(layout);
                    dirty = true;
                }
            }
            else if (command.equals("modify"))
            {
                dirty = true;
            }
            else if (command.equals("save"))
            {
                // A denied or failed save leaves dirty unchanged, so the page keeps showing
                // unsaved edits.
                if (!SecurityDAO.hasReadWritePermission(request,
                        viewForm.getAccessLevel(), viewForm.getAccessId()))
                {
                    request.setAttribute("message", "Access denied");
                }
                else if (NetViewDAO.modifyView(viewForm))
                    dirty = false;
                else
                    request.setAttribute("message", "Unable to modify view");
            }
            else if (command.equals("toggleEndNodes"))
            {
                viewForm.setIncludeEndNodes(!viewForm.isIncludeEndNodes());
                dirty = true;
            }
            else if (command.equals("toggleMPLSCoreNodes"))
            {
                viewForm.setIncludeMPLSCoreNodes(
					!viewForm.isIncludeMPLSCoreNodes());
                dirty = true;
            }
        }  // end if/else

        // mark whether form is dirty
        request.setAttribute("dirty", Boolean.toString(dirty));

        ActionForward actionForward = mapping.findForward("toolbar");
        // The "toolbar" forward is looked up first and is simply replaced when a fatal error was
        // recorded.
        if (fatalError)
            actionForward = mapping.findForward("fatal_error");

        return actionForward;
    }  // end execute()
}
