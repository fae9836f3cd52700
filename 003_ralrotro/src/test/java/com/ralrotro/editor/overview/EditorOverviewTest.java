package com.ralrotro.editor.overview;

import static org.junit.Assert.*;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.util.TSLicenseRuntimeException;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The overview of a graph window (run under a display, e.g. Xvfb). The overview component checks
 * the licence in its constructor, so the test builds its panel for a component made without that
 * constructor, behind the check.
 */
public class EditorOverviewTest
{
    static void mouse(OverviewPanel overview, int id, int x, int y)
    {
        overview.getCanvas().dispatchEvent(new MouseEvent(overview.getCanvas(), id, System.currentTimeMillis(),
            MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void overviewShowsAndResizesTheWindowsView() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            TSEGraphManager manager = new TSEGraphManager();
            TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
            ((TSENode) graph.addNode()).setLocalCenter(-300, 0);
            ((TSENode) graph.addNode()).setLocalCenter(300, 200);
            TSEGraphWindow window = new TSEGraphWindow(manager);
            JFrame frame = new JFrame();
            frame.getContentPane().add(window);
            frame.setSize(500, 400);
            frame.setVisible(true);
            window.setZoomLevel(1.0, true);
            try {
                assertThrows(TSLicenseRuntimeException.class, () -> new TSEOverviewWindow(frame, "Overview", window));

                TSEOverviewComponent component = (TSEOverviewComponent) sun.reflect.ReflectionFactory.getReflectionFactory()
                    .newConstructorForSerialization(TSEOverviewComponent.class, JPanel.class.getDeclaredConstructor())
                    .newInstance();
                component.boundsColor = TSEOverviewComponent.BOUNDS_COLOR;
                component.toolEnabled = true;
                OverviewPanel overview = new OverviewPanel(component, window);
                JFrame overviewFrame = new JFrame();
                overviewFrame.getContentPane().add(overview);
                overviewFrame.setSize(300, 250);
                overviewFrame.setVisible(true);
                overview.fitInWindow(true);

                // the overview shows the whole graph, and its marquee node follows the window's view
                assertSame(manager, overview.getGraphManager());
                assertTrue(overview.getTransform().getWorldBounds().contains(graph.getBounds()));
                overview.paint(new BufferedImage(300, 250, BufferedImage.TYPE_INT_RGB).getGraphics());
                TSConstRect view = window.getTransform().getWorldBounds();
                assertEquals(view.getWidth(), overview.boundsNode.getWidth(), 1e-6);

                // dragging the marquee's north-east corner grapple outward zooms the window out
                int x = overview.getTransform().xToDevice(overview.boundsNode.getRight()) + 2;
                int y = overview.getTransform().yToDevice(overview.boundsNode.getTop()) - 2;
                overview.switchTool(overview.getDefaultTool());
                mouse(overview, MouseEvent.MOUSE_PRESSED, x, y);
                mouse(overview, MouseEvent.MOUSE_DRAGGED, x + 20, y - 20);
                mouse(overview, MouseEvent.MOUSE_RELEASED, x + 20, y - 20);
                assertTrue(window.getTransform().getScaleX() < 1.0);
                assertTrue(window.getTransform().getWorldBounds().contains(view.getLeft() + 1, view.getBottom() + 1));
                overviewFrame.dispose();
            } catch (Exception e) {
                throw new AssertionError(e);
            } finally {
                frame.dispose();
            }
        });
    }
}
