package com.ralrotro.graph;

import com.ralrotro.layout.TSBaseLayoutProperty;
import com.ralrotro.layout.glt4.property.TSLayoutConstraintProperty;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSProperty;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Reads and writes graphs in GETF format.
 */
public class TSGraphFormat extends TextEscaper {
    /**
     * True if verbose errors should be printed.
     */
    private boolean verbose;

    /**
     * Holds the graph object.
     */
    private TSGraph graph;

    /**
     * Flag indicating whether UI properties are included.
     */
    private boolean uiPresent = false;

    /**
     * Flag indicating whether Tailor properties are included.
     */
    private boolean tailorPresent = false;

    /**
     * Flag indicating whether to read the UI properties.
     */
    private boolean uiSignificant = false;

    /**
     * Flag indicating whether Geometry properties are included.
     */
    private boolean geometryPresent = false;

    /**
     * Flag indicating whether to read the geometry properties.
     */
    private boolean geometryEnabled = false;

    /**
     * Holds GETF version number string.
     */
    private String version;

    /**
     * Creates a new graph format.
     */
    protected TSGraphFormat() {
    }

    /**
     * Returns the graph of this object.
     */
    public TSGraph getGraph() {
        return graph;
    }

    /**
     * Determines whether the file is formatted according to the deprecated
     * GET3 scheme.
     *
     * @return <code>true</code> if we have a GET3 file, <code>false</code> if
     * not.
     */
    protected boolean isGET3Format() {

        // Check version string.

        if (version == null) {
            return false;
        }

        if (version.length() < 1) {
            return false;
        }

        // Return test result.
        return version.charAt(0) == '3';
    }

    /**
     * Returns whether or not UI properties are present.
     *
     * @return True if present, false otherwise.
     */
    protected boolean isUIPresent() {
        return uiPresent;
    }

    /**
     * Returns whether or not to read UI properties.
     *
     * @return True if to read, false otherwise.
     */
    protected boolean isUISignificant() {
        return uiSignificant;
    }

    /**
     * Returns whether or not verbose errors are printed.
     *
     * @return True if printed, false otherwise.
     */
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Parses the connector.
     *
     * @param table Object table we're reading into.
     * @param node  Node for which the connector belongs.
     */
    protected void parseConnector(
            TSGraphObjectTable table,
            TSDNode node) throws IOException {

        // Save connector in ID map.

        TSConnector connector = node.newConnector();

        long id = readId();

        table.put(id, connector);

        // See if its on its own.

        if (id == (table.getID(node) + 1L)) {
            // Set as default node connector.
            node.setDefaultConnector(connector);
        } else {
            node.insert(connector);
        }

        // Read connector attributes.

        expectBlockStart();

        // Parse optional text label.

        if (nextToken().equals("text")) {
            expectSeparator();
            connector.setTag(readText());
        } else {
            // The optional key was not "text", so the value of whichever key was read is
            // discarded.
            skipValue();
        }

        // Parse geometry not optional.

        expectKey("geometry");
        expectBlockStart();

        expectKey("visible");
        connector.setVisible(readBoolean());

        expectKey("movable");
        connector.setMovable(readBoolean());

        // Parse optional specified.

        if (nextToken().equals("specified")) {
            // Here the token was the key itself, so the separator is consumed before the value.
            expectSeparator();
            connector.setSpecified(readBoolean());
        } else {
            // no spec token, just set false and skipValue()
            connector.setSpecified(false);
            // When the key is not "specified", the token already read is treated as a different
            // key and its value is skipped, so the field's absence defaults to false.
            skipValue();
        }

        expectKey("offsetX");
        connector.setConstantXOffset(readDouble());

        expectKey("offsetY");
        connector.setConstantYOffset(readDouble());

        expectKey("magnifiedX");
        connector.setMagnifiedXOffset(readDouble());

        expectKey("magnifiedY");
        connector.setMagnifiedYOffset(readDouble());

        expectBlockEnd();

        // Parse optional layout specific section
        // that may have been present.

        if (tailorPresent) {
            // Tailor and ui sections are only looked for when the header declared them; otherwise
            // the next token is left for the user property reader.
            if (nextToken().equals("tailor")) {
                parseTailorProperties(connector, table);
            } else {
                skipValue();
            }
        }

        if (uiPresent) {
            if (nextToken().equals("ui")) {
                // The ui section is consumed in both branches so the parser stays in step even
                // when UI is not significant.
                if (!isUISignificant()) {
                    skipSection();
                } else {
                    parseUI(table, connector);
                }
            } else {
                skipValue();
            }
        }

        // Parse any user properties present.

        connector.read(table, getReader(), getReadOptions());
    }

