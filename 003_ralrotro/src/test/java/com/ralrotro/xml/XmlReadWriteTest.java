package com.ralrotro.xml;

import com.ralrotro.complexity.command.TSExpandCommand;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.command.TSAddEdgeLabelCommand;
import com.ralrotro.drawing.command.TSAddNodeLabelCommand;
import com.ralrotro.drawing.command.TSAddPNodeCommand;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEPreferences;
import com.ralrotro.editor.complexity.TSENestingManager;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSNode;
import com.ralrotro.xml.drawing.TSDGraphManagerXMLReader;
import com.ralrotro.xml.drawing.TSDGraphManagerXMLWriter;
import com.ralrotro.xml.drawing.TSDGraphXMLReader;
import com.ralrotro.xml.drawing.TSDGraphXMLWriter;
import com.ralrotro.xml.editor.TSEGraphManagerXMLReader;
import com.ralrotro.xml.editor.TSEGraphManagerXMLWriter;
import com.ralrotro.xml.editor.TSEPreferencesXMLReader;
import com.ralrotro.xml.editor.TSEPreferencesXMLWriter;
import com.ralrotro.xml.graph.TSGraphManagerXMLReader;
import com.ralrotro.xml.graph.TSGraphManagerXMLWriter;
import org.junit.Test;

import java.awt.Font;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import static org.junit.Assert.*;

/**
 * Writes graph managers to XML and reads them back into new ones.
 */
public class XmlReadWriteTest {

    @Test
    public void graphRoundTrip() throws Exception {
        TSGraphManager manager = new TSGraphManager();
        TSGraph graph = manager.addGraph();
        TSNode a = graph.addNode();
        a.setTag("a");
        TSNode b = graph.addNode();
        b.setTag("b");
        graph.addEdge(a, b).setTag("a-b");

        StringWriter out = new StringWriter();
        TSGraphManagerXMLWriter writer = new TSGraphManagerXMLWriter(out);
        writer.setGraphManager(manager);
        writer.write();

        TSGraphManager copy = new TSGraphManager();
        TSGraphManagerXMLReader reader = new TSGraphManagerXMLReader(new StringReader(out.toString()));
        reader.setGraphManager(copy);
        assertTrue(reader.read());
        TSGraph graphCopy = (TSGraph) copy.graphs(false).get(0);
        assertEquals(2, graphCopy.numberOfNodes());
        TSEdge edge = (TSEdge) graphCopy.edges().get(0);
        assertEquals("a-b", edge.getTag());
        assertEquals("a", edge.getSourceNode().getTag());
        assertEquals("b", edge.getTargetNode().getTag());
    }

    @Test
    public void drawingRoundTrip() throws Exception {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = manager.getMainDisplayGraph();
        TSDNode a = (TSDNode) graph.addNode();
        TSDNode b = (TSDNode) graph.addNode();
        b.setLocalCenter(200, 50);
        b.setSize(60, 30);
        b.setShape(new TSOvalShape());
        TSDEdge edge = (TSDEdge) graph.addEdge(a, b);
        new TSAddNodeLabelCommand(a, "north", 5, "A").execute();
        new TSAddEdgeLabelCommand(edge, 100, 10, "a-b").execute();
        new TSAddPNodeCommand(50, 80, edge.getSourceEdge()).execute();

        StringWriter out = new StringWriter();
        TSDGraphManagerXMLWriter writer = new TSDGraphManagerXMLWriter(out);
        writer.setGraphManager(manager);
        writer.write();

        TSDGraphManager copy = new TSDGraphManager();
        TSDGraphManagerXMLReader reader = new TSDGraphManagerXMLReader(new StringReader(out.toString()));
        reader.setGraphManager(copy);
        assertTrue(reader.read());
        TSDGraph graphCopy = copy.getMainDisplayGraph();
        assertEquals(2, graphCopy.numberOfNodes());
        TSDNode a2 = (TSDNode) graphCopy.nodes().get(0);
        TSDNode b2 = (TSDNode) graphCopy.nodes().get(1);
        assertTrue(a2.getShape() instanceof TSRect);
        assertTrue(b2.getShape() instanceof TSOvalShape);
        assertEquals(new TSConstPoint(200, 50), b2.getLocalCenter());
        assertEquals(60, b2.getWidth(), 0);
        assertEquals(((TSNodeLabel) a.labels().get(0)).getLocalCenter(),
            ((TSNodeLabel) a2.labels().get(0)).getLocalCenter());
        TSDEdge edgeCopy = (TSDEdge) graphCopy.edges().get(0);
        assertEquals(1, edgeCopy.numberOfPathNodes());
        assertEquals("a-b", ((TSEdgeLabel) edgeCopy.labels().get(0)).getTag());
        assertEquals(((TSEdgeLabel) edge.labels().get(0)).getLocalCenter(),
            ((TSEdgeLabel) edgeCopy.labels().get(0)).getLocalCenter());
    }

