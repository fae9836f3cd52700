package com.ralrotro.drawing;

import com.ralrotro.graph.TSEdge;

/**
 * An edge with a geometry: a drawing edge or a path edge.
 */
public abstract class TSGEdge extends TSEdge implements TSGeometricObject {

    /**
     * Only subclasses construct it; it adds no state of its own.
     */
    protected TSGEdge() {
    }
}
