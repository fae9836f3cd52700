/*
 * Builds and drives the orthogonal-layout tab of a layout properties dialog: init assembles five
 * Swing panels at fixed pixel positions, setDefaults looks up each layout property through
 * setProperty and copies its current value into a text field, radio button or checkbox, and
 * onApply writes the widget states back into those same cached property objects. The property
 * fields are assigned only in setDefaults, so it must run before onApply. actionPerformed routes
 * clicks by action command, updating which dependent checkboxes are enabled, and then calls
 * activateButtons. The undirected checkbox is kept in step with a dialog-wide undirected setting
 * through onUndirected and onGlobalUndirected.
 */
package com.ralrotro.editor.layout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;
import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;
import com.ralrotro.layout.glt4.property.TSUndirectedLayoutProperty;
import com.ralrotro.layout.glt4.property.orthogonal.TSHorizontalEdgeSpacingProperty;
import com.ralrotro.layout.glt4.property.orthogonal.TSHorizontalNodeSpacingProperty;
import com.ralrotro.layout.glt4.property.orthogonal.TSIncrementalWithinComponentLayoutProperty;
import com.ralrotro.layout.glt4.property.orthogonal.TSKeepNodeSizesProperty;
import com.ralrotro.layout.glt4.property.orthogonal.TSNumberOfCompactionsProperty;
import com.ralrotro.layout.glt4.property.orthogonal.TSRespectNodePositionsInIncrementalLayoutProperty;
import com.ralrotro.layout.glt4.property.orthogonal.TSSideOffsetPerMilProperty;
import com.ralrotro.layout.glt4.property.orthogonal.TSUpwardDrawingProperty;
import com.ralrotro.layout.glt4.property.orthogonal.TSUsePortsProperty;
import com.ralrotro.layout.glt4.property.orthogonal.TSVerticalEdgeSpacingProperty;
import com.ralrotro.layout.glt4.property.orthogonal.TSVerticalNodeSpacingProperty;
import com.ralrotro.util.TSUnsignedIntegerField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The TSEOrthogonalTab implements a tab that pops up on the layout
 * properties dialog. It allows the user to set up properties that can control
 * the orthogonal layout.
 */
