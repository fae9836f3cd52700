package com.ralrotro.event;

import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents the data associated with a group event. A group event holds the data of several single
 * events of the same class and type.
 *
 * @see TSEvent
 * @see TSSingleEventData
 */
public class TSGroupEventData extends TSEventData {
    private List dataList;

    /**
     * Default constructor. Intentionally package level.
     */
    TSGroupEventData() {
        super();
        dataList = new LinkedList();
    }

    /**
     * Construct a group event with the specified first data.
     *
     * @param data The first data in the group.
     */
    TSGroupEventData(TSEventData data) {
        this();
        addData(data);
    }

    /**
     * Construct a group event with the specified first data list. All elements in the list must be
     * instances of TSEventData.
     *
     * @param dataList The list of data objects.
     */
    TSGroupEventData(List dataList) {
        this();
        for(Iterator i = dataList.iterator(); i.hasNext(); ) {
            TSEventData data = (TSEventData)i.next();
            addData(data);
        }
    }

    /**
     * Returns the group's data as a list.
     *
     * @return A list of all events in the group.
     */
    public List getDataList() {
        return dataList;
    }

    /**
     * Adds a data object to the event group. Data that is itself group data is added element by element.
     *
     * @param data The data object to add to the group.
     */
    void addData(TSEventData data) {
        if(data instanceof TSSingleEventData) {
            // Group data is flattened element by element, so the list only ever holds single data,
            // however deeply groups are nested.
            dataList.add(data);
        } else {
            // must be group data then, so....
            List oldList = ((TSGroupEventData)data).getDataList();
            for(Iterator i = oldList.iterator(); i.hasNext(); ) {
                TSEventData oldData = (TSEventData)i.next();
                addData(oldData);
            }
        }
        // The owner is set on the added data. The constructor with a first data runs before an
        // owner exists; setEvent passes the owner on to that data once the group is attached.
        data.setEvent(getOwnerEvent());
    }

    /**
     * Sets the owner event of the group and of each data in it.
     *
     * @param event The owner event.
     */
    void setEvent(TSEvent event) {
        super.setEvent(event);
        for(Iterator i = dataList.iterator(); i.hasNext(); ) {
            ((TSEventData)i.next()).setEvent(event);
        }
    }

    /**
     * Returns a textual representation of the object.
     *
     * @return the textual representation of this object.
     */
    public String toString() {
        String toReturn = "";
        for(Iterator i = dataList.iterator(); i.hasNext(); ) {
            TSEventData data = (TSEventData)i.next();
            // Each element's toString calls getType on its owner, so every element must have an
            // owner event.
            toReturn += '\n' + data.toString();
        }

        return super.toString() + TSSystem.eol + toReturn;
    }
}
