/*
 * Declares a source that keeps command listeners and transmits commands, with int codes for
 * rejected and accepted commands.
 */
package com.ralrotro.util.command;

import com.ralrotro.util.TSList;

public interface TSCommandTransmitter {

    int COMMAND_REJECTED = 0;
    int COMMAND_ACCEPTED = 1;

    void addCommandListener(TSCommandListener pcl);

    TSList getCommandListeners();

    void removeCommandListener(TSCommandListener pcl);

    int transmit(TSCommand command);

}
