/*
 * Builds the Swing tab that edits how disconnected nodes are laid out: incremental layout,
 * staggering and its amount, four row and column spacings, and a choice between packing toward one
 * of five directions or tiling to a grid, rows or columns, optionally by name. init assembles the
 * widgets into fixed pixel positions. setDefaults then loads one layout property object per widget
 * and copies its current value in. onApply later writes each widget back through those same
 * property objects, using integer codes that mirror the ones setDefaults reads. actionPerformed
 * keeps enabled states consistent when packing, tiling or stagger changes, so the widgets from
 * init must exist before setDefaults, onApply or any event runs.
 */
package com.ralrotro.editor.layout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.layout.glt4.property.TSDisconnectedNodesConstantColumnSpacingProperty;
import com.ralrotro.layout.glt4.property.TSDisconnectedNodesConstantRowSpacingProperty;
import com.ralrotro.layout.glt4.property.TSDisconnectedNodesLayoutStyleProperty;
import com.ralrotro.layout.glt4.property.TSDisconnectedNodesPackingStyleProperty;
import com.ralrotro.layout.glt4.property.TSDisconnectedNodesProportionalColumnSpacingProperty;
import com.ralrotro.layout.glt4.property.TSDisconnectedNodesProportionalRowSpacingProperty;
import com.ralrotro.layout.glt4.property.TSDisconnectedNodesTilingStyleProperty;
import com.ralrotro.layout.glt4.property.TSIncrementalAllStylesDisconnectedNodesLayoutProperty;
import com.ralrotro.layout.glt4.property.TSStaggerDisconnectedNodesByProperty;
import com.ralrotro.layout.glt4.property.TSStaggerDisconnectedNodesProperty;
import com.ralrotro.layout.glt4.property.TSTileDisconnectedNodesByNameProperty;
import com.ralrotro.util.TSUnsignedIntegerField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
 * Tab that pairs each widget with a layout property object; acts as its own listener for the
 * packing, tiling and stagger controls.
 */
public class TSEDisconnectedPanel extends TSETabComponent implements ActionListener
{                                                                                              
    
    
    /**
     * Widgets created by the make*Panel builders during init; every later method dereferences
     * them, so they are non-null only after init has run.
     */
    protected JCheckBox incrementalLayout;
    protected JCheckBox stagger;
    protected TSUnsignedIntegerField staggerBy;
    protected TSUnsignedIntegerField propRowField;
    protected TSUnsignedIntegerField constRowField;
    protected TSUnsignedIntegerField propColumnField;
    protected TSUnsignedIntegerField constColumnField;
    /**
     * Shared by makePackingPanel and makeTilingPanel so the Packing and Tiling buttons exclude
     * each other; it must be created in makeRightSide before either builder runs.
     */
    protected ButtonGroup packTileGroup; 
    protected JRadioButton packingButton;
    protected JRadioButton tilingButton;
    protected JRadioButton towardsUpperLeft;
    protected JRadioButton towardsLowerLeft;
    protected JRadioButton towardsUpperRight;
    protected JRadioButton towardsLowerRight;
    protected JRadioButton towardsMiddle;
    protected JRadioButton toGrid;
    protected JRadioButton toRows;
    protected JRadioButton toColumns;
    protected JCheckBox tileByName;
    /**
     * Property objects obtained in setDefaults and reused in onApply; until setDefaults runs they
     * are null and onApply would pass nulls to the process* helpers.
     */
    protected TSIncrementalAllStylesDisconnectedNodesLayoutProperty incrementalLayoutProperty;
    protected TSStaggerDisconnectedNodesProperty staggerProperty;
    protected TSStaggerDisconnectedNodesByProperty staggerByProperty;
    protected TSDisconnectedNodesProportionalRowSpacingProperty propRowSpacingProperty;
    protected TSDisconnectedNodesConstantRowSpacingProperty constRowSpacingProperty;
    protected TSDisconnectedNodesProportionalColumnSpacingProperty propColumnSpacingProperty;
    protected TSDisconnectedNodesConstantColumnSpacingProperty constColumnSpacingProperty;
    protected TSDisconnectedNodesLayoutStyleProperty layoutStyleProperty;
    protected TSDisconnectedNodesPackingStyleProperty packingProperty;
    protected TSDisconnectedNodesTilingStyleProperty tilingProperty;
    protected TSTileDisconnectedNodesByNameProperty tileByNameProperty;

    
    
    
    
