package com.ralrotro.drawing;

import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.util.TSOptionData;

import java.io.IOException;

/**
 * Reads a layout constraint block of the tailor of a graph file. The
 * implementation belongs to the layout service and is loaded by name.
 */
public interface ConstraintReader {

    /**
     * Reads the constraint of the given class, whose block has been opened,
     * and stores it in the option data.
     */
    void readConstraint(DrawingGraphReader reader, String constraintClass, TSGraphObjectTable table,
                        TSOptionData optionData) throws IOException;
}
