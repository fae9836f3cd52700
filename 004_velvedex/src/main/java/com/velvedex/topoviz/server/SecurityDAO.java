package com.velvedex.topoviz.server;

import com.velvedex.precision.common.bean.LabelValueBean;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.server.dblayer.NetViewDAO;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.jetspeed.om.security.Group;
import org.apache.jetspeed.om.security.JetspeedUser;
import org.apache.jetspeed.services.JetspeedSecurity;

public class SecurityDAO implements TopoConstants {

  private static final String VIEWS = " Views";
  private static final String USER_PREFIX   = "user";
  private static final String GROUP_PREFIX  = "group";
  private static final String GLOBAL_PREFIX = "global";

  private static final String GLOBAL_ID    = "Global";
  private static final String GLOBAL_VIEWS = GLOBAL_ID + VIEWS;
  private static final String GLOBAL_VALUE = GLOBAL_PREFIX + ":" + GLOBAL_ID;


  /**
   * Retrieves the current username
   */
  public static String getCurrentUser(HttpServletRequest request) {
    // Throws NullPointerException for an unauthenticated request, where getUserPrincipal returns
    // null.
    return request.getUserPrincipal().getName();
  }


  /**
   * Retrieves the groups for the user
   */
  public static Vector getGroups(HttpServletRequest request) {

    Vector retVal = new Vector();

    String username = getCurrentUser(request);

    try {

      Iterator groups = JetspeedSecurity.getGroups(username);

      while (groups.hasNext()) {
        retVal.add((
          (Group) groups.next()).getName());
      }

    }
    catch (Exception e) {
      // A failed lookup is printed and yields an empty or partial group list, so callers see no
      // groups rather than an error.
      System.err.println("Unable to retrieve groups for user " + username);
      e.printStackTrace();
    }

    return retVal;
  }

  /**
   * Retrieves a list of the types of views
   * the current user belongs to
   */
  public static ListBean getViewTypeList(HttpServletRequest request) {

    // Entries keep this order: own user, other users, groups, global. Each value takes the form
    // "level:id".
    ListBean retVal = new ListBean();

    String username = getCurrentUser(request);

    if (username != null) {

      String netview_views = "";
      String spaces = " ";
      String netview_views_key = "netview_props.views";
      String netview_global_views = "";

      try {
        ResourceBundle bundle = ResourceBundle.getBundle("topoviz",
            request.getLocale());
        // The leading space separates the name from the label, giving "alice Views". If the key is
        // missing, the label is the bare name.
        netview_views = spaces + bundle.getString(netview_views_key);
      } catch (MissingResourceException mre) {
        System.out.println(
            "Error while obtaining LocalisedValue for key :" +
            netview_views_key);
        mre.printStackTrace();
      } catch (Exception e) {
        System.out.println(
            "Error while obtaining LocalisedValue for key :" +
            netview_views_key);
        e.printStackTrace();
      }

      netview_global_views = GLOBAL_ID + netview_views;

      // Add user views

      retVal.add(new LabelValueBean(username + netview_views, USER_PREFIX + ":" + username));

      // If the user has the permission to view all users, then add a selection option for each user

      if (request.isUserInRole("ncp_networkview_admin_all_users") &&
          request.isUserInRole("netcool_rw")) {
        try {

          Iterator users = JetspeedSecurity.getUsers();

          while (users.hasNext()) {

            String user = ( (JetspeedUser) users.next()).getUserName();

            // Leaves out the current user, because that entry was already added above.
            if (!user.equals(username))
              retVal.add(new LabelValueBean(user + netview_views, USER_PREFIX + ":" + user));
          }

        }
        catch (Exception e) {
          System.err.println("ERROR: Unable to get list of users");
          e.printStackTrace();
        }
      }

      // Add group views

      boolean displayViews = false;
      ListBean views = null;
      Vector groups = getGroups(request);
      Enumeration i = groups.elements();

      while (i.hasMoreElements()) {
        String groupName = (String) i.nextElement();
        displayViews = false;
        // A level of -1 is passed unchanged to NetViewDAO. An empty group shows up only for a
        // group admin who also has netcool_rw; a group that has views is always listed.
        views = NetViewDAO.getViewList(GROUP_PREFIX, groupName, -1);

        if (views.isEmpty()) {
          if (request.isUserInRole("ncp_networkview_admin_group") &&
              request.isUserInRole("netcool_rw")) {
            displayViews = true;
          }
        }
        else {
          displayViews = true;
        }

        if (displayViews) {
          retVal.add(new LabelValueBean(groupName + netview_views, GROUP_PREFIX + ":" + groupName));
        }
      }

      // Add the global views
      displayViews = false;
      views = NetViewDAO.getViewList(GLOBAL_PREFIX, GLOBAL_ID, -1);

      if (views.isEmpty()) {
        if (request.isUserInRole("ncp_networkview_admin_global") &&
            request.isUserInRole("netcool_rw")) {
          displayViews = true;
        }
      }
      else {
        displayViews = true;
      }
      if (displayViews) {
        retVal.add(new LabelValueBean(netview_global_views, GLOBAL_PREFIX + ":" + GLOBAL_ID));
      }
    }
    else {
      System.err.println("ERROR: NULL username");
    }
    return retVal;
  }

