package com.velvedex.topoviz.common;

import java.io.Reader;
import java.io.Writer;

/**
 * A topology graph that the servers build, cache and write to the client as graph text.
 */
public interface TopoGraphIFC {

    /**
     * Every method may throw any Exception, so callers must catch checked failures.
     */
    public void setTopoServer(TopoServerIFC server) throws Exception;

    public void writeOutput(Writer writer) throws Exception;

    public void readInput(Reader reader) throws Exception;
}
