package com.ralrotro.editor;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.editor.event.TSESelectionChangeEvent;
import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSEConnectorUI;
import com.ralrotro.editor.ui.TSEDefaultConnectorUI;
import com.ralrotro.graph.TSGraphObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a connector of a node in a diagram editor: a small object on the
 * node where edges attach.
 */
public class TSEConnector extends TSConnector implements TSESolidObject, TSEInspectable {

    /**
     * Created in initGraphObject. It holds the UI, the selection and drag flags and the URL used
     * below, so those methods need initGraphObject to have run.
     */
    TSEObjectState state;
    int resizability;

    protected TSEConnector() {
    }

    /**
     * The order is super first, then state, then setUI. setUI writes state.ui, so creating the UI
     * before state would fail with a NullPointerException.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        state = new TSEObjectState(this, TSESelectionChangeEvent.CONNECTOR_SELECTION_CHANGED, TSEGraph::selectedConnectors);
        resizability = RESIZABILITY_NO_FIT;
        setUI(newConnectorUI());
    }

    /**
     * Creates the UI of a new connector. Derived classes may return their
     * own.
     */
    protected TSEConnectorUI newConnectorUI() {
        return new TSEDefaultConnectorUI();
    }

    protected TSConnectorLabel newLabel() {
        return new TSEConnectorLabel();
    }

    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        // A source of another type copies only the base part; the UI and resizability stay as they
        // are.
        TSEConnector connector = (source instanceof TSEConnector) ? (TSEConnector) source : null;
        if (connector != null) {
            // setUI makes this connector the owner of the clone and takes its shape when it has
            // one.
            setUI((TSEConnectorUI) connector.getUI().clone());
            resizability = connector.resizability;
        }
        state.copy((connector != null) ? connector.state : null);
    }

    public TSEObjectUI getUI() {
        return state.ui;
    }

    public TSEConnectorUI getConnectorUI() {
        return (TSEConnectorUI) state.ui;
    }

    /**
     * Sets the UI of this connector; a UI of any other type is ignored. The
     * connector takes its shape from the UI when the UI has one.
     */
    public void setUI(TSEObjectUI ui) {
        if (ui instanceof TSEConnectorUI) {
            TSEConnectorUI connectorUI = (TSEConnectorUI) ui;
            state.ui = connectorUI;
            connectorUI.setOwner(this);
            // A UI without a shape leaves the current shape unchanged.
            if (connectorUI.getShape() != null) {
                setShape(connectorUI.getShape());
            }
        }
    }

    /**
     * Returns the edges attached to this connector that match the given mask
     * of <code>TSDGraphManager</code> flags.
     */
    public List buildIncidentEdges(int mask) {
        List result = new ArrayList();
        // The result stays empty when the owner is not a TSDNode. retainAll keeps only the node's
        // matching edges that are incident to this connector, in the node's order.
        if (getOwner() instanceof TSDNode) {
            result.addAll(((TSDNode) getOwner()).buildInOutEdges(mask));
            result.retainAll(incidentEdges());
        }
        return result;
    }

    /**
     * Discards the calculated clippings of the edges attached to this
     * connector so they are calculated again for the current geometry.
     */
    public void adjustIncidentClippings() {
        // A new list is built so the disconnected edges are handled in the same pass without
        // adding to the list incidentEdges returns.
        List edges = new ArrayList(incidentEdges());
        edges.addAll(disconnectedEdges());
        for (Iterator it = edges.iterator(); it.hasNext();) {
            ((TSDEdge) it.next()).discardCalculatedClippings();
        }
    }

    /**
     * Returns the last visible label of this connector, in drawing order,
     * whose local bounds touch the given rectangle, other than
     * <code>except</code>.
     */
    public TSConnectorLabel getLocalLastLabelTouchingBounds(TSConstRect rect, TSEObject except) {
        List labels = labels();
        // Walks from the end so the last label in drawing order is found first.
        for (int i = labels.size() - 1; i >= 0; i--) {
            TSConnectorLabel label = (TSConnectorLabel) labels.get(i);
            if (label != except && label.isVisible() && label.getLocalBounds().intersects(rect)) {
                return label;
            }
        }
        return null;
    }

    public int numberOfLabels() {
        return labels().size();
    }

    public boolean inside(TSConstRect rect) {
        return rect.contains(getBounds());
    }

    // Resizability

    public int getResizability() {
        return resizability;
    }

    public void setResizability(int resizability) {
        this.resizability = resizability;
    }

    /**
     * A connector takes any size.
     */
    public TSSize adjustSize(double width, double height, TSSize size) {
        // A null size gets a new TSSize; otherwise the given one is filled and returned, so
        // callers can reuse an instance.
        TSSize result = (size == null) ? new TSSize() : size;
        result.setSize(width, height);
        return result;
    }

    /**
     * A connector keeps its size.
     */
    public void resize() {
    }

    // Selection

    public boolean isDragged() {
        return state.dragged;
    }

    public void setDragged(boolean dragged) {
        state.dragged = dragged;
    }

    public boolean isSelected() {
        return state.selected;
    }

    public void setSelected(boolean selected) {
        state.setSelected(selected, isViewable(), getOwnerGraph());
    }

    /**
     * Selects or unselects all labels of this connector.
     */
    public void setLabelsSelected(boolean selected) {
        for (Iterator it = labels().iterator(); it.hasNext();) {
            ((TSEConnectorLabel) it.next()).setSelected(selected);
        }
    }

    public void onInsert(TSGraphObject owner) {
        super.onInsert(owner);
        state.onInsert();
    }

    public void onRemove(TSGraphObject owner) {
        // The connector and its labels are unselected before state.onRemove and super.onRemove
        // run; onDiscard does no unselecting.
        setSelected(false);
        setLabelsSelected(false);
        state.onRemove();
        super.onRemove(owner);
    }

    public void onDiscard(TSGraphObject owner) {
        state.onDiscard();
        super.onDiscard(owner);
    }

    public String getToolTipText() {
        return getText();
    }

    public URL getURL() {
        return state.url;
    }

    public void setURL(URL url) {
        state.url = url;
    }

    // Inspector

    public void getInspectorPropertyIDs(List ids) {
        if (state.ui != null) {
            state.ui.getInspectorPropertyIDs(ids);
        }
        // Width and height are listed after the UI's own IDs.
        ids.add(TSENode.WIDTH_ID);
        ids.add(TSENode.HEIGHT_ID);
    }

    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        if (state.ui != null) {
            TSEInspectorProperty property = state.ui.getInspectorProperty(id);
            if (property != null) {
                return property;
            }
        }
        // A property the UI returns takes precedence over width and height.
        if (id.equals(TSENode.WIDTH_ID)) {
            return new TSENumericInspectorProperty(new Double(getLocalWidth()), new Double(1.0), new Double(99999.0));
        }
        if (id.equals(TSENode.HEIGHT_ID)) {
            return new TSENumericInspectorProperty(new Double(getLocalHeight()), new Double(1.0), new Double(99999.0));
        }
        return null;
    }

    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
        if (state.ui != null) {
            int result = state.ui.setInspectorProperty(id, property);
            // A non-zero result means the UI set the property, so the width and height cases below
            // are skipped.
            if (result != 0) {
                return result;
            }
        }
        if (id.equals(TSENode.WIDTH_ID)) {
            // The value must be a Double; only the width changes, and the current local height is
            // kept.
            setLocalSize(((Double) property.getValue()).doubleValue(), getLocalHeight());
            return 2;
        }
        if (id.equals(TSENode.HEIGHT_ID)) {
            setLocalSize(getLocalWidth(), ((Double) property.getValue()).doubleValue());
            return 2;
        }
        // 0 reports that neither the UI nor this class handled id.
        return 0;
    }
}
