package com.ralrotro.editor.inspector;

/**
 *
 *  This class is used by TSEInspector to reference a property. This class
 *  is separated from an actual property so that inspectors can be better
 *  customized. Two IDs are equal when they have the same name and value
 *  class (see {@link #equals}); the property value is not part of the ID.
 *
 *  @see TSEInspectorProperty
 */
public class TSEInspectorPropertyID
{
    /**
     * The name of this property.
     */
    private String name;
    
    /**
     * The class of value that can be assigned to types of property.
     */
    private Class valueClass;
    
    /**
     * Uniquely identifies this types of property.
     */
    private String key;
    
    /**
     * Hash for this instance.
     */
    private int hash;
    
    /**
     * Whether this property ID is strict.
     */
    private boolean strict;


    /**
     * Creates a new property descriptor with the specified name and value class.
     */
    public TSEInspectorPropertyID (String name, Class valueClass)
    {
        initialize(name, valueClass, true);
    }


    /**
     * Creates a new property descriptor with the specified name and value class.
     *
     * @param name The name of the property.
     * @param valueClass The class of object values for the property.
     * @param strict Flag that indicates whether this property is strict.
     * @see #isStrict()
     */
    public TSEInspectorPropertyID (String name, Class valueClass, boolean strict)
    {
        initialize(name, valueClass, strict);
    }


    /**
     * Compares two property IDs to see if they are the same. Two property
     * IDs are equal only if they have the same name and value class.
     */
    public boolean equals (Object object)

    {
        if (!(object instanceof TSEInspectorPropertyID))
        {
            return false;
        }
        
        // Equality is based on the key built from the name and value class.
        TSEInspectorPropertyID id = (TSEInspectorPropertyID) object;
        
        // Because equality rests on the key alone, the strict flag never affects equality or
        // hashing.
        return key.equals(id.key);
    }


    /**
     * Returns the name of the property described by this ID.
     */
    public String getName ()
    {
        return name;
    }


    /**
     * Returns the class of the values that could be stored in properties
     * uniquely identified by this ID.
     */
    public Class getValueClass ()
    {
        return valueClass;
    }


    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode ()
    {
        return hash;
    }
    
    
    /**
     * The key and hash are computed once here. Name and value class have no setters, so hashCode
     * stays stable while the ID is used as a map key.
     */
    private void initialize (String name, Class valueClass, boolean strict)
    {
        this.name = name;
        this.valueClass = valueClass;
        this.strict = strict;

        // String.valueOf turns a null name into the text "null". For example, name "width" with
        // Integer yields "width:class java.lang.Integer".
        key = new String(new StringBuffer(String.valueOf(this.name)).append(':').append(
            this.valueClass).toString());

        // Equal keys give equal hashes, which keeps hashCode consistent with equals.
        hash = key.hashCode();
    }


    /**
     * Returns true if this property ID represents a strict property.
     */
    public boolean isStrict()
    {
        return strict;
    }
}
