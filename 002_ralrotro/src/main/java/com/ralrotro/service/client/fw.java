package com.ralrotro.service.client;

import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.ItemRegistry;
import com.ralrotro.service.ServiceBase;

/**
 *  Local service proxy. Directly calls the service.
 *  The class is allocated by name through reflection.
 */
class fw
    implements TSIServiceProxy {
 
    /****************************************************************
     * Attributes                                                   *
     ****************************************************************/
    
    /**
     *  The locally allocated service.
     */
    private TSService service = null;

    private int debugLevel = 0;
    
    public fw(
        ServiceBase serviceName)
    throws TSServiceException
    {
        if (debugLevel > 0) {
            System.out.println("TSIDirectServiceProxy debug: " +
                "Starting constructor execution with name " +
                serviceName + ".");
        }
        
        // The class must have an accessible no-argument constructor and implement TSService, or
        // creation fails.
        String className = serviceName.getClassName();
        
        if (debugLevel > 0) {
            System.out.println("TSIDirectServiceProxy debug: " +
                "Service class string has been set to " +
                className + ".");
            System.out.println("TSIDirectServiceProxy debug: " +
                "About to try to allocate one.");
        }
        try {
            // A failure in the cast throws ClassCastException, which is not turned into a
            // TSServiceException.
            service = (TSService) Class.forName(className).newInstance();
        } catch (InstantiationException e) {
            throw new TSServiceException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new TSServiceException(e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new TSServiceException(e.getMessage());
        }
        if (debugLevel > 0) {
            System.out.println("TSIDirectServiceProxy debug: " +
                "Have allocated a service class without any exceptions.");
        }
    }    
    
        /**
         *  Retrieves the text description of the service.
         *
         *  @return  the text description of the service.
         */
    public String getTextDescription()
    {
        String val = null;
        
        if (debugLevel > 0) {
            System.out.println("TSIDirectServiceProxy debug: " +
                "About to redirect getTextDescription call to actual service.");
        }
        // Calls go straight to the local instance; no data conversion happens here.
        val = service.getTextDescription();
        if (debugLevel > 0) {
            System.out.println("TSIDirectServiceProxy debug: " +
                "Have returned from getTextDescription call, value is:" +
                "\n" + val);
        }        
        return val;
    }
    
        /**
         *  Retrieves the ItemRegistry describing the input data for the service.
         *
         *  @return  the ItemRegistry describing the input data for the service.
         */
    public ItemRegistry getInputDescription()
    {
        ItemRegistry val = null;
        
        if (debugLevel > 0) {
            System.out.println("TSIDirectServiceProxy debug: " +
                "About to redirect getInputDescription call to actual service.");
        }    
        val = service.getInputDescription();
        if (debugLevel > 0) {
            System.out.println("TSIDirectServiceProxy debug: " +
                "Have returned from getInputDescription call.");
        }        
        return val;
    }
    
        /**
         *  Retrieves the ItemRegistry describing the output data for the service.
         *
         *  @return  the ItemRegistry describing the output data for the service.
         */
    public ItemRegistry getOutputDescription()
    {
        ItemRegistry val = null;
        if (debugLevel > 0) {
            System.out.println("TSIDirectServiceProxy debug: " +
                "About to redirect getOutputDescription call to actual service.");
        }    
        val = service.getOutputDescription();
        if (debugLevel > 0) {
            System.out.println("TSIDirectServiceProxy debug: " +
                "Have returned from getOutputDescription call.");
        }        
        return val;
    }
    
        /**
         *  Runs the service directly with the given input and output data.
         *
         *  @param  inputData    the data sent to the service.
         *  @param  outputData   the data returned from the service.
         *
         *  @throws TSServiceException  if the service returns an error.
         */
    public void run(TSServiceInputData inputData,
        TSServiceOutputData outputData)
    throws TSServiceException
    {
        if (debugLevel > 0) {
            System.out.println("TSIDirectServiceProxy debug: " +
                "About to redirect run call to actual service.");
        }    
        // Input and output objects are passed through as-is, without serialization.
        service.run(inputData,outputData);
        if (debugLevel > 0) {
            System.out.println("TSIDirectServiceProxy debug: " +
                "Have returned from run call.");
        }
    }     
}
