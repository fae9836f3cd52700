package com.velvedex.topoviz.server.comms;

import com.velvedex.topoviz.common.TopoServerIFC;
import com.velvedex.topoviz.common.commsLayer.server.MessageCommsServer;

import java.io.BufferedReader;
import java.io.OutputStream;

public class FlushCacheServer extends MessageCommsServer
{
	private TopoServerIFC m_TopoServer = null;

	public FlushCacheServer(TopoServerIFC topoServer)
	{
		m_TopoServer = topoServer;
	}

	/**
	 * Reads the optional domain and the force flag and flushes the cache.
	 * @param in
	 * @param out
	 */
	public void serverReceivedFromClient(BufferedReader in, OutputStream out)
		throws Exception
	{
		// Get the parameters
		String domain = null;
		boolean forceFlush = false;
		try
		{
			domain = in.readLine();
			String forceStr = in.readLine();
			// If only one line was sent, it is the force flag and no domain was given
			if(forceStr == null)
			{
				forceStr = domain;
				domain = null;
			}
			// Boolean is true only for "true", ignoring case. Anything else, including null, is
			// false.
			forceFlush = (new Boolean(forceStr)).booleanValue();
		}
		catch(Exception e)
		{
			// On any read error, a non-forced flush with no domain is used.
			domain = null;
			forceFlush = false;
		}

		m_TopoServer.flushCache(domain, forceFlush);
	}

}