    /**
     * Parses the edge.
     *
     * @param table Object table we're reading into.
     */
    protected void parseEdge(
            TSGraphObjectTable table) throws IOException {
        // Read edge attributes.

        int edgeID = readId();

        expectBlockStart();

        // Parse optional type.

        TSEdge edge;

        if (nextToken().equals("type")) {
            expectSeparator();
            int typeID = readId();
            // A type ID of zero means the default edge type.
            if (typeID == 0) {
                edge = getGraph().newEdge();
            } else {
                edge = getGraph().newEdge(typeID);
            }
        } else {
            skipValue();
            edge = getGraph().newEdge();
        }

        // Save the edge in the ID map.

        table.put(edgeID, edge);

        // Parse optional text label.

        if (nextToken().equals("text")) {
            expectSeparator();
            edge.setTag(readText());
        } else {
            skipValue();
        }

        // Parse source and target node not optional.
        // They must have come defined previously,
        // so if not present, throw error.

        expectKey("source");
        int sourceID = readId();
        // Source and target nodes must have been parsed already, since nodes are read before edges
        // in the topology.
        TSDNode sourceNode = table.getDNode(sourceID);

        expectKey("target");
        int targetID = readId();
        TSDNode targetNode = table.getDNode(targetID);

        // Both IDs are read before either is checked, so the error names the edge even when the
        // target is also missing.
        if (sourceNode == null) {
            throw newParseException(
                    "Unable to find Edge ID " + edgeID +
                    "'s Source Node ID " + sourceID);
        }

        if (targetNode == null) {
            throw newParseException(
                    "Unable to find Edge ID " + edgeID +
                    "'s Target Node ID " + targetID);
        }

        edge.setSourceNode(sourceNode);
        edge.setTargetNode(targetNode);

        // Parse optional geometry depending on whether
        // it was specified.

        if (geometryEnabled && geometryPresent) {
            // The cast holds because geometryEnabled is set only when the graph is a TSDGraph.
            TSDEdge dEdge = (TSDEdge) edge;

            expectKey("geometry");
            expectBlockStart();

            expectKey("visible");
            dEdge.setVisible(readBoolean());

            // Pick up source and target connector
            // specifications. Must have been defined previously.

            expectKey("sourceConnector");
            int sourceConnectorID = readId();
            TSConnector sourceConnector =
                    table.getConnector(sourceConnectorID);

            expectKey("targetConnector");
            int targetConnectorID = readId();
            TSConnector targetConnector =
                    table.getConnector(targetConnectorID);

            if (sourceConnector == null) {
                throw newParseException(
                        "Unable to find Edge ID " + edgeID +
                        "'s Source Connector ID " + sourceConnectorID);
            }

            if (targetConnector == null) {
                throw newParseException(
                        "Unable to find Edge ID " + edgeID +
                        "'s Target Connector ID " + targetConnectorID);
            }

            dEdge.setSourceConnector(sourceConnector);
            dEdge.setTargetConnector(targetConnector);

            // Parse path nodes as specified.

            String currentToken;

            // The first token that is not "point" is carried into the label loop below rather than
            // being reread.
            for (currentToken = nextToken();
                 currentToken.equals("point");
                 currentToken = nextToken()) {
                TSConstPoint point = readPoint();
                dEdge.addPathNode(dEdge.getTargetEdge(), point);
            }

            // Parse edge labels depending on version.

            if (isGET3Format()) {
                for (;
                     currentToken.equals("label");
                     currentToken = nextToken()) {
                    parseEdgeLabel(table, dEdge);

                    expectBlockEnd();
                }
            } else {
                for (;
                     currentToken.equals("edgeLabel");
                     currentToken = nextToken()) {
                    parseEdgeLabel(table, dEdge);

                    expectBlockEnd();
                }
            }
        } else if (geometryPresent) {
            // skip it if there is some user code present.
            expectKey("geometry");
            skipSection();
        }

        // Parse optional child graph.

        if (nextToken().equals("childGraph")) {
            expectBlockStart();

            // Create new graph of the same class to parse into.

            TSGraph newGraph = null;
            try {
                // The child graph is built from the parent's class and needs a public no-argument
                // constructor.
                newGraph = getGraph().getClass().newInstance();
            } catch (Exception e) {
                throw newParseException(
                        "Unable to Instantiate class " +
                        getGraph().getClass().getName());
            }

            // Now read it.

            newGraph.readGraphFormat(getReader());

            edge.setChildGraph(newGraph);

            expectBlockEnd();
        } else {
            skipValue();
        }

        // Parse optional layout specific section.

        if (tailorPresent) {
            if (nextToken().equals("tailor")) {
                parseTailorProperties(edge, table);
            } else {
                skipValue();
            }
        }

        if (uiPresent) {
            if (nextToken().equals("ui")) {
                if (!isUISignificant()) {
                    skipSection();
                } else {
                    parseUI(table, edge);
                }
            } else {
                skipValue();
            }
        }

        // Parse any user properties present.

        edge.read(table, getReader(), getReadOptions());

        // Insert it.

        graph.insert(edge);
    }

