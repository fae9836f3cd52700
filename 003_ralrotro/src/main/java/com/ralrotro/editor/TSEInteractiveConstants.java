package com.ralrotro.editor;

/**
 * Grapple values are bit flags: N, S, E and W each use a separate bit, so corners are ORed
 * combinations, e.g. NE = 1 | 4 = 5. Test a direction with &, not ==.
 */
public class TSEInteractiveConstants {
    
    /**
     * Indicates no selection.
     */
    public static final int GRAPPLE_INVALID = 0;

    /**
     * Indicates north selection.
     */
    public static final int GRAPPLE_N = 1;

    /**
     * Indicates south selection.
     */
    public static final int GRAPPLE_S = 2;

    /**
     * Indicates east selection.
     */
    public static final int GRAPPLE_E = 4;

    /**
     * Indicates west selection.
     */
    public static final int GRAPPLE_W = 8;

    /**
     * Indicates center selection.
     */
    public static final int GRAPPLE_C = 16;

    /**
     * Indicates northeast selection.
     */
    public static final int GRAPPLE_NE = GRAPPLE_N | GRAPPLE_E;

    /**
     * Indicates northwest selection.
     */
    public static final int GRAPPLE_NW = GRAPPLE_N | GRAPPLE_W;

    /**
     * Indicates southeast selection.
     */
    public static final int GRAPPLE_SE = GRAPPLE_S | GRAPPLE_E;

    /**
     * Indicates southwest selection.
     */
    public static final int GRAPPLE_SW = GRAPPLE_S | GRAPPLE_W;    
}
