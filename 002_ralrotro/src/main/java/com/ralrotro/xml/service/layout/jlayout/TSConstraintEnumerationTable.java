/*
 * Provides one shared lookup table for the layout constraint XML format. It maps seven constraint
 * names to their constraint classes, and maps the keys direction, orientation and alignment to
 * sub-tables of string-to-integer values. getTable builds the instance on its first call and fills
 * it then; later calls return the same object. Constraint classes are loaded by name through
 * reflection and cached in static fields, and each one is added only if it is assignable to
 * TSConstraint.
 */
package com.ralrotro.xml.service.layout.jlayout;

import com.ralrotro.xml.util.TSMappingTable;
import com.ralrotro.xml.util.IntegerMappingTable;

public class TSConstraintEnumerationTable extends TSMappingTable {
    // static variables
    
    private static TSConstraintEnumerationTable instance = null;
    
    // methods
    
    public static TSConstraintEnumerationTable getTable() {
        // The null check is the only guard, so the first caller both creates and fills the table.
        if (instance==null) {
            instance = new TSConstraintEnumerationTable();
            instance.fillInitialValues();
        }
        
        return instance;
    }
    
    private void fillInitialValues() {
        // Each ternary loads its class on first use and reuses the cached Class afterwards. A
        // class that cannot be found raises NoClassDefFoundError from classForName, and getTable
        // fails.
        addConstraintName("exactLocationConstraint", 
        		exactLocationConstraintClass == null 
        		? (exactLocationConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSExactLocationConstraint")) 
        		: exactLocationConstraintClass);
        addConstraintName("alignmentConstraint", 
        		alignmentConstraintClass == null 
        		? (alignmentConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSAlignmentConstraint")) 
        		: alignmentConstraintClass);
        addConstraintName("groupConstraint", 
        		groupConstraintClass == null 
        		? (groupConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSGroupConstraint")) 
        		: groupConstraintClass);
        addConstraintName("nodeViaConstraint", 
        		nodeViaConstraintClass == null 
        		? (nodeViaConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSNodeViaConstraint")) 
        		: nodeViaConstraintClass);
        addConstraintName("separationConstraint", 
        		separationConstraintClass == null 
        		? (separationConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSSeparationConstraint")) 
        		: separationConstraintClass);
        addConstraintName("sequenceConstraint", 
        		sequenceConstraintClass == null 
        		? (sequenceConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSSequenceConstraint")) 
        		: sequenceConstraintClass);
        addConstraintName("withinRangeConstraint", 
        		withinRangeConstraintClass == null 
        		? (withinRangeConstraintClass = classForName("com.ralrotro.service.layout.jlayout.TSWithinRangeConstraint")) 
        		: withinRangeConstraintClass);

        // Stored under the key "direction"; each name maps to the integer given, for example
        // "topToBottom" maps to 3 and "bottomToTop" maps to 1.
        IntegerMappingTable directionTable = new IntegerMappingTable();
        directionTable.addValue("leftToRight", 0);
        directionTable.addValue("rightToLeft", 2);
        directionTable.addValue("topToBottom", 3);
        directionTable.addValue("bottomToTop", 1);
        this.addEntry("direction", directionTable);
        
        IntegerMappingTable orientationTable = new IntegerMappingTable();
        orientationTable.addValue("horizontal", 1);
        orientationTable.addValue("vertical", 0);
        this.addEntry("orientation", orientationTable);
        
        // Here left and top share 1, right and bottom share 2, and center is 0, so one integer
        // stands for both a horizontal and a vertical side.
        IntegerMappingTable alignmentTable = new IntegerMappingTable();
        alignmentTable.addValue("left", 1);
        alignmentTable.addValue("right", 2);
        alignmentTable.addValue("top", 1);
        alignmentTable.addValue("bottom", 2);
        alignmentTable.addValue("center", 0);
        this.addEntry("alignment", alignmentTable);
    }
    
    /**
     * The name is skipped without error when clazz is not TSConstraint or a subtype of it. The
     * base class is loaded once and cached in constraintClass.
     */
    public void addConstraintName(String name, Class clazz) {
        Class baseClass = constraintClass == null ? (constraintClass = classForName("com.ralrotro.service.TSConstraint")) : constraintClass;
        if (baseClass.isAssignableFrom(clazz)) {
            this.addEntry(name, clazz);
        }
    }
    
    /** 
     * Class objects, loaded on first use.
     */
    static Class exactLocationConstraintClass;
    static Class alignmentConstraintClass;
    static Class groupConstraintClass;
    static Class nodeViaConstraintClass;
    static Class separationConstraintClass;
    static Class sequenceConstraintClass;
    static Class withinRangeConstraintClass;
    static Class constraintClass;
    
    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError with the
     * same message, so the ternary expressions in fillInitialValues need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
}
