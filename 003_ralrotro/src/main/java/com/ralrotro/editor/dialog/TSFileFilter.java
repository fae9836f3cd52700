package com.ralrotro.editor.dialog;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * An implementation of the FileFilter class that accepts directories and
 * files with a given extension.
 * <p>
 *  This class can easily be used by using:
 * <ul>
 *  <li><code>
 *  JFileChooser chooser = new JFileChooser(someDir);
 *  </code></li>
 *  <li><code>
 *  chooser.addChoosableFileFilter(new TSFileFilter("xyz", "XYZ Files"));
 *  </code></li>
 * </ul>
 * <p>
 *  and then appropriately use the <code>accept</code> method of this class to
 * filter files shown by the file chooser.
 */
public class TSFileFilter extends FileFilter {

	//////////////////////////////////////////
	// Attributes ////////////////////////////
	//////////////////////////////////////////

	/**
	 * The extension of the filter used to match filenames (case-sensitive). 
	 */
	String extension;

	/**
	 * The description of the filter to be shown by the GUI.
	 */
	String description;

	//////////////////////////////////////////
	// Constructors //////////////////////////
	//////////////////////////////////////////

	/**
	 * Constructs a new filter.
	 *
	 * @param anExtension_ The file extension to use to match files with this filter;
	 * must not be null.
	 * @param aDescription_ The description of this filter, to be displayed by the GUI;
	 * must not be null.
	 */
	public TSFileFilter( String anExtension_, String aDescription_ ) {

		// A null extension or description is rejected here.
		if ( anExtension_ == null || aDescription_ == null ) {
			// Both checks happen before either field is assigned, so a filter never holds a null
			// extension or description.
			throw new IllegalArgumentException();
		}

		// save the attributes
		this.extension = anExtension_;
		this.description = aDescription_;
	}

	//////////////////////////////////////////
	// Methods ///////////////////////////////
	//////////////////////////////////////////

	/**
	 * Returns <code>true</code> if this file should be displayed in the
	 * chooser. This implementation makes sure that the file passed in
	 * is not <code>null</code> and has the appropriate file extension
	 * associated with this filter.
	 *
	 * @param theFile_ The file to evaluate.
	 * @return <code>true</code> if this file should be selectable and
	 * <code>false</code> otherwise.
	 */
	public boolean accept(File theFile_) {

		// A null file is never accepted.
		if (theFile_ == null) {
			return false;
		}

		if (theFile_.isDirectory()) {
			// Directories are always accepted, so the chooser can still browse into folders.
			return true;
		}

		// getExtension(File) lower-cases the suffix, so a filter whose extension contains
		// uppercase letters never matches any file.
		String extension_ = getExtension(theFile_);
		// A file without an extension gives null here, and equals(null) is false, so such files
		// are rejected.
		return this.extension.equals(extension_);
	}

	/**
	 * Tests two instances of this filter and returns true if they have
	 * the same extension and description.
	 *
	 * @param someObject_ The object being compared with.
	 * @return True if they have the same extension and description, false otherwise.
	 */
	public boolean equals(Object someObject_) {

		// A null argument or any other class gives false.
		if(!(someObject_ instanceof TSFileFilter)) {
			return false;
		}
		TSFileFilter aFileFilter_ = (TSFileFilter) someObject_;

		// check the extension definition
		if(this.extension != null) {
			// The fields cannot be null after construction, but the null branches still keep
			// equals symmetric.
			if(!this.extension.equals(aFileFilter_.extension)) {
				return false;
			}
		}
		else {
			if(aFileFilter_.extension != null) {
				return false;
			}
		}
		
		// The description takes part in equality, so two filters with the same extension but
		// different labels are not equal.
		if (this.description != null) {
			if (!this.description.equals(aFileFilter_.description)) {
				return false;
			}
		}
		else {
			if (aFileFilter_.description != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This implementation returns the human readable description used
	 * to display this filter in the GUI.
	 *
	 * @return The description of this filter.
	 */
	public String getDescription() {

		return this.description;
	}

	/**
	 * Returns the "extension" of this file filter.
	 *
	 * @return The extension used to determine if a file is accepted by
	 * this filter.
	 */
	public String getExtension() {

		return this.extension;
	}

	/**
	 * Returns the extension of a file by parsing the given filename.
	 *
	 * @param file Get the extension of this file.
	 * @return Returns <code>null</code> if this cannot be found.
	 */
	public String getExtension( File file ) {

		// Remains null for a null file, a name without a dot, a leading dot or a trailing dot.
		String extension = null;
		String fileName = null;

		// grab the filename out of the File that
		// was passed to us.

		if(file != null) {
			fileName = file.getName();

			// look for the extension indicator...the period
			int i = fileName.lastIndexOf('.');

			// A leading dot, as in ".profile", and a trailing dot, as in "a.", both mean there is
			// no extension.
			if((i > 0) && (i < fileName.length() - 1)) {
				// The last dot decides: "a.b.XYZ" gives "xyz".
				extension = fileName.substring(i+1).toLowerCase();
			}
		}

		// return the extension to the caller.
		return extension;
	}

}
