package com.ralrotro.editor;

import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSEDefaultPNodeUI;
import com.ralrotro.editor.ui.TSEPNodeUI;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSPNode;
import com.ralrotro.util.TSList;

/**
 * <p>
 * TSEPNode represents a path node owned by a TSEEdge.  The node contains a unique reference
 * to the UI that will be associated with it.  The superclass contains the basic definitions
 * of value but not how to change and interact with those values.  This functionality is
 * provided by the UI class.  Its main responsibility is to draw itself in the Graph
 * representation.
 * 
 * 
 * @see com.ralrotro.editor.ui.TSEDefaultPNodeUI
 *
 */
public class TSEPNode extends TSPNode implements TSESolidObject, TSEInspectable
{
    // Inspector property coordinates IDs
    public static TSEInspectorPropertyID X_CENTER_ID =
        new TSEInspectorPropertyID(
        	TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("X_Center"),
            Double.class);
    
    /**
     * Both labels are resolved when the class loads. If the bundle lacks a key, getStringSafely
     * falls back to the key with underscores replaced by spaces, for example "Y_Center" becomes "Y
     * Center".
     */
    public static TSEInspectorPropertyID Y_CENTER_ID =
        new TSEInspectorPropertyID(
    		TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Y_Center"),
            Double.class);

    /**
     * Constructor for TSEPNode.
     * 
     * @category Constructor
     */
    protected TSEPNode()
    {
        // Calls the overridable factory from the constructor, so a subclass override runs before
        // the subclass's own fields are initialized.
        setUI(newPNodeUI());
    }

    /**
     * Copies the given node into this node, including a clone of its UI.
     *
     * @param originalObject The node to copy from.
     * @category Cloning and Allocation
     */
    public void copy(Object originalObject)
    {
        super.copy(originalObject);
        // The source's UI is cloned so the two nodes never share one. The clone comes back with no
        // owner, and setUI() makes this node its owner. The source's UI must be a TSEPNodeUI, or
        // the cast throws.
        setUI((TSEPNodeUI)(((TSEPNode)originalObject).getUI().clone()));

        // Clear the selection and drag states
        selected = false;
        // Selection is tracked in the graph's selectedPathNodes as well as in this flag. Copying a
        // true flag would leave the copy marked as selected without being in that set.
        dragged = false;
    }
    

    /**
     * Returns the UI of this node.
     *
     * @return The UI of this node.
     * @category Accessor
     */
    public TSEObjectUI getUI()
    {
        return ui;
    }

    /**
     * Deselects this node before it is removed from its owner.
     */
    protected void onRemove(TSGraphObject owner)
    {
        // Deselects while the owner edge and its graph can still be reached, because setSelected()
        // needs both to update selectedPathNodes. A node that is not selected returns early
        // without looking at its owner.
        setSelected(false);

        super.onRemove(owner);
    }

    /**
     * Set the dragged state of the node. 
     * @param dragged The new dragged state to set on this node.
     */
    public void setDragged(boolean dragged)
    {
        this.dragged = dragged;
    }

    /**
     * Determine whether or not the node is being dragged. 
     * @return Whether or not the node is being dragged.
     */
    public boolean isDragged()
    {
        return dragged;
    }
    
   /**
     * Returns <code>true</code> if this object is selected, <code>false</code> otherwise.
     * @return Whether or not the object is selected.
     */
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Marks whether or not this is object is selected
     * and adds it to or removes it from the selected path nodes of the graph
     * that owns its edge.
     * @param selected Whether or not the object is selected.
     */
    public void setSelected(boolean selected)
    {
        // Calls that do not change the state do nothing. This keeps duplicates out of
        // selectedPathNodes and lets an unselected, unowned node be deselected without throwing.
        if (selected == this.selected)
            return;
        
        // The owner must be a TSEEdge, and that edge's owner a TSEGraph, or the casts throw
        // ClassCastException. A missing owner at either level throws IllegalStateException.
        TSEEdge   edge = (TSEEdge) getOwner();
        if (edge == null)
            throw new IllegalStateException("object has no owner");
        TSEGraph graph = (TSEGraph) edge.getOwner();
        if (graph == null)
            throw new IllegalStateException("owner edge has no owner");

        if (selected)
        {
            // The flag and the graph's set are always changed together, so they stay in step.
            this.selected = true;
            graph.selectedPathNodes.add(this);
        }
        else
        {
            this.selected = false;
            graph.selectedPathNodes.remove(this);
        }
    }
    
