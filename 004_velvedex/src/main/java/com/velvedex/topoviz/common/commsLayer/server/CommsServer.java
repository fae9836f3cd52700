package com.velvedex.topoviz.common.commsLayer.server;

import com.velvedex.topoviz.common.commsLayer.common.CommsBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * This is the base class for all of the CommsServers that the client's CommsClients will need to communicate with. It is abstract so
 * that all of the CommsServers must provide the implementation for reading the information that they need from the clients.
 */
public abstract class CommsServer extends CommsBase implements Cloneable
{
  public Object clone()
      throws CloneNotSupportedException
  {
    return super.clone();
  }

  //-----------------------------------  Functions  -----------------------------------//

  public abstract void serverReceivedFromClient(BufferedReader fromClient, OutputStream toClient)
      throws Exception;

  // Use this method to send an error message to the client.
  protected static void returnErrorMessageToClient(PrintWriter tcpWriter, String errMsg)
  {
    // The client reads the ERROR_MSG marker line first and the message on the next line, so the
    // order of these two lines matters.
    tcpWriter.println(CommsBase.ERROR_MSG);
    tcpWriter.println(errMsg);
    // Closes the writer, so nothing more can be sent on this stream after an error.
    finishWriter(tcpWriter);
  }

  /**
   * Flushes before closing so that buffered lines reach the client. IO failures are only printed
   * and never passed to the caller.
   */
  private static void finishWriter(Writer tcpWriter)
  {
    try
    {
      tcpWriter.flush();
      tcpWriter.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
