package com.ralrotro.xml.editor;

/**
 * Defines constants for attribute names and values used in a
 * visualization file.
 */
public class TSEXMLAttributeConstants
{
	
	// helper graph class id values
	
	/**
	 * Value for world offset helper graph of helper class object.
	 */
	public static final String WORLD_OFFSET = "WORLD_OFFSET";
	
	/**
	 * Value for device offset helper graph of helper class object.
	 */
	public static final String DEVICE_OFFSET = "DEVICE_OFFSET";
	
	/**
	 * Value for device fit helper graph of helper class object.
	 */
	public static final String DEVICE_FIT = "DEVICE_FIT";
	
	
	// resizability constants
	
	public static final String RESIZABILITY_NO_FIT = "RESIZABILITY_NO_FIT";
	/**
	 * Resizability values are written as their own names, so the constant text is the stored form.
	 * Renaming a value breaks files that were written before the change.
	 */
	public static final String RESIZABILITY_LOCKED = "RESIZABILITY_LOCKED";
	/**
	 * The tight variants fit width, height or both. Which of them is stored is decided by code
	 * outside this class.
	 */
	public static final String RESIZABILITY_TIGHT_WIDTH =
		"RESIZABILITY_TIGHT_WIDTH";
	public static final String RESIZABILITY_TIGHT_HEIGHT =
		"RESIZABILITY_TIGHT_HEIGHT";
	public static final String RESIZABILITY_TIGHT_FIT = 
		"RESIZABILITY_TIGHT_FIT";
	public static final String RESIZABILITY_MINIMIZE =
		"RESIZABILITY_MINIMIZE";
	/**
	 * Files keep each value as plain text. Readers must match these strings exactly, including
	 * case and underscores.
	 */
	public static final String RESIZABILITY_PRESERVE_ASPECT =
		"RESIZABILITY_PRESERVE_ASPECT";
		
	// arrow direction constants

	/**
     * Value for no arrow.
     */
	public static final String NO_ARROW = "NO_ARROW";
    /**
     * Value for an arrow pointing to the source node.
     */
	public static final String SOURCE_ARROW = "SOURCE_ARROW";
    /**
     * Value for an arrow pointing to the target node.
     */
	public static final String TARGET_ARROW = "TARGET_ARROW";
    /**
     * Value for arrows pointing to both the source and the target node.
     */
	public static final String SOURCE_AND_TARGET_ARROW =
		"SOURCE_AND_TARGET_ARROW";
		
	// line style constants
	
	/**
	 * String for solid line style.
	 */
	public static final String LINE_STYLE_SOLID		= "LINE_STYLE_SOLID";
	/**
	 * String for long dash line style.
	 */
	public static final String LINE_STYLE_LONG_DASH	= "LINE_STYLE_LONG_DASH";
	/**
	 * String for short dash line style.
	 */
	public static final String LINE_STYLE_SHORT_DASH= "LINE_STYLE_SHORT_DASH";
	/**
	 * String for dot line style.
	 */
	public static final String LINE_STYLE_DOT		= "LINE_STYLE_DOT";
	/**
	 * String for dash-dot line style.
	 */
	public static final String LINE_STYLE_DASH_DOT	= "LINE_STYLE_DASH_DOT";
	/**
	 * String for dash-dot-dot line style.
	 */
	public static final String LINE_STYLE_DASH_DOT_DOT =
		"LINE_STYLE_DASH_DOT_DOT";
		
	// text justification constants

	/**
	 * String for left justification.
	 */
	public static final String JUSTIFICATION_LEFT		= "LEFT";
	/**
	 * String for center justification.
	 */
	public static final String JUSTIFICATION_CENTER	= "CENTER";
	/**
	 * String for right justification.
	 */
	public static final String JUSTIFICATION_RIGHT		= "RIGHT";

	// TSDrawing UI objects

	/**
	 * Specifies name tag generated for all basic graph UI interface instances.
	 */
	public static final String BASIC_GRAPH_UI         = "basicGraph";

	/**
	 * Specifies name tag generated for all basic node UI interface instances.
	 */
	public static final String BASIC_NODE_UI          = "basicNode";
	
	/**
	 * Specifies name tag generated for all basic edge UI interface instances.
	 */
	public static final String BASIC_EDGE_UI          = "basicEdge";

	/**
	 * Specifies name tag generated for all basic label UI interface instances.
	 */
	public static final String BASIC_LABEL_UI         = "basicLabel";

	/**
	 * Specifies name tag generated for all basic connector UI interface instances.
	 */
	public static final String BASIC_CONNECTOR_UI     = "basicConnector";

	/**
	 * Specifies name tag generated for all polygon connector UI interface instances.
	 */
	public static final String POLYGON_CONNECTOR_UI   = "shapeConnector";

	/**
	 * Specifies name tag generated for all polygon node UI interface instances.
	 */
	public static final String POLYGON_NODE_UI        = "shapeNode";

	/**
	 * Specifies name tag generated for all round rectangle node UI interface
	 * instances.
	 */
	public static final String ROUND_RECTANGLE_NODE_UI = "roundRectangleNode";

	/**
	 * Specifies name tag generated for all text node UI interface instances.
	 */
	public static final String TEXT_NODE_UI           = "textNode";

	/**
	 * Specifies name tag generated for all oval node UI interface instances.
	 */
	public static final String OVAL_NODE_UI           = "ovalNode";

	
	/**
	 * Generated for the image node.
	 */
	public static final String IMAGE_NODE_UI = "imageNode";
	

	/**
	 * Specifies name tag generated for all expanded node interface instances.
	 */
	public static final String EXPANDED_NODE_UI       = "expandedNode";

	/**
	 * Specifies name tag generated for SVG image node interface instances.
	 */
	public static final String SVG_IMAGE_NODE_UI			= "svgImageNode";

	/**
	 * Specifies name tag generated for dashed edge UI interface
	 * instances.
	 */
	public static final String DASHED_EDGE_UI =
		"dashedEdge";

	/**
	 * Specifies name tag generated for curved edge UI interface
	 * instances.
	 */
	public static final String CURVED_EDGE_UI =
		"curvedEdge";

	/**
	 * Specifies name tag generated for curved dashed edge UI interface
	 * instances.
	 */
	public static final String CURVED_DASHED_EDGE_UI =
		"curvedDashedEdge";


	/**
	 * Specifies name tag generated for all picture graph UI interface instances.
	 */
	static final String PICTURE_GRAPH_UI = "pictureGraph";

	/**
	 * Generated for the node instances that are used in a property graph.
	 */
	static final String PROPERTY_NODE_UI = "propertyNode";

	/**
	 * Generated for the edge instances that are used in a property graph.
	 */
	static final String PROPERTY_EDGE_UI = "propertyEdge";

	/**
	 * Generated for the connector instances that are used in a property graph.
	 */
	static final String PROPERTY_CONNECTOR_UI = "propertyConnector";
	
	/**
	 * Generated for the node instances that are used in a FlowChart diagram.
	 */
	public static final String FLOW_CHART_UI = "flowChartNode";
	
    /**
     * The URL attribute.
     */
    public static final String URL = "url";

    /**
     * The type attribute.
     */
    public static final String TYPE = "type";
    
    /**
     * The subtype attribute.
     */
    public static final String SUBTYPE = "subType";

}
