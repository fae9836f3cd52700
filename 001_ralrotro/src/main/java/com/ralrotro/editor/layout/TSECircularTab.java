/*
 * Builds the circular-layout tab of a layout options dialog and moves its settings between Swing
 * controls and layout property objects. init lays out three bordered panels (cluster criteria with
 * size limits, spacing, alignment) and two checkboxes at fixed pixel positions. setDefaults looks
 * up each property with setProperty, caches it in a field and copies its current value into the
 * matching control. onApply writes the controls back through the inherited process helpers.
 * actionPerformed enables or disables dependent fields and swaps between the constant and
 * proportional spacing inputs, tracked by the spacingMode string. init must run before
 * setDefaults, and setDefaults before onApply, since each step uses fields set by the one before.
 */
package com.ralrotro.editor.layout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.layout.glt4.property.circular.TSAutomateGroupIDsProperty;
import com.ralrotro.layout.glt4.property.circular.TSClusterByBiconnectivityProperty;
import com.ralrotro.layout.glt4.property.circular.TSClusterByGroupIDProperty;
import com.ralrotro.layout.glt4.property.circular.TSClusterByIPAddressProperty;
import com.ralrotro.layout.glt4.property.circular.TSConstantNodeSpacingProperty;
import com.ralrotro.layout.glt4.property.circular.TSConstantSubsiteClusterRadialSpacingProperty;
import com.ralrotro.layout.glt4.property.circular.TSConstantSubsiteClusterTangentialSpacingProperty;
import com.ralrotro.layout.glt4.property.circular.TSDegreeProperty;
import com.ralrotro.layout.glt4.property.circular.TSDisableMaxNumberOfNodesInClusterProperty;
import com.ralrotro.layout.glt4.property.circular.TSDisableMinNumberOfNodesInClusterProperty;
import com.ralrotro.layout.glt4.property.circular.TSIncrementalWithinComponentLayoutProperty;
import com.ralrotro.layout.glt4.property.circular.TSMaxNumberOfNodesInClusterProperty;
import com.ralrotro.layout.glt4.property.circular.TSMinNumberOfNodesInClusterProperty;
import com.ralrotro.layout.glt4.property.circular.TSProportionalNodeSpacingProperty;
import com.ralrotro.layout.glt4.property.circular.TSProportionalSubsiteClusterRadialSpacingProperty;
import com.ralrotro.layout.glt4.property.circular.TSProportionalSubsiteClusterTangentialSpacingProperty;
import com.ralrotro.layout.glt4.property.circular.TSSubsiteClusterRadialAlignmentProperty;
import com.ralrotro.util.TSUnsignedIntegerField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Acts as the ActionListener for this tab: actionPerformed routes events by action command string
 * to the on* handlers below.
 */
public class TSECircularTab extends TSETabComponent implements ActionListener {

    protected JCheckBox groupID;

    protected JCheckBox IPAddress;

    protected JCheckBox biconnectivity;

    protected TSUnsignedIntegerField degreeField;

    protected JCheckBox minimumClusterSize;

    protected JCheckBox maximumClusterSize;

    protected TSUnsignedIntegerField minimumClusterField;

    protected TSUnsignedIntegerField maximumClusterField;

    protected JRadioButton proportionalSpacing;

    protected JRadioButton constantSpacing;

    /**
     * Bordered row holding the label column and the inputs panel that matches spacingMode;
     * onConstantSpacing and onProportionalSpacing swap which inputs panel it holds.
     */
    JPanel spacingPanel;

    /**
     * Column of the three proportional fields; added to spacingPanel by onProportionalSpacing and
     * removed by onConstantSpacing.
     */
    JPanel proportionalInputsPanel;

    /**
     * Column of the three constant fields, laid out with the same gaps as the proportional column
     * so swapping them keeps the rows lined up with the labels.
     */
    JPanel constantInputsPanel;

