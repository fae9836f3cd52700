package com.ralrotro.editor;

import com.ralrotro.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.DrawingGraphReader;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.editor.complexity.TSEExpandedNodeExtension;
import com.ralrotro.editor.complexity.TSENestingManager;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.graph.GraphReader;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSLicenseRuntimeException;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

/**
 * Reads graph objects together with their UI details and associates the URLs
 * read for graph objects with them.
 */
class TSEGMFReader extends DrawingGraphReader
{

    /**
     * Default constructor.
     *
     * @param r <code>Reader</code> object to read from.
     */
    public TSEGMFReader(Reader r) {
        // Every read* override below calls the superclass first and then reads optional tokens in
        // a fixed order. Reading "resize", then "ui", then any other tokens must follow the order
        // they appear in the file.
        super(r);
    }

    /**
     * Parses the graph block with the associated URL and the GraphUI details.
     *
     * @param table <code>TSGraphObjectTable</code> object to maintain ID and
     *            object cache.
     * @return Returns a <code>TSEGraph</code> object.
     * @throws IOException The exception thrown while parsing.
     */
    @Override
    protected TSGraph readGraph(TSGraphObjectTable table) throws IOException {
        // The cast assumes the superclass created an editor graph object for this reader.
        TSEGraph graph = (TSEGraph) super.readGraph(table);
        applyUrl(graph);
        readObjectUI(table, graph);
        return graph;
    }

    /**
     * Parses the node block with the associated URL and the UI details.
     *
     * @param table <code>TSGraphObjectTable</code> object to maintain ID and
     *            object cache.
     * @param key Key passed on to the superclass reader.
     * @return Returns a <code>TSENode</code> object.
     * @throws IOException The exception thrown while parsing.
     */
    @Override
    protected TSNode readNode(TSGraphObjectTable table, int key)
            throws IOException {
        TSENode node = (TSENode) super.readNode(table, key);
        applyUrl(node);

        // The "resize" token is optional. pushBack() returns the peeked token so the next step can
        // read it.
        if (getString().equals("resize")) {
            node.setResizability(getInt());
        } else {
            pushBack();
        }

        // if need to change resizablity to get setLocalSize() to work
        if (node.getDefaultResizability() != 0 &&
                node.getDefaultResizability() != node.getResizability()) {
            // size is the inherited size read by the superclass. Resizability is cleared only for
            // the setLocalSize() call and then set back to the value read from the file.
            int resize = node.getResizability();
            node.setResizability(0);
            node.setLocalSize(size);
            node.setResizability(resize);
        }
        readObjectUI(table, node);
        return node;
    }

    /**
     * Reads the connector blocks.
     *
     * @param table <code>TSGraphObjectTable</code> object to maintain ID and
     *            object cache.
     * @param n <code>TSDNode</code> object to which the connector belongs to.
     * @param key Key passed on to the superclass reader.
     * @return Returns a <code>TSEConnector</code> object.
     * @throws IOException The exception thrown while parsing.
     */
    @Override
    protected TSConnector readConnector(TSGraphObjectTable table, TSDNode n,
            long key) throws IOException {
        TSEConnector connector = (TSEConnector) super.readConnector(table, n,
                key);
        applyUrl(connector);
        // For connectors the UI block comes before the optional width and height tokens.
        readObjectUI(table, connector);

        if (getString().equals("width")) {
            connector.setLocalSize(getDouble(), connector.getLocalHeight());
        } else {
            // When width is absent, only newer-format files get a width of 5. Older files keep the
            // width the superclass set.
            if (isNewerFormat()) {
                connector.setLocalSize(5, connector.getLocalHeight()); // replace
                // default
                // width
            }
            pushBack();
        }

        if (getString().equals("height")) {
            double height = getDouble();
            connector.setLocalSize(connector.getLocalWidth(), height);
        } else {
            // The same rule applies to height: a default of 5 for newer formats only.
            if (isNewerFormat())
            {
                connector.setLocalSize(connector.getLocalWidth(), 5); //replace default height
            }
            pushBack();
        }
        return connector;
    }

