package com.ralrotro.editor.dialog;

import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 *  This class is a wrapper class for Java Swing's file chooser. We offer extra
 *  capabilities in this wrapper, such as convenience methods for retrieving
 *  the selected file after the dialog was processed.
 */
public class TSFileChooser extends JFileChooser {

	//////////////////////////////////////////
	// Attributes ////////////////////////////
	//////////////////////////////////////////

	/**
	 * This internal flag is used to store the user's last response
	 * to the dialog.
	 */
	private int dialogResult;

	//////////////////////////////////////////
	// Constructors //////////////////////////
	//////////////////////////////////////////

	/**
	 * Default constructor.
	 */
	public TSFileChooser() {
		// -1 means no button has been pressed since the last showDialog.
		dialogResult = -1;
	}

	/**
	 * Creates a {@link TSFileChooser} pointing to the specified path.
	 * @param aFile The path to which this file chooser must point.
	 */
	public TSFileChooser(File aFile) {

		// Like the default constructor, this one starts with no recorded result.
		super(aFile);
		dialogResult = -1;
	}

	//////////////////////////////////////////
	// Methods ///////////////////////////////
	//////////////////////////////////////////

	/**
	 * This method is called when the user hits the 'OK' button of the dialog.
	 */
	public void approveSelection() {
		
		// The result is recorded after the superclass call, so it is set before showDialog reads
		// it.
		super.approveSelection();
		
		// remember that the selection was approved
		dialogResult = APPROVE_OPTION;
	}

	/**
	 * This method is called when the user hits the 'Cancel' button of the dialog.
	 */
	public void cancelSelection() {

		super.cancelSelection();
		// Set after the superclass call, like approveSelection, so showDialog reads CANCEL_OPTION.
		dialogResult = CANCEL_OPTION;
	}

	/**
	 * Returns the most appropriate file filter instance for the given file.
	 * @param file Retrieve a file filter instance containing this file.
	 * @return The most appropriate file filter or <code>null</code> if no 
	 * match was found.
	 */
	 FileFilter getFilterForFile(File file) {

		// Stays null when no filter other than the accept-all filter accepts the file.
		FileFilter result = null;

		// The accept-all filter is skipped because it would match every file; the first specific
		// filter that accepts the file wins.
		FileFilter[] choosableFileFilters = getChoosableFileFilters();
		FileFilter acceptAllFilter = getAcceptAllFileFilter();

		for (int i = 0; i < choosableFileFilters.length; i++) {

			FileFilter filter = choosableFileFilters[i];

			// For TSFileFilter instances, equals compares both extension and description, so two
			// such filters with the same values count as one.
			if (!filter.equals(acceptAllFilter) && filter.accept(file)) {

				result = filter;
				break;
			}
		}
		return(result);
	}

	/**
	 * Overrides the base class in order to add the extension of the
	 * current filter to the file name.
	 * @param file The file to select.
	 */
	public void setSelectedFile(File file) {
	    
	    // on Java 1.4 and later the file is passed on unchanged
	    if (TSSystem.isJVM14orAbove()) {
	        // On these JVMs every argument is passed on, including null and directories.
	        super.setSelectedFile(file);
	        return;
	    }

		// A regular file is passed through unchanged.
		if (file != null && !file.isDirectory()) {
			super.setSelectedFile(file);
			return;
		}
		
		// A null file with a TSFileFilter active replaces the current file's extension with the
		// filter's. For example, "a.txt" becomes "a.xyz" under filter "xyz"; a name without a dot
		// is kept as is.
		if (file == null && getFileFilter() instanceof TSFileFilter) {


				String baseName = null;
	
					File file2 = getSelectedFile();
	
					// With no current selection, the null itself is passed on.
					if(file2 == null) {
						baseName = null;
					} else {
						String name = file2.getName();
						int dotIndex = name.lastIndexOf('.');
						baseName = name;
						// A leading dot also counts: ".profile" under filter "xyz" becomes ".xyz",
						// because the base name before the dot is empty.
						if(dotIndex != -1) {
							baseName = name.substring(0, dotIndex);
							String extension = ((TSFileFilter)getFileFilter()).getExtension();
							baseName = new StringBuffer(baseName).append('.').append(extension).toString();
						} 
					}
	
					if(baseName != null) {
						super.setSelectedFile(new File(baseName));						
					} else {
						super.setSelectedFile(file);
					}
			
		}
	}
    
    /**
     * Sets the <code>selectedFile</code> property of the chooser and automatically
     * sets the file filter to be related to the {@link File} object in question.
     * This ensures that when the dialog is shown, the filter is set properly.
     * In other words, if you want the file chooser dialog to also update the 
     * file filter, make a call to this method (instead of one on its parent,
     * {@link TSFileChooser#setSelectedFile(File)}).
     * 
     * @param file The new {@link File} object to associate this chooser with.
     */
    public void setSelectedFileAndFilter(File file) {
        
        if (file != null) {
            // The filter is set before the file so that the selected file is handled with the
            // matching filter.
            FileFilter filter = getFilterForFile(file);
            // If no specific filter matched, the current filter is left unchanged.
            if (filter != null) {
                setFileFilter(filter);
            }
        }
        
        // Goes through the override above, so on older JVMs a null file can take the new filter's
        // extension.
        setSelectedFile(file);
    }
	
	/**
	 * This method shows and processes the dialog box.
	 * @param parent This indicates the parent of the dialog.
	 * @param title This indicates the title of the dialog.
	 * @return The result of the dialog (APPROVE_OPTION, CANCEL_OPTION or -1).
	 */
	public int showDialog(Component parent, String title) {

		// The superclass return value is ignored. The result comes from dialogResult, which the
		// approveSelection and cancelSelection overrides set.
		super.showDialog(parent, title);
		
		// The result is read and then cleared, so a dialog closed without approve or cancel
		// reports -1 on the next call.
		int temp = dialogResult;
		
		// reset flag
		dialogResult = -1;
		
		return temp;
	}
}
