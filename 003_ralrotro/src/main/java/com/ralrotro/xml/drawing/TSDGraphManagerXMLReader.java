package com.ralrotro.xml.drawing;

import com.ralrotro.complexity.TSDChildGraphForestEdge;
import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.TSChildGraphForestEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSLicenseRuntimeException;
import com.ralrotro.util.LicenseManager;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.TSEdgeXMLReader;
import com.ralrotro.xml.graph.TSGraphManagerXMLReader;
import com.ralrotro.xml.graph.TSGraphXMLReader;
import com.ralrotro.xml.graph.GraphXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads in TSDGraphManager objects from a file in XML format.
 * 
 */
public class TSDGraphManagerXMLReader extends TSGraphManagerXMLReader {
	/**
	 * Instantiates a <code>TSDGraphManagerXMLReader</code> object.
	 */
	public TSDGraphManagerXMLReader() {
		super();
	}

	/**
	 * Instantiates a <code>TSDGraphManagerXMLReader</code> object from the
	 * specified <code>Reader</code> object.
	 * 
	 * @param reader The <code>Reader</code> object from which to read a file.
	 */
	public TSDGraphManagerXMLReader(Reader reader) {
		super(reader);
	}

	/**
	 * Instantiates a <code>TSDGraphManagerXMLReader</code> object from the
	 * given file.
	 * 
	 * @param file The file to read.
	 */
	public TSDGraphManagerXMLReader(File file) {
		super(file);
	}

	/**
	 * Instantiates a <code>TSDGraphManagerXMLReader</code> object from the
	 * file with the given filename.
	 * 
	 * @param fileName The filename of the file to read.
	 */
	public TSDGraphManagerXMLReader(String fileName) {
		super(fileName);
	}

	/**
	 * Instantiates a <code>TSDGraphManagerXMLReader</code> object from the
	 * given <code>URL</code> object.
	 * 
	 * @param url The <code>URL</code> object to consult.
	 */
	public TSDGraphManagerXMLReader(URL url) {
		super(url);
	}

	/**
	 * Creates a new <code>TSDGraphXMLReader</code> object.
	 * 
	 * @see com.ralrotro.xml.graph.TSGraphManagerXMLReader#newGraphXMLReader()
	 */
	@Override
	protected TSGraphXMLReader newGraphXMLReader() {
		return new TSDGraphXMLReader();
	}

	/**
	 * Creates a new <code>TSDEdgeXMLReader</code> object.
	 * 
	 * @see com.ralrotro.xml.graph.TSGraphManagerXMLReader#newEdgeXMLReader()
	 */
	@Override
	protected TSEdgeXMLReader newEdgeXMLReader() {
		return new TSDEdgeXMLReader();
	}

	// --------------------------------------------------------------------------
	// DOM2Diagram
	// --------------------------------------------------------------------------
	/**
	 * Reads the resources, the graph manager and its complexity information
	 * from the given DOM element.
	 */
	@Override
	public void processDOMElement(Element element)
			throws TSObjectNotFoundException {
		// Only a TSDGraphManager carries resources, complexity data and a main display graph; any
		// other manager is read by the superclass alone.
		if (getGraphManager() instanceof TSDGraphManager) {
			Element resourcesElement = TSXMLUtilities.findElement(element,
					"resources");
			// Shapes are read before the graph objects, so nodes and connectors that refer to a
			// shape can find it while the superclass reads them.
			processResources(resourcesElement);
			super.processDOMElement(element);
			Element instancesElement = TSXMLUtilities.findElement(element,
					"instances");
			if (instancesElement != null) {
				Element complexityElement = TSXMLUtilities.findElement(
						instancesElement, "complexity");
				// Complexity is read after super.processDOMElement, because every id it looks up
				// through getObject must already be registered by then.
				processComplexity(complexityElement);
				Element rootGraphElement = findElement(instancesElement,
						"rootGraph");
				if (rootGraphElement != null) {
					String rootGraphID = GraphXMLUtilities.parseValue(rootGraphElement);
					TSDGraph rootGraph = (TSDGraph)getObject(rootGraphID);
					if (rootGraph == null) {
						// A rootGraph element whose id does not resolve aborts the read instead of
						// leaving the main display graph unset.
						throw new TSObjectNotFoundException(rootGraphID);
					}

					((TSDGraphManager) getGraphManager()).setMainDisplayGraph(rootGraph);
				}
				
				// Bounds are updated only when an instances element exists, after nesting and
				// hiding have changed what each graph contains.
				for (TSDGraph graph : (List<TSDGraph>)getGraphManager().graphs(false)) {
					graph.updateBounds();
				}
			}
		} else {
			super.processDOMElement(element);
		}
	}

