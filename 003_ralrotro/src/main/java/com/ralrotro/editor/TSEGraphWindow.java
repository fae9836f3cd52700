package com.ralrotro.editor;

import com.ralrotro.diagramming.TSCutCopyPasteControl;
import com.ralrotro.diagramming.command.TSReconnectEdgeCommand;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.command.TSAddConnectorCommand;
import com.ralrotro.drawing.command.TSAddConnectorLabelCommand;
import com.ralrotro.drawing.command.TSAddEdgeCommand;
import com.ralrotro.drawing.command.TSAddEdgeLabelCommand;
import com.ralrotro.drawing.command.TSAddNodeCommand;
import com.ralrotro.drawing.command.TSAddNodeLabelCommand;
import com.ralrotro.drawing.command.TSAddPNodeCommand;
import com.ralrotro.drawing.command.TSInsertEdgeCommand;
import com.ralrotro.drawing.command.TSInsertNodeCommand;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.command.TSEAddConnectorCommand;
import com.ralrotro.editor.command.TSEAddConnectorLabelCommand;
import com.ralrotro.editor.command.TSEAddEdgeCommand;
import com.ralrotro.editor.command.TSEAddEdgeLabelCommand;
import com.ralrotro.editor.command.TSEAddNodeCommand;
import com.ralrotro.editor.command.TSEAddNodeLabelCommand;
import com.ralrotro.editor.command.TSEAddPNodeCommand;
import com.ralrotro.editor.command.TSEClearAllCommand;
import com.ralrotro.editor.command.TSEDeleteConnectorCommand;
import com.ralrotro.editor.command.TSEDeleteConnectorLabelCommand;
import com.ralrotro.editor.command.TSEDeleteEdgeCommand;
import com.ralrotro.editor.command.TSEDeleteEdgeLabelCommand;
import com.ralrotro.editor.command.TSEDeleteNodeCommand;
import com.ralrotro.editor.command.TSEDeleteNodeLabelCommand;
import com.ralrotro.editor.command.TSEDeletePNodeCommand;
import com.ralrotro.editor.command.TSEDuplicateCommand;
import com.ralrotro.editor.command.TSEInsertEdgeCommand;
import com.ralrotro.editor.command.TSEInsertNodeCommand;
import com.ralrotro.editor.command.TSEReconnectEdgeCommand;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.editor.event.TSEModeChangeEvent;
import com.ralrotro.editor.event.TSEModeChangeEventData;
import com.ralrotro.editor.event.TSEViewportChangeEvent;
import com.ralrotro.editor.event.TSEViewportChangeEventData;
import com.ralrotro.editor.graphics.TSEDefaultGraphics;
import com.ralrotro.editor.graphics.TSEDefaultPrinterGraphics;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.tool.TSEReconnectEdgeTool;
import com.ralrotro.editor.tool.TSESelectTool;
import com.ralrotro.editor.ui.TSEConnectorUI;
import com.ralrotro.editor.ui.TSEDefaultConnectorUI;
import com.ralrotro.editor.ui.TSEDefaultEdgeUI;
import com.ralrotro.editor.ui.TSEDefaultLabelUI;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.editor.ui.TSEGraphUI;
import com.ralrotro.editor.ui.TSELabelUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editor.ui.DefaultPathNodeUI;
import com.ralrotro.editor.ui.PathNodeUI;
import com.ralrotro.event.TSBaseEventManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.TSLicenseRuntimeException;
import com.ralrotro.util.TSOptionData;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.command.TSCommandListener;
import com.ralrotro.util.command.TSCommandTransmitter;
import com.ralrotro.util.command.TSGroupCommand;
import com.ralrotro.util.command.TSUndoStack;
import com.ralrotro.util.LicenseManager;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterGraphics;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * This class controls how the graph displays and interacts with user input. The
 * TSEGraphWindow class has methods to insert, add, or delete the various
 * TSEObject objects, methods for cut, copy, duplicate, undo, and redo, and
 * methods for adding nodes, edges, labels, connectors, and path nodes and for
 * reconnecting edges. All changes are carried out as commands that are
 * transmitted to the registered command listeners.
 */
