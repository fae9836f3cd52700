package com.ralrotro.service.client;

import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.ItemRegistry;

/**
 *  Interface for local service proxies. Proxies are created from a
 *  service name and a connection specifier.
 */
interface TSIServiceProxy {
 
    /**
     *  Retrieves the text description of the service.
     *
     *  @return  the text description of the service.
     */
    String getTextDescription();
    
    /**
     *  Retrieves the ItemRegistry describing the input data for the service.
     *
     *  @return  the ItemRegistry describing the input data for the service.
     */
    ItemRegistry getInputDescription();
    
    /**
     *  Retrieves the ItemRegistry describing the output data for the service.
     *
     *  @return  the ItemRegistry describing the output data for the service.
     */
    ItemRegistry getOutputDescription();
    
    /**
     *  Runs the service by sending the inputData to and getting
     *  outputData returned from the service.
     *
     *  @param  inputData    the data sent to the service.
     *  @param  outputData   the data returned from the service.
     *
     *  @throws TSServiceException  if there is a communication problem
     *  or the service itself returns an error.
     */
    void run(TSServiceInputData inputData, TSServiceOutputData outputData)
        throws TSServiceException;   
    
}