public class TSEOrthogonalTab extends TSETabComponent 
                              implements ActionListener {
    /**
     * Constructs a TSEOrthogonalTab.
     *
     * @param g The graph on which the dialog tab is operating.
     * @param d The dialog pane that contains the tab.
     */
    public TSEOrthogonalTab(TSEGraph g, JDialog d) {
        // Only forwards the graph and dialog; the widgets are created by init, not here, so every
        // component field stays null until init has run.
        super (g, d);
    }
    
    
    /**
     * Handles action events, such as button clicks.
     */
    public void   actionPerformed(ActionEvent e) {
        // The two commands tested below are the second arguments passed to createCheckbox for the
        // Active and Undirected_Layout checkboxes; any other command takes the last branch.
        String name = e.getActionCommand();
        
        if (name.equals("active")) {
            // Brings the enabled state of respectNodePositions in line with the new Active state;
            // activateButtons still follows, as in every branch.
            onIncrementalLayout();
            activateButtons();
        }
        
        else if (name.equals("undirected")) {
            // Reports the new undirected state to the dialog and toggles upwardDrawing before
            // activateButtons runs.
            onUndirected();
            activateButtons();
        }
        
        // If the click originated from some other button,
        // enable the Reset and Apply buttons.
        else {
            activateButtons();
        }
        
    } //actionPerformed

    
    /**
     * Returns the string "orthogonal".
     */
    public String getLayoutStyle() {
        return "orthogonal";
    } //getLayoutStyle
    
    
    /**
     * Initializes the tab.
     */
    protected void init() {
        super.init();
        
        // Each make method both builds a panel and stores its input widgets in fields that
        // setDefaults, onApply and setTabOrder later read, so these calls must come before any of
        // those methods.
        JPanel nodeSpacingPanel = makeNodeSpacingPanel();
        JPanel edgeSpacingPanel = makeEdgeSpacingPanel();
        JPanel compactionQualityPanel = makeCompactionQualityPanel();
        JPanel incrementalLayoutPanel = makeincremetalLayoutPanel();
        JPanel miscPanel = makeMiscPanel();
        
        // With a null layout manager nothing is positioned automatically; each setBounds below
        // gives a panel its exact x, y, width and height in pixels, and a panel left without
        // bounds would keep a zero size.
        setLayout (null);
        // Left column at x=5: node spacing at y=5, edge spacing at y=85 (5 + 75 height + 5 gap),
        // compaction quality at y=165 (85 + 75 + 5).
        nodeSpacingPanel.setBounds (5, 5, 200, 75);
        edgeSpacingPanel.setBounds (5, 85, 200, 75);
        compactionQualityPanel.setBounds (5, 165, 200, 60);
        // The right column starts just past the 200-pixel-wide left panels; the misc panel sits
        // below at y=82 and is 135 pixels tall to fit its four checkboxes and offset row.
        incrementalLayoutPanel.setBounds (205, 5, 200, 75);
        miscPanel.setBounds (210, 82, 200, 135);
        
        add(nodeSpacingPanel);
        add(edgeSpacingPanel);
        add(compactionQualityPanel);
        add(incrementalLayoutPanel);
        add(miscPanel);

    } //init
    
    
    /**
     * Creates the panel that contains the compaction quality
     * options.
     */
    protected JPanel makeCompactionQualityPanel() {
        // Kept in a field rather than a local because setTabOrder routes focus through this panel.
        compactionQualityPanel = new JPanel();
        
        draftButton = createRadioButton("Draft");
        defaultButton = createRadioButton("Default");
        proofButton = createRadioButton("Proof");
        
        // The group makes the three buttons mutually exclusive, so selecting one deselects the
        // others; onApply falls through to Proof whenever Draft and Default are both unselected.
        ButtonGroup group = new ButtonGroup();
        group.add(draftButton);
        group.add(defaultButton);
        group.add(proofButton);
        
        compactionQualityPanel.setLayout (new BoxLayout(compactionQualityPanel, 
                                                        BoxLayout.X_AXIS));
        compactionQualityPanel.add(draftButton);
        compactionQualityPanel.add(defaultButton);
        compactionQualityPanel.add(proofButton);
        
        createBorder (compactionQualityPanel, "Compaction_Quality");
        
        return compactionQualityPanel;
    } //makeCompactionQualityPanel
    
    
    /**
     * Creates the panel that contains all the edge related options.
     */
    protected JPanel makeEdgeSpacingPanel() {
        JPanel panel = new JPanel();
        
        JLabel horLabel = createLabel ("Horizontal_Spacing:"),
               vertLabel = createLabel ("Vertical_Spacing:");
        
        // Stored in fields so setDefaults can fill them from the properties and onApply can read
        // them back.
        horEdgeSpacingField = createIntegerField(3, 4);
        vertEdgeSpacingField = createIntegerField(3, 4);
        
        // Labels and fields sit in two parallel vertical boxes with the same 5-pixel spacer, which
        // keeps each label level with its field; the outer horizontal box places the two columns
        // side by side, 40 pixels apart.
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout (new BoxLayout (labelPanel, 
                                             BoxLayout.Y_AXIS));
        labelPanel.add (horLabel);
        labelPanel.add (Box.createRigidArea (new Dimension(0, 5)));
        labelPanel.add (vertLabel);
        
        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout (new BoxLayout (fieldPanel, 
                                             BoxLayout.Y_AXIS));
        fieldPanel.add (horEdgeSpacingField);
        fieldPanel.add (Box.createRigidArea (new Dimension(0, 5)));
        fieldPanel.add (vertEdgeSpacingField);
        
        panel.setLayout (new BoxLayout (panel, 
                                        BoxLayout.X_AXIS));
        panel.add (labelPanel);
        panel.add (Box.createRigidArea (new Dimension(40, 0)));
        panel.add (fieldPanel);
        
        createBorder (panel, "Edge_Spacing");
        
        return panel;
    } //makeEdgeSpacingPanel
    
    
    
    /**
     * Creates the Miscellaneous panel.
     */
    protected JPanel makeMiscPanel() {
        JPanel panel = new JPanel();
        
        // Only the undirected checkbox gets an explicit action command, which actionPerformed
        // matches to run onUndirected; the other three have no command it tests for, so it handles
        // them in its last branch.
        keepNodeSizes = createCheckbox ("Keep_Node_Sizes");
        undirected = createCheckbox ("Undirected_Layout", "undirected");
        upwardDrawing = createCheckbox ("Upward_Drawing");
        usePorts = createCheckbox ("Use_Ports");
        
        JLabel label = createLabel ("Side_Offset_Per_Mil:");
        offsetPerMil = createIntegerField (3, 4);
        
        // The label and offset field share one horizontal row with a 20-pixel gap.
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout (new BoxLayout (labelPanel, 
                                             BoxLayout.X_AXIS));
        labelPanel.add (label);
        labelPanel.add (Box.createRigidArea (new Dimension(20, 0)));
        labelPanel.add (offsetPerMil);
        
        panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
        
        // A vertical BoxLayout positions children according to their alignmentX; giving every
        // child LEFT_ALIGNMENT lines them all up on the left edge instead of offsetting components
        // whose alignments differ.
        keepNodeSizes.setAlignmentX (Component.LEFT_ALIGNMENT);
        undirected.setAlignmentX (Component.LEFT_ALIGNMENT);
        upwardDrawing.setAlignmentX (Component.LEFT_ALIGNMENT);
        usePorts.setAlignmentX (Component.LEFT_ALIGNMENT);
        labelPanel.setAlignmentX (Component.LEFT_ALIGNMENT);
        
        panel.add (keepNodeSizes);
        panel.add (undirected);
        panel.add (upwardDrawing);
        panel.add (Box.createRigidArea (new Dimension(0, 4)));
        panel.add (usePorts);
        panel.add (Box.createRigidArea (new Dimension(0, 6)));
        panel.add (labelPanel);
        
        return panel;
    } //makeMiscPanel
    
    
    /**
     * Constructs the panel that contains all the attributes
     * related to node spacing.
     */
    protected JPanel makeNodeSpacingPanel() {
        JPanel panel = new JPanel();
        
        JLabel horLabel = createLabel ("Horizontal_Spacing:"),
               vertLabel = createLabel ("Vertical_Spacing:");
        
        // Same two-column arrangement as makeEdgeSpacingPanel; these fields carry the node spacing
        // values that setDefaults and onApply exchange with the node spacing properties.
        horNodeSpacingField = createIntegerField(3, 4);
        vertNodeSpacingField = createIntegerField(3, 4);
        
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout (new BoxLayout (labelPanel, 
                                             BoxLayout.Y_AXIS));
        labelPanel.add (horLabel);
        labelPanel.add (Box.createRigidArea (new Dimension(0, 5)));
        labelPanel.add (vertLabel);
        
        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout (new BoxLayout (fieldPanel, 
                                             BoxLayout.Y_AXIS));
        fieldPanel.add (horNodeSpacingField);
        fieldPanel.add (Box.createRigidArea (new Dimension(0, 5)));
        fieldPanel.add (vertNodeSpacingField);
        
        panel.setLayout (new BoxLayout (panel, 
                                        BoxLayout.X_AXIS));
        panel.add (labelPanel);
        panel.add (Box.createRigidArea (new Dimension(40, 0)));
        panel.add (fieldPanel);
        
        createBorder (panel, "Node_Spacing");
        
        return panel;
    } //makeNodeSpacingPanel
    
    
    
    
    /**
     * Creates the incremental layout panel.  
     */
    protected JPanel makeincremetalLayoutPanel() {
        JPanel panel = new JPanel();
        
        // The "active" command routes clicks to onIncrementalLayout, which enables
        // respectNodePositions only while this box is checked.
        active = createCheckbox ("Active", "active");
        
        respectNodePositions = createCheckbox ("Respect_Node_Positions");
        
        panel.setLayout (new BoxLayout (panel, 
                                        BoxLayout.Y_AXIS));
        panel.add (active);
        panel.add (respectNodePositions);
        
        createBorder (panel, "Incremental_Layout");
        
        return panel;
    } //makeincremetalLayoutPanel
    
    
    /**
     * Called when the apply button is clicked. The
     * current values from the tab are copied to the property
     * observers.
     */
    public void   onApply() {
        // The superclass apply runs before this tab writes any of its own values.
        super.onApply();
        
        getGraph();
        
        // Write the current values back to the property observers.
        processIntegerField (horNodeSpacingProperty, horNodeSpacingField);
        // The property fields used here are assigned only in setDefaults; the integer helper takes
        // the property first and the field second, the reverse of the argument order
        // processCheckbox uses below.
        processIntegerField (vertNodeSpacingProperty, vertNodeSpacingField);
        processIntegerField (horEdgeSpacingProperty, horEdgeSpacingField);
        processIntegerField (vertEdgeSpacingProperty, vertEdgeSpacingField);
        
        int quality;
        
        // The radio selection maps to a compaction count: Draft 0, Default 1, Proof 3. setDefaults
        // maps back with 0 and 1 exact and any other value to Proof, so a stored value of 2 shows
        // as Proof and is written back as 3 after Apply.
        if (draftButton.isSelected()) {
            quality = 0;
        }
        else if (defaultButton.isSelected()) {
            quality = 1;
        }
        else { // "proofButton" is selected
            quality = 3;
        }
        
        processChoices (layoutQualityProperty, quality);
        
        // processCheckbox takes the checkbox first and the property second.
        processCheckbox (active, incrementalLayoutProperty);
        processCheckbox (respectNodePositions, respectNodePositionsProperty);
        processCheckbox (keepNodeSizes, keepNodeSizesProperty);
        processCheckbox (undirected, undirectedProperty);
        
        processCheckbox (upwardDrawing, upwardDrawingProperty);
        processCheckbox (usePorts, usePortsProperty);
        
        processIntegerField (offsetPerMilProperty, offsetPerMil);
        
    } //onApply
    
    
    
    /**
     * Called when the global undirected setting changes.
     */
    public void   onGlobalUndirected (boolean isUndirected) {
       // A programmatic setSelected fires no action event, so this sync does not re-enter
       // actionPerformed or onUndirected and does not report back to the dialog.
       undirected.setSelected (isUndirected);
       
       if (isUndirected) {
           // Upward drawing can only be edited while the layout is directed.
           disable (upwardDrawing);
       }
       else {
           enable (upwardDrawing);
       }
       
    } //onGlobalUndirected
    
    
    /**
     * Called when the user clicks the incremental layout
     * checkbox. Enables or disables the input fields depending upon
     * the state of the checkbox.
    */
    protected void   onIncrementalLayout() {
        // Respecting node positions only applies to incremental layout, so its box can be edited
        // only while Active is checked.
        if (active.isSelected()) {
            enable (respectNodePositions);
        }
        else {
            disable (respectNodePositions);
        }
        
    } //onIncrementalLayout
    
    
    
    /**
     * Called when the user clicks on the undirected button.
     */
    protected void   onUndirected() {
        // The inherited dialog field must hold a TSELayoutPropertiesDialog, or this cast throws
        // ClassCastException.
        TSELayoutPropertiesDialog d = (TSELayoutPropertiesDialog) dialog;
        
        if (undirected.isSelected()) {
            // The dialog is told first, then upwardDrawing is disabled, mirroring
            // onGlobalUndirected but started from this tab's own checkbox.
            d.onUndirected (true);
            disable (upwardDrawing);
        }
        else {
            d.onUndirected (false);
            enable (upwardDrawing);
        }
        
    } //onUndirected
    
    
    /**
     * Called when the reset button is clicked.  The layout properties
     * are fetched from the graph and the values are set on the
     * tab.
     */
    public void   setDefaults() {
        getGraph();
        
        // Fetch the standard layout properties and set their
        // values on the tab.
        horNodeSpacingProperty = (TSHorizontalNodeSpacingProperty) setProperty 
            (TSHorizontalNodeSpacingProperty.class);
        // The object setProperty returns for each class is cached in a field for onApply; it must
        // also be a TSIntLayoutProperty here, or a TSBooleanLayoutProperty for the checkboxes
        // below, or the cast throws.
        horNodeSpacingField.setText (String.valueOf (((TSIntLayoutProperty) horNodeSpacingProperty).getCurrentValue()));
        
        vertNodeSpacingProperty = (TSVerticalNodeSpacingProperty) setProperty 
            (TSVerticalNodeSpacingProperty.class);
        vertNodeSpacingField.setText (String.valueOf (((TSIntLayoutProperty) vertNodeSpacingProperty).getCurrentValue()));
        
        horEdgeSpacingProperty = (TSHorizontalEdgeSpacingProperty) setProperty 
            (TSHorizontalEdgeSpacingProperty.class);
        horEdgeSpacingField.setText (String.valueOf (((TSIntLayoutProperty) horEdgeSpacingProperty).getCurrentValue()));
        
        vertEdgeSpacingProperty = (TSVerticalEdgeSpacingProperty) setProperty 
            (TSVerticalEdgeSpacingProperty.class);
        vertEdgeSpacingField.setText (String.valueOf (((TSIntLayoutProperty) vertEdgeSpacingProperty).getCurrentValue()));
        
        layoutQualityProperty = (TSNumberOfCompactionsProperty) setProperty
            (TSNumberOfCompactionsProperty.class);
        // Read as an int rather than through getCurrentValue because it is compared numerically to
        // choose the radio button.
        int quality = ((TSIntLayoutProperty) layoutQualityProperty).getCurrentValueAsInt();
        if (quality == 0) {
            draftButton.setSelected (true);
        }
        else if (quality == 1) {
            defaultButton.setSelected (true);
        }
        else {
            proofButton.setSelected (true);
        }
        
        incrementalLayoutProperty = (TSIncrementalWithinComponentLayoutProperty) setProperty
            (TSIncrementalWithinComponentLayoutProperty.class);
        active.setSelected (((TSBooleanLayoutProperty) incrementalLayoutProperty).getCurrentValueAsBoolean());
        // Runs after active is loaded so respectNodePositions is enabled or disabled to match the
        // stored incremental setting.
        onIncrementalLayout();
        
        respectNodePositionsProperty = (TSRespectNodePositionsInIncrementalLayoutProperty) setProperty
            (TSRespectNodePositionsInIncrementalLayoutProperty.class);
        respectNodePositions.setSelected (((TSBooleanLayoutProperty) respectNodePositionsProperty).getCurrentValueAsBoolean());
        
        keepNodeSizesProperty = (TSKeepNodeSizesProperty) setProperty
            (TSKeepNodeSizesProperty.class);
        keepNodeSizes.setSelected (((TSBooleanLayoutProperty) keepNodeSizesProperty).getCurrentValueAsBoolean());
        
        undirectedProperty = (TSUndirectedLayoutProperty) setProperty
            (TSUndirectedLayoutProperty.class);
        undirected.setSelected (((TSBooleanLayoutProperty) undirectedProperty).getCurrentValueAsBoolean());
        // Runs before upwardDrawing's own value is loaded; onGlobalUndirected sets only
        // undirected's selection and upwardDrawing's enabled state, so the order does not affect
        // which value upwardDrawing shows.
        onGlobalUndirected (undirected.isSelected());
        
        upwardDrawingProperty = (TSUpwardDrawingProperty) setProperty
            (TSUpwardDrawingProperty.class);
        upwardDrawing.setSelected (((TSBooleanLayoutProperty) upwardDrawingProperty).getCurrentValueAsBoolean());

        usePortsProperty = (TSUsePortsProperty) setProperty
            (TSUsePortsProperty.class);
        usePorts.setSelected (((TSBooleanLayoutProperty) usePortsProperty).getCurrentValueAsBoolean());
        
        offsetPerMilProperty = (TSSideOffsetPerMilProperty) setProperty
            (TSSideOffsetPerMilProperty.class);
        offsetPerMil.setText (String.valueOf (((TSIntLayoutProperty) offsetPerMilProperty).getCurrentValue()));

        
    } //setDefaults
    
    
    /**
     * Sets the desired tab order for this tab.
     * This function should be called after the fields for the tab
     * have been created.
     */
    protected void   setTabOrder() {
        // Builds one focus chain: node spacing fields, edge spacing fields, the compaction panel,
        // Active, Respect_Node_Positions, then Keep_Node_Sizes; components after that keep the
        // default order. Every widget referenced is created by init, so calling this earlier
        // throws NullPointerException.
        horNodeSpacingField.setNextFocusableComponent (vertNodeSpacingField);
        vertNodeSpacingField.setNextFocusableComponent (horEdgeSpacingField);
        horEdgeSpacingField.setNextFocusableComponent (vertEdgeSpacingField);
        vertEdgeSpacingField.setNextFocusableComponent (compactionQualityPanel);        
        compactionQualityPanel.setNextFocusableComponent (active);
        
        active.setNextFocusableComponent (respectNodePositions);
        
        respectNodePositions.setNextFocusableComponent (keepNodeSizes);
    } //setTabOrder


    /**
     * Text inputs for the four spacing values, created by the make methods and exchanged with the
     * matching property fields by setDefaults and onApply.
     */
    protected TSUnsignedIntegerField horNodeSpacingField,
              vertNodeSpacingField, 
              horEdgeSpacingField,
              vertEdgeSpacingField;
    
    /**
     * Package-private; apart from its make method, only setTabOrder reads it, to route focus into
     * the radio buttons' panel.
     */
    JPanel   compactionQualityPanel;
       
    /**
     * After setDefaults exactly one is selected; they stand for compaction counts 0, 1 and 3.
     */
    protected JRadioButton draftButton,
              defaultButton,
              proofButton;
              
    /**
     * active controls whether respectNodePositions is enabled, through onIncrementalLayout.
     */
    protected JCheckBox active, respectNodePositions;
    /**
     * undirected controls whether upwardDrawing is enabled, through onUndirected and
     * onGlobalUndirected.
     */
    protected JCheckBox keepNodeSizes,
              undirected,
              usePorts,
              upwardDrawing;
    
    protected TSUnsignedIntegerField offsetPerMil;
              
              
    /**
     * Property objects cached by setDefaults and written back by onApply; each stays null until
     * setDefaults first runs.
     */
    protected TSHorizontalNodeSpacingProperty horNodeSpacingProperty;
    protected TSVerticalNodeSpacingProperty   vertNodeSpacingProperty;
    protected TSHorizontalEdgeSpacingProperty horEdgeSpacingProperty;
    protected TSVerticalEdgeSpacingProperty   vertEdgeSpacingProperty;
    protected TSNumberOfCompactionsProperty   layoutQualityProperty;
    protected TSIncrementalWithinComponentLayoutProperty incrementalLayoutProperty;
    protected TSRespectNodePositionsInIncrementalLayoutProperty respectNodePositionsProperty;
    protected TSKeepNodeSizesProperty keepNodeSizesProperty;
    protected TSUndirectedLayoutProperty undirectedProperty;
    protected TSUpwardDrawingProperty upwardDrawingProperty;
    protected TSUsePortsProperty usePortsProperty;
    protected TSSideOffsetPerMilProperty offsetPerMilProperty;
    
} //TSEOrthogonalTab
