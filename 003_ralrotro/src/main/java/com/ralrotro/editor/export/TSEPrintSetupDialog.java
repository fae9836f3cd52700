package com.ralrotro.editor.export;

import com.ralrotro.drawing.TSDLicenseManager;
import com.ralrotro.editor.TSEButtonKeyListener;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEFontChooser;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.dialog.TSDialogCallBackListener;
import com.ralrotro.editor.dialog.TSDialogWithCallBack;
import com.ralrotro.editor.dialog.TSUnsignedDoubleField;
import com.ralrotro.editor.dialog.TSUnsignedIntegerField;
import com.ralrotro.util.TSLicenseRuntimeException;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This class is the graphical user interface for specifying the print.
 */
public class TSEPrintSetupDialog extends JDialog implements ActionListener, TSDialogWithCallBack {

    // user requested print setup
    TSEPrintSetup printSetup;

    Window owner;

    // Dialog components
    JRadioButton entireGraph;
    JRadioButton currentWindow;
    JRadioButton currentSelection;
    ButtonGroup rangeGroup;

    JRadioButton byPages;
    JRadioButton byActualSize;
    JRadioButton byZoomLevel;
    ButtonGroup scaleGroup;

    TSUnsignedIntegerField columnField;
    TSUnsignedIntegerField rowField;

    JCheckBox printCaption;
    JButton font;
    ExTextArea captionArea;
    JComboBox positionBox;

    JCheckBox printBorder;
    JButton color;
    JCheckBox pageNumber;
    JCheckBox cropMark;
    JCheckBox background;
    JCheckBox grid;

    JButton cancelButton;
    JButton okButton;
    JButton defaultButton;
    JButton pageSetupButton;

    // temp objects
    PageFormat tempPageFormat;
    Color tempColor;
    Font tempFont;

    // resources and execution result
    TSEResourceBundleWrapper labels;
    Font fontType;
    boolean rc;

    TSEPrintSetup tempPrintSetup;

    ExDocumentListener documentListener;

    /**
     * The callback listener when this PrintSetupDialog
     * needs message to go back to it's parent dialog.
     */
    TSDialogCallBackListener callBackListener;

    /**
     * This constructor make a dialog affiliates to a frame.
     * @param owner the owning frame
     * @param title the dialog's title string
     * @param printSetup the print setting information
     */
    public TSEPrintSetupDialog(Frame owner, String title, TSEPrintSetup printSetup) {
        // The dialog is modal, so show blocks until OK succeeds or Cancel is pressed. The caller
        // then reads getPrintSetup and getReturnValue.
        super(owner, title, true);
        this.owner = owner;
        this.printSetup = printSetup;

        // disable resize
        setResizable(false);

        // initialize the components
        init();

        // set the size of this dialog
        pack();

        // position the window
        setLocationRelativeTo(this.owner);
    }

    /**
     * This constructor make a dialog affiliates to a dialog.
     * @param owner the owning dialog
     * @param title the dialog's title string
     * @param printSetup the print setting information
     */
    public TSEPrintSetupDialog(Dialog owner, String title, TSEPrintSetup printSetup) {
        super(owner, title, true);
        this.owner = owner;
        this.printSetup = printSetup;

        // disable resize
        setResizable(false);

        // initialize the components
        init();

        // set the size of this dialog
        pack();

        // position the window
        setLocationRelativeTo(this.owner);
    }

    /**
     * Initialize all the components of this dialog.
     */
    public void init() {
        documentListener = new ExDocumentListener();

        addKeyListener(new TSEButtonKeyListener(this, this));

        labels = TSEResourceBundleWrapper.getSystemLabelBundle();

        // create panels
        JPanel rangePanel = createRangePanel();
        JPanel scaleByPanel = createScaleByPanel();
        JPanel captionPanel = createCaptionPanel();
        JPanel multipagePrintingPanel = createMultipagePrintingPanel();
        JPanel otherPanel = createOtherPanel();
        JPanel pageSetupPanel = createPageSetupPanel();
        JPanel buttonPanel = createButtonPanel();

        // set the default button
        getRootPane().setDefaultButton(okButton);

        // arrange panels
        // top
        JPanel topPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        // middle
        JPanel middlePanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel bottomPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel middleLeftPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel middleRightPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        topPanel.add(rangePanel);

        middleLeftPanel.add(scaleByPanel);
        middleLeftPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        middleLeftPanel.add(captionPanel);

        middleRightPanel.add(multipagePrintingPanel);
        middleRightPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        middleRightPanel.add(otherPanel);
        middleRightPanel.add(Box.createVerticalGlue());

        middlePanel.add(middleLeftPanel);
        middlePanel.add(Box.createRigidArea(new Dimension(6, 0)));
        middlePanel.add(middleRightPanel);

        bottomPanel.add(pageSetupPanel);
        bottomPanel.add(buttonPanel);

        // add panels to content
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(topPanel);
        contentPane.add(Box.createRigidArea(new Dimension(0, 6)));
        contentPane.add(middlePanel);
        contentPane.add(Box.createRigidArea(new Dimension(0, 12)));
        contentPane.add(bottomPanel);

        // add border to the whole panel
        createBorder(contentPane, null, 12, 12, 12, 12);

        // set to the current values
        setValue(printSetup);

        // set default close operation
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }

