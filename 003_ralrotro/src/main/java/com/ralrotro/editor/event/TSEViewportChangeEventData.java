package com.ralrotro.editor.event;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.event.TSSingleEventData;

/**
 * Contains data applicable to a particular event that occurs when the viewport
 * settings of a graph component change.
 */
public class TSEViewportChangeEventData extends TSSingleEventData {

    /**
     * Constructor.
     */
    public TSEViewportChangeEventData(Object component, Object oldObject,
        Object newObject) {
        // For PAN, the bound getters expect TSConstRect objects here. Anything else makes them
        // return null.
        super(component, oldObject, newObject);
    }

    /**
     * Constructor.
     */
    public TSEViewportChangeEventData(Object component, double oldZoom,
        double newZoom) {
        // Boxes the levels as Double, which is the only form the zoom getters accept.
        super(component, new Double(oldZoom), new Double(newZoom));
    }

    /**
     * Returns the old zoom level. Only valid when the type is ZOOM and the
     * old object is a Double.
     */
    public double getOldZoomLevel() {
        // The result is a primitive, so there is no null to report a mismatch. Call this only on
        // ZOOM data whose old object is a Double.
        Double zoomLevel = null;

        if ( getType() == TSEViewportChangeEvent.ZOOM
            && oldObject instanceof Double ) {

            zoomLevel = (Double) oldObject;
        }

        return zoomLevel.doubleValue();
    }

    /**
     * Returns the new zoom level. Only valid when the type is ZOOM and the
     * new object is a Double.
     */
    public double getNewZoomLevel() {
        // Same precondition as getOldZoomLevel: ZOOM data whose new object is a Double.
        Double zoomLevel = null;

        if ( getType() == TSEViewportChangeEvent.ZOOM
            && newObject instanceof Double ) {

            zoomLevel = (Double) newObject;
        }

        return zoomLevel.doubleValue();
    }

    /**
     * Returns the old world bounds, or null if the type is not PAN.
     */
    public TSConstRect getOldWorldBounds() {
        TSConstRect bounds = null;

        // Both the type and the runtime class must match. Otherwise the result is null, including
        // when the old object is null.
        if ( getType() == TSEViewportChangeEvent.PAN
            && oldObject instanceof TSConstRect ) {

            bounds = (TSConstRect) oldObject;
        }

        return bounds;
    }

    /**
     * Returns the new world bounds, or null if the type is not PAN.
     */
    public TSConstRect getNewWorldBounds() {
        TSConstRect bounds = null;

        if ( getType() == TSEViewportChangeEvent.PAN
            && newObject instanceof TSConstRect ) {

            bounds = (TSConstRect) newObject;
        }

        return bounds;
    }

}
