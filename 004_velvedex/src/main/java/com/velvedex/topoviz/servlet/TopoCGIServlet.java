package com.velvedex.topoviz.servlet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet reads CGI scripts from the 'cgi' sub-directory of WEB-INF and executes them, returning the
 * standard output from the script through the servlet's response.  The request details are passed to the
 * script as CGI environment variables.  Header lines written by the script, up to the first blank line, are
 * added to the response headers; the rest of the output is copied to the response body.
 *
 * Scripts whose name ends in '.pl' or '.cgi' are run through 'perl'; any other script is executed directly.
 * Output written by the script to stderr is copied to the servlet log.
 */
public class TopoCGIServlet extends HttpServlet {

	/**
	 * Scripts are looked up under this path relative to the web application root, and isInCGIDir
	 * resolves the same path to confine them.
	 */
	public final static String CGI_DIR = "/WEB-INF/cgi";

	/**
	 * The doGet implementer.
	 * @param request the HttpServletRequest object
     * @param response the HttpServletResponse object
	 * @exception ServletException
     * @exception IOException
	 */
    protected void doGet( HttpServletRequest  request, HttpServletResponse response ) throws ServletException, IOException {

		invokeCGIScript( request, response );
	}


    /**
     * The doPost implementer.
	 * @param request the HttpServletRequest object
     * @param response the HttpServletResponse object
     * @exception ServletException
     * @exception IOException
	 */
	protected void doPost( HttpServletRequest  request, HttpServletResponse response ) throws ServletException, IOException {

        doGet( request, response );
    }


