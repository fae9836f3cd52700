/*
 * Serves as the base for layout services and handles their XML round trip. Every instance hands
 * out one shared static GzipXmlSerializer as its parameter table. readXml finds or creates a
 * constraint manager for a referenced parent and passes the element's children to a
 * ConstraintManagerXMLReader. formatValue and parseValue convert points, sizes and point lists to
 * and from text in matching formats, and any other type name falls through to ServiceBase.
 * getTypeName adds names for connectors and three kinds of label only when ServiceBase has none.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.service.ParameterTable;
import com.ralrotro.service.ServiceDescriptor;
import com.ralrotro.service.ServiceBase;
import com.ralrotro.xml.TSTopLevelXMLReader;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.TSXMLWriter;
import com.ralrotro.xml.service.TSServiceInputDataXMLReader;
import com.ralrotro.xml.service.ConstraintManagerXMLReader;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * Provides XML support for the layout service. 
 */
public abstract class AbstractLayoutXMLSupport extends ServiceBase {
    
    /**
     * Used for GZIPed XML data content.
     */
    static transient ParameterTable defaultFactory=
        new GzipXmlSerializer();
    
    /**
     * @see com.ralrotro.service.ServiceBase#getParameters()
     */
    public ParameterTable getParameters() {
        // The table is a static field, so each instance of every subclass returns the same object.
        return defaultFactory;
    }
    
    /**
     * @see com.ralrotro.service.ServiceBase#getDescriptor()
     */
    public abstract ServiceDescriptor getDescriptor();
    
    /**
     * @see com.ralrotro.service.ServiceBase#getName()
     */
    public abstract String getName();
    
    /**
     * @see com.ralrotro.service.ServiceBase#readXml(org.w3c.dom.Element, com.ralrotro.xml.service.TSServiceInputDataXMLReader)
     */
    public void readXml(
        Element parentElement,
        TSServiceInputDataXMLReader reader) {
        
        String parentID = TSXMLUtilities.parseStringAttribute("parent", parentElement);
        // The parent attribute holds an object ID resolved through the reader, which must be a
        // TSTopLevelXMLReader or the cast fails; an unknown ID ends reading with
        // TSObjectNotFoundException.
        Object parent = ((TSTopLevelXMLReader)reader).getObject(parentID);
        if (parent == null)
            throw new TSObjectNotFoundException(parentID);
        
        // A constraint manager already stored as an option on the parent is reused rather than
        // replaced.
        TSLayoutConstraintManager cm = (TSLayoutConstraintManager)reader.getServiceInputData().
            getValue(parent, GraphManagerOptionKeys.constraintManager);
        // Only a graph manager parent gets a new manager registered under the constraintManager
        // key; for any other parent without one, cm stays null and is handed to the reader as
        // null.
        if ((parent instanceof TSDGraphManager) && (cm == null)) {
            cm = new TSLayoutConstraintManager();
            cm.setGraphManager((TSDGraphManager) parent);
            reader.getServiceInputData().setOption(
                parent,
                GraphManagerOptionKeys.constraintManager,
                cm);
        }
        // parse the descendants of the element
        if (parentElement != null) {
            // Children are parsed by a reader chained to the outer one, given this service's
            // output XML setting and the manager found or made above.
            ConstraintManagerXMLReader factory = new ConstraintManagerXMLReader();
            factory.setParent(reader);
            factory.setOutputXml(getOutputXml());
            factory.setConstraintManager(cm);
            
            factory.processDOMElement((Element) parentElement);
        }
    }
    
    /**
     * @see com.ralrotro.service.ServiceBase#formatValue(java.lang.String, java.lang.Object, com.ralrotro.xml.TSXMLWriter)
     */
    public String formatValue(
        String typeName,
        Object value,
        TSXMLWriter xmlWriter) {
        String returnValue = null;
        if ("TSPoint".equals(typeName)) {
            TSConstPoint point = (TSConstPoint) value;
            
            // Written as x, one space, then y, which is the form parseValue splits at its first
            // space.
            returnValue = point.getX() + " " + point.getY();
            
        } else if ("TSSize".equals(typeName)) {
            TSConstSize size = (TSConstSize) value;
            
            returnValue = size.getWidth() + " " + size.getHeight();
            
        } else if ("List<TSPoint>".equals(typeName)) {
            // A null list leaves the result null, while an empty list yields an empty string after
            // trimming.
            if (value != null) {
                List l = (List) value;
                
                String retVal = "";
                Iterator i = l.iterator();
                while (i.hasNext()) {
                    // Each point becomes "(x,y) ", so two points give "(x1,y1) (x2,y2) " and trim
                    // drops the final space.
                    TSConstPoint p = (TSConstPoint) i.next();
                    retVal = retVal + "(" + String.valueOf(p.getX()) + "," +
                        String.valueOf(p.getY()) + ") ";
                }
                
                returnValue = retVal.trim();
            }
        } else {
            returnValue = super.formatValue(typeName, value, xmlWriter);
        }
        return returnValue;
    }
    
    /**
     * @see com.ralrotro.service.ServiceBase#parseValue(java.lang.String, java.lang.String, com.ralrotro.xml.TSXMLReader)
     */
    public Object parseValue(String typeName, String value, TSXMLReader reader) {
        if ("TSPoint".equals(typeName)) {
            // Both parts are split at the first space; a value with no space makes indexOf return
            // -1, and substring(0, -1) throws.
            double x = Double.parseDouble(value.substring(0, value.indexOf(" ")));
            double y = Double.parseDouble(value.substring(value.indexOf(" ") + 1));
            return new TSConstPoint(x, y);
        } else if ("TSSize".equals(typeName)) {
            double x = Double.parseDouble(value.substring(0, value.indexOf(" ")));
            double y = Double.parseDouble(value.substring(value.indexOf(" ") + 1));
            return new TSConstSize(x, y);
        } else if ("List<TSPoint>".equals(typeName)) {
            List list = new LinkedList();
            if (value != null) {
                // Spaces, parentheses and commas are all delimiters, so "(1,2) (3,4)" gives tokens
                // 1, 2, 3, 4; tokenID alternates, making points (1,2) and (3,4), and an odd last
                // token is dropped. A null value yields an empty list, not null.
                StringTokenizer st = new StringTokenizer(value, " (),");
                int tokenID = 0;
                double x = 0.0;
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    if (tokenID == 0) {
                        x = Double.parseDouble(token);
                        tokenID = 1;
                    } else {
                        double y = Double.parseDouble(token);
                        list.add(new TSConstPoint(x, y));
                        tokenID = 0;
                    }
                }
            }
            return list;
        } else
            return super.parseValue(typeName, value, reader);
    }
    
    /**
     * @see com.ralrotro.service.ServiceBase#getTypeName(java.lang.Object)
     */
    public String getTypeName(Object obj) {
        // ServiceBase's name wins; the four local types are checked only when it returns null, and
        // anything else keeps null.
        String typeName = super.getTypeName(obj);
        if (typeName == null) {
            if (obj instanceof TSConnector)
                typeName= "connector";
            else if (obj instanceof TSNodeLabel)
                typeName= "nodeLabel";
            else if (obj instanceof TSEdgeLabel)
                typeName= "edgeLabel";
            else if (obj instanceof TSConnectorLabel)
                typeName= "connectorLabel";
        }
        return typeName;
    }
}
