package com.ralrotro.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.ralrotro.graph.command.TSAddChildGraphCommand;
import com.ralrotro.graph.command.TSAddConnectorCommand;
import com.ralrotro.graph.command.TSAddEdgeCommand;
import com.ralrotro.graph.command.TSAddEdgeLabelCommand;
import com.ralrotro.graph.command.TSAddNodeCommand;
import com.ralrotro.graph.command.TSAddNodeLabelCommand;
import com.ralrotro.graph.command.TSAddPNodeCommand;
import com.ralrotro.graph.command.TSDeleteEdgeCommand;
import com.ralrotro.graph.command.TSDeleteNodeCommand;
import com.ralrotro.graph.command.TSMoveGroupCommand;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.command.TSGroupCommand;
import com.ralrotro.util.command.TSUndoStack;

import org.junit.Test;

/**
 * Builds a graph through undoable commands and undoes and redoes them.
 */
public class TSGraphCommandTest {

    private final TSUndoStack stack = new TSUndoStack();

    /**
     * Executes the command, then records it. stack.undo() and stack.redo() only hand back a
     * command, and calling undo() or redo() on that command is what changes the graph.
     */
    private TSCommand run(TSCommand command) {
        command.execute();
        stack.add(command);
        return command;
    }

    @Test
    public void buildUndoAndRedo() {
        TSDGraph graph = new TSDGraph();
        TSDNode a = ((TSAddNodeCommand) run(new TSAddNodeCommand(graph, 0, 0))).getNode();
        TSDNode b = ((TSAddNodeCommand) run(new TSAddNodeCommand(graph, 200, 0))).getNode();
        TSDEdge edge = ((TSAddEdgeCommand) run(new TSAddEdgeCommand(graph, a, b))).getEdge();
        run(new TSAddNodeLabelCommand(a, TSDNode.NODE_TOP, 5, "A"));
        run(new TSAddEdgeLabelCommand(edge, 100, 10, "a-b"));
        TSConnector port = ((TSAddConnectorCommand) run(
                new TSAddConnectorCommand(b, 0, 0, -0.5, 0))).getConnector();
        // Set directly rather than through a command, so no undo reverses it. The check after the
        // group undo relies on this.
        edge.setTargetConnector(port);
        run(new TSAddPNodeCommand(100, 50, edge.getSourceEdge()));

        assertEquals(1, graph.numberOfNodeLabels());
        assertEquals(1, graph.numberOfEdgeLabels());
        assertEquals(1, edge.numberOfPathNodes());
        // The target end sits on the connector: 200 + (-0.5 × 60) = 170, for a width of 60 for b.
        assertEquals(170.0, edge.getTargetX(), 0.0);
        // A label at NODE_TOP with offset 5 has its center 5 above the node's top.
        assertEquals(a.getTop() + 5,
                ((TSNodeLabel) a.labels().getFirst()).getCenterY(), 0.0);

        // The node and its edge are deleted as one group; its undo brings back the node first.
        TSGroupCommand delete = new TSGroupCommand();
        delete.add(new TSDeleteEdgeCommand(edge));
        delete.add(new TSDeleteNodeCommand(b));
        run(delete);
        assertEquals(0, graph.numberOfEdges());
        stack.undo().undo();
        assertEquals(1, graph.numberOfEdges());
        assertSame(port, edge.getTargetConnector());

        // Undoing everything must leave an empty graph, labels included.
        while (stack.canUndo()) {
            stack.undo().undo();
        }
        assertEquals(0, graph.numberOfNodes());
        assertEquals(0, graph.numberOfNodeLabels());

        // Redoing all ends with the node deleted again; one undo brings it back.
        while (stack.canRedo()) {
            stack.redo().redo();
        }
        assertEquals(1, graph.numberOfNodes());
        stack.undo().undo();
        assertEquals(2, graph.numberOfNodes());
        assertEquals(1, graph.numberOfEdges());
        assertEquals(1, graph.numberOfNodeLabels());
        assertEquals(1, graph.numberOfEdgeLabels());
        assertEquals(100.0, ((TSPNode) edge.pathNodes().getFirst()).getCenterX(), 0.0);
        assertEquals(2, b.connectors().size());
        // The nodes lie at x 0 and 200, so the bounds are at least 200 wide.
        assertFalse(graph.getBounds().getWidth() < 200);
    }

    @Test
    public void undoingAnAddedChildGraphPutsTheEarlierOneBack() {
        TSDGraph graph = new TSDGraph();
        TSDNode node = ((TSAddNodeCommand) run(new TSAddNodeCommand(graph, 0, 0))).getNode();
        TSDGraph earlier = new TSDGraph();
        node.setChildGraph(earlier);
        // Replaces the child graph. Undo must restore the same earlier instance, not a copy.
        run(new TSAddChildGraphCommand(node));
        assertNotSame(earlier, node.getChildGraph());
        stack.undo().undo();
        assertSame(earlier, node.getChildGraph());
    }

    @Test
    public void movingBothEndsOfAnEdgeMovesItsBends() {
        TSDGraph graph = new TSDGraph();
        TSDNode a = ((TSAddNodeCommand) run(new TSAddNodeCommand(graph, 0, 0))).getNode();
        TSDNode b = ((TSAddNodeCommand) run(new TSAddNodeCommand(graph, 200, 0))).getNode();
        TSDEdge edge = ((TSAddEdgeCommand) run(new TSAddEdgeCommand(graph, a, b))).getEdge();
        run(new TSAddPNodeCommand(100, 50, edge.getSourceEdge()));
        TSSList nodes = new TSSList();
        nodes.add(a);
        nodes.add(b);
        // Moves by (30, 20). With both ends moved, the bend follows: (100, 50) becomes (130, 70).
        run(new TSMoveGroupCommand(graph, nodes, new TSSList(), new TSSList(), new TSSList(),
                new TSConstPoint(0, 0), new TSConstPoint(30, 20)));
        TSPNode bend = (TSPNode) edge.pathNodes().getFirst();
        assertEquals(130.0, bend.getCenterX(), 0.0);
        assertEquals(70.0, bend.getCenterY(), 0.0);
    }
}
