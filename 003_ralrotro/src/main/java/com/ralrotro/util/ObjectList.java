package com.ralrotro.util;

import java.util.ArrayList;

/**
 * A list of objects.
 */
public class ObjectList extends ArrayList
{
}
