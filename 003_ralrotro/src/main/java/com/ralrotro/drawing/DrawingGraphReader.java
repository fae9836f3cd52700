/*
 * Reads a drawing graph back from a token stream, including geometry, shapes, connectors, labels,
 * nesting, hidden objects and per-object layout options. Most overridden read methods first call
 * the superclass version and then read optional keyword sections: each reads a token, compares it,
 * and pushes it back when it does not match. Tailor blocks are turned into option keys by
 * mapOptionName and stored through applyOption in the TSOptionData given to setOptionData, so
 * options are kept only if that data is set before reading. Connectors marked as not specified go
 * into pendingConnectors; readEdge turns any that an edge names into clipping values, and
 * readHiddenObjects discards the rest after its superclass call.
 */
package com.ralrotro.drawing;

import com.ralrotro.complexity.TSDChildGraphForestEdge;
import com.ralrotro.complexity.TSExpandedNodeExtension;
import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.GraphReader;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSLicenseRuntimeException;
import com.ralrotro.util.TSOptionData;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Reads a TSDGraph with its geometry, layout and tailor information.
 */

public class DrawingGraphReader extends GraphReader {
    /**
     * Holds the width and height of the most recently read node, node label or edge label.
     * readNode, readNodeLabel and readEdgeLabel each replace it, while connectors and connector
     * labels leave it unchanged, so only the latest of those sizes remains after a full read.
     */
    protected TSSize size;

    /**
     * Connectors that are discarded once all objects have been read.
     */
    protected List pendingConnectors = new LinkedList();

    /**
     * Option data that receives the options read from the file.
     */
    TSOptionData optionData;
    /**
     * Constraint reader created reflectively in the constructor, or null when that fails.
     * readTailor passes it entries whose names end in "Constraint" and contain "glt", and skips
     * such entries with parseAwayBlock when it is null.
     */
    ConstraintReader layoutDelegate;
    /** Layout style constant for circular layout. */
    public static final String CIRCULAR_STYLE = "circular";
    /** Layout style constant for hierarchical layout. */
    public static final String HIERARCHICAL_STYLE = "hierarchical";
    /** Layout style constant for orthogonal layout. */
    public static final String ORTHOGONAL_STYLE = "orthogonal";
    /** Layout style constant for symmetric layout. */
    public static final String SYMMETRIC_STYLE = "symmetric";
    /** Layout style constant for tree layout. */
    public static final String TREE_STYLE = "tree";
    /** Layout style constant for grid layout. */
    public static final String GRID_STYLE = "grid";

    /**
     * Key for the route edges flag.
     */
    public static final String ROUTE_EDGES_KEY = "route.edges";

    /**
     * Key for edge labeling.
     */
    public static final String EDGE_LABEL_KEY = "edge.label";

    /**
     * Key for node labeling.
     */
    public static final String NODE_LABEL_KEY = "node.label";

    /**
     * Key for connector labeling.
     */
    public static final String CONNECTOR_LABEL_KEY = "connector.label";

    /**
     * Key for labeling of all labels.
     */
    public static final String ALL_LABEL_KEY = "all.label";

    /**
     * Key for the no style flag.
     */
    public static final String NO_STYLE_KEY = "no.style";

    /**
     * Creates a reader that reads a graph from the given reader.
     *
     * @param       reader The source of the graph data.
     */
    public DrawingGraphReader( Reader reader ) {
        // The base reader is set up on the character source first; the delegate lookup that
        // follows does not use the stream.
        super( reader );

        try {
            // The class is looked up by name and built with its no-argument constructor. Any
            // failure, such as a missing class, a failed constructor or a ClassCastException when
            // the object is not a ConstraintReader, is swallowed and leaves layoutDelegate null,
            // so graphs can still be read without constraint support.
            layoutDelegate = ( ConstraintReader ) Class
                    .forName(
                            "com.ralrotro.service.layout.nlayout.e5" )
                    .newInstance();
        }
        catch ( Exception e ) {
            // The constraint reader is optional.
        }
    }

    /**
     * Return an instance of TSGraphObjectTable.
     *
     * @return A TSDGraphObjectTable, used to keep track of the graph objects
     * as they are constructed from the input.
     */
    protected TSGraphObjectTable newObjectTable() {
        // Supplies a TSDGraphObjectTable, the drawing-graph table type, in place of the base table
        // type.
        return new TSDGraphObjectTable();
    }

    /**
     * Read a graph from the file whose structure is specified by the
     * various read* methods. The root graph is a TSDGraph instance
     * or an instance that implements the TSDGraph interface.
     *
     * @param hash A TSGraphObjectTable instance to assign the graph's TSGraphObjects to.
     * @return The graph that was read.
     * @throws IOException If an IO error occurred during reading.
     */
    protected TSGraph readGraph( TSGraphObjectTable hash )
            throws IOException {
        // The superclass field is cast to TSDGraph, so a reader whose graph is of another type
        // fails here with a ClassCastException before anything is read.
        TSDGraph graph = ( TSDGraph ) super.graph;
        // Bounds updating stays off from here until the end of the method, covering the superclass
        // read and the optional layout and tailor sections. If any read throws, the method leaves
        // before the call that turns it back on.
        graph.setBoundsUpdatingEnabled( false );
        // The superclass reads the graph structure into the shared table first; the layout and
        // tailor sections follow it in the input.
        super.readGraph( hash );

        // Get the layout information for the graph.
        if ( getString().equals( "layout" ) ) {
            // The layout section is wrapped in braces that are parsed here; readLayout reads only
            // what lies between them.
            parseOpenBracket();

            readLayout();

            parseCloseBracket();
        }
        else {
            // Without a layout keyword the token goes back to the stream so the tailor check below
            // can see it.
            pushBack();
        }

        // Read tailor information for the graph
        if ( getString().equals( "tailor" ) ) {
            // readTailor parses its own braces, unlike the layout section, so no bracket calls
            // surround it here.
            readTailor( graph, hash );
        }
        else {
            pushBack();
        }

        // Updating is switched on only after both optional sections have been handled, whether or
        // not they were present.
        graph.setBoundsUpdatingEnabled( true );

        // The same object as the superclass graph field is returned, typed as TSGraph.
        return graph;
    }

    /**
     * Reads the hidden objects of the graphs and discards the pending
     * connectors.
     *
     * @param hash A TSGraphObjectTable instance.
     * @throws IOException If an IO error occurred during reading.
     */
    protected void readHiddenObjects( TSGraphObjectTable hash )
            throws IOException {
        // The superclass reads its own hidden-object data first; only after it returns are the
        // pending connectors dropped.
        super.readHiddenObjects( hash );

        // discard pending connectors
        for ( Iterator j = pendingConnectors.iterator(); j.hasNext(); ) {
            // Entries still in the list were not claimed by any edge, since readEdge removes each
            // connector it claims. A connector without an owner is skipped, and owners are cast to
            // TSDNode for the discard call.
            TSConnector conn = ( TSConnector ) j.next();
            if ( conn.getOwner() != null ) {
                ( ( TSDNode ) conn.getOwner() ).discard( conn );
            }
        }

        // The list is emptied after the loop so no discarded connector stays referenced by the
        // reader.
        pendingConnectors.clear();

        // Get hidden objects.
        // e.g.
        // graph 3 {
        //   node 5;
        //   node 6;
        //   edge 7;
        // };
        // Reads information for one graph.
        if ( getString().equals( "hiddenObjects" ) ) {
            // The hiddenObjects block holds zero or more graph blocks, each giving a graph id
            // followed first by node ids and then by edge ids.
            parseOpenBracket();

            // The loop runs while the next token is "graph"; the token that ends it is consumed
            // without a pushBack.
            for ( String hidden = getString(); hidden.equals( "graph" ); hidden = getString() ) {
                // The graph id is resolved through the table filled during reading, and the entry
                // is cast to TSDGraph.
                TSDGraph graph = ( TSDGraph ) hash.get( getInt() );
                // Node and edge lists are built per graph block so the hiding manager receives
                // them in one call.
                List lNodes = new Vector();
                List lEdges = new Vector();

                // Inside a graph block every node entry must come before any edge entry.
                parseOpenBracket();

                // Reads node and edge information for the graph.
                for ( hidden = getString(); hidden.equals( "node" ); hidden = getString() ) {
                    // Node ids are resolved through the table in file order.
                    lNodes.add( ( TSNode ) hash.get( getInt() ) );
                }

                // The token that stopped the node loop is reused as the first edge candidate, so a
                // block with no hidden nodes can start directly with edges.
                while ( hidden.equals( "edge" ) ) {
                    lEdges.add( ( TSEdge ) hash.get( getInt() ) );
                    // After the last edge, hidden holds the token that ended the run; it is not
                    // checked, and the outer loop's update reads the next token to decide whether
                    // another graph block follows.
                    hidden = getString();
                }

                // The graph's owner is cast to TSDGraphManager to get its hiding manager, and all
                // nodes and edges listed for this graph are hidden together in one call.
                TSHidingManager.getManager( ( TSDGraphManager ) graph.getOwner() )
                        .hide( graph, lNodes, lEdges );
            }
        }
        else {
            // Without a hiddenObjects section the token is returned to the stream.
            pushBack();
        }
    }

    /**
     * Reads nested graph information.
     *
     * @param hash A TSGraphObjectTable instance.
     * @throws IOException If an IO error occurred during reading.
     */
    protected void readNestedGraphs( TSGraphObjectTable hash )
            throws IOException {
        // The superclass reads its nested-graph data first; zero or more "nest" blocks follow it.
        super.readNestedGraphs( hash );

        for ( String inPair = getString(); inPair.equals( "nest" ); inPair = getString() ) {
            parseOpenBracket();

            // readNest reads the fields inside the braces; the braces themselves are parsed here.
            readNest( hash );

            parseCloseBracket();
        }
        // The token that ended the loop is not "nest" and is pushed back for whatever the caller
        // reads next.
        pushBack();
    }