    protected TSUnsignedIntegerField propBetweenNodesField;

    protected TSUnsignedIntegerField propTangentialField;

    protected TSUnsignedIntegerField propRadialField;

    protected TSUnsignedIntegerField constBetweenNodesField;

    protected TSUnsignedIntegerField constTangentialField;

    protected TSUnsignedIntegerField constRadialField;

    protected JRadioButton top;

    protected JRadioButton center;

    protected JRadioButton bottom;

    protected JCheckBox incrementalLayout;

    protected JCheckBox automateGroupIDs;

    /**
     * Holds either "constant" or "Proportional", compared with case-sensitive equals in
     * actionPerformed, makeSpacingPanel and setDefaults. init assigns it before makeSpacingPanel
     * reads it, so it is never null there.
     */
    String spacingMode;

    /**
     * This and the property fields below stay null until setDefaults fetches them; onApply
     * dereferences all of them.
     */
    protected TSClusterByGroupIDProperty groupIDProperty;

    protected TSClusterByIPAddressProperty IPAddressProperty;

    protected TSClusterByBiconnectivityProperty biconnectivityProperty;

    protected TSDegreeProperty degreeProperty;

    protected TSDisableMinNumberOfNodesInClusterProperty disableMinimumProperty;

    protected TSDisableMaxNumberOfNodesInClusterProperty disableMaximumProperty;

    protected TSMinNumberOfNodesInClusterProperty minimumClusterSizeProperty;

    protected TSMaxNumberOfNodesInClusterProperty maximumClusterSizeProperty;

    protected TSConstantNodeSpacingProperty constantNodeSpacingProperty;

    protected TSConstantSubsiteClusterTangentialSpacingProperty constantTangentialProperty;

    protected TSConstantSubsiteClusterRadialSpacingProperty constantRadialProperty;

    protected TSProportionalNodeSpacingProperty proportionalNodeSpacingProperty;

    protected TSProportionalSubsiteClusterTangentialSpacingProperty proportionalTangentialProperty;

    protected TSProportionalSubsiteClusterRadialSpacingProperty proportionalRadialProperty;

    protected TSSubsiteClusterRadialAlignmentProperty clusterAlignmentProperty;

    protected TSIncrementalWithinComponentLayoutProperty incrementalLayoutProperty;

    protected TSAutomateGroupIDsProperty automateProperty;

    public TSECircularTab(TSEGraph graph, JDialog dialog) {
        super(graph, dialog);
    }


    /**
     * The command strings compared here must match the ones given to the controls in the make
     * panel methods: the spacing radio buttons pass "Proportional spacing" and "constant spacing",
     * and the size checkboxes pass "minimum" and "maximum".
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        // Switching only when the mode actually changes keeps a repeated click on an already
        // selected button from swapping panels again.
        if (command.equals("Proportional spacing")) {
            if (spacingMode.equals("constant")) {
                onProportionalSpacing();
            }
        } else if (command.equals("constant spacing")) {
            if (spacingMode.equals("Proportional")) {
                onConstantSpacing();
            }
        } else if (command.equals("Biconnectivity")) {
            // The biconnectivity, min and max handlers first adjust their own dependent field,
            // then activateButtons runs as for any other command.
            onBiconnectivity();
            activateButtons();
        } else if (command.equals("minimum")) {
            onMinimum();
            activateButtons();
        } else if (command.equals("maximum")) {
            onMaximum();
            activateButtons();
        } else {
            // Every command not matched above, such as the group ID or alignment controls, only
            // calls activateButtons.
            activateButtons();
        }
    }


    /**
     * Returns the fixed layout style key "circular".
     */
    public String getLayoutStyle() {
        return "circular";
    }


