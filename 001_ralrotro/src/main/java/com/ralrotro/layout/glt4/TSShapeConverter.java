/*
 * Turns shape descriptions, either TSShapeTopology objects or com.ralrotro.util.TSShape instances,
 * into jnilayout TSShape objects whose vertex coordinates become (value*20-1000), truncated to
 * int. Polygon inputs get a new TSShape built by getPointDList and stored in one Hashtable shared
 * by both convert overloads, so a repeated input returns the same object. Oval inputs all share
 * one lazily created TSShape. The converter owns every shape it returns, and finalize discards the
 * oval and each cached shape.
 */
package com.ralrotro.layout.glt4;

import com.ralrotro.graph.TSOvalShape;
import com.ralrotro.graph.TSPolygonShape;
import com.ralrotro.jnilayout.TSPoint;
import com.ralrotro.jnilayout.TSPointDList;
import com.ralrotro.jnilayout.TSShape;
import com.ralrotro.layout.data.TSShapeTopology;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Converts TSShapeTopology objects to an instance of com.ralrotro.jnilayout.TSShape.
 */
public class TSShapeConverter {

    /**
     * Keyed by the input object, so a cache hit depends on that object's equals and hashCode;
     * created on the first polygon conversion.
     */
    Hashtable shapeCache;
    TSShape ovalShape;

    /**
     * Converts shapeTopology to an instance of com.ralrotro.jnilayout.TSShape
     *
     * @return com.ralrotro.jnilayout.TSShape
     */
    public TSShape convert(TSShapeTopology shapeTopology) {
        // Type code 2 takes the cached polygon path, 1 the shared oval, and any other code yields
        // null.
        if (shapeTopology.getType() == 2) {
            //caching
            if (shapeCache == null) {
                shapeCache = new Hashtable();
            }
            TSShape cachedShape = (TSShape) shapeCache.get(shapeTopology);
            if (cachedShape != null) {
                return cachedShape;
            } else {
                TSShape newShape = new TSShape();
                newShape.pointList(getPointDList(shapeTopology));
                // Storing the shape before returning lets a later call with an equal topology skip
                // rebuilding the point list.
                shapeCache.put(shapeTopology, newShape);
                return newShape;
            }
        } else if (shapeTopology.getType() == 1) {
            if (ovalShape == null) {
                ovalShape = new TSShape();
                ovalShape.setShapeType(1);
            }
            return ovalShape;
        } else {
            return null;
        }
    }

    public TSShape convert(com.ralrotro.util.TSShape shape) {
        // A null shape fails both instanceof checks and returns null rather than throwing.
        if (shape instanceof TSPolygonShape) {
            if (shapeCache == null) {
                shapeCache = new Hashtable();
            }
            TSShape cachedShape = (TSShape) shapeCache.get(shape);
            if (cachedShape != null) {
                return cachedShape;
            } else {
                TSShape newShape = new TSShape();
                newShape.pointList(getPointDList(((TSPolygonShape) shape).points()));
                shapeCache.put(shape, newShape);
                return newShape;
            }
        } else if (shape instanceof TSOvalShape) {
            if (ovalShape == null) {
                ovalShape = new TSShape();
                ovalShape.setShapeType(1);
            }
            return ovalShape;
        } else {
            return null;
        }
    }

    /**
     * Discards the ovalShape and the cached shapes.
     */
    public void finalize() {
        if (ovalShape != null) {
            ovalShape.discard();
        }
        if (shapeCache != null) {
            // Every polygon shape returned by either convert overload is reached here, since both
            // overloads share this table.
            Enumeration e = shapeCache.elements();
            while (e.hasMoreElements()) {
                ((TSShape) e.nextElement()).discard();
            }
        }
    }

    /**
     * Creates a com.ralrotro.jnilayout.TSPointDList from the points setup in shapeTopology.
     * The coordinates are stored in the TSPointDList in the relation
     * (shapeTopology coordinates)*20 - 1000 = TSPoint coordinates.
     *
     * @return com.ralrotro.jnilayout.TSPointDList
     */
    public TSPointDList getPointDList(TSShapeTopology shapeTopology) {
        TSPointDList pl = new TSPointDList();
        for (int i = 0; i < shapeTopology.getVertexCount(); i++) {
            TSPoint item = new TSPoint();
            // Scale by 20, shift by -1000, then truncate toward zero: x 55.5 gives 110, while x
            // 0.01 gives -999.8, cast to -999.
            item.moveTo((int) (shapeTopology.getVertexX(i) * 20.0 - 1000.0),
                    (int) (shapeTopology.getVertexY(i) * 20.0 - 1000.0));
            pl.appendPoint(item);
        }
        return pl;
    }

    public TSPointDList getPointDList(TSList l) {
        TSPointDList pl = new TSPointDList();
        for (TSIterator it = l.iterator(); it.hasNext();) {
            // Every element of l must be a TSConstPoint, or this cast throws ClassCastException.
            TSConstPoint p = (TSConstPoint) it.next();
            TSPoint item = new TSPoint();
            item.moveTo((int) (p.getX() * 20.0 - 1000.0),
                    (int) (p.getY() * 20.0 - 1000.0));
            pl.appendPoint(item);
        }
        return pl;
    }
}
