package com.velvedex.topoviz;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.velvedex.precision.common.ConnectionPool;
import com.velvedex.topoviz.webtop.WebtopDAO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.digester.Digester;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.config.ConfigRuleSet;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.config.ModuleConfigFactory;
import org.junit.rules.ExternalResource;

/**
 * Test rows and requests for the web app's jobs. The rows go to the MariaDB that the settings home
 * (system property precision.home) names, through the app's own ConnectionPool: devices 9001-9004 in
 * the NCOMS topology database, and views of the user "test_user" in ncp. Requests are Mockito mocks
 * of a logged-in user's request, with maps behind parameters and attributes.
 */
public class TopoFixture {

    public static final String DOMAIN = "NCOMS";

    /** The session's Webtop DAO of a user without Webtop (no event status). */
    public static final WebtopDAO NO_WEBTOP = new WebtopDAO(null, null, true);

    /** The user whose views the tests make; "user:test_user" is the view type of those views. */
    public static final String USER = "test_user";

    /** Runs one statement with parameters on the database of the given name ("ncp" or a domain). */
    public static int sql(String db, String sql, Object... args) throws Exception {
        Connection conn = ConnectionPool.getConnection(db);
        try {
            // Returns the update count; for queries use value.
            return prepare(conn, sql, args).executeUpdate();
        }
        finally {
            // Returns the connection to the pool even when the statement fails.
            ConnectionPool.returnConnection(conn);
        }
    }

    /** The first column of the first row of a query, or null. */
    public static Object value(String db, String sql, Object... args) throws Exception {
        Connection conn = ConnectionPool.getConnection(db);
        try {
            ResultSet rs = prepare(conn, sql, args).executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        }
        finally {
            ConnectionPool.returnConnection(conn);
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object... args) throws Exception {
        PreparedStatement stmt = conn.prepareStatement(sql);
        // JDBC parameters are 1-based, so args[0] binds to the first ?.
        for (int i = 0; i < args.length; i++)
            stmt.setObject(i + 1, args[i]);
        return stmt;
    }

    /** Inserts a view of the test user with a mainNodeDetails filter (or none) and returns its id. */
    public static int view(String name, String type, int parent, String filter) throws Exception {
        Connection conn = ConnectionPool.getConnection("ncp");
        try {
            // Asks for the generated key so the new view's auto-increment id can link its filter
            // row.
            PreparedStatement stmt = conn.prepareStatement("INSERT INTO views (name, type, domain, parent, layout, background, tile,"
                    + " includeEndNodes, includeMPLSCoreNodes, accessLevel, accessId, filterJoin) VALUES (?, ?, ?, ?, 'hierarchical', '',"
                    + " 'false', 'true', 'false', ?, ?, 'and')", Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, name);
            stmt.setString(2, type);
            // Containers get an empty domain, and other view types get NCOMS.
            stmt.setString(3, type.equals("container") ? "" : DOMAIN);
            stmt.setInt(4, parent);
            stmt.setString(5, "user");
            stmt.setString(6, USER);
            stmt.executeUpdate();
            ResultSet keys = stmt.getGeneratedKeys();
            keys.next();
            int id = keys.getInt(1);
            if (filter != null)
                sql("ncp", "INSERT INTO filters (viewId, tableName, filter) VALUES (?, 'mainNodeDetails', ?)", id, filter);
            return id;
        }
        finally {
            ConnectionPool.returnConnection(conn);
        }
    }

    /**
     * A small network in NCOMS: router r9001 - switch s9002 - node n9003 (layer 2), router r9001 -
     * router r9004 (layer 3), each link stored both ways.
     */
    public static void network() throws Exception {
        // Clears first, so rows left by an earlier failed run cannot collide with the fixed
        // ObjectIds.
        clear();
        String[][] devices = {{"9001", "r9001", "10.9.0.1", "router", "Cisco"}, {"9002", "s9002", "10.9.0.2", "switch", "Catalyst"},
                              {"9003", "n9003", "10.9.0.3", "node", "Host"}, {"9004", "r9004", "10.9.0.4", "router", "Cisco"}};
        // ObjectIds 9001 to 9004 lie inside the range 9000 to 9099 that clear deletes.
        for (String[] d : devices)
            sql(DOMAIN, "INSERT INTO mainNodeDetails (ObjectId, EntityName, IPAddress, topoVizType, ClassName, XMLDump)"
                + " VALUES (?, ?, ?, ?, ?, '<device/>')", Integer.valueOf(d[0]), d[1], d[2], d[3], d[4]);
        link("connectivity", 9001, "r9001", 9002, "s9002");
        link("connectivity", 9002, "s9002", 9003, "n9003");
        link("L3ConnVisual", 9001, "r9001", 9004, "r9004");
    }

    private static void link(String table, int src, String srcName, int dest, String destName) throws Exception {
        // The second pass swaps source and destination, so every link is stored in both
        // directions.
        for (int way = 0; way < 2; way++) {
            sql(DOMAIN, "INSERT INTO " + table + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1, 2, '0/1', '0/2', 'eth1', 'eth2')",
                src, dest, srcName, destName, src * 10, dest * 10, "10.9.2." + (src % 100), "10.9.2." + (dest % 100));
            int swap = src; src = dest; dest = swap;
            String name = srcName; srcName = destName; destName = name;
        }
    }

