/*
 * Builds the Swing tab for the tree layout's settings and moves values between its controls and
 * layout property objects. init assembles three sub-panels and two checkboxes at fixed pixel
 * positions. setDefaults fetches each property, caches its class in a static field, and loads the
 * current values into the controls. onApply writes the control values back. The spacingMode string
 * decides which of two field columns is attached to the spacing panel, and actionPerformed swaps
 * the columns when the user changes mode.
 */
package com.ralrotro.editor.layout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.layout.glt4.property.TSUndirectedLayoutProperty;
import com.ralrotro.layout.glt4.property.tree.TSAlignmentProperty;
import com.ralrotro.layout.glt4.property.tree.TSConstantBranchSpacingProperty;
import com.ralrotro.layout.glt4.property.tree.TSConstantLevelSpacingProperty;
import com.ralrotro.layout.glt4.property.tree.TSConstantSiblingSpacingProperty;
import com.ralrotro.layout.glt4.property.tree.TSHorizontalEdgeSpacingProperty;
import com.ralrotro.layout.glt4.property.tree.TSProportionalBranchSpacingProperty;
import com.ralrotro.layout.glt4.property.tree.TSProportionalLevelSpacingProperty;
import com.ralrotro.layout.glt4.property.tree.TSProportionalSiblingSpacingProperty;
import com.ralrotro.layout.glt4.property.tree.TSRouteNonTreeEdgesWithinLevelsProperty;
import com.ralrotro.util.TSUnsignedIntegerField;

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
 * GUI tab for the Tree layout. This tab allows the user to set spacing of levels,
 * siblings, and branches, set alignment of levels, route non-tree edges within
 * levels, and choose an undirected layout.
 */
