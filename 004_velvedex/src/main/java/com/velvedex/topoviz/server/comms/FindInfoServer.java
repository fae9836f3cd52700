package com.velvedex.topoviz.server.comms;

import com.velvedex.topoviz.common.TopoProperty;
import com.velvedex.topoviz.common.TopoServerIFC;
import com.velvedex.topoviz.common.commsLayer.server.CommsServer;

import java.io.BufferedReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FindInfoServer extends CommsServer{
	
	private TopoServerIFC m_TopoServer = null;
	
	public FindInfoServer(TopoServerIFC topoServer) {
		m_TopoServer = topoServer;
	}
	

	/**
	 * Reads the find request parameters, one per line, and writes back
	 * the matching properties as a serialized object.
	 * @param in
	 * @param out
	 */
	public void serverReceivedFromClient(BufferedReader in, OutputStream out)
		throws Exception
	{
		String domain, infoType, findField, findExpr, findFilter, inIpListString, startIndex, numReturn;
		int startIdx, numRet;
		// The request is eight lines in this fixed order, and the order must match the client.
		domain         = in.readLine();
		infoType       = in.readLine();
		findField 	   = in.readLine();
		findExpr       = in.readLine();
		findFilter     = in.readLine();
		inIpListString = in.readLine();
		startIndex     = in.readLine();
		numReturn      = in.readLine();
		// convert the string indices to integers
		startIdx = -1;
		numRet = -1;
		try
		{
			startIdx = Integer.parseInt(startIndex);
		}
		// ignore if not integer.
		catch (NumberFormatException nfe ) { }
		try
		{
			numRet = Integer.parseInt(numReturn);
		}
		// ignore if not integer.
		catch (NumberFormatException nfe ) { }
		
		TopoProperty[] inProps = TopoProperty.convertArrayFromString( inIpListString );		
		TopoProperty[] outProps = m_TopoServer.findInfo(domain, infoType, findField, findExpr, findFilter, inProps, startIdx, numRet);
		// The reply is a single serialized TopoProperty array, and the stream is closed after it.
		ObjectOutputStream objStream = new ObjectOutputStream(out);
		objStream.writeObject(outProps);
		objStream.flush();
		objStream.close();

	}
	
}
