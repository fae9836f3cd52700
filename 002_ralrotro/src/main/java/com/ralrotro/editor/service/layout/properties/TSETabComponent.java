package com.ralrotro.editor.service.layout.properties;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.dialog.TSUnsignedDoubleField;
import com.ralrotro.editor.dialog.TSUnsignedIntegerField;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.OptionReader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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
 * Default implementation of a tab component that is used within the
 * context of a {@link TSEBaseLayoutPropertiesDialog}. Extend this class
 * to create customized property dialogs.
 */
@SuppressWarnings("serial")
public abstract class TSETabComponent extends JPanel implements KeyListener, ActionListener {
	
	/**
	 * The graph for this wrapper.
	 */
	protected TSEGraph graph;
	
	/**
	 * The properties for this tab.
	 */
	protected TSServiceInputData inputData;
	
	/**
	 * The dialog containing this tab.
	 */
	protected JDialog dialog;
	
	/**
	 * The color for the text boxes during normal mode.
	 */
	protected Color normalTextColor;
	
	/**
	 * This color to use for JTextFields when they disable.
	 */
	protected Color disableTextColor;
	
	/**
	 * The color to use for properties-related labels.
	 */
	protected Color labelColor = Color.black;
	
	/**
	 * Whether this tab component has changed the properties for this layout.
	 */
	boolean changed;
	
	/**
	 * The default font this dialog uses.
	 */
	protected Font font;
	
	/**
	 * The label bundle to be used.
	 */
	protected TSEResourceBundleWrapper labels;
	
	/**
	 * When set, used to read the current option values instead of
	 * the input data's own getters.
	 */
	protected OptionReader layoutHelper;

	/**
	 * Creates a new tab component for the given information.
	 * 
	 * @param graph      The graph for these properties.
	 * @param inputData  The input data to be used when handling these properties.
	 * @param dialog     The dialog in which this component will be displayed.
	 */
	public TSETabComponent(TSEGraph graph, TSServiceInputData inputData, JDialog dialog) {
		// init, setValues and setTabOrder run from this constructor, before any subclass field
		// initializer or constructor body has run. Overrides of these methods therefore see
		// subclass fields still at their default values (null, 0, false). layoutHelper is also
		// still null here unless init sets it.
		this.graph = graph;
		this.inputData = inputData;
		this.dialog = dialog;
		// init must run before setValues, because field and label creation reads font, labelColor
		// and labels. translateText fails if labels is still null.
		init();
		setValues(getServiceInputData());
		setTabOrder();
	}
	
	/**
	 * Initialize variables for this component.
	 */
	protected void init() {
		// Subclasses overriding init must call it or set these fields themselves. enable, disable,
		// createLabel and translateText all read them.
		normalTextColor = Color.white;
		disableTextColor = new Color(0xCC, 0xCC, 0xCC);
		font = new Font("Dialog", Font.PLAIN, 12);
		changed = false;
		labels = TSEResourceBundleWrapper.getSystemLabelBundle();
	}
	
	/**
	 * Set the values of the components in this tab.
	 * 
	 * @param input	The input data from which to use the values to be set.
	 */
	public void setValues(TSServiceInputData input) {
		
	}

	/**
	 * Set the tab order of this dialog.
	 */
	protected void setTabOrder() {
		// do nothing
	}
	
	/**
	 * Returns the OK button of this properties dialog.
	 * 
	 * @return JButton    The OK button.
	 */
	protected JButton getOKButton() {
		// The dialog must be a TSEBaseLayoutPropertiesDialog, otherwise this throws
		// ClassCastException.
		return ((TSEBaseLayoutPropertiesDialog) dialog).okButton;
	}

	/**
	 * Enables the given JComponent.
	 * 
	 * @param component    The JComponent to enable.
	 */
	protected void enable(JComponent component) {
		component.setEnabled(true);
		// Only text fields get a background color; other components only change their enabled
		// state.
		if (component instanceof JTextField) {
			component.setBackground(normalTextColor);
		}
	}

