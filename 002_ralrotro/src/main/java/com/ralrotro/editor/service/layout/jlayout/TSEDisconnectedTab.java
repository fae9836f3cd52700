package com.ralrotro.editor.service.layout.jlayout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.dialog.TSUnsignedDoubleField;
import com.ralrotro.editor.service.layout.TSEInteractiveLayoutInputTailor;
import com.ralrotro.editor.service.layout.properties.TSETabComponent;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.jlayout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.OptionErrorCodeResolver;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
 * Represents a portion of the property sheet for configuring the layout service.
 * <p>
 * This particular portion configures disconnected nodes behavior for the layout.
 */

public class TSEDisconnectedTab extends TSETabComponent implements ActionListener {

    /**
     * Command that identifies the "Detect Components" checkbox.
     */
    final static String DETECT_COMPONENTS = "DETECT_COMPONENTS";

    /**
     * Command that identifies the "Detect Disconnected Nodes" checkbox.
     */
    final static String DETECT_DISCONNECTED_NODES = "DETECT_DISCONNECTED_NODES";

    /**
     * Command that identifies the "Automatic" radio button for the aspect ratio.
     */
    final static String ASPECT_RATIO_AUTOMATIC = "AUTOMATIC";

    /**
     * Command that identifies the "Custom" radio button for the aspect ratio.
     */
    final static String ASPECT_RATIO_CUSTOM = "CUSTOM";

    /**
     * Represents 'Detect Components' checkbox.
     */
    JCheckBox detectConn;

    /**
     * Represents the text field into which you can enter the constant spacing.
     */
    protected TSUnsignedDoubleField connConstantSpacingField;

    /**
     * Represents the text field into which you can enter the proportional spacing.
     */
    protected TSUnsignedDoubleField connProportionalSpacingField;

    /**
     * Represents 'Detect Disconnected Nodes' checkbox.
     */
    JCheckBox detectDisc;

    /**
     * Represents the text field into which you can enter the constant spacing.
     */
    protected TSUnsignedDoubleField discConstantSpacingField;

    /**
     * Represents the text field into which you can enter the proportional spacing.
     */
    protected TSUnsignedDoubleField discProportionalSpacingField;

    /**
     * Represents the radio button to configure the behavior of the aspect ratio to be automatic.
     */
    protected JRadioButton aspectRatioAutomaticRadioButton;

    /**
     * Represents the radio button to configure the behavior of the aspect ratio to be custom.
     */
    protected JRadioButton aspectRatioCustomRadioButton;

    /**
     * Represents the aspect ratio as a ratio of width to height.
     */
    TSUnsignedDoubleField aspectRatioCustomField;

    /**
     * Constructs an instance of this class that contains GUI components.
     * @param graph The currently active graph.
     * @param inputData The service input data.
     * @param parent The property sheet dialog box.
     */
    public TSEDisconnectedTab(TSEGraph graph, TSServiceInputData inputData,
                              JDialog parent) {
        super(graph, inputData, parent);
    }

