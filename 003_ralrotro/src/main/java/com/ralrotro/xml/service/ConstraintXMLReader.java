package com.ralrotro.xml.service;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Reads one "constraint" element into a constraint that the constraint
 * manager reader created from the element's type. This base class reads
 * the name; subclasses read the data of their constraint types.
 */
public abstract class ConstraintXMLReader extends ServiceXMLReader
{
    private TSConstraint constraint;

    public TSConstraint getConstraint()
    {
        return constraint;
    }

    public void setConstraint(TSConstraint constraint)
    {
        this.constraint = constraint;
    }

    /**
     * setConstraint must come first. Without a "name" attribute the constraint keeps the name it
     * was created with.
     */
    public void processDOMElement(Element domElement) throws TSObjectNotFoundException
    {
        String name = TSXMLUtilities.parseStringAttribute("name", domElement);
        if (name != null) {
            getConstraint().setName(name);
        }
    }
}
