package com.velvedex.precision.common.bean;

import java.io.Serializable;

/**
 * A label and the value it stands for, e.g. one option of a selection list.
 */
public class LabelValueBean implements Serializable
{
    private String m_Label;
    private String m_Value;

    /**
     * Neither value is checked; either may be null.
     */
    public LabelValueBean(String label, String value)
    {
        m_Label = label;
        m_Value = value;
    }

    public String getLabel()
    {
        return m_Label;
    }

    public String getValue()
    {
        return m_Value;
    }
}
