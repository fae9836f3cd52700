package com.ralrotro.util;

import java.util.Iterator;

/**
 * An iterator over the objects of a list or table of this library.
 */
public interface TSIterator extends Iterator {
}
