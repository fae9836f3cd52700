package com.ralrotro.editor.event;

import com.ralrotro.event.TSSingleEventData;

/**
 * Contains data applicable to a particular event that occurs when the selection
 * status of a graph component changes.
 */
public class TSESelectionChangeEventData extends TSSingleEventData {

    /**
     * Constructor.
     */
    public TSESelectionChangeEventData(Object component, boolean isSelected) {
        // The old state is always the negation of the new one, so every event records a toggle and
        // wasSelected always equals !isSelected.
        super(component, new Boolean(!isSelected), new Boolean(isSelected));
    }

    /**
     * Checks if the component is selected.
     */
    public boolean isSelected() {
        // The constructor always stores Booleans in both slots, so this cast holds.
        return ( (Boolean) newObject ).booleanValue();
    }

    /**
     * Checks if the component used to be selected and was deselected.
     */
    public boolean wasSelected() {
        return ( (Boolean) oldObject ).booleanValue();
    }

}