    /**
     * Parses the edge label depending on version.
     *
     * @param table Object table we're reading into.
     * @param edge  Edge for whom label belongs.
     */
    protected void parseEdgeLabel(
            TSGraphObjectTable table,
            TSDEdge edge) throws IOException {
        TSEdgeLabel label = edge.newLabel();

        int labelID = readId();

        table.put(labelID, label);

        expectBlockStart();

        // Parse optional text label.

        if (nextToken().equals("text")) {
            expectSeparator();
            label.setTag(readText());
        } else {
            skipValue();
        }

        // Parse geometry not optional.

        expectKey("geometry");
        expectBlockStart();

        expectKey("visible");
        label.setVisible(readBoolean());

        // Parse label size.

        expectKey("width");
        double width = readDouble();

        expectKey("height");
        double height = readDouble();

        // Set label size before the resizability, which takes its
        // aspect ratio from the label's current size.

        label.setSize(width, height);

        // Parse optional resize.

        if (!isGET3Format()) {
            expectKey("resize");
            label.setResizability(readResizability());
        }

        // Insert it.

        edge.insert(label);

        // Parse label placement.

        expectKey("offsetX");
        double offsetX = readDouble();

        expectKey("offsetY");
        double offsetY = readDouble();

        label.setOffset(offsetX, offsetY);

        expectKey("distanceFromSource");
        label.setDistanceFromSource(readDouble());

        expectBlockEnd();

        // Parse optional layout specific section.

        if (tailorPresent) {
            if (nextToken().equals("tailor")) {
                parseTailorProperties(label, table);
            } else {
                skipValue();
            }
        }

        // Parse optional ui section.

        if (uiPresent) {
            if (nextToken().equals("ui")) {
                if (!isUISignificant()) {
                    skipSection();
                } else {
                    parseUI(table, label);
                }
            } else {
                skipValue();
            }
        }

        // Parse any user properties present.

        label.read(table, getReader(), getReadOptions());
    }

    /**
     * Parses the graph and then tracks.
     *
     * @param table Object table we're reading into.
     */
    protected void parseGraph(
            TSGraphObjectTable table) throws IOException {
        // Disable bounds updating while reading.

        TSDGraph dGraph = null;

        // Bounds updating is suspended only for geometry-enabled drawing graphs, and it is turned
        // back on below after topology and layout are read.
        if (geometryEnabled && graph instanceof TSDGraph) {
            dGraph = (TSDGraph) graph;

            dGraph.setBoundsUpdatingEnabled(false);
        }

        // Parse optional text.

        if (nextToken().equals("text")) {
            expectSeparator();
            graph.setTag(readText());
        } else {
            skipValue();
        }

        // Parse topology not optional.

        expectKey("topology");
        expectBlockStart();

        parseTopology(table);

        expectBlockEnd();

        // Parse optional layout general section.

        if (geometryEnabled) {
            expectKey("layout");
            expectBlockStart();

            parseLayoutGeneral();

            expectBlockEnd();
        } else if (geometryPresent) {
            if (nextToken().equals("layout")) {
                skipSection();
            } else {
                skipValue();
            }
        }

        // Re-enable bounds updating and recalculate bounds.

        if (dGraph != null) {
            // Bounds are recalculated once here rather than after every node insert.
            dGraph.setBoundsUpdatingEnabled(true);
            dGraph.updateBounds();
        }

        // Parse optional layout specific section for graph.

        if (tailorPresent) {
            if (nextToken().equals("tailor")) {
                parseTailorProperties(graph, table);
            } else {
                skipValue();
            }
        }

        if (uiPresent) {
            if (nextToken().equals("ui")) {
                if (!isUISignificant()) {
                    skipSection();
                } else {
                    parseUI(table, graph);
                }
            } else {
                skipValue();
            }
        }

        // Parse any user properties present.

        graph.read(table, getReader(), getReadOptions());
    }

