package com.ralrotro.drawing;

import com.ralrotro.util.LicenseManager;

/**
 * Answers whether the features of the drawing library are licensed; the
 * answer comes from <code>LicenseManager</code>.
 */
public class TSDLicenseManager {

    public static final String IMAGE_EXPORT = "IMAGE_EXPORT";

    public static final String MULTI_PAGE_PRINT = "MULTI_PAGE_PRINT";

    /**
     * Only static methods; no instances are made.
     */
    private TSDLicenseManager() {
    }

    /**
     * Returns whether the named feature is licensed.
     */
    public static boolean checkLicense(Object feature) {
        // The feature is turned into a string first, so null is looked up as "null".
        return LicenseManager.isFeatureLicensed(String.valueOf(feature));
    }
}
