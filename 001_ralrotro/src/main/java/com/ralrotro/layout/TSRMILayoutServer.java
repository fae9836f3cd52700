package com.ralrotro.layout;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote interface of the RMI layout server. A client takes an ID with
 * <code>getID</code>, hands in the graph data under that ID with
 * <code>store</code>, and gets the laid out data back with <code>fetch</code>.
 */
public interface TSRMILayoutServer extends Remote {

    /**
     * The ID taken here is the key of both store and fetch for one request.
     */
    Integer getID() throws RemoteException;

    void store(TSLayoutData data) throws RemoteException;

    TSLayoutData fetch(Integer id) throws RemoteException;
}
