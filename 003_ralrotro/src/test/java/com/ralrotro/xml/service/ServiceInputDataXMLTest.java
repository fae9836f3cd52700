package com.ralrotro.xml.service;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.ServiceLayoutRun;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.jlayout.TSLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.TSSequenceConstraint;
import com.ralrotro.service.layout.jlayout.TSSymmetricLayoutInputTailor;
import com.ralrotro.xml.service.layout.TSLayoutXMLReader;
import com.ralrotro.xml.service.layout.TSLayoutXMLWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Round-trips layout input data through TSLayoutXMLWriter and TSLayoutXMLReader, then checks each
 * value on the graph that was read back.
 */
public class ServiceInputDataXMLTest
{
    @Test
    public void writesAndReadsBackLayoutInputData() throws Exception
    {
        ServiceLayoutRun run = new ServiceLayoutRun();
        TSSymmetricLayoutInputTailor symmetric =
            new TSSymmetricLayoutInputTailor(run.input, run.graphManager.getMainDisplayGraph());
        symmetric.setAsCurrentLayoutStyle();
        symmetric.setNodeSpacing(75.0);
        symmetric.setConstrained(run.b, true);
        // Constrains the nodes in the order c, a, with spacing 12.5 and priority 7. Only the node
        // order, spacing and priority are checked after reading.
        new TSLayoutInputTailor(run.input).addSequenceConstraint(Arrays.asList(run.c, run.a), 3, 12.5, 7);

        StringWriter out = new StringWriter();
        TSLayoutXMLWriter writer = new TSLayoutXMLWriter(out);
        writer.setGraphManager(run.graphManager);
        writer.setServiceInputData(run.input);
        writer.write();

        TSDGraphManager graphManager = new TSDGraphManager();
        TSServiceInputData input = new TSServiceInputData();
        TSLayoutXMLReader reader = new TSLayoutXMLReader(new StringReader(out.toString()));
        reader.setGraphManager(graphManager);
        reader.setServiceInputData("jlayout", input);
        // read() must report success before any read-back value is checked.
        assertTrue(reader.read());

        TSDGraph graph = graphManager.getMainDisplayGraph();
        // The checks assume the reader recreates the nodes in the order a, b, c. So index 1 is b
        // (constrained), and the sequence [c, a] is [2, 0].
        List nodes = graph.nodes();
        TSSymmetricLayoutInputTailor read = new TSSymmetricLayoutInputTailor(input, graph);
        assertEquals(3, read.getLayoutStyle());
        assertEquals(75.0, read.getNodeSpacing(), 0.0);
        assertTrue(read.getConstrained((TSDNode)nodes.get(1)));
        assertFalse(read.getConstrained((TSDNode)nodes.get(0)));
        TSLayoutInputTailor layout = new TSLayoutInputTailor(input);
        // The reader must attach its own graph manager to the input data, not the one that was
        // written.
        assertSame(graphManager, layout.getGraphManager());
        TSSequenceConstraint sequence = (TSSequenceConstraint)layout.getConstraintManager().getConstraints().get(0);
        assertEquals(Arrays.asList(nodes.get(2), nodes.get(0)), sequence.getNodeList());
        assertEquals(12.5, sequence.getSpacing(), 0.0);
        assertEquals(7, sequence.getPriority());
    }
}