    /**
     * Runs super.init first, then builds the child panels.
     */
    protected void init() {
        super.init();

        // Must be set before makeSpacingPanel, which calls equals on spacingMode to choose the
        // inputs panel and would throw a NullPointerException if it were null.
        spacingMode = "constant";
        Component clusterBy = makeClusterByPanel();
        Component clusterSpacing = makeSpacingPanel();
        Component clusterAlignment = makeClusterAlignmentPanel();
        incrementalLayout = createCheckbox("Incremental_Layout");
        automateGroupIDs = createCheckbox("Automate_Group_IDs");

        // With a null layout manager, the bounds below fully decide placement: the panels span x
        // 5–185, 190–400 and 405–535 with 5 px gaps, and the two checkboxes stack under the 115 px
        // tall alignment panel at y 120 and 145.
        setLayout(null);
        clusterBy.setBounds(5, 5, 180, 210);
        clusterSpacing.setBounds(190, 5, 210, 210);
        clusterAlignment.setBounds(405, 5, 130, 115);
        automateGroupIDs.setBounds(410, 120, 170, 20);
        incrementalLayout.setBounds(410, 145, 170, 20);
        add(clusterBy);
        add(clusterSpacing);
        add(clusterAlignment);
        add(automateGroupIDs);
        add(incrementalLayout);
    }


    /**
     * Adds the buttons in the order center, top, bottom, matching the 0, 1, 2 codes used in
     * onApply and setDefaults; the ButtonGroup allows at most one of them to be selected.
     */
    protected JPanel makeClusterAlignmentPanel() {
        JPanel panel = new JPanel();
        center = createRadioButton("Center");
        top = createRadioButton("Top");
        bottom = createRadioButton("Bottom");

        ButtonGroup alignment = new ButtonGroup();
        alignment.add(center);
        alignment.add(top);
        alignment.add(bottom);

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(center);
        panel.add(top);
        panel.add(bottom);

        createBorder(panel, "Cluster_Alignment");

        return panel;
    }


    /**
     * Stacks the cluster criteria above the size limit panel, with a 7 px gap, inside a
     * "Cluster_By" border.
     */
    protected JPanel makeClusterByPanel() {
        JPanel clusterBy = new JPanel();
        JComponent props = makeClusterPropPanel();
        JComponent sz = makeLimitClusterSizePanel();

        clusterBy.setLayout(new BoxLayout(clusterBy, BoxLayout.Y_AXIS));

        // BoxLayout aligns children along their alignmentX values, so both children are set to
        // left alignment to make their left edges line up.
        props.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        sz.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        clusterBy.add(props);
        clusterBy.add(Box.createRigidArea(new Dimension(0, 7)));
        // Setting the preferred size to the maximum size makes the size limit subpanel request all
        // the space its maximum allows.
        sz.setPreferredSize(sz.getMaximumSize());
        clusterBy.add(sz);

        createBorder(clusterBy, "Cluster_By");

        return clusterBy;
    }


    /**
     * Three criteria checkboxes above a row with the degree label and field, all left-aligned so
     * the column has one edge.
     */
    protected JPanel makeClusterPropPanel() {
        JPanel clusterProperties = new JPanel();
        groupID = createCheckbox("Group_ID");
        IPAddress = createCheckbox("IP_Address");
        biconnectivity = createCheckbox("Biconnectivity");

        JLabel degrees = createLabel("Degree:");
        degreeField = createIntegerField(4, 4);

        JPanel degreePanel = new JPanel();
        degreePanel.setLayout(new BoxLayout(degreePanel, BoxLayout.X_AXIS));
        degreePanel.add(degrees);
        // Fixed 65 px gap pushes the degree field to the right of its label.
        degreePanel.add(Box.createRigidArea(new Dimension(65, 0)));
        degreePanel.add(degreeField);

        clusterProperties.setLayout(new BoxLayout(clusterProperties,
                BoxLayout.Y_AXIS));
        groupID.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        IPAddress.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        biconnectivity.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        degreePanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        clusterProperties.add(groupID);
        clusterProperties.add(IPAddress);
        clusterProperties.add(biconnectivity);
        clusterProperties.add(degreePanel);

        return clusterProperties;
    }


