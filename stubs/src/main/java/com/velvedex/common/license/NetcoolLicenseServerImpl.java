package com.velvedex.common.license;

/**
 * Stand-in for the licence server client (the real client and its licence server can't be had).
 * It ALWAYS refuses: getLicense never grants a licence, whatever the location, feature, version,
 * setting or date; there is no key and nothing lets it pass. It connects to nothing, so its
 * heartbeat listener is never called.
 */
public class NetcoolLicenseServerImpl implements NetcoolLicenseServerIfc {

    private final String m_Location;

    public NetcoolLicenseServerImpl(String location, DefaultHeartBeatListener listener) {

        m_Location = location;
    }

    public NetcoolLicense getLicense(String feature, String version) throws Exception {

        throw new Exception("Licence refused for feature " + feature + " version " + version +
                            " (licence server " + m_Location + "): no licence is available");
    }

    public void returnLicense(NetcoolLicense license) {

        // No licence is ever granted, so there is nothing to hand back.
    }
}
