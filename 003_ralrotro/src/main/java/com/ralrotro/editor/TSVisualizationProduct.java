/*
 * Reports the product name, edition and build strings from fixed constants, and derives the
 * licensed tier and track by asking LicenseManager to validate six feature keys, treating a result
 * of 0 as licensed.
 */
package com.ralrotro.editor;

import com.ralrotro.util.LicenseManager;
import com.ralrotro.util.VersionInfo;

/**
 * Used to generate version information.
 */
public class TSVisualizationProduct extends VersionInfo {
	
	private static final String INTERACTIVE_TRACK_STRING = "Interactive";
	private static final String BATCH_TRACK_STRING = "Batch";
	
	private static final String FIRST_TIER_STRING = "First";
	private static final String SECOND_TIER_STRING = "Second";
	private static final String THIRD_TIER_STRING = "Third";
	
	private static final String PRODUCT_NAME = "Tom Sawyer Visualization";
	private static final String PRODUCT_EDITION = "Java Edition";
	private static final String BUILD_STRING = "6.0.1.564";
	
	/**
	 * Takes the first three characters of the build string, so this holds two dot-separated parts
	 * only while each is a single digit.
	 */
	public static final String getVersionString() {
		return BUILD_STRING.substring(0, 3);
	}
	
	/**
	 * Takes the first five characters, which covers three dot-separated parts only while each is
	 * one digit.
	 */
	public static final String getMinorVersionString() {
		return BUILD_STRING.substring(0, 5);
	}	
	
	public static final String getBuildString() {
		return BUILD_STRING;
	}
	
	public static final String getProductName() {
		return PRODUCT_NAME;
	}
		
	public static String getProductEdition() {
		return PRODUCT_EDITION;
	}
	
	/**
	 * Returns the highest licensed tier, or "None".
	 * @return String
	 */	
	public static final String getTierString() {
		String tier = "None";
		int t1a = LicenseManager.validateFeature( "TS_TSVJ_T1A" );
		int t2a = LicenseManager.validateFeature( "TS_TSVJ_T2A" );
		
		int t1b = LicenseManager.validateFeature( "TS_TSVJ_T1B" );
		int t2b = LicenseManager.validateFeature( "TS_TSVJ_T2B" );		
		
		int t3a = LicenseManager.validateFeature( "TS_TSVJ_T3A" );
		int t3b = LicenseManager.validateFeature( "TS_TSVJ_T3B" );			
		
		// Checks run from lowest to highest tier and each overwrites tier, so the highest licensed
		// one wins; for example, with only T1A and T3B returning 0 the result is "Third".
		if(t1a == 0 || t1b == 0) {
			tier =  FIRST_TIER_STRING;
		}
		if(t2a == 0 || t2b == 0) {
			tier = SECOND_TIER_STRING;
		}
		if(t3a == 0 || t3b == 0) {
			tier = THIRD_TIER_STRING;
		}
		return tier;
	}
	
	
	/**
	 * Returns Interactive or Batch, or an empty string when neither
	 * track is licensed.
	 * @return String
	 */	
	public static final String getTrackString() {
		String track = "";
		int t1a = LicenseManager.validateFeature( "TS_TSVJ_T1A" );
		int t2a = LicenseManager.validateFeature( "TS_TSVJ_T2A" );
		
		int t1b = LicenseManager.validateFeature( "TS_TSVJ_T1B" );
		int t2b = LicenseManager.validateFeature( "TS_TSVJ_T2B" );		
		
		int t3a = LicenseManager.validateFeature( "TS_TSVJ_T3A" );
		int t3b = LicenseManager.validateFeature( "TS_TSVJ_T3B" );			
		
		// The "a" features select Batch and the "b" features select Interactive; Interactive is
		// checked second, so it wins when both tracks are licensed.
		if(t1a == 0 || t2a == 0 || t3a == 0) {
			track = BATCH_TRACK_STRING;
		}
		if(t1b == 0 || t2b == 0 || t3b == 0) {
			track = INTERACTIVE_TRACK_STRING;
		}
		
		return track;
	}		
}
