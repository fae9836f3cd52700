/*
 * Runs a multi-page partition wizard whose progress lives in a shared form bean. A request may
 * carry an access "level:id" pair, and the form's mode then chooses the basic or the advanced
 * flow. Both flows apply the "action" command to the stored step, save the new step on the form,
 * put the lists that step's page needs into request attributes, and forward by name. The "doit"
 * command instead runs the partitioning and forwards either to the view-tree reload or to the
 * error page.
 */
package com.velvedex.topoviz.action;

import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.bean.LabelValueBean;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.bean.AutoPartitionBean;
import com.velvedex.topoviz.server.dblayer.AutoPartitionDAO;
import com.velvedex.topoviz.server.dblayer.AutoPartitionEngine;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AutoPartitionWizardAction extends Action
{
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
    {
        ActionForward retVal = null;

        AutoPartitionBean wizardForm = (AutoPartitionBean)form;

        // Locks the form, so concurrent requests that share it cannot interleave their step and
        // field updates.
        synchronized (wizardForm)
        {
            String viewType = request.getParameter("viewType");

            if (viewType != null)
            {
                // viewType must hold at least two colon-separated tokens. Otherwise nextToken
                // throws NoSuchElementException.
                StringTokenizer token = new StringTokenizer(viewType, ":");
                String accessLevel = token.nextToken();
                String accessId = token.nextToken();

                wizardForm.setAccessLevel(accessLevel);
                wizardForm.setAccessId(accessId);
            }

            int step = 1;
            // 0 = basic mode, 1 = advanced mode
            int mode = 1;

            if (wizardForm != null)
            {
                step = wizardForm.getStep();
                mode = wizardForm.getMode();
            }

            // Mode 0 runs the basic flow, which also needs the request locale, and mode 1 runs the
            // advanced flow. Any other mode is logged and returns a null forward.
            switch (mode)
            {
                case 0 :
                    retVal = processBasicWizard(step, mapping, request, wizardForm, request.getLocale());
                    break;

                case 1 :
                    retVal = processAdvancedWizard(step, mapping, request, wizardForm);
                    break;

                default :
                    System.err.println("UNSUPPORTED WIZARD MODE");
                    break;
            }
        }

        return retVal;
    }

    private ActionForward processAdvancedWizard(int step, ActionMapping mapping,
                                                HttpServletRequest request,
                                                AutoPartitionBean wizardForm)
    {
        // Commands change the step before it is saved. "start" goes to 1, "next" and "back" move
        // by one, "repopulate" jumps to the field page (3), and "finish" jumps to the preview (7).
        String command = request.getParameter("action");

        if (command != null)
        {
            if (command.equals("start"))
            {
                step = 1;
            }
            else if (command.equals("next"))
            {
                step++;
            }
            else if (command.equals("back"))
            {
                step--;
            }
            else if (command.equals("repopulate"))
            {
                step = 3;
            }
            else if (command.equals("finish"))
            {
                step = 7;
            }
            else if (command.equals("doit"))
            {
                // Returns right away, without saving the step or loading any page data.
                if (AutoPartitionDAO.advancedAutoPartition(wizardForm))
                {
                    return mapping.findForward("reloadViewTree");
                }
                else
                {
                    request.setAttribute("errorMessage", "auto_partition_wizard.standard_error");
                    request.setAttribute("errorForward", "reloadViewTree");
                
                    return mapping.findForward("error");
                }
            }
        }

        // Step 1 uses this default, and so does any out-of-range step.
        String forwardStr = "welcome";

        // The step is stored before it is rendered, so the next request's "next" or "back"
        // continues from here.
        wizardForm.setStep(step);

        ListBean fieldList, domainList, tableList;

        switch (step)
        {
            case 1 :
                break;

            case 2 :
                forwardStr = "select";
                break;

            case 3 :
                forwardStr = "advanced";

                // The field list depends on the domain and table already held on the form.
                fieldList = AutoPartitionEngine.getInstance().getFilteredFieldList(wizardForm.getDomain(), wizardForm.getTable());
                request.setAttribute("fieldList", fieldList);

                domainList = DomainDAO.getDomainList();
                request.setAttribute("domainList", domainList);

                tableList = NetViewDAO.getTableList();
                request.setAttribute("tableList", tableList);

                break;

            case 4 :
                forwardStr = "parent";

                // PARENT VIEW SELECTION
                ListBean viewList = NetViewDAO.getViewList(wizardForm.getAccessLevel(), wizardForm.getAccessId(), -1);

                request.setAttribute("viewList", viewList);
                break;

            case 5 :
                forwardStr = "visual";
                break;

            case 6 :
                forwardStr = "names";
                break;

            case 7 :
                forwardStr = "finish";

                // Builds the preview from the domain, table, field, filter, prefix and postfix
                // chosen on the earlier pages.
                Vector preview = AutoPartitionDAO.previewDistinctAutoPartition(wizardForm.getDomain(),
                                                                               wizardForm.getTable(),
                                                                               wizardForm.getField(),
                                                                               wizardForm.getFilter(),
                                                                               wizardForm.getPrefix(),
                                                                               wizardForm.getPostfix());

                request.setAttribute("preview", preview);
                break;

            default :
                // "back" from step 1 gives step 0, and "next" from 7 gives step 8. Either one is
                // saved and logged, and the request forwards to "welcome".
                System.err.println("Invalid step in processAdvancedWizard: " + step);
                break;
        }

        return mapping.findForward(forwardStr);
    }

    /**
     * Same command-then-step scheme as the advanced flow, but with six pages. Here "finish" means
     * step 6, and "repopulate" also preselects every supported partition type.
     */
    private ActionForward processBasicWizard(int step, ActionMapping mapping,
                                             HttpServletRequest request,
                                             AutoPartitionBean wizardForm, Locale locale)
    {
        String command = request.getParameter("action");

        if (command != null)
        {
            if (command.equals("start"))
            {
                step = 1;
            }
            else if (command.equals("next"))
            {
                step++;
            }
            else if (command.equals("back"))
            {
                step--;
            }
            else if (command.equals("repopulate"))
            {
                step = 3;

                // Preselect all supported partition types
                // on the form
                ListBean supportedAutoPartitionList = AutoPartitionEngine.getInstance().getSupportedAutoPartitionList(wizardForm.getDomain(), locale);

                String[] selectedPartitionTypes = new String[supportedAutoPartitionList.getList().size()];

                Iterator i = supportedAutoPartitionList.getList().iterator();
                int index = 0;

                while (i.hasNext())
                {
                    LabelValueBean bean = (LabelValueBean)i.next();

                    selectedPartitionTypes[index++] = bean.getValue();
                }

                wizardForm.setSelectedPartitionTypes(selectedPartitionTypes);
            }
            else if (command.equals("finish"))
            {
                step = 6;
            }
            else if (command.equals("doit"))
            {
                // The basic flow runs through the engine with the locale instead of the DAO used
                // by the advanced flow.
                if (AutoPartitionEngine.getInstance().execute(wizardForm, locale))
                {
                    return mapping.findForward("reloadViewTree");
                }
                else
                {
                    request.setAttribute("errorMessage", "auto_partition_wizard.standard_error");
                    request.setAttribute("errorForward", "reloadViewTree");
                
                    return mapping.findForward("error");
                }
            }
        }

        String forwardStr = "welcome";

        wizardForm.setStep(step);

        ListBean domainList, autoPartitionList, viewList;

        switch (step)
        {
            case 1 :
                // Clears the create value at the start, so the step-4 default below is applied
                // again on a new run.
                wizardForm.setCreate("");
                break;

            case 2 :
                forwardStr = "select"; // Intermediate page
                break;

            case 3 :
                forwardStr = "basic";

                // Populate lists for the BASIC option
                domainList = DomainDAO.getDomainList();
                request.setAttribute("domainList", domainList);

                autoPartitionList = AutoPartitionEngine.getInstance().getAutoPartitionList(locale);
                request.setAttribute("autoPartitionList", autoPartitionList);

                break;

            case 4 :
                forwardStr = "parent";

                // PARENT VIEW SELECTION
                viewList = NetViewDAO.getViewList(wizardForm.getAccessLevel(), wizardForm.getAccessId(), -1);

                request.setAttribute("viewList", viewList);

                // If nothing was entered, the name defaults to the domain. For example, after
                // choosing domain "X" on step 3, step 4 sets create to "X".
                if (wizardForm.getCreate().equals(""))
                {
                    wizardForm.setCreate(wizardForm.getDomain());
                }
                
                break;

            case 5 :
                forwardStr = "visual";
                break;

            case 6 :
                forwardStr = "finish";

                // The preview is computed from the whole form and the locale, matching the later
                // "doit" execution.
                Vector preview = AutoPartitionEngine.getInstance().getPreview(wizardForm, locale);
                request.setAttribute("preview", preview);
                break;

            default :
                System.err.println("Invalid step in processBasicWizard: " + step);
                break;
        }

        return mapping.findForward(forwardStr);
    }
}
