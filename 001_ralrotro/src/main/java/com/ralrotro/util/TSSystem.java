package com.ralrotro.util;

/**
 * Contains system-related static methods and variables.
 */
public abstract class TSSystem
{
    // Members.----------------------------------------------------------------

    /**
     * The line separator used to print out multiple lines (e.g., "\r\n" on Windows).
     */
    public static String eol = System.getProperty("line.separator");


    /**
     * Levels grow with verbosity; a message prints when its level is <= debugLevel, so DEBUG_NONE
     * prints only level 0 messages.
     */
    public static final int DEBUG_NONE = 0;
    public static final int DEBUG_ERROR = 1;
    public static final int DEBUG_STATUS = 2;
    public static final int DEBUG = 3;
    public static final int DEBUG_TEMP = 4;

    /**
     * The debug level of this system.
     */
    private static int debugLevel = DEBUG_NONE;


    /**
     * Checks if toverify is true and if not will invoke abortWithTrace.
     * @param toverify if set to false will cause an abort.
     */
    public static void checkpoint(boolean toverify)
    {
        if (!toverify)
        {
            // Ends the JVM with exit status 1; nothing is thrown, so callers cannot recover.
            abortWithTrace( "Checkpoint failed" );
        }
    }


    /**
     * Checks if toverify is true and if not will invoke abortWithTrace.
     * @param toverify if set to false will cause an abort
     * @param msg what to display upon failure rather than the standard message.
     */
    public static void checkWithMessage(boolean toverify, String msg)
    {
        if (!toverify)
        {
            abortWithTrace( msg );
        }
    }


    /**
     * Will print out a message using System.out.println if the given level is
     * less than or equal to the system debug level.
     * @param debugLevel the debug level for this message
     * @param message the message info to print
     */
    public static void logAt(int debugLevel, String message)
    {
        // Compares against the static field, which the parameter of the same name hides.
        if (debugLevel <= TSSystem.debugLevel)
        {
            System.out.println(message);
        }
    }


    /**
     * Will print out a message using System.out.println if the given level is
     * less than or equal to the system debug level.
     * The message is prefixed with the class name of the given object.
     * Example: className: message
     * @param who the object that needs its name printed
     * @param debugLevel the debug level for this message
     * @param message the message info to print
     */
    public static void logFrom(Object who, int debugLevel, String message)
    {
        // A null who throws NullPointerException, even when the level would suppress the message.
        logAt(debugLevel, new StringBuffer(String.valueOf(who.getClass().getName()))
            .append(": ").append(message).toString() );
    }


    /**
     * display the message info provided at the DEBUG_TEMP level.
     * @param message the message info to display
     */
    public static void logMessage(String message)
    {
        logAt(DEBUG_TEMP, message);
    }


    /**
     * This function will print out the stack trace with the given error
     * message and then abort the application.
     * @param errorString the error message
     */
    public static void abortWithTrace(String errorString)
    {
        (new Throwable(errorString)).printStackTrace();
        // Stops the whole JVM, including other threads, after printing the trace.
        System.exit(1);
    }


    /**
     * Returns the debug level set.
     * @return the debug level
     */
    public static int getDebugLevel()
    {
        return debugLevel;
    }


    /**
     * Returns whether this application is an applet, judged by whether
     * reading system properties fails.
     * @return whether this application is an applet.
     */
    public static boolean isApplet()
    {
        // System.getProperty can throw SecurityException when a security manager denies reading,
        // which is what this checks.
        try
        {
            System.getProperty("java.class.path");
            System.getProperty("java.home");
            System.getProperty("user.dir");
            System.getProperty("user.home");
            System.getProperty("user.name");
        }
        catch (Exception e)
        {
            return true;
        }
        return false;
    }


