package com.ralrotro.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Static-only license checker. Results are shared through static fields: licenseStatus is
 * overwritten by most checks and read afterwards by getErrorMessage, and validFeatures caches
 * features that have already passed.
 */
public class LicenseManager {
    /**
     * One entry per feature string character (42 in all). For the first 34 characters, the entry
     * is where that character's two-digit pair starts in the 76-character key; the last 8 entries
     * are single key positions. The largest entry is 74, so its pair ends at 75, the last key
     * position. Changing any entry moves where existing keys are read, so keys already issued
     * would stop decoding.
     */
    static int [] keyPositions = {
        53, 18, 22, 27, 60,  5,  3, 0, 43, 45,
        66, 62, 32, 64, 25, 11,  9, 70, 14, 20,
        38, 41, 47, 56, 58, 51,  7, 35, 29, 68,
        74, 49, 16, 72, 24, 13, 31, 2, 37, 34,
        55, 40
    };
    
    /**
     * Has 76 entries, one per key position. It holds the keyPositions index whose entry starts at
     * that position, or -1 where no entry starts. For example, position 53 maps back to entry 0.
     * It must be kept in step with keyPositions.
     */
    static int [] inverseKeyPositions = {
         7, -1, 37, 6,-1,  5,-1, 26,-1, 16, 
        -1, 15, -1, 35,18, -1, 32,-1, 1, -1, 
        19, -1, 2, -1,34, 14, -1, 3,-1, 28, 
        -1, 36, 12,-1, 39, 27,-1,38, 20,-1, 
        41, 21,  -1,  8,-1, 9, -1, 22,-1, 31, 
        -1, 25,  -1,  0,-1,40, 23, -1, 24,-1,
         4, -1, 11,-1, 13,-1, 10,-1, 29, -1, 
        17, -1, 33, -1, 30, -1
    };
    
