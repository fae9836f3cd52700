package com.velvedex.topoviz.common;

/**
 *
 * This interface contains all the constants used by the TopoViz application for
 * retrieving properties and setting request, session & application scope attributes.
 *
 *
 */
public interface TopoConstants {
    // Attribute names
    public static final String MAP_NAME = "MAP_NAME";                      // The XML file containing the map layout i.e. the map in pixels (String)
    /**
     * Attribute names are keys for request, session or application scope, so the string values
     * must stay in step with every place that reads them.
     */
    public static final String SERVER_MAP_NAME = "SERVER_MAP_NAME";        // The name of the XML file as a filename of the map residing on the server
    public static final String MAP_DATA = "MAP_DATA";                      // contains the updated XML map including the user's coordinate settings as read from the applet (String)
    public static final String RIGHT_CLICK = "RIGHT_CLICK";                // The location of a device XML file
    public static final String RIGHT_CLICK_RVAL = "RIGHT_CLICK_RVAL";      // The location of a hop or network view XML file
    public static final String NODE_SELECTED = "NODE_SELECTED";            // The ID of a selected node, if any, to cause display of its details (String)
    public static final String EDGE_SELECTED = "EDGE_SELECTED";            // The ID of a selected edge, if any, to cause display of its details (String)
    public static final String EDGE_IP_SOURCE = "EDGE_IP_SOURCE";          // to find the edge  (String)
    public static final String EDGE_IP_DEST = "EDGE_IP_DEST";              // to find the edge  (String)

    public static final String STRING_DELIMITER = ",";

    //-------------------------------------------------------------------------------------
    // Webtop generated session attributes
    public static final String MYSQL = "MySQL";

    /**
     * Prefix of the session attribute keys below. Those keys are this prefix plus a column name.
     */
    public static final String WEBTOP_SELECTED_ROWS = "$selected_rows.";       //  Session attribute
    public static final String WEBTOP_SERVER_NAME = "$selected_rows.ServerName";
    public static final String WEBTOP_NODE = "$selected_rows.Node";             //  Session attribute
    public static final String WEBTOP_NMOS_OBJ_INST = "$selected_rows.NmosObjInst";  //  Session attribute

    public static final String CUSTOM_DOMAIN_FIELD = "osdomainfield";   //  extra field for domain, preference over domain string

    // Request attributes
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String DOMAIN = "DOMAIN";
    public static final String NUM_HOPS = "HOPS";
    public static final String VIEW_ROUTERS = "VIEW_ROUTERS";
    public static final String VIEW_SWITCHES = "VIEW_SWITCHES";
    public static final String VIEW_NODES = "VIEW_NODES";
    public static final String VIEW_CORE = "VIEW_CORE";

    public static final String FILTER = "FILTER";
    /**
     * These values are the expression names for MS SQL. The _MYSQL constants are the matching
     * operators for MySQL, one for one.
     */
    public static final String FILTER_EXPR_LIKE = "Like";      		//  MS SQL
    public static final String FILTER_EXPR_NOTLIKE = "Not Like";    //  MS SQL
    public static final String FILTER_EXPR_EQUALS = "Equals";      	//  MS SQL
    public static final String FILTER_EXPR_NOTEQUALS = "Not Equals" ;   // MS SQL
    public static final String FILTER_EXPR_REGEXP = "Regular Expression";             //MS SQL

    public static final String FILTER_EXPR_LIKE_MYSQL = "LIKE";               	 	//  MySQL
    public static final String FILTER_EXPR_NOTLIKE_MYSQL = "NOT LIKE";       		//  MySQL
    public static final String FILTER_EXPR_EQUALS_MYSQL = "=";                	 	//  MySQL
    public static final String FILTER_EXPR_NOTEQUALS_MYSQL = "<>";                //  MySQL
    public static final String FILTER_EXPR_REGEXP_MYSQL = "REGEXP";               		// MySQL

    /**
     * Wildcard for MS SQL filters. The MySQL form uses '%' for the same role.
     */
    public static final char FILTER_EXPR_WC_CHAR = '*'; 							//  MS SQL
    public static final char FILTER_EXPR_WC_CHAR_MYSQL = '%';                  		//  MySQL

    public static final String FILTER_FIELD = "FILTER_FIELD";
    public static final String FILTER_EXPR = "FILTER_EXPR";
    public static final String DEFAULT_FILTER = "";
    public static final String DEFAULT_FILTER_FIELD = "EntityName";
    /**
     * Equals FILTER_EXPR_LIKE, the MS SQL form.
     */
    public static final String DEFAULT_FILTER_EXPR = "Like";

