package com.velvedex.precision.common;

/**
 * Told by a ConfigStore when its properties have changed (saved, or edited on disk).
 */
public interface ConfigStoreListener
{
    /**
     * Called after a save or a reload, on the saving thread or on the timer thread.
     */
    public void configStoreUpdated();
}
