package com.ralrotro.editor.command;

import com.ralrotro.diagramming.command.TSMoveGroupCommand;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.zd;

import java.util.List;

/**
 * This class is an extension of the {@link com.ralrotro.diagramming.command.TSMoveGroupCommand
 * TSMoveGroupCommand}.
 * <p/>
 * In addition to the functionality of the base {@link com.ralrotro.diagramming.command.TSMoveGroupCommand
 * TSMoveGroupCommand}, this command has a graph window associated with it.
 * If the window is not null, a graph modification event will be fired when this
 * command is done/undone/redone.
 */
public class TSEMoveGroupCommand extends TSMoveGroupCommand {
    /**
     * The graph window associated with this move action.
     */
    private TSEGraphWindow graphWindow = null;

    /**
     * Creates the move command object.
     *
     * @param nodes       the list of nodes
     * @param edges       the list of edges
     * @param nodeLabels  the list of node labels
     * @param edgeLabels  the list of edge labels
     * @param bends       the list of bends
     * @param moveStart   move start vector
     * @param moveEnd     move end vector
     * @param graphWindow the associated graph window
     */
    public TSEMoveGroupCommand(List nodes, List edges,
            List nodeLabels,
            List edgeLabels,
            List bends,
            TSConstPoint moveStart,
            TSConstPoint moveEnd,
            TSEGraphWindow graphWindow) {
        // The base command records the group and the move vector before the window is stored, so
        // the window plays no part in how the move is computed.
        super(nodes, edges,
                nodeLabels, edgeLabels, bends, moveStart,
                moveEnd);
        // The zd call runs on every construction and is kept ahead of any editor-specific state.
        zd.bm(zd.uq);

        //Save the graph window.
        this.graphWindow = graphWindow;
    }

    /**
     * Carries out the action using the values that were supplied at the
     * time of calling the constructor.
     */
    protected void doAction() throws Throwable {
        // The base move runs first so that listeners reached through the event see the objects at
        // their new positions.
        super.doAction();

        //Fire a graph modification event to the graph window.
        if (graphWindow != null) {
            //Fire a graph modification event.
            graphWindow.fireGraphChangeEvent(2,
                    true);
        }
    }

    /**
     * Undoes the action.
     */
    protected void undoAction() throws Throwable {
        // The undo is completed before the event is fired, so listeners never observe a
        // half-restored group.
        super.undoAction();

        //Fire a graph modification event to the graph window.
        if (graphWindow != null) {
            //Fire a graph modification event.
            graphWindow.fireGraphChangeEvent(2,
                    true);
        }
    }

    /**
     * Redoes the action.
     */
    protected void redoAction() throws Throwable {
        // Redo follows the same order as doAction, with the move applied first and the event fired
        // after.
        super.redoAction();

        //Fire a graph modification event to the graph window.
        if (graphWindow != null) {
            //Fire a graph modification event.
            graphWindow.fireGraphChangeEvent(2,
                    true);
        }
    }
}
