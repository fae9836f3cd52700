package com.ralrotro.diagramming;

import com.ralrotro.complexity.TSFoldingManager;
import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.LinkedObjectList;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.ListCell;
import com.ralrotro.util.TSOptionData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.xml.TSCompositeXMLReader;
import com.ralrotro.xml.TSCompositeXMLWriter;
import com.ralrotro.xml.TSTopLevelXMLReader;
import com.ralrotro.xml.TSTopLevelXMLWriter;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Controller of operations related to the clipboard, such as cut, copy and paste.
 * General remark: all processing is performed using clones.
 */

public class TSCutCopyPasteControl implements ClipboardOwner {
  /**
   * The graph manager that contains pasted objects.
   */
  private TSDGraphManager clipboardGraphManager;

  /**
   * The local graph manager of the objects being processed.
   */
  private TSDGraphManager originalGraphManager;

  /**
   * The list of initial nodes of the operation.
   */
  private List inputNodeList;

  /**
   * The list of the initial edges of the operation.
   */
  private List inputEdgeList;

  /**
   * The list of input edge labels of the operation.
   */
  private List inputEdgeLabelList;

  /**
   * The list of input node labels of the operation.
   */
  private List inputNodeLabelList;

  /**
   * The list of Connector Labels of Connectors in nodes of this controller's input list.
   */
  private List inputConnectorLabelList;

  /**
   * The list of graphs whose members are affected by the operation.
   */
  private List affectedGraphList = new Vector();

  /**
   * The list of nodes affected by the operation.
   */
  private List affectedNodeList = new Vector();

  /**
   * The list of edges affected by the operation.
   */
  private List affectedEdgeList = new Vector();

  /**
   * The list of edges affected by the operation including those edges whose source OR target are visited.
   */
  Vector partiallyAffectedEdgeList = new Vector();

  /**
   * The list of edge labels affected by the operation.
   */
  private List affectedEdgeLabelList = new Vector();

  /**
   * The list of node labels affected by the operation.
   */
  private List affectedNodeLabelList = new Vector();

  /**
   * The list of ConnectorLabels affected by this controller's operation.
   */
  private List affectedConnectorLabelList = new Vector();

  /**
   * The flavor used to wrap a TSDGraph object into a java.awt.datatransfer.transferable object.
   */
  public static final DataFlavor graphFlavor =
      new DataFlavor(
          TSCutCopyPasteControl.tsdGraphClass == null
              ? (TSCutCopyPasteControl.tsdGraphClass = classForName("com.ralrotro.drawing.TSDGraph"))
              : TSCutCopyPasteControl.tsdGraphClass, "application/x-java-serialized-object");

  /**
   * The clipboard used for the exchange of graphs.
   */
  Clipboard myClipboard;

  /**
   * A magic line that is put in front of every clipboard graph manager
   * written by this control.
   */
  private static final String MAGIC_LINE = "k12rOD_a_334Si_S45EtaG:";

  /**
   * A time stamp that reflects the existent graph manager's serial number.
   */
  long timeStamp;

  /**
   * A shift amount.
   */
  public static final TSSize shiftAmount = new TSSize(10, -10);

  /**
   * Flag indicating whether or not this controller is using XML.
   */
  private boolean usingXML;

  // The classes of the XML packages are cached as data members of this class.

  /**
   * The class of the graph manager writer.
   */
  Class graphManagerXMLWriterClass = null;

  /**
   * The class of the graph manager reader.
   */
  Class graphManagerXMLReaderClass = null;

  /**
   * The class of the input data writer.
   */
  Class serviceInputDataXMLWriterClass = null;

  /**
   * The class of the input data reader.
   */
  Class serviceInputDataXMLReaderClass = null;

  /**
   * The service input data used in the operation.
   */
  TSOptionData originalServiceInputData;

  /**
   * The service input data created in clipboard.
   */
  TSOptionData clipboardServiceInputData;

  /**
   * Key of graph manager to be placed in composite XML objects.
   */
  final String GRAPH_MANAGER = "graphManager";

  /**
   * Key of service input data to be placed in composite XML objects.
   */
  final String SERVICE_INPUT_DATA = "serviceInputData";

  // Classes.

  /**
   * The <code>TSDGraphManager</code> class.
   */
  static Class tsdGraphManagerClass;

  /**
   * The <code>java.lang.String</code> class.
   */
  static Class stringClass;

  /**
   * The <code>TSDGraph</code> class.
   */
  static Class tsdGraphClass;

  /**
   * Creates a control that uses the given clipboard.
   */
  public TSCutCopyPasteControl(Clipboard clipboard) {
    // init() runs first so the lists and the XML mode are set before the clipboard is stored; it
    // does not read myClipboard.
    init();
    myClipboard = clipboard;
  }

  /**
   * Initializes this control.
   */
  void init() {
    // The nesting, folding and hiding managers are released before the reference is dropped, so a
    // new clipboard graph manager starts without them.
    if (clipboardGraphManager != null) {
      TSNestingManager.discardManager(clipboardGraphManager);
      TSFoldingManager.discardManager(clipboardGraphManager);
      TSHidingManager.discardManager(clipboardGraphManager);
      clipboardGraphManager = null;
    }
    // A negative time stamp means "not set". The next getClipboardGraphManager() call sets it to
    // the current time.
    timeStamp = -1;

    originalGraphManager = null;
    originalServiceInputData = null;
    clipboardServiceInputData = null;
    clipboardServiceInputData = null;

    // Empty lists are used instead of null so the marking loops can iterate before any copy.
    inputNodeList = new Vector();
    inputEdgeList = new Vector();
    inputEdgeLabelList = new Vector();
    inputNodeLabelList = new Vector();
    inputConnectorLabelList = new Vector();
    clearAffectedObjectLists();

    // Initialize the "using XML mode".
    setUsingXML(isUsingXMLByDefault());
  }

  /**
   * Copies a graph to the clipboard. The list of input objects will be copied,
   * together with descendants and related objects.
   *
   * @param graphManager      the local graph manager containing the original objects.
   * @param inputNodes        the list of original nodes to copy.
   * @param inputEdges        the list of original edges to copy.
   * @param inputNodeLabels   the list of original node labels to copy.
   * @param inputConnectorLabels  the list of original connector labels to copy.
   * @param inputEdgeLabels   the list of original edge labels to copy.
   */
  public void copy(TSDGraphManager graphManager, List inputNodes,
                   List inputEdges,
                   List inputNodeLabels,
                   List inputConnectorLabels,
                   List inputEdgeLabels) {
    copy(graphManager, inputNodes, inputEdges,
         inputNodeLabels, inputConnectorLabels, inputEdgeLabels, false);
  }

  /**
   * Copies a graph to the clipboard. The list of input objects will be copied,
   * together with descendants and related objects.
   *
   * @param graphManager      the local graph manager containing the original objects.
   * @param inputNodes        the list of original nodes to copy.
   * @param inputEdges        the list of original edges to copy.
   * @param inputNodeLabels   the list of original node labels to copy.
   * @param inputConnectorLabels  the list of original connector labels to copy.
   * @param inputEdgeLabels   the list of original edge labels to copy.
   * @param shallowCopy       if true, the references to the original objects are kept after the copy.
   */
  private void copy(TSDGraphManager graphManager, List inputNodes,
                    List inputEdges,
                    List inputNodeLabels,
                    List inputConnectorLabels,
                    List inputEdgeLabels,
                    boolean shallowCopy) {
    copy(graphManager, null, inputNodes, inputEdges,
         inputNodeLabels, inputConnectorLabels, inputEdgeLabels, shallowCopy);
  }

  /**
   * Copies objects from the original graph manager to the clipboard.
   *
   * @param graphManager          the local graph manager containing the original objects.
   * @param inputServiceData      the <code>TSOptionData</code> containing service input data associated with the provided list of objects.
   *                              This option data stores meta data necessary for correctly cloning certain types of objects.
   * @param inputNodes            the list of original nodes to copy.
   * @param inputEdges            the list of original edges to copy.
   * @param inputNodeLabels       the list of original node labels to copy.
   * @param inputConnectorLabels  the list of original connector labels to copy.
   * @param inputEdgeLabels       the list of original edge labels to copy.
   */
  public void copy(TSDGraphManager graphManager,
                   TSOptionData inputServiceData,
                   List inputNodes,
                   List inputEdges,
                   List inputNodeLabels,
                   List inputConnectorLabels,
                   List inputEdgeLabels) {
    copy(graphManager, inputServiceData, inputNodes, inputEdges,
         inputNodeLabels, inputConnectorLabels, inputEdgeLabels, false);
  }

  /**
   * Copies objects from the original graph manager to the clipboard.
   *
   * @param graphManager          the local graph manager containing the original objects.
   * @param inputServiceData      the <code>TSOptionData</code> containing service input data associated with the provided list of objects.
   *                              This option data stores meta data necessary for correctly cloning certain types of objects.
   * @param inputNodes            the list of original nodes to copy.
   * @param inputEdges            the list of original edges to copy.
   * @param inputNodeLabels       the list of original node labels to copy.
   * @param inputConnectorLabels  the list of original connector labels to copy.
   * @param inputEdgeLabels       the list of original edge labels to copy.
   * @param shallowCopy           if true, the references to the original objects are kept after the copy.
   */
  private void copy(TSDGraphManager graphManager,
                    TSOptionData inputServiceData,
                    List inputNodes,
                    List inputEdges,
                    List inputNodeLabels,
                    List inputConnectorLabels,
                    List inputEdgeLabels,
                    boolean shallowCopy) {
    // A null graph manager makes the copy do nothing, and the clipboard keeps its previous
    // content.
    if (graphManager != null) {
      setAffectedObjectLists(graphManager, inputServiceData, inputNodes, inputEdges, inputNodeLabels,
                             inputConnectorLabels, inputEdgeLabels);
      privateCopy();
      // With a shallow copy, the originals and their utility objects stay reachable. duplicate()
      // relies on this to map each original to its clone.
      if (!shallowCopy) {
        resetOriginalReferences();
      }
    }
  }

  /**
   * Cuts a graph from a graph manager and places it into the clipboard.
   *
   * @param graphManager      the local graph manager containing the original objects.
   * @param inputNodes        the list of original nodes to cut.
   * @param inputEdges        the list of original edges to cut.
   * @param inputNodeLabels   the list of original node labels to cut.
   * @param inputConnectorLabels  the list of original connector labels to cut.
   * @param inputEdgeLabels   the list of original edge labels to cut.
   * @param cutNodes          the list of original nodes removed from the graph manager.
   * @param cutEdges          the list of original edges removed from the graph manager.
   * @param cutNodeLabels     the list of original node labels removed from the graph manager.
   * @param cutConnectorLabels    the list of original connector labels removed from the graph manager.
   * @param cutEdgeLabels     the list of original edge labels removed from the graph manager.
   */
  public void cut(TSDGraphManager graphManager, List inputNodes,
                  List inputEdges,
                  List inputNodeLabels,
                  List inputConnectorLabels,
                  List inputEdgeLabels,
                  List cutNodes,
                  List cutEdges,
                  List cutNodeLabels,
                  List cutConnectorLabels,
                  List cutEdgeLabels) {
    cut(graphManager, null, inputNodes, inputEdges, inputNodeLabels,
        inputConnectorLabels, inputEdgeLabels,
        cutNodes, cutEdges, cutNodeLabels, cutConnectorLabels, cutEdgeLabels);
  }

  /**
   * Cuts a graph from a graph manager and places it into the clipboard.
   *
   * @param graphManager          the local graph manager containing the original objects.
   * @param inputServiceData      the <code>TSOptionData</code> containing service input data associated with the provided list of objects.
   *                              This option data stores meta data necessary for correctly cloning certain types of objects.
   * @param inputNodes            the list of original nodes to cut.
   * @param inputEdges            the list of original edges to cut.
   * @param inputNodeLabels       the list of original node labels to cut.
   * @param inputConnectorLabels  the list of original connector labels to cut.
   * @param inputEdgeLabels       the list of original edge labels to cut.
   * @param cutNodes              the list of original nodes removed from the graph manager.
   * @param cutEdges              the list of original edges removed from the graph manager.
   * @param cutNodeLabels         the list of original node labels removed from the graph manager.
   * @param cutConnectorLabels    the list of original connector labels removed from the graph manager.
   * @param cutEdgeLabels         the list of original edge labels removed from the graph manager.
   */
  public void cut(TSDGraphManager graphManager,
                  TSOptionData inputServiceData,
                  List inputNodes,
                  List inputEdges,
                  List inputNodeLabels,
                  List inputConnectorLabels,
                  List inputEdgeLabels,
                  List cutNodes,
                  List cutEdges,
                  List cutNodeLabels,
                  List cutConnectorLabels,
                  List cutEdgeLabels) {
    if (graphManager != null) {

      // The operation runs only if at least one input list is non-null. The output lists are
      // cleared before the affected lists are computed.
      if (inputNodes != null || inputEdges != null || inputNodeLabels != null ||
          inputConnectorLabels != null ||
          inputEdgeLabels != null) {

        if (cutNodes != null) {
          cutNodes.clear();
        }
        if (cutEdges != null) {
          cutEdges.clear();
        }
        if (cutEdgeLabels != null) {
          cutEdgeLabels.clear();
        }
        if (cutNodeLabels != null) {
          cutNodeLabels.clear();
        }
        if (cutConnectorLabels != null) {
          cutConnectorLabels.clear();
        }

        // Initialize the affected object lists.
        setAffectedObjectLists(graphManager, inputServiceData, inputNodes, inputEdges, inputNodeLabels,
                               inputConnectorLabels,
                               inputEdgeLabels);

        // Remove affected edge labels.
        for (TSEdgeLabel edgeLabel : ((List<TSEdgeLabel>) affectedEdgeLabelList())) {
          TSDEdge edge = (TSDEdge) edgeLabel.getOwner();
          edge.remove(edgeLabel);
          cutEdgeLabels.add(edgeLabel);
        }

        // Remove affected node labels.
        for (TSNodeLabel nodeLabel : ((List<TSNodeLabel>) affectedNodeLabelList())) {
          TSDNode node = (TSDNode) nodeLabel.getOwner();
          node.remove(nodeLabel);
          cutNodeLabels.add(nodeLabel);
        }

        // Remove affected connector labels.
        for (TSConnectorLabel connectorLabel : ((List<TSConnectorLabel>) affectedConnectorLabelList())) {
          TSConnector connector = (TSConnector) connectorLabel.getOwner();
          connector.remove(connectorLabel);
          cutConnectorLabels.add(connectorLabel);
        }

        // Mark all affected nodes as visited.
        for (TSDNode node : ((List<TSDNode>) affectedNodeList())) {
          node.setVisited(true);
        }

        // Remove all affected edges which have at least 1 end point visited.
        for (TSDEdge edge : ((List<TSDEdge>) affectedEdgeList())) {
          TSDGraph ownerGraph = (TSDGraph) edge.getOwner();
          if (edge.getSourceNode().isVisited() || edge.getTargetNode().isVisited()) {
            ownerGraph.getOwnerGraphManager().remove(edge);
            cutEdges.add(edge);
          }
        }

        // Remove all affected nodes from their owner graph.
        for (TSDNode node : ((List<TSDNode>) affectedNodeList())) {
          TSDGraph ownerGraph = (TSDGraph) node.getOwner();
          ownerGraph.remove(node);
          cutNodes.add(node);
          node.setVisited(true);
        }

        // Reset the visited attribute of each node.
        for (TSDNode node : ((List<TSDNode>) affectedNodeList())) {
          node.setVisited(false);
        }

        // Place the removed objects into the clipboard.
        privateCopy();

      }
    }
  }

