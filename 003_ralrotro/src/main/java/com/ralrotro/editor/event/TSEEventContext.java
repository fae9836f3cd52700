package com.ralrotro.editor.event;

import java.lang.reflect.Field;

/**
 * This class provides constants that determine the context item on which an
 * event occurs.
 */
public class TSEEventContext
{

    //
    // The following values represent various event contexts. Each context is
    // represented by an integer.
    //

    // General contexts

    public static final int NO_CONTEXT = 0;

    /**
     * Tool contexts take values 1 to 8; values must stay unique because getFullContext returns the
     * first field whose value matches.
     */
    public static final int CREATE_NODE_TOOL = 1;
    public static final int CREATE_EDGE_TOOL = 2;
    public static final int EDIT_TEXT_TOOL = 3;
    public static final int MOVE_SELECTED_TOOL = 4;
    public static final int RESIZE_TOOL = 5;
    public static final int CREATE_PNODE_TOOL = 6;
    public static final int RECONNECT_EDGE_TOOL=7;
    public static final int PASTE_TOOL = 8;

    /**
     * Navigation and selection tools continue the numbering from 9.
     */
    public static final int SELECT_TOOL = 9;
    public static final int SELECT_REGION_TOOL = 10;
    public static final int INTERACTIVE_ZOOM_TOOL = 11;
    public static final int MARQUEE_ZOOM_TOOL = 12;
    public static final int PAN_TOOL = 13;
    public static final int LINK_NAVIGATION_TOOL = 14;

    /**
     * Window and dialog contexts take values 15 to 19.
     */
    public static final int OBJECT_INSPECTOR = 15;
    public static final int OVERVIEW_WINDOW = 16;
    public static final int LAYOUT_PROPERTIES_DIALOG = 17;
    public static final int LAYOUT_CONSTRAINTS_DIALOG = 18;
    public static final int DRAWING_PREFERENCES_DIALOG = 19;

    /**
     * Cached on first use by getFullContext; not synchronized, so concurrent first calls may each
     * load it, with the same result.
     */
    static  Class eventContextClass;

    /**
     * Returns a string that is a complete representation of the given context.
     *
     * @param context
     *            A context value.
     * @return A string representing the given context.
     */
    public static String getFullContext(int context)
    {
        // Returned when no public field matches or reflection throws, e.g. getFullContext(99)
        // gives "".
        String result = "";
        try
        {

            if (eventContextClass == null)
            {
                // Loads this class by name and keeps the result for later calls.
                Class<?> clzz = loadClass("com.ralrotro.editor.event.TSEEventContext");
                eventContextClass = clzz;
            }

            // getFields returns public fields only, including eventContextClass if it were public;
            // it is package-private, so only the int constants are read.
            Field[] fields = eventContextClass.getFields();
            for (int i = 0; i < fields.length; i++)
            {
                Field f = fields[i];
                // getInt(null) reads a static field; a non-int or non-static field would throw and
                // end the search with the empty result.
                int contextVal = f.getInt(null);
                if (contextVal == context)
                {
                    // Turns the constant name into words, e.g. CREATE_EDGE_TOOL gives "CREATE EDGE
                    // TOOL".
                    return f.getName().replace('_', ' ');
                }
            }
        }
        catch (Exception ex)
        {
        }
        return result;
    }

    /**
     * Loads the class with the given name.
     *
     * @param className
     *            The fully qualified class name.
     * @return The loaded class.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // Turns the checked exception into an Error, which the catch of Exception in
            // getFullContext does not intercept.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
