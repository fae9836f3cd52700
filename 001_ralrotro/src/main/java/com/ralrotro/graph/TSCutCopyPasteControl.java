package com.ralrotro.graph;

import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSListCell;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

/**
 *  Class to manage cut, copy and paste behaviours.
 *
 */
public class TSCutCopyPasteControl implements ClipboardOwner {
    /**
     * Text on the system clipboard that starts with this header is treated as a graph produced by
     * this class; the last character of the header separates the header from the timestamp.
     */
    static final private String clipboardHeader = "k12rOD_a_334Si_S45EtaG:";
    static final private int bufferSize = 8192;
    static final public DataFlavor graphFlavor =
            new DataFlavor(new TSDGraph().getClass(), "application/x-java-serialized-object");


    Clipboard clipboard;
    GraphObjectList affectedNodes, affectedEdges;
    TSDGraph clipboardGraph;
    long timestamp;
    /**
     *  Constructor which sets the clipboard
     *
     * @param clipboard The clipboard to associate with this control.
     */
    public TSCutCopyPasteControl(Clipboard clipboard) {
        this.clipboard = clipboard;
        // A timestamp of -1 means nothing has been copied yet, so the first copy or cut records
        // the current time.
        this.timestamp = -1;
        this.clipboardGraph = null;
        affectedEdges = new GraphObjectList();
        affectedNodes = new GraphObjectList();
    }


    /**
     *  Has something to paste been copied to clipboard?
     *
     * @return true if the clipboard contains a graph that can be pasted
     */
    public boolean canPaste() {
        Transferable content = getClipboard().getContents(this);
        if (content == null)
            return false;
        if (isUsingSystemClipboard()) {
            try {
                String text = (String) content.getTransferData(DataFlavor
                    .stringFlavor);
                // Any failure while reading the clipboard as text, including content that is not a
                // string, is reported as nothing to paste.
                return text.startsWith(clipboardHeader);
            }
            catch (Exception ex) {
                return false;
            }
        }
        else {
            return content.isDataFlavorSupported(graphFlavor);
        }
    }


    /**
     *  Copy nodes and edges specified to clipboard
     *
     * @param graph The graph from which objects are to be copied.
     * @param nodes the nodes to copy
     * @param edges the edges to copy
     */
    public void copy(TSDGraph graph, TSList nodes, TSList edges) {
        if (graph == null || (nodes == null && edges == null))
            return;
        collectNodes(graph, nodes);
        collectEdges(graph, edges);
        // The timestamp is reset so that buildCopyGraph stamps this copy with the current time.
        timestamp = -1;
        buildCopyGraph(graph);
        setClipboardContents();
    }

/**
 * Builds the clipboard graph from clones of the affected nodes and edges.
 *
 * @param graph the graph containing the affected objects
 */
    private void buildCopyGraph(TSDGraph graph) {
        // this creates a new graph and tries to instantiate it using the same class as the parameter graph
        try {
        	clipboardGraph = graph.getClass().newInstance();
        }
        catch (Exception ex) {
        	// fall back to a plain graph
        	clipboardGraph = new TSDGraph();
        }
        boolean raw = TSGraphObject.isStoreCloneInUtilityObject();

        // With this flag on, each clone is stored in the utility object of its original, and edges
        // below use that to find the cloned nodes and connectors.
        TSGraphObject.setStoreCloneInUtilityObject(true);
        // Taking nodes and edges to add into "clipboardGraph"
        
		clipboardGraph.setBoundsUpdatingEnabled(false);
        
        for (TSSListCell cell = affectedNodes.firstCell(); cell != null; cell = cell.
                getNext()) {
            TSDNode orig = (TSDNode) cell.getObject();
            TSDNode nc = (TSDNode) orig.clone();
            clipboardGraph.insert(nc);
        }
        for (TSSListCell cell = affectedEdges.firstCell(); cell != null; cell = cell.
                getNext()) {
            TSDEdge orig = (TSDEdge) cell.getObject();
            TSDNode origSourceNode = (TSDNode) orig.getSourceNode();
            TSDNode origTargetNode = (TSDNode) orig.getTargetNode();
            TSDEdge edge = (TSDEdge) orig.clone();
            // attach to the clone of the source node if it was copied too
            if (origSourceNode.getUtilityObject() != null) {
                edge.setSourceNode((TSDNode) origSourceNode.getUtilityObject());
                // The connector's clone is taken from its utility object; this works because
                // cloning the node also cloned its connectors.
                edge.setSourceConnector(orig.getSourceConnector() == null ? null
                        : (TSConnector) orig.getSourceConnector().getUtilityObject());
            } 
            else {
                edge.setSourceNode(origSourceNode);
                edge.setSourceConnector(orig.getSourceConnector());
            }
            // attach to the clone of the target node if it was copied too
            if (origTargetNode.getUtilityObject() != null) {
                edge.setTargetNode((TSDNode) origTargetNode.getUtilityObject());
                edge.setTargetConnector(orig.getTargetConnector() == null ? null
                        : (TSConnector) orig.getTargetConnector().getUtilityObject());
            } 
            else {
                edge.setTargetNode(origTargetNode);
                edge.setTargetConnector(orig.getTargetConnector());
            }
            clipboardGraph.insert(edge);
        }
        clipboardGraph.setBoundsUpdatingEnabled(true);
        clipboardGraph.updateBounds();
        // The flag is restored only if it was off before, and the source graph's utility links are
        // cleared so no stale clone references remain.
        if (raw == false) {
            TSGraphObject.setStoreCloneInUtilityObject(false);
            graph.nullifyUtilityObject();
        }
        clipboardGraph.nullifyUtilityObject();
        if (timestamp < 0)
            timestamp = System.currentTimeMillis();
    }


