/*
 * Writes a layout constraint into its XML element in the shape TSLayoutConstraintXMLReader reads
 * back. populateDOMElement runs the superclass pass, then for layout constraints writes priority
 * and layoutStyle and picks a single node-holding branch through an else-if chain: single node,
 * single node list, or two node lists. Each branch writes its nodes as noderef IDs and then, again
 * through an else-if chain, the extra fields of the one concrete constraint class it recognises.
 * Enumerated values are written as names from TSConstraintEnumerationTable, and numbers as their
 * String.valueOf text.
 */
package com.ralrotro.xml.service.layout.jlayout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSSingleNodeLayoutConstraint;
import com.ralrotro.service.layout.TSSingleNodeListLayoutConstraint;
import com.ralrotro.service.layout.TSTwoNodeListsLayoutConstraint;
import com.ralrotro.service.layout.jlayout.TSAlignmentConstraint;
import com.ralrotro.service.layout.jlayout.TSExactLocationConstraint;
import com.ralrotro.service.layout.jlayout.TSNodeViaConstraint;
import com.ralrotro.service.layout.jlayout.TSSeparationConstraint;
import com.ralrotro.service.layout.jlayout.TSSequenceConstraint;
import com.ralrotro.service.layout.jlayout.TSWithinRangeConstraint;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.GraphXMLUtilities;
import com.ralrotro.xml.service.ConstraintXMLWriter;
import com.ralrotro.xml.util.TSMappingTable;

import java.util.List;

import org.w3c.dom.Element;

/**
 * This class serializes layout constraints to an XML document.
 */
public class TSLayoutConstraintXMLWriter extends ConstraintXMLWriter {
	
	/**
	 * Constructs a DOM Element Node for this TS object. 
	 * The given DOM Element node is populated with attributes
	 * and objects contained and populated by this TS object.
	 * 
	 * @param domElement 	the DOM Element node to populate with attribute and objects
	 */	
	@Override
	public void populateDOMElement(Element domElement) {
		// The shared constraint data is written first, and the layout children are appended after
		// it.
		super.populateDOMElement(domElement);	
		
		// Priority is written only inside this check, so a non-layout constraint gets no priority
		// element from this class.
		if(getConstraint() instanceof TSLayoutConstraint) {
			 TSLayoutConstraint constraint = (TSLayoutConstraint)getConstraint();
			
			 // Priority and style are written on every call, even when they hold default values,
			 // as the decimal text of their values.
			 Element dom = TSXMLUtilities.createElement("priority", domElement);
			 GraphXMLUtilities.writeValue(String.valueOf(getConstraint().getPriority()), dom);
			 
			 dom = TSXMLUtilities.createElement("layoutStyle", domElement);
			 GraphXMLUtilities.writeValue(String.valueOf(constraint.getStyle()), dom);
			 
			 // Because this is an else-if chain, a constraint that is an instance of several of
			 // these base types is written only under the first one that matches, so the order of
			 // the checks decides which nodes are saved.
			 if (constraint instanceof TSSingleNodeLayoutConstraint) {
				 TSSingleNodeLayoutConstraint singleNodeConstraint = (TSSingleNodeLayoutConstraint)constraint;
				 writeSingleNodeConstraint(singleNodeConstraint, domElement);
			 } else if(constraint instanceof TSSingleNodeListLayoutConstraint) {
				 TSSingleNodeListLayoutConstraint nodeListConstraint = (TSSingleNodeListLayoutConstraint)constraint;
				 writeSingleNodeListConstraint(nodeListConstraint, domElement);
			 } else if(constraint instanceof TSTwoNodeListsLayoutConstraint) {
				 TSTwoNodeListsLayoutConstraint twoNodeListsConstraint = (TSTwoNodeListsLayoutConstraint)constraint;
				 writeTwoNodeListsConstraint(twoNodeListsConstraint, domElement);
			 }
		}
	}
	
	private void writeSingleNodeConstraint(TSSingleNodeLayoutConstraint constraint, Element domElement) {
		
		Element dom;
		// The noderef element is left out when no node is set; the reader then leaves the node
		// unset.
		if (constraint.getNode() != null) {
			dom = TSXMLUtilities.createElement("noderef", domElement);
			GraphXMLUtilities.writeValue(getID(constraint.getNode()), dom);
		}
		
		// Exact location is the only extra field written for single-node constraints. Its x and y
		// go as attributes on one location element.
		if (constraint instanceof TSExactLocationConstraint) {
			TSExactLocationConstraint c = (TSExactLocationConstraint)constraint;
			writeExactLocationConstraint(c, domElement);
		}
	}
	
	private void writeSingleNodeListConstraint(TSSingleNodeListLayoutConstraint constraint, Element domElement) {
		
		Element dom; 
		// The nodeList element is created even for an empty list. The reader then finds the
		// container and adds no nodes.
		Element listElement = TSXMLUtilities.createElement("nodeList", domElement);
    	
		// Nodes are written in list order, which is the order the reader appends them back.
		for (TSDNode node : (List<TSDNode>) constraint.getNodeList()) {
     		dom = TSXMLUtilities.createElement("noderef", listElement);
       		GraphXMLUtilities.writeValue(String.valueOf(getID(node)), dom);
		}
        	
       	// Only the first matching class in this chain is written. For example, a within-range
       	// constraint gets orientation and distance, while a sequence constraint gets direction and
       	// spacing.
       	if (constraint instanceof TSWithinRangeConstraint) {
        	TSWithinRangeConstraint c = (TSWithinRangeConstraint)constraint;
        	writeWithinRangeConstraint(c, domElement);
        } else if (constraint instanceof TSSequenceConstraint) {
        	TSSequenceConstraint c = (TSSequenceConstraint)constraint;
        	writeSequenceConstraint(c, domElement);   
        } else if (constraint instanceof TSAlignmentConstraint) {
        	TSAlignmentConstraint c = (TSAlignmentConstraint)constraint;
        	writeAlignmentConstraint(c, domElement);
        } else if (constraint instanceof TSNodeViaConstraint) {
        	TSNodeViaConstraint c = (TSNodeViaConstraint)constraint;
        	writeNodeViaConstraint(c, domElement);
        }
	}
	
