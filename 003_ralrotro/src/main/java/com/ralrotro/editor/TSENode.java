package com.ralrotro.editor;

import com.ralrotro.complexity.TSDChildGraphForestEdge;
import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.editor.complexity.TSEExpandedNodeExtension;
import com.ralrotro.editor.complexity.TSEHidingManager;
import com.ralrotro.editor.event.TSEPropertyChangeEvent;
import com.ralrotro.editor.event.TSEPropertyChangeEventData;
import com.ralrotro.editor.event.TSESelectionChangeEvent;
import com.ralrotro.editor.event.TSESelectionChangeEventData;
import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSEChildGraphUI;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSSystem;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a node in a diagram editor.
 */
public class TSENode extends TSDNode implements TSESolidObject, TSEInspectable {

    static Class stringClass;
    static Class doubleClass;
    static Class integerClass;

    /**
     * Each ID pairs a localized label with the type of its value. The ternary loads a class on
     * first use and reuses it for the later IDs.
     */
    public static TSEInspectorPropertyID NAME_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Name"),
                    (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass);
    public static TSEInspectorPropertyID URL_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("URL"),
                    (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass);
    public static TSEInspectorPropertyID WIDTH_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Width"),
                    (doubleClass == null) ? (doubleClass = classForName("java.lang.Double")) : doubleClass);
    public static TSEInspectorPropertyID HEIGHT_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Height"),
                    (doubleClass == null) ? (doubleClass = classForName("java.lang.Double")) : doubleClass);
    public static TSEInspectorPropertyID X_CENTER_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("X_Center"),
                    (doubleClass == null) ? (doubleClass = classForName("java.lang.Double")) : doubleClass);
    public static TSEInspectorPropertyID Y_CENTER_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Y_Center"),
                    (doubleClass == null) ? (doubleClass = classForName("java.lang.Double")) : doubleClass);
    public static TSEInspectorPropertyID RESIZABILITY_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Resizability"),
                    (integerClass == null) ? (integerClass = classForName("java.lang.Integer")) : integerClass);

    final public static String NO_FIT_STRING =
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("No_Fit");
    final public static String TIGHT_FIT_STRING =
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Fit");
    final public static String TIGHT_WIDTH_STRING =
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Width");
    final public static String TIGHT_HEIGHT_STRING =
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Height");
    final public static String TIGHT_FIT_PRESERVE_ASPECT_STRING =
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Fit_Preserve_Aspect");
    final public static String PRESERVE_ASPECT_STRING =
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Preserve_Aspect");

    /**
     * Storage for an optional associated URL for this node.
     */
    URL url;

    /**
     * Flag for node selection
     */
    boolean selected;

    /**
     * Flag for node highlighting
     */
    boolean highlighted;

    /**
     * Set while this node is being moved or resized.
     */
    boolean dragged;

    /**
     * The aspect ratio of this node, used to preserve the aspect ratio under
     * resizing, if requested.
     */
    double aspectRatio;

    /**
     * The resizable and/or proportional property of this node.
     */
    int resizability;

    /**
     * The UI on this node.
     */
    TSENodeUI nodeUI;

    /**
     * The UI on this node before it was nested.
     */
    TSENodeUI originalUI;

    protected TSENode() {
    }

    /**
     * Initializes the node with its default properties.
     */
    protected void initGraphObject() {
        // This runs before any UI exists, so a resize here would use the 1.0 minimums. With a
        // default of 0 and a field already at 0, no resize happens and only the aspect ratio is
        // stored.
        super.initGraphObject();
        setResizability(getDefaultResizability());
        setUI(newNodeUI());
    }

    protected TSNodeLabel newLabel() {
        return new TSENodeLabel();
    }

    protected TSConnector newConnector() {
        TSEConnector connector = new TSEConnector();
        return connector;
    }

    /**
     * Creates a new instance of the <code>TSENodeUI</code> which is to be used
     * as the UI for this node. Subclass of this node can override this method
     * to create their own instance of <code>TSENodeUI</code>.
     *
     * @return The UI for this node.
     */
    protected TSENodeUI newNodeUI() {
        return new TSEDefaultNodeUI();
    }

    /**
     * Creates a new instance of the {@link TSEChildGraphUI}, which is to be used
     * as a UI for the node when its UI is replaced by the child graph UI.
     *
     * @return The child graph UI for this node.
     */
    public TSEChildGraphUI newChildGraphUI() {
        return new TSEChildGraphUI();
    }

    /**
     * Returns the UI of this node.
     */
    public TSEObjectUI getUI() {
        return nodeUI;
    }

    /**
     * Returns the UI of this node.
     */
    public TSENodeUI getNodeUI() {
        return nodeUI;
    }

    /**
     * Sets the UI of this node.
     */
    public void setUI(TSEObjectUI theUI) {
        // Objects that are not node UIs are ignored. The node takes its shape from the UI only
        // when the UI has one.
        if (theUI instanceof TSENodeUI) {
            nodeUI = (TSENodeUI) theUI;
            nodeUI.setOwner(this);
            if (nodeUI.getShape() != null) {
                this.setShape(nodeUI.getShape());
            }
        }
    }

    /**
     * Returns the original TSEUI of this node.
     */
    public TSEObjectUI getOriginalUI() {
        return originalUI;
    }

    /**
     * Returns the original TSEUI of this node.
     */
    public TSENodeUI getOriginalNodeUI() {
        return originalUI;
    }

    /**
     * Sets the original TSEUI of this node.
     */
    public void setOriginalUI(TSEObjectUI theOriginalUI) {
        // Objects that are not node UIs are ignored, leaving the previous original UI in place.
        if (theOriginalUI instanceof TSENodeUI) {
            originalUI = (TSENodeUI) theOriginalUI;
        }
    }

    //
    // We add the ability to update node UIs in response to changes to tag attributes.
    //

    public void setTag(Object tag) {
        // Coalescing makes the tag change and the UI text update reach listeners as one batch. The
        // previous flag is restored rather than cleared, so a caller that was already coalescing
        // keeps doing so.
        boolean originalCoalesceFlag = false;
        if (getOwnerGraph() != null) {
            originalCoalesceFlag = getOwnerGraph().isCoalesce();
            getOwnerGraph().setCoalesce(true);
        }
        super.setTag(tag);
        if (nodeUI != null) {
            nodeUI.onTextChanged(this.getText());
        }
        if (getOwnerGraph() != null) {
            getOwnerGraph().setCoalesce(originalCoalesceFlag);
        }
    }

    //
    // We add the ability to contain the hide mark as part of the local bounds of
    // a node.
    //

    public boolean locallyContains(double x, double y) {
        // The hide mark and the child-graph mark count as part of the node, but only where they
        // overlap its local bounds. No overlap gives a null intersection, which is a miss.
        boolean contains = super.locallyContains(x, y);
        if (!contains) {
            TSENodeUI ui = (TSENodeUI) this.getUI();
            if (ui != null) {
                if (ui.hasHideMark()) {
                    TSConstRect intersection = (ui.getLocalHideMarkBounds()).intersection(this.getLocalBounds());
                    contains = (intersection == null) ? false : intersection.contains(x, y);
                }
                if (!contains) {
                    if (ui.hasChildGraphMark()) {
                        TSConstRect intersection = (ui.getLocalChildGraphMarkBounds()).intersection(this.getLocalBounds());
                        contains = (intersection == null) ? false : intersection.contains(x, y);
                    }
                }
            }
        }
        return contains;
    }

    public boolean locallyContains(double x, double y, double width, double height) {
        // Same rule as the point test: the marks count only inside the node's local bounds.
        boolean contains = super.locallyContains(x, y, width, height);
        if (!contains) {
            TSENodeUI ui = (TSENodeUI) this.getUI();
            if (ui != null) {
                if (ui.hasHideMark()) {
                    TSConstRect intersection = (ui.getLocalHideMarkBounds()).intersection(this.getLocalBounds());
                    contains = (intersection == null) ? false : intersection.contains(x, y, width, height);
                }
                if (!contains) {
                    if (ui.hasChildGraphMark()) {
                        TSConstRect intersection = (ui.getLocalChildGraphMarkBounds()).intersection(this.getLocalBounds());
                        contains = (intersection == null) ? false : intersection.contains(x, y, width, height);
                    }
                }
            }
        }
        return contains;
    }

    public boolean locallyIntersectsNodeFrame(TSPoint p) {
        // Same rule as locallyContains: the marks count only inside the node's local bounds.
        boolean frame = super.locallyIntersectsNodeFrame(p);
        if (!frame) {
            TSENodeUI ui = (TSENodeUI) this.getUI();
            if (ui != null) {
                if (ui.hasHideMark()) {
                    TSConstRect intersection = (ui.getLocalHideMarkBounds()).intersection(this.getLocalBounds());
                    frame = (intersection == null) ? false : intersection.contains(p.getX(), p.getY());
                }
                if (!frame) {
                    if (ui.hasChildGraphMark()) {
                        TSConstRect intersection = (ui.getLocalChildGraphMarkBounds()).intersection(this.getLocalBounds());
                        frame = (intersection == null) ? false : intersection.contains(p.getX(), p.getY());
                    }
                }
            }
        }
        return frame;
    }

    public boolean locallyIntersects(double x, double y, double width, double height) {
        // Same rule as locallyContains: the marks count only inside the node's local bounds.
        boolean intersects = super.locallyIntersects(x, y, width, height);
        if (!intersects) {
            TSENodeUI ui = (TSENodeUI) this.getUI();
            if (ui != null) {
                if (ui.hasHideMark()) {
                    TSConstRect intersection = (ui.getLocalHideMarkBounds()).intersection(this.getLocalBounds());
                    intersects = (intersection == null) ? false : intersection.intersects(x, y, width, height);
                }
                if (!intersects) {
                    if (ui.hasChildGraphMark()) {
                        TSConstRect intersection = (ui.getLocalChildGraphMarkBounds()).intersection(this.getLocalBounds());
                        intersects = (intersection == null) ? false : intersection.intersects(x, y, width, height);
                    }
                }
            }
        }
        return intersects;
    }

    public void onInsert(TSGraphObject theOwner) {
        super.onInsert(theOwner);
        if (getUI() != null) {
            getUI().onOwnerInserted();
        }

        // On insertion, a hidden edge attached to this node gives the viewable node at its other
        // end a hide mark, unless it already shows one.
        if (theOwner.getOwnerGraphManager() != null) {
            TSEGraphManager graphManager = (TSEGraphManager) theOwner.getOwnerGraphManager();
            TSEHidingManager hidingManager = (TSEHidingManager) TSEHidingManager.getManager(graphManager);
            List edges = disconnectedEdges();
            Iterator edgesIt = edges.iterator();
            while (edgesIt.hasNext()) {
                TSEEdge graphObject = (TSEEdge) edgesIt.next();
                if (TSHidingManager.isHidden(graphObject)) {
                    TSENode hiddenCommonNode = null;
                    TSENode thisNode = this;
                    // An edge whose ends are both other nodes leaves hiddenCommonNode null and is
                    // skipped.
                    if (thisNode == graphObject.getSourceNode()) {
                        hiddenCommonNode = (TSENode) graphObject.getTargetNode();
                    } else {
                        if (thisNode == graphObject.getTargetNode()) {
                            hiddenCommonNode = (TSENode) graphObject.getSourceNode();
                        }
                    }
                    if (hiddenCommonNode != null) {
                        if ((hiddenCommonNode.isViewable())) {
                            TSENodeUI nodeUI = (TSENodeUI) hiddenCommonNode.getUI();
                            if (!nodeUI.hasHideMark()) {
                                nodeUI.updateHideMark();
                            }
                        }
                    }
                }
            }
        }
    }

    public void onRemove(TSGraphObject theOwner) {
        // Selection state is cleared first, before super.onRemove, because setSelected throws on a
        // node without an owner. Incident edges are deselected as well.
        setSelected(false);
        setHighlighted(false);
        setLabelsSelected(false);
        setConnectorLabelsSelected(false);
        setConnectorsSelected(false);

        List inoutEdges = buildInOutEdges(0);
        Iterator edgesIt = inoutEdges.iterator();
        while (edgesIt.hasNext()) {
            TSEEdge edge = (TSEEdge) edgesIt.next();
            edge.setSelected(false);
        }

        if (getUI() != null) {
            getUI().onOwnerRemoved();
        }
        super.onRemove(theOwner);

        // Each hidden edge left disconnected may change whether the viewable node at its other end
        // still needs a hide mark. The mark is therefore recomputed unconditionally here, unlike
        // on insertion.
        if (theOwner.getOwnerGraphManager() != null) {
            TSEGraphManager graphManager = (TSEGraphManager) theOwner.getOwnerGraphManager();
            TSEHidingManager hidingManager = (TSEHidingManager) TSEHidingManager.getManager(graphManager);
            List edges = disconnectedEdges();
            Iterator disconnectedIt = edges.iterator();
            while (disconnectedIt.hasNext()) {
                TSEEdge graphObject = (TSEEdge) disconnectedIt.next();
                if (TSHidingManager.isHidden(graphObject)) {
                    TSENode hiddenCommonNode = null;
                    TSENode thisNode = this;
                    if (thisNode == graphObject.getSourceNode()) {
                        hiddenCommonNode = (TSENode) graphObject.getTargetNode();
                    } else {
                        if (thisNode == graphObject.getTargetNode()) {
                            hiddenCommonNode = (TSENode) graphObject.getSourceNode();
                        }
                    }
                    if (hiddenCommonNode != null) {
                        if ((hiddenCommonNode.isViewable())) {
                            ((TSENodeUI) hiddenCommonNode.getUI()).updateHideMark();
                        }
                    }
                }
            }
        }
    }

    public void onDiscard(TSGraphObject theOwner) {
        if (getUI() != null) {
            getUI().onOwnerDiscarded();
        }
        super.onDiscard(theOwner);
    }

    /**
     * Shows whether or not the current node is selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the selected flag for this object and updates position in the
     * selection list of the owner graph.
     */
    public void setSelected(boolean selected) {
        // Deselection is always allowed, but a node is selected only while viewable. Passing the
        // current value is a no-op, even for a node with no owner.
        if (selected != this.selected && (!selected || isViewable())) {
            TSEGraph ownerGraph = (TSEGraph)this.getOwner();
            if (ownerGraph != null) {
                TSESelectionChangeEvent event =
                        new TSESelectionChangeEvent(2L, new TSESelectionChangeEventData(this, selected));
                // The first fire lets listeners refuse the change. If it returns false, neither
                // the flag nor the owner's selection list changes. The second fire reports the
                // completed change.
                if (ownerGraph.fireEvent(event, true)) {
                    if (selected) {
                        this.selected = true;
                        ownerGraph.selectedNodesList.add(this);
                    } else {
                        this.selected = false;
                        ownerGraph.selectedNodesList.remove(this);
                    }
                    ownerGraph.fireEvent(event);
                }
            } else {
                // Reached only when the state would change, so a node must be deselected while it
                // still has an owner.
                throw new IllegalStateException("node has no owner");
            }
        }
    }

    /**
     * Makes all of the node labels selected and notifies graph manager about
     * the changes.
     */
    public void setLabelsSelected(boolean selected) {
        List labels = labels();
        Iterator it = labels.iterator();
        while (it.hasNext()) {
            TSENodeLabel label = (TSENodeLabel) it.next();
            label.setSelected(selected);
        }
    }

    /**
     * Makes all of the connector labels selected.
     */
    public void setConnectorLabelsSelected(boolean selected) {
        TSEConnector connector;
        List labels;
        TSEConnectorLabel label;
        for (Iterator conIt = connectors().iterator(); conIt.hasNext(); ) {
            connector = (TSEConnector) conIt.next();
            labels = connector.labels();
            for (Iterator lblsIt = labels.iterator(); lblsIt.hasNext(); ) {
                label = (TSEConnectorLabel) lblsIt.next();
                label.setSelected(selected);
            }
        }
    }

    /**
     * Makes all of the node connectors selected or not depending on the
     * parameter and notifies graph manager about the changes.
     */
    public void setConnectorsSelected(boolean selected) {
        for (Iterator it = connectors().iterator(); it.hasNext(); ) {
            TSEConnector connector = (TSEConnector) it.next();
            connector.setSelected(selected);
        }
    }

    /**
     * The drag flag is set on during moves and resizes of the node.
     */
    public boolean isDragged() {
        return dragged;
    }

    /**
     * The drag flag is set on during moves and resizes of the node.
     */
    public void setDragged(boolean dragged) {
        this.dragged = dragged;
    }

    /**
     * Copies the properties of the given object into this node.
     */
    public void copy(Object theObject, boolean sameGraph) {
        // Fields are written directly, so no resize runs and no property event fires while
        // copying. The default is in place before super.copy runs.
        resizability = getDefaultResizability();
        super.copy(theObject, sameGraph);
        if (theObject instanceof TSENode) {
            // While the UI and tag are copied, the manual bit makes adjustSize return the
            // requested size unchanged. The final value is assigned in each branch below.
            resizability = 1 << 24;
            TSENode n = (TSENode) theObject;
            URL actualURL = n.getURL();
            url = actualURL;
            Object actualTag = this.getTag();
            if (n.isExpanded()) {
                if (n.getOriginalUI() != null) {
                    // For an expanded source the roles swap. Its saved pre-nesting UI becomes this
                    // node's UI, and its child-graph UI becomes the saved one. Resizability comes
                    // from the value stored before expansion.
                    setUI((TSENodeUI) n.getOriginalUI().clone());
                }
                setOriginalUI((TSENodeUI) n.getUI().clone());
                TSEExpandedNodeExtension extension = (TSEExpandedNodeExtension)
                        ((TSDChildGraphForestEdge) n.getChildGraphForestEdge()).getExpandedNodeExtension();
                // An expanded source must carry an expanded-node extension on its forest edge, or
                // this line throws.
                resizability = extension.getPreExpandResizability();
            } else {
                setUI((TSENodeUI) n.getUI().clone());
                if (n.getOriginalUI() != null) {
                    setOriginalUI((TSENodeUI) n.getOriginalUI().clone());
                }
                // If installing the cloned UI changed the tag taken over by super.copy, the tag is
                // set back, which also hands its text to the new UI.
                if (actualTag != this.getTag()) {
                    this.setTag(actualTag);
                }
                resizability = n.getResizability();
            }
        } else {
            // An expanded plain drawing node gets a fresh child-graph UI; otherwise the UI from
            // initialization stays.
            if (theObject instanceof TSDNode) {
                if (((TSDNode) theObject).isExpanded()) {
                    setUI(newChildGraphUI());
                }
            }
        }
        // A copy never starts selected, dragged or highlighted. These flags are reset without
        // firing events.
        selected = false;
        dragged = false;
        highlighted = false;
    }

    /**
     * Gets the minimal width of the node.
     *
     * @see #getMinimumHeight()
     */
    public double getMinimumWidth() {
        // The minimum stays at least 1.0 when there is no UI or the UI reports less.
        double minimumWidth = 1.0;
        if (this.getUI() != null) {
            minimumWidth = Math.max(this.getNodeUI().getMinimumWidth(), minimumWidth);
        }
        return minimumWidth;
    }

    /**
     * Gets the minimal height of the node.
     *
     * @see #getMinimumWidth()
     */
    public double getMinimumHeight() {
        double minimumHeight = 1.0;
        if (this.getUI() != null) {
            minimumHeight = Math.max(this.getNodeUI().getMinimumHeight(), minimumHeight);
        }
        return minimumHeight;
    }

    /**
     * Adds IDs to a list of inspector properties that this object exposes to
     * the inspector.
     */
    public void getInspectorPropertyIDs(List ids) {
        ids.add(NAME_ID);
        ids.add(URL_ID);
        if (nodeUI != null) {
            nodeUI.getInspectorPropertyIDs(ids);
        }

        // Resizability is offered only for nodes that are neither in manual mode nor expanded.
        if (((this.getResizability() & (1 << 24)) == 0)) {
            if (!this.isExpanded()) {
                ids.add(RESIZABILITY_ID);
            }
        }

        ids.add(WIDTH_ID);
        ids.add(HEIGHT_ID);
        ids.add(X_CENTER_ID);
        ids.add(Y_CENTER_ID);
    }

    /**
     * Returns a TSEInspectorProperty corresponding to the passed-in property ID.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propertyID) {
        TSEInspectorProperty property = null;
        // Name is answered before the UI is asked, so a UI cannot override it. For every other ID,
        // a non-null answer from the UI wins over the node's own. A tag that is not a String shows
        // as an empty name.
        if (propertyID.equals(NAME_ID)) {
            if (this.getTag() instanceof String) {
                property = new TSEInspectorProperty(new String((String) this.getTag()));
            } else {
                property = new TSEInspectorProperty(new String());
            }
        } else if (nodeUI != null) {
            property = nodeUI.getInspectorProperty(propertyID);
            if (property != null) {
                return property;
            }
        }

        if (propertyID.equals(URL_ID)) {
            if (getURL() != null) {
                property = new TSEInspectorProperty(getURL().toExternalForm());
            } else {
                property = new TSEInspectorProperty(new String());
            }
        } else if (propertyID.equals(RESIZABILITY_ID)) {
            TSENodeResizabilityProperty resizabilityProperty = new TSENodeResizabilityProperty(this);
            // The choices combine the bits read by adjustSize: tight fit is 3, tight fit
            // preserving aspect is 7 and preserve aspect alone is 4.
            resizabilityProperty.put(NO_FIT_STRING,
                    new Integer(0));
            resizabilityProperty.put(TIGHT_FIT_STRING,
                    new Integer(1 | 2));
            resizabilityProperty.put(TIGHT_WIDTH_STRING,
                    new Integer(1));
            resizabilityProperty.put(TIGHT_HEIGHT_STRING,
                    new Integer(2));
            resizabilityProperty.put(TIGHT_FIT_PRESERVE_ASPECT_STRING,
                    new Integer(1 | 2 | 4));
            resizabilityProperty.put(PRESERVE_ASPECT_STRING,
                    new Integer(4));
            property = resizabilityProperty;
        } else if (propertyID.equals(X_CENTER_ID)) {
            // Centers are editable within plus or minus 999999.
            property = new TSENumericInspectorProperty(new Double(getLocalCenterX()), new Double(-999999), new Double(999999));
        } else if (propertyID.equals(Y_CENTER_ID)) {
            property = new TSENumericInspectorProperty(new Double(getLocalCenterY()), new Double(-999999), new Double(999999));
        } else if (propertyID.equals(WIDTH_ID)) {
            int resizabilityValue = this.getResizability();
            // Width is editable only for a collapsed node that is neither manual nor tight in
            // width. The range runs from the minimum width to 99999; otherwise the width is shown
            // read-only.
            if (!isExpanded() && ((resizabilityValue & (1 << 24)) == 0) && ((resizabilityValue & 1) == 0)) {
                property = new TSENumericInspectorProperty(new Double(getLocalWidth()), new Double(this.getMinimumWidth()), new Double(99999));
            } else {
                property = new TSEInspectorProperty(new Double(getLocalWidth()), false);
            }
        } else if (propertyID.equals(HEIGHT_ID)) {
            int resizabilityValue = this.getResizability();
            // Same rule for height, using the tight-height bit 2.
            if (!isExpanded() && ((resizabilityValue & (1 << 24)) == 0) && ((resizabilityValue & 2) == 0)) {
                property = new TSENumericInspectorProperty(new Double(getLocalHeight()), new Double(this.getMinimumHeight()), new Double(99999));
            } else {
                property = new TSEInspectorProperty(new Double(getLocalHeight()), false);
            }
        }
        return property;
    }

    /**
     * Changes a property value and returns the kind of recalculation that is
     * needed, or 0 if the property was not handled.
     */
    public int setInspectorProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty property) {
        // The result is 1 for center moves and 2 for name, URL, resizability and size changes. 0
        // means the ID was not handled.
        int rc = 0;
        if (propertyID.equals(NAME_ID)) {
            this.setTag(property.getValue());
            rc = 2;
        } else if (propertyID.equals(URL_ID)) {
            // The property value must be a String, or the cast fails.
            setURL(TSSystem.getValidatedURL((String) property.getValue()));
            rc = 2;
        } else if (nodeUI != null) {
            rc = nodeUI.setInspectorProperty(propertyID, property);
            if (rc != 0) {
                return rc;
            }
        }

        if (propertyID.equals(RESIZABILITY_ID)) {
            // Any other property type leaves resizability unchanged and returns 0.
            if (property instanceof TSENodeResizabilityProperty) {
                TSENodeResizabilityProperty srProp = (TSENodeResizabilityProperty) property;
                srProp.applyTo(this);
                rc = 2;
            } // else rc stays 0
        } else if (propertyID.equals(X_CENTER_ID)) {
            setLocalCenterX(((Double) property.getValue()).doubleValue());
            rc = 1;
        } else if (propertyID.equals(Y_CENTER_ID)) {
            setLocalCenterY(((Double) property.getValue()).doubleValue());
            rc = 1;
        } else if (propertyID.equals(WIDTH_ID)) {
            double w = ((Double) property.getValue()).doubleValue();
            // The original width is set before the width, so both hold the entered value.
            setLocalOriginalWidth(w);
            setLocalWidth(w);
            rc = 2;
        } else if (propertyID.equals(HEIGHT_ID)) {
            double h = ((Double) property.getValue()).doubleValue();
            setLocalOriginalHeight(h);
            setLocalHeight(h);
            rc = 2;
        }
        return rc;
    }

    public int levelNumber() {
        return 2;
    }

    /**
     * Computes new bounds for this node. The result is stored in r if it is
     * not null; otherwise a new rectangle is created and returned. This
     * implementation leaves the bounds as computed by the base class.
     *
     * @see #adjustSize(double, double, double, double, TSSize)
     */
    public TSRect adjustBounds(double desiredLeft, double desiredBottom, double desiredRight, double desiredTop, TSRect r) {
        return super.adjustBounds(desiredLeft, desiredBottom, desiredRight, desiredTop, r);
    }

    /**
     * Compute a new desired size for this node adjusted for its current
     * resizability settings, given current and desired width and height.
     * Result stored in sz if if not null; otherwise sz is newly created
     * and returned.
     *
     * @see #adjustBounds(double, double, double, double, TSRect)
     */
    public TSSize adjustSize(double currentWidth, double currentHeight, double desiredWidth, double desiredHeight, TSSize sz) {
        double width = currentWidth;  // What we will do computations in
        double height = currentHeight;

        int theResizability = getResizability();
        if ((theResizability & (1 << 24)) != 0) {
            // This node has the adjust-manually bit set, so just
            // return what we are given w/o adjustment;
            width = desiredWidth;
            height = desiredHeight;
        } else {
            // Apply min width and height
            double minimumWidth = getMinimumWidth();
            double minimumHeight = getMinimumHeight();
            double nodeAspectRatio = getAspectRatio();

            // Figure out the new width/height based on resizability flags
            if ((theResizability & 1) != 0) {
                width = Math.max(minimumWidth, getTightWidth());
            } else {
                width = Math.max(minimumWidth, desiredWidth);
            }
            if ((theResizability & 2) != 0) {
                height = Math.max(minimumHeight, getTightHeight());
            } else {
                height = Math.max(minimumHeight, desiredHeight);
            }

            // Preserve aspect ratio if needed
            if ((theResizability & 4) != 0) {
                // With ratio 2.0 and a 100 by 80 size, shrinking gives 100 by 50 and growing gives
                // 160 by 80.
                if ((theResizability & 8) != 0) {
                    // Shrink the larger side to fit the aspect ratio
                    if (height * nodeAspectRatio > width) {
                        height = width / nodeAspectRatio;
                    } else {
                        width = height * nodeAspectRatio;
                    }
                } else {
                    // Grow the smaller side to fit the aspect ratio
                    if (height * nodeAspectRatio > width) {
                        width = height * nodeAspectRatio;
                    } else {
                        height = width / nodeAspectRatio;
                    }
                }
                // Here we should preserve aspect ratio and make the result at least the minimum size of the node
                if (width < minimumWidth) {
                    height = height * (minimumWidth / width);
                    width = minimumWidth;
                }
                if (height < minimumHeight) {
                    width = width * (minimumHeight / height);
                    height = minimumHeight;
                }
            }
        }
        if (sz == null) {
            sz = new TSSize(width, height);
        } else {
            sz.setSize(width, height);
        }
        return sz;
    }

    /**
     * The two given values are the desired size; the node's current local size fills the
     * current-size parameters.
     */
    public final TSSize adjustSize(double desiredWidth, double desiredHeight, TSSize size) {
        return adjustSize(getLocalWidth(), getLocalHeight(), desiredWidth, desiredHeight, size);
    }

    /**
     * Gets the width of the tight bounding box for this node.
     *
     * @return double The width of the tight node bounding box.
     */
    public double getTightWidth() {
        // An expanded node is as wide as its nested graph plus the nesting margins. Otherwise it
        // takes the UI's tight width, floored at the minimum.
        if (isExpanded()) {
            return TSNestingManager.expandRectWithMargins(this, TSNestingManager.getNestedGraph(this).getLocalBounds())
                    .getWidth();
        } else if (this.getUI() != null) {
            return Math.max(this.getNodeUI().getTightWidth(), getMinimumWidth());
        }
        return getMinimumWidth();
    }

    /**
     * Gets the height of the tight bounding box for this node.
     *
     * @return double The height of the tight node bounding box.
     */
    public double getTightHeight() {
        // Same rule as getTightWidth, applied to the height.
        if (isExpanded()) {
            return TSNestingManager.expandRectWithMargins(this, TSNestingManager.getNestedGraph(this).getLocalBounds())
                    .getHeight();
        } else if (this.getUI() != null) {
            return Math.max(this.getNodeUI().getTightHeight(), getMinimumHeight());
        }
        return getMinimumHeight();
    }

    /**
     * Re-applies the resizability rules to the current size. The original size is touched only
     * when the adjustment changed something, so a no-op resize leaves it as it was.
     */
    public void resize() {
        double originalWidth = this.getLocalWidth();
        double originalHeight = this.getLocalHeight();
        setLocalAdjustedSize(originalWidth, originalHeight);
        double newWidth = this.getLocalWidth();
        double newHeight = this.getLocalHeight();
        if (originalWidth != newWidth || originalHeight != newHeight) {
            setLocalAdjustedOriginalSize(newWidth, newHeight);
        }
    }

    public void setAdjustedBounds(double desiredLeft, double desiredBottom, double desiredRight, double desiredTop) {
        setBounds(adjustBounds(desiredLeft, desiredBottom, desiredRight, desiredTop, null));
    }

    public void setAdjustedBounds(TSRect r) {
        setAdjustedBounds(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }

    public void setLocalAdjustedSize(double desiredWidth, double desiredHeight) {
        setLocalSize(adjustSize(desiredWidth, desiredHeight, null));
    }

    /**
     * @see #setLocalAdjustedSize(double, double) setLocalAdjustedSize
     * @see #setLocalAdjustedOriginalSize(TSSize) setLocalAdjustedOriginalSize.
     */
    public void setLocalAdjustedSize(TSSize desiredSize) {
        setLocalAdjustedSize(desiredSize.getWidth(), desiredSize.getHeight());
    }

    /**
     * @see #setAdjustedSize(TSSize) setAdjustedSize(TSSize)
     */
    public void setAdjustedSize(double desiredWidth, double desiredHeight) {
        setLocalAdjustedSize(desiredWidth, desiredHeight);
    }

    /**
     * @see #setLocalAdjustedSize(double, double) setLocalAdjustedSize
     * @see #setLocalAdjustedOriginalSize(TSSize) setLocalAdjustedOriginalSize.
     */
    public void setAdjustedSize(TSSize desiredSize) {
        setAdjustedSize(desiredSize.getWidth(), desiredSize.getHeight());
    }

    public void setLocalAdjustedOriginalSize(double desiredWidth, double desiredHeight) {
        setLocalOriginalSize(adjustSize(desiredWidth, desiredHeight, null));
    }

    public void setLocalAdjustedOriginalSize(TSSize desiredSize) {
        setLocalAdjustedOriginalSize(desiredSize.getWidth(), desiredSize.getHeight());
    }

    /**
     * @see #setAdjustedSize(TSSize) setAdjustedSize(TSSize)
     */
    public void setAdjustedOriginalSize(double desiredWidth, double desiredHeight) {
        setLocalAdjustedOriginalSize(desiredWidth, desiredHeight);
    }

    /**
     * @see #setLocalAdjustedSize(double, double) setLocalAdjustedSize(double, double)
     * @see #setLocalAdjustedOriginalSize(TSSize) setLocalAdjustedOriginalSize
     */
    public void setAdjustedOriginalSize(TSSize desiredSize) {
        setAdjustedOriginalSize(desiredSize.getWidth(), desiredSize.getHeight());
    }

    /**
     * Sets the resizable and/or proportional properties of this node. For
     * instance, a value of 0 turns off all capabilities. If the resizability
     * changes, the node is resized and, if the owner graph exists, a property
     * change event is fired.
     *
     * @see com.ralrotro.editor.event.TSEPropertyChangeEvent
     */
    public void setResizability(int r) {
        // The ratio is taken from the current size before the new flags apply, so a later
        // preserve-aspect resize keeps this shape; a 120 by 60 node stores 2.0. It is recomputed
        // on every call, even when the value does not change. A zero height yields an infinite or
        // NaN ratio.
        this.aspectRatio = this.getLocalWidth() / this.getLocalHeight(); // store the aspect ratio s.t. it can be preserved
        int oldResizability = resizability;
        resizability = r;
        // Resize now that we apply resizability settings
        if (oldResizability != resizability) {
            resize();
            // The resize happens before the event, so listeners see the adjusted size. The event
            // fires only when the value really changed.
            if (getOwnerGraph() != null) {
                TSEPropertyChangeEvent event =
                        new TSEPropertyChangeEvent(2L,
                                new TSEPropertyChangeEventData(this, new Integer(oldResizability), new Integer(resizability)));
                getOwnerGraph().fireEvent(event);
            }
        }
    }

    /**
     * Gets the resizable/proportional properties of this node.
     */
    public int getResizability() {
        return resizability;
    }

    /**
     * Get the default resizability of a node;
     * in this implementation it returns 0, but
     * subclasses may define another value.
     */
    public int getDefaultResizability() {
        return 0;
    }

    /**
     * Resizes at once so the new ratio applies. The next setResizability call replaces the ratio
     * with the current width over height.
     */
    public void setAspectRatio(double ar) {
        aspectRatio = ar;
        resize();
    }

    /**
     * Associates a URL with this object.
     *
     * @see #getURL
     */
    public void setURL(URL value) {
        // The event fires on every call that has an owner graph, even when the URL is the same.
        URL oldURLValue = url;
        url = value;
        if (getOwnerGraph() != null) {
            TSEPropertyChangeEvent event = new TSEPropertyChangeEvent(4L,
                    new TSEPropertyChangeEventData(this, oldURLValue, value));
            getOwnerGraph().fireEvent(event);
        }
    }

    /**
     * Retrieves the URL associated with this object or null if none exists.
     *
     * @see #setURL
     */
    public URL getURL() {
        return url;
    }

    /**
     * Gets the aspect ratio of this node.
     */
    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Method used to get the value of the highlighted flag.
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Method used to set the value of the highlighted flag.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Returns the tooltip text of this node.
     */
    public String getToolTipText() {
        return getText();
    }

    // Loads the classes cached in the static class fields above.
    static Class classForName(String className) {
        // A missing class is rethrown as an error, since a static initializer cannot throw a
        // checked exception.
        try {
            return (Class.forName(className));
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
