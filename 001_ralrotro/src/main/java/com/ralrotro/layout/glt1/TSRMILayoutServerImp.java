package com.ralrotro.layout.glt1;

import com.ralrotro.glt.TSManager;
import com.ralrotro.layout.TSLayoutData;
import com.ralrotro.layout.TSRMILayoutServer;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Hashtable;

/**
 * <p>
 * The layout RMI server implementation.
 * </p>
 */
public class TSRMILayoutServerImp extends UnicastRemoteObject implements
		TSRMILayoutServer {
	/**
	 * Lists submitted graph data. The key is the identification number (ID) of
	 * the graph. The graph data is the value for the mapping.
	 */
	Hashtable submittedData;

	/**
	 * Lists laid out graph data. The key is the identification number (ID) of
	 * the laid out graph. The graph data is the value for the mapping.
	 */
	Hashtable completedData;

	/**
	 * Address and port of the server.
	 */
	String host;

	/**
	 * The name of the server. Clients can use the name to bind to the server.
	 */
	String serverName;

	/**
	 * True if the server dumps activity details into standard output.
	 */
	boolean verbose;

	/**
	 * Current seed which is used to create unique graph IDs.
	 */
	static int idSeed = 0;

	/**
	 * Creates an instance of TSRMILayoutServerImp.
	 * 
	 * @param param
	 *            command line arguments
	 * @exception java.rmi.RemoteException
	 *                the base class exception for all RMI exceptions
	 */
	public TSRMILayoutServerImp(String[] param) throws RemoteException {
		super();

		// Each Hashtable is synchronized on its own, but fetch itself holds no server lock while
		// it checks and removes entries.
		submittedData = new Hashtable(10, (float) 0.9);
		completedData = new Hashtable(10, (float) 0.9);

		verbose = false; // quiet mode is the default

		try {
			// The default host is the local host name with the fixed registry port, giving
			// "hostname:1099".
			host = new StringBuffer(String.valueOf(InetAddress.getLocalHost()
					.getHostName())).append(":").append(1099).toString();
		} catch (UnknownHostException ex) {
			throw new java.rmi.UnknownHostException(ex.getMessage());
		}

		serverName = null;

		// parse parameters
		for (int i = 0; i < param.length; i++) {
			String pl = param[i];
			// An empty argument makes charAt(0) throw StringIndexOutOfBoundsException.
			if (pl.charAt(0) == '-') {
				if ("-verbose".equals(pl)) {
					verbose = true;
				} else if ("-host".equals(pl)) {
					// A trailing "-host" with no value is ignored, and the default host is kept.
					if (i + 1 < param.length) {
						pl = param[++i];
						host = pl;
					}
				} else if ("-help".equals(pl)) {
					printHelpMessage(System.out);
					// This exits the JVM from inside the constructor, before GLT is initialised.
					System.exit(0);
				} else {
					System.out.println(new StringBuffer("Unrecognized parameter ").append(pl)
							.toString());
				}
			} else {
				// Any argument not starting with '-' becomes the server name, and the last one
				// wins. With none, the name stays null and the bind URL ends in "/null".
				serverName = pl;
			}
		}

		TSManager.initGLT(true);
	}

	/**
	 * Fetches the data from the server.
	 * 
	 * @param id
	 *            Graph identification number.
	 * @return Graph data.
	 * @exception RemoteException
	 *                the base class exception for all RMI exceptions
	 */
	@Override
	public TSLayoutData fetch(final Integer id) throws RemoteException {
		Integer gid = id;
		report(new StringBuffer("Client data requested at ").append(new Date(System.currentTimeMillis())).toString());

		// if request data immediately available send it back
		if (!completedData.containsKey(gid)) {
			if (!submittedData.containsKey(gid)) {
				throw new RemoteException(new StringBuffer("Unknown ID: ").append(gid).toString());
			} else {
				waitForID(gid);
				// Another fetch for the same ID can remove the entry between the wait and this
				// check.
				if (!completedData.containsKey(gid)) {
					throw new RemoteException(new StringBuffer("Missing data for ID: ").append(gid).toString());
				}
			}
		}

		TSLayoutData data = (TSLayoutData) completedData.get(gid);

		submittedData.remove(gid);
		completedData.remove(gid);

		return data;
	}

	/**
	 * Fetches the data for the ID.
	 * 
	 * @param id
	 *            Graph identification number.
	 * @return Graph data.
	 * @see TSRMILayoutServer#fetchData
	 */
	synchronized public TSLayoutData fetchData(final Integer id) {
		final Integer gid = id;
		TSLayoutData gData = (TSLayoutData) submittedData.get(gid);

		report(new StringBuffer("Graph data ").append(gid).append(" fetched at ")
				.append(new Date(System.currentTimeMillis())).toString());
		// just leave a record in the list with the
		// timestamp here, instead of deleting the entry
		submittedData.put(gid, new Long(System.currentTimeMillis()));

		return gData;
	}

	/**
	 * Returns server's host and port number.
	 * 
	 * @return The host and port number where to contact the server.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Returns a new graph identification number.
	 * 
	 * @return The next graph ID.
	 */
	@Override
	public Integer getID() throws RemoteException {
		// The class lock is used because idSeed is static and shared by all instances. IDs start
		// at 0 and wrap to negative after Integer.MAX_VALUE.
		synchronized (TSRMILayoutServerImp.class) {
			return new Integer(idSeed++);
		}
	}

	/**
	 * Returns the name of the server.
	 * 
	 * @return This layout server's name.
	 */
	public String getName() {
		return serverName;
	}

	/**
	 * Returns the server helper for this server.
	 * 
	 * @param id
	 *            Graph identification number associated with the helper.
	 * @return TSRMIHelper object
	 */
	public TSRMIHelper getServerHelper(Integer id) {
		return new TSRMIHelper(this, id);
	}

	/**
	 * Returns the verbose flag of the server.
	 * 
	 * @return True if the server dumps activity diagnostics into standard
	 *         output.
	 */
	public boolean isVerbose() {
		return verbose;
	}

	/**
	 * The only entry point the standalone layout server.
	 *@param argv command line argument
	 */
	public static void main(String argv[]) {
		System.setSecurityManager(new RMISecurityManager());
		try {
			TSRMILayoutServerImp lsi = new TSRMILayoutServerImp(argv);
			System.out.println(new StringBuffer("Binding to ").append(lsi.getHost()).toString());
			// The registry URL has the form "//host:port/name".
			Naming.rebind(new StringBuffer("//").append(lsi.getHost()).append("/")
					.append(lsi.getName()).toString(), lsi);
			lsi.report("bound in registry");
		} catch (Exception ex) {
			System.out.println(new StringBuffer("Error: ").append(ex.getMessage()).toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Helper method to print out on-line help.
	 * @param out the stream to print to
	 */
	protected void printHelpMessage(PrintStream out) {
		out.println("Use: java ralrotro.layout.TSRMILayoutServerImp [-verbose] [-host HOST] ServerName");
		out.println();
		out.println("\t-verbose:\tRequest detailed log of server activities.");
		out.println("\t\t\tBy default the server operates in the quiet mode.");
		out.println("\t-host:\t\tRequest the server to bind to the specified host.");
		out.println("\t\t\tBy default the server binds to the local host on port 1099.");
		out.println("\tServerName:\tThe name used by clients when binding to this server.");
	}

	/**
	 * Prints out the message if this server has been specified to report its
	 * activity.
	 * 
	 * @param out
	 *            the stream to print to
	 * @param msg
	 *            the message to print
	 */
	public void report(PrintStream out, String msg) {
		if (isVerbose()) {
			// A null or empty message prints a blank line. A null server name prints as "null".
			if (msg != null && msg.length() > 0) {
				out.println(new StringBuffer(String.valueOf(getName())).append(": ").append(msg).toString());
			} else {
				out.println();
			}
		}
	}

	/**
	 * Prints out the message if this server has been specified to report its
	 * activity.
	 * 
	 * @param msg
	 *            the message to print
	 */
	public void report(String msg) {
		report(System.out, msg);
	}

	/**
	 * Stores the data in the server's internal list. Fires a helper to lay out
	 * the graph that corresponds to this data. Advises the client to check
	 * later on from its side with the fetch() method.
	 * 
	 * @param data
	 *            Graph data.
	 * @exception RemoteException
	 *                the base class exception for all RMI exceptions
	 * @see TSRMILayoutServer#store
	 */
	@Override
	public void store(TSLayoutData data) throws RemoteException {
		report(new StringBuffer("Client data received at ").append(new Date(System.currentTimeMillis())).toString());
		// The data is stored before the helper starts, so the helper's fetchData can find it. The
		// daemon thread does not keep the JVM alive.
		submittedData.put(data.id, data);

		TSRMIHelper helper = getServerHelper(data.id);
		Thread helperThread = new Thread(helper);
		helperThread.setDaemon(true);
		helperThread.start();
	}

	/**
	 * Stores the data in the server's list of the laid out graphs.
	 * 
	 * @param gData
	 *            Graph data.
	 * @see TSRMILayoutServer#storeData
	 */
	synchronized public void storeData(final TSLayoutData gData) {
		report(new StringBuffer("Graph data ").append(gData.id).append(" deposited at ")
				.append(new Date(System.currentTimeMillis())).toString());
		completedData.put(gData.id, gData);
		// notifyAll wakes every waiter, and each one rechecks its own ID.
		notifyAll();
	}

	/**
	 * Waits for the layout of the graph correspondent to the given graph id.
	 * 
	 * @param id
	 *            Graph identification number.
	 */
	synchronized public void waitForID(final Integer id) {
		while (!completedData.containsKey(id)) {
			report(new StringBuffer("Request ").append(id).append(" suspended at ").append(new Date(System.currentTimeMillis())).toString());
			try {
				// Interrupts are swallowed, so this returns only once the ID's data has arrived.
				wait();
			} catch (InterruptedException ex) {
			}
		}
		report(new StringBuffer("Request ").append(id).append(" ready at ").append(new Date(System.currentTimeMillis())).toString());
		report(null);
	}
}
