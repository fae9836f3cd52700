package com.velvedex.common.license;

/**
 * Stand-in for the licence server client's heartbeat listener (the real client can't be had).
 * Subclasses override reconnectFailed; by default a lost connection is ignored.
 */
public class DefaultHeartBeatListener {

    public DefaultHeartBeatListener() {
    }

    /** Called when the connection to the licence server is lost and cannot be made again. */
    public void reconnectFailed(NetcoolHeartbeatEvent event) {
    }
}
