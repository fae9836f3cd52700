package com.ralrotro.xml.drawing;

import com.ralrotro.complexity.TSDChildGraphForestEdge;
import com.ralrotro.complexity.TSExpandedNodeExtension;
import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.TSEdgeXMLWriter;
import com.ralrotro.xml.graph.TSGraphManagerXMLWriter;
import com.ralrotro.xml.graph.TSGraphXMLWriter;
import com.ralrotro.xml.graph.GraphXMLUtilities;
import com.ralrotro.xml.template.TemplateRules;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes a <code>TSDGraphManager</code> object to a file in XML format.
 * 
 */
public class TSDGraphManagerXMLWriter extends TSGraphManagerXMLWriter {
	/**
	 * The shape for a rectangle.
	 */
	static final TSShape RECTANGULAR_SHAPE = new TSRect();

	/**
	 * Instantiates a <code>TSDGraphManagerXMLWriter</code> object.
	 */
	public TSDGraphManagerXMLWriter() {
		super();
	}

	/**
	 * Instantiates a <code>TSDGraphManagerXMLWriter</code> object from the
	 * specified <code>Writer</code> object.
	 * 
	 * @param writer The <code>Writer</code>
	 */
	public TSDGraphManagerXMLWriter(Writer writer) {
		super(writer);
	}

	/**
	 * Instantiates a <code>TSDGraphManagerXMLWriter</code> object from the
	 * specified file.
	 * 
	 * @param file A file.
	 * @param append If true, then bytes will be written to the end of the file
	 *        rather than the beginning.
	 * @param autoWrite If true, then whenever on of the write() methods is
	 *        called, an implicit flush() will occur as well.
	 */
	public TSDGraphManagerXMLWriter(File file, boolean append, boolean autoWrite)
			throws FileNotFoundException {
		super(file, append, autoWrite);
	}

	/**
	 * Instantiates a <code>TSDGraphManagerXMLWriter</code> object from the
	 * specified file.
	 * 
	 * @param file A file.
	 */
	public TSDGraphManagerXMLWriter(File file) throws FileNotFoundException {
		super(file);
	}

	/**
	 * Instantiates a <code>TSDGraphManagerXMLWriter</code> object.
	 * 
	 * @param fileName A full pathname to a file.
	 * @param append If true, then bytes will be written to the end of the file
	 *        rather than the beginning.
	 * @param autoWrite If true, then whenever on of the write() methods is
	 *        called, an implicit flush() will occur as well.
	 */
	public TSDGraphManagerXMLWriter(String fileName, boolean append,
			boolean autoWrite) throws FileNotFoundException {
		super(fileName, append, autoWrite);
	}

	/**
	 * Instantiates a <code>TSDGraphManagerXMLWriter</code> object.
	 * 
	 * @param fileName A full pathname to a file.
	 */
	public TSDGraphManagerXMLWriter(String fileName)
			throws FileNotFoundException {
		super(fileName);
	}

	/**
	 * Creates a new <code>TSDGraphXMLWriter</code> object.
	 * 
	 * @see com.ralrotro.xml.graph.TSGraphManagerXMLWriter#newGraphXMLWriter()
	 */
	@Override
	protected TSGraphXMLWriter newGraphXMLWriter() {
		return new TSDGraphXMLWriter();
	}

	/**
	 * Creates a new <code>TSDEdgeXMLWriter</code> object.
	 * 
	 * @see com.ralrotro.xml.graph.TSGraphManagerXMLWriter#newEdgeXMLWriter()
	 */
	@Override
	protected TSEdgeXMLWriter newEdgeXMLWriter() {
		return new TSDEdgeXMLWriter();
	}