    /** A rule that puts the network in before each test and deletes the test rows after it. */
    public static ExternalResource withNetwork() {
        return new ExternalResource() {
            protected void before() throws Exception {
                network();
            }

            protected void after() {
                try {
                    clear();
                }
                catch (Exception e) {
                    // after() cannot throw checked exceptions, so a failed cleanup is rethrown
                    // unchecked and still fails the test.
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    /** Deletes the rows that the tests insert. */
    public static void clear() throws Exception {
        sql(DOMAIN, "DELETE FROM mainNodeDetails WHERE ObjectId BETWEEN 9000 AND 9099");
        // Only the srcObjectId column is matched. Because links are stored both ways, this still
        // removes every test link.
        for (String table : new String[] {"connectivity", "L3ConnVisual", "Layer3Connectivity"})
            sql(DOMAIN, "DELETE FROM " + table + " WHERE srcObjectId BETWEEN 9000 AND 9099");
        // Filters are deleted before views because the subquery finds them through the test user's
        // views.
        sql("ncp", "DELETE FROM filters WHERE viewId IN (SELECT id FROM views WHERE accessId = ?)", USER);
        sql("ncp", "DELETE FROM views WHERE accessId = ?", USER);
    }

    /** A request of the logged-in user with the given roles. */
    public static HttpServletRequest request(Map<String, String> params, String user, String... roles) {
        HttpServletRequest request = mock(HttpServletRequest.class);
        Map<String, Object> attributes = new HashMap<String, Object>();
        // Each request gets a new session, so no state is shared between requests unless a test
        // passes it on.
        HttpSession session = session();
        Principal principal = () -> user;
        when(request.getUserPrincipal()).thenReturn(principal);
        when(request.getRemoteUser()).thenReturn(user);
        // Role checks answer from the given roles. Any other role is false.
        when(request.isUserInRole(anyString())).thenAnswer(i -> Arrays.asList(roles).contains(i.getArgument(0)));
        when(request.getParameter(anyString())).thenAnswer(i -> params.get(i.getArgument(0)));
        when(request.getParameterMap()).thenReturn(params);
        when(request.getParameterNames()).thenAnswer(i -> Collections.enumeration(params.keySet()));
        when(request.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
        // Attributes set during the call can be read back, as actions expect.
        doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(request).setAttribute(anyString(), any());
        when(request.getSession()).thenReturn(session);
        // getSession(false) also returns the session, so code never sees a missing session.
        when(request.getSession(org.mockito.ArgumentMatchers.anyBoolean())).thenReturn(session);
        when(request.getLocale()).thenReturn(Locale.ENGLISH);
        when(request.getContextPath()).thenReturn("/topoviz");
        return request;
    }

    /** A request of the test user, who has every role of the app. */
    public static HttpServletRequest userRequest(Map<String, String> params) {
        return request(params, USER, "ncp_networkview", "netcool_rw", "ncp_networkview_admin_global",
                       "ncp_networkview_admin_group", "ncp_networkview_admin_user", "ncp_networkview_admin_all_users", "ncw_user");
    }

    /** A session with a map behind its attributes. */
    public static HttpSession session() {
        HttpSession session = mock(HttpSession.class);
        Map<String, Object> attributes = new HashMap<String, Object>();
        when(session.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
        doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
        doAnswer(i -> attributes.remove(i.getArgument(0))).when(session).removeAttribute(anyString());
        return session;
    }

    /** The app's struts-config.xml, read as the ActionServlet reads it. */
    private static ModuleConfig ms_Struts = null;

    /**
     * Parsed once per JVM and shared. Synchronized so concurrent tests cannot parse it twice.
     */
    private static synchronized ModuleConfig struts() throws Exception {
        if (ms_Struts == null) {
            ModuleConfig config = ModuleConfigFactory.createFactory().createModuleConfig("");
            Digester digester = new Digester();
            // Points the Struts 1.2 DTD at its copy inside the Struts jar, so parsing needs no
            // network.
            digester.register("-//Apache Software Foundation//DTD Struts Configuration 1.2//EN",
                              ActionServlet.class.getResource("/org/apache/struts/resources/struts-config_1_2.dtd").toString());
            digester.push(config);
            digester.addRuleSet(new ConfigRuleSet());
            // The path is relative to the working directory, so tests must run from the module
            // root.
            digester.parse(new File("src/main/webapp/WEB-INF/struts-config.xml"));
            // Frozen like the servlet's own config, so tests cannot change the shared mappings.
            config.freeze();
            ms_Struts = config;
        }
        return ms_Struts;
    }

    /** The action mapping of struts-config.xml for a path such as "/netview/ToolBar". */
    public static ActionMapping mapping(String path) throws Exception {
        return (ActionMapping) struts().findActionConfig(path);
    }

    /** A new form bean of struts-config.xml, with its initial values. */
    public static ActionForm form(String name) throws Exception {
        FormBeanConfig config = struts().findFormBeanConfig(name);
        ActionForm form = config.createActionForm(null);
        if (form instanceof DynaActionForm)
            ((DynaActionForm) form).initialize(config);
        return form;
    }

    /** A response whose body goes to the given buffer. */
    public static HttpServletResponse response(ByteArrayOutputStream body) throws Exception {
        HttpServletResponse response = mock(HttpServletResponse.class);
        ServletOutputStream out = new ServletOutputStream() {
            // Writes go straight to the buffer. Nothing is held back, so no flush is needed.
            public void write(int b) {
                body.write(b);
            }
        };
        when(response.getOutputStream()).thenReturn(out);
        // Auto-flush is only on println, so callers that use print must flush before reading the
        // body.
        when(response.getWriter()).thenReturn(new PrintWriter(new OutputStreamWriter(body, "UTF-8"), true));
        return response;
    }

    /** The Java object serialised in a response body. */
    public static Object readObject(ByteArrayOutputStream body) throws Exception {
        // The body must hold exactly one serialised object from its first byte.
        return new ObjectInputStream(new ByteArrayInputStream(body.toByteArray())).readObject();
    }

    /** Parameters from name, value pairs. */
    public static Map<String, String> params(String... pairs) {
        Map<String, String> params = new HashMap<String, String>();
        // A trailing name without a value is ignored, and a repeated name keeps its last value.
        for (int i = 0; i + 1 < pairs.length; i += 2)
            params.put(pairs[i], pairs[i + 1]);
        return params;
    }
}