    /**
     *  Parses a graph from text taken from the system clipboard.
     *
     * @param text Text from clipboard
     * @param centerx the x-coordinate to center the read graph at
     * @param centery the y-coordinate to center the read graph at
     *
     */
    private void parseClipboardText(String text, double centerx, double centery)
            throws IOException {
        
        try {
            StringReader textReader = new StringReader(text);
            String timeLine = getLine(textReader);
            if (!timeLine.startsWith(clipboardHeader)) {
                throw new IOException("Not a graph");
            }
            // The digits after the header's last character are the timestamp; text that is not a
            // number becomes a "Time stamp error".
            long nuTime = Long.parseLong(timeLine.substring(1 + timeLine
                .indexOf(clipboardHeader.charAt(clipboardHeader
                .length() - 1))));

            // The graph is parsed only when the clipboard text is newer than this control's own
            // stamp; otherwise the existing clipboardGraph is used again.
            if (timestamp < nuTime) {
                String dataType = getLine(textReader);
                Class graphClass = Class.forName(dataType, false,
                        TSCutCopyPasteControl.class.getClassLoader());
                // The named class must be a TSDGraph subclass; it is loaded without initialization
                // and checked before any instance is made.
                if (!TSDGraph.class.isAssignableFrom(graphClass)) {
                    throw new ClassCastException(dataType);
                }
                clipboardGraph = (TSDGraph)graphClass.newInstance();
                clipboardGraph.readGraphFormat(textReader);
                clipboardGraph.setCenter(centerx, centery);
            }
            textReader.close();
            return;
        }
        catch (NumberFormatException ex) {
            throw new IOException("Time stamp error");
        }
        catch (IOException ex) {
            // Every IOException, including an EOF on an empty header line, is reported under one
            // general message.
            throw new IOException("Graph reading error");
        }
        catch (ClassNotFoundException ex) {
            throw new IOException("Class specification exception");
        }
        catch (ClassCastException ex) {
            throw new IOException("Class cast error");
        }
        catch (Exception ex) {
            throw new IOException(ex.getClass().getName());
        }
    }


    /**
     *  Cut nodes and edges to clipboard and remove from graph.
     *
     * @param graph The graph from which objects are to be cut.
     * @param nodes the nodes to cut
     * @param edges the edges to cut
     */
    public void cut(TSDGraph graph, TSList nodes, TSList edges) {
        if (graph == null || (nodes == null && edges == null))
            return;
        collectNodes(graph, nodes);
        collectEdges(graph, edges);
        timestamp = -1;
        moveToClipboardGraph(graph);
        // If the clipboard cannot take them, the cut objects go back into the graph.
        if (!setClipboardContents())
            graph.transfer(clipboardGraph);
    }

    /**
     * Duplicate nodes and edges specified.
     * 
     * @param graph The graph from which objects are to be duplicated and also to be pasted
     *          in to. This graph is assumed to contain the objects.
     * @param nodes the nodes to duplicate
     * @param edges the edges to duplicate
     * @param xOffset the x offset of the duplicate
     * @param yOffset the y offset of the duplicate
     */
    public void duplicate(TSDGraph graph, TSList nodes, TSList edges, double xOffset, double yOffset)
    	throws IOException {
        if (graph == null || (nodes == null && edges == null))
            return;
        // Copy overwrites the clipboard contents, so duplicating replaces whatever was on the
        // clipboard before.
        copy(graph, nodes, edges);
        // Passing true makes paste rebuild the clipboard graph after the transfer, so a later
        // paste still has the duplicated objects.
        paste(graph, xOffset, yOffset, true);
    }


