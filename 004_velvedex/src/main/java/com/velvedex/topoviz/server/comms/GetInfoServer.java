package com.velvedex.topoviz.server.comms;

import com.velvedex.topoviz.common.TopoProperty;
import com.velvedex.topoviz.common.TopoServerIFC;
import com.velvedex.topoviz.common.commsLayer.server.CommsServer;

import java.io.BufferedReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * The server class which represents the request handler
 * for the TopoServer getInfo() call.
 */
public class GetInfoServer extends CommsServer
{
	private TopoServerIFC topoServer = null;

	public GetInfoServer(TopoServerIFC _topoServer)
	{
		super();
		topoServer = _topoServer;
	}

	/**
	 * Reads the domain and the input properties and writes back the
	 * requested information as a serialized object.
	 * @param in
	 * @param out
	 */
	public void serverReceivedFromClient(BufferedReader in, OutputStream out)
		throws Exception
	{
		// Two lines: the domain, then the input properties in their string form.
		String domain = in.readLine();
		String topoPropsInString = in.readLine();

		TopoProperty[] inProps = TopoProperty.convertArrayFromString(topoPropsInString);
		TopoProperty[] outProps = topoServer.getInfo(domain, inProps);

		ObjectOutputStream objStream = new ObjectOutputStream(out);

		// The reply is a single serialized TopoProperty array.
		objStream.writeObject(outProps);
		objStream.flush();
	}
}
