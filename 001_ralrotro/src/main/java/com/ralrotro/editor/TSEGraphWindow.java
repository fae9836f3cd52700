/*
 * Provides a Swing graph-editing view: an inner canvas fills a GridBag cell, optional scroll bars
 * sit beside it, one world-to-device transform maps the graph onto the canvas, and the graph UI
 * paints into an off-screen double buffer. Edits are wrapped as commands and passed to transmit,
 * which hands them to every registered command listener; the constructor registers the window
 * itself, so its listen method executes each command, records it for undo, invalidates the
 * affected world area, notifies graph-change listeners and redraws. View operations such as zoom,
 * fit, center and scroll change the transform, recompute the scrollable work bounds and fire a
 * change event. They then either repaint at once or only merge the visible area into a pending
 * invalid rectangle that updateInvalidRegions paints later. User input goes through a current
 * window state; switchState cancels and finalizes the old state before binding and resetting the
 * new one.
 */
package com.ralrotro.editor;

import com.ralrotro.editor.command.TSEAddEdgeCommand;
import com.ralrotro.editor.command.TSEAddEdgeLabelCommand;
import com.ralrotro.editor.command.TSEAddNodeCommand;
import com.ralrotro.editor.command.TSEAddNodeLabelCommand;
import com.ralrotro.editor.command.TSEAddPNodeCommand;
import com.ralrotro.editor.command.TSEDeleteEdgeCommand;
import com.ralrotro.editor.command.TSEDeleteEdgeLabelCommand;
import com.ralrotro.editor.command.TSEDeleteNodeCommand;
import com.ralrotro.editor.command.TSEDeleteNodeLabelCommand;
import com.ralrotro.editor.command.TSEDeletePNodeCommand;
import com.ralrotro.editor.command.TSEDuplicateCommand;
import com.ralrotro.editor.command.TSEInsertEdgeCommand;
import com.ralrotro.editor.command.TSEInsertNodeCommand;
import com.ralrotro.editor.command.TSEPasteCommand;
import com.ralrotro.editor.command.TSEReconnectEdgeCommand;
import com.ralrotro.editor.command.TSESetPropertyCommand;
import com.ralrotro.editor.state.TSEReconnectEdgeState;
import com.ralrotro.editor.state.TSESelectState;
import com.ralrotro.editor.ui.TSEDefaultEdgeLabelUI;
import com.ralrotro.editor.ui.TSEDefaultEdgeUI;
import com.ralrotro.editor.ui.TSEDefaultNodeLabelUI;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.editor.ui.TSEDefaultPNodeUI;
import com.ralrotro.editor.ui.TSEEdgeLabelUI;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.editor.ui.TSEGraphUI;
import com.ralrotro.editor.ui.TSENodeLabelUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editor.ui.TSEPNodeUI;
import com.ralrotro.graph.TSConnector;
import com.ralrotro.graph.TSCutCopyPasteControl;
import com.ralrotro.graph.TSPEdge;
import com.ralrotro.graph.command.TSAddEdgeCommand;
import com.ralrotro.graph.command.TSAddEdgeLabelCommand;
import com.ralrotro.graph.command.TSAddNodeCommand;
import com.ralrotro.graph.command.TSAddNodeLabelCommand;
import com.ralrotro.graph.command.TSAddPNodeCommand;
import com.ralrotro.graph.command.TSInsertEdgeCommand;
import com.ralrotro.graph.command.TSInsertNodeCommand;
import com.ralrotro.graph.command.TSReconnectEdgeCommand;
import com.ralrotro.util.TSBaseTransform;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSTransform;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.command.TSCommandListener;
import com.ralrotro.util.command.TSCommandTransmitter;
import com.ralrotro.util.command.TSGroupCommand;
import com.ralrotro.util.command.TSUndoStack;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

