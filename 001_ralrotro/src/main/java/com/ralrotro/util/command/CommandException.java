/*
 * Wraps a failure thrown inside a command's action as an unchecked exception. The stack traces and
 * toString come from the wrapped cause, and the message joins this exception's text and the
 * cause's message.
 */
package com.ralrotro.util.command;

import java.io.PrintStream;
import java.io.PrintWriter;

class CommandException extends RuntimeException {
    public CommandException(Throwable cause) {
        super();
        this.cause = cause;
    }

    public CommandException(Throwable cause, String message) {
        super(message == null ? "" : message);
        this.cause = cause;
    }

    /**
     * With the one-argument constructor the own message is null, so the result reads "null:"
     * followed by the cause's message.
     */
    public String getMessage() {
        return new StringBuffer(String.valueOf(super.getMessage())).append(":").append(cause.getMessage()).toString();
    }

    public void printStackTrace() {
        cause.printStackTrace();
    }

    public void printStackTrace(PrintStream ps) {
        cause.printStackTrace(ps);
    }

    public void printStackTrace(PrintWriter pw) {
        cause.printStackTrace(pw);
    }

    public String toString() {
        return cause.toString();
    }

    Throwable cause;
}
