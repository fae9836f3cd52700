package com.ralrotro.xml.service;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Writes one constraint as a "constraint" element. This base class writes
 * its type and name; subclasses add the data of their constraint types.
 */
public abstract class ConstraintXMLWriter extends ServiceXMLWriter
{
    private TSConstraint constraint;

    public ConstraintXMLWriter()
    {
        setTagName("constraint");
    }

    public TSConstraint getConstraint()
    {
        return constraint;
    }

    public void setConstraint(TSConstraint constraint)
    {
        this.constraint = constraint;
    }

    /**
     * Returns the name under which the type of the constraint is written.
     */
    public abstract String getNameForConstraint(TSConstraint constraint);

    /**
     * setConstraint must come first. A null name writes no attribute, so a reader leaves the new
     * constraint with the name it was created with.
     */
    public void populateDOMElement(Element domElement)
    {
        // ConstraintManagerXMLReader creates the constraint from this type name.
        TSXMLUtilities.writeStringAttribute("type", getNameForConstraint(getConstraint()), domElement);
        if (getConstraint().getName() != null) {
            TSXMLUtilities.writeStringAttribute("name", getConstraint().getName(), domElement);
        }
    }
}
