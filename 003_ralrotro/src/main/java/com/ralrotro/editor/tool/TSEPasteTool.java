package com.ralrotro.editor.tool;

import com.ralrotro.diagramming.TSCutCopyPasteControl;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEHitTesting;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.command.TSEPasteCommand;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSOptionData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.LicenseManager;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.io.IOException;

/**
 *  A paste tool is used for pasting the contents of the clipboard to the current graph.
 *  The graph is obtained from a {@link TSCutCopyPasteControl TSCutCopyPasteControl} object, for which a default instance is
 *  found in the {@link TSEGraphWindow TSEGraphWindow}.
 */
public class TSEPasteTool extends TSEWindowInputTool {

    /**
     * Created once and updated in place, so getLastPosition returns a live point that tracks the
     * cursor.
     */
    private TSPoint lastPosition;
    private TSGraphObject selectedObject;
    private TSCutCopyPasteControl cutCopyPasteControl;
    private TSOptionData serviceInputData;
    /**
     * Set by cancelAction and cleared only by resetTool. While it is set, the mouse handlers and
     * paint do nothing.
     */
    private boolean canceled;

    /**
     * Creates an empty paste tool.
     */
    public TSEPasteTool() {
        this(null);
    }

    /**
     * Creates a paste tool with a
     * {@link com.ralrotro.util.TSOptionData TSOptionData}
     * object.
     *
     * @param inputData Input data.
     */
    public TSEPasteTool(TSOptionData inputData) {
        LicenseManager.checkFeature(LicenseManager.editPasteFeature);

        setDefaultCursor(TSECursorManager.getCursor("Paste.32x32", 12));
        setActionCursor(TSECursorManager.getCursor("Paste.32x32", 12));
        cutCopyPasteControl = null;
        serviceInputData = inputData;
        selectedObject = null;
        lastPosition = new TSPoint();
        canceled = false;
    }

