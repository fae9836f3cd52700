package com.ralrotro.util.command;

/**
 * Listens to the commands that a <code>TSCommandTransmitter</code> transmits.
 */
public interface TSCommandListener
{
    /**
     * Receives a transmitted command.
     * @param command the command.
     * @return 1 when the command was handled.
     */
    int listen(TSCommand command);
}