    /**
     * Reads nesting information for one nested graph.
     *
     * @param hash A TSGraphObjectTable instance.
     * @throws IOException If an IO error occurred during reading.
     */
    protected void readNest( TSGraphObjectTable hash )
            throws IOException {
        try {
            // The fields come in a fixed order: nestedGraph id, preExpandWidth, preExpandHeight,
            // optional preExpandResizability, preExpandOriginalWidth, preExpandOriginalHeight.
            // Each mandatory keyword must sit at its place.
            parseInputString( "nestedGraph" );

            // This is the id of the child graph, not of a node; the owning node is found from the
            // graph's parent further down.
            final long graphID = getInt();

            parseInputString( "preExpandWidth" );
            // The four sizes are held as plain doubles until the node has been expanded and its
            // extension can receive them.
            final double w = getDouble();

            parseInputString( "preExpandHeight" );
            final double h = getDouble();

            if ( getString().equals( "preExpandResizability" ) ) {
                // the value is read but not used
                getInt();
            }
            else {
                // When the optional resizability key is absent, the token is pushed back so it can
                // be matched against preExpandOriginalWidth.
                pushBack();
            }

            parseInputString( "preExpandOriginalWidth" );
            double w2 = getDouble();

            parseInputString( "preExpandOriginalHeight" );
            double h2 = getDouble();

            // fetch and expand the nested graph
            TSDNode node = ( TSDNode ) ( ( TSDGraph ) hash.get( graphID ) ).getParent();
            // Expansion comes first; the extension that receives the sizes is fetched only
            // afterwards from the node's child-graph forest edge.
            TSNestingManager.expand( node );

            // The forest edge is cast to TSDChildGraphForestEdge to reach its expanded-node
            // extension.
            TSExpandedNodeExtension ext = ( ( TSDChildGraphForestEdge ) node
                    .getChildGraphForestEdge() ).getExpandedNodeExtension();
            // Example: preExpandWidth 80 and preExpandHeight 40 give a pre-expand size of 80 by
            // 40; the original width and height form the second size in the same way.
            ext.setPreExpandSize( new TSSize( w, h ) );
            ext.setPreExpandOriginalSize( new TSSize( w2, h2 ) );
        }
        catch ( TSLicenseRuntimeException eLicense ) {
            // nesting is not permitted by the license
        }
        catch ( Exception e ) {
            // Every other failure inside the block, such as a parse error, a null from the table
            // or a failed cast, is turned into a plain IOException without a message, so callers
            // see only one exception type.
            throw new IOException();
        }
    }

    /**
     * Read layout for a graph.
     */
    protected void readLayout()
            throws IOException {
        // All margins read below are written straight to this graph's tailor object.
        TSDGraph graph = ( TSDGraph ) super.graph;
        // The code stays 0 when the style section is omitted, but in that case nothing is stored
        // for it.
        int code = 0;

        // Reads style
        if ( !isStyleOmitted() ) {
            // The style value may be a number or a name.
            parseInputString( "style" );

            String input;
            try {
                // If getString fails with an IOException, the token is pushed back and read with
                // getInt, then turned into text so both paths feed the same parse below.
                input = getString();
            }
            catch ( IOException eString ) {
                pushBack();
                input = String.valueOf( getInt() );
            }

            // Numeric text is used as the code itself, so "style 2;" gives 2. Other text goes to
            // styleToCode, so "tree" gives 5 and an unknown name gives 0.
            try {
                // For "style style_number;"
                code = Integer.parseInt( input );
            }
            catch ( NumberFormatException eNumber ) {
                // For "style style_string;"
                code = styleToCode( input );
            }
            // save the style in the option data
            if ( getOptionData() != null ) {
                // The code is stored under the graph only when option data has been set; otherwise
                // the style is parsed and dropped.
                getOptionData()
                        .setOption( graph, "layout:all:graph:layoutStyle",
                                new Integer( code ) );
            }

            // Reads "respectShapes"; the value is not used
            parseInputString( "respectShapes" );
            // The keyword is mandatory whenever a style is present, so its boolean must be
            // consumed to stay aligned with the margin block that follows.
            getBoolean();

        }

        // Reads margins
        parseInputString( "marginSpacing" );
        // The marginSpacing block is entered here and closed at the end of the method.
        parseOpenBracket();

        // Reads the proportional margins; "magnified" is accepted as an alternative name
        String lstr = getString();
        // Each proportional margin is optional, and they are tried in the fixed order left, right,
        // bottom, top. A key in another position is pushed back and not revisited, so it is left
        // for the mandatory constantLeftSpacing check that follows.
        if ( lstr.equals( "magnifiedLeftSpacing" ) || lstr.equals( "proportionalLeftSpacing" ) ) {
            graph.getTailor().setLeftProportionalMargin( getDouble() );
        }
        else {
            pushBack();
        }

        lstr = getString();
        if ( lstr.equals( "magnifiedRightSpacing" ) || lstr
                .equals( "proportionalRightSpacing" ) ) {
            graph.getTailor().setRightProportionalMargin( getDouble() );
        }
        else {
            pushBack();
        }

        lstr = getString();
        if ( lstr.equals( "magnifiedBottomSpacing" ) || lstr
                .equals( "proportionalBottomSpacing" ) ) {
            graph.getTailor().setBottomProportionalMargin( getDouble() );
        }
        else {
            pushBack();
        }

        lstr = getString();
        if ( lstr.equals( "magnifiedTopSpacing" ) || lstr
                .equals( "proportionalTopSpacing" ) ) {
            graph.getTailor().setTopProportionalMargin( getDouble() );
        }
        else {
            pushBack();
        }

        // The four constant margins are mandatory and must appear in the order left, right,
        // bottom, top.
        parseInputString( "constantLeftSpacing" );
        graph.getTailor().setLeftConstantMargin( getDouble() );
        parseInputString( "constantRightSpacing" );
        graph.getTailor().setRightConstantMargin( getDouble() );
        parseInputString( "constantBottomSpacing" );
        graph.getTailor().setBottomConstantMargin( getDouble() );
        parseInputString( "constantTopSpacing" );
        graph.getTailor().setTopConstantMargin( getDouble() );

        // Optional original constant margins
        if ( getString().equals( "originalConstantLeftSpacing" ) ) {
            // The original constant margins are optional and tried in the same left, right,
            // bottom, top order.
            graph.getTailor().setOriginalLeftConstantMargin( getDouble() );
        }
        else {
            pushBack();
        }
        if ( getString().equals( "originalConstantRightSpacing" ) ) {
            graph.getTailor().setOriginalRightConstantMargin( getDouble() );
        }
        else {
            pushBack();
        }
        if ( getString().equals( "originalConstantBottomSpacing" ) ) {
            graph.getTailor().setOriginalBottomConstantMargin( getDouble() );
        }
        else {
            pushBack();
        }
        if ( getString().equals( "originalConstantTopSpacing" ) ) {
            graph.getTailor().setOriginalTopConstantMargin( getDouble() );
        }
        else {
            pushBack();
        }

        // This closes only the marginSpacing block; the layout section's own closing brace is
        // parsed by readGraph.
        parseCloseBracket();
    }

    /**
     * Read shape properties for a shaped object from the file.
     *
     * @param shaped A component that implements the TSHasShape interface.
     * @throws IOException If an IO error occurred during reading.
     */
    protected void readShape( TSGraphObjectTable table, TSHasShape shaped )
            throws IOException {
        // A null target is rejected before the opening brace is consumed, leaving the whole shape
        // block unread.
        if ( shaped == null ) {
            throw newIOException( "Null object in parsing shapes" );
        }

        // nameError is cleared only as the last step of the try block, after the property loop has
        // finished.
        boolean nameError = true;
        TSAbstractShape shape;
        // The block holds "name" with a class name, then property lines, and ends with a closing
        // brace.
        parseOpenBracket();

        parseInputString( "name" );
        // The shape name is taken as a fully qualified class name.
        String shapeName = getString();

        try {
            try {
                // only shape classes may be instantiated from the file
                Class shapeClass = Class.forName( shapeName, false,
                        DrawingGraphReader.class.getClassLoader() );
                // The class is loaded without running its static initializer, and it is
                // instantiated only after this check finds it is TSAbstractShape or a subclass of
                // it; any other class is rejected by name.
                if ( !TSAbstractShape.class.isAssignableFrom( shapeClass ) ) {
                    throw newIOException( "Expected TSShape, not " + shapeName );
                }
                // newInstance needs an accessible no-argument constructor; a failure is caught
                // below and reported with the same "Expected TSShape" text.
                shape = ( TSAbstractShape ) shapeClass.newInstance();
            }
            catch ( Exception e ) {
                // The IOException thrown just above is also caught here and replaced by a new one
                // with the same text, which the outer catch then handles.
                throw newIOException( "Expected TSShape, not " + shapeName );
            }
            // The shape is attached before its properties are read, so a failure partway through
            // the loop leaves the object with a partly configured shape.
            shaped.setShape( shape );

            TSProperty prop;
            String nameStr;
            // The loop consumes the closing brace itself, so no parseCloseBracket follows. Each
            // property is a name, one skipped character, and the rest of the line as its value.
            for ( nameStr = getString(); !nameStr.equals( "}" ); nameStr = getString() ) {
                parseAwayChar();
                String valueStr = getLine();
                // The value is passed on as text inside a TSProperty; the shape receives each
                // property as soon as it is read.
                prop = new TSProperty( nameStr, valueStr );
                shape.setProperty( prop );
            }
            nameError = false;
        }
        catch ( Exception e ) {
            // Shape errors do not reach the caller; the stack trace is printed only in debug mode.
            if ( isDebugging() ) {
                e.printStackTrace();
            }

            // If something went wrong with shape parsing
            if ( nameError ) {
                // The rest of the shape block is skipped so reading can continue with the next
                // section of the node or connector.
                parseAwayOpenBlock();
            }
        }
    }