    /**
     * Reads and parses the node label block.
     *
     * @param table <code>TSGraphObjectTable</code> object to maintain ID and
     *            object cache.
     * @param n <code>TSDNode</code> object on which the node label is
     *            associated.
     * @param key Key passed on to the superclass reader.
     * @return Returns the node label.
     * @throws IOException The exception thrown while parsing.
     */
    @Override
    protected TSNodeLabel readNodeLabel(TSGraphObjectTable table, TSDNode n,
            long key) throws IOException {
        TSENodeLabel label = (TSENodeLabel) super.readNodeLabel(table, n, key);
        applyUrl(label);

        if (getString().equals("resize")) {
            label.setResizability(getInt());
        } else {
            pushBack();
        }
        // if need to change resizablity to get setLocalSize() to work
        if (label.getDefaultResizability() != 0 &&
                label.getDefaultResizability() != label.getResizability()) {
            int resize = label.getResizability();
            label.setResizability(0);
            label.setLocalSize(size);
            label.setResizability(resize);
        }
        readObjectUI(table, label);
        return label;
    }

    /**
     * Reads and parses the edge label block.
     *
     * @param table <code>TSGraphObjectTable</code> object to maintain ID and
     *            object cache.
     * @param e <code>TSDEdge</code> object on which the edge label is
     *            associated.
     * @param key Key passed on to the superclass reader.
     * @return Returns the edge label.
     * @throws IOException The exception thrown while parsing.
     */
    @Override
    protected TSEdgeLabel readEdgeLabel(TSGraphObjectTable table, TSDEdge e,
            long key) throws IOException {
        TSEEdgeLabel label = (TSEEdgeLabel) super.readEdgeLabel(table, e, key);
        applyUrl(label);
        if (getString().equals("resize")) {
            label.setResizability(getInt());
        } else {
            pushBack();
        }

        // if need to change resizablity to get setLocalSize() to work
        if (label.getDefaultResizability() != 0 &&
                label.getDefaultResizability() != label.getResizability()) {
            int resize = label.getResizability();
            label.setResizability(0);
            label.setLocalSize(size);
            label.setResizability(resize);
        }
        readObjectUI(table, label);
        return label;
    }

    /**
     * Reads and parses the connector label block.
     *
     * @param table <code>TSGraphObjectTable</code> object to maintain ID and
     *            object cache.
     * @param c <code>TSConnector</code> object on which the connector label is
     *            associated.
     * @param key Key passed on to the superclass reader.
     * @return Returns a connector label.
     * @throws IOException The exception thrown while parsing.
     */
    @Override
    protected TSConnectorLabel readConnectorLabel(TSGraphObjectTable table,
            TSConnector c, long key) throws IOException {
        TSEConnectorLabel label = (TSEConnectorLabel) super.readConnectorLabel(table, c, key);
        applyUrl(label);
        if (getString().equals("resize")) {
            label.setResizability(getInt());
        } else {
            pushBack();
        }
        // if need to change resizablity to get setLocalSize() to work
        if (label.getDefaultResizability() != 0 &&
                label.getDefaultResizability() != label.getResizability()) {
            int resize = label.getResizability();
            label.setResizability(0);
            label.setLocalSize(size);
            label.setResizability(resize);
        }
        readObjectUI(table, label);
        return label;
    }

    /**
     * Reads and parses the edges.
     *
     * @param table <code>TSGraphObjectTable</code> object to maintain ID and
     *            object cache.
     * @param key Key passed on to the superclass reader.
     * @return Returns the edges read from the file.
     * @throws IOException The exception thrown while parsing.
     */
    @Override
    protected TSEdge readEdge(TSGraphObjectTable table, int key)
            throws IOException {
        TSEEdge edge = (TSEEdge) super.readEdge(table, key);
        applyUrl(edge);
        readObjectUI(table, edge);
        return edge;
    }

    /**
     * Reads and parses the bend block.
     *
     * @param table <code>TSGraphObjectTable</code> object to maintain ID and
     *            object cache.
     * @param e <code>TSDEdge</code> object to which the bend belongs to.
     * @return Returns the bend read from file.
     * @throws IOException The exception thrown while parsing.
     */
    @Override
    protected TSPNode readBend(TSGraphObjectTable table, TSDEdge e)
            throws IOException {
        TSEPNode b = (TSEPNode) super.readBend(table, e);
        // Bends keep no UI. A "ui" block is skipped whole so the reader stays aligned with the
        // following tokens.
        if (!getString().equals("ui")) {
            pushBack();
        } else {
            parseAwayBlock();
        }
        return b;
    }

