package com.ralrotro.xml;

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
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSNode;
import com.ralrotro.xml.drawing.TSDGraphManagerXMLReader;
import com.ralrotro.xml.drawing.TSDGraphManagerXMLWriter;
import com.ralrotro.xml.graph.TSGraphManagerXMLReader;
import com.ralrotro.xml.graph.TSGraphManagerXMLWriter;
import org.junit.Test;

import java.io.StringReader;
import java.io.StringWriter;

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
        assertNull(a2.getShape());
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
}
