package com.ralrotro.editor;

import com.ralrotro.editor.dialog.TSUnsignedDoubleField;
import com.ralrotro.editor.dialog.TSUnsignedIntegerField;
import com.ralrotro.editor.event.TSEEventManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

/**
 * Provides the user with a means to specify user preferences related to the
 * behavior of a TSEGraphWindow.
 *
 */
public class TSEDrawingPreferencesDialog extends JDialog
    implements ActionListener, KeyListener {    
    // The TSEPreferences object that is referenced here is the same as that in the TSEGraphWindow.
    TSEPreferences preferences;

    JPanel mainPanel;
    JPanel buttonPanel;
    
    protected JButton okButton;
    protected JButton cancelButton;
    protected JButton applyButton;
    protected JButton resetButton;
    protected JButton defaultsButton;
    
    Window owner;
    TSEGraphWindow graphWindow;
    protected Rectangle bounds;

    public TSEDrawingPreferencesDialog(
    		Frame owner,
    		String title, 
    		TSEGraphWindow graphWindow)
    {
        super(owner, title);
        this.owner = owner;
        
        // this preferences will be applied to the owner TSEGraphWindow.
        preferences = graphWindow.getPreferences();
		
		this.graphWindow = graphWindow;
		
		// These fields must be set before init runs, because the create methods read labels and
		// the colors.
		font = new Font("Dialog", Font.PLAIN, 12);
		normalTextColor = Color.white;
		disableTextColor = new Color(204,204,204);
        labels = TSEResourceBundleWrapper.getSystemLabelBundle();
        init();
        pack();
        setLocationRelativeTo(owner);
	}
	
	/**
	 * Initializes the dialog window's titled borders and contents.
	 */
	protected void init() {
	    // This repeats the constructor's lookup so that subclasses calling init again still have a
	    // label bundle before the panels are built.
	    labels = TSEResourceBundleWrapper.getSystemLabelBundle();
        buttonPanel = createButtonPanel();
        mainPanel   = createMainPanel();
        
		Container contentPane = getContentPane();
        
        Dimension mainPanelSize = mainPanel.getPreferredSize();
        Dimension buttonPanelSize = buttonPanel.getPreferredSize();
        
        int margin = 6;
        // Both panels take the wider of their preferred widths so that their edges line up.
        int compWidth = (int)Math.max(mainPanelSize.getWidth(),
                                	buttonPanelSize.getWidth());
        
        mainPanel.setBounds(
            margin, 
            margin, 
            compWidth, 
            (int)mainPanelSize.getHeight()
        );
        buttonPanel.setBounds(
            margin,
            3 * margin + (int)mainPanelSize.getHeight(),
            compWidth,
            (int)buttonPanelSize.getHeight()
        );
        
        ((JPanel)contentPane).setPreferredSize(new Dimension(
            2 * margin + compWidth,
            5 * margin +
        	(int)mainPanelSize.getHeight() +
        	(int)buttonPanelSize.getHeight()
        ));
        
        // The null layout relies on the bounds set above: the main panel sits 6 px in, the button
        // panel 3 margins below it, and the content pane is sized to fit both plus 2 margins of
        // padding top and bottom.
        contentPane.setLayout(null);
		contentPane.add(mainPanel);
		contentPane.add(buttonPanel);

        // The fields are filled only after both panels exist, because onReset needs the fields and
        // deactivateButtons needs the buttons.
        onReset();
        
		// add a keystroke listener
		addKeyListener(new TSEButtonKeyListener(this, this));
        
		// When the "x" button is pushed, reset the values before
		// hiding the window
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing with the window button throws away unapplied edits, the same as Cancel.
				onReset();
			}
		});
		
		// When a dialog is displayed, pressing the escape key closes the
		// dialog
		Action escapeAction =
			new AbstractAction()
			{
				// Escape disposes the dialog without resetting the fields, unlike the close button
				// and Cancel.
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			};
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);

        getAccessibleContext().setAccessibleDescription(getTitle());
	}
	
    /**
     * Sets the preference of the dialog window to the given preferences object.
     */
    public void setValues(TSEPreferences preferences) {
        setValue(autoHide, 
                 "autoHideScrollbars",
                 preferences);
        setValue(tooltips, 
                 "tooltipsEnabled", 
                 preferences);
        
        setValue(maxZoomPercentField, 
        		 "maximumZoomLevel",
                 true,
                 preferences);
        setValue(minZoomPercentField, 
        		 "minimumZoomLevel",
                 true,
                 preferences);
        setValue(undoStackSizeField, 
                 "undoStackSize", 
                 preferences);
        
        setValue(compressMetaEdges, 
                 "compressMetaEdges",
                 preferences);
        
        setValue(geometricAdjustment, 
                 "geometricAdjustment",
                 preferences);
        
        setValue(inPlaceEditing,    
                 "inPlaceEditing",
                 preferences);
        setValue(partialSelection,
                 "partialSelection",
                 preferences);
        setValue(opaqueMovement,
                 "opaqueMovement",
                 preferences);
        setValue(hitToleranceField, 
                 "hitTolerance",
                 preferences);
        setValue(reconnectEdgeSensitivityField,
                 "reconnectEdgeSensitivity",
                 preferences);
        setValue(interactiveZoomSensitivityField,
                 "interactiveZoomSensitivity",
                 preferences);
        setValue(panningSensitivityField,
                 "panningSensitivity",
                 preferences);
        setValue(tripDurationField,
                 "edgeNavigationTripDuration",
                 preferences);
        setValue(blinkDurationField,
                 "edgeNavigationBlinkDuration",
                 preferences);
        setValue(frameCountField,
                 "edgeNavigationFrameCount",
                 preferences);
    }

    /**
     * Updates the indicated checkbox with the value associated with the given
     * key in the given helper object. If the value cannot be found in the
     * helper object, this method does nothing (leaving the value of the
     * checkbox intact).
     */
    public void setValue(
        JCheckBox checkbox,
        Object key,
        TSEPreferences preferences
    ) {
    	// The cast assumes the stored value for this key is a Boolean; any other type throws
    	// ClassCastException.
    	Boolean value = (Boolean)preferences.getValue(key);
    	if (value != null) {
    		checkbox.setSelected(value.booleanValue());
        }
    }
    
    /**
     * Updates the indicated field with the value associated with the given
     * key in the given helper object. If the value cannot be found in the
     * helper object, this method does nothing (leaving the value of the
     * field intact).
     */
    public void setValue(
        TSUnsignedIntegerField field,
        Object key,
        TSEPreferences preferences
    ) {
    	Integer value = (Integer)preferences.getValue(key);
    	if (value != null) {
    		field.setText(String.valueOf(value.intValue()));
        }
    }
    
    /**
     * Updates the indicated field with the value associated with the given
     * key in the given helper object. If the value cannot be found in the
     * helper object, this method does nothing (leaving the value of the
     * field intact).
     */
    public void setValue(
        TSUnsignedDoubleField field,
        Object key,
        TSEPreferences preferences
    ) {
        setValue(field, key, false, preferences);
    }
    
    /**
     * Updates the indicated field with the value associated with the given
     * key in the given helper object, optionally multiplied by 100. If the
     * value cannot be found in the helper object, this method does nothing
     * (leaving the value of the field intact).
     */
    private void setValue(
        TSUnsignedDoubleField field,
        Object key,
        boolean timesHundred,
        TSEPreferences preferences
    ) {
    	Double value = (Double)preferences.getValue(key);
    	if (value != null) {
            // Zoom preferences are stored as factors and shown as percentages: a stored 1.5 is
            // displayed as 150.0.
            if (timesHundred) {
                value = new Double(value.doubleValue() * 100.0);
            }
    		field.setText(String.valueOf(value.doubleValue()));
    	}
    }
    
    /**
     * Builds a box layout for the main panel with the graph window and
     * complexity panels on the left and the tools panel on the right.
     */
    protected JPanel createMainPanel() {
        JPanel mainPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        // Build left panel.
        JPanel leftPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel windowOptions    = createWindowPanel();
        JPanel stateOptions   	= createToolsPanel();
        JPanel complexityOptions = createComplexityPanel();
	
        // Normalize the widths of some components.
        List comps = new LinkedList();
        comps.add(windowOptions);
        comps.add(complexityOptions);
        normalizeComponentWidths(comps);
	
        leftPanel.add(windowOptions);
        leftPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        leftPanel.add(complexityOptions);

        mainPanel.add(leftPanel);
        mainPanel.add(Box.createRigidArea(new Dimension(6, 0)));
        mainPanel.add(stateOptions);
        
        return mainPanel;
    }

    /**
     * Create the graph window preferences panel.
     */
    protected JPanel createWindowPanel() {
        JPanel result = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        autoHide = createCheckbox(
            "Auto_Hide_Scroll_Bars",
            "autoHide"
        );
        tooltips = createCheckbox(
            "Show_Tool_Tips",
            "tooltips"
        );
        
        // Limits are in percent: 0.000001 to 20000, which is a factor of up to 200.
        maxZoomPercentField = createDoubleField(5,
                                                0.000001,
                                                20000.0);
        minZoomPercentField = createDoubleField(5, 
                                                0.000001, 
                                                20000.0);
        
        // The integer field is limited to 4 characters, so the undo stack size can be at most
        // 9999.
        undoStackSizeField = createIntegerField(5, 4);
        JLabel maxZoomPercentLabel = createLabel("Max_Zoom_Percent",
        										 maxZoomPercentField);
        JLabel minZoomPercentLabel = createLabel("Min_Zoom_Percent",
        										 minZoomPercentField);
        JLabel undoStackSizeLabel = createLabel("Undo_Stack_Size",
        									    undoStackSizeField);
        
        setAccessibleProperties(maxZoomPercentField, null, "Max_Zoom_Percent");
        setAccessibleProperties(minZoomPercentField, null, "Min_Zoom_Percent");
        setAccessibleProperties(undoStackSizeField, null, "Undo_Stack_Size");
        
        JPanel southPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel labelPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel fieldPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        labelPanel.add(maxZoomPercentLabel);
        labelPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        labelPanel.add(minZoomPercentLabel);
        labelPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        labelPanel.add(undoStackSizeLabel);
        fieldPanel.add(maxZoomPercentField);
        fieldPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        fieldPanel.add(minZoomPercentField);
        fieldPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        fieldPanel.add(undoStackSizeField);
        southPanel.add(labelPanel);
        southPanel.add(Box.createRigidArea(new Dimension(20, 0)));
        southPanel.add(fieldPanel);
        
        // Add checkboxes
        result.add(autoHide);
        result.add(Box.createRigidArea(new Dimension(0, 5)));
        result.add(tooltips);
        result.add(Box.createRigidArea(new Dimension(0, 5)));
        
        result.add(southPanel);
        
        // Create a titled border around the graph window panel.
        createCompoundBorder(result,
                             "Graph_Window",
                              0,
                              6,
                              5,
                              5);

        return result;
    }

    /**
     * Create the complexity preferences panel.
     */
    protected JPanel createComplexityPanel() {
        JPanel panel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        geometricAdjustment = createCheckbox("Geometric_Adjustment");
        compressMetaEdges    = createCheckbox("Compress_Meta_Edges");
        panel.add(compressMetaEdges);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(geometricAdjustment);

        // Create a titled border around the complexity panel.
        createCompoundBorder(panel, "Complexity", 0, 6, 6, 6);
        
        return panel;
    }
    
    /**
     * Create the edge navigation preferences panel.
     */
    protected JPanel createEdgeNavigationPanel() {
        tripDurationField = createIntegerField(5, 0, 20000);
        blinkDurationField = createIntegerField(5, 0, 20000);
        // At least one frame is required, while the durations may be 0.
        frameCountField = createIntegerField(5, 1, 200);
        JLabel tripDurationLabel = createLabel("Trip_Duration",
        	tripDurationField);
        JLabel blinkDurationLabel = createLabel("Blink_Duration",
        	blinkDurationField);
        JLabel frameCountLabel = createLabel("Frame_Count", frameCountField);
        
        setAccessibleProperties(tripDurationField, null, "Trip_Duration");
        setAccessibleProperties(blinkDurationField, null, "Blink_Duration");
        setAccessibleProperties(frameCountField, null, "Frame_Count");
        
        JPanel result = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel labelPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel fieldPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        labelPanel.add(tripDurationLabel);
        labelPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        labelPanel.add(blinkDurationLabel);
        labelPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        labelPanel.add(frameCountLabel);
        fieldPanel.add(tripDurationField);
        fieldPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        fieldPanel.add(blinkDurationField);
        fieldPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        fieldPanel.add(frameCountField);
        result.add(labelPanel);
        result.add(Box.createHorizontalGlue());
        result.add(Box.createRigidArea(new Dimension(20, 0)));
        result.add(fieldPanel);

        // Create a titled border around the edge navigation panel.
        createCompoundBorder(result,
            "Edge_Navigation",
            0,
            6,
            5,
            5
        );
        
        return result;
    }

    /**
     * Create the tools preferences panel.
     */
    protected JPanel createToolsPanel() {
        JPanel result = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        inPlaceEditing   = createCheckbox("In_Place_Editing");
        partialSelection = createCheckbox("Partial_Selection");
        opaqueMovement   = createCheckbox("Opaque_Movement");
        hitToleranceField              = createIntegerField(5, 0, 1000);
        reconnectEdgeSensitivityField  = createDoubleField(5, 0.0, 40.0);
        interactiveZoomSensitivityField = createDoubleField(5, 0.0, 2000.0);
        panningSensitivityField = createDoubleField(5, 0.0, 20.0);
        JLabel edgeHitToleranceLabel = createLabel("Edge_Hit_Tolerance",
        	hitToleranceField);
        JLabel reconnectEdgeSensitivityLabel = 
        	createLabel("Reconnect_Edge_Sensitivity",
        	reconnectEdgeSensitivityField);
        JLabel interactiveZoomSensitivityLabel = 
        	createLabel("Interactive_Zoom_Sensitivity",
        	interactiveZoomSensitivityField);
        JLabel panningSensitivityLabel = 
        	createLabel("Panning_Sensitivity", panningSensitivityField);
        
        setAccessibleProperties(hitToleranceField, null, "Edge_Hit_Tolerance");
        setAccessibleProperties(reconnectEdgeSensitivityField, null, 
        	"Reconnect_Edge_Sensitivity");
        setAccessibleProperties(interactiveZoomSensitivityField, null, 
        	"Interactive_Zoom_Sensitivity");
        setAccessibleProperties(panningSensitivityField, null, 
        	"Panning_Sensitivity");
        
        // The edge navigation panel is nested at the bottom of the tools panel, not on the left
        // side.
        JPanel linkNavigationOptions = createEdgeNavigationPanel();
        JPanel middle = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel labelPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        labelPanel.add(edgeHitToleranceLabel);
        labelPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        labelPanel.add(reconnectEdgeSensitivityLabel);
        labelPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        labelPanel.add(interactiveZoomSensitivityLabel);
        labelPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        labelPanel.add(panningSensitivityLabel);
        JPanel fieldPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        fieldPanel.add(hitToleranceField);
        fieldPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        fieldPanel.add(reconnectEdgeSensitivityField);
        fieldPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        fieldPanel.add(interactiveZoomSensitivityField);
        fieldPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        fieldPanel.add(panningSensitivityField);
        middle.add(labelPanel);
        middle.add(Box.createHorizontalGlue());
        middle.add(Box.createRigidArea(new Dimension(20, 0)));
        middle.add(fieldPanel);

        result.add(inPlaceEditing);
        result.add(Box.createRigidArea(new Dimension(0, 5)));
        result.add(partialSelection);
        result.add(Box.createRigidArea(new Dimension(0, 5)));
        result.add(opaqueMovement);
        result.add(Box.createRigidArea(new Dimension(0, 5)));
        result.add(middle);
        result.add(Box.createRigidArea(new Dimension(0, 5)));
        result.add(linkNavigationOptions);
        
        // Create a titled border around the tools panel.
        createCompoundBorder(result, "Tools", 0, 6, 5, 5);
        
        return result;
    }

    /**
     * Create the OK, Cancel, Apply Reset, and Defaults buttons.
     */
    public JPanel createButtonPanel() {
	JPanel buttons = new JPanel();
	
	okButton = new JButton(labels.getStringSafely("OK"));
	okButton.setActionCommand("ok");
	okButton.addActionListener(this);
	setAccessibleProperties(okButton, null, "OK");
	okButton.setMnemonic(getMnemonic("OK"));

	cancelButton = new JButton(labels.getStringSafely("Cancel"));
	cancelButton.setActionCommand("cancel");
	cancelButton.addActionListener(this);
	setAccessibleProperties(cancelButton, null, "Cancel");
	cancelButton.setMnemonic(getMnemonic("Cancel"));
	
	applyButton = new JButton(labels.getStringSafely("Apply"));
	applyButton.setActionCommand("apply");
	applyButton.addActionListener(this);
	setAccessibleProperties(applyButton, null, "Apply");
	applyButton.setMnemonic(getMnemonic("Apply"));
	
	resetButton = new JButton(labels.getStringSafely("Reset"));
	resetButton.setActionCommand("reset");
	resetButton.addActionListener(this);
	setAccessibleProperties(resetButton, null, "Reset");
	resetButton.setMnemonic(getMnemonic("Reset"));

	defaultsButton = new JButton(labels.getStringSafely("Defaults"));
	defaultsButton.setActionCommand("defaults");
	defaultsButton.addActionListener(this);
	setAccessibleProperties(defaultsButton, null, "Defaults");
	defaultsButton.setMnemonic(getMnemonic("Defaults"));
	
	// Apply and Reset start disabled until the user edits something.
	deactivateButtons();
	
	buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
	buttons.setAlignmentX(JComponent.LEFT_ALIGNMENT);
	
	// Normalize the widths of the OK, Cancel, Apply, Reset, and Defaults
	// buttons.
	List buttonList = new Vector();
	buttonList.add(okButton);
	buttonList.add(cancelButton);
	buttonList.add(applyButton);
	buttonList.add(resetButton);
	buttonList.add(defaultsButton);
	normalizeComponentWidths(buttonList);
	
	buttons.add(Box.createRigidArea(new Dimension(12, 0)));
	buttons.add(Box.createHorizontalGlue());
	buttons.add(okButton);
	buttons.add(Box.createRigidArea(new Dimension(5, 0)));
	buttons.add(cancelButton);
	buttons.add(Box.createRigidArea(new Dimension(5, 0)));
	buttons.add(applyButton);
	buttons.add(Box.createRigidArea(new Dimension(5, 0)));
	buttons.add(resetButton);
	buttons.add(Box.createRigidArea(new Dimension(5, 0)));
	buttons.add(defaultsButton);
        
	return buttons;
    }
    
    /**
     * Adjusts the width of the specified components so that they all have
     * the width of the widest one.
     * 
     * @param components a list containing all components whose widths are to
     * be normalized
     * @return the resulting normalized width for all components in the given 
     * list, or -1 if there are none
     */
    protected int normalizeComponentWidths(
        List components
    ) {
        // Stays at -1 for a null or empty list. All elements must be JComponents, otherwise the
        // cast throws.
        int width = -1;

	if (components != null) {
        	// Find the widest preferred width.
        	Iterator compIterator = components.iterator();
        	while (compIterator.hasNext()) {
        	    JComponent comp = (JComponent)compIterator.next();
        	    width = (int)Math.max(comp.getPreferredSize().getWidth(),
        	                          width);
        	}
        
        	compIterator = components.iterator();
        	while (compIterator.hasNext()) {
        	    JComponent comp = (JComponent)compIterator.next();
        	    Dimension compDimension = new Dimension(
        	        width,
        	        (int)comp.getPreferredSize().getHeight()
        	    );
        	    // Preferred, minimum and maximum are all pinned so that box layouts cannot stretch
        	    // or shrink the components back to unequal widths.
        	    comp.setPreferredSize(compDimension);
        	    comp.setMinimumSize(compDimension);
        	    comp.setMaximumSize(compDimension);
        	}
        }
        return width;
    }

    /**
     * Creates a JPanel dialog object that uses a box layout for components.
     *
     * @param layout	Specifies the input argument for the layout parameter
     *			of the box layout manager.
     */
    public JPanel createBoxLayoutPanel(int layout) {
	JPanel panel = new JPanel();
	panel.setLayout( new BoxLayout(panel, layout));
	panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
	panel.setAlignmentY(JComponent.TOP_ALIGNMENT);
        return panel;
    }
    
    /**
     * Creates a checkbox whose action command is the given label key.
     */
    public JCheckBox createCheckbox(
        String text
    ) {
        return createCheckbox(
            text,
            text
        );
    }


    /**
     * Creates a checkbox with the translated label text and the given
     * action command.
     */
    public JCheckBox createCheckbox(
        String text,
        String actionCommand
    ) {
        String labelStr = translateText(text);
        // The label ends up with two leading spaces, one added here and one in the constructor
        // call, which gives a gap between the box and the text.
        labelStr = " " + labelStr;	// pad the actual text
        
        JCheckBox checkbox = new JCheckBox(" " + labelStr);

        checkbox.setActionCommand(actionCommand);
        checkbox.addActionListener(this);
        checkbox.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        checkbox.setAlignmentY(JComponent.TOP_ALIGNMENT);
        // The null border keeps checkboxes flush with the labels in the same column.
        checkbox.setBorder(null);
        setAccessibleProperties(checkbox, null, text);
        checkbox.setMnemonic(getMnemonic(text));
        return checkbox;
    }
    
    /**
     * Creates a label with the translated text for the given component.
     */
    public JLabel createLabel(String text, Component labelForComp) {
    	String labelText = translateText(text);
    	
    	JLabel label = new JLabel(labelText + ":");
    	label.setForeground(labelColor);
        label.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        label.setAlignmentY(JComponent.TOP_ALIGNMENT);
        label.setLabelFor(labelForComp);
        label.setDisplayedMnemonic(getMnemonic(text));
	    return label;
    }
    
    /**
     * Creates an unsigned integer field with the given maximum length.
     */
    public TSUnsignedIntegerField createIntegerField(int columns, int maxLength) {
	TSUnsignedIntegerField field = new TSUnsignedIntegerField(
	    columns, maxLength
	);
	// Capping the maximum size at the preferred size stops BoxLayout from stretching the field to
	// the width of the column.
	field.setMaximumSize(field.getPreferredSize());
    	// The key listener enables Apply and Reset as soon as the user types into the field.
    	field.addKeyListener(this);
        field.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        field.setAlignmentY(JComponent.TOP_ALIGNMENT);
	return field;
    }

    /**
     * Creates an unsigned integer field with the given value range.
     */
    public TSUnsignedIntegerField createIntegerField(int columns, int min, int max) {
	TSUnsignedIntegerField field = new TSUnsignedIntegerField(columns, min, max);
	field.setMaximumSize(field.getPreferredSize());
    	field.addKeyListener(this);
        field.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        field.setAlignmentY(JComponent.TOP_ALIGNMENT);
	return field;
    }

    /**
     * Creates an unsigned double field with the given value range.
     */
    public TSUnsignedDoubleField createDoubleField(int columns, double min, double max) {
	TSUnsignedDoubleField field = new TSUnsignedDoubleField(columns, min, max);
	field.setMaximumSize(field.getPreferredSize());
    	field.addKeyListener(this);
        field.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        field.setAlignmentY(JComponent.TOP_ALIGNMENT);
	return field;
    }

    /**
     * Creates a bordered and labeled area within the owning panel.
     *
     * @param panel    The panel object for which the border is created.
     * @param text     A text string to draw in the border.
     */
    public void createBorder(JPanel panel, String text) {
	text = translateText(text);
        panel.setBorder(BorderFactory.createTitledBorder(text));
	((TitledBorder)panel.getBorder()).setTitleColor(labelColor);
    }

    /**
     * Creates a titled border with inner empty margins around the owning panel.
     *
     * @param panel     The panel object for which the border is created.
     * @param text      A text string to draw in the border.
     * @param top	The top border offset.
     * @param left	The left border offset.
     * @param bottom	The bottom border offset.
     * @param right	The right border offset.
     */
    public void createCompoundBorder(JPanel panel,
				   String text, int top, int left, int bottom, int right) {
	text = translateText(text);
	TitledBorder titledBorder = BorderFactory.createTitledBorder(text);
	titledBorder.setTitleColor(labelColor);
	panel.setBorder(
	    BorderFactory.createCompoundBorder(
		titledBorder,
		BorderFactory.createEmptyBorder(top, left, bottom, right)
	    )
	);
    }

    /**
     * Translate text using the resource bundle if assumed to be
     * a translation key.
     */
    public String translateText(String text) {
	// Numeric strings and the empty string are shown as they are; anything else is looked up as a
	// bundle key. A null text throws on the equals call.
	boolean isNumber = true;
	try {
	    Integer.parseInt(text);
	} catch (Exception e) {
	    isNumber = false;
	}
	if (!text.equals("") && !isNumber) {
	    return labels.getStringSafely( text );
	}
	return text;
    }

    /**
     * Set the accessible properties of ACCESSIBLE_NAME and
     * ACCESSIBLE_DESCRIPTION for the given component.  Look in the
     * application bundle for the given keys if not null.
     *
     * @param comp	The component to set the properties for.
     * @param accsNameKey	Look for the key=ACSN_accsNameKey in the
     *				bundle.
     * @param accsDescKey	Look for the key=ACSD_accsDescKey in the
     *				bundle.
     */
    protected void setAccessibleProperties(
	Component comp, String accsNameKey, String accsDescKey
    ) {
	if (comp != null) {
	    String labelStr = null;
	    AccessibleContext accsContext = comp.getAccessibleContext();
	    if (accsNameKey != null) {
		// Bundle keys are prefixed: ACSN_ for accessible names and ACSD_ for descriptions.
		labelStr = labels.getStringSafely("ACSN_"+accsNameKey);
		accsContext.setAccessibleName(labelStr);
	    }
	    if (accsDescKey != null) {
		labelStr = labels.getStringSafely("ACSD_"+accsDescKey);
		accsContext.setAccessibleDescription(labelStr);
	    }
	}
    }

    /**
     * Get the mnemonic character for the given bundle key.
     *
     * @param bundleKey		Look for the key=MNE_bundleKey in the bundle
     *				and use the first character as the mnemonic
     */
    protected char getMnemonic(String bundleKey) {
	// '?' is the mnemonic used when there is no key or the bundle gives no text.
	char mnmChar = '?';
	if (bundleKey != null) {
	    String mnm = labels.getStringSafely("MNE_"+bundleKey);
	    if ((mnm != null) && (mnm.length() > 0)) {
		mnmChar = mnm.charAt(0);
	    }
	}
	return mnmChar;
    }

    
    /**
     * The actions occur when the OK, Apply, Reset, Defaults, or Cancel button
     * is pressed, or when a checkbox changes.
     */
    public void actionPerformed(ActionEvent e) {
	String command = e.getActionCommand();

	// OK hides the dialog before applying; Cancel discards edits by reloading the fields from the
	// stored preferences.
	if (command.equals("ok")) {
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
	} else {
	    activateButtons();
	}
    }
    
    /**
     * Activates Apply and Reset buttons on key pressed.
     */
    public void keyPressed(KeyEvent e) {
	activateButtons();
    }

    /**
     * Activates Apply and Reset buttons on key typed.
     */
    public void keyTyped(KeyEvent e) {
	activateButtons();
    }
    
    /**
     * Currently does nothing.
     */
    public void keyReleased(KeyEvent e) {}
    
    /**
     * Applies the preferences to the graph window.
     */
    public void onApply() {
	TSEGraphWindow window = getGraphWindow();
	if ( window != null ) {
	    TSEEventManager eventManager =
		(TSEEventManager)window.getGraphManager().getEventManager();
	    // Every preference change below runs under context 19 with coalescing on, and both
	    // settings are put back afterwards; this restore is skipped if any process call throws.
	    int oldContext = eventManager.getContext();
	    eventManager.setContext(19);
	    boolean wasCoalescing = eventManager.isCoalesce();
	    eventManager.setCoalesce(true);
	    
	    process(autoHide, "autoHideScrollbars");
	    process(tooltips, "tooltipsEnabled");
        // set the minimum zoom level
        process(minZoomPercentField,
                "minimumZoomLevel",
                true);
        // set the maximum zoom level.
        process(maxZoomPercentField,
                "maximumZoomLevel",
                true);
        // check that the minimum zoom level is not greater than the maximum
        // zoom level.
        if ((preferences.getDoubleValue("minimumZoomLevel")
            > preferences.getDoubleValue("maximumZoomLevel"))) {
            // If the minimum ends up above the maximum, the minimum is clamped to the maximum's
            // text and stored again, so min 500 and max 200 both end up as 200 percent.
            minZoomPercentField.setText(maxZoomPercentField.getText());
            process(minZoomPercentField,
                    "minimumZoomLevel",
                    true);
        }
        
        process(undoStackSizeField,
                "undoStackSize");
        
	    process(compressMetaEdges,
	            "compressMetaEdges");

	    process(geometricAdjustment,
	            "geometricAdjustment");

	    process(inPlaceEditing,
		    "inPlaceEditing");
	    process(partialSelection,
		    "partialSelection");
	    process(hitToleranceField,
		    "hitTolerance");
	    process(opaqueMovement,
		    "opaqueMovement");
	    process(reconnectEdgeSensitivityField,
		    "reconnectEdgeSensitivity");
	    process(interactiveZoomSensitivityField,
		    "interactiveZoomSensitivity");
	    process(panningSensitivityField,
		    "panningSensitivity");
	    process(tripDurationField,
		    "edgeNavigationTripDuration");
	    process(blinkDurationField,
		    "edgeNavigationBlinkDuration");
	    process(frameCountField,
		    "edgeNavigationFrameCount");
	    
	    eventManager.setCoalesce(wasCoalescing);
	    eventManager.setContext(oldContext);
	    
	    deactivateButtons();
	}
    }

    /**
     * Updates the given helper object with the value of the given checkbox.
     */
    public void process(
        JCheckBox checkbox,
        Object key
    ) {
	Boolean value = new Boolean( checkbox.isSelected() );
	preferences.setValue(key, value);
    }
    
    /**
     * Updates the given helper object with the value of the given field.
     */
    public void process(
        TSUnsignedIntegerField field,
        Object key
    ) {
	field.ensureValidValue();
	String text = field.getText();
	if ((text != null) && !text.equals("")) {
	    int value = Integer.parseInt(text);
	    preferences.setValue(
		key, new Integer(value)
	    );
	} else {
	    // An empty field restores the stored value instead of clearing the preference; this
	    // assumes the key already holds an Integer, otherwise the unboxing throws.
	    int value = ((Integer)preferences.getValue(key)).intValue();
	    field.setText(String.valueOf(value));
	}
    }
    
    /**
     * Updates the given helper object with the value of the given field.
     */
    private void process(
        TSUnsignedDoubleField field,
        Object key
    ) {
        process(field, key, false);
    }

    /**
     * Updates the given helper object with the value of the given field,
     * optionally divided by 100.
     */
    public void process(
        TSUnsignedDoubleField field,
        Object key,
        boolean divideByHundred
    ) {
	field.ensureValidValue();
	String text = field.getText();
	if ((text != null) && !text.equals("")) {
	    double value
            = Double.valueOf(field.getText()).doubleValue();
            // Zoom fields show percentages while the preferences hold factors, so 150 typed here
            // is stored as 1.5; this undoes the times-hundred scaling used when the fields are
            // filled.
            if (divideByHundred) {
                value /= 100.0;
            }
	    preferences.setValue(
		key, new Double(value)
	    );
	} else {
	    // An empty field falls back to the stored value and writes it back into the field, so the
	    // preference is left unchanged; this assumes the key already holds a Double, otherwise the
	    // unboxing throws. A zoom field gets the value back as the percentage it shows.
	    double value = ((Double)preferences.getValue(key)).doubleValue();
	    field.setText(String.valueOf(divideByHundred ? value * 100.0 : value));
	}
    }

    /**
     * Called when the Reset button is pressed.
     */
    public void onReset() {
        if (getGraphWindow() != null) {
	        // With no graph window the fields keep their old text and only the buttons are reset.
	        setValues(preferences);
        }
	    deactivateButtons();
    }

    /**
     * Called when the Defaults button is pressed.
     */
    public void onDefaults() {
    	// The defaults come from a fresh preferences object, not from the window's current one;
    	// nothing is written until Apply, which is why Apply and Reset are enabled afterwards.
    	TSEPreferences sourceOfDefaults = new TSEPreferences(getGraphWindow());
        if (getGraphWindow() != null) {
        	setValues(sourceOfDefaults);
        }
	    activateButtons();
    }

    /**
     * Activates Apply and Reset buttons.
     */
    public void activateButtons() {
	applyButton.setEnabled(true);
	resetButton.setEnabled(true);
    }

    /**
     * Deactivates Apply and Reset buttons; the Defaults button is enabled
     * only when there is a graph window.
     */
    public void deactivateButtons() {
	applyButton.setEnabled(false);
	resetButton.setEnabled(false);
	// Defaults needs a window to build its default preferences from, so it stays disabled without
	// one.
	defaultsButton.setEnabled(graphWindow != null);
    }

    
    /**
     * Returns the current graph window for this dialog window.
     */
    public TSEGraphWindow getGraphWindow() {
        return graphWindow;
    }
    
    /**
     * Sets this dialog window's current graph window.
     */
    public void setGraphWindow(TSEGraphWindow window) {
    	if (window != null) {
            // Attaching a window adds the main panel back; with the null layout it keeps the
            // bounds that init set. The fields are then reloaded from the new window's
            // preferences.
            JPanel contentPane = (JPanel)getContentPane();
	        contentPane.add(mainPanel);
	        contentPane.revalidate();
	        contentPane.repaint();
    		graphWindow = window;
        	preferences = window.getPreferences();
            onReset();
    	} else {
            JPanel contentPane = (JPanel)getContentPane();
	        // With no window the option fields are removed from view and the preferences reference
	        // is cleared, so onApply and onReset become no-ops until a window is set again.
	        contentPane.remove(mainPanel);
	        contentPane.revalidate();
	        contentPane.repaint();
    		graphWindow = null;
    		preferences = null;
        	deactivateButtons();
    	}
    }
    
    /**
     * Returns the graphical user interface preferences for this dialog window.
     */
    public TSEPreferences getPreferences() {
        return preferences;
    }

    /**
     * Returns the OK button of this dialog window.
     */
    public JButton getOKButton() {
        return okButton;
    }
    
    /**
     * Returns the Cancel button of this dialog window.
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * This flag is never read in this class.
     */
    boolean firstTime = true;
    
    /**
     * The normal foreground text color used by this dialog window.
     */
    protected Color normalTextColor;
    /**
     * The disabled foreground text color used by this dialog window.
     */
    protected Color disableTextColor;
    /**
     * Resource bundle to use for any labels etc.,
     */
    protected TSEResourceBundleWrapper labels;
    
    /**
     * The primary font used by this dialog window.
     */
    protected Font     font;

    protected Color    labelColor = Color.black;
    
    /**
     * Checkbox used to set the hide scrollbar preference.
     */
    JCheckBox autoHide;
    /**
     * Checkbox used to show tool tips.
     */
    JCheckBox tooltips;

    /**
     * Textfield used to set the maximum zoom level preference.
     * Obtained as percentage, then dividing 100.0.
     */
    TSUnsignedDoubleField maxZoomPercentField;
    
    /**
     * Textfield used to set the minimum zoom level preference.
     * Obtained as percentage, then dividing 100.0.
     */
    TSUnsignedDoubleField minZoomPercentField;
    
    /**
     * Textfield used to set the size of the undo stack.
     */
    TSUnsignedIntegerField undoStackSizeField;

    /**
     * Checkbox used to turn on/off in place editing.
     */
    JCheckBox inPlaceEditing;
    /**
     * Checkbox used to turn on/off partial selection.
     */
    JCheckBox partialSelection;
    /**
     * Checkbox used to turn on/off opaque movement.
     */
    JCheckBox opaqueMovement;
    /**
     * Textfield used to set the hit tolerance.
     */
    TSUnsignedIntegerField hitToleranceField;
    /**
     * Textfield used to set the reconnect edge sensitivity.
     */
    TSUnsignedDoubleField reconnectEdgeSensitivityField;
    /**
     * Textfield used to set the interactive zoom sensitivity.
     */
    TSUnsignedDoubleField interactiveZoomSensitivityField;
    /**
     * Textfield used to set the panning sensitivity.
     */
    TSUnsignedDoubleField panningSensitivityField;
    /**
     * Textfield used to set the edge navigation trip duration.
     */
    TSUnsignedIntegerField tripDurationField;
    /**
     * Textfield used to set the edge navigation blink duration.
     */
    TSUnsignedIntegerField blinkDurationField;
    /**
     * Textfield used to set the edge navigation frame count.
     */
    TSUnsignedIntegerField frameCountField;

    JCheckBox geometricAdjustment;

    JCheckBox compressMetaEdges;
}
