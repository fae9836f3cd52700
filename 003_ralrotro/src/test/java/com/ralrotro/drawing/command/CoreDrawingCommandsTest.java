package com.ralrotro.drawing.command;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.diagramming.TSCutCopyPasteControl;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.event.TSBaseEventManager;
import com.ralrotro.event.TSEvent;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graph.event.TSGraphChangeListener;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.command.TSUndoStack;
import org.junit.Test;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class CoreDrawingCommandsTest {

    private final TSUndoStack stack = new TSUndoStack();

    private <T extends TSCommand> T run(T command) {
        command.execute();
        stack.add(command);
        return command;
    }

    @Test
    public void buildsADrawingAndUndoesAndRedoesIt() {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = manager.getMainDisplayGraph();

        TSDNode a = run(new TSAddNodeCommand(graph, 0, 0)).getNode();
        TSDNode b = run(new TSAddNodeCommand(graph, 200, 0)).getNode();
        TSDEdge edge = run(new TSAddEdgeCommand(graph, a, b)).getEdge();
        run(new TSAddNodeLabelCommand(a, "north", 5, "A"));
        run(new TSAddEdgeLabelCommand(edge, 100, 10, "a-b"));
        TSAddConnectorCommand connector = run(new TSAddConnectorCommand(b, 6, 6, 0, 0, -0.5, 0));
        run(new TSAddConnectorLabelCommand(connector.getConnector(), "west", 2, "in"));
        run(new TSAddPNodeCommand(50, 80, edge.getSourceEdge()));

        assertEquals(2, graph.numberOfNodes());
        assertEquals(1, graph.numberOfEdges());
        assertSame(graph, edge.getOwnerGraph());
        assertEquals(1, edge.numberOfPathNodes());
        // the path leaves the 40x40 node a toward the bend at (50, 80) through its top side
        assertEquals(new TSConstPoint(12.5, 20), edge.getLocalSourceClippingPoint());
        // the label sits 5 units above node a
        assertEquals(33.0, ((TSNodeLabel) a.labels().get(0)).getLocalCenter().getY(), 1e-9);
        assertEquals(180.0, connector.getConnector().getLocalCenterX(), 1e-9);

        while (stack.canUndo()) {
            stack.undo().undo();
        }
        assertEquals(0, graph.numberOfNodes());
        assertEquals(0, graph.numberOfEdges() + graph.numberOfDisconnectedEdges());
        assertEquals(0, edge.numberOfPathNodes());

        while (stack.canRedo()) {
            stack.redo().redo();
        }
        assertEquals(2, graph.numberOfNodes());
        assertTrue(edge.isConnected());
        assertEquals(1, a.numberOfLabels());
        assertEquals(1, edge.numberOfLabels());
        assertEquals(1, b.numberOfConnectors());
        assertEquals(1, connector.getConnector().labels().size());
        assertEquals(1, edge.numberOfPathNodes());
        assertEquals(new TSConstPoint(12.5, 20), edge.getLocalSourceClippingPoint());
    }

    @Test
    public void deletingANodeDisconnectsItsEdgeUntilUndo() {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = manager.getMainDisplayGraph();
        TSDNode a = (TSDNode) graph.addNode();
        TSDNode b = (TSDNode) graph.addNode();
        TSDEdge edge = (TSDEdge) graph.addEdge(a, b);

        TSDeleteNodeCommand delete = new TSDeleteNodeCommand(b);
        delete.execute();
        assertFalse(b.isOwned());
        assertFalse(edge.isConnected());
        assertTrue(graph.disconnectedEdges().contains(edge));
        assertTrue(a.outEdges().isEmpty());

        delete.undo();
        assertTrue(edge.isConnected());
        assertSame(edge, a.outEdges().get(0));
        assertSame(edge, b.inEdges().get(0));
    }

    @Test
    public void loweringTheUndoLimitKeepsTheNewestCommandsUndoable() {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = manager.getMainDisplayGraph();
        run(new TSAddNodeCommand(graph, 0, 0));
        run(new TSAddNodeCommand(graph, 200, 0));

        stack.setUndoLimit(1);
        stack.undo().undo();
        assertEquals(1, graph.numberOfNodes());
        assertFalse(stack.canUndo());
    }

    @Test
    public void emptyingAGraphDiscardsItsEdges() {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = manager.getMainDisplayGraph();
        TSDEdge edge = (TSDEdge) graph.addEdge(graph.addNode(), graph.addNode());

        graph.emptyTopology();
        assertEquals(0, graph.numberOfNodes());
        assertEquals(0, graph.numberOfEdges() + graph.numberOfDisconnectedEdges());
        assertFalse(edge.isOwned());
    }

    @Test
    public void listenersAddedAfterARefusedEventAreNotified() {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = manager.getMainDisplayGraph();
        TSBaseEventManager events = (TSBaseEventManager) manager.getEventManager();
        events.setFireEvents(true);
        events.addListener(graph, (TSGraphChangeListener) e -> { }, TSEvent.ANY_CHANGE, TSGraphChangeEvent.class);
        // an event of a class that no event manager knows is refused
        assertThrows(IllegalArgumentException.class, () -> events.fireEvent(new TSEvent(1L, null) { }));

        List received = new ArrayList();
        events.addListener(graph, (TSGraphChangeListener) received::add, TSEvent.ANY_CHANGE, TSGraphChangeEvent.class);
        events.fireEvent(new TSGraphChangeEvent(TSGraphChangeEvent.NODE_INSERTED, new TSGraphChangeEventData(graph, null, null)));
        assertEquals(1, received.size());
    }

    @Test
    public void pastingFromAnEmptyClipboardPastesNothing() throws Exception {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = manager.getMainDisplayGraph();
        List nodes = new ArrayList();
        List edges = new ArrayList();

        new TSCutCopyPasteControl(new Clipboard("local")).paste(graph, 100, 100, nodes, edges, null, null, null);
        assertTrue(nodes.isEmpty());
        assertEquals(0, graph.numberOfNodes());
    }

    @Test
    public void aCopyThatDoesNotReachTheClipboardIsReported() {
        TSDGraphManager manager = new TSDGraphManager();
        List nodes = new ArrayList();
        nodes.add(manager.getMainDisplayGraph().addNode());
        // a clipboard that is not available, as when another application holds it
        Clipboard clipboard = new Clipboard("local") {
            public synchronized void setContents(Transferable contents, ClipboardOwner owner) {
                throw new IllegalStateException("cannot open the clipboard");
            }
        };

        assertThrows(IllegalStateException.class, () -> new TSCutCopyPasteControl(clipboard)
            .copy(manager, nodes, new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList()));
    }
}
