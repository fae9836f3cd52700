package com.ralrotro.util;

import java.util.ArrayList;

/**
 * A list of objects.
 */
public class df extends ArrayList
{
}
