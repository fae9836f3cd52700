package com.ralrotro.glt;

/**
 * Stand-in for the native layout engine that can't be had: the start-up of the engine.
 */
public class TSManager {

    /**
     * Starts the engine; the stand-in needs no start-up.
     */
    public static void initGLT(boolean server) {
    }
}
