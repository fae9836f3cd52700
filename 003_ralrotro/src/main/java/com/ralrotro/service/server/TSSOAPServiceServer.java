package com.ralrotro.service.server;

import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceErrorCodeConstants;
import com.ralrotro.service.TSServiceException;

/**
 * The service server that the SOAP proxy calls: deployed in Apache SOAP's
 * RPC router under urn:TSSOAPServiceServer, its runRemote receives the
 * class name of the service and the encoded input data, and returns the
 * encoded output data. The servlet and RMI servers run services through
 * it too.
 */
public class TSSOAPServiceServer
{
    /**
     * Runs the service of the given class on the encoded input.
     *
     * @param serviceClassName the class of the service (ServiceBase.getClassName()).
     * @param input the input data, encoded by the service's parameter table.
     * @return the output data, encoded by the service's parameter table.
     */
    public String runRemote(String serviceClassName, String input)
    {
        // A new service instance serves each call, so no state carries over between runs.
        return newService(serviceClassName).runRemote(input);
    }

    /**
     * Creates the service of the given class, which must implement TSService.
     */
    static TSService newService(String className)
    {
        try {
            Class serviceClass = Class.forName(className);
            // Checked before instantiating, so no instance of a class that is not a service is
            // created.
            if (!TSService.class.isAssignableFrom(serviceClass)) {
                throw new TSServiceException(TSServiceErrorCodeConstants.REMOTE_METHOD_INVOCATION_ERROR,
                    className + " is not a service");
            }
            // Needs a no-argument constructor that is accessible from here.
            return (TSService)serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing class, a missing or inaccessible constructor, or a constructor that throws
            // all end here as one service error.
            throw new TSServiceException(TSServiceErrorCodeConstants.REMOTE_METHOD_INVOCATION_ERROR,
                "Cannot create the service " + className + ": " + e);
        }
    }
}