public class TSEGraphWindow extends JComponent
  implements TSCommandTransmitter, TSCommandListener, Serializable
{
  /**
   * Drawing modes for drawEntireGraph: its branches treat 0 as the current zoom, 1 as actual size,
   * 2 as fitting the target and 3 as an explicit width and height.
   */
  public static final int CURRENT_ZOOM_LEVEL = 0;

  public static final int ACTUAL_SIZE = 1;

  public static final int FIT_IN_WINDOW = 2;

  public static final int CUSTOM_SIZE = 3;

  /**
   * Graph being shown; the constructor and setGraph never leave it null, and unless this window is
   * an overview the graph is told which window displays it.
   */
  transient TSEGraph graph;

  /**
   * UI prototypes used by the add methods whenever the caller passes a null UI; the constructor
   * sets each one to a default implementation before any add can run.
   */
  transient TSENodeUI currentNodeUI;

  transient TSEPNodeUI currentPathNodeUI;

  transient TSEEdgeUI currentEdgeUI;

  transient TSEEdgeLabelUI currentEdgeLabelUI;

  transient TSENodeLabelUI currentNodeLabelUI;

  /**
   * Passed straight into the add-node and add-edge command constructors so that newly created
   * objects can come with a label.
   */
  transient boolean edgeCreatedWithLabel;

  transient boolean nodeCreatedWithLabel;

  /**
   * Receives only commands that listen finds in the DONE state and that ask to be kept; undo, redo
   * and popUndoStack read from it.
   */
  transient TSUndoStack undoStack = new TSUndoStack();

  /**
   * Union, in world coordinates, of every area still waiting to be redrawn; null means nothing is
   * pending. A full drawGraph and updateInvalidRegions both reset it to null.
   */
  transient TSRect invalidGraphRegion;

  /**
   * Off-screen image the drawGraph methods paint into; while it is null, the redraw methods that
   * have no Graphics of their own return without drawing.
   */
  transient Image doubleBuffer;

  /**
   * Scratch image that scrollBy uses to shift the double buffer's pixels without reading and
   * writing the same image at once.
   */
  transient Image tripleBuffer;

  /**
   * Built during field initialization through getClipboard, which creates the clipboard lazily;
   * because the clipboard field below has no initializer, the clipboard created here is kept.
   */
  transient TSCutCopyPasteControl cutCopyPasteControl = new TSCutCopyPasteControl(getClipboard());

  /**
   * The single world-to-device mapping for the view; zoom, fit, center and scroll all change this
   * one instance rather than replacing it.
   */
  TSTransform transform = new TSTransform(0, 0, 100, 100);

  transient Clipboard clipboard;

  /**
   * State that currently interprets user input; it must be set before switchState or
   * setDefaultState runs, because both call cancelAction on it.
   */
  transient TSEWindowState currentState;

  transient TSEWindowState defaultState;

  /**
   * Command listeners that transmit calls in list order; the window itself is added by the
   * constructor.
   */
  transient TSList listeners = new TSSList();

  /**
   * Graph-change listeners, delivered to by index; adding the same listener twice makes it receive
   * each event twice.
   */
  transient Vector graphChangeListeners = new Vector();

  /**
   * True only while fireGraphChangeEvent is calling listeners, so that removals requested during
   * delivery are queued instead of shifting the indices being iterated.
   */
  boolean firingGraphChangeEvent;

  TSSList pendingListenerRemovals = new TSSList();

  transient TSEInnerCanvas canvas;

  transient JScrollBar horizontalScrollBar;

  transient JScrollBar verticalScrollBar;

  /**
   * Scroll ranges as multiples of half the visible world width or height, measured from the graph
   * frame's centre when setXScrollRange and setYScrollRange build the work bounds.
   */
  transient double proportionInX;

  transient double proportionInY;

  /**
   * Tolerance value in device units as the name and default of 8 suggest; this class only stores
   * it and hands it back through getHitTolerance.
   */
  transient int hitTolerance = 8;

  transient boolean userActionPossible = true;

  /**
   * Raised only while updateScrollBarValues is setting the scroll bar models, so that those
   * programmatic changes can be distinguished from user scrolling.
   */
  transient boolean noRedrawInAdjustmentListener = false;

  /**
   * World rectangle the scroll bars span; growWorkBounds keeps it covering both the graph frame
   * and the visible area.
   */
  transient TSRect workBounds = new TSRect();

  /**
   * Optional snapping and drawing grid; null means no grid, which is what hasGrid tests.
   */
  TSEGrid grid;

  transient boolean drawInvisibleOnDragging;

  transient boolean drawFullUIOnDragging;

  transient boolean autoHidingScrollBars;

  transient boolean waitCursorShownOnCanvas;

  double maxZoomLevel;

  /**
   * Equal to the limit the constructor passes to setMaxZoomLevel.
   */
  public static final double MAX_ZOOM = 250.0D;

  boolean runMode;

  /**
   * Class objects looked up by name on first use through loadClass and then cached, so
   * selectObjects can compare a requested class by reference.
   */
  static Class nodeClass;

  static Class nodeLabelClass;

  static Class edgeClass;

  static Class edgeLabelClass;

  static Class pathNodeClass;

  /**
   * Creates a window with a fresh empty graph and visible scroll bars.
   */
  public TSEGraphWindow()
  {
    this(null, true);
  }

  public TSEGraphWindow(TSEGraph paramTSEGraph)
  {
    this(paramTSEGraph, true);
  }

  /**
   * Builds the GUI first, because the scroll range and fit calls at the end read the canvas size
   * and the scroll bars. The graph must be set before setBackground, which writes into the graph
   * UI and then redraws; that redraw returns early here because no double buffer exists yet. The
   * boolean decides only whether the scroll bars are laid out.
   */
  public TSEGraphWindow(TSEGraph paramTSEGraph, boolean paramBoolean)
  {
    createGUI(paramBoolean);

    // With no graph given, a new one is created and always bound to this window.
    if (paramTSEGraph == null)
    {
      this.graph = new TSEGraph();
      this.graph.setGraphWindow(this);
    }
    else
    {
      this.graph = paramTSEGraph;
      // An overview window shows a graph without registering itself as that graph's window.
      if (!isOverview())
        this.graph.setGraphWindow(this);
    }

    // Writes the graph's own background colour back through setBackground, which is overridden to
    // store it in the graph UI and redraw.
    setBackground(this.graph.graphUI.getBackgroundColor().getColor());
    this.grid = new TSEPointGrid();

    setCurrentNodeUI(new TSEDefaultNodeUI());
    setCurrentPathNodeUI(new TSEDefaultPNodeUI());
    setCurrentEdgeUI(new TSEDefaultEdgeUI());
    setCurrentEdgeLabelUI(new TSEDefaultEdgeLabelUI());
    setCurrentNodeLabelUI(new TSEDefaultNodeLabelUI());

    setEdgeCreatedWithLabel(false);
    setNodeCreatedWithLabel(false);

    setWaitCursorShownOnCanvas(true);

    setDrawFullUIOnDragging(true);
    setDrawInvisibleOnDragging(false);

    setInRunMode(isInRunModeByDefault());
    setAutoHidingScrollBars(isAutoHidingScrollBarsByDefault());

    // One listener instance serves both scroll bars.
    ScrollBarAdjustmentListener localScrollBarAdjustmentListener = new ScrollBarAdjustmentListener(this);
    this.verticalScrollBar.addAdjustmentListener(localScrollBarAdjustmentListener);
    this.horizontalScrollBar.addAdjustmentListener(localScrollBarAdjustmentListener);

    addCommandListener(this);

    // mouse and mouse motion events
    enableEvents(48L);

    // setCurrentState must come before setDefaultState, because setDefaultState calls switchState,
    // which cancels and finalizes whatever state is current; here it finalizes this same select
    // state and then resets it.
    TSESelectState localTSESelectState = new TSESelectState();
    setCurrentState(localTSESelectState);
    setDefaultState(localTSESelectState);

    setMaxZoomLevel(250.0D);
    // With the default range of 0.1 the work bounds start small; growWorkBounds later widens them
    // to cover the frame and view.
    setScrollRange(getDefaultScrollRange());
    // For the still empty graph, fitInWindow ends at zoom level 1.
    fitInWindow(false);
  }

  public TSEGraphWindow(boolean paramBoolean)
  {
    this(null, paramBoolean);
  }

  public void addCommandListener(TSCommandListener paramTSCommandListener)
  {
    this.listeners.add(paramTSCommandListener);
  }

  /**
   * Both nodes must be non-null; a null bend list becomes an empty list and a null UI becomes the
   * current edge UI. A zero first argument selects the command constructor without that value, and
   * any other value is passed through. The edge comes from the command after transmit, which
   * executes it through this window's listen.
   */
  public TSEEdge addEdge(int paramInt, TSENode paramTSENode1, TSENode paramTSENode2, TSList paramTSList, TSEEdgeUI paramTSEEdgeUI)
  {
    TSSystem.tsAssert(paramTSENode1 != null);
    TSSystem.tsAssert(paramTSENode2 != null);

    if (paramTSList == null)
    {
      paramTSList = new TSSList();
    }

    if (paramTSEEdgeUI == null)
    {
      paramTSEEdgeUI = getCurrentEdgeUI();
    }

    Object localObject;
    if (paramInt == 0)
      localObject = new TSEAddEdgeCommand(this.graph, paramTSENode1, paramTSENode2, paramTSList, paramTSEEdgeUI, isEdgeCreatedWithLabel());
    else {
      localObject = new TSEAddEdgeCommand(paramInt, this.graph, paramTSENode1, paramTSENode2, paramTSList, paramTSEEdgeUI, isEdgeCreatedWithLabel());
    }

    transmit((TSCommand)localObject);
    return (TSEEdge)((TSAddEdgeCommand)localObject).getEdge();
  }

  public TSEEdge addEdge(TSENode paramTSENode1, TSENode paramTSENode2, TSList paramTSList, TSEEdgeUI paramTSEEdgeUI)
  {
    return addEdge(0, paramTSENode1, paramTSENode2, paramTSList, paramTSEEdgeUI);
  }

  /**
   * The edge must already belong to this window's graph, which is checked by assertions; a null UI
   * falls back to the current edge label UI.
   */
  public TSEEdgeLabel addEdgeLabel(TSEEdge paramTSEEdge, double paramDouble1, double paramDouble2, String paramString, TSEEdgeLabelUI paramTSEEdgeLabelUI)
  {
    TSSystem.tsAssert(paramTSEEdge.isOwned());
    TSSystem.tsAssert(paramTSEEdge.getOwner() == getGraph());

    if (paramTSEEdgeLabelUI == null)
    {
      paramTSEEdgeLabelUI = getCurrentEdgeLabelUI();
    }

    TSAddEdgeLabelCommand localTSAddEdgeLabelCommand = new TSEAddEdgeLabelCommand(paramTSEEdge, paramDouble1, paramDouble2, paramString, paramTSEEdgeLabelUI);
    transmit(localTSAddEdgeLabelCommand);
    return (TSEEdgeLabel)localTSAddEdgeLabelCommand.getEdgeLabel();
  }

  public void addGraphChangeListener(TSEGraphChangeListener paramTSEGraphChangeListener)
  {
    this.graphChangeListeners.addElement(paramTSEGraphChangeListener);
  }

  /**
   * The dirty area comes from the object's UI, computed for the current transform.
   */
  public void addInvalidRegion(TSEObject paramTSEObject)
  {
    addInvalidRegion(paramTSEObject.getUI().getInvalidRegion(getTransform()));
  }

  /**
   * Rectangles that are null or lie outside the visible world area are ignored, so changes
   * off-screen never trigger a redraw. Otherwise the first rectangle is copied and later ones are
   * merged, so two edits at opposite corners produce one rectangle spanning both.
   */
  public void addInvalidRegion(TSConstRect paramTSConstRect)
  {
    if ((paramTSConstRect == null) || (!paramTSConstRect.intersects(this.transform.getWorldBounds()))) {
      return;
    }

    if (this.invalidGraphRegion == null)
      this.invalidGraphRegion = new TSRect(paramTSConstRect);
    else
      this.invalidGraphRegion.merge(paramTSConstRect);
  }

  /**
   * Accepts a mixed list: rectangles are merged directly, graph objects contribute their UI
   * region, and any other element is skipped.
   */
  public void addInvalidRegion(TSList paramTSList)
  {
    TSIterator localTSIterator = paramTSList.iterator();
    while (localTSIterator.hasNext())
    {
      Object localObject = localTSIterator.next();
      if ((localObject instanceof TSConstRect))
        addInvalidRegion((TSConstRect)localObject);
      else if ((localObject instanceof TSEObject))
        addInvalidRegion((TSEObject)localObject);
    }
  }

  public TSENode addNode(double paramDouble1, double paramDouble2, TSENodeUI paramTSENodeUI)
  {
    return addNode(0, paramDouble1, paramDouble2, paramTSENodeUI);
  }

  /**
   * A null UI becomes the current node UI; as in addEdge, zero selects the command constructor
   * without the integer argument.
   */
  public TSENode addNode(int paramInt, double paramDouble1, double paramDouble2, TSENodeUI paramTSENodeUI)
  {
    if (paramTSENodeUI == null)
    {
      paramTSENodeUI = getCurrentNodeUI();
    }

    Object localObject;
    if (paramInt == 0)
      localObject = new TSEAddNodeCommand(this.graph, paramDouble1, paramDouble2, paramTSENodeUI, isNodeCreatedWithLabel());
    else {
      localObject = new TSEAddNodeCommand(paramInt, this.graph, paramDouble1, paramDouble2, paramTSENodeUI, isNodeCreatedWithLabel());
    }

    transmit((TSCommand)localObject);
    return (TSENode)((TSAddNodeCommand)localObject).getNode();
  }

  /**
   * The node must belong to this window's graph; a null UI falls back to the current node label UI
   * before the add command is transmitted.
   */
  public TSENodeLabel addNodeLabel(TSENode paramTSENode, double paramDouble1, double paramDouble2, String paramString, TSENodeLabelUI paramTSENodeLabelUI)
  {
    TSSystem.tsAssert(paramTSENode.isOwned());
    TSSystem.tsAssert(paramTSENode.getOwner() == getGraph());

    if (paramTSENodeLabelUI == null)
    {
      paramTSENodeLabelUI = getCurrentNodeLabelUI();
    }

    TSAddNodeLabelCommand localTSAddNodeLabelCommand = new TSEAddNodeLabelCommand(paramTSENode, paramDouble1, paramDouble2, paramString, paramTSENodeLabelUI);
    transmit(localTSAddNodeLabelCommand);
    return (TSENodeLabel)localTSAddNodeLabelCommand.getNodeLabel();
  }

  /**
   * Same ownership checks as the coordinate form; the label position is described by the string
   * and number and is interpreted by the command.
   */
  public TSENodeLabel addNodeLabel(TSENode paramTSENode, String paramString1, double paramDouble, String paramString2, TSENodeLabelUI paramTSENodeLabelUI)
  {
    TSSystem.tsAssert(paramTSENode.isOwned());
    TSSystem.tsAssert(paramTSENode.getOwner() == getGraph());

    if (paramTSENodeLabelUI == null)
    {
      paramTSENodeLabelUI = this.currentNodeLabelUI;
    }

    TSAddNodeLabelCommand localTSAddNodeLabelCommand = new TSEAddNodeLabelCommand(paramTSENode, paramString1, paramDouble, paramString2, paramTSENodeLabelUI);
    transmit(localTSAddNodeLabelCommand);
    return (TSENodeLabel)localTSAddNodeLabelCommand.getNodeLabel();
  }

  /**
   * Places the label at the node centre's x and at the node's bottom edge minus its default label
   * distance; for a bottom of 10 and a distance of 4 the label y is 6.
   */
  public TSENodeLabel addNodeLabel(TSENode paramTSENode, String paramString, TSENodeLabelUI paramTSENodeLabelUI)
  {
    return addNodeLabel(paramTSENode, paramTSENode.getCenter().getX(), paramTSENode.getBounds().getBottom() - paramTSENode.getDefaultLabelDistance(), paramString, paramTSENodeLabelUI);
  }

  /**
   * The path edge must be owned by a TSEEdge in the graph; that owning edge is selected before the
   * add command is transmitted.
   */
  public TSEPNode addPathNode(double paramDouble1, double paramDouble2, TSPEdge paramTSPEdge, TSEPNodeUI paramTSEPNodeUI)
  {
    TSSystem.tsAssert(paramTSPEdge.isOwned());
    TSSystem.tsAssert(paramTSPEdge.getOwner() instanceof TSEEdge);
    TSEEdge localTSEEdge = (TSEEdge)paramTSPEdge.getOwner();

    if (paramTSEPNodeUI == null)
    {
      paramTSEPNodeUI = getCurrentPathNodeUI();
    }

    TSAddPNodeCommand localTSAddPNodeCommand = new TSEAddPNodeCommand(this.graph, paramDouble1, paramDouble2, paramTSPEdge, paramTSEPNodeUI);
    localTSEEdge.setSelected(true);
    transmit(localTSAddPNodeCommand);
    return (TSEPNode)localTSAddPNodeCommand.getPathNode();
  }

  public boolean canPaste()
  {
    return this.cutCopyPasteControl.canPaste();
  }

  public boolean canRedo()
  {
    return this.undoStack.canRedo();
  }

  public boolean canUndo()
  {
    return this.undoStack.canUndo();
  }

  /**
   * Delegates to the current state, which owns any gesture in progress.
   */
  public void cancelAction()
  {
    this.currentState.cancelAction();
  }

  public void centerGraph(boolean paramBoolean)
  {
    centerRectInWindow(this.graph.getFrameBounds(), paramBoolean);
  }

  /**
   * Wraps the point in a 10 by 10 world square so that centerRectInWindow's zero-size check does
   * not reject it.
   */
  public void centerPointInWindow(TSConstPoint paramTSConstPoint, boolean paramBoolean)
  {
    TSConstRect localTSConstRect = new TSConstRect(paramTSConstPoint.getX() - 5.0D, paramTSConstPoint.getY() - 5.0D, paramTSConstPoint.getX() + 5.0D, paramTSConstPoint.getY() + 5.0D);

    centerRectInWindow(localTSConstRect, paramBoolean);
  }

  /**
   * Empty or zero-width or zero-height rectangles are ignored. Otherwise the transform is centred
   * on the rectangle, the work bounds are recomputed for the new view, and change code 1, which
   * every view operation in this class uses, is fired. With the flag set the whole view is redrawn
   * at once; without it the visible area is only marked invalid.
   */
  public void centerRectInWindow(TSConstRect paramTSConstRect, boolean paramBoolean)
  {
    if ((paramTSConstRect == null) || (paramTSConstRect.getWidth() == 0.0D) || (paramTSConstRect.getHeight() == 0.0D)) {
      return;
    }
    // The previous cursor is returned so it can be put back once the work is done; every long
    // operation here follows this pattern.
    Cursor localCursor = showWaitCursorOnCanvas();

    this.transform.centerWorldInDevice(paramTSConstRect);

    resetWorkBounds();

    fireGraphChangeEvent(1, paramBoolean);

    if (paramBoolean)
    {
      drawGraph();
      fastRepaint();
    }
    else
    {
      addInvalidRegion(this.transform.getWorldBounds());
    }

    setCursorOnCanvas(localCursor);
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers of the cached
   * class lookups do not have to catch it.
   */
  static Class loadClass(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }

  /**
   * Ends any gesture in progress, deletes everything selectable as one transmitted group command,
   * then empties the graph's topology outright. It finishes by recentering, recomputing the work
   * bounds and updating the scroll bars.
   */
  public void clearAll(boolean paramBoolean)
  {
    Cursor localCursor = showWaitCursorOnCanvas();

    this.currentState.cancelAction();
    this.currentState.finalizeState();

    selectAll(false);
    deleteSelected();

    getGraph().emptyTopology();

    centerGraph(false);
    resetWorkBounds();

    if (paramBoolean)
    {
      drawGraph();
      fastRepaint();
    }
    else {
      addInvalidRegion(this.transform.getWorldBounds());
    }

    setCursorOnCanvas(localCursor);
    updateScrollBarValues();
  }

  public void clearUndoStack()
  {
    this.undoStack.clear();
  }

  public void copy()
  {
    Cursor localCursor = showWaitCursorOnCanvas();
    // Copies only the selected nodes and edges; the graph is not changed.
    this.cutCopyPasteControl.copy(this.graph, this.graph.selectedNodes(), this.graph.selectedEdges());
    setCursorOnCanvas(localCursor);
  }

  /**
   * Draws the whole graph at actual size, with no grid and the last drawing flag false.
   */
  public void createEntireGraphImage(Image paramImage)
  {
    createEntireGraphImage(paramImage, 1, false, false);
  }

  /**
   * Uses the graph's width and height, truncated to int, as the explicit size, which only the
   * custom-size mode reads.
   */
  public void createEntireGraphImage(Image paramImage, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    createEntireGraphImage(paramImage, paramInt, paramBoolean1, paramBoolean2, (int)getGraph().getWidth(), (int)getGraph().getHeight());
  }

  /**
   * A null image is ignored; otherwise the image's own Graphics is used and later disposed by
   * drawEntireGraph.
   */
  public void createEntireGraphImage(Image paramImage, int paramInt, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2)
  {
    if (paramImage != null)
      drawEntireGraph(paramImage.getGraphics(), paramInt, paramBoolean1, paramBoolean2, paramInt1, paramInt2);
  }

  /**
   * The scroll bars are always created, since the constructor attaches listeners to them and
   * updateScrollBarValues sets them, but they are added to the layout only when the flag is true.
   * The vertical bar sits right of the canvas, filling vertically, and the horizontal bar sits
   * below it, filling horizontally, both with zero weight so the canvas takes all extra space.
   */
  void createGUI(boolean paramBoolean)
  {
    setLayout(new GridBagLayout());

    setCanvas(new TSEInnerCanvas(this));

    this.horizontalScrollBar = new JScrollBar(0);
    this.verticalScrollBar = new JScrollBar(1);

    if (paramBoolean)
    {
      GridBagConstraints localGridBagConstraints = new GridBagConstraints();

      localGridBagConstraints.gridx = 1;
      localGridBagConstraints.gridy = 0;
      localGridBagConstraints.weightx = 0.0D;
      localGridBagConstraints.weighty = 0.0D;
      localGridBagConstraints.fill = 3;

      add(this.verticalScrollBar, localGridBagConstraints);

      localGridBagConstraints.gridx = 0;
      localGridBagConstraints.gridy = 1;
      localGridBagConstraints.weightx = 0.0D;
      localGridBagConstraints.weighty = 0.0D;
      localGridBagConstraints.fill = 2;

      add(this.horizontalScrollBar, localGridBagConstraints);
    }
  }

  /**
   * Copies the selection to the clipboard and then deletes it as one group command, edges before
   * nodes. Unlike deleteSelected, selected labels and path nodes get no delete commands of their
   * own, and the selection is not cleared afterwards.
   */
  public void cut()
  {
    Cursor localCursor = showWaitCursorOnCanvas();

    this.cutCopyPasteControl.copy(this.graph, this.graph.selectedNodes(), this.graph.selectedEdges());

    TSGroupCommand localTSGroupCommand = new TSGroupCommand();
    TSIterator localTSIterator = this.graph.selectedEdges().iterator();
    while (localTSIterator.hasNext())
    {
      TSEEdge localTSEEdge = (TSEEdge)localTSIterator.next();

      localTSGroupCommand.add(new TSEDeleteEdgeCommand(localTSEEdge));
    }
    localTSIterator = this.graph.selectedNodes().iterator();
    while (localTSIterator.hasNext())
    {
      TSENode localTSENode = (TSENode)localTSIterator.next();

      localTSGroupCommand.add(new TSEDeleteNodeCommand(localTSENode));
    }

    transmit(localTSGroupCommand);

    setCursorOnCanvas(localCursor);
  }

  /**
   * Picks the delete command that matches the object's runtime type; any other kind of object
   * causes a RuntimeException before anything is transmitted.
   */
  public void deleteObject(TSEObject paramTSEObject)
  {
    Object localObject = null;

    if ((paramTSEObject instanceof TSENode))
      localObject = new TSEDeleteNodeCommand((TSENode)paramTSEObject);
    else if ((paramTSEObject instanceof TSEEdge))
      localObject = new TSEDeleteEdgeCommand((TSEEdge)paramTSEObject);
    else if ((paramTSEObject instanceof TSEEdgeLabel))
      localObject = new TSEDeleteEdgeLabelCommand((TSEEdgeLabel)paramTSEObject);
    else if ((paramTSEObject instanceof TSENodeLabel))
      localObject = new TSEDeleteNodeLabelCommand((TSENodeLabel)paramTSEObject);
    else if ((paramTSEObject instanceof TSEPNode))
      localObject = new TSEDeletePNodeCommand((TSEPNode)paramTSEObject);
    else {
      throw new RuntimeException("The object cannot be deleted.");
    }

    transmit((TSCommand)localObject);
  }

  /**
   * Collects every delete into one group command, in the order edge labels, node labels, path
   * nodes, edges, nodes, so owned parts are removed before the objects that own them. While an
   * edge is being reconnected, that edge is deleted as well. The selection is cleared afterwards
   * without an immediate redraw.
   */
  public void deleteSelected()
  {
    Cursor localCursor = showWaitCursorOnCanvas();

    TSGroupCommand localTSGroupCommand = new TSGroupCommand();

    TSEWindowState localTSEWindowState = getCurrentState();
    if ((localTSEWindowState instanceof TSEReconnectEdgeState))
    {
      TSEEdge localTSEEdge = ((TSEReconnectEdgeState)localTSEWindowState).getEdge();

      if (localTSEEdge != null)
      {
        localTSGroupCommand.add(new TSEDeleteEdgeCommand(localTSEEdge));
      }
    }

    TSIterator localTSIterator = this.graph.selectedEdgeLabels().iterator();
    while (localTSIterator.hasNext())
    {
      TSEEdgeLabel localTSEEdgeLabel = (TSEEdgeLabel)localTSIterator.next();

      localTSGroupCommand.add(new TSEDeleteEdgeLabelCommand(localTSEEdgeLabel));
    }

    localTSIterator = this.graph.selectedNodeLabels().iterator();
    while (localTSIterator.hasNext())
    {
      TSENodeLabel localTSENodeLabel = (TSENodeLabel)localTSIterator.next();

      localTSGroupCommand.add(new TSEDeleteNodeLabelCommand(localTSENodeLabel));
    }

    localTSIterator = this.graph.selectedPathNodes().iterator();
    while (localTSIterator.hasNext())
    {
      localTSGroupCommand.add(new TSEDeletePNodeCommand((TSEPNode)localTSIterator.next()));
    }

    localTSIterator = this.graph.selectedEdges().iterator();
    while (localTSIterator.hasNext())
    {
      localTSGroupCommand.add(new TSEDeleteEdgeCommand((TSEEdge)localTSIterator.next()));
    }

    localTSIterator = this.graph.selectedNodes().iterator();
    while (localTSIterator.hasNext())
    {
      localTSGroupCommand.add(new TSEDeleteNodeCommand((TSENode)localTSIterator.next()));
    }

    transmit(localTSGroupCommand);

    deselectAll(false);

    setCursorOnCanvas(localCursor);
  }

  public void deselectAll(boolean paramBoolean)
  {
    // Records whether anything was selected beforehand, so that the selection event fires only
    // when the selection actually changed; the redraw happens either way.
    boolean bool = getGraph().hasSelected();

    Cursor localCursor = showWaitCursorOnCanvas();

    this.graph.deselectAll();

    if (bool)
    {
      fireGraphChangeEvent(3, paramBoolean);
    }

    if (paramBoolean)
    {
      drawGraph();
      fastRepaint();
    }
    else {
      addInvalidRegion(this.transform.getWorldBounds());
    }

    setCursorOnCanvas(localCursor);
  }

  /**
   * Does nothing if the object is not selected; otherwise only that object's area is invalidated
   * and, with the flag, only that area is repainted.
   */
  public void deselectObject(TSEObject paramTSEObject, boolean paramBoolean)
  {
    if (!paramTSEObject.isSelected()) {
      return;
    }
    paramTSEObject.setSelected(false);
    addInvalidRegion(paramTSEObject);

    fireGraphChangeEvent(3, paramBoolean);

    if (paramBoolean)
      updateInvalidRegions(true);
  }

  /**
   * Custom size needs explicit dimensions, so mode 3 draws nothing here; other modes pass a size
   * of zero.
   */
  public void drawEntireGraph(Graphics paramGraphics, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    if (paramInt != 3)
      drawEntireGraph(paramGraphics, paramInt, paramBoolean1, paramBoolean2, 0, 0);
  }

  /**
   * Draws onto a clone of the transform, so the window's own view is left untouched. Mode 0 sizes
   * the device to the frame times the current zoom; a 400 by 300 frame at zoom 2 becomes 800 by
   * 600, and the drawing rectangle grows by the zoom but never below the frame size. Mode 2 fits
   * the frame to the cloned device, mode 3 to the given width and height, and mode 1 to the
   * frame's own size at zoom 1. Any other mode returns without drawing. The Graphics passed in is
   * disposed at the end, so the caller must not reuse it.
   */
  public void drawEntireGraph(Graphics paramGraphics, int paramInt1, boolean paramBoolean1, boolean paramBoolean2, int paramInt2, int paramInt3)
  {
    if (paramGraphics == null) {
      return;
    }
    TSConstRect localTSConstRect1 = new TSConstRect(this.graph.getFrameBounds());

    double d1 = localTSConstRect1.getLeft();
    double d2 = localTSConstRect1.getTop();
    double d3 = localTSConstRect1.getWidth();
    double d4 = localTSConstRect1.getHeight();

    Cursor localCursor = showWaitCursorOnCanvas();

    TSTransform localTSTransform = (TSTransform)getTransform().clone();

    if (paramInt1 == 0)
    {
      double d5 = getZoomLevel();
      localTSTransform.setDeviceSize((int)Math.round(d3 * d5), (int)Math.round(d4 * d5));
      localTSTransform.fitToDevice(localTSConstRect1);

      d5 = Math.max(1.0D, d5);
      localTSConstRect1 = new TSConstRect(d1, d2, d1 + d3 * d5, d2 - d4 * d5);
    }
    else if (paramInt1 == 2)
    {
      localTSTransform.fitToDevice(localTSConstRect1);
    }
    else if (paramInt1 == 3)
    {
      localTSTransform = new TSTransform(0, 0, paramInt2, paramInt3);

      localTSTransform.fitToDevice(localTSConstRect1);
    } else {
      if (paramInt1 != 1)
        return;
      localTSTransform = new TSTransform(0, 0, (int)Math.round(d3), (int)Math.round(d4));

      localTSTransform.setZoomLevel(1.0D);
      localTSTransform.setDeviceBounds(0, 0, (int)Math.round(d3), (int)Math.round(d4));

      localTSTransform.fitToDevice(localTSConstRect1);
    }

    ((TSEGraphUI)this.graph.getUI()).drawBackground(paramGraphics, localTSTransform, localTSConstRect1);

    paramGraphics.translate(0, 0);

    // The grid is drawn only if one exists and the caller asked for it.
    if ((hasGrid()) && (paramBoolean1))
    {
      this.grid.draw(this, paramGraphics, localTSTransform, localTSConstRect1);
    }

    ((TSEGraphUI)this.graph.getUI()).drawAll(this, paramGraphics, localTSTransform, localTSConstRect1, paramBoolean2);

    paramGraphics.dispose();

    setCursorOnCanvas(localCursor);
  }

  /**
   * Redraws the whole visible area into the double buffer with the grid and all default flags.
   */
  public void drawGraph()
  {
    drawGraph((Graphics)null);
  }

  public void drawGraph(TSConstRect paramTSConstRect)
  {
    drawGraph(paramTSConstRect, true, true);
  }

  /**
   * Repaints only the given world rectangle into the double buffer, always including the grid if
   * one exists. Unlike the full redraw, it leaves the pending invalid region alone;
   * updateInvalidRegions clears it.
   */
  public void drawGraph(TSConstRect paramTSConstRect, boolean paramBoolean1, boolean paramBoolean2)
  {
    if (this.doubleBuffer == null) {
      return;
    }
    Graphics localGraphics = this.doubleBuffer.getGraphics();

    this.transform.xToDevice(paramTSConstRect.getLeft());
    this.transform.yToDevice(paramTSConstRect.getTop());
    this.transform.widthToDevice(paramTSConstRect.getWidth());
    this.transform.heightToDevice(paramTSConstRect.getHeight());

    ((TSEGraphUI)this.graph.getUI()).drawBackground(localGraphics, this.transform, paramTSConstRect, paramBoolean1, paramBoolean2);

    if (hasGrid())
    {
      this.grid.draw(this, localGraphics, this.transform, paramTSConstRect);
    }

    ((TSEGraphUI)this.graph.getUI()).draw(this, localGraphics, this.transform, true, paramTSConstRect);
  }

  public void drawGraph(Graphics paramGraphics)
  {
    drawGraph(paramGraphics, true);
  }

  public void drawGraph(Graphics paramGraphics, boolean paramBoolean)
  {
    drawGraph(paramGraphics, paramBoolean, true);
  }

  public void drawGraph(Graphics paramGraphics, boolean paramBoolean1, boolean paramBoolean2)
  {
    drawGraph(paramGraphics, paramBoolean1, paramBoolean2, false);
  }

  /**
   * Supplies true for both background flags and passes the other two flags on to the graph UI's
   * draw.
   */
  public void drawGraph(Graphics paramGraphics, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    drawGraph(paramGraphics, paramBoolean1, true, true, paramBoolean2, paramBoolean3);
  }

  /**
   * The first flag controls the grid, the next two go to drawBackground and the last two to the
   * graph UI's draw. A null Graphics means the double buffer's; if that is also null nothing
   * happens. Because the whole visible area is drawn, the pending invalid region is discarded. The
   * Graphics, including one supplied by the caller, is disposed.
   */
  public void drawGraph(Graphics paramGraphics, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5)
  {
    if ((this.doubleBuffer == null) && (paramGraphics == null)) {
      return;
    }
    if (paramGraphics == null)
    {
      paramGraphics = this.doubleBuffer.getGraphics();
    }

    Cursor localCursor = showWaitCursorOnCanvas();

    TSConstRect localTSConstRect = getTransform().getWorldBounds();

    ((TSEGraphUI)this.graph.getUI()).drawBackground(paramGraphics, this.transform, localTSConstRect, paramBoolean2, paramBoolean3);

    if ((hasGrid()) && (paramBoolean1))
    {
      this.grid.draw(this, paramGraphics, this.transform, localTSConstRect);
    }

    ((TSEGraphUI)this.graph.getUI()).draw(this, paramGraphics, this.transform, paramBoolean4, true, localTSConstRect, paramBoolean5);

    this.invalidGraphRegion = null;
    setCursorOnCanvas(localCursor);

    paramGraphics.dispose();
  }

  public void drawGraph(boolean paramBoolean)
  {
    drawGraph(null, paramBoolean);
  }

  public void duplicate()
  {
    Cursor localCursor = showWaitCursorOnCanvas();
    transmit(new TSEDuplicateCommand(this.graph));
    setCursorOnCanvas(localCursor);
  }

  /**
   * Only schedules a repaint of the canvas; the drawing into the buffer must already have
   * happened.
   */
  public synchronized void fastRepaint()
  {
    getCanvas().repaint();
  }

  /**
   * Converts a world rectangle to device coordinates and asks the canvas to repaint just that
   * part.
   */
  public synchronized void fastRepaint(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4)
  {
    TSBaseTransform localTSBaseTransform = getTransform();
    getCanvas().repaint(0L, localTSBaseTransform.xToDevice(paramDouble1), localTSBaseTransform.yToDevice(paramDouble2), localTSBaseTransform.widthToDevice(paramDouble3), localTSBaseTransform.heightToDevice(paramDouble4));
  }

  public void fireGraphChangeEvent(int paramInt, boolean paramBoolean)
  {
    fireGraphChangeEvent(paramInt, paramBoolean, null);
  }

  /**
   * One event object is shared by all listeners. The index loop re-reads the size on each pass, so
   * a listener added during delivery also receives this event, while removals are queued and
   * applied once delivery ends. The scroll bars are updated whenever the flag is set, even when
   * there are no listeners.
   */
  public void fireGraphChangeEvent(int paramInt, boolean paramBoolean, Object paramObject)
  {
    if ((this.graphChangeListeners != null) && (this.graphChangeListeners.size() > 0))
    {
      TSEGraphChangeEvent localTSEGraphChangeEvent = new TSEGraphChangeEvent(this, paramInt, paramBoolean, paramObject);
      this.firingGraphChangeEvent = true;
      for (int i = 0; i < this.graphChangeListeners.size(); i++)
      {
        ((TSEGraphChangeListener)this.graphChangeListeners.elementAt(i)).graphChanged(localTSEGraphChangeEvent);
      }
      this.firingGraphChangeEvent = false;
      // apply removals requested by listeners while the event was being delivered
      while (!this.pendingListenerRemovals.isEmpty()) {
        removeGraphChangeListener((TSEGraphChangeListener)this.pendingListenerRemovals.remove(0));
      }
    }

    if (paramBoolean)
    {
      updateScrollBarValues();
    }
  }

  /**
   * Compares device height to frame height and device width to frame width. If even the smaller
   * ratio exceeds the maximum zoom, the frame is enlarged so that fitting it lands exactly on the
   * maximum: an 800 by 600 device and a 2 by 2 frame give ratios 400 and 300, 300 over 250 gives a
   * factor of 1.2, and the 2.4 by 2.4 rectangle fits at 600 / 2.4 = 250. An empty graph is shown
   * at zoom 1.
   */
  public void fitInWindow(boolean paramBoolean)
  {
    TSConstRect localTSConstRect1 = this.graph.getFrameBounds();

    double d1 = this.transform.getDeviceBounds().height / localTSConstRect1.getHeight();

    double d2 = this.transform.getDeviceBounds().width / localTSConstRect1.getWidth();

    if (Math.min(d2, d1) > this.maxZoomLevel)
    {
      double d3 = Math.min(d2, d1) / this.maxZoomLevel;

      TSRect localTSRect = new TSRect(localTSConstRect1);
      localTSRect.setHeight(localTSConstRect1.getHeight() * d3);
      localTSRect.setWidth(localTSConstRect1.getWidth() * d3);

      localTSConstRect1 = localTSRect;
    }

    this.transform.fitToDevice(localTSConstRect1);

    if (this.graph.numberOfNodes() == 0)
      this.transform.setZoomLevel(1.0D);
    resetWorkBounds();
    updateScrollBarValues();

    // Repeats the fit through fitRectInWindow, which redraws and fires the event; for the adjusted
    // rectangle the ratio is no longer above the limit, so it is not enlarged again.
    fitRectInWindow(localTSConstRect1, paramBoolean);
  }

  /**
   * Same clamp as fitInWindow, applied to any rectangle; null or zero-size rectangles are ignored
   * before the cursor changes.
   */
  public void fitRectInWindow(TSConstRect paramTSConstRect, boolean paramBoolean)
  {
    if ((paramTSConstRect == null) || (paramTSConstRect.getWidth() == 0.0D) || (paramTSConstRect.getHeight() == 0.0D)) {
      return;
    }
    double d1 = this.transform.getDeviceBounds().height / paramTSConstRect.getHeight();

    double d2 = this.transform.getDeviceBounds().width / paramTSConstRect.getWidth();

    if (Math.min(d2, d1) > this.maxZoomLevel)
    {
      double d3 = Math.min(d2, d1) / this.maxZoomLevel;

      TSRect localTSRect = new TSRect(paramTSConstRect);
      localTSRect.setHeight(paramTSConstRect.getHeight() * d3);
      localTSRect.setWidth(paramTSConstRect.getWidth() * d3);

      paramTSConstRect = localTSRect;
    }

    Cursor localCursor = showWaitCursorOnCanvas();

    this.transform.fitToDevice(paramTSConstRect);

    if (this.graph.numberOfNodes() == 0) {
      this.transform.setZoomLevel(1.0D);
    }
    resetWorkBounds();

    fireGraphChangeEvent(1, paramBoolean);

    if (paramBoolean)
    {
      drawGraph();
      fastRepaint();
    }
    else
    {
      addInvalidRegion(this.transform.getWorldBounds());
    }

    setCursorOnCanvas(localCursor);
  }

  public TSConstPoint getAlignedWorldPoint(Point paramPoint)
  {
    return new TSPoint(getAlignedWorldX(paramPoint), getAlignedWorldY(paramPoint));
  }

  /**
   * Snaps only when a grid exists and the current state is an input state. The state's grid offset
   * is removed before snapping and added back afterwards: with offset 3 and a raw x of 17, the
   * grid is asked for its nearest value to 14, and if it returns 10 the result is 13.
   */
  public double getAlignedWorldX(Point paramPoint)
  {
    double d = getNonalignedWorldX(paramPoint);

    TSEWindowState localTSEWindowState = getCurrentState();

    if ((hasGrid()) && ((localTSEWindowState instanceof TSEWindowInputState)))
    {
      d = ((TSEWindowInputState)localTSEWindowState).getGridOffsetX() + getGrid().getNearestGridX(d - ((TSEWindowInputState)localTSEWindowState).getGridOffsetX());
    }

    return d;
  }

  /**
   * Vertical counterpart of getAlignedWorldX, using the state's y offset and the grid's nearest y.
   */
  public double getAlignedWorldY(Point paramPoint)
  {
    double d = getNonalignedWorldY(paramPoint);

    TSEWindowState localTSEWindowState = getCurrentState();

    if ((hasGrid()) && ((localTSEWindowState instanceof TSEWindowInputState)))
    {
      d = ((TSEWindowInputState)localTSEWindowState).getGridOffsetY() + getGrid().getNearestGridY(d - ((TSEWindowInputState)localTSEWindowState).getGridOffsetY());
    }

    return d;
  }

  /**
   * The colour lives in the graph UI, so the window and its graph always report the same
   * background.
   */
  public Color getBackground()
  {
    return this.graph.graphUI.getBackgroundColor().getColor();
  }

  public JComponent getCanvas()
  {
    return this.canvas;
  }

  /**
   * Creates a private clipboard on first use rather than sharing the system clipboard.
   */
  public Clipboard getClipboard()
  {
    if (this.clipboard == null)
      this.clipboard = new Clipboard("graph window clipboard");
    return this.clipboard;
  }

  public TSList getCommandListeners()
  {
    return this.listeners;
  }

  public TSEEdgeLabelUI getCurrentEdgeLabelUI()
  {
    return this.currentEdgeLabelUI;
  }

  public TSEEdgeUI getCurrentEdgeUI()
  {
    return this.currentEdgeUI;
  }

  public TSENodeLabelUI getCurrentNodeLabelUI()
  {
    return this.currentNodeLabelUI;
  }

  public TSENodeUI getCurrentNodeUI()
  {
    return this.currentNodeUI;
  }

  public TSEPNodeUI getCurrentPathNodeUI()
  {
    return this.currentPathNodeUI;
  }

  public TSEWindowState getCurrentState()
  {
    return this.currentState;
  }

  public Cursor getCursorOnCanvas()
  {
    return getCanvas().getCursor();
  }

  /**
   * Proportion applied at construction, giving work bounds one tenth of half the view on each side
   * of the frame centre before growWorkBounds widens them.
   */
  public double getDefaultScrollRange()
  {
    return 0.1D;
  }

  public TSEWindowState getDefaultState()
  {
    return this.defaultState;
  }

  public TSEGraph getGraph()
  {
    return this.graph;
  }

  public TSEGrid getGrid()
  {
    return this.grid;
  }

  public int getHitTolerance()
  {
    return this.hitTolerance;
  }

  public JScrollBar getHorizontalScrollBar()
  {
    return this.horizontalScrollBar;
  }

  /**
   * Returns the live pending rectangle, not a copy, or null when nothing is pending.
   */
  public TSRect getInvalidRegions()
  {
    return this.invalidGraphRegion;
  }

  public double getMaxZoomLevel()
  {
    return this.maxZoomLevel;
  }

  public Dimension getMinimumSize()
  {
    return new Dimension(50, 50);
  }

  public TSConstPoint getNonalignedWorldPoint(Point paramPoint)
  {
    return new TSConstPoint(getNonalignedWorldX(paramPoint), getNonalignedWorldY(paramPoint));
  }

  /**
   * Converts directly through the transform, with no grid snapping.
   */
  public double getNonalignedWorldX(Point paramPoint)
  {
    return getTransform().xToWorld(paramPoint.x);
  }

  public double getNonalignedWorldY(Point paramPoint)
  {
    return getTransform().yToWorld(paramPoint.y);
  }

  public TSTransform getTransform()
  {
    return this.transform;
  }

  public int getUndoLimit()
  {
    return this.undoStack.getUndoLimit();
  }

  public JScrollBar getVerticalScrollBar()
  {
    return this.verticalScrollBar;
  }

  public Image getVisibleGraphImage()
  {
    return getVisibleGraphImage(false, false);
  }

  /**
   * Redraws the visible area into the double buffer, with the first flag controlling the grid and
   * the second passed to the graph UI's draw along with false, and returns that buffer itself,
   * which is null if no buffer exists.
   */
  public Image getVisibleGraphImage(boolean paramBoolean1, boolean paramBoolean2)
  {
    drawGraph(null, paramBoolean1, false, paramBoolean2);
    return this.doubleBuffer;
  }

  public TSRect getWorkBounds()
  {
    return this.workBounds;
  }

  public TSConstPoint getWorldPoint(Point paramPoint)
  {
    return new TSConstPoint(getWorldX(paramPoint), getWorldY(paramPoint));
  }

  /**
   * World coordinates for input are always the grid-aligned ones.
   */
  public double getWorldX(Point paramPoint)
  {
    return getAlignedWorldX(paramPoint);
  }

  public double getWorldY(Point paramPoint)
  {
    return getAlignedWorldY(paramPoint);
  }

  public double getXScrollRange()
  {
    return this.proportionInX;
  }

  public double getYScrollRange()
  {
    return this.proportionInY;
  }

  /**
   * Reads the transform's horizontal scale; setZoomLevel hands the transform the reciprocal of the
   * requested level.
   */
  public double getZoomLevel()
  {
    return getTransform().getScaleX();
  }

  /**
   * An empty graph first has its work bounds recomputed from the scroll proportions. The bounds
   * are then widened to cover both the graph frame and the visible world area, so the scroll bars
   * can always reach both.
   */
  public void growWorkBounds()
  {
    if (this.graph.numberOfNodes() == 0) {
      resetWorkBounds();
    }
    this.workBounds.merge(this.graph.getFrameBounds());
    this.workBounds.merge(this.transform.getWorldBounds());
  }

  public boolean hasGrid()
  {
    return getGrid() != null;
  }

  public boolean imageUpdate(Image paramImage, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    // keep updating until both ALLBITS (0x20) and FRAMEBITS (0x10) are set
    return ((paramInt1 & 0x20) == 0) || ((paramInt1 & 0x10) == 0);
  }

  /**
   * Puts an existing edge object back into the graph through a command, so the insertion goes
   * through listen and can be undone.
   */
  public TSEEdge insertEdge(TSEEdge paramTSEEdge)
  {
    TSInsertEdgeCommand localTSInsertEdgeCommand = new TSEInsertEdgeCommand(this.graph, paramTSEEdge);
    transmit(localTSInsertEdgeCommand);
    return (TSEEdge)localTSInsertEdgeCommand.getEdge();
  }

  public TSENode insertNode(TSENode paramTSENode)
  {
    TSInsertNodeCommand localTSInsertNodeCommand = new TSEInsertNodeCommand(this.graph, paramTSENode);
    transmit(localTSInsertNodeCommand);
    return (TSENode)localTSInsertNodeCommand.getNode();
  }

  public boolean isAutoHidingScrollBars()
  {
    return this.autoHidingScrollBars;
  }

  public boolean isAutoHidingScrollBarsByDefault()
  {
    return false;
  }

  public boolean isDrawFullUIOnDragging()
  {
    return this.drawFullUIOnDragging;
  }

  public boolean isDrawInvisibleOnDragging()
  {
    return this.drawInvisibleOnDragging;
  }

  public boolean isEdgeCreatedWithLabel()
  {
    return this.edgeCreatedWithLabel;
  }

  public boolean isFocusTraversable()
  {
    return false;
  }

  public boolean isGraphInvalid()
  {
    return this.invalidGraphRegion != null;
  }

  public boolean isInRunMode()
  {
    return this.runMode;
  }

  public boolean isInRunModeByDefault()
  {
    return false;
  }

  public boolean isNodeCreatedWithLabel()
  {
    return this.nodeCreatedWithLabel;
  }

  public boolean isOverview()
  {
    return false;
  }

  public boolean isUserActionEnabled()
  {
    return this.userActionPossible;
  }

  public boolean isWaitCursorShownOnCanvas()
  {
    return this.waitCursorShownOnCanvas;
  }

  /**
   * Invalidates the affected area both before and after executing, so an object's old and new
   * positions are both repainted; a null list of affected objects invalidates the whole view. The
   * command is kept for undo only if it ends DONE and asks to be kept. Change code 2, which this
   * class uses after edits, updates the scroll bars. A non-empty graph repaints only the invalid
   * region, while an empty one is redrawn in full. The result is always 1.
   */
  public int listen(TSCommand paramTSCommand)
  {
    TSList localTSList = paramTSCommand.getAffectedObjects();
    if (localTSList == null)
      addInvalidRegion(this.transform.getWorldBounds());
    else {
      addInvalidRegion(localTSList);
    }
    paramTSCommand.execute();
    if ((paramTSCommand.getState() == TSCommand.DONE) && (paramTSCommand.isAddToUndoStack()))
    {
      this.undoStack.add(paramTSCommand);
    }
    localTSList = paramTSCommand.getAffectedObjects();
    if (localTSList == null)
      addInvalidRegion(this.transform.getWorldBounds());
    else {
      addInvalidRegion(localTSList);
    }
    fireGraphChangeEvent(2, true);

    if (getGraph().numberOfNodes() > 0)
    {
      updateInvalidRegions(true);
    }
    else
    {
      drawGraph();
      fastRepaint();
    }

    return 1;
  }

  /**
   * Empty hook; this class does nothing on resize.
   */
  public void onResize(int paramInt1, int paramInt2)
  {
  }

  public void paste()
  {
    Cursor localCursor = showWaitCursorOnCanvas();
    // The paste command reads the clipboard through the shared copy/paste control.
    transmit(new TSEPasteCommand(this.graph, this.cutCopyPasteControl));
    setCursorOnCanvas(localCursor);
  }

  public TSCommand popUndoStack()
  {
    return this.undoStack.pop();
  }

  /**
   * The target node must be non-null; the lists and the flag are passed to the reconnect command
   * unchanged.
   */
  public TSEEdge reconnectEdge(TSEEdge paramTSEEdge, TSENode paramTSENode, TSConnector paramTSConnector, boolean paramBoolean, TSSList paramTSSList1, TSSList paramTSSList2)
  {
    TSSystem.tsAssert(paramTSENode != null);

    TSReconnectEdgeCommand localTSReconnectEdgeCommand = new TSEReconnectEdgeCommand(this.graph, paramTSEEdge, paramTSENode, paramTSConnector, paramBoolean, paramTSSList1, paramTSSList2);
    transmit(localTSReconnectEdgeCommand);
    return (TSEEdge)localTSReconnectEdgeCommand.getEdge();
  }

  /**
   * Does nothing when the stack has nothing to redo. As in listen, the affected area is
   * invalidated before and after redoing. If redo throws, the trace is printed, the stack is told
   * the redo failed, the cursor is restored and the exception is rethrown, leaving the regions
   * already marked still pending.
   */
  public void redo(boolean paramBoolean)
  {
    TSCommand localTSCommand = this.undoStack.redo();
    if (localTSCommand != null)
    {
      Cursor localCursor = showWaitCursorOnCanvas();

      TSList localTSList = localTSCommand.getAffectedObjects();
      if (localTSList == null)
        addInvalidRegion(this.transform.getWorldBounds());
      else {
        addInvalidRegion(localTSList);
      }
      try
      {
        localTSCommand.redo();
      }
      catch (RuntimeException localRuntimeException)
      {
        localRuntimeException.printStackTrace();

        this.undoStack.redoFailed();
        setCursorOnCanvas(localCursor);
        throw localRuntimeException;
      }
      localTSList = localTSCommand.getAffectedObjects();
      if (localTSList == null)
        addInvalidRegion(this.transform.getWorldBounds());
      else {
        addInvalidRegion(localTSList);
      }
      fireGraphChangeEvent(2, paramBoolean);

      if (paramBoolean)
      {
        updateInvalidRegions(true);
      }

      setCursorOnCanvas(localCursor);
    }
  }

  /**
   * Removes the command listener from the list that transmit walks.
   */
  public void removeCommandListener(TSCommandListener paramTSCommandListener)
  {
    this.listeners.remove(paramTSCommandListener);
  }

  public void removeGraphChangeListener(TSEGraphChangeListener paramTSEGraphChangeListener)
  {
    // while an event is being fired, defer the removal until delivery is finished
    if (this.firingGraphChangeEvent)
      this.pendingListenerRemovals.add(paramTSEGraphChangeListener);
    else
      this.graphChangeListeners.removeElement(paramTSEGraphChangeListener);
  }

  /**
   * Returns to the default state, discards all undo history and fires change code 2 with a scroll
   * bar update.
   */
  public void resetGraphWindow()
  {
    switchState(this.defaultState);

    clearUndoStack();

    fireGraphChangeEvent(2, true);
  }

  /**
   * Reapplies the current proportions, so the work bounds are rebuilt around the graph frame's
   * centre for the current zoom and canvas size.
   */
  public void resetWorkBounds()
  {
    double d1 = getXScrollRange();
    double d2 = getYScrollRange();
    setXScrollRange(d1);
    setYScrollRange(d2);
  }

  /**
   * Shifts the view by a device delta, with the vertical world shift taken with the opposite sign.
   * A centred, untiled background image of style 2 has its old and new extent invalidated, and a
   * tiled one invalidates the whole view. The buffered pixels are then moved by copying the double
   * buffer into the triple buffer and back, offset by the delta, so only the exposed strips need
   * drawing. Both buffers must exist.
   */
  public void scrollBy(int paramInt1, int paramInt2, boolean paramBoolean)
  {
    double d1 = this.transform.widthToWorld(paramInt1);
    double d2 = this.transform.heightToWorld(paramInt2);
    this.transform.moveWorldBy(d1, -d2);

    TSEGraphUI localTSEGraphUI = (TSEGraphUI)getGraph().getUI();
    if ((localTSEGraphUI.getBackgroundImageStyle() == 2) && (localTSEGraphUI.getBackgroundImage() != null))
    {
      if (localTSEGraphUI.isBackgroundImageTiled()) {
        addInvalidRegion(this.transform.getWorldBounds());
      }
      else {
        Image localImage = localTSEGraphUI.getBackgroundImage().getImage();
        if (localImage != null)
        {
          double d3 = localTSEGraphUI.getBackgroundImageX();

          double d4 = localTSEGraphUI.getBackgroundImageY();

          int i = localImage.getWidth(null);
          int j = localImage.getHeight(null);

          Rectangle localRectangle = this.transform.getDeviceBounds();
          // Device position of the image's corner: device centre plus the image offset minus half
          // the image size.
          double d5 = localRectangle.x + localRectangle.width / 2.0D + d3 - i / 2.0D;

          double d6 = localRectangle.y + localRectangle.height / 2.0D + d4 - j / 2.0D;

          double d7 = this.transform.xToWorld((int)d5);
          double d8 = this.transform.yToWorld((int)d6);
          double d9 = this.transform.xToWorld((int)d5 + i);
          double d10 = this.transform.yToWorld((int)d6 + j);

          // Extends the image's world rectangle by the scroll distance on the side it moved from,
          // so both the old and the new position are redrawn.
          if (d1 > 0.0D)
            d7 -= d1;
          else if (d1 < 0.0D) {
            d9 -= d1;
          }
          if (d2 > 0.0D)
            d8 += d2;
          else if (d2 < 0.0D) {
            d10 += d2;
          }
          addInvalidRegion(new TSConstRect(d7, d10, d9, d8));
        }
      }
    }

    this.tripleBuffer.getGraphics().drawImage(this.doubleBuffer, 0, 0, this);

    this.doubleBuffer.getGraphics().drawImage(this.tripleBuffer, -paramInt1, -paramInt2, this);

    // Pending regions are painted before the exposed strip is added. Scrolling left invalidates
    // the left strip of width minus dx and scrolling right the right strip; with dx of 20 on a
    // 600-pixel canvas the strip runs from device x 580 to 600.
    if (paramInt1 != 0)
    {
      if (paramBoolean) {
        updateInvalidRegions();
      }
      TSConstRect localTSConstRect;
      if (paramInt1 < 0)
      {
        localTSConstRect = new TSConstRect(this.transform.xToWorld(0), this.transform.yToWorld(0), this.transform.xToWorld(-paramInt1), this.transform.yToWorld(getCanvas().getHeight()));
      }
      else
      {
        localTSConstRect = new TSConstRect(this.transform.xToWorld(getCanvas().getWidth() - paramInt1), this.transform.yToWorld(0), this.transform.xToWorld(getCanvas().getWidth()), this.transform.yToWorld(getCanvas().getHeight()));
      }

      addInvalidRegion(localTSConstRect);
    }

    // Vertical counterpart: a negative dy exposes the top strip and a positive dy the bottom
    // strip, each as tall as the scroll distance.
    if (paramInt2 != 0)
    {
      if (paramBoolean) {
        updateInvalidRegions();
      }
      TSConstRect localTSConstRect;
      if (paramInt2 < 0)
      {
        localTSConstRect = new TSConstRect(this.transform.xToWorld(0), this.transform.yToWorld(0), this.transform.xToWorld(getCanvas().getWidth()), this.transform.yToWorld(-paramInt2));
      }
      else
      {
        localTSConstRect = new TSConstRect(this.transform.xToWorld(0), this.transform.yToWorld(getCanvas().getHeight() - paramInt2), this.transform.xToWorld(getCanvas().getWidth()), this.transform.yToWorld(getCanvas().getHeight()));
      }

      addInvalidRegion(localTSConstRect);
    }

    fireGraphChangeEvent(1, paramBoolean);

    if (paramBoolean)
    {
      updateInvalidRegions();
      fastRepaint();
    }
  }

  public void selectAll(boolean paramBoolean)
  {
    // Selects everything in the graph; the event fires even if everything was already selected.
    Cursor localCursor = showWaitCursorOnCanvas();

    this.graph.selectAll(true);

    fireGraphChangeEvent(3, paramBoolean);

    if (paramBoolean)
    {
      drawGraph();
      fastRepaint();
    }
    else {
      addInvalidRegion(this.transform.getWorldBounds());
    }

    setCursorOnCanvas(localCursor);
  }

  public void selectAllEdgeLabels(boolean paramBoolean)
  {
    // Looks up the class once by name, caches it and passes it to selectObjects, which compares by
    // reference.
    selectObjects(edgeLabelClass != null ? edgeLabelClass : (edgeLabelClass = loadClass("com.ralrotro.editor.TSEEdgeLabel")), paramBoolean);
  }

  public void selectAllEdges(boolean paramBoolean)
  {
    selectObjects(edgeClass != null ? edgeClass : (edgeClass = loadClass("com.ralrotro.editor.TSEEdge")), paramBoolean);
  }

  public void selectAllNodeLabels(boolean paramBoolean)
  {
    selectObjects(nodeLabelClass != null ? nodeLabelClass : (nodeLabelClass = loadClass("com.ralrotro.editor.TSENodeLabel")), paramBoolean);
  }

  public void selectAllNodes(boolean paramBoolean)
  {
    selectObjects(nodeClass != null ? nodeClass : (nodeClass = loadClass("com.ralrotro.editor.TSENode")), paramBoolean);
  }

  public void selectAllPathNodes(boolean paramBoolean)
  {
    selectObjects(pathNodeClass != null ? pathNodeClass : (pathNodeClass = loadClass("com.ralrotro.editor.TSEPNode")), paramBoolean);
  }

  /**
   * A null list is ignored. Only graph objects are selected, but the whole list is passed to
   * addInvalidRegion, so rectangles in it are repainted too. The event fires even if nothing
   * changed.
   */
  public void selectGroup(TSList paramTSList, boolean paramBoolean)
  {
    if (paramTSList == null) {
      return;
    }

    TSIterator localTSIterator = paramTSList.iterator();
    while (localTSIterator.hasNext())
    {
      Object localObject = localTSIterator.next();

      if ((localObject instanceof TSEObject))
      {
        ((TSEObject)localObject).setSelected(true);
      }
    }
    addInvalidRegion(paramTSList);

    fireGraphChangeEvent(3, paramBoolean);

    if (paramBoolean)
      updateInvalidRegions(true);
  }

  public void selectObject(TSEObject paramTSEObject, boolean paramBoolean)
  {
    // Already selected objects cause no event and no redraw.
    if (paramTSEObject.isSelected()) {
      return;
    }
    paramTSEObject.setSelected(true);
    addInvalidRegion(paramTSEObject);

    fireGraphChangeEvent(3, paramBoolean);

    if (paramBoolean)
      updateInvalidRegions(true);
  }

  /**
   * Matches the class by reference against the cached classes and asks the graph to select that
   * kind of object. A class that matches none selects nothing, but the event, redraw and cursor
   * handling still run.
   */
  void selectObjects(Class paramClass, boolean paramBoolean)
  {
    Cursor localCursor = showWaitCursorOnCanvas();

    if (paramClass == (nodeClass != null ? nodeClass : (nodeClass = loadClass("com.ralrotro.editor.TSENode"))))
    {
      this.graph.selectAllNodes(true);
    }
    else if (paramClass == (edgeClass != null ? edgeClass : (edgeClass = loadClass("com.ralrotro.editor.TSEEdge"))))
    {
      this.graph.selectAllEdges(true);
    }
    else if (paramClass == (pathNodeClass != null ? pathNodeClass : (pathNodeClass = loadClass("com.ralrotro.editor.TSEPNode"))))
    {
      this.graph.selectAllPathNodes(true);
    }
    else if (paramClass == (edgeLabelClass != null ? edgeLabelClass : (edgeLabelClass = loadClass("com.ralrotro.editor.TSEEdgeLabel"))))
    {
      this.graph.selectAllEdgeLabels(true);
    }
    else if (paramClass == (nodeLabelClass != null ? nodeLabelClass : (nodeLabelClass = loadClass("com.ralrotro.editor.TSENodeLabel"))))
    {
      this.graph.selectAllNodeLabels(true);
    }

    fireGraphChangeEvent(3, paramBoolean);

    if (paramBoolean)
    {
      drawGraph();

      fastRepaint();
    }
    else
    {
      addInvalidRegion(this.transform.getWorldBounds());
    }

    setCursorOnCanvas(localCursor);
  }

  /**
   * Returns false and transmits nothing for a null or empty list. Otherwise each edge in the list
   * gets a property command setting arrowType to the integer as a decimal string, and non-edges
   * are skipped. The group is transmitted, and true returned, even when the list held no edges.
   */
  public boolean setArrowType(int paramInt, TSList paramTSList)
  {
    if ((paramTSList != null) && (paramTSList.size() > 0))
    {
      TSGroupCommand localTSGroupCommand = new TSGroupCommand();

      Object localObject1 = Integer.toString(paramInt);

      TSIterator localTSIterator = paramTSList.iterator();
      while (localTSIterator.hasNext())
      {
        Object localObject2 = localTSIterator.next();

        if ((localObject2 instanceof TSEEdge))
        {
          TSProperty localTSProperty = new TSProperty("arrowType", (String)localObject1);

          localTSGroupCommand.add(new TSESetPropertyCommand(((TSEEdge)localObject2).getUI(), localTSProperty));
        }

      }

      transmit(localTSGroupCommand);

      return true;
    }

    return false;
  }

  public void setAutoHidingScrollBars(boolean paramBoolean)
  {
    // Only a real change recomputes the work bounds and updates the scroll bars.
    if (paramBoolean != this.autoHidingScrollBars)
    {
      this.autoHidingScrollBars = paramBoolean;

      resetWorkBounds();
      updateScrollBarValues();
    }
  }

  /**
   * Stores the colour in the graph UI rather than in the component and redraws the whole view.
   */
  public void setBackground(Color paramColor)
  {
    this.graph.graphUI.setBackgroundColor(new TSEColor(paramColor));
    drawGraph();
    fastRepaint();
  }

  /**
   * Any previous canvas is removed first. The new one takes cell (0, 0) with weight 1 in both
   * directions and fills the cell both ways, so it absorbs all resizing.
   */
  public void setCanvas(TSEInnerCanvas paramTSEInnerCanvas)
  {
    if (this.canvas != null) {
      remove(this.canvas);
    }

    this.canvas = paramTSEInnerCanvas;

    GridBagConstraints localGridBagConstraints = new GridBagConstraints();

    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.weightx = 1.0D;
    localGridBagConstraints.weighty = 1.0D;
    localGridBagConstraints.fill = 1;

    add(paramTSEInnerCanvas, localGridBagConstraints);
  }

  /**
   * Keeps the copy/paste control on the same clipboard as the window; setting the same clipboard
   * again does nothing.
   */
  public void setClipboard(Clipboard paramClipboard)
  {
    if (paramClipboard != this.clipboard)
    {
      this.clipboard = paramClipboard;
      this.cutCopyPasteControl.setClipboard(paramClipboard);
    }
  }

  public void setCurrentEdgeLabelUI(TSEEdgeLabelUI paramTSEEdgeLabelUI)
  {
    this.currentEdgeLabelUI = paramTSEEdgeLabelUI;
  }

  public void setCurrentEdgeUI(TSEEdgeUI paramTSEEdgeUI)
  {
    this.currentEdgeUI = paramTSEEdgeUI;
  }

  public void setCurrentNodeLabelUI(TSENodeLabelUI paramTSENodeLabelUI)
  {
    this.currentNodeLabelUI = paramTSENodeLabelUI;
  }

  public void setCurrentNodeUI(TSENodeUI paramTSENodeUI)
  {
    this.currentNodeUI = paramTSENodeUI;
  }

  public void setCurrentPathNodeUI(TSEPNodeUI paramTSEPNodeUI)
  {
    this.currentPathNodeUI = paramTSEPNodeUI;
  }

  /**
   * Binds the state to this window without cancelling or finalizing the old one; switchState does
   * that.
   */
  void setCurrentState(TSEWindowState paramTSEWindowState)
  {
    this.currentState = paramTSEWindowState;
    this.currentState.setGraphWindow(this);
  }

  /**
   * Compares by reference and sets the cursor only when it differs.
   */
  public void setCursorOnCanvas(Cursor paramCursor)
  {
    if (paramCursor != getCursorOnCanvas())
      getCanvas().setCursor(paramCursor);
  }

  /**
   * A null state is replaced by a new select state. The window switches to the new default at
   * once.
   */
  public void setDefaultState(TSEWindowState paramTSEWindowState)
  {
    if (paramTSEWindowState == null) {
      paramTSEWindowState = new TSESelectState();
    }
    this.defaultState = paramTSEWindowState;
    switchState(this.defaultState);
  }

  public void setDrawFullUIOnDragging(boolean paramBoolean)
  {
    this.drawFullUIOnDragging = paramBoolean;
  }

  public void setDrawInvisibleOnDragging(boolean paramBoolean)
  {
    this.drawInvisibleOnDragging = paramBoolean;
  }

  public void setEdgeCreatedWithLabel(boolean paramBoolean)
  {
    this.edgeCreatedWithLabel = paramBoolean;
  }

  /**
   * A null graph is ignored. Any gesture is cancelled and finalized, the old graph is unbound and
   * the new one bound unless this is an overview, the current state is reset and the default state
   * switched in. After the redraw or invalidation, change code 4 is fired.
   */
  public void setGraph(TSEGraph paramTSEGraph, boolean paramBoolean)
  {
    if (paramTSEGraph == null) {
      return;
    }
    this.currentState.cancelAction();
    this.currentState.finalizeState();

    if (!isOverview())
    {
      if (this.graph != null)
        this.graph.setGraphWindow(null);
      paramTSEGraph.setGraphWindow(this);
    }
    this.graph = paramTSEGraph;

    this.currentState.resetState();

    switchState(this.defaultState);

    if (paramBoolean)
    {
      drawGraph();
      fastRepaint();
    }
    else
    {
      addInvalidRegion(this.transform.getWorldBounds());
    }

    fireGraphChangeEvent(4, paramBoolean);
  }

  /**
   * A null grid removes snapping and grid drawing; the view is redrawn and change code 1 fired
   * with a scroll bar update.
   */
  public void setGrid(TSEGrid paramTSEGrid)
  {
    this.grid = paramTSEGrid;

    drawGraph();
    fastRepaint();

    fireGraphChangeEvent(1, true);
  }

  public void setHitTolerance(int paramInt)
  {
    this.hitTolerance = paramInt;
  }

  public void setInRunMode(boolean paramBoolean)
  {
    // Only a real change fires an event, and that event does not update the scroll bars.
    if (paramBoolean != this.runMode)
    {
      this.runMode = paramBoolean;
      fireGraphChangeEvent(1, false);
    }
  }

  public void setMaxZoomLevel(double paramDouble)
  {
    this.maxZoomLevel = paramDouble;
  }

  public void setNodeCreatedWithLabel(boolean paramBoolean)
  {
    this.nodeCreatedWithLabel = paramBoolean;
  }

  /**
   * Applies the same proportion horizontally and vertically, which also rebuilds the work bounds.
   */
  public void setScrollRange(double paramDouble)
  {
    setXScrollRange(paramDouble);
    setYScrollRange(paramDouble);
  }

  public void setScrollRange(double paramDouble1, double paramDouble2)
  {
    setXScrollRange(paramDouble1);
    setYScrollRange(paramDouble2);
  }

  public void setUndoLimit(int paramInt)
  {
    this.undoStack.setUndoLimit(paramInt);
  }

  /**
   * Disabling cancels any gesture, shows the predefined wait cursor if that option is on, and
   * disables the canvas. Enabling resets the current state and re-enables the canvas; the cursor
   * is not changed back here.
   */
  public void setUserActionEnabled(boolean paramBoolean)
  {
    if (paramBoolean == false)
    {
      this.currentState.cancelAction();

      if (isWaitCursorShownOnCanvas()) {
        setCursorOnCanvas(Cursor.getPredefinedCursor(3));
      }
      getCanvas().setEnabled(false);
    }
    else {
      this.currentState.resetState();

      getCanvas().setEnabled(true);
    }

    this.userActionPossible = paramBoolean;
  }

  public void setWaitCursorShownOnCanvas(boolean paramBoolean)
  {
    this.waitCursorShownOnCanvas = paramBoolean;
  }

  /**
   * Sets the work bounds' left and right to the frame centre plus or minus half the visible world
   * width times the proportion: a half width of 300 world units and a proportion of 2 gives the
   * centre plus or minus 600.
   */
  public void setXScrollRange(double paramDouble)
  {
    this.proportionInX = paramDouble;
    double d = this.transform.widthToWorld(getCanvas().getWidth()) / 2.0D;
    TSConstRect localTSConstRect = this.graph.getFrameBounds();
    this.workBounds.setLeft(localTSConstRect.getCenterX() - d * paramDouble);
    this.workBounds.setRight(localTSConstRect.getCenterX() + d * paramDouble);
  }

  /**
   * Vertical counterpart: top is the frame's centre y plus half the visible world height times the
   * proportion, and bottom is the centre minus it.
   */
  public void setYScrollRange(double paramDouble)
  {
    this.proportionInY = paramDouble;
    double d = this.transform.heightToWorld(getCanvas().getHeight()) / 2.0D;
    TSConstRect localTSConstRect = this.graph.getFrameBounds();
    this.workBounds.setTop(localTSConstRect.getCenterY() + d * paramDouble);
    this.workBounds.setBottom(localTSConstRect.getCenterY() - d * paramDouble);
  }

  /**
   * Levels of zero or below are ignored, and levels at or above the maximum are clamped to it. The
   * transform receives the reciprocal, so a level of 2 is passed as 0.5.
   */
  public void setZoomLevel(double paramDouble, boolean paramBoolean)
  {
    if (paramDouble <= 0.0D) {
      return;
    }
    if (paramDouble >= getMaxZoomLevel())
    {
      paramDouble = getMaxZoomLevel();
    }
    Cursor localCursor = showWaitCursorOnCanvas();

    getTransform().setZoomLevel(1.0D / paramDouble);

    resetWorkBounds();

    fireGraphChangeEvent(1, paramBoolean);

    if (paramBoolean)
    {
      drawGraph();
      fastRepaint();
    }
    else
    {
      addInvalidRegion(getTransform().getWorldBounds());
    }

    setCursorOnCanvas(localCursor);
  }

  /**
   * Returns the cursor that was showing before, even when the wait cursor option is off, so
   * callers can restore it with setCursorOnCanvas.
   */
  public Cursor showWaitCursorOnCanvas()
  {
    Cursor localCursor = getCanvas().getCursor();

    if (isWaitCursorShownOnCanvas()) {
      getCanvas().setCursor(Cursor.getPredefinedCursor(3));
    }
    return localCursor;
  }

  /**
   * Splits the scroll into a number of steps, at least one, each repainting. Fractional progress
   * is accumulated and only its integer part applied, so rounding never drifts: 10 pixels in 4
   * steps gives 2, 3 and 2, and the final step covers the remaining 3. A single step scrolls the
   * whole distance at once.
   */
  public void smoothScrollBy(int paramInt1, int paramInt2, int paramInt3)
  {
    if (paramInt3 < 1) {
      paramInt3 = 1;
    }

    double d1 = (double)paramInt1 / paramInt3;

    double d2 = (double)paramInt2 / paramInt3;

    double d3 = 0.0D;
    double d4 = 0.0D;

    int i = 0;
    int j = 0;

    for (int k = 0; k < paramInt3 - 1; k++)
    {
      d3 += d1;
      d4 += d2;

      int m = (int)d3 - i;
      int n = (int)d4 - j;

      scrollBy(m, n, true);

      i += m;
      j += n;
    }

    // last step covers whatever rounding left over
    scrollBy(paramInt1 - i, paramInt2 - j, true);
  }

  /**
   * The new state must be non-null. The old state is cancelled and finalized before the new one is
   * bound and reset.
   */
  public void switchState(TSEWindowState paramTSEWindowState)
  {
    TSSystem.tsAssert(paramTSEWindowState != null);

    getCurrentState().cancelAction();

    if (getCurrentState() != null) {
      getCurrentState().finalizeState();
    }
    setCurrentState(paramTSEWindowState);
    paramTSEWindowState.resetState();
  }

  /**
   * Flips the selection of each graph object in the list and ignores other elements; a null list
   * does nothing. The whole list is invalidated, and the event fires even if the list held no
   * graph objects.
   */
  public void toggleGroupSelection(TSList paramTSList, boolean paramBoolean)
  {
    if (paramTSList == null) {
      return;
    }

    TSIterator localTSIterator = paramTSList.iterator();
    while (localTSIterator.hasNext())
    {
      Object localObject = localTSIterator.next();

      if ((localObject instanceof TSEObject))
      {
        TSEObject localTSEObject = (TSEObject)localObject;
        localTSEObject.setSelected(!localTSEObject.isSelected());
      }
    }
    addInvalidRegion(paramTSList);

    fireGraphChangeEvent(3, paramBoolean);

    if (paramBoolean)
      updateInvalidRegions(true);
  }

  /**
   * Hands the command to each command listener in list order and always returns 1. Synchronization
   * serializes transmissions on this window.
   */
  public synchronized int transmit(TSCommand paramTSCommand)
  {
    TSIterator localTSIterator = this.listeners.iterator();
    while (localTSIterator.hasNext())
    {
      ((TSCommandListener)localTSIterator.next()).listen(paramTSCommand);
    }
    return 1;
  }

  /**
   * Mirror of redo: does nothing when nothing can be undone, invalidates before and after, and on
   * a failure tells the stack, restores the cursor and rethrows without printing.
   */
  public void undo(boolean paramBoolean)
  {
    TSCommand localTSCommand = this.undoStack.undo();
    if (localTSCommand != null)
    {
      Cursor localCursor = showWaitCursorOnCanvas();

      TSList localTSList = localTSCommand.getAffectedObjects();
      if (localTSList == null)
        addInvalidRegion(this.transform.getWorldBounds());
      else {
        addInvalidRegion(localTSList);
      }
      try
      {
        localTSCommand.undo();
      }
      catch (RuntimeException localRuntimeException)
      {
        this.undoStack.undoFailed();
        setCursorOnCanvas(localCursor);
        throw localRuntimeException;
      }
      localTSList = localTSCommand.getAffectedObjects();
      if (localTSList == null)
        addInvalidRegion(this.transform.getWorldBounds());
      else {
        addInvalidRegion(localTSList);
      }
      fireGraphChangeEvent(2, paramBoolean);

      if (paramBoolean)
      {
        updateInvalidRegions(true);
      }

      setCursorOnCanvas(localCursor);
    }
  }

  public void updateInvalidRegions()
  {
    updateInvalidRegions(false);
  }

  /**
   * Paints the pending region into the double buffer, repaints just that region on screen only
   * when the flag is set, and then clears it. With nothing pending it does nothing.
   */
  public synchronized void updateInvalidRegions(boolean paramBoolean)
  {
    if (this.invalidGraphRegion != null)
    {
      drawGraph(this.invalidGraphRegion);
      if (paramBoolean)
      {
        fastRepaint(this.invalidGraphRegion.getLeft(), this.invalidGraphRegion.getTop(), this.invalidGraphRegion.getWidth(), this.invalidGraphRegion.getHeight());
      }

      this.invalidGraphRegion = null;
    }
  }

  /**
   * Maps the work bounds and the view into scroll bar units by multiplying world coordinates by
   * the transform's scale. Each extent is limited to one less than its range, so a range of 0 to
   * 500 with an 800-pixel device gives an extent of 499. The vertical minimum comes from the work
   * top and the maximum from the work bottom, and its value is the scaled view bottom minus the
   * extent.
   */
  protected void updateScrollBarValues()
  {
    if (this.transform == null) {
      return;
    }
    growWorkBounds();

    int i = (int)(this.transform.getScaleX() * this.workBounds.getLeft());
    int j = (int)(this.transform.getScaleX() * this.workBounds.getRight());
    int k = (int)(this.transform.getScaleX() * this.transform.getWorldBounds().getLeft());
    int m = this.transform.getDeviceBounds().width;
    if (m >= j - i) {
      m = j - i - 1;
    }
    int n = (int)(this.transform.getScaleY() * this.workBounds.getBottom());
    int i1 = (int)(this.transform.getScaleY() * this.workBounds.getTop());
    int i2 = (int)(this.transform.getScaleY() * this.transform.getWorldBounds().getBottom());
    int i3 = this.transform.getDeviceBounds().height;
    if (i3 >= n - i1) {
      i3 = n - i1 - 1;
    }
    // Raised around the model updates so that the resulting adjustment events can be recognized as
    // programmatic.
    this.noRedrawInAdjustmentListener = true;
    this.horizontalScrollBar.getModel().setRangeProperties(k, m, i, j, false);
    // Block increments are a quarter of the canvas and unit increments a twenty-fifth, so a
    // 600-pixel canvas gives 150 and 24.
    this.horizontalScrollBar.setBlockIncrement(getCanvas().getWidth() / 4);
    this.horizontalScrollBar.setUnitIncrement(getCanvas().getWidth() / 25);

    this.verticalScrollBar.getModel().setRangeProperties(i2 - i3, i3, i1, n, false);
    this.verticalScrollBar.setBlockIncrement(getCanvas().getHeight() / 4);
    this.verticalScrollBar.setUnitIncrement(getCanvas().getHeight() / 25);
    this.noRedrawInAdjustmentListener = false;

    boolean bool1 = true;
    boolean bool2 = true;

    // An auto-hidden bar shows only while its extent is smaller than its range minus one, so a bar
    // whose extent was limited above is hidden. Layout is revalidated only when visibility
    // actually changes.
    if (isAutoHidingScrollBars())
    {
      bool1 = this.horizontalScrollBar.getVisibleAmount() < this.horizontalScrollBar.getMaximum() - this.horizontalScrollBar.getMinimum() - 1;

      bool2 = this.verticalScrollBar.getVisibleAmount() < this.verticalScrollBar.getMaximum() - this.verticalScrollBar.getMinimum() - 1;
    }

    if ((bool1 != this.horizontalScrollBar.isVisible()) || (bool2 != this.verticalScrollBar.isVisible()))
    {
      this.horizontalScrollBar.setVisible(bool1);
      this.verticalScrollBar.setVisible(bool2);
      validate();
    }
  }

  /**
   * A negative amount expands the world by 1 minus the amount, which zooms out; a positive one
   * shrinks it by 1 / (1 + amount), so 0.25 gives 0.8, showing 80 percent of the area and raising
   * the zoom by 1.25.
   */
  public void zoom(double paramDouble, boolean paramBoolean)
  {
    Cursor localCursor = showWaitCursorOnCanvas();

    double d;
    if (paramDouble < 0.0D)
      d = 1.0D - paramDouble;
    else {
      d = 1.0D / (1.0D + paramDouble);
    }

    // when zooming in, do not go past the maximum zoom level
    if ((paramDouble > 0.0D) && (getZoomLevel() / d >= this.maxZoomLevel))
    {
      // Treats the current zoom divided by the factor as the resulting zoom and picks the factor
      // that lands exactly on the maximum: at zoom 200 an amount of 0.5 gives about 0.667, which
      // would mean 300, so the factor becomes 0.8 and the zoom becomes 250.
      d = getZoomLevel() / this.maxZoomLevel;
    }

    this.transform.expandWorldBy(d, d);

    resetWorkBounds();
    fireGraphChangeEvent(1, paramBoolean);

    if (paramBoolean)
    {
      drawGraph();
      fastRepaint();
    }
    else
    {
      addInvalidRegion(this.transform.getWorldBounds());
    }

    setCursorOnCanvas(localCursor);
  }
}
