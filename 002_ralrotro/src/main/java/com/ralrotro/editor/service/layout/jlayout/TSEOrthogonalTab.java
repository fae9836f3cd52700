/*
 * Builds the orthogonal-layout options tab for a layout dialog and moves option values between its
 * widgets and the service input. init lays the tab out in two columns: spacing panels on the left,
 * and quality, aspect-ratio and miscellaneous panels on the right. The make methods fill the
 * protected widget fields, so setValues and onApply depend on init having run first. setValues
 * reads current values through TSOrthogonalLayoutInputTailor, and the aspect-ratio mode through
 * TSEInteractiveLayoutInputTailor. actionPerformed enables or disables the custom ratio field as
 * aspect-ratio buttons are clicked. onApply writes every widget back under
 * "layout:orthogonal:graph:" keys.
 */
package com.ralrotro.editor.service.layout.jlayout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.dialog.TSUnsignedDoubleField;
import com.ralrotro.editor.service.layout.TSEInteractiveLayoutInputTailor;
import com.ralrotro.editor.service.layout.properties.TSETabComponent;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.jlayout.TSOrthogonalLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.OptionErrorCodeResolver;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class is a tab in the layout option dialog.
 * It supports graph property options for the orthogonal service.
 */
public class TSEOrthogonalTab extends TSETabComponent {

    /**
     * Action commands given to the three aspect-ratio radio buttons; actionPerformed compares the
     * event's command against them to pick the enable or disable handler.
     */
    static final String ASPECT_RATIO_AUTOMATIC = "AUTOMATIC";
    static final String ASPECT_RATIO_CUSTOM = "CUSTOM";
    static final String ASPECT_RATIO_DISABLED = "DISABLED";

    /**
     * Widget fields stay null until init calls the matching make method, and setValues and onApply
     * read them without null checks.
     */
    protected TSUnsignedDoubleField horizontalSpacingBetweenNodesField;
    protected TSUnsignedDoubleField verticalSpacingBetweenNodesField;
    protected TSUnsignedDoubleField horizontalSpacingBetweenEdgesField;
    protected TSUnsignedDoubleField verticalSpacingBetweenEdgesField;
    protected JRadioButton qualityDraftRadioButton;
    protected JRadioButton qualityDefaultRadioButton;
    protected JRadioButton qualityProofRadioButton;
    protected JRadioButton aspectRatioAutomaticRadioButton;
    protected JRadioButton aspectRatioCustomRadioButton;
    protected JRadioButton aspectRatioDisabledRadioButton;
    /**
     * Holds the custom aspect ratio; it is enabled only while the Custom button is selected, and
     * onApply saves it only in that case.
     */
    protected TSUnsignedDoubleField aspectRatioCustomField;
    protected JCheckBox fixNodeSizesCheckBox;

    /**
     * Constructor for layout tab.
     *
     * @param graph The graph which will be passed to the input tailor.
     * @param serviceInputData input.
     * @param dialog dialog containing this tab.
     */
    public TSEOrthogonalTab(
        TSEGraph graph,
        TSServiceInputData serviceInputData,
        JDialog dialog) {
        super(graph, serviceInputData, dialog);

    }

    /**
     * Constructs and fills the actual tab.
     */
    protected void init() {
        super.init();
        // Assigned after super.init(), so this tab's resolver replaces whatever the base
        // initialisation left in the inherited layoutHelper field.
        layoutHelper = new OptionErrorCodeResolver();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(0);

        JPanel leftPanel = new JPanel();
        JPanel rightPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        leftPanel.setAlignmentY(0);
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
        rightPanel.setAlignmentY(0);

        JPanel horizontalSpacingPanel = makeHorizontalSpacingPanel();
        JPanel verticalSpacingPanel = makeVerticalSpacingPanel();
        JPanel layoutQualityPanel = makeLayoutQualityPanel();
        JPanel aspectRatioPanel = makeAspectRatioPanel();
        JPanel miscPanel = makeMiscPanel();
        leftPanel.add(horizontalSpacingPanel);
        leftPanel.add(createVerticalRigidArea(6));
        leftPanel.add(verticalSpacingPanel);
        // Passes the two spacing panels of the left column to the base sizing helper as one group,
        // with flags true and false.
        List componentList = new Vector();
        componentList.add(horizontalSpacingPanel);
        componentList.add(verticalSpacingPanel);
        normalizeComponentDimensions(componentList, true, false);

        rightPanel.add(layoutQualityPanel);
        rightPanel.add(createVerticalRigidArea(6));
        rightPanel.add(aspectRatioPanel);
        rightPanel.add(createVerticalRigidArea(6));
        rightPanel.add(miscPanel);

        // A fresh list groups the quality and aspect-ratio panels, so the right column is sized
        // apart from the left one.
        componentList = new Vector();
        componentList.add(layoutQualityPanel);
        componentList.add(aspectRatioPanel);
        rightPanel.add(miscPanel);
        normalizeComponentDimensions(componentList, true, false);

        add(leftPanel);
        add(createHorizontalRigidArea(6));
        add(rightPanel);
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

        // Both horizontal fields pass 0.0 and 9999.0 as their numeric arguments, the same values
        // the vertical fields use.
        horizontalSpacingBetweenNodesField = createDoubleField(
            4,
            0.0,
            9999.0);
        horizontalSpacingBetweenEdgesField = createDoubleField(
            4,
            0.0,
            9999.0);

        labels.add(spacingBetweenNodesLabel);
        // The labels column uses a 9-pixel gap while the fields column uses 5, so each label stays
        // level with its taller text field.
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
     * Makes the layout quality panel.
     *
     * @return panel with quality radio buttons.
     */
    protected JPanel makeLayoutQualityPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setAlignmentY(0);
        qualityDraftRadioButton = createRadioButton("Draft");
        qualityDefaultRadioButton = createRadioButton("Default");
        qualityProofRadioButton = createRadioButton("Proof");
        // The group makes the three quality choices mutually exclusive, so onApply can assume at
        // most one is selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(qualityDraftRadioButton);
        buttonGroup.add(qualityDefaultRadioButton);
        buttonGroup.add(qualityProofRadioButton);
        panel.add(qualityDraftRadioButton);
        panel.add(createVerticalRigidArea(5));
        panel.add(qualityDefaultRadioButton);
        panel.add(createVerticalRigidArea(5));
        panel.add(qualityProofRadioButton);
        createCompoundBorder(panel, "Layout_Quality", 0, 6, 5, 5);
        return panel;
    }

