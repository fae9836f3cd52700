/*
 * Holds the string names used for layout style, placement and constraint data in the layout
 * service XML. Several values equal keys in TSConstraintEnumerationTable: direction, orientation
 * and alignment name its integer sub-tables, and seven of the eight constraint names map there to
 * constraint classes.
 */
package com.ralrotro.xml.service.layout.jlayout;

public class TSJLayoutServiceXMLTagConstants {
    
    public final static String STYLE = "layoutStyle";
    public final static String LOCATION = "location";
    public final static String LEVEL_NUMBER = "levelNumber";
    public final static String ORIENTATION = "orientation";
    public final static String DISTANCE = "distance";
    public final static String DIRECTION = "direction";
    public final static String SPACING = "spacing";
    public final static String ALIGNMENT = "alignment";
    public final static String EDGEREF = "edgeref";
    
    // constraint names
    
    public final static String EXACT_LOCATION_CONSTRAINT = "exactLocationConstraint";
    
    public final static String EXACT_LEVEL_CONSTRAINT = "exactLevelConstraint";
    
    public final static String ALIGNMENT_CONSTRAINT = "alignmentConstraint";
    
    public final static String GROUP_CONSTRAINT = "groupConstraint";
    
    public final static String NODE_VIA_CONSTRAINT = "nodeViaConstraint";
    
    public final static String SEPARATION_CONSTRAINT = "separationConstraint";
    
    public final static String SEQUENCE_CONSTRAINT = "sequenceConstraint";
    
    public final static String WITHIN_RANGE_CONSTRAINT = "withinRangeConstraint";

}
