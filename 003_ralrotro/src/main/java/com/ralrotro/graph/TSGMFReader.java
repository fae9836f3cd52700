package com.ralrotro.graph;

import java.io.Reader;

/**
 * A reader of the text graph format that fills a graph manager.
 */
public abstract class TSGMFReader extends GMFReader {

    /**
     * The class is abstract, so only concrete readers call this.
     */
    protected TSGMFReader(Reader reader) {
        super(reader);
    }
}
