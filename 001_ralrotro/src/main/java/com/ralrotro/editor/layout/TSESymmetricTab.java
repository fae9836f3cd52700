/*
 * Builds the symmetric layout tab of a layout properties dialog and binds its widgets to layout
 * properties taken from the graph. There are two integer fields, node spacing and random seed, and
 * three checkboxes: incremental, undirected and route edges. The base constructor calls init, then
 * setDefaults, then setTabOrder, so the widgets made in init exist before setDefaults loads each
 * property and shows its value. actionPerformed reacts to checkbox clicks and marks the tab
 * changed. onApply writes the widget values back through the base class process helpers, which
 * call setTailorProperty only when a value differs.
 */
package com.ralrotro.editor.layout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;
import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;
import com.ralrotro.layout.glt4.property.TSUndirectedLayoutProperty;
import com.ralrotro.layout.glt4.property.symmetric.TSIncrementalWithinComponentLayoutProperty;
import com.ralrotro.layout.glt4.property.symmetric.TSNodeSpacingProperty;
import com.ralrotro.layout.glt4.property.symmetric.TSRandomSeedProperty;
import com.ralrotro.layout.glt4.property.symmetric.TSRouteEdgesProperty;
import com.ralrotro.util.TSUnsignedIntegerField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Symmetric style layout properties tab.
 */
public class TSESymmetricTab extends TSETabComponent implements ActionListener {

    /**
     * Built in makeSpringOptionsPanel, filled by setDefaults and read back by onApply.
     */
    protected TSUnsignedIntegerField nodeSpacingField;
    protected TSUnsignedIntegerField randomSeedField;

    protected JCheckBox undirected;
    protected JCheckBox incrementalLayout;
    protected JCheckBox routeEdges;

    /**
     * Set by setDefaults to the graph's existing tailor property of each class, or to a fresh
     * instance if the graph has none; onApply compares the widgets against these objects.
     */
    protected TSNodeSpacingProperty nodeSpacingProperty;
    protected TSRandomSeedProperty randomSeedProperty;
    protected TSRouteEdgesProperty routeEdgesProperty;
    protected TSIncrementalWithinComponentLayoutProperty incrementalLayoutProperty;
    protected TSUndirectedLayoutProperty undirectedProperty;

    /**
     * Class cache, null until the first setDefaults call loads it through loadClass; after that
     * every instance of this tab reuses it.
     */
    static Class nodeSpacingPropertyClass;

    static Class randomSeedPropertyClass;

    static Class incrementalLayoutPropertyClass;

    static Class undirectedLayoutPropertyClass;

    static Class routeEdgesPropertyClass;


    //##############################################################
    // Construction

    /***************************************************************
     * Constructor
     *
     * @param web     the graph whose layout properties are edited
     * @param dialog  the owning properties dialog
     */

    public TSESymmetricTab(TSEGraph web, JDialog dialog) {
        // The base constructor also runs init, setDefaults and setTabOrder in that order, so the
        // tab is fully built and filled when this returns.
        super(web, dialog);

    }

    //##############################################################
    // Events

    /*-------------------------------------------------------------
     * Handles the incremental and undirected checkboxes.
     *
     * @param e
     */
    public void actionPerformed(final ActionEvent e) {
        // The commands are the second arguments given to createCheckbox in makeMiscPanel; the
        // route edges box uses its label key as its command, matches neither branch, and only
        // reaches activateButtons.
        String action = e.getActionCommand();

        if (action.equals("incremental layout")) {
            onIncremental();
        } else if (action.equals("undirected")) {
            // The cast requires the owning dialog to be a TSELayoutPropertiesDialog; the new
            // undirected state is handed to it.
            TSELayoutPropertiesDialog layoutDialog = (TSELayoutPropertiesDialog) dialog;
            layoutDialog.onUndirected(undirected.isSelected());
        }

        // Runs for every command, so any checkbox click sets changed, which later lets onReset
        // reload the values.
        activateButtons();
    }

    /**
     * A missing class becomes NoClassDefFoundError, an Error rather than an Exception, so it
     * leaves setDefaults instead of being caught inside setProperty.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    //##############################################################
    // Fields

    /*
     * @return String:style name
     */
    public String getLayoutStyle() {
        // The constant name of the layout style this tab edits.
        return "symmetric";
    }