    /**
     * Overrides <code>TSEWindowInputTool.onMousePressed</code> to get
     * the clipboard graph manager and determine where the user wants to
     * begin to paste.
     *
     * @param e The mouse event passed from an event listener.
     */
    public void onMousePressed(MouseEvent e) {
        // Only a left-button press that is not a popup trigger starts a paste. Any other press
        // goes to the base class.
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 &&
            !e.isPopupTrigger()) {
            if (!canceled) {
                TSConstPoint worldPt = getWorldPoint(e);

                lastPosition.setLocation(worldPt);
                cutCopyPasteControl = getGraphWindow().getCutCopyPasteControl();

                try {
                    cutCopyPasteControl.fetchClipboardGraphManager(serviceInputData);
                } catch (IOException newException) {
                    String exceptionStr = "Can not fetch Clipboard Graph Manager";

                    System.err.println(exceptionStr);
                    cancelAction();
                }
                // get the paste target at the point, use the graph if there is none
                TSEHitTesting hitTesting = getHitTesting();
                TSEGraph topGraph = getGraph();
                if (getGraphWindow().isNestedGraphEditingEnabled()) {
                    // With nested editing, the graph at the point is used as the fallback target
                    // instead of the window's graph.
                    topGraph = hitTesting.getGraphAt(worldPt, getGraph());
                }
                // The hit test looks for a node, edge or connector under the point. When nothing
                // is hit, the graph at the point becomes the target, so selectedObject is never
                // null after a left press, which commitPasteOperation asserts.
                selectedObject = (TSGraphObject) (hitTesting.getGraphObjectAt(worldPt, getGraph(), getGraphWindow().isNestedGraphEditingEnabled()));
                if (selectedObject == null) {
                    selectedObject = topGraph;
                }
                getGraphWindow().fastRepaint();
            }
        }
        else { super.onMousePressed(e); }
    }


    /**
     * Overrides <code>TSEWindowInputTool.onMouseDragged</code> to draw
     * the graph that is to be pasted.
     *
     * @param e The mouse event passed from an event listener.
     */
    public void onMouseDragged(MouseEvent e) {
        if (!canceled) {
            TSConstPoint worldPt = getWorldPoint(e);

            lastPosition.setLocation(worldPt);

            if (!updateVisibleArea(worldPt, true)) {
                getGraphWindow().fastRepaint();
            }
        }
    }


    /**
     * Overrides <code>TSEWindowInputTool.onMouseReleased</code> to finsh
     * the paste operation.
     *
     * @param e The mouse event passed from an event listener.
     */
    public void onMouseReleased(MouseEvent e) {
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 &&
            !e.isPopupTrigger()) {
            // A release with no earlier left press leaves the control null, so nothing is pasted.
            if ((!canceled) && (cutCopyPasteControl != null)) {
                TSConstPoint worldPt = getWorldPoint(e);

                lastPosition.setLocation(worldPt);
                commitPasteOperation();
                // cancelAction then marks the tool canceled, so later mouse events and paint do
                // nothing until resetTool clears the flag.
                getGraphWindow().switchTool(getGraphWindow().getDefaultTool());
                cancelAction();
            }
        }
        else {super.onMouseReleased(e);}
    }


    /**
     * Overrides <code>TSEWindowInputTool.onMouseMoved</code> to
     * do nothing.
     *
     * @param e The mouse event passed from an event listener.
     */
    public void onMouseMoved(MouseEvent e) {
    }


    /**
     * Called when the paste tool is canceled. If the paste tool is not currently canceled,
     * <code>cancelAction</code> marks it as canceled, switches the graph window back to
     * its default tool and repaints the window.
     */
    public void cancelAction() {
        // The guard means repeated calls switch tools and repaint only once.
        if (!canceled) {
            canceled = true;
            getGraphWindow().switchTool(
                getGraphWindow().getDefaultTool());
            getGraphWindow().repaint();
        }
    }


    /**
     * Overrides <code>TSEWindowInputTool.resetTool</code> to reset whether or not
     * the paste tool is canceled.
     */
    public void resetTool() {
        canceled = false;
        super.resetTool();
    }


    /**
     * Commit the paste operation.
     */
    protected void commitPasteOperation() {

        TSSystem.tsAssert(cutCopyPasteControl != null);
        TSSystem.tsAssert(selectedObject != null);
        TSSystem.tsAssert(lastPosition != null);

        // The current event context is saved and replaced by this tool's context while the paste
        // command runs, then restored afterward.
        int context = getEventManager().getContext();
        getEventManager().setContext(getEventContext());

        TSEGraphWindow graphWindow = getGraphWindow();
        // The cursor returned here is the one shown before the wait cursor, and it is put back
        // once the command is transmitted.
        Cursor cursor = graphWindow.showWaitCursorOnCanvas();
        
        graphWindow.transmit(new TSEPasteCommand(selectedObject, cutCopyPasteControl, lastPosition, serviceInputData));
        
        graphWindow.setCursorOnCanvas(cursor);

        getEventManager().setContext(context);
    }


    /**
     * This method overrides <code>TSWindowInputTool.paint</code> to
     * draw the graph that is being moved around by the cursor. The graph
     * is drawn if it is not canceled and when the clipboard is not null.
     * If it is, the graph is offset based on the offset of an object
     * relative to the the last position. Then, the object is drawn with
     * a UI object.
     *
     * @param g Graphics context on which to draw the object.
     */
    public void paint(TSEGraphics g) {
        if ((!canceled) && (cutCopyPasteControl != null)) {
            // If the target is none of the four handled types, lastPos stays this freshly
            // constructed point and nothing is drawn below.
            TSConstPoint lastPos = new TSPoint();

            if (selectedObject instanceof TSEGraph) {
                // The four flags stand for graph, edge, node and connector in that order, and
                // exactly one is set to match the target type.
                lastPos = cutCopyPasteControl.getCenterOfClipboardGraph(true, false, false, false);
            }
            else if (selectedObject instanceof TSEEdge) {
                lastPos = cutCopyPasteControl.getCenterOfClipboardGraph(false, true, false, false);
            }
            else if (selectedObject instanceof TSENode) {
                lastPos = cutCopyPasteControl.getCenterOfClipboardGraph(false, false, true, false);
            }
            else if (selectedObject instanceof TSEConnector) {
                lastPos = cutCopyPasteControl.getCenterOfClipboardGraph(false, false,
                    false, true);
            }

            // The window transform is copied so that moving the world here does not change the
            // transform of g itself.
            TSTransform tmpTransform = new TSTransform(0, 0, 1, 1);
            tmpTransform.copy(g.getTSTransform());
            // The preview is shifted by the clipboard center minus the cursor. For example, a
            // center of (100, 50) and a cursor at (30, 20) move the world by (70, 30).
            tmpTransform.moveWorldBy(lastPos.getX() -
                lastPosition.getX(),
                lastPos.getY() - lastPosition.getY());

            TSEGraphics graphics = g.deriveGraphics(tmpTransform);

            if (selectedObject instanceof TSEGraph) {
                // A graph target previews the whole clipboard graph. An edge, node or connector
                // target previews only the labels of the matching demo object.
                drawUI(((TSEGraph) (cutCopyPasteControl.getClipboardGraph())).getUI(), graphics);
            }
            else if (selectedObject instanceof TSEEdge) {
                for (TSEEdgeLabel edgeLabel : cutCopyPasteControl
                        .getDemoEdge().<TSEEdgeLabel>labels()) {
                    drawUI(edgeLabel.getUI(), graphics);
                }
            }
            else if (selectedObject instanceof TSENode) {
                for (TSENodeLabel nodeLabel : cutCopyPasteControl
                        .getDemoNode().<TSENodeLabel>labels()) {
                    drawUI(nodeLabel.getUI(), graphics);
                }
            }
            else if (selectedObject instanceof TSEConnector) {
                for (TSEConnectorLabel connectorLabel : cutCopyPasteControl
                        .getDemoConnector().<TSEConnectorLabel>labels()) {
                    drawUI(connectorLabel.getUI(), graphics);
                }
            }
        }
    }

    /**
     * Draws the specified object user interface using the
     * specified graphics.
     *
     * @param objectUI The object user interface.
     * @param g Graphics context on which to draw the object.
     */
    private void drawUI(TSEObjectUI objectUI, TSEGraphics g) {
        if (getGraphWindow().isDrawFullUIOnDragging()) {
            objectUI.draw(g);
        }
        else {
            objectUI.drawOutline(g);
        }
    }


    /**
     * Returns the cut, copy and paste control used by this tool.
     *
     * @return The cut, copy and paste control.
     */
    public TSCutCopyPasteControl getCutCopyPasteControl() {
        return cutCopyPasteControl;
    }

    /**
     * Returns the last position drawn.
     *
     * @return The last position drawn.
     */
    public TSPoint getLastPosition() {
        return lastPosition;
    }

    /**
     * Returns the target object, which can be a graph, node, edge or connector.
     *
     * @return The target object.
     */
    public TSGraphObject getTargetObject() {
        return selectedObject;
    }

   /**
    * Returns an integer representing the current event context which is used
    * for the user event tracking framework.
    *
    * @return An integer representing the current event context
    */
    public int getEventContext ()
    {
        // Paste events are tagged with context 8. The reconnect tool uses 7.
        return 8;
    }
}
