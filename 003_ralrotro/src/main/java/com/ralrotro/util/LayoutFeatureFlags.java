package com.ralrotro.util;

/**
 * The layout features the license must unlock. Each flag stands for one
 * feature; its state is 0 when the license unlocks the feature and a
 * LicenseManager RESULT_* error code when it does not.
 */
public class LayoutFeatureFlags
{
    /**
     * Each flag is the index of its feature in the features array below.
     */
    public static final int FULL_LAYOUT_FLAG = 0;
    public static final int INCREMENTAL_LAYOUT_FLAG = 1;
    public static final int LARGE_GRAPH_FLAG = 2;
    public static final int CONSTRAINT_FLAG = 3;
    /** Routing (layout operation 1001). */
    public static final int OPERATION_1001_FLAG = 4;
    /** Labeling (layout operation 1002). */
    public static final int OPERATION_1002_FLAG = 5;
    /** Hierarchical layout (style 1), polyline or orthogonal. */
    public static final int STYLE_1_FLAG = 6;
    /**
     * Maps to the hierarchical orthogonal feature, while flag 6 maps to the polyline one.
     */
    public static final int STYLE_1_ALT_FLAG = 7;
    /** Orthogonal layout (style 2). */
    public static final int STYLE_2_FLAG = 8;
    /** Symmetric layout (style 3). */
    public static final int STYLE_3_FLAG = 9;

    /**
     * The number of nodes a graph may have without the large graph feature.
     */
    public static final int LARGE_GRAPH_NODE_LIMIT = LicenseManager.i18n_defaultLimit;

    /**
     * Indexed by flag, so the order must match the constants 0 to 9. A new flag needs its feature
     * at that index.
     */
    private static final String[] features =
    {
        LicenseManager.i18n_globalLayoutFeature,
        LicenseManager.i18n_incrementalLayoutFeature,
        LicenseManager.i18n_noNodeLimitFeature,
        LicenseManager.i18n_constrainedLayoutFeature,
        LicenseManager.i18n_edgeRoutingLayoutFeature,
        LicenseManager.i18n_labelLayoutFeature,
        LicenseManager.i18n_hierarchicalPolylineFeature,
        LicenseManager.i18n_hierarchicalOrthogonalFeature,
        LicenseManager.i18n_orthogonalLayoutFeature,
        LicenseManager.i18n_symmetricLayoutFeature
    };


    /**
     * Returns 0 if the license unlocks the feature of the flag; an error
     * code otherwise.
     */
    public static int getState(int flag)
    {
        // A flag outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        return getFeatureValue(features[flag]);
    }


    /**
     * Returns 0 if the license unlocks the feature with the given code; an
     * error code otherwise.
     */
    public static int getFeatureValue(String featureCode)
    {
        // Only a result of 0 means unlocked; any other value is an error code.
        return LicenseManager.validateFeature(featureCode);
    }
}
