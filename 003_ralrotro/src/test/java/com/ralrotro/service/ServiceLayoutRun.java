package com.ralrotro.service;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.jlayout.TSLayoutInputTailor;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import static org.junit.Assert.*;

/**
 * A layout request the Service*Test classes send through the proxy: a graph
 * a -> b, a -> c with all nodes on one spot, laid out hierarchically.
 */
public class ServiceLayoutRun
{
    public final TSDGraphManager graphManager = new TSDGraphManager();
    public final TSServiceInputData input = new TSServiceInputData();
    public final TSDNode a, b, c;

    public ServiceLayoutRun()
    {
        TSDGraph graph = graphManager.getMainDisplayGraph();
        a = (TSDNode)graph.addNode();
        b = (TSDNode)graph.addNode();
        c = (TSDNode)graph.addNode();
        graph.addEdge(a, b);
        graph.addEdge(a, c);
        TSLayoutInputTailor tailor = new TSLayoutInputTailor(input);
        tailor.setGraphManager(graphManager);
        tailor.setAsCurrentOperation();
    }

    /**
     * Lays out through the proxy, applies the results and checks that b and
     * c stand side by side one level below a, with straight edges.
     */
    public void layOut(TSServiceProxy proxy)
    {
        TSServiceOutputData output = new TSServiceOutputData();
        proxy.run(input, output);
        new TSApplyLayoutResults().apply(input, output);
        assertTrue(a.getCenterY() > b.getCenterY());
        assertEquals(b.getCenterY(), c.getCenterY(), 1e-9);
        assertTrue(Math.abs(b.getCenterX() - c.getCenterX()) >= b.getWidth());
        assertEquals(0, ((TSDEdge)graphManager.getMainDisplayGraph().edges().get(0)).numberOfPathEdges() - 1);
    }

    /**
     * Starts the service's web app (src/main/webapp: the servlet endpoint
     * and the SOAP router) on a free port of this machine.
     */
    public static Server startEndpoints() throws Exception
    {
        Server server = new Server(0);
        server.setHandler(new WebAppContext("src/main/webapp", "/"));
        server.start();
        return server;
    }

    public static String url(Server server, String path)
    {
        return "http://localhost:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + path;
    }

    /**
     * The layout proxy asks the licence for the layout feature first; with
     * no licence the request is refused with NO_LICENSE.
     */
    public void assertRefusedByLicence(TSServiceProxy layoutProxy)
    {
        try {
            layoutProxy.run(input, new TSServiceOutputData());
            fail("layout ran without a licence");
        } catch (TSServiceException e) {
            assertEquals(TSServiceErrorCodeConstants.NO_LICENSE, e.getErrorCode());
        }
    }
}
