package com.ralrotro.util;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * No license file is shipped, so every licensed feature is refused.
 */
public class UtilLicenseTest {

    @Test
    public void featuresAreRefusedWithoutALicense() {
        try {
            TSLicenseManager.initTSSLicensing();
            fail("development license accepted");
        } catch (TSLicenseRuntimeException expected) {
        }
        try {
            LicenseManager.checkFeature(LicenseManager.editAddFeature);
            fail("edit feature accepted");
        } catch (TSLicenseRuntimeException expected) {
        }
        assertFalse(TSLicenseManager.checkLicense("ALL"));
        assertNotEquals(LicenseManager.RESULT_OK,
            LayoutFeatureFlags.getState(LayoutFeatureFlags.FULL_LAYOUT_FLAG));
    }
}
