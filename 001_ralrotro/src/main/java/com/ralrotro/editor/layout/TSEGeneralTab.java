package com.ralrotro.editor.layout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.graph.TSDGraph;
import com.ralrotro.layout.glt4.property.TSAllowedLabelOverlapPerMilProperty;
import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;
import com.ralrotro.layout.glt4.property.TSLabelSelectionProperty;
import com.ralrotro.util.TSUnsignedIntegerField;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Used to handle the general tab (spacing, labeling and shape settings) of the
 * <i>Layout</i> dialog box tab group.
 */
public class TSEGeneralTab
    extends TSETabComponent
    implements ActionListener {


    /**
     * The Swing radio button for proportional spacing.
     */
    protected JRadioButton proportionalSpacing;
    /**
     * The Swing radio button for constant spacing.
     */
    protected JRadioButton constantSpacing;
    /**
     * The Swing field for entering the left side of the boundary.
     */
    protected TSUnsignedIntegerField leftField;
    /**
     * The Swing field for entering the top of the boundary.
     */
    protected TSUnsignedIntegerField topField;
    /**
     * The Swing field for entering the right side of the boundary.
     */
    protected TSUnsignedIntegerField rightField;
    /**
     * The Swing field for entering the bottom of the boundary.
     */
    protected TSUnsignedIntegerField bottomField;
    /**
     * The Swing check box for laying out edge labels.
     */
    protected JCheckBox edgeLabels;
    /**
     * The Swing check box for laying out node labels.
     */
    protected JCheckBox nodeLabels;
    /**
     * The Swing field for entering the overlap parameter.
     */
    protected TSUnsignedIntegerField overlapField;
    /**
     * The Swing check box for respecting shapes.
     */
    protected JCheckBox respectShapes;
    /**
     * Indicates if proportional or constant spacing was last selected. Valid values
     * are <i>proportional</i> and <i>constant</i>.
     */
    public String spacingSelected;
    /**
     * Indicates the last left boundary spacing of proportional spacing.
     */
    protected String proportionalLeft;
    /**
     * Indicates the last right boundary spacing of proportional spacing.
     */
    protected String proportionalRight;
    /**
     * Indicates the last top boundary spacing of proportional spacing.
     */
    protected String proportionalTop;
    /**
     * Indicates the last bottom boundary spacing of proportional spacing.
     */
    protected String proportionalBottom;
    /**
     * Indicates the last left boundary spacing of constant spacing.
     */
    protected String constantLeft;
    /**
     * Indicates the last right boundary spacing of constant spacing.
     */
    protected String constantRight;
    /**
     * Indicates the last top boundary spacing of constant spacing.
     */
    protected String constantTop;
    /**
     * Indicates the last bottom boundary spacing of constant spacing.
     */
    protected String constantBottom;

    /**
     * Indicates where labels will be positioned.
     */
    protected TSLabelSelectionProperty labelPositioningProperty;
    /**
     * Maximum allowed overlap between labels.
     */
    protected TSAllowedLabelOverlapPerMilProperty overlapPermilProperty;

    /**
     * Class constant.
     */
    static Class labelSelectionPropertyClass;
    /**
     * Class constant.
     */
    static Class overlapPermilPropertyClass;


    /**
     * Creates an instance of this tab.
     *
     * @param m Reference to the graph manager in the editor.
     * @param d Reference to the dialog that contains this tab.
     */
    public TSEGeneralTab(TSEGraph m, JDialog d) {
        super(m, d);
    }


    /**
     * Handles cases where the constant and proportional spacing radio buttons are clicked.
     *
     * @param event The Swing action event.
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals("Proportional Spacing")) {
            // Switching only from the other mode keeps the saved field texts from being
            // overwritten by the texts already showing.
            if (spacingSelected.equals("constant")) {
                onProportionalSpacing();
            }
        } else if (command.equals("Constant Spacing")) {
            if (spacingSelected.equals("proportional")) {
                onConstantSpacing();
            }
        } else {
            // Any other command, such as a check box toggle, only refreshes the button states.
            activateButtons();
        }
    }


    /**
     * Chooses value to use.
     *
     * @param value        String representation of value.
     * @param defaultValue Default value to use if either string is invalid or empty.
     * @return The original value or default one.
     */
    int chooseProperValue(String value, int defaultValue) {
        // Any parse failure, including null or empty text, falls back to the default; for example
        // "abc" with default 20 gives 20.
        int res = defaultValue;
        try {
            res = Integer.parseInt(value);
        } catch (Exception e) {
            // parse might fail or value might be null
        }
        return res;
    }


    /**
     * Loads the class with the given name.
     */
    static Class loadClass(String classID) {
        try {
            // A missing class becomes an Error rather than a checked exception so callers need no
            // handling.
            return Class.forName(classID);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }


    /**
     * Initializes this tab.
     */
    protected void init() {
        super.init();
        JPanel spacingPanel = (JPanel) makeSpacingPanel();
        JPanel labelingPanel = (JPanel) makeLabelingPanel();
        respectShapes = createCheckbox("Respect_Shapes");
        // Absolute positioning, so the fixed bounds below decide where each part sits.
        setLayout(null);
        spacingPanel.setBounds(0, 5, 150, 220);
        labelingPanel.setBounds(155, 5, 190, 130);
        respectShapes.setBounds(157, 140, 170, 20);
        add(spacingPanel);
        add(labelingPanel);
        add(respectShapes);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 20, 20));
        // Constant spacing is the starting mode; setDefaults reads this to choose which saved
        // values go into the fields.
        spacingSelected = "constant";
    }


    /**
     * Creates the labeling panel.
     *
     * @return A Swing panel that contains the labeling settings.
     */
    protected JPanel makeLabelingPanel() {
        JPanel labelingPanel = new JPanel();
        JPanel labelLayoutPanel;
        JPanel overlapLabelsPanel;
        JLabel lab;
        lab = createLabel("Label_Layout:");
        nodeLabels = createCheckbox("Node_Labels");
        edgeLabels = createCheckbox("Edge_Labels");
        labelLayoutPanel = new JPanel();
        labelLayoutPanel.setLayout(new BoxLayout(labelLayoutPanel, BoxLayout.Y_AXIS));
        labelLayoutPanel.add(lab);
        labelLayoutPanel.add(nodeLabels);
        labelLayoutPanel.add(edgeLabels);
        overlapLabelsPanel = new JPanel();
        lab = createLabel("Overlap_Per_Mil:");
        // The overlap field is limited to the range 0 to 1000, a per-mil value.
        overlapField = createIntegerField(3, 0, 1000);
        overlapLabelsPanel.setLayout(new BoxLayout(
            overlapLabelsPanel, BoxLayout.X_AXIS));
        overlapLabelsPanel.add(lab);
        overlapLabelsPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        overlapLabelsPanel.add(overlapField);
        labelingPanel.setLayout(null);
        labelLayoutPanel.setBounds(20, 20, 120, 70);
        overlapLabelsPanel.setBounds(20, 90, 160, 30);
        labelingPanel.add(labelLayoutPanel);
        labelingPanel.add(overlapLabelsPanel);
        createBorder(labelingPanel, "Labeling");
        return labelingPanel;
    }


    /**
     * Creates the spacing panel.
     *
     * @return A Swing panel that contains spacing settings.
     */
    protected JPanel makeSpacingPanel() {
        JPanel spacingPanel = new JPanel();
        proportionalSpacing = createRadioButton(
            "Proportional_Spacing", "Proportional Spacing");
        constantSpacing = createRadioButton("Constant_Spacing", "Constant Spacing");
        ButtonGroup spacingGroup = new ButtonGroup();
        spacingGroup.add(proportionalSpacing);
        spacingGroup.add(constantSpacing);
        spacingPanel.setLayout(new BoxLayout(spacingPanel, BoxLayout.Y_AXIS));
        proportionalSpacing.setAlignmentX(0.0F);
        constantSpacing.setAlignmentX(0.0F);
        JPanel graphMarginSpacingPanel = new JPanel();
        JLabel lab;
        lab = createLabel("Left:");
        leftField = createIntegerField(3, 4);
        JLabel topLab = createLabel("Top:");
        topField = createIntegerField(3, 4);
        JLabel rightLab = createLabel("Right:");
        rightField = createIntegerField(3, 4);
        JLabel bottomLab = createLabel("Bottom:");
        bottomField = createIntegerField(3, 4);
        graphMarginSpacingPanel.setLayout(
            new BoxLayout(graphMarginSpacingPanel, BoxLayout.X_AXIS));
        JPanel graphMarginSpacingTitlePanel = new JPanel();
        JPanel graphMarginSpacingTextFieldPanel = new JPanel();
        graphMarginSpacingTitlePanel.setLayout(
            new BoxLayout(graphMarginSpacingTitlePanel, BoxLayout.Y_AXIS));
        graphMarginSpacingTextFieldPanel.setLayout(
            new BoxLayout(graphMarginSpacingTextFieldPanel, BoxLayout.Y_AXIS));
        graphMarginSpacingTitlePanel.add(Box.createRigidArea(new Dimension(0, 5)));
        graphMarginSpacingTitlePanel.add(lab);
        graphMarginSpacingTitlePanel.add(Box.createRigidArea(new Dimension(0, 10)));
        graphMarginSpacingTitlePanel.add(topLab);
        graphMarginSpacingTitlePanel.add(Box.createRigidArea(new Dimension(0, 10)));
        graphMarginSpacingTitlePanel.add(rightLab);
        graphMarginSpacingTitlePanel.add(Box.createRigidArea(new Dimension(0, 10)));
        graphMarginSpacingTitlePanel.add(bottomLab);
        graphMarginSpacingTitlePanel.add(Box.createRigidArea(new Dimension(0, 10)));
        graphMarginSpacingTextFieldPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        graphMarginSpacingTextFieldPanel.add(leftField);
        graphMarginSpacingTextFieldPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        graphMarginSpacingTextFieldPanel.add(topField);
        graphMarginSpacingTextFieldPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        graphMarginSpacingTextFieldPanel.add(rightField);
        graphMarginSpacingTextFieldPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        graphMarginSpacingTextFieldPanel.add(bottomField);
        graphMarginSpacingTextFieldPanel.add(Box.createRigidArea(new Dimension(0, 10)));
        graphMarginSpacingPanel.add(graphMarginSpacingTitlePanel);
        graphMarginSpacingPanel.add(Box.createRigidArea(new Dimension(40, 0)));
        graphMarginSpacingPanel.add(graphMarginSpacingTextFieldPanel);
        graphMarginSpacingPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        graphMarginSpacingTitlePanel.setAlignmentY(0.0F);
        graphMarginSpacingTextFieldPanel.setAlignmentY(0.0F);
        graphMarginSpacingPanel.setAlignmentX(0.0F);
        spacingPanel.add(constantSpacing);
        spacingPanel.add(proportionalSpacing);
        spacingPanel.add(graphMarginSpacingPanel);
        createBorder(graphMarginSpacingPanel, "Graph_Margin_Spacing");
        createBorder(spacingPanel, "Spacing");
        return spacingPanel;
    }


    /**
     * Called when the <i>Apply</i> button is clicked.
     */
    public void onApply() {
        super.onApply();
        TSDGraph m = getGraph();

        int left;
        int top;
        int right;
        int bottom;
        int constantLeft;
        int constantTop;
        int constantRight;
        int constantBottom;

        // The four fields hold the values of whichever mode is active; the other mode's values
        // come from the strings saved at the last switch, so both margin sets are written each
        // time.
        if (spacingSelected.equals("proportional")) {
            left = chooseProperValue(
                leftField.getText(),
                (int) m.getTailor().getLeftMagnifiedMargin());
            right = chooseProperValue(
                rightField.getText(),
                (int) m.getTailor().getRightMagnifiedMargin());
            top = chooseProperValue(
                topField.getText(),
                (int) m.getTailor().getTopMagnifiedMargin());
            bottom = chooseProperValue(
                bottomField.getText(),
                (int) m.getTailor().getBottomMagnifiedMargin());
            constantLeft = chooseProperValue(
                this.constantLeft,
                (int) m.getTailor().getLeftConstantMargin());
            constantRight = chooseProperValue(
                this.constantRight,
                (int) m.getTailor().getRightConstantMargin());
            constantTop = chooseProperValue(
                this.constantTop,
                (int) m.getTailor().getTopConstantMargin());
            constantBottom = chooseProperValue(
                this.constantBottom,
                (int) m.getTailor().getBottomConstantMargin());
        } else {
            constantLeft = chooseProperValue(
                leftField.getText(),
                (int) m.getTailor().getLeftConstantMargin());
            constantRight = chooseProperValue(
                rightField.getText(),
                (int) m.getTailor().getRightConstantMargin());
            constantTop = chooseProperValue(
                topField.getText(),
                (int) m.getTailor().getTopConstantMargin());
            constantBottom = chooseProperValue(
                bottomField.getText(),
                (int) m.getTailor().getBottomConstantMargin());
            left = chooseProperValue(
                proportionalLeft,
                (int) m.getTailor().getLeftMagnifiedMargin());
            right = chooseProperValue(
                proportionalRight,
                (int) m.getTailor().getRightMagnifiedMargin());
            top = chooseProperValue(
                proportionalTop,
                (int) m.getTailor().getTopMagnifiedMargin());
            bottom = chooseProperValue(
                proportionalBottom,
                (int) m.getTailor().getBottomMagnifiedMargin());
        }

        m.getTailor().setLeftConstantMargin(constantLeft);
        m.getTailor().setRightConstantMargin(constantRight);
        m.getTailor().setTopConstantMargin(constantTop);
        m.getTailor().setBottomConstantMargin(constantBottom);
        // Proportional margins are entered in thousandths; for example 50 is stored as 0.05.
        m.getTailor().setLeftMagnifiedMargin((double) left / 1000);
        m.getTailor().setRightMagnifiedMargin((double) right / 1000);
        m.getTailor().setTopMagnifiedMargin((double) top / 1000);
        m.getTailor().setBottomMagnifiedMargin((double) bottom / 1000);
        // Restore values in text boxes if any of fields was malformed
        if (spacingSelected.equals("proportional")) {
            leftField.setText(String.valueOf(left));
            rightField.setText(String.valueOf(right));
            topField.setText(String.valueOf(top));
            bottomField.setText(String.valueOf(bottom));
        } else {
            leftField.setText(String.valueOf(constantLeft));
            rightField.setText(String.valueOf(constantRight));
            topField.setText(String.valueOf(constantTop));
            bottomField.setText(String.valueOf(constantBottom));
        }
        int pos = 0;
        // LabelPosition_NONE
        if (edgeLabels.isSelected() && nodeLabels.isSelected())
        // LabelPosition_EDGES_AND_NODES
        {
            pos = 7;
        } else if (edgeLabels.isSelected())
        // LabelPosition_EDGES_ONLY
        {
            pos = 3;
        } else if (nodeLabels.isSelected())
        // LabelPosition_NODES_ONLY
        {
            pos = 2;
        }
        processChoices(labelPositioningProperty, pos);
        processIntegerField(overlapPermilProperty, overlapField);
        m.setShapesRespected(respectShapes.isSelected());
    }


    /**
     * Called when the <i>Constant Spacing</i> radio button is selected.
     */
    protected void onConstantSpacing() {
        spacingSelected = "constant";
        // The proportional texts are saved before the fields are overwritten, so switching back
        // restores them.
        proportionalLeft = leftField.getText();
        proportionalRight = rightField.getText();
        proportionalTop = topField.getText();
        proportionalBottom = bottomField.getText();
        leftField.setText(constantLeft);
        rightField.setText(constantRight);
        topField.setText(constantTop);
        bottomField.setText(constantBottom);
    }


    /**
     * Called when the <i>Defaults</i> button is pressed.
     */
    public void onDefaults() {
        TSDGraph m = getGraph();
        // The shape flag goes back to the graph's own default, and the margins to 20 constant and
        // 0 proportional.
        m.setShapesRespected(getGraph().areShapesRespectedByDefault());
        m.getTailor().setLeftConstantMargin(20);
        m.getTailor().setRightConstantMargin(20);
        m.getTailor().setTopConstantMargin(20);
        m.getTailor().setBottomConstantMargin(20);
        m.getTailor().setLeftMagnifiedMargin(0);
        m.getTailor().setRightMagnifiedMargin(0);
        m.getTailor().setTopMagnifiedMargin(0);
        m.getTailor().setBottomMagnifiedMargin(0);
        super.onDefaults();

    }


    /**
     * Called when the <i>Proportional Spacing</i> radio button is selected.
     */
    protected void onProportionalSpacing() {
        spacingSelected = "proportional";
        // The constant texts are saved before the fields are overwritten, so switching back
        // restores them.
        constantLeft = leftField.getText();
        constantRight = rightField.getText();
        constantTop = topField.getText();
        constantBottom = bottomField.getText();
        leftField.setText(proportionalLeft);
        rightField.setText(proportionalRight);
        topField.setText(proportionalTop);
        bottomField.setText(proportionalBottom);
    }


    /**
     * Sets the values of all fields of this tab from the current graph settings.
     */
    public void setDefaults() {
        TSDGraph m = getGraph();
        constantLeft = String.valueOf((int) m.getTailor().getLeftConstantMargin());
        constantRight = String.valueOf((int) m.getTailor().getRightConstantMargin());
        constantTop = String.valueOf((int) m.getTailor().getTopConstantMargin());
        constantBottom = String.valueOf((int) m.getTailor().getBottomConstantMargin());
        // Stored fractions are shown in thousandths and truncated; for example 0.0456 becomes
        // "45".
        proportionalLeft = String.valueOf(
            (int) (m.getTailor().getLeftMagnifiedMargin() * 1000));
        proportionalRight = String.valueOf(
            (int) (m.getTailor().getRightMagnifiedMargin() * 1000));
        proportionalTop = String.valueOf(
            (int) (m.getTailor().getTopMagnifiedMargin() * 1000));
        proportionalBottom = String.valueOf(
            (int) (m.getTailor().getBottomMagnifiedMargin() * 1000));
        // The fields follow the mode last selected, which need not match the mode in effect when
        // Apply was last clicked.
        if (spacingSelected.equals("constant")) {
            constantSpacing.setSelected(true);
            leftField.setText(constantLeft);
            rightField.setText(constantRight);
            topField.setText(constantTop);
            bottomField.setText(constantBottom);
        } else {
            proportionalSpacing.setSelected(true);
            leftField.setText(proportionalLeft);
            rightField.setText(proportionalRight);
            topField.setText(proportionalTop);
            bottomField.setText(proportionalBottom);
        }

        // The class object is loaded once by name and cached in the static field for later calls.
        labelPositioningProperty = (TSLabelSelectionProperty) setProperty(labelSelectionPropertyClass != null ? labelSelectionPropertyClass : (labelSelectionPropertyClass = loadClass("com.ralrotro.layout.glt4.property.TSLabelSelectionProperty")));
        // TSLabelSelectionProperty is a TSIntLayoutProperty
        int pos = ((TSIntLayoutProperty) labelPositioningProperty).getCurrentValueAsInt();
        // Codes 2 and 7 include node labels; codes 3 and 7 include edge labels.
        boolean show_nodes = (pos == 2 ||
            pos == 7);
        nodeLabels.setSelected(show_nodes);
        show_nodes = (pos == 3 ||
            pos == 7);
        edgeLabels.setSelected(show_nodes);

        overlapPermilProperty =
            (TSAllowedLabelOverlapPerMilProperty) setProperty(overlapPermilPropertyClass != null ? overlapPermilPropertyClass : (overlapPermilPropertyClass = loadClass("com.ralrotro.layout.glt4.property.TSAllowedLabelOverlapPerMilProperty")));
        overlapField.setText(String.valueOf(((TSIntLayoutProperty) overlapPermilProperty).getCurrentValue()));

        respectShapes.setSelected(m.areShapesRespected());
    }

}
