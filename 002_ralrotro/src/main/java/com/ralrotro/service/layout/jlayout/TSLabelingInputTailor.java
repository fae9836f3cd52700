package com.ralrotro.service.layout.jlayout;

import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.service.TSServiceInputData;

/**
 * Tailors input data for the labeling service.
 */
public class TSLabelingInputTailor extends TSGeneralOperationInputTailor {

    /**
     * Constructor. This convenience method creates a TSLabelingInputTailor for the specified
     * input data.
     *
     * @param inputData The input data to tailor.
     */
    public TSLabelingInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    /*------------------------------------------------
     *  Setting the current operation
     *------------------------------------------------*/
    
    /**
     * Sets this tailor as the one to be used for the current operation.
     */
    public void setAsCurrentOperation() {
        // The operation code is stored under a null owner, so it is one setting for the whole
        // input data. The layout and routing tailors write 1000 and 1001 to the same key, so
        // whichever tailor calls this last decides the operation.
        getInputData().setOption(null, "all:all:none:operation", 1002);
    }
    /*------------------------------------------------
     *  Label options
     * ------------------------------------------------*/

    /**
     * Determines if a labeled object has a fixed position.
     * @param labeledObject - The labeled object.
     * @param fixed -  If true, then the labeled object has a fixed position.
     */
    public void setFixed(TSLabel labeledObject, boolean fixed) {
        String optionName;
        // A label that is neither a node label nor an edge label falls through to the
        // connector-label key. A null argument also falls through, because instanceof is false for
        // null.
        if (labeledObject instanceof TSNodeLabel) {
            optionName = "labeling:all:nodeLabel:fixed";
        }
        else if (labeledObject instanceof TSEdgeLabel) {
            optionName = "labeling:all:edgeLabel:fixed";
        }
        else {
            optionName = "labeling:all:connectorLabel:fixed";
        }
        // The option is stored against the label itself, so each label keeps its own fixed flag.
        getInputData().setOption(labeledObject, optionName, fixed);
    }

    /**
     * Determines if a labeled object has a fixed position.
     * @param labeledObject - The labeled object.
     */
    public boolean getFixed(TSLabel labeledObject) {
        String optionName;
        // The type test must pick the same key that setFixed picks for the same label, or the
        // value read back will not be the one written.
        if (labeledObject instanceof TSNodeLabel) {
            optionName = "labeling:all:nodeLabel:fixed";
        }
        else if (labeledObject instanceof TSEdgeLabel) {
            optionName = "labeling:all:edgeLabel:fixed";
        }
        else {
            optionName = "labeling:all:connectorLabel:fixed";
        }
        return getLayoutHelper().getBoolean(getInputData(), labeledObject, optionName);
    }

    /**
     * Sets the region of a labeled object.
     * @param labeledObject - The labeled object.
     * @param location - The region.
     */
    public void setRegion(TSConnectorLabel labeledObject, int location) {
        // Connector, edge and node labels each have their own region key. The overload is chosen
        // by the static type of the argument, so a reference typed only as TSLabel matches none of
        // the setRegion methods.
        getInputData().setOption(labeledObject, "labeling:all:connectorLabel:region", location);
    }

    /**
     * Gets the region of a labeled object.
     * @param labeledObject - The labeled object.
     */
    public int getRegion(TSConnectorLabel labeledObject) {
        return getLayoutHelper().getInt(getInputData(), labeledObject, "labeling:all:connectorLabel:region");
    }

    /**
     * Sets the association with the source or target of an edge label.
     * @param labeledObject - The labeled object.
     * @param association - The association.
     */
    public void setAssociation(TSEdgeLabel labeledObject, int association) {
        // Association exists only for edge labels. The int is stored unchecked, so any range rule
        // is applied by whoever reads the option.
        getInputData().setOption(labeledObject, "labeling:all:edgeLabel:association", association);
    }

    /**
     * Gets the association with the source or target of an edge label.
     * @return Returns the association.
     */
    public int getAssociation(TSEdgeLabel labeledObject) {
        return getLayoutHelper().getInt(getInputData(), labeledObject, "labeling:all:edgeLabel:association");
    }

    /**
     * Sets the region of a labeled object.
     * @param labeledObject - The labeled object.
     * @param location - The region.
     */
    public void setRegion(TSEdgeLabel labeledObject, int location) {
        getInputData().setOption(labeledObject, "labeling:all:edgeLabel:region", location);
    }

    /**
     * Gets the region of a labeled object.
     * @param labeledObject - The labeled object.
     */
    public int getRegion(TSEdgeLabel labeledObject) {
        return getLayoutHelper().getInt(getInputData(), labeledObject, "labeling:all:edgeLabel:region");
    }

    /**
     * Sets the orientation of a labeled object.
     * @param labeledObject - The labeled object.
     * @param orientation - The orientation.
     */
    public void setOrientation(TSNodeLabel labeledObject, int orientation) {
        getInputData().setOption(labeledObject, "labeling:all:nodeLabel:orientation", orientation);
    }

    /**
     * Gets the orientation of a labeled object.
     * @param labeledObject - The labeled object.
     */
    public int getOrientation(TSNodeLabel labeledObject) {
        return getLayoutHelper().getInt(getInputData(), labeledObject, "labeling:all:nodeLabel:orientation");
    }

    /**
     * Sets the region of a labeled object.
     * @param labeledObject - The labeled object.
     * @param region - The region.
     */
    public void setRegion(TSNodeLabel labeledObject, int region) {
        getInputData().setOption(labeledObject, "labeling:all:nodeLabel:region", region);
    }

    /**
     * Gets the region of a labeled object.
     * @param labeledObject - The labeled object.
     */
    public int getRegion(TSNodeLabel labeledObject) {
        return getLayoutHelper().getInt(getInputData(), labeledObject, "labeling:all:nodeLabel:region");
    }

    /**
     * Sets the location of a labeled object.
     * @param labeledObject - The labeled object.
     * @param location - The location.
     */
    public void setLocation(TSNodeLabel labeledObject, int location) {
        // Location is a separate key from region, so setting one leaves the other's value
        // unchanged.
        getInputData().setOption(labeledObject, "labeling:all:nodeLabel:location", location);
    }

    /**
     * Gets the location of a labeled object.
     * @param labeledObject - The labeled object.
     */
    public int getLocation(TSNodeLabel labeledObject) {
        return getLayoutHelper().getInt(getInputData(), labeledObject, "labeling:all:nodeLabel:location");
    }
}
