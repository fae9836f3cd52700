package com.ralrotro.util.command;

import java.util.List;

/**
 * Hands the commands it is given to its command listeners, which execute,
 * undo or redo them.
 */
public interface TSCommandTransmitter
{
    void addCommandListener(TSCommandListener listener);

    List getCommandListeners();

    void removeCommandListener(TSCommandListener listener);

    int transmit(TSCommand command);
}