    //##############################################################
    // Methods

    /***************************************************************
     * Initialize this content pane
     */
    protected void init() {
        // The base init sets the font, the colors and the label bundle, which the create helpers
        // use, so it must run before the panels are built.
        super.init();

        Component springOptionsPanel = makeSpringOptionsPanel();
        Component miscPanel = makeMiscPanel();

        // With no layout manager, each child is shown only at the bounds set explicitly below.
        this.setLayout(null);

        // The spring panel covers y 10 to 85, so the misc panel starting at y 90 sits 5 pixels
        // below it.
        springOptionsPanel.setBounds(10, 10, 170, 75);
        miscPanel.setBounds(12, 90, 150, 100);

        this.add(springOptionsPanel);
        this.add(miscPanel);
    }

    /***************************************************************
     * Builds and returns the misc panel
     *
     * @return javax.swing.JPanel
     *
     */
    protected JPanel makeMiscPanel() {
        JPanel miscPanel = new JPanel();

        // The command "incremental layout" is the string actionPerformed tests for; the label is a
        // bundle key that translateText resolves.
        incrementalLayout = createCheckbox("Incremental_Layout",
            "incremental layout");
        undirected = createCheckbox("Undirected_Layout", "undirected");
        // The one-argument form uses the key as both the label and the action command.
        routeEdges = createCheckbox("Route_Edges");

        // Stacks the three checkboxes in a single column.
        miscPanel.setLayout(new BoxLayout(miscPanel, BoxLayout.Y_AXIS));

        miscPanel.add(incrementalLayout);
        miscPanel.add(undirected);
        miscPanel.add(routeEdges);

        return miscPanel;
    }

    /***************************************************************
     * Builds and returns the spring options panel
     *
     * @return javax.swing.JPanel
     *
     */
    protected JPanel makeSpringOptionsPanel() {
        JPanel springOptionsPanel = new JPanel();

        // The label texts are bundle keys, translated and styled by createLabel.
        JLabel nodeSpacingLabel = createLabel("Node_Spacing:");
        JLabel randomSeedLabel = createLabel("Random_Seed:");

        // SPACING
        nodeSpacingField = createIntegerField(3, 4);

        // SEED
        randomSeedField = createIntegerField(3, 0, 1000);

        // Create node spacing/seed panel

        // labels
        Container springOptionsLabels = new JPanel();
        // The left column holds the labels, one per field.
        springOptionsLabels.setLayout(new BoxLayout(springOptionsLabels,
            BoxLayout.Y_AXIS));
        springOptionsLabels.add(nodeSpacingLabel);
        // This 5-pixel gap mirrors the gap in the values column, so each label stays level with
        // its field.
        springOptionsLabels.add(Box.createRigidArea(new Dimension(0, 5)));
        springOptionsLabels.add(randomSeedLabel);

        // values
        Container springOptionsValues = new JPanel();
        springOptionsValues.setLayout(new BoxLayout(springOptionsValues,
            BoxLayout.Y_AXIS));
        // Right alignment inside the BoxLayout column keeps both fields flush with the same edge.
        nodeSpacingField.setAlignmentX(Component.RIGHT_ALIGNMENT);
        randomSeedField.setAlignmentX(Component.RIGHT_ALIGNMENT);
        springOptionsValues.add(nodeSpacingField);
        springOptionsValues.add(Box.createRigidArea(new Dimension(0, 5)));
        springOptionsValues.add(randomSeedField);

        // put them together
        springOptionsPanel.setLayout(new BoxLayout(springOptionsPanel,
            BoxLayout.X_AXIS));
        springOptionsPanel.add(springOptionsLabels);
        // A 40-pixel horizontal gap separates the labels column from the fields column.
        springOptionsPanel.add(Box.createRigidArea(new Dimension(40, 0)));
        springOptionsPanel.add(springOptionsValues);

        // Add a border
        createBorder(springOptionsPanel, "Spring_Options");
        // createBorder adds a titled border with the translated title, the label color and the tab
        // font.
        return springOptionsPanel;
    }

