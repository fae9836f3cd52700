/*
 * Replies to a properties request by reading a file name and optional locale lines, then writing
 * back one TopoProperty as a serialized object: the server's file properties when no locale is
 * given, otherwise that file's resource bundle properties for the locale.
 */
package com.velvedex.topoviz.server.comms;

import com.velvedex.topoviz.common.TopoProperty;
import com.velvedex.topoviz.common.TopoServerIFC;
import com.velvedex.topoviz.common.commsLayer.server.CommsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Locale;

public class GetFilePropsServer extends CommsServer
{
	private TopoServerIFC topoServer = null;

	public GetFilePropsServer(TopoServerIFC _topoServer)
	{
		super();
		topoServer = _topoServer;
	}

	/**
	 * Reads the file name and optional locale and writes back the
	 * requested properties as a serialized object.
	 * @param in
	 * @param out
	 */
	public void serverReceivedFromClient(BufferedReader in, OutputStream out)
		throws Exception
	{
		TopoProperty outProps;

		String fileName = in.readLine();
		String language = null;
		String country = null;
		String variant = null;
		Locale locale = null;

		try
		{
			// See if the client specified a locale
			language = in.readLine();
			country  = in.readLine();
			variant  = in.readLine();

			// Without a language line the locale stays null, so plain file properties are
			// returned.
			if(language != null)
				locale = new Locale(language, country, variant);
		}
		catch(IOException ioe)
		{
			// After a read error the locale stays null, so the client still gets a reply.
			System.err.println("GetFilePropsServer.serverReceivedFromClient()"
			                   +"  : error reading input : "+ioe);
		}

		if(locale == null)
			outProps = topoServer.getFileProps();
		else
			outProps = topoServer.getResourceBundleProps( fileName, locale );

		ObjectOutputStream objStream = new ObjectOutputStream(out);

		objStream.writeObject(outProps);
		objStream.flush();
		// Closing the object stream also closes the client's output stream.
		objStream.close();
	}
}