    /**
     * Makes the aspect ratio panel.
     *
     * @return panel with aspect ratio options.
     */
    protected JPanel makeAspectRatioPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setAlignmentY(0);
        JPanel automaticPanel = new JPanel();
        JPanel customPanel = new JPanel();
        JPanel disabledPanel = new JPanel();
        automaticPanel.setLayout(new BoxLayout(automaticPanel, BoxLayout.X_AXIS));
        customPanel.setLayout(new BoxLayout(customPanel, BoxLayout.X_AXIS));
        disabledPanel.setLayout(new BoxLayout(disabledPanel, BoxLayout.X_AXIS));
        automaticPanel.setAlignmentX(0);
        customPanel.setAlignmentX(0);
        disabledPanel.setAlignmentX(0);

        // Only these buttons get an action command, so actionPerformed reacts to them and ignores
        // other events except for calling activateButtons.
        aspectRatioAutomaticRadioButton =
            createRadioButton("Automatic", ASPECT_RATIO_AUTOMATIC);
        aspectRatioCustomRadioButton =
            createRadioButton("Custom:", ASPECT_RATIO_CUSTOM);
        aspectRatioDisabledRadioButton =
            createRadioButton("Disabled", ASPECT_RATIO_DISABLED);

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(aspectRatioAutomaticRadioButton);
        buttonGroup.add(aspectRatioCustomRadioButton);
        buttonGroup.add(aspectRatioDisabledRadioButton);
        // Unlike the spacing fields, which pass 0.0, this field passes 1e-08 as its lower numeric
        // argument; setValues treats a stored ratio of 0 as having no custom ratio.
        aspectRatioCustomField =
            createDoubleField(
                4,
                1e-08,
                9999.0);

        automaticPanel.add(aspectRatioAutomaticRadioButton);
        customPanel.add(aspectRatioCustomRadioButton);
        customPanel.add(createHorizontalRigidArea(20));
        customPanel.add(aspectRatioCustomField);
        disabledPanel.add(aspectRatioDisabledRadioButton);
        panel.add(automaticPanel);
        panel.add(createVerticalRigidArea(5));
        panel.add(customPanel);
        panel.add(createVerticalRigidArea(5));
        panel.add(disabledPanel);
        createCompoundBorder(panel, "Aspect_Ratio", 0, 6, 5, 5);

