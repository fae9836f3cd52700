package com.ralrotro.util;

import java.util.Map;

/**
 * Stores option values for objects under a named service.
 */
public interface TSOptionData
{

    /**
     * Set the given key value to the attributed object.
     * @param source - the object of entity graph manager/graph/node/edge type.
     * @param key - the key of the option.
     * @param value the value of the option.
     */
    public void setOption(Object source, String key, Object value);

    /**
     * Set the given map to the attributed object associated with it.
     * @param source - the object of type TSGraphManager or TSGraph or TSNode or TSEdge.
     * @param options the option values.
     */
    public void setOption(Object source, Map options);

    /**
     * Remove the key value from option based on the service provided.
     * @param source - the object of entity graph manager/graph/node/edge type.
     * @param key - the key of the option.
     */
    public void remove(Object source, String key);

    /**
     * Remove the service data from the option.
     * @param source - the object of entity graph manager/graph/node/edge type.
     */
    public void remove(Object source);

    /**
     * Get the values provided by using the service.
     * @return Map of values provided by the option service.
     * @param source - the object of entity graph manager/graph/node/edge type.
     */
    public Map getValues(Object source);

    /**
     * Returns the value of the given option.
     * @param source - the object of entity graph manager/graph/node/edge type.
     * @param key - the key of the option.
     * @return the value of the option.
     */
    public Object getValue(Object source, String key);

    /**
     * The name of the custom option service to be used for custom processing.
     * @return the service name.
     */
    public Object getInternalServiceName();

    /**
     * Internal custom service name that is registered with the option.
     * @param name the service name.
     */
    public void setInternalServiceName(Object name);

}
