package com.ralrotro.editor;

import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.ui.TSEDefaultLabelUI;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.graph.TSGraphObject;

import java.net.URL;
import java.util.List;

/**
 * A label of a connector in a diagram editor. Its size follows its text as its
 * resizability asks (tight fit by default); its editor state is kept by a
 * {@link TSELabelState}, as that of the node and edge labels.
 */
public class TSEConnectorLabel extends TSConnectorLabel implements TSESolidObject, TSEInspectable
{
    TSELabelState state;

    protected TSEConnectorLabel() {
        super();
    }

    protected void initGraphObject() {
        super.initGraphObject();
        // The method reference names the graph's selected connector label list, which is the list
        // this label's shared state keeps its selection in.
        state = new TSELabelState(this, TSEGraph::selectedConnectorLabels);
        // The state must exist before this call, because setUI hands the UI to the state.
        setUI(new TSEDefaultLabelUI());
    }

    /**
     * Copies the given label; the UI is cloned and the copy starts
     * unselected and not dragged.
     */
    public void copy(Object origObject, boolean deep) {
        // The size is taken over as it is, so the resizability is held at locked while copying.
        state.resizability = RESIZABILITY_LOCKED;
        super.copy(origObject, deep);
        // A source that is not a TSEConnectorLabel gives the state null to copy from.
        state.copy((origObject instanceof TSEConnectorLabel) ? ((TSEConnectorLabel) origObject).state : null);
    }

    /**
     * Places the label east of its connector, at the connector's default
     * label distance.
     */
    public void setDefaultOffset() {
        // A null owner gives offset 0. An owner that is not a TSEConnector makes this cast throw.
        TSEConnector connector = (TSEConnector) getOwner();
        setOffset("east", (connector == null) ? 0 : connector.getDefaultLabelDistance());
    }

    public TSEObjectUI getUI() {
        return state.ui;
    }

    public TSERectangularUI getLabelUI() {
        return state.labelUI();
    }

    public void setUI(TSEObjectUI ui) {
        state.setUI(ui);
    }

    public void setTag(Object tag) {
        super.setTag(tag);
        // This runs after super.setTag, so getText already returns the new tag's text.
        state.onTextChanged(getText());
    }

    // Resizability

    public int getDefaultResizability() {
        return RESIZABILITY_TIGHT_FIT;
    }

    public int getResizability() {
        return state.resizability;
    }

    public void setResizability(int resizability) {
        state.resizability = resizability;
        // Resizing right away makes the new rule apply to the current size, not only to the next
        // size change.
        resize();
    }

    /**
     * Fits the asked size to the text as the resizability asks; the label
     * sets its size through this.
     */
    public TSSize adjustSize(double width, double height, TSSize size) {
        return super.adjustSize(state.fitWidth(width), state.fitHeight(height), size);
    }

    public void resize() {
        // This sets the current size again, so it passes through adjustSize under the current
        // resizability.
        setLocalSize(getLocalWidth(), getLocalHeight());
    }

    // Selection

    public boolean isDragged() {
        return state.dragged;
    }

    public void setDragged(boolean val) {
        state.dragged = val;
    }

    public boolean isSelected() {
        return state.selected;
    }

    public void setSelected(boolean val) {
        state.setSelected(val, isViewable(), getOwnerGraph());
    }

    public void onInsert(TSGraphObject owner) {
        super.onInsert(owner);
        state.onInsert();
    }

    public void onRemove(TSGraphObject owner) {
        // The label is unselected first, while getOwnerGraph still reaches the graph whose
        // selection list holds it.
        setSelected(false);
        state.onRemove();
        super.onRemove(owner);
    }

    public void onDiscard(TSGraphObject owner) {
        // The state is discarded before the base class discards the label.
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

    public TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID propertyID ) {
        return state.getInspectorProperty( propertyID );
    }

    public void getInspectorPropertyIDs( List propertyIDs ) {
        state.getInspectorPropertyIDs( propertyIDs );
    }

    public int setInspectorProperty( TSEInspectorPropertyID propertyID, TSEInspectorProperty propertyValue ) {
        return state.setInspectorProperty( propertyID, propertyValue );
    }
}
