package com.ralrotro.editor.layout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;
import com.ralrotro.layout.glt4.property.TSComponentsConstantColumnSpacingProperty;
import com.ralrotro.layout.glt4.property.TSComponentsConstantRowSpacingProperty;
import com.ralrotro.layout.glt4.property.TSComponentsLayoutStyleProperty;
import com.ralrotro.layout.glt4.property.TSComponentsPackingStyleProperty;
import com.ralrotro.layout.glt4.property.TSComponentsProportionalColumnSpacingProperty;
import com.ralrotro.layout.glt4.property.TSComponentsProportionalRowSpacingProperty;
import com.ralrotro.layout.glt4.property.TSComponentsTilingStyleProperty;
import com.ralrotro.layout.glt4.property.TSIncrementalAllStylesComponentsLayoutProperty;
import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;
import com.ralrotro.layout.glt4.property.TSStaggerComponentsByProperty;
import com.ralrotro.layout.glt4.property.TSStaggerComponentsProperty;
import com.ralrotro.util.TSUnsignedIntegerField;

import java.awt.Dimension;
import java.awt.GridLayout;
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
 * The panel components of this tab are organized in the following areas:
 * 
 * <BR>
 * <BR>
 * <B>Left side: staggerByPanel and spacingPanel</B>
 * 
 * <BR>
 * <BR>
 * <B>staggerByPanel:</B>
 * 
 * It contains the incrementalLayout checkbox for setting the 
 * <TT>TSIncrementalAllStylesComponentsLayoutProperty</TT> option,
 * as well as the stagger checkbox and the staggerBy number field
 * for setting the <TT>TSStaggerComponentsProperty</TT> and 
 * <TT>TSStaggerComponentsByProperty</TT> options respectively.
 * <BR>
 * <BR>
 * <B>spacingPanel:</B>
 * 
 * It contains the number fields for setting the
 * ProportionalRowSpacingProperty, ConstantRowSpacingProperty, 
 * ProportionalColumnSpacingProperty, and ConstantColumnSpacingProperty
 * properties.
 * <BR>
 * <BR>
 * <B>Right side: layoutStylePanel (packingPanel and tilingPanel)</B>
 * 
 * <BR>
 * <BR>
 * <B>packingPanel:</B>
 * 
 * It contains the packingButton, towardsUpperLeft, towardsLowerLeft,
 * towardsUpperRight, towardsLowerRight, and towardsMiddle radio
 * buttons for setting the TSComponentsLayoutStyleProperty and the 
 * TSComponentsPackingStyleProperty options.
 * <BR>
 * <BR>
 * <B>tilingPanel:</B>
 * 
 * It contains the tilingButton, toGrid, toRows, and toColumns
 * radio buttons for setting the TSComponentsLayoutStyleProperty and the
 * TSComponentsTilingStyleProperty options, as well as the tileByName
 * checkbox, which is always disabled.
 */
public class TSEConnectedPanel extends TSETabComponent implements ActionListener {
    
    //////////////////////////////////////////////////////////////////
    // FIELDS
    //////////////////////////////////////////////////////////////////

    //left side layout
    /**
     * check box to select the incremental layout option
     */
    protected JCheckBox incrementalLayout;
    /**
     * check box to select the stagger option
     */
    protected JCheckBox stagger;
    /**
     * integer field containing the stagger value
     */
    protected TSUnsignedIntegerField staggerBy;
    /**
     * integer field containing the proportional row spacing value
     */
    protected TSUnsignedIntegerField propRowField;
    /**
     * integer field containing the constant row spacing value
     */
    protected TSUnsignedIntegerField constRowField;
    /**
     * integer field containing the proportional column spacing value
     */
    protected TSUnsignedIntegerField propColumnField;
    /**
     * integer field containing the constant column spacing value
     */
    protected TSUnsignedIntegerField constColumnField;
    
