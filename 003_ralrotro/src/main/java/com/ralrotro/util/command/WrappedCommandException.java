package com.ralrotro.util.command;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * A wrapper for exceptions thrown during the execution or undoing of a TSCommand. At its construction a
 * Throwable is given. Invoking printStackTrace() on instances of this class invokes printStackTrace on the
 * Throwable. This class used mainly by the TSCommand class.
 */
class WrappedCommandException extends RuntimeException
{
    /**
     * Constructs an exception having the specified wrapped instance.
     *
     * @param wrapped The <b>Throwable</b> of this exception.
     */
    public WrappedCommandException(Throwable wrapped)
    {
        /** Invoke the parent class. */
        super();

        /** Set the exception wrapped. */
        this.wrapped = wrapped;
    }

    /**
     * Returns this exception's message followed by the message of the wrapped exception.
     *
     * @return The combined message.
     */
    public String getMessage() { return super.getMessage() + ":" + wrapped.getMessage(); }

    /**
     * Constructs an exception having the specified wrapped instance and message.
     *
     * @param wrapped The <b>Throwable</b> of this exception.
     * @param message The string descriptor of this exception.
     */
    public WrappedCommandException(Throwable wrapped, String message)
    {
        /** Invoke the parent class. */
        super(message);

        /** Set the exception wrapped. */
        this.wrapped = wrapped;
    }

    /** Return the <b>Throwable</b> that was wrapped by this exception. */
    public Throwable getWrapped() { return this.wrapped; }

    /** Prints the stack trace of this exceptions wrapped instance. */
    public void printStackTrace(PrintStream ps) { wrapped.printStackTrace(ps); }

    /** Prints the stack trace of this exceptions wrapped instance. */
    public void printStackTrace(PrintWriter pw) { wrapped.printStackTrace(pw); }

    /** Returns the string representation of this exceptions wrapped instance. */
    public String toString() { return wrapped.toString(); }

    /** Prints the stack trace of this exceptions wrapped instance. */
    public void printStackTrace() { wrapped.printStackTrace(); }

    /** The exception wrapped by this instance. */
    Throwable wrapped;

} /** End WrappedCommandException. */
