package com.ralrotro.editor.service.layout.properties;

import com.ralrotro.drawing.event.TSDEventManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.command.TSELayoutCommand;
import com.ralrotro.editor.command.TSERoutingCommand;
import com.ralrotro.editor.dialog.TSDialogCallBackListener;
import com.ralrotro.editor.dialog.TSDialogWithCallBack;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.editor.event.TSESelectionChangeEvent;
import com.ralrotro.editor.event.TSESelectionChangeListener;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.event.TSGroupEventData;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.OptionReader;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.service.event.TSServiceInputChangeListener;
import com.ralrotro.util.command.TSCommand;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This is the base class for the layout property dialogs. It implements the core
 * functionality such as creating a tabbed pane in a dialog, registering listeners, and
 * setting layout properties. The tab specific details are in the subclasses.
 * 
 */
public abstract class TSEBaseLayoutPropertiesDialog extends JDialog implements ActionListener, TSDrawingChangeListener,
		TSServiceInputChangeListener, TSESelectionChangeListener, TSDialogWithCallBack
{

	// /////////////////////////////////////////////////////////////////////////////
	// Data members
	// /////////////////////////////////////////////////////////////////////////////

	TSETabComponent[] tabs;

	int numberOfTabs;


	/**
	 * Tabbed Pane that contains tabs and their information.
	 */
	protected JTabbedPane tabbedPane;


	/**
	 * Button panel containing buttons and their information.
	 */
	protected JPanel buttonPanel;


	/**
	 * The ok button at the bottom of the dialog that applies the changes to the current
	 * graph and then exits the dialog.
	 */
	protected JButton okButton;


	/**
	 * The cancel button at the bottom of the dialog that exits the dialog without
	 * applying any changes to the current graph.
	 */
	protected JButton cancelButton;


	/**
	 * The apply button at the bottom of the dialog that applies changes to the current
	 * graph but does not exit the dialog.
	 */
	protected JButton applyButton;


	/**
	 * The layout button that starts an automatic layout with the current settings.
	 */
	protected JButton layoutButton;


	/**
	 * The reset button at the bottom of the dialog that resets the current settings to
	 * the ones associated to the current graph, discarding any unsaved changes.
	 */
	protected JButton resetButton;


	/**
	 * Clickable button that resets applicable settings back to default values.
	 */
	protected JButton defaultsButton;


	/**
	 * Reference to the owner window of this dialog.
	 */
	Window owner;


	/**
	 * Layout layoutProxy.
	 */
	protected TSServiceProxy layoutProxy;


	/**
	 * This object stores all the options used to interact with the services. It is used
	 * to keep track of local changes.
	 */
	protected TSEAllOptionsServiceInputData inputData;


	/**
	 * This is a reference to a graph window. The options of its selected graph are
	 * edited by this dialog.
	 */
	TSEGraphWindow graphWindow;


	/**
	 * Bounds of this dialog.
	 */
	protected Rectangle bounds;

	/**
	 * The default labels that we are using.
	 */
	protected TSEResourceBundleWrapper labels;


	/**
	 * Contains the Class object of the class acting as loader of custom images.
	 */
	Class loaderClass;


	/**
	 * Indicator used to determine which tabs to enable.
	 */
	public int flags;


	/**
	 * An instance of TSDialogCallBackListener.
	 */
	TSDialogCallBackListener callBackListener;


	/**
	 * An object used to read the option values.
	 */
	protected OptionReader layoutHelper = null;


	/**
	 * Builds a new layout options dialog.
	 * 
	 * @param owner window that owns this dialog
	 * @param title Defines the desired title.
	 * @param graphWindow Graph window associated to this dialog.
	 * @param layoutProxy Layout proxy (used for determining GUI settings).
	 * @param inputData The data holder.
	 * @param imageLoaderClass Class used as a "seed" to load images.
	 * @param flags Bit mask for determining which tabs are relevant.
	 * @see TSEAllOptionsServiceInputData
	 */
	public TSEBaseLayoutPropertiesDialog(Frame owner, String title, TSEGraphWindow graphWindow,
			TSServiceProxy layoutProxy, TSEAllOptionsServiceInputData inputData, Class imageLoaderClass,
			int flags)
	{
		super(owner, title);
		this.owner = owner;
		this.graphWindow = graphWindow;
		this.layoutProxy = layoutProxy;
		this.inputData = inputData;
		setImageLoaderClass(imageLoaderClass);
		this.flags = flags;

		// The first count comes from the tab names. createTabbedPane later lowers it to the number
		// of tabs that were really created.
		int numberOfTabs = getTabNames().length;

		setNumberOfTabs(numberOfTabs);
		// This has to be allocated before init() runs, because createTabbedPane fills it.
		tabs = new TSETabComponent[numberOfTabs];

		registerListeners();

		// The layout helper must exist before init(), since init() calls selectCorrectTab, which
		// reads options through it.
		layoutHelper = newLayoutHelper();
		
		// init() reads labels and builds the buttons before the tabbed pane, and setting bounds
		// for the null layout needs both preferred sizes.
		init();

		pack();

		setLocationRelativeTo(owner);

	}


	/**
	 * Initializes all the elements of the dialog.
	 */
	protected void init()
	{
		// makeButtonPanel reads its captions from this bundle, so it has to be loaded first.
		labels = com.ralrotro.editor.TSEResourceBundleWrapper.getSystemLabelBundle();

		buttonPanel = makeButtonPanel();
		tabbedPane = createTabbedPane();

		selectCorrectTab();

		Container pane = getContentPane();

		Dimension tabSize = tabbedPane.getPreferredSize();
		Dimension buttonSize = buttonPanel.getPreferredSize();
		// The 12-pixel border sits around and between the two parts. For example, a 300x200 tab
		// pane and a 280x30 button row give a 324x266 content pane, with the buttons at y=224.
		int bd = 12;
		int width = (int) Math.max(tabSize.getWidth(), buttonSize.getWidth());

		tabbedPane.setBounds(bd, bd, width, (int) tabSize.getHeight());

		buttonPanel.setBounds(bd, bd * 2 + (int) tabSize.getHeight(), width, (int) buttonSize.getHeight());

		((JPanel) pane).setPreferredSize(new Dimension(width + bd * 2, bd * 3
				+ (int) tabSize.getHeight() + (int) buttonSize.getHeight()));

		// Positions come only from the setBounds calls above. A resize does not re-lay out the
		// content.
		pane.setLayout(null);

		pane.add(tabbedPane);
		pane.add(buttonPanel);

		addKeyListener(new com.ralrotro.editor.TSEButtonKeyListener(this, this));

		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		addWindowListener(new WindowAdapter()
		{

			public void windowClosing(WindowEvent ev)
			{
				// Closing the window throws away unapplied edits, just as Cancel does.
				onReset();
			}
		});
	}
	
	
	/**
	 * Returns a new layout helper to handle the options associated with this
	 * dialog.
	 * 
	 * @return an instance of a new layout helper.
	 */
	protected abstract OptionReader newLayoutHelper();


	/**
	 * Creates an appropriate tabbed pane.
	 */
	public JTabbedPane createTabbedPane()
	{

		// Create the tabbed pane.
		JTabbedPane tabbedPane = new JTabbedPane();
		String name;
		String imagesDir;

		//this is to ensure the tab color is same with the background
		Color color = (new JPanel()).getBackground(); 

		// This is the sum of the tab header widths, so the pane can be widened enough that the
		// headers stay on one row.
		double tabWidth = 0;
		// This stays at -1 when no tab is created, and then the preferred size is left unchanged.
		double maxTabWidth = -1;

		int numberOfTabs = getNumberOfTabs();
		
		// This value is assigned but never read afterwards.
		imagesDir = this.getClass().getName();

		// add appropriate tabs
		int offset = 0; // used to keep track of tabs that are used when the current
		// tab is skipped.
		for(int i = 0; i < numberOfTabs; i++)
		{
			// get the name of the tab we want to build.
			name = getTabNames()[i];

			TSETabComponent tab = createAppropriateTab(name);

			if(tab != null) // could null, in which case the tab was not created because
			// it was not necessary.
			{
				// The icon is looked up as images/<lowercased tab name>.gif, relative to the
				// loader class.
				if(getImageLoaderClass() != null)
				{
					Image image = TSEImage.loadImage(getImageLoaderClass(),
							"images/" + name.toLowerCase() + ".gif");
					if(image != null)
					{
						tabbedPane.addTab(name, new ImageIcon(image), tab);
					}
					else
					{
						// image could not be found, add a tab without an image.
						tabbedPane.addTab(name, tab);
					}
				}
				else
				{
					// no image loader class specified, add a tab without an image.
					tabbedPane.addTab(name, tab);
				}
				// Tabs that the subclass skipped close up the array, so a tab goes to index i
				// minus the skips so far. With names A, B, C and B skipped, C is stored at 1 and
				// the trailing slot stays null.
				tabs[i - offset] = tab;

				// set the tab background color
				tabbedPane.setBackgroundAt(i - offset, color);

				// The pane ends up as wide as the widest of three things: its own preferred width,
				// the widest tab content, or the summed header width.
				maxTabWidth = Math.max(maxTabWidth, tab.getPreferredSize().getWidth());

				// this gets the bounds of the tab after it is created
				tabWidth += tabbedPane.getUI().getTabBounds(tabbedPane, i - offset).getWidth();
			}
			else
			{
				offset++;
			}
			// This runs on every pass, so after the loop numberOfTabs is the count of tabs
			// actually created. The tabs array keeps its constructor length, and any slots past
			// that count stay null.
			setNumberOfTabs(i - offset + 1); // store the real number of tabs.
		}

		tabbedPane.setFont(new Font("Dialog", Font.PLAIN, 11));

		if(maxTabWidth > 0)
		{
			double finalWidth = Math.max(Math.max(tabbedPane.getPreferredSize().getWidth(), maxTabWidth),
					tabWidth);
			tabbedPane.setPreferredSize(new Dimension((int) finalWidth, (int) (tabbedPane.getPreferredSize()
					.getHeight())));
		}

		return tabbedPane;
	}


	/**
	 * Selects the appropriate tab when the dialog is shown based on the current stored
	 * options.
	 */
	protected void selectCorrectTab()
	{
		// With no tabs or no selected graph there is nothing to choose from, so the current
		// selection is kept.
		if(numberOfTabs <= 0 || getGraph() == null)
		{
			return;
		}

		int op = layoutHelper.getInt(inputData, null, "all:all:none:operation");
		int ls;
		int index = 0;

		// The layout style only decides the match for the layout operation. For routing, the first
		// tab with a matching operation wins.
		ls = layoutHelper.getInt(inputData, getGraph(), "layout:all:graph:layoutStyle");

		for(int i = 0; i < getNumberOfTabs(); i++)
		{
			if(tabs[i] != null)
			{
				if(tabs[i].getOperation() == op)
				{
					// 1000 is the layout operation
					if(op == 1000)
					{
						if(tabs[i].getLayoutStyle() == ls)
						{
							// If nothing matches, index stays 0 and the first tab is selected.
							index = i;
							break;
						}
					}
					// 1001 is the routing operation
					else if(op == 1001)
					{
						index = i;
						break;
					}
				}
			}
		}

		tabbedPane.setSelectedIndex(index);
	}


	/**
	 * Returns an appropriate tab based on its name. A subclass may return null for a tab
	 * that is not relevant, to avoid it from appearing in the final result.
	 * 
	 * @param name The desired name of the tab that is returned.
	 */
	protected abstract TSETabComponent createAppropriateTab(String name);


	/**
	 * build the panel of buttons to place below the tabs
	 * 
	 * @return JPanel containing buttons to place below the tabs
	 */
	public JPanel makeButtonPanel()
	{
		JPanel panel = new JPanel();
		okButton = new JButton(labels.getStringSafely("OK"));
		okButton.setActionCommand("ok");
		okButton.addActionListener(this);

		cancelButton = new JButton(labels.getStringSafely("Cancel"));
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);

		applyButton = new JButton(labels.getStringSafely("Apply"));
		applyButton.setActionCommand("apply");
		applyButton.addActionListener(this);

		layoutButton = new JButton(labels.getStringSafely("Layout"));
		layoutButton.setActionCommand("layout");
		layoutButton.addActionListener(this);

		resetButton = new JButton(labels.getStringSafely("Reset"));
		resetButton.setActionCommand("reset");
		resetButton.addActionListener(this);

		defaultsButton = new JButton(labels.getStringSafely("Defaults"));
		defaultsButton.setActionCommand("defaults");
		defaultsButton.addActionListener(this);

		deactivateButtons();

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalGlue());
		panel.add(okButton);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(cancelButton);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(applyButton);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(layoutButton);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(resetButton);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(defaultsButton);

		// set the buttons to the same width
		int width = 0;
		List buttons = new Vector();
		buttons.add(okButton);
		buttons.add(cancelButton);
		buttons.add(applyButton);
		buttons.add(layoutButton);
		buttons.add(resetButton);
		buttons.add(defaultsButton);

		for(Iterator iterator = buttons.iterator(); iterator.hasNext();)
		{
			JButton button = (JButton) iterator.next();
			width = Math.max(width, (int) button.getPreferredSize().getWidth());
		}

		Dimension buttonDimension;
		for(Iterator iterator = buttons.iterator(); iterator.hasNext();)
		{
			JButton button = (JButton) iterator.next();
			buttonDimension = new Dimension(width, (int) button.getPreferredSize().getHeight());
			button.setSize(buttonDimension);
			button.setPreferredSize(buttonDimension);
			button.setMaximumSize(buttonDimension);
		}

		// if no layout proxy found, disable the layout button
		if(layoutProxy == null)
		{
			layoutButton.setEnabled(false);
		}

		return panel;
	}


	/**
	 * unregister listeners on dispose.
	 */
	public void dispose()
	{
		unregisterListeners();
		super.dispose();
	}


	// /////////////////////////////////////////////////////////////////////////////
	// ActionListener
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * This method responds to buttons being pushed.
	 * 
	 * @param event The action event that has triggered this method.
	 */
	public void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();

		if(command.equals("ok"))
		{
			// The dialog is hidden before the changes are applied, and onApply still runs on the
			// hidden dialog.
			setVisible(false);
			onApply();
		}
		else if(command.equals("cancel"))
		{
			setVisible(false);
			onReset();
		}
		else if(command.equals("apply"))
		{
			onApply();
		}
		else if(command.equals("layout"))
		{
			// The edits are applied first so the layout runs with the current dialog settings.
			onApply();
			onLayout();
		}
		else if(command.equals("reset"))
		{
			onReset();
		}
		else
		{
			// Any command that is not listed falls through to defaults, including "defaults"
			// itself.
			onDefaults();
		}
	}


	/**
	 * Applies settings to the current graph. This method loops through all the tabs and
	 * calls the onApply(); method of every tab
	 */
	public void onApply()
	{
		if(getGraphWindow() != null)
		{
			// The context and coalesce flag are saved here and put back after the tab loop.
			// Anything else would leak into events fired later by other code.
			TSEEventManager em = (TSEEventManager) getGraphWindow().getGraphManager().getEventManager();
			int context = em.getContext();
			em.setContext(17);
			// the following is to lump together more than one event the dialog makes
			// this happen when applying changes to multiple tabs.
			boolean coalesce = em.isCoalesce();
			// With coalescing on, changes from several tabs reach listeners as one group event.
			// This also keeps this dialog from resetting itself partway through.
			em.setCoalesce(true);

			// for each of the tabs
			for(int i = 0; i < numberOfTabs; i++)
			{
				// The loop assumes the first numberOfTabs slots are filled, which createTabbedPane
				// guarantees.
				TSETabComponent tab = tabs[i];

				// if the tab data has changed since the last apply
				if(tab.isChanged())
				{
					// tells the tab to apply the changes.
					tab.onApply();
				}
			}
			em.setCoalesce(coalesce);
			em.setContext(context);
			getGraphWindow().updateScrollBarValues();
			deactivateButtons();
		}
	}


	/**
	 * Runs a layout or routing command for the operation of the selected tab, reporting
	 * any error through the call back listener.
	 */
	public void onLayout()
	{
		// This is null on every path, so the restore in the catch block never happens.
		Object originalLayoutStyle = null;
		try
		{
			if(layoutProxy != null)
			{
				Object command = null;
				int operation = ((TSETabComponent) tabbedPane.getSelectedComponent()).getOperation();

				if(operation == 1000)
				{
					// Set the current layout task
					((TSServiceInputData) inputData).setOption(null, "all:all:none:operation", 1000);
					// Use the layout style based on the current selected sub tab.
					int layoutStyle = ((TSETabComponent) tabbedPane.getSelectedComponent()).getLayoutStyle();

					// A style of 0 means the tab has no fixed style, so the graph's stored style
					// is used instead.
					if(layoutStyle == 0)
					{
						layoutStyle = layoutHelper.getInt(inputData, getGraph(), "layout:all:graph:layoutStyle");
					}

					command = new TSELayoutCommand(graphWindow, layoutProxy, inputData, layoutStyle);
				}
				else if(operation == 1001)
				{
					// Set the current routing task
					((TSServiceInputData) inputData).setOption(null, "all:all:none:operation", 1001);
					command = new TSERoutingCommand(graphWindow, layoutProxy, inputData);
				}
				else
				{
					// Returning here still runs the finally block, which re-enables user actions
					// in the graph window.
					return;
				}

				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// User actions stay disabled only while the command is transmitted. The finally
				// block always turns them back on, whether transmit succeeds or fails.
				getGraphWindow().setUserActionEnabled(false);
				graphWindow.transmit((TSCommand) command);
			}
		}
		catch(Exception e)
		{
			// Notify the application that there was an error.
			callBack(e);

			// Restore the original layout style, if one was saved.
			if(originalLayoutStyle != null)
			{
				inputData.setOption(getGraph(), "layout:all:graph:layoutStyle", originalLayoutStyle);
			}
		}
		finally
		{
			// The finally block calls getGraphWindow() without a null check, so it assumes a graph
			// window is present.
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			getGraphWindow().setUserActionEnabled(true);
		}
	}


	/**
	 * Resets settings in this dialog to the values last applied to the current graph.
	 * This method loops through all the tabs and calls the onReset(); method of every
	 * tab.
	 */
	public void onReset()
	{
		for(int i = 0; i < numberOfTabs; i++)
		{
			// Tabs with no graph assigned are skipped, so they keep the values they show.
			if(tabs[i].getGraph() != null)
			{
				tabs[i].onReset();
			}
		}

		deactivateButtons();
	}


	/**
	 * Resets the values to the defaults. This method loops through all the tabs, marks
	 * them as changed and calls the onDefaults(); method of every tab.
	 */
	public void onDefaults()
	{
		for(int i = 0; i < numberOfTabs; i++)
		{
			// Each tab is marked changed so that the next onApply writes the default values back.
			tabs[i].setChanged(true);
			tabs[i].onDefaults();
		}
		activateButtons();
	}


	/**
	 * Enables all the buttons.
	 */
	public void activateButtons()
	{
		// These enable calls use the same conditions as deactivateButtons, so Layout and Defaults
		// stay off without a window or proxy.
		applyButton.setEnabled(true);
		resetButton.setEnabled(true);
		if(graphWindow != null)
		{
			if(layoutProxy != null)
			{
				layoutButton.setEnabled(true);
			}
			defaultsButton.setEnabled(true);
		}
	}


	/**
	 * Disables all the necessary buttons.
	 */
	public void deactivateButtons()
	{
		applyButton.setEnabled(false);
		resetButton.setEnabled(false);
		if(graphWindow == null || layoutProxy == null)
		{
			layoutButton.setEnabled(false);
		}
		if(graphWindow == null)
		{
			defaultsButton.setEnabled(false);
		}
	}


	/**
	 * Registers the needed event listeners to handle events that will inactivate the
	 * dialog.
	 */
	public void registerListeners()
	{
		// This assumes a graph window is present. The constructor calls it before init(), so a
		// null window fails here.
		TSGraphManager gm = graphWindow.getGraphManager();
		TSEEventManager em = (TSEEventManager) gm.getEventManager();
		((TSDEventManager) em).addDrawingChangeListener(gm, this, 20971520L);
		em.addSelectionChangeListener(gm, this, 1L);
		em.addServiceInputChangeListener(gm, this);
	}


	/**
	 * Unregister the possible existing listeners if this dialog was attached to a
	 * graphManager already.
	 */
	public void unregisterListeners()
	{
		if(graphWindow != null)
		{
			((TSEEventManager) ((TSGraphManager) graphWindow.getGraphManager()).getEventManager())
					.removeListener(this);
		}
	}


	/**
	 * Listens for any change to the drawing that will cause the contents of the dialog
	 * to be invalidated.
	 */
	public void drawingChanged(TSDrawingChangeEvent event)
	{
		// 16777216 marks a layout operation
		if(event.getType() == 16777216L)
		{
			// When a layout happens, the tabs are told about it instead of being reset, so pending
			// edits are kept.
			for(int i = 0; i < getNumberOfTabs(); i++)
			{
				tabs[i].onLayout();
			}
		}
		else
		{
			// Any other drawing change drops unapplied edits.
			onReset();
		}
	}


	/**
	 * Refreshes the tabs for the currently selected graph.
	 */
	public void selectionChanged(TSESelectionChangeEvent event)
	{
		onNewGraph();
	}


	/**
	 * A group event is unpacked and each item is handled on its own, so coalesced changes from
	 * onApply get the same treatment as single ones.
	 */
	public void serviceInputChanged(TSServiceInputChangeEvent event)
	{
		TSServiceInputChangeEventData data;
		if(event.isGroupEvent())
		{
			TSGroupEventData group = (TSGroupEventData) event.getData();
			List list = group.getDataList();
			for(Iterator iter = list.iterator(); iter.hasNext();)
			{
				data = (TSServiceInputChangeEventData) iter.next();
				serviceInputChanged(data);
			}
		}
		else
		{
			data = (TSServiceInputChangeEventData) event.getData();
			serviceInputChanged(data);
		}
	}

	public void serviceInputChanged(TSServiceInputChangeEventData data)
	{
		// Only changes to the graph currently shown are handled. A change to the layout style just
		// reselects the tab, while any other option resets the tabs.
		if(data.getType() == 1L && data.getOptionContext() == getGraph())
		{
			if(data.getOptionName().equals("layout:all:graph:layoutStyle"))
			{
				selectCorrectTab();
			}
			else
			{
				onReset();
			}
		}
	}


	// /////////////////////////////////////////////////////////////////////////////
	// Methods
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * Method called when a new graph is selected. All the tabs are assigned the newly
	 * selected graph and then reset.
	 */
	public void onNewGraph()
	{
		TSEGraph graph = getGraph();
		// for each tab set the graph
		for(int i = 0; i < getNumberOfTabs(); i++)
		{
			// Each tab is marked changed so it reloads even when the new graph is the same object
			// as before.
			tabs[i].setChanged(true);
			tabs[i].setGraph(graph);
		}

		// The reset runs after setGraph, so the tabs load the new graph's values.
		onReset();
		selectCorrectTab();
		deactivateButtons();
	}


	/**
	 * Called when global options have been changes via the options dialog. This method
	 * invokes the individual tabs' method of the same name.
	 * 
	 * @param name name of preference that changed
	 * @param value new value of preference <b>name</b>
	 */
	public void onGlobalOptionChanged(final String name, final Object value)
	{
		TSETabComponent[] tabs = getTabs();
		for(int i = 0; i < getNumberOfTabs(); i++)
		{
			tabs[i].onGlobalOptionChanged(name, value);
		}
	}


	// /////////////////////////////////////////////////////////////////////////////
	// Accessors
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the graph window associated to this dialog. Note that this can be null in
	 * which case the owner frame is not relevant to this dialog.
	 */
	public TSEGraphWindow getGraphWindow()
	{
		return graphWindow;
	}


	/**
	 * Assigns the graph window associated to this dialog. Note that this can be null in
	 * which case the owner frame is not relevant to this dialog.
	 * 
	 * @param graphWindow window
	 */
	public void setGraphWindow(TSEGraphWindow graphWindow, TSEAllOptionsServiceInputData inputData)
	{

		// Listeners on the old window's manager are removed before the field is replaced.
		// Otherwise they could not be found again later.
		if(getGraphWindow() != null)
		{
			unregisterListeners();
		}
		this.graphWindow = graphWindow;
		this.inputData = inputData;
		TSETabComponent[] tabs = getTabs();
		// This goes over numberOfTabs, not the full array length, so trailing null slots are not read.
		for(int i = 0; i < getNumberOfTabs(); i++)
		{
			tabs[i].setServiceInputData(inputData);
		}
		JPanel panel = (JPanel) getContentPane();
		if(getGraphWindow() != null)
		{
			// The pane uses a null layout, so the tabbed pane keeps the bounds it was given when
			// it is added back.
			panel.add(tabbedPane);
			panel.revalidate();
			panel.repaint();
			registerListeners();
			onNewGraph();
		}
		else
		{
			// onNewGraph runs while the window is null, so getGraph returns null and the tabs are
			// cleared before the tabbed pane is removed.
			onNewGraph();
			deactivateButtons();
			panel.remove(tabbedPane);
			panel.revalidate();
			panel.repaint();
		}

	}


	public TSEGraph getGraph()
	{
		if(graphWindow != null)
		{
			return (TSEGraph) graphWindow.getGraphManager().selectedGraph();
		}
		return null;
	}


	/**
	 * Returns the number of tabs in this dialog.
	 */
	public int getNumberOfTabs()
	{
		return numberOfTabs;
	}


	/**
	 * Defines the number of tabs in this dialog.
	 * 
	 * @param numberOfTabs This represents the number of tabs to put in this dialog.
	 */
	public void setNumberOfTabs(int numberOfTabs)
	{
		this.numberOfTabs = numberOfTabs;
	}


	/**
	 * Returns an array of all the TSETabComponents.
	 */
	public TSETabComponent[] getTabs()
	{
		return tabs;
	}


	/**
	 * Assigns an array of all the TSETabComponents.
	 * 
	 * @param tabs An array of all the TSETabComponents in this dialog.
	 */
	public void setTabs(TSETabComponent[] tabs)
	{
		this.tabs = tabs;
	}


	/**
	 * Assigns the Class object of the class acting as loader of custom images. If it is
	 * null, the tabs are shown without icons.
	 */
	public void setImageLoaderClass(Class loaderClass)
	{
		this.loaderClass = loaderClass;
	}


	/**
	 * Returns the Class object of the class acting as loader of custom images.
	 */
	public Class getImageLoaderClass()
	{
		return loaderClass;
	}


	/**
	 * Returns the OK button used by this dialog.
	 * 
	 * @return The ok button of this dialog.
	 */
	public JButton getOKButton()
	{
		return okButton;
	}


	/**
	 * Returns the CANCEL button used by this dialog.
	 * 
	 * @return The cancel button of this dialog.
	 */
	public JButton getCancelButton()
	{
		return cancelButton;
	}


	/**
	 * Brings up the window if the value is true.
	 * 
	 * @param b indicates whether the dialog is visible (true), or not visible (false).
	 */
	public void setVisible(boolean b)
	{
		if(b)
		{
			// The tab is chosen again on every show, so that it follows options that may have
			// changed while the dialog was hidden.
			selectCorrectTab();
		}
		super.setVisible(b);
	}


	// /////////////////////////////////////////////////////////////////////////////
	// Call back method.
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * Registers an object implementing TSDialogCallBackListener which will be used to
	 * notify listeners of any event occuring during application of layout/routing
	 * parameters. This can be used for error notification.
	 * 
	 * @param l instance of interface TSDialogCallBackListener.
	 */
	public void registerCallBackListener(TSDialogCallBackListener l)
	{
		callBackListener = l;
	}


	/**
	 * Invokes the method uponCallBack of the object implementing the
	 * TSDialogCallBackListener interface, if any was registered.
	 * 
	 * @param o the object to issue a notification for.
	 */
	public Object callBack(Object o)
	{
		Object result = null;
		if(callBackListener != null)
		{
			result = callBackListener.uponCallBack(o);
		}
		return result;
	}


	/**
	 * Returns the String array containing all names of objects to serve as the tab names.
	 */
	protected String[] getTabNames()
	{
		// By default there are no tabs. Subclasses override this, and it is called from the
		// constructor before any subclass fields are set.
		return new String[0];
	}


	/**
	 * Returns the integer constant which determines whether all pages are shown.
	 * 
	 * @return Returns bit field.
	 */
	protected static int getShowAllPagesConstant()
	{
		return 0;
	}
}
