package com.ralrotro.xml.service;

import com.ralrotro.service.ServiceBase;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSLayoutConstraintManager;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Reads the "constraints" element of service input data: each "constraint"
 * child is created from its type through the service's mapping table, read
 * by the service's constraint reader and added to the constraint manager.
 * Its parent must be the TSServiceInputDataXMLReader of the input data.
 */
public class ConstraintManagerXMLReader extends TSXMLReader
{
    private ServiceOutputXML outputXml;
    private TSLayoutConstraintManager constraintManager;

    public void setOutputXml(ServiceOutputXML outputXml)
    {
        this.outputXml = outputXml;
    }

    public void setConstraintManager(TSLayoutConstraintManager constraintManager)
    {
        this.constraintManager = constraintManager;
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException
    {
        // The parent must be a TSServiceInputDataXMLReader; any other parent fails this cast.
        ServiceBase service =
            ((TSServiceInputDataXMLReader)getParent()).getServiceInputData().getServiceName();
        // One reader, which must be a ConstraintXMLReader, serves every constraint element; each
        // pass gives it a new constraint before it reads.
        ConstraintXMLReader reader = (ConstraintXMLReader)outputXml;
        reader.setParent(this);
        for (Iterator i = TSXMLUtilities.getChildrenByName("constraint", element).iterator(); i.hasNext(); ) {
            Element constraintElement = (Element)i.next();
            String type = TSXMLUtilities.parseStringAttribute("type", constraintElement);
            Class constraintClass = service.getMappingTable().getTypeForName(type);
            // A type the service does not know is skipped.
            if (constraintClass != null) {
                try {
                    // The type needs a no-argument constructor and must be a TSConstraint; either
                    // failure is rethrown with the type name.
                    reader.setConstraint((TSConstraint)constraintClass.newInstance());
                } catch (Exception e) {
                    throw new RuntimeException("Cannot create a " + type + ": " + e);
                }
                reader.processDOMElement(constraintElement);
                // The constraint is taken right away, since the next element replaces the reader's
                // constraint.
                constraintManager.addConstraint(reader.getConstraint());
            }
        }
    }
}
