package com.ralrotro.xml.service;

import com.ralrotro.xml.TSXMLWriter;

/**
 * Base class of the XML writers that services provide.
 */
public abstract class ServiceXMLWriter extends TSXMLWriter implements ServiceInputXML
{
}
