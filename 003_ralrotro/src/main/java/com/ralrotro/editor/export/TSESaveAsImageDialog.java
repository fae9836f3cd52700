/*
 * Modal Swing dialog that gathers export settings and writes the graph shown in a graph window to
 * a JPEG, SVG, PNG or PDF file through a TSEGraphImageEncoder. The settings are the format, the
 * target file, the content options, the JPEG quality and the output size. The constructor stores
 * the window and builds the encoder, then init() loads the label bundle and places the section
 * panels by hand in the content pane. The buttons, radio buttons, check boxes and format combo all
 * report to actionPerformed, which routes by action command, while stateChanged and keyReleased
 * keep the quality slider and the size fields in step. The shared field type holds the chosen
 * extension and drives the file name suffix, the file chooser filter and the encoder call that
 * onOK makes.
 */
package com.ralrotro.editor.export;

import com.ralrotro.drawing.TSDLicenseManager;
import com.ralrotro.editor.TSEButtonKeyListener;
import com.ralrotro.editor.TSEGraphImageEncoder;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.dialog.TSDialogCallBackListener;
import com.ralrotro.editor.dialog.TSDialogWithCallBack;
import com.ralrotro.editor.dialog.TSFileChooser;
import com.ralrotro.editor.dialog.TSFileFilter;
import com.ralrotro.editor.dialog.TSUnsignedIntegerField;
import com.ralrotro.util.TSLicenseRuntimeException;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.accessibility.AccessibleContext;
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
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The SaveAs dialog allows users to save the graph to file in several formats.
 * User can also specify some characteristics, such as size and quality.
 * Characteristics that are applicable to specific format are enabled for those
 * formats but disabled for other formats. Drawing of image occurs when user
 * clicks the OK button.
 * <p>
 * User can subclass this to suit specific requirements.
 */
