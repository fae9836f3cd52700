package com.ralrotro.editor.command;

import com.ralrotro.diagramming.command.TSResizeGraphObjectCommand;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.zd;

/**
 * An implementation of the {@link com.ralrotro.diagramming.command.TSResizeGraphObjectCommand
 * TSResizeGraphObjectCommand} for use in the Editor.
 */
public class TSEResizeGraphObjectCommand extends TSResizeGraphObjectCommand {

    /**
     * The graph window associated with this resize action.
     */
    private TSEGraphWindow graphWindow = null;

    /**
     * Creates the resize graph object that does a full resize.
     *
     * @param object    the resizing object
     * @param oldBounds old bounds before resize
     * @param newBounds new bounds after resize
     * @param offsets   a TSSize object that contains the graph object's size
     *                  change
     * @param window    the associated <CODE>TSEGraphWindow</CODE>
     */
    public TSEResizeGraphObjectCommand(TSSolidGeometricObject object,
            TSConstRect oldBounds,
            TSConstRect newBounds,
            TSConstSize offsets,
            TSEGraphWindow window) {
        // The base command holds both sets of bounds and the offsets; this class only adds the
        // window.
        super(object,
                oldBounds,
                newBounds,
                offsets);
        // The zd call runs before the window is stored.
        zd.bm(zd.vq);
        graphWindow = window;
    }

    /**
     * Performs the action.
     */
    protected void doAction() throws Throwable {
        super.doAction();

        // A null window turns off notification but still allows the resize.
        if (graphWindow != null) {
            graphWindow.fireGraphChangeEvent(2,
                    true);
        }
    }

    /**
     * Un-does the action.
     */
    protected void undoAction() throws Throwable {
        // Redo is not overridden here, so a redo fires no event from this class.
        super.undoAction();

        if (graphWindow != null) {
            graphWindow.fireGraphChangeEvent(2,
                    true);
        }
    }
}
