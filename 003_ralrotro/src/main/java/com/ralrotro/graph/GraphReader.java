package com.ralrotro.graph;

import com.ralrotro.util.KeyValueTable;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

/**
 * Reads graphs in the text graph format (GMF) into a graph manager. The
 * format, as this reader and its subclasses read it:
 * <pre>
 * version 2                      (optional)
 * graphManager {
 *   graph 1 {
 *     text: Main                 (optional, for graphs, nodes and edges)
 *     url: http://host/page      (optional)
 *     node 2 { text: A ... }
 *     edge 3 { source 2 target 4 ... }
 *     ...                        (what subclasses read, e.g. layout, tailor)
 *   }
 *   intergraph { edge 9 { source 2 target 7 ... } }   (optional)
 *   childGraph 4 5               (member 4 owns graph 5; optional, repeated)
 *   ...                          (nesting and hidden objects read by subclasses)
 * }
 * </pre>
 * Objects are numbered by identifiers kept in a
 * <code>TSGraphObjectTable</code>. Words and numbers are separated by white
 * space; a colon after a key counts as white space.
 */
public class GraphReader extends TSGMFReader {

    /**
     * The graph being read.
     */
    protected TSGraph graph;

    /**
     * The graph manager being filled.
     */
    protected TSGraphManager graphManager;

    /**
     * The URLs read for the graph objects, keyed by object.
     */
    public KeyValueTable urlTable = new KeyValueTable();

    /**
     * The version of the format read, 1 when the file does not give one.
     */
    protected int version = 1;

    /**
     * The version stays 1 until a "version" line is read.
     */
    public GraphReader(Reader reader) {
        super(reader);
    }

    /**
     * Returns a new table for the identifiers of the objects read.
     */
    protected TSGraphObjectTable newObjectTable() {
        // Called once per readGraphInto; subclasses override it to use their own table class.
        return new TSGraphObjectTable();
    }

    /**
     * Reads the whole file into the given graph manager. With
     * <code>check</code> the invariants of the manager are checked afterwards.
     */
    public void readGraphInto(TSGraphManager manager, boolean check) throws IOException {
        // Stored first because readEdge creates every edge through this manager.
        graphManager = manager;
        TSGraphObjectTable hash = newObjectTable();

        // The version line is optional, but when present it must come before "graphManager".
        String token = getString();
        if (token.equals("version")) {
            version = getInt();
            token = getString();
        }
        if (!token.equals("graphManager")) {
            throw newIOException("'graphManager' Expected");
        }
        parseOpenBracket();

        // The loop stops at the first token other than "graph"; that token is tested for
        // "intergraph" next.
        for (token = getString(); token.equals("graph"); token = getString()) {
            long id = getInt();
            // The graph is created before its block is read, because readNode adds nodes to the
            // current graph field.
            graph = manager.addGraph();
            hash.put(id, graph);
            parseOpenBracket();
            readGraph(hash);
            parseCloseBracket();
        }

        // "graph" now refers to the intergraph, though readEdge creates edges through the manager
        // whatever it holds.
        if (token.equals("intergraph")) {
            graph = manager.intergraph();
            parseOpenBracket();
            for (token = getString(); token.equals("edge"); token = getString()) {
                int id = getInt();
                parseOpenBracket();
                readEdge(hash, id);
                parseCloseBracket();
            }
            // Gives back the token that ended the edge loop, so the closing bracket check reads
            // it.
            pushBack();
            parseCloseBracket();
        } else {
            // Gives back the token that is not "intergraph", so the nested graph reader sees it.
            pushBack();
        }

        // These come after all graph blocks, so every member and graph identifier they name is
        // already in the table.
        readNestedGraphs(hash);
        readHiddenObjects(hash);

        parseCloseBracket();

        if (check) {
            manager.checkInvariants();
        }
    }

    /**
     * Reads the contents of the graph block of <code>graph</code>: its text,
     * URL, nodes and edges.
     */
    protected TSGraph readGraph(TSGraphObjectTable hash) throws IOException {
        // Text must come before the URL; the reverse order is not read.
        readText(graph);
        readCommonAttributes(graph);

        String token;
        // Nodes and edges may be mixed, but an edge naming a node that has not been read yet is
        // rejected.
        for (token = getString(); token.equals("node") || token.equals("edge"); token = getString()) {
            int id = getInt();
            parseOpenBracket();
            if (token.equals("node")) {
                readNode(hash, id);
            } else {
                readEdge(hash, id);
            }
            parseCloseBracket();
        }
        // Gives back the token that ended the loop, for the caller's closing bracket check.
        pushBack();

        return graph;
    }

