package com.ralrotro.graph;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSSystem;

/**
 * The base of every object of a graph: graph managers, graphs, graph members
 * and labels. It keeps the owner of the object, whether the object is owned
 * (inserted) or discarded, its tag, utility object, and its visible and
 * marked flags.
 * <p>
 * Removing an object from its owner keeps the owner reference, so the object
 * can be inserted into the same owner again; only the owned flag is cleared.
 */
public abstract class TSGraphObject extends TSAttributedObject implements TSAbstractGraphObject {

    /**
     * Constructs the object and initializes it through
     * <code>initGraphObject</code>.
     */
    protected TSGraphObject() {
        // initGraphObject is overridable and runs here, before subclass field initializers. A
        // subclass field given a value at its declaration would overwrite what its initGraphObject
        // set.
        initGraphObject();
    }

    /**
     * Initializes the fields of a new object. Derived classes must call the
     * super class version first. It runs from the constructor, before the
     * field initializers of derived classes.
     */
    protected void initGraphObject() {
        owner = null;
        owned = false;
        discarded = false;
        tag = null;
        utilityObject = null;
        visible = true;
        marked = false;
    }

    /**
     * Returns a copy of this object that is not owned. If
     * <code>setStoreCloneInUtilityObject(true)</code> was called, the copy is
     * stored in the utility object of this object.
     */
    public Object clone() {
        // initGraphObject resets the clone, so it is unowned and not discarded. It also does not
        // keep the original's owner or utility object.
        TSGraphObject newObject = (TSGraphObject) super.clone();
        newObject.initGraphObject();
        newObject.copy(this);
        if (storeCloneInUtilityObject) {
            // The clone is stored in the original, not in the clone.
            setUtilityObject(newObject);
        }
        return newObject;
    }

    /**
     * Copies the tag and the visibility of the given graph object.
     */
    public void copy(Object source, boolean deep) {
        // Other sources are ignored. deep is not used here, and owner, flags and utility object
        // are not copied.
        if (source instanceof TSGraphObject) {
            TSGraphObject object = (TSGraphObject) source;
            tag = object.tag;
            visible = object.visible;
        }
    }

    /**
     * Releases this object: an owned object is discarded from its owner,
     * an unowned one is marked discarded.
     */
    public void dispose() {
        // Repeated calls do nothing once the object is discarded.
        if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }

    /**
     * Returns the object that owns this one, or <code>null</code>. The owner
     * is kept after the object is removed.
     */
    public TSGraphObject getOwner() {
        return owner;
    }

    /**
     * Sets the owner of this object.
     */
    public void setOwner(TSGraphObject owner) {
        this.owner = owner;
    }

    /**
     * Returns the graph that (directly or through its owners) owns this
     * object, or <code>null</code>.
     */
    public TSGraph getOwnerGraph() {
        TSGraphObject object = getOwner();
        // Starts at the owner, not at this object. A graph owned by a manager therefore gets null.
        while (object != null && !(object instanceof TSGraph)) {
            object = object.getOwner();
        }
        return (TSGraph) object;
    }

    /**
     * Returns the graph manager this object belongs to, or <code>null</code>.
     */
    public TSGraphManager getOwnerGraphManager() {
        // Starts at this object, so a manager returns itself. Owners are kept after removal, so a
        // removed object still finds its former manager.
        TSGraphObject object = this;
        while (object != null && !(object instanceof TSGraphManager)) {
            object = object.getOwner();
        }
        return (TSGraphManager) object;
    }

    /**
     * Returns whether this object is inserted in its owner.
     */
    public boolean isOwned() {
        return owned;
    }

    /**
     * Sets whether this object is inserted in its owner.
     */
    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    /**
     * Returns whether this object has been discarded.
     */
    public boolean isDiscarded() {
        return discarded;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Returns the text of the tag, or <code>null</code> if there is no tag.
     */
    public String getText() {
        return (tag == null) ? null : tag.toString();
    }

    /**
     * Returns the utility object, a reference that library algorithms use
     * for their own purposes (for instance the clone of this object).
     */
    public Object getUtilityObject() {
        return utilityObject;
    }

    public void setUtilityObject(Object utilityObject) {
        this.utilityObject = utilityObject;
    }

    /**
     * Clears the utility object.
     */
    public void nullifyUtilityObject() {
        setUtilityObject(null);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * Sets whether <code>clone()</code> stores each clone in the utility
     * object of its original.
     */
    public static void setStoreCloneInUtilityObject(boolean flag) {
        // Static, so it applies to all graph objects at once.
        storeCloneInUtilityObject = flag;
    }

    /**
     * Called when this object is inserted into <code>owner</code>.
     */
    public void onInsert(TSGraphObject owner) {
        setOwner(owner);
        setOwned(true);
    }

    /**
     * Called when this object is removed from <code>owner</code>. The owner
     * reference is kept.
     */
    public void onRemove(TSGraphObject owner) {
        // The owner is kept so the object can be inserted there again.
        setOwned(false);
    }

    /**
     * Called when this object is discarded.
     */
    public void onDiscard(TSGraphObject owner) {
        // The discarded flag is never cleared.
        setOwned(false);
        discarded = true;
    }

    protected String getAttributeString() {
        return super.getAttributeString() + "\ttag = " + tag + TSSystem.eol + "\towned = " + owned;
    }

    private TSGraphObject owner;
    private boolean owned;
    private boolean discarded;
    private Object tag;
    private Object utilityObject;
    private boolean visible;
    private boolean marked;

    private static boolean storeCloneInUtilityObject;
}