    /**
     * Same value as NUM_HOPS, so both names refer to one attribute.
     */
    public static final String NUMLEVELS = "HOPS";
    public static final String LAYOUTSTYLE = "LayoutStyle";
    public static final String OLD_LAYOUTSTYLE = "OldLayoutStyle";
    public static final String HIERARCHICAL = "hierarchical";
    public static final String SYMMETRIC = "symmetric";
    public static final String ORTHOGONAL = "orthogonal";
    public static final String CIRCULAR = "circular";
    public static final boolean DEFAULTVIEWROUTERS = true;
    public static final boolean DEFAULTVIEWSWITCHES = true;
    public static final boolean DEFAULTVIEWNODES = false;
    public static final int DEFAULTNUMLEVELS = 1;
    /**
     * Equals HIERARCHICAL.
     */
    public static final String DEFAULTLAYOUTSTYLE = "hierarchical";

    // Database constants
    public static final String NCP_DBNAME = "ncp";
    public static final String DEFAULT_DBNAME = "nmos";
    public static final String DOMAINS_TABLE = "domains";
    /**
     * MAIN_NODE_TABLE, INTERFACES_TABLE and MPLS_TABLE are also keys of a view's filter map, so
     * these values must match the tableName column of the filters table.
     */
    public static final String MAIN_NODE_TABLE = "mainNodeDetails";
    public static final String INTERFACES_TABLE = "interfaces";

    public static final String DOMAIN_NAME = "DomainName";
    public static final String DATABASE_NAME = "DatabaseName";
    public static final String LAST_UPDATED = "LastUpdated";

    public static final String ENTITY_NAME = "EntityName";
    public static final String IP_ADDRESS = "IPAddress";
    public static final String OBJECT_ID = "ObjectId";
    public static final String CLASSNAME = "ClassName";
    public static final String DESCRIPTION = "Description";
    public static final String ENTITY_OID = "EntityOid";              //  used for MPLS lookup
    public static final String TOPOVIZ_TYPE = "topoVizType";

    public static final String ROUTER_TYPE = "router";
    public static final String SWITCH_TYPE = "switch";
    public static final String NODE_TYPE = "node";
    public static final String HUB_TYPE = "hub";
    public static final String SUBNET_TYPE = "subnet";

    public static final String CHASSIS_NAME = "ChassisName";
    public static final String SUBNET = "Subnet";
    public static final String VLAN_ID = "VLANId";

    public static final String CONNECTIVITY = "connectivity";
    public static final String L3CONN_TABLE = "Layer3Connectivity";
    public static final String L3CONNVIS_TABLE = "L3ConnVisual";
    public static final String SRC_OBJ_ID = "srcObjectId";
    public static final String DEST_OBJ_ID = "destObjectId";
    public static final String SRC_ENT_NAME = "srcEntityName";   // physical connectivity
    public static final String DEST_ENT_NAME = "destEntityName"; // physical connectivity
    public static final String SRC_INT_OBJ_ID = "srcIntObjectId";
    public static final String DEST_INT_OBJ_ID = "destIntObjectId";
    public static final String SRC_INT_IP = "srcIntIPAddress";
    public static final String DEST_INT_IP = "destIntIPAddress";
    public static final String SRC_INT_CARD = "srcIntCardPort";  // physical connectivity
    public static final String DEST_INT_CARD = "destIntCardPort";// physical connectivity
    public static final String SRC_INT_DESC = "srcIntifDescr";
    public static final String DEST_INT_DESC = "destIntifDescr";
    public static final String SRC_INT_INDEX = "srcIntifIndex";
    public static final String DEST_INT_INDEX = "destIntifIndex";

    public static final String SRC_IP = "srcIPAddress";
    public static final String DEST_IP = "destIPAddress";

    public static final String SRC_DISPLAY_PREFIX = "SOURCE"; // prefix used for connection information
    public static final String DEST_DISPLAY_PREFIX = "DEST"; // prefix used for connection information
    /**
     * Equals SRC_DISPLAY_PREFIX followed by "name".
     */
    public static final String SRC_DISPLAY_ENT_NAME = "SOURCEname";

    public static final String MPLS_TABLE = "mplsVpns";
    public static final String VPN_NAME = "VpnName";
    public static final String VPN_OBJECT_ID = "IntObjectId";

    public static final String MPLS_DEVICE_TYPE = "deviceType";
    public static final String MPLS_BASE_NAME = "BaseName";
    public static final String MPLS_CORE_TYPE = "core";
    public static final String MPLS_PE_TYPE = "PE";            // provider edge
    public static final String MPLS_CE_TYPE = "CE";            // customer edge