	// --------------------------------------------------------------------------
	// Diagram2DOM
	// --------------------------------------------------------------------------
	/**
	 * Writes the resources, the graph manager and its complexity information
	 * into the given DOM element.
	 */
	@Override
	public void populateDOMElement(Element element) {
		if (getGraphManager() instanceof TSDGraphManager) {
			Element resourcesElement = TSXMLUtilities.createElement("resources",
					element);
			createResources(resourcesElement);
			// An empty resources element is removed, so the output only carries resources when
			// shapes were written.
			if (resourcesElement.getChildNodes().getLength() == 0) {
				element.removeChild(resourcesElement);
			}

			// Templates are turned off while the superclass writes the instances and turned back
			// on afterwards. They are then applied once, over the whole element, after complexity
			// and rootGraph exist.
			okToWriteTemplates = false;
			super.populateDOMElement(element);
			okToWriteTemplates = true;

			Element instancesElement = TSXMLUtilities.findElement(element,
					"instances");
			if (instancesElement != null) {
				Element complexityElement = TSXMLUtilities.createElement(
						"complexity", instancesElement);
				createComplexity(complexityElement);
				// Each create method removes its own empty child. This check drops the complexity
				// element once nothing at all was written into it.
				if (complexityElement.getChildNodes().getLength() == 0) {
					instancesElement.removeChild(complexityElement);
				}

				Element rootGraphElement = TSXMLUtilities.createElement("rootGraph", instancesElement);
				TSDGraph rootGraph = ((TSDGraphManager)getGraphManager()).getMainDisplayGraph();
				GraphXMLUtilities.writeValue(getID(rootGraph), rootGraphElement);

				// Apply the templates, if templates are enabled.
				if (isUsingTemplates()) {
					TemplateRules.applyRules(element);
				}
			}
		} else {
			super.populateDOMElement(element);
		}
	}

	// --------------------------------------------------------------------------
	// Diagram2DOM/Resources
	// --------------------------------------------------------------------------
	/**
	 * Creates the resources element for the given root Tom Sawyer element.
	 * 
	 * @param resourcesElement The resources of the TSDGraphManager.
	 */
	protected void createResources(Element resourcesElement) {
		createShapes(resourcesElement);
	}

	/**
	 * Creates the shapes element for the given resources element.
	 * 
	 * @param resourcesElement The resources element under which to write the
	 *        shapes element.
	 */
	private void createShapes(Element resourcesElement) {
		List shapes = new LinkedList();
		boolean isHandleIndexOnRectKnown = false;
		// isHandleIndexOnRectKnown keeps an OR over the results of all addShape calls. So the
		// rectangle is added if any shape checked was a rectangle or
		// a duplicate.
		for (TSDNode node : (List<TSDNode>)((TSDGraphManager) getGraphManager()).buildNodes(0, true)) {
			isHandleIndexOnRectKnown |= addShape(node.getShape(), shapes);
			if (node.isExpanded()) {
				TSExpandedNodeExtension expandedNodeExtension = ((TSDChildGraphForestEdge) node
						.getChildGraphForestEdge())
						.getExpandedNodeExtension();
				if (expandedNodeExtension != null
						&& expandedNodeExtension.getPreExpandShape() != null) {
					isHandleIndexOnRectKnown |= addShape(expandedNodeExtension
							.getPreExpandShape(), shapes);
				}
			}
			if (node.numberOfConnectors() > 0) {
				for (TSConnector connector : (List<TSConnector>)node.connectors()) {
					isHandleIndexOnRectKnown |= addShape(connector
							.getShape(), shapes);
				}
			}
		}
		if (isHandleIndexOnRectKnown) {
			// When it is added, the rectangle goes first, ahead of the collected shapes in the
			// shapes element.
			shapes.add(0, RECTANGULAR_SHAPE);
		}
		if (!shapes.isEmpty()) {
			Element shapesElement = TSXMLUtilities.createElement("shapes",
					resourcesElement);
			for (Iterator it = shapes.iterator(); it.hasNext();) {
				TSShape shape = (TSShape) it.next();
				ShapeXMLHelper.writeShapeGeometry(shape, this,
						shapesElement);
			}
		}
	}

	/**
	 * Adds the <code>TSShape</code> to the list if it is not a rectangle and
	 * not already in the list.
	 * 
	 * @param shape The shape to add.
	 * @param shapes The list of shapes.
	 * @return <code>true</code> if the shape is a rectangle or is already in
	 *         the list.
	 */
	private boolean addShape(TSShape shape, List shapes) {
		boolean isHandleIndexOnRectKnown = false;
		// Shapes are deduplicated with List.contains, which uses equals; rectangles are never
		// collected here.
		if (!(shape instanceof TSRect) && !shapes.contains(shape)) {
			shapes.add(shape);
		} else {
			isHandleIndexOnRectKnown = true;
		}
		return isHandleIndexOnRectKnown;
	}