    /**
     * Lays the Min/Max checkboxes in one column and their integer fields in a second column,
     * separated by 52 px, with an 8 px right margin.
     */
    protected JPanel makeLimitClusterSizePanel() {
        JPanel limitClusterSize = new JPanel();
        minimumClusterSize = createCheckbox("Min:", "minimum");
        maximumClusterSize = createCheckbox("Max:", "maximum");
        minimumClusterField = createIntegerField(4, 4);
        maximumClusterField = createIntegerField(4, 4);

        JPanel check = new JPanel();
        check.setLayout(new BoxLayout(check, BoxLayout.Y_AXIS));
        check.add(minimumClusterSize);
        check.add(maximumClusterSize);

        JPanel data = new JPanel();
        data.setLayout(new BoxLayout(data, BoxLayout.Y_AXIS));
        data.add(minimumClusterField);
        // 5 px of space between the min and max fields.
        data.add(Box.createRigidArea(new Dimension(0, 5)));
        data.add(maximumClusterField);

        limitClusterSize.setLayout(new BoxLayout(limitClusterSize,
                BoxLayout.X_AXIS));
        limitClusterSize.add(check);
        limitClusterSize.add(Box.createRigidArea(new Dimension(52, 0)));
        limitClusterSize.add(data);
        limitClusterSize.add(Box.createRigidArea(new Dimension(8, 0)));

        createBorder(limitClusterSize, "Limit_Cluster_Size");

        return limitClusterSize;
    }


    /**
     * Builds two radio buttons and, below them, a bordered row of labels beside the active inputs
     * column; both sets of spacing fields are created here, but only one column is shown at a
     * time.
     */
    protected JPanel makeSpacingPanel() {
        JPanel panel = new JPanel();
        proportionalSpacing = createRadioButton("Proportional_Spacing",
                "Proportional spacing");
        constantSpacing = createRadioButton("Constant_Spacing",
                "constant spacing");

        ButtonGroup spacing = new ButtonGroup();
        spacing.add(proportionalSpacing);
        spacing.add(constantSpacing);

        JLabel betweenNodesLabel = createLabel("Between_Nodes:");
        JLabel betweenClustersLabel = createLabel("Between_Clusters:");
        JLabel betweenClustersL = createLabel("____Tangential:");
        JLabel betweenClustersM = createLabel("____Radial:");

        propBetweenNodesField = createIntegerField(4, 4);
        propTangentialField = createIntegerField(4, 3);
        propRadialField = createIntegerField(4, 3);

        constBetweenNodesField = createIntegerField(4, 4);
        constTangentialField = createIntegerField(4, 3);
        constRadialField = createIntegerField(4, 3);

        spacingPanel = new JPanel();
        JPanel textPanel = new JPanel();
        // Label column, with rigid gaps of 15, 5 and 7 px between the four labels.
        textPanel.setLayout(new BoxLayout(textPanel,
                BoxLayout.Y_AXIS));
        textPanel.add(betweenNodesLabel);
        textPanel.add(Box.createRigidArea(new Dimension(0, 15)));
        textPanel.add(betweenClustersLabel);
        textPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        textPanel.add(betweenClustersL);
        textPanel.add(Box.createRigidArea(new Dimension(0, 7)));
        textPanel.add(betweenClustersM);

        proportionalInputsPanel = new JPanel();
        proportionalInputsPanel.setLayout(new BoxLayout(proportionalInputsPanel,
                BoxLayout.Y_AXIS));
        proportionalInputsPanel.add(propBetweenNodesField);
        // The 30 px gap skips past the "Between_Clusters:" heading row so the tangential field
        // sits beside its own label.
        proportionalInputsPanel.add(Box.createRigidArea(new Dimension(0, 30)));
        proportionalInputsPanel.add(propTangentialField);
        proportionalInputsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        proportionalInputsPanel.add(propRadialField);

        constantInputsPanel = new JPanel();
        constantInputsPanel.setLayout(new BoxLayout(constantInputsPanel,
                BoxLayout.Y_AXIS));
        constantInputsPanel.add(constBetweenNodesField);
        constantInputsPanel.add(Box.createRigidArea(new Dimension(0, 30)));
        constantInputsPanel.add(constTangentialField);
        constantInputsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        constantInputsPanel.add(constRadialField);

        spacingPanel.setLayout(new BoxLayout(spacingPanel, BoxLayout.X_AXIS));
        spacingPanel.add(textPanel);
        spacingPanel.add(Box.createRigidArea(new Dimension(40, 0)));
        spacingPanel.add(constantInputsPanel);

        // Chooses the starting column from spacingMode, which init has already set to "constant".
        if (spacingMode.equals("constant")) {
            spacingPanel.add(constantInputsPanel);
        } else {
            spacingPanel.add(proportionalInputsPanel);
        }

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        proportionalSpacing.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        constantSpacing.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        spacingPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        panel.add(proportionalSpacing);
        panel.add(constantSpacing);
        panel.add(Box.createRigidArea(new Dimension(0, 20)));
        panel.add(spacingPanel);
        // The empty title gives the inner spacing row a border with no caption, nested inside the
        // titled "Cluster_Spacing" border.
        createBorder(spacingPanel, "");
        createBorder(panel, "Cluster_Spacing");

        return panel;
    }


