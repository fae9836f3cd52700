package com.ralrotro.util.command;

/**
 * Listens to the commands that a <code>TSCommandTransmitter</code> transmits.
 */
public interface TSCommandListener {

    /**
     * Receives a transmitted command.
     * @param command the command.
     * @return <code>TSCommandTransmitter.COMMAND_ACCEPTED</code> or
     *         <code>TSCommandTransmitter.COMMAND_REJECTED</code>.
     */
    int listen(TSCommand command);
}
