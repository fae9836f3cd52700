package com.velvedex.common.htmlcomponents;

/**
 * Raised when an HTML component can't be built.
 */
public class NCException extends Exception
{
    /**
     * HtmlTreeComponent throws this when it is given no tree to show.
     */
    public NCException(String message)
    {
        super(message);
    }
}
