package com.ralrotro.util;

/**
 * Base of the classes that describe a product: its name, version and tier.
 */
public class ProductInfoBase
{
}