    /**
     * Runs super.onApply first, then copies every control into its cached property in a fixed
     * order: cluster criteria, size limits, both spacing sets, alignment, then the two trailing
     * checkboxes.
     */
    public void onApply() {
        int alignment;
        super.onApply();
        getGraph();

        processCheckbox(groupID, groupIDProperty);
        processCheckbox(IPAddress, IPAddressProperty);
        processCheckbox(biconnectivity, biconnectivityProperty);
        processIntegerField(degreeProperty, degreeField);

        // The checkbox means the limit is on, while the property records that it is off;
        // setDefaults loads it negated, and the extra true argument is passed only for these two
        // inverted pairs.
        processCheckbox(minimumClusterSize, disableMinimumProperty, true);
        processIntegerField(minimumClusterSizeProperty, minimumClusterField);

        processCheckbox(maximumClusterSize, disableMaximumProperty, true);
        processIntegerField(maximumClusterSizeProperty, maximumClusterField);

        // Keep Min Cluster Size from exceeding Max Cluster Size: if Max is
        // less than Min, the Min field is pulled down to the Max value.
        if (maximumClusterSizeProperty.getCurrentValueAsInt() <
                minimumClusterSizeProperty.getCurrentValueAsInt()) {
            // Copying the Max text into the Min field and reprocessing it updates both the field
            // and the property. For example, Min 10 and Max 6 end as 6 and 6. The check runs even
            // when either limit checkbox is cleared.
            minimumClusterField.setText(maximumClusterField.getText());
            processIntegerField(minimumClusterSizeProperty, minimumClusterField);
        }

        // Both spacing sets are written whichever mode is shown, so the hidden column's values are
        // saved as well.
        processIntegerField(proportionalNodeSpacingProperty, propBetweenNodesField);
        processIntegerField(proportionalTangentialProperty, propTangentialField);
        processIntegerField(proportionalRadialProperty, propRadialField);

        processIntegerField(constantNodeSpacingProperty, constBetweenNodesField);
        processIntegerField(constantTangentialProperty, constTangentialField);
        processIntegerField(constantRadialProperty, constRadialField);

        // 0 = center, 1 = top, 2 = bottom
        if (center.isSelected()) {
            alignment = 0;
        } else if (top.isSelected()) {
            alignment = 1;
        } else {
            // Bottom is also chosen when no alignment button is selected.
            alignment = 2;
        }

        processChoices(clusterAlignmentProperty, alignment);
        processCheckbox(incrementalLayout, incrementalLayoutProperty);
        processCheckbox(automateGroupIDs, automateProperty);
    }


