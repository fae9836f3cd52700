package com.ralrotro.service;

/**
 * The TSService interface defines a service that can be run with referenced
 * input data to produce referenced output data. The service also provides
 * a description of its inputs and outputs.
 */
public interface TSService {

    /**
     * Provides a textual description of the service.
     * 
     * @return String with a descriptive name of the service.
     */
    public String getTextDescription();

    /**
     * Describes the inputs of the service.
     * 
     * @return The item registry which contain all the inputs for this service.
     */ 
    public ItemRegistry getInputDescription();

    /**
     * Describes the output data provided by the service.
     * 
     * @return The item registry which contain all the outputs from this service.
     */
    public ItemRegistry getOutputDescription();

    /**
     * Runs the service with the given input data, filling the given output data.
     * 
     * @param inputData Input data of the service.
     * @param outputData Output data produced by the service.
     */
    public void run(TSServiceInputData inputData, TSServiceOutputData outputData);

    /**
     * Runs the service remotely with the given text input data and returns
     * the output as text.
     * 
     * @param inputData The input data, encoded as a string.
     * 
     * @return The service output, encoded as a string.
     */
    public String runRemote(String inputData);
}
