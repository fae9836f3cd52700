package com.velvedex.topoviz.common.commsLayer.common;

/**
 * A failure to reach a comms server or to read its reply.
 */
public class CommsException extends Exception
{
  /**
   * Has a message only and no cause, so the text must carry the details.
   */
  public CommsException(String message)
  {
    super(message);
  }
}
