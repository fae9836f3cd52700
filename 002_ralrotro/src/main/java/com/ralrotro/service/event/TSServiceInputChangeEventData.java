package com.ralrotro.service.event;

import com.ralrotro.event.TSSingleEventData;
import com.ralrotro.service.TSServiceInputData;

/**
 *  This class represents the data fired in the event for tracking changes made to the content
 *  of the input data object.
 *
 */
public class TSServiceInputChangeEventData extends TSSingleEventData {
    private String optionName;
    private TSServiceInputData inputData;

    /**
     * The old and new values are the option's values before and after it was set on inputData.
     */
    public TSServiceInputChangeEventData(Object source, String optionName, TSServiceInputData inputData,
                                         Object oldValue, Object newValue) {
        super(source, oldValue, newValue);
        this.optionName = optionName;
        this.inputData = inputData;
    }

    /**
     * The option context is the event source given at construction.
     */
    public Object getOptionContext() {
        return getSource();
    }

    public String getOptionName() {
        return optionName;
    }

    public TSServiceInputData getInputData() {
        return inputData;
    }
}