public class TSESaveAsImageDialog extends JDialog implements ActionListener, KeyListener, ChangeListener,
                                                             TSDialogWithCallBack
{

    /**
     * Format bits combined in the flags constructor argument; each set bit adds that format to the
     * type combo, so JPG_FORMAT | PNG_FORMAT (0x05) offers only JPEG and PNG.
     */
    public static int JPG_FORMAT = 0x01;
    public static int SVG_FORMAT = 0x02;
    public static int PNG_FORMAT = 0x04;
    public static int PDF_FORMAT = 0x08;
    
    /**
     * All four bits together, 0x0F; the three-argument constructor passes this value.
     */
    public static int ALL_FORMATS = JPG_FORMAT | SVG_FORMAT | PNG_FORMAT | PDF_FORMAT;
    
    protected JButton okButton;
    protected JButton cancelButton;
    /**
     * Holds the descriptions of the offered formats; its selection is mapped back to an extension
     * by comparing the item with the jpg, svg, png and pdf description strings.
     */
    protected JComboBox fileType;
    protected JTextField fileName;
    /**
     * Can only be checked while Current Zoom Level is chosen; checking it locks the size choice to
     * the zoom level.
     */
    protected JCheckBox visible;
    protected JCheckBox selected;
    protected JCheckBox drawGrid;
    protected TSUnsignedIntegerField qualityField;
    protected JSlider slider;
    /**
     * The four size choices map to zoom codes 0 (zoomLevel), 1 (actual), 2 (fitInWindow) and 3
     * (custom), shared by setZoomOption, actionPerformed and onOK.
     */
    protected JRadioButton zoomLevel;
    protected JRadioButton actual;
    protected JRadioButton custom;
    protected JRadioButton fitInWindow;
    /**
     * Output size in pixels, range 1 to 5000; editable only for the custom size and kept
     * proportional to the graph by keyReleased.
     */
    protected TSUnsignedIntegerField width;
    protected TSUnsignedIntegerField height;

    /**
     * Source of the graph bounds, selection state and grid used to set up the dialog; it is
     * assigned through setGraphWindow so that the encoder is rebuilt for it.
     */
    TSEGraphWindow graphWindow;
    
    /**
     * Built by setGraphWindow via newGraphImageEncoder; onOK sends every export to it.
     */
    protected TSEGraphImageEncoder encoder;
    
    /**
     * Background that enable() gives text fields; disable() uses disableTextColor instead.
     */
    protected Color normalTextColor;
    
    protected Color disableTextColor;

    public TSESaveAsImageDialog(
            Frame parent,
            String title,
            TSEGraphWindow graphWindow)
    {
        // Offers every format by delegating with ALL_FORMATS.
        this(parent, title, graphWindow, ALL_FORMATS);
    }

    /**
     * Constructs a modal dialog with specified graph window and parent frame
     * for hosting the dialog.
     *
     * @param parent The parent frame to host the dialog.
     * @param title The title to display on the dialog's title.
     * @param graphWindow The graph window to save as image.
     */
    public TSESaveAsImageDialog(
            Frame parent,
            String title,
            TSEGraphWindow graphWindow,
            int flags)
    {
        // Modal, so a caller's setVisible(true) blocks until the dialog is hidden or disposed.
        super(parent, title, true);

        // The window and flags must be set before init(): createImageSize reads the graph's frame
        // bounds, adjustCheckboxes queries the window, and createImagePanel reads flags to fill
        // the combo.
        setGraphWindow(graphWindow);
        this.flags = flags;
        init();
        // pack() sizes the window from the preferred size that init gave the content pane, because
        // the null layout computes none of its own.
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Initializes the dialog.
     */
    protected void init()
    {
        // Loaded first because translateText, getMnemonic and setAccessibleProperties all read
        // this bundle while the panels are built.
        labels = TSEResourceBundleWrapper.getSystemLabelBundle();
        normalTextColor = Color.white;
        disableTextColor = new Color(204,204, 204);
        keyListener = new TSEButtonKeyListener(this,this);
        addKeyListener(this);
        
        
        // These must exist before createMainPanel runs: the combo is filled with the descriptions,
        // and the same String instances are later compared with == against type.
        jpgExtension = "jpg";
        svgExtension = "svg";
        pngExtension = "png";
        pdfExtension = "pdf";
        jpgDescription = translateText("JPEG_Image_(*.jpg)");
        svgDescription = translateText("Scalable_Vector_Graphics_(*.svg)");
        pngDescription = translateText("Portable_Network_Graphics_(*.png)");
        pdfDescription = translateText("Portable_Document_Format_(*.pdf)");

        JPanel mainPanel = createMainPanel();
        JPanel buttonPanel = createButtonPanel();

        Container contentPane = getContentPane();
        Dimension mainPanelSize = mainPanel.getPreferredSize();
        Dimension buttonPanelSize = buttonPanel.getPreferredSize();
        // The panels are placed by hand, with a 12-pixel margin around and between them, and both
        // get the wider of the two widths. A 400x300 main panel and a 150x30 button panel give
        // compWidth 400, the button panel at y 324, and a content pane of 424 by 366.
        int margin = 12;
        int compWidth = (int)Math.max(mainPanelSize.getWidth(),
                buttonPanelSize.getWidth());

        mainPanel.setBounds(
                margin, margin, compWidth, (int)mainPanelSize.getHeight());
        buttonPanel.setBounds(
                margin,
                2 * margin + (int)mainPanelSize.getHeight(),
                compWidth,
                (int)buttonPanelSize.getHeight());
        
        ((JPanel) contentPane).
        setPreferredSize(new Dimension(
                2 * margin + compWidth,
                3 * margin + (int)mainPanelSize.getHeight() +
                (int)buttonPanelSize.getHeight()));

        // With a null layout the bounds set above are final, and pack() depends on the preferred
        // size just given.
        contentPane.setLayout(null);
        contentPane.add(mainPanel);
        contentPane.add(buttonPanel);

        // The type starts as JPEG to match the default file name; when JPEG is not offered, type
        // and file name follow the first combo item.
        type = jpgExtension;
        if (fileType.getSelectedItem() != null && !fileType.getSelectedItem().equals(jpgDescription))
        {
            // The combo's listener was registered after its items were added, so no change event
            // has run yet; this synthetic event with fileType as source applies the first item's
            // extension and quality-control state. When the combo is empty (flags 0) the selection
            // is null, this is skipped and type stays jpg.
            actionPerformed(new ActionEvent(fileType, ActionEvent.ACTION_PERFORMED, "file type changed"));
        }
        setResizable(false);

        // The filters are first needed when getFileChooser runs, so creating them after the panels
        // is enough; their descriptions equal the combo items, which onBrowse relies on to select
        // the matching format.
        jpgFilter = new TSFileFilter(jpgExtension, jpgDescription);
        svgFilter = new TSFileFilter(svgExtension, svgDescription);
        pngFilter = new TSFileFilter(pngExtension, pngDescription);
        pdfFilter = new TSFileFilter(pdfExtension, pdfDescription);

        // Closing the window only hides it, whereas the OK and Cancel commands dispose it.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        // Only the accessible description is set, from the bundle key ACSD_Save_As_Image.
        setAccessibleProperties(this, null, "Save_As_Image");
    }

    /**
     * Creates the main panel for the dialog. The main panel contains the user
     * interface parts for image type, content, characteristics and size.
     *
     * @return The main panel for the dialog.
     */
    public JPanel createMainPanel()
    {
        JPanel panel = new JPanel();
        // Stacks the four sections top to bottom; each is left-aligned so that their left edges
        // line up in the vertical BoxLayout.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel imagePanel = createImagePanel();
        JPanel imageContent = createImageContent();
        JPanel imageChar = createImageChar();
        JPanel imageSize = createImageSize();

        imagePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        imageContent.setAlignmentX(Component.LEFT_ALIGNMENT);
        imageChar.setAlignmentX(Component.LEFT_ALIGNMENT);
        imageSize.setAlignmentX(Component.LEFT_ALIGNMENT);

        panel.add(imagePanel);
        panel.add(imageContent);
        panel.add(imageChar);
        panel.add(imageSize);
        
        return panel;
    }

    /**
     * Creates the image panel.
     *
     * @return The image panel to include in the main panel.
     */
    public JPanel createImagePanel()
    {
        JLabel typeLabel = createLabel(translateText("Type"));
        JLabel fileNameLabel = createLabel(translateText("File_Name"));

        // Items go in JPEG, PDF, PNG, SVG order; the first enabled format becomes the initial
        // selection.
        fileType = new JComboBox();
        if ((flags & JPG_FORMAT) != 0)
            fileType.addItem(jpgDescription);
        if ((flags & PDF_FORMAT) != 0)
            fileType.addItem(pdfDescription);
        if ((flags & PNG_FORMAT) != 0)
            fileType.addItem(pngDescription);
        if ((flags & SVG_FORMAT) != 0)
            fileType.addItem(svgDescription);
        
        // The listener is added only after the items, so filling the combo fires no change event;
        // init sends one itself when needed.
        fileType.setActionCommand("file type changed");
        fileType.addActionListener(this);
        // Capping the maximum at the preferred size stops BoxLayout from stretching the combo
        // across the row.
        fileType.setMaximumSize(fileType.getPreferredSize());

        fileName = new JTextField();
        // The default target is untitled1.jpg in the current working directory, shown as an
        // absolute path.
        fileName.setText(new File("untitled1.jpg").getAbsolutePath());
        // The file name field takes the combo's preferred width so that the two rows line up.
        fileName.setPreferredSize(new Dimension(
            (int)fileType.getPreferredSize().getWidth(),
            (int)fileName.getPreferredSize().getHeight()));
        fileName.setMaximumSize(fileName.getPreferredSize());

        JButton browse = createButton("Browse", "browse");
        // Under a Motif look and feel the browse button is capped at 40 by 35 pixels.
        if(isMotif())
            browse.setMaximumSize(new Dimension(40,35));

        //NB: The acces name already appears as combo box label.
        //to screen readers, hence we do NOT specify ACSN property again, just
        //ACSD is enough. Same for "File Name"
        typeLabel.setLabelFor(fileType);
        typeLabel.setDisplayedMnemonic(getMnemonic("Type"));
        setAccessibleProperties(fileType, null,
            "Type");//NOT I18N

       fileNameLabel.setLabelFor(fileName);
       fileNameLabel.setDisplayedMnemonic(getMnemonic("File_Name"));
        setAccessibleProperties(fileName, null, "File_Name");

        browse.setMnemonic(getMnemonic("Browse"));

        JPanel panel = new JPanel();
        // createBorder draws the titled border and adds inner padding of 0 top, 6 left, 5 bottom
        // and 5 right.
        createBorder(panel, translateText("Image"), 0, 6, 5, 5);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
        typeLabel.setAlignmentY(0.5f);
        fileType.setAlignmentY(0.5f);
        top.add(typeLabel);
        top.add(Box.createRigidArea(new Dimension(40, 0)));
        top.add(fileType);
        top.add(Box.createHorizontalGlue());

        JPanel bottom = new JPanel();
        bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));
        fileNameLabel.setAlignmentY(0.5f);
        fileName.setAlignmentY(0.5f);
        browse.setAlignmentY(0.5f);
        bottom.add(fileNameLabel);
        bottom.add(Box.createRigidArea(new Dimension(9, 0)));
        bottom.add(fileName);
        bottom.add(Box.createRigidArea(new Dimension(9, 0)));
        bottom.add(Box.createHorizontalGlue());
        bottom.add(browse);

        top.setAlignmentX(Component.LEFT_ALIGNMENT);
        bottom.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        panel.add(top);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(bottom);
        return panel;
    }

    /**
     * Creates the image content panel.
     *
     * @return The image content panel to include in the main panel.
     */
    public JPanel createImageContent()
    {
        // Only the visible box has a command that actionPerformed handles; the other two command
        // strings match no branch, so those boxes only hold state that onOK reads.
        visible = createCheckbox("Visible_Window_Only", "visible");
        selected = createCheckbox("Selected_Objects_Only", "Selected Objects Only");
        drawGrid = createCheckbox("Draw_Grid", "Draw Grid");
        // Enables selected only when the graph has a selection and drawGrid only when the window
        // has a grid; setVisible repeats this at each show.
        adjustCheckboxes();
        
        JPanel panel = new JPanel();
        createBorder(panel, translateText("Image_Content"), 0, 6, 5, 5);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));

        top.add(visible);
        top.add(Box.createHorizontalGlue());
        top.add(selected);
        top.add(Box.createHorizontalGlue());

        top.setAlignmentX(Component.LEFT_ALIGNMENT);
        drawGrid.setAlignmentX(Component.LEFT_ALIGNMENT);

        panel.add(top);
        panel.add(Box.createRigidArea(new Dimension(0, 6)));
        panel.add(drawGrid);
        
        return panel;
    }

    /**
     * Creates the image characteristics panel.
     *
     * @return The image characteristics panel to include in the main panel.
     */
    public JPanel createImageChar()
    {
        JLabel qualityLabel = createLabel(translateText("Image_Quality_(0-100)"));
        // Field limited to 0 to 100, starting at defaultQuality; only JPEG uses it, and onOK
        // divides it by 100 for the encoder.
        qualityField = createIntegerField(3, 0, 100);
        qualityField.setText(String.valueOf(defaultQuality));
        qualityLabel.setLabelFor(qualityField);
        qualityLabel.setDisplayedMnemonic(
            getMnemonic("Image_Quality_(0-100)"));
        setAccessibleProperties(qualityField, null, "Image_Quality");

        // The slider spans the same 0 to 100 range; stateChanged copies its value into
        // qualityField, and keyReleased copies typed values back.
        slider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, defaultQuality);
        slider.addChangeListener(this);
        slider.setPaintTicks(true);
        slider.setMinorTickSpacing(5);
        setAccessibleProperties(slider,
            "Image_Quality_Slider", //NOT I18N
            "Image_Quality_Slider"); //NOT I18N

        JLabel low = createLabel(translateText("Low"));
        JLabel high = createLabel(translateText("High"));

        JPanel panel = new JPanel();
        createBorder(panel, translateText("Image_Characteristics"), 0, 12, 5, 12);

        JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
        top.add(qualityLabel);
        top.add(Box.createRigidArea(new Dimension(5, 0)));
        top.add(qualityField);
        JPanel bottom = new JPanel();
        bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));
        low.setAlignmentY(0f);
        slider.setAlignmentY(0f);
        high.setAlignmentY(0f);
        bottom.add(low);
        // Under Motif, 5-pixel gaps are placed on both sides of the slider.
        if(isMotif())
        {
            bottom.add(Box.createRigidArea(new Dimension(5, 0)));
            bottom.add(slider);
            bottom.add(Box.createRigidArea(new Dimension(5, 0)));
        }
        else
        {
            bottom.add(slider);
        }
        bottom.add(high);

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panel.add(top);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(bottom);

        return panel;
    }

    /**
     * Creates the image size panel.
     *
     * @return The image size panel to include in the main panel.
     */
    public JPanel createImageSize()
    {
        zoomLevel = createRadioButton("Current_Zoom_Level", "zoom level");
        actual = createRadioButton("Actual_Size", "actual");
        custom = createRadioButton("Custom", "custom");
        fitInWindow = createRadioButton("Fit_In_Window", "fit");
        // Both size fields accept 1 to 5000 and show four columns.
        width = createIntegerField(4, 1, 5000);
        height = createIntegerField(4, 1, 5000);

        // Applies the default choice (fit in window, code 2, unless a subclass overrides it),
        // which selects its radio and sets the enabled state of visible, width and height.
        setZoomOption(getDefaultZoomOption());
        
        // Grouping makes the four size choices mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(zoomLevel);
        group.add(actual);
        group.add(custom);
        group.add(fitInWindow);
        
        // The graph's frame size seeds the size fields and the two aspect ratios that keyReleased
        // uses.
        graphWidth = getGraphWindow().getGraph().getFrameBounds().getWidth();
        graphHeight = getGraphWindow().getGraph().getFrameBounds().getHeight();

        // An 800 by 400 frame gives widthHeightRatio 2.0 and heightWidthRatio 0.5. The division is
        // done in double, so a zero dimension gives Infinity or NaN rather than an exception.
        widthHeightRatio = graphWidth/graphHeight;
        heightWidthRatio = graphHeight/graphWidth;
        // The cast truncates, so a width of 812.7 is shown as 812.
        width.setText(String.valueOf((int)graphWidth));
        height.setText(String.valueOf((int)graphHeight));
        // Only the custom size choice makes these fields editable.
        disable(width);
        disable(height);

        JPanel panel = new JPanel();
        createBorder(panel, translateText("Size"), 0, 6, 5, 5);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        JPanel left = new JPanel();
        left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));

        left.add(zoomLevel);
        left.add(actual);
        left.add(fitInWindow);
        left.add(custom);

        // This local panel shadows the labels bundle field for the rest of the method;
        // translateText, getMnemonic and setAccessibleProperties still read the field.
        JPanel labels = new JPanel();
        labels.setLayout(new BoxLayout(labels, BoxLayout.Y_AXIS));
        JLabel widthLabel = createLabel(translateText("Width"));
        widthLabel.setLabelFor(width);
        widthLabel.setDisplayedMnemonic(getMnemonic("Width"));
        setAccessibleProperties(width, null, "Width");
        JLabel heightLabel = createLabel(translateText("Height"));
        heightLabel.setLabelFor(height);
        heightLabel.setDisplayedMnemonic(getMnemonic("Height"));
        setAccessibleProperties(height, null, "Height");

        labels.add(Box.createRigidArea(new Dimension(0, 4)));
        labels.add(widthLabel);
        labels.add(Box.createRigidArea(new Dimension(0, 9)));
        labels.add(heightLabel);

        JPanel right = new JPanel();
        right.add(Box.createRigidArea(new Dimension(0, 2)));
        right.setLayout(new BoxLayout(right, BoxLayout.Y_AXIS));
        right.add(width);
        right.add(Box.createRigidArea(new Dimension(0, 5)));
        right.add(height);

        left.setAlignmentY(0f);
        labels.setAlignmentY(0f);
        right.setAlignmentY(0f);
        panel.add(left);
        panel.add(Box.createHorizontalGlue());
        panel.add(labels);
        panel.add(Box.createRigidArea(new Dimension(10, 0)));
        panel.add(right);
        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    /**
     * Creates the button panel for the dialog.
     */
    public JPanel createButtonPanel()
    {
        JPanel buttons = new JPanel();
        okButton = createButton("OK", "ok");
        // OK is the root pane's default button, so Enter triggers it through the ok action
        // command.
        getRootPane().setDefaultButton(okButton);
        okButton.setMnemonic(getMnemonic("OK"));
        cancelButton = createButton("Cancel","cancel");
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));

        List comps = new LinkedList();
        comps.add(okButton);
        comps.add(cancelButton);
        // Gives OK and Cancel the same width, that of the wider button.
        normalizeComponentWidths(comps);
        
        // Leading glue pushes both buttons to the right edge.
        buttons.add(Box.createHorizontalGlue());
        buttons.add(okButton);
        buttons.add(Box.createRigidArea(new Dimension(5,0)));
        buttons.add(cancelButton);
        return buttons;
    }

    public void actionPerformed(ActionEvent event)
    {
        // Routing depends on action commands, so the strings given to createButton,
        // createRadioButton, createCheckbox and setActionCommand must match these branches.
        String command = event.getActionCommand();
        if (command.equals("ok"))
        {
            // The dialog closes only when onOK reports success, so a failed export leaves it open
            // for corrections.
            if (onOK())
            {
                dispose();
            }
        }
        else if (command.equals("cancel"))
        {
            dispose();
        }
        else if(command.equals("browse"))
        {
            onBrowse();
        }
        else if (command.equals("zoom level"))
        {
            // These codes must match the ones that setZoomOption branches on and that onOK passes
            // to the encoder.
            setZoomOption(0);
        }
        else if (command.equals("actual"))
        {
            setZoomOption(1);
        }
        else if (command.equals("fit"))
        {
            setZoomOption(2);
        }
        else if (command.equals("custom"))
        {
            setZoomOption(3);
        }
        else if(command.equals("visible"))
        {
            // Checking visible disables the other size choices and forces zoomLevel on.
            // setZoomOption enables this box only for code 0, so zoomLevel is already the current
            // choice when this runs.
            actual.setEnabled(!visible.isSelected());
            fitInWindow.setEnabled(!visible.isSelected());
            custom.setEnabled(!visible.isSelected());
            // Width and height become editable again only when the box is cleared while custom is
            // selected; in every other case they stay disabled.
            if(visible.isSelected() == false && custom.isSelected() == true)
            {
                enable(width);
                enable(height);
            }
            else
            {
                disable(width);
                disable(height);
            }
            if(visible.isSelected())
            {
                zoomLevel.setSelected(true);
            }
        }
        else if (command.equals("file type changed"))
        {
            // The source is cast to a combo, so this command must come from fileType; init sends
            // it that way.
            JComboBox list = (JComboBox) event.getSource();
            String file = fileName.getText();
            // Everything after the last dot is dropped before the new extension is added, so
            // /home/u/untitled1.jpg becomes /home/u/untitled1.png when PNG is chosen; a name with
            // no dot just gets the extension appended.
            if(file.lastIndexOf(".")!= -1)
            {
                file = file.substring(0, file.lastIndexOf("."));
            }
            // Only JPEG uses a quality setting, so the slider and field are enabled for it and
            // disabled for the other formats. type receives the extension field itself, because
            // later code compares it with ==.
            if (list.getSelectedItem().equals(jpgDescription))
            {
                fileName.setText(file+"." + jpgExtension);
                enable(slider);
                enable(qualityField);
                type = jpgExtension;
            }
            else if (list.getSelectedItem().equals(svgDescription))
            {
                fileName.setText(file +"."+svgExtension);
                disable(slider);
                disable(qualityField);
                type = svgExtension;
            }
            else if (list.getSelectedItem().equals(pngDescription))
            {
                fileName.setText(file +"."+pngExtension);
                disable(slider);
                disable(qualityField);
                type = pngExtension;
            }
            else if (list.getSelectedItem().equals(pdfDescription))
            {
                fileName.setText(file +"."+pdfExtension);
                disable(slider);
                disable(qualityField);
                type = pdfExtension;
            }
            

        }
    }

    public void onBrowse()
    {
        // getFileChooser preselects the filter that matches the current type.
        JFileChooser fileChooser = getFileChooser();

        // The chooser opens on the current file name, so the path already typed is shown.
        fileChooser.setSelectedFile(new File(fileName.getText()));
        // The approve button reads OK; any other result leaves the dialog unchanged.
        int rc = fileChooser.showDialog(getGraphWindow(), "OK");
        if (rc == JFileChooser.APPROVE_OPTION)
        {
            File selectedFile = fileChooser.getSelectedFile();
            if (selectedFile != null)
            {
                // When this changes the combo selection, the file-type branch of actionPerformed
                // runs and updates type before the suffix check below uses it.
                fileType.setSelectedItem(this.fileChooser.getFileFilter().getDescription());
                String selectedFileName = selectedFile.getPath();
                // Appends the current extension when the chosen name lacks it, so picking report
                // with the PNG filter gives report.png; this text replaces what the file-type
                // handler has just set.
                if(selectedFileName.endsWith("." +type) == false) selectedFileName = selectedFileName.concat("." + type);                
                fileName.setText(selectedFileName);
            }
        }
    }

    public boolean onOK()
    {
        // Returns true only after a successful export. It returns false, leaving the dialog open,
        // when the size text is 0, when the user declines to overwrite, when the folder is
        // missing, when writing fails, or when the licence check fails.
        boolean overWrite = true;

        // Without the image export licence nothing is written, and the failure is passed to the
        // registered callback listener instead.
        if(TSDLicenseManager.checkLicense(TSDLicenseManager.IMAGE_EXPORT))
        {
            int zoomType;
    
            // Maps the selected radio to the encoder's zoom code: 1 actual, 0 zoom level, 2 fit in
            // window, and 3 custom when none of those is selected.
            if (actual.isSelected())
            {
                zoomType = 1;
            }
            else if (zoomLevel.isSelected())
            {
                zoomType = 0;
            }
            else if (fitInWindow.isSelected())
            {
                zoomType = 2;
            }
            else
            {
                zoomType = 3;
            }
    
            // Only the exact text 0 is rejected here, with no message; empty or other unparsable
            // text fails later when it is parsed and is reported by the general handler.
            if (width.getText().equals("0") || height.getText().equals("0"))
            {
                return false;
            }

            File file = new File(fileName.getText());
            // An existing file needs the user's confirmation; a missing parent folder is reported
            // and stops the export. A bare relative name has no parent, so it skips the folder
            // check.
            if (file.exists())
            {
                overWrite = overWriteConfirm();
            }
            else if (file.getParentFile() != null && file.getParentFile().exists() == false)
            {
                String newText = TSSystem.replace(
                        translateText("%X%_does_not_exist."),
                        "%X%", file.getParent());
    
                JOptionPane.showMessageDialog(
                    this,
                    newText,
                    translateText("No_such_directory"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
    
            if (overWrite)
            {
                // The default of 100 is replaced by the field value only on the JPEG path.
                int quality = 100;
                try
                {
                    // Reference comparison works because every assignment to type in this class
                    // uses one of the extension fields.
                    if (type == jpgExtension)
                    {
                        try
                        {
                            // Opening the stream throws FileNotFoundException when the file cannot
                            // be created or written, and that case is reported as
                            // cannot-overwrite.
                            FileOutputStream stream = new FileOutputStream(file);
                            // A quality of 0 to 100 becomes 0.0 to 1.0, so 75 is passed as 0.75.
                            quality = Integer.parseInt(qualityField.getText());
                            // Width and height are parsed even while their fields are disabled,
                            // and in that case they hold the graph size or the last computed
                            // values; the encoder receives them with the zoom code.
                            encoder.writeJPEGFormat(
                                    stream,
                                    visible.isSelected(), 
                                    zoomType, 
                                    drawGrid.isSelected(),
                                    selected.isSelected(),
                                    (float)(quality/100.0), 
                                    Integer.parseInt(width.getText()), 
                                    Integer.parseInt(height.getText()));
                            stream.close();
                        }
                        catch (FileNotFoundException fnfe)
                        {
                            String newText = TSSystem.replace(
                                    translateText("%X%_cannot_be_overwritten."),
                                    "%X%", file.getAbsolutePath());
        
                            JOptionPane.showMessageDialog(
                                this, newText,
                                translateText("Cannot_overwrite_file"),
                                JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                    }
                    else if (type == svgExtension)
                    {
                        try
                        {
                            FileOutputStream stream = new FileOutputStream(file);
                            encoder.writeSVGFormat(
                                    stream, 
                                    visible.isSelected(),
                                    zoomType, 
                                    drawGrid.isSelected(),
                                    selected.isSelected(),
                                    Integer.parseInt(width.getText()),
                                    Integer.parseInt(height.getText()));
                            stream.close();
                        }
                        catch (FileNotFoundException fnfe)
                        {
                            String newText = TSSystem.replace(
                                    translateText("%X%_cannot_be_overwritten."),
                                    "%X%", file.getAbsolutePath());
        
                            JOptionPane.showMessageDialog(
                                this, newText,
                                translateText("Cannot_overwrite_file"),
                                JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                    }
                    else if (type == pngExtension)
                    {
                        try
                        {
                            FileOutputStream stream = new FileOutputStream(file);
                            encoder.writePNGFormat(
                                    stream, 
                                    visible.isSelected(),
                                    zoomType, 
                                    drawGrid.isSelected(),
                                    selected.isSelected(), 
                                    Integer.parseInt(width.getText()),
                                    Integer.parseInt(height.getText()));
                            stream.close();
                        }
                        catch (FileNotFoundException fnfe)
                        {
                            String newText = TSSystem.replace(
                                    translateText("%X%_cannot_be_overwritten."),
                                    "%X%", file.getAbsolutePath());
        
                            JOptionPane.showMessageDialog(
                                this, newText,
                                translateText("Cannot_overwrite_file"),
                                JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                    }
                    else
                    {
                        // Any type other than jpg, svg or png ends up here and is written as PDF.
                        try
                        {
                            FileOutputStream stream = new FileOutputStream(file);
                            encoder.writePDFFormat(
                                    stream, 
                                    visible.isSelected(),
                                    zoomType, 
                                    drawGrid.isSelected(),
                                    selected.isSelected(),
                                    Integer.parseInt(width.getText()),
                                    Integer.parseInt(height.getText()));
                            stream.close();
                            // The PDF path returns here; the other formats fall through to the
                            // final return.
                            return overWrite;
                        }
                        catch (FileNotFoundException fnfe)
                        {
                            String newText = TSSystem.replace(
                                    translateText("%X%_cannot_be_overwritten."),
                                    "%X%", file.getAbsolutePath());
        
                            JOptionPane.showMessageDialog(
                                this, newText,
                                translateText("Cannot_overwrite_file"),
                                JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }
                }
                catch (NegativeArraySizeException nase)
                {
                    JOptionPane.showMessageDialog(
                        this,
                        labels.getStringSafely("JVM_array_size_limit"),
                        labels.getStringSafely("Cannot_create_image"),
                        JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                catch (Exception ex)
                {
                    // Falls back to the exception's class name when there is no message, so the
                    // error box always has text.
                    String errorMessage = ex.getMessage();
                    if(errorMessage == null || errorMessage.equals("")) //NOT I18N
                    {
                        errorMessage = ex.getClass().getName();
                    }
                    JOptionPane.showMessageDialog(
                        this,
                        errorMessage,
                        labels.getStringSafely("Cannot_create_image"),
                        JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                catch (OutOfMemoryError err)
                {
                    String errorMessage = err.getMessage();
                    if(errorMessage == null || errorMessage.equals("")) //NOT I18N
                    {
                        errorMessage = err.getClass().getName();
                    }
                    JOptionPane.showMessageDialog(
                        this,
                        errorMessage,
                        labels.getStringSafely("Cannot_create_image"),
                        JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
    
            // Reached after a successful JPEG, SVG or PNG write (true) or when the user declined
            // to overwrite (false).
            return overWrite;
        }
        else
        {
            // The listener's return value is ignored here.
            callBack(new TSLicenseRuntimeException());
            return false;    
        }
    }

    public void stateChanged(ChangeEvent event)
    {
        // Slider movements are copied into qualityField except for the one event that keyReleased
        // flags. That keeps typed text from being rewritten: an empty field moves the slider to 0
        // but stays empty.
        if(ignoreEvent == true)
        {
            // Clearing the flag means only a single event is skipped.
            ignoreEvent = false;
        }
        else
        {
            JSlider source = (JSlider) event.getSource();
            int quality = source.getValue();
            qualityField.setText(String.valueOf(quality));
        }
    }

    //callback for TSDialogWithCallBack
    public void registerCallBackListener(TSDialogCallBackListener listener)
    {
        // Only one listener is kept, and a later registration replaces it.
        callBackListener = listener;
    }

    public Object callBack(Object object)
    {
        // Forwards object to the registered listener and returns its answer, or null when none is
        // registered; onOK uses this to report a licence failure.
        Object rc = null;
        
        if(callBackListener != null)
            rc = callBackListener.uponCallBack(object);

        return rc;
    }

    // /////////////////////////////////////////////////////////////////////
    // C O N V E N I E N C E M E T H O D S
    // /////////////////////////////////////////////////////////////////////

    /**
     * Convenience method for creating and setting up the integer field used in this
     * dialog.
     *
     * @param columns The number of columns.
     * @param min The minimum integer for the field.
     * @param max The maximum integer for the field.
     * @return A non-negative integer field.
     */
    public TSUnsignedIntegerField createIntegerField(
            int columns, int min, int max)
    {
        TSUnsignedIntegerField field =
            new TSUnsignedIntegerField(columns, min, max);
        // Capping the maximum stops BoxLayout from stretching the field, and the key listener lets
        // keyReleased sync the slider or the other dimension as the user types.
        field.setMaximumSize(field.getPreferredSize());
        field.addKeyListener(this);

        return field;
    }

    /**
     * Convenience method for creating and setting up label used in this dialog.
     *
     * @param text Text to display in the label.
     * @return The label configured to be used in this dialog.
     */
    public JLabel createLabel(String text)
    {
        JLabel label = new JLabel(text);
        // The colour comes from labelColor, black by default; createBorder uses the same colour
        // for section titles.
        label.setForeground(labelColor);

        return label;
    }

    /**
     * Convenience method for creating and setting up borders used in this dialog.
     *
     * @param panel The panel to put the border around.
     * @param title The title for the border.
     * @param top The border top size, in pixels.
     * @param left The border left size, in pixels.
     * @param bottom The border bottom size, in pixels.
     * @param right The border right size, in pixels.
     */
    public void createBorder(
            JPanel panel,
            String title,
            int top,
            int left,
            int bottom,
            int right)
    {
        // The titled border draws the section name in labelColor and font, and the inner empty
        // border adds the given padding inside it; font is not assigned in this class.
        TitledBorder titledBorder = BorderFactory.createTitledBorder(title);
        titledBorder.setTitleColor(labelColor);
        titledBorder.setTitleFont(font);
        Border border = BorderFactory.createCompoundBorder(
            titledBorder,
            BorderFactory.createEmptyBorder(
                top, left, bottom, right));

        panel.setBorder(border);
    }

    /**
     * Convenience method for creating and setting up the check box.
     *
     * @param text Text to display in the check box.
     * @return The check box configured to be used in this dialog.
     */
    public JCheckBox createCheckbox(String text)
    {
        // Uses the same string as both the label key and the action command.
        return createCheckbox(text, text);
    }
    
    public JCheckBox createCheckbox(String labelKey, String actionCommand)
    {
        // The leading space separates the text from the box, and the label key also drives the
        // accessible description and mnemonic lookups.
        JCheckBox checkbox = new JCheckBox(" " + translateText(labelKey));
        checkbox.setActionCommand(actionCommand);
        checkbox.addActionListener(this);
        checkbox.setBorder(null);
        setAccessibleProperties(checkbox, null, labelKey);
        checkbox.setMnemonic(getMnemonic(labelKey));

        return checkbox;
    }

    /**
     * Convenience method for creating and setting up the radio button.
     *
     * @param text Text to display in the radio button.
     * @return The radio button configured to be used in this dialog.
     */
    public JRadioButton createRadioButton(String text)
    {
        return createRadioButton(text, text);
    }
    
    public JRadioButton createRadioButton(String labelKey, String actionCommand)
    {
        // Same setup as createCheckbox; the action command is what actionPerformed routes on.
        JRadioButton button = new JRadioButton(" " + translateText(labelKey));
        button.setActionCommand(actionCommand);
        button.addActionListener(this);
        setAccessibleProperties(button, null, labelKey);
        button.setMnemonic(getMnemonic(labelKey));

        return button;
    }

    /**
     * Convenience method for creating and setting up the button used in this
     * dialog.
     *
     * @param labelKey The key of the text to display in the button.
     * @param actionCommand To specify action command.
     * @return The configured button configured to be used in this dialog.
     */
    public JButton createButton(String labelKey, String actionCommand)
    {
        // Buttons get no mnemonic here; callers set one where needed, as for OK and Browse.
        JButton button = new JButton(translateText(labelKey));
        button.setActionCommand(actionCommand);
        button.addActionListener(this);
        setAccessibleProperties(button, null, labelKey);

        return button;
    }

    /**
     * Enables the component and change the background if JTextField.
     *
     * @param component The component to enable.
     */
    protected void enable(JComponent component)
    {
        component.setEnabled(true);
        // Only text fields change background (normalTextColor); other components just become
        // enabled.
        if (component instanceof JTextField)
        {
            component.setBackground(normalTextColor);
        }
    }

    /**
     * Disables the component and change the background if JTextField.
     *
     * @param component The component to disable.
     */
    protected void disable(JComponent component)
    {
        component.setEnabled(false);
        // Only text fields turn grey (204, 204, 204); other components just become disabled.
        if (component instanceof JTextField)
        {
            component.setBackground(disableTextColor);
        }
    }

    /**
     * Returns the file chooser used by this dialog.
     *
     * @return The file chooser used in this dialog.
     */
    public JFileChooser getFileChooser()
    {
        if (fileChooser == null)
        {
            // Built on first use only: it starts in the working directory, accepts files only, and
            // has the accept-all filter removed so that just the four format filters are offered.
            fileChooser = new TSFileChooser(new File(".").getAbsoluteFile());
            fileChooser.setDialogTitle("Save As");
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.removeChoosableFileFilter(
                    fileChooser.getAcceptAllFileFilter());
            // All four filters are added even when flags hides a format from the combo.
            fileChooser.addChoosableFileFilter(jpgFilter);
            fileChooser.addChoosableFileFilter(svgFilter);
            fileChooser.addChoosableFileFilter(pngFilter);
            fileChooser.addChoosableFileFilter(pdfFilter);
        }

        // Each call selects the filter for the current type again, so the chooser follows combo
        // changes made since the last browse.
        if (type == jpgExtension)
        {
            fileChooser.setFileFilter(jpgFilter);
        }
        else if (type == svgExtension)
        {
            fileChooser.setFileFilter(svgFilter);
        }
        else if (type == pngExtension)
        {
            fileChooser.setFileFilter(pngFilter);
        }
        else if (type == pdfExtension)
        {
            fileChooser.setFileFilter(pdfFilter);
        }
        
        return fileChooser;
    }

    /**
     * Returns the graph window to save as image.
     *
     * @return The graph window to save as image.
     */
    public TSEGraphWindow getGraphWindow()
    {
        return graphWindow;
    }

    /**
     * Sets the graph window to save as image.
     *
     * @param graphWindow The graph window to set.
     */
    public void setGraphWindow(TSEGraphWindow graphWindow)
    {
        this.graphWindow = graphWindow;
        // Replacing the window also rebuilds the encoder; if that throws
        // TSLicenseRuntimeException, the exception is dropped and encoder keeps its previous
        // value, which is null on the first call.
        try
        {
            encoder = newGraphImageEncoder(graphWindow);
        }
        catch (TSLicenseRuntimeException ex)
        {
            //ignore
        }
    }

    public TSEGraphImageEncoder newGraphImageEncoder(TSEGraphWindow graphWindow)
    {
        // Factory hook for the encoder, which a subclass can override to supply its own encoder.
        return new TSEGraphImageEncoder(graphWindow);
    }
    
    public void keyPressed(KeyEvent key)
    {
        // Key presses go to the TSEButtonKeyListener that init built for this dialog.
        keyListener.keyPressed(key);
    }

    /**
     * Saves the image and closes the dialog when the Enter key is typed.
     *
     * @param key The key event to handle.
     */
    public void keyTyped(KeyEvent key)
    {
        if (key.getKeyChar() == '\n')
        {
            // Enter runs onOK and then disposes the dialog whatever onOK returns, unlike the OK
            // button, which keeps the dialog open on failure.
            onOK();
            dispose();
        }
    }
    
    /**
     * Validates the value of the key entered and does corresponding changes to
     * the UI.
     *
     * @param key The key event to handle.
     */
    public void keyReleased(KeyEvent key)
    {
        if(key.getSource().equals(qualityField))
        {
            // Keeps the slider in step with the typed quality: empty or unparsable text moves it
            // to the minimum of 0, and values above 100 leave it where it is.
            int value = slider.getMinimum();
            String text = qualityField.getText();
            if(!text.equals(""))
            {
                try
                {
                    value = Integer.parseInt(text);
                }
                catch(Exception e)
                {}
            }
            if(value <= slider.getMaximum())
            {
                // Set just before setValue so that stateChanged skips the change event this causes
                // and leaves the typed text alone.
                ignoreEvent = true;
                slider.setValue(value);
            }
        }
        else if(key.getSource().equals(width))
        {
            if(width.getText().equals(null) || width.getText().equals(""))
            {
                // An empty width clears the height too.
                height.setText(width.getText());
            }
            else
            {
                // Keeps the graph's aspect ratio: for an 800 by 400 graph, typing 600 sets the
                // height to (int)(600 * 0.5) = 300.
                int newWidth = Integer.parseInt(width.getText());
                height.setText(String.valueOf((int)(newWidth * heightWidthRatio)));
            }
        }
        else if(key.getSource().equals(height))
        {
            if(height.getText().equals(null) || height.getText().equals(""))
            {
                width.setText(height.getText());
            }
            else
            {
                int newHeight = Integer.parseInt(height.getText());
                // The reverse case: for the same graph, a height of 250 gives a width of 500.
                width.setText(String.valueOf((int)(newHeight * widthHeightRatio )));
            }
        }
    }

    /**
     * Displays the overwrite confirmation dialog box.
     *
     * @return Whether the image should be overwritten.
     */
    public boolean overWriteConfirm()
    {
        // The %X% placeholder in the translated message is replaced by the file name text.
        String newText = TSSystem.replace(
                translateText("%X%_already_exists.\nDo_you_want_to_replace_it?"),
                "%X%", fileName.getText());

        int option = JOptionPane.showConfirmDialog(
            this, newText,
            translateText("Overwrite_Confirmation"),
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE);

        // Only Yes allows the overwrite; No, Cancel or closing the box return false, and onOK then
        // keeps the dialog open.
        return option == JOptionPane.YES_OPTION;
    }
    
    protected int normalizeComponentWidths(List components)
    {
        // Sizes every component to the widest preferred width and returns that width, or -1 for a
        // null or empty list; buttons 60 and 75 pixels wide both become 75. Setting the minimum,
        // preferred and maximum sizes keeps BoxLayout from resizing them, and every element must
        // be a JComponent for the cast to succeed.
        int width = -1;    
        if(components != null)
        {
            //calculate the width of the widest component
            for(Iterator compIterator = components.iterator();
                compIterator.hasNext();)
            {
                JComponent comp = (JComponent)compIterator.next();
                width = (int)Math.max(
                    comp.getPreferredSize().getWidth(), width);
            }
            
            //reset the size of the component to the width of
            //the widest component.
            for(Iterator compIterator = components.iterator();
                compIterator.hasNext();)
            {
                JComponent comp = (JComponent)compIterator.next();
                Dimension compDimension = new Dimension(
                    width,
                    (int)comp.getPreferredSize().getHeight());
                comp.setPreferredSize(compDimension);
                comp.setMinimumSize(compDimension);
                comp.setMaximumSize(compDimension);
            }
        }
        
        return width;
    }
    
    public String translateText(String text)
    {
        // Text is looked up in the label bundle unless it is empty or parses as an int, in which
        // case it is returned unchanged; translateText("100") gives 100, while
        // translateText("Type") gives the bundle's entry for Type.
        boolean isNumber = true;
        try
        {
            Integer.parseInt(text);
        }
        catch(Exception e)
        {
            isNumber = false;
        }
        if(text.equals("") == false && isNumber == false)
        {
            return labels.getStringSafely(text);
        }
        return text;
    }

    public void setVisible(boolean visible) 
    {
        // Re-reads the selection and grid state on every show or hide, since the graph can change
        // while the dialog is hidden.
        adjustCheckboxes();
        super.setVisible(visible); 
    }
    
    public void adjustCheckboxes()
    {
        selected.setEnabled(getGraphWindow().getGraphManager().hasSelected(true, true));
        drawGrid.setEnabled(getGraphWindow().hasGrid());
    }
    
    public void setZoomOption(int zoomOption)
    {
        // Stores the code and disables the visible box and both size fields. It then selects the
        // matching radio and re-enables only what that choice uses: visible for 0, and width and
        // height for custom. Any code outside 0 to 2 selects custom.
        this.zoomOption = zoomOption;
        disable(visible);
        disable(width);
        disable(height);
        
        if(getZoomOption() == 0)
        {
            zoomLevel.setSelected(true);
            enable(visible);
        }
        else if (getZoomOption() == 1)
        {
            actual.setSelected(true);
        }
        else if (getZoomOption() == 2)
        {
            fitInWindow.setSelected(true);
        }
        else
        {
            custom.setSelected(true);
            enable(width);
            enable(height);
        }       
        
    }
    
    public int getZoomOption()
    {
        return zoomOption;
    }
    
    protected int getDefaultZoomOption()
    {
        // Fit in window (code 2); a subclass can override this to start on another choice.
        return 2;
    }
    
    private boolean isMotif()  {
        // Checks the suffix of the look-and-feel name; the browse button size and the slider
        // spacing depend on the result.
        return UIManager.getLookAndFeel().getName().endsWith("Motif");    //NOT I18N
    }
    
    
    //  method to set accessible name and description for the component
    protected void setAccessibleProperties(Component comp, String accsNameKey,
                                             String accsDescKey){
        // A null component is ignored. Each key is prefixed with ACSN_ for the name or ACSD_ for
        // the description and looked up in the bundle, and a null key leaves that property
        // untouched.
        if(comp!=null){
            String labelStr = null;
            AccessibleContext accsContext = comp.getAccessibleContext();
            //set accessible name
            if(accsNameKey != null) {
                labelStr = labels.getStringSafely ("ACSN_"+accsNameKey);
                accsContext.setAccessibleName(labelStr);
            }
            //set accessible description
            if(accsDescKey != null){
                labelStr = labels.getStringSafely("ACSD_"+accsDescKey);
                accsContext.setAccessibleDescription(labelStr);
            }
        }
    }
    
    //  method to get Mnemonic key
    protected char getMnemonic(String bundleKey){
        // Falls back to '?' when the key is null or its MNE_ entry is null or empty; otherwise it
        // uses the entry's first character.
        char mnmChar = '?';//NOT I18N
        if(bundleKey!=null){
            String mnm = labels.getStringSafely("MNE_"+bundleKey);
            if(mnm!=null && mnm.length()>0){
                mnmChar = mnm.charAt(0);
            }
        }
        return mnmChar;
    }

    // ------------------------------------------------------------------------
    // Instance Variables
    // ------------------------------------------------------------------------
    
    protected Color labelColor = Color.black;
    protected Font font;
    /**
     * Field initializers run before the constructor calls init, so createImageChar sees this value
     * when it sets up the field and the slider.
     */
    protected int defaultQuality = 100;
    /**
     * Set by keyReleased so that stateChanged skips exactly one slider change event.
     */
    protected boolean ignoreEvent = false;
    protected JFileChooser fileChooser;
    /**
     * Extension of the chosen format; it must be one of the extension field instances, since onOK
     * and getFileChooser compare it with ==.
     */
    protected String type;
    protected KeyListener keyListener;
    protected TSFileFilter jpgFilter;
    protected TSFileFilter svgFilter;
    protected TSFileFilter pngFilter;
    protected TSFileFilter pdfFilter;
    /**
     * Graph frame size captured in createImageSize, and the source of the two ratios used for
     * proportional size updates.
     */
    protected double graphWidth;

    protected double graphHeight;

    protected double widthHeightRatio;

    protected double heightWidthRatio;

    /**
     * Bitmask of the *_FORMAT values, read only while the combo is built, so changing it
     * afterwards does not change the formats offered.
     */
    public int flags;

    protected TSEResourceBundleWrapper labels;
    String jpgExtension;
    String svgExtension;
    String pngExtension;
    String pdfExtension;
    
    String jpgDescription;
    String svgDescription;
    String pngDescription;
    String pdfDescription;
    boolean firstTime = true;
    /**
     * Last code passed to setZoomOption; onOK takes the zoom code from the radio buttons, not from
     * this field.
     */
    int zoomOption;
    TSDialogCallBackListener callBackListener;
}
