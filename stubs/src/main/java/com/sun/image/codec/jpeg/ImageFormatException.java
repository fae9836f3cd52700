package com.sun.image.codec.jpeg;

/**
 * Stand-in for the JPEG codec that is gone from the JDK: thrown when an image can't be encoded
 * as JPEG.
 */
public class ImageFormatException extends RuntimeException {

    public ImageFormatException(String message) {

        super(message);
    }
}
