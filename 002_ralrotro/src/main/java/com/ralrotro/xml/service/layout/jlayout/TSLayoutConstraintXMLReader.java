/*
 * Rebuilds a layout constraint's settings from its XML element. processDOMElement first runs the
 * superclass pass and reads priority and layout style, then tests the constraint against each
 * node-holding base type and each property interface in turn, calling the matching private reader
 * for each. The checks are independent, so a constraint that is, say, both a single-node-list
 * constraint and an alignment holder has both sections read. Node and edge references are resolved
 * by ID through getObject, and an unresolved ID aborts with TSObjectNotFoundException. Enumerated
 * settings are turned from names back into values through TSConstraintEnumerationTable, and any
 * absent child element leaves the matching property untouched.
 */
package com.ralrotro.xml.service.layout.jlayout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSSingleNodeLayoutConstraint;
import com.ralrotro.service.layout.TSSingleNodeListLayoutConstraint;
import com.ralrotro.service.layout.TSTwoNodeListsLayoutConstraint;
import com.ralrotro.service.layout.jlayout.TSExactLocationConstraint;
import com.ralrotro.service.layout.jlayout.TSHasAlignmentConstraint;
import com.ralrotro.service.layout.jlayout.TSHasDirectionConstraint;
import com.ralrotro.service.layout.jlayout.TSHasDistanceConstraint;
import com.ralrotro.service.layout.jlayout.TSHasOrientationConstraint;
import com.ralrotro.service.layout.jlayout.TSHasSpacingConstraint;
import com.ralrotro.service.layout.jlayout.TSNodeViaConstraint;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.GraphXMLUtilities;
import com.ralrotro.xml.service.ConstraintXMLReader;
import com.ralrotro.xml.util.TSMappingTable;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.util.List;

import org.w3c.dom.Element;

/**
 * This class deserializes layout constraints from an XML document.
 */
public class TSLayoutConstraintXMLReader extends ConstraintXMLReader {
	
	/**
	 * Processes the layout constraint DOM element to populate this object with data
	 * extracted from the DOM element.
	 * 
	 * @param domElement 	the DOM element to populate this object from
	 * @throws TSObjectNotFoundException if any of the referenced object IDs cannot be resolved
	 */
	@Override
	public void processDOMElement(Element domElement) throws TSObjectNotFoundException {
		
		// The common constraint data is handed to ConstraintXMLReader before any of the
		// layout-specific children below are read.
		super.processDOMElement(domElement);
		
		// Priority is read for any constraint, not only layout ones; with no priority child the
		// constraint keeps the priority it already had.
		Element dom = TSXMLUtilities.findElement(domElement, "priority");
	    if (dom != null)
	        getConstraint().setPriority(GraphXMLUtilities.parseIntValue(dom));
	    // Only layout constraints carry a style and the node and property sections handled below.
	    if (getConstraint() instanceof TSLayoutConstraint)
	    {
	    	TSLayoutConstraint constraint = (TSLayoutConstraint) getConstraint();

	        dom = TSXMLUtilities.findElement(domElement, "layoutStyle");
	        if (dom != null)
	            constraint.setStyle(GraphXMLUtilities.parseIntValue(dom));

	        // These are separate if statements rather than an else-if chain, so every matching
	        // section is read; each reader sets a different property, so their order does not
	        // change the result.
	        if(constraint instanceof TSSingleNodeLayoutConstraint) {
	        	readSingleNodeConstraint(domElement, (TSSingleNodeLayoutConstraint)constraint);
	        }

	        if(constraint instanceof TSSingleNodeListLayoutConstraint) {
	        	readSingleNodeListConstraint(domElement, (TSSingleNodeListLayoutConstraint)constraint);
	        }
	        
	        if(constraint instanceof TSTwoNodeListsLayoutConstraint) {
	        	readTwoNodeListsConstraint(domElement, (TSTwoNodeListsLayoutConstraint)constraint);
	        }
	        
	        if(constraint instanceof TSHasAlignmentConstraint) {
	        	readAlignmentConstraint(domElement, (TSHasAlignmentConstraint)constraint);
	        }
	        if(constraint instanceof TSHasDirectionConstraint) {
	        	readDirectionConstraint(domElement, (TSHasDirectionConstraint)constraint);
	        }
	        if(constraint instanceof TSHasOrientationConstraint) {
	        	readOrientationConstraint(domElement, (TSHasOrientationConstraint)constraint);
	        }
	        if(constraint instanceof TSExactLocationConstraint) {
	        	readExactLocationConstraint(domElement, (TSExactLocationConstraint)constraint);
	        }
	        if(constraint instanceof TSHasSpacingConstraint) {
	        	readSpacingConstraint(domElement, (TSHasSpacingConstraint)constraint);
	        }
	        if(constraint instanceof TSHasDistanceConstraint) {
	        	readDistanceConstraint(domElement, (TSHasDistanceConstraint)constraint);
	        }
	        
	        if(constraint instanceof TSNodeViaConstraint) {
	        	readNodeViaConstraint(domElement, (TSNodeViaConstraint)constraint);
	        }
	    }
	}
	
