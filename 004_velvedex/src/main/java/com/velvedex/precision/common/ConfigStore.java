package com.velvedex.precision.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * A store of server properties kept in the file &lt;configuration home&gt;/&lt;prefix&gt;.properties.
 * The home is the directory named by the system property "precision.home"; the configuration
 * home is its guifoundation/conf directory. The file is checked for changes every
 * UPDATE_CHECK_PERIOD ms: a change reloads it and tells the listeners, as saving does.
 */
public class ConfigStore
{
    public static final String HOME_PROPERTY = "precision.home";

    /**
     * 10 seconds, used both as the first delay and as the period.
     */
    private static final long UPDATE_CHECK_PERIOD = 10 * 1000;

    protected Map m_ServerProps = new Properties();

    private File   m_File;
    private String m_Header;
    private long   m_LastModified;
    private Vector m_Listeners = new Vector();
    /**
     * A daemon timer, so the checking thread does not keep the JVM alive.
     */
    private Timer  m_UpdateTimer = new Timer(true);

    protected ConfigStore(String prefix, String header)
    {
        m_Header = header;
        m_File   = new File(getConfigurationHome(), prefix + ".properties");
        // Loading before scheduling sets m_LastModified. The first check then runs one period
        // later and sees no change.
        load();

        m_UpdateTimer.schedule(new TimerTask() {
            public void run() {
                // Any difference counts, not only a newer time. A file replaced by an older copy
                // is reloaded. A deleted file (lastModified 0) is also reloaded once, which leaves
                // the store empty.
                if (m_File.lastModified() != m_LastModified) {
                    load();
                    // Listeners are called on the timer thread.
                    fireUpdated();
                }
            }
        }, UPDATE_CHECK_PERIOD, UPDATE_CHECK_PERIOD);
    }

    /**
     * The home directory (NCHOME-like) of the installation.
     */
    public String getHome()
    {
        return System.getProperty(HOME_PROPERTY);
    }

    /**
     * The directory that holds the configuration files.
     */
    public String getConfigurationHome()
    {
        return getHome() + File.separator + "guifoundation" + File.separator + "conf";
    }

    public String getProperty(String key)
    {
        return ((Properties) m_ServerProps).getProperty(key);
    }

    public String getProperty(String key, String defaultValue)
    {
        return ((Properties) m_ServerProps).getProperty(key, defaultValue);
    }

    public boolean getProperty(String key, boolean defaultValue)
    {
        String value = getProperty(key);
        // Only "true" in any case gives true. Any other non-null text gives false, not the
        // default.
        return (value == null) ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }

    public int getProperty(String key, int defaultValue)
    {
        String value = getProperty(key);
        // The default covers only a missing key. Text that is not an integer makes parseInt throw
        // NumberFormatException.
        return (value == null) ? defaultValue : Integer.parseInt(value.trim());
    }

    /**
     * Writes the properties back to their file and tells the listeners.
     */
    public void saveServerProps()
    {
        synchronized (this) {
            try {
                OutputStream out = new FileOutputStream(m_File);
                try {
                    ((Properties) m_ServerProps).store(out, m_Header);
                }
                finally {
                    out.close();
                }
                // Recording our own write's time stops the timer from reloading and notifying a
                // second time for this save.
                m_LastModified = m_File.lastModified();
            }
            catch (IOException e) {
                System.err.println("ERROR: Unable to save " + m_File + " - " + e);
            }
        }
        // Called outside the lock, and after the save whether or not it succeeded.
        fireUpdated();
    }

    public void addListener(ConfigStoreListener listener)
    {
        m_Listeners.add(listener);
    }

    public void removeListener(ConfigStoreListener listener)
    {
        m_Listeners.remove(listener);
    }

    /**
     * Stops watching the properties file.
     */
    public void stopUpdateChecking()
    {
        m_UpdateTimer.cancel();
    }

    private synchronized void load()
    {
        Properties props = new Properties();
        // The time is taken before reading, so a change made during the read differs at the next
        // check and is picked up.
        m_LastModified = m_File.lastModified();
        try {
            InputStream in = new FileInputStream(m_File);
            try {
                props.load(in);
            }
            finally {
                in.close();
            }
        }
        catch (IOException e) {
            System.err.println("WARNING: Unable to load " + m_File + " - " + e);
        }
        // The whole map is swapped in one assignment. After a failed read it holds only the keys
        // read before the failure, often none, and none of the old values.
        m_ServerProps = props;
    }

    private void fireUpdated()
    {
        // Listeners are called from a copy, so one may add or remove listeners while being told.
        Iterator i = new Vector(m_Listeners).iterator();
        while (i.hasNext()) {
            ((ConfigStoreListener) i.next()).configStoreUpdated();
        }
    }
}
