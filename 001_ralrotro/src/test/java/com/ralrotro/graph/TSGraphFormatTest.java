package com.ralrotro.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralrotro.layout.glt4.property.TSComponentsTilingStyleProperty;
import com.ralrotro.util.TSConstPoint;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * Writes a graph in the GET text format and reads it back.
 */
public class TSGraphFormatTest {

    static String write(TSDGraph graph) throws Exception {
        StringWriter out = new StringWriter();
        graph.writeGraphFormat(out, true);
        return out.toString();
    }

    @Test
    public void writeAndReadBack() throws Exception {
        TSDGraph graph = new TSDGraph();
        graph.setLayoutStyle(TSDGraph.CIRCULAR);
        TSComponentsTilingStyleProperty tiling = new TSComponentsTilingStyleProperty();
        tiling.setCurrentValue(1);
        graph.setTailorProperty(tiling);
        graph.setTailorProperty("DOMAIN", "north");

        TSDNode a = (TSDNode) graph.addNode();
        a.setTag("Router A");
        a.setTailorProperty("ipText", "10.0.0.1");
        TSNodeLabel nodeLabel = a.addLabel();
        nodeLabel.setText("a\nlabel");
        nodeLabel.setSize(80, 10);
        nodeLabel.setResizability(4);
        a.setSize(90, 30);
        a.setResizability(4);
        TSDNode b = (TSDNode) graph.addNode();
        b.setCenter(300, -40);
        b.setSize(64, 64);
        b.setResizability(16777216);
        TSConnector port = b.addConnector();
        port.setMagnifiedXOffset(-0.5);

        TSDEdge edge = (TSDEdge) graph.addEdge(a, b);
        edge.setTargetConnector(port);
        edge.addPathNode(edge.getSourceEdge(), new TSConstPoint(150, 80));
        TSEdgeLabel edgeLabel = edge.addLabel();
        edgeLabel.setText("[2]");
        edgeLabel.setSize(60, 12);
        edgeLabel.setResizability(4);

        String text = write(graph);
        TSDGraph copy = new TSDGraph();
        copy.readGraphFormat(new StringReader(text));

        // Labels that keep their aspect ratio keep their written size too.
        assertEquals(text, write(copy));
        TSDNode b2 = (TSDNode) copy.nodes().get(1);
        assertEquals(64.0, b2.getWidth(), 0.0);
        TSDNode a2 = (TSDNode) copy.nodes().getFirst();
        assertEquals("Router A", a2.getText());
        assertEquals("a\nlabel", ((TSNodeLabel) a2.labels().getFirst()).getText());
        // The read node keeps its own aspect ratio, not the one of a new node.
        a2.setWidth(120);
        assertEquals(40.0, a2.getHeight(), 0.0);
        assertEquals(TSDGraph.CIRCULAR, copy.getLayoutStyle());
        assertEquals("north", copy.getTailorPropertyValue("DOMAIN"));

        // A file cut short is rejected and leaves no half-read graph.
        TSDGraph cut = new TSDGraph();
        try {
            cut.readGraphFormat(new StringReader(text.substring(0, text.indexOf("edge:"))));
            fail();
        } catch (IOException e) {
            assertEquals(0, cut.numberOfNodes());
        }
    }

    @Test(timeout = 10000)
    public void fileEndingInsideTextIsRejected() throws Exception {
        TSDGraph graph = new TSDGraph();
        ((TSDNode) graph.addNode()).setTag("Router A");
        String text = write(graph);
        TSDGraph cut = new TSDGraph();
        try {
            cut.readGraphFormat(new StringReader(text.substring(0, text.indexOf("Router A") + 8)));
            fail();
        } catch (IOException e) {
            assertEquals(0, cut.numberOfNodes());
        }
    }

    @Test
    public void exponentOneMultipliesByTen() throws Exception {
        TSDGraph graph = new TSDGraph();
        ((TSDNode) graph.addNode()).setCenter(15, 0);
        String text = write(graph);
        TSDGraph copy = new TSDGraph();
        copy.readGraphFormat(new StringReader(text.replace("x: 15.0", "x: 1.5E1")));
        assertEquals(15.0, ((TSDNode) copy.nodes().getFirst()).getCenterX(), 0.0);
    }
}
