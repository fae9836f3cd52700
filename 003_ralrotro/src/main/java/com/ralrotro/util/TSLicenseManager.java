package com.ralrotro.util;

/**
 * Provides access to the license checks and license keys.
 */
public class TSLicenseManager
{

    /**
     * Constant for base.
     */
    public static String BASE = "BASE";

    /**
     * Tests the specified feature, raising a license error if it is not licensed.
     * @param feature the feature to be tested.
     */
    public static void checkLicenseException(String feature)
    {
        // Throws when the feature is unlicensed; use checkLicense for a boolean answer.
        LicenseManager.checkNamedFeature(feature);
    }

    /**
     * Whether the given feature was licensed.
     * @param feature a feature name.
     * @return <code>true</code> if the feature is licensed.
     */
    public static boolean checkLicense(String feature)
    {
        return LicenseManager.isFeatureLicensed(feature);
    }

    /**
     * Adds the given key as a license.
     * @param key a key.
     */
    public static void addLicense(String key)
    {
        LicenseManager.addLicenseKey(key);
    }

    /**
     * Clears all licenses.
     */
    public static void clearLicenses()
    {
        LicenseManager.clearLicenseKeys();
    }

    /**
     * Initializes the TSS product license manager.
     */
    public static void initTSSLicensing()
    {
        LicenseManager.requireDevelopmentLicense();
    }

    /**
     * Rejects the incompatible type of libraries being used.
     */
    public static void rejectIncompatibleLibType()
    {
        // Always throws TSLicenseRuntimeException and never returns normally.
        signalInvalidLibType();
    }

    private static void signalInvalidLibType()
    {
        throw new TSLicenseRuntimeException("Error: Invalid library type. The software you are attempting to run is not compatible " + "with the development libraries.");
    }

    /**
     * Sets the license error text.
     * @param message a message.
     */
    public static void setErrorText(String message)
    {
        // Writes a shared static field, so the message applies to every later license error in the
        // process.
        LicenseManager.licenseErrorMessage = message;
    }

}