  /**
   * Filter the view type list from getViewTypeList() based on permission to
   * perform operations on the view type, granted either by the admin role
   * for the access level or, for other users' views, by the role for all users.
   *
   * e.g. View Type = global:Global , Access Level = global
   *      User Role = ncp_networkview_admin_global , allows user to perform operations
   *      on global views
   * @param request HttpServletRequest
   * @return ListBean
   */
  public static ListBean filterViewTypeList(HttpServletRequest request) {
    ListBean viewTypes = null;
    ListBean filterViewTypes = null;
    try {
      viewTypes = new ListBean();
      // The empty list made just above is replaced at once. If an exception is thrown, the beans
      // gathered so far are still returned.
      viewTypes = getViewTypeList(request);
      filterViewTypes = new ListBean();
      Iterator i = viewTypes.getList().iterator();
      while (i.hasNext()) {
        LabelValueBean viewTypeBean = (LabelValueBean)i.next();
        String viewType = viewTypeBean.getValue();
        String accessId = getAccessId(viewType);
        String accessLevel = getAccessLevel(viewType);
        if (hasReadWritePermission(request, accessLevel, accessId)) {
          // valid user to perform operation on viewType.
          filterViewTypes.add(viewTypeBean);
        }

      }
    } catch (Exception e) {
      System.err.println("Unable to filter view type list");
      e.printStackTrace();
    }
    return filterViewTypes;
  }

  /**
   * Retrieve the access Level parsed from the Value part of getViewTypeList
   * @param viewType viewType from getViewTypeList in "level:id" format
   * @return String viewtype
   */
  public static String getAccessLevel (String viewType) {

    String accessLevel = null;

    // Null or empty input gives null rather than an exception.
    if( viewType != null && !viewType.equals("")) {
      StringTokenizer token = new StringTokenizer(viewType, ":");
      accessLevel = token.nextToken();

    }
    return accessLevel;
  }

  /**
   * Retrieve the access Id parsed from the Value part of getViewTypeList
   * @param viewType viewType from getViewTypeList in "level:id" format
   * @return String viewId
   */
  public static String getAccessId (String viewType) {

    String accessId = null;

    if( viewType != null && !viewType.equals("")) {

      StringTokenizer token = new StringTokenizer(viewType, ":");
      token.nextToken();
      // A value with no ':' makes this second nextToken throw NoSuchElementException. Values built
      // by getViewTypeList always hold one.
      accessId  = token.nextToken();
    }

    return accessId;
  }

  /**
   * Checks whether the current user may perform read/write operations
   * on views of the given access level and id.
   * @param request HttpServletRequest
   * @param accessLevel The access level (user, group or global)
   * @param accessId The user or group name
   * @return boolean true if read/write permission is granted
   */
  public static boolean hasReadWritePermission (HttpServletRequest request,
                                                String accessLevel,
                                                String accessId) {

    boolean hasReadWritePerm = false;

    // Both base roles are needed before any admin role is considered.
    if(request.isUserInRole("ncp_networkview") &&
       request.isUserInRole("netcool_rw") ) {

      // Global and Group View Admin permission
      if(request.isUserInRole("ncp_networkview_admin_" + accessLevel)) {
        hasReadWritePerm = true;
      }
      // User View Permission
      else if(accessLevel.equals(USER_PREFIX) &&
              (!(getCurrentUser(request).equals(accessId))) &&
              request.isUserInRole("ncp_networkview_admin_all_users")){

        // User Views
        hasReadWritePerm = true;
      }
    }

    return hasReadWritePerm;
  }

  /**
   * Check if the given access level and access id is allowed.
   *
   * @param request HttpServletRequest
   * @param level The access level (user, group or global)
   * @param id The user or group name (Global for the global level)
   * @return boolean true if access is allowed
   */
  public static boolean allowAccess(HttpServletRequest request, String level,
      String id) {
    boolean retVal = false;
    Enumeration i;

    // The global level matches only when the id is exactly "Global", compared as the joined
    // "global:Global" value.
    if( GLOBAL_VALUE.equals(level + ":" + id) ) {
      retVal = true;
    } else if (level.equals(GROUP_PREFIX)) {
      Vector groups = getGroups(request);
      i = groups.elements();
      // Group access needs an exact, case-sensitive match against one of the user's groups.
      while (i.hasMoreElements()) {
        String groupName = (String) i.nextElement();
        if (groupName.equals(id)) {
          retVal = true;
        }
      }
    } else if (level.equals(USER_PREFIX)) {
      String currentUser = getCurrentUser(request);
      if (currentUser.equals(id)) {
        retVal = true;
      } else {
        // Another user's views are allowed only with the all-users admin role. Unlike
        // hasReadWritePermission, this check does not ask for netcool_rw.
        if (request.isUserInRole("ncp_networkview_admin_all_users")) {
          retVal = true;
        }
      }
    } else {
      System.err.println("Unsupported access level specified: " + level);
    }
    return retVal;
  }
}
