package com.ralrotro.util;

import java.io.FilePermission;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provides basic system-dependent values and some string operations that are used by other core classes.
 */
public abstract class TSSystem
{

    /**
     * Level for no debug information.
     */
    public static final int DEBUG_NONE = 0;

    /**
     * Level for errors only debug information.
     */
    public static final int DEBUG_ERROR = 1;

    /**
     * Level for status only debug information.
     */
    public static final int DEBUG_STATUS = 2;

    /**
     * Level for all debug information.
     */
    public static final int DEBUG = 3;

    /**
     * Constant for temporary debugging.
     */
    public static final int DEBUG_TEMP = 4;

    /**
     * List of valid protocols.
     */
    public static final String[] VALID_PROTOCOLS = { "http", "https", "ftp", "chrome", "gopher", "about", "file" };

    /**
     * Sets the debug level. The default is no debugging.
     * @param value Determines which issues are included when using TSSystem.debug.
     * @see TSSystem#getDebugLevel
     */
    public static void setDebugLevel(int value)
    {
        level = value;
    }

    /**
     * Getter method for retrieving the debug level.
     * @return Debug level which is one of the following:
     * <ul>
     * <li>TSSystem.DEBUG_NONE (0)</li>
     * <li>TSSystem.DEBUG_ERROR (1)</li>
     * <li>TSSystem.DEBUG_STATUS (2)</li>
     * <li>TSSystem.DEBUG (3)</li>
     * <li>TSSystem.DEBUG_TEMP (4)</li>
     * </ul>
     * @see TSSystem#setDebugLevel
     */
    public static int getDebugLevel()
    {
        return level;
    }

    /**
     * Print debugging information to standard output stream if it is within the debugging threshold. Only messages having debug levels which are less than
     * or equal to the current debugging level are printed.
     * @param source Object being traced.
     * @param debugLevel Debugging level of the message.
     * @param message Debug message to be printed.
     * @see TSSystem#setDebugLevel
     * @see TSSystem#debug(java.lang.String)
     */
    public static void debug(Object source, int debugLevel, String message)
    {
        // The source must not be null, since its class name is read before the level is checked.
        debug(debugLevel, source.getClass().getName() + ": " + message);
    }

    /**
     * Print debugging information to standard output stream at the level DEBUG_TEMP. The message is printed only if the debugging level is DEBUG_TEMP or
     * higher.
     * @param message Debug message to be printed.
     * @see TSSystem#debug(java.lang.Object, int, java.lang.String)
     * @see TSSystem#setDebugLevel
     */
    public static void debug(String message)
    {
        debug(DEBUG_TEMP, message);
    }

    /**
     * Print debugging information to standard output stream if it is within the debugging level. If the debugging level of the message is not less than or
     * equal to the current debugging level, no message will be printed. Thus, setting debugging to DEBUG_NONE will stop all messages from being printed.
     * DEBUG_TEMP is meant to be used for temporary messages; it is also recommended that temporary messages include a <b>TEMP:</b> prefix.
     * @param debugLevel Debugging level of the message.
     * @param message Debug message to be printed.
     * @see TSSystem#setDebugLevel
     * @see TSSystem#debug(java.lang.String)
     */
    public static void debug(int debugLevel, String message)
    {
        // Lower numbers are more severe; with level DEBUG_STATUS (2), levels 0 to 2 print and
        // DEBUG (3) and DEBUG_TEMP (4) do not.
        if(debugLevel <= level)
        {
            System.out.println(message);
        }
    }

    /**
     * Output a message to standard error stream and terminate program execution with a non-zero exit value.
     * @param message Message to be printed.
     * @see TSSystem#check
     */
    public static void fail(String message)
    {
        new Throwable(message).printStackTrace();
        // Ends the whole JVM, not only the current thread; tsAssert throws instead, which callers
        // can catch.
        System.exit(1);
    }

