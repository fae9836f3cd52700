/*
 * Wraps a solid object's integer resizability as an inspector property. The constructor records
 * the object's size, and commit sets the chosen resizability and then restores that recorded size.
 * All instances share one renderer and editor, created on first construction.
 */
package com.ralrotro.editor.ui;

import com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyEditor;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorPropertyRenderer;
import com.ralrotro.graph.TSSolidGeometricObject;

class ResizabilityProperty extends TSEKeyValueInspectorProperty
{

    double originalWidth;
    double originalHeight;

    private static TSEKeyValueInspectorPropertyRenderer renderer2;
    private static TSEKeyValueInspectorPropertyEditor editor2;

    public ResizabilityProperty(TSSolidGeometricObject object)
    {
        // commit casts the value back to Integer, so every selectable choice must be an Integer.
        super(new Integer(object.getResizability()));

        //  use the same renderer and editor
        if (renderer2 == null)
        {
            renderer2 = new TSEKeyValueInspectorPropertyRenderer();
            editor2 = new TSEKeyValueInspectorPropertyEditor();
        }

        setEditor(editor2);
        setRenderer(renderer2);

        originalWidth = object.getWidth();
        originalHeight = object.getHeight();
    }

    public void commit(TSSolidGeometricObject object)
    {
        object.setResizability(((Integer) getValue()).intValue());
        object.setSize(originalWidth, originalHeight);
    }

}
