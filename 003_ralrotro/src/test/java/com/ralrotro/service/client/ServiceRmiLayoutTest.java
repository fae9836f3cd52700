package com.ralrotro.service.client;

import com.ralrotro.service.ServiceLayoutRun;
import com.ralrotro.service.layout.jlayout.client.TSLayoutProxy;
import com.ralrotro.service.layout.jlayout.et;
import com.ralrotro.service.server.TSRMIServiceImp;

import java.net.ServerSocket;

import org.junit.Test;

import static org.junit.Assert.*;

public class ServiceRmiLayoutTest
{
    @Test
    public void laysOutThroughTheRmiServiceServer() throws Exception
    {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        TSRMIServiceImp.main(new String[] {"TSLayoutService", String.valueOf(port)});
        String connection = "localhost:" + port + "/TSLayoutService";
        ServiceLayoutRun run = new ServiceLayoutRun();
        run.assertRefusedByLicence(new TSLayoutProxy(TSServiceProxy.RMI, connection));
        run.layOut(new TSServiceProxy(et.INSTANCE, TSServiceProxy.RMI, connection) {});

        // the RMI proxy describes the service as the service itself does
        TSServiceProxy direct = new TSServiceProxy(et.INSTANCE, TSServiceProxy.DIRECT, null) {};
        TSServiceProxy proxy = new TSServiceProxy(et.INSTANCE, TSServiceProxy.RMI, connection) {};
        assertEquals(direct.getTextDescription(), proxy.getTextDescription());
        assertSame(direct.getInputDescription(), proxy.getInputDescription());
        assertSame(direct.getOutputDescription(), proxy.getOutputDescription());
    }
}
