/*
 * Prepares the device search page and can run the search. It puts lists for domains, the chosen
 * table's fields, tables, operators and values into request attributes. The operator and field
 * already held in the DeviceSearchBean decide which extra operators and values are offered. When
 * the action parameter is find, it searches with the form's criteria and stores the results in the
 * session, so they outlive this request.
 */
package com.velvedex.topoviz.action;

import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.bean.LabelValueBean;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.bean.DeviceSearchBean;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DeviceSearchAction extends Action{
  public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response){
    HttpSession session = request.getSession();

    DeviceSearchBean findForm = (DeviceSearchBean)form;
    //get the focused domain
    String domain = request.getParameter("domain");
    // A domain parameter overrides the form and is written back into it, so later requests without
    // the parameter keep the same domain.
    if(domain!=null){
      findForm.setDomain(domain);
    }else{
      domain = findForm.getDomain();
    }


    ListBean domainList = DomainDAO.getDomainList();
    request.setAttribute("domainList",domainList);

    ListBean fieldList = NetViewDAO.getFieldList(domain,findForm.getTable());
    request.setAttribute("fieldList",fieldList);

    ListBean tableList = NetViewDAO.getTableList();
    request.setAttribute("tableList",tableList);

    ListBean operatorList = new ListBean();
    operatorList.add(new LabelValueBean("=","="));
    operatorList.add(new LabelValueBean("<>","<>"));
    operatorList.add(new LabelValueBean(">",">"));
    operatorList.add(new LabelValueBean(">=",">="));
    operatorList.add(new LabelValueBean("<","<"));
    operatorList.add(new LabelValueBean("<=","<="));
    operatorList.add(new LabelValueBean("is","is"));
    // The list is stored here, before like and not like may be added below; the attribute holds
    // this same object, so those later additions still reach the page.
    request.setAttribute("operatorList",operatorList);

    ListBean valueList = new ListBean();
    request.setAttribute("valueList",valueList);
    String op = findForm.getOperator();
    if(op.equals("is")){
      valueList.add(new LabelValueBean("null","null"));
      valueList.add(new LabelValueBean("not null","not null"));
    }

    //construct initial filter based  on previous choice
    String selectedField  =findForm.getField();
    if(!selectedField.equals("")){
      // The field value carries its type after the first colon, so "Name:abc" gives "abc"; with no
      // colon, indexOf returns -1 and the whole value is used.
      String fieldType = selectedField.substring(selectedField.indexOf(":")+1);
      int type = NetViewDAO.convertToFilterBuilderType(fieldType);
      // Type 4 adds nothing, and the enumerated type offers its values unless the operator is is.
      // Every other type also allows like and not like.
      switch(type){
        case 4:
        break;
        case 4444:
        //enumerated field: offer its values
        if(!op.equals("is")){
          String[] enums = NetViewDAO.convertEnums(fieldType);
          for(int i=0;i<enums.length;++i){
            valueList.add(new LabelValueBean(enums[i],enums[i]));
          }
        }
        break;
        default:
        operatorList.add(new LabelValueBean("like","like"));
        operatorList.add(new LabelValueBean("not like","not like"));
        break;
      }
    }

    //get the action
    String action = request.getParameter("action");
    if(action!=null && action.equals("find")){
      // Uses findForm.getDomain(), which already holds any domain parameter copied in above.
      ListBean results = NetViewDAO.findMainNodes(findForm.getDomain(),
          findForm.getTable(),
          findForm.getField(),
          findForm.getOperator(),
          findForm.getToFind(),
          true);
      //add to session
      session.setAttribute("resultsList",results);
    }

    return mapping.findForward("success");
  }
}