    /**
     * Reads, parses and sets the UI Details on the input <code>TSGraphObject</code>
     * object.
     *
     * @param table <code>TSGraphObjectTable</code> object to maintain ID and
     *            object cache.
     * @param graphObject <code>TSGraphObject</code> for which the UI details will
     *            be set.
     * @throws IOException The exception thrown while parsing.
     */
    protected void readObjectUI(TSGraphObjectTable table,
            TSGraphObject graphObject) throws IOException {
        boolean uiLicensed = false;
        boolean restore = true;
        // This is checked before any token is consumed, so a failure leaves the stream where it
        // was.
        if (graphObject == null) {
            throw newIOException("Null Graph Object");
        }
        if (!getString().equals("ui")) {
            pushBack();
        } else {
            parseOpenBracket();
            parseInputString("name");
            String name = getString();
            try {
                // convert "*NodeLabel" and "*EdgeLabel" to "*Label"
                // (label types share UI classes).
                name = TSSystem.replace(name, "NodeLabel", "Label");
                name = TSSystem.replace(name, "EdgeLabel", "Label");
                TSEObjectUI gfx;
                try {
                    // The class name comes from the file. newInstanceOf rejects classes that are
                    // not TSEObjectUI without running their static initializers.
                    gfx = newInstanceOf(name, TSEObjectUI.class);
                } catch (Exception e) {
                    throw newIOException("Expected TSEObjectUI, not " + name);
                }
                TSEObject eobject = (TSEObject) graphObject;

                // we want all UI for TSESolidObjects
                // force resizability for drawing but restore later
                TSESolidObject so = null;
                if (eobject instanceof TSESolidObject) {
                    so = (TSESolidObject) eobject;
                    // Bit 0x1000000 forces resizability while UI properties are applied. restore
                    // records whether the bit was already set, so that only a bit added here is
                    // cleared afterwards. restore starts as true, so objects that are not solid
                    // objects are never changed.
                    restore = (so.getResizability() & 0x1000000) != 0;
                    so.setResizability(so.getResizability() |
                            0x1000000);
                }
                eobject.setUI(gfx);
                name = getString();
                // Each entry is a name, one separator character, and the rest of the line as its
                // value, repeated until a closing "}".
                while (!name.equals("}")) {
                    parseAwayChar();
                    // originalUI is a nested block. It is kept only for nodes and skipped for
                    // every other object type.
                    if (name.equals("originalUI")) {
                        if (eobject instanceof TSENode) {
                            TSENode node = (TSENode) eobject;
                            node.setOriginalUI(parseNodeUI());
                        } else {
                            parseAwayBlock();
                        }
                    } else {
                        String value = getLine();
                        gfx.setProperty(new TSProperty(name,
                                value));
                    }
                    name = getString();
                }
                // This is set only after the closing brace has been consumed. The catch block then
                // skips the rest of the block only when the read stopped part-way.
                uiLicensed = true;
                // restore forceResizability
                if (so != null && !restore) {
                    so.setResizability(so.getResizability() &
                            (~0x1000000));
                }

            } catch (Exception e) {
                if (isDebug()) {
                    e.printStackTrace();
                }
                if (!uiLicensed) {
                    parseAwayOpenBlock();
                }
            }
        }
    }

    /**
     * Parses the original UI details and returns a <code>TSENodeUI</code>
     * object.
     *
     * @return Returns the original UI details.
     * @throws IOException The exception thrown while parsing.
     */
    protected TSENodeUI parseNodeUI() throws IOException {
        boolean uiLicensed = false;
        // This stays null if the class cannot be created, and the block is then skipped.
        TSENodeUI gfx = null;
        parseOpenBracket();
        parseInputString("name");
        String name = getString();
        try {
            try {
                gfx = newInstanceOf(name, TSENodeUI.class);
            } catch (Exception e) {
                throw newIOException("Expected TSENodeUI, not " + name);
            }

            name = getString();
            while (!name.equals("}")) {
                parseAwayChar();
                String value = getLine();
                gfx.setProperty(new TSProperty(name, value));
                name = getString();
            }
            uiLicensed = true;
        } catch (Exception e) {
            if (isDebug()) {
                e.printStackTrace();
            }
            // When the whole block was read, nothing more is skipped, so the tokens after it are
            // not lost.
            if (!uiLicensed) {
                parseAwayOpenBlock();
            }
        }
        return gfx;
    }