	// --------------------------------------------------------------------------
	// Diagram2DOM/Complexity
	// --------------------------------------------------------------------------
	/**
	 * Creates the complexity element and writes it to the given DOM element.
	 * 
	 * @param complexityElement <code>org.w3c.dom.Element</code> to write the
	 *        complexity information to.
	 */
	private void createComplexity(Element complexityElement) {
		createNestingRelations(complexityElement);
		createMetaEdges(complexityElement);
		createHiddenObjects(complexityElement);
		createFolderNodes(complexityElement);
	}

	/**
	 * Creates the nesting relations element.
	 * 
	 * @param complexityElement <code>org.w3c.dom.Element</code> to write the
	 *        nesting relations to.
	 */
	private void createNestingRelations(Element complexityElement) {
		Element nestingRelationsElement = TSXMLUtilities.createElement(
				"nestingRelations", complexityElement);
		for (TSDGraph graph : (List<TSDGraph>)getGraphManager().graphs(false)) {
			TSGraphMember parentNode = graph.getParent();
			// Only graphs whose parent is a TSDNode with a forest edge are written. The reader
			// looks each relation up again by that forest edge's id.
			if (parentNode != null && parentNode instanceof TSDNode) {
				if (parentNode.getChildGraphForestEdge() != null) {
					TSDNode nestingNode = (TSDNode) parentNode;
					Element nestingRelationElement = TSXMLUtilities
							.createElement("nestingRelation",
									nestingRelationsElement);
					createNestingRelation(nestingRelationElement, nestingNode);
				}
			}
		}

		if (nestingRelationsElement.getChildNodes().getLength() == 0) {
			// If the nestingRelations element is empty, we remove
			// it.
			complexityElement.removeChild(nestingRelationsElement);
		}
	}

	/**
	 * Creates a nesting relation in the DOM tree.
	 * 
	 * @param nestingRelationElement <code>org.w3c.dom.Element</code> to write
	 *        the nesting relation specification to.
	 * @param nestingNode The node representing the nesting.
	 */
	protected void createNestingRelation(Element nestingRelationElement,
			TSDNode nestingNode) {
		TSDChildGraphForestEdge childGraphForestEdge = (TSDChildGraphForestEdge)nestingNode.getChildGraphForestEdge();
		
		// Edge XMLID (ChildGraphForestEdge)
		TSXMLUtilities.writeStringAttribute("childGraphRelation", getID(childGraphForestEdge), nestingRelationElement);

		// Expanded or Not
		Element expandedElement = TSXMLUtilities.createElement("expanded",
				nestingRelationElement);
		// The value is written as "true" or "false", which the reader parses as the expanded flag.
		GraphXMLUtilities.writeValue(String.valueOf(nestingNode.isExpanded()), expandedElement);

		// Tailor Information
		TSGraphTailor graphTailor = ((TSDGraph) nestingNode
				.getChildGraph()).getTailor();

		// Calculated Margins
		Element calculatedMarginsElement = TSXMLUtilities.createElement(
				"calculatedMargins", nestingRelationElement);
		// These values are read back as constant margins, and the reader keeps the tailor's
		// original margins unchanged.
		TSXMLUtilities.writeDoubleAttribute("left", graphTailor
				.getLeftConstantMargin(), calculatedMarginsElement);
		TSXMLUtilities.writeDoubleAttribute("right", graphTailor
				.getRightConstantMargin(), calculatedMarginsElement);
		TSXMLUtilities.writeDoubleAttribute("top", graphTailor
				.getTopConstantMargin(), calculatedMarginsElement);
		TSXMLUtilities.writeDoubleAttribute("bottom", graphTailor
				.getBottomConstantMargin(), calculatedMarginsElement);

		// Nested Margins : Constant / Proportional
		Element nestedMarginsElement = TSXMLUtilities.createElement(
				"nestedMargins", nestingRelationElement);
		Element constantElement = TSXMLUtilities.createElement("constant",
				nestedMarginsElement);
		TSXMLUtilities.writeDoubleAttribute("left", graphTailor
				.getLeftNestedViewConstant(), constantElement);
		TSXMLUtilities.writeDoubleAttribute("right", graphTailor
				.getRightNestedViewConstant(), constantElement);
		TSXMLUtilities.writeDoubleAttribute("top", graphTailor
				.getTopNestedViewConstant(), constantElement);
		TSXMLUtilities.writeDoubleAttribute("bottom", graphTailor
				.getBottomNestedViewConstant(), constantElement);

		Element prpElement = TSXMLUtilities
				.createElement("proportional", nestedMarginsElement);
		TSXMLUtilities.writeDoubleAttribute("left", graphTailor
				.getLeftNestedViewProportional(), prpElement);
		TSXMLUtilities.writeDoubleAttribute("right", graphTailor
				.getRightNestedViewProportional(), prpElement);
		TSXMLUtilities.writeDoubleAttribute("top", graphTailor
				.getTopNestedViewProportional(), prpElement);
		TSXMLUtilities.writeDoubleAttribute("bottom", graphTailor
				.getBottomNestedViewProportional(), prpElement);
	}

