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
 * are read, on every call, from a plain properties file whose path is given by the system
 * property {@value #SETTINGS_PROPERTY}. Each user has one line, naming its groups in order:
 * <pre>
 * user.&lt;user name&gt;=&lt;group&gt;,&lt;group&gt;,...
 * </pre>
 * (a user in no group has an empty value).
 */
public class JetspeedSecurity {

    /** The system property that gives the path of the settings file. */
    public static final String SETTINGS_PROPERTY = "jetspeed.security.file";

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

        String path = System.getProperty(SETTINGS_PROPERTY);
        if (path == null)
            throw new IOException("System property " + SETTINGS_PROPERTY + " (users and groups file) is not set");
        Properties settings = new Properties();
        InputStream in = new FileInputStream(path);
        try {
            settings.load(in);
        }
        finally {
            in.close();
        }
        return settings;
    }
}
