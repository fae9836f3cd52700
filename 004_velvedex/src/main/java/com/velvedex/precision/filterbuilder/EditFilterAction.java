/*
 * Loads one saved filter from the session's XMLFilterBox into the FilterForm for editing. The
 * filter is chosen by the "selectedfilter" request parameter or, when that is absent, by the
 * session "filter" stored on an earlier request. The filter's properties are copied onto the form,
 * and in basic mode the SQL text is rebuilt from the field, comparator and value rows. Missing
 * session state forwards to "error.system", and a missing filter forwards to "filter.welcome".
 */
package com.velvedex.precision.filterbuilder;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class EditFilterAction extends Action
{

    public EditFilterAction()
    {
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws Exception
    {
        // Must run before any getParameter call, because the servlet API ignores the encoding once
        // parameters have been read.
        httpServletRequest.setCharacterEncoding("UTF-8");
        HttpSession httpSession = httpServletRequest.getSession();
        if(httpSession == null)
        {
            System.err.println("EditFilterAction: No HttpSession found for request.");
            return actionMapping.findForward("error.system");
        }
        FilterForm filterForm = (FilterForm)actionForm;
        if(filterForm == null)
        {
            System.err.println((new StringBuffer()).append("EditFilterAction: No FilterForm bean under key ").append(actionMapping.getAttribute()).toString());
            return actionMapping.findForward("error.system");
        }
        XMLFilterBox filterBox = (XMLFilterBox)httpSession.getAttribute("filterbox");
        if(filterBox == null)
        {
            System.err.println("EditFilterAction: No filter box found under key filterbox");
            return actionMapping.findForward("error.system");
        }
        String action = "Edit";
        Filter filter = null;
        String selectedFilterName = httpServletRequest.getParameter("selectedfilter");
        if(selectedFilterName == null)
        {
            filter = (Filter)httpSession.getAttribute("filter");
            if(filter == null)
                return actionMapping.findForward("filter.welcome");
            selectedFilterName = filter.getFiltername();
            Filter boxFilter = filterBox.getFilter(selectedFilterName);
            // Checks identity, not equality: the session copy must be the very object the box
            // holds under that name, otherwise it is dropped as stale.
            if(filter != boxFilter)
            {
                httpSession.removeAttribute("filter");
                return actionMapping.findForward("filter.welcome");
            }
        }
        if(filter == null)
        {
            filter = filterBox.getFilter(selectedFilterName);
            if(filter == null)
                return actionMapping.findForward("filter.welcome");
            // Stored so that a later request without the parameter edits the same filter.
            httpSession.setAttribute("filter", filter);
        }
        try
        {
            // Copies each readable property of the filter to the form property of the same name,
            // such as filtername, mode, match, fields, values and sql. Only
            // InvocationTargetException is handled here; other failures propagate.
            PropertyUtils.copyProperties(filterForm, filter);
            filterForm.setAction(action);
            // The form derives getMode itself, so a filter whose fields lack a ColumnDef counts as
            // advanced and keeps its stored SQL. getValues quotes the string values before the
            // text is built.
            if(filterForm.getMode().equals("basic") && filter.getFields() != null)
            {
                String sql = FilterUtils.calculateSql(filterForm.getMatch(), filterForm.getFields(), filterForm.getComparators(), filterForm.getValues());
                filterForm.setSql(sql);
            }
        }
        catch(InvocationTargetException e)
        {
            System.err.println((new StringBuffer()).append("EditFilterAction: Error copying properties to form ").append(e.getMessage()).toString());
            return actionMapping.findForward("error.system");
        }
        return actionMapping.findForward("success");
    }
}
