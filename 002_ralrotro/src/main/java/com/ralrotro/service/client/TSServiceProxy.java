package com.ralrotro.service.client;

import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.ItemRegistry;
import com.ralrotro.service.ServiceBase;

import java.lang.reflect.InvocationTargetException;

/**
 *  Local proxy responsible for creating a communication path between service server and
 *  client. Depending on the service type passed in, it allocates an internal
 *  proxy (direct, SOAP, servlet or RMI) and forwards all calls to it.
 */
public class TSServiceProxy {
    
    /****************************************************************
     * Constants                                                    *
     ****************************************************************/
    
    /**
     * Calls the service class directly.
     */
    public static final String DIRECT = "direct";
    
    /**
     * Calls the service through SOAP.
     */
    public static final String SOAP = "soap";
    
    /**
     * Calls the service through a servlet.
     */
    public static final String SERVLET = "servlet";
    
    /**
     * Calls the service through RMI.
     */
    public static final String RMI = "rmi";
    
    /****************************************************************
     * Attributes                                                   *
     ****************************************************************/
    
    /**
     *  The internal proxy for this service.
     */
    private TSIServiceProxy serviceTypeProxy = null;
    
    /**
     * Handle to the service object.
     */
    private ServiceBase serviceName;
    
    /**
     * The class names of the internal proxy classes.
     */
    private static String DIRECT_CLASS_NAME = "com.ralrotro.service.client.fw";
    /**
     * These names are used only in debug output, except DIRECT_CLASS_NAME, which is loaded by
     * reflection.
     */
    private static String SOAP_CLASS_NAME = "com.ralrotro.service.client.fy"; 
    private static String SERVLET_CLASS_NAME = "com.ralrotro.service.client.fz";
    private static String RMI_CLASS_NAME = "com.ralrotro.service.client.fx";
    
    /**
     * Null means getServerClass falls back to SERVER_CLASS.
     */
    private String serverClassName = null;
    
    /**
     * The default class name of the server class, used when no
     * server class has been set.
     */
    static String SERVER_CLASS = "TSSOAPServiceServer";

    /** Debug level used for levels of debug output. */
    private int debugLevel = 0;
    
    
    /****************************************************************
     * Constructors and destructor                                  *
     ****************************************************************/
    
    
    protected TSServiceProxy(
        ServiceBase serviceName,
        String serviceType,
        String connection)
    throws TSServiceException
    {   
    	this.serviceName = serviceName;
    		
        // debugLevel is fixed at 0 here, so these traces print nothing unless it is changed.
        if (debugLevel > 0) {
            System.out.println("TSServiceProxy debug: " +
                "Starting constructor execution with arguments: \n" +
                "   " + serviceName + ",\n" +
                "   " + serviceType + ",\n" +
                "   " + connection);
        }
        
        try {
            // Allocate the class instance.
            
            Class cl = null;
            // The service type is matched without regard to case; the direct proxy is created
            // reflectively through its ServiceBase constructor.
            if (serviceType.equalsIgnoreCase(DIRECT)) {
            	cl = Class.forName(DIRECT_CLASS_NAME);
                serviceTypeProxy = (TSIServiceProxy)
                    cl.getConstructor(new Class[] {ServiceBase.class}).
	                    newInstance(new Object[] {serviceName});
                if (debugLevel > 0) {
                    System.out.println("TSServiceProxy debug: " +
                        "Allocated internal service proxy class " +
                        DIRECT_CLASS_NAME + ".");
                }
            } else if (serviceType.equalsIgnoreCase(SOAP)) {
                // The server class is read at construction, so setServerClass after this has no
                // effect on this proxy.
                serviceTypeProxy = new SoapServiceProxy(serviceName,connection);
                ((SoapServiceProxy) serviceTypeProxy).setTargetName(getServerClass());
                if (debugLevel > 0) {
                    System.out.println("TSServiceProxy debug: " +
                        "Allocated internal service proxy class " +
                        SOAP_CLASS_NAME + ".");
                }
            } else if (serviceType.equalsIgnoreCase(SERVLET)) {
                serviceTypeProxy = new ServletServiceProxy(serviceName,connection);
                if (debugLevel > 0) {
                    System.out.println("TSServiceProxy debug: " +
                        "Allocated internal service proxy class " +
                        SERVLET_CLASS_NAME + ".");
                }
            } else if (serviceType.equalsIgnoreCase(RMI)) {
                serviceTypeProxy = new RmiServiceProxy(serviceName, connection);
                if (debugLevel > 0) {
                    System.out.println("TSServiceProxy debug: " +
                        "Allocated internal service proxy class " +
                        RMI_CLASS_NAME + ".");
                }
            } else {
                if (debugLevel > 0) {
                    System.out.println("TSServiceProxy debug: " +
                        "Did NOT allocate internal service proxy " +
                        "class due to invalid service type. " +
                        "Exception will be thrown.");
                }
                // Caught by the final clause and rethrown unchanged, keeping its message.
                throw new TSServiceException("Invalid service type.");
            }
        } catch (InstantiationException e) {
        	// All reflection failures are reported with error code 80.
        	throw new TSServiceException(80, e.getMessage());
        } catch (IllegalAccessException e) {
        	throw new TSServiceException(80, e.getMessage());
        } catch (ClassNotFoundException e) {
        	throw new TSServiceException(80, e.getMessage());
        } catch (NoSuchMethodException e) { // Thrown by cl.getConstructor
        	throw new TSServiceException(80, e.getMessage());
        } catch (InvocationTargetException e) { // Thrown by newInstance
        	throw new TSServiceException(80, e.getMessage());
        } catch (TSServiceException e) {
            throw e;
        }
    }    
    
    
    /****************************************************************
     * Methods: parent                                              *
     ****************************************************************/
    
    public String getTextDescription()
    {
        return serviceTypeProxy.getTextDescription();
    }
    
    public ItemRegistry getInputDescription()
    {    
        return serviceTypeProxy.getInputDescription();
    }
    
    public ItemRegistry getOutputDescription()
    {
        return serviceTypeProxy.getOutputDescription();
    }
    
    /**
     * Runs the service and throws a TSServiceException if the error code
     * returned in the output data is not 0.
     */
    public void run(TSServiceInputData inputData,
        TSServiceOutputData outputData)    throws TSServiceException    
    {
        // The remote error is reported through the output data, so it is checked after the run
        // completes.
        serviceTypeProxy.run(inputData,outputData);
        
        // A nonzero errorCode in the output data becomes an exception carrying that code.
        int errorCode = outputData.
            getValueAsInteger(null,"errorCode");
        
        if (errorCode != 0) {
            throw new TSServiceException(errorCode);
        }
    }
    
    
    /****************************************************************
     * Methods: Attributes                                                   *
     ****************************************************************/
    
    /*
     * Handle to the service object.
     */
    public ServiceBase getServiceName()
    {
        return serviceName;
    }
    
    /**
     * Sets the name of the server class to be used in communicating with
     * the service server. This property only affects the behavior of
     * the SOAP protocol.
     */
    public void setServerClass(String className)
    {
        serverClassName = className;
    }
    
    /**
     *  See the {@link #setServerClass(String) setServerClass method} for a
     *  description of this property.
     *
     *  @return  the server class used by the client stub to communicate with 
     *  the service server.
     */
    public String getServerClass()
    {
        // Falls back to the default when no server class has been set.
        if (serverClassName == null) {
            return SERVER_CLASS;
        } else {
            return serverClassName;
        }
    }
    
}
