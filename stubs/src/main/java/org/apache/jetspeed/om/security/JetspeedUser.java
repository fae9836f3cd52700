package org.apache.jetspeed.om.security;

/**
 * Stand-in for the portal's user (Jetspeed 1 is not served): a user name, as read by
 * {@link org.apache.jetspeed.services.JetspeedSecurity} from its settings file.
 */
public class JetspeedUser {

    private final String m_UserName;

    public JetspeedUser(String userName) {

        m_UserName = userName;
    }

    public String getUserName() {

        return m_UserName;
    }
}
