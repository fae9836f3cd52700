/*
 * Lets a request choose its own error page by name: the errorForward parameter is looked up among
 * the forwards configured on this action's mapping, and the result is returned as it is.
 */
package com.velvedex.topoviz.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Forwards to the forward named by the errorForward request parameter.
 */
public class ErrorAction extends Action {

  public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response){

    String forward = request.getParameter("errorForward");
    return mapping.findForward(forward);
  }
}
