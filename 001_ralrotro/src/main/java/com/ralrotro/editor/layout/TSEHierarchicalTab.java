/*
 * Builds the hierarchical-layout options tab of a layout properties dialog out of Swing controls.
 * init places three fixed-position columns of controls. setDefaults reads each hierarchical layout
 * property through setProperty into its control, and onApply writes the controls back through the
 * base class's process helpers. actionPerformed reacts to controls that carry action commands: it
 * swaps the shown spacing field set, relabels the level-alignment buttons and enables or disables
 * dependent controls. onApply passes the property objects that setDefaults stored in fields, so
 * those fields stay null until setDefaults has run. The spacing mode lives only in spacingMode,
 * not in a layout property.
 */
package com.ralrotro.editor.layout;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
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
 * A tab component that also listens for its own controls' action events. The command strings
 * tested in actionPerformed are the second arguments passed to createCheckbox and
 * createRadioButton in the make methods.
 */
public class TSEHierarchicalTab extends com.ralrotro.editor.layout.TSETabComponent
    implements java.awt.event.ActionListener
{
    /**
     * Dispatches on the action command string. Commands with no branch of their own, such as
     * "variable spacing" and "avoid port", fall through to the last branch, which only calls
     * activateButtons.
     */
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
        String s = event.getActionCommand();
        // Both spacing branches check spacingMode first, so clicking the radio button that is
        // already selected does not swap the field set a second time. Unlike every other branch,
        // these two do not call activateButtons.
        if(s.equals("proportional spacing"))
        {
            if(spacingMode.equals("constant"))
                onProportionalSpacing();
        } else
        if(s.equals("constant spacing"))
        {
            if(spacingMode.equals("proportional"))
                onConstantSpacing();
        } else
        if(s.equals("left right"))
        {
            // "Left_To_Right" and "Right_To_Left" both send "left right", so either one relabels
            // the second and third alignment buttons. The buttons themselves still map to
            // alignment values 1 and 2 in onApply; only their text changes.
            topAlignment.setText(" Left");
            bottomAlignment.setText(" Right");
            activateButtons();
        } else
        if(s.equals("top bottom"))
        {
            // "Bottom_To_Top" and "Top_To_Bottom" both send "top bottom" and put back the labels
            // the buttons are created with.
            topAlignment.setText("Top");
            bottomAlignment.setText("Bottom");
            activateButtons();
        } else
        if(s.equals("minimum slope"))
        {
            // onMinimumSlope also reads orthogonalRouting, so the field stays disabled while
            // orthogonal routing is checked, even if this box was just checked.
            onMinimumSlope();
            activateButtons();
        } else
        if(s.equals("active"))
        {
            // Toggling "Active" enables or disables the three options that onIncrementalLayout
            // treats as dependent on it.
            onIncrementalLayout();
            activateButtons();
        } else
        if(s.equals("orthogonal routing"))
        {
            // Orthogonal routing also decides whether the minimum-slope controls can be used, so
            // this branch touches more controls than its own box.
            onOrthogonalRouting();
            activateButtons();
        } else
        if(s.equals("undirected"))
        {
            ((com.ralrotro.editor.layout.TSELayoutPropertiesDialog)dialog).onUndirected(undirected.isSelected());
            // The line above casts the constructor's dialog to TSELayoutPropertiesDialog, so a
            // dialog of any other type fails here with a ClassCastException. activateButtons runs
            // only after the dialog has received the new undirected state.
            activateButtons();
        } else
        {
            // The fallback branch for any other command, including the ones for checkboxes whose
            // changes need no extra enabling logic.
            activateButtons();
        }
    }

    // Loads a layout property class by name for the cached lookups in setDefaults.
    static Class lookupClass(String s)
    {
        // Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError. This
        // lets each lookup sit inside an expression in setDefaults without a throws clause; a
        // missing class then ends setDefaults with an Error.
        try
        {
            return Class.forName(s);
        } catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    public String getLayoutStyle()
    {
        // A fixed style string that identifies this tab; it does not depend on any control or
        // property.
        return "hierarchical";
    }
    protected void init()
    {
        // The base initialisation runs first, before any control of this tab is built.
        super.init();
        // This must be set before makeCenterPanel runs, because makeSpacingPanel calls
        // spacingMode.equals. A null mode there would throw NullPointerException, and the mode
        // also decides which field set is added first.
        spacingMode = "constant";
        JPanel panel = makeLeftSide();
        JPanel panel1 = makeCenterPanel();
        JPanel panel2 = makeRightPanel();
        // With a null layout manager, only the setBounds calls position the three columns. The
        // left one spans x 0 to 160, the center starts at 165 (a 5-pixel gap) and ends at 355,
        // where the right one starts and runs to 525.
        setLayout(null);
        panel.setBounds(0, 0, 160, 275);
        panel1.setBounds(165, 0, 190, 270);
        panel2.setBounds(355, 0, 170, 265);
        add(panel);
        add(panel1);
        add(panel2);
        // Empty border insets are top 5, left 5, bottom 0 and right 5, giving padding on every
        // side but the bottom.
        setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    }
    protected JPanel makeBottomPanel()
    {
        JPanel panel = new JPanel();
        // The second argument, "minimum slope", is the command that actionPerformed routes to
        // onMinimumSlope.
        minimumSlope = createCheckbox("Minimum_Slope:", "minimum slope");
        minimumSlopeField = createIntegerField(3, 0, 3000);
        avoidPort = createCheckbox("Avoid_Port_Sharing", "avoid port");
        JComponent qualityPanel = makeLayoutQualityPanel();
        JPanel panel1 = new JPanel();
        // BoxLayout axis 0 is X_AXIS, so this row holds the checkbox and its field side by side.
        // Axis 1, used for the outer panel below, is Y_AXIS.
        panel1.setLayout(new BoxLayout(panel1, 0));
        panel1.add(Box.createRigidArea(new Dimension(4, 0)));
        panel1.add(minimumSlope);
        panel1.add(Box.createRigidArea(new Dimension(2, 0)));
        panel1.add(minimumSlopeField);
        panel.setLayout(new BoxLayout(panel, 1));
        // An X alignment of 0.0 is left alignment, so in the vertical box the slope row, the port
        // row and the quality panel share one left edge.
        panel1.setAlignmentX(0.0F);
        JPanel panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2, 0));
        panel2.add(Box.createRigidArea(new Dimension(4, 0)));
        panel2.add(avoidPort);
        panel2.setAlignmentX(0.0F);
        qualityPanel.setAlignmentX(0.0F);
        panel.add(panel1);
        panel.add(panel2);
        // A 5-pixel vertical gap separates the two checkbox rows from the bordered quality group.
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(qualityPanel);
        return panel;
    }
    protected JPanel makeCenterPanel()
    {
        JPanel panel = new JPanel();
        JPanel panel1 = makeBottomPanel();
        JPanel panel2 = makeSpacingPanel();
        // Null layout again: the spacing panel fills y 0 to 160 and this bottom panel starts at y
        // 160, shifted 2 pixels right.
        panel.setLayout(null);
        panel2.setBounds(0, 0, 190, 160);
        panel1.setBounds(2, 160, 190, 136);
        panel.add(panel2);
        panel.add(panel1);
        return panel;
    }
    protected JPanel makeEdgeRoutingPanel()
    {
        JPanel panel = new JPanel();
        // Its command, "orthogonal routing", triggers onOrthogonalRouting, which enables or
        // disables mergeEdgeChannels and the minimum-slope controls.
        orthogonalRouting = createCheckbox("Orthogonal_Routing", "orthogonal routing");
        JLabel horizontalLabel = createLabel("Horizontal_Spacing:");
        JLabel verticalLabel = createLabel("Vertical_Spacing:");
        horizontalSpacingField = createIntegerField(3, 0, 500);
        verticalSpacingField = createIntegerField(3, 0, 500);
        // Created with the one-argument form, so it has no command string that actionPerformed
        // tests for.
        mergeEdgeChannels = createCheckbox("Merge_Edge_Channels");
        // Labels are stacked in one column and fields in another, with matching 5-pixel gaps so
        // each label stays level with its field. The two columns are then joined in a row 10
        // pixels apart.
        JPanel panel1 = new JPanel();
        panel1.setLayout(new BoxLayout(panel1, 1));
        panel1.add(horizontalLabel);
        panel1.add(Box.createRigidArea(new Dimension(0, 5)));
        panel1.add(verticalLabel);
        JPanel panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2, 1));
        panel2.add(horizontalSpacingField);
        panel2.add(Box.createRigidArea(new Dimension(0, 5)));
        panel2.add(verticalSpacingField);
        JPanel panel3 = new JPanel();
        panel3.setLayout(new BoxLayout(panel3, 0));
        panel3.add(panel1);
        panel3.add(Box.createRigidArea(new Dimension(10, 0)));
        panel3.add(panel2);
        panel.setLayout(new BoxLayout(panel, 1));
        orthogonalRouting.setAlignmentX(0.0F);
        panel3.setAlignmentX(0.0F);
        mergeEdgeChannels.setAlignmentX(0.0F);
        panel.add(orthogonalRouting);
        panel.add(panel3);
        panel.add(mergeEdgeChannels);
        // Titles the edge-routing group; the same helper titles the other bordered groups of this
        // tab.
        createBorder(panel, "Edge_Routing");
        return panel;
    }
    protected JPanel makeLayoutQualityPanel()
    {
        JPanel panel = new JPanel();
        draftButton = createRadioButton("Draft");
        defaultButton = createRadioButton("Default");
        proofButton = createRadioButton("Proof");
        // The group makes the three quality buttons mutually exclusive. setDefaults then selects
        // exactly one of them from the stored quality value.
        ButtonGroup group = new ButtonGroup();
        group.add(draftButton);
        group.add(defaultButton);
        group.add(proofButton);
        panel.setLayout(new BoxLayout(panel, 0));
        panel.add(draftButton);
        panel.add(defaultButton);
        panel.add(proofButton);
        createBorder(panel, "Layout_Quality");
        return panel;
    }
    protected JPanel makeLeftSide()
    {
        JPanel panel = new JPanel();
        JPanel panel1 = makeOrientationPanel();
        JPanel panel2 = makeLevelAlignmentPanel();
        // A 2-row, 1-column grid gives the orientation and level-alignment panels equal halves of
        // the left column's 275-pixel height.
        panel.setLayout(new GridLayout(2, 1));
        panel.add(panel1);
        panel.add(panel2);
        return panel;
    }
    protected JPanel makeLevelAlignmentPanel()
    {
        JPanel panel = new JPanel();
        centerAlignment = createRadioButton("Center");
        topAlignment = createRadioButton("Top");
        bottomAlignment = createRadioButton("Bottom");
        preserve = createCheckbox("Preserve_Clipping_Sides");
        // Starts unchecked; setDefaults later sets it from the preserve property.
        preserve.setSelected(false);
        // The three alignment buttons are exclusive; their order here matches the values 0, 1 and
        // 2 that onApply writes.
        ButtonGroup group = new ButtonGroup();
        group.add(centerAlignment);
        group.add(topAlignment);
        group.add(bottomAlignment);
        JPanel panel1 = new JPanel();
        panel1.setLayout(new BoxLayout(panel1, 1));
        panel1.add(centerAlignment);
        panel1.add(topAlignment);
        panel1.add(bottomAlignment);
        JPanel panel2 = new JPanel();
        // The preserve box sits alone in a 25-pixel strip at the top. The radio column is placed
        // below it at y 30, leaving a 5-pixel gap.
        panel2.setLayout(null);
        preserve.setBounds(5, 5, 155, 20);
        panel2.add(preserve);
        panel.setLayout(null);
        panel2.setBounds(0, 0, 160, 25);
        panel1.setBounds(0, 30, 160, 100);
        panel.add(panel2);
        panel.add(panel1);
        // Only the radio column gets the "Level_Alignment" border; the preserve box sits outside
        // it.
        createBorder(panel1, "Level_Alignment");
        return panel;
    }
    protected JPanel makeOrientationPanel()
    {
        JPanel panel = new JPanel();
        // Opposite directions share a command string, so the alignment labels depend only on
        // whether the orientation is horizontal or vertical.
        leftToRight = createRadioButton("Left_To_Right", "left right");
        bottomToTop = createRadioButton("Bottom_To_Top", "top bottom");
        rightToLeft = createRadioButton("Right_To_Left", "left right");
        topToBottom = createRadioButton("Top_To_Bottom", "top bottom");
        // All four orientation buttons are in one group, so exactly one direction is selected at a
        // time.
        ButtonGroup group = new ButtonGroup();
        group.add(leftToRight);
        group.add(bottomToTop);
        group.add(rightToLeft);
        group.add(topToBottom);
        panel.setLayout(new BoxLayout(panel, 1));
        panel.add(leftToRight);
        panel.add(bottomToTop);
        panel.add(rightToLeft);
        panel.add(topToBottom);
        createBorder(panel, "Orientation");
        return panel;
    }
    protected JPanel makeRightPanel()
    {
        JPanel panel = new JPanel();
        JPanel panel1 = makeincremetalLayoutPanel();
        JPanel panel2 = makeEdgeRoutingPanel();
        // Its command, "undirected", is forwarded to the dialog through onUndirected in
        // actionPerformed.
        undirected = createCheckbox("Undirected_Layout", "undirected");
        panel.setLayout(null);
        panel1.setBounds(5, 0, 160, 95);
        panel2.setBounds(5, 100, 160, 130);
        // The undirected box sits at y 237, below the edge-routing panel, which occupies y 100 to
        // 230.
        undirected.setBounds(10, 237, 205, 20);
        panel.add(panel1);
        panel.add(panel2);
        panel.add(undirected);
        return panel;
    }
    protected JPanel makeSpacingPanel()
    {
        JPanel panel = new JPanel();
        // Its command, "variable spacing", has no branch of its own in actionPerformed and reaches
        // only activateButtons.
        variableLevelSpacing = createCheckbox("Variable_Level_Spacing", "variable spacing");
        proportionalSpacing = createRadioButton("Proportional_Spacing", "proportional spacing");
        constantSpacing = createRadioButton("Constant_Spacing", "constant spacing");
        ButtonGroup group = new ButtonGroup();
        group.add(proportionalSpacing);
        group.add(constantSpacing);
        JLabel levelsLabel = createLabel("Between_Levels:");
        JLabel nodesLabel = createLabel("Between_Nodes:");
        // Both field pairs are built even though only one pair is shown at a time, so setDefaults
        // and onApply can fill and read all four in every mode.
        constBetweenLevelsField = createIntegerField(3, 4);
        constBetweenNodesField = createIntegerField(3, 4);
        propBetweenLevelsField = createIntegerField(3, 4);
        propBetweenNodesField = createIntegerField(3, 4);
        // Kept in a field because onConstantSpacing and onProportionalSpacing swap its last child
        // between the two field-set panels.
        spacingPanel = new JPanel();
        // An empty title leaves only the border's frame around the labels and fields.
        createBorder(spacingPanel, "");
        spacingPanel.setLayout(new BoxLayout(spacingPanel, 0));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new BoxLayout(panel1, 1));
        panel1.add(levelsLabel);
        panel1.add(Box.createRigidArea(new Dimension(0, 7)));
        panel1.add(nodesLabel);
        proportionalFieldsPanel = new JPanel();
        proportionalFieldsPanel.setLayout(new BoxLayout(proportionalFieldsPanel, 1));
        proportionalFieldsPanel.add(propBetweenLevelsField);
        proportionalFieldsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        proportionalFieldsPanel.add(propBetweenNodesField);
        constantFieldsPanel = new JPanel();
        constantFieldsPanel.setLayout(new BoxLayout(constantFieldsPanel, 1));
        constantFieldsPanel.add(constBetweenLevelsField);
        constantFieldsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        constantFieldsPanel.add(constBetweenNodesField);
        spacingPanel.add(panel1);
        // A 24-pixel gap separates the label column from whichever field set follows.
        spacingPanel.add(Box.createRigidArea(new Dimension(24, 0)));
        // Only the field set of the current spacing mode is shown.
        if(spacingMode.equals("constant"))
            spacingPanel.add(constantFieldsPanel);
        else
            spacingPanel.add(proportionalFieldsPanel);
        // Vertical stack: variable-spacing box, the two mode buttons, then the framed labels and
        // fields, all left-aligned.
        panel.setLayout(new BoxLayout(panel, 1));
        proportionalSpacing.setAlignmentX(0.0F);
        constantSpacing.setAlignmentX(0.0F);
        spacingPanel.setAlignmentX(0.0F);
        panel.add(variableLevelSpacing);
        panel.add(proportionalSpacing);
        panel.add(constantSpacing);
        panel.add(spacingPanel);
        createBorder(panel, "Spacing");
        return panel;
    }
    protected JPanel makeincremetalLayoutPanel()
    {
        JPanel panel = new JPanel();
        // Its command, "active", runs onIncrementalLayout; respectFlow and reduceCrossings use the
        // one-argument form and have no command.
        active = createCheckbox("Active", "active");
        respectFlow = createCheckbox("Respect_Flow");
        reduceCrossings = createCheckbox("Reduce_Crossings");
        panel.setLayout(new GridLayout(3, 1));
        panel.add(active);
        panel.add(respectFlow);
        panel.add(reduceCrossings);
        createBorder(panel, "Incremental_Layout");
        return panel;
    }
    public void onApply()
    {
        // The base class's apply runs first, and getGraph's result is not kept here.
        super.onApply();
        getGraph();
        int orientation;
        // Orientation values: leftToRight 0, bottomToTop 1, rightToLeft 2, anything else 3. This
        // is the same mapping setDefaults reads, so a stored 2 comes back as rightToLeft selected.
        if(leftToRight.isSelected())
            orientation = 0;
        else
        if(bottomToTop.isSelected())
            orientation = 1;
        else
        if(rightToLeft.isSelected())
            orientation = 2;
        else
            orientation = 3;
        processChoices(orientationProperty, orientation);
        // The box is written back as the stored boolean, matching the direct read in setDefaults.
        processCheckbox(preserve, preserveProperty);
        // Alignment values: center 0, top 1, otherwise 2. These match the branches in setDefaults
        // whatever the current labels say.
        int alignment;
        if(centerAlignment.isSelected())
            alignment = 0;
        else
        if(topAlignment.isSelected())
            alignment = 1;
        else
            alignment = 2;
        processChoices(levelJustProperty, alignment);
        processCheckbox(variableLevelSpacing, variableLevelProperty);
        // All four spacing fields are written whatever spacingMode is, and the mode itself is not
        // saved to any property.
        processIntegerField(proportionalNodeSpacingProperty, propBetweenNodesField);
        processIntegerField(proportionalLevelSpacingProperty, propBetweenLevelsField);
        processIntegerField(constantNodeSpacingProperty, constBetweenNodesField);
        processIntegerField(constantLevelSpacingProperty, constBetweenLevelsField);
        // Unlike the other checkbox writes, this one passes a third argument of true, and
        // setDefaults reads this property inverted into the box.
        processCheckbox(minimumSlope, disableMinimumSlopeProperty, true);
        processIntegerField(minimumSlopeProperty, minimumSlopeField);
        processCheckbox(avoidPort, avoidPortSharingProperty);
        // Quality values: draft 0, default 1, otherwise proof 2. These match the read in
        // setDefaults.
        int quality;
        if(draftButton.isSelected())
            quality = 0;
        else
        if(defaultButton.isSelected())
            quality = 1;
        else
            quality = 2;
        processChoices(layoutQualityProperty, quality);
        // The remaining boolean controls are written to the properties that setDefaults loaded
        // them from, in the same pairing.
        processCheckbox(active, incrementalLayoutProperty);
        processCheckbox(respectFlow, respectFlowProperty);
        processCheckbox(reduceCrossings, reduceCrossingsProperty);
        processCheckbox(orthogonalRouting, orthogonalRoutingProperty);
        processIntegerField(horizontalSpacingProperty, horizontalSpacingField);
        processIntegerField(verticalSpacingProperty, verticalSpacingField);
        processCheckbox(mergeEdgeChannels, mergeEdgeChannelsProperty);
        processCheckbox(undirected, undirectedProperty);
    }
    protected void onConstantSpacing()
    {
        // The mode string is set before the swap, so the guard in actionPerformed sees the new
        // mode on the next click.
        spacingMode = "constant";
        // Container.remove does nothing when the panel is not a child. Adding a panel that is
        // already a child moves it rather than duplicating it, so calling this with the mode
        // already constant leaves one field set.
        spacingPanel.remove(proportionalFieldsPanel);
        spacingPanel.add(constantFieldsPanel);
        // Refreshes the tab after the swap so the newly added field set is laid out and painted.
        updateUI();
    }
    public void onGlobalUndirected(boolean flag)
    {
        // setSelected fires no action event. The box therefore does not run the "undirected"
        // branch and does not call back into the dialog's onUndirected.
        undirected.setSelected(flag);
    }
    protected void onIncrementalLayout()
    {
        // "Active" controls three options: respectFlow, reduceCrossings and, also here, preserve.
        // With it unchecked, all three are disabled but keep their selected state.
        if(active.isSelected())
        {
            enable(respectFlow);
            enable(reduceCrossings);
            enable(preserve);
        } else
        {
            disable(respectFlow);
            disable(reduceCrossings);
            disable(preserve);
        }
    }
    protected void onMinimumSlope()
    {
        // The field is usable only when minimum slope is checked and orthogonal routing is off.
        // For example, checked with orthogonal on disables it, and checked with orthogonal off
        // enables it.
        if(minimumSlope.isSelected() && !orthogonalRouting.isSelected())
            enable(minimumSlopeField);
        else
            disable(minimumSlopeField);
    }
    protected void onOrthogonalRouting()
    {
        // When orthogonal routing is checked, the minimum-slope box and field are disabled and
        // merge-edge-channels is enabled. When it is off, the field is enabled only if minimum
        // slope is checked; otherwise the field keeps whatever state it had.
        if(orthogonalRouting.isSelected())
        {
            disable(minimumSlope);
            disable(minimumSlopeField);
            enable(mergeEdgeChannels);
        } else
        {
            enable(minimumSlope);
            if(minimumSlope.isSelected())
                enable(minimumSlopeField);
            disable(mergeEdgeChannels);
        }
    }
    protected void onProportionalSpacing()
    {
        // Mirror of onConstantSpacing: the mode is set first, then the constant field set is
        // replaced by the proportional one.
        spacingMode = "proportional";
        spacingPanel.remove(constantFieldsPanel);
        spacingPanel.add(proportionalFieldsPanel);
        updateUI();
    }
    public void setDefaults()
    {
        // getGraph is called first, and its result is not kept here.
        getGraph();
        // Each property lookup uses the same pattern. The Class is taken from its static cache
        // field, or found once by name through lookupClass and stored there, then passed to
        // setProperty. The result is cast to the concrete property type and kept for onApply.
        orientationProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSLevelOrientationProperty)setProperty((levelOrientationPropertyClass != null ? levelOrientationPropertyClass : (levelOrientationPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSLevelOrientationProperty"))));
        // Orientation is read through the int property view; the value decides which direction
        // button is selected.
        int i = ((com.ralrotro.layout.glt4.property.TSIntLayoutProperty)orientationProperty).getCurrentValueAsInt();
        // Values 0, 1 and 2 select the first three directions; any other value, such as 3 or -1,
        // selects topToBottom.
        if(i == 0)
            leftToRight.setSelected(true);
        else
        if(i == 1)
            bottomToTop.setSelected(true);
        else
        if(i == 2)
            rightToLeft.setSelected(true);
        else
            topToBottom.setSelected(true);
        // Keeps the raw orientation value as read, separately from the button state.
        orientationValue = i;
        preserveProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSPreserveClippingSidesProperty)setProperty((preserveClippingSidesPropertyClass != null ? preserveClippingSidesPropertyClass : (preserveClippingSidesPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSPreserveClippingSidesProperty"))));
        // The checkbox shows the stored boolean directly: a stored true leaves
        // "Preserve_Clipping_Sides" checked. onApply writes this box back without inversion,
        // unlike the minimum-slope box, whose property is a disable flag.
        preserve.setSelected(((com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty)preserveProperty).getCurrentValueAsBoolean());
        // The level-alignment property is loaded the same way and read as an int.
        levelJustProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSLevelAlignmentProperty)setProperty((levelAlignmentPropertyClass != null ? levelAlignmentPropertyClass : (levelAlignmentPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSLevelAlignmentProperty"))));
        int j = ((com.ralrotro.layout.glt4.property.TSIntLayoutProperty)levelJustProperty).getCurrentValueAsInt();
        // 0 selects center and 1 selects top; any other value selects bottom.
        if(j == 0)
            centerAlignment.setSelected(true);
        else
        if(j == 1)
            topAlignment.setSelected(true);
        else
            bottomAlignment.setSelected(true);
        // Variable level spacing is a plain boolean copied straight into its box.
        variableLevelProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSVariableLevelSpacingProperty)setProperty((variableLevelSpacingPropertyClass != null ? variableLevelSpacingPropertyClass : (variableLevelSpacingPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSVariableLevelSpacingProperty"))));
        variableLevelSpacing.setSelected(((com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty)variableLevelProperty).getCurrentValueAsBoolean());
        // The mode comes from the tab's own spacingMode, not from a property. This reselects the
        // matching radio button and re-shows its field set; on the first call the mode is
        // "constant", as set in init.
        if(spacingMode.equals("constant"))
        {
            constantSpacing.setSelected(true);
            onConstantSpacing();
        } else
        {
            proportionalSpacing.setSelected(true);
            onProportionalSpacing();
        }
        // All four spacing fields are filled whatever the mode, so switching modes later shows
        // stored values. The text comes from String.valueOf of getCurrentValue.
        constantLevelSpacingProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSConstantLevelSpacingProperty)setProperty((constantLevelSpacingPropertyClass != null ? constantLevelSpacingPropertyClass : (constantLevelSpacingPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSConstantLevelSpacingProperty"))));
        constBetweenLevelsField.setText(String.valueOf(((com.ralrotro.layout.glt4.property.TSIntLayoutProperty)constantLevelSpacingProperty).getCurrentValue()));
        constantNodeSpacingProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSConstantNodeSpacingProperty)setProperty((constantNodeSpacingPropertyClass != null ? constantNodeSpacingPropertyClass : (constantNodeSpacingPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSConstantNodeSpacingProperty"))));
        constBetweenNodesField.setText(String.valueOf(((com.ralrotro.layout.glt4.property.TSIntLayoutProperty)constantNodeSpacingProperty).getCurrentValue()));
        proportionalLevelSpacingProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSProportionalLevelSpacingProperty)setProperty((proportionalLevelSpacingPropertyClass != null ? proportionalLevelSpacingPropertyClass : (proportionalLevelSpacingPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSProportionalLevelSpacingProperty"))));
        propBetweenLevelsField.setText(String.valueOf(((com.ralrotro.layout.glt4.property.TSIntLayoutProperty)proportionalLevelSpacingProperty).getCurrentValue()));
        proportionalNodeSpacingProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSProportionalNodeSpacingProperty)setProperty((proportionalNodeSpacingPropertyClass != null ? proportionalNodeSpacingPropertyClass : (proportionalNodeSpacingPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSProportionalNodeSpacingProperty"))));
        propBetweenNodesField.setText(String.valueOf(((com.ralrotro.layout.glt4.property.TSIntLayoutProperty)proportionalNodeSpacingProperty).getCurrentValue()));
        // The stored flag disables minimum slope, so the box shows its negation. A stored true
        // leaves "Minimum_Slope:" unchecked, and a stored false leaves it checked.
        disableMinimumSlopeProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSDisableMinSlopePerMilProperty)setProperty((disableMinSlopePerMilPropertyClass != null ? disableMinSlopePerMilPropertyClass : (disableMinSlopePerMilPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSDisableMinSlopePerMilProperty"))));
        minimumSlope.setSelected(!((com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty)disableMinimumSlopeProperty).getCurrentValueAsBoolean());
        minimumSlopeProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSMinSlopePerMilProperty)setProperty((minSlopePerMilPropertyClass != null ? minSlopePerMilPropertyClass : (minSlopePerMilPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSMinSlopePerMilProperty"))));
        minimumSlopeField.setText(String.valueOf(((com.ralrotro.layout.glt4.property.TSIntLayoutProperty)minimumSlopeProperty).getCurrentValue()));
        avoidPortSharingProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSPortSharingMaximizationProperty)setProperty((portSharingMaximizationPropertyClass != null ? portSharingMaximizationPropertyClass : (portSharingMaximizationPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSPortSharingMaximizationProperty"))));
        avoidPort.setSelected(((com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty)avoidPortSharingProperty).getCurrentValueAsBoolean());
        // The quality property is loaded the same way as the other int properties.
        layoutQualityProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSQualityProperty)setProperty((qualityPropertyClass != null ? qualityPropertyClass : (qualityPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSQualityProperty"))));
        int k = ((com.ralrotro.layout.glt4.property.TSIntLayoutProperty)layoutQualityProperty).getCurrentValueAsInt();
        // 0 selects draft and 1 selects default; any other value selects proof.
        if(k == 0)
            draftButton.setSelected(true);
        else
        if(k == 1)
            defaultButton.setSelected(true);
        else
            proofButton.setSelected(true);
        // This runs before orthogonalRouting is loaded at 511, so it sees that box's earlier
        // state. onOrthogonalRouting at 512 then corrects the minimum-slope controls for the
        // loaded routing value.
        onMinimumSlope();
        // The incremental-layout property is loaded the same way and copied into the "Active" box.
        incrementalLayoutProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSIncrementalWithinComponentLayoutProperty)setProperty((incrementalWithinComponentLayoutPropertyClass != null ? incrementalWithinComponentLayoutPropertyClass : (incrementalWithinComponentLayoutPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSIncrementalWithinComponentLayoutProperty"))));
        active.setSelected(((com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty)incrementalLayoutProperty).getCurrentValueAsBoolean());
        // Runs as soon as "Active" is loaded. Enabling the dependents does not depend on their own
        // values, which are set just after.
        onIncrementalLayout();
        respectFlowProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSRespectFlowInIncrementalLayoutProperty)setProperty((respectFlowInIncrementalLayoutPropertyClass != null ? respectFlowInIncrementalLayoutPropertyClass : (respectFlowInIncrementalLayoutPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSRespectFlowInIncrementalLayoutProperty"))));
        respectFlow.setSelected(((com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty)respectFlowProperty).getCurrentValueAsBoolean());
        reduceCrossingsProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSReduceCrossingsInIncrementalLayoutProperty)setProperty((reduceCrossingsInIncrementalLayoutPropertyClass != null ? reduceCrossingsInIncrementalLayoutPropertyClass : (reduceCrossingsInIncrementalLayoutPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSReduceCrossingsInIncrementalLayoutProperty"))));
        reduceCrossings.setSelected(((com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty)reduceCrossingsProperty).getCurrentValueAsBoolean());
        // Orthogonal routing must be loaded before onOrthogonalRouting runs, because that call
        // reads the box.
        orthogonalRoutingProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSOrthogonalRoutingProperty)setProperty((orthogonalRoutingPropertyClass != null ? orthogonalRoutingPropertyClass : (orthogonalRoutingPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSOrthogonalRoutingProperty"))));
        orthogonalRouting.setSelected(((com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty)orthogonalRoutingProperty).getCurrentValueAsBoolean());
        onOrthogonalRouting();
        // The horizontal and vertical edge spacings are loaded into their fields the same way as
        // the level and node spacings.
        horizontalSpacingProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSHorizontalEdgeSpacingProperty)setProperty((horizontalEdgeSpacingPropertyClass != null ? horizontalEdgeSpacingPropertyClass : (horizontalEdgeSpacingPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSHorizontalEdgeSpacingProperty"))));
        horizontalSpacingField.setText(String.valueOf(((com.ralrotro.layout.glt4.property.TSIntLayoutProperty)horizontalSpacingProperty).getCurrentValue()));
        verticalSpacingProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSVerticalEdgeSpacingProperty)setProperty((verticalEdgeSpacingPropertyClass != null ? verticalEdgeSpacingPropertyClass : (verticalEdgeSpacingPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSVerticalEdgeSpacingProperty"))));
        verticalSpacingField.setText(String.valueOf(((com.ralrotro.layout.glt4.property.TSIntLayoutProperty)verticalSpacingProperty).getCurrentValue()));
        // The merge-edge-channels state is copied after onOrthogonalRouting has already set
        // whether the box is enabled.
        mergeEdgeChannelsProperty = (com.ralrotro.layout.glt4.property.hierarchical.TSMergeEdgeChannelsProperty)setProperty((mergeEdgeChannelsPropertyClass != null ? mergeEdgeChannelsPropertyClass : (mergeEdgeChannelsPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.hierarchical.TSMergeEdgeChannelsProperty"))));
        mergeEdgeChannels.setSelected(((com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty)mergeEdgeChannelsProperty).getCurrentValueAsBoolean());
        // The undirected property comes from the general property package rather than the
        // hierarchical one; its box is filled last.
        undirectedProperty = (com.ralrotro.layout.glt4.property.TSUndirectedLayoutProperty)setProperty((undirectedLayoutPropertyClass != null ? undirectedLayoutPropertyClass : (undirectedLayoutPropertyClass = lookupClass("com.ralrotro.layout.glt4.property.TSUndirectedLayoutProperty"))));
        undirected.setSelected(((com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty)undirectedProperty).getCurrentValueAsBoolean());
    }
    /**
     * Only passes the graph and dialog to the base class; no control exists until init runs.
     */
    public TSEHierarchicalTab(com.ralrotro.editor.TSEGraph graph, JDialog dialog)
    {
        super(graph, dialog);
    }

    /**
     * Orientation buttons, mapped to values 0 to 3 in onApply and setDefaults.
     */
    protected JRadioButton leftToRight;
    protected JRadioButton bottomToTop;
    protected JRadioButton rightToLeft;
    protected JRadioButton topToBottom;
    /**
     * Enabled only while "Active" is checked.
     */
    protected JCheckBox preserve;
    /**
     * Its text switches between "Top" and " Left" with the orientation, but it always maps to
     * alignment value 1.
     */
    protected JRadioButton topAlignment;
    protected JRadioButton centerAlignment;
    protected JRadioButton bottomAlignment;
    protected JCheckBox variableLevelSpacing;
    protected JRadioButton proportionalSpacing;
    protected JRadioButton constantSpacing;
    /**
     * Holds the labels plus exactly one of the two field-set panels below.
     */
    JPanel spacingPanel;
    JPanel proportionalFieldsPanel;
    JPanel constantFieldsPanel;
    /**
     * Field pairs for the two spacing modes; only the pair for spacingMode is on screen.
     */
    protected com.ralrotro.util.TSUnsignedIntegerField constBetweenLevelsField;
    protected com.ralrotro.util.TSUnsignedIntegerField constBetweenNodesField;
    protected com.ralrotro.util.TSUnsignedIntegerField propBetweenLevelsField;
    protected com.ralrotro.util.TSUnsignedIntegerField propBetweenNodesField;
    /**
     * Checked means minimum slope is in use; it is stored inverted in disableMinimumSlopeProperty.
     */
    protected JCheckBox minimumSlope;
    protected com.ralrotro.util.TSUnsignedIntegerField minimumSlopeField;
    protected JCheckBox avoidPort;
    protected JRadioButton draftButton;
    protected JRadioButton defaultButton;
    protected JRadioButton proofButton;
    protected JCheckBox active;
    protected JCheckBox respectFlow;
    protected JCheckBox reduceCrossings;
    protected JCheckBox undirected;
    protected JCheckBox orthogonalRouting;
    protected com.ralrotro.util.TSUnsignedIntegerField verticalSpacingField;
    protected com.ralrotro.util.TSUnsignedIntegerField horizontalSpacingField;
    protected JCheckBox mergeEdgeChannels;
    /**
     * Either "constant" or "proportional"; it is set in init, changed only by the two spacing
     * handlers and read by actionPerformed, makeSpacingPanel and setDefaults.
     */
    String spacingMode;
    /**
     * Set in setDefaults to the orientation value read from the property.
     */
    int orientationValue;
    /**
     * Property objects filled by setDefaults and written by onApply; each one pairs with one
     * control above.
     */
    protected com.ralrotro.layout.glt4.property.hierarchical.TSLevelOrientationProperty orientationProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSPreserveClippingSidesProperty preserveProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSLevelAlignmentProperty levelJustProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSConstantLevelSpacingProperty constantLevelSpacingProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSConstantNodeSpacingProperty constantNodeSpacingProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSProportionalLevelSpacingProperty proportionalLevelSpacingProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSProportionalNodeSpacingProperty proportionalNodeSpacingProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSVariableLevelSpacingProperty variableLevelProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSDisableMinSlopePerMilProperty disableMinimumSlopeProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSMinSlopePerMilProperty minimumSlopeProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSPortSharingMaximizationProperty avoidPortSharingProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSQualityProperty layoutQualityProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSIncrementalWithinComponentLayoutProperty incrementalLayoutProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSRespectFlowInIncrementalLayoutProperty respectFlowProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSReduceCrossingsInIncrementalLayoutProperty reduceCrossingsProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSOrthogonalRoutingProperty orthogonalRoutingProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSMergeEdgeChannelsProperty mergeEdgeChannelsProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSHorizontalEdgeSpacingProperty horizontalSpacingProperty;
    protected com.ralrotro.layout.glt4.property.hierarchical.TSVerticalEdgeSpacingProperty verticalSpacingProperty;
    protected com.ralrotro.layout.glt4.property.TSUndirectedLayoutProperty undirectedProperty;

    /**
     * Static Class caches shared by every instance of this tab, each filled on the first
     * setDefaults call that needs it.
     */
    static Class levelOrientationPropertyClass;
    static Class preserveClippingSidesPropertyClass;
    static Class levelAlignmentPropertyClass;
    static Class variableLevelSpacingPropertyClass;
    static Class constantLevelSpacingPropertyClass;
    static Class constantNodeSpacingPropertyClass;
    static Class proportionalLevelSpacingPropertyClass;
    static Class proportionalNodeSpacingPropertyClass;
    static Class disableMinSlopePerMilPropertyClass;
    static Class minSlopePerMilPropertyClass;
    static Class portSharingMaximizationPropertyClass;
    static Class qualityPropertyClass;
    static Class incrementalWithinComponentLayoutPropertyClass;
    static Class respectFlowInIncrementalLayoutPropertyClass;
    static Class reduceCrossingsInIncrementalLayoutPropertyClass;
    static Class orthogonalRoutingPropertyClass;
    static Class horizontalEdgeSpacingPropertyClass;
    static Class verticalEdgeSpacingPropertyClass;
    static Class mergeEdgeChannelsPropertyClass;
    static Class undirectedLayoutPropertyClass;
}
