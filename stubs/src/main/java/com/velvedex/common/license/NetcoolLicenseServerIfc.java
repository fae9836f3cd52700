package com.velvedex.common.license;

/**
 * Stand-in for the licence server client interface (the real client can't be had).
 * See {@link NetcoolLicenseServerImpl}: it always refuses.
 */
public interface NetcoolLicenseServerIfc {

    /** Asks for a licence of the given feature and version; throws when none is granted. */
    NetcoolLicense getLicense(String feature, String version) throws Exception;

    /** Hands a granted licence back to the server. */
    void returnLicense(NetcoolLicense license) throws Exception;
}
