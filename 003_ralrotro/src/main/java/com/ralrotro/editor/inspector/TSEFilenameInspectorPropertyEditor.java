package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSELocalization;
import com.ralrotro.editor.dialog.TSFileChooser;
import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The default editor for filename properties.<p>
 *
 * The class uses a  javax.swing.JFileChooser
 * as an editing component. Because the component is not activated until
 * the cell is double-clicked, we employ a dummy <code>TSETextRenderer</code>
 * with an <code>addMouseListener()</code> method that calls up the dialog
 * window only upon mouse release, just as it would happen in a normal component.
 *
 *
 */
public class TSEFilenameInspectorPropertyEditor extends DefaultCellEditor implements ActionListener,
	MouseListener
{

	/**
	 * Null without file read access; the dialog then never opens and every action cancels the
	 * edit.
	 */
	TSFileChooser chooser;
	Component parentComponent;
	DefaultTableCellRenderer dummyRenderer;
	String currentName;
	/**
	 * Constructor.
	 */
	protected TSEFilenameInspectorPropertyEditor()
	{
		super (new JTextField());
		// The file chooser is only available with file read access.
		if (TSSystem.hasFileReadAccess())
		{
			chooser = new TSFileChooser();
			// The chooser reports approve and cancel here, and that listener, not the return value
			// of showOpenDialog, ends the edit.
			chooser.addActionListener(this);
			TSELocalization.setComponentOrientation(chooser);				
		}

		dummyRenderer = new TSETextRenderer();
		dummyRenderer.addMouseListener(this);
	}
	/**
	 * Implement
	 */
	 @Override
	 public void actionPerformed(ActionEvent e)
	 {
		if (chooser != null)
		{
	 		if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION))
   			{
      			// Only an approved selection replaces the current name, using the chosen file's
      			// path.
      			currentName = chooser.getSelectedFile().getPath();
				stopCellEditing();
				return;
			}
  		}
      	
   		// Reached on cancel, and for any action when there is no chooser.
   		cancelCellEditing();

	 }
	/**
	 * Implements <code>MouseListener</code>
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
		// NOP
	}
	/**
	 * Implements <code>MouseListener</code>
	 */
	@Override
	public void mouseEntered(MouseEvent e)
	{
		// NOP
	}
	/**
	 * Implements <code>MouseListener</code>
	 */
	@Override
	public void mouseExited(MouseEvent e)
	{
	//NOP
	}
	/**
	 * Implements <code>MouseListener</code>.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		// NOP
	}
	/**
	 * Implements <code>MouseListener</code>.
	 * 
	 * This method is how we us the dummyRenderer. Basically, its used to imitate having
	 * a mouse listener.
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (chooser != null && e.getSource() == dummyRenderer)
		{
			// The open dialog is modal and blocks until the user approves or cancels.
			chooser.showOpenDialog(parentComponent);
		}
	}
	/**
	 * Implementation
	 */
	@Override
	public Object getCellEditorValue()
	{
		return currentName;
	}
	/**
	 * Returns the component to be used for editing.
	 *
	 * @param table The <code>JTable</code> that is asking the
	 *    renderer to draw. This parameter must not be <code>null</code>.
	 * @param value The value of the cell to be rendered. It is up to the
	 *    specific renderer to interpret and draw the value. For example, if <code>value</code>
	 *    is the string "true", it could be rendered as a string or it could be rendered
	 *    as a check box that is checked. <code>null</code> is a valid value.
	 * @param row The row index of the cell being drawn. When drawing the header,
	 *    the value of <code>row</code> is -1.
	 * @param column The column index of the cell being drawn.
	 * @return The component used for drawing the cell.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
							   boolean isSelected,
							   int row, int column)
	{
		
		if (chooser != null)
		{
			currentName = (String) value;
			
			// The chooser is shared across rows, so filters left by the previous property are
			// cleared first.
			chooser.resetChoosableFileFilters();
			if (table instanceof TSEInspectorTable)
			{
			   // Build the list of filters based on the property's filter list.
            TSEInspectorProperty p = ((TSEInspectorTable) table).getProperty(row);
            if (p instanceof TSEFilenameInspectorProperty)
            {
               Iterator filters = ((TSEFilenameInspectorProperty) p).getFilters().iterator();
               // The accept-all filter is removed only when the property names filters; with none,
               // every file stays selectable.
               if (filters.hasNext())
               {
                  // Then there are some filters set to the dialog, so remove the accept all filter.
                  chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
               }
               while (filters.hasNext())
               {
                  chooser.addChoosableFileFilter((FileFilter) filters.next());
               }
            }
            
			   // Here the window itself, not its root pane, is the dialog parent.
			   parentComponent = ((TSEInspectorTable) table).getInspector().getParentWindow();
			}
			else
			{
				parentComponent = null;
			}
			
        		// A null value clears any selection left from an earlier edit.
        		if (currentName != null)
						chooser.setSelectedFileAndFilter(new File(currentName));
			else
				chooser.setSelectedFile(null);
			
	      }

		return dummyRenderer.getTableCellRendererComponent(
			table,
			value,
			isSelected,
			true,       // render the cell as having focus
			row,
			column);
   }
}
