package org.apache.jetspeed.services;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.jetspeed.om.security.Group;
import org.apache.jetspeed.om.security.JetspeedUser;

/**
 * Stand-in for the portal's security service (Jetspeed 1 is not served). Users and their groups
 * are read, on every call, from the plain properties file {@value #SETTINGS_FILE} under the
 * settings home that the system property {@value #HOME_PROPERTY} names (the web app's one setting).
 * Each user has one line, naming its groups in order:
 * <pre>
 * user.&lt;user name&gt;=&lt;group&gt;,&lt;group&gt;,...
 * </pre>
 * (a user in no group has an empty value).
 */
public class JetspeedSecurity {

    /** The system property that gives the settings home. */
    public static final String HOME_PROPERTY = "precision.home";

    /** The settings file, relative to the settings home. */
    public static final String SETTINGS_FILE = "guifoundation/conf/jetspeed-security.properties";

    private static final String USER_PREFIX = "user.";

    /** Returns the users of the settings file (JetspeedUser elements), sorted by name. */
    public static Iterator getUsers() throws IOException {

        List users = new ArrayList();
        for (Object key : new TreeSet(load().keySet()))
            if (((String) key).startsWith(USER_PREFIX))
                users.add(new JetspeedUser(((String) key).substring(USER_PREFIX.length())));
        return users.iterator();
    }

    /** Returns the groups (Group elements) of the user, none if the user is not listed. */
    public static Iterator getGroups(String user) throws IOException {

        List groups = new ArrayList();
        StringTokenizer names = new StringTokenizer(load().getProperty(USER_PREFIX + user, ""), ",");
        while (names.hasMoreTokens()) {
            String name = names.nextToken().trim();
            if (name.length() > 0)
                groups.add(new Group(name));
        }
        return groups.iterator();
    }

    private static Properties load() throws IOException {

        String home = System.getProperty(HOME_PROPERTY);
        if (home == null)
            throw new IOException("System property " + HOME_PROPERTY + " (settings home) is not set");
        Properties settings = new Properties();
        InputStream in = new FileInputStream(home + "/" + SETTINGS_FILE);
        try {
            settings.load(in);
        }
        finally {
            in.close();
        }
        return settings;
    }
}
