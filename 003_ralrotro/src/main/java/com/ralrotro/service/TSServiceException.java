package com.ralrotro.service;

/**
 * Signals that a service could not be reached or run, or that it reported
 * an error. The error code is one of the constants of
 * {@link TSServiceErrorCodeConstants} or of its subclasses.
 */
public class TSServiceException extends RuntimeException
{
    /**
     * Stays UNDEFINED when only a message is given.
     */
    private int errorCode = TSServiceErrorCodeConstants.UNDEFINED;

    public TSServiceException(String message)
    {
        super(message);
    }

    public TSServiceException(int errorCode)
    {
        // Without a message, the code alone forms it, for example "Service error 5" for code 5.
        super("Service error " + errorCode);
        this.errorCode = errorCode;
    }

    public TSServiceException(int errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }
}
