package com.ralrotro.editor;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.editor.event.TSESelectionChangeEvent;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSENumericInspectorProperty;
import com.ralrotro.editor.ui.TSELabelUI;

import java.util.List;
import java.util.function.Function;

import static com.ralrotro.editor.TSESolidObject.RESIZABILITY_LOCKED;
import static com.ralrotro.editor.TSESolidObject.RESIZABILITY_TIGHT_FIT;
import static com.ralrotro.editor.TSESolidObject.RESIZABILITY_TIGHT_HEIGHT;
import static com.ralrotro.editor.TSESolidObject.RESIZABILITY_TIGHT_WIDTH;

/**
 * The editor state of a node, edge or connector label: beside that of any
 * editor object, how its size follows its text (tight fit by default) and its
 * inspector properties, the name, size and center.
 */
final class TSELabelState extends TSEObjectState {

    /**
     * The label this state belongs to, stored with its label type for the size and text calls.
     */
    private final TSLabel label;
    /**
     * A bit set of the RESIZABILITY_* flags, tested by masks in fitWidth, fitHeight and the
     * inspector.
     */
    int resizability;

    /**
     * Makes the state of the given label, listed in the given selection list
     * of its graph while selected. The label sets its UI once the state is
     * in place.
     */
    TSELabelState(TSLabel label, Function<TSEGraph, List> selectionList) {
        // Node, edge and connector labels all report selection with LABEL_SELECTION_CHANGED and
        // differ only in the list they are added to.
        super((TSEObject) label, TSESelectionChangeEvent.LABEL_SELECTION_CHANGED, selectionList);
        this.label = label;
        resizability = RESIZABILITY_TIGHT_FIT;
    }

    /**
     * The cast holds because setUI stores only a TSELabelUI.
     */
    TSELabelUI labelUI() {
        return (TSELabelUI) ui;
    }

    /**
     * Sets the UI of the label; a UI of any other type is ignored.
     */
    void setUI(TSEObjectUI newUI) {
        if (newUI instanceof TSELabelUI) {
            ui = newUI;
            // The owner is set only after the UI is stored, so the UI is tied to this label and
            // not to the one it was cloned from.
            labelUI().setOwner(label);
        }
    }

    /**
     * Takes over the UI (cloned), the URL and the resizability of the given
     * state; with <code>null</code>, the resizability goes back to the
     * default. The copy starts unselected and not dragged.
     */
    void copy(TSELabelState that) {
        if (that != null) {
            // A clone comes back with no owner, and setUI ties it to this label.
            setUI((TSEObjectUI) that.ui.clone());
        }
        super.copy(that);
        // Set last, so it overrides any temporary value, such as the locked one TSENodeLabel.copy
        // sets during the copy.
        resizability = (that != null) ? that.resizability : RESIZABILITY_TIGHT_FIT;
    }

    void onTextChanged(String text) {
        if (ui != null) {
            labelUI().onTextChanged(text);
        }
    }

    /**
     * Returns the width the label takes when asked for the given one: that
     * of its text when tight in width and not locked.
     */
    double fitWidth(double width) {
        // Both bits are masked and compared with TIGHT_WIDTH alone. TIGHT_WIDTH gives the text
        // width, but TIGHT_WIDTH together with LOCKED keeps the asked width.
        return ((resizability & (RESIZABILITY_LOCKED | RESIZABILITY_TIGHT_WIDTH)) == RESIZABILITY_TIGHT_WIDTH && ui != null)
            ? labelUI().getTightWidth() : width;
    }

    /**
     * Returns the height the label takes when asked for the given one: that
     * of its text when tight in height and not locked.
     */
    double fitHeight(double height) {
        return ((resizability & (RESIZABILITY_LOCKED | RESIZABILITY_TIGHT_HEIGHT)) == RESIZABILITY_TIGHT_HEIGHT && ui != null)
            ? labelUI().getTightHeight() : height;
    }

    // Inspector

    TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID propertyID ) {
        // The name is answered before the UI is asked, so a UI cannot replace the text property.
        if ( propertyID.equals( TSENode.NAME_ID ) ) {
            return new TSEInspectorProperty( label.getText() );
        }
        // A property the UI answers takes precedence over the center and size answered below.
        if ( ui != null ) {
            TSEInspectorProperty property = ui.getInspectorProperty( propertyID );
            if ( property != null ) {
                return property;
            }
        }
        if ( propertyID.equals( TSENode.X_CENTER_ID ) ) {
            // Centers are editable within -999999 to 999999.
            return new TSENumericInspectorProperty( new Double( label.getLocalCenterX() ), new Double( -999999.0 ), new Double( 999999.0 ) );
        }
        if ( propertyID.equals( TSENode.Y_CENTER_ID ) ) {
            return new TSENumericInspectorProperty( new Double( label.getLocalCenterY() ), new Double( -999999.0 ), new Double( 999999.0 ) );
        }
        if ( propertyID.equals( TSENode.WIDTH_ID ) ) {
            // The width is editable only when neither locked nor tight in width.
            boolean changeable = ( resizability & ( RESIZABILITY_LOCKED | RESIZABILITY_TIGHT_WIDTH ) ) == 0;
            // An editable width is bounded to 1 to 99999. Otherwise it is shown read-only (false).
            return changeable ? new TSENumericInspectorProperty( new Double( label.getLocalWidth() ), new Double( 1.0 ), new Double( 99999.0 ) )
                : new TSEInspectorProperty( new Double( label.getLocalWidth() ), false );
        }
        if ( propertyID.equals( TSENode.HEIGHT_ID ) ) {
            boolean changeable = ( resizability & ( RESIZABILITY_LOCKED | RESIZABILITY_TIGHT_HEIGHT ) ) == 0;
            return changeable ? new TSENumericInspectorProperty( new Double( label.getLocalHeight() ), new Double( 1.0 ), new Double( 99999.0 ) )
                : new TSEInspectorProperty( new Double( label.getLocalHeight() ), false );
        }
        // Null means this label has no such property.
        return null;
    }

    /**
     * Order: the name, then the UI's own properties, then width, height, x center and y center.
     */
    void getInspectorPropertyIDs( List propertyIDs ) {
        propertyIDs.add( TSENode.NAME_ID );
        if ( ui != null ) {
            ui.getInspectorPropertyIDs( propertyIDs );
        }
        propertyIDs.add( TSENode.WIDTH_ID );
        propertyIDs.add( TSENode.HEIGHT_ID );
        propertyIDs.add( TSENode.X_CENTER_ID );
        propertyIDs.add( TSENode.Y_CENTER_ID );
    }

    /**
     * Returns 1 when the property was set and 0 when it is unknown. A nonzero result from the UI
     * is passed through unchanged.
     */
    int setInspectorProperty( TSEInspectorPropertyID propertyID, TSEInspectorProperty propertyValue ) {
        if ( propertyID.equals( TSENode.NAME_ID ) ) {
            label.setText( (String) propertyValue.getValue() );
            return 1;
        }
        if ( ui != null ) {
            int returnValue = ui.setInspectorProperty( propertyID, propertyValue );
            if ( returnValue != 0 ) {
                return returnValue;
            }
        }
        // A value that is not a Double is applied as 0.
        double value = ( propertyValue.getValue() instanceof Double ) ? ( (Double) propertyValue.getValue() ).doubleValue() : 0;
        if ( propertyID.equals( TSENode.X_CENTER_ID ) ) {
            label.setLocalCenter( value, label.getLocalCenterY() );
        } else if ( propertyID.equals( TSENode.Y_CENTER_ID ) ) {
            label.setLocalCenter( label.getLocalCenterX(), value );
        } else if ( propertyID.equals( TSENode.WIDTH_ID ) ) {
            // The new size goes through adjustSize, so a tight dimension is refit to the text.
            label.setLocalSize( value, label.getLocalHeight() );
        } else if ( propertyID.equals( TSENode.HEIGHT_ID ) ) {
            label.setLocalSize( label.getLocalWidth(), value );
        } else {
            return 0;
        }
        return 1;
    }
}
