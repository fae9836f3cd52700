/*
 * Dockable dialog that lays out an array of palette items in a fixed grid and lets each item be
 * dragged out, carrying its node type as a string. Each constructor stores the grid settings,
 * computes the window size from them and the insets, then calls init. Init creates the drag source
 * and listener before building the panel, because createNodePanel registers a gesture recognizer
 * on every item with both.
 */
package com.ralrotro.editorx;

import com.ralrotro.editor.TSEDockableDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class TSENodePalette extends TSEDockableDialog
{

	protected JPanel nodePanel;
	protected JPanel mainPanel;
	protected int numberOfItems;
	protected TSENodePaletteItem[] items;
	protected DragSource dragSource = null;
	protected Dimension size;
	protected PaletteDragListener listener;
	/**
	 * Insets are read in the constructors and in createNodePanel, so setCustomInsets does not
	 * change a palette already built. Insets take top, left, bottom, right, so the right margin is
	 * 10.
	 */
	protected Insets insets = new Insets(5,5,5,10);

	
	
	int numberOfRows,numberOfColumns,itemWidth,itemHeight;
	
	public TSENodePalette(Frame owner,String title,TSENodePaletteItem[] items,int numberOfRows,int numberOfColumns,int itemWidth,int itemHeight)
	{
		super(owner, title);
		this.items = items;
		numberOfItems = items.length;
		this.numberOfRows = numberOfRows;
		this.numberOfColumns = numberOfColumns;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		
		int titleHeight = 0;
		
		if (TSEDockableDialog.heightCompensatedInApplet()) {
			titleHeight = 25;
			String os = System.getProperty("os.name");
			String version = System.getProperty("os.version");
			if (os.endsWith("XP") || (os.endsWith("2000") && version.endsWith("5.1"))) {
				titleHeight = 35;
			}
		}

		// Example: 3 columns and 2 rows of 40 by 40 items with the default insets and no title
		// height give width 3*40+5+10 = 135 and height 2*40+5+5+25 = 115; init later takes the
		// same 25 off the main panel.
		size = new Dimension(numberOfColumns * itemWidth + insets.left + insets.right,
				numberOfRows * itemHeight + insets.top + insets.bottom + 25 + titleHeight);

		
		init();
	}
	
	public TSENodePalette(Dialog owner,String title,TSENodePaletteItem[] items,int numberOfRows,int numberOfColumns,int itemWidth,int itemHeight)
	{
		super(owner, title);
		this.items = items;
		numberOfItems = items.length;
		this.numberOfRows = numberOfRows;
		this.numberOfColumns = numberOfColumns;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		int titleHeight = 0;
		
		if (TSEDockableDialog.heightCompensatedInApplet()) {
			titleHeight = 25;
			String os = System.getProperty("os.name");
			String version = System.getProperty("os.version");
			if (os.endsWith("XP") || (os.endsWith("2000") && version.endsWith("5.1"))) {
				titleHeight = 35;
			}
		}

		size = new Dimension(numberOfColumns * itemWidth + insets.left + insets.right,
				numberOfRows * itemHeight + insets.top + insets.bottom + 25 + titleHeight);
		
		init();
	}

	protected void init()
	{
		dragSource = new DragSource();
		listener = new PaletteDragListener();
		Container container = getContentPane();
		nodePanel = createNodePanel();
		// With null layouts nothing is sized automatically, so each panel gets explicit bounds
		// computed from size.
		container.setLayout(null);

		mainPanel = new JPanel();
		mainPanel.setLayout(null);
		int width = (int)size.getWidth();
		int height = (int)size.getHeight();
		mainPanel.setBounds(0, 0, width, height - 25);
		container.add(mainPanel);

		// The node panel is offset by the left and top insets inside the main panel, while its
		// width and height subtract only the right and bottom insets.
		nodePanel.setBounds(insets.left, insets.top, width - insets.right, height - insets.bottom);
		mainPanel.add(nodePanel);

		setSize(size);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}
	
	
	public JPanel createNodePanel()
	{
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));
		
		// j walks the items across all rows in row-major order, and the inner loop stops once
		// every item is placed. With 5 items, 2 rows and 3 columns, row 0 holds items 0 to 2 and
		// row 1 holds items 3 and 4; items past rows times columns are never added.
		for(int i=0,j=0;i<numberOfRows;i++)
		{
			JPanel subpanel = new JPanel();
			subpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			subpanel.setLayout(new BoxLayout(subpanel,BoxLayout.X_AXIS));
			subpanel.add(Box.createRigidArea(new Dimension(getCustomInsets().left,0)));
			for(int k=0;k<(numberOfColumns)&&j<numberOfItems;k++)
			{
				
				TSENodePaletteItem item = items[j];
				item.getNodeType();
				item.setToolTipText(item.getToolTip());
				// Equal preferred, minimum and maximum sizes keep BoxLayout from stretching or
				// shrinking an item.
				item.setPreferredSize(new Dimension(itemWidth,itemHeight));
				item.setMinimumSize(item.getPreferredSize());
				item.setMaximumSize(item.getPreferredSize());
				dragSource.createDefaultDragGestureRecognizer(item, getAcceptableDragActions(), listener);
				subpanel.add(item);
				j++;
			}			
			subpanel.add(Box.createRigidArea(new Dimension(getCustomInsets().right,0)));
	    	p.add(subpanel);
		}
		return p;
	}
	
    public void setCustomInsets(Insets insets) 
    {
	    this.insets = insets;
    }

    public Insets getCustomInsets() 
    {
	    return insets;
    }
    
	public int getAcceptableDragActions()
	{
		return DnDConstants.ACTION_COPY_OR_MOVE;
	}

	/**
	 * Turns a recognized drag gesture on a palette item into a drag whose transferable is that
	 * item's node type string; the other drag source events need no handling.
	 */
	class PaletteDragListener implements DragSourceListener,
			DragGestureListener
	{
		private final TSENodePalette m_this;
		PaletteDragListener()
		{
			m_this = TSENodePalette.this;
		}

		public void dragGestureRecognized(DragGestureEvent dge)
		{
			try
			{
				m_this.dragSource.startDrag(dge, DragSource.DefaultMoveDrop,
					new StringSelection(((TSENodePaletteItem)dge.getComponent()).getNodeType()), this);
			} catch (Exception ex)
			{
			}
		}

		public void dragDropEnd(DragSourceDropEvent event)
		{
		}

		public void dragEnter(DragSourceDragEvent event)
		{
		}

		public void dragExit(DragSourceEvent event)
		{
		}

		public void dragOver(DragSourceDragEvent event)
		{
		}

		public void dropActionChanged(DragSourceDragEvent event)
		{
		}

	}

}
