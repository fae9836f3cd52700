package com.ralrotro.util;

/**
 * Thrown when a feature is used that the license does not unlock.
 */
public class TSLicenseRuntimeException extends RuntimeException
{
    /**
     * Without a message, getMessage returns null.
     */
    public TSLicenseRuntimeException()
    {
    }


    public TSLicenseRuntimeException(String message)
    {
        super(message);
    }
}