    @Test
    public void drawingGraphRoundTripKeepsTheShapes() throws Exception {
        // a graph written on its own: the shapes are written in place, the rectangle as a
        // rectangleShape element
        TSDGraph graph = new TSDGraphManager().getMainDisplayGraph();
        graph.addNode();
        ((TSDNode) graph.addNode()).setShape(new TSOvalShape());
        graph.addNode();

        StringWriter out = new StringWriter();
        TSDGraphXMLWriter writer = new TSDGraphXMLWriter(out);
        writer.setGraph(graph);
        writer.write();

        TSDGraph copy = new TSDGraphManager().getMainDisplayGraph();
        TSDGraphXMLReader reader = new TSDGraphXMLReader(new StringReader(out.toString()));
        reader.setGraph(copy);
        assertTrue(reader.read());
        assertTrue(((TSDNode) copy.nodes().get(0)).getShape() instanceof TSRect);
        assertTrue(((TSDNode) copy.nodes().get(1)).getShape() instanceof TSOvalShape);
        assertTrue(((TSDNode) copy.nodes().get(2)).getShape() instanceof TSRect);
    }

    @Test
    public void labelSizeRoundTrip() throws Exception {
        TSDGraphManager manager = new TSDGraphManager();
        TSDNode a = (TSDNode) manager.getMainDisplayGraph().addNode();
        new TSAddNodeLabelCommand(a, "north", 5, "A").execute();
        ((TSNodeLabel) a.labels().get(0)).setLocalSize(30, 12);

        StringWriter out = new StringWriter();
        TSDGraphManagerXMLWriter writer = new TSDGraphManagerXMLWriter(out);
        writer.setGraphManager(manager);
        writer.write();
        assertEquals(1, out.toString().split("<constantOffset").length - 1);

        TSDGraphManager copy = new TSDGraphManager();
        TSDGraphManagerXMLReader reader = new TSDGraphManagerXMLReader(new StringReader(out.toString()));
        reader.setGraphManager(copy);
        assertTrue(reader.read());
        TSNodeLabel label = (TSNodeLabel) ((TSDNode) copy.getMainDisplayGraph().nodes().get(0)).labels().get(0);
        assertEquals(30, label.getLocalSize().getWidth(), 0);
        assertEquals(12, label.getLocalSize().getHeight(), 0);
    }

    @Test
    public void aFailedWriteIsReported() {
        TSGraphManager manager = new TSGraphManager();
        manager.addGraph().addNode();
        // the output cannot be completed when the writer is closed (e.g. a full disk)
        TSGraphManagerXMLWriter writer = new TSGraphManagerXMLWriter(new StringWriter() {
            public void close() throws IOException {
                throw new IOException("No space left on device");
            }
        });
        writer.setGraphManager(manager);
        assertThrows(RuntimeException.class, writer::write);
        // nor while the document is written
        writer = new TSGraphManagerXMLWriter(new Writer() {
            public void write(char[] text, int offset, int length) throws IOException {
                throw new IOException("No space left on device");
            }
            public void flush() {
            }
            public void close() {
            }
        });
        writer.setGraphManager(manager);
        assertThrows(RuntimeException.class, writer::write);
    }

    @Test
    public void editorRoundTrip() throws Exception {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
        TSENode a = (TSENode) graph.addNode();
        TSENode b = (TSENode) graph.addNode();
        b.setLocalCenter(200, 50);
        graph.addEdge(a, b);
        new TSAddNodeLabelCommand(a, "north", 5, "A").execute();
        a.setURL(new java.net.URL("http://example.com/a"));
        ((TSEDefaultNodeUI) a.getUI()).setFont(new TSEFont(new Font("Serif", Font.BOLD, 14)));
        ((TSEDefaultNodeUI) b.getUI()).setFillColor(TSEColor.red);

        StringWriter out = new StringWriter();
        TSEGraphManagerXMLWriter writer = new TSEGraphManagerXMLWriter(out);
        writer.setGraphManager(manager);
        writer.write();

        TSEGraphManager copy = new TSEGraphManager();
        TSEGraphManagerXMLReader reader = new TSEGraphManagerXMLReader(new StringReader(out.toString()));
        reader.setGraphManager(copy);
        assertTrue(reader.read());
        TSEGraph graphCopy = (TSEGraph) copy.getMainDisplayGraph();
        TSENode a2 = (TSENode) graphCopy.nodes().get(0);
        TSENode b2 = (TSENode) graphCopy.nodes().get(1);
        assertEquals("http://example.com/a", a2.getURL().toString());
        assertEquals(new Font("Serif", Font.BOLD, 14), ((TSEDefaultNodeUI) a2.getUI()).getFont().getFont());
        assertEquals(TSEColor.red.getColor(), ((TSEDefaultNodeUI) b2.getUI()).getFillColor().getColor());
        assertEquals(1, a2.numberOfLabels());
        assertTrue(graphCopy.edges().get(0) instanceof TSEEdge);
    }

