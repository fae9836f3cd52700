package com.velvedex.precision.common;

import com.velvedex.precision.common.bean.DomainBean;
import com.velvedex.precision.common.bean.ListBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Reads the domains table of the "ncp" database: DomainName, LastUpdated, ObjectServers (a
 * comma-separated list) and WebtopDataSource.
 */
public class DomainDAO
{
    private DomainDAO()
    {
    }

    /**
     * All domains, by name; empty when the database can't be read.
     */
    public static ListBean getDomainList()
    {
        // Query errors are only logged, so an unreachable database looks like no domains.
        return query("SELECT * FROM domains ORDER BY DomainName", null);
    }

    /**
     * The domain of the given name, or null.
     */
    public static DomainBean getDomainDetailsFromDomain(String domain)
    {
        ListBean list = query("SELECT * FROM domains WHERE DomainName = ?", domain);
        // Also null when the database can't be read.
        return list.isEmpty() ? null : (DomainBean) list.firstElement();
    }

    /**
     * The domain whose events the given ObjectServer holds, or null.
     */
    public static DomainBean getDomainDetailsFromObjectServer(String objectServerName)
    {
        // One query over all domains. The first match in name order wins.
        Iterator i = getDomainList().iterator();
        while (i.hasNext()) {
            DomainBean domainBean = (DomainBean) i.next();
            // Exact, case-sensitive match against the trimmed, comma-split entries.
            if (Arrays.asList(domainBean.getObjectServers()).contains(objectServerName))
                return domainBean;
        }
        return null;
    }

    private static ListBean query(String sql, String domain)
    {
        ListBean retVal = new ListBean();
        Connection conn = null;
        try {
            conn = ConnectionPool.getConnection("ncp");
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
                // A parameter is bound only when the SQL has a placeholder, so the list query
                // passes null for the domain.
                if (sql.indexOf('?') != -1)
                    stmt.setString(1, domain);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    String servers = rs.getString("ObjectServers");
                    Timestamp lastUpdated = rs.getTimestamp("LastUpdated");
                    // " a , b " gives {"a", "b"}. A null or blank column gives an empty array,
                    // never null. A null LastUpdated stays null.
                    retVal.add(new DomainBean(rs.getString("DomainName"),
                            lastUpdated == null ? null : new java.util.Date(lastUpdated.getTime()),
                            (servers == null || servers.trim().length() == 0) ? new String[0] : servers.trim().split("\\s*,\\s*"),
                            rs.getString("WebtopDataSource")));
                }
            }
            finally {
                // Closing the statement also closes its result set.
                stmt.close();
            }
        }
        catch (SQLException e) {
            System.err.println("ERROR: Unable to read the domains - " + e);
        }
        finally {
            // Runs on errors too. conn is null when getConnection failed, and returnConnection
            // ignores null.
            ConnectionPool.returnConnection(conn);
        }
        return retVal;
    }
}
