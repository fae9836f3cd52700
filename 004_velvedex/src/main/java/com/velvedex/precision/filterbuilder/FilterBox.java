package com.velvedex.precision.filterbuilder;

/**
 * A named collection of Filters.
 */
public interface FilterBox
{
    public abstract String getBoxname();

    public abstract Filter[] getFilters();

    /**
     * Looks up one Filter of this box by its name.
     */
    public abstract Filter getFilter(String name);

    /**
     * Adds a new Filter; throws IllegalArgumentException if one of that name exists.
     */
    public abstract Filter createFilter(String filtername);

    public abstract void removeFilter(Filter filter);

    /**
     * Removes every Filter, so any name can then be used again with createFilter.
     */
    public abstract void clear();
}
