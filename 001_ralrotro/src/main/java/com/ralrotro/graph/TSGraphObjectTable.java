/*
 * Keeps a two-way map between long ids and graph objects, so that objects written or read
 * elsewhere can be matched by id. put fills both maps, and each remove clears both sides. The
 * typed getters pass a lazily loaded Class to get(id, cls), which returns the stored object only
 * if it is an instance of that class. Id 0 is ignored by put and remove and is what getID returns
 * for an unknown object.
 */
package com.ralrotro.graph;

import java.util.Hashtable;

public class TSGraphObjectTable {

    /**
     * Keys are graph objects and values are their Long ids; idToObject holds the inverse, and put
     * and both remove methods update the two together.
     */
    private Hashtable objectToId;

    private Hashtable idToObject;

    /**
     * These class fields are static, so they are shared by every table; each is filled on the
     * first call of its typed getter.
     */
    static Class tsdGraphClass;

    static Class tsdNodeClass;

    static Class tsdEdgeClass;

    static Class tspNodeClass;

    static Class tspEdgeClass;

    static Class nodeLabelClass;

    static Class edgeLabelClass;

    static Class connectorClass;

    public TSGraphObjectTable() {
        objectToId = new Hashtable();
        idToObject = new Hashtable();
    }

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so the typed getters
     * need no checked exception handling.
     */
    static Class loadClass(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException exp) {
            throw new NoClassDefFoundError(exp.getMessage());
        }
    }

    public boolean contains(long id) {
        return idToObject.containsKey(new Long(id));
    }

    public boolean contains(TSGraphObject tgo) {
        return objectToId.containsKey(tgo);
    }

    public TSGraphObject get(long id) {
        Object obj = idToObject.get(new Long(id));
        if (obj instanceof TSGraphObject) {
            return (TSGraphObject) obj;
        }
        return null;
    }

    /**
     * Returns null for a null cls, for an unknown id (isInstance(null) is false) and for an object
     * of another class. For example, an id stored with a TSDNode and looked up through getDEdge
     * gives null.
     */
    public TSGraphObject get(long id, Class cls) {
        if (cls == null) {
            return null;
        }
        Object obj = idToObject.get(new Long(id));
        if (cls.isInstance(obj)) {
            return (TSGraphObject) obj;
        }
        return null;
    }

    /**
     * The ternary calls loadClass only while connectorClass is null and then assigns the result to
     * the field, so later calls reuse the cached class.
     */
    public TSConnector getConnector(long id) {
        return (TSConnector) get(
                id, connectorClass != null ?
                connectorClass :
                (connectorClass = loadClass("com.ralrotro.graph.TSConnector"))
                );
    }

    public TSDEdge getDEdge(long id) {
        return (TSDEdge) get(
                id, tsdEdgeClass != null ?
                tsdEdgeClass :
                (tsdEdgeClass = loadClass("com.ralrotro.graph.TSDEdge"))
                );
    }

    public TSDGraph getDGraph(long id) {
        return (TSDGraph) get(
                id, tsdGraphClass != null ?
                tsdGraphClass :
                (tsdGraphClass = loadClass("com.ralrotro.graph.TSDGraph"))
                );
    }

    public TSDNode getDNode(long id) {
        return (TSDNode) get(
                id, tsdNodeClass != null ?
                tsdNodeClass :
                (tsdNodeClass = loadClass("com.ralrotro.graph.TSDNode"))
                );
    }

    public TSEdgeLabel getEdgeLabel(long id) {
        return (TSEdgeLabel) get(
                id, edgeLabelClass != null ?
                edgeLabelClass :
                (edgeLabelClass = loadClass("com.ralrotro.graph.TSEdgeLabel"))
                );
    }

    /**
     * Returns 0 when the object is not in the table; put never stores id 0, so 0 is never a real
     * entry.
     */
    public long getID(TSGraphObject tgo) {
        Object obj = objectToId.get(tgo);
        if (obj instanceof Long) {
            return ( (Long) obj).longValue();
        }
        return 0;
    }

    public TSNodeLabel getNodeLabel(long id) {
        return (TSNodeLabel) get(
                id, nodeLabelClass != null ?
                nodeLabelClass :
                (nodeLabelClass = loadClass("com.ralrotro.graph.TSNodeLabel"))
                );
    }

    public TSPEdge getPEdge(long id) {
        return (TSPEdge) get(
                id, tspEdgeClass != null ?
                tspEdgeClass :
                (tspEdgeClass = loadClass("com.ralrotro.graph.TSPEdge"))
                );
    }

    public TSPNode getPNode(long id) {
        return (TSPNode) get(
                id, tspNodeClass != null ?
                tspNodeClass :
                (tspNodeClass = loadClass("com.ralrotro.graph.TSPNode"))
                );
    }

    public void put(long id, TSGraphObject tgo) {
        if (id == 0 || tgo == null) {
            return;
        }

        idToObject.put(new Long(id), tgo);
        objectToId.put(tgo, new Long(id));
    }

    /**
     * Looks up the object first so that its reverse entry in objectToId can also be removed; an
     * unknown id leaves both maps unchanged.
     */
    public void remove(long id) {
        if (id == 0) {
            return;
        }
        Long longId = new Long(id);
        Object obj = idToObject.get(longId);
        if (obj != null) {
            objectToId.remove(obj);
        }
        idToObject.remove(longId);
    }

    /**
     * Mirrors remove(long): the object's stored id is used to clear idToObject before the object's
     * own entry goes.
     */
    public void remove(TSGraphObject tgo) {
        if (tgo == null) {
            return;
        }
        Object obj = objectToId.get(tgo);
        if (obj != null) {
            idToObject.remove(obj);
        }
        objectToId.remove(tgo);
    }

}