  /**
   * Pastes a graph into a graph manager.
   *
   * @param targetObject 		the graph, node, edge to contain the paste.
   * @param x 					the x-coordinate where the paste takes place.
   * @param y 					the y-coordinate where the paste takes place.
   * @param pastedNodes 		place for pasted nodes.
   * @param pastedEdges 		place for pasted edges.
   * @param pastedNodeLabels 	place for pasted node labels.
   * @param pastedConnectorLabels 	place for pasted connector labels.
   * @param pastedEdgeLabels 	place for pasted edge labels.
   * @throws IOException  in case reading from XML fails.
   */
  public void paste(TSGraphObject targetObject, long x, long y,
                    List pastedNodes,
                    List pastedEdges,
                    List pastedNodeLabels,
                    List pastedConnectorLabels,
                    List pastedEdgeLabels) throws IOException {
    paste(targetObject, null,
          x, y, pastedNodes, pastedEdges,
          pastedNodeLabels, pastedConnectorLabels, pastedEdgeLabels);
  }

  /**
   * Pastes the objects that are in the clipboard.
   *
   * @param targetObject        the target graph object for paste
   * @param inputServiceData    the relevant service input data to apply for paste operation
   * @param x                   the x-coordinate where the pasted objects should be placed
   * @param y                   the y-coordinate where the pasted objects should be placed
   * @param pastedNodes            the list where the copy nodes are placed
   * @param pastedEdges            the list where the copy edges are placed
   * @param pastedNodeLabels       the list where the copy node labels are placed
   * @param pastedConnectorLabels  the list where the copy connector labels are placed
   * @param pastedEdgeLabels       the list where the copy edge labels are placed
   * @throws IOException  in case reading from XML fails.
   */
  public void paste(TSGraphObject targetObject,
                    TSOptionData inputServiceData,
                    long x, long y,
                    List pastedNodes,
                    List pastedEdges,
                    List pastedNodeLabels,
                    List pastedConnectorLabels,
                    List pastedEdgeLabels) throws IOException {

    if (targetObject != null) {

      if (pastedNodes != null) {
        pastedNodes.clear();
      }

      if (pastedEdges != null) {
        pastedEdges.clear();
      }

      if (pastedEdgeLabels != null) {
        pastedEdgeLabels.clear();
      }

      if (pastedNodeLabels != null) {
        pastedNodeLabels.clear();
      }

      if (pastedConnectorLabels != null) {
        pastedConnectorLabels.clear();
      }

      // Retrieve the clipboard graph manager.
      fetchClipboardGraphManager(inputServiceData);
      if (clipboardGraphManager == null) {
        return;
      }

      // The shift moves the clipboard content's center onto (x, y). Example: with a paste point of
      // (100, 50) and a clipboard center of (30, 20), every pasted object is moved by (70, 30).
      TSConstPoint usePoint = new TSPoint(x, y);
      TSConstPoint clipboardPoint;

      if (targetObject instanceof TSDGraph) {
        TSDGraph targetGraph = (TSDGraph) targetObject;
        // For a graph target, the center is taken over the pasted nodes and edges. For label
        // targets, it is taken only over the labels held by the matching demo object.
        clipboardPoint = getCenterOfClipboardGraph(true, false, false, false);
        pasteToGraph(targetGraph,
                     new TSSize(usePoint.getX() - clipboardPoint.getX(),
                                usePoint.getY() - clipboardPoint.getY()),
                     pastedNodes, pastedEdges, inputServiceData);
      } else if (targetObject instanceof TSDNode) {
        TSDNode targetNode = (TSDNode) targetObject;
        clipboardPoint = getCenterOfClipboardGraph(false, false, true, false);
        pasteToNode(targetNode,
                    new TSSize(usePoint.getX() - clipboardPoint.getX(),
                               usePoint.getY() - clipboardPoint.getY()),
                    pastedNodeLabels, inputServiceData);
      } else if (targetObject instanceof TSConnector) {
        TSConnector targetConnector = (TSConnector) targetObject;
        clipboardPoint = getCenterOfClipboardGraph(false, false, false, true);
        pasteToConnector(targetConnector,
                         new TSSize(usePoint.getX() - clipboardPoint.getX(),
                                    usePoint.getY() - clipboardPoint.getY()),
                         pastedConnectorLabels, inputServiceData);
      } else if (targetObject instanceof TSDEdge) {
        TSDEdge targetEdge = (TSDEdge) targetObject;
        clipboardPoint = getCenterOfClipboardGraph(false, true, false, false);
        pasteToEdge(targetEdge,
                    new TSSize(usePoint.getX() - clipboardPoint.getX(),
                               usePoint.getY() - clipboardPoint.getY()),
                    pastedEdgeLabels, inputServiceData);
      }

      // Nullify the paste graph manager utility objects.
      getClipboardGraphManager().nullifyUtilityObject();
    }
  }

  /**
   * Duplicates the objects represented by the given list of graph objects.
   * They will be placed in the same graph or node those objects are placed in.
   * The new objects are shifted by the given size.
   *
   * @param graphManager  the input graph manager
   * @param inputNodes    the list of nodes to duplicate
   * @param inputEdges    the list of edges to duplicate
   * @param inputNodeLabels   the list of node labels to duplicate
   * @param inputConnectorLabels  the list of connector labels to duplicate
   * @param inputEdgeLabels    the list of edge labels to duplicate
   * @param duplicatedNodes    a list where duplicated nodes will be placed
   * @param duplicatedEdges    a list where duplicated edges will be placed
   * @param duplicatedNodeLabels    a list where duplicated node labels will be placed
   * @param duplicatedConnectorLabels    a list where duplicated connector labels will be placed
   * @param duplicatedEdgeLabels    a list where duplicated edge labels will be placed
   * @param shiftSz   the size used to shift the new objects
   */
  public void duplicate(TSDGraphManager graphManager,
                        List inputNodes,
                        List inputEdges,
                        List inputNodeLabels,
                        List inputConnectorLabels,
                        List inputEdgeLabels,
                        List duplicatedNodes,
                        List duplicatedEdges,
                        List duplicatedNodeLabels,
                        List duplicatedConnectorLabels,
                        List duplicatedEdgeLabels,
                        TSSize shiftSz) {
    duplicate(graphManager, null, inputNodes,
              inputEdges, inputNodeLabels, inputConnectorLabels,
              inputEdgeLabels, duplicatedNodes, duplicatedEdges,
              duplicatedNodeLabels, duplicatedConnectorLabels,
              duplicatedEdgeLabels, shiftSz);
  }

  /**
   * Duplicates the objects represented by the given list of graph objects.
   * They will be placed in the same graph or node those objects are placed in.
   * The new objects are shifted by the given size.
   *
   * @param graphManager   the input graph manager
   * @param inputOptionData   the input option data
   * @param inputNodes     the list of nodes to duplicate
   * @param inputEdges     the list of edges to duplicate
   * @param inputNodeLabels    the list of node labels to duplicate
   * @param inputConnectorLabels    the list of connector labels to duplicate
   * @param inputEdgeLabels   the list of edge labels to duplicate
   * @param duplicatedNodes   a list where duplicated nodes will be placed
   * @param duplicatedEdges   a list where duplicated edges will be placed
   * @param duplicatedNodeLabels   a list where duplicated node labels will be placed
   * @param duplicatedConnectorLabels   a list where duplicated connector labels will be placed
   * @param duplicatedEdgeLabels   a list where duplicated edge labels will be placed
   * @param shiftSz    the size used to shift the new objects
   */
  public void duplicate(TSDGraphManager graphManager,
                        TSOptionData inputOptionData,
                        List inputNodes,
                        List inputEdges,
                        List inputNodeLabels,
                        List inputConnectorLabels,
                        List inputEdgeLabels,
                        List duplicatedNodes,
                        List duplicatedEdges,
                        List duplicatedNodeLabels,
                        List duplicatedConnectorLabels,
                        List duplicatedEdgeLabels,
                        TSSize shiftSz) {
    // As in cut(), nothing happens without a graph manager or with all input lists null.
    if (graphManager != null) {

      if (inputNodes != null || inputEdges != null ||
          inputNodeLabels != null || inputConnectorLabels != null ||
          inputEdgeLabels != null) {

        if (duplicatedNodes != null) {
          duplicatedNodes.clear();
        }
        if (duplicatedEdges != null) {
          duplicatedEdges.clear();
        }
        if (duplicatedEdgeLabels != null) {
          duplicatedEdgeLabels.clear();
        }
        if (duplicatedNodeLabels != null) {
          duplicatedNodeLabels.clear();
        }
        if (duplicatedConnectorLabels != null) {
          duplicatedConnectorLabels.clear();
        }

        // Compute the information neccessary for cloning.
        copy(graphManager, inputOptionData, inputNodes, inputEdges, inputNodeLabels,
             inputConnectorLabels,
             inputEdgeLabels, true);

        // Clone nodes.
        for (TSDNode node : ((List<TSDNode>) affectedNodeList())) {
          TSDGraph graph = (TSDGraph) node.getOwner();
          cloneAndInsertNodeToGraph(graph, node, shiftSz, duplicatedNodes, true, inputOptionData,
                                    inputOptionData);
        }

        for (TSDEdge edge : ((List<TSDEdge>) affectedEdgeList())) {
          TSDGraph graph = (TSDGraph) edge.getOwner();
          TSDNode srcNode = (TSDNode) edge.getSourceNode();
          TSDNode tarNode = (TSDNode) edge.getTargetNode();

          // An endpoint that was cloned above is replaced by its clone. An endpoint left out of
          // the selection stays the original node, so the duplicated edge connects to it.
          if (srcNode.getUtilityObject() != null) {
            srcNode = (TSDNode) srcNode.getUtilityObject();
          }
          if (tarNode.getUtilityObject() != null) {
            tarNode = (TSDNode) tarNode.getUtilityObject();
          }

          cloneAndInsertEdgeToGraph(graph, edge, srcNode, tarNode, shiftSz, duplicatedEdges, true,
                                    inputOptionData, inputOptionData);
        }

        for (TSNodeLabel nodeLabel : ((List<TSNodeLabel>) affectedNodeLabelList())) {
          TSDNode node = (TSDNode) nodeLabel.getOwner();
          // A label whose owner was cloned already came along with the owner's clone. Only labels
          // of uncloned owners are duplicated separately.
          if (node.getUtilityObject() == null) {
            cloneAndInsertNodeLabelToNode(node, nodeLabel, shiftSz, duplicatedNodeLabels, true, inputOptionData,
                                          inputOptionData);
          }
        }

        for (TSConnectorLabel connectorLabel : ((List<TSConnectorLabel>) affectedConnectorLabelList())) {
          TSConnector connector = (TSConnector) connectorLabel.getOwner();
          if (connector.getUtilityObject() == null) {
            cloneAndInsertConnectorLabelToConnector(connector, connectorLabel, shiftSz, duplicatedConnectorLabels, true, inputOptionData,
                                                    inputOptionData);
          }
        }

        for (TSEdgeLabel edgeLabel : ((List<TSEdgeLabel>) affectedEdgeLabelList())) {
          TSDEdge edge = (TSDEdge) edgeLabel.getOwner();
          if (edge.getUtilityObject() == null) {
            cloneAndInsertEdgeLabelToEdge(edge, edgeLabel, shiftSz, duplicatedEdgeLabels, true, inputOptionData,
                                          inputOptionData);
          }
        }

        // This clears the clone references left in the original graph manager's utility objects.
        graphManager.nullifyUtilityObject();
      }
    }
  }

  /**
   * Creates a graph that is to serve as a container graph manager in the clipboard.
   */
  public void createClipboardGraph() {
    TSDNode demoNode;
    TSConnector demoConnector;
    TSDEdge demoEdge;
    TSDGraph mainDisplayGraph;

    // The clipboard graph manager is created from the original manager's class, so an original
    // graph manager must be set.
    TSSystem.tsAssert(getOriginalGraphManager() != null);

    // Clear the clipboard graph.
    getClipboardGraphManager().emptyTopology();

    // The clipboard graph holds one hidden node, connector and edge. They are always the first
    // node, the first edge and the node's first connector, and getDemoNode(), getDemoEdge() and
    // getDemoConnector() rely on that order. Labels cut or copied without their owners are stored
    // on these demo objects.
    mainDisplayGraph = (TSDGraph) getClipboardGraphManager().addGraph();

    demoNode = (TSDNode) mainDisplayGraph.addNode();
    demoConnector = demoNode.addConnector();
    demoEdge = (TSDEdge) mainDisplayGraph.addEdge(demoNode, demoNode);

    // By default, hide the sample nodes & edges.
    demoNode.setVisible(false);
    demoConnector.setVisible(false);
    demoEdge.setVisible(false);

    getClipboardGraphManager().setMainDisplayGraph(mainDisplayGraph);
  }

  /**
   * Returns true if and only if the current content of the clipboard is pasteable.
   */
  public boolean canPaste() {
    Transferable cutTransferable = null;
    Clipboard clip = getClipboard();

    if (clip != null) {
      cutTransferable = clip.getContents(this);
    }

    if (cutTransferable == null) {
      return false;
    }

    // In XML mode on the system clipboard, the content is a string. It is pasteable only if it
    // starts with the magic line that storeClipboardGraphManager() writes.
    if (isUsingSystemClipboard() && isUsingXML()) {
      try {
        String s = (String) cutTransferable.getTransferData(DataFlavor.stringFlavor);
        return s.startsWith(MAGIC_LINE);
      } catch (Exception e) {
        return false;
      }
    }

    // Otherwise the content must offer the serialized TSDGraph flavor.
    return cutTransferable.isDataFlavorSupported(graphFlavor);
  }