    /**
     * Create the OK Cancel and Default button panel.
     * @return the button panel
     */
    protected JPanel createButtonPanel() {
        JPanel buttonPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        // create buttons
        okButton = createButton("OK", "ok");
        cancelButton = createButton("Cancel", "cancel");
        defaultButton = createButton("Set_Default", "set default");

        // add buttons
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(defaultButton);

        return buttonPanel;
    }

    /**
     * Create the Page Setup... button panel.
     * @return the page setup panel
     */
    protected JPanel createPageSetupPanel() {
        JPanel pageSetupPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        // create the button
        pageSetupButton = createButton("Page_Setup...", "page setup");
        pageSetupButton.setAlignmentX(0f);

        // add it
        pageSetupPanel.add(pageSetupButton);

        return pageSetupPanel;
    }

    /**
     * Create the other options panel.
     * @return the other options panel
     */
    protected JPanel createOtherPanel() {
        JPanel otherPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        // create components
        printBorder = createCheckbox("Print_Border", "print border");
        color = createButton("Color...", "color");
        background = createCheckbox("Print_Background");
        grid = createCheckbox("Print_Grid");

        JPanel printBorderPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        printBorderPanel.add(printBorder);
        printBorderPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        printBorderPanel.add(Box.createHorizontalGlue());
        printBorderPanel.add(color);

        printBorderPanel.setAlignmentX(0f);
        background.setAlignmentX(0f);
        grid.setAlignmentX(0f);

        // Half the height gap between the Color button and the checkbox is taken off the 7-pixel
        // gap below the row. For example, heights 26 and 18 give a spacing of 4, so the gap is 3
        // and the visible spacing stays near 7.
        int spacing = (int) ((color.getPreferredSize().getHeight() - printBorder.getPreferredSize().getHeight()) / 2);

        // add components
        otherPanel.add(printBorderPanel);
        // If the button is more than 14 pixels taller than the checkbox, this height goes
        // negative.
        otherPanel.add(Box.createRigidArea(new Dimension(0, 7 - spacing)));
        otherPanel.add(background);
        otherPanel.add(Box.createRigidArea(new Dimension(0, 7)));
        otherPanel.add(grid);

        // add a border
        createBorder(otherPanel, "Other", 0, 6, 6, 6);
        return otherPanel;
    }

    /**
     * Multipage printing panel.
     * @return the multipage printing panel
     */
    protected JPanel createMultipagePrintingPanel() {
        JPanel multiPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        pageNumber = createCheckbox("Print_Page_Numbers");
        cropMark = createCheckbox("Print_Crop_Marks");

        multiPanel.add(pageNumber);
        multiPanel.add(Box.createRigidArea(new Dimension(0, 7)));
        multiPanel.add(cropMark);
        multiPanel.add(Box.createHorizontalGlue());

        createBorder(multiPanel, "Multipage_Printing", 0, 6, 6, 6);

        return multiPanel;
    }

    /**
     * Create caption panel.
     * @return the caption panel
     */
    protected JPanel createCaptionPanel() {
        JPanel captionPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        // check box
        printCaption = createCheckbox("Print_Caption", "print caption");

        // font button
        font = createButton("Font...", "font");

        // text box caption area
        captionArea = new ExTextArea();
        captionArea.getDocument().addDocumentListener(documentListener);
        captionArea.getDocument().putProperty("name", "caption area");
        setAccessibleProperties(captionArea, "Caption_TextArea", "Caption_TextArea");

        JScrollPane captionScrollPane = new JScrollPane(captionArea);
        captionScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // The width of 1 lets the layout decide the width. Only the 50-pixel height is meant as a
        // preference.
        captionScrollPane.setPreferredSize(new Dimension(1, 50));

        // position
        String[] positionStrings = {labels.getStringSafely("Top_Left"), labels.getStringSafely("Top_Right"),
            labels.getStringSafely("Bottom_Left"), labels.getStringSafely("Bottom_Right")};

        positionBox = new JComboBox<String>(positionStrings);
        JLabel positionLabel = createLabel("Position", positionBox);
        positionLabel.setDisplayedMnemonic(getMnemonic("Position"));
        setAccessibleProperties(positionBox, null, "Position");

        // add components to caption panel
        JPanel top = createBoxLayoutPanel(BoxLayout.X_AXIS);
        top.add(printCaption);
        top.add(Box.createRigidArea(new Dimension(6, 0)));
        top.add(Box.createHorizontalGlue());
        top.add(font);

        JPanel bottom = createBoxLayoutPanel(BoxLayout.X_AXIS);
        bottom.add(positionLabel);
        bottom.add(Box.createRigidArea(new Dimension(10, 0)));
        bottom.add(positionBox);

        captionPanel.add(top);
        captionPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        captionPanel.add(captionScrollPane);
        captionPanel.add(Box.createRigidArea(new Dimension(0, 10)));
        captionPanel.add(bottom);

        createBorder(captionPanel, "Caption", 0, 6, 6, 6);

        return captionPanel;
    }

