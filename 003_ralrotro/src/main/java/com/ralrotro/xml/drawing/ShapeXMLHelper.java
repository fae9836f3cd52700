package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSAbstractShape;
import com.ralrotro.drawing.TSHasShape;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectangularObjectLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.xml.TSTopLevelXMLWriter;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.TSXMLWriter;
import com.ralrotro.xml.graph.GraphXMLUtilities;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Helper class for shape-related XMLization.
 *
 */
public class ShapeXMLHelper extends GraphXMLUtilities
{
    /**
     * Writes out the shape information of the object as an XML element
     * nested within the parent element.
     *
     * @param  object      the node or edge whose shape should be written.
     * @param  xmlWriter   the XML writer to use.
     * @param  parent      the parent element.
     */
    static void writeShape(
        TSHasShape object,
        TSXMLWriter xmlWriter,
        Element     parent)
    {
        // A shape that is not a TSAbstractShape is written as the shared rectangular shape, so
        // such shapes are read back as rectangles.
        TSShape shape = TSDGraphManagerXMLWriter.RECTANGULAR_SHAPE;

        if (object.getShape() instanceof TSAbstractShape)
        {
            shape = (TSAbstractShape)object.getShape();
        }

        // Write the shape as an element reference if its specification
        // has been written elsewhere in the document. getID would hand out a new ID, so the
        // object table of the top-level writer is asked instead.
        TSXMLWriter topWriter = xmlWriter;
        while (topWriter.getParent() != null)
        {
            topWriter = topWriter.getParent();
        }

        if (!(topWriter instanceof TSTopLevelXMLWriter)
            || !((TSTopLevelXMLWriter)topWriter).getObjectTable().contains(shape))
        {
            writeShapeGeometry(shape, xmlWriter, parent);
        }
        else
        {
            Element shapeElement     = TSXMLUtilities.createElement("shape", parent);
            // The reader resolves this key through its object table, so the referenced shape must
            // already be registered when the reference is read.
            TSXMLUtilities.writeStringAttribute("resource", xmlWriter.getID(shape),
                shapeElement);
        }
    }

    /**
     * Writes out the shape geometry information of the given shape.
     *
     * @param  shape        the shape whose geometry should be written.
     * @param  xmlWriter    the XML writer to use.
     * @param  parent       the parent XML element.
     */
    public static void writeShapeGeometry(
    TSShape     shape,
    TSXMLWriter xmlWriter,
    Element     parent)
    {
        Element shapeElement;

        // Rectangles and ovals carry no points; only the element name records their kind.
        if (shape instanceof TSRect)
        {
            shapeElement = TSXMLUtilities.createElement("rectangleShape", parent);
        }

        else
        if (shape instanceof TSOvalShape)
        {
            shapeElement = TSXMLUtilities.createElement("ovalShape", parent);
        }
        else
        {
            // Any shape that is neither a rectangle nor an oval is assumed to be a polygon, and
            // the cast throws if it is not.
            shapeElement = TSXMLUtilities.createElement("polygonShape", parent);

            Iterator points =
                ((TSPolygonShape)shape).points().iterator();

            while (points.hasNext())
            {
                TSConstPoint point        = (TSConstPoint)points.next();
                Element     pointElement  = TSXMLUtilities.createElement("point", shapeElement);
                // Writes the point attributes element
                writePointAttributes(
                    new TSPoint(point.getX()/100.0,point.getY()/100.0),
                    pointElement);
            }
        }

        // The ID is written even when null, which is the usual case for inline geometry.
        String id = xmlWriter.getID(shape);
        writeId(id, shapeElement);
    }

