package com.ralrotro.editor.inspector;

import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.TSSystem;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This is the type inspector property to handle file name properties. An extra
 * feature is that file filters can be specified for the files to be shown.
 */
public class TSEFilenameInspectorProperty extends TSEInspectorProperty
{
    // Instance Variables
    /*
     * The file filter list of this property.
     */
    private TSList filters;


    /**
     * Creates an inspector property for a file name type property with the
     * specified name.
     * 
     * @param name
     *            the property name
     */
    public TSEFilenameInspectorProperty(String name)
    {
        super(name);
        initFilters();
    }


    /**
     * Creates an inspector property for a file name type property with the
     * specified name and editability.
     * 
     * @param name
     *            the property name
     * @param editable
     *            is the property editable?
     */
    public TSEFilenameInspectorProperty(String name, boolean editable)
    {
        super(name, editable);
        initFilters();
    }


    public TSEFilenameInspectorProperty(String name, boolean editable,
            TableCellRenderer renderer, TableCellEditor editor)
    {
        super(name, editable, renderer, editor);
        initFilters();
    }


    /**
     * Adds a file filter for the file name.
     * 
     */
    public void addFilter(FileFilter filter)
    {
        // Duplicates are ignored, which isEditableWith relies on when it compares sizes.
        if (!getFilters().contains(filter))
        {
            getFilters().add(filter);
        }
    }


    /**
     * Returns the file filter list of this property.
     * 
     */
    public TSList getFilters()
    {
        return filters;
    }


    /**
     * Initialializes the filters list.
     * 
     */
    private void initFilters()
    {
        filters = new TSSList();
    }


    /**
     * Is this property editable? It never is in an applet.
     * 
     * @return True if the property is editable (i.e. the value can be
     *         changed).
     */
    public boolean isEditable()
    {
        // In an applet the property is never editable, whatever the inherited setting says.
        return super.isEditable() && !TSSystem.isApplet();
    }


    /**
     * Checks, if the inspector property editor can edit this inspector
     * property.
     * 
     */
    public boolean isEditableWith(TSEInspectorProperty property)
    {
        if (!super.isEditableWith(property))
        {
            return false;
        }

        // This cast relies on the inherited check having accepted the property. A property of
        // another class would throw ClassCastException here.
        TSEFilenameInspectorProperty p = (TSEFilenameInspectorProperty) property;
        // Equal sizes plus every filter of this property being present in the other means both
        // hold the same filters in any order. This holds because addFilter keeps out duplicates.
        if (p.getFilters().size() != getFilters().size())
        {
            return false;
        }
        TSIterator it = getFilters().iterator();
        while (it.hasNext())
        {
            if (!p.getFilters().contains(it.next()))
            {
                return false;
            }
        }

        return true;
    }


    /**
     * Removes the specified file filter for the file name.
     * 
     */
    public void removeFilter(FileFilter filter)
    {
        getFilters().remove(filter);
    }


    /**
     * Checks the value. In general, the behavior of other properties is
     * inherited. The value is considered valid, if it is a readable file.
     * 
     * @param value
     *            the Object to check.
     * @return true if the inherited check passes and the value names an
     *         existing, readable file, false otherwise.
     */
    protected boolean validateValue(Object value)
    {
        // The inherited check runs first. Only then is value.toString() used as a path.
        if (!super.validateValue(value))
        {
            return false;
        }

        boolean result;
        try
        {
            // Missing files, directories and unreadable files are invalid. Any exception from
            // these checks, such as a SecurityException, also counts as invalid.
            File f = new File(value.toString());
            result = f.exists() && f.isFile() && f.canRead();
        }
        catch (Exception e)
        {
            result = false;
        }
        return result;
    }
}
