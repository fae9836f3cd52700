package com.ralrotro.service;

/**
 * Interface that describes the RMI Service existing
 * for handling retrieval and storage of layout data between
 * servers and clients.
 */
public interface TSRMIService extends java.rmi.Remote {

    /**
     * Used to get the next available ID from the server.
     * 
     * @return Unique ID.
     * 
     * @throws java.rmi.RemoteException Exception occured trying to communicate
     * with server.
     */
    public Integer getID() throws java.rmi.RemoteException;

    /**
     * Holds the specified data on the server so that it can be retrieved
     * later with the 'fetch' method.
     * 
     * @param ID Unique identifier.
     * @param data Data to hold on server.
     * 
     * @throws java.rmi.RemoteException Exception occured trying to communicate
     * with server.
     */
    public void store(final Integer ID, final String data)
        throws java.rmi.RemoteException;

    /**
     * Retrieves data associated with the specified unique identifier.
     * 
     * @param ID Unique identifier.
     * 
     * @return Data stored.
     * 
     * @throws java.rmi.RemoteException Exception occured trying to communicate
     * with server.
     */
    public String fetch(Integer ID) throws java.rmi.RemoteException;

    /**
     * Retrieves layout data associated with the specified unique identifier.
     * 
     * @param ID Unique identifier.
     * 
     * @return Data stored.
     * 
     * @throws java.rmi.RemoteException Exception occured trying to communicate
     * with server.
     */
    public String fetchData(final Integer ID) throws java.rmi.RemoteException;

    /**
     * Stores layout data associated with the specified unique identifier.
     * 
     * @param ID Unique identifier.
     * @param data Data for a layout.
     * 
     * @throws java.rmi.RemoteException Exception occured trying to communicate
     * with server.
     */
    public void storeData(final Integer ID, final String data)
        throws java.rmi.RemoteException;

    /**
     * Sets the name of the service as seen by the server.
     * 
     * @param srvcName Name of the service.
     * 
     * @throws java.rmi.RemoteException Exception occured trying to communicate
     * with server.
     */
    public void setServiceName(final ServiceBase srvcName)
        throws java.rmi.RemoteException;


    /**
     * Retrieves the name of the service as seen by the server.
     * 
     * @return Name of the service as seen by the server.
     * @throws java.rmi.RemoteException Exception occured trying to communicate
     * with server.
     */
    public ServiceBase getServiceName() throws java.rmi.RemoteException;
}
