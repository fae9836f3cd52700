package com.ralrotro.editor;

import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSUnsignedDoubleField;
import com.ralrotro.util.TSUnsignedIntegerField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * An extension of <code>JDialog</code> that allows the user to set the various
 * drawing preferences of a {@link TSEGraphWindow graph window}. The following
 * preferences can be set:
 * <ul>
 * <li><strong><u>Graph&nbsp;Window</u></strong>:
 * <ul>
 * <li>Auto&nbsp;hide&nbsp;scroll&nbsp;bars - whether or not scroll bars should
 * be hidden when they are not needed.
 * <li>Show&nbsp;tool&nbsp;tips - Whether or not tool tips should be shown</li>
 * <li>Minimum&nbsp;zoom&nbsp;level - the minimum allowable zoom level</li>
 * <li>Maximum&nbsp;zoom&nbsp;level - the maximum allowable zoom level</li>
 * <li>Undo&nbsp;stack&nbsp;size - the number of modifications allowed on the
 * undo stack</li>
 * </ul>
 * </li><br>
 * <li><strong><u>Tools</u></strong>:
 * <ul>
 * <li>Edge&nbsp;hit&nbsp;tolerance - number of pixels of tolerance for hitting
 * an edge when doing a hit test.</li>
 * <li>Opaque&nbsp;movement - Whether movement of nodes is shown opaquely</li>
 * <li>In-place&nbsp;editing - Whether in-place editing of labels is allowed</li>
 * <li>Partial&nbsp;selection - Whether partial selection should be used in
 * rubber band selection</li>
 * <li>Reconnect&nbsp;edge&nbsp;sensitivity - Sensitivity to edge reconnection
 * </li>
 * <li>Interactive&nbsp;zoom&nbsp;sensitivity - Sensitivity of interactive zoom
 * <em>i.e.</em>, rubber band zoom </li>
 * <li>Panning&nbsp;sensitivity - Panning sensitivity </li>
 * <li>Edge&nbsp;navigation - trip duration, blink duration and frame count
 * used while navigating between edges.</li>
 * </ul>
 * </li>
 * </ul>
 *
 *
 * @see TSEGraphWindow
 */
