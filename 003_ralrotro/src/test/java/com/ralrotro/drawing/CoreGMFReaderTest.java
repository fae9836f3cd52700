package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.service.TSServiceInputData;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class CoreGMFReaderTest {

    @Test
    public void readsAGMFFile() throws Exception {
        TSDGraphManager manager = new TSDGraphManager();
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("core-sample.gmf"), StandardCharsets.UTF_8)) {
            manager.readGMF(reader, null);
        }

        TSDGraph graph = manager.getMainDisplayGraph();
        assertEquals(2, manager.numberOfGraphs());
        assertEquals("Main", graph.getText());
        assertEquals(20.0, graph.getTailor().getLeftConstantMargin(), 0.0);

        TSDNode a = (TSDNode) graph.nodes().get(0);
        TSDNode b = (TSDNode) graph.nodes().get(1);
        assertEquals("A", a.getText());
        assertTrue(a.getShape() instanceof TSOvalShape);
        assertEquals("Label A", ((TSNodeLabel) a.labels().get(0)).getText());

        TSDEdge edge = (TSDEdge) graph.edges().get(0);
        assertSame(a, edge.getSourceNode());
        assertSame(a.connectors().get(0), edge.getSourceConnector());
        assertEquals(new TSConstPoint(100, 60), ((TSPNode) edge.pathNodes().get(0)).getLocalCenter());
        assertEquals("e", ((TSEdgeLabel) edge.labels().get(0)).getText());

        // node B holds graph 5, expanded: a 20x20 node with 10 unit margins
        assertTrue(b.isExpanded());
        assertEquals("C", ((TSDNode) b.getChildGraph().nodes().get(0)).getText());
        assertEquals(40.0, b.getLocalWidth(), 1e-9);
        assertEquals(50.0, b.expandedNodeExtension().getPreExpandSize().getWidth(), 0.0);
    }

    @Test
    public void reportsAnEdgeToAnUnknownNode() {
        String text = "graphManager {\n graph 1 {\n  node 2 { }\n  edge 3 { source 2 target 9 }\n }\n}\n";
        IOException e = assertThrows(IOException.class, () -> new TSDGraphManager().readGMF(new StringReader(text), null));
        assertTrue(e.getMessage(), e.getMessage().contains("line 4"));
    }

    @Test
    public void readsABendWithoutAnXEntry() throws Exception {
        String text = "graphManager {\n graph 1 {\n  node 2 { }\n  node 3 { }\n"
            + "  edge 4 { source 2 target 3\n   geometry { visible true bend { y: 60 } }\n  }\n }\n}\n";
        TSDGraphManager manager = new TSDGraphManager();
        manager.readGMF(new StringReader(text), null);

        TSDEdge edge = (TSDEdge) manager.getMainDisplayGraph().edges().get(0);
        assertEquals(new TSConstPoint(0, 60), ((TSPNode) edge.pathNodes().get(0)).getLocalCenter());
    }

    @Test
    public void readsTheSymmetricEdgeStrengthAsTheDesiredLength() throws Exception {
        String text = "graphManager {\n graph 1 {\n  node 2 { }\n  node 3 { }\n"
            + "  edge 4 { source 2 target 3\n   geometry { visible true }\n"
            + "   tailor { key symmetric { TSIntTailorEntry { nameKey symmetric.edge.edgeStrength\n value: 2\n } } }\n"
            + "  }\n }\n}\n";
        TSServiceInputData options = new TSServiceInputData();
        TSDGraphManager manager = new TSDGraphManager();
        manager.readGMF(new StringReader(text), options);

        TSDEdge edge = (TSDEdge) manager.getMainDisplayGraph().edges().get(0);
        assertEquals(0.5, options.getValue(edge, "layout:symmetric:edge:desiredLength"));
    }
}