	/**
	 * Handles a request to run a CGI script
	 * @param request the HttpServletRequest object
     * @param response the HttpServletResponse object
     * @exception java.io.IOException
	 */
	protected void invokeCGIScript( HttpServletRequest request, HttpServletResponse response ) throws IOException {

		String pathInfo = request.getPathInfo();	// null or something like '/isbrowse'

		// Validate that the CGI script exists
        String  scriptFile  = new String( new StringBuffer().append( CGI_DIR ).append( pathInfo ).toString() );
		String	cgiScript	= getServletContext().getRealPath( scriptFile );
		File	cgiFile		= new File( cgiScript );

		// Both checks are needed: a path info containing '..' can name an existing file outside
		// the CGI directory, and only the canonical-path check rejects it.
		if( ( cgiFile.exists() == false ) || ( isInCGIDir( cgiFile ) == false ) ) {
			response.setContentType( "text/html" );
			response.setBufferSize( 8192 );

			ServletOutputStream out = response.getOutputStream();

			out.println( "<HTML><HEAD><TITLE>Netcool/Precision - Run CGI Script</TITLE></HEAD>" );
			out.println( "<BODY>" );
			out.println( "<H3>" );
			// The path info comes from the request URL and is echoed into the HTML page, so it is
			// escaped first.
			out.println( new StringBuffer().append( "Requested CGI script not found : " ).append( escapeHtml( pathInfo ) ).toString() );
			out.println( "</H3>" );
			out.println( "<H4>" );
			out.println( "Check that the script is located on the server, " );
			out.println( new StringBuffer().append(  request.getServerName() ).append(  ", at " ).toString() );
			out.println( getServletContext().getRealPath( CGI_DIR ) );
			out.println( "</H4>" );
			out.println( "</BODY></HTML>" );
			out.close();

			return;
		}

		// Run the CGI script based on the script file extension
		BufferedReader	procReader;
		BufferedReader	errorReader;
		// By default the script file itself is the command, so the operating system must be able
		// to execute it directly.
		String[]		cgiCommand	= new String[] { cgiScript };

		// If the file is a perl script, then prepend the perl command
		if( ( pathInfo.endsWith( ".pl" ) == true ) || ( pathInfo.endsWith( ".cgi" ) == true ) ) {
			// Scripts ending in .pl or .cgi are passed as an argument to the bare 'perl' command,
			// so perl must be resolvable as a command on the server.
			cgiCommand	= new String[] { "perl", cgiScript };
    	}

        // Because an explicit environment is given to exec, the script receives only these
        // variables and not the servlet's own environment.
        String[]	envp    = getCGIEnvironment( request );
        Process			proc	= Runtime.getRuntime().exec( cgiCommand, envp );

		// Pass the request body, if any, to the script's stdin, then close it
		OutputStream	procIn	= proc.getOutputStream();
		// The body is written to stdin before any output is read. Stdin is closed in the finally
		// block so the script sees end-of-file even when the copy fails.
		try {
			// Only an explicit length of zero skips the copy; an unknown length of -1 still copies
			// whatever the request body holds.
			if( request.getContentLength() != 0 ) {
				InputStream	reqIn	= request.getInputStream();
				byte[]		inBuf	= new byte[1024];
				int			inRead;
				while( ( inRead = reqIn.read( inBuf ) ) != -1 ) {
					procIn.write( inBuf, 0, inRead );
				}
			}
		} catch( IOException ioe ) {
			log( "TopoCGIServlet.invokeCGIScript() error", ioe );
		} finally {
			try {
				procIn.close();
			} catch( IOException ce ) {
				log( "TopoCGIServlet.invokeCGIScript() error", ce );
			}
		}

		// Both readers decode the script output with the platform default charset.
		procReader	= new BufferedReader( new InputStreamReader( proc.getInputStream() ) );
		errorReader	= new BufferedReader( new InputStreamReader( proc.getErrorStream() ) );

        // Output any stderr to the servlet log
        Thread	errorOutThread	= new Thread() {
			public void run() {
				logError( errorReader );
			}
		};
 
		errorOutThread.start();

		// Stream the output from the script back to the servlet response
		boolean	isRunning	= true;
		// The loop repeats only when stdout has reached end-of-file but the process has not exited
		// yet. Later passes find stdout already at its end and just retry exitValue every 500 ms.
		while( isRunning == true ) {
			// Wait until the CGI script exits.  The output from the process is given to the servlet response.
			try {
				// The readLine method blocks
				String line	= null;

				// 1) Send any HTTP header lines read from the CGI script
				while( ( ( line = procReader.readLine() ) != null ) && ( line.equals( "" ) == false ) ) {
					if( line.indexOf( ":" ) >= 0 ) {
						// The split is at the first colon, and both parts are trimmed:
						// "Content-Type: text/plain" gives the name "Content-Type" and the value
						// "text/plain". Since addHeader is used, a repeated name yields repeated
						// headers.
						response.addHeader( line.substring( 0, line.indexOf( ":" ) ).trim(), line.substring( line.indexOf( ":" ) + 1 ).trim() );
					} else {
						// Line with no colon means something else was in the CGI script - which is not good
						log( new StringBuffer().append( "TopoCGIServlet: bad header line \"" ).append( line ).append( "\"" ).toString() );
					}
				}

				// 2) Copy the remaining contents of the CGI output to the servlet response
				int                 bufRead		= -1;
				char[]              cBuf		= new char[1024];
				BufferedWriter      servletOut	= null;

				try {
					// The body goes through getOutputStream, so nothing else may have called
					// getWriter on this response.
					if( response.getOutputStream() != null ) {
						servletOut	= new BufferedWriter( new OutputStreamWriter( response.getOutputStream() ) );
    				}
                } catch( IOException ex ) {}

				// read returns -1 only once the script closes its stdout.
				while( ( bufRead = procReader.read( cBuf ) ) != -1 ) {
					if( servletOut != null ) {
						servletOut.write( cBuf, 0, bufRead );
                 	}
                }

				// Flush the buffered writer
				if( servletOut != null ) {
					// The flush pushes out what BufferedWriter still holds. The stream is not
					// closed; it is left to the container.
					servletOut.flush();
    			}

        		// Throws IllegalThreadStateException if the process has not exited yet
        		proc.exitValue();

        		isRunning	= false;
			} catch( IllegalThreadStateException ltse ) {
				// Wait and try again later
				try {
					Thread.currentThread().sleep( 500 );
				} catch( InterruptedException e ) {
				}
			}
		}

		procReader.close();
	}


    /**
     * Checks that a file resolves to a location inside the CGI directory
	 * @param file	the file to check
	 * @return	true if the file lies within the CGI directory
	 * @exception java.io.IOException
     */
	private boolean isInCGIDir( File file ) throws IOException {

		// If the context cannot map the CGI directory to a real path, every script is rejected.
		String	cgiDir	= getServletContext().getRealPath( CGI_DIR );
		if( cgiDir == null ) {
			return( false );
		}

		// Canonical paths resolve '..' and symbolic links, so a link inside the directory that
		// points outside is rejected.
		String	basePath	= new File( cgiDir ).getCanonicalPath();
		String	filePath	= file.getCanonicalPath();

		// The separator is appended so that base "/x/cgi" does not match "/x/cgi-old/a", and so
		// that the directory itself does not match.
		return( filePath.startsWith( basePath + File.separator ) );
	}


