package com.velvedex.common.license;

/**
 * Stand-in for the licence server client's heartbeat event (the real client can't be had):
 * names the feature whose licence was lost.
 */
public class NetcoolHeartbeatEvent {

    private final String m_FeatureName;

    public NetcoolHeartbeatEvent(String featureName) {

        m_FeatureName = featureName;
    }

    public String getFeatureName() {

        return m_FeatureName;
    }
}