    /**
     * The 40-symbol alphabet for the text part of the feature string. A character's index here is
     * used both as the lookup into base40Values and as a checksum multiplier, so reordering
     * changes every key.
     */
    static char [] base40Chars =
        { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
           '-',  ' ', '.', '_', 'A', 'B', 'C', 'D', 'E', 'F',
           'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
           'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

    /**
     * Two-digit codes written into the key for each base40Chars entry, matched by index. They must
     * stay distinct, because decoding takes the first match. The values 5 and 7 are below 10 and
     * are written as "05" and "07".
     */
    static int [] base40Values =
        { 76, 82, 68, 45, 52, 70, 37, 17, 58,  5,
          25,  7, 43, 12, 78, 23, 47, 67, 41, 13,
          34, 31,  9, 93, 83, 57, 54, 84, 48, 72,
          60, 62, 29, 69, 53, 61, 74, 56, 81, 46 };

    /**
     * Per-character checksum weights, matched to base40Chars by index.
     */
    static int [] base40Weights =
        { 9, 8, 7, 6, 5, 4, 3, 2, 1, 9,
          8, 7, 6, 5, 4, 3, 2, 1, 9, 8,
          7, 6, 5, 4, 3, 2, 1, 9, 8, 7,
          6, 5, 4, 3, 2, 1, 9, 8, 7, 6 };

    /**
     * The alphabet for the 8 host ID characters. The index follows this array's order, not the hex
     * digit's numeric value: 'A' is 0 and '0' is 6.
     */
    static char [] hexChars =
        { 'A', 'B', 'C', 'D', 'E', 'F', '0', '1', '2', '3',
          '4', '5', '6', '7', '8', '9' };

    /**
     * Two-digit codes written into the key for each hexChars entry. The value 9 is written as
     * "09". These values must stay distinct for the same reason as base40Values.
     */
    static int [] hexValues =
        { 24, 35, 76, 67, 11, 83, 74, 12,  9, 37,
          17, 19, 48, 91, 53, 13 };

    static int [] hexWeights =
        { 9, 3, 7, 3, 5, 4, 3, 2, 1, 9,
          4, 3, 2, 1, 4, 8 };

    static public final String resourcePackage = "com/ralrotro/util";
    /**
     * Looked up as a class-path resource under resourcePackage. The same path appears in error
     * messages.
     */
    static public final String licenseFileName = "tsslic.txt";
    static public final String runtimeFeatureCode =
        "TS-GETJ-RT";

    static public final String versionString =
        VersionInfo.getVersionString();
    /**
     * A key whose host ID field equals this value skips the machine host ID query in
     * checkLicenseKey.
     */
    static public final String anyHostId = "ABCDEF12";

    static public String licenseErrorMessage = "Unable to validate license from Java. For assistance, please contact\nthe application provider.";
    /**
     * The codes are used as indexes into resultMessages, so they must stay contiguous from 0 and
     * in the same order as that array.
     */
    static public final int RESULT_OK = 0;
    static public final int RESULT_FILE_NOT_FOUND = 1;
    static public final int RESULT_FEATURE_NOT_FOUND = 2;
    static public final int RESULT_WRONG_VERSION = 3;
    static public final int RESULT_EXPIRED = 4;
    static public final int RESULT_INVALID_FILE = 5;
    static public final int RESULT_INVALID_CHECKSUM = 6;
    static public final int RESULT_INVALID_KEY = 7;
    static public final int RESULT_HOSTID_INVALID = 8;
    static public final int RESULT_HOSTID_NOT_SUPPORTED = 9;

    static public final String[] resultMessages =
        {
            "TS_LICENSE_OK",
            "TS_LICENSE_FILE_NOT_FOUND",
            "TS_LICENSE_FEATURE_NOT_FOUND",
            "TS_LICENSE_WRONG_VERSION",
            "TS_LICENSE_EXPIRED",
            "TS_LICENSE_INVALID_FILE",
            "TS_LICENSE_INVALID_CHECKSUM",
            "TS_LICENSE_INVALID_KEY",
            "TS_LICENSE_HOSTID_INVALID",
            "TS_LICENSE_HOSTID_NOT_SUPPORTED"
        };

    static public final int bufferSize = 2048;
    static public final int maxInputSize = 2048;
    /**
     * Feature string layout, 42 characters: 0-11 feature code, 12-21 expiration date, 22-25
     * version, 26-33 host ID (featureCodeOffset + 2), 34-41 checksum. keyLength is the length of
     * this decoded string. featureStringLength (76) is the length of the encoded key line.
     */
    static public final int featureCodeOffset = 24;
    static public final int keyLength = 42;
    static public final int dateOffset = 12;
    static public final int dateLength = 10;
    static public final int versionLength = 4;
    static public final int hostIdLength = 8;
    static public final int checksumLength = 8;
    static public final int featureStringLength = 76;

    static public final int featureCodeCount = 40;
    static public final int hexDigitCount = 16;

    static boolean debugEnabled = false;

    /**
     * An empty value means the host ID has not been queried yet. Once it is set, it is reused for
     * the rest of the run.
     */
    static String detectedHostId = "";
    /**
     * Holds the outcome of the most recent check. Callers read it after a check, so any new check
     * overwrites what an earlier caller would see.
     */
    private static int licenseStatus = RESULT_INVALID_FILE;
    /**
     * Features that have passed once. A feature listed here is granted without reading keys or the
     * file again, even after clearLicenseKeys.
     */
    private static List validFeatures = new Vector();
    /**
     * When this holds any key, the license file is not read at all.
     */
    private static Vector licenseKeys = new Vector();
    private static boolean initialized = false;

    public static int i18n_defaultLimit = 250;

    /** The feature for development use. */
    public static String i18n_developmentFeature = "TS_TS*J_DEVL";

    /** The feature for all use. */
    public static String i18n_allFeature = "TS_TSVJ_ALL";

    /** The feature for basic use. */
    public static String i18n_baseFeature = "TS_TS*J_BASE";

    /** The feature for batch use. */
    public static String i18n_batchBaseFeature = "TS_TSAJ_BASE";

    /** The feature for viewer use. */
    public static String viewerBaseFeature = "TS_TSVJ_BASE";

    /** The feature for model use. */
    public static String i18n_modelBaseFeature = "TS_MODL_BASE";

    /** The feature for label layout. */
    public static String i18n_labelLayoutFeature = "TS_TSVJ_LEV1";

    /** The feature for select tool. */
    public static String selectToolFeature = "TS_TSVJ_LEV1";

    /** The feature for pan tool. */
    public static String panToolFeature = "TS_TSVJ_LEV1";

    /** The feature for marquee zoom tool. */
    public static String marqueeZoomFeature = "TS_TSVJ_LEV1";

    /** The feature for single page print. */
    public static String singlePagePrintFeature = "TS_TSVJ_LEV1";

    /** The feature for print preview. */
    public static String printPreviewFeature = "TS_TSVJ_LEV1";

    /** The feature for incremental layout. */
    public static String i18n_incrementalLayoutFeature = "TS_TSVJ_LEV3";

    /** The feature for drill down. */
    public static String i18n_drillDownFeature = "TS_TSVJ_LEV2";

    /** The feature for image export. */
    public static String imageExportFeature = "TS_TSVJ_LEV2";

    /** The feature for interactive zoom tool. */
    public static String interactiveZoomFeature = "TS_TSVJ_LEV2";

    /** The feature for link navigator tool. */
    public static String linkNavigatorFeature = "TS_TSVJ_LEV2";

    /** The feature for overview window. */
    public static String overviewWindowFeature = "TS_TSVJ_LEV2";

    /** The feature for multi-page print. */
    public static String multiPagePrintFeature = "TS_TSVJ_LEV2";

    /** The feature for property inspector. */
    public static String propertyInspectorFeature = "TS_TSVJ_LEV2";

    /** The feature for having no limit on the number of nodes. */
    public static String i18n_noNodeLimitFeature = "TS_TSVJ_LEV2";

    /** The feature for constrained layout. */
    public static String i18n_constrainedLayoutFeature = "TS_TSVJ_LEV3";

    /** The feature for nesting. */
    public static String nestingFeature = "TS_TSVJ_LEV3";

    /** The feature for hiding. */
    public static String hidingFeature = "TS_TSVJ_LEV3";

    /** The feature for folding. */
    public static String foldingFeature = "TS_TSVJ_LEV3";

    /** The feature for global layout. */
    public static String i18n_globalLayoutFeature = "TS_TSVJ_GLOL";

    /** The feature for circular layout. */
    public static String i18n_circularLayoutFeature = "TS_TSVJ_CIRL";

    /** The feature for hierarchical polyline layout. */
    public static String i18n_hierarchicalPolylineFeature = "TS_TSVJ_HIRL";

    /** The feature for hierarchical orthogonal layout. */
    public static String i18n_hierarchicalOrthogonalFeature = "TS_TSVJ_HIRL";

    /** The feature for orthogonal layout. */
    public static String i18n_orthogonalLayoutFeature = "TS_TSVJ_ORTL";

    /** The feature for symmetric layout. */
    public static String i18n_symmetricLayoutFeature = "TS_TSVJ_SYML";

    /** The feature for tree layout. */
    public static String i18n_treeLayoutFeature = "TS_TSVJ_TREL";

    /** The feature for edge routing layout. */
    public static String i18n_edgeRoutingLayoutFeature = "TS_TSVJ_LEV2";

    /** The feature for all layout. */
    public static String i18n_allLayoutFeature = "TS_TSVJ_ALLL";

    /** The feature for adding objects in the editor. */
    public static String editAddFeature = "TS_TSVJ_ETG1";

    /** The feature for deleting objects in the editor. */
    public static String editDeleteFeature = "TS_TSVJ_ETG1";

    /** The feature for moving objects in the editor. */
    public static String editMoveFeature = "TS_TSVJ_ETG1";

    /** The feature for resizing objects in the editor. */
    public static String editResizeFeature = "TS_TSVJ_ETG1";

    /** The feature for renaming in the editor. */
    public static String editRenameFeature = "TS_TSVJ_ETG1";

    /** The feature for cutting objects in the editor. */
    public static String editCutFeature = "TS_TSVJ_ETG2";

    /** The feature for copying objects in the editor. */
    public static String editCopyFeature = "TS_TSVJ_ETG2";

    /** The feature for pasting objects in the editor. */
    public static String editPasteFeature = "TS_TSVJ_ETG2";

    /** The feature for duplicating objects in the editor. */
    public static String editDuplicateFeature = "TS_TSVJ_ETG2";

    /** The feature for transferring objects in the editor. */
    public static String i18n_editTransferFeature = "TS_TSVJ_ETG2";

    /** The feature for reconnecting objects in the editor. */
    public static String editReconnectFeature = "TS_TSVJ_ETG2";

    /**
     * Checks to see if a development license had been provided, unless this
     * was already done.
     * 
     * @exception TSLicenseRuntimeException
     *            if the development license cannot be found.
     */
    static void requireDevelopmentLicense() {
        // The development check runs only until it passes once. initialized is never cleared here,
        // so later calls do nothing. If the check fails, initialized stays false and every later
        // checkFeatureVersion or requireFeature call fails.
        if (!isInitialized()) {
            // Check developer (development) license

                if (validateFeature(i18n_developmentFeature) != RESULT_OK) {
                    // getErrorMessage reads the licenseStatus left by validateFeature just above.
                    // Nothing may run a check between the two calls, or the message will describe
                    // the wrong failure.
                    throw new TSLicenseRuntimeException(getErrorMessage(i18n_developmentFeature) + "\n"  + "You must have a valid " + "development " + "license to use this software.");
                }

            // Mark as initialized.

                markInitialized();
        }
    }

    /**
     * Indicates whether this license manager has been initialized.
     * 
     * @return true if this license manager has been initialized; false
     *         otherwise.
     */
    private static boolean isInitialized() {
        return initialized;
    }

    /**
     * Marks this license manager as initialized.
     */
    private static void markInitialized() {
        initialized = true;
    }

    /**
     * Checks to see if the feature was unlocked by a valid license for the
     * current version, and assures that the licensing system has been
     * initialized.
     * 
     * @param feature the name of the feature.
     * @exception TSLicenseRuntimeException
     *            if the feature cannot be found in the license file.
     */
    public static void checkFeature(String feature) {
        // Checks against the product version from VersionInfo.
        checkFeatureVersion(feature, versionString);
    }

    /**
     * Checks to see if the named feature was unlocked by a valid license.
     * <p>
     * This method is called on user feature(s), like "BASE", "ALL",
     * etc...
     * 
     * @param featureName the name of the feature.
     * @exception TSLicenseRuntimeException
     *            if the named feature cannot be found in the license file.
     */
    static void checkNamedFeature(String featureName) {
        // Unknown names are reported as unlicensed and get the same error as a missing key.
        if (!isFeatureLicensed(featureName)) {
            throwLicenseError(featureName);
        }
    }

    /**
     * Checks whether a valid license had been given to access the given feature
     * and version.
     * <p>
     * This method is used to check both public and internal feature
     * availability.
     * 
     * @param featureCode the feature to check for.
     * @param featureVersion the version of the feature.
     * @exception TSLicenseRuntimeException
     *            if there was a problem accessing the feature.
     */
    public static void checkFeatureVersion(String featureCode,
                                           String featureVersion) {
        if (!isInitialized()) {
            // requireDevelopmentLicense must have succeeded before any feature can be checked.
            throw new TSLicenseRuntimeException("Error: Licensing system has not been initialized.");
        }

        // This initial value is always replaced by the next assignment.
        int status = RESULT_FEATURE_NOT_FOUND;

        status = checkFeatureAgainstLicense(featureCode, featureVersion);

        if (status != RESULT_OK) {
            throwLicenseError(featureCode);
        }
    }

    /**
     * Returns a human-readable string about the given license problem.
     * <p>
     * This method is called when there is an error obtaining a license.
     * 
     * @param feature the name of the feature.
     */
    static String getErrorMessage(String feature) {
        // Construct the exception. Try to find a useful message.

            String error = new String("Error: unspecified license problem");
            // Built the same way checkLicenseFile builds the path it opens, so the message names
            // the file that was actually searched.
            String licenseFileReference = getResourcePackage() + "/" + licenseFileName;

            // Depends on licenseStatus from the most recent check. RESULT_INVALID_CHECKSUM,
            // RESULT_INVALID_KEY and RESULT_HOSTID_NOT_SUPPORTED all fall through to the generic
            // message.
            if (licenseStatus == RESULT_FILE_NOT_FOUND) {
                error = "Error: the license file " + licenseFileReference + " " + "was not found in the CLASSPATH.";
            } else if (licenseStatus == RESULT_INVALID_FILE) {
                error = "Error: the license file " + licenseFileReference + " " + "is empty or corrupted.";
            } else if (licenseStatus == RESULT_FEATURE_NOT_FOUND) {
                error = "Error: The key that enables " + describeFeature(feature) + " " + "was not found in your license file.";
            } else if (licenseStatus == RESULT_WRONG_VERSION) {
                error = "Error: The key that enables " + describeFeature(feature) + " " + "is for an older version of this product.";
            } else if (licenseStatus == RESULT_EXPIRED) {
                error = "Error: The key that enables " + describeFeature(feature) + " " + "has expired.";
            } else if (licenseStatus == RESULT_HOSTID_INVALID) {
                error = "Error: The key that enables " + describeFeature(feature) + " " + "is locked to a different host.";
            }

        return error;
    }

    /**
     * Throws an exception that corresponds to the current status code.
     * 
     * @param feature the name of the feature.
     * @exception TSLicenseRuntimeException
     *            always throws an exception.
     */
    static void throwLicenseError(String feature) {
        // Construct the exception. Try to find a useful message.

            String error = getErrorMessage(feature);
            // Always throws, whatever licenseStatus holds, including RESULT_OK.
            throw new TSLicenseRuntimeException(error);
    }

    /**
     * Validates the feature for accurate features and version of the product
     * using the current JVM's host ID.
     * 
     * @param featureCode the feature string to validate.
     * @return RESULT_OK if the feature was successfully verified; RESULT_* if
     *         not.
     */
    public static int validateFeature(String featureCode) {
        // validateFeature returns a status code and never throws, unlike checkFeature.
        return checkFeatureAgainstLicense(featureCode, versionString);
    }

    /**
     * Checks the given feature code against the license file.
     * 
     * @param featureCode the feature code to check.
     * @param featureVersion the feature version to check.
     * @return RESULT_OK if a valid key for the feature is found; another
     *         RESULT_* code otherwise.
     */
    public static int checkFeatureAgainstLicense(String featureCode,
                                                 String featureVersion) {
        // Goes through the validFeatures cache first, so a feature that has passed once returns
        // RESULT_OK without reading a key.
        return checkLicenseFile(getResourcePackage(), featureCode, featureVersion);
    }

    /**
     * Checks to see if the feature can be used according to the current
     * version and license.
     * 
     * @param feature the feature code to look for as a key.
     * @exception TSLicenseRuntimeException
     *            if a license error occurs.
     */
    public static void checkFeatureAvailable(String feature) {
        // Same check as checkFeatureVersion, but the message always says the key was not found,
        // whatever the actual status.
        requireFeature(feature, versionString);
    }

    /**
     * Checks whether a valid license had been given to access the given
     * feature.
     * <p>
     * This method is used to check both public and internal feature
     * availability.
     * 
     * @param feature the feature to check for.
     * @param version the version of the feature.
     * @exception TSLicenseRuntimeException
     *            if there was a problem accessing the feature.
     */
    public static void requireFeature(String feature, String version) {
            // To be set if we should throw exception to indicate the license error.
            String errorMessage = null;
            // A failed check builds its message from the feature alone and does not consult
            // licenseStatus.
            boolean throwException = false;

            // Check the status.
            if (!isInitialized()) {
                errorMessage = "Error: Licensing system has not been initialized.";
                throwException = true;
            } else if (checkLicenseFile(getResourcePackage(), feature, version) != RESULT_OK) {
                errorMessage = "Error: The key that enables " + describeFeature(feature) + " " + "was not found in your license file.";
                throwException = true;
            }

        if (throwException) {
            throw new TSLicenseRuntimeException(errorMessage);
        }
    }

    /**
     * Builds the 42-character feature string from the fields in the layout at featureCodeOffset.
     * The result leaves positions 34-41 as spaces, and appendChecksum fills them. Each input must
     * fit its field: a longer value runs into the next field, and one that passes position 41
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String buildFeatureString(String featureCode,
                                            String expirationDate,
                                            String version, String hostId) {
        // Construct an empty feature string.

            char featureString[] = new char[keyLength];

            for (int i = 0;i < keyLength;i ++) {
                // Any field shorter than its slot, or an empty one, keeps these spaces. The
                // parsing methods stop at the first space in each field.
                featureString[i] = ' ';
            }

        // Add feature code at the start.

            char tempString[] = featureCode.toCharArray();

            for (int i = 0;i < tempString.length;i ++) {
                // The feature code takes up to 12 characters, ending where the date field starts.
                featureString[i] = tempString[i];
            }

        // Add expiration date, when present.

            int offset = dateOffset;
            tempString = expirationDate.toCharArray();

            for (int i = 0;i < tempString.length;i ++) {
                featureString[offset + i] = tempString[i];
            }

        // Add version number.

            offset = offset + dateLength;
            // The version field starts at 22 (12 + 10).
            tempString = version.toCharArray();

            for (int i = 0;i < tempString.length;i ++) {
                featureString[offset + i] = tempString[i];
            }

        // Add host ID.

            offset = offset + versionLength;
            // The host ID field starts at 26 (22 + 4).
            tempString = hostId.toCharArray();

            for (int i = 0;i < tempString.length;i ++) {
                featureString[offset + i] = tempString[i];
            }

        // All done.

            return new String(featureString);
    }

    /**
     * Returns the index of the given character in the known hex characters.
     * 
     * @param digit the digit to check for.
     * @return the index of the given character in the static hexChars array,
     *         or -1 if not found.
     */
    public static int indexOfHexChar(char digit) {
        // Returns -1 for anything outside hexChars, including lowercase 'a' to 'f'.
        for (int i = 0;i < hexDigitCount;i ++) {
            if (hexChars[i] == digit) {
                return i;
            }
        }

        return - 1;
    }

    /**
     * Returns the index of the given hex value in the known hex values.
     * 
     * @param value the value to check for.
     * @return the index of the given value in the static hexValues array, or
     *         -1 if not found.
     */
    public static int indexOfHexValue(int value) {
        for (int i = 0;i < hexDigitCount;i ++) {
            if (hexValues[i] == value) {
                return i;
            }
        }

        return - 1;
    }

    /**
     * Returns the index in hexValues of the two-digit number starting at the
     * given offset in the given key.
     * 
     * @param key the key to check.
     * @param offset the offset to check for.
     * @return the index in hexValues of the two-digit number starting at the
     *         given offset in the given key, or -1 if not found.
     */
    public static int hexValueAt(String key, int offset) {
        // Both digits are read as a decimal number, so "05" and "5" both give 5. A non-digit pair
        // throws NumberFormatException, and an offset past length - 2 throws
        // StringIndexOutOfBoundsException.
        return indexOfHexValue(Integer.parseInt(key.substring(offset,
              (offset + 2))));
    }

    /**
     * Returns the index of the given character in the known Base40 characters.
     * 
     * @param digit the digit to check for. Valid digits are '0' to '9', 'A' to
     *            'Z', '-', '.', '_', and ' '.
     * @return the index of the given character in the static base40Chars array,
     *         or -1 if not found.
     */
    public static int indexOfBase40Char(char digit) {
        // Returns -1 for lowercase letters and any other symbol not in base40Chars.
        for (int i = 0;i < featureCodeCount;i ++) {
            if (base40Chars[i] == digit) {
                return i;
            }
        }

        return - 1;
    }

    /**
     * Returns the index of the given Base40 value in the known Base40 values.
     * 
     * @param value the value to check for.
     * @return the index of the given value in the static base40Values array, or
     *         -1 if not found.
     */
    public static int indexOfBase40Value(int value) {
        for (int i = 0;i < featureCodeCount;i ++) {
            if (base40Values[i] == value) {
                return i;
            }
        }

        return - 1;
    }

    /**
     * Returns the index in base40Values of the two-digit number starting at
     * the given offset in the given key.
     * 
     * @param key the key to check.
     * @param offset the offset to check for.
     * @return the index in base40Values of the two-digit number starting at
     *         the given offset in the given key, or -1 if not found.
     */
    public static int base40ValueAt(String key, int offset) {
        // Same parsing rules and exceptions as hexValueAt.
        return indexOfBase40Value(Integer.parseInt(key.substring(offset,
              (offset + 2))));
    }

    /**
     * Adds up the weighted characters in the feature string for validation.
     * 
     * @return -1 if an error occurs; otherwise, the verification value.
     */
    public static long computeChecksum(String featureString) {
        // Only the first 34 characters count, so the checksum digits at 34-41 never affect
        // themselves. Each term is value × weight × index. With the largest table entries, the
        // total stays below 1,000,000, so it always fits the 8 checksum digits.
        long checksum = 0;
        int index = 0;

        // Compute check on text portion of code

        for (int i = 0;i < (featureCodeCount - 14);i ++) {
            // Characters 0-25 must come from the base40 alphabet.
            index = indexOfBase40Char(featureString.charAt(i));

            if (index >= 0) {
                checksum += (base40Values[index] * base40Weights[index] * index);
            } else {
                // -1 flags an invalid character. Every term is non-negative, so a real checksum is
                // never negative.
                return - 1;
            }
        }

        // Compute check on hex portion of code

        for (int i = (featureCodeCount - 14);i < (featureCodeCount - 6);i ++) {
            // Characters 26-33, the host ID field, must come from hexChars, so a host ID
            // containing spaces or lowercase letters fails here.
            index = indexOfHexChar(featureString.charAt(i));

            if (index >= 0) {
                checksum += (hexValues[index] * hexWeights[index] * index);
            } else {
                return - 1;
            }
        }

        return checksum;
    }

    /**
     * Appends an eight-digit checksum, padded with leading zeroes if
     * necessary, to the first 34 characters of the feature string.
     * 
     * @return the key containing the feature code and the checksum added to it.
     */
    public static String appendChecksum(String featureString, long checksum) {
        char checksumArray[] = new char[8];  // Build an 8-digit tempChecksum
        // (adding leading zeros if necessary)

        for (int i = 0;i <= 7;i ++) {
            checksumArray[i] = '0';
        }

        String tempChecksum = String.valueOf(checksum);
        // The value is right-aligned and left-padded with '0'. For example, 12345 becomes
        // "00012345". A value of more than 8 digits would make the offset negative, but
        // computeChecksum stays well below that.
        int offset = (checksumLength - tempChecksum.length());

        for (int i = 0;i < tempChecksum.length();i ++) {
            checksumArray[offset + i] = tempChecksum.charAt(i);
        }

        // Everything from position 34 on in the input is dropped and replaced by the 8 checksum
        // digits.
        return featureString.substring(0, (featureCodeCount - 6)).concat(String.valueOf(checksumArray));
    }

    /**
     * Decodes a 76-character key into the 42-character feature string. It resets licenseStatus to
     * RESULT_OK first and sets RESULT_INVALID_KEY on any unknown pair. The returned string does
     * not flag failure, so callers must check licenseStatus. The key must be at least 76
     * characters, since the last pair starts at 74.
     */
    public static String keyToFeatureString(String key) {
        licenseStatus = RESULT_OK;

        char featureString[] = new char[keyLength];

        if (debugEnabled) {
            System.err.println("TSILicenseManager debug: attempting to convert " + key);
        }

        // Get text character values

            for (int i = 0;i < (featureCodeCount - 14);i ++) {
                // Decoding continues past a bad pair. That character is left as '\0', and the
                // status records the failure.
                int index = base40ValueAt(key, keyPositions[i]);

                if (index >= 0) {
                    featureString[i] = base40Chars[index];
                } else {
                    licenseStatus = RESULT_INVALID_KEY;
                }
            }

        // Get hex character values

            for (int i = (featureCodeCount - 14);i < (featureCodeCount - 6);i ++) {
                int index = hexValueAt(key, keyPositions[i]);

                if (index >= 0) {
                    featureString[i] = hexChars[index];
                } else {
                    licenseStatus = RESULT_INVALID_KEY;
                }
            }

        // Append numerical values

            for (int i = (featureCodeCount - 6);i < keyLength;i ++) {
                // The last 8 characters (the checksum) are copied as single key characters with no
                // lookup.
                featureString[i] = key.charAt(keyPositions[i]);
            }

        // All done

            return String.copyValueOf(featureString);
    }

    /**
     * The inverse of keyToFeatureString. It follows the same licenseStatus rule and expects a
     * feature string of at least 42 characters. 34 two-character pairs plus 8 single characters
     * fill exactly the 76 key positions. A position left unwritten stays '\0'.
     */
    public static String featureStringToKey(String featureString) {
        licenseStatus = RESULT_OK;

        char key[] = new char[featureStringLength];

        if (debugEnabled) {
            System.err.println("TSILicenseManager debug: attempting to convert " + featureString);
        }

        // Get text character values

            for (int i = 0;i < (featureCodeCount - 14);i ++) {
                int index = indexOfBase40Char(featureString.charAt(i));

                if (index >= 0) {
                    if (debugEnabled) {
                        System.err.println("TSILicenseManager debug: Found conversion index of " + index + " for " + featureString.charAt(i));
                        System.err.println("TSILicenseManager debug: which has a value of " + base40Values[index]);
                    }

                    String text = String.valueOf(base40Values[index]);
                    // Every table value is at most two digits. The "0" prefix keeps single-digit
                    // values at two characters so the decoder reads them back at the same offsets.
                    String number = text.length() >= 2 ? text.substring(text.length() - 2, text.length())                             : ("0" + text);

                    int keyOffset = keyPositions[i];

                    if (debugEnabled) {
                        System.err.println("TSILicenseManager debug: The converted to string value is " + number);
                        System.err.println("TSILicenseManager debug: It will overwrite at key index " + keyOffset);
                    }

                    key[keyOffset] = number.charAt(0);
                    key[keyOffset + 1] = number.charAt(1);
                } else {
                    licenseStatus = RESULT_INVALID_KEY;
                }
            }

        // Get hex characters

            for (int i = (featureCodeCount - 14);i < (featureCodeCount - 6);i ++) {
                int index = indexOfHexChar(featureString.charAt(i));

                if (index >= 0) {
                    if (debugEnabled) {
                        System.err.println("TSILicenseManager debug: Found hostid conversion index of " + index + " for " + featureString.charAt(i));
                        System.err.println("TSILicenseManager debug: which has a value of " + hexValues[index]);
                    }

                    String text = String.valueOf(hexValues[index]);
                    String number = text.length() >= 2 ? text.substring(text.length() - 2, text.length())                             : ("0" + text);

                    int keyOffset = keyPositions[i];

                    if (debugEnabled) {
                        System.err.println("TSILicenseManager debug: The converted to string value is " + number);
                        System.err.println("TSILicenseManager debug: It will overwrite at key index " + keyOffset);
                    }

                    key[keyOffset] = number.charAt(0);
                    key[keyOffset + 1] = number.charAt(1);
                } else {
                    licenseStatus = RESULT_INVALID_KEY;
                }
            }

        // Append numerical values

            for (int i = (featureCodeCount - 6);i < keyLength;i ++) {
                // The checksum digits are copied directly, one key position each.
                key[keyPositions[i]] = featureString.charAt(i);
            }

        // All done

            return String.copyValueOf(key);
    }

    /**
     * Takes a decoded feature string, not an encoded key. It compares the 8 digits at 34-41 with a
     * checksum recomputed from positions 0-33. Non-digit characters there throw
     * NumberFormatException from parseLong.
     */
    public static int validateChecksum(String key) {
        // Compare the computed value with the value from the license file

            int offset = (featureCodeCount - 6);
            long comparisonValue =
                Long.parseLong(key.substring(offset,
                                             (offset + checksumLength)));
            int status = RESULT_OK;

            if (computeChecksum(key) != comparisonValue) {
                status = RESULT_INVALID_CHECKSUM;

                if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                    System.err.println("TSILicenseManager error: " + "Validate checksum failed.");
                }

            } else {
                if (debugEnabled) {
                    System.err.println("TSILicenseManager debug: validateChecksum OK.");
                }
            }

        return status;
    }

