package com.ralrotro.util.command;

/**
 * A class associating a name (like <b>done</b>) with a command state.
 */
public final class TSCommandState {

    /**
     * The name of the command state.
     */
    String name;

    /**
     * Constructor that takes the command state name.
     *
     * @param name The command state.
     */
    TSCommandState(String name) {
        // The constructor is package-private, so instances come only from this package; TSCommand
        // compares states with ==.
        this.name = name;
    }

    /**
     * Returns the string representation of the command state.
     *
     * @return The command state name.
     */
    public String toString() {
        return this.name;
    }
}