    public static final String MPLS_CORE_CLOUD = "MPLS_CORE_CLOUD";
    public static final String MPLS_CORE_CLOUD_IMAGE = "cloud";
    public static final String MPLS_CORE_CLOUD_TEXT = "MPLS CORE";

    public static final String ID = "Device ID";
    public static final String SYSNAME = "SysName";
    public static final String SYSDESCR = "SysDescr";
    public static final String SYSOBJID = "SysObjectID";
    public static final String SYSCONTACT = "SysContact";
    public static final String SYSLOCATION = "SysLocation";
    public static final String SYSSERVICES = "SysServices";
    public static final String SYSUPTIME = "SysUpTime";

    // Intermediate POJO TableBean constants
    public static final String DISPLAY_TEXT_ON_NODES = "DISPLAY_TEXT_ON_NODES";
    public static final String IP_ONLY = "IP_ONLY";
    public static final String NAME_ONLY = "NAME_ONLY";
    public static final String NO_TEXT = "NO_TEXT";
    public static final String ALLOW_STATUS = "ALLOW_STATUS";
    public static final boolean ALLOW_STATUS_VALUE = true;
    public static final String STATUS_UPDATE_PERIOD = "STATUS_UPDATE_PERIOD";
    public static final int STATUS_UPDATE_PERIOD_VALUE = 10;
    public static final String MIN_STATUS_UPDATE_PERIOD = "MIN_STATUS_UPDATE_PERIOD";
    public static final int MIN_STATUS_UPDATE_PERIOD_VALUE = 1;
    public static final String MAX_NODE_STATUS = "MAX_NODE_STATUS";
    /**
     * Default for the MAX_NODE_STATUS setting.
     */
    public static final int MAX_NODE_STATUS_VALUE = 2000;
    public static final String INFO_TYPE = "INFO_TYPE";
    public static final String MAIN_NODE = "MAIN_NODE";
    public static final String MAIN_NODE_INTERFACES = "MAIN_NODE_INTERFACES";
    public static final String INTERFACE = "INTERFACE";
    public static final String XMLDUMP = "XMLDUMP";
    public static final String DOMAIN_LIST = "DOMAIN_LIST";
    public static final String MAX_HOP_COUNT = "MAX_HOP_COUNT";
    /**
     * Default for the MAX_HOP_COUNT setting.
     */
    public static final int MAX_HOP_COUNT_VALUE = 20;
    public static final String VIEW = "Views";

    // User levels
    public static final int ROOT = 1;
    public static final int ADMINISTRATOR = 2;
    public static final int USER = 3;
    public static final int NOBODY = 4;
    /**
     * Integer.MIN_VALUE cannot clash with the levels 1 to 4 above.
     */
    public static final int UNKNOWN = Integer.MIN_VALUE;      //  unused value

    // final values for standard images
    public static final String STD_IMAGE_CLOUD = "cloud";
    public static final String STD_IMAGE_HUB = "hub";
    public static final String STD_IMAGE_SWITCH = "switch";
    public static final String STD_IMAGE_NODE = "end_node";
    public static final String STD_IMAGE_ROUTER = "router";

    public final static String HIDEMENU = "HIDEMENU";
    public final static String HIDECONFIG = "HIDECONFIG";
    public final static String NETWORKVIEW = "NETWORKVIEW";

    // Network View table constants
    public static final String TABLE_VIEWS = "views";
    public static final String TABLE_FILTERS = "filters";

    //  Views table field names
    public static final String VIEW_ID = "id";
    public static final String VIEW_NAME = "name";
    /**
     * Rows holding "physical" are read as TYPE_LAYER2 by NetViewBean.
     */
    public static final String VIEW_TYPE = "type";              // TYPE_CONTAINER, TYPE_LAYER2, TYPE_LAYER3, TYPE_MPLS
    public static final String VIEW_DOMAIN = "domain";          // flat domain string
    public static final String VIEW_PARENT = "parent";
    public static final String VIEW_LAYOUT = "layout";          // See layout styles above
    public static final String VIEW_FILTER_JOIN = "filterJoin"; // FILTER_AND, FILTER_OR
    /**
     * This column and the next are stored as text and read with Boolean.valueOf, so anything other
     * than "true" in any case means false.
     */
    public static final String VIEW_INCLUDE_END_NODES = "includeEndNodes";      // 'true' or 'false'
    public static final String VIEW_INCLUDE_MPLS_CORE_NODES = "includeMPLSCoreNodes"; //  'true' or 'false'
    public static final String VIEW_BACKGROUND = "background";
    public static final String VIEW_TILE = "tile";
    public static final String VIEW_ACCESS_LEVEL = "accessLevel";
    public static final String VIEW_ACCESS_ID = "accessId";
    public static final String VIEW_SAVEDMAP = "savedMap";
    public static final String VIEW_SAVEDMAPTIMESTAMP = "savedMapTimestamp";

