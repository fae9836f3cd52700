package com.ralrotro.event;

import java.util.EventListener;

/**
 * Interface for classes that intend to listen on events as they are happening and to veto the event firing
 * process if it seems reasonable to do so.
 *
 * @see TSEvent
 */
public interface TSVetoableChangeListener extends EventListener {}
