package com.ralrotro.service.server;

import com.ralrotro.service.ServiceBase;
import com.ralrotro.service.TSRMIService;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * The RMI service server. A client gets an ID, stores its encoded input
 * under it and fetches the encoded output, which the server computes by
 * running the service named by setServiceName on the stored input.
 * storeData and fetchData keep data under an ID without running anything.
 */
public class TSRMIServiceImp extends UnicastRemoteObject implements TSRMIService
{
    /**
     * Starts at 0, so the first ID handed out is 1.
     */
    private int lastID = 0;
    private Map inputs = new HashMap();
    private Map data = new HashMap();
    private ServiceBase serviceName;

    public TSRMIServiceImp() throws RemoteException
    {
        super();
    }

    public synchronized Integer getID()
    {
        // Synchronized, so concurrent clients never get the same ID. After Integer.MAX_VALUE it
        // wraps to negative values.
        return Integer.valueOf(++lastID);
    }

    public synchronized void store(Integer ID, String input)
    {
        // Storing again under an ID replaces the earlier input.
        inputs.put(ID, input);
    }

    /**
     * Runs the service on the input stored under the ID and returns its
     * output; the input is dropped.
     */
    public String fetch(Integer ID) throws RemoteException
    {
        String input;
        ServiceBase service;
        // Only the lookup is locked. The service runs outside the lock, so one long run does not
        // block other clients.
        synchronized (this) {
            // Removed, so each stored input can be fetched only once; a second fetch throws.
            input = (String)inputs.remove(ID);
            service = serviceName;
        }
        if (input == null || service == null) {
            throw new RemoteException("No input stored under " + ID + " or no service set");
        }
        // A new service instance is created for every fetch.
        return TSSOAPServiceServer.newService(service.getClassName()).runRemote(input);
    }

    /**
     * Null if nothing is stored under the ID. Unlike inputs, data stays until it is replaced.
     */
    public synchronized String fetchData(Integer ID)
    {
        return (String)data.get(ID);
    }

    public synchronized void storeData(Integer ID, String data)
    {
        this.data.put(ID, data);
    }

    public synchronized void setServiceName(ServiceBase serviceName)
    {
        this.serviceName = serviceName;
    }

    public synchronized ServiceBase getServiceName()
    {
        return serviceName;
    }

    /**
     * Starts the server: binds a new TSRMIServiceImp under the given name in
     * the RMI registry on this machine's port (1099 if none is given),
     * creating the registry if none runs there. Clients then connect with
     * "//localhost:port/name".
     *
     * @param args the name, and optionally the registry port.
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 1) {
            System.err.println("Usage: TSRMIServiceImp name [port]");
            System.exit(1);
        }
        // A port that is not a number throws NumberFormatException and stops the start.
        int port = (args.length > 1) ? Integer.parseInt(args[1]) : Registry.REGISTRY_PORT;
        Registry registry;
        try {
            // Creating fails if a registry already runs on the port; that registry is then used.
            registry = LocateRegistry.createRegistry(port);
        } catch (RemoteException e) {
            registry = LocateRegistry.getRegistry("localhost", port);
        }
        // rebind replaces any object already bound under the name.
        registry.rebind(args[0], new TSRMIServiceImp());
        System.out.println("TSRMIServiceImp bound as //localhost:" + port + "/" + args[0]);
    }
}
