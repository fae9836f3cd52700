package com.ralrotro.editor.layout;

import static org.junit.Assert.*;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.command.TSELayoutCommand;
import com.ralrotro.layout.glt4.TSLocalLayoutProxy;
import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The layout properties dialog tailors and applies a layout style through glt4 (run under a
 * display, e.g. Xvfb).
 */
public class EditorLayoutDialogTest
{
    @After
    public void tearDown() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
            {
                w.dispose();
            }
        });
    }

    @Test
    public void appliesHierarchicalLayout() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            TSEGraphWindow window = new TSEGraphWindow();
            TSENode a = window.addNode(0, 0, null);
            TSENode b = window.addNode(0, 0, null);
            TSENode c = window.addNode(0, 0, null);
            window.addEdge(a, b, null, null);
            window.addEdge(a, c, null, null);
            JFrame frame = new JFrame();
            frame.getContentPane().add(window);
            frame.setSize(500, 400);
            frame.setVisible(true);

            TSELayoutPropertiesDialog dialog = new TSELayoutPropertiesDialog(frame, "Layout", window,
                new TSLocalLayoutProxy(), null);
            dialog.setVisible(true);
            assertEquals(7, dialog.getNumberOfTabs());
            dialog.tabbedPane.setSelectedIndex(3);
            TSEHierarchicalTab tab = (TSEHierarchicalTab) dialog.getTabs()[3];
            assertTrue(tab.topToBottom.isSelected());
            tab.orthogonalRouting.doClick();
            dialog.layoutButton.doClick();

            assertEquals("hierarchical", window.getGraph().getLayoutStyle());
            assertTrue(((TSBooleanLayoutProperty) window.getGraph()
                .getTailorPropertyValue("hierarchical.orthogonalRouting")).getCurrentValueAsBoolean());
            // top to bottom: a above b and c, which lie side by side
            assertTrue(a.getCenterY() > b.getCenterY());
            assertEquals(b.getCenterY(), c.getCenterY(), 1e-6);
            assertNotEquals(b.getCenterX(), c.getCenterX(), 1);

            window.undo(true);
            assertEquals(0, b.getCenterX(), 1e-6);
            assertEquals(0, c.getCenterX(), 1e-6);

            // left to right: a left of b and c, which lie one above the other
            tab.leftToRight.doClick();
            dialog.layoutButton.doClick();
            assertTrue(a.getCenterX() < b.getCenterX());
            assertEquals(b.getCenterX(), c.getCenterX(), 1e-6);
            assertNotEquals(b.getCenterY(), c.getCenterY(), 1);
        });
    }

    @Test
    public void incrementalLayoutSetsTheFlagsOfTheStyleItRuns() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            TSEGraph graph = new TSEGraph();
            graph.setLayoutStyle("circular");
            boolean[] seen = new boolean[1];
            new TSELayoutCommand(graph, "hierarchical.incremental", g -> {
                Object flag = g.getTailorPropertyValue("hierarchical.incrementalComponentsLayout");
                seen[0] = flag != null && ((TSBooleanLayoutProperty) flag).getCurrentValueAsBoolean();
            }).execute();
            assertTrue(seen[0]);
            assertEquals("hierarchical", graph.getLayoutStyle());
            assertFalse(((TSBooleanLayoutProperty) graph
                .getTailorPropertyValue("hierarchical.incrementalComponentsLayout")).getCurrentValueAsBoolean());
            assertNull(graph.getTailorPropertyValue("circular.incrementalComponentsLayout"));
        });
    }
}
