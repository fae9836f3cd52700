/*
 * Holds an ordered list of allowed column values alongside a parallel list of display labels.
 * String values are kept as given and int values are boxed as Integer, so getValues returns a
 * String[] or an Integer[]; FilterForm uses that difference to decide on quoting. Labels default
 * to the values and can be swapped for localized text.
 */
package com.velvedex.precision.filterbuilder;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ResourceBundle;

public class Enumeration implements Serializable
{

    private Object m_Values[];
    private String m_DisplayValues[];

    public Enumeration(String values[], String displayValues[])
    {
        m_Values = values;
        if(displayValues != null)
            m_DisplayValues = displayValues;
        else
            m_DisplayValues = values;
    }

    public Enumeration(int values[], String displayValues[])
    {
        m_Values = new Integer[values.length];
        for(int i = 0; i < values.length; i++)
            m_Values[i] = new Integer(values[i]);

        if(displayValues != null)
            m_DisplayValues = displayValues;
        else
        {
            // Without labels, each int becomes its decimal text, so {1, 2} is shown as "1" and
            // "2".
            m_DisplayValues = new String[values.length];
            for(int i = 0; i < values.length; i++)
                m_DisplayValues[i] = String.valueOf(values[i]);

        }
    }

    public Enumeration(int values[], String displayValues[], ResourceBundle bundle)
    {
        this(values, displayValues);
        localiseValues(bundle);
    }

    /**
     * Looks up each current label as a bundle key and URL-encodes the text it finds in UTF-8, so
     * "Open Item" would become "Open+Item". A label whose key is missing keeps its old text.
     */
    public void localiseValues(ResourceBundle bundle)
    {
        String origValues[] = getDisplayValues();
        String localisedValues[] = new String[origValues.length];
        for(int i = 0; i < origValues.length; i++)
        {
            String value = origValues[i];
            try
            {
                value = bundle.getString(value);
                value = URLEncoder.encode(value, "UTF-8");
            }
            catch(Exception exception) { }
            localisedValues[i] = value;
        }

        setDisplayValues(localisedValues);
    }

    public String[] getDisplayValues()
    {
        return m_DisplayValues;
    }

    public void setDisplayValues(String displayValues[])
    {
        m_DisplayValues = displayValues;
    }

    public int size()
    {
        return m_Values.length;
    }

    public Object[] getValues()
    {
        return m_Values;
    }

    public Object getValueAt(int idx)
        throws ArrayIndexOutOfBoundsException
    {
        return m_Values[idx];
    }

    /**
     * Explicitly given labels need not match the values in length, so an index below size() can
     * still fall outside this array.
     */
    public String getDisplayValueAt(int idx)
        throws ArrayIndexOutOfBoundsException
    {
        return m_DisplayValues[idx];
    }
}
