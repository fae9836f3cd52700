package com.ralrotro.service.client;

import com.ralrotro.service.ServiceLayoutRun;
import com.ralrotro.service.layout.jlayout.client.TSLayoutProxy;
import com.ralrotro.service.layout.jlayout.et;

import org.junit.Test;

public class ServiceDirectLayoutTest
{
    @Test
    public void laysOutInDirectMode()
    {
        ServiceLayoutRun run = new ServiceLayoutRun();
        run.assertRefusedByLicence(new TSLayoutProxy());
        run.layOut(new TSServiceProxy(et.INSTANCE, TSServiceProxy.DIRECT, null) {});
    }
}