    /**
     * Parses the header.
     */
    protected void parseHeader()
            throws IOException {
        // Skip comments.

        String currentToken = nextToken();

        // Each comment is a key followed by one value token, so two tokens are taken per comment.
        while (currentToken.equals("comment")) {
            nextToken();
            currentToken = nextToken();
        }

        // Parse section specifications.

        while (currentToken.equals("section")) {
            String sectionName = nextToken();

            // See which section has been named.

            if (sectionName.equals("geometry")) {
                geometryPresent = true;

                // Only parse geometry if we have TSDGraph.
                // Otherwise ignore this evidence.

                if (graph instanceof TSDGraph) {
                    geometryEnabled = true;
                } else {
                    geometryEnabled = false;
                }
            } else if (sectionName.equals("ui")) {
                uiPresent = true;
            } else if (sectionName.equals("tailor")) {
                tailorPresent = true;
            }

            currentToken = nextToken();
        }

        // Parse version if present and check that it is supported.

        if (currentToken.equals("version")) {
            version = nextToken();

            // Any version outside this list stops parsing; a file without a version line is
            // accepted.
            if (!(version.equals("1.0") ||
                  version.equals("3.0") ||
                  version.equals("3.1") ||
                  version.equals("3.1a") ||
                  version.equals("4.0") ||
                  version.equals("4.1"))) {

                throw newParseException(
                        "Unsupported Version " + version);
            }
        }

        expectKey("creator");
        // The creator value is read and ignored.
        nextToken();
    }

    /**
     * Reads in the layout general section.
     */
    protected void parseLayoutGeneral() throws IOException {
        // Parse optional things depending on availability.

        if (!(graph instanceof TSDGraph)) {
            return;
        }

        TSDGraph dGraph = (TSDGraph) graph;

        if (geometryEnabled) {
            // Style and respectShapes exist only after GET3, while the margin block is present in
            // every version.
            if (!isGET3Format()) {
                expectKey("style");
                dGraph.setLayoutStyle(nextToken());

                expectKey("respectShapes");
                dGraph.setShapesRespected(readBoolean());
            }

            expectKey("marginSpacing");
            expectBlockStart();

            expectKey("magnifiedLeftSpacing");
            dGraph.getTailor().setLeftMagnifiedMargin(readDouble());

            expectKey("magnifiedRightSpacing");
            dGraph.getTailor().setRightMagnifiedMargin(readDouble());

            expectKey("magnifiedBottomSpacing");
            dGraph.getTailor().setBottomMagnifiedMargin(readDouble());

            expectKey("magnifiedTopSpacing");
            dGraph.getTailor().setTopMagnifiedMargin(readDouble());

            expectKey("constantLeftSpacing");
            dGraph.getTailor().setLeftConstantMargin(readDouble());

            expectKey("constantRightSpacing");
            dGraph.getTailor().setRightConstantMargin(readDouble());

            expectKey("constantBottomSpacing");
            dGraph.getTailor().setBottomConstantMargin(readDouble());

            expectKey("constantTopSpacing");
            dGraph.getTailor().setTopConstantMargin(readDouble());

            expectBlockEnd();
        }
    }

