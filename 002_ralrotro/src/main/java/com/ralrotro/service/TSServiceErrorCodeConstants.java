package com.ralrotro.service;

/**
 * Holds constants used for handling general service errors.
 */
public class TSServiceErrorCodeConstants {

    /**
     * Default error code.
     */
    public final static int UNDEFINED = -1;

    /**
     * No error. All went OK when service executed.
     */
    public final static int ALL_CORRECT = 0;

    /**
     * Error. No input data.
     */
    public final static int NO_INPUT_DATA = 1;

    /**
     * Error. No output data.
     */
    public final static int NO_OUTPUT_DATA = 3;

    /**
     * Error. No license for the requested service.
     */
    public final static int NO_LICENSE = 4;

    /**
     * Error. Remote method invocation was attempted and a remote or other
     * general exception occurred.
     */
    public final static int REMOTE_METHOD_INVOCATION_ERROR = 80;

    /**
     * Error. A communication error occurred.
     */
    public final static int GENERAL_COMMUNICATION_ERROR = 81;

    /**
     * Error. An internal error occurred.
     */
    public final static int INTERNAL_ERROR = 99;


    /**
     * String item representing the error.
     */
    public static final String ERROR_CODE = "errorCode";
}
