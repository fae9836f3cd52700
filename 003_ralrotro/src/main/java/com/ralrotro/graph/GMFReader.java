package com.ralrotro.graph;

import com.ralrotro.util.TSParser;

import java.io.Reader;

/**
 * The base of the readers of the text graph format (GMF).
 */
public abstract class GMFReader extends TSParser {

    /**
     * The class is abstract, so only subclasses call this with their reader.
     */
    protected GMFReader(Reader reader) {
        super(reader);
    }
}
