package com.ralrotro.util;

/**
 * The version of the toolkit, which the license keys are checked against.
 */
public class VersionInfo
{
    /**
     * Returns the major and minor version, for example "6.0".
     */
    public static String getVersionString()
    {
        // A constant literal, so every call returns the same string.
        return "6.0";
    }
}