        return panel;
    }

    /**
     * Other spacing options.
     *
     * @return panel with miscellaneous check boxes.
     */
    protected JPanel makeMiscPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setAlignmentY(0);
        fixNodeSizesCheckBox = createCheckbox("Fix_Node_Sizes");
        panel.add(fixNodeSizesCheckBox);
        createEmptyBorder(panel, 3, 2, 0, 0);
        return panel;
    }

    /**
     * Set values appropriately.
     *
     * @param serviceInputData input for layout.
     */
    public void setValues(TSServiceInputData serviceInputData) {
        // Orthogonal values are read through a tailor built on both the input data and the edited
        // graph.
        TSOrthogonalLayoutInputTailor tailor =
            new TSOrthogonalLayoutInputTailor(
                serviceInputData,
                getGraph());
        horizontalSpacingBetweenNodesField.setText(
            String.valueOf(tailor.getHorizontalSpacingBetweenNodes()));
        verticalSpacingBetweenNodesField.setText(
            String.valueOf(tailor.getVerticalSpacingBetweenNodes()));
        verticalSpacingBetweenEdgesField.setText(
            String.valueOf(tailor.getVerticalSpacingBetweenEdges()));
        horizontalSpacingBetweenEdgesField.setText(
            String.valueOf(tailor.getHorizontalSpacingBetweenEdges()));
        int quality = tailor.getQuality();
        // Quality codes map 0 to Draft and 1 to Default; any other value, including negative or
        // unknown codes, selects Proof.
        if (quality == 0) {
            qualityDraftRadioButton.setSelected(true);
        } else if (quality == 1) {
            qualityDefaultRadioButton.setSelected(true);
        } else {
            qualityProofRadioButton.setSelected(true);
        }

        // The interactive tailor records which aspect-ratio mode was chosen, which the numeric
        // ratio alone cannot express.
        TSEInteractiveLayoutInputTailor interactiveTailor =
            new TSEInteractiveLayoutInputTailor(serviceInputData, getGraph());
        // With no mode recorded, the mode comes from the ratio: 1.5 selects Custom and 0 selects
        // Disabled. Otherwise code 2 means Custom, 1 means Automatic, and any other code means
        // Disabled. Each branch also calls its handler, so the field's enabled state matches the
        // selection.
        if (!interactiveTailor.isOrthogonalAspectRatioSet()) {
            if (tailor.getAspectRatio() != 0) {
                aspectRatioCustomRadioButton.setSelected(true);
                onAspectRatioCustom();
            } else {
                aspectRatioDisabledRadioButton.setSelected(true);
                onAspectRatioDisabled();
            }
        } else if (interactiveTailor.getOrthogonalAspectRatio() == 2) {
            aspectRatioCustomRadioButton.setSelected(true);
            onAspectRatioCustom();
        } else if (interactiveTailor.getOrthogonalAspectRatio() == 1) {
            aspectRatioAutomaticRadioButton.setSelected(true);
            onAspectRatioAutomatic();
        } else {
            aspectRatioDisabledRadioButton.setSelected(true);
            onAspectRatioDisabled();
        }
        // The field is filled in every mode, so switching to Custom later shows a value. A ratio
        // of 0 shows 1.0 instead.
        if (tailor.getAspectRatio() != 0) {
            aspectRatioCustomField.setText(String.valueOf(tailor.getAspectRatio()));
        } else {
            aspectRatioCustomField.setText("1.0");
        }
        fixNodeSizesCheckBox.setSelected(tailor.getKeepNodeSizes());
    }

    // Sets the state of the aspect ratio text field.
    protected void onAspectRatioAutomatic() {
        disable(aspectRatioCustomField);
    }

    // Sets the state of the aspect ratio text field.
    protected void onAspectRatioCustom() {
        enable(aspectRatioCustomField);
    }

    // Sets the state of the aspect ratio text field.
    protected void onAspectRatioDisabled() {
        disable(aspectRatioCustomField);
    }

    /**
     * Called for the action events this tab receives. activateButtons runs on every event,
     * including those whose command matches none of the aspect-ratio constants.
     */
    public void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        if (actionCommand.equals(ASPECT_RATIO_AUTOMATIC)) {
            onAspectRatioAutomatic();
        } else if (actionCommand.equals(ASPECT_RATIO_CUSTOM)) {
            onAspectRatioCustom();
        } else if (actionCommand.equals(ASPECT_RATIO_DISABLED)) {
            onAspectRatioDisabled();
        }
        activateButtons();
    }

    public void onApply() {
        // Base apply runs first, then each widget is written under its orthogonal key.
        super.onApply();
        processDoubleField("layout:orthogonal:graph:horizontalSpacingBetweenNodes",
            horizontalSpacingBetweenNodesField);
        processDoubleField("layout:orthogonal:graph:verticalSpacingBetweenNodes",
            verticalSpacingBetweenNodesField);
        processDoubleField("layout:orthogonal:graph:verticalSpacingBetweenEdges",
            verticalSpacingBetweenEdgesField);
        processDoubleField("layout:orthogonal:graph:horizontalSpacingBetweenEdges",
            horizontalSpacingBetweenEdgesField);
        // Reverses the mapping in setValues: Draft gives 0, Default gives 1, and Proof or no
        // selection gives 2.
        int quality;
        if (qualityDraftRadioButton.isSelected())
            quality = 0;
        else if (qualityDefaultRadioButton.isSelected())
            quality = 1;
        else
            quality = 2;
        processChoices("layout:orthogonal:graph:quality", quality);
        TSEInteractiveLayoutInputTailor interactiveTailor =
            new TSEInteractiveLayoutInputTailor(getServiceInputData(), getGraph());
        // Only Custom writes the numeric ratio. With Automatic or Disabled, the stored aspectRatio
        // value is left as it was, so a later setValues can still show it in the field.
        if (aspectRatioAutomaticRadioButton.isSelected())
            interactiveTailor.setOrthogonalAspectRatioAsAutomatic();
        else if (aspectRatioCustomRadioButton.isSelected() ) {
            interactiveTailor.setOrthogonalAspectRatioAsCustom();
            processDoubleField(
                "layout:orthogonal:graph:aspectRatio",
                aspectRatioCustomField);
        } else
            interactiveTailor.setOrthogonalAspectRatioAsDisabled();
        processCheckbox("layout:orthogonal:graph:keepNodeSizes", fixNodeSizesCheckBox);
    }

    public int getLayoutStyle() {
        return 2;
    }
}