	/**
	 * Disables the given JComponent.
	 * 
	 * @param component    The JComponent to disable.
	 */
	protected void disable(JComponent component) {
		// Disabled text fields get the gray background, and enable restores the white one, so the
		// two colors are only swapped here.
		component.setEnabled(false);
		if (component instanceof JTextField) {
			component.setBackground(disableTextColor);
		}
	}

	/**
	 * Activates the buttons on the parent dialog.
	 */
	protected void activateButtons() {
		// The tab is flagged changed before the dialog is told, so the dialog sees the flag
		// already set. This casts the dialog, so it must be a TSEBaseLayoutPropertiesDialog.
		setChanged(true);
		((TSEBaseLayoutPropertiesDialog) dialog).activateButtons();
	}
	
	/**
	 * Creates a label with the appropriate labelColor set, as well as 
	 * the appropriate font.
	 * 
	 * @param text  The text of the label.
	 * @return JLabel  The created label.
	 */
	public JLabel createLabel(String text) {
		String translatedText = translateText(text);
		JLabel label = new JLabel(translatedText);
		label.setFont(font);
		label.setForeground(labelColor);
		return label;
	}

	/**
	 * Creates a panel with a box layout and no border.
	 * 
	 * @param isHorizontal    Whether the box layout is horizontal or vertical.
	 */
	protected JPanel createBoxLayoutPanel(boolean isHorizontal) {
		JPanel returnPanel = new JPanel();
		// This is horizontal unless isHorizontal is false.
		int direction = BoxLayout.X_AXIS;
		if (!isHorizontal) {
			direction = BoxLayout.Y_AXIS;
		}
		returnPanel.setLayout(new BoxLayout(returnPanel, direction));
		// No border, so nested box panels add no extra insets.
		returnPanel.setBorder(null);
		return returnPanel;
	}

	/**
	 * Sets a titled border on the given panel.
	 * 
	 * @param panel    The panel to set the border on.
	 * @param label    The text of the label.
	 */
	public void createBorder(JPanel panel, String label) {
		// The title is translated through the label bundle like every other caption.
		TitledBorder border = BorderFactory.createTitledBorder(translateText(label));
		border.setTitleColor(labelColor);
		border.setTitleFont(font);
		
		panel.setBorder(border);
	}
	
	/**
     * Sets an empty border on the given panel.
     * 
     * @param panel   the panel to set the border on
     * @param top     the top border padding
     * @param left    the left border padding
     * @param bottom  the bottom border padding
     * @param right   the right border padding
     */
	public void createEmptyBorder(JPanel panel, int top, int left, int bottom, int right) {
		panel.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
	}
	
