package com.ralrotro.service.client;

import com.ralrotro.service.ServiceLayoutRun;
import com.ralrotro.service.layout.jlayout.client.TSLayoutProxy;
import com.ralrotro.service.layout.jlayout.et;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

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
}
