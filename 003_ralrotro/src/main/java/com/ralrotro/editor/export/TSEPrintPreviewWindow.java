package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEButtonKeyListener;
import com.ralrotro.editor.TSEResourceBundleWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Implements the functionality of a preview window for the printing operation.
 * It utilizes a PrintPreviewPane to scale and show the pages as set in the
 * TSEPrintSetup object that is passed to the window.
 *
 * @see TSEPrintPreviewPane
 * @see TSEPrintSetup
 * @see TSEPrint
 */

public class TSEPrintPreviewWindow extends JDialog
  implements ActionListener {
  //---------------------------------------------------------------------
  // Constants
  //---------------------------------------------------------------------

	/**
	 * Default zoom percentages offered in the scale box.
	 */
	public static int [] SCALES = {100, 50, 25};


  //-------------------------------------------------------------------------
  // Variables
  //-------------------------------------------------------------------------

	Frame	owner;

	protected JToolBar toolBar;

	protected JButton	printButton;

	protected JButton	printSetupButton;

	protected JButton	zoomInButton;

	protected JButton	zoomOutButton;

	protected JButton	fitInButton;

	protected JButton	closeButton;

	protected JComboBox	scalesBox;

	protected TSEPrintPreviewPane	previewPane;

	protected double scale;

	TSEResourceBundleWrapper labels;

	int [] scales;

	protected TSEPrintPreviewZoomTool zoomTool;


	//-------------------------------------------------------------------------
  // Constructors
  //-------------------------------------------------------------------------

	/**
	 * Creates the window with a new preview pane for the print setup specified.
	 */
	public TSEPrintPreviewWindow(Frame owner, String title, TSEPrintSetup setup, int gap,  int [] scales)
  {
    // The scales array must hold at least one entry; an empty array fails here.
    this(owner, title, new TSEPrintPreviewPane(setup, gap, scales[0] / 100.), scales);
  }

	/**
	 * Creates the window around the preview pane specified.
	 */
	public TSEPrintPreviewWindow(Frame owner, String title, TSEPrintPreviewPane previewpane, int [] scales) {
    // The dialog is modal, so showing it blocks the caller until it is hidden or disposed.
    super(owner, title, true );
    this.previewPane = previewpane;
    this.owner = owner;
    this.scales = scales;
    this.scale = previewpane.getScale();
    this.labels = TSEResourceBundleWrapper.getSystemLabelBundle();
    init();
  }

  /**
   * Creates the preview dialog for the print setup specified.
   */
  public TSEPrintPreviewWindow(Frame owner,String title, TSEPrintSetup setup) {
    this(owner, title, setup, TSEPrintPreviewPane.GAP, SCALES);
  }


  //-------------------------------------------------------------------------
  // Methods
  //-------------------------------------------------------------------------

  /**
   * Populates and shows the window.
   */
  protected void init() {
      addKeyListener(new TSEButtonKeyListener(this,this));
  		setLocationRelativeTo(this.owner);

      makeToolBar();
      getContentPane().add(toolBar, BorderLayout.NORTH);
      // The zoom tool attaches to the pane's cells when it is created. The pane and its cells must
      // already exist at this point.
      this.zoomTool = new TSEPrintPreviewZoomTool(this);
      getContentPane().add(previewPane, BorderLayout.CENTER);

      // The window's close box only hides the dialog. The Close button tears the components down
      // and disposes the dialog instead.
      setDefaultCloseOperation(HIDE_ON_CLOSE);
      addWindowListener(new PrintPreviewAdapter());
      TSEPrintSetup setup = previewPane.getPrintSetup();

      // Printing stays disabled while the layout has zero columns or zero rows.
      if (setup.getPageColumns() == 0 || setup.getPageRows() == 0)
        printButton.setEnabled(false);
      else
        printButton.setEnabled(true);
      getAccessibleContext().setAccessibleDescription(getTitle());

   }

  /**
   * Builds the toolbar for the window.
   */
  protected void makeToolBar() {
    toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.setLayout(new BoxLayout(toolBar,BoxLayout.X_AXIS));

    printButton = new JButton(labels.getStringSafely("Print..."));
    printButton.setMnemonic('P');
    printButton.setVerticalTextPosition(SwingConstants.CENTER);
    printButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    printButton.setActionCommand("print");
    printButton.addActionListener(this);
    printButton.setMargin(new Insets(2, 6, 2, 6));


    printSetupButton =
      new JButton(labels.getStringSafely("Print_Setup..."));
    printSetupButton.setMnemonic('S');
    printSetupButton.setActionCommand("print setup");
    printSetupButton.addActionListener(this);
    printSetupButton.setMargin(new Insets(2, 6, 2, 6));

    zoomInButton = new JButton( labels.getStringSafely("Zoom_In"));
    zoomInButton.setMnemonic('I');
    zoomInButton.setActionCommand("zoom in");
    zoomInButton.addActionListener(this);
    zoomInButton.setMargin(new Insets(2, 6, 2, 6));

    zoomOutButton = new JButton( labels.getStringSafely("Zoom_Out"));
    zoomOutButton.setMnemonic('O');
    zoomOutButton.setActionCommand("zoom out");
    zoomOutButton.addActionListener(this);
    zoomOutButton.setMargin(new Insets(2, 6, 2, 6));

    String [] scalesSt = new String [scales.length];
    for(int i = 0; i < scales.length; i++)
      scalesSt[i]  = Integer.toString(scales[i]).concat("%");
    scalesBox = new JComboBox(scalesSt);
    scalesBox.setActionCommand("scales");
    scalesBox.addActionListener(this);
    scalesBox.setMinimumSize(new Dimension(90,30));
    scalesBox.setMaximumSize(new Dimension(90,30));
    // The box is editable so a percentage can be typed in. onUpdateScales accepts the value with
    // or without a trailing "%".
    scalesBox.setEditable(true);

    fitInButton = new JButton(labels.getStringSafely("Fit_In_Window"));
    fitInButton.setMnemonic('F');
    fitInButton.setActionCommand("fit in");
    fitInButton.addActionListener(this);
    fitInButton.setMargin(new Insets(2, 6, 2, 6));


    closeButton = new JButton(labels.getStringSafely("Close"));
    closeButton.setMnemonic('C');
    closeButton.setActionCommand("close");
    closeButton.addActionListener(this);
    closeButton.setMargin(new Insets(2, 6, 2, 6));

    toolBar.add(printButton);
    toolBar.add(Box.createRigidArea(new Dimension(3, 0)));

    toolBar.add(printSetupButton);
    toolBar.add(Box.createRigidArea(new Dimension(3, 0)));

    toolBar.add(zoomInButton);
    toolBar.add(Box.createRigidArea(new Dimension(3, 0)));

    toolBar.add(zoomOutButton);
    toolBar.add(Box.createRigidArea(new Dimension(3, 0)));

    toolBar.add(scalesBox);
    toolBar.add(Box.createRigidArea(new Dimension(3, 0)));

    toolBar.add(fitInButton);
    toolBar.add(Box.createRigidArea(new Dimension(3, 0)));

    toolBar.add(closeButton);

    toolBar.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

    setAccessibleProperties();

  }

  /**
   * Handles the button click events.
   */
  public void actionPerformed(ActionEvent e) {
    // These strings must match the action commands set in makeToolBar.
    if (e.getActionCommand().equals("print"))
      onPrint();
    else if (e.getActionCommand().equals("print setup"))
      onPrintSetup();
    else if (e.getActionCommand().equals("close"))
      removeAllComponents(this);
    else if (e.getActionCommand().equals("scales"))
      onUpdateScales();
    else if (e.getActionCommand().equals("zoom in"))
      onZoomIn();
    else if (e.getActionCommand().equals("zoom out"))
      onZoomOut();
    else if (e.getActionCommand().equals("fit in"))
      onFitIn();
  }

  /**
   * Starts the print operation.
   */
  protected void onPrint() {
    TSEPrint printObj = new TSEPrint(this.owner, previewPane.getPrintSetup());
    printObj.execute();
  }

  /**
   * Displays the print setup dialog and, if it was confirmed, rebuilds
   * the preview for the changed settings.
   */
  protected void onPrintSetup() {
    TSEPrintSetup setup = previewPane.getPrintSetup();
    TSEPrintSetupDialog dlg = new TSEPrintSetupDialog(this,"Print Setup",setup);
    dlg.setVisible(true);
    if (!dlg.getReturnValue())
      return;
    // Rebuilding replaces every cell. The fit is applied to the new cells, and the zoom tool must
    // attach its listeners to them again.
    previewPane.rebuildPreviewContainer(false);
    onFitIn();
    zoomTool.registerListeners();

    // The dialog edited this same setup object, so its row and column counts are already the new
    // ones.
    if (setup.getPageColumns() == 0 || setup.getPageRows() == 0)
      printButton.setEnabled(false);
    else
      printButton.setEnabled(true);
  }

  /**
   * Updates the selection of the zoom percent combo in response to a
   * request to zoom in.
   */
  protected boolean onZoomIn() {
    double num = 0;
    boolean rc = false;
    // This scans from the last entry toward the first and stops at the first entry larger than the
    // current scale. Entries must be in descending order. For example, at a scale of 0.3 with 100,
    // 50 and 25, the scan passes 25 and selects 50%. An unparsable entry reuses the previous value
    // of num.
    for (int k = scales.length - 1; k>=0; k--)
    {
      String s  = scalesBox.getItemAt(k).toString();
      if (s.endsWith("%"))
        s = s.substring(0,s.length() - 1);
      s = s.trim();
      try
      {
        Double dval = Double.valueOf(s);
        num = dval.doubleValue() / 100.;
      }
      catch (NumberFormatException nfe)
      {
      }
      if (num > scale)
      {
        // Selecting an entry fires the combo's "scales" action, and onUpdateScales then applies
        // the new scale.
        scalesBox.setSelectedIndex(k);
        rc = true;
        break;
      }
    }
    if (!rc)
      scalesBox.setSelectedIndex(scales.length-1);
    return rc;
  }

  /**
   * Updates the selection of the zoom percent combo in response to a
   * request to zoom out.
   */
  protected boolean onZoomOut() {
    double num = 1.;
    boolean rc = false;
    // This scans from the first (largest) entry and stops at the first one smaller than the
    // current scale. For example, at 0.6 with 100, 50 and 25, it selects 50%.
    for (int k = 0; k < scales.length; k++)
    {
      String s  = scalesBox.getItemAt(k).toString();
      if (s.endsWith("%"))
        s = s.substring(0,s.length() - 1);
      s = s.trim();
      try
      {
        Double dval = Double.valueOf(s);
        num = dval.doubleValue() / 100.;
      }
      catch (NumberFormatException nfe)
      {
      }
      if (num < scale)
      {
        scalesBox.setSelectedIndex(k);
        rc = true;
        break;
      }
    }
    return rc;
  }

  /**
   * Sends a request to the print preview pane to update the scales
   * of all the cells in the container in correspondence to the selected
   * scale percentage.
   */
  protected void onUpdateScales() {
    // The trailing "%" and spaces are stripped, so "75 %" becomes a scale of 0.75. Text that
    // cannot be parsed leaves the scale unchanged, and that scale is then applied again.
    String s  = scalesBox.getSelectedItem().toString();
    if (s.endsWith("%"))
      s = s.substring(0,s.length() - 1);
    s = s.trim();
    try
    {
      Double dval = Double.valueOf(s);
      scale = dval.doubleValue() / 100.;
    }
    catch (NumberFormatException nfe)
    {
    }
    if (scale > 0.)
    {
      previewPane.setScale(scale);
      // Zoom out is enabled only above the last entry, and zoom in only below the first. With the
      // defaults, 25% disables zoom out and 100% disables zoom in.
      zoomOutButton.setEnabled(scale > ((double)scales[scales.length - 1])/100.);
      zoomInButton.setEnabled(scale < ((double)scales[0])/100.);
    }
  }

  /**
   * Sends a request to the print preview pane to update the scales of
   * all the cells in the container so that the cell fits within the viewport.
   */
  protected void onFitIn() {
    scale=previewPane.getFitInScale();
    if (scale >= 0.)
    {
      // This rounds to two decimals of a percent: 0.123456 becomes 1235, then "12.35%". Selecting
      // that text fires "scales", and onUpdateScales parses it back, so the applied scale is the
      // rounded 0.1235.
      long rscale = Math.round(scale * 10000.);
      String s  = (Double.toString((double)rscale/100.)).concat("%");
      scalesBox.setSelectedItem(s);
    }
  }

  /**
   * Removes all components of the Container specified.
   */
  void removeAllComponents(Container cont)
  {
    // This works depth first, so children are removed and released before their parent. Only a
    // Window at the top is disposed.
    Component[] comps = cont.getComponents();
    for (int i=0; i<comps.length; i++)
    {
      Component comp = comps[i];
      if (comp == null)
        continue;
      if(comp instanceof Container)
        removeAllComponents((Container)comp);
      comp.removeNotify();
      cont.remove(comp);
    }
    if (cont instanceof Window)
      ((Window)cont).dispose();
  }

  /**
   * Gets the preview pane of the window.
   *
   * @return A TSEPrintPreviewPane object which is printer preview pane of the window.
   */
  public TSEPrintPreviewPane getPreviewPane()
  {
    return previewPane;
  }

  /**
   * Gets the toolbar of the window.
   *
   * @return A JToolBar object which is toolbar of the window.
   */
  public JToolBar getToolBar()
  {
    return toolBar;
  }

  /**
   * Gets the current print setup for the preview pane.
   *
   * @return A TSEPrintSetup object which is current print setup
   */
  public TSEPrintSetup getPrintSetup() {
    return previewPane.getPrintSetup();
  }

  /**
   * Sets the print setup, rebuilds preview pane and zoom tool.
   *
   * @param ps Print setup to use.
   * @param  rebew Rebuilds the preview container if true.
   * @param first Fits the page in the window if true.
   */
  public void setPrintSetup(TSEPrintSetup ps,boolean rebew,boolean first) {
    // A rebuild replaces the cells, so the zoom tool registers its listeners on the current ones.
    previewPane.setPrintSetup(ps,rebew,first);
    zoomTool.registerListeners();
  }

	/**
	 * Default accessible properties.
	 */
	private void setAccessibleProperties()
	{
		setAccessibleProperties(printButton, null, "ACSD_Print" );
		setAccessibleProperties(printSetupButton, null, "ACSD_Print_Setup" );
		setAccessibleProperties(zoomInButton, null, "ACSD_Zoom_In" );
		setAccessibleProperties(zoomOutButton, null, "ACSD_Zoom_Out" );
		// Only the combo gets an accessible name key. The buttons keep their text as their name.
		setAccessibleProperties(scalesBox, "ACSN_Zoom_Percentage", "ACSD_Zoom_Percentage" );
		setAccessibleProperties(fitInButton, null, "ACSD_Fit_In_Window" );
		setAccessibleProperties(closeButton, null, "ACSD_Close" );
	}

	/**
	 * Sets the accessible name and description of the component from the
	 * label bundle keys given; a null key leaves that property unchanged.
	 */
	protected void setAccessibleProperties(Component comp , String accsNameKey,  String accsDescKey )
	{
		// A null component is skipped, and a null key leaves that property unchanged.
		if(comp != null)
		{
			String labelStr = null;

			AccessibleContext accsContext =  comp.getAccessibleContext();

			if(accsNameKey != null)
			{
				labelStr = labels.getStringSafely(accsNameKey);

				accsContext.setAccessibleName(labelStr);
			}

			if(accsDescKey != null)
			{
				labelStr = labels.getStringSafely(accsDescKey);

				accsContext.setAccessibleDescription(labelStr);
			}
		}
	}
	//---------------------------------------------------------------------
  // Nested Classes
  //---------------------------------------------------------------------

  class PrintPreviewAdapter implements WindowListener {

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
      // The fit is computed only once the window is open, when the viewport has its real size.
      onFitIn();
    }

  }


}