    /**
     * Reads a new node with id = nodeID from the file.
     *
     * @param hash   A TSGraphObjectTable instance.
     * @param nodeID The unique identifier of a TSDNode object.
     * @return The node that was read.
     * @throws IOException If an IO error occurred during reading.
     */
    protected TSNode readNode( TSGraphObjectTable hash, int nodeID )
            throws IOException {
        // Create a new node with id == nodeID
        TSDNode node = ( TSDNode ) super.readNode( hash, nodeID );

        // geometry
        if ( !getString().equals( "geometry" ) ) {
            // A node without geometry keeps what the superclass set and is returned as is, with no
            // tailor check.
            pushBack();
        }
        else {
            // Geometry fields come in this order: visible, x, y, width, height, optional resize,
            // originalWidth, originalHeight, optional folder, optional shape, connectors, node
            // labels.
            parseOpenBracket();

            // Reads visibility
            parseInputString( "visible" );
            node.setVisible( getBoolean() );

            // Reads x y width height
            parseInputString( "x" );
            // x and y give the node's center. Example: x 100, y 50, width 40, height 20 give local
            // bounds from (80, 40) to (120, 60).
            double x = getDouble();
            parseInputString( "y" );
            double y = getDouble();

            parseInputString( "width" );
            double w = getDouble();
            parseInputString( "height" );
            double h = getDouble();

            if ( getString().equals( "resize" ) ) {
                // The resize value is consumed and dropped.
                getInt();
            }
            else {
                pushBack();
            }

            // Set local bounds using x - w/2, y - h/2, x + w/2, y + h/2 to set the bounds, read from the file
            node.setLocalBounds( x - w / 2, y - h / 2, x + w / 2, y + h / 2 );

            // store the size of this node
            size = new TSSize( w, h );

            // Reads original widths and heights.
            parseInputString( "originalWidth" );
            // Original width and height are mandatory and set apart from the bounds computed
            // above.
            node.setLocalOriginalWidth( getDouble() );
            parseInputString( "originalHeight" );
            node.setLocalOriginalHeight( getDouble() );

            if ( getString().equals( "folder" ) ) {
                // The folder flag is optional; without it the node's folder state is not touched.
                node.setFolderNode( getBoolean() );
            }
            else {
                pushBack();
            }

            // shape
            if ( getString().equals( "shape" ) ) {
                // readShape parses the shape block's braces itself.
                readShape( hash, node );
            }
            else {
                pushBack();
            }

            // Reads connectors
            String inPair;
            // All connectors must come before any node label, because the label loop starts with
            // the token that ended this loop.
            for ( inPair = getString();
                    inPair.equals( "connector" );
                    inPair = getString() ) {
                // The connector id is read before its braces and becomes its key in the table
                // inside readConnector.
                long connID = getInt();
                parseOpenBracket();
                readConnector( hash, node, connID );
                parseCloseBracket();
            }

            // Reads node labels
            for ( ; inPair.equals( "nodeLabel" ); inPair = getString() ) {
                // Label ids are likewise read ahead of their braces and used as table keys.
                long labelID = getInt();
                parseOpenBracket();
                readNodeLabel( hash, node, labelID );
                parseCloseBracket();
            }

            // The token that ended both loops is pushed back so parseCloseBracket can consume it
            // as the geometry block's closing brace.
            pushBack();

            parseCloseBracket();

            // Reads tailor information for the current node.
            if ( getString().equals( "tailor" ) ) {
                // A tailor block for the node may follow the geometry block; it is looked for only
                // when geometry was present.
                readTailor( node, hash );
            }
            else {
                pushBack();
            }
        }
        // The node returned is the one the superclass created, now carrying the drawing data.
        return node;
    }

    /**
     * Reads a new NodeLabel with id = labelID from the file.
     *
     * @param hash    A TSGraphObjectTable instance.
     * @param labelID The unique identifier of a TSNodeLabel object.
     * @return A newly created TSNodeLabel.
     * @throws IOException If an IO error occurred during reading.
     */
    protected TSNodeLabel readNodeLabel( TSGraphObjectTable hash, TSDNode node, long labelID )
            throws IOException {
        // The node creates the label, but the label is inserted into the node only later, after
        // its size is set.
        TSNodeLabel label = node.newLabel();
        // The label is registered under its id before internalRead runs, so the id is in the table
        // from that point on.
        hash.put( labelID, label );
        // The label reads its own leading data through internalRead, given the table and this
        // reader.
        label.internalRead( hash, this );

        if ( getString().equals( "text" ) ) {
            // The optional text follows one skipped character and becomes the label's tag through
            // getText.
            parseAwayChar();
            label.setTag( getText() );
        }
        else {
            pushBack();
        }

        readCommonAttributes( label );

        // Geometry
        parseInputString( "geometry" );
        // Geometry is mandatory for labels, unlike for nodes and edges.
        parseOpenBracket();

        // Visibility
        parseInputString( "visible" );
        label.setVisible( getBoolean() );

        // Width and height
        parseInputString( "width" );
        double labelWidth = getDouble();
        parseInputString( "height" );
        double labelHeight = getDouble();

        if ( getString().equals( "resize" ) ) {
            // The resize value is consumed and dropped.
            getInt();
        }
        else {
            pushBack();
        }

        // Size is applied before insertion, and the size field is updated right after.
        label.setLocalSize( labelWidth, labelHeight );

        // store the size of this label
        size = new TSSize( labelWidth, labelHeight );

        // Offset
        node.insert( label );

        // All four offsets default to 0. Example: a block with only proportionalOffsetX 0.5 gives
        // setLocalOffset(0.5, 0, 0, 0).
        double frac_offset_x = 0;
        double frac_offset_y = 0;
        // offset is different for magnifiedOffset x and y
        double mag_offset_x = 0;
        double mag_offset_y = 0;

        // read "fractionOffsetX" or "proportionalOffsetX"
        String lstr = getString();
        // Each offset accepts two key names, and the four are tried in the fixed order X fraction,
        // Y fraction, X distance, Y distance; a key out of that order is not revisited.
        if ( lstr.equals( "fractionOffsetX" ) || lstr
                .equals( "proportionalOffsetX" ) ) {
            frac_offset_x = getDouble();
        }
        else {
            pushBack();
        }

        // read "fractionOffsetY" or "proportionalOffsetY"
        lstr = getString();
        if ( lstr.equals( "fractionOffsetY" ) || lstr
                .equals( "proportionalOffsetY" ) ) {
            frac_offset_y = getDouble();
        }
        else {
            pushBack();
        }

        // read "distanceOffsetX" or "constantOffsetX"
        lstr = getString();
        if ( lstr.equals( "distanceOffsetX" ) || lstr
                .equals( "constantOffsetX" ) ) {
            mag_offset_x = getDouble();
        }
        else {
            pushBack();
        }

        // read "distanceOffsetY" or "constantOffsetY"
        lstr = getString();
        if ( lstr.equals( "distanceOffsetY" ) || lstr
                .equals( "constantOffsetY" ) ) {
            mag_offset_y = getDouble();
        }
        else {
            pushBack();
        }

        // Offsets are applied only after the label has been inserted into the node.
        label.setLocalOffset( frac_offset_x, frac_offset_y, mag_offset_x,
                mag_offset_y );

        // This closes the label's geometry block.
        parseCloseBracket();

        // tailor information
        if ( getString().equals( "tailor" ) ) {
            // A tailor block for the label may follow its geometry block.
            readTailor( label, hash );
        }
        else {
            pushBack();
        }
        return label;
    }

