package com.ralrotro.graph;

import com.ralrotro.layout.TSBaseLayoutProperty;
import com.ralrotro.layout.glt4.property.TSLayoutConstraintProperty;
import com.ralrotro.layout.glt4.property.TSPostLayoutProperty;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Writer;

/**
 * Base class of the graph components of the graph object model.
 * It holds the identification, flags, owner, tag, user object, tailor
 * properties and child graph shared by all graph objects.
 */
public abstract class TSGraphObject
        extends TSObject {
    //
    //  Package-visible bit masks.
    //
    final static int MODIFIED = 0x01;
    final static int OWNED = 0x02;
    final static int VISIBLE = 0x04;
    final static int DISCARDED = 0x08;

    /**
     * The next id to use.
     */
    private static long nextId = 1;

    /**
     * The flag storing the value of storeCloneInUtilityObject.
     */
    private static boolean storeCloneInUtilityObjectFlag = false;

    /**
     * Unique identification for this graph object.
     */
    private long id;

    /**
     * The utility object is used by library functions and algorithms
     * to temporarily associate a value with this graph object.
     */
    Object utilityObject;

    /**
     * The user object is used to associate any Java object with the graph object.
     * It is provided to make it easy to associate data with graph objects in
     * your applications.
     */
    Object userObject;

    /**
     * The tag is used to associate any Java object with the graph object.
     * It is provided to make it easy to associate data with graph objects in
     * your applications.
     */
    Object tag;

    /**
     * The owner of this graph object.
     */
    TSGraphObject owner;

    /**
     * The persistent flags.
     */
    int flags;

    /**
     * Used for storing name-value pairs of layout tailor properties.
     */
    TSDList tailorProperties;

    /**
     * The child graph for this graph object.
     */
    TSGraph childGraph;

    /**
     * Default constructor.
     */
    protected TSGraphObject() {
        // Ids come from a static counter shared by all graph objects, so each instance gets the
        // next value in creation order, starting at 1. The counter is not synchronized, so objects
        // created concurrently on different threads can receive the same id.
        id = nextId++;
        initFields();
    }

    /**
     * Allocates memory required for post-layout properties.
     */
    public void allocatePostLayoutProperties() {
        // Allocating only clears any post-layout properties already attached; nothing new is
        // created here, so afterwards the object holds no post-layout property.
        removePostLayoutProperties();
    }

    /**
     * Checks for circular dependencies of child graphs.
     * @param graph the graph to test. If <code>null</code>, no test is
     *              performed.
     */
    void checkCircularDependency(TSGraph graph) {

        // A null graph stands for clearing the child graph, which can never create a cycle.
        if (graph == null) {
            return;
        }
        // If the graph to attach is this object's own owner, attaching it would make a graph its
        // own descendant, so the call fails.
        if (isOwned()) {
            TSGraphObject ograph = getOwner();
            if (ograph == graph) {
                throw new RuntimeException();
            }
        }

        //
        //  Check the child graph's nodes and edges.
        //
        TSDListCell cell;
        TSGraphObject childObj;

        // This recurses through every child graph reachable from the graph's nodes and then from
        // its edges. Each nested graph is compared against this object's owner, so a cycle is
        // found at any depth.
        for (cell = graph.nodeList.firstCell(); cell != null; cell = cell.getNext()) {
            childObj = (TSGraphObject) ((TSNode) cell.getObject()).getChildGraph();
            if (childObj != null) {
                checkCircularDependency((TSGraph) childObj);
            }
        }

        for (cell = graph.connectedEdges.firstCell(); cell != null; cell = cell.getNext()) {
            childObj = (TSGraphObject) ((TSEdge) cell.getObject()).getChildGraph();
            if (childObj != null) {
                checkCircularDependency((TSGraph) childObj);
            }
        }

    }

    /**
     * Creates a copy of this graph object.  The new instance is not owned by
     * a graph.
     *
     * @return a clone of this graph object.
     */
    @Override
    public Object clone() {

        TSGraphObject newObject;
        // The id copied by super.clone is replaced with a fresh one straight away, so a clone
        // never shares an id with its source.
        newObject = (TSGraphObject) super.clone();
        newObject.id = nextId++;
        // copy resets every field first, so the clone starts unowned and with no child graph, even
        // though super.clone copied the source's references.
        newObject.copy(this);
        // When the static flag is set, the source keeps a reference to its clone. Library code can
        // then map originals to copies, and that mapping stays until the utility object is
        // cleared.
        if (isStoreCloneInUtilityObject()) {
            setUtilityObject(newObject);
        }

        return newObject;
    } // end clone()

    /**
     * Copies the contents of the specified graph object to this graph object.
     * @param sourceObject the source <code>TSGraphObject</code>.
     */
    public void copy(Object sourceObject) {
        TSSystem.tsAssert(sourceObject != null,
                          "Copy with a null sourceObject");

        // The test requires this object to be an instance of the source's runtime class, so
        // copying a subclass instance into a base instance throws.
        if (!sourceObject.getClass().isInstance(this)) {
            throw new ClassCastException(sourceObject.getClass().getName());
        }

        // Resetting first drops any earlier tag, properties, owner and child graph before the
        // source's values are applied.
        initFields();

        TSGraphObject sourceGraphObject = (TSGraphObject) sourceObject;

        TSSystem.tsAssert(!sourceGraphObject.isDiscarded());
        // A tag that is a TSObject is cloned, while any other tag is shared by reference. The user
        // object is always shared by reference.
        if (sourceGraphObject.getTag() instanceof TSObject) {
            tag = ((TSObject) sourceGraphObject.getTag()).clone();
        } else {
            tag = sourceGraphObject.tag;
        }
        setVisible(sourceGraphObject.isVisible());
        userObject = sourceGraphObject.userObject;

        //
        //  Add all of the source object's tailor properties.
        //
        TSDList sourceTailorProperties = (TSDList) sourceGraphObject.getTailorProperties();

        // Properties go through setTailorProperty, so each layout constraint value is re-owned by
        // this object, as that method requires.
        if (sourceTailorProperties != null) {

            TSProperty prop = null;
            TSIterator it = sourceTailorProperties.iterator();

            while (it.hasNext()) {
                prop = (TSProperty) it.next();
                setTailorProperty(prop.getName(), prop.getValue());
            }
        }

        if (sourceGraphObject.childGraph != null) {
            // The child graph is deep-copied by cloning, never shared. The cast means the source's
            // child graph must be a TSDGraph.
            setChildGraph((TSDGraph) sourceGraphObject.childGraph.clone());
        }
    } // end copy(Object sourceObject)

    /**
     * An empty method. Redefine this method in subclasses to change the
     * way empty topology is handled.
     */
    public void emptyTopology() {
        //
        //  Left blank intentionally, redefine in subclasses
        //
    } // end emptyTopology()

    /**
     * Returns <code>true</code> if this graph object is the same as
     * the object passed in as a parameter.
     *
     * @param obj the <code>TSObject</code> to compare with this
     * <code>TSObject</code>.
     * @return <code>true</code> if the specified <code>TSObject</code> is the
     * same as this <code>TSObject</code>.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality is identity only, so two objects with equal contents are still different keys
        // in hash tables.
        return (this == obj);
    } // end equals(Object obj)

    /**
     * The destructor.
     */
    @Override
    protected void finalize() {
        //
        //  Intentionally set to discarded when getting garbage collected because the
        //  object should no longer be in use.
        //
        setDiscarded(true);
    } // end finalize()

    /**
     * Search for a property in the tailor properties structure with the
     * given name.  The search is case-insensitive.
     */
    private TSProperty findTailorProperty(TSList propertyList, String name) {
        TSProperty result = null, prop = null;
        TSIterator it = propertyList.iterator();

        while (it.hasNext()) {
            prop = (TSProperty) it.next();

            // The first match wins. Names differing only in case are treated as the same property.
            if (prop.getName().equalsIgnoreCase(name)) {
                result = prop;
                break;
            }
        }

        return result;
    }

    /**
     * Gets the string of attribute methods. You can redefine this in your
     * application to provide additional information.
     *
     * @return the string of attribute methods and values for this graph object.
     */
    protected String getAttributeString() {

        return new StringBuffer("\tvisible = " + isVisible() + TSSystem.eol).
               append("\tmodified = " + isModified() + TSSystem.eol).
               append("\towned = " + isOwned() + TSSystem.eol).
               append("\tdiscarded = " + isDiscarded() + TSSystem.eol).
               append("\ttag = " + getTag() + TSSystem.eol).
               append("\tid = " + getID() + TSSystem.eol).toString();

    }

    /**
     * Gets this graph object's child graph. All graph object classes have the
     * ability to own graphs: nodes, edges, ports, labels, etc. Additionally,
     * any derived graph objects can own graphs. The hierarchical structure
     * can be nested to multiple levels if necessary.
     * <p>
     * For information on setting a child graph, see {@link
     * TSGraphObject#setChildGraph(TSGraph)}.
     *
     * @return the child <code>TSGraph</code> for this <code>TSGraphObject</code>.
     */
    public TSGraph getChildGraph() {
        return childGraph;
    }

    /**
     * Gets a unique identification for this <code>TSGraphObject</code>.
     *
     * @return this <code>TSGraphObject</code>'s ID.
     */
    public long getID() {
        return id;
    }

    /**
     * Gets the graph object's owner.
     *
     * @return the <code>TSGraphObject</code> that owns this
     * <code>TSGraphObject</code>.
     */
    public TSGraphObject getOwner() {
        return owner;
    }

    /**
     * Gets the tag associated with this graph object. The tag is a reference
     * to any Java object and can be used to store information.
     *
     * @return the tag associated with this graph object.
     * @see TSGraphObject#setTag(Object)
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Gets the tailor properties for this graph object
     *
     * @return the tailor propertied for this graph object.
     */
    public TSList getTailorProperties() {
        return tailorProperties;
    }

    /**
     * Given the name of the tailor property, this method searches for
     * the property and, if found, gets the property's value.
     *
     * @param           propertyName defines the name of the property to find.
     * @return          value of the property or <code>null</code> if the
     * property is not found.
     */
    public Object getTailorPropertyValue(String propertyName) {
        TSProperty tailorProp = null;

        if (tailorProperties != null) {
            tailorProp = findTailorProperty(tailorProperties, propertyName);
        }

        if (tailorProp == null) {
            return null;
        }

        return tailorProp.getValue();
    }

    public String getText() {
        if (getTag() != null) {
            return getTag().toString();
        }
        // With no tag there is no text; no fallback is given.
        return null;
    }

    /**
     * Gets the user object associated with this graph object. There is only one
     * user object available per graph object. This property can be used for
     * association of any user data to the graph object.
     *
     * @return the user object associated with this graph object.
     * @see TSGraphObject#setUserObject(Object)
     */
    public Object getUserObject() {
        return userObject;
    } // end getUserObject()

    /**
     * Gets temporary storage pointer for use by algorithms and functions of
     * this library.  No other use is supported.
     *
     * @return the temporary utility object reference.
     */
    Object getUtilityObject() {
        return utilityObject;
    }

    /**
     * Initializes the fields on this object
     */
    private void initFields() {
        //
        //  Assume the object is visible.
        //
        tag = null;
        userObject = null;
        owner = null;
        tailorProperties = null;
        // Visible is the only flag set here, so a freshly reset object is visible, unmodified,
        // unowned and not discarded.
        flags = VISIBLE;
        childGraph = null;
    } // end initFields()

    /**
     * Returns <code>true</code> if this object has been deleted from the graph.
     * In certain cases, a graph component may be removed from a containing
     * graph. Under these conditions, the component cannot be used. The
     * <code>isDiscarded()</code> procedure indicates that the object should no
     * longer be referenced. This property cannot be set by the client
     * application.
     *
     * @return <code>true</code> if this graph object has been deleted from
     * a graph.
     */
    public boolean isDiscarded() {
        return (flags & DISCARDED) != 0;
    } // end isDiscarded()

    /**
     * Returns <code>true</code> if this <code>TSGraphObject</code> has been
     * marked as modified.
     *
     * @return <code>true</code> if this graph object has been changed.
     */
    boolean isModified() {
        return (flags & MODIFIED) != 0;
    } // end isModified()

    /**
     * Returns <code>true</code> if this graph object is contained by a graph.
     *
     * @return  <code>true</code> if this graph is contained by a graph.
     */
    public boolean isOwned() {
        return (flags & OWNED) != 0;
    } // end isOwned()

    /**
     * Returns TRUE only if the flag for the graph objects is set for storing
     * clones into the utility object, as indicated by the
     * <code>storeCloneInUtilityObject</code> property.
     * @return TRUE if the flag for the graph objects is set for storing clones into the utility object.
     */
    final static boolean isStoreCloneInUtilityObject() {
        return storeCloneInUtilityObjectFlag;
    }

    /**
     * Gets a flag indicating whether or not the object is visible.
     * Graph objects can be hidden and made visible again by your application.
     *
     * @return <code>true</code> if this <code>TSGraphObject</code> is
     * visible.
     */
    public boolean isVisible() {
        return (flags & VISIBLE) != 0;
    } // end isVisible()

    /**
     * Clears the utility object.
     *
     * This method is for internal use only.
     */
    void nullifyUtilityObject() {
        setUtilityObject(null);
    }

    /**
     * This function is called when the object is discarded. This method is for
     * internal use only.
     *
     * @param g the graph to which this <code>TSGraphObject</code> belonged.
     */
    @SuppressWarnings("unused")
    protected void onDiscard(TSGraphObject g) {
        emptyTopology();
        // The topology is emptied before the object is flagged discarded, so subclass overrides
        // still see a live object.
        setDiscarded(true);
    } // end onDiscard(TSGraphObject g)

    /**
     * This method is called when this object is added to graph <code>g</code>.
     * This method is for internal use only.
     *
     * @param g the graph to which this <code>TSGraphObject</code> is being added.
     */
    @SuppressWarnings("unused")
    protected void onInsert(TSGraphObject g) {
        // The owner is set before the owned flag. This lets setOwner accept any graph, because its
        // check only rejects a change of owner while the object is owned.
        setOwner(g);
        setOwned(true);
    } // end onInsert(TSGraphObject g)

    /**
     * This method is called when this object is removed from graph <code>g</code>.
     * This method is for internal use only.
     *
     * @param g the graph from which this <code>TSGraphObject</code> is being
     * removed.
     */
    @SuppressWarnings("unused")
    protected void onRemove(TSGraphObject g) {
        // Only the flag is cleared, and the owner reference stays until the next insert replaces
        // it.
        setOwned(false);
    } // end onRemove(TSGraphObject g)

    /**
     * Removes all tailor properties attached to the graph object.
     */
    public void removeAllProperties() {
        tailorProperties = null;
    }

    /**
     * Removes all post-layout properties.
     */
    public void removePostLayoutProperties() {
        if (tailorProperties == null) {
            return;
        }

        TSProperty prop;

        // Removing shifts later elements down, so i is moved back to look at the element that now
        // sits at the same index.
        for (int i = 0; i < tailorProperties.size(); i++) {
            prop = (TSProperty) tailorProperties.get(i);
            if (prop.getValue() instanceof TSPostLayoutProperty) {
                tailorProperties.remove(prop);
                i--;
            }
        }

        // An empty list is replaced by null, so callers can treat null as "no properties"
        // consistently.
        if (tailorProperties.size() == 0) {
            tailorProperties = null;
        }
    }

    /**
     * Removes the specified property from this graph object.
     *
     * @param name the name of the property to remove.
     */
    public void removeProperty(String name) {
        if (tailorProperties == null) {
            return;
        }

        TSProperty prop = findTailorProperty(tailorProperties, name);

        if (prop != null) {
            tailorProperties.remove(prop);
        }

        if (tailorProperties.size() == 0) {
            tailorProperties = null;
        }
    }

    /**
     * Associates a newly created child graph with this graph object. Note
     * that this method does not copy the graph. If the graph is already owned,
     * or attaching it would create a circular dependency, an exception is
     * thrown.
     * <p>
     * For information on getting a child graph, see {@link
     * TSGraphObject#getChildGraph()}.
     *
     * @param g the specified child graph. If <tt>null</tt>, there is no child
     *          graph associated with this <tt>TSGraphObject</tt>
     */
    public void setChildGraph(TSGraph g) {
        if (g != null) {
            // A graph already owned elsewhere would end up with two owners.
            if (g.isOwned()) {
                //
                // an owned graph cannot become a child graph
                //
                throw new IllegalStateException();
            }
        }
        //
        // if this object is owned, check for circular dependency
        // before setting the new child
        //
        if (this.isOwned()) {
            // The cycle check runs only when this object is owned, because otherwise there is no
            // owner for the new graph to loop back to.
            checkCircularDependency(g);
        }
        // Setting the same graph again is a no-op, which avoids a remove followed by an insert on
        // the same graph.
        if (childGraph != g) {
            if (childGraph != null) {
                // The old child is detached before the new one is attached, so at most one graph
                // is owned through this object at any time.
                childGraph.onRemove(this);
            }
            childGraph = g;
            if (childGraph != null) {
                childGraph.onInsert(this);
            }
        }
    } // end setChildGraph(TSGraph g)

    void setDiscarded(boolean bYes) {
        if (bYes) {
            flags |= DISCARDED;
        } else {
            flags &= ~DISCARDED;
        }
    } // end setDiscarded(boolean bYes)

    void setModified(boolean isModified) {
        if (isModified) {
            flags |= MODIFIED;
        } else {
            flags &= ~MODIFIED;
        }
    } // end setModified(boolean isModified)

    protected void setOwned(boolean isOwned) {
        if (isOwned) {
            flags |= OWNED;
        } else {
            flags &= ~OWNED;
        }
    } // end setOwned(boolean isOwned)

    void setOwner(TSGraphObject obj) throws IllegalStateException {

        // While owned, the owner may only be set to the same object again. An object must be
        // removed before it can move to another owner.
        if (isOwned() && (obj != owner)) {
            throw new IllegalStateException();
        }

        owner = obj;
    } // end setOwner(TSGraphObject obj)

    /**
     * Sets the value of the storeCloneInUtilityObject flag.
     * @param storeCloneInUtilityObjectFlag when set to TRUE indicates that a
     * clone of the graph object should be stored in the utility object.
     */
    static final void setStoreCloneInUtilityObject(boolean storeCloneInUtilityObjectFlag) {
        // This is a static setting, so it affects clone() for every graph object until it is
        // reset.
        TSGraphObject.storeCloneInUtilityObjectFlag = storeCloneInUtilityObjectFlag;
    }

    /**
     * Sets the tag associated with this graph object. The tag is a reference
     * to any Java object and can be used to store information.
     *
     * @param newTag the object to be set as the tag.
     */
    public void setTag(Object newTag) {
        // The tag is replaced only when it differs by equals(). Passing null always clears a tag
        // that is set.
        if (tag == null) {
            if (newTag != null) {
                tag = newTag;
            }
        } else if (!tag.equals(newTag)) {
            tag = newTag;
        }
    }

    /**
     * Adds the specified tailor property to this graph object.
     *
     * @param prop set this to the tailor property you want to add to the graph
     * object.
     */
    public void setTailorProperty(TSBaseLayoutProperty prop) {
        setTailorProperty(prop.getName(), prop);
    }

    /**
     * Adds a tailor property to this graph object by name and value.
     *
     * @param name a string representing the tailor property's
     * name.
     * @param value an <code>Object</code> value representing the property.
     */
    public void setTailorProperty(String name, Object value) {

        if (tailorProperties == null) {
            tailorProperties = new TSDList();
        }

        TSProperty tailorProp = findTailorProperty(tailorProperties, name);

        // A layout constraint is never merged into an existing entry. It is always appended, so
        // several constraints can share one name, and a later lookup by that name returns the
        // first one added.
        if (tailorProp != null &&
                !(value instanceof TSLayoutConstraintProperty)) {
            tailorProp.setValue(value);
        } else {
            // The first property added creates the list, and removeProperty turns an empty list
            // back into null.
            tailorProperties.add(new TSProperty(name, value));
        }

        //
        //  A layout constraint gets this object as owner and its input data restored.
        //
        if (value instanceof TSLayoutConstraintProperty) {
            ((TSLayoutConstraintProperty) value).setOwner(this);
            ((TSLayoutConstraintProperty) value).restoreInputData();
        }
    }

    /**
     * Sets the user object associated with this graph object. There is only one
     * user object available per graph object. This property can be used for
     * association of any user data to the graph object.
     *
     * @param newUserObject the user object associated with this graph object.
     */
    public void setUserObject(Object newUserObject) {
        userObject = newUserObject;
    }

    /**
     * Sets the temporary storage pointer for use by algorithms and functions of
     * this library. Does not support client application use.
     *
     * @param newUtilityObject set this to the <code>Object</code> you want to
     * use.
     */
    void setUtilityObject(Object newUtilityObject) {
        utilityObject = newUtilityObject;
    }

    /**
     * Sets the visibility of the object.
     *
     * @param visible <TT>true</TT> to display the object.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            flags |= VISIBLE;
        } else {
            flags &= ~VISIBLE;
        }
    } // end setVisible(boolean visible)

    /**
     * Writes the geometry information for this graph object in an
     * platform-independent format.
     *
     * @param tab the table of graph objects written so far.
     * @param writer the <code>Writer</code> to write to.
     * @throws IOException if a problem occurs while writing to the <code>Writer</code>.
     */
    void writeGeometryInternal(TSGraphObjectTable tab, Writer writer)
            throws IOException {

        if (childGraph != null) {
            writer.write("childGraph:" + "\n");
            writer.write("{" + "\n");
            if (writer instanceof TSTabbedWriter) {
                childGraph.writeGraphFormat(writer, true);
            } else {
                childGraph.writeGraphFormat(writer, false);
            }
            writer.write('}');
            writer.write('\n');
        }
    }
} // end TSGraphObject
