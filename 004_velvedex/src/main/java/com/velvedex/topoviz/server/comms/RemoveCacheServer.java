package com.velvedex.topoviz.server.comms;

import com.velvedex.topoviz.common.TopoServerIFC;
import com.velvedex.topoviz.common.commsLayer.server.MessageCommsServer;

import java.io.BufferedReader;
import java.io.OutputStream;

public class RemoveCacheServer extends MessageCommsServer {

	private TopoServerIFC topoServer = null;

	public RemoveCacheServer(TopoServerIFC _topoServer)
	{
		super();
		topoServer = _topoServer;
	}

	/**
	 * Reads the domain and map name and removes that map from the cache.
	 * @param in
	 * @param out
	 */
	public void serverReceivedFromClient(BufferedReader in, OutputStream out)
		throws Exception
	{
		// Two lines: the domain, then the map name to remove.
		String domain = in.readLine();
		String mapName = in.readLine();

		topoServer.removeCache(domain, mapName);
	}
}
