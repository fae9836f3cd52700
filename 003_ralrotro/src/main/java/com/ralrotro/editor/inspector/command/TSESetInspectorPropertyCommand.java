package com.ralrotro.editor.inspector.command;

import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspector;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.util.command.TSCommand;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Sets inspector property values for a set of {@link TSEInspectable} objects.
 * Multiple properties can be modified in one command.
 * 
 * <p>A client of this command instantiates a <code>TSESetInspectorPropertyCommand</code>
 * by calling the appropriate constructor and then adds one or more new inspector
 * properties using the <code>add</code> method.</p>
 * 
 * The <code>doAction</code> method invokes the <code>setInspectorProperty</code>
 * method on all the inspected objects, passing the
 * {@link TSEInspectorProperty} carrying the new value.
 * 
 * The <code>undoAction</code> method causes the original property values to be
 * set again and refreshes the associated {@link TSEInspector} window when
 * required.
 */
public class TSESetInspectorPropertyCommand extends TSCommand
{
   
   /**
    * The inspectable objects for whom the property values will be set.
    */
   List inspectees;
   /**
    * A Hashtable containing the lists of inspector properties, one list per
    * inspector property. The keys to this hashtable are the property IDs.
    * This simplifies storing the previous values for undoing and
    * setting the new values in the
    * <code>TSEInspectable.setInspectorProperty()</code> method.
    */
   private Hashtable propertyDataLists;
   /**
    * A list containing the property IDs.
    *
    * @see #properties
    * @see #propertyDataLists
    */
   private List ids;
   /**
    * A list containing the new properties that are to be
    * set.
    *
    * @see #ids
    * @see #propertyDataLists
    */
   private List properties;
   /**
    * The inspector for whose inspectable objects this command will modify the
    * inspector property.
    */
   private TSEInspector inspector;
   
   // ---------------------------------------------------------------------------
   //    Internal Classes
   // ---------------------------------------------------------------------------
   
   /**
    * A structure holding the previous value and the current
    * inspector property.
    */
   private class PropertyData
   {
      /**
       * The property object is updated in place and passed to the inspectable, so it must be kept
       * for undo.
       */
      TSEInspectorProperty property; // contains the current value
      Object previousValue;
   }
   
   // ---------------------------------------------------------------------------
   //    Constructors
   // ---------------------------------------------------------------------------
   
   /**
    * Creates a command allowing one or more inspector properties to be set and
    * undone for a set of <code>TSEInspectable</code> objects.
    *
    * @param inspector    the inspector whose inspectable objects will be
    *                     affected by this command
    * @param inspectees   a list containing instances of
    *                     <code>TSEInspectable</code>
    * @param propertyLists A Hashtable containing lists of inspector
    *                     properties, one instance for each inspected object.
    *                     Both lists (inspectables & properties) must be of the
    *                     same size!
    */
   public TSESetInspectorPropertyCommand(TSEInspector inspector,
         List inspectees, Hashtable propertyLists)
   {
      // Lists are copied into new Vectors so later changes by the caller do not affect this
      // command.
      if (inspectees == null || propertyLists == null)
      {
         throw new IllegalArgumentException("null inspectees or propertyLists");
      }
      
      this.inspector = inspector;
      this.inspectees = new Vector();
      propertyDataLists = new Hashtable();
      ids = new Vector();
      properties = new Vector();
      
      this.inspectees.addAll(inspectees);
      
      Enumeration ids = propertyLists.keys();
      
      while (ids.hasMoreElements())
      {
         TSEInspectorPropertyID id = (TSEInspectorPropertyID) ids.nextElement();
         List propertiesList = (List) propertyLists.get(id);
         
         // One property per inspectee per ID is required, because doAction pairs the two lists by
         // position.
         if (inspectees.size() != propertiesList.size())
         {
            throw new IllegalArgumentException("all entries in propertyLists must be of same size as inspectees");
         }
         
         List propertyDataList = new Vector();
         
         for (Iterator it = propertiesList.iterator(); it.hasNext(); )
         {
            TSEInspectorProperty property = (TSEInspectorProperty) it.next();
            PropertyData data = this.new PropertyData();
            data.property = property;
            // No previous value exists until doAction captures it.
            data.previousValue = null;
            propertyDataList.add(data);
         }
         
         propertyDataLists.put(id, propertyDataList);
      }
   }
   
