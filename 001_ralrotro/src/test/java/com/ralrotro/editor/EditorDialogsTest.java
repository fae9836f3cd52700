package com.ralrotro.editor;

import static org.junit.Assert.*;

import com.ralrotro.editor.export.EditorExportTest;
import com.ralrotro.editor.inspector.TSEInspector;
import com.ralrotro.editor.inspector.TSEInspectorTable;
import com.ralrotro.editor.inspector.TSEInspectorWindow;
import com.ralrotro.editor.overview.TSEOverviewWindow;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.editorx.TSENodePalette;
import com.ralrotro.editorx.TSEToggleButton;
import com.ralrotro.editorx.ui.TSERoundRectNodeUI;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSDoubleField;
import com.ralrotro.util.TSIntegerField;
import com.ralrotro.util.TSTransform;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editor's windows and dialogs on a small graph (run under a display, e.g. Xvfb).
 */
public class EditorDialogsTest
{
    JFrame frame;
    TSEGraphWindow window;
    TSENode a, b;
    TSEOverviewWindow overviewWindow;

    @Before
    public void setUp() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            window = new TSEGraphWindow();
            a = window.addNode(0, 0, null);
            b = window.addNode(200, 100, null);
            window.addEdge(a, b, null, null);
            window.deselectAll(false);
            frame = new JFrame();
            frame.getContentPane().add(window);
            frame.setSize(500, 400);
            frame.setVisible(true);
        });
    }

    @After
    public void tearDown() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows())
            {
                w.dispose();
            }
        });
    }

    @Test
    public void inspectorEditsNodeProperty() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            TSEInspector inspector = new TSEInspector(window);
            inspector.setActive(true);
            new TSEInspectorWindow(frame, "Inspector", inspector).setVisible(true);
            window.selectObject(a, true);

            TSEInspectorTable table = inspector.getTable();
            int row = 0;
            while (row < table.getRowCount() && !TSENode.WIDTH_ID.equals(table.getPropertyID(row)))
            {
                row++;
            }
            assertEquals(60.0, table.getValueAt(row, 1));
            table.editCellAt(row, 1);
            ((JTextComponent) table.getEditorComponent()).setText("90");
            table.getCellEditor().stopCellEditing();
            assertEquals(90.0, a.getWidth(), 1e-6);
            window.undo(true);
            assertEquals(60.0, a.getWidth(), 1e-6);

            // a value of four digits is kept when its cell is left unchanged
            table.editCellAt(row, 1);
            ((JTextComponent) table.getEditorComponent()).setText("1200");
            table.getCellEditor().stopCellEditing();
            table.editCellAt(row, 1);
            table.getCellEditor().stopCellEditing();
            assertEquals(1200.0, a.getWidth(), 1e-6);
        });
    }

    @Test
    public void overviewPansGraphWindow() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            window.setZoomLevel(4.0, true);
            window.centerPointInWindow(new TSConstPoint(0, 0), true);
            overviewWindow = new TSEOverviewWindow(frame, "Overview", window);
            overviewWindow.setSize(TSEOverviewWindow.WIDTH, TSEOverviewWindow.HEIGHT);
            overviewWindow.setVisible(true);
        });
        SwingUtilities.invokeAndWait(() -> {
            TSEGraphWindow overview = (TSEGraphWindow) overviewWindow.getOverviewComponent().getOverview();
            assertSame(window.getGraph(), overview.getGraph());

            // drag the box of the visible area by (100, 50)
            TSConstPoint start = window.getTransform().getWorldBounds().getCenter();
            Component canvas = overview.getCanvas();
            TSTransform t = overview.getTransform();
            int[][] path = {{MouseEvent.MOUSE_MOVED, 0, 0}, {MouseEvent.MOUSE_PRESSED, 0, 0},
                {MouseEvent.MOUSE_DRAGGED, 50, 25}, {MouseEvent.MOUSE_RELEASED, 100, 50}};
            for (int[] p : path)
            {
                canvas.dispatchEvent(new MouseEvent(canvas, p[0], 0, p[0] == MouseEvent.MOUSE_MOVED
                    ? 0 : MouseEvent.BUTTON1_MASK, t.xToDevice(start.getX() + p[1]),
                    t.yToDevice(start.getY() + p[2]), 1, false));
            }
            TSConstPoint center = window.getTransform().getWorldBounds().getCenter();
            assertEquals(start.getX() + 100, center.getX(), 2);
            assertEquals(start.getY() + 50, center.getY(), 2);
        });
    }

    @Test
    public void fontChooserReturnsChosenFont() throws Exception
    {
        Font[] chosen = new Font[1];
        SwingUtilities.invokeLater(() -> chosen[0] = TSEFontChooser.showDialog(frame, "Font",
            new Font("Serif", Font.PLAIN, 12)));
        TSEFontChooser dialog = EditorExportTest.shown(TSEFontChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            dialog.styleCombo.setSelectedIndex(1);
            dialog.sizeCombo.setSelectedItem("24");
            dialog.okButton.doClick();
        });
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals("Serif", chosen[0].getName());
        assertEquals(Font.BOLD, chosen[0].getStyle());
        assertEquals(24, chosen[0].getSize());
    }

    @Test
    public void nodePaletteShowsItsButtons() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            TSEToggleButton rect = new TSEToggleButton("/com/ralrotro/editor/images/GraphWindowColor16x16.gif",
                TSEDefaultNodeUI.class, "rect", "Rectangle");
            TSEToggleButton round = new TSEToggleButton("images/none.gif", TSERoundRectNodeUI.class,
                "round", "Round");
            TSENodePalette palette = new TSENodePalette(frame, "Nodes",
                new TSEToggleButton[] {rect, round}, 1, 2, 40, 40);
            palette.setVisible(true);
            assertNotNull(rect.getIcon());
            assertEquals("Round", round.getText());
            assertTrue(SwingUtilities.isDescendingFrom(round, palette));

            rect.doClick();
            round.doClick();
            assertFalse(rect.isSelected());
            assertTrue(round.isSelected());
        });
    }

    @Test
    public void numberFieldsStartWithTheirGivenText() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("-12", new TSIntegerField("-12", 5, -100, 100).getText());
            assertEquals("-1.5", new TSDoubleField("-1.5", 5, -10, 10).getText());
            assertEquals("2.5", new TSDoubleField("2.5", 5).getText());
        });
    }
}
