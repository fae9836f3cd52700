package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEButtonKeyListener;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEFontChooser;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSUnsignedDoubleField;
import com.ralrotro.util.TSUnsignedIntegerField;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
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
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class TSEPrintSetupDialog extends JDialog implements ActionListener {

    TSEPrintSetup printSetup;
    Window owner;
    //begin print range options controls
    JRadioButton entireGraphButton;
    JRadioButton currentWindowButton;
    JRadioButton currentSelectionButton;
    ButtonGroup printRangeGroup;
    //end print range options controls
    //begin print scale options controls
    JRadioButton pagesButton;
    JRadioButton actualSizeButton;
    JRadioButton zoomLevelButton;
    ButtonGroup printScaleGroup;
    TSUnsignedIntegerField columnsField;
    TSUnsignedIntegerField rowsField;
    //end print scale options controls
    //begin caption options controls
    JCheckBox captionCheckBox;
    JButton captionFontButton;
    ExTextArea captionArea;
    JComboBox captionPositionCombo;
    //end caption options controls
    //begin border options controls
    JCheckBox borderCheckBox;
    JButton borderColorButton;
    //end border options controls
    //begin margins controls
    JTextField topMarginField;
    JTextField leftMarginField;
    JTextField bottomMarginField;
    JTextField rightMarginField;
    //end margins controls
    //begin multipage options controls
    JCheckBox pageNumberCheckBox;
    JCheckBox cropMarkCheckBox;
    //end multipage options controls
    //begin other options controls
    JCheckBox backgroundCheckBox;
    JCheckBox gridCheckBox;
    //end other options controls
    //begin dialog output buttons controls
    JButton cancelButton;
    JButton okButton;
    JButton setDefaultButton;
    JButton pageSetupButton;
    //end dialog output buttons controls
    PageFormat pageFormat;
    Color borderColor;
    Font captionFont;
    //resource bundle
    TSEResourceBundleWrapper resourceBundle;
    //common widget font to save space
    Font labelFont;
    //dialog output value
    boolean returnValue;
    //working copy of print setup.  This includes
    //any uncommited changes.  It ensures that
    //the user menu selections are interpreted correctly
    //(minimum page rows and cols shown)
    TSEPrintSetup workingSetup;
    //listens to page field and caption area
    //changes and updates page number
    ExDocumentListener captionListener;

    /**
     * Constructor
     */
    public TSEPrintSetupDialog(Dialog owner, String title, TSEPrintSetup printSetup) {
        super(owner,title,true);

        //need to save owner for color dialog initialization
        this.owner = owner;

        //Dialog state to print setup
        this.printSetup = printSetup;

        //Construct dialog components
        init();
    }

    /**
     * Constructor
     */
    public TSEPrintSetupDialog(Frame owner, String title, TSEPrintSetup printSetup) {
        super(owner,title,true);

        //need to save owner for color dialog initialization
        this.owner = owner;

        //Dialog state to print setup
        this.printSetup = printSetup;

        //Construct dialog components
        init();
    }

    public void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        // In each scale branch, updatePageNumber runs while the row and column fields are
        // disabled. Its setText calls then reach the document listener with the fields disabled,
        // so they are not parsed back into workingSetup. "by pages" refreshes first and enables
        // the fields afterwards for this reason.
        if(actionCommand.equals("by pages")) {

            //disable/enable respective text fields
            updatePageNumber();
            columnsField.setEnabled(true);
            rowsField.setEnabled(true);
        } else
        if(actionCommand.equals("by actual size")) {
            columnsField.setEnabled(false);
            rowsField.setEnabled(false);
            updatePageNumber();
        } else
        if(actionCommand.equals("by zoom level")) {
            columnsField.setEnabled(false);
            rowsField.setEnabled(false);
            updatePageNumber();
        } else
        if(actionCommand.equals("print caption")) {
            captionFontButton.setEnabled(captionCheckBox.isSelected());
            captionArea.setEnabled(captionCheckBox.isSelected());
            captionPositionCombo.setEnabled(captionCheckBox.isSelected());
            updatePageNumber();
        } else
        if(actionCommand.equals("print border")) {
            borderColorButton.setEnabled(borderCheckBox.isSelected());
        } else
        if(actionCommand.equals("color")) {
            // JColorChooser returns null when the user cancels. onApply then keeps the setup's
            // existing border color.
            borderColor = JColorChooser.showDialog(owner,"Choose Color",printSetup.getBorderColor());
        } else
        if(actionCommand.equals("font")) {
            captionFont = TSEFontChooser.showDialog(owner,"Choose Font",printSetup.getCaptionFont().getFont());
            updatePageNumber();
        } else
        if(actionCommand.equals("ok")) {
            setReturnValue(true);
            // onApply writes the controls into the setup passed to the constructor. Cancel skips
            // it and leaves that setup untouched.
            onApply();
            dispose();
        } else
        if(actionCommand.equals("cancel")) {

            setReturnValue(false);
            dispose();
        } else
        if(actionCommand.equals("set default")) {

            //Make output print setup equal the default print setup
            setValue(getDefaultPrintSetup(printSetup));
        } else
        if(actionCommand.equals("page setup")) {
            PrinterJob printerJob = PrinterJob.getPrinterJob();

            // The first page dialog starts from the setup's format; later ones start from the
            // format already chosen in this dialog. pageDialog returns its argument unchanged when
            // the user cancels.
            if(pageFormat == null)
                pageFormat = printerJob.pageDialog(printSetup.getPageFormat());
            else
                pageFormat = printerJob.pageDialog(pageFormat);

            // Margins are derived from the imageable area. The bottom margin is the page height
            // minus the imageable height minus the top offset. For example, 792 - 648 - 72 = 72
            // points.
            double topMargin = pageFormat.getImageableY();
            double bottomMargin = pageFormat.getHeight()-
                                  pageFormat.getImageableHeight()-
                                  pageFormat.getImageableY();
            double leftMargin = pageFormat.getImageableX();
            double rightMargin = pageFormat.getWidth()-
                                 pageFormat.getImageableWidth()-
                                 pageFormat.getImageableX();

            //show rounded margin values
            topMarginField.setText(Double.toString(Math.round((topMargin*100)/72.0)/100.0));
            leftMarginField.setText(Double.toString(Math.round((leftMargin*100)/72.0)/100.0));
            bottomMarginField.setText(Double.toString(Math.round((bottomMargin*100)/72.0)/100.0));
            rightMarginField.setText(Double.toString(Math.round((rightMargin*100)/72.0)/100.0));

            updatePageNumber();
        }
        else
        if(actionCommand.equals("update page number")) {
            updatePageNumber();

        }
    }

    /**
     * Builds a fresh setup of the same runtime class through its public no-argument constructor,
     * so subclasses keep their own defaults. If that reflective construction fails for any reason,
     * the passed setup is returned unchanged, and "set default" then just reloads the current
     * values.
     */
    public TSEPrintSetup getDefaultPrintSetup(TSEPrintSetup printSetup) {
        TSEPrintSetup defaultSetup = null;
        try {
            // Requires the concrete setup class to have an accessible no-argument constructor;
            // otherwise the catch below returns the original setup.
            defaultSetup = (TSEPrintSetup)printSetup.getClass().newInstance();

            //The new print setup still needs a reference to the graph window
            defaultSetup.setGraphWindow(printSetup.getGraphWindow());
        } catch (Exception exception) {
            return printSetup;
        }

        return defaultSetup;
    }

    public TSEPrintSetup getPrintSetup() {
        return printSetup;
    }

    public boolean getReturnValue() {
        return returnValue;
    }

    /**
     * Builds all controls with fixed pixel bounds under null layouts, loads the given setup, and
     * then shows the dialog. Because the dialog is modal, the constructor does not return until it
     * is closed.
     */
    public void init() {

        //listens to page field and caption area
        //changes and updates page number
        captionListener = new ExDocumentListener();


        labelFont = new Font("Dialog",Font.PLAIN,12);

        //listen for key events
        addKeyListener(new TSEButtonKeyListener(this,this));

        //resource bundle used for labels
        resourceBundle = TSEResourceBundleWrapper.getSystemLabelBundle();

        //begin initialize print range options panel
        JPanel printRangePanel = new JPanel();
        printRangePanel.setLayout(null);

        entireGraphButton = new JRadioButton(resourceBundle.getStringSafely("Print_Entire_Graph"));
        entireGraphButton.setFont(labelFont);
        entireGraphButton.setActionCommand("update page number");
        entireGraphButton.addActionListener(this);

        currentWindowButton = new JRadioButton(resourceBundle.getStringSafely("Print_Current_Window"));
        currentWindowButton.setFont(labelFont);
        currentWindowButton.setActionCommand("update page number");
        currentWindowButton.addActionListener(this);

        currentSelectionButton = new JRadioButton(resourceBundle.getStringSafely("Print_Current_Selection"));
        currentSelectionButton.setFont(labelFont);
        currentSelectionButton.setActionCommand("update page number");
        currentSelectionButton.addActionListener(this);

        printRangeGroup = new ButtonGroup();
        printRangeGroup.add(entireGraphButton);
        printRangeGroup.add(currentWindowButton);
        printRangeGroup.add(currentSelectionButton);

        entireGraphButton.setBounds(8,6,140,20);
        currentWindowButton.setBounds(148,6,140,20);
        currentSelectionButton.setBounds(303,6,140,20);

        printRangePanel.add(entireGraphButton);
        printRangePanel.add(currentWindowButton);
        printRangePanel.add(currentSelectionButton);

        Border border = BorderFactory.createTitledBorder("");
        printRangePanel.setBorder(border);
        //end initialize print range options panel

        //begin initialize print scale options panel
        JPanel printScalePanel = new JPanel();
        printScalePanel.setLayout(null);

        pagesButton = new JRadioButton(resourceBundle.getStringSafely("Pages"));
        pagesButton.setFont(labelFont);
        pagesButton.setActionCommand("by pages");
        pagesButton.addActionListener(this);

        actualSizeButton = new JRadioButton(resourceBundle.getStringSafely("Actual_Size"));
        actualSizeButton.setFont(labelFont);
        actualSizeButton.setActionCommand("by actual size");
        actualSizeButton.addActionListener(this);

        zoomLevelButton = new JRadioButton(resourceBundle.getStringSafely("Zoom_Level"));
        zoomLevelButton.setFont(labelFont);
        zoomLevelButton.setActionCommand("by zoom level");
        zoomLevelButton.addActionListener(this);

        printScaleGroup = new ButtonGroup();
        printScaleGroup.add(pagesButton);
        printScaleGroup.add(actualSizeButton);
        printScaleGroup.add(zoomLevelButton);

        JLabel pagesColumnsLabel = new JLabel(resourceBundle.getStringSafely("Page_Columns:"));
        pagesColumnsLabel.setFont(labelFont);
        pagesColumnsLabel.setForeground(Color.black);

        // The page count fields are two characters wide, with a range of 1 to 20.
        columnsField = new TSUnsignedIntegerField(2,1,20);
        //listen to document changes to update page number
        columnsField.getDocument().addDocumentListener(captionListener);
        //set document property to identify this text field in the caption listener
        columnsField.getDocument().putProperty("name","column field");

        JLabel pagesRowsLabel = new JLabel(resourceBundle.getStringSafely("Page_Rows:"));
        pagesRowsLabel.setFont(labelFont);
        pagesRowsLabel.setForeground(Color.black);

        rowsField = new TSUnsignedIntegerField(2,1,20);
        //listen to document changes to update page number
        rowsField.getDocument().addDocumentListener(captionListener);
        //set document property to identify this text field in the caption listener
        rowsField.getDocument().putProperty("name","row field");

        printScalePanel.add(pagesButton);
        pagesButton.setBounds(10,20,90,20);
        printScalePanel.add(pagesColumnsLabel);
        pagesColumnsLabel.setBounds(105,20,90,20);
        printScalePanel.add(columnsField);
        columnsField.setBounds(200,20,20,20);
        printScalePanel.add(actualSizeButton);
        actualSizeButton.setBounds(10,50,100,20);
        printScalePanel.add(pagesRowsLabel);
        pagesRowsLabel.setBounds(124,50,90,20);
        printScalePanel.add(rowsField);
        rowsField.setBounds(200,50,20,20);
        printScalePanel.add(zoomLevelButton);
        zoomLevelButton.setBounds(10,80,100,20);

        border = BorderFactory.createTitledBorder(resourceBundle.getStringSafely("Scale_By"));
        ((TitledBorder)border).setTitleFont(labelFont);
        ((TitledBorder)border).setTitleColor(Color.black);

        printScalePanel.setBorder(border);
        //end initialize print scale options panel

        //begin initialize caption options panel
        JPanel captionPanel = new JPanel();
        captionPanel.setLayout(null);

        captionCheckBox = new JCheckBox(resourceBundle.getStringSafely("Print_Caption"));
        //listen for check box events
        captionCheckBox.setActionCommand("print caption");
        captionCheckBox.addActionListener(this);
        captionCheckBox.setFont(labelFont);

        captionFontButton = new JButton(resourceBundle.getStringSafely("Font..."));
        captionFontButton.setFont(labelFont);
        //listen for font events
        captionFontButton.setActionCommand("font");
        captionFontButton.addActionListener(this);

        //add scroll bars to caption area
        captionArea = new ExTextArea();
        //listen to document changes to update page number
        captionArea.getDocument().addDocumentListener(captionListener);
        //set document property to identify this text field in the caption listener
        captionArea.getDocument().putProperty("name","caption area");

        JScrollPane captionScrollPane = new JScrollPane(captionArea);
        captionScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        JLabel positionLabel = new JLabel(resourceBundle.getStringSafely("Position:"));
        positionLabel.setFont(labelFont);
        positionLabel.setForeground(Color.black);

        String[] positionChoices = {resourceBundle.getStringSafely("Top_Left"),
                                    resourceBundle.getStringSafely("Top_Right"),
                                    resourceBundle.getStringSafely("Bottom_Left"),
                                    resourceBundle.getStringSafely("Bottom_Right")};

        captionPositionCombo = new JComboBox<String>(positionChoices);
        captionPositionCombo.setFont(labelFont);

        captionPanel.add(captionCheckBox);
        captionCheckBox.setBounds(10,20,100,20);
        captionPanel.add(captionFontButton);
        captionFontButton.setBounds(150,20,70,20);
        captionPanel.add(captionScrollPane);
        captionScrollPane.setBounds(10,50,210,60);
        captionPanel.add(positionLabel);
        positionLabel.setBounds(10,120,60,20);
        captionPanel.add(captionPositionCombo);
        captionPositionCombo.setBounds(70,120,150,20);

        border = BorderFactory.createTitledBorder(resourceBundle.getStringSafely("Caption"));
        ((TitledBorder)border).setTitleFont(labelFont);
        ((TitledBorder)border).setTitleColor(Color.black);

        captionPanel.setBorder(border);
        //end initialize caption options panel

        //begin initialize margins panel
        JPanel marginsPanel = new JPanel();
        marginsPanel.setLayout(null);

        JLabel topLabel = new JLabel(resourceBundle.getStringSafely("Top:"));
        topLabel.setFont(labelFont);
        topLabel.setForeground(Color.black);

        // The margin fields accept only unsigned decimal values, in inches.
        topMarginField = new TSUnsignedDoubleField(5);

        JLabel leftLabel = new JLabel(resourceBundle.getStringSafely("Left:"));
        leftLabel.setFont(labelFont);
        leftLabel.setForeground(Color.black);

        leftMarginField = new TSUnsignedDoubleField(5);

        JLabel bottomLabel = new JLabel(resourceBundle.getStringSafely("Bottom:"));
        bottomLabel.setFont(labelFont);
        bottomLabel.setForeground(Color.black);

        bottomMarginField = new TSUnsignedDoubleField(5);

        JLabel rightLabel = new JLabel(resourceBundle.getStringSafely("Right:"));
        rightLabel.setFont(labelFont);
        rightLabel.setForeground(Color.black);

        rightMarginField = new TSUnsignedDoubleField(5);

        marginsPanel.add(leftLabel);
        leftLabel.setBounds(10,20,30,20);
        marginsPanel.add(leftMarginField);
        leftMarginField.setBounds(42,20,40,20);
        marginsPanel.add(rightLabel);
        rightLabel.setBounds(138,20,50,20);
        marginsPanel.add(rightMarginField);
        rightMarginField.setBounds(180,20,40,20);
        marginsPanel.add(topLabel);
        topLabel.setBounds(10,50,30,20);
        marginsPanel.add(topMarginField);
        topMarginField.setBounds(42,50,40,20);
        marginsPanel.add(bottomLabel);
        bottomLabel.setBounds(128,50,50,20);
        marginsPanel.add(bottomMarginField);
        bottomMarginField.setBounds(180,50,40,20);

        border = BorderFactory.createTitledBorder(resourceBundle.getStringSafely("Margins_Inches"));
        ((TitledBorder)border).setTitleFont(labelFont);
        ((TitledBorder)border).setTitleColor(Color.black);

        marginsPanel.setBorder(border);
        //end initialize margins options panel

        //begin initialize multipage options panel
        JPanel multipagePanel = new JPanel();
        multipagePanel.setLayout(null);

        pageNumberCheckBox = new JCheckBox(resourceBundle.getStringSafely("Print_Page_Numbers"));
        pageNumberCheckBox.setFont(labelFont);

        cropMarkCheckBox = new JCheckBox(resourceBundle.getStringSafely("Print_Crop_Marks"));
        cropMarkCheckBox.setFont(labelFont);

        multipagePanel.add(pageNumberCheckBox);
        pageNumberCheckBox.setBounds(10,20,180,20);
        multipagePanel.add(cropMarkCheckBox);
        cropMarkCheckBox.setBounds(10,50,180,20);

        border = BorderFactory.createTitledBorder(resourceBundle.getStringSafely("Multipage_Printing"));
        ((TitledBorder)border).setTitleFont(labelFont);
        ((TitledBorder)border).setTitleColor(Color.black);

        multipagePanel.setBorder(border);
        //end initialize multipage options panel

        //begin initialize other options panel
        JPanel otherPanel = new JPanel();
        otherPanel.setLayout(null);

        borderCheckBox = new JCheckBox(resourceBundle.getStringSafely("Print_Border"));
        borderCheckBox.setActionCommand("print border");
        borderCheckBox.addActionListener(this);
        borderCheckBox.setFont(labelFont);

        borderColorButton = new JButton(resourceBundle.getStringSafely("Color..."));
        borderColorButton.setFont(labelFont);
        borderColorButton.setActionCommand("color");
        borderColorButton.addActionListener(this);

        backgroundCheckBox = new JCheckBox(resourceBundle.getStringSafely("Print_Background"));
        backgroundCheckBox.setFont(labelFont);

        gridCheckBox = new JCheckBox(resourceBundle.getStringSafely("Print_Grid"));
        gridCheckBox.setFont(labelFont);

        otherPanel.add(borderCheckBox);
        borderCheckBox.setBounds(10,20,130,20);
        otherPanel.add(borderColorButton);
        borderColorButton.setBounds(140,20,80,20);
        otherPanel.add(backgroundCheckBox);
        backgroundCheckBox.setBounds(10,50,150,20);
        otherPanel.add(gridCheckBox);
        gridCheckBox.setBounds(10,80,150,20);

        border = BorderFactory.createTitledBorder(resourceBundle.getStringSafely("Other"));
        ((TitledBorder)border).setTitleFont(labelFont);
        ((TitledBorder)border).setTitleColor(Color.black);

        otherPanel.setBorder(border);
        //end initialize other options panel

        //begin initialize output buttons panel
        //buttons are distributed by a flow layout
        JPanel buttonPanel = new JPanel(new FlowLayout());

        okButton = new JButton(resourceBundle.getStringSafely("OK"));
        okButton.setFont(labelFont);
        //listen for ok action
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);

        cancelButton = new JButton(resourceBundle.getStringSafely("Cancel"));
        cancelButton.setFont(labelFont);
        //listen for cancel action
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);

        setDefaultButton = new JButton(resourceBundle.getStringSafely("Set_Default"));
        setDefaultButton.setFont(labelFont);
        //listen for set default action
        setDefaultButton.setActionCommand("set default");
        setDefaultButton.addActionListener(this);

        pageSetupButton = new JButton(resourceBundle.getStringSafely("Page_Setup..."));
        pageSetupButton.setFont(labelFont);
        //listen for 1.2 page setup action
        pageSetupButton.setActionCommand("page setup");
        pageSetupButton.addActionListener(this);

        //if this is not Java 1.2 disable the pageSetup button
        if(!TSSystem.isJava2())
            pageSetupButton.setEnabled(false);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(setDefaultButton);
        buttonPanel.add(pageSetupButton);
        //end initialize output buttons

        getContentPane().setLayout(null);
        getContentPane().add(printRangePanel);
        printRangePanel.setBounds(12,10,466,33);
        getContentPane().add(printScalePanel);
        printScalePanel.setBounds(10,48,230,120);
        getContentPane().add(captionPanel);
        captionPanel.setBounds(10,172,230,154);
        getContentPane().add(marginsPanel);
        marginsPanel.setBounds(250,48,230,80);
        getContentPane().add(multipagePanel);
        multipagePanel.setBounds(250,132,230,80);
        getContentPane().add(otherPanel);
        otherPanel.setBounds(250,217,230,109);
        getContentPane().add(buttonPanel);
        buttonPanel.setBounds(95,331,450,50);

        setSize(497,397);
        setLocationRelativeTo(owner);
        setResizable(false);

        //show print setup before making dialog visible
        setValue(printSetup);

        //make dialog visible
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	    // Shown last so that all controls are populated before the modal loop starts.
	    setVisible(true);
    }

    /**
     * Copies the dialog controls into printSetup. The range codes 1 to 3, scale codes 4 to 6 and
     * caption position codes 7 to 10 must match those read in setValue and updatePageNumber.
     */
    public void onApply() {
        //initialize print range setup
        if(entireGraphButton.isSelected())
            printSetup.setPrintRange(1);
        else
        if(currentWindowButton.isSelected())
            printSetup.setPrintRange(2);
        else
        if(currentSelectionButton.isSelected())
            printSetup.setPrintRange(3);

        //initialize print scale setup
        if(pagesButton.isSelected())
            printSetup.setPrintScale(4);
        else
        if(actualSizeButton.isSelected())
            printSetup.setPrintScale(5);
        else
        if(zoomLevelButton.isSelected())
            printSetup.setPrintScale(6);

        //initialize page columns setup
        if(pagesButton.isSelected()) {
            //if columns text field is null or empty, don't alter data state of printSetup object
            String columnsString = columnsField.getText();
            // A blank field leaves the stored column count alone and refills the field with it, so
            // the field never stays empty.
            if(columnsString!=null && !columnsString.equals(""))
                printSetup.setPageColumns(Integer.parseInt(columnsString));
            else
                columnsField.setText(Integer.toString(printSetup.getPageColumns()));

            //if rows text field is null or empty, don't alter data state of printSetup object
            String rowsString = rowsField.getText();
            if(rowsString!=null && !rowsString.equals(""))
                printSetup.setPageRows(Integer.parseInt(rowsString));
            else
                rowsField.setText(Integer.toString(printSetup.getPageRows()));
        }

        //initialize print caption setup
        printSetup.setCaptionPrinted(captionCheckBox.isSelected());

        Vector<String> captionLines = new Vector<String>();
        try {
            for(int lineCount = 0;
                lineCount < captionArea.getLineCount();
                lineCount++) {
                int startIndex = captionArea.getLineStartOffset(lineCount);

                //subtract 1 to leave out the line break that ends each line but the last
                int endIndex = captionArea.getLineEndOffset(lineCount)-startIndex-(lineCount < captionArea.getLineCount()-1 ? 1 : 0);

                captionLines.addElement(captionArea.getText(startIndex,endIndex));
            }
        } catch (BadLocationException exception) {
            System.err.println("Bad location exception in caption area");
        }
        printSetup.setCaption(captionLines);

        int captionPositionType = captionPositionCombo.getSelectedIndex();

        // The combo indexes follow the order of positionChoices in init: top left, top right,
        // bottom left, bottom right. Any other index falls through to code 10.
        if(captionPositionType==0)
            printSetup.setCaptionPosition(7);
        else
        if(captionPositionType==1)
            printSetup.setCaptionPosition(8);
        else
        if(captionPositionType==2)
            printSetup.setCaptionPosition(9);
        else
            printSetup.setCaptionPosition(10);

        //initialize border color setup
        if(borderColor!=null)
            printSetup.setBorderColor(borderColor);

        //initialize caption font setup
        if(captionFont!=null)
            printSetup.setCaptionFont(new TSEFont(captionFont));

        //Set the page format information only for Java 1.2 or later
        if(TSSystem.isJava2()) {
            if(pageFormat!=null)
                printSetup.setPageFormat(pageFormat);
        } else {
            //initialize margins setup
            String topMarginString = topMarginField.getText();
            if(topMarginString!=null && !topMarginString.equals(""))
                printSetup.setTopMargin(Double.valueOf(topMarginString).doubleValue()*72.0);
            else
                topMarginField.setText(Double.toString(Math.round((printSetup.getTopMargin()*100)/72.0)/100.0));

            String leftMarginString = leftMarginField.getText();
            if(leftMarginString!=null && !leftMarginString.equals(""))
                printSetup.setLeftMargin(Double.valueOf(leftMarginString).doubleValue()*72.0);
            else
                leftMarginField.setText(Double.toString(Math.round((printSetup.getLeftMargin()*100)/72.0)/100.0));

            String bottomMarginString = bottomMarginField.getText();
            if(bottomMarginString!=null && !bottomMarginString.equals(""))
                printSetup.setBottomMargin(Double.valueOf(bottomMarginString).doubleValue()*72.0);
            else
                bottomMarginField.setText(Double.toString(Math.round((printSetup.getBottomMargin()*100)/72.0)/100.0));

            String rightMarginString = rightMarginField.getText();
            if(rightMarginString!=null && !rightMarginString.equals(""))
                printSetup.setRightMargin(Double.valueOf(rightMarginString).doubleValue()*72.0);
            else
                rightMarginField.setText(Double.toString(Math.round((printSetup.getRightMargin()*100)/72.0)/100.0));
        }

        //initialize multipage setup
        printSetup.setPageNumberPrinted(pageNumberCheckBox.isSelected());
        printSetup.setCropMarkPrinted(cropMarkCheckBox.isSelected());

        //initialize other setup
        printSetup.setBorderPrinted(borderCheckBox.isSelected());
        printSetup.setBackgroundPrinted(backgroundCheckBox.isSelected());
        printSetup.setGridPrinted(gridCheckBox.isSelected());
    }

    public void setReturnValue(boolean returnValue) {
        this.returnValue = returnValue;
    }

    /**
     * Initialize the dialog with PrintSetup properties specified
     */
    public void setValue(TSEPrintSetup printSetup) {

        //Note that a clone() of the print setup
        //is used for updating the page number field
        //and this objects internal state changes
        workingSetup = (TSEPrintSetup)printSetup.clone();

        //initialize print range setup
        if(printSetup.getPrintRange()==1)
            entireGraphButton.setSelected(true);
        else
        if(printSetup.getPrintRange()==2)
            currentWindowButton.setSelected(true);
        else
        if(printSetup.getPrintRange()==3)
            currentSelectionButton.setSelected(true);

        //initialize print scale setup
        if(printSetup.getPrintScale()==4)
            pagesButton.setSelected(true);
        else
        if(printSetup.getPrintScale()==5)
            actualSizeButton.setSelected(true);
        else
        if(printSetup.getPrintScale()==6)
            zoomLevelButton.setSelected(true);

        // The row and column fields are editable only when scaling by pages.
        columnsField.setEnabled(pagesButton.isSelected());
        rowsField.setEnabled(pagesButton.isSelected());

        //initialize page columns and rows setup
        columnsField.setText(Integer.toString(printSetup.getPageColumns()));
        rowsField.setText(Integer.toString(printSetup.getPageRows()));

        //initialize print caption setup
        captionCheckBox.setSelected(printSetup.isCaptionPrinted());
        captionFontButton.setEnabled(captionCheckBox.isSelected());
        captionArea.setEnabled(captionCheckBox.isSelected());
        captionPositionCombo.setEnabled(captionCheckBox.isSelected());

        //initialize caption font state information
        captionArea.setFont(printSetup.getCaptionFont().getFont());

        // The caption may be empty, as it is by default; the area then starts empty.
        Vector captionLines = printSetup.getCaption();
        // The area is cleared first so the lines below are appended to an empty area and not to
        // leftover text.
        captionArea.setText(null);
        Enumeration captionLineEnumeration = captionLines.elements();

        if(captionLineEnumeration.hasMoreElements())
            captionArea.append((String)captionLineEnumeration.nextElement());
        while(captionLineEnumeration.hasMoreElements()) {

            //each further line is preceded by a line feed
            captionArea.append(new StringBuffer("\n").append((String)captionLineEnumeration.nextElement()).toString());
        }
        //initialize listener line count
        captionListener.initializeLineCount(captionArea.getLineCount());

        int captionPositionType = printSetup.getCaptionPosition();

        // This must mirror the mapping in onApply; any unknown code shows as bottom right.
        if(captionPositionType==7)
            captionPositionCombo.setSelectedIndex(0);
        else
        if(captionPositionType==8)
            captionPositionCombo.setSelectedIndex(1);
        else
        if(captionPositionType==9)
            captionPositionCombo.setSelectedIndex(2);
        else
            captionPositionCombo.setSelectedIndex(3);

        //initialize margins setup
        topMarginField.setText(Double.toString(Math.round((printSetup.getTopMargin()*100)/72.0)/100.0));
        leftMarginField.setText(Double.toString(Math.round((printSetup.getLeftMargin()*100)/72.0)/100.0));
        bottomMarginField.setText(Double.toString(Math.round((printSetup.getBottomMargin()*100)/72.0)/100.0));
        rightMarginField.setText(Double.toString(Math.round((printSetup.getRightMargin()*100)/72.0)/100.0));

        //disallow the use of margins in Java 1.2 or later
        if(TSSystem.isJava2()) {
            topMarginField.setEditable(false);
            leftMarginField.setEditable(false);
            bottomMarginField.setEditable(false);
            rightMarginField.setEditable(false);
        }

        //initialize multipage setup
        pageNumberCheckBox.setSelected(printSetup.isPageNumberPrinted());
        cropMarkCheckBox.setSelected(printSetup.isCropMarkPrinted());

        //initialize other setup
        borderCheckBox.setSelected(printSetup.isBorderPrinted());
        borderColorButton.setEnabled(borderCheckBox.isSelected());
        backgroundCheckBox.setSelected(printSetup.isBackgroundPrinted());
        gridCheckBox.setSelected(printSetup.isGridPrinted());

        //initialize border color state information
        borderColor = printSetup.getBorderColor();

        //initialize caption font state information
        captionFont = printSetup.getCaptionFont().getFont();

        //initialize page format state information
        pageFormat = printSetup.getPageFormat();

        //(set for output controls focus sequence)
        //build focus sequence for set value controls
        zoomLevelButton.setNextFocusableComponent(captionCheckBox);

        // The focus chain skips the margin fields when they are read-only, going straight to the
        // multipage options.
        if(leftMarginField.isEditable())
            captionPositionCombo.setNextFocusableComponent(leftMarginField);
        else
            captionPositionCombo.setNextFocusableComponent(pageNumberCheckBox);

        cropMarkCheckBox.setNextFocusableComponent(borderCheckBox);
    }

    /**
     * This method updates the page number according to
     * the current print setup selections in Java1.2 or later.
     */
    public void updatePageNumber() {

        //only for Java 2
        if(TSSystem.isJava2()) {

        //initialize print range setup information
        if(entireGraphButton.isSelected())
            workingSetup.setPrintRange(1);
        else
        if(currentWindowButton.isSelected())
            workingSetup.setPrintRange(2);
        else
        if(currentSelectionButton.isSelected())
            workingSetup.setPrintRange(3);

        //initialize print scale setup information
        if(pagesButton.isSelected())
            workingSetup.setPrintScale(4);
        else
        if(actualSizeButton.isSelected())
            workingSetup.setPrintScale(5);
        else
        if(zoomLevelButton.isSelected())
            workingSetup.setPrintScale(6);

        //initialize print caption setup information
        workingSetup.setCaptionPrinted(captionCheckBox.isSelected());

        //initialize caption content information
        Vector<String> captionLines = new Vector<String>();
        try {
            for(int lineCount = 0;
                lineCount < captionArea.getLineCount();
                lineCount++) {

                //subtract 1 to leave out the line break that ends each line but the last
                int startIndex = captionArea.getLineStartOffset(lineCount);
                // The second value is a length for getText, not an end offset. For a line from 4
                // to 9 with its line feed, the length is 9 - 4 - 1 = 4.
                int endIndex = captionArea.getLineEndOffset(lineCount)-startIndex-(lineCount < captionArea.getLineCount()-1 ? 1 : 0);
                captionLines.addElement(captionArea.getText(startIndex,endIndex));
            }
        } catch (BadLocationException exception) {
            System.err.println("Bad location exception in caption area");
        }
        workingSetup.setCaption(captionLines);

        //initialize caption font state information
        if(captionFont!=null)
            workingSetup.setCaptionFont(new TSEFont(captionFont));


        //initialize page format state information
        if(pageFormat!=null)
            workingSetup.setPageFormat(pageFormat);

        // These counts come from workingSetup after the current selections are applied to it, so
        // they reflect unsaved choices.
        int columns = workingSetup.getPageColumns();
        int rows = workingSetup.getPageRows();

        //update column field
        if(columns < columnsField.getMinimum()) {
            //note that we don't set any rounding here
            int previousMinimum = columnsField.getMinimum();
            // Passing false changes the minimum without rounding the current text. The value shown
            // below the normal minimum is therefore not clamped back up.
            columnsField.setMinimum(columns,false);
            columnsField.setText(Integer.toString(columns));

            //reset the minimum back
            columnsField.setMinimum(previousMinimum,false);
        } else
            columnsField.setText(Integer.toString(workingSetup.getPageColumns()));

        //update row field
        if(rows < rowsField.getMinimum()) {
            //note that we don't set any rounding here
            int previousMinimum = rowsField.getMinimum();
            rowsField.setMinimum(rows,false);
            rowsField.setText(Integer.toString(rows));

            //reset the minimum back
            rowsField.setMinimum(previousMinimum,false);
        } else
            rowsField.setText(Integer.toString(workingSetup.getPageRows()));
        //end for Java 2
        }
    }

    /**
     * Caption text area that does not manage focus.
     */
    class ExTextArea extends JTextArea {
        /**
         * Returning false lets Tab move focus out of the caption area instead of inserting a tab
         * character.
         */
        public boolean isManagingFocus() {
            return false;
        }
    }

    /**
     * Listens to page field and caption area changes and updates page number.
     */
    class ExDocumentListener implements DocumentListener {
        /**
         * This is the caption's line count at the last page refresh. It is compared on each edit.
         */
        int captionLineCount = 0;

        public void changedUpdate(DocumentEvent event) {

        }

        /**
         * Must be called after the caption text is loaded programmatically. Otherwise the first
         * edit would compare against a stale count and trigger an extra refresh.
         */
        public void initializeLineCount(int lineCount) {
            captionLineCount = lineCount;
        }

        public void insertUpdate(DocumentEvent event) {
            updatePrintSetup(event,"insert");
        }

        /**
         * The page count is recomputed only when the caption's line count changes. Editing within
         * a line does not change how much room the caption takes, so it is skipped.
         */
        public void onCaptionAreaUpdate() {
            int lineCount = captionArea.getLineCount();
            if(lineCount!=captionLineCount) {
                captionLineCount = lineCount;

                updatePageNumber();
            }
        }

        public void removeUpdate(DocumentEvent event) {
            updatePrintSetup(event,"remove");
        }

        /**
         * Document events carry no field reference, so the source is identified by the "name"
         * property set in init.
         */
        public void updatePrintSetup(DocumentEvent event, String operationName) {
            Document document = event.getDocument();

            String textFieldName = (String)document.getProperty("name");

            // setText on a field fires a remove followed by an insert. Only the insert carries the
            // new full text, so only inserts update the page counts. A remove can leave the text
            // empty, which could not be parsed.
            if(operationName.equals("insert")) {
                // The enabled check keeps programmatic writes made while the fields are disabled,
                // for example those from updatePageNumber, from being copied back into
                // workingSetup.
                if(textFieldName.equals("column field") &&
                   columnsField.isEnabled()) {
                    String columnsString = columnsField.getText();
                    // This assumes the field holds digits only. An empty or non-numeric text would
                    // make parseInt throw.
                    workingSetup.setPageColumns(Integer.parseInt(columnsString));
                }
                else
                if(textFieldName.equals("row field") &&
                   rowsField.isEnabled()) {
                    String rowsString = rowsField.getText();
                    workingSetup.setPageRows(Integer.parseInt(rowsString));

                }
                else
                if(textFieldName.equals("caption area")) {

                    onCaptionAreaUpdate();
                }
            }
            else
            if(operationName.equals("remove")) {
                if(textFieldName.equals("caption area")) {
                    onCaptionAreaUpdate();
                }
            }
        }
    }
}
