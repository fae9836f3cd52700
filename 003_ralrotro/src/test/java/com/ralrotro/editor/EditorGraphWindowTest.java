package com.ralrotro.editor;

import static org.junit.Assert.*;

import com.ralrotro.diagramming.command.TSMoveGroupCommand;
import com.ralrotro.diagramming.command.TSReconnectEdgeCommand;
import com.ralrotro.diagramming.command.TSResizeGraphObjectCommand;
import com.ralrotro.drawing.command.TSAddEdgeCommand;
import com.ralrotro.drawing.command.TSAddNodeCommand;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.command.TSEResizeGraphObjectCommand;
import com.ralrotro.editor.tool.TSECreateEdgeTool;
import com.ralrotro.editor.tool.TSECreateNodeTool;
import com.ralrotro.editor.tool.TSEMoveSelectedTool;
import com.ralrotro.editor.tool.TSEPanTool;
import com.ralrotro.editor.tool.TSEReconnectEdgeTool;
import com.ralrotro.editor.tool.TSEResizeGraphObjectTool;
import com.ralrotro.editor.tool.TSESelectTool;
import com.ralrotro.editor.tool.TSEZoomTool;
import com.ralrotro.editorx.TSESVGImage;
import com.ralrotro.util.TSLicenseRuntimeException;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * The graph window of generation B and its tools (run under a display, e.g. Xvfb). No licence
 * is installed, so every tool refuses; the tests then do behind the check what the tools hand to
 * the window: hit testing, selection, commands and the view transform.
 */
public class EditorGraphWindowTest
{
    JFrame frame;
    TSEGraphWindow window;
    TSEGraph graph;
    TSENode a, b;
    TSEEdge ab;

    @Before
    public void setUp() throws Exception
    {
        edt(() -> {
            TSEGraphManager manager = new TSEGraphManager();
            graph = (TSEGraph) manager.getMainDisplayGraph();
            a = (TSENode) graph.addNode();
            b = (TSENode) graph.addNode();
            b.setLocalCenter(200, 0);
            ab = (TSEEdge) graph.addEdge(a, b);
            window = new TSEGraphWindow(manager);
            frame = new JFrame();
            frame.getContentPane().add(window);
            frame.setSize(600, 500);
            frame.setVisible(true);
            window.setZoomLevel(1.0, true);
            window.centerGraph(true);
        });
    }

    @After
    public void tearDown() throws Exception
    {
        edt(() -> frame.dispose());
    }

