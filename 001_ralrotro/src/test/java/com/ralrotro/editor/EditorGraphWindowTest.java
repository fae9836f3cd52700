package com.ralrotro.editor;

import static org.junit.Assert.*;

import com.ralrotro.editor.state.TSECreateEdgeState;
import com.ralrotro.editor.state.TSECreateNodeState;
import com.ralrotro.editor.state.TSEPanState;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.graph.TSCutCopyPasteControl;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSSList;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The graph window's jobs, driven by mouse and key events on its canvas (run under a display,
 * e.g. Xvfb).
 */
public class EditorGraphWindowTest
{
    JFrame frame;
    TSEGraphWindow window;
    TSENode a, b, c;
    TSEEdge ab;

    @Before
    public void setUp() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            window = new TSEGraphWindow();
            a = window.addNode(0, 0, null);
            b = window.addNode(200, 0, null);
            c = window.addNode(0, -150, null);
            ab = window.addEdge(a, b, null, null);
            window.deselectAll(false);
            frame = new JFrame();
            frame.getContentPane().add(window);
            frame.setSize(600, 500);
            frame.setVisible(true);
        });
        edt(() -> {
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

    /** Sends a mouse event at a world point to the canvas, as the user's mouse would. */
    void mouse(int id, double x, double y, int modifiers, int clicks) throws Exception
    {
        edt(() -> pixel(id, window.getTransform().xToDevice(x), window.getTransform().yToDevice(y),
            modifiers, clicks));
    }

    void pixel(int id, int x, int y, int modifiers, int clicks)
    {
        Component canvas = window.getCanvas();
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x, y,
            clicks, false, MouseEvent.BUTTON1));
    }

    void click(double x, double y) throws Exception
    {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1_MASK, 1);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1_MASK, 1);
    }

    void drag(double x1, double y1, double x2, double y2) throws Exception
    {
        mouse(MouseEvent.MOUSE_MOVED, x1, y1, 0, 0);
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, MouseEvent.BUTTON1_MASK, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, MouseEvent.BUTTON1_MASK, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, MouseEvent.BUTTON1_MASK, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, MouseEvent.BUTTON1_MASK, 1);
    }

    @Test
    public void drawsZoomsAndFits() throws Exception
    {
        edt(() -> {
            BufferedImage image = (BufferedImage) window.getVisibleGraphImage();
            int x = window.getTransform().xToDevice(a.getLeft() + 5);
            int y = window.getTransform().yToDevice(a.getTop() - 5);
            assertEquals(((TSEDefaultNodeUI) a.getUI()).getFillColor().getColor().getRGB(), image.getRGB(x, y));

            window.setZoomLevel(1.0, true);
            window.zoom(1.0, true);
            assertEquals(2.0, window.getZoomLevel(), 1e-6);
            assertEquals(2 * a.getWidth(), window.getTransform().widthToDevice(a.getWidth()), 1);

            window.fitInWindow(true);
            assertTrue(window.getTransform().getWorldBounds().contains(window.getGraph().getFrameBounds()));
        });
    }

    @Test
    public void selectsMovesAndResizesWithUndo() throws Exception
    {
        click(-10, 10);
        assertTrue(a.isSelected());
        assertFalse(b.isSelected());

        drag(-10, 10, 30, 40);
        assertEquals(40, a.getCenterX(), 1);
        assertEquals(30, a.getCenterY(), 1);

        double width = a.getWidth();
        drag(a.getRight() + 2, a.getTop() + 2, a.getRight() + 22, a.getTop() + 12);
        assertEquals(width + 20, a.getWidth(), 1);

        edt(() -> window.undo(true));
        assertEquals(width, a.getWidth(), 1e-6);
        edt(() -> window.undo(true));
        assertEquals(0, a.getCenterX(), 1e-6);
        assertEquals(0, a.getCenterY(), 1e-6);
    }

    @Test
    public void createsNodesAndEdgesWithUndo() throws Exception
    {
        edt(() -> window.switchState(new TSECreateNodeState()));
        click(150, -150);
        assertEquals(4, window.getGraph().numberOfNodes());

        edt(() -> window.switchState(new TSECreateEdgeState()));
        drag(-10, -150, 150, -150);
        assertEquals(2, window.getGraph().numberOfEdges());
        TSEEdge edge = (TSEEdge) window.getGraph().edges().get(1);
        assertSame(c, edge.getSourceNode());

        edt(() -> window.undo(true));
        edt(() -> window.undo(true));
        assertEquals(3, window.getGraph().numberOfNodes());
        assertEquals(1, window.getGraph().numberOfEdges());
    }

    @Test
    public void reconnectsEdgeAndEditsText() throws Exception
    {
        // near the target end of a -> b, moved onto c
        TSConstPoint end = ab.getTargetClippingPoint();
        drag(end.getX() - 3, end.getY(), 0, -150);
        assertSame(c, ab.getTargetNode());

        click(-10, 10);
        click(-10, 10);
        edt(() -> {
            JTextComponent field = (JTextComponent) ((java.awt.Container) window.getCanvas()).getComponent(0);
            field.setText("Hello");
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        assertEquals("Hello", a.getText());
        edt(() -> window.undo(true));
        assertNull(a.getText());
    }

    @Test
    public void reconnectDroppedOnFixedEndKeepsEdge() throws Exception
    {
        // the target end of a -> b is dropped on a, where its source end already is
        TSConstPoint end = ab.getTargetClippingPoint();
        drag(end.getX() - 3, end.getY(), 0, 0);
        assertTrue(window.getGraph().contains(ab));
        assertEquals(1, window.getGraph().numberOfEdges());
    }

    @Test
    public void pans() throws Exception
    {
        edt(() -> {
            window.switchState(new TSEPanState());
            TSConstPoint center = window.getTransform().getWorldBounds().getCenter();
            // the cursor moves 50 pixels left and 20 up: the view follows it
            pixel(MouseEvent.MOUSE_PRESSED, 300, 200, MouseEvent.BUTTON1_MASK, 1);
            pixel(MouseEvent.MOUSE_DRAGGED, 275, 190, MouseEvent.BUTTON1_MASK, 0);
            pixel(MouseEvent.MOUSE_DRAGGED, 250, 180, MouseEvent.BUTTON1_MASK, 0);
            pixel(MouseEvent.MOUSE_RELEASED, 250, 180, MouseEvent.BUTTON1_MASK, 1);
            assertEquals(center.getX() + 50, window.getTransform().getWorldBounds().getCenterX(), 1);
            assertEquals(center.getY() - 20, window.getTransform().getWorldBounds().getCenterY(), 1);
        });
    }

    @Test
    public void cutCopyPasteDuplicateDeleteWithUndo() throws Exception
    {
        edt(() -> {
            TSEGraph graph = window.getGraph();
            window.selectObject(a, false);
            window.selectObject(b, false);
            window.selectObject(ab, false);
            window.copy();
            window.paste();
            assertEquals(5, graph.numberOfNodes());
            assertEquals(2, graph.numberOfEdges());

            window.duplicate();
            assertEquals(7, graph.numberOfNodes());
            assertEquals(3, graph.numberOfEdges());

            window.deselectAll(false);
            window.selectObject(c, false);
            window.cut();
            assertEquals(6, graph.numberOfNodes());
            window.paste();
            assertEquals(7, graph.numberOfNodes());

            window.deselectAll(false);
            window.selectObject(a, false);
            window.deleteSelected();
            assertEquals(6, graph.numberOfNodes());
            assertEquals(2, graph.numberOfEdges());

            // delete, paste, cut, duplicate, paste
            for (int i = 0; i < 5; i++)
            {
                window.undo(false);
            }
            assertEquals(3, graph.numberOfNodes());
            assertEquals(1, graph.numberOfEdges());
            assertTrue(graph.contains(c) && ab.getSourceNode() == a);
        });
    }

    @Test
    public void copiesPastedEdgeWithoutItsTarget() throws Exception
    {
        edt(() -> {
            TSEGraph graph = window.getGraph();
            window.selectObject(a, false);
            window.selectObject(b, false);
            window.selectObject(ab, false);
            window.copy();
            window.paste();
            TSEEdge pasted = (TSEEdge) graph.edges().get(1);

            // the pasted edge is copied with its source only, so its copy keeps the same target
            window.deselectAll(false);
            window.selectObject((TSENode) pasted.getSourceNode(), false);
            window.selectObject(pasted, false);
            window.copy();
            window.paste();
            assertEquals(3, graph.numberOfEdges());
            assertSame(pasted.getTargetNode(), ((TSEEdge) graph.edges().get(2)).getTargetNode());
        });
    }

    @Test
    public void pasteWithNothingCopiedLeavesTheGraphAsItIs() throws Exception
    {
        edt(() -> {
            window.paste();
            assertEquals(3, window.getGraph().numberOfNodes());
            assertEquals(1, window.getGraph().numberOfEdges());
        });
    }

    @Test
    public void snapsToTheGridShiftedByTheStateOffset() throws Exception
    {
        edt(() -> {
            TSEGrid grid = new TSELineGrid();
            grid.setXSpacing(10);
            grid.setYSpacing(20);
            window.setGrid(grid);
            TSEWindowInputState state = (TSEWindowInputState) window.getCurrentState();
            state.setGridOffset(3, 3);
            // the shifted grid lines run through 3, 13, 23, 33 in x and 3, 23, 43 in y
            java.awt.Point p = new java.awt.Point(window.getTransform().xToDevice(27), window.getTransform().yToDevice(31));
            assertEquals(new TSConstPoint(23, 23), window.getAlignedWorldPoint(p));
            assertEquals(new TSConstPoint(23, 23), state.getAlignedWorldPoint(new MouseEvent(window.getCanvas(),
                MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false)));
        });
    }

    @Test
    public void copyingIntoTheWindowsGraphKeepsTheWindow() throws Exception
    {
        edt(() -> {
            TSEGraph source = new TSEGraph();
            source.addNode();
            window.getGraph().copy(source);
            assertEquals(1, window.getGraph().numberOfNodes());
            assertSame(window, window.getGraph().getGraphWindow());
        });
    }

    @Test
    public void cutThatTheClipboardCannotTakeKeepsTheObjects() throws Exception
    {
        edt(() -> {
            TSCutCopyPasteControl control = new TSCutCopyPasteControl(new Clipboard("busy") {
                public synchronized void setContents(Transferable contents, ClipboardOwner owner)
                {
                    throw new IllegalStateException("clipboard busy");
                }
            });
            TSSList nodes = new TSSList();
            nodes.add(a);
            nodes.add(b);
            TSSList edges = new TSSList();
            edges.add(ab);
            control.cut(window.getGraph(), nodes, edges);
            assertEquals(3, window.getGraph().numberOfNodes());
            assertEquals(1, window.getGraph().numberOfEdges());
            assertSame(window.getGraph(), a.getOwner());
        });
    }
}