	/**
	 * Fills both node lists from the firstNodeList and secondNodeList children, each holding
	 * noderef elements whose text is an object ID. Nodes are appended in document order, and a
	 * missing list element adds nothing to that list.
	 */
	private void readTwoNodeListsConstraint(Element domElement, TSTwoNodeListsLayoutConstraint constraint) {
		
		Element listElement;
		listElement = TSXMLUtilities.findElement(domElement, "firstNodeList");
		if(listElement != null)
		{
			// The double cast through the raw List lets the untyped list returned by
			// getChildrenByName be iterated as Elements.
			for( Element e : (List<Element>) (List) TSXMLUtilities.getChildrenByName("noderef", listElement) )
			{
				String id = GraphXMLUtilities.parseValue(e);
				TSDNode node = (TSDNode) getObject(id);
				// An ID that getObject cannot resolve stops the whole read, and any nodes added
				// before it stay in the list.
				if (node == null)
				{
					throw new TSObjectNotFoundException(id);
				}
				constraint.addNodeToFirstList(node);
			}
			
		}

        listElement = TSXMLUtilities.findElement(domElement, "secondNodeList");
		if(listElement != null)
        {
			for( Element e : (List<Element>) (List) TSXMLUtilities.getChildrenByName("noderef", listElement) )
            {
				String id = GraphXMLUtilities.parseValue(e);
                TSDNode node = (TSDNode) getObject(id);
                if (node == null)
                {
                	throw new TSObjectNotFoundException(id);
                }
                constraint.addNodeToSecondList(node);
            }
		}
	}
	
	/**
	 * Uses the first noderef child found as the constraint's node; if there is none, the node is
	 * left as it was.
	 */
	private void readSingleNodeConstraint(Element domElement, TSSingleNodeLayoutConstraint constraint) {
		
		Element dom;
		dom = TSXMLUtilities.findElement(domElement, "noderef");
		if(dom != null)
		{
			String id = GraphXMLUtilities.parseValue(dom);
			TSDNode node = (TSDNode) getObject(id);
			if (node == null)
			{
				throw new TSObjectNotFoundException(id);
			}
			constraint.setNode(node);				
		}
	}
	
	private void readSingleNodeListConstraint(Element domElement, TSSingleNodeListLayoutConstraint constraint) {
		
		Element listElement;
		// A missing nodeList element leaves the list unchanged, and an empty one adds no nodes.
		listElement = TSXMLUtilities.findElement(domElement, "nodeList");
		if(listElement != null)
		{
			for( Element e : (List<Element>) (List) TSXMLUtilities.getChildrenByName("noderef", listElement) )
            {
				String id = GraphXMLUtilities.parseValue(e);
                TSDNode node = (TSDNode) getObject(id);
                if (node == null)
                {
                	throw new TSObjectNotFoundException(id);
                }
                constraint.addNode(node);
			}
		}
	}
	
	private void readAlignmentConstraint(Element domElement, TSHasAlignmentConstraint constraint) {
		
		Element dom;

		// The alignment text is a name. The table's "alignment" category maps it back to the value
		// setAlignment takes, which is the reverse of the writer's getNameForValue.
		dom = TSXMLUtilities.findElement(domElement, "alignment");
		if(dom != null) {
			constraint.setAlignment(((TSMappingTable)TSConstraintEnumerationTable.getTable()).getValueForName("alignment", GraphXMLUtilities.parseValue(dom)));
		}
	}
	
	private void readDirectionConstraint(Element domElement, TSHasDirectionConstraint constraint) {
		
		Element dom;

		// Same name-to-value mapping as alignment, under the "direction" category.
		dom = TSXMLUtilities.findElement(domElement, "direction");
		if(dom != null) {
			constraint.setDirection(((TSMappingTable)TSConstraintEnumerationTable.getTable()).getValueForName("direction", GraphXMLUtilities.parseValue(dom)));
		}
	}
	
	private void readOrientationConstraint(Element domElement, TSHasOrientationConstraint constraint) {
		
		Element dom;

		// Same name-to-value mapping, under the "orientation" category.
		dom = TSXMLUtilities.findElement(domElement, "orientation");
		if(dom != null) {
			constraint.setOrientation(((TSMappingTable)TSConstraintEnumerationTable.getTable()).getValueForName("orientation", GraphXMLUtilities.parseValue(dom)));
		}
	}
	
	private void readExactLocationConstraint(Element domElement, TSExactLocationConstraint constraint) {
		
		// Both coordinates come from x and y attributes on a single location element, not from
		// child text.
		Element dom = TSXMLUtilities.findElement(domElement, "location");
		if (dom != null) {
			constraint.setX(TSXMLUtilities.parseDoubleAttribute("x", dom));
            constraint.setY(TSXMLUtilities.parseDoubleAttribute("y", dom));
		}
	}
	
	private void readSpacingConstraint(Element domElement, TSHasSpacingConstraint constraint) {
		
		Element dom = TSXMLUtilities.findElement(domElement, "spacing");
		if (dom != null) {
			// Spacing is stored as the element's text and parsed as a double.
			constraint.setSpacing(GraphXMLUtilities.parseDoubleValue(dom));
		}
	}
	
	private void readDistanceConstraint(Element domElement, TSHasDistanceConstraint constraint) {
		
		Element dom = TSXMLUtilities.findElement(domElement, "distance");
		if (dom != null) {
			// Distance is stored as the element's text and parsed as a double.
			constraint.setDistance(GraphXMLUtilities.parseDoubleValue(dom));
		}
	}
	
	private void readNodeViaConstraint(Element domElement, TSNodeViaConstraint constraint) {
		Element dom;
		// The edge is resolved by ID and cast to TSDEdge; an unresolved ID throws just as node
		// references do.
		dom = TSXMLUtilities.findElement(domElement, "edgeref");
		if (dom != null) {
			String id = GraphXMLUtilities.parseValue(dom);
			TSDEdge edge = (TSDEdge) getObject(id);
			if (edge == null)
			{
				throw new TSObjectNotFoundException(id);
			}
			constraint.setEdge(edge);				
		}
	}
}
