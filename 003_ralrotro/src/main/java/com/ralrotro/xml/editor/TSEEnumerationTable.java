/*
 * Builds one shared table that maps names to UI classes and to named integer enumerations, and
 * fills it once on first request. getTable creates the instance and calls fillInitialValues. That
 * method registers UI names through addUIName, further names through addExtraEntry, and then one
 * EnumerationMapping per attribute key through addEntry. UI classes are loaded by fully qualified
 * name with classForName and kept in static fields, so a class named by several entries is loaded
 * only once. addUIName stores a class only if it can be assigned to the editor's base object UI
 * type, and a class that fails to load stops the filling with NoClassDefFoundError.
 */
package com.ralrotro.xml.editor;

import com.ralrotro.xml.util.TSMappingTable;
import com.ralrotro.xml.util.EnumerationMapping;

/**
 * A mapping from name strings to enumerated values for TSE objects.  A
 * set of initial enumeration settings are loaded by default.
 */
public class TSEEnumerationTable extends TSMappingTable {

    ///////////////////////////////////////////////////////////////////////////
    // Class attributes

    private static TSEEnumerationTable instance;

    ///////////////////////////////////////////////////////////////////////////
    // Cached UI classes

    static Class graphUIClass;
    /**
     * These static fields start null. The first entry that needs a class loads it and stores it
     * here, and later entries naming the same class reuse the stored value instead of loading it
     * again.
     */
    static Class nodeUIClass;
    static Class edgeUIClass;
    static Class labelUIClass;
    static Class connectorUIClass;
    static Class polygonConnectorUIClass;
    static Class polygonNodeUIClass;
    static Class roundRectNodeUIClass;
    static Class textNodeUIClass;
    static Class ovalNodeUIClass;
    static Class imageNodeUIClass;
    static Class svgImageNodeUIClass;
    static Class childGraphUIClass;
    static Class dashedEdgeUIClass;
    static Class curvedEdgeUIClass;
    static Class curvedDashedEdgeUIClass;
    /**
     * Base UI type that addUIName checks every class against; it is loaded lazily on the first
     * addUIName call.
     */
    static Class objectUIClass;

    ///////////////////////////////////////////////////////////////////////////
    // Methods

    /**
     * Returns the shared <code>TSEEnumerationTable</code>.
     *
     * @return   The shared <code>TSEEnumerationTable</code>, which is created
     *           and filled with its initial values on first use.
     */
    public static TSEEnumerationTable getTable() {
        // The table is built and filled only on the first call; later calls return the same
        // instance, including any entries added to it since.
        if (instance == null) {
            instance = new TSEEnumerationTable();
            instance.fillInitialValues();
        }
        return instance;
    }