    /**
     * The degree field is usable only while clustering by biconnectivity is off.
     */
    protected void onBiconnectivity() {
        if (!biconnectivity.isSelected()) {
            enable(degreeField);
        } else {
            disable(degreeField);
        }
    }


    /**
     * Removing a component that is not a child of the container does nothing, so this is harmless
     * when setDefaults calls it while the constant column is already shown; updateUI refreshes the
     * tab after the swap.
     */
    protected void onConstantSpacing() {
        spacingMode = "constant";
        spacingPanel.remove(proportionalInputsPanel);
        spacingPanel.add(constantInputsPanel);
        updateUI();
    }


    /**
     * Keeps the max field enabled only while its checkbox is ticked.
     */
    protected void onMaximum() {
        if (maximumClusterSize.isSelected()) {
            enable(maximumClusterField);
        } else {
            disable(maximumClusterField);
        }
    }


    /**
     * Keeps the min field enabled only while its checkbox is ticked.
     */
    protected void onMinimum() {
        if (minimumClusterSize.isSelected()) {
            enable(minimumClusterField);
        } else {
            disable(minimumClusterField);
        }
    }


    /**
     * Mirror of onConstantSpacing: shows the proportional column and records the mode.
     */
    protected void onProportionalSpacing() {
        spacingMode = "Proportional";
        spacingPanel.remove(constantInputsPanel);
        spacingPanel.add(proportionalInputsPanel);
        updateUI();
    }