    static void edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    /** Paints the window into an image and returns the colour at a world point. */
    int colorAt(double x, double y)
    {
        BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_RGB);
        window.paint(image.getGraphics());
        java.awt.Point canvas = SwingUtilities.convertPoint(window.getCanvas(), 0, 0, window);
        return image.getRGB(canvas.x + window.getTransform().xToDevice(x),
            canvas.y + window.getTransform().yToDevice(y)) & 0xffffff;
    }

    TSEWindowInputTool input()
    {
        return (TSEWindowInputTool) window.getCurrentTool();
    }

    @Test
    public void toolsRefuseWithoutLicence() throws Exception
    {
        ThrowingRunnable[] tools = {
            TSESelectTool::new, TSECreateNodeTool::new, TSECreateEdgeTool::new, TSEPanTool::new, TSEZoomTool::new,
            () -> new TSEMoveSelectedTool(input(), new TSConstPoint(0, 0), false),
            () -> new TSEResizeGraphObjectTool(input(), new TSConstPoint(0, 0), false),
            () -> new TSEReconnectEdgeTool(input()),
            () -> new TSEResizeGraphObjectCommand(a, a.getLocalBounds(), a.getLocalBounds())};
        for (ThrowingRunnable tool : tools) {
            assertThrows(TSLicenseRuntimeException.class, tool);
        }
        // the window falls back to the plain input tool, and still draws the graph
        assertSame(TSEWindowInputTool.class, window.getCurrentTool().getClass());
        edt(() -> {
            assertEquals(0xcccccc, colorAt(a.getCenterX() + 10, a.getCenterY() - 10));
            assertEquals(0xffffff, colorAt(100, 40));
        });
    }

    @Test
    public void selectsCreatesMovesResizesAndReconnects() throws Exception
    {
        edt(() -> {
            // select: what the select tool hits and selects
            assertSame(b, window.getHitTesting().getNodeAt(new TSConstPoint(205, 5), graph, true));
            assertSame(ab, window.getHitTesting().getEdgeAt(new TSConstPoint(100, 0), graph, true));
            b.setSelected(true);
            ab.setSelected(true);
            assertEquals(Arrays.asList(b), graph.selectedNodes());
            assertEquals(Arrays.asList(ab), window.getGraphManager().selectedEdges(false));
            window.deselectAll(false);
            assertFalse(b.isSelected() || ab.isSelected());

            // create node and edge, undone and redone through the window
            TSAddNodeCommand addNode = new TSAddNodeCommand(graph, 0, 200);
            window.transmit(addNode);
            TSENode c = (TSENode) addNode.getNode();
            assertEquals(new TSConstPoint(0, 200), c.getCenter());
            TSAddEdgeCommand addEdge = new TSAddEdgeCommand(graph, c, b);
            window.transmit(addEdge);
            assertEquals(2, graph.numberOfEdges());
            window.undo();
            window.undo();
            assertEquals(2, graph.numberOfNodes());
            window.redo();
            assertEquals(3, graph.numberOfNodes());

            // move: b goes by the drag distance
            window.transmit(new TSMoveGroupCommand(Arrays.asList(graph), Arrays.asList(b), Collections.EMPTY_LIST,
                Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST,
                new TSConstPoint(200, 0), new TSConstPoint(250, 50)));
            assertEquals(new TSConstPoint(250, 50), b.getCenter());

            // resize: to the dragged bounds, and back on undo
            TSConstRect old = a.getLocalBounds();
            window.transmit(new TSResizeGraphObjectCommand(a, old, new TSConstRect(-50, -30, 50, 30)));
            assertEquals(100, a.getWidth(), 1e-9);
            window.undo();
            assertEquals(old, a.getLocalBounds());

            // reconnect: the target end of a->b goes to c
            window.transmit(new TSReconnectEdgeCommand(graph, ab, c, null, false, Collections.EMPTY_LIST, Collections.EMPTY_LIST));
            assertSame(c, ab.getTargetNode());
            window.undo();
            assertSame(b, ab.getTargetNode());
        });
    }

    @Test
    public void pansAndZooms() throws Exception
    {
        edt(() -> {
            double x = window.getTransform().getWorldBounds().getCenterX();
            window.scrollBy(50, 0, true);
            assertEquals(x + 50, window.getTransform().getWorldBounds().getCenterX(), 1);

            window.setZoomLevel(2.0, true);
            assertEquals(2.0, window.getTransform().getScaleX(), 1e-9);
            window.fitRectInWindow(new TSConstRect(150, -50, 250, 50), true);
            TSConstRect visible = window.getTransform().getWorldBounds();
            assertTrue(visible.contains(b.getBounds()) && !visible.contains(a.getCenterX(), a.getCenterY()));
            assertEquals(0xcccccc, colorAt(b.getCenterX() + 10, b.getCenterY() - 10));
        });
    }

    @Test
    public void scrollingShiftsTheDrawnView() throws Exception
    {
        edt(() -> {
            assertEquals(0xcccccc, colorAt(b.getCenterX() + 10, b.getCenterY() - 10));
            // as in an auto-scroll: only the strip the scroll uncovers is drawn again, the rest
            // of the view is the shifted buffer
            window.scrollBy(50, 0, false);
            window.updateInvalidRegion(true);
            assertEquals(0xcccccc, colorAt(b.getCenterX() + 10, b.getCenterY() - 10));
            assertEquals(0xffffff, colorAt(b.getCenterX() + 60, b.getCenterY() - 10));
        });
    }

    @Test
    public void snapsToTheGridShiftedByTheToolOffset() throws Exception
    {
        edt(() -> {
            TSEGrid grid = new TSELineGrid();
            grid.setXSpacing(10);
            grid.setYSpacing(20);
            window.setGrid(grid);
            input().setGridOffset(3, 3);
            // the grid lines run through 3, 13, 23, 33 in x and 3, 23, 43 in y
            java.awt.Point p = new java.awt.Point(window.getTransform().xToDevice(27), window.getTransform().yToDevice(31));
            java.awt.event.MouseEvent move = new java.awt.event.MouseEvent(window.getCanvas(),
                java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false);
            assertEquals(new TSConstPoint(23, 23), input().getAlignedWorldPoint(move));
            assertEquals(new TSConstPoint(23, 23), window.getAlignedWorldPoint(p));
        });
    }

    @Test
    public void undoingACollapseExpandsOnlyTheNodesItCollapsed() throws Exception
    {
        edt(() -> {
            new com.ralrotro.drawing.command.TSAddChildGraphCommand(a).execute();
            new com.ralrotro.drawing.command.TSAddChildGraphCommand(b).execute();
            com.ralrotro.complexity.TSNestingManager.expand(a);
            assertTrue(a.isExpanded() && !b.isExpanded());
            window.transmit(new com.ralrotro.editor.complexity.command.TSECollapseCommand(new java.util.Vector(Arrays.asList(a, b))));
            assertFalse(a.isExpanded());
            window.undo();
            assertTrue(a.isExpanded());
            assertFalse(b.isExpanded());

            // with nothing selected, collapse selected does nothing
            window.deselectAll(false);
            graph.collapseSelected();
            assertTrue(a.isExpanded());
        });
    }

    @Test
    public void aPointInsideAnExpandedNodeBelongsToItsChildGraph() throws Exception
    {
        edt(() -> {
            new com.ralrotro.drawing.command.TSAddChildGraphCommand(a).execute();
            TSEGraph child = (TSEGraph) a.getChildGraph();
            child.addNode();
            com.ralrotro.complexity.TSNestingManager.expand(a);
            assertSame(child, window.getHitTesting().getGraphAt(a.getCenter(), graph));
            assertSame(graph, window.getHitTesting().getGraphAt(new TSConstPoint(a.getLeft() + 5, a.getCenterY()), graph));
        });
    }

    @Test
    public void cutCopiesAndPastesThroughTheClipboard() throws Exception
    {
        edt(() -> {
            a.setTag("A");
            a.setSelected(true);
            b.setSelected(true);
            ab.setSelected(true);
            assertThrows(TSLicenseRuntimeException.class, () -> window.copy());
            assertThrows(TSLicenseRuntimeException.class, () -> window.cut());

            // behind the check, the window's cut/copy/paste control copies the selection to the
            // window's clipboard and pastes it at a point
            TSEGraphManager manager = window.getGraphManager();
            window.getCutCopyPasteControl().copy(manager, manager.selectedNodes(), manager.selectedEdges(true),
                manager.selectedNodeLabels(), manager.selectedConnectorLabels(), manager.selectedEdgeLabels(true));
            assertTrue(window.getClipboard().getContents(null)
                .isDataFlavorSupported(com.ralrotro.diagramming.TSCutCopyPasteControl.graphFlavor));
            java.util.List nodes = new java.util.ArrayList();
            java.util.List edges = new java.util.ArrayList();
            try {
                window.getCutCopyPasteControl().paste(graph, 100, 300, nodes, edges, null, null, null);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            assertEquals(4, graph.numberOfNodes());
            assertEquals(2, graph.numberOfEdges());
            TSENode pastedA = (TSENode) (((TSENode) nodes.get(0)).getText().equals("A") ? nodes.get(0) : nodes.get(1));
            assertEquals(new TSConstPoint(0, 300), pastedA.getCenter());
            assertTrue(pastedA.getUI() instanceof com.ralrotro.editor.ui.TSEDefaultNodeUI && pastedA.getUI() != a.getUI());
        });
    }

    @Test
    public void adjustsAfterAMove() throws Exception
    {
        edt(() -> {
            // the adjustment is set up before the action (it keeps the bounds from before) and
            // run after b is moved onto a: it separates the two
            com.ralrotro.diagramming.command.AdjustmentAfterActionCommand adjustment =
                new com.ralrotro.diagramming.command.AdjustmentAfterActionCommand(window.getGraphManager(), Arrays.asList(b), 0);
            window.transmit(new TSMoveGroupCommand(Arrays.asList(graph), Arrays.asList(b), Collections.EMPTY_LIST,
                Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST,
                new TSConstPoint(200, 0), new TSConstPoint(20, 10)));
            assertTrue(a.getBounds().intersects(b.getBounds()));
            window.transmit(adjustment);
            assertFalse(a.getBounds().intersects(b.getBounds()));
            window.undo();
            assertEquals(new TSConstPoint(20, 10), b.getCenter());
        });
    }

    @Test
    public void loadsAnSvgImageNextToTheGivenClass() throws Exception
    {
        // the image lies next to this test class, not next to the image loader class
        TSESVGImage.initBatik();
        TSESVGImage image = TSESVGImage.loadImage(EditorGraphWindowTest.class, "node-image.svg");
        assertNotNull(image);
        assertEquals(40, image.getWidth(), 1e-9);
    }
}
