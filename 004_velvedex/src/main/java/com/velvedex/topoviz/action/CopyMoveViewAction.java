package com.velvedex.topoviz.action;

import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.server.SecurityDAO;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Prepares data for the copy or move views page to display and it processes
 * data from the page.
 */
public class CopyMoveViewAction extends Action
{

  /**
   * Populates values to be shown on the page and retrieves data from the
   * copy or move views page.
   */
  public ActionForward execute(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest req,
    HttpServletResponse resp)
  {
    String accessLevel = null;
    String accessId = null;
    String viewType = null;
    String parent = null;
    String copyMoveAction = null;
    int viewId = -1;
    boolean isCopied = true;
    boolean isMoved = true;
    boolean isSuccessful = true;
    boolean hasReadWrite = false;

    DynaActionForm copyMoveViewForm = (DynaActionForm) form;

    // Pass the id and name of the view passed to the page
    String idStr = req.getParameter("id");
    if (idStr != null)
    {
      // A non-numeric id throws NumberFormatException. Without an id, viewId stays -1.
      viewId = Integer.parseInt(idStr);

      copyMoveViewForm.set("id", idStr);
      copyMoveViewForm.set("viewName", NetViewDAO.getViewName(viewId));
    }

    // Passes access level and id to the page
    accessLevel = req.getParameter("accessLevel");
    if (accessLevel != null)
    {
      copyMoveViewForm.set("accessLevel", accessLevel);
    }

    accessId = req.getParameter("accessId");
    if (accessId != null)
    {
      copyMoveViewForm.set("accessId", accessId);
    }

    // The copy default is applied only when the form holds no choice yet.
    copyMoveAction = (String) copyMoveViewForm.get("copyMoveAction");
    if (copyMoveAction == null)
    {
      // This sets intial radio button on the page
      copyMoveViewForm.set("copyMoveAction", "copy");
    }

    // a user needs read/write permission to copy or move views
    hasReadWrite = SecurityDAO.hasReadWritePermission(req, accessLevel, accessId);
    // Stored on the form so the page can reflect whether the user may save.
    copyMoveViewForm.set("hasReadWrite", new Boolean(hasReadWrite));

    // If copy or move views was successful
    copyMoveViewForm.set("isSuccessful", new Boolean(isSuccessful));

    viewType = (String) copyMoveViewForm.get("viewType");

    // If a user selects a view type then
    // populate the drop down list of parents.
    // Otherwise, initialize the view types drop down list 
    if ((viewType != null) && !viewType.equals(""))
    {
      // viewType is "level:id" of the chosen type. These values, not the source view's access, are
      // passed to the copy or move.
      StringTokenizer token = new StringTokenizer(viewType, ":");
      String aLevel = token.nextToken();
      String aId = token.nextToken();

      String actionString = (String) copyMoveViewForm.get("copyMoveAction");

      // The view's current parent is passed on so filterViewList can use it when building the
      // list.
      int parId = NetViewDAO.getParentView(viewId);

      // Populate drop down list of parents
      ListBean filteredViewList = NetViewDAO.filterViewList(aLevel, aId, viewId, parId);
      req.setAttribute("viewList", filteredViewList);

      // populate drop down list of view types
      ListBean viewTypeList = SecurityDAO.filterViewTypeList(req);
      req.setAttribute("viewTypeList", viewTypeList);

      copyMoveViewForm.set("viewType", viewType);

      // only when the save button is clicked attempts to copy or move views
      String action = req.getParameter("action");
      // A save click and read/write permission are both required. Otherwise the page is only
      // repopulated.
      if ((action != null) && action.equals("copymoveview") && hasReadWrite)
      {
        String parStr = (String) copyMoveViewForm.get("parent");
        // parent must parse as an int or NumberFormatException is thrown.
        int pId = Integer.parseInt(parStr);

        // Name of the selected parent view
        copyMoveViewForm.set("parentName", NetViewDAO.getViewName(pId));

        if (actionString.equalsIgnoreCase("copy"))
        {
          // make copy view call
          isCopied = NetViewDAO.copyView(viewId, aLevel, aId, pId);
        }
        else
        {
          // make move view call
          isMoved = NetViewDAO.moveView(viewId, aLevel, aId, pId);
        }

        // Only the flag for the call that ran can be false, so this reports that call's result.
        if (!isCopied || !isMoved)
        {
          isSuccessful = false;
          copyMoveViewForm.set("isSuccessful", new Boolean(isSuccessful));
        }
      }
    }
    else
    {
      // populate drop down list of view types
      ListBean viewTypeList = SecurityDAO.filterViewTypeList(req);
      req.setAttribute("viewTypeList", viewTypeList);

      // This sets intial radio button on the page
      copyMoveViewForm.set("copyMoveAction", "copy");
    }

    return (mapping.findForward("success"));
  }
}