    /**
     * Fetches each property through setProperty, caches it for onApply and copies its current
     * value into the matching control. Each enable/disable handler runs after its checkbox is set,
     * so the dependent field's state matches the loaded value.
     */
    public void setDefaults() {
        getGraph();

        groupIDProperty = (TSClusterByGroupIDProperty)
                setProperty(TSClusterByGroupIDProperty.class);
        groupID.setSelected
                (groupIDProperty.getCurrentValueAsBoolean());

        IPAddressProperty = (TSClusterByIPAddressProperty)
                setProperty(TSClusterByIPAddressProperty.class);
        IPAddress.setSelected
                (IPAddressProperty.getCurrentValueAsBoolean());

        biconnectivityProperty =
                (TSClusterByBiconnectivityProperty)
                        setProperty(TSClusterByBiconnectivityProperty.class);
        biconnectivity.setSelected
                (biconnectivityProperty.getCurrentValueAsBoolean());
        // Called directly because setSelected does not go through actionPerformed, so the degree
        // field would otherwise keep whatever state it had before.
        onBiconnectivity();

        degreeProperty = (TSDegreeProperty)
                setProperty(TSDegreeProperty.class);
        degreeField.setText
                (String.valueOf(degreeProperty.getCurrentValue()));

        disableMinimumProperty =
                (TSDisableMinNumberOfNodesInClusterProperty)
                        setProperty(TSDisableMinNumberOfNodesInClusterProperty.class);
        // Ticked when the disable property is false: a property value of false shows as a ticked
        // checkbox with an enabled min field.
        minimumClusterSize.setSelected
                (!(disableMinimumProperty.getCurrentValueAsBoolean()));
        onMinimum();

        minimumClusterSizeProperty =
                (TSMinNumberOfNodesInClusterProperty)
                        setProperty(TSMinNumberOfNodesInClusterProperty.class);
        minimumClusterField.setText
                (String.valueOf(minimumClusterSizeProperty.getCurrentValue()));

        disableMaximumProperty =
                (TSDisableMaxNumberOfNodesInClusterProperty)
                        setProperty(TSDisableMaxNumberOfNodesInClusterProperty.class);
        maximumClusterSize.setSelected
                (!(disableMaximumProperty.getCurrentValueAsBoolean()));
        onMaximum();

        maximumClusterSizeProperty =
                (TSMaxNumberOfNodesInClusterProperty)
                        setProperty(TSMaxNumberOfNodesInClusterProperty.class);
        maximumClusterField.setText
                (String.valueOf(maximumClusterSizeProperty.getCurrentValue()));

        // The spacing mode comes from the spacingMode field, not from a property, and onApply does
        // not write it back, so reloading keeps the mode last chosen on this tab.
        if (spacingMode.equals("constant")) {
            constantSpacing.setSelected(true);
            onConstantSpacing();
        } else {
            proportionalSpacing.setSelected(true);
            onProportionalSpacing();
        }

        constantNodeSpacingProperty = (TSConstantNodeSpacingProperty)
                setProperty(TSConstantNodeSpacingProperty.class);
        constBetweenNodesField.setText
                (String.valueOf(constantNodeSpacingProperty.getCurrentValue()));
        constantTangentialProperty =
                (TSConstantSubsiteClusterTangentialSpacingProperty)
                        setProperty(TSConstantSubsiteClusterTangentialSpacingProperty.class);
        constTangentialField.setText
                (String.valueOf(constantTangentialProperty.getCurrentValue()));
        constantRadialProperty =
                (TSConstantSubsiteClusterRadialSpacingProperty)
                        setProperty(TSConstantSubsiteClusterRadialSpacingProperty.class);
        constRadialField.setText
                (String.valueOf(constantRadialProperty.getCurrentValue()));

        proportionalNodeSpacingProperty =
                (TSProportionalNodeSpacingProperty)
                        setProperty(TSProportionalNodeSpacingProperty.class);
        propBetweenNodesField.setText
                (String.valueOf(proportionalNodeSpacingProperty.getCurrentValue()));
        proportionalTangentialProperty =
                (TSProportionalSubsiteClusterTangentialSpacingProperty)
                        setProperty(TSProportionalSubsiteClusterTangentialSpacingProperty.class);
        propTangentialField.setText
                (String.valueOf(proportionalTangentialProperty.getCurrentValue()));
        proportionalRadialProperty =
                (TSProportionalSubsiteClusterRadialSpacingProperty)
                        setProperty(TSProportionalSubsiteClusterRadialSpacingProperty.class);
        propRadialField.setText
                (String.valueOf(proportionalRadialProperty.getCurrentValue()));

        clusterAlignmentProperty =
                (TSSubsiteClusterRadialAlignmentProperty)
                        setProperty(TSSubsiteClusterRadialAlignmentProperty.class);
        // Decodes the same 0, 1, 2 mapping used by onApply; any value other than 0 or 1 selects
        // bottom.
        int alignment = clusterAlignmentProperty.getCurrentValueAsInt();
        if (alignment == 0) {
            center.setSelected(true);
        } else if (alignment == 1) {
            top.setSelected(true);
        } else {
            bottom.setSelected(true);
        }

        incrementalLayoutProperty =
                (TSIncrementalWithinComponentLayoutProperty)
                        setProperty(TSIncrementalWithinComponentLayoutProperty.class);
        incrementalLayout.setSelected
                (incrementalLayoutProperty.getCurrentValueAsBoolean());

        automateProperty =
                (TSAutomateGroupIDsProperty)
                        setProperty(TSAutomateGroupIDsProperty.class);
        automateGroupIDs.setSelected
                (automateProperty.getCurrentValueAsBoolean());
    }


    /**
     * Links keyboard focus as min checkbox, min field, max checkbox, max field, so tabbing visits
     * each limit's checkbox right before its field.
     */
    public void setTabOrder() {
        minimumClusterSize.setNextFocusableComponent(minimumClusterField);
        minimumClusterField.setNextFocusableComponent(maximumClusterSize);
        maximumClusterSize.setNextFocusableComponent(maximumClusterField);
    }

}
