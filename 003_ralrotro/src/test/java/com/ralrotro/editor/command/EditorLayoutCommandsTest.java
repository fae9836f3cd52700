package com.ralrotro.editor.command;

import static org.junit.Assert.*;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.TSServiceErrorCodeConstants;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.layout.jlayout.TSLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.client.TSLayoutProxy;
import com.ralrotro.service.layout.jlayout.et;
import com.ralrotro.util.command.TSCommand;

import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editor's layout, incremental layout, routing, labeling and random layout commands, transmitted
 * to a graph window as the layout properties dialog does (run under a display, e.g. Xvfb). The
 * layout proxy refuses every operation without a licence; behind the check the same commands run
 * through a plain proxy in direct mode (the other modes only carry the request, see
 * service.client.Service*LayoutTest).
 */
public class EditorLayoutCommandsTest
{
    JFrame frame;
    TSEGraphWindow window;
    TSEGraph graph;
    TSENode a, b, c;
    TSEEdge ab;
    TSNodeLabel nodeLabel;
    TSEdgeLabel edgeLabel;
    /**
     * JUnit creates a new instance for each test, so every test starts with fresh input data.
     */
    TSEAllOptionsServiceInputData inputData = options();
    TSServiceProxy direct;

    @Before
    public void setUp() throws Exception
    {
        edt(() -> {
            TSEGraphManager manager = new TSEGraphManager();
            graph = (TSEGraph) manager.getMainDisplayGraph();
            a = (TSENode) graph.addNode();
            b = (TSENode) graph.addNode();
            c = (TSENode) graph.addNode();
            b.setLocalCenter(200, 0);
            c.setLocalCenter(400, 100);
            ab = (TSEEdge) graph.addEdge(a, b);
            graph.addEdge(a, c);
            // The bend gives ab two path edges. The layout and routing tests expect it to be
            // removed, and the labeling test expects it kept.
            ab.addPathNode(ab.getSourceEdge(), new TSConstPoint(100, 150));
            nodeLabel = a.addLabel();
            nodeLabel.setLocalCenter(300, 300);
            edgeLabel = ab.addLabel();
            // The labels are placed far from their owners so that labeling visibly moves them.
            edgeLabel.setLocalCenter(-300, -300);
            window = new TSEGraphWindow(manager);
            frame = new JFrame();
            frame.getContentPane().add(window);
            frame.setSize(600, 500);
            frame.setVisible(true);
            direct = new TSServiceProxy(et.INSTANCE, TSServiceProxy.DIRECT, null) {};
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

    /** Input data tied to the layout service, as the properties dialog's tabs leave it. */
    static TSEAllOptionsServiceInputData options()
    {
        TSEAllOptionsServiceInputData options = new TSEAllOptionsServiceInputData();
        // The tailor is created only for its effect on the options; the object itself is
        // discarded.
        new TSLayoutInputTailor(options);
        return options;
    }

    /** The centers of the nodes and labels and the bends of ab. */
    List geometry()
    {
        // The list compares node and label centres together with the number of path edges of ab,
        // so one equals call checks all of them.
        return Arrays.asList(a.getCenter(), b.getCenter(), c.getCenter(), nodeLabel.getCenter(),
            edgeLabel.getCenter(), ab.numberOfPathEdges());
    }

    /**
     * Transmits a command the layout proxy refuses (on input data of its own: a refused incremental
     * layout leaves its flag set); the drawing stays as it was.
     */
    void assertRefused(TSCommand command)
    {
        List before = geometry();
        try {
            window.transmit(command);
            // fail throws an AssertionError, which the catch below does not intercept.
            fail("ran without a licence");
        } catch (TSServiceException e) {
            assertEquals(TSServiceErrorCodeConstants.NO_LICENSE, e.getErrorCode());
        }
        assertEquals(before, geometry());
    }

    /** Undoes the last command and checks the drawing is back to the given geometry. */
    void assertUndoRestores(List before)
    {
        window.undo();
        assertEquals(before, geometry());
    }

    @Test
    public void layoutAndIncrementalLayoutPlaceTheNodesInLevels() throws Exception
    {
        edt(() -> {
            TSLayoutProxy layoutProxy = new TSLayoutProxy();
            assertRefused(new TSELayoutCommand(window, layoutProxy, options(), 1));
            assertRefused(new TSEIncrementalLayoutCommand(window, layoutProxy, options()));

            List before = geometry();
            window.transmit(new TSELayoutCommand(window, direct, inputData, 1));
            // With y growing upward, a lies on a level above b and c, which share one level. The
            // bend on ab is gone.
            assertTrue(a.getCenterY() > b.getCenterY());
            assertEquals(b.getCenterY(), c.getCenterY(), 1e-9);
            assertEquals(1, ab.numberOfPathEdges());
            assertUndoRestores(before);

            window.transmit(new TSEIncrementalLayoutCommand(window, direct, inputData));
            assertEquals(b.getCenterY(), c.getCenterY(), 1e-9);
            // A successful incremental layout clears its flag, unlike a refused one.
            assertEquals(Boolean.FALSE, inputData.getValue(window.getGraphManager(), "layout:all:graphManager:incrementalLayout"));
            assertUndoRestores(before);
        });
    }

    @Test
    public void routingStraightensTheEdgesAndKeepsTheNodes() throws Exception
    {
        edt(() -> {
            assertRefused(new TSERoutingCommand(window, new TSLayoutProxy(), options()));

            List before = geometry();
            window.transmit(new TSERoutingCommand(window, direct, inputData));
            assertEquals(1, ab.numberOfPathEdges());
            // The first three entries are the node centres, so routing must leave every node where
            // it was.
            assertEquals(before.subList(0, 3), geometry().subList(0, 3));
            assertNull(inputData.getValue(window.getGraphManager(), "routing:all:graphManager:edgeList"));
            assertUndoRestores(before);
        });
    }

    @Test
    public void labelingMovesOnlyTheLabels() throws Exception
    {
        edt(() -> {
            assertRefused(new TSELabelingCommand(window, new TSLayoutProxy(), options()));

            List before = geometry();
            window.transmit(new TSELabelingCommand(window, direct, inputData));
            assertEquals(before.subList(0, 3), geometry().subList(0, 3));
            // Labeling keeps the bend on ab.
            assertEquals(2, ab.numberOfPathEdges());
            assertEquals(a.getCenterX(), nodeLabel.getCenterX(), 1e-9);
            assertTrue(nodeLabel.getCenterY() < a.getBottom());
            // The edge label is centred in x midway between a and b.
            assertEquals((a.getCenterX() + b.getCenterX()) / 2, edgeLabel.getCenterX(), 1e-9);
            assertUndoRestores(before);
        });
    }

    @Test
    public void layoutCommandsRunOnAGraphWithoutAWindow() throws Exception
    {
        edt(() -> {
            TSEGraphManager manager = new TSEGraphManager();
            TSEGraph g = (TSEGraph) manager.getMainDisplayGraph();
            TSENode x = (TSENode) g.addNode();
            TSENode y = (TSENode) g.addNode();
            TSENode z = (TSENode) g.addNode();
            g.addEdge(x, y);
            g.addEdge(x, z);

            // Executed directly rather than transmitted, so nothing goes on an undo stack. Both
            // the manager and a single graph are accepted.
            new TSELayoutCommand(manager, direct, options(), 1).execute();
            assertTrue(x.getCenterY() > y.getCenterY());
            // y is moved away so that the second layout has to bring it back onto z's level.
            y.setLocalCenter(500, 500);
            new TSELayoutCommand(g, direct, options(), 1).execute();
            assertEquals(y.getCenterY(), z.getCenterY(), 1e-9);
            // These two commands are only required to run without throwing.
            new TSERoutingCommand(manager, direct, options()).execute();
            new TSERandomLayoutCommand(manager).execute();
        });
    }

    @Test
    public void randomLayoutMovesTheNodesInsideTheGraph() throws Exception
    {
        edt(() -> {
            List before = geometry();
            window.transmit(new TSERandomLayoutCommand(window));
            assertNotEquals(before.subList(0, 3), geometry().subList(0, 3));
            // Besides moving the nodes, the random layout also removes the bend on ab.
            assertEquals(1, ab.numberOfPathEdges());
            assertUndoRestores(before);
        });
    }
}
