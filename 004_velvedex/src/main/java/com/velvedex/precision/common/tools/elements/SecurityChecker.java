package com.velvedex.precision.common.tools.elements;

import java.util.Vector;

/**
 * Decides whether a menu element is available to the current user, from the user names, group
 * names and role names that the element allows.
 */
public interface SecurityChecker
{
    /**
     * MenuServer passes an empty Vector, never null, for a missing or blank attribute.
     */
    public boolean isAvailable(Vector users, Vector groups, Vector roles);
}