    /**
     * Creates shape and sets it in the given shape holder.
     *
     * @param  shapeHolderElement     element that holds shape references.
     * @param  shapeHolder            object that holds shape.
     * @param  xmlReader   object used for localizing external resources.
     */
    static void readShape(
        Element shapeHolderElement ,
        TSHasShape shapeHolder,
        TSXMLReader xmlReader)
    {
        // A "shape" reference takes precedence over any inline geometry element under the same
        // holder.
        Element shapeElement = xmlReader.findElement(shapeHolderElement, "shape");

        TSShape shape = null;

        // object's shape element references another resource?
        if (shapeElement != null)
        {
            String resKey = TSXMLUtilities.parseStringAttribute("resource", shapeElement);
            // Throws ClassCastException if the registered object under this key is not a
            // TSShape; a key with no object gives null and clears the holder's shape.
            shape = (TSShape) xmlReader.getObject( resKey );
        }
        // read the geometry object.
        else
        {
            // Geometry elements are tried in the order rectangle, oval, polygon; the first one
            // found wins.
            Element shapeGeometry =
                TSXMLUtilities.findElement(shapeHolderElement, "rectangleShape");

            if (shapeGeometry == null)
            {
                shapeGeometry = TSXMLUtilities.findElement(shapeHolderElement, "ovalShape");

                if (shapeGeometry == null)
                {
                    shapeGeometry = TSXMLUtilities.findElement(shapeHolderElement, "polygonShape");
                }
            }

            if (shapeGeometry != null)
            {
                shape = readShapeGeometry(shapeGeometry, xmlReader);
            }
        }

        if (shape != null)
        {
            // The holder gets a clone, so a shared resource shape is never mutated through one
            // holder.
            shapeHolder.setShape((TSShape) shape.clone());
        }
        else
        {
            // Missing or unresolved shape data clears the holder's shape instead of keeping the
            // previous one.
            shapeHolder.setShape(null);
        }
    }

    /**
     * Writes the local size of a TSSolidObject as the appropriate attribute of
     * the given element.
     *
     * @param  object     the solid object whose size is being persisted.
     * @param  parent     the parent element.
     */
    static void writeLocalSize(TSSolidGeometricObject object, Element parent)
    {
        Element xmlWriteElement =
            TSXMLUtilities.createElement("size", parent);
        writeSizeAttributes(
            object.getLocalSize(),
            xmlWriteElement);
    }

    /**
     * Reads the local size of the solid object.
     *
     * @param  object       the solid object being read.
     * @param  parent       the element that was written when the object was
     *                      persisted.
     * @param  xmlReader    the reader performing the XML parse operation.
     */
    static void readLocalSize(
        TSSolidGeometricObject     object,
        Element                 parent,
        TSXMLReader             xmlReader)
    {
        Element sizeElement =
            xmlReader.findElement(parent,"size");

        // If no size element exists the object keeps its current local size.
        if (sizeElement != null)
        {
            object.setLocalSize(readSizeAttributes(sizeElement));
        }
    }

    /**
     * Writes the label offsets as attributes of the given element.
     *
     * @param  label       the label whose offsets are being persisted.
     * @param  parent      the parent element.
     */
    static void writeLabelOffsets(
        TSRectangularObjectLabel label,
        Element                  parent)
    {
        Element xmlWriteElement =
            TSXMLUtilities.createElement("proportionalOffset",parent);

        // The proportional offset is written as a point with x and y attributes.
        writePointAttributes(
            label.getProportionalOffset(),
            xmlWriteElement);

        xmlWriteElement = TSXMLUtilities.createElement("constantOffset",parent);
        // The constant offset is a TSConstSize; its width and height are written as x and y,
        // matching what readLabelOffsets reads back as a point.
        writeConstantOffset(
            label.getConstantOffset(),
            xmlWriteElement);
    }

