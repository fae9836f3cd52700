package com.riversoft.riv_web.vertigo;

/**
 * Stand-in for the OQL filter parser's error (the maker's library can't be had): thrown by
 * {@link CRivFilterParser#rfpParse(String)} when a filter is not valid.
 */
public class ParseException extends Exception {

    public ParseException(String message) {

        super(message);
    }
}
