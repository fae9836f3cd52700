/*
 * Starts a new filter. It keeps only the column definitions and the OQL flag from the submitted
 * FilterForm, then builds a fresh form whose first row defaults to the first column. It stores
 * that form under the mapping's attribute and clears the session's current filter before
 * forwarding to "success".
 */
package com.velvedex.precision.filterbuilder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class CreateFilterAction extends Action
{

    public CreateFilterAction()
    {
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm form, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws Exception
    {
        HttpSession session = httpServletRequest.getSession();
        ColumnDef columnDefs[] = ((FilterForm)form).getColumnDefs();
        boolean isOql = ((FilterForm)form).getOqlFilter();
        // The parameter now points to a new form that Struts does not hold, so the explicit store
        // below is what makes it visible to the view.
        form = new FilterForm();
        ((FilterForm)form).setColumnDefs(columnDefs);
        ((FilterForm)form).setOqlFilter(isOql);
        if(columnDefs.length > 0)
        {
            // With columns "a" and "b", the starting row uses field "a". With no columns, the
            // constructor's single empty field stays.
            String defaultField = columnDefs[0].getName();
            ((FilterForm)form).setFields(new String[] {
                defaultField
            });
        }
        if(actionMapping.getScope().equals("request"))
            httpServletRequest.setAttribute(actionMapping.getAttribute(), form);
        else
            session.setAttribute(actionMapping.getAttribute(), form);
        // EditFilterAction reuses the session "filter" when no selectedfilter parameter is sent,
        // so removing it keeps an old filter from reappearing.
        if(session.getAttribute("filter") != null)
            session.removeAttribute("filter");
        ((FilterForm)form).setAction("Create");
        return actionMapping.findForward("success");
    }
}
