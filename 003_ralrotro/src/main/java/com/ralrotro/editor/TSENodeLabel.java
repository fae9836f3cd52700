package com.ralrotro.editor;

import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.editor.event.TSESelectionChangeEvent;
import com.ralrotro.editor.event.TSESelectionChangeEventData;
import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSEDefaultLabelUI;
import com.ralrotro.editor.ui.TSELabelUI;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.graph.TSGraphObject;

import java.net.URL;
import java.util.List;

/**
 * A label of a node in a diagram editor. Its size follows its text as its
 * resizability asks (tight fit by default).
 */
public class TSENodeLabel extends TSNodeLabel implements TSESolidObject, TSEInspectable
{
    public static TSEInspectorPropertyID X_CENTER_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "X_Center" ), Double.class );
    public static TSEInspectorPropertyID Y_CENTER_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Y_Center" ), Double.class );
    public static TSEInspectorPropertyID WIDTH_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Width" ), Double.class );
    public static TSEInspectorPropertyID HEIGHT_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Height" ), Double.class );
    public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Name" ), String.class );

    TSELabelUI labelUI;
    boolean selectedState;
    boolean draggedState;
    int resizability;
    URL url;

    protected TSENodeLabel() {
        super();
    }

    protected void initGraphObject() {
        super.initGraphObject();
        selectedState = false;
        draggedState = false;
        url = null;
        resizability = getDefaultResizability();
        labelUI = null;
        setUI(newLabelUI());
    }

    /**
     * Creates the UI of a new label. Derived classes may return their own.
     */
    protected TSELabelUI newLabelUI() {
        return new TSEDefaultLabelUI();
    }

    /**
     * Copies the given label; the UI is cloned and the copy starts
     * unselected and not dragged.
     */
    public void copy(Object origObject, boolean deep) {
        // The size is taken over as it is, so the resizability is held at locked while copying.
        resizability = RESIZABILITY_LOCKED;
        super.copy(origObject, deep);
        if (origObject instanceof TSENodeLabel) {
            TSENodeLabel that = (TSENodeLabel) origObject;
            setUI((TSELabelUI) that.getUI().clone());
            url = that.url;
            resizability = that.resizability;
        } else {
            resizability = getDefaultResizability();
        }
        selectedState = false;
        draggedState = false;
    }

    /**
     * Places the label at the center of its node.
     */
    public void setDefaultOffset() {
        setLocalOffset(0, 0, 0, 0);
    }

    public TSEObjectUI getUI() {
        return labelUI;
    }

    public TSERectangularUI getLabelUI() {
        return labelUI;
    }

    /**
     * Sets the UI of this label; a UI of any other type is ignored.
     */
    public void setUI(TSEObjectUI ui) {
        if (ui instanceof TSELabelUI) {
            labelUI = (TSELabelUI) ui;
            labelUI.setOwner(this);
        }
    }

    public void setTag(Object tag) {
        super.setTag(tag);
        if (labelUI != null) {
            labelUI.onTextChanged(getText());
        }
    }

    // Resizability

    public int getDefaultResizability() {
        return RESIZABILITY_TIGHT_FIT;
    }

    public int getResizability() {
        return resizability;
    }

    public void setResizability(int resizability) {
        this.resizability = resizability;
        resize();
    }

    /**
     * Returns the size the label takes when asked for the given one: a tight
     * width or height is that of the text; a locked label takes any size.
     */
    public TSSize adjustSize(double width, double height, TSSize size) {
        if ((resizability & RESIZABILITY_LOCKED) == 0 && labelUI != null) {
            if ((resizability & RESIZABILITY_TIGHT_WIDTH) != 0) {
                width = labelUI.getTightWidth();
            }
            if ((resizability & RESIZABILITY_TIGHT_HEIGHT) != 0) {
                height = labelUI.getTightHeight();
            }
        }
        return super.adjustSize(width, height, size);
    }

    public void setLocalSize(double width, double height) {
        TSSize size = adjustSize(width, height, null);
        super.setLocalSize(size.getWidth(), size.getHeight());
    }

    public void resize() {
        setLocalSize(getLocalWidth(), getLocalHeight());
    }

    public boolean inside(TSConstRect rect) {
        return rect.contains(getBounds());
    }

    public boolean contains(double x, double y) {
        return getBounds().contains(x, y);
    }

    public double getCenterX() {
        return getCenter().getX();
    }

    public double getCenterY() {
        return getCenter().getY();
    }

    public TSConstSize getSize() {
        return new TSConstSize(getWidth(), getHeight());
    }

    /**
     * Sets the size in world coordinates, converted to those of the owner.
     */
    public void setSize(TSConstSize size) {
        TSSize local = new TSSize(size.getWidth(), size.getHeight());
        if (getTransformGraph() != null) {
            getTransformGraph().inverseExpandedTransformSize(local);
        }
        setLocalSize(local.getWidth(), local.getHeight());
    }

    // Selection

    public boolean isDragged() {
        return draggedState;
    }

    public void setDragged(boolean val) {
        draggedState = val;
    }

    public boolean isSelected() {
        return selectedState;
    }

    /**
     * Selects or unselects this label and updates the selected node label
     * list of its graph. Listeners may veto the change.
     */
    public void setSelected(boolean val) {
        if (val == selectedState || (val && !isViewable())) {
            return;
        }
        TSEGraph graph = (TSEGraph) getOwnerGraph();
        if (graph == null) {
            throw new IllegalStateException("label has no owner graph");
        }
        TSESelectionChangeEvent event = new TSESelectionChangeEvent(TSESelectionChangeEvent.LABEL_SELECTION_CHANGED,
            new TSESelectionChangeEventData(this, val));
        if (graph.fireEvent(event, true)) {
            selectedState = val;
            if (val) {
                graph.selectedNodeLabelsList.add(this);
            } else {
                graph.selectedNodeLabelsList.remove(this);
            }
            graph.fireEvent(event);
        }
    }

    public void onInsert(TSGraphObject owner) {
        super.onInsert(owner);
        if (labelUI != null) {
            labelUI.onOwnerInserted();
        }
    }

    public void onRemove(TSGraphObject owner) {
        setSelected(false);
        if (labelUI != null) {
            labelUI.onOwnerRemoved();
        }
        super.onRemove(owner);
    }

    public void onDiscard(TSGraphObject owner) {
        if (labelUI != null) {
            labelUI.onOwnerDiscarded();
        }
        super.onDiscard(owner);
    }

    public String getToolTipText() {
        return getText();
    }

    public URL getURL() {
        return url;
    }

    public void setURL(URL url) {
        this.url = url;
    }

    // Inspector

    public TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID propertyID ) {
        if ( propertyID.equals( NAME_ID ) ) {
            return new TSEInspectorProperty( getText() );
        }
        if ( labelUI != null ) {
            TSEInspectorProperty property = labelUI.getInspectorProperty( propertyID );
            if ( property != null ) {
                return property;
            }
        }
        if ( propertyID.equals( X_CENTER_ID ) ) {
            return new TSENumericInspectorProperty( new Double( getLocalCenterX() ), new Double( -999999.0 ), new Double( 999999.0 ) );
        }
        if ( propertyID.equals( Y_CENTER_ID ) ) {
            return new TSENumericInspectorProperty( new Double( getLocalCenterY() ), new Double( -999999.0 ), new Double( 999999.0 ) );
        }
        if ( propertyID.equals( WIDTH_ID ) ) {
            // The width is editable only when neither locked nor tight in width.
            boolean changeable = ( resizability & ( RESIZABILITY_LOCKED | RESIZABILITY_TIGHT_WIDTH ) ) == 0;
            return changeable ? new TSENumericInspectorProperty( new Double( getLocalWidth() ), new Double( 1.0 ), new Double( 99999.0 ) )
                : new TSEInspectorProperty( new Double( getLocalWidth() ), false );
        }
        if ( propertyID.equals( HEIGHT_ID ) ) {
            boolean changeable = ( resizability & ( RESIZABILITY_LOCKED | RESIZABILITY_TIGHT_HEIGHT ) ) == 0;
            return changeable ? new TSENumericInspectorProperty( new Double( getLocalHeight() ), new Double( 1.0 ), new Double( 99999.0 ) )
                : new TSEInspectorProperty( new Double( getLocalHeight() ), false );
        }
        return null;
    }

    public void getInspectorPropertyIDs( List propertyIDs ) {
        propertyIDs.add( NAME_ID );
        if ( labelUI != null ) {
            labelUI.getInspectorPropertyIDs( propertyIDs );
        }
        propertyIDs.add( WIDTH_ID );
        propertyIDs.add( HEIGHT_ID );
        propertyIDs.add( X_CENTER_ID );
        propertyIDs.add( Y_CENTER_ID );
    }

    public int setInspectorProperty( TSEInspectorPropertyID propertyID, TSEInspectorProperty propertyValue ) {
        if ( propertyID.equals( NAME_ID ) ) {
            setText( (String) propertyValue.getValue() );
            return 1;
        }
        if ( labelUI != null ) {
            int returnValue = labelUI.setInspectorProperty( propertyID, propertyValue );
            if ( returnValue != 0 ) {
                return returnValue;
            }
        }
        double value = ( propertyValue.getValue() instanceof Double ) ? ( (Double) propertyValue.getValue() ).doubleValue() : 0;
        if ( propertyID.equals( X_CENTER_ID ) ) {
            setLocalCenter( value, getLocalCenterY() );
        } else if ( propertyID.equals( Y_CENTER_ID ) ) {
            setLocalCenter( getLocalCenterX(), value );
        } else if ( propertyID.equals( WIDTH_ID ) ) {
            setLocalSize( value, getLocalHeight() );
        } else if ( propertyID.equals( HEIGHT_ID ) ) {
            setLocalSize( getLocalWidth(), value );
        } else {
            return 0;
        }
        return 1;
    }
}