    @Test
    public void nestedGraphManagersRoundTrip() throws Exception {
        // the graph, drawing and editor XML of a node with a child graph (expanded in a drawing)
        // and an intergraph edge into that child graph
        for (TSGraphManager manager : new TSGraphManager[] {new TSGraphManager(), new TSDGraphManager(), new TSEGraphManager()}) {
            TSGraph graph = (manager instanceof TSDGraphManager) ? ((TSDGraphManager) manager).getMainDisplayGraph() : manager.addGraph();
            TSNode a = graph.addNode();
            TSNode b = graph.addNode();
            graph.addEdge(a, b);
            a.setChildGraph(manager.addGraph());
            manager.addEdge(b, a.getChildGraph().addNode());
            if (a instanceof TSENode) {
                TSENestingManager.expand((TSENode) a); // behind the licence check of the editor's expand command
            } else if (a instanceof TSDNode) {
                new TSExpandCommand((TSDNode) a).execute();
            }

            StringWriter out = new StringWriter();
            TSGraphManagerXMLWriter writer = (manager instanceof TSEGraphManager) ? new TSEGraphManagerXMLWriter(out)
                : (manager instanceof TSDGraphManager) ? new TSDGraphManagerXMLWriter(out) : new TSGraphManagerXMLWriter(out);
            writer.setGraphManager(manager);
            writer.write();
            StringReader in = new StringReader(out.toString());
            TSGraphManagerXMLReader reader = (manager instanceof TSEGraphManager) ? new TSEGraphManagerXMLReader(in)
                : (manager instanceof TSDGraphManager) ? new TSDGraphManagerXMLReader(in) : new TSGraphManagerXMLReader(in);
            TSGraphManager copy = (manager instanceof TSEGraphManager) ? new TSEGraphManager()
                : (manager instanceof TSDGraphManager) ? new TSDGraphManager() : new TSGraphManager();
            reader.setGraphManager(copy);
            assertTrue(reader.read());

            assertEquals(2, copy.numberOfGraphs());
            TSGraph graphCopy = (TSGraph) copy.graphs(false).get(0);
            TSNode a2 = (TSNode) graphCopy.nodes().get(0);
            assertEquals(2, graphCopy.numberOfNodes());
            assertEquals(1, graphCopy.numberOfEdges());
            assertEquals(1, a2.getChildGraph().numberOfNodes());
            assertEquals(a.isExpanded(), a2.isExpanded());
            TSEdge intergraphEdge = (TSEdge) copy.intergraphEdges().get(0);
            assertSame(graphCopy.nodes().get(1), intergraphEdge.getSourceNode());
            assertSame(a2.getChildGraph().nodes().get(0), intergraphEdge.getTargetNode());
        }
    }

    @Test
    public void preferencesRoundTrip() throws Exception {
        TSEPreferences preferences = new TSEGraphWindow(new TSEGraphManager()).getPreferences();
        preferences.setValue(TSEPreferences.HIT_TOLERANCE, 7);
        preferences.setValue(TSEPreferences.ENABLE_TOOLTIPS, false);
        preferences.setValue(TSEPreferences.MAXIMUM_ZOOM_LEVEL, 8.5);
        StringWriter out = new StringWriter();
        TSEPreferencesXMLWriter writer = new TSEPreferencesXMLWriter(out);
        writer.setPreferences(preferences);
        writer.write();

        TSEGraphWindow window = new TSEGraphWindow(new TSEGraphManager());
        TSEPreferencesXMLReader reader = new TSEPreferencesXMLReader(new StringReader(out.toString()));
        reader.setPreferences(window.getPreferences());
        assertTrue(reader.read());
        assertEquals(7, window.getPreferences().getIntValue(TSEPreferences.HIT_TOLERANCE));
        assertFalse(window.getPreferences().getBooleanValue(TSEPreferences.ENABLE_TOOLTIPS));
        assertEquals(8.5, window.getMaxZoomLevel(), 0);
    }
}
