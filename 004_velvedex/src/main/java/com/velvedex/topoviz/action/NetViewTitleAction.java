/*
 * Prepares the title area of a network view. It exposes the form as viewForm, adds the view's
 * parent list when an id parameter is given, and passes the dirty flag on as a string.
 */
package com.velvedex.topoviz.action;

import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.bean.NetViewBean;
import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NetViewTitleAction extends Action implements TopoConstants{

  public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response){

    NetViewBean titleForm = (NetViewBean)form;


    String id = request.getParameter("id");

    String dirtyStr = request.getParameter("dirty");
    boolean dirty = false;
    if(dirtyStr!=null){
      // Boolean.valueOf is true only for "true" in any letter case; "yes" or an empty value gives
      // false, and a missing parameter also leaves false.
      dirty =Boolean.valueOf(dirtyStr).booleanValue();
    }
    request.setAttribute("viewForm", titleForm);
    //get the parents
    if(id!=null){
    ListBean parentList = NetViewDAO.getParents(id);
    request.setAttribute("parentList", parentList);
    }

    //put up the dirty state
    request.setAttribute("dirty", Boolean.toString(dirty));

    ActionForward actionForward = mapping.findForward("title");
    return actionForward;
  }
}