    /**
     * Creates a node in the current graph and reads its text and URL.
     */
    protected TSNode readNode(TSGraphObjectTable hash, int nodeID) throws IOException {
        TSNode node = graph.addNode();
        hash.put(nodeID, node);
        readText(node);
        readCommonAttributes(node);
        return node;
    }

    /**
     * Reads the end nodes of an edge, creates the edge through the graph
     * manager and reads its text and URL.
     */
    protected TSEdge readEdge(TSGraphObjectTable hash, int edgeID) throws IOException {
        // The keywords "source" and "target" are required, in this order.
        parseInputString("source");
        TSNode source = hash.getNode(getInt());
        parseInputString("target");
        TSNode target = hash.getNode(getInt());
        if ((source == null) || (target == null)) {
            throw newIOException("Unknown end node of edge " + edgeID);
        }
        // The manager creates the edge, not the current graph, so an intergraph edge may join
        // nodes of different graphs.
        TSEdge edge = graphManager.addEdge(source, target);
        hash.put(edgeID, edge);
        readText(edge);
        readCommonAttributes(edge);
        return edge;
    }

    /**
     * Reads the child graph relations: "childGraph member graph".
     */
    protected void readNestedGraphs(TSGraphObjectTable hash) throws IOException {
        // Both identifiers must name objects already read: a member first, then a graph; anything
        // else aborts reading.
        for (String token = getString(); token.equals("childGraph"); token = getString()) {
            Object member = hash.get(getInt());
            Object childGraph = hash.get(getInt());
            if (!(member instanceof TSGraphMember) || !(childGraph instanceof TSGraph)) {
                throw newIOException("Invalid child graph relation");
            }
            ((TSGraphMember) member).setChildGraph((TSGraph) childGraph);
        }
        // Gives back the token that ended the relations, for the hidden object reader.
        pushBack();
    }

    /**
     * Reads the hidden objects; the plain format has none.
     */
    protected void readHiddenObjects(TSGraphObjectTable hash) throws IOException {
    }

    /**
     * Reads an optional "text: ..." line into the tag of the object.
     */
    protected void readText(TSGraphObject object) throws IOException {
        // The colon after "text" is skipped; the rest of the text becomes the tag.
        if (getString().equals("text")) {
            parseAwayChar();
            object.setTag(getText());
        } else {
            pushBack();
        }
    }

    /**
     * Reads the attributes every object may have: an optional
     * "url: ..." line, kept in <code>urlTable</code>.
     */
    protected void readCommonAttributes(TSGraphObject object) throws IOException {
        if (getString().equals("url")) {
            parseAwayChar();
            // The rest of the line is trimmed; a URL that cannot be validated aborts reading.
            URL url = TSSystem.getValidatedURL(getLine().trim());
            if (url == null) {
                throw newIOException("Invalid URL");
            }
            urlTable.put(object, url);
        } else {
            pushBack();
        }
    }

    /**
     * Returns whether the file uses the newer format (version 2 or later),
     * in which graph layout blocks omit the style and connectors may omit
     * their specified flag.
     */
    public boolean isNewerFormat() {
        // Files without a version line count as version 1, so this is false for them.
        return version >= 2;
    }

    /**
     * In newer files the style is left out of graph layout blocks.
     */
    public boolean isStyleOmitted() {
        return isNewerFormat();
    }

    /**
     * In newer files connectors may leave out their specified flag.
     */
    public boolean isTailorOptional() {
        return isNewerFormat();
    }

    /**
     * Returns whether reading errors are printed (debug level of
     * <code>TSSystem</code> at least <code>DEBUG</code>).
     */
    public boolean isDebugging() {
        return TSSystem.getDebugLevel() >= TSSystem.DEBUG;
    }

    /**
     * Same as isDebugging.
     */
    public boolean isDebug() {
        return isDebugging();
    }
}
