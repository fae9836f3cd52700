package com.ralrotro.service.client;

/**
 * Marks the classes that apply the results of a service run to the objects
 * the service processed.
 */
public interface TSApplyServiceResults
{
}
