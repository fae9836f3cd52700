package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.client.TSServiceProxy;

/**
 * Command used to perform incremental layout of the graph manager.
 */
public class TSEIncrementalLayoutCommand extends TSELayoutCommand {
    
    /**
     * Instantiates a command with the given parameters.
     * @param graphWindow The graph window to layout.
     * @param serviceProxy Used to perform the actual layout.
     * @param serviceInputData Input data used to perform the layout.
     */
    public TSEIncrementalLayoutCommand(TSEGraphWindow graphWindow,
            TSServiceProxy serviceProxy,
            TSEAllOptionsServiceInputData serviceInputData) {
        super(graphWindow, serviceProxy, serviceInputData);
    }
    
    /**
     * Instantiates a command with the given parameters.
     * @param graphManager The graph manager to layout.
     * @param serviceProxy Used to perform the actual layout.
     * @param serviceInputData Input data used to perform the layout.
     */
    public TSEIncrementalLayoutCommand(TSEGraphManager graphManager,
            TSServiceProxy serviceProxy,
            TSEAllOptionsServiceInputData serviceInputData) {
        super(graphManager, serviceProxy, serviceInputData);
    }

    /**
     * Instantiates a command with the given parameters.
     * @param window The graph window to layout.
     * @param proxy Used to perform the actual layout.
     * @param data Input data used to perform the layout.
     * @param operation The operation type.
     */
    public TSEIncrementalLayoutCommand(TSEGraphWindow window,
            TSServiceProxy proxy,
            TSEAllOptionsServiceInputData data, int operation) {
        super(window, proxy, data, operation);
    }

    /**
     * Instantiates a command with the given parameters.
     * @param manager The graph manager to layout.
     * @param proxy Used to perform the actual layout.
     * @param data Input data used to perform the layout.
     * @param operation The operation type.
     */
    public TSEIncrementalLayoutCommand(TSEGraphManager manager,
            TSServiceProxy proxy,
            TSEAllOptionsServiceInputData data, int operation) {
        super(manager, proxy, data, operation);
    }

    /**
     * Invoked when this command must be executed.
     */
    protected void doAction() throws Throwable {
        // If the option was never set, or holds something other than a Boolean, false is restored
        // after the layout.
        boolean oldIncLayout = false;
        Object value = ((TSServiceInputData)inputData).getValue(graphManager, "layout:all:graphManager:incrementalLayout");
        if (value instanceof Boolean)
            oldIncLayout = ((Boolean)value).booleanValue();
        
        ((TSServiceInputData)inputData).setOption(graphManager, "layout:all:graphManager:incrementalLayout", true);       
        // If the layout throws, the old value is not restored and the flag stays true.
        super.doAction();
        ((TSServiceInputData)inputData).setOption(graphManager, "layout:all:graphManager:incrementalLayout", oldIncLayout);
    }
}
