package com.velvedex.precision.common;

/**
 * The Precision GUI foundation's own settings, &lt;configuration home&gt;/precision.properties:
 * the Webtop URL ("webtop.url", empty for an embedded Webtop) and the database connection
 * settings that ConnectionPool reads ("db.*").
 */
public class PrecisionConfigStore extends ConfigStore
{
    private static PrecisionConfigStore ms_Instance = null;

    private PrecisionConfigStore()
    {
        super("precision", "NETCOOL/Precision Properties");
    }

    /**
     * Synchronized so only one store, and so only one checking timer, is ever created.
     */
    public static synchronized PrecisionConfigStore getInstance()
    {
        if (ms_Instance == null)
            ms_Instance = new PrecisionConfigStore();

        return ms_Instance;
    }

    /**
     * The URL of the Webtop server, or "" when Webtop is embedded in this server.
     */
    public String getWebtopURLConfig()
    {
        // A missing key gives "", the same as the embedded case.
        return getProperty("webtop.url", "");
    }
}
