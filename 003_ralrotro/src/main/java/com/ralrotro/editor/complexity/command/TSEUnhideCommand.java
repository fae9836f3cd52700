package com.ralrotro.editor.complexity.command;

import com.ralrotro.complexity.command.TSUnhideCommand;
import com.ralrotro.editor.TSEGraph;

import java.util.List;

/**
 * The unhide operation undo/redo command of the editor.
 */
public class TSEUnhideCommand extends TSUnhideCommand
{
    /**
     * Builds the command that unhides what is hidden from the given graph,
     * and recursively from its nested graphs if <code>deep</code> is true.
     *
     * @param graph the graph from which objects are unhidden.
     * @param deep whether the unhiding is done recursively.
     */
    public TSEUnhideCommand(TSEGraph graph, boolean deep)
    {
        // This editor subclass keeps no state of its own; the unhiding comes entirely from the
        // base command.
        super(graph, deep);
    }

    /**
     * Builds the command that unhides the given nodes and edges.
     *
     * @param nodes the list of nodes to unhide.
     * @param edges the list of edges to unhide.
     */
    public TSEUnhideCommand(List nodes, List edges)
    {
        // The lists are handed on as given, nodes first and edges second.
        super(nodes, edges);
    }
}
