package com.velvedex.topoviz.common.commsLayer.client;

import com.velvedex.topoviz.common.commsLayer.common.CommsBase;
import com.velvedex.topoviz.common.commsLayer.common.CommsException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;

/** <p>The CommsClient class is used to facilitate calls through a servlet or other servlet-like entity</p> 
 */
public abstract class CommsClient extends CommsBase {
  // serverUrl holds the reference to the servlet URL
  private URL serverUrl = null;

  public CommsClient(URL url) {
    // set the url of the servlet
    serverUrl = url;
  }

  /**
  * A private helper method to create a PrintWriter and write corresponding header information
  * @param connection the URLConnection to be used for the data transfer
  * @return a PrintWriter to be used for writing the request
  */
  private static PrintWriter prepareOutputPrintWriter(URLConnection connection) throws ConnectException, IOException {
    // request data transfer both ways, caching not allowed
    connection.setDoInput(true);
    connection.setDoOutput(true);
    connection.setUseCaches(false);

    // set header field specifying the content type
    connection.setRequestProperty("Content-Type", "text/html; charset=UTF-8");

    // create a writer that uses UTF-8 encoding
    OutputStream outputstream = connection.getOutputStream();
    PrintWriter outputStreamWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(outputstream, "UTF-8")));

    return outputStreamWriter;
  }

  /**
  * How to make a call to the server - abstract
  *
  */
  protected abstract void clientCallToServerImpl(PrintWriter out) throws ConnectException, IOException;

  /**
  * How to read the result from the server - abstract
  * @param in the InputStream through which the data is read
  */
  protected abstract Object clientReceiveFromServerImpl(InputStream in) throws Exception;

  /**
  * Calls the server - final
  */
  public final Object clientCallToServer() throws Exception {
    // open the connection
    PrintWriter out = null;
    // The connection is opened here, outside the try. A failure at this point propagates as-is
    // rather than as a CommsException.
    URLConnection connection = serverUrl.openConnection();
    try {
      // create a PrintWriter
      out = prepareOutputPrintWriter(connection);
      // The first request line is the class name, and the implementation's call data follows it.
      out.println(getClassName());
      // defines what we call the server, e.g. ONSPX.getIntProperty().
      // parameters are also sent out from the method
      clientCallToServerImpl(out);
    } catch (ConnectException e) {
      // Only the connection failure is reported; the original exception is not attached.
      throw new CommsException("Connection could not be established."
        + "  Check to make sure the server is running at " + serverUrl.getHost() + ":"
        + serverUrl.getPort());
    } catch (IOException e) {
      throw new CommsException("IOException on marshalling Objects to ObjectOutputStream" );
    }
    finally {
      // Closing the writer flushes the buffered UTF-8 request, which must happen before the
      // response is read.
      if (out != null) out.close(); // close writer
    }

    // read the result
    return readInputFromServer(connection);
  }

  /**
  * Reads the server response from the servlet. It reads the very simple or very complex
  * data (think serialized Java objects).
  * @param connection An URLConnection used for the data transfer.
  * @return An Object read from the servlet.
  */
  protected Object readInputFromServer(URLConnection connection) throws Exception {

    InputStream in = null;

    try {
      // get the input stream
      in = connection.getInputStream();
    }
    catch(IOException ioe) {
      // Failures while getting the response stream are wrapped so that callers see only
      // CommsException.
      throw new CommsException("Error establishing data connection to the server.");
    }

    try {
      // how to read the data - this method is defined in the remote method invocation
      // e.g. ONSPX.getIntProperty()
      return  clientReceiveFromServerImpl(in);
    }
    catch(Exception e) {
      // Any failure in decoding the response is rethrown as a CommsException carrying the original
      // message.
      throw new CommsException("Unable to process data returned from server :\n" + e.getMessage());
    }
    finally {
      // close the data read stream
      if(in != null) in.close();
    }
  }
}
