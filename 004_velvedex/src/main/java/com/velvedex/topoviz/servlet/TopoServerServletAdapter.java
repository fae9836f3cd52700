package com.velvedex.topoviz.servlet;

import com.velvedex.topoviz.common.TopoServerIFC;
import com.velvedex.topoviz.common.commsLayer.server.ServerServletAdapter;
import com.velvedex.topoviz.server.TopoContext;
import com.velvedex.topoviz.server.comms.FindInfoServer;
import com.velvedex.topoviz.server.comms.FlushCacheServer;
import com.velvedex.topoviz.server.comms.GetFilePropsServer;
import com.velvedex.topoviz.server.comms.GetInfoServer;
import com.velvedex.topoviz.server.comms.RemoveCacheServer;

import java.awt.Image;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * <b>Description :</b>
 *
 * Servlet wrapper that supports Multiple communications objects.
 * </pre>
 *
 */
public class TopoServerServletAdapter extends ServerServletAdapter {

	/**
	 * Constructor for TopoServerServletAdaptor.
	 */
	public TopoServerServletAdapter() throws Exception {
		super();
	}


	/**
	 * This overriden method adds in the different communications objects for the server.
	 * @exception ServletException
	 */
	public void init() throws ServletException {
		// The server is read once here and shared by every comms object. It must already be set in
		// TopoContext when init runs, and a server set later is not seen by these objects.
		TopoServerIFC topoServer = getTopoServer();

		addComms(new GetInfoServer(topoServer));
		addComms(new FindInfoServer(topoServer));
		addComms(new GetFilePropsServer(topoServer));
		addComms(new FlushCacheServer(topoServer));
		addComms(new RemoveCacheServer(topoServer));
	}


	/**
	 * Services all requests.
	 * @param request the HttpServletRequest object containing the client
	 * request.
	 * @param response required for protocol reasons.
	 * @exception IOException  when an I/O error occurs.
	 * @exception ServletException
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// The licence is checked on every request. A licence lost at runtime makes later calls
		// fail with a ServletException instead of getting a response.
		if (TopoContext.getContext().isLicensed()) {
			super.service(request, response);
		} else {
			throw new ServletException("No server license available");
		}
	}


	/**
	 * Gets the image with the specified name
	 * @return requested image
	 * @param imagename name of the image
	 * @exception Exception
	 */
	public Image getImage(String imagename) throws Exception {

		// Exceptions from the server reach the caller unchanged.
		try {
			return ( getTopoServer().getImage(imagename) );
		} catch (Exception excp) {
			throw excp;
		}
	}


	/**
	 * returns the server object.
	 * @return TopoServerIFC
	 */
	public TopoServerIFC getTopoServer() {
		// Unlike init, this looks up the current server on every call.
		return ( TopoContext.getContext().getTopoServer() );
	}

}