    /**
     * Assert that the specified condition is true. Otherwise an exception is thrown. Performs nothing if the condition is true.
     * @param condition Condition to be checked.
     * @throws RuntimeException thrown if the condition fails
     * @see TSSystem#check
     */
    public static void tsAssert(boolean condition)
    {
        if(!condition)
        {
            throw new RuntimeException("assertion failed");
        }
    }

    /**
     * Assert that the specified condition is true. Otherwise an exception is thrown with the given error message. Performs nothing if the condition is true.
     * @param condition Condition to be checked.
     * @param message Error message of the thrown exception.
     * @throws RuntimeException thrown if the condition fails
     * @see TSSystem#check(boolean, String)
     */
    public static void tsAssert(boolean condition, String message)
    {
        if(!condition)
        {
            throw new RuntimeException(message);
        }
    }

    /**
     * Check that the specified condition is true. If it is not, then an error (terminating the program) is reported. Performs nothing if the condition is
     * true.
     * @param condition Condition to be checked.
     * @see TSSystem#fail
     * @see TSSystem#check(boolean, String)
     */
    public static void check(boolean condition)
    {
        if(!condition)
        {
            fail("Checkpoint failed");
        }
    }

    /**
     * Check that the specified condition is true. If it is not, then an error (terminating the program) is reported with the given message. Performs
     * nothing if the condition is true.
     * @param condition Condition that is to be checked.
     * @param message Error message to be reported.
     * @see TSSystem#fail
     * @see TSSystem#check
     */
    public static void check(boolean condition, String message)
    {
        if(!condition)
        {
            fail(message);
        }
    }

    /**
     * Replaces text with other text within a string.
     * @param buffer String whose text is to be replaced.
     * @param oldString String to be replaced.
     * @param newString String to replace <i>oldString</i>.
     * @return Returns the resultant string.
     */
    public static String replace(String buffer, String oldString, String newString)
    {
        if(buffer == null)
        {
            return null;
        }

        // The result is a new string; the input is never changed.
        String buf = new String(buffer);

        // A null search string returns the input unchanged.
        if(oldString == null)
        {
            return buf;
        }

        if(newString == null)
        {
            newString = "";
        }

        int findPos = 0;
        int pos = 0;
        int len = newString.length();
        // An empty oldString never advances, because indexOf("", pos) always matches; oldString
        // must be non-empty.
        int olen = oldString.length();

        while(true)
        {
            pos = buf.indexOf(oldString, findPos);

            if(pos == -1)
            {
                break;
            }

            buf = buf.substring(0, pos) + newString + buf.substring(pos + olen);
            // Resumes after the inserted text, so replacement text that contains oldString is not
            // scanned again. For example, replacing "a" with "aa" in "aa" gives "aaaa".
            findPos = pos + len;
        }

        return buf;
    }

    /**
     * Return <b>true</b> if the java.version property has no "1." prefix (Java 9 on) or its third
     * character is '2' or higher.
     * @return <b>true</b> if this is the required type; otherwise <b>false</b>.
     */
    public static boolean isJava2()
    {
        // For a "1." version the third character is compared: "1.4.2" gives '4', so this returns
        // true. A version such as "11.0" or "17" has no "1." prefix, so this returns true.
        String version = System.getProperty("java.version");
        return !version.startsWith("1.") || version.charAt(2) >= '2';
    }

    /**
     * Return true if the java.version property has a "1." prefix and its third character is '3'.
     * @return <b>true</b> if this is the required type; otherwise <b>false</b>.
     */
    public static boolean isJVM13()
    {
        String version = System.getProperty("java.version");
        return version.startsWith("1.") && version.charAt(2) == '3';
    }

    /**
     * Return true if the java.version property has no "1." prefix (Java 9 on) or its third
     * character is '3' or higher.
     * @return <b>true</b> if this is the required type; otherwise <b>false</b>.
     */
    public static boolean isJVM13orAbove()
    {
        String version = System.getProperty("java.version");
        return !version.startsWith("1.") || version.charAt(2) >= '3';
    }

    /**
     * Return true if the java.version property has a "1." prefix and its third character is '4'.
     * @return <b>true</b> if this is the required type; otherwise <b>false</b>.
     */
    public static boolean isJVM14()
    {
        String version = System.getProperty("java.version");
        return version.startsWith("1.") && version.charAt(2) == '4';
    }