	/**
	 * Escapes HTML special characters in a String
	 * @param str	the String to escape
	 * @return	the escaped String, or null if the input is null
	 */
	private String escapeHtml( String str ) {

		// A null path info is returned as is, and the page then prints it as "null".
		if( str == null ) {
			return( str );
		}

		StringBuffer	buf	= new StringBuffer();
		for( int i = 0; i < str.length(); i++ ) {
			char	c	= str.charAt( i );
			// Covers the five characters that matter in HTML text and attribute values. For
			// example, "<a>" becomes "&lt;a&gt;".
			switch( c ) {
				case '<':	buf.append( "&lt;" );	break;
				case '>':	buf.append( "&gt;" );	break;
				case '&':	buf.append( "&amp;" );	break;
				case '"':	buf.append( "&quot;" );	break;
				case '\'':	buf.append( "&#39;" );	break;
				default:	buf.append( c );
			}
		}

		return( buf.toString() );
	}


    /**
     * Helper method to output the stderr from the CGI script to the servlet log
	 * @param rdr	the reader of stderr
     */
	private void logError( BufferedReader rdr ) {

		// Runs on its own thread until stderr reaches end-of-file. It closes the reader itself.
		String	line	= null;

		try {
			while( ( line = rdr.readLine() ) != null ) {
				log( new StringBuffer().append( "TopoCGIServlet error :" ).append( line ).toString() );
            }
		} catch( IOException ioe ) {
			log( "TopoCGIServlet.logError() error", ioe );
		} finally {
			try {
				rdr.close();
			} catch( IOException ce ) {
				log( "TopoCGIServlet.logError() error", ce );
			}
        }
    }


