/*
 * Drives the hop view toolbar and keeps its browsing history in the session. A HopViewBean form
 * holds the current view settings. The action parameter picks one command: set the settings from
 * the request, change the layout, toggle end nodes, or step back or forward through two session
 * stacks of earlier settings. Afterwards, a view that has a seed and was not reached by back or
 * forward becomes the new current entry. The previous current entry goes onto the back stack and
 * the forward stack is cleared. The toolbar forward is then shown.
 */
package com.velvedex.topoviz.action;

import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.bean.DomainBean;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.bean.HopViewBean;
import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.server.TopoContext;

import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HopViewToolBarAction extends Action implements TopoConstants{

  /**
   * Cap on the back stack; once it is reached, each new entry drops the oldest one.
   */
  private static final int MAX_BACK_STACK_SIZE = 10;

  public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response){

    boolean fatalError = false;
    // Always set, so the page finds a message even when no command reports a problem.
    request.setAttribute("message","");
    HttpSession session = request.getSession();
    // Both stacks are created on first use and last for the session; they hold earlier HopViewBean
    // states, with the most recent on top.
    Stack backStack = (Stack)session.getAttribute("hopViewBackStack");
    if(backStack==null){
      backStack = new Stack();
      session.setAttribute("hopViewBackStack",backStack);
    }
    Stack forwardStack = (Stack)session.getAttribute("hopViewForwardStack");
    if(forwardStack==null){
      forwardStack = new Stack();
      session.setAttribute("hopViewForwardStack",forwardStack);
    }

    ListBean domainList = DomainDAO.getDomainList();
    request.setAttribute("domainList",domainList);

    HopViewBean viewForm = (HopViewBean)form;
    boolean addToHistory = true;
	String command = request.getParameter("action");
	if(command!=null){

		if(command.equals("view")){
		    // initialise fields from the request or the row selected in the object server
		    String domain = request.getParameter("domain");
		    if(domain==null || domain.equals("")){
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
		    // Falls back to the first known domain only when domain is null; an empty string is
		    // kept as it is.
		    if(domain==null && domainList.size()>0){
		        domain = ((DomainBean)domainList.get(0)).getDomain();
		    }
		    viewForm.setDomain(domain);

		    String seed = request.getParameter("seed");
		    if(seed==null || seed.equals("")){
		        //get DeviceId (native objserver)
		        seed = request.getParameter("$selected_rows.NmosObjInst");
		        if(seed==null || seed.equals("")){
		            seed = request.getParameter("$selected_rows.Node");
		        }
		    }
		    if(seed!=null){
		        int bracketPos = seed.indexOf("[");
		        // Text from the first [ is cut off and the rest trimmed, so "abc [x]" becomes
		        // "abc".
		        if(bracketPos!=-1){
		            seed = seed.substring(0,bracketPos).trim();
		        }
		        viewForm.setSeed(seed);
		    }
		    String hopsStr = request.getParameter("hops");
		    if(hopsStr!=null && !hopsStr.equals("")){
		        // A non-numeric hops value throws NumberFormatException out of execute.
		        viewForm.setHops(Integer.parseInt(hopsStr));
		    }
		    String type = request.getParameter("type");
		    if(type!=null && !type.equals("")){
		        viewForm.setType(type);
		    }
		    String layout = request.getParameter("layout");
		    if(layout!=null && !layout.equals("")){
		        viewForm.setLayout(layout);
		    }
		    String endNodesStr = request.getParameter("endNodes");
		    if(endNodesStr!=null && !endNodesStr.equals("")){
		        viewForm.setIncludeEndNodes(Boolean.valueOf(endNodesStr));
		    }
		}else if(command.equals("layout")){
		   	String layout = request.getParameter("layout");
		    if(layout==null){
		        request.setAttribute("message","No layout parameter specified");
		    }else{
		        viewForm.setLayout(layout);
		    }
		}else if(command.equals("toggleEndNodes")){
		    viewForm.setIncludeEndNodes(!viewForm.isIncludeEndNodes());
		}else if(command.equals("back")){
		    //get a hopview state from backstack
		    //store forward
		    if(!backStack.isEmpty()){
		        // The entry being left goes onto the forward stack before the form takes on the
		        // popped state, so that forward can return to it.
		        Object current = session.getAttribute("hopViewCurrent");
		        if(current!=null){
		            forwardStack.push(current);
		        }
		        viewForm.copy((HopViewBean)backStack.pop());
		        session.setAttribute("hopViewCurrent",viewForm);
		    }
		    // Back and forward never add history, even when the stack was empty and nothing
		    // changed.
		    addToHistory = false;
		}else if(command.equals("forward")){
		    //get a hopview state from forwardstack
		    //store back
		    if(!forwardStack.isEmpty()){
		        Object current = session.getAttribute("hopViewCurrent");
		        if(current!=null){
		            backStack.push(current);
		        }
		        viewForm.copy((HopViewBean)forwardStack.pop());
		        session.setAttribute("hopViewCurrent",viewForm);
		    }
		    addToHistory = false;
		}
	}

	//only store in history if the seed is set
	if(viewForm.getSeed()==null || viewForm.getSeed().equals("")){
	    // Without a seed there is no view to record, so the previous current entry and the forward
	    // stack are left untouched.
	    addToHistory = false;
	}

	if(addToHistory){
	    HopViewBean hopViewCurrent = (HopViewBean)session.getAttribute("hopViewCurrent");
	    if(hopViewCurrent!=null){
	        //add hopViewCurrent to backStack up to max size
	        if(backStack.size()>=MAX_BACK_STACK_SIZE){
	            // Stack keeps its bottom at index 0, so this removes the oldest entry: with 10
	            // stored it drops to 9, and the push brings it back to 10.
	            backStack.removeElementAt(0);
	        }
	        // A new view starts a new branch of history, so the entries ahead of it on the forward
	        // stack are discarded next.
	        backStack.push(hopViewCurrent);
	    }
	    //clear the forward stack also
	    forwardStack.removeAllElements();
	    //set the current
	    session.setAttribute("hopViewCurrent",viewForm);
	}

    ActionForward actionForward = mapping.findForward("toolbar");
    if(fatalError){
      actionForward = mapping.findForward("fatal_error");
    }
    return actionForward;
  }
}