    /**
     * Parses the node.
     *
     * @param table Object table we're reading into.
     */
    protected void parseNode(
            TSGraphObjectTable table) throws IOException {
        // Read node attributes.

        int nodeID = readId();

        expectBlockStart();

        // Parse optional type.

        TSNode node;

        if (nextToken().equals("type")) {
            expectSeparator();
            int typeID = readId();
            if (typeID == 0) {
                node = getGraph().addNode();
            } else {
                node = getGraph().addNode(typeID);
            }
        } else {
            skipValue();
            node = getGraph().addNode();
        }

        // Save the node in the ID map.

        table.put(nodeID, node);

        // Parse optional text label.

        if (nextToken().equals("text")) {
            expectSeparator();
            node.setTag(readText());
        } else {
            skipValue();
        }

        // Parse optional geometry depending
        // on whether it was specified.

        if (geometryEnabled && geometryPresent) {
            TSDNode dNode = (TSDNode) node;

            expectKey("geometry");
            expectBlockStart();

            expectKey("visible");
            dNode.setVisible(readBoolean());

            // Parse center position.

            expectKey("x");
            double centerX = readDouble();

            expectKey("y");
            double centerY = readDouble();

            // Parse size.

            expectKey("width");
            double width = readDouble();

            expectKey("height");
            double height = readDouble();

            // Parse optional resize.

            if (!isGET3Format()) {
                expectKey("resize");
                dNode.setResizability(readResizability());
            }

            // Set node bounds.

            dNode.setBounds(centerX - width / 2.0,
                            centerY - height / 2.0,
                            centerX + width / 2.0,
                            centerY + height / 2.0);

            // Parse original width and height not optional.

            expectKey("originalWidth");
            double originalWidth = readDouble();
            dNode.setOriginalWidth(originalWidth);

            expectKey("originalHeight");
            double originalHeight = readDouble();
            dNode.setOriginalHeight(originalHeight);

            // Parse shape if present.

            if (nextToken().equals("shape")) {
                parseShape(table, dNode);
            } else {
                skipValue();
            }

            // Parse connectors if present.

            String currentToken;

            for (currentToken = nextToken();
                 currentToken.equals("connector");
                 currentToken = nextToken()) {
                // This is always true here because the outer block requires geometryEnabled, so
                // the skip branch never runs.
                if (geometryEnabled) {

                    parseConnector(table, dNode);

                    expectBlockEnd();
                } else {
                    skipSection();
                }
            }

            // Parse all node labels if present.

            for (;
                 currentToken.equals("nodeLabel");
                 currentToken = nextToken()) {

                parseNodeLabel(table, dNode);

                expectBlockEnd();
            }
        } else if (geometryPresent) {
            // skip it if there is some user code present.
            expectKey("geometry");
            skipSection();
        }

        // Parse optional child graph.

        if (nextToken().equals("childGraph")) {
            expectBlockStart();

            // Create new graph of the same class to parse into.

            TSGraph newGraph = null;
            try {
                newGraph = getGraph().getClass().newInstance();
            } catch (Exception e) {
                throw newParseException(
                        "Unable to Instantiate class " +
                        getGraph().getClass().getName());
            }

            // Read it.

            newGraph.readGraphFormat(getReader());

            node.setChildGraph(newGraph);

            expectBlockEnd();
        } else {
            skipValue();
        }

        // Parse optional layout specific section.

        if (tailorPresent) {
            if (nextToken().equals("tailor")) {
                parseTailorProperties(node, table);
            } else {
                skipValue();
            }
        }

        if (uiPresent) {
            if (nextToken().equals("ui")) {
                if (!isUISignificant()) {
                    skipSection();
                } else {
                    parseUI(table, node);
                }
            } else {
                skipValue();
            }
        }

        // Parse any user properties present.

        node.read(table, getReader(), getReadOptions());
    }

