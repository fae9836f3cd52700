package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.client.TSServiceProxy;

/**
 * A command class useful to perform automatic labelling of the selection
 * of diagram, a graph within a diagram, or a whole graph manager.
 */
public class TSELabelingCommand extends TSELayoutOperationCommand {
    
    /**
     * Instantiates an operation command with the given parameters.
     * @param graphWindow The graph whose selection is to be operated on.
     * @param serviceProxy The proxy used to perform the operation.
     * @param serviceInputData Input data for the service.
     */
    public TSELabelingCommand(TSEGraphWindow graphWindow,
            TSServiceProxy serviceProxy,
            TSEAllOptionsServiceInputData serviceInputData) {
        this(graphWindow.getGraphManager(), serviceProxy, serviceInputData);
    }
    
    /**
     * Instantiates an operation command with the given parameters.
     * @param graphManager The graph manager whose selection is to be operated on.
     * @param serviceProxy The proxy used to perform the operation.
     * @param serviceInputData Input data for the service.
     */
    public TSELabelingCommand(TSEGraphManager graphManager,
            TSServiceProxy serviceProxy,
            TSEAllOptionsServiceInputData serviceInputData) {
        super(graphManager, serviceProxy, serviceInputData);
    }
    
    /**
     * Instantiates an operation command with the given parameters.
     * @param graph The graph whose (sub)graph contents is to be operated on.
     * @param serviceProxy The proxy used to perform the operation.
     * @param serviceInputData Input data for the service.
     */
    public TSELabelingCommand(TSEGraph graph,
            TSServiceProxy serviceProxy,
            TSEAllOptionsServiceInputData serviceInputData) {
        super(graph, serviceProxy, serviceInputData);
    }
    
    /**
     * Returns the operation type.
     * @return The operation type.
     */
    public int getOperation() {
        // The operation code for this command; it is passed to the layout service in place of the
        // default operation.
        return 1002;
    }
}
