package com.ralrotro.xml.service;

import com.ralrotro.xml.TSXMLReader;

/**
 * Base class of the XML readers that services provide.
 */
public abstract class ServiceXMLReader extends TSXMLReader implements ServiceOutputXML
{
}