public class TSEGraphWindow extends JComponent
    implements TSCommandTransmitter, TSCommandListener, Serializable {
    /**
     * The placeholder in the tool tip format that is replaced by the tool tip
     * text. The default value is <code>%TOOLTIP%</code>.
     */
    public static String TOOLTIP_PLACEHOLDER = "%TOOLTIP%";

    /**
     * The HTML format into which tool tip texts are placed.
     */
    static String tooltipFormat =
        "<html>" + TOOLTIP_PLACEHOLDER + "</html>";

    /**
     * The maximum zoom level value. This value equals 50.0.
     */
    public final static double MAX_ZOOM = 50;
    /**
     * The minimum zoom level value. This value equals 0.0001.
     */
    public final static double MIN_ZOOM = 1e-4;

    /**
     * Zoom mode: Use the current zoom level for the zoom transformation.
     */
    public static final int CURRENT_ZOOM_LEVEL = 0;

    /**
     * Zoom mode: Use zoom level 1 zoom transformation.
     */
    public static final int ACTUAL_SIZE = 1;

    /**
     * Zoom mode: Use zoom level to fit the graph in the window.
     */
    public static final int FIT_IN_WINDOW = 2;

    /**
     * Zoom mode: Fit the graph into an explicitly given size.
     */
    public static final int CUSTOM_SIZE = 3;

    /**
     * The graph manager that holds all the graphs to display in this TSEGraphWindow
     * object.
     */
    transient TSEGraphManager graphManager;

    /**
     * Stores the default node user interface (UI) for adding nodes.
     */
    transient TSENodeUI currentNodeUI;

    /**
     * Stores the default path node user interface (UI).
     */
    transient PathNodeUI currentPathNodeUI;

    /**
     * The default edge user interface (UI) for adding edges.
     */
    transient TSEEdgeUI currentEdgeUI;

    /**
     * The default label user interface (UI) for adding labels.
     */
    transient TSELabelUI currentLabelUI;

    /**
     * The default connector user interface (UI) for adding connectors.
     */
    transient TSEConnectorUI currentConnectorUI;

    /**
     * The default meta-edge user interface (UI) for displaying a meta-edge.
     */
    transient TSEEdgeUI currentMetaEdgeUI;

    /**
     * Whether edges are created complete with labels.
     */
    transient boolean edgeCreatedWithLabel;

    /**
     * Whether nodes are created complete with labels.
     */
    transient boolean nodeCreatedWithLabel;

    /**
     * Whether connectors are created complete with labels.
     */
    transient boolean connectorCreatedWithLabel;

    /**
     * The flag that indicates whether the graph window operates in the run mode or
     * in the edit mode.
     */
    boolean isInRunMode;

    /**
     * The stack that stores commands that can be undone or redone.
     */
    transient TSUndoStack undoStack = new TSUndoStack();

    /**
     * Complete region invalid graphically.
     */
    transient TSRect invalidGraphRegion = null;

    /**
     * The image that buffers the graph.
     */
    transient Image doubleBuffer;

    /**
     * Support for cut, copy, and paste on this graph window.
     */
    transient TSCutCopyPasteControl cutCopyPasteControl = newCutCopyPasteControl();

    /**
     * The transform between world and device coordinates of this graph window.
     */
    TSTransform transform = new TSTransform(0, 0, 100, 100);

    /**
     * The clipboard.
     */
    transient Clipboard clipboard;

    /**
     * The current window tool of this graph window.
     */
    transient TSEWindowTool currentTool;

    /**
     * The default window tool of this graph window.
     */
    transient TSEWindowTool defaultTool;

    /**
     * The list of command listeners.
     */
    transient List listeners = new Vector();

    /**
     * The drawing area for the graph.
     */
    transient TSEInnerCanvas canvas;

    /**
     * The horizontal scroll bar for the graph.
     */
    transient JScrollBar horizontalScrollBar;

    /**
     * The vertical scroll bar for the graph.
     */
    transient JScrollBar verticalScrollBar;

    /**
     * The horizontal scroll range as a proportion of the visible width.
     */
    transient double proportionInX;

    /**
     * The vertical scroll range as a proportion of the visible height.
     */
    transient double proportionInY;

    /**
     * The flag indicating whether user action is allowed on this graph window.
     */
    transient boolean userActionPossible = true;

    /**
     * Set while the scroll bar values are being updated.
     */
    transient boolean noRedrawInAdjustmentListener = false;

    /**
     * The area that can be reached with the scroll bars.
     */
    transient TSRect workBounds = new TSRect();

    /**
     * The grid.
     */
    TSEGrid grid;

    /**
     * Whether the wait cursor is shown by <code>showWaitCursorOnCanvas</code>.
     * @see #showWaitCursorOnCanvas
     * @see #setCursorOnCanvas
     */
    transient boolean waitCursorShownOnCanvas;

    /**
     * The drag and drop source.
     */
    DragSource dragSource;

    /**
     * The drop target.
     */
    DropTarget dropTarget;

    /**
     * The recognizer for drag gesture.
     */
    DragGestureRecognizer dragGestureRecognizer;

    /**
     * The user preferences instance.
     */
    TSEPreferences preferences;


    /**
     * Handles hit-testing on user interface
     * objects in the canvas
     */
    TSEHitTesting hitTesting;


    /**
     * Construct a <code>TSEGraphWindow</code> with a new (empty) graph manager.
     */
    public TSEGraphWindow() {
        // Delegates with a null manager, so a fresh graph manager is generated.
        this((TSEGraphManager)null);
    }

    /**
     * Construct a graph window containing the specified graph manager.
     * @param gm  The graph manager to display.
     */
    public TSEGraphWindow(final TSEGraphManager gm) {
        this(gm, true);
    }

    /**
     * Construct an empty <code>TSEGraphWindow</code>, and let you specify whether the
     * graph window has scroll bars.
     * @param addSwingScrollBars  Whether to equip the graph window with scroll bars;
     * <code>true</code> to provide scroll bars, and <code>false</code> if not.
     */
    public TSEGraphWindow(boolean addSwingScrollBars) {
        this((TSEGraphManager)null, addSwingScrollBars);
    }

    /**
     * Construct a <code>TSEGraphWindow</code> with a graph manager, and specify
     * whether to add scroll bars.
     * @param gm  The graph manager to display. If <code>null</code>, a new one is
     * generated.
     * @param addSwingScrollBars  Whether to add scroll bars to the graph window;
     * <code>true</code> to add scroll bars, and <code>false</code> if not.
     */
    public TSEGraphWindow(
        TSEGraphManager gm,
        boolean addSwingScrollBars) {
        // create the various UI (vert and horiz scroll bars, and canvas)
        createGUI(addSwingScrollBars);

        // A null manager creates a fresh one. A manager that no window owns is claimed by this
        // window. Otherwise the manager is shared without taking ownership, as an overview window
        // does.
        if (gm == null) {
            this.graphManager = generateGraphManager();
        } else if (gm.getGraphWindow() == null && !isOverview()) {
            this.graphManager = gm;

            this.graphManager.setGraphWindow(this);
        } else {
            this.graphManager = gm;
        }

        // Hit testing is set up after the graph manager, since it is given this window.
        hitTesting = new TSEHitTesting(this);

        // initialize the special objects
        setCurrentNodeUI(new TSEDefaultNodeUI());
        currentPathNodeUI = new DefaultPathNodeUI();
        setCurrentEdgeUI(new TSEDefaultEdgeUI());
        setCurrentLabelUI(new TSEDefaultLabelUI());
        setCurrentConnectorUI(new TSEDefaultConnectorUI());
        setCurrentMetaEdgeUI(new TSEDefaultEdgeUI());
        getCurrentMetaEdgeUI().setLineColor(TSEColor.gray);
        getCurrentMetaEdgeUI().setSelectedColor(TSEColor.blue);
        setEdgeCreatedWithLabel(false);
        setNodeCreatedWithLabel(false);
        // The UI defaults and label flags are set before the tools, because node, edge and label
        // creation reads them.
        setWaitCursorShownOnCanvas(true);

        // add the scroll bar listeners
        ScrollBarAdjustmentListener sbl =
            new ScrollBarAdjustmentListener(this);
        verticalScrollBar.addAdjustmentListener(sbl);
        horizontalScrollBar.addAdjustmentListener(sbl);

        // add itself as the command listener
        addCommandListener(this);

        // enable events
        enableEvents(
            AWTEvent.MOUSE_EVENT_MASK |
            AWTEvent.MOUSE_MOTION_EVENT_MASK);

        TSEWindowInputTool iTool;

        // If the select tool cannot be built, the plain input tool is used, so the window always
        // has a tool.
        try {
            iTool = new TSESelectTool();
        } catch (Exception e) {
            // fall back to the plain input tool if the select tool cannot be created
            iTool = new TSEWindowInputTool();
        }

        setCurrentTool(iTool);
        setDefaultTool(iTool);
        setDragSource(new DragSource());


        dragGestureRecognizer =
            getDragSource().createDefaultDragGestureRecognizer(
                getCanvas(),
                DnDConstants.ACTION_LINK |
                DnDConstants.ACTION_COPY,
                iTool.getInternalDragGestureListener());

        preferences = newPreferences(this);
        // The current tool tip preference is pushed through the change handler once, so the canvas
        // is registered with the tool tip manager from the start.
        onPreferenceChanged(new TSProperty(
            "tooltipsEnabled", new Boolean(isToolTipShown())));
        setInRunMode(isInRunModeByDefault());
        setScrollRange(getDefaultScrollRange());
        // The view is fitted last, once preferences and the scroll range exist, because the zoom
        // limits and work bounds come from them.
        fitInWindow(false);

        initDropTarget();
    }

    /**
     * Notify all command listeners of the specified command object.
     * @param command  The command to notify registered listeners of.
     * @return 1.
     */
    public synchronized int transmit(TSCommand command) {
        // Listeners are called in the order they were added; this window registers itself in the
        // constructor, and that is what actually executes commands. Adding or removing a listener
        // from inside a listener during this loop makes the Vector iterator fail.
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            TSCommandListener listener = (TSCommandListener)it.next();
            listener.listen(command);

        }
        // The return value is always 1 and carries no status.
        return 1;
    }

    /**
     * Adds the listener for command objects to this graph window.
     * @param listener  The command listener to add.
     */
    public void addCommandListener(TSCommandListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Removes the listener for command objects.
     * @param listener  The command listener to remove from the list. If it is not in
     * the list, this method has no effect.
     */
    public void removeCommandListener(TSCommandListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Returns all command listeners.
     * @return The command listeners.
     */
    public List getCommandListeners() {
        return this.listeners;
    }

    /**
     * This callback is used to execute, undo, and redo a command and to refresh
     * the graph window afterwards.
     * @param cmd  The command that has been transmitted.
     * @return 1.
     */
    public int listen(final TSCommand cmd) {
    	// A license failure during execute, undo or redo is held here and rethrown only at the
    	// end, so the invalid region is still merged, the scroll bars updated and the canvas
    	// repainted first.
    	TSLicenseRuntimeException expt = null;
        List affectedObjects = cmd.getAffectedObjects();

        // add to invalid regions
        if (affectedObjects == null) {
            // A command that reports no affected objects is treated as touching everything, so the
            // whole visible world area is marked invalid.
            addInvalidRegion(transform.getWorldBounds());
        } else {
            // This pass runs before the command changes anything, so it captures where the
            // affected objects are drawn now; the pass after the command captures where they end
            // up.
            addInvalidRegion(affectedObjects);
        }

        // a newly created command is executed; a done command is undone;
        // an undone command is redone
        if (cmd.getState() == TSCommand.CREATED) {
            // add it to the undo stack
            boolean addedOnUndoStack = false;
            // With an undo limit of zero the stack keeps nothing, so the command can be cleaned up
            // as soon as it has run.
            boolean hadToCleanUp = getUndoLimit() == 0;

            if (cmd.isAddToUndoStack()) {
                addedOnUndoStack = true;
                // The command is pushed before it runs. If it does not reach the DONE state it is
                // popped again below, so a failed or declined command never stays on the stack.
                undoStack.add(cmd);
            } else {
                // A command that is not kept on the undo stack can never be undone, so it is
                // always cleaned up right after it runs.
                hadToCleanUp = true;
            }

            // set the coalescing on
            boolean coalesceSetting = false;

            if (cmd.isCoalesced()) {
                // The caller's coalesce setting is saved so it can be restored after the command;
                // only coalesced commands change it.
                coalesceSetting = isCoalesce();
                setCoalesce(true);
            }

            // execute it
            try {
                cmd.execute();
            } catch (TSLicenseRuntimeException e) {
            	expt = e;
            }

            // This must run even when execute threw a license exception, or coalescing would stay
            // switched on for every later change.
            restoreCoalescingState(cmd, coalesceSetting);

            // Popping only what this call pushed keeps the stack unchanged for commands that ran
            // without being added.
            if ((!cmd.isAddToUndoStack()) || (cmd.getState() != TSCommand.DONE)) {
                if (addedOnUndoStack) {
                    popUndoStack();
                }
            }
            // perform cleanup of the command
            if (hadToCleanUp) {
                // Cleanup happens after the pop, so a command is never cleaned up while it is
                // still reachable from the undo stack.
                cmd.internalDoCleanup();
            }
        }
        else if (cmd.getState() == TSCommand.DONE) {
            // A command in the DONE state is being undone here; this is how undo() takes effect.
            try {
                // set the coalescing on
                boolean coalesceSetting = false;

                if (cmd.isCoalesced()) {
                    coalesceSetting = isCoalesce();
                    setCoalesce(true);
                }

                // undo it
                try {
                    cmd.undo();
                } catch (TSLicenseRuntimeException e) {
                	expt = e;
                }

                restoreCoalescingState(cmd, coalesceSetting);
            } catch (RuntimeException ex) {
                // Any other runtime failure tells the stack the undo failed before rethrowing, so
                // its undo position stays consistent with the graph.
                undoStack.undoFailed();

                throw ex;
            }
        }
        else if (cmd.getState() == TSCommand.UNDONE) {
            // A command in the UNDONE state is being redone here; this is how redo() takes effect.
            try {
                // set the coalescing on
                boolean coalesceSetting = false;

                if (cmd.isCoalesced()) {
                    coalesceSetting = isCoalesce();
                    setCoalesce(true);
                }

                // redo it
                try {
                    cmd.redo();
                } catch (TSLicenseRuntimeException e) {
                	expt = e;
                }

                restoreCoalescingState(cmd, coalesceSetting);
            } catch (RuntimeException ex) {
                // As with undo, the stack is told the redo failed before the exception goes up to
                // the caller.
                undoStack.redoFailed();

                throw ex;
            }
        }

        // Commands can grow or shrink the graph, so the scroll range is updated before repainting.
        updateScrollBarValues();

        // The affected objects are read again because execution can change the list, for example
        // by creating new objects.
        affectedObjects = cmd.getAffectedObjects();

        // update invalid regions
        if (affectedObjects == null) {
            addInvalidRegion(transform.getWorldBounds());
        } else {
            addInvalidRegion(affectedObjects);
        }
        // With nodes present only the invalid area is redrawn. An empty graph has no regions worth
        // tracking, so the whole buffer is redrawn and repainted.
        if (getGraph().numberOfNodes() > 0) {
            updateInvalidRegion(true);
        } else {
            drawGraph();
            fastRepaint();
        }

        // Rethrown only after the window is consistent again, so callers see the license error on
        // a display that is up to date.
        if (expt != null) {
        	throw expt;
        }
        return 1;
    }

    /**
     * Restores the coalesce setting, preserving event order if the command
     * requires it.
     * @param cmd          Command being processed.
     * @param coalesceSetting   Pre-coalescing coalesce settings
     */
    private void restoreCoalescingState(TSCommand cmd, boolean coalesceSetting) {
        // This does nothing for commands that are not coalesced, matching the guarded setCoalesce
        // calls in listen.
        if (cmd.isCoalesced()) {
            if (cmd.isOrderPreservedInCoalescing()) {
                TSBaseEventManager mgr =
                    (TSEEventManager)getGraphManager().getEventManager();

                // Switching coalescing off flushes the collected events. For commands that need
                // it, the flush is forced to keep event order, and the manager's own flag is put
                // back afterwards.
                boolean pres = mgr.isCoalescingPreservesOrder();
                mgr.setCoalescingPreservesOrder(true);
                setCoalesce(coalesceSetting);
                mgr.setCoalescingPreservesOrder(pres);
            } else {
                setCoalesce(coalesceSetting);
            }
        }
    }

    /**
     * Selects whether multiple changes are coalesced into a single event or if each
     * change is fired as its own individual event.
     * @param coalesce  <code>true</code> to coalesce changes into a single event;
     * <code>false</code> to fire change events as they occur, one at a time.
     */
    public void setCoalesce(boolean coalesce) {
        getGraphManager().getEventManager().setCoalesce(coalesce);
    }

    /**
     * Indicates whether multiple changes are being coalesced into a single event or
     * if each change is fired individually.
     * @return  <code>true</code> if changes are coalesced into a single event;
     * <code>false</code> if change events are fired as they occur, one at a time.
     */
    public boolean isCoalesce() {
        return getGraphManager().getEventManager().isCoalesce();
    }
    
    /**
     * Repaints the whole canvas.
     */
    public synchronized void fastRepaint() {
        getCanvas().repaint();
    }

    /**
     * Repaints a region of the canvas given in world coordinates. The
     * <code>invalidGraphRegion</code> variable is unchanged.
     * @param x     The x position for the upper-left corner.
     * @param y     The y position for the upper-left corner.
     * @param width  The width of the rectangle to be repainted.
     * @param height  The height of the rectangle to be repainted.
     */
    public synchronized void fastRepaint(
        double x,
        double y,
        double width,
        double height) {
        TSBaseTransform t = getTransform();
        getCanvas().repaint(0,
            t.xToDevice(x),
            t.yToDevice(y),
            t.widthToDevice(width),
            t.heightToDevice(height));
    }

    /**
     * Draw the graph into the double buffer.
     * @see #drawGraph(Graphics)
     */
    public void drawGraph() {
        drawGraph((Graphics)null);
    }

    /**
     * Draws the graph into the double buffer, with the grid if told to do so.
     * @param drawGrid  Whether to draw the grid; <code>true</code> to draw the grid,
     * or <code>false</code> if not.
     * @see #drawGraph(Graphics)
     */
    public void drawGraph(boolean drawGrid) {
        drawGraph(null, drawGrid);
    }

    /**
     * Draw the graph into graphics <code>g</code> if <code>g</code> is not
     * <code>null</code>. Otherwise, it is drawn into <code>doubleBuffer</code>.
     * @param g  The graphics (<code>Graphics</code> class) to draw to. May be
     * <code>null</code>.
     * @see #drawGraph()
     */
    public void drawGraph(Graphics g) {
        drawGraph(g, true);
    }

    /**
     * Do not call this method directly.
     * @param g  The object on which to draw, for instance into
     * <code>doubleBuffer</code>.
     * @param drawGrid  Whether the grid should be drawn; <code>true</code> to draw
     * the grid, or <code>false</code> if not.
     */
    public void drawGraph(Graphics g,
        boolean drawGrid) {
        drawGraph(g, drawGrid, true);
    }

    /**
     * Never call this method directly.
     * @param g  The graphics(<code>Graphics</code> class) object on which to draw.
     * @param drawGrid  Whether to draw the grid; <code>true</code> to draw the grid,
     * or <code>false</code> if not.
     * @param drawInvisible  Whether to draw invisible objects as well.
     * @see #getGraph
     * @see com.ralrotro.editor.ui.TSEGraphUI#draw
     */
    public void drawGraph(Graphics g,
        boolean drawGrid, boolean drawInvisible) {
        drawGraph(g, drawGrid, drawInvisible, false);
    }

    /**
     * Note: DO NOT CALL THIS METHOD DIRECTLY.
     * @param g    The graphics on which to draw.
     * @param drawGrid  Whether to draw the grid.
     * @param drawInvisible  Whether invisible objects should be drawn; <code>true
     * </code> to draw invisible objects.
     * @param drawSelected  Whether to draw the selected objects.
     * @see #getGraph
     * @see com.ralrotro.editor.ui.TSEGraphUI#draw
     */
    public void drawGraph(Graphics g,
        boolean drawGrid,
        boolean drawInvisible,
        boolean drawSelected) {
        drawGraph(g, drawGrid, true, true, drawInvisible, drawSelected);
    }

    /**
     * Creates and returns the <code>TSEGraphics</code> class for a graph window,
     * initializing it with the window, graphics, and transform. This method creates
     * a printer graphics object if the graphics object is an instance of
     * <code>java.awt.print.PrinterGraphics</code>. Otherwise, it creates a default
     * graphics object.
     * @param window The graph window.
     * @param graphics The graphics.
     * @param transform The transform.
     * @return The <code>TSEGraphics</code>.
     * @see TSEDefaultPrinterGraphics
     * @see TSEDefaultGraphics
     * @see java.awt.print.PrinterGraphics
     */
    public TSEGraphics newGraphics(TSEGraphWindow window, Graphics graphics, TSTransform transform) {

        if (graphics == null || transform == null) {
            throw new IllegalArgumentException("null graphics or transform");
        }

        TSEGraphics tseGraphics = null;

        if (graphics instanceof PrinterGraphics) {
            tseGraphics = new TSEDefaultPrinterGraphics(window, graphics, transform);
        } else {
            tseGraphics = new TSEDefaultGraphics(window, graphics, transform);
        }
        return tseGraphics;
    }

    /**
     * Creates and returns a TSEGraphics class for this
     * graph window, initializing it with a graphics and transform.
     * @param graphics The graphics class.
     * @param transform The transform.
     *
     * @return The <code>TSEGraphics</code>.
     * @see #newGraphics(TSEGraphWindow, Graphics, TSTransform)
     */
    public TSEGraphics newGraphics(Graphics graphics, TSTransform transform) {
        return newGraphics(this, graphics, transform);
    }

    /**
     * Creates and returns a TSEGraphics class for this graph window.
     *
     * @param graphics The graphics class.
     *
     * @return The TSEGraphics class.
     * @see #newGraphics(TSEGraphWindow, Graphics, TSTransform)
     */
    public TSEGraphics newGraphics(Graphics graphics) {
        return newGraphics(this, graphics, getTransform());
    }

    /**
     * Draws the visible part of the graph to the specified graphics object, or to
     * <code>doubleBuffer</code> if it is <code>null</code>. The background is drawn
     * first, then the grid, then the graph. Clears the invalid region.
     * @param g  The graphics to draw on. May be <code>null</code>.
     * @param drawGrid  Whether to draw the grid; <code>true</code> to draw the grid,
     * or <code>false</code> if not.
     * @param showBackground  Whether to show the backgound.
     * @param fillBackground  Whether to fill the background.
     * @param drawInvisible   Whether invisible objects should be drawn.
     * @param drawSelected  Whether to draw the selected items; <code>true</code> to
     * draw the selected items.
     * @see com.ralrotro.editor.ui.TSEGraphUI#drawBackground
     * @see TSEGraph#getGraphUI
     */
    public void drawGraph(
        Graphics g,
        boolean drawGrid,
        boolean showBackground,
        boolean fillBackground,
        boolean drawInvisible,
        boolean drawSelected) {
        // return immediately if there is nothing to draw on
        if ((doubleBuffer == null) && (g == null)) {
            // Without a buffer or an explicit graphics object there is nothing to draw on.
            return;
        }

        if (g == null) {
            g = doubleBuffer.getGraphics();
        }

        //create graphics object to draw on
        TSEGraphics graphics = newGraphics(g);

        // draw the background
        TSConstRect region = getTransform().getWorldBounds();
        getGraph().getGraphUI().drawBackground(
            graphics,
            region,
            showBackground,
            fillBackground);

        // draw the grid
        if (hasGrid() && drawGrid) {
            getGrid().draw(graphics, region);
        }

        // draw the graph
        getGraph().getGraphUI().draw(
            graphics,
            drawInvisible,
            true,
            region,
            drawSelected);

        // the graph has been drawn so there are no
        // invalid regions
        invalidGraphRegion = null;
    }

    /**
     * Draw the entire graph to the graphics provided in <code>g</code>. Does
     * nothing for the <code>CUSTOM_SIZE</code> zoom mode.
     * <p>
     * Used for printing or exporting the graph.
     *
     * @param g The graphics object.
     * @param zoomMode The zoom mode.
     * @param drawGrid Whether to draw the grid; <code>true</code> if the grid should
     *     be drawn.
     * @param drawSelectedObjects Whether to draw the selected items;
     *     <code>true</code> if so.
     */
    public void drawEntireGraph(
        TSEGraphics g,
        int zoomMode,
        boolean drawGrid,
        boolean drawSelectedObjects) {
        // Custom size needs a target width and height, which this overload does not have, so it
        // draws nothing.
        if (zoomMode != CUSTOM_SIZE) {
            drawEntireGraph(g, zoomMode, drawGrid, drawSelectedObjects, 0, 0);
        }
    }

    /**
     * Draws the entire graph to the graphics object, filling the given width and
     * height with the background color first. Used for printing or exporting the
     * graph.
     *
     * @param g  The graphics object to use for drawing the graph.
     * @param zoomMode  Whether zoom is in current zoom level, actual size, fitted in
     * window, or custom size
     * @param drawGrid  Whether to draw the grid; <code>true</code> means draw a grid.
     * @param drawSelectedObjects  Whether to draw selected objects, or not.
     * @param width  The width of the area to draw to.
     * @param height  The height of the area to draw to.
     */
    public void drawEntireGraph(
        TSEGraphics g,
        int zoomMode,
        boolean drawGrid,
        boolean drawSelectedObjects,
        int width,
        int height) {
        if (g == null) {
            return;
        }

        // fill with background color
        g.setColor(getGraph().getGraphUI().getBackgroundColor().getColor());
        g.fillRect(0, 0, width, height);

        // size that the graph needs
        TSConstRect bounds = getGraph().getFrameBounds();
        double graphX = bounds.getLeft();
        double graphY = bounds.getTop();
        double graphWidth = bounds.getWidth();
        double graphHeight = bounds.getHeight();

        // set wait cursor on the panel
        Cursor stateSaver = showWaitCursorOnCanvas();
        TSTransform panelTransform = (TSTransform)g.getTSTransform().clone();

        // calculate the scaling
        if (zoomMode == CURRENT_ZOOM_LEVEL) {
            // The cast is needed because the graphics object holds the window whose zoom is used.
            // maxZoomFactor is at least 1, so the drawn bounds are never smaller than the graph
            // frame.
            double scaleFactor = ((TSEGraphics)g).getGraphWindow().getZoomLevel();
            double maxZoomFactor = Math.max(1, scaleFactor);

            // The device is sized to the graph scaled by the zoom. For example, a 200 by 100 graph
            // at zoom 2 needs 400 by 200 pixels.
            panelTransform.setDeviceSize(
                (int)Math.round(graphWidth * scaleFactor),
                (int)Math.round(graphHeight * scaleFactor));
            panelTransform.fitToDevice(bounds);
            bounds =
                new TSConstRect(
                    graphX,
                    graphY,
                    graphX + maxZoomFactor * graphWidth,
                    graphY - maxZoomFactor * graphHeight);
        } else if (zoomMode == FIT_IN_WINDOW) {
            panelTransform.fitToDevice(bounds);
        } else if (zoomMode == CUSTOM_SIZE) {
            panelTransform = new TSTransform(0, 0, width, height);
            panelTransform.fitToDevice(bounds);
        } else if (zoomMode == ACTUAL_SIZE) {
            // For actual size the device matches the graph size in world units at zoom 1, one
            // pixel per unit.
            panelTransform = new TSTransform(0, 0, (int)Math.round(graphWidth), (int)Math.round(graphHeight));
            panelTransform.setZoomLevel(1);
            panelTransform.setDeviceBounds(0, 0, (int)Math.round(graphWidth), (int)Math.round(graphHeight));
            panelTransform.fitToDevice(bounds);

        } else {
            // Unknown zoom modes return here, after the background fill and without drawing the
            // graph; the wait cursor set above is also left in place.
            return;
        }

        // now that the transform is set draw the graph
        TSEGraphics graphics = g.deriveGraphics(panelTransform);
        // draw backgound
        getGraph().getGraphUI().drawBackground(
            graphics,
            bounds);

        graphics.translate(0, 0);

        // draw the grid
        if (hasGrid() && drawGrid) {
            getGrid().draw(graphics, bounds);
        }

        // draw the graph
        getGraph().getGraphUI().drawAll(
            graphics,
            bounds,
            drawSelectedObjects);
        if (drawSelectedObjects) {
            drawAdditionalSelectedObjects(getGraphManager(), graphics);
        }
        graphics.dispose();

        // restore the cursor
        setCursorOnCanvas(stateSaver);
    }

    /**
     * Draw all selected connectors and path nodes, transformed from their nested
     * graphs into the main display graph.
     * @param graphManager  The graph manager to use for drawing the objects.
     * @param graphics  The graphics to use for drawing.
     */
    public void drawAdditionalSelectedObjects(
        TSEGraphManager graphManager,
        TSEGraphics graphics) {
        // draw selected connectors
        if (graphManager.hasSelectedConnectors()) {
            // iterate over all selected connectors
            for (Iterator i = graphManager.selectedConnectors().iterator();
                i.hasNext();
                ) {
                TSEConnector conn = (TSEConnector)i.next();

                // draw connector
                TSDGraph graph = (TSEGraph)conn.getOwner().getOwnerGraph();
                TSEGraphics g = graphics;

                // Nested graph transforms are composed from the inside out until the main display
                // graph is reached. If a graph has no parent on the way up, the method returns and
                // skips the remaining selected objects.
                while (!graph.isMainDisplayGraph()) {
                    g =
                        graphics.deriveGraphics(
                            TSTransform.compose(
                                g.getTSTransform(),
                                graph.getClonedTransform()));

                    if (graph.getParent() == null) {
                        return;
                    } else {
                        graph = (TSEGraph)graph.getParent().getOwnerGraph();
                    }
                }
                conn.getUI().draw(g);
            }
        }

        // draw selected path nodes
        if (graphManager.hasSelectedPathNodes(true)) {
            // iterate over all selected path nodes
            for (Iterator i = graphManager.selectedPathNodes(true).iterator();
                i.hasNext();
                ) {
                TSEPNode pn = (TSEPNode)i.next();

                // draw path node
                TSDGraph graph =
                    (TSEGraph)graphManager.getCommonOwnerGraph(
                        (TSEEdge)pn.getOwner());
                TSEGraphics g = graphics;

                while (!graph.isMainDisplayGraph()) {
                    g =
                        graphics.deriveGraphics(
                            TSTransform.compose(
                                g.getTSTransform(),
                                graph.getClonedTransform()));

                    if (graph.getParent() == null) {
                        return;
                    } else {
                        graph = (TSEGraph)graph.getParent().getOwnerGraph();
                    }
                }
                pn.getUI().draw(g);
            }
        }
    }

    /**
     * Check to see if there is a grid.
     * @return Whether there is a grid.
     */
    public boolean hasGrid() {
        return (getGrid() != null);
    }

    /**
     * Whether this view is an overview window.
     * @return <code>true</code> if this view is an overview window; <code>false</code>
     * otherwise.
     */
    public boolean isOverview() {
        return false;
    }

    /**
     * Draw the graph in the given region into the double buffer. This is an
     * optimization so only part of the graph is drawn.
     * @param region The region to draw.
     */
    public void drawGraph(TSConstRect region) {
        drawGraph(region, true, true);
    }

    /*
     * Draws the graph in the given region, in world coordinates, into the double
     * buffer.
     *
     * @param region The region to draw.
     * @param showBackground Whether to show the backgound.
     * @param fillBackground Whether to fill the background.
     * @see TSEGraphUI#drawBackground
     * @see TSEGraph#getGraphUI
     */
    public void drawGraph(
        TSConstRect region,
        boolean showBackground,
        boolean fillBackground) {
        if (doubleBuffer == null) {
            return;
        }

        TSEGraphics graphics = newGraphics(doubleBuffer.getGraphics());
        transform.xToDevice(region.getLeft());
        transform.yToDevice(region.getTop());
        transform.widthToDevice(region.getWidth());
        transform.heightToDevice(region.getHeight());

        // draw the background
        getGraph().getGraphUI().drawBackground(
            graphics,
            region,
            showBackground,
            fillBackground);

        // draw the grid
        if (hasGrid()) {
            getGrid().draw(graphics, region);
        }

        // draw the graph
        getGraph().getGraphUI().draw(graphics, true, region);
    }

    /**
     * Whether to draw invisible items while dragging an object.
     * @return Whether to draw invisible items.
     */
    public boolean isDrawInvisibleOnDragging() {
        return getPreferences().getBooleanValue("drawInvisibleOnDragging");
    }

    /**
     * Whether to draw invisible items while dragging an object.
     * @param drawInvisibleOnDragging  Whether to draw invisible items.
     */
    public void setDrawInvisibleOnDragging(boolean drawInvisibleOnDragging) {
        getPreferences().setValue(
            "drawInvisibleOnDragging", drawInvisibleOnDragging);
    }

    /**
     * Whether to draw the full ui of the object as it is dragged.
     * @return Whether to draw the full ui while dragging.
     */
    public boolean isDrawFullUIOnDragging() {
        return getPreferences().getBooleanValue("opaqueMovement");
    }

    /**
     * Set whether to draw the full ui of the object as it is dragged.
     * @param drawFullUIOnDragging Whether to draw the full ui.
     */
    public void setDrawFullUIOnDragging(boolean drawFullUIOnDragging) {
        getPreferences().setValue("opaqueMovement", drawFullUIOnDragging);
    }

    /**
     * Check whether the graph window is in run mode. Return <code>true</code> if the
     * graph window is in run mode and <code>false</code> if it is in the edit mode.
     * @return Whether the graph window is in run mode.
     * @see #setInRunMode
     * @see #isInRunModeByDefault
     */
    public boolean isInRunMode() {
        return isInRunMode;
    }

    /**
     * Set whether the graph window is in run mode or in edit mode. If the mode
     * changes, a mode change event is fired and the graph is redrawn.
     * @param inRun <code>true</code> if the graph window is in run mode,
     * <code>false</code> if it is in edit mode.
     * @see #isInRunModeByDefault
     * @see #isInRunMode
     */
    public void setInRunMode(boolean inRun) {
        if (inRun != this.isInRunMode) {
            this.isInRunMode = inRun;
            getGraphManager().getEventManager().fireEvent(new TSEModeChangeEvent(
                1L,
                new TSEModeChangeEventData(
                this, new Boolean(!isInRunMode), new Boolean(isInRunMode))));
            drawGraph();
            repaint();
        }
    }

    /**
     * Default for whether the graph window is in run mode. Subclasses can override
     * this method to start the graph window in run mode.
     * @return <code>false</code>.
     * @see #isInRunMode
     * @see #setInRunMode
     */
    public boolean isInRunModeByDefault() {
        return false;
    }

    /**
     * Make the call and update the invalid region in the graph.
     * @param update Whether to update the graphics display.
     * @see #updateInvalidRegion(boolean)
     */
    public synchronized void updateInvalidRegions(boolean update) {
        updateInvalidRegion(update);
    }

    /**
     * Redraw the invalid region and reset it.
     * @param update Whether or not to call repaint.
     */
    public synchronized void updateInvalidRegion(boolean update) {
        if (invalidGraphRegion != null) {
            // grow the region by one device pixel in each direction
            double w = transform.widthToWorld(1);
            double h = transform.heightToWorld(1);

            invalidGraphRegion =
                new TSRect(
                    invalidGraphRegion.getLeft() - w,
                    invalidGraphRegion.getBottom() - h,
                    invalidGraphRegion.getRight() + w,
                    invalidGraphRegion.getTop() + h);
        } else {
            // When nothing was marked invalid, the whole visible area is redrawn.
            addInvalidRegion(transform.getWorldBounds());
        }

        // The region is kept in a local variable because it is reset to null below, after the
        // repaint request is built from it.
        TSConstRect r = invalidGraphRegion;

        // draw the graph
        drawGraph(invalidGraphRegion);

        if (update) {
            fastRepaint(
                r.getLeft(),
                r.getTop(),
                r.getWidth(),
                r.getHeight());
        }

        // reset the invalid regions
        invalidGraphRegion = null;
    }

    /**
     * Redraws the invalid region without repainting.
     */
    public void updateInvalidRegions() {
        updateInvalidRegion();
    }

    /**
     * Make the call and update the invalid region. This method calls
     * <code>updateInvalidRegion()</code> with the parameter <code>false</code>.
     * @see #updateInvalidRegion(boolean)
     */
    public void updateInvalidRegion() {
        updateInvalidRegion(false);
    }

    /**
     * Merges the given region into the invalid region, if it intersects the
     * visible world bounds.
     * @param addedRegion The region to add; may be <code>null</code>.
     */
    public void addInvalidRegion(TSConstRect addedRegion) {
        if (addedRegion == null) {
            return;
        }

        // Regions outside the visible world bounds are dropped, so off-screen changes cause no
        // redraw.
        if (!addedRegion.intersects(transform.getWorldBounds())) {
            return;
        }

        if (invalidGraphRegion == null) {
            // The first region is copied, so later merges never change the caller's rectangle.
            invalidGraphRegion = new TSRect(addedRegion);
        } else {
            invalidGraphRegion.merge(addedRegion);
        }
    }

    /**
     * Marks the region occupied by the given object, in main display graph
     * coordinates, as invalid.
     * @param obj The object whose region is invalid.
     */
    public void addInvalidRegion(TSEObject obj) {
        TSEGraph graph = null;

        if (obj.getOwnerGraph() != null) {
            graph = (TSEGraph)obj.getOwnerGraph();

            // Objects in the intergraph are drawn in the coordinates of their edge's transform
            // graph. An edge that is not viewable adds nothing.
            if (graph.isIntergraph()) {
                TSEEdge e;

                if (obj instanceof TSEEdge) {
                    e = (TSEEdge)obj;
                } else {
                    // Non-edge objects in the intergraph are taken to be owned by an edge, for
                    // example labels and path nodes.
                    e = (TSEEdge)obj.getOwner();
                }

                if (!e.isViewable()) {
                    return;
                }

                graph = (TSEGraph)e.getTransformGraph();
            } else if (graph.isHideGraph()) {
                // Objects of a hidden graph are mapped through the graph they are hidden from.
                graph = (TSEGraph)graph.hideFromGraph();
            }
        } else {
            // Objects with no owner graph fall back to the main display graph.
            graph = getGraph();
        }

        if (graph != null) {
            TSExpTransform tr = graph.getLocalToMainDisplayGraphTransform();
            // A graph that has no transform to the main display graph is not shown, so there is
            // nothing to invalidate.
            if (tr == null) {
                return;
            }

            TSConstRect rect = obj.getUI().getInvalidRegion(getTransform(), tr);
            addInvalidRegion(rect);
        }
    }

    /**
     * Adds the given rectangles and objects to the invalid region.
     * @param invalidRegions A collection of <code>TSConstRect</code> and
     * <code>TSEObject</code> instances.
     */
    public void addInvalidRegion(List invalidRegions) {
        for (Iterator i = invalidRegions.iterator(); i.hasNext();) {
            Object obj = i.next();

            // Entries that are neither rectangles nor editor objects are skipped without error.
            if (obj instanceof TSConstRect) {
                addInvalidRegion((TSConstRect)obj);
            } else if (obj instanceof TSEObject) {
                addInvalidRegion((TSEObject)obj);
            }

        }
    }

    /**
     * Whether there is an invalid region.
     * @return <code>true</code> if part of the graph is invalid.
     */
    public boolean isGraphInvalid() {
        return (invalidGraphRegion != null);
    }

    /**
     * Return the region which the graph is invalid at. The region is in world
     * coordinate system.
     * @return The region where the graph is drawn invalid.
     */
    public TSRect getInvalidRegions() {
        return this.getInvalidRegion();
    }

    /**
     * Return the region which the graph is invalid at. The region is in world
     * coordinate system.
     * @return The region where the graph is drawn invalid.
     */
    public TSRect getInvalidRegion() {
        return invalidGraphRegion;
    }

    /**
     * This method is called when the graph window is resized.
     * @param newWidth  The new width of the graph window.
     * @param newHeight  The new height of the graph window.
     */
    public void onResize(int newWidth, int newHeight) {
    }

    /**
     * Sets whether the wait cursor is shown on the canvas during operations of
     * this graph window.
     * @param wavk <code>true</code> to show the wait cursor on the canvas,
     * <code>false</code> otherwise.
     * @see #isWaitCursorShownOnCanvas
     */
    public void setWaitCursorShownOnCanvas(boolean wavk) {
        this.waitCursorShownOnCanvas = wavk;
    }

    /*
     * Check whether the wait cursor is shown on the canvas during operations of
     * this graph window.
     * @see #setWaitCursorShownOnCanvas
     * @return Whether to turn on the wait cursor.
     */
    public boolean isWaitCursorShownOnCanvas() {
        return waitCursorShownOnCanvas;
    }

    /**
     * Shows the wait cursor on the canvas if that is enabled.
     * @return  The previous cursor on the canvas, so that the cursor can be restored
     * later.
     * @see #getCursorOnCanvas
     * @see #setCursorOnCanvas
     */
    public Cursor showWaitCursorOnCanvas() {
        // The previous cursor is always returned, even when the wait cursor is off, so callers can
        // restore it without checking.
        Cursor stateSaver = getCanvas().getCursor();

        if (isWaitCursorShownOnCanvas()) {
            getCanvas().setCursor(Cursor.getPredefinedCursor(
                Cursor.WAIT_CURSOR));
        }
        return stateSaver;
    }

    /**
     * Sets the specified <code>cursor</code> on the canvas if it differs from the
     * current one.
     * @param cursor The cursor to set on canvas.
     */
    public void setCursorOnCanvas(final Cursor cursor) {
        // The cursor is replaced only when it differs from the current one.
        if (cursor != this.getCursorOnCanvas()) {
            getCanvas().setCursor(cursor);
        }
    }

    /**
     * Returns the cursor currently set on the canvas.
     * @return The current cursor on canvas.
     * @see #setCursorOnCanvas
     */
    public Cursor getCursorOnCanvas() {
        return getCanvas().getCursor();
    }

    /**
     * Retrieves the tool tip text from the current tool.
     * @param event The mouse event.
     * @return The tool tip text.
     * @see #setToolTipShown
     * @see #isToolTipShown
     */
    public String getToolTipText(MouseEvent event) {
        return ((TSEWindowInputTool)getCurrentTool()).getToolTipText(event);
    }

    /**
     * Returns the tool tip location from the current tool.
     * @param event  The supplied mouse event.
     * @return The <code>Point</code> for the tool tip.
     * @see #setToolTipShown
     * @see #isToolTipShown
     */
    public Point getToolTipLocation(MouseEvent event) {
        return ((TSEWindowInputTool)getCurrentTool()).getToolTipLocation(event);
    }

    /**
     * Retrieve the default tool tip location of the component.
     * @return The point where the tool-tip should be placed.
     * @param event The event to determine the tool-tip from.
     * @see #setToolTipShown
     * @see #isToolTipShown
     * @see #getToolTipLocation
     */
    public Point getDefaultToolTipLocation(MouseEvent event) {
        return super.getToolTipLocation(event);
    }

    /**
     * Shows or hides tool tips.
     * @param showToolTips Whether to show tool tips.
     */
    public void setToolTipShown(boolean showToolTips) {
        if (getPreferences() != null) {
            getPreferences().setValue("tooltipsEnabled", showToolTips);
        }
    }

    /**
     * Indicates whether tool tips are shown.
     * @return True if tool tips show up; <code>false</code> if there are no
     * preferences yet.
     * @see #setToolTipShown
     */
    public boolean isToolTipShown() {
        if (getPreferences() != null) {
            return getPreferences().getBooleanValue("tooltipsEnabled");
        }
        return false;
    }

    /**
     * Inserts a predefined <code>TSENode</code> into the current graph of this
     * graph window.
     * @param node The node to insert into this graph window.
     * @return The inserted node.
     */
    public TSENode insertNode(TSENode node) {
        return this.insertNode(node, getGraph());
    }

    /**
     * Insert a node into a given parent graph.
     * @param node The node to insert into this graph.
     * @param parentGraph The parent graph to insert the node into.
     * @return The inserted node.
     */
    public TSENode insertNode(TSENode node, TSEGraph parentGraph) {
        TSInsertNodeCommand cmd = new TSEInsertNodeCommand(parentGraph, node);
        this.transmit(cmd);
        return (TSENode)cmd.getNode();
    }

    /**
     * Inserts a predefined edge into the current graph of this graph window.
     * @param edge The edge to insert into the graph.
     * @return The inserted edge.
     */
    public TSEEdge insertEdge(TSEEdge edge) {
        return this.insertEdge(edge, getGraph());
    }

    /**
     * Insert a edge into a given parent graph.
     * @param edge The edge to insert into this graph.
     * @param parentGraph The parent graph to insert the edge into.
     * @return The inserted edge.
     */
    public TSEEdge insertEdge(TSEEdge edge, TSEGraph parentGraph) {
        TSInsertEdgeCommand cmd = new TSEInsertEdgeCommand(parentGraph, edge);
        this.transmit(cmd);
        return (TSEEdge)cmd.getEdge();
    }

    /**
     * Add a node to the graph window with the given x, y position and node user
     * interface (UI) instance.
     * @param x    The x coordinate of the node to add.
     * @param y    The y coordinate of the node to add.
     * @param ui   The user interface to set for the node.
     * @return The added node.
     */
    public TSENode addNode(double x, double y, TSENodeUI ui) {
        return this.addNode(x, y, ui, getGraph());
    }

    /**
     * Add a node to a graph with the given <code>x, y</code> position and node user
     * interface instance, to the graph specified by parentGraph.
     * @param x    The x coordinate of the node to add.
     * @param y    The y coordinate of the node to add.
     * @param ui   The user interface to set for the node; <code>null</code> means
     * use the current node user interface.
     * @param parentGraph   The parent graph to add this node to.
     * @return The node being added.
     */
    public TSENode addNode(
        double x,
        double y,
        TSENodeUI ui,
        TSEGraph parentGraph) {
        return addNode(0, x, y, ui, parentGraph);
    }

    /**
     * Add a node with the specified type, with the given <code>x,y</code> position,
     * and node user interface, to the current graph of this graph window.
     * @param type The type of node to add.
     * @param x    The x coordinate of the node to add.
     * @param y    The y coordinate of the node to add.
     * @param ui   The user interface to set for the node. The argument <code>
     * null</code> means use the current node user interface.
     * @return The added node.
     */
    public TSENode addNode(int type, double x, double y, TSENodeUI ui) {
        return this.addNode(type, x, y, ui, getGraph());
    }

    /**
     * Add a node with the specified type, with the given x, y position and node user
     * interface instance, to the graph specified by the <code>parentGraph</code>
     * parameter.
     * @param type  The type of node to add; 0 for a plain node.
     * @param x    The x coordinate of the node to add.
     * @param y    The y coordinate of the node to add.
     * @param ui   The user interface to set for the node. The argument of
     * <code>null</code> means use the current nodeUI.
     * @param parentGraph  The parent graph where to add this node.
     * @return The node being added.
     */
    public TSENode addNode(
        int type,
        double x,
        double y,
        TSENodeUI ui,
        TSEGraph parentGraph) {
        if (ui == null) {
            ui = getCurrentNodeUI();
        }

        TSAddNodeCommand cmd = null;
        if (type == 0) {
            cmd =
                new TSEAddNodeCommand(
                    parentGraph,
                    x,
                    y,
                    ui,
                    isNodeCreatedWithLabel());
        } else {
            cmd =
                new TSEAddNodeCommand(
                    type,
                    parentGraph,
                    x,
                    y,
                    ui,
                    isNodeCreatedWithLabel());
        }

        //transmit it to the listeners
        this.transmit(cmd);

        return (TSENode)cmd.getNode();
    }

    /**
     * Add an edge between two source-target nodes, with a list of bend points, and
     * the edge user interface (UI).
     * @param source  The source node.
     * @param target  The target node.
     * @param bends  The list of bend points.
     * @param ui    The edge user interface.
     * @return The edge being added.
     */
    public TSEEdge addEdge(
        TSENode source,
        TSENode target,
        List bends,
        TSEEdgeUI ui) {
        return addEdge(0, source, target, bends, ui, getGraph());
    }

    /**
     * Add an edge between two source-target nodes, with a list of bend points, and
     * the edge user interface (UI).
     * @param source  The source node.
     * @param target  The target node.
     * @param bends  The list of bend points.
     * @param ui    The edge user interface.
     * @param parentGraph  The parent graph of the new edge.
     * @return The edge being added.
     */
    public TSEEdge addEdge(
        TSENode source,
        TSENode target,
        List bends,
        TSEEdgeUI ui,
        TSEGraph parentGraph) {
        return addEdge(0, source, target, bends, ui, parentGraph);
    }

    /**
     * Add an edge between two source-target nodes, with a list of bend points, and
     * the edge user interface (UI). This method uses the edge type and the current
     * graph.
     * @param type  The type of edge to add.
     * @param source  The source node.
     * @param target  The target node.
     * @param bends  The list of bend points.
     * @param ui    The edge user interface.
     * @return The edge being added.
     */
    public TSEEdge addEdge(
        int type,
        TSENode source,
        TSENode target,
        List bends,
        TSEEdgeUI ui) {
        return addEdge(type, source, target, bends, ui, getGraph());
    }

    /**
     * Add an edge between two source-target nodes, with a list of bend points, and
     * the edge user interface (UI).
     * @param type  The type of edge to add; 0 for a plain edge.
     * @param source  The source node.
     * @param target  The target node.
     * @param bends  The list of bend points.
     * @param ui    The edge user interface.
     * @param parentGraph  The parent graph of the new edge.
     * @return The edge being added.
     */
    public TSEEdge addEdge(
        int type,
        TSENode source,
        TSENode target,
        List bends,
        TSEEdgeUI ui,
        TSEGraph parentGraph) {
        TSSystem.tsAssert(source != null);
        TSSystem.tsAssert(target != null);

        // A null bend list becomes an empty list, so commands always receive a list.
        if (bends == null) {
            bends = new Vector();
        }

        if (ui == null) {
            ui = getCurrentEdgeUI();
        }

        TSAddEdgeCommand cmd;

        if (type == 0) {
            cmd =
                new TSEAddEdgeCommand(
                    parentGraph,
                    source,
                    target,
                    bends,
                    ui,
                    isEdgeCreatedWithLabel());
        } else {
            cmd =
                new TSEAddEdgeCommand(
                    type,
                    parentGraph,
                    source,
                    target,
                    bends,
                    ui,
                    isEdgeCreatedWithLabel());
        }

        //transmit the command to the listeners
        this.transmit(cmd);
        return (TSEEdge)cmd.getEdge();
    }

    /**
     * This method reconnects an end of an edge to another node. The edge is placed
     * in the new node's graph if the other end is in the same graph, and in the
     * intergraph otherwise.
     * @param edge  The edge whose end point is to be reconnected.
     * @param newNode  The new node to connect the edge to.
     * @param connector  The new connector to connect the edge to.
     * @param isTarget   Whether to reconnect the target (<code>true</code>) of this
     * edge, or the source (<code>false</code>) of the edge.
     * @param newBendList  The first list passed to the reconnect command.
     * @param connectPoint  The second list passed to the reconnect command.
     * @return The edge being reconnected.
     */
    public TSEEdge reconnectEdge(
        TSEEdge edge,
        TSENode newNode,
        TSEConnector connector,
        boolean isTarget,
        List newBendList,
        List connectPoint) {
        TSSystem.tsAssert(newNode != null);

        TSEGraph parentGraph;

        if (isTarget) {
            if (newNode.getOwnerGraph()
                == edge.getTargetNode().getOwnerGraph()) {
                // The edge moves into the new node's graph when the new end stays in the same
                // graph as the old end; otherwise it goes into the intergraph.
                parentGraph = (TSEGraph)newNode.getOwnerGraph();
            } else {
                parentGraph =
                    (TSEGraph)getGraphManager().intergraph();
            }
        } else {
            if (newNode.getOwnerGraph()
                == edge.getSourceNode().getOwnerGraph()) {
                parentGraph = (TSEGraph)newNode.getOwnerGraph();
            } else {
                parentGraph =
                    (TSEGraph)getGraphManager().intergraph();
            }
        }

        TSReconnectEdgeCommand cmd =
            new TSEReconnectEdgeCommand(
                parentGraph,
                edge,
                newNode,
                connector,
                isTarget,
                newBendList,
                connectPoint);

        //transmit it to the listeners
        this.transmit(cmd);
        return (TSEEdge)cmd.getEdge();
    }

    /**
     * Adds an edge label at the given position, in coordinates local to the
     * <code>edge</code>.
     * <p>
     * Uses the <code>ui</code> parameter as specified if not <code>null</code>, or
     * the user interface returned by <code>getCurrentLabelUI</code> otherwise.
     * @param edge The edge the label exists on.
     * @param x    The x coordinate of the label.
     * @param y    The y coordinate of the label.
     * @param defaultValue  The text value of this label.
     * @param ui  The user interface used to draw this label.
     * @return The added edge label.
     * @see #setCurrentLabelUI
     * @see #getCurrentLabelUI
     */
    public TSEEdgeLabel addEdgeLabel(
        TSEEdge edge,
        double x,
        double y,
        String defaultValue,
        TSELabelUI ui) {
        TSSystem.tsAssert(edge.isOwned());
        if (ui == null) {
            ui = getCurrentLabelUI();
        }

        TSAddEdgeLabelCommand cmd =
            new TSEAddEdgeLabelCommand(edge, x, y, defaultValue, ui);
        this.transmit(cmd);

        return (TSEEdgeLabel)cmd.getEdgeLabel();
    }

    /**
     * Adds a node label at the given position, in coordinates local to the
     * <code>node</code>.
     * <p>
     * Uses the <code>ui</code> parameter as specified if not <code>null</code>, or
     * the user interface returned by <code>getCurrentLabelUI</code> otherwise.
     * @param node  The node the label exists on.
     * @param x    The x coordinate of the label.
     * @param y    The y coordinate of the label.
     * @param defaultValue  The text value of this label.
     * @param ui  The user interface used to draw this label.
     * @return The added node label.
     * @see #setCurrentLabelUI
     * @see #getCurrentLabelUI
     */
    public TSENodeLabel addNodeLabel(
        TSENode node,
        double x,
        double y,
        String defaultValue,
        TSELabelUI ui) {
        TSSystem.tsAssert(node.isOwned());
        if (ui == null) {
            ui = getCurrentLabelUI();
        }

        TSAddNodeLabelCommand cmd =
            new TSEAddNodeLabelCommand(node, x, y, defaultValue, ui);
        this.transmit(cmd);

        return (TSENodeLabel)cmd.getNodeLabel();
    }

    /**
     * Adds a node label centered below the node, at the node's default label
     * distance.
     * @param node  The node the label exists on.
     * @param defaultValue  The text value of this label.
     * @param ui  The user interface used to draw this label.
     * @return The added node label.
     */
    public TSENodeLabel addNodeLabel(
        TSENode node,
        String defaultValue,
        TSELabelUI ui) {
        return this.addNodeLabel(
            node,
            node.getLocalCenterX(),
            node.getLocalBounds().getBottom() - node.getDefaultLabelDistance(),
            defaultValue,
            ui);
    }

    /**
     * Adds a node label whose location is given by the <code>label1</code> and
     * <code>v</code> arguments.
     * @param node  The node the label exists on.
     * @param label1   The label location argument.
     * @param v   The label distance argument.
     * @param defaultValue  The text value of this label.
     * @param ui  The user interface used to draw this label.
     * @return The added node label.
     */
    public TSENodeLabel addNodeLabel(
        TSENode node,
        String label1,
        double v,
        String defaultValue,
        TSELabelUI ui) {
        TSSystem.tsAssert(node.isOwned());
        if (ui == null) {
            ui = getCurrentLabelUI();
        }

        TSAddNodeLabelCommand cmd =
            new TSEAddNodeLabelCommand(node, label1, v, defaultValue, ui);
        this.transmit(cmd);

        return (TSENodeLabel)cmd.getNodeLabel();
    }

    /**
     * Adds a connector label at the given position, in coordinates local to the
     * <code>connector</code>.
     * @param connector  The connector to add the label to.
     * @param x  The x coordinate of the connector label.
     * @param y  The y coordinate of the connector label.
     * @param defaultValue  The text value of this connector label.
     * @param ui  The user interface used to draw this label.
     * @return The added connector label.
     * @see #setCurrentLabelUI
     * @see #getCurrentLabelUI
     */
    public TSEConnectorLabel addConnectorLabel(
        TSEConnector connector,
        double x,
        double y,
        String defaultValue,
        TSELabelUI ui) {
        TSSystem.tsAssert(connector.isOwned());
        if (ui == null) {
            ui = getCurrentLabelUI();
        }

        TSAddConnectorLabelCommand cmd =
            new TSEAddConnectorLabelCommand(connector, x, y, defaultValue, ui);
        this.transmit(cmd);
        return (TSEConnectorLabel)cmd.getConnectorLabel();
    }

    /**
     * Adds a connector label centered below the connector, at the connector's
     * default label distance.
     * @param connector  The connector to add the label to.
     * @param defaultValue  The text value of this label.
     * @param ui  The user interface used to draw this label.
     * @return The added connector label.
     * @see #setCurrentLabelUI
     */
    public TSEConnectorLabel addConnectorLabel(
        TSEConnector connector,
        String defaultValue,
        TSELabelUI ui) {
        return this.addConnectorLabel(
            connector,
            connector.getLocalCenterX(),
            connector.getLocalBottom() - connector.getDefaultLabelDistance(),
            defaultValue,
            ui);
    }

    /**
     * Adds a connector label whose location is given by the <code>label</code>
     * and <code>dy</code> arguments.
     * @param connector  The connector to add the label to.
     * @param label  The label location argument.
     * @param dy  The label distance argument.
     * @param defaultValue  The text value of this connector label.
     * @param ui  The user interface used to draw this label.
     * @return The added connector label.
     * @see #setCurrentLabelUI
     * @see #getCurrentLabelUI
     */
    public TSEConnectorLabel addConnectorLabel(
        TSEConnector connector,
        String label,
        double dy,
        String defaultValue,
        TSELabelUI ui) {
        TSSystem.tsAssert(connector.isOwned());
        if (ui == null) {
            // A null ui falls back to the label UI field directly, which is the same value
            // getCurrentLabelUI returns.
            ui = currentLabelUI;
        }

        TSAddConnectorLabelCommand cmd =
            new TSEAddConnectorLabelCommand(connector, label, dy, defaultValue, ui);
        this.transmit(cmd);
        return (TSEConnectorLabel)cmd.getConnectorLabel();
    }

    /**
     * Add a new TSEPNode object. The owning edge is selected first.
     * @param x    The x coordinate of the path node.
     * @param y    The y coordinate of the path node.
     * @param pedge The path edge that the path node is added to.
     * @return The added path node.
     */
    public TSEPNode addPathNode(double x, double y, TSPEdge pedge) {
        TSSystem.tsAssert(pedge.isOwned());
        TSSystem.tsAssert(pedge.getOwner() instanceof TSEEdge);
        TSEEdge edge = (TSEEdge)pedge.getOwner();

        TSAddPNodeCommand cmd =
            new TSEAddPNodeCommand(getGraph(), x, y, pedge);

        // The owning edge is selected before the command is transmitted.
        edge.setSelected(true);
        this.transmit(cmd);

        return (TSEPNode)cmd.getPathNode();
    }

    /**
      * Add a connector instance.
      * @param node       The node to place connector on
      * @param offsetX    The x offset of the connector
      * @param offsetY    The y offset of the connector
      * @param x          The x value of the connector
      * @param y          The y value of the connector
      * @param width      The width of the connector
      * @param height     The height of the connector
      * @param ui     The user interface used for this connector.
      * @return The added connector.
      */
    public TSEConnector addConnector(TSENode node,
                             double offsetX, double offsetY, double x, double y, double width, double height,
                             TSEConnectorUI ui) {
        if (ui == null) {
            ui = getCurrentConnectorUI();
        }

        TSAddConnectorCommand cmd =
            new TSEAddConnectorCommand(node,
                offsetX, offsetY, x, y, width, height, ui, isConnectorCreatedWithLabel());
        this.transmit(cmd);
        return (TSEConnector)cmd.getConnector();
    }

    /**
     * Clear all of the information contained in the graph window.
     */
    public void clearAll() {
        this.transmit(new TSEClearAllCommand(this));
    }

    /**
     * Delete selected objects.
     */
    public void deleteSelected() {
        Iterator i = getGraphManager().graphs(true).iterator();

        // All deletions go into one group command, so the whole delete is a single undo step.
        TSGroupCommand gc = new TSGroupCommand();

        // Coalescing is forced on so the many selection and removal changes are fired as combined
        // events; the caller's setting is restored after the transmit.
        boolean coalesceState = isCoalesce();
        setCoalesce(true);

        TSEWindowTool tool = getCurrentTool();

        // An edge being reconnected by the reconnect tool is deleted as well, even though it is
        // not found through the selection.
        if (tool instanceof TSEReconnectEdgeTool) {
            TSEEdge edge = ((TSEReconnectEdgeTool)tool).getEdge();
            if (edge != null) {
                gc.add(new TSEDeleteEdgeCommand(edge));
            }

        }

        while (i.hasNext()) {
            TSEGraph g = (TSEGraph)i.next();

            // add delete of labels and pathnodes and then nodes
            for (Iterator j = g.selectedEdgeLabels().iterator(); j.hasNext();) {
                gc.add(new TSEDeleteEdgeLabelCommand((TSEEdgeLabel)j.next()));
            }
            for (Iterator j = g.selectedNodeLabels().iterator(); j.hasNext();) {
                gc.add(new TSEDeleteNodeLabelCommand((TSENodeLabel)j.next()));
            }
            for (Iterator j = g.selectedConnectorLabels().iterator(); j.hasNext();) {
                gc.add(new TSEDeleteConnectorLabelCommand((TSEConnectorLabel)j.next()));
            }
            for (Iterator j = g.selectedConnectors().iterator(); j.hasNext();) {
                gc.add(new TSEDeleteConnectorCommand((TSEConnector)j.next()));
            }
            for (Iterator j = g.selectedPathNodes().iterator(); j.hasNext();) {
                gc.add(new TSEDeletePNodeCommand((TSEPNode)j.next()));
            }
            for (Iterator j = g.selectedEdges().iterator(); j.hasNext();) {
                gc.add(new TSEDeleteEdgeCommand((TSEEdge)j.next()));
            }
            for (Iterator j = g.selectedNodes().iterator(); j.hasNext();) {
                gc.add(new TSEDeleteNodeCommand((TSENode)j.next()));
            }
        }

        // transmit the command
        transmit(gc);
        setCoalesce(coalesceState);
    }

    /**
     * Delete an object from the current graph window.
     * @param obj    The object to delete.
     * @throws RuntimeException if the object is not of a deletable type.
     */
    public void deleteObject(TSEObject obj) {
        TSCommand cmd = null;

        if (obj instanceof TSENode) {
            cmd = new TSEDeleteNodeCommand(((TSENode)obj));
        } else if (obj instanceof TSEEdge) {
            cmd = new TSEDeleteEdgeCommand(((TSEEdge)obj));
        } else if (obj instanceof TSEEdgeLabel) {
            cmd = new TSEDeleteEdgeLabelCommand(((TSEEdgeLabel)obj));
        } else if (obj instanceof TSENodeLabel) {
            cmd = new TSEDeleteNodeLabelCommand(((TSENodeLabel)obj));
        } else if (obj instanceof TSEConnectorLabel) {
            cmd = new TSEDeleteConnectorLabelCommand(((TSEConnectorLabel)obj));
        } else if (obj instanceof TSEPNode) {
            cmd = new TSEDeletePNodeCommand(((TSEPNode)obj));
        } else if (obj instanceof TSEConnector) {
            cmd = new TSEDeleteConnectorCommand(((TSEConnector)obj));
        } else {
            throw new RuntimeException("The object cannot be deleted.");
        }

        // transmit it to listeners
        this.transmit(cmd);
    }

    /**
     * Select an object by the specified object.
     * @param obj the object or component.
     * @param update - immediately update or not (affects performance)
     */
    public void selectObject(TSEObject obj, boolean update) {

        // check for the select tool feature
        LicenseManager.checkFeature(LicenseManager.selectToolFeature);

        // Returning early for already selected objects avoids a needless invalidation and repaint.
        if (obj.isSelected()) {
            //already selected, so return
            return;
        }

        // The region is taken after selecting, so it covers the selection marks about to be drawn.
        obj.setSelected(true);
        addInvalidRegion(obj);
        if (update) {
            updateInvalidRegion(true);
        }
    }

    /**
     * Remove the object from the current selection.
     * @param obj the object or component.
     * @param update - immediately update or not (affects performance)
     */
    public void deselectObject(TSEObject obj, boolean update) {
        if (!obj.isSelected()) {
            //already deselected
            return;
        }
        // The region is taken while the object is still selected, so the space used by its
        // selection marks is included and gets cleared.
        addInvalidRegion(obj);
        obj.setSelected(false);
        if (update) {
            updateInvalidRegion(true);
        }
    }

    /**
     * Deselect all objects in all graphs.
     * @see com.ralrotro.graph.TSGraphMember#setSelected
     * @param update whether to also redraw the graph.
     */
    public void deselectAll(boolean update) {
        deselectAll(update, null);
    }

    /**
     * Deselect all objects in all graphs.
     * @see com.ralrotro.graph.TSGraphMember#setSelected
     * @param update Whether to update the graphics or not.
     * @param nonDeselectedObject The object that is not deselected; might be
     * <code>null</code>.
     */
    public void deselectAll(boolean update, TSEObject nonDeselectedObject) {
        // This is checked before deselecting. Afterwards the answer would always be false, and no
        // repaint would happen.
        boolean hasSelectedItems = getGraphManager().hasSelected(true);
        Iterator graphs = getGraphManager().graphs(true).iterator();
        boolean coalesceState = isCoalesce();
        setCoalesce(true);

        while (graphs.hasNext()) {
            ((TSEGraph)graphs.next()).deselectAll(nonDeselectedObject);

        }
        setCoalesce(coalesceState);
        // update
        if (hasSelectedItems) {
            if (update) {
                drawGraph();
                fastRepaint();
            } else {
                addInvalidRegion(transform.getWorldBounds());
            }
        }
    }

    /**
     * Select all elements in the graph.
     */
    public void selectAll(boolean update) {
        getGraphManager().selectAll(true);

        if (update) {
            drawGraph();
            fastRepaint();
        } else {
            addInvalidRegion(transform.getWorldBounds());
        }
    }

    /**
     * Select group from the graph.
     * @param group the group of objects
     * @param update - immediately update or not (affects performance)
     */
    public void selectGroup(List group, boolean update) {

        // check for the select tool feature
        LicenseManager.checkFeature(LicenseManager.selectToolFeature);

        if (group == null) {
            return;
        }

        boolean coalescing = isCoalesce();
        setCoalesce(true);

        for (Iterator i = group.iterator(); i.hasNext();) {
            Object obj = i.next();
            // Entries that are not editor objects are ignored for selection, but they still reach
            // addInvalidRegion, which itself only uses rectangles and editor objects.
            if (obj instanceof TSEObject) {
            	((TSEObject)obj).setSelected(true);
            }
        }

        addInvalidRegion(group);

        setCoalesce(coalescing);

        if (update) {
            updateInvalidRegion(true);
        }
    }

    /**
     * Toggle the select objects from the graph.
     * @param group the group of objects to toggle
     * @param update - immediately update or not (affects performance)
     */
    public void toggleGroupSelection(List group, boolean update) {

        // check for the select tool feature
        LicenseManager.checkFeature(LicenseManager.selectToolFeature);

        if (group == null) {
            return;
        }

        // The region is taken both before and after the toggle, so areas of objects losing their
        // selection marks and of objects gaining them are both repainted.
        addInvalidRegion(group);
        boolean coalescing = isCoalesce();
        setCoalesce(true);

        for (Iterator i = group.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof TSEObject) {
                TSEObject objComp = (TSEObject) obj;
                objComp.setSelected(!objComp.isSelected());
            }
        }

        setCoalesce(coalescing);
        addInvalidRegion(group);

        if (update) {
            updateInvalidRegion(true);
        }
    }

    /**
     * Select all nodes in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void selectAllNodes(boolean update) {
        // The class objects are looked up by name on first use and cached in static fields; a
        // missing class becomes a NoClassDefFoundError.
        selectObjects(nodeClass == null ? (nodeClass = classForName("com.ralrotro.editor.TSENode")) : nodeClass, update, true);
    }

    /**
     * Unselect all nodes in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void deselectAllNodes(boolean update) {
        selectObjects(nodeClass == null ? (nodeClass = classForName("com.ralrotro.editor.TSENode")) : nodeClass, update, false);
    }

    /**
     * Select all node labels in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void selectAllNodeLabels(boolean update) {
        selectObjects(nodeLabelClass == null ? (nodeLabelClass = classForName("com.ralrotro.editor.TSENodeLabel")) : nodeLabelClass, update, true);
    }

    /**
     * Unselect all node labels in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void deselectAllNodeLabels(boolean update) {
        selectObjects(nodeLabelClass == null ? (nodeLabelClass = classForName("com.ralrotro.editor.TSENodeLabel")) : nodeLabelClass, update, false);
    }

    /**
     * Select all edges in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void selectAllEdges(boolean update) {
        selectObjects(edgeClass == null ? (edgeClass = classForName("com.ralrotro.editor.TSEEdge")) : edgeClass, update, true);
    }

    /**
     * Unselect all edges in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void deselectAllEdges(boolean update) {
        selectObjects(edgeClass == null ? (edgeClass = classForName("com.ralrotro.editor.TSEEdge")) : edgeClass, update, false);
    }

    /**
     * Select all edge labels in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void selectAllEdgeLabels(boolean update) {
        selectObjects(edgeLabelClass == null ? (edgeLabelClass = classForName("com.ralrotro.editor.TSEEdgeLabel")) : edgeLabelClass, update, true);
    }

    /**
     * Unselect all edge labels in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void deselectAllEdgeLabels(boolean update) {
        selectObjects(edgeLabelClass == null ? (edgeLabelClass = classForName("com.ralrotro.editor.TSEEdgeLabel")) : edgeLabelClass, update, false);
    }

    /**
     * Select all connector labels in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void selectAllConnectorLabels(boolean update) {
        selectObjects(connectorLabelClass == null ? (connectorLabelClass = classForName("com.ralrotro.editor.TSEConnectorLabel")) : connectorLabelClass, update, true);
    }

    /**
     * Unselect all connector labels in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void deselectAllConnectorLabels(boolean update) {
        selectObjects(connectorLabelClass == null ? (connectorLabelClass = classForName("com.ralrotro.editor.TSEConnectorLabel")) : connectorLabelClass, update, false);
    }

    /**
     * Select all path nodes in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void selectAllPathNodes(boolean update) {
        selectObjects(pathNodeClass == null ? (pathNodeClass = classForName("com.ralrotro.editor.TSEPNode")) : pathNodeClass, update, true);
    }

    /**
     * Unselect all path nodes in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void deselectAllPathNodes(boolean update) {
        selectObjects(pathNodeClass == null ? (pathNodeClass = classForName("com.ralrotro.editor.TSEPNode")) : pathNodeClass, update, false);
    }

    /**
     * Select all connectors in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void selectAllConnectors(boolean update) {
        selectObjects(connectorClass == null ? (connectorClass = classForName("com.ralrotro.editor.TSEConnector")) : connectorClass, update, true);
    }

    /**
     * Unselect all connectors in the graph.
     * @param update Whether to update the graphics or not.
     */
    public void deselectAllConnectors(boolean update) {
        selectObjects(connectorClass == null ? (connectorClass = classForName("com.ralrotro.editor.TSEConnector")) : connectorClass, update, false);
    }

    void selectObjects(Class cls, boolean update, boolean select) {

        // The graph manager is taken from the owner of the main display graph.
        TSEGraphManager mgr = (TSEGraphManager)getGraph().getOwner();
        Cursor c = showWaitCursorOnCanvas();

        boolean coalesceState = isCoalesce();
    	setCoalesce(true);

        // Classes are compared by identity, so only the exact cached classes match; any other
        // class changes no selection, but the graph is still redrawn or invalidated.
        if (cls == (nodeClass == null ? (nodeClass = classForName("com.ralrotro.editor.TSENode")) : nodeClass)) {
            mgr.selectAllNodes(select);
        } else if (cls == (edgeClass == null ? (edgeClass = classForName("com.ralrotro.editor.TSEEdge")) : edgeClass)) {
            mgr.selectAllEdges(select);
        } else if (cls == (pathNodeClass == null ? (pathNodeClass = classForName("com.ralrotro.editor.TSEPNode")) : pathNodeClass)) {
            mgr.selectAllPathNodes(select);
        } else if (cls == (edgeLabelClass == null ? (edgeLabelClass = classForName("com.ralrotro.editor.TSEEdgeLabel")) : edgeLabelClass)) {
            mgr.selectAllEdgeLabels(select);
        } else if (cls == (nodeLabelClass == null ? (nodeLabelClass = classForName("com.ralrotro.editor.TSENodeLabel")) : nodeLabelClass)) {
            mgr.selectAllNodeLabels(select);
        } else if (cls == (connectorLabelClass == null ? (connectorLabelClass = classForName("com.ralrotro.editor.TSEConnectorLabel")) : connectorLabelClass)) {
            mgr.selectAllConnectorLabels(select);
        } else if (cls == (connectorClass == null ? (connectorClass = classForName("com.ralrotro.editor.TSEConnector")) : connectorClass)) {
            mgr.selectAllConnectors(select);
        }

        setCoalesce(coalesceState);

        // update
        if (update) {
            drawGraph();
            fastRepaint();
        } else {
            addInvalidRegion(transform.getWorldBounds());
        }
        setCursorOnCanvas(c);
    }

    /**
     * Converts the mouse point in device coordinates to grid-aligned world
     * coordinates.
     * @param point The point to be converted to world coordinates.
     * @return The point converted to world coordinates.
     */
    public TSConstPoint getWorldPoint(Point point) {
        return new TSConstPoint(getWorldX(point), getWorldY(point));
    }

    /**
     * Converts the mouse point in device coordinates to world coordinates aligned
     * to the grid and returns the x coordinate only.
     * @param point Specified point to convert.
     * @return The x value of the point in world coordinates.
     */
    public double getWorldX(Point point) {
        return getAlignedWorldX(point);
    }

    /**
     * Converts the specified point in device coordinates to world coordinates
     * aligned to the grid and returns the <code>y</code> coordinate only.
     * @param point The item to be converted.
     * @return The y value of the point in world coordinates.
     */
    public double getWorldY(Point point) {
        return getAlignedWorldY(point);
    }

    /**
     * Converts the specified mouse point in device coordinates to world
     * coordinates without grid alignment.
     * @return The converted point in world coordinates.
     * @param point The specified point on the graph.
     * @see #getNonalignedWorldX(Point)
     * @see #getNonalignedWorldY
     */
    public TSConstPoint getNonalignedWorldPoint(Point point) {
        return new TSConstPoint(getNonalignedWorldX(point), getNonalignedWorldY(point));
    }

    /**
     * Converts the x coordinate of the specified point in device coordinates to a
     * world coordinate without grid alignment.
     * @return The converted x coordinate in world coordinates.
     * @param point The specified point on the graph.
     * @see #getNonalignedWorldY(Point)
     * @see #getNonalignedWorldPoint
     */
    public double getNonalignedWorldX(Point point) {
        return getTransform().xToWorld(point.x);
    }

    /**
     * Converts the y coordinate of the specified point in device coordinates to a
     * world coordinate without grid alignment.
     * @return The converted y coordinate in world coordinates.
     * @param point The specified point on the graph.
     * @see #getNonalignedWorldX(Point)
     * @see #getNonalignedWorldPoint(Point)
     */
    public double getNonalignedWorldY(Point point) {
        return getTransform().yToWorld(point.y);
    }

    /**
     * Converts the specified mouse point in device coordinates to world coordinates
     * aligned to the grid.
     * @return The converted point in world coordinates.
     * @param point The specified point on the graph.
     * @see #getAlignedWorldX(Point)
     * @see #getAlignedWorldY(Point)
     */
    public TSConstPoint getAlignedWorldPoint(Point point) {
        return new TSPoint(getAlignedWorldX(point), getAlignedWorldY(point));
    }

    /**
     * Converts the x coordinate of the specified mouse point in device coordinates
     * to world coordinates, aligned to the grid if there is a grid and the current
     * tool is an input tool.
     * @return The converted x value of the mouse point in world coordinates.
     * @param point The specified point on the graph.
     * @see #getAlignedWorldPoint(Point)
     * @see #getAlignedWorldY(Point)
     * @see #getNonalignedWorldX(Point)
     */
    public double getAlignedWorldX(Point point) {
        double x = getNonalignedWorldX(point);
        TSEWindowTool tool = getCurrentTool();
        // Snapping applies only when a grid exists and the current tool is an input tool. The
        // tool's grid offset is removed before snapping and added back after.
        if (hasGrid() && (tool instanceof TSEWindowInputTool)) {
            x =
                ((TSEWindowInputTool)tool).getGridOffsetX()
                    + getGrid().getNearestGridX(x - ((TSEWindowInputTool)tool).getGridOffsetX());
        }
        return x;
    }

    /**
     * Converts the y coordinate of the specified point in device coordinates to
     * world coordinates, aligned to the grid if there is a grid and the current
     * tool is an input tool.
     * @return The y coordinate of a point in world coordinates.
     * @param point The specified point on the graph.
     * @see #getAlignedWorldPoint(Point)
     */
    public double getAlignedWorldY(Point point) {
        double y = getNonalignedWorldY(point);
        TSEWindowTool winTool = getCurrentTool();
        if (hasGrid() && (winTool instanceof TSEWindowInputTool)) {
            y =
                ((TSEWindowInputTool)winTool).getGridOffsetY()
                    + getGrid().getNearestGridY(y - ((TSEWindowInputTool)winTool).getGridOffsetY());
        }
        return y;
    }

    /**
     * Return the world view port bounds.
     * @return The <code>TSConstRect</code> of the world bounds.
     * @see TSTransform#getWorldBounds()
     */
    public TSConstRect getWorldBounds() {
        return getTransform().getWorldBounds();
    }

    /**
     * Cut the selected objects to the clipboard without option data.
     */
    public void cut() {
        cut(null);
    }

    /**
     * Cut the selected objects in the graph window with the option data.
     * @param optionData   The data supplied to the cut action.
     */
    public void cut(TSOptionData optionData) {
        LicenseManager.checkFeature(LicenseManager.editCutFeature);

        Cursor cursor = showWaitCursorOnCanvas();

        // now do the copy
        getCutCopyPasteControl().copy(
            graphManager,
            optionData,
            graphManager.selectedNodes(),
            graphManager.selectedEdges(true),
            graphManager.selectedNodeLabels(),
            graphManager.selectedConnectorLabels(),
            graphManager.selectedEdgeLabels(true));

        // create the new command
        TSGroupCommand group = new TSGroupCommand();

        // deleting the edge labels
        for (Iterator i = graphManager.selectedEdgeLabels(true).iterator();
            i.hasNext();
            ) {
            group.add(new TSEDeleteEdgeLabelCommand((TSEEdgeLabel)i.next()));
        }

        // deleting the node labels
        for (Iterator i = graphManager.selectedNodeLabels().iterator();
            i.hasNext();
            ) {
            group.add(new TSEDeleteNodeLabelCommand((TSENodeLabel)i.next()));
        }

        // deleting the connector labels
        for (Iterator i = graphManager.selectedConnectorLabels().iterator();
            i.hasNext();
            ) {
            group.add(new TSEDeleteConnectorLabelCommand((TSEConnectorLabel)i.next()));
        }

        // mark all of the nodes
        for (Iterator i = graphManager.selectedNodes().iterator(); i.hasNext();) {
            // Marking every node in the selected subtrees lets the edge checks below find edges
            // that touch a node nested anywhere inside a selected node.
            deepMarkNodes((TSENode)i.next(), true);

        }

        // delete selected edges touching a marked node
        for (Iterator i = graphManager.selectedEdges(true).iterator();
            i.hasNext();
            ) {
            TSEEdge edge = (TSEEdge)i.next();

            // Only selected edges with an end on a marked node are deleted here; other selected
            // edges stay.
            if (edge.getSourceNode().isMarked()
                || edge.getTargetNode().isMarked()) {
                group.add(new TSEDeleteEdgeCommand(edge));
            }

        }

        // delete unselected intergraph edges touching a marked node
        for (Iterator i = graphManager.intergraphEdges().iterator();
            i.hasNext();
            ) {
            TSEEdge edge = (TSEEdge)i.next();

            // Selected intergraph edges were already handled by the loop above.
            if (edge.isSelected()) {
                continue;
            }

            if (!edge.getSourceNode().isMarked()
                && !edge.getTargetNode().isMarked()) {
                continue;
            }

            // An unselected intergraph edge that touches a removed node is deleted too, so no edge
            // is left with a missing end.
            group.add(new TSEDeleteEdgeCommand(edge));
        }

        // unmark them
        for (Iterator i = graphManager.selectedNodes().iterator(); i.hasNext();) {
            // Marks are cleared before transmitting, so they do not leak into other code that uses
            // the marked flag.
            deepMarkNodes(((TSENode)i.next()), false);
        }

        // adding the delete node
        for (Iterator i = graphManager.selectedNodes().iterator(); i.hasNext();) {
            // Nodes go last, after the label and edge deletions, inside the same single undoable
            // group.
            group.add(new TSEDeleteNodeCommand(((TSENode)i.next())));
        }

        // transmit
        transmit(group);

        setCursorOnCanvas(cursor);
    }

    /**
     * Marks or unmarks the node and, recursively, all nodes of its nested graphs.
     * @param node   The node to mark.
     * @param marked <code>true</code> if the node is marked, <code>false</code>
     * otherwise.
     * @see TSGraphMember#setMarked
     */
    private void deepMarkNodes(TSENode node, boolean marked) {
        // The node is marked and then its nested graph is walked recursively to any depth; a node
        // with no child graph ends the recursion.
        node.setMarked(marked);

        if (node.getChildGraph() != null) {
            for (Iterator i = node.getChildGraph().nodes().iterator();
                i.hasNext();
                ) {
                deepMarkNodes((TSENode)i.next(), marked);
            }
        }
    }

    /**
     * Copy graph elements to the clipboard.
     */
    public void copy() {
        copy(null);
    }

    /**
     * Copy the selected objects in the graph window to the clipboard, and
     * supply option data.
     * @param data    The data supplied to the copy action.
     * @see TSCutCopyPasteControl#copy
     */
    public void copy(TSOptionData data) {
        LicenseManager.checkFeature(LicenseManager.editCopyFeature);

        Cursor cursor = showWaitCursorOnCanvas();

        // now do copy command
        getCutCopyPasteControl().copy(
            graphManager,
            data,
            graphManager.selectedNodes(),
            graphManager.selectedEdges(true),
            graphManager.selectedNodeLabels(),
            graphManager.selectedConnectorLabels(),
            graphManager.selectedEdgeLabels(true));

        setCursorOnCanvas(cursor);
    }

    /**
     * Duplicate graph elements without storing them in the clipboard.
     */
    public void duplicate() {
        duplicate(null);
    }

    /**
     * Duplicates the selected objects by transmitting a duplicate command.
     * @param optionData    The data supplied to the duplicate action.
     */
    public void duplicate(TSOptionData optionData) {

        LicenseManager.checkFeature(LicenseManager.editDuplicateFeature);

        Cursor cursor = showWaitCursorOnCanvas();

        // now do duplicate command
        transmit(new TSEDuplicateCommand(graphManager, optionData));

        setCursorOnCanvas(cursor);
    }

    /**
     * Retrieve the <code>TSCutCopyPasteControl</code> object that handles
     * <code>cut</code>, <code>copy</code>, and <code>paste</code> methods.
     * @return The <code>TSCutCopyPasteControl</code> object that handles
     * <code>cut</code>, <code>copy</code>, and <code>paste</code> methods.
     */
    public TSCutCopyPasteControl getCutCopyPasteControl() {
        return cutCopyPasteControl;
    }

    /**
     * Create the <code>TSCutCopyPasteControl</code> instance that handles cut, copy,
     * and paste, assigning the returned object to the
     * <code>cutCopyPasteControl</code> member variable.
     * @return The newly created <code>TSCutCopyPasteControl</code> object.
     */
    protected TSCutCopyPasteControl newCutCopyPasteControl() {
        return new TSCutCopyPasteControl(getClipboard());
    }

    /**
     * Image observer callback. Returns <code>false</code> only when both the
     * <code>ALLBITS</code> and <code>FRAMEBITS</code> flags are set.
     * @param img   The <code>Image</code> being updated.
     * @param flags   The image observer flags.
     * @param x   The x coordinate.
     * @param y   The y coordinate.
     * @param width  The width of the image.
     * @param height  The height of the image.
     * @return Whether further updates are needed.
     */
    public boolean imageUpdate(
        Image img,
        int flags,
        int x,
        int y,
        int width,
        int height) {
        // Returns false, stopping further updates, only when both the full image and a frame are
        // done.
        return ((flags & ALLBITS) == 0) || ((flags & FRAMEBITS) == 0);
    }

    /**
     * Scrolls the view by <code>dx, dy</code> device pixels.
     * @param dx    The delta x direction value.
     * @param dy     The delta y direction value.
     * @param update Whether or not you should update the graph.
     * @see #smoothScrollBy
     */
    public void scrollBy(int dx, int dy, boolean update) {
        TSConstRect originalBounds = new TSConstRect(getTransform().getWorldBounds());

        double wdx = transform.widthToWorld(dx);
        double hdy = transform.heightToWorld(dy);

        // World y runs opposite to device y, which is why the vertical move is negated. For
        // example, scrolling 10 device pixels down at zoom 1 moves the world window by -10 in y.
        transform.moveWorldBy(wdx, -hdy);

        // add the regions from the background image if it is being used
        TSEGraphUI gui = (TSEGraphUI)getGraph().getUI();
        int bgStyle = gui.getBackgroundImageStyle();

        // For background image styles 2 and 3, the image stays in place on screen while the graph
        // moves, so the area it covers must be redrawn. Tiled images and style 3 invalidate the
        // whole view.
        if (((bgStyle == 2)
                || (bgStyle == 3))
            && (gui.getBackgroundImage() != null)) {
            if (gui.isBackgroundImageTiled()
                || (bgStyle == 3)) {
                addInvalidRegion(transform.getWorldBounds());
            } else {
                Image img =
                    gui.getBackgroundImage().getImage();

                if (img != null) {
                    // figure out the boundaries
                    double offsX = gui.getBackgroundImageX();
                    double offsY = gui.getBackgroundImageY();
                    double w = img.getWidth(null);
                    double h = img.getHeight(null);
                    Rectangle bounds = transform.getDeviceBounds();
                    // The image is centred in the device bounds plus its offset. Its device
                    // corners are mapped to world coordinates and then widened by the scroll
                    // distance, so both its old and its new spots are covered.
                    double x1 =
                        bounds.x + bounds.width / 2.0 + offsX - w / 2.0;
                    double y1 =
                        bounds.y + bounds.height / 2.0 + offsY - h / 2.0;
                    double x2 = transform.xToWorld((int)x1);
                    double y2 = transform.yToWorld((int)y1);
                    double x3 = transform.xToWorld((int)x1 + (int)w);
                    double y3 = transform.yToWorld((int)y1 + (int)h);

                    // adjust based on the image location
                    if (wdx > 0) {
                        x2 -= wdx;
                    } else if (wdx < 0) {
                        x3 -= wdx;
                    }

                    if (hdy > 0) {
                        y2 += hdy;
                    } else if (hdy < 0) {
                        y3 += hdy;
                    }

                    addInvalidRegion(new TSConstRect(x2, y3, x3, y2));
                }
            }
        }

        // The buffer contents are shifted by the scroll distance; only the strips exposed at the
        // edges are redrawn below.
        Graphics bufferGraphics = doubleBuffer.getGraphics();
        bufferGraphics.copyArea(0, 0, doubleBuffer.getWidth(null),
            doubleBuffer.getHeight(null), -dx, -dy);
        bufferGraphics.dispose();

        if (dx != 0) {
            // When the scroll runs along a single axis, pending invalid regions are flushed before
            // the exposed strip is added.
            if ((dy == 0) && update) {
                updateInvalidRegion();
            }

            TSConstRect region;

            // Scrolling left (dx < 0) exposes a strip -dx pixels wide at the left edge; scrolling
            // right exposes dx pixels at the right edge.
            if (dx < 0) {
                region =
                    new TSConstRect(
                        transform.xToWorld(0),
                        transform.yToWorld(0),
                        transform.xToWorld(-dx),
                        transform.yToWorld(getCanvas().getHeight()));
            } else {
                region =
                    new TSConstRect(
                        transform.xToWorld(getCanvas().getWidth() - dx),
                        transform.yToWorld(0),
                        transform.xToWorld(getCanvas().getWidth()),
                        transform.yToWorld(getCanvas().getHeight()));
            }
            addInvalidRegion(region);
        }

        if (dy != 0) {
            if ((dx == 0) && update) {
                updateInvalidRegion();
            }

            TSConstRect region;

            // Scrolling up (dy < 0) exposes the top -dy pixel rows; scrolling down exposes the
            // bottom dy rows.
            if (dy < 0) {
                region =
                    new TSConstRect(
                        transform.xToWorld(0),
                        transform.yToWorld(0),
                        transform.xToWorld(getCanvas().getWidth()),
                        transform.yToWorld(-dy));
            } else {
                region =
                    new TSConstRect(
                        transform.xToWorld(0),
                        transform.yToWorld(getCanvas().getHeight() - dy),
                        transform.xToWorld(getCanvas().getWidth()),
                        transform.yToWorld(getCanvas().getHeight()));
            }
            addInvalidRegion(region);
        }

        TSEGraphManager manager = getGraphManager();

        // invalidate the grapples of all the selected objects
        if (manager.hasSelectedNodes()) {
            for (Iterator i = manager.selectedNodes().iterator();
                i.hasNext();
                ) {
                ((TSENodeUI)((TSENode)i.next()).getUI()).invalidateGrapples();
            }
        }
        if (manager.hasSelectedEdgeLabels(true)) {
            for (Iterator i = manager.selectedEdgeLabels(true).iterator();
                i.hasNext();
                ) {
                ((TSELabelUI)((TSEEdgeLabel)i.next()).getUI()).invalidateGrapples();
            }
        }
        if (manager.hasSelectedNodeLabels()) {
            for (Iterator i = manager.selectedNodeLabels().iterator();
                i.hasNext();
                ) {
                ((TSELabelUI)((TSENodeLabel)i.next()).getUI()).invalidateGrapples();
            }
        }
        if (manager.hasSelectedConnectorLabels()) {
            for (Iterator i = manager.selectedConnectorLabels().iterator();
                i.hasNext();
                ) {
                ((TSELabelUI)((TSEConnectorLabel)i.next()).getUI()).invalidateGrapples();
            }
        }
        if (manager.hasSelectedPathNodes(true)) {
            for (Iterator i = manager.selectedPathNodes(true).iterator();
                i.hasNext();
                ) {
                ((PathNodeUI)((TSEPNode)i.next()).getUI()).invalidateGrapples();
            }
        }

        if (update) {
            updateScrollBarValues();
            updateInvalidRegion();
            fastRepaint();
        }

        TSConstRect newBounds = getTransform().getWorldBounds();

        // A viewport event is fired only if the visible world bounds really changed; code 2 is
        // used for moves, code 1 for zoom changes.
        if (!TSSystem.equals(originalBounds, newBounds)) {
            getGraphManager().getEventManager().fireEvent(new TSEViewportChangeEvent(
                2L,
                new TSEViewportChangeEventData(
                this, originalBounds, newBounds)));
        }
    }

    /**
     * Scrolls the view by <code>dx</code>, <code>dy</code> in a number of steps.
     * @param dx     The amount to scroll in the x direction.
     * @param dy     The amount to scroll in the y direction.
     * @param ticks  The number of steps; at least one step is made.
     * @see #scrollBy
     */
    public void smoothScrollBy(int dx, int dy, int ticks) {
        // A tick count below one is treated as one step, which also avoids dividing by zero.
        if (ticks < 1) {
            ticks = 1;
        }

        double dX = ((double)dx) / ticks;
        double dY = ((double)dy) / ticks;

        double lastX = 0;
        double lastY = 0;

        int lX = 0;
        int lY = 0;

        for (int i = 0; i < ticks - 1; i++) {
            lastX += dX;
            lastY += dY;

            // Each step moves by the change in the truncated running total, so rounding never adds
            // up. For example, dx = 10 with 3 ticks moves 3 and 3, and the final call moves the
            // remaining 4.
            int smallDX = ((int)lastX) - lX;
            int smallDY = ((int)lastY) - lY;

            scrollBy(smallDX, smallDY, true);

            lX += smallDX;
            lY += smallDY;
        }

        // now do last scroll to make sure we get to the exact offset
        scrollBy(dx - lX, dy - lY, true);
    }

    /**
     * Get the maximum zoom level from the preferences of this graph window.
     * @return The maximum zoom level.
     */
    public double getMaxZoomLevel() {
        return getPreferences().getDoubleValue("maximumZoomLevel");
    }

    /**
     * Set the maximum zoom level for the program graph window.
     * @param maxZoom  The maximum zoom level.
     * @see #MAX_ZOOM
     */
    public void setMaxZoomLevel(double maxZoom) {
        getPreferences().setValue("maximumZoomLevel", maxZoom);
    }

    /**
     * Get the minimum zoom level for the graph window.
     * @return The minimum zoom level.
     */
    public double getMinZoomLevel() {
        return getPreferences().getDoubleValue("minimumZoomLevel");
    }

    /**
     * Set the minimum zoom level for the program graph window.
     * @param minZoom  The minimum zoom level.
     * @see #MIN_ZOOM
     */
    public void setMinZoomLevel(double minZoom) {
        getPreferences().setValue("minimumZoomLevel", minZoom);
    }

    /**
     * Get the zoom level for this <code>TSEGraphWindow</code>.
     * @return The current zoom level.
     */
    public double getZoomLevel() {
        // The zoom level is read as the transform's x scale.
        return getTransform().getScaleX();
    }

    /**
     * Set the zoom level for this <code>TSEGraphWindow</code>, clamped to the range
     * <code>[minZoom..maxZoom]</code>. Nothing occurs if the <code>zoomLevel</code>
     * parameter is not positive.
     * @param zoomLevel    The zoom level to set the graph window.
     * @param update     Whether or not you can update the graph.
     * @see #MAX_ZOOM
     * @see #MIN_ZOOM
     */
    public void setZoomLevel(double zoomLevel, boolean update) {
        // Zero or negative zoom levels are ignored rather than clamped.
        if (zoomLevel <= 0) {
            return;
        }

        double oldZoom = this.getZoomLevel();

        // The level is clamped to the preference limits. For example, with a maximum of 50, a
        // request for 80 becomes 50.
        if (zoomLevel >= getMaxZoomLevel()) {
            zoomLevel = getMaxZoomLevel();
        } else if (zoomLevel <= getMinZoomLevel()) {
            zoomLevel = getMinZoomLevel();
        }

        // Turn on wait cursor on the panel
        Cursor stateSaver = showWaitCursorOnCanvas();

        // calculate the world factor
        getTransform().setZoomLevel(1 / zoomLevel);
        // The scroll range depends on the visible world size, so the work bounds are recomputed
        // after every zoom change.
        resetWorkBounds();

        if (update) {
            updateScrollBarValues();
            drawGraph();
            fastRepaint();
        } else {
            addInvalidRegion(getTransform().getWorldBounds());
        }

        setCursorOnCanvas(stateSaver);

        // fire the event about zoom level change
        if (oldZoom != getZoomLevel()) {
            getGraphManager().getEventManager().fireEvent(new TSEViewportChangeEvent(
                1L,
                new TSEViewportChangeEventData(
                this, oldZoom, getZoomLevel())));
        }
    }

    /**
     * Zooms the graph window shown by ratio <code>amount</code> around the centered
     * point in the visible region.
     * @param amount    The ratio to zoom in on.
     * @param update     Whether to update the graph after zooming.
     */
    public void zoom(double amount, boolean update) {
        // Turn on wait cursor on the panel
        Cursor stateSaver = showWaitCursorOnCanvas();

        double oldZoom = this.getZoomLevel();

        // use the ratio
        double ratio;

        // A negative amount zooms out: the ratio is 1 - amount, above 1, and widens the world
        // window. A positive amount zooms in, for example amount 0.5 gives ratio 1/1.5, a 1.5x
        // zoom.
        if (amount < 0) {
            // we want to zoom out
            ratio = 1 - amount;
        } else {
            ratio = (1 / (1 + amount));
        }

        // make sure the new ratio is OK
        if ((amount > 0) && ((getZoomLevel() / ratio) >= getMaxZoomLevel())) {
            ratio = getZoomLevel() / getMaxZoomLevel();
        } else if ((amount < 0)
            && ((getZoomLevel() / ratio) <= getMinZoomLevel())) {
            ratio = getZoomLevel() / getMinZoomLevel();
        }

        // calculate the world factor
        transform.expandWorldBy(ratio, ratio);
        resetWorkBounds();

        if (update) {
            updateScrollBarValues();
            drawGraph();
            fastRepaint();
        } else {
            addInvalidRegion(transform.getWorldBounds());
        }

        setCursorOnCanvas(stateSaver);

        // fire the event about zoom level change
        if (oldZoom != getZoomLevel()) {
            getGraphManager().getEventManager().fireEvent(new TSEViewportChangeEvent(
                1L,
                new TSEViewportChangeEventData(
                this, oldZoom, getZoomLevel())));
        }
    }

    /**
     * Zooms the viewing area to fit a rectangle into the graph window.
     * @param bounds  The rectangle to fit in the graph window.
     * @param update    Whether or not to update the graph.
     */
    public void fitRectInWindow(TSConstRect bounds, boolean update) {
        double oldZoom = this.getZoomLevel();
        TSConstRect oldWorld = getTransform().getWorldBounds();

        // an empty rectangle means do nothing
        if ((bounds != null)
            && (bounds.getWidth() != 0)
            && (bounds.getHeight() != 0)) {
            // The height ratio is stored in wRatio and the width ratio in hRatio. The smaller one
            // is used, so the whole rectangle fits.
            double wRatio = transform.getDeviceBounds().height
                    / bounds.getHeight();
            double hRatio = transform.getDeviceBounds().width
                    / bounds.getWidth();

            // take minimum of the two ratios
            double ratio = Math.min(hRatio, wRatio);

            // scale the rectangle so that the zoom stays within its limits
            if (ratio > this.getMaxZoomLevel()) {
                ratio = ratio / getMaxZoomLevel();

                bounds = new TSRect(bounds);
                ((TSRect)bounds).setHeight(bounds.getHeight() * ratio);
                ((TSRect)bounds).setWidth(bounds.getWidth() * ratio);
            } else if (ratio < this.getMinZoomLevel()) {
                ratio = ratio / this.getMinZoomLevel();

                bounds = new TSRect(bounds);
                ((TSRect)bounds).setHeight(bounds.getHeight() * ratio);
                ((TSRect)bounds).setWidth(bounds.getWidth() * ratio);
            }

            Cursor stateSaver = showWaitCursorOnCanvas();

            // fit the center in
            transform.fitToDevice(bounds);

            // An empty graph is shown at zoom 1 rather than at whatever fitting its frame gives.
            if (getGraph().numberOfNodes() == 0) {
                transform.setZoomLevel(1);
            }
            resetWorkBounds();

            if (update) {
                updateScrollBarValues();
                drawGraph();
                fastRepaint();
            } else {
                addInvalidRegion(transform.getWorldBounds());
            }

            // fire the event about zoom level change
            if ((oldZoom != getZoomLevel())
                || !oldWorld.equals(getTransform().getWorldBounds())) {
                getGraphManager().getEventManager().fireEvent(new TSEViewportChangeEvent(
                    1L,
                    new TSEViewportChangeEventData(
                    this, oldZoom, getZoomLevel())));
            }
            setCursorOnCanvas(stateSaver);
        }
    }

    /**
     * Fits the frame bounds of the main display graph into the graph window.
     * @param update <code>true</code> if want to update the graph,
     * <code>false</code> if otherwise.
     */
    public void fitInWindow(boolean update) {
        // Used by the constructor to show a new graph fitted to its frame.
        fitRectInWindow(getGraph().getFrameBounds(), update);
    }

    /**
     * Scroll the viewing area to ensure the specified rectangular region represented
     * by <code>bounds</code> is located at the center of the graph window.
     * @param bounds   The region of the graph to center.
     * @param update    Whether or not to update.
     */
    public void centerRectInWindow(TSConstRect bounds, boolean update) {
        // Empty or zero-sized bounds leave the view unchanged.
        if ((bounds == null)
            || (bounds.getWidth() == 0)
            || (bounds.getHeight() == 0)) {
            return;
        }

        TSConstRect oldWorldBounds =
            new TSConstRect(getTransform().getWorldBounds());

        // fetch the cursor
        Cursor stateSaver = showWaitCursorOnCanvas();

        // center the item
        transform.centerWorldInDevice(bounds);
        resetWorkBounds();

        if (update) {
            updateScrollBarValues();
            drawGraph();
            fastRepaint();
        } else {
            addInvalidRegion(transform.getWorldBounds());
        }
        setCursorOnCanvas(stateSaver);

        // fire the event
        TSConstRect newWorldBounds = getTransform().getWorldBounds();

        if (!TSSystem.equals(oldWorldBounds, newWorldBounds)) {
            getGraphManager().getEventManager().fireEvent(new TSEViewportChangeEvent(
                2L,
                new TSEViewportChangeEventData(
                this, oldWorldBounds, newWorldBounds)));
        }
    }

    /**
     * Scroll the viewing area to ensure the specified point represented by
     * <code>point</code> is located at the center of the graph window.
     * @param point The point to change to the center.
     * @param update Whether or not to update.
     */
    public void centerPointInWindow(TSConstPoint point, boolean update) {
        // A 10 by 10 world box around the point is used because centerRectInWindow rejects
        // rectangles of zero size.
        centerRectInWindow(
            new TSConstRect(
                point.getX() - 5,
                point.getY() - 5,
                point.getX() + 5,
                point.getY() + 5),
            update);
    }

    /**
     * Scroll the viewing area to ensure the main display graph is in the center of
     * the graph window.
     * @param update    Whether or not you want to update the graph.
     */
    public void centerGraph(boolean update) {
        centerRectInWindow(getGraph().getFrameBounds(), update);
    }

    /**
     * Set the undo limit.
     * @param limit    The limit of operations that can be undone.
     * @see com.ralrotro.util.command.TSUndoStack#setUndoLimit
     */
    public void setUndoLimit(int limit) {
        getPreferences().setValue("undoStackSize", limit);
    }

    /**
     * Get the undo limit.
     * @return The undo limit.
     */
    public int getUndoLimit() {
        return getPreferences().getIntValue("undoStackSize");
    }

    /**
     * Sets the default undo limit of the undo stack.
     * @param limit  The new undo limit to set.
     * @see com.ralrotro.util.command.TSUndoStack#setDefaultUndoLimit
     */
    public void setDefaultUndoLimit(int limit) {
        undoStack.setDefaultUndoLimit(limit);
    }

    /**
     * Get the default undo limit of the undo stack.
     * @return The default undo limit.
     */
    public int getDefaultUndoLimit() {
        return undoStack.getDefaultUndoLimit();
    }

    /**
     * Clear the undo stack.
     * @see com.ralrotro.util.command.TSUndoStack#clear
     */
    public void clearUndoStack() {
        undoStack.clear();
    }

    /**
     * Pop the undo stack.
     * @see com.ralrotro.util.command.TSUndoStack#pop
     * @return the just popped command
     */
    public TSCommand popUndoStack() {
        return undoStack.pop();
    }

    /**
     * Undo the last command.
     */
    public void undo() {
        // A null result means there is nothing to undo, and the call does nothing.
        TSCommand cmd = undoStack.undo();

        if (cmd != null) {
            TSBaseEventManager eventManager =
                (TSEEventManager)getGraphManager().getEventManager();

            boolean coalesceState = false;
            boolean firingVetoableEvents =
                eventManager.isFiringVetoableEvents();

            if (cmd.isCoalesced()) {
                coalesceState = isCoalesce();
                setCoalesce(true);
            }

            // Vetoable events are switched off while replaying, so listeners cannot veto an undo;
            // the previous setting is restored afterwards.
            eventManager.setFireVetoableEvents(false);
            transmit(cmd);
            eventManager.setFireVetoableEvents(firingVetoableEvents);

            if (cmd.isCoalesced()) {
                setCoalesce(coalesceState);
            }
        }
    }

    /**
     * Redo the last command undone.
     * @see com.ralrotro.util.command.TSUndoStack#redo
     */
    public void redo() {
        // A null result means there is nothing to redo.
        TSCommand cmd = undoStack.redo();

        if (cmd != null) {
            TSBaseEventManager eventManager =
                (TSEEventManager)getGraphManager().getEventManager();

            boolean coalesceState = false;
            boolean firingVetoableEvents =
                eventManager.isFiringVetoableEvents();

            if (cmd.isCoalesced() ) {
                coalesceState = isCoalesce();
                setCoalesce(true);
            }

            eventManager.setFireVetoableEvents(false);
            transmit(cmd);
            eventManager.setFireVetoableEvents(firingVetoableEvents);

            if (cmd.isCoalesced()) {
                setCoalesce(coalesceState);
            }
        }
    }

    /**
     * Check whether there is a command that can be undone.
     * @see com.ralrotro.util.command.TSUndoStack#canUndo
     * @return Whether a command can be undone.
     */
    public boolean canUndo() {
        return undoStack.canUndo();
    }

    /**
     * Check whether there is a command that can be redone.
     * @see com.ralrotro.util.command.TSUndoStack#canRedo
     * @return Whether a command can be redone.
     */
    public boolean canRedo() {
        return undoStack.canRedo();
    }

    /**
     * Resets the graph window: switches to the default tool, clears the undo
     * stack, resets the cut/copy/paste control, and updates the scroll bars.
     */
    public void resetGraphWindow() {
        // Switching to the default tool cancels any action in progress before the undo history and
        // clipboard state are cleared.
        switchTool(defaultTool);
        clearUndoStack();
        getCutCopyPasteControl().reset();
        updateScrollBarValues();
    }

    public void cancelAction() {
        currentTool.cancelAction();
    }

    /**
     * Select a tool as a current processing tool. Cancels any action being performed
     * by the current tool.
     * @param state    The tool to be processed by the graph window.
     */
    public void switchState(TSEWindowState state) {
        switchTool(state);
    }

    /**
     * Select a tool as a current processing tool. Cancels any action being performed
     * by the current tool.
     * @param tool    The tool to be processed by the graph window.
     */
    public void switchTool(TSEWindowTool tool) {
        TSSystem.tsAssert(tool != null);

        // cancel any action being performed by the current tool
        getCurrentTool().cancelAction();

        // The old tool is finalized before the new one is installed and reset.
        if (getCurrentTool() != null) {
            getCurrentTool().finalizeTool();
        }
        setCurrentTool(tool);
        tool.resetTool();
    }

    /**
     * Update the scroll bars from the work bounds and the visible world bounds.
     * If the auto-hide scroll bars preference is <code>true</code>, the scroll
     * bars are shown or hidden as needed.
     */
    public void updateScrollBarValues() {
        if (transform == null) {
            return;
        }

        // The work bounds are grown first, so the scroll range always covers both the graph and
        // the current view.
        growWorkBounds();

        // horizontal scroll bar
        int castValue =
            (int)(transform.getScaleX() * workBounds.getLeft());

        int x1 = castValue;
        castValue =
            (int)(transform.getScaleX() * workBounds.getRight());

        int x2 = castValue;
        castValue =
            (int)(transform.getScaleX()
                * transform.getWorldBounds().getLeft());

        int xCenterGap = castValue;
        int xPage = transform.getDeviceBounds().width;

        // The visible amount is kept one below the range, so the model stays valid even when
        // everything fits.
        if (xPage >= x2 - x1) {
            xPage = x2 - x1 - 1;
        }

        // vertical scroll bar
        castValue =
            (int)(transform.getScaleY() * workBounds.getBottom());

        int y1 = castValue;
        castValue =
            (int)(transform.getScaleY() * workBounds.getTop());

        int y2 = castValue;
        castValue =
            (int)(transform.getScaleY()
                * transform.getWorldBounds().getBottom());

        int yCenterGap = castValue;
        int yPage = transform.getDeviceBounds().height;

        if (yPage >= y1 - y2) {
            yPage = y1 - y2 - 1;
        }

        // update the scrollbars
        noRedrawInAdjustmentListener = true;
        horizontalScrollBar.getModel().setRangeProperties(
            xCenterGap,
            xPage,
            x1,
            x2,
            false);
        // Block and unit increments follow the canvas size: a quarter of it and a twenty-fifth of
        // it, for example 100 and 20 pixels on a 400 and 500 pixel canvas.
        horizontalScrollBar.setBlockIncrement(getCanvas().getWidth() / 4);
        horizontalScrollBar.setUnitIncrement(getCanvas().getWidth() / 25);

        // The vertical value is offset by the page size and min and max are swapped compared with
        // the horizontal bar, because world y runs opposite to the scroll bar direction.
        verticalScrollBar.getModel().setRangeProperties(
            yCenterGap - yPage,
            yPage,
            y2,
            y1,
            false);
        verticalScrollBar.setBlockIncrement(getCanvas().getHeight() / 4);
        verticalScrollBar.setUnitIncrement(getCanvas().getHeight() / 25);
        noRedrawInAdjustmentListener = false;

        // auto hide the scroll bars if the option is true
        boolean autoHideX = true;
        boolean autoHideY = true;

        // Without auto-hiding, both bars always stay visible. With it, a bar is shown only when
        // the view is smaller than its range.
        if (isAutoHidingScrollBars()) {
            autoHideX =
                horizontalScrollBar.getVisibleAmount()
                    < horizontalScrollBar.getMaximum()
                        - horizontalScrollBar.getMinimum()
                        - 1;
            autoHideY =
                verticalScrollBar.getVisibleAmount()
                    < verticalScrollBar.getMaximum()
                        - verticalScrollBar.getMinimum()
                        - 1;
        }

        // check to see if any change has been made
        if ((autoHideX != horizontalScrollBar.isVisible())
            || (autoHideY != verticalScrollBar.isVisible())) {
            boolean doSwingLayout = false;

            if (autoHideX != horizontalScrollBar.isVisible()) {
                horizontalScrollBar.setVisible(autoHideX);
                doSwingLayout = true;
            }

            if (autoHideY != verticalScrollBar.isVisible()) {
                verticalScrollBar.setVisible(autoHideY);
                doSwingLayout = true;
            }

            // update the layout
            doLayout();

            if (doSwingLayout) {
                // Revalidation is posted to the event thread, so the layout change from showing or
                // hiding a bar takes effect after the current event is handled.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        getHorizontalScrollBar().revalidate();
                        getVerticalScrollBar().revalidate();
                    }
                });
            }
        }
    }

    /**
     * Recomputes the work bounds from the current scroll ranges.
     */
    public void resetScrollRange() {
        double sx = getXScrollRange();
        double sy = getYScrollRange();
        setXScrollRange(sx);
        setYScrollRange(sy);
    }

    /**
     * Grows the work bounds to include the graph frame and the visible world
     * bounds. If the graph has no nodes, the work bounds are reset first.
     */
    public void growWorkBounds() {
        // An empty graph resets the work bounds first, so the range left by deleted content does
        // not linger.
        if (getGraph().numberOfNodes() == 0) {
            resetWorkBounds();
        }

        workBounds.merge(getGraph().getFrameBounds());
        workBounds.merge(transform.getWorldBounds());
    }

    /**
     * Recomputes the work bounds from the current scroll ranges.
     */
    public void resetWorkBounds() {
        double sx = getXScrollRange();
        double sy = getYScrollRange();
        setXScrollRange(sx);
        setYScrollRange(sy);
    }

    /**
     * Sets the horizontal scroll range. The work bounds extend horizontally from
     * the graph center by <code>xProp</code> times half the visible width.
     * @param xProp    The new proportion value for the horizontal scroll bar.
     */
    public void setXScrollRange(double xProp) {
        proportionInX = xProp;
        // The range is centred on the graph frame and reaches xProp times half the visible width
        // each way. For example, prop 0.1, a 500 pixel canvas and zoom 1 give centre ±25 world
        // units; growWorkBounds later widens this to include the frame and the view.
        double xViewHalf = transform.widthToWorld(getCanvas().getWidth()) / 2.0;

        TSConstRect graphBounds = getGraph().getFrameBounds();
        workBounds.setLeft(graphBounds.getCenterX() - xViewHalf * xProp);
        workBounds.setRight(graphBounds.getCenterX() + xViewHalf * xProp);

    }

    /**
     * Sets the vertical scroll range. The work bounds extend vertically from the
     * graph center by <code>yProp</code> times half the visible height.
     * @param yProp    The new proportion value for the vertical scroll bar.
     */
    public void setYScrollRange(double yProp) {
        proportionInY = yProp;
        // This is the vertical counterpart of setXScrollRange: the range is centred on the frame
        // and scaled by half the visible height.
        double yViewHalf = transform.heightToWorld(getCanvas().getHeight()) / 2;

        TSConstRect graphBounds = getGraph().getFrameBounds();
        workBounds.setTop(graphBounds.getCenterY() + yViewHalf * yProp);
        workBounds.setBottom(graphBounds.getCenterY() - yViewHalf * yProp);

    }

    /**
     * Sets the horizontal and vertical scroll range to the same value.
     * @param prop    The new value for both horizontal and vertical scroll bars.
     */
    public void setScrollRange(double prop) {
        setXScrollRange(prop);
        setYScrollRange(prop);
    }

    /**
     * Sets the horizontal and vertical scroll ranges.
     * @param xProp    The proportion value for the horizontal scroll bar.
     * @param yProp    The proportion value for the vertical scroll bar.
     */
    public void setScrollRange(double xProp, double yProp) {
        setXScrollRange(xProp);
        setYScrollRange(yProp);
    }

    /**
     * Gets the default scroll range. Returns 0.1.
     * @return The default scroll range.
     */
    public double getDefaultScrollRange() {
        // The constructor uses this default through setScrollRange.
        return 0.1;
    }

    /**
     * Gets the horizontal scroll range.
     * @return The scroll range.
     */
    public double getXScrollRange() {
        return proportionInX;
    }

    /**
     * Gets the vertical scroll range.
     * @return The scroll range.
     * @see #getXScrollRange
     */
    public double getYScrollRange() {
        return proportionInY;
    }

    /**
     * Returns the horizontal scroll bar.
     * @return The horizontal scroll bar.
     */
    public JScrollBar getHorizontalScrollBar() {
        return horizontalScrollBar;
    }

    /**
     * Returns the vertical scroll bar.
     * @return The vertical scroll bar.
     */
    public JScrollBar getVerticalScrollBar() {
        return verticalScrollBar;
    }

    /**
     * Whether to auto-hide the scroll bars when there is nothing to scroll to.
     * @return Whether to automatically hide the scroll bars.
     * @see #setAutoHidingScrollBars
     */
    public boolean isAutoHidingScrollBars() {
        return getPreferences().getBooleanValue("autoHideScrollbars");
    }

    /**
     * Whether to auto-hide the scroll bars when there is nothing to scroll to.
     * @param autoHideScrollBars   Whether to automatically hide the scroll bars.
     * @see #isAutoHidingScrollBars
     */
    public void setAutoHidingScrollBars(boolean autoHideScrollBars) {
        getPreferences().setValue("autoHideScrollbars", autoHideScrollBars);
    }

    /**
     * Default for whether to auto-hide the scroll bars.
     * @return <code>false</code>.
     * @see #isAutoHidingScrollBars #setAutoHidingScrollBars
     */
    public boolean isAutoHidingScrollBarsByDefault() {
        return false;
    }

    /**
     * Create the visuals of the graph window: the canvas and the scroll bars,
     * laid out with a grid bag layout.
     */
    void createGUI(boolean addSwingScrollBars) {
        setLayout(new GridBagLayout());
        {
            setCanvas(new TSEInnerCanvas(this));
            horizontalScrollBar = new JScrollBar(Adjustable.HORIZONTAL);
            verticalScrollBar = new JScrollBar(Adjustable.VERTICAL);

            if (addSwingScrollBars) {
                GridBagConstraints gbc = new GridBagConstraints();

                // add the vertical scroll bar
                if (!TSELocalization.getComponentOrientation().isLeftToRight()) {
                    gbc.gridx = 0;
                    gbc.gridy = 0;
                } else {
                    gbc.gridx = 1;
                    gbc.gridy = 0;
                }
                gbc.weightx = 0;
                gbc.weighty = 0;
                gbc.fill = GridBagConstraints.VERTICAL;
                add(verticalScrollBar, gbc);

                // add the horizontal scroll bar
                if (!TSELocalization.getComponentOrientation().isLeftToRight()) {
                    gbc.gridx = 1;
                    gbc.gridy = 1;
                } else {
                    gbc.gridx = 0;
                    gbc.gridy = 1;
                }
                gbc.weightx = 0;
                gbc.weighty = 0;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                add(horizontalScrollBar, gbc);
            }
        }
    }

    /**
     * Return the tooltip format, an HTML string containing the tool tip
     * placeholder.
     * @return The tool tip format.
     */
    public static String getToolTipFormat() {
        return tooltipFormat;
    }

    /**
     * Set the tooltip format, an HTML string containing the tool tip placeholder.
     * @param format The tool tip format to set.
     */
    public static void setToolTipFormat(String format) {
        TSEGraphWindow.tooltipFormat = format;
    }

    /**
     * Set the tooltip font.
     * @param font The tool tip font to set.
     */
    public static void setToolTipFont(TSEFont font) {
        // get the font name
        String name = font.getFont().getFontName();
        int style = font.getFont().getStyle();
        int size = font.getFont().getSize();

        // set the default
        String defaultTag =
            "<font face='" + name + "' size=" + size + ">";

        String endTag = "</font>";

        // set the style accordingly
        String styleTag = null;

        // Only plain bold or plain italic add a tag. Bold italic matches neither and gets just the
        // font tag.
        if (style == Font.BOLD) {
            styleTag = "b";
        } else if (style == Font.ITALIC) {
            styleTag = "i";
        }

        if (styleTag != null) {
            defaultTag += "<" + styleTag + ">";
            endTag = "</" + styleTag + ">" + endTag;
        }
        setToolTipFormat("<html>" + defaultTag + TOOLTIP_PLACEHOLDER + endTag + "</html>");
    }

    /**
     * Check whether user action is allowed on this graph window.
     * @return Whether user action is allowed.
     */
    public boolean isUserActionEnabled() {
        return userActionPossible;
    }

    /**
     * Set if user action is allowed on this graph window. If it is disallowed,
     * the current action is cancelled and the canvas is disabled.
     * @param userActionPossible    Whether user action is allowed.
     */
    public void setUserActionEnabled(boolean userActionPossible) {
        if (!userActionPossible) {
            // Disabling user action cancels the current tool's action and disables the canvas;
            // enabling it again resets the tool.
            currentTool.cancelAction();

            if (isWaitCursorShownOnCanvas()) {
                setCursorOnCanvas(Cursor.getPredefinedCursor(
                    Cursor.WAIT_CURSOR));
            }
            getCanvas().setEnabled(false);
        } else {
            currentTool.resetTool();
            getCanvas().setEnabled(true);
        }
        this.userActionPossible = userActionPossible;
    }

    /**
     * Same as <code>getCurrentTool</code>.
     */
    public TSEWindowTool getCurrentState() {
        return getCurrentTool();
    }

    /**
     * Return the current window tool of this graph window.
     * @return The current window tool.
     * @see #getDefaultTool
     * @see #setCurrentTool
     */
    public TSEWindowTool getCurrentTool() {
        return currentTool;
    }

    /**
     * Set the current tool for this graph window.
     * @param currentTool  The tool to use.
     * @see #getCurrentTool
     */
    void setCurrentTool(TSEWindowTool currentTool) {
        this.currentTool = currentTool;
        this.currentTool.setGraphWindow(this);
    }

    /**
     * Same as <code>getDefaultTool</code>.
     */
    public TSEWindowTool getDefaultState() {
        return getDefaultTool();
    }

    /**
     * Return the default tool of this graph window.
     * @return The default window tool.
     * @see #getCurrentTool
     * @see #setCurrentTool
     */
    public TSEWindowTool getDefaultTool() {
        return defaultTool;
    }

    /**
     * Same as <code>setDefaultTool</code>.
     */
    public void setDefaultState(TSEWindowState defaultState) {
        setDefaultTool(defaultState);
    }

    /**
     * Set the default tool for this graph window and switch to it. The drag and
     * drop listeners are moved from the old default tool to the new one.
     * @param defaultTool The default tool to be used; if <code>null</code>, a new
     * select tool is used.
     * @see #getDefaultTool
     */
    public void setDefaultTool(TSEWindowTool defaultTool) {
        // The drag and drop listeners are moved from the old default tool to the new one, so only
        // the current default tool receives drops and drag gestures. Any failure is printed rather
        // than thrown.
        try {
            if (getDropTarget() != null) {
                getDropTarget().removeDropTargetListener(((TSEWindowInputTool)getDefaultTool()).getInternalDropTargetListener());
            }
            if (dragGestureRecognizer != null) {
                dragGestureRecognizer.removeDragGestureListener(((TSEWindowInputTool)getDefaultTool()).getInternalDragGestureListener());
            }

            if (defaultTool == null) {
                // A null argument installs a new select tool.
                defaultTool = new TSESelectTool();
            }
            this.defaultTool = defaultTool;

            setDragSource(new DragSource());

            if (dragGestureRecognizer != null) {
                dragGestureRecognizer.addDragGestureListener(((TSEWindowInputTool)getDefaultTool()).getInternalDragGestureListener());
            }

            if (getDropTarget() != null) {
                getDropTarget().addDropTargetListener(((TSEWindowInputTool)getDefaultTool()).getInternalDropTargetListener());

            }
            // Setting a default tool also makes it the current tool.
            switchTool(defaultTool);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Return the hit tolerance value from the preferences.
     * @return hit tolerance.
     */
    public int getHitTolerance() {
        return getPreferences().getIntValue("hitTolerance");
    }

    /**
     * Set the hit tolerance value in the preferences.
     * @param hitTolerance hit tolerance.
     */
    public void setHitTolerance(int hitTolerance) {
        getPreferences().setValue("hitTolerance", hitTolerance);
    }

    /**
     * Return the hit tolerance threshold value from the preferences.
     * @return hit tolerance threshold
     */
    public int getHitToleranceThreshold() {
        return getPreferences().getIntValue("hitToleranceThreshold");
    }

    /**
     * Set the hit tolerance threshold value in the preferences.
     * @param hitToleranceThreshold hit tolerance value to set.
     */
    public void setHitToleranceThreshold(int hitToleranceThreshold) {
        getPreferences().setValue("hitToleranceThreshold", hitToleranceThreshold);
    }

    /**
     * Set the graph manager that this graph window is associated with.
     * @param graphManager    The new graph manager to set.
     */
    public void setGraphManager(TSEGraphManager graphManager) {
        TSSystem.tsAssert(graphManager != null);

        // An overview window shares the manager of another window, so it neither claims nor
        // releases the manager's window link.
        if (!isOverview()) {
            // The new manager must not already belong to another window; the old manager is
            // detached before the new one is attached.
            TSSystem.tsAssert(graphManager.getGraphWindow() == null);

            this.graphManager.setGraphWindow(null);
            this.graphManager = graphManager;
            this.graphManager.setGraphWindow(this);

            // This makes sure the manager has a main display graph before setGraph, adding and
            // choosing a first graph if needed.
            if (graphManager.numberOfGraphs() == 0) {
                graphManager.addGraph();
            }
            if (graphManager.getMainDisplayGraph() == null) {
                graphManager.setMainDisplayGraph(
                    (TSEGraph)graphManager.firstGraph());

            }
            setGraph((TSEGraph)graphManager.getMainDisplayGraph(), true);
        } else {
            this.graphManager = graphManager;
            setGraph((TSEGraph)graphManager.getMainDisplayGraph(), true);
        }

    }

    /**
     * Return the graph manager associated with this graph window.
     * @return The graph manager for this graph window.
     */
    public TSEGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Get a graph at a given point, in world coordinates. This method returns the
     * child graph of the expanded node at the point, if any.
     * @param p   The point that specifies the graph.
     * @return A child graph if the point is underneath an expanded node, or returns
     * the main graph otherwise.
     */
    public TSEGraph getGraphAt(TSConstPoint p) {
        // A point under an expanded node maps to that node's child graph; otherwise it maps to the
        // main display graph.
        TSGraphMember node = getExpandedNodeAt(p);
        TSEGraph graph = null;

        if (node != null) {
            graph = (TSEGraph)node.getChildGraph();
        } else {
            graph = getGraph();
        }
        return graph;
    }

    /**
     * Get the innermost expanded node at a given point, if nested graph editing is
     * enabled.
     *
     * @param p A point in main graph coordinates.
     *
     * @return The innermost expanded node at <code>p</code>, or <code>null</code>.
     */
    public TSENode getExpandedNodeAt(TSConstPoint p) {
        // Without nested graph editing, no expanded node is ever reported.
        if (isNestedGraphEditingEnabled()) {
            TSDGraph graph = getGraph();
            TSENode resultNode = null;

            // The search descends one nesting level at a time. The point is mapped into each
            // graph's local coordinates, and the innermost expanded node hit is returned.
            while (true) {
                TSPoint intermPt = new TSPoint(p);
                graph.inverseExpandedTransformPoint(intermPt);

                TSENode node =
                    (TSENode)graph.getLocalLastNodeTouchingBounds(
                        new TSConstRect(
                            intermPt.getX(),
                            intermPt.getY(),
                            intermPt.getX(),
                            intermPt.getY()),
                        null);

                if ((node != null) && node.isExpanded()) {
                    graph = (TSEGraph)node.getChildGraph();
                    resultNode = node;
                } else {
                    break;
                }
            }
            return resultNode;
        }
        return null;
    }

    /**
     * Returns the main display graph of the graph manager.
     * @return The main display graph.
     */
    public TSEGraph getGraph() {
        return (TSEGraph)getGraphManager().getMainDisplayGraph();
    }

    /**
     * Set the main display graph of this graph window.
     * @param g     The graph to be set.
     * @param needUpdate   Whether or not to repaint the graph window.
     */
    public void setGraph(TSEGraph g, boolean needUpdate) {
        // check the viewer base feature
        LicenseManager.checkFeatureAvailable(LicenseManager.viewerBaseFeature);

        if (g == null) {
            return;
        }

        // The graph must belong to this window's manager.
        TSSystem.tsAssert(g != null && g.getOwner() == graphManager);

        graphManager.setMainDisplayGraph(g);

        if (!isOverview()) {
            // make the graph the default selected item
            g.setSelected(true);
        }

        TSSystem.tsAssert(getGraph() == g);

        // cancel any action being performed and reset the tool
        currentTool.cancelAction();
        currentTool.resetTool();

        if (needUpdate) {
            drawGraph();
            fastRepaint();
        } else {
            addInvalidRegion(transform.getWorldBounds());
        }
    }

    /**
     * Get the current node user interface (UI).
     * @return The current node user interface that is used when adding a node to the
     * graph without passing a UI.
     */
    public TSENodeUI getCurrentNodeUI() {
        return currentNodeUI;
    }

    /**
     * Get the current edge user interface.
     * @return edge UI
     */
    public TSEEdgeUI getCurrentEdgeUI() {
        return currentEdgeUI;
    }

    /**
     * Set the current node user interface (UI).
     * @param nodeUI    The node user interface to be set.
     */
    public void setCurrentNodeUI(TSENodeUI nodeUI) {
        currentNodeUI = nodeUI;
    }

    /**
     * Set the current edge user interface (UI).
     * @param edgeUI    The edge user interface that is used when adding a edge to the
     * graph without passing a UI.
     */
    public void setCurrentEdgeUI(TSEEdgeUI edgeUI) {
        currentEdgeUI = edgeUI;
    }

    /**
     * Get the current label user interface (UI).
     * @return label UI
     */
    public TSELabelUI getCurrentLabelUI() {
        return currentLabelUI;
    }

    /**
     * Retrieve the default connector user interface.
     * @return The current default connector user interface.
     */
    public TSEConnectorUI getCurrentConnectorUI() {
        return currentConnectorUI;
    }

    /**
     * Set the current label user interface (UI).
     * @param labelUI  The label user interface to be set.
     */
    public void setCurrentLabelUI(TSELabelUI labelUI) {
        currentLabelUI = labelUI;
    }

    /**
     * Set the default connector user interface.
     * @param connectorUI The connector user interface to be defaulted to.
     */
    public void setCurrentConnectorUI(TSEConnectorUI connectorUI) {
        this.currentConnectorUI = connectorUI;
    }

    /**
     * Set the current meta edge user interface (UI).
     * @param metaEdgeUI    The meta edge user interface to be set.
     */
    public void setCurrentMetaEdgeUI(TSEEdgeUI metaEdgeUI) {
        currentMetaEdgeUI = metaEdgeUI;
    }

    /**
     * Get the current meta edge user interface (UI).
     * @return currentMetaEdgeUI.
     */
    public TSEEdgeUI getCurrentMetaEdgeUI() {
        return currentMetaEdgeUI;
    }

    /**
     * Whether edges are created with labels.
     * @return <code>true</code> if you create edges with labels.
     */
    public boolean isEdgeCreatedWithLabel() {
        return edgeCreatedWithLabel;
    }

    /**
     * Whether nodes are created with labels.
     * @return <code>true</code> if you create nodes with labels.
     */
    public boolean isNodeCreatedWithLabel() {
        return nodeCreatedWithLabel;
    }

    /**
     * Whether connectors are created with labels.
     * @return Whether you create connectors with labels.
     */
    public boolean isConnectorCreatedWithLabel() {
        return connectorCreatedWithLabel;
    }

    /**
     * Set the flag for whether to create an edge with a label.
     * @param edgeCreatedWithLabel Whether to create the edge with a label.
     */
    public void setEdgeCreatedWithLabel(boolean edgeCreatedWithLabel) {
        this.edgeCreatedWithLabel = edgeCreatedWithLabel;
    }

    /**
     * Set the flag for whether to create nodes with labels.
     * @param nodeCreatedWithLabel Whether to create a node with a label.
     */
    public void setNodeCreatedWithLabel(boolean nodeCreatedWithLabel) {
        this.nodeCreatedWithLabel = nodeCreatedWithLabel;
    }

    /**
     * Set the flag for whether to create connectors with labels.
     * @param b Whether to create a connector with a label.
     */
    public void setConnectorCreatedWithLabel(boolean b) {
        connectorCreatedWithLabel = b;
    }

    /**
     * Get the current path node user interface (UI).
     * @return current Path Node UI.
     */
    public PathNodeUI getCurrentPathNodeUI() {
        return currentPathNodeUI;
    }

    /**
     * Get the transform for this graph window.
     * @return The graph window transformation.
     * @see TSTransform
     */
    public TSTransform getTransform() {
        return transform;
    }

    /**
     * Retrieve the canvas that the graph resides on.
     * @return The canvas that the graph resides on.
     */
    public JComponent getCanvas() {
        return canvas;
    }

    /**
     * Replaces the canvas of this graph window and sets up drag and drop for it.
     * @param newCanvas    The new canvas object.
     */
    public void setCanvas(TSEInnerCanvas newCanvas) {
        // Tool tips are switched off during the swap and back on afterwards, so the registration
        // through onPreferenceChanged follows the canvas now in place.
        boolean toolTipSetting = isToolTipShown();
        setToolTipShown(false);

        if (canvas != null) {
            remove(canvas);
        }
        this.canvas = newCanvas;

        // now add in the canvas
        GridBagConstraints gbc = new GridBagConstraints();

        if (!TSELocalization.getComponentOrientation().isLeftToRight()) {
            gbc.gridx = 1;
            gbc.gridy = 0;
        } else {
            gbc.gridx = 0;
            gbc.gridy = 0;
        }
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(newCanvas, gbc);

        // Drag and drop can only be wired once a default tool exists. During construction this is
        // skipped and set up later in the constructor.
        if (getDefaultTool() != null) {
            setDragSource(new DragSource());
            // drag gesture recognizer for new canvas
            this.dragGestureRecognizer =
                getDragSource().createDefaultDragGestureRecognizer(
                    getCanvas(),
                    getAcceptableDragActions(),
                    ((TSEWindowInputTool)getDefaultTool()).getInternalDragGestureListener());

            // drop target for new canvas
            setDropTarget(
                new DropTarget(
                    newCanvas,
                    getAcceptableDropActions(),
                    ((TSEWindowInputTool)getDefaultTool()).getInternalDropTargetListener()));

        }
        setToolTipShown(toolTipSetting);
    }

    /**
     * Check whether or not there is an item on the clipboard that can be pasted into
     * the current graph.
     * @return Whether something can be pasted onto the current graph.
     */
    public boolean canPaste() {
        return getCutCopyPasteControl().canPaste();
    }

    /**
     * Return the used clipboard, creating a local one if none is set.
     * @return The clipboard.
     */
    public Clipboard getClipboard() {
        if (clipboard == null) {
            // A private clipboard is created on first use; it is separate from the system
            // clipboard.
            clipboard = new Clipboard("graph window clipboard");
        }
        return clipboard;
    }

    /**
     * Set the clipboard to the used clipboard.
     * @param clipboard    The clipboard to set.
     */
    public void setClipboard(Clipboard clipboard) {
        // The cut, copy and paste control is updated only when the clipboard actually changes.
        if (clipboard != this.clipboard) {
            this.clipboard = clipboard;
            getCutCopyPasteControl().setClipboard(clipboard);
        }
    }

    /**
     * The graph window is not focus traversable.
     */
    public boolean isFocusTraversable() {
        return false;
    }

    /**
     * Returns the minimum size of the graph window, 50 by 50.
     * @return The minimum size.
     */
    public Dimension getMinimumSize() {
        return new Dimension(50, 50);
    }

    /**
     * Returns the area that can be reached with the scroll bars.
     * @return The work bounds of the current graph window.
     */
    public TSRect getWorkBounds() {
        return workBounds;
    }

    /**
     * Sets the grid and fires a mode change event.
     * @param grid    Grid for displaying the graph window.
     */
    public void setGrid(TSEGrid grid) {
        TSEGrid oldGrid = this.grid;
        this.grid = grid;
        // The grid is drawn into the buffer right away, and the scroll bars are updated before the
        // mode change event is fired.
        drawGraph();
        fastRepaint();
        updateScrollBarValues();

        // Fire a mode change event
        getGraph().fireEvent(new TSEModeChangeEvent(
            2L,
            new TSEModeChangeEventData(this, oldGrid, grid)));
    }

    /**
     * Returns the current grid.
     * @return The current grid.
     */
    public TSEGrid getGrid() {
        return grid;
    }

    /**
     * Makes an image of the graph as it now appears and returns the
     * <code>Image</code> instance.
     * @return The visible graph image.
     */
    public Image getVisibleGraphImage() {
        return getVisibleGraphImage(false, false);
    }

    /**
     * Draws the graph as it now appears into the double buffer and returns it.
     *
     * @param hasGrid     Whether to draw the grid.
     * @param drawSelected  Whether to draw the selected objects.
     *
     * @return image
     */
    public Image getVisibleGraphImage(boolean hasGrid, boolean drawSelected) {
        // The buffer is returned directly, not a copy, so the next redraw overwrites the returned
        // image.
        drawGraph(null, hasGrid, false, drawSelected);

        if (drawSelected) {
            TSEGraphics graphics = newGraphics(doubleBuffer.getGraphics());

            drawAdditionalSelectedObjects(getGraphManager(), graphics);
        }

        return this.doubleBuffer;
    }

    /**
     * Draws the entire graph at actual size into the supplied image.
     * @param img     The image to be used.
     * @see TSEGraphUI#drawAll
     */
    public void createEntireGraphImage(Image img) {
        createEntireGraphImage(img, ACTUAL_SIZE, false, false);

    }

    /**
     * Draws the entire graph into the supplied image, using the graph's width and
     * height as the image size.
     * @param img     The image to be used.
     * @param zoomMode  The desired zoom mode.
     * @param drawGrid  <code>true</code> if a grid should be drawn on the image.
     * @param drawSelectedObject    Whether to draw selected objects.
     * @see TSEGraphUI#drawAll
     */
    public void createEntireGraphImage(
        Image img,
        int zoomMode,
        boolean drawGrid,
        boolean drawSelectedObject) {
        createEntireGraphImage(
            img,
            zoomMode,
            drawGrid,
            drawSelectedObject,
            (int)getGraph().getWidth(),
            (int)getGraph().getHeight());
    }

    /**
     * Draws the entire graph into the supplied image.
     *
     * @param img     The image to be used.
     * @param zoomMode  The desired zoom mode.
     * @param drawGrid  <code>true</code> if a grid should be drawn onto the image.
     * @param drawSelectedObject    Whether to draw selected objects.
     * @param imageWidth  the width of the image to be generated.
     * @param imageHeight   the height of the image to be generated.
     * @throws IllegalArgumentException if the image is <code>null</code>.
     *
     * @see TSEGraphUI#drawAll
     */
    public void createEntireGraphImage(
        Image img,
        int zoomMode,
        boolean drawGrid,
        boolean drawSelectedObject,
        int imageWidth,
        int imageHeight) {
        if (img == null) {
            throw new IllegalArgumentException("null image");
        }

        TSEGraphics graphics = newGraphics(img.getGraphics());

        drawEntireGraph(
            graphics,
            zoomMode,
            drawGrid,
            drawSelectedObject,
            imageWidth,
            imageHeight);
    }

    /**
     * Generate a new graph manager with one graph as the main display graph, and
     * attach it to this graph window.
     *
     * @return The newly created graph manager.
     */
    public TSEGraphManager generateGraphManager() {
        // generate a new graph manager
        graphManager = newGraphManager();

        // add the main graph
        graphManager.setMainDisplayGraph((TSEGraph)graphManager.addGraph());

        // set the graph window
        graphManager.setGraphWindow(this);

        return graphManager;
    }

    /**
     * Creates the <code>TSEGraphManager</code> used by
     * <code>generateGraphManager</code>.
     * @return  new graph manager
     */
    protected TSEGraphManager newGraphManager() {
        return new TSEGraphManager();
    }

    /**
     * Sets the drag source.
     * @param dS    The drag source.
     */
    public void setDragSource(DragSource dS) {
        this.dragSource = dS;
    }

    /**
     * Initializes the drop target with the default drop target.
     * @see #getDefaultDropTarget
     */
    public void initDropTarget() {
        setDropTarget(getDefaultDropTarget());
    }

    /**
     * Sets the drop target if none is set yet. When running as an applet, the
     * default drop target is assigned later on the event thread instead.
     * @param dT The drop target to set.
     */
    public void setDropTarget(DropTarget dT) {

        // A drop target is kept only if none exists yet. When running as an applet, the argument
        // is ignored and the default drop target is assigned later on the event thread.
        if (this.dropTarget == null || TSSystem.isApplet()) {
            if (TSSystem.isApplet())
                javax.swing.SwingUtilities.invokeLater(new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            //ignore any interruptions
                        }
                        dropTarget = getDefaultDropTarget();
                    }
                }));
            else
                this.dropTarget = dT;
        }
    }

    /**
     * Retrieves the drag source of this graph window.
     * @return The drag source.
     */
    public DragSource getDragSource() {
        return dragSource;
    }

    /**
     * Get the drop target for this graph window.
     * @return The drop target for this graph window.
     */
    public DropTarget getDefaultDropTarget() {
        return new DropTarget(
            getCanvas(),
            getAcceptableDropActions(),
            ((TSEWindowInputTool)getDefaultTool()).getInternalDropTargetListener(),
            true);
    }

    /**
     * Get the drop target for this graph window.
     * @return The drop target for this graph window.
     */
    public DropTarget getDropTarget() {
        return dropTarget;
    }

    /**
     * Get the acceptable drop actions: copy, move, and link.
     * @return The acceptable action.
     */
    public int getAcceptableDropActions() {
        return DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK;
    }

    /**
     * The acceptable drag actions. Subclasses can override this method.
     * @return The acceptable action; none by default.
     */
    public int getAcceptableDragActions() {
        return DnDConstants.ACTION_NONE;
    }

    /**
     * Turn nested graph editing on/off.
     * @param editable    <code>true</code> if the nested graph is editable.
     * <code>false</code> otherwise.
     * @see #isNestedGraphEditingEnabled()
     */
    public void setNestedGraphEditingEnabled(boolean editable) {
        getPreferences().setValue("inPlaceEditing", editable);
    }

    /**
     * Test whether nested graphs shown in this graph window can be edited.
     * @return true if the nested graph is editable. false otherwise.
     * @see #setNestedGraphEditingEnabled(boolean)
     */
    public boolean isNestedGraphEditingEnabled() {
        return getPreferences().getBooleanValue("inPlaceEditing");
    }

    /**
     * Default value the nested graph editing enabled flag.
     * @return true if the property should be on by default.
     */
    public boolean isNestedGraphEditingEnabledByDefault() {
        return true;
    }

    public TSEPreferences newPreferences(TSEGraphWindow gw) {
        return new TSEPreferences(gw);
    }

    /**
     * Retrieves the preferences instance of this graph window.
     * @return The preferences instance.
     */
    public TSEPreferences getPreferences() {
        return preferences;
    }

    /**
     * Respond to a preference changed event.
     * <p>
     * Handles changes of the undo stack size, the tool tips, the scroll bar
     * auto-hiding, and the meta-edge compression.
     * @param property   The property that was changed.
     * @see TSEPreferences
     */
    public void onPreferenceChanged(TSProperty property) {
        String key = property.getName();
        Object val = property.getValue();

        if (key.equals("undoStackSize") && val instanceof Integer) {
            undoStack.setUndoLimit(((Integer)val).intValue());
        } else if (key.equals("tooltipsEnabled") && val instanceof Boolean) {
            if (((Boolean)val).booleanValue()) {
                ToolTipManager manager = ToolTipManager.sharedInstance();
                manager.setEnabled(true);
                manager.registerComponent(getCanvas());
                // Tool tips appear 250 ms after the pointer stops.
                manager.setInitialDelay(250);

            } else {
                ToolTipManager.sharedInstance().unregisterComponent(
                    getCanvas());
            }
        } else if (key.equals("autoHideScrollbars")) {
            resetWorkBounds();
            updateScrollBarValues();
        } else if (key.equals("compressMetaEdges")) {
            // This assumes the preference value is a Boolean; any other type fails the cast.
            getGraphManager().setCompressMetaEdges(((Boolean)val).booleanValue());
        }
    }

    public TSEHitTesting getHitTesting() {
        return hitTesting;
    }

    static Class nodeClass;

    static Class nodeLabelClass;

    static Class edgeClass;

    static Class edgeLabelClass;

    static Class connectorLabelClass;

    static Class pathNodeClass;

    static Class connectorClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException nfe) {
            // A missing class is turned into an error, since these editor classes are required.
            throw new NoClassDefFoundError(nfe.getMessage());
        }
    }
}
