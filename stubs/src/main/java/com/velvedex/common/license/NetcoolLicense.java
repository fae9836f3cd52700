package com.velvedex.common.license;

/**
 * Stand-in for the licence server client's licence token (the real client can't be had).
 * The stand-in server never grants a licence, so no instance of this class is ever made.
 */
public final class NetcoolLicense {

    private NetcoolLicense() {
    }
}
