package com.velvedex.topoviz.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

/**
*
*       A combination of the Hashtable and Vector class.
*       The order in which the key/value pairs were put in
*       is remembered and is used to access the elements
*       either by order or in a random order.
*
*/
public class OrderedHashtable implements Map, Serializable {
    /* keys in the order they were first put in */
    private Vector m_SerialOrder;
    /**
     * Holds the actual mappings. m_SerialOrder must hold each key here exactly once, so both are
     * changed together under the object lock.
     */
    private Hashtable m_Hashtable;


    public OrderedHashtable() {
        m_SerialOrder = new Vector();
        m_Hashtable = new Hashtable();
    }  //  eoconstructor()


    public OrderedHashtable(int initialCapacity) {
        m_SerialOrder = new Vector();
        m_Hashtable = new Hashtable(initialCapacity);
    }  //  eoconstructor()


    /**
     * Empties both structures under one lock so ordering and contents stay matched.
     */
    public synchronized void clear() throws UnsupportedOperationException {
        m_Hashtable.clear();
        m_SerialOrder.clear();
    }  //  clear


    /**
     * Vector.remove(Object) drops the first equal element; a key is only listed once, so this
     * removes it fully.
     */
    public synchronized Object remove(Object key) {
        m_SerialOrder.remove(key);
        return m_Hashtable.remove(key);
    }  //  eomethod remove()


    /**
     * A key goes into the order list only on first insertion. Replacing a value keeps its original
     * position. Null keys or values throw NullPointerException from Hashtable.
     */
    public synchronized Object put(Object key, Object value)
        throws NullPointerException {

        Object toReturn;

        toReturn = m_Hashtable.put(key, value);

        // Hashtable returns null only when the key was absent, because it never stores null
        // values.
        if (toReturn == null) {
            m_SerialOrder.add(key);
        }  //  set

        return toReturn;
    }  //  eomethod put()


    /**
     * Goes through put() so each new key is appended to the order list, in the source map's
     * iteration order.
     */
    public synchronized void putAll(Map t) {
        Iterator i = t.entrySet().iterator();
        Map.Entry e;

        while (i.hasNext()) {
            e = (Map.Entry)i.next();
            put(e.getKey(), e.getValue());
        }  //  while
    }  //  eomethod putAll()


    /**
     * values(), elements(), keySet() and entrySet() come from the Hashtable, read-only so that no
     * key leaves it without leaving the order list, and do not follow insertion order. Only
     * iterateKeys() and enumerateKeys() do.
     */
    public Collection values() {
        return Collections.unmodifiableCollection(m_Hashtable.values());
    }  //  eomethod values()


    public Enumeration elements() {
        return m_Hashtable.elements();
    }  //  eomethod elements()


    /**
     * Iterates keys in insertion order. The returned object also serves as an Enumeration.
     */
    public Iterator iterateKeys() {
        return new Enumerator();
    }  //  eomethod iterateKeys()


    public Enumeration enumerateKeys() {
        return new Enumerator();
    }  //  eomethod enumerateKeys()


    public Set keySet() {
        return Collections.unmodifiableSet(m_Hashtable.keySet());
    }  //  eomethod keySet()


    public Set entrySet() {
        return Collections.unmodifiableSet(m_Hashtable.entrySet());
    }  //  eomethod entrySet()


    public boolean containsKey(Object key) {
        return m_Hashtable.containsKey(key);
    }  //  eomethod containsKey()


    public boolean containsValue(Object value) {
        return m_Hashtable.containsValue(value);
    }  //  eomethod containsValue()


    public Object get(Object key) {
        return m_Hashtable.get(key);
    }  //  eomethod get()


    public boolean isEmpty() {
        return m_Hashtable.isEmpty();
    }  //  eomethod isEmpty()


    public int size() {
        return m_Hashtable.size();
    }  //  eomethod size()


    public synchronized int hashCode() {
        return m_Hashtable.hashCode();
    }  //  eomethod hashCode()


    /**
     * Prints pairs in insertion order, e.g. put("a",1) then put("b",2) gives "{ a=1; b=2;  }".
     */
    public String toString() {
        StringBuffer s = new StringBuffer();

        Object key = null;
        int i = 0;

        s.append("{ ");

        while (i < m_SerialOrder.size()) {
            key = m_SerialOrder.elementAt(i++);
            s.append(key.toString());
            s.append("=");
            s.append(m_Hashtable.get(key).toString());
            s.append("; ");
        }  //  while

        s.append(" }");

        return s.toString();
    }  //  eomethod toString()


    /**
     * Captures the key count when created. Keys added later are not visited. If keys are removed
     * afterwards, nextElement can hit an index past the end of the Vector.
     */
    private class Enumerator implements Enumeration, Iterator {
        int m_Count = m_SerialOrder.size();
        int m_EnumSerial = 0;


        public boolean hasMoreElements() {
            return (m_EnumSerial < m_Count);
        }  //  eomethod hasMoreElements()


        public Object nextElement() {
            synchronized (OrderedHashtable.this) {
                // Signals the end of the keys captured when iteration began.
                if ((m_Count == 0) || (m_EnumSerial == m_Count)) {
                    throw new NoSuchElementException("OrderedHashtable Enumerator");
                }

                return m_SerialOrder.elementAt(m_EnumSerial++);
            }  //  synchronized
        }  //  eomethod nextElement()


        public boolean hasNext() {
            return hasMoreElements();
        }  //  eomethod hasNext()


        public Object next() {
            return nextElement();
        }  //  eomethod next()


        /**
         * Does nothing, so calling it leaves the map unchanged.
         */
        public void remove() {
        }  //  eomethod(unsupported) remove()

    }  //  eoclass Enumerator implements Enumeration, Iterator

}  //  eoclass OrderedHashtable implements Map, Serializable
