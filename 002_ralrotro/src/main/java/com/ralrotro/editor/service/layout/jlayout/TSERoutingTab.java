/*
 * Builds the routing options tab for a layout dialog and copies values between its widgets and the
 * graph manager that owns the edited graph. init stacks the horizontal spacing, vertical spacing
 * and check-box panels in one column, and the make methods fill the widget fields, so the other
 * methods need init to have run first. setValues reads values through TSRoutingInputTailor built
 * from the input data alone. onApply writes them back under "routing:all:graphManager:" keys
 * against that graph manager. Every action event only triggers activateButtons.
 */
package com.ralrotro.editor.service.layout.jlayout;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.dialog.TSUnsignedDoubleField;
import com.ralrotro.editor.service.layout.properties.TSETabComponent;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.jlayout.TSRoutingInputTailor;
import com.ralrotro.service.layout.jlayout.OptionErrorCodeResolver;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is a tab in the routing layout option dialog.
 *
 */
public class TSERoutingTab extends TSETabComponent {

    /**
     * Package-private widget fields stay null until init calls the make methods that create them.
     */
    TSUnsignedDoubleField horizontalSpacingBetweenNodesField;
    TSUnsignedDoubleField verticalSpacingBetweenNodesField;
    TSUnsignedDoubleField horizontalSpacingBetweenEdgesField;
    TSUnsignedDoubleField verticalSpacingBetweenEdgesField;
    JCheckBox fixNodeSizesCheckBox;
    JCheckBox fixNodePositionsCheckBox;

    /**
     * Constructor for layout tab.
     *
     * @param graph The graph which will be passed to the input tailor.
     * @param serviceInputData input.
     * @param dialog dialog containing this tab.
     */
    public TSERoutingTab(
        TSEGraph graph,
        TSServiceInputData serviceInputData,
        JDialog dialog) {
        super(graph, serviceInputData, dialog);

    }

    /**
     * Constructs the layout options tab.
     */
    protected void init() {
        super.init();
        // Set after super.init(), so this resolver replaces any value the base initialisation
        // stored in layoutHelper.
        layoutHelper = new OptionErrorCodeResolver();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(0);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setAlignmentY(0);
        JPanel horizontalSpacingPanel = makeHorizontalSpacingPanel();
        JPanel verticalSpacingPanel = makeVerticalSpacingPanel();
        JPanel miscPanel = makeMiscPanel();
        mainPanel.add(horizontalSpacingPanel);
        mainPanel.add(createVerticalRigidArea(6));
        mainPanel.add(verticalSpacingPanel);
        mainPanel.add(createVerticalRigidArea(6));
        mainPanel.add(miscPanel);

        // Unlike the orthogonal tab, all three panels, including the check-box panel, go to the
        // sizing helper as one group, since they share a single column.
        List componentList = new Vector();
        componentList.add(horizontalSpacingPanel);
        componentList.add(verticalSpacingPanel);
        componentList.add(miscPanel);
        normalizeComponentDimensions(componentList, true, false);

        add(mainPanel);
        createEmptyBorder(this, 5, 5, 5, 5);
    }

    /**
     * Makes the horizontal spacing panel.
     *
     * @return panel with horizontal spacing fields.
     */
    protected JPanel makeHorizontalSpacingPanel() {
        JPanel panel = createBoxLayoutPanel(true);
        panel.setAlignmentX(0);
        JPanel labels = createBoxLayoutPanel(false);
        JPanel fields = createBoxLayoutPanel(false);
        labels.setAlignmentY(0);
        fields.setAlignmentY(0);
        JLabel spacingBetweenNodesLabel =
            createLabel("Spacing_Between_Nodes:");
        JLabel spacingBetweenEdgesLabel =
            createLabel("Spacing_Between_Edges:");
        horizontalSpacingBetweenNodesField = createDoubleField(
            4,
            0.0,
            9999.0);
        horizontalSpacingBetweenEdgesField = createDoubleField(
            4,
            0.0,
            9999.0);
        labels.add(spacingBetweenNodesLabel);
        // The labels use a 9-pixel gap against 5 for the fields, keeping each label level with its
        // taller text field.
        labels.add(createVerticalRigidArea(9));
        labels.add(spacingBetweenEdgesLabel);
        fields.add(horizontalSpacingBetweenNodesField);
        fields.add(createVerticalRigidArea(5));
        fields.add(horizontalSpacingBetweenEdgesField);
        panel.add(labels);
        panel.add(createHorizontalRigidArea(20));
        panel.add(fields);
        createCompoundBorder(panel, "Horizontal_Spacing", 0, 6, 5, 6);

        return panel;
    }

