/*
 * Receives each session attribute add, remove and replace event and compares the attribute's name
 * with "filterbox", the key under which EditFilterAction finds the XMLFilterBox; a match leads to
 * no further work.
 */
package com.velvedex.precision.filterbuilder;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

public class DiscoFilterBoxListener implements HttpSessionAttributeListener
{

    public DiscoFilterBoxListener()
    {
    }

    public void attributeAdded(HttpSessionBindingEvent hsbe)
    {
        if(hsbe.getName().equals("filterbox"));
    }

    public void attributeRemoved(HttpSessionBindingEvent hsbe)
    {
        if(hsbe.getName().equals("filterbox"));
    }

    public void attributeReplaced(HttpSessionBindingEvent hsbe)
    {
        if(hsbe.getName().equals("filterbox"));
    }
}
