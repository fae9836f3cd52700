package com.ralrotro.service.client;

import com.ralrotro.service.ServiceLayoutRun;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.TSLayoutErrorCodeConstants;
import com.ralrotro.service.layout.jlayout.TSLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.client.TSLayoutProxy;
import com.ralrotro.service.layout.jlayout.et;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class ServiceServletLayoutTest
{
    static Server server;
    static String url;

    @BeforeClass
    public static void start() throws Exception
    {
        server = ServiceLayoutRun.startEndpoints();
        url = ServiceLayoutRun.url(server, "/servlet/TSServiceServlet");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        server.stop();
    }

    @Test
    public void laysOutThroughTheServletEndpoint()
    {
        ServiceLayoutRun run = new ServiceLayoutRun();
        run.assertRefusedByLicence(new TSLayoutProxy(TSServiceProxy.SERVLET, url));
        run.layOut(new TSServiceProxy(et.INSTANCE, TSServiceProxy.SERVLET, url) {});
    }

    /**
     * The servlet proxy describes the service as the service itself does.
     */
    @Test
    public void describesTheService()
    {
        TSServiceProxy direct = new TSServiceProxy(et.INSTANCE, TSServiceProxy.DIRECT, null) {};
        TSServiceProxy proxy = new TSServiceProxy(et.INSTANCE, TSServiceProxy.SERVLET, url) {};
        assertEquals(direct.getTextDescription(), proxy.getTextDescription());
        assertSame(direct.getInputDescription(), proxy.getInputDescription());
        assertSame(direct.getOutputDescription(), proxy.getOutputDescription());
    }

    /**
     * The engine reports a missing graph manager in the output data; the
     * proxy turns that error code into an exception.
     */
    @Test
    public void reportsTheEngineErrorOfARequestWithoutGraphManager()
    {
        TSServiceInputData input = new TSServiceInputData();
        new TSLayoutInputTailor(input).setAsCurrentOperation();
        try {
            new TSServiceProxy(et.INSTANCE, TSServiceProxy.SERVLET, url) {}.run(input, new TSServiceOutputData());
            fail("ran without a graph manager");
        } catch (TSServiceException e) {
            assertEquals(TSLayoutErrorCodeConstants.NO_GRAPH_MANAGER, e.getErrorCode());
        }
    }
}