    /**
     * Reads an edge with id = edgeID from the file.
     *
     * @param hash   A TSGraphObjectTable instance.
     * @param edgeID The unique identifier of a TSDEdge object.
     * @return The edge that was read.
     * @throws IOException If an IO error occurred during reading.
     */
    protected TSEdge readEdge( TSGraphObjectTable hash, int edgeID )
            throws IOException {
        // The superclass creates and registers the edge before its geometry is read.
        TSDEdge edge = ( TSDEdge ) super.readEdge( hash, edgeID );

        // Reads geometry
        if ( !getString().equals( "geometry" ) ) {
            pushBack();
            // An edge without geometry returns here, so no tailor check is made for it.
            return edge;
        }

        // Geometry fields come in this order: visible, optional metaEdge, optional
        // sourceConnector, optional targetConnector, optional clipping blocks, bends, labels,
        // edgerefs.
        parseOpenBracket();

        // Reads visibility
        parseInputString( "visible" );
        edge.setVisible( getBoolean() );

        if ( getString().equals( "metaEdge" ) ) {
            // The metaEdge flag is optional; an edgeref further down can also set it.
            edge.setMetaEdge( getBoolean() );
        }
        else {
            pushBack();
        }

        // Reads source and target connectors
        TSConnector srcConn = null;
        TSConnector tgtConn = null;

        if ( getString().equals( "sourceConnector" ) ) {
            // The connector id is resolved through the table that readConnector filled; both end
            // connectors are optional.
            srcConn = ( TSConnector ) hash.get( getInt() );
        }
        else {
            pushBack();
        }

        if ( srcConn != null ) {
            // A connector that is not pending is attached as the edge's source connector.
            if ( !pendingConnectors.contains( srcConn ) ) {
                edge.setSourceConnector( srcConn );
            }
            else {
                // A pending connector is not attached: it leaves both the list and the table, and
                // its position on the node is kept as source clipping instead.
                pendingConnectors.remove( srcConn );
                hash.remove( srcConn );

                // The connector's center and its owner's bounds are captured before the discard
                // call below.
                TSConstPoint srcCenter = srcConn.getLocalCenter();
                TSDNode owner = ( TSDNode ) srcConn.getOwner();
                TSConstRect nodeB = owner.getLocalBounds();
                TSConstPoint oldCenter = nodeB.getCenter();
                owner.discard( srcConn );

                if ( !oldCenter.equals( srcCenter ) ) {
                    // Clipping is set only when the connector is off the node's center, as
                    // fractions of the node's width and height. Example: connector center (30, 10)
                    // on a node centered at (20, 10), 40 wide and 20 high, gives (10/40, 0/20) =
                    // (0.25, 0). A zero width or height makes that fraction infinite or NaN.
                    edge.setSourceClipping(
                            ( srcCenter.getX() - oldCenter.getX() ) / nodeB
                                    .getWidth(),
                            ( srcCenter.getY() - oldCenter.getY() ) / nodeB
                                    .getHeight(), true );
                }
            }
        }

        if ( getString().equals( "targetConnector" ) ) {
            // The target connector follows the same rules as the source connector.
            tgtConn = ( TSConnector ) hash.get( getInt() );
        }
        else {
            pushBack();
        }
        if ( tgtConn != null ) {
            if ( !pendingConnectors.contains( tgtConn ) ) {
                edge.setTargetConnector( tgtConn );
            }
            else {
                // A pending target connector is converted the same way, writing target clipping
                // from the node's center, width and height.
                pendingConnectors.remove( tgtConn );
                hash.remove( tgtConn );

                TSConstPoint tgtCenter = tgtConn.getLocalCenter();
                TSDNode owner = ( TSDNode ) tgtConn.getOwner();
                TSConstRect nodeB = owner.getLocalBounds();
                TSConstPoint oldCenter = nodeB.getCenter();
                owner.discard( tgtConn );

                if ( !oldCenter.equals( tgtCenter ) ) {
                    edge.setTargetClipping(
                            ( tgtCenter.getX() - oldCenter.getX() ) / nodeB
                                    .getWidth(),
                            ( tgtCenter.getY() - oldCenter.getY() ) / nodeB
                                    .getHeight(), true );
                }
            }
        }

        // Reads source clipping
        if ( getString().equals( "sourceClipping" ) ) {
            // A sourceClipping block is applied after any clipping derived from a pending
            // connector, so its value is the last one set.
            parseOpenBracket();
            readClipping( hash, edge, true );
            parseCloseBracket();
        }
        else {
            pushBack();
        }

        // Reads target clipping
        if ( getString().equals( "targetClipping" ) ) {
            // A targetClipping block likewise comes after any clipping derived from a pending
            // target connector.
            parseOpenBracket();
            readClipping( hash, edge, false );
            parseCloseBracket();
        }
        else {
            pushBack();
        }

        // Reads bends
        String inPair;
        // Bends, then labels, then edgerefs: each loop starts with the token that ended the one
        // before.
        for ( inPair = getString(); inPair.equals( "bend" ); inPair = getString() ) {
            parseOpenBracket();
            // readBend reads the point inside the braces and adds it to the edge's path.
            readBend( hash, edge );
            parseCloseBracket();
        }

        // Reads edge labels
        for ( ; inPair.equals( "edgeLabel" ) || inPair
                .equals( "label" ); inPair = getString() ) {
            // Labels may be introduced by either "edgeLabel" or "label", each followed by its id.
            long labelID = getInt();
            parseOpenBracket();
            readEdgeLabel( hash, edge, labelID );
            parseCloseBracket();
        }

        // Reads edgerefs
        for ( ; inPair.equals( "edgeref" ); inPair = getString() ) {
            // An edgeref whose id resolves to an edge marks this edge as a meta edge; the
            // referenced edge itself is not stored. An id that resolves to null changes nothing.
            TSDEdge ref = ( TSDEdge ) hash.getEdge( getInt() );
            if ( ref != null && !edge.isMetaEdge() ) {
                edge.setMetaEdge( true );
            }
        }

        // The token that ended the loops is pushed back so parseCloseBracket consumes it as the
        // geometry block's closing brace.
        pushBack();

        parseCloseBracket();

        // Reads tailor
        if ( getString().equals( "tailor" ) ) {
            // A tailor block for the edge may follow its geometry block.
            readTailor( edge, hash );
        }
        else {
            pushBack();
        }

        return edge;
    }

    /**
     * Reads an EdgeLabel with id = labelID from the file.
     *
     * @param hash    A TSGraphObjectTable instance.
     * @param labelID The unique identifier of a TSEdgeLabel object.
     * @return The EdgeLabel that is read in.
     * @throws IOException If an IO error occurred during reading.
     */
    protected TSEdgeLabel readEdgeLabel( TSGraphObjectTable hash, TSDEdge edge, long labelID )
            throws IOException {
        // The edge creates the label, which is registered under its id before internalRead, as
        // with node labels.
        TSEdgeLabel label = edge.newLabel();
        hash.put( labelID, label );
        label.internalRead( hash, this );

        if ( getString().equals( "text" ) ) {
            parseAwayChar();
            // The optional text follows one skipped character and becomes the tag.
            label.setTag( getText() );
        }
        else {
            pushBack();
        }

        readCommonAttributes( label );

        // Geometry
        parseInputString( "geometry" );
        // Geometry is mandatory for edge labels.
        parseOpenBracket();

        // Visibility
        parseInputString( "visible" );
        label.setVisible( getBoolean() );

        // Width and height
        parseInputString( "width" );
        double labelWidth = getDouble();
        parseInputString( "height" );
        double labelHeight = getDouble();

        if ( getString().equals( "resize" ) ) {
            // The resize value is consumed and dropped.
            getInt();
        }
        else {
            pushBack();
        }

        // Size is set before the label is inserted into the edge.
        label.setLocalSize( labelWidth, labelHeight );

        size = new TSSize( labelWidth, labelHeight );

        // Offset
        edge.insert( label );
        // Unlike node and connector labels, edge labels have two mandatory offsets with fixed key
        // names, followed by a mandatory distanceFromSource.
        parseInputString( "offsetX" );
        double x = getDouble();
        parseInputString( "offsetY" );
        double y = getDouble();

        label.setLocalOffset( x, y );

        parseInputString( "distanceFromSource" );
        double d = getDouble();

        // The distance is applied after the label has been inserted into the edge.
        label.setDistanceFromSource( d );

        parseCloseBracket();

        // Reads tailor for the current edge label.
        if ( getString().equals( "tailor" ) ) {
            // A tailor block for the label may follow its geometry block.
            readTailor( label, hash );
        }
        else {
            pushBack();
        }

        return label;
    }

    /**
     * Reads a bend of the edge from the file and adds it to the edge.
     *
     * @throws IOException If an IO error occurred during reading.
     */
    protected TSPNode readBend( TSGraphObjectTable hash, TSDEdge edge )
            throws IOException {
        // The point starts at (0, 0), so an omitted x or y leaves that coordinate at 0.
        TSPoint point = new TSPoint( 0, 0 );
        // The path node is added before the edge's target edge using the zero point; its final
        // position is set from the file values by setLocalCenter at the end.
        TSPNode node = edge.addPathNode( edge.getTargetEdge(), point );
        node.internalRead( hash, this );

        if ( getString().equals( "x" ) ) {
            // Each coordinate key is followed by one skipped character before the number.
            parseAwayChar();
            point.setX( getDouble() );
        }
        else {
            pushBack();
        }

        if ( getString().equals( "y" ) ) {
            parseAwayChar();
            point.setY( getDouble() );
        }
        else {
            pushBack();
        }

        // The center is set after both optional coordinates have been read.
        node.setLocalCenter( point );
        return node;
    }

    /**
     * Reads the source or target clipping of the edge from the file.
     *
     * @throws IOException If an IO error occurred during reading.
     */
    protected void readClipping( TSGraphObjectTable hash, TSDEdge edge, boolean sourceClipping )
            throws IOException {
        // Defaults for omitted keys: offsets 0, calculated true, upToDate false. Example: a block
        // with only "xOffset 0.5" gives Clipping(0.5, 0, true, false).
        double xOffset = 0, yOffset = 0;
        boolean calculated = true;
        boolean upToDate = false;

        // Reads xOffset
        if ( getString().equals( "xOffset" ) ) {
            // Unlike bend coordinates, clipping values follow their keys with no skipped
            // character.
            xOffset = getDouble();
        }
        else {
            pushBack();
        }

        // Reads yOffset
        if ( getString().equals( "yOffset" ) ) {
            yOffset = getDouble();
        }
        else {
            pushBack();
        }

        // Reads calculated
        if ( getString().equals( "calculated" ) ) {
            calculated = getBoolean();
        }
        else {
            pushBack();
        }

        // Reads upToDate
        if ( getString().equals( "upToDate" ) ) {
            upToDate = getBoolean();
        }
        else {
            pushBack();
        }
        // The Clipping is built only after all four optional keys have been tried in the order
        // xOffset, yOffset, calculated, upToDate.
        Clipping clipping = new Clipping( xOffset, yOffset, calculated,
                upToDate );

        // The flag passed by readEdge chooses the edge end that receives the clipping.
        if ( sourceClipping ) {
            edge.setSourceClipping( clipping );
        }
        else {
            edge.setTargetClipping( clipping );
        }
    }

