package com.ralrotro.editor;

import static org.junit.Assert.*;

import com.ralrotro.editor.dialog.TSDoubleField;
import com.ralrotro.editor.dialog.TSIntegerField;
import com.ralrotro.editor.inspector.TSEDoubleEditor;
import com.ralrotro.editor.inspector.TSEInspector;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.command.TSESetInspectorPropertyCommand;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.editor.service.layout.constraints.TSEListTreeNode;
import com.ralrotro.editor.service.layout.jlayout.TSEHierarchicalTab;
import com.ralrotro.editor.service.layout.jlayout.TSELayoutConstraintsDialog;
import com.ralrotro.editor.service.layout.jlayout.TSELayoutPropertiesDialog;
import com.ralrotro.editor.service.layout.properties.TSETabComponent;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.jlayout.TSAlignmentConstraint;
import com.ralrotro.service.layout.jlayout.TSHierarchicalLayoutInputTailor;
import com.ralrotro.util.TSLicenseRuntimeException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The dialogs of the generation B editor on a graph window (run under a display, e.g. Xvfb).
 */
public class EditorDialogsTest
{
    JFrame frame;
    TSEGraphWindow window;
    TSEGraph graph;
    TSENode a, b;

    @Before
    public void setUp() throws Exception
    {
        edt(() -> {
            TSEGraphManager manager = new TSEGraphManager();
            graph = (TSEGraph) manager.getMainDisplayGraph();
            a = (TSENode) graph.addNode();
            b = (TSENode) graph.addNode();
            b.setLocalCenter(200, 0);
            window = new TSEGraphWindow(manager);
            frame = new JFrame();
            frame.getContentPane().add(window);
            frame.setSize(500, 400);
            frame.setVisible(true);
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

    @Test
    public void inspectorEditsTheSelection() throws Exception
    {
        edt(() -> {
            a.setSelected(true);
            assertThrows(TSLicenseRuntimeException.class, () -> new TSEInspector(window));

            // behind the check: the properties the inspector lists for the selected node, and the
            // command its table transmits for an edit
            List ids = new ArrayList();
            a.getInspectorPropertyIDs(ids);
            assertTrue(ids.containsAll(Arrays.asList(TSENode.NAME_ID, TSENode.WIDTH_ID, TSENode.X_CENTER_ID)));
            Hashtable lists = new Hashtable();
            lists.put(TSENode.X_CENTER_ID, Arrays.asList(a.getInspectorProperty(TSENode.X_CENTER_ID)));
            TSESetInspectorPropertyCommand command = new TSESetInspectorPropertyCommand(null, Arrays.asList(a), lists);
            command.add(TSENode.X_CENTER_ID, new TSEInspectorProperty(new Double(-80)));
            window.transmit(command);
            assertEquals(-80, a.getCenterX(), 1e-9);
            window.undo();
            assertEquals(0, a.getCenterX(), 1e-9);
        });
    }

    @Test
    public void inspectorDoubleEditorKeepsTheValueInAGermanLocale() throws Exception
    {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            edt(() -> {
                // the value shown in the editor's field, as the table cell editor sets it, reads back
                TSEDoubleEditor editor = new TSEDoubleEditor();
                ((TSDoubleField) editor.getComponent()).setText(editor.getFormat().format(1234.5), editor.getFormat());
                assertEquals(1234.5, (Double) editor.getCellEditorValue(), 1e-9);
            });
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void drawingPreferencesApplyToTheWindow() throws Exception
    {
        edt(() -> {
            TSEDrawingPreferencesDialog dialog = new TSEDrawingPreferencesDialog(frame, "Preferences", window);
            dialog.undoStackSizeField.setText("3");
            dialog.tooltips.setSelected(!window.isToolTipShown());
            dialog.onApply();
            assertEquals(3, window.getUndoLimit());
            assertEquals(dialog.tooltips.isSelected(), window.isToolTipShown());
            dialog.onDefaults();
            dialog.onApply();
            assertEquals(window.getDefaultUndoLimit(), window.getUndoLimit());
            // an emptied zoom field keeps the zoom level, written back as the percentage it shows
            double maxZoom = window.getMaxZoomLevel();
            dialog.maxZoomPercentField.setText("");
            dialog.onApply();
            dialog.onApply();
            assertEquals(maxZoom, window.getMaxZoomLevel(), 1e-9);
            dialog.dispose();
        });
    }

    @Test
    public void preferenceFieldsTestTheDigitWhereItIsTyped() throws Exception
    {
        edt(() -> {
            TSEDrawingPreferencesDialog dialog = new TSEDrawingPreferencesDialog(frame, "Preferences", window);
            try {
                // a digit typed in front of the text: 130 frames (1 to 200) and 15 (0 to 20)
                dialog.frameCountField.setText("30");
                dialog.frameCountField.getDocument().insertString(0, "1", null);
                assertEquals("130", dialog.frameCountField.getText());
                dialog.panningSensitivityField.setText("5");
                dialog.panningSensitivityField.getDocument().insertString(0, "1", null);
                assertEquals("15", dialog.panningSensitivityField.getText());
            } catch (javax.swing.text.BadLocationException e) {
                throw new AssertionError(e);
            }
            dialog.dispose();
        });
    }

    @Test
    public void integerFieldKeepsItsInitialValueAndTakesNegativeText() throws Exception
    {
        edt(() -> {
            assertEquals("7", new TSIntegerField("7", 4, 0, 100).getText());
            TSIntegerField negative = new TSIntegerField(4, -100, -1);
            negative.setText("-25");
            assertEquals("-25", negative.getText());
        });
    }

    @Test
    public void layoutPropertiesAndConstraintsDialogsEditTheInputData() throws Exception
    {
        edt(() -> {
            TSEAllOptionsServiceInputData inputData = new TSEAllOptionsServiceInputData();
            TSELayoutPropertiesDialog properties =
                new TSELayoutPropertiesDialog(frame, "Layout Properties", window, null, inputData);
            TSEHierarchicalTab hierarchical = null;
            for (TSETabComponent tab : properties.getTabs()) {
                if (tab instanceof TSEHierarchicalTab) {
                    hierarchical = (TSEHierarchicalTab) tab;
                }
            }
            assertEquals(6, properties.getNumberOfTabs());
            button(hierarchical, "Left To Right").doClick();
            properties.onApply();
            assertEquals(0, new TSHierarchicalLayoutInputTailor(inputData, graph).getLevelDirection());
            properties.dispose();

            // constraints: an alignment constraint made in the tree gets the selected nodes
            a.setSelected(true);
            b.setSelected(true);
            TSELayoutConstraintsDialog constraints =
                new TSELayoutConstraintsDialog(frame, "Layout", window, null, inputData);
            JTree tree = tree(constraints.getContentPane());
            DefaultMutableTreeNode alignment = find((DefaultMutableTreeNode) tree.getModel().getRoot(),
                constraints.translateText("Alignment"));
            tree.setSelectionPath(new TreePath(alignment.getPath()));
            constraints.actionPerformed(new ActionEvent(constraints, 0, "New"));
            List all = ((com.ralrotro.service.ConstraintContainer) inputData.getValue(window.getGraphManager(), "all:all:graphManager:constraintManager")).getConstraints();
            assertEquals(1, all.size());
            TSAlignmentConstraint constraint = (TSAlignmentConstraint) all.get(0);
            TSEListTreeNode list = (TSEListTreeNode) find((DefaultMutableTreeNode) tree.getModel().getRoot(),
                constraints.translateText("Node_List"));
            tree.setSelectionPath(new TreePath(list.getPath()));
            constraints.actionPerformed(new ActionEvent(constraints, 0, "Add Selected"));
            assertEquals(Arrays.asList(a, b), constraint.getNodeList());
            assertEquals(2, list.getChildCount());

            // the constraint is discarded from its tree node
            tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) list.getParent()).getPath()));
            constraints.actionPerformed(new ActionEvent(constraints, 0, "Discard"));
            assertTrue(((com.ralrotro.service.ConstraintContainer) inputData.getValue(window.getGraphManager(), "all:all:graphManager:constraintManager")).getConstraints().isEmpty());
            assertNull(((TSConstraint) constraint).getConstraintManager());
            constraints.dispose();
        });
    }

    static javax.swing.AbstractButton button(java.awt.Container container, String text)
    {
        for (java.awt.Component component : container.getComponents()) {
            if (component instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) component).getText().trim())) {
                return (javax.swing.AbstractButton) component;
            }
            if (component instanceof java.awt.Container) {
                javax.swing.AbstractButton found = button((java.awt.Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JTree tree(java.awt.Container container)
    {
        for (java.awt.Component component : container.getComponents()) {
            JTree found = (component instanceof JTree) ? (JTree) component
                : (component instanceof java.awt.Container) ? tree((java.awt.Container) component) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static DefaultMutableTreeNode find(DefaultMutableTreeNode node, String text)
    {
        if (text.equals(node.toString())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode found = find((DefaultMutableTreeNode) node.getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