    /**
     * Return true if the java.version property has no "1." prefix (Java 9 on) or its third
     * character is '4' or higher.
     * @return <b>true</b> if this is the required type; otherwise <b>false</b>.
     */
    public static boolean isJVM14orAbove()
    {
        String version = System.getProperty("java.version");
        return !version.startsWith("1.") || version.charAt(2) >= '4';
    }

    /**
     * Getter method to return the tooltip format. This format uses an HTML format to suitably show the contents.
     */
    public static String getToolTipFormat()
    {
        return tooltipFormat;
    }

    /**
     * Set a format for the tooltip. This method overrides the existing tooltip format. This format uses an HTML format to suitably show the contents.
     * @param mytooltipFormat the new format.
     */
    public static void setToolTipFormat(String mytooltipFormat)
    {
        tooltipFormat = mytooltipFormat;
    }

    /**
     * Returns true if running as an applet. This is assumed when the system properties cannot be read.
     * @return <b>true</b> if applet; otherwise <b>false</b>.
     */
    public static boolean isApplet()
    {
        // Any failure reading these properties, such as a SecurityException, makes this return
        // true regardless of the isApplet flag.
        try
        {
            System.getProperty("java.class.path");
            System.getProperty("java.home");
            System.getProperty("user.dir");
            System.getProperty("user.home");
            System.getProperty("user.name");
        }
        catch(Throwable t)
        {
            return true;
        }

        // When the properties can be read, the result is whatever setApplet last stored, false by
        // default.
        return isApplet;
    }

    /**
     * Set if the execution environment is Java applet.
     * @param flag whether the execution environment is an applet.
     */
    public static void setApplet(boolean flag)
    {
        isApplet = flag;
    }

    /**
     * Checks if file reads access is allowed.
     * @return <b>true</b> if it is, <b>false</b> if it's not.
     */
    public static boolean hasFileReadAccess()
    {
        try
        {
            SecurityManager s = System.getSecurityManager();

            // Without a security manager, access is always reported as allowed.
            if(s != null)
            {
                s.checkPermission(new FilePermission("<<ALL FILES>>", "read"));
            }

            return true;
        }
        catch(SecurityException e)
        {
            return false;
        }
    }

    /**
     * Checks if file writing access is allowed.
     * @return <b>true</b> if it is, <b>false</b> if it's not.
     */
    public static boolean hasFileWriteAccess()
    {
        try
        {
            SecurityManager s = System.getSecurityManager();

            if(s != null)
            {
                s.checkPermission(new FilePermission("<<ALL FILES>>", "write"));
            }

            return true;
        }
        catch(SecurityException e)
        {
            return false;
        }
    }

    /**
     * Checks if user has permission to access to clipboard.
     * @return <b>true</b> if it is, <b>false</b> if it's not.
     */
    public static boolean hasClipboardAccess()
    {
        try
        {
            SecurityManager security = System.getSecurityManager();

            if(security != null)
            {
                security.checkPermission(new java.awt.AWTPermission("accessClipboard"));
            }

            return true;
        }
        catch(SecurityException e)
        {
            return false;
        }
    }

    /**
     * Checks if user has permission to access to printer.
     * @return <b>true</b> if it is, <b>false</b> if it's not.
     */
    public static boolean hasPrinterAccess()
    {
        try
        {
            SecurityManager security = System.getSecurityManager();

            if(security != null)
            {
                security.checkPrintJobAccess();
            }

            return true;
        }
        catch(SecurityException e)
        {
            return false;
        }
    }

    /**
     * Getter method to return the maximum allowed size of a gmf file.
     */
    public static int getMaxGMFFileSize()
    {
        return maxGMFFileSize;
    }

    /**
     * Setter method to set the maximum allowed size of a gmf file.
     * @param maxGMFFileSize the maximum file size.
     */
    public static void setMaxGMFFileSize(int maxGMFFileSize)
    {
        TSSystem.maxGMFFileSize = maxGMFFileSize;
    }