    /**
     * Create scale by panel.
     * @return the scale by panel
     */
    protected JPanel createScaleByPanel() {
        String labelStr = null;
        JPanel scalePanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        byPages = createRadioButton("Pages", "by pages");
        byActualSize = createRadioButton("Actual_Size", "by actual size");
        byZoomLevel = createRadioButton("Zoom_Level", "by zoom level");

        scaleGroup = new ButtonGroup();
        scaleGroup.add(byPages);
        scaleGroup.add(byActualSize);
        scaleGroup.add(byZoomLevel);

        labelStr = labels.getStringSafely("Page_Columns");
        // Columns and rows each accept 1 to 20, two characters wide.
        int maxValue = 20;

        // columns
        columnField = createIntegerField(2, 1, maxValue, "name", "column field");
        JLabel columnLabel = createLabel("Page_Columns", columnField);
        columnLabel.setDisplayedMnemonic(getMnemonic("Page_Columns"));
        setAccessibleProperties(columnField, null, "Page_Columns");

        // rows
        labelStr = labels.getStringSafely("Page_Rows");
        rowField = createIntegerField(2, 1, maxValue, "name", "row field");
        JLabel rowLabel = createLabel("Page_Rows", rowField);
        rowLabel.setDisplayedMnemonic(getMnemonic("Page_Rows"));
        setAccessibleProperties(rowField, null, "Page_Rows");

        // layout

        JPanel leftPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel rightPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

        JPanel pageFieldsPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel pageLabelsPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        leftPanel.add(byPages);
        leftPanel.add(byActualSize);
        leftPanel.add(byZoomLevel);

        columnLabel.setAlignmentX(1f);
        rowLabel.setAlignmentX(1f);

        pageLabelsPanel.add(columnLabel);
        pageLabelsPanel.add(Box.createRigidArea(new Dimension(0, 9)));
        pageLabelsPanel.add(rowLabel);

        pageFieldsPanel.add(columnField);
        pageFieldsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        pageFieldsPanel.add(rowField);

        rightPanel.add(pageLabelsPanel);
        rightPanel.add(Box.createRigidArea(new Dimension(6, 0)));
        rightPanel.add(pageFieldsPanel);

        leftPanel.setAlignmentY(0f);
        rightPanel.setAlignmentY(0f);
        scalePanel.add(leftPanel);
        scalePanel.add(Box.createRigidArea(new Dimension(6, 0)));
        scalePanel.add(Box.createHorizontalGlue());
        scalePanel.add(rightPanel);
        createBorder(scalePanel, "Scale_By", 0, 6, 6, 6);
        return scalePanel;
    }

    /**
     * Creates range panel.
     * @return the range panel
     */
    protected JPanel createRangePanel() {
        JPanel rangePanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        // All three range buttons share one command, so any range change only recomputes the page
        // count.
        entireGraph = createRadioButton("Print_Entire_Graph", "update page number");
        currentWindow = createRadioButton("Print_Current_Window", "update page number");
        currentSelection = createRadioButton("Print_Current_Selection", "update page number");

        rangeGroup = new ButtonGroup();
        rangeGroup.add(entireGraph);
        rangeGroup.add(currentWindow);
        rangeGroup.add(currentSelection);

        rangePanel.add(entireGraph);
        rangePanel.add(Box.createHorizontalGlue());
        rangePanel.add(currentWindow);
        rangePanel.add(Box.createHorizontalGlue());
        rangePanel.add(currentSelection);

        createBorder(rangePanel, "", 0, 6, 6, 6);

        return rangePanel;
    }

    // helper methods to create components