    public TSEDisconnectedPanel(TSEGraph graph, JDialog dialog)
    {
        super(graph, dialog);
    }

    
    
    
    
    /**
     * The compared strings are the second arguments given to createRadioButton and createCheckbox
     * for the Packing, Tiling and Stagger controls; any other command only refreshes button states
     * through activateButtons.
     */
    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();

        // Choosing packing enables the five direction buttons and disables the tiling options
        // before the general refresh.
        if (command.equals("packing"))
        {
            onPacking();
            activateButtons();
        }
        else if (command.equals("tiling"))
        {
            onTiling();
            activateButtons();
        }
        else if (command.equals("stagger"))
        {
            onStagger();
            activateButtons();
        }
        else
        {
            activateButtons();
        }
    }
    /**
     * Lazily filled caches of property Class objects; each starts null, is resolved by
     * classForName on the first setDefaults and is reused on later calls.
     */
    static Class incrementalAllStylesDisconnectedNodesLayoutPropertyClass;
    static Class staggerDisconnectedNodesPropertyClass;
    static Class staggerDisconnectedNodesByPropertyClass;
    static Class proportionalRowSpacingPropertyClass;
    static Class constantRowSpacingPropertyClass;
    static Class proportionalColumnSpacingPropertyClass;
    static Class constantColumnSpacingPropertyClass;
    static Class layoutStylePropertyClass;
    static Class packingStylePropertyClass;
    static Class tilingStylePropertyClass;
    static Class tileByNamePropertyClass;
    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
     * lazy lookups in setDefaults need no try/catch, but a missing class aborts setDefaults at
     * that property.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    
    
    /**
     * Runs the inherited setup first, then places the two halves side by side and titles the whole
     * tab.
     */
    protected void init()
    {
        super.init();

        
        
        Component left = makeLeftSide();
        Component right = makeRightSide();

        // With a null layout manager the bounds are the only positioning: left spans x 5 to 225,
        // right starts at 230 (a 5-pixel gap) and ends at 535; both are 190 high starting at y 20.
        setLayout(null);
        left.setBounds(5, 20, 220, 190);
        right.setBounds(230, 20, 305, 190);
        add(left);
        add(right);

        createBorder(this, "Disconnected_Nodes_Options");
    }

    
    
    
     /**
      * Stacks the stagger row (height 38) above the spacing panel, which starts at y 40, leaving a
      * 2-pixel gap.
      */
     protected JPanel makeLeftSide()
    {
        JPanel p = new JPanel();

        Component staggerPanel = makeStaggerByPanel();
        Component spacingPanel = makeSpacingPanel();

        p.setLayout(null);
        staggerPanel.setBounds(0,  0, 220,  38);
        spacingPanel.setBounds(0, 40, 220, 140);
        p.add(staggerPanel);
        p.add(spacingPanel);

        return p;
    }

    
    
    
    /**
     * Depends on packTileGroup already existing; called from makeRightSide, which creates it
     * first.
     */
    protected JPanel makePackingPanel()
    {
        JPanel p = new JPanel();
        // Create main Packing button and towards.
        packingButton = createRadioButton("Packing", "packing");
        // Joining the shared group means selecting Packing deselects Tiling.
        packTileGroup.add(packingButton);
        towardsUpperLeft   = createRadioButton("Towards_Upper_Left");
        towardsLowerLeft   = createRadioButton("Towards_Lower_Left");
        towardsUpperRight = createRadioButton("Towards_Upper_Right");
        towardsLowerRight  = createRadioButton("Towards_Lower_Right");
        towardsMiddle      = createRadioButton("Towards_Middle");
        // A separate group keeps the direction choice independent of the packing/tiling choice; at
        // most one direction can be selected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(towardsUpperLeft);
        bg.add(towardsLowerLeft);
        bg.add(towardsUpperRight);
        bg.add(towardsLowerRight);
        bg.add(towardsMiddle);
        // Create the panel where the packing options go.
        JPanel q = new JPanel();
        // Put the packing options into this panel.
        q.setLayout(new BoxLayout(q, BoxLayout.Y_AXIS));
        q.add(towardsUpperLeft);
        q.add(towardsLowerLeft);
        q.add(towardsUpperRight);
        q.add(towardsLowerRight);
        q.add(towardsMiddle);
        
        
        
        p.setLayout(null);
        packingButton.setBounds(10, 0, 100, 20);
        // The options box starts at y 27, just below the 20-pixel-high Packing button at y 0.
        q.setBounds(5, 27, 150, 135);
        p.add(packingButton);
        p.add(q);

        createBorder(q, "");

        return p;
    }

    
    
    
    /**
     * The group creation has to come before the two builder calls, because each of them adds its
     * main button to packTileGroup.
     */
    protected JPanel makeRightSide()
    {
        JPanel p = new JPanel();
        packTileGroup = new ButtonGroup();
        
        
        
        Component packingPanel = makePackingPanel();
        Component tilingPanel  = makeTilingPanel();

        p.setLayout(null);
        // Packing occupies x 5 to 165 and tiling x 170 to 300 inside the 305-wide right half.
        packingPanel.setBounds(5,  15, 160, 165);
        tilingPanel.setBounds (170, 15, 130, 170);
        p.add(packingPanel);
        p.add(tilingPanel);

        createBorder(p, "Layout_Style");

        return p;
    }

    
    
    
    /**
     * Labels and fields are stacked in two separate vertical boxes placed side by side, so rows
     * line up only through the chosen gaps (10 between labels, 5 between fields); adding a spacing
     * row means adding to labelArray, the field boxes and both columns.
     */
    protected JPanel makeSpacingPanel()
    {
        JPanel p = new JPanel();

        JLabel labelArray[] = {createLabel("Proportional_Row_Spacing:"),
                               createLabel("Constant_Row_Spacing:"),
                               createLabel("Proportional_Column_Spacing:"),
                               createLabel("Constant_Column_Spacing:")};

        propRowField = createIntegerField(3, 4);
        constRowField = createIntegerField(3, 4);
        propColumnField = createIntegerField(3, 4);
        constColumnField = createIntegerField(3, 4);

        JPanel labelP = new JPanel();
        JPanel fieldP = new JPanel();

        labelP.setLayout(new BoxLayout(labelP, BoxLayout.Y_AXIS));
        fieldP.setLayout(new BoxLayout(fieldP, BoxLayout.Y_AXIS));

        labelP.add(labelArray[0]);
        labelP.add(Box.createRigidArea(new Dimension(0, 10)));
        labelP.add(labelArray[1]);
        labelP.add(Box.createRigidArea(new Dimension(0, 10)));
        labelP.add(labelArray[2]);
        labelP.add(Box.createRigidArea(new Dimension(0, 10)));
        labelP.add(labelArray[3]);

        fieldP.add(propRowField);
        fieldP.add(Box.createRigidArea(new Dimension(0, 5)));
        fieldP.add(constRowField);
        fieldP.add(Box.createRigidArea(new Dimension(0, 5)));
        fieldP.add(propColumnField);
        fieldP.add(Box.createRigidArea(new Dimension(0, 5)));
        fieldP.add(constColumnField);

        p.setLayout(null);
        // Label column is 165 wide starting at x 5; field column starts right after at x 170 and
        // fits within the 220-wide left side.
        labelP.setBounds(5, 20, 165, 100); // x, y, width, height
        fieldP.setBounds(170, 20,   40, 100);
        p.add(labelP);
        p.add(fieldP);

        
        createBorder(p, "Spacing");

        return p;
    }

    /**
     * Two equal grid rows: the Incremental Layout checkbox on top, and the stagger checkbox, label
     * and field in a horizontal box below, sharing the 38-pixel height set in makeLeftSide.
     */
    protected JPanel makeStaggerByPanel()
    {
        JPanel p1 = new JPanel();
        incrementalLayout       = createCheckbox("Incremental_Layout");
        JPanel staggerPanel = new JPanel();

        // The stagger checkbox is the only one here with an action command, so toggling it reaches
        // actionPerformed and onStagger.
        stagger = createCheckbox("Stagger", "stagger");

        JLabel staggerByLabel = createLabel("Stagger_By:");

        staggerBy = createIntegerField(3, 4);

        staggerPanel.setLayout(new BoxLayout(staggerPanel, BoxLayout.X_AXIS));

        // In a horizontal BoxLayout the Y alignment sets vertical placement; giving all three
        // bottom alignment aligns their bottom edges.
        stagger.setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
        staggerByLabel.setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
        staggerBy.setAlignmentY(JComponent.BOTTOM_ALIGNMENT);

        staggerPanel.add(stagger);
        // Fixed horizontal gaps of 13 and 28 pixels position the label and field; no glue is used,
        // so extra width stays at the right.
        staggerPanel.add(Box.createRigidArea(new Dimension(13, 0)));
        staggerPanel.add(staggerByLabel);
        staggerPanel.add(Box.createRigidArea(new Dimension(28, 0)));
        staggerPanel.add(staggerBy);

        p1.setLayout(new GridLayout(2, 1));
        p1.add(incrementalLayout);
        p1.add(staggerPanel);

        return p1;
    }

    
    
    
     /**
      * Mirrors makePackingPanel: the Tiling button joins packTileGroup and the three tiling modes
      * get their own group, with the by-name checkbox outside the box.
      */
     protected JPanel makeTilingPanel()
    {
        JPanel p = new JPanel();

        // Create main Tiling button and towards.
        tilingButton  = createRadioButton("Tiling", "tiling");
        packTileGroup.add(tilingButton);
        toGrid        = createRadioButton("Tile_To_Grid");
        toRows        = createRadioButton("Tile_To_Rows");
        toColumns     = createRadioButton("Tile_To_Columns");
        tileByName = createCheckbox("Tile_By_Name");
        ButtonGroup bg = new ButtonGroup();
        bg.add(toGrid);
        bg.add(toRows);
        bg.add(toColumns);
        // Create the panel where the tiling options go.
        JPanel q = new JPanel();
        // Border without a title.
        createBorder(q, "");
        // Put the tiling options into this panel.
        q.setLayout(new BoxLayout(q, BoxLayout.Y_AXIS));
        // A 5-pixel strut at the top of the box pushes the first mode button down inside the
        // border.
        q.add(Box.createRigidArea(new Dimension(0, 5)));
        q.add(toGrid);
        q.add(toRows);
        q.add(toColumns);
        // Put the panels together.
        p.setLayout(null);
        tilingButton.setBounds(10, 0, 100, 20);
        q.setBounds(0, 27, 125, 95);
        // The checkbox sits at y 130, below the box, which ends at 27 + 95 = 122.
        tileByName.setBounds(10, 130, 120, 30);
        p.add(tilingButton);
        p.add(q);
        p.add(tileByName);

        return p;
    }
    
    
    
    
    /**
     * Writes every widget back to the property object loaded by setDefaults, so setDefaults must
     * have run first; the three style choices are turned into integer codes before processChoices.
     */
    public void onApply()
    {
        super.onApply();
        getGraph();

        processCheckbox(incrementalLayout,           incrementalLayoutProperty);
        processCheckbox(stagger,           staggerProperty);
        processIntegerField(staggerByProperty,     staggerBy);
        processIntegerField(propRowSpacingProperty,   propRowField);
        processIntegerField(constRowSpacingProperty,  constRowField);
        processIntegerField(propColumnSpacingProperty,   propColumnField);
        processIntegerField(constColumnSpacingProperty,  constColumnField);

        int layoutStyle;
        int packingStyle;
        int tilingStyle;

        // 0 = packing, 1 = tiling
        if (packingButton.isSelected())
        {
            layoutStyle = 0;
        }
        else
        {
            layoutStyle = 1;
        }
        processChoices(layoutStyleProperty, layoutStyle);


        // 0 = upper left, 1 = lower left, 2 = upper right, 3 = lower right, 4 = middle
        if (towardsUpperLeft.isSelected())
        {
            packingStyle = 0;
        }
        else if (towardsUpperRight.isSelected())
        {
            packingStyle = 2;
        }
        else if (towardsLowerRight.isSelected())
        {
            packingStyle = 3;
        }
        else if (towardsLowerLeft.isSelected())
        {
            packingStyle = 1;
        }
        else
        {
            packingStyle = 4;
        }
        processChoices(packingProperty, packingStyle);


        // 0 = grid, 1 = rows, 2 = columns
        if (toGrid.isSelected())
        {
            tilingStyle = 0;
        }
        else if (toRows.isSelected())
        {
            tilingStyle = 1;
        }
        else
        {
            tilingStyle = 2;
        }
        processChoices(tilingProperty, tilingStyle);

        // The by-name choice is written even when packing is active, because disabling the
        // checkbox does not change its selection.
        processCheckbox(tileByName, tileByNameProperty);
    }
    
    

    
    /**
     * Enables only the options that apply to packing; the tiling buttons keep their selections
     * while disabled, and onApply still writes them.
     */
    protected void onPacking()
    {
        enable(towardsUpperLeft);
        enable(towardsUpperRight);
        enable(towardsLowerRight);
        enable(towardsLowerLeft);
        enable(towardsMiddle);
        disable(toRows);
        disable(toColumns);
        disable(toGrid);
        disable(tileByName);
    }

    
    
    
    /**
     * Keeps the stagger amount editable only while staggering is checked.
     */
    protected void onStagger()
    {
        if (stagger.isSelected())
        {
            enable(staggerBy);
        }
        else
        {
            disable(staggerBy);
        }
    }

    
    
    
    /**
     * Inverse of onPacking: the tiling modes and by-name checkbox become editable and the
     * direction buttons are disabled.
     */
    protected void onTiling()
    {
        enable(toRows);
        enable(toColumns);
        enable(toGrid);
        enable(tileByName);
        disable(towardsUpperLeft);
        disable(towardsUpperRight);
        disable(towardsLowerRight);
        disable(towardsLowerLeft);
        disable(towardsMiddle);
    }
    
    
    
    /**
     * Reads each property in turn with the same pattern: resolve its Class once into the static
     * cache, get the property object through setProperty, cast it to its specific type, keep it
     * for onApply and copy its current value into the matching widget. Needs the widgets built by
     * init.
     */
    public void setDefaults()
    {
        getGraph();

        
        
        // single AllStyles DisconnectedNodesLayout property
        incrementalLayoutProperty = (TSIncrementalAllStylesDisconnectedNodesLayoutProperty) setProperty(incrementalAllStylesDisconnectedNodesLayoutPropertyClass != null ? incrementalAllStylesDisconnectedNodesLayoutPropertyClass : (incrementalAllStylesDisconnectedNodesLayoutPropertyClass = classForName("com.ralrotro.layout.glt4.property.TSIncrementalAllStylesDisconnectedNodesLayoutProperty")));
        incrementalLayout.setSelected(incrementalLayoutProperty.getCurrentValueAsBoolean()); 

        // single Stagger DisconnectedNodes property
        staggerProperty = (TSStaggerDisconnectedNodesProperty) setProperty(staggerDisconnectedNodesPropertyClass != null ? staggerDisconnectedNodesPropertyClass : (staggerDisconnectedNodesPropertyClass = classForName("com.ralrotro.layout.glt4.property.TSStaggerDisconnectedNodesProperty")));
        stagger.setSelected(staggerProperty.getCurrentValueAsBoolean()); 
        // Must follow setSelected above so the stagger amount field's enabled state matches the
        // loaded value rather than the previous one.
        onStagger();
        
        // single Stagger DisconnectedNodes By property
        staggerByProperty = (TSStaggerDisconnectedNodesByProperty) setProperty(staggerDisconnectedNodesByPropertyClass != null ? staggerDisconnectedNodesByPropertyClass : (staggerDisconnectedNodesByPropertyClass = classForName("com.ralrotro.layout.glt4.property.TSStaggerDisconnectedNodesByProperty")));
        // Numeric properties are shown through String.valueOf of their current value.
        staggerBy.setText(String.valueOf(staggerByProperty.getCurrentValue()));

        // single DisconnectedNodesProportionalRowSpacing property
        propRowSpacingProperty = (TSDisconnectedNodesProportionalRowSpacingProperty) setProperty(proportionalRowSpacingPropertyClass != null ? proportionalRowSpacingPropertyClass : (proportionalRowSpacingPropertyClass = classForName("com.ralrotro.layout.glt4.property.TSDisconnectedNodesProportionalRowSpacingProperty")));
        propRowField.setText(String.valueOf(propRowSpacingProperty.getCurrentValue()));

        // single DisconnectedNodesConstantRowSpacing property
        constRowSpacingProperty = (TSDisconnectedNodesConstantRowSpacingProperty) setProperty(constantRowSpacingPropertyClass != null ? constantRowSpacingPropertyClass : (constantRowSpacingPropertyClass = classForName("com.ralrotro.layout.glt4.property.TSDisconnectedNodesConstantRowSpacingProperty")));
        constRowField.setText(String.valueOf(constRowSpacingProperty.getCurrentValue()));

        // single DisconnectedNodesProportionalColumnSpacing property
        propColumnSpacingProperty = (TSDisconnectedNodesProportionalColumnSpacingProperty) setProperty(proportionalColumnSpacingPropertyClass != null ? proportionalColumnSpacingPropertyClass : (proportionalColumnSpacingPropertyClass = classForName("com.ralrotro.layout.glt4.property.TSDisconnectedNodesProportionalColumnSpacingProperty")));
        propColumnField.setText(String.valueOf(propColumnSpacingProperty.getCurrentValue()));

        // single DisconnectedNodesConstantColumnSpacing property
        constColumnSpacingProperty = (TSDisconnectedNodesConstantColumnSpacingProperty) setProperty(constantColumnSpacingPropertyClass != null ? constantColumnSpacingPropertyClass : (constantColumnSpacingPropertyClass = classForName("com.ralrotro.layout.glt4.property.TSDisconnectedNodesConstantColumnSpacingProperty")));
        constColumnField.setText(String.valueOf(constColumnSpacingProperty.getCurrentValue()));

        
        
        // single DisconnectedNodesLayoutStyle property
        layoutStyleProperty = (TSDisconnectedNodesLayoutStyleProperty) setProperty(layoutStylePropertyClass != null ? layoutStylePropertyClass : (layoutStylePropertyClass = classForName("com.ralrotro.layout.glt4.property.TSDisconnectedNodesLayoutStyleProperty")));
        // Only 0 selects packing; any other stored value selects tiling. The matching
        // onPacking/onTiling call sets which sub-options are enabled.
        if (layoutStyleProperty.getCurrentValueAsInt() == 0)
        {
            packingButton.setSelected(true);
            onPacking();
        }
        else 
        {
            tilingButton.setSelected(true);
            onTiling();
        }

        
        // single DisconnectedNodesPackingStyle property
        packingProperty = (TSDisconnectedNodesPackingStyleProperty) setProperty(packingStylePropertyClass != null ? packingStylePropertyClass : (packingStylePropertyClass = classForName("com.ralrotro.layout.glt4.property.TSDisconnectedNodesPackingStyleProperty")));
        // Values 0 to 3 select a corner; anything else, including out-of-range values, selects
        // middle. Example: 3 selects Towards Lower Right and 7 selects Towards Middle.
        int propertyVal = packingProperty.getCurrentValueAsInt();
        if (propertyVal == 0)
        {
            towardsUpperLeft.setSelected(true);
        }
        else if (propertyVal == 1)
        {
            towardsLowerLeft.setSelected(true);
        }
        else if (propertyVal == 3)
        {
            towardsLowerRight.setSelected(true);
        }
        else if (propertyVal == 2)
        {
            towardsUpperRight.setSelected(true);
        }
        else 
        {
            towardsMiddle.setSelected(true);
        }

        

        // single DisconnectedNodesTilingStyle property
        tilingProperty = (TSDisconnectedNodesTilingStyleProperty) setProperty(tilingStylePropertyClass != null ? tilingStylePropertyClass : (tilingStylePropertyClass = classForName("com.ralrotro.layout.glt4.property.TSDisconnectedNodesTilingStyleProperty")));
        // 0 is grid and 1 is rows; every other value, including out-of-range values, selects
        // columns.
        propertyVal = tilingProperty.getCurrentValueAsInt();
        if (propertyVal == 0)
        {
            toGrid.setSelected(true);
        }
        else if (propertyVal == 1)
        {
            toRows.setSelected(true);
        }
        else 
        {
            toColumns.setSelected(true);
        }
        
        
        // single DisconnectedNodes TileByName property
        tileByNameProperty = (TSTileDisconnectedNodesByNameProperty) setProperty(tileByNamePropertyClass != null ? tileByNamePropertyClass : (tileByNamePropertyClass = classForName("com.ralrotro.layout.glt4.property.TSTileDisconnectedNodesByNameProperty")));
        tileByName.setSelected(tileByNameProperty.getCurrentValueAsBoolean());
    }
}
