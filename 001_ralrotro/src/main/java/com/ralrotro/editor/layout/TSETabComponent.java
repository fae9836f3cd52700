package com.ralrotro.editor.layout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;
import com.ralrotro.layout.glt4.property.TSDoubleLayoutProperty;
import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;
import com.ralrotro.layout.glt4.property.TSLayoutProperty;
import com.ralrotro.util.TSUnsignedDoubleField;
import com.ralrotro.util.TSUnsignedIntegerField;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * <P> The base class for properties dialog tabs.</P>
 * This class provides basic functionality needed for
 * all types of tab pages. There are subclasses for
 * different layout styles. See the subclasses for more details.
 */
public class TSETabComponent extends JPanel implements KeyListener,
    ActionListener {

    TSEGraph web;

    protected JDialog dialog;

    protected Color normalTextColor;

    protected Color disableTextColor;

    /**
     * Read by createLabel and createBorder, and not reset by init.
     */
    protected Color labelColor = Color.black; // color of labels for groups/fields

    protected boolean changed;

    protected Font font; // font for fields/buttons/labels

    protected TSEResourceBundleWrapper labels;

    //##############################################################
    // Construction

    /***************************************************************
     * Constructor
     */
    public TSETabComponent(TSEGraph web, JDialog dialog) {
        // Template order: init builds widgets, setDefaults loads values into them, setTabOrder
        // links focus. Subclass overrides run before the subclass's own constructor body and field
        // initializers.
        super();
        this.web = web;
        this.dialog = dialog;
        init();
        setDefaults();
        setTabOrder();
    }

    //##############################################################
    // Events

    /*-------------------------------------------------------------
     * @param e
     */
    public void actionPerformed(final ActionEvent e) {
    }

    /**
     * Marks this tab as changed and activates the dialog's buttons.
     */
    protected void activateButtons() {
        // Requires the dialog to be a TSELayoutPropertiesDialog; called on every key press and key
        // typed, so a single keystroke triggers this twice.
        setChanged(true);

        ((TSELayoutPropertiesDialog) dialog).activateButtons();
    }

    /**
     *  Sets border for the given panel to the given label
     *
     * @param componentPanel <p>
     * @param label          <p>
     *
     */
    public void createBorder(JPanel componentPanel, String label) {
        componentPanel.setBorder(BorderFactory.createTitledBorder(translateText(
            label)));

        ((TitledBorder) componentPanel.getBorder()).setTitleColor(labelColor);

        ((TitledBorder) componentPanel.getBorder()).setTitleFont(font);
    }

    /**
     * Creates a JCheckBox widget with color, font, listeners etc.
     */
    public JCheckBox createCheckbox(String name) {
        // The raw name doubles as the action command, so the command stays untranslated while the
        // label is translated.
        return createCheckbox(name, name);
    }

    /**
     * Alternate form for creating checkboxes.
     */
    public JCheckBox createCheckbox(String label, String command) {
        // translate
        label = translateText(label);

        // add a shim so it isn't against the border
        label = new StringBuffer(" ").append(label).toString();

        JCheckBox cb = new JCheckBox(label);
        cb.setFont(font);
        cb.setActionCommand(command);
        cb.addActionListener(this);

        return cb;
    }

    public TSUnsignedDoubleField createDoubleField(int columns,
                                                   double minDouble,
                                                   double maxDouble) {
        TSUnsignedDoubleField field = new TSUnsignedDoubleField(columns, minDouble,
            maxDouble);
        // Capping the maximum at the preferred size keeps BoxLayout from stretching the field to
        // fill the panel.
        field.setMaximumSize(field.getPreferredSize());
        field.addKeyListener(this);
        return field;
    }

    /**
     * Creates an integer field, with no maximum value set.
     *
     * @param columns    <p>
     * @param minInteger <p>
     *
     */
    public TSUnsignedIntegerField createIntegerField(int columns,
        int minInteger) {
        TSUnsignedIntegerField field = new TSUnsignedIntegerField(columns,
            minInteger);
        field.setMaximumSize(field.getPreferredSize());
        field.addKeyListener(this);
        return field;
    }

    public TSUnsignedIntegerField createIntegerField(int columns,
        int minInteger, int maxInteger) {
        TSUnsignedIntegerField field = new TSUnsignedIntegerField(columns,
            minInteger, maxInteger);
        field.setMaximumSize(field.getPreferredSize());
        field.addKeyListener(this);
        return field;
    }

    /**
     * Creates a JLabel and sets it with the correct font, translated text and color.
     *
     */
    public JLabel createLabel(String label) {
        // translate
        label = translateText(label);
        JLabel l = new JLabel(label);
        l.setFont(font);
        l.setForeground(labelColor);

        return l;
    }

    public JRadioButton createRadioButton(String name) {
        return createRadioButton(name, name);
    }

    /**
     * Alternate form for creating radio buttons.
     */
    public JRadioButton createRadioButton(String label, String command) {
        // translate
        label = translateText(label);

        // add a shim so it isn't against the border
        label = new StringBuffer(" ").append(label).toString();

        JRadioButton rb = new JRadioButton(label);
        rb.setFont(font);
        rb.setActionCommand(command);
        rb.addActionListener(this);

        return rb;
    }

    protected void disable(JComponent component) {
        component.setEnabled(false);
        // Only text fields get recolored; other components rely on setEnabled alone.
        if (component instanceof JTextField) {
            component.setBackground(disableTextColor);
        }
    }

    protected void enable(JComponent component) {
        component.setEnabled(true);
        if (component instanceof JTextField) {
            component.setBackground(normalTextColor);
        }
    }

    public JDialog getDialog() {
        return dialog;
    }

    //##############################################################
    // Fields

    protected TSEGraph getGraph() {
        return web;
    }

    /**
     * Returns the string name of the layout style. Subclasses
     * overriding this method should return a static string.
     */
    public String getLayoutStyle() {
        return null;
    }

    JButton getOKButton() {
        return ((TSELayoutPropertiesDialog) dialog).okButton;
    }

    /**
     * Initializes the tab page
     */
    protected void init() {
        // initial GUI fields
        normalTextColor = Color.white;
        disableTextColor = new Color(204, 204, 204);
        font = new Font("Dialog", Font.PLAIN, 12);
        changed = false;
        // Must be set before any create helper is called, since translateText reads it.
        labels = TSEResourceBundleWrapper.getSystemLabelBundle();
    }

    /**
     * Returns whether the values in this tab have been changed or not.
     */
    public boolean isChanged() {
        return changed;
    }

    public void keyPressed(KeyEvent e) {
        activateButtons();
    }

    public void keyReleased(KeyEvent e) {}

    public void keyTyped(KeyEvent e) {
        // activate the buttons on key typed
        activateButtons();
    }

    protected void onApply() {
        setChanged(false);
    }

    /**
     * (#Defaults Pressed) Resets the values in the dialog.
     */
    public void onDefaults() {
        onReset();
    }

    /**
     * Does nothing here; only for common toggle in dialogs.
     *
     * @param b <p>
     *
     */
    public void onGlobalUndirected(boolean b) {}

    /**
     * (#Reset Pressed) Reloads the values in the tab if they were changed.
     */
    public void onReset() {
        // Unchanged tabs skip reloading; their widgets already show the property values.
        if (isChanged()) {
            setDefaults();
        }
    }

    /**
     * Processes the boolean property for a checkbox
     *
     * @param checkbox <p>
     * @param property <p>
     *
     */
    protected void processCheckbox(JCheckBox checkbox,
                                   TSBooleanLayoutProperty property) {
        processCheckbox(checkbox, property, false);
    }

    /**
     * Processes the boolean property for a checkbox
     *
     * @param checkbox   <p>
     * @param property   <p>
     * @param isInverted <p>
     *
     */
    protected void processCheckbox(JCheckBox checkbox,
                                   TSBooleanLayoutProperty property,
                                   boolean isInverted) {
        TSEGraph web = (TSEGraph) getGraph();

        // mapped property
        boolean in = checkbox.isSelected();
        // Inverted mode lets a checkbox represent the negation of the property.
        if (isInverted) {
            in = !in;
        }
        // Compares before writing so that a property the user left unchanged is not pushed into
        // the graph's tailor list.
        if (in != property.getCurrentValueAsBoolean()) {
            // update
            property.setCurrentValue(in);

            // set the property
            web.setTailorProperty(property);
        }
    }

    protected void processChoices(TSIntLayoutProperty p, int currentChoice) {
        TSEGraph web = (TSEGraph) getGraph();

        if (currentChoice != p.getCurrentValueAsInt()) {
            p.setCurrentValue(currentChoice);
            web.setTailorProperty(p);
        }
    }

    /**
     * Reads the Double Field, sets the property from its value.
     *
     * @param property <p>
     * @param doubleField <p>
     *
     */
    protected void processDoubleField(TSDoubleLayoutProperty property,
                                      TSUnsignedDoubleField doubleField) {
        TSEGraph web = getGraph();

        // Make sure there is a valid value in field
        doubleField.ensureValidValue();

        // Get it.
        String theValue = doubleField.getText();

        if ((theValue != null) && !theValue.equals("")) {
            double newValue = Double.valueOf(doubleField.getText()).doubleValue();
            // update changes
            if (newValue != property.getCurrentValueAsDouble()) {
                // update
                property.setCurrentValue(newValue);
                web.setTailorProperty(property);
            }
        } else {
            doubleField.setText(String.valueOf(property.getCurrentValueAsDouble()));
        }
    }

    /**
     * Reads the Integer Field, sets the property from its value.
     *
     * @param property <p>
     * @param integerField <p>
     *
     */
    protected void processIntegerField(TSIntLayoutProperty property,
                                       TSUnsignedIntegerField integerField) {
        TSEGraph web = getGraph();

        // Make sure there is a valid value in field
        integerField.ensureValidValue();

        // Get it.
        String theValue = integerField.getText();

        if ((theValue != null) && !theValue.equals("")) {
            // Reads the text again rather than reusing theValue; the two are equal because the
            // field is not touched in between.
            int newValue = Integer.parseInt(integerField.getText());
            // update changes
            if (newValue != property.getCurrentValueAsInt()) {
                // update
                property.setCurrentValue(newValue);
                web.setTailorProperty(property);
            }
        } else {
            integerField.setText(String.valueOf(property.getCurrentValueAsInt()));
        }
    }

    /**
     * Sets a boolean flag of whether any changes have been made to
     * the values in the GUI fields of this tab page.
     *
     * @param b <p>
     *
     */
    public void setChanged(boolean b) {
        changed = b;
    }

    /**
     * Sets the default state of the fields in this tab page
     */
    public void setDefaults() {}

    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
    }

    protected void setGraph(TSEGraph graph) {
        web = graph;
    }

    /**
     * Return the matching layout property from the graph's tailor property
     * list.  If the property isn't listed, creates a new instance and
     * returns that.
     */
    public TSLayoutProperty setProperty(Class propertyClass) {
        try {

            // Every class passed here must declare a public static String NAME_KEY; the null
            // target works because the field is static.
            String propertyKey = (String) propertyClass.getField("NAME_KEY").
                get(null);
            TSLayoutProperty property =
                (TSLayoutProperty) getGraph().getTailorPropertyValue(
                    propertyKey);
            if (property == null) {
                // The fresh instance is not added to the graph; processCheckbox and
                // processIntegerField do that only once a value differs.
                property = (TSLayoutProperty) propertyClass.newInstance();
            }

            return property;
        } catch (Exception e) {
            System.err.println("Bad class name passed to setProperty()");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets the tab order for this tab page
     */
    protected void setTabOrder() {}

    /**
     * Translates text for GUI fields.
     *
     * @param value <p>
     *
     */
    public String translateText(String value) {
        // numbers and empty text are returned untranslated
        boolean numberIsIt = true;
        try {
            // Numeric strings such as "4" are returned as they are; the exception only marks the
            // text as non-numeric. A null value would also reach the equals call below and throw.
            Integer.parseInt(value);
        } catch (Exception e) {
            numberIsIt = false;
        }

        if (!value.equals("") && !numberIsIt) {

            return labels.getStringSafely(value);
        }
        return value;
    }
}
