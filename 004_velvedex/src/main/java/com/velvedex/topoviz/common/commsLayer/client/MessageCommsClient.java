package com.velvedex.topoviz.common.commsLayer.client;

import java.io.InputStream;
import java.net.URL;

/** <p>A special case of the CommsClient which doesn't return
* anything from a servlet.
* </p>
 */
public abstract class MessageCommsClient extends CommsClient {
  public MessageCommsClient(URL url) {
    super(url);
  }

  /**
  * An implementation that returns null (nothing is read from the servlet)
  * @param in the InputStream through which the data is read
  */
  protected final Object clientReceiveFromServerImpl(InputStream in) throws Exception {
    // The response stream is still opened and closed by readInputFromServer, but its content is
    // ignored.
    return null;
  }
}