    /**
     * Reads a new connector with id = connID from the file.
     *
     * @param hash   A TSGraphObjectTable instance.
     * @param connID The unique identifier of a TSConnector object.
     * @return A newly created TSConnector.
     * @throws IOException If an IO error occurred during reading.
     */
    protected TSConnector readConnector( TSGraphObjectTable hash, TSDNode node, long connID )
            throws IOException {
        // The node creates the connector, which is registered and inserted before its data is
        // read, unlike labels, which are inserted after sizing.
        TSConnector conn = node.newConnector();
        hash.put( connID, conn );
        node.insert( conn );
        conn.internalRead( hash, this );

        if ( getString().equals( "text" ) ) {
            parseAwayChar();
            // The optional text follows one skipped character and becomes the tag.
            conn.setTag( getText() );
        }
        else {
            pushBack();
        }

        readCommonAttributes( conn );

        // Geometry
        parseInputString( "geometry" );
        // Geometry is mandatory for connectors.
        parseOpenBracket();

        // Visibility
        parseInputString( "visible" );
        conn.setVisible( getBoolean() );

        // Movable
        parseInputString( "movable" );
        // movable is always read, but it is stored only when "specified true" follows and option
        // data has been set.
        boolean movable = getBoolean();
        if ( getString().equals( "specified" ) ) {
            // "specified false" puts the connector on the pending list, where readEdge turns it
            // into clipping or readHiddenObjects discards it.
            if ( !getBoolean() ) {
                pendingConnectors.add( conn );
            }
            // save the movable status in the option data
            else {
                if ( getOptionData() != null ) {
                    getOptionData().setOption( conn, "all:all:connector:movable",
                                               new Boolean( movable ) );
                }

            }
        }
        else {
            // queue the connector for removal after all objects have been read
            if (isTailorOptional())
                pendingConnectors.add( conn );
            // Without a "specified" key the connector is queued only when isTailorOptional()
            // returns true; in both cases the token is pushed back.
            pushBack();
        }

        // Width and height
        if ( getString().equals( "width" ) ) {
            // Width and height are optional and independent, each keeping the other dimension.
            // Example: width 6 alone on a 4 by 4 connector gives 6 by 4.
            double cWidth = getDouble();
            conn.setLocalSize( cWidth, conn.getLocalHeight() );
        }
        else {
            pushBack();
        }
        if ( getString().equals( "height" ) ) {
            double cHeight = getDouble();
            conn.setLocalSize( conn.getLocalWidth(), cHeight );
        }
        else {
            pushBack();
        }

        // Offset
        parseInputString( "offsetX" );
        // Constant x and y offsets are mandatory and come before the optional proportional ones.
        conn.setLocalConstantXOffset( getDouble() );
        parseInputString( "offsetY" );
        conn.setLocalConstantYOffset( getDouble() );

        // offset is different for x and y
        String lstr = getString();
        // Proportional offsets are optional, and each accepts a "magnified" or "proportional" key,
        // tried X first, then Y.
        if ( lstr.equals( "magnifiedX" ) || lstr.equals( "proportionalX" ) ) {
            conn.setProportionalXOffset( getDouble() );
        }
        else {
            pushBack();
        }

        lstr = getString();
        if ( lstr.equals( "magnifiedY" ) || lstr.equals( "proportionalY" ) ) {
            conn.setProportionalYOffset( getDouble() );
        }
        else {
            pushBack();
        }

        // shape
        if ( getString().equals( "shape" ) ) {
            // readShape parses the shape block's braces itself.
            readShape( hash, conn );
        }
        else {
            pushBack();
        }

        // Reads connector labels
        for ( lstr = getString();
                lstr.equals( "connectorLabel" );
                lstr = getString() ) {
            // Each connector label id is read ahead of its braces.
            long labelID = getInt();

            parseOpenBracket();
            readConnectorLabel( hash, conn, labelID );
            parseCloseBracket();
        }

        // The token that ended the label loop is pushed back so parseCloseBracket consumes it as
        // the geometry block's closing brace.
        pushBack();

        parseCloseBracket();

        if ( getString().equals( "tailor" ) ) {
            // A tailor block for the connector may follow its geometry block.
            readTailor( conn, hash );
        }
        else {
            pushBack();
        }

        return conn;
    }

    /**
     * Reads a new ConnectorLabel with id = labelID from the file.
     *
     * @param hash    A TSGraphObjectTable instance.
     * @param labelID The unique identifier of a TSConnectorLabel object.
     * @return A newly created TSConnectorLabel.
     * @throws IOException If an IO error occurred during reading.
     */
    protected TSConnectorLabel readConnectorLabel( TSGraphObjectTable hash, TSConnector conn, long labelID )
            throws IOException {
        // The connector creates the label, which is registered under its id before internalRead.
        TSConnectorLabel label = conn.newLabel();
        hash.put( labelID, label );
        label.internalRead( hash, this );

        if ( getString().equals( "text" ) ) {
            parseAwayChar();
            // The optional text follows one skipped character and becomes the tag.
            label.setTag( getText() );
        }
        else {
            pushBack();
        }

        readCommonAttributes( label );

        // Geometry
        parseInputString( "geometry" );
        parseOpenBracket();

        // Visibility
        parseInputString( "visible" );
        label.setVisible( getBoolean() );

        // Width and height
        parseInputString( "width" );
        double labelWidth = getDouble();
        parseInputString( "height" );
        double labelHeight = getDouble();

        if ( getString().equals( "resize" ) ) {
            // The resize value is consumed and dropped.
            getInt();
        }
        else {
            pushBack();
        }

        // Unlike node and edge labels, connector labels leave the size field unchanged.
        label.setLocalSize( labelWidth, labelHeight );

        // Offset
        conn.insert( label );

        // All four offsets default to 0. Example: a block with only constantOffsetY 3 gives
        // setLocalOffset(0, 0, 0, 3).
        double frac_offset_x = 0;
        double frac_offset_y = 0;
        // offset is different for magnifiedOffset x and y
        double mag_offset_x = 0;
        double mag_offset_y = 0;

        // read "fractionOffsetX" or "proportionalOffsetX"
        String lstr = getString();
        if ( lstr.equals( "fractionOffsetX" ) || lstr
                .equals( "proportionalOffsetX" ) ) {
            frac_offset_x = getDouble();
        }
        else {
            pushBack();
        }

        // read "fractionOffsetY" or "proportionalOffsetY"
        lstr = getString();
        if ( lstr.equals( "fractionOffsetY" ) || lstr
                .equals( "proportionalOffsetY" ) ) {
            frac_offset_y = getDouble();
        }
        else {
            pushBack();
        }

        // read "distanceOffsetX" or "constantOffsetX"
        lstr = getString();
        if ( lstr.equals( "distanceOffsetX" ) || lstr
                .equals( "constantOffsetX" ) ) {
            mag_offset_x = getDouble();
        }
        else {
            pushBack();
        }

        // read "distanceOffsetY" or "constantOffsetY"
        lstr = getString();
        if ( lstr.equals( "distanceOffsetY" ) || lstr
                .equals( "constantOffsetY" ) ) {
            mag_offset_y = getDouble();
        }
        else {
            pushBack();
        }

        // Offsets are applied after the label has been inserted into the connector.
        label.setLocalOffset( frac_offset_x, frac_offset_y, mag_offset_x,
                mag_offset_y );

        parseCloseBracket();

        if ( getString().equals( "tailor" ) ) {
            // A tailor block for the label may follow its geometry block.
            readTailor( label, hash );
        }
        else {
            pushBack();
        }

        return label;
    }

    /**
     * Reads tailor information for a TSGraphObject and stores it in the
     * option data.
     */
    protected void readTailor( TSGraphObject gObject, TSGraphObjectTable hash )
            throws IOException {
        // A null object is rejected before the opening brace is consumed.
        if ( gObject == null ) {
            throw newIOException( "Null Graph Object" );
        }
        // Gets "{".
        parseOpenBracket();

        // The block holds "key" groups; each has a name, skipped here, and a braced list of
        // entries, each an entry name followed by its own braced block.
        for ( String inPair = getString(); inPair.equals( "key" ); inPair = getString() ) {
            getString(); // skip the key name
            String valueStr;

            parseOpenBracket();

            String nameString;
            // The entry loop consumes the group's closing brace; it is pushed back and read again
            // by parseCloseBracket after the loop.
            for ( valueStr = getString(); !valueStr.equals( "}" ); valueStr = getString() ) {
                nameString = TSSystem.replace( valueStr, "jni", "glt" );
                // Entries whose names do not end in "Constraint" are plain options holding a
                // nameKey and a value line.
                if ( !nameString.endsWith( "Constraint" ) ) {
                    try {
                        // parse the name entry
                        parseOpenBracket();

                        parseInputString( "nameKey" );
                        // The nameKey gives the property that mapOptionName translates into an
                        // option key.
                        String nameKey = getString(); // read propertyName

                        parseInputString( "value" );
                        parseAwayChar();
                        // The value is the rest of the line after one skipped character, kept as
                        // text until applyOption converts it.
                        String value = getLine(); // read in the property value

                        // Processing the key and value pair.
                        if ( getOptionData() != null ) {
                            // Without option data the entry is parsed and dropped.
                            applyOption( gObject, nameKey, value, nameString );
                        }

                        parseCloseBracket();
                    }
                    catch ( Exception e ) {
                        // Any failure inside an entry, including an exception thrown by
                        // applyOption, prints a trace only in debug mode, and parseAwayOpenBlock
                        // is called in place of parseCloseBracket so reading goes on with the next
                        // entry.
                        if ( isDebugging() ) {
                            e.printStackTrace();
                        }
                        parseAwayOpenBlock();
                    }
                }
                else if ( nameString.indexOf( "glt" ) != -1
                        && layoutDelegate != null ) {
                    // The delegate reads the entry's contents between the braces parsed here and
                    // receives the option data, which may be null.
                    parseOpenBracket();
                    layoutDelegate.readConstraint( this, nameString, hash,
                                            getOptionData() );
                    parseCloseBracket();
                }
                else {
                    // Constraint entries without "glt", or met when no delegate was loaded, are
                    // skipped whole.
                    parseAwayBlock();
                }
            }

            // The brace consumed by the entry loop is pushed back and parsed as the group's
            // closing brace.
            pushBack();
            parseCloseBracket();
        }

        // The token that ended the key loop is pushed back and parsed as the tailor block's
        // closing brace.
        pushBack();
        parseCloseBracket();
    }

