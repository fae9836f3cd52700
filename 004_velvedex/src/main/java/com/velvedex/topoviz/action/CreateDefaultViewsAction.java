/*
 * Bulk-creates default partition views: on "create", it runs the basic auto-partition once for
 * each domain, using the view type posted in the form. Otherwise it only loads the permitted view
 * types so the page can offer a choice.
 */
package com.velvedex.topoviz.action;

import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.bean.DomainBean;
import com.velvedex.precision.common.bean.LabelValueBean;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.bean.AutoPartitionBean;
import com.velvedex.topoviz.server.SecurityDAO;
import com.velvedex.topoviz.server.dblayer.AutoPartitionEngine;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class CreateDefaultViewsAction extends Action
{
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
    {
        // The "default" forward is kept unless the create branch runs.
        ActionForward actionForward = mapping.findForward("default");
        
        String action = request.getParameter("action");
        
        if ((action != null) && action.equals("create"))
        {
            DynaActionForm viewTypeForm = (DynaActionForm)form;

            String viewType = (String)viewTypeForm.get("viewType");
        
            // Iterate through domains and create default views
            ListBean domainList = DomainDAO.getDomainList();
            Iterator i = domainList.iterator();
        
            for(; i.hasNext(); )
            {
                DomainBean domainBean = (DomainBean)i.next();
            
                AutoPartitionBean autoPartitionBean = new AutoPartitionBean();
            
                // basic mode
                autoPartitionBean.setMode(0);
                autoPartitionBean.setDomain(domainBean.getDomain());
                autoPartitionBean.setCreate(domainBean.getDomain());
                // Access level and id come from the single viewType value, so every domain's views
                // share that access.
                autoPartitionBean.setAccessLevel(SecurityDAO.getAccessLevel(viewType));
                autoPartitionBean.setAccessId(SecurityDAO.getAccessId(viewType));
            
                ListBean supportedAutoPartitionList = AutoPartitionEngine.getInstance().getSupportedAutoPartitionList(domainBean.getDomain(), request.getLocale());
            
                Vector supportedList = new Vector();
            
                for(Iterator j = supportedAutoPartitionList.iterator(); j.hasNext(); )
                {
                    supportedList.add(((LabelValueBean)j.next()).getValue());
                }
            
                // Domains with no supported partition types are skipped, so no views are created
                // for them.
                if(supportedList.size() > 0)
                {
                    autoPartitionBean.setSelectedPartitionTypes((String[])supportedList.toArray(new String[0]));
                    AutoPartitionEngine.getInstance().execute(autoPartitionBean, request.getLocale());
                }
            }
            
            // The success message key is set once, after all domains are processed.
            request.setAttribute("message", "create_default_views.success");
            actionForward = mapping.findForward("success");
        }
        else
        {
            // Only this branch loads the view type list for the selection page.
            ListBean viewTypeList = SecurityDAO.filterViewTypeList(request);
            request.setAttribute("viewTypeList", viewTypeList);
        }
        
        return actionForward;
    }
}