    /**
     * Load graph from clipboard: clipboardGraph.
     * 
     * @param centerx the x-coordinate to center a graph read from text at
     * @param centery the y-coordinate to center a graph read from text at
     */
    private void loadFromClipboard(double centerx, double centery)
            throws IOException {
        affectedEdges.clear();
        affectedNodes.clear();
        Transferable content = getClipboard().getContents(this);
        if (content == null)
            return;
        try {
            if (isUsingSystemClipboard()) {
                if (content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    String text = (String) content.getTransferData(DataFlavor
                        .stringFlavor);
                    parseClipboardText(text, centerx, centery);
                }
            }
            else { // a private clipboard holds the graph object itself
                if (content.isDataFlavorSupported(graphFlavor)) {
                    clipboardGraph = (TSDGraph)content.getTransferData(graphFlavor);
                }
            }
            // If neither branch set clipboardGraph and none existed before, there is nothing to
            // load.
            if (clipboardGraph == null)
                return;
            affectedNodes.addAll(clipboardGraph.nodes());
            affectedEdges.addAll(clipboardGraph.edges());
            affectedEdges.addAll(clipboardGraph.disconnectedEdges());
        }
        catch (UnsupportedFlavorException ex) {
            throw new InternalError();
        }
    }


    /**
     *  Collect edges to be copied, cut or duplicated
     *
     * @param graph The graph from which edges are to be collected.
     * @param edges the selected edges
     */
    private void collectEdges(TSDGraph graph, TSList edges) {
        affectedEdges.clear();

        if (edges == null || edges.size() <= 0)
            return;
        // The traversed flags mark the selection, so the result follows the graph's edge order,
        // lists each edge once, and skips edges that are not in this graph's main edge list.
        graph.setAllEdgesTraversed(false);

        for (TSIterator iter = edges.iterator(); iter.hasNext(); ) {
            Object obj = iter.next();
            if (obj instanceof TSDEdge)
                ((TSDEdge) obj).setTraversed(true);
        }
        for (TSDListCell cell = graph.connectedEdges.firstCell(); cell != null;
             cell = cell.getNext()) {
            TSEdge edge = (TSDEdge) cell.getObject();
            if (edge.isTraversed()) {
                affectedEdges.add(edge);
            }
        }
    }


    /**
     *  Collect nodes to be copied, cut or duplicated
     *
     * @param graph The graph from which nodes are to be collected.
     * @param nodes the selected nodes
     */
    private void collectNodes(TSDGraph graph, TSList nodes) {
        affectedNodes.clear();

        if (nodes == null || nodes.size() <= 0)
            return;

        // Visited flags are used the same way as in collectEdges: the result follows the graph's
        // node order, has no duplicates, and includes only nodes that belong to the graph.
        graph.setAllNodesVisited(false);

        for (TSIterator iter = nodes.iterator(); iter.hasNext(); ) {
            Object obj = iter.next();
            if (obj instanceof TSDNode)
                ((TSDNode) obj).setVisited(true);
        }
        for (TSDListCell cell = graph.nodeList.firstCell(); cell != null;
             cell = cell.getNext()) {
            TSNode node = (TSDNode) cell.getObject();
            if (node.isVisited()) {
                affectedNodes.add(node);
            }
        }
    }


    /**
     * Get list of affected edges.
     * 
     * @return the list of all edges that were copied, cut or pasted.
     */
    public TSList getAffectedEdges() {
        return affectedEdges;
    }


    /**
     * Get list of affected nodes.
     * 
     * @return the list of all nodes that were copied, cut or pasted.
     */
    public TSList getAffectedNodes() {
        return affectedNodes;
    }


    /**
     *  Gets the clipboard for this control.
     *
     * @return The clipboard for this control.
     */
    public Clipboard getClipboard() {
        return clipboard;
    }


    /**
     *  Reads a line from an input reader
     *
     * @param in The Reader to read from.
     * @return The line read.
     */
    String getLine(Reader in) throws IOException {
        StringBuffer buffer = new StringBuffer(80);
        int c;
        while (((c = in.read()) != -1) && (c != '\n')) {
            buffer.append((char) c);
        }
        // EOF is thrown only when nothing at all was read; a last line without a newline is still
        // returned.
        if ((c == -1) && (buffer.length() <= 0))
            throw new EOFException();

        return buffer.toString();
    }


