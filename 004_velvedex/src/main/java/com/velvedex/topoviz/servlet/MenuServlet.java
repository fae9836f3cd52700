/*
 * Sends one menu, looked up by the "id" request parameter, to the client as a serialized Java
 * object. doGet passes MenuServer a MenuSecurityChecker bound to this request as the
 * SecurityChecker for the lookup. isAvailable grants an element to the current user by name, group
 * or role. doPost behaves exactly like doGet.
 */
package com.velvedex.topoviz.servlet;

import com.velvedex.precision.common.tools.elements.Menu;
import com.velvedex.precision.common.tools.elements.SecurityChecker;
import com.velvedex.precision.common.tools.server.MenuServer;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jetspeed.om.security.Group;
import org.apache.jetspeed.services.JetspeedSecurity;

public class MenuServlet extends HttpServlet {

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

       String id = request.getParameter("id");

       Menu menu = null;
       try
       {
           menu = MenuServer.getInstance().getMenu(id, new MenuSecurityChecker(request));
       }
       catch(Exception e)
       {
           // On failure menu stays null, and that null is still serialized below, so the client
           // gets a null object rather than an error status.
           e.printStackTrace();
       }

       ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
       out.writeObject(menu);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        doGet(request, response);
    }


    public class MenuSecurityChecker implements SecurityChecker
    {

        private HttpServletRequest m_Request = null;

        public MenuSecurityChecker(HttpServletRequest request)
        {
            m_Request = request;
        }

        /**
         * A simple but reasonably efficient check to see if an element is avaiable.
         */
        public boolean isAvailable(Vector users, Vector groups, Vector roles)
        {
            // Checks users, then groups, then roles, stopping at the first match; each later stage
            // runs only while retVal is still false. For example, with no users, groups ["ops"]
            // and a principal in ops, the group loop returns true and roles are never checked.
            boolean retVal = false;

            try
            {
                Iterator u = users.iterator();
                while(u.hasNext())
                {
                    String user = (String) u.next();
                    // Names are compared with equals, so case matters; a null principal or a null
                    // vector throws and ends in the catch, giving false.
                    if (m_Request.getUserPrincipal().getName().equals(user))
                    {
                        retVal = true;
                        break;
                    }
                }

                if (!retVal)
                {
                    Iterator g = groups.iterator();
                    while (g.hasNext())
	                {
                        String group = (String) g.next();
                        // The user's groups are fetched again for each required group name, so
                        // every pass starts from the first group.
                        Iterator currentGroups = JetspeedSecurity.getGroups(m_Request.getUserPrincipal().getName());
                        while(currentGroups.hasNext())
                        {

                            if (group.equals(((Group) currentGroups.next()).getName()))
                            {
                                retVal = true;
                                break;
                            }
                        }

                        // The inner break only leaves the loop over the user's groups; this one
                        // leaves the loop over required groups.
                        if (retVal) break;
	                }
                }

                if (!retVal)
                {
                    Iterator r = roles.iterator();
                    while (r.hasNext())
	                {
                        String role = (String) r.next();
                        if (m_Request.isUserInRole(role))
                        {
                            retVal = true;
                            break;
                        }
	                }
                }
            }
            catch(Exception e)
            {
                // The error is only printed, and the element counts as unavailable unless a match
                // was already found.
                e.printStackTrace();
            }

            return retVal;
        }
    }
}
