package com.ralrotro.xml.service;

/**
 * Marks the XML writer a service provides for the parts of its input data
 * that are not plain options, such as constraints.
 */
public interface ServiceInputXML
{
}
