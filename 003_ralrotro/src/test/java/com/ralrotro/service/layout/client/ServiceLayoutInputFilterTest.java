package com.ralrotro.service.layout.client;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.service.ServiceLayoutRun;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.jlayout.TSHierarchicalLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.TSRoutingInputTailor;
import com.ralrotro.service.layout.jlayout.TSSymmetricLayoutInputTailor;

import org.junit.Test;

import static org.junit.Assert.*;

public class ServiceLayoutInputFilterTest
{
    /**
     * A layout run keeps the options of the graph's layout style and drops
     * those of other styles and of other operations.
     */
    @Test
    public void keepsOnlyTheOptionsOfTheOperationAndStyle()
    {
        ServiceLayoutRun run = new ServiceLayoutRun();
        TSDGraph graph = run.graphManager.getMainDisplayGraph();
        TSSymmetricLayoutInputTailor symmetric = new TSSymmetricLayoutInputTailor(run.input, graph);
        symmetric.setAsCurrentLayoutStyle();
        symmetric.setNodeSpacing(75.0);
        new TSHierarchicalLayoutInputTailor(run.input, graph).setQuality(2);
        TSRoutingInputTailor routing = new TSRoutingInputTailor(run.input);
        routing.setGraphManager(run.graphManager);
        routing.setHorizontalSpacingBetweenNodes(33.0);

        TSServiceInputData filtered = new TSServiceInputData();
        new TSLayoutInputFilter().execute(run.input, filtered);

        assertEquals(75.0, filtered.getValueAsDouble(graph, "layout:symmetric:graph:nodeSpacing"), 0.0);
        assertNull(filtered.getValue(graph, "layout:hierarchical:graph:quality"));
        assertNull(filtered.getValue(run.graphManager, "routing:all:graphManager:horizontalSpacingBetweenNodes"));
        assertSame(run.graphManager, filtered.getValue(null, "all:all:none:graphManager"));
    }
}