    /**
     * Makes the vertical spacing panel.
     *
     * @return panel with vertical spacing fields.
     */
    protected JPanel makeVerticalSpacingPanel() {
        JPanel panel = createBoxLayoutPanel(true);

        // Hard code component alignment on X.
        panel.setAlignmentX(0);

        JPanel labels = createBoxLayoutPanel(false);
        JPanel fields = createBoxLayoutPanel(false);

        labels.setAlignmentY(0);
        fields.setAlignmentY(0);

        JLabel spacingBetweenNodesLabel =
            createLabel("Spacing_Between_Nodes:");
        JLabel spacingBetweenEdgesLabel =
            createLabel("Spacing_Between_Edges:");

        verticalSpacingBetweenNodesField = createDoubleField(
            4,
            0.0,
            9999.0);
        verticalSpacingBetweenEdgesField = createDoubleField(
            4,
            0.0,
            9999.0);

        labels.add(spacingBetweenNodesLabel);
        labels.add(createVerticalRigidArea(9));
        labels.add(spacingBetweenEdgesLabel);

        fields.add(verticalSpacingBetweenNodesField);
        fields.add(createVerticalRigidArea(5));
        fields.add(verticalSpacingBetweenEdgesField);

        panel.add(labels);
        panel.add(createHorizontalRigidArea(20));
        panel.add(fields);
        createCompoundBorder(panel, "Vertical_Spacing", 0, 6, 5, 6);

        return panel;
    }

    /**
     * Provides other spacing options.
     *
     * @return panel with miscellaneous check boxes.
     */
    protected JPanel makeMiscPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setAlignmentY(0);

        // Both check boxes are created here, and setValues and onApply read them directly.
        fixNodeSizesCheckBox = createCheckbox("Fix_Node_Sizes");
        fixNodePositionsCheckBox = createCheckbox("Fix_Node_Positions");

        panel.add(fixNodeSizesCheckBox);
        panel.add(createVerticalRigidArea(5));
        panel.add(fixNodePositionsCheckBox);

        createEmptyBorder(panel, 3, 2, 0, 0);
        return panel;
    }

    /**
     * Sets the values based on the input properties.
     *
     * @param serviceInputData input for layout.
     */
    public void setValues(TSServiceInputData serviceInputData) {
        // Unlike the orthogonal tab, this tailor is built without the graph, from the input data
        // alone.
        TSRoutingInputTailor tailor =
            new TSRoutingInputTailor(serviceInputData);

        horizontalSpacingBetweenNodesField.setText(
            String.valueOf(tailor.getHorizontalSpacingBetweenNodes()));
        verticalSpacingBetweenNodesField.setText(
            String.valueOf(tailor.getVerticalSpacingBetweenNodes()));
        verticalSpacingBetweenEdgesField.setText(
            String.valueOf(tailor.getVerticalSpacingBetweenEdges()));
        horizontalSpacingBetweenEdgesField.setText(
            String.valueOf(tailor.getHorizontalSpacingBetweenEdges()));
        // Positions and sizes are read separately, so the two check boxes can be set in any
        // combination.
        fixNodePositionsCheckBox.setSelected(tailor.getFixedPositions());
        fixNodeSizesCheckBox.setSelected(tailor.getFixedSizes());
    }

    /**
     * No widget here needs enabling or disabling on a click, so every event only refreshes the
     * dialog buttons.
     */
    public void actionPerformed(ActionEvent event) {
        activateButtons();
    }

    public int getOperation() {
        return 1001;
    }

    public void onApply() {
        super.onApply();
        // Cast to TSDGraph to reach the owner graph manager, then cast to TSEGraphManager. A graph
        // or manager of another type throws ClassCastException before any value is written.
        TSEGraphManager graphManager =
            ((TSEGraphManager)((TSDGraph)getGraph()).getOwnerGraphManager());

        // These overloads take the graph manager as their first argument, so the routing values
        // are written against it, not against the graph that the orthogonal tab's overloads use.
        processDoubleField(
            graphManager,
            "routing:all:graphManager:horizontalSpacingBetweenNodes",
            horizontalSpacingBetweenNodesField);
        processDoubleField(
            graphManager,
            "routing:all:graphManager:verticalSpacingBetweenNodes",
            verticalSpacingBetweenNodesField);
        processDoubleField(
            graphManager,
            "routing:all:graphManager:verticalSpacingBetweenEdges",
            verticalSpacingBetweenEdgesField);
        processDoubleField(
            graphManager,
            "routing:all:graphManager:horizontalSpacingBetweenEdges",
            horizontalSpacingBetweenEdgesField);

        processCheckbox(
            graphManager,
            "routing:all:graphManager:fixedPosition",
            fixNodePositionsCheckBox);
        processCheckbox(
            graphManager,
            "routing:all:graphManager:fixedSize",
            fixNodeSizesCheckBox);
    }
}
