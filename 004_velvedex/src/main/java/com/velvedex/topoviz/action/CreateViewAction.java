/*
 * Saves a new view from the posted form bean, then either reloads the view tree or shows an error
 * that leads back to it.
 */
package com.velvedex.topoviz.action;

import com.velvedex.topoviz.bean.NetViewBean;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Saves data from the create views page.
 */
public class CreateViewAction extends Action
{

  /**
   * Processes the save of data from the create views page.
   */
  public ActionForward execute(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response)
  {
    NetViewBean view = (NetViewBean) form;

    int newId = NetViewDAO.createView(view);
    // createView returns -1 on failure, and the error page forwards to reloadViewTree.
    if (newId == -1)
    {
      request.setAttribute("errorMessage", "create_view.error.save_view");
      request.setAttribute("errorForward", "reloadViewTree");
      return (mapping.findForward("error"));
    }
    
    // Puts the generated id on the bean before the view tree is reloaded.
    view.setId(newId);
    
    return mapping.findForward("reloadViewTree");
  }
}
