/*
 * Serves a hop-view request without reading the form or any parameter; the page shown is whatever
 * the mapping configures under complete.
 */
package com.velvedex.topoviz.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Always forwards to the "complete" forward.
 */
public class HopViewAction extends Action{

  public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response){
    ActionForward actionForward = mapping.findForward("complete");
    return actionForward;
  }
}