    /**
     * Returns whether the system is using JVM 1.3 or not.
     * @return whether the system is using JVM 1.3 or not.
     */
    public static boolean isJVM13()
    {
        // Reads the minor digit of a "1.x" version string; versions from 9 on have no "1." prefix
        // ("17", "17.0.2") and are not 1.3.
        return System.getProperty("java.version").startsWith("1.")
            && (System.getProperty("java.version").charAt(2) == '3');
    }


    /**
     * Returns whether the system is using JVM 1.3 or above.
     * @return whether the system is using JVM 1.3 or above.
     */
    public static boolean isJVM13orAbove()
    {
        return !System.getProperty("java.version").startsWith("1.")
            || (System.getProperty("java.version").charAt(2) >= '3');
    }


    /**
     * Returns whether the system is using JVM 1.4 or not.
     * @return whether the system is using JVM 1.4 or not.
     */
    public static boolean isJVM14()
    {
        return System.getProperty("java.version").startsWith("1.")
            && (System.getProperty("java.version").charAt(2) == '4');
    }


    /**
     * Returns whether the system is using JVM 1.4 or above.
     * @return whether the system is using JVM 1.4 or above.
     */
    public static boolean isJVM14orAbove()
    {
        return !System.getProperty("java.version").startsWith("1.")
            || (System.getProperty("java.version").charAt(2) >= '4');
    }


    /**
     * Returns whether the system is using Java 2 or above.
     * @return whether the system is using Java 2 or above.
     */
    public static boolean isJava2()
    {
        // Versions from 9 on have no "1." prefix ("17.0.2").
        return !System.getProperty("java.version").startsWith("1.")
            || (System.getProperty("java.version").charAt(2) >= '2');
    }


    /**
     * The method replaces all occurrences of oldstr with newstr in str
     * and returns a new string.
     * Each occurrence of oldstr found by searching from the beginning
     * of string goes upto the end of string is replaced with newstr.
     * @param str       the string whose occurrences of oldstr are to be replaced.
     * @param oldstr    the old substring to be replaced.
     * @param newstr    the new substring to replace oldstr.
     * @return          the new string.
     */
    public static String replace(String str, String oldstr, String newstr)
    {
        if (str == null)
        {
            return null;
        }
        // The result is built from this copy, so str itself is left unchanged.
        String newstring = new String(str);
        // an empty search string would match endlessly
        if (oldstr == null || oldstr.length() == 0)
        {
            // An empty oldstr would match at every position and never finish, so the string comes
            // back unchanged.
            return newstring;
        }
        if (newstr == null)
        {
            newstr = "";
        }

        int lenold = oldstr.length();
        int lennew = newstr.length();
        int start = 0;
        int pos;

        while ((pos = newstring.indexOf(oldstr, start)) != -1)
        {
            newstring = new StringBuffer(String.valueOf(newstring.substring(0, pos)))
                .append(newstr).append(newstring.substring(pos + lenold)).toString();
            // Searching resumes after the inserted text, so newstr containing oldstr is not
            // replaced again, e.g. replace("a","a","aa") gives "aa".
            start = pos + lennew;
        }
        return newstring;
    }


    /**
     * The method sets the debug level of the system.
     * @param level the system debug level.
     * @see #getDebugLevel()
     */
    public static void setDebugLevel(int level)
    {
        debugLevel = level;
    }


    /**
     * This function verifies that the condition is true.  If not, a
     * RuntimeException is thrown.
     * @param toverify the boolean to verify.
     */
    public static void tsAssert(boolean toverify)
    {
        if (!toverify)
        {
            // Thrown instead of exiting, unlike checkpoint, so callers may catch it.
            throw (new RuntimeException("assertion failed"));
        }
    }


    /**
     * This function verifies that the condition is true.  If not, a
     * RuntimeException with the given message is thrown.
     * @param toverify the boolean to verify.
     * @param errorString the message of the exception.
     */
    public static void tsAssert(boolean toverify, String errorString)
    {
        if (!toverify)
        {
            throw (new RuntimeException(errorString));
        }
    }
}