	/**
	 * Constructs an array of Strings, which represent the environment for this execution.
	 * Servlet Request parameters passed :
	 *
	 * AUTH_TYPE = req.getAuthType()
	 * CONTENT_LENGTH = req.getContentLength()
	 * CONTENT_TYPE = req.getContentType()
	 * GATEWAY_INTERFACE = CGI/1.1
	 * HTTP_ACCEPT = req.getHeader( "Accept" )
 	 * HTTP_ACCEPT_CHARSET	= req.getHeader( "Accept-Charset" )
	 * HTTP_ACCEPT_ENCODING = req.getHeader( "Accept-Encoding" )
	 * HTTP_ACCEPT_LANGUAGE = req.getHeader( "Accept-Language" )
	 * HTTP_FORWARDED = req.getHeader( "Forwarded" )
	 * HTTP_HOST = req.getHeader( "Host" )
	 * HTTP_PROXY_AUTHORIZATION = req.getHeader( "Proxy-authorization" )
	 * HTTP_USER_AGENT = req.getHeader( "User-Agent" )
	 * PATH_INFO = req.getPathInfo()
	 * PATH_TRANSLATED = req.getPathTranslated()
	 * QUERY_STRING = req.getQueryString()
	 * REMOTE_ADDR = req.getRemoteAddr()
	 * REMOTE_HOST = req.getRemoteHost()
	 * REMOTE_USER = req.getRemoteUser()
	 * REQUEST_METHOD = req.getMethod()
	 * SCRIPT_NAME = req.getRequestURI()
	 * SERVER_NAME = req.getServerName()
	 * SERVER_PORT = req.getServerPort()
	 * SERVER_PROTOCOL = req.getProtocol()
	 * SERVER_SOFTWARE = getServletContext().getServerInfo()
	 *
     * @param req the HttpServletRequest to build the environment from
     * @return	an array of Strings containing the CGI environment variables
     */
	protected String[] getCGIEnvironment( HttpServletRequest req ) {

        int		contentLength		= req.getContentLength();
        // A zero or negative length, including -1 for unknown, leaves CONTENT_LENGTH empty. A
        // length of 512 gives "CONTENT_LENGTH=512".
        String	contLengthStr		= contentLength <= 0 ? "" : new Integer( contentLength ).toString();
        int		port				= req.getServerPort();
        // A port of 0 is reported as SERVER_PORT=-1.
        Integer	servPort			= port == 0 ? new Integer( -1 ) : new Integer( port );

        // Header values, PATH_INFO, PATH_TRANSLATED and SCRIPT_NAME are appended without
        // convertNullsToBlanks, so a missing value becomes the text "null". For example, a request
        // with no Accept header gives "HTTP_ACCEPT=null".
        String[]	environment = {	new StringBuffer().append( "AUTH_TYPE=" ).append( convertNullsToBlanks( req.getAuthType() ) ).toString(),
				   	new StringBuffer().append( "CONTENT_LENGTH=" ).append( contLengthStr ).toString(),
                 	new StringBuffer().append( "CONTENT_TYPE=" ).append( convertNullsToBlanks( req.getContentType() ) ).toString(),
                 	"GATEWAY_INTERFACE=CGI/1.1",
                 	new StringBuffer().append( "HTTP_ACCEPT=" ).append( req.getHeader( "Accept" ) ).toString(),
                 	new StringBuffer().append( "HTTP_ACCEPT_CHARSET=" ).append( req.getHeader( "Accept-Charset" ) ).toString(),
		 			new StringBuffer().append( "HTTP_ACCEPT_ENCODING=" ).append( req.getHeader( "Accept-Encoding" ) ).toString(),
                 	new StringBuffer().append( "HTTP_ACCEPT_LANGUAGE=" ).append( req.getHeader( "Accept-Language" ) ).toString(),
				 	new StringBuffer().append( "HTTP_FORWARDED=" ).append( req.getHeader( "Forwarded" ) ).toString(),
	                new StringBuffer().append( "HTTP_HOST=" ).append( req.getHeader( "Host" ) ).toString(),
					new StringBuffer().append( "HTTP_PROXY_AUTHORIZATION=" ).append( req.getHeader( "Proxy-authorization" ) ).toString(),
	    			new StringBuffer().append( "HTTP_USER_AGENT=" ).append( req.getHeader( "User-Agent" ) ).toString(),
                 	new StringBuffer().append( "PATH_INFO=" ).append( req.getPathInfo() ).toString(),
                 	new StringBuffer().append( "PATH_TRANSLATED=" ).append( req.getPathTranslated() ).toString(),
                 	new StringBuffer().append( "QUERY_STRING=" ).append( convertNullsToBlanks( req.getQueryString() ) ).toString(),
                 	new StringBuffer().append( "REMOTE_ADDR=" ).append( convertNullsToBlanks( req.getRemoteAddr() ) ).toString(),
                 	new StringBuffer().append( "REMOTE_HOST=" ).append( convertNullsToBlanks( req.getRemoteHost() ) ).toString(),
                 	new StringBuffer().append( "REMOTE_USER=" ).append( convertNullsToBlanks( req.getRemoteUser() ) ).toString(),
                 	new StringBuffer().append( "REQUEST_METHOD=" ).append( convertNullsToBlanks( req.getMethod() ) ).toString(),
                 	new StringBuffer().append( "SCRIPT_NAME=" ).append( req.getRequestURI() ).toString(),
					new StringBuffer().append( "SERVER_NAME=" ).append( convertNullsToBlanks( req.getServerName() ) ).toString(),
					new StringBuffer().append( "SERVER_PORT=" ).append( servPort ).toString(),
                 	new StringBuffer().append( "SERVER_PROTOCOL=" ).append( convertNullsToBlanks( req.getProtocol() ) ).toString(),
                 	new StringBuffer().append( "SERVER_SOFTWARE=" ).append( convertNullsToBlanks( getServletContext().getServerInfo() ) ).toString()
        	};

		return( environment );
	}


	/**
	 * Ensure a null String returned by the HttpServletRequest, is turned into a blank string, because some cgi
	 * scripts get upset if the result is null, or 'null'.
	 * @param str	the String to parse
	 * @returns	the input String if not null, or a blank String otherwise
	 */
	protected String convertNullsToBlanks( String str ) {
		if( str == null ) {
			return( "" );
		}

		return( str );
	}


    /**
     * Gets servlet info.
     * @return String
     */
    public String getServletInfo() {
        return( "Servlet to invoke CGI scripts for TopoViz" );
    }
}
