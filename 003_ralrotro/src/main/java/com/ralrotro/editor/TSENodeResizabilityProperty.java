package com.ralrotro.editor;

import com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyEditor;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyRenderer;

/**
 * A TSEInspectorProperty class that inherits from
 * TSEKeyValueInspectorProperty, with the twist that it keeps track of
 * the saved width and height of the node in the inspector, prior to
 * changing the resizability of the node. This is because applying new
 * resizability settings to a node forces a resize to adjust the
 * bounds of the node to be consistant with new resizability settings.
 */
class TSENodeResizabilityProperty extends TSEKeyValueInspectorProperty {

    private static TSEKeyValueInspectorPropertyRenderer sharedRenderer;

    private static TSEKeyValueInspectorPropertyEditor sharedEditor;

    private double savedWidth;

    private double savedHeight;

    public TSENodeResizabilityProperty(TSENode n) {
        super(new Integer(n.getResizability()));
        // Renderer and editor are created on the first property and shared by every later
        // instance.
        if (sharedRenderer == null) {
            sharedRenderer = new TSEKeyValueInspectorPropertyRenderer();
            sharedEditor = new TSEKeyValueInspectorPropertyEditor();
        }
        setEditor(sharedEditor);
        setRenderer(sharedRenderer);
        // Taken when the property is built, before any new resizability is applied.
        savedWidth = n.getLocalWidth();
        savedHeight = n.getLocalHeight();
    }

    public void applyTo(TSENode n) {
        // The new flags go in first, since setResizability may resize and adjustSize reads them.
        n.setResizability(((Integer) getValue()).intValue());
        n.setLocalSize(n.adjustSize(savedWidth, savedHeight, null));
    }
}
