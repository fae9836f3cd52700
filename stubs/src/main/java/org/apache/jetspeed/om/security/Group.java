package org.apache.jetspeed.om.security;

/**
 * Stand-in for the portal's security group (Jetspeed 1 is not served): a named group, as read by
 * {@link org.apache.jetspeed.services.JetspeedSecurity} from its settings file.
 */
public class Group {

    private final String m_Name;

    public Group(String name) {

        m_Name = name;
    }

    public String getName() {

        return m_Name;
    }
}