    //right side layout
    /**
     * group to place the packing and tiling buttons in one group
     */
    protected ButtonGroup packTileGroup;
    /**
     * radio button indicating the packing style
     */
    protected JRadioButton packingButton;
    /**
     * radio button indicating the tiling style
     */
    protected JRadioButton tilingButton;

    //left right layout
    /**
     * radio button indicating packing components towards the upper left
     */
    protected JRadioButton towardsUpperLeft;
    /**
     * radio button indicating packing components towards the lower left
     */
    protected JRadioButton towardsLowerLeft;
    /**
     * radio button indicating packing components towards the upper right
     */
    protected JRadioButton towardsUpperRight;
    /**
     * radio button indicating packing components towards the lower right
     */
    protected JRadioButton towardsLowerRight;
    /**
     * radio button indicating packing components towards the middle
     */
    protected JRadioButton towardsMiddle;

    //right right layout
    /**
     * radio button indicating tiling into a grid layout
     */
    protected JRadioButton toGrid;
    /**
     * radio button indicating tiling into row layout
     */
    protected JRadioButton toRows;
    /**
     * radio button indicating tiling into column layout
     */
    protected JRadioButton toColumns;
    
    //bottom right layout
    /**
     * check box to indicate that tiling should be done by name 
     * sorting
     */
    protected JCheckBox tileByName;
    
    //properties
    /**
     * incremental layout property
     */
    protected TSIncrementalAllStylesComponentsLayoutProperty incrementalLayoutProperty;
    /**
     * stagger property
     */
    protected TSStaggerComponentsProperty staggerProperty;
    /**
     * stagger by property
     */
    protected TSStaggerComponentsByProperty staggerByProperty;
    /**
     * proportional row spacing property
     */
    protected TSComponentsProportionalRowSpacingProperty 
            propRowSpacingProperty;
    /**
     * constant row spacing property
     */
    protected TSComponentsConstantRowSpacingProperty 
            constRowSpacingProperty;
    /**
     * proportional column spacing property
     */
    protected TSComponentsProportionalColumnSpacingProperty 
            propColumnSpacingProperty;
    /**
     * constant column spacing property
     */
    protected TSComponentsConstantColumnSpacingProperty 
            constColumnSpacingProperty;
    /**
     * layout style property
     */
    protected TSComponentsLayoutStyleProperty layoutStyleProperty;
    /**
     * packing style property
     */
    protected TSComponentsPackingStyleProperty packingProperty;
    /**
     * tiling style property
     */
    protected TSComponentsTilingStyleProperty tilingProperty;

    // cached property classes, loaded on first use
    static Class incrementalLayoutPropertyClass;
    static Class staggerPropertyClass;
    static Class staggerByPropertyClass;
    static Class propRowSpacingPropertyClass;
    static Class constRowSpacingPropertyClass;
    static Class propColumnSpacingPropertyClass;
    static Class constColumnSpacingPropertyClass;
    static Class layoutStylePropertyClass;
    static Class packingPropertyClass;
    static Class tilingPropertyClass;

