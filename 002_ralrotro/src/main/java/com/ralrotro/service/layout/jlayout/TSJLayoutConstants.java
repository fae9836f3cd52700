package com.ralrotro.service.layout.jlayout;

import com.ralrotro.service.layout.TSLayoutConstants;

/**
 * Defines options for use with the Java Layout library.
 */
public class TSJLayoutConstants extends TSLayoutConstants
	{
	/** Orientation of vertical. */
	public static final int ORIENTATION_VERTICAL = 0;
	/** Orientation of horizontal. */
	public static final int ORIENTATION_HORIZONTAL = 1;

	
	/** Node label region of above. */
	public static final int NODE_LABEL_REGION_ABOVE = 0;
	/** Node label region of below. */
	public static final int NODE_LABEL_REGION_BELOW = 1;
	/** Node label region of left. */
	public static final int NODE_LABEL_REGION_LEFT = 2;
	/** Node label region of right. */
	public static final int NODE_LABEL_REGION_RIGHT = 3;	
	/** Node label region of any. */
	public static final int NODE_LABEL_REGION_ANY = 4;	
	/** Node label region of center. */
	public static final int NODE_LABEL_REGION_CENTER = 5;	

	/** Node label location of top. */
	public static final int NODE_LABEL_LOCATION_TOP = 0;	
	/** Node label location of bottom. */
	public static final int NODE_LABEL_LOCATION_BOTTOM = 2;	
	/** Node label location of left. */
	public static final int NODE_LABEL_LOCATION_LEFT = 4;	
	/** Node label location of right. */
	public static final int NODE_LABEL_LOCATION_RIGHT = 5;	
	/** Node label location of center. */
	public static final int NODE_LABEL_LOCATION_CENTER = 1;	
	/** Node label location of any. */
	public static final int NODE_LABEL_LOCATION_ANY = 3;	

	/** Edge label region of above. */
	public static final int EDGE_LABEL_REGION_ABOVE = 0; 
	/** Edge label region of below. */
	public static final int EDGE_LABEL_REGION_BELOW = 1;
	/** Edge label region of left. */
	public static final int EDGE_LABEL_REGION_LEFT = 2;		
	/** Edge label region of right. */
	public static final int EDGE_LABEL_REGION_RIGHT = 3;		
	/** Edge label region of any. */
	public static final int EDGE_LABEL_REGION_ANY = 4;		

	/** Connector label region of above. */
	public static final int CONNECTOR_LABEL_REGION_ABOVE = 0;
	/** Connector label region of below. */
	public static final int CONNECTOR_LABEL_REGION_BELOW = 1; 
	/** Connector label region of left. */
	public static final int CONNECTOR_LABEL_REGION_LEFT = 2;
	/** Connector label region of right. */
	public static final int CONNECTOR_LABEL_REGION_RIGHT = 3;
	/** Connector label region of over. */
	public static final int CONNECTOR_LABEL_REGION_OVER = 4;
	/** Connector label region of any. */
	public static final int CONNECTOR_LABEL_REGION_ANY = 5;
	}
