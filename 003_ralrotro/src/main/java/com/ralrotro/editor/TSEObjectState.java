package com.ralrotro.editor;

import com.ralrotro.editor.event.TSESelectionChangeEvent;
import com.ralrotro.editor.event.TSESelectionChangeEventData;

import java.net.URL;
import java.util.List;
import java.util.function.Function;

/**
 * The editor state that an edge, a connector or a label keeps beside its
 * drawing model: its UI, whether it is selected or dragged, and its URL. The
 * object makes one in <code>initGraphObject</code> and hands its
 * <code>TSEObject</code> members to it.
 */
class TSEObjectState {

    /**
     * The object whose selection is reported and listed, fixed for the life of the state.
     */
    private final TSEObject object;
    private final long selectionEventType;
    private final Function<TSEGraph, List> selectionList;

    TSEObjectUI ui;
    boolean selected;
    boolean dragged;
    URL url;

    /**
     * Makes the state of the given object, whose selection is reported with
     * the given event type and listed in the given list of its graph.
     */
    TSEObjectState(TSEObject object, long selectionEventType, Function<TSEGraph, List> selectionList) {
        this.object = object;
        this.selectionEventType = selectionEventType;
        this.selectionList = selectionList;
    }

    /**
     * Takes over the URL of the given state, if any; a copy starts
     * unselected and not dragged.
     */
    void copy(TSEObjectState that) {
        if (that != null) {
            url = that.url;
        }
        // Reset even when that is null, so a copy is never selected or dragged.
        selected = false;
        dragged = false;
    }

    /**
     * Selects or unselects the object and updates the selection list of its
     * graph, <code>owner</code>. Listeners may veto the change; a viewless
     * object is not selected.
     */
    void setSelected(boolean val, boolean viewable, Object owner) {
        // A repeated value changes nothing. Unselecting a non-viewable object still goes through;
        // only selecting it is ignored.
        if (val == selected || (val && !viewable)) {
            return;
        }
        TSEGraph graph = (TSEGraph) owner;
        if (graph == null) {
            // Only reached when the selection would really change.
            throw new IllegalStateException("object has no owner graph");
        }
        TSESelectionChangeEvent event = new TSESelectionChangeEvent(selectionEventType,
            new TSESelectionChangeEventData(object, val));
        // The change is applied only when this first call returns true. The same event is fired
        // again once the list is updated.
        if (graph.fireEvent(event, true)) {
            selected = val;
            if (val) {
                // No duplicates arise, since this runs only when the object was unselected.
                selectionList.apply(graph).add(object);
            } else {
                selectionList.apply(graph).remove(object);
            }
            graph.fireEvent(event);
        }
    }

    void onInsert() {
        if (ui != null) {
            ui.onOwnerInserted();
        }
    }

    void onRemove() {
        if (ui != null) {
            ui.onOwnerRemoved();
        }
    }

    void onDiscard() {
        if (ui != null) {
            ui.onOwnerDiscarded();
        }
    }
}