    /**
     * Parses the node label.
     *
     * @param table Object table we're reading into.
     * @param node  Node to which label belongs.
     */
    protected void parseNodeLabel(
            TSGraphObjectTable table,
            TSDNode node) throws IOException {
        TSNodeLabel label = node.newLabel();

        int labelID = readId();

        table.put(labelID, label);

        expectBlockStart();

        // Parse optional text label.

        if (nextToken().equals("text")) {
            expectSeparator();
            label.setTag(readText());
        } else {
            skipValue();
        }

        // Parse geometry not optional.

        expectKey("geometry");
        expectBlockStart();

        expectKey("visible");
        label.setVisible(readBoolean());

        // Parse label size.

        expectKey("width");
        double width = readDouble();

        expectKey("height");
        double height = readDouble();

        // Set label size before the resizability, which takes its
        // aspect ratio from the label's current size.

        label.setSize(width, height);

        // Parse optional resize.

        if (!isGET3Format()) {
            expectKey("resize");
            label.setResizability(readResizability());
        }

        // Insert label.

        node.insert(label);

        // Parse label offset.

        expectKey("fractionOffsetX");
        double fractionOffsetX = readDouble();

        expectKey("fractionOffsetY");
        double fractionOffsetY = readDouble();

        expectKey("distanceOffsetX");
        double distanceOffsetX = readDouble();

        expectKey("distanceOffsetY");
        double distanceOffsetY = readDouble();

        label.setOffset(fractionOffsetX, fractionOffsetY,
                        distanceOffsetX, distanceOffsetY);

        expectBlockEnd();

        // Parse optional layout specific section.

        if (tailorPresent) {
            if (nextToken().equals("tailor")) {
                parseTailorProperties(label, table);
            } else {
                skipValue();
            }
        }

        // Parse optional ui section.

        if (uiPresent) {
            if (nextToken().equals("ui")) {
                if (!isUISignificant()) {
                    skipSection();
                } else {
                    parseUI(table, label);
                }
            } else {
                skipValue();
            }
        }

        // Parse any user properties present.

        label.read(table, getReader(), getReadOptions());
    }

    /**
     * Parses the shape for a node.
     *
     * @param table Object table we're reading into.
     * @param node  Node for which shape is.
     */
    protected void parseShape(
            TSGraphObjectTable table,
            TSDNode node) throws IOException {
        if (node == null) {
            throw newParseException("Null Node");
        }

        boolean recover = true;

        expectBlockStart();

        expectKey("name");

        String shapeName = nextToken();
        Object object;

        try {
            Class<?> shapeClass;

            try {
                // The class is loaded without running its static initializers, and the type check
                // that follows runs before any instance is built.
                shapeClass = Class.forName(shapeName, false,
                                           TSGraphFormat.class.getClassLoader());
            } catch (Exception e) {
                throw newParseException("Unable to Instantiate class " +
                                        shapeName);
            }

            // This rejects a named class that is not a node shape before newInstance runs its
            // constructor.
            if (!TSNodeShape.class.isAssignableFrom(shapeClass)) {
                throw newParseException("Expected TSShape, not " +
                                        shapeName);
            }

            try {
                object = shapeClass.newInstance();
            } catch (Exception e) {
                throw newParseException("Unable to Instantiate class " +
                                        shapeName);
            }

            if (!(object instanceof TSNodeShape)) {
                throw newParseException("Expected TSShape, not " +
                                        shapeName);
            }

            TSNodeShape shape = (TSNodeShape) object;

            node.setShape(shape);

            // Set the shape properties.

            String propName;

            for (propName = nextToken();
                 !propName.equals("}");
                 propName = nextToken()) {
                expectSeparator();
                String propValue = readRawValue();
                shape.setProperty(new TSProperty(propName, propValue));
            }

            // Everything went ok, don't recover.

            recover = false;
        } catch (Exception e) {
            if (isVerbose()) {
                e.printStackTrace();
            }

            // The flag is cleared only after every shape property is read, so any failure before
            // that, including a parse exception thrown above, leads to recover() and is not
            // rethrown to the caller.
            if (recover) {
                recover();
            }
        }
    }