    /**
     * Stores one tailor value under its mapped option key, with the Java type chosen from the
     * entry name; a key that maps to nothing is ignored.
     */
    private void applyOption( TSGraphObject gObject, String nameKey, String value,
                              String nameString ) {
        // tailorCon selects which of the two mapping tables in mapOptionName is used; it is true
        // when the entry name has no "glt".
        boolean tailorCon = nameString.indexOf( "glt" ) == -1;

        String mapped_name_key = mapOptionName( nameKey, tailorCon );

        // Ignore the tailor parameters that do not have an associated option.
        if ( mapped_name_key == null ) {
            return;
        }

        // The type is chosen by the first of TSBoolean, TSInt, TSDouble and TSString found in the
        // entry name; a name with none of them stores nothing.
        if ( nameString.indexOf( "TSBoolean" ) != -1 ) {
            // Any value other than exactly "false" counts as true, so "False" or "1" both give
            // true.
            boolean flag = true;
            if ( value.equals( "false" ) ) {
                flag = false;
            }
            // The "calculatedSizes" entry is stored with its value inverted: "true" in the file
            // becomes false. The keepNodeSizes entry that maps to the same key is kept as read.
            if ( !tailorCon && mapped_name_key
                    .equals( "layout:hierarchical:graph:keepNodeSizes" ) ) {
                flag = !flag;
            }
            getOptionData().setOption( gObject, mapped_name_key, new Boolean(
                    flag ) );
        }
        else if ( nameString.indexOf( "TSInt" ) != -1 ) {
            // in stays 0 when the value does not parse.
            int in = 0;
            try {
                in = Integer.parseInt( value );
                if ( mapped_name_key
                        .equals( "layout:symmetric:edge:desiredLength" ) ) {
                    // The edge strength is stored as its inverse, the desired length factor,
                    // which the layout reads as a double. A strength of 0 has no inverse and
                    // its entry is skipped.
                    if ( in == 0 ) {
                        // This exception is not caught here; it reaches the catch in readTailor,
                        // so a strength of 0 stores nothing.
                        throw new ArithmeticException( "Edge strength 0" );
                    }
                    // Example: strength 4 stores Double 0.25, and strength -2 stores Double -0.5.
                    // The inversion depends only on the mapped key, so it also applies to the
                    // desiredEdgeLength entry of the second table when typed as TSInt.
                    getOptionData().setOption( gObject, mapped_name_key, new Double(
                            1.0 / in ) );
                    return;
                }
            }
            catch ( NumberFormatException e ) {
                // An unparsable value prints a trace and leaves in at 0, and Integer 0 is then
                // stored under the mapped key.
                e.printStackTrace();
            }
            getOptionData().setOption( gObject, mapped_name_key, new Integer(
                    in ) );
        }
        else if ( nameString.indexOf( "TSDouble" ) != -1 ) {
            double doubleValue = 0.0;
            try {
                // An unparsable value prints a trace and stores Double 0.0.
                doubleValue = Double.parseDouble( value );
            }
            catch ( NumberFormatException e ) {
                e.printStackTrace();
            }
            getOptionData().setOption( gObject, mapped_name_key,
                    new Double( doubleValue ) );
        }
        else if ( nameString.indexOf( "TSString" ) != -1 ) {
            // String options are stored as the raw line text.
            getOptionData().setOption( gObject, mapped_name_key, value );
        }
    }

