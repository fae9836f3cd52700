package com.ralrotro.editor.inspector;

import com.ralrotro.util.TSSystem;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The filename inspector property.<p>
 * 
 *
 */
public class TSEFilenameInspectorProperty extends TSEInspectorProperty
{
   
   // This is a list of javax.swing.filechooser.FileFilter objects.
   private List filters;
   
   
   /**
    * Constructor.
    * 
    * @param value The value of the property.
    */
   public TSEFilenameInspectorProperty(String value)
   {
      super(value);
      init();
   }
   /**
    * Constructor.
    * 
    * @param value The value of the property.
    * @param toolTip The tooltip text of the property.
    */
   public TSEFilenameInspectorProperty(String value, String toolTip)
   {
      super(value, toolTip);
      init();
   }
   /**
    * Constructor.
    * 
    * @param value The value of the property.
    * @param editable Whether the property is editable.
    */
   public TSEFilenameInspectorProperty(String value, boolean editable)
   {
      super(value, editable);
      init();
   }
   /**
    * Constructor.
    * 
    * @param value The value of the property.
    * @param editable Whether the property is editable.
    * @param toolTip The tooltip text of the property.
    */
   public TSEFilenameInspectorProperty(String value, boolean editable, String toolTip)
   {
      super(value, editable, toolTip);
      init();
   }
   /**
    * Constructor.
    * 
    * @param value The value of the property.
    * @param editable Whether the property is editable.
    * @param renderer The renderer of the property.
    * @param editor The editor for the property.
    */
   public TSEFilenameInspectorProperty(String value, boolean editable,
                                    TableCellRenderer renderer, TableCellEditor editor)
   {
      super(value, editable, renderer, editor);
      init();
   }
   /**
    * Constructor.
    * 
    * @param value The value of the property.
    * @param editable Whether the property is editable.
    * @param renderer The renderer of the property.
    * @param editor The editor for the property.
    * @param toolTip The tooltip text of the property.
    */
   public TSEFilenameInspectorProperty(String value, boolean editable,
                                    TableCellRenderer renderer, TableCellEditor editor,
                                    String toolTip)
   {
      super(value, editable, renderer, editor, toolTip);
      init();
   }
   /**
    * Initialization.
    */
   private void init()
   {
      // Each property starts with its own empty list; copy() goes through clone, so a copy shares
      // this list with the original.
      filters = new Vector();
   }
   /**
    * Overridden to perform additional checks for files.
    * 
    * @param value The new value to validate.
    * @return Returns <code>true</code> if the value is valid;
    *    <code>false</code> otherwise.
    */
   @Override
   protected boolean validateValue(Object value)
   {
      // The base rules must pass before the file system is checked.
      if (!super.validateValue(value))
      {
         return false;
      }
      
      try
      {
         // A null value throws here and is rejected, as is any exception the file system checks
         // raise.
         File file = new File(value.toString());
         // Only an existing, readable regular file passes; directories are rejected.
         return file.exists() && file.isFile() && file.canRead();
      }
      catch (Exception e)
      {
         return false;
      }
   }
   /**
    * Overridden to perform additional checks for file reading access.
    * 
    * @return Returns <code>true</code> if this property is editable;
    *    <code>false</code> otherwise.
    */
   @Override
   public boolean isEditable()
   {
      // If we do not have read access, then we can't edit this property.
      return super.isEditable() && TSSystem.hasFileReadAccess();
   }
   /**
    * Overridden to perform file filter equality checks.
    * 
    * @param p The property to consider for editability.
    * @return Returns <code>true</code> if this property can edit the
    *    property <code>p</code>; <code>false</code> otherwise.
    */
   @Override
   public boolean isEditableWith(TSEInspectorProperty p)
   {
      if (!super.isEditableWith(p))
      {
         return false;
      }

      // The cast cannot fail, because the base check has already required both properties to be of
      // the same class.
      TSEFilenameInspectorProperty op = (TSEFilenameInspectorProperty) p;
      
      // The filters must be the same as well.
      if (op.getFilters().size() != getFilters().size())
      {
         return false;
      }
      // Order does not matter. Since addFilter keeps duplicates out, equal sizes plus containment
      // mean both hold the same filters, compared by FileFilter.equals.
      Iterator i = getFilters().iterator();
      while (i.hasNext())
      {
         if (!op.getFilters().contains(i.next()))
         {
            return false;
         }
      }
      
      return true;
   }
   /**
    * Adds a file filter.
    * 
    * @param filter The file filter to be added.
    */
   public void addFilter(FileFilter filter)
   {
      // A filter equal to one already present is skipped.
      if (!getFilters().contains(filter))
      {
         getFilters().add(filter);
      }
   }
   /**
    * Removes a file filter.
    * 
    * @param filter The file filter to be removed.
    */
   public void removeFilter(FileFilter filter)
   {
      getFilters().remove(filter);
   }
   /**
    * Gets the filters associated with this file name property.
    * 
    * @return A list of filters.
    */
   public List getFilters()
   {
      // The live list is returned, so changes made through it apply to this property and to the
      // dialog built from it.
      return filters;
   }
}
