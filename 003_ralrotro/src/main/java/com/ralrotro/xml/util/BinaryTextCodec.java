package com.ralrotro.xml.util;

import java.util.Base64;

/**
 * Turns bytes into text that can travel in a string or an XML document,
 * and back. The text is Base64.
 */
public class BinaryTextCodec
{
    public static String encode(byte[] bytes)
    {
        // The basic encoder adds no line breaks, so the text fits in one attribute value.
        return Base64.getEncoder().encodeToString(bytes);
    }


    /**
     * Decodes the text; white space in it, such as line breaks, is ignored.
     */
    public static byte[] decode(String text)
    {
        return Base64.getMimeDecoder().decode(text);
    }
}