    /**
     * Translates a tailor property name into an option key, or returns null when none matches. The
     * part before the first dot picks a layout family, and the rest is compared exactly.
     */
    private String mapOptionName( String nameKey, boolean tailorCon ) {
        String mapped_name_key = null;
        // Two tables: one for names without "glt", one for the others. The same file key can map
        // differently, e.g. "global.specifiedAspectRatio" gives componentAspectRatio in the first
        // table and aspectRatio in the second.
        if ( tailorCon ) {
            if ( nameKey.startsWith( "global" ) ) {
                // Example: "global.node.attachmentSide" becomes "node.attachmentSide". A key with
                // no dot keeps its whole text, since indexOf returns -1 and substring(0) is the
                // full string, and then matches no entry.
                nameKey = nameKey.substring( nameKey.indexOf( '.' ) + 1 );
                if ( nameKey.equals( "componentsConstantSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:componentConstantSpacing";
                }
                else if ( nameKey.equals( "componentsProportionalSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:componentProportionalSpacing";
                }
                else if ( nameKey.equals( "detectDisconnectedComponents" ) ) {
                    mapped_name_key = "layout:all:graph:detectComponents";
                }
                else if ( nameKey.equals( "detectDisconnectedNodes" ) ) {
                    mapped_name_key = "layout:all:graph:detectDisconnectedNodes";
                }
                else if ( nameKey.equals( "disconnectedNodesConstantSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:disconnectedNodesConstantSpacing";
                }
                else if ( nameKey.equals( "disconnectedNodesProportionalSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:disconnectedNodesProportionalSpacing";
                }
                else if ( nameKey.equals( "specifiedAspectRatio" ) ) {
                    mapped_name_key = "layout:all:graph:componentAspectRatio";
                }
                else if ( nameKey.equals( "nodelabel.location" ) ) {
                    mapped_name_key = "labeling:all:nodeLabel:location";
                }
                else if ( nameKey.equals( "nodelabel.orientation" ) ) {
                    mapped_name_key = "labeling:all:nodeLabel:orientation";
                }
                else if ( nameKey.equals( "nodelabel.region" ) ) {
                    mapped_name_key = "labeling:all:nodeLabel:region";
                }
                else if ( nameKey.equals( "edgelabel.location" ) ) {
                    mapped_name_key = "labeling:all:nodeLabel:location";
                }
                else if ( nameKey.equals( "edgelabel.orientation" ) ) {
                    mapped_name_key = "labeling:all:nodeLabel:orientation";
                }
                else if ( nameKey.equals( "edgelabel.region" ) ) {
                    mapped_name_key = "labeling:all:nodeLabel:region";
                }
                else if ( nameKey.equals( "node.attachmentSide" ) ) {
                    mapped_name_key = "all:all:node:attachmentSide";
                }
                else if ( nameKey.equals( "edge.sourceAttachmentSide" ) ) {
                    mapped_name_key = "all:all:edge:sourceAttachmentSide";
                }
                else if ( nameKey.equals( "edge.targetAttachmentSide" ) ) {
                    mapped_name_key = "all:all:edge:targetAttachmentSide";
                }
            }
            else if ( nameKey.startsWith( "hierarchical" ) ) {
                // In this table, level and node spacing map to the vertical and horizontal
                // between-nodes keys.
                nameKey = nameKey.substring( nameKey.indexOf( '.' ) + 1 );
                if ( nameKey.equals( "constantLevelSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:constantVerticalSpacingBetweenNodes";
                }
                else if ( nameKey.equals( "constantNodeSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:constantHorizontalSpacingBetweenNodes";
                }
                else if ( nameKey.equals( "proportionalLevelSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:proportionalVerticalSpacingBetweenNodes";
                }
                else if ( nameKey.equals( "proportionalNodeSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:proportionalHorizontalSpacingBetweenNodes";
                }
                else if ( nameKey.equals( "edgeSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:horizontalSpacingBetweenEdges";
                }
                else if ( nameKey.equals( "levelAlignment" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:levelAlignment";
                }
                else if ( nameKey.equals( "levelOrientation" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:levelDirection";
                }
                else if ( nameKey.equals( "orthogonalRouting" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:orthogonalRouting";
                }
                else if ( nameKey.equals( "variableLevelSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:variableLevelSpacing";
                }
                else if ( nameKey.equals( "keepNodeSizes" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:keepNodeSizes";
                }
                else if ( nameKey.equals( "node.postlayout.actualLevelNumber" ) ) {
                    mapped_name_key = "layout:hierarchical:node:levelNumber";
                }
            }
            else if ( nameKey.startsWith( "symmetric" ) ) {
                nameKey = nameKey.substring( nameKey.indexOf( '.' ) + 1 );
                if ( nameKey.equals( "nodeSpacing" ) ) {
                    mapped_name_key = "layout:symmetric:graph:nodeSpacing";
                }
                else if ( nameKey.equals( "randomSeed" ) ) {
                    mapped_name_key = "layout:symmetric:graph:randomSeed";
                }
                else if ( nameKey.equals( "springConstant" ) ) {
                    mapped_name_key = "layout:symmetric:graph:springConstant";
                }
                else if ( nameKey.equals( "node.constrained" ) ) {
                    mapped_name_key = "layout:symmetric:node:constrained";
                }
                else if ( nameKey.equals( "edge.edgeStrength" ) ) {
                    // applyOption stores this strength under desiredLength as its inverse.
                    mapped_name_key = "layout:symmetric:edge:desiredLength";
                }
            }
            else if ( nameKey.startsWith( "orthogonal" ) ) {
                nameKey = nameKey.substring( nameKey.indexOf( '.' ) + 1 );
                if ( nameKey.equals( "verticalEdgeSpacing" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:verticalSpacingBetweenEdges";
                }
                else if ( nameKey.equals( "horizontalEdgeSpacing" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:horizontalSpacingBetweenEdges";
                }
                else if ( nameKey.equals( "verticalNodeSpacing" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:verticalSpacingBetweenNodes";
                }
                else if ( nameKey.equals( "horizontalNodeSpacing" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:horizontalSpacingBetweenNodes";
                }
                else if ( nameKey.equals( "useCombLabeling" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:useCombLabeling";
                }
                else if ( nameKey.equals( "aspectRatio" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:aspectRatio";
                }
                else if ( nameKey.equals( "keepNodeSizes" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:keepNodeSizes";
                }
                else if ( nameKey.equals( "strictIncremental" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:strictIncremental";
                }
            }
        }
        else {
            // Second table: used for names that contain "glt".
            if ( nameKey.startsWith( "global" ) ) {
                nameKey = nameKey.substring( nameKey.indexOf( '.' ) + 1 );

                if ( nameKey.equals( "specifiedAspectRatio" ) ) {
                    mapped_name_key = "layout:all:graph:aspectRatio";
                }
                else if ( nameKey.equals( "dgraph.multiEdgeSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:multiEdgeSpacing";
                }
                else if ( nameKey.equals( "detectDisconnectedNodes" ) ) {
                    mapped_name_key = "layout:all:graph:detectDisconnectedNodes";
                }
                else if ( nameKey
                        .equals( "disconnectedNodesProportionalRowSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:disconnectedNodesProportionalRowSpacing";
                }
                else if ( nameKey
                        .equals( "disconnectedNodesProportionalColumnSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:disconnectedNodesProportionalColumnSpacing";
                }
                else if ( nameKey
                        .equals( "disconnectedNodesConstantRowSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:disconnectedNodesConstantRowSpacing";
                }
                else if ( nameKey
                        .equals( "disconnectedNodesConstantColumnSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:disconnectedNodesConstantColumnSpacing";
                }
                else if ( nameKey.equals( "disconnectedNodesLayoutStyle" ) ) {
                    mapped_name_key = "layout:all:graph:disconnectedNodesLayoutStyle";
                }
                else if ( nameKey.equals( "disconnectedNodesPackingStyle" ) ) {
                    mapped_name_key = "layout:all:graph:disconnectedNodesPackingStyle";
                }
                else if ( nameKey.equals( "disconnectedNodesTilingStyle" ) ) {
                    mapped_name_key = "layout:all:graph:disconnectedNodesTilingStyle";
                }
                else if ( nameKey.equals( "tileDisconnectedNodesByName" ) ) {
                    mapped_name_key = "layout:all:graph:tileDisconnectedNodesByName";
                }
                else if ( nameKey.equals( "staggerDisconnectedNodes" ) ) {
                    mapped_name_key = "layout:all:graph:staggerDisconnectedNodes";
                }
                else if ( nameKey.equals( "staggerDisconnectedNodesBy" ) ) {
                    mapped_name_key = "layout:all:graph:staggerDisconnectedNodesBy";
                }
                else if ( nameKey.equals( "detectComponents" ) ) {
                    mapped_name_key = "layout:all:graph:detectComponents";
                }
                else if ( nameKey.equals( "componentsProportionalRowSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:componentsProportionalRowSpacing";
                }
                else if ( nameKey
                        .equals( "componentsProportionalColumnSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:componentsProportionalColumnSpacing";
                }
                else if ( nameKey.equals( "componentsConstantRowSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:componentsConstantRowSpacing";
                }
                else if ( nameKey
                        .equals( "componentsConstantColumnSpacing" ) ) {
                    mapped_name_key = "layout:all:graph:componentsConstantColumnSpacing";
                }
                else if ( nameKey.equals( "componentsLayoutStyle" ) ) {
                    mapped_name_key = "layout:all:graph:componentsLayoutStyle";
                }
                else if ( nameKey.equals( "componentsPackingStyle" ) ) {
                    mapped_name_key = "layout:all:graph:componentsPackingStyle";
                }
                else if ( nameKey.equals( "componentsTilingStyle" ) ) {
                    mapped_name_key = "layout:all:graph:componentsTilingStyle";
                }
                else if ( nameKey.equals( "staggerComponents" ) ) {
                    mapped_name_key = "layout:all:graph:staggerComponents";
                }
                else if ( nameKey.equals( "staggerComponentsBy" ) ) {
                    mapped_name_key = "layout:all:graph:staggerComponentsBy";
                }
                else if ( nameKey.equals( "labelLayoutQuality" ) ) {
                    mapped_name_key = "layout:all:graph:labelingQuality";
                }
                else if ( nameKey.equals( "edgelabel.association" ) ) {
                    mapped_name_key = "labeling:all:edgeLabel:association";
                }
                else if ( nameKey.equals( "nodelabel.orientation" ) ) {
                    mapped_name_key = "labeling:all:nodeLabel:orientation";
                }
                else if ( nameKey.equals( "nodelabel.region" ) ) {
                    mapped_name_key = "labeling:all:nodeLabel:region";
                }
                else if ( nameKey.equals( "edgelabel.region" ) ) {
                    mapped_name_key = "labeling:all:edgeLabel:region";
                }
            }
            else if ( nameKey.startsWith( "circular" ) ) {
                nameKey = nameKey.substring( nameKey.indexOf( '.' ) + 1 );
                if ( nameKey.equals( "degree" ) ) {
                    mapped_name_key = "layout:circular:graph:degree";
                }
                else if ( nameKey.equals( "clusterByGroupID" ) ) {
                    mapped_name_key = "layout:circular:graph:clusterByGroupID";
                }
                else if ( nameKey.equals( "clusterByBiconnectivity" ) ) {
                    mapped_name_key = "layout:circular:graph:clusterByBiconnectivity";
                }
                else if ( nameKey.equals( "minNumberOfNodesInCluster" ) ) {
                    mapped_name_key = "layout:circular:graph:minNumberOfNodesInCluster";
                }
                else if ( nameKey.equals( "maxNumberOfNodesInCluster" ) ) {
                    mapped_name_key = "layout:circular:graph:maxNumberOfNodesInCluster";
                }
                else if ( nameKey.equals( "disableMinNumberOfNodesInCluster" ) ) {
                    mapped_name_key = "layout:circular:graph:disableMinNumberOfNodesInCluster";
                }
                else if ( nameKey.equals( "disableMaxNumberOfNodesInCluster" ) ) {
                    mapped_name_key = "layout:circular:graph:disableMaxNumberOfNodesInCluster";
                }
                else if ( nameKey.equals( "constantNodeSpacing" ) ) {
                    mapped_name_key = "layout:circular:graph:constantNodeSpacing";
                }
                else if ( nameKey.equals( "proportionalNodeSpacing" ) ) {
                    mapped_name_key = "layout:circular:graph:proportionalNodeSpacing";
                }
                else if ( nameKey.equals( "constantSubsiteClusterRadialSpacing" ) ) {
                    mapped_name_key = "layout:circular:graph:constantSubsiteClusterRadialSpacing";
                }
                else if ( nameKey
                        .equals( "proportionalSubsiteClusterRadialSpacing" ) ) {
                    mapped_name_key = "layout:circular:graph:proportionalSubsiteClusterRadialSpacing";
                }
                else if ( nameKey
                        .equals( "constantSubsiteClusterTangentialSpacing" ) ) {
                    mapped_name_key = "layout:circular:graph:constantSubsiteClusterTangentialSpacing";
                }
                else if ( nameKey
                        .equals( "proportionalSubsiteClusterTangentialSpacing" ) ) {
                    mapped_name_key = "layout:circular:graph:proportionalSubsiteClusterTangentialSpacing";
                }
                else if ( nameKey.equals( "subsiteClusterRadialAlignment" ) ) {
                    mapped_name_key = "layout:circular:graph:subsiteClusterRadialAlignment";
                }
                else if ( nameKey.equals( "node.groupID" ) ) {
                    mapped_name_key = "layout:circular:graph:nodeGroupID";
                }
            }
            else if ( nameKey.startsWith( "hierarchical" ) ) {
                nameKey = nameKey.substring( nameKey.indexOf( '.' ) + 1 );

                if ( nameKey.equals( "disableIncrementalPortStyleAssignment" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:disableIncrementalPortStyleAssignment";
                }
                else if ( nameKey.equals( "quality" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:quality";
                }
                else if ( nameKey.equals( "levelOrientation" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:levelDirection";
                }
                else if ( nameKey.equals( "levelAlignment" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:levelAlignment";
                }
                else if ( nameKey.equals( "constantLevelSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:constantLevelSpacing";
                }
                else if ( nameKey.equals( "proportionalLevelSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:proportionalLevelSpacing";
                }
                else if ( nameKey.equals( "variableLevelSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:variableLevelSpacing";
                }
                else if ( nameKey.equals( "mergeEdgeChannels" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:mergeEdgeChannels";
                }
                else if ( nameKey.equals( "calculatedSizes" ) ) {
                    // applyOption inverts the boolean stored for this entry.
                    mapped_name_key = "layout:hierarchical:graph:keepNodeSizes";
                }
                else if ( nameKey.equals( "minSlopePerMil" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:minSlopePerMil";
                }
                else if ( nameKey.equals( "disableMinSlopePerMil" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:disableMinSlopePerMil";
                }
                else if ( nameKey.equals( "horizontalEdgeSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:horizontalEdgeSpacing";
                }
                else if ( nameKey.equals( "verticalEdgeSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:verticalEdgeSpacing";
                }
                else if ( nameKey.equals( "edgeSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:edgeSpacing";
                }
                else if ( nameKey.equals( "orthogonalRouting" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:orthogonalRouting";
                }
                else if ( nameKey.equals( "portSharingMaximization" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:portSharingMaximization";
                }
                else if ( nameKey.equals( "constantNodeSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:constantNodeSpacing";
                }
                else if ( nameKey.equals( "proportionalNodeSpacing" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:proportionalNodeSpacing";
                }
                else if ( nameKey
                        .equals( "reduceCrossingsInIncrementalLayout" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:reduceCrossingsInIncrementalLayout";
                }
                else if ( nameKey
                        .equals( "respectFlowInIncrementalLayout" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:respectFlowInIncrementalLayout";
                }
                else if ( nameKey.equals( "staggerEndNodes" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:staggerEndNodes";
                }
                else if ( nameKey.equals( "staggerEndNodesBy" ) ) {
                    mapped_name_key = "layout:hierarchical:graph:staggerEndNodesBy";
                }
                else if ( nameKey.equals( "node.stretchable" ) ) {
                    mapped_name_key = "layout:hierarchical:node:stretchable";
                }
                else if ( nameKey.equals( "node.minStretchableSize" ) ) {
                    mapped_name_key = "layout:hierarchical:node:minStretchableSize";
                }
                else if ( nameKey.equals( "node.numberOfTopPorts" ) ) {
                    mapped_name_key = "layout:hierarchical:node:numberOfTopPorts";
                }
                else if ( nameKey.equals( "node.numberOfBottomPorts" ) ) {
                    mapped_name_key = "layout:hierarchical:node:numberOfBottomPorts";
                }
                else if ( nameKey.equals( "node.numberOfLeftPorts" ) ) {
                    mapped_name_key = "layout:hierarchical:node:numberOfLeftPorts";
                }
                else if ( nameKey.equals( "node.numberOfRightPorts" ) ) {
                    mapped_name_key = "layout:hierarchical:node:numberOfRightPorts";
                }
                else if ( nameKey.equals( "node.sideOffset" ) ) {
                    mapped_name_key = "layout:hierarchical:node:sideOffset";
                }
                else if ( nameKey.equals( "node.invertible" ) ) {
                    mapped_name_key = "layout:hierarchical:node:invertible";
                }
                else if ( nameKey.equals( "edge.nonLeveling" ) ) {
                    mapped_name_key = "layout:hierarchical:edge:nonLeveling";
                }
                else if ( nameKey.equals( "edge.sourcePortNumber" ) ) {
                    mapped_name_key = "layout:hierarchical:edge:sourcePortNumber";
                }
                else if ( nameKey.equals( "edge.sourcePortStyle" ) ) {
                    mapped_name_key = "layout:hierarchical:edge:sourcePortStyle";
                }
                else if ( nameKey.equals( "edge.targetPortNumber" ) ) {
                    mapped_name_key = "layout:hierarchical:edge:targetPortNumber";
                }
                else if ( nameKey.equals( "edge.targetPortStyle" ) ) {
                    mapped_name_key = "layout:hierarchical:edge:targetPortStyle";
                }

            }
            else if ( nameKey.startsWith( "orthogonal" ) ) {
                nameKey = nameKey.substring( nameKey.indexOf( '.' ) + 1 );

                if ( nameKey.equals( "horizontalNodeSpacing" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:horizontalNodeSpacing";
                }
                else if ( nameKey.equals( "verticalNodeSpacing" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:verticalNodeSpacing";
                }
                else if ( nameKey.equals( "horizontalEdgeSpacing" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:horizontalEdgeSpacing";
                }
                else if ( nameKey.equals( "verticalEdgeSpacing" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:verticalEdgeSpacing";
                }
                else if ( nameKey.equals( "sideOffsetPerMil" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:sideOffsetPerMil";
                }
                else if ( nameKey.equals( "numberOfCompactions" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:numberOfCompactions";
                }
                else if ( nameKey.equals( "keepNodeSizes" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:keepNodeSizes";
                }
                else if ( nameKey.equals( "quality" ) ) {
                    mapped_name_key = "layout:orthogonal:graph:quality";
                }
                else if ( nameKey.equals( "node.resizeStyle" ) ) {
                    mapped_name_key = "layout:orthogonal:node:resizeStyle";
                }
            }
            else if ( nameKey.startsWith( "symmetric" ) ) {
                nameKey = nameKey.substring( nameKey.indexOf( '.' ) + 1 );

                if ( nameKey.equals( "quality" ) ) {
                    mapped_name_key = "layout:symmetric:graph:quality";
                }
                else if ( nameKey.equals( "nodeSpacing" ) ) {
                    mapped_name_key = "layout:symmetric:graph:nodeSpacing";
                }
                else if ( nameKey.equals( "randomSeed" ) ) {
                    mapped_name_key = "layout:symmetric:graph:randomSeed";
                }
                else if ( nameKey.equals( "degreeSpacing" ) ) {
                    mapped_name_key = "layout:symmetric:graph:degreeSpacing";
                }
                else if ( nameKey.equals( "useSpiral" ) ) {
                    mapped_name_key = "layout:symmetric:graph:useSpiral";
                }
                else if ( nameKey.equals( "nodesSeparation" ) ) {
                    mapped_name_key = "layout:symmetric:graph:preventOverlap";
                }
                else if ( nameKey.equals( "node.constrained" ) ) {
                    mapped_name_key = "layout:symmetric:node:constrained";
                }
                else if ( nameKey.equals( "edge.desiredEdgeLength" ) ) {
                    // Shares the desiredLength key with edge.edgeStrength; applyOption inverts
                    // TSInt values for this key and stores TSDouble values as read.
                    mapped_name_key = "layout:symmetric:edge:desiredLength";
                }
            }
            else if ( nameKey.startsWith( "tree" ) ) {
                nameKey = nameKey.substring( nameKey.indexOf( '.' ) + 1 );

                if ( nameKey.equals( "constantSiblingSpacing" ) ) {
                    mapped_name_key = "layout:tree:graph:constantSiblingSpacing";
                }
                else if ( nameKey.equals( "proportionalSiblingSpacing" ) ) {
                    mapped_name_key = "layout:tree:graph:proportionalSiblingSpacing";
                }
                else if ( nameKey.equals( "constantLevelSpacing" ) ) {
                    mapped_name_key = "layout:tree:graph:constantLevelSpacing";
                }
                else if ( nameKey.equals( "proportionalLevelSpacing" ) ) {
                    mapped_name_key = "layout:tree:graph:proportionalLevelSpacing";
                }
                else if ( nameKey.equals( "constantBranchSpacing" ) ) {
                    mapped_name_key = "layout:tree:graph:constantBranchSpacing";
                }
                else if ( nameKey.equals( "proportionalBranchSpacing" ) ) {
                    mapped_name_key = "layout:tree:graph:proportionalBranchSpacing";
                }
                else if ( nameKey.equals( "alignment" ) ) {
                    mapped_name_key = "layout:tree:graph:alignment";
                }
                else if ( nameKey.equals( "horizontalEdgeSpacing" ) ) {
                    mapped_name_key = "layout:tree:graph:horizontalEdgeSpacing";
                }
                else if ( nameKey
                        .equals( "routeNonTreeEdgesWithinLevels" ) ) {
                    mapped_name_key = "layout:tree:graph:routeNonTreeEdgesWithinLevels";
                }
                else if ( nameKey.equals( "node.desiredRootNode" ) ) {
                    mapped_name_key = "layout:tree:node:desiredRootNode";
                }
                else if ( nameKey.equals( "edge.desiredTreeEdge" ) ) {
                    mapped_name_key = "layout:tree:edge:desiredTreeEdge";
                }
            }
        }
        // null here means the entry has no option key and applyOption returns without storing.
        return mapped_name_key;
    }

    /**
     * Get the option data associated with the graph reader.
     *
     * @return The option data.
     */
    public TSOptionData getOptionData() {
        // null until setOptionData is called; readers check for null before storing options.
        return optionData;
    }

    /**
     * Sets the option data associated with the graph reader.
     *
     * @param optionData The option data.
     */
    public void setOptionData(TSOptionData optionData) {
        // Must be set before reading for style, connector movable and tailor options to be kept;
        // the same object is passed to the constraint delegate.
        this.optionData = optionData;
    }

    /**
     * Convert the style name to a style code.
     *
     * @param style The style name.
     * @return The style code, or 0 for an unknown name.
     */
    static int styleToCode( String style ) {
        // Codes: hierarchical 1, orthogonal 2, symmetric 3, circular 4, tree 5, grid 6. Matching
        // is exact and case-sensitive, so "Tree" or null gives 0.
        int code = 0; // default style

        if ( "hierarchical".equals( style ) ) {
            code = 1;
        }
        else if ( "circular".equals( style ) ) {
            code = 4;
        }
        else if ( "orthogonal".equals( style ) ) {
            code = 2;
        }
        else if ( "tree".equals( style ) ) {
            code = 5;
        }
        else if ( "symmetric".equals( style ) ) {
            code = 3;
        }
        else if ( "grid".equals( style ) ) {
            code = 6;
        }
        // The literals compared above match the values of the style constants declared in this
        // class.
        return code;
    }
}