	/**
	 * Sets a compound border comprised of a titled border and an empty
	 * border on the given panel, giving the ability to set margins around
	 * a panel (e.g., used in conjunction with grid bag panels).
	 * 
	 * @param panel   the panel to set the border on
	 * @param label   the title of the border
	 * @param top     the top border padding
	 * @param left    the left border padding
	 * @param bottom  the bottom border padding
	 * @param right   the right border padding
	 */
	public void createCompoundBorder(JPanel panel, String label, int top, int left, int bottom, int right) {
		TitledBorder border = BorderFactory.createTitledBorder(translateText(label));
		border.setTitleColor(labelColor);
		border.setTitleFont(font);
		
		// The titled border is outside and the empty border inside, so the padding lies between
		// the title frame and the content.
		panel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(top, left, bottom, right)));
	}
	
	/**
	 * Creates a JCheckbox with the given text.  The text of the checkbox
	 * is also used as the actionCommand.
	 * 
	 * @param text    The text of the component.
	 */
	public JCheckBox createCheckbox(String text) {
		return createCheckbox(text, text);
	}
	
	/**
	 * Returns a rigid area with the specified width and height.
	 * Vertical Spaces happen when width = 0.
	 * Horizontal Spaces happen when height = 0.
	 * 
	 * @param   width   The width of the juxtaposition.
	 * @param   height  The height of the juxtaposition.
	 * @return  rigid area 
	 **/
	
	protected Component createRigidArea(int width, int height) {
		return Box.createRigidArea(new Dimension(width, height));
	}
	
	/**
	 * Returns a vertical space of width 0 and the requested height.
	 * 
	 * @param   height  the height of the space
	 * @return  Box.Filler
	 **/
	protected Component createVerticalRigidArea(int height) {
		return createRigidArea(0, height);
	}
	
	/**
	 * Returns a horizontal space of height 0 and the requested width.
	 * 
	 * @param   width   the width of the space
	 * @return  Box.Filler 
	 **/
	protected Component createHorizontalRigidArea(int width) {
		return createRigidArea(width, 0);
	}
	
	
	
	/**
	 * Creates a JCheckbox with the given text and actionCommand.
	 * 
	 * @param text       The text of the component.
	 * @param command    The action command.
	 */
	public JCheckBox createCheckbox(String text, String command) {
		String translatedText = translateText(text);
		// The leading space keeps the caption off the box, since the border is removed below.
		JCheckBox checkBox = new JCheckBox(" " + translatedText);
		checkBox.setFont(font);
		// The action command stays untranslated, so actionPerformed can match on the untranslated
		// key whatever the locale.
		checkBox.setActionCommand(command);
		// The tab listens to its own checkboxes. Subclasses react by overriding actionPerformed,
		// which does nothing by default.
		checkBox.addActionListener(this);
		// Removing the border drops the default insets around the button.
		checkBox.setBorder(null);
		return checkBox;
	}

	/**
	 * Creates a new JRadioButton and sets the text of this button to 
	 * the parameter and the actionCommand of this button to the same text.
	 * 
	 * @param text    The text of the component.
	 */
	public JRadioButton createRadioButton(String text) {
		return createRadioButton(text, text);
	}

	/**
	 * Creates a JRadioButton with the given text and action command.
	 * 
	 * @param text       The text of the component.
	 * @param command    The action command.
	 */
	public JRadioButton createRadioButton(String text, String command) {
		String translatedText = translateText(text);
		JRadioButton radioButton = new JRadioButton(" " + translatedText);
		radioButton.setFont(font);
		radioButton.setActionCommand(command);
		radioButton.addActionListener(this);
		radioButton.setBorder(null);
		return radioButton;
	}
	/**
	 * Creates a new TSUnsignedIntegerField with the given size and maximum number
	 * of digits.
	 * 
	 * @param size          The size (width) of the text field.
	 * @param maxDigits    The maximum number of digits that can be displayed 
	 *                      in the text field.
	 */
	public TSUnsignedIntegerField createIntegerField(int size, int maxDigits) {
		TSUnsignedIntegerField newInt = new TSUnsignedIntegerField(size, maxDigits);
		// Capping the maximum size at the preferred size stops BoxLayout from stretching the field
		// to fill the row.
		newInt.setMaximumSize(newInt.getPreferredSize());
		// Typing in the field activates the dialog's buttons through keyPressed and keyTyped.
		newInt.addKeyListener(this);
		return newInt;
	}

	/**
	 * Creates a new TSUnsignedIntegerField with the given size, maximum number
	 * of digits and initial value.
	 * 
	 * @param size            The size (width) of the text field.
	 * @param maxDigits      The maximum number of digits that can be displayed 
	 *                        in the text field.
	 * @param initialValue    The initial value for the text field.
	 */
	public TSUnsignedIntegerField createIntegerField(
			int size,
			int maxDigits,
			int initialValue) {
		TSUnsignedIntegerField newInt = new TSUnsignedIntegerField(size, maxDigits, initialValue);
		newInt.setMaximumSize(newInt.getPreferredSize());
		newInt.addKeyListener(this);
		return newInt;
	}
	
	/**
	 * Creates a new TSUnsignedDoubleField with the given size, minimum value
	 * and maximum value.
	 * 
	 * @param size           The size (width) of the text field.
	 * @param minValue       The minimum number that can be displayed 
	 *                       in the text field.
	 * @param maxValue       The maximum number that can be displayed 
	 *                       in the text field.
	 */
	public TSUnsignedDoubleField createDoubleField(int size, double minValue, double maxValue) {
		TSUnsignedDoubleField newDouble = new TSUnsignedDoubleField(size, minValue, maxValue);
		// Same sizing and key handling as the integer fields.
		newDouble.setMaximumSize(newDouble.getPreferredSize());
		newDouble.addKeyListener(this);
		return newDouble;
	}
	
	/**
	 * Method called when Layout is applied. Clears the changed flag
	 * of this tab.
	 */
	public void onApply() {
		// Only the flag is cleared; the options themselves were already written by the process
		// methods.
		setChanged(false);
	}

	/**
	 * Processes the given text field to see if the user changed the values
	 * within that text field.  If the user did change the value, then the
	 * global properties are updated with the new value.
	 * 
	 * @param optionName    The name of the option.
	 * @param textField     The text field to use to get the new value.
	 */
	protected void processIntegerField(String optionName, TSUnsignedIntegerField textField) {
		// Options processed without an object apply to the graph.
		processIntegerField(getGraph(), optionName, textField);
	}

	/**
	 * Processes the given text field to see if the user changed the values
	 * within that text field.  If the user did change the value, then the
	 * global properties are updated with the new value.  An empty text field
	 * is reset to the current value.
	 * 
	 * @param object        The object the option should be applied to.
	 * @param optionName    The name of the option.
	 * @param textField     The text field to use to get the new value.
	 */
	protected void processIntegerField(Object object, String optionName, TSUnsignedIntegerField textField) {
		int oldValue = 0, newValue = 0;
		String newValueString;
		// The field normalizes its own text before it is read.
		textField.ensureValidValue();

		newValueString = textField.getText();

		// The old value comes from layoutHelper when it is set, but the new value is always
		// written to getServiceInputData(). The comparison and the write can therefore use
		// different sources.
		if (layoutHelper != null) {
			oldValue = layoutHelper.getInt(inputData, object, optionName);
		} else {
			oldValue = getServiceInputData().getValueAsInteger(object, optionName);
		}
		// A null or empty field writes no option. Instead, the field is refilled with the current
		// value. For example, with a stored value of 20 and a cleared field, the field shows "20"
		// again.
		if (newValueString != null && !newValueString.equals("")) {
		    newValue = Integer.parseInt(textField.getText());
		    // The option is written only when the value differs, so untouched fields never set an
		    // option explicitly.
		    if (newValue != oldValue) {
			    getServiceInputData().setOption(object, optionName, newValue);
			}
		} else {
			// The field is refilled with the stored value; no option is set.
			textField.setText(String.valueOf(oldValue));
		}
	}
	
	
	/**
	 * Processes the given text field to see if the user changed the values
	 * within that text field.  If the user did change the value, then the
	 * global properties are updated with the new value.
	 * 
	 * @param optionName    The name of the option.
	 * @param textField     The text field to use to get the new value.
	 */
	protected void processDoubleField(String optionName, TSUnsignedDoubleField textField) {
		processDoubleField(getGraph(), optionName, textField);
	}

	/**
	 * Processes the given text field to see if the user changed the values
	 * within that text field.  If the user did change the value, then the
	 * global properties are updated with the new value.  An empty text field
	 * is reset to the current value.
	 * 
	 * @param object        The object the option should be applied to.
	 * @param optionName    The name of the option.
	 * @param textField     The text field to use to get the new value.
	 */
	protected void processDoubleField(Object object, String optionName, TSUnsignedDoubleField textField) {
		double oldValue = 0, newValue = 0;
		String newValueString;
		textField.ensureValidValue();

		newValueString = textField.getText();

		if (layoutHelper != null) {
			oldValue = layoutHelper.getDouble(inputData, object, optionName);
		} else {
			oldValue = getServiceInputData().getValueAsDouble(object, optionName);
		}
		if (newValueString != null && !newValueString.equals("")) {
		    newValue = Double.valueOf(textField.getText());
		    // This is an exact double comparison. A value reparsed from identical text compares
		    // equal, so no write happens.
		    if (newValue != oldValue) {
			    getServiceInputData().setOption(object, optionName, newValue);
			}
		} else {
			// String.valueOf(double) always shows a fraction, so a stored 5 is shown as "5.0".
			textField.setText(String.valueOf(oldValue));
		}		
	}
	
	/**
	 * Processes the given parameter to see if the user changed the value
	 * of this parameter.  If the user did change the value, then the
	 * global properties are updated with the new value.
	 * 
	 * @param optionName    The name of the option.
	 * @param newValue      The value of the radio button.
	 */
	protected void processChoices(String optionName, int newValue) {
		// This uses the graph as the object.
		processChoices(getGraph(), optionName, newValue);
	}

	/**
	 * Processes the given parameter to see if the user changed the value
	 * of this parameter.  If the user did change the value, then the
	 * global properties are updated with the new value.
	 * 
	 * @param object        The object the option should be applied to.
	 * @param optionName    The name of the option.
	 * @param newValue      The value of the radio button.
	 */
	protected void processChoices(Object object, String optionName, int newValue) {
		int oldValue = 0;

		if (layoutHelper != null) {
			oldValue = layoutHelper.getInt(inputData, object, optionName);
		} else {
			oldValue = getServiceInputData().getValueAsInteger(object, optionName);
		}
		if (newValue != oldValue) {
			// The option is written only when the value differs.
			getServiceInputData().setOption(object, optionName, newValue);
		}
	}
	
	/**
	 * Processes the given parameter to see if the user changed the value
	 * of this parameter.  If the user did change the value, then the
	 * global properties are updated with the new value.
	 * 
	 * @param optionName    The name of the option.
	 * @param newValue      The value of the radio button.
	 */
	protected void processChoices(String optionName, String newValue) {
		// This uses the graph as the object.
		processChoices(getGraph(), optionName, newValue);
	}

	/**
	 * Processes the given parameter to see if the user changed the value
	 * of this parameter.  If the user did change the value, then the
	 * global properties are updated with the new value.
	 * 
	 * @param object        The object the option should be applied to.
	 * @param optionName    The name of the option.
	 * @param newValue      The value of the radio button.
	 */
	protected void processChoices(Object object, String optionName, String newValue) {
		String oldValue = null;

		if (layoutHelper != null) {
			oldValue = layoutHelper.getString(inputData, object, optionName);
		} else {
			oldValue = getServiceInputData().getValueAsString(object, optionName);
	    }
		
		// newValue must not be null. A null oldValue never equals newValue, so it always counts as
		// a change and is written.
		if (!newValue.equals(oldValue)) {	
			getServiceInputData().setOption(object, optionName, newValue);
		}
	}
	
	/**
	 * Processes the given parameter to see if the user changed the value
	 * of this parameter.  If the user did change the value, then the
	 * global properties are updated with the new value.
	 * 
	 * @param optionName    The name of the option.
	 * @param newValue      The value of the radio button.
	 */
	protected void processChoices(String optionName, boolean newValue) {
		TSEGraph graph = getGraph();
		// This overload always reads the old value from the input data, even when layoutHelper is
		// set. The Object overload below consults layoutHelper first.
		if (newValue != getServiceInputData().getValueAsBoolean(graph, optionName)) {
			getServiceInputData().setOption(graph, optionName, newValue);
		}
	}

	/**
	 * Processes the given parameter to see if the user changed the value
	 * of this parameter.  If the user did change the value, then the
	 * global properties are updated with the new value.
	 * 
	 * @param object        The object the option should be applied to.
	 * @param optionName    The name of the option.
	 * @param newValue      The value of the radio button.
	 */
	protected void processChoices(Object object, String optionName, boolean newValue) {
		boolean oldValue = false;

		if (layoutHelper != null) {
			oldValue = layoutHelper.getBoolean(inputData, object, optionName);
		} else {
			oldValue = getServiceInputData().getValueAsBoolean(object, optionName);
	    }
		
		// The option is written only when the value differs.
		if (newValue != oldValue) {	
			getServiceInputData().setOption(object, optionName, newValue);
		}
	}
	
	/**
	 * Processes the given checkbox to see if the user changed the value
	 * for the checkbox.  If the user did change the value, then the
	 * global properties are updated with the new value.
	 * 
	 * @param optionName    The name of the option.
	 * @param checkBox      The checkbox to use to get the new value.
	 */
	protected void processCheckbox(String optionName, JCheckBox checkBox) {
		// This uses the graph as the object and does not negate.
		processCheckbox(getGraph(), optionName, checkBox, false);
	}
	
	/**
	 * Processes the given checkbox to see if the user changed the value
	 * for the checkbox.  If the user did change the value, then the
	 * global properties are updated with the new value.
	 * 
	 * @param object        The object the option should be applied to.
	 * @param optionName    The name of the option.
	 * @param checkBox      The checkbox to use to get the new value.
	 */
	protected void processCheckbox(Object object, String optionName, JCheckBox checkBox) {
		processCheckbox(object, optionName, checkBox, false);
	}
	
	protected void processCheckbox(String optionName, JCheckBox checkBox, boolean negate) {
		// This uses the graph as the object.
		processCheckbox(getGraph(), optionName, checkBox, negate);
	}
	
	/**
	 * Processes the given checkbox to see if the user changed the value
	 * for the checkbox.  If the user did change the value, then the
	 * global properties are updated with the new value.
	 * 
	 * @param object        The object the option should be applied to.
	 * @param optionName    The name of the option.
	 * @param checkBox      The checkbox to use to get the new value.
	 * @param negate        When true, the value of the checkbox is negated.
	 */
	protected void processCheckbox(Object object, String optionName, JCheckBox checkBox, boolean negate) {
		// With negate true, the stored value is the inverse of the checkbox. For example, a
		// selected checkbox writes false.
		boolean oldValue, newValue = checkBox.isSelected();

		if (negate) {
			newValue = !newValue;
		}
				
		if (layoutHelper != null) {
			oldValue = layoutHelper.getBoolean(inputData, object, optionName);
		} else {
			oldValue = getServiceInputData().getValueAsBoolean(object, optionName);
		}
		if (newValue != oldValue) {
			// The option is written only when the value differs, so an unchanged checkbox sets
			// nothing.
			getServiceInputData().setOption(object, optionName, newValue);
		}
	}
	
	/**
	 * Takes a list of components and sets all of the elements in that list
	 * to have the same dimension width and/or height, depending on which
	 * boolean parameters are set to true.
	 * 
	 * @param columns    The list of components.
	 * @param width      If true, all elements within that list will have the
	 *                   same width.
	 * @param height     If true, all elements within that list will have the
	 *                   same height.
	 * @return int       The maximum preferred width if width is true,
	 *                   otherwise -1.
	 */
	protected int normalizeComponentDimensions(List columns, boolean width, boolean height) {
		// Both maxima start at -1, so a null or empty list returns -1 without changing any
		// component. When width is false, the result is -1 even if the list was processed.
		int maxWidth = -1, maxHeight = -1;
		
		if (columns == null) {
			return -1;
		} else {
			// normalize width
			if (width) {
				Iterator iterator = columns.iterator();
				while (iterator.hasNext()) {
					// Every list element must be a JComponent, otherwise the cast throws
					// ClassCastException.
					JComponent currentComponent = (JComponent) iterator.next();
					
					// The double preferred width is truncated to int. For example, widths 80, 120
					// and 95 give 120.
					maxWidth = (int)(Math.max(currentComponent.getPreferredSize().getWidth(), maxWidth));
				}
			}
			// normalize height
			if (height) {
				Iterator iterator = columns.iterator();
				while (iterator.hasNext()) {
					JComponent currentComponent = (JComponent) iterator.next();
					maxHeight = (int)(Math.max(currentComponent.getPreferredSize().getHeight(), maxHeight));
				}
			}
			// set the dimensions
			Iterator iterator = columns.iterator();
			int finalWidth, finalHeight;
			while (iterator.hasNext()) {
				JComponent currentComponent = (JComponent) iterator.next();
				if (width) {
					finalWidth = maxWidth;
				} else {
					finalWidth = (int) currentComponent.getPreferredSize().getWidth();
				}
				if (height) {
					finalHeight = maxHeight;
				} else {
					finalHeight = (int) currentComponent.getPreferredSize().getHeight();
				}
				// Preferred, minimum and maximum are set to the same size so the layout can
				// neither stretch nor shrink the component. For example, three buttons of widths
				// 80, 120 and 95 all become exactly 120 wide.
				Dimension dimension = new Dimension(finalWidth, finalHeight);
				currentComponent.setPreferredSize(dimension);
				currentComponent.setMinimumSize(dimension);
				currentComponent.setMaximumSize(dimension);
			}
			
		}
		return(maxWidth);
	}
	
	/**
	 * Called when a tab needs to know of a change in global options.
	 * The event here originates within another tab, at which point the value has
	 * been changed.  Events can be created inside of a tab if the tab wants to
	 * share information with the other tabs.
	 * 
	 * @param optionName    The name of the option.
	 * @param newValue      The new value of the global property.
  	 */
    public void onGlobalOptionChanged(String optionName, Object newValue) {
    	// do nothing as a default
    }
    
    /**
	 * Adds a listener that reports changes of the given text field to the
	 * dialog as global option changes.
	 */
	protected void addTextFieldListener(JTextField textField, String option, TSEBaseLayoutPropertiesDialog dialog) {
		// The listener registers itself on the text field in its constructor. The text field keeps
		// it reachable, so the reference need not be kept here.
		new TextFieldListener(textField, option, dialog);
	}
	
	/**
	 * Enable the buttons whenever a key is pressed within a text field.
	 */
	public void keyPressed(KeyEvent e) {
		// Every key press, including navigation keys, marks the tab changed. Together with
		// keyTyped, one keystroke can call activateButtons twice, so it must tolerate repeated
		// calls.
		activateButtons();
	}

	/**
	 * Enable the buttons whenever a key is pressed within a text field.
	 */
	public void keyTyped(KeyEvent e) {
		activateButtons();
	}

	/**
	 * Does nothing as a default.  Method needed for implementing KeyListener.
	 */
	public void keyReleased(KeyEvent e) {
		// do nothing.
	}

	/**
	 * Does nothing as a default.  Method needed to implement Java's
	 * ActionListener interface.
	 */
	public void actionPerformed(ActionEvent e) {
		// do nothing.
	}

	/**
	 * Called on layout; does nothing as a default.
	 */
	public void onLayout() {
		/* do nothing */
	}

	/**
	 * Resets all of the values in the tab to their original values.
	 */
	public void onReset() {
		// This reloads from the current input data only when something changed, then marks the tab
		// unchanged.
		if (isChanged()) {
			setValues(getServiceInputData());
			setChanged(false);
		}
	}
	
	/**
	 * Sets back all of the values in the tab to the default values.
	 */
	public void onDefaults() {
		// Defaults are shown only when the tab has unapplied changes; otherwise this does nothing.
		if (isChanged()) {
			// A newly constructed input data supplies the default values for setValues.
			setValues(new TSServiceInputData());
			// The flag stays true because the shown defaults are not yet applied to the real input
			// data.
			setChanged(true);
		}
	}
	
	/**
     * Translates the given label using the label bundle.  Empty labels
     * and labels that are integers are returned unchanged.
     * 
     * @param label     the label to be translated
     * @return String   the translated label
     */
	public String translateText(String label) {
		String returnLabel = "";
		boolean isInteger = false;
		try {
			// Any text Integer.parseInt accepts counts as an integer, including "-3" and "+5", and
			// skips the bundle lookup. "3.5" is not an integer and is looked up. label must not be
			// null: the parse failure is caught, but label.equals then throws.
			Integer.parseInt(label);
			isInteger = true;
		} catch (Exception ex) {
			isInteger = false;
		}
		
		// Empty and integer labels are returned as given.
		if (label.equals("") || isInteger) {
			returnLabel = label;
		} else {
			// Every non-empty, non-integer label goes through the label bundle, including text
			// that is already translated.
			returnLabel = labels.getStringSafely(label);
		}
		
		return returnLabel;
	}
	
	/**
	 * retrieves the graph
	 * 
	 * @return {TSEGraph}
	 */
	protected TSEGraph getGraph() {
		return graph;
	}
	
	/**
	 * this method sets the graph 
	 * 
	 * @param {TSEGraph}
	 */
	public void setGraph(TSEGraph graph) {
		this.graph = graph;
	}
	
	/**
	 * retrieves the input data
	 * 
	 * @return {TSServiceInputData} the data
	 */
	public TSServiceInputData getServiceInputData() {
		return inputData;
	}
	
	/**
	 * this method sets the input data
	 * 
	 * @param {TSServiceInputData} data
	 */
	public void setServiceInputData(TSServiceInputData data) {
		this.inputData = data;
	}
	
	/**
	 * retrieves whether the values of this tab have changed
	 * 
	 * @return {boolean}
	 */
	public boolean isChanged() {
		return changed;
	}
	
	/**
	 * this method sets whether the values of this tab have changed
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	
	/**
	 * retrieves the dialog
	 * 
	 * @return {JDialog}
	 */
	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * this method sets the dialog
	 */
	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Retrieves the operation that this tab performs; 1000 as a default.
	 * 
	 * @return {int}
	 */
	public int getOperation() {
        return 1000;
	}
	
	/**
	 * Retrieves the layout style of this tab; 0 as a default.
	 * 
	 * @return {int}
	 */
	public int getLayoutStyle() {
	    return 0;
	}
	
    /**
     * Forwards the text of a text field to the dialog as a global option
     * change when the field loses focus or Enter is typed.
     */
	class TextFieldListener implements FocusListener, KeyListener {
		
		JTextField textField = null;
		String optionName = null;
		TSEBaseLayoutPropertiesDialog dialog = null;
		
		/**
		 * The constructor for the TextFieldListener class
		 * @param textfield
		 * @param option
		 */
		public TextFieldListener(JTextField textfield, String option, TSEBaseLayoutPropertiesDialog dialog) {
			textField = textfield;
			optionName = option;
			this.dialog = dialog;
			registerListeners();
		}
		
		/**
		 * Registers this listener with the text field.
		 */
		void registerListeners() {
			// Both focus loss and Enter can report the text.
			textField.addFocusListener(this);
			textField.addKeyListener(this);
		}

		public void focusGained(FocusEvent e) {

		}

		public void focusLost(FocusEvent e) {
			// The raw text is sent even if it is not a valid value. Pressing Enter and then
			// leaving the field sends the same text twice.
			dialog.onGlobalOptionChanged(optionName, textField.getText());
		}

		public void keyTyped(KeyEvent e) {
			// key typed events carry no key code, only the typed character
			if (e.getKeyChar() == '\n') {
				dialog.onGlobalOptionChanged(optionName, textField.getText());
			}
		}

		public void keyPressed(KeyEvent e) {

		}

		public void keyReleased(KeyEvent e) {

		}
		
	}

}
