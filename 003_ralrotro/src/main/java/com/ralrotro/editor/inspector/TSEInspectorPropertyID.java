package com.ralrotro.editor.inspector;

/**
 * The class identifying the properties in the inspector.<p>
 * 
 *
 */
public class TSEInspectorPropertyID
{
   
   // The string name of the property.
   private String name;
   // The class of the value as contained by the property.
   private Class valueClass;
   // The tooltip text.
   private String toolTip;
   // This is the comparison string used and hash code.
   private String decoratedName;
   /**
    * Cached because name and value class never change after init.
    */
   private int decoratedNameHashCode;
   // Whether to consider the value class.
   private boolean strict;
   
   
   /**
    * Constructor.
    * 
    * @param name The name of the property.
    * @param valueClass The class of the property's value.
    */
   public TSEInspectorPropertyID(String name, Class valueClass)
   {
      init(name, valueClass, true, null);
   }
   /**
    * Constructor.
    * 
    * @param name The name of the property.
    * @param valueClass The class of the property's value.
    * @param toolTip The tooltip to attach to this property.
    */
   public TSEInspectorPropertyID(String name, Class valueClass, String toolTip)
   {
      init(name, valueClass, true, toolTip);
   }
   /**
    * Constructor.
    * 
    * @param name The name of the property.
    * @param valueClass The class of the property's value.
    * @param strict Whether the <code>valueClass</code> is to be
    *    considered in comparisons. This would be set to <code>false</code>
    *    if the property is specially treated in a subset that does not
    *    make distinctions. i.e. - (PROPERTY_WIDTH, Double) and
    *    (PROPERTY_WIDTH, Integer) might be considered the same in the same
    *    subset, so if one property appears in the subset, the other would
    *    be different and considered "hidden".
    */
   public TSEInspectorPropertyID(String name, Class valueClass, boolean strict)
   {
      init(name, valueClass, strict, null);
   }
   /**
    * Constructor.
    * 
    * @param name The name of the property.
    * @param valueClass The class of the property's value.
    * @param strict Whether the <code>valueClass</code> is to be
    *    considered in comparisons. This would be set to <code>false</code>
    *    if the property is specially treated in a subset that does not
    *    make distinctions. i.e. - (PROPERTY_WIDTH, Double) and
    *    (PROPERTY_WIDTH, Integer) might be considered the same in the same
    *    subset, so if one property appears in the subset, the other would
    *    be different and considered "hidden".
    * @param toolTip The tooltip for this property.
    */
   public TSEInspectorPropertyID(String name, Class valueClass, boolean strict, String toolTip)
   {
      init(name, valueClass, strict, toolTip);
   }
   /**
    * Initialization.
    * 
    * @param name The name of the property.
    * @param valueClass The class of the property's value.
    * @param strict Whether the <code>valueClass</code> is to be
    *    considered in comparisons. This would be set to <code>false</code>
    *    if the property is specially treated in a subset that does not
    *    make distinctions. i.e. - (PROPERTY_WIDTH, Double) and
    *    (PROPERTY_WIDTH, Integer) might be considered the same in the same
    *    subset, so if one property appears in the subset, the other would
    *    be different and considered "hidden".
    * @param toolTip The tooltip for this property.
    */
   private void init(String name, Class valueClass, boolean strict, String toolTip)
   {
      this.name = name;
      this.valueClass = valueClass;
      // strict is only reported through isStrict; equals and hashCode do not use it.
      this.strict = strict;
      this.toolTip = toolTip;
      // Example: name "width" with Double.class gives "width:class java.lang.Double"; a null class
      // gives "width:null".
      this.decoratedName = new String(this.name + ':' + this.valueClass);
      this.decoratedNameHashCode = this.decoratedName.hashCode();
   }
   /**
    * Overridden to provide property ID equivalence.
    * 
    * @param o The object to consider for equivalence with this TSEInstectorPropertyID.
    * @return Returns <code>true</code> if this TSEInspectorPropertyID resolves to
    *    the same name and value class as the passed object <code>o</code>.
    */
   @Override
   public boolean equals(Object o)
   {
      boolean result = false;
      
      // Only name and value class take part, so IDs that differ only in tooltip or strict are
      // equal and hash alike.
      if (o instanceof TSEInspectorPropertyID)
      {
         // Compared the decorated names.
         result = this.decoratedName.equals(((TSEInspectorPropertyID) o).decoratedName);
      }
      
      return result;
   }
   /**
    * Overridden for a valid hashCode() consistent with equals().
    * 
    * @return Returns the hash code.
    */
   @Override
   public int hashCode()
   {
      // Equal decorated names give equal hash codes, as equals requires.
      return decoratedNameHashCode;
   }
   /**
    * Provides access to the property name.
    * 
    * @return Returns the name identify the property.
    */
   public String getName()
   {
      return name;
   }
   /**
    * Gets the tooltip text associated with this property.
    * 
    * @return The tooltip text.
    */
   public String getToolTip()
   {
      return toolTip;
   }
   /**
    * Provides access to the class of the property's value.
    * 
    * @return Returns the class of the property value.
    */
   public Class getValueClass()
   {
      return valueClass;
   }
   /**
    * Whether the value class is considered in comparisons.
    * 
    * This returns <code>false</code> if the property is specially
    * treated in a subset that does not make distinctions.
    * i.e. - (PROPERTY_WIDTH, Double) and
    * (PROPERTY_WIDTH, Integer) might be considered the same in the same
    * subset, so if one property appears in the subset, the other would
    * be different and considered "hidden".
    * 
    * @return Returns <code>true</code> if the <code>valueClass</code>
    *    is to be considered in comparisons.
    *    This would be <code>false</code>
    *    if the property is specially treated in a subset that does not
    *    make distinctions. i.e. - (PROPERTY_WIDTH, Double) and
    *    (PROPERTY_WIDTH, Integer) might be considered the same in the same
    *    subset, so if one property appears in the subset, the other would
    *    be different and considered "hidden".
    */
   public boolean isStrict()
   {
      return strict;
   }
}
