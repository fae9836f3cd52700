package com.ralrotro.service.layout.jlayout;

import com.ralrotro.service.ServiceBase;

/**
 * Holds the layout service under the name that the layout proxy and the
 * service input XML reader look up. It is the JLayoutService.
 */
public class et
{
    public static ServiceBase INSTANCE = JLayoutService.INSTANCE;
}
