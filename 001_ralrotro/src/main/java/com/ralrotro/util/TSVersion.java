package com.ralrotro.util;

/**
 * The <code>TSVersion</code> class defines the <code>getVersionString</code>
 * method for obtaining the version string information.
 */
public class TSVersion {
    // Member variables.
    
    /**
     * The version string.
     */
    private static final String VERSION_STRING = "4.1.0.149";
    
    // Member functions.
    
    /**
     * Return the version string.
     *
     * @return The version string.
     */
    public static final String getVersionString() {
        // Constant compiled into callers; change it only together with a rebuild.
        return VERSION_STRING;
    }
}
