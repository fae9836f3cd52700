/*
 * Sets up the filter builder form for one domain and table, taking its column definitions from
 * that table's fields. An XMLFilterBox is kept in the session and given a fresh filter built from
 * the raw filter parameter, and that filter is also stored in the session. The filter's properties
 * are copied into the form, and an empty filter starts with the first column selected.
 */
package com.velvedex.topoviz.action;

import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.precision.filterbuilder.ColumnDef;
import com.velvedex.precision.filterbuilder.Filter;
import com.velvedex.precision.filterbuilder.FilterForm;
import com.velvedex.precision.filterbuilder.XMLFilterBox;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FilterBuilderAction extends Action {

  public ActionForward execute( ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response) {
    ActionForward actionForward = mapping.findForward("success");

    FilterForm filterForm = (FilterForm)form;
    String domain = request.getParameter("domain");
    String table = request.getParameter("table");
    String filter = request.getParameter("filter");

    //Load column defs for the given domain|table
    ListBean fieldList = NetViewDAO.getFieldList(domain, table);
    ColumnDef[] defs = NetViewDAO.getFilterBuilderColumnDefs(fieldList);
    filterForm.setColumnDefs(defs);
    filterForm.setAction("Edit");

    HttpSession session = request.getSession();
    XMLFilterBox filterbox = (XMLFilterBox)session.getAttribute("filterbox");
    // The box is created once per session; later calls clear it, so only the filter made below
    // remains in it.
    if(filterbox==null){
      filterbox = new XMLFilterBox("NetworkViewFilterBox");
      session.setAttribute("filterbox", filterbox);
    }else{
      //reset the filterbox
      filterbox.clear();
    }
    Filter theFilter = filterbox.createFilter("NetworkViewFilter");
    theFilter.setSql(filter);
    session.setAttribute("filter", theFilter);

    //Load (object)form with attributes of (NetView)filter
    try {
      // Runs after setSql so that the form reflects the new filter; if the copy fails, the request
      // ends on the error.system forward.
      PropertyUtils.copyProperties(filterForm, theFilter);
    }
    catch (Exception e) {
      System.err.println(
          "FilterBuilderAction: Error copying properties to form " +
          e.getMessage());
      return mapping.findForward("error.system");
    }

    // Set after the copy so the copied properties cannot replace this default; a null or empty
    // filter starts with a single field, the first column.
    if(filter==null || filter.length()==0){
      String defaultField = defs[0].getName();
      filterForm.setFields(new String[]{defaultField});
    }

    return actionForward;
  }

}
