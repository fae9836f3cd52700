/*
 * Shows a modal print preview of a TSEPrintSetup, with a toolbar to print, open page setup, step
 * between preset zoom percentages, type a percentage or fit pages to the window. Every zoom path
 * ends by selecting an item in the scales combo box. The combo's action event comes back to
 * onUpdateScales, which parses the text and is the only place in this class that applies the scale
 * to the preview pane and enables or disables the zoom buttons. A TSEPrintPreviewZoomState created
 * in init listens for clicks on the page components, and it is re-registered each time the page
 * setup changes the preview's pages.
 */
package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEButtonKeyListener;
import com.ralrotro.editor.TSEResourceBundleWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class TSEPrintPreviewWindow extends JDialog implements ActionListener{
	/**
	 * Default preset zoom percentages, largest first; the zoom buttons and the initial scale treat
	 * index 0 as the largest and the last entry as the smallest.
	 */
	public static int[] SCALES ={100,50,25};

	Frame parentFrame;

	protected  JToolBar toolBar;

	protected JButton printButton;

	protected JButton printSetupButton;

	protected JButton zoomInButton;

	protected JButton zoomOutButton;

	protected JButton fitInButton;

	protected JButton closeButton;

	protected JComboBox scalesBox;

	protected TSEPrintPreviewPane previewPane;

	/**
	 * Current scale as a fraction (1.0 for 100%), kept in step with the combo box by
	 * onUpdateScales and onFitIn; text that cannot be parsed leaves the previous value in place.
	 */
	protected double scale;
	
	TSEResourceBundleWrapper labelBundle;

    /**
     * Preset percentages for this window, expected in descending order, with one combo item per
     * entry.
     */
    int[] scales;
    
    protected TSEPrintPreviewZoomState zoomState;
	
	/**
	 * Blocks until the dialog is closed, because init ends by making this modal dialog visible;
	 * the fields are assigned before init because the toolbar and zoom state read them.
	 */
	public TSEPrintPreviewWindow(Frame parentFrame, String windowTitle, TSEPrintPreviewPane previewPane, int[] scales){
		super(parentFrame, windowTitle, true);
		this.previewPane = previewPane;
		this.parentFrame = parentFrame;
        this.scales = scales;
		scale = previewPane.getScale();
		
		labelBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
		
		init();
	}
    
    public TSEPrintPreviewWindow(Frame parentFrame, String windowTitle, TSEPrintSetup printSetup){
        this(parentFrame, windowTitle, printSetup, TSEPrintPreviewPane.GAP, SCALES);
    }
    
    /**
     * Builds the preview pane at the first preset, so scales must not be empty; with {100, 50, 25}
     * the pane starts at 100 / 100.0 = 1.0.
     */
    public TSEPrintPreviewWindow(Frame parentFrame, String windowTitle, TSEPrintSetup printSetup, int gapInPixels, int[] scales){
        this(parentFrame, windowTitle, new TSEPrintPreviewPane(printSetup, gapInPixels, scales[0] / 100.0), scales);
    }
	
	/**
	 * Dispatches on the action command strings set in makeToolBar; "scales" fires both when the
	 * user picks or types a value and when code selects an item.
	 */
	public void actionPerformed(ActionEvent event){
		if (event.getActionCommand().equals("print"))
			onPrint();
		else if (event.getActionCommand().equals("print setup"))
			onPrintSetup();
		else if (event.getActionCommand().equals("close"))
			removeAllComponents(this);
		else if (event.getActionCommand().equals("scales"))
			onUpdateScales();
		else if (event.getActionCommand().equals("zoom in"))
			onZoomIn();
		else if (event.getActionCommand().equals("zoom out"))
			onZoomOut();
		else if (event.getActionCommand().equals("fit in"))
			onFitIn();
	}
	
	
	public TSEPrintPreviewPane getPreviewPane(){
		return previewPane;
	}
	
	public TSEPrintSetup getPrintSetup(){
		return previewPane.getPrintSetup();
	}
    
    public JToolBar getToolBar() {
        return toolBar;
    }
	
	protected void init(){

		addKeyListener( new TSEButtonKeyListener(this, this) );
		
		// Opens at the parent frame's size, centred over it.
		this.setSize(parentFrame.getSize().width, parentFrame.getSize().height);
		this.setLocationRelativeTo(parentFrame);
		
		makeToolBar();
		this.getContentPane().add(toolBar, BorderLayout.NORTH);
		
		// The zoom state attaches to the preview's page components, which already exist once the
		// pane has been built.
		zoomState = new TSEPrintPreviewZoomState(this);
		
		this.getContentPane().add(previewPane, BorderLayout.CENTER);
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// fit the preview to the window once it is shown
		this.addWindowListener(new WindowListener() {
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
				onFitIn();
			}
			
		});
        
        // Must stay last: the dialog is modal, so this call does not return until the dialog
        // closes, and anything placed after it would run only then.
        this.setVisible(true);
	}
	
	protected void makeToolBar(){
		Font buttonFont = new Font("Dialog", Font.PLAIN, 12);
		
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setLayout( new BoxLayout(toolBar, BoxLayout.X_AXIS) );

		printButton = new JButton(labelBundle.getStringSafely("Print..."));
		printButton.setFont(buttonFont);
		printButton.setMnemonic('P');
		printButton.setVerticalTextPosition(SwingConstants.CENTER);
		printButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		printButton.setActionCommand("print");
		printButton.addActionListener(this);
		printButton.setMargin(new Insets(2, 6, 2, 6) );
		toolBar.add(printButton);
		
		printSetupButton = new JButton(labelBundle.getStringSafely("Print_Setup..."));
		printSetupButton.setFont(buttonFont);
		printSetupButton.setMnemonic('S');
		printSetupButton.setActionCommand("print setup");
		printSetupButton.addActionListener(this);
		printSetupButton.setMargin(new Insets(2, 6, 2, 6) );
		toolBar.add(printSetupButton);
		
		zoomInButton = new JButton(labelBundle.getStringSafely("Zoom_In"));
		zoomInButton.setFont(buttonFont);
		zoomInButton.setMnemonic('I');
		zoomInButton.setActionCommand("zoom in");
		zoomInButton.addActionListener(this);
		zoomInButton.setMargin(new Insets(2, 6, 2, 6) );
		toolBar.add(zoomInButton);
		
		zoomOutButton = new JButton(labelBundle.getStringSafely("Zoom_Out"));
		zoomOutButton.setFont(buttonFont);
		zoomOutButton.setMnemonic('O');
		zoomOutButton.setActionCommand("zoom out");
		zoomOutButton.addActionListener(this);
		zoomOutButton.setMargin(new Insets(2, 6, 2, 6) );
		toolBar.add(zoomOutButton);
		
        // Turns each preset into a label, e.g. 50 becomes "50%"; onUpdateScales strips the sign
        // again when parsing.
        String scalesString[] = new String[scales.length];
        for(int i = 0; i < scales.length; i++) {
            scalesString[i] = Integer.toString(scales[i]).concat("%");
        }
		scalesBox = new JComboBox(scalesString);
		scalesBox.setFont( buttonFont);
		scalesBox.setActionCommand("scales");
		scalesBox.addActionListener(this);
		// Equal minimum and maximum sizes keep BoxLayout from stretching the combo across the
		// toolbar.
		scalesBox.setMinimumSize(new Dimension(90, 30));
		scalesBox.setMaximumSize(new Dimension(90, 30));
		// Editable so any percentage can be typed; typed values are not added to the list, so item
		// indices still line up with scales.
		scalesBox.setEditable(true);
		toolBar.add(scalesBox);
		
		fitInButton = new JButton(labelBundle.getStringSafely("Fit_In_Window"));
		fitInButton.setFont(buttonFont);
		fitInButton.setMnemonic('F');
		fitInButton.setActionCommand("fit in");
		fitInButton.addActionListener(this);
		fitInButton.setMargin(new Insets(2, 6, 2, 6) );
		toolBar.add(fitInButton);
		
		closeButton = new JButton(labelBundle.getStringSafely("Close"));
		closeButton.setFont(buttonFont);
		closeButton.setMnemonic('C');
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);
		closeButton.setMargin(new Insets(2, 6, 2, 6) );
		toolBar.add(closeButton);		
	}
	
	/**
	 * Asks the pane for the scale that fits the page in the window; a negative result means no fit
	 * and nothing changes. The label is rounded to two decimals, e.g. 0.45678 → round(4567.8) =
	 * 4568 / 100 = 45.68 → "45.68%". Selecting it fires the combo's action event, so
	 * onUpdateScales applies the rounded value.
	 */
	protected void onFitIn() {
		scale = previewPane.getFitInScale();
		if(scale < 0) {
			return;
		}
		
		String fitInScale = Double.toString(Math.round(scale * 10000d)/100d).concat("%");
		scalesBox.setSelectedItem(fitInScale);
		
	}
	
	protected void onPrint(){
        TSEPrint print = new TSEPrint(parentFrame, previewPane.getPrintSetup());
        print.execute();
	}
	
	protected void onPrintSetup(){
		// The dialog edits the preview's own setup object; false means it was dismissed, and the
		// preview is left as it is.
		boolean printReturnVal = (new TSEPrintSetupDialog(this, "Print Setup", previewPane.getPrintSetup())).getReturnValue();
		if(!printReturnVal) {
			return;
		}
		
		// After the rebuild the zoom listeners are attached to the container's current children,
		// so registerListeners must come after the rebuild.
		previewPane.rebuildPreviewContainer(false);
		
		onFitIn();
		
		zoomState.registerListeners();
	}
	
	/**
	 * Parses the combo text as a percentage, allowing a trailing "%" and spaces: " 75 %" becomes "
	 * 75 " after the sign is cut, then "75", then 0.75.
	 */
	protected void onUpdateScales(){
		String scaleStr = scalesBox.getSelectedItem().toString();
		
		if(scaleStr.endsWith("%")) {
			scaleStr = scaleStr.substring(0, scaleStr.length() - 1);
		}

		scaleStr = scaleStr.trim();
		
		try {
			scale = Double.valueOf(scaleStr).doubleValue() / 100.0;
		}catch(NumberFormatException nfe) {
			System.err.println("Number Format Exception");
		}
		
		// Zero or negative percentages are ignored.
		if(scale <= 0) {
			return;
		}
		
		previewPane.setScale(scale);
		
		// Enables zoom out only above the smallest preset and zoom in only below the largest; with
		// {100, 50, 25}, a scale of 1.0 disables zoom in and 0.25 disables zoom out.
		zoomOutButton.setEnabled(scale > (double)(scales[scales.length - 1]) / 100.0);
		zoomInButton.setEnabled(scale < (double)(scales[0]) / 100.0);
	}
	
	/**
	 * Walks the combo items from the smallest preset upward and selects the first one larger than
	 * the current scale; the selection's action event then applies it. With {100, 50, 25} and
	 * scale 0.4 the loop skips 25% and picks 50%. Returns false and changes nothing when no preset
	 * is larger.
	 */
	protected boolean onZoomIn() {
		double tmpScale = 0;
		boolean foundValidScale = false;
		for(int i = scales.length - 1; i >= 0; i--) {
			String scaleStr = scalesBox.getItemAt(i).toString();
			
			if(scaleStr.endsWith("%")) {
				scaleStr = scaleStr.substring(0, scaleStr.length() - 1);
			}
			
			scaleStr = scaleStr.trim();
			
			try {
				tmpScale = Double.valueOf(scaleStr).doubleValue() / 100.0;
			} catch(NumberFormatException nfe) {
				System.err.println("Number Format Exception");
			}
			
			if(tmpScale > scale) {
				scalesBox.setSelectedIndex(i);
				foundValidScale = true;
				break;
			}
		}		
		return foundValidScale;
	}
	
	/**
	 * Mirror of onZoomIn: walks from the largest preset down and selects the first one smaller
	 * than the current scale, so 0.4 picks 25%; returns false when none is smaller.
	 */
	protected boolean onZoomOut() {
		double tmpScale = 1.0d;
		boolean foundValidScale = false;

		for(int i = 0; i < scales.length; i++) {
			String scaleStr = scalesBox.getItemAt(i).toString();
			
			if(scaleStr.endsWith("%")) {
				scaleStr = scaleStr.substring(0, scaleStr.length() - 1);
			}
			
			scaleStr = scaleStr.trim();
			
			try {
				tmpScale = Double.valueOf(scaleStr).doubleValue() / 100.0;
			} catch(NumberFormatException nfe) {
				System.err.println("Number Format Exception");
			}
			
			if(tmpScale < scale) {
				scalesBox.setSelectedIndex(i);
				foundValidScale = true;
				break;
			}
		}
		
		return foundValidScale;
	}
	
	/**
	 * Depth first, calls removeNotify on every descendant and detaches it, then disposes the
	 * container if it is a window; the close button applies it to the dialog itself.
	 */
	void removeAllComponents(Container container){
		Component components[] = container.getComponents();
		Component component = null;
		for(int i=0; i<components.length; ++i){
			component = components[i];
			if(component != null){
				if(component instanceof Container)
					removeAllComponents((Container)component);
				component.removeNotify();
				container.remove(component);
			}
		}
		if(container instanceof Window)
			((Window)container).dispose();
	}
    
    /**
     * Replaces the pane's setup, then attaches zoom listeners to the page components now in the
     * container.
     */
    public void setPrintSetup(TSEPrintSetup setup, boolean updateDialog, boolean adjustZoomStatus){
        previewPane.setPrintSetup(setup, updateDialog, adjustZoomStatus);
        
        zoomState.registerListeners();
    }

}
