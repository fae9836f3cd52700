/*
 * Builds a Swing settings tab for hierarchical layout options and moves values between its
 * controls and the service input data. The tab shows three columns of titled panels. setValues
 * reads each option through a TSHierarchicalLayoutInputTailor and selects the matching buttons,
 * checkboxes and field text. onApply turns the current selection back into integer codes, booleans
 * and field values under "layout:hierarchical:graph:" keys. The control fields are assigned only
 * inside the make*Panel methods that init calls, so init must run before setValues, onApply or the
 * listeners use them.
 */
package com.ralrotro.editor.service.layout.jlayout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.dialog.TSUnsignedDoubleField;
import com.ralrotro.editor.service.layout.properties.TSETabComponent;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.jlayout.OptionErrorCodeResolver;
import com.ralrotro.service.layout.jlayout.TSHierarchicalLayoutInputTailor;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The tab component for the Hierarchical graph layout.
 */
@SuppressWarnings("serial")
public class TSEHierarchicalTab extends TSETabComponent {

    /* Orientation */
    static final String ORIENTATION_TOP_TO_BOTTOM = "ORIENTATION_TOP_TO_BOTTOM";


    /**
     * Every orientation command begins with "ORIENTATION", which is the prefix actionPerformed
     * tests with startsWith; a new orientation constant needs that prefix to trigger relabeling of
     * the alignment buttons.
     */
    static final String ORIENTATION_LEFT_TO_RIGHT = "ORIENTATION_LEFT_TO_RIGHT";


    static final String ORIENTATION_BOTTOM_TO_TOP = "ORIENTATION_BOTTOM_TO_TOP";


    static final String ORIENTATION_RIGHT_TO_LEFT = "ORIENTATION_RIGHT_TO_LEFT";

    /* Routing */
    static final String ROUTING_ORTHOGONAL = "ROUTING_ORTHOGONAL";


    /**
     * Both routing commands share the "ROUTING" prefix that actionPerformed matches to call
     * onRoutingChanged, so a renamed command must keep it.
     */
    static final String ROUTING_POLYLINE = "ROUTING_POLYLINE";

    /* GUI components */
    /* Orientation */
    protected JRadioButton orientationLeftToRight;
    protected JRadioButton orientationBottomToTop;
    protected JRadioButton orientationRightToLeft;
    protected JRadioButton orientationTopToBottom;

    /* Level alignment */
    protected JRadioButton alignmentTop;
    protected JRadioButton alignmentCenter;
    /**
     * Together with alignmentTop, this button is relabeled Left/Right or Top/Bottom by
     * onOrientationChanged. It is also what setValues selects for any level alignment code other
     * than 0 or 1.
     */
    protected JRadioButton alignmentBottom;

    /**
     * Lives in the misc panel and is read and written under the variableLevelSpacing key.
     */
    protected JCheckBox variableLevelSpacing;

    /**
     * The node spacing fields map to the constantHorizontalSpacingBetweenNodes and
     * constantVerticalSpacingBetweenNodes keys and stay enabled for both routing styles.
     */
    protected TSUnsignedDoubleField horizontalSpacingBetweenNodesField;
    protected TSUnsignedDoubleField verticalSpacingBetweenNodesField;

    /**
     * Holds the value of the edgeSpacing key despite its name; onRoutingChanged enables it only
     * while polyline routing is selected.
     */
    protected TSUnsignedDoubleField spacingBetweenBendsField;

    /**
     * The edge spacing fields are enabled only while orthogonal routing is selected; polyline
     * routing disables them.
     */
    protected TSUnsignedDoubleField horizontalSpacingBetweenEdgesField;
    protected TSUnsignedDoubleField verticalSpacingBetweenEdgesField;

    /* Misc */
    protected JCheckBox undirected;

    /* Layout Quality */
    protected JRadioButton qualityDraftRadioButton;
    /**
     * setValues and onApply use the quality codes 0 for draft, 1 for default and 2 for proof.
     */
    protected JRadioButton qualityDefaultRadioButton;
    protected JRadioButton qualityProofRadioButton;

    /* Routing */
    protected JRadioButton routingOrthogonalRadioButton;
    /**
     * onApply stores the routing choice as a boolean: true when the orthogonal button is selected,
     * false otherwise.
     */
    protected JRadioButton routingPolylineRadioButton;

    /* Orthogonal Routing */
    protected JCheckBox fixNodeSizesCheckBox;