    /**
     * Parses any layout specific properties for the given object.
     *
     * @param props Holds the properties to set.
     * @param table Object table we're reading into.
     */
    protected void parseTailorProperties(
            TSGraphObject props,
            TSGraphObjectTable table) throws IOException {
        if (props == null) {
            throw newParseException("Null Graph Object");
        }

        boolean recover = true;

        // Read in property until block end is reached.

        expectBlockStart();

        // Parse all properties.

        try {
            String propName;

            for (propName = nextToken();
                 !propName.equals("}");
                 propName = nextToken()) {
                expectSeparator();
                String value = readRawValue();

                // If GET3Format, might have some old layout
                // property names lying around. Change them here as needed.

                if (isGET3Format()) {
                    // Names from GET3 files are mapped before the package test, so a mapped name
                    // can still reach the instantiation branch.
                    propName = getGraph().mapGET3ClassName(propName);
                }

                // Layout property classes are instantiated by name;
                // everything else is stored as a simple property.

                if (propName.startsWith("com.ralrotro.layout.glt1.property") ||
                    propName.startsWith("com.ralrotro.layout.glt4.property")) {

                    Object object = null;

                    try {
                        Class<?> propClass = Class.forName(propName, false,
                                TSGraphFormat.class.getClassLoader());

                        // Only subclasses of the base layout property are built; other names under
                        // these packages are instantiated nowhere and are stored as plain text
                        // below.
                        if (TSBaseLayoutProperty.class.isAssignableFrom(propClass)) {
                            object = propClass.newInstance();
                        }
                    } catch (Exception e) {
                        throw newParseException(
                                "Unable to Instantiate class " + propName);
                    }

                    if (object instanceof TSBaseLayoutProperty) {
                        // Now set the properties value.

                        TSBaseLayoutProperty blp = (TSBaseLayoutProperty) object;

                        // If constraint, the value is the constraint text to parse.

                        if (object instanceof TSLayoutConstraintProperty) {
                            // Read it in.

                            String fullConstraintText = "";
                            String token;
                            String line;
                            int braceCounter = 0;

                            // Skip a token unless the value already
                            // holds the start of the constraint block.

                            if (value.indexOf("{") > 0) {
                                // When the raw value already contains an opening brace past its
                                // first character, it is kept as the token; otherwise the next
                                // token is taken. In both branches the token is not added to the
                                // constraint text.
                                token = value;
                            } else {
                                token = nextToken();
                            }

                            // The loop stops once braceCounter reaches exactly 1, which happens
                            // only when a closing brace line outnumbers the opening brace lines
                            // seen so far; each line with an opening brace counts down and each
                            // line with only a closing brace counts up, so one nested block leaves
                            // the count at zero.
                            while (braceCounter != 1) {
                                line = readRawValue();

                                // Keep track of brace nesting.

                                if (line.indexOf("{") >= 0) {
                                    braceCounter--;
                                } else if (line.indexOf("}") >= 0) {
                                    braceCounter++;
                                }

                                fullConstraintText += line;
                            }

                            // Attach the constraint to its owner and parse it.

                            try {
                                ((TSLayoutConstraintProperty) object).setOwner(props);
                                ((TSLayoutConstraintProperty) object).readInternal(table, fullConstraintText);
                            } catch (Exception e) {
                                throw newParseException(
                                        "Unable to Set Constraint");
                            }
                        } else {
                            try {
                                blp.setCurrentValue(value);
                            } catch (Exception e) {
                                throw newParseException("Unable to Set Property " +
                                                        propName + " to Value " +
                                                        value);
                            }
                        }

                        // Add it.

                        props.setTailorProperty(blp.getName(), blp);
                    } else {
                        props.setTailorProperty(propName, value);
                    }
                } else {
                    // Just a simple property like Spacing.
                    // Set it and then read next.

                    props.setTailorProperty(propName, value);
                }
            }

            // Everything went ok, don't recover.

            recover = false;
        } catch (IOException e) {
            if (isVerbose()) {
                e.printStackTrace();
            }

            if (recover) {
                recover();
            }
        }
    }

    /**
     * Parses the topology.
     *
     * @param table Object table we're reading into.
     */
    protected void parseTopology(
            TSGraphObjectTable table) throws IOException {
        // Parse nodes as specified until other token is read in.

        String currentToken;

        for (currentToken = nextToken();
             currentToken.equals("node");
             currentToken = nextToken()) {

            // All nodes must come before all edges; a node after the first edge ends the topology
            // and goes to skipValue.
            parseNode(table);

            expectBlockEnd();
        }

        // Parse edges as specified.

        for (; currentToken.equals("edge"); currentToken = nextToken()) {

            parseEdge(table);

            expectBlockEnd();
        }

        // Handle the token that ended the topology.

        skipValue();
    }

    /**
     * Parses any UI specific properties for the given object.
     *
     * @param props Holds the properties to set.
     * @param table Object table we're reading into.
     */
    protected void parseUI(
            TSGraphObjectTable table,
            TSGraphObject props) throws IOException {

        // Do nothing. To be overridden by extending classes.
    }