    /**
     * Fills the <code>TSEEnumerationTable</code> with initial name-enumeration
     * values.
     */
    private void fillInitialValues() {
        // Each call follows the same pattern: if the cache field is null, the conditional loads
        // the class, assigns it to the field and passes it on; otherwise it passes the cached
        // class.
        addUIName( "basicGraph",
                   graphUIClass == null
                   ? (graphUIClass
                      = classForName( "com.ralrotro.editor.ui.TSEDefaultGraphUI" ))
                   : graphUIClass );

        addUIName( "basicGraph",
                   graphUIClass == null
                   ? (graphUIClass
                      = classForName( "com.ralrotro.editor.ui.TSEDefaultGraphUI" ))
                   : graphUIClass );

        addUIName( "basicNode",
                   nodeUIClass == null
                   ? (nodeUIClass
                      = classForName( "com.ralrotro.editor.ui.TSEDefaultNodeUI" ))
                   : nodeUIClass );

        addUIName( "basicEdge",
                   edgeUIClass == null
                   ? (edgeUIClass
                      = classForName( "com.ralrotro.editor.ui.TSEDefaultEdgeUI" ))
                   : edgeUIClass );

        addUIName( "basicLabel",
                   labelUIClass == null
                   ? (labelUIClass
                      = classForName( "com.ralrotro.editor.ui.TSEDefaultLabelUI" ))
                   : labelUIClass );

        addUIName( "basicConnector",
                   connectorUIClass == null
                   ? (connectorUIClass
                      = classForName( "com.ralrotro.editor.ui.TSEDefaultConnectorUI" ))
                   : connectorUIClass );

        addUIName( "shapeConnector",
                   polygonConnectorUIClass == null
                   ? (polygonConnectorUIClass
                      = classForName( "com.ralrotro.editorx.ui.TSEPolygonConnectorUI" ))
                   : polygonConnectorUIClass );

        addUIName( "shapeNode",
                   polygonNodeUIClass == null
                   ? (polygonNodeUIClass
                      = classForName( "com.ralrotro.editorx.ui.TSEPolygonNodeUI" ))
                   : polygonNodeUIClass );

        addUIName( "roundRectangleNode",
                   roundRectNodeUIClass == null
                   ? (roundRectNodeUIClass
                      = classForName( "com.ralrotro.editorx.ui.TSERoundRectNodeUI" ))
                   : roundRectNodeUIClass );

        addUIName( "textNode",
                   textNodeUIClass == null
                   ? (textNodeUIClass
                      = classForName( "com.ralrotro.editorx.ui.TSETextNodeUI" ))
                   : textNodeUIClass );

        addUIName( "ovalNode",
                   ovalNodeUIClass == null
                   ? (ovalNodeUIClass
                      = classForName( "com.ralrotro.editorx.ui.TSEOvalNodeUI" ))
                   : ovalNodeUIClass );

        addUIName( "imageNode",
                   imageNodeUIClass == null
                   ? (imageNodeUIClass
                      = classForName( "com.ralrotro.editorx.ui.TSEImageNodeUI" ))
                   : imageNodeUIClass );

        addUIName( "svgImageNode",
                   svgImageNodeUIClass == null
                   ? (svgImageNodeUIClass
                      = classForName( "com.ralrotro.editorx.ui.TSESVGImageNodeUI" ))
                   : svgImageNodeUIClass );

        addUIName( "expandedNode",
                   childGraphUIClass == null
                   ? (childGraphUIClass
                      = classForName( "com.ralrotro.editor.ui.TSEChildGraphUI" ))
                   : childGraphUIClass );

        addUIName( "dashedEdge",
                   dashedEdgeUIClass == null
                   ? (dashedEdgeUIClass
                      = classForName( "com.ralrotro.editorx.ui.TSEDashedEdgeUI" ))
                   : dashedEdgeUIClass );

        addUIName( "curvedEdge",
                   curvedEdgeUIClass == null
                   ? (curvedEdgeUIClass
                      = classForName( "com.ralrotro.editor.ui.TSECurvedEdgeUI" ))
                   : curvedEdgeUIClass );

        addUIName( "curvedDashedEdge",
                   curvedDashedEdgeUIClass == null
                   ? (curvedDashedEdgeUIClass
                      = classForName( "com.ralrotro.editorx.ui.TSECurvedDashedEdgeUI" ))
                   : curvedDashedEdgeUIClass );

        // Extra entries mapping additional names to UI classes.
        addExtraEntry( "pictureGraph",
                       graphUIClass == null
                       ? (graphUIClass
                          = classForName( "com.ralrotro.editor.ui.TSEDefaultGraphUI" ))
                       : graphUIClass );

        // nodeUIClass was already loaded for "basicNode", so this conditional takes the cached
        // branch and no second class load happens.
        addExtraEntry( "propertyNode",
                       nodeUIClass == null
                       ? (nodeUIClass
                          = classForName( "com.ralrotro.editor.ui.TSEDefaultNodeUI" ))
                       : nodeUIClass );

        // dashedEdgeUIClass was set by the "dashedEdge" entry above, so the stored class is reused
        // here.
        addExtraEntry( "propertyEdge",
                       dashedEdgeUIClass == null
                       ? (dashedEdgeUIClass
                          = classForName( "com.ralrotro.editorx.ui.TSEDashedEdgeUI" ))
                       : dashedEdgeUIClass );

        addExtraEntry( "propertyConnector",
                       nodeUIClass == null
                       ? (nodeUIClass
                          = classForName( "com.ralrotro.editor.ui.TSEDefaultNodeUI" ))
                       : nodeUIClass );

        addExtraEntry( "flowChartNode",
                       polygonNodeUIClass == null
                       ? (polygonNodeUIClass
                          = classForName( "com.ralrotro.editorx.ui.TSEPolygonNodeUI" ))
                       : polygonNodeUIClass );

        // Enumerated value mappings
        EnumerationMapping mapping;

        // The variable is reassigned before every group, so each attribute key gets its own new
        // EnumerationMapping.
        mapping = new EnumerationMapping();
        mapping.add( "RESIZABILITY_NO_FIT", 0 );
        mapping.add( "RESIZABILITY_LOCKED", 0x1000000 );
        mapping.add( "RESIZABILITY_TIGHT_WIDTH", 1 );
        mapping.add( "RESIZABILITY_TIGHT_HEIGHT", 2 );
        // 3 is the bitwise OR of the width value 1 and the height value 2, and 4 and 8 are further
        // single bits. NO_FIT is 0, with no bits set, and LOCKED uses 0x1000000, which overlaps
        // none of the smaller values.
        mapping.add( "RESIZABILITY_TIGHT_FIT", 3 );
        mapping.add( "RESIZABILITY_MINIMIZE", 8 );
        mapping.add( "RESIZABILITY_PRESERVE_ASPECT", 4 );
        addEntry( "resizability", mapping );

        mapping = new EnumerationMapping();
        // Only the values 0, 2 and 3 are used in this group; no name maps to 1.
        mapping.add( "WORLD_OFFSET",  0 );
        mapping.add( "DEVICE_OFFSET", 2 );
        mapping.add( "DEVICE_FIT",    3 );
        addEntry( "imageStyle", mapping );

        mapping = new EnumerationMapping();
        mapping.add( "NO_ARROW",               0 );
        mapping.add( "SOURCE_ARROW",           1 );
        mapping.add( "TARGET_ARROW",           2 );
        // 3 is the bitwise OR of SOURCE_ARROW 1 and TARGET_ARROW 2.
        mapping.add( "SOURCE_AND_TARGET_ARROW",3 );
        addEntry( "arrowType", mapping );

        mapping = new EnumerationMapping();
        // The values run opposite to the listing order: reading LEFT yields 2, CENTER yields 1 and
        // RIGHT yields 0.
        mapping.add( "LEFT", 2 );
        mapping.add( "CENTER", 1 );
        mapping.add( "RIGHT", 0 );
        addEntry( "justification", mapping );

        mapping = new EnumerationMapping();
        mapping.add( "LINE_STYLE_SOLID", 0 );
        mapping.add( "LINE_STYLE_LONG_DASH", 1 );
        mapping.add( "LINE_STYLE_SHORT_DASH", 2 );
        mapping.add( "LINE_STYLE_DOT", 3);
        mapping.add( "LINE_STYLE_DASH_DOT", 4 );
        mapping.add( "LINE_STYLE_DASH_DOT_DOT", 5 );
        addEntry( "style", mapping );

        mapping = new EnumerationMapping();
        // Same six names and values as the "style" group, but held in a separate object registered
        // under its own key, so changing one object leaves the other as it is.
        mapping.add( "LINE_STYLE_SOLID", 0 );
        mapping.add( "LINE_STYLE_LONG_DASH", 1 );
        mapping.add( "LINE_STYLE_SHORT_DASH", 2 );
        mapping.add( "LINE_STYLE_DOT", 3 );
        mapping.add( "LINE_STYLE_DASH_DOT", 4 );
        mapping.add( "LINE_STYLE_DASH_DOT_DOT", 5 );

        addEntry( "controlLineStyle", mapping );
    }

    /**
     * Registers uiName only when uiClass is the base UI type or a subtype of it; otherwise the
     * call returns without adding anything and without an error. A null uiClass makes
     * isAssignableFrom throw NullPointerException.
     */
    public void addUIName( String uiName, Class uiClass ) {
        // check uiClass to be a subclass of TSEObjectUI
        Class tmpClass = (objectUIClass == null
                ? (objectUIClass
                   = classForName( "com.ralrotro.editor.TSEObjectUI" ))
                : objectUIClass);
        // isAssignableFrom is true for the base type itself and for any subclass. A class outside
        // that hierarchy, such as String.class, is skipped without notice.
        if (tmpClass.isAssignableFrom( uiClass ))
            addEntry( uiName, uiClass );
    }


    /**
     * Loads a class by name through Class.forName, which also initializes the class on its first
     * load.
     */
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } 
        catch( ClassNotFoundException e ) {
            // The checked ClassNotFoundException is rethrown as the unchecked
            // NoClassDefFoundError, so callers need no throws clause. A missing class ends
            // fillInitialValues at that entry, and the entries added before it stay in the table.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