  /**
   * Clears the lists of affected objects.
   */
  public void clearAffectedObjectLists() {
    affectedGraphList.clear();
    affectedNodeList.clear();
    affectedEdgeList.clear();
    affectedEdgeLabelList.clear();
    affectedNodeLabelList.clear();
    affectedConnectorLabelList.clear();
  }

  /**
   * Gets the value of original graph manager.
   *
   * @return the <code>TSDGraphManager</code> instance representing the original graph manager for this control
   */
  TSDGraphManager getOriginalGraphManager() {
    return originalGraphManager;
  }

  /**
   * Sets the affected object lists.
   *
   * @param graphManager          the input original graph manager
   * @param inputServiceData      the <code>TSOptionData</code> containing service input data associated with the provided list of objects.
   *                              This option data stores meta data necessary for correctly cloning certain types of objects.
   * @param inputNodes            the list of input nodes to involve in the copy
   * @param inputEdges            the list of input edges to involve in the copy
   * @param inputNodeLabels       the list of input node labels to involve in the copy
   * @param inputConnectorLabels  the list of input connector labels to involve in the copy
   * @param inputEdgeLabels       the list of input edge labels
   */
  public void setAffectedObjectLists(TSDGraphManager graphManager,
                                     TSOptionData inputServiceData,
                                     List inputNodes,
                                     List inputEdges,
                                     List inputNodeLabels,
                                     List inputConnectorLabels,
                                     List inputEdgeLabels) {
    if (graphManager != null) {
      originalGraphManager = graphManager;
      originalServiceInputData = inputServiceData;
      inputNodeList = inputNodes != null ? inputNodes : new Vector();
      inputEdgeList = inputEdges != null ? inputEdges : new Vector();
      inputEdgeLabelList = inputEdgeLabels != null ? inputEdgeLabels : new Vector();
      inputNodeLabelList = inputNodeLabels != null ? inputNodeLabels : new Vector();
      inputConnectorLabelList = inputConnectorLabels != null ? inputConnectorLabels : new Vector();
      computeAffectedObjectLists();
    }
  }

  /**
   * Construct the affected object lists.
   */
  void computeAffectedObjectLists() {
    // Marks, visited flags and traversed flags are used as scratch state below. They must all be
    // clear on entry, and they are reset again at the end.
    TSSystem.tsAssert(!getOriginalGraphManager().hasMarkedObject());
    TSSystem.tsAssert(!getOriginalGraphManager().hasVisitedNodes());
    TSSystem.tsAssert(!getOriginalGraphManager().hasTraversedEdges());

    // Graph utility objects are used as "1L" and "2L" markers by computeAffectedGraphLists(), so
    // they must start as null.
    getOriginalGraphManager().nullifyUtilityObject();

    clearAffectedObjectLists();

    // The partially affected edges from the previous operation are dropped here, not in
    // clearAffectedObjectLists().
    partiallyAffectedEdgeList.clear();

    // Compute those graphs which are affected by the operation.
    computeAffectedGraphLists();

    // Mark the successors of each object in the input lists.
    markGraphObjectsOfLists(true);

    // Add all the affected objects in each affected graph
    // to its corresponding lists, based on the markings
    // done in the previous step.
    for (TSDGraph graph : (List<TSDGraph>) affectedGraphList()) {
      addGraphAffectedObjectsToLists(graph);
    }

    // Include any affected elements for the intergraph.
    addIntergraphAffectedObjectsToLists();

    // Revert back to the "unmarked" states.
    markGraphObjectsOfLists(false);
  }

  /**
   * Returns the graph manager containing the local clipboard graph.
   *
   * @return TSDGraphManager a graph manager, instance of TSDGraphManager, provided to the local Clipboard Graph.
   */
  public TSDGraphManager getClipboardGraphManager() {
    // The clipboard graph manager is created lazily with the same class as the original. If that
    // class cannot be instantiated reflectively, a plain TSDGraphManager is used.
    if (clipboardGraphManager == null) {
      TSSystem.tsAssert(getOriginalGraphManager() != null);
      if (getOriginalGraphManager() != null) {
        try {
          clipboardGraphManager =
              (TSDGraphManager) getOriginalGraphManager().getClass().newInstance();
        } catch (Exception e) {
          clipboardGraphManager =
              new TSDGraphManager();
        }
      }
    }

    // Set the time stamp if it is not set yet.
    if (timeStamp < 0) {
      timeStamp = System.currentTimeMillis();
    }

    return clipboardGraphManager;
  }

  /**
   * Computes the input and affected graphs.
   */
  public void computeAffectedGraphLists() {
    Iterator nodeIter;
    Iterator edgeIter;
    TSDNode node;
    TSLabel label;
    TSDGraph graph;
    TSDGraph mainGraph;
    ListCell ep;

    TSSystem.tsAssert(getOriginalGraphManager() != null);

    Object isAffectedValue = null;
    TSDGraphManager graphManager = getOriginalGraphManager();
    mainGraph = graphManager.getMainDisplayGraph();

    // Label as affected all nested graphs whose parents are nodes in the input list.
    for (TSDNode node1 : (List<TSDNode>) inputNodeList()) {
      node = node1;
      TSDGraph ownerGraph = (TSDGraph) node.getOwnerGraph();
      Object utility = node.getOwnerGraph().getUtilityObject();
      // Nested graphs under input nodes get the "2L" marker. Only "1L" graphs go into the affected
      // list at the end, but the "2L" marker keeps these graphs from being marked "1L" by the
      // later passes, because those passes skip any graph that already has a marker.
      if (ownerGraph.isViewable() && utility == null) {
        markSuccessors(TSNestingManager.getNestedGraph(node), "2L");
      }
    }

    // Find all parent graphs of all input edges and mark them.
    nodeIter = inputEdgeList().iterator();
    while (nodeIter.hasNext()) {
      TSEdge edge;
      edge = (TSDEdge) nodeIter.next();
      isAffectedValue = edge.getOwnerGraph().getUtilityObject();
      // The owner graph of an input edge or label is marked only if it is viewable and not yet
      // marked, so an earlier "2L" marker is kept.
      if (edge.getOwnerGraph().isViewable() && isAffectedValue == null) {
        edge.getOwnerGraph().setUtilityObject("1L");
      }
    }

    // Find all parent graphs of all input node labels and mark them.
    nodeIter = inputNodeLabelList().iterator();
    while (nodeIter.hasNext()) {
      label = (TSNodeLabel) nodeIter.next();
      isAffectedValue = label.getOwnerGraph().getUtilityObject();
      if (label.getOwnerGraph().isViewable() && isAffectedValue == null) {
        label.getOwnerGraph().setUtilityObject("1L");
      }
    }

    // Find all parent graphs of all input connector labels and mark them.
    for (TSConnectorLabel label1 : (List<TSConnectorLabel>) inputConnectorLabelList()) {
      label = label1;
      isAffectedValue = label.getOwnerGraph().getUtilityObject();
      if (label.getOwnerGraph().isViewable() && isAffectedValue == null) {
        label.getOwnerGraph().setUtilityObject("1L");
      }
    }

    // Find all parent graphs of all input edge labels and mark them.
    edgeIter = inputEdgeLabelList().iterator();
    while (edgeIter.hasNext()) {
      label = (TSEdgeLabel) edgeIter.next();
      isAffectedValue = label.getOwnerGraph().getUtilityObject();
      if (label.getOwnerGraph().isViewable() && isAffectedValue == null) {
        label.getOwnerGraph().setUtilityObject("1L");
      }
    }

    // Go through all nodes in this relation's input list.
    for (TSDNode node1 : (List<TSDNode>) inputNodeList()) {
      node = node1;
      TSDGraph parentGraph = (TSDGraph) node.getOwnerGraph();
      Object temp = parentGraph.getUtilityObject();

      // Mark all ancestors and the graph itself.
      if (parentGraph.isViewable() && temp == null) {
        while (parentGraph != mainGraph) {
          parentGraph.setUtilityObject("1L");
          parentGraph = (TSDGraph) parentGraph.getParent().getOwnerGraph();
          TSSystem.tsAssert(parentGraph != null);
        }
        // The main display graph is marked only if it has no marker yet, so a "2L" there is not
        // overwritten.
        if (parentGraph == mainGraph) {
          if (parentGraph.getUtilityObject() == null) {
            parentGraph.setUtilityObject("1L");
          }
        }
      }
    }

    // Go through all the graphs in graph manager and store those marked
    // in the affected graph list.
    LinkedObjectList allNested = new LinkedObjectList();
    // The main display graph is put first, so affected graphs are listed from the top down.
    TSNestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(), allNested, false);
    allNested.add(0, graphManager.getMainDisplayGraph());