	// --------------------------------------------------------------------------
	// DOM2Diagram/Resources
	// --------------------------------------------------------------------------
	/**
	 * Reads all of the resources in the given resources DOM element.
	 * 
	 * @param resourcesElement The resources of a graphManager DOM element.
	 */
	protected void processResources(Element resourcesElement) {
		if (resourcesElement != null) {
			Element shapesElement = TSXMLUtilities.findElement(
					resourcesElement, "shapes");
			processShapes(shapesElement);
		}
	}

	/**
	 * Reads in all the shapes from a shapes DOM element.
	 * 
	 * @param shapesElement The shapes of a graphManager DOM element.
	 */
	private void processShapes(Element shapesElement) {
		if (shapesElement != null) {
			NodeList children = shapesElement.getChildNodes();
			// Only polygonShape and ovalShape elements are read; text nodes, comments and other
			// element names are skipped.
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE
						&& (child.getNodeName().equals("polygonShape") || child
								.getNodeName().equals("ovalShape"))) {
					ShapeXMLHelper.readShapeGeometry((Element) child, this);
				}
			}
		}
	}

	// --------------------------------------------------------------------------
	// DOM2Diagram/Complexity
	// --------------------------------------------------------------------------
	/**
	 * Reads the complexity element.
	 * 
	 * @param complexityElement <code>org.w3c.dom.Element</code> containing the
	 *        complexity information.
	 */
	private void processComplexity(Element complexityElement) {
		if (complexityElement != null) {
			// Hiding runs before nesting; nodes are then expanded while already hidden, and the
			// intergraph edge labels are refreshed last, once every edge is in its final graph.
			processHiddenObjects(complexityElement);
			processNestingRelations(complexityElement);
			processMetaEdges(complexityElement);
			processFolderNodes(complexityElement);
			processIntergraphEdgeLabels();
		}
	}

	/**
	 * Recalculates the label offsets of the intergraph edges.
	 */
	@SuppressWarnings("unchecked")
	private void processIntergraphEdgeLabels() {
		List<TSDEdge> edges = getGraphManager()
				.intergraphEdges();
		// Assigning each label its own local offset makes the label recompute its position against
		// the edge's current geometry.
		for (TSDEdge edge : edges) {
			if (edge.numberOfLabels() > 0) {
				for (TSEdgeLabel label : (List<TSEdgeLabel>) edge.labels()) {
					label.setLocalOffset(label.getLocalOffset());
				}
			}
		}
	}

	/**
	 * Process the folderNodes of the graph manager.
	 * 
	 * @param complexityElement the complexity element
	 */
	private void processFolderNodes(Element complexityElement) {
		if (getGraphManager() instanceof TSDGraphManager) {
			Element folderNodesElement = TSXMLUtilities.findElement(
					complexityElement, "folders");
			if (folderNodesElement != null) {
				List<Element> folderNodeElements = TSXMLUtilities
						.getChildrenByName("folder", folderNodesElement);
				for (Element folderNodeElement : folderNodeElements) {
					String nodeID = GraphXMLUtilities.parseId(folderNodeElement);
					TSDNode node = (TSDNode)getObject(nodeID);
					// An unresolved folder id aborts the whole read.
					if (node == null)
						throw new TSObjectNotFoundException(nodeID);

					// Check if it is ok to create the folder node.
					boolean okToCreate = false;
					// A missing folding license leaves the node as an ordinary node instead of
					// failing the read. Any exception from the check counts as unlicensed.
					try {
						LicenseManager
								.checkFeature(LicenseManager.foldingFeature);
						okToCreate = true;
					} catch (Exception exception) {
					}
					if (okToCreate) {
						node.setFolderNode(true);
					}
				}
			}
		}
	}

	/**
	 * Reads in the hidden objects.
	 * 
	 * @param complexityElement The complexity element.
	 */
	@SuppressWarnings("unchecked")
	private void processHiddenObjects(Element complexityElement) {
		// Hidden objects are grouped by owner graph, with nodes and edges kept apart, so that each
		// graph is hidden in one call.
		Hashtable hiddenNodeMap = new Hashtable();
		Hashtable hiddenEdgeMap = new Hashtable();
		if (getGraphManager() instanceof TSDGraphManager) {
			Element hiddenObjectsElement = TSXMLUtilities.findElement(
					complexityElement, "hiddenObjects");
			if (hiddenObjectsElement != null) {
				List hiddenElements = TSXMLUtilities.getChildrenByName(
						"hidden", hiddenObjectsElement);
				Iterator iter = hiddenElements.iterator();

				while (iter.hasNext()) {
					Element hiddenElement = (Element) iter.next();

					String hiddenObjectID = GraphXMLUtilities.parseId(hiddenElement);
					Object hiddenObject = getObject(hiddenObjectID);
					if (hiddenObject == null) {
						throw new TSObjectNotFoundException(hiddenObjectID);
					}

					TSGraph graph = null;
					Hashtable map = null;
					// Objects that are neither TSDNode nor TSDEdge are looked up, which still
					// requires them to exist, but are never hidden.
					if (hiddenObject instanceof TSDNode) {
						graph = ((TSDNode) hiddenObject).getOwnerGraph();
						map = hiddenNodeMap;
					} else if (hiddenObject instanceof TSDEdge) {
						graph = ((TSDEdge) hiddenObject).getOwnerGraph();
						map = hiddenEdgeMap;
					}

					if (map != null && graph != null) {
						List list = (List) map.get(graph);
						if (list == null) {
							list = new LinkedList();
							map.put(graph, list);
						}

						list.add(hiddenObject);
					}
				}
			}

			// Hide the nodes together with the edges of the same graph,
			// then the edges of graphs without hidden nodes
			for (TSDGraph graph : (Set<TSDGraph>)hiddenNodeMap.keySet()) {
				// Edges of a graph that also has hidden nodes are hidden in the same call.
				// Removing that graph from the edge map stops the second loop from hiding its
				// edges a second time.
				hide(graph, (List) hiddenNodeMap.get(graph), (List) hiddenEdgeMap
						.get(graph));
				hiddenEdgeMap.remove(graph);
			}
			// Only graphs whose hidden objects are all edges remain in the map here.
			for (TSDGraph graph : (Set<TSDGraph>)hiddenEdgeMap.keySet()) {
				hide(graph, null, (List) hiddenEdgeMap.get(graph));
			}
		}
	}

	/**
	 * Hides the specified node and edge list on the specified graph.
	 * 
	 * @param graph The source graph to hide the nodes and edges from.
	 * @param nodeList List of nodes to hide.
	 * @param edgeList List of edges to hide.
	 */
	protected void hide(TSDGraph graph, List nodeList, List edgeList) {
		// Without a complexity license hiding is skipped silently, and the objects stay visible.
		try {
			TSHidingManager.getManager(
					(TSDGraphManager) getGraphManager()).hide(graph,
					nodeList, edgeList);
		} catch (TSLicenseRuntimeException exception) {
			// no license found
		}
	}

	/**
	 * Processes the meta edges from the XML file
	 * 
	 * @param complexityElement the element containing the metaedges.
	 */
	private void processMetaEdges(Element complexityElement) {
		if (getGraphManager() instanceof TSDGraphManager) {
			Element metaEdgesElement = TSXMLUtilities.findElement(
					complexityElement, "metaEdges");
			if (metaEdgesElement != null) {
				List metaEdgeElements = TSXMLUtilities.getChildrenByName(
						"metaEdge", metaEdgesElement);
				for (Iterator it = metaEdgeElements.iterator(); it.hasNext();) {
					Element metaEdgeElement = (Element) it.next();

					String edgeID = GraphXMLUtilities.parseId(metaEdgeElement);
					// A metaEdge id that does not resolve aborts the read. A resolved object that
					// is not a TSDEdge throws ClassCastException.
					TSDEdge edge = (TSDEdge)getObject(edgeID);
					if (edge == null) {
						throw new TSObjectNotFoundException(edgeID);
					}

					edge.setMetaEdge(true);
				}
			}
		}
	}

	/**
	 * Processes the nesting relations from the input XML document. It ensures
	 * that the leaf level nesting relations are created before the higher level
	 * nesting relations, by first storing all the relations in a list.
	 * 
	 * @param complexityElement The element containing the nesting relations.
	 */
	private void processNestingRelations(Element complexityElement) {
		if (getGraphManager() instanceof TSDGraphManager) {
			Element nestingRelationsElement = TSXMLUtilities.findElement(
					complexityElement, "nestingRelations");
			if (nestingRelationsElement != null) {
				List nestingRelationElements = TSXMLUtilities
						.getChildrenByName("nestingRelation",
								nestingRelationsElement);
				Iterator it = nestingRelationElements.iterator();
				List nestedNodeList = new LinkedList();
				Hashtable elementHashtable = new Hashtable();

				while (it.hasNext()) {
					Element nestingRelationElement = (Element) it.next();

					// A relation whose id is missing, or whose forest edge does not belong to a
					// TSDNode, is dropped without an error.
					TSChildGraphForestEdge childGraphForestEdge = (TSDChildGraphForestEdge) getObject(
							TSXMLUtilities.parseStringAttribute(
									"childGraphRelation",
									nestingRelationElement));
					if (childGraphForestEdge != null
							&& childGraphForestEdge.getGraphMember() instanceof TSDNode) {
						nestedNodeList.add(childGraphForestEdge);
						elementHashtable.put(childGraphForestEdge,
								nestingRelationElement);
					}
				}

				// Each pass expands every node whose child graph holds no pending nesting node, so
				// leaves go first. With a three-level chain A>B>C, C goes in pass one, B in pass
				// two and A in pass three. A child graph that never appears, or a cycle, keeps
				// this loop running forever.
				while (nestedNodeList.size() > 0) {
					expandNodes(nestedNodeList, elementHashtable);
				}
			}
		}
	}

	/**
	 * Makes sure that all the nestingRelations are created, such that any
	 * leaf-level nodes get expanded before the higher level nodes.
	 * 
	 * @param nestedNodeList A <code>List</code> of all the
	 *        <code>TSChildGraphForestEdge</code> objects.
	 * @param elementHashtable A <code>Hashtable</code> for mapping the
	 *        <code>TSChildGraphForestEdge</code> objects to their respective
	 *        XML elements.
	 */
	private void expandNodes(List nestedNodeList, Hashtable elementHashtable) {
		Iterator it = nestedNodeList.iterator();
		while (it.hasNext()) {
			TSChildGraphForestEdge childGraphForestEdge = (TSDChildGraphForestEdge) it
					.next();
			TSDNode nestingNode = (TSDNode) childGraphForestEdge
					.getGraphMember();

			// A node without a child graph is never removed from the list.
			if (nestingNode.getChildGraph() != null
					&& hasNodesYetToBeExpanded(nestingNode.getChildGraph(),
							nestedNodeList) == false) {
				it.remove();

				Element nestingRelationElement = (Element) elementHashtable
						.get(childGraphForestEdge);

				elementHashtable.remove(childGraphForestEdge);

				TSDGraph nestedGraph = (TSDGraph) nestingNode.getChildGraph();

				// Bounds are updated before expanding so the expanded node is sized to the already
				// finished child graph.
				nestedGraph.updateBounds();
				Element expandedElement = findElement(
						nestingRelationElement, "expanded");
				boolean isExpanded = false;
				if (expandedElement != null) {
					isExpanded = GraphXMLUtilities.parseBooleanValue(expandedElement);
				}
				// Every node is expanded first and then collapsed when expanded is missing or
				// false. An absent expanded element therefore means collapsed.
				processNestingRelation(nestingRelationElement, nestingNode);
				processNestingMargins(nestingRelationElement, nestingNode);
				// Collapsing immediately after expanding stores the expanded state, so the
				// collapsed node can later be expanded back to it.
				if (isExpanded == false) {
					// obey <expanded> tag
					collapse(nestingNode);
				}
			}
		}
	}

	/**
	 * Collapses the given node. This node has just been expanded, and we now
	 * want to collapse it, according to the &lt;expanded&gt; tag in the XML
	 * document.
	 * 
	 * @param nestingNode The node to collapse.
	 */
	protected void collapse(TSDNode nestingNode) {
		TSNestingManager.collapse(nestingNode);
	}

	/**
	 * Returns true if there are nodes yet to be nested in the specified
	 * nested graph. Nodes yet to be nested are those represented by edges in
	 * the specified nested graph which also occur in the specified list of
	 * forest edges.
	 * 
	 * @param nestedGraph The <code>Graph</code> to check.
	 * @param nestedNodeList The <code>List</code> of forest edges whose
	 *        nested graphs have not been expanded yet.
	 * @return True, if there are nodes yet to be nested in the specified
	 *         graph.
	 */
	private boolean hasNodesYetToBeExpanded(TSGraph nestedGraph,
			List nestedNodeList) {
		boolean hasNodesNotYetExpanded = false;
		for (TSNode node : (List<TSNode>)nestedGraph.nodes()) {
			// A node with no forest edge contributes null, which matches only if the list holds
			// null, and processNestingRelations never adds it.
			if (nestedNodeList.contains(node.getChildGraphForestEdge())) {
				hasNodesNotYetExpanded = true;
				break;
			}
		}
		return hasNodesNotYetExpanded;
	}

	/**
	 * Reads in the tailor information of the nested graph.
	 * 
	 * @param nestingRelationElement DOM <code>Element</code> containing the
	 *        nested graph margin information.
	 * @param nestingNode The <code>TSDNode</code> representing the
	 *        nested graph.
	 */
	protected void processNestingMargins(Element nestingRelationElement,
			TSDNode nestingNode) {
		TSGraphTailor tailor = ((TSDGraph) nestingNode.getChildGraph())
				.getTailor();

		// Calculated Margins
		Element calculatedMarginsElement = findElement(
				nestingRelationElement, "calculatedMargins");
		if (calculatedMarginsElement != null) {
			// The four originals are saved first because setting a constant margin may overwrite
			// its stored original. They are restored after the calculated values are applied.
			double originalLeftConstantMargin = tailor
					.getOriginalLeftConstantMargin();
			double originalRightConstantMargin = tailor
					.getOriginalRightConstantMargin();
			double originalTopConstantMargin = tailor
					.getOriginalTopConstantMargin();
			double originalBottomConstantMargin = tailor
					.getOriginalBottomConstantMargin();
			tailor.setLeftConstantMargin(TSXMLUtilities.parseDoubleAttribute(
					"left", calculatedMarginsElement));
			tailor.setRightConstantMargin(TSXMLUtilities.parseDoubleAttribute(
					"right", calculatedMarginsElement));
			tailor.setTopConstantMargin(TSXMLUtilities.parseDoubleAttribute(
					"top", calculatedMarginsElement));
			tailor.setBottomConstantMargin(TSXMLUtilities.parseDoubleAttribute(
					"bottom", calculatedMarginsElement));
			tailor
					.setOriginalLeftConstantMargin(originalLeftConstantMargin);
			tailor
					.setOriginalRightConstantMargin(originalRightConstantMargin);
			tailor
					.setOriginalTopConstantMargin(originalTopConstantMargin);
			tailor
					.setOriginalBottomConstantMargin(originalBottomConstantMargin);
		}

		// Nested Margins
		Element nestedMarginsElement = findElement(
				nestingRelationElement, "nestedMargins");
		if (nestedMarginsElement != null) {
			Element prpElement = findElement(nestedMarginsElement,
					"proportional");
			if (prpElement != null) {
				// Each proportional and constant group is applied only when its element exists;
				// absent groups keep the tailor's current values.
				tailor.setLeftNestedViewProportional(TSXMLUtilities
						.parseDoubleAttribute("left", prpElement));
				tailor.setRightNestedViewProportional(TSXMLUtilities
						.parseDoubleAttribute("right", prpElement));
				tailor.setTopNestedViewProportional(TSXMLUtilities
						.parseDoubleAttribute("top", prpElement));
				tailor.setBottomNestedViewProportional(TSXMLUtilities
						.parseDoubleAttribute("bottom", prpElement));
			}

			Element constantElement = findElement(nestedMarginsElement,
					"constant");
			if (constantElement != null) {
				tailor.setLeftNestedViewConstant(TSXMLUtilities
						.parseDoubleAttribute("left", constantElement));
				tailor.setRightNestedViewConstant(TSXMLUtilities
						.parseDoubleAttribute("right", constantElement));
				tailor.setTopNestedViewConstant(TSXMLUtilities
						.parseDoubleAttribute("top", constantElement));
				tailor.setBottomNestedViewConstant(TSXMLUtilities
						.parseDoubleAttribute("bottom", constantElement));
			}
		}
	}

	/**
	 * Processes information for a single nesting relation by expanding the
	 * nesting node.
	 * 
	 * @param nestingRelationElement XML <code>Element</code> containing the
	 *        nesting information.
	 * @param nestingNode The <code>TSDNode</code> representing the nesting
	 *        node.
	 */
	protected void processNestingRelation(Element nestingRelationElement,
			TSDNode nestingNode) {
		// Without a complexity license the node stays unexpanded, and the margins are still
		// applied.
		try {
			TSNestingManager.expand(nestingNode);
		} catch (TSLicenseRuntimeException exception) {
			// no license found
		}
	}
}
