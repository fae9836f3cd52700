package com.velvedex.precision.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * A pool of JDBC connections per database name: "ncp" (the views database) or a domain name
 * (that domain's topology database). The settings come from PrecisionConfigStore:
 * db.driver, db.url (a MessageFormat pattern, {0} = the name), db.user, db.password, each of
 * which may be overridden for one name as db.&lt;name&gt;.url, db.&lt;name&gt;.user, ...
 */
public class ConnectionPool
{
    /** name -> idle connections */
    private static final Map ms_Idle = new HashMap();

    /** connection handed out -> its name */
    private static final Map ms_InUse = new HashMap();

    private ConnectionPool()
    {
    }

    public static Connection getConnection(String name) throws SQLException
    {
        // ms_Idle is the one lock for both maps.
        synchronized (ms_Idle) {
            LinkedList idle = (LinkedList) ms_Idle.get(name);
            while (idle != null && !idle.isEmpty()) {
                Connection conn = (Connection) idle.removeFirst();
                // Waits up to 5 seconds per check. Dead idle connections are closed and dropped,
                // and the next idle one is tried.
                if (conn.isValid(5)) {
                    ms_InUse.put(conn, name);
                    return conn;
                }
                close(conn);
            }
        }

        // A new connection is made outside the lock, so a slow connect does not block other
        // callers. The pool has no upper limit on connections.
        String driver = getSetting(name, "driver");
        if (driver != null) {
            try {
                Class.forName(driver);
            }
            catch (ClassNotFoundException e) {
                throw new SQLException("JDBC driver not found: " + driver);
            }
        }
        String url = getSetting(name, "url");
        if (url == null)
            throw new SQLException("No database URL set for " + name);
        url = MessageFormat.format(url, new Object[] { name });
        // user and password are passed as null when neither key is set.
        Connection conn = DriverManager.getConnection(url, getSetting(name, "user"), getSetting(name, "password"));

        synchronized (ms_Idle) {
            ms_InUse.put(conn, name);
        }
        return conn;
    }

    /**
     * Gives a connection back to the pool; null is ignored. A connection handed out before the
     * last reset is closed.
     */
    public static void returnConnection(Connection conn)
    {
        if (conn == null)
            return;

        synchronized (ms_Idle) {
            // Only connections recorded as handed out go back to the idle list. Any other
            // connection, such as one handed out before a reset, is closed.
            String name = (String) ms_InUse.remove(conn);
            if (name != null) {
                LinkedList idle = (LinkedList) ms_Idle.get(name);
                if (idle == null) {
                    idle = new LinkedList();
                    ms_Idle.put(name, idle);
                }
                idle.addLast(conn);
                return;
            }
        }
        close(conn);
    }

    /**
     * Closes the idle connections, so that new ones are made with the current settings.
     */
    public static void reset()
    {
        synchronized (ms_Idle) {
            Iterator i = ms_Idle.values().iterator();
            while (i.hasNext()) {
                Iterator c = ((LinkedList) i.next()).iterator();
                while (c.hasNext()) {
                    close((Connection) c.next());
                }
            }
            ms_Idle.clear();
            // With ms_InUse cleared, connections still out are closed when returned, not pooled
            // with old settings.
            ms_InUse.clear();
        }
    }

    private static String getSetting(String name, String key)
    {
        PrecisionConfigStore config = PrecisionConfigStore.getInstance();
        // The per-name key wins over the general one: db.ncp.url is used before db.url.
        return config.getProperty("db." + name + "." + key, config.getProperty("db." + key));
    }

    private static void close(Connection conn)
    {
        try {
            conn.close();
        }
        catch (SQLException e) {
            System.err.println("WARNING: Unable to close connection - " + e);
        }
    }
}
