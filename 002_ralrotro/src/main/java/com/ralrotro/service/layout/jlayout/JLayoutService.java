/*
 * Supplies the jlayout service's details to the service framework: one shared instance, a
 * descriptor built from the options XML resource on the classpath, fixed name, description and
 * class-name strings, and the XML writer, reader and mapping table used for layout constraints.
 */
package com.ralrotro.service.layout.jlayout;

import com.ralrotro.service.ServiceBase;
import com.ralrotro.service.ServiceDescriptor;
import com.ralrotro.service.layout.AbstractLayoutXMLSupport;
import com.ralrotro.xml.service.ServiceXMLReader;
import com.ralrotro.xml.service.ServiceXMLWriter;
import com.ralrotro.xml.service.layout.jlayout.TSConstraintEnumerationTable;
import com.ralrotro.xml.service.layout.jlayout.TSLayoutConstraintXMLReader;
import com.ralrotro.xml.service.layout.jlayout.TSLayoutConstraintXMLWriter;
import com.ralrotro.xml.util.TSMappingTable;

/**
 * Describes the jlayout service: its options definition, its names and
 * its XML support.
 * 
 *
 */
public class JLayoutService extends AbstractLayoutXMLSupport {
    /**
     * OptionErrorCodeResolver passes this shared instance to its superclass constructor.
     */
    static public transient ServiceBase INSTANCE = new JLayoutService();

    //The options definition of the service
    static transient ServiceDescriptor OPTIONS_DEFINITION = new ServiceDescriptor(
            "/com/ralrotro/service/layout/jlayout/options.xml");

    /**
     * The descriptor is created once, when the class loads, and every call returns that same
     * object.
     */
    public ServiceDescriptor getDescriptor() {
        return OPTIONS_DEFINITION;
    }

    public String getName() {
        return "jlayout";
    }

    public String getDescription() {
        return "TSJLayoutService";
    }

    public String getClassName() {
        return "com.ralrotro.service.layout.jlayout.server.ez";
    }

    /**
     * Each call returns a new writer instance.
     */
    public ServiceXMLWriter getInputXml() {
        return new TSLayoutConstraintXMLWriter();
    }

    /**
     * Each call returns a new reader instance.
     */
    public ServiceXMLReader getOutputXml() {
        return new TSLayoutConstraintXMLReader();
    }

    public TSMappingTable getMappingTable() {
        return TSConstraintEnumerationTable.getTable();
    }

}
