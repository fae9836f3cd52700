/*
 * Finds the network views that contain a device and opens the matching one. With action=select it
 * redirects to the view the user picked from an earlier list. Otherwise it works out the device id
 * and domain from the request or from the selected event row. It then searches every view type the
 * requester has through SecurityDAO. It redirects when exactly one view matches, shows the found
 * list when several match, and stays on not_found when none do.
 */
package com.velvedex.topoviz.action;

import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.bean.DomainBean;
import com.velvedex.precision.common.bean.LabelValueBean;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.server.SecurityDAO;
import com.velvedex.topoviz.server.TopoContext;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class FindInViewAction extends Action implements TopoConstants{

  public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response){
    // This is the default result. It is returned when the device or domain cannot be worked out,
    // when nothing is found, or when an exception is caught below.
    ActionForward actionForward = mapping.findForward("not_found");
    try{
      DynaActionForm findForm = (DynaActionForm)form;

      String action = request.getParameter("action");
      String nmosObjInst = request.getParameter("$selected_rows.NmosObjInst");
      if(nmosObjInst==null){
        nmosObjInst = request.getParameter("deviceId");
      }
      String domain = request.getParameter("domain");

      if(action!=null && action.equals("select")){
        String selectedId = (String)findForm.get("selectedId");
        nmosObjInst = (String)findForm.get("nmosObjInst");
        // The redirect makes the browser request NetworkView.do with the chosen view id and the
        // node to select.
        actionForward = new ActionForward("/NetworkView.do?id="+selectedId+"&selectNode="+nmosObjInst);
        actionForward.setRedirect(true);
      }else{
        //work out the domain
        if(domain==null || domain.equals("")){
          // The osdomainfield property names the selected-row column that holds the domain.
          // Without it, the ServerName column is mapped to a domain through DomainDAO.
          String domainField = TopoContext.getContext().getProperty("osdomainfield");
          if(domainField!=null && !domainField.equals("")){
            domain = request.getParameter("$selected_rows."+domainField);
          }else{
            //get the Server_Name
            String objectServer = request.getParameter("$selected_rows.ServerName");
            if(objectServer!=null && !objectServer.equals("")){
              DomainBean domainBean = DomainDAO.getDomainDetailsFromObjectServer(objectServer);
              if(domainBean!=null){
                domain = domainBean.getDomain();
              }
            }
          }
        }

        if(nmosObjInst!=null && !nmosObjInst.equals("") && domain!=null && !domain.equals("")){
          ListBean viewTypes = SecurityDAO.getViewTypeList(request);
          //go through each access level and try and find
          ListBean foundList = new ListBean();
          Iterator i = viewTypes.getList().iterator();
          while(i.hasNext()){
            LabelValueBean viewTypeBean = (LabelValueBean)i.next();
            String viewType = viewTypeBean.getValue();
            // Each view type value is split at its first colon into access level and id, so "L:7"
            // gives "L" and "7".
            String accessLevel = viewType.substring(0,viewType.indexOf(":"));
            String accessId = viewType.substring(viewType.indexOf(":")+1);

            //check if in view
            ListBean tmpFound = NetViewDAO.findInView(accessLevel,accessId,domain,nmosObjInst);
            // Matches from all view types are merged into one list before they are counted.
            foundList.getList().addAll(tmpFound.getList());
          }

          if(foundList.getList().size()==1){
            ///get the name and the id of the view
            LabelValueBean view = (LabelValueBean)foundList.getList().toArray()[0];
            //open the view
            actionForward = new ActionForward("/NetworkView.do?id="+view.getValue()+"&selectNode="+nmosObjInst);
            actionForward.setRedirect(true);

          }else if(foundList.getList().size()>1){
            //go to a selection page
            findForm.set("nmosObjInst",nmosObjInst);
            // The device id was kept in the form just above so that the later select request can
            // pass it on to the chosen view; the merged list goes to the found page.
            request.setAttribute("foundList",foundList);
            actionForward = mapping.findForward("found");
          }
        }
      }
    }catch(Exception e){
      // Errors are only logged, and the forward already chosen is still returned; that is
      // not_found unless another was set before the failure.
      System.err.println("ERROR: Unable to find in view");
      e.printStackTrace();
    }
    return actionForward;
  }
}