	/**
	 * Creates the meta edges element.
	 * 
	 * @param complexityElement The complexity element.
	 */
	private void createMetaEdges(Element complexityElement) {
		// buildEdges(4) supplies the edges written as meta edges; on read, each id must resolve to
		// a TSDEdge.
		List edges = getGraphManager().buildEdges(4);
		if (!edges.isEmpty()) {
			Element metaEdgesElement = TSXMLUtilities.createElement(
					"metaEdges", complexityElement);
			for (TSDEdge edge : (List<TSDEdge>)edges) {
				Element metaEdgeElement = TSXMLUtilities.createElement(
						"metaEdge", metaEdgesElement);
				GraphXMLUtilities.writeId(getID(edge), metaEdgeElement);
			}
		}
	}

	/**
	 * Creates the hidden objects element.
	 * 
	 * @param complexityElement DOM <code>Element</code> containing the
	 *        complexity information.
	 */
	private void createHiddenObjects(Element complexityElement) {
		TSDGraphManager graphManager = (TSDGraphManager) getGraphManager();
		TSHidingManager hidingMgr = TSHidingManager
				.getManager(graphManager);
		Iterator itr = graphManager.graphs().iterator();
		Element hiddenObjectsElement = TSXMLUtilities.createElement("hiddenObjects",
				complexityElement);

		while (itr.hasNext()) {
			TSDGraph graph = (TSDGraph) itr.next();
			// getHiddenObjects fills the manager's result lists, which are read right after the
			// call. The edge list is appended to the node list object returned here.
			hidingMgr.getHiddenObjects(graph);

			List list = hidingMgr.getResultNodeList();
			list.addAll(hidingMgr.getResultEdgeList());

			for (Iterator it = list.iterator(); it.hasNext();) {
				TSGraphObject hiddenObject = (TSGraphObject) it.next();
				// A hidden edge is written only when both of its end nodes are owned, since the
				// reader must resolve every id it finds.
				if ((hiddenObject instanceof TSDEdge) == false ||
						(((TSEdge) hiddenObject).getSourceNode().isOwned() &&
								((TSEdge) hiddenObject).getTargetNode()
										.isOwned())) {
					Element hiddenElement = TSXMLUtilities.createElement("hidden",
							hiddenObjectsElement);
					GraphXMLUtilities.writeId(getID(hiddenObject), hiddenElement);
				}
			}
		}

		if (hiddenObjectsElement.getChildNodes().getLength() == 0) {
			// If the hiddenObjects element is empty, we remove it.
			complexityElement.removeChild(hiddenObjectsElement);
		}
	}

	/**
	 * Creates the folders element.
	 * 
	 * @param complexityElement The complexity element.
	 */
	private void createFolderNodes(Element complexityElement) {
		TSDGraphManager graphManager = (TSDGraphManager) getGraphManager();
		Element foldersElement = TSXMLUtilities.createElement("folders",
				complexityElement);
		// A folder entry is restored on read only when the folding license is present.
		List nodes = graphManager.buildNodes(0, true);
		for (TSDNode node : (List<TSDNode>)nodes) {
			if (node.isFolderNode()) {
				Element folderElement = TSXMLUtilities.createElement("folder",
						foldersElement);
				GraphXMLUtilities.writeId(getID(node), folderElement);
			}
		}
		if (foldersElement.getChildNodes().getLength() == 0) {
			// If the folders element is empty, we remove it.
			complexityElement.removeChild(foldersElement);
		}
	}
}
