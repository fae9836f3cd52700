package com.velvedex.topoviz.common.commsLayer.server;

/**
 * A special case of the CommsServer which returns nothing to the client (its MessageCommsClient
 * ignores the reply body).
 */
public abstract class MessageCommsServer extends CommsServer
{
  /**
   * Keeps no state of its own, and the servlet still clones it for each request.
   */
  public MessageCommsServer()
  {
    super();
  }
}
