package com.ralrotro.xml.util;

/**
 * Turns bytes into text and back, as {@link BinaryTextCodec} does.
 */
public class StringByteCodec extends BinaryTextCodec
{
}