    /**
     * Parses and expands the nest graph associated with the node.
     *
     * @param table <code>TSGraphObjectTable</code> object to maintain ID and
     *            object cache.
     * @throws IOException The exception thrown while parsing.
     */
    protected void readNest(TSGraphObjectTable table) throws IOException {
        try {
            parseInputString("nestedGraph");
            long id = getInt();
            parseInputString("preExpandWidth");
            double preW = getDouble();
            parseInputString("preExpandHeight");
            double preH = getDouble();

            // This older key is read and discarded. The resizability that is used comes from
            // "preExpandResize" below.
            if (getString().equals("preExpandResizability")) {
                getInt();
                // do nothing
            } else {
                pushBack();
            }

            parseInputString("preExpandOriginalWidth");
            double prePreexpandOriginalWidth = getDouble();

            parseInputString("preExpandOriginalHeight");
            double prePreexpandOriginalHeight = getDouble();

            // This defaults to 0 when "preExpandResize" is absent.
            int prePreexpandResizability = 0;
            if (getString().equals("preExpandResize")) {
                prePreexpandResizability = getInt();
            } else {
                pushBack();
            }

            // The id refers to the nested graph already in the table. Its parent is the node to
            // expand.
            TSENode node = (TSENode) ((TSEGraph) table.get(id)).getParent();

            // The center is copied before expanding and set back afterwards, so the node keeps its
            // position in the file even if expanding moves it.
            TSPoint center = new TSPoint(node.getLocalCenter());
            TSENestingManager.expand(node);
            node.setLocalCenter(center);

            // set TSEExpandedNodeExtension parameters imported from file
            TSDChildGraphForestEdge childGraphForestEdge =
                    (TSDChildGraphForestEdge) (node.getChildGraphForestEdge());
            TSEExpandedNodeExtension expandedNodeExtension =
                    (TSEExpandedNodeExtension) (childGraphForestEdge
                            .getExpandedNodeExtension());

            expandedNodeExtension.setPreExpandSize(new TSSize(preW, preH));
            expandedNodeExtension
                    .setPreExpandOriginalSize(new TSSize(
                            prePreexpandOriginalWidth,
                            prePreexpandOriginalHeight));
            expandedNodeExtension
                    .setPreExpandResizability(prePreexpandResizability);
        } catch (TSLicenseRuntimeException e) {
            // expand(node) throws this if nesting is not licensed.
        } catch (Exception e) {
            // Any other failure becomes an IOException without a message or cause.
            throw new IOException();
        }
    }

    /**
     * Creates an instance of the named class, which must be of the given type.
     * The class is not initialized before its type has been checked.
     *
     * @param name Fully qualified name of the class.
     * @param type Type the class must be assignable to.
     * @return Returns the new instance.
     * @throws Exception If the class cannot be found, is not of the given type,
     *             or cannot be instantiated.
     */
    private static <T> T newInstanceOf(String name, Class<T> type)
            throws Exception {
        // Passing false delays class initialization until asSubclass has accepted the type. The
        // class is looked up with this class's loader.
        Class<?> cls = Class.forName(name, false,
                TSEGMFReader.class.getClassLoader());
        // The class needs an accessible no-argument constructor. Otherwise an exception propagates
        // to the caller.
        return cls.asSubclass(type).newInstance();
    }

    /**
     * Applies the URL read for the given object, if there is one.
     *
     * @param object Object on which the URL will be set.
     */
    private void applyUrl(final TSEObject object) {
        // urlTable is filled by the superclass reader. Objects with no entry keep whatever URL
        // they already have.
        final URL url = (URL) ((GraphReader) this).urlTable.get(object);
        if (url != null) {
            object.setURL(url);
        }
    }
}
