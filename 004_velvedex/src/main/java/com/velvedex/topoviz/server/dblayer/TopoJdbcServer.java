/*
 * Serves topology data for a domain from the SQL tables mainNodeDetails, interfaces and domains
 * through the TopoServerIFC calls. It builds query text by concatenation and reads the results
 * into TopoProperty maps. A map view is described by an encoded map name: getPropsFromMapName
 * parses it into hop count, layer, node flag and an optional filter. populate turns those
 * properties into a TopoJdbcGraph, lays it out and keeps it in a TopoGraphCache that
 * getConnectivityInfo, flushCache, removeCache and stop also use. Each query method borrows a
 * pooled connection for the domain and hands it back in a finally block, and a configuration
 * change notification replaces the whole cache.
 */
package com.velvedex.topoviz.server.dblayer;

import com.velvedex.precision.common.ConfigStoreListener;
import com.velvedex.precision.common.ConnectionPool;
import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.PrecisionConfigStore;
import com.velvedex.precision.common.bean.DomainBean;
import com.velvedex.topoviz.common.TopoGraphIFC;
import com.velvedex.topoviz.common.TopoProperty;
import com.velvedex.topoviz.common.TopoServerIFC;
import com.velvedex.topoviz.server.TopoContext;
import com.velvedex.topoviz.server.TopoGraphCache;
import com.velvedex.topoviz.server.TopoServerUtils;
import com.velvedex.topoviz.server.graph.TopoGraph;
import com.velvedex.topoviz.webtop.TransientEntityCreator;
import com.velvedex.topoviz.webtop.WebtopDAO;

import java.awt.Image;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Implementing ConfigStoreListener is what lets the configuration stores call configStoreUpdated
 * once the constructor has registered this object with them.
 */
public class TopoJdbcServer implements TopoServerIFC, ConfigStoreListener {
    private final static String GET_DOMAINS = " SELECT * FROM domains";
    private final static String GET_NODE_COUNT = " SELECT count(*) "
            + " FROM mainNodeDetails";
    private final static String GET_INTERFACE_COUNT = " SELECT count(*) "
            + " FROM interfaces ";
    private final static String GET_INFO = " SELECT * "
            + " FROM mainNodeDetails ";
    private final static String GET_INTERFACES = " SELECT * "
            + " FROM interfaces ";
    private final static String GET_INTERFACE_INFO = " SELECT * "
            + " FROM interfaces ";
    private final static String GET_XML_INFO = " SELECT XMLDump "
            + " FROM mainNodeDetails ";
    /**
     * Holds laid-out graphs keyed by domain and map name. populate locks on this object while
     * reading and storing, and configStoreUpdated assigns a new instance, so the field is not
     * final.
     */
    private TopoGraphCache m_Cache;

    /**
     * Registers with both TopoContext and PrecisionConfigStore so that configuration changes reach
     * configStoreUpdated; stop removes both registrations. The cache expiry is read here and read
     * again whenever the cache is rebuilt.
     */
    public TopoJdbcServer() {
        m_Cache = new TopoGraphCache(TopoContext.getContext().getCacheExpiry());
        TopoContext.getContext().addListener(this);
        PrecisionConfigStore.getInstance().addListener(this);
    }

    /**
     * Splits a comma-separated list, trims each entry and upper-cases it with the default locale,
     * e.g. " ipaddress,EntityName " gives {"IPADDRESS", "ENTITYNAME"}. getBasicInfo upper-cases
     * column names the same way, so the match ignores case. An empty list gives an empty set,
     * which getBasicInfo treats as keep every column.
     */
    private Set createFilterSet(String filterList) {
        HashSet filterSet = new HashSet();
        StringTokenizer st = new StringTokenizer(filterList, ",");
        Locale locale = Locale.getDefault();
        while (st.hasMoreTokens()) {
            filterSet.add(st.nextToken().trim().toUpperCase(locale));
        }
        return filterSet;
    }

    /**
     * Connections come from a pool keyed by domain name. Every caller in this class pairs this
     * with closeConnection in a finally block, which hands the connection back to the pool instead
     * of closing it.
     */
    private Connection openConnection(String domain) throws SQLException {
        return ConnectionPool.getConnection(domain);
    }

    private void closeConnection(Connection conn) throws SQLException {
        ConnectionPool.returnConnection(conn);
    }

