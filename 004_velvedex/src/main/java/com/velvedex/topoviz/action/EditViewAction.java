/*
 * Checks access for the submitted view form, then stores a view list and the domain list as
 * request attributes and forwards to "success". A denied request instead gets a "message"
 * attribute and goes to "error.system".
 */
package com.velvedex.topoviz.action;

import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.bean.NetViewBean;
import com.velvedex.topoviz.server.SecurityDAO;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Puts the list of views and the list of domains into the request
 * for editing a view.
 */
public class EditViewAction extends Action {

  public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response){
    // The cast assumes the mapping supplies a NetViewBean form.
    NetViewBean view = (NetViewBean)form;
    // The form's access level and id drive both this check and the view-list query.
    if (!SecurityDAO.allowAccess(request,view.getAccessLevel(),view.getAccessId())){
      request.setAttribute("message","Access denied");
      return mapping.findForward("error.system");
    }
    // The current view's id is also passed to the query.
    ListBean viewList = NetViewDAO.getViewList(view.getAccessLevel(),view.getAccessId(),view.getId());
    request.setAttribute("viewList",viewList);

    ListBean domainList = DomainDAO.getDomainList();
    request.setAttribute("domainList",domainList);

    return mapping.findForward("success");
  }
}
