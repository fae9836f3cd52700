package com.ralrotro.xml.util;

/**
 * Thrown when an ID or a name read from a document refers to no known
 * object.
 */
public class TSObjectNotFoundException extends RuntimeException
{
    /**
     * The exception is unchecked, so throws clauses that name it are optional for callers.
     */
    public TSObjectNotFoundException(String message)
    {
        super(message);
    }
}
