package com.velvedex.topoviz.action;

import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.server.SecurityDAO;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Prepares data for the delete views page to display and it deletes
 * data from the page.
 */
public class DeleteViewAction extends Action
{

  /**
   * Processes data from the delete views page.
   */
  public ActionForward execute(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest req,
    HttpServletResponse resp)
  {
    DynaActionForm deleteViewForm = (DynaActionForm) form;

    // if the user clicks the save button
    String action = req.getParameter("action");
    if ((action != null) && action.equals("deleteview"))
    {
      String idStr = (String) deleteViewForm.get("id");
      int id = Integer.parseInt(idStr);

      // Get the variables from the form
      String deleteAction = (String) deleteViewForm.get("deleteAction");
      
      String newParentStr = (String) deleteViewForm.get("newParent");
      int newParent = Integer.parseInt(newParentStr);
      
      // Delete the view
      NetViewDAO.deleteView(id, deleteAction, newParent);
    }
    else
    {
      String idStr = req.getParameter("id");
      int id = Integer.parseInt(idStr);

      String accessLevel = req.getParameter("accessLevel");
      String accessId = req.getParameter("accessId");
      if (!SecurityDAO.allowAccess(req, accessLevel, accessId))
      {
        req.setAttribute("message", "Access denied");
        return (mapping.findForward("error.system"));
      }

      // Fetch the current views to populate data form 
      ListBean viewList = NetViewDAO.getViewList(accessLevel, accessId, id);

      // Set attributes so they are accessible to JSP
      req.setAttribute("viewList", viewList);

      // set default form values
      deleteViewForm.set("id", idStr);
      deleteViewForm.set("deleteAction", "delete");
    }

    return (mapping.findForward("success"));
  }
}
