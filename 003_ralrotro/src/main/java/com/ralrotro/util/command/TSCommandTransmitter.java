package com.ralrotro.util.command;

/**
 * Hands the commands it is given to its command listeners, which execute,
 * undo or redo them.
 */
public interface TSCommandTransmitter
{
    /**
     * This interface fixes no order among listeners and no rule on adding one twice.
     */
    void addCommandListener(TSCommandListener listener);

    int transmit(TSCommand command);
}