    /**
     * Reads the stored offsets for the label.
     *
     * @param  label       the label whose offsets are being persisted.
     * @param  parent      the parent element.
     * @param  xmlReader   the XML reader to use.
     *
     */
    static void readLabelOffsets(
        TSRectangularObjectLabel label,
        Element                     parent,
        TSXMLReader                 xmlReader)
    {
        Element proportionalOffsetElement =
            (Element)xmlReader.findElement(
            parent,"proportionalOffset");
        Element constantOffsetElement =
            (Element)xmlReader.findElement(parent,"constantOffset");

        // Defaults to the label's current offsets so a missing element leaves that offset
        // unchanged.
        TSConstPoint proportionalOffset =
            new TSPoint(
            label.getProportionalOffsetX(),
            label.getProportionalOffsetY());

        if (proportionalOffsetElement != null)
        {
            proportionalOffset = readPointAttributes(
                proportionalOffsetElement);
        }

        TSConstPoint constantOffset =
            new TSPoint(
            label.getConstantOffsetX(),
            label.getConstantOffsetY());

        if (constantOffsetElement != null)
        {
            constantOffset = readPointAttributes(
                constantOffsetElement);
        }

        // set local offset
        label.setLocalOffset(
            proportionalOffset.getX(),
            proportionalOffset.getY(),
            constantOffset.getX(),
            constantOffset.getY());
    }

    /**
     * Writes the given labels in XML format. It wraps the label elements in
     * an element with the given label collection tag name.
     *
     * @param labels        the list of <code>TSLabel</code> objects.
     * @param   labelWriter   the writer to use when writing the labels.
     * @param   parent        the parent XML element.
     * @param   labelCollectionTagName    the tag name of the labels collection element.
     */
    static void writeLabels(
    List              labels,
    TSLabelXMLWriter labelWriter,
    Element          parent,
    String           labelCollectionTagName)
    {
        // See if there are any labels to write.

        if (!labels.isEmpty())
        {
            // Create labels element and add all the labels underneath it.
            Element labelsElement = TSXMLUtilities.createElement(labelCollectionTagName,
                parent);
            // start with labels information storage element
            Iterator itr = labels.iterator(); // labels iterator
            // Labels are written in list order; an empty list writes no collection element at all.
            while (itr.hasNext())
            {
                TSLabel label = (TSLabel) itr.next();
                Element labelElement = TSXMLUtilities.createElement(labelWriter.getTagName(),
                    labelsElement);
                // assign label ID
                String labelID = labelWriter.getID(label);
                // A label without an ID gets no ID attribute, and on reading it cannot be matched
                // to an existing label, so a new one is added.
                if (labelID != null)
                {
                    writeId(labelID, labelElement);
                }
                // write the label
                labelWriter.setLabel(label);
                labelWriter.populateDOMElement(labelElement);
            }
        }
    }

    /**
     * Reads the labels from an XML format.
     *
     * @param parent        the parent XML element.
     * @param labelReader   the label XML reader to use.
     * @param   object        the graph object that contains the labels.
     * @param   labelCollectionTagName    the tag name of the labels collection element.
     */
    static void readLabels(
    Element          parent,
    TSLabelXMLReader labelReader,
    TSGraphObject      object,
    String           labelCollectionTagName)

    {
        // Now check for a labels collection element.
        boolean labelsElementFound = true;
        Element labelsElement = TSXMLUtilities.findElement(parent,
            labelCollectionTagName);
        if (labelsElement == null)
        {
            labelsElementFound = false;
            // Falls back to a plain "labels" collection, whose children are then read under the
            // generic tag "label" rather than the reader's own tag.
            labelsElement = TSXMLUtilities.findElement(parent, "labels");
        }

        if (labelsElement != null)
        {


            List labelElements =  (labelsElementFound) ?
                TSXMLUtilities.getChildrenByName(
                labelReader.getTagName(),
                labelsElement) :
            TSXMLUtilities.getChildrenByName("label",labelsElement);

            Iterator itr = labelElements.iterator();

            // Process all the label elements. A label already registered
            // under the same id is reused instead of adding a new one.
            while (itr.hasNext())
            {
                Element labelElement = (Element) itr.next();
                String labelId = parseId(labelElement);
                // Labels already registered under this ID are updated in place rather than
                // duplicated.
                TSLabel label = (TSLabel) labelReader.getObject(labelId);

                if (label == null)
                {
                    label = labelReader.addLabel(object);
                    // Registers the new label so later references to the same ID reuse it.
                    labelReader.setID(labelId, label);
                }

                labelReader.setLabel(label);
                labelReader.processDOMElement(labelElement);
            }
        }
    }


