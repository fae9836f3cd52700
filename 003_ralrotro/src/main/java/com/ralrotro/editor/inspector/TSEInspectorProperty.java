package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEResourceBundleWrapper;

import javax.swing.JOptionPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The base <code>com.ralrotro.editor.inspector.TSEInspector</code> property class.<p>
 * 
 * This class allows you to specify the underlying value of the represented object
 * value, as well as a cell renderer and a cell editor.<p>
 * 
 *
 * @see com.ralrotro.editor.inspector.TSEInspector
 */
public class TSEInspectorProperty implements Cloneable
{
   
   // The underlying value represented by this property.
   private Object value;
   // The renderer to use for this property value.
   private TableCellRenderer renderer;
   // The editor to use for this property value.
   private TableCellEditor editor;
   // Whether this property is editable.
   private boolean editable;
   // The tooltip text.
   String toolTip;
   
   /**
    * Creates a copy of this property using <code>clone()</code>.
    * 
    * @return Returns a copy of the inspector property.
    */
   public TSEInspectorProperty copy()
   {
      TSEInspectorProperty result = null;
      
      try
      {
         // Object.clone copies fields shallowly, so the copy shares its value, renderer, editor
         // and any subclass objects, such as lists, with the original.
         result = (TSEInspectorProperty) this.clone();
      }
      catch (CloneNotSupportedException e)
      {
         // this will never happen
         result = null;
      }
      
      return result;
   }
   /**
    * The constructor.
    * 
    * Sets the underlying value. No renderer or editor is defined.
    * 
    * @param value The value of the property.
    * 
    */
   public TSEInspectorProperty(Object value)
   {
      // Overloads without an editable flag make the property editable; those without a renderer or
      // editor leave both null.
      init(value, true, null, null, null);
   }
   /**
    * The constructor.
    * 
    * Sets the underlying value and tooltip text. No renderer or editor is defined.
    * 
    * @param value The value of the property.
    * @param toolTip The tooltip text of the property.
    */
   public TSEInspectorProperty(Object value, String toolTip)
   {
      init(value, true, null, null, toolTip);
   }
   /**
    * The constructor.
    * 
    * Sets the underlying value and editing flag. No renderer or editor is defined.
    * 
    * @param value The value of the property.
    * @param editable Indicates if this property is editable.
    */
   public TSEInspectorProperty(Object value, boolean editable)
   {
      init(value, editable, null, null, null);
   }
   /**
    * The constructor.
    * 
    * Sets the underlying value, editing flag, and tool tip text. No renderer
    * or editor is defined.
    * 
    * @param value The value of the property.
    * @param editable Indicates if this property is editable.
    * @param toolTip The tooltip text of the property.
    */
   public TSEInspectorProperty(Object value, boolean editable, String toolTip)
   {
      init(value, editable, null, null, toolTip);
   }
   /**
    * The constructor.
    * 
    * Sets the underlying value, editing flag, and cell renderer and editor.
    * 
    * @param value The value of the property.
    * @param editable Indicates if this property is editable.
    * @param renderer The renderer for the property.
    * @param editor The editor for the property.
    */
   public TSEInspectorProperty(Object value, boolean editable, TableCellRenderer renderer, TableCellEditor editor)
   {
      init(value, editable, renderer, editor, null);
   }
   /**
    * The constructor.
    * 
    * Sets the underlying value, editing flag, and cell renderer and editor.
    * 
    * @param value The value of the property.
    * @param editable Indicates if this property is editable.
    * @param renderer The renderer for the property.
    * @param editor The editor for the property.
    * @param toolTip The tooltip for the property.
    */
   public TSEInspectorProperty(Object value, boolean editable, TableCellRenderer renderer, TableCellEditor editor, String toolTip)
   {
      init(value, editable, renderer, editor, toolTip);
   }
   /**
    * Initialization method.
    * 
    * @param value The value of the property.
    * @param editable Whether this property can be edited.
    * @param renderer The renderer of the property.
    * @param editor The editor of the property.
    * @param toolTip The tooltip text of the property.
    */
   private void init(Object value, boolean editable, TableCellRenderer renderer, TableCellEditor editor, String toolTip)
   {
      // These setters are public and can be overridden; an override runs here, before the subclass
      // constructor body has set its own fields.
      setValue(value);
      setEditable(editable);
      setRenderer(renderer);
      setEditor(editor);
      setToolTip(toolTip);
   }
   /**
    * Checks if the proposed value is valid for this property.
    * 
    * True by default.
    * 
    * @param value The new value to validate.
    * @return Returns <code>true</code> if the proposed value is valid for
    *    this property; <code>false</code> otherwise.
    */
   protected boolean validateValue(Object value)
   {
      // The base accepts any value, null included; subclasses narrow this.
      return true;
   }
   /**
    * Called when the value of this inspector property is invalid.
    * 
    * @param inspector The inspector from with the property value becoming edited has been proposed.
    */
   protected void onInvalidValue(TSEInspector inspector)
   {
      Object value = null;
      String message;
      // The message depends on the value stored in this property, not on the rejected input: null
      // asks for a value, otherwise for a valid one.
      if (this.value == null)
      {
         message = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Please_enter_a_value.");
      }
      else
      {
         message = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Please_enter_a_valid_value.");
      }
      String title = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Invalid_Value");
      // Modal error dialog over the inspector's parent window, so the inspector must not be null.
      JOptionPane.showMessageDialog(inspector.getParentWindow(), message, title, JOptionPane.ERROR_MESSAGE);
   }
   /**
    * Provides access to the property's value.
    * 
    * @return Returns the property's underlying value.
    */
   public Object getValue()
   {
      return value;
   }
   /**
    * Sets the property's value.
    * 
    * @param value The value of the property to set.
    */
   public void setValue(Object value)
   {
      this.value = value;
   }
   /**
    * Provides access to the property's tooltip text.
    * 
    * @return Returns the property's underlying tooltip text.
    */
   public String getToolTip()
   {
      return toolTip;
   }
   /**
    * Sets the property's tooltip text.
    * 
    * @param toolTip The property's tooltip.
    */
   public void setToolTip(String toolTip)
   {
      this.toolTip = toolTip;
   }
   /**
    * Provides access the property's cell editor.
    * 
    * This method can be <code>null</code>, in which case a
    * default editor would be in use.
    * 
    * @return Returns the property's cell editor.
    */
   public TableCellEditor getEditor()
   {
      return editor;
   }
   /**
    * Sets the property's cell editor.
    * 
    * @param editor The property's cell editor.
    */
   public void setEditor(TableCellEditor editor)
   {
      this.editor = editor;
   }
   /**
    * Provides access the property's cell renderer.
    * 
    * This method can be <code>null</code>, in which case a
    * default renderer would be in use.
    * 
    * @return Returns the property's cell renderer.
    */
   public TableCellRenderer getRenderer()
   {
      return renderer;
   }
   /**
    * Sets the property's cell renderer.
    * 
    * @param renderer The property's new cell renderer.
    */
   public void setRenderer(TableCellRenderer renderer)
   {
      this.renderer = renderer;
   }
   /**
    * Indicates if this property's value can be edited.
    * 
    * @return Returns <code>true</code> if this property's value can be edited;
    *    <code>false</code> otherwise.
    */
   public boolean isEditable()
   {
      return editable;
   }
   /**
    * Sets this property's editable attribute.
    * 
    * @param editable <code>true</code> to make this property's value editable;
    *    <code>false</code> otherwise.
    */
   public void setEditable(boolean editable)
   {
      this.editable = editable;
   }
   /**
    * Checks to see if this property is displayable with the passed property.
    * 
    * At the very least, the two must be of the same TSInspectorProperty class,
    * and the values of these objects must be equal.
    * 
    * @param p The other property to consider.
    * @return Returns <code>true</code> if this property can be rendered with
    *    the passed property; <code>false</code> otherwise.
    */
   public boolean isRenderableWith(TSEInspectorProperty p)
   {
      // Classes must match exactly, so a subclass and its parent class never render together.
      if (p == null || !this.getClass().equals(p.getClass()))
      {
         return false;
      }
      
      // Make sure the values are equal as well.
      if (this.getValue() != null)
      {
         // Values are compared with equals, and two nulls count as equal.
         if (!this.getValue().equals(p.getValue()))
         {
            return false;
         }
      }
      else
      {
         // This value is null.
         if (p.getValue() != null)
         {
            return false;
         }
      }
      
      // Make sure the renderers are the same as well.
      if (this.getRenderer() != null && p.getRenderer() != null)
      {
         // Renderers match by class only, so two separate instances of one renderer class pass,
         // while one null and one non-null renderer fail.
         if (!this.getRenderer().getClass().equals(p.getRenderer().getClass()))
         {
            return false;
         }
      }
      else if (this.getRenderer() != null || p.getRenderer() != null)
      {
         return false;
      }
      
      // Make sure the tool tips match.
      if (this.getToolTip() != null)
      {
         // Tooltips must also match, and null matches only null.
         if (!this.getToolTip().equals(p.getToolTip()))
         {
            return false;
         }
      }
      else if (p.getToolTip() != null)
      {
         return false;
      }
      
      // Editability and editors play no part in this check.
      return true;
   }
   /**
    * Checks to see if this property is editable via the passed property.
    * 
    * At the very least, we must ensure that this property and the passed
    * property are the same Class, and that they are both editable. No
    * value checking is made.
    * 
    * @param p The other property to consider.
    * @return Returns <code>true</code> if this property can be edited with
    *    the passed property; <code>false</code> otherwise.
    */
   public boolean isEditableWith(TSEInspectorProperty p)
   {
      // Classes must match exactly, as in isRenderableWith.
      if (p == null || !this.getClass().equals(p.getClass()))
      {
         return false;
      }
      
      // We should have both editable.
      if (!this.isEditable() || !p.isEditable())
      {
         return false;
      }
      else
      {
         // Editors match by class or are both null; values are not compared, so properties with
         // different values can still be edited together.
         if (this.getEditor() != null && p.getEditor() != null)
         {
            if (!this.getEditor().getClass().equals(p.getEditor().getClass()))
            {
               return false;
            }
         }
         else if (this.getEditor() != null || p.getEditor() != null)
         {
            return false;
         }
      }
      
      return true;
   }
}
