package com.ralrotro.editor.service.layout.jlayout;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.command.TSESetMarginsCommand;
import com.ralrotro.editor.dialog.TSUnsignedDoubleField;
import com.ralrotro.editor.service.layout.properties.TSETabComponent;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.jlayout.TSLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.OptionErrorCodeResolver;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Defines the General tab for layout options.
 * It sets options related to margin spacing and nested views. 
 */
public class TSEGeneralTab extends TSETabComponent
{
    /**
     * Identifier used to specify that layout options related to margin spacing use constant values.
     */
    static final String CONSTANT_MARGIN_SPACING = "CONSTANT_MARGIN_SPACING";

    /**
     * Identifier used to specify that layout options related to margin spacing use proportional values.
     */
    static final String PROPORTIONAL_MARGIN_SPACING = "PROPORTIONAL_MARGIN_SPACING";

    /**
     * Identifier used to specify that nested view spacing use constant values.
     */
    static final String CONSTANT_NESTED_VIEW_SPACING = "CONSTANT_NESTED_VIEW_SPACING";
    
    /**
     * Identifier used to specify that nested view spacing use proportional values.
     */
    static final String PROPORTIONAL_NESTED_VIEW_SPACING = "PROPORTIONAL_NESTED_VIEW_SPACING";
    
    /**
     * Radio button for specifying proportional margin spacing.
     */
    protected JRadioButton proportionalMarginSpacing;
    
    /**
     * Radio button for specifying constant margin distances.
     */
    protected JRadioButton constantMarginSpacing;
    
    /**
     * Text field for specifying margin spacing.
     */
    protected TSUnsignedDoubleField leftMarginSpacingField;
    
    /**
     * Text field for specifying top margin spacing.
     */
    protected TSUnsignedDoubleField topMarginSpacingField;
    
    /**
     * Text field for specifying right margin spacing.
     */
    protected TSUnsignedDoubleField rightMarginSpacingField;
    
    /**
     * Text field for specifying bottom margin spacing.
     */
    protected TSUnsignedDoubleField bottomMarginSpacingField;
    
    /**
     * Contains the identifier of selected margin spacing.
     */
    public String marginSpacingSelected;
    
    /**
     * Contains the new value for proportional left margin spacing.
     */
    protected String proportionalLeftMargin;

    /**
     * Contains the new value for proportional right margin spacing.
     */
    protected String proportionalRightMargin;

    /**
     * Contains the new value for proportional top margin spacing.
     */
    protected String proportionalTopMargin;

    /**
     * Contains the new value for proportional bottom margin spacing.
     */
    protected String proportionalBottomMargin;

    /**
     * Contains the new value for constant left margin spacing.
     */
    protected String constantLeftMargin;

    /**
     * Contains the new value for constant right margin spacing.
     */
    protected String constantRightMargin;

    /**
     * Contains the new value for constant top margin spacing.
     */
    protected String constantTopMargin;

    /**
     * Contains the new value for constant bottom margin spacing.
     */
    protected String constantBottomMargin;

    /**
     * Radio button for specifying proportional nested view spacing.
     */
    protected JRadioButton proportionalNestedViewSpacing;
    
    /**
     * Radio button for specifying constant nested view spacing.
     */
    protected JRadioButton constantNestedViewSpacing;
    
    /**
     * Text field for specifying left nested view spacing.
     */
    protected TSUnsignedDoubleField leftNestedViewSpacingField;
    
    /**
     * Text field for specifying top nested view spacing.
     */
    protected TSUnsignedDoubleField topNestedViewSpacingField;
    
    /**
     * Text field for specifying right nested view spacing.
     */
    protected TSUnsignedDoubleField rightNestedViewSpacingField;
    
    /**
     * Text field for specifying bottom nested view spacing.
     */
    protected TSUnsignedDoubleField bottomNestedViewSpacingField;

    /**
     * Contains the identifier of selected nested view spacing.
     */
    public String nestedViewSpacingSelected;
    
    /**
     * Contains the new value for proportional left nested view spacing.
     */
    protected String proportionalLeftNestedViewSpacing;

    /**
     * Contains the new value for proportional right nested view spacing.
     */
    protected String proportionalRightNestedViewSpacing;

    /**
     * Contains the new value for proportional top nested view spacing.
     */
    protected String proportionalTopNestedViewSpacing;

    /**
     * Contains the new value for proportional bottom nested view spacing.
     */
    protected String proportionalBottomNestedViewSpacing;

    /**
     * Contains the new value for constant left nested view spacing.
     */
    protected String constantLeftNestedViewSpacing;

    /**
     * Contains the new value for constant right nested view spacing.
     */
    protected String constantRightNestedViewSpacing;

    /**
     * Contains the new value for constant top nested view spacing.
     */
    protected String constantTopNestedViewSpacing;

    /**
     * Contains the new value for constant bottom nested view spacing.
     */
    protected String constantBottomNestedViewSpacing;

    /**
     * Text field for specifying the horizontal spacing between inter-graph edges.
     */
    protected TSUnsignedDoubleField intergraphEdgeHorizontalSpacingField;

    /**
     * Text field for specifying the vertical spacing between inter-graph edges.
     */
    protected TSUnsignedDoubleField intergraphEdgeVerticalSpacingField;
    
    /**
     * Initializes the general tab.
     */
    public TSEGeneralTab(TSEGraph graph, TSServiceInputData inputData, JDialog parent)
    {
        super(graph, inputData, parent);
    }
    