    /**
     * Reads a point from the given attribute element.
     *
     * @param  element    the element holding point information as attributes.
     */
    static TSPoint readPointAttributes(Element element)
    {
        // Missing attribute handling is left to parseDoubleAttribute.
        return new TSPoint (
          TSXMLUtilities.parseDoubleAttribute("x",element),
          TSXMLUtilities.parseDoubleAttribute("y",element));
    }

    /**
     * Writes down the size of the data as attributes of the standard tag under
     * a node or edge.
     *
     * @param  size    the size being written down.
     * @param  element the element on which the attributes are written.
     */
    static void writeSizeAttributes(
        TSConstSize size,
        Element     element)
    {
        TSXMLUtilities.writeDoubleAttribute(
            "width",
            size.getWidth(),
            element);

        TSXMLUtilities.writeDoubleAttribute(
            "height",
            size.getHeight(),
            element);
    }

    /**
     * Reads the data of a TSSize object as an attribute on an element.
     *
     * @param  element    the XML element being read.
     *
     * @return a new <code>TSSize</code> object with the attribute data.
     */
    static TSSize readSizeAttributes(Element element)
    {
        return new TSSize(
        TSXMLUtilities.parseDoubleAttribute("width", element),
        TSXMLUtilities.parseDoubleAttribute("height", element));
    }

    /**
     * Writes down the offset of the data as attributes of the standard tag under
     * a node or edge.
     *
     * @param  size    the size being written down.
     * @param  element the element on which the attributes are written.
     */
    static void writeConstantOffset(
        TSConstSize size,
        Element     element)
    {
        // Width and height of the size become the x and y attributes of the offset.
        TSXMLUtilities.writeDoubleAttribute(
            "x",
            size.getWidth(),
            element);

        TSXMLUtilities.writeDoubleAttribute(
            "y",
            size.getHeight(),
            element);
    }

    /**
     * Writes a point's x and y values as attributes into an element.
     *
     * @param  element    the element for which the attributes are written.
     * @param  point      the point to be written.
     */
    static void writePointAttributes(
        TSConstPoint    point,
        Element     element)
    {
        TSXMLUtilities.writeDoubleAttribute("x", point.getX(), element);
        TSXMLUtilities.writeDoubleAttribute("y", point.getY(), element);
    }

    /**
     * Reads shape from the given shape geometry XML element.
     *
     * @param  shapeGeometryElm    XML element containing shape properties.
     * @param  xmLReader    XML reading object for localizing external resources.
     *
     * @return the shape read from the XML element.
     */
    static public TSShape readShapeGeometry(
        Element shapeGeometryElm,
        TSXMLReader xmLReader)
    {
        // Create a resource shape.
        TSShape shape = null;

        // register resource
        String resourceID = parseId(shapeGeometryElm);

        // create proper kind of shape based on element name
        if (shapeGeometryElm.getNodeName().equals("ovalShape"))
        {
            // Only "ovalShape" yields an oval, and "rectangleShape" a rectangle; every other
            // element name yields a polygon.
            shape = new TSOvalShape();
        }
        else
        if (shapeGeometryElm.getNodeName().equals("rectangleShape"))
        {
            shape = new TSRect();
        }
        else
        {
            // Iterate through the points of this polygon shape.
            List pointElements = TSXMLUtilities.getChildrenByName(
                "point",
                shapeGeometryElm);

            List points = new LinkedList();
            Iterator pointElementsItr = pointElements.iterator();
            while (pointElementsItr.hasNext())
            {
                Element pointElement = (Element)pointElementsItr.next();
                TSPoint point = readPointAttributes(pointElement);
                // Scales back by 100 to reverse the division in writeShapeGeometry, e.g. x=0.5
                // becomes 50.
                point.setX(point.getX()*100.0);
                point.setY(point.getY()*100.0);
                points.add(point);
            }
            shape = new TSPolygonShape(points);
        }

        // Registration lets later "shape" references resolve to this instance by its ID.
        xmLReader.setID(resourceID, shape);
        return shape;
    }
}
