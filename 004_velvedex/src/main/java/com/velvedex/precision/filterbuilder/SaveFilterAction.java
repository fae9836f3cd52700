/*
 * Handles a filter form submission that creates, edits, copies or deletes a filter in the
 * session's filter box. execute gets the XMLFilterBox from the session and runs saveFilter while
 * holding the box's lock. saveFilter checks the name and the SQL, finds the Filter in the session
 * or the box, and then removes it or copies the form onto it. It returns a different forward name
 * for each outcome. The session attributes "filterbox" and "filter" are shared state that this
 * code reads and writes.
 */
package com.velvedex.precision.filterbuilder;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SaveFilterAction extends Action
{
	
	public ActionForward execute
	(
		ActionMapping mapping, ActionForm form,
	      HttpServletRequest request, HttpServletResponse res
	)
	throws Exception
	{
		//
		// Make sure the POST data is decoded in UTF-8	
		request.setCharacterEncoding("UTF-8");
		
	    HttpSession session = request.getSession();
		XMLFilterBox filterbox = (XMLFilterBox) session.getAttribute("filterbox");
		if (filterbox == null)
		{
			System.err.println("SaveFilterAction : No FilterBox in session");
			return mapping.findForward("error.system");
		}
				
		// Lock filterbox while processing
		synchronized (filterbox)
		{
			// Requests that share this box object run saveFilter one at a time, and returning from
			// inside the block releases the lock.
			return saveFilter(mapping, form, request, res, filterbox);
		}
	}		
	
	protected ActionForward saveFilter
	(
		ActionMapping mapping, ActionForm form,
	    HttpServletRequest request, HttpServletResponse res,
	    XMLFilterBox filterbox
	)
	{    
    		HttpSession session = request.getSession();
    	
    		// Get action and name of affected filter
    		FilterForm subform = (FilterForm) form;
    		String action = subform.getAction();
    		String filtername = request.getParameter("filtername");
    		// A null action becomes "?", which matches none of the named actions, so it falls
    		// through to the save branch like an edit.
    		if (action == null) action = "?";
    	
	    	// Check filtername is valid
	    	if (action.equals("Create") && !FilterUtils.validateFilterName(filtername))
	    	{
	    		System.err.println("SaveFilterAction: Invalid filter name - " + filtername);
	    		// The action is reset to Edit so the form is shown again in edit state.
	    		subform.setAction("Edit");
	    		return mapping.findForward("filter.error.nameerror");
	    	}
	    	
	    	//
	    	// Validate Filter's SQL string before proceeding
	    	//
	    	
	    	// Construct filter SQL Statement
	    	String sql = "";
	   	 
	    	// Nothing to do if action is delete, else ensure sql is valid	    	
	    	if (!action.equals("Delete"))
	    	{
	    		// In advanced mode the form's raw SQL is used, and in any other mode the SQL is
	    		// built from the match, fields, comparators and values.
	    		if (subform.getMode().equals("advanced"))
	    			sql = subform.getSql();
	    		else
	    			sql = FilterUtils.calculateSql(subform.getMatch(), subform.getFields(), subform.getComparators(), subform.getValues());
	    		    		
	    		
	    		boolean isValid = true;
	    		// getOqlFilter picks which validator checks the statement.
	    		if ( !subform.getOqlFilter() )
		    		isValid = FilterUtils.validateFilter(sql);
	    		else
		    		isValid = FilterUtils.validateOQLFilter(sql);
		    				    	   
		    	if (!isValid)
		    	{
		    		// Invalid sql query
	    			System.err.println("SaveFilter: SQL Statement '" + sql + "' is a bad query");
	    			subform.setAction("Edit");
	    			return mapping.findForward("filter.error.sql");
	    		 }
	    		 // The form keeps the computed SQL, so copyProperties below passes it on to the
	    		 // filter.
	    		 subform.setSql(sql);	    		 
		    }
	    
	    // Get filterbox name for error messages
		String fbName = filterbox.getBoxname();
		
    		// Look up Filter in session
		Filter filter = (Filter) session.getAttribute("filter");
    		
	    	// Create the Filter if creating
	    	if (action.equals("Create"))
	    	{
	    		try
	    		{
	    			// An IllegalArgumentException from createFilter is reported as a
	    			// duplicate-name error.
	    			filter = filterbox.createFilter(filtername);
	    			session.setAttribute("filter", filter);
		    		subform.setAction("Edit");
		    	}
	    		catch (IllegalArgumentException iae)
	    		{
	    			System.err.println("SaveFilterAction: Cannot create " + filtername + " - " + iae.getMessage());
	   		 	subform.setAction("Edit");
	    			return mapping.findForward("filter.error.duplicate");
	    		}
	    	}
	    
	   
	    	//
	    	// Filter not in the session, if Edit then look up in FilterBox
	    	//
	    	
	    	else if (filter == null && action.equals("Edit"))
	    	{
    			// An Edit with no filter in the session falls back to the box, looked up by the
    			// request's filtername.
    			filter = filterbox.getFilter(filtername);
    			if (filter == null)
    			{
    				System.err.println("SaveFilterAction: Missing Filter " + filtername + " in filter box '" + fbName + "'");
	    			return mapping.findForward("error.system");
	    		}
	    		
	    		session.setAttribute("filter", filter);
    		}
	    
	    	//
	    	// Handle deletes
	    	//
    
	    	if (action.equals("Delete"))
	    	{
	    		// A filter already in the session takes precedence over the filtername parameter.
	    		if (filter == null)
	    			filter = filterbox.getFilter(filtername);
	    		if (filter == null)
	    		{
	    			System.err.println("SaveFilterAction: Missing Filter " + filtername + " in filter box '" + fbName + "'");
	    			return mapping.findForward("error.system");
	    		}
	    		if (filter != null && !filter.isDeletable())
	    		{
	    			System.err.println("SaveFilterAction: Filter " + filter.getFiltername() + " in filter box '" + fbName + "' cannot be deleted");
	    			return mapping.findForward("error.system");
	    		}
	    		filterbox.removeFilter(filter);
	    		session.removeAttribute("filter");    		
	    		session.setAttribute("filterbox", filterbox);
	    		return mapping.findForward("success.delete");
	    	}
    
	    	//
	    	// Save the Filter
	    	//
	    	
	    	try
	    	{
	    		// Copy skips the save block and goes straight to the success forward once its SQL
	    		// has been checked.
	    		if (!action.equals("Copy"))
	    		{
	    			if (filter != null && !filter.isEditable())
	    			{
	    				System.err.println("SaveFilterAction: Filter " + filter.getFiltername() + " in filter box '" + fbName + "' cannot be edited");
	    				return mapping.findForward("error.system");
	    			}
	    	     		// Copies the form's matching properties, such as sql and mode, onto the
	    	     		// filter.
	    	     		PropertyUtils.copyProperties(filter, subform);
	    		
			    // Save filters mode and workout the correct mode for form
	    			String mode = filter.getMode();
	    			if (subform.getMode().equals("advanced") && mode.equals("basic"))
	    			{
					try
					{
						// parseSql returns match, fields, comparators and values in that order.
						// Any exception means the SQL can't be split into basic parts, and the
						// filter is left unchanged.
						Vector filterParts = FilterUtils.parseSql( filter.getSql() );
						String match = (String) filterParts.get(0);
						String[] fields = (String[]) filterParts.get(1);
						String[] comparators = (String[]) filterParts.get(2);
						String[] values = (String[]) filterParts.get(3);
			
						// If any of the values contains a double quote character then
						// replace them with '&quot;' entity
			    		
						String[] tmpValue = new String[fields.length];
						// The loop length comes from fields, so values needs at least as many
						// entries. For example, the value say "hi" becomes say &quot;hi&quot;.
						for (int i = 0; i < fields.length; i++)
						{
							tmpValue[i] = values[i];
							if (tmpValue[i].indexOf("\"") != -1)
							{
								tmpValue[i] = FilterUtils.replaceString(tmpValue[i], "\"", "&quot;");
							}
						}
						values = tmpValue;
			    	
						filter.setMatch(match);
						filter.setFields(fields);
						filter.setComparators(comparators);
						filter.setValues(values);
						// The form gets the same parts as the filter so that the basic editor can
						// show them.
						subform.setMatch(match);
						subform.setFields(fields);
						subform.setComparators(comparators);
						subform.setValues(values);
					}
					catch (Exception pe)
					{
						// Ignore - the SQL string was not a basic filter
					} 	    		
			    
	    			}
	    		
	    			session.setAttribute("filterbox", filterbox);
	    			// Sets the form's mode to the filter's mode, so the next page opens the
	    			// matching editor.
	    			subform.setMode(mode);
	    		}
	    	}
	    	catch (Exception e)
	    	{
	    		// Any exception from the copy or the mode handling ends here and forwards to the
	    		// saving error.
	    		System.err.println("SaveFilterAction: Cannot save '" + filtername + " - " + e.getMessage());	    	
	    		return mapping.findForward("filter.error.saving");
	    	}
	    
		// Create, Edit, Copy and unrecognised actions that get past the checks all end at this
		// forward.
		return mapping.findForward("success");
	}

}
