/*
 * Builds and shows a modal Swing dialog that gathers export settings for a graph window's drawing
 * and writes it to a JPEG, SVG or PNG file through a TSEGraphImageEncoder. The constructor stores
 * the window and encoder, then init builds the labels, colours and panels, picks the starting
 * format and shows the dialog; because the dialog is modal, that call blocks until it closes.
 * Every button, checkbox, radio button and the combo box route through actionPerformed by action
 * command, while the key and slider listeners keep the quality field, slider, width and height in
 * step. onOK turns the chosen settings into one encoder call, picked by the shared type field.
 */
package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEButtonKeyListener;
import com.ralrotro.editor.TSEGraphImageEncoder;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.util.TSFileChooser;
import com.ralrotro.util.TSFileFilter;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSUnsignedIntegerField;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TSESaveAsImageDialog
        extends JDialog
        implements ActionListener,
        KeyListener,
        ChangeListener {
    protected JButton okButton;
    protected JButton cancelButton;
    protected JButton helpButton;
    protected JPanel mainPanel;
    protected JTextField fileName;
    protected JCheckBox visible;
    protected JCheckBox selected;
    protected JCheckBox drawGrid;
    protected TSUnsignedIntegerField qualityField;
    protected JSlider slider;
    protected JRadioButton zoomLevel;
    protected JRadioButton actual;
    protected JRadioButton custom;
    protected JRadioButton fitInWindow;
    protected TSUnsignedIntegerField width;
    protected TSUnsignedIntegerField height;
    TSEGraphWindow graphWindow;
    protected TSEGraphImageEncoder encoder;
    protected Color normalTextColor;
    protected Color disableTextColor;
    protected Color labelColor;
    protected Font font;
    /**
     * Starting value for both the quality text field and the slider, on the 0-100 scale.
     */
    protected int defaultQuality = 75;
    /**
     * Set by keyReleased just before it moves the slider, so the stateChanged call that follows
     * does not rewrite the text the user is typing; stateChanged clears it again.
     */
    protected boolean ignoreEvent = false;
    protected JFileChooser fileChooser;
    /**
     * Holds one of the three extension field objects; getFileChooser and onOK compare it with ==,
     * so it must always be assigned from jpgExtension, svgExtension or pngExtension and never from
     * an equal string built elsewhere.
     */
    protected String type;
    protected KeyListener keyListener;
    protected TSFileFilter jpgFilter;
    protected TSFileFilter svgFilter;
    protected TSFileFilter pngFilter;
    /**
     * Graph frame size read once in createImageSize; the two ratios below scale one custom
     * dimension into the other, e.g. a 200 x 100 graph gives ratioWH 2.0 and ratioHW 0.5.
     */
    protected double graphWidth;
    protected double graphHeight;
    protected double ratioWH;
    protected double ratioHW;
    /**
     * Bitmask of the formats offered, built from the three bits below; read by createImagePanel
     * and by init when choosing the starting type.
     */
    public int flags;
    public static int JPG_FORMAT = 0x01;
    public static int SVG_FORMAT = 0x02;
    public static int PNG_FORMAT = 0x04;
    /**
     * All three bits together, 0x07.
     */
    public static int ALL_FORMATS = JPG_FORMAT | SVG_FORMAT | PNG_FORMAT;
    protected TSEResourceBundleWrapper labels;
    String jpgExtension;
    String svgExtension;
    String pngExtension;
    String jpgLabel;
    String svgLabel;
    String pngLabel;


    /**
     * Offers every format by passing ALL_FORMATS to the full constructor.
     */
    public TSESaveAsImageDialog(Frame frame, String s, TSEGraphWindow tSEGraphWindow) {
        this(frame, s, tSEGraphWindow, ALL_FORMATS);
    }


    /**
     * flags must be stored before init, because the combo box contents and the starting type are
     * built from it. The fixed 395 x 445 size fits the absolute bounds set in init, and since init
     * ends by showing this modal dialog, the constructor returns only after the dialog is closed.
     */
    public TSESaveAsImageDialog(Frame frame, String s, TSEGraphWindow tSEGraphWindow, int flags) {
        super(frame, s, true);
        labelColor = Color.black;
        graphWindow = tSEGraphWindow;
        encoder = new TSEGraphImageEncoder(tSEGraphWindow);
        this.flags = flags;
        this.setSize(395, 445);
        this.setLocationRelativeTo(frame);
        init();
    }


    public void actionPerformed(ActionEvent actionEvent) {
        String actionCommand = actionEvent.getActionCommand();
        if (actionCommand.equals("ok")) {
            onOK();
            this.dispose();
        } else if (actionCommand.equals("cancel")) {
            this.dispose();
        } else if (actionCommand.equals("help")) {
            onHelp();
        } else if (actionCommand.equals("browse")) {
            onBrowse();
        } else if (!actionCommand.equals("zoom level") && !actionCommand.equals("actual") && !actionCommand.equals("fit")) {
            // Custom size turns off the visible-window option, which only works with the current
            // zoom level, and opens the width and height fields for editing.
            if (actionCommand.equals("custom")) {
                disable(visible);
                enable(width);
                enable(height);
            } else if (actionCommand.equals("visible")) {
                // A checked visible box locks the size choice: the other three radio buttons are
                // disabled and zoom level is forced below. Width and height stay editable only
                // while the box is unchecked and Custom is selected.
                actual.setEnabled(!visible.isSelected());
                fitInWindow.setEnabled(!visible.isSelected());
                custom.setEnabled(!visible.isSelected());
                if (visible.isSelected() || !custom.isSelected()) {
                    disable(width);
                    disable(height);
                } else {
                    enable(width);
                    enable(height);
                }
                if (visible.isSelected()) {
                    zoomLevel.setSelected(true);
                }
            } else if (actionCommand.equals("file type changed")) {
                JComboBox jComboBox = (JComboBox) actionEvent.getSource();
                String str = fileName.getText();
                // strip the current extension, if there is one
                int dotIndex = str.lastIndexOf(".");
                String substring = dotIndex < 0 ? str : str.substring(0, dotIndex);
                if (jComboBox.getSelectedItem().equals(jpgLabel)) {
                    fileName.setText(substring + "." + jpgExtension);
                    // Only JPEG uses the quality setting, so the slider and field are enabled here
                    // and disabled for the other two formats.
                    enable(slider);
                    enable(qualityField);
                    type = jpgExtension;
                } else if (jComboBox.getSelectedItem().equals(svgLabel)) {
                    fileName.setText(substring + "." + svgExtension);
                    disable(slider);
                    disable(qualityField);
                    type = svgExtension;
                } else if (jComboBox.getSelectedItem().equals(pngLabel)) {
                    fileName.setText(substring + "." + pngExtension);
                    disable(slider);
                    disable(qualityField);
                    type = pngExtension;
                }
            }
        } else {
            // Zoom level, actual size and fit in window all use a size computed by the encoder, so
            // the custom fields are locked. The visible box is first re-enabled and then kept
            // usable only when zoom level is the choice.
            disable(width);
            disable(height);
            enable(visible);
            if (actionCommand.equals("zoom level")) {
                visible.setEnabled(true);
            } else {
                visible.setEnabled(false);
            }
        }
    }


    /**
     * Gives a section panel a titled border in the dialog's label colour and font; font must
     * already be set by init.
     */
    public void createBorder(JPanel jPanel, String s) {
        jPanel.setBorder(BorderFactory.createTitledBorder(s));
        ((TitledBorder) jPanel.getBorder()).setTitleColor(labelColor);
        ((TitledBorder) jPanel.getBorder()).setTitleFont(font);
    }


    public JPanel createButtonPanel() {
        JPanel jPanel = new JPanel();
        okButton = new JButton(translateText("OK"));
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);
        cancelButton = new JButton(translateText("Cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        helpButton = new JButton(translateText("Help"));
        helpButton.setActionCommand("help");
        helpButton.addActionListener(this);
        // Alignment 2 is FlowLayout.RIGHT, which places the three buttons at the right edge.
        jPanel.setLayout(new FlowLayout(2));
        jPanel.add(okButton);
        jPanel.add(cancelButton);
        jPanel.add(helpButton);
        return jPanel;
    }


    /**
     * Uses the label text as the action command as well, so actionPerformed will match such a box
     * only if its translated label equals a command it handles.
     */
    public JCheckBox createCheckbox(String s) {
        return createCheckbox(s, s);
    }


    public JCheckBox createCheckbox(String s, String s2) {
        // A leading space pads the text away from the check mark; the box reports its clicks to
        // actionPerformed under the command s2.
        JCheckBox checkBox = new JCheckBox(new StringBuffer(" ").append(s).toString());
        checkBox.setFont(font);
        checkBox.setActionCommand(s2);
        checkBox.addActionListener(this);
        return checkBox;
    }


    /**
     * Callers pass 0 and 100 as the limits, so the field and the horizontal slider (orientation 0)
     * share the 0-100 range and both start at defaultQuality. Typing in the field moves the slider
     * through keyReleased, and dragging the slider rewrites the field through stateChanged.
     */
    public JPanel createImageChar() {
        JPanel jPanel = new JPanel();
        createBorder(jPanel, translateText("Image_Characteristics"));
        JLabel jLabel2 = createLabel(translateText("Image_Quality_(0-100):"));
        qualityField = createIntegerField(3, 0, 100);
        qualityField.setText(String.valueOf(defaultQuality));
        slider = new JSlider(0, 0, 100, defaultQuality);
        slider.addChangeListener(this);
        slider.setPaintTicks(true);
        slider.setMinorTickSpacing(5);
        JLabel jLabel3 = createLabel(translateText("Low"));
        JLabel jLabel4 = createLabel(translateText("High"));
        JPanel jPanel2 = new JPanel();
        jPanel2.setLayout(new BoxLayout(jPanel2, 0));
        jPanel2.add(jLabel2);
        jPanel2.add(Box.createRigidArea(new Dimension(5, 0)));
        jPanel2.add(qualityField);
        JPanel jPanel3 = new JPanel();
        jPanel3.setLayout(new BoxLayout(jPanel3, 0));
        jLabel3.setAlignmentY(0.0f);
        slider.setAlignmentY(0.0f);
        jLabel4.setAlignmentY(0.0f);
        jPanel3.add(jLabel3);
        jPanel3.add(slider);
        jPanel3.add(jLabel4);
        jPanel.setLayout(new BoxLayout(jPanel, 1));
        jPanel.add(jPanel2);
        jPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        jPanel.add(jPanel3);
        return jPanel;
    }


    /**
     * The selected-objects box is enabled only when the graph has a selection, and the grid box
     * only when the window has a grid. Their states, with the visible box, are read as plain flags
     * in onOK.
     */
    public JPanel createImageContent() {
        JPanel jPanel = new JPanel();
        createBorder(jPanel, translateText("Image_Content"));
        jPanel.setLayout(new BoxLayout(jPanel, 1));
        visible = createCheckbox(translateText("Visible_Window_Only"), "visible");
        selected = createCheckbox(translateText("Selected_Objects_Only"));
        drawGrid = createCheckbox(translateText("Draw_Grid"));
        selected.setEnabled(getGraphWindow().getGraph().hasSelected());
        drawGrid.setEnabled(getGraphWindow().hasGrid());
        JPanel jPanel2 = new JPanel();
        jPanel2.setLayout(new BoxLayout(jPanel2, 0));
        jPanel2.add(visible);
        jPanel2.add(Box.createRigidArea(new Dimension(15, 0)));
        jPanel2.add(selected);
        jPanel2.setAlignmentX(0.0f);
        drawGrid.setAlignmentX(0.0f);
        jPanel.add(jPanel2);
        jPanel.add(drawGrid);
        return jPanel;
    }


    public JPanel createImagePanel() {
        JPanel jPanel = new JPanel();
        createBorder(jPanel, translateText("Image"));
        jPanel.setLayout(null);
        JLabel jLabel2 = createLabel(translateText("Type:"));
        JLabel jLabel3 = createLabel(translateText("File_Name:"));
        JComboBox jComboBox = new JComboBox();
        // Only formats whose bit is set in flags are listed, in jpg, svg, png order; SVG also
        // requires TSSystem.isJava2(). That order must stay the same as in the type choice in init
        // so that the first listed item and type agree.
        if ((flags & JPG_FORMAT) != 0) {
            jComboBox.addItem(jpgLabel);
        }
        if ((flags & SVG_FORMAT) != 0 && TSSystem.isJava2()) {
            jComboBox.addItem(svgLabel);
        }
        if ((flags & PNG_FORMAT) != 0) {
            jComboBox.addItem(pngLabel);
        }
        jComboBox.setActionCommand("file type changed");
        jComboBox.addActionListener(this);
        jComboBox.setFont(font);
        jComboBox.setMaximumSize(jComboBox.getPreferredSize());
        fileName = new JTextField(22);
        fileName.setMaximumSize(fileName.getPreferredSize());
        // The default name is reset in init to match the initial type; the combo box fires no
        // event at startup to sync them.
        fileName.setText("Document1.jpg");
        JButton jButton = new JButton("Browse");
        jButton.setFont(font);
        jButton.setActionCommand("browse");
        jButton.addActionListener(this);
        // The panel has a null layout, so every child needs explicit bounds here or it will not be
        // drawn.
        jLabel2.setBounds(5, 17, 60, 30);
        jLabel3.setBounds(5, 45, 60, 30);
        jComboBox.setBounds(70, 20, 220, 25);
        fileName.setBounds(70, 50, 220, 20);
        jButton.setBounds(295, 50, 80, 20);
        jPanel.add(jLabel2);
        jPanel.add(jLabel3);
        jPanel.add(jComboBox);
        jPanel.add(fileName);
        jPanel.add(jButton);
        return jPanel;
    }


    /**
     * The width and height fields start as the graph frame size truncated to int, e.g. 640.7 shows
     * as "640", and stay disabled until Custom is chosen.
     */
    public JPanel createImageSize() {
        JPanel jPanel = new JPanel();
        createBorder(jPanel, translateText("Size"));
        jPanel.setLayout(new BoxLayout(jPanel, 0));
        zoomLevel = createRadioButton(translateText("Current_Zoom_Level"), "zoom level");
        actual = createRadioButton(translateText("Actual_Size"), "actual");
        custom = createRadioButton(translateText("Custom"), "custom");
        fitInWindow = createRadioButton(translateText("Fit_In_Window"), "fit");
        zoomLevel.setSelected(true);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(zoomLevel);
        buttonGroup.add(actual);
        buttonGroup.add(custom);
        buttonGroup.add(fitInWindow);
        width = createIntegerField(4, 0, 9999);
        height = createIntegerField(4, 0, 9999);
        graphWidth = getGraphWindow().getGraph().getFrameBounds().getWidth();
        graphHeight = getGraphWindow().getGraph().getFrameBounds().getHeight();
        // Both ratios are computed once from the starting frame bounds; keyReleased uses them to
        // keep custom width and height in the graph's proportions.
        ratioWH = graphWidth / graphHeight;
        ratioHW = graphHeight / graphWidth;
        width.setText(String.valueOf((int) graphWidth));
        height.setText(String.valueOf((int) graphHeight));
        disable(width);
        disable(height);
        JPanel jPanel2 = new JPanel();
        jPanel2.setLayout(new BoxLayout(jPanel2, 1));
        jPanel2.add(zoomLevel);
        jPanel2.add(actual);
        jPanel2.add(fitInWindow);
        jPanel2.add(custom);
        JPanel jPanel3 = new JPanel();
        jPanel3.setLayout(new BoxLayout(jPanel3, 1));
        JLabel jLabel2 = createLabel(translateText("Width:"));
        JLabel jLabel3 = createLabel(translateText("Height:"));
        jPanel3.add(Box.createRigidArea(new Dimension(0, 4)));
        jPanel3.add(jLabel2);
        jPanel3.add(Box.createRigidArea(new Dimension(0, 9)));
        jPanel3.add(jLabel3);
        JPanel jPanel4 = new JPanel();
        jPanel4.add(Box.createRigidArea(new Dimension(0, 2)));
        jPanel4.setLayout(new BoxLayout(jPanel4, 1));
        jPanel4.add(width);
        jPanel4.add(Box.createRigidArea(new Dimension(0, 5)));
        jPanel4.add(height);
        jPanel2.setAlignmentY(0.0f);
        jPanel3.setAlignmentY(0.0f);
        jPanel4.setAlignmentY(0.0f);
        jPanel.add(jPanel2);
        jPanel.add(Box.createRigidArea(new Dimension(65, 0)));
        jPanel.add(jPanel3);
        jPanel.add(Box.createRigidArea(new Dimension(15, 0)));
        jPanel.add(jPanel4);
        return jPanel;
    }


    /**
     * Pins the maximum size to the preferred size so BoxLayout does not stretch the field, and
     * registers this dialog for key events.
     */
    public TSUnsignedIntegerField createIntegerField(int i, int i2) {
        TSUnsignedIntegerField textField = new TSUnsignedIntegerField(i, i2);
        textField.setMaximumSize(textField.getPreferredSize());
        textField.addKeyListener(this);
        return textField;
    }


    /**
     * Callers pass (3, 0, 100) for quality and (4, 0, 9999) for width and height. Key events reach
     * keyReleased, which does the syncing.
     */
    public TSUnsignedIntegerField createIntegerField(int i, int i2, int i3) {
        TSUnsignedIntegerField textField = new TSUnsignedIntegerField(i, i2, i3);
        textField.setMaximumSize(textField.getPreferredSize());
        textField.addKeyListener(this);
        return textField;
    }


    public JLabel createLabel(String str) {
        JLabel jLabel2 = new JLabel(str);
        jLabel2.setFont(font);
        jLabel2.setForeground(labelColor);
        return jLabel2;
    }


    /**
     * Stacks the four sections with absolute bounds at y 0, 80, 160 and 250; their heights add up
     * to 375, the height init gives mainPanel. createImageContent and createImageSize read the
     * graph window, so it must be set before this runs.
     */
    public JPanel createMainPanel() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(null);
        JPanel createImagePanel = createImagePanel();
        JPanel createImageContent = createImageContent();
        JPanel createImageChar = createImageChar();
        JPanel createImageSize = createImageSize();
        createImagePanel.setBounds(0, 0, 380, 80);
        createImageContent.setBounds(0, 80, 380, 80);
        createImageChar.setBounds(0, 160, 380, 90);
        createImageSize.setBounds(0, 250, 380, 125);
        jPanel.add(createImagePanel);
        jPanel.add(createImageContent);
        jPanel.add(createImageChar);
        jPanel.add(createImageSize);
        return jPanel;
    }


    public JRadioButton createRadioButton(String str) {
        return createRadioButton(str, str);
    }


    /**
     * Same pattern as createCheckbox: padded label, font, and events to actionPerformed under
     * command str2.
     */
    public JRadioButton createRadioButton(String str, String str2) {
        JRadioButton radioButton = new JRadioButton(new StringBuffer(" ").append(str).toString());
        radioButton.setFont(font);
        radioButton.setActionCommand(str2);
        radioButton.addActionListener(this);
        return radioButton;
    }


    /**
     * Text fields also get the grey background from init, which shows they are locked; other
     * components are only toggled. disableTextColor must be set before the first call.
     */
    protected void disable(JComponent jComponent) {
        jComponent.setEnabled(false);
        if (jComponent instanceof JTextField) {
            jComponent.setBackground(disableTextColor);
        }
    }


    /**
     * Counterpart of disable, restoring the white background for text fields.
     */
    protected void enable(JComponent jComponent) {
        jComponent.setEnabled(true);
        if (jComponent instanceof JTextField) {
            jComponent.setBackground(normalTextColor);
        }
    }


    /**
     * Built on first use: starts in the working directory, lets the user select files only (mode
     * 0), and offers just the three format filters. Each call then preselects the filter that
     * matches type. The filters are created near the end of init, so this must not run before init
     * has finished.
     */
    public JFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new TSFileChooser();
            fileChooser.setCurrentDirectory(new File("."));
            fileChooser.setDialogTitle("Save As");
            fileChooser.setFileSelectionMode(0);
            fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
            fileChooser.addChoosableFileFilter(jpgFilter);
            fileChooser.addChoosableFileFilter(svgFilter);
            fileChooser.addChoosableFileFilter(pngFilter);
        }
        if (type == jpgExtension) {
            fileChooser.setFileFilter(jpgFilter);
        } else if (type == svgExtension) {
            fileChooser.setFileFilter(svgFilter);
        } else if (type == pngExtension) {
            fileChooser.setFileFilter(pngFilter);
        }
        return fileChooser;
    }


    public TSEGraphWindow getGraphWindow() {
        return graphWindow;
    }


    protected void init() {
        // labels must come first, because every translateText call below and in the create methods
        // reads it; font and colours must also be set before any component is built.
        labels = TSEResourceBundleWrapper.getSystemLabelBundle();
        normalTextColor = Color.white;
        disableTextColor = new Color(204, 204, 204);
        font = new Font("Dialog", 0, 12);
        // Key presses on the dialog are forwarded to this helper through keyPressed.
        keyListener = new TSEButtonKeyListener(this, this);
        addKeyListener(this);
        jpgExtension = "jpg";
        svgExtension = "svg";
        pngExtension = "png";
        jpgLabel = translateText("JPEG_Image_(*.jpg)");
        svgLabel = translateText("Scalable_Vector_Graphics_(*.svg)");
        pngLabel = translateText("Portable_Network_Graphics_(*.png)");
        mainPanel = createMainPanel();
        JPanel createButtonPanel = createButtonPanel();
        Container contentPane = getContentPane();
        contentPane.setLayout(null);
        createButtonPanel.setBounds(5, 380, 384, 35);
        mainPanel.setBounds(5, 5, 385, 375);
        contentPane.add(mainPanel);
        contentPane.add(createButtonPanel);
        // Starts with the first offered format in jpg, svg, png order, falling back to png. With
        // flags 0 the combo box is empty and type still becomes png.
        type = (flags & JPG_FORMAT) != 0 ? jpgExtension : ((flags & SVG_FORMAT) != 0 && TSSystem.isJava2()) ? svgExtension : pngExtension;
        // Replaces the placeholder name set in createImagePanel with one whose extension matches
        // type.
        fileName.setText("Document1." + type);
        this.setResizable(false);
        jpgFilter = new TSFileFilter("jpg", jpgLabel);
        svgFilter = new TSFileFilter("svg", svgLabel);
        pngFilter = new TSFileFilter("png", pngLabel);
        // DISPOSE_ON_CLOSE matches what Cancel does.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Called last, because this modal show blocks until the dialog is closed, so all setup
        // above must be done first.
        this.setVisible(true);
    }


    /**
     * Hands key presses to the helper built in init.
     */
    public void keyPressed(KeyEvent keyEvent) {
        keyListener.keyPressed(keyEvent);
    }


    /**
     * Runs after each key release in the quality, width or height fields, once the field text
     * already holds the new character.
     */
    public void keyReleased(KeyEvent keyEvent) {
        int i;
        if (keyEvent.getSource().equals(qualityField)) {
            String text = qualityField.getText();
            // An empty or unparsable entry moves the slider to its minimum, 0, while the field
            // text is left as typed; e.g. clearing "75" puts the slider at 0.
            if (!text.equals("")) {
                try {
                    i = Integer.parseInt(text);
                } catch (Exception e) {
                    i = slider.getMinimum();
                }
            } else {
                i = slider.getMinimum();
            }
            // Values above the slider maximum are not sent to the slider. ignoreEvent is set first
            // so the change event from setValue does not rewrite the field.
            if (i <= slider.getMaximum()) {
                ignoreEvent = true;
                slider.setValue(i);
            }
        } else if (keyEvent.getSource().equals(width)) {
            // Clearing one size field clears the other too, so they stay paired.
            if (width.getText().equals(null) || width.getText().equals("")) {
                height.setText(width.getText());
                return;
            }
            // Height follows width through ratioHW and is truncated; e.g. a 400 x 300 graph gives
            // ratioHW 0.75, so width 250 sets height to 187.
            height.setText(String.valueOf((int) (ratioHW * Integer.parseInt(width.getText()))));
        } else if (keyEvent.getSource().equals(height)) {
            if (height.getText().equals(null) || height.getText().equals("")) {
                width.setText(height.getText());
                return;
            }
            // Mirror of the width case: width follows height through ratioWH, truncated to int.
            width.setText(String.valueOf((int) (ratioWH * Integer.parseInt(height.getText()))));
        }
    }


    /**
     * Enter in any field or on the dialog acts like the OK button: it writes the file and closes
     * the dialog.
     */
    public void keyTyped(KeyEvent keyEvent) {
        if (keyEvent.getKeyChar() == '\n') {
            onOK();
            this.dispose();
        }
    }


    /**
     * The chooser opens on the current file name; on approval (return 0, APPROVE_OPTION) the
     * chosen path replaces the field text. type is left as it was.
     */
    public void onBrowse() {
        JFileChooser fileChooser2 = getFileChooser();
        fileChooser2.setSelectedFile(new File(fileName.getText()));
        if (fileChooser2.showDialog(getGraphWindow(), "OK") == 0) {
            File selectedFile = getFileChooser().getSelectedFile();
            if (selectedFile != null) {
                fileName.setText(selectedFile.getPath());
            }
        }
    }


    /**
     * Shows a fixed informational message, translated through the label bundle.
     */
    public void onHelp() {
        JOptionPane.showMessageDialog(this, translateText("Please_see_the_manual_for_help_about_saving_graphs_as_images"), translateText("Save_As_Image"), JOptionPane.INFORMATION_MESSAGE);
    }


    public void onOK() {
        int i;
        boolean z = true;
        // The size choice becomes the encoder's mode number: zoom level 0, actual 1, fit in window
        // 2, custom 3.
        if (actual.isSelected()) {
            i = 1;
        } else if (zoomLevel.isSelected()) {
            i = 0;
        } else if (fitInWindow.isSelected()) {
            i = 2;
        } else {
            i = 3;
        }
        // A width or height of "0" ends the method without writing or telling the user; the OK and
        // Enter handlers still close the dialog afterwards.
        if (width.getText().equals("0") || height.getText().equals("0")) {
            return;
        }
        getGraphWindow().getGraph();
        if (type == jpgExtension) {
            int i2 = 75;
            try {
                File file = new File(fileName.getText());
                // An existing file is overwritten only if the user answers Yes; otherwise z stays
                // false and nothing is written.
                if (file.exists()) {
                    z = overWriteConfirm();
                }
                if (z) {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    i2 = Integer.parseInt(qualityField.getText());
                    // Quality is scaled from 0-100 to 0.0-1.0, e.g. 75 becomes 0.75. Width and
                    // height are always passed, even when the mode ignores the custom size.
                    encoder.writeJPEGFormat(fileOutputStream, visible.isSelected(), i, drawGrid.isSelected(), selected.isSelected(), ((float) i2) / 100.0f, Integer.parseInt(width.getText()), Integer.parseInt(height.getText()));
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.toString(), translateText("Save_As_Image"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (type == svgExtension) {
            try {
                // Same flow as the JPEG branch but with no quality setting.
                File file2 = new File(fileName.getText());
                if (file2.exists()) {
                    z = overWriteConfirm();
                }
                if (z) {
                    FileOutputStream fileOutputStream2 = new FileOutputStream(file2);
                    encoder.writeSVGFormat(fileOutputStream2, visible.isSelected(), i, drawGrid.isSelected(), selected.isSelected(), Integer.parseInt(width.getText()), Integer.parseInt(height.getText()));
                    fileOutputStream2.close();
                }
            } catch (Exception e2) {
                JOptionPane.showMessageDialog(this, e2.toString(), translateText("Save_As_Image"), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            try {
                File file3 = new File(fileName.getText());
                if (file3.exists()) {
                    z = overWriteConfirm();
                }
                if (z) {
                    FileOutputStream fileOutputStream3 = new FileOutputStream(file3);
                    encoder.writePNGFormat(fileOutputStream3, visible.isSelected(), i, drawGrid.isSelected(), selected.isSelected(), Integer.parseInt(width.getText()), Integer.parseInt(height.getText()));
                    fileOutputStream3.close();
                }
            } catch (Exception e3) {
                JOptionPane.showMessageDialog(this, e3.toString(), translateText("Save_As_Image"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    public boolean overWriteConfirm() {
        // Puts the file name in place of %X% in the translated message. Option type 1 is
        // YES_NO_CANCEL and message type 2 is WARNING, and only Yes (0) returns true, so No,
        // Cancel or closing the prompt all keep the file.
        return JOptionPane.showConfirmDialog(null, TSSystem.replace(translateText("%X%_already_exists.\nDo_you_want_to_replace_it?"), "%X%", fileName.getText()), translateText("Overwrite_Confirmation"), 1, 2) == 0;
    }


    /**
     * Rebuilds the encoder so later writes draw from the new window; the ratios and enabled states
     * set up at build time are not recomputed.
     */
    public void setGraphWindow(TSEGraphWindow tSEGraphWindow) {
        graphWindow = tSEGraphWindow;
        encoder = new TSEGraphImageEncoder(tSEGraphWindow);
    }


    public void stateChanged(ChangeEvent changeEvent) {
        // Swallows exactly one change, the one caused by keyReleased moving the slider, then lets
        // later drags through again.
        if (ignoreEvent) {
            ignoreEvent = false;
            return;
        }
        // Copies the slider position into the quality field, e.g. a drag to 40 shows "40".
        qualityField.setText(String.valueOf(((JSlider) changeEvent.getSource()).getValue()));
    }


    /**
     * Empty strings and anything that parses as an integer, e.g. "75", are returned unchanged.
     * Every other string is used as a key into the label bundle, so labels must already be set by
     * init.
     */
    public String translateText(String str) {
        boolean z = true;
        try {
            Integer.parseInt(str);
        } catch (Exception e) {
            z = false;
        }
        return (str.equals("") || z) ? str : labels.getStringSafely(str);
    }
}