    /**
     * Reads a graph from given stream, in GETF format, into the graph.
     *
     * @param graph   Graph to read into.
     * @param reader  Reader to read from.
     * @param verbose True if verbose errors are printed, false otherwise.
     */
    protected void readGraphFormat(
            TSGraph graph,
            Reader reader,
            boolean verbose) throws IOException {
        // The graph and verbose flag are set before the null check so that newParseException and
        // isVerbose see the current values.
        this.graph = graph;

        this.verbose = verbose;

        // Reset the GETF version number.

        version = null;

        if (graph == null) {
            throw newParseException("Null Graph");
        }

        // Create fresh ID table and place graph in as first element.

        TSGraphObjectTable table = new TSGraphObjectTable();

        try {
            // Open and parse it.

            open(reader);

            // Parse header.

            parseHeader();

            expectKey("graph");

            // The graph takes the ID given in the file, so nodes and edges can be looked up
            // against it in the same table.
            table.put(readId(), graph);

            expectBlockStart();

            // Parse graph.

            parseGraph(table);

            expectBlockEnd();
        } catch (IOException e) {
            if (isVerbose()) {
                e.printStackTrace();
            }

            // On any read failure the partly built topology is emptied before the error is
            // rethrown, so the caller is not left with half a graph.
            if (graph != null) {
                graph.emptyTopology();
            }

            // The original IOException is replaced by this generic message, and its cause is
            // printed only in verbose mode.
            throw newParseException("Unable to Read Graph");
        }
    }

    /**
     * Sets whether UI properties are present.
     *
     * @param uiPresent <code>true</code> signals the file contains UI
     *                  properties, <code>false</code> not.
     */
    protected void setUIPresent(boolean uiPresent) {
        this.uiPresent = uiPresent;
    }

    /**
     * Sets whether to read UI properties.
     *
     * @param uiSignificant True if to read UI properties, false otherwise.
     */
    protected void setUISignificant(boolean uiSignificant) {
        this.uiSignificant = uiSignificant;
    }

    /**
     * Writes a graph to a stream, in GETF format.
     *
     * @param graph   Graph to write.
     * @param writer  Writer to write to.
     * @param tabbed  True if tabs are to be used, false otherwise.
     * @param verbose True if verbose errors are printed, false otherwise.
     */
    protected void writeGraphFormat(
            TSGraph graph,
            Writer writer,
            boolean tabbed,
            boolean verbose) throws IOException {
        this.graph = graph;

        this.verbose = verbose;

        // Output is always written as version 4.1, which also makes isGET3Format false while
        // writing.
        this.version = new String("4.1");

        Writer mainWriter = writer;

        // Wrap in a tabbed writer if specified to do so.

        if (tabbed && !(writer instanceof TSTabbedWriter)) {
            // An existing tabbed writer is not wrapped again.
            mainWriter = new TSTabbedWriter(writer);
        }

        if (graph instanceof TSDGraph) {
            geometryEnabled = true;
        }

        // Create fresh ID table and assign IDs to the graph objects.

        TSGraphObjectTable table = new TSGraphObjectTable();

        // IDs are assigned from zero before writing, so each object's written ID comes from this
        // fresh table.
        graph.assignIDs(table, 0L);

        // Write the GETF header.

        writeHeader(mainWriter);

        // Write graph.

        graph.writeInternal(table, mainWriter);

        mainWriter.flush();
    }

    /**
     * Writes the GETF header to the writer.
     */
    protected void writeHeader(Writer writer) throws IOException {
        StringBuffer sb = new StringBuffer(300);

        // Add comment.

        sb.append("comment: \"" +
                  "TSGraph File" +
                  "\"\n");

        // Add section specifications, depending on what will be present.

        if (geometryEnabled) {
            sb.append("section: \"geometry\"\n");
        }

        // The layout section is declared with geometry; the tailor section is always declared.
        if (geometryEnabled) {
            sb.append("section: \"layout\"\n");
        }

        sb.append("section: \"tailor\"\n");

        // Save version and library information. No need to escape.

        sb.append("version: \"" + version + "\"\n");
        sb.append("creator: \"Graph Model Toolkit for Java" +
                  "\"\n");

        // Add newline before the actual graph content.

        sb.append("\n");

        writer.write(sb.toString());
    }
}
