package com.ralrotro.editor;

import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSEDefaultEdgeLabelUI;
import com.ralrotro.editor.ui.TSEEdgeLabelUI;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.graph.TSEdgeLabel;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.util.TSList;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;

/**
 * Represents a label that can be attached to an edge.
 *
 * <p>The default edge label user interface class is
 * {@link com.ralrotro.editor.ui.TSEDefaultEdgeLabelUI TSEDefaultEdgeLabelUI}.
 * You can change this behavior by calling {@link #setUI(TSEObjectUI)}
 * with a new class as an argument</p>
 */
public class TSEEdgeLabel
    extends TSEdgeLabel
    implements TSESolidObject, TSEInspectable {

    /**
     * Inspector property ID for the center x position of this edge label.
     */
    public static TSEInspectorPropertyID X_CENTER_ID =
        new TSEInspectorPropertyID(TSEResourceBundleWrapper
          .getSystemLabelBundle().getStringSafely("X_Center"), 
          Double.class);

    /**
     * Inspector property ID for the center y position of this edge label.
     */
    public static TSEInspectorPropertyID Y_CENTER_ID =
        new TSEInspectorPropertyID(TSEResourceBundleWrapper
          .getSystemLabelBundle().getStringSafely("Y_Center"), 
          Double.class);

    /**
     * Inspector property ID for the width of this edge label.
     */
    public static TSEInspectorPropertyID WIDTH_ID =
        new TSEInspectorPropertyID(TSEResourceBundleWrapper
          .getSystemLabelBundle().getStringSafely("Width"), 
          Double.class);

    /**
     * Inspector property ID for the height of this edge label.
     */
    public static TSEInspectorPropertyID HEIGHT_ID =
        new TSEInspectorPropertyID(TSEResourceBundleWrapper
          .getSystemLabelBundle().getStringSafely("Height"), 
          Double.class);

    /**
     * Inspector property ID for the text of this edge label.
     */
    public static TSEInspectorPropertyID NAME_ID =
        new TSEInspectorPropertyID(TSEResourceBundleWrapper
          .getSystemLabelBundle().getStringSafely("Name"), 
          String.class);

    /**
     * Creates an edge label with a new default UI delegate.
     */
    protected TSEEdgeLabel() {
        // This calls an overridable factory from the constructor, so a subclass override of
        // newEdgeLabelUI runs before that subclass's own fields are initialized.
        setUI(newEdgeLabelUI());
    }

    /**
     * Copies the argument's state into this object.
     * 
     * @param src the object to copy.
     */
    public void copy(Object src) {
        super.copy(src);
        // This throws ClassCastException if src is not a TSEEdgeLabel, and only after super.copy
        // has already run.
        TSEEdgeLabel srcLabel = (TSEEdgeLabel)src;
        // we temporarily change resizability for the duration of copying the UI
        boolean isCopyResizable = (getResizability() &
            0x1000000) != 0;
        // The 0x1000000 bit is forced on only while the cloned UI is installed. It is cleared
        // afterwards only if it was clear before, so a label that already had the bit keeps it.
        setResizability(getResizability() | 0x1000000);
        setUI((TSEEdgeLabelUI)srcLabel.getUI().clone());
        if (!isCopyResizable) {
            setResizability(getResizability() & (~0x1000000));
        }
        // These are set directly rather than through setSelected, so no graph's selectedEdgeLabels
        // set is touched. The copy always starts unselected and not dragged.
        selected = false;
        dragged = false;
    }

    /**
     * Returns default resizabilities.
     *
     * @return the default resizabilities.
     */
    public int getDefaultResizability() {
        // Bits 1 and 2 lock width and height respectively in getInspectorProperty, so by default
        // both appear read-only in the inspector.
        return 3;
    }

    /**
     * Gets the inspector property for the given property ID.
     * In order to handle similarly-behaved property IDs
     * differently for different object classes, check 
     * for equality (.equals) and not for identity (==).
     *
     * @param id Identification for the property.
     * @return The inspector property of the object.
     */
    public TSEInspectorProperty getInspectorProperty(
        TSEInspectorPropertyID id) {

        // The name is resolved before the UI is consulted, so a UI cannot override it.
        if (id.equals(NAME_ID)) {
            return new TSEInspectorProperty(getText());
        }

        // The UI is asked before the built-in geometry IDs, so a UI that answers X_CENTER_ID,
        // WIDTH_ID and so on overrides the values below.
        if (labelUI != null) {
            TSEInspectorProperty property = 
                labelUI.getInspectorProperty(id);
            if (property != null) {
                return property;
            }
        }

        // Center coordinates are offered in the range -999999 to 999999.
        if (id.equals(X_CENTER_ID)) {
            return new TSENumericInspectorProperty(
                new Double(getCenterX()), new Double(-999999.0), 
                                          new Double(999999.0));
        } else if (id.equals(Y_CENTER_ID)) {
            return new TSENumericInspectorProperty(
                new Double(getCenterY()), new Double(-999999.0), 
                                          new Double(999999.0));
        } else if (id.equals(WIDTH_ID)) {
            // Width is editable only if a rectangular UI reports itself resizable and none of bits
            // 0x1000000, 1 and 4 are set. For example, the default resizability 3 has bit 1 set,
            // so width is read-only.
            int res = getResizability();
            boolean resizable = true;
            // first check if the UI sets resizability for edge labels
            if (getUI() instanceof TSERectangularUI) {
                TSERectangularUI ui = (TSERectangularUI)getUI();
                if (!ui.isResizable()) {
                    resizable = false;
                }
            }

            if ((res & 0x1000000) != 0) {
                resizable = false;
            }

            if ((res & 1) != 0) {
                resizable = false;
            }

            if ((res & 4) != 0) {
                resizable = false;
            }

            if (resizable) {
                // The editable range runs from the current minimum width, which takes the UI's
                // minimum into account, up to 99999.
                return new TSENumericInspectorProperty(
                    new Double(getWidth()), new Double(getMinimumWidth()), 
                                            new Double(99999.0));
            } else {
                // The false argument marks the property as not editable; the current width is
                // still shown.
                return new TSEInspectorProperty(
                    new Double(getWidth()), false);
            }
        } else if (id.equals(HEIGHT_ID)) {
            // The same rules as for width apply, except that bit 2 replaces bit 1.
            int res = getResizability();
            boolean resizable = true;
            // first check if the UI sets resizability for edge labels
            if (getUI() instanceof TSERectangularUI) {
                TSERectangularUI ui = (TSERectangularUI)getUI();
                if (!ui.isResizable()) {
                    resizable = false;
                }
            }

            if ((res & 0x1000000) != 0) {
                resizable = false;
            }

            if ((res & 2) != 0) {
                resizable = false;
            }

            if ((res & 4) != 0) {
                resizable = false;
            }

            if (resizable) {
                return new TSENumericInspectorProperty(
                    new Double(getHeight()), new Double(getMinimumHeight()), 
                                            new Double(99999.0));
            } else {
                return new TSEInspectorProperty(
                    new Double(getHeight()), false);
            }
        }

        // Null means the ID is unknown to both the UI and this label.
        return null;
    }

    /**
     * Adds the property IDs representing inspector properties for this
     * object: the name, those of the UI delegate, then width, height and
     * the center coordinates.
     *
     * @param ids The container to which property ID's are added.
     */
    public void getInspectorPropertyIDs(TSList ids) {
        // The name goes first, then the UI's IDs, then geometry; callers that list properties see
        // them in this order.
        ids.add(NAME_ID);

        if (labelUI != null) {
            labelUI.getInspectorPropertyIDs(ids);
        }

        ids.add(WIDTH_ID);
        ids.add(HEIGHT_ID);
        ids.add(X_CENTER_ID);
        ids.add(Y_CENTER_ID);
    }

    /**
     * Returns the minimum height of this object. If the UI is rectangular,
     * the larger of its minimum height and <code>super</code>'s is returned.
     *
     * @return The minimum height of this edge label.
     */
    public double getMinimumHeight() {
        // This takes the larger of the two values. For example, a UI minimum of 12 with a super
        // minimum of 8 gives 12; a UI minimum of 5 gives 8.
        if (getUI() instanceof TSERectangularUI) {
            TSERectangularUI ui = (TSERectangularUI)getUI();
            double minHeight = ui.getMinimumHeight();
            if (minHeight > super.getMinimumHeight()) {
                return minHeight;
            }
        }

        return super.getMinimumHeight();
    }

    /**
     * Returns the minimum width of this object. If the UI is rectangular,
     * the larger of its minimum width and <code>super</code>'s is returned.
     *
     * @return The minimum width of this edge label.
     */
    public double getMinimumWidth() {
        if (getUI() instanceof TSERectangularUI) {
            TSERectangularUI ui = (TSERectangularUI)getUI();
            double minWidth = ui.getMinimumWidth();
            if (minWidth > super.getMinimumWidth()) {
                return minWidth;
            }
        }

        return super.getMinimumWidth();
    }

    /**
     * Returns the height of the object needed to show the object precisely.
     * If the UI is rectangular and its tight height exceeds
     * <code>super</code>'s minimum height, the UI's value is returned;
     * otherwise <code>super</code>'s <code>getTightHeight()</code>.
     *
     * @return The tight height of this edge label.
     */
    public double getTightHeight() {
        if (getUI() instanceof TSERectangularUI) {
            TSERectangularUI ui = (TSERectangularUI)getUI();
            double tightHeight = ui.getTightHeight();
            // The UI value is compared against super's minimum height, not super's tight height.
            // For example, a UI value of 10, a super minimum of 8 and a super tight height of 15
            // returns 10.
            if (tightHeight > super.getMinimumHeight()) {
                return tightHeight;
            }
        }

        return super.getTightHeight();
    }

    /**
     * Returns the width of the object needed to show the object precisely.
     * If the UI is rectangular and its tight width exceeds
     * <code>super</code>'s minimum width, the UI's value is returned;
     * otherwise <code>super</code>'s <code>getTightWidth()</code>.
     *
     * @return The tight width of this edge label.
     */
    public double getTightWidth() {
        if (getUI() instanceof TSERectangularUI) {
            TSERectangularUI ui = (TSERectangularUI)getUI();
            double tightWidth = ui.getTightWidth();
            // The UI value is compared against super's minimum width, not super's tight width,
            // mirroring getTightHeight.
            if (tightWidth > super.getMinimumWidth()) {
                return tightWidth;
            }
        }

        return super.getTightWidth();
    }

    /**
     * Gets the user interface delegate object for this edge label.
     *
     * @return A reference to the <code>TSEObjectUI</code> for this
     * edge label.
     */
    public TSEObjectUI getUI() {
        return labelUI;
    }

    /**
     * Returns whether this edge label is being dragged.
     *
     * @return <code>true</code> if this edge label is being dragged.
     */
    public boolean isDragged() {
        return dragged;
    }

    /**
     * Returns whether the edge label is selected or not.
     *
     * @return <code>true</code> if the edge label is selected.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Creates a new <code>TSEEdgeLabelUI</code> delegate for this
     * edge label.
     *
     * @return A new <code>TSEEdgeLabelUI</code> for this edge label.
     */
    protected TSEEdgeLabelUI newEdgeLabelUI() {
        return new TSEDefaultEdgeLabelUI();
    }

    /**
     * Called when this label is removed from a graph. Removes
     * it from the set of selected labels.
     *
     * @param previousOwner The former owner of this edge label.
     */
    protected void onRemove(TSGraphObject previousOwner) {
        // setSelected looks up the owner edge and its graph, so it runs before super.onRemove. An
        // unselected label returns early without any lookup.
        setSelected(false);

        super.onRemove(previousOwner);
    }

    /**
     * Does nothing.
     *
     * @param table The graph object representation of the graph an
     *              object belongs to. This table contains all decoders for
     *              this object.
     * @param r     The reader.
     * @throws IOException if an I/O error occurs.
     */
    public void read(TSGraphObjectTable table, Reader r)
        throws IOException {
    }

    /**
     * Delegates to {@link #read(TSGraphObjectTable, Reader)}.
     *
     * @param table The graph object representation of the graph an
     *              object belongs to. This table contains all decoders for
     *              this object.
     * @param r     The reader.
     * @param strm  The stream tokenizer.
     * @throws IOException if an I/O error occurs.
     */
    public void read(TSGraphObjectTable table, Reader r, StreamTokenizer strm)
        throws IOException {
        // The tokenizer is ignored; both overloads read nothing.
        read(table, r);
    }

    /**
     * Sets whether an edge label is dragged or not.
     *
     * @param value  <code>true</code> if the edge label is dragged.
     */
    public void setDragged(boolean value) {
        dragged = value;
    }

    /**
     * Sets a new property with the given ID.
     *
     * @param id The property ID.
     * @param property The new property.
     * @return Whether the property has been set.
     *
     * @see #NAME_ID
     * @see #X_CENTER_ID
     * @see #Y_CENTER_ID
     * @see #WIDTH_ID
     * @see #HEIGHT_ID
     */
    public int setInspectorProperty(
        TSEInspectorPropertyID id, TSEInspectorProperty property){
        if (id.equals(NAME_ID)) {
            // This throws ClassCastException unless the value is a String.
            setText((String)property.getValue());
            return 1;
        }

        if (labelUI != null) {
            // A nonzero result from the UI is returned as is, so the UI can claim any ID,
            // including the geometry IDs below.
            int rc = labelUI.setInspectorProperty(id, property);
            if (rc != 0) {
                return rc;
            }
        }

        if (id.equals(X_CENTER_ID)) {
            // The value must be a Double; it is auto-unboxed, so a null value throws
            // NullPointerException.
            setCenterX((Double)property.getValue());
            return 1;
        } else if (id.equals(Y_CENTER_ID)) {
            setCenterY((Double)property.getValue());
            return 1;
        } else if (id.equals(WIDTH_ID)) {
            setWidth((Double)property.getValue());
            return 1;
        } else if (id.equals(HEIGHT_ID)) {
            setHeight((Double)property.getValue());
            return 1;
        }
        // Zero means the ID was handled by neither the UI nor this label.
        return 0;
    }

    /**
     * Selects/deselects an edge label.
     *
     * @param value <code>true</code> selects the edge label;
     *              <code>false</code> deselect edge label.
     */
    public void setSelected(boolean value) {

        // An unchanged value returns before the owner checks, so deselecting an unowned,
        // unselected label never throws.
        if (value == selected) return;

        // This throws ClassCastException if the owner is not a TSEEdge.
        TSEEdge edge = (TSEEdge)getOwner();

        if (edge == null) {
            throw new IllegalStateException("object has no owner");
        }

        TSEGraph graph = (TSEGraph)edge.getOwner();
        if (graph == null) {
            throw new IllegalStateException("owner edge has no owner");
        }

        // The flag and the graph's selectedEdgeLabels set are updated together, so they stay in
        // step only while selection goes through this method.
        if (value) {
            selected = true;
            graph.selectedEdgeLabels.add(this);
        } else {
            selected = false;
            graph.selectedEdgeLabels.remove(this);
        }
    }

    /**
     * Sets the inherited user data object for this edge label.
     * The UI is then notified of the label's text.
     *
     * @param tag The new user data object.
     */
    public void setTag(Object tag) {
        super.setTag(tag);
        if (labelUI != null) {
            // The UI is told the current text after the tag changes; this is skipped while no UI
            // is set.
            labelUI.onTextChanged(getText());
        }
    }

    /**
     * Sets a new user interface delegate for this edge label.
     *
     * @param ui A new <code>TSEEdgeLabelUI</code> for this object.
     */
    public void setUI(TSEObjectUI ui) {
        // Null or any UI that is not a TSEEdgeLabelUI is ignored silently, and the previous
        // delegate stays in place.
        if (ui instanceof TSEEdgeLabelUI) {
            this.labelUI = (TSEEdgeLabelUI)ui;
            labelUI.setOwner(this);
        }
    }

    /**
     * Writes this label by delegating to the UI's
     * <code>writeInternal(TSGraphObjectTable, Writer)</code>.
     *
     * @param table The graph object representation of the graph an
     *              object belongs to. This table contains all decoders for
     *              this object.
     * @param w     The writer.
     * @throws IOException if an I/O error occurs.
     */
    public void write(TSGraphObjectTable table, Writer w) throws IOException {
        // Output is entirely the UI's; this throws NullPointerException if no UI is set.
        getUI().writeInternal(table, w);
    }

    // ------------------------------------------------------------------------
    // Instance variables
    // ------------------------------------------------------------------------

    /**
     * The user interface delegate object for an edge label. The default delegate
     * is <code>TSEDefaultEdgeLabelUI</code>.
     */
    TSEEdgeLabelUI labelUI;

    /**
     * Whether this edge label is selected.
     */
    boolean selected;

    /**
     * Whether this edge label is being dragged or not.
     * Don't change state directly, use
     * <code>setDragged()</code> instead.
     */
    boolean dragged;
}
