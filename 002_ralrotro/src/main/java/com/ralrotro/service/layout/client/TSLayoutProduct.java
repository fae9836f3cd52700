package com.ralrotro.service.layout.client;

import com.ralrotro.util.LayoutFeatureFlags;
import com.ralrotro.util.ProductInfoBase;

/**
 * Provides information about this product.
 */
public class TSLayoutProduct extends ProductInfoBase {

	// **********************************************************************
	// Constants.
	// **********************************************************************


	/**
	 * The build and version number string.
	 */
	private static final String BUILD_STRING = "6.0.0.100";

	/**
	 * The product name.
	 */
	private static final String PRODUCT_NAME = "Tom Sawyer Layout";

	/**
	 * The product tier strings.
	 */
	private static final String FIRST_TIER_STRING = "First";
	private static final String SECOND_TIER_STRING = "Second";
	private static final String THIRD_TIER_STRING = "Third";

	// **********************************************************************
	// Static methods.
	// **********************************************************************

	/**
	 * Returns the version string of the API version, for example, "6.0".
	 *
	 * @return The version string of the API version.
	 */
	public static final String getVersionString() {
		// Relies on the build string having one-digit parts: the first three characters are the
		// major and minor version, and the first five add the next part.
		return BUILD_STRING.substring(0, 3);
	}

	/**
	 * Returns the minor version string of the API version, for example,
	 * "6.0.0".
	 *
	 * @return The minor version string of the API version.
	 */
	public static final String getMinorVersionString() {
		return BUILD_STRING.substring(0, 5);
	}

	/**
	 * Returns the version build string of the API version, for example,
	 * "6.0.0.100".
	 *
	 * @return The version build string of the API version.
	 */
	public static final String getBuildString() {
		return BUILD_STRING;
	}

	/**
	 * Returns the name of the product, for example, "Tom Sawyer Layout".
	 *
	 * @return The name of the product.
	 */
	public static final String getProductName() {
		return PRODUCT_NAME;
	}

	/**
	 * Returns a string signifying the tier of the product which can be,
	 * for example, "First" for first tier, "Second" for second tier,
	 * "Third" for third tier product, or "None" for unknown.
	 *
	 * @return The string representing the tier of the product.
	 */
	public static final String getTierString() {
		// Checks run in order and a later match overwrites an earlier one, so the highest tier
		// whose flag is zero wins; with no zero flag the result is "None".
		String tierString = "None";
		int first = LayoutFeatureFlags.getFeatureValue("TS_TS*J_T1A");
		int second = LayoutFeatureFlags.getFeatureValue("TS_TS*J_T2A");
		int first1 = LayoutFeatureFlags.getFeatureValue("TS_TS*J_T1B");
		int second1 = LayoutFeatureFlags.getFeatureValue("TS_TS*J_T2B");
		int third = LayoutFeatureFlags.getFeatureValue("TS_TS*J_T3A");
		int third1 = LayoutFeatureFlags.getFeatureValue("TS_TS*J_T3B");
		if (first == 0 || first1 == 0) {
			tierString = FIRST_TIER_STRING;
		}
		if (second == 0 || second1 == 0) {
			tierString = SECOND_TIER_STRING;
		}
		if (third == 0 || third1 == 0) {
			tierString = THIRD_TIER_STRING;
		}

		return tierString;
	}
}