    /**
     * Create a panel with box layout.
     * @param axis the axis for box layout
     * @return the box layout panel
     */
    public JPanel createBoxLayoutPanel(int axis) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, axis));

        // set border
        panel.setBorder(null);
        return panel;
    }

    /**
     * Create an unsigned integer field with the properties.
     * @param length the number of chars this field has
     * @param min the minimum value accepted by this field
     * @param max the maximum value accepted by this field
     * @param propertyKey the key value to be set on to its document
     * @param proprtyValue the value to be set on to its document
     * @return a new unsigned integer field with initial property
     */
    public TSUnsignedIntegerField createIntegerField(int length, int min, int max, String propertyKey,
            String proprtyValue) {
        TSUnsignedIntegerField field = new TSUnsignedIntegerField(length, min, max);
        // Capping the maximum size at the preferred size stops BoxLayout from stretching the field
        // across the panel.
        field.setMaximumSize(field.getPreferredSize());

        // add document listener
        field.getDocument().addDocumentListener(documentListener);

        // set the description property
        field.getDocument().putProperty(propertyKey, proprtyValue);
        return field;
    }

    /**
     * Create an unsigned double field.
     * @param length how many chars in total
     * @param maxAftetDecimal how many chars after decimal
     * @return an unsigned double field
     */
    public TSUnsignedDoubleField createDoubleField(int length, int maxAftetDecimal) {
        TSUnsignedDoubleField field = new TSUnsignedDoubleField(length);
        field.setMaxAfterDecimal(maxAftetDecimal);
        field.setMaximumSize(field.getPreferredSize());
        return field;
    }

    /**
     * Create a label.
     * @param text the text string
     * @param labelForComp the component this label is for
     * @return the label
     */
    public JLabel createLabel(String text, Component labelForComp) {
        JLabel label = new JLabel(labels.getStringSafely(text));
        label.setForeground(Color.black);
        label.setLabelFor(labelForComp);
        return label;
    }

    /**
     * Create a Panel with Border Title
     * @param panel a panel component
     * @param text the title of the panel
     * @param top top insets size in pixels
     * @param left left insets size in pixels
     * @param bottom bottom insets size in pixels
     * @param right right insets size in pixels
     */
    public void createBorder(JPanel panel, String text, int top, int left, int bottom, int right) {
        // A non-empty text is a bundle key that gets replaced by its label. An empty string still
        // draws a titled frame with no title, and null draws no frame at all.
        if (text != null && !text.equals("")) {
            text = labels.getStringSafely(text);
        }

        Border emptyBorder = BorderFactory.createEmptyBorder(top, left, bottom, right);
        Border border;

        if (text != null) {
            TitledBorder titledBorder = BorderFactory.createTitledBorder(text);
            titledBorder.setTitleColor(Color.black);

            if (!text.equals("")) {
                border = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);
            } else {
                // An untitled frame moves 2 pixels of inner padding outside the line. With 0, 6,
                // 6, 6 this gives inner padding 0, 4, 4, 4 and outer 0, 2, 2, 2.
                emptyBorder = BorderFactory.createEmptyBorder(top, left - 2, bottom - 2, right - 2);
                border = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);
                border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2), border);
            }
        } else {
            border = emptyBorder;
        }

        panel.setBorder(border);
    }

    /**
     * Create a check box
     * @param text the text string
     * @return checkbox
     */
    public JCheckBox createCheckbox(String text) {
        return createCheckbox(text, text);
    }

    /**
     * Create a check box
     * @param text the text string
     * @param actionCommand the action associate with the button
     * @return checkbox
     */
    public JCheckBox createCheckbox(String text, String actionCommand) {
        String labelStr = labels.getStringSafely(text);
        JCheckBox checkbox = new JCheckBox(" " + labels.getStringSafely(text));

        checkbox.setActionCommand(actionCommand);
        checkbox.addActionListener(this);
        checkbox.setBorder(null);

        setAccessibleProperties(checkbox, null, text);
        checkbox.setMnemonic(getMnemonic(text));

        return checkbox;
    }

    /**
     * Create a radio button
     * @param text the text string
     * @return radiobutton
     */
    public JRadioButton createRadioButton(String text) {
        return createRadioButton(text, text);
    }

    /**
     * Create a radio button
     * @param text the text string
     * @param actionCommand the action associate with the radio button
     * @return radio button
     */
    public JRadioButton createRadioButton(String text, String actionCommand) {
        String labelStr = labels.getStringSafely(text);
        JRadioButton button = new JRadioButton(" " + labelStr);

        button.setActionCommand(actionCommand);
        button.addActionListener(this);
        setAccessibleProperties(button, null, text);
        button.setMnemonic(getMnemonic(text));

        return button;
    }

    /**
     * Create a button
     * @param text the text string
     * @param actionCommand the action associate with the button
     * @return a button
     */
    public JButton createButton(String text, String actionCommand) {
        String labelStr = labels.getStringSafely(text);
        JButton button = new JButton(labelStr);
        button.setActionCommand(actionCommand);
        button.addActionListener(this);
        setAccessibleProperties(button, null, text);
        button.setMnemonic(getMnemonic(text));
        return button;
    }

    /**
     * Returns the mnemonic stored under the given key, or '?' if there is none.
     * @param bundleKey the resource bundle key to get the mnemonic.
     * @return  a char containing the mnemonic.
     */
    public char getMnemonic(String bundleKey) {
        // '?' is returned when the key is null or the bundle gives no text.
        char mnmChar = '?';

        // parse the text (if this becomes a bottleneck, we can
        // cache getStringSafely("MNE_" + bundleKey))
        if (bundleKey != null) {
            String mnm = labels.getStringSafely("MNE_" + bundleKey);
            if (mnm != null && mnm.length() > 0) {
                mnmChar = mnm.charAt(0);
            }
        }

        return mnmChar;
    }

    /**
     * This method is protected so that subclasses can override this if needed.
     * @param comp the component to set the values to.
     * @param accsNameKey the accessible name key.
     * @param accsDescKey the accessible description key.
     */
    protected void setAccessibleProperties(Component comp, String accsNameKey, String accsDescKey) {
        if (comp != null) {
            // get the string
            String labelStr = null;

            // get the context associated with this component
            AccessibleContext accsContext = comp.getAccessibleContext();

            // check and set the accessible name
            if (accsNameKey != null) {
                labelStr = labels.getStringSafely("ACSN_" + accsNameKey);
                accsContext.setAccessibleName(labelStr);
            }

            // check and set the accessible description
            if (accsDescKey != null) {
                labelStr = labels.getStringSafely("ACSD_" + accsDescKey);
                accsContext.setAccessibleDescription(labelStr);
            }
        }
    }

    /**
     * Set all dialog's components conform to the print setting.
     * @param printSetup the new settings
     */
    public void setValue(TSEPrintSetup printSetup) {
        if (printSetup == null) {
            return;
        }

        // updatePageNumber edits this clone, so page-count previews never touch the caller's setup
        // before OK is pressed.
        tempPrintSetup = (TSEPrintSetup) printSetup.clone();

        // range
        if (printSetup.getExportRange() == 1) {
            entireGraph.setSelected(true);
        } else if (printSetup.getExportRange() == 2) {
            currentWindow.setSelected(true);
        } else if (printSetup.getExportRange() == 3) {
            currentSelection.setSelected(true);
        }

        // scale by
        if (printSetup.getExportScale() == 4) {
            byPages.setSelected(true);
        } else if (printSetup.getExportScale() == 5) {
            byActualSize.setSelected(true);
        } else if (printSetup.getExportScale() == 6) {
            byZoomLevel.setSelected(true);
        }

        columnField.setEnabled(byPages.isSelected());
        rowField.setEnabled(byPages.isSelected());

        try {
            columnField.setText(Integer.toString(printSetup.getPageColumns()));
            rowField.setText(Integer.toString(printSetup.getPageRows()));
        } catch (TSLicenseRuntimeException exception) {
            callBack(exception);
            // The defaults come from this.printSetup, the dialog's own setup, not from the
            // parameter. The recursive setValue then reloads every control. If the defaults also
            // fail the license check, this recurses again.
            TSEPrintSetup defaultSetup = getDefaultPrintSetup(this.printSetup);
            setValue(defaultSetup);
        }

        // caption
        printCaption.setSelected(printSetup.isCaptionExported());
        font.setEnabled(printCaption.isSelected());
        captionArea.setEnabled(printCaption.isSelected());
        positionBox.setEnabled(printCaption.isSelected());
        captionArea.setFont(printSetup.getCaptionFont().getFont());
        Vector captionVector = printSetup.getCaption();
        // The caption is rebuilt one line per vector element, joined with newlines. An empty
        // vector leaves the area empty.
        captionArea.setText(null);

        Enumeration e = captionVector.elements();

        if (e.hasMoreElements()) {
            captionArea.append((String) e.nextElement());
        }

        while (e.hasMoreElements()) {
            captionArea.append("\n" + e.nextElement());
        }

        // The listener's line count is seeded after the text has been rebuilt, so the appends
        // above are not mistaken for edits.
        documentListener.initializeLineCount(captionArea.getLineCount());

        int p = printSetup.getCaptionPosition();

        // Caption positions 7, 8 and 9 map to combo indices 0, 1 and 2. Any other value, including
        // 10, selects index 3, the last entry.
        if (p == 7) {
            positionBox.setSelectedIndex(0);
        } else if (p == 8) {
            positionBox.setSelectedIndex(1);
        } else if (p == 9) {
            positionBox.setSelectedIndex(2);
        } else {
            positionBox.setSelectedIndex(3);
        }

        // other
        pageNumber.setSelected(printSetup.isPageNumberExported());
        cropMark.setSelected(printSetup.isCropMarkExported());
        printBorder.setSelected(printSetup.isBorderExported());
        color.setEnabled(printBorder.isSelected());
        background.setSelected(printSetup.isBackgroundExported());
        grid.setSelected(printSetup.isGridExported());

        tempColor = printSetup.getBorderColor();
        tempFont = printSetup.getCaptionFont().getFont();
        tempPageFormat = printSetup.getPageFormat();

        // rearrange tab
        byZoomLevel.setNextFocusableComponent(columnField);
        columnField.setNextFocusableComponent(rowField);
        rowField.setNextFocusableComponent(printCaption);
        font.setNextFocusableComponent(captionArea);
        captionArea.setNextFocusableComponent(positionBox);
        cropMark.setNextFocusableComponent(printBorder);
    }

    /**
     * Update the current print setup.
     * @return true if the settings were applied, false if the license check failed
     */
    public boolean onApply() {
        boolean success = true;
        // Both fields are parsed before the license check, so an empty field throws
        // NumberFormatException here. The empty-text branches further down are then never reached
        // from this method.
        int numberOfRows = Integer.parseInt(rowField.getText());
        int numberOfColumns = Integer.parseInt(columnField.getText());

        // If the user wants to use multipage printing but
        // doesn't have enough license, set values back to
        // multipage printing is off and notify the callback
        // listener.
        if ((numberOfRows > 1 || numberOfColumns > 1) && !TSDLicenseManager
                .checkLicense(TSDLicenseManager.MULTI_PAGE_PRINT)) {
            // licensing stuff
            callBack(new TSLicenseRuntimeException());
            columnField.setText("1");
            rowField.setText("1");
            success = false;
        } // normal setup section
        else {
            // range
            if (entireGraph.isSelected()) {
                printSetup.setExportRange(1);
            } else if (currentWindow.isSelected()) {
                printSetup.setExportRange(2);
            } else if (currentSelection.isSelected()) {
                printSetup.setExportRange(3);
            }

            // scale by
            if (byPages.isSelected()) {
                printSetup.setExportScale(4);
            } else if (byActualSize.isSelected()) {
                printSetup.setExportScale(5);
            } else if (byZoomLevel.isSelected()) {
                printSetup.setExportScale(6);
            }

            // Columns and rows are stored only for scale-by-pages. For the other scales the setup
            // keeps its earlier page grid.
            if (byPages.isSelected()) {
                // columns and rows
                String s = columnField.getText();

                // An empty field restores the stored value, so the setup keeps its last valid
                // count.
                if (s != null && !s.equals("")) {
                    printSetup.setPageColumns(Integer.parseInt(s));
                } else {
                    columnField.setText(Integer.toString(printSetup.getPageColumns()));
                }

                s = rowField.getText();

                if (s != null && !s.equals("")) {
                    printSetup.setPageRows(Integer.parseInt(s));
                } else {
                    rowField.setText(Integer.toString(printSetup.getPageRows()));
                }
            }

            // caption
            printSetup.setCaptionExported(printCaption.isSelected());

            Vector captionVector = new Vector();
            int length, start;

            try {
                for (int i = 0; i < captionArea.getLineCount(); i++) {
                    start = captionArea.getLineStartOffset(i);

                    // getLineEndOffset includes the trailing newline, so one is dropped from each
                    // line. From JVM 1.4 on, the last line has no newline to drop. For example,
                    // "ab\ncd" gives line 0 from 0 to 3, length 2, "ab".
                    if (TSSystem.isJVM14orAbove() && i == captionArea.getLineCount() - 1) {
                        length = captionArea.getLineEndOffset(i) - start;
                    } else {
                        length = captionArea.getLineEndOffset(i) - start - 1;
                    }

                    captionVector.addElement(captionArea.getText(start, length));
                }
            } catch (BadLocationException e) {
                System.err.println("Bad location exception in caption area");
            }

            printSetup.setCaption(captionVector);

            int p = positionBox.getSelectedIndex();

            if (p == 0) {
                printSetup.setCaptionPosition(7);
            } else if (p == 1) {
                printSetup.setCaptionPosition(8);
            } else if (p == 2) {
                printSetup.setCaptionPosition(9);
            } else {
                printSetup.setCaptionPosition(10);
            }

            // other
            if (tempColor != null) {
                printSetup.setBorderColor(tempColor);
            }

            if (tempFont != null) {
                printSetup.setCaptionFont(new TSEFont(tempFont));
            }

            if (tempPageFormat != null) {
                printSetup.setPageFormat(tempPageFormat);
            }

            printSetup.setPageNumberExported(pageNumber.isSelected());
            printSetup.setCropMarkExported(cropMark.isSelected());
            printSetup.setBorderExported(printBorder.isSelected());
            printSetup.setBackgroundExported(background.isSelected());
            printSetup.setGridExported(grid.isSelected());
        }

        return success;
    }

    /**
     * Respond to user action.
     * @param e the action event object
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals("by pages")) {
            updatePageNumber();
            columnField.setEnabled(true);
            rowField.setEnabled(true);
        } else if (command.equals("by actual size")) {
            columnField.setEnabled(false);
            rowField.setEnabled(false);
            updatePageNumber();
        } else if (command.equals("by zoom level")) {
            columnField.setEnabled(false);
            rowField.setEnabled(false);
            updatePageNumber();
        } else if (command.equals("print caption")) {
            font.setEnabled(printCaption.isSelected());
            captionArea.setEnabled(printCaption.isSelected());
            positionBox.setEnabled(printCaption.isSelected());
            updatePageNumber();
        } else if (command.equals("print border")) {
            color.setEnabled(printBorder.isSelected());
        } else if (command.equals("color")) {
            // The chooser opens at the setup's stored color, not at an earlier pick. Cancelling
            // sets tempColor to null, and onApply then leaves the color unchanged.
            tempColor = JColorChooser.showDialog(owner, "Choose Color", printSetup.getBorderColor());
        } else if (command.equals("font")) {
            String title = labels.getStringSafely("Choose_Font");
            // If no font was picked yet, the chooser starts from the setup's caption font.
            tempFont = TSEFontChooser.showDialog(owner, title, tempFont != null ? tempFont
                    : printSetup.getCaptionFont().getFont());
            updatePageNumber();
        } else if (command.equals("ok")) {
            setReturnValue(true);

            // The return value is set to true before onApply runs. If the license check fails, the
            // dialog stays open with rc already true.
            if (onApply()) {
                dispose();
            }

            // the implementor's program now needs to call
            // getPrintSetup() to get the result
        } else if (command.equals("cancel")) {
            setReturnValue(false);
            dispose();
            // the implementor's program now needs to call
            // getPrintSetup() to get the result
        } else if (command.equals("set default")) {
            // Defaults fill the controls only. The caller's setup changes when OK applies them.
            TSEPrintSetup defaultSetup = getDefaultPrintSetup(printSetup);
            setValue(defaultSetup);
        } else if (command.equals("page setup")) {
            PrinterJob job = PrinterJob.getPrinterJob();

            // The first page dialog starts from the setup's format. Later ones start from the last
            // choice, so repeated edits build on each other.
            if (tempPageFormat == null) {
                tempPageFormat = job.pageDialog(printSetup.getPageFormat());
            } else {
                tempPageFormat = job.pageDialog(tempPageFormat);
            }

            // The margins computed here are not used afterwards. As an example, a page 792 high
            // with imageable Y 72 and height 648 gives a bottom margin of 792 - 648 - 72 = 72.
            double top = tempPageFormat.getImageableY();
            double bottom = tempPageFormat.getHeight() - tempPageFormat.getImageableHeight()
                    - tempPageFormat.getImageableY();

            double left = tempPageFormat.getImageableX();
            double right = tempPageFormat.getWidth() - tempPageFormat.getImageableWidth() - tempPageFormat
                    .getImageableX();

            updatePageNumber();
        } else if (command.equals("update page number")) {
            updatePageNumber();
        }
    }

    /**
     * This method is used to predetermine how many pages will the graph be printed out.
     */
    public void updatePageNumber() {
        try {
            // range
            if (entireGraph.isSelected()) {
                tempPrintSetup.setExportRange(1);
            } else if (currentWindow.isSelected()) {
                tempPrintSetup.setExportRange(2);
            } else if (currentSelection.isSelected()) {
                tempPrintSetup.setExportRange(3);
            }

            // scale by
            if (byPages.isSelected()) {
                tempPrintSetup.setExportScale(4);
            } else if (byActualSize.isSelected()) {
                tempPrintSetup.setExportScale(5);
            } else if (byZoomLevel.isSelected()) {
                tempPrintSetup.setExportScale(6);
            }

            // caption
            tempPrintSetup.setCaptionExported(printCaption.isSelected());

            Vector captionVector = new Vector();
            int length, start;

            try {
                for (int i = 0; i < captionArea.getLineCount(); i++) {
                    start = captionArea.getLineStartOffset(i);

                    if (TSSystem.isJVM14orAbove() && i == captionArea.getLineCount() - 1) {
                        length = captionArea.getLineEndOffset(i) - start;
                    } else {
                        length = captionArea.getLineEndOffset(i) - start - 1;
                    }

                    captionVector.addElement(captionArea.getText(start, length));
                }
            } catch (BadLocationException e) {
                System.err.println("Bad location exception in caption area");
            }

            tempPrintSetup.setCaption(captionVector);

            if (tempFont != null) {
                tempPrintSetup.setCaptionFont(new TSEFont(tempFont));
            }

            if (tempPageFormat != null) {
                tempPrintSetup.setPageFormat(tempPageFormat);
            }

            // columns and rows
            int c = tempPrintSetup.getPageColumns();
            int r = tempPrintSetup.getPageRows();

            // When the working copy holds fewer pages than the field allows, the minimum is
            // lowered for a moment so the text can be shown, and then put back. The field does not
            // clamp it, and a later edit is checked against the original minimum again.
            if (c < columnField.getMinimum()) {
                int oldMin = columnField.getMinimum();
                columnField.setMinimum(c, false);
                columnField.setText(Integer.toString(c));
                columnField.setMinimum(oldMin, false);
            } else {
                columnField.setText(Integer.toString(tempPrintSetup.getPageColumns()));
            }

            if (r < rowField.getMinimum()) {
                int oldMin = rowField.getMinimum();
                rowField.setMinimum(r, false);
                rowField.setText(Integer.toString(r));
                rowField.setMinimum(oldMin, false);
            } else {
                rowField.setText(Integer.toString(tempPrintSetup.getPageRows()));
            }
        } catch (TSLicenseRuntimeException exception) {
            callBack(exception);
            TSEPrintSetup defaultSetup = getDefaultPrintSetup(printSetup);
            setValue(defaultSetup);
        }
    }

    /**
     * Get the default print setup belonging to the same class of the incoming print setup.
     * @param p a print setup instance
     * @return the default print setup
     */
    public TSEPrintSetup getDefaultPrintSetup(TSEPrintSetup p) {
        try {
            // The class needs a public no-argument constructor. Only the graph window is carried
            // over from p. If the instance cannot be made, p itself comes back, so "defaults" then
            // means the current settings.
            TSEPrintSetup pp = (TSEPrintSetup) p.getClass().newInstance();
            pp.setGraphWindow(p.getGraphWindow());

            return pp;
        } catch (Exception e) {
            return p;
        }
    }

    /**
     * Get the print setup as decided by the user.
     * @return the print setup decided by the user
     */
    public TSEPrintSetup getPrintSetup() {
        // This is the same object passed in. OK changes it in place.
        return printSetup;
    }

    /**
     * Get the return value of the dialog.
     * @return true if OK, false if cancelled
     */
    public boolean getReturnValue() {
        return rc;
    }

    /**
     * Set the return value of the dialog.
     * @param rc true if OK, false if cancelled
     */
    public void setReturnValue(boolean rc) {
        this.rc = rc;
    }

    /**
     * Register a {@link TSDialogCallBackListener}.
     * @param listener the callback listener registered
     */
    @Override
    public void registerCallBackListener(TSDialogCallBackListener listener) {
        callBackListener = listener;
    }

    /**
     * Inform the callback listener (if registered).
     * @param object the object to be passed as arguments
     * @return the object return by listener
     */
    @Override
    public Object callBack(Object object) {
        Object rc = null;

        // With no listener registered, this returns null and the event is dropped.
        if (callBackListener != null) {
            rc = callBackListener.uponCallBack(object);
        }

        return rc;
    }

    /**
     * This class defines the non tab-able text area.
     */
    class ExTextArea extends JTextArea {

        public ExTextArea() {
        }

        /**
         * Returning false lets Tab move focus out of the caption area instead of inserting a tab
         * character.
         */
        @Override
        public boolean isManagingFocus() {
            return false;
        }
    }

    /**
     * A class implements document listenener to update the page number.
     */
    class ExDocumentListener implements DocumentListener {

        /**
         * When a field changed, try to update the page number accrodingly.
         * @param e the document event
         */
        @Override
        public void insertUpdate(DocumentEvent e) {
            updatePrintSetup(e, "insert");
        }

        /**
         * When a field changed, try to update the page number accrodingly.
         * @param e the document event
         */
        @Override
        public void removeUpdate(DocumentEvent e) {
            updatePrintSetup(e, "remove");
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
        }

        /**
         * Documents are told apart by their "name" property, which must be one of "column field",
         * "row field" or "caption area". A document without that property gives a null source and
         * the equals calls below throw.
         */
        public void updatePrintSetup(DocumentEvent e, String action) {
            Document doc = e.getDocument();
            String source = (String) doc.getProperty("name");

            if (action.equals("insert")) {
                // Typed text is parsed here; removals are handled below. The field must hold a
                // whole number, or parseInt throws.
                if (source.equals("column field") && columnField.isEnabled()) {
                    String s = columnField.getText();
                    tempPrintSetup.setPageColumns(Integer.parseInt(s));
                } else if (source.equals("row field") && rowField.isEnabled()) {
                    String s = rowField.getText();
                    tempPrintSetup.setPageRows(Integer.parseInt(s));
                } else if (source.equals("caption area")) {
                    // updates only if the number of lines changed
                    onCaptionAreaUpdate();
                }
            } else if (action.equals("remove")) {
                if (source.equals("caption area")) {
                    // updates only if the number of lines changed
                    onCaptionAreaUpdate();
                } else {
                    // A removal sets the count the field now shows. The text is read from the
                    // document, since the field's getText would rewrite an invalid text during this
                    // notification. An emptied field or a 0 keeps the last count, which the field
                    // shows again when it loses focus.
                    try {
                        int count = Integer.parseInt(doc.getText(0, doc.getLength()));
                        if (count > 0 && source.equals("column field") && columnField.isEnabled()) {
                            tempPrintSetup.setPageColumns(count);
                        } else if (count > 0 && source.equals("row field") && rowField.isEnabled()) {
                            tempPrintSetup.setPageRows(count);
                        }
                    } catch (NumberFormatException | BadLocationException ex) {
                        // an emptied field keeps the last count
                    }
                }
            }
        }

        public void onCaptionAreaUpdate() {
            int count = captionArea.getLineCount();

            // The page count is recomputed only when the number of lines changes. Typing within a
            // line does nothing here, which keeps each keystroke cheap.
            if (count != lineCount) {
                lineCount = count;
                updatePageNumber();
            }
        }

        /**
         * This must be called after the caption text is reloaded. Otherwise the next edit compares
         * against a stale count and triggers a needless or missed recompute.
         */
        public void initializeLineCount(int count) {
            lineCount = count;
        }

        int lineCount = 0;
    }
}
