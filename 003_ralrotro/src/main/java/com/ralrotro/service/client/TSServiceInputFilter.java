package com.ralrotro.service.client;

/**
 * Base class of the filters that remove from a service's input data the
 * options that do not apply to the requested run.
 */
public class TSServiceInputFilter
{
    public TSServiceInputFilter()
    {
    }
}