    for (ep = allNested.firstCell(); ep != null; ep = ep.next()) {
      graph = (TSDGraph) ep.getObject();
      if (graph.getUtilityObject() != null) {
        if (graph.getUtilityObject().equals("1L")) {
          affectedGraphList().add(graph);
        }
        // Every marker is cleared, including "2L" ones, so that utility objects are free for the
        // later passes.
        graph.nullifyUtilityObject();
      }
    }
  }

  /**
   * Marks (unmarks) the graph objects of affected lists.
   *
   * @param isMarked true to mark the objects, false to unmark them
   */
  public void markGraphObjectsOfLists(boolean isMarked) {
    Iterator nodeIter;
    Iterator edgeIter;
    Iterator labelIter;

    // "1L" sets marks and "0L" clears them. A graph with a null utility object counts as unmarked.
    String newMarkValue = "1L";
    if (!isMarked) {
      newMarkValue = "0L";
    }

    Object isSet = null;

    // Mark affected graphs.
    Iterator graphIter = affectedGraphList().iterator();
    while (graphIter.hasNext()) {
      TSDGraph graph = (TSDGraph) graphIter.next();
      isSet = graph.getUtilityObject();
      if ((isSet == null && newMarkValue != "0L") ||
          (isSet != null && !isSet.equals(newMarkValue))) {
        graph.setUtilityObject(newMarkValue);
      }
    }

    // Visit successors of input nodes.
    nodeIter = inputNodeList().iterator();
    while (nodeIter.hasNext()) {
      TSNode node = (TSDNode) nodeIter.next();
      TSDGraph ownerGraph = (TSDGraph) node.getOwnerGraph();
      isSet = ownerGraph.getUtilityObject();
      // An input node is flagged only if its owner graph carries the current marker value, which
      // means the graph is affected.
      if (ownerGraph != null && ownerGraph.isViewable()) {
        if (((isSet == null && newMarkValue == "0L") ||
             (isSet != null && isSet.equals(newMarkValue))) &&
            node.isVisited() != isMarked) {
          node.setVisited(isMarked);
        }
      }
    }

    // Traverse successsors of input edges.
    for (TSDEdge edge : (List<TSDEdge>) inputEdgeList()) {
      TSDGraph ownerGraph = (TSDGraph) edge.getOwnerGraph();
      isSet = ownerGraph.getUtilityObject();
      // Marks Intergraph Edges
      if ((edge.isIntergraphEdge() && edge.isViewable())
          // Marks edges in affected graphs.
          || (ownerGraph != null && ownerGraph.isViewable()) &&
             ((isSet == null && newMarkValue == "0L") ||
              (isSet != null && isSet.equals(newMarkValue))) &&
             edge.isTraversed() != isMarked) {
        edge.setTraversed(isMarked);
      }
    }

    // Visit nodes in the affected node list.
    nodeIter = affectedNodeList().iterator();
    while (nodeIter.hasNext()) {
      TSNode node = (TSDNode) nodeIter.next();
      if (node.isVisited() != isMarked) {
        node.setVisited(isMarked);
      }
    }

    // Traverse edges in the affected edge list.
    edgeIter = affectedEdgeList().iterator();
    while (edgeIter.hasNext()) {
      TSEdge edge = (TSDEdge) edgeIter.next();
      if (edge.isTraversed() != isMarked) {
        edge.setTraversed(isMarked);
      }
    }

    // Mark labels in the affected node label list.
    labelIter = affectedNodeLabelList().iterator();
    while (labelIter.hasNext()) {
      TSNodeLabel label = (TSNodeLabel) labelIter.next();
      if (label.isMarked() != isMarked) {
        label.setMarked(isMarked);
      }
    }

    // Mark labels in the affected connectorLabelList.
    for (TSConnectorLabel label1 : (List<TSConnectorLabel>) affectedConnectorLabelList()) {
      TSConnectorLabel label = label1;
      if (label.isMarked() != isMarked) {
        label.setMarked(isMarked);
      }
    }

    // Mark labels in the affected edge label list.
    labelIter = affectedEdgeLabelList().iterator();
    while (labelIter.hasNext()) {
      TSEdgeLabel label = (TSEdgeLabel) labelIter.next();
      if (label.isMarked() != isMarked) {
        label.setMarked(isMarked);
      }
    }
  }

  /**
   * Gets the value of the affected graph list.
   *
   * @return a <code>List</code> composed of those graphs that contain objects affected by the output of this relation
   */
  public List affectedGraphList() {
    return affectedGraphList;
  }

  /**
   * Adds to member affected list the visited objects corresponding to the graph located in the graph manager.
   *
   * @param graph the input graph
   */
  void addGraphAffectedObjectsToLists(TSDGraph graph) {
    // Add visited (affected) nodes to affected nodes list.
    Iterator nodeIter = graph.nodes().iterator();
    while (nodeIter.hasNext()) {
      TSDNode node = (TSDNode) nodeIter.next();
      if (node.isVisited()) {
        affectedNodeList.add(node);
      }
    }

    // Add traversed (affected) edges to the affected edges list.
    nodeIter = graph.edges().iterator();
    while (nodeIter.hasNext()) {
      TSDEdge edge = (TSDEdge) nodeIter.next();
      if (edge.isTraversed()) {
        affectedEdgeList.add(edge);
      }
    }

    // Add affected edge labels to the affectedEdgeLabelList.
    for (TSEdgeLabel label : (List<TSEdgeLabel>) inputEdgeLabelList()) {
      label.setMarked(false);
    }
    for (TSEdgeLabel label : (List<TSEdgeLabel>) inputEdgeLabelList()) {
      if (label.getOwnerGraph() == graph) {
        if (!label.isMarked()) {
          label.setMarked(true);
          affectedEdgeLabelList.add(label);
        }
      }
    }

    // Add affected node labels to the affectedNodeLabelList.
    for (TSNodeLabel label : (List<TSNodeLabel>) inputNodeLabelList()) {
      if (label.getOwnerGraph() == graph) {
        if (!label.isMarked()) {
          label.setMarked(true);
          affectedNodeLabelList.add(label);
        }
      }
    }

    // Add affected connector labels to the affectedConnectorLabelList.
    for (TSConnectorLabel label : (List<TSConnectorLabel>) inputConnectorLabelList()) {
      if (label.getOwnerGraph() == graph) {
        if (!label.isMarked()) {
          // A connector label is skipped if its connector is marked, because it is copied along
          // with the connector.
          if (!label.getOwner().isMarked()) {
            label.setMarked(true);
            affectedConnectorLabelList.add(label);
          }
        }
      }
    }
  }

  /**
   * Adds to member affected lists the affected graph objects located in the intergraph.
   */
  public void addIntergraphAffectedObjectsToLists() {

    // The intergraph holds edges whose endpoints are in different graphs. It is only queried,
    // never created.
    TSGraphManager graphManager = getOriginalGraphManager();
    TSDGraph interGraph = null;

    if (graphManager != null) {
      interGraph = (TSDGraph) graphManager.queryIntergraph();
    }

    if (interGraph != null) {

      // Add visited Intergraph Edges to affected edges list.
      Iterator edgeIter = graphManager.intergraphEdges().iterator();
      while (edgeIter.hasNext()) {
        TSDEdge edge = (TSDEdge) edgeIter.next();
        if (edge.isTraversed()) {
          affectedEdgeList.add(edge);
        }
      }

      // Add input edge labels owned by the intergraph to affectedEdgeLabelList.
      for (TSEdgeLabel label : (List<TSEdgeLabel>) inputEdgeLabelList()) {
        if (label.getOwnerGraph() == interGraph) {
          affectedEdgeLabelList.add(label);
          label.setMarked(true);
        }
      }

      // Add the interGraph to the affectedGraphList, if absent.
      if (!affectedGraphList().contains(interGraph)) {
        affectedGraphList().add(interGraph);
      }
    }
  }

  /**
   * Gets the value of the affected node label list.
   *
   * @return a <code>List</code> of node labels affected by an operation
   */
  public List affectedNodeLabelList() {
    return affectedNodeLabelList;
  }

  /**
   * Gets the value of the affected edge label list.
   *
   * @return a <code>List</code> of edge labels affected by an operation
   */
  public List affectedEdgeLabelList() {
    return affectedEdgeLabelList;
  }

  /**
   * Gets the value of the affected connector label list.
   *
   * @return a <code>List</code> of connector labels affected by an operation
   */
  public List affectedConnectorLabelList() {
    return affectedConnectorLabelList;
  }

  /**
   * Gets the value of the clipboard graph.
   *
   * @return the <code>TSDGraph</code> owned by the clipboard graph manager.
   */
  public TSDGraph getClipboardGraph() {
    TSDGraphManager graphManager = queryClipboardGraphManager();
    TSDGraph graph = null;

    if (graphManager != null) {
      graph = graphManager.getMainDisplayGraph();
    }

    return graph;
  }

  /**
   * Stores the clipboard graph manager into the clipboard.
   */
  private void storeClipboardGraphManager() {
    Transferable transfer;

    try {
      if (isUsingSystemClipboard() && isUsingXML()) {
        // The string layout is: the magic line followed directly by the time stamp, then a
        // newline; the graph manager class name; the service input data class name, or the word
        // "null"; then the XML. createGraphFromStringManager() reads it back in the same order.
        StringWriter stringWriter = new StringWriter();
        stringWriter.write(MAGIC_LINE);
        stringWriter.write(Long.toString(timeStamp));
        stringWriter.write('\n');
        // This is needed so that the reading part can recreate the 
        // service input data together with the graph manager.
        stringWriter.write(clipboardGraphManager.getClass().getName());
        stringWriter.write('\n');
        if (clipboardServiceInputData != null) {
          stringWriter.write(clipboardServiceInputData.getClass().getName());
          stringWriter.write('\n');
        } else {
          stringWriter.write("null");
          stringWriter.write('\n');
        }
        xmlWrite(stringWriter, clipboardGraphManager, clipboardServiceInputData);

        stringWriter.close();

        String str = stringWriter.toString();
        transfer = new StringSelection(str);
      } else {
        // Outside XML mode, the clipboard graph manager itself is placed on the clipboard, not a
        // copy of it.
        transfer = new GraphTransferable(clipboardGraphManager);
      }

      getClipboard().setContents(transfer, this);
    } catch (Exception ex) {
      // The copy or cut did not reach the clipboard, so its caller is told.
      throw new IllegalStateException("The clipboard could not be set", ex);
    }
  }

  /**
   * Gets the value of the affected node list.
   *
   * @return a <code>List</code> of nodes affected by an operation
   */
  public List affectedNodeList() {
    return affectedNodeList;
  }

  /**
   * Gets the value of the affected edge list.
   *
   * @return a <code>List</code> of edges affected by an operation
   */
  public List affectedEdgeList() {
    return affectedEdgeList;
  }

  /**
   * Returns a list of edges which are partially (have either 1 source OR 1 target
   * listed inside the affected node list) affected by an operation.
   *
   * @return a Vector of edges partially affected
   */
  public List partiallyAffectedEdgeList() {
    return partiallyAffectedEdgeList;
  }

  /**
   * Gets the value of the edge used as a demo for itself and its child objects.
   *
   * @return the <code>TSDEdge</code> used as a demo for itself and its child objects
   */
  public TSDEdge getDemoEdge() {
    TSDEdge demoEdge = null;
    if (getClipboardGraphManager() != null) {
      TSGraph demoGraph = getClipboardGraphManager().getMainDisplayGraph();
      if (demoGraph != null) {
        // These return index 0 because createClipboardGraph() adds the demo objects first.
        demoEdge = (TSDEdge) demoGraph.edges().get(0);
      }
    }
    return demoEdge;
  }

  /**
   * Gets the value of the node constant used as a demo for itself and its child objects.
   *
   * @return the <code>TSDNode</code> used as a demo for itself and its child objects
   */
  public TSDNode getDemoNode() {
    TSDNode demoNode = null;
    if (getClipboardGraphManager() != null) {
      TSGraph demoGraph = getClipboardGraphManager().getMainDisplayGraph();
      if (demoGraph != null) {
        demoNode = (TSDNode) demoGraph.nodes().get(0);
      }
    }
    return demoNode;
  }

  /**
   * Gets the value of the connector constant used as a demo for itself and its child objects.
   *
   * @return a <code>TSConnector</code> used as a demo for itself and its child objects
   */
  public TSConnector getDemoConnector() {
    TSConnector demoConnector = null;
    TSDNode demoNode = getDemoNode();
    if (demoNode != null) {
      demoConnector = (TSConnector) demoNode.connectors().get(0);
    }
    return demoConnector;
  }

  /**
   * Calculates and returns a point representing the center of the (target or current)
   * clipboard graph.
   *
   * @param useEdges           the boolean flag indicating whether to include edges
   * @param useEdgeLabels      the boolean flag indicating whether to include edge labels
   * @param useNodeLabels      the boolean flag indicating whether to include node labels
   * @param useConnectorLabels the boolean flag indicating whether to include connector labels
   * @return TSPoint representing the center of clipboard graph.
   */
  public TSPoint getCenterOfClipboardGraph(boolean useEdges,
                                           boolean useEdgeLabels,
                                           boolean useNodeLabels,
                                           boolean useConnectorLabels) {
    TSGraph pasteGraph = getClipboardGraph();
    TSDNode node;
    TSDEdge edge;
    TSLabel label;
    TSRect tmp = new TSRect();
    TSRect bnds = new TSRect();
    // The first rectangle replaces the default one, so the bounds come only from the objects
    // counted. If nothing is counted, the center of an empty TSRect is returned.
    boolean first = true;

    if (useEdges) {
      // Compute the current graph's bounds
      for (TSDEdge edge1 : (List<TSDEdge>) pasteGraph.edges()) {
        edge = edge1;
        // The hidden demo objects are not counted, so they do not shift the center.
        if (edge != getDemoEdge()) {
          TSRect r = new TSRect(edge.getLocalBounds());
          if (first) {
            bnds = new TSRect(r);
            first = false;
          } else {
            bnds.merge(r);
          }
        }
      }

      for (TSDNode node1 : (List<TSDNode>) pasteGraph.nodes()) {
        node = node1;
        if (node != getDemoNode()) {
          TSRect r = new TSRect(node.getLocalBounds());
          if (first) {
            bnds = new TSRect(r);
            first = false;
          } else {
            bnds.merge(r);
          }
        }
      }
    }

    // Compute bounds of edge labels.
    if (useEdgeLabels) {
      for (TSEdgeLabel label1 : (List<TSEdgeLabel>) getDemoEdge().labels()) {
        label = label1;
        TSRect r = new TSRect(label.getLocalBounds());
        if (first) {
          bnds = new TSRect(r);
          first = false;
        } else {
          bnds.merge(r);
        }
      }
    }

    // Compute bounds of node labels.
    if (useNodeLabels) {
      for (TSNodeLabel label1 : (List<TSNodeLabel>) getDemoNode().labels()) {
        label = label1;
        TSRect r = new TSRect(label.getLocalBounds());
        if (first) {
          bnds = new TSRect(r);
          first = false;
        } else {
          bnds.merge(r);
        }
      }
    }

    // Compute bounds of connector labels.
    if (useConnectorLabels) {
      for (TSConnectorLabel label1 : (List<TSConnectorLabel>) getDemoConnector().labels()) {
        label = label1;
        TSRect r = new TSRect(label.getLocalBounds());
        if (first) {
          bnds = new TSRect(r);
          first = false;
        } else {
          bnds.merge(r);
        }
      }
    }

    // Return the center, in this graph's local coordinates.
    return new TSPoint(bnds.getCenter());
  }

  /**
   * Returns the clipboard graph manager without creating it.
   *
   * @return the clipboard graph manager, or null if it has not been created
   */
  public TSDGraphManager queryClipboardGraphManager() {
    return clipboardGraphManager;
  }

  /**
   * Gets the value of the list of initial nodes of this operation.
   *
   * @return  <code>List</code>  the value of List.
   */
  public List inputNodeList() {
    return inputNodeList;
  }

  /**
   * Gets the value of the list of initial edges of this operation.
   *
   * @return  List  the value of List.
   */
  public List inputEdgeList() {
    return inputEdgeList;
  }

  /**
   * Gets the value of the list of initial node labels of this operation.
   *
   * @return a <code>List</code> of labels for a node
   */
  public List inputNodeLabelList() {
    return inputNodeLabelList;
  }

  /**
   * Gets the value of the list of initial edge labels of this operation.
   *
   * @return a <code>List</code> of labels for edges
   */
  public List inputEdgeLabelList() {
    return inputEdgeLabelList;
  }

  /**
   * Gets the value of the list of initial connector labels injected into this operation.
   *
   * @return a <code>List</code> of connector labels
   */
  public List inputConnectorLabelList() {
    return inputConnectorLabelList;
  }

  /**
   * Finds successors of an initial object, graph by recursively traversing the object graph.
   *
   * @param graph       the input graph to process
   * @param markerObject  the given marker object is used for tagging traversed objects.
   */
  void markSuccessors(TSDGraph graph, String markerObject) {
    if (graph != null) {
      Object temp = graph.getUtilityObject();

      // Proceed only if the graph was not already visited.
      if ((temp == null && markerObject != "0L") ||
          (temp != null && !temp.equals(markerObject))) {
        // Mark this graph.
        graph.setUtilityObject(markerObject);

        // The set of children graphs of this graph.
        List children = new Vector();

        // Build the list of nested graphs.
        TSNestingManager.buildNestedGraphList(graph, children, false);
        if (graph.hideGraph() != null)
          if (graph.hideGraph().numberOfNodes() != 0 ||
              graph.hideGraph().numberOfEdges() != 0 ||
              graph.hideGraph().numberOfDisconnectedEdges() != 0) {
            children.add(graph.hideGraph());
          }

        // Recursively traverse each successor graph looking for other successors.
        for (TSDGraph object : (List<TSDGraph>) children) {
          TSDGraph child = object;
          markSuccessors(child, markerObject);
        }
      }
    }
  }

  /**
   * Performs a copy of the affected objects into the clipboard.
   */
  void privateCopy() {
    // The clipboard is emptied and the time stamp is reset, so the stored copy gets a new stamp
    // when the graph manager is next fetched.
    getClipboardGraphManager().emptyTopology();
    timeStamp = -1;

    // Set up the clipboard graph and its demo node, connector and edge.
    createClipboardGraph();

    // Add clones of the affected objects to the clipboard graph manager.
    copyToClipboard();
    storeClipboardGraphManager();
  }

  /**
   * Copies to the clipboard's graph manager clones of the lists of affected objects.
   */
  void copyToClipboard() {
    TSSize clipboardShift = new TSSize(0, 0);

    TSSystem.tsAssert(getOriginalGraphManager() != null);

    // A deep graph manager also has nested child graphs. Its child graph forest is emptied, and
    // nesting and expansion are copied after the flat copy.
    if (!getOriginalGraphManager().deep()) {
      flatCopy(getClipboardGraph(), clipboardShift);
    } else {
      // Clear the clipboard's graph manager prior to performing a deep copy.
      getClipboardGraphManager().getChildGraphForest().emptyTopology();

      flatCopy(getClipboardGraph(), clipboardShift);

      // Copy the nesting information for the unclustered copies of nodes and edges.
      copyNestingInfo();
    }

    // This clears the clone references in the original graph manager.
    getOriginalGraphManager().nullifyUtilityObject();
  }

  /**
   * Performs a flat copy, i.e. ignoring all hierarchy.
   *
   * @param targetGraph    the graph in which the copied objects will be placed.
   * @param pasteShiftSize specifiies the shift from the original position.
   */
  private void flatCopy(TSDGraph targetGraph, TSSize pasteShiftSize) {

    // Process the service input data, if any.
    if (originalServiceInputData != null && clipboardGraphManager != null) {
      // Clone the service input data for the clipboard.
      try {
        // Create the service input data instance with the appropriate clipboard graph manager.
        clipboardServiceInputData =
            (com.ralrotro.util.TSOptionData) originalServiceInputData.getClass().
                getConstructor(tsdGraphManagerClass == null
                    ? (tsdGraphManagerClass = classForName("com.ralrotro.drawing.TSDGraphManager"))
                    : tsdGraphManagerClass).
                newInstance(clipboardGraphManager);

        //Set the internal service name of the newly created option data.
        clipboardServiceInputData.setInternalServiceName(originalServiceInputData.getInternalServiceName());
      } catch (Exception ex) {
        clipboardServiceInputData = null;
      }
    } else {
      clipboardServiceInputData = null;
    }

    // While this is on, each clone is stored in its original's utility object. Later steps read it
    // to find the clone's endpoints, connectors and child graphs.
    TSGraphObject.setStoreCloneInUtilityObject(true);

    // Copy the first level nodes.
    for (TSDNode node : (List<TSDNode>) affectedNodeList()) {
      TSDGraph graph;
      if (targetGraph != null) {
        graph = targetGraph;
      } else {
        graph = (TSDGraph) node.getOwnerGraph();
      }

      TSDNode newNode = (TSDNode) node.clone();
      graph.insert(newNode);

      TSDGraph childGraph = (TSDGraph) node.getChildGraph();
      if (childGraph != null) {
        cloneChildGraphs(node, graph.getOwnerGraphManager());
      }

      // Copy the service input data, if any.
      copyNodeRelatedServiceInputData(node, newNode, originalServiceInputData, clipboardServiceInputData);

      if (newNode != null) {
        // The clone takes the original's bounds, so the clipboard center reflects where the
        // selection was.
        newNode.setLocalBounds(node.getBounds());
      }
    }

    // Enumerate all intergraph edges.
    for (TSEdge object : (List<TSDEdge>) getOriginalGraphManager().intergraphEdges()) {
      TSEdge edge = object;
      TSGraphObject sourceNode = ((TSDNode) edge.getSourceNode());
      TSGraphObject targetNode = ((TSDNode) edge.getTargetNode());
      TSDGraph sourceGraph = (TSDGraph) sourceNode.getOwner();
      TSDGraph targetOwnerGraph = (TSDGraph) targetNode.getOwner();

      // Identify all edges having at least an end point in an expanded graph.
      TSDGraph commonOwner = (TSDGraph) targetOwnerGraph.getOwnerGraphManager().getCommonOwnerGraph(
          sourceGraph, targetOwnerGraph);
      boolean connect = false;
      // An intergraph edge is added if its common owner graph, or any graph above it, had a child
      // graph cloned, or has a parent that is an affected edge.
      while (!connect && commonOwner != null) {
        connect |= commonOwner.getUtilityObject() instanceof TSDGraph |
                   (commonOwner.getParent() != null &&
                    affectedEdgeList.contains(commonOwner.getParent()));
        if (commonOwner.getParent() != null) {
          commonOwner = (TSDGraph) commonOwner.getParent().getTransformGraph();
        } else {
          commonOwner = null;
        }
      }
      if (connect) {
        if (!affectedEdgeList().contains(edge)) {
          affectedEdgeList().add(edge);
        }
      }
    }

    // Clone all affected edges that have at least one cloned endpoint.
    for (TSDEdge object : (List<TSDEdge>) affectedEdgeList()) {
      TSDEdge edge;

      edge = object;
      TSDGraph graph;
      TSDNode sourceNode = (TSDNode) edge.getSourceNode();
      TSDNode targetNode = (TSDNode) edge.getTargetNode();

      // If at least one endpoint is visited then insert edge.
      if (sourceNode.getUtilityObject() == null && targetNode.getUtilityObject() == null) {
        continue;
      }

      if (targetGraph != null) {
        graph = targetGraph;
      } else {
        graph = (TSDGraph) edge.getOwnerGraph();
      }

      cloneEdge(edge, sourceNode, targetNode, graph, pasteShiftSize);
    }

    TSDEdge edge;

    edge = getDemoEdge();

    TSEdgeLabel edgeLabel;

    Iterator labelIter;

    // Clone the affected edge labels.
    labelIter = affectedEdgeLabelList().iterator();

    while (labelIter.hasNext()) {
      edgeLabel = (TSEdgeLabel) labelIter.next();

      // If no target graph then clone & insert under owner edge.
      if (targetGraph == null) {
        edge = (TSDEdge) edgeLabel.getOwner();
      }

      // Clone edge label and insert under owner edge,
      // own edge specified by this routine.
      TSEdgeLabel newEdgeLabel = (TSEdgeLabel) edgeLabel.clone();
      edge.insert(newEdgeLabel);

      // Copy the service input data, if any.
      copyServiceInputData(edgeLabel, newEdgeLabel, originalServiceInputData, clipboardServiceInputData);

      if (newEdgeLabel != null) {
        newEdgeLabel.setLocalBounds(edgeLabel.getBounds());
      }
    }

    // Clone the affected node labels.
    labelIter = affectedNodeLabelList().iterator();

    TSNodeLabel nodeLabel;
    TSDNode labelOwnerNode = getDemoNode();

    while (labelIter.hasNext()) {
      nodeLabel = (TSNodeLabel) labelIter.next();

      // If no target graph then clone & insert under owner node.
      if (targetGraph == null) {
        labelOwnerNode = (TSDNode) nodeLabel.getOwner();
      }

      TSNodeLabel newNodeLabel = (TSNodeLabel) nodeLabel.clone();
      labelOwnerNode.insert(newNodeLabel);

      // Copy the service input data if any.
      copyServiceInputData(nodeLabel, newNodeLabel, originalServiceInputData, clipboardServiceInputData);

      if (newNodeLabel != null) {
        newNodeLabel.setLocalBounds(nodeLabel.getBounds());
      }
    }

    // Enumerate through all affected connector labels
    labelIter = affectedConnectorLabelList().iterator();
    TSConnector connector = getDemoConnector();
    while (labelIter.hasNext()) {
      TSConnectorLabel connectorLabel = (TSConnectorLabel) labelIter.next();

      // If no target graph then clone & insert under owner connector.
      if (targetGraph == null) {
        connector = (TSConnector) connectorLabel.getOwner();
      }
      TSConnectorLabel newConnectorLabel = (TSConnectorLabel) connectorLabel.clone();
      connector.insert(newConnectorLabel);

      // Copy the service input data, if any.
      copyServiceInputData(connectorLabel, newConnectorLabel, originalServiceInputData, clipboardServiceInputData);

      if (newConnectorLabel != null) {
        newConnectorLabel.setLocalBounds(connectorLabel.getBounds());
      }
    }

    // Clone recording is turned off again, so later clones do not overwrite utility objects.
    TSGraphObject.setStoreCloneInUtilityObject(false);
  }

  /**
   * Copies nesting information from one graph manager to another.
   */
  private void copyNestingInfo() {
    TSDGraph childGraph;
    TSGraphMember clusterMember;

    TSSystem.tsAssert(getOriginalGraphManager() != null);

    if (getOriginalGraphManager() != null) {
      // Process all affected nodes & edges for parent/child relationships.
      List clusterMembers = new Vector(affectedNodeList());
      clusterMembers.addAll(affectedEdgeList());

      // Child graphs are processed before their owners' expansion state is copied.
      for (Iterator i = clusterMembers.iterator(); i.hasNext(); ) {
        clusterMember = (TSGraphMember) i.next();
        childGraph = (TSDGraph) clusterMember.getChildGraph();
        TSGraphMember clonedClusterMember = (TSGraphMember) clusterMember.getUtilityObject();

        expandNecessaryCloneNodes(childGraph);

        if (clusterMember instanceof TSDNode) {
          TSDNode node = (TSDNode) clusterMember;
          TSDNode clonedNode = (TSDNode) clonedClusterMember;

          // If node is expanded then expand similarly the cloned node.
          if (node.isExpanded()) {
            if (clonedNode != null) {
              ((TSDGraphManager) clonedNode.getOwnerGraphManager()).expandNodeOnCopy(clonedNode);
              clonedNode.expandedNodeExtension().copy(node.expandedNodeExtension());
            }
          }
        }
      }

      // Bounds are updated after expansion, so each graph encloses its expanded nodes.
      Iterator iter = getClipboardGraphManager().graphs(false).iterator();
      while (iter.hasNext()) {
        TSDGraph graph = (TSDGraph) iter.next();
        graph.updateBounds();
      }
    }
  }

  /**
   * Expands necessary cloned nodes.
   * @param graph the input graph to process
   */
  private void expandNecessaryCloneNodes(TSDGraph graph) {
    if (graph != null) {
      List graphMembers = new Vector(graph.nodes());
      graphMembers.addAll(graph.edges());

      // Process the hide graph, if any.
      TSGraph hideGraph = graph.hideGraph();
      // Hidden members are included, so expanded nodes inside hidden parts are also restored.
      if (hideGraph != null) {
        graphMembers.addAll(hideGraph.nodes());
        graphMembers.addAll(hideGraph.edges());
        graphMembers.addAll(hideGraph.disconnectedEdges());
      }

      for (Iterator i = graphMembers.iterator(); i.hasNext(); ) {
        TSGraphMember member = (TSGraphMember) i.next();
        TSGraphMember clonedMember = (TSGraphMember) member.getUtilityObject();
        TSDGraph childGraph = (TSDGraph) member.getChildGraph();

        if (childGraph != null) {
          expandNecessaryCloneNodes(childGraph);
        }

        if (member instanceof TSDNode) {
          // If node is expanded then expand similarly the cloned node.
          TSDNode node = (TSDNode) member;
          TSDNode clonedNode = (TSDNode) clonedMember;
          if (node.isExpanded()) {
            if (clonedNode != null) {
              ((TSDGraphManager) clonedNode.getOwnerGraphManager()).expandNodeOnCopy(clonedNode);
              clonedNode.expandedNodeExtension().copy(node.expandedNodeExtension());
            }
          }
        }
      }
    }
  }

  /**
   * Clones an edge and positions it.
   *
   * @param edge  the input edge
   * @param source  the source node
   * @param target  the target node
   * @param targetGraph the target graph that will contain the edge
   * @param shiftSize the shift size matching the position of the edge
   */
  private void cloneEdge(TSDEdge edge,
                         TSDNode source,
                         TSDNode target,
                         TSDGraph targetGraph,
                         TSSize shiftSize) {
    TSGraphObject.setStoreCloneInUtilityObject(true);
    TSDEdge clonedEdge;
    TSPNode pathNode;
    TSPoint controlPoint = new TSPoint();

    boolean partiallyAffectedEdge = false;

    // Clone this edge.
    clonedEdge = (TSDEdge) edge.clone();

    // Determine whether the cloned edge is partially affected (has either source or target
    // as visited) and update source & target appropriately.
    if (source.getUtilityObject() == null) {
      clonedEdge.setSourceNode(source);
      partiallyAffectedEdge = true;
    } else {
      clonedEdge.setSourceNode((TSDNode) source.getUtilityObject());
    }

    if (target.getUtilityObject() == null) {
      clonedEdge.setTargetNode(target);
      partiallyAffectedEdge = true;
    } else {
      clonedEdge.setTargetNode((TSDNode) target.getUtilityObject());
    }

    if (clonedEdge != null) {
      TSGraphObject sourceNode = ((TSDNode) edge.getSourceNode());
      TSGraphObject targetNode = ((TSDNode) edge.getTargetNode());
      TSDGraph sourceGraph = (TSDGraph) sourceNode.getOwner();
      TSDGraph targetGraph1 = (TSDGraph) targetNode.getOwner();
      TSDGraph commonOwner = (TSDGraph)
          sourceGraph.getOwnerGraphManager().getCommonOwnerGraph(sourceGraph, targetGraph1);

      // If no expanded common owner found then transform edge coordinates accordingly.
      if (!(commonOwner == null || commonOwner.getUtilityObject() instanceof TSDGraph)) {
        Iterator pathNodeIterator = edge.pathNodes().iterator();
        Iterator clonedPathNodeIterator = clonedEdge.pathNodes().iterator();

        while (pathNodeIterator.hasNext() && clonedPathNodeIterator.hasNext()) {
          pathNode = (TSPNode) pathNodeIterator.next();

          controlPoint = new TSPoint();
          pathNode.getLocalCenter(controlPoint);
          commonOwner.expandedTransformPoint(controlPoint);
          controlPoint.moveBy(shiftSize);
          ((TSPNode) clonedPathNodeIterator.next()).assignCenter(controlPoint.getX(), controlPoint.getY());
        }

        // Path nodes should match. This assert will sniff out problems if not true.
        TSSystem.tsAssert(!clonedPathNodeIterator.hasNext() || !pathNodeIterator.hasNext());

        // Copy label(s) location(s).
        Iterator labelIterator = edge.labels().iterator();
        Iterator clonedLabelIterator = clonedEdge.labels().iterator();

        while (labelIterator.hasNext() && clonedLabelIterator.hasNext()) {
          TSLabel label = (TSEdgeLabel) labelIterator.next();

          controlPoint = new TSPoint(label.getLocalCenter());
          commonOwner.expandedTransformPoint(controlPoint);
          controlPoint.moveBy(shiftSize);
          ((TSEdgeLabel) clonedLabelIterator.next()).assignCenter(controlPoint.getX(), controlPoint.getY());
        }
      }
    }

    if (partiallyAffectedEdge) {
      targetGraph.insert(clonedEdge);
      partiallyAffectedEdgeList.add(clonedEdge);
    } else {
      ((TSDGraphManager) targetGraph.getOwner()).insert(clonedEdge,
                                                             clonedEdge.getSourceNode(), clonedEdge.getTargetNode());
    }

    TSDGraph childGraph = (TSDGraph) edge.getChildGraph();
    if (childGraph != null) {
      cloneChildGraphs(edge, clonedEdge.getOwnerGraphManager());
    }

    // Reset the edge's connectors.
    if (edge.getSourceConnector() != null) {
      // A connector that was cloned is replaced by its clone. Otherwise the original connector is
      // kept.
      if (edge.getSourceConnector().getUtilityObject() != null) {
        clonedEdge.setSourceConnector((TSConnector) edge.getSourceConnector().getUtilityObject());
      } else {
        clonedEdge.setSourceConnector(edge.getSourceConnector());
      }
    }
    if (edge.getTargetConnector() != null) {
      if (edge.getTargetConnector().getUtilityObject() != null) {
        clonedEdge.setTargetConnector((TSConnector) edge.getTargetConnector().getUtilityObject());
      } else {
        clonedEdge.setTargetConnector(edge.getTargetConnector());
      }
    }

    // Copy the service input data, if any.
    copyEdgeRelatedServiceInputData(edge, clonedEdge, originalServiceInputData, clipboardServiceInputData);

    TSGraphObject.setStoreCloneInUtilityObject(false);
  }

  /**
   * Performs a paste to the specified graph.
   *
   * @param targetGraph      the input graph to process
   * @param pasteShiftSz     the shift size used to position the pasted object
   * @param pastedNodes      the collection where pasted nodes will be placed
   * @param pastedEdges      the collection where pasted edges will be placed
   * @param inputOptionData  the <code>TSOptionData</code> containing preexisting service input data used by the content in the clipboard.
   * @throws IOException  in case reading from XML fails.
   */
  void pasteToGraph(TSDGraph targetGraph, TSSize pasteShiftSz,
                    List pastedNodes,
                    List pastedEdges,
                    TSOptionData inputOptionData) throws IOException {
    TSDGraph clipboardGraph;
    TSDNode node;
    List edgeList;
    TSDEdge edge;
    TSDNode source;
    TSDNode target;

    TSGraphObject.setStoreCloneInUtilityObject(true);

    // Retrieve the clipboard graph manager.
    fetchClipboardGraphManager(inputOptionData);

    // Enumerate through all the nodes of the clipboard graph.
    clipboardGraph = getClipboardGraph();

    // Clone each node, re-position, and place in target graph.
    for (TSDNode object : (List<TSDNode>) clipboardGraph.nodes()) {
      node = object;
      cloneAndInsertNodeToGraph(targetGraph, node, pasteShiftSz, pastedNodes, false, clipboardServiceInputData, inputOptionData);
    }

    // Gather all candidate edges: the partially affected edges, the intergraph edges
    // and the edges of the clipboard graph.
    edgeList = getClipboardGraph().edges();
    // The partial edges come first, then the intergraph edges, then the clipboard graph's own
    // edges. Endpoints are mapped to clones where clones exist.
    List clonedEdges = new Vector();
    clonedEdges.addAll(partiallyAffectedEdgeList());
    clonedEdges.addAll(getClipboardGraphManager().intergraphEdges());

    for (TSDEdge object : (List<TSDEdge>) edgeList) {
      edge = object;
      clonedEdges.add(edge);
    }

    // Clone each candidate edge and insert it into the target graph.
    for (TSDEdge object : (List<TSDEdge>) clonedEdges) {
      edge = object;
      source = (TSDNode) edge.getSourceNode();
      target = (TSDNode) edge.getTargetNode();

      if (source.getUtilityObject() != null) {
        source = (TSDNode) source.getUtilityObject();
      }

      if (target.getUtilityObject() != null) {
        target = (TSDNode) target.getUtilityObject();
      }

      cloneAndInsertEdgeToGraph(targetGraph, edge, source, target, pasteShiftSz, pastedEdges, false, clipboardServiceInputData, inputOptionData);
    }

    // Enclose all objects present in targetGraph.
    targetGraph.updateBounds();

    TSGraphObject.setStoreCloneInUtilityObject(false);
  }

  /**
   * Clones a node and inserts the copy into a graph.
   *
   * @param targetGraph     the target graph that will contain the cloned node
   * @param node            the original node selected by the user for the operation
   * @param shiftSz         shift size used to position the pasted object
   * @param pastedNodes     list where clones will be placed
   * @param keepCoordinates boolean flag indicating coords should be absolute instead of local
   * @param inputServiceData           the <code>TSOptionData</code> containing service input data associated with the provided list of objects.
   *                        This option data stores meta data necessary for correctly cloning certain types of objects.
   * @param outputServiceData  the <code>TSOptionData</code> where the node related service input data will be copied.
   */
  private void cloneAndInsertNodeToGraph(TSDGraph targetGraph,
                                         TSDNode node,
                                         TSSize shiftSz,
                                         List pastedNodes,
                                         boolean keepCoordinates,
                                         TSOptionData inputServiceData,
                                         TSOptionData outputServiceData) {
    TSGraphObject.setStoreCloneInUtilityObject(true);

    TSDNode clonedNode;
    TSPoint controlPoint = new TSPoint();

    // The demo node is never pasted.
    if (getDemoNode() != node) {
      clonedNode = (TSDNode) node.clone();
      pastedNodes.add(clonedNode);

      targetGraph.insert(clonedNode);

      // Center node in the paste graph, and move by the shift factor.
      TSRect r = new TSRect(node.getLocalBounds());
      TSSize size = new TSSize(node.getLocalOriginalSize());

      controlPoint.setLocation(r.getCenter());
      controlPoint.moveBy(shiftSz);

      // Pasted objects are converted from expanded coordinates into the target graph's local
      // coordinates. Duplicates keep their coordinates because they stay in the same graph.
      if (!keepCoordinates) {
        targetGraph.inverseExpandedTransformPoint(controlPoint);
        targetGraph.inverseExpandedTransformSize(size);
        targetGraph.inverseExpandedTransformRect(r);
      }

      clonedNode.setLocalCenter(controlPoint.getX(), controlPoint.getY());

      // Scale to keep size consistent with original node's.
      clonedNode.setLocalOriginalWidth(size.getWidth());
      clonedNode.setLocalOriginalHeight(size.getHeight());

      TSDGraph childGraph = (TSDGraph) node.getChildGraph();
      if (childGraph != null) {
        cloneChildGraphs(node, clonedNode.getOwnerGraphManager());
      }

      childGraph = (TSDGraph) node.getChildGraph();

      expandNecessaryCloneNodes(childGraph);

      // The node was expanded, so do the same for the copy.
      if (node.isExpanded()) {
        ((TSDGraphManager) clonedNode.getOwnerGraphManager()).expandNodeOnCopy(clonedNode);
        clonedNode.expandedNodeExtension().copy(node.expandedNodeExtension());
      }

      copyNodeRelatedServiceInputData(node, clonedNode, inputServiceData, outputServiceData);
    }

    TSGraphObject.setStoreCloneInUtilityObject(false);
  }

  /**
   * Clones an edge and inserts the copy into a graph.
   * @param targetGraph the target graph that will contain the cloned edge
   * @param edge    input edge
   * @param source  the new source node of the clone.
   * @param target  the new target node of the clone.
   * @param shiftSz shift size used to position the pasted object
   * @param pastedEdges list where clones will be placed
   * @param keepCoordinates  boolean flag indicating coords should be absolute instead of local
   * @param inputServiceData           the <code>TSOptionData</code> containing service input data associated with the provided list of objects.
   *                        This option data stores meta data necessary for correctly cloning certain types of objects.
   * @param outputServiceData  the <code>TSOptionData</code> where the edge related service input data will be copied.
   */
  private void cloneAndInsertEdgeToGraph(TSDGraph targetGraph,
                                         TSDEdge edge,
                                         TSDNode source,
                                         TSDNode target,
                                         TSSize shiftSz,
                                         List pastedEdges,
                                         boolean keepCoordinates,
                                         TSOptionData inputServiceData,
                                         TSOptionData outputServiceData) {
    TSGraphObject.setStoreCloneInUtilityObject(true);

    TSPoint controlPoint = new TSPoint();

    if (getDemoEdge() != edge) {

      TSDGraphManager clonedGraphManager = (TSDGraphManager) targetGraph.getOwnerGraphManager();
      TSDEdge clonedEdge = (TSDEdge) edge.clone();
      pastedEdges.add(clonedEdge);

      clonedEdge.setSourceNode(source);
      clonedEdge.setTargetNode(target);

      TSGraphObject sourceNode = ((TSDNode) edge.getSourceNode());
      TSGraphObject targetNode = ((TSDNode) edge.getTargetNode());
      TSDGraph sourceGraph = (TSDGraph) sourceNode.getOwner();
      TSDGraph targetGraph1 = (TSDGraph) targetNode.getOwner();
      TSDGraph commonOwnerGraph =
          (TSDGraph) targetGraph1.getOwnerGraphManager().getCommonOwnerGraph(sourceGraph, targetGraph1);

      TSGraphObject sourceClone = ((TSDNode) source);
      TSGraphObject targetClone = ((TSDNode) target);
      TSDGraph sourceCloneGraph = (TSDGraph) sourceClone.getOwner();
      TSDGraph targetCloneGraph = (TSDGraph) targetClone.getOwner();
      TSDGraph commonOwnerCloneGraph =
          (TSDGraph) targetCloneGraph.getOwnerGraphManager().getCommonOwnerGraph(sourceCloneGraph, targetCloneGraph);

      // The edge is inserted through the graph manager, which places it by its two endpoints,
      // possibly as an intergraph edge.
      clonedGraphManager.insert(clonedEdge,
                                     clonedEdge.getSourceNode(), clonedEdge.getTargetNode());

      if (commonOwnerGraph == null || !(commonOwnerGraph.getUtilityObject() instanceof TSDGraph)) {
        Iterator pathNodeIterator = edge.pathNodes().iterator();
        Iterator clonedPathNodeIterator = clonedEdge.pathNodes().iterator();
        TSPNode pathNode;
        TSPNode clonedPathNode;

        while (pathNodeIterator.hasNext() && clonedPathNodeIterator.hasNext()) {
          pathNode = (TSPNode) pathNodeIterator.next();

          controlPoint = new TSPoint();
          pathNode.getLocalCenter(controlPoint);
          controlPoint.moveBy(shiftSz);

          if (!keepCoordinates) {
            // The point is converted by the common owner of the cloned endpoints, the graph where
            // the clone's path lives.
            commonOwnerCloneGraph.inverseExpandedTransformPoint(controlPoint);
          }
          clonedPathNode = (TSPNode) clonedPathNodeIterator.next();
          clonedPathNode.assignCenter(controlPoint.getX(), controlPoint.getY());
        }

        // copy label locations
        Iterator labelIterator = edge.labels().iterator();
        Iterator clonedLabelIterator = clonedEdge.labels().iterator();
        TSLabel label;
        TSEdgeLabel clonedLabel;

        while (labelIterator.hasNext() && clonedLabelIterator.hasNext()) {
          label = (TSEdgeLabel) labelIterator.next();

          controlPoint = new TSPoint(label.getLocalCenter());
          controlPoint.moveBy(shiftSz);
          if (!keepCoordinates) {
            commonOwnerCloneGraph.inverseExpandedTransformPoint(controlPoint);
          }
          clonedLabel = (TSEdgeLabel) clonedLabelIterator.next();
          clonedLabel.assignCenter(controlPoint.getX(), controlPoint.getY());
        }

      }

      // Reset the edge's connectors.
      if (edge.getSourceConnector() != null) {
        if (edge.getSourceConnector().getUtilityObject() != null) {
          clonedEdge.setSourceConnector((TSConnector) edge.getSourceConnector().getUtilityObject());
        } else {
          clonedEdge.setSourceConnector(edge.getSourceConnector());
        }
      }
      if (edge.getTargetConnector() != null) {
        if (edge.getTargetConnector().getUtilityObject() != null) {
          clonedEdge.setTargetConnector((TSConnector) edge.getTargetConnector().getUtilityObject());
        } else {
          clonedEdge.setTargetConnector(edge.getTargetConnector());
        }
      }

      TSDGraph childGraph = (TSDGraph) edge.getChildGraph();
      if (childGraph != null) {
        cloneChildGraphs(edge, clonedEdge.getOwnerGraphManager());
      }

      childGraph = (TSDGraph) edge.getChildGraph();
      expandNecessaryCloneNodes(childGraph);

      // Copy the service input data, if applicable.
      copyEdgeRelatedServiceInputData(edge, clonedEdge, inputServiceData, outputServiceData);

    }

    TSGraphObject.setStoreCloneInUtilityObject(false);
  }

  /**
   * Clones a node label and inserts the copy into a node.
   * @param node the target node that will contain the cloned node label
   * @param label  original node label
   * @param shiftSz shift size used to move and position  the new object
   * @param pastedLabels list where clones will be placed
   * @param keepCoordinates  boolean flag indicating coords should be absolute instead of local
   * @param inputServiceData           the <code>TSOptionData</code> containing service input data associated with the provided list of objects.
   *                        This option data stores meta data necessary for correctly cloning certain types of objects.
   * @param outputServiceData  the <code>TSOptionData</code> where the node label related service input data will be copied.
   */
  private void cloneAndInsertNodeLabelToNode(TSDNode node,
                                             TSNodeLabel label,
                                             TSSize shiftSz,
                                             List pastedLabels,
                                             boolean keepCoordinates,
                                             TSOptionData inputServiceData,
                                             TSOptionData outputServiceData) {
    TSGraphObject.setStoreCloneInUtilityObject(true);

    TSPoint controlPoint = new TSPoint(label.getLocalCenter());
    controlPoint.moveBy(shiftSz);

    TSNodeLabel clonedLabel = (TSNodeLabel) label.clone();
    pastedLabels.add(clonedLabel);
    node.insert(clonedLabel);

    // Center nodeLabel in the target graph at controlPoint.
    if (clonedLabel != null) {
      TSDGraph targetGraph = (TSDGraph) node.getTransformGraph();
      if (!keepCoordinates) {
        targetGraph.inverseExpandedTransformPoint(controlPoint);
      }
      clonedLabel.setLocalCenter(controlPoint);
    }

    // Copy the service input data, if applicable.
    copyServiceInputData(label, clonedLabel, inputServiceData, outputServiceData);

    TSGraphObject.setStoreCloneInUtilityObject(false);
  }

  /**
   * Clones an edge label and inserts the copy into an edge.
   * @param edge   target edge that  will contain the label
   * @param label original edge label
   * @param shiftSz shift size used to move and position  the new object
   * @param pastedLabels list where clones will be placed
   * @param keepCoordinates  boolean flag indicating coords should be absolute instead of local
   * @param inputServiceData           the <code>TSOptionData</code> containing service input data associated with the provided list of objects.
   *                        This option data stores meta data necessary for correctly cloning certain types of objects.
   * @param outputServiceData  the <code>TSOptionData</code> where the edge label related service input data will be copied.
   */
  private void cloneAndInsertEdgeLabelToEdge(TSDEdge edge,
                                             TSEdgeLabel label,
                                             TSSize shiftSz,
                                             List pastedLabels,
                                             boolean keepCoordinates,
                                             TSOptionData inputServiceData,
                                             TSOptionData outputServiceData) {
    TSGraphObject.setStoreCloneInUtilityObject(true);

    TSPoint controlPoint = new TSPoint(label.getLocalCenter());
    controlPoint.moveBy(shiftSz);

    // Clone edge label and insert under owner edge, own edge specified by this routine.
    TSEdgeLabel clonedLabel = (TSEdgeLabel) label.clone();
    pastedLabels.add(clonedLabel);
    edge.insert(clonedLabel);

    // If there is a clone then move to position it.
    if (clonedLabel != null) {
      TSDGraph targetGraph = (TSDGraph) edge.getTransformGraph();
      if (!keepCoordinates) {
        targetGraph.inverseExpandedTransformPoint(controlPoint);
      }
      clonedLabel.setLocalCenter(controlPoint);
    }

    // Copy the service input data, if applicable.
    copyServiceInputData(label, clonedLabel, inputServiceData, outputServiceData);

    TSGraphObject.setStoreCloneInUtilityObject(false);
  }

  /**
   * Clones a connector label and inserts the copy into a connector.
   * @param connector the target connector
   * @param label original label
   * @param shiftSz shift size used to move and position  the new object
   * @param pastedLabels list where clones will be placed
   * @param keepCoordinates  boolean flag indicating coords should be absolute instead of local
   * @param inputServiceData           the <code>TSOptionData</code> containing service input data associated with the provided list of objects.
   *                        This option data stores meta data necessary for correctly cloning certain types of objects.
   * @param outputServiceData  the <code>TSOptionData</code> where the connector label related service input data will be copied.
   */
  private void cloneAndInsertConnectorLabelToConnector(TSConnector connector,
                                                       TSConnectorLabel label,
                                                       TSSize shiftSz,
                                                       List pastedLabels,
                                                       boolean keepCoordinates,
                                                       TSOptionData inputServiceData,
                                                       TSOptionData outputServiceData) {
    TSGraphObject.setStoreCloneInUtilityObject(true);

    TSPoint controlPoint = new TSPoint(label.getLocalCenter());
    controlPoint.moveBy(shiftSz);

    TSConnectorLabel clonedLabel = (TSConnectorLabel) label.clone();
    pastedLabels.add(clonedLabel);
    connector.insert(clonedLabel);

    // Center the connector label in the target graph at controlPoint.
    if (clonedLabel != null) {
      TSDNode node = (TSDNode) connector.getOwner();
      TSDGraph targetGraph = (TSDGraph) node.getTransformGraph();
      if (!keepCoordinates) {
        targetGraph.inverseExpandedTransformPoint(controlPoint);
      }
      clonedLabel.setLocalCenter(controlPoint);
    }

    // Copy the service input data, if applicable.
    copyServiceInputData(label, clonedLabel, inputServiceData, outputServiceData);

    TSGraphObject.setStoreCloneInUtilityObject(false);
  }

  /**
   * Clones the child graphs of a graph member and attaches them to its clone.
   * @param member the original graph member
   * @param graphManager the graph manager that receives the cloned child graphs
   */
  private void cloneChildGraphs(TSGraphMember member, TSGraphManager graphManager) {

    TSDGraph childGraph = (TSDGraph) member.getChildGraph();
    if (childGraph != null) {

      // Child graphs are cloned only for members that were cloned, because the clone is found
      // through the utility object.
      TSGraphMember childClone = (TSGraphMember) member.getUtilityObject();
      if (childClone != null) {
        // The child graph is cloned into the given graph manager and set on the clone. Its nested
        // and hidden child graphs are then handled by recursing on each child graph's parent.
        TSGraph clonedChildGraph = (TSGraph) childGraph.clone(true);

        // Place the cloned child graph into the clipboard graph manager.
        graphManager.insert(clonedChildGraph);

        // Attach the cloned child graph to the cloned member.
        childClone.setChildGraph(clonedChildGraph);

        List graphList = new Vector();
        childGraph.buildChildGraphList(graphList);

        TSGraph hideGraph = childGraph.hideGraph();
        if (hideGraph != null) {
          List hideGraphList = new Vector();
          hideGraph.buildChildGraphList(hideGraphList);
          graphList.addAll(hideGraphList);
        }

        for (Object object : graphList) {
          TSDGraph graph = (TSDGraph) object;
          // Process the child graphs recursively.
          cloneChildGraphs(graph.getParent(), graphManager);
        }

      }
    }
  }

  /**
   * Sets up the structure necessary for pasting onto a specific node.
   * Precondition: The clipboard is pasteable. In other words, the method canPaste() must have returned true.
   *
   * @param node              the node to paste labels to
   * @param pasteShiftSz      the shift size used to initially position the label.
   * @param pasteLabels       the overall list for pasted labels.
   * @param inputServiceData  the <code>TSOptionData</code> containing service input data associated for the original content in the clipboard.
   * @throws IOException  in case reading from XML fails.
   */
  void pasteToNode(TSDNode node,
                   TSSize pasteShiftSz,
                   List pasteLabels,
                   TSOptionData inputServiceData) throws IOException {
    TSNodeLabel label;

    if (node != null) {
      // Retrieve the paste graph manager.
      fetchClipboardGraphManager(inputServiceData);

      // Get the demo container for the nodeLabels.
      TSDNode demoNode = getDemoNode();

      // Clone from each original.
      for (TSNodeLabel tsNodeLabel : ((List<TSNodeLabel>) demoNode.labels())) {
        label = tsNodeLabel;
        // Clone label and insert under target node.
        cloneAndInsertNodeLabelToNode(node, label, pasteShiftSz, pasteLabels, false, clipboardServiceInputData, inputServiceData);
      }
    }
  }

  /**
   * Sets up the structure necessary for pasting onto a specific connector.
   * Precondition: The clipboard is pasteable. In other words, the method canPaste() must have returned true.
   *
   * @param connector          the connector to paste labels to
   * @param pasteShiftSz       the shift size used to initially position the label.
   * @param pasteLabels        the overall list for pasted labels.
   * @param inputServiceData  the <code>TSOptionData</code> containing service input data associated for the original content in the clipboard.
   *                           This option data stores meta data necessary for correctly cloning certain types of objects.
   * @throws IOException  in case reading from XML fails.
   */
  void pasteToConnector(TSConnector connector,
                        TSSize pasteShiftSz,
                        List pasteLabels,
                        TSOptionData inputServiceData) throws IOException {
    TSConnectorLabel label;

    if (connector != null) {
      // Retrieve the paste graph manager.
      fetchClipboardGraphManager(inputServiceData);

      // Get the demo container for the connector labels.
      TSConnector connect = getDemoConnector();

      // Clone from each original.
      for (TSConnectorLabel tsConnectLabel : ((List<TSConnectorLabel>) connect.labels())) {
        label = tsConnectLabel;
        // Clone label and insert under target connector.
        cloneAndInsertConnectorLabelToConnector(connector, label, pasteShiftSz, pasteLabels, false, clipboardServiceInputData, inputServiceData);
      }
    }
  }

  /**
   * Sets up the structure necessary for pasting onto a specific edge.
   * Precondition: the clipboard is pasteable; the method canPaste() must have returned true.
   *
   * @param edge              the edge to paste labels to
   * @param pasteShiftSz      the shift size used to initially position the label.
   * @param pasteLabels       the overall list for pasted labels.
   * @param inputServiceData  the <code>TSOptionData</code> containing service input data associated for the original content in the clipboard.
   * @throws IOException in case reading from XML fails.
   */
  void pasteToEdge(TSDEdge edge,
                   TSSize pasteShiftSz,
                   List pasteLabels,
                   TSOptionData inputServiceData) throws IOException {
    TSEdgeLabel label;

    if (edge != null) {
      // Retrieve the paste graph manager.
      fetchClipboardGraphManager(inputServiceData);

      // Get the demo container for the edgeLabels.
      TSDEdge demoEdge = getDemoEdge();

      // Clone from each original.
      for (TSEdgeLabel tsEdgeLabel : ((List<TSEdgeLabel>) demoEdge.labels())) {
        label = tsEdgeLabel;
        // Clone label and insert under target edge.
        cloneAndInsertEdgeLabelToEdge(edge, label, pasteShiftSz, pasteLabels, false, clipboardServiceInputData, inputServiceData);
      }
    }
  }

  /**
   * Sets the value of the clipboard that this control uses.
   *
   * @param clipboard  clipboard which is  an instance of Clipboard
   */
  public void setClipboard(Clipboard clipboard) {
    myClipboard = clipboard;
  }

  /**
   * Gets the value of the clipboard used by this control.
   *
   * @return the clipboard used by this control
   */
  public Clipboard getClipboard() {
    return myClipboard;
  }

  /**
   * Gets the value of a flag indicating whether the application is using the system clipboard.
   *
   * @return the value of the flag indicating whether the application is using the system clipboard.
   */
  public boolean isUsingSystemClipboard() {
    // The system clipboard is recognized by its name.
    return getClipboard().getName().equals("System");
  }

  /**
   * Lost Ownership implementation.
   */
  public void lostOwnership(Clipboard clip, Transferable trans) {
  }

  /**
   * Reads a line from the reader.
   *
   * @param in the input reader to use
   * @return a line read from the reader
   * @throws IOException in case reading from the given reader fails
   */
  String getLine(java.io.Reader in) throws java.io.IOException {
    StringBuffer buf = new StringBuffer(80);

    int i;

    // Read until the end of line has been reached.
    while ((i = in.read()) != -1 && i != '\n') {
      buf.append((char) i);
    }

    // Test for end of file.
    if (i == -1 && buf.length() <= 0) {
      throw new EOFException();
    }

    return buf.toString();
  }

  /**
   * Creates a new graph manager, based on the String created by the
   * graph manager writer. The graph manager is only read if its time stamp
   * is newer than the existing one.
   *
   * @param graphManagerString the graph manager String
   * @param inputServiceData    the <code>TSOptionData</code> containing service input data associated for the original content in the clipboard.
   *                            This option data stores meta data necessary for correctly cloning certain types of objects.
   * @throws IOException in the following cases:
   *                     <p/>
   *                     (1) The given graph manager doesn't start with the
   *                     given magic string. This indicates that the
   *                     String wasn't created in this environment.
   *                     <p/>
   *                     (2) The time stamp of the graph manager cannot be parsed.
   *                     <p/>
   *                     (3) Invalid graph manager String.
   */
  private void createGraphFromStringManager(String graphManagerString, TSOptionData inputServiceData)
      throws IOException {
    try {
      StringReader in = new StringReader(graphManagerString);

      // Make sure that the first line starts with the magic string.
      String line = getLine(in);
      if (!line.startsWith(MAGIC_LINE)) {
        throw new IOException("Not a graph Manager");
      }

      // See if the time stamp requirement is met.
      int colonIndex = line.indexOf(MAGIC_LINE.charAt(MAGIC_LINE.length() - 1));
      long newTimeStamp = Long.parseLong(line.substring(colonIndex + 1));
      // A stamp that is not newer leaves the current clipboard graph manager as it is. The rest of
      // the string is not read.
      if (timeStamp < newTimeStamp) {
        String graphManagerClass = getLine(in);
        String serviceInputClass = getLine(in);
        // Create a new graph manager.
        if (clipboardGraphManager != null) {
          TSNestingManager.discardManager(clipboardGraphManager);  // Release the existing nesting manager.
          TSFoldingManager.discardManager(clipboardGraphManager);
          TSHidingManager.discardManager(clipboardGraphManager);
        }
        Class graphManagerType = Class.forName(graphManagerClass);
        // Only instantiate classes of the expected type.
        if (!TSDGraphManager.class.isAssignableFrom(graphManagerType)) {
          throw new ClassCastException(graphManagerClass);
        }
        clipboardGraphManager = (TSDGraphManager) graphManagerType.newInstance();
        if (clipboardGraphManager != null && !serviceInputClass.equals("null")) {
          Class serviceInputType = Class.forName(serviceInputClass);
          if (!TSOptionData.class.isAssignableFrom(serviceInputType)) {
            throw new ClassCastException(serviceInputClass);
          }
          clipboardServiceInputData = (com.ralrotro.util.TSOptionData)
              serviceInputType.
                  getConstructor(tsdGraphManagerClass == null
                      ? (tsdGraphManagerClass =
                      classForName("com.ralrotro.drawing.TSDGraphManager"))
                      : tsdGraphManagerClass).newInstance(clipboardGraphManager);

          // Set the internal service name of the newly created option data.
          if (inputServiceData != null) {
            clipboardServiceInputData.setInternalServiceName(inputServiceData.getInternalServiceName());
          }
        } else {
          clipboardServiceInputData = null;
        }
        xmlRead(in, clipboardGraphManager, clipboardServiceInputData);

        // Now that the paste is complete, reset the
        // partiallyAffectedEdgeList
        partiallyAffectedEdgeList().clear();
      }

      in.close();
    } catch (NumberFormatException exception) {
      throw new IOException("Time stamp error");
    } catch (IOException ioe) {
      ioe.printStackTrace();
      throw new IOException("Graph Manager reading error");
    } catch (ClassNotFoundException ex) {
      throw new IOException("Class specification exception");
    } catch (ClassCastException ex) {
      throw new IOException("Class cast error");
    } catch (Exception ex) {
      throw new IOException(ex.getClass().getName());
    }

  }

  /**
   * Updates the clipboard information. This method must be called before any paste depending on clipboard data.
   *
   * @param inputServiceData  the <code>TSOptionData</code> containing service input data associated for the original content in the clipboard.
   *                           This option data stores meta data necessary for correctly cloning certain types of objects.
   * @throws IOException in case reading from XML fails.
   */
  public void fetchClipboardGraphManager(TSOptionData inputServiceData) throws IOException {
    // The affected lists are rebuilt from the clipboard, not from the original selection.
    clearAffectedObjectLists();

    Transferable cutTransferable = null;
    Clipboard clip = getClipboard();
    if (clip != null) {
      cutTransferable = clip.getContents(this);
    }
    if (cutTransferable != null) {
      try {
        if (isUsingSystemClipboard() && isUsingXML()) {
          if (cutTransferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            String str = (String) cutTransferable.getTransferData(DataFlavor.stringFlavor);
            createGraphFromStringManager(str, inputServiceData);
          }
        } else {
          // Retrieve the graph manager stored in the clipboard.
          if (cutTransferable.isDataFlavorSupported(graphFlavor)) {
            clipboardGraphManager = (TSDGraphManager) cutTransferable.getTransferData(graphFlavor);
          }
        }

        // With an empty clipboard, or an unsupported flavor and no earlier graph manager,
        // clipboardGraphManager can be null here.
        if (clipboardGraphManager != null) {
          affectedGraphList.addAll(clipboardGraphManager.graphs(true));
          affectedNodeList.addAll(clipboardGraphManager.getMainDisplayGraph().nodes());
          affectedEdgeList.addAll(clipboardGraphManager.getMainDisplayGraph().edges());
          affectedEdgeList.addAll(clipboardGraphManager.intergraphEdges());
          affectedEdgeLabelList.addAll(getDemoEdge().labels());
          affectedNodeLabelList.addAll(getDemoNode().labels());
          affectedConnectorLabelList.addAll(getDemoConnector().labels());
        }

      } catch (UnsupportedFlavorException reallyUnexpected) {
        // The flavor was checked just before, so this exception is treated as an internal error.
        throw new InternalError();
      }
    }
  }

  /**
   * Resets all information in the graph manager and internal objects used by this control.
   */
  public void reset() {
    if (clipboardGraphManager != null) {
      TSNestingManager.discardManager(clipboardGraphManager);  // Release the existing nesting manager.
      TSFoldingManager.discardManager(clipboardGraphManager);
      TSHidingManager.discardManager(clipboardGraphManager);
      clipboardGraphManager = null;
    }
    timeStamp = -1;
    resetOriginalReferences();
  }

  /**
   * Resets the references to originals.
   */
  public void resetOriginalReferences() {
    originalGraphManager = null;
    originalServiceInputData = null;

    inputNodeList = new Vector();
    inputEdgeList = new Vector();
    inputEdgeLabelList = new Vector();
    inputNodeLabelList = new Vector();
    inputConnectorLabelList = new Vector();

    clearAffectedObjectLists();
  }

  /**
   * Tests whether the <code>CutCopyPasteControl</code> is using XML.
   *
   * @return true if the <code>CutCopyPasteControl</code> is using XML,
   *         false if not.
   */
  public boolean isUsingXML() {
    // XML mode needs both the flag and all four reader and writer classes.
    return usingXML && isXMLPackagesAvailable();
  }

  /**
   * Sets the property whether the cut/copy/paste control uses XML.
   *
   * @param usingXMLParam true means that the control should use XML,
   *                      and false means that it should not.
   */
  public void setUsingXML(boolean usingXMLParam) {
    usingXML = usingXMLParam;
  }

  /**
   * By default the cut/copy/paste control uses XML.
   */
  public boolean isUsingXMLByDefault() {
    return true;
  }

  /**
   * Tests whether the appropriate XML packages are available.
   *
   * @return true if the appropriate XML packages can be imported or,
   *         false otherwise.
   */
  protected boolean isXMLPackagesAvailable() {
    return getGraphManagerXMLReaderClass() != null &&
           getGraphManagerXMLWriterClass() != null &&
           getServiceInputDataXMLReaderClass() != null &&
           getServiceInputDataXMLWriterClass() != null;
  }

  /**
   * Retrieves the class of the graph manager XML reader.
   *
   * @return the class of the graph manager XML reader.
   */
  protected Class getGraphManagerXMLReaderClass() {
    if (graphManagerXMLReaderClass == null) {
      try {
        // The editor reader is tried first, then the drawing reader. A null result disables XML
        // mode.
        graphManagerXMLReaderClass =
            Class.forName("com.ralrotro.xml.editor.TSEGraphManagerXMLReader");
      } catch (java.lang.ClassNotFoundException ex) {
        try {
          graphManagerXMLReaderClass =
              Class.forName("com.ralrotro.xml.drawing.TSDGraphManagerXMLReader");
        } catch (java.lang.ClassNotFoundException ex2) {
          graphManagerXMLReaderClass = null;
        }
      }
    }
    return graphManagerXMLReaderClass;
  }

  /**
   * Retrieves the class of the graph manager XML writer.
   *
   * @return the class of the graph manager XML writer.
   */
  protected Class getGraphManagerXMLWriterClass() {
    if (graphManagerXMLWriterClass == null) {
      try {
        graphManagerXMLWriterClass =
            Class.forName("com.ralrotro.xml.editor.TSEGraphManagerXMLWriter");
      } catch (java.lang.ClassNotFoundException ex) {
        try {
          graphManagerXMLWriterClass =
              Class.forName("com.ralrotro.xml.drawing.TSDGraphManagerXMLWriter");
        } catch (java.lang.ClassNotFoundException ex2) {
          graphManagerXMLWriterClass = null;
        }
      }
    }
    return graphManagerXMLWriterClass;
  }

  /**
   * Retrieves the class of the service input data XML reader.
   *
   * @return the class of the service input data XML reader.
   */
  protected Class getServiceInputDataXMLReaderClass() {
    if (serviceInputDataXMLReaderClass == null) {
      try {
        serviceInputDataXMLReaderClass =
            Class.forName("com.ralrotro.xml.service.TSServiceInputDataXMLReader");
      } catch (java.lang.ClassNotFoundException ex) {
        serviceInputDataXMLReaderClass = null;
      }
    }
    return serviceInputDataXMLReaderClass;
  }

  /**
   * Retrieves the class of the service input data XML writer.
   *
   * @return the class of the service input data XML writer.
   */
  protected Class getServiceInputDataXMLWriterClass() {
    if (serviceInputDataXMLWriterClass == null) {
      try {
        serviceInputDataXMLWriterClass =
            Class.forName("com.ralrotro.xml.service.TSServiceInputDataXMLWriter");
      } catch (java.lang.ClassNotFoundException ex) {
        serviceInputDataXMLWriterClass = null;
      }
    }
    return serviceInputDataXMLWriterClass;
  }

  /**
   * Writes the graph manager and service input data to the specified writer.
   *
   * @param writer       the writer used to write out data
   * @param graphManager the graph manager containing the data
   * @param optionData   service input data associated with the provided graph
   *                     manager.
   * @throws Exception in the event that the graph manager
   *                   data or the service input data cannot be written for any reason, an exception is thrown
   */
  protected void xmlWrite(Writer writer, TSDGraphManager graphManager, TSOptionData optionData) throws Exception {
    TSCompositeXMLWriter xmlWriter = new TSCompositeXMLWriter(writer);

    if (graphManager != null) {
      xmlWriter.setObjectToWrite(GRAPH_MANAGER, graphManager);
      TSTopLevelXMLWriter gmWriter = (TSTopLevelXMLWriter) getGraphManagerXMLWriterClass().getConstructor()
          .newInstance();
      xmlWriter.setWriter(GRAPH_MANAGER, gmWriter);
    }
    if (optionData != null) {
      xmlWriter.setObjectToWrite(SERVICE_INPUT_DATA, optionData);
      // The service input data writer is built with the key it writes under, so the reader must
      // use the same key.
      TSTopLevelXMLWriter sidWriter = (TSTopLevelXMLWriter) getServiceInputDataXMLWriterClass().getConstructor(
          stringClass == null ? (stringClass = classForName("java.lang.String")) :
          stringClass).newInstance(SERVICE_INPUT_DATA);
      xmlWriter.setWriter(SERVICE_INPUT_DATA, sidWriter);
    }

    xmlWriter.write();
  }

  /**
   * Reads the graph manager and service input data from the specified reader.
   *
   * @param reader       the reader used to read in data
   * @param graphManager the graph manager containing the data
   * @param optionData   service input data associated with the provided graph
   *                     manager.
   * @throws Exception in the event that the graph manager
   *                   data or the service input data cannot be read for any reason, an exception is thrown
   */
  protected void xmlRead(Reader reader, TSDGraphManager graphManager, TSOptionData optionData) throws Exception {
    TSCompositeXMLReader xmlReader = new TSCompositeXMLReader(reader);

    if (graphManager != null) {
      xmlReader.setObjectToRead(GRAPH_MANAGER, graphManager);
      TSTopLevelXMLReader gmReader = (TSTopLevelXMLReader) getGraphManagerXMLReaderClass().getConstructor()
          .newInstance();
      xmlReader.setReader(GRAPH_MANAGER, gmReader);
    }
    if (optionData != null) {
      xmlReader.setObjectToRead(SERVICE_INPUT_DATA, optionData);
      // The readers are registered under the same keys the writer used.
      TSTopLevelXMLReader sidReader = (TSTopLevelXMLReader) getServiceInputDataXMLReaderClass().getConstructor(
          stringClass == null ? (stringClass = classForName("java.lang.String")) :
          stringClass).newInstance(SERVICE_INPUT_DATA);
      xmlReader.setReader(SERVICE_INPUT_DATA, sidReader);
    }

    xmlReader.read();
  }

  /**
   * Copies the usage of graph-related service input data properties to another graph.
   *
   * @param origGraph        the original graph
   * @param clonedGraph      the cloned graph
   * @param originalOptions  input service options <code>TSOptionData</code> providing access to metadata for the original from the clipboard
   * @param clonedOptions    output service options <code>TSOptionData</code> providing access to metadata for the copies to paste
   */
  private void copyGraphRelatedServiceInputData(TSDGraph origGraph,
                                                TSDGraph clonedGraph,
                                                TSOptionData originalOptions,
                                                TSOptionData clonedOptions) {
    if (origGraph != null && clonedGraph != null &&
        originalOptions != null && clonedOptions != null) {
      // Start with the graph object itself.
      copyServiceInputData(origGraph, clonedGraph, originalOptions, clonedOptions);

      // Iterate through all nodes.
      for (TSDNode node : (List<TSDNode>) origGraph.nodes()) {
        TSDNode clonedNode = null;
        if (node.getUtilityObject() instanceof TSDNode) {
          clonedNode = (TSDNode) node.getUtilityObject();
        }
        copyNodeRelatedServiceInputData(node, clonedNode, originalOptions, clonedOptions);
      }

      // Iterate through all edges, including the disconnected ones.
      for (TSDEdge edge : (List<TSDEdge>) origGraph.edges()) {
        TSDEdge clonedEdge = null;
        if (edge.getUtilityObject() instanceof TSDEdge) {
          clonedEdge = (TSDEdge) edge.getUtilityObject();
        }
        copyEdgeRelatedServiceInputData(edge, clonedEdge, originalOptions, clonedOptions);
      }
      for (TSDEdge edge : (List<TSDEdge>) origGraph.disconnectedEdges()) {
        TSDEdge clonedEdge = null;
        if (edge.getUtilityObject() instanceof TSDEdge) {
          clonedEdge = (TSDEdge) edge.getUtilityObject();
        }
        copyEdgeRelatedServiceInputData(edge, clonedEdge, originalOptions, clonedOptions);
      }

      // Follow the path to the hidden graph.
      copyGraphRelatedServiceInputData(origGraph.hideGraph(),
                                       clonedGraph.hideGraph(),
                                       originalOptions,
                                       clonedOptions);
    }
  }

  /**
   * Copies the usage of edge-related service input data properties to another edge.
   *
   * @param edge  input edge
   * @param clonedEdge  cloned edge
   * @param originalOptions  input service options <code>TSOptionData</code> providing access to metadata for the original from the clipboard
   * @param clonedOptions    output service options <code>TSOptionData</code> providing access to metadata for the copies to paste
   */
  private void copyEdgeRelatedServiceInputData(TSDEdge edge,
                                               TSDEdge clonedEdge,
                                               TSOptionData originalOptions,
                                               TSOptionData clonedOptions) {
    if (edge != null && clonedEdge != null &&
        originalOptions != null && clonedOptions != null) {
      // Start with the graph object itself.
      copyServiceInputData(edge, clonedEdge, originalOptions, clonedOptions);

      // Process edge labels.
      for (TSEdgeLabel edgeLabel : (List<TSEdgeLabel>) edge.labels()) {
        TSEdgeLabel clonedEdgeLabel = null;
        if (edgeLabel.getUtilityObject() instanceof TSEdgeLabel) {
          clonedEdgeLabel = (TSEdgeLabel) edgeLabel.getUtilityObject();
        }
        copyServiceInputData(edgeLabel, clonedEdgeLabel, originalOptions, clonedOptions);
      }
    }

    // Process nested graphs.
    if (edge.getChildGraph() != null) {
      TSDGraph childGraph = (TSDGraph) edge.getChildGraph();
      TSDGraph clonedChildGraph = null;
      if (childGraph.getUtilityObject() instanceof TSDGraph) {
        clonedChildGraph = (TSDGraph) childGraph.getUtilityObject();
      }
      copyGraphRelatedServiceInputData(childGraph,
                                       clonedChildGraph,
                                       originalOptions,
                                       clonedOptions);
    }
  }

  /**
   * Copies the usage of node-related service input data properties to another node.
   *
   * @param node    input node
   * @param clonedNode  cloned node
   * @param originalOptions  input service options  <code>TSOptionData</code> providing access to metadata for the original from the clipboard
   * @param clonedOptions     output service options  <code>TSOptionData</code> providing access to metadata for the copies to paste
   */
  private void copyNodeRelatedServiceInputData(TSDNode node,
                                               TSDNode clonedNode,
                                               TSOptionData originalOptions,
                                               TSOptionData clonedOptions) {
    if (node != null && clonedNode != null &&
        originalOptions != null && clonedOptions != null) {

      // Start with the graph object itself.
      copyServiceInputData(node, clonedNode, originalOptions, clonedOptions);

      // Process node labels.
      for (TSNodeLabel nodeLabel : (List<TSNodeLabel>) node.labels()) {
        TSNodeLabel clonedNodeLabel = null;
        if (nodeLabel.getUtilityObject() instanceof TSNodeLabel) {
          clonedNodeLabel = (TSNodeLabel) nodeLabel.getUtilityObject();
        }
        copyServiceInputData(nodeLabel, clonedNodeLabel, originalOptions, clonedOptions);
      }

      // Continue with processing node connectors and related labels.
      for (TSConnector connector : ((List<TSConnector>) node.connectors())) {
        TSConnector clonedConnector = null;
        if (connector.getUtilityObject() instanceof TSConnector) {
          clonedConnector = (TSConnector) connector.getUtilityObject();
        }
        // The labels of a connector are handled only if the connector has a clone.
        if (clonedConnector != null) {
          copyServiceInputData(connector, clonedConnector, originalOptions, clonedOptions);
          // Process connector labels.
          for (TSConnectorLabel connectorLabel : (List<TSConnectorLabel>) connector.labels()) {
            TSConnectorLabel clonedConnectorLabel = null;
            if (connectorLabel.getUtilityObject() instanceof TSConnectorLabel) {
              clonedConnectorLabel = (TSConnectorLabel) connectorLabel.getUtilityObject();
            }
            copyServiceInputData(connectorLabel, clonedConnectorLabel, originalOptions, clonedOptions);
          }
        }
      }

      // Process nested graphs.
      if (node.getChildGraph() != null) {
        TSDGraph childGraph = (TSDGraph) node.getChildGraph();
        TSDGraph clonedChildGraph = null;
        if (childGraph.getUtilityObject() instanceof TSDGraph) {
          clonedChildGraph = (TSDGraph) childGraph.getUtilityObject();
        }
        copyGraphRelatedServiceInputData(childGraph,
                                         clonedChildGraph,
                                         originalOptions,
                                         clonedOptions);
      }

    }
  }

  /**
   * Copies the usage of service input data properties to another object.
   *
   * @param graphObject  input graph object
   * @param clonedGraphObject  cloned graph object
   * @param originalOptions  input service options <code>TSOptionData</code> providing access to metadata for the original from the clipboard
   * @param clonedOptions     output service options <code>TSOptionData</code> providing access to metadata for the copies to paste
   */
  private void copyServiceInputData(Object graphObject,
                                    Object clonedGraphObject,
                                    TSOptionData originalOptions,
                                    TSOptionData clonedOptions) {
    if (originalOptions != null && clonedOptions != null &&
        graphObject != null && clonedGraphObject != null) {
      Map origOptionValues = originalOptions.getValues(graphObject);
      if (origOptionValues != null) {
        // The values are copied into a new HashMap, so the original and the clone do not share one
        // map.
        clonedOptions.setOption(clonedGraphObject, new HashMap(origOptionValues));
      }
    }
  }

  /**
   * Returns the <code>Class</code> object with the specified name.
   * <p/>
   * If a <code>ClassNotFoundException</code> is thrown by
   * <code>Class.forName()</code>, <code>NoClassDefFoundError</code> is
   * thrown with the error message of the class not found exception.
   *
   * @param className the name of the class to load.
   * @return the <code>Class</code> object of the class with the specified name.
   * @throws NoClassDefFoundError if class loading fails.
   *
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // A missing core class is rethrown as an error, because the fields initialized through it
      // cannot work without it.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
