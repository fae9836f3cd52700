package com.velvedex.precision.common.bean;

import java.util.List;
import java.util.Vector;

/**
 * A list of beans handed to the views (which iterate its "list" property) and to clients.
 */
public class ListBean extends Vector
{
    public ListBean()
    {
    }

    /**
     * Returns this list itself, so changes made through it change the bean.
     */
    public List getList()
    {
        return this;
    }
}