    /**
     * Initializes the panel of this tab.
     * 
     * @param g     the graph to use while applying properties
     * @param dlg   the dialog box containing this tab
     */    
    public TSEConnectedPanel(TSEGraph g, JDialog dlg) {
        super(g, dlg);
    }
    
    
    /**
     * Processes action performed events on the panel.
     */
    public void actionPerformed(ActionEvent ev) {
        // The action commands "packing", "tiling" and "stagger" come from the createRadioButton
        // and createCheckbox calls that pass a second argument. Every other event, including the
        // other radio buttons, only refreshes button states through activateButtons.
        String actionCommand = ev.getActionCommand();
        // choose one of the OPERATIONS based on the command
        if (actionCommand.equals("packing")) {
            onPacking();
            activateButtons();
        } else if (actionCommand.equals("tiling")) {
            onTiling();
            activateButtons();
        } else if (actionCommand.equals("stagger")) {
            onStagger();
            activateButtons();
        } else {
            activateButtons();
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, so callers in
     * setDefaults need no try/catch and a missing layout property class stops the dialog setup
     * instead of leaving a null property.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Initializes and creates this panel's components
     */
    protected void init() {

        // The superclass init runs first, before the child panels are built and added.
        super.init();
        
        JPanel leftSide = makeLeftSide();

        JPanel rightSide = makeRightSide();
         
        //add the panels to the main panel
        setLayout(null);
        // The panel uses absolute positioning (null layout), so these bounds fix the size: the
        // left side covers x 5 to 225 and the right side starts at 230. Widening the left side
        // means moving the right side too.
        leftSide.setBounds(5,20,220,190);
        rightSide.setBounds(230,20,305,190);
        
        add(leftSide);
        add(rightSide);
        
        createBorder(this,"Connected_Components_Options");
    }
    
    protected JPanel makeLeftSide() {
        JPanel leftSide=new JPanel();
        JPanel staggerByPanel = makeStaggerByPanel();
        JPanel spacingPanel = makeSpacingPanel();
                        
        leftSide.setLayout(null);
        // The stagger panel covers y 0 to 38 and the spacing panel starts at y 40, leaving a
        // 2-pixel gap. The spacing panel's 140 height fits inside the left side's 190.
        staggerByPanel.setBounds(0,0,220,38);
        spacingPanel.setBounds(0,40,220,140);
        
        leftSide.add(staggerByPanel);
        leftSide.add(spacingPanel);
        return leftSide;
    }
    
    protected JPanel makePackingPanel() {
        JPanel packingPanel = new JPanel();
        packingButton = createRadioButton("Packing","packing");
        // The packing and tiling buttons share packTileGroup so only one layout style is selected
        // at a time. The five direction buttons use their own group so their choice is independent
        // of the style choice.
        packTileGroup.add(packingButton);
                
        towardsUpperLeft = createRadioButton("Towards_Upper_Left");
        towardsLowerLeft = createRadioButton("Towards_Lower_Left");
        towardsUpperRight = createRadioButton("Towards_Upper_Right");
        towardsLowerRight = createRadioButton("Towards_Lower_Right");
        towardsMiddle = createRadioButton("Towards_Middle");

        ButtonGroup packingGroup = new ButtonGroup();
        packingGroup.add(towardsUpperLeft);
        packingGroup.add(towardsLowerLeft);
        packingGroup.add(towardsUpperRight);
        packingGroup.add(towardsLowerRight);
        packingGroup.add(towardsMiddle);
        
        JPanel towardsPanel = new JPanel();
        towardsPanel.setLayout(new BoxLayout(towardsPanel,BoxLayout.Y_AXIS));
        towardsPanel.add(towardsUpperLeft);
        towardsPanel.add(towardsLowerLeft);
        towardsPanel.add(towardsUpperRight);
        towardsPanel.add(towardsLowerRight);
        towardsPanel.add(towardsMiddle);
        
        packingPanel.setLayout(null);
        packingButton.setBounds(10, 0, 100, 20);
        // The direction box starts at y 27, under the 20-pixel-high packing button, so the button
        // reads as its heading.
        towardsPanel.setBounds(5, 27, 150, 135);
        
        packingPanel.add(packingButton);
        packingPanel.add(towardsPanel);
        
        createBorder(towardsPanel, "");
        
        return packingPanel;
    }
    
    protected JPanel makeRightSide() {
        JPanel rightSide = new JPanel();
        // The group has to exist before makePackingPanel and makeTilingPanel run, because both add
        // their main button to it. Building either sub-panel first would throw a
        // NullPointerException.
        packTileGroup = new ButtonGroup();
        
        JPanel packingPanel = makePackingPanel();
        JPanel tilingPanel = makeTilingPanel();
        
        rightSide.setLayout(null);
        packingPanel.setBounds(5,15,160,165);
        tilingPanel.setBounds(170,15,130,170);
        
        rightSide.add(packingPanel);
        rightSide.add(tilingPanel);        
        createBorder(rightSide,"Layout_Style");
        return rightSide;
    }
    
    protected JPanel makeSpacingPanel() {
        JPanel spacePanel = new JPanel();
        JLabel propRowLabel = createLabel("Proportional_Row_Spacing:");
        JLabel constRowLabel = createLabel("Constant_Row_Spacing:");
        JLabel propColumnLabel = createLabel("Proportional_Column_Spacing:");
        JLabel constColumnLabel = createLabel("Constant_Column_Spacing:");
        
        propRowField = createIntegerField(3,4);
        constRowField = createIntegerField(3,4);
        propColumnField = createIntegerField(3,4);
        constColumnField = createIntegerField(3,4);
        
        JPanel labels = new JPanel();
        JPanel fields = new JPanel();
        labels.setLayout(new BoxLayout(labels, BoxLayout.Y_AXIS));
        fields.setLayout(new BoxLayout(fields, BoxLayout.Y_AXIS));
        
        labels.add(propRowLabel);
        // Labels are spaced 10 pixels apart and fields 5 apart so each label lines up with its
        // taller input field in the column next to it. Changing one gap means changing the other
        // to keep the rows aligned.
        labels.add(Box.createRigidArea(new Dimension(0,10)));
        labels.add(constRowLabel);
        labels.add(Box.createRigidArea(new Dimension(0,10)));
        labels.add(propColumnLabel);
        labels.add(Box.createRigidArea(new Dimension(0,10)));
        labels.add(constColumnLabel);
        
        fields.add(propRowField);
        fields.add(Box.createRigidArea(new Dimension(0,5)));
        fields.add(constRowField);
        fields.add(Box.createRigidArea(new Dimension(0,5)));
        fields.add(propColumnField);
        fields.add(Box.createRigidArea(new Dimension(0,5)));
        fields.add(constColumnField);

        spacePanel.setLayout(null);
        // The labels column takes x 5 to 170 and the 40-pixel fields column starts right after it,
        // at 170.
        labels.setBounds(5,20,165,100);
        fields.setBounds(170,20,40,100);

        spacePanel.add(labels);
        spacePanel.add(fields);
        
        createBorder(spacePanel, "Spacing");
        return spacePanel;
    }
    
    protected JPanel makeStaggerByPanel() {
        JPanel staggerByPanel = new JPanel();
        incrementalLayout = createCheckbox("Incremental_Layout");
        
        JPanel staggerPanel = new JPanel();
        stagger = createCheckbox("Stagger", "stagger");
        JLabel staggerByLabel = createLabel("Stagger_By:");
        staggerBy = createIntegerField(3,4);
        staggerPanel.setLayout(new BoxLayout(staggerPanel, BoxLayout.X_AXIS));
        // setAlignmentY is given a constant named RIGHT_ALIGNMENT, which equals 1.0f. On this
        // horizontal box this lines up the bottoms of the three items.
        stagger.setAlignmentY(JCheckBox.RIGHT_ALIGNMENT);
        staggerByLabel.setAlignmentY(JLabel.RIGHT_ALIGNMENT);
        staggerBy.setAlignmentY(TSUnsignedIntegerField.RIGHT_ALIGNMENT);
        staggerPanel.add(stagger);
        // These fixed gaps of 13 and 28 pixels position the stagger label and field by hand inside
        // the box.
        staggerPanel.add(Box.createRigidArea(new Dimension(13, 0)));
        staggerPanel.add(staggerByLabel);
        staggerPanel.add(Box.createRigidArea(new Dimension(28, 0)));
        staggerPanel.add(staggerBy);
        
        staggerByPanel.setLayout(new GridLayout(2,1));
        staggerByPanel.add(incrementalLayout);
        staggerByPanel.add(staggerPanel);
        return staggerByPanel;
    }
    
    protected JPanel makeTilingPanel() {
        JPanel tilingPanel = new JPanel();

        tilingButton = createRadioButton("Tiling","tiling");
        packTileGroup.add(tilingButton);

        toGrid = createRadioButton("Tile_To_Grid");
        toRows = createRadioButton("Tile_To_Rows");
        toColumns = createRadioButton("Tile_To_Columns");
        tileByName = createCheckbox("Tile_By_Name");
        
        ButtonGroup tilingStyleGroup = new ButtonGroup();
        tilingStyleGroup.add(toGrid);
        tilingStyleGroup.add(toRows);
        tilingStyleGroup.add(toColumns);
                
        JPanel tilingTowards = new JPanel();
        createBorder(tilingTowards, "");
        tilingTowards.setLayout(new BoxLayout(tilingTowards, BoxLayout.Y_AXIS));
        // A 5-pixel strut pushes the first tiling option below the border's top edge.
        tilingTowards.add(Box.createRigidArea(new Dimension(0,5)));
        tilingTowards.add(toGrid);
        tilingTowards.add(toRows);
        tilingTowards.add(toColumns);

        tilingPanel.setLayout(null);
        tilingButton.setBounds(10, 0, 100, 20);
        tilingTowards.setBounds(0, 27, 125, 95);
        // Tile-by-name sits below the bordered box, which ends at y 122, and stays inside the
        // tiling panel's 170 height set in makeRightSide.
        tileByName.setBounds(10, 130, 120, 30);
        
        tilingPanel.add(tilingButton);
        tilingPanel.add(tilingTowards);
        tilingPanel.add(tileByName);
 
        return tilingPanel;
    }    
    
    /**
     * Copies every control's value to its property in a fixed order. It relies on setDefaults
     * having already created all property fields; run before that, the property arguments would be
     * null.
     */
    public void onApply() {

        super.onApply();
        
        getGraph();

        //get values from panel and apply properties to graph
        
        // incremental layout
        processCheckbox(incrementalLayout, incrementalLayoutProperty);

        // stagger
        processCheckbox(stagger, staggerProperty);
        
        // staggerBy
        processIntegerField(staggerByProperty, staggerBy);
        
        // proportional row spacing
        processIntegerField(propRowSpacingProperty, propRowField);
        
        // constant row spacing
        processIntegerField(constRowSpacingProperty, constRowField);
        
        // proportional column spacing
        processIntegerField(propColumnSpacingProperty, propColumnField);        
        
        // constant column spacing
        processIntegerField(constColumnSpacingProperty, constColumnField);        

        //radio buttons must be set one by one
        int styleValue;
        // Layout style is written as 0 for packing and 1 for tiling. setDefaults treats any value
        // other than 0 as tiling, so a stored value of 2 reads back as tiling and is saved here as
        // 1.
        if (packingButton.isSelected()) {
            styleValue = 0;
        } else {
            styleValue = 1;
        }
        // The same styleValue variable is reused for three properties. Each branch chain below
        // assigns it on every path before it is passed on, so no value carries over from the
        // previous property.
        processChoices(layoutStyleProperty, styleValue);

        // Packing style codes must match the ones setDefaults reads back: 0 upper left, 1 lower
        // left, 2 upper right, 3 lower right, anything else middle. The check order here differs
        // from setDefaults, but since the buttons share one group only one is selected, so the
        // order does not change the result.
        if (towardsUpperLeft.isSelected()) {
            styleValue = 0;
        } else if (towardsUpperRight.isSelected()) {
            styleValue = 2;
        } else if (towardsLowerRight.isSelected()) {
            styleValue = 3;
        } else if (towardsLowerLeft.isSelected()) {
            styleValue = 1;
        } else {
            styleValue = 4;
        }
        processChoices(packingProperty, styleValue);

        // Tiling style codes are 0 grid, 1 rows, and 2 columns for anything else. This matches
        // setDefaults, where any value other than 0 or 1 selects the columns button.
        if (toGrid.isSelected()) {
            styleValue = 0;
        } else if (toRows.isSelected()) {
            styleValue = 1;
        } else {
            styleValue = 2;
        }
        processChoices(tilingProperty, styleValue);
    }
    
    //process a packing action
    protected void onPacking() {        
        // Packing and tiling keep their sub-options mutually exclusive. This method and onTiling
        // must each switch both sets, or choices for the inactive style would stay editable.
        enable(towardsUpperLeft);
        enable(towardsUpperRight);
        enable(towardsLowerRight);
        enable(towardsLowerLeft);
        enable(towardsMiddle);
        
        disable(toRows);
        disable(toColumns);
        disable(toGrid);
    }

    //process a stagger checkbox action
    protected void onStagger() {
        if (stagger.isSelected()) {
            enable(staggerBy);
        } else {
            disable(staggerBy);
        }
    }
    
    //process a tiling action
    protected void onTiling() {
        enable(toRows);
        enable(toColumns);
        enable(toGrid);
        
        disable(towardsUpperLeft);
        disable(towardsUpperRight);
        disable(towardsLowerRight);
        disable(towardsLowerLeft);
        disable(towardsMiddle);
    }

    /**
     * Creates or fetches every property on the graph, stores it in its field, and loads the
     * current value into the matching control. onApply later writes back through these same
     * fields.
     */
    public void setDefaults() {
        
        getGraph();
        
        // incremental layout
        incrementalLayoutProperty = (TSIncrementalAllStylesComponentsLayoutProperty)
            setProperty( incrementalLayoutPropertyClass != null ? incrementalLayoutPropertyClass
                        : (incrementalLayoutPropertyClass =
                           loadClass( "com.ralrotro.layout.glt4.property.TSIncrementalAllStylesComponentsLayoutProperty" )) );

        incrementalLayout.setSelected(
                ((TSBooleanLayoutProperty)incrementalLayoutProperty).
                    getCurrentValueAsBoolean());

        // stagger
        staggerProperty = (TSStaggerComponentsProperty)
            setProperty( staggerPropertyClass != null ? staggerPropertyClass
                        : (staggerPropertyClass =
                           loadClass( "com.ralrotro.layout.glt4.property.TSStaggerComponentsProperty" )) );

        stagger.setSelected(
                ((TSBooleanLayoutProperty)staggerProperty).
                    getCurrentValueAsBoolean());
        
        //simulate a stagger action to set the button enabled or not
        onStagger();
                        
        // staggerBy
        staggerByProperty = (TSStaggerComponentsByProperty)
            setProperty( staggerByPropertyClass != null ? staggerByPropertyClass
                        : (staggerByPropertyClass =
                           loadClass( "com.ralrotro.layout.glt4.property.TSStaggerComponentsByProperty" )) );

        // The spacing and stagger fields show the property's integer as text. The fields are
        // unsigned, so a negative stored value, if the property allows one, would be placed in a
        // field that cannot be edited to a negative number.
        staggerBy.setText(String.valueOf(((TSIntLayoutProperty)staggerByProperty).
                    getCurrentValue()));
        
        // proportional row spacing
        propRowSpacingProperty = (TSComponentsProportionalRowSpacingProperty)
            setProperty( propRowSpacingPropertyClass != null ? propRowSpacingPropertyClass
                        : (propRowSpacingPropertyClass =
                           loadClass( "com.ralrotro.layout.glt4.property.TSComponentsProportionalRowSpacingProperty" )) );

        propRowField.setText(String.valueOf(((TSIntLayoutProperty)propRowSpacingProperty).
                    getCurrentValue()));
        
        // constant row spacing
        constRowSpacingProperty = (TSComponentsConstantRowSpacingProperty)
            setProperty( constRowSpacingPropertyClass != null ? constRowSpacingPropertyClass
                        : (constRowSpacingPropertyClass =
                           loadClass( "com.ralrotro.layout.glt4.property.TSComponentsConstantRowSpacingProperty" )) );

        constRowField.setText(String.valueOf(((TSIntLayoutProperty)constRowSpacingProperty).
                    getCurrentValue()));
        
        // proportional column spacing
        propColumnSpacingProperty = (TSComponentsProportionalColumnSpacingProperty)
            setProperty( propColumnSpacingPropertyClass != null ? propColumnSpacingPropertyClass
                        : (propColumnSpacingPropertyClass =
                           loadClass( "com.ralrotro.layout.glt4.property.TSComponentsProportionalColumnSpacingProperty" )) );

        propColumnField.setText(String.valueOf(((TSIntLayoutProperty)propColumnSpacingProperty).
                    getCurrentValue()));
        
        // constant column spacing
        constColumnSpacingProperty = (TSComponentsConstantColumnSpacingProperty)
            setProperty( constColumnSpacingPropertyClass != null ? constColumnSpacingPropertyClass
                        : (constColumnSpacingPropertyClass =
                           loadClass( "com.ralrotro.layout.glt4.property.TSComponentsConstantColumnSpacingProperty" )) );

        constColumnField.setText(String.valueOf(((TSIntLayoutProperty)constColumnSpacingProperty).
                    getCurrentValue()));
        
        // layout style
        //radio buttons must be set one by one
        layoutStyleProperty = (TSComponentsLayoutStyleProperty)
            setProperty( layoutStylePropertyClass != null ? layoutStylePropertyClass
                        : (layoutStylePropertyClass =
                           loadClass( "com.ralrotro.layout.glt4.property.TSComponentsLayoutStyleProperty" )) );

        int packingOption = ((TSIntLayoutProperty)layoutStyleProperty)
                    .getCurrentValueAsInt();
        
        // The style buttons are enabled here from the stored layout style, so one of the two
        // sub-panels is always greyed out. The packing and tiling selections are applied after
        // this, but selecting a disabled radio button still marks it, so both groups still get a
        // stored choice.
        if (packingOption == 0) {
            packingButton.setSelected(true);
            onPacking();
        } else {
            tilingButton.setSelected(true);
            onTiling();
        }
        
        // packing style
        packingProperty = (TSComponentsPackingStyleProperty)
            setProperty( packingPropertyClass != null ? packingPropertyClass
                        : (packingPropertyClass =
                           loadClass( "com.ralrotro.layout.glt4.property.TSComponentsPackingStyleProperty" )) );

        int packingProp = ((TSIntLayoutProperty)packingProperty)
                    .getCurrentValueAsInt();

        // This is the inverse of the mapping in onApply. Any value outside 0 to 3 falls through to
        // the middle button, so an unknown stored code is saved back as 4 on the next apply.
        if (packingProp == 0) {
            towardsUpperLeft.setSelected(true);
        } else {
            if (packingProp == 1) {
                towardsLowerLeft.setSelected(true);
            } else {
                if (packingProp == 3) {
                    towardsLowerRight.setSelected(true);
                } else {
                    if (packingProp == 2) {
                        towardsUpperRight.setSelected(true);
                    } else {
                        towardsMiddle.setSelected(true);
                    }
                }
            }
        }
        
        // tiling style
        tilingProperty = (TSComponentsTilingStyleProperty)
            setProperty( tilingPropertyClass != null ? tilingPropertyClass
                        : (tilingPropertyClass =
                           loadClass( "com.ralrotro.layout.glt4.property.TSComponentsTilingStyleProperty" )) );

        int tilingProp = ((TSIntLayoutProperty)tilingProperty)
                    .getCurrentValueAsInt();

        if (tilingProp == 0) {
            toGrid.setSelected(true);
        } else {
            if (tilingProp == 1) {
                toRows.setSelected(true);
            } else {
                toColumns.setSelected(true);
            }
        }
        
        // Tile-by-name is never connected to a property and stays disabled after every defaults
        // load, as the class comment says.
        disable(tileByName); 
    }
}
