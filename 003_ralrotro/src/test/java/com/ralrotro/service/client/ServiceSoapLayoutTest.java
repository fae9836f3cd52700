package com.ralrotro.service.client;

import com.ralrotro.service.ServiceLayoutRun;
import com.ralrotro.service.layout.jlayout.client.TSLayoutProxy;
import com.ralrotro.service.layout.jlayout.et;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

import static org.junit.Assert.*;

public class ServiceSoapLayoutTest
{
    @Test
    public void laysOutThroughTheSoapRouter() throws Exception
    {
        Server server = ServiceLayoutRun.startEndpoints();
        try {
            String url = ServiceLayoutRun.url(server, "/soap/servlet/rpcrouter");
            ServiceLayoutRun run = new ServiceLayoutRun();
            run.assertRefusedByLicence(new TSLayoutProxy(TSServiceProxy.SOAP, url));
            run.layOut(new TSServiceProxy(et.INSTANCE, TSServiceProxy.SOAP, url) {});
        } finally {
            server.stop();
        }
    }

    /**
     * The SOAP proxy describes the service as the service itself does.
     */
    @Test
    public void describesTheService()
    {
        TSServiceProxy direct = new TSServiceProxy(et.INSTANCE, TSServiceProxy.DIRECT, null) {};
        TSServiceProxy proxy = new TSServiceProxy(et.INSTANCE, TSServiceProxy.SOAP, "http://localhost/soap/servlet/rpcrouter") {};
        assertEquals(direct.getTextDescription(), proxy.getTextDescription());
        assertSame(direct.getInputDescription(), proxy.getInputDescription());
        assertSame(direct.getOutputDescription(), proxy.getOutputDescription());
    }
}
