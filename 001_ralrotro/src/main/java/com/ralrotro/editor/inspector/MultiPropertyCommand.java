/*
 * Undoable command that applies the same set of property values to several inspectable objects at
 * once. The constructor fixes the inspectables and creates one empty old-value list per
 * inspectable. Each addProperty call then appends an ID and its new property and records, for
 * every inspectable, its current property for that ID. doAction and undoAction walk these lists in
 * step, so position j of an inspectable's old-value list belongs to the ID at position j. If any
 * set call reports a corrected value, the inspector is refreshed once after the whole pass.
 */
package com.ralrotro.editor.inspector;

import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

class MultiPropertyCommand extends TSCommand
{
    TSList inspectables;
    /**
     * One list per inspectable in inspectables order, each holding that object's prior properties
     * in propertyIDs order.
     */
    TSList oldValues;
    TSList propertyIDs;
    TSList properties;
    TSEInspector inspector;

    /**
     * Constructor.
     *
     * @param inspector the inspector
     * @param inspectables the objects whose properties are set
     */
    public MultiPropertyCommand(TSEInspector inspector,
                                TSList inspectables)
    {
        this.inspector = inspector;
        this.inspectables = new TSSList(inspectables);

        oldValues = new TSSList();
        // Sized once here so that addProperty and undoAction can pair inspectables with old-value
        // lists by position.
        for(int i = 0; i < this.inspectables.size(); ++i)
        {
            oldValues.add(new TSSList());
        }
        propertyIDs = new TSSList();
        properties = new TSSList();
    }

    /**
     * Records a property to set and remembers each inspectable's current value.
     *
     * @param propertyID
     * @param property
     */
    public void addProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty property)
    {
        // Old values are captured here, at recording time, not when doAction runs.
        propertyIDs.add(propertyID);
        properties.add(property);

        TSEInspectable inspectable;
        TSList oldProperties;
        TSIterator inspectablesI = inspectables.iterator();
        TSIterator oldValuesI = oldValues.iterator();

        while(inspectablesI.hasNext() && oldValuesI.hasNext())
        {
            inspectable = (TSEInspectable) inspectablesI.next();
            oldProperties = (TSList) oldValuesI.next();
            oldProperties.add(inspectable.getInspectorProperty(propertyID));
        }
    }

    public void doAction() throws Throwable
    {
        boolean isValueCorrected = false;

        TSIterator inspectablesI = inspectables.iterator();
        TSIterator propertyIDsI;
        TSIterator propertiesI;
        TSEInspectable inspectable;
        TSEInspectorPropertyID propertyID;
        TSEInspectorProperty property;

        // Every property is applied to every inspectable; with 2 objects and 3 properties, that is
        // 6 setInspectorProperty calls.
        while(inspectablesI.hasNext())
        {
            inspectable = (TSEInspectable) inspectablesI.next();
            propertyIDsI = propertyIDs.iterator();
            propertiesI = properties.iterator();
            while(propertyIDsI.hasNext() && propertiesI.hasNext())
            {
                propertyID = (TSEInspectorPropertyID) propertyIDsI.next();
                property = (TSEInspectorProperty) propertiesI.next();

                // Set the property; 2 means the value was corrected
                if(inspectable.setInspectorProperty(propertyID, property) == 2)
                    isValueCorrected = true;
            }
        }

        // A single refresh after all sets, however many values were corrected.
        if(isValueCorrected)
            inspector.update();
    }

    public void undoAction() throws Throwable
    {
        boolean isValueCorrected = false;

        TSIterator inspectablesI = inspectables.iterator();
        TSIterator oldValuesI = oldValues.iterator();
        TSIterator oldPropertiesI;
        TSIterator propertyIDsI;
        TSEInspectable inspectable;
        TSList oldProperties;
        TSEInspectorPropertyID propertyID;
        TSEInspectorProperty property;

        while(inspectablesI.hasNext() && oldValuesI.hasNext())
        {
            inspectable = (TSEInspectable) inspectablesI.next();
            oldProperties = (TSList) oldValuesI.next();
            oldPropertiesI = oldProperties.iterator();
            propertyIDsI = propertyIDs.iterator();
            // Pairs the stored old properties with IDs by position, restoring each object to what
            // addProperty recorded.
            while(oldPropertiesI.hasNext() && propertyIDsI.hasNext())
            {
                property = (TSEInspectorProperty) oldPropertiesI.next();
                propertyID = (TSEInspectorPropertyID) propertyIDsI.next();

                // Undo the property; 2 means the value was corrected
                if(inspectable.setInspectorProperty(propertyID, property) == 2)
                    isValueCorrected = true;
            }
        }

        if(isValueCorrected)
            inspector.update();
    }
}