    /*---------------------------------------------------------------
     * Writes the field values back into the graph's properties.
     */
    public void onApply() {
        // The base class clears the changed flag before the values are written.
        super.onApply();
        getGraph();

        // ensureValidValue runs first. A parsed value that differs from the property is stored and
        // sent to the graph, and an empty field is refilled from the property.
        processIntegerField(nodeSpacingProperty, nodeSpacingField);

        processIntegerField(randomSeedProperty, randomSeedField);

        // Uses the non-inverted form: selected means true.
        processCheckbox(incrementalLayout, incrementalLayoutProperty);

        processCheckbox(undirected, undirectedProperty);

        processCheckbox(routeEdges, routeEdgesProperty);
    }

    /*---------------------------------------------------------------
     * @param undirectedBool
     */
    public void onGlobalUndirected(boolean undirectedBool) {
        // setSelected fires no action event, so this does not call back into the dialog's
        // onUndirected or mark the tab changed.
        undirected.setSelected(undirectedBool);
    }

    /*---------------------------------------------------------------
     * The random seed only applies when the layout is not incremental.
     */
    public void onIncremental() {
        // disable and enable also switch the text field background between the grey and white
        // colors set in init.
        if (incrementalLayout.isSelected()) {
            disable(randomSeedField);
        } else {
            enable(randomSeedField);
        }
    }

    /*-------------------------------------------------------------
     * Loads the properties and shows their current values.
     */
    public void setDefaults() {
        getGraph();

        // spacing
        nodeSpacingProperty = (TSNodeSpacingProperty) setProperty(
            nodeSpacingPropertyClass != null ? nodeSpacingPropertyClass :
            (nodeSpacingPropertyClass =
             loadClass("com.ralrotro.layout.glt4.property.symmetric.TSNodeSpacingProperty")));
        // Shows the property's current value, which is the default of a fresh instance when the
        // graph had none.
        nodeSpacingField.setText(String.valueOf(
            ((TSNodeSpacingProperty) nodeSpacingProperty).
            getCurrentValueAsInt()));

        // seed
        randomSeedProperty = (TSRandomSeedProperty) setProperty(
            randomSeedPropertyClass != null ? randomSeedPropertyClass :
            (randomSeedPropertyClass = loadClass("com.ralrotro.layout.glt4.property.symmetric.TSRandomSeedProperty")));
        randomSeedField.setText(String.valueOf(
            ((TSRandomSeedProperty) randomSeedProperty).
            getCurrentValueAsInt()));

        // incrementalLayout
        incrementalLayoutProperty = (TSIncrementalWithinComponentLayoutProperty) setProperty(
            incrementalLayoutPropertyClass != null ?
            incrementalLayoutPropertyClass :
            (incrementalLayoutPropertyClass = loadClass("com.ralrotro.layout.glt4.property.symmetric.TSIncrementalWithinComponentLayoutProperty")));
        incrementalLayout.setSelected(
            ((TSIncrementalWithinComponentLayoutProperty)
             incrementalLayoutProperty).
            getCurrentValueAsBoolean());
        // setSelected above fires no action event, so the seed field's enabled state is synced
        // here by hand.
        onIncremental();

        // undirected
        undirectedProperty = (TSUndirectedLayoutProperty) setProperty(
            undirectedLayoutPropertyClass != null ?
            undirectedLayoutPropertyClass : (undirectedLayoutPropertyClass =
            loadClass("com.ralrotro.layout.glt4.property.TSUndirectedLayoutProperty")));
        // Reflects the loaded undirected property without notifying the dialog.
        undirected.setSelected(
            ((TSUndirectedLayoutProperty) undirectedProperty).
            getCurrentValueAsBoolean());

        // routeEdges
        routeEdgesProperty = (TSRouteEdgesProperty) setProperty(
            routeEdgesPropertyClass != null ? routeEdgesPropertyClass :
            (routeEdgesPropertyClass = loadClass("com.ralrotro.layout.glt4.property.symmetric.TSRouteEdgesProperty")));
        // Loaded last; this box has no dependent widgets to update.
        routeEdges.setSelected(
            ((TSRouteEdgesProperty) routeEdgesProperty).
            getCurrentValueAsBoolean());
    }

}