    // Filters table field names
    public static final String FILTER_VIEW_ID = "viewId";
    /**
     * Each filters row is one table name and filter string for the view given by viewId.
     */
    public static final String FILTER_TABLE_NAME = "tableName";
    public static final String FILTER_VALUE = "filter";

    // Special attributes/parameters
    public static final String FILTER_COUNT = "filterCount";
    public static final String SELECTED_ID = "selectedId";
    public static final String SELECTED_ID_COUNT = "selectedIdCount";

    // Network view types
    public static final String VIEW_PREFIX = "NCP_VIEW_";
    public static final String TYPE_CONTAINER = "container";
    public static final String TYPE_LAYER2 = "layer2";
    public static final String TYPE_LAYER3 = "layer3";
    public static final String TYPE_MPLS = "mpls";

    //  View filter aggregation constants
    public static final String FILTER_AND = "and";
    public static final String FILTER_OR = "or";

    //  Permission levels constants
    public static final String LEVEL_GLOBAL = "global";     // allows admins to modify
    public static final String LEVEL_GROUP = "group";       // allows group or admins modify
    public static final String LEVEL_USER = "user";         // allows only owning user or admins to modify
    public static final String LEVEL_ALL_USERS = "all_users";

    // Tree actions constants
    public static final String ACTION_COPY_VIEW = "copy";
    /**
     * ACTION_MOVE_VIEW and ACTION_MOVE share the value "move", so a received action string cannot
     * tell them apart.
     */
    public static final String ACTION_MOVE_VIEW = "move";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_MOVE = "move";


    public static final String TOPOLOGY_UPDATE_PERIOD = "topologyupdateperiod";  // discovery element
    public static final String STATUS_UPDATE_PERIOD_PROP = "statusupdateperiod";
    /**
     * Same value as STATUS_UPDATE_PERIOD_VALUE.
     */
    public static final int DEFAULT_STATUS_UPDATE_PERIOD = 10;      // 10 seconds

    /**
     * With the default 10 second status period this gives a tree update every 30 seconds.
     */
    public static final int TREE_STATUS_UPDATE_MULTIPLIER = 3;      // Number of times STATUS_UPDATE_PERIOD should be multiplied to get the tree update period

    public static final String ROLE_HOPVIEW = "ncp_hopview";
    public static final String ROLE_NETVIEW = "ncp_networkview";
    /**
     * Prefix of a role name. A suffix is added to it to form the full role.
     */
    public static final String ROLE_NETVIEW_ADMIN_PREFIX = "ncp_networkview_admin_";
    public static final String ROLE_NETCOOL_RW = "netcool_rw";

    public static final String DEVICE_LABEL = "device.label";
    public static final String DEVICE_ANNOTATION = "device.annotation";
    public static final String DEVICE_TOOLTIP = "device.tooltip";
    public static final String TOOLTIP = "toolTip";

    public static final String CREATE_DEFAULT_VIEWS_SUCCESS = "create_default_views.success";

    public static final String TOPOVIZ_PROPERTIES = "topoviz";

    public static final String NETVIEW_STATE_HEADING = "network_view_tree_column_heading.state";
    public static final String NETVIEW_STATE_WIDTH = "network_view_tree_column_width.state";

    /**
     * The spelling of this name is used as it stands by code that refers to it.
     */
    public static final String KEY_DELIMETER = "_";
    public static final String PARTITION_PROPERTY_PREFIX = "partition.";

    public static final String SAVE_VIEW_ERROR = "create_view.error.save_view";
    public static final String AUTO_PARTITION_ERROR = "auto_partition_wizard.standard_error";

    // Key names of info that is passed in request between JSP/servlet and actions
    public static final String NETVIEW_VIEW = "netview_props.view";
    public static final String NETVIEW_VIEWS = "netview_props.views";
    public static final String DEVICE_NOT_FOUND = "device_not_found";
    public static final String INCONSISTENT_DATABASE = "inconsistent_database";

    // Servlet context constants
    public static final String LOCALE_LANGUAGE = "localeLanguage";
    public static final String LOCALE_COUNTRY = "localeCountry";
}  //  eoclass TopoConstants