    /**
     * Sets the verbose mode for the license check routine.
     * @param verbose Whether to print informational messages during the license check routine.
     */
    public static void setLicenseCheckVerbose(boolean verbose)
    {
        licenseCheckVerbose = verbose;
    }

    /**
     * Getter method to check whether the verbose mode for the license check is on or not.
     * @return true if verbose mode for the license check is on, false otherwise
     */
    public static boolean isLicenseCheckVerbose()
    {
        return licenseCheckVerbose;
    }

    /**
     * This will take a string and return a URL object. If the string cannot be parsed as a URL then method returns <code>null</code>. If the url supplied
     * does not start with a known protocol and contains no "://", the default url protocol is attached to the start of the string.
     * @return a valid url.
     * @param urlString the string representing the url address.
     */
    public static URL getValidatedURL(String urlString)
    {
        URL url = null;

        // Null, empty and whitespace-only input all return null.
        if((urlString == null) || (urlString.trim().length() == 0))
        {
            return url;
        }

        String appendURL;
        boolean protocolFound = false;

        for(int i = 0; i < VALID_PROTOCOLS.length; i++)
        {
            // The protocol name must be followed by ':', so "filename.txt" does not count as the
            // "file" protocol and gets the default prefix added.
            if(urlString.startsWith(VALID_PROTOCOLS[i] + ":"))
            {
                protocolFound = true;

                break;
            }
        }

        if(!protocolFound && (urlString.indexOf("://") == -1))
        {
            String protocol = getDefaultURLProtocol();
            appendURL = protocol + urlString;
        }
        else
        {
            appendURL = new String(urlString);
        }

        try
        {
            // Malformed input gives null, not an exception, so callers must check the result.
            url = new URL(appendURL);
        }
        catch(MalformedURLException e)
        {
            // ignored: url remains null if the malformed url exception is thrown.
        }

        return url;
    }

    /**
     * Sets default url preferences using a url protocol String.
     * @param value The url protocol (ie http://).
     */
    public static void setDefaultURLProtocol(String value)
    {
        defaultURLProtocol = value;
    }

    /**
     * Gets the default url protocol.
     * @return value The url protocol (ie http://)
     */
    public static String getDefaultURLProtocol()
    {
        return defaultURLProtocol;
    }

    /**
     * Tests if two objects are equal that helps to test for cases where one might be <b>null</b>. Returns <b>true</b> if both object are <b>null</b>. Returns
     * <b>false</b> if only one is <b>null</b>.
     * @param obj1 one object against which the other is being compared.
     * @param obj2 one object against which the other is being compared.
     * @return true if both objects are equal or both are null.
     */
    public static boolean equals(Object obj1, Object obj2)
    {
        boolean isEqual = false;

        if(obj1 == null && obj2 == null)
        {
            isEqual = true;
        }
        else if(obj1 != null)
        {
            // Delegates to obj1.equals, so the result is only symmetric if equals is symmetric.
            isEqual = obj1.equals(obj2);
        }
        else if(obj2 != null)
        {
            isEqual = obj2.equals(obj1);
        }

        return isEqual;
    }

    /**
     * Operating system character for end of line.
     */
    public static String eol = System.getProperty("line.separator");

    /**
     * Includes the "://" separator, since getValidatedURL concatenates it directly before the
     * address.
     */
    static String defaultURLProtocol = "http://";

    /**
     * The placeholder for the description text in the current tooltip format string.
     */
    public static String TOOLTIP_PLACEHOLDER = "%TOOLTIP%";

    // Define the tooltip format using HTML tags.
    static String tooltipFormat = "<html>" + TOOLTIP_PLACEHOLDER + "</html>";

    private static int level = DEBUG_NONE;

    static boolean isApplet = false;

    /**
     * The limit is an int count with a default of 18000000; only the setter and getter here touch
     * it.
     */
    private static int maxGMFFileSize = 18000000;

    private static boolean licenseCheckVerbose = false;

}