   // ---------------------------------------------------------------------------
   //    Public Methods
   // ---------------------------------------------------------------------------
   
   /**
    * Adds a property whose value is applied to every inspected object when
    * the command is executed.
    *
    * @param id       the inspector property ID
    * @param property the inspector property
    */
   public void add(TSEInspectorPropertyID id, TSEInspectorProperty property)
   {
      if (id == null || property == null)
      {
         throw new IllegalArgumentException("null id or property");
      }
      
      // ids and properties are parallel; add is the only way to keep them the same length.
      ids.add(id);
      properties.add(property);
   }
   
   /**
    * Sets the new values of all contained properties, keeping the previous
    * values for undoing.
    */
   public void doAction() throws Throwable
   {
      boolean revalidate = false;
      Iterator idIterator = ids.iterator();
      Iterator propertiesIterator = properties.iterator();
      
      // Pairs are taken in add order; an ID missing from the constructor's map gives a null list
      // and fails here.
      while (idIterator.hasNext() && propertiesIterator.hasNext())
      {
         TSEInspectorPropertyID id = (TSEInspectorPropertyID) idIterator.next();
         TSEInspectorProperty newProperty = (TSEInspectorProperty)
               propertiesIterator.next();
         List propertyDataList = (List) propertyDataLists.get(id);
         Iterator propertyDataIterator = propertyDataList.iterator();
         Iterator inspecteesIterator = inspectees.iterator();
         
         while (propertyDataIterator.hasNext() && inspecteesIterator.hasNext())
         {
            PropertyData data = (PropertyData)
                  propertyDataIterator.next();
            TSEInspectable inspectable = (TSEInspectable)
                  inspecteesIterator.next();
            // The old value is saved before overwriting, so undoAction can restore it.
            data.previousValue = data.property.getValue();
            // Every inspectee receives the same new value, taken from the property passed to add.
            data.property.setValue(newProperty.getValue());
            
            // a result of 2 requests an inspector update
            if (inspectable.setInspectorProperty(id, data.property) == 2)
            {
               revalidate = true;
            }
         }
      }
      
      if (revalidate)
      {
         inspector.update();
      }
   }
   
   /**
    * Sets the original values of all contained properties.
    */
   public void undoAction() throws Throwable
   {
      boolean revalidate = false;
      Iterator idIterator = ids.iterator();
      Iterator propertiesIterator = properties.iterator();
      
      while (idIterator.hasNext() && propertiesIterator.hasNext())
      {
         TSEInspectorPropertyID id = (TSEInspectorPropertyID) idIterator.next();
         List propertyDataList = (List) propertyDataLists.get(id);
         Iterator propertyDataIterator = propertyDataList.iterator();
         Iterator inspecteesIterator = inspectees.iterator();
         
         while (propertyDataIterator.hasNext() && inspecteesIterator.hasNext())
         {
            PropertyData data = (PropertyData)
                  propertyDataIterator.next();
            TSEInspectable inspectable = (TSEInspectable)
                  inspecteesIterator.next();
            // Values are swapped rather than copied, so after an undo, a doAction-like redo could
            // restore the new value from previousValue.
            Object tmpPrevious = data.property.getValue();
            data.property.setValue(data.previousValue);
            data.previousValue = tmpPrevious;
            
            // a result of 2 requests an inspector update
            if (inspectable.setInspectorProperty(id, data.property) == 2)
            {
               revalidate = true;
            }
         }
      }
      
      if (revalidate)
      {
         inspector.update();
      }
   }
   
   /**
    * @return the list containing the
    *         <code>TSEInspectorPropertyID</code> instances
    */
   public List getIDs()
   {
      // The internal list itself is returned, so changes by the caller alter what the command
      // applies.
      return ids;
   }
   
   /**
    * @return the list of inspected objects
    */
   public List getInspectees()
   {
      return inspectees;
   }
   
   /**
    * @return the list of
    *         <code>TSEInspectorProperty</code> objects
    */
   public List getProperties()
   {
      return properties;
   }
   
   /**
    * @return <code>true</code>
    */
   public boolean isCoalesced()
   {
      return true;
   }
}