    public static String getResourcePackage() {
        return resourcePackage;
    }

    /**
     * Compares the feature code in the first 12 characters of a feature string with the requested
     * code. A '*' in the requested code matches any single character. A '*' in the key's code
     * matches only a literal '*'.
     */
    public static int checkFeatureMatch(String keyString,
                                        String featureToMatch) {
        // Match feature -- allows for '*' wildcard (this checks that the feature
        // code is what's desired, ignoring platform code)

            int statusToReturn = RESULT_FEATURE_NOT_FOUND;

            char tempFeature[] = new char[12];

            for (int i = 0;i < 12;i ++) {
                // The code ends at the first space. The unused tail stays '\0', and trim() removes
                // it below.
                if (keyString.charAt(i) != ' ') {
                    tempFeature[i] = keyString.charAt(i);
                } else {
                    break;
                }
            }

            //Check for _ALL first
            //tempFeature has the key option
            String keyOption = String.copyValueOf(tempFeature).trim();
            String desiredOption = featureToMatch;

            // A key for i18n_allFeature grants every feature, before any comparison.
            if (keyOption.equals(i18n_allFeature)) {
                statusToReturn = RESULT_OK;

                if (debugEnabled) {
                    System.err.println("TSILicenseManager debug: Feature " + keyOption + " found in license file.");
                }

                return statusToReturn;
            }

            //Now check for _ALLL (layout tool)

            if (keyOption.equals(i18n_allLayoutFeature)
                && (desiredOption.equals(i18n_circularLayoutFeature)
                    || desiredOption.equals(i18n_hierarchicalPolylineFeature)
                    || desiredOption.equals(i18n_globalLayoutFeature)
                    || desiredOption.equals(i18n_hierarchicalOrthogonalFeature)
                    || desiredOption.equals(i18n_orthogonalLayoutFeature)
                    || desiredOption.equals(i18n_symmetricLayoutFeature) || desiredOption.equals(
                            i18n_treeLayoutFeature))) {
                statusToReturn = RESULT_OK;

                if (debugEnabled) {
                    System.err.println("TSILicenseManager debug: Feature " + keyOption + " found in license file.");
                }

                return statusToReturn;
            }

            int keySize = keyOption.length();
            int featureCodeSize = desiredOption.length();

            // The lengths must match exactly, so the wildcard never stands for a missing or extra
            // character. An empty requested code never matches, because the loop body never runs.
            if (keySize == featureCodeSize) {
                for (int i = 0;i < keySize;i ++) {
                    if (desiredOption.charAt(i) == '*'
                        || desiredOption.charAt(i) == keyOption.charAt(i)) {
                        statusToReturn = RESULT_OK;
                    } else {
                        statusToReturn = RESULT_FEATURE_NOT_FOUND;
                        break;
                    }
                }
            } else {
                statusToReturn = RESULT_FEATURE_NOT_FOUND;
            }

            if (statusToReturn == RESULT_OK) {
                if (debugEnabled) {
                    System.err.println("TSILicenseManager debug: Feature " + desiredOption + " found in license file.");
                }
            } else {
                if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                    System.err.println("TSILicenseManager error: Feature " + desiredOption + " not found in license file");
                }
            }

