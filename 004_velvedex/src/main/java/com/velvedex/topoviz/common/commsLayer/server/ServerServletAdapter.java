package com.velvedex.topoviz.common.commsLayer.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that hands each request to one of its CommsServers. The UTF-8 request body starts with
 * the comms name (a CommsClient's getClassName(), e.g. "GetInfo"); a copy of the CommsServer of
 * that name reads the rest and writes the reply. A failure is sent back as ERROR_MSG and its
 * message.
 */
public abstract class ServerServletAdapter extends HttpServlet
{
  /**
   * Maps each comms name to the prototype server that requests of that name are cloned from.
   */
  private Hashtable comms = new Hashtable();

  public ServerServletAdapter()
  {
  }

  /**
   * Registers a CommsServer under its name.
   */
  protected void addComms(CommsServer server)
  {
    comms.put(server.getClassName(), server);
  }

  public void service(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
  {
    BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(), "UTF-8"));
    // The first line names the CommsServer. The same reader then goes to that server, so the rest
    // of the body is read from there.
    String name = in.readLine();
    CommsServer server = (name == null) ? null : (CommsServer) comms.get(name);

    // The content type is set before any output, so error replies are also sent as UTF-8.
    response.setContentType("text/html; charset=UTF-8");
    try
    {
      if (server == null)
      {
        throw new Exception("Unknown request: " + name);
      }
      ((CommsServer) server.clone()).serverReceivedFromClient(in, response.getOutputStream());
      response.getOutputStream().flush();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Uses toString when the message is null, so the client never gets an empty error.
      CommsServer.returnErrorMessageToClient(new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8")),
          e.getMessage() != null ? e.getMessage() : e.toString());
    }
  }
}