	private void writeTwoNodeListsConstraint(TSTwoNodeListsLayoutConstraint constraint, Element domElement) {
		
		Element dom;
		// Both list elements are always created, even when empty, and each keeps its nodes in list
		// order.
		Element listElement = TSXMLUtilities.createElement("firstNodeList", domElement);
    	
 		for(TSDNode node : (List<TSDNode>) constraint.getFirstNodeList())
	    {
			dom = TSXMLUtilities.createElement("noderef", listElement);
			GraphXMLUtilities.writeValue(String.valueOf(getID(node)), dom);
		}
        	
	   	listElement = TSXMLUtilities.createElement("secondNodeList", domElement);
	    	
		for(TSDNode node : (List<TSDNode>) constraint.getSecondNodeList())
    	{
			dom = TSXMLUtilities.createElement("noderef", listElement);
			GraphXMLUtilities.writeValue(String.valueOf(getID(node)), dom);
		}
		                
	   	// Separation is the only extra type written for two-list constraints; it gets direction
	   	// and spacing.
	   	if(constraint instanceof TSSeparationConstraint) {
	   		TSSeparationConstraint c = (TSSeparationConstraint)constraint;
	   		writeSeparationConstraint(c, domElement);
	   	}
	}
	
	private void writeExactLocationConstraint(TSExactLocationConstraint constraint, Element domElement) {
		
		Element dom = TSXMLUtilities.createElement("location", domElement);
		TSXMLUtilities.writeDoubleAttribute("x", constraint.getX(), dom);
		TSXMLUtilities.writeDoubleAttribute("y", constraint.getY(), dom);
	}
	
	private void writeWithinRangeConstraint(TSWithinRangeConstraint constraint, Element domElement) {
		
		Element dom = TSXMLUtilities.createElement("orientation", domElement);
		// Orientation is stored by name through the "orientation" category, while distance is
		// stored as its String.valueOf text, which the reader parses back as a double.
		GraphXMLUtilities.writeValue(((TSMappingTable)TSConstraintEnumerationTable.getTable()).getNameForValue("orientation", constraint.getOrientation()), dom);
  		dom = TSXMLUtilities.createElement("distance", domElement);
  		GraphXMLUtilities.writeValue(String.valueOf(constraint.getDistance()), dom);
	}
	
	private void writeSequenceConstraint(TSSequenceConstraint constraint, Element domElement) {
		
		Element dom = TSXMLUtilities.createElement("direction", domElement);
		// Direction is stored by name; spacing is stored as numeric text, matching what the
		// reader's parseDoubleValue expects.
		GraphXMLUtilities.writeValue(((TSMappingTable)TSConstraintEnumerationTable.getTable()).getNameForValue("direction", constraint.getDirection()), dom);
 		dom = TSXMLUtilities.createElement("spacing", domElement);
 		GraphXMLUtilities.writeValue(String.valueOf(constraint.getSpacing()), dom);
	}
	
	private void writeAlignmentConstraint(TSAlignmentConstraint constraint, Element domElement) {
		
		Element dom = TSXMLUtilities.createElement("orientation", domElement);
		// Both values are stored as names, each under its own table category, so the reader can
		// map them back with getValueForName.
		GraphXMLUtilities.writeValue(((TSMappingTable)TSConstraintEnumerationTable.getTable()).getNameForValue("orientation", constraint.getOrientation()), dom);
 		dom = TSXMLUtilities.createElement("alignment", domElement);
 		GraphXMLUtilities.writeValue(((TSMappingTable)TSConstraintEnumerationTable.getTable()).getNameForValue("alignment", constraint.getAlignment()), dom);
	}
	
	private void writeSeparationConstraint(TSSeparationConstraint constraint, Element domElement) {
		
		Element dom = TSXMLUtilities.createElement("direction", domElement);
		GraphXMLUtilities.writeValue(((TSMappingTable)TSConstraintEnumerationTable.getTable()).getNameForValue("direction", constraint.getDirection()), dom);
 		dom = TSXMLUtilities.createElement("spacing", domElement);
 		GraphXMLUtilities.writeValue(String.valueOf(constraint.getSpacing()), dom);
	}
	
	private void writeNodeViaConstraint(TSNodeViaConstraint constraint, Element domElement) {
		
		Element dom;	
		// edgeref is left out when no edge is set, mirroring the noderef check in
		// writeSingleNodeConstraint.
		if (constraint.getEdge() != null) {
			dom = TSXMLUtilities.createElement("edgeref", domElement);
			GraphXMLUtilities.writeValue(getID(constraint.getEdge()), dom);
		}
	}

    /**
     * Gets the name for the type of the specified constraint.
     * 
     * @param constraint the constraint to find element name for
     */
    public String getNameForConstraint(TSConstraint constraint){
        // The lookup key is the constraint's exact runtime class from getClass(), so the name
        // depends on the concrete class rather than on any interface it implements.
        return ((TSMappingTable)TSConstraintEnumerationTable.getTable()).getNameForType(
                constraint.getClass());
    }

}