    // Doubles quotes and backslashes so the value stays inside its SQL string literal.
    private static String escapeSqlLiteral(String value) {
        // A null value comes back as null. Otherwise, for example, O'Brien\x becomes O''Brien\\x.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Builds the operator-and-value half of a WHERE condition from the display operator fe
     * (matched without regard to case), the value f and the data source ds. Only "MySQL" is
     * handled, and any other data source or unknown operator throws IllegalArgumentException.
     * Examples: ("Like", "10.0.*", "MySQL") gives LIKE '10.0.%', and ("Equals", "5", "MySQL")
     * gives = 5.
     */
    private String convertFilterExpr(String fe, String f, String ds) {
        String quote = "";

        // Numeric values are left unquoted.
        try {
            // Only whether parsing succeeds matters here. Plain integers such as 42 stay bare,
            // while anything else, including 4.2 or an IP address, is wrapped in single quotes.
            int filterValue = Integer.parseInt(f);
        } catch (NumberFormatException ex) {
            quote = "'";
        }

        if (ds.equals("MySQL")) {
            // Escaping runs on the raw value first. In the two LIKE forms each * then becomes the
            // SQL wildcard %, so ab* matches any value starting with ab.
            String literal = escapeSqlLiteral(f);
            if (fe.toUpperCase().equals("Like".toUpperCase()))
                return new StringBuffer().append("LIKE ").append(quote).append(
                        literal.replace('*', '%')).append(quote).toString();
            else if (fe.toUpperCase().equals("Not Like".toUpperCase()))
                return new StringBuffer().append("NOT LIKE ").append(quote)
                        .append(literal.replace('*', '%')).append(quote).toString();
            else if (fe.toUpperCase().equals("Equals".toUpperCase()))
                return new StringBuffer().append("= ").append(quote).append(literal)
                        .append(quote).toString();
            else if (fe.toUpperCase().equals("Not Equals".toUpperCase()))
                return new StringBuffer().append("<> ").append(quote).append(literal)
                        .append(quote).toString();
            else if (fe.toUpperCase().equals("Regular Expression".toUpperCase()))
                return new StringBuffer().append("REGEXP ").append(quote)
                        .append(literal).append(quote).toString();
        }
        throw new IllegalArgumentException("Unsupported filter expression: " + fe);
    }

    /**
     * Parses the map name, then fetches or builds the graph and lays it out, all under the cache
     * lock. Afterwards it may start background status collection, and it returns the graph even
     * when the status step is skipped.
     */
    @Override
    public TopoGraphIFC populate(String domain, String mapName, String seedId,
            String layoutStyle, WebtopDAO webtopDAO, Locale locale)
            throws Exception {
        TopoProperty mapProps = getPropsFromMapName(mapName, seedId);
        int levels = mapProps.getInteger("HOPS");
        TopoGraph graph = null;

        // Holding the lock over lookup, creation, layout and put keeps two requests from building
        // or laying out graphs in this cache instance at the same time.
        synchronized (m_Cache) {
            graph = (TopoGraph) m_Cache.get(domain, mapName);

            // Check if the requestedGraph was already in the cache.
            // If not, then create one.
            // ==========================================================================
            if (graph == null) {
                String viewName = mapProps.getString("Views");
                boolean viewNodes = mapProps.getBoolean("VIEW_NODES");
                String allFilterFields = createPopulateFilter(mapProps);
                graph = new TopoJdbcGraph(this, domain, seedId, levels,
                        viewName, viewNodes, allFilterFields, locale);
            }

            // Do a layout of the graph and add to the cache.
            // ==========================================================================
            if (graph.layout(layoutStyle)) {
                m_Cache.put(domain, mapName, graph);
            }
        }

        // Status is only fetched for graphs below the configured node limit.
        // ==========================================================================
        if (TopoContext.getContext().isStatusAllowed()
                && graph.getNodeCount() < TopoContext.getContext()
                        .getMaxNodesForStatus()) {

            // get the domain bean
            // ==========================================================================
            DomainBean domainBean = DomainDAO
                    .getDomainDetailsFromDomain(domain);

            // start the statusing thread
            // ==========================================================================
            populateStatus(domainBean, mapName, graph, levels, webtopDAO);
        } else {
            // This branch also runs when status is switched off entirely, so the same node-limit
            // message is printed in that case too.
            System.err.println("Status Not Available. Maximum Number of Nodes("
                    + TopoContext.getContext().getMaxNodesForStatus()
                    + ") exceeded.");

        }

        return graph;
    }

    /**
     * Method to create tranient entities and get the status of devices.
     */
    private void populateStatus(DomainBean domainBean, String mapName,
            TopoGraph graph, int levels, WebtopDAO webtopDAO) {
        try {
            new TransientEntityCreator(domainBean,
                    mapName.replace('%', '*'), graph, null, webtopDAO).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create filter expression.
     * 
     * @param topoprops
     *            Map properties holding the filter settings.
     * @return Filter.
     */
    private String createPopulateFilter(TopoProperty topoprops) {
        String rval = "";
        String filter = null;
        String filterField = null;
        String filterExpr = null;

        if (topoprops.containsKey("FILTER")) {
            filter = topoprops.getString("FILTER");
            // When IP padding is configured, the value is rewritten by TopoServerUtils.padIPAddr
            // before the blank check and before it is turned into SQL.
            if (TopoContext.getContext().isIpPadded()) {
                filter = TopoServerUtils.padIPAddr(filter);
            }
        }

        if (topoprops.containsKey("FILTER_EXPR")) {
            filterExpr = topoprops.getString("FILTER_EXPR");
        }

        if (topoprops.containsKey("FILTER_FIELD")) {
            filterField = topoprops.getString("FILTER_FIELD");
        }

        if (filter != null && !filter.trim().equals("")) {
            String fullFilterExpr = convertFilterExpr(filterExpr, filter,
                    "MySQL");
            // The field must begin with a letter or underscore and then contain only letters,
            // digits, underscores or dots. So mainNodeDetails.IPAddress passes, while "IP Address"
            // or a missing field throws IllegalArgumentException.
            if (filterField == null
                    || !filterField.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
                throw new IllegalArgumentException("Invalid filter field");
            }
            rval = new StringBuffer().append(filterField).append(" ").append(
                    fullFilterExpr).toString();
        } else {
            rval = "";
        }
        return rval;
    }

    @Override
    public void killPopulate() throws Exception {
        // Only logs the call; nothing in this method stops a graph build or a status thread.
        System.out.println("TopoServerApplication.killPopulate()");
    }

    /**
     * A null or empty request array asks for the list of node columns; otherwise each entry names
     * one query. A SQLException is printed and rethrown, and other exceptions propagate without
     * being printed.
     */
    @Override
    public TopoProperty[] getInfo(String domain, TopoProperty[] topoprops)
            throws Exception {

        TopoProperty[] rval = null;

        try {
            if (topoprops == null || topoprops.length == 0) {
                rval = getBasicInfo(domain);
            } else {
                rval = getRequestedInfo(domain, topoprops);
            }
        } catch (SQLException sqle) {
            // Return nothing but propagate up, this way client can also know
            // whether request succeeded or not.
            sqle.printStackTrace();
            throw sqle;
        }

        return rval;
    }

    /**
     * Reads column names from JDBC metadata for mainNodeDetails, not from table rows, and returns
     * one TopoProperty in which each key and its value are both the column name. Columns are
     * limited to the configured filter-field list, and XMLDump is left out even if the list names
     * it.
     */
    private TopoProperty[] getBasicInfo(String domain) throws SQLException {

        TopoProperty[] rval = new TopoProperty[1];
        rval[0] = new TopoProperty();

        // Create Set of data-model filter fields
        // ============================================================================
        Set filterSet = createFilterSet(TopoContext.getContext()
                .getFilterFieldList());

        Connection conn = null;
        DatabaseMetaData dbmd = null;
        ResultSet rset = null;

        try {
            conn = openConnection(domain);
            dbmd = conn.getMetaData();
            rset = dbmd.getColumns(null, null, "mainNodeDetails", null);
            String val;
            Locale locale = Locale.getDefault();

            // Adds up all fields to Topo Pro (with full list of fields)
            // ============================================================================
            while (rset.next()) {
                val = rset.getString("COLUMN_NAME");
                // An empty set means no list is configured, so every column passes this test.
                if (filterSet.isEmpty()
                        || filterSet.contains(val.toUpperCase(locale))) {
                    // Skip the xml field.
                    // ============================================================================
                    if (val.equals("XMLDump")) {
                        continue;
                    }
                    rval[0].put(val, val);
                }
            }
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                try {
                    closeConnection(conn);
                } catch (Exception e) {
                }
            }
        }

        return rval;
    }

    /**
     * Produces one TopoProperty per request, in the same order. A missing or unrecognised
     * INFO_TYPE leaves that entry empty. MAIN_NODE, INTERFACE and XMLDUMP take the first matching
     * row, DOMAIN_LIST gives the distinct values of each column, and MAIN_NODE_INTERFACES gives
     * every matching row.
     */
    private TopoProperty[] getRequestedInfo(String domain, TopoProperty[] props)
            throws SQLException {
        TopoProperty[] rval = new TopoProperty[props.length];
        for (int i = 0; i < props.length; i++) {
            // The entity name is escaped once here and then placed between single quotes in
            // whichever query is built below.
            String entityName = escapeSqlLiteral(props[i].getString("EntityName"));
            String infoType = props[i].getString("INFO_TYPE");
            TopoProperty p = new TopoProperty();
            rval[i] = p;

            // Initialise query to null
            // ============================================================================
            String QUERY = null;

            if (infoType != null) {
                if (infoType.equals("DOMAIN_LIST")) {
                    // "ncp" is passed as the domain argument, so the domain list always comes from
                    // that pool whatever domain was requested. QUERY stays null, so no second
                    // query runs for this entry.
                    queryIntoTopoPropsAsSet(p, "ncp", GET_DOMAINS);
                } else if (infoType.equals("MAIN_NODE")) {
                    QUERY = new StringBuffer().append(GET_INFO).append(
                            " WHERE EntityName = ").append(" '").append(
                            entityName).append("'").toString();
                } else if (infoType.equals("INTERFACE")) {
                    QUERY = new StringBuffer().append(GET_INTERFACE_INFO)
                            .append(" WHERE EntityName = ").append(" '").append(
                                    entityName).append("'").toString();
                } else if (infoType.equals("XMLDUMP")) { // XMLDUMP Requestor call
                    QUERY = new StringBuffer().append(GET_XML_INFO).append(
                            " WHERE EntityName = ").append(" '").append(
                            entityName).append("'").toString();
                } else if (infoType.equals("MAIN_NODE_INTERFACES")) {
                    // Selects interfaces whose ChassisName is the entity but whose own EntityName
                    // is not. For entity sw1 this returns sw1's interfaces and leaves out any row
                    // named sw1 itself.
                    QUERY = new StringBuffer().append(GET_INTERFACES).append(
                            " WHERE ChassisName = ").append(" '").append(
                            entityName).append("'").append(" AND ").append(
                            "EntityName").append(" != ").append(" '").append(
                            entityName).append("'").toString();
                    queryIntoTopoPropsAsArray(p, domain, QUERY);
                    // Skipping the single-row query below matters: with QUERY set it would run
                    // again and overwrite the per-column arrays with single string values.
                    continue;
                }
            }

            // Now extract required fields by adding them to query
            // ============================================================================
            if (QUERY != null) {
                queryIntoTopoProps(p, domain, QUERY);
            }

        }

        return rval;
    }

    /**
     * Reuses the cached graph when it is a TopoJdbcGraph. Otherwise it builds a graph from the map
     * properties with the default locale, which is neither laid out nor cached, so each such call
     * builds it again. Connections for all entity names are joined in input order, and an empty
     * name array gives an empty result.
     */
    @Override
    public TopoProperty[] getConnectivityInfo(String domain, String mapName,
            String seedId, String[] entityNames) throws Exception {
        // You need a graph to get connections from
        TopoGraph graph = (TopoGraph) m_Cache.get(domain, mapName);
        // You need the mapProps of the current graph
        TopoProperty mapProps = getPropsFromMapName(mapName, seedId);

        String viewName = mapProps.getString("Views");

        TopoJdbcGraph jdbcGraph = null;
        if (graph != null && graph instanceof TopoJdbcGraph) {
            jdbcGraph = (TopoJdbcGraph) graph;
        } else {
            int levels = mapProps.getInteger("HOPS");
            boolean viewNodes = mapProps.getBoolean("VIEW_NODES");
            String allFilterFields = createPopulateFilter(mapProps);
            jdbcGraph = new TopoJdbcGraph(this, domain, seedId, levels,
                    viewName, viewNodes, allFilterFields, Locale.getDefault());
        }

        ArrayList allConnsArray = new ArrayList();

        for (int i = 0; i < entityNames.length; i++) {

            TopoProperty[] connections = jdbcGraph
                    .getConnectivityInfo(entityNames[i]);

            for (int j = 0; j < connections.length; j++) {
                allConnsArray.add(connections[j]);
            }

        }

        TopoProperty[] allConnections = (TopoProperty[]) allConnsArray
                .toArray(new TopoProperty[0]);

        return allConnections;

    }

    /**
     * Turns the result around so that each column name maps to an Object[] of that column's values
     * in row order, with null stored as "". Rows (eth0, sw1) and (eth1, sw1) give
     * EntityName=[eth0, eth1] and ChassisName=[sw1, sw1]. Index i means the same row in every
     * array, and no rows leaves p unchanged.
     */
    private void queryIntoTopoPropsAsArray(TopoProperty p, String domain,
            String QUERY) throws SQLException {

        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        try {
            conn = openConnection(domain);
            stmt = conn.createStatement();

            rset = stmt.executeQuery(QUERY);
            ResultSetMetaData rsmd;

            rsmd = rset.getMetaData();
            int columns = rsmd.getColumnCount();
            int counter = 0;

            HashMap mapOfFields = new HashMap();

            while (rset.next()) {
                // Now extract required fields and add them to TopoProperty
                // ============================================================================
                for (int i = 1; i <= columns; i++) {
                    String key = null;
                    key = rsmd.getColumnName(i);

                    String val = rset.getString(key);
                    if (val == null)
                        val = "";

                    ArrayList fields = (ArrayList) mapOfFields.get(key);
                    if (fields == null) {
                        fields = new ArrayList();
                        mapOfFields.put(key, fields);
                    }

                    fields.add(val);
                }

            }

            for (Iterator it = mapOfFields.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                ArrayList fields = (ArrayList) mapOfFields.get(key);
                Object[] vals = fields.toArray();
                p.put(key, vals);
            }

        } // try
        finally {
            if (rset != null) {
                try {
                    rset.close();
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                try {
                    closeConnection(conn);
                } catch (Exception e) {
                }
            }
        }

    } // queryIntoTopoPropsAsArray

    /**
     * Works like queryIntoTopoPropsAsArray, but each column collects values in a LinkedHashSet.
     * Repeats are dropped and first-seen order is kept, so rows (d1, x) and (d2, x) give [d1, d2]
     * and [x]. Array lengths can differ between columns, so an index no longer identifies a row.
     */
    private void queryIntoTopoPropsAsSet(TopoProperty p, String domain,
            String QUERY) throws SQLException {

        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;

        try {
            conn = openConnection(domain);
            stmt = conn.createStatement();

            rset = stmt.executeQuery(QUERY);
            ResultSetMetaData rsmd;

            rsmd = rset.getMetaData();
            int columns = rsmd.getColumnCount();

            HashMap mapOfFields = new HashMap();

            while (rset.next()) {
                // Now extract required fields and add them to TopoProperty
                // ============================================================================
                for (int i = 1; i <= columns; i++) {
                    String key = null;
                    key = rsmd.getColumnName(i);

                    String val = rset.getString(key);
                    if (val == null)
                        val = "";

                    LinkedHashSet fields = (LinkedHashSet) mapOfFields
                            .get(key);
                    if (fields == null) {
                        fields = new LinkedHashSet();
                        mapOfFields.put(key, fields);
                    }

                    fields.add(val);
                }

            }

            for (Iterator it = mapOfFields.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                LinkedHashSet fields = (LinkedHashSet) mapOfFields.get(key);
                Object[] vals = fields.toArray();
                p.put(key, vals);
            }

        } // try
        finally {
            if (rset != null) {
                try {
                    rset.close();
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                try {
                    closeConnection(conn);
                } catch (Exception e) {
                }
            }
        }

    } // queryIntoTopoPropsAsSet

    /**
     * Copies each column of the first row into p as a string, with null stored as "". Later rows
     * are ignored, and an empty result leaves p untouched.
     */
    private void queryIntoTopoProps(TopoProperty p, String domain, String QUERY)
            throws SQLException {

        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;

        try {
            conn = openConnection(domain);
            stmt = conn.createStatement();
            rset = stmt.executeQuery(QUERY);
            ResultSetMetaData rsmd;
            rsmd = rset.getMetaData();
            int columns = rsmd.getColumnCount();
            if (rset.next()) {
                // Run through all the Columns and add them to TopoProperty
                // ============================================================================
                for (int i = 1; i <= columns; i++) {
                    String key = rsmd.getColumnName(i);

                    String val = rset.getString(key);
                    if (val == null) {
                        val = "";
                    }
                    p.put(key, val);
                }
            }

        } // try
        finally {
            if (rset != null) {
                try {
                    rset.close();
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                try {
                    closeConnection(conn);
                } catch (Exception e) {
                }
            }
        }

    } // queryIntoTopoProps

    // Iterator Access API
    // //////////////////////////////////////////////////////////////////////////////////////

    // Action::findInfo - Method which returns data requested without paging
    @Override
    public TopoProperty[] findInfo(String domain, String infoType,
            String filterField, String filterOper, String filterVal,
            TopoProperty[] inIPList) throws Exception {
        // Passing -1 for both paging arguments means no LIMIT clause is added.
        return findInfo(domain, infoType, filterField, filterOper, filterVal,
                inIPList, -1, -1);
    }

    // Action::findInfo - Method which returns data requested with paging
    @Override
    public TopoProperty[] findInfo(String domain, String infoType,
            String filterField, String filterOper, String filterVal,
            TopoProperty[] inIPList, int startIndex, int numReturn)
            throws Exception {

        TopoProperty[] rval = new TopoProperty[0];

        // Setup select query. (Later added to)
        // ============================================================================
        String QUERY = infoType.equals("INTERFACE") ? GET_INTERFACES : GET_INFO;

        // Add filter
        // ============================================================================
        StringBuffer filterBuffer = new StringBuffer();
        if (inIPList.length > 0) {
            filterBuffer.append("IPAddress");
            filterBuffer.append(" IN ");
            filterBuffer.append(formatIpList(inIPList));
            filterBuffer.append(" AND ");
        }
        // This uses TopoServerUtils.convertFilterExpr with field, operator and value, not this
        // class's private method, and its output is placed after any IN test and AND.
        filterBuffer.append(TopoServerUtils.convertFilterExpr(filterField,
                filterOper, filterVal, "MySQL"));
        // ORDER BY has to come before LIMIT, and it gives the pages a defined order by entity
        // name.
        filterBuffer.append(" ORDER BY EntityName ");

        // Add limits
        // ============================================================================
        if (numReturn > -1) {
            filterBuffer.append(" LIMIT ");
            if (startIndex > -1) {
                filterBuffer.append(startIndex);
                filterBuffer.append(", ");
            }
            filterBuffer.append(numReturn);
        }

        // Append filter to select
        // ============================================================================
        QUERY = new StringBuffer().append(QUERY).append(" WHERE ").append(
                filterBuffer.toString()).toString();

        // Connect and execute select
        // ============================================================================
        ArrayList rows = new ArrayList();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        try {
            conn = openConnection(domain);
            stmt = conn.createStatement();
            rset = stmt.executeQuery(QUERY);
            while (rset.next()) {
                TopoProperty p = new TopoProperty();

                // Null columns become "" so that every returned row has the same keys with string
                // values.
                String ip = rset.getString("IPAddress");
                if (ip == null) {
                    ip = "";
                }
                p.put("IPAddress", ip);

                String entity = rset.getString("EntityName");
                if (entity == null) {
                    entity = "";
                }
                p.put("EntityName", entity);

                if (infoType.equals("INTERFACE")) {
                    String chassis = rset.getString("ChassisName");
                    if (chassis == null) {
                        chassis = "";
                    }
                    p.put("ChassisName", chassis);
                }

                rows.add(p);
            }
            rval = (TopoProperty[]) rows.toArray(new TopoProperty[0]);
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                try {
                    closeConnection(conn);
                } catch (Exception e) {
                }
            }
        }

        return rval;
    }

    private String formatIpList(TopoProperty[] ipList) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < ipList.length; i++) {

            if (i != 0) {
                sb.append(", ");
            }

            sb.append("'");
            sb.append(escapeSqlLiteral(ipList[i].getString("IPAddress")));
            sb.append("'");
        }

        return new StringBuffer().append("(").append(sb.toString()).append(")")
                .toString();
    }

    // Action::getCount - Method to get the count of nodes or interfaces in the
    // database
    @Override
    public int getCount(String domain, String infoType, String fullFilter)
            throws Exception {

        String QUERY;
        QUERY = infoType.equals("INTERFACE") ? GET_INTERFACE_COUNT
                : GET_NODE_COUNT;

        if (fullFilter != null && fullFilter.trim().length() > 0) {
            QUERY = new StringBuffer().append(QUERY).append(" WHERE ").append(
                    fullFilter).toString();
        }

        int count = 0;

        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        try {
            conn = openConnection(domain);
            stmt = conn.createStatement();
            rset = stmt.executeQuery(QUERY);
            rset.next();
            count = rset.getInt(1);
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                try {
                    closeConnection(conn);
                } catch (Exception e) {
                }
            }
        }

        return count;
    }

    // Action::getImage - Method used to return the Image for the node from the
    // server
    @Override
    public Image getImage(String imagename) throws Exception {
        // Always fails, since this server has no image source.
        throw new Exception("This operation is not supported");
    }

    // Action::getFileProps - Method to return the required properties from
    // server
    @Override
    public TopoProperty getFileProps() throws Exception {
        // Returns whatever TopoContext loads as the server's file properties.
        return TopoContext.getContext().loadProperties();
    }

    // Action::getResourceBundleProps - Method to get the resource Bundle
    @Override
    public TopoProperty getResourceBundleProps(String baseName, Locale locale)
            throws Exception {
        // If the bundle cannot be loaded, the error is printed and an empty TopoProperty is
        // returned instead of an exception. Otherwise every key the bundle reports is copied with
        // its string value.
        ResourceBundle bundle = null;
        try {
            bundle = ResourceBundle.getBundle(baseName, locale);
        } catch (Exception e) {
            System.err.println("Error loading resource bundle" + e);
        }

        TopoProperty resourceProp = new TopoProperty();

        // Add the data to the topoproperty.
        // ============================================================================
        if (bundle != null) {
            Enumeration keys = bundle.getKeys();

            while (keys.hasMoreElements()) {
                String key = keys.nextElement().toString();
                String value = bundle.getString(key);
                resourceProp.put(key, value);
            }
        }

        return resourceProp;
    }

    // Action::getPropsFromMapName - Method to parse the given mapName and
    // extract
    // all values that are encoded into the MapName.
    public static TopoProperty getPropsFromMapName(String mapName,
            String seedId) {
        TopoProperty mapProps = new TopoProperty(7);

        int ipIdx = mapName.indexOf("I");
        int hopIdx = mapName.indexOf("H");

        String pivotId;
        if (seedId != null && seedId.length() > 0) {
            // With a seed, the H search starts at ipIdx plus the seed's length, which passes over
            // any H inside that span. The seed itself becomes DEVICE_ID.
            hopIdx = mapName.indexOf("H", ipIdx + seedId.length());
            pivotId = seedId;
        } else {
            pivotId = mapName.substring(ipIdx + 1, hopIdx - 1);
        }

        // FF is looked for only after the hop marker, so an FF in the id or flags part is not
        // taken as the filter start.
        int ffIdx = mapName.indexOf("FF", hopIdx + 1);
        int l2Idx = mapName.indexOf("L2");
        int l3Idx = mapName.indexOf("L3");

        String first = mapName.substring(0, ipIdx);
        StringBuffer hopBuff = new StringBuffer("");
        // Collects consecutive digits after H, e.g. 12 from H12L3. The scan reads characters
        // without a length check, so the map name must have at least one character after the hop
        // digits.
        while (Character.isDigit(mapName.charAt(hopIdx + 1))) {
            hopBuff.append(mapName.charAt(hopIdx + 1));
            hopIdx++;
        }

        // Check whether N or T
        if (first.indexOf("N") != -1) {
            mapProps.putBoolean("VIEW_NODES", true);
        } else
            mapProps.putBoolean("VIEW_NODES", false);

        // Extract number of hops from the view tag
        int numHops = 1;
        // When no digits follow H, the empty string fails to parse and the hop count stays 1.
        try {
            numHops = Integer.parseInt(hopBuff.toString());
        } catch (NumberFormatException nfe) {
            System.err
                    .println("Error extracting number of hops from view tag. Setting number of hops to 1. "
                            + nfe);
        }

        mapProps.putInteger("HOPS", numHops);

        // Set the view name
        if (l2Idx > 0)
            mapProps.put("Views", "layer2");
        if (l3Idx > 0)
            mapProps.put("Views", "layer3");

        String fField;
        String fExpr;
        String filterVal = "";
        // The filter segment runs from FF to FE for the field, FE to FL for the operator, and from
        // FL to the end of the name for the value.
        if (ffIdx > 0) {
            int feIdx = mapName.indexOf("FE", ffIdx + 2);
            int fltIdx = mapName.indexOf("FL", feIdx + 2);

            fField = mapName.substring(ffIdx + 2, feIdx);
            fExpr = mapName.substring(feIdx + 2, fltIdx);
            // Underscores become spaces so that an encoded operator such as Not_Equals matches the
            // Not Equals name used by convertFilterExpr.
            fExpr = fExpr.replace('_', ' ');
            String filterValEnc = mapName.substring(fltIdx + 2, mapName
                    .length());

            try {
                // The value is URL-decoded, so %20 and + become spaces. If decoding fails, FILTER
                // is stored as "" and createPopulateFilter adds no filter.
                filterVal = URLDecoder.decode(filterValEnc, "UTF-8");
            }

            catch (UnsupportedEncodingException uee) {
                System.err.println("ERROR: Unsupported Decoding was used");
            }

            mapProps.put("FILTER_FIELD", fField);
            mapProps.put("FILTER_EXPR", fExpr);
            mapProps.put("FILTER", filterVal);
        }

        mapProps.put("DEVICE_ID", pivotId);
        return mapProps;
    }

    // Action::flushCache - Method to flush Cache
    @Override
    public void flushCache(String domain, boolean force) throws Exception {
        // Only if we are allowed to do a flush do we need to bother.
        if (TopoContext.getContext().isFlushCacheAllowed()) {
            // Always clear the cache if main adaptor is being flushed.
            if (domain == null && force) {
                m_Cache.clear();
            } else {
                boolean needsFlush = force;

                // If domain is null then all domains need to be visited.
                // If a single domain is specified then only this domain would
                // be looked up.
                if (!needsFlush) {
                    Connection connection = null;

                    try {
                        connection = ConnectionPool.getConnection("ncp");
                        Statement statement = connection.createStatement();

                        String qry = new String(
                                "SELECT DomainName, LastUpdated FROM domains");
                        ResultSet rs = statement.executeQuery(qry);
                        Timestamp lastUpdate = new Timestamp(new Date()
                                .getTime());

                        String domainNm = null;
                        while (rs.next()) {
                            domainNm = rs.getString("DomainName");
                            lastUpdate = rs.getTimestamp("LastUpdated");

                            // Iterate through all domains if a null domains was
                            // passed in. If a non-null domain was passed in
                            // then only that domain is checked.
                            // ==========================================================================
                            if (domain == null || domain.equals(domainNm)) {
                                // Does the domain need updating.
                                // ==========================================================================
                                long cacheLastCleared = m_Cache
                                        .getLastClearedTime(domainNm);

                                // Compare both times in milliseconds.
                                // ==========================================================================
                                if (lastUpdate.getTime() > cacheLastCleared) {
                                    m_Cache.clear(new String(domainNm));
                                }
                            }
                        }

                    } catch (Exception exc) {
                        // Default behavior is to clear entire cache.
                        System.err
                                .println("TopoJdbcServer.flushCache() - Error flushing cache :\n"
                                        + exc);
                        // Any failure, such as a query error or a null LastUpdated timestamp,
                        // falls back to clearing every domain.
                        m_Cache.clear();
                    } finally {
                        // The pooled connection is handed back whether the check succeeds or
                        // fails.
                        ConnectionPool.returnConnection(connection);
                    }
                } else {
                    m_Cache.clear(domain);
                }
            }
        }
    }

    @Override
    public void removeCache(String domain, String mapName) throws Exception {
        // Drops one map's graph, so the next populate for it builds the graph again.
        m_Cache.remove(domain, mapName);
    }

    @Override
    public void stop() throws Exception {
        // The listeners are removed before clearing, so a later configuration notification cannot
        // build a replacement cache after this one is stopped.
        TopoContext.getContext().removeListener(this);
        PrecisionConfigStore.getInstance().removeListener(this);

        m_Cache.clear();
        m_Cache.stopCleanerThread();
    }

    /**
     * Notification that the configuration was updated; the cache is replaced.
     */
    public void configStoreUpdated() {
        // The old cache is cleared and its cleaner stopped before the new one is made with the
        // current expiry. This discards graphs built under the old configuration and lets an
        // expiry change take effect.
        System.out.println("Configuration update detected. "
                + "Clearing Hop View cache ...");
        m_Cache.clear();
        m_Cache.stopCleanerThread();

        // Create new cache
        m_Cache = new TopoGraphCache(TopoContext.getContext().getCacheExpiry());
    }
}
