package com.ralrotro.util;

import java.util.ArrayList;

/**
 * A list of graph elements, such as the graphs that a command collects.
 */
public class ElementList extends ArrayList
{
}
