package com.ralrotro.complexity;

import com.ralrotro.complexity.command.TSCollapseCommand;
import com.ralrotro.complexity.command.TSExpandCommand;
import com.ralrotro.complexity.command.TSFoldCommand;
import com.ralrotro.complexity.command.TSHideCommand;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSDNodePair;
import com.ralrotro.drawing.command.TSAddChildGraphCommand;
import com.ralrotro.util.TSLicenseRuntimeException;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Each test starts from the main graph with nodes a and b joined by one edge, with b centered at
 * (200, 0).
 */
public class CoreComplexityTest {

    private TSDGraphManager manager;
    private TSDGraph graph;
    private TSDNode a;
    private TSDNode b;
    private TSDEdge edge;

    @Before
    public void setUp() {
        manager = new TSDGraphManager();
        graph = manager.getMainDisplayGraph();
        a = (TSDNode) graph.addNode();
        b = (TSDNode) graph.addNode();
        b.setLocalCenter(200, 0);
        edge = (TSDEdge) graph.addEdge(a, b);
    }

    @Test
    public void expandsAndCollapsesANestedGraph() {
        new TSAddChildGraphCommand(a).execute();
        TSDGraph nested = (TSDGraph) a.getChildGraph();
        TSDNode inner = (TSDNode) nested.addNode();
        inner.setLocalCenter(500, 300);

        TSExpandCommand expand = new TSExpandCommand(a);
        expand.execute();
        assertTrue(a.isExpanded());
        assertTrue(nested.isViewable());
        // the node takes the size of the nested graph with its 10 unit margins,
        // and the nested graph is drawn in the middle of the node
        assertEquals(60.0, a.getLocalWidth(), 1e-9);
        // inner was placed at (500, 300), so equal centers show that expanding moves the nested
        // drawing onto a.
        assertEquals(a.getCenter(), inner.getCenter());

        expand.undo();
        assertFalse(a.isExpanded());
        assertFalse(nested.isViewable());
        // Undoing restores the collapsed width of 40.
        assertEquals(40.0, a.getLocalWidth(), 1e-9);

        // The expand is redone first so the collapse has an expanded node to act on.
        expand.redo();
        new TSCollapseCommand(a).execute();
        assertFalse(a.isExpanded());
        assertEquals(40.0, a.getLocalWidth(), 1e-9);
    }

    @Test
    public void foldingNeedsALicence() throws Exception {
        assertThrows(TSLicenseRuntimeException.class, () -> new TSFoldCommand(Arrays.asList(a)).execute());

        // behind the licence check, the folding manager moves the nodes into the
        // child graph of the folder node; the edge to b becomes an intergraph edge
        TSDNode folder = (TSDNode) graph.addNode();
        TSDGraph folderGraph = (TSDGraph) manager.addGraph();
        folder.setChildGraph(folderGraph);
        // performFold is reached by reflection with access checks turned off.
        Method performFold = TSFoldingManager.class.getDeclaredMethod("performFold",
                TSDGraph.class, TSDNode.class, List.class, boolean.class);
        performFold.setAccessible(true);
        // A modifiable ArrayList is passed; an Arrays.asList view throws on add and remove.
        performFold.invoke(TSFoldingManager.getManager(manager), graph, folder, new ArrayList(Arrays.asList(a)), false);

        assertSame(folderGraph, a.getOwner());
        assertTrue(edge.isIntergraphEdge());
        assertEquals(1, manager.numberOfIntergraphEdges());
    }

    @Test
    public void hidingNeedsALicence() {
        assertThrows(TSLicenseRuntimeException.class, () -> new TSHideCommand(Arrays.asList(b), null).execute());
        // The refused command leaves b where it was.
        assertSame(graph, b.getOwner());

        // behind the licence check, hidden objects move into the hide graph and back
        TSHidingManager hidingManager = TSHidingManager.getManager(manager);
        List nodes = new ArrayList();
        List edges = new ArrayList();
        // Fills nodes and edges with what hiding b takes along, including its edge.
        TSHidingManager.collectListsToBeHidden(graph, Arrays.asList(b), null, nodes, edges);
        hidingManager.performHide(graph, nodes, edges);
        assertTrue(TSHidingManager.isHidden(b));
        assertSame(graph.hideGraph(), edge.getOwner());
        // Only a stays in the graph.
        assertEquals(1, graph.numberOfNodes());

        hidingManager.performUnhide(graph, nodes, edges);
        assertFalse(TSHidingManager.isHidden(b));
        assertTrue(edge.isConnected());
        assertSame(graph, edge.getOwner());
    }

    @Test
    public void mapsIntergraphEdgesOntoMetaEdgesOfCollapsedNodes() {
        TSDGraph inA = (TSDGraph) manager.addGraph();
        TSDGraph inB = (TSDGraph) manager.addGraph();
        a.setChildGraph(inA);
        b.setChildGraph(inB);
        TSDNode innerA = (TSDNode) inA.addNode();
        // The edge is added through the manager because its ends lie in different graphs.
        TSDEdge intergraphEdge = (TSDEdge) manager.addEdge(innerA, inB.addNode());
        assertTrue(intergraphEdge.isIntergraphEdge());
        // Neither a nor b is expanded, so the edge between their inner nodes is not viewable.
        assertFalse(intergraphEdge.isViewable());

        List mappings = new ArrayList();
        List oldMetaEdges = new ArrayList();
        List metaEdges = new ArrayList();
        // Maps the edge onto the visible nodes that hold its ends, a and b.
        manager.checkMetaEdges(mappings, oldMetaEdges);
        TSDNodePair pair = (TSDNodePair) mappings.get(0);
        assertSame(a, pair.getFirstNode());
        assertSame(b, pair.getSecondNode());
        manager.updateMetaEdges(mappings, oldMetaEdges, metaEdges);
        TSDEdge metaEdge = (TSDEdge) metaEdges.get(0);
        assertTrue(metaEdge.isMetaEdge());
        // The meta-edge belongs to the main graph, where a and b are.
        assertSame(graph, metaEdge.getOwner());

        // once a is expanded the edge leaves from the inner node, so the meta-edge is obsolete
        TSNestingManager.expand(a);
        // mappings is not cleared; get(0) being innerA shows the list is refilled, not appended
        // to.
        manager.checkMetaEdges(mappings, oldMetaEdges);
        assertSame(innerA, ((TSDNodePair) mappings.get(0)).getFirstNode());
        assertEquals(Arrays.asList(metaEdge), oldMetaEdges);
    }

    @Test
    public void undoingACollapseLeavesANodeThatWasCollapsedBefore() {
        new TSAddChildGraphCommand(a).execute();
        new TSAddChildGraphCommand(b).execute();
        TSNestingManager.expand(a);
        assertFalse(b.isExpanded());

        // A modifiable copy is passed, as with performFold above.
        TSCollapseCommand collapse = new TSCollapseCommand(new ArrayList(Arrays.asList(a, b)));
        collapse.execute();
        assertFalse(a.isExpanded());
        collapse.undo();
        assertTrue(a.isExpanded());
        // Undo restores each node's own state, so b, which was collapsed before, stays collapsed.
        assertFalse(b.isExpanded());
    }
}