    /**
     * Initializes the control creation. Sets the layout parameters and constraints
     * for tab panels. 
     */
    protected void init()
    {
        super.init();
        
        // The three panels must be built before checkNestedViewSpacing runs, because it calls
        // methods on the nested view fields those panels create.
        this.layoutHelper = new OptionErrorCodeResolver();
        JPanel marginSpacingPanel = makeMarginSpacingPanel();
        JPanel nestedViewSpacingPanel = makeNestedViewSpacingPanel();
        JPanel intergraphEdgeSpacingPanel = makeIntergraphEdgeSpacingPanel();

        // The three groups sit side by side and align to their tops, so groups of different
        // heights line up along the upper edge.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        marginSpacingPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        nestedViewSpacingPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        intergraphEdgeSpacingPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        add(marginSpacingPanel);
        add(createHorizontalRigidArea(6));
        add(nestedViewSpacingPanel);
        add(createHorizontalRigidArea(6));
        add(intergraphEdgeSpacingPanel);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 20, 20));
        
        // Both groups start in constant mode. setValues relies on these being non-null when it
        // compares them.
        marginSpacingSelected = "CONSTANT_MARGIN_SPACING";
        nestedViewSpacingSelected = "CONSTANT_NESTED_VIEW_SPACING";
        // This sets the nested view fields' enabled state to match the graph present at start-up.
        checkNestedViewSpacing();
    }

    /**
     * Constructs the components that represent margin spacing options.
     */
    protected JPanel makeMarginSpacingPanel()
    {
        JPanel marginSpacingPanel = new JPanel();

        // The action command of each button is the identifier that actionPerformed matches.
        // Renaming a constant changes both ends together, but the literals assigned in the
        // on...Spacing methods must match it too.
        proportionalMarginSpacing = createRadioButton("Proportional_Spacing", 
                PROPORTIONAL_MARGIN_SPACING);
        constantMarginSpacing = createRadioButton("Constant_Spacing", 
                CONSTANT_MARGIN_SPACING);
        // A ButtonGroup keeps the two modes mutually exclusive. Only one radio button can be
        // selected at a time.
        ButtonGroup marginSpacingGroup = new ButtonGroup();
        marginSpacingGroup.add(proportionalMarginSpacing);
        marginSpacingGroup.add(constantMarginSpacing);

        // create top level panel
        marginSpacingPanel.setLayout(
                new BoxLayout(marginSpacingPanel, BoxLayout.Y_AXIS));
        proportionalMarginSpacing.setAlignmentX(Component.LEFT_ALIGNMENT);
        constantMarginSpacing.setAlignmentX(Component.LEFT_ALIGNMENT);

        // create second level panel and all components under a second level 
        // panel
        JPanel secondLevelPanel = new JPanel();
        JLabel leftMarginLabel = createLabel("Left:");
        // The fields accept unsigned doubles from 0 to 9999 and are 4 columns wide. Proportional
        // values are shown times 1000, so 9999 allows fractions up to about 10.
        leftMarginSpacingField = createDoubleField(4, 0, 9999);
        JLabel topMarginLabel = createLabel("Top:");
        topMarginSpacingField = createDoubleField(4, 0, 9999);
        JLabel rightMarginLabel = createLabel("Right:");
        rightMarginSpacingField = createDoubleField(4, 0, 9999);
        JLabel bottomMarginLabel = createLabel("Bottom:");
        bottomMarginSpacingField = createDoubleField(4, 0, 9999);

        secondLevelPanel.setLayout(
                new BoxLayout(secondLevelPanel, BoxLayout.X_AXIS));
        JPanel labelPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        labelPanel.add(leftMarginLabel);
        labelPanel.add(createVerticalRigidArea(9));
        labelPanel.add(topMarginLabel);
        labelPanel.add(createVerticalRigidArea(9));
        labelPanel.add(rightMarginLabel);
        labelPanel.add(createVerticalRigidArea(9));
        labelPanel.add(bottomMarginLabel);

        buttonPanel.add(leftMarginSpacingField);
        buttonPanel.add(createVerticalRigidArea(5));
        buttonPanel.add(topMarginSpacingField);
        buttonPanel.add(createVerticalRigidArea(5));
        buttonPanel.add(rightMarginSpacingField);
        buttonPanel.add(createVerticalRigidArea(5));
        buttonPanel.add(bottomMarginSpacingField);

        secondLevelPanel.add(labelPanel);
        secondLevelPanel.add(createHorizontalRigidArea(40));
        secondLevelPanel.add(buttonPanel);

        // add a compound border to the second level panel
        createCompoundBorder(secondLevelPanel, "", 6, 6, 5, 
                5);

        labelPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        buttonPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        secondLevelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // add components to top level panel
        marginSpacingPanel.add(constantMarginSpacing);
        marginSpacingPanel.add(createVerticalRigidArea(5));
        marginSpacingPanel.add(proportionalMarginSpacing);
        marginSpacingPanel.add(createVerticalRigidArea(5));
        marginSpacingPanel.add(secondLevelPanel);

        // add a compound border to the top level panel
        createCompoundBorder(marginSpacingPanel,
                "Margin_Spacing", 0, 6, 6, 6);
        return marginSpacingPanel;
    }

    /**
     * Constructs the components that represent nested view spacing options.
     */
    protected JPanel makeNestedViewSpacingPanel()
    {
        JPanel nestedViewSpacingPanel = new JPanel();

        // These use the same labels as the margin buttons but different action commands, so
        // actionPerformed can tell the two groups apart.
        proportionalNestedViewSpacing = createRadioButton("Proportional_Spacing",
                PROPORTIONAL_NESTED_VIEW_SPACING);
        constantNestedViewSpacing = createRadioButton("Constant_Spacing",
                CONSTANT_NESTED_VIEW_SPACING);
        ButtonGroup nestedViewSpacingGroup = new ButtonGroup();
        nestedViewSpacingGroup.add(proportionalNestedViewSpacing);
        nestedViewSpacingGroup.add(constantNestedViewSpacing);

        // create top level panel
        nestedViewSpacingPanel.setLayout(
                new BoxLayout(nestedViewSpacingPanel, BoxLayout.Y_AXIS));

        proportionalNestedViewSpacing.setAlignmentX(Component.LEFT_ALIGNMENT);
        constantNestedViewSpacing.setAlignmentX(Component.LEFT_ALIGNMENT);

        // create second level panel
        JPanel secondLevelPanel = new JPanel();
        JLabel leftNestedViewLabel = createLabel("Left:");
        // These use the same 0 to 9999 range as the margin fields. Proportional values here are
        // also shown times 1000.
        leftNestedViewSpacingField = createDoubleField(4, 0, 9999);
        JLabel topNestedViewLabel = createLabel("Top:");
        topNestedViewSpacingField = createDoubleField(4, 0, 9999);
        JLabel rightNestedViewLabel = createLabel("Right:");
        rightNestedViewSpacingField = createDoubleField(4, 0, 9999);
        JLabel bottomNestedViewLabel = createLabel("Bottom:");
        bottomNestedViewSpacingField = createDoubleField(4, 0, 9999);

        secondLevelPanel.setLayout(new BoxLayout(secondLevelPanel, 
                BoxLayout.X_AXIS));

        JPanel labelPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        labelPanel.add(leftNestedViewLabel);
        labelPanel.add(createVerticalRigidArea(9));
        labelPanel.add(topNestedViewLabel);
        labelPanel.add(createVerticalRigidArea(9));
        labelPanel.add(rightNestedViewLabel);
        labelPanel.add(createVerticalRigidArea(9));
        labelPanel.add(bottomNestedViewLabel);

        buttonPanel.add(leftNestedViewSpacingField);
        buttonPanel.add(createVerticalRigidArea(5));
        buttonPanel.add(topNestedViewSpacingField);
        buttonPanel.add(createVerticalRigidArea(5));
        buttonPanel.add(rightNestedViewSpacingField);
        buttonPanel.add(createVerticalRigidArea(5));
        buttonPanel.add(bottomNestedViewSpacingField);

        secondLevelPanel.add(labelPanel);
        secondLevelPanel.add(createHorizontalRigidArea(40));
        secondLevelPanel.add(buttonPanel);

        // add a compound border to the second level panel
        createCompoundBorder(secondLevelPanel, "", 6, 6, 5, 
                5);

        labelPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        buttonPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        secondLevelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // add components to the top level panel
        nestedViewSpacingPanel.add(constantNestedViewSpacing);
        nestedViewSpacingPanel.add(createVerticalRigidArea(5));
        nestedViewSpacingPanel.add(proportionalNestedViewSpacing);
        nestedViewSpacingPanel.add(createVerticalRigidArea(5));
        nestedViewSpacingPanel.add(secondLevelPanel);

        // add  a compound border to the top level panel
        createCompoundBorder(nestedViewSpacingPanel,
                "Nested_View_Spacing",  0, 6, 6, 6);
        return nestedViewSpacingPanel;
    }

    /**
     * Constructs the components that represent intergraph edge spacing options.
     */
    protected JPanel makeIntergraphEdgeSpacingPanel()
    {
        JPanel intergraphEdgeSpacingPanel = new JPanel();

        intergraphEdgeSpacingPanel.setLayout(new BoxLayout(
                intergraphEdgeSpacingPanel, BoxLayout.X_AXIS));
        intergraphEdgeSpacingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel labelPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        labelPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        buttonPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        JLabel horizontalLabel = createLabel("Horizontal_Spacing:");
        // Intergraph edge spacing has no constant or proportional mode, so only the two fields are
        // needed.
        intergraphEdgeHorizontalSpacingField = createDoubleField(4, 0, 9999);

        JLabel verticalLabel = createLabel("Vertical_Spacing:");
        intergraphEdgeVerticalSpacingField = createDoubleField(4, 0, 9999);

        labelPanel.add(horizontalLabel);
        labelPanel.add(createVerticalRigidArea(9));
        labelPanel.add(verticalLabel);
        buttonPanel.add(intergraphEdgeHorizontalSpacingField);
        buttonPanel.add(createVerticalRigidArea(5));
        buttonPanel.add(intergraphEdgeVerticalSpacingField);

        intergraphEdgeSpacingPanel.add(labelPanel);
        intergraphEdgeSpacingPanel.add(createHorizontalRigidArea(20));
        intergraphEdgeSpacingPanel.add(buttonPanel);

        // add the borders to the panel
        createCompoundBorder(
                intergraphEdgeSpacingPanel, "Intergraph_Edge_Spacing", 0, 6, 5, 
                5);
        return intergraphEdgeSpacingPanel;
    }
    
    /**
     * Initializes the text boxes and text fields of this component within the 
     * scope of their assigned input data object and/or graph.
     * 
     * @param inputData The input data for which to initialize the tab.
     */
    public void setValues(TSServiceInputData inputData)
    {
        TSDGraph graph = getGraph();

        // The real tailor values are loaded only when inputData is this tab's own input data.
        // Proportional margins are multiplied by 1000 for display, so a stored 0.05 shows as 50.0.
        if (inputData == getServiceInputData())
        {
            constantLeftMargin = String.valueOf(graph.getTailor().getLeftConstantMargin());
            constantRightMargin = String.valueOf(graph.getTailor().getRightConstantMargin());
            constantTopMargin = String.valueOf(graph.getTailor().getTopConstantMargin());
            constantBottomMargin = String.valueOf(graph.getTailor().getBottomConstantMargin());
            proportionalLeftMargin = String.valueOf(graph.getTailor().getLeftProportionalMargin() * 1000);
            proportionalRightMargin = String.valueOf(graph.getTailor().getRightProportionalMargin() * 1000);
            proportionalTopMargin = String.valueOf(graph.getTailor().getTopProportionalMargin() * 1000);
            proportionalBottomMargin = String.valueOf(graph.getTailor().getBottomProportionalMargin() * 1000);
        }
        else
        {
            // Any other input data gets fixed defaults instead of the graph's values: 20.0
            // constant and 0.0 proportional for every side.
            constantTopMargin = String.valueOf(20.0);
            constantBottomMargin = String.valueOf(20.0);
            constantLeftMargin = String.valueOf(20.0);
            constantRightMargin = String.valueOf(20.0);
            proportionalTopMargin = String.valueOf(0.0);
            proportionalBottomMargin = String.valueOf(0.0);
            proportionalLeftMargin = String.valueOf(0.0);
            proportionalRightMargin = String.valueOf(0.0);
        }

        // For all dialogs other than the global layout options we continue to 
        // use the default values for the margin spacing & nested view spacing 
        // cases
        if(inputData == getServiceInputData())
        {
            // Both branches fill the fields the same way. Only the values loaded above differ
            // between the tab's own input data and other input data.
            if(marginSpacingSelected.equals(CONSTANT_MARGIN_SPACING))
            {
                constantMarginSpacing.setSelected(true);
                leftMarginSpacingField.setText(constantLeftMargin);
                rightMarginSpacingField.setText(constantRightMargin);
                topMarginSpacingField.setText(constantTopMargin);
                bottomMarginSpacingField.setText(constantBottomMargin);
               
            }
            else
            {
                proportionalMarginSpacing.setSelected(true);
                leftMarginSpacingField.setText(proportionalLeftMargin);
                rightMarginSpacingField.setText(proportionalRightMargin);
                topMarginSpacingField.setText(proportionalTopMargin);
                bottomMarginSpacingField.setText(proportionalBottomMargin);
            }    
        }
        else 
        {
            if(marginSpacingSelected.equals(CONSTANT_MARGIN_SPACING))
            {
                constantMarginSpacing.setSelected(true);
                leftMarginSpacingField.setText(constantLeftMargin);
                rightMarginSpacingField.setText(constantRightMargin);
                topMarginSpacingField.setText(constantTopMargin);
                bottomMarginSpacingField.setText(constantBottomMargin);
               
            }
            else
            {
                proportionalMarginSpacing.setSelected(true);
                leftMarginSpacingField.setText(proportionalLeftMargin);
                rightMarginSpacingField.setText(proportionalRightMargin);
                topMarginSpacingField.setText(proportionalTopMargin);
                bottomMarginSpacingField.setText(proportionalBottomMargin);
            }            
            
        }
        
        if(inputData == getServiceInputData())
        {
            // Nested view spacing follows the same rule as the margins. The own input data reads
            // the tailor with proportional values times 1000, and any other input data gets 10.0
            // constant and 0.0 proportional.
            constantLeftNestedViewSpacing = String.valueOf(graph.getTailor().getLeftNestedViewConstant());
            constantRightNestedViewSpacing = String.valueOf(graph.getTailor().getRightNestedViewConstant());
            constantTopNestedViewSpacing = String.valueOf(graph.getTailor().getTopNestedViewConstant());
            constantBottomNestedViewSpacing = String.valueOf(graph.getTailor().getBottomNestedViewConstant());
            proportionalLeftNestedViewSpacing = String.valueOf(graph.getTailor().getLeftNestedViewProportional() * 1000);
            proportionalRightNestedViewSpacing = String.valueOf(graph.getTailor().getRightNestedViewProportional() * 1000);
            proportionalTopNestedViewSpacing = String.valueOf(graph.getTailor().getTopNestedViewProportional() * 1000);
            proportionalBottomNestedViewSpacing = String.valueOf(graph.getTailor().getBottomNestedViewProportional() * 1000);
         
        }
        else
        {
            constantTopNestedViewSpacing = String.valueOf(10.0);
            constantBottomNestedViewSpacing = String.valueOf(10.0);
            constantLeftNestedViewSpacing = String.valueOf(10.0);
            constantRightNestedViewSpacing = String.valueOf(10.0);            
            proportionalTopNestedViewSpacing = String.valueOf(0.0);
            proportionalBottomNestedViewSpacing = String.valueOf(0.0);
            proportionalLeftNestedViewSpacing = String.valueOf(0.0);
            proportionalRightNestedViewSpacing = String.valueOf(0.0);                   
        }
        // The radio button and the fields are set from the mode that is current at this moment. A
        // mode picked before setValues runs is therefore kept, not reset to constant.
        if(nestedViewSpacingSelected.equals(CONSTANT_NESTED_VIEW_SPACING))
        {
            constantNestedViewSpacing.setSelected(true);
            leftNestedViewSpacingField.setText(constantLeftNestedViewSpacing);
            rightNestedViewSpacingField.setText(constantRightNestedViewSpacing);
            topNestedViewSpacingField.setText(constantTopNestedViewSpacing);
            bottomNestedViewSpacingField.setText(constantBottomNestedViewSpacing);
          
        }
        else
        {
            proportionalNestedViewSpacing.setSelected(true);
            leftNestedViewSpacingField.setText(proportionalLeftNestedViewSpacing);
            rightNestedViewSpacingField.setText(proportionalRightNestedViewSpacing);
            topNestedViewSpacingField.setText(proportionalTopNestedViewSpacing);
            bottomNestedViewSpacingField.setText(proportionalBottomNestedViewSpacing);
        }
                        
        // Intergraph edge spacing is read from the given input data, not from the graph tailor.
        TSLayoutInputTailor tailor = new TSLayoutInputTailor(inputData);
        intergraphEdgeHorizontalSpacingField.setText(
                String.valueOf(tailor.getHorizontalSpacingBetweenIntergraphEdges()));
        intergraphEdgeVerticalSpacingField.setText(
                String.valueOf(tailor.getVerticalSpacingBetweenIntergraphEdges()));
    }
    
    /**
     * A graph is specified for interactive layout processing.
     */
    public void setGraph(TSEGraph graph)
    {
        // A new graph may gain or lose a TSENode parent, so the enabled state of the nested view
        // fields is worked out again.
        super.setGraph(graph);
        checkNestedViewSpacing();
    }
    
    /**
     * Disables nested view spacing options if they are not 
     * applicable for the selected graph.
     */
    protected void checkNestedViewSpacing()
    {
        // disable and enable nested view spacing properties....
        if(getGraph() != null)
        {
            // The nested view fields are editable only when the graph's parent is a TSENode, that
            // is, when the graph is nested inside a node. With no graph the fields keep their
            // current state.
            if (((TSDGraph)getGraph()).getParent() != null
                && ((TSDGraph)getGraph()).getParent() 
                instanceof TSENode)
            {
                // enable() and disable() are the older AWT Component calls, the same as
                // setEnabled(true) and setEnabled(false).
                this.topNestedViewSpacingField.enable();
                this.leftNestedViewSpacingField.enable();
                this.bottomNestedViewSpacingField.enable();
                this.rightNestedViewSpacingField.enable();
            }
            else 
            {
                this.topNestedViewSpacingField.disable();
                this.leftNestedViewSpacingField.disable();
                this.bottomNestedViewSpacingField.disable();
                this.rightNestedViewSpacingField.disable();
            }
        }
    }
    
    /**
     * Handles command events from the spacing radio buttons; any other
     * action activates the buttons.
     * @param e An action event performed on this component.
     */
    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        // The guards let a swap run only when the mode really changes. Clicking the already
        // selected button would otherwise save the displayed values into the other mode's strings
        // and overwrite them.
        if(command.equals(PROPORTIONAL_MARGIN_SPACING))
        {
            if(marginSpacingSelected.equals(CONSTANT_MARGIN_SPACING))               
                onProportionalMarginSpacing();
        }
        else if(command.equals(CONSTANT_MARGIN_SPACING))
        {
            if(marginSpacingSelected.equals(PROPORTIONAL_MARGIN_SPACING))
                onConstantMarginSpacing();
        }
        else if(command.equals(PROPORTIONAL_NESTED_VIEW_SPACING))
        {
            if(nestedViewSpacingSelected.equals(CONSTANT_NESTED_VIEW_SPACING))  
                onProportionalNestedViewSpacing();
        }
        else if(command.equals(CONSTANT_NESTED_VIEW_SPACING))
        {
            if(nestedViewSpacingSelected.equals(PROPORTIONAL_NESTED_VIEW_SPACING))           
                onConstantNestedViewSpacing();
        }
        else
            activateButtons();
    }

    /**
     * Handles the selection of the proportional margin spacing radio button:
     * stores the constant values and displays the proportional ones.
     */
    protected void onProportionalMarginSpacing()
    {
        // save values from constant section as strings
        marginSpacingSelected = "PROPORTIONAL_MARGIN_SPACING";
        // The visible constant text must be saved before the fields are overwritten, or the user's
        // edits in constant mode are lost. The mode identifier is switched first so that
        // applyMarginSpacingOptions reads the fields as proportional from here on.
        constantLeftMargin = this.leftMarginSpacingField.getText();
        constantRightMargin = this.rightMarginSpacingField.getText();
        constantTopMargin = this.topMarginSpacingField.getText();
        constantBottomMargin = this.bottomMarginSpacingField.getText();
        this.leftMarginSpacingField.setText(proportionalLeftMargin);
        this.rightMarginSpacingField.setText(proportionalRightMargin);
        this.topMarginSpacingField.setText(proportionalTopMargin);
        this.bottomMarginSpacingField.setText(proportionalBottomMargin);
    }

    /**
     * Reverses the operation of onProportionalMarginSpacing, by storing the
     * proportional values and displaying the constant ones.
     */
    protected void onConstantMarginSpacing()
    {
        // save values from proportional section as strings
        marginSpacingSelected = "CONSTANT_MARGIN_SPACING";
        // This mirrors onProportionalMarginSpacing. The proportional text is saved before the
        // constant values replace it, and the strings stay scaled by 1000.
        proportionalLeftMargin = this.leftMarginSpacingField.getText();
        proportionalRightMargin = this.rightMarginSpacingField.getText();
        proportionalTopMargin = this.topMarginSpacingField.getText();
        proportionalBottomMargin = this.bottomMarginSpacingField.getText();
        this.leftMarginSpacingField.setText(constantLeftMargin);
        this.rightMarginSpacingField.setText(constantRightMargin);
        this.topMarginSpacingField.setText(constantTopMargin);
        this.bottomMarginSpacingField.setText(constantBottomMargin);
    }

    /**
     * Handles the selection of the proportional nested view spacing radio
     * button: stores the constant values and displays the proportional ones.
     */
    protected void onProportionalNestedViewSpacing()
    {
        nestedViewSpacingSelected = "PROPORTIONAL_NESTED_VIEW_SPACING";
        // The constant nested view text is saved before the proportional strings replace it in the
        // fields.
        constantLeftNestedViewSpacing = this.leftNestedViewSpacingField.getText();
        constantRightNestedViewSpacing = this.rightNestedViewSpacingField.getText();
        constantTopNestedViewSpacing = this.topNestedViewSpacingField.getText();
        constantBottomNestedViewSpacing = this.bottomNestedViewSpacingField.getText();
        this.leftNestedViewSpacingField.setText(proportionalLeftNestedViewSpacing);
        this.rightNestedViewSpacingField.setText(proportionalRightNestedViewSpacing);
        this.topNestedViewSpacingField.setText(proportionalTopNestedViewSpacing);
        this.bottomNestedViewSpacingField.setText(proportionalBottomNestedViewSpacing);
    }

    /**
     * Reverses the operation of onProportionalNestedViewSpacing, by 
     * storing the proportional values and displaying the constant ones.
     */
    protected void onConstantNestedViewSpacing()
    {
        nestedViewSpacingSelected = "CONSTANT_NESTED_VIEW_SPACING";
        // The proportional nested view text is saved before the constant strings are shown again.
        proportionalLeftNestedViewSpacing = this.leftNestedViewSpacingField.getText();
        proportionalRightNestedViewSpacing = this.rightNestedViewSpacingField.getText();
        proportionalTopNestedViewSpacing = this.topNestedViewSpacingField.getText();
        proportionalBottomNestedViewSpacing = this.bottomNestedViewSpacingField.getText();
        this.leftNestedViewSpacingField.setText(constantLeftNestedViewSpacing);
        this.rightNestedViewSpacingField.setText(constantRightNestedViewSpacing);
        this.topNestedViewSpacingField.setText(constantTopNestedViewSpacing);
        this.bottomNestedViewSpacingField.setText(constantBottomNestedViewSpacing);
    }
    
    /**
     * Applies all changes since last apply or last cancel.
     */
    public void onApply()
    {
        // The base class applies first. Then margins go out as a command, nested view spacing is
        // written to the tailor, and intergraph edge spacing is set as graph manager options.
        super.onApply();
        applyMarginSpacingOptions();
        applyNestedViewSpacingOptions();
        applyIntergraphEdgeSpacingOptions();
    }

    /**
     * Applies margin spacing values to the specified graph.
     */
    protected void applyMarginSpacingOptions()
    {
        // With no graph there is no tailor to compare with or write to, so nothing is applied and
        // the fields keep their text.
        TSEGraph graph = getGraph();
        TSGraphTailor tailor = null;
        if (graph != null)
            tailor = ((TSDGraph)graph).getTailor();
        else
            return;

        double tempLeftMarginSpacing, tempRightMarginSpacing; 
        double tempTopMargin, tempBottomMargin;
        double tempLeftConstantMargin, tempRightConstantMargin;
        double tempTopConstantMargin, tempBottomConstantMargin;
        
        if(marginSpacingSelected.equals(PROPORTIONAL_MARGIN_SPACING))
        {
            // In proportional mode the visible fields hold the proportional values, scaled by 1000
            // like setValues shows them. If a field does not parse, the tailor's current value
            // times 1000 is used instead, so that margin keeps its present setting.
            tempLeftMarginSpacing = chooseProperValue(leftMarginSpacingField.getText(),
                    tailor.getLeftProportionalMargin() * 1000);
            tempRightMarginSpacing = chooseProperValue(rightMarginSpacingField.getText(),
                    tailor.getRightProportionalMargin() * 1000);
            tempTopMargin = chooseProperValue(topMarginSpacingField.getText(),
                    tailor.getTopProportionalMargin() * 1000);
            tempBottomMargin = chooseProperValue(bottomMarginSpacingField.getText(),
                    tailor.getBottomProportionalMargin() * 1000);
            // The constant values are not on screen in this mode, so they come from the strings
            // saved at the last mode switch or setValues. They fall back to the tailor when those
            // strings do not parse.
            tempLeftConstantMargin = chooseProperValue(constantLeftMargin, 
                    tailor.getLeftConstantMargin());
            tempRightConstantMargin = chooseProperValue(constantRightMargin,
                    tailor.getRightConstantMargin());
            tempTopConstantMargin = chooseProperValue(constantTopMargin,
                    tailor.getTopConstantMargin());
            tempBottomConstantMargin = chooseProperValue(constantBottomMargin,
                    tailor.getBottomConstantMargin());
        }
        else
        {
            // In constant mode the roles swap. The fields hold constant margins and the saved
            // strings hold the scaled proportional ones.
            tempLeftConstantMargin = chooseProperValue(leftMarginSpacingField.getText(),
                    tailor.getLeftConstantMargin());
            tempRightConstantMargin = chooseProperValue(rightMarginSpacingField.getText(),
                    tailor.getRightConstantMargin());
            tempTopConstantMargin = chooseProperValue(topMarginSpacingField.getText(),
                    tailor.getTopConstantMargin());
            tempBottomConstantMargin = chooseProperValue(bottomMarginSpacingField.getText(),
                    tailor.getBottomConstantMargin());
            tempLeftMarginSpacing = chooseProperValue(proportionalLeftMargin,
                    tailor.getLeftProportionalMargin() * 1000);
            tempRightMarginSpacing = chooseProperValue(proportionalRightMargin,
                    tailor.getRightProportionalMargin() * 1000);
            tempTopMargin = chooseProperValue(proportionalTopMargin, 
                    tailor.getTopProportionalMargin() * 1000);
            tempBottomMargin = chooseProperValue(proportionalBottomMargin, 
                    tailor.getBottomProportionalMargin() * 1000);
        }

        // Transmit a set margins command only if any of the values differs
        // from the current settings; each value is checked individually.
        if ((tailor.getLeftConstantMargin() != tempLeftConstantMargin) ||
            (tailor.getRightConstantMargin() != tempRightConstantMargin) ||
            (tailor.getTopConstantMargin() != tempTopConstantMargin) ||
            (tailor.getBottomConstantMargin() != tempBottomConstantMargin) ||
            (tailor.getLeftProportionalMargin() != 
             (tempLeftMarginSpacing/1000)) ||
            (tailor.getRightProportionalMargin() != 
             (tempRightMarginSpacing/1000)) ||
            (tailor.getTopProportionalMargin() != (tempTopMargin/1000)) ||
            (tailor.getBottomProportionalMargin() != (tempBottomMargin/1000)))
        {
            
            // Margins change only through a command sent to the graph window, while nested view
            // spacing below is written straight onto the tailor. The proportional values are
            // divided back by 1000, so a displayed 50.0 becomes 0.05.
            graph.getGraphWindow().transmit(
                new TSESetMarginsCommand(graph,
                                     tempLeftConstantMargin,
                                     tempTopConstantMargin,
                                     tempRightConstantMargin,
                                     tempBottomConstantMargin,
                                     tempLeftMarginSpacing/1000,
                                     tempTopMargin/1000,
                                     tempRightMarginSpacing/1000,
                                     tempBottomMargin/1000));
        }

        // The active fields are rewritten with the parsed numbers. Text that failed to parse is
        // replaced by the value actually applied, and "5" is shown as "5.0".
        if(marginSpacingSelected.equals(PROPORTIONAL_MARGIN_SPACING))
        {
            leftMarginSpacingField.setText(String.valueOf(tempLeftMarginSpacing));
            rightMarginSpacingField.setText(String.valueOf(tempRightMarginSpacing));
            topMarginSpacingField.setText(String.valueOf(tempTopMargin));
            bottomMarginSpacingField.setText(String.valueOf(tempBottomMargin));
        }
        else
        {
            leftMarginSpacingField.setText(String.valueOf(tempLeftConstantMargin));
            rightMarginSpacingField.setText(String.valueOf(tempRightConstantMargin));
            topMarginSpacingField.setText(String.valueOf(tempTopConstantMargin));
            bottomMarginSpacingField.setText(String.valueOf(tempBottomConstantMargin));       
        }        
    }

    /**
     * Applies nested view spacing values to the specified graph.
     */
    protected void applyNestedViewSpacingOptions()
    {
        TSEGraph graph = getGraph();
        TSGraphTailor tailor = null;
        if (graph != null)
            tailor = ((TSDGraph)graph).getTailor();
        else
            return;

        // now do nested view spacing properties....
        if(nestedViewSpacingSelected.equals(PROPORTIONAL_NESTED_VIEW_SPACING))
        {
            // The visible fields are saved into the strings of the active mode first. The parsing
            // below reads only the saved strings, so without this step the user's edits would be
            // ignored.
            proportionalTopNestedViewSpacing = topNestedViewSpacingField.getText();
            proportionalBottomNestedViewSpacing = bottomNestedViewSpacingField.getText();
            proportionalLeftNestedViewSpacing = leftNestedViewSpacingField.getText();
            proportionalRightNestedViewSpacing = rightNestedViewSpacingField.getText();               
        }
        else
        {
            constantTopNestedViewSpacing = topNestedViewSpacingField.getText();
            constantBottomNestedViewSpacing = bottomNestedViewSpacingField.getText();
            constantLeftNestedViewSpacing = leftNestedViewSpacingField.getText();
            constantRightNestedViewSpacing = rightNestedViewSpacingField.getText();
            
        }

        // check nested view properties
        double tempTopNestedViewSpacing = chooseProperValue(proportionalTopNestedViewSpacing,
                tailor.getTopNestedViewProportional() * 1000);
        double tempBottomNestedViewSpacing = chooseProperValue(proportionalBottomNestedViewSpacing,
                tailor.getBottomNestedViewProportional() * 1000);
        double tempLeftNestedViewSpacing = chooseProperValue(proportionalLeftNestedViewSpacing,
                tailor.getLeftNestedViewProportional() * 1000);
        double tempRightNestedViewSpacing = chooseProperValue(proportionalRightNestedViewSpacing,
                tailor.getRightNestedViewProportional() * 1000);
        double tempTopNestedViewConstant = chooseProperValue(constantTopNestedViewSpacing,
                tailor.getTopNestedViewConstant());
        double tempBottomNestedViewConstant = chooseProperValue(constantBottomNestedViewSpacing,
                tailor.getBottomNestedViewConstant());
        double tempLeftNestedViewConstant = chooseProperValue(constantLeftNestedViewSpacing,
                tailor.getLeftNestedViewConstant());
        double tempRightNestedViewConstant = chooseProperValue(constantRightNestedViewSpacing,
                tailor.getRightNestedViewConstant());
        
        // Proportional values are stored as fractions, so a displayed 25.0 is set as 0.025. All
        // eight values are written on every apply, even when unchanged.
        tailor.setTopNestedViewProportional(
                tempTopNestedViewSpacing/1000);
        tailor.setBottomNestedViewProportional(
                tempBottomNestedViewSpacing/1000);
        tailor.setLeftNestedViewProportional(
                tempLeftNestedViewSpacing/1000);
        tailor.setRightNestedViewProportional(
                tempRightNestedViewSpacing/1000);
        tailor.setTopNestedViewConstant(tempTopNestedViewConstant);
        tailor.setBottomNestedViewConstant(tempBottomNestedViewConstant);
        tailor.setLeftNestedViewConstant(tempLeftNestedViewConstant);
        tailor.setRightNestedViewConstant(tempRightNestedViewConstant);
        
        // The active fields and the inactive saved strings are both normalised to the values just
        // applied. A later mode switch then shows numbers, not the unparsable text.
        if (nestedViewSpacingSelected.equals(PROPORTIONAL_NESTED_VIEW_SPACING))
        {
            topNestedViewSpacingField.setText(
                    String.valueOf(tempTopNestedViewSpacing));
            bottomNestedViewSpacingField.setText(
                    String.valueOf(tempBottomNestedViewSpacing));
            leftNestedViewSpacingField.setText(
                    String.valueOf(tempLeftNestedViewSpacing));
            rightNestedViewSpacingField.setText(
                    String.valueOf(tempRightNestedViewSpacing));
            constantTopNestedViewSpacing = String.valueOf(tempTopNestedViewConstant);
            constantBottomNestedViewSpacing = String.valueOf(tempBottomNestedViewConstant);
            constantLeftNestedViewSpacing = String.valueOf(tempLeftNestedViewConstant);
            constantRightNestedViewSpacing = String.valueOf(tempRightNestedViewConstant);     
        }            
        else 
        {
            topNestedViewSpacingField.setText(
                        String.valueOf(tempTopNestedViewConstant));
            bottomNestedViewSpacingField.setText(
                    String.valueOf(tempBottomNestedViewConstant));
            leftNestedViewSpacingField.setText(
                    String.valueOf(tempLeftNestedViewConstant));
            rightNestedViewSpacingField.setText(
                    String.valueOf(tempRightNestedViewConstant));
            proportionalTopNestedViewSpacing = String.valueOf(tempTopNestedViewSpacing);
            proportionalBottomNestedViewSpacing = String.valueOf(tempBottomNestedViewSpacing);
            proportionalLeftNestedViewSpacing = String.valueOf(tempLeftNestedViewSpacing);
            proportionalRightNestedViewSpacing = String.valueOf(tempRightNestedViewSpacing);      
        }
        // The graph is refitted into its parent node and redrawn only when the parent is an
        // expanded TSENode. The new nested view spacing would not show in a collapsed or top-level
        // graph.
        if (((TSDGraph)graph).getParent() instanceof TSENode && 
            ((TSDGraph)graph).getParent().isExpanded())
        {
            ((TSDGraph)graph).updateTransform(
                        TSNestingManager.fitToNestedGraph(
                            (TSENode)((TSDGraph)graph).getParent()));
            graph.getGraphWindow().drawGraph();
            ((Component)graph.getGraphWindow()).repaint();
        }        
    }
    
    /**
     * Applies intergraph edge spacing values to the specified graph.
     */
    protected void applyIntergraphEdgeSpacingOptions()
    {
        // Intergraph edge spacing is a graph manager option, not a per-graph one, so it is skipped
        // when the graph has no owner manager. A value set here affects every graph of that
        // manager.
        if (getGraph() == null || ((TSDGraph)getGraph()).getOwnerGraphManager() == null)
            return;

        // check intergraph edge spacing properties
        processDoubleField(((TSDGraph)getGraph()).getOwnerGraphManager(),
                "layout:all:graphManager:horizontalSpacingBetweenIntergraphEdges",
                intergraphEdgeHorizontalSpacingField);
        processDoubleField(((TSDGraph)getGraph()).getOwnerGraphManager(),
                "layout:all:graphManager:verticalSpacingBetweenIntergraphEdges",
                intergraphEdgeVerticalSpacingField);
    }
    
    /**
     * Computes the layout of the underlying graph and
     * modifies the appropriate layout option values to display.
     */
    public void onLayout()
    {
        // The layout may change the constant margins, so they are read again from the tailor.
        // Proportional margins are not refreshed.
        super.onLayout();        
        TSGraphTailor tailor = ((TSDGraph)getGraph()).getTailor();        
        constantLeftMargin = String.valueOf(tailor.getLeftConstantMargin());
        constantRightMargin = String.valueOf(tailor.getRightConstantMargin());
        constantTopMargin = String.valueOf(tailor.getTopConstantMargin());
        constantBottomMargin = String.valueOf(tailor.getBottomConstantMargin());
        

        // The fields are updated only in constant mode. In proportional mode the new constant
        // values wait in the strings until the user switches back.
        if(marginSpacingSelected.equals(CONSTANT_MARGIN_SPACING))
        {
            leftMarginSpacingField.setText(constantLeftMargin);
            rightMarginSpacingField.setText(constantRightMargin);
            topMarginSpacingField.setText(constantTopMargin);
            bottomMarginSpacingField.setText(constantBottomMargin);        
        }
    }
    
    /**
     * Tries to obtain a double from a String s.  If s cannot be 
     * converted to a double, v is returned.
     */
    double chooseProperValue(String s, double v)
    {
        // Any parse failure keeps v, including null, which makes Double.parseDouble throw a
        // NullPointerException, and the empty string. Catching Exception rather than
        // NumberFormatException is what covers the null case.
        double rval = v;
        try
        {
            rval = Double.parseDouble(s);
        }
        catch(Exception e)
        {
            // rval remains the same
        } // try/catch
        
        return rval;
        
    } // method chooseProperValue

}
