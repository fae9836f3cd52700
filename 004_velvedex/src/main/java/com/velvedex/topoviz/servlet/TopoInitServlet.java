package com.velvedex.topoviz.servlet;

import com.velvedex.topoviz.server.TopoContext;
import com.velvedex.topoviz.server.dblayer.AutoPartitionEngine;
import com.velvedex.topoviz.server.dblayer.NetViewDataCache;
import com.velvedex.topoviz.server.dblayer.NetViewServer;
import com.velvedex.topoviz.server.dblayer.TopoJdbcServer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * <pre>
 * <b>Description :</b>
 *
 * Servlet which is run by the Servlet engine at startup.  All the main singletons of the server are initialised.
 * </pre>
 */
public class TopoInitServlet extends HttpServlet {

    public TopoInitServlet() {
	}

	
    /**
	 * Load all the main singleton classes into memory, connect to the DB and start licensing
     */
	public void init() throws ServletException {
		// Licensing is started before the database server is set. Any failure is rethrown as a
		// ServletException, so the servlet is not put into service.
		try {
			System.out.println("[Initialising Topoviz Server]");

			// Display the version details
			TopoContext.getContext().displayVersion( getServletContext() );

			// Start licensing
			TopoContext.getContext().startLicensing();

			// Set up the connection to the database
			TopoContext.getContext().setTopoServer( new TopoJdbcServer() );
		} catch( Exception ex ) {
			System.err.println( ex.toString() );
			// Only the exception text is passed on; the original stack trace is not kept.
			throw new ServletException( ex.toString() );
        }
	}


	/**
	 * Clean-up the resources the Topoviz server uses
	 */
    public void destroy() {
        // Teardown mirrors init: licensing stops first, then the database server, then the
        // singletons. TopoContext is cleared last because the earlier steps look it up.
        try {
			System.out.println("[Stopping Topoviz Server]");

			// Stop licensing
			TopoContext.getContext().stopLicensing();

			// Unload all of the singletons
			TopoContext.getContext().getTopoServer().stop();
			NetViewServer.nullInstance();
			NetViewDataCache.nullInstance();
			AutoPartitionEngine.nullInstance();
			TopoContext.nullInstance();
		} catch( Exception e ) {
			// An exception skips the remaining steps, but it is only printed, so container
			// shutdown carries on.
			e.printStackTrace();
        }
    }
}