        return statusToReturn;
    }

    /**
     * Passes when the key's version (positions 22-25) is greater than or equal to the requested
     * version, compared as doubles. For example, a key for "6.1" satisfies a request for "6.0" but
     * not for "6.2". A blank or non-numeric version on either side throws NumberFormatException.
     */
    public static int checkVersion(String keyString, String versionToMatch) {
        int statusToReturn = RESULT_OK;
        char tempVersion[] = new char[4];
        int versionOffset = dateOffset + dateLength;

        for (int i = 0;i < versionLength;i ++) {
            if (keyString.charAt(versionOffset + i) != ' ') {
                tempVersion[i] = keyString.charAt(versionOffset + i);
            } else {
                break;
            }
        }

        String keyOption = String.copyValueOf(tempVersion);

        // trim() drops the '\0' left when the field ends early at a space.
        String actualVersion = keyOption.trim();
        double versionDouble = Double.valueOf(versionToMatch);
        double actualDouble = Double.valueOf(actualVersion);

        if (debugEnabled) {
            System.err.println("TSILicenseManager debug: checkLicenseVersion has actual = " + actualDouble + " and desired = " + versionDouble);
        }

        if (versionDouble > actualDouble) {
            statusToReturn = RESULT_WRONG_VERSION;

            if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                System.err.println("TSILicenseManager error: " + "Version " + versionDouble + " not found in license file");
            }
        }

        return statusToReturn;
    }

    /**
     * Reads a yyyy-MM-dd date from positions 12-21. The parsed date is local midnight at the start
     * of that day, so a key stops passing from that moment on. A date that does not parse makes
     * parse() return null, and getTime() then throws NullPointerException.
     */
    public static int checkExpirationDate(String featureString) {
        int returnVal = RESULT_OK;
        Date currentDate = new Date();

        if (debugEnabled) {
            System.err.println("TSILicenseManager debug: current date is " + currentDate);
        }

        long currentDateMillisecs = currentDate.getTime();

        // Compare the current date with the date in the license file
        char tempDate[] = new char[10];

        for (int i = 0;i < dateLength;i ++) {
            if (featureString.charAt(dateOffset + i) != ' ') {
                tempDate[i] = featureString.charAt(dateOffset + i);
            } else {
                break;
            }
        }

        String date = String.copyValueOf(tempDate);

        if (debugEnabled) {
            System.err.println("TSILicenseManager debug: feature string date is " + date);
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        Date expireDate = formatter.parse(date, pos);
        long featureStringMillisecs = expireDate.getTime();

        // The date must be strictly later than now. Equal times count as expired.
        if (featureStringMillisecs > currentDateMillisecs) {
            returnVal = RESULT_OK;

            if (debugEnabled) {
                System.err.println("TSILicenseManager debug: Feature date is greater than current date.");
            }

        } else {
            returnVal = RESULT_EXPIRED;

            if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                System.err.println("TSILicenseManager error: License has expired on: " + date);
            }

        }

        return returnVal;
    }

    /**
     * Compares the given host ID with this machine's ID, querying the machine only on the first
     * call. The result is both stored in licenseStatus and returned.
     */
    public static int checkHostId(String hostId) {
        if (debugEnabled) {
            System.err.println("TSILicenseManager debug: Inside checkHostid");
        }

        // Now check if the license is locked.
        if (detectedHostId.length() > 0) {

            // The hostId has been already determined.
            if (debugEnabled) {
                System.err.println("TSILicenseManager debug: actual hostid already determined as " + detectedHostId);
            }

            // The cached comparison ignores case.
            if (detectedHostId.toUpperCase().equals(hostId.toUpperCase())) {
                licenseStatus = RESULT_OK;
            } else {
                licenseStatus = RESULT_HOSTID_INVALID;

                if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                    System.err.println("TSILicenseManager error: The hostid for this machine did not match the key.");
                }
            }
        } else {
            // The hostId has not been determined yet.

                String os = System.getProperty("os.name");
                String hostType = "";

                // Checking to see which operating system is being used

                if (os.toUpperCase().indexOf("WINDOWS")
                    != -1) {  // Windows machine being used
                // can be: Windows 9x (Windows 95) or Windows NT
                    if (os.indexOf("9") == - 1
                        && (os.toUpperCase().indexOf("M") == - 1)) {
                        hostType = "Windows NT";
                    } else {
                        hostType = "Windows 9x";
                    }
                } else {
                    String fileSeparator =
                        System.getProperty("file.separator");
                    String pathSeparator = System.getProperty("path.separator");

                    // Only platforms with "/" and ":" as separators get a host ID query. Any other
                    // non-Windows platform gets RESULT_HOSTID_NOT_SUPPORTED.
                    if (!fileSeparator.equals("/")
                        || !pathSeparator.equals(":")) {
                        hostType = "Other";
                    } else {
                        if ((os.toUpperCase().indexOf("MAC")
                             != -1)) {  // Mac OS X machine being used
                            hostType = "MacOSX";
                        } else {
                            if ((os.toUpperCase().indexOf("HP-UX")
                                 != -1)) {  // HP Unix machine being used
                                hostType = "HP-UX";
                            } else {
                                hostType = "Unix";
                            }
                        }
                    }
                }

                if (debugEnabled) {
                    System.err.println("TSILicenseManager debug: OS name and type are " + os + " and " + hostType);
                }

            // Query on the host id -- is different for various platforms.

                if (hostType.indexOf("Windows")
                    != -1) {  // Windows machine being used
                    Runtime run;
                    Process proc;

                    try {
                        if (debugEnabled) {
                            System.err.println("TSILicenseManager debug: Windows operating system detected");
                        }

                        String queryString = null;

                        if (hostType.equals("Windows NT")) {
                            queryString = "cmd /c dir c:";
                        } else {
                            queryString = "command.com /c dir c:";
                        }

                        run = Runtime.getRuntime();
                        proc = run.exec(queryString);

                        InputStream in = proc.getInputStream();
                        BufferedReader input = new BufferedReader(new InputStreamReader(in));
                        String lineIn = null;
                        String firstLine = "";

                        // Skip the first line; the second line has the host ID info
                        firstLine = input.readLine();

                        if (firstLine != null) {
                            lineIn = input.readLine();
                        }

                        if (lineIn != null) {
                            String hostIdString = lineIn.trim();
                            char tempString[] = new char[hostIdLength];
                            int index = hostIdString.length() - 1;
                            int count = hostIdLength - 1;

                            // Collect the last eight characters, skipping dashes
                            while (count >= 0) {
                                    if (hostIdString.charAt(index) != '-') {
                                        tempString[count --] = hostIdString.charAt(index --);
                                    } else {
                                        index --;
                                    }
                            }

                            // The detected ID is cached even when it does not match, so later
                            // calls compare against it without running the command again.
                            detectedHostId = String.copyValueOf(tempString);

                            if (debugEnabled) {
                                System.err.println("TSILicenseManager debug: Actual host id for this machine is " + detectedHostId);
                            }

                            // Unlike the cached path, this first comparison is case-sensitive.
                            if (detectedHostId.equals(hostId)) {
                                if (debugEnabled) {
                                    System.err.println("TSILicenseManager debug: Actual host id matches passed hostid " + hostId);
                                }

                                licenseStatus = RESULT_OK;
                            } else {
                                licenseStatus = RESULT_HOSTID_INVALID;

                                if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                                    System.err.println("TSILicenseManager error:Hostid did not match the key.");
                                }
                            }
                        } else {
                            if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                                System.err.println("TSILicenseManager error: Query for Hostid failed");
                            }

                            licenseStatus = RESULT_HOSTID_INVALID;
                        }

                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                        if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                            System.err.println("TSILicenseManager error: Query for Hostid failed");
                        }

                        licenseStatus = RESULT_HOSTID_INVALID;
                    }
                } else {
                    if (!hostType.equals("Other")) {
                        String command;

                        if (debugEnabled) {
                            System.err.println("TSILicenseManager debug: Unix or MacOSX operating system detected");
                        }

                        try {
                            if (hostType.equals("MacOSX")) {
                                command = "sysctl -n kern.hostid";
                            } else if (hostType.equals("HP-UX")) {
                                command = "uname -i";
                            } else {
                                command = "hostid";
                            }

                            Process proc = Runtime.getRuntime().exec(command);
                            InputStream in = proc.getInputStream();
                            BufferedReader input = new BufferedReader(new InputStreamReader(in));
                            String returnString = input.readLine().trim();

                            input.close();

                            if (hostType.equals("MacOSX")
                                || hostType.equals("HP-UX")) {
                                // These two platforms report a decimal number, which is converted
                                // to lowercase hex here. The comparison below ignores case.
                                long longFromHex = Long.parseLong(returnString);

                                detectedHostId = Long.toHexString(longFromHex);
                            } else if (returnString.indexOf("0x")
                                       == 0) {   // Remove the leading "0x"
                            // from string, if it is there
                                detectedHostId = returnString.substring(2).toUpperCase();
                            } else {
                                detectedHostId = returnString.toUpperCase();
                            }

                            if (detectedHostId.length() > hostIdLength) {
                                detectedHostId = detectedHostId.substring(detectedHostId.length() - hostIdLength, detectedHostId.length() - 1);
                            } else {
                                // Short IDs are left-padded with zeros to 8 characters. For
                                // example, "1A2B" becomes "00001A2B".
                                for (int i = detectedHostId.length();
                                        i < hostIdLength;i ++) {
                                    detectedHostId = "0" + detectedHostId;
                                }
                            }

                            if (debugEnabled) {
                                System.err.println("TSILicenseManager debug: Actual host id for this machine is " + detectedHostId);
                            }

                            if (detectedHostId.equalsIgnoreCase(hostId)) {
                                licenseStatus = RESULT_OK;
                            } else {
                                licenseStatus = RESULT_HOSTID_INVALID;

                                if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                                    System.err.println("TSILicenseManager error: The hostid for this machine did not match the key.");
                                }
                            }
                        } catch (IOException e) {
                            if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                                System.err.println("TSILicenseManager error: Query for Hostid failed");
                            }

                            licenseStatus = RESULT_HOSTID_INVALID;
                        }
                    } else {
                        // Some other OS being used
                        if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                            System.err.println("TSILicenseManager error: Non Windows/Unix/MacOSX operating system detected " + os);
                        }

                        // detectedHostId stays empty here, so every later call repeats the
                        // platform detection.
                        licenseStatus = RESULT_HOSTID_NOT_SUPPORTED;
                    }
                }
        }

        return licenseStatus;
    }

    /**
     * Runs the checks on a decoded feature string in a fixed order: feature code, version,
     * expiration date, then host ID. It stops at the first failure and returns that status. It
     * runs only after the checksum has passed.
     */
    public static int checkLicenseKey(String featureString,
                                      String featureToCheck,
                                      String versionToCheck) {
        int status = RESULT_OK;
        status = checkFeatureMatch(featureString, featureToCheck);

        if (status == RESULT_OK) {
            status = checkVersion(featureString, versionToCheck);

            if (status == RESULT_OK) {
                status = checkExpirationDate(featureString);

                if (status == RESULT_OK) {
                    char hostIdArray[] = new char[8];
                    // The host ID field starts at 26, right after the 4-character version.
                    int hostIdOffset = featureCodeOffset + 2;

                    for (int i = 0;i < hostIdLength;i ++) {
                        if (featureString.charAt(hostIdOffset
                                                 + i) != ' ') {
                            hostIdArray[i] =
                                featureString.charAt(hostIdOffset + i);
                        } else {
                            break;
                        }
                    }

                    String hostId = String.copyValueOf(hostIdArray).trim();

                    // The machine's host ID is never queried for these keys, so licenseStatus is
                    // not updated by a host check.
                    if (hostId.equals(anyHostId)) {
                        if (debugEnabled) {
                            System.err.println("TSILicenseManager debug: found an anyhost key.");
                        }
                    } else {
                        if (debugEnabled) {
                            System.err.println("TSILicenseManager debug: Checking on hostid value for " + hostId);
                        }

                        status = checkHostId(hostId);
                    }
                }
            }
        }

        return status;
    }

    /**
     * Returns the license keys that will be used to evaluate tool availability.
     * 
     * @return the vector of license keys in use.
     */
    public static Vector getLicenseKeys() {
        // Returns the live vector itself, so changes made through it directly affect which keys
        // are used.
        return licenseKeys;
    }

    /**
     * Checks the given feature against the added license keys or, when there
     * are none, against the license file tsslic.txt in the given package.
     * 
     * @return RESULT_OK if a valid key for the feature is found; another
     *         RESULT_* code otherwise.
     */
    public static int checkLicenseFile(String packageName,
                                       String featureToCheck,
                                       String versionToCheck) {
        // The cache holds feature codes only, not versions. Once a feature has passed, any version
        // of that feature is granted without checking.
        if (validFeatures.contains(featureToCheck)) {
            return RESULT_OK;
        }

        BufferedReader input;

        boolean wrongVersionEncountered = false;
        boolean expiredEncountered = false;
        boolean hostIDEncountered = false;

        // The keys k1,k2,... kN are implicitly OR'ed.
        if (licenseKeys.size() > 0) {
                // use the license keys.
                licenseStatus = RESULT_FEATURE_NOT_FOUND;

                for (int i = 0;i < licenseKeys.size();i ++) {
                        // Keys are tried in the order they were added. The first one that passes
                        // ends the search.
                        int retValue = checkKeyLine((String) licenseKeys.get(i), featureToCheck, versionToCheck);

                        if (retValue == RESULT_OK) {
                            licenseStatus = RESULT_OK;

                            break;
                        } else if (retValue == RESULT_WRONG_VERSION) {
                            wrongVersionEncountered = true;
                        } else if (retValue == RESULT_EXPIRED) {
                            expiredEncountered = true;
                        } else if (retValue == RESULT_HOSTID_INVALID) {
                            hostIDEncountered = true;
                        }
                }

                // change the status if applicable.
                // wrong version has precedence over 'expired' error.
                if (licenseStatus != RESULT_OK) {      // It stil could be RESULT_FEATURE_NOT_FOUND, or any invalid hostid.
                    if (wrongVersionEncountered) {
                        licenseStatus = RESULT_WRONG_VERSION;
                    } else if (expiredEncountered) {
                        licenseStatus = RESULT_EXPIRED;
                    } else if (hostIDEncountered) {
                        licenseStatus = RESULT_HOSTID_INVALID;
                    }
                }

                return licenseStatus;
            // end of LicenseKeys.size()>0
        } else {
            // read the license file.

                String absoluteFilename = packageName + "/" + licenseFileName;

                // Buffer bytes from the underlying stream.

                    InputStream file = TSSystem.class.getResourceAsStream("/" + absoluteFilename);
                // The path is resolved from the class-path root through TSSystem's class. The file
                // is reopened on every check that misses the cache.
                input = null;


                if (file == null) {
                    if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                        System.err.println("TSILicenseManager error: " + "Unable to open license file:\n" + absoluteFilename);
                    }

                    licenseStatus = RESULT_FILE_NOT_FOUND;
                } else {
                    input = new BufferedReader(new InputStreamReader(file));

                    try {
                        String key;

                        // At most 100 lines are read. Keys after that are ignored.
                        for (int i = 0;i < 100;i ++) {
                            String line = input.readLine();

                            if (line == null) {
                                break;
                            }

                            line = line.trim();

                            // Blank lines are skipped. Any other line must be exactly 76
                            // characters after trimming, and one wrong-length line stops reading
                            // the rest of the file.
                            if (line.length() > 0) {
                                if (line.length() != featureStringLength) {
                                    if (debugEnabled) {
                                        System.err.println("TSILicenseManager error: input string incorrect length");
                                    }

                                    licenseStatus = RESULT_INVALID_FILE;
                                    break;
                                } else {
                                    key = line;

                                    if (debugEnabled) {
                                        System.err.println("TSILicenseManager debug: The key is " + "\n" + key);
                                    }
                                }

                                // Each line is a complete key. As with added keys, the first one
                                // that passes wins.
                                int retValue = checkKeyLine(key, featureToCheck, versionToCheck);

                                if (retValue == RESULT_OK) {
                                    licenseStatus = RESULT_OK;

                                    break;
                                } else if (retValue == RESULT_WRONG_VERSION) {
                                    wrongVersionEncountered = true;
                                } else if (retValue == RESULT_EXPIRED) {
                                    expiredEncountered = true;
                                } else if (retValue == RESULT_HOSTID_INVALID) {
                                    hostIDEncountered = true;
                                }
                            }
                        }

                        input.close();
                    } catch (IOException e) {
                        licenseStatus = RESULT_INVALID_FILE;

                        if (debugEnabled) {
                            System.err.println("TSILicenseManager error: IOException in reading the license file: \n" + absoluteFilename);
                        }
                    }
                }

            if (licenseStatus != RESULT_OK) {
                if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                    // licenseStatus is used as an index, which relies on every RESULT_* code
                    // having an entry in resultMessages.
                    System.err.println("TSILicenseManager error: " + "Return code " + resultMessages[licenseStatus]);
                }
            }

            // The same precedence as for added keys applies. It can also replace
            // RESULT_INVALID_FILE when an earlier line had failed for one of these reasons.
            if (licenseStatus != RESULT_OK) {    // change the status if applicable.
            // wrong version has precedence over 'expired' error.
                if (wrongVersionEncountered) {
                    licenseStatus = RESULT_WRONG_VERSION;
                } else if (expiredEncountered) {
                    licenseStatus = RESULT_EXPIRED;
                } else if (hostIDEncountered) {
                    licenseStatus = RESULT_HOSTID_INVALID;
                }

            }
        }

        return licenseStatus;
    }

    /**
     * Check if the given key line is a proper key to enable the feature and
     * the version.
     * 
     * @param key The key to check, from tsslic.txt or the added license keys.
     * @param featureToCheck The feature to check.
     * @param versionToCheck The version to check.
     */
    public static int checkKeyLine(String key, String featureToCheck,
                                   String versionToCheck) {
            // Each step below reads the licenseStatus left by the step before, so the order is
            // fixed: decode, then checksum, then the license checks.
            String featureString = keyToFeatureString(key);

            if (licenseStatus == RESULT_OK) {
                if (debugEnabled) {
                    System.err.println("TSILicenseManager debug: feature string is " + "\n" + featureString);
                }

                licenseStatus = validateChecksum(featureString);

                if (licenseStatus == RESULT_OK) {
                    if (debugEnabled) {
                        System.err.println("TSILicenseManager debug: The feature string checksum is valid.");
                    }

                    licenseStatus = checkLicenseKey(featureString, featureToCheck, versionToCheck);

                    if (licenseStatus == RESULT_OK) {
                        // Only the requested code is cached, not the code in the key. A wildcard
                        // request such as the development feature is cached under its wildcard
                        // form.
                        validFeatures.add(featureToCheck);
                    }
                }
            } else {    // the key was invalid.
                if (TSSystem.isLicenseCheckVerbose() || debugEnabled) {
                    System.err.println("TSILicenseManager error: The key was not valid to generate a feature string.");
                }
            }

        return licenseStatus;
    }

    /**
     * Adds the key to use to validate product features. When product features
     * are subsequently checked, the given keys will be used instead of the
     * license file to determine validity.
     * 
     * @param key the key to use.
     */
    public static void addLicenseKey(String key) {
        // Duplicate keys are ignored. Keys are not validated when they are added, only when a
        // feature is checked.
        if (!licenseKeys.contains(key)) {
            licenseKeys.add(key);
        }
    }

    /**
     * Clears all the license keys that will be used to evaluate tool
     * availability.
     */
    public static void clearLicenseKeys() {
        // Features already in validFeatures stay granted after the keys are cleared.
        licenseKeys.clear();
    }

    /**
     * Checks whether a valid license had been given to access a named feature
     * such as "BASE" or "ALL".
     * 
     * @param featureName the name of the feature. This can be one of the
     *            following:
     *            
     * <ul>
     *            <li>ALL
     *            <li>BASE
     *            <li>CIRCULAR_LAYOUT
     *            <li>HIERARCHICAL_POLYLINE_LAYOUT
     *            <li>HIERARCHICAL_ORTHOGONAL_LAYOUT
     *            <li>ORTHOGONAL_LAYOUT
     *            <li>SYMMETRIC_LAYOUT
     *            <li>TREE_LAYOUT
     *            <li>EDGE_ROUTING_LAYOUT
     *            <li>ALL_LAYOUT
     *            <li>GLOBAL_LAYOUT
     *            <li>LABEL_LAYOUT
     *            <li>SELECT_TOOL
     *            <li>PAN_TOOL
     *            <li>MARQUEE_ZOOM_TOOL
     *            <li>SINGLE_PAGE_PRINT
     *            <li>INCREMENTAL_LAYOUT
     *            <li>DRILL_DOWN
     *            <li>IMAGE_EXPORT
     *            <li>INTERACTIVE_ZOOM_TOOL
     *            <li>LINK_NAVIGATOR_TOOL
     *            <li>OVERVIEW_WINDOW
     *            <li>MULTI_PAGE_PRINT
     *            <li>PRINT_PREVIEW
     *            <li>PROPERTY_INSPECTOR
     *            <li>NO_NODE_LIMIT
     *            <li>CONSTRAINED_LAYOUT
     *            <li>NESTING
     *            <li>HIDING
     *            <li>FOLDING
     *            <li>EDIT_ADD
     *            <li>EDIT_DELETE
     *            <li>EDIT_CUT
     *            <li>EDIT_COPY
     *            <li>EDIT_PASTE
     *            <li>EDIT_DUPLICATE
     *            <li>EDIT_RESIZE
     *            <li>EDIT_TRANSFER
     *            <li>EDIT_RECONNECT
     *            <li>EDIT_MOVE
     *            <li>EDIT_RENAME
     *            </ul>
     * @return true if the named feature was unlocked; false otherwise,
     *         including for an unknown feature name.
     */
    public static boolean isFeatureLicensed(String featureName) {
        // Several names map to the same feature code, so one key can unlock a whole group of
        // names.
        boolean isLicensed = false;

        boolean knowncode = true;
        String featureCode = "";

        if (featureName.equals("ALL")) {
            featureCode = i18n_allFeature;
        } else if (featureName.equals("BASE")) {
            featureCode = i18n_baseFeature;
        } else if (featureName.equals("CIRCULAR_LAYOUT")) {
            featureCode = i18n_circularLayoutFeature;
        } else if (featureName.equals("HIERARCHICAL_POLYLINE_LAYOUT")) {
            featureCode = i18n_hierarchicalPolylineFeature;
        } else if (featureName.equals(
                "HIERARCHICAL_ORTHOGONAL_LAYOUT")) {
            featureCode = i18n_hierarchicalOrthogonalFeature;
        } else if (featureName.equals("ORTHOGONAL_LAYOUT")) {
            featureCode = i18n_orthogonalLayoutFeature;
        } else if (featureName.equals("SYMMETRIC_LAYOUT")) {
            featureCode = i18n_symmetricLayoutFeature;
        } else if (featureName.equals("TREE_LAYOUT")) {
            featureCode = i18n_treeLayoutFeature;
        } else if (featureName.equals("EDGE_ROUTING_LAYOUT")) {
            featureCode = i18n_edgeRoutingLayoutFeature;
        } else if (featureName.equals("ALL_LAYOUT")) {
            featureCode = i18n_allLayoutFeature;
        } else if (featureName.equals("GLOBAL_LAYOUT")) {
            featureCode = i18n_globalLayoutFeature;
        } else if (featureName.equals("LABEL_LAYOUT")) {
            featureCode = i18n_labelLayoutFeature;
        } else if (featureName.equals("SELECT_TOOL")) {
            featureCode = selectToolFeature;
        } else if (featureName.equals("PAN_TOOL")) {
            featureCode = panToolFeature;
        } else if (featureName.equals("MARQUEE_ZOOM_TOOL")) {
            featureCode = marqueeZoomFeature;
        } else if (featureName.equals("SINGLE_PAGE_PRINT")) {
            featureCode = singlePagePrintFeature;
        } else if (featureName.equals("INCREMENTAL_LAYOUT")) {
            featureCode = i18n_incrementalLayoutFeature;
        } else if (featureName.equals("DRILL_DOWN")) {
            featureCode = i18n_drillDownFeature;
        } else if (featureName.equals("IMAGE_EXPORT")) {
            featureCode = imageExportFeature;
        } else if (featureName.equals("INTERACTIVE_ZOOM_TOOL")) {
            featureCode = interactiveZoomFeature;
        } else if (featureName.equals("LINK_NAVIGATOR_TOOL")) {
            featureCode = linkNavigatorFeature;
        } else if (featureName.equals("OVERVIEW_WINDOW")) {
            featureCode = overviewWindowFeature;
        } else if (featureName.equals("MULTI_PAGE_PRINT")) {
            featureCode = multiPagePrintFeature;
        } else if (featureName.equals("PRINT_PREVIEW")) {
            featureCode = printPreviewFeature;
        } else if (featureName.equals("PROPERTY_INSPECTOR")) {
            featureCode = propertyInspectorFeature;
        } else if (featureName.equals("NO_NODE_LIMIT")) {
            featureCode = i18n_noNodeLimitFeature;
        } else if (featureName.equals("CONSTRAINED_LAYOUT")) {
            featureCode = i18n_constrainedLayoutFeature;
        } else if (featureName.equals("NESTING")) {
            featureCode = nestingFeature;
        } else if (featureName.equals("HIDING")) {
            featureCode = hidingFeature;
        } else if (featureName.equals("FOLDING")) {
            featureCode = foldingFeature;
        } else if (featureName.equals("EDIT_ADD")) {
            featureCode = editAddFeature;
        } else if (featureName.equals("EDIT_DELETE")) {
            featureCode = editDeleteFeature;
        } else if (featureName.equals("EDIT_CUT")) {
            featureCode = editCutFeature;
        } else if (featureName.equals("EDIT_COPY")) {
            featureCode = editCopyFeature;
        } else if (featureName.equals("EDIT_PASTE")) {
            featureCode = editPasteFeature;
        } else if (featureName.equals("EDIT_DUPLICATE")) {
            featureCode = editDuplicateFeature;
        } else if (featureName.equals("EDIT_RESIZE")) {
            featureCode = editResizeFeature;
        } else if (featureName.equals("EDIT_TRANSFER")) {
            featureCode = i18n_editTransferFeature;
        } else if (featureName.equals("EDIT_RECONNECT")) {
            featureCode = editReconnectFeature;
        } else if (featureName.equals("EDIT_MOVE")) {
            featureCode = editMoveFeature;
        } else if (featureName.equals("EDIT_RENAME")) {
            featureCode = editRenameFeature;
        } else {
            knowncode = false;
        }

        // An unknown name returns false without running a check, so licenseStatus keeps its
        // previous value.
        if (knowncode) {
            isLicensed = (validateFeature(featureCode) == RESULT_OK);
        }

        return isLicensed;
    }

    /**
     * Returns the name that should be used for the named feature.
     * 
     * @param featureName the feature name to describe.
     * @return the human-readable feature name.
     */
    private static String describeFeature(String featureName) {
        String humanString = "";
        // Only the part after the last '_' is looked up. For example, "TS_TSVJ_LEV2" gives "LEV2"
        // and then "Tier 2". With no '_', lastIndexOf returns -1 and the whole name is used.
        int delimiterPosition = featureName.lastIndexOf('_');
        String featureCode = featureName.substring(
                                 (delimiterPosition + 1), featureName.length());

        if (featureCode.equals("BASE")) {
            humanString = "Basic Runtime";
        } else if (featureCode.equals("DEVL")) {
            humanString = "Development";
        } else if (featureCode.equals("DEPL")) {
            humanString = "Deployment";
        } else if (featureCode.equals("T1A")) {
            humanString = "Tier 1 Batch";
        } else if (featureCode.equals("T2A")) {
            humanString = "Tier 2 Batch";
        } else if (featureCode.equals("T3A")) {
            humanString = "Tier 3 Batch";
        } else if (featureCode.equals("T1B")) {
            humanString = "Tier 1 User";
        } else if (featureCode.equals("T2B")) {
            humanString = "Tier 2 User";
        } else if (featureCode.equals("T3B")) {
            humanString = "Tier 3 User";
        } else if (featureCode.equals("LEV1")) {
            humanString = "Tier 1";
        } else if (featureCode.equals("LEV2")) {
            humanString = "Tier 2";
        } else if (featureCode.equals("LEV3")) {
            humanString = "Tier 3";
        } else if (featureCode.equals("GLOL")) {
            humanString = "Global Layout";
        } else if (featureCode.equals("CIRL")) {
            humanString = "Circular Layout";
        } else if (featureCode.equals("HIRL")) {
            humanString = "Hierarchical Layout";
        } else if (featureCode.equals("ORTL")) {
            humanString = "Orthogonal Layout";
        } else if (featureCode.equals("SYML")) {
            humanString = "Symmetric Layout";
        } else if (featureCode.equals("TREL")) {
            humanString = "Tree Layout";
        } else if (featureCode.equals("ERTL")) {
            humanString = "Edge Routing Layout";
        } else if (featureCode.equals("ALLL")) {
            humanString = "Layout";
        } else if (featureCode.equals("ETG1")) {
            humanString = "Editor Tools Group 1";
        } else if (featureCode.equals("ETG2")) {
            humanString = "Editor Tools Group 2";
        } else {
            // Unrecognized suffixes fall back to the full feature name.
            humanString = featureName;
        }

        return humanString;
    }

}