    /**
     *  Tests whether we are using the system clipboard or not.
     *
     * @return <b>true</b>, if we are using the system clipboard, <b>false</b> if not.
     */
    public boolean isUsingSystemClipboard() {
        // The system clipboard is recognized only by its name being exactly "System".
        return getClipboard().getName().equals("System");
    }


    /**
     *  Clip board content was lost...
     *
     * @param clipboard the clipboard that lost the content
     * @param content the lost content
     */
    public void lostOwnership(Clipboard clipboard, Transferable content) {
    }

	private void moveToClipboardGraph(TSDGraph graph) {
		try {
			clipboardGraph = graph.getClass().newInstance();
		} catch (Exception ex) {
			clipboardGraph = new TSDGraph();
		}

		clipboardGraph.setBoundsUpdatingEnabled(false);

		for (TSSListCell cell = affectedNodes.firstCell(); cell != null; cell = cell
				.getNext()) {
			TSDNode node = (TSDNode) cell.getObject();
			// Nodes move before edges; this relies on the node move carrying the edges attached to
			// it.
			graph.remove(node);
			clipboardGraph.insert(node);
		}
		for (TSSListCell cell = affectedEdges.firstCell(); cell != null; cell = cell
				.getNext()) {
			TSDEdge edge = (TSDEdge) cell.getObject();
			graph.remove(edge);
			clipboardGraph.insert(edge);
		}

		clipboardGraph.setBoundsUpdatingEnabled(true);
		clipboardGraph.updateBounds();
		if (timestamp < 0) {
			timestamp = System.currentTimeMillis();
		}
	}


    public void paste(TSDGraph graph, double gridxlim, double gridylim) throws IOException {
    	paste(graph, gridxlim, gridylim, true);
    }


    protected void paste(TSDGraph graph, double gridxlim, double gridylim, boolean changeClipboard) throws IOException {
        // Load the clipboard graph, centered on the target graph
        loadFromClipboard(graph.getCenterX(), graph.getCenterY());
        if (clipboardGraph == null)
            return;

        // The offset is added to whatever center loading produced, which for text input is the
        // target graph's center.
        clipboardGraph.setCenter(clipboardGraph.getCenterX()+ gridxlim , clipboardGraph.getCenterY()+ gridylim);

		// After the transfer the pasted objects belong to the target graph, so the rebuild below
		// clones them at their new place, ready for the next paste.
		graph.transfer(clipboardGraph);// Moves paste-buffer contents to the graph's contents.
        if (changeClipboard) {
			// rebuild the clipboard graph from the pasted objects at their new location
			buildCopyGraph(clipboardGraph);
			if (!TSGraphObject.isStoreCloneInUtilityObject()) {
				graph.nullifyUtilityObject();
			}
			// Fill clipboard content when own protocol is used as clipboard.
			if (!isUsingSystemClipboard()) {
				setClipboardContents();
			}
        }
    }


    /**
     *  Removes the edges and nodes that were specified earlier from the graph.
     *
     *
     */
    private void removeSelection(TSDGraph graph) {
        for (TSSListCell cell = affectedEdges.firstCell(); cell != null; cell = cell.getNext()) {
            graph.remove((TSDEdge)cell.getObject());
        }
        for (TSSListCell cell = affectedNodes.firstCell(); cell != null; cell = cell.getNext()) {
            graph.remove((TSDNode)cell.getObject());
        }
    }


    /**
     * Set the clipboard of this control to the specified one
     * 
     * @param clipboard The new clipboard to associate with this control.
     */
    public void setClipboard(Clipboard clipboard) {
        this.clipboard = clipboard;
    }


    /**
     *  Puts the clipboard graph on the clipboard, as text for the system
     *  clipboard or as a graph selection otherwise.
     *
     */
    private boolean setClipboardContents() {
        try {
            Transferable toContent;
            if (isUsingSystemClipboard()) {
                StringWriter writer = new StringWriter();
                writer.write(clipboardHeader);
                // The timestamp sits right after the header on the first line, the graph class
                // name is on the second, and the graph body follows.
                writer.write(Long.toString(timestamp));
                writer.write('\n');
                writer.write(clipboardGraph.getClass().getName());
                writer.write('\n');
                clipboardGraph.writeGraphFormat(writer, true);
                writer.close();

                String graphtxt = writer.toString();

                toContent = new StringSelection(graphtxt);
            }
            else {
                toContent = new TSGraphSelection(clipboardGraph);
            }
            long sta = System.currentTimeMillis();
            getClipboard().setContents(toContent, this);
            long len = System.currentTimeMillis() - sta;

        }
        catch (Exception ex) {
            // A failure is printed and reported as false; the clipboard may keep its old contents.
            ex.printStackTrace();
            return false;
        }
        return true;
    }

}