    /**
     * The constructor that calls the superclass
     *
     * @param graph
     * @param inputData
     * @param panel
     */
    public TSEHierarchicalTab(TSEGraph graph, TSServiceInputData inputData, JDialog panel) {
        // Creates no controls here; all controls are assigned in init.
        super(graph, inputData, panel);
    }

    /**
     * Initialize this component.
     */
    protected void init() {
        // Base initialization runs first. The inherited layoutHelper is then replaced with a fresh
        // OptionErrorCodeResolver for this tab.
        super.init();
        layoutHelper = new OptionErrorCodeResolver();
        // An X_AXIS box places the left, middle and right column panels side by side.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(LEFT_ALIGNMENT);

        /* Make three panels, containing several ones */
        JPanel leftPanel = new JPanel();
        JPanel middlePanel = new JPanel();
        JPanel rightPanel = new JPanel();

        // Each column stacks its panels vertically. Because the outer box runs along X, it lines
        // children up by alignmentY, and TOP_ALIGNMENT keeps columns of different heights flush at
        // the top.
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        leftPanel.setAlignmentY(TOP_ALIGNMENT);
        middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));
        middlePanel.setAlignmentY(TOP_ALIGNMENT);
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
        rightPanel.setAlignmentY(TOP_ALIGNMENT);

        // Each make*Panel call also assigns the control fields it creates, which is why setValues
        // and onApply depend on init having run.
        JPanel orientationPanel = makeOrientationPanel();
        JPanel layerAlignmentPanel = makeLevelAlignmentPanel();

        JPanel layoutQualityPanel = makeLayoutQualityPanel();
        JPanel horizontalSpacingPanel = makeHorizontalSpacingPanel();
        JPanel verticalSpacingPanel = makeVerticalSpacingPanel();

        JPanel routingPanel = makeRoutingPanel();
        JPanel orthogonalRoutingPanel = makeOrthogonalRoutingPanel();
        JPanel polylineRoutingPanel = makePolylineRoutingPanel();
        JPanel miscPanel = makeMiscPanel();

        /* Add panels to the left panel */
        leftPanel.add(orientationPanel);
        leftPanel.add(createVerticalRigidArea(6));
        leftPanel.add(layerAlignmentPanel);

        // Only the titled panels of this column go into the list, not the rigid areas between
        // them. normalizeComponentDimensions receives them as a group with the same flags used for
        // every column.
        List components = new Vector();
        components.add(orientationPanel);
        components.add(layerAlignmentPanel);
        normalizeComponentDimensions(components, true, false);

        /* Add panels to the middle panel */
        middlePanel.add(layoutQualityPanel);
        middlePanel.add(createVerticalRigidArea(6));
        middlePanel.add(horizontalSpacingPanel);
        middlePanel.add(createVerticalRigidArea(6));
        middlePanel.add(verticalSpacingPanel);


        // A new Vector is created rather than the previous one cleared, so each normalize call
        // gets only its own column's panels.
        components = new Vector();
        components.add(layoutQualityPanel);
        components.add(horizontalSpacingPanel);
        components.add(verticalSpacingPanel);
        normalizeComponentDimensions(components, true, false);

        /* Add panels the right panel */
        rightPanel.add(routingPanel);
        rightPanel.add(createVerticalRigidArea(6));
        rightPanel.add(orthogonalRoutingPanel);
        rightPanel.add(createVerticalRigidArea(6));
        rightPanel.add(polylineRoutingPanel);
        rightPanel.add(createVerticalRigidArea(6));
        rightPanel.add(miscPanel);

        // The right column's list includes the misc panel, even though that panel has an empty
        // border instead of a titled one.
        components = new Vector();
        components.add(routingPanel);
        components.add(orthogonalRoutingPanel);
        components.add(polylineRoutingPanel);
        components.add(miscPanel);

        normalizeComponentDimensions(components, true, false);

        /*
         * Finally, add three panels to this.
         */
        add(leftPanel);
        // 6-pixel rigid areas separate the three columns, matching the 6-pixel vertical gaps
        // inside them.
        add(createHorizontalRigidArea(6));
        add(middlePanel);
        add(createHorizontalRigidArea(6));
        add(rightPanel);

        // Adds a 5-pixel empty margin on every side of the whole tab.
        setBorder(BorderFactory.createEmptyBorder(
                5,
                5,
                5,
                5));

    }

    /**
     * Prepare the <code>orientationPanel</code>.
     */
    protected JPanel makeOrientationPanel() {
        JPanel orientationPanel = new JPanel();
        // These buttons get action commands, so actionPerformed can recognize them. The alignment
        // and quality buttons are created without a command argument.
        orientationTopToBottom = createRadioButton("Top_To_Bottom", ORIENTATION_TOP_TO_BOTTOM);
        orientationLeftToRight = createRadioButton("Left_To_Right", ORIENTATION_LEFT_TO_RIGHT);
        orientationBottomToTop = createRadioButton("Bottom_To_Top", ORIENTATION_BOTTOM_TO_TOP);
        orientationRightToLeft = createRadioButton("Right_To_Left", ORIENTATION_RIGHT_TO_LEFT);

        // The group makes the four orientation buttons mutually exclusive; setValues then picks
        // which one is selected.
        ButtonGroup orientationButtonGroup = new ButtonGroup();
        orientationButtonGroup.add(orientationTopToBottom);
        orientationButtonGroup.add(orientationLeftToRight);
        orientationButtonGroup.add(orientationBottomToTop);
        orientationButtonGroup.add(orientationRightToLeft);

        orientationPanel.setLayout(new BoxLayout(orientationPanel, BoxLayout.Y_AXIS));
        // The on-screen order is top-to-bottom, left-to-right, bottom-to-top, right-to-left. The
        // stored codes are 3, 0, 1, 2 in that order, so screen position does not follow the
        // numeric code.
        orientationPanel.add(orientationTopToBottom);
        orientationPanel.add(createVerticalRigidArea(5));
        orientationPanel.add(orientationLeftToRight);
        orientationPanel.add(createVerticalRigidArea(5));
        orientationPanel.add(orientationBottomToTop);
        orientationPanel.add(createVerticalRigidArea(5));
        orientationPanel.add(orientationRightToLeft);

        createCompoundBorder(orientationPanel,
                "Orientation",
                0,
                6,
                5,
                5);

        return orientationPanel;
    }

    /**
     * Prepare the <code>layerAlignmentPanel</code>.
     */
    protected JPanel makeLevelAlignmentPanel() {
        // The initial "Top" and "Bottom" labels are overwritten by onOrientationChanged with
        // translated text and a leading space.
        alignmentTop = createRadioButton("Top");
        alignmentCenter = createRadioButton("Center");
        alignmentBottom = createRadioButton("Bottom");

        ButtonGroup alignmentButtonGroup = new ButtonGroup();
        // Adding to the group in a different order from the panel does not matter; the group only
        // enforces that one button is selected at a time.
        alignmentButtonGroup.add(alignmentCenter);
        alignmentButtonGroup.add(alignmentTop);
        alignmentButtonGroup.add(alignmentBottom);

        JPanel levelAlignmentPanel = new JPanel();
        levelAlignmentPanel.setLayout(new BoxLayout(levelAlignmentPanel, BoxLayout.Y_AXIS));
        levelAlignmentPanel.add(alignmentTop);
        levelAlignmentPanel.add(createVerticalRigidArea(5));
        levelAlignmentPanel.add(alignmentCenter);
        levelAlignmentPanel.add(createVerticalRigidArea(5));
        levelAlignmentPanel.add(alignmentBottom);

        createCompoundBorder(levelAlignmentPanel,
                "Level_Alignment",
                0,
                6,
                5,
                5);
        return levelAlignmentPanel;
    }

    /**
     * Prepare the <code>layoutQualityPanel</code>.
     */
    protected JPanel makeLayoutQualityPanel() {
        JPanel layoutQualityPanel = new JPanel();
        layoutQualityPanel.setLayout(new BoxLayout(layoutQualityPanel,
                BoxLayout.Y_AXIS));
        // TOP_ALIGNMENT matters once this panel sits in a box that lines children up along Y.
        layoutQualityPanel.setAlignmentY(TOP_ALIGNMENT);

        /* Layout Quality */
        qualityDraftRadioButton = createRadioButton("Draft");
        qualityDefaultRadioButton = createRadioButton("Default");
        qualityProofRadioButton = createRadioButton("Proof");

        ButtonGroup qualityButtonGroup = new ButtonGroup();
        qualityButtonGroup.add(qualityDraftRadioButton);
        qualityButtonGroup.add(qualityDefaultRadioButton);
        qualityButtonGroup.add(qualityProofRadioButton);

        layoutQualityPanel.add(qualityDraftRadioButton);
        layoutQualityPanel.add(createVerticalRigidArea(5));
        layoutQualityPanel.add(qualityDefaultRadioButton);
        layoutQualityPanel.add(createVerticalRigidArea(5));
        layoutQualityPanel.add(qualityProofRadioButton);

        createCompoundBorder(layoutQualityPanel,
                "Layout_Quality",
                0,
                6,
                5,
                5);

        return layoutQualityPanel;
    }

    /**
     * Prepare the <code>horizontalSpacingPanel</code>.
     */
    protected JPanel makeHorizontalSpacingPanel() {

        // The panel holds a label column and a field column separated by a 20-pixel rigid area, so
        // each label is paired with a field by position.
        JPanel horizontalSpacingPanel = createBoxLayoutPanel(true);
        horizontalSpacingPanel.setAlignmentX(LEFT_ALIGNMENT);

        JPanel leftColumn = createBoxLayoutPanel(false);
        JPanel rightColumn = createBoxLayoutPanel(false);

        leftColumn.setAlignmentY(TOP_ALIGNMENT);
        rightColumn.setAlignmentY(TOP_ALIGNMENT);

        /* Make labels for the upper level */
        JLabel constantHorizontalSpacingLabel = createLabel("Spacing_Between_Nodes:");
        JLabel horizontalSpacingBetweenEdgesLabel = createLabel("Spacing_Between_Edges:");

        // Both fields take the same arguments, 4, 0.0 and 9999.0, as every double field on this
        // tab.
        horizontalSpacingBetweenNodesField = createDoubleField(4, 0.0d, 9999.0d);
        horizontalSpacingBetweenEdgesField = createDoubleField(4, 0.0d, 9999.0d);

        leftColumn.add(constantHorizontalSpacingLabel);
        // Labels get a 9-pixel gap while the fields opposite them get 5. Any new row needs gaps
        // tuned in both columns to stay level.
        leftColumn.add(createVerticalRigidArea(9));
        leftColumn.add(horizontalSpacingBetweenEdgesLabel);

        // The field order here must match the label order in leftColumn; swapping one side would
        // show a field under the wrong label.
        rightColumn.add(horizontalSpacingBetweenNodesField);
        rightColumn.add(createVerticalRigidArea(5));
        rightColumn.add(horizontalSpacingBetweenEdgesField);

        horizontalSpacingPanel.add(leftColumn);
        horizontalSpacingPanel.add(createHorizontalRigidArea(20));
        horizontalSpacingPanel.add(rightColumn);

        createCompoundBorder(horizontalSpacingPanel,
                "Horizontal_Spacing",
                0,
                6,
                5,
                6);

        return horizontalSpacingPanel;
    }

    /**
     * Prepare the <code>verticalSpacingPanel</code>.
     */
    protected JPanel makeVerticalSpacingPanel() {
        JPanel verticalSpacingPanel = createBoxLayoutPanel(true);
        verticalSpacingPanel.setAlignmentX(LEFT_ALIGNMENT);
        JPanel leftColumn = createBoxLayoutPanel(false);
        JPanel rightColumn = createBoxLayoutPanel(false);

        leftColumn.setAlignmentY(TOP_ALIGNMENT);
        rightColumn.setAlignmentY(TOP_ALIGNMENT);

        /* Make labels for the upper level */
        JLabel verticalSpacingBetweenNodesLabel = createLabel("Spacing_Between_Nodes:");
        JLabel verticalSpacingBetweenEdgesLabel = createLabel("Spacing_Between_Edges:");

        // Built the same way as the horizontal panel; only the fields and the keys they are
        // written to differ.
        verticalSpacingBetweenNodesField = createDoubleField(4, 0.0d, 9999.0d);
        verticalSpacingBetweenEdgesField = createDoubleField(4, 0.0d, 9999.0d);

        leftColumn.add(verticalSpacingBetweenNodesLabel);
        leftColumn.add(createVerticalRigidArea(9));
        leftColumn.add(verticalSpacingBetweenEdgesLabel);

        rightColumn.add(verticalSpacingBetweenNodesField);
        rightColumn.add(createVerticalRigidArea(5));
        rightColumn.add(verticalSpacingBetweenEdgesField);

        verticalSpacingPanel.add(leftColumn);
        verticalSpacingPanel.add(createHorizontalRigidArea(20));
        verticalSpacingPanel.add(rightColumn);

        createCompoundBorder(verticalSpacingPanel,
                "Vertical_Spacing",
                0,
                6,
                5,
                6);

        return verticalSpacingPanel;

    }

    /**
     * Prepare the <code>routingPanel</code>.
     */
    protected JPanel makeRoutingPanel() {
        JPanel routingPanel = new JPanel();
        routingPanel.setLayout(new BoxLayout(routingPanel, BoxLayout.Y_AXIS));
        routingPanel.setAlignmentY(TOP_ALIGNMENT);

        /* Routing */
        routingOrthogonalRadioButton = createRadioButton("Orthogonal", ROUTING_ORTHOGONAL);
        routingPolylineRadioButton = createRadioButton("Polyline", ROUTING_POLYLINE);

        ButtonGroup routingButtonGroup = new ButtonGroup();
        routingButtonGroup.add(routingOrthogonalRadioButton);
        routingButtonGroup.add(routingPolylineRadioButton);

        routingPanel.add(routingOrthogonalRadioButton);
        routingPanel.add(createVerticalRigidArea(5));
        routingPanel.add(routingPolylineRadioButton);

        createCompoundBorder(routingPanel,
                "Routing",
                0,
                6,
                5,
                5);

        return routingPanel;
    }

    /**
     * Prepare the <code>orthogonalRoutingPanel</code>.
     */
    protected JPanel makeOrthogonalRoutingPanel() {
        JPanel orthogonalRoutingPanel = new JPanel();
        orthogonalRoutingPanel.setLayout(new BoxLayout(orthogonalRoutingPanel,
                BoxLayout.Y_AXIS));
        orthogonalRoutingPanel.setAlignmentY(TOP_ALIGNMENT);

        /* Orthogonal Routing */
        fixNodeSizesCheckBox = createCheckbox("Fix_Node_Sizes");

        // This is the only control in the orthogonal routing panel. It is enabled only while
        // orthogonal routing is selected.
        orthogonalRoutingPanel.add(fixNodeSizesCheckBox);

        createCompoundBorder(orthogonalRoutingPanel,
                "Orthogonal_Routing",
                0,
                6,
                5,
                5);

        return orthogonalRoutingPanel;
    }

    /**
     * Prepare the <code>polylineRoutingPanel</code>.
     */
    protected JPanel makePolylineRoutingPanel() {
        // Unlike the spacing panels, the single label and its field share one row with a 20-pixel
        // gap between them.
        JPanel polylineRoutingPanel = createBoxLayoutPanel(true);
        polylineRoutingPanel.setAlignmentX(LEFT_ALIGNMENT);

        /* Polyline Routing */
        JLabel spacingBetweenBendsLabel = createLabel("Spacing_Between_Bends:");
        // onRoutingChanged disables this field whenever orthogonal routing is selected.
        spacingBetweenBendsField = createDoubleField(4, 0.0d, 9999.0d);

        polylineRoutingPanel.add(spacingBetweenBendsLabel);
        polylineRoutingPanel.add(createHorizontalRigidArea(20));
        polylineRoutingPanel.add(spacingBetweenBendsField);

        createCompoundBorder(polylineRoutingPanel,
                "Polyline_Routing",
                0,
                6,
                5,
                5);

        return polylineRoutingPanel;
    }

    /**
     * Prepare the <code>miscPanel</code>.
     */
    protected JPanel makeMiscPanel() {
        // The two checkboxes are stacked with a 5-pixel gap. An empty border, rather than a titled
        // one, sets this panel apart.
        JPanel miscPanel = createBoxLayoutPanel(false);
        miscPanel.setAlignmentX(LEFT_ALIGNMENT);

        variableLevelSpacing = createCheckbox("Variable_Level_Spacing");
        undirected = createCheckbox("Undirected_Layout");

        miscPanel.add(variableLevelSpacing);
        miscPanel.add(createVerticalRigidArea(5));
        miscPanel.add(undirected);

        // Adds a plain inset of 3 and 2 on two sides and nothing on the others, with no title.
        createEmptyBorder(miscPanel,
                3,
                2,
                0,
                0);

        return miscPanel;
    }

    /**
     * Fills the controls of this tab from the given input data.
     *
     * @param data
     */
    public void setValues(TSServiceInputData data) {
        // A new tailor is built on each call to read the hierarchical values from the given data
        // together with the graph.
        TSHierarchicalLayoutInputTailor tailor = new TSHierarchicalLayoutInputTailor(data, getGraph());

        // Codes map as 0 to left-to-right, 1 to bottom-to-top and 2 to right-to-left; any other
        // value selects top-to-bottom. For example, 2 selects right-to-left, while 3 or 7 selects
        // top-to-bottom, which onApply writes back as 3.
        int levelDirection = tailor.getLevelDirection();
        if (levelDirection == 0) {
            orientationLeftToRight.setSelected(true);
        } else if (levelDirection == 1) {
            orientationBottomToTop.setSelected(true);
        } else if (levelDirection == 2) {
            orientationRightToLeft.setSelected(true);
        } else {
            orientationTopToBottom.setSelected(true);
        }
        // setSelected fires no ActionEvent, so actionPerformed never sees this change. The
        // explicit call relabels the alignment buttons for the loaded orientation.
        onOrientationChanged();

        // 0 selects center and 1 selects top; every other value selects bottom. These are the same
        // codes onApply writes.
        int levelAlignment = tailor.getLevelAlignment();

        if (levelAlignment == 0) {
            alignmentCenter.setSelected(true);
        } else if (levelAlignment == 1) {
            alignmentTop.setSelected(true);
        } else {
            alignmentBottom.setSelected(true);
        }

        // 0 selects draft and 1 selects default; every other value, 2 included, selects proof.
        int quality = tailor.getQuality();

        if (quality == 0) {
            qualityDraftRadioButton.setSelected(true);
        } else if (quality == 1) {
            qualityDefaultRadioButton.setSelected(true);
        } else {
            qualityProofRadioButton.setSelected(true);
        }

        // The field text is set from String.valueOf of each getter's result.
        horizontalSpacingBetweenNodesField.setText(String.valueOf(tailor
                .getConstantHorizontalSpacingBetweenNodes()));
        verticalSpacingBetweenNodesField.setText(String.valueOf(tailor
                .getConstantVerticalSpacingBetweenNodes()));
        horizontalSpacingBetweenEdgesField.setText(String.valueOf(tailor
                .getHorizontalSpacingBetweenEdges()));
        verticalSpacingBetweenEdgesField.setText(String.valueOf(tailor
                .getVerticalSpacingBetweenEdges()));

        if (tailor.getOrthogonalRouting()) {
            routingOrthogonalRadioButton.setSelected(true);
        } else {
            routingPolylineRadioButton.setSelected(true);
        }
        // As with orientation, setSelected does not reach actionPerformed, so this call is what
        // enables or disables the routing-specific controls.
        onRoutingChanged();

        // Loaded after onRoutingChanged, so the checkbox shows the stored keepNodeSizes value even
        // when polyline routing has disabled it.
        fixNodeSizesCheckBox.setSelected(tailor.getKeepNodeSizes());
        // The edgeSpacing value goes into the field labeled spacing between bends, the same field
        // onApply reads for that key.
        spacingBetweenBendsField.setText(String.valueOf(tailor.getEdgeSpacing()));

        variableLevelSpacing.setSelected(tailor.getVariableLevelSpacing());

        undirected.setSelected(tailor.getUndirected());
    }

    /**
     * ActionListener for events triggered by toggling radio buttons.
     *
     * @param event
     */
    public void actionPerformed(ActionEvent event) {
        // Any command without one of the two prefixes skips both branches and only reaches
        // activateButtons.
        String actionCommand = event.getActionCommand();

        if (actionCommand.startsWith("ORIENTATION")) {
            onOrientationChanged();
        } else if (actionCommand.startsWith("ROUTING")) {
            onRoutingChanged();
        }

        // Runs after every action event. An orientation change triggers it twice, because
        // onOrientationChanged also calls it.
        activateButtons();
    }

    protected void onOrientationChanged() {
        // The orientation counts as horizontal when either left-to-right or right-to-left is
        // selected. Only the text of the top and bottom alignment buttons changes; alignmentTop
        // still writes code 1 even when labeled Left.
        boolean horizontal = (orientationLeftToRight.isSelected() || orientationRightToLeft
                .isSelected());

        if (horizontal) {
            alignmentTop.setText(" " + translateText("Left"));
            alignmentBottom.setText(" " + translateText("Right"));
        } else {
            alignmentTop.setText(" " + translateText("Top"));
            alignmentBottom.setText(" " + translateText("Bottom"));
        }

        // Called from both setValues and actionPerformed, so button state is refreshed after
        // loading as well as after user clicks.
        activateButtons();
    }

    /**
     * The listener for the change of the routing option.
     */
    protected void onRoutingChanged() {
        // Exactly one set of controls is active at a time: orthogonal enables the edge spacing
        // fields and the fix-node-sizes box and disables bend spacing; polyline does the reverse.
        if (routingOrthogonalRadioButton.isSelected()) {
            enable(horizontalSpacingBetweenEdgesField);
            enable(verticalSpacingBetweenEdgesField);
            enable(fixNodeSizesCheckBox);
            disable(spacingBetweenBendsField);
        } else {
            disable(horizontalSpacingBetweenEdgesField);
            disable(verticalSpacingBetweenEdgesField);
            disable(fixNodeSizesCheckBox);
            enable(spacingBetweenBendsField);
        }
    }

    /**
     * Writes the values of the controls of this tab back to the input data.
     */
    public void onApply() {
        // Base apply runs before this tab writes its own keys.
        super.onApply();
        int value;
        String variableName;
        // This chain mirrors setValues: left-to-right is 0, bottom-to-top 1, right-to-left 2, and
        // the remaining case, top-to-bottom, 3. A stored 5 loads as top-to-bottom and is written
        // back as 3.
        if (orientationLeftToRight.isSelected()) {
            value = 0;
        } else if (orientationBottomToTop.isSelected()) {
            value = 1;
        } else if (orientationRightToLeft.isSelected()) {
            value = 2;
        } else {
            value = 3;
        }

        // processChoices receives the full key and the chosen code.
        variableName = "layout:hierarchical:graph:levelDirection";
        processChoices(variableName, value);

        // Center is 0, top is 1 and the remaining button, bottom, is 2, whatever labels
        // onOrientationChanged has shown.
        if (alignmentCenter.isSelected()) {
            value = 0;
        } else if (alignmentTop.isSelected()) {
            value = 1;
        } else {
            value = 2;
        }

        variableName = "layout:hierarchical:graph:levelAlignment";
        processChoices(variableName, value);

        // Draft is 0, default is 1 and the remaining button, proof, is 2, matching the codes
        // setValues reads.
        if (qualityDraftRadioButton.isSelected()) {
            value = 0;
        } else if (qualityDefaultRadioButton.isSelected()) {
            value = 1;
        } else {
            value = 2;
        }

        variableName = "layout:hierarchical:graph:quality";
        processChoices(variableName, value);

        // Each spacing field is passed to processDoubleField as the field itself, not as parsed
        // text.
        variableName = "layout:hierarchical:graph:constantVerticalSpacingBetweenNodes";
        processDoubleField(variableName, verticalSpacingBetweenNodesField);

        variableName = "layout:hierarchical:graph:constantHorizontalSpacingBetweenNodes";
        processDoubleField(variableName, horizontalSpacingBetweenNodesField);

        variableName = "layout:hierarchical:graph:horizontalSpacingBetweenEdges";
        processDoubleField(variableName, horizontalSpacingBetweenEdgesField);

        variableName = "layout:hierarchical:graph:verticalSpacingBetweenEdges";
        processDoubleField(variableName, verticalSpacingBetweenEdgesField);

        // True exactly when orthogonal is selected, the same boolean setValues reads from
        // getOrthogonalRouting.
        boolean bValue = routingOrthogonalRadioButton.isSelected() ? true : false;

        variableName = "layout:hierarchical:graph:orthogonalRouting";
        processChoices(variableName, bValue);

        // Written on every apply, even when polyline routing has disabled the checkbox.
        variableName = "layout:hierarchical:graph:keepNodeSizes";
        processCheckbox(variableName, fixNodeSizesCheckBox);

        // The edgeSpacing key takes its value from the spacing-between-bends field, pairing with
        // setValues.
        variableName = "layout:hierarchical:graph:edgeSpacing";
        processDoubleField(variableName, spacingBetweenBendsField);

        variableName = "layout:hierarchical:graph:variableLevelSpacing";
        processCheckbox(variableName, variableLevelSpacing);

        variableName = "layout:hierarchical:graph:undirected";
        processCheckbox(variableName, undirected);
    }

    /**
     *
     * @return the layout style
     */
    public int getLayoutStyle() {
        // Always reports 1 as this tab's layout style, whatever the controls hold.
        return 1;
    }
}
