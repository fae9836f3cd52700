package com.velvedex.precision.filterbuilder;

/**
 * The comparators a basic filter offers: for any field, and for text fields.
 */
public class FilterConstants
{
    public static final String[] COMPARATORS = {
        "=", "<>", "<", "<=", ">", ">=", "is null", "is not null"
    };

    /**
     * The same comparators as COMPARATORS, plus like and not like for text fields.
     */
    public static final String[] STRING_COMPARATORS = {
        "=", "<>", "<", "<=", ">", ">=", "like", "not like", "is null", "is not null"
    };
}