public class TSETreeTab extends TSETabComponent
		implements ActionListener
{
	/**
	 * Radio pair whose action commands, set in makeSpacingPanel, are the "proportional spacing"
	 * and "constant spacing" strings that actionPerformed matches.
	 */
	protected JRadioButton proportionalSpacing;
	protected JRadioButton constantSpacing;
	/**
	 * Bordered container that holds the label column and exactly one of the two field columns
	 * below, depending on spacingMode.
	 */
	JPanel spacingContentPanel;
	JPanel proportionalFieldsPanel;
	JPanel constantFieldsPanel;
	protected TSUnsignedIntegerField propBetweenLevelsField;
	protected TSUnsignedIntegerField propBetweenBranchesField;
	protected TSUnsignedIntegerField propBetweenSiblingsField;
	protected TSUnsignedIntegerField constBetweenLevelsField;
	protected TSUnsignedIntegerField constBetweenBranchesField;
	protected TSUnsignedIntegerField constBetweenSiblingsField;
	protected TSUnsignedIntegerField horizontalEdgeSpacingField;
	protected JRadioButton centerAlignment;
	protected JRadioButton topAlignment;
	protected JRadioButton bottomAlignment;
	protected JCheckBox route;
	protected JCheckBox undirected;
	JPanel levelAlignmentPanel;
	/**
	 * Holds "constant" or "proportional", compared with equals. It starts as "constant" in init
	 * and changes only in onConstantSpacing and onProportionalSpacing.
	 */
	String spacingMode;
	/**
	 * Property objects assigned only in setDefaults. onApply reads them, so setDefaults must have
	 * run before onApply.
	 */
	protected TSConstantLevelSpacingProperty constantLevelSpacingProperty;
	protected TSConstantBranchSpacingProperty constantBranchSpacingProperty;
	protected TSConstantSiblingSpacingProperty constantSiblingSpacingProperty;
	protected TSProportionalLevelSpacingProperty proportionalLevelSpacingProperty;
	protected TSProportionalBranchSpacingProperty proportionalBranchSpacingProperty;
	protected TSProportionalSiblingSpacingProperty proportionalSiblingSpacingProperty;
	protected TSHorizontalEdgeSpacingProperty horizontalEdgeSpacingProperty;
	protected TSAlignmentProperty levelAlignmentProperty;
	protected TSRouteNonTreeEdgesWithinLevelsProperty routeEdgesProperty;
	protected TSUndirectedLayoutProperty undirectedProperty;

	
	public TSETreeTab(TSEGraph graph, JDialog d){
		super(graph, d);
	}


	/**
	 * Routes the action commands registered in makeSpacingPanel and init; any other command only
	 * calls activateButtons.
	 */
	public void actionPerformed(ActionEvent event) {
		String e = event.getActionCommand();
		if (e.equals("proportional spacing")) {
			// The mode check skips the swap when the already chosen button is clicked again, so
			// the panels are not removed and re-added needlessly.
			if (spacingMode.equals("constant")) onProportionalSpacing();
		}
		else if (e.equals("constant spacing")) {
			if (spacingMode.equals("proportional")) onConstantSpacing();
		}
		else if (e.equals("undirected")){
			((TSELayoutPropertiesDialog) dialog).onUndirected(undirected.isSelected());
			activateButtons();
		}
		else activateButtons();
	}
	
	/**
	 * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError, so the
	 * caching expressions in setDefaults can call it inline without a try block.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	public String getLayoutStyle(){
		return "tree";
	}

	/**
	 * Runs super.init first, then builds the sub-panels and places everything with absolute
	 * bounds.
	 */
	protected void init(){
		super.init();
		// Must be set before makeSpacingPanel, which reads spacingMode to choose the column it
		// attaches. A null here would throw NullPointerException there.
		spacingMode = "constant";
		JPanel spacingPanel = makeSpacingPanel();
		JPanel horizontalEdgeSpacingPanel = makeHorizontalEdgeSpacingPanel();
		// The local shadows the field, but makeLevelAlignmentPanel assigns the same panel to the
		// field, so both names refer to one object.
		JPanel levelAlignmentPanel = makeLevelAlignmentPanel();
		route = createCheckbox("Route_Non_Tree_Edges_Within_Level");
		undirected = createCheckbox("Undirected_Layout", "undirected");

		// With a null layout manager, only the setBounds calls below size and place the children.
		// For example, the spacing panel spans x 5 to 215 and y 10 to 200, and the edge-spacing
		// row starts at y 210 below it.
		setLayout(null);
		spacingPanel.setBounds(5, 10, 210, 190);
		horizontalEdgeSpacingPanel.setBounds(5, 210, 220, 30);
		levelAlignmentPanel.setBounds(220, 10, 120, 110);
		route.setBounds(220, 120, 250, 25);
		undirected.setBounds(220, 145, 250, 25);
		add(spacingPanel);
		add(horizontalEdgeSpacingPanel);
		add(levelAlignmentPanel);
		add(route);
		add(undirected);
	}

	protected JPanel makeHorizontalEdgeSpacingPanel(){
		JPanel panel = new JPanel();
		JLabel label = createLabel("Horizontal_Edge_Spacing:");
		// The two arguments passed here are shared by every integer field in this tab.
		horizontalEdgeSpacingField = createIntegerField(3, 4);

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(label);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(horizontalEdgeSpacingField);
		return panel;
	}

	/**
	 * Groups the three radio buttons so that only one alignment is selected. Their order matches
	 * the codes 0, 1 and 2 used in onApply and setDefaults.
	 */
	protected JPanel makeLevelAlignmentPanel()
	{
		levelAlignmentPanel = new JPanel();
		centerAlignment = createRadioButton("Center");
		topAlignment = createRadioButton("Top");
		bottomAlignment = createRadioButton("Bottom");
		ButtonGroup bg = new ButtonGroup();
		bg.add(centerAlignment);
		bg.add(topAlignment);
		bg.add(bottomAlignment);

		levelAlignmentPanel.setLayout(new BoxLayout(levelAlignmentPanel, BoxLayout.Y_AXIS));
		// A left (0) alignment on each button lines them up in the vertical BoxLayout.
		centerAlignment.setAlignmentX(0);
		topAlignment.setAlignmentX(0);
		bottomAlignment.setAlignmentX(0);
		levelAlignmentPanel.add(centerAlignment);
		levelAlignmentPanel.add(topAlignment);
		levelAlignmentPanel.add(bottomAlignment);
		createBorder(levelAlignmentPanel, "Level_Alignment");

		return levelAlignmentPanel;
	}

	/**
	 * Builds both field columns, but attaches only the one that matches spacingMode. The other
	 * column is kept in its field so the mode handlers can swap the two later.
	 */
	protected JPanel makeSpacingPanel(){
		JPanel panel = new JPanel();

		proportionalSpacing = createRadioButton("Proportional_Spacing", "proportional spacing");
		constantSpacing = createRadioButton("Constant_Spacing", "constant spacing");
		ButtonGroup bg = new ButtonGroup();
		bg.add(proportionalSpacing);
		bg.add(constantSpacing);

		JLabel betweenLevelsLabel = createLabel("Between_Levels:");
		JLabel betweenBranchesLabel = createLabel("Between_Branches:");
		JLabel betweenSiblingsLabel = createLabel("Between_Siblings:");

		propBetweenLevelsField = createIntegerField(3, 4);
		propBetweenBranchesField = createIntegerField(3, 4);
		propBetweenSiblingsField = createIntegerField(3, 4);

		constBetweenLevelsField = createIntegerField(3, 4);
		constBetweenBranchesField = createIntegerField(3, 4);
		constBetweenSiblingsField = createIntegerField(3, 4);


		spacingContentPanel = new JPanel();
		createBorder(spacingContentPanel, "");
		spacingContentPanel.setLayout(new BoxLayout(spacingContentPanel, BoxLayout.X_AXIS));
		JPanel fieldLabelsPanel = new JPanel();
		fieldLabelsPanel.setLayout(new BoxLayout(fieldLabelsPanel, BoxLayout.Y_AXIS));
		fieldLabelsPanel.add(betweenLevelsLabel);
		// The 7-pixel gaps between labels versus the 5-pixel gaps between fields set the vertical
		// spacing of the label column and the field columns.
		fieldLabelsPanel.add(Box.createRigidArea(new Dimension(0, 7)));
		fieldLabelsPanel.add(betweenBranchesLabel);
		fieldLabelsPanel.add(Box.createRigidArea(new Dimension(0, 7)));
		fieldLabelsPanel.add(betweenSiblingsLabel);

		constantFieldsPanel = new JPanel();
		constantFieldsPanel.setLayout(new BoxLayout(constantFieldsPanel, BoxLayout.Y_AXIS));

		constantFieldsPanel.add(constBetweenLevelsField);
		constantFieldsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		constantFieldsPanel.add(constBetweenBranchesField);
		constantFieldsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		constantFieldsPanel.add(constBetweenSiblingsField);

		proportionalFieldsPanel = new JPanel();
		proportionalFieldsPanel.setLayout(new BoxLayout(proportionalFieldsPanel, BoxLayout.Y_AXIS));
		proportionalFieldsPanel.add(propBetweenLevelsField);
		proportionalFieldsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		proportionalFieldsPanel.add(propBetweenBranchesField);
		proportionalFieldsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		proportionalFieldsPanel.add(propBetweenSiblingsField);

		spacingContentPanel.add(fieldLabelsPanel);
		// A 40-pixel horizontal strut between the label column and the field column.
		spacingContentPanel.add(Box.createRigidArea(new Dimension(40, 0)));

		if (spacingMode.equals("constant"))
			spacingContentPanel.add(constantFieldsPanel);
		else
			spacingContentPanel.add(proportionalFieldsPanel);


		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		proportionalSpacing.setAlignmentX(0);
		constantSpacing.setAlignmentX(0);
		spacingContentPanel.setAlignmentX(0);
		panel.add(proportionalSpacing);
		panel.add(constantSpacing);
		panel.add(Box.createRigidArea(new Dimension(0, 30)));
		panel.add(spacingContentPanel);
		createBorder(panel, "Spacing");

		return panel;
	}

	/**
	 * Writes all seven integer fields, whatever the visible mode, so values in the hidden column
	 * are applied as well.
	 */
	public void onApply(){
		super.onApply();
		getGraph();


		processIntegerField(proportionalLevelSpacingProperty, propBetweenLevelsField);
		processIntegerField(proportionalBranchSpacingProperty, propBetweenBranchesField);
		processIntegerField(proportionalSiblingSpacingProperty, propBetweenSiblingsField);
		processIntegerField(constantLevelSpacingProperty, constBetweenLevelsField);
		processIntegerField(constantBranchSpacingProperty, constBetweenBranchesField);
		processIntegerField(constantSiblingSpacingProperty, constBetweenSiblingsField);
		processIntegerField(horizontalEdgeSpacingProperty, horizontalEdgeSpacingField);
		processCheckbox(route, routeEdgesProperty);

		int alignment;
		// Maps the selected button to a code: center 0, top 1, bottom 2. The else branch also
		// covers the case where no button is selected, which yields 2.
		if (centerAlignment.isSelected()) alignment = 0;
		else if (topAlignment.isSelected()) alignment = 1;
		else alignment = 2;
		processChoices(levelAlignmentProperty, alignment);
		processCheckbox(undirected, undirectedProperty);
	}

	/**
	 * Swaps the proportional column out and the constant column in, then calls updateUI to redraw.
	 * actionPerformed calls this only when the mode was "proportional", so the removed panel is
	 * the one attached.
	 */
	protected void onConstantSpacing(){
		spacingMode = "constant";
		spacingContentPanel.remove(proportionalFieldsPanel);
		spacingContentPanel.add(constantFieldsPanel);
		updateUI();
	}
	
	/**
	 * Keeps this tab's checkbox in step with a dialog-wide undirected choice.
	 */
	public void onGlobalUndirected(boolean isSelected){
		undirected.setSelected(isSelected);
	}

	/**
	 * Mirror of onConstantSpacing, with the two columns exchanged.
	 */
	protected void onProportionalSpacing(){
		spacingMode = "proportional";
		spacingContentPanel.remove(constantFieldsPanel);
		spacingContentPanel.add(proportionalFieldsPanel);
		updateUI();
	}

	/**
	 * Selects the radio button that matches spacingMode. Calling setSelected does not fire an
	 * action event, so no column swap happens here, and the attached column already matches the
	 * mode.
	 */
	public void setDefaults(){
		getGraph();
		if (spacingMode.equals("constant"))
			constantSpacing.setSelected(true);
		else
			proportionalSpacing.setSelected(true);

		// Each block fetches the cached Class, or loads and stores it on first use, passes it to
		// setProperty, casts the result, and shows its current value in the matching field.
		constantLevelSpacingProperty =
			(TSConstantLevelSpacingProperty)
				setProperty(constantLevelSpacingPropertyClass != null ? constantLevelSpacingPropertyClass : (constantLevelSpacingPropertyClass = loadClass("com.ralrotro.layout.glt4.property.tree.TSConstantLevelSpacingProperty")));
		constBetweenLevelsField.setText(String.valueOf(constantLevelSpacingProperty.getCurrentValue()));
		constantBranchSpacingProperty =
			(TSConstantBranchSpacingProperty)
				setProperty(constantBranchSpacingPropertyClass != null ? constantBranchSpacingPropertyClass : (constantBranchSpacingPropertyClass = loadClass("com.ralrotro.layout.glt4.property.tree.TSConstantBranchSpacingProperty")));
		constBetweenBranchesField.setText(String.valueOf(constantBranchSpacingProperty.getCurrentValue()));
		constantSiblingSpacingProperty =
			(TSConstantSiblingSpacingProperty)
				setProperty(constantSiblingSpacingPropertyClass != null ? constantSiblingSpacingPropertyClass : (constantSiblingSpacingPropertyClass = loadClass("com.ralrotro.layout.glt4.property.tree.TSConstantSiblingSpacingProperty")));
		constBetweenSiblingsField.setText(String.valueOf(constantSiblingSpacingProperty.getCurrentValue()));

		proportionalLevelSpacingProperty =
			(TSProportionalLevelSpacingProperty)
				setProperty(proportionalLevelSpacingPropertyClass != null ? proportionalLevelSpacingPropertyClass : (proportionalLevelSpacingPropertyClass = loadClass("com.ralrotro.layout.glt4.property.tree.TSProportionalLevelSpacingProperty")));
		propBetweenLevelsField.setText(String.valueOf(proportionalLevelSpacingProperty.getCurrentValue()));
		proportionalBranchSpacingProperty =
			(TSProportionalBranchSpacingProperty)
				setProperty(proportionalBranchSpacingPropertyClass != null ? proportionalBranchSpacingPropertyClass : (proportionalBranchSpacingPropertyClass = loadClass("com.ralrotro.layout.glt4.property.tree.TSProportionalBranchSpacingProperty")));
		propBetweenBranchesField.setText(String.valueOf(proportionalBranchSpacingProperty.getCurrentValue()));
		proportionalSiblingSpacingProperty =
			(TSProportionalSiblingSpacingProperty)
				setProperty(proportionalSiblingSpacingPropertyClass != null ? proportionalSiblingSpacingPropertyClass : (proportionalSiblingSpacingPropertyClass = loadClass("com.ralrotro.layout.glt4.property.tree.TSProportionalSiblingSpacingProperty")));
		propBetweenSiblingsField.setText(String.valueOf(proportionalSiblingSpacingProperty.getCurrentValue()));

		horizontalEdgeSpacingProperty =
			(TSHorizontalEdgeSpacingProperty)
				setProperty(horizontalEdgeSpacingPropertyClass != null ? horizontalEdgeSpacingPropertyClass : (horizontalEdgeSpacingPropertyClass = loadClass("com.ralrotro.layout.glt4.property.tree.TSHorizontalEdgeSpacingProperty")));
		horizontalEdgeSpacingField.setText(String.valueOf(horizontalEdgeSpacingProperty.getCurrentValue()));

		routeEdgesProperty =
			(TSRouteNonTreeEdgesWithinLevelsProperty)
				setProperty(routeEdgesPropertyClass != null ? routeEdgesPropertyClass : (routeEdgesPropertyClass = loadClass("com.ralrotro.layout.glt4.property.tree.TSRouteNonTreeEdgesWithinLevelsProperty")));
		route.setSelected(routeEdgesProperty.getCurrentValueAsBoolean());

		levelAlignmentProperty =
			(TSAlignmentProperty)
				setProperty(levelAlignmentPropertyClass != null ? levelAlignmentPropertyClass : (levelAlignmentPropertyClass = loadClass("com.ralrotro.layout.glt4.property.tree.TSAlignmentProperty")));
		// Decodes the same codes that onApply writes: 0 is center, 1 is top, and any other value,
		// for example 5, selects bottom.
		int alignment = levelAlignmentProperty.getCurrentValueAsInt();
		if (alignment == 0)
			centerAlignment.setSelected(true);
		else if (alignment == 1)
			topAlignment.setSelected(true);
		else
			bottomAlignment.setSelected(true);
		
		undirectedProperty =
			(TSUndirectedLayoutProperty)
				setProperty(undirectedPropertyClass != null ? undirectedPropertyClass : (undirectedPropertyClass = loadClass("com.ralrotro.layout.glt4.property.TSUndirectedLayoutProperty")));
		undirected.setSelected(undirectedProperty.getCurrentValueAsBoolean());
	}

	/**
	 * Both sibling fields point at the horizontal spacing field, because only one of them is on
	 * screen at a time and either may be the last spacing field.
	 */
	protected void setTabOrder(){
		propBetweenSiblingsField.setNextFocusableComponent(horizontalEdgeSpacingField);
		constBetweenSiblingsField.setNextFocusableComponent(horizontalEdgeSpacingField);
		horizontalEdgeSpacingField.setNextFocusableComponent(levelAlignmentPanel);
		undirected.setNextFocusableComponent(getOKButton());
	}
	
	/**
	 * Static caches filled lazily by setDefaults and shared by all instances of this tab. A null
	 * value means the class has not been loaded yet.
	 */
	static Class constantLevelSpacingPropertyClass;
	static Class constantBranchSpacingPropertyClass;
	static Class constantSiblingSpacingPropertyClass;
	static Class proportionalLevelSpacingPropertyClass;
	static Class proportionalBranchSpacingPropertyClass;
	static Class proportionalSiblingSpacingPropertyClass;
	static Class horizontalEdgeSpacingPropertyClass;
	static Class routeEdgesPropertyClass;
	static Class levelAlignmentPropertyClass;
	static Class undirectedPropertyClass;
}