    /**
     * Configures the appearance of this object.
     * Customizes the GUI layout.
     */
    protected void init() {
        super.init();
        // Because this assignment follows super.init(), it replaces any helper the base init
        // stored.
        layoutHelper = new OptionErrorCodeResolver();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(LEFT_ALIGNMENT);

        // The left column stacks the Components and Disconnected Nodes boxes, and the right column
        // holds the Aspect Ratio box; both align to the top.
        JPanel left = new JPanel();
        JPanel right = new JPanel();
        left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));
        right.setLayout(new BoxLayout(right, BoxLayout.Y_AXIS));
        left.setAlignmentY(TOP_ALIGNMENT);
        right.setAlignmentY(TOP_ALIGNMENT);

        JPanel rdComp = makeComponentsPanel();
        JPanel rdDisc = makeDisconnectedPanel();
        JPanel aspectRatio = makeAspectRatioPanel();

        rdComp.setAlignmentX(Component.LEFT_ALIGNMENT);
        rdDisc.setAlignmentX(Component.LEFT_ALIGNMENT);
        rdComp.setAlignmentX(Component.LEFT_ALIGNMENT);

        List<Component> rdComponents = new Vector<Component>();
        rdComponents.add(rdComp);
        rdComponents.add(rdDisc);

        // Only the two stacked group boxes in the left column are normalized so that they match
        // each other; the aspect ratio box keeps its own size.
        normalizeComponentDimensions(rdComponents, true, false);

        left.add(rdComp);
        left.add(createVerticalRigidArea(6));
        left.add(rdDisc);
        right.add(aspectRatio);

        add(left);
        // Equal 6-unit gaps around the right column and a 5-unit empty border keep the tab's edges
        // even.
        add(createHorizontalRigidArea(6));
        add(right);
        add(createHorizontalRigidArea(6));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * Creates and lays out GUI components of the Components group box.
     * @return The newly created Components group box.
     */
    protected JPanel makeComponentsPanel() {
        JPanel components = new JPanel();
        detectConn = createCheckbox("Detect_Components",
                DETECT_COMPONENTS);
        JLabel constantSpacingLabel = createLabel("Constant_Spacing:");
        // Both spacing fields accept values from 0.0 to 1000.0, the same range as in the
        // Disconnected Nodes box.
        connConstantSpacingField = createDoubleField(4, 0.0, 1000.0);
        JLabel proportionalSpacingLabel = createLabel("Proportional_Spacing:");
        connProportionalSpacingField = createDoubleField(4, 0.0, 1000.0);
        components.setLayout(new BoxLayout(components, BoxLayout.Y_AXIS));
        JPanel lp = new JPanel();
        JPanel vp = new JPanel();
        JPanel hp = new JPanel();
        hp.setLayout(new BoxLayout(hp, BoxLayout.X_AXIS));
        lp.setLayout(new BoxLayout(lp, BoxLayout.Y_AXIS));
        vp.setLayout(new BoxLayout(vp, BoxLayout.Y_AXIS));
        lp.setAlignmentX(Component.LEFT_ALIGNMENT);
        vp.setAlignmentX(Component.LEFT_ALIGNMENT);
        hp.setAlignmentX(Component.LEFT_ALIGNMENT);
        lp.add(constantSpacingLabel);
        // The label column uses a 9-unit gap while the field column uses 5, so the shorter labels
        // stay level with their taller fields.
        lp.add(createVerticalRigidArea(9));
        lp.add(proportionalSpacingLabel);
        vp.add(connConstantSpacingField);
        vp.add(createVerticalRigidArea(5));
        vp.add(connProportionalSpacingField);
        hp.add(lp);
        // A fixed 40-unit gap separates the label column from the field column; the Disconnected
        // Nodes box uses the same value so both boxes line up.
        hp.add(createHorizontalRigidArea(40));
        hp.add(vp);
        components.add(detectConn);
        components.add(createVerticalRigidArea(5));
        components.add(hp);
        // The title is a resource key, passed in the same form as the label keys above; the
        // Disconnected Nodes and Aspect Ratio boxes use the same margins (0, 6, 5, 5).
        createCompoundBorder(components, "Components", 0, 6, 5, 5);
        return components;
    }

    /**
     * Creates and lays out GUI components of the Disconnected Nodes group box.
     * @return The newly created Disconnected Nodes group box.
     */
    protected JPanel makeDisconnectedPanel() {
        JPanel disconnected = new JPanel();
        detectDisc = createCheckbox("Detect_Disconnected_Nodes", DETECT_DISCONNECTED_NODES);
        JLabel constantSpacingLabel = createLabel("Constant_Spacing:");
        discConstantSpacingField = createDoubleField(4, 0.0, 1000.0);
        JLabel proportionalSpacingLabel = createLabel("Proportional_Spacing:");
        discProportionalSpacingField = createDoubleField(4, 0.0, 1000.0);
        disconnected.setLayout(new BoxLayout(disconnected, BoxLayout.Y_AXIS));
        JPanel lp = new JPanel();
        JPanel vp = new JPanel();
        JPanel hp = new JPanel();
        hp.setLayout(new BoxLayout(hp, BoxLayout.X_AXIS));
        lp.setLayout(new BoxLayout(lp, BoxLayout.Y_AXIS));
        vp.setLayout(new BoxLayout(vp, BoxLayout.Y_AXIS));
        lp.setAlignmentX(Component.LEFT_ALIGNMENT);
        vp.setAlignmentX(Component.LEFT_ALIGNMENT);
        hp.setAlignmentX(Component.LEFT_ALIGNMENT);
        lp.add(constantSpacingLabel);
        // These gaps match makeComponentsPanel so that the two boxes, stacked in one column, look
        // the same.
        lp.add(createVerticalRigidArea(9));
        lp.add(proportionalSpacingLabel);
        vp.add(discConstantSpacingField);
        vp.add(createVerticalRigidArea(5));
        vp.add(discProportionalSpacingField);
        hp.add(lp);
        hp.add(createHorizontalRigidArea(40));
        hp.add(vp);
        disconnected.add(detectDisc);
        disconnected.add(createVerticalRigidArea(5));
        disconnected.add(hp);
        createCompoundBorder(disconnected, "Disconnected_Nodes", 0, 6, 5, 5);
        return disconnected;
    }

    /**
     * Creates and lays out GUI components of the Aspect Ratio group box.
     * @return The newly created Aspect Ratio group box.
     */
    protected JPanel makeAspectRatioPanel() {
        JPanel aspectRatio = new JPanel();
        aspectRatio.setLayout(new BoxLayout(aspectRatio, BoxLayout.Y_AXIS));
        aspectRatio.setAlignmentY(TOP_ALIGNMENT);
        JPanel autoPanelHorizontal = new JPanel();
        JPanel customPanelHorizontal = new JPanel();

        autoPanelHorizontal.setLayout(new BoxLayout(autoPanelHorizontal, BoxLayout.X_AXIS));
        customPanelHorizontal.setLayout(new BoxLayout(customPanelHorizontal, BoxLayout.X_AXIS));
        autoPanelHorizontal.setAlignmentX(Component.LEFT_ALIGNMENT);
        customPanelHorizontal.setAlignmentX(Component.LEFT_ALIGNMENT);

        aspectRatioAutomaticRadioButton = createRadioButton("Automatic", ASPECT_RATIO_AUTOMATIC);
        aspectRatioCustomRadioButton = createRadioButton("Custom:", ASPECT_RATIO_CUSTOM);
        // The group makes Automatic and Custom mutually exclusive; exactly one of them is set by
        // setValues.
        ButtonGroup bg = new ButtonGroup();
        bg.add(aspectRatioAutomaticRadioButton);
        bg.add(aspectRatioCustomRadioButton);
        // Unlike the spacing fields, whose range starts at 0.0, this range starts at 1e-08, so the
        // width-to-height ratio is meant to be strictly positive; the upper bound is 9999.0.
        aspectRatioCustomField = createDoubleField(4, 1e-08, 9999.0);

        autoPanelHorizontal.add(aspectRatioAutomaticRadioButton);
        customPanelHorizontal.add(aspectRatioCustomRadioButton);
        // A 20-unit gap separates the Custom button from its field; the Automatic row has no
        // field.
        customPanelHorizontal.add(createHorizontalRigidArea(20));
        customPanelHorizontal.add(aspectRatioCustomField);
        aspectRatio.add(autoPanelHorizontal);
        aspectRatio.add(createVerticalRigidArea(5));
        aspectRatio.add(customPanelHorizontal);
        createCompoundBorder(aspectRatio, "Aspect_Ratio", 0, 6, 5, 5);
        return aspectRatio;
    }

    /**
     * Sets values of this dialog box using the properties.
     * @param inputData The input data.
     */
    public void setValues(TSServiceInputData inputData) {
        // A new tailor is built for each call, so the values shown always come from the given
        // inputData rather than from the one passed to the constructor.
        TSGeneralLayoutInputTailor tailor = new TSGeneralLayoutInputTailor(inputData, getGraph());
        detectConn.setSelected(tailor.getDetectComponents());
        connConstantSpacingField.setText(String.valueOf(tailor.getComponentConstantSpacing()));
        connProportionalSpacingField.setText(String.valueOf(tailor.getComponentProportionalSpacing()));
        // JCheckBox.setSelected does not fire an ActionEvent, so the enabled state of the spacing
        // fields is synced here by hand. Without this call they would keep whatever state they had
        // before.
        onDetectComponents();
        detectDisc.setSelected(tailor.getDetectDisconnectedNodes());
        discConstantSpacingField.setText(String.valueOf(tailor.getDisconnectedNodeConstantSpacing()));
        onDetectDisconnectedNodes();
        discProportionalSpacingField.setText(String.valueOf(tailor.getDisconnectedNodeProportionalSpacing()));
        // The custom ratio is loaded even when Automatic is chosen, so switching to Custom shows
        // the stored value instead of an empty field.
        aspectRatioCustomField.setText(String.valueOf(tailor.getComponentAspectRatio()));
        // The aspect ratio mode is read through the interactive tailor, while the ratio value
        // itself comes from the general tailor above.
        TSEInteractiveLayoutInputTailor tailor2 = new TSEInteractiveLayoutInputTailor(inputData, getGraph());
        // 1 means the aspect ratio is chosen automatically
        if (tailor2.getDisconnectedAspectRatio() == 1) {
            // Selecting a radio button from code does not fire an ActionEvent either, so each
            // branch calls its handler itself to set whether the custom field can be edited.
            aspectRatioAutomaticRadioButton.setSelected(true);
            onAspectRatioAutomatic();
        } else {
            aspectRatioCustomRadioButton.setSelected(true);
            onAspectRatioCustom();
        }
    }

    /**
     * Processes an event and activates buttons.
     * @param event The event.
     */
    public void actionPerformed(ActionEvent event) {
        String id = event.getActionCommand();
        // Commands are compared against the constants given to createCheckbox and
        // createRadioButton, so changing a constant in one place requires changing it in the
        // other.
        if (id.equals(DETECT_COMPONENTS)) {
            onDetectComponents();
        } else if (id.equals(DETECT_DISCONNECTED_NODES)) {
            onDetectDisconnectedNodes();
        } else if (id.equals(ASPECT_RATIO_AUTOMATIC)) {
            onAspectRatioAutomatic();
        } else if (id.equals(ASPECT_RATIO_CUSTOM)) {
            onAspectRatioCustom();
        }
        // This runs after every action, including commands that match none of the branches.
        activateButtons();
    }

    /**
     * Processes the Detect Components event; enables the constant spacing field and
     * the proportional spacing fields if the Detect Components option is selected
     * or disables them otherwise.
     */
    protected void onDetectComponents() {
        // The Components box's spacing fields are editable only while detection is on.
        if (detectConn.isSelected()) {
            enable(connConstantSpacingField);
            enable(connProportionalSpacingField);
        } else {
            disable(connConstantSpacingField);
            disable(connProportionalSpacingField);
        }
    }

    /**
     * Processes the Detect Disconnected Nodes event; enables or disables the
     * Constant Spacing and Proportional Spacing fields.
     */
    protected void onDetectDisconnectedNodes() {
        // The Disconnected Nodes box's spacing fields are editable only while detection is on.
        if (detectDisc.isSelected()) {
            enable(discConstantSpacingField);
            enable(discProportionalSpacingField);
        } else {
            disable(discConstantSpacingField);
            disable(discProportionalSpacingField);
        }
    }

    /**
     * Processes the Automatic Aspect radio button selection; disables the Aspect
     * ratio field.
     */
    protected void onAspectRatioAutomatic() {
        disable(aspectRatioCustomField);
    }

    /**
     * Processes the Custom Aspect Ratio radio button selection; enables the Aspect
     * ratio field.
     */
    protected void onAspectRatioCustom() {
        enable(aspectRatioCustomField);
    }

    /**
     * Processes the Apply event; updates the service input data.
     */
    public void onApply() {
        // The base class applies its own settings first; the keys below mirror the getters read in
        // setValues.
        super.onApply();
        // Only a checkbox's current state decides the stored flag; the spacing fields are written
        // whether they are enabled or not.
        processCheckbox("layout:all:graph:detectComponents", detectConn);
        processDoubleField("layout:all:graph:componentConstantSpacing", connConstantSpacingField);
        processDoubleField("layout:all:graph:componentProportionalSpacing", connProportionalSpacingField);
        processCheckbox("layout:all:graph:detectDisconnectedNodes", detectDisc);
        processDoubleField("layout:all:graph:disconnectedNodesConstantSpacing", discConstantSpacingField);
        processDoubleField("layout:all:graph:disconnectedNodesProportionalSpacing", discProportionalSpacingField);
        TSEInteractiveLayoutInputTailor inputTailor = new TSEInteractiveLayoutInputTailor(getServiceInputData(), getGraph());
        // The componentAspectRatio key is written only in Custom mode. With Automatic selected,
        // the stored ratio is left unchanged, and setValues still shows it in the disabled field.
        if (aspectRatioAutomaticRadioButton.isSelected()) {
            inputTailor.setDisconnectedAspectRatioAsAutomatic();
        } else {
            inputTailor.setDisconnectedAspectRatioAsCustom();
            processDoubleField("layout:all:graph:componentAspectRatio", aspectRatioCustomField);
        }
    }
}