    /**
     * Returns a new <code>TSEPNodeUI</code>.
     *
     * @return A new default path node UI.
     * @category Factory Methods
     */
    protected TSEPNodeUI newPNodeUI()
    {
        return new TSEDefaultPNodeUI();
    }

    /**
     * Returns the fixed width of this node.
     * 
     * @return The width of this node.
     */
    public double getWidth()
    {
        // Fixed at 5 by 5, whatever the UI draws.
        return WIDTH;
    }

    /**
     * Returns the fixed height of this node.
     * 
     * @return The height of this node.
     */
    public double getHeight()
    {
        return HEIGHT;
    }

    /**
     * Sets the UI for the node. UIs that are not path node UIs are ignored.
     * @param ui The new UI for the node.
     */
    public void setUI(TSEObjectUI ui)
    {
        // A null UI or one that is not a path node UI is silently ignored, and the current UI
        // stays in place.
        if (ui instanceof TSEPNodeUI) {
            this.ui = (TSEPNodeUI) ui;
            this.ui.setOwner(this);
        }
    }    
    
    /**
     * Returns the inspector property identified by ID property id.
     * 
     * @param id The property id.
     * @return The inspector property, or <code>null</code> if none is found.
     * @category Inspector
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id)
    {
        // The center coordinates are edited through numeric properties limited to -999999..999999.
        // A null id throws NullPointerException.
        if(id.equals(X_CENTER_ID))
        {
            return new TSENumericInspectorProperty(
                    new Double(getCenterX()),
                    new Double(-999999), new Double(999999));
        }
        else if(id.equals(Y_CENTER_ID))
        {
            return new TSENumericInspectorProperty(
                    new Double(getCenterY()),
                    new Double(-999999), new Double(999999));
        }
        // Try to get the property from the UI
        else if(ui != null)
        {
            // The UI is asked only for ids other than the two center ids, so it cannot override
            // them.
            final TSEInspectorProperty prop =
                    ui.getInspectorProperty(id);
            if(prop != null)
            {
                return prop;
            }
        }
        
        // Default return value in case of property id wasn't found
        return null;
    }
    
    /**
     * Adds the inspector property IDs of this object and its UI to the given
     * list.
     * 
     * @param list The list to which the IDs are added.
     * @category Inspector
     */
    public void getInspectorPropertyIDs(TSList list)
    {
        // The UI's ids go first, then X and Y center, in that order.
        if(ui != null)
        {
            ui.getInspectorPropertyIDs(list);
        }

        list.add(X_CENTER_ID);
        list.add(Y_CENTER_ID);
    }
    
    /**
     * Sets the inspector property identified by ID property id.
     * 
     * @param id The property id.
     * @param prop Property item with new property value.
     * @return 1 if a center coordinate was set, the UI's result otherwise,
     *         or 0 if nothing was set.
     * @category Inspector
     */
    public int setInspectorProperty(TSEInspectorPropertyID id,
                                    TSEInspectorProperty prop)
    {
        if(id.equals(X_CENTER_ID))
        {
            // The property value must be a Double, or the cast throws. A null value throws
            // NullPointerException.
            Double X = (Double)prop.getValue();
            setCenterX(X.doubleValue());
            return 1;
        }
        else if(id.equals(Y_CENTER_ID))
        {
            Double Y = (Double)prop.getValue();
            setCenterY(Y.doubleValue());
            return 1;
        }
        else if(ui != null)
        {
            // A nonzero result from the UI is passed through. A zero result falls through to the
            // same 0 returned below.
            final int result = ui.setInspectorProperty(id, prop);
            if(result != 0)
            {
                return result;
            }
        }
        
        return 0;
    }    
    
    /**
     * Fixed size of a path node.
     */
    public static final double WIDTH = 5;
    /**
     * Both sizes are in world units.
     */
    public static final double HEIGHT = 5;

    /**
     * Whether or not this node has been dragged.
     */
    boolean dragged;
    /**
     * Whether or not this node is selected.
     */
    boolean selected;
    /**
     * The UI of this node. The UI is responsible for painting the node.
     */
    TSEPNodeUI ui;
}