public class TSEDrawingPreferencesDialog extends JDialog implements
        ActionListener, KeyListener {

    TSEPreferences preferences;

    /**
     * Main panel which contains all other components.
     */
    JPanel mainPanel;

    /**
     * Buttons to perform various operations.
     */
    protected JButton okButton, cancelButton, applyButton, resetButton,
            defaultsButton, helpButton;

    /**
     * Window representing this dialog's owner.
     */
    Window owner;

    /**
     * Graph window associated with this dialog, if any.
     */
    TSEGraphWindow graphWindow;

    /**
     * Rectangle specifying the bounds of this dialog.
     */
    protected Rectangle bounds;

    /**
     * Handy variables for default width and default height for the dialog. They
     * have public scope as they may be necessary to external classes in order
     * to take actions (e.g. positioning) that are based on these sizes.
     */
    public static final int DEFAULT_WIDTH = 450;

    public static final int DEFAULT_HEIGHT = 365;

    /**
     * Variables for width and height for the dialog. They have public scope as
     * they may be necessary to external classes in order to take actions (e.g.
     * positioning) that are based on these sizes.
     */
    public int width, height;

    /**
     * Flag that indicates whether this dialog still needs to adjust its size
     * the first time it is shown.
     */
    boolean sizeAdjustPending = true;

    /**
     * Fonts and colors for the components.
     */
    protected Color normalTextColor, disableTextColor, labelColor = Color.black;

    protected Font font;

    /**
     * Checkboxes and fields for various drawing preferences.
     */
    JCheckBox autoHideScrollBarsBox,
            tooltipsBox,
            inPlaceEditingBox,
            partialSelectionBox,
            opaqueMovementBox,
            compressMetaEdgesBox;
    TSUnsignedDoubleField
            maxZoomField,
            minZoomField,
            reconnectEdgeSensitivityField,
            interactiveZoomSensitivityField,
            panningSensitivityField;
    TSUnsignedIntegerField
            undoStackField,
            tripDurationField,
            blinkDurationField,
            edgeHitToleranceField,
            frameCountField;

    /**
     * Labels used by this object.
     */
    protected TSEResourceBundleWrapper labels;

    /**
     * Allocates and configures a new instance of this dialog box.
     *
     * @param frame an AWT frame serving as the owner of this dialog.
     * @param title text to be used as the dialog's title.
     * @param preferences the preferences for this dialog.
     */
    public TSEDrawingPreferencesDialog(
            Frame frame,
            String title,
            TSEPreferences preferences) {
        super(frame, title, true);
        owner = frame;
        this.preferences = preferences;
        graphWindow = preferences.getGraphWindow();
        // The superclass is created modal and then made non-modal here, so the owner frame stays
        // usable while the dialog is open.
        setModal(false);

        width = DEFAULT_WIDTH;
        height = DEFAULT_HEIGHT;
        font = new Font("Dialog", Font.PLAIN, 12);

        normalTextColor = Color.white;
        disableTextColor = new Color(204, 204, 204);

        labels = TSEResourceBundleWrapper.getSystemLabelBundle();

        // Must run before setSize so the applet height compensation is included in the initial
        // size.
        adjustSize();

        setSize(width, height);
        setLocationRelativeTo(frame);

        init();
    }

    /**
     * Initializes the dialog by setting up the buttons, main panel, and adding
     * these to the dialog's content pane.
     */
    protected void init() {

        // Reloads the label bundle because init is protected and may run in a subclass before the
        // constructor's own assignment matters.
        labels = TSEResourceBundleWrapper.getSystemLabelBundle();

        Component buttonPanel = createButtonPanel();

        Container contentPane = getContentPane();

        contentPane.setLayout(null);

        // Create the main panel.
        //
        createMainPanel();
        mainPanel.setBounds(5, 5, width - 10, 300);
        // Content pane uses a null layout, so these bounds fix placement: the main panel takes 300
        // px from y=5, the button panel 55 px from y=305. With DEFAULT_WIDTH 450 both are 440 px
        // wide; changing width or DEFAULT_HEIGHT requires reworking these numbers together.
        buttonPanel.setBounds(5, 305, width - 10, 55);
        contentPane.add(mainPanel);
        contentPane.add(buttonPanel);

        setDefaults();

        // The same object serves as both the key listener target and the button owner for the
        // keyboard handler.
        addKeyListener(new TSEButtonKeyListener(this, this));
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    /**
     * Sets the various checkboxes and fields in this dialog to default values.
     */
    public void setDefaults() {
        setDefault(autoHideScrollBarsBox, "graphwindow.auto_hide_scrollbars");
        setDefault(tooltipsBox, "graphwindow.tooltips");
        setDefaultDouble(maxZoomField, "graphwindow.max_zoom_level", true);
        setDefaultDouble(minZoomField, "graphwindow.min_zoom_level", true);
        setDefault(undoStackField, "graphwindow.undo_stack_limit");
        setDefault(compressMetaEdgesBox, "compress_meta_edges");
        setDefault(inPlaceEditingBox, "select.in_place_editing");
        setDefault(partialSelectionBox, "select.partial_selection");
        setDefault(opaqueMovementBox, "move.opaque_movement");
        setDefault(edgeHitToleranceField, "select.edge_hit_tolerance");
        setDefault(reconnectEdgeSensitivityField, "reconnect_edge.sensitivity");
        setDefault(interactiveZoomSensitivityField, "interactive_zoom.sensitivity");
        setDefault(panningSensitivityField, "panning.sensitivity");
        setDefault(tripDurationField, "edge_navigation.trip_duration");
        setDefault(blinkDurationField, "edge_navigation.blink_duration");
        setDefault(frameCountField, "edge_navigation.frame_count");
    }

    /*
     * Sets a single check box field to default values.
     */
    public void setDefault(JCheckBox box, Object key) {
        // A missing key leaves the check box as it is; the cast assumes any stored value under
        // this key is a Boolean.
        Boolean pref = (Boolean) preferences.getValue(key);
        if (pref != null) {
            box.setSelected(pref.booleanValue());
        }
    }

    /*
     * Sets a single integer field to default values.
     */
    public void setDefault(TSUnsignedIntegerField field, Object key) {
        // Like the check box version, a null preference leaves the field's current text unchanged.
        Integer pref = (Integer) preferences.getValue(key);
        if (pref != null) {
            field.setText(String.valueOf(pref.intValue()));
        }
    }

    /*
     * Sets a single double field to default values. Zoom level not converted to
     * a percentage.
     */
    public void setDefault(TSUnsignedDoubleField field, Object key) {
        setDefaultDouble(field, key, false);
    }

    private void setDefaultDouble(TSUnsignedDoubleField field, Object key, boolean isZoom) {
        Double pref = (Double) preferences.getValue(key);
        if (pref != null) {
            if (isZoom) {
                // Zoom is stored as a factor but shown as a percent, so a stored 1.5 appears as
                // "150.0". process divides by 100 on apply, and the two must stay inverse.
                pref = new Double(pref.doubleValue() * 100);
            }
            field.setText(String.valueOf(pref.doubleValue()));
        }
    }

    /**
     * Creates the main panel for this dialog which will allow the user to set
     * the various drawing preferences. Used by the {@link #init} method.
     *
     * @return the created panel.
     */
    protected JPanel createMainPanel() {
        JPanel mainPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        // Column 1
        JPanel col1Panel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        // Create the required panels
        JPanel windowPanel = createWindowPanel();
        JPanel toolsPanel = createToolsPanel();
        compressMetaEdgesBox = createCheckbox("Compress_Meta_Edges");
        JPanel compressPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        // A 4 px strut lines the check box up with the titled-border content of the panels above.
        compressPanel.add(Box.createRigidArea(new Dimension(4, 0)));
        compressPanel.add(compressMetaEdgesBox);

        // Add panels to column 1 panel
        col1Panel.add(windowPanel);
        col1Panel.add(Box.createRigidArea(new Dimension(0, 5)));
        col1Panel.add(compressPanel);

        mainPanel.add(col1Panel);
        mainPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        mainPanel.add(toolsPanel);
        mainPanel.add(Box.createHorizontalGlue());
        // The field is assigned only here; init relies on this side effect rather than the return
        // value.
        this.mainPanel = mainPanel;

        return mainPanel;
    }

    /**
     * Creates the contained check boxes and labels that will allow the user to
     * customize the graph window. Used by the {@link #init} method.
     *
     * @return the window panel.
     */
    protected JPanel createWindowPanel() {
        JPanel windowPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        // Create the checkboxes and labels
        autoHideScrollBarsBox = createCheckbox("Auto_Hide_Scroll_Bars", "autoHide");
        tooltipsBox = createCheckbox("Show_Tool_Tips", "tooltips");
        JLabel minZoomLabel = createLabel("Min_Zoom_Percent:");
        JLabel maxZoomLabel = createLabel("Max_Zoom_Percent:");
        JLabel undoStackLabel = createLabel("Undo_Stack_Size:");
        maxZoomField = createDoubleField(5, 0, 20000);
        minZoomField = createDoubleField(5, 0, 20000);
        undoStackField = createIntegerField(5, 4);

        // Create panels to hold max and min zoom labels and text fields
        JPanel maxZoomPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        maxZoomPanel.add(maxZoomLabel);
        maxZoomPanel.add(Box.createHorizontalGlue());
        maxZoomPanel.add(maxZoomField);
        JPanel minZoomPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        minZoomPanel.add(minZoomLabel);
        minZoomPanel.add(Box.createHorizontalGlue());
        minZoomPanel.add(minZoomField);
        JPanel undoStackPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        undoStackPanel.add(undoStackLabel);
        undoStackPanel.add(Box.createHorizontalGlue());
        undoStackPanel.add(undoStackField);

        windowPanel.add(autoHideScrollBarsBox);
        windowPanel.add(tooltipsBox);
        windowPanel.add(minZoomPanel);
        windowPanel.add(Box.createRigidArea(new Dimension(0, 4)));
        windowPanel.add(maxZoomPanel);
        windowPanel.add(Box.createRigidArea(new Dimension(0, 4)));
        windowPanel.add(undoStackPanel);

        createBorder(windowPanel, "Graph_Window");

        return windowPanel;
    }

    /**
     * Creates a panel with text fields and labels that a user can use to
     * control edge navigation.
     * @return JPanel with components that relate to edge navigation.
     */
    protected JPanel createEdgeNavigationPanel() {
        JLabel tripDurationLabel = createLabel("Trip_Duration:");
        JLabel blinkDurationLabel = createLabel("Blink_Duration:");
        JLabel frameCountLabel = createLabel("Frame_Count:");
        tripDurationField = createIntegerField(5, 0, 20000);
        blinkDurationField = createIntegerField(5, 0, 20000);
        frameCountField = createIntegerField(5, 1, 200);

        // Create panels
        JPanel tripDurationPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        tripDurationPanel.add(tripDurationLabel);
        // Fixed struts of 97, 91 and 96 px compensate for differing label widths so the three
        // fields line up; a changed translation can misalign them.
        tripDurationPanel.add(Box.createRigidArea(new Dimension(97, 0)));
        tripDurationPanel.add(tripDurationField);

        JPanel blinkDurationPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        blinkDurationPanel.add(blinkDurationLabel);
        blinkDurationPanel.add(Box.createRigidArea(new Dimension(91, 0)));
        blinkDurationPanel.add(blinkDurationField);

        JPanel frameCountPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        frameCountPanel.add(frameCountLabel);
        frameCountPanel.add(Box.createRigidArea(new Dimension(96, 0)));
        frameCountPanel.add(frameCountField);

        // Create edge navigation panel to group elements
        JPanel edgeNavPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        edgeNavPanel.add(tripDurationPanel);
        edgeNavPanel.add(Box.createRigidArea(new Dimension(0, 4)));
        edgeNavPanel.add(blinkDurationPanel);
        edgeNavPanel.add(Box.createRigidArea(new Dimension(0, 4)));
        edgeNavPanel.add(frameCountPanel);

        createBorder(edgeNavPanel, "Edge_Navigation");

        return edgeNavPanel;
    }

    /**
     * Creates the contained check boxes and labels that will allow the user to
     * customize the various tools.
     *
     * @return the panel.
     */
    protected JPanel createToolsPanel() {
        JPanel toolsPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        // Create the check boxes
        inPlaceEditingBox = createCheckbox("In_Place_Editing");
        partialSelectionBox = createCheckbox("Partial_Selection");
        opaqueMovementBox = createCheckbox("Opaque_Movement");

        // Create the labels and text fields
        JLabel edgeHitToleranceLabel = createLabel("Edge_Hit_Tolerance:");
        JLabel reconnectEdgeSensitivityLabel = createLabel("Reconnect_Edge_Sensitivity:");
        JLabel interactiveZoomSensitivityLabel = createLabel("Interactive_Zoom_Sensitivity:");
        JLabel panningSensitivityLabel = createLabel("Panning_Sensitivity:");
        edgeHitToleranceField = createIntegerField(5, 4);
        reconnectEdgeSensitivityField = createDoubleField(5, 0, 40);
        interactiveZoomSensitivityField = createDoubleField(5, 0, 2000);
        panningSensitivityField = createDoubleField(5, 0, 20);

        // Create edge navigation section
        JPanel edgeNavPanel = createEdgeNavigationPanel();

        // Create the labels panel
        JPanel labelsPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel labelPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        labelPanel.add(edgeHitToleranceLabel);
        // Gaps of 9 and 8 px in the label column versus 4 px in the field column keep each label
        // vertically aligned with its taller text field.
        labelPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        labelPanel.add(reconnectEdgeSensitivityLabel);
        labelPanel.add(Box.createRigidArea(new Dimension(0, 8)));
        labelPanel.add(interactiveZoomSensitivityLabel);
        labelPanel.add(Box.createRigidArea(new Dimension(0, 8)));
        labelPanel.add(panningSensitivityLabel);

        JPanel fieldPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        fieldPanel.add(edgeHitToleranceField);
        fieldPanel.add(Box.createRigidArea(new Dimension(0, 4)));
        fieldPanel.add(reconnectEdgeSensitivityField);
        fieldPanel.add(Box.createRigidArea(new Dimension(0, 4)));
        fieldPanel.add(interactiveZoomSensitivityField);
        fieldPanel.add(Box.createRigidArea(new Dimension(0, 4)));
        fieldPanel.add(panningSensitivityField);

        labelsPanel.add(labelPanel);
        labelsPanel.add(Box.createRigidArea(new Dimension(26, 0)));
        labelsPanel.add(fieldPanel);

        toolsPanel.add(inPlaceEditingBox);
        toolsPanel.add(partialSelectionBox);
        toolsPanel.add(opaqueMovementBox);
        toolsPanel.add(labelsPanel);
        toolsPanel.add(Box.createRigidArea(new Dimension(0, 4)));
        toolsPanel.add(edgeNavPanel);

        createBorder(toolsPanel, "Tools");

        return toolsPanel;
    }

    /**
     * Creates a button panel positioned at the bottom of the dialog.
     *
     * @return the created panel.
     */
    public JPanel createButtonPanel() {
        JPanel panel = new JPanel();

        okButton = new JButton(labels.getStringSafely("OK"));
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);

        cancelButton = new JButton(labels.getStringSafely("Cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);

        applyButton = new JButton(labels.getStringSafely("Apply"));
        applyButton.setActionCommand("apply");
        applyButton.addActionListener(this);

        resetButton = new JButton(labels.getStringSafely("Reset"));
        resetButton.setActionCommand("reset");
        resetButton.addActionListener(this);

        defaultsButton = new JButton(labels.getStringSafely("Defaults"));
        defaultsButton.setActionCommand("defaults");
        defaultsButton.addActionListener(this);

        helpButton = new JButton(labels.getStringSafely("Help"));
        helpButton.setActionCommand("help");
        helpButton.addActionListener(this);

        // Apply and Reset start disabled until an edit occurs; this needs graphWindow already set
        // by the constructor.
        deactivateButtons();

        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.add(okButton);
        panel.add(cancelButton);
        panel.add(applyButton);
        panel.add(resetButton);
        panel.add(defaultsButton);
        panel.add(helpButton);

        return panel;
    }

    /**
     * Creates a <code>JPanel</code> using a vertical or horizontal
     * <code>BoxLayout</code>.
     *
     * @param axis an integer specifying the axis parallel to which components
     *             are to be laid out.
     */
    public JPanel createBoxLayoutPanel(int axis) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, axis));

        panel.setAlignmentX(LEFT_ALIGNMENT);
        panel.setAlignmentY(TOP_ALIGNMENT);

        return panel;
    }

    /**
     * Creates a <code>JCheckBox</code> with the specified property name.
     *
     * @param text a text to associate with the check box and to pass with an
     *             action command.
     */
    public JCheckBox createCheckbox(String text) {
        return createCheckbox(text, text);
    }

    /**
     * Creates a <code>JCheckBox</code> with the specified property name and
     * action command.
     *
     * @param text a text to associate with the check box.
     * @param actionCommand action command to be used when the event is posted.
     */
    public JCheckBox createCheckbox(String text, String actionCommand) {

        // The label is padded with two leading spaces between the box and the text, e.g.
        // "Tooltips" becomes "  Tooltips".
        String box = " ";
        text = translateText(text);
        box += text;
        box = " " + box;

        JCheckBox checkbox = new JCheckBox(box);
        checkbox.setFont(font);
        checkbox.setActionCommand(actionCommand);
        checkbox.addActionListener(this);

        checkbox.setAlignmentX(LEFT_ALIGNMENT);
        checkbox.setAlignmentY(TOP_ALIGNMENT);

        return checkbox;
    }

    /**
     * Creates a <code>JLabel</code> with the specified property name.
     *
     * @param text a text to associate with the label
     */
    public JLabel createLabel(String text) {
        text = translateText(text);
        JLabel label = new JLabel(text);
        label.setFont(font);
        label.setForeground(labelColor);

        label.setAlignmentX(LEFT_ALIGNMENT);
        label.setAlignmentY(TOP_ALIGNMENT);

        return label;
    }

    /**
     * Creates a <code>JTextField</code> of the specified
     * <code>columns</code> length to accept integer input.
     */
    public TSUnsignedIntegerField createIntegerField(int columns, int initialValue) {
        TSUnsignedIntegerField field = new TSUnsignedIntegerField(columns, initialValue);
        // Capping the maximum at the preferred size stops BoxLayout from stretching the field
        // across the panel.
        field.setMaximumSize(field.getPreferredSize());
        field.addKeyListener(this);

        field.setAlignmentX(LEFT_ALIGNMENT);
        field.setAlignmentY(TOP_ALIGNMENT);

        return field;
    }

    /**
     * Creates a <code>JTextField</code> of the specified
     * <code>columns</code> length and valid integer values in the range.
     */
    public TSUnsignedIntegerField createIntegerField(int columns, int min, int max) {
        TSUnsignedIntegerField field = new TSUnsignedIntegerField(columns, min, max);
        field.setMaximumSize(field.getPreferredSize());
        field.addKeyListener(this);

        field.setAlignmentX(LEFT_ALIGNMENT);
        field.setAlignmentY(TOP_ALIGNMENT);

        return field;
    }

    /**
     * Creates a <code>JTextField</code> of the specified
     * <code>columns</code> length to accept double input.
     */
    public TSUnsignedDoubleField createDoubleField(int columns, double min, double max) {
        TSUnsignedDoubleField field = new TSUnsignedDoubleField(columns, min, max);
        field.setMaximumSize(field.getPreferredSize());
        field.addKeyListener(this);

        field.setAlignmentX(LEFT_ALIGNMENT);
        field.setAlignmentY(TOP_ALIGNMENT);

        return field;
    }

    /**
     * Creates and adds a titled border to the specified panel.
     *
     * @param panel the panel that will hold the titled border.
     * @param label the label that will be used as the title for the
     *              border.
     */
    public void createBorder(JPanel panel, String label) {
        panel.setBorder(BorderFactory.createTitledBorder(translateText(label)));
        ((TitledBorder) panel.getBorder()).setTitleColor(labelColor);
        ((TitledBorder) panel.getBorder()).setTitleFont(font);
    }

    /**
     * Translates the specified text into the current localization, if possible.
     *
     * @param text the text to translate.
     * @return the translated text, or the text itself if it is empty or an
     *         integer.
     */
    public String translateText(String text) {
        boolean isInt = true;
        try {
            // Integer strings are passed through untranslated; only the parse result matters, so
            // any exception marks the text as non-numeric. A null text would throw at equals
            // below.
            Integer.parseInt(text);
        } catch (Exception e) {
            isInt = false;
        }
        if (!text.equals("") && isInt == false) {
            text = labels.getStringSafely(text);
        }
        return text;
    }

    /**
     * Invoked when a command is triggered on this dialog.
     *
     * @param e an event containing the action.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals("ok")) {
            // The dialog is hidden before applying or resetting, so the work below runs with the
            // dialog already off screen.
            setVisible(false);
            onApply();
        } else if (command.equals("cancel")) {
            setVisible(false);
            onReset();
        } else if (command.equals("apply")) {
            onApply();
        } else if (command.equals("reset")) {
            onReset();
        } else if (command.equals("defaults")) {
            onDefaults();
        } else if (command.equals("help")) {
            onHelp();
        } else {
            // Any other action command comes from a check box, whose command is its label key, so
            // toggling one marks the dialog as changed.
            activateButtons();
        }
    }

    /**
     * This method is called whenever a key is pressed. We use this opportunity
     * to activate the buttons.
     */
    public void keyPressed(KeyEvent e) {
        // Any key in a field counts as an edit, even one that changes nothing, so Apply and Reset
        // become enabled.
        activateButtons();
    }

    /**
     * This method is called whenever a key is typed. We use this opportunity to
     * activate the buttons.
     */
    public void keyTyped(KeyEvent e) {
        activateButtons();
    }

    /**
     * This method is called whenever a key is released.
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Handles actions that occur when the Apply button is clicked. Sets the
     * corresponding value in its preferences object for each field.
     */
    public void onApply() {
        process(autoHideScrollBarsBox, "graphwindow.auto_hide_scrollbars");
        process(tooltipsBox, "graphwindow.tooltips");
        // Min and max must both be processed before the comparison below so that it sees the newly
        // entered values.
        process(minZoomField, "graphwindow.min_zoom_level", true);
        process(maxZoomField, "graphwindow.max_zoom_level", true);

        // the minimum zoom level may not exceed the maximum one
        if (preferences.getDoubleValue("graphwindow.min_zoom_level") > preferences.getDoubleValue("graphwindow.max_zoom_level")) {
            minZoomField.setText(maxZoomField.getText());
            process(minZoomField, "graphwindow.min_zoom_level", true);
        }

        process(undoStackField, "graphwindow.undo_stack_limit");
        process(compressMetaEdgesBox, "compress_meta_edges");
        process(inPlaceEditingBox, "select.in_place_editing");
        process(partialSelectionBox, "select.partial_selection");
        process(edgeHitToleranceField, "select.edge_hit_tolerance");
        process(opaqueMovementBox, "move.opaque_movement");
        processDouble(reconnectEdgeSensitivityField, "reconnect_edge.sensitivity");
        processDouble(interactiveZoomSensitivityField, "interactive_zoom.sensitivity");
        processDouble(panningSensitivityField, "panning.sensitivity");

        process(tripDurationField, "edge_navigation.trip_duration");
        process(blinkDurationField, "edge_navigation.blink_duration");
        process(frameCountField, "edge_navigation.frame_count");

        deactivateButtons();
    }

    /*
     * Processes a check box field by getting the value and setting it in the
     * preferences object.
     */
    public void process(JCheckBox box, Object key) {
        Boolean value = new Boolean(box.isSelected());
        preferences.setValue(key, value);
    }

    /*
     * Processes an integer field by getting the value and setting it in the
     * preferences object.
     */
    public void process(TSUnsignedIntegerField field, Object key) {
        // Make sure that we have a value that is acceptable
        field.ensureValidValue();
        String valueText = field.getText();
        if (valueText == null || valueText.equals("")) {
            // An empty field after validation is not stored; instead the field is refilled from
            // the current preference. This assumes the key already holds an Integer, otherwise the
            // unboxing fails.
            field.setText(String.valueOf(((Integer) preferences.getValue(key)).intValue()));
            return;
        }
        int value = Integer.parseInt(valueText);
        preferences.setValue(key, new Integer(value));
    }

    /*
     * Processes a double field by getting the value and setting it in the
     * preferences object.
     */
    private void processDouble(TSUnsignedDoubleField field, Object key) {
        process(field, key, false);
    }

    /*
     * Processes a double field by getting the value and setting it in the
     * preferences object.
     */
    public void process(TSUnsignedDoubleField field, Object key, boolean isZoom) {
        // Make sure that we have a value that is acceptable
        field.ensureValidValue();
        String valueText = field.getText();
        if (valueText == null || valueText.equals("")) {
            // Same refill as the integer case; for a zoom key the stored factor is shown again as
            // a percent.
            setDefaultDouble(field, key, isZoom);
            return;
        }
        double value = Double.valueOf(field.getText()).doubleValue();
        if (isZoom) {
            // Reverses the percent scaling of setDefaultDouble: entering 250 stores 2.5. The field
            // range of 0 to 20000 therefore allows stored zoom factors of 0 to 200.
            value = value / 100;
        }
        preferences.setValue(key, new Double(value));
    }

    /**
     * Handles actions that occur when the reset button is clicked.
     */
    public void onReset() {
        setDefaults();
        deactivateButtons();
    }

    /**
     * Handles actions that occur when the default button is clicked.
     */
    public void onDefaults() {
        // restore the defaults ...
        //
        getPreferences().setDefaults();
        // Defaults are restored into the preferences first and then copied into the fields; Reset
        // alone only reloads current preferences.
        onReset();
    }

    /**
     * Handles actions that occur when the help button is clicked.
     */
    public void onHelp() {
        JOptionPane.showMessageDialog(
                this,
                labels.getStringSafely(
                "Please_see_the_Reference_Guide_for_more\ninformation_on_drawing_preferences."),
                labels.getStringSafely("Drawing_Preferences_Help"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Activates the Apply and Reset buttons.
     */
    public void activateButtons() {
        applyButton.setEnabled(true);
        resetButton.setEnabled(true);
    }

    /**
     * Deactivates the Apply and Reset buttons and activates the Defaults
     * button. The Defaults button is deactivated only when there is no graph
     * window.
     */
    public void deactivateButtons() {
        applyButton.setEnabled(false);
        resetButton.setEnabled(false);

        // Defaults needs a graph window; with none it stays disabled.
        defaultsButton.setEnabled(graphWindow != null);
    }

    /**
     * Returns the graph window associated with this dialog, if any.
     *
     * @return the graph window.
     */
    public TSEGraphWindow getGraphWindow() {
        return graphWindow;
    }

    /**
     * Sets the graph window to be associated with this dialog.
     *
     * @param graphWindow the new graph window.
     */
    public void setGraphWindow(TSEGraphWindow graphWindow) {
        if (graphWindow != null) {
            // Without a previous graph window the main panel has to be added
            if (this.graphWindow == null) {
                JPanel contentPane = (JPanel) this.getContentPane();
                contentPane.add(mainPanel);
                contentPane.revalidate();
                contentPane.repaint();
            }
            // The dialog switches to the new window's preferences before onReset reloads the
            // fields from them.
            preferences = graphWindow.getPreferences();
        } else {
            JPanel contentPane = (JPanel) this.getContentPane();
            contentPane.remove(mainPanel);
            contentPane.revalidate();
            contentPane.repaint();
        }

        this.graphWindow = graphWindow;
        onReset();
        deactivateButtons();
    }

    /**
     * Returns the TSEPreferences object used by this dialog.
     * <p>
     *
     * @return the {@link TSEPreferences} object for this dialog.
     */
    public TSEPreferences getPreferences() {
        return preferences;
    }

    /**
     * Returns the "OK" button.
     *
     * @return the {@link JButton} object for this dialog.
     */
    public JButton getOKButton() {
        return okButton;
    }

    /**
     * Returns the "Cancel" button.
     *
     * @return the {@link JButton} object for this dialog.
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Delegates to superclass for displaying or hiding this dialog.
     * The first time the dialog is shown, its height is enlarged by the
     * amount its insets exceed the expected ones.
     *
     * @param visible a boolean value specifying the visibility of this
     *                dialog.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // if the insets are larger than expected, this
        // dialog adjusts its size accordingly
        //
        if (sizeAdjustPending && visible) {
            final int MIN_TOP = 22;
            final int MIN_BTM = 25;
            int adjust = 0;

            if (getInsets().top > MIN_TOP) {
                adjust += (getInsets().top - MIN_TOP);
            }

            if (getInsets().bottom > MIN_BTM) {
                adjust += (getInsets().bottom - MIN_BTM);
            }

            setSize(getWidth(), getHeight() + adjust);
            sizeAdjustPending = false;

            ((JPanel) getContentPane()).revalidate();
            ((JPanel) getContentPane()).repaint();
        }
    }

    /**
     * This method is called by constructors to adjust the height value when
     * the height is compensated in the applet environment. Under Windows 2000
     * and XP, a larger adjustment is used.
     */
    protected void adjustSize() {
        // Adds 25 px to the height in compensated applets, or 35 px when the OS name and version
        // match the listed checks.
        if (TSSystem.heightCompensatedInApplet()) {
            int adj = 25;
            String osName = System.getProperty("os.name");
            String osVersion = System.getProperty("os.version");
            // Assumes both system properties are present; a null name would throw here.
            if (osName.endsWith("XP") || (osName.endsWith("2000") && osVersion.endsWith("5.1"))) {
                adj = 35;
            }
            height += adj;
        }
    }

}
