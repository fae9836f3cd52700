/*
 * Base for services: subclasses supply the descriptor, parameter table, XML input and output
 * handlers and mapping table, while the concrete methods here convert parameter values to and from
 * strings. formatValue turns a value into text, using the XML writer's IDs for graph objects and
 * lists of them. parseValue reverses it, resolving IDs through the XML reader, so both sides must
 * use the same datatype string. getTypeName gives a short name for graph objects. None of the
 * concrete methods keep state between calls.
 */
package com.ralrotro.service;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.TSXMLWriter;
import com.ralrotro.xml.service.ServiceInputXML;
import com.ralrotro.xml.service.ServiceOutputXML;
import com.ralrotro.xml.service.TSServiceInputDataXMLReader;
import com.ralrotro.xml.util.TSMappingTable;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * Abstract base class of services.
 *
 * <p>
 * Provides metadata about a service and helpers for formatting and parsing
 * parameter values as strings.
 */
abstract public class ServiceBase
implements Serializable
{        
    /**
     * OptionReader calls this and dereferences the result straight away to find each option's
     * input description, so a null descriptor makes option reading fail.
     */
    public abstract ServiceDescriptor getDescriptor();
    
    public abstract ParameterTable getParameters();
    
    public abstract String getName();
    
    public abstract String getDescription();
    
    public abstract String getClassName();
    
    public abstract ServiceInputXML getInputXml();
    
    public abstract ServiceOutputXML getOutputXml();
    
    public abstract void readXml(Element xml, TSServiceInputDataXMLReader reader);
    
    public abstract TSMappingTable getMappingTable();
    
    /**
     * Formats values so that they can be written so a String in
     * an XML document.
     */
    public String formatValue(String datatype, Object value, TSXMLWriter writer)
    {
        String valueStr = null;
        
        // Graph objects are written only as the ID the writer holds for them, and parseValue
        // resolves that ID back through the reader.
        if (datatype.equals("TSDGraphManager") || datatype.equals("TSGraph") || 
                datatype.equals("TSNode") || datatype.equals("TSEdge")) {
            valueStr = writer.getID(value);
        }
        else if (datatype.startsWith("List<List")) {
            valueStr = new String();
            List value2 = (List) value;            
            if (!value2.isEmpty()) {
                Iterator vi = value2.iterator();
                while (vi.hasNext()) {
                    List value3 = (List) vi.next();
                    // Each inner list becomes a space-separated ID string with " | " in front,
                    // e.g. [[a,b],[c]] with IDs n1, n2, n3 builds " | n1 n2 | n3".
                    valueStr += " | " + formatIdList(value3, writer);
                }
                // Dropping the first three characters removes the leading " | ", leaving "n1 n2 |
                // n3"; an empty outer list stays "".
                valueStr = valueStr.substring(3);
            }
        }
        else if (datatype.startsWith("List<")) {
            // Format items of type List as a string of ids separated by blank 
            // space.
            valueStr = formatIdList((List) value, writer);
        }
        else {
            // Numbers, booleans and strings fall back to toString, so the value must not be null
            // here.
            valueStr = value.toString(); 
        }
        
        return valueStr;
    }
    
    // Formats an in-memory list of objects into a string of their ids separated
    // by blank space.
    private String formatIdList(List list, TSXMLWriter w)
    {
        String str = new String("");
        Iterator li = list.iterator();
        while (li.hasNext()) {
            Object o1 = li.next();
            
            // Graph objects that are not owned are omitted.
            boolean writeObj = true;
            // An unowned graph object is skipped, so parsing the string back yields a shorter list
            // than the one written.
            if (o1 instanceof TSGraphObject) {
                TSGraphObject o2 = (TSGraphObject) o1;
                if (!o2.isOwned())
                    writeObj = false;
            }
            if (writeObj) {
                String id = w.getID(o1);
                str += (" " + id);
            }
        }
        // The trim removes the space added before the first ID; an empty list or one with only
        // unowned objects gives "".
        return str.trim();
    }
        
    /**
     * Parse values that were initially formatted using function 
     * ServiceBase::formatValue().
     */
    public Object parseValue(String datatype, String value, TSXMLReader  r)
    {
        Object valueObj = null;
        if (datatype.equals("Boolean")) {
            // Only "true", in any letter case, gives TRUE; every other string, including null,
            // gives FALSE.
            valueObj = new Boolean(value);
        }
        else
        if (datatype.equals("Integer")) {
            try {
                valueObj = new Integer(value);
            } 
            // Try to parse as double.
            catch (NumberFormatException e) {
                // Text such as "2.6" fails the Integer parse, then parses as a double and rounds
                // to 3; if both parses fail, the result stays null.
                try {
                    double dval = Double.parseDouble(value);
                    valueObj = new Integer((int) Math.round(dval));
                } catch (NumberFormatException e2){
                    // nothing to be done here.
                }
            }                
        }
        else
        if (datatype.equals("Double")) {
            // Unlike the Integer case, a malformed number is not caught and its
            // NumberFormatException reaches the caller.
            valueObj = new Double(value);
        }
        else
        if (datatype.equals("String")) {
            valueObj = value;
        }
        else            
        if (datatype.equals("TSDGraphManager") || datatype.equals("TSGraph") ||
                datatype.equals("TSNode") || datatype.equals("TSEdge")) {
            valueObj = r.getObject(value);
            if (valueObj == null) {
                throw new TSObjectNotFoundException(value);
            }
        }
        else
        if (datatype.startsWith("List<List")) {
            List valueObj2 = new LinkedList();
            // Tokens are split on single spaces, and a bare "|" token closes the current inner
            // list, so "n1 n2 | n3" gives [[n1,n2],[n3]].
            StringTokenizer st = new StringTokenizer(value, " ");
            List valueObj3 = new LinkedList();
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                if (s.equals("|")) {
                    valueObj2.add(valueObj3);
                    valueObj3 = new LinkedList();
                }
                else {
                    Object obj = r.getObject(s);
                    if (obj == null) {
                        throw new TSObjectNotFoundException(s);
                    }
                    valueObj3.add(obj);
                }
            }
            // The last inner list is added after the loop, so an empty string parses to one empty
            // inner list, [[]], not an empty outer list.
            valueObj2.add(valueObj3);
            valueObj = valueObj2;
        }
        else
        if (datatype.startsWith("List<")) {
            List valueObj2 = new LinkedList();
            StringTokenizer st = new StringTokenizer(value, " ");
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                Object obj = r.getObject(s);
                if (obj == null) {
                    throw new TSObjectNotFoundException(s);
                }
                valueObj2.add(obj);
            }
            valueObj = valueObj2;
        }
        
        // A datatype that matches none of the branches returns null.
        return valueObj;
    }
    
    public String getTypeName(Object o)
    {
        String typeName = null;
        
        if (o instanceof TSGraphManager)
            typeName = "graphManager";
        else
        if (o instanceof TSGraph)
            typeName = "graph";
        else
        if (o instanceof TSNode)
            typeName = "node";
        else
        if (o instanceof TSEdge)
            typeName = "edge";
        
        // Any object that is not one of the four graph types gives null.
        return typeName;
    }
    
}
